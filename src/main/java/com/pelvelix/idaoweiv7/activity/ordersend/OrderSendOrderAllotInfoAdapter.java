/*
 * RecyclerView adapter that shows a list of GoodItemBean goods lines for an order allotment view:
 * name, picture, price, subtotal, ordered, allotted and confirmed quantities, remark and
 * specification. The mode given to the constructor and the pageType set later decide which price
 * fields are shown and how they are worded. setItems swaps the list without notifying
 * RecyclerView, so the caller has to trigger a refresh. In mode 1 a long press opens a context
 * menu with a change-confirm-count entry, and the bean it applies to is kept in selectedBean for
 * the host to read when it handles CHANGE_COUNT_MENU_ID.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class OrderSendOrderAllotInfoAdapter extends RecyclerView.Adapter<OrderSendOrderAllotInfoAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount is 0 until setItems runs; setItems stores the
     * caller's list reference itself, and passing null makes getItemCount throw
     * NullPointerException.
     */
    private List<GoodItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;
    private PrefsStore prefs;
    /**
     * Chooses the price layout: 1, 2, 4 and 5 each take their own branch, while any other value
     * leaves the price and subtotal views untouched. It also picks the allot label, where 0 and
     * nonzero differ.
     */
    private int mode;
    /**
     * Used only in modes 4 and 5: values 0, 6, 7, 8, 9 and 10 show the real price with the goods
     * unit, and any other value shows the offer price with the offer unit.
     */
    private int pageType;

    // 修改确认数量的上下文菜单项id
    public static final int CHANGE_COUNT_MENU_ID = 21;
    /**
     * Bean whose context menu was created most recently; it is only assigned in mode 1, for items
     * with a nonzero confirm_count.
     */
    private GoodItemBean selectedBean;

    public OrderSendOrderAllotInfoAdapter(Context context,int mode) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        // Preference store read during binding for the prefix that turns relative picture paths
        // into full ones.
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    public void setItems(List<GoodItemBean> items) {
        this.items = items;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, because RecyclerView
        // adds the item view itself.
        return new ViewHolder(inflater.inflate(R.layout.activity_order_send_order_allot_info_item, parent, false));
    }

    public GoodItemBean getSelectedBean() {
        return selectedBean;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the context-menu lambda below can capture the bean bound at this position.
        final GoodItemBean itemBean = items.get(position);
        holder.tvName.setText(itemBean.getC_name());
        String c_pic = itemBean.getC_pic();
        // Relative paths get the stored prefix, so a path "img/a.jpg" becomes prefix +
        // "img/a.jpg"; paths starting with "http", and empty ones, are passed through unchanged.
        if (!TextUtils.isEmpty(c_pic)&&!c_pic.startsWith("http")){
            c_pic = prefs.getString("headphotosrc")+c_pic;
        }
        imageLoader.displayImage(c_pic, holder.ivPic, ImageOptions.getDisplayOptions());
        if (mode == 1 || mode == 2 || mode == 4 || mode == 5) {
            if (mode == 1){
                // offer_cid other than "0" shows price per offer unit; "0" falls back to the real
                // price per goods unit. The first branch dereferences offerUnit, so it needs a
                // non-null offerUnit.
                if (!"0".equals(itemBean.offer_cid)){
                    holder.tvPrice.setText(context.getString(R.string.farmsales_follow_using_pro_price_text) + itemBean.price + "/" + itemBean.offerUnit.codeitem_name);
                }else{
                    holder.tvPrice.setText(context.getString(R.string.place_order_add_list_price_hint) + itemBean.getReal_price() + "/" + itemBean.getUnit_name());
                }
                // The subtotal line is hidden when sumPrice is empty or the string "0".
                if (TextUtils.isEmpty(itemBean.sumPrice) || "0".equals(itemBean.sumPrice)){
                    holder.tvSumPrice.setVisibility(View.GONE);
                }else{
                    holder.tvSumPrice.setVisibility(View.VISIBLE);
                    holder.tvSumPrice.setText(context.getString(R.string.small_sum_text) + itemBean.sumPrice);
                }
            }else if(mode == 2){
                // Mode 2 hides the price line and puts the price into the subtotal view in a
                // different colour, with offer_price appended in parentheses when an offer
                // applies.
                holder.tvPrice.setVisibility(View.GONE);
                holder.tvSumPrice.setVisibility(View.VISIBLE);
                holder.tvSumPrice.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
                if (!"0".equals(itemBean.offer_cid)){
                    holder.tvSumPrice.setText(context.getString(R.string.place_order_info_good_sales_total_text1) + itemBean.price + "/" + itemBean.offerUnit.codeitem_name +"("+ context.getString(R.string.place_order_info_good_buy_total_text1)+itemBean.offer_price+")");
                }else {
                    holder.tvSumPrice.setText(context.getString(R.string.place_order_add_list_price_hint) + itemBean.getReal_price() + "/" + itemBean.getUnit_name());
                }
            } else if (mode == 4){
                holder.tvPrice.setVisibility(View.GONE);
                holder.tvSumPrice.setVisibility(View.VISIBLE);
                holder.tvSumPrice.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
                // The same pageType set is checked again in mode 5 below; both places have to stay
                // in step.
                if (pageType==0x00 || pageType == 6
                        || pageType == 7 || pageType == 8
                        || pageType == 9 || pageType == 10){
                    holder.tvSumPrice.setText(context.getString(R.string.place_order_add_list_price_hint) + itemBean.getReal_price() + "/" + itemBean.getUnit_name());
                }else {
                    holder.tvSumPrice.setText(context.getString(R.string.place_order_info_good_sales_total_text1) + itemBean.price + "/" + itemBean.offerUnit.codeitem_name +"("+ context.getString(R.string.place_order_info_good_buy_total_text1)+itemBean.offer_price+")");
                }
            } else{
                if (pageType ==0x00 || pageType == 6
                        || pageType == 7 || pageType == 8
                        || pageType == 9 || pageType == 10)
                    holder.tvPrice.setText(context.getString(R.string.place_order_add_list_price_hint)+itemBean.getReal_price()+"/"+itemBean.getUnit_name());
                else
                    holder.tvPrice.setText(context.getString(R.string.farmsales_follow_using_pro_price_text) + itemBean.price + "/" + itemBean.offerUnit.codeitem_name);
                if (TextUtils.isEmpty(itemBean.sumPrice) || "0".equals(itemBean.sumPrice)){
                    holder.tvSumPrice.setVisibility(View.GONE);
                }else {
                    holder.tvSumPrice.setVisibility(View.VISIBLE);
                    holder.tvSumPrice.setText(context.getString(R.string.small_sum_text) + itemBean.sumPrice);
                }
            }
        }
        // Count and unit are joined with no separator, so a count of 3 with unit "box" displays as
        // "3box".
        holder.tvCount.setText(itemBean.getCount() + itemBean.getUnit_name());
        // The allot row and its divider line show only for a nonzero allot count, which is
        // displayed in the offer unit. The label reads provider goods for any nonzero mode and the
        // distribution title for mode 0.
        if(itemBean.getAllot_count()!=0){
            holder.llAllotCount.setVisibility(View.VISIBLE);
            holder.tvAllotCountLine.setVisibility(View.VISIBLE);
            holder.tvAllotCount.setText(itemBean.getAllot_count() + itemBean.offerUnit.codeitem_name);
            if(mode!=0)
                holder.tvAllotCountText.setText(context.getString(R.string.provider_goods));
            else
                holder.tvAllotCountText.setText(context.getString(R.string.order_distribution_post_info_title));
        }else{
            holder.llAllotCount.setVisibility(View.GONE);
            holder.tvAllotCountLine.setVisibility(View.GONE);
        }
        // The confirm row follows the same rule: hidden at zero, otherwise the count in the offer
        // unit.
        if(itemBean.confirm_count!=0){
            holder.llConfirmCount.setVisibility(View.VISIBLE);
            holder.tvConfirmCountLine.setVisibility(View.VISIBLE);
            holder.tvConfirmCount.setText(itemBean.confirm_count + itemBean.offerUnit.codeitem_name);
        }else{
            holder.llConfirmCount.setVisibility(View.GONE);
            holder.tvConfirmCountLine.setVisibility(View.GONE);
        }
        // Remark and specification lines collapse when their text is empty or null, and gain a
        // label prefix otherwise.
        String remark = itemBean.getRemark();
        if (TextUtils.isEmpty(remark)) {
            holder.tvRemark.setVisibility(View.GONE);
        } else {
            holder.tvRemark.setVisibility(View.VISIBLE);
            holder.tvRemark.setText(context.getString(R.string.remark_hint) + remark);
        }
        if (TextUtils.isEmpty(itemBean.getSpecification())) {
            holder.tvSpec.setVisibility(View.GONE);
        } else {
            holder.tvSpec.setVisibility(View.VISIBLE);
            holder.tvSpec.setText(context.getString(R.string.good_specification) + itemBean.getSpecification());
        }
        // Listeners are set on every mode-1 bind, which replaces any set when this recycled view
        // held another item.
        if (mode==1) {
            // Returning true consumes the long press after explicitly opening the context menu.
            holder.itemView.setOnLongClickListener(v -> {
                holder.itemView.showContextMenu();
                return true;
            });
            holder.itemView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                // Only beans with a nonzero confirm count add the menu entry and become
                // selectedBean; the others add no items.
                if (itemBean.confirm_count!=0){
                    // Recorded while the menu is being built, before the user picks an entry, so
                    // the host's menu handler can fetch the bean via getSelectedBean.
                    selectedBean = itemBean;
                    menu.add(0, CHANGE_COUNT_MENU_ID, 0, context.getString(R.string.change_confirm_count));
                }
            });
        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, through the matching ViewBinding
     * class, from the ids in the annotations.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order_send_order_allot_info_item_name)
        TextView tvName;
        @BindView(R.id.order_send_order_allot_info_item_price)
        TextView tvPrice;
        @BindView(R.id.order_send_order_allot_info_item_spec)
        TextView tvSpec;
        @BindView(R.id.order_send_order_allot_info_item_remark)
        TextView tvRemark;
        @BindView(R.id.order_send_order_allot_info_item_count)
        TextView tvCount;
        @BindView(R.id.order_send_order_allot_info_ll_item_count)
        LinearLayout llCount;
        @BindView(R.id.order_send_order_allot_info_item_sum_price)
        TextView tvSumPrice;
        @BindView(R.id.order_send_order_allot_info_item_allot_count)
        TextView tvAllotCount;
        @BindView(R.id.order_send_order_allot_info_item_allot_count_text)
        TextView tvAllotCountText;
        @BindView(R.id.order_send_order_allot_info_item_ll_allot_count)
        LinearLayout llAllotCount;
        @BindView(R.id.order_send_order_allot_info_item_allot_count_line)
        TextView tvAllotCountLine;
        @BindView(R.id.order_send_order_allot_info_item_confirm_count)
        TextView tvConfirmCount;
        @BindView(R.id.order_send_order_allot_info_item_ll_confirm_count)
        LinearLayout llConfirmCount;
        @BindView(R.id.order_send_order_allot_info_item_confirm_count_line)
        TextView tvConfirmCountLine;
        @BindView(R.id.order_send_order_allot_info_item_pic)
        ImageView ivPic;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        // Size of the current list; it changes only through setItems.
        return items.size();
    }
}
