/*
 * Measuring and layout share flow(). onMeasure measures each child, then runs flow() without
 * placing anything to get the height and, through flowWidth, the widest row. onLayout runs flow()
 * again with the real width to place the children.
 */
package com.rendanex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/** A RadioGroup that lays its buttons out left to right in rows, starting a new row when one is full. */
public class FlowRadioGroup extends RadioGroup {
	private int flowWidth;

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, every child fits on one row.
		int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		int height = flow(max, false);
		// Reads flowWidth, which the flow() call above has just set.
		setMeasuredDimension(resolveSize(flowWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l, true);
	}

	/** Walks the rows (placing the children if asked); returns the height used. */
	private int flow(int max, boolean place) {
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		flowWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A row wraps only once it already holds a child, so a child wider than the row gets a
			// row of its own. For example, with max 300, no padding and three children 120 wide,
			// the third sees 240 + 120 > 300 and starts a new row.
			if (x > getPaddingLeft() && x + w > max - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			if (place) {
				child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
						y + lp.topMargin + child.getMeasuredHeight());
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			// The right edge of the widest row plus the right padding; 240 in that example.
			flowWidth = Math.max(flowWidth, x + getPaddingRight());
		}
		return y + rowHeight + getPaddingBottom();
	}
}
