/*
 * Lists fixed share targets, each shown as a title with a leading icon. The constructor's content
 * is replaced by initData, so the rows come only from the two entries it builds.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.ShareObject;

import java.util.ArrayList;
import java.util.List;

public class WIkiShareListAdapter extends AbstractListAdapter<ShareObject> {

	public WIkiShareListAdapter(Context context, List<ShareObject> content) {
		super(context, content);
		initData();
	}

	/**
	 * Runs after super, so it overwrites the mContent set there. Each ShareObject takes a title, a
	 * drawable selector and a key string.
	 */
	void initData() {
		mContent = new ArrayList<ShareObject>();
		mContent.add(new ShareObject("分享到微信", R.drawable.selector_navbar_share_weixin, "share_wechat"));
		mContent.add(new ShareObject("分享到朋友圈", R.drawable.selector_navbar_share_weixinfriend, "share_wechat_timeline"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.act_shareitem_cell, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		ShareObject object = getItem(position);
		holder.title.setText(object.getTitle());
		// Puts the icon on the left of the title; the 0 values leave the other three sides without
		// a drawable.
		holder.title.setCompoundDrawablesWithIntrinsicBounds(object.getRes(), 0, 0, 0);

		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}

}
