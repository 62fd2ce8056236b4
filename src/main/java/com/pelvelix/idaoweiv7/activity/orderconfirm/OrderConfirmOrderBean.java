/*
 * One offer from the query response: an id and text fields, its item rows in offerDetails, and
 * isExpand, a display flag the fragment toggles and sets for the first offer.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmOrderBean implements Serializable{
    public String offer_id;
    public String title;
    public String comp_id;
    public String user_id;
    public String order_ids;
    public String offer_info;
    public boolean isExpand = false;

    public List<OrderConfirmOrderItemBean> offerDetails = new ArrayList<>();

    public void setOfferDetails(List<OrderConfirmOrderItemBean> offerDetails) {
        // A null list becomes empty so loops calling size() on offerDetails stay valid.
        if (offerDetails == null) offerDetails = new ArrayList<>();
        this.offerDetails = offerDetails;
    }
}
