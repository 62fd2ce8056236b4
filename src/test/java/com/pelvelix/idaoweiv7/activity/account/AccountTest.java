package com.pelvelix.idaoweiv7.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;

public class AccountTest extends AccountTestBase {

    /** The ledger as the module grid opens it, on the tab a tap picks. */
    private static Activity tab(int tab) {
        Activity home = open(AccountActivity.class);
        if (tab != 0) {
            tap(home.findViewById(tab));
        }
        return child(home);
    }

    /** A customer's incomes and outs, as the customer tab opens them for its first row. */
    private static AccountCustomerInfoActivity customerInfo() {
        Activity customers = tab(R.id.account_ll_customer);
        answered("findTotal");
        shadowOf((ListView) customers.findViewById(R.id.account_customer_listview)).performItemClick(1);
        return (AccountCustomerInfoActivity) next(customers);
    }

    @Test
    public void ledgerHomeListsAllRecordsAndOpensOne() {
        Activity detail = tab(0);
        assertTrue(detail instanceof AccountDetailActivity);
        BackendServer.Request sent = answered("find");
        assertEquals("0", sent.params.get("type"));
        assertEquals("1", sent.params.get("currentPage"));
        shows(detail, "Goods payment", "Refund");

        shadowOf((ListView) detail.findViewById(R.id.account_list_listview)).performItemClick(2);
        Activity info = next(detail);
        assertTrue(info instanceof AccountCustomerInfoDetailInfoActivity);
        assertEquals("602", answered("get").params.get("log_id"));
        assertTrue(texts(info).contains("Paid by bank transfer"));
    }

    @Test
    public void customerShowsItsIncomesOutsAndInvoices() {
        AccountCustomerInfoActivity info = customerInfo();
        assertEquals("5001", answered("getTotal").params.get("customer_id"));
        assertEquals("5001", answered("getPage").params.get("customerId"));
        answered("list");
        String shown = texts(info);
        assertTrue(shown.contains("Demo Trading Co."));
        assertTrue(shown.contains("2060.00"));

        tap(info.findViewById(R.id.account_customer_info_tv_income));
        assertTrue(texts(info).contains("+ 860.00"));
        tap(info.findViewById(R.id.account_customer_info_tv_out));
        assertTrue(texts(info).contains("- 300.00"));
        tap(info.findViewById(R.id.account_customer_info_tv_ticket));
        assertTrue(texts(info).contains("FP20240501"));
    }

