package com.pelvelix.idaoweiv7.decodeing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the camera (a device, not rebuilt): the preview frame comes from a still image,
 * the file named by the system property idaoweiv7.capture.image (or the field framePath). Its
 * luminance is handed to the decoder as one preview frame in the camera's Y plane layout. With no
 * image the camera cannot be opened. It has no flash.
 */
public final class CameraManager {

    /** The image file that stands in for what the camera sees. */
    public static String framePath = System.getProperty("idaoweiv7.capture.image");

    private static CameraManager cameraManager;

    private final PreviewFrameCallback previewCallback;
    private byte[] frame;
    private Point cameraResolution;

    private CameraManager() {
        previewCallback = new PreviewFrameCallback(this, true);
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the frame source; the surface is not drawn on.
     *
     * @throws IOException when there is no image to see
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        Bitmap bitmap = null;
        if (framePath != null) {
            try (InputStream in = new FileInputStream(framePath)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IOException("no camera image: " + framePath);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        frame = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            frame[i] = (byte) ((((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000);
        }
        cameraResolution = new Point(width, height);
    }

    public void closeDriver() {
        frame = null;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Sends the frame to the handler as message what, with the width in arg1 and the height in
     * arg2. A still image is one frame: it is sent once per opening.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        byte[] data = frame;
        if (data != null) {
            frame = null;
            previewCallback.setHandler(handler, what);
            previewCallback.onPreviewFrame(data, null);
        }
    }

    /** @return whether the light was switched; never, as there is no flash */
    public boolean setTorch(boolean on) {
        return false;
    }
}
