/*
 * Shows a paged list of Q&A items for the single tag passed in the launching intent, fetching 10
 * per page from a POST endpoint. loadQuoraList is the one request path, and its type argument (0
 * first load, 1 load more, 2 pull refresh) decides whether a result replaces or extends items and
 * how pageNo is corrected after an empty or failed page. canLoad is false while a request is in
 * flight, so pull and load-more callbacks are ignored until onFinish runs. A delete broadcast only
 * sets needRefresh, and the reload waits for the next onResume. When there are no items, the
 * adapter is given a one-message placeholder list instead.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvelix.idaoweiv7.view.XListView.XListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 *  按标签查看问答列表
 */
public class QuoraFindQaByTagListActivity extends BaseActivity implements View.OnClickListener,
        XListViewListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView backView;
    private XListView listView;

    /**
     * Beans currently shown. onItemClick ignores position 0 and maps each later position p to
     * items[p - 1].
     */
    private List<QuoraItemBean> items;
    /**
     * One-element list holding the no-data message. showEmptyAdapter swaps it into the adapter
     * whenever items is empty.
     */
    private List<String> emptyList;
    private QuoraFindQaAdapter adapter;

    /**
     * Read from the "bean" extra in initData, which needs it to be set. tag_name builds the title
     * and tag_id is sent with every request.
     */
    private QuoraTagBean tagBean;

    /**
     * Set by DeleteReceiver, read in onResume, and cleared in onFinish after any request
     * completes.
     */
    private boolean needRefresh;
    private DeleteReceiver deleteReceiver;

    private final int noMoreWhat = 11;
    /**
     * Last page requested or shown. It is reset to 1 only when a first load or refresh returns a
     * page, not when the request is sent.
     */
    private int pageNo = 1;
    /**
     * Updated only from a non-empty first-load or refresh response. While it is still 1, any
     * load-more goes straight to the no-more message.
     */
    private int totalPages = 1;
    /**
     * Cleared just before a request is sent and set again in onFinish. The offline early return
     * never clears it.
     */
    private boolean canLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quora_findqa_by_tag_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        listView = (XListView) findView(R.id.quora_findqa_by_tag_list_listview);
    }

    @Override
    protected void initData() {
        tagBean = (QuoraTagBean) getIntent().getSerializableExtra("bean");
        titleView.setText(mContext.getText(R.string.about) + tagBean.tag_name + mContext.getString(R.string.quora_list_by_tag_title));
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this::onClick);

        // 设置上拉、加载
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this::onItemClick);
        items = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(mContext.getString(R.string.quora_list_search_no_data));
        // 创建适配器
        adapter = new QuoraFindQaAdapter(mContext, listView, 0);
        // 查询列表
        loadQuoraList(pageNo, 0);
        registerDeleteReceiver();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.include_topbar_tv_back) {// 返回
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterDeleteReceiver();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= 0 || items.size() == 0)
            return;
        QuoraItemBean itemBean = items.get(position - 1);
        Intent intent = new Intent(mContext, QuoraInfoActivity.class);
        intent.putExtra("id", itemBean.quora_id);
        mContext.startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        if (!canLoad) {
            return;
        }
        // Example: with pageNo 2 and totalPages 3, 3 <= 3, so page 3 is requested. At pageNo 3, 4
        // > 3, so the handler shows the no-more toast and stops the list indicators.
        if (pageNo + 1 <= totalPages) {
            pageNo++;
            loadQuoraList(pageNo, 1);
        } else {
            handler.sendEmptyMessage(noMoreWhat);
        }
    }

    @Override
    public void onRefresh() {
        if (!canLoad) {
            return;
        }
        // Type 2 requests page 1 and leaves pageNo alone until the response succeeds.
        loadQuoraList(1, 2);
    }

    @Override
    protected void onResume() {
        // A deletion seen while this screen was hidden reloads page 1 as a first load, so the
        // progress dialog is shown.
        if (needRefresh) {
            pageNo = 1;
            loadQuoraList(pageNo, 0);
        }
        super.onResume();
    }

    // 停止刷新
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    // 注册删除广播
    private void registerDeleteReceiver() {
        // The null check stops a second registration. unregisterDeleteReceiver nulls the field so
        // the pair can run again.
        if (deleteReceiver == null) {
            deleteReceiver = new DeleteReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.quora.delete");
            mContext.registerReceiver(deleteReceiver, intentFilter);
        }
    }

    // 若列表条数为0，adapter显示空视图
    private void showEmptyAdapter() {
        // Does nothing while real items exist, so failures keep the current list visible.
        if (items.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    // 销毁广播
    private void unregisterDeleteReceiver() {
        if (deleteReceiver != null){
            mContext.unregisterReceiver(deleteReceiver);
            deleteReceiver = null;
        }
    }

    /******************************************************************************************************************/
    // 删除问答广播
    private class DeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the quora delete action is acted on, and it just marks the list stale.
            if (action.equals("com.pelvelix.idaoweiv7.activity.quora.delete")) {
                needRefresh = true;
            }
        }
    }

    // 请求失败
    private void onRequestFailed(int type) {
        if (type == 1) {
            // Only load-more advanced pageNo before requesting, so a failed load-more steps it
            // back to the last page actually shown. For example, 3 goes to 2 after a failed
            // request for page 3. A first load or a refresh leaves pageNo unchanged.
            pageNo--;
        }
        // After any failure, shows the placeholder only if nothing was loaded before.
        showEmptyAdapter();
    }

    // 消息Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only noMoreWhat is handled. It stops the refresh and load-more indicators because no
            // request, and so no onFinish, follows.
            if (msg.what == noMoreWhat) {
                ToastCompat.makeToast(QuoraFindQaByTagListActivity.this.mContext, R.string.no_more_quora, Toast.LENGTH_SHORT)
                        .show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    // 加载问答列表
    private void loadQuoraList(final int pageNumber, int type) {
        // type 为0，首次加载  1，继续加载  2，手动刷新
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            // Offline, the failure bookkeeping runs and the indicators stop without a request.
            // canLoad stays true, so the user can retry at once.
            onRequestFailed(type);
            finishLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        canLoad = false;
        RequestParams params = new RequestParams();
        params.put("pageNo", String.valueOf(pageNumber));
        // The page size is fixed at 10 and must agree with the page count the server returns in
        // totalPages.
        params.put("pageSize", String.valueOf(10));
        params.put("u_type","1");
        params.put("a_type","-1");
        params.put("tag_id",tagBean.tag_id);
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        String token = mSharedPreferencesHelper.getString("token");
        String modelid = mSharedPreferencesHelper.getString("modelid");
        // The token field sends the stored token and modelid joined with no separator.
        params.put("token", token + modelid);
        BrowserCompatSpec bcs = new BrowserCompatSpec();
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        // Cookies from the persistent store are formatted into one header string and passed with
        // the POST.
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraListUrl, bcs.formatCookies(cookieStore.getCookies()), params, null,
                new JsonHttpResponseHandler(mContext) {

                    @Override
                    public void onFinish() {
                        // Runs after success or failure. It stops the indicators, allows new loads
                        // and clears needRefresh, even when the reload came from onLoadMore or
                        // onRefresh.
                        finishLoading();
                        canLoad = true;
                        needRefresh = false;
                        AppUtils.dismissDialog(mProgressDialog);
                        // Also cancels any other requests the client still has registered for
                        // mContext.
                        mAsyncHttpClient.cancelRequests(mContext, true);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        // Only a first load shows the blocking dialog. Refresh and load-more rely
                        // on the list's own indicators.
                        if (type == 0) {
                            AppUtils.showDialog(mProgressDialog, QuoraFindQaByTagListActivity.this);
                        }
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        onRequestFailed(type);
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFailure(Throwable e, String strResult) {
                        onRequestFailed(type);
                        super.onFailure(e, strResult);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                List<QuoraItemBean> beans = JsonUtils.parsePaginationData(response,QuoraItemBean.class);
                                // An empty page on load-more undoes the pageNo++ from onLoadMore.
                                // On a first load or refresh, the list is cleared and the
                                // placeholder is shown, and totalPages keeps its old value.
                                if (beans.size() == 0) {
                                    if (type == 1) {
                                        pageNo--;
                                    } else {
                                        pageNo = 1;
                                        items.clear();
                                        showEmptyAdapter();
                                    }
                                } else {
                                    if (type == 1) {
                                        // Load-more appends to the list the adapter already holds,
                                        // so only a change notification is needed.
                                        items.addAll(beans);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // 正常刷新或者手动刷新，设置adapter
                                        totalPages = JsonDataParser.getPageAmount(response);
                                        // Example: pulling to refresh while on page 3 returns page
                                        // 1, so pageNo goes back to 1 and later load-more calls
                                        // continue from page 2.
                                        pageNo = 1;
                                        items.clear();
                                        // items now refers to the parsed list, which is then
                                        // handed to the adapter and set on the list again so the
                                        // placeholder is replaced.
                                        items = beans;
                                        adapter.setItems(items);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A 200 response whose JSON result is not OK is handled like a
                                // network failure, including the pageNo step back for load-more.
                                onRequestFailed(type);
                            }
                        } else {
                            onRequestFailed(type);
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }
}
