package com.pelvelix.idaoweiv7.activity.note;

import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;

import org.junit.Test;

public class NoteScreensTest extends AccountTestBase {

    static CustomerNoteItemBean note() {
        CustomerNoteItemBean bean = new CustomerNoteItemBean();
        bean.record_id = "7101";
        bean.content = "Call the printer about the brochures";
        bean.username = "Li Ming";
        bean.record_time = "2024-03-14 16:30:00";
        return bean;
    }

    static CostListItemBean cost() {
        CostListItemBean bean = new CostListItemBean();
        bean.payout_id = "311";
        bean.type_name = "Taxi";
        bean.bill_date = "2024-05-06";
        bean.payout_sum_str = "86.50";
        return bean;
    }

    static CostInfoBean costInfo() {
        CostInfoBean bean = new CostInfoBean();
        bean.payout_id = "311";
        bean.type_name = "Taxi";
        bean.payout_type = "51";
        bean.bill_date = "2024-05-06";
        bean.payout_sum_str = "86.50";
        bean.bill_count = "2";
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        Intent[] screens = {
                to(NotesActivity.class),
                to(NoteActivity.class),
                to(NoteAddActivity.class),
                to(NoteAddActivity.class, "flag", 1, "bean", note()),
                to(NoteAddActivity.class, "flag", 2, "position", 0, "bean", note()),
                to(NoteInfoActivity.class, "position", 0, "bean", note()),
                to(CostListActivity.class),
                to(CostAddActivity.class, "flag", 0),
                to(CostAddActivity.class, "flag", 1, "bean", costInfo()),
                to(CostAddActivity.class, "flag", 3, "bill_date", "2024-05-06"),
                to(CostAddActivity.class, "flag", 4, "bean", costInfo(), "master_id", "9001"),
                to(CostChoiceActivity.class, "choiceFlag", -1),
                to(CostInfoActivity.class, "position", 0, "bean", cost()),
        };
        openEach(screens);
    }
}
