/*
 * Binds a list of destination entries into card rows and sizes each card's image area to a 600:360
 * ratio of the screen width. Taps on locked entries are held back until they pass a
 * share-to-unlock check. The constructor loads the shared-id string from preferences and matches
 * the device model against a fixed list. isUnlocked combines those two with whether the
 * com.tencent.mm package is installed. getView tags each clickable child with its DestinationChild
 * so that both click listeners can read it back; locked items go to the registered
 * OnTouchEventCallBack instead of opening a screen.
 */
package com.bradalor.wiki.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.wiki.CustomerWebActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.destination.DestinationFeatureActivity_;
import com.bradalor.wiki.destination.DestinationTipsActivity_;
import com.bradalor.wiki.destination.DestinationToolsActivity_;
import com.bradalor.wiki.goods.GoodsFeaturedActivity_;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.DestinationInterface;
import com.bradalor.wiki.offline.core.ImagesQueue;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.PackageUtils;
import com.bradalor.wiki.view.customview.CTNDownloadButton;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("InflateParams")
public class DestinationListAdapter extends AbstractListAdapter<DestinationInterface> implements OnClickListener {

	/**
	 * Appended to the image URL both for display and for the offline queue, so the same sized
	 * variant is requested in both places.
	 */
	public static final String imageSize = "-600x360";

	int padding = 0;
	private long destinationID;

	// 不需要分享解锁的机型
	private String[] moblieList = { "2013022", "SM-G7108V", "SM-A5009", "SM-N9009", "SM-N900V", "SM705", };

	/**
	 * Set in the constructor when the device model matches any entry in the list, ignoring case;
	 * while true, isUnlocked returns true for every id.
	 */
	private boolean ignoreMobile = false;

	// 已分享的目的地ID
	String sharedIds;

	public DestinationListAdapter(Context context, List<DestinationInterface> content) {
		super(context, content);

		// Loading the shared ids here gives isUnlocked data before the first getView call.
		invalidatedSharedIds();

		this.defaultTopPadding = (int) context.getResources().getDimension(R.dimen.default_padding);
		this.defaultBottomPadding = (int) context.getResources().getDimension(R.dimen.default_padding_small);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Card width is the screen width minus 20dp of margin; for example, a 1080px screen at
		// density 3 gives 1080 - 60 = 1020.
		int contentWidth = (int) (dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm));
		// Keeps the 600x360 image ratio; the 1020px example gives 1020 / 600 * 360 = 612px.
		expandHeight = (int) (contentWidth / 600f * 360f);

