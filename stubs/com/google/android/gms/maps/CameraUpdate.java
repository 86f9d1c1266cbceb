// Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdate): a camera move that
// GoogleMap.moveCamera applies; made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	static final int TARGET = 0;
	static final int BOUNDS = 1;
	static final int ZOOM_TO = 2;
	static final int ZOOM_BY = 3;

	final int kind;
	final LatLng target;
	final LatLngBounds bounds;
	final int padding;
	final float zoom;

	CameraUpdate(int kind, LatLng target, LatLngBounds bounds, int padding, float zoom) {
		this.kind = kind;
		this.target = target;
		this.bounds = bounds;
		this.padding = padding;
		this.zoom = zoom;
	}
}
