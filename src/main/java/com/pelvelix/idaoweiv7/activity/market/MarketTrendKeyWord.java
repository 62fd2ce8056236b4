/*
 * Serializable keyword entry with its id, text and a selected flag defaulting to false.
 */
package com.pelvelix.idaoweiv7.activity.market;

import java.io.Serializable;

/**
 * 关键字bean
 *
 */
@SuppressWarnings("serial")
public class MarketTrendKeyWord implements Serializable {

	public String word_id; // 关键词id
	public String word; // 关键词
	public boolean isChecked = false; // 是否为选中状态

}
