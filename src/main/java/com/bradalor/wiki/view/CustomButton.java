/*
 * Button that asks for the condensed light sans-serif family from both constructors.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
		initTypeface();
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface();
	}

	/**
	 * Any exception from creating or applying the typeface is swallowed, so the button keeps its
	 * default face instead of failing to build.
	 */
	void initTypeface() {
		try {
			Typeface face = Typeface.create("sans-serif-condensed-light", Typeface.NORMAL);
			setTypeface(face);
		} catch (Exception e) {
		}
	}
}
