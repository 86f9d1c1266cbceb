/*
 * Frame that plays a frame-by-frame loading animation. FrameProgressbar_ inflates
 * layout_frame_progress into it, binds image, and then calls init.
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

@EViewGroup(R.layout.layout_frame_progress)
public class FrameProgressbar extends FrameLayout {

	public FrameProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FrameProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameProgressbar(Context context) {
		super(context);
	}

	@ViewById(R.id.frame_progressbar_img)
	ImageView image;

	@AfterViews
	void init() {
		// The layout's image must hold an AnimationDrawable, or this cast throws. Playback starts
		// as soon as the views are bound.
		AnimationDrawable ad = (AnimationDrawable) image.getDrawable();
		ad.start();
	}
}
