/*
 * Holds one person's row on the day-visit screen: who they are, plus their plans and finished
 * visits for the day. Each list setter turns null into an empty list and stamps every item's type
 * in place, 0 for plans and 1 for visits. The snake-case and camel-case lists are separate fields,
 * and each setter fills only its own.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拜访管理日拜访界面item实体类
 */
public class VisitManageDayVisitItemBean implements Serializable {

    public String user_id;
    public String photo;
    public String name;
    public String date_info;
    /**
     * All four lists start empty, so they read as empty rather than null unless assigned directly.
     */
    public List<VisitManageVisitPlanItemBean> planList = new ArrayList<>();
    public List<VisitManageVisitPlanItemBean> visitList = new ArrayList<>();
    public List<VisitManageVisitPlanItemBean> plan_list = new ArrayList<>();
    public List<VisitManageVisitPlanItemBean> visit_list = new ArrayList<>();
    public String title;

    public void setPlanList(List<VisitManageVisitPlanItemBean> planList) {
        // A null argument becomes a new empty list, so the field is never left null by the setter.
        if (planList == null) {
            planList = new ArrayList<>();
        }
        for (int i = 0; i < planList.size(); i++) {
            planList.get(i).type = 0;
        }
        this.planList = planList;
    }

    public void setPlan_list(List<VisitManageVisitPlanItemBean> plan_list) {
        if (plan_list == null) {
            plan_list = new ArrayList<>();
        }
        for (int i = 0; i < plan_list.size(); i++) {
            plan_list.get(i).type = 0;
        }
        this.plan_list = plan_list;
    }

    public void setVisitList(List<VisitManageVisitPlanItemBean> visitList) {
        if (visitList == null) {
            visitList = new ArrayList<>();
        }
        for (int i = 0; i < visitList.size(); i++) {
            // Items passed in are changed in place: after setVisitList, each one has type 1 even
            // in the caller's own references.
            visitList.get(i).type = 1;
        }
        this.visitList = visitList;
    }

    public void setVisit_list(List<VisitManageVisitPlanItemBean> visit_list) {
        if (visit_list == null) {
            visit_list = new ArrayList<>();
        }
        for (int i = 0; i < visit_list.size(); i++) {
            visit_list.get(i).type = 1;
        }
        this.visit_list = visit_list;
    }
}
