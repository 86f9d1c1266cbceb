/*
 * Helpers for saving, decoding, cropping and JPEG-compressing bitmaps; none of them keeps state.
 */
package com.bradalor.wiki.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

	/**
	 * Writes the bitmap as a JPEG; with recycle the bitmap is recycled afterwards. Returns whether
	 * the file was written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, boolean recycle) {
		boolean saved = false;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.isDirectory()) {
				// If this fails, FileOutputStream throws and the method returns false.
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				// Quality 90 of 100. The result is false when compress fails, even though no
				// exception was thrown.
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			saved = false;
		}
		// The bitmap is recycled whether or not the save worked, so the caller must not use it
		// afterwards.
		if (recycle) {
			bitmap.recycle();
		}
		return saved;
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, boolean recycle) {
		return saveBitmap(bitmap, new File(path), recycle);
	}

	/**
	 * Null for null, empty or undecodable data.
	 */
	public static Bitmap bytes2Bitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * The centred square of the bitmap; with recycleSrc the source is recycled if a new bitmap
	 * was made.
	 */
	public static Bitmap cropSquare(Bitmap bitmap, boolean recycleSrc) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		// Example: a 400x300 bitmap gives side 300, and the crop starts at (50, 0).
		Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
		// createBitmap may hand back the source itself when the crop covers the whole bitmap, and
		// recycling it then would ruin the result.
		if (recycleSrc && square != bitmap) {
			bitmap.recycle();
		}
		return square;
	}

	public static byte[] compressToByteArrayByQuality(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
