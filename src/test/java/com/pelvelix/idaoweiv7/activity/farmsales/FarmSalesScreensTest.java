package com.pelvelix.idaoweiv7.activity.farmsales;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketTestBase;

import org.junit.Before;
import org.junit.Test;

public class FarmSalesScreensTest extends MarketTestBase {

    @Before
    public void farmSalesModule() {
        session("47");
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
        openEach(
                to(FarmSalesAnalyseActivity.class), "Feed brand",
                to(FarmSalesAnalyseResultActivity.class, "flag", 1), app().getString(R.string.customermanage_analyse_depart_text),
                to(FarmSalesAnalyseResultActivity.class, "flag", 6), app().getString(R.string.farmsales_analyse_by_develop_cycle),
                to(FarmSalesAnalyseResultActivity.class, "flag", 8, "userid", "1001", "username", "Li Ming"), "Li Ming",
                to(FarmSalesAnalyseResultActivity.class, "flag", 9, "item_id", "1", "field_id", "701", "value", "Pigs", "title", "Breed: Pigs"), "Pigs",
                to(FarmSalesAnalyseResultActivity.class, "flag", 10, "item_id", "1", "field_id", "701", "value", "Pigs", "title", "Breed: Pigs"), "Pigs",
                to(FarmSalesAnalyseResultFarmSalesListActivity.class, "flag", 0, "value", "1001"), "Green Valley Poultry",
                to(FarmSalesChoiceActivity.class), "Standard",
                to(FarmSalesDesignAddActivity.class, "flag", 1, "bean", design()), "Sunrise Farm",
                to(FarmSalesFollowCompProductAddActivity.class, "flag", 0, "change", 1, "develop_id", "3101", "analyseBean", analyse), app().getString(R.string.farmsales_follow_sale_analyse),
                to(FarmSalesFollowControlAddActivity.class, "develop_id", "3101", "change", 1, "controlBean", control), "Trial of two tons agreed",
                to(FarmSalesFollowControlAddActivity.class, "develop_id", "3101", "change", 1, "flag", 1, "processInfoBean", process), app().getString(R.string.farmsales_follow_process_control),
                to(FarmSalesFollowControlAddResultActivity.class, "flag", 1, "process_id", "3301"), app().getString(R.string.farmsales_follow_add_control_add_result),
                to(FarmSalesFollowServiceAddActivity.class, "develop_id", "3101", "flag", 0), app().getString(R.string.farmsales_follow_service),
                to(FarmSalesFollowServiceAddActivity.class, "develop_id", "3101", "flag", 2, "bean", service), app().getString(R.string.farmsales_follow_service),
                to(FarmSalesInfoBasicInfoActivity.class, "flag", 1, "isOwner", 1, "develop_id", "3101", "develop_type", "1"), app().getString(R.string.farmsales_info_tv_cooperation_title),
                to(FarmSalesInfoBasicInfoActivity.class, "flag", 2, "isOwner", 1, "develop_id", "3101", "develop_type", "1"), app().getString(R.string.farmsales_info_tv_mouth_will_title),
                to(FarmSalesInfoDefinedAddActivity.class, "type", 0, "develop_id", "3101", "develop_type", "1", "flag", 3, "item_id", "1"), app().getString(R.string.customer_create),
                to(FarmSalesInfoOperateInfoActivity.class, "flag", 4, "isOwner", 1, "develop_id", "3101", "develop_type", "1"), app().getString(R.string.farmsales_info_tv_photos_title));
    }
}
