/*
 * Plain data holder for one quota entry, with public fields and no behaviour.
 */
package com.pelvelix.idaoweiv7.activity.connection;

public class ConnectionQuotaItem {
    public String quota_id;
    public String title;
    public String answer;
    public int quota_type;
    public int btype;
    public int stype;
    public String create_date;
}
