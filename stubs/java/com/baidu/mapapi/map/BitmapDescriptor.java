/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the picture of a marker, an info window or a
 * line texture. A picture named by resource id or asset name is decoded the first time it is
 * needed, with the application's resources.
 */
package com.baidu.mapapi.map;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resourceId;
    private final String assetName;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resourceId = 0;
        this.assetName = null;
    }

    BitmapDescriptor(int resourceId, String assetName) {
        this.resourceId = resourceId;
        this.assetName = assetName;
    }

    /** The picture, or null when it cannot be decoded. */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            Context context = ActivityThread.currentApplication();
            if (context == null) {
                return null;
            }
            if (assetName != null) {
                try (InputStream in = context.getAssets().open(assetName)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            }
        }
        return bitmap;
    }
}
