// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Polyline): a line the map draws
// through its points, made by GoogleMap.addPolyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final String id;
	private final List<LatLng> points;
	private final int color;
	private final float width;

	public Polyline(String id, PolylineOptions options) {
		this.id = id;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.color = options.getColor();
		this.width = options.getWidth();
	}

	public String getId() {
		return id;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}
}
