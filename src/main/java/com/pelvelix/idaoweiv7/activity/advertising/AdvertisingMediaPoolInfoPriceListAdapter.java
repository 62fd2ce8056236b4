/*
 * Supplies the rows of the media pool price grid from a list of MediaPriceInfo entries. getView
 * reuses row views through a ViewHolder kept in each view's tag and fills in the price type name
 * and description. Two fields style each row: isChecked picks the tick icon and background, and
 * price_status picks the text colours. The whole list is replaced through setItems.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingMediaPoolInfoPriceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setItems is called; passing a null list to
     * setItems would make getCount throw.
     */
    private List<AdvertisingMediaBean.MediaPriceInfo> items = new ArrayList<>();

    public AdvertisingMediaPoolInfoPriceListAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list itself, with no copy and no refresh; the grid shows the new contents
     * only once it is told the data changed.
     */
    public void setItems(List<AdvertisingMediaBean.MediaPriceInfo> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; negative positions still reach
        // the list.
        if(position >= getCount())
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an entry across setItems.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the root layout params of the row layout are not
            // applied; the InflateParams lint warning is suppressed for this.
            convertView = inflater.inflate(R.layout.activity_advertising_mediapool_info_price_item, null);
            holder = new ViewHolder(convertView);

            // Storing the holder in the tag lets recycled views skip the id lookups in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdvertisingMediaBean.MediaPriceInfo priceInfo = items.get(position);

        holder.itemPriceType.setText(priceInfo.priceTypeName);
        holder.itemPrice.setText(priceInfo.priceDesc);
        // Both branches set visibility and background, because a recycled row may still show the
        // previous item's state.
        if(priceInfo.isChecked){
            holder.itemChecked.setVisibility(View.VISIBLE);
            holder.itemRel.setBackgroundResource(R.drawable.btn_advertising_mediapool_info_price_press_shape);
        }else{
            holder.itemChecked.setVisibility(View.GONE);
            holder.itemRel.setBackgroundResource(R.drawable.btn_advertising_mediapool_info_price_normal_shape);
        }
        // price statuses 3 and 4 are shown in the hint colour
        if(priceInfo.price_status == 3 || priceInfo.price_status == 4){
            holder.itemPriceType.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
        }else{
            // Other statuses use two colours, title colour for the type and price colour for the
            // amount, while statuses 3 and 4 use the hint colour for both.
            holder.itemPriceType.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.good_price_color));
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.advertising_mediapool_info_price_item_rel)
        RelativeLayout itemRel;
        @BindView(R.id.advertising_mediapool_info_price_item_price_type)
        TextView itemPriceType;
        @BindView(R.id.advertising_mediapool_info_price_item_price)
        TextView itemPrice;
        @BindView(R.id.advertising_mediapool_info_price_item_checked)
        ImageView itemChecked;

        ViewHolder(View view) {
            // Fills the four fields through the matching binding class, so each row layout must
            // hold all four ids.
            ButterKnife.bind(this, view);
        }
    }
}
