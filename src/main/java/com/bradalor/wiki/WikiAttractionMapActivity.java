/*
 * Shows a wiki section's places on a map. After the map reports it has loaded, and a one-second
 * delay, it adds markers for the section's attractions, or for its hotels when there are none, and
 * then fits the camera to them. Tapping a clickable info window stores that marker's tagged object
 * in currentSelectObject and clicks the more button, which opens a context menu. The menu opens
 * the attraction detail screen, a hotel page, or an external map app for that object. The
 * hasAttraction flag chooses both which list is drawn and which menu entry is offered.
 */
package com.bradalor.wiki;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bradalor.android.map.MapFragment;
import com.bradalor.android.map.model.MarkerOptionsWrap;
import com.bradalor.android.map.model.MarkerWrap;
import com.bradalor.android.map.model.OnInfoWindowWrapClickListener;
import com.bradalor.android.map.model.OnMarkerWrapClickListener;
import com.bradalor.wiki.model.Attraction;
import com.bradalor.wiki.model.Hotel;
import com.bradalor.wiki.model.MapObjectInterface;
import com.bradalor.wiki.model.WikiSection;
import com.bradalor.wiki.utils.MapUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_destination_map_layout)
public class WikiAttractionMapActivity extends BaseBackActivity {
	/**
	 * Injected from the launching intent's "wikiSection" extra; init reads its title and lists
	 * without a null check, so the intent must carry it.
	 */
	@Extra("wikiSection")
	WikiSection wikiSection;
	MapFragment mMapFagment;
	
	@ViewById(R.id.morebutton)
	ImageButton morebutton;
	
