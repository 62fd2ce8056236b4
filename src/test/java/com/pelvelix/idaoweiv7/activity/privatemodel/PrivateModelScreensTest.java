package com.pelvelix.idaoweiv7.activity.privatemodel;

import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.junit.Test;

public class PrivateModelScreensTest extends AccountTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(PrivateModelActivity.class, "flag", 1, "table_id", "9101", "name", "Equipment check", "homeflag", 1), "2024-03-05 09:20",
                to(PrivateModelActivity.class, "flag", 2, "table_id", "9101", "name", "Equipment check", "homeflag", 1), "Approving department",
                to(PrivateModelAnalyseActivity.class, "tid", "9101", "name", "Equipment check", "modelflag", 1, "homeflag", 1), "Approving department");
    }
}
