/*
 * Holds the plan list and a separate String count; setPlanList turns null into an empty list.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import java.util.ArrayList;
import java.util.List;

public class PlanInfo {
    public List<PlanItem> planList = new ArrayList<>();
    public String planCount;
    public void setPlanList(List<PlanItem> planList) {
        this.planList = planList == null ? new ArrayList<PlanItem>() : planList;
    }
}
