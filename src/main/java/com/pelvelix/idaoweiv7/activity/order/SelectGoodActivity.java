/*
 * Shows a paged, searchable list of goods from the commodity list endpoint and returns the tapped
 * good to the caller with result code 11. requestGoods is the only fetch path, with type 0 for a
 * first load or search, 1 for load-more and 2 for pull-to-refresh. It clears canLoad before
 * sending and onFinish sets it back, so refresh and load-more are ignored while a request is
 * pending. pageNo and totalPages are shared by onLoadMore, the response handler and
 * onRequestFailed, which rolls pageNo back after a failed load-more. An empty result or a failure
 * shows a single "no data" placeholder row.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

// 选择商品页面
public class SelectGoodActivity extends SwipeBackActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener {

    private Context context; // Acitvity 上下文
    private PrefsStore prefs;// 偏好设置
    private TextView titleView; // 标题栏
    private TextView backView; //返回按钮
    private XListView listView; // 商品列表
    private MyEditText searchEdit; // 搜索框
    private SelectGoodItemAdapter adapter; // 商品列表适配器
    private List<SelectGoodItemBean> goods = new ArrayList<SelectGoodItemBean>(); // 商品数据
    private List<String> emptyData = new ArrayList<String>(); // 列表为空时的占位数据
    private LoadingDialog loadingDialog; // 正在加载提示
    private AsyncHttpClient httpClient; // 网络连接类
    private int pageNo = 1; // 记录分页
    private int totalPages = 1; // 总页数
    /**
     * Becomes 1 after a non-empty search and 0 once the box is cleared. The keyword is sent only
     * while it is 1 and the box text is non-empty.
     */
    private int searchType; // 搜索类型
    private SearchTextWatcher searchWatcher; // 搜索关键字监听器
    private final int NO_MORE_MESSAGE = 11; // 已加载所有商品时的消息值
    private boolean canLoad = true; // 是否可加载（用于判断网络请求是否完成）
    /**
     * Taken from the "flag" intent extra, default 0. Values 0 and 1 add two extra request
     * parameters, and 2 and 5 return the whole bean on selection.
     */
    private int flag; // 页面标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_good);

        // 沉浸式菜单栏
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);

        flag = this.getIntent().getIntExtra("flag", 0);

        this.context = this;
        ((IDaoweiApplication) getApplication()).addActivity(this);
        emptyData.add(getString(R.string.no_data));
        searchWatcher = new SearchTextWatcher();
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
        listView = (XListView) findViewById(R.id.select_good_listview);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        searchEdit = (MyEditText) findViewById(R.id.select_good_et_search);
        backView.setVisibility(View.VISIBLE);
        adapter = new SelectGoodItemAdapter(context, listView);
        titleView.setText(R.string.select_good_title);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this); // 设置监听器对象
        listView.setOnItemClickListener(new ItemClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        searchEdit.setOnEditorActionListener(this);
        requestGoods(pageNo, 0); // 加载商品列表
    }

    @Override
    protected void onResume() {
        // Attached here and removed in onPause, so text changes while the screen is paused do not
        // trigger a reload.
        searchEdit.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        searchEdit.removeTextChangedListener(searchWatcher);
        AppUtils.hideKeyboard(this);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    /**
     * 结束列表的刷新和加载状态
     */
    private void finishLoading() {
        listView.stopLoadMore(); // 加载完毕后重置列表
        listView.stopRefresh(); // 刷新完毕后重置列表
        listView.setRefreshTime(AppUtils.getDateTime()); // 刷新完毕后设置刷新时间
    }

    /**
     * 若商品为空时显示空状态
     */
    private void showEmptyState() {
        // The placeholder replaces the list only when goods is empty. The adapter is set on the
        // list again so the list redraws with the placeholder rows.
        if (goods.size() == 0) {
            adapter.setItems(emptyData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Always asks for page 1 with type 2, which on success resets pageNo and totalPages
            // without showing the loading dialog.
            requestGoods(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // With pageNo 2 and totalPages 3, pageNo becomes 3 and page 3 is requested. At pageNo
            // 3 the handler instead shows the "no more" toast and ends the footer loading state.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                requestGoods(pageNo, 1);
            } else {
                handler.sendEmptyMessage(NO_MORE_MESSAGE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by one (goods[position - 1]), so position 0 is skipped. Taps are ignored
        // while goods is empty and only the placeholder is shown.
        if (position > 0 && goods.size() != 0) {
            SelectGoodItemBean good = goods.get(position - 1);
            Intent intent = new Intent();
            // Flags 2 and 5 receive the whole serializable bean. Every other flag receives only
            // the id and the name.
            if (flag == 2 || flag == 5) {
                intent.putExtra("bean", good);
            } else {
                intent.putExtra("goodid", good.commodity_id);
                intent.putExtra("goodname", good.c_name);
            }
            setResult(11, intent);
            finish();
        }
    }

    /**
     * 获取商品列表
     *
     * @param pageNo 页码
     * @param type   0:首次加载或搜索 1:上提加载更多 2:下拉刷新
     */
    private void requestGoods(int pageNo, final int type) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cleared before sending and set back in onFinish, which blocks overlapping refresh
            // and load-more requests.
            canLoad = false;
            RequestParams requestParams = new RequestParams();
            // 搜索类型 1：按关键字搜索 0：全部
            String search_keyword = searchEdit.getText().toString().trim();
            if (searchType == 1 && !TextUtils.isEmpty(search_keyword)) {
                requestParams.put("cond", search_keyword);
            }
            requestParams.put("pageNo", String.valueOf(pageNo));
            // Fixed page size of 10, which onLoadMore compares against the server-reported
            // totalPages.
            requestParams.put("pageSize", String.valueOf(10));
            if (flag == 0 || flag == 1) {
                requestParams.put("look_user_id", "0");
                requestParams.put("in_type", "1");
            }
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly
            // after it.
            requestParams.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Stored cookies are formatted with the browser-compatible cookie spec and sent along
            // with the request.
            final CookieSpecBase oHttpCookieSpec = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl, oHttpCookieSpec.formatCookies(cookieStore.getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<SelectGoodItemBean> result = JsonUtils.parsePaginationData(response, SelectGoodItemBean.class);
                            if (result.size() != 0) {
                                if (type == 1) { // 加载更多
                                    goods.addAll(result);
                                    adapter.notifyDataSetChanged();
                                } else { // 首次加载、搜索或下拉刷新
                                    // A fresh result resets pageNo to 1 and reads totalPages from
                                    // the response. goods is then replaced by the result list,
                                    // which the adapter holds from here on.
                                    SelectGoodActivity.this.pageNo = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    goods.clear();
                                    goods = result;
                                    adapter.setItems(goods);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty load-more page undoes the increment made in onLoadMore.
                                // An empty first page, search or refresh clears goods and shows
                                // the placeholder.
                                if (type == 1) { // 加载更多
                                    SelectGoodActivity.this.pageNo = SelectGoodActivity.this.pageNo - 1;
                                } else {
                                    SelectGoodActivity.this.pageNo = 1;
                                    goods.clear();
                                    showEmptyState();
                                }
                            }
                        } else {
                            onRequestFailed(type);
                        }
                    } else {
                        onRequestFailed(type);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    onRequestFailed(type);
                    super.onFailure(arg0, arg1);
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    onRequestFailed(type);
                    super.onFailure(arg0, arg1);
                }

                @Override
                public void onStart() {
                    // Only first loads and searches show the dialog, because refresh and load-more
                    // already show the list's own header or footer.
                    if (type == 0) {
                        AppUtils.showDialog(loadingDialog, SelectGoodActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Restores the list header and footer, canLoad and the dialog once the request
                    // ends.
                    finishLoading();
                    canLoad = true;
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }
            });
        } else {
            // With no network the failure path runs at once, rolling back pageNo for load-more.
            // canLoad stays unchanged because it was never cleared.
            onRequestFailed(type);
            finishLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: // 搜索
                // An empty search sends nothing but still consumes the search action.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    // Forcing canLoad and page 1 lets a search start even while another request is
                    // in flight.
                    pageNo = 1;
                    canLoad = true;
                    searchType = 1;
                    requestGoods(pageNo, 0);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 搜索框监听器
     *
     */
    private class SearchTextWatcher implements TextWatcher {

        public SearchTextWatcher() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box after a keyword search reloads the full list once. Resetting
            // searchType to 0 stops further reloads on later empty edits.
            if (TextUtils.isEmpty(s.toString())) {
                if (searchType == 1) {
                    searchType = 0;
                    pageNo = 1;
                    canLoad = true;
                    requestGoods(pageNo, 0);
                }
            }
        }
    }

    /**
     * 请求失败时
     *
     * @param type 0:首次加载或搜索 1:上提加载更多 2:下拉刷新
     */
    private void onRequestFailed(int type) {
        // Only load-more moved pageNo forward, so only load-more is rolled back. For example, a
        // failed request for page 3 leaves pageNo at 2.
        if (type == 1) {
            pageNo--;
        }
        showEmptyState();
    }

    /**
     * Bound to the looper of the thread that constructs the activity. NO_MORE_MESSAGE shows a
     * toast and ends the load-more state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == NO_MORE_MESSAGE) { //已加载所有商品时
                ToastCompat.makeToast(context, R.string.no_more_good, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(message);
        }
    };

}
