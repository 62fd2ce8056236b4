/*
 * Integer codes for order actions that OrderActionAdapter maps to a label and icon.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

public class OrderActionType {
    /** 修改 */
    public final static int ACTION_MODIFY = 1;
    /** 删除 */
    public final static int ACTION_DELETE = 2;
}
