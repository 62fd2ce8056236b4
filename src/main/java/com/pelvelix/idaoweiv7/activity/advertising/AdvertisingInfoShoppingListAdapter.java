/*
 * Shows an order's line items, one row per item bean: media type, name, delivery method, price and
 * an optional delivery link that can be copied to the clipboard. The clipboard service is fetched
 * once in the constructor and shared by every row's copy listener. setBeans only replaces the list
 * the adapter reads from and does not refresh the view, so the caller has to trigger a redraw
 * after changing the data.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingInfoShoppingListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Obtained once from the system service and reused by every copy click.
     */
    private ClipboardManager clipboard; //复制链接

    /**
     * Starts empty, so getCount returns 0 before setBeans is called; passing null to setBeans
     * would make getCount throw.
     */
    private List<AdvertisingInfoShoppingItemBean> beans = new ArrayList<>();


    public AdvertisingInfoShoppingListAdapter(Context context){
        this.context = context;
        clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void setBeans(List<AdvertisingInfoShoppingItemBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds check, unlike getItem in the other adapters here, so a position out of
        // range throws.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // The holder is stored as the view's tag so that the else branch can reuse it when the
            // list passes back a recycled row.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_advertising_info_shopping_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 1.媒体类型
        final AdvertisingInfoShoppingItemBean bean = beans.get(position);

        holder.itemAdvertisingName.setText(bean.mediaTypeName);

        // 2.媒体名称
        holder.itemName.setText(bean.nick_name);

        // 3.交付方式名称
        holder.itemDeliveryType.setText(bean.priceTypeName);

        // 4.交付价格
        holder.itemDeliveryPrice.setText(bean.priceDesc);

        // 5.交付链接
        if(TextUtils.isEmpty(bean.done_url)){
            // A bean with a null or empty done_url hides the whole link container, including the
            // copy button.
            holder.itemLlDeliveryLink.setVisibility(View.GONE);
        }else{
            holder.itemLlDeliveryLink.setVisibility(View.VISIBLE);
            holder.itemDeliveryLink.setText(bean.done_url);
            // The listener is set again on every bind, so a recycled row copies the current bean's
            // URL, which the lambda captures through the final local bean.
            holder.itemDeliveryLinkCopy.setOnClickListener(view -> {
                //复制链接
                ClipData clip = ClipData.newPlainText("Label", bean.done_url);
                clipboard.setPrimaryClip(clip);
                ToastCompat.makeToast(context, R.string.markettrend_linkcopy_toast, Toast.LENGTH_SHORT).show();
            });
        }

        // The last row hides its separator, so only rows with another row below them show a
        // dividing line.
        if(position == beans.size() - 1){
            holder.itemLine.setVisibility(View.GONE);
        }else{
            holder.itemLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.advertising_info_shopping_item_advertising_name)
        TextView itemAdvertisingName;
        @BindView(R.id.advertising_info_shopping_item_name)
        TextView itemName;
        @BindView(R.id.advertising_info_shopping_item_delivery_type)
        TextView itemDeliveryType;
        @BindView(R.id.advertising_info_shopping_item_delivery_price)
        TextView itemDeliveryPrice;
        @BindView(R.id.advertising_info_shopping_item_delivery_link)
        TextView itemDeliveryLink;
        @BindView(R.id.advertising_info_shopping_item_delivery_link_copy)
        TextView itemDeliveryLinkCopy;
        @BindView(R.id.advertising_info_shopping_item_ll_delivery_link)
        LinearLayout itemLlDeliveryLink;
        @BindView(R.id.advertising_info_shopping_item_line)
        TextView itemLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
