/*
 * Fills one cell per category with its name, reusing recycled cells. The items come from the list
 * given to AbstractListAdapter.
 */
package com.bradalor.wiki.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AbstractListAdapter;
import com.bradalor.wiki.model.GoodsCategory;

import java.util.List;

/**
 * The category grid above the featured goods: one cell per category, showing its name.
 */
public class HeaderCategoryListAdapter extends AbstractListAdapter<GoodsCategory> {

	public HeaderCategoryListAdapter(Context context, List<GoodsCategory> content) {
		super(context, content);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is and only its title text is set, so nothing else on
		// the cell is reset per position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_category_textview, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getItem(position).getName());
		return convertView;
	}
}
