/*
 * Binds each Goods item to a recycled list row showing its cover image, name, price and a
 * struck-through list price. getView inflates a row once, caches its child views in a ViewHolder
 * kept as the row's tag, and on later binds only rewrites the content. Because rows are reused,
 * every field must be set on each call, or the previous item's values stay visible. The inflater,
 * the item lookup and the count come from AbstractListAdapter.
 */
package com.bradalor.wiki.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.manage.Goods;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.StringUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * @description 相应信息适配器
 * 
 */
@SuppressLint({ "DefaultLocale", "InflateParams" })
public class GoodsListAdapter extends AbstractListAdapter<Goods> {

    // Caches a row's child views so findViewById runs only when the row is first inflated.
    static class ViewHolder {
	ImageView mCoverImage;
	TextView goods_name;
	TextView price;
	TextView list_price;
	View bottomLine;
    }

    public GoodsListAdapter(Context context, List<Goods> content) {
	super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	final ViewHolder holder;
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.layout_goods_list_item, null);
	    holder = new ViewHolder();
	    holder.mCoverImage = (ImageView) convertView.findViewById(R.id.item_image_view);
	    holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
	    holder.price = (TextView) convertView.findViewById(R.id.price);
	    holder.list_price = (TextView) convertView.findViewById(R.id.list_price);
	    holder.bottomLine = convertView.findViewById(R.id.bottomLine);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	final Goods item = getItem(position);
	// Only the final row drops its bottom divider; with five rows, that is position 4.
	boolean isLastOne = position == getCount() - 1;

	final ImageView img = holder.mCoverImage;
	// The scale type follows the load state: CENTER_INSIDE while loading keeps whatever is shown
	// uncropped, and CENTER_CROP fills the frame once a bitmap arrives. On failure or cancel, the
	// scale type set at the start is left as is.
	ImageLoaderUtils.displayPic(ImageSlogan.getDESTINATION_POI_LIST_ITEM_IMG(item.getImage_url()), img, true, true, R.drawable.small_logo, true, Bitmap.Config.RGB_565, null, new ImageLoadingListener() {
	    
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
	});

	holder.goods_name.setText(item.getName());
	holder.price.setText(item.getPrice());
	
	// Setting null when the list price is empty stops a recycled row from showing the previous
	// item's price.
	if (!StringUtils.isEmpty(item.getList_price())) {
	    holder.list_price.setText(item.getList_price());
	} else {
	    holder.list_price.setText(null);
	}
	
	// setFlags replaces the paint's whole flag set, so only strike-through and anti-aliasing stay
	// set on this TextView.
	holder.list_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
	
	holder.bottomLine.setVisibility(isLastOne ? View.GONE : View.VISIBLE);
	
	return convertView;
    }

}
