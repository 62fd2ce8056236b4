/*
 * Holds one analysis group, with its display name, table id and field beans; setFields stores an
 * empty list in place of null.
 */
package com.pelvelix.idaoweiv7.activity.table;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

/*
 * 表单分析的分组数据
 */
public class TableAnalyseGroup {
	public String name;	//分组名称
	public List<DefinedBean> fields = new ArrayList<DefinedBean>();	//分组包含的字段
	public String table_id;	//表id
	
	public void setFields(List<DefinedBean> fields) {
		if(fields == null){
			fields = new ArrayList<DefinedBean>();
		}
		this.fields = fields;
	}

}
