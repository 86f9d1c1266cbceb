/*
 * Binds DestinationPOIItem entries to list rows with a cover, a name, a description summary and a
 * rating bar. One text field shows either the distance to the place or the number of trips. The
 * choice follows the flag set through setShowDisatcne, read each time a row is bound.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AttractionListAdapter extends AbstractListAdapter<DestinationPOIItem> {

	private Context context;
	/**
	 * False from the constructor, so rows show trip counts until setShowDisatcne(true) is called.
	 */
	private boolean isShowDistance;

	public AttractionListAdapter(Context context, List<DestinationPOIItem> content) {
		super(context, content);
		this.context = context;
		isShowDistance = false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_attraction_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTripCount = (TextView) convertView
					.findViewById(R.id.attraction_item_count);
			viewHolder.mCoverImage = (ImageView) convertView
					.findViewById(R.id.attraction_item_image_view);
			viewHolder.mScoreImage = (RatingBar) convertView
					.findViewById(R.id.attraction_item_score_image);
			viewHolder.mTextName = (TextView) convertView
					.findViewById(R.id.attraction_item_name);
			viewHolder.mTextDesc = (TextView) convertView
					.findViewById(R.id.attraction_item_desc);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DestinationPOIItem dest = getItem(position);

		viewHolder.mTextName.setText(dest.getName());
		viewHolder.mTextDesc.setText(dest.getDescriptionsSummary());
		final ImageView img = viewHolder.mCoverImage;
		// While loading, the small_logo placeholder is centred without cropping. A loaded bitmap
		// then switches the view to a centre crop that fills it.
		ImageLoaderUtils.displayPic(ImageSlogan.getDESTINATION_POI_LIST_ITEM_IMG(dest.getImageUrl()), img, true, true, R.drawable.small_logo, true, Bitmap.Config.RGB_565, null, new ImageLoadingListener() {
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

		if (isShowDistance) {
			double distance = dest.getDistance();
			// US symbols keep the decimal point as '.', so the formatted text parses back with
			// Double.valueOf whatever the device locale. With "#.0", 2.36 becomes 2.4.
			DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
			distance = Double.valueOf(df.format(distance));
			// Anything that rounds below 0.1, such as 0.0, is shown as 0.1, so the distance never
			// reads as zero.
			if (distance < 0.1) {
				distance = 0.1;
			}
			viewHolder.mTripCount.setVisibility(View.VISIBLE);
			viewHolder.mTripCount.setText(String.format(
					context.getResources().getString(R.string.around_poi_distance), distance));

		} else {
			int count = dest.getAttractionTripsCount();
			// A zero or negative count hides the field instead of showing zero trips.
			if (count <= 0) {
				viewHolder.mTripCount.setVisibility(View.GONE);
			} else {
				viewHolder.mTripCount.setVisibility(View.VISIBLE);
				viewHolder.mTripCount.setText(String.format(
						context.getResources().getString(R.string.trip_poi_count), count));
			}
		}

		// A null or non-numeric score makes parseFloat throw, and the rating then falls back to 0.
		try {
			viewHolder.mScoreImage.setRating(Float.parseFloat(dest.getUserScore()));
		} catch (Exception e) {
			viewHolder.mScoreImage.setRating(0);
		}

		return convertView;
	}

	/**
	 * Takes effect on the next getView; this method does not refresh the list itself.
	 */
	public void setShowDisatcne(boolean isShowDistance) {
		this.isShowDistance = isShowDistance;
	}

	static class ViewHolder {
		ImageView mCoverImage;
		TextView mTextName;
		TextView mTextDesc;
		TextView mTripCount;
		RatingBar mScoreImage;
	}
}
