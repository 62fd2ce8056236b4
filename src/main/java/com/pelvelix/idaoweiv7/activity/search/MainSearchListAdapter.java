/*
 * Feeds an Android list with one row per StatusBean, each row showing a search category with its
 * icon, name and an optional result count. setBeans replaces the whole list, and getCount, getItem
 * and getView read it by position; setBeans sends no change notification itself, so the list shows
 * new data only once it is refreshed. getView reuses a recycled row through the ViewHolder kept in
 * its tag. It then styles the row by the bean's label number and switches divider lines by the
 * row's place in the list.
 */
package com.pelvelix.idaoweiv7.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面搜索页面列表适配器类
 */
public class MainSearchListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setBeans is called.
     */
    private List<StatusBean> beans = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public MainSearchListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show here; passing null makes
     * getCount throw.
     */
    public void setBeans(List<StatusBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing, while a negative position
        // goes straight to the list.
        if (position >= getCount()){
            return null;
        }
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null){
            // A null convertView means there is no row to recycle; inflating with a null parent
            // ignores the layout root's parameters, and the ViewHolder stored in the tag lets
            // later calls skip the view lookups.
            convertView = inflater.inflate(R.layout.activity_main_search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        StatusBean item = beans.get(position);

        // The label must be a whole number: a null or non-numeric label throws
        // NumberFormatException. A value outside 0 to 7 matches no case, so a recycled row keeps
        // the icon and name of the item it showed before.
        switch (Integer.parseInt(item.getLabel())) {
            case 0:// 微聊
                holder.mainSearchItemTypeLogo.setBackgroundResource(R.drawable.weixin_chat_selector);
                holder.mainSearchItemTypeLogo.setImageResource(R.mipmap.main_search_wechat);
                holder.mainSearchItemTypeName.setText(R.string.main_search_wechat);
                break;
            case 1:// 查询计划
                holder.mainSearchItemTypeLogo.setBackgroundResource(R.drawable.main_search_plan_bg_shape);
                holder.mainSearchItemTypeLogo.setImageResource(R.mipmap.main_search_plan);
                holder.mainSearchItemTypeName.setText(R.string.main_search_plan);
                break;
            case 2:// 查询工作
                holder.mainSearchItemTypeLogo.setBackgroundResource(R.drawable.main_search_task_bg_shape);
                holder.mainSearchItemTypeLogo.setImageResource(R.mipmap.main_search_task);
                holder.mainSearchItemTypeName.setText(R.string.main_search_task);
                break;
            case 3:// 查询拜访
                holder.mainSearchItemTypeLogo.setBackgroundResource(R.drawable.main_search_visit_bg_shape);
                holder.mainSearchItemTypeLogo.setImageResource(R.mipmap.main_search_visit);
                holder.mainSearchItemTypeName.setText(R.string.main_search_visitrecord_title);
                break;
            case 4:// 查询日报
                holder.mainSearchItemTypeLogo.setBackgroundResource(R.drawable.main_search_daily_bg_shape);
                holder.mainSearchItemTypeLogo.setImageResource(R.mipmap.main_search_daily);
                holder.mainSearchItemTypeName.setText(R.string.main_search_daily);
                break;
            case 5:// 上报
                holder.mainSearchItemTypeLogo.setBackgroundResource(R.drawable.main_search_upload_bg_shape);
                holder.mainSearchItemTypeLogo.setImageResource(R.mipmap.main_search_upload);
                holder.mainSearchItemTypeName.setText(R.string.market_upload_text);
                break;
            case 6:// 问答
                holder.mainSearchItemTypeLogo.setBackgroundResource(R.drawable.main_search_quora_bg_shape);
                holder.mainSearchItemTypeLogo.setImageResource(R.mipmap.main_search_quora);
                holder.mainSearchItemTypeName.setText(R.string.quora);
                break;
            case 7:// 项目
                holder.mainSearchItemTypeLogo.setBackgroundResource(R.drawable.main_search_project_bg_shape);
                holder.mainSearchItemTypeLogo.setImageResource(R.mipmap.main_search_project);
                holder.mainSearchItemTypeName.setText(R.string.project);
                break;
        }

        // 显示搜索结果条数
        if (!TextUtils.isEmpty(item.getKey())) {
            // A key of "12" is shown as "12" followed by the result hint string, while a null or
            // empty key hides the field.
            holder.mainSearchItemTypeResult.setVisibility(View.VISIBLE);
            holder.mainSearchItemTypeResult.setText(item.getKey() + context.getString(R.string.main_search_result_hint));
        } else {
            holder.mainSearchItemTypeResult.setVisibility(View.GONE);
        }

        // 第一项显示顶部分隔线
        if (position == 0){
            holder.mainSearchItemIvLine.setVisibility(View.VISIBLE);
        } else {
            holder.mainSearchItemIvLine.setVisibility(View.GONE);
        }

        // 最后一项与其他项显示不同的底部分隔线
        if (position == beans.size() - 1){
            // The last row shows line1 and hides line2, every other row the reverse. With 3 beans,
            // position 2 gets line1 and positions 0 and 1 get line2; a single bean is both first
            // and last, so it shows the top line and line1.
            holder.mainSearchItemLine1.setVisibility(View.VISIBLE);
            holder.mainSearchItemLine2.setVisibility(View.GONE);
        } else {
            holder.mainSearchItemLine1.setVisibility(View.GONE);
            holder.mainSearchItemLine2.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds one row's child views, which ButterKnife.bind fills in the constructor through
     * MainSearchListAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.main_search_item_type_logo)
        ImageView mainSearchItemTypeLogo;
        @BindView(R.id.main_search_item_type_name)
        TextView mainSearchItemTypeName;
        @BindView(R.id.main_search_item_type_result)
        TextView mainSearchItemTypeResult;
        @BindView(R.id.main_search_item_line2)
        TextView mainSearchItemLine2;
        @BindView(R.id.main_search_item_line1)
        TextView mainSearchItemLine1;
        @BindView(R.id.main_search_item_iv_line)
        ImageView mainSearchItemIvLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
