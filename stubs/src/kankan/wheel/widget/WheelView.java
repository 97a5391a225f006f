/*
 * In this stub an item becomes current only by a tap or by setCurrentItem; the library's wheel is
 * scrolled by dragging and flinging, which this LinearLayout of item views does not do.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Stand-in for the kankan wheel widget: a vertical list of the adapter's items around the current one (5 visible);
 * tapping an item or setCurrentItem makes it current and tells the listeners.
 */
public class WheelView extends LinearLayout {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener l : changingListeners)
			l.onChanged(this, old, currentItem);
	}

	private void showItems() {
		removeAllViews();
		for (int i = Math.max(0, currentItem - visibleItems / 2); i < adapter.getItemsCount()
				&& i <= currentItem + visibleItems / 2; i++) {
			final int index = i;
			View item = adapter.getItem(i, null, this);
			item.setSelected(i == currentItem);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
	}
}
