/*
 * Stores every setting and listener in a field and also applies it to the Google map once one is
 * attached, so attach can replay them onto a fresh map. Markers are kept twice, in adding order
 * and in an identity map from the Google Marker, and polylines are kept in order. Attach and clear
 * empty all three together. Adding markers or lines and moving the camera call the map directly,
 * so they need attach to have run first.
 */
package com.bradalor.android.map;

import com.bradalor.android.map.model.MarkerOptionsWrap;
import com.bradalor.android.map.model.MarkerWrap;
import com.bradalor.android.map.model.OnInfoWindowWrapClickListener;
import com.bradalor.android.map.model.OnMarkerWrapClickListener;
import com.bradalor.android.map.model.PolylineWrap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map a MapFragment shows, as the screens use it: markers with tags, a route, the camera, and the load,
 * marker and info-window listeners. It draws on a Google map, so it is native: icons come as
 * BitmapDescriptors in the marker options, and the Google listeners are called with the tapped Marker
 * ({@link #getMarkerWrap(Marker)} finds its MarkerWrap). Settings and listeners given before the Google map is
 * attached are applied when it is.
 */
public class MapWrapper {

	private GoogleMap googleMap;
	private boolean useDefaultLocationFirst = true;
	private boolean zoomControlsEnabled = true;
	private GoogleMap.OnMapLoadedCallback mapLoadedCallback;
	private OnMarkerWrapClickListener markerClickListener;
	private OnInfoWindowWrapClickListener infoWindowClickListener;
	private final List<MarkerWrap> markers = new ArrayList<MarkerWrap>();
	/**
	 * Keys compare by reference, so getMarkerWrap finds a wrap only for the very Marker object
	 * that addMarker got back.
	 */
	private final Map<Marker, MarkerWrap> markersByMarker = new IdentityHashMap<Marker, MarkerWrap>();
	private final List<PolylineWrap> polylines = new ArrayList<PolylineWrap>();

	void attach(GoogleMap map) {
		googleMap = map;
		// Markers of an earlier map don't belong to this one, so the lists start empty.
		markers.clear();
		markersByMarker.clear();
		polylines.clear();
		// Stored values are replayed here, so a setting or listener given before the view existed
		// still reaches the map. Listeners that were never set are passed as null.
		map.getUiSettings().setZoomControlsEnabled(zoomControlsEnabled);
		map.setOnMapLoadedCallback(mapLoadedCallback);
		// The wrap listeners are Google listener types too, so they are passed as they are, and
		// the map calls their Google methods with the tapped Marker.
		map.setOnMarkerClickListener(markerClickListener);
		map.setOnInfoWindowClickListener(infoWindowClickListener);
	}

	public boolean isMapNative() {
		return true;
	}

	/**
	 * Whether the camera first goes to the device's or a default place. There is no location source here,
	 * so the camera stays where the screen puts it either way.
	 */
	public void setUseDefaultLocationFirst(boolean useDefaultLocationFirst) {
		this.useDefaultLocationFirst = useDefaultLocationFirst;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		// Before attach only the field changes, and attach applies it later. The listener setters
		// below work the same way.
		if (googleMap != null) {
			googleMap.getUiSettings().setZoomControlsEnabled(enabled);
		}
	}

	public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (googleMap != null) {
			googleMap.setOnMapLoadedCallback(callback);
		}
	}

	public void setOnMarkerClickListener(OnMarkerWrapClickListener listener) {
		markerClickListener = listener;
		if (googleMap != null) {
			googleMap.setOnMarkerClickListener(listener);
		}
	}

	public void setOnInfoWindowClickListener(OnInfoWindowWrapClickListener listener) {
		infoWindowClickListener = listener;
		if (googleMap != null) {
			googleMap.setOnInfoWindowClickListener(listener);
		}
	}

	public MarkerWrap addMarker(MarkerOptionsWrap options) {
		// Throws NullPointerException if called before attach, because googleMap is still null
		// then.
		Marker marker = googleMap.addMarker(options.getOptions());
		MarkerWrap mw = new MarkerWrap(marker, options);
		markers.add(mw);
		// Adding the same options twice makes two markers and two wraps that share that options
		// object.
		markersByMarker.put(marker, mw);
		return mw;
	}

	public MarkerWrap getMarkerWrap(Marker marker) {
		// Returns null for a Marker not added through addMarker since the last attach or clear.
		return markersByMarker.get(marker);
	}

	/** The markers added since the map was attached or last cleared, in order. */
	public List<MarkerWrap> getMarkers() {
		// Returns the live list, not a copy, so changes made by a caller change the wrapper's own
		// list.
		return markers;
	}

	public void showInfoWindow(MarkerWrap mw) {
		mw.getMarker().showInfoWindow();
	}

	public PolylineWrap addPolyline(PolylineOptions options) {
		Polyline polyline = googleMap.addPolyline(options);
		PolylineWrap pw = new PolylineWrap(polyline);
		polylines.add(pw);
		return pw;
	}

	public List<PolylineWrap> getPolylines() {
		return polylines;
	}

	/** Fits the bounds in the map less padding pixels on each side. */
	public void moveCameraPosition(LatLngBounds bounds, int padding) {
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
	}

	/** Centres the map on the point, keeping the zoom. */
	public void moveCameraPosition(LatLng target) {
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(target));
	}

	public void setCameraZoomLevel(float zoom) {
		// Changes the zoom around the current centre.
		googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	/** Removes every marker and line. */
	public void clear() {
		// Google's clear also removes anything drawn straight on getGoogleMap(). The lists are
		// emptied to match.
		googleMap.clear();
		markers.clear();
		markersByMarker.clear();
		polylines.clear();
	}

	/** The Google map drawn on, once the fragment's view exists. */
	public GoogleMap getGoogleMap() {
		return googleMap;
	}
}
