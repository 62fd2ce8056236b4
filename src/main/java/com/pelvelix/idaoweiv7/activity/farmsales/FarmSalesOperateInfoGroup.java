/*
 * Groups a titled, summarized set of detail entries together with a note and attachments.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：详情分组
 */
public class FarmSalesOperateInfoGroup {

    public String title; //String, 主内容名称
    public String summary;
    public String note; //String, 备注
    /**
     * The constructor replaces this initializer with the list it is given, so items is null if
     * null is passed. note and attachFiles keep their defaults.
     */
    public List<FarmSalesInfoOperateInfoItemBean> items = new ArrayList<>(); //明细
    public List<AttachFileBean> attachFiles = new ArrayList<>();//附件

    public FarmSalesOperateInfoGroup(String title, String summary, List<FarmSalesInfoOperateInfoItemBean> items) {
        this.title = title;
        this.summary = summary;
        this.items = items;
    }
}
