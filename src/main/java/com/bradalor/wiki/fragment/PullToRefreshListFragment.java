/*
 * Extends the library's pull-to-refresh list fragment with a custom loading view, an empty view, a
 * row selector, and a footer that can be switched on and off. Subclasses call showRefreshFooter to
 * add or remove the footer and read isRefreshFooterShowing to decide whether to load more. The
 * flag mRefreshFooterShowing and the single footer view are shared by the view callbacks. Both are
 * reset when the view is destroyed, so a rebuilt view starts without a footer.
 */
package com.bradalor.wiki.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bradalor.wiki.R;

public class PullToRefreshListFragment extends com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment {

    View mRefreshFooter;
    boolean mRefreshFooterShowing = false;

    /**
     * The id used to find the parent's progress container inside the view it built; if no view has
     * this id, the default progress UI stays.
     */
    static final int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout progressContainer = (LinearLayout) view.findViewById(INTERNAL_PROGRESS_CONTAINER_ID);
        if (progressContainer != null) {
            // The default progress content is replaced with the app's loading layout, stretched to
            // fill the container.
            progressContainer.removeAllViews();
            View progress = inflater.inflate(R.layout.layout_loading, null);
            progressContainer.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            getListView().setEmptyView(activity.getLayoutInflater().inflate(R.layout.empty_layout, null));
            getListView().setSelector(R.drawable.selector_transparent_btn_bg_with_focus);
            // Puts the footer back if the flag is set when a view is built; the footer view is
            // inflated at most once and then reused.
            if (mRefreshFooterShowing) {
                if (mRefreshFooter == null) {
                    mRefreshFooter = activity.getLayoutInflater().inflate(R.layout.pull_to_refresh_footer, null);
                }
                getPullToRefreshListView().getRefreshableView().addFooterView(mRefreshFooter);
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
        if (getListView() != null) {
            if (mRefreshFooterShowing) {
                // The footer must be removed while mRefreshFooter still refers to it; it is
                // cleared only afterwards.
                showRefreshFooter(false);
            }
        }
        mRefreshFooter = null;
        mRefreshFooterShowing = false;
    }

    public void showRefreshFooter(boolean show) {
        // Repeating the current state does nothing, so the same footer view is never added twice.
        // The flag changes even when no list view exists yet.
        if (mRefreshFooterShowing != show) {
            mRefreshFooterShowing = show;
            if (getPullToRefreshListView() != null) {
                Activity activity = getActivity();
                if (show && activity != null) {
                    if (mRefreshFooter == null) {
                        mRefreshFooter = activity.getLayoutInflater().inflate(R.layout.pull_to_refresh_footer, null);
                    }
                    getPullToRefreshListView().getRefreshableView().addFooterView(mRefreshFooter);
                } else {
                    if (mRefreshFooter != null)
                        getPullToRefreshListView().getRefreshableView().removeFooterView(mRefreshFooter);
                }
            }
        }
    }

    public boolean isRefreshFooterShowing() {
        return mRefreshFooterShowing;
    }

}
