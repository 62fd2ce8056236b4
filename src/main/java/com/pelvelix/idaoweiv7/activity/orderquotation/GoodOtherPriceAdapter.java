/*
 * Feeds a list view one text row per FieldBean, and each row shows the unit label string followed
 * by the bean's codeitem_name. The list must be handed in through setGoods before the view asks
 * for rows, because the field starts unset. Inflated rows are reused through a view holder kept as
 * the row's tag.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;

import java.util.List;

/**
 * 报价订单列表 的 商品 的其他报价适配器
 */
public class GoodOtherPriceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局

    /**
     * Holds the list passed to setGoods as given; it has no default, so it is null until setGoods
     * is called.
     */
    private List<FieldBean> goods;

    public void setGoods(List<FieldBean> goods) {
        this.goods = goods;
    }

    public GoodOtherPriceAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of reaching List.get.
        if (position >= getCount()) {
            return null;
        }
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        OtherPriceViewHolder holder;
        // Only a new row is inflated and searched for its text view; a recycled row gets its
        // holder back from the tag, so the lookup is skipped.
        if (convertView == null) {
            view = inflater.inflate(R.layout.activity_good_otherprice_item, null);

            holder = new OtherPriceViewHolder();

            holder.contentView = (TextView) view.findViewById(R.id.good_other_price_item_content);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OtherPriceViewHolder) view.getTag();
        }
        FieldBean code = goods.get(position);
        // Prepends the unit label resource to the item name, so the row reads as that label
        // followed by the name.
        holder.contentView.setText(context.getString(R.string.unit) + code.codeitem_name);
        return view;
    }

    /**
     * 选择器控件类
     */
    class OtherPriceViewHolder {
        TextView contentView;
    }
}
