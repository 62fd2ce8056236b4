/*
 * Forwards each candidate point found by the ZXing decoder to the viewfinder view, which collects
 * it for drawing.
 */
package com.pelvelix.idaoweiv7.decodeing;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 超出取景框内识别到条形码时,高亮取景框上的小圆点
 */

public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinder;

    public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }

}
