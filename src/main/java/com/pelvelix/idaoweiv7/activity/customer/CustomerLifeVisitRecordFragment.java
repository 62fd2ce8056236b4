/*
 * Lists a customer's visit records page by page in a pull-to-refresh list. The first load starts
 * from onActivityCreated, and further pages or a refresh come from the XListView callbacks. Each
 * path goes through loadRecords, which builds the request from visitScope, customerId and stored
 * preferences. Its response handler adds one attachment entry to each record that has company
 * files, then appends to or replaces records. The gesture callbacks and the handler share
 * currentPage, totalPages and canLoad, so a page is counted before it is requested and taken back
 * if it fails or comes back empty.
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
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoExtraBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoItemBean;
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

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户生命体征--拜访记录
 */
public class CustomerLifeVisitRecordFragment extends Fragment implements XListView.XListViewListener {

    /**
     * With 0, requests send the user_id from preferences as visit_user_id; any other value sends
     * -1. It is also passed to VisitRecordAdapter.
     */
    private int visitScope;
    private String customerId;
    /**
     * Visit rows loaded so far; it stays null until the first onActivityCreated, which marks a
     * fresh start.
     */
    private List<VisitRecordInfoItemBean> records;
    /**
     * Holds only the no-data text and is shown in place of records while records is empty.
     */
    private List<String> emptyHints;
    private PrefsStore prefs;
    private Activity activity;
    private VisitRecordAdapter adapter;
    /**
     * Last page requested, counted from 1; raised in onLoadMore before the request and lowered
     * again when that page fails or comes back empty.
     */
    private int currentPage = 1;
    /**
     * Set only by a non-empty first load or refresh; at its initial 1, any load-more ends in the
     * no-more toast.
     */
    private int totalPages = 1;
    /**
     * Cleared while a request runs and restored in onFinish; gestures that arrive in between are
     * ignored.
     */
    private boolean canLoad = true;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private XListView listView;

    private final int noMoreMessageWhat = 11;
    /**
     * Messages are handled on the looper of the thread that built the fragment, after the posting
     * callback has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMessageWhat) {
                ToastCompat.makeToast(activity, R.string.no_more_visitrecord, Toast.LENGTH_SHORT).show();
                // No request follows, so the load-more indicator is stopped here rather than in
                // onFinish.
                resetListView();
            }
            super.handleMessage(msg);
        }
    };

    public CustomerLifeVisitRecordFragment() {
    }

    /**
     * visitScope and customerId are set here and kept in the arguments, which onCreateView reads back.
     */
    @SuppressLint("ValidFragment")
    public CustomerLifeVisitRecordFragment(int visitScope, String customerId) {
        this.visitScope = visitScope;
        this.customerId = customerId;
        Bundle args = new Bundle();
        args.putInt("visitScope", visitScope);
        args.putString("customerId", customerId);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A rebuilt view keeps the earlier records, which go into the new adapter without a new
        // request; only a null list starts the first load.
        if (records == null) {
            records = new ArrayList<>();
            emptyHints = new ArrayList<>();
            emptyHints.add(getString(R.string.no_data));
            loadRecords(currentPage, 0);
        } else {
            if (records.size() == 0) {
                adapter.setItems(emptyHints);
            } else {
                adapter.setItems(records);
            }
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is the context for everything created in onCreateView and for each request.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            // getInt gives 0 when the key is missing, which selects the user-filtered request.
            visitScope = getArguments().getInt("visitScope");
            customerId = getArguments().getString("customerId");
        }
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);

        View view = inflater.inflate(R.layout.activity_customer_life_visitrecord_list_fragment, container, false);
        listView = view.findViewById(R.id.customer_life_visitrecord_list_fragment_listview);

