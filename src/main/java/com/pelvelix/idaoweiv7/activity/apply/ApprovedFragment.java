package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.table.TableItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 已审批：按表单分组列出，点击分组进入该表单我审批过的列表（ApplyTableAdapter 模式1）
 * tableIds 与 tableItems 按下标一一对应
 */
public class ApprovedFragment extends Fragment {

    private Activity activity;
    private PrefsStore prefs;
    private AsyncHttpClient asyncHttpClient;
    private MyListView listView;
    private ApplyTableAdapter adapter;
    private List<String> tableIds = new ArrayList<>();
    private List<TableItemBean> tableItems = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_apply, container, false);
        view.findViewById(R.id.include_topbar_tv_title).setVisibility(View.GONE);
        listView = view.findViewById(R.id.apply_listview);
        asyncHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        adapter = new ApplyTableAdapter(activity, 1);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTableIds();
    }

    //获取表单分类id
    private void loadTableIds() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("stype", "36");
            params.put("isOrder", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, new BrowserCompatSpec().formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        String remark = JsonDataParser.getDataString(response, "remark");
                        tableIds.clear();
                        tableItems.clear();
                        if (!TextUtils.isEmpty(remark)) {
                            Collections.addAll(tableIds, remark.split(","));
                        }
                        // 每个id先放一个占位项，loadTables 再按下标替换
                        for (int i = 0; i < tableIds.size(); i++) {
                            tableItems.add(new TableItemBean("", tableIds.get(i), "0", 0));
                        }
                        if (tableIds.size() != 0 && isAdded()) {
                            adapter.setItems(tableItems);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            loadTables();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    asyncHttpClient.cancelRequests(activity, true);
                    super.onFinish();
                }
            });
        }
    }

    //加载动态表单列表，替换同id的占位项
    private void loadTables() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("compid", prefs.getString("compid"));
            params.put("pageNo", "1");
            params.put("pageSize", "999999");
            params.put("reddot", "1");
            params.put("review_dot", "1");
            params.put("reply_dot", "1");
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
            asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl, new BrowserCompatSpec().formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<TableItemBean> list = JsonUtils.parsePaginationData(response, TableItemBean.class);
                        for (int i = 0; i < list.size(); i++) {
                            if (tableIds.contains(list.get(i).table_id)) {
                                tableItems.set(tableIds.indexOf(list.get(i).table_id), list.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    asyncHttpClient.cancelRequests(activity, true);
                    super.onFinish();
                }
            });
        }
    }
}
