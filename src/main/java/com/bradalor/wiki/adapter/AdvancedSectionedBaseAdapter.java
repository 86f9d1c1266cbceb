/*
 * Maps flat list positions onto section and in-section indexes, where each section takes one
 * header row followed by getCountForSection items. getView and getItemViewType dispatch to the
 * section callbacks through that mapping. Every lookup goes through lazily filled caches, so a
 * subclass must call notifyDataSetChanged after its data changes or the old counts stay in use.
 */
package com.bradalor.wiki.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView.PinnedSectionedHeaderAdapter;

/**
 * Adapter of a list made of sections, each a header row followed by its items, for
 * PinnedHeaderListView. Subclasses may replace the position mapping (getCount,
 * getSectionForPosition, ...) and reuse the protected caches, which notifyDataSetChanged clears.
 */
public abstract class AdvancedSectionedBaseAdapter extends BaseAdapter implements
		PinnedSectionedHeaderAdapter {

	/**
	 * Relative to the item types, since headers are numbered after them.
	 */
	private static final int HEADER_VIEW_TYPE = 0;

	/** Row count, -1 until computed. */
	protected int mCount = -1;
	/**
	 * Maps a flat position to its section.
	 */
	protected SparseArray<Integer> mSectionCache = new SparseArray<Integer>();
	/**
	 * Maps a flat position to its index in the section.
	 */
	protected SparseArray<Integer> mSectionPositionCache = new SparseArray<Integer>();
	/**
	 * Maps a section to its item count.
	 */
	protected SparseArray<Integer> mSectionCountCache = new SparseArray<Integer>();
	protected int mSectionCount = -1;

	@Override
	public void notifyDataSetChanged() {
		clearCaches();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		clearCaches();
		super.notifyDataSetInvalidated();
	}

	private void clearCaches() {
		mCount = -1;
		mSectionCount = -1;
		mSectionCache.clear();
		mSectionPositionCache.clear();
		mSectionCountCache.clear();
	}

	@Override
	public int getCount() {
		if (mCount >= 0) {
			return mCount;
		}
		int count = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			// The +1 counts the header: sections of 2 and 3 items give 3 + 4 = 7 rows.
			count += internalGetCountForSection(i) + 1;
		}
		mCount = count;
		return count;
	}

	@Override
	public Object getItem(int position) {
		// For a header row this asks getItem(section, -1), so subclasses must accept -1.
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position),
				convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		if (isSectionHeader(position)) {
			// With the defaults, items get type 0 and headers get 1 + 0 = 1, within the count of
			// 2.
			return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
		}
		return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final int getViewTypeCount() {
		return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
	}

	@Override
	public int getSectionForPosition(int position) {
		Integer cached = mSectionCache.get(position);
		if (cached != null) {
			return cached.intValue();
		}
		int start = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			int end = start + internalGetCountForSection(i) + 1;
			if (position >= start && position < end) {
				mSectionCache.put(position, i);
				return i;
			}
			start = end;
		}
		// A position past the last row falls back to section 0.
		return 0;
	}

	/**
	 * Index of the row in its section; -1 for the header row.
	 */
	public int getPositionInSectionForPosition(int position) {
		Integer cached = mSectionPositionCache.get(position);
		if (cached != null) {
			return cached.intValue();
		}
		int start = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			int end = start + internalGetCountForSection(i) + 1;
			if (position >= start && position < end) {
				// With sections of 2 and 3 items, row 3 is section 1's header (3 - 3 - 1 = -1) and
				// row 4 is its first item (0).
				int positionInSection = position - start - 1;
				mSectionPositionCache.put(position, positionInSection);
				return positionInSection;
			}
			start = end;
		}
		// Past the last row this gives 0, which reads as a section's first item.
		return 0;
	}

	@Override
	public boolean isSectionHeader(int position) {
		// Not cached; walks the header rows until it reaches or passes the position.
		int start = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			if (position == start) {
				return true;
			} else if (position < start) {
				// The position lies among the previous section's items.
				return false;
			}
			start += internalGetCountForSection(i) + 1;
		}
		return false;
	}

	public int getItemViewType(int section, int position) {
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	@Override
	public int getSectionHeaderViewType(int section) {
		return HEADER_VIEW_TYPE;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	@Override
	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	protected int internalGetCountForSection(int section) {
		Integer cached = mSectionCountCache.get(section);
		if (cached != null) {
			return cached.intValue();
		}
		int count = getCountForSection(section);
		mSectionCountCache.put(section, count);
		return count;
	}

	protected int internalGetSectionCount() {
		if (mSectionCount >= 0) {
			return mSectionCount;
		}
		// getSectionCount is called once until the caches are cleared.
		mSectionCount = getSectionCount();
		return mSectionCount;
	}
}
