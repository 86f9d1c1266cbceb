/*
 * Shows one point of interest, chosen by the attraction_id extra or by the trailing digits of a
 * VIEW intent's URI. init sizes the header, sets up the horizontal lists and the scroll-driven
 * header fade, then getPOIDetail queues a WikiClient request. A cached response is bound at once
 * and sets cacheUsed, which stops the later network response from binding again. setData fills the
 * views from mAttractionDetail: names, counts, tips HTML (via loadTips and ImageLoadTask), one
 * section per trip tag (addTripTag, later expandTags), nearby items and hotels. The tag sections
 * in mTagsView and the entries of mTripTags share one index, and the click handlers rely on it.
 */
package com.bradalor.wiki;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.adapter.AttractionTripNoteAdapter;
import com.bradalor.wiki.adapter.DestinationContributorAdapter;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.AttractionDetail;
import com.bradalor.wiki.model.AttractionNear;
import com.bradalor.wiki.model.AttractionNote;
import com.bradalor.wiki.model.AttractionTrip;
import com.bradalor.wiki.model.AttractionTripTag;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.model.User;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.ActivityUtils;
import com.bradalor.wiki.utils.BitmapUtils;
import com.bradalor.wiki.utils.CacheManager;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.SmartBarUtils;
import com.bradalor.wiki.view.PullToRefreshPinnedScrollView;
import com.bradalor.wiki.view.RatioImageView;
import com.bradalor.wiki.view.StickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_attraction_detail)
public class AttractionDetailActivity extends BlurActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Starts as the extra's value; init may replace it with digits parsed from a deep-link URI. It
	 * keys the detail request and is passed on to the trip list, photo and sub-page screens.
	 */
	@Extra("attraction_id")
	long attractionId;
	/**
	 * Pull-to-refresh is turned off in init, but onRefreshComplete is still called after each
	 * bind. Its inner scroll view reports the offsets that move and fade the header in setupViews.
	 */
	@ViewById(R.id.attraction_detail_scroll_view)
	PullToRefreshPinnedScrollView mScrollView;

	/**
	 * Its height is set in init to 52% of the screen width; the scale type changes from CENTER to
	 * CENTER_CROP once the header image has loaded.
	 */
	@ViewById(R.id.attraction_detail_image)
	RatioImageView mHeaderImageView;

	@ViewById(R.id.attraction_detail_poi_type)
	ImageView mPoiTypeView;

	@ViewById(R.id.attraction_detail_zh_name)
	TextView mZhName;
	@ViewById(R.id.attraction_detail_en_name)
	TextView mEnName;
	@ViewById(R.id.attraction_detail_pic_count)
	TextView mPicCount;
	@ViewById(R.id.attraction_detail_trip_count)
	TextView mTripCount;
	@ViewById(R.id.attraction_detail_intro)
	TextView mIntro;
	/**
	 * Holds the full tips text. It is hidden while mTempTips shows the preview, and shown when the
	 * more-tips view is clicked.
	 */
	@ViewById(R.id.attraction_detail_tip_web)
	TextView mTipWeb;
	/**
	 * Preview of the same tips Spanned; used only on the first bind, and only when the detail has
	 * tags.
	 */
	@ViewById(R.id.attraction_detail_tempTips)
	TextView mTempTips;
	/**
	 * Tips block; loadTips hides it when there is no tips HTML, and addNoTagTip shows it when tips
	 * exist but there are no tags.
	 */
	@ViewById(R.id.attraction_detail_tip)
	View mTip;
	/**
	 * Clicking it goes through onClick, which hides it and swaps the preview for the full tips
	 * view.
	 */
	@ViewById(R.id.attraction_detail_more_tips)
	View mMoreTipsView;
	@ViewById(R.id.attraction_detail_loading_view)
	View mLoadingView;
	
	@ViewById(R.id.attraction_detail_around_layout)
	LinearLayout mAroundContainer;
	@ViewById(R.id.attraction_detail_around_hlist)
	HListView mAroundList;
	@ViewById(R.id.attraction_detail_around_number)
	TextView mAroundNumber;

	@ViewById(R.id.attraction_detail_hotel_layout)
	LinearLayout mHotelContainer;
	@ViewById(R.id.attraction_detail_footer_hotel_hlist)
	HListView mHotelListView;
	@ViewById(R.id.attraction_detail_hotel_number)
	TextView mHotelNumView;
	/**
	 * Holds one inflated section per trip tag, added in list order, or a single empty-state view
	 * when there are no tags. expandTags finds a section by its child index.
	 */
	@ViewById(R.id.attraction_detail_tags)
	LinearLayout mTagsView;
	@ViewById(R.id.attraction_detail_contributor_layout)
	View mContributorLayout;

	@ViewById(R.id.attraction_detail_contributor_list)
	HListView mContributorList;

	/**
	 * setupViews inserts a header-sized placeholder at index 0 so the content starts below the
	 * overlaid header.
	 */
	@ViewById(R.id.attraction_detail_content_layout)
	LinearLayout mScrollContent;

	/**
	 * Returned by getHeaderView; moved upward by the scroll listener until only the action bar
	 * height is left.
	 */
	@ViewById(R.id.attraction_detail_destination_header)
	View mHeaderContainer;

	/**
	 * Faded from opaque to transparent as the header collapses.
	 */
	@ViewById(R.id.attraction_detail_destination_header_info)
	View mHeaderInfoContainer;

	@ViewById(R.id.attraction_detail_header_bottom_line)
	View mHeaderBottomLine;

	/**
	 * Starts transparent in init and fades in as the header collapses, opposite to
	 * mHeaderInfoContainer.
	 */
	@ViewById(R.id.attraction_detail_blured_image)
	RatioImageView mHeaderBluredImageView;

	@ViewById(R.id.attraction_detail_trip_vertical_tf_header_mask)
	View mHeaderMask;

	/**
	 * Detail that is currently bound; null until the cache or the network delivers one. The click
	 * handlers and onClick read it.
	 */
	AttractionDetail mAttractionDetail;


	/**
	 * Tags of the bound detail, in the same order as the sections in mTagsView, so expandTags can
	 * read a section's displayCount by index. onDestroy clears it.
	 */
	private List<AttractionTripTag> mTripTags;
	/**
	 * Divider width in pixels, read once in init and applied to every tag's photo gallery.
	 */
	int tagsListDividerWidth;

	/**
	 * Lets loadTips choose the starting collapsed or expanded tips layout only once; later calls
	 * leave the visibility as the user left it.
	 */
	private boolean firstLoad = true;
	
	@AfterViews
	void init() {
		// Calls SmartBarUtils.hide with the window and the value 96.
		SmartBarUtils.hide(this, getWindow(), 96);
		getActionBar().setDisplayShowTitleEnabled(false);
		tagsListDividerWidth = getResources().getDimensionPixelSize(
				R.dimen.hlist_divider_width);
		// Pull-to-refresh stays off on this screen.
		mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mHeaderBluredImageView.setAlpha(0.0f);
		
		int width = getResources().getDisplayMetrics().widthPixels;
		// Header aspect ratio; for example a 1080-pixel-wide screen gives (int)(1080 * 0.52) = 561
		// pixels.
		int height = (int) (width * 0.52);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHeaderImageView
				.getLayoutParams();
		params.height = height;
		mHeaderImageView.setLayoutParams(params);
		
		mMoreTipsView.setOnClickListener(this);
		
		// Hotel items show no rating bar; the nearby-items adapter below keeps the default and
		// shows one.
		mHotelAdapter = new DestinationFooterViewAdapter(this);
		mHotelAdapter.setShowRateView(false);
		mHotelListView.setDividerWidth(getResources().getDimensionPixelSize(
				R.dimen.default_padding_small));
		mHotelListView.setAdapter(mHotelAdapter);
		mHotelListView.setOnItemClickListener(mHotelListItemClickListener);
		
		footerHListViewAdapter = new DestinationFooterViewAdapter(this);
		mAroundList.setDividerWidth(getResources().getDimensionPixelSize(
				R.dimen.default_padding_small));
		mAroundList.setAdapter(footerHListViewAdapter);
		mAroundList.setOnItemClickListener(this.mOnAroundListItemClickListener);
		
		mContributorList.setDividerWidth(getResources().getDimensionPixelSize(
				R.dimen.default_list_spacing_small));
		
		// Deep link: the id is the run of digits at the end of the URI, so a URI ending in
		// /pois/12345 gives 12345. With no trailing digits the extra's value stays. A null URI or
		// a number too large for a long throws, is caught and only logged.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			try {
				Pattern p = Pattern.compile("[0-9]+$");
				Matcher m = p.matcher(uri.toString());
				if (m.find()) {
					attractionId = Long.parseLong(m.group()); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The header and scroll wiring is installed before the request, because getPOIDetail can
		// bind cached data synchronously.
		setupViews();
		
		getPOIDetail();
	}
	
	/**
	 * Tapping a nearby item opens another instance of this screen for that item's id.
	 */
	private AdapterView.OnItemClickListener mOnAroundListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			AttractionNear poiItem = (AttractionNear)parent.getAdapter().getItem(position);
			AttractionDetailActivity_.intent(AttractionDetailActivity.this)
			.attractionId(poiItem.getId()).start();
		}
	};

	/**
	 * Tapping a hotel opens the site's hotel page for that item's id in CustomerWebActivity.
	 */
	private AdapterView.OnItemClickListener mHotelListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AttractionNear poiItem = (AttractionNear)parent.getAdapter().getItem(position);
			String url = "http://bradalor.com/hotels/" + poiItem.getId();
			CustomerWebActivity_.intent(AttractionDetailActivity.this)
			.url(url).start();
		}
	};
	
	/**
	 * Link routing for a WebView: JavaScript is switched on when each page starts and when it
	 * finishes, and link clicks are taken over in shouldOverrideUrlLoading.
	 */
	private class TipWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null URL falls back to the default WebViewClient behaviour.
			if (url == null) {
				return super.shouldOverrideUrlLoading(view, url);
			}
            // Links are handled here in every non-null case, so the WebView never loads them
            // itself. Profile links ending in users/<digits> go no further, links ending in jpg or
            // png go to openImage, and anything else is handed to an ACTION_VIEW intent, ignored
            // when no installed app handles it.
            Pattern p = Pattern.compile("bradalor.com/users/[0-9]+$");
            Matcher m = p.matcher(url);
            if (m.find()) {
            	// The second match pulls out only the trailing digits of a URL already known to be
            	// a user profile link.
            	p = Pattern.compile("[0-9]+$");
            	m = p.matcher(url);
            	if (m.find()) {
            		long userid = Long.parseLong(m.group());
                	User user = new User();
                	user.setImage("");
                	user.setId(userid);
            	}
            } else if (url.toLowerCase().endsWith("jpg") || url.toLowerCase().endsWith("png")) {
            	openImage(url);
            } else {
            	Uri uri = Uri.parse(url);
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	try {
            		startActivity(intent);
            	} catch (ActivityNotFoundException e) {
            	}
            }
            
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Enabled again on each page event, so every page that loads through this client runs
			// with JavaScript on.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * One listener serves three kinds of view, told apart by id: the tips expand view, the per-tag
	 * "more" text (its tag is an Integer section index) and a note's user label (its tag is an
	 * AttractionTrip).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attraction_detail_more_tips:
			// Expanding the tips also shows the contributors row, but only when the detail has
			// contributors. This reads mAttractionDetail, so it assumes a detail is already bound.
			v.setVisibility(View.GONE);
			mTipWeb.setVisibility(View.VISIBLE);
			mTempTips.setVisibility(View.GONE);
			if (mAttractionDetail.getContributors() == null
					|| mAttractionDetail.getContributors().size() == 0) {
				mContributorLayout.setVisibility(View.GONE);
			} else {
				mContributorLayout.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onEvent(getApplicationContext(), "expand_poi_tip");
			break;

		case R.id.attraction_note_more_tips:
			// The index was stored by addShowRemainingItemBtn and matches the section's position
			// in mTagsView and in mTripTags.
			int index = (Integer) v.getTag();
			expandTags(index);
			break;
		case R.id.attraction_note_tag_user:
			// The AttractionTrip was stored on the label by addTripTag.
			AttractionTrip content = (AttractionTrip) v.getTag();
			toUesrPage(content.getTrip().getUser());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the tag list so the section indexes no longer refer to it once the activity is
		// gone.
		if (mTripTags != null) {
			mTripTags.clear();
			mTripTags = null;
		}
		super.onDestroy();
	}

	/**
	 * Binds mAttractionDetail into every section of the page; both the cached path and the network
	 * path in getPOIDetail call it. Returns early when nothing is bound.
	 */
	private void setData() {
		if (mAttractionDetail == null) {
			return;
		}
		// Runs first. On the first bind with no tags it calls onClick, which sets the contributors
		// visibility; the contributor block below then sets it again.
		loadTips();
		
		String url = mAttractionDetail.getImageUrl();
		// CENTER while the image loads. The listener switches to CENTER_CROP only on success, so
		// after a failure the view keeps CENTER.
		mHeaderImageView.setScaleType(ImageView.ScaleType.CENTER);
		if (url != null && url.length() != 0) {
			// The raw URL is passed through the ImageSlogan helper, and the blurred view and the
			// sharp view are handed over together.
			loadHeaderImage(ImageSlogan.getDESTINATION_POI_DETAIL_HEADER_IMG(url), mHeaderBluredImageView, mHeaderImageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mHeaderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}

		// The icon depends on both the intent's "type" extra and the detail's own attraction type;
		// see getNodeTypeIconRes.
		mPoiTypeView.setImageResource(getNodeTypeIconRes(getIntent().getStringExtra("type"), mAttractionDetail.getAttractioType()));
		
		String cnName = mAttractionDetail.getCnName();
    	if (cnName != null && cnName.length() > 0) {
    		mZhName.setText(cnName);
    		mZhName.setVisibility(View.VISIBLE);
    	} else {
    		mZhName.setText("");
    		mZhName.setVisibility(View.GONE);
		}
		String enName = mAttractionDetail.getEnName();
		if (!TextUtils.isEmpty(enName)) {
			mEnName.setVisibility(View.VISIBLE);
			// Upper-casing with Locale.US gives the same result on every device, whatever its
			// default locale.
			mEnName.setText(enName.toUpperCase(Locale.US));
		} else {
			mEnName.setText("");
			mEnName.setVisibility(View.GONE);
		}

		int picCount = mAttractionDetail.getPhotoCount();
		// The counts are inserted into format strings; clicking these views opens the photo and
		// trip lists.
		mPicCount.setText(String.format(
				getString(R.string.attraction_pic_count), picCount));
		int tripCount = mAttractionDetail.getTripsCount();
		mTripCount.setText(String.format(
				getString(R.string.attraction_trip_count), tripCount));

		String desc = mAttractionDetail.getDesc();
		if (desc == null || desc.length() == 0) {
			mIntro.setVisibility(View.GONE);
		} else {
			mIntro.setVisibility(View.VISIBLE);
			mIntro.setText(desc);
		}

		
		// hasTips is used only when there are no tags, to decide whether addNoTagTip shows the
		// tips block.
		String tipHtml = this.mAttractionDetail.getTipsHtml();
		boolean hasTips = true;
		if (tipHtml == null || tipHtml.length() == 0) {
			hasTips = false;
		}
		if (mAttractionDetail.getContributors() == null
				|| mAttractionDetail.getContributors().size() == 0) {
			mContributorLayout.setVisibility(View.GONE);
		} else {
			// The click handler captures the adapter and checks the position bounds before it
			// reads a user.
			final DestinationContributorAdapter adaper = new DestinationContributorAdapter(getApplicationContext());
			adaper.addAll(mAttractionDetail.getContributors());
			mContributorList.setAdapter(adaper);
			mContributorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position>=0 && position < adaper.getCount()) {
						User user = adaper.getItem(position);
						toUesrPage(user);
					}
				}
			});
		}

		mTripTags = mAttractionDetail.getTags();
		// Existing sections are removed before rebuilding, so binding again does not stack a
		// second copy of the tag views.
		mTagsView.removeAllViews();
		if (mTripTags == null || mTripTags.size() == 0) {
			addNoTagTip(hasTips, picCount, tripCount);
		} else {
			addTags();
		}
		
		// The nearby section is shown only for a non-empty list, with its size as the count label.
		if (mAttractionDetail.getAttractions() != null && mAttractionDetail.getAttractions().size() > 0) {
			mAroundContainer.setVisibility(View.VISIBLE);
			footerHListViewAdapter.addAll(mAttractionDetail.getAttractions());
			mAroundNumber.setText(String.valueOf(mAttractionDetail.getAttractions().size()));
		} else {
			mAroundContainer.setVisibility(View.GONE);
		}
		
		// Hotels follow the same rule as the nearby section: hidden when the list is null or
		// empty.
		if (mAttractionDetail.getHotels() != null && mAttractionDetail.getHotels().size() > 0) {
			mHotelContainer.setVisibility(View.VISIBLE);
			mHotelAdapter.addAll(mAttractionDetail.getHotels());
			mHotelNumView.setText(String.valueOf(mAttractionDetail.getHotels().size()));
		} else {
			mHotelContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns the tips HTML into a styled Spanned with clickable links, shows it, and starts
	 * background loading for any inline images. It hides the tips block when there is no HTML.
	 */
	private void loadTips() {
		if (this.mAttractionDetail == null) {
			return;
		}
		String tipHtml = this.mAttractionDetail.getTipsHtml();
		if (tipHtml == null || tipHtml.length() == 0) {
			mTip.setVisibility(View.GONE);
			return;
		}
		
		if (mTipWeb != null) {
			// Normalize paragraphs and line breaks, then strip leading and trailing breaks
			String htmlData = tipHtml.replaceAll("<p>", "<br/>")
					.replaceAll("</p>", "<br/><br/>")
					.replaceAll("\n<br[\\s|/]*>", "<br/>")
					.replaceAll("<br[\\s]*>\n", "<br/>")
					.replaceAll("<br/>\n", "<br/>")
					.replaceAll("\n*(<br/>){2,}\n*", "<br/>")
					.replaceAll("<strong>", "<br/><strong>").trim();
			// Worked example: "<p>Open daily</p><p>Closed Mon</p>" becomes "<br/>Open
			// daily<br/><br/><br/>Closed Mon<br/><br/>", the run of breaks collapses to "<br/>Open
			// daily<br/>Closed Mon<br/>", and these loops leave "Open daily<br/>Closed Mon". They
			// loop because more than one break can remain at an end after trim.
			while(htmlData.startsWith("<br/>")) {
				htmlData = htmlData.substring("<br/>".length()).trim();
			}
			while(htmlData.endsWith("<br/>")) {
				htmlData = htmlData.substring(0, htmlData.length() - "<br/>".length()).trim();
			}
			// Copied into a SpannableStringBuilder so its spans can be removed and replaced below.
			SpannableStringBuilder fullinfo = new SpannableStringBuilder(Html.fromHtml(htmlData));
			URLSpan[] spans = fullinfo.getSpans(0, fullinfo.length(), URLSpan.class);
			// Each URLSpan is replaced over the same range by a ClickableURLSpan, which routes the
			// tap, plus a blue foreground span.
			for(URLSpan uri: spans) {
					int start = fullinfo.getSpanStart(uri);
					int spanEnd = fullinfo.getSpanEnd(uri);
					fullinfo.removeSpan(uri);
					fullinfo.setSpan(new ClickableURLSpan(uri.getURL()), start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					fullinfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue_light)), start, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			// Image ranges must be recorded before the spans are removed, because a removed span
			// no longer reports its start and end.
			List<Pair<ImageSpan, Position>> imgs = getImageSpans(fullinfo);
			if (imgs != null && imgs.size() > 0) {
				for (Pair<ImageSpan, Position> img : imgs) {
					fullinfo.removeSpan(img.first);
				}
				mTipWeb.setText(fullinfo);
				// The task gets the same builder that was just displayed, and puts each image back
				// into it as its file becomes available.
				new ImageLoadTask(mTipWeb, fullinfo, imgs).execute();
			} else {
				mTipWeb.setText(fullinfo);
			}
			mTipWeb.setMovementMethod(LinkMovementMethod.getInstance());
			// On the first bind, a detail without tags gets the full tips at once through a
			// simulated more-tips click. One with tags shows the preview and leaves the full view
			// hidden until the user expands it.
			if (firstLoad) {
				if (mAttractionDetail.getTags() == null || mAttractionDetail.getTags().size() == 0) {
					this.onClick(mMoreTipsView);
				} else {
					mTempTips.setVisibility(View.VISIBLE);
					mTipWeb.setVisibility(View.GONE);
					mTempTips.setText(fullinfo);
					mTempTips.setMovementMethod(LinkMovementMethod.getInstance());
				}
				firstLoad = false;
			}
		}
	}

	/**
	 * Returns each ImageSpan paired with its character range: null only when ssb is null, and an
	 * empty list when there are no images.
	 */
	private List<Pair<ImageSpan, Position>> getImageSpans(
			SpannableStringBuilder ssb) {
		List<Pair<ImageSpan, Position>> result = null;
		if (ssb != null) {
			ImageSpan[] spans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
			if (spans != null) {
				result = new ArrayList<Pair<ImageSpan, Position>>();
				for (int i = 0; i < spans.length; i++) {
					ImageSpan img  = spans[i];
					int start = ssb.getSpanStart(img);
					int end = ssb.getSpanEnd(img);
					Position p = new Position(start, end);
					result.add(new Pair<ImageSpan, Position>(img, p));
				}
			}
		}
		return result;
	}

	/**
	 * Character range of a span, used to put an image back where it was.
	 */
	static class Position {
		public Position(int start, int end) {
			this.start = start;
			this.end = end;
		}
		int start;
		int end;
	}

	/**
	 * Routes taps on tip links: user profile URLs are matched and go no further, jpg and png URLs
	 * go to openImage, and any other URL opens through an ACTION_VIEW intent.
	 */
	private class ClickableURLSpan extends ClickableSpan {
		private String mUrl;

		public ClickableURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View view) {
			// A span without a URL does nothing when tapped.
			if (mUrl != null) {
				Pattern p = Pattern.compile("bradalor.com/users/[0-9]+$");
				Matcher m = p.matcher(mUrl);
				if (m.find()) {
					p = Pattern.compile("[0-9]+$");
					m = p.matcher(mUrl);
					if (m.find()) {
					}
				} else if (mUrl.toLowerCase().endsWith("jpg") || mUrl.toLowerCase().endsWith("png")) {
					openImage(mUrl);
				} else {
					Uri uri = Uri.parse(mUrl);
	            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            	// A link that no installed app handles is ignored.
	            	try {
	            		startActivity(intent);
	            	} catch (ActivityNotFoundException e) {
	            	}
				}
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the colour is set; without the call to super the link is drawn without an
			// underline.
			ds.setColor(getResources().getColor(R.color.font_blue_light));
		}
	}

	/**
	 * Downloads the tip images in the background and puts each one back into the shared builder on
	 * the UI thread, in list order, as its turn comes.
	 */
	private class ImageLoadTask extends
			AsyncTask<String, Pair<ImageSpan, Position>, Drawable> {

		/**
		 * Filled in onPreExecute on the UI thread; onProgressUpdate uses it to fit images to the
		 * screen width.
		 */
		DisplayMetrics metrics = new DisplayMetrics();

		List<Pair<ImageSpan, Position>> imgs;

		TextView textView;

		SpannableStringBuilder ssb;

		public ImageLoadTask(TextView view, SpannableStringBuilder sb,
				List<Pair<ImageSpan, Position>> imgs) {
			textView = view;
			ssb = sb;
			this.imgs = imgs;
		}

		@Override
		protected void onPreExecute() {
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}

		@Override
		protected Drawable doInBackground(String... params) {
			// A URL is downloaded only when its cache file is missing. Any failure is swallowed so
			// the next image is still tried, and progress is published either way;
			// onProgressUpdate checks the file again.
			for (Pair<ImageSpan, Position> img : imgs) {
				File cache = getImageFile(img.first);
				if (!cache.isFile()) {
					try {
						URL url = new URL(img.first.getSource());
						InputStream in = url.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null) {
							CacheManager cm = CacheManager
									.getInstance(getApplicationContext());
							// The file name comes from the source URL through the same generator
							// as getImageFile, so the saved file and the file looked up later
							// match.
							File file = cm.getMediaFile(CacheManager
									.getDefaultFileNameGenerator().generate(
											img.first.getSource()));
							BitmapUtils.saveBitmap(bitmap, file, true);
						}
					} catch (Exception e) {

					}
				}
				this.publishProgress(img);
			}
			// The result is not used; all display work happens in onProgressUpdate.
			return null;
		}

		@Override
		protected void onProgressUpdate(
				Pair<ImageSpan, Position>... values) {
			// publishProgress is called with one pair at a time.
			Pair<ImageSpan, Position> img = values[0];
			File cache = getImageFile(img.first);
			if (cache.isFile()) {
				Drawable d = new BitmapDrawable(getResources(), cache.getAbsolutePath());
				int originalWidthScaled = (int) (d.getIntrinsicWidth() * metrics.density);
				int originalHeightScaled = (int) (d.getIntrinsicHeight() * metrics.density);
				int height = 0;
				int width = 0;
				// Images wider than the screen after density scaling are fitted to its width,
				// keeping the aspect ratio. With density 2 and a 1080-pixel width, a 400x300 image
				// becomes 800x600, while an 800x600 one (1600 scaled) becomes 1080 wide and
				// 600*1080/800 = 810 high.
				if (originalWidthScaled > metrics.widthPixels) {
					height = (d.getIntrinsicHeight() * metrics.widthPixels / d
							.getIntrinsicWidth());
					width = metrics.widthPixels;
				} else {
					height = originalHeightScaled;
					width = originalWidthScaled;
				}
				d.setBounds(0, 0, width, height);
				ImageSpan newImg = new ImageSpan(d, img.first.getSource());
				// The new span goes back on the recorded range, and setText runs after each image
				// so the text shows every image loaded so far.
				ssb.setSpan(newImg, img.second.start,
						img.second.end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(ssb);
			}
		}

		/**
		 * Maps an image span to its media cache file by its source URL.
		 */
		private File getImageFile(ImageSpan img) {
			CacheManager cm = CacheManager
					.getInstance(getApplicationContext());
			return cm.getMediaFile(CacheManager
					.getDefaultFileNameGenerator().generate(img.getSource()));
		}
	}

	
	/**
	 * Builds one section per tag and tells each whether it is the last, which affects its divider
	 * lines.
	 */
	private void addTags() {
		int count = mTripTags.size();
		for (int i = 0; i < count; i++) {
			AttractionTripTag tag = mTripTags.get(i);
			addTripTag(tag, i, i==(count-1));
		}
	}

	/**
	 * Inflates one tag section with a row per content item. Rows past displayCount are hidden, and
	 * a "more" text goes at the end when some are hidden. Rows are added in order, so expandTags
	 * can treat the last child as that text.
	 */
	private void addTripTag(AttractionTripTag tag, int index, boolean islastOne) {
		View tagView = getLayoutInflater().inflate(
				R.layout.layout_attraction_note_item, null);

		TextView title = (TextView) tagView
				.findViewById(R.id.attraction_note_title);
		LinearLayout contents = (LinearLayout) tagView
				.findViewById(R.id.attraction_note_content);

		title.setText(tag.getName());

		contents.removeAllViews();
		int count = tag.getContents().size();
		// For example, 5 contents with displayCount 2 leave 3 remaining: rows 2 to 4 start hidden
		// and the "more" text reads 3.
		int remainingCount = tag.getContents().size() - tag.getDisplayCount();
		for (int j = 0; j < count; j++) {
			AttractionTrip tagContent = tag.getContents().get(j);

			View contentView = getLayoutInflater().inflate(
					R.layout.layout_attraction_note_tag_item, null);

			TextView desc = (TextView) contentView
					.findViewById(R.id.attraction_note_tag_desc);

			HListView galleryView = (HListView) contentView
					.findViewById(R.id.attraction_note_tag_gallery);
			galleryView.setDividerWidth(tagsListDividerWidth);

			TextView user = (TextView) contentView
					.findViewById(R.id.attraction_note_tag_user);
			TextView time = (TextView) contentView
					.findViewById(R.id.attraction_note_tag_updatetime);

			View line = contentView
					.findViewById(R.id.attraction_note_tag_bottom_line);

			// The same AttractionTrip goes on the row, the description and the user label, for the
			// click handlers to read.
			desc.setTag(tagContent);
			contentView.setTag(tagContent);
			user.setTag(tagContent);

			desc.setText(processTextStyle(tagContent.getDesc()));

			String startDate = tagContent.getTrip().getStartDate();
			String userName = tagContent.getTrip().getUser().getName();
			// The start date loses its last '-'-separated part before the go_to_travel text is
			// appended, so "A-B-C" becomes "A-B" plus that text.
			if (startDate != null) {
				startDate = startDate.substring(0, startDate.lastIndexOf("-"))
						+ getString(R.string.go_to_travel);
			} else {
				startDate = "";
			}
			user.setText(userName);
			time.setText(startDate);

			ArrayList<AttractionNote> notes = tagContent.getNotes();
			// The photo gallery appears only when the content has notes, and carries the trip in
			// its tag for mNoteTagItemClickListener.
			if (notes == null || notes.size() == 0) {
				galleryView.setVisibility(View.GONE);
			} else {
				galleryView.setVisibility(View.VISIBLE);
				AttractionTripNoteAdapter adapter = new AttractionTripNoteAdapter(
						getApplicationContext(), tagContent.getNotes());
				galleryView.setAdapter(adapter);
				galleryView.setTag(tagContent);
				galleryView.setOnItemClickListener(mNoteTagItemClickListener);
			}
			// True for the last row meant to be visible (index displayCount - 1) or the last row
			// overall; with displayCount 2 and 5 rows, j = 1 and j = 4 both qualify.
			boolean islastContentItem = (j == tag.getDisplayCount() - 1)
					|| (j == count - 1);
			// The divider under a section's last visible row is hidden unless the section is the
			// last one, and also whenever the "more" text follows it.
			if (islastContentItem && !islastOne) {
				line.setVisibility(View.GONE);
			}
			
			
			if (remainingCount > 0 && islastContentItem) {
				line.setVisibility(View.GONE);
			}
			// Hidden rows stay in the layout so expandTags only has to make them visible.
			if (j >= tag.getDisplayCount()) {
				contentView.setVisibility(View.GONE);
			}

			contents.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		if (remainingCount > 0) {
			addShowRemainingItemBtn(remainingCount, index, contents);
		}

		mTagsView.addView(tagView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Opens the tapped note full screen. Every note in the gallery becomes a Photo carrying the
	 * trip id, so the viewer can page through all of them starting at the tapped one.
	 */
	private AdapterView.OnItemClickListener mNoteTagItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AttractionTripNoteAdapter adapter = (AttractionTripNoteAdapter) parent
					.getAdapter();
			AttractionTrip attractionTrip = (AttractionTrip) parent.getTag();
			if (adapter != null && position >= 0
					&& position < adapter.getCount() && attractionTrip != null) {
				// textCount stays 0, so the start position is the tapped position unchanged.
				int textCount = 0;
				ArrayList<Photo> content = new ArrayList<Photo>();
				for (int i = 0; i < adapter.getCount(); i++) {
					AttractionNote note = (AttractionNote) adapter.getItem(i);
					Photo p = new Photo();
					p.setDescription(note.getDesc());
					p.setImageUrl(note.getPhotoUrl());
					p.setNoteId(note.getId());
					p.setTripId(attractionTrip.getTrip().getId());
					
					content.add(p);
				}
				// The fade transition is applied right after starting the viewer.
				SingleImageActivity_.intent(AttractionDetailActivity.this)
						.photos(content).currentPosition(position-textCount)
						.start();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
	};

	/**
	 * Appends the "N more" text to a section's rows. Its tag holds the section index that onClick
	 * passes to expandTags.
	 */
	private void addShowRemainingItemBtn(int remainingCount, int index,
			LinearLayout contentView) {
		View moreTagsView = getLayoutInflater().inflate(
				R.layout.layout_attraction_more_tags, null);

		TextView moreTagText = (TextView) moreTagsView
				.findViewById(R.id.attraction_note_more_tips);

		moreTagText.setText(String.format(getResources().getString(
				R.string.attraction_more_tags), remainingCount));

		moreTagText.setTag(index);
		moreTagText.setOnClickListener(this);

		contentView.addView(moreTagsView);
	}

	/**
	 * Empty state when there are no tags: shows the tips block if tips exist, with the first
	 * message when there are neither trips nor photos and the second otherwise.
	 */
	private void addNoTagTip(boolean hasTips, int picCount, int tripCount) {
		
    	if (hasTips) {
    		mTip.setVisibility(View.VISIBLE);
		}

    	View view = getLayoutInflater().inflate(R.layout.layout_attraction_empty, null);
    	TextView emptyText = (TextView)view.findViewById(R.id.attraction_empty_text);
    	if (tripCount == 0 && picCount == 0) {
    		emptyText.setText(R.string.attraction_empty_tip);
    	} else {
    		emptyText.setText(R.string.attraction_empty_tip2);
    	}
    	
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	params.setMargins(0, 0, 0, 0);
    	
    	mTagsView.addView(view, params);
	}


	/**
	 * Opens a collapsed section. It removes the trailing "more" text, shows the hidden rows, and
	 * resets the dividers so that only the last row of a non-last section has its divider hidden.
	 */
	private void expandTags(int index) {
		boolean isLastOne = true;
		if (index <= mTagsView.getChildCount()) {

			LinearLayout tagLayout = (LinearLayout) mTagsView
					.getChildAt(index);
			LinearLayout notesContent = (LinearLayout) tagLayout
					.getChildAt(1);

			int count = notesContent.getChildCount();
			notesContent.removeViewAt(count - 1);

			// Starts one row early to bring back the divider that addTripTag hid under the last
			// visible row. With displayCount 2 and 5 rows plus the text, count is 6, the text is
			// removed and rows 1 to 4 are updated.
			int start = mTripTags.get(index).getDisplayCount() - 1;
			if (index != mTripTags.size() - 1) {
				isLastOne = false;
			}
			for (int i = start; i < count - 1; i++) {
				View noteView = notesContent.getChildAt(i);
				// A missing row ends the loop before the analytics event is sent.
				if (noteView == null) {
					return;
				}
				View line = noteView
						.findViewById(R.id.attraction_note_tag_bottom_line);
				line.setVisibility(View.VISIBLE);
				if (i == count -2 && !isLastOne) {
					line.setVisibility(View.GONE);
				}

				if (noteView.getVisibility() == View.GONE) {
					noteView.setVisibility(View.VISIBLE);
				}
			}

			MobclickAgent.onEvent(getApplicationContext(), "more_content");
		}
	}

	public void showListView() {
		if (mScrollView != null) {
			mScrollView.setVisibility(View.VISIBLE);
		}
	}

	public void showEmptyView() {
		if (mScrollView != null) {
			mScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Set once a cached detail has been bound; the network response then only hides the loading
	 * view and is not bound again.
	 */
	boolean cacheUsed = false;

    DestinationFooterViewAdapter mHotelAdapter;

	private DestinationFooterViewAdapter footerHListViewAdapter;

	/**
	 * Builds the detail request, binds any cached copy at once, then queues the request anyway, so
	 * the loading view is hidden and errors are reported even when cached data is showing.
	 */
	private void getPOIDetail() {
    	ObjectRequest<AttractionDetail> req = WikiClient.getAttractionRequest(attractionId, new Response.Listener<AttractionDetail>() {

			@Override
			public void onResponse(AttractionDetail response) {
				// The loading view fades out on every response. A null body shows the empty state,
				// and a real one is bound only when no cached copy was used.
				hideLoaddingLayout();
				if (response == null) {
					showEmptyView();
				} else {
					if (!cacheUsed) {
						showListView();
						mAttractionDetail = response;
						setData();
						mScrollView.onRefreshComplete();
						invalidateOptionsMenu();
					}
				}
			}
		}, new ObjectRequest.RequestErrorListener<AttractionDetail>() {
			@Override
			public void onRequestError(VolleyError error, boolean cacheDelivered) {
				// The empty state is shown only when nothing is bound yet, and the network toast
				// is skipped when a cached copy was already delivered.
				if (mAttractionDetail == null) {
					showEmptyView();
				}
				error.printStackTrace();
				hideLoaddingLayout();
				mScrollView.onRefreshComplete();
				if (!cacheDelivered) {
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		});

    	// Show cached data right away if there is any
    	if (req != null && req.getMethod() == Request.Method.GET && WikiClient.getCache().get(req.getCacheKey()) != null) {
    		// The cached bytes are decoded as UTF-8 and parsed with Gson into the request's entity
    		// class. Only a successful parse binds data and sets cacheUsed.
    		Cache.Entry cache = WikiClient.getCache().get(req.getCacheKey());
    		try {
				String data = new String(cache.data, "UTF-8");
				AttractionDetail p = GsonHelper.jsonToType(data, req.getEntityClass());
				if (p != null) {
					showListView();
					mAttractionDetail = p;
					setData();
					mScrollView.onRefreshComplete();
					invalidateOptionsMenu();
					cacheUsed = true;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
    	// Queued with a tag that contains the attraction id.
    	WikiClient.addToRequestQueue(req, "get attraction " + attractionId);
    }

	/**
	 * Fades the loading view out; setFillAfter keeps it transparent until the end listener sets it
	 * to GONE.
	 */
	void hideLoaddingLayout() {
		if (mLoadingView != null) {
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mLoadingView.setVisibility(View.GONE);
				}
			});
			mLoadingView.startAnimation(animation);
		}
	}

	private Spanned processTextStyle(String text) {
		// Text between pairs of '#' is made bold, with the hashes kept, and newlines become HTML
		// breaks; "Try #noodles#\nlate" becomes "Try <b>#noodles#</b><br/>late" before parsing.
		return Html.fromHtml(text.replaceAll("#[^#]+#", "<b>$0</b>").replaceAll("\n", "<br/>"));
	}
	
	/**
	 * Starts the given screen with this screen's id and with the "name" and "type" extras copied
	 * from the incoming intent.
	 */
	private void toSubPage(Class<?> classOfPage) {
		String name = getIntent().getStringExtra("name");
		String type = getIntent().getStringExtra("type");
		Intent intent = new Intent(getApplicationContext(), classOfPage);
		intent.putExtra("id", attractionId);
		intent.putExtra("name", name);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	private void toSuggestPage() {
	}

	private void toUesrPage(User user) {
	}

	/**
	 * Maps the intent's type to an icon. For the Attraction type, the detail's own type (compared
	 * ignoring case) refines the choice, and a null or unknown value falls back to the scenic-spot
	 * icon, as do types outside the listed cases.
	 */
	public  int getNodeTypeIconRes(String type, String attractionType) {
		int resId;
    	DestinationPOIItem.DestinationPOIType t = DestinationPOIItem.DestinationPOIType.getEnumFromString(type);
		switch (t) {
		case Restaurant:
    		resId = R.drawable.poi_details_food;
    		break;
    	case Hotel:
    		resId = R.drawable.poi_details_stay;
    		break;
    	case Activity:
    		resId = R.drawable.poi_details_entertainment;
    		break;
    	case Attraction:
    		if ("restaurant".equalsIgnoreCase(attractionType)) {
    			resId = R.drawable.poi_details_food;
    		}else if ("shopping".equalsIgnoreCase(attractionType)) {
    			resId = R.drawable.poi_details_shopping;
    		}else if ("transport".equalsIgnoreCase(attractionType)) {
    			resId = R.drawable.poi_details_traffic;
    		}else if ("activity".equalsIgnoreCase(attractionType)) {
    			resId = R.drawable.poi_details_entertainment;
    		}else {
    			resId = R.drawable.poi_details_scenicspots;
			}
    		break;
		default:
			resId = R.drawable.poi_details_scenicspots;
			break;
		}
		return resId;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void sendShareRequest(AttractionDetail poi) {
	}

	private void share(String targetUrl, String imageUrl, final AttractionDetail poi) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The options menu is rebuilt each time the screen comes back to the foreground.
		invalidateOptionsMenu();
	}
	
	public void openImage(final String url) {
	}
	
	/**
	 * Holds a row's views so that getView looks them up only when a row is first inflated.
	 */
	static class FooterViewHolder {
		View topPaddingView;
		View bottomPaddingView;
		ImageView image;
		TextView name;
		TextView mTripDistance;
		RatingBar mScoreImage;
	}

	/**
	 * Row adapter shared by the nearby-items list and the hotel list; hotels turn the rating bar
	 * off.
	 */
	private class DestinationFooterViewAdapter extends ArrayAdapter<AttractionNear> {

		private boolean showRateView = true;

		public DestinationFooterViewAdapter(Context context) {
			// A resource id of 0 is enough because getView inflates its own layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FooterViewHolder holder;
            // A recycled row reuses its holder from the view tag, so every field set below must be
            // reset for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_article_pois_item, null);
                holder = new FooterViewHolder();
                holder.topPaddingView = convertView.findViewById(R.id.article_pois_item_topPadding);
                holder.bottomPaddingView = convertView.findViewById(R.id.article_pois_item_bottomPadding);
                holder.image = (ImageView) convertView.findViewById(R.id.article_pois_item_image);
                holder.name = (TextView) convertView.findViewById(R.id.article_pois_item_name);
                holder.mScoreImage = (RatingBar) convertView.findViewById(R.id.article_pois_item_score);
                convertView.setTag(holder);
            } else {
                holder = (FooterViewHolder) convertView.getTag();
            }
            final AttractionNear attraction = getItem(position);
            
            boolean isfirstOne = position == 0;
            boolean islastOne = (position == getCount() -1);
            
            View topView = holder.topPaddingView;
            View bottomView = holder.bottomPaddingView;
            
            // The first row gets top padding and the last row bottom padding; with a single item
            // the first-row branch wins, so only the top padding shows.
            if (isfirstOne) {
            	holder.topPaddingView.setVisibility(View.VISIBLE);
            	bottomView.setVisibility(View.GONE);
			} else if (islastOne) {
				topView.setVisibility(View.GONE);
				bottomView.setVisibility(View.VISIBLE);
			}else {
				topView.setVisibility(View.GONE);
				bottomView.setVisibility(View.GONE);
			}
            
            final ImageView img = holder.image;
			// The small logo is shown while the image loads; the scale type becomes CENTER_CROP
			// only when a bitmap arrives.
			ImageLoaderUtils.displayPic(
					ImageSlogan
							.getDESTINATION_POI_DETAIL_ITEM_FOOTER_NEAR_ITEM_IMG(attraction
									.getImageUrl()), img, true, true,
					R.drawable.small_logo, true, Bitmap.Config.RGB_565, null,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if (loadedImage != null) {
								img.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
            
            // The score arrives as a string; an unparsable or null value throws and is shown as a
            // rating of 0.
            if (showRateView ) {
            	try {
            		holder.mScoreImage.setRating(Float.parseFloat(attraction.getUserScore()));
            	} catch (Exception e) {
            		holder.mScoreImage.setRating(0.0f);
            	}
            } else {
            	holder.mScoreImage.setVisibility(View.GONE);
            }

            holder.name.setText(attraction.getName());

			return convertView;
		}

		public boolean isShowRateView() {
			return showRateView;
		}

		public void setShowRateView(boolean showRateView) {
			this.showRateView = showRateView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	protected View getHeaderView() {
		return this.mHeaderContainer;
	}

	@Override
	protected ListView getListView() {
		return null;
	}

	@Override
	protected View getBluredImageView() {
		return this.mHeaderBluredImageView;
	}

	/**
	 * Installs the collapsing header: bottom padding for a smart bar, a placeholder the height of
	 * the header, and a scroll listener that moves and fades the header.
	 */
	@Override
	protected void setupViews() {
		mHeader = getHeaderView();
	        if(ActivityUtils.hasSmartBar()) {
	            final View v = findViewById(android.R.id.content);
	            // On devices with a smart bar the content gets extra bottom padding equal to the
	            // action bar height.
	            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() + getActionBarHeight());
	        }
	        
	        if (mHeader != null) {
	            mSmoothInterpolator = new AccelerateDecelerateInterpolator();
	            mPlaceHolderView = getLayoutInflater().inflate(R.layout.trip_vertical_tf_header, null);
	            mScrollContent.addView(mPlaceHolderView, 0);
	            // Posted so that the header has been measured. A 700-pixel header with a 150-pixel
	            // action bar gives a 550-pixel placeholder and a minimum translation of -550.
	            mHeader.post(new Runnable() {
	                @Override
	                public void run() {
	                    int placeholderHeight = mHeader.getHeight() - getActionBarHeight();
	                    mPlaceHolderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, placeholderHeight));
	                    mMinHeaderTranslation = -mHeader.getHeight() + getActionBarHeight();
	                }
	            });
	            
	            StickyScrollView.OnScrollListener onScrollListener = new StickyScrollView.OnScrollListener() {
	                @Override
	                public void onScrollChanged(int scrollX, int scrollY) {
	                    // With a minimum of -550, a scrollY of 275 gives translation -275 and
	                    // ratio 0.5. The accelerate-decelerate curve maps 0.5 to 0.5, so the info
	                    // and the blurred image are both at half opacity; from 550 on the info is
	                    // hidden and the blur is opaque.
	                    mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
	                    float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
	
	                    float alpha = 1 - mSmoothInterpolator.getInterpolation(ratio);
	                    alpha = clamp(alpha, 0f, 1f);
	                    View bluredImageView = getBluredImageView();
	                    if (bluredImageView != null) {
	                    	bluredImageView.setAlpha(1-alpha);
	                    }
	                    mHeaderInfoContainer.setAlpha(alpha);
	                }
	            };
	            
	            mScrollView.getRefreshableView().setOnScrollChangedListener(onScrollListener);
	        }
	}

	/**
	 * Reports the outer pull-to-refresh view's own scroll offset.
	 */
	@Override
	public int getScrollY() {
		return mScrollView.getScrollY();
	}
	
	 @Click(R.id.attraction_detail_trip_count)
	 void onTripCountClicked() {
		 // The trip list, the photo list and the map open only after a detail is bound; the first
		 // two get the id and the detail's getCnName value as their title.
		 if(mAttractionDetail!=null){
			 AttractionTripListActivity_.intent(this).attractionId(attractionId).title(mAttractionDetail.getCnName()).start();
		 }
	 }

	 @Click(R.id.attraction_detail_pic_count)
	 void onPicCountClicked() {
		 if(mAttractionDetail!=null){
			 AttractionWaterFallActivity_.intent(this).attractionId(attractionId).title(mAttractionDetail.getCnName()).start();
		 }
	 }
	 
	 @Click(R.id.attraction_detail_map)
	 void onMapClicked() {
		 if(mAttractionDetail!=null){
			 AttractionMapActivity_.intent(this).attraction(mAttractionDetail).start();
		 }
	 }
}
