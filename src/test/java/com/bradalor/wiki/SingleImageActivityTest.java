/*
 * Robolectric tests of SingleImageActivity. photo builds Photo objects whose image URLs point at
 * the stub server's image path, or leaves the URL unset for a text-only page; page finds a created
 * pager child by the text in one of its views. Tests start the viewer from its generated intent
 * builder and idle the main looper so the pager creates its pages. They wait until the shown
 * page's more button appears, then drive the save action through onMenuItemSelected and check the
 * toast and the album files.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.utils.AlbumManager;
import com.bradalor.wiki.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The photo viewer: a page per photo, text-only photos as text, saving the shown photo into the album. */
@RunWith(RobolectricTestRunner.class)
public class SingleImageActivityTest {

    @BeforeClass
    public static void startServer() {
        StubApi.start();
    }

    private static Photo photo(String name, String description) {
        Photo photo = new Photo();
        if (name != null) {
            // Without a name the URL stays unset, and the viewer shows that photo as a text page.
            photo.setImageUrl("http://127.0.0.1:" + System.getProperty("wiki.stub.port") + "/img/" + name);
        }
        photo.setDescription(description);
        return photo;
    }

    /** The page of the pager showing view id with this text, else null. */
    private static View page(ViewGroup pager, int id, String text) {
        // Only pages the pager has created are its children, so a page far from the current item
        // is not found and null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView view = pager.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pagesShowPhotosAndTextAndSaveTheShownPhoto() {
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo("a.jpg", "雷门"));
        photos.add(photo(null, "只有文字的一页"));
        photos.add(photo("b.jpg", "东京塔"));
        photos.add(photo("c.jpg", "上野公园"));
        // The viewer opens at position 1, the text-only photo; the pager also creates its
        // neighbour, which is why page 0's description is found.
        Intent intent = SingleImageActivity_.intent(RuntimeEnvironment.getApplication()).photos(photos).currentPosition(1)
                .get();
        SingleImageActivity viewer = Robolectric.buildActivity(SingleImageActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewer.mViewPager.getCurrentItem());
        assertTrue(page(viewer.mViewPager, R.id.single_text, "只有文字的一页") != null);
        assertTrue(page(viewer.mViewPager, R.id.single_desc, "雷门") != null);

        // on the last page, the page beside it is still there; the save is the shown photo's
        viewer.mViewPager.setCurrentItem(2, false);
        viewer.mViewPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View shown = page(viewer.mViewPager, R.id.single_desc, "上野公园");
        // The image arrives asynchronously from the stub server, so the test polls until the shown
        // page's more button is visible before saving.
        StubApi.waitFor(() -> shown.findViewById(R.id.morebutton).getVisibility() == View.VISIBLE);
        // The save runs as a context menu selection, with a fake menu item carrying the save id.
        viewer.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.save_image_to_local));
        StubApi.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(viewer.getString(R.string.save_image_success), ShadowToast.getTextOfLatestToast());
        AlbumManager album = AlbumManager.getInstance(viewer);
        // Album files are named by the image loader's default file name generator applied to the
        // URL, so the check uses the same generator: photo 3 must exist and photo 2 must not.
        assertTrue(album.imageFileExist(ImageLoaderUtils.getDefaultFileNameGenerator().generate(photos.get(3).getImageUrl())));
        assertFalse(album.imageFileExist(ImageLoaderUtils.getDefaultFileNameGenerator().generate(photos.get(2).getImageUrl())));

        // a tap on a text page closes the viewer
        viewer.mViewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the text view of a text-only page must finish the viewer.
        page(viewer.mViewPager, R.id.single_text, "只有文字的一页").findViewById(R.id.single_text).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aSaveThatFailsIsNotReportedAsSaved() throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo("d.jpg", "大阪城"));
        SingleImageActivity viewer = Robolectric.buildActivity(SingleImageActivity_.class,
                SingleImageActivity_.intent(RuntimeEnvironment.getApplication()).photos(photos).get()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View shown = page(viewer.mViewPager, R.id.single_desc, "大阪城");
        StubApi.waitFor(() -> shown.findViewById(R.id.morebutton).getVisibility() == View.VISIBLE);
        // the album folder cannot be made: a file holds its name
        File album = AlbumManager.getInstance(viewer).createImageFile("probe").getParentFile();
        for (File f : album.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(album.delete() && album.createNewFile());

        viewer.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.save_image_to_local));
        // No failure toast is waited for, so the main looper is idled for two seconds to give the
        // save time to end before checking that no success toast was shown.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(ShadowToast.showedToast(viewer.getString(R.string.save_image_success)));
        // Deleting the plain file frees the path, so later tests can create the album folder
        // again.
        assertTrue(album.delete());
    }
}
