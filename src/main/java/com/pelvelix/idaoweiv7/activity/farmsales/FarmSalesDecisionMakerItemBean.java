/*
 * Serializable group of contacts for one decision-maker level; setContact_tmp replaces a null list
 * with an empty one, so reads after that setter never see null.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FarmSalesDecisionMakerItemBean implements Serializable{

    public int type;// 决策人级别
    public List<ContactItemBean> contact_tmp = new ArrayList<ContactItemBean>();

    public void setContact_tmp(List<ContactItemBean> contact_tmp) {
        this.contact_tmp = contact_tmp;
        if(this.contact_tmp==null){
            this.contact_tmp = new ArrayList<ContactItemBean>();
        }
    }
}
