package com.pelvelix.idaoweiv7.activity.valuematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

public class ValueMatrixTest extends SalesTestBase {

    /** The value matrix as the sales progress screen opens it from a colleague's good, on the relation matrix. */
    private static Activity matrix() {
        Activity matrix = openDrawn(ValueMatrixActivity.class, to(ValueMatrixActivity.class, "username", "Li Ming", "userid", "1001", "endDate", "2024-03",
                "goodId", "5001", "goodName", "Green tea", "flag", 1));
        answered("quotaslog.do", "matrix");
        return matrix;
    }

    @Test
    public void relationMatrixIsLoadedForTheColleaguesGood() {
        Activity matrix = matrix();

        BackendServer.Request sent = last("quotaslog.do", "matrix");
        assertEquals("1", sent.params.get("type"));
        assertEquals("5001", sent.params.get("obj_id"));
        assertEquals("2024-03", sent.params.get("query_date"));
        assertEquals("1001", sent.params.get("query_who"));
        String shown = texts(matrix);
        assertTrue(shown, shown.contains("2024-03：Green tea - Li Ming") && shown.contains("2"));
    }

    @Test
    public void mainScreenEntryShowsEveryonesMatrixForTheFirstQuotaGood() {
        Activity matrix = openDrawn(ValueMatrixActivity.class, to(ValueMatrixActivity.class));

        assertEquals("1", answered("commodity.do", "list").params.get("is_quota"));
        BackendServer.Request sent = answered("quotaslog.do", "matrix");
        assertEquals("5001", sent.params.get("obj_id"));
        assertNull(sent.params.get("query_who"));
        assertTrue(texts(matrix).contains("Green tea"));
    }

    @Test
    public void tappedQuadrantListsItsContacts() {
        Activity matrix = matrix();
        matrix.findViewById(R.id.matrix_relation_fragment_ll_11).performClick();

        assertEquals("9101,9102", answered("quotabasic.do", "list").params.get("basic_ids"));
        ListView rows = matrix.findViewById(R.id.matrix_relation_fragment_listview);
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertTrue(texts(matrix).contains("Zhang Wei"));
    }

    @Test
    public void contactOpensTheirPersonalStatus() {
        Activity matrix = matrix();
        matrix.findViewById(R.id.matrix_relation_fragment_ll_11).performClick();
        answered("quotabasic.do", "list");
        ListView rows = matrix.findViewById(R.id.matrix_relation_fragment_listview);
        rows.performItemClick(rows, 1, 1);
        Activity status = next(matrix);

        assertTrue(status instanceof ValueMatrixPersonalStatusActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("9101", answered("quotaslog.do", "personal").params.get("basic_id"));
        BackendServer.Request gain = answered("report.do", "custQuotaGain");
        assertEquals("c2001", gain.params.get("connect_id"));
        assertEquals("5001", gain.params.get("commodity_id"));
        assertTrue(texts(status).contains("Zhang Wei"));
    }

    @Test
    public void chanceMatrixLoadsOnItsTab() {
        Activity matrix = matrix();
        backend.clear();
        matrix.findViewById(R.id.value_matrix_tv_chance_matrix).performClick();

        BackendServer.Request sent = answered("quotaslog.do", "matrix");
        assertEquals("2", sent.params.get("type"));
        assertEquals("5001", sent.params.get("obj_id"));
        assertEquals("1001", sent.params.get("query_who"));
    }

    @Test
    public void choiceNarrowsTheMatrixToAPerson() {
        Activity matrix = matrix();
        matrix.findViewById(R.id.value_matrix_tv_top).performClick();
        Intent toChoice = shadowOf(matrix).peekNextStartedActivityForResult().intent;
        Activity choice = next(matrix);
        assertTrue(choice instanceof ValueMatrixChoiceActivity);

        choice.findViewById(R.id.value_matrix_choice_tv_person).performClick();
        assertEquals(CheckPersonActivity.class.getName(), shadowOf(choice).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        Map<String, List<Object>> people = new HashMap<>();
        people.put("10", Collections.singletonList((Object) new SelectPersonChildItemBean("Wang Fang", "1002", "")));
        SerializableMap map = new SerializableMap();
        map.setListMap(people);
        Bundle chosen = new Bundle();
        chosen.putSerializable("map", map);
        picked(choice, new Intent().putExtras(chosen));
        choice.findViewById(R.id.include_topbar_tv_right_button).performClick();
        backend.clear();
        shadowOf(matrix).receiveResult(toChoice, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        BackendServer.Request sent = answered("quotaslog.do", "matrix");
        assertEquals("1002", sent.params.get("query_who"));
        assertTrue(texts(matrix).contains("Wang Fang"));
    }
}
