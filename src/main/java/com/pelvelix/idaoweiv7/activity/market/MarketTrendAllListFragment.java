/*
 * Shows the trend entries for a single keyword chosen by the host, fetched in one POST to the
 * track list endpoint with the keyword's word_id as wids. The host must call setKeyWord before
 * loadItems, because the request reads keyWord.word_id directly. A successful response replaces
 * the whole list, and any failure or empty result shows a one-row no-data placeholder. There is no
 * paging, so load more does nothing. Tapping a row opens MarketTrendInfoActivity, and the bean it
 * returns replaces that row.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * 竞品动态，动态列表Fragment。
 */

public class MarketTrendAllListFragment extends Fragment implements AdapterView.OnItemClickListener,
        XListView.XListViewListener {
    private Activity activity;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs; // 本地偏好设置
    private LoadingDialog loadingDialog;
    private XListView listView;
    private List<MarketTrendItemBean> items;
    private List<String> emptyList;
    private TrendItemAdapter adapter;
    /**
     * Raw list position of the last tapped row, header included, kept until the detail screen
     * returns its result.
     */
    private int clickedPosition; // 点击的列表行标
    private MarketTrendKeyWord keyWord; // 动态列表获取对应的关键词
    /**
     * Cleared when loadItems sends a request and set again in onFinish; only onRefresh checks it.
     */
    private boolean canLoad = true;

    private final int REQUEST_INFO = 11;
    private Handler handler = new Handler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INFO && data != null) {
            // The detail screen returns the bean under "bean"; it replaces the tapped row, shifted
            // by one for the XListView header at position 0.
            items.set(clickedPosition - 1, (MarketTrendItemBean) data.getSerializableExtra("bean"));
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateView and the request callbacks use it as their Context; onAttach
        // runs before onCreateView, so it is set by then.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        View view = inflater.inflate(R.layout.activity_market_trends_all_list_fragment, container, false);
        listView = (XListView) view.findViewById(R.id.markettrends_all_list_listview);

        adapter = new TrendItemAdapter(activity, listView);

        // The lists are recreated with every view, so rows from an earlier view are not carried
        // over.
        items = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(getString(R.string.no_data));
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the header at position 0 are ignored, and so are taps on the placeholder row,
        // which is shown only while items is empty.
        if (position > 0 && items.size() != 0) {
            clickedPosition = position;
            Intent intent = new Intent(activity, MarketTrendInfoActivity.class);
            intent.putExtra("bean", items.get(position - 1));
            intent.putExtra("flag", 0);
            startActivityForResult(intent, REQUEST_INFO);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Without a keyword, or while a request is pending, pull to refresh just stops its
        // indicator and sends no request.
        if (canLoad && keyWord != null) {
            loadItems(2);
        } else {
            stopListLoading();
        }
    }

    private void showEmpty() {
        // Swaps in the placeholder only when no real rows exist, so a failed refresh keeps the
        // rows already shown.
        if (items.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    public void clearItems() {
        // Unlike showEmpty, this resets unconditionally: the rows are dropped and the placeholder
        // row is shown.
        items.clear();
        adapter.setItems(emptyList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public MarketTrendKeyWord getKeyWord() {
        return keyWord;
    }

    public void loadItems(final int loadType) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            // keyWord must be non-null here; loadItems does not check it, unlike onRefresh.
            params.put("wids", keyWord.word_id);
            params.put("os", "1"); // 操作系统
            params.put("ver", "9.55"); // 版本号
            params.put("productid", prefs.getString("productid")); // 产品标识
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.trackListUrl, cookieSpecBase.formatCookies
                    (new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFailure(Throwable error, String content) {
                    showEmpty();
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    // Runs once the request ends: the indicators stop, canLoad reopens refresh,
                    // and the dialog shown by onStart for type 0 is closed.
                    stopListLoading();
                    canLoad = true;
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    if (loadType == 0) {
                        AppUtils.showDialog(loadingDialog, activity);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == HttpStatus.SC_OK) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The parsed array replaces items outright, so the list shows exactly
                            // the entries the server returned; an empty array leaves items empty
                            // and the placeholder appears.
                            items = JsonUtils.parseDataArray(response, MarketTrendItemBean.class);
                            if (items.size() != 0) {
                                adapter.setItems(items);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    } else {
                        showEmpty();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    showEmpty();
                    super.onFailure(arg0, arg1);
                }
            });
        } else {
            showEmpty();
            stopListLoading();
            // The toast is skipped when the fragment is no longer attached to its activity.
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setKeyWordList(List<MarketTrendKeyWord> keyWords) {
        // The keywords go only to the adapter; keyWord is not changed and no load starts.
        adapter.setKeywords(keyWords);
        adapter.notifyDataSetChanged();
    }

    public void setKeyWord(MarketTrendKeyWord keyWord) {
        this.keyWord = keyWord;
    }
}
