/*
 * Holds one sales panel's values in public mutable fields with defaults: ids, texts, an extra JSON
 * object, a string-keyed map of index beans and key/value entries.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixIdsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 销售面板实体类
 */
public class SalesPanelData {

    public int id;
    public int level = 0;
    public String remark = "";
    public String title;
    public String subtitle;
    public JSONObject extra = new JSONObject();
    public int flag;
    public Map<String, ValueMatrixIdsBean> valueMatrix= new HashMap<>();//指标ids

    public List<PanelEntry> items = new ArrayList<>();
    public int status;
    public int count;

    /**
     * Non-static inner class, so an entry is created through an owning instance, as data.new
     * PanelEntry().
     */
    public class PanelEntry {
        public String key;
        public String value;
    }

}
