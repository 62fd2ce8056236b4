/*
 * Holds a set of code items and a set of tables, and each table carries its own list of
 * DefinedBean extras.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeCodeTables {
    public List<FieldBean>  codeItems   = new ArrayList<>();
    public List<TableBean>  tables      = new ArrayList<>();

    /**
     * Each setter here and in TableBean turns a null argument into an empty list, so these lists
     * stay non-null when they are filled through the setters.
     */
    public void setCodeItems(List<FieldBean> items){
        if(items== null)
            items   = new ArrayList<>();
        codeItems   = items;
    }

    public void setTables(List<TableBean> items){
        if(items== null)
            items   = new ArrayList<>();
        tables      = items;
    }

    class TableBean{
        public String           tableId;
        public String           tableName;
        public List<DefinedBean> ext    = new ArrayList<>();

        public void setExt(List<DefinedBean> items){
            if(items== null)
                items   = new ArrayList<>();
            ext         = items;
        }
    }
}
