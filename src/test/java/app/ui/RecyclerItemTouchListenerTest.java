package app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.setting.MainModelGroupOrderSortActivity;

import org.junit.Test;

import java.time.Duration;

/** A long press picks a module of the main screen's module sort up, and the finger drags it to another cell. */
public class RecyclerItemTouchListenerTest extends ScreenTestBase {

    private static final String MENU_GROUPS = "[{\"name\":\"Daily work\",\"type\":0,\"list\":["
            + "{\"id\":17,\"name\":\"Customers\",\"type\":1},{\"id\":25,\"name\":\"Visits\",\"type\":1}]},"
            + "{\"name\":\"Sales\",\"type\":0,\"list\":[{\"id\":43,\"name\":\"Chances\",\"type\":1}]}]";

    /** Lays the screen out, as a device does before each frame it draws. */
    private static void drawn(View root) {
        DisplayMetrics size = app().getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, size.widthPixels, size.heightPixels);
    }

    /** One touch event at the middle of a cell plus dx, sent to the window. */
    private static void touch(View root, long down, int action, int[] cell, float dx) {
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, cell[0] + dx, cell[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
        drawn(root);
    }

    @Test
    public void aLongPressedModuleDraggedOntoTheNextCellTakesItsPlace() {
        loggedIn().putString("menuGroup", MENU_GROUPS);
        // the main-view settings open it so
        Activity sort = open(MainModelGroupOrderSortActivity.class, new Intent(app(), MainModelGroupOrderSortActivity.class));
        View root = sort.getWindow().getDecorView();
        drawn(root);
        RecyclerView modules = sort.findViewById(R.id.main_model_group_order_sort_recyclerview);
        View customers = modules.getChildAt(1);
        int[] cell = new int[2];
        customers.getLocationOnScreen(cell);
        cell[0] += customers.getWidth() / 2;
        cell[1] += customers.getHeight() / 2;
        float width = modules.getChildAt(2).getLeft() - customers.getLeft();

        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, cell, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        drawn(root);
        for (int step = 1; step <= 3; step++) {
            touch(root, down, MotionEvent.ACTION_MOVE, cell, width * step / 2);
        }
        touch(root, down, MotionEvent.ACTION_UP, cell, width * 3 / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        sort.findViewById(R.id.include_topbar_tv_right_button).performClick();
        String remark = answered("set").params.get("remark");
        assertTrue(remark, remark.indexOf("Visits") < remark.indexOf("Customers"));
        assertTrue(remark, remark.indexOf("Customers") < remark.indexOf("Sales"));
    }
}
