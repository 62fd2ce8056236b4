/*
 * Holds the full detail of one account record: amount, item, dates, remark, attachments, owners,
 * submitter, customer and a nested Obj carrying contract, user, review and related ids. Each
 * object-typed setter swaps a null argument for an empty instance or list, so fields set through
 * those setters can be read without null checks. setMoney stores the amount formatted by
 * AppUtils.formatDecimal and keeps the raw text if formatting throws. setOwnerUsers also copies
 * each owner's name into belongList.
 */
package com.pelvelix.idaoweiv7.activity.account;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户账目详情
 */

public class AccountCustomerInfoDetailInfoBean implements Serializable {
    public  int isCanInputSale;
    public  String    itemName;
    public  String    item_id;
    public  String    log_date;
    public  String    money;
    public  int type;
    public  String    log_id;
    public  String    remark;
    public  String    owner_uids;
    public  String    customer_id;
    /**
     * pay_type and is_ticket are -1 until a value is assigned, so an unset value is told apart
     * from any supplied one.
     */
    public  int      pay_type = -1;
    public  int      is_ticket = -1;
    public  String      group_name;
    public  String      group_id;

    /**
     * Every list and nested object starts non-empty-safe, as an empty list or a blank instance, so
     * a freshly built bean has no null members here.
     */
    public List<AttachFileBean> sysAttaches = new ArrayList<>();
    public List<OwnerUsers> ownerUsers = new ArrayList<>();

    public Obj obj = new Obj();

    public CommitUserVo commitUserVo = new CommitUserVo();

    /**
     * Filled only by setOwnerUsers, in the same order as ownerUsers.
     */
    public List<String> belongList = new ArrayList<>();

    public Customer basicVo = new Customer();

    public void setBasicVo(Customer basicVo) {
        if (basicVo == null) {
            this.basicVo = new Customer();
        } else {
            this.basicVo = basicVo;
        }
    }

    public void setCommitUserVo(CommitUserVo commitUserVo) {
        if (commitUserVo == null) {
            this.commitUserVo = new CommitUserVo();
        } else {
            this.commitUserVo = commitUserVo;
        }
    }

    /**
     * Example path: if formatDecimal throws on the given text, the stack trace is printed and that
     * text is stored unchanged, so money always receives a value.
     */
    public void setMoney(String money) {
        try {
            this.money = AppUtils.formatDecimal(money);
        } catch (Exception e) {
            e.printStackTrace();
            this.money = money;
        }
    }

    public void setObj(Obj obj) {
        if (obj == null) {
            this.obj = new Obj();
        } else {
            this.obj = obj;
        }
    }

    /**
     * A null list becomes empty and adds nothing to belongList; otherwise each owner's name is
     * appended to belongList, which already holds the names from any earlier call.
     */
    public void setOwnerUsers(List<OwnerUsers> ownerUsers) {
        if (ownerUsers == null) {
            ownerUsers = new ArrayList<>();
        }
        this.ownerUsers = ownerUsers;
        // 存入归属人
        if(ownerUsers.size()!=0){
            for(int i=0;i<ownerUsers.size();i++){
                belongList.add(ownerUsers.get(i).name);
            }
        }
    }

    public void setSysAttaches(List<AttachFileBean> sysAttaches) {
        if (sysAttaches == null) {
            this.sysAttaches = new ArrayList<>();
        } else {
            this.sysAttaches = sysAttaches;
        }
    }

    /**
     * The nested types are inner (non-static) classes, so each instance is tied to an enclosing
     * bean instance, and they are Serializable along with it.
     */
    public class CommitUserVo implements Serializable{
        public String user_id;
        public String name;
    }

    public class Customer implements Serializable{
        public String customer_id;
        public String customer_name;
    }

    public class OwnerUsers implements Serializable {
        public String name;
        public String groupsname;
    }

    public class Obj implements Serializable {
        public User user = new User();
        public Contract contract = new Contract();
        /**
         * The Obj string fields default to "" rather than null, and its setters apply the same
         * null-to-empty rule as the outer bean.
         */
        public String payment_date = "";
        public String contract_id = "";
        public String order_id = "";
        public String income_date = "";
        public String paymentUserName = "";
        public String userName = "";
        public String back_id = "";
        public List<Reviews> reviews = new ArrayList<>();
        public String payout_id = "";
        public String create_time = "";

        public void setContract(Contract contract) {
            if (contract == null) {
                this.contract = new Contract();
            } else {
                this.contract = contract;
            }
        }

        public void setReviews(List<Reviews> list) {
            if (list == null) {
                this.reviews = new ArrayList<>();
            } else {
                this.reviews = list;
            }
        }

        public void setUser(User user) {
            if (user == null) {
                this.user = new User();
            } else {
                this.user = user;
            }
        }

        public class Contract implements Serializable {
            public String signUserName;
            public String title;
        }

        public class User implements Serializable {
            public String name;
        }

        public class Reviews implements Serializable {
            public String review_name;
            public int status;
            public String update_time;
        }
    }

}
