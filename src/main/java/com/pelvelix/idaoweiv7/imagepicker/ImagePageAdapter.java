/*
 * Supplies a ViewPager with one full-screen PhotoView per ImageItem, loading each local file
 * through the shared selector's image loader. Each page is built in instantiateItem and removed in
 * destroyItem. The page view is also the key object, so isViewFromObject compares by identity.
 * Photo taps go to one optional listener, and getItemPosition makes the pager rebuild every page
 * after a data change.
 */
package com.pelvelix.idaoweiv7.imagepicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.photoview.PhotoView;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;

/******************************************************************
 * 类描    述：  大图展示适配器
 ******************************************************************/

public class ImagePageAdapter extends PagerAdapter {
    /**
     * Replaced by the constructor and by setItems with the caller's list reference; getCount reads
     * its size.
     */
    private ArrayList<ImageItem> items = new ArrayList<>();

    private Activity activity;
    /**
     * Used to detect bitmaps taller than the screen.
     */
    private int screenHeight;

    private ImageSelector imageSelector;
    private OnPhotoTapListener tapListener;

    public ImagePageAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.items = images;
        this.imageSelector = ImageSelector.getInstance();
        this.screenHeight = AppUtils.getScreenHeight(activity);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(activity);
        ImageItem item = items.get(position);
        imageSelector.getImageLoader().displayImage("file://" + item.path,new ImageViewAware(photoView),ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // On completion the same URI is loaded again synchronously to measure it. A bitmap
                // taller than the screen gets centre crop and a translated matrix: for 1000x3000
                // on a 1920 screen, the translation is (2000, 6000).
                Bitmap bitmap = imageSelector.getImageLoader().loadImageSync(imageUri);
                if (bitmap != null && bitmap.getHeight() > screenHeight) {
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(bitmap.getWidth() * 2, bitmap.getHeight() * 2);
                    photoView.setDisplayMatrix(matrix);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        photoView.setOnPhotoTapListener((view, x, y) -> {
            if (tapListener != null) {
                tapListener.onPhotoTap(view, x, y);
            }
        });
        // The added view is returned as the page key, so destroyItem can remove it directly.
        container.addView(photoView);
        return photoView;
    }

    public void setItems(ArrayList<ImageItem> images) {
        this.items = images;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged recreates all pages,
        // for example after setItems.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
