/*
 * Holds one work-plan search result, whose id and publisher are read when the row is tapped to
 * choose the plan screen's mode.
 */
package com.pelvelix.idaoweiv7.activity.search;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

/**
 * 描述：动态搜索结果-工作计划
 */
public class MainSearchResultPlanBean implements Serializable {
    public String planDate;
    /**
     * Starts as an empty bean and the setter replaces null with a new one, so the ownership check
     * can read commitUserVo.user_id without a null test.
     */
    public CommonUserBean commitUserVo = new CommonUserBean(); // 发布人
    public String planContent;
    public String planId;

    public void setCommitUserVo(CommonUserBean commitUserVo) {
        this.commitUserVo = commitUserVo == null ? new CommonUserBean() : commitUserVo;
    }
}
