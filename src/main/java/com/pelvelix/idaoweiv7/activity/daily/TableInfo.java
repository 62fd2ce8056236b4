/*
 * Holds the day's custom tables and a String count; setTableList turns null into an empty list.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import java.util.ArrayList;
import java.util.List;

public class TableInfo {
    public List<TableItem> tableList = new ArrayList<>();
    public String tableCount;

    public void setTableList(List<TableItem> tableList) {
        this.tableList = tableList == null ? new ArrayList<TableItem>() : tableList;
    }
}
