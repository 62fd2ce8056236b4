/*
 * Shows the customers behind one statistic that was picked on an earlier screen. The integer
 * "type" extra decides three things: which endpoint and parameters requestData posts, which parser
 * messageHandler applies, and which screen a tapped row opens. initData reads the extras and sets
 * the title. It then requests data at once, except for type 18, which first loads the customer
 * status options from cache or network and wires a popup for switching status. requestData posts
 * on a pool thread through postRequest, keeps the raw text in responseBody and signals
 * messageHandler with 2, 1 or 0; the handler parses it on the main thread and refills the list.
 * filterValue is shared state: it starts as the "count" extra, becomes status_id for types 16 and
 * 18, and a popup pick replaces it before each reload.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerStatusActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 客户统计-查看当前统计的客户列表-查看客户 Activity
*
* 因为有些客户统计是不需要跳转到客户详情的，只需要跳转到客户状态变更记录，通过不同 type 控制
* */
public class VisitManageCustomerAnalyseShowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 标题栏
    private TextView titleText; // 标题
    private TextView backText; // 返回

    // 客户状态
    private LinearLayout statusLayout; // 客户状态栏
    private TextView statusText; // 当前客户状态

    // 数据
    private List<CustomerAnalyseItem> customerList = new ArrayList<>(); // 当前列表
    private CustomerAnalyseAdapter resultAdapter; // 当前数据适配器
    private ListView resultListView; // 当前结果列表
    private RelativeLayout titleLayout; // 标题栏

    // 弹窗
    private View popupView; // 切换客户状态弹窗布局
    private PopupWindow locationPopup; // 切换客户状态弹窗
    private TextView popupBackground; // 弹窗空白背景
    private ListView popupListView; // 客户状态列表

    private List<FieldBean> fieldList = new ArrayList<>(); // 客户状态列表
    private SelectStatusAdapter fieldAdapter;

    /**
     * previousClickTime and lastClickTime form a sliding pair: each title tap moves lastClickTime
     * into previousClickTime and stamps a new lastClickTime.
     */
    private long previousClickTime; // 上次点击的时间
    private long lastClickTime; // 最近一次点击的时间，双击置顶事件

    /**
     * Written on the worker thread inside requestData before the message is sent, then read by
     * messageHandler on the main thread; it is null when postRequest got a non-200 status or an
     * I/O error.
     */
    private String responseBody;

    /**
     * Set from the "type" extra, falling back to 1; values from 1 to 18 have their own branches
     * below.
     */
    private int visitType; // 本页面在不同地方进入的请求类型
    /**
     * Read only for request types 11 and 12, where it chooses between whole-company, group and
     * single-user parameters.
     */
    private int choiceFlag; // 选择标识
    private String userId;
    private String groupId;
    /**
     * Holds the count filter for checkin types, the visit type for type 17, the status id for
     * types 16 and 18, and the searched value for types 10 and 13.
     */
    private String filterValue;
    /**
     * For types 3 and 4 this is a single day; for types 10 and 13 it is sent as obj_type rather
     * than as a date.
     */
    private String startDate;
    /**
     * For types 10 and 13 this is sent as obj_id rather than as a date.
     */
    private String endDate;
    private String choiceYear;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // 加载数据成功
                    // 关闭当前数据加载提示框
                    AppUtils.dismissDialog(mProgressDialog);

                    // The parser must match the endpoint chosen in requestData: types 3 and 5 use
                    // the plan list, types 8 to 13 the paginated success list, types 16 and 18 the
                    // status log, and every other type the checkin list.
                    if (visitType == 3 || visitType == 5) {
                        customerList = JsonDataParser.parseCustomersByName(responseBody);
                    } else if (visitType == 8 || visitType == 9 || visitType == 10 ||
                            visitType == 11 || visitType == 12 || visitType == 13) {
                        customerList = JsonDataParser.parsePaginatedCustomers(responseBody);
                    } else if (visitType == 16 || visitType == 18) {
                        customerList = JsonDataParser.parseCustomerList(responseBody);
                    } else {
                        customerList = JsonDataParser.parseCustomersByUsername(responseBody);
                    }

                    // customerList is replaced wholesale and handed to the adapter, so row
                    // positions in onItemClick index the same list the rows were built from.
                    resultAdapter.setItems(customerList);
                    resultListView.setAdapter(resultAdapter);
                    resultAdapter.notifyDataSetChanged();
                    break;
                case 1: // 加载数据失败
                    // 关闭当前数据加载提示框
                    AppUtils.dismissDialog(mProgressDialog);

                    // 提醒加载数据失败
                    try {
                        // requestData sends code 1 only after responseBody parsed as JSON, so the
                        // server's own message is shown here.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(new JSONObject(responseBody)), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:  // 加载中断
                    // 关闭当前数据加载提示框
                    AppUtils.dismissDialog(mProgressDialog);

                    // 提醒加载中断
                    ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_customer_analyse_result;
    }

    @Override
    protected void initData() {
        // 获取传值，进行相关判断及操作
        Intent intent = getIntent();
        // Type 1 is assumed when the extra is missing, which selects the weekly-count title and
        // the checkin request.
        visitType = intent.getIntExtra("type", 1);
        choiceFlag = intent.getIntExtra("choiceFlag", 0);
        userId = intent.getStringExtra("user_id");
        groupId = intent.getStringExtra("group_id");
        filterValue = intent.getStringExtra("count");
        startDate = intent.getStringExtra("start_date");
        endDate = intent.getStringExtra("end_date");
        choiceYear = intent.getStringExtra("choice_year");

        if (visitType == 1) {
            // The title is prefix, count and unit joined, so a count of 3 reads as the weekly
            // prefix, then 3, then the unit text.
            titleText.setText(context.getString(R.string.visitmanage_customeranalyse_by_week_count) + filterValue + context.getString(R.string.count));
        } else if (visitType == 2) {
            titleText.setText(context.getString(R.string.visitmanage_customeranalyse_by_month_count) + filterValue + context.getString(R.string.count));
        } else if (visitType == 16) {
            // Type 16 lists one user's customers in a fixed status: the user's name becomes the
            // title and the status is shown in the status bar.
            titleText.setText(intent.getStringExtra("username"));
            statusText.setText(intent.getStringExtra("status_name"));
            // The status id replaces the "count" value so requestData can send it as status_id.
            filterValue = intent.getStringExtra("status_id");
            statusLayout.setVisibility(View.VISIBLE);
        } else if (visitType == 18) {
            // Type 18 starts on the status from the extras; a pick from the popup later rewrites
            // this title and filterValue.
            titleText.setText(context.getString(R.string.update_to) + intent.getStringExtra("status_name"));
            filterValue = intent.getStringExtra("status_id");
        } else {
            titleText.setText(context.getString(R.string.farmsales_analyse_result_customerlist_title));
        }

        // Only type 18 gets a tappable title with an arrow and a status popup; every other type
        // instead gets double-tap-to-top on the title layout.
        if (visitType == 18) {
            // 标题右侧显示下拉箭头
            Drawable rightDrawable = ContextCompat.getDrawable(context, R.mipmap.track_title_arrow_down);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first; without this the arrow would have zero size.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, rightDrawable, null);
            // onClick handles this view's id by opening the status popup below the title bar.
            titleText.setOnClickListener(new ActivityClickListener(this));

            // 客户状态弹窗
            popupView = getLayoutInflater().inflate(R.layout.popview_customer_location_address_list_pop, null);
            popupBackground = (TextView) popupView.findViewById(R.id.popview_customer_location_address_list_tv_bg);
            popupListView = (ListView) popupView.findViewById(R.id.popview_customer_location_address_list_listview);
            // Full width, half the screen height, and focusable so the list inside can take
            // touches.
            locationPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight(this) / 2, true);
            // 点击空白背景，隐藏弹窗
            locationPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            locationPopup.setOutsideTouchable(true);
            // With clipping off, the popup may extend past the screen edges instead of being
            // pushed back inside.
            locationPopup.setClippingEnabled(false);
            popupBackground.setOnClickListener(new ActivityClickListener(this));
            // 客户状态列表监听
            popupListView.setOnItemClickListener(new ItemClickListener(this));

            // fieldAdapter is created only for type 18; fetchCustomerStatusTypes, which fills it,
            // is reached only from this type's path.
            fieldAdapter = new SelectStatusAdapter(context);
        } else {
            titleLayout.setOnClickListener(this);
        }

        resultAdapter = new CustomerAnalyseAdapter(context, visitType);

        // Type 18 waits until the status options are loaded, so that requestData runs alongside a
        // filled popup list.
        if (visitType != 18) {
            requestData();
        } else {
            // 获取缓存中客户状态配置数据
            String data = mSharedPreferencesHelper.getString("customerstatustype");
            String time = mSharedPreferencesHelper.getString("customerstatustypeTime");

            // The cache holds the raw status JSON plus the time it was saved; a save a day or more
            // old (days >= 1) is fetched again, while a same-day save is reused.
            if (!TextUtils.isEmpty(data)) {
                // 判断是否需要重新拉取客户状态配置数据
                int days = AppUtils.getDaysBetweenDates(time, AppUtils.getDateTime());
                if (days >= 1) {
                    fetchCustomerStatusTypes();
                } else {
                    try {
                        JSONObject json = new JSONObject(data);
                        List<FieldBean> fieldListAll = JsonUtils.parseDataArray(json, FieldBean.class);
                        // 过滤客户状态
                        for (int i = 0; i < fieldListAll.size(); i++) {
                            // Only statuses with a non-empty comp_id other than "0" are kept;
                            // fetchCustomerStatusTypes applies the same filter to fresh data.
                            if (!TextUtils.isEmpty(fieldListAll.get(i).comp_id) && !"0".equals(fieldListAll.get(i).comp_id)) {
                                fieldList.add(fieldListAll.get(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If the cached data leaves no usable status after filtering, it is fetched
                    // from the server instead of showing an empty popup.
                    if (fieldList.size() != 0) {
                        requestData();

                        fieldAdapter.setItems(fieldList);
                        popupListView.setAdapter(fieldAdapter);
                        fieldAdapter.notifyDataSetChanged();
                    } else {
                        fetchCustomerStatusTypes();
                    }
                }
            } else {
                fetchCustomerStatusTypes();
            }
        }
    }

    @Override
    protected void initView() {
        // Tints the status bar to the list-title colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this); //使状态栏变色
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // 初始化标题栏
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);

        // 初始化过滤部分
        statusText = (TextView) findViewById(R.id.visitmanage_customer_analyse_result_tv_status);
        titleLayout = (RelativeLayout) findViewById(R.id.visitmanage_customer_analyse_result_title);
        statusLayout = (LinearLayout) findViewById(R.id.visitmanage_customer_analyse_result_ll_status);
        resultListView = (ListView) findViewById(R.id.visitmanage_customer_analyse_result_listview);

        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(new ActivityClickListener(this));
        // Clicks on the popup list reach onItemClick too; the two lists are told apart there by
        // parent id.
        resultListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
            case R.id.include_topbar_tv_title: // 客户状态标题
                // 显示客户状态弹窗
                int[] local = new int[2];
                titleLayout.getLocationOnScreen(local);
                locationPopup.showAtLocation(titleLayout,
                        Gravity.NO_GRAVITY, 0, local[1] + titleLayout.getHeight());
                break;
            case R.id.popview_customer_location_address_list_tv_bg:
                // 隐藏客户状态弹窗
                locationPopup.dismiss();
                break;
            case R.id.visitmanage_customer_analyse_result_title:
                // 标题双击置顶
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();

                if (lastClickTime - previousClickTime < 300) {
                    resultListView.setSelection(0);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 查看客户信息或客户状态变更，根据列表类型判断
        if (parent.getId() == R.id.visitmanage_customer_analyse_result_listview) {
            // Types 8 to 13 open customer info, types 16 and 18 open the status change history,
            // and all others open the visit record.
            if (visitType == 8 || visitType == 9 || visitType == 10 ||
                    visitType == 11 || visitType == 12 || visitType == 13) {
                Intent intent = new Intent(context, CustomerInfoActivity.class);
                // Row position indexes customerList, the same list the handler gave the adapter.
                intent.putExtra("customerid", customerList.get(position).getCustomerId());

                // Types 11 to 13 pass flag 10 and types 8 to 10 pass flag 0; the receiving screen
                // interprets the flag.
                if (visitType == 11 || visitType == 12 || visitType == 13) {
                    intent.putExtra("flag", 10);
                } else {
                    intent.putExtra("flag", 0);
                }

                context.startActivity(intent);
            } else if (visitType == 16 || visitType == 18) {
                Intent intent = new Intent(context, CustomerStatusActivity.class);
                intent.putExtra("customer_id", customerList.get(position).getCustomerId());
                intent.putExtra("flag", 9);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, VisitRecordInfoActivity.class);
                // Types 7 and 14 open the visit record with flag 0; the other types reaching this
                // branch use flag 6.
                if (visitType == 7 || visitType == 14) {
                    intent.putExtra("flag", 0);
                } else {
                    intent.putExtra("flag", 6);
                }

                intent.putExtra("customer_id", customerList.get(position).getCustomerId());
                intent.putExtra("customer_name", customerList.get(position).getCustomerName());
                context.startActivity(intent);
            }
        } else if (parent.getId() == R.id.popview_customer_location_address_list_listview) {
            // 关闭客户状态弹窗
            locationPopup.dismiss();

            // 重新加载数据
            titleText.setText(context.getString(R.string.update_to) + fieldList.get(position).codeitem_name);
            filterValue = fieldList.get(position).code_item_id;
            requestData();
        }
    }

    /*
    * 加载数据
    *
    * POST 请求后端数据，进行异步刷新
    *
    * */
    private void requestData() {
        // Without a network only a toast is shown; no dialog opens and the current list stays.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 显示当前数据加载提示框
            AppUtils.showDialog(mProgressDialog, this);

            // The HTTP call blocks, so it runs on a pool thread at high priority, and results
            // return to the UI only through messageHandler.
            ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    String url = null;
                    RequestParams params = new RequestParams();
                    // Types 1, 2 and 7 filter checkin customers by visit count; a count of "0"
                    // also adds in_type 2.
                    if (visitType == 1 || visitType == 2 || visitType == 7) {
                        url = ApiUrls.siteBaseUrl + ApiUrls.cusByCheckinNumUrl;
                        params.put("user_id", userId);
                        params.put("group_id", groupId);
                        params.put("start_date", startDate);
                        params.put("end_date", endDate);

                        if ("0".equals(filterValue)) {
                            params.put("in_type", "2");
                        }

                        params.put("checkin_num", filterValue);
                    } else if (visitType == 4) {
                        url = ApiUrls.siteBaseUrl + ApiUrls.cusByCheckinNumUrl;
                        params.put("user_id", userId);
                        params.put("group_id", groupId);
                        params.put("checkin_date", startDate);
                        params.put("in_type", "1");
                        params.put("isAllCustomer", "1");
                    } else if (visitType == 3) {
                        // Type 3 lists planned customers for one plan day; type 5 below asks the
                        // same endpoint for a date range.
                        url = ApiUrls.siteBaseUrl + ApiUrls.planCustomerListUrl;
                        params.put("user_id", userId);
                        params.put("group_id", groupId);
                        params.put("plan_date", startDate);
                        params.put("extend_info", "5,9,10");
                        params.put("transfer_type", "1");
                    } else if (visitType == 5) {
                        url = ApiUrls.siteBaseUrl + ApiUrls.planCustomerListUrl;
                        params.put("start_date", startDate);
                        params.put("end_date", endDate);
                        params.put("user_id", userId);
                        params.put("group_id", groupId);
                        params.put("extend_info", "5,9,10");
                        params.put("transfer_type", "1");
                    } else if (visitType == 6 || visitType == 14 || visitType == 15) {
                        url = ApiUrls.siteBaseUrl + ApiUrls.cusByCheckinNumUrl;
                        params.put("user_id", userId);
                        params.put("group_id", groupId);
                        params.put("start_date", startDate);
                        params.put("end_date", endDate);
                        params.put("in_type", "1");

                        if (visitType == 6) {
                            params.put("isAllCustomer", "1");
                        }
                    } else if (visitType == 8 || visitType == 9) {
                        url = ApiUrls.siteBaseUrl + ApiUrls.findSuccessCustUrl;
                        params.put("userid", userId);

                        if (visitType == 8) {
                            params.put("type", "1");
                        } else {
                            params.put("type", "2");
                        }

                        params.put("startdate", startDate);
                        params.put("enddate", endDate);
                        params.put("pageNo", "1");
                        // Page 1 with a very large page size makes one page hold the whole list,
                        // so no paging is needed.
                        params.put("pageSize", "9999999");
                    } else if (visitType == 11 || visitType == 12) {
                        url = ApiUrls.siteBaseUrl + ApiUrls.findSuccessCustUrl;

                        if (visitType == 11) {
                            params.put("type", "1");
                        } else {
                            params.put("type", "2");
                        }

                        // 根据选择标记，进行请求参数分类
                        if (choiceFlag == 0) {
                            params.put("userid", "-1");
                            params.put("groupid", "0");
                        } else if (choiceFlag == 1 || choiceFlag == 3) {
                            params.put("userid", "-1");
                            params.put("groupid", groupId);
                        } else if (choiceFlag == 2 || choiceFlag == 4) {
                            params.put("userid", userId);
                            params.put("groupid", "0");
                        }

                        params.put("startdate", startDate);
                        params.put("enddate", endDate);
                        params.put("pageNo", "1");
                        params.put("pageSize", "9999999");
                    } else if (visitType == 10 || visitType == 13) {
                        url = ApiUrls.siteBaseUrl + ApiUrls.findSuccessCustUrl;

                        if (visitType == 10) {
                            params.put("userid", userId);
                        } else {
                            params.put("userid", "-1");
                            params.put("groupid", groupId);
                        }

                        // 选择了统计年份
                        if (!TextUtils.isEmpty(choiceYear)) {
                            params.put("startdate", choiceYear + "-01-01");
                            params.put("enddate", choiceYear + "-12-31");
                        }

                        params.put("type", "3");
                        params.put("obj_type", startDate);
                        params.put("obj_id", endDate);
                        params.put("pageNo", "1");
                        params.put("pageSize", "9999999");

                        // When the object type is "3", filterValue is URL-encoded twice, so a
                        // space becomes "+" and then "%2B".
                        if ("3".equals(startDate)) {
                            try {
                                String str1 = URLEncoder.encode(filterValue, "UTF-8");
                                String str2 = URLEncoder.encode(str1, "UTF-8");
                                params.put("value", str2);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (visitType == 16 || visitType == 18) { // 客户状态变更统计
                        url = ApiUrls.siteBaseUrl + ApiUrls.statusLogStaticUrl;
                        params.put("user_id", userId);
                        params.put("start_date", startDate);
                        params.put("end_date", endDate);
                        params.put("status_id", filterValue);

                        if (visitType == 18) {
                            params.put("group_id", groupId);
                        }
                    } else if (visitType == 17) {
                        // Type 17 filters checkin customers by the visit type held in filterValue.
                        url = ApiUrls.siteBaseUrl + ApiUrls.cusByCheckinNumUrl;
                        params.put("in_type", "1");
                        params.put("visit_type", filterValue);
                        params.put("user_id", userId);
                        params.put("group_id", groupId);
                        params.put("start_date", startDate);
                        params.put("end_date", endDate);
                        params.put("isAllCustomer", "1");
                    }

                    // These keys are added for every type; the token is the stored token with the
                    // model id appended.
                    params.put("os", "1");
                    params.put("ver", "9.55");
                    params.put("productid", mSharedPreferencesHelper.getString("productid"));
                    params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

                    // Blocks this worker thread until postRequest returns or its timeouts expire.
                    responseBody = postRequest(url, params);

                    // An empty or null body maps to code 0, a body that is not JSON also to 0, a
                    // non-OK result to 1, and an OK result to 2.
                    if (!TextUtils.isEmpty(responseBody)) {
                        try {
                            if (JsonDataParser.isResultOk(new JSONObject(responseBody))) {
                                messageHandler.sendEmptyMessage(2);
                            } else {
                                messageHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            messageHandler.sendEmptyMessage(0);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(0);
                    }
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取客户状态配置
     */
    private void fetchCustomerStatusTypes() {
        // Fetches the status option list through the shared async client instead of the pool, and
        // on success starts requestData itself.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 获取客户状态配置
            RequestParams params = new RequestParams();
            params.put("setid", String.valueOf(2));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // BrowserCompatSpec turns the stored cookies into the header form the client's post
            // call takes.
            BrowserCompatSpec bcs = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // On finish, requests for this context are cancelled and the loading
                            // dialog is closed.
                            mAsyncHttpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, VisitManageCustomerAnalyseShowActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows a failure toast; a 200 with a non-OK result
                            // or an empty list shows nothing and does not load customers.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<FieldBean> fieldListAll = JsonUtils.parseDataArray(response, FieldBean.class);

                                    if (fieldListAll.size() != 0) {
                                        // 过滤客户状态
                                        for (int i = 0; i < fieldListAll.size(); i++) {
                                            // The same comp_id filter as in initData is applied.
                                            if (!TextUtils.isEmpty(fieldListAll.get(i).comp_id) && !"0".equals(fieldListAll.get(i).comp_id)) {
                                                fieldList.add(fieldListAll.get(i));
                                            }
                                        }

                                        // 保存客户状态配置
                                        mSharedPreferencesHelper.putString("customerstatustype", response.toString());
                                        mSharedPreferencesHelper.putString("customerstatustypeTime", AppUtils.getDateTime());

                                        // 设置适配器，刷新数据
                                        fieldAdapter.setItems(fieldList);
                                        popupListView.setAdapter(fieldAdapter);
                                        fieldAdapter.notifyDataSetChanged();

                                        // Customers load only once the status list has been shown,
                                        // which matches the order initData uses with cached data.
                                        requestData();
                                    }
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
     * Posts params synchronously and returns the response body, or null on a non-200 status or an
     * IOException; callers must run it off the main thread. Only the first stored cookie is sent,
     * as a single name=value header.
     */
    private String postRequest(String url, RequestParams params1) {
        String json = null;

        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(params1.getEntity());

            BasicHttpParams params = new BasicHttpParams();
            // Both the connect and the read timeout are 120000 ms, which is two minutes.
            HttpConnectionParams.setConnectionTimeout(params, 120000);
            HttpConnectionParams.setSoTimeout(params, 120000);

            httpPost.setHeader("cookie", new PersistentCookieStore(context).getCookies().get(0).getName() + "=" +
                    new PersistentCookieStore(context).getCookies().get(0).getValue());

            // 发送请求
            DefaultHttpClient httpClient = new DefaultHttpClient(params);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (200 == statusCode) {
                json = EntityUtils.toString(httpResponse.getEntity());
                json.replaceAll("\r\n|\n\r|\r|\n", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }
}
