/*
 * Holds one row of the guarantee review list; type picks which section GuaranteeInfoReviewAdapter
 * shows, and only state 0 rows show one.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import java.util.ArrayList;
import java.util.List;

/**
 * 担保审核项
 */

public class GuaranteeReviewItemBean {
    public String id = "-1";     //id
    public int type;        //1=业务组，2、4=使用人列表，3=主管人
    public int state = 0;   //0=可编辑
    public String groupId;          //业务组id
    public String groupText;        //业务组文字
    public String managerId;        //主管人id
    public String managerText;      //主管人文字
    public String name;
    public List<GuaranteeNeedAllotBean> needAllotList = new ArrayList<>();//使用人列表
}
