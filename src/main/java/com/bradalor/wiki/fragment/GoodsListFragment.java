/*
 * Lists goods for a destination, optionally filtered by one category, loading pages of results
 * into a pull-to-refresh list. The destination and category come only from setLoad, resetLoad or
 * the setters. requestData builds the query, and its response listener replaces the items on page
 * 1 or appends later pages. As in the featured list, the refreshing flag keeps to one request at a
 * time, and a full page shows the base class's refresh footer so scrolling to the end fetches
 * more. The list is hidden behind the loading view while page 1 loads, and this fragment has no
 * header views.
 */
package com.bradalor.wiki.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.GoodsListAdapter;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.goods.GoodsDetailActivity_;
import com.bradalor.wiki.manage.Goods;
import com.bradalor.wiki.model.GoodsFeatured;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GoodsListFragment extends MMPullToRefreshListFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	PullToRefreshListView mListView;
	/**
	 * A categoryId equal to this value leaves category_id out of the query.
	 */
	public static final long AllCategorySelectedId = -100;
	/**
	 * Compared with the number of returned items to decide whether another page may exist; it is
	 * never sent in the query.
	 */
	public static final int Default_Size = 10;
	GoodsListAdapter goodsListAdapter;
	OnFragmentLoadSuccedListener mOnFragmentLoadSuccedListener;
	/**
	 * Page requested next: it is reset to 1 for reloads and advanced after each successful
	 * response.
	 */
	int currentPage = 1;
	/**
	 * 手动下拉刷新锁定
	 */
	private boolean refreshing = false;
	
	private long destinationId;
	/**
	 * Defaults to 0, which is not the all value, so category_id=0 is sent unless setLoad or a
	 * setter changes it first.
	 */
	private long categoryId;

	Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lives for the whole fragment, so a recreated view keeps its items and skips the initial
		// load.
		goodsListAdapter = new GoodsListAdapter(getActivity()
				.getApplicationContext(), null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView = getPullToRefreshListView();
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setAdapter(goodsListAdapter);
		// Pulling is off; reloads come only from resetLoad and later pages from the last-item
		// listener.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		ListView listView = mListView.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);

		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Fetches more only after a full previous page, shown by the footer, and
						// only while no request is pending.
						if (isRefreshFooterShowing()) {
							if (!isRefreshing()) {
								requestData();
							}
						}
					}
				});

		// Posting defers the first request until onViewCreated has finished setting up the list.
		if (goodsListAdapter == null || goodsListAdapter.getCount() == 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					requestData();

				}
			});
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing()) {
			currentPage = 1;
			requestData();
		}
	}

	/**
	 * Stores the filter without loading; it suits a call before the view exists, where the posted
	 * initial load will pick it up.
	 */
	public void setLoad(long destinationId, long categoryId) {
		this.destinationId = destinationId;
		this.categoryId = categoryId;
	}

	/**
	 * Ignored while a request is running, so the new filter takes effect only on the next load.
	 */
	public void resetLoad(long destinationId, long categoryId) {
		this.destinationId = destinationId;
		this.categoryId = categoryId;
		if (!isRefreshing()) {
			currentPage = 1;
			requestData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows come first, so an item's index is position minus the header count; positions
		// of footer rows are skipped.
		int headerViewsCount = getListView().getHeaderViewsCount();
		if (position >= headerViewsCount && position < (goodsListAdapter.getCount() + headerViewsCount)) {
			Goods goods = goodsListAdapter.getItem(position - headerViewsCount);
			GoodsDetailActivity_
			.intent(getActivity())
			.goodsId(goods.getId())
			.start();
		}
	}

	private void requestData() {
		if (isRefreshing())
			return;
		setRefreshing(true);
		StringBuilder sB = new StringBuilder();
		sB.append("destination_id=").append(destinationId);
		// For example, destination 5 and category 7 on page 1 give
		// "destination_id=5&category_id=7&page=1"; with category -100 the result is
		// "destination_id=5&page=1".
		if (categoryId != AllCategorySelectedId) {
			sB.append("&").append("category_id=").append(categoryId);
		}
		sB.append(String.format("&page=%d", currentPage));
		ObjectRequest<GoodsFeatured> req = WikiClient.getGoodsFeaturedRequest(
				sB.toString(), new Response.Listener<GoodsFeatured>() {

					@Override
					public void onResponse(GoodsFeatured response) {
						// Dropped while the fragment is not added, releasing the lock so that a
						// reattached view loads again.
						if (!isAdded()) {
							setRefreshing(false);
							return;
						}
						if (mOnFragmentLoadSuccedListener != null) {
							mOnFragmentLoadSuccedListener
									.onFragmentLoadSuccess(true);
						}
						// Page 1 replaces the list; there is no header to fill here.
						if (currentPage <= 1) {
							goodsListAdapter.setContents(response.getItems());
						} else {
							goodsListAdapter.addAll(response.getItems());
						}
						goodsListAdapter.notifyDataSetChanged();
						// A page of exactly 10 items shows the footer; fewer items or a null list
						// hides it, which stops further paging.
						if (response.getItems() != null
								&& response.getItems().size() == Default_Size) {
							showRefreshFooter(true);
						} else {
							showRefreshFooter(false);
						}
						mListView.onRefreshComplete();
						currentPage++;
						setListShown(true);
						setRefreshing(false);
					}

				}, new ObjectRequest.RequestErrorListener<GoodsFeatured>() {

					@Override
					public void onRequestError(VolleyError error,
							boolean cacheDelivered) {
						// The lock is cleared first so that loading can resume even if the
						// fragment has been detached.
						setRefreshing(false);
						// Once the fragment is gone there is no list or activity to report to.
						if (!isAdded())
							return;
						setListShown(true);
						mListView.onRefreshComplete();
						if (!cacheDelivered)
							Toast.makeText(getActivity(),
									R.string.network_error, Toast.LENGTH_LONG)
									.show();
					}
				});
		// On page 1 the list is hidden behind the loading layout until a response or an error
		// calls setListShown(true).
		if (currentPage == 1) {
			setListShown(false);
		}
		// Unlike the featured list, this request leaves Volley caching at its default.
		WikiClient.addToRequestQueue(req, "getGoodsFeaturedRequest");

	}

	public long getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(long destinationId) {
		this.destinationId = destinationId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnFragmentLoadSuccedListener) {
			mOnFragmentLoadSuccedListener = (OnFragmentLoadSuccedListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mOnFragmentLoadSuccedListener = null;
	}

}
