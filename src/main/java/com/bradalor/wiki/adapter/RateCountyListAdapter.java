/*
 * Shows one row per target currency with its flag, code and the shared totalCost converted by a
 * rate read from SharedPreferencesManager. A row click stores its position as selectIndex, fires
 * the optional TouchEventCallBackImpl and calls notifyDataSetChanged. Every row is then redrawn
 * and the selected one turns orange. Callers set totalCost and refresh the list to change the
 * converted amounts.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.CurrencyRateItemObject;

import java.text.DecimalFormat;
import java.util.List;

public class RateCountyListAdapter extends AbstractListAdapter<CurrencyRateItemObject> {

	/**
	 * Defaults to 0, so the first row is highlighted until a row is clicked.
	 */
	private int selectIndex;

	private TouchEventCallBackImpl listener;

	/**
	 * This amount in the source currency is multiplied by each row's rate. While it is 0, every
	 * row shows 0.00.
	 */
	private double totalCost = 0;

	public RateCountyListAdapter(Context context, List<CurrencyRateItemObject> content) {
		super(context, content);

	}

	int padding = mContext.getResources().getDimensionPixelSize(R.dimen.default_padding_big);

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.act_account_rate_item_layout, null);
			convertView.setClickable(true);
			holder = new ViewHolder();
			holder.itemcontainer =  convertView.findViewById(R.id.itemcontainer);
			holder.flag = (ImageView) convertView.findViewById(R.id.flag);
			holder.itemtype = (TextView) convertView.findViewById(R.id.itemtype);
			holder.itemCost = (TextView) convertView.findViewById(R.id.itemcost);
			holder.itemcurrency = (TextView) convertView.findViewById(R.id.itemcurrency);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// rebound on every call so a recycled row selects its current position
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selection is stored before the callback runs, so the listener can already
				// read the new index through getSelectIndex.
				setSelectIndex(position);
				if (getListener() != null)
					getListener().onTouchCallBack();
				notifyDataSetChanged();
			}
		});

		// Both branches set colors because a recycled row may still carry the orange of a position
		// that was selected before.
		if(position==getSelectIndex()){
			holder.itemtype.setTextColor(mContext.getResources().getColor(R.color.font_orange));
			holder.itemCost.setTextColor(mContext.getResources().getColor(R.color.font_orange));
		}else{
			holder.itemtype.setTextColor(mContext.getResources().getColor(R.color.font_dark));
			holder.itemCost.setTextColor(mContext.getResources().getColor(R.color.font_dark));
		}
			
		
		
		CurrencyRateItemObject item = getItem(position);

		holder.itemtype.setText(item.getTo_Currency().toUpperCase());
		holder.flag.setImageResource(item.getNationalFlag());

		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// The rate is looked up by the item's key at bind time, so a changed stored rate shows on
		// the next redraw.
		float rate = SharedPreferencesManager.getInstance().getExchangeRateByCurrencyCode(item.getKey());
		// For example, totalCost 100 and rate 0.1523 give 15.23. The "0.00" pattern always prints
		// two decimals, so 0 shows as 0.00.
		holder.itemCost.setText(decimalFormat.format(totalCost * rate));
		holder.itemcurrency.setText(item.getCurrency_display());
		return convertView;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	static class ViewHolder {
		View itemcontainer;
		ImageView flag;
		TextView itemtype;
		TextView itemCost;
		TextView itemcurrency;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	public TouchEventCallBackImpl getListener() {
		return listener;
	}

	public void setListener(TouchEventCallBackImpl listener) {
		this.listener = listener;
	}

	/**
	 * The host implements this to react after the user selects a row.
	 */
	public interface TouchEventCallBackImpl {

		void onTouchCallBack();
	}

}
