package com.pelvelix.idaoweiv7.activity.farmsales;

/**
 * 功能：非成交机会详情
 */
public class FarmSalesInfoBean {

    public String customer_id; //客户编号
    public String customer_name; //String, 客户名称
    public String belong_user_id; //String, 负责人
    public String cs_name; //String, 客户关注人名称，如果有1个以上则只显示1个并在后面加上“等”
    public String cnums; //String, 关注人数
    public String join_user_ids; //String, 成员权限
    public String stage_update_time; //String, 阶段最后更新时间
    public String end_date; //String, 预计成交日期
    public String develop_id; //商机编号
    public String develp_step; //String, 开发阶段名称
    /**
     * Stored as a string, so compare it with "1" or "2", not with numbers.
     */
    public String develop_type; //开发维护形式 1 – 开发、2 – 维护
    public String service; //String, 产品编号
    /**
     * Unlike the other codes here, this one is an int.
     */
    public int data_status;//int, 审批状态 1 – 通过、2 – 审核中、3 – 未通过
    public String pnums; //跟进次数
    public String review_user_ids; //String, 评审成员id，以英文逗号分隔
    public String review_users; //String, 评审用户姓名，以英文逗号分隔
    public String review_process; //String, 评审计划
    public String start_date;
}
