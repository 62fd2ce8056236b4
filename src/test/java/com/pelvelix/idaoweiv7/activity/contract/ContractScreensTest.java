package com.pelvelix.idaoweiv7.activity.contract;

import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;

import org.junit.Test;

public class ContractScreensTest extends SalesTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(ContractTargetListActivity.class), "Sales target",
                to(ContractAnalyseActivity.class), "Contract analyse title text");
    }
}
