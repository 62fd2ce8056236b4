/*
 * Shows goods as RecyclerView rows, each with a picture, name, optional specification, count with
 * unit, and the number of orders. Tapping a row sends its position to the ItemClickListener. The
 * list comes in through setGoods, and the caller must notify the adapter afterwards.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 配货 — 配货分组列表
 */

public class OrderSendReadyPickPickItemAdapter extends RecyclerView.Adapter<OrderSendReadyPickPickItemAdapter.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    private ItemClickListener listener;

    /**
     * Starts as an empty list, so getItemCount is 0 before setGoods is called.
     */
    private List<GoodInfoBean> goods = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private PrefsStore sharedPreferencesHelper;

    public OrderSendReadyPickPickItemAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(this.context);
        sharedPreferencesHelper = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setGoods(List<GoodInfoBean> goods) {
        // Keeps the caller's list reference; later changes to that list show up once the adapter
        // is notified.
        this.goods = goods;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_order_distribution_not_sure_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        GoodInfoBean bean = goods.get(pos);
        //商品图片
        String tempPicUrl = bean.c_pic;
        // A picture path not starting with "http" gets the stored "headphotosrc" prefix; empty
        // paths are passed to the loader as they are.
        if (!TextUtils.isEmpty(tempPicUrl) && !tempPicUrl.startsWith("http")) {
            tempPicUrl = sharedPreferencesHelper.getString("headphotosrc") + tempPicUrl;
        }
        imageLoader.displayImage(tempPicUrl, holder.item_pic, ImageOptions.getDisplayOptions());
        holder.item_name.setText(bean.c_name);

        if (!TextUtils.isEmpty(bean.specification)) {
            holder.item_spec.setVisibility(View.VISIBLE);
            holder.item_spec.setText(context.getString(R.string.good_specification) + bean.specification);
        } else {
            holder.item_spec.setVisibility(View.GONE);
        }

        // The count hint is followed by count and unit with no space; for example count 3 with
        // unit "box" gives hint + "3box".
        holder.item_count.setText(context.getString(R.string.count_hint) + bean.count + bean.c_unit);
        // The order number is the size of order_ids, followed by a space and the label.
        holder.item_num.setText(bean.order_ids.size() + " " + context.getString(R.string.order_distribution_text));

        // The click reports the position this row had when it was bound.
        holder.itemView.setOnClickListener(new ActivityClickListener(view -> listener.onItemClick(pos)));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order_distribution_post_item_item_pic)
        ImageView item_pic;
        @BindView(R.id.order_distribution_post_item_item_name)
        TextView item_name;
        @BindView(R.id.order_distribution_post_item_item_spec)
        TextView item_spec;
        @BindView(R.id.order_distribution_post_item_item_count)
        TextView item_count;
        @BindView(R.id.order_distribution_post_item_item_num)
        TextView item_num;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from this row's view.
            ButterKnife.bind(this, view);
        }
    }
}
