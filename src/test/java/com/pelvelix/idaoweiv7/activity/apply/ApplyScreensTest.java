package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;

public class ApplyScreensTest extends ApplyTestBase {

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void everyScreenOpens() {
        Intent[] screens = {
                intent(ApprovalActivity.class).putExtra("flag", 0),
                intent(ApprovalActivity.class).putExtra("flag", 1),
                intent(ApprovalActivity.class).putExtra("flag", 2),
                intent(ApprovalActivity.class).putExtra("flag", 3),
                intent(ApplyInfoYearActivity.class).putExtra("type", 1).putExtra("userid", "1001"),
                intent(ApplyOffAddActivity.class),
                intent(ApplyOffListActivity.class),
                intent(ApplyOffVacationBalanceActivity.class).putExtra("yearCount", "5").putExtra("dayOffCount", "2")
                        .putExtra("yearUnit", "1").putExtra("dayOffUnit", "1"),
                intent(ApplySelectGroupActivity.class),
                intent(ApplyTableInfoActivity.class).putExtra("tid", "101").putExtra("log_id", "9001"),
                intent(ApplyTableListActivity.class).putExtra("tid", "101").putExtra("name", "Purchase"),
                intent(ApplyTableReviewSelectPrcListActivity.class).putExtra("bean", new ApplyTableInfoBean())
                        .putExtra("apply_user_id", "1002").putExtra("list", new ArrayList<>()),
                intent(ApprovalAnalyseByCatorgyActivity.class).putExtra("id", "1").putExtra("time_before", "2024-01-01")
                        .putExtra("time_after", "2024-01-31"),
                intent(ApprovalAnalyseInfoActivity.class).putExtra("id", "1").putExtra("obj_type", "1")
                        .putExtra("time_before", "2024-01-01").putExtra("time_after", "2024-01-31"),
                intent(ApprovalFlowActivity.class).putExtra("flag", 1),
                intent(ApprovalPayoutCardInfoActivity.class).putExtra("startDate", "2024-01-01").putExtra("endDate", "2024-01-31"),
                intent(ApprovedChoiceActivity.class).putExtra("flag", 0),
                intent(ApprovedListActivity.class).putExtra("flag", 1),
                intent(ApprovedTableListActivity.class).putExtra("tid", "101").putExtra("name", "Purchase").putExtra("flag", 1),
                intent(CheckStatusActivity.class).putExtra("idlist", new ArrayList<String>()).putExtra("namelist", new ArrayList<String>()),
                intent(PayoutAddActivity.class).putExtra("flag", 2),
                intent(PayoutDetailListActivity.class).putExtra("select", new ArrayList<String>()),
                intent(PayoutHandleActivity.class).putExtra("user_id", "1001").putExtra("payout_id", "301"),
                intent(PayoutInfoActivity.class).putExtra("flag", 4).putExtra("payout_id", "301"),
                intent(PayoutListActivity.class),
                intent(PayoutSelectCostActivity.class),
                intent(PayoutSelectReceiverAddActivity.class),
                intent(PayoutSelectReceiverListActivity.class),
                intent(PrintWebViewActivity.class).putExtra("url", backend.url() + "print.html").putExtra("jobName", "review"),
                intent(ReissueClockAddActivity.class),
                intent(ReissueClockListActivity.class),
                intent(RequestAddActivity.class),
                intent(RequestListActivity.class),
                intent(ReviewActivity.class).putExtra("flag", 1).putExtra("bean", new ApplyOffInfoBean()),
                intent(ReviewSignatureActivity.class),
                intent(SelectCalendarActivity.class).putExtra("type", 1).putStringArrayListExtra("dateList", new ArrayList<String>())
                        .putStringArrayListExtra("dateShowList", new ArrayList<String>()),
                intent(SelectFileActivity.class).putExtra("flag", 2),
                intent(SelectManagerActivity.class).putExtra("flag", 1),
                intent(SelectStatusActivity.class).putExtra("flag", 0),
                intent(TravelAddActivity.class),
                intent(TravelListActivity.class),
                intent(WorkOvertimeAddActivity.class),
                intent(WorkOvertimeListActivity.class),
        };
        StringBuilder failed = new StringBuilder();
        for (Intent screen : screens) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
                openDrawn(type, screen);
                settle();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.append(screen.getComponent().getShortClassName()).append(": ").append(e).append('\n');
            }
        }
        if (failed.length() > 0) {
            throw new AssertionError(failed.toString());
        }
    }
}