        // The adapter also gets visitScope; a new one is made with every view.
        adapter = new VisitRecordAdapter(activity, listView, visitScope);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);

        return view;
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with currentPage 1 and totalPages 4, page 2 is requested; once currentPage
            // reaches 4, the toast appears instead.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadRecords(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreMessageWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always restarts at page 1 and replaces the rows. The page number is reset
            // only once the refresh succeeds.
            loadRecords(1, 2);
        }
    }

    private void resetListView() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void onRequestFailed(int loadType) {
        if (loadType == 1) {
            // Rolls back the page counted in onLoadMore, so a failed page 2 leaves currentPage at
            // 1 and the next gesture retries page 2.
            currentPage = currentPage - 1;
        }

        showEmptyState();
    }

    // loadType: 0 first load, 1 load more, 2 refresh
    private void loadRecords(final int currentPage, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // canLoad is cleared only when a request is really sent; without a network it stays
            // true.
            canLoad = false;

            RequestParams params = new RequestParams();
            // With visitScope 0, the user_id from preferences goes out as visit_user_id; otherwise
            // the literal -1 is sent.
            if (visitScope == 0) {
                params.put("visit_user_id", prefs.getString("user_id"));
            } else {
                params.put("visit_user_id", "-1");
            }
            params.put("customer_id", customerId);
            params.put("currentPage", String.valueOf(currentPage));
            // Ten rows per page, fixed.
            params.put("pageSize", "10");
            params.put("visit_type", "-1");
            params.put("transfer_type", "4");
            params.put("extendInfostr", "3,4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The stored token is sent with the stored modelid appended to it.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // Stored cookies are turned into headers with the browser-compatible cookie spec and
            // passed to the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitFindDetailUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {

                    //开始访问服务器的时候调用
                    @Override
                    public void onStart() {
                        // The loading dialog appears only for the first load.
                        if (loadType == 0) {
                            AppUtils.showDialog(loadingDialog, activity);
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == HttpStatus.SC_OK) {
                            if (JsonDataParser.isSuccess(response)) {
                                List<VisitRecordInfoItemBean> visitData = JsonUtils.parsePaginationData(response, VisitRecordInfoItemBean.class);
                                // A successful refresh resets the page field before the row count
                                // is checked, so an empty refresh resets it too.
                                if (loadType == 2) {
                                    CustomerLifeVisitRecordFragment.this.currentPage = 1;
                                }

                                if (visitData.size() != 0) {
                                    // Example: a record with two entries in companyBigFiles gets
                                    // one new VisitRecordInfoExtraBean at the end of visitExList,
                                    // whose sysAttaches is that same list; records with no entries
                                    // are left unchanged.
                                    for (int i = 0; i < visitData.size(); i++) {
                                        if (visitData.get(i).companyBigFiles.size() > 0) {
                                            VisitRecordInfoExtraBean externInfoBean = new VisitRecordInfoExtraBean();
                                            externInfoBean.sysAttaches = visitData.get(i).companyBigFiles;
                                            visitData.get(i).visitExList.add(externInfoBean);
                                        }
                                    }

                                    // Only load-more appends; a first load or refresh replaces
                                    // records with the parsed list and takes a new totalPages.
                                    if (loadType == 1) {
                                        records.addAll(visitData);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        totalPages = JsonDataParser.getTotalPage(response);
                                        records.clear();
                                        records = visitData;
                                        adapter.setItems(records);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (loadType == 1) {
                                        // An empty load-more page cancels the page counted in
                                        // onLoadMore and leaves the shown rows as they are.
                                        CustomerLifeVisitRecordFragment.this.currentPage = CustomerLifeVisitRecordFragment.this.currentPage - 1;
                                    } else {
                                        // An empty first load or refresh clears the rows so that
                                        // the no-data hint is shown.
                                        records.clear();
                                        showEmptyState();
                                    }
                                }
                            } else {
                                // A body that fails the success check is handled the same way as a
                                // transport failure.
                                onRequestFailed(loadType);
                            }
                        } else {
                            onRequestFailed(loadType);
                        }

                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        onRequestFailed(loadType);
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        onRequestFailed(loadType);
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onFinish() {
                        // Called after both success and failure, so every sent request ends with
                        // the indicators stopped, canLoad restored and the dialog dismissed.
                        resetListView();
                        canLoad = true;
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(activity, true);
                        super.onFinish();
                    }
            });
        } else {
            // No response callbacks run on this path, so the rollback and the indicator reset are
            // done directly.
            onRequestFailed(loadType);
            resetListView();

            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showEmptyState() {
        // Rows already shown stay; the hint replaces them only when records is empty.
        if (records.size() == 0) {
            adapter.setItems(emptyHints);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
