/*
 * Carries one clue's details as parsed from the server response in CustomerClueInfoActivity. That
 * activity fills its views from the bean and hands it to CustomerAddActivity inside an Intent;
 * being Serializable is what lets it travel in that extra.
 */
package com.pelvelix.idaoweiv7.activity.customerclue;

import java.io.Serializable;

public class CustomerClueInfoBean implements Serializable
{
    public String name;                                             // 线索名称
    public String address;                                          // 地址
    /**
     * A 1-based index into the customer_clue_industry string array; 0 means no industry is shown.
     */
    public int    industry;                                         // 行业
    public String leader;                                           // 法人
    public String tele1;                                            // 电话1
    public String tele2;                                            // 电话2
    public String email;                                            // 邮箱
    public String url;                                              // 网址
    public String range;                                            // 主营范围
    /**
     * Only the part before the first space is displayed.
     */
    public String create_time;                                      // 创建时间

    public String area_info;                                        // 所属地区
    public String province_id;                                      // 省份id
    public String city_id;                                          // 市id
    public String country_id;                                       // 区id
}
