package com.pelvelix.idaoweiv7.activity.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

public class SalesContractTest extends SalesTestBase {

    private static Activity sales;

    /** The contract list as the sales screen shows it on its contract tab. */
    private static Activity contractList() {
        sales = open(to(SalesActivity.class, "flag", 3));
        answered("contract.do", "list");
        return child(sales);
    }

    /** The contract info screen opened by tapping the first contract of the list. */
    private static Activity contractInfo() {
        Activity list = contractList();
        ListView rows = list.findViewById(R.id.sales_clue_listview);
        rows.performItemClick(rows, 1, 1);
        Activity info = next(list);
        answered("contract.do", "info");
        answered("payment.do", "list");
        answered("apply.do", "list");
        return info;
    }

    /** The row a list of the screen shows at a position (made by the list's adapter, as the list does when it scrolls there). */
    private static View row(Activity screen, int listId, int position) {
        ListView rows = screen.findViewById(listId);
        return rows.getAdapter().getView(position, null, rows);
    }

    /** All texts of a list's rows. */
    private static String rowTexts(Activity screen, int listId) {
        StringBuilder out = new StringBuilder();
        ListView rows = screen.findViewById(listId);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            collectTexts(row(screen, listId, i), out);
        }
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listShowsTheUsersContracts() {
        Activity list = contractList();

        assertTrue(list instanceof SalesContractListActivity);
        assertEquals("1001", last("contract.do", "list").params.get("userid"));
        String shown = texts(sales);
        assertTrue(shown, shown.contains("Shelving supply 2024") && shown.contains("Harbor Foods Ltd."));
    }

