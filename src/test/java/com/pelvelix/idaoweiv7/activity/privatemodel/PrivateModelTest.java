package com.pelvelix.idaoweiv7.activity.privatemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.table.TableAnalyseResultActivity;

import org.junit.Test;

import stubs.backend.BackendServer;

public class PrivateModelTest extends AccountTestBase {

    @Test
    public void listShowsTheModulesTablesAndOpensOne() {
        Activity list = open(to(PrivateModelsListActivity.class, "module_id", 12, "module_name", "Equipment"));
        assertEquals("12", answered("info").params.get("mid"));
        shows(list, "Equipment", "Equipment check", "Monthly check of the warehouse forklifts", "Repair request");

        tapRow(list, "Repair request");
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(PrivateModelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9102", opened.getStringExtra("table_id"));
        assertEquals("Repair request", opened.getStringExtra("name"));
        assertEquals(1, opened.getIntExtra("homeflag", 0));
    }

    @Test
    public void analyseListsTheFieldsAndOpensAnAnalysis() {
        Activity table = open(to(PrivateModelActivity.class, "table_id", "9101", "name", "Equipment check", "homeflag", 1));
        tap(table.findViewById(R.id.table_ll_analyse));
        Activity analyse = child(table);
        assertTrue(analyse instanceof PrivateModelAnalyseActivity);
        BackendServer.Request sent = answered("getFSet");
        assertEquals("9101", sent.params.get("tid"));
        assertEquals("4", sent.params.get("type"));
        shows(analyse, "Equipment check", analyse.getString(R.string.an) + "Quantity" + analyse.getString(R.string.analyse));

        tapRow(analyse, analyse.getString(R.string.an) + "Quantity" + analyse.getString(R.string.analyse));
        Activity result = next(analyse);
        assertTrue(result instanceof TableAnalyseResultActivity);
        assertEquals(2, result.getIntent().getIntExtra("flag", 0));
        assertEquals("qty", result.getIntent().getStringExtra("fename"));
        assertEquals("9101", result.getIntent().getStringExtra("tid"));
    }
}
