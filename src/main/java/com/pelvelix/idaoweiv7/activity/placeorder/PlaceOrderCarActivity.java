/*
 * Shows the goods of one order and submits it, in two modes chosen by the "flag" extra. In mode 0
 * the list comes from the server cart through loadCartGoods, and deletes and count or remark edits
 * go to the cart endpoints before the local list and adapter change. In mode 1 the list is built
 * from an OrderInfoBean passed in the intent, and edits only change the local list. The adapter
 * reports row actions through onModify and onDelete, which store selectedGood and selectedPosition
 * and open a dialog whose buttons onClick handles. submitOrder packs every good into a JSON
 * "details" array, posts it, and on success hands a result intent back to the caller.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.goods.GoodsShoppingItemBean;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功  能：下单购物车列表页面
 */
public class PlaceOrderCarActivity extends BaseActivity implements View.OnClickListener,PlaceOrderCarAdapter.OnCarActionListener {
    // 返回
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;

    // 提交
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvPost;

    // 标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    // 无产品展示
    @BindView(R.id.place_order_car_empty)
    TextView tvEmpty;

    // 备注
    @BindView(R.id.place_order_add_et_remark)
    EditText etRemark;
    // 备注1
    @BindView(R.id.place_order_add_tv_remark_line1)
    TextView tvRemarkLine1;
    // 备注2
    @BindView(R.id.place_order_add_tv_remark_line2)
    TextView tvRemarkLine2;
    // 审单人
    @BindView(R.id.place_order_car_tv_select_user)
    TextView tvSelectUser;

    // 审单人1
    @BindView(R.id.place_order_car_tv_select_user_line1)
    TextView tvSelectUserLine1;
    // 审单人2
    @BindView(R.id.place_order_car_tv_select_user_line2)
    TextView tvSelectUserLine2;
    // 选择审单人
    @BindView(R.id.place_order_car_ll_select_user)
    LinearLayout llSelectUser;

    /**
     * Shows goodsList through carAdapter; in mode 0 it is hidden when the cart comes back empty.
     */
    @BindView(R.id.place_order_car_recycler)
    RecyclerView mRecycler;
    /**
     * Built in initData with this activity as its action listener and given goodsList through
     * setItems, so each change to goodsList here is followed by a notify call to redraw.
     */
    private PlaceOrderCarAdapter carAdapter;

    /**
     * Rebuilt on every showDeleteDialog call; onClick closes it for both its confirm and cancel
     * buttons.
     */
    private Dialog deleteDialog;//确认删除dialog
    /**
     * Rebuilt on each showModifyDialog call unless the activity is finishing; onClick cancels it
     * for both of its buttons.
     */
    private Dialog modifyDialog;//修改产品dialog
    /**
     * Set together with selectedPosition by onModify and onDelete before a dialog opens, then read
     * in onClick and in the request callbacks, so the pair must point at the same row until the
     * request finishes.
     */
    private GoodsShoppingItemBean selectedGood;//修改或删除的产品
    private int selectedPosition;//选中位置
    /**
     * Rebound to the fields of each new modify dialog; onClick reads them only after that dialog
     * has been built.
     */
    private EditText countEdit, remarkEdit;//修改产品数量、备注
    /**
     * Serves both as the request code for the reviewer picker and as the result code returned to
     * the caller; onActivityResult has a parameter of the same name, so there the field is reached
     * as this.resultCode.
     */
    private final int resultCode = 11;//request code and result code of this page
    /**
     * Sent as "reviewuid" only when not empty; set from the picker result, or in mode 1 from the
     * order bean.
     */
    private String reviewUserId;//审单人userid
    /**
     * Read from the "flag" extra with default 0; it chooses server-side or local-only handling in
     * onClick and the extra parameters in submitOrder.
     */
    private int flag;//0:下单参数  1：修改参数
    /**
     * Read from the "type" extra with default 0 and checked only in mode 1.
     */
    private int sourceType;//非0时不显示审单人选择
    /**
     * Rows shown by the adapter; in mode 0 loadCartGoods replaces this reference with the parsed
     * list and hands the new list to the adapter.
     */
    private List<GoodsShoppingItemBean> goodsList = new ArrayList<>();//产品集合
    /**
     * Commodity ids returned to the caller by goBack; filled in loadCartGoods and shrunk in
     * deleteGood, while the mode 1 paths never change it.
     */
    private List<String> goodIdList = new ArrayList<>();//产品Id集合
    /**
     * Both this and address start from intent extras; in mode 1 initData overwrites them from the
     * order bean, and submitOrder sends them as "cid" and "sendaddr".
     */
    private String customerId;//order customerid
    private String address;//order address;
    /**
     * Cast from getApplication in initData; submitOrder reads the current BDLocation from it.
     */
    private IDaoweiApplication app;
    /**
     * Only set in mode 1, from the "bean" extra; submitOrder reads its status and pay type in that
     * mode only.
     */
    private OrderInfoBean orderInfo;

