/*
 * Shows the approvals waiting on the logged-in user, grouped into expandable form categories, by
 * chaining network requests. Once the host activity exists, the chain fetches the category ids,
 * builds one placeholder row per id, fills in pending and read counts for the built-in categories,
 * and swaps in the server's category records. It then drops the rows whose pending count is "0".
 * The public methods load one row's pending items and open detail screens, and the adapter is
 * handed a reference to this fragment. tableIds and tableItems share indexes while the rows are
 * built, so a row is found by its id's position in tableIds.
 */
package com.pelvelix.idaoweiv7.activity.apply;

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
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.table.TableItemBean;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class ApproveingFragment extends Fragment {

    /**
     * Host activity captured in onAttach; every request, pref store, dialog, toast and intent here
     * uses it, so all methods assume the fragment is attached.
     */
    private Activity activity;
    private PrefsStore prefs;
    /**
     * Shared client from SingleAsyncHttpClient, fetched in onCreateView; every request in this
     * class is posted through it.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Shown and dismissed only by the two item-loading requests, not by the three setup requests.
     */
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Created in onCreateView with this fragment, but attached to recyclerView only once
     * loadTables finds at least one row with pending items.
     */
    private ApplyListAdapter2 adapter;//在途的adapter
    /**
     * Both detail screens are started with this one code, so onActivityResult treats a result from
     * either in the same way.
     */
    private final int requestCode = 12;//进入下级页面的请求码
    /**
     * Category ids taken from the server's remark string, in server order; while rows are built,
     * position i here names the row at position i of tableItems.
     */
    private List<String> tableIds = new ArrayList<>();
    private List<TableItemBean> tableItems;//待我审批表单大项目集合
    /**
     * Each of these caches the latest parsed list for one built-in review type and is then handed
     * to that type's row as approvingItemList.
     */
    private List<ApplyRecord> holidayItems;//假期申请
    private List<ApplyListItemBean> requestItems;//请示的集合
    private List<TravelApplyBean> travelItems;//出差审批
    private List<PayoutListItemBean> payoutItems;//支出申请
    private List<ApprovingOvertimeBean> overtimeItems;//加班申请
    private List<ReissueClockListItemBean> reissueItems;//补打卡申请

    /**
     * Starts the loading chain here, after onCreateView has created the views, the adapter and the
     * lists that the chain writes into.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        loadRemarkTabs();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that carries data, from either detail screen, removes the open item through the
        // adapter and skips super; with null data nothing is removed and super handles it.
        if (requestCode == this.requestCode && data != null) {
            adapter.removeApprovingItem();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; the reference is reused later as request
        // context and intent source.
        activity = (Activity) context;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_task_progress_fragment, container,false);
        recyclerView = view.findViewById(R.id.taskinfo_fragment_summery_listview);
        emptyLayout = view.findViewById(R.id.taskinfo_fragment_summery_ll_empty);
        asyncHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // Preference store that supplies the session values sent with each request: productid,
        // token, modelid and compid, plus user_id for log filtering.
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        holidayItems = new ArrayList<>();
        requestItems = new ArrayList<>();
        travelItems = new ArrayList<>();
        payoutItems = new ArrayList<>();
        overtimeItems = new ArrayList<>();
        tableItems = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is not attached yet; loadTables attaches it after filtering, so an empty
        // result never shows an empty list.
        adapter = new ApplyListAdapter2(activity, this);
        return view;
    }

    //获取表单分类id
    private void loadRemarkTabs() {
        // First step of the chain: asks for the category ids. Without a network nothing is
        // requested, no later step runs and the views keep their initial state.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("stype", "36");
            params.put("isOrder", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token with the stored modelid appended; every request
            // in this class builds it the same way.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Stored cookies are formatted into request headers on every call, so cookies saved
            // after an earlier response go out with the next request.
            List<Header> cookies1 = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(activity).getCookies());
            asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, cookies1, params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        // remark is a comma-separated id list; for example "1,4,23" yields
                        // tableIds [1, 4, 23] and three placeholder rows in the same order.
                        String remark = JsonDataParser.getDataString(response, "remark");
                        // Both lists are cleared together so that a repeated load keeps them
                        // index-aligned instead of appending behind old rows.
                        tableIds.clear();
                        tableItems.clear();
                        // An empty or missing remark leaves both lists empty, and the chain ends
                        // here because no counts are requested.
                        if (!TextUtils.isEmpty(remark)) {
                            if (remark.contains(",")) {
                                String[] split = remark.split(",");
                                Collections.addAll(tableIds, split);
                            } else {
                                tableIds.add(remark);
                            }
                        }
                        if (tableIds.size() != 0) {
                            for (int i = 0; i < tableIds.size(); i++) {
                                // Placeholder row for this id, stored at the same index as the id
                                // so that later steps can find it through tableIds.indexOf.
                                TableItemBean tableItemBean = new TableItemBean("", tableIds.get(i), "0",0);
                                tableItems.add(tableItemBean);
                            }
                            // Counts are requested only when at least one id exists.
                            loadTableCounts();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    asyncHttpClient.cancelRequests(activity, true);//根据tag取消请求
                    super.onFinish();
                }

            });
        }
    }

    //获取动态表单的列表数量
    private void loadTableCounts() {
        // Second step: one request with isCount 1 covers the review types listed in review_arr,
        // and its result map is written into the rows by applyDataCounts.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("review_arr", "1,2,3,4,12,6");
            params.put("status_arr", "0");
            params.put("isCount", "1");
            params.put("currentPage", "1");
            // Page 1 with a page size of 99999 asks for the whole result in one page; the other
            // list requests use the same pattern.
            params.put("pageSize", "99999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            List<Header> cookies1 = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(activity).getCookies());
            asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.joinReviewListUrl, cookies1, params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        Map<String, Integer> parseCodeCounts = JsonDataParser.parseCodeCounts(response);
                        applyDataCounts(parseCodeCounts);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    // loadTables runs from onFinish, so the chain continues whether the count
                    // request succeeded or failed; on failure the built-in rows keep their
                    // placeholder values.
                    loadTables();
                    asyncHttpClient.cancelRequests(activity, true);//根据tag取消请求
                    super.onFinish();
                }

            });
        }
    }

    //打开审批单的详情页面
    public void openApprovalDetail(String id, int type) {
        // Maps item types 1 to 6 to a flag and a named id extra for PayoutInfoActivity. For
        // example, type 5 sends flag 20 with overtime_id. Any other type opens the screen with no
        // extras.
        Intent intent = new Intent(activity, PayoutInfoActivity.class);
        if(type == 1) {
            intent.putExtra("flag", 5);
            intent.putExtra("holidy_id", id);
        }else if(type == 2) {
            intent.putExtra("flag", 6);
            intent.putExtra("request_id", id);
        }else if(type == 3) {
            intent.putExtra("flag", 7);
            intent.putExtra("travel_id", id);
        }else if(type == 4) {
            intent.putExtra("flag", 8);
            intent.putExtra("payout_id", id);
        }else if(type == 5) {
            intent.putExtra("flag", 20);
            intent.putExtra("overtime_id", id);
        }else if(type == 6) {
            intent.putExtra("flag", 24);
            intent.putExtra("add_id", id);
        }
        // Started for a result with the shared request code, so a handled item is removed in
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    //获取审批列表
    public void loadApprovingItems(int reviewType, int position) {
        // Loads every pending item of one built-in review type into the row at position, filtering
        // each item's review logs first; with no network only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("isPutLogs", "1");
            // review_type is a row's table id, one of 1, 2, 3, 4, 12 or 6 as routed by loadTables;
            // any other value still sends the request, but no branch stores the result.
            params.put("review_type", reviewType + "");
            params.put("status_arr", "0");
            // Uses the same endpoint as loadTableCounts, with isCount 0 and isPutLogs 1 in place
            // of the count flags; the response is parsed as a paginated item list.
            params.put("isCount", "0");
            params.put("currentPage", "1");
            params.put("pageSize", "99999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            List<Header> cookies1 = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(activity).getCookies());
            asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.joinReviewListUrl, cookies1, params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // isAdded stops a response that arrives after the fragment was detached
                        // from touching the rows or reading preferences.
                        if (JsonDataParser.isResultOk(response)&& isAdded()) {
                            // The six branches differ only in the item class and the cache field;
                            // each filters review logs in the same way and stores the list on the
                            // row.
                            if (reviewType == 1) {
                                holidayItems = JsonUtils.parsePaginationData(response, ApplyRecord.class);
                                // position must still index this type's row in tableItems, the
                                // filtered list the adapter shows.
                                TableItemBean tip = tableItems.get(position);
                                if (holidayItems.size() != 0) {
                                    for (int i=0;i<holidayItems.size();i++){
                                        ApplyRecord progressItem = holidayItems.get(i);
                                        // Logs with status 3 are left out; if one of them belongs
                                        // to the logged-in user, its review_id is copied onto the
                                        // item. Example: logs with statuses 1, 3 by another user
                                        // and 3 by this user keep only the first, and the item
                                        // takes the third log's review_id.
                                        List reviewLogsList1 = new ArrayList<>();
                                        for (int j=0;j<progressItem.reviewLogs.size();j++){
                                            if(progressItem.reviewLogs.get(j).status != 3){
                                                reviewLogsList1.add(progressItem.reviewLogs.get(j));
                                            }else if(prefs.getString("user_id").equals(progressItem.reviewLogs.get(j).user_id)) {
                                                progressItem.review_id = progressItem.reviewLogs.get(j).review_id;
                                            }
                                        }
                                        // The item's own log list is cleared and refilled rather
                                        // than replaced, so anything holding that list object sees
                                        // the filtered logs.
                                        progressItem.reviewLogs.clear();
                                        progressItem.reviewLogs.addAll(reviewLogsList1);
                                    }
                                }

                                // The row now holds this list; notifyItemChanged in onFinish
                                // redraws it.
                                tip.approvingItemList = holidayItems;
                            } else if (reviewType == 2) {
                                requestItems = JsonUtils.parsePaginationData(response, ApplyListItemBean.class);
                                TableItemBean tip = tableItems.get(position);
                                if (requestItems.size() != 0) {
                                    for (int i=0;i<requestItems.size();i++){
                                        ApplyListItemBean applyListItemBean = requestItems.get(i);
                                        List reviewLogsList1 = new ArrayList<>();
                                        for (int j=0;j<applyListItemBean.reviewLogs.size();j++){
                                            if(applyListItemBean.reviewLogs.get(j).status != 3){
                                                reviewLogsList1.add(applyListItemBean.reviewLogs.get(j));
                                            }else if(prefs.getString("user_id").equals(applyListItemBean.reviewLogs.get(j).user_id)) {
                                                applyListItemBean.review_id = applyListItemBean.reviewLogs.get(j).review_id;
                                            }
                                        }
                                        applyListItemBean.reviewLogs.clear();
                                        applyListItemBean.reviewLogs.addAll(reviewLogsList1);
                                    }
                                }
                                tip.approvingItemList = requestItems;
                            } else if (reviewType == 3) {
                                travelItems = JsonUtils.parsePaginationData(response, TravelApplyBean.class);
                                TableItemBean tip = tableItems.get(position);
                                if (travelItems.size() != 0) {
                                    for (int i=0;i<travelItems.size();i++){
                                        TravelApplyBean travelApplyBean = travelItems.get(i);
                                        List reviewLogsList1 = new ArrayList<>();
                                        for (int j=0;j<travelApplyBean.reviewLogs.size();j++){
                                            if(travelApplyBean.reviewLogs.get(j).status != 3){
                                                reviewLogsList1.add(travelApplyBean.reviewLogs.get(j));
                                            }else if(prefs.getString("user_id").equals(travelApplyBean.reviewLogs.get(j).user_id)) {
                                                travelApplyBean.review_id = travelApplyBean.reviewLogs.get(j).review_id;
                                            }
                                        }
                                        travelApplyBean.reviewLogs.clear();
                                        travelApplyBean.reviewLogs.addAll(reviewLogsList1);
                                    }
                                }
                                tip.approvingItemList = travelItems;
                            } else if (reviewType == 4) {
                                payoutItems = JsonUtils.parsePaginationData(response, PayoutListItemBean.class);
                                TableItemBean tip = tableItems.get(position);
                                if (payoutItems.size() != 0) {
                                    for (int i=0;i<payoutItems.size();i++){
                                        PayoutListItemBean payoutListItemBean = payoutItems.get(i);
                                        List reviewLogsList1 = new ArrayList<>();
                                        for (int j=0;j<payoutListItemBean.reviewLogs.size();j++){
                                            if(payoutListItemBean.reviewLogs.get(j).status != 3){
                                                reviewLogsList1.add(payoutListItemBean.reviewLogs.get(j));
                                            }else if(prefs.getString("user_id").equals(payoutListItemBean.reviewLogs.get(j).user_id)) {
                                                payoutListItemBean.review_id = payoutListItemBean.reviewLogs.get(j).review_id;
                                            }
                                        }
                                        payoutListItemBean.reviewLogs.clear();
                                        payoutListItemBean.reviewLogs.addAll(reviewLogsList1);
                                    }
                                }
                                tip.approvingItemList = payoutItems;
                            }  else if (reviewType == 12) {
                                overtimeItems = JsonUtils.parsePaginationData(response, ApprovingOvertimeBean.class);
                                TableItemBean tip = tableItems.get(position);
                                if (overtimeItems.size() != 0) {
                                    for (int i=0;i<overtimeItems.size();i++){
                                        ApprovingOvertimeBean approvingOvertimeBean = overtimeItems.get(i);
                                        List reviewLogsList1 = new ArrayList<>();
                                        for (int j=0;j<approvingOvertimeBean.reviewLogs.size();j++){
                                            if(approvingOvertimeBean.reviewLogs.get(j).status != 3){
                                                reviewLogsList1.add(approvingOvertimeBean.reviewLogs.get(j));
                                            }else if(prefs.getString("user_id").equals(approvingOvertimeBean.reviewLogs.get(j).user_id)) {
                                                approvingOvertimeBean.review_id = approvingOvertimeBean.reviewLogs.get(j).review_id;
                                            }
                                        }
                                        approvingOvertimeBean.reviewLogs.clear();
                                        approvingOvertimeBean.reviewLogs.addAll(reviewLogsList1);
                                    }
                                }
                                tip.approvingItemList = overtimeItems;
                            }  else if (reviewType == 6) {
                                    // Same log filtering as the other branches, applied to the
                                    // reissue list.
                                    reissueItems = JsonUtils.parsePaginationData(response, ReissueClockListItemBean.class);
                                    TableItemBean tip = tableItems.get(position);
                                    if (reissueItems.size() != 0) {
                                        for (int i=0;i<reissueItems.size();i++){
                                            ReissueClockListItemBean reissueClockListItemBean = reissueItems.get(i);
                                            List reviewLogsList1 = new ArrayList<>();
                                            for (int j=0;j<reissueClockListItemBean.reviewLogs.size();j++){
                                                if(reissueClockListItemBean.reviewLogs.get(j).status != 3){
                                                    reviewLogsList1.add(reissueClockListItemBean.reviewLogs.get(j));
                                                }else if(prefs.getString("user_id").equals(reissueClockListItemBean.reviewLogs.get(j).user_id)) {
                                                    reissueClockListItemBean.review_id = reissueClockListItemBean.reviewLogs.get(j).review_id;
                                                }
                                            }
                                            reissueClockListItemBean.reviewLogs.clear();
                                            reissueClockListItemBean.reviewLogs.addAll(reviewLogsList1);
                                        }
                                    }
                                    tip.approvingItemList = reissueItems;
                                }
                            }
                    } else if (isAdded()) {
                        // Reached only for a status other than 200; a 200 response whose result is
                        // not ok shows no toast and changes no row.
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    // The loading dialog stays up from the start of the request until onFinish.
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // The row is redrawn even after a failure, so an expanded row repaints with
                    // whatever list it already held.
                    adapter.notifyItemChanged(position);
                    AppUtils.dismissDialog(loadingDialog);
                    asyncHttpClient.cancelRequests(activity, true);//根据tag取消请求
                    super.onFinish();
                }

            });
        } else if (isAdded()) {
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //删除审批完成的item项
    public void removeTable(int position) {
        // position indexes tableItems as filtered by loadTables, not tableIds.
        tableItems.remove(position);
        // When the last row is removed, the empty view replaces the list instead of an empty
        // adapter being redrawn.
        if (tableItems.size() != 0) {
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    //打开普通表单的审批列表
    public void openApplyTable(String id,String tid, int isSign) {
        // Generic forms open a separate screen with flag 1, the log id, the form id and the
        // signature setting; the shared request code lets onActivityResult remove the item
        // afterwards.
        Intent intent = new Intent(activity, ApplyTableInfoActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("log_id", id);
        intent.putExtra("tid", tid);
        intent.putExtra("need_sign", isSign);
        startActivityForResult(intent, requestCode);
    }

    //加载所有动态表单列表
    private void loadTables() {
        // Third step: fetches the full list of form records and swaps each record whose table_id
        // is in tableIds into the placeholder at that id's index, so rows keep the remark order.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("compid", prefs.getString("compid"));
            params.put("pageNo", "1");
            params.put("pageSize", "999999");
            params.put("reddot", "1");
            params.put("review_num","1");
            params.put("reply_dot","1");
            params.put("status", "1");
            params.put("manager", "1");
            params.put("islookuid", "1");
            params.put("come_from", "1");
            params.put("type", "1");
            params.put("data_type", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            List<Header> cookies1 = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(activity).getCookies());
            asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl, cookies1, params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<TableItemBean> list = JsonUtils.parsePaginationData(response, TableItemBean.class);
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Records whose ids are not in tableIds are ignored. A matching
                                // record replaces the placeholder outright, so counts set by
                                // applyDataCounts are replaced by the record's own values.
                                // Placeholders with no match stay as they were.
                                if (tableIds.contains(list.get(i).table_id)) {
                                    int index = tableIds.indexOf(list.get(i).table_id);
                                    TableItemBean tableItemTempBean = list.get(i);
                                    tableItems.set(index, tableItemTempBean);
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    // Runs in onFinish, so rows are shown even if this request fails. The loop
                    // walks backwards so that removing index i does not shift entries still to be
                    // checked, and it drops every row whose dataNum is "0". Example: dataNum
                    // values "0", "3", "0" leave one row.
                    for (int i = tableItems.size() - 1; i >= 0; i--) {
                        if (Integer.parseInt(tableItems.get(i).dataNum) == 0) {
                            tableItems.remove(i);
                        }
                    }
                    if (tableItems.size() != 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The adapter gets this same list object, so later removals in removeTable
                        // act on what it displays.
                        adapter.setItems(tableItems);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // A single remaining row is expanded and its items are loaded at once: ids
                        // 1, 2, 3, 4, 12 and 6 go to loadApprovingItems, and any other id goes to
                        // loadTableItems.
                        if (tableItems.size() == 1) {
                            tableItems.get(0).isExpand = true;
                            if(!"1".equals(tableItems.get(0).table_id)&&!"2".equals(tableItems.get(0).table_id) &&
                                    !"3".equals(tableItems.get(0).table_id) && !"4".equals(tableItems.get(0).table_id)
                                    && !"12".equals(tableItems.get(0).table_id) &&!"6".equals(tableItems.get(0).table_id)){
                                loadTableItems(tableItems.get(0).table_id,0);
                            }else {
                                loadApprovingItems(Integer.parseInt(tableItems.get(0).table_id), 0);
                            }
                        }
                    } else {
                        // No row has pending items, so the empty view is shown instead of the
                        // list.
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    asyncHttpClient.cancelRequests(activity, true);//根据tag取消请求
                    super.onFinish();
                }

            });
        }
    }

    //设置表单小标题的数据量
    private void applyDataCounts(Map<String, Integer> parseCodeCounts) {
        // Reads the count map from loadTableCounts; a missing key counts as 0. Each built-in id
        // takes its pending and read counts from two keys: id 1 from keys 1 and 11, 2 from 2 and
        // 12, 3 from 3 and 13, 4 from 4 and 14, 12 from 5 and 15, and 6 from 6 and 16.
        int dqCount = parseCodeCounts.containsKey("1") ? parseCodeCounts.get("1") : 0;
        int wcCount = parseCodeCounts.containsKey("2") ? parseCodeCounts.get("2") : 0;
        int khCount = parseCodeCounts.containsKey("3") ? parseCodeCounts.get("3") : 0;
        int broCount = parseCodeCounts.containsKey("4") ? parseCodeCounts.get("4") : 0;
        int yrCount = parseCodeCounts.containsKey("5") ? parseCodeCounts.get("5") : 0;
        int grCount = parseCodeCounts.containsKey("6") ? parseCodeCounts.get("6") : 0;
        int duCount = parseCodeCounts.containsKey("11") ? parseCodeCounts.get("11") : 0;
        int wucCount = parseCodeCounts.containsKey("12") ? parseCodeCounts.get("12") : 0;
        int yduCount = parseCodeCounts.containsKey("13") ? parseCodeCounts.get("13") : 0;
        int wycCount = parseCodeCounts.containsKey("14") ? parseCodeCounts.get("14") : 0;
        int yyycCount = parseCodeCounts.containsKey("15") ? parseCodeCounts.get("15") : 0;
        int ybgCount = parseCodeCounts.containsKey("16") ? parseCodeCounts.get("16") : 0;
        // Only ids present in tableIds are touched, and each row is found by its id's index.
        // Example: tableIds [4, 1] with counts {1: 2, 11: 1} gives row 1 dataNum "2" and
        // read_count 1, while row 0 gets 0 and 0.
        if (tableIds.contains("1")) {
            int index = tableIds.indexOf("1");
            TableItemBean tip = tableItems.get(index);
            tip.dataNum = String.valueOf(dqCount);
            tip.read_count = duCount;
            // set writes back the same object that was read, so the row is in effect updated in
            // place.
            tableItems.set(index, tip);
        }
        if (tableIds.contains("2")) {
            int index = tableIds.indexOf("2");
            TableItemBean tip = tableItems.get(index);
            tip.dataNum = String.valueOf(wcCount);
            tip.read_count = wucCount;
            tableItems.set(index, tip);
        }
        if (tableIds.contains("3")) {
            int index = tableIds.indexOf("3");
            TableItemBean tip = tableItems.get(index);
            tip.dataNum = String.valueOf(khCount);
            tip.read_count = yduCount;
            tableItems.set(index, tip);
        }
        if (tableIds.contains("4")) {
            int index = tableIds.indexOf("4");
            TableItemBean tip = tableItems.get(index);
            tip.dataNum = String.valueOf(broCount);
            tip.read_count = wycCount;
            tableItems.set(index, tip);
        }
        if (tableIds.contains("12")) {
            int index = tableIds.indexOf("12");
            TableItemBean tip = tableItems.get(index);
            tip.dataNum = String.valueOf(yrCount);
            tip.read_count = yyycCount;
            tableItems.set(index, tip);
        }
        if (tableIds.contains("6")) {
            int index = tableIds.indexOf("6");
            TableItemBean tip = tableItems.get(index);
            tip.dataNum = String.valueOf(grCount);
            tip.read_count = ybgCount;
            tableItems.set(index, tip);
        }
    }

    //获取动态表单的待审批数据
    public void loadTableItems(String tid, int position) {
        // Loads the pending entries of one generic form, sending review_type 6 with the form id
        // tid; the entries go to the adapter through setApprovingItems rather than into a row of
        // tableItems.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("review_type", "6");
            params.put("status_arr", "0");
            params.put("tid", tid);
            params.put("currentPage", "1");
            params.put("pageSize", "99999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            List<Header> cookies1 = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(activity).getCookies());
            asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.joinReviewListUrl, cookies1, params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<ApprovingTableListItemBean> approvingTableListItemBeen = JsonUtils.parsePaginationData(response, ApprovingTableListItemBean.class);
                            adapter.setApprovingItems(approvingTableListItemBeen);
                        }
                    } else if (isAdded()) {
                        // Reached only for a status other than 200; a 200 response whose result is
                        // not ok shows nothing and leaves the adapter's entries unchanged.
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // position is the row redrawn after the adapter received the entries, and it
                    // is redrawn even after a failure.
                    adapter.notifyItemChanged(position);
                    AppUtils.dismissDialog(loadingDialog);
                    asyncHttpClient.cancelRequests(activity, true);//根据tag取消请求
                    super.onFinish();
                }
            });
        } else if (isAdded()) {
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
