package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.market.MarketTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

public class FarmSalesScreensTest extends MarketTestBase {

    @Before
    public void farmSalesModule() {
        session("47");
    }

    static FarmSalesListItemBean record() {
        FarmSalesListItemBean bean = new FarmSalesListItemBean();
        bean.develop_id = "3101";
        bean.develop_type = 1;
        bean.develop_type_name = "Pig farm";
        bean.stage = 2;
        bean.stage_name = "Trial";
        bean.customer_tmp.customer_id = "5001";
        bean.customer_tmp.customer_name = "Sunrise Farm";
        return bean;
    }

    static FarmSalesDesignInfoBean design() {
        FarmSalesDesignInfoBean bean = new FarmSalesDesignInfoBean();
        bean.develop_id = "3101";
        bean.develop_type = "1";
        bean.develop_type_name = "Pig farm";
        bean.stage = 2;
        bean.stage_name = "Trial";
        bean.start_date = "2024-03-01";
        bean.end_date = "2024-06-30";
        bean.customer_tmp.customer_id = "5001";
        bean.customer_tmp.customer_name = "Sunrise Farm";
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        FarmSalesControlItemBean control = new FarmSalesControlItemBean();
        control.process_id = "3301";
        control.stage = 1;
        control.plan = "Visit the farm manager";
        FarmSalesControlProcessInfoBean process = new FarmSalesControlProcessInfoBean();
        process.process_id = "3301";
        process.stage = 1;
        process.plan = "Visit the farm manager";
        FarmSalesControlResultBean result = new FarmSalesControlResultBean("3401", "2024-03-12", "Sunrise Farm", "Li Ming", "Zhao Gang", "Feed trial agreed", "2024-03-12 16:00");
        FarmSalesSalesAnalyseBean analyse = new FarmSalesSalesAnalyseBean();
        analyse.analyse_id = "3201";
        analyse.title = "Feed X against our premix";
        FarmSalesFollowServiceBean service = new FarmSalesFollowServiceBean();
        service.service_id = "3501";
        service.first_sign = "2024-03-01";
        service.first_send = "2024-03-05";
        service.maintain_value = "12000";
        service.added_value = "3000";
        ArrayList<String> fieldIds = new ArrayList<>();
        Intent[] screens = {
                to(FarmSalesActivity.class),
                to(FarmSalesAnalyseActivity.class),
                to(FarmSalesAnalyseResultActivity.class, "flag", 0),
                to(FarmSalesAnalyseResultActivity.class, "flag", 1),
                to(FarmSalesAnalyseResultActivity.class, "flag", 6),
                to(FarmSalesAnalyseResultActivity.class, "flag", 8, "userid", "1001", "username", "Li Ming"),
                to(FarmSalesAnalyseResultActivity.class, "flag", 9, "item_id", "1", "field_id", "701", "value", "Pigs", "title", "Breed: Pigs"),
                to(FarmSalesAnalyseResultActivity.class, "flag", 10, "item_id", "1", "field_id", "701", "value", "Pigs", "title", "Breed: Pigs"),
                to(FarmSalesAnalyseResultFarmSalesListActivity.class, "flag", 0, "value", "1001"),
                to(FarmSalesChoiceActivity.class),
                to(FarmSalesDecisionMakerActivity.class, "develop_id", "3101", "customer_id", "5001", "isOwner", 1),
                to(FarmSalesDecisionMakerAddActivity.class, "develop_id", "3101", "customer_id", "5001"),
                to(FarmSalesDecisionMakerSelectActivity.class, "flag", 0),
                to(FarmSalesDecisionMakerSelectActivity.class, "flag", 38),
                to(FarmSalesDesignAddActivity.class, "flag", 0),
                to(FarmSalesDesignAddActivity.class, "flag", 1, "bean", design()),
                to(FarmSalesFollowCompProductActivity.class, "flag", 0, "develop_id", "3101", "isOwner", 1),
                to(FarmSalesFollowCompProductActivity.class, "flag", 1, "develop_id", "3101", "isOwner", 1),
                to(FarmSalesFollowCompProductAddActivity.class, "change", 0, "develop_id", "3101"),
                to(FarmSalesFollowCompProductAddActivity.class, "flag", 0, "change", 1, "develop_id", "3101", "analyseBean", analyse),
                to(FarmSalesFollowControlAddActivity.class, "develop_id", "3101", "change", 0, "flag", 0),
                to(FarmSalesFollowControlAddActivity.class, "develop_id", "3101", "change", 1, "controlBean", control),
                to(FarmSalesFollowControlAddActivity.class, "develop_id", "3101", "change", 1, "flag", 1, "processInfoBean", process),
                to(FarmSalesFollowControlAddResultActivity.class, "change", 0, "result_change", 0, "flag", 0),
                to(FarmSalesFollowControlAddResultActivity.class, "change", 1, "result_change", 1, "flag", 0, "process_id", "3301", "resultBean", result),
                to(FarmSalesFollowControlAddResultActivity.class, "flag", 1, "process_id", "3301"),
                to(FarmSalesFollowControlInfoActivity.class, "process_id", "3301", "isOwner", 1, "develop_id", "3101"),
                to(FarmSalesFollowDesignStageActivity.class, "develop_id", "3101", "isOwner", 1),
                to(FarmSalesFollowReviewProcessActivity.class, "develop_id", "3101", "develop_type", "1", "isReviewer", 1),
                to(FarmSalesFollowServiceActivity.class, "develop_id", "3101", "isOwner", 1),
                to(FarmSalesFollowServiceAddActivity.class, "develop_id", "3101", "flag", 0),
                to(FarmSalesFollowServiceAddActivity.class, "develop_id", "3101", "flag", 2, "bean", service),
                to(FarmSalesInfoBasicInfoActivity.class, "isOwner", 1, "develop_id", "3101", "develop_type", "1"),
                to(FarmSalesInfoBasicInfoActivity.class, "flag", 1, "isOwner", 1, "develop_id", "3101", "develop_type", "1"),
                to(FarmSalesInfoBasicInfoActivity.class, "flag", 2, "isOwner", 1, "develop_id", "3101", "develop_type", "1"),
                to(FarmSalesInfoDefinedAddActivity.class, "type", 0, "develop_id", "3101", "develop_type", "1", "flag", 0),
                to(FarmSalesInfoDefinedAddActivity.class, "type", 0, "develop_id", "3101", "develop_type", "1", "flag", 3, "item_id", "1"),
                to(FarmSalesInfoOperateInfoActivity.class, "isOwner", 1, "develop_id", "3101", "develop_type", "1"),
                to(FarmSalesInfoOperateInfoActivity.class, "flag", 1, "isOwner", 1, "develop_id", "3101", "develop_type", "1"),
                to(FarmSalesInfoOperateInfoActivity.class, "flag", 4, "isOwner", 1, "develop_id", "3101", "develop_type", "1"),
                to(FarmSalesInfoSelectTypeActivity.class, "flag", 0, "develop_id", "3101", "list", fieldIds),
                to(FarmSalesListActivity.class),
                to(FarmSalesListInfoActivity.class, "position", 0, "bean", record()),
        };
        openEach(screens);
    }
}
