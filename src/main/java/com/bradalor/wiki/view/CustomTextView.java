/*
 * Text view that requests the condensed light sans-serif family whichever constructor builds it.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		initTypeface();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface();
	}

	/**
	 * Failures are caught and ignored, which leaves the default typeface in place.
	 */
	void initTypeface() {
		try {
			Typeface face = Typeface.create("sans-serif-condensed-light", Typeface.NORMAL);
			setTypeface(face);
		} catch (Exception e) {
		}
	}
}
