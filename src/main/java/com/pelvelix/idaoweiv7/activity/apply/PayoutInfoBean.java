/*
 * Holds one payout request's details together with its people, project, travel, customer, cost
 * lines, review log and attachments, and can be passed between screens as a Serializable. The
 * setters for nested objects and lists replace null with empty instances, so readers can
 * dereference those fields directly. Several setters also derive flat fields: setTravel builds
 * travelname, setPayouts picks master_id, setPayoutExtInfo fills type_extinfo, setReviewLogs drops
 * entries with status 3, and setDepart_id turns "-1" into empty values.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用审批 - 付款
 */
public class PayoutInfoBean implements Serializable {
    public String payout_id;            // 对象id
    public String user_id;              // 申请人userid
    public String group_id;             // 部门ID
    public String project_id;           // 所属项目ID
    public String travel_id;            // 所属行程ID
    public String customer_id;          // 所属客户ID
    public String payee_name;           // 收款人
    public String payout_type;          // 付款方式ID
    public String payee_info;           // 账户信息
    public String have_user_id;         // 付款审批人（校审合一时为财务人员）
    public String cause_desc;           // 费用描述
    public String payout_sum;           // 付款金额总计
    public String create_time;          // 创建时间
    public String depart_id;            // 申请人部门组id
    public String depart_name;          // 申请人部门名
    public String userGroupname;        // 申请人所在组名
    public String replyCount;           // 回复数
    public String type_name;            // 付款方式名称
    public String type_extinfo;         // 扩展自定义信息
    public int version;                 // 版本id
    public int status;                  // 状态
    /**
     * Defaults to "0"; setPayouts overwrites it from the cost lines.
     */
    public String master_id = "0";      // 主表id
    public String memo;                 // 备注
    public String secret_desc;          // 保密信息描述
    /**
     * Not read from the data directly; setTravel composes it from the travel object.
     */
    public String travelname;           // 行程描述：起始地 → 到达地 及出差天数

    /**
     * Initialized non-null so the object is usable before or without its setters.
     */
    public List<ReviewLogsBean> reviewLogs = new ArrayList<>(); // 审批记录
    public List<CostInfoBean> payouts = new ArrayList<>();      //费用信息 ,跟费用明细一样
    public CommonUserBean user = new CommonUserBean();          // 申请人
    public CommonUserBean group =new CommonUserBean();          // 受理人所在组
    public CommonUserBean haveUser = new CommonUserBean();      // 付款审批人（校审合一时为财务人员）
    public CommonUserBean reviewUser = new CommonUserBean();    // 审核人
    public Project project = new Project();                     // 所属项目  对象
    public class Project implements Serializable {
        public String project_name;
    }
    public Travel travel = new Travel();  // 所属行程   对象
    public class Travel implements Serializable {
        public String cityname;     // 到达地
        public String daynum;       // 实际出差天数
        public String fromcityname; // 起始地
    }
    public Customer customer = new Customer();    // 所属客户 对象
    public class Customer implements Serializable {
        public String customer_name;            // 客户名
    }

    public PayoutExtInfo payoutExtInfo = new PayoutExtInfo();              // 扩展自定义信息
    public List<AttachFileBean> sysAttaches = new ArrayList<>(); // 附件信息

    // 过滤掉状态为3的审批记录
    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        if (reviewLogs == null)
            reviewLogs = new ArrayList<>();
        // Builds a new list and leaves the caller's list untouched; for example, entries with
        // statuses 1, 3, 2 keep only the ones with 1 and 2.
        List<ReviewLogsBean> reviewList = new ArrayList<>();
        if (reviewLogs.size()!=0) {
            for (int i = 0; i < reviewLogs.size(); i++) {
                if (reviewLogs.get(i).status != 3) {
                    reviewList.add(reviewLogs.get(i));
                }
            }
        }
        reviewLogs = reviewList;
        this.reviewLogs = reviewLogs;
    }

    public void setPayouts(List<CostInfoBean> payouts) {
        if (payouts == null)
            payouts = new ArrayList<>();
        if (payouts.size()!=0) {
            for (int i = 0; i < payouts.size(); i++) {
                // Each pass overwrites master_id, so the last cost line's value wins; an empty
                // list keeps the previous value, "0" by default.
                master_id = payouts.get(i).master_id;
            }
        }
        this.payouts = payouts;
    }

    public void setUser(CommonUserBean user) {
        if (user == null)
            user = new CommonUserBean();
        this.user = user;
    }

    public void setGroup(CommonUserBean group) {
        if (group == null)
            group = new CommonUserBean();
        this.group = group;
    }

    public void setHaveUser(CommonUserBean haveUser) {
        if (haveUser == null)
            haveUser = new CommonUserBean();
        this.haveUser = haveUser;
    }

    public void setReviewUser(CommonUserBean reviewUser) {
        if (reviewUser == null)
            reviewUser = new CommonUserBean();
        this.reviewUser = reviewUser;
    }

    public void setProject(Project project) {
        if (project == null)
            project = new Project();
        this.project = project;
    }

    public void setTravel(Travel travel) {
        if (travel == null)
            travel = new Travel();
        StringBuilder sb = new StringBuilder();
        // The route is written only when fromcityname is non-empty, and cityname is appended as
        // is. For example, "A", "B" and daynum "3" give "A → B  共计3天"; with neither set,
        // travelname becomes an empty string.
        if (!TextUtils.isEmpty(travel.fromcityname)){
            sb.append(travel.fromcityname)
                    .append(" → ")
                    .append(travel.cityname);
        }
        if (!TextUtils.isEmpty(travel.daynum)){
            sb.append("  共计")
                    .append(travel.daynum)
                    .append("天");
        }
        this.travelname = sb.toString();
        this.travel = travel;
    }

    public void setCustomer(Customer customer) {
        if (customer == null)
            customer = new Customer();
        this.customer = customer;
    }

    public void setPayoutExtInfo(PayoutExtInfo payoutExtInfo) {
        if (payoutExtInfo == null)
            payoutExtInfo = new PayoutExtInfo();
        // Only the first extension entry's extinfo is copied; with no entries, type_extinfo keeps
        // its earlier value.
        if(payoutExtInfo.codeItemExtends.size()>0)
        {
            this.type_extinfo = payoutExtInfo.codeItemExtends.get(0).extinfo;
        }
        this.payoutExtInfo = payoutExtInfo;
    }

    public void setSysAttaches(List<AttachFileBean> sysAttaches) {
        if (sysAttaches == null)
            sysAttaches = new ArrayList<>();
        this.sysAttaches = sysAttaches;
    }

    public void setDepart_id(String depart_id) {
        if (!TextUtils.isEmpty(depart_id)){
            // "-1" is stored as an empty id and also clears depart_name; null or empty ids are
            // stored unchanged.
            if ("-1".equals(depart_id)){
                this.depart_name = "";
                depart_id = "";
            }
        }
        this.depart_id = depart_id;
    }
}
