/*
 * Stand-in for AbsHListView of HListView (it.sephiroth.android.library.widget), whose package on
 * Maven Central is an AAR that needs its own resources. Written from the app's callers: it lays
 * its adapter's views out in one row (gaps of the divider width between them), keeps only the
 * ones in view as children, scrolls the row sideways by drag and fling, reports scrolling to its
 * OnScrollListener and taps on items to its OnItemClickListener.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	int mDividerWidth;
	private ListAdapter mAdapter;
	/** Every item's view by position; only those in view are children. */
	private final ArrayList<View> mItemViews = new ArrayList<View>();
	/** The adapter's view type of each view in mItemViews. */
	private final ArrayList<Integer> mItemTypes = new ArrayList<Integer>();
	/** Left edge of each item within the whole row. */
	private int[] mLefts = new int[0];
	private int mRowWidth;
	private int mOffset;
	private int mFirstPosition;
	private int mPendingSelection = -1;
	private boolean mDataChanged = true;
	private boolean mReattach;
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		mItemViews.clear();
		mItemTypes.clear();
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** Scrolls the row so that the item at this position starts at the left edge. */
	public void setSelection(int position) {
		mPendingSelection = position;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Unlike the library, which asks the adapter only for views coming into sight and recycles
		// those leaving it, this stub calls getView for every position and keeps all of them.
		if (mDataChanged) {
			// Each position gets its former view back to rebind, if that view is of the same type
			for (int i = 0; i < count; i++) {
				int type = mAdapter.getItemViewType(i);
				boolean same = i < mItemViews.size() && type >= 0 && mItemTypes.get(i) == type;
				View view = mAdapter.getView(i, same ? mItemViews.get(i) : null, this);
				if (i < mItemViews.size()) {
					mItemViews.set(i, view);
					mItemTypes.set(i, type);
				} else {
					mItemViews.add(view);
					mItemTypes.add(type);
				}
			}
			while (mItemViews.size() > count) {
				mItemViews.remove(mItemViews.size() - 1);
				mItemTypes.remove(mItemTypes.size() - 1);
			}
			mDataChanged = false;
			mReattach = true;
		}
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int itemsHeight = 0;
		mLefts = new int[count];
		int x = 0;
		for (int i = 0; i < count; i++) {
			View view = mItemViews.get(i);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
				view.setLayoutParams(lp);
			}
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
			itemsHeight = Math.max(itemsHeight, view.getMeasuredHeight());
			if (i > 0) {
				x += mDividerWidth;
			}
			mLefts[i] = x;
			x += view.getMeasuredWidth();
		}
		mRowWidth = x;
		setMeasuredDimension(resolveSize(mRowWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemsHeight + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	private int maxOffset() {
		return Math.max(0, mRowWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private void layoutItems() {
		int count = Math.min(mLefts.length, mItemViews.size());
		if (mPendingSelection >= 0 && mPendingSelection < count) {
			mOffset = mLefts[mPendingSelection];
		}
		mPendingSelection = -1;
		mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
		int start = getPaddingLeft() - mOffset;
		int first = -1;
		int last = -2;
		for (int i = 0; i < count; i++) {
			int left = start + mLefts[i];
			int right = left + mItemViews.get(i).getMeasuredWidth();
			if (right > getPaddingLeft() && left < getWidth() - getPaddingRight()) {
				if (first < 0) {
					first = i;
				}
				last = i;
			}
		}
		if (first < 0) {
			first = 0;
		}
		int visible = last - first + 1;
		if (mReattach || first != mFirstPosition || visible != getChildCount()) {
			removeAllViewsInLayout();
			for (int i = first; i <= last; i++) {
				View view = mItemViews.get(i);
				addViewInLayout(view, -1, view.getLayoutParams(), true);
			}
		}
		mReattach = false;
		mFirstPosition = first;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = start + mLefts[first + i];
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), count);
		}
	}

	private void scrollRowTo(int offset) {
		int clamped = Math.max(0, Math.min(offset, maxOffset()));
		if (clamped != mOffset) {
			mOffset = clamped;
			layoutItems();
			invalidate();
		}
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
				startDrag(event.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return mDragging;
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastX = x;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mScroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				startDrag(x);
			}
			if (mDragging) {
				scrollRowTo(mOffset + (int) (mLastX - x));
				mLastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					mScroller.fling(mOffset, 0, -velocity, 0, 0, maxOffset(), 0, 0);
					setScrollState(OnScrollListener.SCROLL_STATE_FLING);
					postInvalidateOnAnimation();
				} else {
					setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else {
				clickItemAt((int) x, (int) event.getY());
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
			endTouch();
			return true;
		default:
			return true;
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void clickItemAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				int position = mFirstPosition + i;
				// Clicks an item even when the adapter reports it disabled, whereas the library
				// checks isEnabled first.
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollRowTo(mScroller.getCurrX());
			if (mScroller.isFinished()) {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
