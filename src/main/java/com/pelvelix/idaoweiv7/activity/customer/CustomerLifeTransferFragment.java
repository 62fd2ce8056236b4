/*
 * Shows one customer's transfer log as a paged pull-to-refresh list. onActivityCreated starts the
 * first page load, and the XListView calls onLoadMore and onRefresh; all three go through
 * loadTransfers. loadTransfers posts the page request, and its response handler appends to or
 * replaces transfers and feeds the adapter. currentPage, totalPages and canLoad are shared between
 * the gesture callbacks and the response handler. canLoad blocks new gestures while a request is
 * pending, and currentPage is moved forward before a load-more and moved back if that page fails
 * or comes back empty. When there are no rows, the adapter gets emptyHints instead.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

public class CustomerLifeTransferFragment extends Fragment implements XListView.XListViewListener {

    /**
     * Read back from the arguments in onCreateView and sent as customer_id with each request.
     */
    private String customerId;
    /**
     * Rows loaded so far; it stays null until the first onActivityCreated, which is how that
     * method tells a first start from a rebuilt view.
     */
    private List<CustomerLifeTransferBean> transfers;
    /**
     * One-element list holding the no-data text, handed to the adapter in place of transfers
     * whenever transfers is empty.
     */
    private List<String> emptyHints;
    private PrefsStore prefs;
    private Activity activity;
    private CustomerLifePlanAdapter3 adapter;
    /**
     * 1-based number of the last page asked for; load-more raises it before the request and the
     * failure paths lower it again.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful first load or refresh; at its starting value of 1,
     * load-more reports no more pages until a count has come back.
     */
    private int totalPages = 1;
    /**
     * False while a request is in flight, so onLoadMore and onRefresh drop gestures until onFinish
     * sets it back.
     */
    private boolean canLoad = true;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private XListView listView;

    /**
     * Posting this through the handler runs the toast and the indicator reset on the handler's
     * looper after onLoadMore has returned.
     */
    private final int noMoreMessageWhat = 11;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMessageWhat) {
                ToastCompat.makeToast(activity, R.string.no_more_customer_transfer, Toast.LENGTH_SHORT).show();
                // Stops the load-more spinner here, because no request is made whose onFinish
                // would stop it.
                resetListView();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, leaving
     * customerId to come from the arguments.
     */
    public CustomerLifeTransferFragment() {
    }

    /**
     * customerId is set here and kept in the arguments, which onCreateView reads back.
     */
    @SuppressLint("ValidFragment")
    public CustomerLifeTransferFragment(String customerId) {
        this.customerId = customerId;
        Bundle args = new Bundle();
        args.putString("customerId", customerId);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A request is made only on the fragment's first start; when only the view was rebuilt,
        // the rows already held are put into the new adapter that onCreateView made.
        if (transfers == null) {
            transfers = new ArrayList<CustomerLifeTransferBean>();
            emptyHints = new ArrayList<String>();
            emptyHints.add(getString(R.string.no_data));
            loadTransfers(currentPage, 0);
        } else {
            if (transfers.size() == 0) {
                adapter.setItems(emptyHints);
            } else {
                adapter.setItems(transfers);
            }
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the context for the HTTP client, preferences, loading dialog and toasts;
        // onCreateView and loadTransfers depend on it being set here first.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            customerId = getArguments().getString("customerId");
        }
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);

        View view = inflater.inflate(R.layout.activity_customer_life_visitrecord_list_fragment, container, false);
        listView = view.findViewById(R.id.customer_life_visitrecord_list_fragment_listview);
        // A new adapter is made with each view; rows reach it later, from onActivityCreated or the
        // response handler.
        adapter = new CustomerLifePlanAdapter3(activity, listView);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);

        return view;
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with currentPage 2 and totalPages 3, page 3 is requested and currentPage
            // becomes 3; with currentPage 3, the no-more toast is shown instead.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadTransfers(currentPage, 1);
            } else {
                handler.sendEmptyMessage(noMoreMessageWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always restarts at page 1 and replaces the rows instead of appending. The
            // page number is reset only once the refresh succeeds.
            loadTransfers(1, 2);
        }
    }

    private void resetListView() {
        // Both indicators are stopped, whichever gesture started the request, and the refresh time
        // is stamped.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void onRequestFailed(int loadType) {
        // Undoes the increment made in onLoadMore, so a failed page 3 leaves currentPage at 2 and
        // the next load-more asks for page 3 again.
        if (loadType == 1) {
            currentPage = currentPage - 1;
        }

        // The no-data hint appears only if there are no rows; a failed refresh or load-more keeps
        // the rows already shown.
        showEmptyState();
    }

    // loadType: 0 first load, 1 load more, 2 refresh
    private void loadTransfers(final int currentPage, final int loadType) {
        // Without a network no request is made and canLoad stays true.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            canLoad = false;

            RequestParams params = new RequestParams();
            params.put("customer_id", customerId);
            params.put("currentPage", String.valueOf(currentPage));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // The cookies kept in PersistentCookieStore are formatted into request headers and
            // sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.transferLogFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {

                    //开始访问服务器的时候调用
                    @Override
                    public void onStart() {
                        // Only the first load shows the blocking dialog; refresh and load-more
                        // rely on the list's own indicators.
                        if (loadType == 0) {
                            AppUtils.showDialog(loadingDialog, activity);
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Both the HTTP status and the success check on the body must pass;
                        // anything else goes to onRequestFailed.
                        if (statusCode == HttpStatus.SC_OK) {
                            if (JsonDataParser.isSuccess(response)) {
                                List<CustomerLifeTransferBean> transferData = JsonUtils.parsePaginationData(response, CustomerLifeTransferBean.class);
                                // A refresh resets the page field as soon as the server answers
                                // successfully, even if the page is empty.
                                if (loadType == 2) {
                                    CustomerLifeTransferFragment.this.currentPage = 1;
                                }

                                if (transferData.size() != 0) {
                                    // Load-more appends to transfers and only notifies the
                                    // adapter, without calling setItems again.
                                    if (loadType == 1) {
                                        transfers.addAll(transferData);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // totalPages is read only on a first load or refresh, so a
                                        // load-more keeps the earlier count.
                                        totalPages = JsonDataParser.getTotalPage(response);
                                        transfers.clear();
                                        transfers = transferData;
                                        adapter.setItems(transfers);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (loadType == 1) {
                                        // An empty load-more page undoes the increment from
                                        // onLoadMore, as a failure would, but leaves the shown
                                        // rows alone.
                                        CustomerLifeTransferFragment.this.currentPage = CustomerLifeTransferFragment.this.currentPage - 1;
                                    } else {
                                        // An empty first load or refresh drops all rows, so
                                        // showEmptyState then puts up the no-data hint.
                                        transfers.clear();
                                        showEmptyState();
                                    }
                                }
                            } else {
                                onRequestFailed(loadType);
                            }
                        } else {
                            onRequestFailed(loadType);
                        }

                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        onRequestFailed(loadType);
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        onRequestFailed(loadType);
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure, so every path that sent a request
                        // resets the indicators, the canLoad guard and the dialog.
                        resetListView();
                        canLoad = true;
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(activity, true);
                        super.onFinish();
                    }
            });
        } else {
            // The no-network path does the page rollback and the indicator reset itself, since no
            // response callbacks will run.
            onRequestFailed(loadType);
            resetListView();

            // The toast is shown only while the fragment is added to its activity.
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showEmptyState() {
        if (transfers.size() == 0) {
            adapter.setItems(emptyHints);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
