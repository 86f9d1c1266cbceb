/*
 * Shows one goods item. It fetches the item by the goodsId extra, turns its price and descriptions
 * into display form, and fills a pinned-section list whose adapter gets a synthetic header row
 * followed by the item's contents. The header image, blur and scroll handling come from the base
 * class through the getHeaderView, getListView and getBluredImageView overrides. The scroll
 * listener fades the cover mask and name block as the header moves. Related attractions go into a
 * horizontal list inside a footer, which is attached to the list only once and only when it has
 * entries.
 */
package com.bradalor.wiki.goods;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.AttractionDetailActivity_;
import com.bradalor.wiki.BlurActionBarActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.ArticleAttractionListAdapter;
import com.bradalor.wiki.adapter.GoodsDetailAdatper;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.DestinationFeatureAttraction;
import com.bradalor.wiki.model.GoodsItem;
import com.bradalor.wiki.model.GoodsItemContent;
import com.bradalor.wiki.utils.SmartBarUtils;
import com.bradalor.wiki.view.PinnedSectionListView;
import com.bradalor.wiki.view.RatioImageView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_goods_detail)
public class GoodsDetailActivity extends BlurActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@Extra("goodsId")
	long goodsId;
	
	@ViewById(R.id.attraction_detail_around_hlist)
	HListView mAroundList;

	@ViewById(R.id.attraction_detail_around_layout)
	LinearLayout mAroundContainer;

	@ViewById(R.id.attraction_detail_around_number)
	TextView mAroundNumber;
	
	@ViewById(R.id.goods_header)
	View headerView;

	@ViewById(R.id.goods_listview)
	PinnedSectionListView mListView;

	@ViewById(R.id.loading_layout)
	View loading;

	@ViewById(R.id.article_content)
	View mContent;

	@ViewById(R.id.goods_header_cover_blured)
	RatioImageView mCoverBlured;

	@ViewById(R.id.goods_header_cover)
	RatioImageView mCoverView;

	@ViewById(R.id.goods_header_mask)
	View mCoverMask;

	@ViewById(R.id.goods_name)
	TextView mName;

	@ViewById(R.id.goods_info_layout)
	View mHeaderInfoView;

	/**
	 * Inflated by hand in init from its own layout, since it is attached to the list as a footer
	 * rather than being part of the activity layout.
	 */
	View mFooterView;
	TextView mFooterCount;
	HListView mPoiList;
	
	GoodsItem goodsItem;
	GoodsDetailAdatper mAdapter;
	/**
	 * Stays true until the footer has been added, so a second run of setData does not call
	 * addFooterView again.
	 */
	boolean mFooterViewAddFlag=true;
	
	@AfterViews
	void init() {
		SmartBarUtils.hide(this, getWindow(), 96);
		getActionBar().setDisplayShowTitleEnabled(false);
		mListView.setShadowVisible(false);
		
		// The footer and its list must exist before getGoodsDetail runs, because setData writes
		// into them.
		mFooterView = getLayoutInflater().inflate(
				R.layout.layout_goods_footer, null);
		mFooterCount = (TextView) mFooterView
				.findViewById(R.id.article_pois_number);
		mPoiList = (HListView) mFooterView
				.findViewById(R.id.article_pois__list);
		mPoiList.setDividerWidth(this.getResources().getDimensionPixelSize(
				R.dimen.default_list_spacing_small));

		setupViews();
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			        // The ratio is the header's current translation over its minimum translation,
			        // clamped to 0..1, and alpha is one minus the interpolated ratio. For example,
			        // a header moved halfway gives ratio 0.5, and the mask and name block both get
			        // 1 minus the interpolator's value at 0.5.
			        float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
			        float alpha = clamp(1.0f - mSmoothInterpolator.getInterpolation(ratio), 0.0f, 1.0f);
			        mCoverMask.setAlpha(alpha);
			        mHeaderInfoView.setAlpha(alpha);
			}
		};
		setOnListViewScrollListener(onScrollListener);

		// The request starts last, after every view its callbacks touch has been set up.
		getGoodsDetail();
	}

	private void getGoodsDetail() {
		ObjectRequest<GoodsItem> req = WikiClient.getItems(goodsId, new Response.Listener<GoodsItem>() {
			@Override
			public void onResponse(GoodsItem response) {
				loading.setVisibility(View.GONE);
				setData(response);
			}
		}, new ObjectRequest.RequestErrorListener<GoodsItem>() {

			@Override
			public void onRequestError(VolleyError result,
					boolean cacheDelivered) {
				// The loading view is hidden on failure as well as on success; the network toast
				// is skipped when cacheDelivered is true.
				loading.setVisibility(View.GONE);
				if (!cacheDelivered) {
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_LONG).show();
				}
			}
		});
		// Shown before queueing so it stays visible until one of the two callbacks hides it.
		loading.setVisibility(View.VISIBLE);
		WikiClient.addToRequestQueue(req, "getItems");
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected View getHeaderView() {
		return headerView;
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
	 * A null response only clears goodsItem and leaves the views as they were. parsingData must
	 * run before the adapter is built, because it prepends the header row to the contents list the
	 * adapter receives.
	 */
	protected void setData(GoodsItem response) {
		this.goodsItem = response;
		if(goodsItem != null) {
			parsingData();
			mName.setText(goodsItem.getName());
			String url = goodsItem.getImage_url();
			// The cover URL is the image URL with "-630x330" appended.
			String coverUrl = url + "-630x330";
			loadHeaderImage(coverUrl, mCoverBlured, mCoverView, null);
			// A null attraction list and an empty one both count as having no attractions.
			boolean hasAttractions = goodsItem.getAttractions() != null && goodsItem.getAttractions().size() > 0; 
			mAdapter = new GoodsDetailAdatper(this, goodsItem.getItemContents(), hasAttractions);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			setFooterListAdapter(goodsItem.getAttractions());
		}
	}


	/**
	 * Mutates goodsItem in place: it sets priceNum and priceType, stores a Spanned description on
	 * each content, and inserts a header row at index 0. It does nothing when the item or its
	 * contents list is null.
	 */
	void parsingData() {
		if (goodsItem != null && goodsItem.getItemContents() != null) {
			try {
				// Removing the trailing run of non-digits gives the number, and the price with
				// that number removed gives the type, so "120元" yields priceNum "120" and
				// priceType "元". Any exception here, such as from a null price, is only printed,
				// and the header row is still built.
				Pattern pattern = Pattern.compile("[^0-9]+$");
				String result = pattern.matcher(goodsItem.getPrice())
						.replaceAll("");
				goodsItem.setPriceNum(result);
				goodsItem.setPriceType(goodsItem.getPrice().replace(result, ""));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// header row shown above the item contents
			GoodsItemContent headerContent = new GoodsItemContent();
			// Type 1 marks the header row, which carries the price, provider and list price fields
			// instead of a description.
			headerContent.setType(1);
			headerContent.setGoodsId(goodsItem.getId());
			headerContent.setPriceNum(goodsItem.getPriceNum());
			headerContent.setPriceType(goodsItem.getPriceType());
			headerContent.setGoodsprovider_name(goodsItem.getProvider_name());
			headerContent.setGoodslist_price(goodsItem.getList_price());

			for (GoodsItemContent item : goodsItem.getItemContents()) {
				// Each description is trimmed; http or https URLs are wrapped in anchors; carriage
				// returns are dropped; newlines become <br>; and #…# runs are bolded before
				// Html.fromHtml parses the result. For example, "#Tips#\nline" becomes
				// "<b>#Tips#</b><br>line". A null description throws here, outside the try.
				String htmlTxt = item.getDescription().trim()
						.replaceAll("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)]+)",
								"<a href=\"$0\">$0</a>")
						.replaceAll("\r", "").replaceAll("\n", "<br>")
						.replaceAll("#[^#]+#", "<b>$0</b>");
				Spanned spanned = Html.fromHtml(htmlTxt);
				item.setDescSpanned(spanned);
			}
			// The header is inserted after the loop, so the description pass never touches it.
			goodsItem.getItemContents().add(0, headerContent);
		}
	}
	
	/**
	 * Builds a fresh adapter on every call, so the footer reflects only the given list; a null
	 * list gives an empty footer.
	 */
	private void setFooterListAdapter(List<DestinationFeatureAttraction> data) {

		final ArticleAttractionListAdapter adapter = new ArticleAttractionListAdapter(
				this);
		if (data != null) {
			adapter.addAll(data);
		}
		mPoiList.setAdapter(adapter);

		mPoiList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					it.sephiroth.android.library.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// Tapping an attraction opens its detail screen by id; null items are ignored.
				DestinationFeatureAttraction item = adapter.getItem(position);
				if (item != null) {
					AttractionDetailActivity_.intent(GoodsDetailActivity.this)
							.attractionId(item.getId()).start();
				}
			}
		});
		// An empty list hides the footer; otherwise the count label shows how many attractions
		// there are.
		boolean isEmpty = adapter.getCount() == 0;
		if (isEmpty) {
			mFooterView.setVisibility(View.GONE);
		} else {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterCount.setText(String.valueOf(adapter.getCount()));
		}
		// The footer is added at most once, and only when there is something to show; later calls
		// only toggle its visibility.
		if (mFooterViewAddFlag && !isEmpty) {
			mFooterViewAddFlag = false;
			mListView.addFooterView(mFooterView);
		}
	}
}
