/*
 * Adapter for the left category column. It highlights the row whose category id equals selectId
 * and can look that category up. The caller sets the id and then calls notifyDataSetChanged to
 * redraw.
 */
package com.bradalor.wiki.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AbstractListAdapter;
import com.bradalor.wiki.model.GoodsCategory;

import java.util.List;

class LeftListAdapter extends AbstractListAdapter<GoodsCategory> {
	private long selectId;

	public LeftListAdapter(Context context, List<GoodsCategory> content) {
		super(context, content);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are reused through a ViewHolder, so findViewById runs only when a row is first
		// inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_category_textview,
					null);
			holder = new ViewHolder();
			holder.itemView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsCategory itemObject = getItem(position);
		holder.itemView.setText(itemObject.getName());
		boolean isSelect = getSelectId() == itemObject.getId();
		// The selected row gets the header background colour. Other rows get a line drawable
		// background, which replaces the transparent colour set just before it.
		if (isSelect) {
			holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.goods_header_bg));
		} else {
			holder.itemView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.select_bg_line));
		}
		return convertView;
	}

	public long getSelectId() {
		return selectId;
	}

	public void setSelectId(long selectId) {
		this.selectId = selectId;
	}

	/**
	 * Scans the list in order and returns the first category with the selected id, or null when
	 * none matches or the list is empty.
	 */
	public GoodsCategory getSelectObject() {
		GoodsCategory sel = null;
		for (int i = 0; i < getContents().size(); i++) {
			GoodsCategory item = getItem(i);
			if (item.getId() == selectId) {
				sel = item;
				break;
			}
		}
		return sel;
	}

	static class ViewHolder {
		TextView itemView;
	}
}
