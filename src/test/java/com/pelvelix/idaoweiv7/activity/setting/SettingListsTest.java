package com.pelvelix.idaoweiv7.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.service.VideoUploadService;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.backend.BackendServer;

public class SettingListsTest extends AccountTestBase {

    @Before
    public void storage() {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
    }

    private static void write(String path, String content) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void draftsListShowsTheSavedDraftsAndReopensOne() throws IOException {
        write(FileUtils.getRecordFilePath("1001"), "20|Harbour Bakery|2024-06-03 09:30|customer_name=Harbour Bakery!!!!"
                + "3|Plan for June|2024-06-02 18:05|plan_content=Visit three bakeries!!!!");
        Activity self = open(to(SelfInfoActivity.class));
        tap(self.findViewById(R.id.selfinfo_tv_drafts));
        Activity drafts = next(self);
        shows(drafts, "Harbour Bakery", "06-03 09:30", "Plan for June");

        ListView rows = drafts.findViewById(android.R.id.list);
        rows.performItemClick(rowOf(drafts, "Harbour Bakery"), 0, 0);
        Intent customer = shadowOf(drafts).getNextStartedActivity();
        assertEquals(CustomerAddActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals(4, customer.getIntExtra("flag", 0));
        assertTrue(customer.getStringExtra("data").startsWith("20|Harbour Bakery|"));
        assertEquals("17", new PrefsStore(app(), "IDaoweiV7").getString("modelid"));
        // the opened draft leaves the box
        String left = new String(Files.readAllBytes(new File(FileUtils.getRecordFilePath("1001")).toPath()), StandardCharsets.UTF_8);
        assertEquals("3|Plan for June|2024-06-02 18:05|plan_content=Visit three bakeries!!!!", left);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void invoiceListShowsTheTitlesAndEditsAndDeletesThem() {
        Activity self = open(to(SelfInfoActivity.class));
        tap(self.findViewById(R.id.selfinfo_tv_invoice));
        Activity invoices = next(self);
        BackendServer.Request list = answered("list");
        assertEquals("1001", list.params.get("objId"));
        assertEquals("1", list.params.get("type"));
        shows(invoices, "Demo Trading Co.", "91310000MA1FL0001X", "City Bank");
        assertEquals(2, ((ListView) invoices.findViewById(android.R.id.list)).getAdapter().getCount());

        tap(rowOf(invoices, "Demo Trading Co.").findViewById(R.id.invoice_list_item_iv_motify));
        Intent edit = shadowOf(invoices).getNextStartedActivityForResult().intent;
        assertEquals(1, edit.getIntExtra("flag", 0));
        assertEquals("901", ((InvoiceListItemBean) edit.getSerializableExtra("bean")).basic_id);

        tap(rowOf(invoices, "Demo Trading Co.").findViewById(R.id.invoice_list_item_iv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm));
        assertEquals("901", answered("delete").params.get("basicId"));
        assertEquals(1, ((ListView) invoices.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void invoiceAddSendsTheTitleForTheUserAndReturns() {
        Activity invoices = open(to(InvoiceListActivity.class));
        answered("list");
        tap(invoices.findViewById(R.id.include_topbar_iv_plus));
        Activity add = asked(invoices);
        ((EditText) add.findViewById(R.id.invoice_add_et_title)).setText("Demo Trading Co. (North)");
        ((EditText) add.findViewById(R.id.invoice_add_et_number)).setText("91310000MA1FL0003Z");
        ((EditText) add.findViewById(R.id.invoice_add_et_bank)).setText("City Bank");
        ((EditText) add.findViewById(R.id.invoice_add_et_cardno)).setText("6222000033334444");
        ((EditText) add.findViewById(R.id.invoice_add_et_address)).setText("12 North Rd");
        ((EditText) add.findViewById(R.id.invoice_add_et_tele)).setText("021-55550300");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("add");
        assertEquals("1001", sent.params.get("objId"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("Demo Trading Co. (North)", sent.params.get("title"));
        assertEquals("6222000033334444", sent.params.get("card_no"));
        assertEquals(11, shadowOf(add).getResultCode());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ispost", false));
        backend.clear();
        back(invoices, add);
        answered("list");
    }

    @Test
    public void invoiceAddWithoutTitleShowsTheHint() {
        Activity add = open(to(InvoiceAddActivity.class));
        ((EditText) add.findViewById(R.id.invoice_add_et_number)).setText("91310000MA1FL0003Z");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(add.getString(R.string.invoice_add_title_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void invoiceEditUpdatesByItsIdAndACustomersInvoiceIsAddedForTheCustomer() {
        Activity edit = open(to(InvoiceAddActivity.class, "flag", 1, "bean", SettingScreensTest.invoice()));
        ((EditText) edit.findViewById(R.id.invoice_add_et_address)).setText("88 Century Ave");
        ((EditText) edit.findViewById(R.id.invoice_add_et_tele)).setText("021-55550100");
        tap(edit.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request update = answered("update");
        assertEquals("5501", update.params.get("basicId"));
        assertEquals("Demo Trading Co.", update.params.get("title"));

        Activity forCustomer = open(to(InvoiceAddActivity.class, "flag", 2, "cid", "3001", "bean", SettingScreensTest.invoice()));
        for (int field : new int[] {R.id.invoice_add_et_title, R.id.invoice_add_et_number, R.id.invoice_add_et_bank,
                R.id.invoice_add_et_cardno, R.id.invoice_add_et_address, R.id.invoice_add_et_tele}) {
            ((EditText) forCustomer.findViewById(field)).setText("Harbour Bakery");
        }
        tap(forCustomer.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request add = answered("add");
        assertEquals("3001", add.params.get("objId"));
        assertEquals("2", add.params.get("type"));
    }

    @Test
    public void salaryListShowsThePayslipsAndOpensOne() {
        Activity payslips = open(to(SalaryListActivity.class));
        BackendServer.Request list = answered("list");
        assertEquals("2", list.params.get("queryType"));
        assertEquals("1001", list.params.get("userId"));
        shows(payslips, "May 2024 payslip", "April 2024 payslip");

        ListView rows = payslips.findViewById(R.id.salary_list_listview);
        rows.performItemClick(rowOf(payslips, "May 2024 payslip"), 1, 1);
        Intent info = shadowOf(payslips).getNextStartedActivity();
        assertEquals(SalaryInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("801", info.getStringExtra("log_id"));
        assertEquals("61", info.getStringExtra("salary_id"));
    }

    @Test
    public void salaryInfoShowsTheItemsAndLeadsToTheRemarks() {
        Activity info = open(to(SalaryInfoActivity.class, "log_id", "801", "salary_id", "61"));
        BackendServer.Request get = answered("get");
        assertEquals("61", get.params.get("salaryId"));
        assertEquals("801", get.params.get("logId"));
        shows(info, "Base pay", "8000.00", "Net pay", "8370.00");

        tap(info.findViewById(R.id.include_topbar_tv_right_button));
        Intent remark = shadowOf(info).getNextStartedActivity();
        assertEquals(SalaryRemarkActivity.class.getName(), remark.getComponent().getClassName());
        assertEquals("801", remark.getStringExtra("log_id"));
    }

    @Test
    public void salaryRemarksAreListedAndAdded() {
        Activity remarks = open(to(SalaryRemarkActivity.class, "log_id", "801"));
        BackendServer.Request list = answered("list");
        assertEquals("29", list.params.get("type"));
        assertEquals("801", list.params.get("did"));
        shows(remarks, "The sales bonus includes the May project.");

        tap(remarks.findViewById(R.id.include_topbar_iv_plus));
        tap(remarks.findViewById(R.id.salary_remark_btn_post));
        assertEquals(remarks.getString(R.string.customer_feedback_content_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) remarks.findViewById(R.id.salary_remark_et_content)).setText("Please check the insurance line.");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        backend.clear();
        tap(remarks.findViewById(R.id.salary_remark_btn_post));
        BackendServer.Request add = answered("add");
        assertEquals("801", add.params.get("did"));
        assertEquals("29", add.params.get("type"));
        assertEquals("Please check the insurance line.", add.params.get("content"));
        answered("list");
        assertEquals(View.GONE, remarks.findViewById(R.id.salary_remark_rel_bottom).getVisibility());
    }

    @Test
    public void logUploadSendsTheWorkLogsOnce() throws IOException {
        write(FileUtils.getWorkLogPath("2024-06-02-workLog.txt"), "09:00:01\nlogin\n");
        write(FileUtils.getWorkLogPath("2024-06-03-workLog.txt"), "09:01:12\nclock in\n");
        Activity help = open(to(HelpActivity.class));
        tap(help.findViewById(R.id.help_tv_test));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity upload = next(help);
        assertTrue(upload instanceof LogUploadActivity);

        tap(upload.findViewById(R.id.logupload_tv_send));
        BackendServer.Request sent = answered("upclientlog");
        assertTrue(sent.params.toString(), sent.params.containsKey("filedocument0") && sent.params.containsKey("filedocument1"));
        assertEquals(0, new File(FileUtils.getWorkLogDir()).list().length);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(upload.findViewById(R.id.logupload_tv_send));
        assertEquals(upload.getString(R.string.noworklog), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logUploadKeepsTheOlderLogsItDidNotSend() throws IOException {
        for (int day = 1; day <= 8; day++) {
            write(FileUtils.getWorkLogPath("2024-06-0" + day + "-workLog.txt"), "09:00:01\nlogin\n");
        }
        Activity upload = open(to(LogUploadActivity.class));
        tap(upload.findViewById(R.id.logupload_tv_send));
        answered("upclientlog");
        assertFalse(new File(FileUtils.getWorkLogPath("2024-06-08-workLog.txt")).exists());
        assertTrue(new File(FileUtils.getWorkLogPath("2024-06-01-workLog.txt")).exists());
    }

    @Test
    public void videoUploadListShowsTheWaitingVideosAndTheirProgress() throws IOException {
        String video = FileUtils.getImageDir() + "visit-0603.mp4";
        write(video, "video");
        String record = "Harbour Bakery visit;;;;2024-06-03 10:15;;;;25;;;;4101;;;;3;;;;" + video + ";;;;mp4";
        write(FileUtils.getSdFilePath("1001"), record + "!!!!");
        Activity self = open(to(SelfInfoActivity.class));
        tap(self.findViewById(R.id.selfinfo_tv_video_upload));
        Activity uploads = next(self);
        shows(uploads, uploads.getString(R.string.from) + "\u201cHarbour Bakery visit\u201d", "0%");

        tap(uploads.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(VideoUploadService.class.getName(), shadowOf((Application) app()).getNextStartedService().getComponent().getClassName());
        app().sendBroadcast(new Intent("com.pelvelix.idaoweiv7.service.video.upload.update").putExtra("data", record).putExtra("progress", 40));
        shows(uploads, "40%");
        app().sendBroadcast(new Intent("com.pelvelix.idaoweiv7.service.video.upload.done").putExtra("data", record));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, uploads.findViewById(R.id.video_upload_list_ll_empty).getVisibility());
        assertEquals(View.GONE, uploads.findViewById(R.id.include_topbar_tv_right_button).getVisibility());
    }
}
