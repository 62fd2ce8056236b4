/*
 * Lists pending price offers fetched from the server and lets the user pick one candidate customer
 * for every item of an offer before confirming it. loadOffers posts a query, drops offers that
 * have no items, expands the first and hands the list to the adapter, or shows the empty message
 * instead. A child tap opens OrderConfirmNotSureOrderActivity with that item's candidates, and
 * onActivityResult writes the returned choiceId and matching name back into the item. A confirm
 * tap checks that all items have a choice, then postOffer sends the chosen details and removes the
 * offer on success. groupPosition and childPosition carry the tapped position from the click to
 * the later result or response.
 */
package com.pelvelix.idaoweiv7.activity.orderconfirm;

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
import android.widget.ImageView;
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
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConfirmNotSureOrderFragment extends Fragment implements OrderConfirmNotSureOrderAdapter.OnItemActionListener {
    private View view;
    private TextView message;
    private ImageView line;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    private Activity activity;
    private OrderConfirmNotSureOrderAdapter adapter;
    /**
     * Rebuilt from each successful load; onActivityResult, onConfirmClick and postOffer's callback
     * index into it with the stored positions.
     */
    private List<OrderConfirmOrderBean> offerList;

    public static OrderConfirmNotSureOrderFragment newInstance() {
        return new OrderConfirmNotSureOrderFragment();
    }

    @Override
    public void onAttach(Context context) {
        // The host must be an Activity or this cast throws; it is kept for dialogs, toasts,
        // preferences and requests.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_order_confirm_not_sure_ask_price, container, false);
        message = (TextView) view.findViewById(R.id.order_confirm_not_sure_ask_price_empty);
        line = (ImageView) view.findViewById(R.id.order_confirm_not_sure_ask_price_line);
        recyclerView = (RecyclerView) view.findViewById(R.id.order_confirm_not_sure_ask_price_recyclerview);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        // Both requests read productid, token and modelid from this store.
        prefs = new PrefsStore(activity, "IDaoweiV7");

        message.setText(R.string.order_confirm_not_sure_order_empty);
        offerList = new ArrayList<>();
        adapter = new OrderConfirmNotSureOrderAdapter(activity);
        adapter.setOnItemActionListener(this);
        // No adapter is attached here; loadOffers attaches it only when the loaded list is
        // non-empty.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Loading runs on every view creation, so a recreated view fetches the list again.
        if (isAdded()) loadOffers();
        return view;
    }

    @Override
    public void onTitleClick(int position) {
        // Flips the offer's expanded flag and redraws only that row.
        if (!offerList.get(position).isExpand) offerList.get(position).isExpand = true;
        else offerList.get(position).isExpand = false;
        adapter.notifyItemChanged(position);
    }

    /**
     * Set on each click and read later by onActivityResult and postOffer's callback, which run
     * after the picker or the request returns.
     */
    private int groupPosition, childPosition;
    /**
     * Identifies the picker's result in onActivityResult; other codes go to the superclass.
     */
    private final int requestCode = 42;

    @Override
    public void onConfirmClick(int groupPosition) {
        this.groupPosition = groupPosition;
        boolean isOk = true;
        // Every item needs a non-empty choiceId; for example, with three items where the second is
        // unpicked, the loop stops at index 1 and only the hint toast shows.
        for (int i = 0; i < offerList.get(groupPosition).offerDetails.size(); i++) {
            if (TextUtils.isEmpty(offerList.get(groupPosition).offerDetails.get(i).choiceId)) {
                isOk = false;
                break;
            }
        }
        if (isOk) postOffer(offerList.get(groupPosition));
        else
            ToastCompat.makeToast(activity, R.string.order_confirm_order_post_hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        Intent intent = new Intent(activity, OrderConfirmNotSureOrderActivity.class);
        // The item's candidate list goes under the key list; the picker is expected to return the
        // chosen id under choiceId.
        intent.putExtra("list", (Serializable) offerList.get(groupPosition).offerDetails.get(childPosition).details);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && data != null) {
            String choiceId = data.getStringExtra("choiceId");
            // The id is stored first, then the name of the candidate whose customer_id equals it
            // is copied; if none matches, choiceName keeps its earlier value.
            offerList.get(groupPosition).offerDetails.get(childPosition).choiceId = choiceId;
            for (int i = 0; i < offerList.get(groupPosition).offerDetails.get(childPosition).details.size(); i++) {
                if (choiceId.equals(offerList.get(groupPosition).offerDetails.get(childPosition).details.get(i).customer_id)) {
                    offerList.get(groupPosition).offerDetails.get(childPosition).choiceName = offerList.get(groupPosition).offerDetails.get(childPosition).details.get(i).cunstomerName;
                    break;
                }
            }
            // Redraws the whole group row, not a single item.
            adapter.notifyItemChanged(groupPosition);
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without a network connection only a toast is shown and nothing is requested.
     */
    private void loadOffers() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            //创建连接参数对象
            RequestParams params = new RequestParams();
            params.put("status", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token followed directly by the model id, as in
            // postOffer.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // Stored cookies are formatted into a header value by BrowserCompatSpec and passed
            // with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryOfferBasicUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFinish() {
                    // Hides the loading dialog shown in onStart and cancels requests tied to this
                    // activity.
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                public void onSuccess(int paramAnonymousInt, JSONObject paramAnonymousJSONObject) {
                    // Only HTTP 200 with an ok result changes the screen; anything else leaves the
                    // previous list and visibility as they were.
                    if (paramAnonymousInt == 200) {
                        if (JsonDataParser.isResultOk(paramAnonymousJSONObject)) {
                            offerList = JsonUtils.parseDataArray(paramAnonymousJSONObject, OrderConfirmOrderBean.class);
                            // Walks backward so a removal never shifts an index still to be
                            // visited; detail sizes [2, 0, 0] lose index 2, then index 1, leaving
                            // one offer.
                            for (int i = offerList.size() - 1; i >= 0; i--)
                                if (offerList.get(i).offerDetails.size() == 0) offerList.remove(i);
                            if (offerList.size() != 0) {
                                // The first remaining offer opens expanded.
                                offerList.get(0).isExpand = true;
                                message.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                // The adapter receives the filtered list before it is attached and
                                // refreshed.
                                adapter.setItems(offerList);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                // A list that is empty after filtering shows the message and hides
                                // the list and divider.
                                message.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            }
                        }
                    }
                    super.onSuccess(paramAnonymousInt, paramAnonymousJSONObject);
                }
            });
        } else ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called only from onConfirmClick once every item has a choice.
     */
    private void postOffer(OrderConfirmOrderBean bean) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            //创建连接参数对象
            RequestParams params = new RequestParams();
            params.put("offer_id", bean.offer_id);
            try {
                // One JSON object per item, built from the candidate whose customer_id equals the
                // item's choiceId, with its goods in a nested commoitysInfo array; an offer with
                // two items, each with three candidates, yields two objects.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < bean.offerDetails.size(); i++) {
                    for (int j = 0; j < bean.offerDetails.get(i).details.size(); j++) {
                        // onConfirmClick has already ensured choiceId is non-empty for every item.
                        if (bean.offerDetails.get(i).choiceId.equals(bean.offerDetails.get(i).details.get(j).customer_id)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", bean.offerDetails.get(i).details.get(j).type);
                            jsonObject.put("orderids", bean.offerDetails.get(i).details.get(j).orderids);
                            jsonObject.put("detailIds", bean.offerDetails.get(i).details.get(j).detailIds);
                            jsonObject.put("sumPrice", bean.offerDetails.get(i).details.get(j).sumPrice);
                            jsonObject.put("customer_id", bean.offerDetails.get(i).details.get(j).customer_id);

                            JSONArray jsonArrayTemp = new JSONArray();
                            for (int k = 0; k < bean.offerDetails.get(i).details.get(j).commoitysInfo.size(); k++) {
                                OrderConfirmOrderGoodBean good = bean.offerDetails.get(i).details.get(j).commoitysInfo.get(k);
                                JSONObject jsonObjectTemp = new JSONObject();
                                jsonObjectTemp.put("price", good.price);
                                jsonObjectTemp.put("commodity_id", good.commodity_id);
                                jsonObjectTemp.put("counts", good.counts);
                                jsonObjectTemp.put("offer_cid", good.offer_cid);
                                jsonObjectTemp.put("c_name", good.c_name);
                                jsonObjectTemp.put("g_name", good.p_name);
                                jsonObjectTemp.put("c_price", good.c_price);
                                jsonObjectTemp.put("offer_pid", good.offer_pid);
                                jsonObjectTemp.put("offer_cid", good.offer_cid);
                                jsonArrayTemp.put(jsonObjectTemp);
                            }
                            jsonObject.put("commoitysInfo", jsonArrayTemp);
                            jsonArray.put(jsonObject);
                        }
                    }
                }
                params.put("offerInfo", jsonArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same os, ver, productid and token fields as the query follow offer_id and
            // offerInfo.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.doOfferBasicUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                public void onSuccess(int paramAnonymousInt, JSONObject paramAnonymousJSONObject) {
                    if (paramAnonymousInt == 200) {
                        // The server's message is shown for any 200 response, whether or not the
                        // result is ok.
                        ToastCompat.makeToast(activity, JsonDataParser.getMessage(paramAnonymousJSONObject), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(paramAnonymousJSONObject)) {
                            // groupPosition is the one stored by the last onConfirmClick.
                            offerList.remove(groupPosition);
                            // Removing the last offer switches to the empty message instead of
                            // refreshing the list.
                            if (offerList.size() == 0) {
                                message.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            } else adapter.notifyDataSetChanged();
                        }
                    }
                    super.onSuccess(paramAnonymousInt, paramAnonymousJSONObject);
                }
            });
        } else ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
    }
}
