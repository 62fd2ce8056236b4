/*
 * Flow layout that places adapter-supplied child views in rows and wraps to a new row when the
 * next child plus its margins would overflow the width. Children are built only when the
 * registered adapter reports a change, and then all of them are rebuilt. setAdapter itself only
 * clears the views and registers the observer. onMeasure and onLayout both walk the children in
 * order and read their MarginLayoutParams.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class TagView extends ViewGroup {
	ListAdapter adapter;
	AdapterDataObserver observer;
	/**
	 * Reset to false for every position on each rebuild.
	 */
	private SparseBooleanArray checkedStates = new SparseBooleanArray();

	public TagView(Context context) {
		super(context);
	}

	private void populateViews() {
		removeAllViews();
		// Each rebuild drops all existing children and asks the adapter for a fresh view per
		// position, passing null so no view is reused.
		for (int i = 0; i < adapter.getCount(); i++) {
			checkedStates.put(i, false);
			View tagView = adapter.getView(i, null, this);
			addView(tagView, new MarginLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
		}
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Lets children declared in XML carry margins, since onMeasure and onLayout cast to
		// MarginLayoutParams.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l,
			int t, int r, int b) {
		// Child positions are computed from 0,0 inside this view using its current width.
		int viewWidth = getWidth();
		int width = 0;
		int childCount = getChildCount();
		int topPosition = 0;
		int rowHeight = 0;
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			// GONE children take no space and do not affect row height.
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int widthView = child.getMeasuredWidth();
			int heightView = child.getMeasuredHeight();
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			// On wrap the next row starts below the tallest child of the previous row, margins
			// included.
			if (width + params.leftMargin + widthView
					+ params.rightMargin > viewWidth) {
				topPosition += rowHeight;
				rowHeight = 0;
				width = 0;
			}
			// Row height is the tallest child plus its vertical margins; e.g. children 40 and 56
			// high with 4 px top and bottom margins give a row of 64.
			rowHeight = Math.max(rowHeight, params.topMargin
					+ heightView + params.bottomMargin);
			child.layout(
					width + params.leftMargin,
					topPosition + params.topMargin, width
							+ params.leftMargin + widthView,
					topPosition + params.topMargin
							+ heightView);
			// Advances by the child's full horizontal footprint, margins included.
			width += params.leftMargin + widthView
					+ params.rightMargin;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int tempWidth = 0;
		int tempHeight = 0;
		int width = 0;
		int height = 0;
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			childWidth += params.leftMargin
					+ params.rightMargin;
			childHeight += params.topMargin
					+ params.bottomMargin;
			// A child that does not fit closes the current row into height and starts a new one;
			// e.g. with maxWidth 300, children 120, 120 and 100 wide put the third on a second
			// row.
			if (tempWidth + childWidth > maxWidth) {
				width = Math.max(tempWidth, childWidth);
				tempWidth = childWidth;
				height += tempHeight;
				tempHeight = childHeight;
			} else {
				tempWidth += childWidth;
				tempHeight = Math.max(tempHeight, childHeight);
			}
			// After the last child, the open row is added into width and height.
			if (index == childCount - 1) {
				width = Math.max(tempWidth, width);
				height += tempHeight;
			}
			// EXACTLY specs keep the given size; otherwise the computed content size is used.
			setMeasuredDimension(
					widthMode == MeasureSpec.EXACTLY ? maxWidth : width,
					heightMode == MeasureSpec.EXACTLY ? maxHeight : height);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaches the old adapter's observer so that adapter no longer rebuilds this view.
		if ((this.adapter != null) && (observer != null))
			this.adapter.unregisterDataSetObserver(observer);
		removeAllViews();
		this.adapter = adapter;
		if (this.adapter != null) {
			observer = new AdapterDataObserver();
			// Views appear only when the adapter later notifies a change, which reaches
			// populateViews through this observer.
			this.adapter.registerDataSetObserver(observer);
		}
	}

	public void clearSelection() {
		// Counts by adapter size and null-checks each child, because the child count can differ
		// from the adapter count until the next rebuild.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (getChildAt(i) != null && getChildAt(i).isSelected()) {
				getChildAt(i).setSelected(false);
			}
		}
	}

	class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			populateViews();
		}

		@Override
		public void onInvalidated() {
			// Invalidation leaves the current views in place.
			super.onInvalidated();

		}

	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
