package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;

public class SalesScreensTest extends SalesTestBase {

    static SalesChanceItemBean chance() {
        SalesChanceItemBean bean = new SalesChanceItemBean();
        bean.chance_id = "301";
        bean.title = "Warehouse shelving";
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
        openEach(
                to(SalesAnalyseActivity.class, "flag", 1, "ismanager", 0), app().getString(R.string.marketchance_add_stage_text),
                to(SalesChanceChoiceActivity.class, "flag", 0), app().getString(R.string.sales_chance_choice_title),
                to(SalesChanceInfoActivity.class, "bean", chance(), "position", 0, "flag", 1), "Called, sent the product catalogue",
                to(SalesChanceListActivity.class), "Cold storage upgrade",
                to(SalesClueChoiceActivity.class, "flag", 0), app().getString(R.string.sales_clue_choice_title),
                to(SalesClueListActivity.class, "flag", 2, "userid", "1001", "username", "Li Ming"), "Riverside Logistics",
                to(SalesClueListActivity.class), "Riverside Logistics",
                to(SalesContractBillingOutAddActivity.class, "flag", 2, "cid", "5001"), app().getString(R.string.sales_contract_billing_out_add_title),
                to(SalesContractChoiceActivity.class, "flag", 0), app().getString(R.string.sales_contract_choice_title),
                to(SalesContractListActivity.class, "flag", 3, "customerid", "5001", "customername", "Demo Trading Co."), "Shelving supply 2024",
                to(SalesContractInfoActivity.class, "bean", contract(), "position", 0, "flag", 2), "Shelving supply 2024",
                to(SalesContractListActivity.class), "Shelving supply 2024",
                to(SalesContractPayWriteActivity.class, "bean", payment(), "flag", 1), app().getString(R.string.sales_contract_payrecord_writepay),
                to(SalesProgressActivity.class, "flag", 1, "userId", "1001", "userName", "Li Ming"), app().getString(R.string.sales_progress_clue_title),
                to(SalesProgressChoiceActivity.class, "month", "2024-03", "groupId", "0", "groupName", "All", "flag", 0), app().getString(R.string.choice_title),
                to(SalesTargetChanceListActivity.class, "user_id", "1001", "startdate", "2024-01-01", "enddate", "2024-12-31", "flag", 0), "Cold storage upgrade",
                to(SalesTargetChartChoiceActivity.class, "flag", 0, "choiceData", "2024-03", "choiceEndData", "2024-04"), app().getString(R.string.choice_title),
                to(SalesTargetChartChoiceActivity.class, "flag", 3), app().getString(R.string.choice_title),
                to(SalesTargetChartCustomerAnalyseChoiceActivity.class, "selectFlag", 3, "choiceData", ""), app().getString(R.string.choice_title),
                to(SalesTargetChoiceActivity.class), app().getString(R.string.choice_title),
                to(SalesTargetListActivity.class), app().getString(R.string.sales_tergat),
                to(SelectContractPayTypeActivity.class, "flag", 1), app().getString(R.string.sales_contract_select_status_title),
                to(SelectContractPayTypeActivity.class, "flag", 2), app().getString(R.string.sales_contract_select_paytype_title),
                to(SelectSexActivity.class), app().getString(R.string.select_sex_title));
    }
}
