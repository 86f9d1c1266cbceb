/*
 * Shows an inflated lock layout in a PopupWindow that drops down below an anchor view. A close
 * button inside the layout dismisses it. The layout is inflated once in the constructor. Each
 * show() call first dismisses any earlier popup, then wraps the same container in a new
 * PopupWindow using the stored background. The setters return this for chaining and only take
 * effect on the next show().
 */
package com.bradalor.wiki.view.lockView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.bradalor.wiki.R;
import com.bradalor.wiki.view.customview.popupmenu.CustomMenuItem;

public class DestinationLockView {
 
    private final Context context;
    private PopupWindow popupWindow;
    private final View container;
    private View actionView;
    private Drawable belowBackground;
 
    private OnCustomButtonClickListener listener;
    
	ImageButton closeButton;
 
    public DestinationLockView(final Context context) {
        this.context = context;
 
        // Inflated once with no parent, so every popup built by show() reuses this one view and
        // its close button listener.
        container = View.inflate(context, R.layout.act_popup_lock_layout, null);
        
        closeButton = (ImageButton) container.findViewById(R.id.lock_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
    }
 
    /**
     * Returns false until show() has run at least once, because popupWindow stays null until then.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
 
    /**
     * Only stored here; it is applied to a popup when show() next builds one.
     */
    public DestinationLockView setBackground(final Drawable background) {
        this.belowBackground = background;
        return this;
    }
 
    public DestinationLockView setBackground(final int below, final int above) {
        return setBackground(context.getResources().getDrawable(below));
    }

 
    public DestinationLockView setOnMenuItemClickListener(final OnCustomButtonClickListener listener) {
        this.listener = listener;
        return this;
    }
 
    public void onPause() {
        close();
    }
 
    /**
     * Dismisses without clearing the reference, so a later show() or close() on the same window is
     * still handled.
     */
    public void close() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }
 
    /**
     * Closing first keeps only one popup alive for the shared container. Width and height are
     * given to PopupWindow in pixels.
     */
    public void show(final View anchor, final int width, final int height) {
        close();
        actionView = anchor;
        popupWindow = new PopupWindow(container);
        popupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup take key input, and outside touches are allowed to reach
        // and dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(belowBackground);
        popupWindow.showAsDropDown(anchor);
    }
 
    public interface OnCustomButtonClickListener {
        public void onMenuItemClick(CustomMenuItem item,View view);
    }
 
}
