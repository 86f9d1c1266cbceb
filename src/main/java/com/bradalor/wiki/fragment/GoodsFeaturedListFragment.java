/*
 * Shows featured goods for one destination as a paged list, with a grid of goods categories as a
 * list header and a "view more" footer that opens the full goods list. The destination comes from
 * the fragment arguments or from setLoad/resetLoad. requestData asks for currentPage; its response
 * listener replaces the items and header categories on page 1 and appends items on later pages.
 * The refreshing flag is the lock shared by the first posted load, pull-to-refresh, last-item
 * scrolling and resetLoad, so requestData does nothing while a request is in flight. Both
 * listeners clear the flag, and a full page shows the base class's refresh footer, which lets the
 * next last-item callback fetch another page.
 */
package com.bradalor.wiki.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.GoodsListAdapter;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.goods.GoodsDetailActivity_;
import com.bradalor.wiki.goods.GoodsListActivity_;
import com.bradalor.wiki.manage.Goods;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.GoodsCategory;
import com.bradalor.wiki.model.GoodsFeatured;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class GoodsFeaturedListFragment extends MMPullToRefreshListFragment
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	PullToRefreshListView mListView;
	/**
	 * Passed to the goods list screen as the category selection; GoodsListFragment sends no
	 * category_id when its categoryId equals this value.
	 */
	public static final long AllCategorySelectedId = -100;
	/**
	 * Page size the response is measured against, not sent in the query: exactly 10 items shows
	 * the refresh footer, so another page may follow; 9 or fewer hides it.
	 */
	public static final int Default_Size = 10;
	GoodsListAdapter goodsListAdapter;
	HeaderCategoryListAdapter headerCategoryListAdapter;
	OnFragmentLoadSuccedListener mOnFragmentLoadSuccedListener;
	/**
	 * Next page to request: it starts at 1, rises after each successful response, and is reset to
	 * 1 by onRefresh and resetLoad; a value of 1 or less makes the response replace the items.
	 */
	int currentPage = 1;
	/**
	 * 手动下拉刷新锁定
	 */
	private boolean refreshing = false;

	public static final String DestinationChildKey = "DestinationChild";
	DestinationChild destinationChild;
	private long destinationId;

	View headerView;
	GridView headerGridView;
	/**
	 * Last page-1 response, set only by fillData; its categories go to the goods list screen from
	 * both the footer and the grid.
	 */
	GoodsFeatured goodsFeatured;

	/**
	 * Bound to the looper of the thread that creates the fragment; used to defer the first load
	 * until onViewCreated has returned.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment rather than per view, so items survive view recreation and
		// onViewCreated reloads only when the adapter is empty.
		goodsListAdapter = new GoodsListAdapter(getActivity()
				.getApplicationContext(), null);
		injectFragmentArguments();
	}

	private void injectFragmentArguments() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(DestinationChildKey)) {
				destinationChild = (DestinationChild) args
						.getParcelable(DestinationChildKey);
				// The id is copied so requestData can build its query from it; setLoad and
				// resetLoad can later overwrite it without changing destinationChild.
				destinationId = this.destinationChild.getId();
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView = getPullToRefreshListView();
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		// Pulling is switched off, so new pages come from the last-item listener and reloads come
		// from resetLoad.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		ListView listView = mListView.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflated without a parent, which is why the method suppresses the InflateParams lint
		// warning.
		headerView = inflater.inflate(R.layout.act_goods_featured_header, null);
		headerGridView = (GridView) headerView.findViewById(R.id.gv_gridview);
		// The header and footer are added before setAdapter below.
		listView.addHeaderView(headerView);

		View footerView = this.getActivity().getLayoutInflater()
				.inflate(R.layout.act_goods_featured_footer, null);
		footerView.findViewById(R.id.view_more_goods).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks do nothing until the arguments supplied a destination and a first
						// page has filled goodsFeatured.
						if (destinationChild != null && goodsFeatured != null) {
							GoodsListActivity_
									.intent(getActivity())
									.leftCategory_SelectId(AllCategorySelectedId)
									.rightCategory_SelectId(
											AllCategorySelectedId)
									.destinationId(destinationChild.getId())
									.categories(
											goodsFeatured.getCategories())
									.destinationChild(destinationChild).start();
							// 为购买集合的查看全部数量加入统计
							MobclickAgent.onEvent(getActivity(),
									"view_all_items");
						}
					}
				});
		// Refresh footers that showRefreshFooter adds later are appended below this one.
		listView.addFooterView(footerView);

		headerCategoryListAdapter = new HeaderCategoryListAdapter(getActivity(), null);
		headerGridView.setAdapter(headerCategoryListAdapter);
		headerCategoryListAdapter.notifyDataSetChanged();

		headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid has no headers, so position indexes the category adapter directly.
				GoodsCategory category = headerCategoryListAdapter.getItem(position);
				MobclickAgent.onEvent(getActivity(), "view_items_category",String.format("category_%s",category.getId()));
				// The left side is the tapped category and the right side is the all value. This
				// uses the destinationId field rather than destinationChild.getId(), so an id from
				// setLoad applies here.
				GoodsListActivity_
						.intent(getActivity())
						.leftCategory_SelectId(category.getId())
						.rightCategory_SelectId(AllCategorySelectedId)
						.destinationId(destinationId)
						.categories(goodsFeatured.getCategories())
						.destinationChild(destinationChild).start();

			}
		});

		mListView.getRefreshableView().setAdapter(goodsListAdapter);
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Another page loads only after the previous response was full, which
						// shows the footer, and only while no request is running.
						if (isRefreshFooterShowing()) {
							if (!isRefreshing()) {
								requestData();
							}
						}
					}
				});
		// A recreated view that still has items skips the load; posting runs requestData after the
		// current view setup.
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
			// A reset to page 1 makes the response replace the items and refill the header; the
			// call is ignored while a request is in flight.
			currentPage = 1;
			requestData();
		}

	}

	/**
	 * Only stores the id; nothing loads until the next requestData.
	 */
	public void setLoad(long destinationId) {
		this.destinationId = destinationId;
	}
	
	/**
	 * While a request is running, the new id is stored but no load is queued, and the running
	 * request keeps the id it was built with.
	 */
	public void resetLoad(long destinationId) {
		this.destinationId = destinationId;
		if (!isRefreshing()) {
			currentPage = 1;
			requestData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows first: with one header, position 3 opens item 2; footer rows
		// fall past the item count and are ignored.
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
		// For example, destinationId 12 on page 2 gives "destination_id=12&page=2&featured=true".
		ObjectRequest<GoodsFeatured> req = WikiClient.getGoodsFeaturedRequest(
				"destination_id=" + destinationId
						+ String.format("&page=%d", currentPage)
						+ "&featured=true",
				new Response.Listener<GoodsFeatured>() {

					@Override
					public void onResponse(GoodsFeatured response) {
						// Dropped while the fragment is not added, releasing the lock so that a
						// reattached view loads again.
						if (!isAdded()) {
							setRefreshing(false);
							return;
						}
						// The host hears of every successful page, not just the first, when it
						// implements the interface.
						if (mOnFragmentLoadSuccedListener != null) {
							mOnFragmentLoadSuccedListener
									.onFragmentLoadSuccess(true);
						}
						// Only page 1 refreshes the header categories through fillData; later
						// pages only extend the item list.
						if (currentPage <= 1) {
							fillData(response);
							goodsListAdapter.setContents(response.getItems());
						} else {
							goodsListAdapter.addAll(response.getItems());
						}
						goodsListAdapter.notifyDataSetChanged();
						// Ten items shows the footer so scrolling fetches the next page; seven
						// items or a null list hides it.
						if (response.getItems() != null
								&& response.getItems().size() == Default_Size) {
							showRefreshFooter(true);
						} else {
							showRefreshFooter(false);
						}
						mListView.onRefreshComplete();
						// The page is advanced only after this response has been placed, so the
						// replace-or-append check above used the page that was requested.
						currentPage++;
						setListShown(true);
						setRefreshing(false);
					}

				}, new ObjectRequest.RequestErrorListener<GoodsFeatured>() {

					@Override
					public void onRequestError(VolleyError error,
							boolean cacheDelivered) {
						// The lock is released before the isAdded check, so a detached fragment
						// can still load again later.
						setRefreshing(false);
						// Once the fragment is gone there is no list or activity to report to.
						if (!isAdded())
							return;
						setListShown(true);
						mListView.onRefreshComplete();
						// The toast appears only when the error listener reports that no cached
						// copy was delivered.
						if (!cacheDelivered)
							Toast.makeText(getActivity(),
									R.string.network_error, Toast.LENGTH_LONG)
									.show();
					}
				});
		// Volley caching is turned off for this request.
		req.setShouldCache(false);
		WikiClient.addToRequestQueue(req,
				"get Goods Featured Request");

	}

	/**
	 * Keeps the response for the footer and grid clicks and shows its categories in the header
	 * grid; a null response leaves the previous ones in place.
	 */
	private void fillData(GoodsFeatured response) {
		if (response != null) {
			goodsFeatured = response;
			headerCategoryListAdapter.setContents(goodsFeatured.getCategories());
			headerCategoryListAdapter.notifyDataSetChanged();
			goodsListAdapter.notifyDataSetChanged();
		}
	}

	public long getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(long destinationId) {
		this.destinationId = destinationId;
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
		// The listener is set only when the host activity implements it; otherwise success goes
		// unreported.
		if (activity instanceof OnFragmentLoadSuccedListener) {
			mOnFragmentLoadSuccedListener = (OnFragmentLoadSuccedListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so that responses arriving afterwards cannot call the old activity.
		mOnFragmentLoadSuccedListener = null;
	}

}
