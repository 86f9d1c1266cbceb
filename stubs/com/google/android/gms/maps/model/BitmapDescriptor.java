// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.BitmapDescriptor): a marker image,
// from a drawable resource or a bitmap (see BitmapDescriptorFactory).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** Used by the stand-in MapView to draw the marker. */
	public Drawable loadDrawable(Context context) {
		if (bitmap != null) {
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return context.getResources().getDrawable(resourceId);
	}
}
