/*
 * Shows the monthly attendance report, 10 rows per page, for a chosen month and group, starting
 * with the current month and all groups (gid "0"). The filter icon opens TwoTypeChoiceActivity;
 * its result changes either the month or the group, relabels the "name - month" header and reloads
 * from page 1. loadData serves the first load, pull-to-refresh and load-more, and its callbacks
 * update recordList, pageNo and totalPages. Back presses go to the parent
 * AttendanceManageActivity, so this screen expects to run as its child.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
    考勤月报
     1、查询考勤月报
     2、选择年月、选择组
 */
public class AttendanceMonthActivity extends BaseActivity implements View.OnClickListener,XListView.XListViewListener {

    private TextView tvChoice;//选择显示
    private ImageView ivChoice;//选择图标
    private XListView listView; //显示listview

    private AttendanceMonthAdapter monthAdapter;//月考勤数据Adapter
    private List<AttendanceMonthItem> recordList = new ArrayList<>();//考勤月报数据
    private List<String> emptyHints = new ArrayList<>();//无数据界面的提示信息
    /**
     * Raised by onLoadMore before each extra page and lowered when that page fails or is empty;
     * callers set it to 1 before a type-0 load, because the success path resets it only for type
     * 2.
     */
    private int pageNo = 1; //当前的页数 - 考勤记录页
    /**
     * Taken from a first load or refresh that returned rows.
     */
    private int totalPages = 1;//总页数 - 考勤记录页
    private boolean isLoading = true; // 请求结束后为true
    private final int noMoreDataWhat = 11;
    /**
     * onActivityResult only handles results that carry this code.
     */
    private final int choiceRequestCode = 12;

