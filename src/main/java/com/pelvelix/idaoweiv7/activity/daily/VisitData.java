/*
 * Holds the visited customers and a VisitInfo of counters; both setters swap null for an empty
 * instance.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

import java.util.ArrayList;
import java.util.List;

public class VisitData {
    public List<CommonCustomerBean> visitList = new ArrayList<>();
    public VisitInfo visitInfo = new VisitInfo();

    public void setVisitInfo(VisitInfo visitInfo) {
        this.visitInfo = visitInfo == null ? new VisitInfo() : visitInfo;
    }

    public void setVisitList(List<CommonCustomerBean> visitList) {
        this.visitList = visitList == null ? new ArrayList<CommonCustomerBean>() : visitList;
    }

    /**
     * An inner class, so it is created through a VisitData; its int counters start at 0 while
     * sumduration starts null.
     */
    public class VisitInfo {
        public int checkinNum = 0;
        public String sumduration;
        public int customerNum = 0;
        public int vphoneNum = 0;
        public int vorderNum = 0;
    }
}
