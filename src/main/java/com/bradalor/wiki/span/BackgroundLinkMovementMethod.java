/*
 * Extends the platform link handling so that a pressed link gets a translucent grey background. On
 * ACTION_DOWN it finds the span under the finger and covers it with a BackgroundColorSpan kept in
 * mPressedSpan. On ACTION_UP or ACTION_CANCEL it removes that span, lets LinkMovementMethod run
 * the click, then clears the selection. One instance is shared by every TextView that uses
 * getInstance.
 */
package com.bradalor.wiki.span;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that also shades the touched link's background while the finger is down.
 */
public class BackgroundLinkMovementMethod extends LinkMovementMethod {

	/**
	 * Alpha 0x40 is 64 of 255, about a quarter opaque, so the text stays readable under the shade.
	 */
	private static final int PRESSED_COLOR = Color.argb(0x40, 0x80, 0x80, 0x80);

	private static BackgroundLinkMovementMethod sInstance;

	/**
	 * Only one link is shaded at a time; a new press removes the old span first.
	 */
	private BackgroundColorSpan mPressedSpan;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new BackgroundLinkMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			ClickableSpan link = findLink(widget, buffer, event);
			clearPressed(buffer);
			if (link != null) {
				mPressedSpan = new BackgroundColorSpan(PRESSED_COLOR);
				buffer.setSpan(mPressedSpan, buffer.getSpanStart(link), buffer.getSpanEnd(link),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			clearPressed(buffer);
		}
		boolean handled = super.onTouchEvent(widget, buffer, event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// LinkMovementMethod selects the link text on press, so the selection is removed after
			// the click to keep it from staying highlighted.
			Selection.removeSelection(buffer);
		}
		return handled;
	}

	private void clearPressed(Spannable buffer) {
		if (mPressedSpan != null) {
			buffer.removeSpan(mPressedSpan);
			mPressedSpan = null;
		}
	}

	private static ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
		// Converts the touch point into layout coordinates by subtracting the padding and adding
		// the scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
		return links.length > 0 ? links[0] : null;
	}
}
