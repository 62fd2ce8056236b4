package com.pelvelix.idaoweiv7.modelutil;

import java.io.Serializable;

/**
 * 首页模块菜单中的一项（登录返回的 menuGroup 里每个分组的 list 元素），
 * 排序界面也用它表示分组标题行和“添加分组”行
 */
public class ModelItemBean implements Serializable {

    /** 排序列表中一行的种类：分组标题、模块、添加分组按钮 */
    public enum Type {
        TypeGroup, TypeModel, TypeAdd
    }

    public int id;// 模块id
    public String name;// 模块名称
    public int type;// 1：默认模块，2：自定义流程模块，3：自定义模块（其下的表格）
    public String icon;// 自定义模块的图标文件名
    public int provideType;// 3：PC端可用的模块
    public Type showType = Type.TypeModel;// 排序列表中的显示种类

    public ModelItemBean() {
    }
}
