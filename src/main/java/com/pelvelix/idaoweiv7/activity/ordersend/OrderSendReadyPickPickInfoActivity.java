/*
 * Shows one good's picture, name and specification, plus its allotment rows, which are fetched
 * from the server using the comma-joined detail ids. Its inputs are the intent extras put in by
 * OrderSendReadyPickPickFragment.onSubItemClick. Confirming requires every loaded row to have a
 * nonzero allot_count. It then appends "offerId,goodId,detailIds" to the "orderSendPickSaveList"
 * preference and finishes with "isPost" true, so the fragment filters this good out. Back finishes
 * without data, so nothing is saved.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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
 * 配货 — 拣货选择配货
 */

public class OrderSendReadyPickPickInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;

    @BindView(R.id.order_distribution_post_info_pic)
    ImageView ivPic;
    @BindView(R.id.order_distribution_post_info_name)
    TextView tvName;
    @BindView(R.id.order_distribution_post_info_spec)
    TextView tvSpec;
    @BindView(R.id.order_distribution_post_info_list)
    MyListView mListView;
    private String offerId;
    private String goodId;
    /**
     * The comma-joined detail ids from the fragment; they are both sent as the request parameter
     * and stored as the last part of the saved entry.
     */
    private String detailIds;
    private String picUrl;
    private String goodName;
    private String specification;
    /**
     * Null until a load succeeds; while it is null or empty, confirm does nothing.
     */
    private List<GoodInfoBean> goodInfos;
    private OrderDistributionGoodAdapter goodInfoAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_distribution_post_info;
    }



    @Override
    protected void initView() {
        // The @BindView fields stay null until this bind runs.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager;
        tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // A single row with allot_count 0 blocks saving and shows a hint toast instead.
                if (goodInfos != null && goodInfos.size() != 0) {
                    boolean isPicked = true;
                    for (int i = 0; i < goodInfos.size(); i++) {
                        if (goodInfos.get(i).allot_count == 0) {
                            isPicked = false;
                        }
                    }
                    if (isPicked) {
                        String tempString = mSharedPreferencesHelper.getString("orderSendPickSaveList");
                        StringBuilder sb = new StringBuilder();
                        // The ";;;;" separator is added only when something is already saved. For
                        // example, "7,3,5,8" plus offer 9, good 4, ids "6" becomes
                        // "7,3,5,8;;;;9,4,6", the format filterPickedGoods splits.
                        if (!TextUtils.isEmpty(tempString)) {
                            sb.append(tempString).append(";;;;");
                        }
                        sb.append(offerId).append(",").append(goodId).append(",").append(detailIds);
                        mSharedPreferencesHelper.putString("orderSendPickSaveList", sb.toString());
                        Intent intent = new Intent();
                        intent.putExtra("isPost", true);
                        // Result code 11 is ignored by the fragment, which reacts only to the
                        // "isPost" extra.
                        setResult(11, intent);
                        finish();
                    } else {
                        ToastCompat.makeToast(context, R.string.order_send_ready_pick_post, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void initData() {
        offerId = getIntent().getStringExtra("offer_id");
        goodId = getIntent().getStringExtra("good_id");
        detailIds = getIntent().getStringExtra("d_ids");
        picUrl = getIntent().getStringExtra("c_pic");
        goodName = getIntent().getStringExtra("c_name");
        specification = getIntent().getStringExtra("spec");

        tvBack.setVisibility(View.VISIBLE);
        // Both bar buttons route their clicks to onClick, which tells them apart by view id.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.order_send_ready_pick_pick);

        String tempPicUrl = picUrl;
        // A picture path not starting with "http" is treated as relative and prefixed with the
        // stored "headphotosrc" value, the same rule the item adapter uses.
        if (!TextUtils.isEmpty(tempPicUrl) && !tempPicUrl.startsWith("http")) {
            tempPicUrl = mSharedPreferencesHelper.getString("headphotosrc") + tempPicUrl;
        }
        mImageLoader.displayImage(tempPicUrl, ivPic, ImageOptions.getDisplayOptions());
        tvName.setText(goodName);
        if (!TextUtils.isEmpty(specification)) {
            tvSpec.setVisibility(View.VISIBLE);
            tvSpec.setText(context.getString(R.string.good_specification) + specification);
        } else {
            tvSpec.setVisibility(View.GONE);
        }

        goodInfoAdapter = new OrderDistributionGoodAdapter(context);
        loadGoodInfos();
    }

    /**
     * Sends the detail ids with the same product, token and cookie values the fragment sends. On
     * HTTP 200 with an accepted result, the data array is parsed into GoodInfoBean rows and shown.
     * Without a network it only shows a toast.
     */
    private void loadGoodInfos() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("d_ids", detailIds);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderDetailListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Always hides the dialog and cancels this context's other requests, whatever
                    // the outcome.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, OrderSendReadyPickPickInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            goodInfos = JsonUtils.parseDataArray(response, GoodInfoBean.class);
                            goodInfoAdapter.setGoods(goodInfos);
                            mListView.setAdapter(goodInfoAdapter);
                            goodInfoAdapter.notifyDataSetChanged();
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
