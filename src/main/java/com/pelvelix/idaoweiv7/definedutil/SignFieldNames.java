/*
 * Supplies the fixed list of built-in sign-in field keys, with each key's meaning noted beside it.
 */
package com.pelvelix.idaoweiv7.definedutil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到 原生字段名称
 */
public class SignFieldNames {

    private List<String> fieldNames;

    public SignFieldNames() {
        fieldNames = new ArrayList<>();
    }

    /**
     * Appends the six keys in this order to the list made in the constructor and returns that same
     * list object rather than a copy.
     */
    public List<String> getFieldNames() {
        fieldNames.add("chance_id");//商机
        fieldNames.add("customer_sign_user");//同行人
        fieldNames.add("number");//实际人数
        fieldNames.add("code");//识别码
        fieldNames.add("content");//拜访记录
        fieldNames.add("attachment");//附件
        return fieldNames;
    }
}
