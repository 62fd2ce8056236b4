/*
 * Serializable second-level field entry with its ids and name, a memo, a checked flag for
 * selection, a list of typed extension entries and a list of DefinedBean values.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FieldBean implements Serializable {
    public List<CodeItemExtends> codeItemExtends = new ArrayList<>();
    public String comp_id;              //主体ID
    public String code_item_id;         //二级ID
    public List<DefinedBean> ext = new ArrayList<>();
    public String memo;                 //备注

    /**
     * Starts unchecked, and neither constructor sets it.
     */
    public boolean isChecked = false;
    public String codeitem_name;        //二级名称

    public class CodeItemExtends implements Serializable {
        public int type;                //类型
        public String extinfo;          //名称

        CodeItemExtends() {
        }
    }
    /**
     * Both setters swap null for an empty list. Writing the public fields directly skips that
     * guard.
     */
    public void setCodeItemExtends(List<CodeItemExtends> codeItemExtends) {
        this.codeItemExtends = codeItemExtends == null ? new ArrayList<CodeItemExtends>() : codeItemExtends;
    }
    public void setExt(List<DefinedBean> ext) {
        this.ext = ext == null ? new ArrayList<DefinedBean>() : ext;
    }

    public FieldBean() {}

    /**
     * Builds an entry from the name and id only, leaving both lists empty and memo and comp_id
     * null.
     */
    public FieldBean(String codeitem_name, String code_item_id) {
        this.codeitem_name = codeitem_name;
        this.code_item_id = code_item_id;
    }
}
