/*
 * TextView that always reports itself as focused, so behaviour that runs only for a focused view,
 * such as marquee scrolling, runs even when focus is elsewhere.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 始终视为已获得焦点的TextView
 */
public class WTextView extends AppCompatTextView {

    public WTextView(Context context) {
        super(context);
    }

    public WTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
