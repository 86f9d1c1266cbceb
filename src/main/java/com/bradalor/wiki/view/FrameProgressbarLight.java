/*
 * Lighter variant of the loading frame. FrameProgressbarLight_ inflates
 * layout_frame_progress_light, fills image, and then calls init.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradalor.wiki.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_frame_progress_light)
public class FrameProgressbarLight extends FrameLayout {

	public FrameProgressbarLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FrameProgressbarLight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameProgressbarLight(Context context) {
		super(context);
	}

	@ViewById(R.id.frame_progressbar_img)
	ImageView image;

	@AfterViews
	void init() {
		// Throws if the image's drawable is not an AnimationDrawable. Otherwise the animation
		// starts right after binding, with no other call needed.
		AnimationDrawable ad = (AnimationDrawable) image.getDrawable();
		ad.start();
	}
}
