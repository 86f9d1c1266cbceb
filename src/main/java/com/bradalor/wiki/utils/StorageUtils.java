/*
 * Points at the image loader library's own cache directory, so the app's media folder and the
 * loader's disk cache share one root.
 */
package com.bradalor.wiki.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

	/**
	 * The image cache folder: the image loader's disk cache (set up in WikiApplication), the
	 * offline images and what "clear cache" empties. It is the loader's own cache directory, so
	 * files written under ImageLoaderUtils.getDefaultFileNameGenerator() names are found by it.
	 */
	public static File getDefaultCacheDir(Context context) {
		// The fully qualified name is needed because this class has the same simple name,
		// StorageUtils, as the library's class.
		return com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
	}
}
