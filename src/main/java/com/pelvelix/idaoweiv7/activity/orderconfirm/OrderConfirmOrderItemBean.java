/*
 * One item row of an offer: its candidates in details and the user's pick in choiceId and
 * choiceName.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmOrderItemBean implements Serializable {
    public String typeName;
    /**
     * Both start empty, which the fragment and adapter read as no pick yet.
     */
    public String choiceId = "";
    public String choiceName = "";//选中的名字

    public void setDetails(List<OrderConfirmOrderDetailBean> details) {
        if (details==null)details=new ArrayList<>();
        this.details = details;
    }

    public List<OrderConfirmOrderDetailBean> details = new ArrayList<>();

}
