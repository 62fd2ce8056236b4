/*
 * Plain data holder for one analysis field: its id, its display name (mark), its content (value)
 * and a type code.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

//经营作战图信息-具体内容
public class FarmSalesAnalyseItemBean {
    public String field_id;                             //字段ID
    public String mark;                                 //字段名称
    public String value;                                //字段内容
    public int type;                                    //项目类型
}
