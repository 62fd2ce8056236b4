/*
 * Lists the user's orders in one filtered request and lets the user tick orders one by one or all
 * at once. selectedIds and selectedItems are kept in parallel, and the adapter holds a reference
 * to selectedIds to draw the ticks. The ask button checks that the picks share one area, then
 * opens OrderConfirmNotSureAskPriceActivity with their comma-joined ids and that area. When the
 * order detail screen (code 32) or the ask-price screen (code 33) returns a true flag, the
 * selection is cleared and the list reloaded; the detail screen's return also refreshes the host
 * screen.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderInfoActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderConfirmNotSureAskPriceFragment extends Fragment implements PlaceOrderListAdapter.ItemClickListener,
        View.OnClickListener, PlaceOrderListAdapter.CheckClickListener {

    /**
     * Set in onAttach and used as the Context for every call; onActivityResult also casts it to
     * OrderConfirmNotSureActivity, so the host must be of that type.
     */
    private Activity activity;

    private TextView emptyView;
    private ImageView divider;
    private RecyclerView recyclerView;
    private LinearLayout allLayout;
    private LinearLayout bottomLayout;
    private CheckBox checkAll;
    private TextView countView;
    private TextView askButton;

    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private PrefsStore sharedPrefs;

    /**
     * Replaced by each successful load; positions from the adapter index into this list.
     */
    private List<OrderItemBean> orderItems;
    private PlaceOrderListAdapter adapter;
    /**
     * Passed to the adapter by reference, so it is only changed in place and never reassigned;
     * otherwise the adapter would draw stale ticks.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Parallel to selectedIds but holds the beans, which the area check needs.
     */
    private List<OrderItemBean> selectedItems = new ArrayList<>();

    private View rootView;

    /**
     * Request codes that let onActivityResult tell the detail screen's return from the ask-price
     * screen's return.
     */
    private final int requestCodePlaceOrder = 32;
    private final int requestCodeChange = 33;

    public static OrderConfirmNotSureAskPriceFragment newInstance(){
        return new OrderConfirmNotSureAskPriceFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return with no data intent under either code falls through to the superclass.
        if (requestCode == requestCodePlaceOrder && data != null){
            if (data.getBooleanExtra("ispost",false)){
                selectedIds.clear();
                selectedItems.clear();
                // The reload replaces the order list, so the tick-all box and the count are reset
                // to match the emptied selection.
                checkAll.setChecked(false);
                countView.setText(String.valueOf(selectedIds.size()));
                loadOrders();
                ((OrderConfirmNotSureActivity)activity).refreshConfirm();
            }
        }else if(requestCode == requestCodeChange && data != null){
            if (data.getBooleanExtra("isChange",false)){
                selectedIds.clear();
                selectedItems.clear();
                checkAll.setChecked(false);
                countView.setText(String.valueOf(selectedIds.size()));
                loadOrders();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context activity) {
        // The attached Context is stored as an Activity, so the host has to be one.
        this.activity = (Activity) activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_order_confirm_not_sure_ask_price, container, false);
        emptyView = rootView.findViewById(R.id.order_confirm_not_sure_ask_price_empty);
        divider = rootView.findViewById(R.id.order_confirm_not_sure_ask_price_line);
        recyclerView = rootView.findViewById(R.id.order_confirm_not_sure_ask_price_recyclerview);
        allLayout = rootView.findViewById(R.id.order_confirm_not_sure_ask_price_ll_all);
        bottomLayout = rootView.findViewById(R.id.order_confirm_not_sure_ask_price_ll_bottom);
        checkAll = rootView.findViewById(R.id.order_confirm_not_sure_ask_price_cb_all);
        countView = rootView.findViewById(R.id.order_confirm_not_sure_ask_price_tv_count);
        askButton = rootView.findViewById(R.id.order_confirm_not_sure_ask_price_tv_ask);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        // User id, product id, token and model id for requests are read from this named preference
        // store.
        sharedPrefs = new PrefsStore(activity,"IDaoweiV7");
        bottomLayout.setVisibility(View.VISIBLE);
        orderItems = new ArrayList<>();
        adapter = new PlaceOrderListAdapter(activity,1);
        // From here on, the adapter sees every change to selectedIds.
        adapter.setSelectedIds(selectedIds);
        countView.setText("0");
        adapter.setItemClickListener(this);
        adapter.setCheckListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        allLayout.setOnClickListener(new ActivityClickListener(this));
        askButton.setOnClickListener(new ActivityClickListener(this));
        // Loads only while the fragment is attached, since the request needs the activity as its
        // context.
        if(isAdded()){
            loadOrders();
        }

        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(activity, PlaceOrderInfoActivity.class);
        intent.putExtra("order_id",orderItems.get(position).order_id);
        intent.putExtra("flag",1);
        startActivityForResult(intent,requestCodePlaceOrder);
    }

    @Override
    public void onCheckClick(int position) {
        OrderItemBean item = orderItems.get(position);
        // Membership is decided by the order_id string; the bean is removed from selectedItems by
        // equals.
        if (selectedIds.contains(item.order_id)){
            selectedIds.remove(item.order_id);
            selectedItems.remove(item);
        }else {
            selectedIds.add(item.order_id);
            selectedItems.add(item);
        }
        // Sizes are compared, not contents: with 3 orders loaded, ticking all 3 checks the box,
        // and unticking one (2 of 3) clears it.
        if(selectedIds.size() == orderItems.size()){
            checkAll.setChecked(true);
        }else {
            checkAll.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        countView.setText(String.valueOf(selectedIds.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_confirm_not_sure_ask_price_ll_all:
                // With no orders, tapping the tick-all row does nothing.
                if (orderItems.size() != 0){
                    // The box's current state decides the action: if it is checked, everything is
                    // cleared; if not, every order not yet selected is added, so no id is added
                    // twice.
                    if(checkAll.isChecked()){
                        selectedIds.clear();
                        selectedItems.clear();
                        checkAll.setChecked(false);
                    }else {
                        for (int i = 0;i < orderItems.size();i++){
                            if(!selectedIds.contains(orderItems.get(i).order_id)){
                                selectedIds.add(orderItems.get(i).order_id);
                                selectedItems.add(orderItems.get(i));
                            }
                        }
                        checkAll.setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                    countView.setText(String.valueOf(selectedIds.size()));
                }
                break;
            case R.id.order_confirm_not_sure_ask_price_tv_ask:
                // Nothing selected: a hint is shown and no screen opens.
                if(selectedIds.size() == 0){
                    ToastCompat.makeToast(activity,R.string.order_confirm_not_sure_ask_price_hint, Toast.LENGTH_SHORT).show();
                }else {
                    // all selected orders must belong to the same area
                    boolean isSame = true;
                    // The first selected order's area is the reference for all the others and is
                    // also the area passed on.
                    String area_id = selectedItems.get(0).customer.area_id;
                    for (int i = 0;i < selectedItems.size();i++){
                        // When the reference area is empty the check is skipped and any mix
                        // passes; with reference "7", an order in "9" or with no area fails the
                        // equals test and shows a hint.
                        if(!TextUtils.isEmpty(area_id)){
                            if (!area_id.equals(selectedItems.get(i).customer.area_id)){
                                isSame = false;
                                break;
                            }
                        }
                    }
                    if(isSame){
                        // Ids are joined in selection order, e.g. ["3", "8"] become "3,8".
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0;i < selectedIds.size();i++){
                            if (i!=0)builder.append(",");
                            builder.append(selectedIds.get(i));
                        }
                        Intent intent = new Intent(activity, OrderConfirmNotSureAskPriceActivity.class);
                        intent.putExtra("ids",builder.toString());
                        intent.putExtra("area_id",area_id);
                        startActivityForResult(intent,requestCodeChange);
                    }else {
                        ToastCompat.makeToast(activity,R.string.order_confirm_not_sure_ask_price_hint1, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Asks for the first page of up to 999 orders with fixed status, handle and type filters, so
     * one request returns the whole list. An empty result shows the empty view and hides the list.
     */
    public void loadOrders(){
        if(NetworkUtil.isNetworkAvailable(activity)){
            RequestParams params = new RequestParams();
            params.put("userid",sharedPrefs.getString("user_id"));
            params.put("status", "9");
            params.put("handle", "1");
            params.put("otype","1,3,4");
            params.put("pageSize","999");
            params.put("pageNo","1");
            params.put("os","1");
            params.put("ver", "9.55");
            params.put("productid",sharedPrefs.getString("productid"));
            params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));
            CookieSpecBase cs = new BrowserCompatSpec();
            httpClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.orderListUrl,cs.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity){
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            // After hiding the dialog, any other requests still tied to the
                            // activity are cancelled as well.
                            httpClient.cancelRequests(activity,true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog,activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if(statusCode == 200){
                                if(JsonDataParser.isResultOk(response)){
                                    // An empty result only swaps the visible views; the adapter
                                    // keeps its previous items, but they are hidden.
                                    orderItems = JsonUtils.parseDataArray(response,OrderItemBean.class);
                                    if(orderItems.size() != 0){
                                        emptyView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        divider.setVisibility(View.VISIBLE);
                                        // The adapter gets the new list here, so its positions
                                        // match orderItems again.
                                        adapter.setItems(orderItems);
                                        recyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }else{
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        divider.setVisibility(View.GONE);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else {
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
