package com.pelvelix.idaoweiv7.activity.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueBirthdayActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueDepartGroupActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoBean;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueMoreInfoActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ColleagueCircleActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.CreateColleagueCircleShareActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.userconsult.UserConsultChoiceActivity;
import com.pelvelix.idaoweiv7.activity.userconsult.UserConsultHandleActivity;
import com.pelvelix.idaoweiv7.activity.userconsult.UserConsultInfoActivity;
import com.pelvelix.idaoweiv7.activity.userconsult.UserConsultListActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinPersonDetailActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatListActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatLocationActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatMapActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatPicRecordActivity;
import com.pelvelix.idaoweiv7.activity.wechat.DeleteChatColleaguesActivity;
import com.pelvelix.idaoweiv7.activity.wechat.FindChatRecordActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectAgentAndCustomerActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatGroupActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectConnectionActivity;
import com.pelvelix.idaoweiv7.activity.wechat.UpdateGroupNameActivity;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocialScreensTest extends SocialTestBase {

    private static Intent to(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void everyScreenOfTheSocialModulesOpensWithWhatItsCallersPass() {
        ConnectionInfoBean wang = new ConnectionInfoBean();
        wang.connect_id = "4001";
        wang.name = "Wang Fang";
        wang.phone = "13800000001";
        ConnectionNotifyMessageListItemBean notice = new ConnectionNotifyMessageListItemBean();
        notice.notice_id = "7001";
        notice.obj_id = "4001";
        notice.notice_type = 1;
        notice.content = "Please call back";
        ColleagueItemBean zhao = new ColleagueItemBean("1002", "4101", "", "Sales", "Zhao Lei", "Demo Trading Co.", "Z");
        ArrayList<ColleagueItemBean> members = new ArrayList<>(Arrays.asList(zhao));
        ChatJoinItemBean group = new ChatJoinItemBean(1, 1, 2, 31, "Sales team", "3", "5001", "", "", "2024-05-01 09:00:00", members);
        ColleagueInfoBean info = new ColleagueInfoBean();
        info.user_id = "1002";
        SelectPersonNode department = new SelectPersonNode();
        department.setId("11");
        department.setName("Sales");
        AttachFileBean picture = new AttachFileBean();
        picture.setAttach_id("9001");
        ContactIndicatorBean quota = new ContactIndicatorBean();
        quota.obj_id = "6001";
        quota.objname = "Rice 5kg";

        List<Intent> screens = Arrays.asList(
                to(ConnectionActivity.class).putExtra("flag", 0),
                to(ConnectionActivity.class).putExtra("flag", 1),
                to(ConnectionAddActivity.class).putExtra("flag", 0),
                to(ConnectionInfoActivity.class).putExtra("flag", 3).putExtra("connect_id", "4001").putExtra("position", 0),
                to(ConnectionLabelActivity.class).putExtra("flag", 0).putExtra("name", "Wang Fang").putExtra("connect_id", "4001").putExtra("position", 0)
                        .putStringArrayListExtra("tags", new ArrayList<>(Arrays.asList("Buyer"))),
                to(ConnectionListActivity.class).putExtra("flag", 2),
                to(ConnectionMineCardActivity.class),
                to(ConnectionNoteActivity.class).putExtra("connect_id", "4001").putExtra("create_date", "2024-03-01 10:00:00")
                        .putExtra("create_address", "100 Renmin Road, Shanghai"),
                to(ConnectionNotifyListActivity.class),
                to(ConnectionNotifyMessageInfoActivity.class).putExtra("flag", 0).putExtra("bean", notice),
                to(ConnectionNotifyMessageInfoActivity.class).putExtra("flag", 1).putExtra("recvUid", "1002"),
                to(ConnectionShareActivity.class).putExtra("flag", 3).putExtra("bean", wang),
                to(ContactIndicatorAttitudeStatusActivity.class).putExtra("fillin_id", "8001").putExtra("visit_id", "8101")
                        .putExtra("attitude_status", 1).putExtra("content", "[]"),
                to(ContactIndicatorDefinedAddActivity.class).putExtra("commodity_id", "6001").putExtra("fillin_id", "8001").putExtra("visit_id", "8101"),
                to(ContactIndicatorInfoActivity.class).putExtra("flag", 0).putExtra("fillin_id", "8001").putExtra("visit_id", "8101"),
                to(ContactIndicatorLookActivity.class).putExtra("flag", 1).putExtra("attitude_status", 1).putExtra("fillin_id", "8001").putExtra("user_id", "1001")
                        .putExtra("visit_id", "8101"),
                to(ContactInputOrderActivity.class).putExtra("list", new ArrayList<>(Arrays.asList(quota))).putExtra("customerId", "3001")
                        .putExtra("address", "88 Huaihai Road").putExtra("connect_id", "4001").putExtra("name", "Wang Fang"),
                to(ContactMoreInfoActivity.class).putExtra("flag", 3).putExtra("connect_id", "4001").putExtra("visit_id", "8101").putExtra("customer_id", "3001")
                        .putExtra("name", "Wang Fang").putExtra("customer_name", "Demo Trading Co.").putExtra("title", "Purchasing manager"),
                to(ColleagueActivity.class),
                to(ColleagueBirthdayActivity.class),
                to(ColleagueDepartGroupActivity.class).putExtra("bean", department),
                to(ColleagueInfoActivity.class).putExtra("flag", 1).putExtra("user_id", "1002"),
                to(ColleagueMoreInfoActivity.class).putExtra("bean", info),
                to(ColleagueCircleActivity.class),
                to(CreateColleagueCircleShareActivity.class),
                to(ImageShowActivity.class).putExtra("imagelist", (Serializable) new ArrayList<>(Arrays.asList(picture)))
                        .putExtra("position", 0).putExtra("flag", 0),
                to(UserConsultListActivity.class),
                to(UserConsultChoiceActivity.class),
                to(UserConsultInfoActivity.class).putExtra("buy_id", "9501"),
                to(UserConsultHandleActivity.class).putExtra("buy_id", "9501"),
                to(ChatListActivity.class),
                to(ChatActivity.class).putExtra("flag", 0).putExtra("bean", group),
                to(ChatJoinPersonDetailActivity.class).putExtra("bean", group),
                to(ChatLocationActivity.class),
                to(ChatMapActivity.class).putExtra("content", "pelvelix_weixin_location;0;31.2304,121.4737"),
                to(ChatPicRecordActivity.class).putExtra("bean", group),
                to(DeleteChatColleaguesActivity.class).putExtra("list", members).putExtra("bean", group),
                to(FindChatRecordActivity.class).putExtra("bean", group),
                to(SelectAgentAndCustomerActivity.class).putExtra("list", new Object[0]).putExtra("selectlist", new Object[0]),
                to(SelectChatColleaguesActivity.class).putExtra("flag", 3).putExtra("content", "/sdcard/share.jpg"),
                to(SelectChatGroupActivity.class).putExtra("flag", 3).putExtra("content", "/sdcard/share.jpg"),
                to(SelectConnectionActivity.class),
                to(UpdateGroupNameActivity.class).putExtra("groupid", "5001").putExtra("name", "Sales team").putExtra("dialog_id", 31));

        for (Intent intent : screens) {
            Activity screen = open(classOf(intent), intent);
            settle();
            assertNotNull(intent.getComponent().getShortClassName(), shown(screen));
            ViewPager pages = screen instanceof ConnectionNoteActivity ? screen.findViewById(R.id.connection_note_viewpager)
                    : screen instanceof ConnectionNotifyListActivity ? screen.findViewById(R.id.connection_notify_list_viewpager)
                    : screen instanceof SelectConnectionActivity ? screen.findViewById(R.id.select_connection_viewpager) : null;
            if (screen instanceof ColleagueActivity) {
                for (int tab : new int[] {R.id.colleague_ll_depart, R.id.colleague_ll_line, R.id.colleague_ll_manage}) {
                    screen.findViewById(tab).performClick();
                    settle();
                    assertNotNull(shown(page(screen)));
                }
            }
            if (pages != null) {
                for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                    pages.setCurrentItem(i);
                    settle();
                    shown(screen);
                    assertNotNull(((FragmentPagerAdapter) pages.getAdapter()).getItem(i).getView());
                }
            }
        }
        assertEquals(43, screens.size());
    }
}
