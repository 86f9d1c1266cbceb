/*
 * Renders DestinationPlan entries as list rows and recycles inflated rows through a ViewHolder
 * kept in each row's tag. Each bind loads the plan image asynchronously through ImageLoaderUtils,
 * logs the cache file name for that image and fills the text fields. The budget and place lines
 * are hidden when their value is zero. Row padding depends on position, so the first and last rows
 * get extra spacing.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.DestinationPlan;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.LogUtils;

public class PlanListAdapter extends ArrayAdapter<DestinationPlan> {

	Context context;
	int defaultTopPadding;
	int defaultBottomPadding;

	public PlanListAdapter(Context context) {
		super(context, 0);
		this.context = context;
		// getDimension returns a float pixel value, and the cast truncates it, so 10.5 px becomes
		// 10.
		this.defaultTopPadding = (int) context.getResources().getDimension(R.dimen.default_padding);
		this.defaultBottomPadding = (int) context.getResources().getDimension(R.dimen.default_padding_small);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_plan_list_item, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.plan_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.plan_item_name);
			holder.days = (TextView) convertView.findViewById(R.id.plan_item_days);
			holder.place = (TextView) convertView.findViewById(R.id.plan_item_place);
			holder.budget = (TextView) convertView.findViewById(R.id.plan_item_budget);
			holder.desc = (TextView) convertView.findViewById(R.id.plan_item_desc);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Padding is set again on every bind because a recycled row may have been first or last
		// before. With three items, row 0 gets top default_padding and bottom 0, row 1 gets top
		// default_padding_small and bottom 0, and row 2 gets top default_padding_small and bottom
		// default_padding_small. A one-item list gets the large top and the small bottom.
		boolean islastOne = position == getCount() - 1;
		boolean isfirstOne = position == 0;
		convertView.setPadding(convertView.getPaddingLeft(), isfirstOne ? defaultTopPadding : defaultBottomPadding, convertView.getPaddingRight(),
				islastOne ? defaultBottomPadding : 0);

		DestinationPlan item = getItem(position);

		ImageLoaderUtils.displayPic(
				ImageSlogan.getDESTINATION_PLAN_LIST_ITEM_IMG(item.getImage_url()), 
				holder.mImageView,
				true,true,null);
		
		// Logs the cache file name that the default generator makes from the same URL passed to
		// displayPic, followed by that URL.
		LogUtils.i("PlanList", ImageLoaderUtils.getDefaultFileNameGenerator().generate(ImageSlogan.getDESTINATION_PLAN_LIST_ITEM_IMG(item.getImage_url())) + " : " + ImageSlogan.getDESTINATION_PLAN_LIST_ITEM_IMG(item.getImage_url()));

		holder.name.setText(item.getName());
		holder.desc.setText(item.getDescription());
		holder.days.setText(String.format(context.getString(R.string.plan_days),item.getPlanDaysCount()));
		final int budget = item.getBudget();
		// A budget of zero hides the budget line. Any other value must set it VISIBLE again,
		// because the recycled row may have been hidden for an earlier item.
		if (budget == 0)
			holder.budget.setVisibility(View.GONE);
		else {
			holder.budget.setVisibility(View.VISIBLE);
			holder.budget.setText(String.format(context.getResources().getString(R.string.plan_budget), budget));
		}
		// The place count follows the same rule: zero plan nodes hides the line, and any other
		// count shows it again.
		if (item.getPlanNodesCount() == 0)
			holder.place.setVisibility(View.GONE);
		else {
			holder.place.setVisibility(View.VISIBLE);
			holder.place.setText(String.format(context.getResources().getString(R.string.plan_poi_count), item.getPlanNodesCount()));
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;
		TextView name;
		TextView days;
		TextView place;
		TextView budget;
		TextView desc;
	}

}
