/*
 * Holds the Polyline that MapWrapper.addPolyline got from the Google map, as one entry of the
 * wrapper's line list.
 */
package com.bradalor.android.map.model;

import com.google.android.gms.maps.model.Polyline;

/** A line drawn on the map. */
public class PolylineWrap {

	private final Polyline polyline;

	public PolylineWrap(Polyline polyline) {
		this.polyline = polyline;
	}

	public Polyline getPolyline() {
		return polyline;
	}
}
