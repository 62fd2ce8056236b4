/*
 * Describes one visit record in the list: ids, dates, type, the visit user, the related customers,
 * contract and chance, plus several lists. The setters replace any null they are given with an
 * empty list or bean, so callers can call size() or add() directly. Two setters also build
 * comma-joined name strings from their lists. The large-file setter prepares each file's generic
 * attachment fields. The list screen then moves those files into visitExList.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VisitRecordInfoItemBean implements Serializable
{
    public String visit_id;// 拜访id
    public String activity_name;// 事件名称
    public String checkin_date;// 拜访日期
    /**
     * Defaults to 1 when unset, which the list screen treats as a visit opened in
     * VisitSummeryActivity.
     */
    public int visit_type = 1;// 拜访类型
    public String checkin_time;// 签到时间
    public String checkout_time;// 签退时间
    public int isread = 1;// 已读状态
    /**
     * Kept as a string, "0" until set.
     */
    public String reply_count = "0";// 回复数量
    public CommonCustomerBean basicVo = new CommonCustomerBean();// 客户基本信息
    public String relation_cusname;// 拜访的客户名称（以逗号分隔）
    public String meetwithName;// 随行人（以逗号分隔）
    public String target_desc;// 拜访目的
    public String durationDesc;// 拜访时长
    public SalesContractItemBean contractVo;// 销售合同信息
    public SalesChanceItemBean chanceVo;// 销售机会信息
    public List<CommonCustomerBean> relation_cusList = new ArrayList<>();// 拜访的客户信息列表
    public List<CommonUserBean> connectionBasicList = new ArrayList<>();// 随行人信息列表
    public CommonUserBean visitUser = new CommonUserBean();// 拜访人信息
    /**
     * Never null after construction or setCompanyBigFiles. The list screen calls size() on it for
     * every loaded record.
     */
    public List<AttachFileBean> companyBigFiles = new ArrayList<>();// 大附件列表
    public List<ConnectionBasicEx> connectionBasicExList = new ArrayList<>();// 联系人扩展信息列表
    public CustomerLocationBean customerLocationMap = new CustomerLocationBean();// 客户位置信息
    /**
     * The list screen adds entries here directly: a wrapper for large files at the end, and new
     * entries from a summary at the front.
     */
    public List<VisitRecordInfoExtraBean> visitExList = new ArrayList<>();// 拜访拓展信息列表
    public List<VisitRecordInfoExtraTableItemBean> definedTableInfoList = new ArrayList<>();// 自定义表信息列表

    public void setBasicVo(CommonCustomerBean basicVo)
    {
        this.basicVo = basicVo == null ? new CommonCustomerBean() : basicVo;
    }

    /**
     * For each file, the file type is set to 1, attach_storage is copied from url and
     * audio_duration from durationLong. The list holds the same objects it was given, changed in
     * place.
     */
    public void setCompanyBigFiles(List<AttachFileBean> companyBigFiles)
    {
        companyBigFiles = companyBigFiles == null ? new ArrayList<AttachFileBean>() : companyBigFiles;
        for(int i = 0 ; i < companyBigFiles.size() ; i++) {
            companyBigFiles.get(i).setFileType(1);
            companyBigFiles.get(i).setAttach_storage(companyBigFiles.get(i).url);
            companyBigFiles.get(i).setAudio_duration(companyBigFiles.get(i).durationLong);
        }
        this.companyBigFiles = companyBigFiles;
    }

    public void setConnectionBasicExList(List<ConnectionBasicEx> connectionBasicExList)
    {
        this.connectionBasicExList = connectionBasicExList == null ? new ArrayList<ConnectionBasicEx>() : connectionBasicExList;
    }

    /**
     * meetwithName is rebuilt from the names in order. Three people A, B and C give "A,B,C", and
     * an empty or null list gives "".
     */
    public void setConnectionBasicList(List<CommonUserBean> connectionBasicList)
    {
        if(connectionBasicList == null) {
            connectionBasicList = new ArrayList<>();
        }
        StringBuilder buffer = new StringBuilder();
        for(int i=0; i<connectionBasicList.size(); i++)
        {
            if(i == 0)
            {
                buffer.append(connectionBasicList.get(i).name);
            }
            else
            {
                buffer.append(",");
                buffer.append(connectionBasicList.get(i).name);
            }
        }
        meetwithName = buffer.toString();
        this.connectionBasicList = connectionBasicList;
    }

    public void setCustomerLocationMap(CustomerLocationBean customerLocationMap)
    {
        this.customerLocationMap = customerLocationMap == null ? new CustomerLocationBean() : customerLocationMap;
    }

    public void setDefinedTableInfoList(List<VisitRecordInfoExtraTableItemBean> definedTableInfoList)
    {
        this.definedTableInfoList = definedTableInfoList == null ? new ArrayList<VisitRecordInfoExtraTableItemBean>() : definedTableInfoList;
    }

    /**
     * relation_cusname joins customer_name values with commas. Customers X and Y give "X,Y".
     */
    public void setRelation_cusList(List<CommonCustomerBean> relation_cusList)
    {
        if(relation_cusList == null) {
            relation_cusList = new ArrayList<>();
        }
        StringBuilder buffer = new StringBuilder();
        for(int i=0; i<relation_cusList.size(); i++)
        {
            if(i == 0)
            {
                buffer.append(relation_cusList.get(i).customer_name);
            }
            else
            {
                buffer.append(",");
                buffer.append(relation_cusList.get(i).customer_name);
            }
        }
        relation_cusname = buffer.toString();
        this.relation_cusList = relation_cusList;
    }

    public void setVisitExList(List<VisitRecordInfoExtraBean> visitExList)
    {
        this.visitExList = visitExList == null ? new ArrayList<VisitRecordInfoExtraBean>() : visitExList;
    }

    public void setVisitUser(CommonUserBean visitUser)
    {
        this.visitUser = visitUser == null ? new CommonUserBean() : visitUser;
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to a VisitRecordInfoItemBean.
     */
    public class ConnectionBasicEx implements Serializable
    {
        public String connect_id;// 联系人id
        public String name;// 联系人姓名
        public String photo;// 联系人头像
        public String title;// 联系人职位title
        public String group_name;// 所属联系人分组名称
        public String haveModifyKPI;// 是否可修改KPI
    }
}
