package com.pelvelix.idaoweiv7.activity.customerclue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CustomerClueTest extends CustomerTestBase {

    @Test
    public void clueListShowsCluesAndSearchesByName() {
        Activity list = open(CustomerClueListActivity.class);
        assertEquals("1", answered("getseach").params.get("pageNo"));
        assertTrue(shown(list).contains("Eastern Grain Trading Co."));

        backend.clear();
        EditText search = list.findViewById(R.id.customer_clue_list_et_search);
        search.setText("Riverside");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Riverside", answered("getseach").params.get("name"));
    }

    @Test
    public void clueInfoShowsTheClueAndTurnsItIntoACustomer() {
        Activity list = open(CustomerClueListActivity.class);
        answered("getseach");
        shown(list);
        ListView rows = list.findViewById(R.id.customer_clue_list_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Activity info = next(list);
        assertTrue(info instanceof CustomerClueInfoActivity);
        assertEquals("9301", answered("get").params.get("clue_id"));
        String shows = shown(info);
        assertTrue(shows.contains("Sun Hao"));
        assertTrue(shows.contains("0571-88880001"));

        info.findViewById(R.id.include_topbar_tv_right_button).performClick();
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(CustomerAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(7, add.getIntExtra("flag", 0));
        assertEquals("Sun Hao", ((CustomerClueInfoBean) add.getSerializableExtra("bean")).leader);
    }

    @Test
    public void industryChoiceFiltersTheClueList() {
        Activity list = open(CustomerClueListActivity.class);
        answered("getseach");
        list.findViewById(R.id.include_topbar_iv_choice).performClick();
        Intent choiceRequest = shadowOf(list).getNextStartedActivity();
        Activity choice = open(CustomerClueListChoiceActivity.class, choiceRequest);

        choice.findViewById(R.id.customer_clue_list_choice_ll_industry).performClick();
        Intent industryRequest = shadowOf(choice).getNextStartedActivity();
        Activity industries = open(classOf(industryRequest), industryRequest);
        ((ListView) industries.findViewById(R.id.farmsales_select_status_listview)).performItemClick(null, 1, 1);
        shadowOf(choice).receiveResult(industryRequest, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        choice.findViewById(R.id.include_topbar_tv_right_button).performClick();

        backend.clear();
        shadowOf(list).receiveResult(choiceRequest, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("2", answered("getseach").params.get("industry"));
    }

    @Test
    public void confirmingWithoutAreaOrIndustryShowsTheMessageAndStays() {
        Activity choice = open(CustomerClueListChoiceActivity.class);
        choice.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(choice.getString(R.string.customer_clue_list_choice_tv_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(!choice.isFinishing());
        assertNull(shadowOf(choice).getResultIntent());
    }
}
