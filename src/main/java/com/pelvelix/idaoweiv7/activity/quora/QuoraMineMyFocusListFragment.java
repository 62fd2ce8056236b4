/*
 * Shows a paged list of the questions the signed-in user follows, under a header with the total
 * count from the latest reload. loadPage posts a page request to the question-list endpoint. Its
 * type argument picks the mode: 0 is a dialog-backed reload, 1 appends the next page, and 2 is a
 * pull refresh that replaces the list. The fields page, pageCount and canLoad are shared by the
 * list gestures and the HTTP callbacks. A full reload runs when the opened question screen returns
 * data, after a successful unfollow, and on resume after a delete broadcast.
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * XListView calls onRefresh and onLoadMore here, and the adapter receives this fragment so that it
 * can call cancelFollow.
 */
public class QuoraMineMyFocusListFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private Activity activity;

    private TextView topTextView;
    private XListView listView;

    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    private LoadingDialog loadingDialog;
    private MyFocusListAdapter adapter;
    /**
     * These are the rows the adapter shows. A full reload makes this field point at the freshly
     * parsed list, while an append adds to it in place.
     */
    private List<QuoraItemBean> items;
    /**
     * This holds a single placeholder row, used by showEmptyState whenever items is empty.
     */
    private List<String> noDataItems;
    private DeleteReceiver deleteReceiver;
    /**
     * Set by DeleteReceiver and cleared in the list request's onFinish, so one broadcast leads to
     * at most one automatic reload.
     */
    private boolean needRefresh;//是否需要自动刷新

    /**
     * page is moved before a request and rolled back on failure. pageCount starts at 1, so a
     * load-more before a successful reload reports that there is no more data.
     */
    private int page = 1, pageCount = 1;
    /**
     * Cleared when a list request is sent and restored in onFinish. While false, refresh and
     * load-more gestures are ignored.
     */
    private boolean canLoad = true;
    private final int noMoreWhat = 11;//通知没有更多
    /**
     * The request code used when opening a question. onActivityResult matches it to trigger a
     * reload.
     */
    private final int requestCodeInfo = 22;

    public QuoraMineMyFocusListFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The first load uses type 0 with a dialog. It runs after onCreateView has created the
        // views, prefs and adapter.
        loadPage(page, 0);
        registerDeleteReceiver();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying data for this request code reloads. canLoad is forced back to
        // true first, so the reload cannot be blocked by a stale flag.
        if (requestCode == requestCodeInfo && data != null) {
            canLoad = true;
            page = 1;
            loadPage(page, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host context must be an Activity. It is kept for strings, dialogs, receiver
        // registration and request cancellation.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_quora_mine_myask_list_fragment, container, false);

        topTextView = (TextView) view.findViewById(R.id.quora_mine_myask_list_fragment_tv_top);
        listView = (XListView) view.findViewById(R.id.quora_mine_myask_list_fragment_listview);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        // The adapter gets this fragment so that it can reach cancelFollow.
        adapter = new MyFocusListAdapter(activity, listView, this);
        items = new ArrayList<>();
        noDataItems = new ArrayList<>();
        noDataItems.add(activity.getString(R.string.no_data));

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(QuoraMineMyFocusListFragment.this));

        // The header starts at 0 and is later set from each full reload's data amount.
        topTextView.setText(activity.getString(R.string.totle) + "0" + activity.getString(R.string.quora_mine_my_focus_title));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated. Nulling the field lets a later
        // registration run again.
        unregisterDeleteReceiver();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from items, so position 0 is ignored and the row at
        // position n maps to items[n-1]. The size check blocks clicks on the placeholder row.
        if (position > 0 && items.size() != 0) {
            Intent intent = new Intent(activity, QuoraInfoActivity.class);
            intent.putExtra("id", items.get(position - 1).quora_id);
            // The fragment's own startActivityForResult is used so the result comes back to
            // onActivityResult here.
            startActivityForResult(intent, requestCodeInfo);
            // The new-reply marker is cleared locally so the row redraws at once, before any
            // reload.
            items.get(position - 1).is_new_follow_reply = 0;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with page 1 and pageCount 3, page becomes 2 and is appended. With page 3, 4
            // > 3, so the no-more toast is shown.
            if (page + 1 <= pageCount) {
                page++;
                loadPage(page, 1);
            } else {
                handler.sendEmptyMessage(noMoreWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Requests page 1 as type 2, with no dialog and a replaced list. The page field is reset
        // only when the response succeeds.
        if (canLoad) {
            loadPage(1, 2);
        }
    }

    @Override
    public void onResume() {
        // The reload requested by a delete broadcast runs here, so it waits until the fragment is
        // visible again.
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
            // Only the delete action sets the flag. No request is made from the receiver itself.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.quora.delete")) {
                needRefresh = true;
            }
        }
    }

    /**
     * 注册删除广播
     */
    private void registerDeleteReceiver() {
        // The guard keeps a single receiver registered even if this is called twice.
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
     * Bound to the looper of the creating thread. It shows the no-more toast and stops the
     * load-more indicator, and ignores other codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreWhat:
                    ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    finishRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loads one page. The type argument is 0 for a dialog reload, 1 for an append and 2 for a pull
     * refresh. The parameter page shadows the field, so the callbacks write the field through the
     * outer-instance qualifier.
     */
    private void loadPage(final int page, final int type) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(page));
            params.put("pageSize", String.valueOf(10));
            params.put("q_uid", prefs.getString("user_id"));
            params.put("u_type", "3");//1：我提的问题；3：我关注的
            params.put("a_type", "-1");
            params.put("os", "1");
            params.put("ver", "9.55");//版本号
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token followed by the stored model id, so "abc" and "7"
            // give "abc7".
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into request headers with the
            // browser-compatible spec and sent with the post.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            // Both failure overloads roll back an append's page and show the
                            // placeholder if no rows are loaded. The shared cleanup runs in
                            // onFinish.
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
                            // Runs after any outcome. It stops the indicators, reopens loading,
                            // clears needRefresh, closes the dialog and cancels this activity's
                            // requests on the shared client.
                            finishRefresh();
                            canLoad = true;
                            needRefresh = false;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The dialog appears only for type 0, because refresh and load-more
                            // use the list's own indicators.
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
                                        // An append adds rows to the existing list and keeps
                                        // pageCount from the last full reload.
                                        if (type == 1) {
                                            items.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A full reload takes pageCount from this response,
                                            // resets page, and re-binds the adapter because items
                                            // now refers to a different list object.
                                            pageCount = JsonDataParser.getPageAmount(response);
                                            QuoraMineMyFocusListFragment.this.page = 1;
                                            items.clear();
                                            items = list;
                                            adapter.setData(items);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();

                                            // Response callbacks can arrive after the fragment is
                                            // detached, so strings are only read while it is
                                            // added. The count shown comes straight from the
                                            // response and is not stored in a field.
                                            if (isAdded()) {
                                                topTextView.setText(activity.getString(R.string.totle)
                                                        + JsonDataParser.getDataAmount(response) + activity.getString(R.string.quora_mine_my_focus_title));
                                            }
                                        }
                                    } else {
                                        // An empty appended page steps page back. Example: page 2
                                        // comes back empty, page returns to 1, and the next
                                        // load-more asks for 2 again.
                                        if (type == 1) {
                                            QuoraMineMyFocusListFragment.this.page--;
                                        } else {
                                            // An empty full reload clears the rows and shows the
                                            // placeholder with a zero count.
                                            QuoraMineMyFocusListFragment.this.page = 1;
                                            items.clear();
                                            showEmptyState();
                                        }
                                    }
                                } else {
                                    // An HTTP 200 without an OK result flag goes down the same
                                    // path as a transport failure.
                                    onLoadFailed(type);
                                }
                            } else {
                                onLoadFailed(type);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Offline, the rollback, indicator stop and toast happen at once. canLoad was never
            // cleared, so gestures keep working.
            onLoadFailed(type);
            finishRefresh();
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops both pull indicators and records the current time as the last refresh.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Only an append (type 1) moved page before its request, so only that type is rolled back.
     */
    private void onLoadFailed(int type) {
        if (type == 1) {
            page--;
        }
        showEmptyState();
    }

    /**
     * This acts only when no rows remain. A failed refresh with rows still loaded leaves them and
     * the header unchanged.
     */
    private void showEmptyState() {
        if (items.size() == 0) {
            adapter.setData(noDataItems);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (isAdded()) {
                topTextView.setText(activity.getString(R.string.totle) + "0" + activity.getString(R.string.quora_mine_my_focus_title));
            }
        }
    }

    /**
     * 取消关注
     */
    public void cancelFollow(QuoraItemBean item) {
        // Offline, only a toast is shown and no request is sent.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            // The question id of the tapped row is the only item-specific parameter sent to the
            // follow endpoint.
            params.put("qid", item.quora_id);//问题id
            params.put("os", "1");
            params.put("ver", "9.55");//版本号
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraFollowUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(activity, true);
                            AppUtils.dismissDialog(loadingDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The dialog is shown for every unfollow request and closed in
                            // onFinish whatever the outcome.
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown for any 200 response, whether or
                                // not the result flag is OK.
                                ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // The row is removed locally first so it disappears at once.
                                    // The full page-1 reload that follows then replaces the list
                                    // and re-reads pageCount.
                                    items.remove(item);
                                    adapter.notifyDataSetChanged();
                                    page = 1;
                                    loadPage(page, 0);
                                }
                            } else {
                                // A non-200 status gets a generic failure toast, and only while
                                // the fragment is still added.
                                if (isAdded()) {
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
