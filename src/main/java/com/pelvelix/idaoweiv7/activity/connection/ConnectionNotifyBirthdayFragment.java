/*
 * Fetches people whose birthday falls in a window starting today from the server, ten per page,
 * and shows them in a pull-to-refresh list. loadBirthdays builds the POST from stored credentials
 * and cookies. Its response callbacks either replace or extend items and roll page back on
 * failure, and onFinish ends the loading state. Load type 0 is the first load with a blocking
 * dialog, 1 appends the next page and 2 refreshes. Tapping a row opens the detail screen for a
 * result, and onActivityResult then patches one row or reloads, reporting the change to the
 * hosting ConnectionNotifyListActivity through markDataChanged.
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

import com.nostra13.universalimageloader.core.ImageLoader;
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

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public
class ConnectionNotifyBirthdayFragment extends Fragment implements XListView.XListViewListener, AdapterView.OnItemClickListener {

    private Activity activity;
    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;
    private PrefsStore prefs;
    private ImageLoader imageLoader;

    private ConnectionNotifyAdapter adapter;
    private XListView listView;
    private TextView hintText;
    private TextView hintLine;
    private List<ConnectionListItemBean> items;
    private List<String> emptyList = null;
    /**
     * One-based page number, sent unchanged as currentPage.
     */
    private int page = 1;
    private int totalPages = 1;
    /**
     * False while a request is in flight and set back in onFinish; onLoadMore and onRefresh do
     * nothing meanwhile.
     */
    private boolean loading = true;
    private final int NO_MORE_WHAT = 11;
    /**
     * Request code for the detail screen; onActivityResult only handles results carrying it.
     */
    private final int REQUEST_CODE = 12;
    /**
     * Host used to record that data changed; it is null with the no-argument constructor, so each
     * use is null-checked.
     */
    private ConnectionNotifyListActivity parentActivity;
    private boolean isChange = false;
    private boolean isDelete = false;
    private boolean isAdd = false;


    public ConnectionNotifyBirthdayFragment() {
    }

    /**
     * Keeps the host so that result handling can flag changes the host must pass back when it
     * closes.
     */
    @SuppressLint("ValidFragment")
    public ConnectionNotifyBirthdayFragment(ConnectionNotifyListActivity activity) {
        this.parentActivity = activity;
    }

    //提示无更多数据
    private Handler handler = new Handler() {
        // Shows the "no more data" toast and ends the load-more indicator when onLoadMore finds no
        // further page.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_MORE_WHAT:
                    ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopRefreshing();
                    break;

            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shared client from SingleAsyncHttpClient; onFinish calls cancelRequests for this
        // activity on it.
        client = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        imageLoader = ImageLoader.getInstance();

        // Inflates the same layout as the record list and makes its hint text and hint line
        // visible.
        View view = inflater.inflate(R.layout.activity_connection_note_contact_record_fragment, container, false);
        listView = (XListView) view.findViewById(R.id.connection_note_contact_record_listview);
        hintText = (TextView) view.findViewById(R.id.connection_note_contact_record_tv_hint_text);
        hintLine = (TextView) view.findViewById(R.id.connection_note_contact_record_tv_hint_text_line);
        hintText.setVisibility(View.VISIBLE);
        hintLine.setVisibility(View.VISIBLE);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        items = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(getResources().getString(R.string.no_data));
        adapter = new ConnectionNotifyAdapter(activity, listView, prefs, imageLoader);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only for this request code and a non-null intent; anything else goes
        // to the default handling.
        if (requestCode == REQUEST_CODE && data != null) {
            isChange = data.getBooleanExtra("isChange", false);
            isDelete = data.getBooleanExtra("isDelete", false);
            isAdd = data.getBooleanExtra("isAdd",false);
            // position is the items index that onItemClick put in the intent, defaulting to 0 if
            // it is missing.
            int position = data.getIntExtra("position", 0);
            ConnectionListItemBean item = (ConnectionListItemBean) data.getSerializableExtra("bean");
            // A deleted or added record changes which rows exist, so the list is reloaded from
            // page 1 with the loading dialog; an edit only swaps the returned bean in at its
            // index.
            if (isDelete || isAdd) {
                if (parentActivity != null) parentActivity.markDataChanged();
                page = 1;
                loadBirthdays(page, 0);
            } else if (isChange) {
                if (parentActivity != null) parentActivity.markDataChanged();
                items.set(position, item);
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Positions are one ahead of items, so position 0 is ignored, and the size check skips the
        // "no data" row.
        if (position > 0 && items.size() != 0) {

            Intent intent = new Intent(activity, ConnectionInfoActivity.class);
            // Opens the detail screen with flag 4, the record's connect_id and its items index,
            // which comes back in the result.
            intent.putExtra("flag", 4);
            intent.putExtra("connect_id", items.get(position - 1).connect_id);
            intent.putExtra("position", position - 1);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onLoadMore() {
        if (loading == true) { // 加载完才能往下加载
            // Example: on page 1 of 2, page becomes 2 and that page is requested for appending; a
            // failed or empty response then rolls page back to 1.
            if (page + 1 <= totalPages) {
                page++;
                loadBirthdays(page, 1);
            } else {
                handler.sendEmptyMessage(NO_MORE_WHAT);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (loading == true) { // 加载完才能刷新
            // page is not touched here; it is reset to 1 only once the refresh succeeds.
            loadBirthdays(1, 2);
        }
    }

    /**
     * 停止刷新后的相关控件状态
     */
    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 数据加载异常
     */
    private void onLoadError(int loadType) {
        // Only an append advanced page before its request, so only it is rolled back; the
        // placeholder appears only if the list is still empty.
        if (loadType == 1) {
            page--;
        }
        showEmptyView();
    }

    /**
     * 生日提醒列表加载
     *
     * @param currentPage
     * @param loadType
     */
    private void loadBirthdays(final int currentPage, final int loadType) {
        // Without a network the request is skipped, but the same rollback and indicator reset
        // still happen; the toast is shown only while the fragment is attached.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            onLoadError(loadType);
            stopRefreshing();
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        loading = false;
        RequestParams params = new RequestParams();
        params.put("type", "2,3");
        params.put("transfer_type", "1");
        // The window runs from today to the date getDateDaysAgo returns for -15 from today.
        params.put("start_birthday", AppUtils.getToday());
        params.put("end_birthday", AppUtils.getDateDaysAgo(-15, AppUtils.getToday()));
        params.put("orderBy_type", "4");
        params.put("isPutCustomer", "1");
        params.put("connection_ex_info", "1,2,3,4");
        params.put("currentPage", String.valueOf(currentPage));
        // Ten rows per page, requested with the one-based page number above.
        params.put("pageSize", "10");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", prefs.getString("productid"));
        // The token parameter is the stored token with the stored modelid appended.
        params.put("token", prefs.getString("token") + prefs.getString("modelid"));
        // Persisted cookies are formatted into request headers with the browser-compatible cookie
        // spec and sent with the POST.
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        List<Cookie> mCookies = new PersistentCookieStore(activity).getCookies();
        List<Header> cookies = cookieSpecBase.formatCookies(mCookies);
        client.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl, cookies, params, null, new JsonHttpResponseHandler(activity) {

            @Override
            public void onStart() {
                // Only the first load blocks with the loading dialog; refresh and load-more rely
                // on the list's own indicators.
                if (loadType == 0) {
                    AppUtils.showDialog(loadingDialog, activity);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Rows are read only for HTTP 200 with a result that JsonDataParser accepts; every
                // other outcome falls to onLoadError.
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(response)) {
                        List<ConnectionListItemBean> items2 = JsonUtils.parsePaginationData(response, ConnectionListItemBean.class);
                        // A successful refresh restarts paging at 1.
                        if (loadType == 2) {
                            page = 1;
                        }
                        if (items2.size() != 0) {
                            if (loadType == 1) {
                                items.addAll(items2);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Full loads replace the list and take the page count from the
                                // response; appends keep the earlier count.
                                totalPages = JsonDataParser.getPageAmount(response);
                                items.clear();
                                items = items2;
                                adapter.setItems(items);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty extra page rolls page back, while an empty full load clears
                            // the list and shows the placeholder.
                            if (loadType == 1) {
                                page--;
                            } else {
                                items.clear();
                                showEmptyView();
                            }
                        }

                    } else {
                        onLoadError(loadType);
                    }

                } else {
                    onLoadError(loadType);
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject response) {
                onLoadError(loadType);
                super.onFailure(throwable, response);
            }

            @Override
            public void onFinish() {
                // Resets the indicators, the loading flag and the dialog, then cancels pending
                // requests tied to this activity.
                stopRefreshing();
                loading = true;
                AppUtils.dismissDialog(loadingDialog);
                client.cancelRequests(activity, true);
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable throwable, String response) {
                onLoadError(loadType);
                super.onFailure(throwable, response);
            }
        });
    }

    private void showEmptyView() {
        // Only an empty list is swapped for the placeholder, so a failed refresh or append keeps
        // the rows already shown.
        if (items.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The first load happens here with load type 0, after onCreateView has set up the list and
        // the adapter.
        page = 1;
        loadBirthdays(page, 0);
        super.onActivityCreated(savedInstanceState);
    }
}
