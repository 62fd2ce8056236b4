/*
 * Shows one customer's sales chances in a list that is fetched with one POST the first time the
 * host activity is created. The constructor stores the scope and customer id and copies them into
 * the arguments, and onCreateView reads them back. onCreateView also builds the HTTP client, prefs
 * store, loading dialog and adapter that the later steps rely on. onActivityCreated either starts
 * the fetch or rebinds a list it already holds. onActivityResult then patches single rows when a
 * chance returns with request code 11.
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
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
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
 * 客户生命周期-机会
 */
public class CustomerLifeChanceFragment extends Fragment {

    /**
     * Set in onAttach and used as the context for prefs, the dialog, network checks and the
     * response handler, so none of them can be built before attach.
     */
    private Activity activity;

    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;

    private ListView listView;
    private TextView emptyView;
    private CustomerLifeChanceAdapter adapter;
    /**
     * Null only on a fresh instance, which is how onActivityCreated tells a first load from a
     * rebuilt view; a successful response replaces it with the parsed list.
     */
    private List<SalesChanceItemBean> chanceList;

    /**
     * 0 sends the stored user_id with the request; any other value sends userid -1.
     */
    private int scope;
    private String customerId;

    /**
     * The framework re-creates the fragment through this constructor, so scope and customerId then
     * come only from the saved arguments.
     */
    public CustomerLifeChanceFragment() {}

    /**
     * Copies both values into the arguments bundle as well as the fields, so an instance
     * re-created through the empty constructor can restore them in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public CustomerLifeChanceFragment(int scope, String customerId) {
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
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException here.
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

        View view = inflater.inflate(R.layout.activity_customer_life_chance_list_fragment, container, false);

        listView = view.findViewById(R.id.customer_life_chance_list_fragment_listview);
        emptyView = view.findViewById(R.id.customer_life_chance_list_fragment_empty);

        // The adapter gets the scope, the empty-state view and this fragment.
        adapter = new CustomerLifeChanceAdapter(activity, scope, emptyView, this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // On the first pass the list starts empty and is fetched. When the view is rebuilt on a
        // kept instance, the fetched list is rebound to the new ListView without a new request.
        if (chanceList == null) {
            chanceList = new ArrayList<>();
            loadChances();
        } else {
            adapter.setChances(chanceList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11: result of handling a chance opened from the adapter
        if (requestCode == 11 && data != null) {
            boolean remove = data.getBooleanExtra("isremove", false);
            // position defaults to 0 when the extra is missing and must be a valid index into
            // chanceList, or remove and set throw IndexOutOfBoundsException.
            int position = data.getIntExtra("position", 0);
            if (remove) {
                // With isremove true the row is dropped, e.g. removing position 2 of 5 rows leaves
                // 4 rows with the later ones shifted up; otherwise the returned bean replaces the
                // row in place.
                chanceList.remove(position);
            } else {
                SalesChanceItemBean chance = (SalesChanceItemBean) data.getSerializableExtra("bean");
                chanceList.set(position, chance);
            }
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载商机列表.
     */
    private void loadChances() {
        // With no network it only shows a toast (if still attached) and returns, so the list stays
        // empty and no adapter is set on the ListView.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.put("customerid", customerId);
        params.put("status", "-1");
        params.put("excludeWinSaleStage", "0");
        params.put("haveStageLog", "1");
        // scope 0 sends the stored user_id; any other scope sends -1.
        if (scope == 0) {
            params.put("userid", prefs.getString("user_id"));
        } else {
            params.put("userid", "-1");
        }
        params.put("pageNo", "1");
        // Only page 1 is requested, with pageSize 9999999, and no later page is ever fetched, so
        // the list holds exactly what this one response returns.
        params.put("pageSize", "9999999");
        params.put("productid", prefs.getString("productid"));
        // The token is the stored token with the stored modelid appended directly, with no
        // separator.
        params.put("token", prefs.getString("token") + prefs.getString("modelid"));
        params.put("os", "1");
        params.put("ver", "9.55");

        // Cookies from PersistentCookieStore are formatted in browser-compatible form and sent
        // with the POST.
        CookieSpecBase compatSpec = new BrowserCompatSpec();
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.chanceListUrl,
                compatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or failure. It hides the dialog shown in
                        // onStart and cancels this activity's requests on the shared client.
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(activity, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The list is replaced only by an HTTP 200 whose body passes isResultOk.
                        // Any other response leaves both the list and the ListView as they were.
                        if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                            chanceList = JsonUtils.parsePaginationData(response, SalesChanceItemBean.class);
                            adapter.setChances(chanceList);
                            // The adapter is attached to the ListView only here and in the rebind
                            // branch of onActivityCreated.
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
