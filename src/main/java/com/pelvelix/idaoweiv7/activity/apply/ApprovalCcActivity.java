/*
 * Builds a list with one row per id that the server returns in turnList, then fills those rows
 * from two more requests. loadTurnList parses the ids into turnIds and adds a placeholder
 * TableItemBean to ccItems at the same index. It then attaches the adapter and calls
 * loadReadCounts and refreshItems, and each of these finds a row by the position of its id in
 * turnIds. Once that first load has finished, each onResume repeats the two follow-up requests
 * when ids exist. The back key is handed to the hosting ApprovalActivity.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 审批抄送
 */
public class ApprovalCcActivity extends BaseActivity {
    private TextView              titleView;//标题字段
    private MyListView            listView;
    /**
     * Runs parallel to turnIds: entry i is the row for turnIds.get(i), so both lists must be
     * cleared and filled together, or the index lookups in refreshItems and loadReadCounts would
     * reach the wrong row.
     */
    private List<TableItemBean>   ccItems;
    private ApplyTableAdapter     adapter;
    /**
     * Holds the ids in the order the server listed them; indexOf gives each id's row in ccItems,
     * and if an id repeats, only its first position is ever updated.
     */
    private List<String>          turnIds  = new ArrayList<>();
    /**
     * Cleared in loadTurnList's onFinish, which runs after success or failure; until then onResume
     * sends nothing, because the initial load already chains both follow-up requests itself.
     */
    private boolean firstLoad = true;//首次加载

    @Override
    public void onBackPressed() {
        // The cast assumes this activity runs inside an ApprovalActivity; any other parent makes
        // it throw ClassCastException, and with no super call the default back handling never
        // runs.
        ApprovalActivity approvalActivity             = (ApprovalActivity)getParent();
        approvalActivity.returnToMain();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply;
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed before the first turn list arrives, and nothing when that list held
        // no ids, because there would be no rows to update.
        if(!firstLoad){
            if (turnIds.size()!=0){
                loadReadCounts();
                refreshItems();
            }
        }
        super.onResume();
    }

    //刷新item
    private void refreshItems(){
        // When offline this returns with no message; the no-network toast comes only from
        // loadReadCounts, which onResume calls first.
        if (NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("compid", mSharedPreferencesHelper.getString("compid"));
            params.put("pageNo", "1");
            // Asking for page 1 with a very large page size returns every row in one response, so
            // no further pages are needed to match all ids.
            params.put("pageSize", "999999");
            params.put("reddot", "1");//只获取用户阅读次数
            params.put("review_dot", "1");//只获取用户审批次数
            params.put("reply_dot", "1");//只获取用户评论次数
            params.put("cs_dot", "1");//只获取抄送数
            params.put("status", "1");//0:待办(审批),1:已办(审批),5:已阅,4:已办(任务状态为已完成),3:待办(任务状态为待完成),
            params.put("manager", "1");//1:我抄送给我的，2:由我发起的，3:抄送给我的未读数,4:下属的数据(与其他参数搭配时效)，5:下属的流程审批数据，6::下一审批人数据，7:退回流程审批要处理的，查询我审批过的
            params.put("islookuid", "1");
            params.put("come_from", "3");//接收抄送信息
            params.put("type", "1");//1:接收,2:发送,0：删除
            params.put("data_type", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // The stored cookies are formatted with the HTTP client's browser-compatible cookie
            // spec and sent with the post; each request in this class repeats this pattern.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(context,true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode==200){
                        if(JsonDataParser.isResultOk(response)){
                            // Each returned row whose table_id is in turnIds replaces the
                            // placeholder at that id's index, and other rows are dropped. For
                            // turnIds ["1","3"], a row with table_id "3" lands at ccItems position
                            // 1.
                            List<TableItemBean> cc_lists = JsonUtils.parsePaginationData(response,TableItemBean.class);
                            if(cc_lists.size()!=0){
                                for(int i=0;i<cc_lists.size();i++){
                                    if (turnIds.contains(cc_lists.get(i).table_id)){
                                        int index = turnIds.indexOf(cc_lists.get(i).table_id);
                                        TableItemBean itemBean = cc_lists.get(i);
                                        ccItems.set(index, itemBean);
                                    }
                                }
                                // The list is redrawn only when the response held rows; an empty
                                // response leaves the placeholders as they were.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);

                }
            });
        }
    }

