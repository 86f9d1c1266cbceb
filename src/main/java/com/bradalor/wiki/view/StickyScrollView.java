/*
 * Extends ScrollView only to pass every scroll change on to one listener, which receives the new
 * horizontal and vertical offsets after the view's own handling.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each new scroll position, for screens whose header follows
 * the content.
 */
public class StickyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(int scrollX, int scrollY);
	}

	/**
	 * Holds one listener at a time: each call to the setter replaces it, and null stops the calls.
	 */
	private OnScrollListener mOnScrollListener;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base runs first, so the ScrollView has handled the change before the listener hears
		// of it.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(l, t);
		}
	}
}
