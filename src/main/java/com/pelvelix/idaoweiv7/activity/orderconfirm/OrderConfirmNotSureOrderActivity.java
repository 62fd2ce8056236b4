/*
 * Lets the user pick one of several orders by comparing them side by side in a ScrollablePanel.
 * initData reads the order list from the Intent extra "list" and drops orders with status 0. It
 * then builds tableRows: three lists for customer id, customer name and total price, then one list
 * per commodity of the first order, each with a cell per order. The adapter reports the chosen
 * value through onItemSelected, and the confirm button returns it to the caller as "choiceId" with
 * result code 11.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kelin.scrollablepanel.library.ScrollablePanel;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the top-bar back and confirm clicks itself and receives cell selections from
 * OrderConfirmItemAdapter.
 */
public class OrderConfirmNotSureOrderActivity extends BaseActivity implements View.OnClickListener,OrderConfirmItemAdapter.ItemSelectListener {
    
    /**
     * These fields are filled by ButterKnife.bind in initView and must not be used before it runs.
     */
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    /** 标题 */
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    /** 确认 */
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    /** 空白 */
    @BindView(R.id.order_confirm_not_sure_order_empty)
    TextView tvEmpty;
    /** 主页面 */
    @BindView(R.id.order_confirm_not_sure_order_scroll)
    ScrollablePanel scrollablePanel;
    /** 数据 */
    private List<OrderConfirmOrderDetailBean> orderDetails = new ArrayList<>();
    /** 组装数据 */
    private List<List<String>> tableRows = new ArrayList<>();
    /** 适配器 */
    private OrderConfirmItemAdapter itemAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm_not_sure_order;
    }

    @Override
    protected void initView() {
        // Use ButterKnife for find control Like findViewById
        ButterKnife.bind(this);
        /** 设置状态栏颜色 */
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Tints the status bar with the list title colour.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * The caller must pass the order list as the serializable extra "list"; size() is called on it
     * below without a null check.
     */
    @Override
    protected void initData() {
        /** 获取数据 */
        orderDetails = (List<OrderConfirmOrderDetailBean>) getIntent().getSerializableExtra("list");
        
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));

        tvTitle.setText(R.string.order_confirm_order_text1_choice);

        // Walks backwards so that removing index i does not shift entries that are still to be
        // visited.
        for (int i = orderDetails.size() - 1; i >= 0; i--) {
            if (orderDetails.get(i).status == 0) {
                orderDetails.remove(i);
            }
        }
        
        // The confirm button is shown and the adapter created only when at least one order
        // remains; otherwise only the empty hint shows.
        if (orderDetails.size() != 0) {
            scrollablePanel.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText(R.string.confirm);
            tvConfirm.setOnClickListener(new ActivityClickListener(this));

            // Each list starts with a label cell, followed by one cell per order in the order of
            // orderDetails.
            List<String> list1 = new ArrayList<>();
            List<String> list2 = new ArrayList<>();
            List<String> list3 = new ArrayList<>();
            list1.add(context.getString(R.string.choice_text));
            list2.add(context.getString(R.string.order_confirm_order_text1));
            list3.add(context.getString(R.string.order_confirm_order_text2));
            
            List<String> commodityIds = new ArrayList<>();
            for (int i = 0; i < orderDetails.size(); i++) {
                OrderConfirmOrderDetailBean detail = orderDetails.get(i);
                list1.add(detail.customer_id);
                list2.add(detail.cunstomerName);
                list3.add(detail.sumPrice);
                // Commodity rows come from the first order only; commodities that appear only in
                // later orders get no row.
                if (i == 0) {
                    for (int j = 0; j < detail.commoitysInfo.size(); j++) {
                        commodityIds.add(detail.commoitysInfo.get(j).commodity_id);
                    }
                }
            }
            // num counts the label plus one cell per order. With one or two orders num is below 4,
            // and two empty cells are appended to every list; for example, two orders give num 3,
            // so each list grows from 3 to 5 cells.
            int num = list1.size();
            if (list1.size() < 4) {
                list1.add("");
                list1.add("");
                list2.add("");
                list2.add("");
                list3.add("");
                list3.add("");
            }
            tableRows.add(list1);
            tableRows.add(list2);
            tableRows.add(list3);
            
            // For each commodity, every order contributes a cell with its price, or an empty cell
            // when that order lacks the commodity.
            for (int i = 0; i < commodityIds.size(); i++) {
                List<String> list = new ArrayList<>();
                for (int j = 0; j < orderDetails.size(); j++) {
                    OrderConfirmOrderDetailBean detail = orderDetails.get(j);
                    boolean found = false;
                    for (int k = 0; k < detail.commoitysInfo.size(); k++) {
                        if (commodityIds.get(i).equals(detail.commoitysInfo.get(k).commodity_id)) {
                            if (j == 0) {
                                // The first order's match also adds a leading cell of name,
                                // ";;;;", then count and unit. Every order that has the commodity
                                // adds a price cell; an order without it adds an empty cell.
                                list.add(detail.commoitysInfo.get(k).g_name + ";;;;" + detail.commoitysInfo.get(k).counts + detail.commoitysInfo.get(k).c_name);
                            }
                            // Price cell: "￥" and c_price, the ";;;;" separator, then price, "/"
                            // and p_name.
                            list.add("￥" + detail.commoitysInfo.get(k).c_price + ";;;;" + detail.commoitysInfo.get(k).price + "/" + detail.commoitysInfo.get(k).p_name);
                            found = true;
                        }
                    }
                    if (!found) {
                        list.add("");
                    }
                }
                // Same padding as the first three lists, so all lists keep equal length.
                if (num < 4) {
                    list.add("");
                    list.add("");
                }
                tableRows.add(list);
            }
            itemAdapter = new OrderConfirmItemAdapter(context);
            itemAdapter.setData(tableRows);
            scrollablePanel.setPanelAdapter(itemAdapter);
            scrollablePanel.notifyDataSetChanged();
            // Selections made in the panel reach onItemSelected below.
            itemAdapter.setSelectListener(this);
        } else {
            scrollablePanel.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出
            case R.id.include_topbar_tv_back:
                finish();
                break;
            //确认
            case R.id.include_topbar_tv_right_button:
                // Nothing happens until a value has been selected; itemAdapter exists here because
                // the confirm button is only wired when orders remain.
                if (!TextUtils.isEmpty(itemAdapter.getSelectedValue())) {
                    Intent intent = new Intent();
                    intent.putExtra("choiceId", itemAdapter.getSelectedValue());
                    // The caller reads the chosen value from "choiceId" under result code 11.
                    setResult(11 , intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(String id) {
        // Stores the selection in the adapter and redraws the panel so the selected cell is shown.
        itemAdapter.setSelectedValue(id);
        scrollablePanel.notifyDataSetChanged();
    }
}
