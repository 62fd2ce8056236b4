/*
 * Shows the groups the server returns for a comma-joined set of order ids and lets the user pick
 * customers in each group, then posts the choices as an ask-price request. initData reads the
 * "ids" and "area_id" extras, wires the top bar and the adapter, and calls loadOrderInfo, which
 * stores the parsed merchantBean whose typeMaps list backs the adapter. The adapter's callbacks
 * change isExpand, isCheck and selectList directly on that shared bean and refresh one row.
 * Confirm requires a selection in every group before submitAskPrice serializes the choices and, on
 * success, finishes with result code 11 and "isChange".
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConfirmNotSureAskPriceActivity extends BaseActivity implements View.OnClickListener,OrderConfirmAskPriceAdapter.OnItemActionListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.order_confirm_ask_price_tv_order_text)
    TextView tvOrderText;
    @BindView(R.id.order_confirm_ask_price_recycler)
    RecyclerView recycler;

    /**
     * Comma-joined order ids from the "ids" extra; sent both as a plain parameter and inside
     * offerInfo.
     */
    private String orderIds;
    /**
     * Area id from the "area_id" extra, sent to the server as "regionId".
     */
    private String areaId;
    /**
     * Null until loadOrderInfo succeeds. The adapter is attached to the recycler only after that,
     * so the item callbacks below can only fire once this is set; onClick still checks for null
     * because the confirm button is usable at once.
     */
    private OrderConfirmAskPriceMerChantBean merchantBean;

    /**
     * Created in initData, but only given to the recycler after data arrives.
     */
    private OrderConfirmAskPriceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm_ask_price;
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields through the generated binding class; until it runs they are
        // null and initData would fail on tvBack.
        ButterKnife.bind(this);
        // Tints the status bar with the list title color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        orderIds = getIntent().getStringExtra("ids");
        areaId = getIntent().getStringExtra("area_id");
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.order_confirm_not_sure_ask_price_ask);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter reports title taps and customer taps back through this activity's listener
        // methods.
        adapter = new OrderConfirmAskPriceAdapter(mContext);
        adapter.setListener(this);
        loadOrderInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Before data loads there is nothing to submit, so the tap is ignored.
                if(merchantBean == null) return;
                // every type needs at least one selected customer
                boolean isPost = true;
                // The loop does not stop early, but the result is the same: selectList sizes [2,
                // 0] give false and show the hint; [1, 3] stay true and submit.
                for (int i = 0;i < merchantBean.typeMaps.size();i++){
                    if(merchantBean.typeMaps.get(i).selectList.size() == 0)isPost = false;
                }
                if(!isPost){
                    ToastCompat.makeToast(mContext,R.string.place_order_ask_price_post_hint, Toast.LENGTH_SHORT).show();
                }else {
                    submitAskPrice();
                }
                break;
        }
    }

    @Override
    public void onTitleClicked(int position) {
        // Flips the group's expanded flag; position is an index into the same typeMaps list the
        // adapter holds, so only that row is redrawn.
        if(merchantBean.typeMaps.get(position).isExpand){
            merchantBean.typeMaps.get(position).isExpand = false;
        }else {
            merchantBean.typeMaps.get(position).isExpand = true;
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Posts region, order ids and session values to the offer-info endpoint; on an ok result it
     * fills the header text and the list, and otherwise leaves the screen empty.
     */
    public void loadOrderInfo() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("regionId",areaId);
            params.put("order_ids",orderIds);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended directly after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cs = new BrowserCompatSpec();
            // Cookies saved by PersistentCookieStore are formatted as request headers and sent
            // with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.offerInfoUrl, cs.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After hiding the dialog, any other requests still tied to this
                            // context are cancelled as well.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,OrderConfirmNotSureAskPriceActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The "data" object of the response is mapped to the bean; a
                                    // null result leaves the screen unchanged.
                                    merchantBean = JsonUtils.parseDataObject(response,OrderConfirmAskPriceMerChantBean.class);
                                    if(merchantBean != null){
                                        // Header text is built by joining string resources around
                                        // orderCounts and typeCount.
                                        tvOrderText.setText(mContext.getString(R.string.order_confirm_ask_price_top_text1)+merchantBean.orderCounts+mContext.getString(R.string.order_confirm_not_sure_ask_price_selete_text)
                                                + mContext.getString(R.string.order_confirm_ask_price_top_text2)+merchantBean.typeCount+mContext.getString(R.string.order_confirm_ask_price_top_text3));
                                        adapter.setItems(merchantBean.typeMaps);
                                        // Attaching the adapter here is what makes the rows, and
                                        // therefore the item callbacks, available.
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds offerInfo as JSON: the top-level order_ids plus one object per group holding its
     * type, its own order ids and its selected customer ids. Example: two picked customers 12 and
     * 15 in one group give "customers":"12,15". This relies on merchantBean being set, which
     * onClick ensures.
     */
    public void submitAskPrice() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            try {
                JSONObject customer = new JSONObject();
                customer.put("order_ids",orderIds);
                JSONArray types = new JSONArray();
                for (int n = 0;n < merchantBean.typeMaps.size();n++){
                    JSONObject o = new JSONObject();
                    o.put("type",merchantBean.typeMaps.get(n).type);
                    o.put("order_ids",merchantBean.typeMaps.get(n).orderIds);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0;i < merchantBean.typeMaps.get(n).selectList.size();i++){
                        // A comma goes before every id except the first, so there is no trailing
                        // comma; an empty selectList would give "".
                        if (i!=0) builder.append(",");
                        builder.append(merchantBean.typeMaps.get(n).selectList.get(i).customerId);
                    }
                    o.put("customers",builder.toString());
                    types.put(o);
                }
                customer.put("types",types);
                params.put("offerInfo", customer.toString());
            }catch (Exception e){
                // If building the JSON throws, offerInfo is sent as an empty string and the
                // request still goes out.
                params.put("offerInfo", "");
                e.printStackTrace();
            }
            params.put("order_ids", this.orderIds);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.addOfferBasicUrl, cs.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,OrderConfirmNotSureAskPriceActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown whether or not the result is ok;
                                // the screen only closes on ok.
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isChange",true);
                                    // The list fragment checks only its request code and this
                                    // "isChange" extra, not the code 11, before it clears its
                                    // selection and reloads.
                                    setResult(11,intent);
                                    finish();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCustomerSelected(int typeIndex, int customerIndex) {
        // Keeps selectList in step with each customer's isCheck flag: unchecking removes that same
        // customer object from the list, and checking appends it. Confirm and submit read only
        // selectList, so the two must change together.
        if(merchantBean.typeMaps.get(typeIndex).customers.get(customerIndex).isCheck){
            merchantBean.typeMaps.get(typeIndex).customers.get(customerIndex).isCheck = false;
            merchantBean.typeMaps.get(typeIndex).selectList.remove(merchantBean.typeMaps.get(typeIndex).customers.get(customerIndex));
        }else {
            merchantBean.typeMaps.get(typeIndex).customers.get(customerIndex).isCheck = true;
            merchantBean.typeMaps.get(typeIndex).selectList.add(merchantBean.typeMaps.get(typeIndex).customers.get(customerIndex));
        }
        // Redraws the whole group row that holds the tapped customer.
        adapter.notifyItemChanged(typeIndex);
    }
}
