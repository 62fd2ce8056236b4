package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import org.junit.Test;

import java.util.ArrayList;

public class GuaranteeScreensTest extends GuaranteeTestBase {

    @Test
    public void everyScreenOpens() {
        ArrayList<DefinedBean> fields = new ArrayList<>();
        ArrayList<CommonUserBean> users = new ArrayList<>();
        ArrayList<GuaranteeNodeInfoBean> nodes = new ArrayList<>();
        nodes.add(node(POST_NODE));
        Intent[] screens = {
                to(GuaranteeActivity.class, "procedure_id", "12", "name", "After-sales"),
                to(GuaranteeTodoActivity.class, "procedure_id", "12"),
                to(GuaranteeProcessedActivity.class, "procedure_id", "12"),
                to(GuaranteePostActivity.class, "procedure_id", "12"),
                to(GuaranteeSearchActivity.class, "procedure_id", "12"),
                to(GuaranteeAddActivity.class, "isGroup", 0, "bean", node(POST_NODE), "procedure_id", "12"),
                to(GuaranteeAddActivity.class, "flag", 1, "isGroup", 0, "bean", node(POST_NODE), "procedure_id", "12", "data_id", "7001", "log_id", "9001"),
                to(GuaranteeAddTaskNextActivity.class, "flag", 7, "bean", node(POST_NODE), "procedure_id", "12", "type", 0),
                to(GuaranteeAddUserActivity.class, "type", 0, "bean", node(POST_NODE), "procedure_id", "12"),
                to(GuaranteeAddUserSelectLevelActivity.class, "roleFlag", 0, "levelFlag", 0),
                to(GuaranteeDeleteUserActivity.class, "type", 0, "bean", node(POST_NODE), "procedure_id", "12"),
                to(GuaranteeDispatchActivity.class, "bean", node(POST_NODE), "procedure_id", "12"),
                to(GuaranteeDispatchActivity.class, "flag", 1, "bean", node(POST_NODE), "procedure_id", "12", "data_id", "7001", "log_id", "9001"),
                to(GuaranteeInfoActivity.class, "flag", 0, "data_id", "7001"),
                to(GuaranteeInfoLookRelationActivity.class, "data_id", "7001", "selectCustomer", 1, "selectProject", 1),
                to(GuaranteeInfoReviewActivity.class, "bean", node(POST_NODE), "procedure_id", "12", "data_id", "7001", "log_id", "9001"),
                to(GuaranteeProcessedChoiceActivity.class, "flag", 1, "choiceFlag", 1),
                to(GuaranteeRelationListActivity.class, "flag", 0, "customer_id", "5001"),
                to(GuaranteeRelationListActivity.class, "flag", 1, "projectId", "801"),
                to(GuaranteeRelationListClickActivity.class, "procedure_id", "12", "relateId", "5001", "type", 1, "name", "After-sales"),
                to(GuaranteeSearchResultActivity.class, "procedure_id", "12", "isGroup", 0, "tableType", 0, "tableId", "55", "tableName", "Repair form", "tableContent", "{}"),
                to(GuaranteeSearchSelectTableActivity.class, "procedure_id", "12"),
                to(GuaranteeSearchSelectTypeActivity.class, "list", fields),
                to(GuaranteeSearchSelectTypeActivity.class, "flag", 1, "list", nodes),
                to(GuaranteeSelectPersonActivity.class, "list", users, "selectedList", users),
                to(GuaranteeTableInfoActivity.class, "flag", 1, "data_id", "7001", "log_id", "9001", "tableId", "55", "tableName", "Repair form", "createDate", "2024-05-06 09:30:00", "createName", "Li Ming"),
                to(GuaranteeTransferCustomerActivity.class, "flag", 0, "type", 0, "bean", node(POST_NODE), "procedure_id", "12"),
                to(GuaranteeTransferCustomerActivity.class, "flag", 1, "type", 0, "bean", node(POST_NODE), "procedure_id", "12"),
                to(SelectProjectActivity.class, "list", new ArrayList<ProjectListItemBean>()),
                to(SelectTrackRuleActivity.class, "flag", 0),
                to(SelectTrackRuleActivity.class, "flag", 1),
                to(SelectTrackRuleActivity.class, "flag", 2, "ids", "3,7"),
                to(SelectTrackRuleActivity.class, "flag", 3, "ids", ""),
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
