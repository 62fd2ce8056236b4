/*
 * Serializable city with an id, a name and its list of CountryBean regions.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：国内城市实体类
 */
public class CityBean implements Serializable 
{
	public String id = "0";				//id
	public String name;					//城市名称
	public List<CountryBean> countryList = new ArrayList<CountryBean>();	//区县列表

	/**
	 * A null list is stored as an empty one, so readers never get null.
	 */
	public void setCountryList(List<CountryBean> countryList) {
		if(null==countryList)countryList = new ArrayList<CountryBean>();
		this.countryList = countryList;
	}
}
