/*
 * Lists an order's status history as a timeline with the newest entry first. The caller supplies a
 * cancellation reason at construction and must call setStatuses before the list asks for a count,
 * because getCount reads the list directly. getView recycles rows through a view holder and reads
 * entries from the end of the list. It formats each entry's date with a label chosen by status
 * code, marks the top row with a blue icon and hides the connecting line on the bottom row.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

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

import java.util.List;

public class AdvertisingInfoProgressListAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Null until setStatuses is called; getCount would throw a NullPointerException if the list
     * were drawn before then.
     */
    private List<AdvertisingOrderInfoBean.OrderStatuses> statuses;
    /**
     * Shown only under a cancelled-status row, and only when it is non-empty.
     */
    private String cancelReason;

    public AdvertisingInfoProgressListAdapter(Context context, String cancelReason){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.cancelReason = cancelReason;
    }

    public void setStatuses(List<AdvertisingOrderInfoBean.OrderStatuses> statuses) {
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing; a negative position still
        // reaches get and throws.
        if (position >= getCount()) {
            return null;
        }
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflated with no parent, hence the lint suppression; the holder is stored as the
            // view's tag so the else branch can recover it from a recycled view.
            convertView = inflater.inflate(R.layout.activity_advertising_info_progress_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 倒序显示
        AdvertisingOrderInfoBean.OrderStatuses itemBean = statuses.get((statuses.size()-1)-position);

        // itemBean was read at the reversed index: with 4 statuses, position 0 reads index 3 and
        // position 3 reads index 0, so the last element of the list appears at the top.
        String time = itemBean.create_date;
        // Cuts the text at its last space, so "a b c" becomes "a b"; a value with no space is kept
        // whole, and a null value stays null and shows as "null" in the concatenated text.
        if(!TextUtils.isEmpty(time)) {
            // 去掉最后一个空格后的部分
            if (time.contains(" "))
                time = time.substring(0, time.lastIndexOf(" "));
        }

        // A status code other than 0, 1, 2, 3 or -1 matches no case, so a recycled row keeps the
        // text and info visibility it showed for its previous entry.
        switch (itemBean.status) {
            // 草稿
            case 0:
                // Only the draft row appends the user's name, so itemBean.user must be non-null
                // for status 0.
                holder.itemTime.setText(context.getString(R.string.drafts_order_post) + "：" + time + "   " + itemBean.user.name);
                holder.itemInfo.setVisibility(View.GONE);
                break;

            // 确认
            case 1:
                holder.itemTime.setText(context.getString(R.string.advertising_deliveryorders_info_progress_confirm) + "：" + time);
                holder.itemInfo.setVisibility(View.GONE);
                break;

            // 已付款
            case 2:
                holder.itemTime.setText(context.getString(R.string.advertising_deliveryorders_info_progress_confirm_pay) + "：" + time);
                holder.itemInfo.setVisibility(View.GONE);
                break;

            // 已完成
            case 3:
                holder.itemTime.setText(context.getString(R.string.advertising_deliveryorders_info_progress_done) + "：" + time);
                holder.itemInfo.setVisibility(View.GONE);
                break;

            // 已取消
            case -1:
                holder.itemTime.setText(context.getString(R.string.advertising_deliveryorders_info_progress_cancle) + "：" + time);
                // The cancel reason comes from the constructor and is not taken from the entry, so
                // every cancelled row shows the same text.
                if (TextUtils.isEmpty(cancelReason)) {
                    holder.itemInfo.setVisibility(View.GONE);
                } else {
                    holder.itemInfo.setVisibility(View.VISIBLE);
                    holder.itemInfo.setText(cancelReason);
                }
                break;
        }


        // Position 0 holds the newest entry after the reversal, so it alone gets the blue icon.
        if(position == 0){
            holder.itemImage.setImageResource(R.mipmap.icon_timeline_blue);
        }else{
            holder.itemImage.setImageResource(R.mipmap.icon_timeline_gray);
        }

        // The bottom row, which holds the oldest entry, has nothing below it to connect to, so its
        // line is hidden.
        if(position == statuses.size() - 1){
            holder.itemLine.setVisibility(View.GONE);
        }else{
            holder.itemLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.advertising_info_progress_item_image)
        ImageView itemImage;
        @BindView(R.id.advertising_info_progress_item_line)
        ImageView itemLine;
        @BindView(R.id.advertising_info_progress_item_time)
        TextView itemTime;
        @BindView(R.id.advertising_info_progress_item_info)
        TextView itemInfo;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
