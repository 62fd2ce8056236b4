/*
 * Holds the summary fields that one list row shows; the adapter treats any isHadnle other than 0
 * as processed.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

public class UserConsultItem {

    public String buyintent_id;                   //记录ID
    public String buyintent_time;                 //创建时间
    public String contactor;                      //姓名
    public String comp_name;                      //公司名称

    public int isHadnle = -1;                    //0:未处理；1:已处理
}
