/*
 * Holds one task node's settings for serialization. Every field starts with a non-null default,
 * and the setters turn a null into a new empty object, so exts, fielddata and invalidUsers are
 * never set to null through them.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/******************************************************
 * 描述：  节点实体类
 *****************************************************/

public class GuaranteeTaskNodeBean implements Serializable {
    public int type = 1;
    public int preset = 2;
    public String title = "";//标题
    public int ctype;
    public String name = "";
    public int ex_id = 0;
    public String id = "";
    public String db = "";
    public int fieldId;//节点关联字段id
    public int tableId;//表单id

    public String value = "";
    public int dataType;//节点关联字段type
    public int relationId;
    /**
     * Exts is an inner class, so each instance holds its node, and serializing an Exts also writes
     * the enclosing node.
     */
    public Exts exts = new Exts();


    public void setExts(Exts exts) {
        this.exts = exts == null ? new Exts() : exts;
    }

    public class Exts implements Serializable {

        public DefinedBean fielddata = new DefinedBean();
        public List<CommonUserBean> invalidUsers = new ArrayList<>();//无效数据

        public void setFielddata(DefinedBean fielddata) {
            this.fielddata = fielddata == null ? new DefinedBean() : fielddata;
        }

        public void setInvalidUsers(List<CommonUserBean> list) {
            // A null list becomes a new empty list; a non-null list is stored as given, not
            // copied.
            this.invalidUsers = list == null ? new ArrayList<>() : list;
        }
    }
}
