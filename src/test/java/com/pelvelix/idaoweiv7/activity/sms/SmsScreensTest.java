package com.pelvelix.idaoweiv7.activity.sms;

import android.content.Intent;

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
        Intent[] screens = {
                to(SmsActivity.class),
                to(SmsActivity.class, "flag", 1),
                to(SmsActivity.class, "flag", 2),
                to(SmsActivity.class, "flag", 3),
                to(SmsSendActivity.class),
                to(SmsAnalyseActivity.class),
                to(SmsReadySendActivity.class),
                to(SmsSelectReceiverActivity.class, "personmap", nobody(), "contactlist", new ArrayList<>(), "connectionlist", new ArrayList<>(), "leaderlist", new ArrayList<>()),
                to(SmsSelectReceiverActivity.class, "flag", 1, "personmap", nobody(), "contactlist", new ArrayList<>(), "connectionlist", new ArrayList<>()),
                to(SmsSelectReceiverActivity.class, "flag", 2, "list_id", "61"),
                to(SmsSelectContactActivity.class, "contactlist", new ArrayList<>()),
                to(SmsSelectConnectionActivity.class, "list", new ArrayList<>()),
                to(SmsSendSelectModelActivity.class, "type", 1),
                to(SmsSendSelectModelActivity.class, "type", 2),
                to(SmsSendHistoryActivity.class, "type", 1, "uid", "1001", "name", "Li Ming", "date", "2024-05"),
                to(SmsSendHistoryDetailActivity.class, "flag", 0),
                to(SmsSendHistoryDetailActivity.class, "flag", 1),
        };
        openEach(screens);
    }
}
