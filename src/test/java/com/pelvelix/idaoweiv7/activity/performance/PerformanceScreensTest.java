package com.pelvelix.idaoweiv7.activity.performance;

import static org.junit.Assert.assertEquals;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.junit.Test;

public class PerformanceScreensTest extends AccountTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(PerformanceInfoMonthsActivity.class, "flag", 1, "name", "Li Ming", "user_id", "1001", "data_id", "801", "month", "2024-05", "behaviorScore", "18"), "Daily report",
                to(PerformanceInfoMonthsActivity.class, "flag", 2, "name", "Li Ming", "group", "Sales", "user_id", "1001", "date", "2024"), app().getString(R.string.choice_title),
                to(PerformanceInfoOtherIndicatorActivity.class, "flag", 1, "name", "Behaviour", "data_id", "801", "score", "18", "date", "2024-05-06"), "Daily report");
    }

    @Test
    public void monthsBetweenCountsCalendarMonths() {
        assertEquals(1, AppUtils.getMonthsBetween("2020-02", "2020-03"));
    }
}
