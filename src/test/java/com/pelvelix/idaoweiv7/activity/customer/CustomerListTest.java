package com.pelvelix.idaoweiv7.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;

import org.junit.Test;

import stubs.backend.BackendServer;

public class CustomerListTest extends CustomerTestBase {

    @Test
    public void listLoadsNearbyCustomersThenSearchesByName() {
        Activity list = page(open(CustomerActivity.class));
        BackendServer.Request first = answered("find");
        assertEquals("31.2304", first.params.get("lat"));
        assertEquals("1", first.params.get("currentPage"));
        assertTrue(shown(list).contains("Sunrise Foods Co."));

        backend.clear();
        EditText search = list.findViewById(R.id.customer_list_et_search);
        search.setText("Sunrise");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Sunrise", answered("find").params.get("customer_name"));
    }

    @Test
    public void statusFilterReloadsTheListWithTheChosenStatus() {
        Activity list = page(open(CustomerActivity.class));
        answered("find");
        list.findViewById(R.id.customer_list_iv_choice).performClick();
        Intent choiceIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(1, choiceIntent.getIntExtra("flag", -1));
        Activity choice = open(CustomerChoiceActivity.class, choiceIntent);

        choice.findViewById(R.id.customerchoice_tv_status).performClick();
        Activity status = next(choice);
        assertTrue(status instanceof SelectStatusActivity);
        answered("list");
        ListView items = status.findViewById(R.id.select_status_listview);
        items.performItemClick(null, 1, 0);
        assertEquals(11, shadowOf(choice).getResultCode());

        backend.clear();
        shadowOf(list).receiveResult(choiceIntent, 11, shadowOf(choice).getResultIntent());
        assertEquals("12", answered("find").params.get("csStatusids"));
    }

    @Test
    public void staffCustomerListStaysWithoutAMapAfterAFilter() {
        Activity list = open(CustomerListActivity.class, new Intent(app(), CustomerListActivity.class)
                .putExtra("flag", 2).putExtra("user_id", "1002").putExtra("username", "Wang Fang"));
        answered("find");
        list.findViewById(R.id.customer_list_iv_choice).performClick();
        Intent choiceIntent = shadowOf(list).getNextStartedActivity();
        Activity choice = open(CustomerChoiceActivity.class, choiceIntent);
        choice.findViewById(R.id.customerchoice_tv_status).performClick();
        Activity status = next(choice);
        answered("list");
        ((ListView) status.findViewById(R.id.select_status_listview)).performItemClick(null, 1, 0);

        backend.clear();
        shadowOf(list).receiveResult(choiceIntent, 11, shadowOf(choice).getResultIntent());
        assertEquals("1002", answered("find").params.get("user_id"));
        list.findViewById(R.id.customer_list_ll_title).performClick();
        settle();
        assertEquals(View.GONE, list.findViewById(R.id.customer_list_tv_title_hint).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.customer_list_main_ll).getVisibility());
    }
}
