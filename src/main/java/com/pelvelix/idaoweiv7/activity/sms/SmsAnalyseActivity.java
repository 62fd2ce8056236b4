/*
 * Child screen of SmsActivity that shows monthly send statistics as a table, either for SMS
 * (sortType 1) or for screen sends (sortType 2). initView builds the title, the date text, the
 * list adapter and a full-height drop-down popup offering the two types. initData prepares the
 * check icon and runs the first load. Picking a month, or a different type, in onClick reloads the
 * data. loadAnalyseData posts the type, the month and the stored credentials with saved cookies,
 * then turns the returned rows into a table with a header row, one row per sender and a totals
 * row. loadAnalyseData reads dateText and analyseAdapter, so initView must have run before any
 * load.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanAnalyseAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SmsAnalyseActivity extends BaseListActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView dateText;
    private ImageView dateIcon;
    private RelativeLayout titleLayout;
    private ListView listView;

    private TextView surnameSortText; // 姓名排序
    private TextView timeSortText; // 短信分析选项
    private TextView compSortText; // 屏幕分析选项
    private PopupWindow sortPopup;
    private Drawable checkedIcon;
    private View popupView = null; //弹出View
    /**
     * 1 is SMS analysis and 2 is screen analysis. It starts at 1 to match the SMS title set in
     * initView, and it is sent as the request's type.
     */
    private int sortType = 1;

    private PlanAnalyseAdapter analyseAdapter; // 分析列表适配器

    @Override
    public void onBackPressed() {
        ((SmsActivity) getParent()).closeActivity(); // 由父SmsActivity关闭
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sms_analyse_tv_title: // 标题 - 下拉菜单(短信分析、屏幕分析)
                    // 弹出下拉框
                    int location[] = new int[2];
                    titleLayout.getLocationOnScreen(location);
                    // The popup opens at x 0, just below the title bar. With the title's top at
                    // screen y 72 and a height of 48, it is placed at y 120.
                    sortPopup.showAtLocation(titleLayout, Gravity.NO_GRAVITY,0, location[1] + titleLayout.getHeight());
                    break;

                case R.id.sms_analyse_iv_date: // 选择月份对话框
                    YmPickerDialog mYdialog = new YmPickerDialog(context,System.currentTimeMillis());
                    // The picked time becomes a year-month string in dateText, which the reload
                    // then sends as create_month.
                    mYdialog.setYearMonthSetListener((dialog, time) ->{
                        dateText.setText(AppUtils.formatYearMonth(Long.valueOf(time)));
                        loadAnalyseData();
                    });
                    mYdialog.show();
                    break;

                case R.id.popview_connection_sort_tv_time: // 短信分析
                    sortPopup.dismiss();
                    // 未选中短信分析时才刷新
                    if (sortType != 1) {
                        sortType = 1;
                        timeSortText.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
                        compSortText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                        // setCompoundDrawables draws checkedIcon only because initData gave it
                        // bounds; the check mark moves to the chosen option.
                        timeSortText.setCompoundDrawables(null, null, checkedIcon, null);
                        compSortText.setCompoundDrawables(null, null, null, null);
                        timeSortText.setTextSize(16);
                        compSortText.setTextSize(16);
                        titleText.setText(this.context.getString(R.string.sms_send_analyse) + " - " + this.context.getString(R.string.sms));
                        loadAnalyseData();
                    }
                    break;

                case R.id.popview_connection_sort_tv_comp: // 屏幕分析
                    sortPopup.dismiss();
                    // 未选中屏幕分析时才刷新
                    if (sortType != 2) {
                        sortType = 2;
                        timeSortText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                        compSortText.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
                        timeSortText.setCompoundDrawables(null, null, null, null);
                        compSortText.setCompoundDrawables(null, null, checkedIcon, null);
                        timeSortText.setTextSize(16);
                        compSortText.setTextSize(16);
                        titleText.setText(this.context.getString(R.string.sms_send_analyse) + " - " + this.context.getString(R.string.screen));
                        loadAnalyseData();
                    }
                    break;

                case R.id.popview_connection_sort_tv_bg: // 下拉框背景
                    this.sortPopup.dismiss();
                    break;
            }
    }

    /*获取短信/屏幕发送分析数据列表*/
    private void loadAnalyseData() {
        // Without a network, only a toast is shown and the table keeps its previous rows.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", String.valueOf(sortType)); // 1 短信分析，2 屏幕分析
            params.put("user_id", "-1"); // 用户id
            params.put("create_month", dateText.getText().toString()); // 统计时间
            params.put("os", "1"); // 操作系统
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid")); // 产品ID
            // The token parameter is the stored token followed directly by the stored modelid,
            // with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")); // 令牌
            // 设置Cookie
            String requestUrl = ApiUrls.biBaseUrl + ApiUrls.messageCountUrl;
            // Cookies saved by PersistentCookieStore are formatted into request headers with the
            // browser-compatible spec and sent with the post.
            CookieSpecBase spec = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(this.context);
            List<Header> cookie = spec.formatCookies(cookieStore.getCookies());
            mAsyncHttpClient.post(null, requestUrl, cookie, params, null,new JsonHttpResponseHandler(this.context) {
                @Override
                public void onFinish() {
                    // Closes the progress dialog opened in onStart.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, SmsAnalyseActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Any other status code, or a result that JsonDataParser does not accept,
                    // leaves the table unchanged.
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<List<String>> rows = JsonDataParser.parseSendCounts(response, dateText.getText().toString());//解析返回的json数据
                        // An empty result skips the header and the totals, so the adapter receives
                        // an empty list.
                        if (rows.size() != 0) {
                            List<String> titleRow = new ArrayList<>();
                            List<String> totalRow = new ArrayList<>();
                            titleRow.add(getString(R.string.sms_analyse_tv_sender));
                            titleRow.add(getString(R.string.sms_analyse_tv_send_count));
                            titleRow.add(getString(R.string.sms_analyse_tv_send_count_month));
                            totalRow.add(getString(R.string.goodstore_totle_text));
                            // 累加汇总行数据
                            int sumTotal = 0;
                            int sumMonthTotal = 0;
                            for (int i = 0; i < rows.size(); i++) {
                                // Column 1 of each row must parse as a whole int, and column 2
                                // must parse up to its first comma, or parseInt throws. For
                                // example, rows ['A','12','5,x'] and ['B','3','4'] give sums of 15
                                // and 9.
                                int total = Integer.parseInt(rows.get(i).get(1));
                                int monthTotal = Integer.parseInt(rows.get(i).get(2).split(",")[0]);
                                sumTotal+=total;
                                sumMonthTotal+=monthTotal;
                            }
                            totalRow.add(String.valueOf(sumTotal));
                            totalRow.add(String.valueOf(sumMonthTotal));
                            // The header is inserted only after summing, because the loop parses
                            // columns 1 and 2 of every row and would throw on the label text. The
                            // example above then reads header, A, B, then a total row of 15 and 9.
                            rows.add(0,titleRow);
                            rows.add(totalRow); // 在末尾追加汇总行
                        }
                        analyseAdapter.setRows(rows); // 刷新表格源数据
                        // On every load the adapter is given the current type and re-attached
                        // before notifyDataSetChanged redraws it.
                        analyseAdapter.setChoiceFlag(sortType);
                        listView.setAdapter(analyseAdapter);
                        analyseAdapter.notifyDataSetChanged(); // 刷新表格
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_analyse;
    }

    @Override
    protected void initData() {
        // 下拉框选中图标
        checkedIcon = ContextCompat.getDrawable(this.context,R.mipmap.icon_checked);
        // setBounds gives the drawable its natural size; setCompoundDrawables in onClick uses
        // these bounds to draw the check mark.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(),checkedIcon.getMinimumHeight());
        // The first load uses sortType 1 and the current month that initView put in dateText.
        loadAnalyseData();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        titleText = (TextView) findView(R.id.sms_analyse_tv_title);
        dateText = (TextView) findView(R.id.sms_analyse_tv_date);
        dateIcon = (ImageView) findView(R.id.sms_analyse_iv_date);
        titleLayout = (RelativeLayout) findView(R.id.sms_analyse_title);
        listView = getListView(); // 数据列表
        titleText.setText(this.context.getString(R.string.sms_send_analyse) + " - " + this.context.getString(R.string.sms));
        analyseAdapter = new PlanAnalyseAdapter(this.context, true, "2", 2);
        // The shared sort popup layout has three options; the surname option is hidden below, so
        // only the SMS and screen choices remain.
        popupView = super.getLayoutInflater().inflate(R.layout.popview_connection_list_sort, null);
        timeSortText = (TextView) popupView.findViewById(R.id.popview_connection_sort_tv_time);
        compSortText = (TextView) popupView.findViewById(R.id.popview_connection_sort_tv_comp);
        surnameSortText = (TextView) popupView.findViewById(R.id.popview_connection_sort_tv_surnames);
        TextView bgView = (TextView) popupView.findViewById(R.id.popview_connection_sort_tv_bg);

        timeSortText.setText(R.string.sms_send_tv_sms_analyse);
        compSortText.setText(R.string.sms_send_tv_screen_analyse);
        timeSortText.setTextSize(16);
        compSortText.setTextSize(16);
        surnameSortText.setVisibility(View.GONE);
        // 创建PopupWindow实例
        sortPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                AppUtils.getFullScreenHeight(this), true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 点击空白处时，隐藏掉pop窗口
        sortPopup.setOutsideTouchable(true);
        // Clipping is off so that the full-screen-height popup may extend past the window bounds
        // when it is shown below the title.
        sortPopup.setClippingEnabled(false);

        // The date text starts at the current year-month, and that month is sent on every load
        // until a new one is picked.
        dateText.setText(AppUtils.getYearMonth());
        titleText.setOnClickListener(new ActivityClickListener(this));
        dateIcon.setOnClickListener(new ActivityClickListener(this));
        // The background view's id has its own onClick case, which only dismisses the popup.
        bgView.setOnClickListener(new ActivityClickListener(this)); // 下拉框背景
        timeSortText.setOnClickListener(new ActivityClickListener(this));
        compSortText.setOnClickListener(new ActivityClickListener(this));
    }
}
