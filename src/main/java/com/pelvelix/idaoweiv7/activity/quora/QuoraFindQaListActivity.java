/*
 * Shows a paged list of questions fetched from the server, plus a search mode that swaps in a
 * second list, a horizontal row of matching tags and its own page counters. searchMode decides
 * which list, adapter, page counter and empty message every request callback, rollback and refresh
 * stop acts on, so it must be set before requestList is called. requestList posts form parameters
 * with the stored cookies. loadMode 0 shows a progress dialog and replaces the list, 1 appends the
 * next page, and 2 (pull to refresh) replaces it without a dialog. A delete broadcast only sets a
 * flag, and the next onResume reloads the full list from page 1.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 问答列表
 */
public class QuoraFindQaListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    // UI组件
    private RelativeLayout titleLayout;
    private TextView titleView;
    private ImageView addButton;
    private MyEditText searchEditText;
    /**
     * Full list, shown while searchMode is 0.
     */
    private XListView listView;

    // 微搜索
    private LinearLayout searchLayout, searchTagsLayout;
    /**
     * Divider images shown only while the tag row has results.
     */
    private ImageView searchLine1, searchLine2;
    /**
     * Tags from requestTags; a click indexes tagList directly by position.
     */
    private HorizontalListView searchTagsListView;
    /**
     * Search result list, shown inside searchLayout while searchMode is 1.
     */
    private XListView searchListView;

    /**
     * Added in onResume and removed in onPause, so text changes only switch modes while the
     * activity is in the foreground.
     */
    private TextWatcher textWatcher;
    /**
     * Both adapters also display the one-line messages list when showEmptyState runs, and are
     * given back the real item list when data returns.
     */
    private QuoraFindQaAdapter itemAdapter, searchItemAdapter;

    /**
     * On a fresh first page these references are replaced with the parsed list, so the adapter
     * must be handed the new list again through setItems.
     */
    private List<QuoraItemBean> itemList, searchItemList;
    /**
     * Replaced on each tag response; item clicks read it by position.
     */
    private List<QuoraTagBean> tagList;

    // 接收删除广播
    private DeleteReceiver deleteReceiver;

    // 列表类型(0-全部列表,1-搜索结果列表)
    private int searchMode;

    /**
     * Message code handled by handler when onLoadMore finds no further page.
     */
    private static final int noMoreMessage = 12; // 没有更多数据了

    /**
     * totalPages comes from each replacing response of the full list; pageNo is advanced before a
     * load-more request and stepped back if that page fails or is empty.
     */
    private int pageNo = 1, totalPages = 1;
    /**
     * Same counters for the search list, reset to 1 when a new search starts.
     */
    private int searchPageNo = 1, searchTotalPages = 1;

    /**
     * Cleared when a list request starts and set again in onFinish, so refresh and load more are
     * ignored while a request is in flight.
     */
    private boolean canLoadMore = true;
    /**
     * Set by DeleteReceiver and cleared in onFinish of any list request; onResume reloads when it
     * is set.
     */
    private boolean needRefresh;
    /**
     * Single-entry message list shared by both empty states; it is cleared before each use.
     */
    private List<String> messages;

    /**
     * Times of the last two title-bar clicks, used to detect a double tap.
     */
    private long prevClickTime, lastClickTime;

    /**
     * Handles noMoreMessage by showing the toast and stopping the refresh and load-more indicators
     * of whichever list searchMode selects.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreMessage:
                    ToastCompat.makeToast(context, R.string.no_more_quora, Toast.LENGTH_SHORT).show();
                    stopRefreshing();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quora_findqa_list;
    }

    @Override
    protected void initView() {
        // 顶端导航栏
        titleLayout = (RelativeLayout) findViewById(R.id.quora_findqa_list_title);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        addButton = (ImageView) findView(R.id.include_topbar_iv_plus);

        // 搜索框与列表
        searchEditText = (MyEditText) findView(R.id.quora_findqa_list_et_search);
        listView = (XListView) findView(R.id.quora_findqa_list_listview);

        // 微搜索
        searchLayout = (LinearLayout) findView(R.id.quora_findqa_list_ll_search);
        searchTagsLayout = (LinearLayout) findView(R.id.quora_findqa_list_ll_search_tags);
        searchLine1 = (ImageView) findView(R.id.quora_findqa_list_iv_search_line1);
        searchLine2 = (ImageView) findView(R.id.quora_findqa_list_iv_search_line2);
        searchTagsListView = (HorizontalListView) findView(R.id.quora_findqa_list_search_hlistview);
        searchListView = (XListView) findView(R.id.quora_findqa_list_search_listview);
    }

    /**
     * Both XListViews share this activity as their listener, so onRefresh and onLoadMore pick the
     * target list from searchMode, and onItemClick tells the lists apart by view id.
     */
    @Override
    protected void initData() {
        titleView.setText(R.string.quora_findqa_list_title);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        searchListView.setPullLoadEnable(true, true);
        searchListView.setXListViewListener(this);
        searchListView.setOnItemClickListener(new ItemClickListener(this));

        searchTagsListView.setOnItemClickListener(new ItemClickListener(this));
        searchEditText.setOnEditorActionListener(this);

        itemList = new ArrayList<>();
        searchItemList = new ArrayList<>();
        tagList = new ArrayList<>();
        messages = new ArrayList<>();

        textWatcher = new SearchTextWatcher();
        itemAdapter = new QuoraFindQaAdapter(context, listView, 0);
        searchItemAdapter = new QuoraFindQaAdapter(context, searchListView, 0);

        // searchMode starts at 0, so the first request loads page 1 of the full list with the
        // progress dialog.
        requestList(pageNo, 0);

        // Registered once here and unregistered in onDestroy.
        registerDeleteReceiver();
    }

    /**
     * 请求数据
     */
    private void requestList(int pageNo, final int loadMode) {
        // Without a network, the page counter is rolled back, the indicators are stopped and a
        // toast is shown; no request is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Blocks further refresh and load-more calls until onFinish runs.
            canLoadMore = false;
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", String.valueOf(10));
            params.put("u_type", "1");
            // The search text is read from the field on every call, but it is only sent in search
            // mode.
            String search = searchEditText.getText().toString().trim();
            if (searchMode == 0) {
                params.put("a_type", "1"); // 目前固定“1”
            } else {
                params.put("str", search);
                // Search mode sends the search string and an a_type of -1 in place of the fixed 1.
                params.put("a_type", "-1");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase browserCompatSpec = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into a request header and sent with
            // each list request.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraListUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // Only loadMode 0 shows the progress dialog; load more and pull to
                            // refresh rely on the list indicators.
                            if (loadMode == 0)
                                AppUtils.showDialog(mProgressDialog, QuoraFindQaListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Resets the in-flight state on every outcome: indicators stopped,
                            // loading allowed again, the delete flag cleared and the dialog
                            // dismissed.
                            stopRefreshing();
                            canLoadMore = true;
                            needRefresh = false;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<QuoraItemBean> tmpList = JsonUtils.parsePaginationData(response, QuoraItemBean.class);
                                    if (tmpList.size() != 0) {
                                        // Load more appends the new page to whichever list is
                                        // active.
                                        if (loadMode == 1) {
                                            if (searchMode == 0) {
                                                itemList.addAll(tmpList);
                                                itemAdapter.notifyDataSetChanged();
                                            } else {
                                                searchItemList.addAll(tmpList);
                                                searchItemAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // loadMode 0 and 2 both land here and replace the list
                                            // with page 1.
                                            if (searchMode == 0) {
                                                totalPages = JsonDataParser.getPageAmount(response);
                                                // The field is qualified because the pageNo
                                                // parameter of requestList shadows it; an
                                                // unqualified assignment would only change the
                                                // parameter.
                                                QuoraFindQaListActivity.this.pageNo = 1;
                                                itemList.clear();
                                                // The list reference is swapped rather than filled,
                                                // so setItems and setAdapter rebind the adapter to
                                                // the new list.
                                                itemList = tmpList;
                                                itemAdapter.setItems(itemList);
                                                listView.setAdapter(itemAdapter);
                                                itemAdapter.notifyDataSetChanged();
                                            } else {
                                                searchTotalPages = JsonDataParser.getPageAmount(response);
                                                searchPageNo = 1;
                                                searchItemList.clear();
                                                searchItemList = tmpList;
                                                searchItemAdapter.setItems(searchItemList);
                                                searchListView.setAdapter(searchItemAdapter);
                                                searchItemAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        // An empty page on load more undoes the increment made in
                                        // onLoadMore; for example pageNo 3 becomes 4, the page
                                        // comes back empty, and pageNo returns to 3.
                                        if (loadMode == 1) {
                                            if (searchMode == 0) {
                                                QuoraFindQaListActivity.this.pageNo--;
                                            } else {
                                                searchPageNo--;
                                            }
                                        } else {
                                            // An empty first page clears the list so
                                            // showEmptyState finds it empty and shows the no-data
                                            // message.
                                            if (searchMode == 0) {
                                                QuoraFindQaListActivity.this.pageNo = 1;
                                                itemList.clear();
                                            } else {
                                                searchPageNo = 1;
                                                searchItemList.clear();
                                            }
                                            showEmptyState();
                                        }
                                    }
                                } else {
                                    // A response whose result is not OK is treated like a failure:
                                    // the page is rolled back and the empty state checked.
                                    rollbackPage(loadMode);
                                }
                            } else {
                                rollbackPage(loadMode);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String s) {
                            // Network and parse failures take the same rollback path as a bad
                            // result.
                            rollbackPage(loadMode);
                            super.onFailure(e, s);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            rollbackPage(loadMode);
                            super.onFailure(e, errorResponse);
                        }


                    });
        } else {
            rollbackPage(loadMode);
            stopRefreshing();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches tags whose names match the search text and fills the horizontal tag row; an empty
     * result, an error or no network hides the row. It does not touch canLoadMore or the progress
     * dialog.
     */
    private void requestTags(String search) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("tag_name", search);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase browserCompatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.tagGetUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // tagList is replaced by each response, and item clicks on the
                                    // tag row read from it.
                                    tagList = JsonUtils.parseDataArray(response, QuoraTagBean.class);
                                    if (tagList.size() == 0) {
                                        hideSearchViews();
                                    } else {
                                        searchLine1.setVisibility(View.VISIBLE);
                                        searchLine2.setVisibility(View.VISIBLE);
                                        searchTagsLayout.setVisibility(View.VISIBLE);

                                        // A new adapter is created for each response, not reused.
                                        QuoraTagAdapter tagAdapter = new QuoraTagAdapter(context);
                                        tagAdapter.setTags(tagList);
                                        searchTagsListView.setAdapter(tagAdapter);
                                        tagAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    hideSearchViews();
                                }
                            } else {
                                hideSearchViews();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            hideSearchViews();
        }
    }

    /**
     * Back is delegated to the parent QuoraActivity, so this activity must be hosted inside one.
     * super is not called, so back never finishes this activity directly.
     */
    @Override
    public void onBackPressed() {
        ((QuoraActivity) getParent()).goHome();
    }

    @Override
    protected void onResume() {
        // 注册搜索文本改变监听器
        searchEditText.addTextChangedListener(textWatcher);

        // After a delete broadcast the screen returns to the full list and reloads it from page 1
        // with the dialog.
        if (needRefresh) {
            pageNo = 1;
            searchMode = 0;

            // 隐藏微搜索
            searchLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            requestList(pageNo, 0);
        }
        super.onResume();
    }

    /**
     * Dismisses the dialog and cancels pending requests so that no callback runs while the
     * activity is paused; it also drops the image memory cache.
     */
    @Override
    protected void onPause() {
        AppUtils.dismissDialog(mProgressDialog);
        // 移除搜索文本改变监听器
        searchEditText.removeTextChangedListener(textWatcher);
        mAsyncHttpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        ImageLoader.getInstance().clearMemoryCache();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterDeleteReceiver();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_iv_plus:
                Intent addIntent = new Intent(context, QuoraAddActivity.class);
                context.startActivity(addIntent);
                break;
            // Two title clicks within 300 ms scroll the full list to the top; for example clicks
            // at 1000 and 1250 ms differ by 250 and trigger it. The search list is not scrolled.
            case R.id.quora_findqa_list_title:
                prevClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - prevClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
        }
    }

    /**
     * A search action with non-blank text enters search mode, shows the search layout, and
     * requests both the tags and the first page of results. The search action is consumed even
     * when the text is blank; other actions are passed on by returning false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String search = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(search)) {
                searchMode = 1;
                searchPageNo = 1;
                // Forced true so the new search is not blocked by the flag left by an earlier
                // request.
                canLoadMore = true;

                // 显示微搜索
                searchLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                AppUtils.hideKeyboard(this);
                requestTags(search);
                requestList(searchPageNo, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Pull to refresh reloads page 1 of the active list without the dialog; the replace branch
     * resets that list's page counter.
     */
    @Override
    public void onRefresh() {
        if (canLoadMore) {
            requestList(1, 2);
        }
    }

    /**
     * The page counter is advanced before the request and rolled back if it fails. For example,
     * with totalPages 3 and pageNo 3, 4 > 3 shows the "no more" toast and sends no request.
     */
    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            if (searchMode == 0) {
                if (pageNo + 1 <= totalPages) {
                    pageNo++;
                    requestList(pageNo, 1);
                } else {
                    handler.sendEmptyMessage(noMoreMessage);
                }
            } else {
                if (searchPageNo + 1 <= searchTotalPages) {
                    searchPageNo++;
                    requestList(searchPageNo, 1);
                } else {
                    handler.sendEmptyMessage(noMoreMessage);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.quora_findqa_list_listview:
                // Position 0 is skipped and position - 1 indexes the list, so list positions are
                // offset by one. The size check ignores clicks on the empty-state message.
                if (position > 0 && itemList.size() != 0) {
                    QuoraItemBean item = itemList.get(position - 1);
                    Intent infoIntent = new Intent(context, QuoraInfoActivity.class);
                    infoIntent.putExtra("id", item.quora_id);
                    context.startActivity(infoIntent);
                }
                break;
            case R.id.quora_findqa_list_search_listview:
                if (position > 0 && searchItemList.size() != 0) {
                    QuoraItemBean item = searchItemList.get(position - 1);
                    Intent infoIntent = new Intent(context, QuoraInfoActivity.class);
                    infoIntent.putExtra("id", item.quora_id);
                    context.startActivity(infoIntent);
                }
                break;
            // Tag clicks have no offset: position indexes tagList directly, and the tag bean is
            // passed to the by-tag list.
            case R.id.quora_findqa_list_search_hlistview:
                Intent qaByTagListIntent = new Intent(context, QuoraFindQaByTagListActivity.class);
                QuoraTagBean bean = tagList.get(position);
                qaByTagListIntent.putExtra("bean", bean);
                context.startActivity(qaByTagListIntent);
                break;
        }
    }

    /**
     * The null check keeps the receiver from being registered twice.
     */
    private void registerDeleteReceiver() {
        if (deleteReceiver == null) {
            deleteReceiver = new DeleteReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.activity.quora.delete");
            context.registerReceiver(deleteReceiver, filter);
        }
    }

    /**
     * 显示空状态
     */
    private void showEmptyState() {
        // Acts only when the active list is empty, so a failed load more keeps the rows that are
        // already shown. Otherwise it replaces the adapter contents with a single message row.
        if (searchMode == 0) {
            if (itemList.size() == 0) {
                messages.clear();
                messages.add(getString(R.string.no_data));
                itemAdapter.setItems(messages);
                listView.setAdapter(itemAdapter);
                itemAdapter.notifyDataSetChanged();
            }
        } else {
            if (searchItemList.size() == 0) {
                messages.clear();
                messages.add(context.getString(R.string.quora_list_search_no_data));
                searchItemAdapter.setItems(messages);
                searchListView.setAdapter(searchItemAdapter);
                searchItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clearing the field after unregistering makes a second call harmless.
     */
    private void unregisterDeleteReceiver() {
        if (deleteReceiver != null) {
            context.unregisterReceiver(deleteReceiver);
            deleteReceiver = null;
        }
    }

    /**
     * Hides only the tag row and its dividers; the search layout and the search result list stay
     * visible.
     */
    private void hideSearchViews() {
        searchLine1.setVisibility(View.GONE);
        searchLine2.setVisibility(View.GONE);
        searchTagsLayout.setVisibility(View.GONE);
    }

    /**
     * 回滚页数
     *
     * @param loadMode 加载模式
     */
    private void rollbackPage(int loadMode) {
        // Only load more advances a page counter before requesting, so only loadMode 1 steps it
        // back.
        if (loadMode == 1) {
            if (searchMode == 0) {
                pageNo--;
            } else {
                searchPageNo--;
            }
        }
        showEmptyState();
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Stops the indicators of the list selected by the current searchMode.
        if (searchMode == 0) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime(AppUtils.getDateTime());
        } else {
            searchListView.stopRefresh();
            searchListView.stopLoadMore();
            searchListView.setRefreshTime(AppUtils.getDateTime());
        }
    }

    /**
     * 删除广播接收器
     */
    private class DeleteReceiver extends BroadcastReceiver {
        /**
         * Only sets a flag; the reload is deferred to onResume.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.pelvelix.idaoweiv7.activity.quora.delete")) {
                needRefresh = true;
            }
        }
    }

    /**
     * 搜索文本改变监听器
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Emptying the field while in search mode returns to the full list and redisplays the
         * loaded itemList without a new request. The text is not trimmed, so text made only of
         * spaces keeps search mode.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String search = s.toString();
            if (TextUtils.isEmpty(search) && searchMode == 1) {
                searchMode = 0;

                // 隐藏搜索
                searchLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (itemList.size() != 0) {
                    itemAdapter.setItems(itemList);
                    listView.setAdapter(itemAdapter);
                    itemAdapter.notifyDataSetChanged();
                } else {
                    // If the full list never loaded, the no-data message is shown instead of an
                    // empty list.
                    showEmptyState();
                }
            }
        }

    }
}
