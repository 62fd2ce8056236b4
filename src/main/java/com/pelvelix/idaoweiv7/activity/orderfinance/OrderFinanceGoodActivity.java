/*
 * Shows a pull-to-refresh list of goods grouped by date, one group per loaded page, fetched from
 * the order-detail-by-date endpoint. initData sets the title from the stored cuType, builds the
 * adapter and calls loadData(0). Scrolling to the end advances page and calls loadData(1), pulling
 * down resets page and calls loadData(2), and picking a date resets page and reloads with type 0.
 * The page, date, beans and canRequest fields are shared between these entry points and the
 * asynchronous response handler. That handler appends to or replaces the bean list, and falls back
 * to a one-line no-data list when nothing is loaded.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderFinanceGoodActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    // 日期选择按钮
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    // 标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    // 标题栏
    @BindView(R.id.order_finance_pay_record_title)
    RelativeLayout relTitle;
    // 列表
    @BindView(R.id.order_finance_pay_record_listview)
    XListView mListView;
    // 列表适配器
    private OrderFinanceGoodListAdapter adapter;
    // 记录上次点击时间
    private long lastClickTime, prevClickTime;
    // 日期
    private String date;
    // 请求页数
    private int page = 0;
    // 类型，用于标题显示
    private int cuType;
    // 是否可以请求数据
    private boolean canRequest = true;
    // 数据列表
    private List<OrderFinanceGoodBean> beans = new ArrayList<>();
    // 无数据
    private List<String> noDataList = new ArrayList<>();

    /**
     * The hosting activity handles back; getParent() must be an OrderFinanceActivity, otherwise
     * the cast fails or, with no parent, the call throws a NullPointerException.
     */
    @Override
    public void onBackPressed() {
        ((OrderFinanceActivity) getParent()).returnToMain();
    }

    /**
     * 点击事件
     *
     * @param view 与该事件相关联的view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_iv_choice:   // 日期选择
                YmdPickerDialog picker = new YmdPickerDialog(mContext, System.currentTimeMillis());
                // The chosen day becomes the new base date and page returns to 0, so the reload
                // asks for that day itself; this path calls loadData without checking canRequest.
                picker.setDateSetListener((dialog, millis) -> {
                    page = 0;
                    date = AppUtils.formatDate(Long.valueOf(millis));
                    loadData(0);
                });
                picker.show();
                break;
            case R.id.order_finance_pay_record_title:   // 标题栏
                // 记录这次点击的时间
                prevClickTime = lastClickTime;
                // prevClickTime keeps the previous click before lastClickTime is overwritten. On
                // the first click it is still 0, so the gap is huge and nothing happens. Clicks at
                // 1000 and 1200 ms give a gap of 200, below 300, so the list jumps to its first
                // row.
                lastClickTime = System.currentTimeMillis();
                // 当两次点击的时间间隔小于300毫秒则认为是双击事件
                if (lastClickTime - prevClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // canRequest is false while a request is in flight, so a load-more gesture during it is
        // ignored instead of advancing page twice.
        if (canRequest) {
            // page is raised before the request is sent; if the request fails, onLoadFailed with
            // type 1 lowers it again.
            page++;
            loadData(1);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        if (canRequest) {
            // Refresh restarts from the base date; with type 2, a failure keeps whatever rows are
            // already shown.
            page = 0;
            loadData(2);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshListView() {
        // Stops both the pull-down header and the load-more footer, whichever gesture started the
        // request, and stamps the refresh time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 加载数据失败操作
     *
     * @param loadType 加载方式
     */
    private void onLoadFailed(int loadType) {
        // Type 1 reverses the page++ from onLoadMore, so the next attempt asks for the same page.
        // Type 0 drops all rows, and type 2 leaves beans untouched.
        if (loadType == 1) {
            page--;
        } else if (loadType == 0) {
            beans.clear();
        }
        // The no-data row appears only if beans ended up empty; otherwise the current rows stay on
        // screen.
        showEmptyState();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        ivChoice.setVisibility(View.VISIBLE);
        // 初始化右侧按钮点击事件，日期选择
        ivChoice.setOnClickListener(new ActivityClickListener(this));
        // The single no-data string is prepared once here and reused by showEmptyState each time
        // beans is empty.
        noDataList.add(getString(R.string.no_data));
        // 初始化下拉刷新列表
        mListView.setPullLoadEnable(true, true);
        // 设置监听事件
        mListView.setXListViewListener(this);
        // 标题栏监听
        relTitle.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        date = AppUtils.getToday();
        // Stored values 1 and 2 pick their own titles, and any other value falls to title0; the
        // same cuType is handed to the adapter.
        cuType = mSharedPreferencesHelper.getInt("freshCuType");
        if (cuType == 1) {
            tvTitle.setText(R.string.order_finance_good_title1);
        } else if (cuType == 2) {
            tvTitle.setText(R.string.order_finance_good_title2);
        } else {
            tvTitle.setText(R.string.order_finance_good_title0);
        }
        // 初始化适配器
        adapter = new OrderFinanceGoodListAdapter(mContext, mListView, cuType);
        // The first load uses type 0, so it shows the blocking progress dialog and clears beans on
        // failure.
        loadData(0);
    }

    /**
     * 加载数据
     *
     * @param loadType 0:首次加载、1:加载更多、2:下拉刷新
     */
    private void loadData(final int loadType) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // This is set to false only when a request is actually sent, and onFinish sets it
            // back; the offline branch below therefore never blocks later gestures.
            canRequest = false;
            RequestParams params = new RequestParams();
            // Page 0 sends the base date itself; any other page sends
            // AppUtils.getDateDaysAgo(page, date), so page 2 sends the value derived from 2 and
            // the base date.
            if (page == 0) {
                params.put("date", date);
            } else {
                params.put("date", AppUtils.getDateDaysAgo(page, date));
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended to it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted by the Apache browser-compatible
            // cookie spec into headers that go with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderDetailByDateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFailure(Throwable e, String content) {
                            // A transport failure rolls back exactly like a rejected response
                            // before the base handler runs.
                            onLoadFailed(loadType);
                            super.onFailure(e, content);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish follows both success and failure, so this is where the list
                            // animations stop, canRequest reopens and the dialog closes.
                            refreshListView();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            // Any other requests still tied to mContext are cancelled here as
                            // well.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only type 0 (the first load and date-picker reloads) shows the
                            // blocking dialog; refresh and load-more rely on the list's own header
                            // and footer.
                            if (loadType == 0)
                                AppUtils.showDialog(mProgressDialog, OrderFinanceGoodActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Both a 200 status and an ok result flag are required; anything else
                            // goes through onLoadFailed, the same as a network error.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // All items in the response are flattened into one bean, so
                                    // each successful page adds exactly one date group.
                                    List<OrderFinanceGoodItemBean> items = JsonDataParser.parseOrderFinanceGoodsFlat(response);
                                    OrderFinanceGoodBean bean = new OrderFinanceGoodBean();
                                    bean.items = items;
                                    // The date is recomputed from page and date as they stand when
                                    // the response arrives, using the same rule as the request.
                                    if (page == 0) {
                                        bean.date = date;
                                    } else {
                                        bean.date = AppUtils.getDateDaysAgo(page, date);
                                    }
                                    // 如果是上拉加载更多
                                    if (loadType == 1) {
                                        // Load-more appends the new day after the existing ones
                                        // and keeps the current adapter, so the scroll position is
                                        // preserved.
                                        beans.add(bean);
                                        adapter.setItems(beans);
                                    } else {
                                        // The first load and refresh replace everything with this
                                        // one bean and reattach the adapter, which also replaces a
                                        // no-data list shown earlier.
                                        beans.clear();
                                        beans.add(bean);
                                        adapter.setItems(beans);
                                        mListView.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A 200 response whose result flag is not ok is handled as a
                                    // failed load.
                                    onLoadFailed(loadType);
                                }
                            } else {
                                onLoadFailed(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            onLoadFailed(loadType);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // Offline, no handler callback runs, so the rollback and the stopping of list
            // animations happen here directly; canRequest was never cleared.
            onLoadFailed(loadType);
            refreshListView();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示空态
     */
    private void showEmptyState() {
        // Only an empty bean list swaps the adapter over to the no-data string.
        if (beans.size() == 0) {
            adapter.setItems(noDataList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 布局文件
     */
    @Override
    protected int getLayoutId() {
        // The pay-record layout supplies the title bar and list ids that the bindings look up.
        return R.layout.activity_order_finance_pay_record;
    }

}
