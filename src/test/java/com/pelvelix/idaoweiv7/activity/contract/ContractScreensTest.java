package com.pelvelix.idaoweiv7.activity.contract;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;

import org.junit.Test;

public class ContractScreensTest extends SalesTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(ContractTargetListActivity.class), app().getString(R.string.sales_target_contract_warn),
                to(ContractAnalyseActivity.class), app().getString(R.string.contract_analyse_title_text));
    }
}
