package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Intent;

import org.junit.Test;

public class SalesScreensTest extends SalesTestBase {

    static SalesChanceItemBean chance() {
        SalesChanceItemBean bean = new SalesChanceItemBean();
        bean.chance_id = "301";
        bean.title = "Warehouse shelving";
        return bean;
    }

    static SalesChanceInfoBean chanceInfo() {
        SalesChanceInfoBean bean = new SalesChanceInfoBean();
        bean.chance_id = "301";
        bean.title = "Warehouse shelving";
        return bean;
    }

    static SalesClueItemBean clue() {
        SalesClueItemBean bean = new SalesClueItemBean();
        bean.clue_id = "201";
        bean.name = "Zhang Wei";
        return bean;
    }

    static SalesContractItemBean contract() {
        SalesContractItemBean bean = new SalesContractItemBean();
        bean.contract_id = "401";
        bean.title = "Shelving supply 2024";
        bean.customer.customer_id = "5001";
        return bean;
    }

    static SalesContractPayRecordItemBean payment() {
        SalesContractPayRecordItemBean bean = new SalesContractPayRecordItemBean();
        bean.contract_id = "401";
        bean.payment_id = "501";
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        Intent[] screens = {
                to(SalesActivity.class),
                to(SalesActivity.class, "flag", 1),
                to(SalesActivity.class, "flag", 2),
                to(SalesActivity.class, "flag", 3),
                to(SalesAnalyseActivity.class, "flag", 1, "ismanager", 0),
                to(SalesChanceAddActivity.class),
                to(SalesChanceChoiceActivity.class, "flag", 0),
                to(SalesChanceContactsActivity.class, "bean", chanceInfo()),
                to(SalesChanceInfoActivity.class, "bean", chance(), "position", 0, "flag", 0),
                to(SalesChanceInfoActivity.class, "bean", chance(), "position", 0, "flag", 1),
                to(SalesChanceStageActivity.class, "bean", chanceInfo(), "owner", true),
                to(SalesChanceListActivity.class),
                to(SalesChanceListActivity.class, "flag", 3, "customerid", "5001", "customername", "Demo Trading Co."),
                to(SalesClueAddActivity.class),
                to(SalesClueChoiceActivity.class, "flag", 0),
                to(SalesClueListActivity.class, "flag", 2, "userid", "1001", "username", "Li Ming"),
                to(SalesClueFollowAddActivity.class, "oid", "201", "flag", 1),
                to(SalesClueInfoActivity.class, "bean", clue(), "position", 0, "flag", 0),
                to(SalesClueListActivity.class),
                to(SalesContractAddActivity.class),
                to(SalesContractBillingAddActivity.class, "oid", "401", "cid", "5001"),
                to(SalesContractBillingOutAddActivity.class, "oid", "401", "cid", "5001", "bean", new BillingItemBean()),
                to(SalesContractBillingOutAddActivity.class, "flag", 2, "cid", "5001"),
                to(SalesContractChoiceActivity.class, "flag", 0),
                to(SalesContractListActivity.class, "flag", 3, "customerid", "5001", "customername", "Demo Trading Co."),
                to(SalesContractInfoActivity.class, "bean", contract(), "position", 0, "flag", 0),
                to(SalesContractInfoActivity.class, "bean", contract(), "position", 0, "flag", 2),
                to(SalesContractListActivity.class),
                to(SalesContractPayPlanAddActivity.class, "cid", "401"),
                to(SalesContractPayWriteActivity.class, "bean", payment()),
                to(SalesContractPayWriteActivity.class, "bean", payment(), "flag", 1),
                to(SalesProgressActivity.class),
                to(SalesProgressActivity.class, "flag", 1, "userId", "1001", "userName", "Li Ming"),
                to(SalesProgressChoiceActivity.class, "month", "2024-03", "groupId", "0", "groupName", "All", "flag", 0),
                to(SalesTargetChanceListActivity.class, "user_id", "1001", "startdate", "2024-01-01", "enddate", "2024-12-31", "flag", 0),
                to(SalesTargetChartActivity.class),
                to(SalesTargetChartChoiceActivity.class, "flag", 0, "choiceData", "2024-03", "choiceEndData", "2024-04"),
                to(SalesTargetChartChoiceActivity.class, "flag", 3),
                to(SalesTargetChartCustomerAnalyseChoiceActivity.class, "selectFlag", 3, "choiceData", ""),
                to(SalesTargetChartCustomerTypeAnalyseActivity.class, "flag", 10, "type", "4", "obj_id", "61", "obj_name", "New business", "choice_year", "2024"),
                to(SalesTargetChoiceActivity.class),
                to(SalesTargetInfoActivity.class, "year", "2024"),
                to(SalesTargetListActivity.class),
                to(SalesTargetWarningContractListActivity.class),
                to(SalesTargetWarningContractListActivity.class, "flag", 1),
                to(SalesTargetContractListActivity.class, "user_id", "1001", "startdate", "2024-01-01", "enddate", "2024-12-31", "flag", 0),
                to(SalesTargetContractOutPayListActivity.class, "user_id", "1001", "startdate", "2024-01-01", "enddate", "2024-12-31", "flag", 0, "choiceType", 1),
                to(SelectContractPayTypeActivity.class, "flag", 1),
                to(SelectContractPayTypeActivity.class, "flag", 2),
                to(SelectInvoiceListActivity.class, "cid", "5001"),
                to(SelectSexActivity.class),
        };
        openEach(screens);
    }
}
