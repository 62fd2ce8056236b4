package com.pelvelix.idaoweiv7.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * DragSortListView 拖动时跟随手指的浮动视图：拖动开始时把该条目画成图片，拖动结束时回收
 */
abstract class DragSortTouchBase {

    private final ListView listView;
    private Bitmap floatBitmap;

    DragSortTouchBase(ListView listView) {
        this.listView = listView;
    }

    /**
     * 列表位置 position（含头部）条目的图片；条目不可见或还没有尺寸时返回null
     */
    View createFloatView(int position) {
        View item = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (item == null || item.getWidth() == 0 || item.getHeight() == 0) {
            return null;
        }
        item.setPressed(false);
        floatBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(floatBitmap));
        ImageView imageView = new ImageView(listView.getContext());
        imageView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        imageView.setImageBitmap(floatBitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(item.getWidth(), item.getHeight()));
        return imageView;
    }

    /**
     * 浮动视图移动后回调：position 为浮动视图左上角，touch 为手指位置（都相对于列表）
     */
    void onFloatViewDrag(View floatView, Point position, Point touch) {
    }

    void destroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
    }
}
