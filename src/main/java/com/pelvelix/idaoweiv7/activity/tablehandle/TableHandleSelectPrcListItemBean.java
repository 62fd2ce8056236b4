/*
 * One process-list row: the table_id passed onward when tapped, and its name.
 */
package com.pelvelix.idaoweiv7.activity.tablehandle;

import java.io.Serializable;

public class TableHandleSelectPrcListItemBean implements Serializable {

	public String table_id;// 流程id
	public String name;// 流程名称
}
