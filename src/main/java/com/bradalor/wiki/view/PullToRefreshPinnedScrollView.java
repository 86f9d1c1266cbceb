/*
 * Adapts the pull-to-refresh base to a vertical StickyScrollView: it builds the scroll view from
 * the same layout attributes, gives it a fixed id, and uses the scroll offset to decide when a
 * pull may start at the top or at the bottom.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bradalor.wiki.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a StickyScrollView; the content written inside it in a layout goes into
 * the scroll view.
 */
public class PullToRefreshPinnedScrollView extends PullToRefreshBase<StickyScrollView> {

	public PullToRefreshPinnedScrollView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		StickyScrollView scrollView = new StickyScrollView(context, attrs);
		// A fixed id lets the scroll view be found by R.id.scrollview and lets Android save and
		// restore its scroll position.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull from the top is allowed only when the view is scrolled fully up.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		StickyScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		// The bottom is ready once the offset reaches content height minus view height plus bottom
		// padding: with content 1500, view 1000 and padding 20, that is scrollY 520 or more. With
		// no child there is nothing to scroll, so it is always ready.
		return content == null
				|| scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight() + scrollView.getPaddingBottom();
	}
}
