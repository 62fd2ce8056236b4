/*
 * Shows an expandable list of forms to analyse and opens a result screen for the tapped entry.
 * initView wires the title and child clicks; initData builds the adapter and fires one POST for
 * the whole list. The adapter is attached only after a successful, non-empty response. Each child
 * click turns its position within its group into a "flag" extra for TableAnalyseResultActivity.
 * This activity runs inside TableManageActivity, and back is passed to that parent.
 */
package com.pelvelix.idaoweiv7.activity.tablemanage;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAnalyseAdapter;
import com.pelvelix.idaoweiv7.activity.table.TableAnalyseGroup;
import com.pelvelix.idaoweiv7.activity.table.TableAnalyseResultActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 表单分析页面
 */
public class TableManageAnalyseActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private ExpandableListView listView; //表单列表
    private TableAnalyseAdapter adapter; //表单列表适配器
    /**
     * Together with previousClickTime, detects a double tap on the list title. Both start at 0.
     */
    private long lastClickTime; //列表标题本次被点击的时间
    private long previousClickTime; //列表标题上次被点击的时间
    /**
     * Replaced as a whole by the parsed response and then handed to the adapter.
     */
    private List<TableAnalyseGroup> groups = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table_analyse_defined_list;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        //获取控件
        TextView titleText = (TextView) findView(R.id.include_topbar_tv_title);
        RelativeLayout listTitleContainer = (RelativeLayout) findView(R.id.table_analyse_defined_list_title);
        listView = (ExpandableListView) findView(R.id.table_analyse_defined_list_listview);
        //设置标题
        titleText.setText(R.string.table_analyse_title);
        //设置标题点击事件
        listTitleContainer.setOnClickListener(this);
        //设置表单列表点击事件
        listView.setOnChildClickListener(this);
    }

    /**
     * The adapter is built here but attached to the list only after data arrives, so an empty or
     * failed load leaves the list without an adapter.
     */
    @Override
    protected void initData() {
        //初始化列表适配器
        adapter = new TableAnalyseAdapter(mContext, 1);
        //加载表单列表内容
        loadTableGroups();
    }

    /**
     * 加载表单列表数据
     */
    private void loadTableGroups() {
        // Without a network the request is skipped silently and the list stays empty.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("uid", "-1");
            params.put("pageNo", "1");
            // Asks for page 1 with a very large page size, so all groups are expected to arrive in
            // one response.
            params.put("pageSize", "999999");
            params.put("tongji", "1");
            params.put("type", "1");
            params.put("data_type", "1");
            params.put("islookuid", "1");
            params.put("reddot", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are formatted into a header value and sent along with the form
            // parameters.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // Cancels requests registered under mContext before the base finish handling
                    // runs.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        final boolean result = JsonDataParser.isResultOk(response);
                        if (result) {
                            groups = JsonUtils.parsePaginationData(response, TableAnalyseGroup.class);
                            // Requires at least one group, because expandGroup(0) below refers to
                            // the first group.
                            if (groups.size() > 0) {
                                adapter.setGroups(groups);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listView.expandGroup(0); //设置数据列表第一项自动展开
                            }
                        }
                    }
                    // The base handler is called for every status and result, after the list has
                    // been updated.
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.table_analyse_defined_list_title:
                // Shifts the times so each tap is compared with the one before it. For example,
                // taps at 1000 ms and 1250 ms give 250 < 300, which scrolls to the top. On the
                // first tap, previousClickTime is 0, so the difference is huge and nothing
                // happens.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The last four children of a group are fixed entries, matched by their distance from the
        // end. For a group of 6, child 5 gives flag 4, child 4 gives 7, child 3 gives 5 and child
        // 2 gives 3. Children 0 and 1 fall to the else branch and also send the child's ename. In
        // a group of 2, child 1 gives 4 and child 0 gives 7.
        if (childPosition == adapter.getChildrenCount(groupPosition) - 1) {
            Intent intent = new Intent(mContext, TableAnalyseResultActivity.class);
            intent.putExtra("flag", 4);
            intent.putExtra("tid", adapter.getGroup(groupPosition).table_id);
            mContext.startActivity(intent);
        } else if (childPosition == adapter.getChildrenCount(groupPosition) - 2) {
            Intent intent = new Intent(mContext, TableAnalyseResultActivity.class);
            intent.putExtra("flag", 7);
            intent.putExtra("tid", adapter.getGroup(groupPosition).table_id);
            mContext.startActivity(intent);
        } else if (childPosition == adapter.getChildrenCount(groupPosition) - 3) {
            Intent intent = new Intent(mContext, TableAnalyseResultActivity.class);
            intent.putExtra("flag", 5);
            intent.putExtra("tid", adapter.getGroup(groupPosition).table_id);
            mContext.startActivity(intent);
        } else if (childPosition == adapter.getChildrenCount(groupPosition) - 4) {
            Intent intent = new Intent(mContext, TableAnalyseResultActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("tid", adapter.getGroup(groupPosition).table_id);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, TableAnalyseResultActivity.class);
            intent.putExtra("flag", 6);
            intent.putExtra("tid", adapter.getGroup(groupPosition).table_id);
            intent.putExtra("fename", adapter.getChild(groupPosition, childPosition).getEname());
            mContext.startActivity(intent);
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    /**
     * 点击回退键事件
     */
    @Override
    public void onBackPressed() {
        //交给父页面处理,返回首页
        ((TableManageActivity) getParent()).goHome();
    }
}
