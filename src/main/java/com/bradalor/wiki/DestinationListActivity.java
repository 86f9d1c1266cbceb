/*
 * Lists a destination's child entries and lets the user unlock one by sharing. The adapter gets
 * the children plus one trailing placeholder row. Touching an item stores it as
 * currentSelectDestination and shows a lock popup whose share button shares the destination to
 * WeChat. When a local ACTION_SHARE_FINISHED broadcast arrives, the selected child's id is
 * unlocked in shared preferences and the list refreshes. A watermark view slides into view as the
 * list reaches its end, using heights measured after layout.
 */
package com.bradalor.wiki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.adapter.DestinationListAdapter;
import com.bradalor.wiki.manage.PopupWindowManager;
import com.bradalor.wiki.manage.ShareManager;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.DestinationInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_destination_list)
public class DestinationListActivity extends BaseBackActivity {
	/**
	 * Local broadcast action that the receiver below reacts to.
	 */
	public static final String ACTION_SHARE_FINISHED = "share_finished";
	@Extra("destination")
	Destination destination;
	@ViewById(android.R.id.list)
	ListView mListView;
	@ViewById(R.id.destination_list_watermark)
	TextView mWatermark;
	DestinationListAdapter mAdapter;
	/**
	 * Set by the adapter's touch callback and read by both the share button and the share-finished
	 * handler, so the id unlocked is the last one touched.
	 */
	DestinationChild currentSelectDestination;
	PopupWindowManager mPopupWindowManager;
	Point screenSize = new Point();

	TextView popupTitleView;

	/**
	 * Measured in a posted runnable after layout. It stays 0 until then, which makes the scroll
	 * maths leave the watermark untranslated.
	 */
	int watermarkHeight;
	
	int listViewHeight;

	private BroadcastReceiver reciver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SHARE_FINISHED.equals(intent.getAction())) {
				handlerWXSharedResult();
			}
		}
	};

	/**
	 * Logs an analytics event first. The unlock and refresh happen only if an item was selected.
	 */
	void handlerWXSharedResult() {
		MobclickAgent.onEvent(this, "unlock");
		if (currentSelectDestination != null) {
			SharedPreferencesManager.getInstance().unlockDetinationID(
					currentSelectDestination.getId());
			if (mAdapter != null) {
				mAdapter.updateView();
			}
		}
	}

	@AfterViews
	void init() {
		// Without the extra nothing is set up, including the broadcast receiver.
		if (destination == null)
			return;
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(screenSize);
		List<DestinationInterface> content = new ArrayList<DestinationInterface>();
		content.addAll(destination.getChildren());
		//留一个Item显示水印
		DestinationChild fackeItemChild = new DestinationChild();
		// Added after the real children, so it is always the last adapter row, which the scroll
		// listener's end check reaches.
		fackeItemChild.setId(-100L);
		content.add(fackeItemChild);

		mAdapter = new DestinationListAdapter(this, content);
		mAdapter.setDestinationID(destination.getId());	
		mListView.setDividerHeight(0);
		mListView.setPadding(0, 0, 0, 0);
		mListView.setAdapter(mAdapter);

		mWatermark.setText(destination.getNameZhCn() + " "
				+ destination.getNameEn());
		mAdapter.setEventCallBack(new DestinationListAdapter.OnTouchEventCallBack() {
			@Override
			public void OnViewTouchEventCallBack(Object object) {
				currentSelectDestination = (DestinationChild) object;
				popupTitleView.setText(currentSelectDestination.getNameZhCn());
				mPopupWindowManager.showStatusPopup();
			}
		});
		mListView.setEmptyView(findViewById(android.R.id.empty));
		setTitle(destination.getNameZhCn() + "攻略");

		mPopupWindowManager = new PopupWindowManager(this,
				R.layout.act_popup_lock_layout, 0, 0);
		mPopupWindowManager.setOutsideTouchable(false);
		popupTitleView = (TextView) mPopupWindowManager
				.findViewById(R.id.titleText);

		mPopupWindowManager.findViewById(R.id.lock_close).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mPopupWindowManager.dismiss();
					}
				});
		mPopupWindowManager.findViewById(R.id.share_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindowManager.dismiss();
						// The popup closes first, so with no selection the tap just dismisses it.
						if (currentSelectDestination == null)
							return;
						String nameZhCn = destination.getNameZhCn();
						String title = "88.2%的人不知道的" + nameZhCn
								+ "攻略，2015年最新修订版";
						String description = "";
						String webUrl = "http://travelwiki.example/wiki/destinations/download/"
								+ destination.getId();

						ShareManager.shareToWechat(DestinationListActivity.this, 
								title,description, webUrl,
								currentSelectDestination.getImageUrl(), true);
					}
				});

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SHARE_FINISHED);
		// Registered with LocalBroadcastManager, so only in-process broadcasts reach it.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(reciver, filter);

		// post runs after layout, so getHeight returns the measured size instead of 0.
		mWatermark.post(new Runnable() {
			@Override
			public void run() {
				watermarkHeight = mWatermark.getHeight();
			}
		});

		mListView.post(new Runnable() {
			@Override
			public void run() {
				listViewHeight = mListView.getHeight();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int lastVisibleItem = firstVisibleItem + visibleItemCount;

				// Applies only when the last row is visible and the visible count matches the
				// attached children, meaning the list is scrolled to its end.
				if(lastVisibleItem == totalItemCount && visibleItemCount == view.getChildCount()){
					View lastView = view.getChildAt(visibleItemCount - 1);
					int y = lastView.getTop();
					// The overlap of the watermark with the space below the last row's top is
					// clamped to 0 through watermarkHeight. Example: height 120, list 1000, top
					// 950 gives 120 - 50 = 70, so 50 is shown. A top of 800 gives -80, clamped to
					// 0, so the watermark is fully in place.
					int tranY =  watermarkHeight - (listViewHeight - y);
					tranY = Math.min(watermarkHeight,Math.max(0,tranY));
					mWatermark.setTranslationY(tranY);
				}else{
					// Away from the end, the watermark is shifted down by its full height.
					mWatermark.setTranslationY(watermarkHeight);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The share receiver registered in init goes with the screen.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reciver);
		super.onDestroy();
	}
}
