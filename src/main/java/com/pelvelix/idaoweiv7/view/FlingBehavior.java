package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Enables down FLING scrolling for {@link AppBarLayout} that wraps {@link
 * android.support.v7.widget.RecyclerView} to scroll the child Views.
 * <p>
 * If FLING is DOWN or in upper 3 items of RecyclerView, scroll or FLING the parent
 * AppBarLayout, otherwise leave the fling to next behavior.
 * <p>
 * Simply add this to your AppBarLayout's layout_behavior.
 * layout_behavior="com.pelvelix.idaoweiv7.view.FlingBehavior"
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

	/**
	 * The fling sign is forced to match the direction recorded by the last onNestedPreScroll.
	 */
	@Override
	public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout,
	                             @NonNull AppBarLayout child,
	                             @NonNull View target,
	                             float velocityX,
	                             float velocityY,
	                             boolean consumed) {
		// keep the fling direction the same as the last scroll direction
		if (velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown) {
			velocityY = velocityY * -1;
		}

		// let the parent scroll only if the top child position is <= 3 on fling UP
		if (target instanceof RecyclerView && velocityY < 0) {
			RecyclerView recyclerView = (RecyclerView) target;
			// On an upward fling the app bar is told the fling was consumed while the first
			// visible item's adapter position is above 3, so it only expands near the top of the
			// list.
			consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > childPositionThreshold;
		}

		return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
	}

	private static final int childPositionThreshold = 3;
	private boolean scrollingDown;

	public FlingBehavior() {
		super();
	}

	public FlingBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
	                              @NonNull AppBarLayout child,
	                              @NonNull View target,
	                              int dx,
	                              int dy,
	                              int[] consumed) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
		// A positive dy means the content is being scrolled down. This is the direction
		// onNestedFling reads.
		scrollingDown = dy > 0;
	}
}
