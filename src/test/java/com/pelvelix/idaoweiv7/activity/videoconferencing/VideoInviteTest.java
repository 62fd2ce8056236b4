package com.pelvelix.idaoweiv7.activity.videoconferencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.sms.SmsSelectReceiverActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoInviteTest extends AccountTestBase {

    @Test
    public void inviteShowsTheMembersAndLeadsToTheCodeAndThePicker() {
        Activity invite = open(to(VideoInviteActivity.class, "list_id", "9001", "video_title", "Quarter planning"));
        assertEquals("9001", answered("get").params.get("list_id"));
        shows(invite, invite.getString(R.string.videoconferencing_invite_tv_members) + "（ 3 ）", "Li Ming", "Wang Fang", "Chen Jie");

        GridView members = invite.findViewById(R.id.videoconferencing_invite_gridview);
        assertEquals(4, members.getAdapter().getCount());
        members.performItemClick(null, 3, 3);
        Intent picker = shadowOf(invite).getNextStartedActivity();
        assertEquals(SmsSelectReceiverActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("flag", 0));
        assertEquals("9001", picker.getStringExtra("list_id"));

        tap(invite.findViewById(R.id.videoconferencing_invite_ll_code));
        Intent code = shadowOf(invite).getNextStartedActivity();
        assertEquals(VideoInviteCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("Quarter planning", code.getStringExtra("video_title"));
    }

    @Test
    public void inviteCodeShowsTheMeetingCodeAndCopiesItsLink() {
        Activity code = open(to(VideoInviteCodeActivity.class, "list_id", "9001", "video_title", "Quarter planning"));
        shows(code, "Quarter planning");
        assertNotNull(((ImageView) code.findViewById(R.id.video_invite_code_iv_code)).getDrawable());

        tap(code.findViewById(R.id.video_invite_code_tv_copy));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ApiUrls.meetingBaseUrl + "9001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(code.getString(R.string.copyed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIncomingInviteIsAnsweredIntoTheMeetingOrDeclined() {
        Intent call = to(VideoInviteIncallActivity.class, "list_id", "9101", "title", "Weekly sales review",
                "inviteUserName", "Wang Fang", "inviteUserLogo", "logo/1002.png");
        Activity declined = open(call);
        shows(declined, "Weekly sales review", "Wang Fang");
        tap(declined.findViewById(R.id.video_invite_incall_iv_off));
        assertTrue(declined.isFinishing());
        assertNull(backend.last("judge"));

        Activity answered = open(call);
        tap(answered.findViewById(R.id.video_invite_incall_iv_on));
        assertEquals("9101", answered("judge").params.get("list_id"));
        Intent video = shadowOf(answered).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Weekly sales review", video.getStringExtra("title"));
        assertTrue(answered.isFinishing());
    }

    @Test
    public void personInfoHangsUpOnlyWhileTheVideoScreenIsOpen() {
        Activity alone = open(to(VideoPersonInfoActivity.class));
        tap(alone.findViewById(R.id.video_person_info_ll_off));
        assertFalse(alone.isFinishing());

        open(to(VideoActivity.class, "list_id", "9101", "meetName", "Room A", "userid", "1001"));
        Activity person = open(to(VideoPersonInfoActivity.class));
        tap(person.findViewById(R.id.video_person_info_ll_off));
        assertTrue(person.isFinishing());
    }
}
