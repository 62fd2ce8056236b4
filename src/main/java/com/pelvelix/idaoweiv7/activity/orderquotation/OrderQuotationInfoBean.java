/*
 * Serializable quotation header plus its list of goods groups. It is parsed from the detail
 * response and passed to the edit screen as an extra.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderQuotationInfoBean implements Serializable {
    /** 建立人 */
    public String bUname;
    /** 建立时间 */
    public String create_date;
    /** 客户id */
    public String customer_id;
    public String dUname;
    public int isUpdate;
    /** 报价日期 */
    public String offer_date;
    /** 报价编号 */
    public String offer_id;
    public int status;

    public List<OrderQuotationInfoItemBean> offerDetail = new ArrayList<>();

    /**
     * A null list is replaced by an empty one, so offerDetail.size() in the detail screen does not
     * meet null when the list comes through this setter.
     */
    public void setOfferDetail(List<OrderQuotationInfoItemBean> offerDetail) {
        if (offerDetail == null) {
            offerDetail = new ArrayList<>();
        }
        this.offerDetail = offerDetail;
    }

}
