/*
 * Inflates a layout holding a Google MapView, passes the fragment's lifecycle calls on to that
 * view, and hands the view's GoogleMap to one MapWrapper that lives as long as the fragment. Each
 * new view attaches its new map to the same wrapper.
 */
package com.bradalor.android.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradalor.wiki.R;
import com.google.android.gms.maps.MapView;

/**
 * A fragment showing one map (layout fragment_map: a Google MapView, native_map, in map_container). Its
 * {@link #getMap()} exists from construction, so a screen can set it up right after setContentView.
 */
public class MapFragment extends Fragment {

	private final MapWrapper map = new MapWrapper();
	private MapView mapView;

	public MapFragment() {
	}

	public MapWrapper getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		mapView = (MapView) view.findViewById(R.id.native_map);
		// The MapView needs its own onCreate before its map is fetched.
		mapView.onCreate(savedInstanceState);
		map.attach(mapView.getMap());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Destroyed with the view rather than the fragment, because a recreated view makes a new
		// MapView and attaches again.
		mapView.onDestroy();
		super.onDestroyView();
	}
}
