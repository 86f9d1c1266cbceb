// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Marker): a marker on the map,
// made by GoogleMap.addMarker; its info window is opened and closed through the map that holds it.
package com.google.android.gms.maps.model;

public final class Marker {

	/** The map side of a marker (the stand-in's GoogleMap implements it). */
	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);
	}

	private final Host host;
	private final String id;
	/**
	 * Kept, not copied: later changes to these options show in the getters, unlike a Maps SDK
	 * marker, which keeps its own state.
	 */
	private final MarkerOptions options;

	public Marker(Host host, String id, MarkerOptions options) {
		this.host = host;
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	/** The image the map draws for this marker (null: the default marker). */
	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return host.isInfoWindowShown(this);
	}
}
