package com.pelvelix.idaoweiv7.activity.visit;

// 门店拜访拓展信息 bean 类
public class DoorVisitExtraBean
{
	public String menu_name;     // 拓展属性名称
	public int parts_type = 0;   // 拓展属性内容格式
	/**
	 * The adapter shows the required flag only when this is 1.
	 */
	public int ismust = 0;       // 是否必填
	public String parts_content; // 选项组
}
