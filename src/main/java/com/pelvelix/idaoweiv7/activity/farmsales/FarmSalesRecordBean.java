/*
 * Holds one record of a lead's extra fields: the creation time, the creator's id and name, and the
 * field list. setFields_list keeps the list non-null by swapping null for an empty list.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import java.util.ArrayList;
import java.util.List;

//销售线索附加字段详细内容
public class FarmSalesRecordBean {
    public String create_time;          //创建时间
    public String user_id;              //创建人ID
    public String username;             //创建人姓名

    public List<FieldBean> fields_list = new ArrayList<>();
    public void setFields_list(List<FieldBean> fields_list) {
        this.fields_list = fields_list == null ? new ArrayList<FieldBean>() : fields_list;
    }
}
