/*
 * Turns a list of OrderGoodDetailItemBean into rows, each showing a picture, the goods name and
 * three quantity lines that end with the unit name. setItems replaces the list as a whole, and the
 * caller must then call notifyDataSetChanged itself, as the fragment does. Images load through the
 * shared ImageLoader; relative paths are prefixed with a base address read from preferences on
 * each bind. Every row shows one of two divider images, chosen by whether it sits at the last
 * position.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class OrderReturnOrderInfoGoodsDetailListAdapter extends RecyclerView.Adapter<OrderReturnOrderInfoGoodsDetailListAdapter.ViewHolder>{
    private Context context;

    /**
     * Starts empty so getItemCount returns 0 before setItems runs; passing null to setItems would
     * make getItemCount throw a NullPointerException.
     */
    private List<OrderGoodDetailItemBean> items = new ArrayList<>();

    private PrefsStore prefs;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public OrderReturnOrderInfoGoodsDetailListAdapter(Context context)
    {
        this.context = context;

        // Opens the same named preference store as the progress fragment; the base image address
        // is read from it.
        prefs = new PrefsStore( this.context, "IDaoweiV7");
    }

    public void setItems(List<OrderGoodDetailItemBean> items)
    {
        // Keeps the caller's list itself, not a copy, so changes the caller makes show up on later
        // binds but need notifyDataSetChanged to be drawn.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderGoodDetailItemBean item = items.get( position);

        String imgString = item.picPath;
        // relative image paths are resolved against the stored photo base address
        if (!TextUtils.isEmpty(imgString) && !imgString.startsWith("http"))
        {
            // For example, a picPath of pics/a.jpg becomes the headphotosrc value followed by
            // pics/a.jpg, while an empty path or one starting with http reaches the loader
            // unchanged.
            imgString = prefs.getString( "headphotosrc") + imgString;
        }
        // The ImageView is passed to the loader on every bind, which lets the loader cancel any
        // earlier load still pending for a recycled row.
        imageLoader.displayImage(imgString, holder.itemPic, ImageOptions.getDisplayOptions());

        holder.itemName.setText( item.goodName);
        // Each quantity line is a label, a full-width colon, the count and the unit with no space
        // between them; for example, a count of 5 with unit box ends in 5box.
        holder.itemOrderCount.setText(context.getString( R.string.order_return_order_before_ordercount)+"："+item.orderCount+item.unitName);
        holder.itemReturnCount.setText(context.getString(R.string.order_return_order_returned_count_text)+"："+item.returnedCount+item.unitName);
        holder.itemThisReturnCount.setText(context.getString(R.string.order_return_order_this_return_count_text)+"："+item.returnCount+item.unitName);
        // With three items, positions 0 and 1 show itemLine2 and position 2 shows itemLine1. Both
        // branches set both views because rows are recycled and would otherwise keep the previous
        // row's visibility.
        if (position == items.size() -1)
        {
            holder.itemLine1.setVisibility(View.VISIBLE);
            holder.itemLine2.setVisibility(View.GONE);
        }
        else
        {
            holder.itemLine1.setVisibility(View.GONE);
            holder.itemLine2.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_return_order_info_goods_detail_item, parent,false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.order_return_order_info_goods_detail_item_pic)
        ImageView itemPic;
        @BindView(R.id.order_return_order_info_goods_detail_item_name)
        TextView itemName;
        @BindView(R.id.order_return_order_info_goods_detail_item_order_count)
        TextView itemOrderCount;
        @BindView(R.id.order_return_order_info_goods_detail_item_return_count)
        TextView itemReturnCount;
        @BindView(R.id.order_return_order_info_goods_detail_item_this_return_count)
        TextView itemThisReturnCount;
        @BindView(R.id.order_return_order_info_goods_detail_item_line1)
        ImageView itemLine1;
        @BindView(R.id.order_return_order_info_goods_detail_item_line2)
        ImageView itemLine2;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the seven annotated fields; the returned Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }
    }
}
