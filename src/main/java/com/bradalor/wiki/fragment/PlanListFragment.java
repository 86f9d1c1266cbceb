/*
 * Shows the travel plans for one destination as a paged list and opens a plan's screen when a row
 * is tapped. The first page loads when the view is created. Later pages load when the last row
 * comes into view, but only while the footer from the parent class is showing. A page of more than
 * five plans shows the footer and advances mPage. A shorter page hides the footer, which ends
 * paging. The mIsloading flag allows only one request at a time.
 */
package com.bradalor.wiki.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradalor.wiki.PlanActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.PlanListAdapter;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.DestinationPlan;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class PlanListFragment extends PullToRefreshListFragment implements AdapterView.OnItemClickListener {

    /**
     * Read from the "destination_id" argument; Bundle.getLong gives 0 when the key is absent.
     */
    long mDestinationId;

    /**
     * Set only when the hosting activity implements the interface, and cleared on detach, so it
     * may be null.
     */
    OnFragmentLoadFailedListener mOnFragmentLoadFailedListener;
    PullToRefreshListView mListView;
    PlanListAdapter mAdapter;

    boolean mIsloading = false;
    /**
     * One-based page number sent with the request; it advances only after a page of more than five
     * plans.
     */
    int mPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mDestinationId = getArguments().getLong("destination_id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = getPullToRefreshListView();
        // Pull gestures are turned off; paging is driven only by the last-item listener.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.getRefreshableView().setDivider(null);
        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The footer doubles as the "more pages" flag, so once a short page hides it,
                // scrolling to the end requests nothing.
                if(isRefreshFooterShowing()){
                    loadPlanListData();
                }
            }
        });
        // A rebuilt view gets the rows already loaded instead of loading again.
        if (mAdapter == null) {
            loadPlanListData();
        } else {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
        // The adapter position counts header rows, so it is shifted before indexing. For example,
        // with 1 header and 10 plans, pos 0 (header) and pos 11 (footer) are ignored, and pos 3
        // maps to plan 2.
        int headersCount = mListView.getRefreshableView().getHeaderViewsCount();
        if(pos < headersCount || pos >= mAdapter.getCount() + headersCount)return;
        DestinationPlan plan = mAdapter.getItem(pos - headersCount);
        PlanActivity_.intent(this).planId(plan.getId()).start();
    }

    public void loadPlanListData() {
        // A call made while a request is in flight is dropped, so a repeated last-item event
        // cannot fetch the same page twice.
        if (!mIsloading) {
            mIsloading = true;
            ObjectArrayRequest<DestinationPlan> req = WikiClient.getPlanListRequest(mDestinationId, mPage, new ObjectArrayRequest.ObjectArrayListener<DestinationPlan>() {
                @Override
                public void onResponse(final List<DestinationPlan> response) {
                    // Once the view is destroyed, the response is dropped without touching the
                    // list, and the guard is released so a rebuilt view loads again.
                    mIsloading = false;
                    if (getView() != null) {
                        if (mAdapter == null) {
                            mAdapter = new PlanListAdapter(getActivity().getApplicationContext());
                            mListView.setAdapter(mAdapter);
                        }
                        mAdapter.addAll(response);
                        setListShown(true);
                        // Example: 6 plans show the footer and move to page 2; 5 or fewer hide it
                        // and keep mPage unchanged.
                        if (response != null && response.size() > 5) {
                            showRefreshFooter(true);
                            mPage++;
                        } else {
                            showRefreshFooter(false);
                        }
                    }
                }

            }, new ObjectArrayRequest.RequestErrorListener<DestinationPlan>() {
                @Override
                public void onRequestError(VolleyError error, boolean fromCache) {
                    mIsloading = false;
                    if (getView() != null) {
                        setListShown(true);
                        // Cache errors only reveal the list. A network failure on a later page
                        // shows a toast over the existing rows, while a failure on the first page
                        // is passed to the activity.
                        if (!fromCache) {
                            if (mPage > 1) {
                                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            } else if (mOnFragmentLoadFailedListener != null) {
                                mOnFragmentLoadFailedListener.onFragmentLoadFailed(fromCache);
                            }
                        }
                    }
                }
            });
            // The tag combines the destination id and page number, for example "get plan list 7,
            // 2".
            WikiClient.addToRequestQueue(req, "get plan list " + mDestinationId + ", " + mPage);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentLoadFailedListener)
            mOnFragmentLoadFailedListener = (OnFragmentLoadFailedListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnFragmentLoadFailedListener = null;
    }
}
