/*
 * Shows one day's visit plans and finished visits for currentDate, fetched from the server and
 * handed to DayVisitAdapter, which also controls the empty-state layout llEmpty. The date changes
 * when the user steps one day back or forward, or returns from the choice screen through
 * onActivityResult. Each change rewrites both date labels and calls loadDayVisits. Deleting a plan
 * runs from the context menu to a confirmation dialog to deletePlan, which reloads the day on
 * success. A broadcast receiver sets needRefresh when a plan for the shown date is deleted
 * elsewhere, and onResume then reloads.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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
 * 拜访管理-――日拜访
 */
public class VisitManageDayVisitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the choice screen; onActivityResult compares against the literal 11, so
     * both must change together.
     */
    private final int requestCode = 11;
    @BindView(R.id.visitmanage_dayvisit_tv_back)
    TextView tvBack;
    @BindView(R.id.visitmanage_dayvisit_tv_littile_title)
    TextView tvLittleTitle;//日拜访时间
    @BindView(R.id.visitmanage_dayvisit_iv_choice)
    ImageView ivChoice;//选择
    @BindView(R.id.visitmanage_dayvisit_iv_quicklook)
    ImageView ivQuick;//速览
    @BindView(R.id.visitmanage_dayvisit_title)
    RelativeLayout relTitle;//标题
    @BindView(R.id.visitmanage_dayvisit_listview)
    ListView mListView;
    @BindView(R.id.visitmanage_dayvisit_ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.visitmanage_dayvisit_tv_empty_choicedata)
    TextView tvEmptyChoiceData;//空白日期
    @BindView(R.id.visitmanage_dayvisit_tv_empty_beforeday)
    TextView tvEmptyBeforeDay;//上一天
    @BindView(R.id.visitmanage_dayvisit_tv_empty_afterday)
    TextView tvEmptyAfterDay;//下一天
    private DayVisitAdapter adapter;
    private List<VisitManageDayVisitItemBean> dayVisitList = new ArrayList<>();
    private DeleteReceiver deleteReceiver;
    private String currentDate;//当前日拜访日期
    /**
     * Set from the choice screen's "flag" extra: 1 means a department and person were chosen, so
     * loadDayVisits sends group_id and the labels carry choiceDate; any other value means only a
     * date was picked.
     */
    private int choiceType;
    private String choiceDate;//选择人员访问的日期
    private String groupId;//选择的部门id
    /**
     * A title click is a double tap when it comes within 300 ms of the one before.
     */
    private long previousClickTime;//上一次点击标题时间
    private long lastClickTime;//这一次点击标题时间
    /**
     * Read from the starting intent's "flag" extra in initData; it decides whether back returns to
     * the hosting VisitManageActivity or just finishes.
     */
    private int entryFlag;//来源标志，跳转进入为1，否则为0
    /**
     * Set by DeleteReceiver and cleared in loadDayVisits' onFinish, so it only asks for one
     * reload.
     */
    private boolean needRefresh;//是否需要刷新数据

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data under code 11 is handled, whatever resultCode is; a result
        // without data goes to super.
        if (requestCode == 11 && data != null) {
            choiceType = data.getIntExtra("flag", 0);
            String date = data.getStringExtra("choiceDate");
            // Department mode always resets the day to today, appends choiceDate to both labels,
            // and keeps groupId so later day steps stay filtered by department.
            if (choiceType == 1) {
                //选择部门人员
                groupId = data.getStringExtra("choiceId");
                choiceDate = date;
                currentDate = AppUtils.getToday();
                tvLittleTitle.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate)+" "+choiceDate);
                tvEmptyChoiceData.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate)+" "+choiceDate);
                loadDayVisits();
            } else {
                //选择日期
                currentDate = date;
                tvLittleTitle.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate));
                tvEmptyChoiceData.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate));
                loadDayVisits();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With flag 0 the activity runs inside VisitManageActivity, reached through getParent, and
        // back hands control to that host instead of finishing.
        if (entryFlag == 0) {
            VisitManageActivity parentActivity = (VisitManageActivity) getParent();
            parentActivity.returnToMain();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent tempIntent = null;
        switch (v.getId()) {
            // 返回
            case R.id.visitmanage_dayvisit_tv_back:
                finish();
                break;
            // 选择日期或者人员
            case R.id.visitmanage_dayvisit_iv_choice:
                // The pick comes back in onActivityResult under requestCode 11.
                tempIntent = new Intent(context, VisitManageDayVisistChoiceActivity.class);
                startActivityForResult(tempIntent, requestCode);
                break;
            // 速览
            case R.id.visitmanage_dayvisit_iv_quicklook:
                tempIntent = new Intent(context, VisitManageQuickLookActivity.class);
                context.startActivity(tempIntent);
                break;
            // 上一天
            case R.id.visitmanage_dayvisit_tv_empty_beforeday:
                // getDateDaysAgo(1, ...) moves currentDate one day back and -1 moves it one day
                // forward; the label suffix and department filter follow choiceType as before.
                currentDate = AppUtils.getDateDaysAgo(1, currentDate);
                if (choiceType == 1) {
                    tvLittleTitle.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate)+" "+choiceDate);
                    tvEmptyChoiceData.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate)+" "+choiceDate);
                } else {
                    tvLittleTitle.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate));
                    tvEmptyChoiceData.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate));
                }
                loadDayVisits();
                break;
            // 下一天
            case R.id.visitmanage_dayvisit_tv_empty_afterday:
                currentDate = AppUtils.getDateDaysAgo(-1, currentDate);
                if (choiceType == 1) {
                    tvLittleTitle.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate)+" "+choiceDate);
                    tvEmptyChoiceData.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate)+" "+choiceDate);
                } else {
                    tvLittleTitle.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate));
                    tvEmptyChoiceData.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate));
                }
                loadDayVisits();
                break;
            // 标题
            case R.id.visitmanage_dayvisit_title:
                // Two click times are kept so each click can compare itself with the previous one.
                // For clicks at 1000 and 1200 ms the gap is 200, under 300, so the list jumps to
                // the top. The first click compares against 0 and never counts.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Menu item 1001 deletes a plan; the plan is read from the static
            // DayVisitCustomerAdapter.selectedBean, not from the menu item.
            case 1001:
                showDeleteDialog(DayVisitCustomerAdapter.selectedBean);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with registration in initData, so the receiver does not outlive
        // the activity.
        unregisterDeleteReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads only when DeleteReceiver saw a deletion for the day shown; needRefresh is
        // cleared once that load finishes.
        if (needRefresh) {
            //有删除拜访计划操作，需要刷新数据
            loadDayVisits();
        }
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_dayvisit;
    }

    @Override
    protected void initData() {
        // Flag 1 turns on the tinted status bar and the back text, and hides quick look.
        entryFlag = getIntent().getIntExtra("flag", 0);
        if (entryFlag == 1) {
            //跳转进入时设置状态栏颜色并显示返回
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
            tvBack.setVisibility(View.VISIBLE);
            ivQuick.setVisibility(View.GONE);
        }
        // Starts on today in date mode, since choiceType is still 0.
        currentDate = AppUtils.getToday();
        tvLittleTitle.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate));
        tvEmptyChoiceData.setText(currentDate + " " + AppUtils.getChineseWeekday(currentDate));
        //注册删除计划的广播监听器
        registerDeleteReceiver();
        //初始化DayVisitAdapter
        adapter = new DayVisitAdapter(context, llEmpty);
        // The adapter must exist before this request's success callback, which passes the parsed
        // list to it.
        loadDayVisits();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));
        ivQuick.setOnClickListener(new ActivityClickListener(this));
        tvEmptyBeforeDay.setOnClickListener(new ActivityClickListener(this));
        tvEmptyAfterDay.setOnClickListener(new ActivityClickListener(this));
        relTitle.setOnClickListener(this);
    }

    /**
     * 显示删除拜访计划确认对话框
     *
     * @param bean VisitManageVisitPlanItemBean
     */
    private void showDeleteDialog(final VisitManageVisitPlanItemBean bean) {
        // Confirm closes the dialog and then deletes; cancel or a touch outside only closes it.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btCancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button btConfirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        tvContent.setText(R.string.visit_manage_plan_delete_notice);
        btConfirm.setOnClickListener(view -> {
            dialog.cancel();
            deletePlan(bean);
        });
        btCancel.setOnClickListener(view -> dialog.cancel());
        dialog.show();
    }

    /**
     * 网络请求计划/拜访
     */
    private void loadDayVisits() {
        // Start and end dates are both currentDate, so the request covers exactly one day; with no
        // network only a toast is shown and the list stays as it was.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("checkin_start_date", currentDate);
            params.put("checkin_end_date", currentDate);
            params.put("isTransfer", "1");
            // The department filter is sent only in department mode and only when a non-empty id
            // came back.
            if (choiceType == 1 && !TextUtils.isEmpty(groupId)) {
                params.put("group_id", groupId);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly after
            // it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from PersistentCookieStore are formatted as browser-style cookie headers and
            // passed with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.managerInfoUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, VisitManageDayVisitActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Runs whether the load succeeded or failed, so any finished load
                            // clears a pending refresh.
                            needRefresh = false;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 with an OK result replaces the list, and the adapter gets
                            // the date with it. A 200 that is not OK leaves the old rows shown
                            // with no message, while any other status shows the data-fail toast.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    dayVisitList = JsonUtils.parseDataArray(response, VisitManageDayVisitItemBean.class);
                                    adapter.setData(dayVisitList, currentDate);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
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
     * 注册刷新界面广播
     */
    private void registerDeleteReceiver() {
        // The null check makes repeated calls register only one receiver.
        if (deleteReceiver == null) {
            deleteReceiver = new DeleteReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.activity.visitplan.delete");
            registerReceiver(deleteReceiver, filter);
        }
    }

    /**
     * 注销刷新界面广播
     */
    private void unregisterDeleteReceiver() {
        // Clearing the field makes a second call do nothing instead of unregistering twice.
        if (deleteReceiver != null) {
            unregisterReceiver(deleteReceiver);
            deleteReceiver = null;
        }
    }

    /**
     * 删除拜访计划网络请求
     *
     * @param bean VisitManageVisitPlanItemBean
     */
    private void deletePlan(final VisitManageVisitPlanItemBean bean) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("plan_id", bean.plan_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitPlanDeleteByIdUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, VisitManageDayVisitActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // On a 200 the server's message is shown for both success and
                                // failure; only an OK result reloads the day.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    loadDayVisits();
                                }
                            } else {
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
     * 刷新日拜访界面广播
     */
    private class DeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // needRefresh is overwritten, not only set: a deletion for another date sets it back
            // to false even if an earlier broadcast had set it true.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.visitplan.delete")) {
                String dateParam = intent.getStringExtra("date");
                needRefresh = currentDate.equals(dateParam);
            }
        }
    }
}
