/*
 * Callback for a click on a link inside a text view, given the view and the clicked text.
 */
package com.bradalor.wiki.view.textview;

import android.view.View;

public interface MMTextLinkClickListener {

	void onTextLinkClick(View textView, String clickedString);

}
