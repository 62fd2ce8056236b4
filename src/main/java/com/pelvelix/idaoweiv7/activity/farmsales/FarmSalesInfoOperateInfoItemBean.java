/*
 * Holds one operate-info record with its creator and defined fields; setFieldList keeps fieldList
 * mirrored in a map keyed by field id.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FarmSalesInfoOperateInfoItemBean {

    public String master_id;
    public String create_date;
    public int status;
    public String statusName;
    /**
     * Insertion-ordered; a repeated field id replaces the value but keeps its first position.
     */
    public Map<Integer, DefinedBean> privateDefinedMap = new LinkedHashMap<>();

    public User user = new User();

    public List<DefinedBean> fieldList = new ArrayList<>();
    /**
     * The map is not cleared first, so entries from earlier lists stay. A null list leaves the map
     * as it was, and assigning fieldList directly bypasses the map.
     */
    public void setFieldList(List<DefinedBean> list) {
        this.fieldList = list;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                privateDefinedMap.put(list.get(i).getField_id(), list.get(i));
            }
        }
    }

    public class User implements Serializable {
        public String user_id;
        public String name;
        public String photo;

        User() {}
    }
}
