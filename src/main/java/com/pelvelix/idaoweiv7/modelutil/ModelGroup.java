package com.pelvelix.idaoweiv7.modelutil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块分组（登录返回的 menuGroup 数组的元素）
 */
public class ModelGroup implements Serializable {

    public String name;// 分组名称
    public int type;// 分组类型
    public List<ModelItemBean> list = new ArrayList<>();// 分组内的模块

    public ModelGroup() {
    }
}
