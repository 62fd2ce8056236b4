/*
 * Holds one performance rule shown as an expandable card: score thresholds, member count, sort
 * order, loaded members, and the isLoad and isExpand flags. PerformanceListAdapter reads these
 * flags to choose between the collapsed, empty and expanded layouts.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：绩效列表bean
 */
public class PerformanceRuleBean {

    /** 满分 */
    public String sum_score = "0";

    /** 优秀分数 */
    public String good_socre = "0";

    /** 成员总数 */
    public int month_count;

    public int pageAmount = 1;

    /** 排序 */
    public int order = 1;

    /** 标题 */
    public String title = "0";

    /** id */
    public String rule_id;

    /** 成员集合 */
    public List<PerformanceMemberBean> monthObj = new ArrayList<>();

    /** 是否加载过成员数据 */
    public boolean isLoad = false;

    /** 是否展示 */
    public boolean isExpand = false;

    public void setMonthObj(List<PerformanceMemberBean> monthObj) {
        // Null becomes an empty list, so the member adapter can take its size.
        this.monthObj = monthObj == null ? new ArrayList<>() : monthObj;
    }
}
