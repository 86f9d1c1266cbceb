/*
 * Shows attractions in a list fed through ArrayAdapter's own item store, which starts empty
 * because the constructor passes no list. Each row has an image, a name and a user score. getView
 * inflates the row layout itself rather than relying on the resource id 0 given to the superclass.
 * Each bind does three things: it toggles the top and bottom spacer views by position, starts an
 * image load whose listener adjusts the image's scale type, and parses the score string into the
 * rating bar.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.DestinationFeatureAttraction;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/******************************************************************************************
 * 包含景点评分列表的窗口的列表Adapter
 *****************************************************************************************/
public class ArticleAttractionListAdapter extends
		ArrayAdapter<DestinationFeatureAttraction> {

	static class ViewHolder {
		View topPaddingView, bottomPaddingView;
		ImageView image;
		TextView name;
		RatingBar score;
	}

	/**
	 * Kept for the LayoutInflater used in getView.
	 */
	private Context context;

	public ArticleAttractionListAdapter(Context context) {
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_article_pois_item, null);
			holder = new ViewHolder();
			holder.topPaddingView = convertView
					.findViewById(R.id.article_pois_item_topPadding);
			holder.bottomPaddingView = convertView
					.findViewById(R.id.article_pois_item_bottomPadding);
			holder.image = (ImageView) convertView
					.findViewById(R.id.article_pois_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.article_pois_item_name);
			holder.score = (RatingBar) convertView
					.findViewById(R.id.article_pois_item_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DestinationFeatureAttraction attration = this.getItem(position);

		// A one-item list is both first and last, and the first branch wins, so that single row
		// shows only the top spacer.
		boolean isfirstOne = position == 0;
		boolean islastOne = position == this.getCount() - 1;

		View topView = holder.topPaddingView;
		View bottomView = holder.bottomPaddingView;

		// Every branch sets both spacers because a recycled view may carry the spacer state of
		// another position.
		if (isfirstOne) {
			holder.topPaddingView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.GONE);
		} else if (islastOne) {
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}

		// The final local lets the anonymous listener reach this row's ImageView when the load
		// callbacks run.
		final ImageView img = holder.image;
		ImageLoaderUtils.displayPic(ImageSlogan
				.getDESTINATION_ARTICLE_DETAIL_ITEM_FOOTER_ITEM_IMG(attration
						.getImageUrl()), img, true, true, R.drawable.small_logo, true,
				Bitmap.Config.RGB_565, null, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// CENTER_INSIDE while loading keeps the image shown in the meantime
						// uncropped.
						img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}

					// On failure nothing changes, so the scale type stays CENTER_INSIDE as set
					// when loading started.
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Only a non-null bitmap switches to CENTER_CROP so that it fills the
						// view.
						if (loadedImage != null) {
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		holder.name.setText(attration.getName());

		// A score of "4.5" sets a rating of 4.5. A null string throws NullPointerException and a
		// non-numeric one throws NumberFormatException, and both reset the rating to 0 so a
		// recycled row never keeps an old score.
		try {
			holder.score.setRating(Float.parseFloat(attration.getUserScore()));
		} catch (Exception e) {
			holder.score.setRating(0);
		}

		return convertView;
	}
}
