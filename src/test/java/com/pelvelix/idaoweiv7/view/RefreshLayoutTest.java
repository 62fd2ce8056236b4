package com.pelvelix.idaoweiv7.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTodoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pull to refresh and load more on a refresh layout, on the after-sales todo list. */
public class RefreshLayoutTest extends ScreenTestBase {

    private GuaranteeTodoActivity todo;

    private SmartRefreshLayout todoList() {
        loggedIn();
        todo = openDrawn(GuaranteeTodoActivity.class, new Intent(app(), GuaranteeTodoActivity.class).putExtra("procedure_id", "12"));
        answered("list");
        backend.clear();
        return todo.findViewById(R.id.guarantee_todo_refresh);
    }

    /** A finger put down at one height, moved to another and lifted; whilePulled checks what shows before it lifts. */
    private static void pull(View layout, float from, float to, Runnable whilePulled) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, from + (to > from ? 40 : -40), 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, to, 0));
        whilePulled.run();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** The header's or footer's hint. */
    private static String hint(SmartRefreshLayout layout, Class<? extends View> part) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (part.isInstance(layout.getChildAt(i))) {
                return ((TextView) ((ViewGroup) layout.getChildAt(i)).getChildAt(1)).getText().toString();
            }
        }
        throw new AssertionError("no " + part.getSimpleName());
    }

    @Test
    public void pullingDownRefreshesTheFirstPage() {
        SmartRefreshLayout layout = todoList();

        pull(layout, 20, 400, () -> assertEquals(todo.getString(R.string.xlistview_header_hint_ready), hint(layout, MyRefreshHeader.class)));
        assertEquals(todo.getString(R.string.xlistview_header_hint_loading), hint(layout, MyRefreshHeader.class));

        assertEquals("1", answered("list").params.get("pageNo"));
        assertEquals(todo.getString(R.string.xlistview_header_hint_normal), hint(layout, MyRefreshHeader.class));
    }

    @Test
    public void pullingUpOnTheLastPageLoadsNoMore() {
        SmartRefreshLayout layout = todoList();

        pull(layout, 400, 20, () -> assertEquals(todo.getString(R.string.xlistview_footer_hint_ready), hint(layout, MyRefreshFooter.class)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(todo.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(todo.getString(R.string.xlistview_footer_hint_normal), hint(layout, MyRefreshFooter.class));
        assertNull(backend.last("list"));
    }
}
