/*
 * Wraps a list of CardConfirmItem entries that starts empty rather than null.
 */
package com.pelvelix.idaoweiv7.cardutil;

import java.util.ArrayList;
import java.util.List;

public class CardCustomerListData {
    public List<CardConfirmItem> items = new ArrayList<>();
	public CardCustomerListData() {
	}
}
