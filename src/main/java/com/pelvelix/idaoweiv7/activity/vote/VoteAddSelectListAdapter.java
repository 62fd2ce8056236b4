/*
 * Adapts a list of StatusBean entries to ListView rows, each showing the bean's key as a title and
 * its extra as a hint. Rows are inflated from the item layout once and then reused. A ViewHolder
 * bound by ButterKnife is kept in each view's tag, so recycled views skip the lookups.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 投票发布可选列表
 */
@SuppressLint("InflateParams")
public class VoteAddSelectListAdapter extends BaseAdapter {
    /**
     * Starts empty, so the adapter shows no rows until setStatusList is called.
     */
    private List<StatusBean> statusList = new ArrayList<>();
    private LayoutInflater inflater;

    public VoteAddSelectListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    public void setStatusList(List<StatusBean> datas) {
        // Keeps the caller's list itself rather than a copy, so changes to it show after
        // notifyDataSetChanged. A null list makes getCount throw.
        statusList = datas;
    }

    @Override
    public int getCount() {
        return statusList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null instead of throwing; a negative position still reaches
        // List.get and throws.
        if (position >= getCount()) {
            return null;
        } else {
            return statusList.get(position);
        }
    }
    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            // Inflated without a parent, which the class-level SuppressLint permits. The holder is
            // stored in the tag for later reuse.
            convertView = inflater.inflate(R.layout.activity_vote_add_select_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set in its tag when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        StatusBean statusBean = statusList.get(position);
        holder.itemTvTitle.setText(statusBean.getKey());
        holder.itemTvHint.setText(statusBean.getExtra());
        return convertView;
    }
    static class ViewHolder {
        @BindView(R.id.vote_add_select_list_item_tv_title)
        TextView itemTvTitle;
        @BindView(R.id.vote_add_select_list_item_tv_hint)
        TextView itemTvHint;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
