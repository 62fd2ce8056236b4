package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;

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
        Intent[] screens = {
                to(SettingActivity.class),
                to(SettingActivity.class, "flag", 1),
                to(SelfInfoActivity.class),
                to(AboutActivity.class, "flag", 0),
                to(MotifyPasswordActivity.class),
                to(NotifySettingActivity.class),
                to(ShakeSettingActivity.class),
                to(MainViewSettingActivity.class),
                to(MainModelGroupSortActivity.class),
                to(MainModelGroupOrderSortActivity.class),
                to(AppViewActivity.class),
                to(AppCardActivity.class),
                to(AppCardActivity.class, "flag", 1),
                to(AppCardActivity.class, "flag", 2),
                to(DraftsListActivity.class),
                to(InvoiceListActivity.class),
                to(InvoiceAddActivity.class),
                to(InvoiceAddActivity.class, "flag", 1, "bean", invoice()),
                to(InvoiceAddActivity.class, "flag", 2, "cid", "3001"),
                to(InvoiceAddActivity.class, "flag", 4, "cid", "3001", "bean", invoice()),
                to(SalaryListActivity.class),
                to(SalaryInfoActivity.class, "log_id", "801", "salary_id", "61"),
                to(SalaryRemarkActivity.class, "log_id", "801"),
                to(LogUploadActivity.class),
                to(VideoUploadListActivity.class),
                to(HelpActivity.class),
                to(ForumActivity.class),
                to(FuctionIntroduceActivity.class),
                to(WebViewInfoActivity.class, "flag", 1),
                to(WebViewInfoActivity.class, "flag", 2),
                to(WebViewInfoActivity.class, "flag", 4, "url", "about:blank"),
                to(WebViewInfoActivity.class, "flag", 5),
        };
        openEach(screens);
    }
}
