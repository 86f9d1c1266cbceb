/*
 * A popup list menu dropped below an anchor view. The constructor inflates one container holding a
 * ListView and keeps reusing it. Each show call wraps that container in a new PopupWindow, fills
 * the list through a new adapter that marks the selected row, and can schedule an automatic close.
 * Tapping a row closes the popup and then hands the tapped item and the view given to show to the
 * registered listener. The setters return this so calls can be chained.
 */
package com.bradalor.wiki.view.customview.popupmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradalor.wiki.R;

import java.util.List;

public class CustomContextMenu {
	private final Context context;
	private final View container;
	private final ListView listView;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * menu. It is used only for the auto-close.
	 */
	private final Handler handler = new Handler();

	private PopupWindow popupWindow;
	private MenuItemAdapter adapter;
	private OnCustomMenuItemClickListener listener;
	private Drawable belowBackground, aboveBackground;

	/**
	 * Anchor from the latest show call, passed back to the listener with the tapped item.
	 */
	private View actionView;

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * 构建器
	 * 
	 * @param context
	 */
	public CustomContextMenu(Context context) {
		super();

		this.context = context;

		container = View.inflate(context, R.layout.act_base_popupmenu, null);
		listView = (ListView) container.findViewById(R.id.list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is dismissed before the listener runs.
				close();
				if (listener != null) {
					listener.onMenuItemClick(adapter.getItem(position),
							actionView);
				}
			}
		});
	}

	/**
	 * 设置背景
	 * 
	 * @param below
	 * @param above
	 * @return
	 */
	public CustomContextMenu setBackground(Drawable below, Drawable above) {
		this.belowBackground = below;
		this.aboveBackground = above;

		return this;
	}

	/**
	 * Resolves both resource ids through the context before storing them.
	 */
	public CustomContextMenu setBackground(int below, int above) {
		return setBackground(context.getResources().getDrawable(below),
				context.getResources().getDrawable(above));
	}

	/**
	 * 设置菜单点击事件
	 * 
	 * @param listener
	 * @return
	 */
	public CustomContextMenu setOnMenuItemClickListener(
			OnCustomMenuItemClickListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Same as close; a host can call it from its own pause handling.
	 */
	public void onPause() {
		close();
	}

	public void close() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Uses MATCH_PARENT as the popup height.
	 */
	public void show(View actionView, int menuId, int columnWidth,
			int autoCloseDelay, List<CustomMenuItem> list, int selectIndex) {
		show(actionView, menuId, columnWidth, ViewGroup.LayoutParams.MATCH_PARENT, autoCloseDelay, list, selectIndex);
	}

	/**
	 * 显示弹出菜单
	 * 
	 * @param actionView
	 *            事件触发对象，用于在监听器中处理
	 */
	public void show(View actionView, int menuId, int columnWidth,
			int height, int autoCloseDelay, List<CustomMenuItem> list,
			int selectIndex) {
		// Dismisses any open popup first, because container can be attached to only one window at
		// a time, and drops an earlier show's pending auto-close.
		close();
		handler.removeCallbacksAndMessages(null);

		this.actionView = actionView;

		popupWindow = new PopupWindow(container);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		adapter = new MenuItemAdapter(context, list);
		adapter.setSelectIndex(selectIndex);
		listView.setAdapter(adapter);
		listView.measure(0, 0);

		// Width and height are applied as given: pixel sizes or layout constants such as
		// MATCH_PARENT.
		popupWindow.setWidth(columnWidth);
		popupWindow.setHeight(height);

		popupWindow.setBackgroundDrawable(belowBackground);

		popupWindow.showAsDropDown(actionView);

		// auto-close after the given delay in milliseconds
		if (autoCloseDelay > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					close();
				}
			}, autoCloseDelay);
		}
	}

	/**
	 * 弹出菜单事件回调接口
	 */
	public interface OnCustomMenuItemClickListener {
		void onMenuItemClick(CustomMenuItem menuItem, View actionView);
	}

}
