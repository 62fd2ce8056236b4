package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.content.Intent;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;

public class ApplyScreensTest extends ApplyTestBase {

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                intent(ApprovalActivity.class).putExtra("flag", 0), "Purchase request",
                intent(ApplyInfoYearActivity.class).putExtra("type", 1).putExtra("userid", "1001"), app().getString(R.string.applyinfoyear_title),
                intent(ApplyTableInfoActivity.class).putExtra("tid", "101").putExtra("log_id", "9001"), "Please attach the hotel invoice.",
                intent(ApprovedChoiceActivity.class).putExtra("flag", 0), app().getString(R.string.choice_title),
                intent(ApprovedTableListActivity.class).putExtra("tid", "101").putExtra("name", "Purchase").putExtra("flag", 1), app().getString(R.string.approval_list),
                intent(PayoutAddActivity.class).putExtra("flag", 2), "Sales",
                intent(PayoutSelectCostActivity.class), "Airport to client",
                intent(PayoutSelectReceiverAddActivity.class), app().getString(R.string.payout_select_receiver_add_tv_title),
                intent(ReviewActivity.class).putExtra("flag", 1).putExtra("bean", new ApplyOffInfoBean()), app().getString(R.string.reply_text),
                intent(SelectFileActivity.class).putExtra("flag", 2), app().getString(R.string.file_add_text));
    }
}
