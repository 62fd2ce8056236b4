/*
 * One candidate customer for an item: customer_id is matched against the item's choiceId,
 * cunstomerName becomes choiceName, and the id, price fields and commoitysInfo goods are sent when
 * the offer is confirmed.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmOrderDetailBean implements Serializable {
    public String type;
    public String customer_id;
    public String orderids;
    public String detailIds;
    public String sumPrice;
    public int status;
    public String cunstomerName;

    public List<OrderConfirmOrderGoodBean> commoitysInfo = new ArrayList<>();

    public void setCommoitysInfo(List<OrderConfirmOrderGoodBean> commoitysInfo) {
        // Null becomes an empty list so postOffer's loop over commoitysInfo can call size().
        if (commoitysInfo == null) commoitysInfo = new ArrayList<>();
        this.commoitysInfo = commoitysInfo;
    }
}
