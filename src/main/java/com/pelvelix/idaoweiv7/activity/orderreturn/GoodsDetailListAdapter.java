/*
 * Shows the goods of a return order, one row per OrderGoodDetailItemBean, with picture, name, and
 * return count plus unit. It switches between two bottom divider lines so the last row looks
 * different from the others. Each row is inflated once, and its views are filled by ButterKnife
 * inside ViewHolder, which is kept as the row's tag for reuse. Relative picture paths are
 * completed with a prefix read from the "IDaoweiV7" preferences.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * 退货订单 商品明细列表
 */
public class GoodsDetailListAdapter extends BaseAdapter {

    private PrefsStore prefs;
    private Context context;
    private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局

    /**
     * Empty until setItems is called, so an adapter without items reports zero rows; setItems
     * replaces the list with the caller's list.
     */
    private List<OrderGoodDetailItemBean> items = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public GoodsDetailListAdapter(Context context) {
        super();
        this.context = context;
        prefs = new PrefsStore(context, "IDaoweiV7");
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<OrderGoodDetailItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and bound; a recycled row reuses the holder stored in its
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_order_return_order_goods_detail_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 绑定数据
        OrderGoodDetailItemBean item = items.get(position);

        // 商品图片
        String imgUrl = item.picPath;
        // A relative path gets the "headphotosrc" prefix, e.g. "g/1.jpg" becomes the prefix
        // followed by "g/1.jpg". Empty values and values starting with "http" are passed to the
        // image loader as they are.
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
            imgUrl = prefs.getString("headphotosrc") + item.picPath;
        }
        imageLoader.displayImage(imgUrl, holder.itemPic, ImageOptions.getDisplayOptions());

        // 商品信息标题
        holder.itemName.setText(item.goodName);
        // 商品退货数量
        holder.itemReturnCount
                .setText(context.getString(R.string.order_return_order_return_count) + "："
                        + item.returnCount + item.unitName);

        // 最后一项显示 itemLine1，其余项显示 itemLine2
        if (position == (items.size() - 1)) {
            holder.itemLine1.setVisibility(View.VISIBLE);
            holder.itemLine2.setVisibility(View.GONE);
        } else {
            holder.itemLine1.setVisibility(View.GONE);
            holder.itemLine2.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * 控件类
     */
    static class ViewHolder {

        // 商品图片
        @BindView(R.id.order_return_order_goods_detail_item_pic)
        ImageView itemPic;
        // 商品名称
        @BindView(R.id.order_return_order_goods_detail_item_name)
        TextView itemName;
        // 商品退货数量
        @BindView(R.id.order_return_order_goods_detail_item_return_count)
        TextView itemReturnCount;
        // 最后一项的底部分割线
        @BindView(R.id.order_return_order_goods_detail_item_line1)
        ImageView itemLine1;
        // 其余项的底部分割线
        @BindView(R.id.order_return_order_goods_detail_item_line2)
        ImageView itemLine2;
        
        ViewHolder(View view) {
            // Fills the @BindView fields from the row view through the matching generated binding
            // class.
            ButterKnife.bind(this, view);
        }
    }
}
