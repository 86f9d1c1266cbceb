/*
 * Lets the pager take over a gesture once the finger has moved more than 30 pixels sideways from
 * where it went down, in addition to whatever the base pager already chooses to intercept.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BlockingFocusPager extends ViewPager {
	private static final int minSwipeDistance = 30;
	/**
	 * X of the last ACTION_DOWN; every later move is measured from here.
	 */
	private float mTouchX;

	public BlockingFocusPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockingFocusPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean response = super.onInterceptTouchEvent(ev);
        
        float x = ev.getX();
        
        switch(ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
                mTouchX = x;
                break;
        case MotionEvent.ACTION_MOVE:
                // Either direction counts. Down at x=100 and a move to 135 gives dx=35, so the
                // gesture is intercepted; a move to 80 gives dx=-20, so the base decision stands.
                float dx = x - mTouchX;
                if (Math.abs(dx) > minSwipeDistance) {
                        response = true;
                }
        }
        return response;
	}
}
