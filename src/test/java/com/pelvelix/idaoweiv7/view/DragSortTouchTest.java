package com.pelvelix.idaoweiv7.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.setting.MainModelGroupSortActivity;
import com.pelvelix.idaoweiv7.modelutil.ModelGroup;

import org.junit.Test;

/** A finger drags a row of a DragSortListView to another place: the group sort of the main screen. */
public class DragSortTouchTest extends ScreenTestBase {

    private static final String MENU_GROUPS = "[{\"name\":\"Daily work\",\"type\":0,\"list\":[{\"id\":17,\"name\":\"Customers\",\"type\":1}]},"
            + "{\"name\":\"Sales\",\"type\":0,\"list\":[{\"id\":43,\"name\":\"Chances\",\"type\":1}]},"
            + "{\"name\":\"Mine\",\"type\":1,\"list\":[{\"id\":27,\"name\":\"Notes\",\"type\":1}]}]";

    /** One touch event at a point of the screen, sent to the window as the device does. */
    private static void touch(View root, long down, int action, View row, float dy) {
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGroupDraggedDownTheListMovesThere() {
        loggedIn().putString("menuGroup", MENU_GROUPS);
        // the main-view settings open it so
        Activity sort = open(MainModelGroupSortActivity.class, new Intent(app(), MainModelGroupSortActivity.class));
        View root = sort.getWindow().getDecorView();
        DisplayMetrics size = app().getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, size.widthPixels, size.heightPixels);
        DragSortListView list = sort.findViewById(R.id.main_model_group_sort_listview);
        View first = list.getChildAt(0);
        float rows = list.getChildAt(2).getTop() - first.getTop();

        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, first, 0);
        touch(root, down, MotionEvent.ACTION_MOVE, first, rows / 2);
        touch(root, down, MotionEvent.ACTION_MOVE, first, rows);
        touch(root, down, MotionEvent.ACTION_UP, first, rows);

        assertEquals("Sales", ((ModelGroup) list.getAdapter().getItem(0)).name);
        assertEquals("Mine", ((ModelGroup) list.getAdapter().getItem(1)).name);
        assertEquals("Daily work", ((ModelGroup) list.getAdapter().getItem(2)).name);
    }
}
