/*
 * Plain data holder for a member's user_id, name and groupsname.
 */
package com.pelvelix.idaoweiv7.activity.account;

public class MemberBean {

    public String user_id;
    public String name;
    public String groupsname;
}
