/*
 * Checks the whole zoom level chosen to fit bounds into a map of a given pixel size. It covers the
 * exact fitting threshold, the height deciding instead of the width, bounds crossing the 180th
 * meridian, a single point, and a map with no size yet. Sizes are given in dp and turned into
 * pixels at the system density.
 */
package com.bradalor.wiki.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {

    private static int px(int dp) {
        // Rounds dp × density, so the dp thresholds in the comments hold at any test density.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static LatLngBounds bounds(double south, double west, double north, double east) {
        return LatLngBounds.builder().include(new LatLng(south, west)).include(new LatLng(north, east)).build();
    }

    @Test
    public void zoomIsTheLargestWholeLevelAtWhichTheBoundsFit() {
        // 90 degrees of longitude, a quarter of the world: 64 dp at zoom 0, 512 dp at zoom 3
        LatLngBounds quarter = bounds(-1, 0, 1, 90);
        // 64 dp × 2³ = 512 dp fits exactly at zoom 3; one pixel less drops to zoom 2.
        assertEquals(3f, MapUtils.getZoomLevelInSizeFromLatLngBunds(px(512), px(2000), quarter), 0f);
        assertEquals(2f, MapUtils.getZoomLevelInSizeFromLatLngBunds(px(511), px(2000), quarter), 0f);
        // -45..45 latitude is 28% of the Mercator world's height: the height decides
        assertEquals(2f, MapUtils.getZoomLevelInSizeFromLatLngBunds(px(2000), px(512), bounds(-45, 0, 45, 1)), 0f);
        // across the 180th meridian: 170E..170W is 20 degrees
        assertEquals(4f, MapUtils.getZoomLevelInSizeFromLatLngBunds(px(256), px(2000), bounds(0, 170, 1, -170)), 0f);
        // one point: the closest zoom; a map not laid out yet: the callers' default
        LatLngBounds point = bounds(35, 139, 35, 139);
        // A bounds with no extent fits at any zoom, so the highest level, 21, is returned.
        assertEquals(21f, MapUtils.getZoomLevelInSizeFromLatLngBunds(px(320), px(480), point), 0f);
        // A zero-size map returns 12 no matter how large the bounds are.
        assertEquals(12f, MapUtils.getZoomLevelInSizeFromLatLngBunds(0, 0, quarter), 0f);
    }
}
