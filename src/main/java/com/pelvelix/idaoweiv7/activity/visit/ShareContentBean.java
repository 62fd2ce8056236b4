package com.pelvelix.idaoweiv7.activity.visit;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享设置：可分享的方式及分享内容包含的项
 */
public class ShareContentBean {
    public List<String> shareTypes = new ArrayList<>();//分享方式
    public List<String> contentKeys = new ArrayList<>();//分享的基本内容项
    public List<String> fieldIds = new ArrayList<>();//分享的自定义字段id
    public List<String> fieldKeys = new ArrayList<>();//定制版分享字段顺序
}
