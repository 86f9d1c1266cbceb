/*
 * Displays a plan's locations on a map above a horizontal list of numbered stops, with a row of
 * distances between consecutive stops. It opens either on an overview of all days or, for a
 * one-day plan, directly on day 0. The previous and next buttons step dayIndex, clear the map and
 * redraw that day's markers and route, then refill the list and the distance row. nodeToMarkers
 * links each location to its marker, so a list tap can center the map and open the marker's info
 * window. Tapping an info window opens attraction detail. The native map draws in onResume; the
 * web map draws after onMapLoaded.
 */
package com.bradalor.wiki.destination;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalor.android.map.MapFragment;
import com.bradalor.android.map.model.MarkerOptionsWrap;
import com.bradalor.android.map.model.MarkerWrap;
import com.bradalor.android.map.model.OnInfoWindowWrapClickListener;
import com.bradalor.android.map.model.OnMarkerWrapClickListener;
import com.bradalor.android.map.model.PolylineWrap;
import com.bradalor.wiki.AttractionDetailActivity_;
import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AbstractListAdapter;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.model.DestinationPlanNoteLocation;
import com.bradalor.wiki.utils.LatLngUtils;
import com.bradalor.wiki.utils.MapUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@SuppressLint("InflateParams")
@EActivity(R.layout.act_destination_plan_map_layout)
public class DestinationPlanMapActivity extends BaseBackActivity implements View.OnClickListener{

	/**
	 * Full location list across all days; each entry carries its dayIndex and a candidate flag
	 * that keeps it out of the numbered list and the route.
	 */
	@Extra("locations")
	ArrayList<DestinationPlanNoteLocation> locations = new ArrayList<DestinationPlanNoteLocation>() ;
	@Extra("daysCount")
	int daysCount ;
	@ViewById(R.id.plan_map_node_list)
	HListView mListView ;
	@FragmentById(R.id.map)
	MapFragment mapFragment;
	/**
	 * -1 means the all-days overview; the first press of next moves it to 0. setTitle indexes an
	 * array with it, so it is only called once it is 0 or more.
	 */
	int dayIndex = -1 ;
	@ViewById(R.id.prev_day_btn)
	TextView prevDayBtn ;
	@ViewById(R.id.next_day_btn)
	TextView nextDayBtn ;
	PlanNodeAdapter mAdapter ;
	/**
	 * Pixels. It stays 0 if the theme does not resolve actionBarSize, and it is used to reduce the
	 * height for the web map zoom.
	 */
	int actionBarHeight = 0;
	
	PolylineWrap polyLineWrap ;
	@ViewById(R.id.plan_map_distance_scroller)
	HorizontalScrollView mScrollView ;
	@ViewById(R.id.plan_map_distance_list_container)
	LinearLayout mDistanceContainer ;
	