    private String month,choiceName,choiceData;//展示日期、选择组名称、选择组类型

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attendance_month;
    }

    @Override
    protected void initView() {
        tvChoice = (TextView)findViewById(R.id.attendance_month_tv_choice);//选择显示
        ivChoice = (ImageView)findViewById(R.id.attendance_month_iv_choice);//选择图标
        listView = (XListView)findViewById(R.id.attendance_month_list);
        ivChoice.setOnClickListener(new ActivityClickListener(this));
        //设置刷新状态
        listView.setPullLoadEnable(true, true);
        // 设置刷新监听
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        // 设置无数据情况
        emptyHints.add(getString(R.string.no_data));
        // 初始化适配器
        monthAdapter = new AttendanceMonthAdapter(mContext, listView);
        //给选择赋值
        choiceData = "0";   //0全部
        month = AppUtils.getYearMonth();//日期(当前月份)
        choiceName = mContext.getString(R.string.all);
        tvChoice.setText(choiceName + " - " + month);
        // 加载数据
        loadData(pageNo, 0);

    }

    /**
     * 按键监听
     */
    @Override
    public void onBackPressed() {
        // The parent is cast to AttendanceManageActivity, and back is handed to its exitPage
        // instead of finishing this activity.
        AttendanceManageActivity parentab = (AttendanceManageActivity) getParent();
        parentab.exitPage();
    }

    /**
     * onActivityResult获取返回Activity结果
     * @param requestCode 自定义请求码
     * @param resultCode 返回结果码
     * @param intent 接收返回参数intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked; any returned intent under this request code applies. Type 1
        // replaces the month, type 2 the group id and name, and any other type keeps both but
        // still reloads.
        if (requestCode == choiceRequestCode && intent != null){
            int type = intent.getIntExtra("type",0);//返回选择类型
            if (type == 1){
                month = intent.getStringExtra("data");//返回选择日期
            }
            else if (type == 2){
                choiceData = intent.getStringExtra("choiceData");//返回组类型
                choiceName = intent.getStringExtra("choiceName");//返回选择组名称
            }
            tvChoice.setText(choiceName + " - " + month);
            //刷新数据
            pageNo = 1;
            // pageNo is reset here because a type-0 load does not reset it on success.
            loadData(pageNo, 0);

        }else{
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 监听点击事件
     * @param view 控件view
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.attendance_month_iv_choice) {//选择组
            Intent intent = new Intent(mContext, TwoTypeChoiceActivity.class);
            intent.putExtra("flag",1);
            startActivityForResult(intent,choiceRequestCode);
        }
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            // Example: with totalPages 4 and pageNo 4 the check fails and only the no-more-data
            // message is posted.
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadData(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            // Refresh always asks for page 1.
            loadData(1, 2);
        }
    }

    /**
     * 结束刷新和加载状态
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }
    /**
     * 无数据时显示提示
     */
    private void refreshEmptyView(){
        // Hints replace the rows only when nothing is left to show.
        if (recordList.size() == 0){
            monthAdapter.setData(emptyHints);
            listView.setAdapter(monthAdapter);
            monthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求失败时回退页码并刷新无数据视图
     */
    private void rollbackPage(int type) {
        // A failed load-more undoes its step; no rows are cleared, so earlier rows stay visible
        // after a failed reload.
        if (type == 1) { // 加载更多数据时
            pageNo--;
        }
        refreshEmptyView();
    }

    /**
     * 加载网络数据
     * @param currentPage 当前页数
     * @param type 0:加载   1:加载更多   2:刷新
     */
    private void loadData(final int currentPage, final int type) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams rp = new RequestParams();
            // month and gid carry the current filter; click and web are sent as fixed values.
            rp.put("month", month);//请求参数
            rp.put("gid", choiceData);//请求参数
            rp.put("click", "1");//请求参数
            rp.put("web", "1");//请求参数
            rp.put("pageSize", "10"); // 每页显示的总数
            rp.put("pageNo", String.valueOf(String.valueOf(currentPage))); // 当前页数
            rp.put("os", "1");
            rp.put("ver", "9.55"); // 版本号
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Saved cookies are turned into request headers with the browser-compatible cookie
            // spec and sent with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.attendReportUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), rp,
                    null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<AttendanceMonthItem> reList = JsonDataParser.parseAttendanceRecords(response, mContext);
                                    // Refresh resets pageNo before the rows are checked, so even
                                    // an empty refresh starts paging again from 1.
                                    if (type == 2) {
                                        pageNo = 1;
                                    }
                                    if (reList.size() != 0) {
                                        // Load-more appends to the list the adapter already holds
                                        // and keeps the page count and month set by the first
                                        // page.
                                        if (type == 1) {
                                            recordList.addAll(reList);
                                            monthAdapter.notifyDataSetChanged();
                                        }
                                        else {
                                            // Only this replace path passes the month to the
                                            // adapter, so appended pages are shown under the month
                                            // set with the first page.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            recordList.clear();
                                            recordList = reList;
                                            monthAdapter.setData(recordList);
                                            monthAdapter.setMonth(month);
                                            listView.setAdapter(monthAdapter);
                                            monthAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty extra page undoes the pageNo step; an empty
                                        // first load or refresh clears the rows and shows the hint
                                        // row.
                                        if (type == 1) {
                                            pageNo--;
                                        } else {
                                            recordList.clear();
                                            //刷新视图
                                            refreshEmptyView();
                                        }
                                    }
                                } else {
                                    // A result the parser does not accept, or a status other than
                                    // 200, is treated like a failed request.
                                    rollbackPage(type);
                                }
                            }else {
                                rollbackPage(type);
                            }

                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            rollbackPage(type);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String s) {
                            rollbackPage(type);
                            super.onFailure(e, s);
                        }

                        @Override
                        public void onStart() {
                            // Only the first load shows the blocking progress dialog; refresh and
                            // load-more rely on the list's own indicators.
                            if (type == 0){
                                AppUtils.showDialog(mProgressDialog,AttendanceMonthActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {

                            // Stops the list indicators, sets isLoading back to true and closes
                            // the dialog, then cancels any requests still tied to this context.
                            finishRefresh();
                            isLoading = true;
                            AppUtils.dismissDialog(mProgressDialog);

                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            // Without a network no request is made, so pageNo is rolled back and the indicators
            // stopped here.
            rollbackPage(type);
            finishRefresh();
            // 提示没有网络
            ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 没有更多数据时提示并结束刷新
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posted by onLoadMore when the last page is already shown; shows the toast and stops
            // the load-more footer.
            if (msg.what == noMoreDataWhat) {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }

            super.handleMessage(msg);
        }

    };

}
