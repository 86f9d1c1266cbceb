/*
 * Shows all attractions of a destination as markers on a map. init wires the map callbacks. When
 * the map has loaded, loadData requests the destination's attraction list, and a non-empty
 * response goes to addMarkers. addMarkers places the markers, tags each one with its item, and
 * fits the camera around them. Tapping a marker opens its info window, and tapping a clickable
 * info window opens that attraction's detail screen through the item stored as the marker tag. The
 * map is either native or web-based, and marker icons and camera fitting take a different route
 * for each.
 */
package com.bradalor.wiki;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradalor.android.map.MapFragment;
import com.bradalor.android.map.model.MarkerOptionsWrap;
import com.bradalor.android.map.model.MarkerWrap;
import com.bradalor.android.map.model.OnInfoWindowWrapClickListener;
import com.bradalor.android.map.model.OnMarkerWrapClickListener;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.utils.MapUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.act_destination_map_layout)
public class DestinationAllAttractionsMapActivity extends BaseBackActivity {
	@Extra("destination_id")
	long destinationId;
	@Extra("destination_name")
	String destinationName;
	Handler mhandler = new Handler();
	MapFragment mMapFagment;

	@AfterViews
	void init() {
		mMapFagment = (MapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		getActionBar().setTitle(destinationName + "旅行地图");
		mMapFagment.getMap().setUseDefaultLocationFirst(false);
		// Loading waits for this callback, so addMarkers runs against a map that has finished
		// loading.
		mMapFagment.getMap().setOnMapLoadedCallback(
				new GoogleMap.OnMapLoadedCallback() {
					@Override
					public void onMapLoaded() {
						loadData();
					}
				});

		mMapFagment.getMap().setOnMarkerClickListener(
				new OnMarkerWrapClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// Returning false leaves the Google Maps default marker handling in place.
						// Wrapped markers are handled by onMarkerWrapClick below.
						return false;
					}

					@Override
					public void onMarkerWrapClick(MarkerWrap mw) {
						mMapFagment.getMap().showInfoWindow(mw);
					}
				});
		mMapFagment.getMap().setOnInfoWindowClickListener(
				new OnInfoWindowWrapClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						// Native info-window clicks are mapped to their wrapper and routed through
						// the same handler as web clicks.
						onWebInfoWindowClicked(mMapFagment.getMap()
								.getMarkerWrap(marker));
					}

					@Override
					public void onWebInfoWindowClicked(MarkerWrap mw) {
						if (mw != null && mw.isInfoWindowClickable()) {
							Object tag = mw.getTag();
							// The tag is the item set in addMarkers. Any other tag type is
							// ignored.
							if (tag instanceof DestinationPOIItem) {
								DestinationPOIItem item = (DestinationPOIItem) tag;
								AttractionDetailActivity_
										.intent(DestinationAllAttractionsMapActivity.this)
										.attractionId(item.getId()).start();
							}
						}
					}
				});
	}

	private void addMarkers(List<DestinationPOIItem> list) {
		// Without a map or a map view, no marker is drawn and the camera is not moved.
		if (mMapFagment.getMap() == null || mMapFagment.getView() == null)
			return;
		LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
		for (int i = 0; i < list.size(); i++) {
			// The try is per item: an unparsable coordinate string or any other exception skips
			// that item, and markers already added stay.
			try {
				DestinationPOIItem item = list.get(i);
				String lat = item.getLat();
				String lng = item.getLng();
				// An item missing either coordinate gets no marker and is left out of the bounds.
				if (lat == null || lng == null)
					continue;
				double latitude = Double.parseDouble(lat);
				double longitude = Double.parseDouble(lng);
				LatLng latlng = new LatLng(latitude, longitude);
				MarkerOptionsWrap mow = new MarkerOptionsWrap();
				MarkerOptions options = new MarkerOptions();
				options.position(latlng).title(item.getName());
				// A native map takes a bitmap resource icon, while a web map takes an icon path on
				// the wrapper.
				if (mMapFagment.getMap().isMapNative()) {
					options.icon(BitmapDescriptorFactory
							.fromResource(MapUtils.getMapMarkerIconRes(item
									.getType().toString(), item
									.getAttractionType(), false)));
				} else {
					mow.setWebIconPath(MapUtils.getMapGreenMarkerWebIconPath(
							item.getType().toString(),
							item.getAttractionType(), false));
				}
				mow.setOptions(options);
				// The bounds grow by each parsed point, so the camera later covers every placed
				// marker.
				boundBuilder.include(latlng);
				MarkerWrap mw = mMapFagment.getMap().addMarker(mow);
				mw.setInfoWindowClickable(true);
				mw.setTag(item);
			} catch (Exception e) {
			}
		}
		// build() throws when no point was included; the camera then stays where it is.
		final LatLngBounds bunds;
		try {
			bunds = boundBuilder.build();
		} catch (IllegalStateException e) {
			return;
		}
		if (mMapFagment.getMap().isMapNative()) {
			final View mapView = mMapFagment.getView();
			// A width of 0 means the view has not been laid out yet. Fitting bounds with padding
			// needs a size, so the move waits for the first global layout.
			if (mapView.getWidth() > 0) {
				// Fits the bounds with a padding of 100 around them.
				mMapFagment.getMap().moveCameraPosition(bunds, 100);
			} else {
				if (mapView.getViewTreeObserver().isAlive()) {
					mapView.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@SuppressLint("NewApi")
								@Override
								public void onGlobalLayout() {
									// Before Jelly Bean the removal method has the older name. The
									// listener removes itself so the camera moves only once.
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mapView.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									} else {
										mapView.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
									}
									mMapFagment
											.getMap()
											.moveCameraPosition(bunds, 100);
								}
							});
				}
			}
		} else {
			// A web map is centred on the bounds, then zoomed to a level computed from the view's
			// measured size.
			mMapFagment.getMap().moveCameraPosition(bunds.getCenter());
			float zoom = getBoundsZoomLevel(bunds);
			mMapFagment.getMap().setCameraZoomLevel(zoom);
		}
	}

	/**
	 * Falls back to zoom 12 when there is no fragment or view. Otherwise MapUtils derives the zoom
	 * from the measured width, height and bounds.
	 */
	private float getBoundsZoomLevel(LatLngBounds bounds) {
		float zoom;
		if (mMapFagment == null || mMapFagment.getView() == null) {
			zoom = 12;
		} else {
			int height = mMapFagment.getView().getMeasuredHeight();
			int width = mMapFagment.getView().getMeasuredWidth();
			zoom = MapUtils.getZoomLevelInSizeFromLatLngBunds(width, height,
					bounds);
		}
		return zoom;
	}

	private void loadData() {
		ObjectArrayRequest<DestinationPOIItem> req = WikiClient
				.getAttractionsListRequest(
						destinationId,
						new ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem>() {
							@Override
							public void onResponse(List<DestinationPOIItem> response) {
								// A null or empty response leaves the map untouched.
								if (response == null || response.size() == 0)
									return;

								addMarkers(response);
							}
						}, new ObjectArrayRequest.RequestErrorListener<DestinationPOIItem>() {
							@Override
							public void onRequestError(VolleyError error,
									boolean cacheDelivered) {
								// Shows the Volley error message whether or not cached data was
								// delivered.
								Toast.makeText(getApplicationContext(),
										error.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						});
		// The tag includes the destination id, so each destination's request carries its own label
		// in the queue.
		WikiClient.addToRequestQueue(req, "get attraction nearby: "
				+ destinationId);
	}
}
