/*
 * Loads the customers for one review status from the server, ten at a time, into a pull-to-refresh
 * list filtered by the constructor's type. Every load goes through requestCustomers(page, mode):
 * mode 0 is the first load with a dialog, 1 appends the next page and 2 reloads from page 1. The
 * response handler then replaces or extends the shared customers list and updates the total shown
 * at the top. canLoad blocks refresh and load-more while a request is in flight. currentPage is
 * advanced before a load-more and wound back if that load fails or returns nothing.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 名片客户审核页面Fragment
 */

@SuppressLint("ValidFragment")
public class CardCustomerConfirmFragment extends Fragment implements XListView.XListViewListener, AdapterView.OnItemClickListener{
    private Activity                activity;
    private AsyncHttpClient         httpClient;
    private PrefsStore              preferences;
    private LoadingDialog           loadingDialog;
    private LinearLayout            topLayout;
    private TextView                topText;
    private TextView                topLine;
    private XListView               listView;
    /**
     * Holds the single "no data" row, which is given to the adapter in place of customers when
     * there is nothing to show.
     */
    private List<String>            emptyList = null;
    private List<CustomerBean2>     customers;
    private CustomerListAdapter     adapter;
    /**
     * The 1-based page last loaded. totalPages comes from the last full reload and caps load-more.
     */
    private int                     currentPage = 1;
    private int                     totalPages = 1;
    private final int               noMoreMessageId = 11;
    /**
     * Cleared when a request starts and set again in onFinish, so pulls made in the meantime are
     * ignored.
     */
    private boolean                 canLoad = true;

    /**
     * Sent to the server as is_confirm. The no-argument constructor leaves it at 0.
     */
    private int                     type;           //-1未审核 0未通过 1通过

    public CardCustomerConfirmFragment(){}
    public CardCustomerConfirmFragment(int type){
        super();
        this.type = type;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        preferences = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        View  view = inflater.inflate(R.layout.activity_applyoff_vacation_balance_fragment,container,false);
        topLayout = (LinearLayout) view.findViewById(R.id.card_customer_confirm_ll_top);
        topText = (TextView) view.findViewById(R.id.card_customer_confirm_tv_top_text);
        topLine = (TextView) view.findViewById(R.id.card_customer_confirm_tv_top_line);
        listView = (XListView) view.findViewById(R.id.applyoff_vacation_balance_listview);

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        topLayout.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);

        customers = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(getResources().getString(R.string.no_data));
        adapter = new CustomerListAdapter(activity, listView,type);
        // Runs a first load (mode 0) of page 1, with the dialog, each time the view is created.
        requestCustomers(currentPage,0);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows are offset by one, so position i maps to customers[i - 1]. While the empty row is
        // shown, customers is empty and taps are ignored.
        if (i <= 0 || customers.size() == 0){
            return;
        }
        CustomerBean2 customer = customers.get(i - 1);

        Intent intent = new Intent(activity, CustomerInfoActivity.class);
        intent.putExtra("customerid",customer.customer_id);
        intent.putExtra("flag",0);
        activity.startActivity(intent);
    }


    @Override
    public void onLoadMore() {
        if(canLoad){
            // Example: with totalPages 3, pages 2 and 3 load in turn. At currentPage 3, the next
            // pull only posts the "no more data" message.
            if ((currentPage + 1) <= totalPages){
                currentPage += 1;
                requestCustomers(currentPage,1);
            }else {
                handler.sendEmptyMessage(noMoreMessageId);
            }
        }
    }

    @Override
    public void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity,true);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if(canLoad){
            // A refresh always asks for page 1; a successful full reload resets currentPage to 1.
            requestCustomers(1,2);
        }
    }

    /**
     * Closes both the refresh header and the load-more footer and stamps the refresh time. It runs
     * after every request and from the "no more data" message.
     */
    private void finishLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMessageId){
                ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Undoes a failed request. In mode 1 it takes back the page advance from onLoadMore (3 back to
     * 2). It then shows the empty row only if no customers are held, so a failed pull keeps the
     * rows already listed.
     */
    private void revertPage(int type) {
        if (type == 1){
            currentPage -= 1;
        }
        showEmptyState();
    }

    /**
     * page is the 1-based page to fetch. The parameter type is the load mode and shadows the
     * field, which is read here as this.type for the filter.
     */
    private void requestCustomers(final int page, final int type){
        if(NetworkUtil.isNetworkAvailable(activity)){
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("is_confirm",String.valueOf(this.type));
            params.put("data_status","1");
            params.put("checkin_uid_type","1");
            params.put("order_type","1");
            params.put("extendInfostr","1,3,4,5,6,8,9,10,17,19,24");
            params.put("pageSize",String.valueOf(10));
            params.put("currentPage",String.valueOf(page));
            params.put("os","1");
            params.put("ver","9.55");
            params.put("productid",preferences.getString("productid"));
            // The token parameter is the stored token followed directly by the stored modelid.
            params.put("token",preferences.getString("token") + preferences.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            // Saved cookies are formatted into request headers with BrowserCompatSpec and sent
            // along with the form parameters.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),params,null, new JsonHttpResponseHandler(activity){

                @Override
                public void onStart() {
                    // Only the first load shows the blocking dialog; pulls rely on the list's own
                    // header and footer indicators.
                    if (type == 0){
                        AppUtils.showDialog(loadingDialog, activity);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    finishLoading();
                    canLoad = true;
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity,true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    if (statusCode == HttpStatus.SC_OK) {
                        if (JsonDataParser.isResultOk(json)) {

                            List<CustomerBean2> tmpCustomers = JsonUtils.parsePaginationData(json, CustomerBean2.class);
                            // An empty page in mode 1 only takes back the page advance. In modes 0
                            // and 2 it means there are no customers at all, so the list is cleared
                            // and the empty row is shown.
                            if (tmpCustomers.size() == 0) {
                                if (type == 1) {
                                    currentPage -= 1;
                                } else {
                                    currentPage = 1;
                                    customers.clear();
                                    showEmptyState();
                                }
                            }else {
                                if (type == 1){
                                    customers.addAll(tmpCustomers);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A full reload takes the page count and total from the
                                    // response, shows the total at the top, and swaps the adapter
                                    // from the empty row back to the customer list.
                                    currentPage = 1;
                                    totalPages = JsonDataParser.getPageAmount(json); //总页数
                                    int totalAmount = JsonDataParser.getDataAmount(json); //总记录数
                                    topText.setText(String.valueOf(totalAmount));
                                    customers.clear();
                                    // From here on, customers refers to the parsed list, and later
                                    // load-more pages are appended to it.
                                    customers = tmpCustomers;
                                    adapter.setItems(customers);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            revertPage(type);
                        }
                    } else {
                        revertPage(type);
                    }
                    super.onSuccess(statusCode, json);
                }

                @Override
                public void onFailure(Throwable error, JSONObject content) {
                    revertPage(type);
                    super.onFailure(error, content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    revertPage(type);
                    super.onFailure(error, content);
                }
            });
        } else {
            // With no network, no onFinish will run, so the page advance is taken back and the
            // indicators are closed here. canLoad was never cleared and stays true.
            revertPage(type);
            finishLoading();
            if (isAdded())
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the list with the "no data" row only when no customers are held; otherwise the
     * current rows are left as they are.
     */
    private void showEmptyState() {
        if (customers.size() == 0){
            topText.setText("0");
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
