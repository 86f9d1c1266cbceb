/*
 * Renders category children as one-line text rows, coloring a row orange when its item's id equals
 * the adapter's selected id and dark otherwise. The selection is held only as an id: setSelectId
 * changes it without redrawing, so colors update the next time getView runs. getSelectObject maps
 * the id back to an item by scanning the contents.
 */
package com.bradalor.wiki.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AbstractListAdapter;
import com.bradalor.wiki.model.GoodsCategoryChild;

import java.util.List;

class RightListAdapter extends
		AbstractListAdapter<GoodsCategoryChild> {
	public RightListAdapter(Context context,
			List<GoodsCategoryChild> content) {
		super(context, content);
	}

	/**
	 * Starts at 0, so until setSelectId is called any item whose id is 0 is drawn as selected.
	 */
	private long selectId;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_category_linetextview, null);
			holder = new ViewHolder();
			holder.itemView = (TextView) convertView
					.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsCategoryChild itemObject = getItem(position);
		holder.itemView.setText(itemObject.getName());
		boolean isSelect = getSelectId() == itemObject.getId();
		holder.itemView
				.setTextColor(isSelect ? mContext.getResources().getColor(
						R.color.font_orange2) : mContext.getResources()
						.getColor(R.color.font_dark2));
		return convertView;
	}

	static class ViewHolder {
		TextView itemView;
	}

	public long getSelectId() {
		return selectId;
	}

	public void setSelectId(long selectId) {
		this.selectId = selectId;
	}

	public GoodsCategoryChild getSelectObject() {
		GoodsCategoryChild sel = null;
		// Returns the first item with a matching id, or null when none matches or the list is
		// empty.
		for (int i = 0; i < getContents().size(); i++) {
			GoodsCategoryChild item = getItem(i);
			if (item.getId() == selectId) {
				sel = item;
				break;
			}
		}
		return sel;
	}

}
