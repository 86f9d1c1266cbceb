/*
 * Binds AccountItem rows into a list, reusing each inflated row through a ViewHolder kept as the
 * view's tag, with mInflater and getItem inherited from AbstractListAdapter. For each position it
 * either shows the empty marker for a fake item or fills in the type, the cost with its currency,
 * and a detail line that ends with the record date.
 */
package com.bradalor.wiki.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.AccountItem;
import com.bradalor.wiki.model.AccountItemObject;
import com.bradalor.wiki.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class AccountListAdapter extends AbstractListAdapter<AccountItem> {

	public AccountListAdapter(Context context, List<AccountItem> content) {
		super(context, content);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The holder is built only when a view is first inflated, so later binds of the recycled
		// view skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.act_account_item_layout,
					null);

			holder = new ViewHolder();

			holder.itemtype = (TextView) convertView.findViewById(R.id.itemType);
			holder.itemCost = (TextView) convertView.findViewById(R.id.itemCost);
			holder.itemDetail = (TextView) convertView.findViewById(R.id.itemDetail);
			holder.empty = convertView.findViewById(R.id.empty);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AccountItem item = getItem(position);

		// Visibility is set both ways on every bind because a recycled view may come from the
		// other kind of row; for fake items the text fields are left untouched.
		holder.empty.setVisibility(item.isFakeItem() ? View.VISIBLE : View.GONE);
		if (!item.isFakeItem()) {
			holder.itemtype.setText(AccountItemObject.getSelfString(item
					.getItemType()));
			new BigDecimal(item.getItemCost()).setScale(2, BigDecimal.ROUND_HALF_UP);
			// One decimal in the default locale: a cost of 12.34 with a currency label of X prints
			// as "12.3 X".
			holder.itemCost.setText(String.format("%.1f %s", item.getItemCost(), item.getCurrency_display()));

			Calendar c = Calendar.getInstance();

			c.setTimeInMillis(item.getUpdate_time());

			// Calendar.MONTH counts from 0, so a timestamp in March yields 2 and is shown as 3.
			int month = c.get(Calendar.MONTH) + 1;
			int date = c.get(Calendar.DAY_OF_MONTH);

			String time = String.format("%d月%d日记录", month, date);

			String detailInfo = item.getItemDetail();

			// A non-empty detail is followed by a full-width comma and the date; an empty or
			// missing detail shows the date alone.
			if (!StringUtils.isEmpty(detailInfo)) {
				holder.itemDetail.setText(item.getItemDetail() + "，" + time);
			} else {
				holder.itemDetail.setText(time);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView itemtype;
		TextView itemCost;
		TextView itemDetail;
		View empty;
	}
}
