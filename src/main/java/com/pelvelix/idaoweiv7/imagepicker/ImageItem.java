package com.pelvelix.idaoweiv7.imagepicker;

import java.io.Serializable;

/******************************************************************
 * 类描    述：  图片信息
 ******************************************************************/
public class ImageItem implements Serializable {
    public String path; // 图片路径
}
