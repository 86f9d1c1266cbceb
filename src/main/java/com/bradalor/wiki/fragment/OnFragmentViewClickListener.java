/*
 * Callback passing the id of a view clicked inside a fragment.
 */
package com.bradalor.wiki.fragment;

public interface OnFragmentViewClickListener {
	void onFragmentViewClick(int viewId);
}
