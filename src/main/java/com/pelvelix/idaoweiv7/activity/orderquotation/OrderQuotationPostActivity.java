/*
 * Lets the user price every good in a quotation request and post the prices back. initData reads
 * the request id, name and time from the intent. It then either fetches the detail from the server
 * or takes a serialized OrderQuotationInfoBean from the intent, and both paths hand its
 * offerDetail groups to OrderQuotationPostAdapter. The adapter reports group toggles and unit
 * picks through OnItemActionListener, and these handlers edit quotationInfo in place, because the
 * adapter holds the same list. On confirm, the prices are checked for zeros, submitOffer
 * serializes the groups to JSON and posts them, and the activity finishes with result code 11 once
 * the server answers ok.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the top-bar clicks itself and acts as the adapter's item-action listener.
 */
public class OrderQuotationPostActivity extends BaseActivity implements View.OnClickListener,OrderQuotationPostAdapter.OnItemActionListener {

    @BindView(R.id.include_topbar_tv_back) TextView tvBack;
    @BindView(R.id.include_topbar_tv_title) TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button) TextView tvConfirm;
    @BindView(R.id.order_quotation_post_tv_name) TextView tvName;
    @BindView(R.id.order_quotation_post_tv_time) TextView tvTime;
    @BindView(R.id.order_quotation_post_recycler) RecyclerView recyclerView;

    private OrderQuotationPostAdapter quotationAdapter;

    /**
     * A new dialog is built on each showOtherUnitDialog call; the field keeps the latest one so
     * that the list click can cancel it.
     */
    private Dialog otherUnitDialog;

    private String detailId;//询价单的id
    private String orderName;//询价单的名称
    private String orderTime;//询价单的创建时间

    /**
     * Read from the "flag" extra, which defaults to 0. A value other than 0 or 1 loads nothing and
     * leaves quotationInfo null, so confirm then does nothing.
     */
    private int openMode;//打开模式，0 从网络加载详情 1 使用传入的详情

    /**
     * Null until it is loaded or passed in. The adapter holds this bean's offerDetail list itself,
     * so edits made here show once a notify call rebinds the rows.
     */
    private OrderQuotationInfoBean quotationInfo;//询价单的详细信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_quotation_post;
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields through the generated OrderQuotationPostActivity_ViewBinding.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        openMode = getIntent().getIntExtra("flag",0);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.order_quotation_post_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Mode 0 makes each group show its goods with OrderQuotationListAdapter, which offers the
        // other-unit picker.
        quotationAdapter = new OrderQuotationPostAdapter(context,0);
        detailId = getIntent().getStringExtra("detailId");
        orderName = getIntent().getStringExtra("name");
        orderTime = getIntent().getStringExtra("time");

        // In mode 0 the adapter is attached only after the request succeeds; in mode 1 it is
        // attached at once with the passed bean's groups.
        if(openMode == 0){
            loadQuotationDetail();
        }else if(openMode == 1){
            quotationInfo = (OrderQuotationInfoBean) getIntent().getSerializableExtra("bean");
            quotationAdapter.setItems(quotationInfo.offerDetail);
            recyclerView.setAdapter(quotationAdapter);
            quotationAdapter.notifyDataSetChanged();
        }

        tvName.setText(orderName);
        String time = orderTime;
        // Trims a "YYYY-MM-DD hh:mm:ss" time to "MM-DD hh:mm": the cut starts after the first '-'
        // and stops before the last ':'. A value without ':' is shown unchanged.
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            time = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        }
        tvTime.setText(time);
        // The adapter calls this listener only on user taps, so setting it after the adapter is
        // attached still comes before any callback.
        quotationAdapter.setOnItemActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: //返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button: //提交
                // Without loaded data the confirm tap is ignored.
                if (quotationInfo != null) {
                    boolean submit = true;
                    // Scans every good of every group. A price of exactly 0 marks the quote as
                    // incomplete and shows a hint instead of posting.
                    for (int i = 0; i < quotationInfo.offerDetail.size(); i++) {
                        for (int k = 0; k < quotationInfo.offerDetail.get(i).commoitysInfo.size(); k++) {
                            if (quotationInfo.offerDetail.get(i).commoitysInfo.get(k).price == 0) {
                                submit = false;
                                break;
                            }
                        }
                    }
                    if (submit)
                        submitOffer();
                    else
                        ToastCompat.makeToast(context, R.string.order_quotation_post_hint, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 选择其他单位回调
     */
    @Override
    public void onOtherUnitSelect(final int pos, final int pos2, final List<FieldBean> fieldProductList) {
        // pos is the group index, pos2 is the good's index within that group, and fieldProductList
        // holds the unit choices for that good.
        showOtherUnitDialog(pos,pos2,fieldProductList);
    }

    /**
     * 展开折叠回调
     */
    @Override
    public void onToggleExpand(int position) {
        // Flips the group's flag; rebinding the row makes the adapter swap the arrow icon and show
        // or hide the goods list.
        if(quotationInfo.offerDetail.get(position).isExpand == true){
            quotationInfo.offerDetail.get(position).isExpand = false;
        }else{
            quotationInfo.offerDetail.get(position).isExpand = true;
        }
        quotationAdapter.notifyItemChanged(position);
    }

    /**
     * 其他计量单位弹框
     */
    private void showOtherUnitDialog(int pos,int pos2,List<FieldBean> fieldProductList) {
        otherUnitDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        //设置dialog自定义显示样式
        otherUnitDialog.setContentView(R.layout.dialog_good_otherprice);
        // Set after setContentView so that the dialog spans the screen width and wraps its height.
        otherUnitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        otherUnitDialog.setCanceledOnTouchOutside(true);

        TextView tv_title = (TextView) otherUnitDialog.findViewById(R.id.dialog_good_otherprice_title);
        tv_title.setText(R.string.good_otherunit_title);

        ListView lv_other = (ListView) otherUnitDialog.findViewById(R.id.dialog_good_otherprice_listview);

        final GoodOtherPriceAdapter goodOtherPriceAdapter = new GoodOtherPriceAdapter(context);
        goodOtherPriceAdapter.setGoods(fieldProductList);
        lv_other.setAdapter(goodOtherPriceAdapter);
        goodOtherPriceAdapter.notifyDataSetChanged();

        // Picking a unit closes the dialog and writes the unit's code_item_id and codeitem_name
        // into the good's offer_pid and p_name, which submitOffer later sends.
        lv_other.setOnItemClickListener(new ItemClickListener((parent, view, position, id) -> {
            otherUnitDialog.cancel();
            // 选择其他单位
            quotationInfo.offerDetail.get(pos).commoitysInfo.get(pos2).offer_pid = fieldProductList.get(position).code_item_id;
            quotationInfo.offerDetail.get(pos).commoitysInfo.get(pos2).p_name = fieldProductList.get(position).codeitem_name;
            // Rebinds the whole group row, since the good sits in that row's inner list.
            quotationAdapter.notifyItemChanged(pos);
        }));
        otherUnitDialog.show();
    }

    /**
     * 加载询价单详情数据
     */
    private void loadQuotationDetail() {
        // Without a network only a toast is shown and nothing is loaded.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("detail_id",detailId);
            params.put("os", "1");
            params.put("ver", "9.55");// 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are formatted as a browser-compatible header and sent with the form.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.offerBasicDetailUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderQuotationPostActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Once this request ends, any other request tied to this context is
                            // cancelled too.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Needs both a 200 status and an ok result flag; otherwise nothing is
                            // parsed and the list stays empty.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                quotationInfo = JsonUtils.parseDataObject(response, OrderQuotationInfoBean.class);
                                if(quotationInfo != null){
                                    // Each good that has units starts with its first unit
                                    // preselected, so offer_pid and p_name are filled even if the
                                    // user never opens the picker.
                                    for (int i = 0; i < quotationInfo.offerDetail.size(); i++) {
                                        for (int j = 0; j < quotationInfo.offerDetail.get(i).commoitysInfo.size(); j++) {
                                            if(quotationInfo.offerDetail.get(i).commoitysInfo.get(j).units.size() != 0) {
                                                quotationInfo.offerDetail.get(i).commoitysInfo.get(j).offer_pid = quotationInfo.offerDetail.get(i).commoitysInfo.get(j).units.get(0).code_item_id;
                                                quotationInfo.offerDetail.get(i).commoitysInfo.get(j).p_name = quotationInfo.offerDetail.get(i).commoitysInfo.get(j).units.get(0).codeitem_name;
                                            }
                                        }
                                    }
                                    quotationAdapter.setItems(quotationInfo.offerDetail);
                                    // The adapter is attached here, once the data exists.
                                    recyclerView.setAdapter(quotationAdapter);
                                    quotationAdapter.notifyDataSetChanged();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交报价信息
     */
    private void submitOffer() {
        // Without a network nothing is sent and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("detail_id",detailId);
            try {
                // Builds one JSON object per group holding its type, its ids, its goods array and
                // its summed price; the whole array is sent as the offerInfo string.
                JSONArray offerArray = new JSONArray();
                for(int i = 0; i < quotationInfo.offerDetail.size(); i ++){
                    JSONObject jsonDetail = new JSONObject();
                    jsonDetail.put("type",quotationInfo.offerDetail.get(i).type);
                    jsonDetail.put("orderids",quotationInfo.offerDetail.get(i).orderids);
                    jsonDetail.put("detailIds",quotationInfo.offerDetail.get(i).detailIds);
                    JSONArray jsonArrayCommoditysInfo = new JSONArray();
                    double sum = 0;
                    // Formats to one decimal place. A price of 2.5 with counts "4" gives a
                    // subtotal of 10.0, sent as "10.0"; goods of 10.0 and 3.0 give a sumPrice of
                    // "13.0".
                    NumberFormat nf = new DecimalFormat( "0.0");
                    for(int j = 0; j < quotationInfo.offerDetail.get(i).commoitysInfo.size(); j ++){
                        OrderQuotationInfoGoodBean item = quotationInfo.offerDetail.get(i).commoitysInfo.get(j);
                        // counts arrives as a string and is parsed as a double here.
                        double subTotal = item.price * Double.parseDouble(item.counts);
                        sum += subTotal;
                        JSONObject jsonGood = new JSONObject();
                        jsonGood.put("price",item.price);
                        jsonGood.put("commodity_id",item.commodity_id);
                        jsonGood.put("counts",item.counts);
                        jsonGood.put("offer_cid",item.offer_cid);
                        // c_name carries the unit's u_name, while g_name carries the good's
                        // c_name.
                        jsonGood.put("c_name",item.unit.u_name);
                        jsonGood.put("g_name",item.c_name);
                        jsonGood.put("c_price",nf.format(subTotal));
                        // A chosen unit is sent first. Otherwise the first listed unit is sent,
                        // which covers beans passed in through the intent that were never
                        // defaulted. A good with no units sends neither key.
                        if (!TextUtils.isEmpty(item.offer_pid)) {
                            jsonGood.put("offer_pid", item.offer_pid);
                            jsonGood.put("p_name",item.p_name);
                        }else{
                            if(item.units.size() != 0){
                                jsonGood.put("offer_pid",item.units.get(0).code_item_id);
                                jsonGood.put("p_name",item.units.get(0).codeitem_name);
                            }
                        }
                        jsonArrayCommoditysInfo.put(jsonGood);
                    }
                    jsonDetail.put("sumPrice",nf.format(sum));
                    jsonDetail.put("commoitysInfo",jsonArrayCommoditysInfo);
                    offerArray.put(jsonDetail);
                }
                // If building the JSON throws, offerInfo is left out and the rest of the form is
                // still posted.
                params.put("offerInfo", offerArray.toString());
            }  catch (Exception e) {
                e.printStackTrace();
            }
            params.put("os", "1");
            params.put("ver", "9.55");// 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.offerDetailDoUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderQuotationPostActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server message is toasted on any 200 reply, but only an ok
                            // result returns to the caller.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if(JsonDataParser.isResultOk(response)){
                                    Intent intent = new Intent();
                                    intent.putExtra("isPost",true);
                                    // Result code 11 with isPost set to true tells the caller that
                                    // the quote was posted.
                                    setResult(11,intent);
                                    finish();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
