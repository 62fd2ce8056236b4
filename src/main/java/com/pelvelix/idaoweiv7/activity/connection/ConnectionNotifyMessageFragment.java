/*
 * Shows a paged list of circle notice messages fetched by POST, with an initial load, pull-up
 * append and pull-down refresh. All three go through requestNotifyList, where mode 0 is the first
 * load (with a loading dialog), mode 1 appends the next page and mode 2 reloads page 1. The
 * canLoad flag is cleared while a request runs so that pull gestures are ignored, and onLoadFailed
 * undoes the page advance an append made. Tapping an item opens the detail screen for a result. A
 * delete there triggers a reload from page 1, and a save notifies the host list activity.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Description:圈人脉消息列表
 */
public class ConnectionNotifyMessageFragment extends Fragment implements XListView.XListViewListener, AdapterView.OnItemClickListener {
    private Activity mActivity;                                     // 父Activity
    private LoadingDialog loadingDialog;                            // 加载动画
    private PrefsStore sharedPrefs;                                 // 获取sharedPrefs的值
    private AsyncHttpClient httpClient;                             // 异步请求
    private ConnectionNotifyListActivity listActivity;              // 圈脉消息列表页

    // 列表相关参数
    private List<ConnectionNotifyMessageListItemBean> items;        // 圈脉消息列表数据
    /**
     * Single-entry placeholder list that is swapped into the same adapter whenever items is empty.
     */
    private List<String> emptyList = null;                          // 数据为空时的数据
    /**
     * Only set from a successful first load or refresh that returned data; appended pages never
     * change it.
     */
    private int pageAmount = 1;                                     // 圈脉消息列表总页数
    private int curPageNo = 1;                                      // 当前页码
    /**
     * False from the moment a request is posted until its onFinish runs. onLoadMore and onRefresh
     * return early while it is false, but the first load and the reload after a delete do not
     * check it.
     */
    private boolean canLoad = true;                                 // 当前是否可以请求数据
    private final int MSG_NO_MORE_DATA = 11;                        // 没有更多数据的消息
    private final int REQUEST_DETAIL = 22;                          // 请求详细信息的请求码
    private ConnectionNotifyMessageAdapter adapter;                 // 圈脉消息列表适配器
    private XListView listView;                                     // 圈脉消息下拉刷新列表
    private TextView hintText;                                      // 提示文字
    private TextView hintTextLine;                                  // 提示横线

    /**
     * Used when the framework re-creates the fragment; listActivity then stays null, so the save
     * notification in onActivityResult is skipped.
     */
    public ConnectionNotifyMessageFragment() {
    }

    @SuppressLint("ValidFragment")
    public ConnectionNotifyMessageFragment(ConnectionNotifyListActivity activity) {
        this.listActivity = activity;
    }

