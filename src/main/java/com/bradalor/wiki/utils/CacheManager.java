/*
 * Hands out files in one media folder under the image cache directory, through a single
 * process-wide instance. getInstance builds that instance once from the application context, so a
 * passed Activity is never kept alive by it. getMediaFile creates the folder on demand, while
 * isMediaFileExist only checks and never creates it.
 */
package com.bradalor.wiki.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Store of the app's own media files (blurred headers, tip images), in the "media" folder of
 * the image cache folder; files are named by getDefaultFileNameGenerator().
 */
public class CacheManager {

	private static CacheManager sInstance;

	private final File mMediaDir;

	private CacheManager(Context context) {
		mMediaDir = new File(StorageUtils.getDefaultCacheDir(context), "media");
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CacheManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public static FileNameGenerator getDefaultFileNameGenerator() {
		return ImageLoaderUtils.getDefaultFileNameGenerator();
	}

	/**
	 * The file for this name; the folder is made if missing, the file itself need not exist.
	 */
	public File getMediaFile(String fileName) {
		if (!mMediaDir.isDirectory()) {
			mMediaDir.mkdirs();
		}
		return new File(mMediaDir, fileName);
	}

	public boolean isMediaFileExist(String fileName) {
		// isFile is false both for a missing file and for a directory of that name.
		return new File(mMediaDir, fileName).isFile();
	}
}
