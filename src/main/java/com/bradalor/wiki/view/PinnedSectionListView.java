/*
 * Catches its own scroll events through a private listener and forwards them to any outside
 * listener. On each scroll it rebuilds a detached copy of the nearest pinned row at or above the
 * first visible one, by asking the adapter for that position's view. dispatchDraw paints the copy
 * over the rows at the top padding, shifted up by mTranslateY, and dispatchTouchEvent hit-tests
 * the same area so that touches there do not reach the rows beneath. mPinnedShown is the state
 * shared by scrolling, drawing and touch.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the nearest row above of a pinned view type (the adapter says which) drawn
 * at its top edge once that row scrolls past it, pushed up by the next pinned row, with a shadow
 * under it while setShadowVisible(true). Taps on the pinned copy reach its clickable views, or
 * else click its row. The scroll listener set from outside still hears every scroll.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		/**
		 * Receives the adapter's own view type; isPinned never passes a negative header or footer
		 * type.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The outside listener; the superclass's listener slot always holds mScrollListener.
	 */
	private OnScrollListener mDelegateListener;
	private View mPinnedView;
	private int mPinnedPosition = -1;
	/**
	 * Starting at ITEM_VIEW_TYPE_IGNORE means the first pinned view is always built afresh rather
	 * than converted.
	 */
	private int mPinnedType = ITEM_VIEW_TYPE_IGNORE;
	private boolean mPinnedShown;
	private int mTranslateY;
	private boolean mShadowVisible = true;
	/**
	 * A top-to-bottom gradient from translucent black to fully transparent.
	 */
	private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0x40000000, 0x00000000 });
	/**
	 * 8 dp converted to pixels once, at construction.
	 */
	private final int mShadowHeight;
	/**
	 * Set on ACTION_DOWN and kept for the whole gesture, so a drag that began on the pinned copy
	 * is never handed to the list partway through.
	 */
	private boolean mTouchOnPinned;
	private View mTouchTarget;

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mDelegateListener != null) {
				mDelegateListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mDelegateListener != null) {
				mDelegateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			updatePinnedView(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mShadowHeight = (int) (8 * context.getResources().getDisplayMetrics().density);
		// Calls super directly because this class's override only stores the outside listener.
		super.setOnScrollListener(mScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mDelegateListener = listener;
	}

	public void setShadowVisible(boolean visible) {
		mShadowVisible = visible;
		invalidate();
	}

	private PinnedSectionListAdapter pinnedAdapter() {
		ListAdapter adapter = getAdapter();
		// Adding header or footer views wraps the adapter in HeaderViewListAdapter, so the pinned
		// interface is looked for on the wrapped adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	/** Positions count the list's header rows, whose view type is negative. */
	private boolean isPinned(int position) {
		int type = getAdapter().getItemViewType(position);
		return type >= 0 && pinnedAdapter().isItemViewTypePinned(type);
	}

	private void updatePinnedView(int first, int visibleCount) {
		// Cleared first, so every early return leaves the copy hidden.
		mPinnedShown = false;
		if (pinnedAdapter() == null || visibleCount == 0 || getChildCount() == 0) {
			return;
		}
		int position = first;
		// Walks back from the first visible position to the nearest pinned one. Example: with
		// first = 12 and pinned rows at 5 and 15, it stops at 5.
		while (position >= 0 && !isPinned(position)) {
			position--;
		}
		// Not needed while no pinned row is above, or while the row itself shows in full
		if (position < 0 || (position == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		int type = getAdapter().getItemViewType(position);
		// The previous view is reused only when the type matches, following ListView's convertView
		// contract.
		View convertView = type == mPinnedType ? mPinnedView : null;
		mPinnedView = getAdapter().getView(position, convertView, this);
		mPinnedType = type;
		mPinnedPosition = position;
		ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
		int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Width is fixed to the list's content width; height comes from the layout params or is
		// left to the view's natural size.
		mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY), heightSpec);
		// Laid out at the origin because it is drawn by translating the canvas and is never added
		// as a child.
		mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
		mTranslateY = 0;
		// Row 0 is the pinned row or lies under it; the next pinned row pushes it up
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(first + i)) {
				// Example: with a pinned copy 50 px tall and the next pinned row 30 px below the
				// padding, mTranslateY becomes -20 and the copy slides 20 px up.
				int nextTop = getChildAt(i).getTop() - getPaddingTop();
				if (nextTop < mPinnedView.getHeight()) {
					mTranslateY = nextTop - mPinnedView.getHeight();
				}
				break;
			}
		}
		mPinnedShown = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedShown) {
			int saved = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
			// The clip includes the shadow height, so the shadow under the copy is drawn but
			// nothing else beyond it.
			canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight() + mShadowHeight);
			mPinnedView.draw(canvas);
			if (mShadowVisible) {
				mShadow.setBounds(0, mPinnedView.getHeight(), mPinnedView.getWidth(),
						mPinnedView.getHeight() + mShadowHeight);
				mShadow.draw(canvas);
			}
			// Restoring the canvas keeps later drawing from inheriting the translation and clip.
			canvas.restoreToCount(saved);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX() - getPaddingLeft();
		// Maps the touch point into the pinned copy's own coordinates, the reverse of the
		// translation used for drawing.
		float y = event.getY() - getPaddingTop() - mTranslateY;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouchOnPinned = mPinnedShown && x >= 0 && x < mPinnedView.getWidth() && y >= 0
					&& y < mPinnedView.getHeight();
			mTouchTarget = mTouchOnPinned ? clickableAt(mPinnedView, x, y) : null;
		}
		// A gesture that did not start on the copy goes to the list untouched.
		if (!mTouchOnPinned) {
			return super.dispatchTouchEvent(event);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouchOnPinned = false;
			// A click fires only if the finger lifts within the copy's vertical range; horizontal
			// movement is not checked.
			if (action == MotionEvent.ACTION_UP && mPinnedShown && y >= 0 && y < mPinnedView.getHeight()) {
				if (mTouchTarget != null) {
					mTouchTarget.performClick();
				} else {
					// With no clickable child under the finger, the tap counts as a click on the
					// pinned row's position and reaches the list's item click listener.
					performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
				}
			}
		}
		// Every event of a gesture that began on the copy is consumed here.
		return true;
	}

	/** The innermost clickable view under the point, in the view's own coordinates. */
	private static View clickableAt(View view, float x, float y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are searched from last to first, so the child drawn on top wins.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom()) {
					View found = clickableAt(child, x - child.getLeft(), y - child.getTop());
					if (found != null) {
						return found;
					}
				}
			}
		}
		// A view with no clickable descendant under the point answers itself if it is clickable,
		// otherwise null.
		return view.isClickable() ? view : null;
	}
}
