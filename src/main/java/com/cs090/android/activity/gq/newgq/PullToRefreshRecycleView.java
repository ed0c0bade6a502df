/*
 * PullToRefreshBase specialised for a vertical RecyclerView. It creates the inner RecyclerView and
 * decides from the visible child views whether a pull may start at the top or at the bottom.
 */
package com.cs090.android.activity.gq.newgq;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a RecyclerView (the supply/demand lists). Pulling down is allowed when
 * the first item is fully shown at the top, pulling up when the last item is fully shown at the
 * bottom; an empty list allows both.
 */
public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecycleView(Context context) {
		super(context);
	}

	public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRecycleView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		// Passing attrs on means layout attributes given to this view also reach the inner
		// RecyclerView.
		return new RecyclerView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		RecyclerView mRefreshableView = getRefreshableView();
		// With no child views, both directions are allowed.
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// Child 0 is the first visible view. Its adapter position must be 0 and its top must not
		// be above the padding. A first item scrolled 5 px up fails the check.
		return mRefreshableView.getChildAdapterPosition(first) == 0
				&& first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		RecyclerView mRefreshableView = getRefreshableView();
		int count = mRefreshableView.getChildCount();
		if (count == 0) {
			return true;
		}
		View last = mRefreshableView.getChildAt(count - 1);
		RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
		// There must be an adapter, and the last visible view must be its final item, fully above
		// the bottom padding. With 20 items, that view must be at position 19.
		return adapter != null
				&& mRefreshableView.getChildAdapterPosition(last) == adapter.getItemCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
