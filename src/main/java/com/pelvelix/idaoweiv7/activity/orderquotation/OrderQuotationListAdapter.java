/*
 * Lists the goods of a quotation order, one row per good, with picture, name, quantity, optional
 * specification, price unit and an editable price field, and writes typed prices back into the
 * goods list. Each row's price field carries its current position as a tag. A touch on the field
 * records that position as focusedPosition, and the text watcher reads the tag to find which good
 * to update, so reused rows write to the item they currently show. Taps on the unit area go to the
 * OnUnitClickListener with the row position and that good's units.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价订单列表适配器
 */
public class OrderQuotationListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局

    /**
     * Starts empty so getCount works before setGoods. setGoods swaps in the caller's list, and the
     * price watcher then writes prices straight into its elements.
     */
    private List<OrderQuotationInfoGoodBean> goods = new ArrayList<>();

    private PrefsStore prefs;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * -1 means no price field has been touched yet; otherwise it is the row position whose price
     * field gets focus back when rows are rebound.
     */
    private int focusedPosition = -1;

    public OrderQuotationListAdapter(Context context) {
        super();
        this.context = context;
        // Preferences file that supplies the "headphotosrc" prefix for relative picture paths.
        prefs = new PrefsStore(context, "IDaoweiV7");
        this.inflater = LayoutInflater.from(context);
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

    @Override
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        OrderQuotationViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.activity_order_quotation_post_item_item, null);

            holder = new OrderQuotationViewHolder();

            holder.priceContainer = (LinearLayout) view.findViewById(R.id.order_quotation_post_item_item_ll_input_price);
            holder.picture = (ImageView) view.findViewById(R.id.order_quotation_post_item_item_pic);
            holder.nameView = (TextView) view.findViewById(R.id.order_quotation_post_item_item_name);
            holder.priceInput = (EditText) view.findViewById(R.id.order_quotation_post_item_item_et_price);
            holder.specView = (TextView) view.findViewById(R.id.order_quotation_post_item_item_spec);
            holder.specLineView = (TextView) view.findViewById(R.id.order_quotation_post_item_item_spec_line);
            holder.countView = (TextView) view.findViewById(R.id.order_quotation_post_item_item_count);
            holder.unitView = (TextView) view.findViewById(R.id.order_quotation_post_item_item_unit);

            // On finger-up the row's position tag becomes focusedPosition. Returning false leaves
            // the touch to the EditText, so it still takes focus and places the cursor.
            holder.priceInput.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusedPosition = (int) v.getTag();
                }
                return false;
            });

            // 价格输入框内容变化时写回对应商品的价格
            holder.priceInput.addTextChangedListener(new PriceTextWatcher(holder));
            // The touch listener and the watcher are attached once per inflated row, not on every
            // bind, so a reused row never gathers duplicate listeners. Both read the position from
            // the tag that is set on each bind below.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OrderQuotationViewHolder) view.getTag();
        }
        holder.priceInput.setVisibility(View.VISIBLE);
        // The tag must be refreshed before the setText calls further down, because those calls
        // fire the watcher, which reads this tag. With the tag set first, the shown price is
        // written back to the same good, e.g. 12.5 is shown as "12.5" and parsed back as 12.5.
        holder.priceInput.setTag(position);

        // 商品名字
        OrderQuotationInfoGoodBean good = goods.get(position);
        holder.nameView.setText(good.c_name);

        // 商品图片
        String imgurl = good.c_pic;
        //若以http开始，则为网络图片的路径否则为本地图片文件路径
        if (!TextUtils.isEmpty(imgurl) && !imgurl.startsWith("http")) {
            // A relative path gets the stored prefix in front, e.g. "img/a.jpg" becomes the prefix
            // followed by "img/a.jpg". Empty values and values starting with "http" pass through
            // unchanged.
            imgurl = prefs.getString("headphotosrc") + imgurl;
        }
        imageLoader.displayImage(imgurl, holder.picture, ImageOptions.getDisplayOptions());

        // 数量，规格
        holder.countView.setText(context.getString(R.string.count_hint)
                + good.counts + good.unit.u_name);
        holder.countView.setVisibility(View.VISIBLE);
        // The specification text and its separator line are shown or hidden together. Both
        // branches set visibility, so a reused row does not keep the previous good's state.
        if (!TextUtils.isEmpty(good.specification)) {
            holder.specView.setVisibility(View.VISIBLE);
            holder.specLineView.setVisibility(View.VISIBLE);
            holder.specView.setText(context.getString(R.string.good_specification)
                    + good.specification);
        } else {
            holder.specLineView.setVisibility(View.GONE);
            holder.specView.setVisibility(View.GONE);
        }

        // 价格单位
        if (!TextUtils.isEmpty(good.offer_pid)) { // 该产品已有报价，以当前报价单位为准。
            holder.unitView.setText(context.getString(R.string.unit) + good.p_name);
        } else { // 产品没有报价，默认为产品的第一个单位
            // The first unit is used only when the units list has at least one entry.
            if (good.units.size() != 0) {
                holder.unitView.setText(context.getString(R.string.unit)
                        + good.units.get(0).codeitem_name);
            }
        }

        // 产品价格
        double temp = good.price;
        // A zero price leaves the field blank rather than showing "0.0". Through the watcher, the
        // blank text stores 0 again.
        if (temp != 0) {
            holder.priceInput.setText(String.valueOf(temp));
        } else {
            holder.priceInput.setText("");
        }

        // Focus is cleared on every bind and given back only to the row at focusedPosition, with
        // the cursor at the end of the text. Scrolling therefore does not leave focus in a row
        // that has been reused for another good.
        holder.priceInput.clearFocus();
        if (focusedPosition != -1) {
            if (focusedPosition == position) {
                holder.priceInput.requestFocus();
                holder.priceInput.setSelection(holder.priceInput.getText().length());
            }
        }

        // 打开单位选择框
        holder.priceContainer.setOnClickListener(new ActivityClickListener(v ->
                onUnitClickListener.onUnitClick(position, good.units))
        );
        return view;
    }

    /**
     * 单位选择点击事件
     */
    public interface OnUnitClickListener {
        /**
         * Receives the tapped row position and that good's unit list, so the caller can choose a
         * price unit for that good.
         */
        void onUnitClick(int position, List<FieldBean> codeItemUnits);
    }

    private OnUnitClickListener onUnitClickListener;

    public void setOnUnitClickListener(OnUnitClickListener onUnitClickListener) {
        this.onUnitClickListener = onUnitClickListener;
    }

    class OrderQuotationViewHolder {
        ImageView picture;
        TextView specView;
        TextView specLineView;
        TextView nameView;
        TextView countView;
        TextView unitView;
        EditText priceInput;
        LinearLayout priceContainer;
    }

    /**
     * Keeps the holder rather than a position, because the same holder is rebound to different
     * positions as rows are reused.
     */
    class PriceTextWatcher implements TextWatcher {

        private OrderQuotationViewHolder viewHolder;

        public PriceTextWatcher(OrderQuotationViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the position from the tag at the moment of the change, so the write goes to
            // the good the row currently shows.
            int position = (int) viewHolder.priceInput.getTag();
            // Empty text, or text that Double.parseDouble rejects such as "abc", stores price 0;
            // "8" stores 8.0.
            if (!TextUtils.isEmpty(s.toString())) {
                String countStr = s.toString();
                try {
                    double price = Double.parseDouble(countStr);
                    goods.get(position).price = price;
                } catch (Exception e) {
                    goods.get(position).price = 0;
                }
            } else {
                goods.get(position).price = 0;
            }
        }
    }
}
