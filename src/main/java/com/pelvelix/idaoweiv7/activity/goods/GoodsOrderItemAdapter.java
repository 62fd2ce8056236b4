/*
 * Turns an order's GoodItemBean list into rows showing name, picture, real price and count,
 * recycling row views through a holder in each view's tag. The list starts empty, so the count is
 * 0 until setItems supplies the caller's list, which the adapter then keeps by reference. Relative
 * picture paths get the stored base URL prefix before ImageLoader loads them.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示订单内的商品列表
 */
public class GoodsOrderItemAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts as an empty list so getCount works before setItems is called.
     */
    private List<GoodItemBean> goodItems = new ArrayList<>();

    private PrefsStore prefs;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    class GoodsOrderItemHolder {
        TextView nameView;
        TextView priceView;
        TextView countView;
        ImageView picView;
    }

    public GoodsOrderItemAdapter(Context context) {
        this.context = context;
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Keeps the caller's list object itself; a null argument would make getCount throw.
     */
    public void setItems(List<GoodItemBean> data) {
        goodItems = data;
    }

    @Override
    public int getCount() {
        return goodItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the sibling adapters there is no range check, so an out-of-range position goes
        // straight to the list.
        return goodItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsOrderItemHolder holder;

        View view;

        if (convertView == null) {
            holder = new GoodsOrderItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_goods_minebuy_goods_item,null);
            holder.nameView = (TextView) view.findViewById(R.id.goods_minebuy_goods_item_tv_name);
            holder.priceView = (TextView) view.findViewById(R.id.goods_minebuy_goods_item_tv_price);
            holder.countView = (TextView) view.findViewById(R.id.goods_minebuy_goods_item_tv_count);
            holder.picView = (ImageView) view.findViewById(R.id.goods_minebuy_goods_item_iv_pic);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (GoodsOrderItemHolder) view.getTag();
        }

        GoodItemBean item = goodItems.get(position);

        holder.nameView.setText(item.getC_name());

        String c_pic = item.getC_pic();
        // Empty or "http"-prefixed paths are left as they are; others get the "headphotosrc" base
        // in front.
        if (!TextUtils.isEmpty(c_pic)&&!c_pic.startsWith("http")) {
            c_pic = prefs.getString("headphotosrc") + c_pic;
        }
        imageLoader.displayImage(c_pic, holder.picView, ImageOptions.getDisplayOptions());

        // The real price is turned into a String first because AppUtils.formatDecimal is called
        // with a String here.
        String price = String.valueOf(item.getReal_price());
        holder.priceView.setText(AppUtils.formatDecimal(price));
        // The count is shown with an "x " prefix, so 3 shows as "x 3".
        holder.countView.setText("x " + item.getCount());

        return view;
    }

}
