/*
 * Moves the footer through translationY rather than a new layout pass, recomputing its offset on
 * every scroll the grid reports and whenever a footer is set. The footer's laid-out top is the
 * reference point, so the footer and the grid must share a parent for grid.getTop() and
 * footer.getTop() to compare. Constructing the helper replaces any scroll listener already set on
 * the grid.
 */
package com.bradalor.wiki.view.GridView;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps a footer view, a sibling of a grid in the same parent, just under the grid's last row:
 * it follows the last row while that row is in view and stays below the grid's bottom edge
 * otherwise. The helper becomes the grid's scroll listener.
 */
public class AbsListViewHelper implements AbsListView.OnScrollListener {

	private static final String STATE_FOOTER_OFFSET = "AbsListViewHelper.footerOffset";

	private final AbsListView mListView;
	private View mFooterView;

	public AbsListViewHelper(AbsListView listView) {
		mListView = listView;
		mListView.setOnScrollListener(this);
	}

	public AbsListViewHelper setFooterView(View footerView) {
		mFooterView = footerView;
		updateFooter();
		return this;
	}

	/** Keeps where the footer stood under the grid. */
	public void onSaveInstanceState(Bundle outState) {
		if (mFooterView != null) {
			outState.putFloat(STATE_FOOTER_OFFSET, mFooterView.getTranslationY());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateFooter();
	}

	private void updateFooter() {
		if (mFooterView == null) {
			return;
		}
		int childCount = mListView.getChildCount();
		int target;
		if (childCount == 0) {
			// An empty grid puts the footer at the top of the grid's content area.
			target = mListView.getTop() + mListView.getPaddingTop();
		} else if (mListView.getLastVisiblePosition() >= mListView.getCount() - 1) {
			// The last child's bottom is relative to the grid, so adding the grid's top gives
			// parent coordinates. Example: grid top 100 and last child bottom 400 give a target of
			// 500; a footer laid out at 800 then gets translationY -300.
			target = mListView.getTop() + mListView.getChildAt(childCount - 1).getBottom();
		} else {
			// While rows are still hidden below, the footer parks at the grid's bottom edge.
			target = mListView.getBottom();
		}
		mFooterView.setTranslationY(target - mFooterView.getTop());
	}
}
