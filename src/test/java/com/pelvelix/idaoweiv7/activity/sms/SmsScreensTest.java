package com.pelvelix.idaoweiv7.activity.sms;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.junit.Test;

import com.pelvelix.idaoweiv7.util.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsScreensTest extends AccountTestBase {

    static SerializableMap nobody() {
        SerializableMap map = new SerializableMap();
        map.setListMap(new HashMap<>());
        return map;
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                to(SmsActivity.class, "flag", 1), "Wang Fang",
                to(SmsActivity.class, "flag", 2), app().getString(R.string.sms_send_tv_send),
                to(SmsActivity.class, "flag", 3), "Happy holidays from Demo Trading Co.",
                to(SmsSendActivity.class), app().getString(R.string.sms_send_tv_send),
                to(SmsSelectReceiverActivity.class, "flag", 1, "personmap", nobody(), "contactlist", new ArrayList<>(), "connectionlist", new ArrayList<>()), app().getString(R.string.videoconferencing_add_select_person),
                to(SmsSelectReceiverActivity.class, "flag", 2, "list_id", "61"), app().getString(R.string.videoconferencing_add_select_person),
                to(SmsSendHistoryDetailActivity.class, "flag", 0), app().getString(R.string.sms_send_history_detail_title_success));
    }
}