	/**
	 * Milliseconds between the map-loaded callback and placing markers.
	 */
	private static final  int mapLoadDelayedTime = 1000;
	/**
	 * Stays false until the delayed runnable runs, so a menu opened before then offers the hotel
	 * entry.
	 */
	boolean hasAttraction = false;
	@AfterViews
	void init() {
		mMapFagment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		
		getActionBar().setTitle(wikiSection.getTitle());
		mMapFagment.getMap().setUseDefaultLocationFirst(false);
		
		mMapFagment.getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				// mhandler is a field initialised at construction, so it already exists when this
				// callback fires.
				mhandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						// An empty or null attraction list gives false, e.g. size 0 leads to the
						// hotel markers instead.
						hasAttraction = wikiSection.getAttractions()!=null && wikiSection.getAttractions().size()>0;
						if(hasAttraction) {
							addMarkers(wikiSection.getAttractions());
						} else {
							addHotelMarkers(wikiSection.getHotels());
						}
					}
				}, mapLoadDelayedTime);
			}
		});
		mMapFagment.getMap().setOnMarkerClickListener(new OnMarkerWrapClickListener() {
			
			@Override
			public void onMarkerWrapClick(MarkerWrap mw) {
				mMapFagment.getMap().showInfoWindow(mw);
			}
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returns false so this listener does not report the native click as consumed.
				return false;
			}
		});
		mMapFagment.getMap().setOnInfoWindowClickListener(new OnInfoWindowWrapClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Maps the native marker to its wrapper and reuses the web-map path below, which
				// ignores a null wrapper.
				onWebInfoWindowClicked(mMapFagment.getMap().getMarkerWrap(marker));
			}

			@Override
			public void onWebInfoWindowClicked(MarkerWrap mw) {
				if(mw!=null && mw.isInfoWindowClickable()) {
					// Both marker builders mark every added marker clickable and tag it with its
					// Attraction or Hotel, which is cast here to the shared interface.
					currentSelectObject = (MapObjectInterface) mw.getTag();
					// Runs the @Click handler, which opens the context menu for the selected
					// object.
					morebutton.performClick();
				}
			}
		});

		
		// Registration lets openContextMenu on this button build the menu through
		// onCreateContextMenu.
		registerForContextMenu(morebutton);
	}

	@Click(R.id.morebutton)
	void onDownloadClicked() {
		openContextMenu(morebutton);
	}
	/**
	 * Null until an info window has been clicked.
	 */
	MapObjectInterface currentSelectObject;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Exactly one action entry is added, matching the kind of markers drawn, followed by the
		// map-app entry.
		if(hasAttraction) {
			menu.add(0, R.id.view_poi_homepage, 0, R.string.view_poi_homepage);
		} else {
			menu.add(0, R.id.view_book_hotel, 0, R.string.view_book_hotel);
		}
		
		menu.add(0, R.id.location_on_map, 0, R.string.location_on_map);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.view_poi_homepage:{
			if(currentSelectObject!=null) {
				AttractionDetailActivity_.intent(this).attractionId(currentSelectObject.getId()).start();
			}
		}
		break;
		case R.id.location_on_map:{
			try {
				// Builds a geo URI with the selection's coordinates and name, e.g. lat 48.85, lng
				// 2.35, name X gives geo:0,0?q=48.85,2.35(X); if starting it throws, for example
				// when no app handles it, a toast is shown.
				Intent intent = new Intent(Intent.ACTION_VIEW, 
					    Uri.parse("geo:0,0?q=" + currentSelectObject.getLat() 
					    + "," + currentSelectObject.getLng() 
					    + "(" + currentSelectObject.getName() + ")"));
					startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_map_service, Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case R.id.view_book_hotel:{
			if(currentSelectObject!=null) {
				// The hotel page URL ends with the selected object's id.
				String url = "http://travelguide.example/hotels/"+ currentSelectObject.getId();
				CustomerWebActivity_.intent(this).url(url).start();
			}
		}
		break;
		default:

			break;
		}
		// Every item id, known or not, is reported as handled.
		return true;
	}
	
	/**
	 * Adds one marker per attraction with coordinates and fits the camera; entries lacking lat or
	 * lng are skipped, while any exception, such as a NumberFormatException from an unparsable
	 * coordinate, ends the method and keeps the markers already added without moving the camera.
	 */
	private void addMarkers(List<Attraction> list) {
		if (mMapFagment.getMap() == null || mMapFagment.getView() == null || list == null) {
			return;
		}

		LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
		final int totalCount = list.size();
		for (int i = 0; i < totalCount; i++) {
			try {
				Attraction attraction = list.get(i);
				String lat = attraction.getLat();
				String lng  = attraction.getLng(); 
				if(lat ==null || lng ==null){
					continue;
				}
				double latD = Double.parseDouble(lat);
				double lngD = Double.parseDouble(lng);
				LatLng position = new LatLng(latD, lngD);
				MarkerOptionsWrap options = new MarkerOptionsWrap();
				MarkerOptions mo =  new MarkerOptions();
				mo.position(position).title(attraction.getName());
				// Native maps take a drawable icon on the options; web maps take an icon path on
				// the wrapper instead.
				if(mMapFagment.getMap().isMapNative()) {
					mo.icon(BitmapDescriptorFactory.fromResource(MapUtils.getMapMarkerIconRes(Attraction.getDefaultType().toString(), attraction.getAttractioType(),false)));
				}else {
					options.setWebIconPath(MapUtils.getMapGreenMarkerWebIconPath(Attraction.getDefaultType().toString(), attraction.getAttractioType(), false));
				}
				options.setOptions(mo);
				// Only placed positions enter the bounds.
				boundBuilder.include(position);
				
				MarkerWrap mw  = mMapFagment.getMap().addMarker(options);
				mw.setInfoWindowClickable(true);
				mw.setTag(attraction);
				// totalCount is the list size including skipped entries, so the info window opens
				// automatically only when the list holds exactly one item.
				if(totalCount==1) {
					mMapFagment.getMap().showInfoWindow(mw);
				}
			} catch (Exception e) {
				return;
			}
		}
		// build() needs at least one included position and throws when every entry was skipped;
		// the camera then stays where it is.
		final LatLngBounds bunds;
		try {
			bunds = boundBuilder.build();
		} catch (IllegalStateException e) {
			return;
		}
		
		// Move the camera only once the map view has been laid out
		if(mMapFagment.getMap().isMapNative()) {	//Native
			final View mapView = mMapFagment.getView();
			// A non-zero width means the view is already laid out and the bounds with 100 padding
			// can be applied now.
			if(mapView.getWidth() > 0) {
				mMapFagment.getMap().moveCameraPosition(bunds, 100);
				// A single item uses the fixed close-up zoom; several use a zoom computed from the
				// bounds and the view size.
				final float zoomLevel = totalCount==1? getBoundsBestZoomLevel():getBoundsZoomLevel(bunds);
				mMapFagment.getMap().setCameraZoomLevel(zoomLevel);
				
			} else if(mapView.getViewTreeObserver().isAlive()) {
				// Otherwise wait for the next layout pass, removing the listener first so the
				// camera is moved only once.
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Before Jelly Bean the removal method has the older name.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						mMapFagment.getMap().moveCameraPosition(bunds, 100);
						final float zoomLevel = totalCount==1? getBoundsBestZoomLevel():getBoundsZoomLevel(bunds);
						mMapFagment.getMap().setCameraZoomLevel(zoomLevel);
						
					}
				});
			}
		} else {
			// The web map is centred on the bounds and then zoomed, without padding or waiting for
			// layout.
			mMapFagment.getMap().moveCameraPosition(bunds.getCenter());
			final float zoomLevel = totalCount==1? getBoundsBestZoomLevel():getBoundsZoomLevel(bunds);
			mMapFagment.getMap().setCameraZoomLevel(zoomLevel);
		}
	}
	/**
	 * Same flow as addMarkers, but each Hotel passes its default type as both type arguments when
	 * choosing the icon.
	 */
	private void addHotelMarkers(List<Hotel> list) {
		if (mMapFagment.getMap() == null || mMapFagment.getView() == null || list == null) {
			return;
		}

		LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
		final int totalCount = list.size();
		for (int i = 0; i < totalCount; i++) {
			try {
				Hotel hotel = list.get(i);
				String lat = hotel.getLat();
				String lng  = hotel.getLng(); 
				if(lat ==null || lng ==null){
					continue;
				}
				double latD = Double.parseDouble(lat);
				double lngD = Double.parseDouble(lng);
				LatLng position = new LatLng(latD, lngD);
				MarkerOptionsWrap options = new MarkerOptionsWrap();
				MarkerOptions mo =  new MarkerOptions();
				mo.position(position).title(hotel.getName());
				if(mMapFagment.getMap().isMapNative()) {
					mo.icon(BitmapDescriptorFactory.fromResource(MapUtils.getMapMarkerIconRes(Hotel.getDefaultType(), hotel.getDefaultType(),false)));
				}else {
					options.setWebIconPath(MapUtils.getMapGreenMarkerWebIconPath(Hotel.getDefaultType(), hotel.getDefaultType(), false));
				}
				options.setOptions(mo);
				boundBuilder.include(position);
				
				MarkerWrap mw  = mMapFagment.getMap().addMarker(options);
				mw.setInfoWindowClickable(true);
				mw.setTag(hotel);
				if(totalCount==1) {
					mMapFagment.getMap().showInfoWindow(mw);
				}
			} catch (Exception e) {
				return;
			}
		}
		final LatLngBounds bunds;
		try {
			bunds = boundBuilder.build();
		} catch (IllegalStateException e) {
			return;
		}
		
		// Move the camera only once the map view has been laid out
		if(mMapFagment.getMap().isMapNative()) {	//Native
			final View mapView = mMapFagment.getView();
			if(mapView.getWidth() > 0) {
				mMapFagment.getMap().moveCameraPosition(bunds, 100);
				final float zoomLevel = totalCount==1? getBoundsBestZoomLevel():getBoundsZoomLevel(bunds);
				mMapFagment.getMap().setCameraZoomLevel(zoomLevel);
				
			} else if(mapView.getViewTreeObserver().isAlive()) {
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						mMapFagment.getMap().moveCameraPosition(bunds, 100);
						final float zoomLevel = totalCount==1? getBoundsBestZoomLevel():getBoundsZoomLevel(bunds);
						mMapFagment.getMap().setCameraZoomLevel(zoomLevel);
						
					}
				});
			}
		} else {
			mMapFagment.getMap().moveCameraPosition(bunds.getCenter());
			final float zoomLevel = totalCount==1? getBoundsBestZoomLevel():getBoundsZoomLevel(bunds);
			mMapFagment.getMap().setCameraZoomLevel(zoomLevel);
		}
	}
	
	  /**
	   * Created during construction, so it posts to the looper of the thread that built the
	   * activity.
	   */
	  Handler mhandler = new Handler();
	/**
	 * Falls back to 12 when the fragment or its view is missing; otherwise asks MapUtils for a
	 * zoom that fits the bounds into the measured width and height.
	 */
	private float getBoundsZoomLevel(LatLngBounds bounds) {
		float zoomLevel = 12.0f;
		if(mMapFagment!=null && mMapFagment.getView()!=null) {
			final int h = mMapFagment.getView().getMeasuredHeight();
			final int w = mMapFagment.getView().getMeasuredWidth();
			zoomLevel = MapUtils.getZoomLevelInSizeFromLatLngBunds(w, h, bounds);
		}
		return zoomLevel;
	} 

	/**
	 * Returns 16 when the map view exists and 12 otherwise.
	 */
	private float getBoundsBestZoomLevel(){
		float zoomLevel = 12.0f;
		if(mMapFagment!=null && mMapFagment.getView()!=null) {
			zoomLevel = 16f;
		}
		return zoomLevel;
	}
}
