/*
 * Side menu driven by ViewDragHelper. Only the second child can be dragged, horizontally between 0
 * and range, which is three fifths of the width. Each position change is stored in left and
 * reported to the listener. A release, open() or close() starts a smooth slide that the settle
 * runnable advances once per animation frame. onLayout re-applies left, so a re-layout does not
 * snap the content back.
 */
package com.rendanex.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu: the first child is the menu, the second the content. Dragging the content right, or
 * open(), slides it over to uncover the menu; close() slides it back.
 */
public class DragLayout extends FrameLayout {
	private final ViewDragHelper helper;
	private int range;
	private int left;
	/**
	 * Records which end was reached last, so onOpen and onClose each fire once per arrival rather
	 * than on every frame at that end.
	 */
	private boolean opened;
	private DragListener dragListener;

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			if (helper.continueSettling(true)) {
				ViewCompat.postOnAnimation(DragLayout.this, this);
			}
		}
	};

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == getChildAt(1);
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return range;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int x, int dx) {
				return Math.max(0, Math.min(range, x));
			}

			@Override
			public void onViewPositionChanged(View child, int x, int y, int dx, int dy) {
				moved(x);
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				// A rightward fling opens the menu and any leftward speed closes it. With no
				// horizontal speed, the content opens if it is past half the range: released at
				// 400 with range 648, it opens because 400 > 324.
				slideTo(xvel > 0 || xvel == 0 && left > range / 2 ? range : 0);
			}
		});
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void open() {
		slideTo(range);
	}

	public void close() {
		slideTo(0);
	}

	private void slideTo(int x) {
		if (helper.smoothSlideViewTo(getChildAt(1), x, 0)) {
			ViewCompat.postOnAnimation(this, settle);
		}
	}

	private void moved(int x) {
		// Stored before the listener check, so onLayout keeps the offset even when there is no
		// listener.
		left = x;
		if (dragListener == null) {
			return;
		}
		dragListener.onDrag((float) x / range);
		if (x == range && !opened) {
			opened = true;
			dragListener.onOpen();
		} else if (x == 0 && opened) {
			opened = false;
			dragListener.onClose();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A layout 1080 pixels wide gives a range of 648.
		range = w * 3 / 5;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		getChildAt(1).offsetLeftAndRight(left);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return helper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		helper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
