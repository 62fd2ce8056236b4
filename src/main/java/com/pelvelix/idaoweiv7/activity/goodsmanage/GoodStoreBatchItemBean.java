/*
 * Holds one entry of a stock transfer batch list, with the same shape as GoodStoreBatchInfoBean: a
 * record number, operator, time, outgoing and incoming stores, remark and a goods list. Object and
 * list fields are created empty, and every setter maps a null argument to a new empty value. This
 * keeps nested reads such as outStore.name, and loops over info, free of null checks.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodStoreBatchItemBean implements Serializable {
    public String log_id;
    public String no;
    public CommonUserBean user = new CommonUserBean();
    public String oprt_time;
    public CompanyStore outStore = new CompanyStore();
    public CompanyStore inStore = new CompanyStore();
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
        public String  store_id;
        public String  name;

        public CompanyStore() {}
    }

    /**
     * This InfoBean is a distinct type from the one in GoodStoreBatchInfoBean, so their lists are
     * not interchangeable.
     */
    class InfoBean implements Serializable{
        public String  commodity_id;
        public String  c_code;
        public String  name;
        public String  specification;
        public String  inventory;
        public String  unit;

        public InfoBean() {}
    }
}
