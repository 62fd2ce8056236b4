package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;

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
        Intent[] screens = {
                to(AccountActivity.class),
                to(AccountActivity.class, "flag", 1, "startDate", "2024-05-01", "endDate", "2024-05-31"),
                to(AccountAnalyseActivity.class),
                to(AccountAnalyseResultActivity.class, "flag", 0, "type", 0),
                to(AccountAnalyseResultActivity.class, "flag", 1, "type", 1),
                to(AccountAnalyseResultActivity.class, "flag", 2, "type", 2),
                to(AccountAnalyseResultActivity.class, "flag", 3, "type", 3),
                to(AccountCustomerActivity.class),
                to(AccountCustomerChoiceActivity.class),
                to(AccountCustomerIncomeAddActivity.class, "flag", 0),
                to(AccountCustomerIncomeAddActivity.class, "flag", 1, "customer_id", "5001", "customer_name", "Demo Trading Co."),
                to(AccountCustomerIncomeAddActivity.class, "flag", 2, "bean", record(), "customer_id", "5001", "customer_name", "Demo Trading Co."),
                to(AccountCustomerIncomeAddActivity.class, "flag", 3, "bean", record(), "customer_id", "5001", "customer_name", "Demo Trading Co."),
                to(AccountCustomerInfoActivity.class, "customer_id", "5001", "customer_name", "Demo Trading Co."),
                to(AccountCustomerInfoActivity.class, "flag", 1, "customer_id", "5001", "customer_name", "Demo Trading Co."),
                to(AccountCustomerInfoDetailInfoActivity.class, "log_id", "601", "flag", 0, "item_id", "71"),
                to(AccountCustomerInfoDetailInfoActivity.class, "log_id", "602", "flag", 1, "item_id", "81"),
                to(AccountCustomerInfoSelectContractActivity.class, "flag", 2, "customer_id", "5001"),
                to(AccountCustomerInfoSelectContractActivity.class, "flag", 3, "customer_id", "5001"),
                to(AccountCustomerSelectBelongActivity.class, "flag", 0, "customer_id", "5001"),
                to(AccountCustomerSelectBelongActivity.class, "flag", 1, "customer_id", "5001"),
                to(AccountDetailActivity.class),
                to(AccountDetailActivity.class, "flag", 1, "type", 1, "startTime", "2024-05-01", "endTime", "2024-05-31"),
                to(AccountDetailChoiceActivity.class),
                to(AccountDetailChoiceRangeActivity.class),
        };
        openEach(screens);
    }
}
