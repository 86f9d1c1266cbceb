/*
 * One object serves both kinds of map, so a screen handles every info-window tap in one class.
 */
package com.bradalor.android.map.model;

import com.google.android.gms.maps.GoogleMap;

/** Info-window taps: the Google map calls onInfoWindowClick(Marker); a web map calls onWebInfoWindowClicked. */
public interface OnInfoWindowWrapClickListener extends GoogleMap.OnInfoWindowClickListener {

	void onWebInfoWindowClicked(MarkerWrap mw);
}
