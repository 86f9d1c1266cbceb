/*
 * Shows AttractionPhoto images in two columns, sizing each image to the column width and its
 * height to the photo's aspect ratio. Images load through ImageLoaderUtils with a placeholder. The
 * last requested URL is kept in the ImageView's tag, so binding a row to the same URL again does
 * not start a new load.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.AttractionPhoto;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WaterFallAdapter extends AbstractListAdapter<AttractionPhoto> {
	int margin;
	int width;

	public WaterFallAdapter(Context context) {
		super(context, null);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts 4 dp to pixels, which is 12 px at density 3. On a screen 1080 px wide, the
		// column width is then (1080 - 24) / 2 = 528.
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);

		// two columns across the screen width
		width = (dm.widthPixels - margin * 2) / 2;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_attraction_waterfall_photo_item, null);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);

			// The row's tag holds the ImageView itself, while the ImageView's own tag later holds
			// the URL.
			convertView.setTag(image);

		}

		ImageView imageView = (ImageView) convertView.getTag();
		AttractionPhoto photo = getItem(position);
		// For example, a 528 px column and a 1000 x 800 photo give a scale of 0.528 and a height
		// of 422, truncated from 422.4.
		float scale = (float) width / photo.getImageWidth();
		int height = (int) (photo.getImageHeight() * scale);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		imageView.setLayoutParams(layoutParams);
		
		String url=photo.getImageUrl()+"-300w";

		// Skips the request when this view was already given the same URL. On a freshly inflated
		// view the tag is null, so it never matches.
		if (!url.equals(imageView.getTag())) {
			final ImageView img=imageView;
			ImageLoadingListener listener=new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The image is centered without scaling while the placeholder shows.
					img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage!=null) {
						// Once a bitmap arrives, it is stretched to fill the view, which already
						// has the photo's proportions.
						img.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			};
			ImageLoaderUtils.displayPic(
					url, 
					imageView,
					true,
					true,
					R.drawable.small_logo,true,Bitmap.Config.RGB_565,null,listener);
			// The URL is recorded right after the request starts, so later binds with the same URL
			// skip the request whatever the load's outcome.
			imageView.setTag(url);
		}

		return convertView;
	}
}
