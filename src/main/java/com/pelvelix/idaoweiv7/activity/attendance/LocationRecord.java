/*
 * Captures one location fix as a flat record and writes it out as a comma-separated line.
 * recordLocation copies the fields of a Baidu BDLocation into a new record, tags it 0 for GPS
 * fixes and 1 for any other fix, adds the battery level from the preferences store, and keeps the
 * result in latestRecord. recordUnknownLocation stores a zeroed record stamped with the current
 * time instead. formatAddress builds the address text for real fixes.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

/** 位置管理
 *  功    能：记录位置信息
 *  类    名：LocationRecord
 */
public class LocationRecord {

	/**
	 * Replaced by each recordLocation or recordUnknownLocation call on this instance, which also
	 * returns it.
	 */
	public LocationRecord latestRecord; //位置的纪录
	private String time = null; //时间纪录
	private double longitude = 0.0, latitude = 0.0; //经度和纬度
	private int satelliteNumber = 0; //卫星数量
	private int status = 0; //0 GPS定位 1 其他定位
	private double altitude = 0.0; // 高度
	private double speed = 0.0; //速度
	private double direction = 0.0; //方向
	private String address = ""; //地址
	private int batteryLevel;//电量

	public LocationRecord(String time, double longitude, double latitude,
						  int satelliteNumber, double altitude, double speed,
						  double direction, int status, int batteryLevel,String address) {
		super();
		this.longitude = longitude;
		this.latitude = latitude;
		this.satelliteNumber = satelliteNumber;
		this.altitude = altitude;
		this.speed = speed;
		this.direction = direction;
		this.time = time;
		this.status = status;
		this.batteryLevel=batteryLevel;
		this.address=address;
	}

	public LocationRecord(){}

	public String getTime() {
		return time;
	}

	@Override
	public String toString() {
		// Field order is time, longitude, latitude, satellites, altitude, speed, direction,
		// status, battery, address. The address is last, so any commas inside it come after all
		// the fixed fields.
		return time + "," + longitude + "," + latitude + ","
				+ satelliteNumber + "," + altitude + "," + speed + ","
				+ direction + "," + status + "," + batteryLevel+","+address;
	}

	public void setTime(String time) {
		this.time = time;
	}

	//记录位置
	public LocationRecord recordLocation(BDLocation curRecord,PrefsStore prefs) {
		// Only TypeGpsLocation gets status 0; every other location type is stored with status 1.
		if (curRecord.getLocType() == BDLocation.TypeGpsLocation) {
			latestRecord = new LocationRecord(
					AppUtils.normalizeDateTime(curRecord.getTime()),
					curRecord.getLongitude(), curRecord.getLatitude(),
					curRecord.getSatelliteNumber(), curRecord.getAltitude(),
					curRecord.getSpeed(), curRecord.getDirection(), 0,prefs.getInt("batterylevel"),
					formatAddress(curRecord));
		} else {
			latestRecord = new LocationRecord(
					AppUtils.normalizeDateTime(curRecord.getTime()),
					curRecord.getLongitude(), curRecord.getLatitude(),
					curRecord.getSatelliteNumber(), curRecord.getAltitude(),
					curRecord.getSpeed(), curRecord.getDirection(), 1,prefs.getInt("batterylevel"),
					formatAddress(curRecord));
		}

		return latestRecord;
	}
	
	//保存位置为0
	public LocationRecord recordUnknownLocation(PrefsStore prefs) {
		// Coordinates, altitude, speed and direction are zero and status is 0. The time comes from
		// AppUtils.getDateTime, not from a fix.
		latestRecord = new LocationRecord(AppUtils.getDateTime(), 0.0,
				0.0, 0, 0, 0.0, 0.0, 0,prefs.getInt("batterylevel"),"");
		return latestRecord;
	}

	//格式化地址
	public static String formatAddress(BDLocation curRecord) {
		// A null location or an empty address string both give "".
		if (curRecord == null) {
			return "";
		}

		String addressString = "";
		if (!TextUtils.isEmpty(curRecord.getAddrStr())) {
			StringBuilder builder = new StringBuilder();
			// The POI loop starts at index 1, so the first POI is skipped and the rest are joined
			// with "、". For POIs [A, B, C] the builder holds "B、C".
			int i = 1;
			while (curRecord.getPoiList() != null
					&& i < curRecord.getPoiList().size()) {
				if (i == 1) {
					builder.append(curRecord.getPoiList().get(i).getName());
				} else {
					builder.append("、"
							+ curRecord.getPoiList().get(i).getName());
				}
				i++;
			}

			// The result is the address, then "，" and the location description if present, then
			// "，" with the POI names and "附近". Example: "Addr，Desc，B、C附近".
			addressString = curRecord.getAddrStr();
			if (!TextUtils.isEmpty(curRecord.getLocationDescribe())) {
				addressString += "，" + curRecord.getLocationDescribe();
			}

			if (!TextUtils.isEmpty(builder.toString())) {
				addressString += "，" + builder.toString() + "附近";
			}
		} 

		return addressString;

	}
}
