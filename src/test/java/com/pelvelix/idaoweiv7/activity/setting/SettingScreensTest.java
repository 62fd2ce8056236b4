package com.pelvelix.idaoweiv7.activity.setting;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.junit.Test;

public class SettingScreensTest extends AccountTestBase {

    static InvoiceListItemBean invoice() {
        InvoiceListItemBean bean = new InvoiceListItemBean();
        bean.basic_id = "5501";
        bean.title = "Demo Trading Co.";
        bean.number = "91310000MA1K3X2Y7Q";
        bean.bank = "Bank of Shanghai";
        bean.card_no = "6217 0000 1234 5678";
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                to(SettingActivity.class, "flag", 1), "Li Ming",
                to(InvoiceAddActivity.class, "flag", 4, "cid", "3001", "bean", invoice()), "Demo Trading Co.",
                to(WebViewInfoActivity.class, "flag", 1), app().getString(R.string.about_thanks_text));
    }
}
