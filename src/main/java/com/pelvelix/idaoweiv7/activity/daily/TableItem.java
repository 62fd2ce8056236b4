/*
 * One custom table: its name, its id, a DefinedBean whose value TableListAdapter shows beside the
 * name, a row-count string, and rows stored as lists of DefinedBean cells.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

public class TableItem {
    public String name;
    public String table_id;
    public DefinedBean definedBean = new DefinedBean();
    public String dataNum;//定义表行数
    public List<List<DefinedBean>> dataList = new ArrayList<>();


    public void setDataList(List<List<DefinedBean>> dataList) {
        this.dataList = dataList == null ? new ArrayList<List<DefinedBean>>() : dataList;
    }

}
