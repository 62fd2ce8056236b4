/*
 * Plain data holder with two public string fields, xy and basicIds, and no methods.
 */
package com.pelvelix.idaoweiv7.activity.valuematrix;

public class ValueMatrixIdsBean {
    public String xy;
    public String basicIds;
}
