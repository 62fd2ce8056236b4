/*
 * Lists colleagues who have not filled in today's plan, in pages of 20; tapping a row opens
 * ColleagueInfoActivity for that user. The context, preference helper, HTTP client and progress
 * dialog come from BaseActivity. initData uses views found in initView, so it must run after
 * initView. loadPersons follows mode 0/1/2 paging with a loadAllowed guard: it appends on page-up,
 * replaces the list otherwise, and lowers pageNo again when a page-up fails or comes back empty.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendanceAdapter;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendanceRecord;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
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
 * 计划-今日未填写计划人员一览
 */
public class PlanManageTodayNoPlanPersonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    private RelativeLayout titleBar;
    private TextView titleText, backButton;
    private XListView listView;

    private AttendanceAdapter adapter;
    /**
     * The timestamps of the last two title-bar taps, used in onClick to detect a double tap.
     */
    private long lastClickTime;
    private long clickTime;
    /**
     * Replaced on first and refresh loads and appended to on page-up. onItemClick indexes into it.
     */
    private List<AttendanceRecord> persons = new ArrayList<AttendanceRecord>();
    private List<String> emptyList = new ArrayList<String>();
    /**
     * Cleared when loadPersons sends a request and set again in onFinish. onLoadMore and onRefresh
     * do nothing while it is false.
     */
    private boolean loadAllowed = true;
    private int pageNo = 1; // 当前页码(默认第1页)
    private int pageCount = 1; // 总页数
    /**
     * The what code posted by onLoadMore once pageNo has reached pageCount.
     */
    private final int noMoreMessageWhat = 0x0b;
    /**
     * 没有更多提示
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMessageWhat) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                // No request follows the "no more" case, so the footer spinner is stopped here.
                stopRefresh();
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.planmanage_today_noplan_title:
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                // Two taps less than 300 ms apart jump to the top. The first tap ever compares
                // against 0 and never triggers.
                if (clickTime - lastClickTime < 300) {
                    // 返回顶部
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 没数据时点击无效
        if (position <= 0 || persons.size() == 0) return;
        Intent intent = new Intent(context, ColleagueInfoActivity.class);
        intent.putExtra("user_id", persons.get(position - 1).user_id);// bean下标从0开始，position从1
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // 上拉翻页
        if (loadAllowed) {
            // Example: with pageNo 1 and pageCount 2, page 2 is requested. At pageNo 2 the "no
            // more" toast is posted instead.
            if (pageNo + 1 <= pageCount) {
                ++pageNo;
                loadPersons(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreMessageWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        if (loadAllowed) {
            // Requests page 1 without changing the field. onSuccess resets pageNo to 1 when
            // records arrive.
            loadPersons(1, 2);
        }
    }

    /**
     * 停止刷新, 并设置刷新时间
     */
    private void stopRefresh() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 显示数据为空状态
     */
    private void showEmptyState() {
        // Shows the "no data" row only when no records are held, so rows already shown survive a
        // failed page-up or refresh.
        if (persons.size() == 0) {
            adapter.setData(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true); // 显示通知栏
        tintManager.setTintResource(R.color.main_listtitle_color); // 设置颜色

        titleBar = this.findViewById(R.id.planmanage_today_noplan_title);
        titleText = this.findViewById(R.id.include_topbar_tv_title);
        backButton = this.findViewById(R.id.include_topbar_tv_back);
        listView = this.findViewById(R.id.planmanage_today_noplan_listview);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        titleBar.setOnClickListener(this);
        listView.setPullLoadEnable(true, true); // 设置支持上拉翻页、下拉刷新
        listView.setXListViewListener(this); // 设置上拉、下拉监听
        // Row taps are routed through ItemClickListener, which is built around this activity.
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.planmanage_noplan_person_title);
        emptyList.add(getString(R.string.no_data));
        // The same adapter is switched between records and emptyList through setData.
        adapter = new AttendanceAdapter(context, listView, 9);
        // Mode 0 is the only mode that shows the progress dialog.
        loadPersons(pageNo, 0);// 加载数据
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_planmanage_today_noplan;
    }

    /**
     * 处理加载失败的情况
     *
     * @param isResultApiAnother 加载方式：0-首次加载 1-上拉翻页 2-下拉刷新
     */
    private void handleLoadFailure(int isResultApiAnother) {
        // Page-up undoes the increment from onLoadMore. A failed first load clears persons so
        // showEmptyState shows "no data". A failed refresh keeps the current rows.
        if (isResultApiAnother == 1) {
            PlanManageTodayNoPlanPersonActivity.this.pageNo--;
        } else if (isResultApiAnother == 0) {
            persons.clear();
        }
        showEmptyState();
    }

    /**
     * 加载人员
     *
     * @param pageNo             页码
     * @param isResultApiAnother 加载方式：0-首次加载 1-上拉翻页 2-下拉刷新
     */
    private void loadPersons(int pageNo, final int isResultApiAnother) {
        // When offline, no request is sent and onFinish never runs. This branch therefore rolls
        // back pageNo and stops the indicators itself, and loadAllowed stays unchanged.
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadAllowed = false;
            RequestParams params = new RequestParams();
            params.put("date", AppUtils.getToday()); // 今日日期
            params.put("type", "1");
            params.put("isPage", "1");
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "20");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();// 注意cookies格式
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.noPlanUsersUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFailure(Throwable e, String content) {
                    handleLoadFailure(isResultApiAnother);
                    super.onFailure(e, content);
                }

                @Override
                public void onStart() {
                    // 加载等待动画
                    if (isResultApiAnother == 0) {
                        // Pull modes rely on the list's own indicators instead of this dialog.
                        AppUtils.showDialog(mProgressDialog, PlanManageTodayNoPlanPersonActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after every outcome. It stops both indicators, allows loads again,
                    // hides the dialog and cancels any other requests made under this context.
                    stopRefresh();
                    loadAllowed = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // 如果服务器连接成功
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // 解析人员列表
                            List<AttendanceRecord> personalTemp = JsonUtils.parsePaginationData(response, AttendanceRecord.class);
                            if (personalTemp.size() != 0) {
                                if (isResultApiAnother == 1) {
                                    // A page-up appends to the current list. pageCount keeps its
                                    // earlier value.
                                    persons.addAll(personalTemp);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // First and refresh loads take the page count from the
                                    // response, reset pageNo to 1, and give the adapter the new
                                    // list object.
                                    pageCount = JsonDataParser.getPageAmount(response);
                                    PlanManageTodayNoPlanPersonActivity.this.pageNo = 1;
                                    persons.clear();
                                    persons = personalTemp;
                                    adapter.setData(persons);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (isResultApiAnother == 1) {
                                    // An empty page-up returns pageNo to the last page that held
                                    // records.
                                    PlanManageTodayNoPlanPersonActivity.this.pageNo--;
                                } else {
                                    // An empty first or refresh load clears the records and shows
                                    // the "no data" row.
                                    PlanManageTodayNoPlanPersonActivity.this.pageNo = 1;
                                    persons.clear();
                                    showEmptyState();
                                }
                            }
                        } else {
                            handleLoadFailure(isResultApiAnother);
                        }
                    } else {
                        // A status other than 200 is handled the same way as a result the parser
                        // rejects.
                        handleLoadFailure(isResultApiAnother);
                    }

                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    handleLoadFailure(isResultApiAnother);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            handleLoadFailure(isResultApiAnother);
            stopRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
