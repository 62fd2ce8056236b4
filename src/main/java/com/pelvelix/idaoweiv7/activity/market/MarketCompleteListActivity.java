/*
 * Shows a paged list from the opponent list endpoint, ten rows per request, with a search box that
 * filters by title and a button that opens MarketCompleteAddActivity. Every load goes through
 * loadPage, and its loadType decides what the response does: types 0 (initial or reset) and 2
 * (pull refresh) replace the list, and type 1 (load more) appends to it. pageNo, totalPages,
 * totalCount and canLoad are shared between the XListView callbacks and the response handler.
 * Failures all lead to handleLoadFailure, which rolls back pageNo or shows the single-row no-data
 * placeholder.
 */
package com.pelvelix.idaoweiv7.activity.market;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * 竞争对手列表。
 */

public class MarketCompleteListActivity extends SwipeBackActivity implements View.OnClickListener,
        XListView.XListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private Context context;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs; // 本地偏好设置
    private List<MarketCompleteItemBean> items = new ArrayList<>(); // 存储列表数据
    private List<String> emptyList = new ArrayList<>(); // 列表无数据时显示NoData布局的数据源
    private int pageNo = 1; // 数据分页请求时的页码，默认为1
    private int totalPages = 1; // 列表中显示分页数据时的总页数，默认为1
    private int totalCount = 0; // 列表中显示分页数据时的总条数，默认为0
    /**
     * Gates only onRefresh and onLoadMore. loadPage sets it false when a request is sent and the
     * handler's onFinish sets it true again, so a pull gesture during a pending request does
     * nothing.
     */
    private boolean canLoad = true;

    private MarketCompleteAdapter adapter; // 列表适配器
    private TextView titleView; // 标题栏内容
    private TextView countView; // 记录查找数和总数量
    private ImageView addButton; // 标题栏添加按钮
    private MyEditText searchEdit; // 搜索框
    private XListView listView; // 列表

    private SearchTextWatcher searchWatcher; // 搜索框的文本监听器
    /**
     * 0 lists everything; 1 sends the trimmed search text as the title parameter. The IME search
     * action sets it to 1, and it returns to 0 when the box is emptied or after an add.
     */
    private int searchMode; // 搜索状态
    private final int MSG_NO_MORE = 11; // 没有新数据的消息
    private final int REQUEST_ADD = 12; // 添加竞品的请求码
    private RelativeLayout titleLayout;
    /**
     * prevClickTime and lastClickTime hold the two most recent title taps, which are compared to
     * detect a double tap.
     */
    private long prevClickTime;
    private long lastClickTime;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onLoadMore posts this when the last page is already shown; no request is sent, so
            // the loading state is stopped here to close the footer indicator.
            if (msg.what == MSG_NO_MORE) {
                ToastCompat.makeToast(context, R.string.no_more_marketcomplete, Toast.LENGTH_SHORT).show();
                stopListLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result from the add screen reloads page 1 with searchMode 0, so the title
        // filter is dropped even if the search box still holds text.
        if (requestCode == REQUEST_ADD && data != null) {
            searchMode = 0;
            pageNo = 1;
            loadPage(pageNo, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ((MarketActivity) this.getParent()).returnToMain();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_iv_plus:
                startActivityForResult(new Intent(context, MarketCompleteAddActivity.class), REQUEST_ADD);
                break;

            case R.id.marketcomplete_title:
                prevClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Two taps on the title within 300 ms jump the list to its first row; taps at 1000
                // ms and 1250 ms differ by 250, so setSelection(0) runs.
                if ((lastClickTime - prevClickTime) < 300) {
                    listView.setSelection(0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_complete);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        loadingDialog = LoadingDialog.createDialog(context);
        // Shared client; onPause and the handler's onFinish cancel the requests tied to this
        // context through it.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(context, "IDaoweiV7");
        // The placeholder list holds one string; showEmptyList hands it to the same adapter so the
        // list shows a no-data row instead of staying blank.
        emptyList.add(getString(R.string.no_data));
        searchWatcher = new SearchTextWatcher();

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        countView = (TextView) findViewById(R.id.marketcomplete_tv_count);
        addButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        searchEdit = (MyEditText) findViewById(R.id.marketcomplete_et_search);
        listView = (XListView) findViewById(R.id.marketcomplete_listview);
        titleLayout = (RelativeLayout) findViewById(R.id.marketcomplete_title);
        titleLayout.setOnClickListener(this);

        adapter = new MarketCompleteAdapter(context, listView);
        titleView.setText(R.string.market_compete);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new ActivityClickListener(this));

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        searchEdit.setOnEditorActionListener(this);
        // Starts as 0 found and is rewritten whenever a replacing load succeeds.
        countView.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
        loadPage(pageNo, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Blank input still consumes the search action by returning true, but it starts no
            // request and leaves the mode and list unchanged.
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                searchMode = 1;
                pageNo = 1;
                canLoad = true;
                loadPage(pageNo, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the XListView header, so row n maps to items[n-1]. The size check ignores
        // taps on the placeholder, which is shown only while items is empty.
        if (position > 0 && items.size() != 0) {
            Intent intent = new Intent(context, MarketCompleteInfoActivity.class);
            intent.putExtra("oid", items.get(position - 1).opponent_id);
            context.startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Advances only while another page exists: with totalPages 3 and pageNo 2 it requests
            // page 3, and at pageNo 3 it posts MSG_NO_MORE instead.
            if (pageNo + 1 <= totalPages) {
                pageNo += 1;
                loadPage(pageNo, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    protected void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        // Pending requests are cancelled here and the text watcher removed, and onResume adds the
        // watcher back, so it is attached only while the activity is in the foreground and never
        // twice.
        httpClient.cancelRequests(context, true);
        searchEdit.removeTextChangedListener(searchWatcher);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh asks for page 1 but leaves pageNo alone; a non-empty success resets pageNo
            // to 1, while a failed refresh keeps the current page and rows.
            loadPage(1, 2);
        }
    }

    @Override
    protected void onResume() {
        searchEdit.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyList() {
        // Swaps in the placeholder only when no real rows are loaded, so a failed load more or
        // refresh keeps the rows already shown.
        if (items.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取列表数据请求方法
     *
     * @param page     请求页码
     * @param loadType 加载类型。0：直接加载；1：加载更多；2：刷新
     */
    private void loadPage(final int page, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only the list gestures consult canLoad; loads started by search, the watcher or the
            // add result run even while a request is pending.
            canLoad = false;
            RequestParams params = new RequestParams();
            if (searchMode == 1 && !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                params.put("title", searchEdit.getText().toString().trim());
            }
            params.put("pageNo", String.valueOf(page)); // 页码
            params.put("pageSize", "10"); // 每页条数
            params.put("os", "1"); // 操作系统
            params.put("ver", "9.55"); // 版本号
            params.put("productid", prefs.getString("productid")); // 产品标识
            // The token parameter is the stored token and model id joined with no separator.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies kept in PersistentCookieStore are formatted with the browser-compatible
            // cookie spec and sent with the POST along with the form parameters.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.opponentListUrl, cookieSpecBase.formatCookies
                    (new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFailure(Throwable error, String content) {
                    handleLoadFailure(loadType);
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    // Clears the loading state once the request ends: stops the list indicators,
                    // reopens the gestures and closes the dialog that onStart may have shown.
                    stopListLoading();
                    canLoad = true;
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Only the initial or reset load (type 0) shows the blocking dialog; refresh
                    // and load more use the list's own indicators.
                    if (loadType == 0) {
                        AppUtils.showDialog(loadingDialog, MarketCompleteListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    List<MarketCompleteItemBean> newList; // 加载到的最新数据
                    if (statusCode == HttpStatus.SC_OK) {
                        if (JsonDataParser.isResultOk(response)) {
                            newList = JsonUtils.parsePaginationData(response,
                                    MarketCompleteItemBean.class);
                            if (newList.size() != 0) {
                                // An append keeps pageNo at the page just loaded and does not
                                // re-read the totals, so totalPages from the last replacing load
                                // still limits load more.
                                if (loadType == 1) { // 加载更多
                                    items.addAll(newList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A replacing load resets paging fully: it stores the
                                    // response's page and item totals, rewrites the count label
                                    // and gives the adapter the new list.
                                    pageNo = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    totalCount = JsonDataParser.getDataAmount(response);
                                    countView.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
                                    items.clear();
                                    // After this assignment items is the parsed list itself, the
                                    // object passed to adapter.setItems, and later load-more pages
                                    // are added to that same object.
                                    items = newList;
                                    adapter.setItems(items);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page during load more steps pageNo back, for example
                                // from 4 to 3, so the next scroll asks for page 4 again.
                                if (loadType == 1) { // 加载更多
                                    pageNo -= 1;
                                } else {
                                    // An empty replacing load means there are no matches: the
                                    // count shows 0 and the placeholder row appears.
                                    pageNo = 1;
                                    totalCount = 0;
                                    countView.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
                                    items.clear();
                                    showEmptyList();
                                }
                            }
                        } else {
                            // A result flag that is not OK is handled the same way as a transport
                            // failure, and so is a status other than 200.
                            handleLoadFailure(loadType);
                        }
                    } else {
                        handleLoadFailure(loadType);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    handleLoadFailure(loadType);
                    super.onFailure(arg0, arg1);
                }
            });
        } else {
            // Without a network the same rollback runs and the indicators are stopped here,
            // because no request will reach onFinish.
            handleLoadFailure(loadType);
            stopListLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 各种原因导致获取数据失败时的操作
    private void handleLoadFailure(int loadType) {
        // Load more advanced pageNo before requesting, so the failure undoes it: a failed request
        // for page 3 leaves pageNo at 2. An initial load drops existing rows; a refresh (type 2)
        // keeps them.
        if (loadType == 1) {
            pageNo -= 1;
        } else if (loadType == 0) {
            items.clear();
        }
        showEmptyList();
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box while searching returns to the unfiltered list by reloading page 1;
            // emptying it outside search mode does nothing.
            if (TextUtils.isEmpty(s.toString()) && searchMode == 1) {
                searchMode = 0;
                pageNo = 1;
                canLoad = true;
                loadPage(pageNo, 0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
