package com.pelvelix.idaoweiv7.activity.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.daily.AttendanceMapActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.backend.BackendServer;

public class AttendanceTest extends SessionTestBase {

    /** The attendance home as the module grid opens it, once the clock tab shows the fix and the server time. */
    private static AttendanceActivity home() {
        AttendanceActivity home = open(AttendanceActivity.class);
        waitUntil(() -> texts(home).contains("88 Huaihai Road, Shanghai") && texts(home).contains("08:52"));
        return home;
    }

    /** The camera app writes a picture where the screen asked and reports OK. */
    private static void takePicture(Activity screen) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the uri names a file in the app's image folder
        try (OutputStream out = new FileOutputStream(new File(FileUtils.getImageDir(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void clockFourClocksOnWithThePositionAddressAndPhoto() throws Exception {
        session();
        AttendanceActivity home = home();
        ClockFourActivity clock = (ClockFourActivity) home.getLocalActivityManager().getCurrentActivity();
        tap(clock.findViewById(R.id.clock_four_iv_first_clockon_photo));
        takePicture(clock);
        // the photo replaces the camera icon
        waitUntil(() -> !clock.findViewById(R.id.clock_four_iv_first_clockon_photo).isShown());

        tap(clock.findViewById(R.id.clock_four_tv_first_clockon_clock));

        BackendServer.Request sent = answered("clock");
        assertEquals("1", sent.params.get("type"));
        assertEquals("1", sent.params.get("step"));
        assertTrue(sent.params.get("ldata"), sent.params.get("ldata").startsWith("2024-05-06 08:52:10,121.476,31.2243,"));
        assertTrue(sent.params.get("ldata").endsWith(",88 Huaihai Road, Shanghai"));
        assertTrue(sent.params.get("bitmap").endsWith(".jpg"));
        assertTrue(texts(home).contains(clock.getString(R.string.clock_time_text) + "  08:52"));
    }

    @Test
    public void clockClocksOffWithThePositionForASingleShift() {
        PrefsStore prefs = session();
        // today's rules were synced: one shift
        prefs.putString("work_rule_date", AppUtils.getToday());
        prefs.putString("work_first_start", "08:30");
        prefs.putString("work_second_start", "-1");
        AttendanceActivity home = home();
        ClockActivity clock = (ClockActivity) home.getLocalActivityManager().getCurrentActivity();

        tap(clock.findViewById(R.id.clock_tv_workoff));

        BackendServer.Request sent = answered("clock");
        assertEquals("2", sent.params.get("type"));
        assertTrue(sent.params.get("ldata").contains(",121.476,31.2243,"));
        assertTrue(texts(home).contains("08:52"));
        assertEquals("08:52", prefs.getString("work_first_off_time"));
    }

    @Test
    public void addressOpensTheClockMapAtTheFix() {
        session();
        AttendanceActivity home = home();
        Activity clock = home.getLocalActivityManager().getCurrentActivity();

        tap(clock.findViewById(R.id.clock_four_tv_location_address));

        Intent map = shadowOf(clock).getNextStartedActivity();
        assertEquals(ClockMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(31.2243, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.4760, map.getDoubleExtra("lng", 0), 1e-9);
        assertTrue(texts(open(ClockMapActivity.class, map)).contains(clock.getString(R.string.chat_curunt_position)));
    }

    @Test
    public void myAttendanceShowsTheMonthPageAndATappedDayOpensItsMap() {
        session();
        AttendanceActivity home = open(AttendanceActivity.class);
        tap(home.findViewById(R.id.attendance_ll_myattendance));
        MyAttendanceActivity mine = (MyAttendanceActivity) home.getLocalActivityManager().getCurrentActivity();

        String page = shadowOf((WebView) mine.findViewById(R.id.myattendance_webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(backend.url() + "core/comp/user/attend.do?tolist&"));
        assertTrue(page.contains("&userid=1001&"));

        // the page's script calls the bridge when a day is tapped
        mine.clickTable("2024-05-06,1001", 2);

        BackendServer.Request sent = answered("info");
        assertEquals("2024-05-06", sent.params.get("date"));
        assertEquals("1001", sent.params.get("cid"));
        Intent map = shadowOf(mine).getNextStartedActivity();
        assertEquals(AttendanceMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("88 Huaihai Road, Shanghai", map.getStringExtra("on_address"));
        assertEquals("08:41", map.getStringExtra("on_time"));
        assertEquals(31.2243, map.getDoubleExtra("on_bd_latitude", 0), 1e-9);
    }

    @Test
    public void homeSwitchesTabsAndReturnsToTheMainScreen() {
        session();
        AttendanceActivity home = open(AttendanceActivity.class);
        tap(home.findViewById(R.id.attendance_ll_myattendance));
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof MyAttendanceActivity);
        tap(home.findViewById(R.id.attendance_ll_clock));
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof ClockFourActivity);

        tap(home.findViewById(R.id.attendance_ll_home));

        assertTrue(home.isFinishing());
        assertEquals(11, shadowOf(home).getResultCode());
        assertEquals("1", shadowOf(home).getResultIntent().getStringExtra("model"));
    }

    @Test
    public void clockingWithoutTheRequiredPhotoShowsTheMessage() {
        session().putInt("attend_isphoto", 1);
        AttendanceActivity home = home();
        Activity clock = home.getLocalActivityManager().getCurrentActivity();

        tap(clock.findViewById(R.id.clock_four_tv_first_clockon_clock));

        assertEquals(clock.getString(R.string.clock_no_photo), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("clock"));
    }

    @Test
    public void outsideTheClockRangeOnlyAChosenReasonLetsTheClockThrough() {
        PrefsStore prefs = session();
        // the company's clock point is 4 km away, the range 500 m
        prefs.putString("clock_points", "121.5140,31.2450");
        prefs.putString("clock_range", "500");
        AttendanceActivity home = home();
        Activity clock = home.getLocalActivityManager().getCurrentActivity();

        tap(clock.findViewById(R.id.clock_four_tv_first_clockon_clock));
        assertEquals(clock.getString(R.string.clock_exception), ShadowToast.getTextOfLatestToast());

        prefs.putString("clock_reasons", "Visiting a customer,Traffic jam");
        tap(clock.findViewById(R.id.clock_four_tv_first_clockon_clock));
        assertNull(backend.last("clock"));
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.dialog_clcok_reasons_listview);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);

        assertEquals("Traffic jam", answered("clock").params.get("exception"));
        assertFalse(reasons.isShowing());
    }

    @Test
    public void homeShowsTheClockOfTheDaysShiftsAndMyAttendance() {
        session();
        AttendanceActivity home = open(AttendanceActivity.class);
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof ClockFourActivity);
        home.switchTab(1);
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof MyAttendanceActivity);
        new PrefsStore(app(), "IDaoweiV7").putString("work_second_start", "-1");
        home.switchTab(0);
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof ClockActivity);
    }
}
