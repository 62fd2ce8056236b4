/*
 * Lists offers that are waiting to be picked, each with its goods, in an expandable RecyclerView.
 * The list is loaded from the server once the view is created, and any good already confirmed as
 * picked is dropped. Confirmed goods are the entries that OrderSendReadyPickPickInfoActivity saves
 * under the "orderSendPickSaveList" preference. Row callbacks open either the all-pick screen or
 * the per-good pick screen for a result. When a result carries "isPost" true, the current beans
 * list is filtered again against the saved entries and the adapter is refreshed.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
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
 * 发货提货单-待拣货-拣货
 */
public class OrderSendReadyPickPickFragment extends Fragment implements OrderSendReadyPickPickAdapter.PickActionListener {
    private View rootView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private LinearLayout topLayout;
    private TextView topText;

    private Activity activity;
    private LoadingDialog progressDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore sharedPreferencesHelper;
    /**
     * Holds the rows on screen. It starts empty and is replaced by the filtered server list after
     * the first successful load. filterPickedGoods later trims it in place.
     */
    private List<OrderSendReadyPickPickBean> beans;
    private OrderSendReadyPickPickAdapter adapter;

    /**
     * Both request codes get the same handling in onActivityResult; they only tell which screen
     * was opened.
     */
    private final int requestCodeItem = 12;
    private final int requestCodeAll = 13;

