/*
 * Pages through a list of photos with one fragment per page. A photo with no image URL becomes a
 * text page showing its description; any other photo becomes an image page that is told whether
 * only downloading is allowed. Photos are copied in at construction, so later changes to the
 * caller's collection are not seen.
 */
package com.bradalor.wiki.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.bradalor.wiki.fragment.SingleImageFragment_;
import com.bradalor.wiki.fragment.SingleTextFragment_;
import com.bradalor.wiki.model.ImageEventCallBack;
import com.bradalor.wiki.model.Photo;

import java.util.ArrayList;
import java.util.Collection;

public class ImageAdapter extends FragmentStatePagerAdapter {
	
	ArrayList<Photo> mPhotos = new ArrayList<Photo>();
	ImageEventCallBack eventCallBack;
	boolean mOnlyDownload;

	public ImageAdapter(FragmentManager fm, Collection<Photo> photos, boolean onlyDownload) {
		super(fm);
		mPhotos.addAll(photos);
		mOnlyDownload = onlyDownload;
	}

	@Override
	public Fragment getItem(int position) {
		
		Photo item = mPhotos.get(position);
		
        Fragment fragment;
		
		if (TextUtils.isEmpty(item.getImageUrl())) {
			fragment = SingleTextFragment_.builder().desc(item.getDescription()).build();
		} else {
			fragment = SingleImageFragment_.builder().photo(item).onlyDownload(mOnlyDownload).build();
		}
		
		return fragment;
	}
	
	public int getCount() {
		return mPhotos.size();
	}

	/**
	 * Returns null for any position outside the list, where getItem would throw from
	 * ArrayList.get.
	 */
	public Photo getItemContent(int position) {
		if(mPhotos != null && (position >= 0) && (position < mPhotos.size())) {
			return mPhotos.get(position);
		}
		return null;
	}
	
	public void setEventCallBack(ImageEventCallBack eventCallBack) {
		this.eventCallBack = eventCallBack;
	}
	
}
