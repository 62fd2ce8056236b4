/* Stand-in for the Umeng share SDK's UMImage: a picture to share, from a file, a resource or a bitmap. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UMImage {

    private final Context context;
    private final File file;
    private final int resourceId;
    private final Bitmap bitmap;
    private UMImage thumb;

    public UMImage(Context context, File file) {
        this(context, file, 0, null);
    }

    public UMImage(Context context, int resourceId) {
        this(context, null, resourceId, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, null, 0, bitmap);
    }

    private UMImage(Context context, File file, int resourceId, Bitmap bitmap) {
        this.context = context;
        this.file = file;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The picture, or null when it cannot be read. */
    public Bitmap toBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        if (file != null) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /** The file the picture is in, when it came from one. */
    public File getFile() {
        return file;
    }
}
