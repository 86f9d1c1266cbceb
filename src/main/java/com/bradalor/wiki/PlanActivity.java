/*
 * Shows one travel plan by id. Before queuing the network request it reads any cached copy of that
 * request synchronously. If the cached copy parses, it fills the screen and the later network
 * reply is ignored. Filling turns the plan's days into per-day cells shared with the list adapter,
 * sets the cover, name, description and summary in the header, hides the loading view and
 * refreshes the options menu. Scrolling fades the header info as the header moves, and the map
 * menu item flattens every node into locations for the map screen.
 */
package com.bradalor.wiki;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.adapter.PlanDetailAdatper;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.destination.DestinationPlanMapActivity_;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.model.DestinationPlan;
import com.bradalor.wiki.model.DestinationPlanDays;
import com.bradalor.wiki.model.DestinationPlanDetailCellObject;
import com.bradalor.wiki.model.DestinationPlanListItem;
import com.bradalor.wiki.model.DestinationPlanNote;
import com.bradalor.wiki.model.DestinationPlanNoteLocation;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.SmartBarUtils;
import com.bradalor.wiki.view.RatioImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

@EActivity(R.layout.act_plan_detail)
@OptionsMenu(R.menu.menu_nav_plan)
public class PlanActivity extends BlurActionBarActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Format for the node count appended to the summary; %s receives the total as a string.
	 */
	private static final String ROUTE_FIELD = " / %s个旅行地";

	PlanDetailAdatper adapter;

	@Extra("plan_id")
	long planId;

	@ViewById(R.id.plan_detail_cover_blured)
	RatioImageView mCoverBlured;

	@ViewById(R.id.plan_detail_cover)
	RatioImageView mCoverView;

	@ViewById(R.id.plan_detail_header_info)
	View mHeaderInfoContainer;

	@ViewById(R.id.plan_detail_header)
	View mHeaderView;

	TextView mDesc;

	@ViewById(R.id.plan_detail_listview)
	PinnedHeaderListView mListView;

	@ViewById(R.id.plan_detail_loading_layout)
	View mLoadingView;

	@ViewById(R.id.plan_detail_name)
	TextView mName;

	@ViewById(R.id.plan_detail_summary)
	TextView mSummary;



	/**
	 * Per-day cells passed to the adapter by reference; convertDestinationPlanListItem appends one
	 * cell per day before the adapter is built with this list.
	 */
	ArrayList<DestinationPlanDetailCellObject> contenItemList;

	/**
	 * Tracks the loading-view state so setContentShown only animates on a real change.
	 */
	boolean mContentShown = false;

	DestinationPlan mPlan;
	/**
	 * Flat row list built by the same conversion that fills contenItemList.
	 */
	ArrayList<DestinationPlanListItem> mPlanItemList;

	/**
	 * List header inflated in init; it holds the description view filled in iniHeaderView.
	 */
	View hView;

	@SuppressLint("InflateParams")
	@AfterViews
	void init() {

		SmartBarUtils.hide(PlanActivity.this, getWindow(), 96);
		// Inflated with no parent because it is attached to the list as a header, not to a layout.
		hView = getLayoutInflater().inflate(
				R.layout.layout_plan_header_item, null);
		mDesc = (TextView) hView.findViewById(R.id.plan_desc);


		contenItemList = new ArrayList<DestinationPlanDetailCellObject>();

		setupViews();
		// The header is added before fillDataIntoViews sets the adapter, since older platform
		// versions reject addHeaderView after setAdapter.
		mListView.addHeaderView(hView);
		setOnListViewScrollListener(this);
		getPlanDetail();
	}

	/**
	 * Set once a cached plan has been shown, after which onResponse drops the network result.
	 */
	boolean cacheUsed = false;

	/**
	 * Does nothing until mPlan is set, and expects getPlanDays to be non-null because its size is
	 * read directly.
	 */
	private void iniHeaderView() {
		if(mPlan != null) {
			String coverUrl = mPlan.getImage_url();
			loadHeaderImage(coverUrl, mCoverBlured, mCoverView, null);
			mDesc.setText(mPlan.getDescription());

			List<DestinationPlanDays> days = mPlan.getPlanDays();
			String dayStr = String.format(getString(R.string.plan_days),
					days.size());
			int budget = mPlan.getBudget();
			if (budget > 0) {
				dayStr += " / "
						+ String.format(getString(R.string.plan_budget), budget);
			}
			mName.setText(mPlan.getName());

			// Example: 3 days, budget 5000 and 7 nodes gives the days text, then " / " and the
			// budget text, then the ROUTE_FIELD suffix with 7; a budget of 0 or less omits the
			// middle part.
			mSummary.setText(dayStr + getTravelCountInfo());

		}

	}

	/**
	 * Null data is ignored and the loading view stays up. Conversion runs before the adapter is
	 * created because it fills contenItemList, which the adapter receives.
	 */
	public void fillDataIntoViews(DestinationPlan data) {

		if (data != null) {
			mPlan = data;
			iniHeaderView();
			mPlanItemList = convertDestinationPlanListItem(data);
			adapter = new PlanDetailAdatper(PlanActivity.this, data, mListView, contenItemList);
			mListView.setAdapter(adapter);
			setContentShown(true);
			// Requests an options-menu rebuild now that a plan is loaded.
			invalidateOptionsMenu();
		}
	}

	/**
	 * Fades the loading view out when content is shown and back in when it is hidden.
	 */
	void setContentShown(boolean shown) {
		if (shown != mContentShown) {
			mContentShown = shown;
			if (shown) {
				mLoadingView.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), android.R.anim.fade_out));
				mLoadingView.setVisibility(View.GONE);
			} else {
				mLoadingView.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), android.R.anim.fade_in));
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds a flat list that is returned, and for each day a DestinationPlanDetailCellObject
	 * holding the day header and that day's rows, appended to contenItemList. nodeType marks the
	 * row kind: 0 day header, 2 day memo, 4 candidate note, 1 other note, 3 plan tips on the last
	 * day.
	 */
	private ArrayList<DestinationPlanListItem> convertDestinationPlanListItem(
			DestinationPlan data) {
		ArrayList<DestinationPlanListItem> list = new ArrayList<DestinationPlanListItem>();
		List<DestinationPlanDays> days = data.getPlanDays();

		int totalCount = days.size();

		for (int i = 0; i < totalCount; i++) {

			ArrayList<DestinationPlanListItem> itemlist = new ArrayList<DestinationPlanListItem>();
			DestinationPlanDays dayModel = days.get(i);
			DestinationPlanListItem dayItem = new DestinationPlanListItem();

			dayItem.nodeType = 0;
			// dayIndex is one-based in list rows.
			dayItem.dayIndex = i + 1;
			list.add(dayItem);

			boolean hasMemo = false; // 当天是否有 memo
			String memo = dayModel.getMemo();
			if (memo != null && memo.length() > 0) {
				hasMemo = true;
				DestinationPlanListItem item = new DestinationPlanListItem();
				item.nodeType = 2;
				item.text = processTextStyle(memo);
				list.add(item);

				itemlist.add(item);
			}

			List<DestinationPlanNote> notes = dayModel.getPlanNodes();
			for (int j = 0; j < notes.size(); j++) {
				DestinationPlanNote note = notes.get(j);
				if (note.isCandidate()) {
					DestinationPlanListItem item = new DestinationPlanListItem();
					item.nodeType = 4;
					// Only the first note of a day with no memo drops its top margin.
					if(j == 0 && !hasMemo){
						item.showTopMargin = false;
					}else {
						item.showTopMargin = true;
					}
					item.positionType = calculateCANDIDATEPositionType(notes, j);
					item.notePosition = note.getPosition();
					item.dayIndex = i + 1;
					item.noteImageUrl = "";
					item.text = processTextStyle(note.getTips());
					item.noteEntryId = note.getEntryId();
					item.noteEntryType = DestinationPOIItem.DestinationPOIType.getEnumFromString(note.getEntryType());
					item.attractionType = note.getAttractionType();
					item.noteEntryName = note.getEntryName();
					item.distance = 0;
					item.userEntry = note.isUserEntry();

					// 候选地, dayItem.text 取最后一个有目的地的节点
					if (note.getDestination() != null) {
						// Later notes overwrite this, so the header shows the last note that has a
						// destination; it stays null if none has one.
						dayItem.text = processTextStyle(note.getDestination().getNameZhCn());
					}
					list.add(item);
					itemlist.add(item);

				} else {
					DestinationPlanListItem item = new DestinationPlanListItem();
					if(j == 0 && !hasMemo){
						item.showTopMargin = false;
					}else {
						item.showTopMargin = true;
					}
					item.nodeType = 1;
					
					item.dayIndex = i + 1;
					item.notePosition = note.getPosition();
					item.noteImageUrl = note.getImageUrl();
					item.text = processTextStyle(note.getTips());
					item.noteEntryId = note.getEntryId();
					item.noteEntryType = DestinationPOIItem.DestinationPOIType.getEnumFromString(note.getEntryType());
					item.attractionType = note.getAttractionType();
					item.noteEntryName = note.getEntryName();
					item.distance = note.getDistance();
					item.userEntry = note.isUserEntry();
					// Tells the row whether the next note is a candidate (4) or not (-1).
					item.nextNodeType = getNextDestinationPlanNoteType(notes, j);

					// 非候选地, dayItem.text 取最后一个有目的地的节点
					if (note.getDestination() != null) {
						dayItem.text = processTextStyle(note.getDestination()
								.getNameZhCn());
					}

					list.add(item);
					itemlist.add(item);
				}
			}

			// If the day had no memo and no notes, the last element is the day header itself, so
			// the header gets oneDayEnd.
			DestinationPlanListItem lastItem = list.get(list.size() - 1);
			boolean notLastDay = totalCount != i + 1; // 如果不是最后一天
			if (lastItem != null && notLastDay) {
				lastItem.oneDayEnd = true;
			}

			// The last day never gets oneDayEnd, and its tips row is added after that check with
			// dayIndex -1.
			if (!notLastDay) {
				// 说明是最后一天要添加 plan.tips到最后面
				String tips = data.getTips();

				if (tips != null && !"".equals(tips)) {

					if (tips != null && !"".equals(tips)) {

						DestinationPlanListItem item = new DestinationPlanListItem();
						item.nodeType = 3;
						item.dayIndex = -1;
						item.text = processTextStyle(tips);
						list.add(item);

						itemlist.add(item);

					}

				}

			}
			// itemlist holds the same row objects as the flat list, not copies.
			contenItemList.add(new DestinationPlanDetailCellObject(dayItem,itemlist));
		}
		return list;
	}

	/**
	 * 计算候选节点位置
	 * 
	 * @param notes
	 * @param position
	 * @return 0 无相邻候选节点 1 上端 2 中部 3 下部
	 */
	private int calculateCANDIDATEPositionType(List<DestinationPlanNote> notes,
			int position) {
		// Example with notes [normal, candidate, candidate, normal]: position 1 has no candidate
		// before it and one after, giving 1, and position 2 has one before and none after, giving
		// 3. A candidate between two candidates gives 2, and one with no candidate neighbour gives
		// 0.
		int type = 0;
		int count = notes.size();

		DestinationPlanNote note1 = null;
		DestinationPlanNote note2 = null;

		// Neighbours outside the list count the same as non-candidates.
		if (position - 1 < count && position - 1 >= 0) {
			note1 = notes.get(position - 1);
			if (!note1.isCandidate()) {
				note1 = null;
			}
		}

		if (position + 1 < count && position + 1 > 0) {
			note2 = notes.get(position + 1);
			if (!note2.isCandidate()) {
				note2 = null;
			}
		}

		if (!(note1 == null && note2 == null)) {
			if (note1 == null && note2 != null) { // 上一个不是候选地节点
				type = 1;
			} else if (note1 != null && note2 == null) {
				type = 3;
			} else if (note1 != null && note2 != null) {
				type = 2;
			}
		}

		return type;
	}

	private int getNextDestinationPlanNoteType(List<DestinationPlanNote> notes,
			int position) {
		int count = notes.size();
		if (position + 1 < count && position + 1 > 0) {
			DestinationPlanNote note = notes.get(position + 1);
			if (note.isCandidate()) {
				return 4;
			}
		}
		return -1;
	}

	/**
	 * Null becomes empty styled text. Example: "#Tip#\r\nGo early\n" loses the carriage return and
	 * the one trailing newline, then becomes "<b>#Tip#</b><br/>Go early"; the # marks stay
	 * visible.
	 */
	private Spanned processTextStyle(String text) {
		Spanned t ;
		if(text == null){
			t = Html.fromHtml("");
		}else {
			// 去掉'\r'
			text = text.replaceAll("\r", "");

			// 去掉最后一个\n
			if (text.endsWith("\n")) {
				text = text.substring(0, text.length() - 1);
			}

			// 加粗标题 #xxxx#
			text = text.replaceAll("#[^#]+#", "<b>$0</b>");

			text = text.replaceAll("\n", "<br/>");

			t = Html.fromHtml(text);
		}
		return t;
	}

	/**
	 * The cache is read synchronously before the request is queued, so a cached plan appears at
	 * once; the request is queued in both cases.
	 */
	private void getPlanDetail() {
		ObjectRequest<DestinationPlan> req = WikiClient.getPlanRequest(
				planId, new Response.Listener<DestinationPlan>() {

					@Override
					public void onResponse(DestinationPlan response) {
						if(!cacheUsed){
							fillDataIntoViews(response);
						}
					}
				}, new ObjectRequest.RequestErrorListener<DestinationPlan>() {

					@Override
					public void onRequestError(VolleyError error,
							boolean responseDelivered) {
						// The error toast appears only when no response was delivered for this
						// request.
						if (!responseDelivered)
							Toast.makeText(getApplicationContext(),
									R.string.network_error, Toast.LENGTH_LONG)
									.show();
					}
				});
		
		// Only GET requests are looked up in the cache.
		if (req != null && req.getMethod() == Request.Method.GET) {
			if(WikiClient.getCache().get(req.getCacheKey()) != null){
				Cache.Entry cache  = WikiClient.getCache().get(req.getCacheKey());
				try {
					String data = new String(cache.data,"UTF-8");
					DestinationPlan p = GsonHelper.jsonToType(data, req.getEntityClass());
					// A parse that yields null leaves cacheUsed false, so the network response
					// will fill the views.
					if(p != null){
						fillDataIntoViews(p);
						cacheUsed = true;
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		}


		WikiClient.addToRequestQueue(req, "get plan " + planId);
	}

	/**
	 * Counts every node of every day, candidates included; with no plan the count is 0. Example:
	 * days with 3 and 4 nodes give the suffix formatted with "7".
	 */
	private String getTravelCountInfo() {
		int travelCount = 0;
		if(mPlan!=null){
			List<DestinationPlanDays> planDays = mPlan.getPlanDays();
			if(planDays!=null){
				int dayCount = planDays.size();
				for(int i=0;i<dayCount;i++){
					DestinationPlanDays planDay = planDays.get(i);
					travelCount += planDay.getPlanNodes().size();
				}
			}
		}
		return String.format(ROUTE_FIELD, String.valueOf(travelCount));
	}

	public DestinationPlan getDestinationPlan() {
		return this.mPlan;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Header translation divided by the minimum translation gives scroll progress clamped to
		// 0..1; after the interpolator the info alpha goes from 1 at rest to 0 when fully moved.
		final float tranFactor = clamp(mHeader.getTranslationY()
				/ mMinHeaderTranslation, 0, 1);
		final float factor = mSmoothInterpolator.getInterpolation(tranFactor);
		mHeaderInfoContainer.setAlpha(clamp(1f - factor, 0, 1));
	}

	@OptionsItem(R.id.action_plan_map)
	void onPlanMapClick() {
		// Silently returns when no plan or no days are loaded.
		if (mPlan == null) {
			return;
		}
		List<DestinationPlanDays> days = mPlan.getPlanDays();
		if (days == null || days.size() == 0) {
			return;
		}
		ArrayList<DestinationPlanNoteLocation> locations = new ArrayList<DestinationPlanNoteLocation>();
		for (int i = 0; i < days.size(); i++) {
			DestinationPlanDays day = days.get(i);
			List<DestinationPlanNote> notes = day.getPlanNodes();
			for (int j = 0; j < notes.size(); j++) {
				DestinationPlanNote note = notes.get(j);
				DestinationPlanNoteLocation location = new DestinationPlanNoteLocation();
				location.lat = note.getLat();
				location.lng = note.getLng();
				location.name = note.getEntryName();
				// Unlike list rows, dayIndex here is zero-based.
				location.dayIndex = i;
				location.id = note.getEntryId();
				location.candidate = note.isCandidate();
				location.type = DestinationPOIItem.DestinationPOIType
						.getEnumFromString(note.getEntryType());
				location.attractionType = note.getAttractionType();
				locations.add(location);
			}
		}
		// Every node, candidate or not, is passed in day order along with the day count.
		DestinationPlanMapActivity_.intent(this).daysCount(days.size())
				.locations(locations).start();
		MobclickAgent.onEvent(PlanActivity.this, "view_plan_map");
	}

	@Override
	protected View getHeaderView() {
		return mHeaderView;
	}

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected View getBluredImageView() {
		return mCoverBlured;
	}

	/**
	 * Shares only when the cover URL is an HTTP path; otherwise nothing happens.
	 */
	private void sendShareRequest(DestinationPlan plan) {
		if (plan != null) {
			String targetUrl = String.format(getString(R.string.plan_url),
					plan.getId());
			String imageUrl = plan.getImage_url();
			if (ImageLoaderUtils.isHttpPath(imageUrl)) {
				share(targetUrl, imageUrl, plan);
			}
		}
	}

	private void share(String targetUrl, String imageUrl, DestinationPlan plan) {
	}
}
