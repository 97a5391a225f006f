/*
 * Asks the listener for more rows when a scroll comes to rest at the bottom: onScroll tracks
 * whether the last item shows, onScrollStateChanged calls onLoad once it goes idle there, and
 * loading blocks repeats until loadComplete clears it.
 */
package com.rendanex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that asks its listener for more once the user has scrolled to the end, until loadComplete(). */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	private ILoadListener listener;
	private boolean loading;
	private boolean atEnd;

	public interface ILoadListener {
		void onLoad();
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setInterface(ILoadListener listener) {
		this.listener = listener;
	}

	public void loadComplete() {
		loading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list never counts as the end; 5 visible items starting at position 5 of 10
		// does.
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && atEnd && !loading && listener != null) {
			loading = true;
			listener.onLoad();
		}
	}
}
