/*
 * One commodity line of a candidate; postOffer copies these fields into JSON, sending p_name under
 * the key g_name.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import java.io.Serializable;

public class OrderConfirmOrderGoodBean implements Serializable {
    public String price;
    public String commodity_id;
    public String counts;
    public String offer_cid;
    public String c_name;
    public String p_name;
    public String g_name;
    public String c_price;
    public String offer_pid;
}
