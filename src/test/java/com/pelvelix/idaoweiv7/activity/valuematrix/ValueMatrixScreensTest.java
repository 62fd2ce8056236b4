package com.pelvelix.idaoweiv7.activity.valuematrix;

import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;

import org.junit.Test;

public class ValueMatrixScreensTest extends SalesTestBase {

    @Test
    public void everyScreenOpens() {
        ValueMatrixListItemBean contact = new ValueMatrixListItemBean();
        contact.basic_id = "9101";
        contact.user_id = "1001";
        contact.username = "Li Ming";
        contact.connection.connect_id = "c2001";
        contact.connection.name = "Zhang Wei";
        openEach(
                to(ValueMatrixActivity.class),
                to(ValueMatrixActivity.class, "username", "Li Ming", "userid", "1001", "endDate", "2024-03",
                        "goodId", "5001", "goodName", "Green tea", "flag", 1),
                to(ValueMatrixActivity.class, "username", "Li Ming", "userid", "1001", "endDate", "2024-03",
                        "goodId", "5001", "goodName", "Green tea", "flag", 2),
                to(ValueMatrixPersonalStatusActivity.class, "bean", contact, "clickKey", "11", "goodId", "5001",
                        "goodName", "Green tea", "time", "2024-03", "personId", "1001"),
                to(ValueMatrixChoiceActivity.class, "choiceTime", "2024-03", "choiceGoodName", "Green tea", "choiceGoodId", "5001",
                        "choicePersonName", "Li Ming", "choicePersonId", "1001", "map", new com.pelvelix.idaoweiv7.util.SerializableMap()));
    }
}
