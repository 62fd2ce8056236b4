/*
 * Holds two public strings: a duration and its details.
 */
package com.pelvelix.idaoweiv7.activity.apply;

public class ApplyDetailInfo {

    public String duration;
    public String details;
}
