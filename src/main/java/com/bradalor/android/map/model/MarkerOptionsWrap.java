/*
 * A plain holder of two values that a screen fills before calling MapWrapper.addMarker, which
 * hands only the Google options to the map.
 */
package com.bradalor.android.map.model;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * What a screen gives the map for one marker: the Google Maps options (position, title, icon) and, for the
 * web map, the path of the marker's icon.
 */
public class MarkerOptionsWrap {

	/**
	 * Null until setOptions is called.
	 */
	private MarkerOptions options;
	private String webIconPath;

	public MarkerOptionsWrap() {
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public void setOptions(MarkerOptions options) {
		this.options = options;
	}

	public String getWebIconPath() {
		return webIconPath;
	}

	public void setWebIconPath(String webIconPath) {
		this.webIconPath = webIconPath;
	}
}
