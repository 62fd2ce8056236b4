/*
 * Serializable pair of title and card_id; card_id stays a string and is parsed as an integer when
 * an icon is chosen.
 */
package com.pelvelix.idaoweiv7.cardutil;

import java.io.Serializable;

public class CardQuicklyCreateItemBean implements Serializable{
	public String title;
	public String card_id;
	
	public CardQuicklyCreateItemBean(){
		
	}

	public CardQuicklyCreateItemBean(String title, String card_id) {
		super();
		this.title = title;
		this.card_id = card_id;
	}
	
}
