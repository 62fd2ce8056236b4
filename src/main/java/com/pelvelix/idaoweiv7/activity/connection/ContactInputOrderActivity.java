/*
 * Builds an order from a contact's item list, either a new one (mode 0) or an edit of an existing
 * OrderInfoBean (mode 1), and posts it to the order create-or-update endpoint. initData turns the
 * intent extras into ContactIndicatorBean rows shared by the adapter, the confirm check and
 * submitOrder. In mode 0 the screen also asks for a location fix on resume. LocationReceiver and
 * the Handler stop that request once the application holds a location, and submitOrder attaches
 * that location record to the request. On a successful response the activity returns result code
 * 11 with "ispost" set to true.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactInputOrderActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.contact_input_order_empty)
    TextView tvEmpty;
    @BindView(R.id.contact_input_order_recyclerView)
    RecyclerView recyclerView;

    /**
     * Rows shown and submitted; in mode 0 it is replaced by the list from the intent, in mode 1 it
     * is filled from the order's goods.
     */
    private List<ContactIndicatorBean> items = new ArrayList<ContactIndicatorBean>();

    /**
     * Read from the "flag" extra, defaulting to 0; 1 selects the edit path in initData and
     * submitOrder, and any other value takes the new-order path.
     */
    private int mode;
    private String customerId;
    private String address;

    /**
     * Only set in mode 1; submitOrder reads its status and pay type only in that mode.
     */
    private OrderInfoBean order;

    private LocationHelper locationHelper;
    private IDaoweiApplication app;
    private LocationReceiver locationReceiver = null;
    /**
     * The "what" code the receiver sends once a location exists, so the handler can tear location
     * updates down on the main thread.
     */
    private final int locationMessage = 11;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == locationMessage) {
                // Stops listening and locating after the first usable fix, and stamps the time so
                // onResume's five-minute check skips a new request for a while.
                unregisterLocationReceiver();
                locationHelper.stopLocation(0);
                app.setLocationTime(System.currentTimeMillis());
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onPause() {
        // Stops location work whenever the screen leaves the foreground; both calls are needed
        // because the handler may not have fired yet.
        unregisterLocationReceiver();
        locationHelper.stopLocation(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only new orders send a location, so edits never start the locator.
        if (mode == 0) {
            // A fix is requested when none is cached or the cached one is older than the window
            // checked by isWithinFiveMinutes.
            if (app.getLocation() == null || !AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
                registerLocationReceiver();
                locationHelper.setMode(0);
                locationHelper.startLocation();
            }
        }
        super.onResume();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mode = intent.getIntExtra("flag", 0);
        if(mode == 1){
            //修改订单
            tvTitle.setText(R.string.order_motify);
            order = (OrderInfoBean) intent.getSerializableExtra("bean");
            // Copies each good into a ContactIndicatorBean so both modes share one row type; the
            // price is stored as text from getReal_price.
            List<GoodItemBean> list = order.getGoodsList();
            for(int i=0;i<list.size();i++){
                GoodItemBean bean = list.get(i);
                ContactIndicatorBean newBean = new ContactIndicatorBean();
                newBean.obj_id = bean.getCommodity_id();
                newBean.objname = bean.getC_name();
                newBean.price = String.valueOf(bean.getReal_price());
                newBean.remark = bean.getRemark();
                newBean.unit_id = bean.getUnit_id();
                newBean.count = bean.getCount();
                newBean.contacts_name = bean.contacts_name;
                newBean.contacts_id = bean.contacts_id;
                newBean.obj_pic = bean.getC_pic();

                items.add(newBean);
            }
            customerId = order.getCreateDate();
            address = order.getCustomerId();
        } else {
            //新建订单
            tvTitle.setText(R.string.connection_info_contact_input_order);
            // In mode 0 every row is stamped with the same contact name and id from the intent, so
            // the submitted details all carry that contact.
            items = (List<ContactIndicatorBean>) intent.getSerializableExtra("list");
            customerId = intent.getStringExtra("customerId");
            address = intent.getStringExtra("address");
            String connect_id = intent.getStringExtra("connect_id");
            String contact_name = intent.getStringExtra("name");
            for(int i=0;i<items.size();i++){
                items.get(i).contacts_name = contact_name;
                items.get(i).contacts_id = connect_id;
            }
        }
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        app = (IDaoweiApplication) getApplication();
        locationHelper = new LocationHelper(getApplicationContext(), app, null);

        final ContactInputOrderAdapter adapter = new ContactInputOrderAdapter(context);
        // The confirm button is only made visible when there are rows, so an empty list cannot be
        // submitted from this screen.
        if (items.size() != 0) {
            tvConfirm.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            tvEmpty.setVisibility(View.GONE);
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_input_order;
    }


    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // The loop stops at the first row with a non-empty, non-zero count, so count ends
                // as 0 or 1. For counts "", "0" and "2" it becomes 1 and the order is submitted.
                int count = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (!TextUtils.isEmpty(items.get(i).count) && Double.parseDouble(items.get(i).count) != 0) {
                        count++;
                        break;
                    }
                }
                if (count != 0) {
                    submitOrder();
                } else {
                    ToastCompat.makeToast(context, R.string.contact_input_order_count_zero_hint_text, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The progress dialog is dismissed either in the response's onFinish or in the catch below
        // if building the request throws.
        if (NetworkUtil.isNetworkAvailable(context)) {//判断网络
            AppUtils.showDialog(mProgressDialog, this);
            try {
                RequestParams params = new RequestParams();
                params.put("cid", customerId);  //客户ID
                params.put("is_bill", "1");
                params.put("senddate", AppUtils.getDateHourMinute());    //当前日期
                params.put("sendaddr", address);  //地址
                JSONArray jsonArray = new JSONArray();
                double totalPrice = 0;
                for (int i = 0; i < items.size(); i++) {
                    ContactIndicatorBean bean = items.get(i);
                    // Rows with an empty or zero count are left out of the details array, matching
                    // the check in onViewClicked.
                    if (!TextUtils.isEmpty(bean.count) && Double.parseDouble(bean.count) != 0) {
                        JSONObject item = new JSONObject();
                        item.put("commodity_id", Integer.parseInt(bean.obj_id));
                        item.put("price", bean.price);
                        item.put("remark", bean.remark);
                        item.put("unit_id", Integer.parseInt(bean.unit_id));
                        try {
                            double count;
                            // A leading minus is stripped and re-applied, so "-3" is sent as -3.0
                            // and subtracts from the total.
                            if (bean.count.startsWith("-")) {
                                count = -Double.parseDouble(bean.count.substring(1));
                            } else {
                                count = Double.parseDouble(bean.count);
                            }
                            item.put("count", count);
                            // Example: counts 2 and 1.5 at prices "10" and "4" give a total of
                            // 26.0, which is formatted and sent as both osum and insum.
                            totalPrice += count * Double.parseDouble(items.get(i).price);
                        } catch (NumberFormatException e) {
                            // If the count or this row's price fails to parse, the count already
                            // put is replaced by 0.0 and nothing is added to the total.
                            item.put("count", 0.0);
                        }
                        item.put("contacts_name", bean.contacts_name);
                        item.put("contacts_id", bean.contacts_id);
                        jsonArray.put(item);
                    }
                }
                params.put("details", jsonArray.toString());        //明细详情
                params.put("osum", AppUtils.formatDecimal(String.valueOf(totalPrice)));                 //下单金额
                params.put("insum", AppUtils.formatDecimal(String.valueOf(totalPrice)));                //实收金额
                // New orders carry a location record (known or unknown), the offset and point
                // type, and status "0". Edits instead send the order's own status and the "oid"
                // value.
                if (mode == 0) {
                    BDLocation location = app.getLocation();
                    Object lr;
                    if (location != null) {
                        lr = new LocationRecord().recordLocation(location, mSharedPreferencesHelper);
                    } else {
                        lr = new LocationRecord().recordUnknownLocation(mSharedPreferencesHelper);
                    }
                    params.put("data", lr.toString());
                    params.put("offset", "0");
                    params.put("pointtype", "5");
                    params.put("status", "0");                          //订单状态
                } else {
                    params.put("status", String.valueOf(order.getStatus()));                          //订单状态
                    params.put("oid", order.getPayType());
                }
                params.put("os", "1");
                params.put("ver", "9.55");
                params.put("productid", mSharedPreferencesHelper.getString("productid"));
                // The token sent is the stored token with the stored model id appended.
                params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

                BrowserCompatSpec b = new BrowserCompatSpec();
                // Cookies from the persistent store are formatted into a header value and passed
                // with the post.
                mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderCreateOrUpdateUrl, b.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        // Cancels any requests still tied to this context once this one finishes,
                        // whatever its outcome.
                        mAsyncHttpClient.cancelRequests(ContactInputOrderActivity.this.context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject json) {
                        if (statusCode == 200) {
                            ToastCompat.makeToast(ContactInputOrderActivity.this.context, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                            // The server message is shown either way; the activity only closes
                            // when the result is reported ok.
                            if (JsonDataParser.isResultOk(json)) {
                                Intent intent = new Intent();
                                intent.putExtra("ispost", true);
                                setResult(11, intent);
                                finish();
                            }
                        } else {
                            ToastCompat.makeToast(ContactInputOrderActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, json);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.dismissDialog(mProgressDialog);
                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void registerLocationReceiver() {
        // The null check keeps the receiver from being registered twice when onResume runs again
        // without an intervening pause.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, filter);
        }
    }

    private void unregisterLocationReceiver() {
        // Clearing the field lets the handler and onPause both call this without unregistering
        // twice, which Android rejects with an exception.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /*************** 经纬度广播接收***************/
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                // A broadcast that arrives before any location is stored is ignored, so the
                // receiver keeps waiting for a later one.
                if (app.getLocation() != null) {
                    handler.sendEmptyMessage(locationMessage);
                }
            }
        }
    }
}
