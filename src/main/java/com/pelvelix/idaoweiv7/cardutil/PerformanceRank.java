/*
 * Holds the current user's performance together with the top three and bottom three members. The
 * string fields start at "-10000". The setters replace a null list with an empty one, so lists set
 * through them can be iterated without null checks.
 */
package com.pelvelix.idaoweiv7.cardutil;

import com.pelvelix.idaoweiv7.activity.performance.PerformanceMemberBean;

import java.util.ArrayList;
import java.util.List;

public class PerformanceRank {

    public String myper = "-10000";// 我的绩效
    public String emps = "-10000";
    public String data_id = "-10000";
    /**
     * Left at its default of 0 until a caller assigns it.
     */
    public int ismyself;// 是否自己的绩效
    public List<PerformanceMemberBean> top3 = new ArrayList<>();// 三甲
    public List<PerformanceMemberBean> tail3 = new ArrayList<>();// 排尾三

    public void setTail3(List<PerformanceMemberBean> tail3) {
        if (tail3 == null) {
            this.tail3 = new ArrayList<>();
        } else {
            this.tail3 = tail3;
        }
    }

    public void setTop3(List<PerformanceMemberBean> top3) {
        if (top3 == null) {
            this.top3 = new ArrayList<>();
        } else {
            this.top3 = top3;
        }
    }
}
