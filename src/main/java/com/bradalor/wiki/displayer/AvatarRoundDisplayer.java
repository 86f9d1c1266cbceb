/*
 * Draws each loaded bitmap as a circle of a fixed size, using a shader that scales the image so
 * its shorter side fills the circle and centres it. The image view gets the result wrapped in a
 * BitmapDrawable.
 */
package com.bradalor.wiki.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows an avatar as a circle of the given size in pixels, cut from the centre of the image.
 */
public class AvatarRoundDisplayer implements BitmapDisplayer {

	private final Context mContext;
	private final int mSize;

	public AvatarRoundDisplayer(Context context, int size) {
		// Keeps the application context, so holding this displayer never holds an activity.
		mContext = context.getApplicationContext();
		mSize = size;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new BitmapDrawable(mContext.getResources(), round(bitmap)));
	}

	private Bitmap round(Bitmap source) {
		// A size of zero or less falls back to the source's shorter side, so the circle is as wide
		// as the image's narrow edge.
		int size = mSize > 0 ? mSize : Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// CLAMP would repeat edge pixels, but after the centre crop the circle never reaches past
		// the scaled image.
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Example: a 200x100 source with size 50 gives scale 50/100 = 0.5, so the image is drawn
		// at 100x50.
		float scale = (float) size / Math.min(source.getWidth(), source.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Continuing the example, x moves by (50 - 100) / 2 = -25 and y by (50 - 50) / 2 = 0,
		// which cuts the same width off each side.
		matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// Only pixels inside the circle are painted. The corners of the ARGB_8888 output stay
		// transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
