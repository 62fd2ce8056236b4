package com.pelvelix.idaoweiv7.activity.project;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTestBase;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;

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
        openEach(
                to(ProjectListActivity.class), "55 days",
                to(ProjectListActivity.class, "flag", 2, "customerid", "5001", "customername", "Demo Trading Co."), "55 days",
                to(ProjectListActivity.class, "flag", 5), "55 days",
                to(ProjectListActivity.class, "choiceFlag", 4, "choiceData", "5001", "choiceName", "Demo Trading Co."), "55 days",
                to(ProjectAnalyseActivity.class), "Project fields",
                to(ProjectAnalyseResultActivity.class, "flag", 3), app().getString(R.string.customer_analyse_title),
                to(ProjectAddActivity.class, "flag", 1, "pid", "801"), "Budget",
                to(ProjectAddActivity.class, "flag", 2, "bean", projectInfo()), "Store fit-out, Pudong",
                to(ProjectChoiceEditActivity.class, "flag", 1), app().getString(R.string.choice_title),
                to(ProjectInfoActivity.class, "bean", project(2), "position", 0, "flag", 2), "Flooring samples are in the site office",
                to(ProjectInfoActivity.class, "bean", project(1), "flag", 1), "Flooring samples are in the site office",
                to(ProjectInfoNodeAddActivity.class, "flag", 1, "bean", projectInfo(), "itemBean", nodeItem(), "noList", new ArrayList<Integer>()), "Site survey",
                to(ProjectReportAddActivity.class, "flag", 1, "bean", new ProjectReportItemBean()), app().getString(R.string.project_report_motify_title),
                to(ProjectReportAddActivity.class, "flag", 2, "node_id", "8101", "node_no", 1, "node_name", "Site survey"), app().getString(R.string.project_report_add_title),
                to(ProjectReportAddActivity.class, "flag", 3, "bean", new VisitReplyItemBean(), "node_id", "8101", "node_no", 1, "node_name", "Site survey"), app().getString(R.string.project_report_motify_title));
    }
}
