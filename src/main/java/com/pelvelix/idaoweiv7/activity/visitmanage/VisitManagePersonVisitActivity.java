/*
 * Shows one user's visit records in a paged list, fetched by POST from the visit-info endpoint for
 * the user id passed in the launching intent. initData builds the adapter and requests the first
 * page. When scrolling stops at the top or bottom, another page is requested: headerPage or
 * footerPage is bumped and loadMode is set, and every callback of that request reads loadMode to
 * pick the progress indicator and to decide how rows are merged. The dataLoaded flag is set only
 * by a successful response, and lets onFinish undo the page bump through rollbackPage. A
 * context-menu item opens a confirmation dialog that deletes a visit plan, broadcasts the deletion
 * and reloads from page 1.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 个人拜访界面
 */
public class VisitManagePersonVisitActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {
    private TextView backView, titleView;
    private ListView listView;
    private ProgressBar headerProgressBar, footerProgressBar;
    /**
     * 数据加载模式：默认为0，为1时表示下拉数据，为2时表示上拉数据
     */
    private int loadMode = 0;
    /**
     * Page counter for loads pulled from the top; it starts at 0, so the first pull at the top
     * asks for page 1 with get_type 1.
     */
    private int headerPage = 0;
    /**
     * Page counter for the initial load and for loads pulled from the bottom; it starts at 1,
     * which initData requests, so the first bottom pull asks for page 2.
     */
    private int footerPage = 1;
    /**
     * Cleared before each networked request and set true only on a 200 response that
     * JsonDataParser reports as successful; onFinish rolls the page back while it is still false.
     */
    private boolean dataLoaded = false;
    private String userId;
    private PersonVisitAdapter adapter;
    /**
     * Backing list shared with the adapter. Modes 1 and 2 can mutate it in place, but wherever the
     * reference is replaced, adapter.setData is called again so the adapter sees the new list.
     */
    private List<VisitManageDayVisitItemBean> visitItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_personvisit;
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        //沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.visitmanage_personvisit_tv_littile_title);
        backView = (TextView) findViewById(R.id.visitmanage_personvisit_tv_back);
        listView = (ListView) findViewById(R.id.visitmanage_personvisit_listview);