    /**
     * return the current goods list and id list to the caller
     */
    private void goBack() {
        // Runs for both the back button and the system back key, so the caller always gets the
        // current lists, including rows deleted here, with the same resultCode.
        Intent intent = new Intent();
        // The lists are cast to Serializable to pick that putExtra overload.
        intent.putExtra("list", (Serializable) goodsList);
        intent.putExtra("idsList", (Serializable) goodIdList);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Takes the reviewer picked in PlaceOrderSelectUserActivity; other results go to the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with null data, or with another request code, falls through to super, so the
        // previously chosen reviewer and its label stay as they were.
        if (requestCode == this.resultCode && null != data) {// result is from select review users by PlaceOrderSelectUserActivity
            reviewUserId = data.getStringExtra("user_id");
            tvSelectUser.setText(data.getStringExtra("user_name"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish so the result intent is set before the activity closes.
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_notice_confirm:
                // In mode 0 the row is removed only after the server accepts the delete in
                // deleteGood; in mode 1 it is removed locally at once, and goodIdList keeps its
                // id.
                deleteDialog.cancel();
                //delete good
                if (flag == 0) {
                    deleteGood();
                } else {
                    goodsList.remove(selectedPosition);
                    carAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.place_order_car_ll_select_user://select review users
                // The choice comes back through onActivityResult, matched on this.resultCode.
                startActivityForResult(new Intent(context, PlaceOrderSelectUserActivity.class), this.resultCode);
                break;
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                // An empty list is stopped here with a toast, so submitOrder always has at least
                // one good to pack.
                if(goodsList.size() != 0)submitOrder();
                else ToastCompat.makeToast(context,R.string.order_add_no_select_good,Toast.LENGTH_SHORT).show();
                break;
            case R.id.dialog_notice_cancle:
                deleteDialog.cancel();
                break;
            case R.id.motify_good_info_btn_confirm:
                modifyDialog.cancel();
                AppUtils.hideKeyboard(this);
                // A blank count leaves the row unchanged, though the dialog has already closed. In
                // mode 0 the trimmed strings go to the server and are stored only after it
                // accepts; in mode 1 they are stored at once, the count parsed as a double, so
                // "2.5" becomes 2.5.
                if (!TextUtils.isEmpty(countEdit.getText().toString().trim())) {
                    if (flag == 0) {
                        updateGoodCount(countEdit.getText().toString().trim(), remarkEdit.getText().toString().trim());
                    } else {
                        selectedGood.c_count = Double.parseDouble(countEdit.getText().toString().trim());
                        selectedGood.remark = remarkEdit.getText().toString().trim();
                        // The same object is put back at its position; notifyItemChanged redraws
                        // that row and notifyDataSetChanged then redraws the whole list.
                        goodsList.set(selectedPosition,selectedGood);
                        carAdapter.notifyItemChanged(selectedPosition);
                        carAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.motify_good_info_btn_cancel:
                //cancel modify
                modifyDialog.cancel();
                AppUtils.hideKeyboard(this);
                break;
            default:
                break;
        }
    }

    /**
     * 删除产品
     */
    private void deleteGood() {
        // Without a network only a toast is shown, and the row stays in the list.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // cids and pid identify the cart row; os, ver, productid and token are the common
            // fields every request in this class sends, with token made by joining the stored
            // token and modelid strings.
            params.put("cids", selectedGood.commodity_id);
            params.put("pid", selectedGood.c_itemid);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec bc = new BrowserCompatSpec();
            // Stored cookies are turned into request headers by BrowserCompatSpec.formatCookies
            // and sent along with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartDeleteUrl, bc.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // Closes the progress dialog opened in onStart and cancels any
                            // requests still pending for this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PlaceOrderCarActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server message is shown for every 200 reply, but the row leaves
                            // the list only when isResultOk holds; goodIdList.remove with a String
                            // removes the first equal id, not an index.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    goodsList.remove(selectedPosition);
                                    goodIdList.remove(selectedGood.commodity_id);
                                    carAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交下单
     */
    private void submitOrder() {
        // Opened before the parameters are built so the catch below can close it when building
        // fails, for example when Integer.parseInt meets a commodity_id or unit_id that is not a
        // whole number.
        AppUtils.showDialog(mProgressDialog, PlaceOrderCarActivity.this);
        try {
            RequestParams params = new RequestParams();
             params.put("is_bill", "1");
            //order remark
            params.put("remark", etRemark.getText().toString());

            //details
            JSONArray array = new JSONArray();
            GoodsShoppingItemBean bean;
            JSONObject obj;
            // Each good becomes one JSON object holding its id, price, remark, unit id and count,
            // in list order.
            for (int i = 0; i < goodsList.size(); i++) {
                bean = goodsList.get(i);
                obj = new JSONObject();
                obj.put("commodity_id", Integer.parseInt(bean.commodity_id));// 产品id
                // The price comes from the commodityPrices entry whose c_itemid equals the good's;
                // if several match the last one wins, and if none match an empty string is sent.
                String price = "";
                for (int j = 0; j < bean.commodity.commodityPrices.size(); j++) {
                    if (bean.c_itemid.equals(bean.commodity.commodityPrices.get(j).c_itemid)) {
                        price = bean.commodity.commodityPrices.get(j).c_price;
                    }
                }
                obj.put("price", price);// 产品价格
                obj.put("remark", bean.remark);// 产品备注
                obj.put("unit_id", Integer.parseInt(bean.commodity.unit_id));
                try {
                    // A count whose text starts with "-" is rebuilt by parsing the rest and
                    // negating it: -2.0 gives "-2.0", then 2.0, then -2.0. If that parse throws
                    // NumberFormatException, 0.0 is sent instead.
                    obj.put("count", String.valueOf(bean.c_count).startsWith("-") ? -Double.parseDouble(String.valueOf(bean.c_count).substring(1)) : bean.c_count);// 产品数量
                } catch (NumberFormatException e) {
                    obj.put("count", 0.0);// 产品数量
                }
                array.put(obj);
            }
            params.put("details", array.toString());
            // Mode 0 adds a location record and status "0", marked as draft; mode 1 sends the
            // order's own status and an "oid" value taken from the bean.
            if (flag == 0) {// addparams 
                // location record
                LocationRecord record = new LocationRecord();
                LocationRecord record_base = null;
                BDLocation location = app.getLocation();
                // When the application has no current location, recordUnknownLocation builds the
                // record, so "data" is filled in both cases.
                if (location != null) {
                    record_base = record.recordLocation(location, mSharedPreferencesHelper);
                } else {
                    record_base = record.recordUnknownLocation(mSharedPreferencesHelper);
                }
                params.put("data", record_base.toString());
                params.put("offset", "0");
                params.put("pointtype", "5");

                //add order submit status:draft
                params.put("status", "0");
            } else {
                params.put("status", String.valueOf(orderInfo.getStatus()));// order status
                params.put("oid", orderInfo.getPayType()); // oid
            }
            // Left out when no reviewer has been chosen.
            if (!TextUtils.isEmpty(reviewUserId)) params.put("reviewuid", reviewUserId);// 审单人员
            params.put("notDownStore", "999");
            params.put("sendaddr", address);// address
            params.put("cid", customerId);//customer id
            params.put("os", "1");
            params.put("ver", "9.55");// 软件版本
            params.put("productid", mSharedPreferencesHelper.getString("productid"));// 产品ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));// 用户token+机型

            // Checked only after the parameters are built, so this branch must close the dialog
            // opened above itself; no onStart override is needed because the dialog is already
            // showing.
            if (NetworkUtil.isNetworkAvailable(context)) {
                BrowserCompatSpec bc = new BrowserCompatSpec();
                mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderCreateOrUpdateUrl,
                        bc.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                            @Override
                            public void onFinish() {
                                AppUtils.dismissDialog(mProgressDialog);
                                mAsyncHttpClient.cancelRequests(context, true);
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                if (statusCode == 200) {
                                    ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                    // Finishes only when isResultOk holds, otherwise the screen
                                    // stays open for another try. Mode 0 returns empty lists so
                                    // the caller's cart state starts over; mode 1 returns
                                    // "isMotify" set to true.
                                    if (JsonDataParser.isResultOk(response)) {
                                        // add order
                                        if (flag == 0) {
                                            Intent intent = new Intent(context, PlaceOrderAddActivity.class);
                                            intent.putExtra("list", new ArrayList<GoodsShoppingItemBean>());
                                            intent.putExtra("idsList", new ArrayList<String>());
                                            setResult(resultCode, intent);
                                        } else if (flag == 1) {
                                            Intent intent = new Intent(context, PlaceOrderInfoActivity.class);
                                            intent.putExtra("isMotify", true);
                                            setResult(resultCode, intent);
                                        }
                                        finish();
                                    }
                                } else {
                                    ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, response);
                            }
                        });
            } else {
                AppUtils.dismissDialog(mProgressDialog);
                ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.dismissDialog(mProgressDialog);
        }
    }

    /**
     * 删除提示框
     */
    private void showDeleteDialog() {
        // Full-width dialog in the bottom style; touching outside cancels it without deleting
        // anything.
        deleteDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        deleteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        deleteDialog.setCanceledOnTouchOutside(true);

        Button cancleBtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        content.setText(context.getString(R.string.delete_goods_hint));

        // Both buttons are handled in onClick, where the confirm button deletes selectedGood.
        confirmBtn.setOnClickListener(new ActivityClickListener(this));
        cancleBtn.setOnClickListener(new ActivityClickListener(this));
        deleteDialog.show();
    }

    /**
     * display the dialog to modify the good's count and remark
     *
     */
    private void showModifyDialog() {
        // Skipped once the activity is finishing, so no dialog is built for a closing window.
        if (!isFinishing()) {
            modifyDialog = new Dialog(context, R.style.MyDialogStyleBottom);
            modifyDialog.setContentView(R.layout.dialog_motify_good_info);
            modifyDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Touching outside does not close this one, so it only closes through its buttons,
            // where onClick also hides the keyboard.
            modifyDialog.setCanceledOnTouchOutside(false);

            Button confirmBtn = (Button) modifyDialog.findViewById(R.id.motify_good_info_btn_confirm);
            Button cancleBtn = (Button) modifyDialog.findViewById(R.id.motify_good_info_btn_cancel);
            countEdit = (EditText) modifyDialog.findViewById(R.id.motify_good_info_et_count);
            remarkEdit = (EditText) modifyDialog.findViewById(R.id.motify_good_info_et_remark);
            // Prefilled from selectedGood; the count shows in double form, such as "3.0" for a
            // count of 3.
            countEdit.setText(String.valueOf(selectedGood.c_count));
            remarkEdit.setText(selectedGood.remark);
            confirmBtn.setOnClickListener(new ActivityClickListener(this));
            cancleBtn.setOnClickListener(new ActivityClickListener(this));
            modifyDialog.show();
        }
    }

    @Override
    public void onModify(GoodsShoppingItemBean bean,int position) {
        // Stores the row, then opens the dialog that reads it.
        selectedGood = bean;
        selectedPosition = position;
        showModifyDialog();
    }

    @Override
    protected void initData() {
        // Uses views bound in initView, so binding must already have happened when this runs.
        app = (IDaoweiApplication) getApplication();
        Intent intent = getIntent();
        // Both flag and sourceType default to 0, so a caller that sends no extras gets cart mode.
        flag = intent.getIntExtra("flag", 0);
        sourceType = getIntent().getIntExtra("type", 0);
        customerId = getIntent().getStringExtra("customerId");
        address = getIntent().getStringExtra("address");

        // Both top bar buttons and the reviewer row are dispatched to onClick by id.
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));

        tvPost.setVisibility(View.VISIBLE);
        tvPost.setText(R.string.post);
        tvPost.setOnClickListener(new ActivityClickListener(this));

        mRecycler.setLayoutManager(new LinearLayoutManager(context));

        llSelectUser.setOnClickListener(new ActivityClickListener(this));

        carAdapter = new PlaceOrderCarAdapter(context);
        carAdapter.setListener(this);
        
        // Mode 1 shows the list at once and builds its rows from orderInfo, copying header values
        // into the remark field, reviewer label, customer id, address and reviewer id.
        if (flag == 1) {
            mRecycler.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            // A non-zero sourceType hides the reviewer row and both of its lines.
            if (sourceType != 0) {
                //no review users
                llSelectUser.setVisibility(View.GONE);
                tvSelectUserLine1.setVisibility(View.GONE);
                tvSelectUserLine2.setVisibility(View.GONE);
            }

            tvTitle.setText(R.string.order_motify);
            // This mode needs the "bean" extra; the reads below use it with no null check.
            orderInfo = (OrderInfoBean) getIntent().getSerializableExtra("bean");
            etRemark.setText(orderInfo.getCustomerName());
            customerId = orderInfo.getCreateDate();
            address = orderInfo.getRemark();
            reviewUserId = orderInfo.createTime;
            tvSelectUser.setText(orderInfo.customerCode);
            GoodItemBean goodItem;
            GoodsShoppingItemBean bean;
            orderInfo.getGoodsList();
            // Each GoodItemBean becomes a GoodsShoppingItemBean holding one price entry, whose
            // item id is the same string set as c_itemid, so the lookup in submitOrder finds that
            // entry and sends the item's real price.
            for (int i = 0; i < orderInfo.getGoodsList().size(); i++) {
                goodItem = (GoodItemBean) orderInfo.getGoodsList().get(i);
                bean = new GoodsShoppingItemBean();
                // The count text is parsed with Double.parseDouble.
                bean.c_count = Double.parseDouble(goodItem.getCount());
                bean.remark = goodItem.getRemark();
                bean.commodity_id = goodItem.getCommodity_id();
                bean.commodity.c_name = goodItem.getC_name();
                bean.commodity.c_pic = goodItem.getC_pic();
                bean.c_itemid = "3921";
                bean.commodity.specification = goodItem.getSpecification();
                bean.commodity.unit_name = goodItem.getUnit_name();
                bean.commodity.unit_id = goodItem.getUnit_id();
                List<GoodsPriceItemBean> beans = new ArrayList<>();
                beans.add(new GoodsPriceItemBean("默认价", "3921", goodItem.getReal_price() + ""));
                bean.commodity.commodityPrices = beans;
                goodsList.add(bean);
            }
            carAdapter.setItems(goodsList);
            mRecycler.setAdapter(carAdapter);
            carAdapter.notifyDataSetChanged();
        } else if (flag == 0) {
            tvTitle.setText(R.string.goods_tv_shopping);
            loadCartGoods();
        }

    }

    @Override
    protected void initView() {
        // Must run before initData touches any field annotated with BindView.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * 载入购物车产品列表
     */
    public void loadCartGoods() {
        // Called from initData in mode 0 only.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec bc = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartListUrl,
                    bc.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PlaceOrderCarActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 reply or a result that is not ok leaves the list and views
                            // as they were, with no toast.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                List<GoodsShoppingItemBean> list = JsonUtils.parseDataArray(response, GoodsShoppingItemBean.class);
                                // A non-empty cart shows the list and the remark views; an empty
                                // one hides them and shows tvEmpty, so the remark is only visible
                                // after a load that returns goods.
                                if (list.size() != 0) {
                                    mRecycler.setVisibility(View.VISIBLE);
                                    tvRemarkLine1.setVisibility(View.VISIBLE);
                                    tvRemarkLine2.setVisibility(View.VISIBLE);
                                    etRemark.setVisibility(View.VISIBLE);
                                    tvEmpty.setVisibility(View.GONE);
                                    // The old list is cleared and then the reference is replaced,
                                    // while goodIdList is appended to, giving one id per row after
                                    // a single load.
                                    goodsList.clear();
                                    goodsList = list;
                                    for (int i = 0; i < goodsList.size(); i++) {
                                        goodIdList.add(goodsList.get(i).commodity_id);
                                    }
                                    carAdapter.setItems(goodsList);
                                    mRecycler.setAdapter(carAdapter);
                                    carAdapter.notifyDataSetChanged();
                                } else {
                                    mRecycler.setVisibility(View.GONE);
                                    tvRemarkLine1.setVisibility(View.GONE);
                                    tvRemarkLine2.setVisibility(View.GONE);
                                    etRemark.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_order_car;
    }

    @Override
    public void onDelete(GoodsShoppingItemBean bean,int position) {
        selectedGood = bean;
        selectedPosition = position;
        showDeleteDialog();
    }

    /**
     * 修改产品数量和备注信息
     */
    private void updateGoodCount(final String scount,final String remark) {
        // Without a network only a toast is shown, and the row keeps its old count and remark.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // This endpoint takes "cid" for the commodity, where the delete request uses "cids".
            params.put("cid", selectedGood.commodity_id);
            params.put("pid", selectedGood.c_itemid);
            params.put("count", scount);
            params.put("remark", remark);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec bc = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartUpdateUrl, bc.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PlaceOrderCarActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // The row changes only after the server accepts; scount was
                                    // trimmed and checked for emptiness in onClick before it got
                                    // here.
                                    selectedGood.c_count = Double.parseDouble(scount);
                                    selectedGood.remark = remark;
                                    goodsList.set(selectedPosition,selectedGood);
                                    carAdapter.notifyItemChanged(selectedPosition);
                                    carAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
