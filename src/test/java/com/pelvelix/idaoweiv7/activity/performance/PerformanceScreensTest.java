package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.junit.Test;

public class PerformanceScreensTest extends AccountTestBase {

    @Test
    public void everyScreenOpens() {
        Intent[] screens = {
                to(PerformanceListActivity.class),
                to(PerformanceListChoiceActivity.class, "group_id", "0", "group_name", "All", "date", "2024-05", "qualified", 0, "type", 1),
                to(PerformanceInfoActivity.class, "data_id", "801"),
                to(PerformanceInfoMonthsActivity.class, "name", "Li Ming", "group", "Sales", "user_id", "1001"),
                to(PerformanceInfoMonthsActivity.class, "flag", 1, "name", "Li Ming", "user_id", "1001", "data_id", "801", "month", "2024-05", "behaviorScore", "18"),
                to(PerformanceInfoMonthsActivity.class, "flag", 2, "name", "Li Ming", "group", "Sales", "user_id", "1001", "date", "2024"),
                to(PerformanceInfoOtherIndicatorActivity.class, "data_id", "801", "other_id", "31", "name", "Customer visits", "date", "2024-05", "isLeader", 1),
                to(PerformanceInfoOtherIndicatorActivity.class, "flag", 1, "name", "Behaviour", "data_id", "801", "score", "18", "date", "2024-05-06"),
                to(PerformanceInfoReviewActivity.class, "data_id", "801", "user_id", "1001"),
        };
        openEach(screens);
    }
}
