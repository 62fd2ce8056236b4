/*
 * Delivers camera preview frames to a handler, at most one frame per setHandler call:
 * onPreviewFrame posts the frame bytes with the preview resolution as arg1 and arg2, then drops
 * the handler so later frames are ignored until setHandler is called again.
 */
package com.pelvelix.idaoweiv7.decodeing;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

final class PreviewFrameCallback implements Camera.PreviewCallback {

    private final CameraManager cameraManager;
    private final boolean oneShot;
    private Handler handler;
    private int message;

    PreviewFrameCallback(CameraManager cameraManager, boolean oneShot) {
        this.cameraManager = cameraManager;
        this.oneShot = oneShot;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.handler = previewHandler;
        this.message = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        //当前照相机的最佳预览尺寸
        Point cameraResolution = cameraManager.getCameraResolution();
        // When oneShot is false, the preview callback is detached from the camera after this
        // frame.
        if (!oneShot) {
            //关闭预览一次就够了
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(this.message, cameraResolution.x, cameraResolution.y, data);
            message.sendToTarget();
            handler = null;
        }
    }
}
