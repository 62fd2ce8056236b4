/*
 * Shows one account report as a paged table in an XListView. The report kind (intent "flag") and
 * the grouping (intent "type") decide the title and the request. The balance report loads at once
 * with no dates; the others prefill a date range and load only when the analyse button is pressed.
 * loadData posts the filters and paging to the report URL, and its response callbacks replace or
 * append table rows and roll the page counter back when a load fails. canLoad blocks overlapping
 * requests, and pageIndex with totalPages drives load-more. When the grouping is 1, a top-bar icon
 * opens a department picker whose result sets groupId and reloads from page 1.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class AccountAnalyseResultActivity extends BaseActivity implements View.OnClickListener,XListView.XListViewListener{

    /**
     * The previous and latest title tap times; taps less than 300 ms apart count as a double tap.
     */
    private long lastClickTime;
    private long clickTime;
    /**
     * Filled from the intent's "flag": 0 is the balance report and 1 to 3 are the dated reports.
     * It is sent plus one as query_type.
     */
    private int analyseType;

    /**
     * False while a request is in flight; onFinish sets it back to true. Pull gestures are ignored
     * while it is false.
     */
    private boolean canLoad = true;

    /**
     * After a fresh load the first entry is the header row, followed by the data rows; load-more
     * appends more rows after them.
     */
    private List<List<String>> rows = new ArrayList<>();

    /**
     * Holds only the no_data string and is shown as the whole list when there are no rows.
     */
    private List<String> headers = new ArrayList<>();

    private AnalyseGridAdapter listAdapter;

    /**
     * The 1-based page most recently requested; load-more stops once it reaches totalPages.
     */
    private int pageIndex = 1;
    /**
     * Updated only by fresh loads and refreshes, from the server's page count.
     */
    private int totalPages = 1;

    private TextView titleView;
    private TextView tableTitleView;
    private TextView backView;

    private ImageView chooseView;
    private XListView listView;

    private LinearLayout dateLayout;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;

    private TextView startDateView;
    private TextView endDateView;
    private TextView analyseButton;

    /**
     * startDate and endDate stay null until the analyse button copies the text views; the
     * prefilled dates are not sent before that, and the balance report always sends null.
     */
    private String startDate;
    private String endDate;
    /**
     * Department id from SelectDepartActivity; sent only when queryType is 1 and the id is
     * non-empty.
     */
    private String groupId;

    /**
     * Filled from the intent's "type" (the picker index in the analysis tab); sent plus one as
     * query_by_type. The value 1 also shows the department chooser.
     */
    private int queryType;

    private final int NO_MORE_DATA_MSG = 11;

    private final int REQUEST_CHOOSE_DEPART = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_analyse_result;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        chooseView = (ImageView) findView(R.id.include_topbar_iv_choice);

        dateLayout = (LinearLayout) findView(R.id.account_analyse_result_ll_date);

        startDateLayout = (LinearLayout) findView(R.id.include_analyse_time_ll_startdate);
        endDateLayout = (LinearLayout) findView(R.id.include_analyse_time_ll_enddate);

        startDateView = (TextView) findView(R.id.include_analyse_time_tv_startdate);
        endDateView = (TextView) findView(R.id.include_analyse_time_tv_enddate);

        analyseButton = (TextView) findView(R.id.include_analyse_time_tv_analyse);

        tableTitleView = (TextView) findView(R.id.account_analyse_result_tv_table_title);

        listView = (XListView) findView(R.id.account_analyse_result_listview);

        backView.setVisibility(View.VISIBLE);

        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        analyseButton.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));

        titleView.setOnClickListener(this);
        chooseView.setOnClickListener(new ActivityClickListener(this));

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {

        // The intent keys are crossed relative to the field names: "flag" holds the report entry
        // and "type" holds the picker choice, matching what AccountAnalyseActivity puts in.
        analyseType = getIntent().getIntExtra("flag",0);
        queryType = getIntent().getIntExtra("type",0);

        // Added once here; showEmptyState shows this one-item list as the placeholder table.
        headers.add(getResources().getString(R.string.no_data));
        listAdapter = new AnalyseGridAdapter(mContext, listView);

        if(queryType == 1){
            chooseView.setVisibility(View.VISIBLE);
        }

        // Only the balance report hides the date row and loads immediately; the other three wait
        // for the analyse button.
        if(analyseType == 0){
            titleView.setText(R.string.account_analyse_result_surplus);
            dateLayout.setVisibility(View.GONE);
            loadData(pageIndex,0);
        }else if(analyseType == 1){
            titleView.setText(R.string.account_analyse_result_inputed);
            // Defaults the range to the first day of the current year through today.
            String startYearDate = AppUtils.getYear() + "-" + "01" + "-" + "01";
            startDateView.setText(startYearDate);
            // This local variable hides the field, so the field endDate is not set here.
            String endDate = AppUtils.getToday();
            endDateView.setText(endDate);
        }else if(analyseType == 2){
            titleView.setText(R.string.account_analyse_result_all_inputed);
            String startYearDate = AppUtils.getYear() + "-" + "01" + "-" + "01";
            startDateView.setText(startYearDate);
            String endDate = AppUtils.getToday();
            endDateView.setText(endDate);
        }else if(analyseType == 3){
            titleView.setText(R.string.account_analyse_result_out);
            String startYearDate = AppUtils.getYear() + "-" + "01" + "-" + "01";
            startDateView.setText(startYearDate);
            String endDate = AppUtils.getToday();
            endDateView.setText(endDate);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_choice:
                Intent intent = new Intent(mContext,SelectDepartActivity.class);
                intent.putExtra("flag",27);
                startActivityForResult(intent,REQUEST_CHOOSE_DEPART);
                break;
            case R.id.include_analyse_time_ll_startdate: //起始时间
                YmdPickerDialog startDatePickerDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                startDatePickerDialog.setDateSetListener((view, timeInMillis) -> startDateView.setText(AppUtils.formatDate(timeInMillis)));
                startDatePickerDialog.show();
                break;
            case R.id.include_analyse_time_ll_enddate: //结束时间
                YmdPickerDialog endDatePickerDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                endDatePickerDialog.setDateSetListener((view, timeInMillis) -> endDateView.setText(AppUtils.formatDate(timeInMillis)));
                endDatePickerDialog.show();
                break;
            case R.id.include_analyse_time_tv_analyse: //重新分析
                // When isDateEarlier(start, end) returns true, a notice is shown and nothing is
                // loaded. Otherwise the displayed dates become the query range and paging restarts
                // at page 1.
                boolean isEarlier = AppUtils.isDateEarlier(startDateView.getText().toString(),endDateView.getText().toString());
                if(isEarlier){
                    ToastCompat.makeToast(mContext,R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                }else{
                    startDate = startDateView.getText().toString();
                    endDate = endDateView.getText().toString();
                    // canLoad is forced back to true so this request is sent even if a pull
                    // gesture's request is still pending.
                    pageIndex = 1;
                    canLoad = true;
                    loadData(pageIndex,0);
                }
                break;
            case R.id.include_topbar_tv_title: //双击标题回到顶部
                // Example: taps at 1000 ms and 1250 ms give a gap of 250, which is under 300, so
                // the list jumps to the top. A third tap at 1700 ms gives 450 and does nothing.
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the department picker that carries data reloads from page 1, whatever
        // the resultCode. A return without data goes to super.
        if(requestCode == REQUEST_CHOOSE_DEPART && data != null){
            groupId = data.getStringExtra("choiceData");
            pageIndex = 1;
            canLoad = true;
            loadData(pageIndex,0);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @category 上拉加载
     */
    @Override
    public void onLoadMore() {
        // While a request is pending the gesture is ignored; the pending request's onFinish stops
        // the list indicator.
        if (canLoad) {
            // Example: at page 2 of 3, page 3 is requested; at page 3 of 3, the no-more-data
            // message is posted instead.
            if (pageIndex + 1 <= totalPages) { // 还有更多数据
                pageIndex++;
                loadData(pageIndex, 1);
            } else { // 没有更多数据
                handler.sendEmptyMessage(NO_MORE_DATA_MSG);
            }
        }
    }

    /**
     * @category 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Mode 2 replaces the rows like a fresh load but without the progress dialog; the field
        // pageIndex is reset to 1 only when the response succeeds.
        if (canLoad) {
            // Refresh asks page 1 but keeps the dates and department.
            loadData(1, 2);
        }
    }

    /**
     * @category 列表停止刷新
     */
    private void stopListRefresh() {
        // Stops both indicators, because the caller does not track which gesture started the
        // request.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime()); // 刷新更新时间
    }
    /**
     * 展示空状态
     */
    private void showEmptyState() {
        // Only when there are no rows: a failed load-more leaves the existing table on screen.
        if(rows.size() == 0){
            listAdapter.setDataList(headers);
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }
    }
    /*
     * 上拉加载下拉刷新消息处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Posted by onLoadMore once the last known page has been loaded.
                case NO_MORE_DATA_MSG:
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopListRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 获取报表数据
    private void loadData(final int pageIndex, final int loadDataWay) {
        // loadDataWay 0 is a fresh load with a progress dialog, 1 appends the next page, and 2 is
        // a pull refresh that replaces the rows. The parameter pageIndex hides the field of the
        // same name, so the callbacks qualify the field.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Set before the request goes out; the offline branch below never changes it.
            canLoad = false;
            RequestParams params = new RequestParams();
            // 发送的数据信息
            params.put("query_type", String.valueOf(analyseType+1));
            params.put("start_date", startDate);
            params.put("end_date", endDate);
            // Grouping 1 is sent as "2", and it is also the only case in which group_id is added.
            params.put("query_by_type", String.valueOf(queryType + 1));

            if(queryType == 1 && !TextUtils.isEmpty(groupId)){
                params.put("group_id", groupId);
            }

            params.put("web", "1");
            // 分页参数
            params.put("currentPage", String.valueOf(pageIndex));
            // The page size is fixed at 10 rows; the page count comes back in the response.
            params.put("pageSize", String.valueOf(10));
            // 标示参数
            params.put("os", "1"); // 客户端标识
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended to it.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are turned into Cookie headers for the request by
            // the Apache browser-compatible cookie spec.
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl
                    + ApiUrls.accountReportUrl, compatSpec.formatCookies(new PersistentCookieStore(
                    mContext).getCookies()), params, null,new JsonHttpResponseHandler(
                    mContext) {
                @Override
                public void onStart() {
                    // 显示加载框
                    if (loadDataWay == 0) {
                        AppUtils.showDialog(mProgressDialog, AccountAnalyseResultActivity.this);
                    }
                    super.onStart();
                }
                @Override
                public void onFinish() {
                    // Clears the list indicators and the dialog and re-enables loading once the
                    // request is over.
                    stopListRefresh(); // 停止刷新
                    canLoad = true;
                    // 隐藏加载框
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(AccountAnalyseResultActivity.this.mContext, true);
                    super.onFinish();
                }
                @Override
                public void onSuccess(int statusCode, JSONObject responseObj) {
                    if (statusCode == 200) { // 请求成功
                        if (JsonDataParser.isResultOk(responseObj)) {
                            // A refresh always fetches page 1, so the page counter is reset and
                            // the next load-more asks for page 2.
                            if (loadDataWay == 2) {
                                AccountAnalyseResultActivity.this.pageIndex = 1;
                            }
                            ArrayList<String> itemHeaders = new ArrayList<>();
                            // itemHeaders goes in empty and is used afterwards as the table's
                            // header row.
                            List<List<String>> rowData = JsonDataParser.parseTableData(responseObj,itemHeaders);

                            if(rowData.size() != 0){
                                // 添加更多数据
                                if (loadDataWay == 1) {
                                    // Appends to the same list object that was given to
                                    // setDataList on the last fresh load.
                                    rows.addAll(rowData);
                                    listAdapter.notifyDataSetChanged();

                                } else {
                                    // Only fresh loads and refreshes update the page count and the
                                    // table title.
                                    totalPages = JsonDataParser.getNestedPageAmount(responseObj);
                                    String tableTitle = JsonDataParser.getDataString(responseObj,"tableTitle");
                                    if(!TextUtils.isEmpty(tableTitle)){
                                        tableTitleView.setVisibility(View.VISIBLE);
                                        tableTitleView.setText(tableTitle);
                                    }else{
                                        tableTitleView.setVisibility(View.GONE);
                                    }

                                    // Replaces rows with the new list and puts the header row at
                                    // index 0; for example, 10 data rows become 11 entries with
                                    // the header first.
                                    rows.clear();
                                    rows = rowData;
                                    rows.add(0,itemHeaders);
                                    // 填装新数据
                                    listAdapter.setDataList(rows); // 添加头部数据
                                    listView.setAdapter(listAdapter);
                                    listAdapter.notifyDataSetChanged();
                                }
                            }else{
                                if(loadDataWay == 1){//加载获取的数据为空
                                    // An empty extra page undoes the increment made in onLoadMore,
                                    // so the same page is asked for again next time.
                                    AccountAnalyseResultActivity.this.pageIndex--;
                                }else{
                                    // An empty fresh load or refresh clears the table and shows
                                    // the no_data placeholder; the table title is left as it was.
                                    rows.clear();
                                    showEmptyState();
                                }
                            }
                        } else { // 业务失败
                            // The response came back, but the server reported that the request did
                            // not succeed.
                            onLoadFailed(loadDataWay);
                        }
                    } else { // 服务器访问失败
                        onLoadFailed(loadDataWay);
                    }
                    super.onSuccess(statusCode, responseObj);
                }
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    onLoadFailed(loadDataWay);
                    super.onFailure(e, errorResponse);
                }
                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    onLoadFailed(loadDataWay);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            // Offline: undoes a load-more page increment and shows the placeholder if there are no
            // rows; no request is sent.
            onLoadFailed(loadDataWay);
            stopListRefresh(); // 停止刷新
            // 提示无法连接到网络
            ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加載數據失敗時還原頁
     */
    private void onLoadFailed(int type){
        // Only load-more (mode 1) increments pageIndex before its request, so only that mode is
        // rolled back; for example, a failed load of page 3 returns the counter to 2.
        if (type == 1) {
            pageIndex--;// 页数还原自减
        }
        showEmptyState();
    }
}
