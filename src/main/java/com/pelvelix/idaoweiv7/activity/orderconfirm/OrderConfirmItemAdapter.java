/*
 * Feeds a ScrollablePanel grid from a list of string rows, where row 0 holds selectable column
 * headers and column 0 holds row labels. setData supplies the rows, getRowCount and getColumnCount
 * size the grid from them, and onBindViewHolder picks each cell's look from its row and column. A
 * header cell with a value shows a radio icon, which is on when the value equals selectedValue.
 * Tapping it passes the value to the ItemSelectListener, and the adapter never changes
 * selectedValue itself, so the caller must call setSelectedValue and refresh.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.kelin.scrollablepanel.library.PanelAdapter;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmItemAdapter extends PanelAdapter {
    private Context context;
    /**
     * Outer list is rows and inner lists are the cells of one row; every row should have as many
     * cells as row 0, because that row sets the column count.
     */
    private List<List<String>> data = new ArrayList<>();

    private ItemSelectListener selectListener;

    /**
     * Must not be set to null, because binding calls equals on it for every filled header cell.
     */
    private String selectedValue = "";

    public OrderConfirmItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the given list rather than a copy, so clear() empties the caller's list
     * as well.
     */
    public void setData(List<List<String>> data) {
        this.data = data;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void clear() {
        data.clear();
    }

    /**
     * Return row count.
     */
    @Override
    public int getRowCount() {
        return data.size();
    }

    /**
     * Return column count.
     */
    @Override
    public int getColumnCount() {
        // The column count comes from the first row only, so data must hold at least one row; with
        // an empty list data.get(0) throws.
        return data.get(0).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_order_confirm_order_item_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int column) {
        ContentViewHolder h = (ContentViewHolder) holder;
        // The header row and the label column share the login_bg colour; every other cell is
        // white.
        if (position == 0 || column == 0) {
            h.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.login_bg));
        } else {
            h.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        //显示选择框
        if (position == 0) {
            // Header cells are 100 by 40 dp, shorter than the 100 by 55 dp body cells set further
            // down.
            h.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 100.0F), AppUtils.dpToPx(context, 40.0F)));
            if (column != 0) {
                if (!TextUtils.isEmpty(data.get(position).get(column))) {
                    h.checkIcon.setVisibility(View.VISIBLE);
                    h.customerName.setVisibility(View.GONE);
                    h.hintText.setVisibility(View.GONE);
                    // Each header whose text equals selectedValue gets the on icon, and the rest
                    // get the off icon.
                    if (selectedValue.equals(data.get(position).get(column))) {
                        h.checkIcon.setImageResource(R.mipmap.icon_radio_on);
                    } else {
                        h.checkIcon.setImageResource(R.mipmap.icon_radio_off);
                    }
                } else {
                    //选择框不显示，选择框所占空间隐藏
                    h.customerName.setVisibility(View.GONE);
                    h.hintText.setVisibility(View.GONE);
                    h.checkIcon.setVisibility(View.GONE);
                }
            } else {
                h.checkIcon.setVisibility(View.GONE);
                h.customerName.setVisibility(View.VISIBLE);
                h.customerName.setText(data.get(position).get(column));
            }

            // Bound for every header cell, including column 0 where the icon is hidden; the value
            // sent is the cell text, and selectListener must be set before any tap.
            h.checkIcon.setOnClickListener(new ActivityClickListener(view -> {
                selectListener.onItemSelected(data.get(position).get(column));
            }));
        } else {
            h.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 100.0F), AppUtils.dpToPx(context, 55.0F)));
            h.hintText.setVisibility(View.GONE);
            h.checkIcon.setVisibility(View.GONE);

            String itemString = "";
            // A body cell written as text;;;;extra is split on the separator: the text goes to
            // customerName, and the extra goes to countText in column 0 or to hintText elsewhere;
            // e.g. "Apples;;;;12" in column 0 shows Apples with count 12.
            if (!TextUtils.isEmpty(data.get(position).get(column))
                    && data.get(position).get(column).contains(";;;;")) {
                itemString = data.get(position).get(column).split(";;;;")[0];
                if (column == 0) {
                    h.countText.setVisibility(View.VISIBLE);
                    h.hintText.setVisibility(View.GONE);
                    h.countText.setText(data.get(position).get(column).split(";;;;")[1]);
                } else {
                    h.hintText.setVisibility(View.VISIBLE);
                    h.countText.setVisibility(View.GONE);
                    h.hintText.setText(data.get(position).get(column).split(";;;;")[1]);
                }
            } else {
                h.hintText.setVisibility(View.GONE);
                h.countText.setVisibility(View.GONE);
                itemString = data.get(position).get(column);
            }

            // Empty text hides the name view instead of leaving a blank line.
            if (!TextUtils.isEmpty(itemString)) {
                h.customerName.setVisibility(View.VISIBLE);
                if (itemString.contains("|")) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(itemString);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.line));
                    // Only the first "|" is coloured with R.color.line: for "A|B" the span covers
                    // index 1 to 2, so A and B keep the default colour.
                    builder.setSpan(redSpan, itemString.indexOf("|"), itemString.indexOf("|")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.customerName.setText(builder);
                } else {
                    h.customerName.setText(itemString);
                }
            } else {
                h.customerName.setVisibility(View.GONE);
            }
        }
    }
    
    public interface ItemSelectListener{
        void onItemSelected(String selectedValue);
    }

    /**
     * Looks up the cell's views once per inflated layout, so binding only changes visibility, text
     * and images.
     */
    private static class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView customerName;
        ImageView checkIcon;
        TextView hintText;
        TextView countText;
        LinearLayout contentLayout;

        ContentViewHolder(View itemView) {
            super(itemView);
            this.customerName = itemView.findViewById(R.id.order_confirm_order_item_item_tv_customer_name);
            this.checkIcon = itemView.findViewById(R.id.order_confirm_order_item_item_iv_check);
            this.hintText = itemView.findViewById(R.id.order_confirm_order_item_item_tv_hint);
            this.countText = itemView.findViewById(R.id.order_confirm_order_item_item_tv_count);
            this.contentLayout = itemView.findViewById(R.id.order_confirm_order_item_item_ll_content);
        }
    }
}
