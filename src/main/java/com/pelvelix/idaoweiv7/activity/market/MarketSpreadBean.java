package com.pelvelix.idaoweiv7.activity.market;

/**
 * 转发相关信息
 * Spread情况下数据解析
 */
public class MarketSpreadBean
{
	/**
	 * Public fields with no defaults: any value never assigned stays null.
	 */
	public String spread_id;			// 转发记录ID
	public String title;				// 标题
	public String user_name;			// 转发目标用户
	public String create_date;			// 转发时间
}
