/*
 * Shows one customer's feedback records in a pull-to-refresh XListView, ten rows per page.
 * loadFeedback runs all three operations: 0 is the first load, 1 is load more and 2 is refresh.
 * onLoadMore and onRefresh start these operations, and the response handler appends rows, replaces
 * the list or rolls the page counter back. currentPage, totalPages and canLoad are shared by these
 * callbacks. canLoad is cleared when a request is sent and restored in onFinish, so pulls made
 * while a request runs are ignored. An empty list is shown as a one-item placeholder list.
 */
package com.pelvelix.idaoweiv7.activity.customer;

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
import com.pelvelix.idaoweiv7.activity.customerfeedback.FeedbackItem;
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

/**
 * 客户生命周期-反馈
 */
public class CustomerLifeFeedbackFragment extends Fragment implements XListView.XListViewListener {
    private Activity activity;

    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;

    private XListView listView;
    /**
     * Fed through setItems with either feedbackList or emptyPlaceholder, depending on whether
     * feedbackList is empty.
     */
    private CustomerLifePlanAdapter adapter;
    private List<FeedbackItem> feedbackList;
    /**
     * Holds the single no_data string; it is built on the first onActivityCreated.
     */
    private List<String> emptyPlaceholder;

    /**
     * Last page loaded. onLoadMore advances it before its request, and it is moved back if that
     * request yields no rows or fails.
     */
    private int currentPage = 1;
    /**
     * Stays 1 until a first load or refresh returns rows; it is then read from getPageAmount.
     * Load-more responses never change it.
     */
    private int totalPages = 1;
    /**
     * False while a request is in flight; onLoadMore and onRefresh do nothing until onFinish sets
     * it back.
     */
    private boolean canLoad = true;
    /**
     * The what code of the message that reports that no pages are left.
     */
    private final int noMoreMessage = 11;

    private int scope;
    private String customerId;

    public CustomerLifeFeedbackFragment() {}

    @SuppressLint("ValidFragment")
    public CustomerLifeFeedbackFragment(int scope, String customerId) {
        this.scope = scope;
        this.customerId = customerId;
        Bundle args = new Bundle();
        args.putInt("scope", scope);
        args.putString("customerId", customerId);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            scope = getArguments().getInt("scope");
            customerId = getArguments().getString("customerId");
        }
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);

        View view = inflater.inflate(R.layout.activity_customer_life_visitrecord_list_fragment, container, false);

        listView = view.findViewById(R.id.customer_life_visitrecord_list_fragment_listview);
        adapter = new CustomerLifePlanAdapter(activity, listView, scope);
        // Enables pull-up loading; pull gestures call back into onRefresh and onLoadMore on this
        // fragment.
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A fresh instance builds the placeholder and runs the first load of page 1. A rebuilt
        // view on a kept instance rebinds the list it already has, or the placeholder if that list
        // is empty.
        if (feedbackList == null) {
            feedbackList = new ArrayList<>();
            emptyPlaceholder = new ArrayList<>();
            emptyPlaceholder.add(getString(R.string.no_data));
            loadFeedback(currentPage, 0);
        } else {
            if (feedbackList.size()==0){
                adapter.setItems(emptyPlaceholder);
            } else {
                adapter.setItems(feedbackList);
            }
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with totalPages 3 and currentPage 2, it moves to 3 and loads that page. At
            // page 3 the check 4 <= 3 fails, so the no-more message is posted and no request is
            // sent.
            if ((currentPage + 1) <= totalPages) {
                currentPage++;
                loadFeedback(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreMessage);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh sends page 1 but leaves currentPage alone until a good response arrives,
            // where operation 2 resets it.
            loadFeedback(1, 2);
        }
    }

    /**
     * Bound to the looper of the thread that built the fragment. It shows the no-more toast and
     * stops the pull indicators, because no request will run onFinish for them.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMessage) {
                ToastCompat.makeToast(activity, R.string.no_more_customer_feedback, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 请求结束、处理完成后，调用此方法，关闭“正在加载”的提示图标.
     */
    private void finishLoading() {
        // Stops both indicators whichever one started the request, and stamps the refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 页码回滚.
     */
    private void rollbackPage(int operation) {
        // Only load-more advances currentPage before its request, so only load-more is undone. A
        // first load or refresh leaves it unchanged.
        if (operation == 1) currentPage--;
        // After a failure this also shows the placeholder if no rows are held.
        updateEmptyView();
    }

    /**
     * 获取反馈列表.
     * @param page 页码
     * @param operation 操作类型（0 首次加载、2 刷新、1 加载更多）
     */
    private void loadFeedback(final int page, final int operation) {
        // Offline: rolls back a load-more's page advance, stops the indicators and shows a toast
        // if attached. canLoad was never cleared, so the next pull can try again.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            rollbackPage(operation);
            finishLoading();
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Cleared before sending and restored only in onFinish.
        canLoad = false;

        RequestParams params = new RequestParams();
        if (scope == 0) {    //0:我的
            params.put("user_id", prefs.getString("user_id"));        //登录用户id
        } else {
            params.put("user_id", "-1");
        }
        params.put("customer_id", customerId);
        params.put("pageSize", "10");    //每页数据
        // The page argument is sent rather than the field, so a refresh can ask for 1 while
        // currentPage still holds the old page.
        params.put("currentPage", String.valueOf(page));    //当前第几页
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", prefs.getString("productid"));
        params.put("token", prefs.getString("token") + prefs.getString("modelid"));

        CookieSpecBase compatSpec = new BrowserCompatSpec();
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.feedbackFindUrl,
                compatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                    @Override
                    public void onFinish() {
                        // Runs after every outcome, so the indicators stop and canLoad is restored
                        // even when the request fails.
                        finishLoading();
                        canLoad = true;
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(activity, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                List<FeedbackItem> feedbackItems = JsonUtils.parsePaginationData(response, FeedbackItem.class);
                                // A good refresh resets the counter, e.g. from 3 back to 1, so the
                                // next load more asks for page 2.
                                if (operation == 2) currentPage = 1;
                                if (feedbackItems.size() != 0) {
                                    // Load more appends to the list the adapter already holds. A
                                    // first load or refresh replaces the list and takes the page
                                    // total from this response.
                                    if (operation == 1) {
                                        feedbackList.addAll(feedbackItems);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        totalPages = JsonDataParser.getPageAmount(response);
                                        // Empties the old list object, which the adapter was
                                        // showing, before feedbackList points at the new list and
                                        // the new list is handed to the adapter.
                                        feedbackList.clear();
                                        feedbackList = feedbackItems;
                                        adapter.setItems(feedbackList);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page on load more moves the counter back, e.g. from
                                    // 4 to 3, and keeps the current rows. An empty first load or
                                    // refresh clears the rows and shows the placeholder.
                                    if (operation == 1) {
                                        currentPage--;
                                    } else {
                                        feedbackList.clear();
                                        updateEmptyView();
                                    }
                                }
                            } else {
                                // A body that fails isResultOk is rolled back the same way as a
                                // transport failure.
                                rollbackPage(operation);
                            }
                        } else {
                            rollbackPage(operation);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        rollbackPage(operation);
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        rollbackPage(operation);
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onStart() {
                        // Only the first load shows the dialog; refresh and load more use the
                        // list's own indicators.
                        if (operation == 0)
                            AppUtils.showDialog(loadingDialog, activity);
                        super.onStart();
                    }
                });
    }

    /**
     * Does nothing when rows exist; with no rows it binds the one-item placeholder list.
     */
    private void updateEmptyView() {
        if (feedbackList.size() == 0) {
            adapter.setItems(emptyPlaceholder);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
