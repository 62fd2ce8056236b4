/*
 * Feeds a goods-manage XListView with rows built from GoodsListItemBean entries, or with a single
 * empty-state footer when the list holds a String placeholder. The caller passes data in through
 * setItems, and the list widget then calls getCount, getItem and getView. getView also switches
 * the XListView footer, so its state follows whether real goods are present. Each row is inflated
 * once and then reused through a holder kept in the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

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
import com.pelvelix.idaoweiv7.activity.goods.GoodsListItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private XListView listView;

    /**
     * Opened under the same preferences name in each adapter here, and read only for the
     * "headphotosrc" prefix that turns relative picture paths into full URLs.
     */
    private PrefsStore prefs;
    /**
     * Raw list so one field can carry either goods beans or a String placeholder; getView checks
     * element 0 to tell which.
     */
    private List<?> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    public GoodsListAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Stores the caller's list by reference and does not notify observers, so the caller must call
     * notifyDataSetChanged itself. getCount dereferences this field, so setItems has to run before
     * the list first asks for its count.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If the first element's class prints as java.lang.String, the whole list counts as an
        // empty result and every position gets a freshly inflated empty footer. Element 0 is read
        // unconditionally, so the list must hold at least one entry.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            // The footer state is set on every call: off for the empty layout, on for goods rows.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            GoodsListHolder goodsHolder;
            // New views look up their children once and store them in the tag, and recycled views
            // read them back. Any convertView reaching this branch must therefore carry a
            // GoodsListHolder tag.
            if (convertView == null) {
                goodsHolder = new GoodsListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_goodsmanage_goods_list_item, null);
                goodsHolder.nameText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_list_item_tv_name);
                goodsHolder.codeText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_list_item_tv_code);
                goodsHolder.specText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_list_item_tv_specification);
                goodsHolder.inventoryText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_list_item_tv_inventory);
                goodsHolder.newIcon = (ImageView) convertView.findViewById(R.id.goodsmanage_goods_list_item_iv_new);
                goodsHolder.salesIcon = (ImageView) convertView.findViewById(R.id.goodsmanage_goods_list_item_iv_sales);
                goodsHolder.picView = (ImageView) convertView.findViewById(R.id.goodsmanage_goods_list_item_iv_pic);

                convertView.setTag(goodsHolder);
            } else {
                goodsHolder = (GoodsListHolder) convertView.getTag();
            }
            GoodsListItemBean item = (GoodsListItemBean) items.get(position);
            goodsHolder.nameText.setText(item.c_name);
            String picUrl = item.c_pic;
            // Relative picture paths get the stored prefix, and anything starting with "http"
            // (https included) is used as is. An empty or null path goes to the image loader
            // unchanged. For example, prefix P and path img/1.jpg give Pimg/1.jpg.
            if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http")) {
                picUrl = prefs.getString("headphotosrc") + picUrl;
            }
            imageLoader.displayImage(picUrl, goodsHolder.picView, ImageOptions.getDisplayOptions());
            // A flag counts as set only when it equals exactly 1. Both visibility states are
            // written because a recycled row may still show the previous item's icon.
            if (item.isnew == 1)
                goodsHolder.newIcon.setVisibility(View.VISIBLE);
            else
                goodsHolder.newIcon.setVisibility(View.GONE);
            if (item.issales == 1)
                goodsHolder.salesIcon.setVisibility(View.VISIBLE);
            else
                goodsHolder.salesIcon.setVisibility(View.GONE);
            // The barcode line gets the localized label in front and is hidden entirely (GONE, no
            // space kept) when the code is null or empty.
            if (!TextUtils.isEmpty(item.c_code)) {
                goodsHolder.codeText.setVisibility(View.VISIBLE);
                goodsHolder.codeText.setText(context.getString(R.string.good_barcode) + item.c_code);
            } else {
                goodsHolder.codeText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.specification)) {
                goodsHolder.specText.setVisibility(View.VISIBLE);
                goodsHolder.specText.setText(context.getString(R.string.good_specification) + item.specification);
            } else {
                goodsHolder.specText.setVisibility(View.GONE);
            }
            goodsHolder.inventoryText.setText(item.inventory);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so rebinding a recycled row needs no further findViewById calls.
     */
    class GoodsListHolder {
        TextView nameText;
        TextView codeText;
        TextView specText;
        TextView inventoryText;
        ImageView picView;
        ImageView newIcon;
        ImageView salesIcon;

    }
}
