/*
 * Holds two integer type codes, 1 and 2, as shared constants.
 */
package com.pelvelix.idaoweiv7.activity.quora;

public class QuoraTypes {
    public final static int TYPE_FIRST = 1;
    public final static int TYPE_SECOND = 2;
}
