/*
 * One track point as shown by the track list and the pager. When point_type is -99 the row is a
 * stay point, and clientdate, battery and client_type then carry the start time, the end time and
 * the stay length in seconds instead of their usual meaning.
 */
package com.pelvelix.idaoweiv7.activity.track;

import java.io.Serializable;

/**
 * 轨迹实体类
 */
public class TrackBean implements Serializable
{
	public String id;
	public String locationinfo;//地址

	public String bd_longitude = "0";//经度
	public String c_longitude = "0";//经度
	public String bd_latitude = "0";//纬度
	public String c_latitude = "0";//纬度
	public String clientdate;//客户端时间(停留点时为开始时间)
	public String battery;//电池电量(停留点时为结束时间)
	public int point_type = 0;//点类型（-99：停留点）
	public int client_type = 0;//客户端类型：0显示iOS图标，其他显示Android图标(停留点时为停留秒数)
	public int gps_status = 0;//定位类型：GPS：0，否则为Wi-Fi
	public int is_out = 0;//是否外勤：是：1，否：0
	public TrackNotes notes = new TrackNotes();//备注信息
	public int index;//轨迹顺序

	public void setNotes(TrackNotes notes)
	{
		if(notes == null)
		{
			notes = new TrackNotes();
		}

		this.notes = notes;
	}
}
