/*
 * Shows a customer's marketing records as a paged pull-to-refresh list, fetched ten at a time from
 * the market upload list endpoint for the customer id taken from the constructor or fragment
 * arguments. The initial load, pull-to-refresh and load-more all go through loadPage, with
 * requestType 0, 2 and 1 respectively. Type 0 shows a loading dialog, types 0 and 2 replace the
 * list and reset totalPages, and type 1 appends. pageNo, totalPages and loadEnabled are shared
 * between the list callbacks and the response handler: loadEnabled blocks new loads while a
 * request is in flight, and pageNo is rolled back when a load-more fails. When nothing is loaded,
 * the adapter is given a one-item placeholder list instead.
 */
package com.pelvelix.idaoweiv7.activity.customer;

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
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketTrend;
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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Fragment - 客户生命周期：营销列表
 */
public class CustomerLifeMarketFragment extends Fragment implements XListView.XListViewListener {

    private Activity activity;

    private CustomerLifeMarketAdapter adapter;
    private XListView listView;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    private LoadingDialog loadingDialog;

    /**
     * Null until the first onActivityCreated, which uses that null check to tell a first creation
     * from a rebuilt view on a fragment that kept its fields.
     */
    private List<MarketTrend> marketList;
    /**
     * Single-entry list holding the no-data text, handed to the adapter in place of marketList
     * whenever marketList is empty.
     */
    private List<String> emptyPlaceholder;

    /**
     * Last page loaded; onLoadMore advances it before the request is sent, and revertPage or an
     * empty load-more response moves it back.
     */
    private int pageNo = 1;
    /**
     * Set only from the response of a type 0 or 2 load that has rows; load-more responses leave it
     * unchanged.
     */
    private int totalPages = 1;
    /**
     * False from the moment a request is sent until onFinish, so refresh and load-more gestures
     * made in between are ignored.
     */
    private boolean loadEnabled = true;

    private String customerId;

    public CustomerLifeMarketFragment() {
    }

    /**
     * Also stores the id in the arguments, so a fragment rebuilt through the empty constructor
     * reads it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public CustomerLifeMarketFragment(String mCustomerId) {
        customerId = mCustomerId;
        Bundle args = new Bundle();
        args.putString("customerId", customerId);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            customerId = getArguments().getString("customerId");
        }
        // 获取AsyncHttpClient的引用
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");

        // 初始化加载对话框
        loadingDialog = LoadingDialog.createDialog(activity);

        View rootView = inflater.inflate(R.layout.activity_customer_life_visitrecord_list_fragment, container, false);

        listView = (XListView) rootView.findViewById(R.id.customer_life_visitrecord_list_fragment_listview);
        // The adapter is attached to the list view only later, once it has been given either rows
        // or the placeholder.
        adapter = new CustomerLifeMarketAdapter(activity, listView, this);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // On the first pass the lists are created and page 1 is fetched with the dialog. Later
        // passes, when the view is rebuilt but the fragment kept its list, reuse the stored rows
        // without a new request.
        if (marketList == null) {
            marketList = new ArrayList<>();
            emptyPlaceholder = new ArrayList<>();
            emptyPlaceholder.add(getString(R.string.no_data));

            loadPage(pageNo, 0);
        } else {
            if (marketList.size() == 0) {
                adapter.setItems(emptyPlaceholder);
            } else {
                adapter.setItems(marketList);
            }

            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLoadMore() {
        // Example: with pageNo 2 and totalPages 3, pageNo becomes 3 and page 3 is requested. With
        // pageNo 3 the check 4 <= 3 fails, and the no-more message is posted instead.
        if (loadEnabled) {
            if (pageNo + 1 <= totalPages) {
                pageNo += 1;
                loadPage(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreMessage);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (loadEnabled) {
            // Refresh asks for page 1 without the dialog; pageNo itself is reset to 1 only when
            // the response is handled.
            loadPage(1, 2);
        }
    }

    /**
     * Ends both pull indicators and stamps the refresh time. It runs after each finished request,
     * when there is no network and when no more pages remain.
     */
    private void resetListState() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 51 with data: a true "delete" flag reloads from page 1 with the dialog.
        // Otherwise the returned name replaces the title of the item at the returned position,
        // which defaults to 0.
        if (requestCode == 51 && data != null) {
            boolean deleted=data.getBooleanExtra("delete",false);
            if (deleted) {
                pageNo=1;
                loadPage(pageNo, 0);
            }else{
                int position=data.getIntExtra("position",0);
                String name=data.getStringExtra("name");
                marketList.get(position).title=name;
                adapter.notifyDataSetChanged();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Message code that the handler below answers with the no-more toast and a reset of the list
     * indicators.
     */
    private final int noMoreMessage = 11;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMessage) {
                ToastCompat.makeToast(activity, R.string.no_more_marketupload, Toast.LENGTH_SHORT).show();
                resetListState();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * For a type 1 request, undoes the pageNo increment made by onLoadMore. It then shows the
     * placeholder only if the list is empty, so rows already shown stay visible.
     */
    private void revertPage(int requestType) {
        if (requestType == 1) pageNo--;
        showEmptyState();
    }

    private void loadPage(final int pageIndex, final int requestType) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Set back to true in onFinish.
            loadEnabled = false;

            RequestParams params = new RequestParams();
            params.put("customerId", customerId);
            params.put("pageNo", String.valueOf(pageIndex));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from PersistentCookieStore are formatted into headers by BrowserCompatSpec
            // and sent with the POST.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.marketUploadListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() {
                    if (requestType == 0) {
                        AppUtils.showDialog(loadingDialog, activity);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    resetListState();
                    loadEnabled = true;
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    revertPage(requestType);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    revertPage(requestType);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == HttpStatus.SC_OK) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<MarketTrend> list = JsonUtils.parsePaginationData(response, MarketTrend.class);

                            // An empty page on load-more means there is nothing further, so pageNo
                            // steps back. On the initial load or a refresh, the list is emptied
                            // and the placeholder is shown.
                            if (list.size() != 0) {
                                if (requestType == 1) {
                                    marketList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // For types 0 and 2, the page count and pageNo come from this
                                    // response. The old list is emptied and replaced by the parsed
                                    // one, and the adapter is set again so these rows replace any
                                    // placeholder.
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    pageNo = pageIndex;
                                    marketList.clear();
                                    marketList = list;
                                    adapter.setItems(marketList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (requestType == 1) pageNo--;
                                else {
                                    marketList.clear();
                                    pageNo = pageIndex;
                                    showEmptyState();
                                }
                            }
                        } else {
                            // A non-OK result flag, and a non-200 status below, take the same path
                            // as a transport failure.
                            revertPage(requestType);
                        }
                    } else {
                        revertPage(requestType);
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // With no network nothing is sent, so loadEnabled stays true. Only the page rollback,
            // the indicator reset and, if the fragment is still added, a toast happen.
            revertPage(requestType);
            resetListState();

            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing when rows exist, so a failed refresh keeps the previous data on screen.
     */
    private void showEmptyState() {
        if (marketList.size() == 0) {
            adapter.setItems(emptyPlaceholder);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
