/*
 * Shows a list of goods as rows, each with a picture and a name, and marks the row whose
 * commodity_id equals the selected id with a white background while the other rows get login_bg.
 * The caller supplies the goods, the selected id and a click listener before binding, and a tap on
 * a row hands its item and position back to that listener. Picture paths that are relative get a
 * prefix read from preferences.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goods.GoodsListItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class PlaceOrderGoodsAdapter extends RecyclerView.Adapter<PlaceOrderGoodsAdapter.GoodsViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private PrefsStore preferences;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<GoodsListItemBean> goods = new ArrayList<>();
    /**
     * Must be set before any row binds, because onBindViewHolder calls equals on it; a null here
     * throws on the first bind.
     */
    private String selectedCommodityId;
    private PlaceOrderGoodsAdapter.GoodsClickListener goodsClickListener;

    PlaceOrderGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Opens the store named "IDaoweiV7", which supplies the image URL prefix under the key
        // headphotosrc.
        this.preferences = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Keeps the caller's list itself rather than a copy and triggers no refresh, so the caller
     * must notify the adapter after calling this.
     */
    public void setGoods(List<GoodsListItemBean> goods) {
        this.goods = goods;
    }

    public void setSelectedCommodityId(String commodity_id) {
        this.selectedCommodityId = commodity_id;
    }

    public void setOnGoodsClickListener(GoodsClickListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new GoodsViewHolder(inflater.inflate(R.layout.activity_place_order_item_item, parent, false));
    }

    /**
     * The click lambda bound below captures this position and this row's item, so a click reports
     * the values from the last bind of the row.
     */
    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        String imageUrl = goods.get(position).c_pic;
        // Only a non-empty path that does not start with "http" gets the stored prefix; for
        // example "img/a.jpg" becomes headphotosrc + "img/a.jpg". Empty paths and full URLs pass
        // through unchanged.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            imageUrl = preferences.getString("headphotosrc") + imageUrl;
        }
        imageLoader.displayImage(imageUrl, holder.picView, ImageOptions.getDisplayOptions());
        holder.nameView.setText(goods.get(position).c_name);
        // Both branches set a colour because holders are recycled; without the else, a reused row
        // would keep the white highlight from an earlier item.
        if (selectedCommodityId.equals(goods.get(position).commodity_id)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.login_bg));
        }
        // 商品
        holder.itemView.setOnClickListener(v -> goodsClickListener.onGoodsClick(goods.get(position), position));
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        TextView nameView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.place_order_add_item_item_pic);
            nameView = itemView.findViewById(R.id.place_order_add_item_item_name);
        }
    }

    /**
     * Receives the tapped item and its adapter position.
     */
    public interface GoodsClickListener {
        void onGoodsClick(GoodsListItemBean item, int position);
    }
}
