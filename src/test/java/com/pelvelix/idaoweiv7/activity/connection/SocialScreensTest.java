package com.pelvelix.idaoweiv7.activity.connection;

import android.app.Activity;
import android.content.Intent;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatPicRecordActivity;
import com.pelvelix.idaoweiv7.activity.wechat.DeleteChatColleaguesActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatGroupActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class SocialScreensTest extends SocialTestBase {

    private static Intent to(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void everyScreenOfTheSocialModulesOpensWithWhatItsCallersPass() {
        ColleagueItemBean zhao = new ColleagueItemBean("1002", "4101", "", "Sales", "Zhao Lei", "Demo Trading Co.", "Z");
        ArrayList<ColleagueItemBean> members = new ArrayList<>(Arrays.asList(zhao));
        ChatJoinItemBean group = new ChatJoinItemBean(1, 1, 2, 31, "Sales team", "3", "5001", "", "", "2024-05-01 09:00:00", members);

        openEach(
                to(ConnectionActivity.class).putExtra("flag", 0), "Purchasing manager",
                to(ConnectionInfoActivity.class).putExtra("flag", 3).putExtra("connect_id", "4001").putExtra("position", 0), "88 Huaihai Road, Shanghai",
                to(ConnectionLabelActivity.class).putExtra("flag", 0).putExtra("name", "Wang Fang").putExtra("connect_id", "4001").putExtra("position", 0)
                        .putStringArrayListExtra("tags", new ArrayList<>(Arrays.asList("Buyer"))), "Wang Fang" + app().getString(R.string.connection_label_title),
                to(ConnectionListActivity.class).putExtra("flag", 2), app().getString(R.string.connection_list_tv_title_add),
                to(ContactIndicatorAttitudeStatusActivity.class).putExtra("fillin_id", "8001").putExtra("visit_id", "8101")
                        .putExtra("attitude_status", 1).putExtra("content", "[]"), app().getString(R.string.contact_indicator_attitude_status_title),
                to(ContactIndicatorDefinedAddActivity.class).putExtra("commodity_id", "6001").putExtra("fillin_id", "8001").putExtra("visit_id", "8101"), "The purchasing director",
                to(ContactIndicatorInfoActivity.class).putExtra("flag", 0).putExtra("fillin_id", "8001").putExtra("visit_id", "8101"), "The purchasing director",
                to(ContactIndicatorLookActivity.class).putExtra("flag", 1).putExtra("attitude_status", 1).putExtra("fillin_id", "8001").putExtra("user_id", "1001")
                        .putExtra("visit_id", "8101"), "The purchasing director",
                to(ChatPicRecordActivity.class).putExtra("bean", group), app().getString(R.string.chat_pic),
                to(DeleteChatColleaguesActivity.class).putExtra("list", members).putExtra("bean", group), "Zhao Lei",
                to(SelectChatColleaguesActivity.class).putExtra("flag", 3).putExtra("content", "/sdcard/share.jpg"), "Account manager",
                to(SelectChatGroupActivity.class).putExtra("flag", 3).putExtra("content", "/sdcard/share.jpg"), "Sales team");
    }
}
