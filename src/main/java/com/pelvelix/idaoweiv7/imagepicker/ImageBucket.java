/*
 * Holds one image bucket: its name, its path, the images under it and one cover item. Two buckets
 * are equal when both path and name match, ignoring case.
 */
package com.pelvelix.idaoweiv7.imagepicker;

import java.io.Serializable;
import java.util.ArrayList;

/******************************************************************
 * 类描    述：  图片桶
 ******************************************************************/
public class ImageBucket implements Serializable {
    public String bucketName; // 图片桶名称
    public String bucketPath; // 图片桶路径
    public ArrayList<ImageItem> images = new ArrayList<>(); // 图片桶下的图片
    public ImageItem cover; // 图片桶中封面的图片文件

    @Override
    public boolean equals(Object o) {
        // An argument that is not an ImageBucket throws at the cast, is caught, and falls back to
        // Object identity, which is false for an object of another type.
        try {
            ImageBucket other = (ImageBucket) o;
            return this.bucketPath.equalsIgnoreCase(other.bucketPath) && this.bucketName.equalsIgnoreCase(other.bucketName);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
