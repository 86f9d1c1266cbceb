/*
 * Ties the progress-over-image base to a PhotoView and gives the image loader FIT_INSIDE from
 * every constructor, so the whole picture is decoded to fit within the view and nothing is cut off
 * before the user zooms.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bradalor.wiki.R;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.androidannotations.annotations.EViewGroup;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable photo with a progress bar over it, as one image-loader target (see
 * AbstractProgressableView). The generated ProgressablePhotoView_ inflates the layout and fills in
 * progressBar (R.id.progressablePhotoView_progress) and imageView (R.id.progressablePhotoView_photo);
 * create that class.
 */
@EViewGroup(R.layout.layout_progressable_photoview)
public class ProgressablePhotoView extends AbstractProgressableView<PhotoView> {

	/**
	 * Each constructor passes FIT_INSIDE, so the scale type does not depend on which one the
	 * inflater calls.
	 */
	public ProgressablePhotoView(Context context) {
		super(context, ViewScaleType.FIT_INSIDE);
	}

	public ProgressablePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs, ViewScaleType.FIT_INSIDE);
	}

	public ProgressablePhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, ViewScaleType.FIT_INSIDE);
	}
}
