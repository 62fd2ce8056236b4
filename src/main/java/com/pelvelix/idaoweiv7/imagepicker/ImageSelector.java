package com.pelvelix.idaoweiv7.imagepicker;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/******************************************************************
 * 类描    述：  图片选择（选择界面与预览界面共用的单例）
 ******************************************************************/
public class ImageSelector {
    private static ImageSelector instance;

    private int selectMode = 0; // 选择模式 1:单选 其他:多选
    private ArrayList<String> selectedImages = new ArrayList<>(); // 已选图片路径
    private List<ImageBucket> imageFolders = new ArrayList<>(); // 图片文件夹
    private int currentImageFolderPosition = 0; // 当前文件夹位置
    private List<OnSelectionChangedListener> listeners = new ArrayList<>();

    public static ImageSelector getInstance() {
        if (instance == null) {
            synchronized (ImageSelector.class) {
                if (instance == null) {
                    instance = new ImageSelector();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化图片加载器
     */
    public void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * 重置选择状态
     */
    public void reset() {
        selectedImages.clear();
        imageFolders = new ArrayList<>();
        currentImageFolderPosition = 0;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectedImages(ArrayList<String> paths) {
        selectedImages.clear();
        if (paths != null) {
            selectedImages.addAll(paths);
        }
    }

    public ArrayList<String> getSelectedImagePaths() {
        return new ArrayList<>(selectedImages);
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public boolean isSelected(String path) {
        return selectedImages.contains(path);
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /**
     * 选中或取消选中一张图片，并通知监听者
     */
    public void updateSelectedImage(int position, String path, boolean isCheck) {
        if (isCheck) {
            if (!selectedImages.contains(path)) {
                selectedImages.add(path);
            }
        } else {
            selectedImages.remove(path);
        }
        for (OnSelectionChangedListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionChanged(position, path, isCheck);
        }
    }

    public void setImageFolders(List<ImageBucket> imageFolders) {
        this.imageFolders = imageFolders;
    }

    public void setCurrentImageFolderPosition(int position) {
        this.currentImageFolderPosition = position;
    }

    /**
     * 当前文件夹下的图片
     */
    public ArrayList<ImageItem> getCurrentImageFolderItems() {
        return imageFolders.get(currentImageFolderPosition).images;
    }

    public void addOnSelectionChangedListener(OnSelectionChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSelectionChangedListener(OnSelectionChangedListener listener) {
        listeners.remove(listener);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position, String path, boolean isCheck);
    }
}
