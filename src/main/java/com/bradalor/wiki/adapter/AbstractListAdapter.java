/*
 * Subclasses supply getView and read rows through getItem. The list passed in or set is used as it
 * is, so outside edits to it show after the next notify.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a list of T; a null list reads as empty. The mutators don't notify: callers
 * call notifyDataSetChanged() after them.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mContent;

	public AbstractListAdapter(Context context, List<T> content) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mContent = content;
	}

	@Override
	public int getCount() {
		return mContent == null ? 0 : mContent.size();
	}

	/**
	 * Null outside the list (e.g. for a header or footer row).
	 */
	@Override
	public T getItem(int position) {
		// Checks the range here instead of letting List.get throw.
		if (mContent == null || position < 0 || position >= mContent.size()) {
			return null;
		}
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows move.
		return position;
	}

	public List<T> getContents() {
		return mContent;
	}

	public void setContents(List<T> content) {
		mContent = content;
	}

	/**
	 * A null collection is ignored. A null list is created on the first add.
	 */
	public void addAll(Collection<? extends T> items) {
		if (items == null) {
			return;
		}
		if (mContent == null) {
			mContent = new ArrayList<T>();
		}
		mContent.addAll(items);
	}

	public void addItem(T item) {
		if (mContent == null) {
			mContent = new ArrayList<T>();
		}
		mContent.add(item);
	}

	public void removeItem(T item) {
		if (mContent != null) {
			// Removes only the first element equal to item.
			mContent.remove(item);
		}
	}
}
