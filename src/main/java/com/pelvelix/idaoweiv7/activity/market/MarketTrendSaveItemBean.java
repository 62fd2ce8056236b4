/*
 * Serializable record of one saved market-trend entry, parsed from the favourites list reply and
 * passed to the detail screen as the "bean" extra.
 */
package com.pelvelix.idaoweiv7.activity.market;

import java.io.Serializable;

/**
 * 营销趋势-收藏列表实体类
 */
public class MarketTrendSaveItemBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 收藏状态标识
	 */
	public String is_fav = "1";
	
	public String favorite_id;
	public String user_id;
	public String create_date;
	public String url;
	public String source;
	public String title;
	public String pub_date;
	public String author;

}
