/*
 * Extends the pull-to-refresh list fragment to replace its progress view with the app's loading
 * layout and to manage a "load more" footer. showRefreshFooter keeps mRefreshFooterShowing in step
 * with whether the footer is attached to the list, inflating the footer once and reusing it.
 * Subclasses read isRefreshFooterShowing to decide when to fetch another page. onDestroyView
 * detaches the footer and clears both fields, so each new view starts without it.
 */
package com.bradalor.wiki.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bradalor.wiki.R;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;

public class MMPullToRefreshListFragment extends PullToRefreshListFragment {
	/**
	 * The progress container is looked up by this id; when no view carries it, the library's own
	 * progress view is kept.
	 */
	final static int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
	View mRefreshFooter;
	boolean mRefreshFooterShowing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);

		LinearLayout progressContainer = (LinearLayout) root
				.findViewById(INTERNAL_PROGRESS_CONTAINER_ID);
		if (progressContainer != null) {
			// Existing children are removed first, so only the app's loading layout fills the
			// container.
			progressContainer.removeAllViews();
			View progress = inflater.inflate(R.layout.layout_loading, null);

			progressContainer.addView(progress, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		if (activity != null) {
			ListView listView = getListView();
			listView.setSelector(
					R.drawable.selector_transparent_btn_bg_with_focus);
			// Re-attaches the footer if the flag was set before the view existed; since
			// onDestroyView clears the flag, this happens only when showRefreshFooter(true) ran
			// with no view yet.
			if (mRefreshFooterShowing) {
				if (mRefreshFooter == null) {
					mRefreshFooter = activity.getLayoutInflater().inflate(
							R.layout.pull_to_refresh_footer, null);
				}
				this.getPullToRefreshListView().getRefreshableView()
						.addFooterView(mRefreshFooter);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (this.getListView() != null) {
			if (mRefreshFooterShowing) {
				// The footer is detached from the old list before the view is dropped.
				showRefreshFooter(false);
			}
		}
		// Both fields are cleared so the next view inflates a fresh footer and starts hidden.
		mRefreshFooter = null;
		mRefreshFooterShowing = false;
	}

	public void showRefreshFooter(boolean show) {
		// Repeating the current state does nothing, which keeps the same footer from being added
		// twice. The flag still changes when no list exists, and onViewCreated then applies it.
		if (mRefreshFooterShowing != show) {
			mRefreshFooterShowing = show;
			if (getPullToRefreshListView() != null) {
				Activity activity = getActivity();
				if (show && activity != null) {
					if (mRefreshFooter == null) {
						mRefreshFooter = activity.getLayoutInflater().inflate(
								R.layout.pull_to_refresh_footer, null);
					}
					this.getPullToRefreshListView().getRefreshableView()
							.addFooterView(mRefreshFooter);
				} else if (mRefreshFooter != null) {
					this.getPullToRefreshListView().getRefreshableView()
							.removeFooterView(mRefreshFooter);
				}
			}
		}
	}

	public boolean isRefreshFooterShowing() {
		return mRefreshFooterShowing;
	}
}
