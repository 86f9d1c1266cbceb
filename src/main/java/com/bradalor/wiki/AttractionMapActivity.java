/*
 * Shows an attraction, passed in as an extra, on a map fragment together with nearby points of
 * interest; the map may be native or web-based. Once the map reports it has loaded, getNearByPOIs
 * requests the nearby list. addMarkers then draws a marker for each point with usable coordinates,
 * opens the current attraction's info window and fits the camera to the points. Tapping an info
 * window opens the detail screen of any other point, and the menu can hand the attraction's
 * coordinates to an external map app.
 */
package com.bradalor.wiki;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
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
import com.bradalor.wiki.model.AttractionDetail;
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
public class AttractionMapActivity extends BaseBackActivity {

    /**
     * Must be non-null: init reads its name and getNearByPOIs its id without checking.
     */
    @Extra("attraction")
    AttractionDetail attraction;
    Handler mhandler = new Handler();
    MapFragment mMapFagment;
    @AfterViews
    void init() {
        mMapFagment = ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        getActionBar().setTitle(attraction.getCnName());
        mMapFagment.getMap().setUseDefaultLocationFirst(false);
        // Nearby points are requested only after the map reports it has loaded.
        mMapFagment.getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getNearByPOIs();
            }
        });
        mMapFagment.getMap().setOnMarkerClickListener(new OnMarkerWrapClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
            @Override
            public void onMarkerWrapClick(MarkerWrap mw) {
                mMapFagment.getMap().showInfoWindow(mw);
            }
        });
        mMapFagment.getMap().setOnInfoWindowClickListener(new OnInfoWindowWrapClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // A native info-window tap is resolved to its MarkerWrap and routed through the
                // handler the web map calls, so both map kinds take one path.
                onWebInfoWindowClicked(mMapFagment.getMap().getMarkerWrap(marker));
            }

            @Override
            public void onWebInfoWindowClicked(MarkerWrap mw) {
                if (mw != null && mw.isInfoWindowClickable()) {
                    if (mw.getTag() instanceof DestinationPOIItem) {
                        DestinationPOIItem poiItem = (DestinationPOIItem) mw.getTag();
                        // Tapping the current attraction's own window does nothing. Any other
                        // point opens its detail screen, and so does any point when the attraction
                        // id is 0.
                        if (attraction == null || attraction.getId() == 0 || attraction.getId() != poiItem.getId()) {
                            AttractionDetailActivity_.intent(AttractionMapActivity.this).attractionId(poiItem.getId()).start();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The navigation item is offered only when an attraction was passed in.
        if (attraction != null) {
            getMenuInflater().inflate(R.menu.destination_detail_map, menu);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_destination_detail_map_nav) {
            try {
                // A geo URI of 0,0 with the query lat,lng(name) asks a map app to show that
                // coordinate under the attraction's name. If no app handles it, startActivity
                // throws and a toast is shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + attraction.getLat() + "," + attraction.getLng() + "(" + attraction.getCnName() + ")"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_map_service, Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    private void addMarkers(List<DestinationPOIItem> list) {
        // Returns without drawing if the map or its view is gone.
        if (mMapFagment.getMap() == null || mMapFagment.getView() == null)
            return;

        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < list.size(); i++) {
            try {
                DestinationPOIItem item = list.get(i);
                String lat = item.getLat();
                String lng = item.getLng();
                // Points without coordinates are skipped. A coordinate that fails to parse, or any
                // other failure for one point, is swallowed by the catch below, so the remaining
                // points are still drawn.
                if (lat == null || lng == null)
                    continue;

                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lng);
                LatLng latlng = new LatLng(latitude, longitude);

                MarkerOptionsWrap mow = new MarkerOptionsWrap();

                MarkerOptions options = new MarkerOptions();
                options.position(latlng).title(item.getName());
                // A native map takes a bitmap resource for the icon and the web map takes an icon
                // path; MapUtils picks both from the point type and the attraction type.
                if (mMapFagment.getMap().isMapNative()) {
                    options.icon(BitmapDescriptorFactory.fromResource(MapUtils.getMapMarkerIconRes(item.getType().toString(), item.getAttractionType(), false)));
                } else {
                    mow.setWebIconPath(MapUtils.getMapGreenMarkerWebIconPath(item.getType().toString(), item.getAttractionType(), false));
                }
                mow.setOptions(options);
                // The point joins the bounds before addMarker, so it counts toward the camera fit
                // even if adding its marker then fails.
                boundBuilder.include(latlng);
                MarkerWrap mw = mMapFagment.getMap().addMarker(mow);
                mw.setInfoWindowClickable(true);
                mw.setTag(item);
                // Opens the info window of the point that is the attraction being viewed, unless
                // that id is 0.
                if (attraction != null && attraction.getId() != 0 && attraction.getId() == item.getId()) {
                    // show current attraction info window
                    mMapFagment.getMap().showInfoWindow(mw);
                }
            } catch(Exception e) {
            }
        }
        // build() throws when no point was included; the camera then stays where it is.
        final LatLngBounds bunds;
        try {
            bunds = boundBuilder.build();
        } catch (IllegalStateException e) {
            return;
        }
        // A native map fits the bounds with 100 padding only once its view has a width. If the
        // view is not laid out yet, a one-shot global layout listener removes itself and then
        // moves the camera; the removal method's name differs before Jelly Bean.
        if (mMapFagment.getMap().isMapNative()) {
            final View mapView = mMapFagment.getView();
            if (mapView.getWidth() > 0) {
                mMapFagment.getMap().moveCameraPosition(bunds, 100);
            } else {
                if (mapView.getViewTreeObserver().isAlive()) {
                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        @SuppressLint("NewApi")
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            mMapFagment.getMap().moveCameraPosition(bunds, 100);
                        }
                    });
                }
            }
        } else {
            // The web map is centered on the bounds' center, then zoomed to a level computed from
            // the map view's measured size.
            mMapFagment.getMap().moveCameraPosition(bunds.getCenter());
            float zoom = getBoundsZoomLevel(bunds);
            mMapFagment.getMap().setCameraZoomLevel(zoom);
        }
    }

    private float getBoundsZoomLevel(LatLngBounds bounds) {

        // Fallback zoom used when the fragment or its view is missing.
        float zoomLevel = 12;

        if (mMapFagment != null && mMapFagment.getView() != null) {
            int height = mMapFagment.getView().getMeasuredHeight();
            int width = mMapFagment.getView().getMeasuredWidth();
            zoomLevel = MapUtils.getZoomLevelInSizeFromLatLngBunds(width, height, bounds);
        }

        return zoomLevel;
    }

    private void getNearByPOIs() {
        ObjectArrayRequest<DestinationPOIItem> req = WikiClient.getAttractionNearbyListRequest(attraction.getId(), new ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem>() {
            @Override
            public void onResponse(final List<DestinationPOIItem> response) {
                // A null or empty list adds no markers and leaves the camera where it is.
                if (response != null && response.size() != 0) {
                    addMarkers(response);
                }
            }
        }, new ObjectArrayRequest.RequestErrorListener<DestinationPOIItem>() {
            @Override
            public void onRequestError(VolleyError error, boolean cacheDelivered) {
                // Every failure shows the error's message, whether or not cached data was
                // delivered.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        WikiClient.addToRequestQueue(req, "get attraction nearby: " + attraction.getId());

    }
}
