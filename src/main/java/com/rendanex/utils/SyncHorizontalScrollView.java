/*
 * A HorizontalScrollView with only the constructor used when inflating from layout XML; it adds no
 * behavior.
 */
package com.rendanex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
