/*
 * Lists the user's connections page by page from the server, with keyword search, pull-to-refresh
 * and load-more. Tapping a row sends the chosen connection back to the chat screen as a delimited
 * share string with result code 11. onAttach stores the activity, onCreateView builds the views
 * and the adapter, and onActivityCreated starts the first load. page, totalPages, totalCount,
 * searchMode and canLoad are shared between the list callbacks and the HTTP handler. loadPage's
 * loadMode selects the behavior: 0 is the first load or a search and shows the dialog, 1 appends
 * the next page, and 2 refreshes without the dialog.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListAdapter;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SelectConnectionConnectionFragment extends Fragment implements XListView.XListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private Activity            activity;
    private XListView           listView;
    private TextView            countText;                                      // 人脉搜索结果数量
    private MyEditText          searchEdit;                                     // 人脉搜索输入框
    private SearchTextWatcher   textWatcher;                                    // 人脉搜索输入框文字监听
    /**
     * A one-entry list holding the "no data" text, swapped into the adapter whenever the
     * connection list is empty.
     */
    private List<String>        emptyHint = null;                               // 列表空数据提示List
    private List<ConnectionListItemBean> connections;                               // 人脉列表List
    private ConnectionListAdapter adapter;                                          // 人脉列表adapter
    /**
     * One-based page index; load-more raises it before the request and lowers it again when that
     * page fails or comes back empty.
     */
    private int                 page = 1;                                       // 当前页码
    private int                 totalPages = 1;                                 // 总页数
    private int                 totalCount = 0 ;                                // 总条数
    /**
     * 1 while a keyword search is active, which makes loadPage send the "cond" parameter; 0 lists
     * everything.
     */
    private int                 searchMode;                                     // 不搜索/搜索模式
    private AsyncHttpClient     httpClient;                                     // 联网Client
    private final int           noMoreWhat = 11;                                // 没有更多数据
    private PrefsStore          prefs;                                          // xml工具
    private LoadingDialog       progressDialog;                                 // 等待对话框
    private ImageLoader         imageLoader;                                    // loader类
    /**
     * Cleared when a request starts and set again in onFinish, so refresh and load-more are
     * ignored while a request is running.
     */
    private boolean             canLoad = true;                                 // 请求数据标记

    public SelectConnectionConnectionFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has built the views and adapter that loadPage and its callbacks
        // use.
        loadPage(page,0);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        this.activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_wechat_select_connection_connection_fragment, container, false);
        countText = (TextView) rootView.findViewById(R.id.select_connection_connection_tv_count);
        searchEdit = (MyEditText) rootView.findViewById(R.id.select_connection_connection_et_search);
        listView = (XListView) rootView.findViewById(R.id.select_connection_connection_listview);
        countText = (TextView) rootView.findViewById(R.id.select_connection_connection_tv_count);
        // 联网Client
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity , "IDaoweiV7");
        progressDialog = LoadingDialog.createDialog(activity);

        imageLoader = ImageLoader.getInstance();
        listView.setPullLoadEnable(true,true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        searchEdit.setOnEditorActionListener(this);
        // Shows the found-count label, starting from 0 until the first page reports its total.
        countText.setText(activity.getString(R.string.find) + totalCount + activity.getString(R.string.a));

        connections = new ArrayList<>();
        emptyHint = new ArrayList<>();
        emptyHint.add(activity.getString(R.string.no_data));
        textWatcher = new SearchTextWatcher();
        adapter = new ConnectionListAdapter(activity, listView, prefs, imageLoader,4);
        return rootView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String msg = searchEdit.getText().toString().trim();
            // An empty search box does nothing on the search key; clearing the box is handled by
            // SearchTextWatcher instead.
            if (!TextUtils.isEmpty(msg)) {
                searchMode = 1;
                page = 1;
                canLoad = true;
                // 监视实现搜索
                loadPage(page,0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the rest is shifted by one, so list position n maps to
        // connections[n-1].
        if (position > 0 && connections.size() != 0) {
            ConnectionListItemBean connection =  connections.get(position - 1);
            // 将选中的人脉拼成分享内容返回聊天页面
            Intent intent = new Intent(activity, ChatActivity.class);
            // The connection's id, name, title, company name and photo are each preceded by the
            // same "pelvelix_connection_share;" marker, so the receiver can split on it.
            intent.putExtra("content",
                    "pelvelix_connection_share;" + connection.connect_id + "pelvelix_connection_share;" + connection.name
                    + "pelvelix_connection_share;" + connection.title + "pelvelix_connection_share;" + connection.company_name
                    + "pelvelix_connection_share;" + connection.photo);
            // Result code 11 is the same code UpdateGroupNameActivity uses to return data.
            activity.setResult(11, intent);
            activity.finish();
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with page 3 and totalPages 3, no request is made and the "no more data" message
        // is posted instead.
        if (canLoad) {
            if (page + 1 <= totalPages) {
                page ++;
                loadPage(page,1);
            }
            else {
                // Goes through the handler so the toast and the spinner stop run on the handler's
                // thread.
                handler.sendEmptyMessage(noMoreWhat);
            }
        }
    }

    @Override
    public void onPause() {
        AppUtils.dismissDialog(progressDialog);
        // Removed here and added again in onResume, so the watcher only reacts while the fragment
        // is resumed.
        searchEdit.removeTextChangedListener(textWatcher);
        imageLoader.clearMemoryCache();
        httpClient.cancelRequests(activity, true);
        AppUtils.hideKeyboard(activity);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1; on success the response handler resets page to 1 and replaces
        // the list.
        if (canLoad) {
            loadPage(1,2);
        }
    }

    @Override
    public void onResume() {
        // Registered after onCreateView has created both the edit box and the watcher.
        searchEdit.addTextChangedListener(textWatcher); // 注册监听器
        super.onResume();
    }

    /**
     * pageIndex is the page to request; loadMode is captured by the callbacks to decide between
     * append, replace and the dialog. Without a network, the request is skipped and the failure
     * path runs at once.
     */
    private void loadPage(int pageIndex, final int loadMode) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Set before the request is posted, so a pull during the request is dropped until
            // onFinish.
            canLoad = false;

            RequestParams p = new RequestParams();
            // The keyword is sent only when search mode is on and the box is still non-empty, so a
            // stale mode with an empty box lists everything.
            if (searchMode == 1 && !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                p.put("cond",  searchEdit.getText().toString().trim());
            }
            p.put("type", "2,3");
            p.put("connection_ex_info", "1,2,3,4");
            p.put("orderBy_type", "1");
            p.put("isPutCustomer", "1");
            p.put("transfer_type", "1");
            p.put("currentPage", String.valueOf(pageIndex));
            p.put("pageSize", "10");
            p.put("os", "1");
            p.put("ver", "9.55");
            p.put("productid", prefs.getString("productid"));
            // The token parameter is the stored "token" value with the stored "modelid" value
            // appended.
            p.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies for the activity are formatted with the browser-compatible spec and
            // passed with the POST.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), p, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    handleLoadFailure(loadMode);
                    super.onFailure(arg0, arg1);
                }

                @Override
                public void onFinish() {
                    finishLoading();
                    // Runs after both success and failure, so a failed request does not block
                    // later loads.
                    canLoad = true;
                    AppUtils.dismissDialog(progressDialog);
                    // Cancels any other requests the client still has for this activity once this
                    // one ends.
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Only mode 0 shows the blocking dialog; refresh and load-more rely on the
                    // list's own indicators.
                    if (loadMode == 0) {
                        AppUtils.showDialog(progressDialog,activity);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int status, JSONObject d) {
                    if (status == 200) {
                        if (JsonDataParser.isResultOk(d)) {
                            List<ConnectionListItemBean> temp = JsonUtils.parsePaginationData(d, ConnectionListItemBean.class);
                            // An ok response with no rows counts as the end of data rather than a
                            // failure.
                            if (temp.size() != 0) {
                                // Load-more appends to the current list, keeping the page count
                                // and total from the first page.
                                if (loadMode == 1) {
                                    connections.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                }
                                else {
                                    // A first load, search or refresh replaces the list and takes
                                    // the page total and item count from the response.
                                    page = 1;
                                    totalPages = JsonDataParser.getPageAmount(d);
                                    totalCount = JsonDataParser.getDataAmount(d);
                                    // The label is set only while the fragment is still attached
                                    // to its activity.
                                    if(isAdded())
                                        countText.setText(activity.getString(R.string.find) + totalCount + activity.getString(R.string.a));

                                    connections.clear();
                                    // The list field now points at the parsed list, and that list
                                    // is handed to the adapter, so later appends reach the
                                    // adapter.
                                    connections = temp;
                                    adapter.setItems(connections);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                // Undoes the increment from onLoadMore, so the next load-more asks
                                // for the same page again.
                                if (loadMode == 1) {
                                    page--;
                                }
                                else {
                                    // For modes 0 and 2, an empty result means zero matches: the
                                    // count drops to 0 and the hint replaces the list.
                                    page = 1;
                                    totalCount = 0;
                                    if(isAdded())
                                        countText.setText(activity.getString(R.string.find) + totalCount + activity.getString(R.string.a));

                                    connections.clear();
                                    showEmptyHint();
                                }
                            }
                        }
                        else {
                            // A 200 response whose result is not ok goes down the same path as a
                            // network failure.
                            handleLoadFailure(loadMode);
                        }
                    }
                    else {
                        handleLoadFailure(loadMode);
                    }
                    super.onSuccess(status, d);
                }
                @Override
                public void onFailure(Throwable arg0, JSONObject d) {
                    handleLoadFailure(loadMode);
                    super.onFailure(arg0, d);
                }
            });
        }
        else {
            // 无网时操作
            handleLoadFailure(loadMode);
            // Stops any refresh or load-more spinner, since no request and no onFinish will
            // follow.
            finishLoading();
            if(isAdded())
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the "no more data" message from onLoadMore, shows the toast and stops the load-more
     * indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreWhat) {
                ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Only a fully cleared box counts; editing the text while in search mode leaves the
            // current results until the search key is pressed.
            if (TextUtils.isEmpty(s.toString())) {
                // Leaving search mode reloads page 1 without the keyword, with the dialog shown as
                // in mode 0.
                if (searchMode == 1) {
                    searchMode = 0;
                    page = 1;
                    canLoad = true;
                    loadPage(page,0);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

    // 刷新xlistview
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    // 加载失败处理
    private void handleLoadFailure(int loadMode) {
        // Undoes the page increment from onLoadMore so a failed page can be requested again.
        // Example: page 2 goes to 3, the request fails, and page returns to 2.
        if (loadMode == 1) {
            page--;
        }
        showEmptyHint();
    }

    private void showEmptyHint() {
        // The hint is shown only when no rows were loaded before; a failed load-more keeps the
        // existing rows on screen.
        if (connections.size() == 0) {
            adapter.setItems(emptyHint);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
