package com.pelvelix.idaoweiv7.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/******************************************************************
 * 类描    述：  加载手机图片，按文件夹分组（第一组为全部图片）
 ******************************************************************/
public class ImageDataSource {

    /**
     * @param path 只加载该目录下的图片，为空时加载全部图片
     */
    public ImageDataSource(Activity activity, String path, OnBucketsLoadedListener listener) {
        String allName = activity.getString(R.string.picture_all);
        ThreadPoolManager.getInstance().getThreadPoolExecutor().execute(() -> {
            List<ImageBucket> buckets = loadBuckets(activity, path, allName);
            ThreadPoolManager.getInstance().getMainExecutor().execute(() -> listener.onBucketsLoaded(buckets));
        });
    }

    private List<ImageBucket> loadBuckets(Activity activity, String path, String allName) {
        List<ImageBucket> buckets = new ArrayList<>();
        String selection = null;
        String[] args = null;
        if (path != null) {
            selection = MediaStore.Images.Media.DATA + " like ?";
            args = new String[]{path + "%"};
        }
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        ImageBucket all = new ImageBucket();
        all.bucketName = allName;
        all.bucketPath = "/";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(0);
                if (imagePath == null) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.path = imagePath;
                all.images.add(item);
                // 按所在文件夹分组
                File parent = new File(imagePath).getParentFile();
                ImageBucket bucket = new ImageBucket();
                bucket.bucketName = parent.getName();
                bucket.bucketPath = parent.getAbsolutePath();
                int index = buckets.indexOf(bucket);
                if (index < 0) {
                    bucket.cover = item;
                    buckets.add(bucket);
                } else {
                    bucket = buckets.get(index);
                }
                bucket.images.add(item);
            }
            cursor.close();
        }
        if (all.images.size() > 0) {
            all.cover = all.images.get(0);
            buckets.add(0, all);
        }
        return buckets;
    }

    public interface OnBucketsLoadedListener {
        void onBucketsLoaded(List<ImageBucket> bucketList);
    }
}
