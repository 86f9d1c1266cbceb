/*
 * Keeps one app-wide instance that knows the album folder, which sits under the public Pictures
 * directory and is named by the app's label. createImageFile makes the folder on demand and
 * creates the file in it. After a file is written, galleryAddPic broadcasts a media scan so that
 * the gallery lists it.
 */
package com.bradalor.wiki.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The app's album: a folder named after the app in the shared Pictures folder.
 */
public class AlbumManager {

	private static AlbumManager sInstance;

	private final Context mContext;
	private final File mAlbumDir;

	private AlbumManager(Context context) {
		mContext = context;
		mAlbumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
	}

	public static synchronized AlbumManager getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept so that the singleton does not hold on to an
			// activity.
			sInstance = new AlbumManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public boolean imageFileExist(String name) {
		return new File(mAlbumDir, name).isFile();
	}

	/**
	 * A new empty file of this name in the album; the album folder is made if missing.
	 */
	public File createImageFile(String name) throws IOException {
		if (!mAlbumDir.isDirectory() && !mAlbumDir.mkdirs()) {
			throw new IOException("cannot create " + mAlbumDir);
		}
		File file = new File(mAlbumDir, name);
		// If the file already exists, createNewFile returns false and that existing file is
		// returned unchanged.
		file.createNewFile();
		return file;
	}

	/**
	 * Asks the media scanner to add the file to the gallery.
	 */
	public void galleryAddPic(File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		mContext.sendBroadcast(intent);
	}
}
