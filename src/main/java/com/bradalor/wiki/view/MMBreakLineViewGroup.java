/*
 * Adds no behaviour to BreakLineViewGroup and only forwards the three view constructors, so it
 * lays out its children in wrapping rows exactly as its parent does.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The row-wrapping group (see BreakLineViewGroup) for the lists of related links, whose children
 * come as wide as the group, one to a row.
 */
public class MMBreakLineViewGroup extends BreakLineViewGroup {

	public MMBreakLineViewGroup(Context context) {
		super(context);
	}

	public MMBreakLineViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MMBreakLineViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
