/*
 * Three integer tallies of confirmation states, each starting at zero.
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardConfirmStatistics {
	public int waitConfirm = 0;
    public int notPass = 0;
    public int pass = 0;

    public CardConfirmStatistics(){
	}
}
