/*
 * Wraps the Universal Image Loader singleton in displayPic overloads that differ only in which
 * display options they set; every overload builds its options through options() and then calls
 * displayImage. The overloads that take an ImageProgress go through one variant that wraps the
 * caller's listener, so the progress bar shows when loading starts and hides on failure,
 * completion or cancel. One shared file-name generator is kept so the loader's disk cache and
 * CacheManager name files the same way. The loader must be initialised before any displayPic call.
 */
package com.bradalor.wiki.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bradalor.wiki.view.ImageProgress;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shortcuts over the image loader (initialised in WikiApplication). In every overload the two
 * first flags say whether the image is kept in the memory cache and in the disk cache; the third,
 * where present, whether the view is cleared (or shows the stub) before loading.
 */
public class ImageLoaderUtils {

	/**
	 * Created once when the class loads, so every caller that asks for it gets the same instance
	 * and the same name for a given URI.
	 */
	private static final FileNameGenerator sFileNameGenerator = DefaultConfigurationFactory
			.createFileNameGenerator();

	/**
	 * Names the disk cache files; WikiApplication gives it to the image loader's disk cache.
	 */
	public static FileNameGenerator getDefaultFileNameGenerator() {
		return sFileNameGenerator;
	}

	public static boolean isHttpPath(String path) {
		return path != null && (path.startsWith("http://") || path.startsWith("https://"));
	}

	/**
	 * Stub 0 means no placeholder image; the view is not reset, and the library's default bitmap
	 * config and displayer apply.
	 */
	public static void displayPic(String uri, ImageView imageView, boolean cacheInMemory,
			boolean cacheOnDisk, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView,
				options(cacheInMemory, cacheOnDisk, 0, false, null, null), listener);
	}

	/**
	 * Passes no config and no displayer, so the library defaults apply and the view is not reset
	 * before loading.
	 */
	public static void displayPic(String uri, ImageProgress imageProgress, boolean cacheInMemory,
			boolean cacheOnDisk, ImageLoadingListener listener) {
		displayPic(uri, imageProgress, cacheInMemory, cacheOnDisk, false, null, null, listener);
	}

	/**
	 * No listener is passed here, so the caller hears nothing about the result of the load.
	 */
	public static void displayPic(String uri, ImageView imageView, boolean cacheInMemory,
			boolean cacheOnDisk, int stubRes, BitmapDisplayer displayer) {
		ImageLoader.getInstance().displayImage(uri, imageView,
				options(cacheInMemory, cacheOnDisk, stubRes, false, null, displayer));
	}

	public static void displayPic(String uri, ImageView imageView, boolean cacheInMemory,
			boolean cacheOnDisk, boolean resetViewBeforeLoading, Bitmap.Config config,
			BitmapDisplayer displayer, ImageLoadingListener listener) {
		// Resolves to the nine-argument ImageView overload with stub 0, so no placeholder image is
		// shown.
		displayPic(uri, imageView, cacheInMemory, cacheOnDisk, 0, resetViewBeforeLoading, config,
				displayer, listener);
	}

	/**
	 * Shows the target's progress view while the image loads and hides it when loading ends.
	 */
	public static void displayPic(String uri, final ImageProgress imageProgress,
			boolean cacheInMemory, boolean cacheOnDisk, boolean resetViewBeforeLoading,
			Bitmap.Config config, BitmapDisplayer displayer, final ImageLoadingListener listener) {
		// The ImageProgress frame itself is the loader's target rather than its inner image view,
		// and the caller's listener may be null, which each callback checks.
		ImageLoader.getInstance().displayImage(uri, imageProgress,
				options(cacheInMemory, cacheOnDisk, 0, resetViewBeforeLoading, config, displayer),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Progress visibility is set before the caller's callback runs in all four
						// events, so a caller that changes the visibility inside its callback has
						// the last word.
						setProgressVisibility(imageProgress, View.VISIBLE);
						if (listener != null) {
							listener.onLoadingStarted(imageUri, view);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						setProgressVisibility(imageProgress, View.GONE);
						if (listener != null) {
							listener.onLoadingFailed(imageUri, view, failReason);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						setProgressVisibility(imageProgress, View.GONE);
						if (listener != null) {
							listener.onLoadingComplete(imageUri, view, loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setProgressVisibility(imageProgress, View.GONE);
						if (listener != null) {
							listener.onLoadingCancelled(imageUri, view);
						}
					}
				});
	}

	public static void displayPic(String uri, ImageView imageView, boolean cacheInMemory,
			boolean cacheOnDisk, int stubRes, boolean resetViewBeforeLoading, Bitmap.Config config,
			BitmapDisplayer displayer, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView,
				options(cacheInMemory, cacheOnDisk, stubRes, resetViewBeforeLoading, config, displayer),
				listener);
	}

	/**
	 * A target with no progress bar is accepted; the visibility change is then skipped.
	 */
	private static void setProgressVisibility(ImageProgress imageProgress, int visibility) {
		View progress = imageProgress.getProgressBar();
		if (progress != null) {
			progress.setVisibility(visibility);
		}
	}

	/**
	 * resetViewBeforeLoading is always set, while the stub, config and displayer are set only when
	 * given. Example: a nonzero stubRes shows that drawable while loading, for an empty URI and on
	 * failure; stubRes 0 leaves all three at the library defaults.
	 */
	private static DisplayImageOptions options(boolean cacheInMemory, boolean cacheOnDisk,
			int stubRes, boolean resetViewBeforeLoading, Bitmap.Config config,
			BitmapDisplayer displayer) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
				.resetViewBeforeLoading(resetViewBeforeLoading);
		// 0 serves as "no stub", because valid resource ids are never 0.
		if (stubRes != 0) {
			builder.showImageOnLoading(stubRes).showImageForEmptyUri(stubRes).showImageOnFail(stubRes);
		}
		if (config != null) {
			builder.bitmapConfig(config);
		}
		if (displayer != null) {
			builder.displayer(displayer);
		}
		return builder.build();
	}
}
