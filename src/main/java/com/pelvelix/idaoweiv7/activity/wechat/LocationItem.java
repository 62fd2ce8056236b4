/*
 * Holds one place for the location list: its address, name, coordinates and selection.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import com.baidu.mapapi.model.LatLng;

public class LocationItem {
	public String address;
	public String name;
	public LatLng latLng;
	public boolean selected = false;
}
