/*
 * Computes the distance in metres between two latitude and longitude pairs, on a spherical Earth
 * of mean radius.
 */
package com.bradalor.wiki.utils;

/** Distances between GPS points. */
public class LatLngUtils {

	private static final double EARTH_RADIUS_M = 6371008.8;

	/** Great-circle (haversine) distance in metres between two points given in degrees. */
	public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dPhi = phi2 - phi1;
		double dLambda = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		// Clamping sqrt(a) to 1 keeps asin inside its domain when rounding pushes a just past 1
		// for nearly antipodal points. Example: one degree of longitude along the equator gives
		// about 111195 m.
		return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
