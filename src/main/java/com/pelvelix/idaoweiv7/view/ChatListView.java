/*
 * A ListView that reports each data change to an optional listener. After ListView's own
 * handleDataChanged runs, the registered DataChangedListener's onSuccess is called; with no
 * listener set, nothing extra happens.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *
 * 作用：传递ListView数据改变的消息
 */

public class ChatListView extends ListView {
    DataChangedListener dataChangedListener;

    public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListView(Context context) {
        super(context);
    }

    @Override
    protected void handleDataChanged() {
        // The parent processes the change first, so the listener sees the list after it has taken
        // in the new data.
        super.handleDataChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onSuccess();
        }
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    /**
     *
     * 作用：传递ListView数据改变的消息
     */
    public interface DataChangedListener {
        void onSuccess();
    }
}
