package com.bradalor.wiki.view;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image-loader target that also exposes the image view and a separate progress view.
 */
public interface ImageProgress extends ImageAware {
	/**
	 * Get the ImageView that shows the image
	 * 
	 * @return image view
	 */
	public ImageView getImageView();
	/**
	 * Get a View that showing an progress value
	 * 
	 * @return progress view
	 */
	public View getProgressBar();
}