    @Test
    public void infoLoadsTheTappedContract() {
        Activity info = contractInfo();

        assertTrue(info instanceof SalesContractInfoActivity);
        assertEquals("401", last("contract.do", "info").params.get("oid"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("Supply contract") && shown.contains("Wang Fang") && shown.contains("In progress"));
    }

    @Test
    public void payRecordsShowPlansAndPayments() {
        Activity info = contractInfo();

        assertEquals("401", last("payment.do", "list").params.get("cid"));
        String shown = rowTexts(info, R.id.sales_contract_info_payrecord_fragment_listview);
        assertTrue(shown, shown.contains("Balance on delivery") && shown.contains("Bank transfer received") && shown.contains("28000"));
    }

    @Test
    public void writeOffRegistersThePaymentOfAnOpenPlan() {
        Activity info = contractInfo();
        answered("contract.do", "isPaymentUser");
        info.findViewById(R.id.sales_contract_info_tv_payrecord).performClick();
        waitUntil(() -> true);
        row(info, R.id.sales_contract_info_payrecord_fragment_listview, 1).findViewById(R.id.sales_contract_payrecord_list_item_tv_writepay).performClick();
        Activity write = next(info);
        assertTrue(write instanceof SalesContractPayWriteActivity);

        write.findViewById(R.id.sales_contract_paywrite_ll_date).performClick();
        confirmDialog();
        ((EditText) write.findViewById(R.id.sales_contract_paywrite_et_sum)).setText("28000");
        write.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("payment.do", "generateReal");
        assertEquals("401", sent.params.get("cid"));
        assertEquals("2", sent.params.get("number"));
        assertEquals("28000", sent.params.get("paymentSum"));
    }

    @Test
    public void payPlanAddsTheNextFreePeriod() {
        Activity info = contractInfo();
        info.findViewById(R.id.sales_contract_info_tv_payrecord).performClick();
        waitUntil(() -> true);
        info.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity plan = next(info);
        assertTrue(plan instanceof SalesContractPayPlanAddActivity);

        plan.findViewById(R.id.sales_contract_pay_plan_add_ll_date).performClick();
        confirmDialog();
        plan.findViewById(R.id.sales_contract_pay_plan_add_ll_number).performClick();
        confirmDialog();
        ((EditText) plan.findViewById(R.id.sales_contract_pay_plan_add_et_pay)).setText("5000");
        plan.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("payment.do", "generatePlan");
        assertEquals("401", sent.params.get("cid"));
        assertEquals("3", sent.params.get("number"));
        assertEquals("5000", sent.params.get("thisSum"));
    }

    @Test
    public void payPlanWithoutADateShowsTheNotice() {
        Activity plan = open(to(SalesContractPayPlanAddActivity.class, "cid", "401"));
        ((EditText) plan.findViewById(R.id.sales_contract_pay_plan_add_et_pay)).setText("5000");
        plan.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(plan.getString(R.string.sales_contract_pay_plan_add_tv_date_notice), ShadowToast.getTextOfLatestToast());
        assertNull(last("payment.do", "generatePlan"));
    }

    @Test
    public void billingApplicationIsSentForTheContract() {
        Activity info = contractInfo();
        info.findViewById(R.id.sales_contract_info_tv_billing).performClick();
        waitUntil(() -> true);
        info.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity billing = next(info);
        assertTrue(billing instanceof SalesContractBillingAddActivity);

        billing.findViewById(R.id.sales_contract_billing_add_ll_invoicetype).performClick();
        confirmDialog();
        billing.findViewById(R.id.sales_contract_billing_add_ll_contenttype).performClick();
        picked(billing, new Intent().putExtra("cs_id", "41").putExtra("cs_name", "Racking goods"));
        billing.findViewById(R.id.sales_contract_billing_add_ll_businesstype).performClick();
        picked(billing, new Intent().putExtra("cs_id", "42").putExtra("cs_name", "Product sale"));
        billing.findViewById(R.id.sales_contract_billing_add_ll_basicid).performClick();
        Activity invoices = next(billing);
        answered("basic.do", "list");
        ListView rows = invoices.findViewById(android.R.id.list);
        rows.performItemClick(rows, 0, 0);
        shadowOf(billing).receiveResult(shadowOf(billing).getNextStartedActivityForResult().intent, shadowOf(invoices).getResultCode(), shadowOf(invoices).getResultIntent());
        ((EditText) billing.findViewById(R.id.sales_contract_billing_add_et_money)).setText("28000");
        billing.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("apply.do", "add");
        assertEquals("401", sent.params.get("objId"));
        assertEquals("1", sent.params.get("invoiceType"));
        assertEquals("41", sent.params.get("invoiceItem"));
        assertEquals("901", sent.params.get("invoiceBasicId"));
        assertEquals("28000", sent.params.get("money"));
    }

    @Test
    public void invoiceIsWrittenFromTheApplication() {
        Activity info = contractInfo();
        info.findViewById(R.id.sales_contract_info_tv_billing).performClick();
        waitUntil(() -> true);
        row(info, R.id.sales_contract_info_billing_fragment_listview, 0).findViewById(R.id.sales_contract_billing_list_item_write_billing).performClick();
        Activity out = next(info);
        assertTrue(out instanceof SalesContractBillingOutAddActivity);

        ((EditText) out.findViewById(R.id.sales_contract_billing_out_add_et_invoice_no)).setText("No.00451");
        out.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("out.do", "add");
        assertEquals("801", sent.params.get("applyId"));
        assertEquals("401", sent.params.get("objId"));
        assertEquals("20000.00", sent.params.get("money"));
    }

    @Test
    public void addSendsTheNewContract() {
        Activity list = contractList();
        list.findViewById(R.id.sales_clue_iv_add).performClick();
        Activity add = next(list);
        assertTrue(add instanceof SalesContractAddActivity);

        ((EditText) add.findViewById(R.id.sales_contract_add_et_title)).setText("Dock doors 2024");
        ((EditText) add.findViewById(R.id.sales_contract_add_et_sum)).setText("18000");
        ((EditText) add.findViewById(R.id.sales_contract_add_et_real_sum)).setText("17500");
        add.findViewById(R.id.sales_contract_add_ll_customer).performClick();
        picked(add, new Intent().putExtra("customerID", "5001").putExtra("customerName", "Demo Trading Co."));
        for (int row : new int[] {R.id.sales_contract_add_ll_signdate, R.id.sales_contract_add_ll_startdate, R.id.sales_contract_add_ll_enddate}) {
            add.findViewById(row).performClick();
            confirmDialog();
        }
        add.findViewById(R.id.sales_contract_add_ll_handleperson).performClick();
        Map<String, List<Object>> people = new HashMap<>();
        people.put("10", Collections.singletonList((Object) new SelectPersonChildItemBean("Wang Fang", "1002", "")));
        SerializableMap map = new SerializableMap();
        map.setListMap(people);
        SerializableMap lineMap = new SerializableMap();
        lineMap.setListMap(new HashMap<String, List<Object>>());
        Bundle chosen = new Bundle();
        chosen.putSerializable("map", map);
        chosen.putSerializable("lineMap", lineMap);
        picked(add, new Intent().putExtras(chosen));
        add.findViewById(R.id.sales_contract_add_ll_signperson).performClick();
        picked(add, new Intent().putExtra("userid", "1001").putExtra("username", "Li Ming"));
        add.findViewById(R.id.sales_contract_add_ll_paytype).performClick();
        picked(add, new Intent().putExtra("type", "2").putExtra("name", "Instalments"));
        add.findViewById(R.id.sales_contract_add_ll_type).performClick();
        picked(add, new Intent().putExtra("cs_id", "31").putExtra("cs_name", "Supply contract"));
        answered("fieldSetting.do", "list");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("contract.do", "generate");
        assertEquals("Dock doors 2024", sent.params.get("title"));
        assertEquals("5001", sent.params.get("customerid"));
        assertEquals("1002", sent.params.get("handleUid"));
        assertEquals("1001", sent.params.get("signUid"));
        assertEquals("31", sent.params.get("contractType"));
    }

    @Test
    public void billingAndInfoTabsKeepTheContractWhenThePhoneTurns() {
        Activity info = contractInfo();
        backend.clear();
        // the system rebuilds the screen and its pages
        info.recreate();
        assertEquals("401", answered("apply.do", "list").params.get("objId"));
        assertEquals("401", answered("contract.do", "info").params.get("oid"));
    }

    @Test
    public void leavingAStartedContractKeepsItAsADraft() {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        Activity add = open(to(SalesContractAddActivity.class));
        ((EditText) add.findViewById(R.id.sales_contract_add_et_title)).setText("Dock doors 2024");
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm).performClick();

        assertTrue(add.isFinishing());
        String drafts = FileUtils.readRecordFile(add, "1001");
        assertTrue(drafts, drafts != null && drafts.contains("title=Dock doors 2024"));
    }
}