	/**
	 * Written by addMarkers for each location that has coordinates; the list click handler shows a
	 * toast when a location has no entry.
	 */
	HashMap<DestinationPlanNoteLocation, MarkerWrap> nodeToMarkers = new HashMap<DestinationPlanNoteLocation, MarkerWrap>();
	/**
	 * Null until the first addMarkers call; onResume uses null to mean nothing has been drawn yet.
	 */
	ArrayList<MarkerWrap> markers ;
	
	
	@AfterViews
	void init(){
		TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
		// The bottom list holds only non-candidate locations; each item's number is its list
		// position plus one.
		ArrayList<DestinationPlanNoteLocation> bottomListLocations = new ArrayList<DestinationPlanNoteLocation>();
		for(DestinationPlanNoteLocation location : locations){
			if(!location.candidate){
				bottomListLocations.add(location);
			}
		}
		
		mListView.setDividerWidth(getResources().getDimensionPixelSize(R.dimen.trip_photo_ass_photo_divider_width));
		
		prevDayBtn.setVisibility(View.GONE);
		prevDayBtn.setOnClickListener(this);
		nextDayBtn.setOnClickListener(this);
		
		// Consuming every touch stops the user from scrolling the distance row. It moves only
		// through setScrollX from the list's onScroll, which keeps it aligned with the list.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mapFragment.getMap().setZoomControlsEnabled(false);
		mapFragment.getMap().setUseDefaultLocationFirst(false);
		
		mapFragment.getMap().setOnMarkerClickListener(new OnMarkerWrapClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}

			@Override
			public void onMarkerWrapClick(MarkerWrap mw) {
				mapFragment.getMap().showInfoWindow(mw);
				
			}
		});
		
		mapFragment.getMap().setOnInfoWindowClickListener(new OnInfoWindowWrapClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				onWebInfoWindowClicked(mapFragment.getMap().getMarkerWrap(marker));
			}
			@Override
			public void onWebInfoWindowClicked(MarkerWrap mw) {
				// Hotels are made non-clickable in addMarkers. The tag check guards the cast
				// below.
				if(mw!=null&&mw.isInfoWindowClickable()&&(mw.getTag() instanceof DestinationPlanNoteLocation )){
					DestinationPlanNoteLocation location = (DestinationPlanNoteLocation) mw.getTag();
					toPOIDetail(location.id,location.name,location.type,location.attractionType);
				}
			}
		});
		 
		// A one-day plan starts on day 0 with neither day button shown. Otherwise it starts on the
		// overview, with the next button labelled as the first day.
		if(daysCount == 1){
			nextDayBtn.setVisibility(View.GONE);
			dayIndex = 0 ;
			setTitle();
		}else{
			nextDayBtn.setVisibility(View.VISIBLE);
			nextDayBtn.setText(R.string.destination_plan_first_day);
			getActionBar().setTitle(R.string.plan_map_overview);
		}
		mAdapter = new PlanNodeAdapter(DestinationPlanMapActivity.this,bottomListLocations);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Bounds check before getItem, since the click position comes from the list view.
				if(mListView.getAdapter()!=null&&position >=0 && position<mListView.getAdapter().getCount()){
					DestinationPlanNoteLocation node = (DestinationPlanNoteLocation) mListView.getAdapter().getItem(position);
					if (nodeToMarkers.get(node)!= null) {
						MarkerWrap mw = nodeToMarkers.get(node);
						mapFragment.getMap().moveCameraPosition(mw.getPosition());
						mapFragment.getMap().showInfoWindow(mw);
					}else{
						Toast.makeText(DestinationPlanMapActivity.this, R.string.plan_map_node_no_latlng, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// The web map needs to be loaded before drawing; the native map draws in onResume instead.
		if(!mapFragment.getMap().isMapNative()){
			mapFragment.getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					showAllDaysData();
				}
			});
		}
		mListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Copies the list's estimated scroll offset onto the distance row so each distance
				// stays under the gap it measures.
				int x = getScrollX() ;
				mScrollView.setScrollX(x);
			}
		});
		
		// Built from the adapter's contents, i.e. the non-candidate locations.
		applyDistance();
	}
	
	@SuppressLint("InflateParams")
	private void applyDistance() {
		mDistanceContainer .removeAllViews();
		List<DestinationPlanNoteLocation> nodes = mAdapter.getContents() ;
		if(nodes!=null){
			// One item for each gap between neighbours: n nodes give n-1 items, and 0 or 1 node
			// gives none. An item is added even when no distance is computed, so positions stay
			// aligned with the gaps.
			for(int i = 0 ; i < nodes.size() -1 ; i++){
				DestinationPlanNoteLocation current = nodes.get(i);
				DestinationPlanNoteLocation next = nodes.get(i+1);
				View v = this.getLayoutInflater().inflate(R.layout.plan_map_distance_item, null);
				v.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.plan_map_distance_item_size), LinearLayout.LayoutParams.WRAP_CONTENT));
				// A value of exactly 0 in any of the four coordinates counts as missing, and that
				// item's text is left as the layout sets it.
				if(current.lat!=0&&current.lng!=0&&next.lat!=0&&next.lng!=0){
					//有经纬度 做距离计算
					double distance = LatLngUtils.gps2m(current.lat, current.lng, next.lat, next.lng) / 1000.0;
					TextView distanceTV = (TextView)v.findViewById(R.id.plan_map_distance_item_text);
		            distanceTV.setText(getString(R.string.around_poi_distance, distance));
		            
				}
				mDistanceContainer.addView(v);
			}
		}
	}
	
	 /**
	  * Estimates the horizontal offset assuming equal item widths. E.g. first visible position 2,
	  * child width 100, divider 10 and left -30 give 30 + 200 + 20 = 250.
	  */
	 public int getScrollX() {  
	        int scrollX = 0 ; 
	        View c = mListView.getChildAt(0);  
	        if (c != null) {  
	            int firstVisiblePosition = mListView.getFirstVisiblePosition();  
	            int left = c.getLeft();  
	            scrollX = -left + c.getWidth()*firstVisiblePosition+mListView.getDividerWidth()*firstVisiblePosition ;
	        }  
	        return scrollX;  
	    } 
	/**
	 * The native map draws all days on the first resume and keeps what it shows across later ones
	 * (markers is null until the first draw). The web map waits for onMapLoaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mapFragment.getMap().isMapNative() && markers == null){
			showAllDaysData();
		}
	}
	
	
	/**
	 * Only the id is used; name, type and attractionType are not passed on.
	 */
	private void toPOIDetail(long id,String name,DestinationPOIItem.DestinationPOIType type,String attractionType) {
		AttractionDetailActivity_.intent(this).attractionId(id).start();
		
	}

	private void showAllDaysData(){
		addMarkers(locations);
	}
	/**
	 * Appends to markers and nodeToMarkers rather than replacing them. It draws markers for the
	 * given list, a polyline through the non-candidate coordinates in list order, and moves the
	 * camera to fit all included points.
	 */
	private void addMarkers(ArrayList<DestinationPlanNoteLocation> list) {
		if(markers == null){
			markers = new ArrayList<MarkerWrap>();
		}
		PolylineOptions options = new PolylineOptions();
		options.color(0xFFF1685E);
		// Width is 2 dip on the native map and 2 raw pixels on the web map.
		options.width(TypedValue.applyDimension(mapFragment.getMap().isMapNative()?TypedValue.COMPLEX_UNIT_DIP:TypedValue.COMPLEX_UNIT_PX, 2, getResources().getDisplayMetrics()));
		LatLngBounds.Builder builder = LatLngBounds.builder();
		// Counts only numbered markers, so numbers start at 1 and skip candidates and locations
		// without coordinates.
		int index =  0 ;
		for(int i = 0 ; i < list.size() ; i++){
			DestinationPlanNoteLocation location = list.get(i);
			// A location is skipped only when both lat and lng are 0; the distance row is
			// stricter.
			if(location.lat!=0||location.lng!=0){
				LatLng latlng = new LatLng(location.lat, location.lng);
				builder.include(latlng);
				if(!location.candidate){
					options.add(latlng);
				}
				MarkerOptionsWrap mow = new MarkerOptionsWrap();
				MarkerOptions markerOptions = new MarkerOptions();
				if(mapFragment.getMap().isMapNative()){
					if(location.candidate){
						markerOptions.icon(BitmapDescriptorFactory.fromResource(MapUtils.getMapMarkerIconRes(location.type.toString(),location.attractionType,false)));
					}else{
						index++;
						Bitmap bm = MapUtils.getBitMapMarker(getResources(), R.drawable.icon_map_red_digit, Integer.toString(index));
						markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bm));
					}
				}else{
					if(location.candidate){
						mow.setWebIconPath(MapUtils.getMapGreenMarkerWebIconPath(location.type.toString(),location.attractionType, false));
					}else{
						index++;
						mow.setWebIconPath(MapUtils.getWebMarker(String.valueOf(index)));
					}
				}
				markerOptions.position(latlng);
				markerOptions.title(location.name);
				mow.setOptions(markerOptions);
				MarkerWrap mw = mapFragment.getMap().addMarker(mow);
				// Hotel markers still open an info window, but tapping it does nothing.
				mw.setInfoWindowClickable((location.type!=DestinationPOIItem.DestinationPOIType.Hotel));
				mw.setTag(location);
				nodeToMarkers.put(location, mw);
				
				markers.add(mw);
			}
		}
		// If no location had coordinates, build throws; the catch skips the camera move and the
		// polyline is still added below.
		try{
			final LatLngBounds bounds = builder.build() ;
			if(bounds!=null){
				if(mapFragment.getMap().isMapNative()){
					final View mapView = mapFragment.getView();
			        // Fitting the native camera to bounds needs a laid-out view. If its width is
			        // still 0, it waits for the next global layout, removes the listener so this
			        // runs once, then moves with padding 100.
			        if (mapView.getWidth() > 0) {
			        	mapFragment.getMap().moveCameraPosition(bounds, 100);
			        } else {
			            if (mapView.getViewTreeObserver().isAlive()) {
			                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			                    @SuppressWarnings("deprecation")
			                    @SuppressLint("NewApi") 
								@Override
			                    public void onGlobalLayout() {
			                        // Before API 16 the removal method has the older name.
			                        if (Build.VERSION.SDK_INT < 16) {
			                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			                        } else {
			                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			                        }
			                        mapFragment.getMap().moveCameraPosition(bounds, 100);
			                    }
			                });
			            }
			        }
				}else{
					// The web map gets a zoom computed from the screen size less two action bar
					// heights, then is centered on the bounds.
					int width = getResources().getDisplayMetrics().widthPixels;
					int height = getResources().getDisplayMetrics().heightPixels - actionBarHeight*2;
					float zoomLevel = MapUtils.getZoomLevelInSizeFromLatLngBunds(width, height, bounds);
					mapFragment.getMap().moveCameraPosition(bounds.getCenter());
					mapFragment.getMap().setCameraZoomLevel(zoomLevel);
				}
				
			}
		}catch (Exception e) {
			//JUST CATCH
		}
		polyLineWrap = mapFragment.getMap().addPolyline(options);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_day_btn:
			showPrevPlan();
			break;
		case R.id.next_day_btn:
			showNextDayPlan();
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * From day 0 the decrement gives -1, which is reset to 0 without redrawing, so the overview
	 * cannot be reached again.
	 */
	private void showPrevPlan() {
		dayIndex-- ;
		if(dayIndex<0){
			dayIndex = 0 ;
		}else{
			dayChanged(dayIndex);
			clearMap();
			addCurrentDayPlan(dayIndex);
		}
	}

	/**
	 * From the overview (-1) this goes to day 0. On the last day it clamps to daysCount - 1 and
	 * redraws nothing.
	 */
	private void showNextDayPlan() {
		dayIndex ++ ;
		if(dayIndex>=daysCount){
			dayIndex = daysCount - 1 ;
		}else{
			dayChanged(dayIndex);
			clearMap();
			addCurrentDayPlan(dayIndex);
		}
	}
	
	/**
	 * On the first day the next button's text changes from the first-day label to the next-day
	 * label. With daysCount 2, day 1 shows only the previous button.
	 */
	private void dayChanged(int day) {
		setTitle();
		if(day == 0){
			prevDayBtn.setVisibility(View.GONE);
			nextDayBtn.setVisibility(View.VISIBLE);
			nextDayBtn.setText(R.string.next_day);
		}else if(dayIndex == daysCount-1){
			prevDayBtn.setVisibility(View.VISIBLE);
			nextDayBtn.setVisibility(View.GONE);
		}else{
			prevDayBtn.setVisibility(View.VISIBLE);
			nextDayBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only the map's drawn objects are removed; markers stays non-null, so onResume does not
	 * redraw the overview.
	 */
	private void clearMap() {
		mapFragment.getMap().clear();
		
	}


	/**
	 * The map gets all of the day's locations, including candidates; the list gets only
	 * non-candidates. The list and the distance row are then reset to their start.
	 */
	private void addCurrentDayPlan(int dayIndex) {
		ArrayList<DestinationPlanNoteLocation> maplist = new ArrayList<DestinationPlanNoteLocation>();
		ArrayList<DestinationPlanNoteLocation> bottomlist = new ArrayList<DestinationPlanNoteLocation>();
		for(DestinationPlanNoteLocation location : locations){
			if(dayIndex == location.dayIndex){
				maplist.add(location);
				if(!location.candidate){
					bottomlist.add(location);
				}
			}
		}
		addMarkers(maplist);
		mAdapter.setContents(bottomlist);
		mAdapter.notifyDataSetChanged();
		applyDistance();
		mListView.setSelection(0);
		mScrollView.setScrollX(0);
		
	}
	/**
	 * Fills the title format with the number_array entry at dayIndex, which must be 0 or more and
	 * within the array.
	 */
	private void setTitle() {
		String title = getResources().getString(R.string.plan_map_title);
		String[] array = getResources().getStringArray(R.array.number_array);
		getActionBar().setTitle(String.format(title, array[dayIndex]));
	}
	 
	/**
	 * Shows each stop as a fixed square of plan_map_item_size, labelled with its position plus one
	 * and its name.
	 */
	public static class PlanNodeAdapter extends AbstractListAdapter<DestinationPlanNoteLocation>{
		DecimalFormat format = new DecimalFormat("00");
		int size ;

		public PlanNodeAdapter(Context context,
				List<DestinationPlanNoteLocation> content) {
			super(context, content);
			size = mContext.getResources().getDimensionPixelSize(R.dimen.plan_map_item_size) ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			// Inflates and sizes a view only when no recycled one is given; recycled views reuse
			// their Holder from the tag.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.plan_map_node_item, null);
				holder = new Holder();
				holder.position = (TextView) convertView.findViewById(R.id.pan_map_item_position);
				holder.name = (TextView) convertView.findViewById(R.id.pan_map_item_name);
				AbsHListView.LayoutParams lp = new AbsHListView.LayoutParams(size, size);
				convertView.setLayoutParams(lp);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			DestinationPlanNoteLocation item = getItem(position);
			holder.position.setText(String.valueOf(position+1));
			holder.name.setText(item.name);
			return convertView;
		}
		static class Holder {
			TextView name,position ;
		}
	}

}
