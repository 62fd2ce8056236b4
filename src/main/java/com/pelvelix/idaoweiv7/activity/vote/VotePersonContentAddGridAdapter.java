/*
 * Grid adapter showing one cell per VoteItemBean, with photo, name and a shortened group name,
 * plus a trailing add cell. setItems stores the caller's list reference and getItems returns it,
 * so the activity edits the same list this adapter draws. Delete taps are forwarded to the
 * activity's removeItem with the cell position.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票内容-选择人员表格Adapter
 */
public class VotePersonContentAddGridAdapter extends BaseAdapter {

    private VotePersonContentAddActivity activity;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private PrefsStore preferences;
    /**
     * Not copied: setItems keeps the given reference, and getItems exposes it for in-place edits.
     */
    private List<VoteItemBean> items = new ArrayList<>();

    public VotePersonContentAddGridAdapter(VotePersonContentAddActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        preferences = new PrefsStore(this.activity, "IDaoweiV7");
    }

    public void setItems(List<VoteItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // One extra cell for the add button; an empty list still shows one cell.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no backing item, so null is returned for it.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reuses the holder stored in the view's tag when the grid recycles a cell.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_vote_person_content_add_grid_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A recycled view may have been either kind of cell, so both branches set the visibility
        // of both layouts and the text fields.
        if (position != getCount() - 1) {
            VoteItemBean item = items.get(position);
            viewHolder.itemRelPhoto.setVisibility(View.VISIBLE);
            viewHolder.itemRelAdd.setVisibility(View.GONE);
            String headUrl = item.obj.extInfo.photo;
            // Photo paths that are not absolute get the stored "headphotosrc" prefix; for example
            // "/a.png" becomes that prefix followed by "/a.png". An empty path is passed on
            // unchanged.
            if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http")) {
                headUrl = preferences.getString("headphotosrc") + headUrl;
            }
            imageLoader.displayImage(headUrl, viewHolder.itemCiPhoto, ImageOptions.getHeadPhotoOptions());
            viewHolder.itemTvName.setText(item.obj.name);
            // Group names longer than five characters are cut; for example "Engineering" becomes
            // "Engin...".
            if (!TextUtils.isEmpty(item.obj.groupsname) && item.obj.groupsname.length() > 5) {
                viewHolder.itemTvGroupname.setText(item.obj.groupsname.substring(0, 5) + "...");
            } else {
                viewHolder.itemTvGroupname.setText(item.obj.groupsname);
            }
            // Captures this position; after a removal the activity calls notifyDataSetChanged,
            // which redraws the cells with new positions.
            viewHolder.itemIvDelete.setOnClickListener(v -> activity.removeItem(position));
        } else {
            // Clears the texts so a recycled person cell shows no leftover name on the add cell.
            viewHolder.itemRelPhoto.setVisibility(View.GONE);
            viewHolder.itemRelAdd.setVisibility(View.VISIBLE);
            viewHolder.itemTvName.setText("");
            viewHolder.itemTvGroupname.setText("");
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.vote_person_content_add_grid_item_ci_photo)
        CircleImageView itemCiPhoto;
        @BindView(R.id.vote_person_content_add_grid_item_iv_delete)
        ImageView itemIvDelete;
        @BindView(R.id.vote_person_content_add_grid_item_rel_photo)
        RelativeLayout itemRelPhoto;
        @BindView(R.id.vote_person_content_add_grid_item_rel_add)
        RelativeLayout itemRelAdd;
        @BindView(R.id.vote_person_content_add_grid_item_tv_name)
        TextView itemTvName;
        @BindView(R.id.vote_person_content_add_grid_item_tv_groupname)
        TextView itemTvGroupname;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public List<VoteItemBean> getItems() {
        return items;
    }
}
