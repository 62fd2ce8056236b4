package com.pelvelix.idaoweiv7.activity.farmsales;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 方案详情。Loaded by FarmSalesInfoFragment and handed to FarmSalesDesignAddActivity as the "bean"
 * extra for editing, so it and its parts are Serializable.
 */
public class FarmSalesDesignInfoBean implements Serializable {

    public String develop_id;           //方案ID
    public String develop_type;         //开发类型
    public String develop_type_name;    //开发类型名称
    public int stage;                   //阶段
    public String stage_name;           //阶段名称
    public String start_date;           //开始时间
    public String end_date;             //结束时间
    public String create_datetime;      //创建时间
    public int data_status;             //0 – 已归档、1 – 进行中
    public String join_user_ids;        //协作人ID，以英文逗号分隔
    public String normal_type;          //养殖信息分类，"id:名称"以英文逗号分隔

    public CustomerTmp customer_tmp = new CustomerTmp();    //客户
    public UserTmp user_tmp = new UserTmp();                //创建人
    public List<UserTmp> join_users_tmp = new ArrayList<>();    //协作人
    public List<UserTmp> review_users_tmp = new ArrayList<>();  //评审人
    public List<AttachFileBean> sysFiles = new ArrayList<>();   //附件

    public static class CustomerTmp implements Serializable {
        public String customer_id;      //客户ID
        public String customer_name;    //客户名称
        public String cs_name;          //客户状态
        public String belong_user_id;   //负责人ID
    }

    public static class UserTmp implements Serializable {
        public String user_id;          //员工ID
        public String name;             //员工名称
        public String groupsname;       //员工群组
    }
}
