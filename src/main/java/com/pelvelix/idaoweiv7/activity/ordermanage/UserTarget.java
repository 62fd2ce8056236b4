/*
 * Plain row holding one user's target amount, name, group and id.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

public class UserTarget {
    public String order_sum;
    public String name;
    public String groupName;
    public String user_id;
}
