/*
 * Shows one quotation: a name and time from the launch intent, the quoted goods grouped in an
 * expandable list, and a two-step progress list of who created it and who quoted it. initData
 * reads detailId, name and time, sets up both RecyclerViews and calls loadDetail. loadDetail posts
 * detailId with stored session values and fills both lists from the response. The edit icon
 * appears only when the loaded info allows it; it opens OrderQuotationPostActivity with the
 * current info, and a result marked isPost triggers loadDetail again. onToggleExpand flips one
 * group's isExpand flag in info and redraws that row.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.activity.order.OrderHandleAdapter;
import com.pelvelix.idaoweiv7.activity.order.OrderSendParams;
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

public class OrderQuotationInfoActivity extends BaseActivity implements View.OnClickListener, OrderQuotationPostAdapter.OnItemActionListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_motify)
    ImageView ivMotify;
    @BindView(R.id.order_quotation_post_tv_name)
    TextView tvName;
    @BindView(R.id.order_quotation_post_tv_time)
    TextView tvTime;
    @BindView(R.id.order_quotation_post_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.order_quotation_post_progress_recycler)
    RecyclerView progressRecycler;

    private OrderQuotationPostAdapter postAdapter;
    private OrderHandleAdapter progressAdapter;

    /**
     * Last parsed detail. It is null before a successful load or after a parse that gave nothing,
     * and both onClick and onToggleExpand read it.
     */
    private OrderQuotationInfoBean info;
    private String detailId;
    private String name;
    private String time;

    /**
     * Request code for the edit screen. It shares its name with the parameter of onActivityResult,
     * so that method compares against this.requestCode.
     */
    private final int requestCode = 11;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_quotation_post;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return to this request code that carries data with isPost true reloads, whatever the
        // result code. A matching request with null data falls through to super.
        if (requestCode == this.requestCode && data != null) {
            boolean isPost = data.getBooleanExtra("isPost", false);
            if (isPost) {
                loadDetail();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initData() {
        detailId = getIntent().getStringExtra("detailId");
        name = getIntent().getStringExtra("name");
        time = getIntent().getStringExtra("time");

        tvName.setText(name);
        String showTime = time;
        // Drops the text up to the first '-' and from the last ':' on, so a value shaped like
        // yyyy-MM-dd HH:mm:ss shows as MM-dd HH:mm. With no '-', indexOf gives -1 and the cut
        // starts at 0; a value without ':' is shown unchanged.
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            showTime = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        }
        tvTime.setText(showTime);

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivMotify.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.order_quotation_post_title);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reports taps back through this activity's listener methods. It is attached
        // to the RecyclerView only after the first successful load.
        postAdapter = new OrderQuotationPostAdapter(context, 1);
        postAdapter.setOnItemActionListener(this);

        progressRecycler.setVisibility(View.VISIBLE);
        progressRecycler.setLayoutManager(new LinearLayoutManager(context));
        progressAdapter = new OrderHandleAdapter(context);

        loadDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_iv_motify:
                // Does nothing until a detail has loaded. The edit screen gets the info, the same
                // identifiers this screen was opened with, and flag 1.
                if (info != null) {
                    Intent intent = new Intent(context, OrderQuotationPostActivity.class);
                    intent.putExtra("bean", info);
                    intent.putExtra("detailId", detailId);
                    intent.putExtra("name", name);
                    intent.putExtra("time", time);
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, requestCode);
                }
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadDetail() {
        // With no network, only a toast is shown and both lists keep whatever they held.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("detail_id", detailId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is sent as the stored token followed directly by the stored modelid.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // The stored cookies are formatted into request headers using the browser-compatible
            // cookie spec and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.offerBasicDetailUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // Dismisses the progress dialog shown in onStart and cancels any other
                            // requests still tied to this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderQuotationInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Both an HTTP 200 and a body that JsonDataParser reports as OK are
                            // needed; otherwise nothing on screen changes.
                            if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                                info = JsonUtils.parseDataObject(response, OrderQuotationInfoBean.class);
                                // A null parse leaves info null, so the edit icon's click does
                                // nothing while the lists keep their old content.
                                if (info != null) {
                                    // isUpdate 0 is the only value that shows the edit icon.
                                    if (info.isUpdate == 0) {
                                        ivMotify.setVisibility(View.VISIBLE);
                                    } else {
                                        ivMotify.setVisibility(View.GONE);
                                    }
                                    // Each load replaces the groups, so only the first group
                                    // starts expanded and earlier toggles are lost.
                                    if (info.offerDetail.size() != 0) {
                                        info.offerDetail.get(0).isExpand = true;
                                    }
                                    postAdapter.setItems(info.offerDetail);
                                    recyclerView.setAdapter(postAdapter);
                                    postAdapter.notifyDataSetChanged();

                                    // 格式化时间
                                    String createTime = info.create_date;
                                    // Both dates lose their seconds, so a value shaped like
                                    // yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd HH:mm; values without
                                    // ':' stay whole.
                                    if (!TextUtils.isEmpty(createTime) && createTime.contains(":")) {
                                        createTime = createTime.substring(0, createTime.lastIndexOf(":"));
                                    }
                                    String finishTime = info.offer_date;
                                    if (!TextUtils.isEmpty(finishTime) && finishTime.contains(":")) {
                                        finishTime = finishTime.substring(0, finishTime.lastIndexOf(":"));
                                    }
                                    OrderSendParams start = new OrderSendParams(0, info.bUname,
                                            context.getString(R.string.build_up), createTime, new OrderSendBean());
                                    OrderSendParams end = new OrderSendParams(0, info.dUname,
                                            context.getString(R.string.order_quotation_post_title), finishTime, new OrderSendBean());
                                    // The progress list always has two entries in this order: the
                                    // creator with the creation time, then dUname with the
                                    // quotation date.
                                    List<OrderSendParams> list = new ArrayList<>();
                                    list.add(start);
                                    list.add(end);
                                    progressAdapter.setItems(list);
                                    progressRecycler.setAdapter(progressAdapter);
                                    progressAdapter.notifyDataSetChanged();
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
    public void onToggleExpand(int position) {
        // Positions come from the adapter that was given info.offerDetail, so the flag changed
        // here is the one that adapter draws; only that row is rebound.
        if (info.offerDetail.get(position).isExpand) {
            info.offerDetail.get(position).isExpand = false;
        } else {
            info.offerDetail.get(position).isExpand = true;
        }
        postAdapter.notifyItemChanged(position);
    }

    @Override
    public void onOtherUnitSelect(int groupPosition, int childPosition, List<FieldBean> units) {

    }
}
