// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.LatLngBounds): a lat/lng rectangle,
// built from points; longitudes may cross the 180th meridian (west > east).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		// Unlike the real constructor, this accepts a southwest latitude above the northeast one
		// instead of throwing IllegalArgumentException.
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static Builder builder() {
		return new Builder();
	}

	/** Latitude midpoint; longitude midpoint across the meridian when the bounds cross it. */
	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2.0;
		double west = southwest.longitude;
		double east = northeast.longitude;
		double lng = west <= east ? (west + east) / 2.0 : (west + east + 360.0) / 2.0;
		return new LatLng(lat, lng);
	}

	static boolean containsLongitude(double west, double east, double lng) {
		return west <= east ? west <= lng && lng <= east : west <= lng || lng <= east;
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	public static final class Builder {
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN;
		private double east = Double.NaN;

		public Builder() {
		}

		/** Widens the bounds to hold the point, on the side that adds the least longitude. */
		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double lng = point.longitude;
			if (Double.isNaN(west)) {
				west = lng;
				east = lng;
			} else if (!containsLongitude(west, east, lng)) {
				double toWest = ((west - lng) % 360.0 + 360.0) % 360.0;
				double toEast = ((lng - east) % 360.0 + 360.0) % 360.0;
				if (toWest < toEast) {
					west = lng;
				} else {
					east = lng;
				}
			}
			return this;
		}

		/** Throws IllegalStateException when no point was included. */
		public LatLngBounds build() {
			if (Double.isNaN(west)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
