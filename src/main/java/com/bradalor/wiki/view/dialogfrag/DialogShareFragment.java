/*
 * A dialog that lets the user pick where to share. build inflates a three-column grid as the
 * dialog body and adds a cancel button. onViewCreated builds the adapter once and attaches it and
 * the click handler to that grid, so it relies on build having assigned gridView first. A tap
 * passes the chosen Item, whose type is one of the SHARE_ constants, to the listener and dismisses
 * the dialog.
 */
package com.bradalor.wiki.view.dialogfrag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AbstractListAdapter;
import com.bradalor.wiki.manage.ShareManager;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DialogShareFragment extends SimpleDialogFragment {
	public static String TAG = DialogShareFragment.class.getSimpleName();
	ShareAdapter mAdapter;
	OnContentSelectedListener mOnContentSelectedListener;
	GridView gridView;
	
	/**
	 * Values stored in Item.type so a listener can tell which target was tapped.
	 */
	public static final int SHARE_WEIBO = 0;
	public static final int SHARE_TENCENT_WEIBO = 1;
	
	public static final int SHARE_QQ_ZONE = 2;
	public static final int SHARE_QQ = 3;
	public static final int SHARE_WECHAT = 4;
	public static final int SHARE_WECHAT_TIMELINE = 5;
	public static final int SHARE_RENREN = 6;
	public static final int SHARE_DOUBAN = 7;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list is built only once per fragment instance, so the support checks run once. The
		// order is WeChat and WeChat Moments, then Weibo, then QQ and QQ Zone. With neither WeChat
		// nor QQ supported, only Weibo appears.
		if (mAdapter == null) {
			List<Item> list = new ArrayList<DialogShareFragment.Item>();
			if(ShareManager.isWechatSupport(getActivity())){
				list.add(new Item(SHARE_WECHAT, getString(R.string.wechat), getResources()
	                    .getDrawable(R.drawable.wechat_share)));
				
				list.add(new Item(SHARE_WECHAT_TIMELINE, getString(R.string.wechat_circle), getResources()
	                    .getDrawable(R.drawable.wechatfriend_share)));
			}
			//加微博按钮
			list.add(new Item(SHARE_WEIBO, getString(R.string.weibo), getResources().getDrawable(R.drawable.sinaweibo_share)));
			
			if(ShareManager.isQQSupport(getActivity())){
				list.add(new Item(SHARE_QQ, getString(R.string.qq),getResources().getDrawable(R.drawable.tencentqq_share)));
				list.add(new Item(SHARE_QQ_ZONE, getString(R.string.qq_zone),getResources().getDrawable(R.drawable.qqzone_share)));
			}
			mAdapter = new ShareAdapter(getActivity(), list);
		}
		// Each view (re)built by build() gets its own new grid, so the adapter and handler are set
		// on every one.
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(gridItemClickListener);
	}

	/**
	 * Reads mOnContentSelectedListener at tap time, so the latest listener is used.
	 */
	private final AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes the adapter's list in the order the items were added.
			Item item = mAdapter.getItem(position);
			if (mOnContentSelectedListener != null) {
				mOnContentSelectedListener.onItemSelected(item);
			}
			// Dismisses even when no listener is set.
			dismiss();
		}
	};

	public void show(FragmentManager fm) {
		show(fm, TAG);
	}

	@SuppressLint("InflateParams")
	@Override
	public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		gridView = (GridView) getActivity().getLayoutInflater().inflate(
                R.layout.general_grid_view, null);
        // Three columns with no spacing between cells.
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
		builder.setTitle(R.string.share_to);
		builder.setView(gridView);
		// The positive button carries the cancel label and only dismisses.
		builder.setPositiveButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return builder;
	}

	/**
	 * When the grid already exists, its click handler is installed again.
	 */
	public void setOnContentSetListener(OnContentSelectedListener listener) {
		this.mOnContentSelectedListener = listener;
		if (gridView != null) {
			gridView.setOnItemClickListener(gridItemClickListener);
		}
	}

	/**
	 * Each cell is a centered TextView with the icon above the label. Gravity and padding are set
	 * only when a view is created, while the icon and text are reset for every position.
	 */
	class ShareAdapter extends AbstractListAdapter<Item> {
		public ShareAdapter(Context context, List<Item> content) {
			super(context, content);
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = new TextView(getActivity());
				((TextView) view).setGravity(Gravity.CENTER);
				((TextView) view).setCompoundDrawablePadding(5);
				int padding = mContext.getResources().getDimensionPixelSize(
						R.dimen.default_padding_small);
				view.setPadding(padding, padding, padding, padding);
			}
			TextView txt = (TextView) view;
			Item item = getItem(position);
			
			txt.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
			txt.setText(item.name);
			return view;
		}
	}

	public static interface OnContentSelectedListener {
		public void onItemSelected(Item item);
	}

	/**
	 * One share target: the label and icon shown in the grid, plus a SHARE_ type code for the
	 * listener.
	 */
	public static class Item {
		public String name;
		public Drawable icon;
		public int type;

		public Item(final int type,final String name,final Drawable icon) {
			this.type = type;
			this.name = name;
			this.icon = icon;
		}
	}
}
