package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class ApplyScreensTest extends ApplyTestBase {

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                intent(ApprovalActivity.class).putExtra("flag", 0), "Purchase request",
                intent(ApplyInfoYearActivity.class).putExtra("type", 1).putExtra("userid", "1001"), "Applyinfoyear title",
                intent(ApplyTableInfoActivity.class).putExtra("tid", "101").putExtra("log_id", "9001"), "Please attach the hotel invoice.",
                intent(ApprovedChoiceActivity.class).putExtra("flag", 0), "Choice title",
                intent(ApprovedTableListActivity.class).putExtra("tid", "101").putExtra("name", "Purchase").putExtra("flag", 1), "Approval list",
                intent(PayoutAddActivity.class).putExtra("flag", 2), "Sales",
                intent(PayoutSelectCostActivity.class), "Airport to client",
                intent(PayoutSelectReceiverAddActivity.class), "Payout select receiver add tv title",
                intent(ReviewActivity.class).putExtra("flag", 1).putExtra("bean", new ApplyOffInfoBean()), "Reply text",
                intent(SelectFileActivity.class).putExtra("flag", 2), "File add text");
    }
}
