/*
 * Holds three shared integer type codes, 10 through 12.
 */
package com.pelvelix.idaoweiv7.activity.project;

public class ProjectConstants {
    public static final int TYPE_ONE = 10;
    public static final int TYPE_TWO = 11;
    public static final int TYPE_THREE = 12;
}
