// Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdateFactory).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Centres the camera on the point and keeps the zoom. */
	public static CameraUpdate newLatLng(LatLng latLng) {
		// None of these builders checks for initialization, while the real factory throws until
		// the Maps API has been initialized.
		return new CameraUpdate(CameraUpdate.TARGET, latLng, null, 0, 0f);
	}

	/** Centres the bounds, at the largest zoom at which they fit the map less padding pixels on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(CameraUpdate.BOUNDS, null, bounds, padding, 0f);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(CameraUpdate.ZOOM_TO, null, null, 0, zoom);
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(CameraUpdate.ZOOM_BY, null, null, 0, 1f);
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(CameraUpdate.ZOOM_BY, null, null, 0, -1f);
	}
}
