package com.pelvelix.idaoweiv7.imagepicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/******************************************************************
 * 类描    述：  图片文件夹列表适配器
 ******************************************************************/
public class FolderAdapter extends BaseAdapter {
    private Activity activity;
    private List<ImageBucket> buckets = new ArrayList<>(); // 文件夹集合
    private int selectIndex = 0; // 当前选中的文件夹

    public FolderAdapter(Activity activity, List<ImageBucket> buckets) {
        this.activity = activity;
        refreshData(buckets);
    }

    public void refreshData(List<ImageBucket> buckets) {
        this.buckets = buckets == null ? new ArrayList<ImageBucket>() : buckets;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.image_folder_list_item, parent, false);
            holder = new ViewHolder();
            holder.cover = convertView.findViewById(R.id.image_folder_item_iv_cover);
            holder.name = convertView.findViewById(R.id.image_folder_item_tv_name);
            holder.count = convertView.findViewById(R.id.image_folder_item_tv_count);
            holder.check = convertView.findViewById(R.id.image_folder_item_iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBucket bucket = buckets.get(position);
        holder.name.setText(bucket.bucketName);
        holder.count.setText(bucket.images.size() + activity.getString(R.string.upload_pic_count));
        if (bucket.cover != null) {
            ImageSelector.getInstance().getImageLoader().displayImage("file://" + bucket.cover.path, holder.cover, ImageOptions.getLocalImageOptions());
        }
        holder.check.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover; // 封面
        TextView name; // 文件夹名称
        TextView count; // 图片数量
        ImageView check; // 选中标记
    }
}
