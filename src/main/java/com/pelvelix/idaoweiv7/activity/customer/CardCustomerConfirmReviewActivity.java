/*
 * Shows the review history of one customer in a vertical RecyclerView. initView binds the views
 * through ButterKnife and sets up the top bar. initData reads the "customer_id" extra and makes
 * one request to the confirm query endpoint, with a progress dialog shown from start to finish. A
 * successful, non-empty result is parsed into CustomerConfirmBean items and handed to the adapter.
 */
package com.pelvelix.idaoweiv7.activity.customer;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 名片客户审核历史页面
 */
public class CardCustomerConfirmReviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in initView and stay null before that call.
     */
    @BindView(R.id.include_topbar_tv_back)          TextView                        tvBack;
    @BindView(R.id.include_topbar_tv_title)         TextView                        tvTitle;
    @BindView(R.id.card_customer_confirm_review_recycler)
    RecyclerView                                    mRecycler;
    private CustomerConfirmReviewAdapter            adapter;
    /**
     * Replaced as a whole by the parsed response, so it holds nothing until a reply arrives.
     */
    private List<CustomerConfirmBean>  reviews = new ArrayList<>(); //审批历史
    private String                  customerId; //客户 id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_customer_confirm_review;
    }

    @Override
    protected void initView() {
        // Must run before any bound view is touched, or the views below are still null.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.card_customer_confirm_review_title);
    }

    @Override
    protected void initData() {
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created here but attached to the RecyclerView only once a non-empty
        // result arrives.
        adapter = new CustomerConfirmReviewAdapter(mContext);

        // The customer to query, passed by the caller as a string extra.
        customerId = getIntent().getStringExtra("customer_id");
        requestReviews();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.include_topbar_tv_back){
            finish();
        }
    }

    private void requestReviews(){
        if(NetworkUtil.isNetworkAvailable(mContext)){

            RequestParams params = new RequestParams();
            params.put("customer_id",customerId);
            params.put("extend_info","1");
            params.put("os","1");
            params.put("ver","9.55");
            // Uses the same auth parameters as the other customer requests: productid, and the
            // token followed by modelid.
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.confirmQueryUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),params,null, new JsonHttpResponseHandler(mContext){

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, CardCustomerConfirmReviewActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext,true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    if (statusCode == HttpStatus.SC_OK) {
                        // When the server reports a failed result, nothing is shown and no toast
                        // appears; only a non-200 status brings the data_fail toast.
                        if (JsonDataParser.isResultOk(json)) {
                            reviews = JsonUtils.parseDataArray(json,CustomerConfirmBean.class);
                            // An empty history leaves the RecyclerView without an adapter, so the
                            // screen stays blank.
                            if (reviews.size() != 0){
                                adapter.setItems(reviews);
                                mRecycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, json);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
