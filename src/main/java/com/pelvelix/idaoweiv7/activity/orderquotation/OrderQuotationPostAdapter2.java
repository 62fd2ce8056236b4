/*
 * Binds the goods of a quotation into read-only rows: picture, name, ordered count with unit, an
 * optional specification and a quoted price per unit. The caller supplies the list through
 * setGoods. getView reuses rows through a tagged holder. Before handing a picture path to the
 * image loader, it resolves relative paths against a base address stored in shared preferences.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class OrderQuotationPostAdapter2 extends BaseAdapter {

    /**
     * Reads the "IDaoweiV7" preferences, which are used here only for the picture base address.
     */
    private PrefsStore preferenceHelper;
    /**
     * Starts empty, so getCount returns 0 before setGoods is called.
     */
    private List<OrderQuotationInfoGoodBean> goods = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared image loader instance used by every row.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

	public OrderQuotationPostAdapter2(Context context) {
        this.context = context;
        preferenceHelper = new PrefsStore(this.context, "IDaoweiV7");
		inflater = LayoutInflater.from(this.context);
	}

    public void setGoods(List<OrderQuotationInfoGoodBean> goods) {
        this.goods = goods;
    }

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
		    return null;
        }
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostItemHolder holder;
		if (null == convertView) {
			holder = new PostItemHolder();
			convertView = inflater.inflate(R.layout.activity_order_quotation_post_item_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.order_quotation_post_item_item_pic);
			holder.name = (TextView) convertView.findViewById(R.id.order_quotation_post_item_item_name);
            holder.inputPriceLayout = (LinearLayout) convertView.findViewById(R.id.order_quotation_post_item_item_ll_input_price);
            holder.spec = (TextView) convertView.findViewById(R.id.order_quotation_post_item_item_spec);
            holder.specLine = (TextView) convertView.findViewById(R.id.order_quotation_post_item_item_spec_line);
			holder.count = (TextView) convertView.findViewById(R.id.order_quotation_post_item_item_count);
            holder.infoPriceLayout = (LinearLayout) convertView.findViewById(R.id.order_quotation_post_item_item_info_ll_price);
            holder.price = (TextView) convertView.findViewById(R.id.order_quotation_post_item_item_info_price);
            holder.unit = (TextView) convertView.findViewById(R.id.order_quotation_post_item_item_info_unit);
			convertView.setTag(holder);
		}else {
			holder = (PostItemHolder) convertView.getTag();
		}
        OrderQuotationInfoGoodBean goodBean = goods.get(position);
        // The input-price layout is always hidden and the info-price layout always shown, so these
        // rows only display prices; setting both on each bind keeps recycled rows consistent.
        holder.inputPriceLayout.setVisibility(View.GONE);
        holder.infoPriceLayout.setVisibility(View.VISIBLE);
        holder.name.setText(goodBean.c_name);
        String picUrl = goodBean.c_pic;
        // 相对路径时补全图片地址前缀
        if (!TextUtils.isEmpty(picUrl)) {
            // Any path not starting with "http" gets the stored "headphotosrc" value put in front
            // of it; empty or null paths go to the loader unchanged.
            if (!picUrl.startsWith("http"))
                picUrl = preferenceHelper.getString("headphotosrc") + picUrl;
        }
        imageLoader.displayImage(picUrl, holder.pic, ImageOptions.getDisplayOptions());
        // The count text joins the count label, the quantity and the unit name with no separator;
        // goodBean.unit must be non-null here.
        holder.count.setText(context.getString(R.string.count_hint) + goodBean.counts + goodBean.unit.u_name);
        // The specification and its separator line show or hide together, and both branches set
        // visibility because rows are recycled.
        if (!TextUtils.isEmpty(goodBean.specification)) {
            holder.spec.setVisibility(View.VISIBLE);
            holder.specLine.setVisibility(View.VISIBLE);
            holder.spec.setText(context.getString(R.string.good_specification) + goodBean.specification);
        } else {
            holder.spec.setVisibility(View.GONE);
            holder.specLine.setVisibility(View.GONE);
        }
        // The price is shown through String.valueOf, followed by "/" and p_name as the pricing
        // unit.
        holder.price.setText(String.valueOf(goodBean.price));
        holder.unit.setText("/" + goodBean.p_name);
		return convertView;
	}

	class PostItemHolder{
		ImageView pic;
		TextView name;
        LinearLayout inputPriceLayout;
        TextView spec;
        TextView specLine;
		TextView count;
        LinearLayout infoPriceLayout;
        TextView price;
        TextView unit;
	}
}
