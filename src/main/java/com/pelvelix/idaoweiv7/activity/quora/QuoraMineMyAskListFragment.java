/*
 * Shows a paged list of the questions the signed-in user has asked, under a header that shows the
 * total asked count and a focus count. loadPage posts a page request to the question-list
 * endpoint. Its type argument picks the mode: 0 is an initial or automatic reload with a loading
 * dialog, 1 appends the next page, and 2 is a pull-to-refresh that replaces the list. The fields
 * page, pageCount and canLoad are shared by the list callbacks and the HTTP callbacks, and canLoad
 * keeps a second load from starting while one is in flight. A delete broadcast only sets
 * needRefresh, and the next onResume then reloads page 1 and fetches the focus count again.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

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
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * XListView calls onRefresh and onLoadMore on this fragment, and row clicks reach onItemClick
 * through the ItemClickListener wrapper.
 */
public class QuoraMineMyAskListFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private Activity activity;

    private TextView topTextView;
    private XListView listView;

    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    private LoadingDialog loadingDialog;
    private MyAskListAdapter adapter;
    /**
     * These are the rows the adapter shows. A full reload makes this field point at the freshly
     * parsed list, while load-more appends to it in place.
     */
    private List<QuoraItemBean> items;
    /**
     * This holds a single placeholder row, built once in onCreateView. showEmptyState swaps it in
     * whenever items is empty.
     */
    private List<String> noDataItems;
    private DeleteReceiver deleteReceiver;
    /**
     * Set only by a non-append reload, from the response's data amount. The empty-state header
     * shows a literal "0" but does not reset this field.
     */
    private int totalCount;//我问的
    /**
     * Filled by loadFocusCount from the second comma-separated field of the count response.
     */
    private int focusCount;
    private boolean needRefresh;//是否需要自动刷新

    /**
     * page is moved before a request and rolled back on failure. pageCount starts at 1, so a
     * load-more before any successful reload reports that there is no more data.
     */
    private int page = 1, pageCount = 1;
    /**
     * Cleared when a request is sent and restored in onFinish, so refresh and load-more gestures
     * are ignored until the current request ends. The offline branch never clears it.
     */
    private boolean canLoad = true;
    /**
     * Message code that the handler below reacts to. It is a final constant so it can be used as a
     * switch case label.
     */
    private final int noMoreWhat = 11;//通知没有更多

    public QuoraMineMyAskListFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so listView, prefs and the adapter already exist. Type 0
        // shows the loading dialog.
        loadPage(page, 0);
        registerDeleteReceiver();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The host context must be an Activity. It is kept for strings, dialogs and receiver
        // registration, and as the tag for request cancellation.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_quora_mine_myask_list_fragment, container, false);

        topTextView = (TextView) view.findViewById(R.id.quora_mine_myask_list_fragment_tv_top);
        listView = (XListView) view.findViewById(R.id.quora_mine_myask_list_fragment_listview);
        // This is the shared client. Each onFinish below asks it to cancel requests for this
        // activity.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        adapter = new MyAskListAdapter(activity, listView);
        items = new ArrayList<>();
        noDataItems = new ArrayList<>();
        noDataItems.add(activity.getString(R.string.no_data));

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(QuoraMineMyAskListFragment.this));

        // The header is built before any data arrives, so it shows 0 on first creation. It keeps
        // the last counts if the view is recreated while the fragment instance lives.
        topTextView.setText(activity.getString(R.string.totle) + totalCount + activity.getString(R.string.quora_mine_my_ask_title1) + focusCount + activity.getString(R.string.quora_mine_my_ask_title2));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerDeleteReceiver in onActivityCreated. The null checks in both helpers
        // keep each registration matched by exactly one unregister.
        unregisterDeleteReceiver();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from items, so position 0 is ignored and the row at
        // position n maps to items[n-1]. The size check blocks clicks on the placeholder row when
        // the list is empty.
        if (position > 0 && items.size() != 0) {
            Intent intent = new Intent(activity, QuoraInfoActivity.class);
            intent.putExtra("id", items.get(position - 1).quora_id);
            activity.startActivity(intent);
            // The row is marked read locally so it redraws as read at once, without a reload.
            items.get(position - 1).isread = 1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with page 2 and pageCount 2, 3 > 2, so the no-more message is sent instead
            // of a request.
            if (page + 1 <= pageCount) {
                page++;
                loadPage(page, 1);
            } else {
                // Going through the handler runs the toast and stopLoadMore as a posted message
                // rather than inside the gesture callback.
                handler.sendEmptyMessage(noMoreWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Requests page 1 with type 2, which means no dialog and the list is replaced. The
            // page field is reset to 1 only when that request succeeds with data or returns empty.
            loadPage(1, 2);
        }
    }

    @Override
    public void onResume() {
        // The focus count is fetched on every resume, whether or not canLoad allows a list load.
        loadFocusCount();
        // Set by DeleteReceiver and cleared in the list request's onFinish, so one broadcast
        // triggers at most one automatic reload.
        if (needRefresh) {
            page = 1;
            loadPage(page, 0);
        }
        super.onResume();
    }

    /**
     * 接受删除广播
     */
    private class DeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the delete action flips the flag. The reload itself waits until the fragment
            // resumes.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.quora.delete")) {
                needRefresh = true;
            }
        }
    }

    /**
     * 注册删除广播
     */
    private void registerDeleteReceiver() {
        // The guard prevents registering a second receiver if this is called again before
        // unregistering.
        if (deleteReceiver == null) {
            deleteReceiver = new DeleteReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.activity.quora.delete");
            activity.registerReceiver(deleteReceiver, filter);
        }
    }

    /**
     * 反注册删除广播
     */
    private void unregisterDeleteReceiver() {
        if (deleteReceiver != null) {
            activity.unregisterReceiver(deleteReceiver);
            deleteReceiver = null;
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. Only noMoreWhat is handled, and other codes pass straight to the
     * superclass.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreWhat:
                    ToastCompat.makeToast(activity, R.string.no_more_quora, Toast.LENGTH_SHORT).show();
                    finishRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loads one page. The type argument is 0 for a dialog-backed reload, 1 for an append and 2 for
     * a pull refresh. The parameter page shadows the field, so the callbacks write the field
     * through the outer-instance qualifier.
     */
    private void loadPage(final int page, final int type) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(page));
            params.put("pageSize", String.valueOf(10));
            params.put("q_uid", prefs.getString("user_id"));
            params.put("u_type", "1");//1：我提的问题；3：我关注的
            params.put("a_type", "-1");
            params.put("os", "1");
            params.put("ver", "9.55");//版本号
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token with the stored model id appended, so "abc" and
            // "7" give "abc7".
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into request headers with the
            // browser-compatible spec before posting.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            // Both failure overloads roll back an append's page and show the
                            // placeholder if nothing is loaded yet. onFinish then does the common
                            // cleanup.
                            onLoadFailed(type);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            onLoadFailed(type);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure. It stops both list indicators,
                            // reopens loading and clears needRefresh, so a failed automatic reload
                            // is not retried on the next resume.
                            finishRefresh();
                            canLoad = true;
                            needRefresh = false;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only type 0 shows the dialog, because refresh and load-more already
                            // show the list's own indicators.
                            if (type == 0) {
                                AppUtils.showDialog(loadingDialog, activity);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<QuoraItemBean> list = JsonUtils.parsePaginationData(response, QuoraItemBean.class);
                                    if (list.size() != 0) {
                                        // An append adds rows to the current list and leaves
                                        // pageCount and totalCount as the first page set them.
                                        if (type == 1) {
                                            items.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A full reload re-reads the page and row totals from
                                            // this response, resets page to 1 and re-binds the
                                            // adapter to the new list object.
                                            pageCount = JsonDataParser.getPageAmount(response);
                                            totalCount = JsonDataParser.getDataAmount(response);
                                            QuoraMineMyAskListFragment.this.page = 1;
                                            items.clear();
                                            items = list;
                                            adapter.setData(items);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();

                                            // The response can arrive after the fragment is
                                            // detached, and activity strings are only read while
                                            // it is still added.
                                            if (isAdded()) {
                                                topTextView.setText(activity.getString(R.string.totle)
                                                        + totalCount + activity.getString(R.string.quora_mine_my_ask_title1) + focusCount + activity.getString(R.string.quora_mine_my_ask_title2));
                                            }
                                        }
                                    } else {
                                        // An empty appended page steps page back. Example: page 3
                                        // comes back empty, page returns to 2, and the next
                                        // load-more asks for 3 again.
                                        if (type == 1) {
                                            QuoraMineMyAskListFragment.this.page--;
                                        } else {
                                            // An empty full reload drops the old rows and shows
                                            // the placeholder with a zero header.
                                            QuoraMineMyAskListFragment.this.page = 1;
                                            items.clear();
                                            showEmptyState();
                                        }
                                    }
                                } else {
                                    // An HTTP 200 whose result flag is not OK is treated like a
                                    // network failure.
                                    onLoadFailed(type);
                                }
                            } else {
                                onLoadFailed(type);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Offline, no request is sent, so the page rollback, indicator stop and toast happen
            // at once and canLoad stays true.
            onLoadFailed(type);
            finishRefresh();
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops both pull indicators and stamps the current time as the last refresh time.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Undoes the page increment that onLoadMore made for type 1 only. Reloads never changed page
     * before the request.
     */
    private void onLoadFailed(int type) {
        if (type == 1) {
            page--;
        }
        showEmptyState();
    }

    /**
     * This does nothing when rows are already shown, so a failed refresh keeps the stale list
     * visible. Only an empty list gets the placeholder and a zero header.
     */
    private void showEmptyState() {
        if (items.size() == 0) {
            adapter.setData(noDataItems);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (isAdded()) {
                topTextView.setText(activity.getString(R.string.totle)
                        + "0" + activity.getString(R.string.quora_mine_my_ask_title1) + "0" + activity.getString(R.string.quora_mine_my_ask_title2));
            }
        }
    }

    /**
     * Fetches counters for model id 50 and updates only focusCount and the header. It does not
     * check the network first and sets no loading flag.
     */
    public void loadFocusCount() {
        RequestParams paramsNumber = new RequestParams();
        paramsNumber.put("model_ids", String.valueOf(50));
        paramsNumber.put("os", "1");
        paramsNumber.put("ver", "9.55");
        paramsNumber.put("productid", prefs.getString("productid"));
        paramsNumber.put("token", prefs.getString("token") + prefs.getString("modelid"));
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.homePageCountUrl,
                cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), paramsNumber, null, new JsonHttpResponseHandler(activity) {
                    @Override
                    public void onFinish() {
                        httpClient.cancelRequests(activity, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(final int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                List<String> ids = new ArrayList<>();
                                ids.add(String.valueOf(50));
                                Map<String, String> maps = JsonDataParser.parseUnreadCounts(response, ids);
                                if (maps.containsKey(String.valueOf(50))) {
                                    // The value is comma separated and its second field is used.
                                    // For example, "3,8" gives a focusCount of 8.
                                    String[] unreadCounts = maps.get(String.valueOf(50)).split(",");
                                    focusCount = Integer.parseInt(unreadCounts[1]);
                                    if (isAdded()) {
                                        topTextView.setText(activity.getString(R.string.totle)
                                                + totalCount + activity.getString(R.string.quora_mine_my_ask_title1) + focusCount + activity.getString(R.string.quora_mine_my_ask_title2));
                                    }
                                }
                            }
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }


}
