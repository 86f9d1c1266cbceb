/*
 * Pairs the Google Marker with the options it was made from, plus two values the screen sets after
 * adding it.
 */
package com.bradalor.android.map.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A marker on the map, with the object it stands for (its tag) and whether tapping its info window does
 * something.
 */
public class MarkerWrap {

	private final Marker marker;
	private final MarkerOptionsWrap options;
	/**
	 * Null until setTag is called. MapWrapper never reads it.
	 */
	private Object tag;
	private boolean infoWindowClickable;

	public MarkerWrap(Marker marker, MarkerOptionsWrap options) {
		this.marker = marker;
		this.options = options;
	}

	public Marker getMarker() {
		return marker;
	}

	public MarkerOptionsWrap getOptions() {
		return options;
	}

	public LatLng getPosition() {
		// Read from the marker each time, so it follows the marker if the marker moves.
		return marker.getPosition();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isInfoWindowClickable() {
		return infoWindowClickable;
	}

	public void setInfoWindowClickable(boolean infoWindowClickable) {
		this.infoWindowClickable = infoWindowClickable;
	}
}
