package com.pelvelix.idaoweiv7.activity.guarantee;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;

import java.util.ArrayList;

public class GuaranteeScreensTest extends GuaranteeTestBase {

    @Test
    public void everyScreenOpens() {
        ArrayList<GuaranteeNodeInfoBean> nodes = new ArrayList<>();
        nodes.add(node(POST_NODE));
        openEach(
                to(GuaranteeTodoActivity.class, "procedure_id", "12"), "Dispatch engineer",
                to(GuaranteeProcessedActivity.class, "procedure_id", "12"), "Dispatch engineer",
                to(GuaranteePostActivity.class, "procedure_id", "12"), "Dispatch engineer",
                to(GuaranteeSearchActivity.class, "procedure_id", "12"), app().getString(R.string.guarantee_tv_search),
                to(GuaranteeAddActivity.class, "flag", 1, "isGroup", 0, "bean", node(POST_NODE), "procedure_id", "12", "data_id", "7001", "log_id", "9001"), "Repair form",
                to(GuaranteeDispatchActivity.class, "bean", node(POST_NODE), "procedure_id", "12"), "Report",
                to(GuaranteeProcessedChoiceActivity.class, "flag", 1, "choiceFlag", 1), app().getString(R.string.choice_title),
                to(GuaranteeRelationListActivity.class, "flag", 1, "projectId", "801"), "After-sales repair",
                to(GuaranteeSearchSelectTypeActivity.class, "flag", 1, "list", nodes), "Report",
                to(GuaranteeTableInfoActivity.class, "flag", 1, "data_id", "7001", "log_id", "9001", "tableId", "55", "tableName", "Repair form", "createDate", "2024-05-06 09:30:00", "createName", "Li Ming"), "Compressor noise",
                to(GuaranteeTransferCustomerActivity.class, "flag", 1, "type", 0, "bean", node(POST_NODE), "procedure_id", "12"), app().getString(R.string.guarantee_transfer_customer_title2),
                to(SelectTrackRuleActivity.class, "flag", 1), "Field service, report every 30 min",
                to(SelectTrackRuleActivity.class, "flag", 2, "ids", "3,7"), "North region",
                to(SelectTrackRuleActivity.class, "flag", 3, "ids", ""), "Shanghai service center");
    }
}
