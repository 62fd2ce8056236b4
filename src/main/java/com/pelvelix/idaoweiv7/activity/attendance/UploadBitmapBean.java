/*
 * Pairs a photo id with its bitmap. The id may be a local file path, an http URL or an attachment
 * id, and UploadPhotoAdapter tells these apart when drawing.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.graphics.Bitmap;

import java.io.Serializable;

/** 上传照片
 *  功    能：上传照片的Bitmap bean类
 *  类    名：UploadBitmapBean
 */
public class UploadBitmapBean implements Serializable{

    private String id;
    private Bitmap bitmap;

    public UploadBitmapBean(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getId() {
        return id;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setId(String id) {
        this.id = id;
    }
}
