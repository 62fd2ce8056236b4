package com.pelvelix.idaoweiv7.activity.contract;

import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;

import org.junit.Test;

public class ContractScreensTest extends SalesTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(ContractActivity.class),
                to(ContractTargetListActivity.class),
                to(ContractAnalyseActivity.class));
    }
}
