/*
 * Feeds a horizontal strip of photos, each drawn at one fixed row height with its width kept to
 * the photo's aspect ratio. The constructor fixes the height and reads an edge padding from
 * resources. getView then sizes each image, pads only the two ends of the strip, and starts an
 * asynchronous load. That load's listener switches the scale type once a bitmap arrives.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HPhotoListAdapter extends AbstractListAdapter<Photo> {

    /**
     * Row height in pixels, shared by every item; it is also sent in the image URL.
     */
    int mItemHeight = 0;
    int mPadingH = 0;

    public HPhotoListAdapter(Context context, List<Photo> content, int height) {
	super(context, content);

	mItemHeight = height;
	mPadingH = context.getResources().getDimensionPixelSize(R.dimen.photo_hlist_padding_horizontal);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	final ViewHolder holder;
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.layout_photo_item, null);
	    holder = new ViewHolder();
	    holder.image = (ImageView) convertView.findViewById(R.id.photo_item_image);
	    holder.desc = (TextView) convertView.findViewById(R.id.photo_item_desc);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	
	// Padding is reset on every bind because a recycled row keeps its previous padding. With a
	// single item, the position 0 branch wins, so only left padding is applied.
	if (position == 0) {
	    convertView.setPadding(mPadingH, 0, 0, 0);
	} else if (position == getCount() - 1 ) {
	    convertView.setPadding(0, 0, mPadingH, 0);
	} else{
	    convertView.setPadding(0, 0, 0, 0);
	}

	final Photo item = getItem(position);
	// The width keeps the aspect ratio: an 800x600 photo at a 300 px row height gives
	// (800/600)*300 = 400 px.
	final int width = (int )((item.getImageWidth() * 1F / item.getImageHeight()) * mItemHeight);  
	holder.image.setLayoutParams(new RelativeLayout.LayoutParams(width, mItemHeight));
	
	final ImageView img = holder.image;
	ImageLoadingListener listener = new ImageLoadingListener() {

	    @Override
	    public void onLoadingStarted(String imageUri, View view) {
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    }

	    @Override
	    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	    }

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
		    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	    }

	    @Override
	    public void onLoadingCancelled(String imageUri, View view) {

	    }
	};
	
	// The URL gets a suffix that carries mItemHeight, so each request names the row's height.
	ImageLoaderUtils.displayPic(item.getImageUrl() + "?imageView2/2/h/" + mItemHeight , img, true, true, R.drawable.small_logo, true, Bitmap.Config.RGB_565, null, listener);
	
	holder.desc.setVisibility(View.GONE);
	
	return convertView;
    }

    class ViewHolder {
	ImageView image;
	TextView desc;
    }
}
