/*
 * Lists the balance history for one leave type, paged ten at a time from the title endpoint, with
 * pull-to-refresh and load-more. The type and balance strings arrive through the constructor.
 * onCreateView builds the client, prefs, dialog, list and adapter, then either shows the empty
 * placeholder (count "-1.0") or starts the first load. loadList and its handler share currentPage,
 * pageCount and canLoad with the two scroll callbacks: a replacing load takes the page count from
 * the response, a load-more appends, and failures undo a load-more's page step.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ApplyOffVacationBalanceFragment extends Fragment implements
        XListView.XListViewListener {

    /**
     * Set in onAttach and used as the context for prefs, the dialog, the adapter, toasts and
     * request cancelling.
     */
    private Activity host;// Activity对象
    private AsyncHttpClient httpClient;// 网络请求客户端
    private PrefsStore prefs;// SharedPrefs封装类
    private LoadingDialog loadingDialog;// 加载提示对话框
    /**
     * View
     */
    private XListView listView;// 假期余额历史记录列表
    /**
     * Data
     */
    private List<VacationBalanceBean> items;// 数据源

    /**
     * Any value other than 1 takes the day-off branches, including the 0 left by the no-argument
     * constructor.
     */
    private int type; // 1年休假，2调休假
    /**
     * A count equal to the string "-1.0" means no history is requested for that type; the matching
     * unit goes to the adapter.
     */
    private String yearCount, dayOffCount, yearUnit, dayOffUnit;
    private List<String> emptyList = null;// 空列表提示数据源
    private ApplyOffBalanceAdapter adapter;// 数据适配器

    private int currentPage = 1, pageCount = 1;
    private final int msgNoMore = 11;
    private boolean canLoad = true;

    public ApplyOffVacationBalanceFragment() {
    }

    /**
     * Stores the type and the four strings for onCreateView and loadList to read.
     */
    public ApplyOffVacationBalanceFragment(int type, String yearCount,
                                           String dayOffCount, String yearUnit, String dayOffUnit) {
        this.type = type;
        this.yearCount = yearCount;
        this.dayOffCount = dayOffCount;
        this.yearUnit = yearUnit;
        this.dayOffUnit = dayOffUnit;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        host = (Activity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();// 获取网络请求客户端的唯一实例
        prefs = new PrefsStore(host, "IDaoweiV7"); // 设置参数以"IDaoweiV7"命名的data文件
        loadingDialog = LoadingDialog.createDialog(host);// 设置加载提示的对话框

        View view = inflater.inflate(
                R.layout.activity_applyoff_vacation_balance_fragment, container,
                false);

        listView = (XListView) view
                .findViewById(R.id.applyoff_vacation_balance_listview);
        listView.setPullLoadEnable(true, true); // 设置可上拉加载，可下拉刷新
        listView.setXListViewListener(this);// 设置加载监听

        // items and emptyList must exist before the branch below, since updateEmptyView and the
        // response handler both read them.
        items = new ArrayList<>();

        emptyList = new ArrayList<>();
        emptyList.add(getResources().getString(R.string.no_data));

        adapter = new ApplyOffBalanceAdapter(host, listView);
        // Type 1 uses the annual unit and count, anything else the day-off ones; a "-1.0" count
        // shows the placeholder without a request.
        if (type == 1) {
            adapter.setUnit(yearUnit);
            if ("-1.0".equals(yearCount)) {
                updateEmptyView();
            } else {
                loadList(currentPage, 0);// 开始加载列表
            }

        } else {
            adapter.setUnit(dayOffUnit);
            if ("-1.0".equals(dayOffCount)) {
                updateEmptyView();
            } else {
                loadList(currentPage, 0);// 开始加载列表
            }
        }

        return view;
    }

    /**
     * 加载列表
     * @param page 页号
     * @param loadType 加载类型，全局加载0，上拉刷新1，下拉刷新2
     */
    private void loadList(final int page,final int loadType) {

        // With no network nothing is sent; the page is rolled back as for a failure, the
        // indicators close, and the toast appears only while the fragment is added.
        if (!NetworkUtil.isNetworkAvailable(host)) {
            rollbackPage(loadType);
            stopRefresh();
            if (isAdded()) {
                ToastCompat.makeToast(host, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Set only once the request is about to go out; onFinish clears it.
        canLoad = false;

        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(type));
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", "10");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", prefs.getString("productid"));
        // The token is the stored token with modelid appended, as the list screen sends it.
        params.put("token", prefs.getString("token") + prefs.getString("modelid"));

        JsonHttpResponseHandler response = new JsonHttpResponseHandler(host) {

            @Override
            public void onStart() {
                if (loadType == 0) {
                    AppUtils.showDialog(loadingDialog, host);
                }

                super.onStart();
            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike: it resets the indicators, canLoad and the
                // dialog, then cancels requests tied to host.
                stopRefresh();
                canLoad = true;
                AppUtils.dismissDialog(loadingDialog);
                httpClient.cancelRequests(host, true);
                super.onFinish();
            }

            /**
             * 成功：封装数据，更新并刷新ListView
             */
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(response)) {
                        // The count is checked again because refresh can still send a request when
                        // it is "-1.0"; such a response is ignored, leaving the placeholder.
                        if ((type == 1
                                && !"-1.0".equals(yearCount))
                                || (type != 1
                                && !"-1.0".equals(dayOffCount))) {
                            List<VacationBalanceBean> list = JsonUtils
                                    .parsePaginationData(response, VacationBalanceBean.class);
                            if (list.size() != 0) {
                                // Load-more appends; a first load or refresh replaces items, takes
                                // the page count from the response and sets currentPage to the
                                // page requested.
                                if (loadType == 1) {
                                    items.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    pageCount = JsonDataParser // 获取总页数
                                            .getPageAmount(response);
                                    currentPage = page;
                                    items.clear();
                                    items = list;
                                    adapter.setItems(items);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty load-more page undoes its increment; an empty replacing
                                // load clears items and shows the placeholder.
                                if (loadType == 1) {
                                    currentPage--;// 没数据，回滚页面数
                                } else {
                                    items.clear();
                                    updateEmptyView();
                                }
                            }
                        }
                    } else {
                        // A non-OK result, like a non-200 status, is handled as a failure.
                        rollbackPage(loadType);
                    }
                } else {
                    rollbackPage(loadType);
                }

                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject errorResponse) {
                rollbackPage(loadType);
                super.onFailure(arg0, errorResponse);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                rollbackPage(loadType);
                super.onFailure(arg0, arg1);
            }
        };

        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        // 取出本地存储的cookie内容
        PersistentCookieStore myCookieStore = new PersistentCookieStore(host);
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.findTitleUrl,
                cookieSpecBase.formatCookies(myCookieStore
                        .getCookies()), params, null, response);

    }

    /**
     * 更新空数据列表
     */
    private void updateEmptyView() {
        // Swaps in the placeholder only when no records are held, so earlier rows stay after a
        // failed load.
        if (items.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载页面出错回滚页面数
     *
     * @param loadType
     *            加载类型
     */
    private void rollbackPage(int loadType) {
        // Only load-more advanced currentPage before sending, for example from 2 to 3, so only it
        // steps back.
        if (loadType == 1) {
            currentPage--;
        }
        updateEmptyView();
    }

    /**
     * 刷新，停止刷新
     */
    private void stopRefresh() {
        // Closes both indicators, since either a refresh or a load-more may have opened them.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgNoMore:
                    ToastCompat.makeToast(host, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopRefresh();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // With pageCount 2 and currentPage 2 the next pull only posts the no-more message; in
            // placeholder mode pageCount stays 1, so load-more never sends a request.
            if (currentPage + 1 <= pageCount) {
                currentPage++;
                loadList(currentPage, 1);
            } else {
                handler.sendEmptyMessage(msgNoMore);
            }
        }

    }

    @Override
    public void onPause() {
        // Leaving the screen hides the dialog and cancels requests tied to host.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(host, true);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always requests page 1 as type 2, and is skipped while canLoad is false.
            loadList(1, 2);
        }
    }
}
