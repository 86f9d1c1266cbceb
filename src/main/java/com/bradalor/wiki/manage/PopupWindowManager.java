/*
 * Shows an inflated layout in a focusable, transparent, full-screen popup, positioned so that the
 * content's measured size is centered on the screen. The constructor inflates the layout and reads
 * the display size once. Callers can reach the layout's views through findViewById before or after
 * showStatusPopup, and dismiss closes the popup.
 */
package com.bradalor.wiki.manage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

@SuppressWarnings("deprecation")
public class PopupWindowManager {
	private PopupWindow mPopupWindow;
	private Context mContext;
	private View mWindowView;
	Point screenSize =new Point();

	public PopupWindowManager(Context context, int reslayout, int offset_x,
			int offset_y) {
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);

		mContext = context;
		// The Context must be an Activity; any other kind fails this cast with ClassCastException.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		display.getSize(screenSize);
		mPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(android.R.color.transparent));
		
		mWindowView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(reslayout, null);
		mWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	public void setOutsideTouchable(boolean touchable) {
		mPopupWindow.setOutsideTouchable(touchable);
	}
	
	public  void setFocusable(boolean focusable) {
		mPopupWindow.setFocusable(focusable);
	}

	
//	浮层打开
	
	public void showStatusPopup() {
		mPopupWindow.setContentView(mWindowView);
		// The view is measured again at show time, so text or visibility changed after
		// construction is reflected in the centering.
		mWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Example: a 1080 by 1920 screen and 600 by 400 content give x = 240 and y = 760.
		mPopupWindow.showAtLocation(mWindowView, Gravity.NO_GRAVITY, (screenSize.x -mWindowView.getMeasuredWidth())/2, (screenSize.y -mWindowView.getMeasuredHeight())/2);
	}
	
	
	
	public View findViewById(int resid){
		return mWindowView.findViewById(resid);
	}
	
//	浮层关闭
	
	public void dismiss() {
		mPopupWindow.dismiss();
	}	

	
}
