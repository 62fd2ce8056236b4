/*
 * Holds one stock-out record as public string fields plus nested objects for the store, the
 * operating user and the linked order. The order in turn nests a customer, a user and a receiving
 * user. Each nested object is created empty up front, and every setter at both levels replaces
 * null with a new empty instance, so a chain like orderBasicVo.receivingUser.phone can be read
 * without null checks. The nested classes are inner (non-static) classes, so each instance is tied
 * to an enclosing object and is serialized together with it.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import java.io.Serializable;

public class GoodOutStoreItemBean implements Serializable{
    public String  oprt_date;
    public String  out_id;
    public String  signer_department;
    public String  signer_user;
    public String  pick_user;
    public String  pick_date;
    public String  handle_user;
    public String  review_user;
    public String  store_m_user;
    public String  address;
    public String  phone;
    public String  remark;
    /**
     * order_id starts as "0" rather than null, so it has a value even when no order is attached.
     */
    public String  order_id = "0";
    public CompanyStore companyStore = new CompanyStore();
    public OprtUserVo  oprtUserVo = new OprtUserVo();
    public OrderBasicVo orderBasicVo = new OrderBasicVo();

    class CompanyStore implements Serializable {
        public String  name;
        public String  store_id;

        public CompanyStore() {}
    }

    class OprtUserVo implements Serializable {
        public String name;

        public OprtUserVo() {}
    }

    class OrderBasicVo implements Serializable {
        /**
         * order_type is 0 until assigned.
         */
        public int order_type = 0;
        public String  allot_datetime;
        public Customer customer = new Customer();
        public String  contacts;
        public String  send_address;
        public User    user = new User();
        public ReceivingUser receivingUser = new ReceivingUser();

        public OrderBasicVo() {}

        public void setCustomer(Customer customer) {
            this.customer = customer == null ? new Customer() : customer;
        }

        public void setReceivingUser(ReceivingUser receivingUser) {
            this.receivingUser = receivingUser == null ? new ReceivingUser() : receivingUser;
        }

        public void setUser(User user) {
            this.user = user == null ? new User() : user;
        }

        class Customer implements Serializable {
            public String customer_name;

            public Customer() {}
        }

        class ReceivingUser implements Serializable {
            public String name;
            public String phone;

            public ReceivingUser() {}
        }

        class User implements Serializable {
            public String  name;

            public User() {}
        }
    }

    public void setCompanyStore(CompanyStore companyStore) {
        this.companyStore = companyStore == null ? new CompanyStore() : companyStore;
    }

    public void setOprtUserVo(OprtUserVo oprtUserVo) {
        this.oprtUserVo = oprtUserVo == null ? new OprtUserVo() : oprtUserVo;
    }

    /**
     * Passing null here also resets the order's customer, user and receiving user, because a new
     * OrderBasicVo builds empty ones in its field initializers.
     */
    public void setOrderBasicVo(OrderBasicVo orderBasicVo) {
        this.orderBasicVo = orderBasicVo == null ? new OrderBasicVo() : orderBasicVo;
    }
}
