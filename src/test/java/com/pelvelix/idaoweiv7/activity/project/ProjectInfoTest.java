package com.pelvelix.idaoweiv7.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeRelationListActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTestBase;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;

import org.junit.Before;
import org.junit.Test;

/** One project's detail screen, its four tabs and the screens its info tab leads to. */
public class ProjectInfoTest extends GuaranteeTestBase {

    @Before
    public void projects() {
        loggedIn().putString("productid", "2");
        loggedIn().putString("modelid", "45");
    }

    /** A report-type project I handle, as the project list hands it over. */
    static ProjectListItemBean reportProject() {
        ProjectListItemBean bean = ProjectScreensTest.project(1);
        bean.handleUsers.add(ProjectScreensTest.user("1001", "Li Ming"));
        return bean;
    }

    /** The detail screen as the list opens it, with all four tabs loaded. */
    static Activity info(ProjectListItemBean bean) {
        Activity info = open(to(ProjectInfoActivity.class, "bean", bean, "position", 0));
        assertEquals("801", answered("info.do", "detail").params.get("oid"));
        assertEquals("801", answered("info.do", "documents").params.get("oid"));
        assertEquals("11", answered("reply.do", "list").params.get("type"));
        return info;
    }

    private static Intent clicked(Activity info, int id) {
        info.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void infoShowsTheReportsRepliesDocumentsAndDetails() {
        Activity info = info(reportProject());
        assertEquals("801", answered("report.do", "list").params.get("pid"));
        assertEquals("20", answered("field.do", "list").params.get("d_type"));

        String shown = texts(info);
        assertTrue(shown, shown.contains("Ceiling done, flooring starts tomorrow"));
        assertTrue(shown, shown.contains("Thanks, will check tomorrow"));
        assertTrue(shown, shown.contains("layout-v2.pdf"));
        assertTrue(shown, shown.contains("PJ2024-008") && shown.contains("120000"));
    }

    @Test
    public void infoTabLeadsToTheOrgPeopleChildrenStatusAndTickets() {
        Activity info = info(reportProject());
        answered("info.do", "detail");

        assertEquals(ProjectInfoOrgActivity.class.getName(), clicked(info, R.id.project_info_info_fragment_tv_org).getComponent().getClassName());
        Intent people = clicked(info, R.id.project_info_info_fragment_ll_person);
        assertEquals("Wang Fang", ((ProjectInfoBean) people.getSerializableExtra("bean")).joinUsers.get(0).name);
        Intent children = clicked(info, R.id.project_info_info_fragment_ll_child);
        assertEquals("801", children.getStringExtra("pid"));
        assertTrue(children.getBooleanExtra("handle", false));
        assertEquals(ProjectCancleListActivity.class.getName(), clicked(info, R.id.project_info_info_fragment_ll_status).getComponent().getClassName());
        Intent tickets = clicked(info, R.id.project_info_info_fragment_tv_guarantee);
        assertEquals(GuaranteeRelationListActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals(1, tickets.getIntExtra("flag", 0));
        assertEquals("801", tickets.getStringExtra("projectId"));
    }

    @Test
    public void twoRepliesSentBeforeTheFirstAnswerBothShowAsSent() {
        Activity info = info(reportProject());
        EditText edit = info.findViewById(R.id.sales_clue_info_reply_fragment_edit);
        backend.hold();
        edit.setText("First reply");
        info.findViewById(R.id.sales_clue_info_reply_fragment_tv_send).performClick();
        edit.setText("Second reply");
        info.findViewById(R.id.sales_clue_info_reply_fragment_tv_send).performClick();
        backend.release();
        waitUntil(() -> backend.requests().stream().filter(r -> r.action.equals("add") && r.path.endsWith("reply.do")).count() == 2 && answersIn());

        ListView replies = info.findViewById(R.id.sales_clue_info_reply_fragment_listview);
        String states = "";
        for (int i = 0; i < replies.getAdapter().getCount(); i++) {
            Object row = replies.getAdapter().getItem(i);
            if (row instanceof VisitReplyItemBean && String.valueOf(((VisitReplyItemBean) row).content).endsWith(" reply")) {
                states += ((VisitReplyItemBean) row).content + ":" + ((VisitReplyItemBean) row).isSend + " ";
            }
        }
        // 1 is sent; both replies were accepted
        assertEquals("Second reply:1 First reply:1 ", states);
    }
}
