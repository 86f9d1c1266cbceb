/*
 * Stand-in for HListView (it.sephiroth.android.library.widget), whose package on Maven Central is
 * an AAR that needs its own resources. Written from the app's callers: a horizontal list (see
 * AbsHListView) with a gap of the divider width between its items.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
	}

	public int getDividerWidth() {
		return mDividerWidth;
	}
}