    public static OrderSendReadyPickPickFragment newInstance() {
        return new OrderSendReadyPickPickFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the request code and the "isPost" extra count. Back on
        // the info screen finishes with no data, so that case falls through to super.
        if ((requestCode == requestCodeItem || requestCode == requestCodeAll) && data != null) {
            if (data.getBooleanExtra("isPost", false)) {
                if (isAdded()) {
                    // filterPickedGoods edits the list it is given and returns that same list, so
                    // beans keeps referring to one list object.
                    beans = filterPickedGoods(beans);
                    // When the last good has been filtered out, the empty text replaces the list
                    // instead of redrawing an empty adapter.
                    if (beans.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The attaching Context is kept as an Activity; it is later used for the dialog,
        // preferences, network checks, toasts and intents.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_order_send_ready_pick_pick_fragment, container, false);

        emptyText = rootView.findViewById(R.id.order_send_ready_pick_pick_empty);
        recyclerView = rootView.findViewById(R.id.order_send_ready_pick_pick_recyclerview);
        topText = rootView.findViewById(R.id.order_send_ready_pick_pick_top_text);
        topLayout = rootView.findViewById(R.id.order_send_ready_pick_pick_ll_top);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        progressDialog = LoadingDialog.createDialog(activity);
        // Uses the same preference file name as OrderSendReadyPickPickItemAdapter, so both read
        // the same stored values.
        sharedPreferencesHelper = new PrefsStore(activity, "IDaoweiV7");

        beans = new ArrayList<>();
        // The adapter is not set on the RecyclerView here; that happens only after a successful
        // load that leaves at least one offer.
        adapter = new OrderSendReadyPickPickAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setListener(this);

        if (isAdded()) {
            loadPickList();
        }

        return rootView;
    }

    /**
     * Posts product id, a token made of the stored token followed by the stored model id, and the
     * saved cookies formatted as a header string. Without a network it only shows a toast and
     * leaves the views as they are.
     */
    private void loadPickList() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPreferencesHelper.getString("productid"));
            params.put("token", sharedPreferencesHelper.getString("token") + sharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderPickUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFinish() {
                    // Runs whether the request succeeded or not: it hides the loading dialog and
                    // cancels any other requests tied to this activity.
                    AppUtils.dismissDialog(progressDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(progressDialog, activity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Views change only for HTTP 200, a result the parser accepts, and at least
                    // one offer left after filtering. Any other case leaves the earlier list and
                    // empty state untouched.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<OrderSendReadyPickPickBean> temps = JsonDataParser.parseOrderSendPickList(response);
                            if (temps.size() != 0) {
                                temps = filterPickedGoods(temps);
                                if (temps.size() != 0) {
                                    // The first remaining offer starts expanded, and its codeIds
                                    // fill the top bar.
                                    temps.get(0).isExpand = true;
                                    emptyText.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    topLayout.setVisibility(View.VISIBLE);
                                    topText.setText(temps.get(0).codeIds);
                                    beans.clear();
                                    beans = temps;
                                    adapter.setPickBeans(beans);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onToggle(int pos) {
        // Flips only this offer's expanded flag and redraws only that row.
        beans.get(pos).isExpand = !beans.get(pos).isExpand;
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void onAllPickClick(int pos) {
        OrderSendReadyPickPickBean bean = beans.get(pos);
        Intent intent = new Intent(activity, OrderSendReadyPickAllPickActivity.class);
        intent.putExtra("bean", bean);
        // The whole offer bean goes to the all-pick screen; its result returns through
        // requestCodeAll.
        startActivityForResult(intent, requestCodeAll);
    }

    @Override
    public void onSubItemClick(int pos, int subPos) {
        Intent intent = new Intent(activity, OrderSendReadyPickPickInfoActivity.class);
        // Joins the good's detail ids with commas, for example [5, 8, 9] gives "5,8,9". The info
        // screen saves this string unchanged, and filterPickedGoods rebuilds it the same way to
        // compare, so the two joins must stay identical.
        StringBuilder detailIds = new StringBuilder();
        for (int j = 0; j < beans.get(pos).goodInfoList.get(subPos).detail_ids.size(); j++) {
            if (j != 0) {
                detailIds.append(",");
            }
            detailIds.append(beans.get(pos).goodInfoList.get(subPos).detail_ids.get(j));
        }
        intent.putExtra("d_ids", detailIds.toString());
        intent.putExtra("offer_id", beans.get(pos).offer_id);
        intent.putExtra("good_id", beans.get(pos).goodInfoList.get(subPos).commodity_id);
        intent.putExtra("c_pic", beans.get(pos).goodInfoList.get(subPos).c_pic);
        intent.putExtra("c_name", beans.get(pos).goodInfoList.get(subPos).c_name);
        intent.putExtra("spec", beans.get(pos).goodInfoList.get(subPos).specification);
        startActivityForResult(intent, requestCodeItem);
    }

    /**
     * Removes goods whose offer id, commodity id and joined detail ids, in that order, make up one
     * whole saved entry, then drops offers left with no goods. The passed list is changed in place and
     * returned. With nothing saved it comes back unchanged.
     */
    private List<OrderSendReadyPickPickBean> filterPickedGoods(List<OrderSendReadyPickPickBean> list) {
        List<String> spList = new ArrayList<>();
        String tempString = sharedPreferencesHelper.getString("orderSendPickSaveList");
        try {
            // Saved entries are separated by ";;;;". Each is wrapped in commas so the substring
            // checks below match whole ids only. For example "7,3,5,8" becomes ",7,3,5,8,", which
            // contains ",7," but not ",17,".
            if (!TextUtils.isEmpty(tempString)) {
                if (tempString.contains(";;;;")) {
                    String[] temp = tempString.split(";;;;");
                    for (String aTemp : temp) {
                        spList.add("," + aTemp + ",");
                    }
                } else {
                    spList.add("," + tempString + ",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (spList.size() != 0) {
            // Walks offers and goods from the end, so removing the item at index i or k does not
            // shift items not yet visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                for (int j = 0; j < spList.size(); j++) {
                    // These contains checks only narrow the candidates. The equals check below
                    // decides removal, so ids matching in other positions of an entry do not
                    // remove anything.
                    if (spList.get(j).contains("," + list.get(i).offer_id + ",")) {
                        for (int k = list.get(i).goodInfoList.size() - 1; k >= 0; k--) {
                            if (spList.get(j).contains("," + list.get(i).goodInfoList.get(k).commodity_id + ",")) {
                                StringBuilder detailIds = new StringBuilder();
                                for (int l = 0; l < list.get(i).goodInfoList.get(k).detail_ids.size(); l++) {
                                    if (l != 0) {
                                        detailIds.append(",");
                                    }
                                    detailIds.append(list.get(i).goodInfoList.get(k).detail_ids.get(l));
                                }
                                // Offer 7, commodity 3 and detail ids [5, 8] give ",7,3,5,8,",
                                // which must equal a saved entry exactly. The same ids in another
                                // order do not match.
                                if (spList.get(j).equals("," + list.get(i).offer_id + "," + list.get(i).goodInfoList.get(k).commodity_id + "," + detailIds.toString() + ",")) {
                                    list.get(i).goodInfoList.remove(k);
                                }
                            }
                        }
                    }
                }
                // An offer whose goods have all been confirmed is removed from the list too.
                if (list.get(i).goodInfoList.size() == 0) {
                    list.remove(i);
                }
            }
        }
        return list;
    }
}
