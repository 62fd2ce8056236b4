/*
 * Holds one customer row for the customer list adapter: contact counts, location, status and type
 * names, and two lists of extra fields shown under the row. The constructor and both setters keep
 * the two lists non-null, so a reader can call size() on them without a null check. isChecked
 * keeps a row's selection on the bean rather than on a row view that gets recycled.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表实体类
 */
public class CustomerBean2
{
    public String customer_id;          // 客户id
    public String customer_name;        // 客户名称
    public String last_visit_date;      // 最近一次的客户联系时间
    public String address;              // 客户地址
    public String belong_name;          // 所属人姓名
    public String bd_lat = "0";         // bd坐标纬度
    public String bd_lng = "0";         // bd坐标经度
    public String cs_lat = "0";         // 客户坐标纬度
    public String cs_lng = "0";         // 客户坐标经度
    /**
     * Defaults to 1; for type 1 the list adapter hides the address name.
     */
    public int cs_location_type = 1;    // 客户坐标类型
    public String cs_location_id;       // 地址id
    public String cs_location_name;     // 地址名称
    public String distanceMemo;         // 距离地址备注
    /**
     * The adapter shows the sum of these three counts as one number.
     */
    public int checkin_num = 0;         // 签到的次数
    public int vphone_num = 0;          // 电话的次数
    public int vorder_num = 0;          // 下单的次数

    public String cs_name;              // 状态名称
    public String industry_name;        // 行业
    public String levelName;            // 客户级别名称
    public String cs_type_name;         // 客户类别
    public String cs_type2_name;        // 客户类型2
    public String cs_type3_name;        // 客户类型3

    /**
     * The adapter prints one of the name fields below for each field_name it matches: cs_Industry,
     * cs_id, customer_type or level. Any other name adds no text.
     */
    public List<CustomerBasicField> customerBasicFieldList;//客户基础字段，如客户类型，状态等
    public List<DefinedBean> fields;                    // 自定义字段数组
    public boolean                      isChecked = false;      // 该项是否被选中

    public CustomerBean2()
    {
        customerBasicFieldList = new ArrayList<CustomerBasicField>();
        fields = new ArrayList<DefinedBean>();
    }

    /**
     * Holds only the key that selects a basic field. Because this is an inner, non-static class,
     * each instance is tied to an enclosing CustomerBean2.
     */
    class CustomerBasicField {
      public     String field_name;	//客户基础字段名，如cs_Industry，cs_id，customer_type，level

      public CustomerBasicField() {}
    }

    public void setCustomerBasicFieldList(List<CustomerBasicField> customerBasicFieldList) {
        // A null argument becomes an empty list, so the non-null rule set up in the constructor
        // still holds.
        this.customerBasicFieldList = customerBasicFieldList == null ? new ArrayList<CustomerBasicField>() : customerBasicFieldList;
    }

    public void setFields(List<DefinedBean> fields) {
        this.fields = fields == null ? new ArrayList<DefinedBean>() : fields;
    }
}