    @Test
    public void incomeAddSendsTheRecordWithItsChoices() {
        AccountCustomerInfoActivity info = customerInfo();
        answered("getTotal");
        tap(ReflectionHelpers.getField(info, "popIncomeView"));
        AccountCustomerIncomeAddActivity add = (AccountCustomerIncomeAddActivity) asked(info);

        tap(add.findViewById(R.id.account_customer_income_add_ll_type));
        Activity types = asked(add);
        assertTrue(types instanceof SelectStatusActivity);
        answered("list");
        shadowOf((ListView) types.findViewById(R.id.select_status_listview)).performItemClick(0);
        back(add, types);

        tap(add.findViewById(R.id.account_customer_income_add_ll_belonger));
        Activity owners = asked(add);
        assertEquals("1", answered("queryOwners").params.get("type"));
        shadowOf(((AccountCustomerSelectBelongActivity) owners).getListView()).performItemClick(0);
        back(add, owners);

        ((EditText) add.findViewById(R.id.account_customer_income_add_et_money)).setText("1500");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("add");
        assertEquals("1", sent.params.get("type"));
        assertEquals("5001", sent.params.get("customer_id"));
        assertEquals("71", sent.params.get("item_id"));
        assertEquals("1500", sent.params.get("money"));
        assertEquals("1001", sent.params.get("owner_uids"));
        assertEquals(AppUtils.getToday() + " 00:00:00", sent.params.get("log_date"));
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void incomeAddWithoutAmountShowsTheMessageAndSendsNothing() {
        AccountCustomerInfoActivity info = customerInfo();
        answered("getTotal");
        tap(ReflectionHelpers.getField(info, "popIncomeView"));
        Activity add = asked(info);
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(add.getString(R.string.account_customer_income_add_money_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void detailChoiceRangeFiltersByTypeAndDates() {
        AccountDetailActivity detail = (AccountDetailActivity) open(AccountDetailActivity.class);
        answered("find");
        backend.clear();
        tap(detail.findViewById(R.id.detail_list_iv_choice));
        Activity choice = asked(detail);
        tap(choice.findViewById(R.id.account_detail_choice_tv_range));
        Activity range = next(choice);
        tap(range.findViewById(R.id.account_detail_ll_income));
        tap(range.findViewById(R.id.include_topbar_tv_right_button));
        assertTrue(choice.isFinishing());
        back(detail, choice);

        BackendServer.Request sent = answered("find");
        assertEquals("1", sent.params.get("type"));
        assertEquals(AppUtils.getYearMonth() + "-01", sent.params.get("start_date"));
        assertEquals(AppUtils.getToday(), sent.params.get("end_date"));
        assertEquals(detail.getString(R.string.account_specified_range) + "2 " + detail.getString(R.string.account_choice_unit),
                ((TextView) detail.findViewById(R.id.account_detail_tv_top)).getText().toString());
    }

    @Test
    public void ledgerOpenedWithADateRangeListsTheIncomesOfThatRange() {
        Activity home = open(to(AccountActivity.class, "flag", 1, "startDate", "2024-05-01", "endDate", "2024-05-31"));
        BackendServer.Request sent = answered("find");
        assertEquals("1", sent.params.get("type"));
        assertEquals("2024-05-01", sent.params.get("start_date"));
        assertEquals("2024-05-31", sent.params.get("end_date"));
        shows(child(home), "Goods payment", "Deposit");
    }

    @Test
    public void detailChoiceOfAnIncomeKindFiltersByIt() {
        AccountDetailActivity detail = (AccountDetailActivity) open(AccountDetailActivity.class);
        answered("find");
        backend.clear();
        tap(detail.findViewById(R.id.detail_list_iv_choice));
        Activity choice = asked(detail);
        tap(choice.findViewById(R.id.account_detail_choice_tv_input_type));
        Activity kinds = next(choice);
        answered("list");
        shadowOf((ListView) kinds.findViewById(R.id.select_status_listview)).performItemClick(1);
        back(detail, choice);

        BackendServer.Request sent = answered("find");
        assertEquals("1", sent.params.get("type"));
        assertEquals("72", sent.params.get("item_id_str"));
        assertEquals("Deposit", ((TextView) detail.findViewById(R.id.account_detail_tv_top)).getText().toString());
    }

    @Test
    public void analyseOpensTheBalanceReport() {
        Activity analyse = tab(R.id.account_ll_analyse);
        tap(analyse.findViewById(R.id.account_analyse_tv_balance));
        Activity report = next(analyse);
        BackendServer.Request sent = answered("queryAccountReport");
        assertEquals("1", sent.params.get("query_type"));
        assertEquals("1", sent.params.get("query_by_type"));
        assertTrue(texts(report).contains("Customer balances"));
        assertTrue(texts(report).contains("1760.00"));
    }

    @Test
    public void analyseOfIncomesAsksForTheShownDates() {
        Activity analyse = tab(R.id.account_ll_analyse);
        tap(analyse.findViewById(R.id.account_analyse_tv_inputed));
        Activity report = next(analyse);
        tap(report.findViewById(R.id.include_analyse_time_tv_analyse));
        BackendServer.Request sent = answered("queryAccountReport");
        assertEquals("2", sent.params.get("query_type"));
        assertEquals(AppUtils.getYear() + "-01-01", sent.params.get("start_date"));
        assertEquals(AppUtils.getToday(), sent.params.get("end_date"));
    }
}
