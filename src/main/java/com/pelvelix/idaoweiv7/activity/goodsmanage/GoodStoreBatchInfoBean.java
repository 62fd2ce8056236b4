/*
 * Holds one stock transfer batch record: the operator, the source and destination stores, the
 * time, a remark and a list of moved goods. The store, user and list fields start non-null. Each
 * setter substitutes an empty store, an empty CommonUserBean or an empty list for null, so info
 * can be iterated and store names read without null checks.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodStoreBatchInfoBean implements Serializable {
    public String  log_id;
    public String  no;
    public CommonUserBean user = new CommonUserBean();
    public CompanyStore outStore = new CompanyStore();
    public String  oprt_time;
    public CompanyStore inStore = new CompanyStore();
    /**
     * setInfo never stores null; an absent list becomes an empty one.
     */
    public ArrayList<InfoBean> info = new ArrayList<>();
    public String  remark;

    public void setInStore(CompanyStore inStore) {
        this.inStore = inStore == null ? new CompanyStore() : inStore;
    }

    public void setInfo(ArrayList<InfoBean> info) {
        this.info = info == null ? new ArrayList<InfoBean>() : info;
    }

    public void setOutStore(CompanyStore outStore) {
        this.outStore = outStore == null ? new CompanyStore() : outStore;
    }

    public void setUser(CommonUserBean user) {
        this.user = user == null ? new CommonUserBean() : user;
    }

    class CompanyStore implements Serializable{
        public String store_id;
        public String name;

        public CompanyStore() {}
    }

    class InfoBean implements Serializable{
        public String c_code;
        public String commodity_id;
        public String name;
        public String specification;
        public String unit;
        public String inventory;

        public InfoBean() {}
    }
}
