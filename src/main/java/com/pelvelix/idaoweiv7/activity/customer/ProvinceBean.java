/*
 * Holds a province id and name together with its cities. The constructor sets the id to "0" and an
 * empty city list, and setCityList turns null into an empty list.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市 Bean
 */
public class ProvinceBean implements Serializable {
    public String province_id;  // 省ID
    public String name; // 名称

    public List<CityBean> cityList;

    public ProvinceBean() {
        super();
        this.province_id = "0";
        this.cityList = new ArrayList<>();
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList == null ? new ArrayList<CityBean>() : cityList;
    }
}
