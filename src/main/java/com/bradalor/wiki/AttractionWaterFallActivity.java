/*
 * Shows the photos of one attraction in a multi-column waterfall list and loads pages from the
 * wiki API as the user scrolls to the end. onScroll calls loadPhotos when the last item is
 * visible. isLoading allows one request at a time, and isLoadFinish stops paging after an empty
 * page. Tapping a photo opens SingleImageActivity_ with all loaded photos and the tapped position.
 */
package com.bradalor.wiki;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradalor.wiki.adapter.WaterFallAdapter;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.AttractionPhoto;
import com.bradalor.wiki.model.Photo;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_attraction_waterfall)
public class AttractionWaterFallActivity extends BaseBackActivity implements PLA_AbsListView.OnScrollListener,
		PLA_AdapterView.OnItemClickListener {

	/**
	 * isLoading guards against overlapping requests, isLoadFinish ends paging after an empty page,
	 * and mPage is the 1-based page to request next.
	 */
	boolean isLoading = false;
	int mPage = 1;
	int lastItem = 0;
	boolean isLoadFinish = false;

	@Extra("attraction_id")
	long attractionId;

	@Extra("title")
	String title;

	@ViewById(android.R.id.empty)
	View empty;

	@ViewById(R.id.water_fall_loading_view)
	View loadingView;
	
	@ViewById(R.id.water_fall_list)
	MultiColumnListView waterFailView;

	WaterFallAdapter adapter;

	@AfterViews
	void init() {
		getActionBar().setTitle(title);
		adapter = new WaterFallAdapter(this);
		waterFailView.setAdapter(adapter);
		waterFailView.setOnScrollListener(this);
		waterFailView.setOnItemClickListener(this);
		loadPhotos();
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// getCount() - 1 > -1 holds only when the list has at least one item, so scrolling an
		// empty list never starts a load; the first page comes from init.
		if (view != null && !isLoading && !isLoadFinish && view.getCount() - 1 > -1) {
			// Example: with 20 items, a load starts once position 19 is the last visible one.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				loadPhotos();
			}
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		// A position outside the loaded photos opens nothing.
		if (position >= 0 && position < adapter.getCount()) {
			// Copies the adapter contents into an ArrayList, the type passed to the viewer's
			// photos builder.
			ArrayList<Photo> photos = new ArrayList<Photo>();
			photos.addAll(adapter.getContents());
			SingleImageActivity_.intent(this).photos(photos).currentPosition(position).start();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	void hideLoaddingLayout() {
		if (loadingView != null) {
			if (loadingView.getVisibility() != View.GONE) {
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	private void loadPhotos() {
		if (isLoading) return;
		isLoading = true;

		ObjectArrayRequest<AttractionPhoto> req = WikiClient.getAttractionPhotoListRequest(attractionId, mPage,
				new ObjectArrayRequest.ObjectArrayListener<AttractionPhoto>() {
					@Override
					public void onResponse(List<AttractionPhoto> response) {
						if (response == null || response.size() == 0) {
							// A null or empty page ends paging, and isLoading is left true too, so
							// no later call starts another request.
							isLoadFinish = true;
							// The empty view appears only when nothing was ever loaded; an empty
							// later page leaves the shown photos in place.
							if (adapter != null && adapter.getCount() <= 0) {
								empty.setVisibility(View.VISIBLE);
							}
							hideLoaddingLayout();
							return;
						}

						// The page number advances only after a non-empty page.
						mPage++;
						adapter.addAll(response);
						adapter.notifyDataSetChanged();

						isLoading = false;
						hideLoaddingLayout();
					}
				}, new ObjectArrayRequest.RequestErrorListener<AttractionPhoto>() {
					@Override
					public void onRequestError(VolleyError e, boolean isFromCache) {
						// mPage is kept on failure, so the next scroll to the end asks for the
						// same page again.
						isLoading = false;
						hideLoaddingLayout();
						Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				});

		WikiClient.addToRequestQueue(req, "get attraction photos: " + attractionId + ", " + mPage);
	}

}
