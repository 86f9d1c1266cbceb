/*
 * Shows the trips for one attraction as a list that fetches further pages from the wiki API when
 * its last row becomes visible, in either the default order or a date order. init builds the list
 * and loads page 1. loadData sends one request at a time, guarded by refreshing. Its response
 * callback fills the adapter, advances currentPage and sets the footer. changeSortType resets
 * paging to page 1 and reloads, and a response that arrives for the previous order is discarded
 * and requested again.
 */
package com.bradalor.wiki;

import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.adapter.AttractionTripListAdapter;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.fragment.PullToRefreshListFragment;
import com.bradalor.wiki.model.AttractionTripSummary;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.act_attraction_trips)
public class AttractionTripListActivity extends BaseBackActivity {
	/**
	 * Read from the launching intent: attractionId goes into the request and its log tag, and
	 * title becomes the action bar title.
	 */
	@Extra("attraction_id")
	long attractionId;
	@Extra("title")
	String title;

	@FragmentById(R.id.attraction_trips_list)
	PullToRefreshListFragment mPullToRefreshListView;

	AttractionTripListAdapter adapter;

	/**
	 * isShowLatest selects the "date" sort parameter, and currentPage is the 1-based page that the
	 * next loadData call asks for.
	 */
	boolean isShowLatest = false;
	int currentPage = 1;

	/**
	 * refreshing stays true while a request is in flight and limits loadData to one request at a
	 * time. hasMore turns false once a response carries no trip list, which ends paging from the
	 * last-item listener.
	 */
	boolean refreshing = false;
	boolean hasMore = true;

	@AfterViews
	void init() {
		getActionBar().setTitle(title);
		adapter = new AttractionTripListAdapter(this);
		ListView lv = mPullToRefreshListView.getListView();
		lv.setDivider(null);
		// Pull gestures are off, so new pages come only from the last-item listener and from
		// changeSortType.
		mPullToRefreshListView.getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.getPullToRefreshListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// currentPage is already advanced after each successful response
				if (!refreshing && hasMore) {
					loadData();
				}
			}
		});
		lv.setAdapter(adapter);
		loadData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void changeSortType(boolean showLatest){
		isShowLatest = showLatest;
		currentPage = 1;
		// The new order may have more pages even where the old one had reached its end.
		hasMore = true;
		mPullToRefreshListView.setListShown(false);
		// If a request is still in flight this call returns at once; the stale response then sees
		// that the order changed and calls loadData again.
		loadData();
	}

	private void loadData() {
		if (refreshing)
			return;
		refreshing = true;
		// Captures the order this request is made for, so the callback can tell whether
		// changeSortType ran in between.
		final boolean showLatest = isShowLatest;

		ObjectRequest<AttractionTripSummary> req = WikiClient.getAttractionTripListRequest(attractionId, currentPage,
				isShowLatest ? "date" : null, new Response.Listener<AttractionTripSummary>() {
					@Override
					public void onResponse(AttractionTripSummary response) {
						// A page of the order before changeSortType is dropped, and the new
						// order is asked for in its place.
						if (showLatest != isShowLatest) {
							refreshing = false;
							loadData();
							return;
						}

						if (response != null) {
							// Page 1 replaces whatever the adapter held, so after a sort change
							// only trips in the new order are shown.
							if (currentPage == 1) {
								adapter.clear();
							}

							if (response.getTrips() != null) {
								adapter.addAll(response.getTrips());
							}else{
								hasMore = false;
							}
							adapter.notifyDataSetChanged();
						}

						// The page advances even when the response is null, so the next load asks
						// for the following page.
						currentPage++;
						refreshing = false;
						
						// The footer shows only for a page of more than five trips: a page of 6
						// shows it, and a page of 5, a missing list or a null response hides it.
						if(response == null || response.getTrips() == null || response.getTrips().size() <= 5){
							 mPullToRefreshListView.showRefreshFooter(false);
						}else{
							mPullToRefreshListView.showRefreshFooter(true);
						}
						mPullToRefreshListView.setListShown(true);
					}
				}, new ObjectRequest.RequestErrorListener<AttractionTripSummary>() {
					@Override
					public void onRequestError(VolleyError e, boolean isFromCache) {
						// currentPage is not advanced on failure, so the next load asks for the
						// same page again.
						refreshing = false;
						mPullToRefreshListView.setListShown(true);
						Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
					}
				});

		WikiClient.addToRequestQueue(req, "get attraction trips: " + attractionId + ", " + currentPage);
	}
}
