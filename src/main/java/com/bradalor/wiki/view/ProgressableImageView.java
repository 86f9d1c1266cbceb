package com.bradalor.wiki.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bradalor.wiki.R;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * An image with a progress bar over it, as one image-loader target: the loader puts its image into
 * imageView, and ImageLoaderUtils shows the progress bar while it loads. The generated
 * ProgressableImageView_ inflates the layout and fills in the two views; create that class.
 * getId() answers a number of its own for each instance, as the loader needs to tell its targets
 * apart, so a RelativeLayout sibling cannot be placed relative to this view by its id.
 */
@EViewGroup(R.layout.layout_progressable_imageview)
public class ProgressableImageView extends FrameLayout implements ImageProgress {

	@ViewById(R.id.progressableImageView_progress)
	ProgressBar progressBar;

	@ViewById(R.id.progressableImageView_image)
	ImageView imageView;

	public ProgressableImageView(Context context) {
		super(context);
	}

	public ProgressableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public View getProgressBar() {
		return progressBar;
	}

	@Override
	public int getId() {
		return System.identityHashCode(this);
	}

	@Override
	public ViewScaleType getScaleType() {
		return imageView == null ? ViewScaleType.CROP : ViewScaleType.fromImageView(imageView);
	}

	@Override
	public View getWrappedView() {
		return this;
	}

	@Override
	public boolean isCollected() {
		return false;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
		return true;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		return true;
	}
}
