package com.pelvelix.idaoweiv7.activity.track;

/**
 * 轨迹备注实体类
 */
public class TrackNotes
{
	public String ext_info;//扩展信息（停留点的地址描述）
	/**
	 * In the list row this is joined with remark by a full-width semicolon when both are set.
	 */
	public String item_info;//备注项
	public String remark;//备注
}
