/*
 * Opens the map of plan 401 the way the app does, by loading the plan screen from the stub API and
 * clicking its map menu item. The map activity is then built from the intent that click started.
 * The first test checks markers, route, rows and title for all days and for each chosen day, and
 * that a stop's info window opens its attraction. The second checks that the chosen day survives
 * going to a stop's page and back.
 */
package com.bradalor.wiki.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bradalor.android.map.MapWrapper;
import com.bradalor.android.map.model.MarkerWrap;
import com.bradalor.wiki.AttractionDetailActivity_;
import com.bradalor.wiki.PlanActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.StubApi;
import com.google.android.gms.maps.MapView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The map of plan 401 (stub API), opened from the plan's menu: 2 days, 4 located stops, a candidate, a hotel. */
@RunWith(RobolectricTestRunner.class)
public class DestinationPlanMapActivityTest {

    @BeforeClass
    public static void server() {
        StubApi.start();
    }

    @Test
    public void planMapShowsNumberedStopsAndRouteAndChosenDay() {
        DestinationPlanMapActivity_ screen = openPlanMap().get();
        // The same MapWrapper is kept across day changes, so its marker and polyline lists are
        // read again after each click.
        MapWrapper map = screen.mapFragment.getMap();

        // all days: four numbered stops and a candidate, one route through the stops
        assertEquals(5, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        assertEquals(4, map.getPolylines().get(0).getPolyline().getPoints().size());
        assertEquals(4, screen.mAdapter.getCount());
        assertEquals(3, screen.mDistanceContainer.getChildCount());
        assertEquals("行程总览", screen.getActionBar().getTitle().toString());

        // From the overview, the first click on next selects day one, and markers, route points
        // and rows shrink to that day's.
        screen.nextDayBtn.performClick();
        assertEquals("第一天", screen.getActionBar().getTitle().toString());
        assertEquals(3, map.getMarkers().size());
        assertEquals(2, map.getPolylines().get(0).getPolyline().getPoints().size());
        assertEquals(2, screen.mAdapter.getCount());
        assertEquals("大黑家天妇罗", screen.mAdapter.getItem(1).name);

        MarkerWrap sensoji = map.getMarkers().get(0);
        assertEquals("浅草寺", sensoji.getMarker().getTitle());
        MapView mv = (MapView) screen.findViewById(R.id.native_map);
        // Clicking the view tagged with the marker opens its info window; clicking the info window
        // view then starts the attraction screen for stop 501.
        mv.findViewWithTag(sensoji.getMarker()).performClick();
        mv.findViewWithTag(MapView.INFO_WINDOW_TAG).performClick();
        Intent attraction = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity_.class.getName(), attraction.getComponent().getClassName());
        assertEquals(501, attraction.getLongExtra("attraction_id", 0));

        screen.nextDayBtn.performClick();
        assertEquals("第二天", screen.getActionBar().getTitle().toString());
        // On day two the second marker's info window cannot be clicked, and with no later day the
        // next button is hidden while previous is shown.
        assertFalse(map.getMarkers().get(1).isInfoWindowClickable());
        assertTrue(screen.nextDayBtn.getVisibility() == View.GONE && screen.prevDayBtn.getVisibility() == View.VISIBLE);
    }

    @Test
    public void chosenDayStaysOnTheMapAfterAStopsPage() {
        ActivityController<DestinationPlanMapActivity_> c = openPlanMap();
        c.get().nextDayBtn.performClick();
        MapWrapper map = c.get().mapFragment.getMap();
        MapView mv = (MapView) c.get().findViewById(R.id.native_map);
        mv.findViewWithTag(map.getMarkers().get(0).getMarker()).performClick();
        mv.findViewWithTag(MapView.INFO_WINDOW_TAG).performClick();
        // back from the stop's page
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, c.get().mAdapter.getCount());
    }

    /** The map of plan 401, as the plan screen's menu opens it. */
    private static ActivityController<DestinationPlanMapActivity_> openPlanMap() {
        final PlanActivity_ plan = Robolectric.buildActivity(PlanActivity_.class,
                new Intent().putExtra("plan_id", 401L)).setup().get();
        // The map menu item needs the loaded plan, so the test waits for the stub API's answer
        // first.
        StubApi.waitFor(() -> plan.getDestinationPlan() != null);
        shadowOf(plan).clickMenuItem(R.id.action_plan_map);
        ActivityController<DestinationPlanMapActivity_> c = Robolectric.buildActivity(DestinationPlanMapActivity_.class,
                shadowOf(plan).getNextStartedActivity()).setup();
        // Idles after setup so the work posted while the map was built runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }
}
