/*
 * Holds a serializable invoicing record whose nested members start as empty objects. The setters
 * replace null with a fresh empty object, so code reading invoiceBasic, files or invoiceOutList
 * after a setter call needs no null check, though the public fields can still be assigned null
 * directly. money starts as "0" and invoice_type as "1".
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.setting.InvoiceListItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillingItemBean implements Serializable {
    public String apply_id;
    public String business_content;
    public String business_type;
    public String create_time;
    public String invoice_basic_id;
    public String invoice_content;
    public String invoice_item; // 发票明细
    public String obj_id;
    public String remark;
    public String submitUserName;
    public String type;
    public String user_id;
    public String invoice_type = "1";
    public String money = "0";

    public InvoiceListItemBean invoiceBasic = new InvoiceListItemBean(); // 先初始化一个
    public List<AttachFileBean> files = new ArrayList<>(); // 先初始化一个
    public List<InvoiceOutListItemBean> invoiceOutList = new ArrayList<>(); // 先初始化一个

    public void setFiles(List<AttachFileBean> files) {
        this.files = files == null ? new ArrayList<AttachFileBean>() : files;
    }

    public void setInvoiceBasic(InvoiceListItemBean invoiceBasic) {
        this.invoiceBasic = invoiceBasic == null ? new InvoiceListItemBean() : invoiceBasic;
    }

    public void setInvoiceOutList(List<InvoiceOutListItemBean> invoiceOutList) {
        this.invoiceOutList = invoiceOutList == null ? new ArrayList<>() : invoiceOutList;
    }

    /**
     * Passes the value through AppUtils.formatDecimal. Unlike InvoiceOutListItemBean.setMoney
     * there is no catch, so any exception from formatting reaches the caller and money keeps its
     * previous value.
     */
    public void setMoney(String money) {
        this.money = AppUtils.formatDecimal(money);
    }
}
