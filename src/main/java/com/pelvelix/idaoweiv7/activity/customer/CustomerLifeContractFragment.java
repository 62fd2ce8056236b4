/*
 * Shows one customer's signed contracts in a list that is fetched with one POST the first time the
 * host activity is created. It reuses the chance list layout and its view ids. The constructor
 * saves the scope and customer id as arguments, and onCreateView restores them before building the
 * client, prefs store, dialog and adapter. onActivityCreated then fetches or rebinds the list.
 * onActivityResult replaces a single row when a contract returns with request code 21.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户生命周期-合同
 */
public class CustomerLifeContractFragment extends Fragment {

    /**
     * Set in onAttach and used as the context for prefs, the dialog, network checks and the
     * response handler.
     */
    private Activity activity;

    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;

    private ListView listView;
    private TextView emptyView;
    private CustomerLifeContractAdapter adapter;
    /**
     * Null only on a fresh instance, which marks the first onActivityCreated; a successful
     * response replaces it with the parsed list.
     */
    private List<SalesContractItemBean> contractList;

    /**
     * 0 sends the logged-in user's stored user_id; any other value sends -1.
     */
    private int scope;
    private String customerId;

    /**
     * The framework re-creates the fragment through this constructor, so the fields must then come
     * from the saved arguments.
     */
    public CustomerLifeContractFragment() {}

    /**
     * Writes both values into the arguments bundle so a re-created instance gets them back in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public CustomerLifeContractFragment(int scope, String customerId) {
        this.scope = scope;
        this.customerId = customerId;
        Bundle args = new Bundle();
        args.putInt("scope", scope);
        args.putString("customerId", customerId);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            scope = getArguments().getInt("scope");
            customerId = getArguments().getString("customerId");
        }
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);

        // The inflated layout and ids are the ones the chance fragment uses; only the adapter
        // differs.
        View view = inflater.inflate(R.layout.activity_customer_life_chance_list_fragment, container, false);

        listView = view.findViewById(R.id.customer_life_chance_list_fragment_listview);
        emptyView = view.findViewById(R.id.customer_life_chance_list_fragment_empty);

        adapter = new CustomerLifeContractAdapter(activity, scope, emptyView, this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A fresh instance starts with an empty list and fetches. A rebuilt view on a kept
        // instance rebinds the contracts it already has without a request.
        if (contractList == null) {
            contractList = new ArrayList<>();
            loadContracts();
        } else {
            adapter.setContracts(contractList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 21: result of handling a contract opened from the adapter
        if (requestCode == 21 && data != null) {
            // position defaults to 0 and must index an existing row, or set throws
            // IndexOutOfBoundsException; rows are only replaced here, never removed, so the list
            // length is unchanged.
            int position = data.getIntExtra("position", 0);
            SalesContractItemBean contract = (SalesContractItemBean) data.getSerializableExtra("bean");
            contractList.set(position, contract);
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载合同列表.
     */
    private void loadContracts() {
        // Offline it shows a toast if still attached and returns; no request is made and no
        // adapter is set.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        RequestParams params = new RequestParams();
        // Contracts in status 0 to 3 with issign 1 are requested, and paymentLog 1 is sent with
        // them.
        params.put("status", "0,1,2,3");
        params.put("issign", "1");
        params.put("customerid", customerId);
        // scope 0 sends the stored user_id; otherwise -1.
        if (scope == 0) {
            params.put("userid", prefs.getString("user_id"));
        } else {
            params.put("userid", "-1");
        }
        params.put("paymentLog", "1");
        params.put("pageNo", "1");
        // Only page 1 is requested, with pageSize 9999999, and no later page is ever asked for.
        params.put("pageSize", "9999999");
        params.put("productid", prefs.getString("productid"));
        // The token is the stored token concatenated with the stored modelid.
        params.put("token", prefs.getString("token") + prefs.getString("modelid"));
        params.put("os", "1");
        params.put("ver", "9.55");

        // Stored cookies are formatted in browser-compatible form and passed with the POST.
        CookieSpecBase compatSpec = new BrowserCompatSpec();
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.contractListUrl,
                compatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                    @Override
                    public void onFinish() {
                        // onFinish runs whatever the outcome. It closes the dialog from onStart
                        // and cancels this activity's requests on the shared client.
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(activity, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Only an HTTP 200 with a body that passes isResultOk replaces the list
                        // and binds the adapter; other responses change nothing.
                        if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                            contractList = JsonUtils.parsePaginationData(response, SalesContractItemBean.class);
                            adapter.setContracts(contractList);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(loadingDialog, activity);
                        super.onStart();
                    }
                });
    }
}