    /**
     * Runs the no-more-data toast and stops the list spinners through this handler's message queue
     * instead of inline in onLoadMore.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_MORE_DATA:
                    // 没有更多数据
                    ToastCompat.makeToast(mActivity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    finishLoading();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Mode 0 fetch of the current page, which starts at 1. It runs after onCreateView, so
        // listView and adapter already exist.
        requestNotifyList(curPageNo, 0);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only detail results that carry data are handled; resultCode itself is not checked.
        if (requestCode == REQUEST_DETAIL && data != null) {
            boolean isDelete = data.getBooleanExtra("isDelete", false);
            boolean isSave = data.getBooleanExtra("isSave", false);
            if (isDelete) {
                // 圈脉消息删除成功
                curPageNo = 1;
                // A deleted message invalidates the paging, so the list is reloaded from page 1 as
                // a first load, which replaces items and pageAmount.
                requestNotifyList(curPageNo, 0);
            } else if (isSave && listActivity != null) {
                // 圈脉消息已保存
                listActivity.markDataChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity or this cast throws.
        this.mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        this.sharedPrefs = new PrefsStore(mActivity, "IDaoweiV7");
        this.loadingDialog = LoadingDialog.createDialog(mActivity);

        View view = inflater.inflate(R.layout.activity_connection_note_contact_record_fragment, container, false);
        listView = (XListView) view.findViewById(R.id.connection_note_contact_record_listview);
        hintText = (TextView) view.findViewById(R.id.connection_note_contact_record_tv_hint_text);
        hintTextLine = (TextView) view.findViewById(R.id.connection_note_contact_record_tv_hint_text_line);
        hintText.setVisibility(View.GONE);
        hintTextLine.setVisibility(View.VISIBLE);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        // Clicks reach onItemClick through the ItemClickListener wrapper.
        listView.setOnItemClickListener(new ItemClickListener(ConnectionNotifyMessageFragment.this));
        items = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(getResources().getString(R.string.no_data));
        adapter = new ConnectionNotifyMessageAdapter(mActivity, listView);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one, so position 1 maps to items[0] and position 0 is
        // ignored. When the placeholder is shown, items is empty and taps do nothing.
        if (position > 0 && this.items.size() != 0) {
            // 进入圈脉消息详情
            Intent intent = new Intent(mActivity, ConnectionNotifyMessageInfoActivity.class);
            intent.putExtra("bean", this.items.get(position - 1));
            intent.putExtra("flag", 0);
            // The item is marked read locally before the detail screen opens, and
            // notifyDataSetChanged redraws its row.
            this.items.get(position - 1).isread = 0;
            startActivityForResult(intent, REQUEST_DETAIL);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        if (!canLoad) {
            return;
        }
        // Example: with curPageNo 2 and pageAmount 3, page 3 is requested and curPageNo becomes 3.
        // A further pull-up then finds 4 > 3 and only posts the no-more-data message.
        if (curPageNo + 1 <= pageAmount) {
            // 还有下一页
            curPageNo++;
            requestNotifyList(curPageNo, 1);
        } else {
            handler.sendEmptyMessage(MSG_NO_MORE_DATA);
        }
    }

    @Override
    public void onRefresh() {
        if (!canLoad) {
            return;
        }
        // Refresh asks for page 1 in mode 2; curPageNo is reset to 1 only when that request
        // succeeds.
        requestNotifyList(1, 2);
    }

    /**
     * 功能：结束加载
     */
    private void finishLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 功  能：获取圈脉消息列表数据
     */
    private void requestNotifyList(final int pageNo, final int mode) {
        // When offline, the same rollback and placeholder logic as a failed request runs. The
        // toast is shown only while the fragment is still added.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            onLoadFailed(mode);
            finishLoading();
            if (isAdded()) {
                ToastCompat.makeToast(mActivity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Cleared before posting so that no pull gesture can start a second request before
        // onFinish.
        canLoad = false;

        // 封装HTTP的POST请求的数据
        RequestParams params = new RequestParams();
        params.put("recvUid", sharedPrefs.getString("user_id"));
        // Fixed request values: notice types 1 to 4, ten rows per page.
        params.put("noticeType", "1,2,3,4");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", sharedPrefs.getString("productid"));
        // The token parameter is the stored token with the stored model id appended.
        params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        // Cookies from the persistent store are formatted into a header string with the
        // browser-compatible spec and sent with the POST.
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compNoticeListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mActivity).getCookies()), params, null, new JsonHttpResponseHandler(mActivity) {

            @Override
            public void onFailure(Throwable error, String content) {
                onLoadFailed(mode);
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure. It stops both spinners, re-enables loading,
                // dismisses the dialog and cancels other requests tied to mActivity.
                finishLoading();
                canLoad = true;
                AppUtils.dismissDialog(loadingDialog);
                httpClient.cancelRequests(mActivity, true);
                super.onFinish();
            }

            @Override
            public void onStart() {
                // Only the first load shows the blocking dialog; pull gestures rely on the list's
                // own indicators.
                if (mode == 0) {
                    AppUtils.showDialog(loadingDialog, mActivity);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(response)) {
                        // 访问网络成功
                        if (mode != 1) {
                            // Append mode already advanced curPageNo before the request, while
                            // first load and refresh adopt the page they asked for.
                            curPageNo = pageNo;
                        }
                        // Parses the page's rows from the response into message beans.
                        List<ConnectionNotifyMessageListItemBean> tempItems = JsonUtils.parsePaginationData(response, ConnectionNotifyMessageListItemBean.class);
                        if (tempItems.size() != 0) {
                            //有数据
                            if (mode == 1) {
                                // 上拉加载更多
                                items.addAll(tempItems);
                                adapter.notifyDataSetChanged();
                            } else {
                                // 刷新或首次加载
                                pageAmount = JsonDataParser.getPageAmount(response);
                                items.clear();
                                // The parsed list replaces items, and the adapter is reattached so
                                // that it shows the real rows instead of the placeholder.
                                items = tempItems;
                                adapter.setItems(items);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // 没有数据
                            if (mode == 1) { //上拉加载
                                // An empty appended page undoes the advance. For example, if page
                                // 3 comes back empty, curPageNo returns to 2 and the next pull-up
                                // asks for page 3 again.
                                curPageNo--;  // 页码减一
                            } else {       //刷新或首次加载
                                // A first load or refresh with no rows clears the list and shows
                                // the placeholder.
                                items.clear(); // 清空数据
                                showEmptyIfNoItems();
                            }
                        }
                    } else {
                        // A response the parser does not treat as OK is handled like a network
                        // failure.
                        onLoadFailed(mode);
                    }
                } else {
                    // Any status other than 200 is treated as a failure too.
                    onLoadFailed(mode);
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                onLoadFailed(mode);
                super.onFailure(error, errorResponse);
            }

        });
    }

    /**
     * 加载失败
     * @param mode :加载模式
     */
    private void onLoadFailed(int mode) {
        // Only an append has already advanced the page. For example, a failed request for page 3
        // sets curPageNo back to 2, while a failed refresh leaves it unchanged.
        if (mode == 1) {
            curPageNo--;  // 页码减一
        }
        showEmptyIfNoItems();
    }

    private void showEmptyIfNoItems() {
        // Rows already loaded stay visible after a failure; the placeholder appears only when
        // there are none.
        if (items.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
