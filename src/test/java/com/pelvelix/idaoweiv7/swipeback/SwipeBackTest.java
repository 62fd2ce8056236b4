package com.pelvelix.idaoweiv7.swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.apply.ReviewSignatureActivity;
import com.pelvelix.idaoweiv7.activity.sms.SmsSendHistoryActivity;

import org.junit.Test;

import java.time.Duration;

/** A swipe from the left edge closes a screen, unless the screen switched it off. */
public class SwipeBackTest extends ScreenTestBase {

    /** A finger put down at the left edge and moved across two thirds of the screen, then lifted. */
    private static void swipeFromTheLeftEdge(Activity screen) {
        View window = screen.getWindow().getDecorView();
        float y = window.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, 2 + step * window.getWidth() * 2 / 30f, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, 2 + window.getWidth() * 2 / 3f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aSwipeFromTheLeftEdgeClosesTheScreen() {
        loggedIn();
        Activity history = openDrawn(SmsSendHistoryActivity.class, new Intent(app(), SmsSendHistoryActivity.class)
                .putExtra("type", 0).putExtra("uid", "1001").putExtra("name", "Li Ming").putExtra("date", "2024-05"));

        swipeFromTheLeftEdge(history);

        assertTrue(history.isFinishing());
    }

    @Test
    public void theSignaturePadKeepsItsScreenOpen() {
        Activity signature = openDrawn(ReviewSignatureActivity.class, new Intent(app(), ReviewSignatureActivity.class));

        swipeFromTheLeftEdge(signature);

        assertFalse(signature.isFinishing());
    }
}
