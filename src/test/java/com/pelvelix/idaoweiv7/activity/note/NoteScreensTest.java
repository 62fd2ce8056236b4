package com.pelvelix.idaoweiv7.activity.note;

import com.pelvelix.idaoweiv7.R;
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
        openEach(
                to(NoteAddActivity.class, "flag", 1, "bean", note()), "Call the printer about the brochures",
                to(NoteAddActivity.class, "flag", 2, "position", 0, "bean", note()), "Call the printer about the brochures",
                to(CostAddActivity.class, "flag", 1, "bean", costInfo()), "Taxi",
                to(CostAddActivity.class, "flag", 3, "bill_date", "2024-05-06"), app().getString(R.string.customer_newadd),
                to(CostAddActivity.class, "flag", 4, "bean", costInfo(), "master_id", "9001"), "Taxi");
    }
}
