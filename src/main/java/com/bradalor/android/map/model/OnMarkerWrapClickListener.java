/*
 * MapWrapper passes this listener straight to the Google map, so on the native map only
 * onMarkerClick(Marker) is called.
 */
package com.bradalor.android.map.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Marker taps: the Google map calls onMarkerClick(Marker) (false keeps its own handling, which opens the info
 * window); a web map calls onMarkerWrapClick.
 */
public interface OnMarkerWrapClickListener extends GoogleMap.OnMarkerClickListener {

	void onMarkerWrapClick(MarkerWrap mw);
}
