/*
 * Group record holding an id and a name; ismine starts at 1.
 */
package com.pelvelix.idaoweiv7.activity.apply;

/*
* 分组
* */
public class GroupBean {
    public String group_id;
    public String groupname;
    public int  ismine = 1;

}