		String systemMb = PackageUtils.getMobileVersion();
		// The loop stops at the first match, and ignoreMobile stays false if no entry equals the
		// reported model.
		for (String item : moblieList) {
			if (item.equalsIgnoreCase(systemMb)) {
				ignoreMobile = true;
				break;
			}
		}
	}

	/**
	 * Reloads the stored string that isUnlocked searches; the adapter never writes it, so it only
	 * sees new shares after this call.
	 */
	public void invalidatedSharedIds() {
		sharedIds = SharedPreferencesManager.getInstance().getSharedDestinationIdsSB();
	}

	/**
	 * Reloads the ids before rebinding, so rows unlocked by a new share drop their lock button on
	 * the next redraw.
	 */
	public void updateView() {
		invalidatedSharedIds();
		notifyDataSetChanged();
	}

	/**
	 * Filled from dimension resources in the constructor and read by getView for row padding.
	 */
	int defaultTopPadding, defaultBottomPadding;
	int expandHeight;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DestinationChild item = (DestinationChild) getItem(position);
		// id 为 -100 的是占位项，只显示一块空白
		if (item.getId() == -100) {
			// A placeholder row is a plain View with no tag, so if it is later passed back as
			// convertView, the tag check below inflates a fresh card rather than casting it.
			convertView = new View(mContext);

			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					mContext.getResources().getDimensionPixelSize(R.dimen.default_tips_watermark_height));

			convertView.setLayoutParams(param);
		} else {
			ViewHolder holder;

			// Inflates when there is nothing to recycle or the recycled view is a placeholder
			// without a holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.layout_destination_item, null);

				holder = new ViewHolder();
				holder.centerLayout = convertView.findViewById(R.id.center_layout);
				holder.cover = (ImageView) convertView.findViewById(R.id.destination_item_cover);
				holder.mask = (ImageView) convertView.findViewById(R.id.item_mask);
				holder.name = (TextView) convertView.findViewById(R.id.destination_item_name);
				holder.nameEn = (TextView) convertView.findViewById(R.id.destination_item_name_en);
				holder.poiNumber = (TextView) convertView.findViewById(R.id.destination_main_grid_item_poi_number);
				holder.btn = (ImageView) convertView.findViewById(R.id.destination_item_op);
				holder.downloadBtn = (CTNDownloadButton) convertView.findViewById(R.id.destination_item_download);
				holder.tipsView = convertView.findViewById(R.id.wiki_item);
				holder.featuredView = convertView.findViewById(R.id.destination_item);
				holder.toolsView = convertView.findViewById(R.id.tools_item);
				holder.itemLayout = convertView.findViewById(R.id.itemLayout);
				holder.itemCount = (TextView) convertView.findViewById(R.id.items_count);

				// Listeners are attached once per inflated view; they read the item from the
				// view's tag at click time, so recycled views act on the current row.
				holder.tipsView.setOnClickListener(clickListener);
				holder.featuredView.setOnClickListener(clickListener);
				holder.toolsView.setOnClickListener(clickListener);
				holder.btn.setOnClickListener(clickListener);
				holder.mask.setOnClickListener(clickListener);

				convertView.setTag(holder);

			}

			holder = (ViewHolder) convertView.getTag();

			// The height is set on every bind because the inflated layout does not know the
			// computed card height.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.centerLayout.getLayoutParams();
			lp.height = expandHeight;
			holder.centerLayout.setLayoutParams(lp);

			boolean islastOne = position == getCount() - 1;
			boolean isfirstOne = position == 0;

			// The first row gets the larger top padding and the others the small one; only the
			// last row gets bottom padding, and a single row gets both.
			convertView.setPadding(convertView.getPaddingLeft(), isfirstOne ? defaultTopPadding : defaultBottomPadding,
					convertView.getPaddingRight(), islastOne ? defaultBottomPadding : 0);

			// Tags are rewritten on every bind because the views may have held another row's item.
			holder.tipsView.setTag(item);
			holder.featuredView.setTag(item);

			holder.poiNumber.setText(String.format("%s篇游记", item.getDestinationTripsCount()));
			holder.poiNumber.setTag(item);
			// The trip-count text uses the adapter's own onClick, which opens the trips web page
			// rather than an activity.
			holder.poiNumber.setOnClickListener(this);

			holder.toolsView.setTag(item);
			holder.mask.setTag(item);

			holder.name.setText(item.getNameZhCn());
			if (!TextUtils.isEmpty(item.getNameEn())) {
				holder.nameEn.setText(item.getNameEn());
			}
			// The goods strip is hidden when the count is zero or less; its text is still set
			// either way.
			boolean hasItems = item.getItemsCount() > 0;
			holder.itemLayout.setVisibility(hasItems ? View.VISIBLE : View.GONE);
			holder.itemCount.setText(String.format("%s件旅行商品值得购买！", item.getItemsCount()));
			holder.itemLayout.setTag(item);
			holder.itemLayout.setOnClickListener(clickListener);

			ImageLoaderUtils.displayPic(item.getImageUrl() + imageSize, holder.cover, true, true, null);
			// Queues the same URL so the image is also kept for offline use.
			ImagesQueue.addDownloadImage(item.getImageUrl() + imageSize);
			holder.btn.setTag(item);
			// The button shows only for items that are locked and not yet unlocked.
			// The download button shows, with the agent's state, wherever the lock button does not.
			if (isUnlocked(item.getId()) || !(item.isLocked())) {
				holder.btn.setVisibility(View.GONE);
				holder.downloadBtn.setItem(item);
			} else {
				holder.btn.setVisibility(View.VISIBLE);
				holder.downloadBtn.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		View tipsView, featuredView, toolsView;
		ImageView cover;
		ImageView mask;
		TextView name;
		TextView nameEn;
		TextView poiNumber;
		ImageView btn;
		CTNDownloadButton downloadBtn;
		View centerLayout;
		View itemLayout;
		TextView itemCount;
	}

	// 未安装微信或机型在忽略列表中时视为已解锁
	public boolean isUnlocked(long id) {
		// With the package installed and the model not ignored, an id is unlocked only if its
		// @-wrapped form is in sharedIds: id 42 matches "@42@", while "@142@" does not match it.
		// Otherwise every id counts as unlocked.
		if (PackageUtils.isPackageAvailable(mContext, "com.tencent.mm") && !ignoreMobile) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("@").append(Long.toString(id)).append("@");

			if (sharedIds != null && sharedIds.contains(stringBuilder.toString())) {
				return true;
			}

			return false;
		}
		return true;
	}

	/**
	 * Shared by the tips, featured, tools, lock-button, mask and goods views; the view id picks
	 * which screen opens.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			DestinationChild item = (DestinationChild) v.getTag();

			// A locked item that is not unlocked goes to the callback and returns before the
			// switch, so no screen opens.
			if (item != null && item.isLocked() && !isUnlocked(item.getId())) {
				if (getEventCallBack() != null) {
					getEventCallBack().OnViewTouchEventCallBack(item);
				}
				return;
			}

			switch (v.getId()) {
			case R.id.wiki_item:
				DestinationTipsActivity_.intent(mContext).destinationChild(item).start();
				MobclickAgent.onEvent(mContext, "destination_wiki");
				break;

			case R.id.destination_item:
				DestinationFeatureActivity_.intent(mContext).destinationChild(item).start();
				MobclickAgent.onEvent(mContext, "destination_book");
				break;
			case R.id.tools_item:
				// Only the tools screen gets the adapter's destinationID, which is 0 until
				// setDestinationID is called.
				DestinationToolsActivity_.intent(mContext).destinationId(destinationID).destinationChild(item).start();
				MobclickAgent.onEvent(mContext, "destination_tool");
				break;

			case R.id.item_mask:
				DestinationTipsActivity_.intent(mContext).destinationChild(item).start();
				MobclickAgent.onEvent(mContext, "destination_wiki_image");
				break;
			case R.id.itemLayout:
				GoodsFeaturedActivity_.intent(mContext).destinationChild(item).start();
				MobclickAgent.onEvent(mContext, "view_item");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The host implements this to react to taps on locked items, for example to offer sharing.
	 */
	public interface OnTouchEventCallBack {
		public void OnViewTouchEventCallBack(Object data);
	}

	private OnTouchEventCallBack eventCallBack;

	public OnTouchEventCallBack getEventCallBack() {
		return eventCallBack;
	}

	public void setEventCallBack(OnTouchEventCallBack eventCallBack) {
		this.eventCallBack = eventCallBack;
	}

	public long getDestinationID() {
		return destinationID;
	}

	public void setDestinationID(long destinationID) {
		this.destinationID = destinationID;
	}

	@Override
	public void onClick(View v) {
		DestinationChild item = (DestinationChild) v.getTag();
		// Uses the same lock rule as the inner listener.
		if (item != null && item.isLocked() && !isUnlocked(item.getId())) {
			if (getEventCallBack() != null) {
				getEventCallBack().OnViewTouchEventCallBack(item);
			}
		} else {
			// Opens the item's trips page in a web screen with a fixed user-agent value and the
			// item id in the query.
			CustomerWebActivity_.intent(mContext)//
					.userAgent("travelnotes_app")//
					.url("http://travel-notes.example/trips?destination_id=" + item.getId())//
					.start();
			MobclickAgent.onEvent(mContext, "view_destination_trips");
		}
	}

}
