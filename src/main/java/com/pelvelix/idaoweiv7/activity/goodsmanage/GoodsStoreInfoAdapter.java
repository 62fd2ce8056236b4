/*
 * Feeds a list of GoodsStoreInfo rows to a list view, showing each row's title and quantity in two
 * text columns. The caller must pass the list in through setGoods before the view asks for counts
 * or rows, because getCount reads the list directly. Row 0 is drawn as a table header and every
 * other row as a body row. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 描述：商品出入库新增查看列表
 */
public class GoodsStoreInfoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    //商品出入库列表
    public List<GoodsStoreInfo> goods;

    public GoodsStoreInfoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setGoods(List<GoodsStoreInfo> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position >= getCount())
            return null;
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so an id keeps its meaning only while the list order
        // stays the same.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once, then cached in the tag. A
        // recycled row reuses the cached holder and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_goodsmanage_inorout_store_info_item, null);
            holder.container=(LinearLayout)convertView.findViewById(R.id.goodsmanage_inorout_store_info_item);
            holder.titleView = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_info_item_tv_title);
            holder.numView = (TextView) convertView.findViewById(R.id.goodsmanage_inorout_store_info_item_tv_num);
            holder.line1=(ImageView)convertView.findViewById(R.id.goodsmanage_inorout_store_info_item_iv_line1);
            holder.line2=(ImageView)convertView.findViewById(R.id.goodsmanage_inorout_store_info_item_iv_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsStoreInfo item = goods.get(position);
        // Both branches set the background, text colors and divider images, because a recycled
        // view may still carry the styling of the other kind of row.
        if(position==0){//title
            holder.container.setBackgroundColor(ContextCompat.getColor(context,R.color.good_store_bg_color));
            holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.numView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.line1.setImageResource(R.color.table_line_color);
            holder.line2.setImageResource(R.color.table_line_color);
        }else{ // content
            holder.container.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.numView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            holder.line1.setImageResource(R.color.line);
            holder.line2.setImageResource(R.color.line);
        }
        holder.titleView.setText(item.title_info);
        holder.numView.setText(item.oprt_inventory);
        return convertView;
    }

    /**
     * Holds the row's container, its two text columns and its two divider images, so a bind needs
     * no findViewById calls.
     */
    class ViewHolder{
        LinearLayout container;
        TextView titleView;
        TextView numView;
        ImageView line1;
        ImageView line2;
    }
}
