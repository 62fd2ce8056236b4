package com.pelvelix.idaoweiv7.imagepicker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;

/******************************************************************
 * 类描    述：  图片列表适配器（三列网格，多选模式下带选择框）
 ******************************************************************/
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<ImageItem> images = new ArrayList<>(); // 当前文件夹的图片
    private ImageSelector imageSelector;
    private int itemSize; // 单元格边长
    private OnItemClickListener listener;

    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.imageSelector = ImageSelector.getInstance();
        this.itemSize = AppUtils.getScreenWidth(activity) / 3;
        refreshData(images);
    }

    public void refreshData(ArrayList<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public ImageItem getItem(int position) {
        return images.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.image_grid_item, parent, false);
        view.getLayoutParams().height = itemSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageItem item = images.get(position);
        imageSelector.getImageLoader().displayImage("file://" + item.path, holder.image, ImageOptions.getLocalImageOptions());
        // 单选模式点击即返回，不显示选择框
        if (imageSelector.getSelectMode() == 1) {
            holder.check.setVisibility(View.GONE);
        } else {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(imageSelector.isSelected(item.path));
            holder.check.setOnClickListener(v -> imageSelector.updateSelectedImage(holder.getAdapterPosition(), item.path, holder.check.isChecked()));
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image; // 图片
        CheckBox check; // 选择框

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_grid_item_iv);
            check = itemView.findViewById(R.id.image_grid_item_cb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ImageItem item, int position);
    }
}
