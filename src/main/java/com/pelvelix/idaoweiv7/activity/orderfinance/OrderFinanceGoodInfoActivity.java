/*
 * Shows the details of one goods entry. The date and bean passed in the intent fill the header,
 * then a post to the order-detail-by-offer endpoint returns rows grouped by company, which
 * OrderFinanceGoodInfoListAdapter displays. initView binds the views, tints the status bar, takes
 * the list from getListView and creates the adapter. initData reads the extras and starts the
 * request, and the response handler replaces items and attaches the adapter. A double click on the
 * title bar scrolls to the top, and the back label finishes the activity.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderFinanceGoodInfoActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Assigned from getListView in initView; both onClick and the response handler use it, so both
     * depend on initView having run.
     */
    private ListView listView;
    // 返回按钮
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    // 标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    // 日期
    @BindView(R.id.order_finance_good_info_tv_date)
    TextView tvDate;
    // 货物
    @BindView(R.id.order_finance_good_info_tv_good)
    TextView tvGood;
    // 标题栏
    @BindView(R.id.order_finance_good_info_title)
    RelativeLayout relTitle;
    // 适配器
    private OrderFinanceGoodInfoListAdapter adapter;
    /**
     * Each successful response replaces this list entirely; the initial empty list is never shown
     * because the adapter is attached only on success.
     */
    private List<OrderFinanceGoodItemBean> items = new ArrayList<>();
    // 记录上次点击时间
    private long lastClickTime, prevClickTime;

    /**
     * 点击事件
     *
     * @param view 与该事件相关联的view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:   // 点击返回
                // Closes only this detail screen.
                finish();
                break;
            case R.id.order_finance_good_info_title:   // 标题栏
                // 记录这次点击的时间
                prevClickTime = lastClickTime;
                // Uses the same 300 ms rule as the goods list: clicks at 1000 and 1200 ms scroll
                // to the first row, and the first click never does because prevClickTime starts at
                // 0.
                lastClickTime = System.currentTimeMillis();
                // 当两次点击的时间间隔小于300毫秒则认为是双击事件
                if (lastClickTime - prevClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The status bar is tinted with the list title colour so it matches the top bar.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);   // 标题栏沉浸
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        listView = getListView();
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.prepare_send_detail_text);
        // 返回按钮
        tvBack.setOnClickListener(new ActivityClickListener(this));
        adapter = new OrderFinanceGoodInfoListAdapter(mContext);
        // The title bar takes this activity directly as its listener, while the back label goes
        // through ActivityClickListener; both end in onClick.
        relTitle.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        String date = intent.getStringExtra("date");
        // The caller must put a serializable OrderFinanceGoodItemBean under "bean"; if that extra
        // is missing, bean is null and the next lines throw a NullPointerException.
        OrderFinanceGoodItemBean bean = (OrderFinanceGoodItemBean) intent.getSerializableExtra("bean");
        tvDate.setText(date);
        // The header shows the name and count joined by a full-width colon.
        tvGood.setText(bean.name + "：" + bean.count);
        // The bean's id and detail_ids become the cTypeId and dIds request parameters.
        requestDetail(date, bean.id, bean.detail_ids);
    }

    /**
     * @param date     请求参数1，日期
     * @param cTypeId  请求参数2，货物ID
     * @param dIds     请求参数3，明细ID
     */
    private void requestDetail(String date, String cTypeId, String dIds) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("date", date);
            params.put("cTypeId", cTypeId);
            params.put("dIds", dIds);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // As on the list screen, the token sent is the stored token with the stored modelid
            // appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderDetailByOfferUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // Closes the dialog opened in onStart, whatever the outcome, and
                            // cancels any requests still tied to mContext.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Unlike the goods list, this screen shows the blocking dialog for
                            // every request.
                            AppUtils.showDialog(mProgressDialog, OrderFinanceGoodInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // Only a 200 status with an ok result replaces the rows; other
                                // statuses, a failed result flag and transport failures leave the
                                // screen unchanged, with no message.
                                if (JsonDataParser.isResultOk(response)) {
                                    items = JsonDataParser.parseOrderFinanceGoods(response);
                                    adapter.setItems(items);
                                    // The adapter is attached only here, so before the first
                                    // successful response the list has no adapter.
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Offline, no request is sent and no dialog appears; only a toast is shown, while the
            // header still shows the intent data.
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_good_info;
    }

}
