/*
 * Holds one stock-in record as plain public fields, with nested objects for the store, the
 * operating user and extra info, which itself nests a customer. Every nested object starts as an
 * empty instance, and each setter swaps a null argument for a fresh empty one. Callers can then
 * read a chain such as exInfoObj.customer.customer_name without null checks once values arrive
 * through these setters.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import java.io.Serializable;

public class GoodInStoreItemBean implements Serializable{
    public String  in_id;
    public String  oprt_date;
    public String  ex_info;
    public String  remark;
    /**
     * oprt_type holds "1" until another value is assigned.
     */
    public String  oprt_type = "1";
    public CompanyStore companyStore = new CompanyStore();
    public OprtUserVo  oprtUserVo = new OprtUserVo();
    public ExInfoObj exInfoObj = new ExInfoObj();

    class CompanyStore implements Serializable {
        public String  name;
        public String  store_id;

        public CompanyStore() {}
    }

    class OprtUserVo implements Serializable {
        public String name;

        public OprtUserVo() {}
    }

    class ExInfoObj implements Serializable{
        public String back_id;
        public String back_date;
        public Customer customer = new Customer();

        public ExInfoObj() {}

        public void setCustomer(Customer customer) {
            this.customer = customer == null ? new Customer() : customer;
        }

        class Customer implements Serializable {
            public String customer_name;

            public Customer() {}
        }
    }

    public void setCompanyStore(CompanyStore companyStore) {
        this.companyStore = companyStore == null ? new CompanyStore() : companyStore;
    }

    public void setOprtUserVo(OprtUserVo oprtUserVo) {
        this.oprtUserVo = oprtUserVo == null ? new OprtUserVo() : oprtUserVo;
    }

    public void setExInfoObj(ExInfoObj exInfoObj) {
        this.exInfoObj = exInfoObj == null ? new ExInfoObj() : exInfoObj;
    }
}
