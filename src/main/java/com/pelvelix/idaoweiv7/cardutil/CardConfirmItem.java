/*
 * Plain item with a type, count, upper bound and display name.
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardConfirmItem {

    public String type;
    public int count;
    public String max;
    public String name;

    public CardConfirmItem(){

	}
}
