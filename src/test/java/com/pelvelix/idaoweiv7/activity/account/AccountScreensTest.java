package com.pelvelix.idaoweiv7.activity.account;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;

public class AccountScreensTest extends AccountTestBase {

    static AccountCustomerInfoDetailInfoBean record() {
        AccountCustomerInfoDetailInfoBean bean = new AccountCustomerInfoDetailInfoBean();
        bean.log_id = "601";
        bean.item_id = "71";
        bean.itemName = "Goods payment";
        bean.money = "1200.00";
        bean.log_date = "2024-05-06";
        bean.customer_id = "5001";
        bean.pay_type = 2;
        bean.is_ticket = 1;
        bean.basicVo.customer_name = "Demo Trading Co.";
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                to(AccountAnalyseActivity.class), app().getString(R.string.analyse),
                to(AccountAnalyseResultActivity.class, "flag", 2, "type", 2), app().getString(R.string.account_analyse_result_all_inputed),
                to(AccountAnalyseResultActivity.class, "flag", 3, "type", 3), app().getString(R.string.account_analyse_result_out),
                to(AccountCustomerActivity.class), "Demo Trading Co.",
                to(AccountCustomerChoiceActivity.class), app().getString(R.string.choice_title),
                to(AccountCustomerIncomeAddActivity.class, "flag", 1, "customer_id", "5001", "customer_name", "Demo Trading Co."), app().getString(R.string.account_analyse_out),
                to(AccountCustomerIncomeAddActivity.class, "flag", 2, "bean", record(), "customer_id", "5001", "customer_name", "Demo Trading Co."), "Goods payment",
                to(AccountCustomerIncomeAddActivity.class, "flag", 3, "bean", record(), "customer_id", "5001", "customer_name", "Demo Trading Co."), "Goods payment",
                to(AccountCustomerInfoActivity.class, "flag", 1, "customer_id", "5001", "customer_name", "Demo Trading Co."), "Order OD2024050101",
                to(AccountCustomerInfoDetailInfoActivity.class, "log_id", "601", "flag", 0, "item_id", "71"), "Paid by bank transfer",
                to(AccountCustomerInfoSelectContractActivity.class, "flag", 2, "customer_id", "5001"), "Shelving supply 2024",
                to(AccountCustomerInfoSelectContractActivity.class, "flag", 3, "customer_id", "5001"), "Wang Fang",
                to(AccountCustomerSelectBelongActivity.class, "flag", 1, "customer_id", "5001"), "Wang Fang",
                to(AccountDetailActivity.class, "flag", 1, "type", 1, "startTime", "2024-05-01", "endTime", "2024-05-31"), "Demo Trading Co.");
    }
}
