/*
 * Holds the full detail record of one project as parsed from the server's JSON, and is
 * Serializable so the whole object can travel in an Intent extra. The people, customer and
 * attachment lists start out empty. Their setters turn a null argument into a new empty list, so a
 * payload that leaves a list out still gives callers a list they can loop over. Numeric codes
 * default to 0, which the field comments define as "in progress" for status and "none" for level.
 */
package com.pelvelix.idaoweiv7.activity.project;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String project_id;        // 项目id
    public String parent_id;        // 上级id
    public String project_name;    // 项目名称
    public String childCount;        // 子项目数量
    public String replyCount;        // 讨论数量
    public String item_id;            // 项目原名id
    public String item_name;        // 项目原名
    public String project_code;    // 项目编号
    public String project_desc;    // 项目描述
    public String startdate;        // 开始时间
    public String enddate;            // 结束时间
    /**
     * Progress is kept as a string and defaults to "0" when the payload omits it.
     */
    public String rate = "0";            // 进度
    public int status = 0;            // 状态 0 进行中，1 已完成，2 已取消
    public int level = 0;            // 重要紧急程度 0 没有，1 普通，2 重要，3 紧急，4 重要紧急
    public String time_desc;        // 到期描述
    /**
     * Defaults to 1 before parsing. isCanModifyType below also defaults to 1.
     */
    public int project_type = 1;    // 项目类型
    public int isCanModifyType = 1;    // 是否可修改类型
    public List<CommonUserBean> followUsers = new ArrayList<CommonUserBean>();    // 关注人列表
    public List<CommonUserBean> handleUsers = new ArrayList<CommonUserBean>();    // 经办人列表
    public List<CommonUserBean> joinUsers = new ArrayList<CommonUserBean>();    // 参与人列表
    public List<Customer> customers = new ArrayList<Customer>();                // 关联客户列表
    public List<AttachFileBean> files = new ArrayList<AttachFileBean>();        // 附件

    /**
     * Each list setter follows the same rule: a null argument becomes a new empty list, and any
     * other list is stored as is (the same reference, not a copy).
     */
    public void setCustomers(List<Customer> customers) {
        this.customers = customers == null ? new ArrayList<Customer>() : customers;
    }

    public void setFiles(List<AttachFileBean> files) {
        this.files = files == null ? new ArrayList<AttachFileBean>() : files;
    }

    public void setFollowUsers(List<CommonUserBean> followUsers) {
        this.followUsers = followUsers == null ? new ArrayList<CommonUserBean>() : followUsers;
    }

    public void setHandleUsers(List<CommonUserBean> handleUsers) {
        this.handleUsers = handleUsers == null ? new ArrayList<CommonUserBean>() : handleUsers;
    }

    public void setJoinUsers(List<CommonUserBean> joinUsers) {
        this.joinUsers = joinUsers == null ? new ArrayList<CommonUserBean>() : joinUsers;
    }

    /**
     * Customer is a non-static inner class, so every instance holds a hidden reference to its
     * enclosing ProjectInfoBean. Serializing a Customer therefore also serializes that outer bean.
     */
    public class Customer implements Serializable {
        public String customer_id;
        public String customer_name;
    }
}
