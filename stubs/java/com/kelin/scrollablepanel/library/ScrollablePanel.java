/*
 * Stand-in for kelin's ScrollablePanel: a plain table that scrolls both ways, one row of cells
 * per adapter row, each cell made and filled by the PanelAdapter. notifyDataSetChanged builds the
 * table anew.
 */
package com.kelin.scrollablepanel.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollablePanel extends FrameLayout {

    private final LinearLayout table;
    private PanelAdapter adapter;

    public ScrollablePanel(Context context) {
        this(context, null);
    }

    public ScrollablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(table, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPanelAdapter(PanelAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        table.removeAllViews();
        if (adapter == null) {
            return;
        }
        int rows = adapter.getRowCount();
        int columns = rows == 0 ? 0 : adapter.getColumnCount();
        for (int row = 0; row < rows; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < columns; column++) {
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(line, adapter.getItemViewType(row, column));
                adapter.onBindViewHolder(holder, row, column);
                line.addView(holder.itemView);
            }
            table.addView(line);
        }
    }
}
