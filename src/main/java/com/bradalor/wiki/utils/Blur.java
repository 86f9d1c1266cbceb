/*
 * Blurs a bitmap by running three passes of a horizontal, then vertical, box blur over an int
 * pixel array; repeated box blurs come close to a Gaussian. fastblur copies the pixels out, calls
 * boxBlur with row or column strides, and writes the pixels back.
 */
package com.bradalor.wiki.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Fast approximate Gaussian blur: three box blurs over the rows, then over the columns.
 */
public class Blur {

	/**
	 * Blurs src with the given radius in pixels. With canReuseInBitmap the result is written
	 * into src (if it is mutable), else into a copy. Null for a radius below 1.
	 */
	public static Bitmap fastblur(Context context, Bitmap src, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return null;
		}
		Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src
				: src.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Each pass uses a third of the radius, at least 1: radius 9 gives 3, and radius 2 gives
		// 1.
		int r = Math.max(1, radius / 3);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, tmp, w, h, r, 1, w);
			// For columns, len is the height and lines is the width; pixels are w apart, and the
			// result lands back in pixels.
			boxBlur(tmp, pixels, h, w, r, w, 1);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box blur of each line of src into dst. A line has len pixels step apart; lines start
	 * lineStep apart; there are lines of them. Edges repeat the border pixel.
	 */
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[start + clamp(i, len) * step];
				// >>> keeps alpha positive; the other channels are masked to 0-255.
				a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				// Slides the window: the pixel leaving at i - r is subtracted and the one entering
				// at i + r + 1 is added, so each output takes constant work.
				int out = src[start + clamp(i - r, len) * step];
				int in = src[start + clamp(i + r + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
