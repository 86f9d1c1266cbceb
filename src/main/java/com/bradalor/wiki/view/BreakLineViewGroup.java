/*
 * Measures and places children in wrapping rows, using the same greedy rule in both passes.
 * onMeasure walks the children to find the group's width, which is its widest row, and its height,
 * which is the sum of its row heights. onLayout repeats the walk against the final width. Children
 * that are GONE take no space.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right in rows: a child that no longer fits in the width left goes to
 * the start of a new row, under the tallest child of the row before. Children keep their own
 * height. The adapters fill it with addViewInLayout, so that is public here.
 */
public class BreakLineViewGroup extends ViewGroup {

	public BreakLineViewGroup(Context context) {
		super(context);
	}

	public BreakLineViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BreakLineViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
		// Widening this to public lets callers add children without the layout request that
		// addView triggers.
		return super.addViewInLayout(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an unspecified width the rows never break, so all children sit in one row.
		int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		// Children whose height is wrap_content or match_parent are measured with no height limit
		// and keep their natural height.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// getChildMeasureSpec resolves the child's width parameter against the group's content
			// width, so a match_parent child takes a full row.
			child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
					lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec);
			// Checking x > 0 means a child wider than the row does not leave an empty row before
			// it; it starts its own row. Example: with a content width of 300 and children 120,
			// 120 and 100 wide, the third would reach 340, so it starts row 2 at x = 0, one row
			// height down.
			if (x > 0 && x + child.getMeasuredWidth() > maxRowWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			usedWidth = Math.max(usedWidth, x);
		}
		// resolveSize caps the wanted size under an AT_MOST spec and takes an EXACTLY size as
		// given.
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child coordinates are relative to the group, hence r - l rather than r.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			// This is the same break rule as in measuring, except that a row starts at the left
			// padding instead of 0.
			if (x > getPaddingLeft() && x + width > maxRight) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(x, y, x + width, y + child.getMeasuredHeight());
			x += width;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
