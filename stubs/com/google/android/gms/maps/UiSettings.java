// Stand-in for Google Play services Maps (com.google.android.gms.maps.UiSettings): the map's zoom buttons.
package com.google.android.gms.maps;

public final class UiSettings {

	private final MapView view;
	private boolean zoomControlsEnabled = true;

	UiSettings(MapView view) {
		this.view = view;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		view.showZoomControls(enabled);
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
