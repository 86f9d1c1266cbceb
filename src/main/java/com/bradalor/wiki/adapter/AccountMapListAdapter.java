/*
 * Binds AccountItemObject rows, each a category with a total cost and a share, into a list whose
 * final row is styled apart from the others. The constructor reads the big default padding once,
 * and getView splits it by position. Rows reuse a ViewHolder kept in the view's tag.
 */
package com.bradalor.wiki.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.AccountItemObject;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class AccountMapListAdapter extends
		AbstractListAdapter<AccountItemObject> {

	// Pixel size of the big default padding; it stays 0 until the constructor reads the dimension.
	int padding = 0;

	public AccountMapListAdapter(Context context,
			List<AccountItemObject> content) {
		super(context, content);

		padding = mContext.getResources().getDimensionPixelSize(R.dimen.default_padding_big);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.act_account_cost_item_layout, null);

			holder = new ViewHolder();
			holder.itemcontainer = convertView.findViewById(R.id.itemcontainer);
			holder.itemtype = (TextView) convertView
					.findViewById(R.id.itemtype);
			holder.itemCost = (TextView) convertView
					.findViewById(R.id.itemcost);
			holder.line = convertView.findViewById(R.id.line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last position gets its own styling: no percentage, a visible divider line and larger
		// cost text.
		boolean isLastOne = position == (getCount() - 1);

		AccountItemObject item = getItem(position);

		// Rows other than the last get full top padding and none below. The last row gets half on
		// top and full below, so a padding of 24 gives 12 above and 24 below.
		holder.itemcontainer.setPadding(0, isLastOne ? padding / 2 : padding, 0, isLastOne ? padding : 0);
		// The % pattern multiplies by 100, so a percent value of 0.256 prints as 25.6%.
		Format fm = new DecimalFormat("0.0%");


        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getResources().getString(item.getSelfString()));

        // The share goes inside full-width parentheses after the category name.
        if( !isLastOne ){
			sb.append("（");
            sb.append(fm.format(item.getPercent()));
            sb.append("）");
        }

        holder.itemtype.setText(sb.toString());

		holder.itemtype.setCompoundDrawablesWithIntrinsicBounds(item.getSelfDrawable(), 0, 0, 0);
		holder.itemCost.setText(String.format("%.1f", item.getTotalCost()));

		// Line visibility and text size (20 or 16 sp) are set on every bind so a recycled last-row
		// view does not carry its styling to another position.
		holder.line.setVisibility(isLastOne ? View.VISIBLE : View.GONE);
		holder.itemCost.setTextSize(isLastOne ? 20 : 16);

		return convertView;
	}

	static class ViewHolder {
		View itemcontainer;
		TextView itemtype;
		TextView itemCost;
		View line;
	}
}
