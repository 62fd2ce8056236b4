/*
 * Shows an order's goods in a RecyclerView, along with totals and a single action button whose
 * meaning follows the order status. newInstance stores the flag and order id as arguments,
 * onCreate reads them, and onCreateView picks the adapter's page type from the flag. setGoods and
 * updateStatus are called from outside to fill the list and set up the button, so both need the
 * view to be built first. The button either asks the host PlaceOrderInfoActivity to move the order
 * to status "13" or opens PlaceOrderInfoCountingActivity for the items that still need a count.
 * onActivityResult then merges the returned items by detail_id and recomputes the totals.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendOrderAllotInfoAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PlaceOrderInfoGoodsFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private TextView operateButton;
    private TextView totalText;
    private ImageView operateLine;

    private OrderSendOrderAllotInfoAdapter adapter;

    /**
     * Page type from the arguments; it selects the adapter type and the way totals are shown, and
     * only type 0 uses the action button.
     */
    private int flag;
    private String orderId;
    /**
     * Last status passed to updateStatus, read by onClick to choose the action; onActivityResult
     * sets it to 14 once every item has a confirmed count.
     */
    private int currentState;
    private List<GoodItemBean> goods = new ArrayList<>();
    private Activity activity;
    /**
     * Request code for both launches of the counting screen; onActivityResult compares against
     * this field because its parameter of the same name hides it.
     */
    final private int requestCode = 21;


    public static PlaceOrderInfoGoodsFragment newInstance(int flag, String orderId) {
        PlaceOrderInfoGoodsFragment fragment = new PlaceOrderInfoGoodsFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the counting screen for only the item the adapter reports as selected, wrapped in a
     * one-item list.
     */
    @SuppressWarnings("unchecked")
    public void startCounting() {
        ArrayList<GoodItemBean> list = new ArrayList<>();
        list.add(adapter.getSelectedBean());
        Intent intent = new Intent(activity, PlaceOrderInfoCountingActivity.class);
        intent.putExtra("batchList", list);
        intent.putExtra("order_id", orderId);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The status is passed to the adapter as its page type even when flag is not 0. Only for flag
     * 0 does the method go on to set the button: statuses 1 and 12 show the receive text, 13 shows
     * the counting text, and any other status hides the button and its line.
     */
    public void updateStatus(int status) {
        currentState = status;
        adapter.setPageType(status);
        adapter.notifyDataSetChanged();
        if (flag != 0) {
            return;
        }

        if (status == 1 || status == 12) {
            operateLine.setVisibility(View.VISIBLE);
            operateButton.setVisibility(View.VISIBLE);
            operateButton.setText(R.string.place_order_info_receiver_good);
        } else if (status == 13) {
            operateLine.setVisibility(View.VISIBLE);
            operateButton.setVisibility(View.VISIBLE);
            operateButton.setText(R.string.place_order_info_goods_operate);
        } else {
            operateLine.setVisibility(View.GONE);
            operateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; any reply to this request that carries data is
        // processed, and the counting screen sets data only after a successful confirm.
        if (requestCode == this.requestCode && data != null) {
            List<GoodItemBean> list = (List<GoodItemBean>) data.getSerializableExtra("list");
            // Each goods entry whose detail_id matches a returned item is replaced by that item;
            // if several returned items share a detail_id, the last one wins.
            for (int i = 0; i < goods.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getDetail_id().equals(goods.get(i).getDetail_id())) {
                        goods.set(i, list.get(j));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            NumberFormat format = new DecimalFormat("0.00");
            double totalSales = 0;// 销售
            double totalPurchase = 0;// 采购
            // This local flag shadows the page-type field, which is why the branches below use
            // this.flag. It stays true only when no item has a zero confirm_count, which includes
            // an empty list.
            boolean flag = true;
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).confirm_count == 0) {
                    flag = false;
                    continue;
                }
                double count = goods.get(i).confirm_count;
                double price = goods.get(i).price;
                double allotCount = goods.get(i).getAllot_count();
                double offer_price = goods.get(i).offer_price;
                // Sales use the confirmed count times price, and purchase uses allot_count times
                // offer_price; items with a zero confirm_count are left out of both. For example,
                // confirm 2 at price 3.5 with allot 4 at offer_price 1.25 adds 7.00 to sales and
                // 5.00 to purchase.
                double sum = count * price;
                double allotSum = allotCount * offer_price;
                totalSales += sum;
                totalPurchase += allotSum;
                goods.get(i).sumPrice = format.format(sum);
            }
            // Page types 0 and 2 show only sales, with 2 hiding it when it is zero. Types 1 and 4
            // show sales and purchase on two lines, with 4 hiding them when both are zero. Any
            // other type hides the total.
            if (this.flag == 0) {
                totalText.setVisibility(View.VISIBLE);
                totalText.setText(activity.getString(R.string.goodstore_totle) + format.format(totalSales));
            } else if (this.flag == 2) {
                if (totalSales == 0) {
                    totalText.setVisibility(View.GONE);
                } else {
                    totalText.setVisibility(View.VISIBLE);
                    totalText.setText(activity.getString(R.string.goodstore_totle) + format.format(totalSales));
                }
            } else if (this.flag == 1) {
                totalText.setVisibility(View.VISIBLE);
                totalText.setText(activity.getString(R.string.place_order_info_good_sales_total_text)
                        + format.format(totalSales)
                        + "\n"
                        + activity.getString(R.string.place_order_info_good_buy_total_text)
                        + format.format(totalPurchase));
            } else if (this.flag == 4) {
                if (totalSales == 0 && totalPurchase == 0) {
                    totalText.setVisibility(View.GONE);
                } else {
                    totalText.setVisibility(View.VISIBLE);
                    totalText.setText(activity.getString(R.string.place_order_info_good_sales_total_text)
                            + format.format(totalSales)
                            + "\n"
                            + activity.getString(R.string.place_order_info_good_buy_total_text)
                            + format.format(totalPurchase));
                }
            } else {
                totalText.setVisibility(View.GONE);
            }

            // Once every item has a confirmed count, the button is hidden, the state becomes 14
            // and the host's markCancelled is called, so the host must be a
            // PlaceOrderInfoActivity.
            if (flag) {
                operateButton.setVisibility(View.GONE);
                currentState = 14;
                ((PlaceOrderInfoActivity) activity).markCancelled();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for intents, strings and the casts to PlaceOrderInfoActivity made when the button
        // is tapped or a result comes back.
        activity = (Activity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.place_order_info_fragment_goods_operate) {
            // States 1 and 12 ask the host to set status "13"; state 13 opens the counting screen
            // for items with a zero confirm_count but a non-zero allot_count.
            if (currentState == 1 || currentState == 12) {
                ((PlaceOrderInfoActivity) activity).updateOrderStatus("13");
            } else if (currentState == 13) {
                ArrayList<GoodItemBean> list = new ArrayList<>();
                for (int i = 0; i < goods.size(); i++) {
                    if (goods.get(i).confirm_count == 0 && goods.get(i).getAllot_count() != 0) {
                        list.add(goods.get(i));
                    }
                }
                Intent intent = new Intent(activity, PlaceOrderInfoCountingActivity.class);
                intent.putExtra("batchList", list);
                intent.putExtra("order_id", orderId);
                startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
            orderId = getArguments().getString("order_id");
        }
    }

    /**
     * Needs onCreateView to have run, because it writes totalText and adapter, and an attached
     * activity for the strings. It replaces the list, stores each counted item's two-decimal line
     * total in sumPrice, and applies the same total display rules as onActivityResult.
     */
    public void setGoods(List<GoodItemBean> lists) {
        this.goods = lists;
        NumberFormat format = new DecimalFormat("0.00");
        double sales = 0;// 销售金额
        double sendMoney = 0;// 采购金额
        for (int i = 0; i < this.goods.size(); i++) {
            if (this.goods.get(i).confirm_count == 0) {
                continue;
            }
            // This visibility is overridden by the page-type branch below.
            totalText.setVisibility(View.VISIBLE);
            double count = this.goods.get(i).confirm_count;
            double price = this.goods.get(i).price;
            double allotCount = this.goods.get(i).getAllot_count();
            double offer_price = this.goods.get(i).offer_price;
            double total = count * price;
            double purchaseTotal = allotCount * offer_price;
            sales += total;
            sendMoney += purchaseTotal;
            this.goods.get(i).sumPrice = format.format(total);
        }

        if (this.flag == 0) {
            totalText.setVisibility(View.VISIBLE);
            totalText.setText(activity.getString(R.string.goodstore_totle) + format.format(sales));
        } else if (this.flag == 2) {
            if (sales == 0) {
                totalText.setVisibility(View.GONE);
            } else {
                totalText.setVisibility(View.VISIBLE);
                totalText.setText(activity.getString(R.string.goodstore_totle) + format.format(sales));
            }
        } else if (this.flag == 1) {
            totalText.setVisibility(View.VISIBLE);
            totalText.setText(activity.getString(R.string.place_order_info_good_sales_total_text)
                    + format.format(sales)
                    + "\n"
                    + activity.getString(R.string.place_order_info_good_buy_total_text)
                    + format.format(sendMoney));
        } else if (this.flag == 4) {
            if (sales == 0 && sendMoney == 0) {
                totalText.setVisibility(View.GONE);
            } else {
                totalText.setVisibility(View.VISIBLE);
                totalText.setText(activity.getString(R.string.place_order_info_good_sales_total_text)
                        + format.format(sales)
                        + "\n"
                        + activity.getString(R.string.place_order_info_good_buy_total_text)
                        + format.format(sendMoney));
            }
        } else {
            totalText.setVisibility(View.GONE);
        }

        adapter.setItems(this.goods);
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_place_order_info_fragment_goods, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.place_order_info_fragment_goods_recycler);
        operateLine = (ImageView) rootView.findViewById(R.id.place_order_info_fragment_goods_operate_line);
        operateButton = (TextView) rootView.findViewById(R.id.place_order_info_fragment_goods_operate);
        totalText = (TextView) rootView.findViewById(R.id.place_order_info_fragment_goods_total);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // 按页面标识选择适配器的页面类型
        if (flag == 0) {
            // Adapter type for page type 0; the other types map 1 to 2, 2 to 5, 4 to 4 and
            // anything else to 3.
            adapter = new OrderSendOrderAllotInfoAdapter(activity, 1);
        } else if (flag == 1) {
            adapter = new OrderSendOrderAllotInfoAdapter(activity, 2);
        } else if (flag == 2) {
            adapter = new OrderSendOrderAllotInfoAdapter(activity, 5);
        } else if (flag == 4) {
            adapter = new OrderSendOrderAllotInfoAdapter(activity, 4);
        } else {
            adapter = new OrderSendOrderAllotInfoAdapter(activity, 3);
        }
        // The adapter starts with the current goods list, which stays empty until setGoods
        // replaces it.
        adapter.setItems(goods);
        recyclerView.setAdapter(adapter);
        operateButton.setOnClickListener(new ActivityClickListener(this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the image loader's shared in-memory cache whenever this fragment is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
