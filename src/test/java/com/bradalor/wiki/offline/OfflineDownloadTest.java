/*
 * Tests offline download of a destination end to end in Robolectric. Each test opens the launcher,
 * picks a country's guide list and clicks the download button on a row. It then follows the run
 * through the notifications the agent posts and the task state stored in RequestUrlCacheDB. Before
 * each test the stored tasks are cleared, the singleton agent is reset by reflection, and it is
 * bound to a newly created InternalAssistService that is destroyed afterwards. Tests that must
 * catch a run midway block the agent's worker handler with a latch and always release it in
 * finally.
 */
package com.bradalor.wiki.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.ArticleActivity_;
import com.bradalor.wiki.DestinationActivity_;
import com.bradalor.wiki.DestinationListActivity_;
import com.bradalor.wiki.MainActivity_;
import com.bradalor.wiki.PlanActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.StubApi;
import com.bradalor.wiki.destination.DestinationTipsActivity_;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.offline.core.DownloadClient;
import com.bradalor.wiki.offline.core.ImagesQueue;
import com.bradalor.wiki.offline.core.InternalAssistService;
import com.bradalor.wiki.offline.db.RequestUrlCacheDB;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.ImageTask;
import com.bradalor.wiki.server.ApiServer;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.StorageUtils;
import com.bradalor.wiki.view.customview.CTNDownloadButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Offline download of a destination from the download button on its guide row, through the bound service, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    private Application app;
    private NotificationManager notifications;
    /**
     * Created in bindService and destroyed in destroyService, so each test gets its own service
     * instance.
     */
    private ServiceController<InternalAssistService> service;

    @BeforeClass
    public static void api() {
        // The shared stub server. The first test also starts a private server of its own so that
        // it can stop it.
        StubApi.start();
    }

    /** A clean queue, then the service bound the way WikiApplication binds it. */
    @Before
    public void bindService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // Removes every stored task together with its image tasks, so destinations 101 and 201
        // start with nothing left over from an earlier test.
        for (DownloadTask task : RequestUrlCacheDB.getInstance().queryAllDownloadObject()) {
            RequestUrlCacheDB.getInstance().deleteDestination(task.getDownloadID());
            RequestUrlCacheDB.getInstance().deleteImageTask(task.getDownloadID());
        }
        // A device keeps its storage and cache folder for the process; Robolectric gives each test
        // new ones, and the agent reads the storage state once, when it is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the singleton makes getInstance build a new agent, and that agent reads the
        // mounted state set just above.
        setStatic(WikiDownloadAgent.class, "instance", null);
        // Points the image queue at this test's cache folder, which is also the folder image() and
        // the delete test look in.
        setStatic(ImagesQueue.class, "cacheDir", StorageUtils.getDefaultCacheDir(app));
        service = Robolectric.buildService(InternalAssistService.class).create();
        // Robolectric answers bindService for this component with the service's binder, so
        // initDownload connects to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, InternalAssistService.class), service.get().onBind(null));
        WikiDownloadAgent.getInstance().initDownload(app);
        // The connection callback runs on the main looper, so idling it lets the connection
        // complete before the connected check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WikiDownloadAgent.getInstance().checkServiceConnectedState());
    }

    /** Pauses whatever still runs, as the system does when the app unbinds. */
    @After
    public void destroyService() {
        // Destroying the service here guarantees the next test's bindService starts from a new
        // service.
        service.destroy();
    }

    @Test
    public void buttonDownloadsADestinationThatScreensThenReadWithTheServerStopped() throws Exception {
        // A private server on the port getPort reports, so stopping it midway leaves the shared
        // stub untouched. wiki.api.url points at it and is restored in finally.
        ApiServer own = new ApiServer(new File(StubApi.DATA), 0);
        String shared = System.getProperty("wiki.api.url");
        String host = "http://127.0.0.1:" + own.getPort();
        System.setProperty("wiki.api.url", host + "/api/");
        try {
            ListView japan = guides(0);
            CTNDownloadButton button = button(japan, 0);
            button.performClick();
            // The finished notification text for id 101 is the signal that the whole download is
            // done.
            waitForText(101, "已下载东京，点击查看");

            assertEquals(R.drawable.downloadfinish_destination, icon(button));
            assertEquals(DownloadTask.STATE_FINISHED, RequestUrlCacheDB.getInstance().getDownloadObject(101).getState());
            // The cover image is stored under its URL with the -600x360 suffix.
            assertTrue(image(((DestinationChild) japan.getAdapter().getItem(0)).getImageUrl() + "-600x360").exists());
            // 2 articles, 2 plans, 11 attractions (two pages) and the wiki, details included
            assertTrue(image(host + "/img/p501.jpg?imageView2/2/w/200").exists());
            // With the server stopped, anything the screens below show can only come from the
            // stored copy.
            own.stop();

            // each screen shows the stored copy before its own request fails
            Activity article = Robolectric.buildActivity(ArticleActivity_.class,
                    new Intent().putExtra("article_id", 301L)).setup().get();
            assertEquals("浅草一日", ((TextView) article.findViewById(R.id.article_name)).getText().toString());
            Activity plan = Robolectric.buildActivity(PlanActivity_.class,
                    new Intent().putExtra("plan_id", 401L)).setup().get();
            assertEquals("东京三日经典游", ((TextView) plan.findViewById(R.id.plan_detail_name)).getText().toString());
            Activity tips = Robolectric.buildActivity(DestinationTipsActivity_.class,
                    new Intent().putExtra("DestinationChild", (Parcelable) japan.getAdapter().getItem(0))).setup().get();
            ListView wiki = tips.findViewById(R.id.destination_wiki_list);
            // Waits until the wiki list has rows beyond its headers, then until the failing
            // requests have ended, before the property is restored.
            StubApi.waitFor(() -> wiki.getAdapter() != null && wiki.getAdapter().getCount() > wiki.getHeaderViewsCount());
            StubApi.waitForRequests();
        } finally {
            // Stopped again in finally in case an assertion failed before the first stop.
            own.stop();
            System.setProperty("wiki.api.url", shared);
        }
    }

    @Test
    public void clickingARunningDownloadPausesItAndClickingAgainResumesIt() {
        // Counts the ImagesQueue threads already running, so the final check only looks at threads
        // this test adds.
        long imageThreads = imageThreads();
        CTNDownloadButton button = button(guides(0), 0);
        CountDownLatch held = new CountDownLatch(1);
        try {
            button.performClick();
            // the worker holds the list pages: the download still runs at the second click, and the
            // answers of the paused run still wait to be delivered at the third
            hold(held);
            // The state is read from the agent before the main-thread start event has had a chance
            // to update the icon.
            assertEquals(DownloadTask.STATE_DOWNLOADING, WikiDownloadAgent.getInstance().getTaskState(101));
            shadowOf(Looper.getMainLooper()).idle(); // the agent's start event
            assertEquals(R.drawable.stopdownload_destination_normal, icon(button));

            button.performClick();
            assertEquals(DownloadTask.STATE_PAUSE, WikiDownloadAgent.getInstance().getTaskState(101));
            shadowOf(Looper.getMainLooper()).idle();
            // Pausing removes the notification for id 101 and resets the icon.
            assertNull(shadowOf(notifications).getNotification(101));
            assertEquals(R.drawable.download_destination_normal, icon(button));

            // Waits until the paused run's list pages are cached, so the third click resumes while
            // their answers are still queued behind the held worker.
            StubApi.waitFor(() -> listPagesFetched(101));
            button.performClick();
        } finally {
            // Opened in finally so the worker is never left blocked when an assertion fails.
            held.countDown();
        }
        waitForText(101, "已下载东京，点击查看");
        assertEquals(R.drawable.downloadfinish_destination, icon(button));
        // the image queues of the paused and of the finished run leave no thread behind
        StubApi.waitFor(() -> imageThreads() <= imageThreads);
    }

    @Test
    public void aDownloadPausedAndResumedBeforeItsWorkerStartsIsFetchedOnce() {
        CTNDownloadButton button = button(guides(0), 0);
        CountDownLatch held = new CountDownLatch(1);
        try {
            hold(held); // the parts of the first run wait behind it
            // Start, pause and resume all happen while the worker is still held. The run must
            // still reach its finished notification.
            button.performClick();
            button.performClick();
            button.performClick();
        } finally {
            held.countDown();
        }
        waitForText(101, "已下载东京，点击查看");
    }

    @Test
    public void aFailedListPageEndsTheTaskFailed() {
        CTNDownloadButton button = button(guides(0), 0);
        String api = System.getProperty("wiki.api.url");
        System.setProperty("wiki.api.url", "http://127.0.0.1:1/api/"); // no server answers there
        try {
            button.performClick();
            // A failed list page ends the run with this notification text.
            waitForText(101, "网络连接异常，请重试下载");
        } finally {
            System.setProperty("wiki.api.url", api);
        }

        assertEquals(DownloadTask.STATE_FAILED, WikiDownloadAgent.getInstance().getTaskState(101));
        assertEquals(DownloadTask.STATE_FAILED, RequestUrlCacheDB.getInstance().getDownloadObject(101).getState());
        assertEquals(R.drawable.download_destination_normal, icon(button));
    }

    @Test
    public void aFailedDetailEndsTheTaskFailedAndAClickDownloadsItAgain() {
        // Row 0 of the second country's guide list is destination 201.
        CTNDownloadButton button = button(guides(1), 0);
        String api = System.getProperty("wiki.api.url");
        CountDownLatch held = new CountDownLatch(1);
        try {
            button.performClick();
            // the worker holds the list pages until all three are fetched; the details then find no server
            hold(held);
            StubApi.waitFor(() -> listPagesFetched(201));
            // The URL is switched only after the list pages are cached, so the failure comes from
            // the detail requests.
            System.setProperty("wiki.api.url", "http://127.0.0.1:1/api/");
            held.countDown();
            // The wait stops at any state from failed upward, and the assertion below then
            // requires failed exactly.
            StubApi.waitFor(() -> WikiDownloadAgent.getInstance().getTaskState(201) >= DownloadTask.STATE_FAILED);
        } finally {
            // Counting down again is harmless, because a latch already at zero stays open.
            held.countDown();
            System.setProperty("wiki.api.url", api);
        }
        assertEquals(DownloadTask.STATE_FAILED, WikiDownloadAgent.getInstance().getTaskState(201));
        assertEquals(DownloadTask.STATE_FAILED, RequestUrlCacheDB.getInstance().getDownloadObject(201).getState());

        // A second click on a failed task starts a new run that finishes.
        button.performClick();
        waitForText(201, "已下载巴黎，点击查看");
    }

    @Test
    public void downloadButtonFollowsTheEventsOfItsOwnItem() {
        CTNDownloadButton button = button(guides(1), 0);
        assertEquals(R.drawable.download_destination_normal, icon(button));
        // An event for 201 changes the icon. The events for 101 that follow must leave this button
        // alone until 201's own success arrives.
        WikiDownloadAgent.getInstance().dispatchonDownloadProcessingEvent(201, 40);
        assertEquals(R.drawable.stopdownload_destination_normal, icon(button));
        WikiDownloadAgent.getInstance().dispatchonDownloadSuccessEvent(101);
        assertEquals(R.drawable.stopdownload_destination_normal, icon(button));
        WikiDownloadAgent.getInstance().dispatchonDownloadSuccessEvent(201);
        assertEquals(R.drawable.downloadfinish_destination, icon(button));
    }

    @Test
    public void offlineListFromTheNotificationOpensAndDeletesADownload() {
        button(guides(1), 0).performClick();
        waitForText(201, "已下载巴黎，点击查看");
        // The finished notification's content intent is replayed to open the offline list.
        Intent open = shadowOf(shadowOf(notifications).getNotification(201).contentIntent).getSavedIntent();
        MyOfflineBrowsingActivity_ activity = Robolectric.buildActivity(MyOfflineBrowsingActivity_.class, open)
                .setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(R.drawable.downloadfinish_destination, icon(button(list, 0)));

        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DestinationActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(201, started.getLongExtra("destination_id", 0));

        List<File> files = new ArrayList<File>();
        for (ImageTask image : RequestUrlCacheDB.getInstance().getImageTaskListByID(201)) {
            // Image files are named by each image task's key inside the default cache folder.
            files.add(new File(StorageUtils.getDefaultCacheDir(app), image.getImageKey()));
        }
        assertFalse(files.isEmpty());
        assertTrue(files.get(0).exists());
        // The key is "0:" plus the full request URL, the same form listPagesFetched uses, turned
        // into a filename by getFilenameForKey.
        String listKey = DownloadClient.getFilenameForKey(
                "0:" + System.getProperty("wiki.api.url") + "articles.json?page=1&destination_id=201");
        assertNotNull(RequestUrlCacheDB.getInstance().getCacheObject(201, listKey, true));

        // A long click, then the dialog's positive button, deletes the download.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        // -1 is what getTaskState returns here once the task has been deleted.
        assertEquals(-1, WikiDownloadAgent.getInstance().getTaskState(201));
        assertNull(RequestUrlCacheDB.getInstance().getDownloadObject(201));
        assertTrue(RequestUrlCacheDB.getInstance().getImageTaskListByID(201).isEmpty());
        assertNull(RequestUrlCacheDB.getInstance().getCacheObject(201, listKey, true));
        // The files may disappear later than the rows do, so the test polls until none is left.
        StubApi.waitFor(() -> files.stream().noneMatch(File::exists));
    }

    /** From the launcher: the tile of the country at that position, and the guide list it opens. */
    private static ListView guides(int country) {
        Activity home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        GridView grid = home.findViewById(R.id.destination_category_list);
        StubApi.waitFor(() -> home.findViewById(R.id.main_loading_layout).getVisibility() == View.GONE);
        int tile = 4 * country + 2; // under the header row of its category (one country each)
        // With 4 cells per category, country 0 is position 2 and country 1 is position 6. The item
        // id is read from the grid so that the listener gets a matching id.
        grid.performItemClick(null, tile, grid.getItemIdAtPosition(tile));
        Activity guides = Robolectric.buildActivity(DestinationListActivity_.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        return guides.findViewById(android.R.id.list);
    }

    /** The download button on a row as the list's adapter draws it. */
    private static CTNDownloadButton button(ListView list, int row) {
        // A row freshly inflated by getView, with no convertView, so the button shows the
        // adapter's current state for that item.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.destination_item_download);
    }

    /** Keeps the download worker, which also delivers the download's answers, busy until the latch opens. */
    private static void hold(CountDownLatch held) {
        // The runnable blocks the worker thread on the latch, so everything posted to that handler
        // after it waits until the latch opens.
        WikiDownloadAgent.getInstance().getHandler().post(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Whether the first pages of the destination's article, plan and attraction lists are in the cache. */
    private static boolean listPagesFetched(long id) {
        String api = System.getProperty("wiki.api.url");
        return Stream.of("articles.json?page=1&destination_id=" + id, "destinations/plans/" + id + ".json?page=1",
                "destinations/attractions/" + id + ".json?page=1")
                .allMatch(path -> DownloadClient.getCache().get("0:" + api + path) != null);
    }

    private void waitForText(long id, String text) {
        StubApi.waitFor(() -> {
            // Notifications are posted under the destination id cast to int.
            Notification n = shadowOf(notifications).getNotification((int) id);
            return n != null && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        });
    }

    /** Threads the offline image queues started that still run. */
    private static long imageThreads() {
        // Matched by exact thread name, counting all live threads in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ImagesQueue")).count();
    }

    private File image(String url) {
        // Uses the image loader's file name generator, so the path matches where the loader saved
        // that URL.
        return new File(StorageUtils.getDefaultCacheDir(app), ImageLoaderUtils.getDefaultFileNameGenerator().generate(url));
    }

    private static int icon(CTNDownloadButton button) {
        // getCurrent resolves the state drawable currently shown, and the shadow reports the
        // resource id it was created from.
        return shadowOf(button.getDrawable().getCurrent()).getCreatedFromResId();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // The field is private, so it is opened by reflection and set with a null target because
        // it is static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
