// Stand-in for Google Play services Maps (com.google.android.gms.maps.MapView): a view that shows its GoogleMap.
// Plain background (no tiles), polylines drawn in their colour and width, each marker a child image view tagged
// with its Marker, the open info window a child text view (the marker's title) tagged INFO_WINDOW_TAG, and "+"/"-"
// zoom buttons while the zoom controls are enabled. Tapping a marker view, the info window or the bare map goes
// to the GoogleMap as the real map's touch handling does. The map counts as loaded after its first layout.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {

	/** Tag of the info window view. */
	public static final String INFO_WINDOW_TAG = "info_window";

	private static final int LAND_COLOR = 0xFFEAE6DA;
	private static final int DEFAULT_MARKER_COLOR = 0xFFE53935;

	private final GoogleMap map;
	private final Map<Marker, ImageView> markerViews = new IdentityHashMap<Marker, ImageView>();
	private final TextView infoWindow;
	private final LinearLayout zoomControls;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;
	private boolean loadPosted;

	private final Runnable loadedRunnable = new Runnable() {
		@Override
		public void run() {
			loaded = true;
			map.onMapLoaded();
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setBackgroundColor(LAND_COLOR);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		map = new GoogleMap(this);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onMapTapped();
			}
		});

		infoWindow = new TextView(context);
		infoWindow.setTag(INFO_WINDOW_TAG);
		infoWindow.setTextColor(0xFF212121);
		infoWindow.setMaxWidth(dp(220));
		int pad = dp(8);
		infoWindow.setPadding(pad, pad / 2, pad, pad / 2);
		GradientDrawable bubble = new GradientDrawable();
		bubble.setColor(0xFFFFFFFF);
		bubble.setStroke(dp(1), 0xFF9E9E9E);
		bubble.setCornerRadius(dp(4));
		infoWindow.setBackgroundDrawable(bubble);
		infoWindow.setVisibility(View.GONE);
		infoWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Marker marker = map.infoWindowMarker();
				if (marker != null) {
					map.onInfoWindowTapped(marker);
				}
			}
		});

		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.HORIZONTAL);
		zoomControls.addView(zoomButton(context, "+", CameraUpdateFactory.zoomIn()));
		zoomControls.addView(zoomButton(context, "-", CameraUpdateFactory.zoomOut()));
		addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public GoogleMap getMap() {
		return map;
	}

	/**
	 * These lifecycle methods are empty because this view needs none of them, whereas the real
	 * MapView only shows a map once onCreate and the other lifecycle calls are forwarded to it
	 * from its activity or fragment.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		removeCallbacks(loadedRunnable);
	}

	boolean isLoaded() {
		return loaded;
	}

	void showZoomControls(boolean shown) {
		zoomControls.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/** Brings the marker views and the info window in line with the map and redraws. */
	void onMapChanged() {
		List<Marker> markers = map.markers();
		for (Marker marker : new ArrayList<Marker>(markerViews.keySet())) {
			if (!markers.contains(marker)) {
				removeView(markerViews.remove(marker));
			}
		}
		for (final Marker marker : markers) {
			if (!markerViews.containsKey(marker)) {
				ImageView markerView = new ImageView(getContext());
				if (marker.getIcon() != null) {
					markerView.setImageDrawable(marker.getIcon().loadDrawable(getContext()));
				} else {
					GradientDrawable pin = new GradientDrawable();
					pin.setShape(GradientDrawable.OVAL);
					pin.setColor(DEFAULT_MARKER_COLOR);
					pin.setSize(dp(20), dp(20));
					markerView.setImageDrawable(pin);
				}
				markerView.setTag(marker);
				markerView.setContentDescription(marker.getTitle());
				markerView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						map.onMarkerTapped(marker);
					}
				});
				markerViews.put(marker, markerView);
				// below the info window and the zoom buttons
				addView(markerView, getChildCount() - 2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		Marker shown = map.infoWindowMarker();
		if (shown != null) {
			// Only the title is shown here, whereas the real default info window also shows the
			// marker's snippet under the title.
			infoWindow.setText(shown.getTitle());
			infoWindow.setVisibility(View.VISIBLE);
		} else {
			infoWindow.setVisibility(View.GONE);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		map.onSizeKnown();
		for (Map.Entry<Marker, ImageView> entry : markerViews.entrySet()) {
			// anchored at the middle of the image's bottom edge
			PointF p = map.toScreenLocation(entry.getKey().getPosition());
			View v = entry.getValue();
			int l = Math.round(p.x) - v.getMeasuredWidth() / 2;
			int t = Math.round(p.y) - v.getMeasuredHeight();
			v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
		}
		Marker shown = map.infoWindowMarker();
		if (shown != null && markerViews.containsKey(shown)) {
			View anchor = markerViews.get(shown);
			int l = (anchor.getLeft() + anchor.getRight()) / 2 - infoWindow.getMeasuredWidth() / 2;
			int t = anchor.getTop() - infoWindow.getMeasuredHeight();
			infoWindow.layout(l, t, l + infoWindow.getMeasuredWidth(), t + infoWindow.getMeasuredHeight());
		}
		if (!loadPosted) {
			loadPosted = true;
			post(loadedRunnable);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Polyline line : map.polylines()) {
			linePaint.setColor(line.getColor());
			linePaint.setStrokeWidth(line.getWidth());
			PointF previous = null;
			for (LatLng point : line.getPoints()) {
				PointF p = map.toScreenLocation(point);
				if (previous != null) {
					canvas.drawLine(previous.x, previous.y, p.x, p.y, linePaint);
				}
				previous = p;
			}
		}
	}

	private Button zoomButton(Context context, String text, final CameraUpdate update) {
		Button button = new Button(context);
		button.setText(text);
		button.setMinWidth(dp(40));
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.moveCamera(update);
			}
		});
		return button;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
