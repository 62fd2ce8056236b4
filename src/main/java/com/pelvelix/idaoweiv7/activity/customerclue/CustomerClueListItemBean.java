package com.pelvelix.idaoweiv7.activity.customerclue;

import java.io.Serializable;

/**
 * 线索列表项值
 *
 * @Description: 线索列表项值
 */

public class CustomerClueListItemBean implements Serializable{

    /**
     * Passed as the "clue_id" extra to the detail screen.
     */
    public String clue_id; //线索id

    public String name; //线索名称

    /**
     * Read as an int here.
     */
    public int industry; // 行业id

    public String area_info; // 地区

    public String address; // 地址
}
