/*
 * Starts an ApiServer on a free loopback port from a JSON data file and points the wiki.api.url
 * and wiki.translate.url system properties at it. It then launches whichever activity the manifest
 * names as launcher under Robolectric and prints each visible destination name on the home screen,
 * paired with its English label. The properties are set before the activity is built, so requests
 * made during its setup already reach the local server. The server is stopped in the finally block
 * even when launching or waiting throws.
 */
package com.bradalor.wiki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.server.ApiServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here (README, "Starting the app"): the API stand-in with the sample data from
 * stubs/, then the app's launcher activity under Robolectric against it; prints the destinations
 * the home grid shows. Run: mvn -q test -Dtest=StartApp [-Dwiki.data=OTHER.json]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The wiki.data system property overrides the default path, which is relative to the test
        // JVM's working directory.
        String data = System.getProperty("wiki.data", "stubs/com/bradalor/wiki/server/sample-data.json");
        // Port 0 lets the server take any free port, which getPort() then reports for both URLs.
        ApiServer server = new ApiServer(new File(data), 0);
        System.setProperty("wiki.api.url", "http://127.0.0.1:" + server.getPort() + "/api/");
        System.setProperty("wiki.translate.url", "http://127.0.0.1:" + server.getPort() + "/translate");
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is read from the manifest's launch intent rather than named here;
            // asSubclass throws ClassCastException if that class is not an Activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
            View loading = home.findViewById(R.id.main_loading_layout);
            // Waits at most 10 seconds for the loading layout to leave VISIBLE, idling the main
            // looper each turn so responses get delivered; on timeout it goes on and prints
            // whatever is shown.
            long end = System.currentTimeMillis() + 10000;
            while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            View root = home.getWindow().getDecorView();
            // Adapter-backed views create their item views only during a layout pass, so the decor
            // view is measured and laid out at a fixed 480 by 4000 pixels; the tall height lets
            // rows far below one screen be built too.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
            List<String> names = new ArrayList<String>();
            collect(root, names);
            System.out.println("Home screen of " + app.getString(R.string.app_name) + " (API " + data + "):");
            for (String name : names) {
                System.out.println("  " + name);
            }
        } finally {
            server.stop();
        }
    }

    private static void collect(View v, List<String> names) {
        // isShown() holds only when the view and every ancestor are visible, so hidden cells are
        // skipped; the English label is looked up in the same parent, and each name view's parent
        // is expected to hold one.
        if (v.getId() == R.id.destination_category_item_name && v.isShown()) {
            TextView en = (TextView) ((View) v.getParent()).findViewById(R.id.destination_category_item_name_en);
            names.add(((TextView) v).getText() + "  " + en.getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }
}
