/*
 * Loads a destination's attractions page by page through WikiClient into a list whose adapter is
 * created on the first response for each view. Each new view resets the adapter and page and
 * fetches again. More pages come when the last item is visible while the refresh footer shows.
 * mPage moves on only when a response holds more than five items, and mIsLoading keeps loadData to
 * one request at a time.
 */
package com.bradalor.wiki.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradalor.wiki.AttractionDetailActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AttractionListAdapter;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * Paged attraction list. Data is loaded from the first page when the view is created and again each
 * time the last item is visible while the footer is showing.
 */
public class AttractionListFragment extends PullToRefreshListFragment implements AdapterView.OnItemClickListener {
    AttractionListAdapter mAdapter;
    long mDestinationId;
    /**
     * Page to request next, starting at 1; only a response of more than five items advances it.
     */
    int mPage = 1;
    /**
     * Stops requests from overlapping. It is cleared in both the response and error callbacks,
     * also when the view is gone by then.
     */
    boolean mIsLoading =false;

    /**
     * A call made while a request is pending returns without queueing another.
     */
    public void loadData(){
        if(!mIsLoading){
            mIsLoading = true;
            ObjectArrayRequest<DestinationPOIItem> req = WikiClient.getAttractionListRequest(mDestinationId, mPage, new ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem>() {
                @Override
                public void onResponse(List<DestinationPOIItem> response) {
                    if(getView() == null||getPullToRefreshListView()==null) {
                        mIsLoading = false;
                        return ;
                    }
                    // The first response after the view is built creates the adapter, turns off
                    // its distance display and sets it on the list.
                    if(mAdapter == null){
                        mAdapter = new AttractionListAdapter(getActivity(), null);
                        mAdapter.setShowDisatcne(false);
                        getPullToRefreshListView().setAdapter(mAdapter);
                    }
                    // For example, eight items show the footer and move mPage from 1 to 2; five
                    // items or a null response hide the footer and keep mPage.
                    if(response!=null&&response.size()>5){
                        showRefreshFooter(true);
                        mPage++;
                    }else{
                        showRefreshFooter(false);
                    }
                    // Because mPage is advanced above, a first response of more than five items
                    // reaches addAll on the new adapter, while a shorter one reaches setContents.
                    if(mPage==1){
                        mAdapter.setContents(response);
                    }else{
                        mAdapter.addAll(response);
                    }
                    mAdapter.notifyDataSetChanged();
                    showListView();
                    mIsLoading = false;
                }
            }, new ObjectArrayRequest.RequestErrorListener<DestinationPOIItem>() {
                @Override
                public void onRequestError(VolleyError volleyError, boolean isFromCache) {
                    if(getView() == null||getPullToRefreshListView()==null) {
                        mIsLoading = false;
                        return ;
                    }
                    // Cache errors are silent; a network error shows a toast and leaves the page
                    // and the list as they are.
                    if(!isFromCache)
                        Toast.makeText(getActivity().getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    mIsLoading = false;
                }
            });
            WikiClient.addToRequestQueue(req, "get attractions list "+mDestinationId+", "+mPage);
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            mDestinationId = getArguments().getLong("destination_id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = getListView();
        int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        list.setPadding(padding,0,padding, 0);
        list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        list.setDivider(getResources().getDrawable(R.drawable.line_1px));
        list.setSelector(R.drawable.selector_transparent_btn_bg_with_focus);
        // Pull to refresh is off; paging runs only through the last-item listener.
        getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        getPullToRefreshListView().setOnItemClickListener(this);
        getPullToRefreshListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isRefreshFooterShowing()) {
                    loadData();
                }
            }
        });
        // A new view (such as on return from the back stack) starts again from the first page,
        // with an adapter made for it.
        mAdapter = null;
        mPage = 1;
        loadData();
    }

    private void showListView(){
        setListShown(true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted first, so a tap on a header gives a negative position and is
        // skipped, as is any row past the items.
        position-=getPullToRefreshListView().getRefreshableView().getHeaderViewsCount();
        if(position>=0&&position<mAdapter.getCount()) {
            DestinationPOIItem item = mAdapter.getItem(position);
            AttractionDetailActivity_.intent(this).attractionId(item.getId()).start();
        }
    }

}
