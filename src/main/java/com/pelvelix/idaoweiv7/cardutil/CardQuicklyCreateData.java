/*
 * Holds the quick-create item beans in a list that starts empty.
 */
package com.pelvelix.idaoweiv7.cardutil;

import java.util.ArrayList;
import java.util.List;

public class CardQuicklyCreateData {
	public List<CardQuicklyCreateItemBean> items = new ArrayList<>();
	public CardQuicklyCreateData() {
	}
}
