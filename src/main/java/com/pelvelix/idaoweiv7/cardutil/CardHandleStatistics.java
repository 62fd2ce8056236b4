/*
 * Three string counts named all, handle and unHandle, each null until set.
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardHandleStatistics {
	public String all;
	public String handle;
	public String unHandle;
	
	public CardHandleStatistics(){
		
	}
}