        //listView头部和尾部
        View headerView = LayoutInflater.from(context).inflate(R.layout.listview_header, null);
        View footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        //进度条
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.listview_header_progressbar);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.listview_footer_progressbar);

        //将加载控件添加到列表头部和底部
        listView.addHeaderView(headerView, null, true);
        listView.addFooterView(footerView, null, true);

        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setOnScrollListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.visitmanage_personvisit_tv_back){
            finish();
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        String photo = intent.getStringExtra("photo");
        String title = intent.getStringExtra("title");
        String name = intent.getStringExtra("name");
        // The adapter holds the user's details from the intent extras but is attached to the
        // ListView only once a non-empty page arrives in onSuccess.
        adapter = new PersonVisitAdapter(context,userId,photo,title,name);
        titleView.setText(name);
        // loadMode is still 0 here, so the request shows the progress dialog and its result
        // replaces the list.
        loadPage(footerPage);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The bean to delete is read from a static field of DayVisitCustomerAdapter, not from
            // the menu item itself.
            case 1001:
                showDeleteDialog(DayVisitCustomerAdapter.selectedBean);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动停止时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            // The top check wins, so a list short enough to show both ends at once only triggers a
            // top load.
            if(listView.getFirstVisiblePosition() == 0) { //第一项可见时
                headerPage += 1;
                loadMode = 1;
                loadPage(headerPage);
            }else if (listView.getLastVisiblePosition()==(adapter.getCount()+1)){//最后一项可见时
                footerPage += 1;
                loadMode = 2;
                loadPage(footerPage);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 拜访记录
     */
    private void loadPage(int page){
        //判断网络是否连接
        if (NetworkUtil.isNetworkAvailable(context)) {
            dataLoaded = false;
            RequestParams params = new RequestParams();
            // The server distinguishes direction by get_type, 2 for the initial and bottom loads
            // and 1 for top loads, while each direction keeps its own page count.
            if (loadMode == 0 || loadMode == 2) { //默认加载模式为0，加载更多时为2，都传2
                params.put("get_type", "2");
            } else if (loadMode == 1) {
                params.put("get_type", "1");
            }
            params.put("sort_type", "1");
            params.put("user_id", userId);
            // The query date is one day before today, computed by AppUtils from today's date.
            params.put("date_str", AppUtils.getDateDaysAgo(1,AppUtils.getToday()));
            params.put("currentPage", String.valueOf(page));

            //公共参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token and model id joined together.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted into request headers with browser-compatible rules and
            // passed along with the POST.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // 发送异步POST请求数据
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitInfoByUserUrl,
                cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    // The same loadMode decides which indicator onStart shows and onFinish hides,
                    // so the two stay paired.
                    if (loadMode == 0) {
                        AppUtils.showDialog(mProgressDialog, VisitManagePersonVisitActivity.this);
                    } else if (loadMode == 1) {
                        headerProgressBar.setVisibility(View.VISIBLE);
                    } else if (loadMode == 2) {
                        footerProgressBar.setVisibility(View.VISIBLE);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    if (loadMode == 0) {
                        AppUtils.dismissDialog(mProgressDialog);
                    } else if (loadMode == 1) {
                        headerProgressBar.setVisibility(View.GONE);
                    } else if (loadMode == 2) {
                        footerProgressBar.setVisibility(View.GONE);
                    }
                    // 结束HTTP Session请求
                    mAsyncHttpClient.cancelRequests(context, true);
                    // Covers a non-200 response, a response without the success flag, or a failed
                    // request. An empty page already rolled back in onSuccess with dataLoaded
                    // true, so it is not rolled back twice.
                    if (!dataLoaded) {
                        //加载失败时，回退页数
                        rollbackPage();
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isSuccess(response)) {
                            dataLoaded = true;
                            List<VisitManageDayVisitItemBean> listItems = JsonUtils.parseDataArray(response, VisitManageDayVisitItemBean.class);
                            if (listItems.size() != 0) {
                                if (loadMode == 0) {
                                    // The old list is emptied before the reference is swapped for
                                    // the freshly parsed page.
                                    visitItems.clear();
                                    visitItems = listItems;
                                    adapter.setData(visitItems);
                                    // Attaching the adapter here is needed because initData only
                                    // creates it.
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else if (loadMode == 1) {
                                    // If nothing is shown yet, a top load behaves like the initial
                                    // load: it adopts the parsed list and attaches the adapter.
                                    if (visitItems.size() == 0) {
                                        visitItems = listItems;
                                        adapter.setData(visitItems);
                                        listView.setAdapter(adapter);
                                    } else {
                                        // A top page is inserted above the rows already shown.
                                        visitItems.addAll(0, listItems);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (loadMode == 2) {
                                    // A bottom page is appended after the rows already shown.
                                    visitItems.addAll(listItems);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                //跳转页，但无数据返回，即为超过了剩余条数，回退页数
                                rollbackPage();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            //网络出错时，回退页数
            rollbackPage();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a full-width bottom-styled confirmation dialog; confirm closes it and deletes the
     * plan, while cancel or a touch outside only closes it.
     */
    private void showDeleteDialog(final VisitManageVisitPlanItemBean selectedBean){
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        Window window = dialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btCancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button btConfirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        tvContent.setText(R.string.visit_manage_plan_delete_notice);

        btConfirm.setOnClickListener(v -> {
            dialog.cancel();
            deletePlan(selectedBean);
        });
        btCancel.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    /**
     * Posts the plan id to the delete endpoint. Any 200 response shows the server's message; on
     * success it broadcasts the deletion with DayVisitCustomerAdapter.selectedDate so listeners
     * can refresh that date, then reloads this list from scratch.
     */
    private void deletePlan(VisitManageVisitPlanItemBean mPlanBean) {
        //判断网络是否连接
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("plan_id", mPlanBean.plan_id);
            //公共参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // 发送异步POST请求数据
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitPlanDeleteByIdUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog, VisitManagePersonVisitActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        // 结束HTTP Session请求
                        mAsyncHttpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            String message = JsonDataParser.getMessage(response);
                            ToastCompat.makeToast(context,message , Toast.LENGTH_SHORT).show();
                            if (JsonDataParser.isSuccess(response)) {
                                Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.visitplan.delete");
                                intent.putExtra("date", DayVisitCustomerAdapter.selectedDate);
                                context.sendBroadcast(intent);
                                //删除成功后从第一页开始加载
                                headerPage = 0;
                                footerPage = 1;
                                loadMode = 0;
                                loadPage(footerPage);
                            }
                        } else {
                            // A non-200 status gets a generic failure toast instead of the server
                            // message.
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 加载失败时，回退页数及数据刷新
     */
    private void rollbackPage(){
        // Undoes the bump for the direction that failed. Example: a bottom pull raises footerPage
        // from 3 to 4; if that page comes back empty it returns to 3, and the next bottom pull
        // asks for page 4 again. Mode 0 has no bump to undo, so a failed initial load or reload
        // empties the list instead.
        if(loadMode == 1){
            headerPage--;
        }else if(loadMode == 2){
            footerPage--;
        }else{
            visitItems.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
