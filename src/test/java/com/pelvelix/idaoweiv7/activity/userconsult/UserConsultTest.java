package com.pelvelix.idaoweiv7.activity.userconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.SocialTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserConsultTest extends SocialTestBase {

    private static Activity info(String buyId) {
        Activity info = open(UserConsultInfoActivity.class, new Intent(app(), UserConsultInfoActivity.class).putExtra("buy_id", buyId));
        assertEquals(buyId, answered("get").params.get("buy_id"));
        return info;
    }

    @Test
    public void listShowsTheConsultationsAndOpensOne() {
        Activity list = open(UserConsultListActivity.class);
        assertEquals("-1", answered("find").params.get("ishandle"));
        assertTrue(shown(list).contains("Sunrise Foods Co."));

        ListView rows = list.findViewById(R.id.user_consult_list_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(UserConsultInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9501", detail.getStringExtra("buy_id"));
    }

    @Test
    public void choiceFiltersTheListByHandling() {
        Activity list = open(UserConsultListActivity.class);
        answered("find");
        click(list.findViewById(R.id.user_consult_list_iv_choice));
        Intent request = shadowOf(list).getNextStartedActivity();
        Activity choice = open(UserConsultChoiceActivity.class, request);
        click(choice.findViewById(R.id.user_consult_choice_tv_undo));

        backend.clear();
        shadowOf(list).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("0", answered("find").params.get("ishandle"));
    }

    @Test
    public void infoShowsTheConsultationAndHandlesIt() {
        Activity info = info("9501");
        String shows = shown(info);
        assertTrue(shows.contains("13900000011"));
        assertTrue(shows.contains("Please send a price list for rice"));

        click(info.findViewById(R.id.include_topbar_tv_right_button));
        Intent request = shadowOf(info).getNextStartedActivity();
        Activity handle = open(UserConsultHandleActivity.class, request);
        ((EditText) handle.findViewById(R.id.user_consult_handle_et_content)).setText("Sent the price list");
        click(handle.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals("Sent the price list【Li Ming】", answered("handle").params.get("handle_memo"));
        assertEquals(11, shadowOf(handle).getResultCode());

        shadowOf(info).receiveResult(request, shadowOf(handle).getResultCode(), shadowOf(handle).getResultIntent());
        assertTrue(shown(info).contains("Li Ming：Sent the price list"));
        click(info.findViewById(R.id.include_topbar_tv_back));
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("isHandle", false));
    }

    @Test
    public void handledConsultationShowsTheMemoAndTakesAReply() {
        Activity info = info("9502");
        String shows = shown(info);
        assertTrue(shows.contains("Phone：Called back, delivery on Saturdays"));
        assertTrue(shows.contains("Sent the delivery schedule"));

        ((EditText) info.findViewById(R.id.user_consult_edit)).setText("We deliver this Saturday");
        click(info.findViewById(R.id.user_consult_tv_send));
        assertEquals("We deliver this Saturday", answered("add").params.get("content"));
        assertEquals("9502", backend.last("add").params.get("did"));
    }

    @Test
    public void handlingWithoutANoteShowsTheMessageAndSendsNothing() {
        Activity handle = open(UserConsultHandleActivity.class, new Intent(app(), UserConsultHandleActivity.class).putExtra("buy_id", "9501"));
        click(handle.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(handle.getString(R.string.user_consult_handle_hint_text), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(backend.last("handle"));
        assertFalse(handle.isFinishing());
    }
}
