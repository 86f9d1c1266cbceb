/*
 * Binds a list of AttractionNote items to rows of three kinds: text, photo, or video thumbnail.
 * getItemViewType picks the kind from the note's photo and video URLs, and getView inflates one of
 * two layouts; photo and video rows share the image layout and differ only in whether the symbol
 * view shows. Each row's holder is stored as the row view's tag, while the ImageView's own tag
 * keeps the last requested picture URL so a recycled row can skip reloading it. Image rows get a
 * fixed 125dp height, with the width scaled from the note's own dimensions.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.AttractionNote;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AttractionTripNoteAdapter extends BaseAdapter {
	
	/**
	 * These values are also the getItemViewType results. getView tests type >= VIEW_TYPE_IMAGE, so
	 * image and video rows share the image layout and holder.
	 */
	public static final int VIEW_TYPE_TEXT = 0;
	public static final int VIEW_TYPE_IMAGE = 1;
	public static final int VIEW_TYPE_VIDEO = 2;

	private Context context;
	private ArrayList<AttractionNote> notes;
	
	/**
	 * Fixed row image height in pixels: 125dp converted with the screen density, e.g. 250px at a
	 * density of 2.
	 */
	private int height;
	
	public AttractionTripNoteAdapter(Context context,ArrayList<AttractionNote> notes){
		this.context = context;
		this.notes = notes;
		this.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Swaps in the given list itself rather than a copy, then calls notifyDataSetInvalidated so
	 * the list view treats the old data as gone rather than merely changed.
	 */
	public void resetData(ArrayList<AttractionNote> notes){
		this.notes = notes;
		notifyDataSetInvalidated();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		TextViewHolder textHolder = null;
		// The view type picks both the layout to inflate and the holder class. Casting the tag of
		// a recycled view relies on getViewTypeCount giving each type its own recycle pool.
		if (convertView == null) {
			if (type>=VIEW_TYPE_IMAGE) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_attraction_note_tag_image_item, null);
				holder = new ViewHolder();
				holder.topPaddingView = convertView.findViewById(R.id.attraction_note_tag_image_topPadding);
				holder.bottomPaddingView = convertView.findViewById(R.id.attraction_note_tag_image_bottomPadding);
				holder.imageView = (ImageView)convertView.findViewById(R.id.attraction_note_tag_image_image);
				holder.imageDesText = (TextView)convertView.findViewById(R.id.attraction_note_tag_image_image_desc);
				holder.imageVideoSymbol = convertView.findViewById(R.id.attraction_note_tag_image_image_symbol);
				convertView.setTag(holder);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_attraction_note_tag_text_item, null);
				textHolder = new TextViewHolder();
				textHolder.topPaddingView = convertView.findViewById(R.id.attraction_note_tag_text_topPadding);
				textHolder.bottomPaddingView = convertView.findViewById(R.id.attraction_note_tag_text_bottomPadding);
				textHolder.text = (TextView)convertView.findViewById(R.id.attraction_note_tag_text_text);
				convertView.setTag(textHolder);
			}
		}else{
			if (type>=VIEW_TYPE_IMAGE) {
				holder = (ViewHolder) convertView.getTag();
			}else{
				textHolder = (TextViewHolder)convertView.getTag();
			}
		}
		final AttractionNote note = notes.get(position);
		
		// Only the first row shows the top spacer and only the last row shows the bottom one. In a
		// one-row list, position 0 is both first and last; the first-row branch wins, so only the
		// top spacer shows.
		boolean isfirstOne = position == 0;
		boolean islastOne = position == (getCount()-1);
		View topView ;
		View bottomView;
		if (type>=VIEW_TYPE_IMAGE) {
			topView = holder.topPaddingView;
			bottomView = holder.bottomPaddingView;
		}else{
			topView = textHolder.topPaddingView;
			bottomView = textHolder.bottomPaddingView;
		}
		if (isfirstOne) {
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.GONE);
		}else{
			if (islastOne) {
				topView.setVisibility(View.GONE);
				bottomView.setVisibility(View.VISIBLE);
			}else{
				topView.setVisibility(View.GONE);
				bottomView.setVisibility(View.GONE);
			}
		}
		
		if (type>=VIEW_TYPE_IMAGE) {
			int imageHeight = note.getHeight();
			int imageWidth = note.getWidth();
			// Keeps the aspect ratio at the fixed height. For an 800x500 image and a 250px height,
			// rate is 0.5 and the width is 400.
			float rate = height/(float)imageHeight;
			// 这个是最终的宽度
			int lastWidth = (int)(rate*imageWidth);
			
			if (holder.imageView.getLayoutParams() != null) {
				
				// These casts require the image and caption to sit in a FrameLayout. The caption
				// gets the same width so it lines up under the image.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
				params.width = lastWidth;
				holder.imageView.setLayoutParams(params);
				
				FrameLayout.LayoutParams underTextParams = (FrameLayout.LayoutParams) holder.imageDesText.getLayoutParams();
				underTextParams.width = lastWidth;
				holder.imageDesText.setLayoutParams(underTextParams);
			}
			final ImageView img = holder.imageView;
			// The scale type is CENTER_INSIDE while loading and switches to CENTER_CROP only when
			// a bitmap arrives. On failure or cancel it stays CENTER_INSIDE.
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
			String pic = null;
			// Photo rows build the thumbnail URL from the photo URL and hide the symbol view.
			// Video rows build it from the video URL and show the symbol.
			if (type == VIEW_TYPE_IMAGE) {
				pic = ImageSlogan.getDESTINATION_POI_DETAIL_ITEM_PIC_IMG(note.getPhotoUrl());
				holder.imageVideoSymbol.setVisibility(View.GONE);
			}else{
				pic = ImageSlogan.getDESTINATION_POI_DETAIL_ITEM_VIDEO_IMG(note.getVideoUrl());
				holder.imageVideoSymbol.setVisibility(View.VISIBLE);
			}
			// The ImageView tag remembers the URL last requested for it, so rebinding a recycled
			// row to the same picture skips the load. A null URL leaves the image as it was.
			if (pic != null && !pic.equals(img.getTag())) {
				ImageLoaderUtils.displayPic(pic, img, true, true, R.drawable.small_logo, true,Bitmap.Config.RGB_565,null,listener);
				img.setTag(pic);
			}
			
			String desc = note.getDesc();
			// An empty or null description hides the caption completely instead of leaving a blank
			// strip under the image.
			if (TextUtils.isEmpty(desc)) {
				holder.imageDesText.setVisibility(View.GONE);
			}else{
				holder.imageDesText.setVisibility(View.VISIBLE);
				holder.imageDesText.setText(desc);
			}
		}else{
			textHolder.text.setText(note.getDesc());
		}
		
		return convertView;
	}

	/**
	 * Holder for both image and video rows, stored as the row view's tag.
	 */
	static class ViewHolder{
		View topPaddingView;
		View bottomPaddingView;
		View imageVideoSymbol;
		ImageView imageView;
		TextView imageDesText;
	}
	
	static class TextViewHolder{
		View topPaddingView;
		View bottomPaddingView;
		TextView text;
	}
	
	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int pos) {
		return notes.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	/**
	 * A photo URL wins over a video URL. A URL counts only when it is non-null, non-empty and not
	 * the literal string "null". For example, a note whose photo URL is "null" and whose video URL
	 * is non-empty becomes a video row; a note with neither becomes a text row.
	 */
	@Override
    public int getItemViewType(int position) {
        String str = notes.get(position).getPhotoUrl();
        if (str != null && !"null".equals(str) && str.length() > 0) {
            return VIEW_TYPE_IMAGE;
        }else{
            str = notes.get(position).getVideoUrl();
            if (str != null && !"null".equals(str) && str.length() > 0) {
                return VIEW_TYPE_VIDEO;
            }else{
                return VIEW_TYPE_TEXT;
            }
        }
    }
	
	
	/**
	 * Must cover all three type values, because ListView keeps a separate recycle pool per type.
	 */
	@Override
    public int getViewTypeCount() {
        return 3;
    }

}
