/*
 * Binds DestinationArticle items to cover-image cards showing the name and title, loading each
 * cover through ImageLoaderUtils. Row padding depends on the position. A hazy overlay is shown
 * only once the cover has finished loading.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.DestinationArticle;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.view.RatioImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ArticleListAdapter extends AbstractListAdapter<DestinationArticle> {

	/**
	 * Pixel sizes read once from dimension resources. The top value also serves as the left and
	 * right padding.
	 */
	int defaultTopPadding;
	int defaultBottomPadding;
	
	public ArticleListAdapter(Context context, List<DestinationArticle> content) {
		super(context, content);
		defaultTopPadding =(int)context.getResources().getDimension(R.dimen.default_padding);
		defaultBottomPadding =(int)context.getResources().getDimension(R.dimen.default_padding_small);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_article_list_item, null);
			holder = new ViewHolder();
			holder.image = (RatioImageView) convertView.findViewById(R.id.article_item_cover);
			holder.name = (TextView) convertView.findViewById(R.id.article_item_name);
			holder.title = (TextView) convertView.findViewById(R.id.article_item_title);
			holder.hazyLayer = convertView.findViewById(R.id.article_item_hazy_layer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		boolean islastOne = position == getCount() - 1;
		boolean isfirstOne = position == 0;
		// Left and right padding are always default_padding. The first row gets the full top
		// padding and the others the small one, and only the last row gets bottom padding. With
		// three rows: row 0 has a large top and no bottom, row 1 a small top and no bottom, and
		// row 2 a small top and a small bottom.
		convertView.setPadding(defaultTopPadding, isfirstOne ? defaultTopPadding : defaultBottomPadding, 
				defaultTopPadding, islastOne ? defaultBottomPadding : 0);
		final DestinationArticle item = getItem(position);
		// Reset on every bind because a recycled row may still show the overlay from its previous
		// image.
		holder.hazyLayer.setVisibility(View.GONE);
		final View hazyLayer = holder.hazyLayer;
		ImageLoaderUtils.displayPic(ImageSlogan.getDESTINATION_ARTICLE_LIST_ITEM_IMG(item.getImageUrl()), holder.image, true, true, true, Bitmap.Config.RGB_565, null, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The overlay appears only after a successful load, so a failed or cancelled load
				// leaves the cover without it.
				hazyLayer.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		holder.name.setText(item.getName());
		holder.title.setText(item.getTitle());
		return convertView;
	}

	static class ViewHolder {
		RatioImageView image;
		TextView name;
		TextView title;
		View hazyLayer;
	}

}
