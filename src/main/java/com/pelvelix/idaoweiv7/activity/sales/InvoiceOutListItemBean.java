/*
 * Holds a serializable invoice record. The nested Obj carries the linked contract or order,
 * alongside the invoice header, confirming user, customer and attachments. Every nested member
 * starts as an empty object, and each setter maps null to a new empty one. setMoney formats the
 * amount but keeps the raw string if formatting throws. The all-arguments constructor bypasses the
 * setters, so it neither formats money nor guards invoiceBasic and files against null.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.setting.InvoiceListItemBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvoiceOutListItemBean implements Serializable {
    public String invoice_no;
    public String confirm_time;
    public String submitUserName;
    public String invoice_content;
    public String invoice_type;
    public String invoice_item;// 发票明细
    public String business_content;
    public String business_type;
    public String type;
    public String invoice_code;
    public String invoice_basic_id; // 发票抬头id
    public String apply_id;
    public String create_time;
    public String remark;
    public String customer_id;
    public String user_id;
    public String obj_id;
    public String out_id;
    public String money = "0";

    /**
     * Defaults to 0 when never assigned.
     */
    public int status;

    public Obj obj = new Obj(); // 对应的对象，这里已经初始化
    public InvoiceListItemBean invoiceBasic = new InvoiceListItemBean(); // 先初始化一个
    public CommonUserBean confirmUser = new CommonUserBean(); // 先初始化一个
    public List<AttachFileBean> files = new ArrayList<>(); // 先初始化一个
    public SelectCustomerItemBean customer = new SelectCustomerItemBean(); // 先初始化一个

    /**
     * Obj is a non-static inner class, so every Obj keeps a reference to its enclosing bean, and
     * new Obj() needs an outer instance. It serializes together with that outer bean. Its strings
     * default to "" rather than null.
     */
    public class Obj implements Serializable {
        public String contract_id = ""; // 对应的合同id
        public String title = "";
        public String order_id = ""; // 对应的订单id
        public String name = ""; // 订单/合同名字
        public String comp_id = "";
    }

    public void setInvoiceBasic(InvoiceListItemBean invoiceBasic) {
        this.invoiceBasic = invoiceBasic == null ? new InvoiceListItemBean() : invoiceBasic;
    }

    public void setFiles(List<AttachFileBean> files) {
        this.files = files == null ? new ArrayList<AttachFileBean>() : files;
    }

    public void setConfirmUser(CommonUserBean confirmUser) {
        this.confirmUser = confirmUser == null ? new CommonUserBean() : confirmUser;
    }

    /**
     * If formatDecimal throws, the stack trace is printed and the input is stored unchanged, so an
     * unparsable amount stays exactly as given.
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
        this.obj = obj == null ? new Obj() : obj;
    }

    public void setCustomer(SelectCustomerItemBean customer) {
        this.customer = customer == null ? new SelectCustomerItemBean() : customer;
    }

    /**
     * Assigns fields directly. Fields not in the parameter list, such as status, confirm_time,
     * obj, confirmUser and customer, keep their declared defaults.
     */
    public InvoiceOutListItemBean(String user_id, String remark, String customer_id, String invoice_no, String submitUserName,
                                  String invoice_content, String business_content, String out_id, String apply_id, String invoice_type,
                                  String invoice_item, String business_type, String money, String invoice_basic_id, String invoice_code,
                                  String type, String create_time, String obj_id,
                                  InvoiceListItemBean invoiceBasic, List<AttachFileBean> files // 发票抬头详细信息及附件
                                  ) {
        this.user_id = user_id;
        this.remark = remark;
        this.customer_id = customer_id;
        this.invoice_no = invoice_no;
        this.submitUserName = submitUserName;
        this.invoice_content = invoice_content;
        this.business_content = business_content;
        this.out_id = out_id;
        this.apply_id = apply_id;
        this.invoice_type = invoice_type;
        this.invoice_item = invoice_item;
        this.business_type = business_type;
        // Stored as passed, without the formatDecimal step that setMoney applies.
        this.money = money;
        this.invoice_basic_id = invoice_basic_id;
        this.invoice_code = invoice_code;
        this.type = type;
        this.create_time = create_time;
        this.obj_id = obj_id;

        // A null argument here leaves the field null, unlike setInvoiceBasic and setFiles.
        this.invoiceBasic = invoiceBasic;
        this.files = files;
    }

    /**
     * Leaves every field at its declared default, so nested members start as empty objects.
     */
    public InvoiceOutListItemBean() {
    }
}
