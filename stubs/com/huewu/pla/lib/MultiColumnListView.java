/*
 * Stand-in for MultiColumnListView of the PLA library (com.huewu.pla.lib), which Maven Central
 * does not serve. Written from the app's callers: a list of columns (see PLA_AbsListView), as
 * many as the layout's plaColumnNumber says, two when it says nothing.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class MultiColumnListView extends PLA_AbsListView {

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, columnCount(attrs));
	}

	private static int columnCount(AttributeSet attrs) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("plaColumnNumber".equals(attrs.getAttributeName(i))) {
					return attrs.getAttributeIntValue(i, 2);
				}
			}
		}
		return 2;
	}
}
