/*
 * Fills a goods picking list in which each row shows a product's image, name, badges, barcode,
 * specification, inventory and a check box. It also keeps an outer select-all check box in line
 * with the caller's list of checked goods. The adapter holds the caller's checkedItems list by
 * reference, so entries the caller adds or removes are seen on the next bind. Each time a row is
 * bound, its bean's check flag is raised from checkedItems and the select-all box is recomputed
 * over the whole item list. A list whose first element is a String is shown as an empty-result
 * placeholder instead of goods.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectGoodsAdapter extends BaseAdapter {
    /**
     * Starts null, so setItems must be called before the list asks for a count; elements are
     * GoodItemBean goods, or a placeholder when the first element is a String.
     */
    public List<?> items;
    private Context context;
    private CheckBox allCheckBox;
    private List<GoodItemBean> checkedItems = new ArrayList<>();
    private XListView listView;
    private ImageLoader imageLoader;// 获取图片
    private LayoutInflater inflater;
    private PrefsStore prefs;

    public SelectGoodsAdapter(Context context, CheckBox allCheckBox,
                              List<GoodItemBean> checkedItems, XListView listView) {

        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.allCheckBox = allCheckBox;
        this.listView = listView;
        // Replaces the initial empty list with the caller's own list, which is shared from here
        // on.
        this.checkedItems = checkedItems;
        this.inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context,
                "IDaoweiV7");
    }

    public List<GoodItemBean> getCheckedItems() {
        return checkedItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView,
                              ViewGroup parent) {
        ViewHolder viewHolder;
        GoodItemBean bean;
        String headPhotoPath = "";
        // A String first element marks the no-results case: the empty layout is inflated fresh and
        // the footer is turned off.
        if ("class java.lang.String".equals(items.get(0).getClass()
                .toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer,
                    null);
            listView.setFooterView(false, false);
        } else {
            // With real goods, the footer is shown again on every bind.
            listView.setFooterView(true, true);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.activity_goodsmanage_select_goods_list_item,
                        null);
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.goodsmanage_select_goods_list_item_tv_name);
                viewHolder.codeView = (TextView) convertView
                        .findViewById(R.id.goodsmanage_select_goods_list_item_tv_code);
                viewHolder.specView = (TextView) convertView
                        .findViewById(R.id.goodsmanage_select_goods_list_item_tv_specification);
                viewHolder.inventoryView = (TextView) convertView
                        .findViewById(R.id.goodsmanage_select_goods_list_item_tv_inventory);
                viewHolder.newView = (ImageView) convertView
                        .findViewById(R.id.goodsmanage_select_goods_list_item_iv_new);
                viewHolder.salesView = (ImageView) convertView
                        .findViewById(R.id.goodsmanage_select_goods_list_item_iv_sales);
                viewHolder.picView = (ImageView) convertView
                        .findViewById(R.id.goodsmanage_select_goods_list_item_iv_pic);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.goodsmanage_select_goods_list_item_iv_check);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bean = (GoodItemBean) items.get(position);

            // Matches by commodity id, not object identity, so a separately created bean with the
            // same id still shows as checked; this loop only sets the flag and never clears it.
            for (int i = 0; i < checkedItems.size(); i++) {
                if (bean.getCommodity_id().equals(
                        checkedItems.get(i).getCommodity_id())) {
                    bean.setChecked(true);
                }
            }
            viewHolder.checkBox.setChecked(bean.isChecked());
            viewHolder.nameView.setText(bean.getC_name());
            // Relative picture paths get the base stored under "headphotosrc" in front, e.g. a
            // c_pic of "pic/1.jpg" becomes that base plus "pic/1.jpg"; http(s) addresses and empty
            // values are passed through unchanged.
            if (!TextUtils.isEmpty(bean.getC_pic())
                    && !bean.getC_pic().startsWith("http")) {
                headPhotoPath = prefs.getString("headphotosrc");
                headPhotoPath = headPhotoPath + bean.getC_pic();
            } else {
                headPhotoPath = bean.getC_pic();
            }
            // 加载商品图片
            imageLoader.displayImage(headPhotoPath, viewHolder.picView,
                    ImageOptions.getDisplayOptions());
            // The new and sales badges show only when their flag is exactly 1.
            if (bean.getIsnew() == 1) {
                viewHolder.newView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newView.setVisibility(View.GONE);
            }
            if (bean.getIssales() == 1) {
                viewHolder.salesView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.salesView.setVisibility(View.GONE);
            }
            // Barcode and specification rows are hidden when empty and otherwise prefixed with
            // their label string.
            if (!TextUtils.isEmpty(bean.getC_code())) {
                viewHolder.codeView.setVisibility(View.VISIBLE);
                viewHolder.codeView.setText(context
                        .getString(R.string.good_barcode)
                        + bean.getC_code());
            } else {
                viewHolder.codeView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getSpecification())) {
                viewHolder.specView.setVisibility(View.VISIBLE);
                viewHolder.specView.setText(context
                        .getString(R.string.good_specification)
                        + bean.getSpecification());
            } else {
                viewHolder.specView.setVisibility(View.GONE);
            }
            viewHolder.inventoryView.setText(bean.getInventory());
            // Select-all is recomputed on each bind and is checked only when every item's id is
            // among the checked ids. For example, items A, B, C with A, B, C checked leave i at 3
            // and tick the box, while A and C alone stop the loop at B (i = 1) and clear it.
            if (checkedItems.size() != 0) {
                boolean isAll;
                List<String> checkIds = new ArrayList<String>();
                for (int i = 0; i < checkedItems.size(); i++) {
                    checkIds.add(checkedItems.get(i).getCommodity_id());
                }
                int i;
                for (i = 0; i < items.size(); i++) {
                    if (!checkIds
                            .contains(((GoodItemBean) items.get(i)).getCommodity_id())) {
                        break;
                    }
                }
                if (i >= items.size()) {
                    isAll = true;
                } else {
                    isAll = false;
                }
                if (isAll) {
                    allCheckBox.setChecked(true);
                } else {
                    allCheckBox.setChecked(false);
                }
            } else {
                // With no checked goods at all, select-all is always cleared.
                allCheckBox.setChecked(false);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView codeView;
        TextView specView;
        TextView inventoryView;
        ImageView newView;
        ImageView salesView;
        ImageView picView;
        CheckBox checkBox;
    }

    /**
     * Stores the reference without refreshing; call notifyDataSetChanged after it.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }
}
