/*
 * Supplies the fixed list of built-in chance field keys, with each key's meaning noted beside it.
 */
package com.pelvelix.idaoweiv7.definedutil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机 原生字段名称
 */
public class ChanceFieldNames {

    private List<String> fieldNames;

    public ChanceFieldNames() {
        fieldNames = new ArrayList<>();
    }

    /**
     * Appends the six keys in this order to the list made in the constructor and returns that same
     * list object rather than a copy.
     */
    public List<String> getFieldNames() {
        fieldNames.add("contacts_ids");//关联联系人
        fieldNames.add("opponent");//竞争对手
        fieldNames.add("friend");//内线
        fieldNames.add("chance_source");//商机来源
        fieldNames.add("content");//问题备注
        fieldNames.add("attachment");//附件
        return fieldNames;
    }
}
