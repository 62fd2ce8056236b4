package com.pelvelix.idaoweiv7.activity.colleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.SocialTestBase;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ColleagueTest extends SocialTestBase {

    /** The colleagues screen as the main screen's grid opens it, on the given tab. */
    private static Activity tab(int tab) {
        Activity colleagues = open(ColleagueActivity.class);
        if (tab != 0) {
            colleagues.findViewById(tab).performClick();
        }
        return page(colleagues);
    }

    /** The colleague screen a tap opened, checked to be the info of the given user. */
    private static void opensInfoOf(Activity from, String userId) {
        Intent info = shadowOf(from).getNextStartedActivity();
        assertEquals(ColleagueInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(userId, info.getStringExtra("user_id"));
        assertEquals(1, info.getIntExtra("flag", 0));
    }

    @Test
    public void listShowsEveryColleagueByLetterAndOpensTheirInfo() {
        Activity list = tab(0);
        assertEquals("-1", answered("getList").params.get("isHaveAccount"));
        String shows = shown(list);
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("Zhao Lei"));

        ListView rows = list.findViewById(R.id.colleague_list_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        opensInfoOf(list, "1002");
    }

    @Test
    public void departmentsShowTheTopDepartmentAndAGroupItsPeople() {
        Activity departs = tab(R.id.colleague_ll_depart);
        assertEquals("0", answered("getTree").params.get("group_id"));
        String shows = shown(departs);
        assertTrue(shows.contains("Li Ming"));
        assertTrue(shows.contains("Key accounts"));

        ListView groups = departs.findViewById(R.id.colleague_depart_item_grouplistview);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent request = shadowOf(departs).getNextStartedActivity();
        assertEquals("Key accounts", ((SelectPersonNode) request.getSerializableExtra("bean")).getName());
        Activity group = open(ColleagueDepartGroupActivity.class, request);
        assertTrue(shown(group).contains("Zhao Lei"));

        ListView people = group.findViewById(R.id.colleague_depart_item_personlistview);
        people.performItemClick(people.getChildAt(0), 0, 0);
        opensInfoOf(group, "1003");
    }

    @Test
    public void lineShowsTheLinesWithTheirPeople() {
        Activity colleagues = open(ColleagueActivity.class);
        answered("getSingleSet");
        assertTrue(colleagues.findViewById(R.id.colleague_ll_line).isShown());
        colleagues.findViewById(R.id.colleague_ll_line).performClick();
        Activity line = page(colleagues);
        answered("getTree");
        ExpandableListView lines = line.findViewById(R.id.colleague_line_listview);
        lines.expandGroup(1);
        assertTrue(shown(line).contains("South line"));
        assertTrue(shown(line).contains("Zhao Lei"));

        lines.performItemClick(lines.getChildAt(2), 2, 0);
        opensInfoOf(line, "1003");
    }

    @Test
    public void manageListsTheColleaguesTheUserManages() {
        Activity manage = tab(R.id.colleague_ll_manage);
        answered("managerAll");
        assertTrue(shown(manage).contains("Zhao Lei"));
        ListView rows = manage.findViewById(R.id.colleague_for_manage_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        opensInfoOf(manage, "1003");
    }

    @Test
    public void infoShowsTheColleagueAndMoreInfoTheStaffRecord() {
        Activity info = open(ColleagueInfoActivity.class, new Intent(app(), ColleagueInfoActivity.class).putExtra("user_id", "1002").putExtra("flag", 1));
        assertEquals("1002", answered("getAddrInfoByUserId").params.get("user_id"));
        String shows = shown(info);
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("13900000002"));
        assertTrue(shows.contains("wang.fang@demo.example"));

        info.findViewById(R.id.colleague_info_tv_more_info).performClick();
        Activity more = next(info);
        assertEquals("1002", answered("get").params.get("userId"));
        shows = shown(more);
        assertTrue(shows.contains("2019-07-01"));
        assertTrue(shows.contains("Zhejiang - Ningbo"));
        assertTrue(shows.contains("Zhejiang University"));
    }

    @Test
    public void birthdaysShowTodayAndThisMonthAndSendAWish() {
        Activity birthdays = open(ColleagueBirthdayActivity.class);
        answered("getReminders");
        answered("blessBirthday");
        String shows = shown(birthdays);
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("Zhao Lei"));

        RecyclerView today = birthdays.findViewById(R.id.colleague_birthday_today_recycler);
        assertEquals(1, today.getAdapter().getItemCount());
        today.getChildAt(0).findViewById(R.id.colleague_birthday_today_person_item_ll_post).performClick();
        assertEquals("1002", answered("add").params.get("did"));
        assertEquals("31", backend.last("add").params.get("type"));
        assertEquals(birthdays.getString(R.string.colleague_birthday_tv_post_hint), ShadowToast.getTextOfLatestToast());
    }
}
