/*
 * Renders CustomMenuItem rows for the popup menu and reuses row views through a holder kept in the
 * view tag. Only the row at selectIndex shows its item's icon on the right.
 */
package com.bradalor.wiki.view.customview.popupmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AbstractListAdapter;

import java.util.List;

final class MenuItemAdapter extends AbstractListAdapter<CustomMenuItem> {
	private Context mContext;
	/**
	 * Defaults to 0, so the first row is marked unless another index is set. An index outside the
	 * list, such as -1, marks no row.
	 */
	private int selectIndex = 0;

	public MenuItemAdapter(Context context, List<CustomMenuItem> content) {
		super(context, content);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.act_base_popup_menu_item, null);
			viewHolder = new ViewHolder(
					(TextView) convertView.findViewById(R.id.popup_title));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CustomMenuItem item = getItem(position);
		if (selectIndex == position) {
			viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					item.itemIconRes, 0);
		} else {
			// Clearing the drawable is needed because a recycled row may still carry the icon of
			// the row it showed earlier.
			viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		viewHolder.title.setText(item.itemTitle);

		return convertView;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	private final class ViewHolder {
		public TextView title;

		public ViewHolder(TextView title) {
			this.title = title;
		}
	}
}
