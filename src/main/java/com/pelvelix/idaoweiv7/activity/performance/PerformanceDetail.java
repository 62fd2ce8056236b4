/*
 * Holds the score entries and user of one performance detail. Both setters replace a null argument
 * with an empty list or a new CommonUserBean, so values set through them are never null.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :  发现 ---> 绩效 ---> 绩效详情
 */
public class PerformanceDetail {
    public List<PerformanceScoreItem> datas = new ArrayList<>(); // datas<——绩效评分
    public CommonUserBean user = new CommonUserBean();

    public void setDatas(List<PerformanceScoreItem> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public void setUser(CommonUserBean user) {
        this.user = user == null ? new CommonUserBean() : user;
    }
}
