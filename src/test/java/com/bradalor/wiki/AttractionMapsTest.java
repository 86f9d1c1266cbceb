/*
 * Drives the three map screens against the stub API and a test map: the nearby map for one
 * attraction, the map of all attractions of a destination, and the map of one guide section. Each
 * test waits until the map holds the expected number of markers. It then finds a marker's view by
 * its tag, taps it and its info window, and reads the next started activity or the menu dialog.
 * Markers arrive asynchronously, so every check follows a wait or a looper idle.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradalor.android.map.MapFragment;
import com.bradalor.android.map.MapWrapper;
import com.bradalor.android.map.model.MarkerWrap;
import com.bradalor.wiki.model.AttractionDetail;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.model.WikiSection;
import com.google.android.gms.maps.MapView;

import android.support.v4.app.FragmentActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The three attraction maps: the markers their map is given, and taps on a marker and its info window. */
@RunWith(RobolectricTestRunner.class)
public class AttractionMapsTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        StubApi.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static MapFragment mapOf(FragmentActivity a) {
        // The map fragment sits under R.id.map in all three screens.
        return (MapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /** Taps the marker, then the info window it opened. */
    private static void tapInfoWindow(MapFragment f, MarkerWrap mw) {
        // Marker views are tagged with their marker and the open info window with
        // MapView.INFO_WINDOW_TAG; the taps find them by these tags.
        MapView mv = (MapView) f.getView().findViewById(R.id.native_map);
        mv.findViewWithTag(mw.getMarker()).performClick();
        mv.findViewWithTag(MapView.INFO_WINDOW_TAG).performClick();
    }

    private void assertOpensDetail(long id) {
        // Each call takes the next started activity off the queue, so every check consumes one
        // start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AttractionDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra("attraction_id", 0));
    }

    @Test
    public void nearbyMapShowsThePoisAroundTheAttraction() {
        // The attraction is built from JSON, with its position given as strings.
        AttractionDetail senso = GsonHelper.jsonToType(
                "{\"id\":501,\"name_zh_cn\":\"浅草寺\",\"lat\":\"35.7148\",\"lng\":\"139.7967\"}", AttractionDetail.class);
        Intent intent = new Intent(app, AttractionMapActivity_.class).putExtra("attraction", senso);
        AttractionMapActivity_ a = Robolectric.buildActivity(AttractionMapActivity_.class, intent).setup().get();
        MapWrapper map = mapOf(a).getMap();
        // Ten markers means the attraction itself plus nine points around it.
        StubApi.waitFor(() -> map.getMarkers().size() == 10);
        // the attraction itself comes first, its info window open
        MarkerWrap own = map.getMarkers().get(0);
        assertEquals(501L, ((DestinationPOIItem) own.getTag()).getId());
        assertTrue(own.getMarker().isInfoWindowShown());
        MarkerWrap nearest = map.getMarkers().get(1);
        DestinationPOIItem poi = (DestinationPOIItem) nearest.getTag();
        // Index 1 is 503, the first of the surrounding points.
        assertEquals(503L, poi.getId());
        assertEquals(poi.getName(), nearest.getMarker().getTitle());
        tapInfoWindow(mapOf(a), nearest);
        assertOpensDetail(503L);
    }

    @Test
    public void destinationMapShowsEveryAttraction() {
        Intent intent = new Intent(app, DestinationAllAttractionsMapActivity_.class).putExtra("destination_id", 101L)
                .putExtra("destination_name", "东京");
        DestinationAllAttractionsMapActivity_ a = Robolectric
                .buildActivity(DestinationAllAttractionsMapActivity_.class, intent).setup().get();
        // The title is the destination name followed by the map suffix.
        assertEquals("东京旅行地图", a.getActionBar().getTitle());
        MapWrapper map = mapOf(a).getMap();
        // Destination 101 gives eleven markers, and index 1 is 东京塔, id 502.
        StubApi.waitFor(() -> map.getMarkers().size() == 11);
        MarkerWrap tower = map.getMarkers().get(1);
        assertEquals("东京塔", tower.getMarker().getTitle());
        tapInfoWindow(mapOf(a), tower);
        assertOpensDetail(502L);
    }

    @Test
    public void mapsWithoutALocatedPoiShowNoMarkers() {
        // destination 102: one attraction, without a position
        Intent intent = new Intent(app, DestinationAllAttractionsMapActivity_.class).putExtra("destination_id", 102L)
                .putExtra("destination_name", "大阪");
        DestinationAllAttractionsMapActivity_ all = Robolectric
                .buildActivity(DestinationAllAttractionsMapActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the map loads, then asks for the attractions
        // With no request left running, an empty marker list means no markers were ever added, not
        // that they are still coming.
        StubApi.waitForRequests();
        assertTrue(mapOf(all).getMap().getMarkers().isEmpty());

        // The same unlocated attraction is tried first as a section's attractions, then as its
        // hotels with no attractions.
        String unlocated = "[{\"id\":521,\"name\":\"大阪城\"}]";
        for (String section : new String[] {"{\"title\":\"景点\",\"attractions\":" + unlocated + "}",
                "{\"title\":\"住宿\",\"attractions\":[],\"hotels\":" + unlocated + "}"}) {
            WikiAttractionMapActivity_ a = wikiMap(section, 0);
            // Two seconds of looper time outlast the one-second marker delay, so an empty map here
            // is final.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(mapOf(a).getMap().getMarkers().isEmpty());
        }
    }

    private static ListView menu() {
        // Reads the menu from the most recent dialog, which is the one the info window tap opened.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static String menuItem(int index) {
        return menu().getAdapter().getItem(index).toString();
    }

    private static void chooseFromMenu(int index) {
        shadowOf(menu()).performItemClick(index);
    }

    private WikiAttractionMapActivity_ wikiMap(String sectionJson, int markers) {
        // The section is parsed from JSON and passed in the wikiSection extra.
        WikiSection section = GsonHelper.jsonToType(sectionJson, WikiSection.class);
        Intent intent = new Intent(app, WikiAttractionMapActivity_.class).putExtra("wikiSection", section);
        WikiAttractionMapActivity_ a = Robolectric.buildActivity(WikiAttractionMapActivity_.class, intent).setup().get();
        MapWrapper map = mapOf(a).getMap();
        // the markers come a second after the map has loaded
        StubApi.waitFor(() -> {
            // Each poll moves the main looper on by 250 ms, so the delayed markers are posted
            // within a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return map.getMarkers().size() == markers;
        });
        return a;
    }

    @Test
    public void wikiMapShowsTheSectionAttractionsAndItsMenuOpensOne() {
        // The section has two attractions and one hotel but gets two markers, so the hotel list is
        // not drawn when attractions are present.
        WikiAttractionMapActivity_ a = wikiMap("{\"title\":\"必去景点\",\"attractions\":["
                + "{\"id\":501,\"name\":\"浅草寺\",\"lat\":\"35.7148\",\"lng\":\"139.7967\",\"attraction_type\":\"sight\"},"
                + "{\"id\":505,\"name\":\"银座\",\"lat\":\"35.6717\",\"lng\":\"139.7650\",\"attraction_type\":\"shopping\"}],"
                + "\"hotels\":[{\"id\":510,\"name\":\"浅草豪景酒店\",\"lat\":\"35.7110\",\"lng\":\"139.7960\"}]}", 2);
        MarkerWrap ginza = mapOf(a).getMap().getMarkers().get(1);
        assertEquals("银座", ginza.getMarker().getTitle());
        MapView mv = (MapView) mapOf(a).getView().findViewById(R.id.native_map);
        // A shopping attraction uses the green shopping pin, read from the drawable's resource id
        // on the marker view.
        assertEquals(R.drawable.shopping_pingreen, shadowOf(((ImageView) mv.findViewWithTag(ginza.getMarker()))
                .getDrawable()).getCreatedFromResId());
        tapInfoWindow(mapOf(a), ginza);
        // the info window opens the section map's menu: the attraction's page, then the maps app
        assertEquals("查看详情", menuItem(0));
        chooseFromMenu(0);
        // Choosing the first entry opens the detail of 505, the attraction that was tapped.
        assertOpensDetail(505L);
    }

    @Test
    public void wikiMapOfHotelsUsesTheHotelPinAndOpensTheHotelPage() {
        WikiAttractionMapActivity_ a = wikiMap("{\"title\":\"住宿\",\"hotels\":["
                + "{\"id\":510,\"name\":\"浅草豪景酒店\",\"lat\":\"35.7110\",\"lng\":\"139.7960\"}]}", 1);
        // With only hotels, the single marker gets the hotel pin and its menu offers the hotel
        // page.
        MarkerWrap hotel = mapOf(a).getMap().getMarkers().get(0);
        MapView mv = (MapView) mapOf(a).getView().findViewById(R.id.native_map);
        assertEquals(R.drawable.hotel_pingreen, shadowOf(((ImageView) mv.findViewWithTag(hotel.getMarker()))
                .getDrawable()).getCreatedFromResId());
        tapInfoWindow(mapOf(a), hotel);
        assertEquals("查看酒店", menuItem(0));
        chooseFromMenu(0);
        // The hotel page opens by a URL built from the hotel id, passed in the url extra.
        assertEquals("http://travelguide.example/hotels/510", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
