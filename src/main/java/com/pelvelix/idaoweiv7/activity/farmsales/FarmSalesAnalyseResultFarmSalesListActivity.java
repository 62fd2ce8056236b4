/*
 * Shows a paged list of farm sales records, filtered by a search value and a filter kind taken
 * from the launching intent, in a pull-to-refresh XListView. initView reads the intent extras and
 * wires the listeners. initData sends the first request, and onRefresh and onLoadMore send the
 * later ones, all through requestList. The canLoad flag, currentPage and totalPages are shared
 * between these callbacks and the response handler: a request clears canLoad and onFinish sets it
 * again, and load more advances currentPage before asking and steps it back when nothing arrives.
 * When there are no records, the adapter is given a single placeholder string in their place.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class FarmSalesAnalyseResultFarmSalesListActivity extends
        BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView titleView, backView;
    private RelativeLayout titleBar;
    private XListView listView;
    private List<FarmSalesListItemBean> beanList;
    private FarmSalesListAdapter adapter;
    /**
     * Holds one placeholder string, the no-data text added in initView, which refreshEmptyView
     * hands to the adapter in place of records.
     */
    private List<String> emptyData = null;
    /**
     * Filter kind read from the intent extra "flag", defaulting to 0; requestList turns it and
     * searchValue into request parameters.
     */
    private int listFlag;
    private String searchValue;

    /**
     * Page last requested. It starts at 1, onLoadMore advances it before the request, and it is
     * stepped back when that request fails or brings no rows.
     */
    private int currentPage = 1;
    /**
     * Page count reported by the server. Only a successful first load or refresh that returns rows
     * updates it, so load more is checked against the count from that response.
     */
    private int totalPages = 1;

    /**
     * Previous and latest tap times on the title bar, used by onClick to detect a double tap.
     */
    private long lastClickTime;
    private long clickTime;

    private final int MSG_NO_MORE = 11;
    private final int REQUEST_DETAIL = 12;

    /**
     * Cleared when a request is sent and set again in onFinish, so refresh and load more are
     * ignored while a request is running; the offline branch of requestList never clears it.
     */
    private boolean canLoad = true;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE) {
                ToastCompat.makeToast(context, R.string.no_more_customer, Toast.LENGTH_SHORT).show();
                stopRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: currentPage 2 and totalPages 3 requests page 3; with totalPages 2 it posts
            // MSG_NO_MORE instead and leaves currentPage at 2.
            if (currentPage + 1 <= totalPages) {
                currentPage = currentPage + 1;
                requestList(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Asks for page 1 with flag 2; currentPage is reset to 1 only when the response is OK,
            // so a failed refresh keeps the current paging.
            requestList(1, 2);
        }
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.farmsales_analyse_result_customerlist_title:
                // The first tap only records its time; a second tap less than 300 ms after it
                // scrolls the list back to the first row.
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 300) {
                    // 滑动顶部
                    listView.setSelection(0);
                }
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跟进记录详情
        if (position > 0) {
            // Position 0 is not a record, and position p maps to beanList index p-1. While the
            // placeholder is shown beanList is empty, so a tap on it does nothing.
            if (beanList.size() == 0) {
                return;
            }

            // Marks the record as read locally before opening the detail screen; the adapter is
            // notified afterwards so the row redraws.
            beanList.get(position - 1).is_read = 1;

            Intent mintent = new Intent(context, FarmSalesListInfoActivity.class);
            // The detail screen receives the index and the record under the keys position and
            // bean, and is started for a result with REQUEST_DETAIL.
            mintent.putExtra("position", position - 1);
            mintent.putExtra("bean", beanList.get(position - 1));
            startActivityForResult(mintent, REQUEST_DETAIL);
            adapter.notifyDataSetChanged();
        }

    }

    private void stopRefresh() {
        listView.stopRefresh();// 停止刷新
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime()); // 设置刷新更新时间
    }

    private void refreshEmptyView() {
        // Acts only on an empty beanList, swapping the adapter's items for the placeholder and
        // reattaching the adapter.
        if (beanList.size() == 0) {
            adapter.setItems(emptyData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        beanList = new ArrayList<FarmSalesListItemBean>();
        emptyData = new ArrayList<>();
        emptyData.add(getString(R.string.no_data));

        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = (XListView) findView(R.id.farmsales_analyse_result_customerlist_listview);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        titleBar = (RelativeLayout) findView(R.id.farmsales_analyse_result_customerlist_title);

        backView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.farmsales_analyse_result_farmsaleslist_title);

        adapter = new FarmSalesListAdapter(context,listView);

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        titleBar.setOnClickListener(this);

        // requestList builds its filter from these two extras; a missing flag falls back to 0, the
        // per-user filter.
        searchValue = getIntent().getStringExtra("value");
        listFlag = getIntent().getIntExtra("flag", 0);
    }

    @Override
    protected void initData() {
        // First load with flag 0, the only kind that shows the progress dialog; currentPage is
        // still 1 here.
        requestList(currentPage, 0);
    }

    /**
     * Only load more (flag 1) advanced the page, so only it is stepped back. First load and
     * refresh leave it unchanged and just show the placeholder if the list is empty.
     */
    private void rollbackPage(int flag) {
        if (flag == 1) {
            currentPage = currentPage - 1;
        }
        refreshEmptyView();
    }

    /**
     * 销售管家列表请求
     *
     * @param page currentPage
     * @param flag 0 首次加载、1 加载更多、2 刷新
     */
    private void requestList(final int page, final int flag) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cleared before the post; onFinish sets it back whatever the outcome.
            canLoad = false;

            RequestParams params = new RequestParams();

            //listFlag 0(用户)、1(部门)、2(发展类型)、3(品种)、4(饲料类型)、5(阶段)、6(自定义信息)
            if (listFlag == 0) {
                params.put("user_id", searchValue);
            } else if (listFlag == 1) {
                // Department filter sends the group id with user_id fixed to -1.
                params.put("group_id", searchValue);
                params.put("user_id", "-1");
            } else if (listFlag == 2) {
                // Kinds 2 to 5 expect searchValue as three comma-separated parts: user id, group
                // id, then the value for the kind's own parameter; any other part count adds no
                // filter parameters.
                String[] breedValues = searchValue.split(",");
                if (breedValues.length == 3) {
                    params.put("user_id", breedValues[0]);
                    params.put("group_id", breedValues[1]);
                    params.put("develop_type", breedValues[2]);
                }
            } else if (listFlag == 3) {
                String[] breedValues = searchValue.split(",");
                if (breedValues.length == 3) {
                    params.put("user_id", breedValues[0]);
                    params.put("group_id", breedValues[1]);
                    params.put("breed_type", breedValues[2]);
                }
            } else if (listFlag == 4) {
                String[] breedValues = searchValue.split(",");
                if (breedValues.length == 3) {
                    params.put("user_id", breedValues[0]);
                    params.put("group_id", breedValues[1]);
                    params.put("feed_type", breedValues[2]);
                }
            } else if (listFlag == 5) {
                String[] breedValues = searchValue.split(",");
                if (breedValues.length == 3) {
                    params.put("user_id", breedValues[0]);
                    params.put("group_id", breedValues[1]);
                    params.put("stage", breedValues[2]);
                }
            } else if (listFlag == 6) {
                String[] breedValues = searchValue.split(",");
                // Kind 6 expects five parts. Parts 0, 1 and 3 go to user_id, group_id and
                // develop_type, and parts 2 and 4 are joined with a colon; for example "u,g,k,d,v"
                // sends develop_type d and defined_info k:v.
                if (breedValues.length == 5) {
                    params.put("user_id", breedValues[0]);
                    params.put("group_id", breedValues[1]);
                    params.put("develop_type", breedValues[3]);
                    params.put("defined_info", breedValues[2] + ":" + breedValues[4]);
                }
            }

            params.put("isExt", "1");
            params.put("data_status", "1");
            params.put("review_status", "-1,0,1");
            params.put("orderby", "3");
            // Pages are 1-based with 10 rows each.
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("is_report", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted as browser-compatible cookie headers
            // and sent with the post.
            CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.developListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // Only the first load shows the progress dialog; refresh and load more
                            // use the list's own indicators.
                            if (flag == 0) {
                                AppUtils.showDialog(mProgressDialog, FarmSalesAnalyseResultFarmSalesListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure: stops the list indicators, allows the
                            // next request, hides the dialog and calls cancelRequests for this
                            // context.
                            stopRefresh();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消所有请求
                            mAsyncHttpClient.cancelRequests(FarmSalesAnalyseResultFarmSalesListActivity.this.context, true);
                            super.onFinish();
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // 成功获取接口数据
                                if (JsonDataParser.isResultOk(response)) {
                                    List<FarmSalesListItemBean> list = JsonUtils.parsePaginationData(response, FarmSalesListItemBean.class);
                                    // A successful refresh always restarts paging at page 1, even
                                    // when it returns no rows.
                                    if (flag == 2) {
                                        currentPage = 1;
                                    }
                                    if (list.size() != 0) {
                                        // Load more appends to beanList, the list last passed to
                                        // setItems, and only notifies the adapter; totalPages
                                        // stays unchanged.
                                        if (flag == 1) {
                                            beanList.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // 获取总页码
                                            totalPages = JsonDataParser.getPageAmount(response);

                                            // First load or refresh: the old list is cleared, then
                                            // beanList is replaced by the parsed list, handed to
                                            // the adapter, and the adapter is reattached.
                                            beanList.clear();
                                            beanList = list;

                                            adapter.setItems(beanList);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page from load more steps currentPage back, so
                                        // the next load more asks for the same page again; an
                                        // empty first load or refresh clears the list and shows
                                        // the placeholder.
                                        if (flag == 1) {
                                            currentPage = currentPage - 1;
                                        } else {
                                            beanList.clear();
                                            refreshEmptyView();
                                        }
                                    }
                                } else {
                                    // A result that is not OK, or any status other than 200, is
                                    // handled like a failure.
                                    rollbackPage(flag);
                                }
                            } else {
                                rollbackPage(flag);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            // Both failure callbacks undo the page step of a load more and show
                            // the placeholder if the list is empty.
                            rollbackPage(flag);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String responseString) {
                            rollbackPage(flag);
                            super.onFailure(e, responseString);
                        }
                    });
        } else {
            // Offline, nothing is sent and onFinish never runs, so the indicators are stopped
            // here; canLoad was never cleared.
            rollbackPage(flag);
            stopRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmsales_analyse_result_customerlist;
    }
}
