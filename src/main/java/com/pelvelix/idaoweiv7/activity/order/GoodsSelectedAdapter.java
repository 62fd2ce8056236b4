/*
 * Binds goods rows in a RecyclerView. onCreateViewHolder inflates the item layout and
 * GoodsViewHolder looks up its twelve child views once, then onBindViewHolder fills them from the
 * GoodItemBean at each position. Binding builds labeled texts from string resources, hides
 * optional lines whose data is empty, and joins each item's hoped-for store names and its
 * allotment entries into single lines. When allotment entries exist, the count line is rebuilt to
 * include the allotted amount, and that part is colored by whether it matches the ordered count.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodPrepareItemBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
* 描述：商品列表的Adapter。
*/
public class GoodsSelectedAdapter extends RecyclerView.Adapter<GoodsSelectedAdapter.GoodsViewHolder>{

    private Context context;

    private    List<GoodItemBean> items = new ArrayList<>();

    // 声明ImageLoader对象
    private  ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Opened on the "IDaoweiV7" store and only read here, to supply the base for relative picture
     * paths.
     */
    private PrefsStore prefs;

    public GoodsSelectedAdapter(Context context) {
        this.context =  context;
        prefs = new PrefsStore(context,"IDaoweiV7");
    }

    /**
     * Keeps the caller's list reference without copying it; a notify call is needed before the
     * RecyclerView shows the new data.
     */
    public void setItems(List<GoodItemBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        GoodItemBean item = items.get(position);

        holder.name.setText(item.getC_name());

        // 加载商品图片
        String picUrl = item.getC_pic();
        // Non-empty paths lacking an "http" prefix get the stored "headphotosrc" base prepended;
        // empty or absolute paths are passed to the loader unchanged.
        if(!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http")){
            picUrl = prefs.getString("headphotosrc")+picUrl;
        }
        imageLoader.displayImage(picUrl, holder.pic, ImageOptions.getDisplayOptions());

        // 显示商品的价格信息
        holder.price.setText(context.getString(R.string.goods_price) + item.getReal_price());
        // 显示商品的数量信息
        holder.count.setText(context.getString(R.string.count_hint) + item.getCount() + "" + item.getUnit_name());


        // 隐藏编辑按钮
        holder.editIcon.setVisibility(View.GONE);

        // 显示商品的期望店配信息
        List<GoodStoreItemBean> storeInfos = item.getGoodStoreList();
        // A null or empty store list hides the line. Otherwise the names are joined with ASCII
        // commas, the comma placed before every name but the first, so stores A, B and C give
        // "A,B,C".
        if (storeInfos != null && storeInfos.size() != 0) {
            holder.storeInfo.setVisibility(View.VISIBLE);
            StringBuffer buffer = new StringBuffer() ;
            for (int i = 0; i < storeInfos.size(); i++) {
                if (i == 0) {
                    buffer.append(storeInfos.get(i).name);
                } else {
                    buffer.append("," + storeInfos.get(i).name);
                }
            }
            holder.storeInfo.setText(context.getString(R.string.good_info_hopestore) + "：" + buffer.toString());
        } else {
            holder.storeInfo.setVisibility(View.GONE);
        }

        // 显示商品备注
        String remark = item.getRemark();
        // Every optional line sets its visibility in both branches, because a recycled holder
        // would otherwise keep the visibility and text of the item it showed before.
        if (TextUtils.isEmpty(remark)) {
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(context.getString(R.string.orderinfo_remark) + "：" + remark);
        }

        // 显示商品的条形码
        if (!TextUtils.isEmpty(item.getC_code())) {
            holder.code.setVisibility(View.VISIBLE);
            holder.code.setText(context.getString(R.string.good_barcode) + item.getC_code());
        } else {
            holder.code.setVisibility(View.GONE);
        }

        // 显示商品的规格
        if (!TextUtils.isEmpty(item.getSpecification())) {
            holder.specification.setVisibility(View.VISIBLE);
            holder.specification.setText(context.getString(R.string.good_specification) + item.getSpecification());
        } else {
            holder.specification.setVisibility(View.GONE);
        }
        // 显示所需要见面的联系人
        if (!TextUtils.isEmpty(item.contacts_name)) {
            holder.contactName.setVisibility(View.VISIBLE);
            holder.contactName.setText(context.getString(R.string.phonevisit_tv_meetwith)+item.contacts_name);
        } else {
            holder.contactName.setVisibility(View.GONE);
        }
        // 显示商品的价格和数量，设置颜色
        holder.price.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        // Price and count colors are applied on every bind, so the count line starts from this
        // base color before any span recolors part of it.
        holder.count.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        // 显示商品的配货信息
        List<GoodPrepareItemBean> prepares = item.getPrepareItemBeansList();
        // Allotment details appear only when the item has at least one entry; the else branch
        // hides both allotment lines so a recycled holder does not keep another item's data.
        if (prepares != null && prepares.size() != 0) {
            holder.prepareInfo.setVisibility(View.VISIBLE);

            // 显示配货备注信息
            if (TextUtils.isEmpty(item.getFstore_remark())) {
                // The allotment remark is shown only alongside allotment entries and only when it
                // is not empty.
                holder.prepareRemark.setVisibility(View.GONE);
            } else {
                holder.prepareRemark.setVisibility(View.VISIBLE);
                holder.prepareRemark.setText(context.getString(R.string.order_handle_prepare_remark) + "：" + item.getFstore_remark());
            }

            // Each entry renders as name[count] and entries are joined with a full-width comma,
            // e.g. stores S1 with 2 and S2 with 3 give "S1[2]，S2[3]".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < prepares.size(); i++) {
                if (i == 0) {
                    buffer.append(prepares.get(i).getSname() + "[" + prepares.get(i).getCount() + "]");
                } else {
                    buffer.append("，" + prepares.get(i).getSname() + "[" + prepares.get(i).getCount() + "]");
                }
            }

            holder.prepareInfo.setText(context.getString(R.string.order_info_prepare_store) + "：" + buffer.toString());
            // 显示已配货的商品的数量
            double count;
            // A leading minus is stripped and then reapplied by negation, so "-4" becomes -4.0; a
            // count string that is not numeric makes parseDouble throw NumberFormatException.
            if (!item.getCount().startsWith("-")) {
                count = Double.parseDouble(item.getCount());
            } else {
                count = -Double.parseDouble(item.getCount().substring(1));
            }
            // Overwrites the plain count text set earlier with the ordered count and unit, four
            // spaces, then the allotted label, amount and unit; the earlier text stays only for
            // items without allotment entries.
            holder.count.setText(context.getString(R.string.count_hint) + item.getCount() + item.getUnit_name() + "    " + context.getString(R.string.order_prepared_text) + item.getAllot_count()+item.getUnit_name());
            SpannableStringBuilder style = new SpannableStringBuilder(holder.count.getText().toString());
            // The span starts right after the ordered part, recomputed from the same pieces, and
            // runs to the end, so only the allotted segment is colored: 0xff32a1ce when the parsed
            // count equals the allotted count, opaque red 0xffff0000 otherwise. With a label
            // "Qty:", count "5" and unit "kg", the ordered part "Qty:5kg    " is 11 characters
            // long, so the color covers index 11 to the end.
            if (count == item.getAllot_count()) {
                style.setSpan(new ForegroundColorSpan(0xff32a1ce), (context.getString(R.string.count_hint) + item.getCount() + item.getUnit_name() + "    ").length(), holder.count.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(0xffff0000), (context.getString(R.string.count_hint) + item.getCount() + item.getUnit_name() + "    ").length(), holder.count.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Replaces the plain text with the styled copy of the same content so the coloring
            // takes effect.
            holder.count.setText(style);
        } else {
            holder.prepareInfo.setVisibility(View.GONE);
            holder.prepareRemark.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public GoodsSelectedAdapter.GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the row take layout params
        // from the parent while the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_goods_selected_item, parent, false);
        return new GoodsViewHolder(view);
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        TextView price;

        TextView remark;

        TextView specification;

        TextView code;

        TextView count;

        TextView storeInfo;

        TextView  prepareInfo;

        TextView  prepareRemark;

        TextView contactName;

        ImageView editIcon;

        ImageView pic;


        /**
         * Lookups run once per holder; onBindViewHolder only writes into these references.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
              name =  (TextView)itemView.findViewById(R.id.goods_selected_item_name);
              price =   (TextView)itemView.findViewById(R.id.goods_selected_item_price);
              remark = (TextView)itemView.findViewById(R.id.goods_selected_item_remark);
              code = (TextView)itemView.findViewById(R.id.goods_selected_item_code);
              specification = (TextView)itemView.findViewById(R.id.goods_selected_item_specification);
              count =  (TextView)itemView.findViewById(R.id.goods_selected_item_count);
              prepareRemark =  (TextView)itemView.findViewById(R.id.goods_selected_item_prepare_remark);
              storeInfo =  (TextView)itemView.findViewById(R.id.goods_selected_item_hpstore);
              prepareInfo = (TextView)itemView.findViewById(R.id.goods_selected_item_prepare_info);
              contactName =  (TextView)itemView.findViewById(R.id.goods_selected_item_contact_name);
              editIcon =   (ImageView) itemView.findViewById(R.id.goods_selected_item_motify);
              pic = (ImageView)itemView.findViewById(R.id.goods_selected_item_pic);

        }


    }
}
