/*
 * Serializable holder for one market-trend article passed between screens as an Intent extra, with
 * the article's fields in the inner Item.
 */
package com.pelvelix.idaoweiv7.activity.market;

import java.io.Serializable;

/**
 * 市场动态列表项
 **/
@SuppressWarnings("serial")
public class MarketTrendItemBean implements Serializable{

	public Item item; // meta里的对象

	public MarketTrendItemBean(){
		item = new Item();
	}

	public void setItem(Item item) {
		if(item == null) {
			item = new Item();
		}
		this.item = item;
	}

	/**
	 * A non-static inner class, so constructing one needs an outer instance.
	 */
	public class Item implements Serializable {
		public String author;
		public String description;
		public String pubDate;
		public String source;
		public String title;
		public String is_fav; //是否被收藏(0,未收藏；1,已收藏)
		public String link;
		public String fav_id;

		public Item(){};
	}
}
