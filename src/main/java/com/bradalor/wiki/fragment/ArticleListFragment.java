/*
 * Shows a destination's articles as a paged list fetched through WikiClient, and opens the article
 * screen on a tap. onCreate reads the destination id. onViewCreated wires the list and posts the
 * first fetch when the adapter is empty. Later pages load when the last item comes into view while
 * the refresh footer shows. Every fetch goes through requestData, which the refreshing flag keeps
 * to one request at a time, and currentPage decides whether a response replaces or extends the
 * list. A first-page network failure goes to the host activity when it implements
 * OnFragmentLoadFailedListener.
 */
package com.bradalor.wiki.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradalor.wiki.ArticleActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.ArticleListAdapter;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.DestinationArticle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ArticleListFragment extends PullToRefreshListFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    ArticleListAdapter mAdapter;
    /**
     * Stays 0 when the arguments carry no destination_id.
     */
    long destinationId = 0;
    /**
     * Next page to request, starting at 1; each successful response advances it and onRefresh sets
     * it back to 1.
     */
    int currentPage = 1;
    OnFragmentLoadFailedListener mOnFragmentLoadFailedListener;
    /**
     * True while a request is queued; set in requestData and cleared in both callbacks, even when
     * the view is gone.
     */
    boolean refreshing = false;
    /**
     * Made when the fragment is constructed, so posted work runs on the looper of the thread that
     * built it.
     */
    Handler mHandler = new Handler();

    PullToRefreshListView pullToRefreshListView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ArticleListAdapter(getActivity().getApplicationContext(), null);
        Bundle bundle = getArguments();
        if(bundle!=null){
            destinationId = bundle.getLong("destination_id", 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView = getPullToRefreshListView();
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
        // The pull gesture is off; more pages come only from the last-item listener below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        //set list view styles
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(isRefreshFooterShowing()&&!refreshing){
                    requestData(true);
                }
            }
        });
        // Posting defers the first fetch until the view setup has finished; a view rebuilt over a
        // filled adapter fetches nothing.
        if(mAdapter==null||mAdapter.getCount() == 0){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestData(destinationId!=0);
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!refreshing) {
            // Back to page 1 so that the response goes through setContents and replaces the list.
            currentPage = 1;
            requestData(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = getListView().getHeaderViewsCount();
        // Positions count header rows first: with one header and ten articles, positions 1 to 10
        // map to items 0 to 9, and any other row, such as a footer, is ignored.
        if(position>=headerCount&&position<mAdapter.getCount()+headerCount){
            DestinationArticle article = mAdapter.getItem(position - headerCount);
            Intent intent = new Intent(getActivity(), ArticleActivity_.class);
            intent.putExtra("article_title", article.getName());
            intent.putExtra("article_id", article.getId());
            startActivity(intent);
        }
    }

    private void requestData(boolean showFailedInfo) {
        if (!refreshing) {
            refreshing = true;
            ObjectArrayRequest<DestinationArticle> req = WikiClient.getArticleListRequest(destinationId, currentPage, new ObjectArrayRequest.ObjectArrayListener<DestinationArticle>() {
                @Override
                public void onResponse(List<DestinationArticle> response) {
                    // The view may be gone when the response arrives; the results are then
                    // dropped and the lock is released, so a rebuilt view loads again.
                    if(pullToRefreshListView == null||getView() == null) {
                        refreshing = false;
                        return;
                    }
                    // Page 1, including a reset by onRefresh, replaces the contents; later pages
                    // are appended.
                    if(currentPage<=1){
                        mAdapter.setContents(response);
                    }else{
                        mAdapter.addAll(response);
                    }
                    mAdapter.notifyDataSetChanged();
                    // A page of five or more articles keeps the footer, so reaching the end asks
                    // for the next page; four or fewer hide it and paging stops.
                    if(response.size()>=5&&mAdapter.getCount()!=0){
                        showRefreshFooter(true);
                    }else{
                        showRefreshFooter(false);
                    }
                    // Advanced after every response, so after the first load currentPage is 2.
                    currentPage++;
                    pullToRefreshListView.onRefreshComplete();
                    setListShown(true);
                    refreshing = false;
                }
            }, new ObjectArrayRequest.RequestErrorListener<DestinationArticle>() {
                @Override
                public void onRequestError(VolleyError volleyError, boolean isFromCache) {
                    if(pullToRefreshListView == null||getView() == null) {
                        refreshing = false;
                        return;
                    }
                    // Cache errors are silent. A network error on a later page shows a toast and
                    // leaves the list as it is; on the first page it goes to the listener, which
                    // receives false here.
                    if(!isFromCache){
                        if(currentPage>1){
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }else{
                            if(mOnFragmentLoadFailedListener !=null)
                                mOnFragmentLoadFailedListener.onFragmentLoadFailed(isFromCache);
                        }
                    }

                    pullToRefreshListView.onRefreshComplete();
                    setListShown(true);
                    refreshing = false;
                }
            });
            WikiClient.addToRequestQueue(req, "get article: "+ destinationId +", "+currentPage);
        }
    }

    /**
     * The listener is set only when the host activity implements the interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof OnFragmentLoadFailedListener)
            mOnFragmentLoadFailedListener = (OnFragmentLoadFailedListener)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnFragmentLoadFailedListener = null;
    }
}
