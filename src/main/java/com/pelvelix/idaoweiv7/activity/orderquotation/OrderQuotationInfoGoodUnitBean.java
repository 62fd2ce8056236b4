/*
 * Serializable id and name of the unit attached to one quoted good.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import java.io.Serializable;

public class OrderQuotationInfoGoodUnitBean  implements Serializable {
    public String unit_id;
    public String u_name;
}
