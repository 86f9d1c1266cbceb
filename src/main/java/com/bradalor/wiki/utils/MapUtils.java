/*
 * Maps a POI type and an attraction type to one pin kind through getPinKind. That kind then
 * becomes either a drawable id for the native map or a file URL under the app's raw resources for
 * the web map; the web names rely on raw files named after the lowercased enum constants.
 * getBitMapMarker writes a label onto a mutable copy of a drawable. The zoom method projects the
 * bounds with Web Mercator, takes per axis the largest whole zoom that fits, and uses the smaller
 * of the two.
 */
package com.bradalor.wiki.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.DestinationPOIItem.DestinationPOIType;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Marker icons by POI type (green pins, a drawable for the Google map or a raw file path for the web map),
 * the numbered route marker, and the zoom at which a bounds fits a map of a given size.
 */
public class MapUtils {

	/** The zoom a caller gets when the map has no size yet. */
	public static final float DEFAULT_ZOOM_LEVEL = 12f;
	/**
	 * Also caps a bounds of zero size: a fraction of 0 makes the zoom infinite, and this limit
	 * brings it down to 21.
	 */
	public static final float MAX_ZOOM_LEVEL = 21f;

	private static final String WEB_ICON_DIR = "file:///android_res/raw/";

	/**
	 * The green pin of a POI: poiType is a DestinationPOIType name; for an Attraction the attraction type
	 * (restaurant, shopping, transport, activity, else sight) picks the pin, as on the detail screen.
	 * isCustomPoi asks for the custom-place pin, which only the web map has.
	 */
	public static int getMapMarkerIconRes(String poiType, String attractionType, boolean isCustomPoi) {
		switch (getPinKind(poiType, attractionType)) {
		case FOOD:
			return R.drawable.food_pingreen;
		case HOTEL:
			return R.drawable.hotel_pingreen;
		case ENTERTAINMENT:
			return R.drawable.entertainment_pingreen;
		case SHOPPING:
			return R.drawable.shopping_pingreen;
		case TRAFFIC:
			return R.drawable.traffic_pingreen;
		default:
			return R.drawable.scenery_pingreen;
		}
	}

	/** The same pin for the web map, as the path of its raw file. */
	public static String getMapGreenMarkerWebIconPath(String poiType, String attractionType, boolean isCustomPoi) {
		if (isCustomPoi) {
			return WEB_ICON_DIR + "custompoi_pingreen_web.png";
		}
		return WEB_ICON_DIR + getPinKind(poiType, attractionType).name().toLowerCase() + "_pingreen_web.png";
	}

	/** The web map's numbered marker: its icon path with the number as the label. */
	public static String getWebMarker(String label) {
		// The number travels as a query string on the file URL; label "3" gives
		// "...icon_map_digit_web.png?label=3".
		return WEB_ICON_DIR + "icon_map_digit_web.png?label=" + label;
	}

	/** The drawable with the text written in white across its middle (the numbered route marker). */
	public static Bitmap getBitMapMarker(Resources res, int drawableRes, String text) {
		// The decoded resource may be immutable, and a Canvas can only draw into a mutable bitmap,
		// hence the ARGB_8888 copy.
		Bitmap marker = BitmapFactory.decodeResource(res, drawableRes).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(marker);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// The size is the smaller of half the height and a per-character share of 90% of the
		// width. Example: a 60 x 80 marker with "12" gives min(40, 60 * 0.9 / 2 * 1.6 = 43.2),
		// which is 40. Math.max(1, ...) keeps an empty label from dividing by zero.
		paint.setTextSize(Math.min(marker.getHeight() * 0.5f, marker.getWidth() * 0.9f / Math.max(1, text.length()) * 1.6f));
		// ascent is negative, so subtracting the mean of descent and ascent centres the glyphs'
		// vertical extent on the middle of the marker rather than sitting the baseline there.
		float baseline = marker.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(text, marker.getWidth() / 2f, baseline, paint);
		return marker;
	}

	/**
	 * The largest whole zoom (Google scale: the world is 256 dp wide at zoom 0, Mercator) at which the bounds
	 * fit in width x height pixels, at most MAX_ZOOM_LEVEL (a single point gets that); DEFAULT_ZOOM_LEVEL when
	 * the size is not known (0).
	 */
	public static float getZoomLevelInSizeFromLatLngBunds(int width, int height, LatLngBounds bounds) {
		if (width <= 0 || height <= 0) {
			return DEFAULT_ZOOM_LEVEL;
		}
		// Pixels are turned into dp because the 256-unit world width is in dp. The system display
		// density is used, not the density of any particular context.
		float density = Resources.getSystem().getDisplayMetrics().density;
		// The southwest corner lies lower on the map, so its Mercator y is larger and this
		// difference is the positive height fraction.
		double latFraction = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
		double lngDiff = bounds.northeast.longitude - bounds.southwest.longitude;
		// A bounds that crosses the antimeridian has east < west, and adding 360 gives the wrapped
		// width. Example: west 170 and east -170 give -340 + 360 = 20 degrees, a fraction of about
		// 0.0556.
		double lngFraction = (lngDiff < 0 ? lngDiff + 360 : lngDiff) / 360;
		double latZoom = zoomToFit(height / density, latFraction);
		double lngZoom = zoomToFit(width / density, lngFraction);
		return (float) Math.min(Math.min(latZoom, lngZoom), MAX_ZOOM_LEVEL);
	}

	private static double zoomToFit(double mapDp, double fraction) {
		// Solves 256 * 2^z * fraction <= mapDp for z and rounds down. Example: 360 dp and a
		// fraction of 0.0556 give 360 / 256 / 0.0556 ≈ 25.3, log2 ≈ 4.66, so zoom 4.
		return Math.floor(Math.log(mapDp / 256 / fraction) / Math.log(2));
	}

	/** Latitude as a fraction of the world map's height, 0 at the top. */
	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		// This is the inverse Gudermannian of the latitude. Clamping it to ±π limits the result to
		// the Web Mercator edge, about ±85.05°, and keeps the poles finite: latitude 90 gives 0,
		// and latitude 0 gives 0.5.
		double y = Math.log((1 + sin) / (1 - sin)) / 2;
		return 0.5 - Math.max(-Math.PI, Math.min(Math.PI, y)) / (2 * Math.PI);
	}

	private enum PinKind {
		SCENERY, FOOD, ENTERTAINMENT, HOTEL, SHOPPING, TRAFFIC
	}

	private static PinKind getPinKind(String poiType, String attractionType) {
		switch (DestinationPOIType.getEnumFromString(poiType)) {
		case Restaurant:
			return PinKind.FOOD;
		case Hotel:
			return PinKind.HOTEL;
		case Activity:
			return PinKind.ENTERTAINMENT;
		default:
			// Calling equalsIgnoreCase on the constant lets a null attractionType fall through to
			// SCENERY.
			if ("restaurant".equalsIgnoreCase(attractionType)) {
				return PinKind.FOOD;
			} else if ("shopping".equalsIgnoreCase(attractionType)) {
				return PinKind.SHOPPING;
			} else if ("transport".equalsIgnoreCase(attractionType)) {
				return PinKind.TRAFFIC;
			} else if ("activity".equalsIgnoreCase(attractionType)) {
				return PinKind.ENTERTAINMENT;
			}
			return PinKind.SCENERY;
		}
	}
}
