/*
 * Callback for a host to learn whether a fragment's load failed.
 */
package com.bradalor.wiki.fragment;

public interface OnFragmentLoadFailedListener {
	void onFragmentLoadFailed(boolean failed);
}
