/*
 * Base activity for screens whose header image sits behind a list and slides up under the action
 * bar as the list scrolls, while a blurred copy of the image fades in. A subclass supplies the
 * list, header and blurred image view through the abstract getters and calls setupViews once they
 * exist. setupViews adds a placeholder row to the list, and its scroll listener moves the header
 * and sets the blurred view's alpha. loadHeaderImage shows the image and builds a blurred copy on
 * a background thread. It caches that copy on disk, so later loads read the file instead of
 * blurring again.
 */
package com.bradalor.wiki;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradalor.wiki.utils.ActivityUtils;
import com.bradalor.wiki.utils.BitmapUtils;
import com.bradalor.wiki.utils.Blur;
import com.bradalor.wiki.utils.CacheManager;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class BlurActionBarActivity extends BaseBackActivity {
	/**
	 * mActionBarHeight caches the theme's action bar size and is 0 until first resolved.
	 * mMinHeaderTranslation is the most negative header offset, which leaves one action bar height
	 * of the header visible.
	 */
	protected int mActionBarHeight;
	protected int mMinHeaderTranslation;

	protected View mHeader;
	protected View mPlaceHolderView;
	protected ListView mListView;

	protected Handler mHandler = new Handler();
	protected CacheManager mCacheManager;

	protected RectF mRect1 = new RectF();
	protected RectF mRect2 = new RectF();
	protected TypedValue mTypedValue = new TypedValue();
	protected AccelerateDecelerateInterpolator mSmoothInterpolator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadHeaderImage reads and writes blurred files through mCacheManager, so it must be set
		// here first.
		mCacheManager = CacheManager.getInstance(this);
		getActionBar().setDisplayShowTitleEnabled(false);
	}

	protected void setupViews() {
		// On devices with a smart bar, the content gets extra bottom padding of one action bar
		// height.
		if (ActivityUtils.hasSmartBar()) {
			View view = findViewById(android.R.id.content);
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + getActionBarHeight());
		}

		mListView = getListView();
		mHeader = getHeaderView();

		// Without a list or a header, neither the placeholder nor the scroll effect is set up.
		if (mListView == null || mHeader == null) {
			return;
		}

		mSmoothInterpolator = new AccelerateDecelerateInterpolator();

		mPlaceHolderView = getLayoutInflater().inflate(R.layout.trip_vertical_tf_header, null);
		// The placeholder is the list's first row, so list content starts below the header, and
		// scrolling past it is what moves the header.
		mListView.addHeaderView(mPlaceHolderView);

		// Runs after layout, when mHeader.getHeight() is known. Example: a 600px header with a
		// 150px action bar gives a 450px placeholder and an mMinHeaderTranslation of -450.
		mHeader.post(new Runnable() {

			@Override
			public void run() {
				int placeholderHeight = mHeader.getHeight() - getActionBarHeight();
				mPlaceHolderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, placeholderHeight));
				mMinHeaderTranslation = -mHeader.getHeight() + getActionBarHeight();
			}
		});

		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// getScrollY estimates how far the list has scrolled. The header follows it upward
				// until it reaches mMinHeaderTranslation and then stays docked.
				int scrollY = getScrollY();
				// sticky actionbar
				mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));

				// ratio runs from 0 with the header at rest to 1 when it is docked, and the
				// blurred alpha ends up as the interpolated ratio. Example: scrollY 225 with a
				// minimum of -450 gives ratio 0.5, interpolation 0.5 and alpha 0.5.
				float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
				float interpolation = clamp(1.0f - mSmoothInterpolator.getInterpolation(ratio), 0.0f, 1.0f);

				View v = getBluredImageView();
				if (v != null) {
					v.setAlpha(1.0f - interpolation);
				}
				
				// The list holds only this wrapper, so a listener set through
				// setOnListViewScrollListener still receives every event.
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		};
		mListView.setOnScrollListener(onScrollListener);
	}

	AbsListView.OnScrollListener mOnScrollListener;

	public void setOnListViewScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * Estimates the scroll distance in pixels as the first visible position times that row's
	 * height, plus the hidden top of that row, plus the placeholder height once it has scrolled
	 * off. Example: position 2, child height 100, top -30 and placeholder 450 give 30 + 200 + 450
	 * = 680. An empty list returns 0.
	 */
	public int getScrollY() {
		View c = mListView.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mPlaceHolderView.getHeight();
		}

		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	public int getActionBarHeight() {
		// Zero means not yet resolved; after that the resolved size is cached for later calls.
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}

		getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
		mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());

		return mActionBarHeight;
	}

	/**
	 * The second argument is the lower bound and the third the upper:
	 * clamp(1.5f, 0f, 1f) returns 1f.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

	protected abstract View getBluredImageView();

	protected abstract ListView getListView();

	protected abstract View getHeaderView();

	protected void loadHeaderImage(String url, final ImageView blurImageView, ImageView imageView, final ImageLoadingListener userListener) {
		// The blurred copy is cached under a file name generated from the URL plus a suffix, so it
		// never shares the original image's name.
		final String bluredUrl = url + "_blured";

		ImageLoadingListener listener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (userListener != null) {
					userListener.onLoadingStarted(imageUri, view);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (userListener != null) {
					userListener.onLoadingFailed(imageUri, view, failReason);
				}
			}

			@Override
			public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
				// A blur is only made when there is both a decoded image and a view to show it in.
				if (loadedImage != null && blurImageView != null) {
					final String bluredFileName = CacheManager.getDefaultFileNameGenerator().generate(bluredUrl);
					// When no blurred file exists yet, the image is blurred with radius 15 on a
					// new thread and saved to the media cache, then set and faded in on the UI
					// thread.
					if (!mCacheManager.isMediaFileExist(bluredFileName)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									final Bitmap newImg = Blur.fastblur(BlurActionBarActivity.this, loadedImage, 15, false);
									if (newImg != null) {
										String path = mCacheManager.getMediaFile(bluredFileName).getAbsolutePath();
										BitmapUtils.saveBitmap(newImg, path, false);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												blurImageView.setImageBitmap(newImg);
												Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
												blurImageView.startAnimation(anim);
											}
										});
									}
								} catch (OutOfMemoryError e) {
									System.gc();
								} catch (Exception e) {

								}
							}
						}).start();

					} else {
						// An existing blurred file is loaded through the image loader as a file
						// URI and set without animation.
						String path = mCacheManager.getMediaFile(bluredFileName).getAbsolutePath();
						ImageLoader.getInstance().loadImage("file://" + path, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
								blurImageView.setImageBitmap(loadedBitmap);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
				}
				// The caller's listener hears of completion whether or not a blur was started, so
				// the blurred image may arrive later.
				if (userListener != null) {
					userListener.onLoadingComplete(imageUri, view, loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (userListener != null) {
					userListener.onLoadingCancelled(imageUri, view);
				}
			}
		};

		// Decoded as RGB_565. The wrapping listener passes each event on to userListener when it
		// is not null.
		ImageLoaderUtils.displayPic(url, imageView, false, true, false, Bitmap.Config.RGB_565, null, listener);
	}
}
