package com.pelvelix.idaoweiv7.activity.project;

import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTestBase;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

public class ProjectScreensTest extends GuaranteeTestBase {

    /** The module grid opens projects as model 45 of product 2 (see MainModelFragment). */
    @Before
    public void projects() {
        loggedIn().putString("productid", "2");
        loggedIn().putString("modelid", "45");
    }

    static ProjectListItemBean project(int type) {
        ProjectListItemBean bean = new ProjectListItemBean();
        bean.project_id = "801";
        bean.project_name = "Store fit-out, Pudong";
        bean.project_type = type;
        bean.handle_user_ids = "1001";
        return bean;
    }

    static CommonUserBean user(String id, String name) {
        CommonUserBean user = new CommonUserBean();
        user.user_id = id;
        user.name = name;
        return user;
    }

    static ProjectInfoBean projectInfo() {
        ProjectInfoBean bean = new ProjectInfoBean();
        bean.project_id = "801";
        bean.project_name = "Store fit-out, Pudong";
        bean.project_type = 2;
        bean.level = 1;
        bean.item_id = "31";
        return bean;
    }

    static ProjectInfoNodeItemBean nodeItem() {
        ProjectInfoNodeItemBean bean = new ProjectInfoNodeItemBean();
        bean.node_id = "8101";
        bean.project_id = "801";
        bean.node_name = "Site survey";
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        DefinedBean field = new DefinedBean();
        field.setTitle("Region");
        Intent[] screens = {
                to(ProjectActivity.class),
                to(ProjectListActivity.class),
                to(ProjectListActivity.class, "flag", 2, "customerid", "5001", "customername", "Demo Trading Co."),
                to(ProjectListActivity.class, "flag", 5),
                to(ProjectListActivity.class, "choiceFlag", 4, "choiceData", "5001", "choiceName", "Demo Trading Co."),
                to(ProjectAnalyseActivity.class),
                to(ProjectAnalyseResultActivity.class, "flag", 0),
                to(ProjectAnalyseResultActivity.class, "flag", 3),
                to(ProjectAnalyseResultActivity.class, "flag", 4, "bean", field),
                to(ProjectAddActivity.class),
                to(ProjectAddActivity.class, "flag", 1, "pid", "801"),
                to(ProjectAddActivity.class, "flag", 2, "bean", projectInfo()),
                to(ProjectCancleActivity.class, "oid", "801"),
                to(ProjectCancleListActivity.class, "oid", "801"),
                to(ProjectChangeSelectActivity.class, "project_id", "801"),
                to(ProjectChildListActivity.class, "pid", "801"),
                to(ProjectChoiceActivity.class, "flag", 0),
                to(ProjectChoiceEditActivity.class, "flag", 0),
                to(ProjectChoiceEditActivity.class, "flag", 1),
                to(ProjectInfoActivity.class, "bean", project(1), "position", 0),
                to(ProjectInfoActivity.class, "bean", project(2), "position", 0, "flag", 2),
                to(ProjectInfoActivity.class, "bean", project(1), "flag", 1),
                to(ProjectInfoNodeAddActivity.class, "bean", projectInfo(), "noList", new ArrayList<Integer>()),
                to(ProjectInfoNodeAddActivity.class, "flag", 1, "bean", projectInfo(), "itemBean", nodeItem(), "noList", new ArrayList<Integer>()),
                to(ProjectInfoNodeInfoActivity.class, "isHandle", true, "itemBean", nodeItem(), "bean", projectInfo()),
                to(ProjectInfoOrgActivity.class, "pid", "801"),
                to(ProjectInfoPersonActivity.class, "bean", projectInfo()),
                to(ProjectInfoPersonActivity.class, "bean", projectInfo(), "flag", 1),
                to(ProjectInfoRateListActivity.class, "bean", project(1)),
                to(ProjectReportAddActivity.class, "oid", "801"),
                to(ProjectReportAddActivity.class, "flag", 1, "bean", new ProjectReportItemBean()),
                to(ProjectReportAddActivity.class, "flag", 2, "node_id", "8101", "node_no", 1, "node_name", "Site survey"),
                to(ProjectReportAddActivity.class, "flag", 3, "bean", new VisitReplyItemBean(), "node_id", "8101", "node_no", 1, "node_name", "Site survey"),
        };
        for (Intent screen : screens) {
            try {
                open(screen);
                settle();
            } catch (Throwable e) {
                throw new AssertionError(screen.getComponent().getShortClassName() + " " + screen.getExtras(), e);
            }
        }
    }
}
