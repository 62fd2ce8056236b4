/*
 * Models one performance indicator with its earned score, full score and the sub-items that make
 * it up. Both gotscore setters keep null or empty input unchanged and otherwise store
 * AppUtils.formatDecimal of it. The -10000 default remains only while no setter has run.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :  发现 ---> 绩效 ---> 绩效指标
 */
public class PerformanceItem {
    public String id;
    public String name; // 指标name
    public String gotscore = "-10000"; // 实得绩效
    public String maxscore; // 指标满分
    public List<PerformanceSubItem> subitems = new ArrayList<>(); // 指标组成子项

    /**
     * Inner, non-static class, so each instance needs an enclosing PerformanceItem to be created.
     */
    public class PerformanceSubItem {
        public String id;
        public String name; // 指标组成子项name
        public String gotscore = "-10000"; // 实得绩效
        public String score;

        public void setGotscore(String gotscore) {
            this.gotscore = TextUtils.isEmpty(gotscore) ? gotscore : AppUtils.formatDecimal(gotscore);
        }
    }

    public void setGotscore(String gotscore) {
        this.gotscore = TextUtils.isEmpty(gotscore) ? gotscore : AppUtils.formatDecimal(gotscore);
    }

    public void setSubitems(List<PerformanceSubItem> subitems) {
        this.subitems = subitems == null ? new ArrayList<>() : subitems;
    }
}
