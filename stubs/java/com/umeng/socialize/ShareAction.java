/*
 * Stand-in for the Umeng share SDK's ShareAction. share() hands the content to Android's share
 * intent, aimed at the platform's app: a web page or text goes as text, a picture as a file in the
 * app's cache. The listener hears onStart, then onResult once the intent is handed over, or
 * onError when no app takes it or the picture cannot be written.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAction {

    private final Activity activity;
    private String text;
    private UMWeb web;
    private UMImage image;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            StringBuilder content = new StringBuilder();
            if (text != null) {
                content.append(text);
            }
            if (web != null) {
                if (content.length() > 0) {
                    content.append('\n');
                }
                content.append(web.toText());
            }
            if (image != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile()));
            } else {
                intent.setType("text/plain");
            }
            intent.putExtra(Intent.EXTRA_TEXT, content.toString());
            if (platform != null) {
                intent.setPackage(platform.getPackageName());
            }
            activity.startActivity(intent);
            if (listener != null) {
                listener.onResult(platform);
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    /** The picture's own file, or a copy of it written into the app's cache. */
    private File imageFile() throws IOException {
        File file = image.getFile();
        if (file != null) {
            return file;
        }
        Bitmap bitmap = image.toBitmap();
        if (bitmap == null) {
            throw new IOException("picture cannot be read");
        }
        File copy = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return copy;
    }
}
