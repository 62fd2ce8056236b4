package com.pelvelix.idaoweiv7.activity.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.SessionTestBase;
import com.pelvelix.idaoweiv7.activity.setting.SelfInfoActivity;

import org.junit.Test;

import java.time.Duration;

/** The location map marks the phone's position, and the mark leads to the user's own details. */
public class LocationMapTest extends SessionTestBase {

    private static void tap(MapView map, float x, float y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myPositionIsMarkedAndItsWindowOpensMyDetails() {
        session();
        LocationActivity screen = openDrawn(LocationActivity.class, new Intent(app(), LocationActivity.class));
        waitUntil(() -> texts(screen).contains("88 Huaihai Road, Shanghai"));
        // the customers around are drawn beside the mark once the map has settled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answered("find");

        // the map is centred on the position, and its mark stands on that point
        MapView map = screen.findViewById(R.id.location_bmapsView);
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        tap(map, x, y - 2);
        int window = ContextCompat.getDrawable(screen, R.mipmap.icon_myposition).getIntrinsicHeight() / 2 + 18;
        tap(map, x, y - window - 3);

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelfInfoActivity.class.getName(), opened.getComponent().getClassName());
    }
}
