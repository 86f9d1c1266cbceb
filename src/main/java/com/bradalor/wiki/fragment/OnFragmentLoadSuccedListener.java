/*
 * Host callback; both goods fragments call it with true per loaded page.
 */
package com.bradalor.wiki.fragment;

public interface OnFragmentLoadSuccedListener {
	void onFragmentLoadSuccess(boolean success);
}
