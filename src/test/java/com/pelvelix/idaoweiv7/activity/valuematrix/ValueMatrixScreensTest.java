package com.pelvelix.idaoweiv7.activity.valuematrix;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;

import org.junit.Test;

public class ValueMatrixScreensTest extends SalesTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(ValueMatrixActivity.class, "username", "Li Ming", "userid", "1001", "endDate", "2024-03",
                        "goodId", "5001", "goodName", "Green tea", "flag", 2), app().getString(R.string.relation_value_matrix));
    }
}
