/*
 * Ties the progress-over-image base to a plain ImageView and gives the image loader the CROP scale
 * type from every constructor, so pictures loaded into it are sized to cover the whole view, with
 * edges cut off, rather than to fit inside it.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bradalor.wiki.R;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.androidannotations.annotations.EViewGroup;

/**
 * An image with a progress bar over it, as one image-loader target (see AbstractProgressableView).
 * The generated ProgressableImageView_ inflates the layout and fills in progressBar
 * (R.id.progressableImageView_progress) and imageView (R.id.progressableImageView_image); create
 * that class.
 */
@EViewGroup(R.layout.layout_progressable_imageview)
public class ProgressableImageView extends AbstractProgressableView<ImageView> {

	/**
	 * All three constructors pass the same scale type, so the view loads the same way whether it
	 * is built in code or inflated.
	 */
	public ProgressableImageView(Context context) {
		super(context, ViewScaleType.CROP);
	}

	public ProgressableImageView(Context context, AttributeSet attrs) {
		super(context, attrs, ViewScaleType.CROP);
	}

	public ProgressableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, ViewScaleType.CROP);
	}
}
