/*
 * Stand-in for PinnedHeaderListView (za.co.immedia.pinnedheaderlistview), which Maven Central does
 * not serve. Written from the app's callers: a ListView showing all its adapter's rows, section
 * headers among them; while pinning is on, the header of the section at the top is drawn over the
 * list's top edge, pushed up by the next section's header. The app's own scroll listener still
 * hears every scroll.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getSectionHeaderViewType(int section);

		int getCount();
	}

	private OnScrollListener mOnScrollListener;
	private PinnedSectionedHeaderAdapter mAdapter;
	private boolean mShouldPin = true;
	private View mHeader;
	private boolean mHeaderShown;
	private int mHeaderType = -1;
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setPinHeaders(boolean shouldPin) {
		mShouldPin = shouldPin;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		mHeader = null;
		mHeaderShown = false;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		mHeaderShown = false;
		// Positions here count the list's own header rows; the adapter's do not
		int position = firstVisibleItem - getHeaderViewsCount();
		if (!mShouldPin || mAdapter == null || position < 0 || position >= mAdapter.getCount()
				|| getChildCount() == 0) {
			return;
		}
		int section = mAdapter.getSectionForPosition(position);
		int type = mAdapter.getSectionHeaderViewType(section);
		View convertView = type == mHeaderType ? mHeader : null;
		mHeader = mAdapter.getSectionHeaderView(section, convertView, this);
		mHeaderType = type;
		mHeaderShown = true;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
		mHeaderOffset = 0;
		// The next section's header row pushes the pinned one up as it reaches it
		for (int i = 1; i < getChildCount(); i++) {
			int next = position + i;
			if (next < mAdapter.getCount() && mAdapter.isSectionHeader(next)) {
				float top = getChildAt(i).getTop();
				if (top < mHeader.getMeasuredHeight()) {
					mHeaderOffset = top - mHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShouldPin && mHeaderShown) {
			int saved = canvas.save();
			canvas.translate(getPaddingLeft(), mHeaderOffset);
			canvas.clipRect(0, 0, getWidth(), mHeader.getMeasuredHeight());
			mHeader.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}
}
