/*
 * Lists the people in one attendance group who fall under one statistic on one date, fetched from
 * the server 20 at a time. initData reads the statistic type, group id, date and headcount from
 * the launching intent, sets the title and starts the first load. Pull-to-refresh and scrolling to
 * the end call loadData with type 2 or 1. Every request callback writes into the shared
 * personList, pageNo and totalPages, and refresh and load-more gestures are ignored until onFinish
 * of the previous request sets isLoading back. Tapping a row opens that person's monthly
 * attendance.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
    考勤人员列表
 */
public class AttendanceManagePersonListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.planmanage_today_noplan_listview)
    XListView mListView;


    /**
     * Replaced by each first-page result and extended by load-more; a record's index is its list
     * position minus one.
     */
    private List<AttendanceRecord> personList = new ArrayList<>();//考勤数据
    private AttendanceAdapter personAdapter;  //考勤数据Adapter
    private List<String> emptyHints = new ArrayList<>();//无数据界面的提示信息

    private boolean isLoading = true; // 请求进行中时为false，防止重复请求
    /**
     * Advanced by onLoadMore before its request and moved back when that request fails or returns
     * nothing, so the next load-more retries the same page.
     */
    private int pageNo = 1; //当前的页数 - 考勤记录页
    /**
     * Set only from a successful first load or refresh that returned rows; until then it stays 1
     * and load-more requests nothing.
     */
    private int totalPages = 1;//总页数 - 考勤记录页

    private long previousClickTime;//前一次点击时间
    private long lastClickTime;//最后一次点击时间
    private int attendanceType;//统计类型
    private String groupId;//考勤组id
    private String attrDate;//考勤日期

    private final int noMoreDataWhat = 11;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_planmanage_today_noplan;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏颜色
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        //设置刷新状态
        mListView.setPullLoadEnable(true, true);
        // 设置刷新监听
        mListView.setXListViewListener(this);
        // 为列表项绑定监听器
        mListView.setOnItemClickListener(new ItemClickListener(this));

    }

    @Override
    protected void initData() {
        //获取统计类型、考勤组id、考勤日期和人数
        Intent intent = getIntent();
        // Missing extra gives 0, which matches no title case and is sent to the server unchanged.
        attendanceType = intent.getIntExtra("type",0);
        groupId = intent.getStringExtra("group_id");
        attrDate = intent.getStringExtra("attr_date");
        String count = intent.getStringExtra("count");

        // Each statistic builds "label：count" plus the person unit, e.g. type 2 with count "3"
        // gives the late label, then "：3", then the unit; types such as 9 leave the layout's title
        // untouched.
        switch (attendanceType){
            case 1://销假
                tvTitle.setText(getString(R.string.applyoff) + "：" + count + getString(R.string.person));
                break;
            case 2://迟到
                tvTitle.setText(getString(R.string.late) + "：" + count + getString(R.string.person));
                break;
            case 3://早退
                tvTitle.setText(getString(R.string.leave_early) + "：" + count + getString(R.string.person));
                break;
            case 4://异常上班
                tvTitle.setText(getString(R.string.attendance_exception_onclock) + "：" + count + getString(R.string.person));
                break;
            case 5://异常下班
                tvTitle.setText(getString(R.string.attendance_excepton_offclock) + "：" + count + getString(R.string.person));
                break;
            case 6://未签到
                tvTitle.setText(getString(R.string.no_workon_clock) + "：" + count + getString(R.string.person));
                break;
            case 7://未签退
                tvTitle.setText(getString(R.string.no_workoff_clock) + "：" + count + getString(R.string.person));
                break;
            case 8://全部
                tvTitle.setText(getString(R.string.attendance_all_clock) + "：" + count + getString(R.string.person));
                break;
            case 10://加班
                tvTitle.setText(getString(R.string.apply_work_overtime_text) + "：" + count + getString(R.string.person));
                break;
            case 11://出差
                tvTitle.setText(getString(R.string.travel) + "：" + count + getString(R.string.person));
                break;
            default:
                break;
        }

        // 设置无数据情况
        emptyHints.add(getString(R.string.no_data));
        // 初始化适配器
        personAdapter = new AttendanceAdapter(mContext, mListView,attendanceType);
        // 加载数据
        loadData(pageNo, 0);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a record, so position 3 opens personList.get(2); when the list is
        // empty only the hint row is shown and nothing opens.
        if (position > 0 && personList.size() != 0) {
            Intent intent = new Intent(mContext,AttendancePersonMonthActivity.class);
            intent.putExtra("userid",personList.get(position-1).user_id);
            intent.putExtra("username",personList.get(position-1).name);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Example: pageNo 2 of 3 advances to 3 and requests it; the next call finds 4 > 3 and only
        // posts the no-more-data message.
        if (isLoading) {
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
            // Refresh always asks for page 1; pageNo itself is reset only when that response
            // succeeds.
            loadData(1, 2);
        }
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.planmanage_today_noplan_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.planmanage_today_noplan_title:
                // 双击标题回到列表顶部
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300L) {
                    mListView.setSelection(0);
                }
                break;
        }
    }

    /**
     * 结束刷新和加载状态
     */
    private void finishRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }
    /**
     * 无数据时显示提示
     */
    private void refreshEmptyView(){
        // Hints replace the rows only when nothing is left; a failed refresh over existing rows
        // leaves them on screen.
        if (personList.size() == 0){
            personAdapter.setData(emptyHints);
            mListView.setAdapter(personAdapter);
            personAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 请求失败时回退页码并刷新无数据视图
     */
    private void rollbackPage(int type) {
        // Undoes the increment made by onLoadMore so the same page is retried; a first load drops
        // any rows, while a refresh keeps what was already shown.
        if (type == 1) { // 加载更多数据时
            pageNo--;
        } else if (type == 0) { // 第一次加载数据
            personList.clear();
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
            // While false, onLoadMore and onRefresh do nothing; onFinish sets it back to true.
            isLoading = false;

            RequestParams rp = new RequestParams();
            rp.put("group_id",groupId);//考勤组
            rp.put("attr_date",attrDate);//日期
            rp.put("transfer_type","1");
            // Statistic types 10 and 11 go to the server as 9 and 10; any other type is sent as
            // its own number, e.g. 2 sends "2".
            if (attendanceType == 10){
                rp.put("type", "9");
            }else if (attendanceType == 11){
                rp.put("type", "10");
            }else{
                rp.put("type", String.valueOf(attendanceType));
            }
            rp.put("pageNo",String.valueOf(currentPage));
            rp.put("pageSize", "20");
            rp.put("os", "1");
            rp.put("ver", "9.55"); // 版本号
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Saved cookies are turned into request headers with the browser-compatible cookie
            // spec and sent along with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dateInfosByTypeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), rp,
                    null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<AttendanceRecord> reList = JsonUtils.parsePaginationData(response,AttendanceRecord.class);
                                    if (reList.size() != 0) {
                                        // Load-more appends to the list the adapter already holds,
                                        // so totalPages and pageNo from the first page stay as
                                        // they are.
                                        if (type == 1) {
                                            personList.addAll(reList);
                                            personAdapter.notifyDataSetChanged();
                                        }
                                        else {
                                            // First load and refresh replace the list: the old one
                                            // is cleared, the new one handed to the adapter and
                                            // reattached, and the page count taken from this
                                            // response.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            pageNo = 1;
                                            personList.clear();
                                            personList = reList;
                                            personAdapter.setData(personList);
                                            mListView.setAdapter(personAdapter);
                                            personAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty extra page undoes the pageNo step; an empty
                                        // first page resets to page 1 and shows the hint row.
                                        if (type == 1) {
                                            pageNo--;
                                        } else {
                                            pageNo = 1;
                                            personList.clear();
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
                                AppUtils.showDialog(mProgressDialog,AttendanceManagePersonListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {

                            // Stops the list indicators, marks the screen idle again and closes
                            // the dialog, then cancels any requests still tied to this context.
                            finishRefresh();
                            isLoading = true;
                            AppUtils.dismissDialog(mProgressDialog);

                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            // Without a network no request is made, so the list state is rolled back and the
            // indicators stopped here; isLoading is left unchanged.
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
