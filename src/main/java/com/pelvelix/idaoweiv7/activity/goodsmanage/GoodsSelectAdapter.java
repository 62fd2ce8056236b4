/*
 * Shows goods from GoodItemBean entries with a check icon per row. It keeps a shared selection
 * list, a select-all CheckBox, a hint view and a count label in step with each other. The
 * selection list given to the constructor is kept by reference, so taps change the caller's own
 * list, which getSelected returns. getView draws the check states and recomputes whether every
 * loaded item is selected, while each icon's click listener updates the selection, the icon and
 * the count. Items are matched by commodity id, and a String placeholder as the first item
 * switches the list to an empty footer.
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

public class GoodsSelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private XListView listView;

    private PrefsStore prefs;
    private CheckBox checkAll;
    private TextView selectedHint;
    private TextView selectedCount;
    /**
     * The constructor replaces this initial list with the caller's list, so both sides see every
     * add and remove.
     */
    private List<GoodItemBean> selected = new ArrayList<>();
    /**
     * Raw and public: it holds either GoodItemBean rows or a single String placeholder, and
     * element 0 decides which.
     */
    public List<?> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    public GoodsSelectAdapter(Context context, CheckBox checkAll, TextView selectedHint, TextView selectedCount, List<GoodItemBean> selected, XListView listView) {
        this.context = context;
        this.listView = listView;
        this.checkAll = checkAll;
        this.selectedHint = selectedHint;
        this.selectedCount = selectedCount;
        this.selected = selected;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Swaps in the caller's list without notifying observers, so the caller must call
     * notifyDataSetChanged after changing the data.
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
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A String as the first element marks an empty result, and every position then shows a
        // freshly inflated empty footer. Element 0 is read unconditionally, so the list must not
        // be empty.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            GoodsSelectHolder goodsHolder;
            // Rows are inflated once and then rebound through the holder in the tag, so every
            // convertView arriving here must carry a GoodsSelectHolder.
            if (convertView == null) {
                goodsHolder = new GoodsSelectHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_goodsmanage_goods_neworsale_list_item, null);
                goodsHolder.nameText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_neworsale_list_item_tv_name);
                goodsHolder.codeText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_neworsale_list_item_tv_code);
                goodsHolder.specText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_neworsale_list_item_tv_specification);
                goodsHolder.inventoryText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_neworsale_list_item_tv_inventory);
                goodsHolder.newIcon = (ImageView) convertView.findViewById(R.id.goodsmanage_goods_neworsale_list_item_iv_new);
                goodsHolder.salesIcon = (ImageView) convertView.findViewById(R.id.goodsmanage_goods_neworsale_list_item_iv_sales);
                goodsHolder.picView = (ImageView) convertView.findViewById(R.id.goodsmanage_goods_neworsale_list_item_iv_pic);
                goodsHolder.checkIcon = (ImageView) convertView.findViewById(R.id.goodsmanage_goods_neworsale_list_item_iv_check);
                convertView.setTag(goodsHolder);
            } else {
                goodsHolder = (GoodsSelectHolder) convertView.getTag();
            }
            GoodItemBean item = (GoodItemBean) items.get(position);
            // The row index is stored on the icon so the shared click handler reads the current
            // position at tap time. Recycled rows have it overwritten on every bind.
            goodsHolder.checkIcon.setTag(position);
            goodsHolder.nameText.setText(item.getC_name());
            String picUrl = item.getC_pic();
            // Relative picture paths get the stored "headphotosrc" prefix, while paths starting
            // with "http" and empty paths pass through unchanged. For example, prefix P and
            // img/2.jpg give Pimg/2.jpg.
            if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http")) {
                picUrl = prefs.getString("headphotosrc") + picUrl;
            }
            imageLoader.displayImage(picUrl, goodsHolder.picView, ImageOptions.getDisplayOptions());
            // Each flag is visible only for the value 1. Both states are written so a recycled row
            // drops the previous item's icons.
            if (item.getIsnew() == 1)
                goodsHolder.newIcon.setVisibility(View.VISIBLE);
            else
                goodsHolder.newIcon.setVisibility(View.GONE);
            if (item.getIssales() == 1)
                goodsHolder.salesIcon.setVisibility(View.VISIBLE);
            else
                goodsHolder.salesIcon.setVisibility(View.GONE);
            // The barcode and specification lines are hidden (GONE) when empty; otherwise they
            // show their localized label followed by the value.
            if (!TextUtils.isEmpty(item.getC_code())) {
                goodsHolder.codeText.setVisibility(View.VISIBLE);
                goodsHolder.codeText.setText(context.getString(R.string.good_barcode) + item.getC_code());
            } else {
                goodsHolder.codeText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getSpecification())) {
                goodsHolder.specText.setVisibility(View.VISIBLE);
                goodsHolder.specText.setText(context.getString(R.string.good_specification) + item.getSpecification());
            } else {
                goodsHolder.specText.setVisibility(View.GONE);
            }
            goodsHolder.inventoryText.setText(item.getInventory());
            //已选产品
            List<String> selectedIdList = new ArrayList<>();
            // The ids are rebuilt from the selection on every bind. A row shows as checked when
            // any selected bean has the same commodity id, even if it is a different object.
            for (int i = 0; i < selected.size(); i++) {
                selectedIdList.add(selected.get(i).getCommodity_id());
            }
            if (selectedIdList.contains(item.getCommodity_id()))
                goodsHolder.checkIcon.setImageResource(R.mipmap.icon_radio_on);
            else
                goodsHolder.checkIcon.setImageResource(R.mipmap.icon_radio_off);
            // The header state is recomputed for each row bound. With a non-empty selection, the
            // hint shows and select-all is ticked only if every loaded item's id is selected. With
            // an empty selection, the hint becomes INVISIBLE (it keeps its space) and select-all
            // is cleared. For example, 3 loaded items with 2 selected leave select-all off.
            if (selected.size() != 0) {
                selectedHint.setVisibility(View.VISIBLE);
                boolean isAll = true;
                // The scan stops at the first unselected item. Selected entries that are not in
                // the loaded list do not affect the result.
                for (int i = 0; i < items.size(); i++) {
                    GoodItemBean good = (GoodItemBean) items.get(i);
                    if (!selectedIdList.contains(good.getCommodity_id())) {
                        isAll = false;
                        break;
                    }
                }
                if (isAll)
                    checkAll.setChecked(true);
                else
                    checkAll.setChecked(false);
            } else {
                selectedHint.setVisibility(View.INVISIBLE);
                checkAll.setChecked(false);
            }
            // The lambda captures this holder to update the row's icon directly, and each bind
            // replaces the icon's previous listener.
            GoodsSelectHolder finalGoodsHolder = goodsHolder;
            goodsHolder.checkIcon.setOnClickListener(view -> {
                // The index comes from the tag, and the id list is rebuilt from the current
                // selection, so the state at tap time decides between select and deselect.
                int position1 = (int) view.getTag();
                GoodItemBean item1 = (GoodItemBean) items.get(position1);
                List<String> selectedIdList1 = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    selectedIdList1.add(selected.get(i).getCommodity_id());
                }
                // The bean is appended and its id added to the local list, so the scan that
                // follows counts this item as selected.
                if (!selectedIdList1.contains(item1.getCommodity_id())) {//未选中状态
                    finalGoodsHolder.checkIcon.setImageResource(R.mipmap.icon_radio_on);
                    selected.add(item1);
                    selectedIdList1.add(item1.getCommodity_id());
                    selectedHint.setVisibility(View.VISIBLE);
                    boolean isAll = true;
                    for (int i = 0; i < items.size(); i++) {
                        GoodItemBean good = (GoodItemBean) items.get(i);
                        if (!selectedIdList1.contains(good.getCommodity_id())) {
                            isAll = false;
                            break;
                        }
                    }
                    if (isAll)
                        checkAll.setChecked(true);
                    else
                        checkAll.setChecked(false);
                } else {
                    // Matching entries are collected first and then removed with removeAll, which
                    // drops every selected entry with this commodity id, duplicates included.
                    // Select-all is cleared because this item is now unselected.
                    finalGoodsHolder.checkIcon.setImageResource(R.mipmap.icon_radio_off);
                    List<GoodItemBean> tempSelected = new ArrayList<>();
                    for (int i = 0; i < selected.size(); i++) {
                        if (selected.get(i).getCommodity_id().equals(item1.getCommodity_id()))
                            tempSelected.add(selected.get(i));
                    }
                    selected.removeAll(tempSelected);
                    selectedIdList1.remove(item1.getCommodity_id());
                    checkAll.setChecked(false);
                    // The hint hides only when nothing is left selected.
                    if (selected.size() == 0) {
                        selectedHint.setVisibility(View.INVISIBLE);
                    }
                }
                // The count label is refreshed only on taps, since getView never writes it, so the
                // caller has to set its starting value.
                selectedCount.setText(String.valueOf(selected.size()));
            });
        }
        return convertView;
    }

    /**
     * Returns the same list object the adapter changes and that the caller passed in.
     */
    public List<GoodItemBean> getSelected() {
        return selected;
    }

    /**
     * Like the goods-list holder, plus the check icon that also carries the row index in its tag.
     */
    class GoodsSelectHolder {
        TextView nameText;
        TextView codeText;
        TextView specText;
        TextView inventoryText;
        ImageView picView;
        ImageView newIcon;
        ImageView salesIcon;
        ImageView checkIcon;
    }
}
