package com.pelvelix.idaoweiv7.activity.videoconferencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.backend.BackendServer;

public class VideoMeetingTest extends AccountTestBase {

    private static final String[] MEETING = {"list_id", "9101", "name", "Li Ming", "vmrNumber", "80019101", "password", "1234",
            "controlPwd", "5678", "meetName", "Room A", "userid", "1002", "title", "Weekly sales review"};

    /** The answered request for an action that carried the parameter's value. */
    private static BackendServer.Request answered(String action, String param, String value) {
        waitUntil(() -> withParam(action, param, value) != null);
        answered(action);
        return withParam(action, param, value);
    }

    private static BackendServer.Request withParam(String action, String param, String value) {
        for (BackendServer.Request request : backend.requests()) {
            if (request.action.equals(action) && value.equals(request.params.get(param))) {
                return request;
            }
        }
        return null;
    }

    /** The list of one page of the meeting list's pager. */
    private static ListView page(Activity list, int index) {
        ViewPager pager = list.findViewById(R.id.videoconferencing_list_viewpager);
        pager.setCurrentItem(index);
        drawn(list);
        return ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(index).getView()
                .findViewById(R.id.quora_mine_referme_list_fragment_listview);
    }

    @Test
    public void addPostsTheMeetingAndEntersIt() {
        Activity add = open(to(VideoConferencingAddActivity.class));
        answered("query");
        shows(add, "Room A");
        ((EditText) add.findViewById(R.id.videoconferencing_add_et_title)).setText("Weekly sales review");
        ((EditText) add.findViewById(R.id.videoconferencing_add_et_join_pwd)).setText("1234");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request launch = answered("launch");
        assertEquals("31", launch.params.get("meeting_id"));
        assertEquals("Weekly sales review", launch.params.get("title"));
        assertEquals("1234", launch.params.get("join_pwd"));
        assertEquals("60", launch.params.get("duration"));
        // the new meeting is asked for 1.5 s later, a wait that leaves the main thread free
        assertNull(backend.last("judge"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("9103", answered("judge").params.get("list_id"));
        Intent video = shadowOf(add).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("9103", video.getStringExtra("list_id"));
        assertEquals("1234", video.getStringExtra("password"));
        assertEquals("80019101", video.getStringExtra("vmrNumber"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addWithoutJoinPasswordShowsTheNotice() {
        Activity add = open(to(VideoConferencingAddActivity.class));
        answered("query");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(add.getString(R.string.meeting_join_pwd_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.videoconferencing_add_et_join_pwd)).setText("12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes one tap per half second
        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(add.getString(R.string.meeting_join_pwd_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("launch"));
    }

    @Test
    public void ongoingListShowsTheMeetingsAndJoinsOne() {
        Activity list = openDrawn(VideoConferencingListActivity.class, to(VideoConferencingListActivity.class));
        assertEquals("1", answered("find", "status_str", "1").params.get("transfer_type"));
        answered("find", "status_str", "0");
        ListView rows = page(list, 0);
        shows(list, "Wang Fang - 09:30    Weekly sales review", "Zhao Lei - 11:00    Supplier call");

        rows.performItemClick(rowOf(list, "Wang Fang - 09:30    Weekly sales review"), 1, 1);
        assertEquals("9101", answered("judge").params.get("list_id"));
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1002", video.getStringExtra("userid"));
        assertEquals("Weekly sales review", video.getStringExtra("title"));
    }

    @Test
    public void aMeetingWithAPasswordAsksForItBeforeEntering() {
        Activity list = openDrawn(VideoConferencingListActivity.class, to(VideoConferencingListActivity.class));
        answered("find", "status_str", "1");
        answered("find", "status_str", "0");
        ListView rows = page(list, 0);
        rows.performItemClick(rowOf(list, "Zhao Lei - 11:00    Supplier call"), 2, 2);
        answered("judge");
        assertNull(shadowOf(list).getNextStartedActivity());

        Dialog password = ShadowDialog.getLatestDialog();
        ViewGroup keys = password.findViewById(R.id.dialog_video_join_password_keyboard);
        tap(((ViewGroup) keys.getChildAt(0)).getChildAt(1)); // 2
        tap(((ViewGroup) keys.getChildAt(1)).getChildAt(0)); // 4
        tap(((ViewGroup) keys.getChildAt(1)).getChildAt(2)); // 6
        tap(((ViewGroup) keys.getChildAt(2)).getChildAt(1)); // 8
        BackendServer.Request validate = answered("validatePwd");
        assertEquals("2468", validate.params.get("password"));
        assertEquals("9102", validate.params.get("list_id"));
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals("2468", video.getStringExtra("password"));
        assertEquals("9102", answered("handleEnterMember").params.get("list_id"));
    }

    @Test
    public void historyListOpensTheMeetingInfo() {
        Activity list = openDrawn(VideoConferencingListActivity.class, to(VideoConferencingListActivity.class));
        answered("find", "status_str", "1");
        answered("find", "status_str", "0");
        tap(list.findViewById(R.id.videoconferencing_list_tv_history));
        ListView rows = page(list, 1);
        shows(list, "Li Ming - Quarter planning", "2024-05-28 14:00");

        rows.performItemClick(rowOf(list, "Li Ming - Quarter planning"), 1, 1);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoConferencingInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("9001", info.getStringExtra("list_id"));
    }

    @Test
    public void infoShowsTheMeetingAndOpensItForANewRound() {
        Activity info = open(to(VideoConferencingInfoActivity.class, "list_id", "9001"));
        assertEquals("9001", answered("get").params.get("list_id"));
        shows(info, "Room A", "2024-05-28 14:00", "2 hours", "Quarter planning", "Li Ming、Wang Fang、Chen Jie");

        tap(info.findViewById(R.id.include_topbar_tv_right_button));
        Activity again = next(info);
        assertEquals(1, again.getIntent().getIntExtra("flag", 0));
        assertEquals("Quarter planning", ((EditText) again.findViewById(R.id.videoconferencing_add_et_title)).getText().toString());
        shows(again, "3" + again.getString(R.string.a));
    }

    @Test
    public void videoScreenShowsTheMeetingOnItsSurfaceAndInvites() {
        Activity video = open(to(VideoActivity.class, (Object[]) MEETING));
        shows(video, "Room A", "[" + video.getString(R.string.meeting_vmnumber_text) + "80019101]");
        ViewPager pager = video.findViewById(R.id.video_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((FragmentActivity) video).getSupportFragmentManager().getFragments().get(0) instanceof VideoGLSurfaceViewFragment);
        assertNotNull(pager.findViewById(R.id.video_videoView));
        assertTrue(pager.findViewById(R.id.video_videoView) instanceof GLSurfaceView);

        // the logged-in user (1001) is not the host (1002): the menu opens after the control password
        tap(video.findViewById(R.id.video_iv_operate));
        Dialog unlock = ShadowDialog.getLatestDialog();
        ((EditText) unlock.findViewById(R.id.dialog_video_control_password_et)).setText("1111");
        tap(unlock.findViewById(R.id.dialog_video_control_password_tv_confirm));
        assertEquals(video.getString(R.string.meeting_control_pwd_error), ShadowToast.getTextOfLatestToast());
        ((EditText) unlock.findViewById(R.id.dialog_video_control_password_et)).setText("5678");
        tap(unlock.findViewById(R.id.dialog_video_control_password_tv_confirm));

        assertFalse(unlock.isShowing());
        PopupWindow menu = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        tap(menu.getContentView().findViewById(R.id.popview_video_operate_iv_invite));
        Intent invite = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoInviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("9101", invite.getStringExtra("list_id"));
        assertEquals("Weekly sales review", invite.getStringExtra("video_title"));
    }

    @Test
    public void theHostSeesTheParticipantsAndOpensOne() {
        // the logged-in user (1001) hosts this meeting
        Activity video = open(to(VideoActivity.class, "list_id", "9101", "name", "Li Ming", "meetName", "Room A", "userid", "1001"));
        tap(video.findViewById(R.id.video_iv_person));
        PopupWindow people = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(people.isShowing());
        ListView list = people.getContentView().findViewById(R.id.popview_video_person_listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Li Ming", ((TextView) row.findViewById(R.id.video_person_item_name)).getText().toString());

        list.performItemClick(row, 0, 0);
        assertEquals(VideoPersonInfoActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedPhotoShowsOnTheImagePage() throws Exception {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        File photo = new File(FileUtils.getImageDir(), "whiteboard.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity video = open(to(VideoActivity.class, (Object[]) MEETING));
        tap(video.findViewById(R.id.video_iv_pic));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chooseimg_btn_photos));
        Intent picker = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(1, picker.getIntExtra("flag", 0));
        shadowOf(video).receiveResult(picker, 11, new Intent().putExtra("path", photo.getPath()));

        ViewPager pager = video.findViewById(R.id.video_viewpager);
        drawn(video);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((FragmentActivity) video).getSupportFragmentManager().getFragments().get(1) instanceof VideoImageShowFragment);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_ll_page_select).getVisibility());
        ImageView image = pager.findViewById(R.id.video_imageview);
        waitUntil(() -> image.getDrawable() != null);
    }
}
