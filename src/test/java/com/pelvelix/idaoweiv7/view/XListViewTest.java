package com.pelvelix.idaoweiv7.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.sms.SmsSendHistoryActivity;

import org.junit.Test;

/** Pull to refresh and load more, on the SMS send history as the plan analysis opens it. */
public class XListViewTest extends ScreenTestBase {

    private static XListView history(String uid) {
        loggedIn();
        SmsSendHistoryActivity screen = open(SmsSendHistoryActivity.class, new Intent(app(), SmsSendHistoryActivity.class)
                .putExtra("type", 0).putExtra("uid", uid).putExtra("name", "Li Ming").putExtra("date", "2024-05"));
        answered("findMessageTask");
        backend.clear();
        return screen.findViewById(R.id.sms_send_history_listview);
    }

    private static View header(XListView list) {
        // the header's parts stand in a frame of their own
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
    }

    private static View footer(XListView list) {
        ListAdapter rows = list.getAdapter();
        return rows.getView(rows.getCount() - 1, null, list);
    }

    private static String hint(View part) {
        ViewGroup group = (ViewGroup) part;
        return ((TextView) group.getChildAt(1)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void tappingTheFooterLoadsTheNextPage() {
        XListView list = history("1001");
        assertEquals(4, list.getAdapter().getCount());
        View footer = footer(list);
        assertEquals(View.VISIBLE, footer.getVisibility());

        footer.performClick();
        assertEquals(list.getContext().getString(R.string.xlistview_header_hint_loading), hint(footer));

        assertEquals("2", answered("findMessageTask").params.get("pageNo"));
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(list.getContext().getString(R.string.xlistview_footer_hint_normal), hint(footer));
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesTheFirstPage() {
        XListView list = history("1001");
        View header = header(list);

        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 40);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        assertEquals(list.getContext().getString(R.string.xlistview_header_hint_ready), hint(header));
        touch(list, MotionEvent.ACTION_UP, 400);

        assertEquals("1", answered("findMessageTask").params.get("pageNo"));
        assertEquals(0, header.getLayoutParams().height);
        assertEquals(list.getContext().getString(R.string.xlistview_header_hint_normal), hint(header));
    }

    @Test
    public void anEmptyListHidesTheFooterAndLoadsNoMore() {
        XListView list = history("1002");
        View footer = footer(list);
        assertEquals(View.GONE, footer.getVisibility());

        footer.performClick();
        touch(list, MotionEvent.ACTION_DOWN, 400);
        touch(list, MotionEvent.ACTION_MOVE, 10);
        touch(list, MotionEvent.ACTION_UP, 10);
        waitUntil(() -> true);

        assertNull(backend.last("findMessageTask"));
    }
}