    //加载转入设置列表
    private void loadTurnList(){
        if (NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("all", "1");  //1:加载所有转入流程,否则只需要有阅读权限的
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.isTurnUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
                @Override
                public void onFinish() {
                    // Set here rather than in onSuccess, so onResume starts refreshing even after
                    // a failed or rejected turn-list request.
                    firstLoad = false;
                    mAsyncHttpClient.cancelRequests(context,true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode==200){
                        if(JsonDataParser.isResultOk(response)){
                            String turnList = JsonDataParser.getDataString(response, "turnList");
                            // A successful reply replaces both lists outright; when turnList is
                            // empty they stay empty and the adapter is not touched.
                            turnIds.clear();
                            ccItems.clear();
                            if(TextUtils.isEmpty(turnList) == false) {
                                // A value such as "1,3,12" becomes ["1","3","12"]. split drops
                                // trailing empty pieces, so "1,3," gives ["1","3"]. A value with
                                // no comma becomes a single id.
                                if(turnList.contains(",")){
                                    String[] strings = turnList.split(",");
                                    Collections.addAll(turnIds, strings);
                                }else {
                                    turnIds.add(turnList);
                                }
                            }
                            if (turnIds.size()!=0){
                                for (int i=0;i<turnIds.size();i++){
                                    // Creates a placeholder row keyed by the id, so the row
                                    // exists, in id order, before the follow-up requests try to
                                    // update it.
                                    TableItemBean itemBean = new TableItemBean("",turnIds.get(i),"0",0);
                                    ccItems.add(itemBean);
                                }
                                // The adapter is attached to the list only here, once the rows
                                // exist; the two calls below depend on ccItems already matching
                                // turnIds.
                                adapter.setItems(ccItems);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                loadReadCounts();
                                refreshItems();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);

                }
            });
        }
    }

    /**
     * Fetches review counters and turns them into a per-row flag. For each of the ids 1, 2, 3, 4,
     * 12 and 6 that appears in turnIds, read_count becomes 1 when either of its two counters is
     * above zero, and 0 otherwise. Rows for any other id keep their current read_count.
     */
    private void loadReadCounts(){
        if (NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("status_str","3");
            params.put("type","2");

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.countForReviewUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(context,true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode==200){
                        if(JsonDataParser.isResultOk(response)){
                            // A null result leaves every flag as it was.
                            ReadCountBean allCounts = JsonDataParser.parseUnreadPushCounts(response);
                            if (allCounts!=null){
                                if (turnIds.contains("1")){
                                    int index = turnIds.indexOf("1");
                                    TableItemBean countBean = ccItems.get(index);
                                    // For example, getTurn1Count 0 and getTurn1OtherCount 2 give
                                    // read_count 1; only 0 or 1 is stored, never the sum.
                                    if (allCounts.getTurn1OtherCount()>0 || allCounts.getTurn1Count()>0){
                                        countBean.read_count = 1;
                                    }else {
                                        countBean.read_count = 0;
                                    }
                                    ccItems.set(index,countBean);
                                }
                                if (turnIds.contains("2")){
                                    int index = turnIds.indexOf("2");
                                    TableItemBean countBean = ccItems.get(index);
                                    if (allCounts.getTurn2OtherCount()>0 || allCounts.getTurn2Count()>0){
                                        countBean.read_count = 1;
                                    }else {
                                        countBean.read_count = 0;
                                    }
                                    ccItems.set(index,countBean);
                                }
                                if (turnIds.contains("3")){
                                    int index = turnIds.indexOf("3");
                                    TableItemBean countBean = ccItems.get(index);
                                    if (allCounts.getTurn3OtherCount()>0 || allCounts.getTurn3Count()>0){
                                        countBean.read_count = 1;
                                    }else {
                                        countBean.read_count = 0;
                                    }
                                    ccItems.set(index,countBean);
                                }
                                if (turnIds.contains("4")){
                                    int index = turnIds.indexOf("4");
                                    TableItemBean countBean = ccItems.get(index);
                                    if (allCounts.getTurn4OtherCount()>0 || allCounts.getTurn4Count()>0){
                                        countBean.read_count = 1;
                                    }else {
                                        countBean.read_count = 0;
                                    }
                                    ccItems.set(index,countBean);
                                }
                                if (turnIds.contains("12")){
                                    int index = turnIds.indexOf("12");
                                    TableItemBean countBean = ccItems.get(index);
                                    if (allCounts.getTurn12Count()>0 || allCounts.getTurn12OtherCount()>0){
                                        countBean.read_count = 1;
                                    }else {
                                        countBean.read_count = 0;
                                    }
                                    ccItems.set(index,countBean);
                                }
                                if (turnIds.contains("6")){
                                    int index = turnIds.indexOf("6");
                                    TableItemBean countBean = ccItems.get(index);
                                    if (allCounts.getTurn6Count()>0 || allCounts.getTurn6OtherCount()>0){
                                        countBean.read_count = 1;
                                    }else {
                                        countBean.read_count = 0;
                                    }
                                    ccItems.set(index,countBean);
                                }
                                // A single redraw happens after all six ids have been checked.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);

                }
            });
        }else {
            // Unlike the other two requests, this one tells the user that the network is missing.
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void initData() {
        // Uses titleView, ccItems and adapter, which initView creates.
        titleView.setText(R.string.inform_me);
        loadTurnList();
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = (MyListView) findView(R.id.apply_listview);

        ccItems = new ArrayList<>();
        // The adapter stays detached from listView until loadTurnList returns at least one id.
        adapter = new ApplyTableAdapter(context, 2);
    }
}
