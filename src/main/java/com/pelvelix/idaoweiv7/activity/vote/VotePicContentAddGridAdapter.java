/*
 * Backs the thumbnail grid of the vote picture screen: each picture item becomes a cell, followed
 * by one extra add cell. A cell loads its image from a local file, a web address or a server
 * attachment id. Each picture cell's delete button removes its item from the list and redraws the
 * grid. The list is kept by reference, so the list passed to setItems is the one edited, and
 * callers of getItems see the removals.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class VotePicContentAddGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;//视图容器
    private Context context;
    /**
     * Supplies the token and productid used in attachment download addresses.
     */
    private PrefsStore userPrefs;
    private List<VoteItemBean> items = new ArrayList<>();//数据
    private ImageLoader imageLoader;//图片加载

    public VotePicContentAddGridAdapter(Context context) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        userPrefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setItems(List<VoteItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // One cell more than there are items, for the trailing add tile. For example, 3 pictures
        // give 4 cells: positions 0 to 2 are pictures and 3 is the add tile.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no item and returns null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取视图
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_vote_pic_content_add_grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every position except the last is a picture. Recycled views may come from either kind of
        // cell, so each branch sets all three child visibilities.
        if (position != getCount() - 1) {
            holder.itemRelAdd.setVisibility(View.GONE);
            holder.itemIvPhoto.setVisibility(View.VISIBLE);
            String url = items.get(position).item_obj;
            if(FileUtils.fileExists(url)) {// 本地图片
                imageLoader.displayImage("file://" + url, holder.itemIvPhoto, ImageOptions.getLocalImageOptions());
            } else if(url.startsWith("http")) {// 网络图片
                String image = ImageOptions.getImageUrl(url);
                imageLoader.displayImage(image, holder.itemIvPhoto, ImageOptions.getDisplayOptions());
            } else {// 附件id
                imageLoader.displayImage(ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" +
                        userPrefs.getString("token") + "&os=1&ver=9.55&productid=" +
                        userPrefs.getString("productid") + "&id=" + url, holder.itemIvPhoto, ImageOptions.getDisplayOptions());
            }

            holder.itemIvDelete.setVisibility(View.VISIBLE);

            /********** 删除事件 **********/
            holder.itemIvDelete.setOnClickListener(v -> {
                // Removing from the held list also changes what the activity returns on confirm.
                items.remove(position);
                notifyDataSetChanged();
            });
        } else {
            holder.itemRelAdd.setVisibility(View.VISIBLE);
            holder.itemIvPhoto.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the delete button's space in the add cell.
            holder.itemIvDelete.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 获取集合
     */
    public List<VoteItemBean> getItems() {
        return items;
    }

    static class ViewHolder {
        @BindView(R.id.vote_pic_content_add_grid_item_iv_photo)
        ImageView itemIvPhoto;//图片
        @BindView(R.id.vote_pic_content_add_grid_item_rel_add)
        RelativeLayout itemRelAdd;//加号布局
        @BindView(R.id.vote_pic_content_add_grid_item_iv_delete)
        ImageView itemIvDelete;//删除按钮

        /**
         * ButterKnife.bind locates this holder's _ViewBinding class and fills the three fields
         * from the cell view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
