package com.bradalor.wiki.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bradalor.wiki.R;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable photo with a progress bar over it, as one image-loader target (see
 * ProgressableImageView). The generated ProgressablePhotoView_ inflates the layout and fills in the
 * two views; create that class.
 */
@EViewGroup(R.layout.layout_progressable_photoview)
public class ProgressablePhotoView extends FrameLayout implements ImageProgress {

	@ViewById(R.id.progressablePhotoView_progress)
	ProgressBar progressBar;

	@ViewById(R.id.progressablePhotoView_photo)
	PhotoView imageView;

	public ProgressablePhotoView(Context context) {
		super(context);
	}

	public ProgressablePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressablePhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public PhotoView getImageView() {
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
		return imageView == null ? ViewScaleType.FIT_INSIDE : ViewScaleType.fromImageView(imageView);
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
