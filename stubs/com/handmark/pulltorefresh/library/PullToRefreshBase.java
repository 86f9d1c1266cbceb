/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh),
 * which Maven Central serves only as an apklib of sources and resources. Written from the app's
 * callers: a vertical layout around one refreshable view; dragging it past its start (or end) edge
 * reveals a progress indicator and, once released far enough, reports a refresh to the listener
 * until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private T mRefreshableView;
	private final ProgressBar mStartIndicator;
	private final ProgressBar mEndIndicator;
	private final int mIndicatorSize;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mDragging;
	private boolean mPullingFromStart;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mIndicatorSize = (int) (48 * context.getResources().getDisplayMetrics().density);
		if (attrs != null) {
			// ptrMode flags as the layouts write them: 0 disabled, 1 start, 2 end, 3 both
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("ptrMode".equals(attrs.getAttributeName(i))) {
					// Matched by name in any namespace; the & 3 turns the library's manual-only
					// flag (4) into DISABLED, as this enum has no such mode.
					mMode = Mode.values()[attrs.getAttributeIntValue(i, 1) & 3];
				}
			}
		}
		// Plain spinning ProgressBars, hidden by the negative margins below; the library's headers
		// also show pull and release labels.
		mStartIndicator = newIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mEndIndicator = newIndicator(context);
		LayoutParams start = new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorSize);
		start.topMargin = -mIndicatorSize;
		super.addView(mStartIndicator, -1, start);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		LayoutParams end = new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorSize);
		end.bottomMargin = -mIndicatorSize;
		super.addView(mEndIndicator, -1, end);
	}

	private static ProgressBar newIndicator(Context context) {
		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		return bar;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/**
	 * Children written inside this view in a layout go into the refreshable view when it can hold
	 * them (a scroll view), as they would with the library.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		// Runs even when no refresh is under way and snaps back at once; the library's version
		// acts only while refreshing and scrolls back smoothly.
		mRefreshing = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
				mDragging = true;
				mPullingFromStart = true;
			} else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
				mDragging = true;
				mPullingFromStart = false;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mDragging) {
			return false;
		}
		// Half the finger's travel, kept on the side being pulled
		int pull = (int) ((event.getY() - mDownY) / 2);
		pull = mPullingFromStart ? Math.max(pull, 0) : Math.min(pull, 0);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, -pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pull) >= mIndicatorSize) {
				mRefreshing = true;
				scrollTo(0, pull > 0 ? -mIndicatorSize : mIndicatorSize);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				scrollTo(0, 0);
			}
			return true;
		default:
			return true;
		}
	}
}
