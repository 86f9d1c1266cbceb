/*
 * Lays an activity's window out under Robolectric and checks where a BlurActionBarActivity puts
 * its header. layOut measures and lays out the decor view at a fixed 480x800 and drains the main
 * looper. assertFirstRowBelowHeader then compares window positions of the header, the row after
 * its placeholder, and the action bar. It reads the screen's mPlaceHolderView, mHeader and
 * mMinHeaderTranslation directly, so the screen must already be set up.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** Lays a screen out as its window does, and checks where a header screen puts its header and first row. */
public final class HeaderLayout {

    private HeaderLayout() {
    }

    /** Measures and lays the window out at 480x800, runs what that posted, and lays it out again. */
    public static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Two passes are made because idling the looper can run work posted during the first
        // layout, and the second measure and layout pick up whatever that work changed.
        for (int pass = 0; pass < 2; pass++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** On opening, the first row after the header's placeholder starts below the header; collapsed, the header ends with the action bar. */
    public static void assertFirstRowBelowHeader(BlurActionBarActivity screen) {
        layOut(screen);
        ViewGroup rows = (ViewGroup) screen.mPlaceHolderView.getParent();
        View first = rows.getChildAt(rows.indexOfChild(screen.mPlaceHolderView) + 1);
        int headerBottom = top(screen.mHeader) + screen.mHeader.getHeight();
        assertTrue("first row at " + top(first) + ", header to " + headerBottom, top(first) >= headerBottom);
        // With the header ending at 300 and mMinHeaderTranslation at -200, the collapsed bottom is
        // 100, which must not lie below the action bar's bottom edge.
        int collapsedBottom = headerBottom + screen.mMinHeaderTranslation;
        // The action bar container has no public id, so it is looked up by name in the android
        // package.
        int barBottom = top(screen.getWindow().getDecorView().findViewById(
                screen.getResources().getIdentifier("action_bar_container", "id", "android")))
                + screen.getActionBar().getHeight();
        assertTrue("collapsed header to " + collapsedBottom + ", action bar to " + barBottom, collapsedBottom <= barBottom);
    }
}
