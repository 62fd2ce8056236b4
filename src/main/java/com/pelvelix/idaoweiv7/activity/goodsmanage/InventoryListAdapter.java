/*
 * Lists inventory records (GoodsManageGoodInventoryItemBean) in a goods-manage XListView. Each row
 * shows the nested commodity's picture, name, barcode and specification next to the record's own
 * stock amount. Data arrives through setItems. getView then builds or reuses rows through a
 * holder, or shows the empty footer when the first element is a String placeholder.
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
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class InventoryListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private XListView listView;
    private PrefsStore prefs;


    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Public raw list holding either inventory beans or a single String placeholder.
     */
    public List<?> items;

    public InventoryListAdapter(Context context, XListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");

        this.listView = listView;
    }

    /**
     * Stores the caller's list by reference without notifying observers, so the caller must call
     * notifyDataSetChanged.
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
        // Positions past the end return null rather than throwing.
        if (position >= getCount())
            return null;
        else
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Element 0 is read unconditionally to detect the String placeholder, so an empty list is
        // not allowed.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            GoodInventoryHolder inventoryHolder;
            // New rows cache their child views in the tag, and recycled rows reuse them.
            if (convertView == null) {
                inventoryHolder = new GoodInventoryHolder();
                convertView = inflater.inflate(R.layout.activity_goodsmanage_good_inventory_item, null);
                inventoryHolder.nameText = (TextView) convertView.findViewById(R.id.goodsmanage_good_inventory_item_tv_name);
                inventoryHolder.codeText = (TextView) convertView.findViewById(R.id.goodsmanage_good_inventory_item_tv_code);
                inventoryHolder.specText = (TextView) convertView.findViewById(R.id.goodsmanage_good_inventory_item_tv_specification);
                inventoryHolder.inventoryText = (TextView) convertView.findViewById(R.id.goodsmanage_good_inventory_item_tv_inventory);
                inventoryHolder.picView = (ImageView) convertView.findViewById(R.id.goodsmanage_good_inventory_item_iv_pic);
                convertView.setTag(inventoryHolder);
            } else {
                inventoryHolder = (GoodInventoryHolder) convertView.getTag();
            }
            GoodsManageGoodInventoryItemBean item = (GoodsManageGoodInventoryItemBean) items.get(position);
            // The picture and text fields come from the nested commodity, so every record needs a
            // non-null commodity.
            String picUrl = item.commodity.c_pic;
            // Relative paths get the stored "headphotosrc" prefix, while "http"-prefixed and empty
            // paths pass through. For example, prefix P and img/3.jpg give Pimg/3.jpg.
            if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http")) {
                picUrl = prefs.getString("headphotosrc") + picUrl;
            }
            imageLoader.displayImage(picUrl, inventoryHolder.picView, ImageOptions.getDisplayOptions());
            inventoryHolder.nameText.setText(item.commodity.c_name);
            // The stock amount comes from the record itself, not from the commodity.
            inventoryHolder.inventoryText.setText(item.inventory);
            // Barcode and specification lines show their localized label before the value and are
            // hidden (GONE) when empty, which also resets recycled rows.
            if (!TextUtils.isEmpty(item.commodity.c_code)) {
                inventoryHolder.codeText.setVisibility(View.VISIBLE);
                inventoryHolder.codeText.setText(context.getString(R.string.good_barcode) + item.commodity.c_code);
            } else {
                inventoryHolder.codeText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.commodity.specification)) {
                inventoryHolder.specText.setVisibility(View.VISIBLE);
                inventoryHolder.specText.setText(context.getString(R.string.good_specification) + item.commodity.specification);
            } else {
                inventoryHolder.specText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class GoodInventoryHolder {
        TextView nameText;
        TextView codeText;
        TextView specText;
        TextView inventoryText;
        ImageView picView;
    }
}
