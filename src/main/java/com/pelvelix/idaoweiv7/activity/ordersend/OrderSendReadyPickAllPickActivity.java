package com.pelvelix.idaoweiv7.activity.ordersend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 发货提货单-待拣货-全部拣货：一张报价单的所有商品一起拣货
 */
public class OrderSendReadyPickAllPickActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvConfirm;
    private LinearLayout goodsLayout;
    /**
     * The offer handed over by the pick list; each good's allPickOrderList is filled by the load.
     */
    private OrderSendReadyPickPickBean pickBean;
    /**
     * False until the first successful load, so confirm does nothing before then.
     */
    private boolean isLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_send_ready_pick_all_pick;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack = findView(R.id.include_topbar_tv_back);
        tvTitle = findView(R.id.include_topbar_tv_title);
        tvConfirm = findView(R.id.include_topbar_tv_right_button);
        goodsLayout = findView(R.id.order_send_ready_pick_all_pick_goods);
    }

    @Override
    protected void initData() {
        pickBean = (OrderSendReadyPickPickBean) getIntent().getSerializableExtra("bean");

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.order_send_ready_pick_all_pick);

        loadGoodInfos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // No result: the pick list is left as it is.
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // The same rule as picking one good: every order line of every good needs a
                // nonzero allot_count, else nothing is saved.
                if (isLoaded) {
                    boolean isPicked = true;
                    for (GoodInfoBean good : pickBean.goodInfoList) {
                        for (GoodInfoBean orderLine : good.allPickOrderList) {
                            if (orderLine.allot_count == 0) {
                                isPicked = false;
                            }
                        }
                    }
                    if (isPicked) {
                        // One "offerId,goodId,detailIds" entry per good, separated by ";;;;", the
                        // format the pick list filters its goods with.
                        StringBuilder sb = new StringBuilder();
                        String tempString = mSharedPreferencesHelper.getString("orderSendPickSaveList");
                        if (!TextUtils.isEmpty(tempString)) {
                            sb.append(tempString);
                        }
                        for (GoodInfoBean good : pickBean.goodInfoList) {
                            if (sb.length() != 0) {
                                sb.append(";;;;");
                            }
                            sb.append(pickBean.offer_id).append(",").append(good.commodity_id).append(",").append(joinDetailIds(good));
                        }
                        mSharedPreferencesHelper.putString("orderSendPickSaveList", sb.toString());
                        Intent intent = new Intent();
                        intent.putExtra("isPost", true);
                        setResult(11, intent);
                        finish();
                    } else {
                        ToastCompat.makeToast(context, R.string.order_send_ready_pick_post, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The detail ids joined with commas and no trailing comma, as the pick list joins them.
     */
    private String joinDetailIds(GoodInfoBean good) {
        StringBuilder detailIds = new StringBuilder();
        for (int j = 0; j < good.detail_ids.size(); j++) {
            if (j != 0) {
                detailIds.append(",");
            }
            detailIds.append(good.detail_ids.get(j));
        }
        return detailIds.toString();
    }

    /**
     * Loads the order lines of all the offer's goods in one request and hands each line to the
     * good whose detail ids hold it.
     */
    private void loadGoodInfos() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            StringBuilder detailIds = new StringBuilder();
            for (GoodInfoBean good : pickBean.goodInfoList) {
                if (detailIds.length() != 0) {
                    detailIds.append(",");
                }
                detailIds.append(joinDetailIds(good));
            }
            RequestParams params = new RequestParams();
            params.put("d_ids", detailIds.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderDetailListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, OrderSendReadyPickAllPickActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<GoodInfoBean> orderLines = JsonUtils.parseDataArray(response, GoodInfoBean.class);
                            for (GoodInfoBean good : pickBean.goodInfoList) {
                                good.allPickOrderList.clear();
                                for (GoodInfoBean orderLine : orderLines) {
                                    if (good.detail_ids.contains(orderLine.detail_id)) {
                                        good.allPickOrderList.add(orderLine);
                                    }
                                }
                            }
                            isLoaded = true;
                            showGoods();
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
     * One section a good: picture, name, specification, then its order lines.
     */
    private void showGoods() {
        goodsLayout.removeAllViews();
        for (GoodInfoBean good : pickBean.goodInfoList) {
            View section = getLayoutInflater().inflate(R.layout.activity_order_send_ready_pick_all_pick_item, goodsLayout, false);
            ImageView picView = section.findViewById(R.id.order_send_ready_pick_all_pick_item_pic);
            TextView nameView = section.findViewById(R.id.order_send_ready_pick_all_pick_item_name);
            TextView specView = section.findViewById(R.id.order_send_ready_pick_all_pick_item_spec);
            MyListView listView = section.findViewById(R.id.order_send_ready_pick_all_pick_item_list);
            String tempPicUrl = good.c_pic;
            // Relative picture paths get the "headphotosrc" preference prepended.
            if (!TextUtils.isEmpty(tempPicUrl) && !tempPicUrl.startsWith("http")) {
                tempPicUrl = mSharedPreferencesHelper.getString("headphotosrc") + tempPicUrl;
            }
            mImageLoader.displayImage(tempPicUrl, picView, ImageOptions.getDisplayOptions());
            nameView.setText(good.c_name);
            if (!TextUtils.isEmpty(good.specification)) {
                specView.setVisibility(View.VISIBLE);
                specView.setText(context.getString(R.string.good_specification) + good.specification);
            } else {
                specView.setVisibility(View.GONE);
            }
            OrderDistributionGoodAdapter adapter = new OrderDistributionGoodAdapter(context);
            adapter.setGoods(good.allPickOrderList);
            listView.setAdapter(adapter);
            goodsLayout.addView(section);
        }
    }
}
