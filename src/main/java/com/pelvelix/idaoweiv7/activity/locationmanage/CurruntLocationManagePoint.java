/*
 * A serializable snapshot of one person's last known position, with photo, location name, client
 * id and user id, and a nested LocationInfo that holds coordinates and timestamps as strings.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

import java.io.Serializable;

/**
 * 当前人员地图实体类
 */
public class CurruntLocationManagePoint implements Serializable {

	public LocationInfo location_info = new LocationInfo();//位置信息
	public String photo_url;	//头像
	public String location_name;//位置名称
	public String client_id;  //客户端id
	public String user_id;    //userid

	/**
	 * Replaces null with an empty LocationInfo, so code that sets the field through this method
	 * never leaves it null.
	 */
	public void setLocation_info(LocationInfo location_info) {
		if (location_info != null) {
			this.location_info = location_info;
		} else {
			this.location_info = new LocationInfo();
		}
	}

	/**
	 * Inner (non-static) class; coordinates default to "0" and texts to "", so unset fields read
	 * as zero or empty rather than null.
	 */
	public class LocationInfo implements Serializable {
		public String bd_latitude = "0";//百度纬度
		public String bd_longitude = "0";//百度经度
		public String c_latitude = "0";//原始纬度
		public String c_longitude = "0";//原始经度
		public String locationinfo = "";//位置信息
		public String serverdate = "";//最后在线时间
		public String clientdate = "";//上次在线时间
	}
}
