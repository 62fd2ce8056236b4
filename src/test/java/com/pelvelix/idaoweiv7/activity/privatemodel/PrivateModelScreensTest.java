package com.pelvelix.idaoweiv7.activity.privatemodel;

import android.content.Intent;

import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.junit.Test;

public class PrivateModelScreensTest extends AccountTestBase {

    @Test
    public void everyScreenOpens() {
        Intent[] screens = {
                to(PrivateModelsListActivity.class, "module_id", 12, "module_name", "Equipment"),
                to(PrivateModelActivity.class, "table_id", "9101", "name", "Equipment check", "homeflag", 1),
                to(PrivateModelActivity.class, "flag", 1, "table_id", "9101", "name", "Equipment check", "homeflag", 1),
                to(PrivateModelActivity.class, "flag", 2, "table_id", "9101", "name", "Equipment check", "homeflag", 1),
                to(PrivateModelAnalyseActivity.class, "tid", "9101", "name", "Equipment check", "modelflag", 1, "homeflag", 1),
        };
        openEach(screens);
    }
}
