/*
 * Feeds a sticky-header grid with destinations grouped by category. setDestinationCategory
 * flattens the destinations of every category, in category order, into one list that backs
 * getCount, getItem and getView. getNumHeaders and getCountForHeader report how that flat list
 * splits into header sections. Header rows show a label chosen from the category code, and item
 * rows show names, an image, and a marker for destinations whose ids were passed in as new.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.model.DestinationCategory;
import com.bradalor.wiki.offline.core.ImagesQueue;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.view.RatioImageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DestinationCategoryListAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter  {
	protected static final String TAG = DestinationCategoryListAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<DestinationCategory> mItems;
	private List<Destination> mDestinationList;
	
	/**
	 * Filled from the constructor argument by copying its contents, so later changes to the
	 * caller's set do not affect it.
	 */
	Set<Long> mNewIds = new HashSet<Long>();
	
    public DestinationCategoryListAdapter(Context context, List<DestinationCategory> items, Set<Long> newIds) {
		mInflater = LayoutInflater.from(context);
		// The list must exist before setDestinationCategory runs, because that method clears it
		// first.
		setmDestinationList(new ArrayList<Destination>());
		mNewIds.addAll(newIds);
		setDestinationCategory(items);
	}
    
    /**
     * Rebuilds the flat list in place; a null category or null destination list adds nothing.
     * Observers are not notified here. With two categories holding 3 and 2 destinations, the flat
     * list has 5 entries: positions 0-2 fall under header 0 and 3-4 under header 1.
     */
    public void setDestinationCategory(List<DestinationCategory> items){
    	mItems = items;
    	getmDestinationList().clear();
	    if(mItems != null){
	    	for (int i = 0; i < mItems.size(); i++) {
	    		DestinationCategory dc = mItems.get(i);
	    		if(dc != null && dc.getDestinations() != null){
	    			getmDestinationList().addAll(dc.getDestinations());
	    		}
			}
	    }
    }
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return getmDestinationList().size();
	}

	@Override
	public int getCountForHeader(int header) {
		// Must agree with the flattening. A null category or null destination list counts 0,
		// matching the nothing it added to the flat list, and an out-of-range header also gives 0.
		if(mItems != null && header < mItems.size()){
			DestinationCategory dc = mItems.get(header);
			if(dc != null && dc.getDestinations() != null)
				return dc.getDestinations().size();
		}
		return 0;
	}
	
	public DestinationCategory getHeaderItem(int header){
		return mItems != null && header < mItems.size() ? mItems.get( header) : null;
	}

	@Override
	public int getNumHeaders() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_destination_category_header, parent, false);
            holder = new HeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        DestinationCategory item = getHeaderItem(position);
        // Maps the codes "1", "2", "3", "99" and "999" to string resources, compared ignoring
        // case. Any other code sets no text.
        if("1".equalsIgnoreCase(item.getCategory())){
        	holder.textView.setText(R.string.category_asia);
        } else if("2".equalsIgnoreCase(item.getCategory())){
        	holder.textView.setText(R.string.category_europe);
        } else if("3".equalsIgnoreCase(item.getCategory())){
        	holder.textView.setText(R.string.category_other);
        } else if("99".equalsIgnoreCase(item.getCategory())){
        	holder.textView.setText(R.string.category_gangao);
        } else if("999".equalsIgnoreCase(item.getCategory())){
        	holder.textView.setText(R.string.category_mainland);
        }
        return convertView;
    }
    
	@Override
	public Destination getItem(int position) {
		return getmDestinationList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_destination_category_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.destination_category_item_name);
            holder.nameEn = (TextView) convertView.findViewById(R.id.destination_category_item_name_en);
            holder.imageView = (RatioImageView) convertView.findViewById(R.id.destination_category_item_image);
            holder.newIcon = convertView.findViewById(R.id.destination_category_item_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Destination item = getItem(position);
        holder.name.setText(item.getNameZhCn());
        holder.nameEn.setText(item.getNameEn() == null ? null : item.getNameEn().toUpperCase());
        // The same image URL is also handed to ImagesQueue each time a row is bound.
        ImageLoaderUtils.displayPic(item.getImageUrl(), holder.imageView, true, true, null);
        ImagesQueue.addDownloadImage(item.getImageUrl());
        // The marker shows only for ids in the set captured at construction.
        holder.newIcon.setVisibility(mNewIds.contains(Long.valueOf(item.getId())) ? View.VISIBLE :View.GONE);
        return convertView;
	}
	
	protected class ViewHolder {
        public TextView name;
        public TextView nameEn;
        public RatioImageView imageView;
        public View newIcon;
    }

    protected class HeaderViewHolder {
        public TextView textView;
    }

	/**
	 * Returns the live backing list, not a copy, so changing it changes what the grid shows.
	 */
	public List<Destination> getmDestinationList() {
		return mDestinationList;
	}

	public void setmDestinationList(List<Destination> mDestinationList) {
		this.mDestinationList = mDestinationList;
	}

}
