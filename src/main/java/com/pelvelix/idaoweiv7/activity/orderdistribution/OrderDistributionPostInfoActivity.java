/*
 * Shows one allocation record fetched from the server by the allot_id extra and, depending on the
 * flag extra, either lets the user confirm the counts for each item or shows the total and a
 * progress history. initData reads the extras, sets up the top bar and progress list for that
 * flag, then calls loadPostInfo, whose success callback fills postInfo and both adapters. postInfo
 * is the shared state: the confirm click checks its counts and submitAllot sends them back. The
 * modify icon reopens this same screen with flag 2 for a result, and onActivityResult reloads when
 * that copy reports a successful post.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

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
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderHandleAdapter;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.activity.order.OrderSendParams;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配货单详情页
 */

public class OrderDistributionPostInfoActivity extends BaseActivity implements View.OnClickListener {
    // 上个页面传过来的flag变量:
    //0、2 可编辑配货数量，顶部显示确认按钮
    //1 显示修改按钮和进度列表
    //3 显示进度列表和商品价格

    @BindView(R.id.include_topbar_tv_back)    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)   TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)  TextView tvConfirm;
    @BindView(R.id.include_topbar_iv_motify)            ImageView ivMotify;
    @BindView(R.id.order_distribution_post_info_pic)    ImageView ivPic;
    @BindView(R.id.order_distribution_post_info_name)           TextView tvName;
    @BindView(R.id.order_distribution_post_info_spec)           TextView tvSpec;
    @BindView(R.id.order_distribution_post_info_all_count)      TextView tvAllCount;
    @BindView(R.id.order_distribution_post_info_list)       MyListView mListView;
    @BindView(R.id.order_distribution_post_info_progress_list)  RecyclerView progressRecycler;

    private OrderDistributionPostInfoAdapter detailAdapter;         // 列表数据适配器
    private OrderHandleAdapter progressAdapter; // 进度数据适配器

    //-----
    private OrderDistributionPostInfoBean postInfo;
    private String allotId; // 配货单id
    private int flagType; //标识判断从哪里跳转
    /**
     * Used as the request code when launching the editing copy and also as the result code that
     * copy sets, though onActivityResult checks only the request code.
     */
    private final int postRequestCode = 11;


    /**
     * 获取布局R.layout
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_distribution_post_info;
    }

    @Override
    protected void initView() {
        // Every @BindView field stays null until this call, so it must run before any of them are
        // touched.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        // onClick handles this view's id by finishing the activity.
        tvBack.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 获取Intent数据
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing flag defaults to 0, the editable mode; a missing allot_id stays null and is
        // still sent as-is in every request.
        flagType = intent.getIntExtra("flag", 0);
        allotId = intent.getStringExtra("allot_id");

        // Modes 0 and 2 share this setup; 2 is the value this screen passes when it relaunches
        // itself for editing.
        if (flagType == 0 || flagType == 2) {
            // 可编辑配货数量，显示确认按钮
            tvTitle.setText(R.string.order_distribution_post_info_title);
            tvConfirm.setText(R.string.confirm);
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setOnClickListener(new ActivityClickListener(this));
        } else if (flagType == 1) {
            tvTitle.setText(R.string.order_distribution_post_info_title);
            // 修改配货
            ivMotify.setVisibility(View.VISIBLE);
            ivMotify.setOnClickListener(new ActivityClickListener(this));
            // progressAdapter is created only for flags 1 and 3, and loadPostInfo uses it only
            // under those same flags, so the other modes leave it null.
            progressRecycler.setVisibility(View.VISIBLE);
            // 设置布局管理器
            progressRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            // 创建适配器，并且设置
            progressAdapter = new OrderHandleAdapter(mContext);
            progressRecycler.setAdapter(progressAdapter);
        } else if (flagType == 3) {
            // Flag 3 gets its own title and no modify icon, so the record can be viewed but not
            // reopened for editing.
            tvTitle.setText(R.string.order_distribution_postorder_info_title);
            progressRecycler.setVisibility(View.VISIBLE);
            // 设置布局管理器
            progressRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            // 创建适配器，并且设置
            progressAdapter = new OrderHandleAdapter(mContext);
            progressRecycler.setAdapter(progressAdapter);
        }

        // Created before loadPostInfo, so the success callback can fill it; it is also given
        // flagType.
        detailAdapter = new OrderDistributionPostInfoAdapter(mContext, flagType);
        loadPostInfo();
    }

    /**
     * 点击监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Nothing happens until a load has succeeded and set postInfo.
                if (postInfo != null) {
                    // isHasCount判断是否所有商品都有配的数量
                    boolean isHasCount = true;
                    // 遍历商品集合，查看是否有商品的配货数量为0
                    for (int i = 0; i < postInfo.details.size(); i++) {
                        // This is an exact zero check. A detail whose unit did not match the offer
                        // unit starts at 0 after loading, so it blocks submission until a nonzero
                        // count is set on it.
                        if (postInfo.details.get(i).detail.allot_count == 0) {
                            isHasCount = false;
                            break;
                        }
                    }
                    // With an empty details list the loop never runs, so isHasCount stays true and
                    // an empty allot_info array is submitted.
                    if (isHasCount) {
                        submitAllot();
                    } else {
                        // 如果有商品配货数量为0，则提示需要商品配货
                        ToastCompat.makeToast(mContext, R.string.order_distribution_post_hint, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.include_topbar_iv_motify:
                if (postInfo !=null) {
                    // Opens this same activity in flag 2 mode for the same allot_id;
                    // onActivityResult reloads this screen if that copy posts successfully.
                    Intent intent = new Intent(mContext, OrderDistributionPostInfoActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("allot_id", allotId);
                    startActivityForResult(intent, postRequestCode);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 提交各商品的配货数量到服务端
     */
    private void submitAllot() {
        // When offline, only a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("allot_id", allotId);
            try {
                // 将用户配货的数量上传到服务端的
                JSONArray array = new JSONArray();
                for (int i = 0; i < postInfo.details.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("detail_id", postInfo.details.get(i).detail.detail_id);
                    object.put("count", postInfo.details.get(i).detail.allot_count);
                    array.put(object);
                }
                params.put("allot_info", array.toString());
            } catch (Exception e) {
                // If building the array throws, the error is only printed and the request is still
                // sent, without allot_info.
                e.printStackTrace();
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // token is the stored token with the stored modelid appended directly, with no
            // separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into headers using
            // browser-compatible rules and sent along with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allocationUrl, spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // 显示加载圈
                    AppUtils.showDialog(mProgressDialog, OrderDistributionPostInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server's message is toasted for any HTTP 200, even when the result
                        // is not ok.
                        ToastCompat.makeToast(OrderDistributionPostInfoActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent = new Intent();
                            intent.putExtra("isPost", true);
                            // Only an ok result returns isPost=true to the caller, which is what
                            // makes the caller reload.
                            setResult(postRequestCode, intent);
                            finish();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    // 销毁加载框
                    AppUtils.dismissDialog(mProgressDialog);
                    // After each request, the client is asked to cancel requests tied to this
                    // context, interrupting any that are still running.
                    mAsyncHttpClient.cancelRequests(OrderDistributionPostInfoActivity.this.mContext,true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取配货单详情
     */
    private void loadPostInfo() {
        // Uses the same parameters as submitAllot, minus allot_info.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("allot_id", allotId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.allotDetailUrl, spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // 显示加载圈
                    AppUtils.showDialog(mProgressDialog, OrderDistributionPostInfoActivity.this);
                    super.onStart();
                }
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The bean is parsed from the response; a null bean or an empty
                            // details list leaves every view and adapter as it was.
                            postInfo = JsonUtils.parseDataObject(response, OrderDistributionPostInfoBean.class);
                            if (postInfo != null && postInfo.details.size() != 0) {
                                // 图片地址不是以http开头时，拼接图片服务器地址
                                OrderDistributionPostInfoItemBean dataBean = postInfo.details.get(0);
                                String imageUrl = dataBean.detail.c_pic;
                                // Relative paths get the stored headphotosrc value as a prefix;
                                // empty URLs and ones starting with http, including https, pass
                                // through unchanged.
                                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
                                    imageUrl = mSharedPreferencesHelper.getString("headphotosrc") + imageUrl;
                                }
                                mImageLoader.displayImage(imageUrl, ivPic, ImageOptions.getDisplayOptions());
                                // 显示商品名称
                                tvName.setText(dataBean.detail.c_name);
                                // 显示商品规格
                                if (!TextUtils.isEmpty(dataBean.detail.specification)) {
                                    tvSpec.setVisibility(View.VISIBLE);
                                    tvSpec.setText(OrderDistributionPostInfoActivity.this.mContext.getString(R.string.good_specification) + dataBean.detail.specification);
                                } else {
                                    tvSpec.setVisibility(View.GONE);
                                }
                                // Flags 1 and 3 sum the stored counts and build the progress list;
                                // the other flags instead seed editable counts below.
                                if (flagType == 1 || flagType == 3) { // 显示配货总数和进度列表
                                    tvAllCount.setVisibility(View.VISIBLE);
                                    double count = 0;
                                    // The total keeps one decimal: counts 2 and 3.5 give "5.5",
                                    // and a total of 3 shows as "3.0". The first detail's offer
                                    // unit name is then appended.
                                    NumberFormat format = new DecimalFormat("0.0");
                                    for (int i = 0; i < postInfo.details.size(); i++) {
                                        try {
                                            count = count + postInfo.details.get(i).detail.allot_count;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (flagType == 3) { // flag为3时额外显示商品价格
                                        // Flag 3 also appends the first detail's offer price
                                        // inside full-width parentheses after the unit.
                                        tvAllCount.setText(OrderDistributionPostInfoActivity.this.mContext.getString(R.string.order_distribution_all_allot_text) + format.format(count) + dataBean.detail.offerUnit.codeitem_name + "（" + OrderDistributionPostInfoActivity.this.mContext.getString(R.string.price_text) + dataBean.detail.offer_price + "）");
                                    } else {
                                        tvAllCount.setText(OrderDistributionPostInfoActivity.this.mContext.getString(R.string.order_distribution_all_allot_text) + format.format(count) + dataBean.detail.offerUnit.codeitem_name);
                                    }
                                    // 处理进度中的日期数据，去掉秒
                                    String upDate = postInfo.create_datetime;
                                    if (!TextUtils.isEmpty(postInfo.create_datetime) && postInfo.create_datetime.contains(":")) {
                                        // Everything from the last colon on is cut to drop the
                                        // seconds, so "10:20:30" becomes "10:20"; a value with
                                        // only one colon, such as "10:20", would become "10".
                                        upDate = upDate.substring(0, upDate.lastIndexOf(":"));
                                    }

                                    // 配货单进度
                                    List<OrderSendParams> progressList = new ArrayList<>();
                                    // The first progress row is the creation by downUser, followed
                                    // by one row per log entry in the order the server sent them.
                                    progressList.add(new OrderSendParams(0, postInfo.downUser.name,
                                            OrderDistributionPostInfoActivity.this.mContext.getString(R.string.build_up),
                                            upDate, new OrderSendBean()));
                                    for (int i = 0; i < postInfo.log.size(); i++) {
                                        // 处理进度中的日期数据，去掉秒
                                        upDate = postInfo.log.get(i).create_datetime;
                                        if (!TextUtils.isEmpty(postInfo.log.get(i).create_datetime) && postInfo.log.get(i).create_datetime.contains(":")) {
                                            upDate = upDate.substring(0, upDate.lastIndexOf(":"));
                                        }
                                        // The first log entry is labelled as the allocation and
                                        // every later one as a modification.
                                        if (i == 0) { // 第一条日志为配货，其余为修改配货
                                            progressList.add(new OrderSendParams(0, postInfo.log.get(i).allotUser.name, OrderDistributionPostInfoActivity.this.mContext.getString(R.string.order_distribution_post_info_title), upDate, new OrderSendBean()));
                                        } else {
                                            progressList.add(new OrderSendParams(0, postInfo.log.get(i).allotUser.name, OrderDistributionPostInfoActivity.this.mContext.getString(R.string.order_distribution_motify_allot), upDate, new OrderSendBean()));
                                        }
                                    }
                                    progressAdapter.setItems(progressList);
                                    progressRecycler.setAdapter(progressAdapter);
                                    progressAdapter.notifyDataSetChanged();
                                } else {
                                    tvAllCount.setVisibility(View.GONE);
                                    for (int i = 0; i < postInfo.details.size(); i++) {
                                        // 商品单位与报价单位一致时，配货数量默认为商品数量，否则为0
                                        if (!TextUtils.isEmpty(postInfo.details.get(i).detail.u_name) && !TextUtils.isEmpty(postInfo.details.get(i).detail.offerUnit.codeitem_name) && postInfo.details.get(i).detail.u_name.equals(postInfo.details.get(i).detail.offerUnit.codeitem_name)) {
                                            try {
                                                postInfo.details.get(i).detail.allot_count = Double.parseDouble(postInfo.details.get(i).detail.count);
                                            } catch (Exception e) {
                                                postInfo.details.get(i).detail.allot_count = 0;
                                            }
                                        } else {
                                            postInfo.details.get(i).detail.allot_count = 0;
                                        }
                                    }
                                }
                                // Shown in every mode once a nonempty details list has loaded.
                                detailAdapter.setItems(postInfo.details);
                                mListView.setAdapter(detailAdapter);
                                detailAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    // 销毁加载框
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(OrderDistributionPostInfoActivity.this.mContext,true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //接收返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only postRequestCode is handled, and only a copy that set isPost=true triggers a reload;
        // backing out of it returns no data and changes nothing.
        switch (requestCode){
            case postRequestCode:
                if (data != null) {
                    if (data.getBooleanExtra("isPost", false))
                        loadPostInfo();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



}
