/*
 * Joins a FrameLayout to the ImageProgress contract so the image loader can treat the whole frame
 * as its image target. The loader calls setImageDrawable and setImageBitmap, which forward to the
 * inner image view, while ImageLoaderUtils reads getProgressBar to toggle the bar. The
 * constructors never set progressBar or imageView: both are package-visible fields that stay null
 * until other code assigns them.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * An image view of type V with a progress bar over it, as one image-loader target: the loader puts
 * its image into imageView, and ImageLoaderUtils shows the progress bar while it loads. A subclass
 * names the layout; its generated _ class inflates it and fills in progressBar and imageView.
 * getId() answers a number of its own for each instance, as the loader needs to tell its targets
 * apart, so a RelativeLayout sibling cannot be placed relative to this view by its id.
 */
public abstract class AbstractProgressableView<V extends ImageView> extends FrameLayout implements ImageProgress {

	ProgressBar progressBar;

	V imageView;

	/** What getScaleType() answers before imageView is filled in. */
	private final ViewScaleType scaleTypeWithoutImage;

	public AbstractProgressableView(Context context, ViewScaleType scaleTypeWithoutImage) {
		super(context);
		this.scaleTypeWithoutImage = scaleTypeWithoutImage;
	}

	public AbstractProgressableView(Context context, AttributeSet attrs, ViewScaleType scaleTypeWithoutImage) {
		super(context, attrs);
		this.scaleTypeWithoutImage = scaleTypeWithoutImage;
	}

	public AbstractProgressableView(Context context, AttributeSet attrs, int defStyle, ViewScaleType scaleTypeWithoutImage) {
		super(context, attrs, defStyle);
		this.scaleTypeWithoutImage = scaleTypeWithoutImage;
	}

	@Override
	public V getImageView() {
		return imageView;
	}

	@Override
	public View getProgressBar() {
		return progressBar;
	}

	@Override
	public int getId() {
		// identityHashCode is fixed for the object's lifetime, and setId does not change what this
		// returns.
		return System.identityHashCode(this);
	}

	@Override
	public ViewScaleType getScaleType() {
		// fromImageView reduces the image view's scale type to the loader's two modes, fit inside
		// or crop.
		return imageView == null ? scaleTypeWithoutImage : ViewScaleType.fromImageView(imageView);
	}

	@Override
	public View getWrappedView() {
		return this;
	}

	@Override
	public boolean isCollected() {
		// The view is held directly, so it is never reported as collected and the loader never
		// skips a display for that reason.
		return false;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		// Requires imageView to be assigned; returning true tells the loader the image was shown.
		imageView.setImageDrawable(drawable);
		return true;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		return true;
	}
}
