/*
 * Lists each user's order target for a chosen year-month and target type, pages through them from
 * the employee target endpoint, and posts the list back. onCreate builds the views and loads page
 * 1; picking a new month or a different type clears the list and reloads page 1 the same way.
 * loadTargets serves the first load, pull-to-refresh and load-more, told apart by loadType, and
 * these paths share currentPage, totalPages, canLoad and targetList. When no rows are held, the
 * adapter is switched to a one-item no-data list. Confirm sends every held target and, on success,
 * returns result 11 with the month.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.OrderAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderTargetSetTypeChoiceActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTargetListActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener {

    //当前上下文
    private Context context;
    //异步请求
    private AsyncHttpClient httpClient;
    //progressDialog
    private LoadingDialog loadingDialog;
    //共享参数工具
    private PrefsStore prefsHelper;

    //适配器
    private OrderTargetAdapter adapter;

    private TextView backButton; //返回按钮
    private TextView titleView; //标题
    private TextView dateTextView; //选择年月
    private TextView rightButton; //右侧按钮
    private LinearLayout dateLayout; //选择年月布局
    private LinearLayout typeLayout; //选择类型布局
    private TextView typeTextView; //选择类型
    private XListView listView; //目标列表

    private List<UserTarget> targetList = new ArrayList<>();  //目标列表
    /**
     * Filled in onCreate with the single no_data string; showEmptyView puts it into the adapter in
     * place of target rows, so the adapter holds either UserTarget rows or this list.
     */
    private List<String> emptyList = new ArrayList<>(); //空列表

    //判断是否能进行加载
    private boolean canLoad = true;
    //当前页、总页数
    private int currentPage = 1, totalPages = 1;

    private final int typeRequestCode = 11;  //设置目标请求码
    private final int choiceRequestCode = 12; //选择类型请求码

    //回款类型  1：回款   2：计数量
    private int sumType = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_ordertarget_list);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        loadingDialog = LoadingDialog.createDialog(context);
        // One shared client from SingleAsyncHttpClient; the cancelRequests calls below are keyed
        // by this context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // The "IDaoweiV7" preferences supply productid, token and modelid for every request sent
        // from this screen.
        prefsHelper = new PrefsStore(context, "IDaoweiV7");

        // Must be filled before the first load, because a failing or empty first load shows this
        // list.
        emptyList.add(getString(R.string.no_data));

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        dateTextView = (TextView) findViewById(R.id.ordertarget_list_tv_choice_date);
        typeTextView = (TextView) findViewById(R.id.ordertarget_list_tv_choice_type);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        dateLayout = (LinearLayout) findViewById(R.id.ordertarget_list_date_ll);
        typeLayout = (LinearLayout) findViewById(R.id.ordertarget_list_type_ll);
        listView = (XListView) findViewById(R.id.ordertarget_list_listview);

        // Created before any data exists; it later receives either targetList or emptyList.
        adapter = new OrderTargetAdapter(context, listView);

        titleView.setText(R.string.order_target_list_title);
        rightButton.setText(R.string.confirm);

        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        dateLayout.setOnClickListener(new ActivityClickListener(this));
        // Enables both pull gestures, which call onRefresh and onLoadMore below.
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);

        //初始化年月
        dateTextView.setText(AppUtils.getYearMonth());

        //初始化回款类型
        typeTextView.setText(R.string.cs_income);

        typeLayout.setOnClickListener(new ActivityClickListener(this));

        // loadTargets reads year_month from dateTextView, so the month text must be set before
        // this call. The first load uses loadType 0, which shows the loading dialog and treats
        // failure as an empty list.
        loadTargets(currentPage, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "sumType" extra defaults to 1. Only a change triggers a reload: the label becomes
        // cs_income for 1 or sales_count_text for 2, any other value keeps the old label, and in
        // every case the list is cleared and page 1 is fetched with loadType 0.
        if(requestCode == choiceRequestCode && data != null){
            int sumType = data.getIntExtra("sumType",1);
            if(sumType != this.sumType){
                if(sumType == 1){
                    typeTextView.setText(R.string.cs_income);
                }else if(sumType ==2){
                    typeTextView.setText(R.string.sales_count_text);
                }
                this.sumType = sumType;
                targetList.clear();
                currentPage = 1;
                loadTargets(currentPage,0);
            }
        }
        // Called for every request code, including a choice reply handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View arg0) {
        Intent intent;
        switch (arg0.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // The guard skips the request when there are no targets to send.
                if(targetList != null && targetList.size() != 0){
                    submitTargets();
                }
                break;
            case R.id.ordertarget_list_date_ll:  //选择年月
                // The picker opens at the current time. Choosing a month writes it into
                // dateTextView, which both loadTargets and submitTargets read as year_month, and
                // then reloads from page 1.
                YmPickerDialog datePicker = new YmPickerDialog(context,System.currentTimeMillis());
                datePicker.setYearMonthSetListener((view, millis) -> {
                    String date = AppUtils.formatYearMonth(millis);
                    dateTextView.setText(date);
                    targetList.clear();
                    currentPage = 1;
                    loadTargets(currentPage,0);
                });
                datePicker.show();
                break;
            case R.id.ordertarget_list_type_ll: //选择类型
                intent = new Intent(context, OrderTargetSetTypeChoiceActivity.class);
                // flag 1 is passed to the type chooser, whose reply arrives under
                // choiceRequestCode.
                intent.putExtra("flag",1);
                startActivityForResult(intent,choiceRequestCode);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // canLoad is false while a list request is in flight, so a pull made during it is dropped.
        // Refresh always asks for page 1 with loadType 2, which keeps the current rows if it
        // fails.
        if (canLoad) {
            loadTargets(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with currentPage 3 and totalPages 3 the check is true, so message 11 shows
            // no_more_ordertarget and stops the list animation. With totalPages 4, the page moves
            // to 4 before the request, and a failed or empty reply moves it back to 3.
            if ((currentPage + 1) > totalPages) {
                // 没有更多了
                handler.sendEmptyMessage(11);
            } else {
                currentPage += 1;
                loadTargets(currentPage, 1);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity; only message 11 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    ToastCompat.makeToast(context, R.string.no_more_ordertarget,
                            Toast.LENGTH_SHORT).show();
                    stopListRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取列表
     * @param currentPage  当前页
     * @param loadType   0：加载数据    1：加载更多数据  2：刷新数据
     */
    private void loadTargets(final int currentPage, final int loadType) {
        // The currentPage parameter shadows the field, so the callbacks update the field only
        // through OrderTargetListActivity.this. canLoad is cleared here and set back only in
        // onFinish.
        if (NetworkUtil.isNetworkAvailable(context)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("currentPage", String.valueOf(currentPage));
            params.put("sumType", String.valueOf(sumType));
            // Each page holds 10 rows; year_month is whatever dateTextView currently shows.
            params.put("pageSize", "10");
            params.put("transfer_type", "1");
            params.put("year_month",dateTextView.getText().toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefsHelper.getString("productid"));
            params.put("token", prefsHelper.getString("token") + prefsHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl
                            + ApiUrls.employeeTargetPageUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // Both failure overloads route to onLoadFailed, so network errors
                            // repair paging and the empty view the same way bad replies do.
                            onLoadFailed(loadType);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFailure(Throwable error, JSONObject errorResponse) {
                            onLoadFailed(loadType);
                            super.onFailure(error, errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            // Ends the pull animation, reopens pulls and dismisses the dialog,
                            // which is shown only for loadType 0.
                            stopListRefresh();
                            canLoad = true;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only the first load blocks with a dialog; refresh and load-more rely
                            // on the list's own pull indicators.
                            if(loadType == 0){
                                AppUtils.showDialog(loadingDialog, OrderTargetListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<UserTarget> list = JsonUtils.parsePaginationData(response, UserTarget.class);
                                    if (list != null && list.size() != 0) {
                                        // Load-more appends to the held rows. First load and
                                        // refresh replace them, reset the page to 1 and read
                                        // totalPages from the reply, so totalPages keeps the value
                                        // from the last page-1 load.
                                        if (loadType == 1) {
                                            targetList.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            OrderTargetListActivity.this.currentPage = 1;
                                            targetList.clear();
                                            // The old rows are cleared, then targetList is
                                            // replaced by the parsed list, which is handed to the
                                            // adapter and re-attached to the list view.
                                            targetList = list;
                                            adapter.setItems(targetList);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page during load-more undoes the page increment
                                        // made in onLoadMore; an empty first load or refresh shows
                                        // the no-data row instead.
                                        if (loadType == 1) {
                                            OrderTargetListActivity.this.currentPage--;
                                        } else {
                                            OrderTargetListActivity.this.currentPage = 1;
                                            targetList.clear();
                                            showEmptyView();
                                        }
                                    }
                                } else {
                                    // A 200 reply whose result is not OK is handled like a network
                                    // failure.
                                    onLoadFailed(loadType);
                                }
                            } else {
                                onLoadFailed(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // With no network no request is sent and canLoad stays true, so the list is repaired
            // immediately and its pull animation is stopped here instead of in onFinish.
            onLoadFailed(loadType);
            stopListRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Ends both pull states and stamps the refresh time with AppUtils.getDateTime().
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 加载失败时的处理
     *
     * @param loadType
     */
    private void onLoadFailed(int loadType) {
        // A load-more failure rolls the page back, for example from 4 to 3; a first-load failure
        // drops all rows; a refresh failure keeps them. The empty view then appears only if no
        // rows remain.
        if (loadType == 1) {
            currentPage--;
        } else if(loadType == 0){
            targetList.clear();
        }
        showEmptyView();
    }

    /*
     * 数据为空时显示空视图
     */
    private void showEmptyView() {
        // Does nothing while rows are held, so a failed refresh or load-more leaves the current
        // list on screen.
        if (targetList == null || targetList.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置目标
     */
    private void submitTargets(){
        // Unlike loadTargets, this leaves canLoad untouched and shows the dialog before sending
        // the request, not in onStart.
        if(NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(loadingDialog, OrderTargetListActivity.this);
            RequestParams params = new RequestParams();
            // The month and type sent are the ones currently displayed, so the targets are saved
            // against that month and type.
            params.put("year_month",dateTextView.getText().toString());
            params.put("sumType", String.valueOf(sumType));
            JSONArray array = new JSONArray();
            // Iterates targetList, which holds only UserTarget rows, not the adapter's items.
            for(int i=0;i<targetList.size();i++){
                UserTarget userTarget = targetList.get(i);
                JSONObject object = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so a target with no
                    // order_sum or user_id is sent without that field. For two rows the array
                    // reads like [{"order_sum":"500","user_id":"7"},{...}].
                    object.put("order_sum",userTarget.order_sum);
                    object.put("user_id",userTarget.user_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            // The whole array is sent as a single JSON string form field, not as separate
            // parameters.
            params.put("user_target_info",array.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefsHelper.getString("productid"));
            params.put("token", prefsHelper.getString("token") + prefsHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl
                            + ApiUrls.employeeTargetEditUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Runs after success or failure: it cancels this context's requests
                            // and hides the dialog opened before the post.
                            httpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(loadingDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server message is shown for any 200 reply; only an OK result
                                // returns result code 11 with the month in "date" and closes the
                                // screen.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // This intent names OrderAnalyseResultActivity but is only
                                    // passed to setResult, so nothing is started here.
                                    Intent intent = new Intent(context, OrderAnalyseResultActivity.class);
                                    intent.putExtra("date",dateTextView.getText().toString());
                                    setResult(11,intent);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else {
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen dismisses the dialog and cancels this context's requests, so any load
        // or submit still in flight is abandoned.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }
}
