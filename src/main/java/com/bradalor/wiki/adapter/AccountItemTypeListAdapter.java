/*
 * Each cell shows an expense type's text over its icon. setSeclection compares by type value, and
 * the caller notifies the grid after changing it.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.AccountItemObject;

import java.util.List;

/**
 * Grid cells of the expense types; the cell whose type is the selection is drawn selected.
 */
public class AccountItemTypeListAdapter extends AbstractListAdapter<AccountItemObject> {

	/**
	 * Starts at 0, so an item whose type is 0 is drawn selected until setSeclection is called.
	 */
	private int seclection;

	public AccountItemTypeListAdapter(Context context, List<AccountItemObject> content) {
		super(context, content);
	}

	/**
	 * Takes an item type, not a position.
	 */
	public void setSeclection(int itemType) {
		this.seclection = itemType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.act_account_itemtype_cell, parent, false);
		}
		TextView itemView = (TextView) convertView.findViewById(R.id.itemview);
		AccountItemObject item = getItem(position);
		boolean selected = item.getItemType() == seclection;

		itemView.setText(item.getSelfString());
		itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.getSelfDrawable(), 0, 0);
		// activated, as the grid resets a cell's selected state when it lays it out
		itemView.setActivated(selected);
		// Set for both states, since a recycled cell may still carry the other colour.
		itemView.setTextColor(mContext.getResources().getColor(selected ? R.color.font_orange : R.color.font_dark));
		return convertView;
	}
}
