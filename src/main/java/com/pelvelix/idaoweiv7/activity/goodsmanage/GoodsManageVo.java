/*
 * Holds one goods-management record: three text values plus a store user and two store-operation
 * records, one for stock going out and one for stock coming in. Both constructors create every
 * nested object up front, and each setter swaps a null argument for a fresh empty instance.
 * Callers can therefore read through companyStore, companyStoreInVo and CompanyStoreOutVo, and
 * into their nested user and order objects, without null checks.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

// 物品管理记录实体类
public class GoodsManageVo {
    public String oprt_before;
    public String oprt_end;
    public String oprt_inventory;
    public CommonUserBean companyStore;
    //物品仓库出库记录数据
    public CompanyStoreVo CompanyStoreOutVo;
    //物品仓库入库记录数据
    public CompanyStoreVo companyStoreInVo;

    public GoodsManageVo() {
        companyStore = new CommonUserBean();
        companyStoreInVo = new CompanyStoreVo();
        CompanyStoreOutVo = new CompanyStoreVo();
    }

    /**
     * Nested objects are built the same way as in the no-argument constructor, so a record made
     * here is just as safe to read through.
     */
    public GoodsManageVo(String oprt_before, String oprt_end, String oprt_inventory, String customer_name, String goods_name, String supplier_name, String month_fee, String warranty_period, String valid_period, String useage, String close_flg) {
        this.oprt_before = oprt_before;
        this.oprt_end = oprt_end;
        this.oprt_inventory = oprt_inventory;
        companyStore = new CommonUserBean();
        companyStoreInVo = new CompanyStoreVo();
        CompanyStoreOutVo = new CompanyStoreVo();
    }

    public void setCompanyStore(CommonUserBean companyStore) {
        this.companyStore = companyStore == null ? new CommonUserBean() : companyStore;
    }

    public void setCompanyStoreInVo(CompanyStoreVo companyStoreInVo) {
        this.companyStoreInVo = companyStoreInVo == null ? new CompanyStoreVo() : companyStoreInVo;
    }

    public void setCompanyStoreOutVo(CompanyStoreVo companyStoreOutVo) {
        // The setter name uses a lower-case c, but the field it writes starts with a capital C;
        // any code matching setters to fields by exact name must allow for this.
        this.CompanyStoreOutVo = companyStoreOutVo == null ? new CompanyStoreVo() : companyStoreOutVo;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing GoodsManageVo.
     * Code outside must create one as outer.new CompanyStoreVo().
     */
    public class CompanyStoreVo {
        //操作人
        public CommonUserBean oprtUserVo;
        //操作日期
        public String oprt_date;
        //订单VO
        public OrderVo orderBasicVo;
        public String pick_date;
        public String out_id;
        // 领用部门
        public String signer_department;

        /**
         * The operator and order objects start as empty instances, so a freshly built record never
         * returns null for them.
         */
        public CompanyStoreVo() {
            oprtUserVo = new CommonUserBean();
            orderBasicVo = new OrderVo();
        }

        //订单VO
        public class OrderVo {
            public String order_id;
            public CommonUserBean user;

            public OrderVo() {
                user = new CommonUserBean();
            }

            public void setUser(CommonUserBean user) {
                this.user = user == null ? new CommonUserBean() : user;
            }
        }

        public void setOprtUserVo(CommonUserBean oprtUserVo) {
            this.oprtUserVo = oprtUserVo == null ? new CommonUserBean() : oprtUserVo;
        }

        public void setOrderBasicVo(OrderVo orderBasicVo) {
            this.orderBasicVo = orderBasicVo == null ? new OrderVo() : orderBasicVo;
        }
    }
}
