/*
 * Feeds a grid of action buttons for the vote detail screen, each cell built from an integer
 * action code. The caller supplies the code list through setChoices, and getCount and getItem read
 * it. getView inflates or reuses a cell, keeps its ViewHolder in the view tag, and picks the
 * label, icon and background for the code. Codes 1, 2 and 3 are edit, delete and view voters,
 * while 5, 6, 7 and 8 are share targets.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格布局，投票详情，分享
 */
public class VoteInfoChoiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty so getCount returns 0 before any choices are set.
     */
    private List<Integer> choices = new ArrayList<>();

    public VoteInfoChoiceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list object itself and does not refresh the grid; the caller must notify
     * the adapter after changing the list.
     */
    public void setChoices(List<Integer> choices) {
        this.choices = choices;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    /**
     * Positions at or past the end return null rather than throwing.
     */
    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return choices.get(position);
    }

    /**
     * The id is just the position, so ids change when the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with no parent, hence the suppressed lint warning, means the item layout's
            // root layout attributes are not applied against a parent.
            convertView = inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The Integer is unboxed for the switch. A code with no case below, such as 4, leaves the
        // cell's text and image untouched.
        switch (choices.get(position)) {
            case 6:
                holder.itemText.setText(context.getString(R.string.vote_info_share_weixin_chat));
                holder.itemImage.setImageResource(R.mipmap.icon_weixin_chat);
                holder.itemImage.setBackgroundResource(R.drawable.weixin_chat_selector);
                break;
            case 7:
                holder.itemText.setText(context.getString(R.string.vote_info_share_weixin_circle));
                holder.itemImage.setImageResource(R.mipmap.icon_weixin_circle);
                holder.itemImage.setBackgroundResource(R.drawable.weixin_circle_selector);
                break;
            case 8:
                holder.itemText.setText(context.getString(R.string.vote_info_share_sina_weibo));
                holder.itemImage.setImageResource(R.mipmap.icon_sina_share);
                holder.itemImage.setBackgroundResource(R.drawable.sina_share_selector);
                break;
            case 1: //编辑
                holder.itemText.setText(context.getString(R.string.motify));
                holder.itemImage.setImageResource(R.mipmap.btn_order_motify);
                holder.itemImage.setBackgroundResource(R.drawable.circle_selector);
                break;
            case 2: //删除
                holder.itemText.setText(context.getString(R.string.delete));
                holder.itemImage.setImageResource(R.mipmap.btn_order_delete);
                holder.itemImage.setBackgroundResource(R.drawable.circle_selector);
                break;
            case 5:
                holder.itemText.setText(context.getString(R.string.markettrend_share_circle));
                holder.itemImage.setImageResource(R.mipmap.icon_colleages_circle_share);
                holder.itemImage.setBackgroundResource(R.drawable.colleages_circle_share_selector);
                break;
            case 3: //查看投票人
                holder.itemText.setText(context.getString(R.string.vote_add_person_text));
                holder.itemImage.setImageResource(R.mipmap.icon_vote_voter);
                holder.itemImage.setBackgroundResource(R.drawable.circle_selector);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * ButterKnife.bind fills the two annotated fields through
     * VoteInfoChoiceAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.orderinfo_choice_item_image)
        ImageView itemImage;
        @BindView(R.id.orderinfo_choice_item_text)
        TextView itemText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
