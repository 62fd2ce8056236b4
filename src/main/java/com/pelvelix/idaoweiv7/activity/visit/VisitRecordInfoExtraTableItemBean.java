/*
 * Points to one row of a custom table: order, table name, table id and data id.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import java.io.Serializable;

public class VisitRecordInfoExtraTableItemBean implements Serializable
{
    public String defined_orderId;// 自定义数据排序id
    public String table_name;// 自定义表名
    public String table_id;// 自定义表id
    public String defined_dataId;// 自定义表数据id
}
