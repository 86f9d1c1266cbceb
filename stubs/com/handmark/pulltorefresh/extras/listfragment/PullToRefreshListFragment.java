/*
 * Stand-in for PullToRefreshListFragment of the Android-PullToRefresh extras
 * (com.handmark.pulltorefresh.extras.listfragment), which Maven Central serves only as an apklib.
 * Written from the app's callers: a support ListFragment whose list is a PullToRefreshListView;
 * ListFragment's own views (progress container, empty text) stay as they are.
 */
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends ListFragment {

	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// The plain list is swapped for the pull-to-refresh one, whose inner list keeps the id
		// android.R.id.list that ListFragment looks up.
		ListView list = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		parent.removeViewAt(index);
		mPullToRefreshListView = new PullToRefreshListView(inflater.getContext());
		parent.addView(mPullToRefreshListView, index, list.getLayoutParams());
		return layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mPullToRefreshListView = null;
	}

	public final PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}
}
