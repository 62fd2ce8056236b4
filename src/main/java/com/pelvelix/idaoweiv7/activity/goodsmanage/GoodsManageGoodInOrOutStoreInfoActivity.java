/*
 * Shows one stock-in or stock-out record passed in through the intent, then fetches that record's
 * per-item log from the server and lists it under the header fields. initView binds every widget,
 * and initData uses them, so initView must run first. initData reads the "flag" extra into
 * storeType and fills the header rows for an inbound record itself, or calls fillStoreInfo for an
 * outbound one; then it calls requestStoreInfo. On a good response, infoItems is replaced by the
 * parsed rows plus a leading title row, and fillStoreInfo runs again. The code only ever sets rows
 * to VISIBLE, so a row it skips keeps whatever visibility the layout gives it.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 入库或者出库信息详情
 *
 */
public class GoodsManageGoodInOrOutStoreInfoActivity extends BaseActivity implements
        View.OnClickListener {

    // 布局文件中的控件
    private LinearLayout pickerLayout;           //领取人
    private LinearLayout passerLayout;           //经手人
    private LinearLayout managerLayout;          //仓库管理人
    private LinearLayout reviewerLayout;         //审核人
    private LinearLayout receiverLayout;         //签收人
    private LinearLayout groupLayout;            //领取部门
    private LinearLayout dateLayout;             //领取日期
    private LinearLayout phoneLayout;            //电话
    private LinearLayout addressLayout;          //收货地址
    private LinearLayout remarkLayout;           //备注
    private LinearLayout customerLayout;         //客户名称
    private LinearLayout orderNameLayout;        //订单收货人名字
    private LinearLayout orderPhoneLayout;       //订单收货人电话
    private LinearLayout orderDateLayout;        //订货日期
    private LinearLayout orderAddressLayout;     //订单收货地址
    private LinearLayout showLayout;             //信息显示区域父布局
    private LinearLayout backIdLayout;           //回程单编号
    private LinearLayout backDateLayout;         //回程日期
    private LinearLayout outCustomerLayout;      //出库客户
    /**
     * Lists the infoItems rows through adapter; fillStoreInfo re-attaches the adapter on every
     * call.
     */
    private MyListView listView;
    private GoodOutStoreItemBean outStoreItem;   //出库商品信息实体类
    private GoodInStoreItemBean inStoreItem;     //入库商品信息实体类
    /**
     * Starts empty in initData and is replaced by the parsed server list, with a title row at
     * index 0, after a successful request.
     */
    private List<GoodsStoreInfo> infoItems;      //信息集合
    private GoodsStoreInfoAdapter adapter;
    private TextView pickerText;                 //领取人
    private TextView passerText;                 //经手人
    private TextView reviewerText;               //审核人
    private TextView managerText;                //仓库管理人
    private TextView receiverText;               //签收人
    private TextView groupText;                  //领取部门
    private TextView dateText;                   //领取日期
    private TextView phoneText;                  //电话
    private TextView addressText;                //收货地址
    private TextView remarkText;                 //备注
    private TextView customerText;               //客户名称
    private TextView customerLabel;
    private TextView orderNameText;              //订单收货人名字
    private TextView orderPhoneText;             //订单收货人电话
    private TextView orderDateText;              //订货日期
    private TextView orderAddressText;           //订单收货地址
    private TextView firstDivider;               //上方分割线
    private TextView secondDivider;              //下方分割线
    private TextView backDateText;               //回程日期
    private TextView backIdText;                 //回程单编号
    private TextView outCustomerText;            //出库客户
    private TextView outCustomerLabel;
    private TextView titleText;
    /**
     * Read from the "flag" extra with default 0, so a missing extra is treated as inbound. It also
     * picks the title text, the bean type, the oprt_type sent ("1" or "2") and the title row added
     * to the list.
     */
    private int storeType;              //0为入库，1为出库

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsmanage_inorout_store_info;
    }

    /**
     * Binds every view field. initData writes to titleText and the row views, so this must have
     * run before it.
     */
    @Override
    protected void initView() {
        TextView backTextView;
        // Tints the system status bar with the list title colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backTextView = (TextView) findView(R.id.include_topbar_tv_back);

        groupText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_group);
        dateText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_date);
        receiverText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_receiver);
        addressText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_address);
        phoneText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_phone);
        remarkText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_remark);
        managerText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_manager);
        reviewerText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_reviewer);
        passerText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_passer);
        pickerText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_picker);
        customerText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_customer);
        customerLabel = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_customer_text);
        orderAddressText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_order_address);
        orderDateText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_order_date);
        orderNameText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_order_name);
        orderPhoneText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_order_phone);
        remarkLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_remark);
        addressLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_address);
        groupLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_group);
        receiverLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_receiver);
        dateLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_date);
        managerLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_manager);
        reviewerLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_reviewer);
        passerLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_passer);
        phoneLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_phone);
        pickerLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_picker);
        customerLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_customer);
        orderAddressLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_order_address);
        orderNameLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_order_name);
        orderPhoneLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_order_phone);
        orderDateLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_order_date);
        backIdLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_back_id);
        backIdText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_back_id);
        backDateLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_back_date);
        backDateText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_back_date);
        outCustomerLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_out_customer);
        outCustomerText = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_out_customer);
        outCustomerLabel = (TextView) findView(R.id.goodsmanage_inorout_store_info_tv_out_customer_text);
        showLayout = (LinearLayout) findView(R.id.goodsmanage_inorout_store_info_ll_show);
        firstDivider = (TextView) findView(R.id.goodsmanage_inorout_store_info_line1);
        secondDivider = (TextView) findView(R.id.goodsmanage_inorout_store_info_line2);
        listView = (MyListView) findView(R.id.goodsmanage_inorout_store_info_listview);

        // Shows the back view and routes its clicks to this activity; onClick finishes the screen
        // when that view's id comes in.
        backTextView.setVisibility(View.VISIBLE);

        backTextView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back view's id is handled; clicks from any other view do nothing.
        int id = v.getId();
        if (id == R.id.include_topbar_tv_back) {
            finish();
        }
    }

    @Override
    protected void initData() {
        // storeType 0 takes the inbound branch; any other value takes the outbound branch.
        storeType = getIntent().getIntExtra("flag", 0);
        // Starts as an empty list, so the early fillStoreInfo call on the outbound path binds an
        // empty list before the network reply arrives.
        infoItems = new ArrayList<GoodsStoreInfo>();
        adapter = new GoodsStoreInfoAdapter(context);
        if (storeType == 0) {
            titleText.setText(R.string.goodsmanage_goods_tv_instore_info);
            // inStoreItem is used on the next line without a null check, so the caller must put a
            // GoodInStoreItemBean under "bean".
            inStoreItem = (GoodInStoreItemBean) getIntent().getSerializableExtra("bean");
            // The remark row lies inside showLayout, between the two dividers, so all three are
            // revealed together with it.
            if (!TextUtils.isEmpty(inStoreItem.remark)) {
                showLayout.setVisibility(View.VISIBLE);
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
                remarkLayout.setVisibility(View.VISIBLE);
                remarkText.setText(inStoreItem.remark);
            }
            // For oprt_type "2", the customer, return-slip id and return date rows are shown. This
            // needs exInfoObj and its customer to be non-null.
            if ("2".equals(inStoreItem.oprt_type)) {
                showLayout.setVisibility(View.VISIBLE);
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
                outCustomerLayout.setVisibility(View.VISIBLE);
                backDateLayout.setVisibility(View.VISIBLE);
                backIdLayout.setVisibility(View.VISIBLE);
                // The out-customer row is shared. Here its label is set to the customer text; for
                // oprt_type "3" it shows the order id instead.
                outCustomerLabel.setText(R.string.marketchance_add_customer);
                outCustomerText.setText(inStoreItem.exInfoObj.customer.customer_name);
                backIdText.setText(inStoreItem.exInfoObj.back_id);
                // Keeps only the part before the first space. For example, "A B" shows as "A", and
                // a value with no space is shown unchanged. oprt_date must be non-null for
                // contains to work.
                if (inStoreItem.oprt_date.contains(" ")) {
                    backDateText.setText(inStoreItem.oprt_date.substring(0,
                            inStoreItem.oprt_date.indexOf(" ")));
                } else {
                    backDateText.setText(inStoreItem.oprt_date);
                }
            } else if ("3".equals(inStoreItem.oprt_type)) {
                showLayout.setVisibility(View.VISIBLE);
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
                outCustomerLayout.setVisibility(View.VISIBLE);
                outCustomerLabel.setText(R.string.wechat_order_id);
                outCustomerText.setText(inStoreItem.ex_info);
            }
        } else {
            titleText.setText(R.string.goodsmanage_goods_tv_outstore_info);
            // The outbound bean fills the header rows right away through fillStoreInfo, which runs
            // again after the list arrives.
            outStoreItem = (GoodOutStoreItemBean) getIntent().getSerializableExtra("bean");
            fillStoreInfo();
        }
        //请求数据
        requestStoreInfo();
    }


    /**
     * 请求商品出入库信息记录
     */
    private void requestStoreInfo() {
        // When offline, only a toast is shown and no request is sent; the screen keeps what
        // initData already filled in.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Inbound sends in_id as relation_id with oprt_type "1"; outbound sends out_id with
            // "2". If neither bean is set, neither store_id nor relation_id is added.
            if (storeType == 0 && inStoreItem != null) {
                params.put("store_id", inStoreItem.companyStore.store_id);
                params.put("relation_id", inStoreItem.in_id);
                params.put("oprt_type", "1");
            } else if (outStoreItem != null) {
                params.put("store_id", outStoreItem.companyStore.store_id);
                params.put("relation_id", outStoreItem.out_id);
                params.put("oprt_type", "2");
            }
            // These four values are sent unchanged on every request.
            params.put("extend_info", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly
            // after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // The saved cookies are formatted as browser-compatible cookie headers and passed with
            // the POST.
            CookieSpecBase scb = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.storeLogQueryUrl,
                    scb.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            // Shows the progress dialog when the request starts; onFinish
                            // dismisses it whether the request succeeds or fails.
                            AppUtils.showDialog(mProgressDialog, GoodsManageGoodInOrOutStoreInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The list changes only on HTTP 200 with an OK result flag. Any other
                            // reply leaves infoItems and the screen as they were.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                // Replaces the list object itself. The adapter is given the new
                                // list in fillStoreInfo, not here.
                                infoItems = JsonUtils.parseDataArray(response, GoodsStoreInfo.class);
                                if (storeType == 0) {
                                    // Puts a title row at index 0, so n parsed rows become n+1
                                    // items. Its first text is title2 for inbound and title3 for
                                    // outbound; its second is title1 in both cases.
                                    infoItems.add(0, new GoodsStoreInfo(getString(R.string.goodsmanage_goods_out_store_info_title2),
                                            getString(R.string.goodsmanage_goods_out_store_info_title1)));

                                } else {
                                    infoItems.add(0, new GoodsStoreInfo(getString(R.string.goodsmanage_goods_out_store_info_title3),
                                            getString(R.string.goodsmanage_goods_out_store_info_title1)));
                                }
                                // Rebinds the new list. For outbound it also repeats the
                                // header-row filling, which only sets text and visibility, so
                                // running it twice gives the same screen.
                                fillStoreInfo();
                            }
                            // The base handler runs after the list has been updated.
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each finish, any requests still tied to this context are
                            // cancelled.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 填充每条字段信息
     */
    private void fillStoreInfo() {
        // Hands the current infoItems to the adapter, re-attaches it and refreshes, so the list
        // always shows the latest list object.
        adapter.setGoods(infoItems);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Only the outbound path sets outStoreItem, so for an inbound record this method only
        // refreshes the list.
        if (outStoreItem != null) {
            showLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
            //非订单出库
            if ("0".equals(outStoreItem.order_id)) {
                //领取部门
                if (!TextUtils.isEmpty(outStoreItem.signer_department)) {
                    // Non-order outbound (order_id "0"): each of the ten rows in this branch is
                    // shown only when its field is non-empty. An empty or null value leaves that
                    // row untouched.
                    groupLayout.setVisibility(View.VISIBLE);
                    groupText.setText(outStoreItem.signer_department);
                }
                //领取日期
                if (!TextUtils.isEmpty(outStoreItem.pick_date)) {
                    dateLayout.setVisibility(View.VISIBLE);
                    dateText.setText(outStoreItem.pick_date);
                }
                //签收人
                if (!TextUtils.isEmpty(outStoreItem.signer_user)) {
                    receiverLayout.setVisibility(View.VISIBLE);
                    receiverText.setText(outStoreItem.signer_user);
                }
                //收货地址
                if (!TextUtils.isEmpty(outStoreItem.address)) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addressText.setText(outStoreItem.address);
                }
                //电话
                if (!TextUtils.isEmpty(outStoreItem.phone)) {
                    phoneLayout.setVisibility(View.VISIBLE);
                    phoneText.setText(outStoreItem.phone);
                }
                //备注
                if (!TextUtils.isEmpty(outStoreItem.remark)) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remarkText.setText(outStoreItem.remark);
                }
                //仓库管理人
                if (!TextUtils.isEmpty(outStoreItem.store_m_user)) {
                    managerLayout.setVisibility(View.VISIBLE);
                    managerText.setText(outStoreItem.store_m_user);
                }
                //审核人
                if (!TextUtils.isEmpty(outStoreItem.review_user)) {
                    reviewerLayout.setVisibility(View.VISIBLE);
                    reviewerText.setText(outStoreItem.review_user);
                }
                //经手人
                if (!TextUtils.isEmpty(outStoreItem.handle_user)) {
                    passerLayout.setVisibility(View.VISIBLE);
                    passerText.setText(outStoreItem.handle_user);
                }
                //领取人
                if (!TextUtils.isEmpty(outStoreItem.pick_user)) {
                    pickerLayout.setVisibility(View.VISIBLE);
                    pickerText.setText(outStoreItem.pick_user);
                }
            } else {
                // For an order outbound, the customer name shown depends on order_type: 5 takes
                // the contacts text and 2 takes the user's name. Other types keep the customer's
                // own name. This writes into the bean itself, and repeated calls copy the same
                // value again. orderBasicVo, customer and receivingUser must be non-null, and user
                // as well when order_type is 2.
                if (outStoreItem.orderBasicVo.order_type == 5) {
                    outStoreItem.orderBasicVo.customer.customer_name = outStoreItem.orderBasicVo.contacts;
                } else if (outStoreItem.orderBasicVo.order_type == 2) {
                    outStoreItem.orderBasicVo.customer.customer_name = outStoreItem.orderBasicVo.user.name;
                }
                //客户名称
                if (!TextUtils.isEmpty(outStoreItem.orderBasicVo.customer.customer_name)) {
                    // Shown only for a non-empty name, so the type 5 or 2 override can also hide
                    // the row if its source is empty.
                    customerLayout.setVisibility(View.VISIBLE);
                    customerText.setText(outStoreItem.orderBasicVo.customer.customer_name);
                }
                //收货人电话
                if (!TextUtils.isEmpty(outStoreItem.orderBasicVo.receivingUser.phone)) {
                    // The phone and name rows both read receivingUser, so it must be non-null even
                    // when its fields are empty.
                    orderPhoneLayout.setVisibility(View.VISIBLE);
                    orderPhoneText.setText(outStoreItem.orderBasicVo.receivingUser.phone);
                }
                //出库日期
                if (!TextUtils.isEmpty(outStoreItem.orderBasicVo.allot_datetime)) {
                    // The order date row shows allot_datetime exactly as received, time part
                    // included, unlike the inbound return date, which is cut at the first space.
                    orderDateLayout.setVisibility(View.VISIBLE);
                    orderDateText.setText(outStoreItem.orderBasicVo.allot_datetime);
                }
                //收货地址
                if (!TextUtils.isEmpty(outStoreItem.orderBasicVo.send_address)) {
                    orderAddressLayout.setVisibility(View.VISIBLE);
                    orderAddressText.setText(outStoreItem.orderBasicVo.send_address);
                }
                //收货人
                if (!TextUtils.isEmpty(outStoreItem.orderBasicVo.receivingUser.name)) {
                    orderNameLayout.setVisibility(View.VISIBLE);
                    orderNameText.setText(outStoreItem.orderBasicVo.receivingUser.name);
                }
            }
        }
    }
}
