/*
 * Feeds the picture grid inside each purchase row, drawing only the picture of each GoodItemBean.
 * GoodsMineBuyListAdapter creates one per row bind and passes at most four items. convertView is
 * reused through a holder in its tag and returned as the cell.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示订单内的商品列表
 */
public class GoodsPicGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and starting empty, so the grid shows nothing until setItems is called.
     */
    public List<GoodItemBean> items = new ArrayList<>();

    private PrefsStore prefs;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    class GoodsPicGridHolder {
        ImageView picView;
    }

    public GoodsPicGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    public void setItems(List<GoodItemBean> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        if (position >= getCount()) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsPicGridHolder holder = null;

        if (convertView == null) {
            holder = new GoodsPicGridHolder();

            convertView = inflater.inflate(R.layout.activity_goods_minebuy_goods_pic_item, null);

            holder.picView = (ImageView) convertView.findViewById(R.id.goods_minebuy_goods_pic_item_image);

            convertView.setTag(holder);
        } else {

            holder = (GoodsPicGridHolder) convertView.getTag();

        }

        String c_pic = items.get(position).getC_pic();
        // Relative paths get the stored base prefix; empty or "http"-prefixed paths are passed to
        // ImageLoader as they are.
        if (!TextUtils.isEmpty(c_pic)&&!c_pic.startsWith("http")) {
            c_pic = prefs.getString("headphotosrc") + c_pic;
        }
        imageLoader.displayImage(c_pic, holder.picView, ImageOptions.getDisplayOptions());
        return convertView;
    }

}
