// Stand-in for Google Play services Maps (com.google.android.gms.maps.GoogleMap): the map model behind a
// MapView. It keeps the markers, polylines and camera it is given, opens one info window at a time, reports
// "loaded" once its view has been laid out, and calls the marker and info-window listeners when their views are
// tapped (a marker tap the listener does not consume centres the marker and opens its info window, as the map
// does). Web Mercator projection, 256 dp per world width at zoom 0; no tiles, no location.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		/** True when the listener consumed the tap; false lets the map centre the marker and open its info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;
	private static final double MAX_LATITUDE = 85.05112878;

	private final MapView view;
	private final UiSettings uiSettings;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private int nextId;
	private Marker infoWindowMarker;
	private LatLng target = new LatLng(0, 0);
	private float zoom = MIN_ZOOM;
	private LatLngBounds pendingBounds;
	private int pendingPadding;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	private final Marker.Host host = new Marker.Host() {
		@Override
		public void showInfoWindow(Marker marker) {
			if (markers.contains(marker)) {
				infoWindowMarker = marker;
				view.onMapChanged();
			}
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (infoWindowMarker == marker) {
				infoWindowMarker = null;
				view.onMapChanged();
			}
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return infoWindowMarker == marker;
		}
	};

	GoogleMap(MapView view) {
		this.view = view;
		this.uiSettings = new UiSettings(view);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(host, "m" + nextId++, options);
		markers.add(marker);
		view.onMapChanged();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline("pl" + nextId++, options);
		polylines.add(polyline);
		view.onMapChanged();
		return polyline;
	}

	/** Removes every marker and polyline (and so the open info window); the camera stays. */
	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		view.onMapChanged();
	}

	public void moveCamera(CameraUpdate update) {
		pendingBounds = null;
		switch (update.kind) {
		case CameraUpdate.TARGET:
			target = update.target;
			break;
		case CameraUpdate.ZOOM_TO:
			zoom = clampZoom(update.zoom);
			break;
		case CameraUpdate.ZOOM_BY:
			zoom = clampZoom(zoom + update.zoom);
			break;
		default:
			fitBounds(update.bounds, update.padding);
			break;
		}
		view.onMapChanged();
	}

	public CameraPosition getCameraPosition() {
		return CameraPosition.fromLatLngZoom(target, zoom);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Called once, after the map is first laid out (at once, posted, if it already is). */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (callback != null && view.isLoaded()) {
			view.post(new Runnable() {
				@Override
				public void run() {
					onMapLoaded();
				}
			});
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	// ----- used by MapView -----

	List<Marker> markers() {
		return markers;
	}

	List<Polyline> polylines() {
		return polylines;
	}

	Marker infoWindowMarker() {
		return infoWindowMarker;
	}

	void onMapLoaded() {
		OnMapLoadedCallback callback = mapLoadedCallback;
		mapLoadedCallback = null;
		if (callback != null) {
			callback.onMapLoaded();
		}
	}

	void onMarkerTapped(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		target = marker.getPosition();
		marker.showInfoWindow();
		view.onMapChanged();
	}

	void onInfoWindowTapped(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	void onMapTapped() {
		if (infoWindowMarker != null) {
			infoWindowMarker.hideInfoWindow();
		}
	}

	/** A bounds move made before the view had a size is finished at the first layout. */
	void onSizeKnown() {
		if (pendingBounds != null) {
			LatLngBounds bounds = pendingBounds;
			pendingBounds = null;
			fitBounds(bounds, pendingPadding);
		}
	}

	/** Where the point is drawn in the view, in pixels. */
	PointF toScreenLocation(LatLng point) {
		double world = worldSize(zoom);
		double dx = x(point.longitude) - x(target.longitude);
		if (dx > 0.5) {
			dx -= 1;
		} else if (dx < -0.5) {
			dx += 1;
		}
		double dy = y(point.latitude) - y(target.latitude);
		return new PointF((float) (view.getWidth() / 2.0 + dx * world), (float) (view.getHeight() / 2.0 + dy * world));
	}

	private void fitBounds(LatLngBounds bounds, int padding) {
		double west = x(bounds.southwest.longitude);
		double width = x(bounds.northeast.longitude) - west;
		if (width < 0) {
			width += 1;
		}
		double top = y(bounds.northeast.latitude);
		double height = y(bounds.southwest.latitude) - top;
		double centreX = west + width / 2;
		if (centreX >= 1) {
			centreX -= 1;
		}
		target = new LatLng(latitude(top + height / 2), centreX * 360.0 - 180.0);
		// With no view size yet, the target is set but the zoom waits for onSizeKnown at the first
		// layout, whereas the real map throws IllegalStateException for this two-argument bounds
		// move made before the map view has been laid out.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			pendingBounds = bounds;
			pendingPadding = padding;
			return;
		}
		double availableWidth = Math.max(1, view.getWidth() - 2 * padding);
		double availableHeight = Math.max(1, view.getHeight() - 2 * padding);
		double tile = worldSize(0);
		double zoomX = log2(availableWidth / (tile * width));
		double zoomY = log2(availableHeight / (tile * height));
		zoom = clampZoom((float) Math.min(zoomX, zoomY));
	}

	private double worldSize(float z) {
		return 256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2, z);
	}

	private static float clampZoom(float z) {
		if (Float.isNaN(z)) {
			return MIN_ZOOM;
		}
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	/** Longitude as a fraction of the world's width, 0 at -180. */
	private static double x(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** Latitude as a fraction of the world's height (Mercator), 0 at the top. */
	private static double y(double latitude) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}

	private static double latitude(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
	}
}
