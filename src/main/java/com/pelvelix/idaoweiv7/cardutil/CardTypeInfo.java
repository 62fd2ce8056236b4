/*
 * type defaults to 2; title and subtitle start as empty strings.
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardTypeInfo {
	public int type = 2;
	public String title = "";
	public String subtitle = "";
	
	public CardTypeInfo(){
		
	}
}
