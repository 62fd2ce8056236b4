/*
 * Serializable summary with two string counts defaulting to "0", a list of type groups and an
 * expand flag.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAskPriceMerChantBean implements Serializable {

    public String orderCounts="0";
    public String typeCount="0";
    public List<OrderConfirmAskPriceMerChantItemBean>typeMaps=new ArrayList<>();
    public boolean isExpand =false;

    public void setTypeMaps(List<OrderConfirmAskPriceMerChantItemBean>typeMaps){
        // A null argument becomes an empty list, so typeMaps is never null through this setter.
        this.typeMaps=typeMaps==null?new ArrayList<>():typeMaps;
    }

}
