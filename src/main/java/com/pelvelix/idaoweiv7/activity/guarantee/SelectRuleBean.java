/*
 * Serializable wrapper around a list of rule entries.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectRuleBean implements Serializable {
    public List<SelectRuleItemBean> ruleList=new ArrayList<>();

    public void setRuleList(List<SelectRuleItemBean> ruleList) {
        // Passing null stores a new empty list instead of null.
        this.ruleList = ruleList==null?new ArrayList<SelectRuleItemBean>():ruleList;
    }
}
