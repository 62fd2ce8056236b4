package com.pelvelix.idaoweiv7.activity.salesmanage;

import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;

import org.junit.Test;

public class SalesManageScreensTest extends SalesTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(SalesManageActivity.class),
                to(SalesManageTargetListActivity.class),
                to(SalesManageTargetChartActivity.class),
                to(SalesManageTargetChartActivity.class, "flag", 1, "choiceData", "2024-03", "choiceEndData", "2024-04"),
                to(SalesManageTargetChartActivity.class, "flag", 2),
                to(SalesManageTargetChartActivity.class, "flag", 3),
                to(SalesManageTargetChartActivity.class, "flag", 4),
                to(SalesManageTargetChartActivity.class, "flag", 6),
                to(SalesManageTargetChartActivity.class, "flag", 7),
                to(SalesManageTargetChartActivity.class, "flag", 8),
                to(SalesManageTargetChartActivity.class, "flag", 9, "username", "Li Ming", "userid", "1001", "month", "2024-03"),
                to(SalesManageTargetChartActivity.class, "flag", 10, "username", "Li Ming", "userid", "1001", "month", "2024-03"),
                to(SalesManageTargetChartFunnelChoiceActivity.class, "choiceFlag", 3, "choiceData", "", "choiceName", "All",
                        "choiceStartData", "2024-03", "choiceEndData", "2024-04"),
                to(SalesManageTargetChoiceActivity.class, "choiceFlag", 0, "choiceDate", "2024-03"),
                to(SalesManageTargetDoneChoiceActivity.class),
                to(SalesManageTargetInfoActivity.class, "choiceFlag", 0, "choiceDate", "2024-03", "choicePersonFlag", 3),
                to(SalesManageTargetInfoChoiceActivity.class),
                to(SalesManageTargetPayChoiceActivity.class),
                to(SalesManageTargetRankChoiceActivity.class),
                to(SalesManageTargetTrendsChoiceActivity.class),
                to(SalesManageTargetTrendsListActivity.class, "flag", 0, "choiceFlag", 0, "user_id", "-1", "group_id", "0",
                        "start_date", "2024-03-01", "end_date", "2024-03-31"),
                to(SalesManageTargetTrendsListActivity.class, "flag", 1, "choiceFlag", 0, "user_id", "-1", "group_id", "0",
                        "start_date", "2024-03-01", "end_date", "2024-03-31"),
                to(SalesManageTargetTrendsListActivity.class, "flag", 2, "choiceFlag", 0, "user_id", "-1", "group_id", "0",
                        "start_date", "2024-03-01", "end_date", "2024-03-31"),
                to(SalesTargetSetActivity.class),
                to(SalesTargetSetTypeChoiceActivity.class),
                to(SelectDepartActivity.class),
                to(SelectDepartActivity.class, "flag", 19));
    }
}
