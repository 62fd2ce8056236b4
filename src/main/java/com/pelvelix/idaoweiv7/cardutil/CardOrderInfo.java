/*
 * Plain record of a card id, order number and title; card_id defaults to 0.
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardOrderInfo {
    public int card_id = 0;
    public String order_num, title;
}
