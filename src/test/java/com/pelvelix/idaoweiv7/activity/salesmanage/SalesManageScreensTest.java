package com.pelvelix.idaoweiv7.activity.salesmanage;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;

import org.junit.Test;

public class SalesManageScreensTest extends SalesTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(SalesManageTargetListActivity.class), app().getString(R.string.all_person),
                to(SalesManageTargetChartActivity.class, "flag", 1, "choiceData", "2024-03", "choiceEndData", "2024-04"), app().getString(R.string.popview_salestarget_chart_funnel),
                to(SalesManageTargetChartActivity.class, "flag", 3), "February",
                to(SalesManageTargetChartActivity.class, "flag", 4), "Wang Fang",
                to(SalesManageTargetChartActivity.class, "flag", 6), app().getString(R.string.popview_salestarget_chart_customer),
                to(SalesManageTargetChartActivity.class, "flag", 7), app().getString(R.string.popview_salestarget_chart_customer_analyse),
                to(SalesManageTargetChartActivity.class, "flag", 8), app().getString(R.string.popview_salestarget_chart_trend),
                to(SalesManageTargetChartActivity.class, "flag", 9, "username", "Li Ming", "userid", "1001", "month", "2024-03"), app().getString(R.string.popview_salestarget_chart_transfer_analyse),
                to(SalesManageTargetChartActivity.class, "flag", 10, "username", "Li Ming", "userid", "1001", "month", "2024-03"), app().getString(R.string.popview_salestarget_chart_customer),
                to(SalesManageTargetChoiceActivity.class, "choiceFlag", 0, "choiceDate", "2024-03"), app().getString(R.string.choice_title),
                to(SalesManageTargetInfoActivity.class, "choiceFlag", 0, "choiceDate", "2024-03", "choicePersonFlag", 3), "Wang Fang",
                to(SalesManageTargetInfoChoiceActivity.class), app().getString(R.string.choice_title),
                to(SalesManageTargetTrendsChoiceActivity.class), app().getString(R.string.choice_title),
                to(SalesManageTargetTrendsListActivity.class, "flag", 1, "choiceFlag", 0, "user_id", "-1", "group_id", "0",
                        "start_date", "2024-03-01", "end_date", "2024-03-31"), "Cold storage upgrade",
                to(SalesManageTargetTrendsListActivity.class, "flag", 2, "choiceFlag", 0, "user_id", "-1", "group_id", "0",
                        "start_date", "2024-03-01", "end_date", "2024-03-31"), "Shelving supply 2024",
                to(SelectDepartActivity.class, "flag", 19), "Key accounts");
    }
}
