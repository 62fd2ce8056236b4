/*
 * Shows a filter screen for the plan list: tapping a fixed option stores a numeric choiceFlag, and
 * sometimes a date, id or name, in one shared result intent, sets result code 11 and closes.
 * onCreate binds the views and listeners. Each onResume fills two type lists, either from cached
 * JSON in PrefsStore that is less than a day old, or by posting to the code-item list endpoint.
 * The request callbacks cache the response and its timestamp, then call the show methods to bind
 * the adapters. The person, customer and group options open other screens instead of returning a
 * result.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.plan.PlanChoiceTypeAdapter;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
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
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划筛选
 */
public class PlanManageChoiceActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set to this instance in onCreate and cleared in onDestroy, so after destruction it holds
     * null rather than a dead activity.
     */
    public static PlanManageChoiceActivity current;
    private Context context;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs; // 用来存键值信息.
    // 头部
    private TextView titleView; // 中间标题
    private TextView backView; // 返回
    // 内容
    private TextView allView, timeView, personView; // 全部、时间、人员
    private TextView doneView, undoneView, arrangementsView, newReplyView; // 已完成、未完成、已批复、新回复
    private TextView customerView, groupView, newSummeryView;  // 客户、组团、新汇总
    private MyListView listView1; // 计划大类型
    private MyListView listView2; // 计划小类型
    private TextView line1View, line2View;
    private ScrollView scrollView;
    private List<FieldBean> bigTypeList; // 计划大类型列表
    private List<FieldBean> smallTypeList; // 计划小类型列表
    private PlanChoiceTypeAdapter bigTypeAdapter,smallTypeAdapter;
    /**
     * Created once in onCreate and reused by every option; each path adds its extras and then
     * finishes, so only one choice is ever returned per instance.
     */
    private Intent resultIntent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
            case R.id.planmanagechoice_tv_all: // 全部
                // choiceFlag codes returned here are 0 all, 1 date, 2 done, 3 undone, 4 approved,
                // 5 new reply, 8 big type, 9 small type and 11 new summary, always with result
                // code 11.
                resultIntent.putExtra("choiceFlag",0);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.planmanagechoice_tv_time: // 时间任务
                // The picker opens on today; the result is set only inside the date listener, so
                // dismissing the dialog leaves this screen open with nothing returned.
                YmdPickerDialog ymdDialog = new YmdPickerDialog(context,System.currentTimeMillis());
                ymdDialog.setDateSetListener((dialog, time) -> {
                        resultIntent.putExtra("choiceFlag",1);
                        // The picked time is boxed with Long.valueOf and formatted by
                        // AppUtils.formatDate into the choiceDate extra that accompanies flag 1.
                        resultIntent.putExtra("choiceDate", AppUtils.formatDate(Long.valueOf(time)));
                        setResult(11,resultIntent);
                        finish();
                });
                ymdDialog.show();
                break;
            case R.id.planmanagechoice_tv_person: // 人员
                // Started with plain startActivity, so no result comes back to this screen; flag 0
                // is what the person screen receives.
                Intent personIntent = new Intent(context,SelectPersonActivity.class);
                personIntent.putExtra("flag",0);
                context.startActivity(personIntent);
                break;
            case R.id.planmanagechoice_tv_customer: // 客户
                Intent intent = new Intent(context,VisitCustomerListActivity.class);
                // Opens the customer list with flag 12; like the person option, this screen stays
                // open and returns nothing.
                intent.putExtra("flag",12);
                context.startActivity(intent);
                break;
            case R.id.planmanagechoice_tv_done: // 计划列表筛选条件- 已完成
                resultIntent.putExtra("choiceFlag",2);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.planmanagechoice_tv_undone: // 计划列表筛选条件-未完成
                resultIntent.putExtra("choiceFlag",3);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.planmanagechoice_tv_arrangements: // 计划列表筛选条件- 已批复
                resultIntent.putExtra("choiceFlag",4);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.planmanagechoice_tv_newreply: // 计划列表筛选条件- 新回复
                resultIntent.putExtra("choiceFlag",5);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.planmanagechoice_tv_group: // 计划列表筛选条件- 组团
                Intent groupIntent = new Intent(context,SelectDepartActivity.class);
                // Opens the department picker with flag 8, again without waiting for a result.
                groupIntent.putExtra("flag",8);
                context.startActivity(groupIntent);
                break;
            case R.id.planmanagechoice_tv_newsummery: // 计划列表筛选条件- 新汇总
                resultIntent.putExtra("choiceFlag",11);
                setResult(11,resultIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planmanage_choice);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        IDaoweiApplication app = (IDaoweiApplication) getApplication();
        app.addActivity(this);
        context = this;
        current = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // The IDaoweiV7 preferences hold the login values sent with requests and the cached type
        // lists with their timestamps.
        prefs = new PrefsStore(context,"IDaoweiV7");

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        allView = (TextView) findViewById(R.id.planmanagechoice_tv_all); // 全部
        timeView = (TextView) findViewById(R.id.planmanagechoice_tv_time); // 时间任务
        personView = (TextView) findViewById(R.id.planmanagechoice_tv_person); // 人员
        doneView = (TextView) findViewById(R.id.planmanagechoice_tv_done); // 已完成
        undoneView = (TextView) findViewById(R.id.planmanagechoice_tv_undone); // 未完成
        arrangementsView = (TextView) findViewById(R.id.planmanagechoice_tv_arrangements); // 已批复
        newReplyView = (TextView) findViewById(R.id.planmanagechoice_tv_newreply); // 新回复
        customerView = (TextView) findViewById(R.id.planmanagechoice_tv_customer); // 客户
        groupView = (TextView) findViewById(R.id.planmanagechoice_tv_group); // 组团
        newSummeryView = (TextView) findViewById(R.id.planmanagechoice_tv_newsummery); // 新汇总
        listView1 = (MyListView) findViewById(R.id.planmanagechoice_listview1); // 大类型选择
        listView2 = (MyListView) findViewById(R.id.planmanagechoice_listview2); // 小类型选择
        line1View = (TextView) findViewById(R.id.planmanagechoice_tv_line1); // 大类型选择上方的灰色线
        line2View = (TextView) findViewById(R.id.planmanagechoice_tv_line2); // 小类型选择上方的灰色线
        scrollView = (ScrollView) findViewById(R.id.planmanagechoice_sv); // 内容布局


        // 计划筛选
        titleView.setText(R.string.plan_choice_title);
        // When colleagueLineFlag is exactly "1" the person option is relabelled; any other value,
        // including a missing one, keeps the default text.
        if ("1".equals(prefs.getString("colleagueLineFlag"))){
            personView.setText(R.string.choice_person_or_line);
        }
        // The component set here does not route the result; setResult delivers it to whichever
        // activity started this one.
        resultIntent = new Intent(context,PlanManageListActivity.class); // 成功后返回计划列表
        // Both lists start empty and the adapters start unattached; onResume and the load
        // callbacks fill and bind them.
        bigTypeList = new ArrayList<>();
        smallTypeList = new ArrayList<>();
        bigTypeAdapter = new PlanChoiceTypeAdapter(context);
        smallTypeAdapter = new PlanChoiceTypeAdapter(context);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        allView.setOnClickListener(new ActivityClickListener(this));
        timeView.setOnClickListener(new ActivityClickListener(this));
        doneView.setOnClickListener(new ActivityClickListener(this));
        undoneView.setOnClickListener(new ActivityClickListener(this));
        arrangementsView.setOnClickListener(new ActivityClickListener(this));
        newReplyView.setOnClickListener(new ActivityClickListener(this));
        personView.setOnClickListener(new ActivityClickListener(this));
        customerView.setOnClickListener(new ActivityClickListener(this));
        groupView.setOnClickListener(new ActivityClickListener(this));
        newSummeryView.setOnClickListener(new ActivityClickListener(this));
        listView1.setOnItemClickListener(new ItemClickListener(this));
        listView2.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the static field never outlives the activity.
        current = null;
        super.onDestroy();
    }

    /**
     * listview的item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the list field, which the show methods also passed to the
        // adapter, so position n is the nth item shown.
        switch (parent.getId()) {
            case R.id.planmanagechoice_listview1:
                FieldBean bigField = bigTypeList.get(position);
                // A big-type choice returns flag 8 with the item's code_item_id and codeitem_name,
                // so the list screen can filter and label by it.
                resultIntent.putExtra("choiceFlag",8);
                resultIntent.putExtra("choiceID",bigField.code_item_id);
                resultIntent.putExtra("choiceName",bigField.codeitem_name);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.planmanagechoice_listview2:
                FieldBean smallField = smallTypeList.get(position);
                // A small-type choice returns flag 9 with the same two extras taken from the
                // small-type list.
                resultIntent.putExtra("choiceFlag",9);
                resultIntent.putExtra("choiceID",smallField.code_item_id);
                resultIntent.putExtra("choiceName",smallField.codeitem_name);
                setResult(11,resultIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        httpClient.cancelRequests(context,true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 获取计划大类型数据
        String planBigType = prefs.getString("planbigtype");
        // The timestamp was written by AppUtils.getDateTime when the cache was saved, and it is
        // compared against the current getDateTime value.
        String bigTypeTime = prefs.getString("planbigtypeTime");
        if (!TextUtils.isEmpty(planBigType)) { // 缓存中有数据
            // 判断缓存时间是否相隔1天以上
            int days = AppUtils.getDaysBetweenDates(bigTypeTime,AppUtils.getDateTime());
            if (days >= 1) { // 时间只差大于等于1天
                loadBigTypes();
            } else {
                try {
                    // If parsing throws, bigTypeList keeps its earlier value; on the first resume
                    // that is the empty list from onCreate, so the size check below falls through
                    // to a network load.
                    bigTypeList = JsonUtils.parseDataArray(new JSONObject(planBigType), FieldBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty parse result counts the same as having no cache at all.
                if (bigTypeList.size() != 0) { // 此时判断缓存中是否有需要的数据
                    showBigTypes();
                } else {
                    loadBigTypes();
                }
            }
        } else { // 缓存没有数据
            // This runs on every resume, so returning from the person or customer screen also
            // re-checks the cache.
            loadBigTypes();
        }
        // 获取计划小类型数据
        String planSmallType = prefs.getString("plansmalltype");
        String smallTypeTime = prefs.getString("plansmalltypeTime");
        if (!TextUtils.isEmpty(planSmallType)) { // 缓存中有数据
            // 判断缓存时间是否相隔1天以上
            int days = AppUtils.getDaysBetweenDates(smallTypeTime,AppUtils.getDateTime());
            if (days >= 1) { // 时间只差大于等于1天
                loadSmallTypes();
            } else {
                try {
                    // A parse failure keeps the previous smallTypeList, as in the big-type branch
                    // above.
                    smallTypeList = JsonUtils.parseDataArray(new JSONObject(planSmallType), FieldBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (smallTypeList.size() != 0) { // 此时判断缓存中是否有需要的数据
                    showSmallTypes();
                } else {
                    loadSmallTypes();
                }
            }
        } else { // 缓存没有数据
            loadSmallTypes();
        }
        super.onResume();
    }

    /**
     * 显示计划大类型
     */
    private void showBigTypes() {
        // The divider is shown only once there are items; the load callback hides it when the
        // server returns an empty list.
        line1View.setVisibility(View.VISIBLE);
        bigTypeAdapter.setItems(bigTypeList);
        // 设置大类型列表项
        listView1.setAdapter(bigTypeAdapter);
        bigTypeAdapter.notifyDataSetChanged();
        // Posting defers the scroll until after the newly filled list has been laid out, so the
        // screen stays at the top rather than jumping to the list; both calls target (0, 0).
        scrollView.post(() -> {
                scrollView.scrollTo(0, 0); // 滚动到顶部
                scrollView.smoothScrollTo(0, 0);
        });
    }

    /**
     * 显示计划小类型
     */
    private void showSmallTypes() {
        // Mirrors showBigTypes for the second list and its divider.
        line2View.setVisibility(View.VISIBLE);
        smallTypeAdapter.setItems(smallTypeList);
        // 设置小类型列表项
        listView2.setAdapter(smallTypeAdapter);
        smallTypeAdapter.notifyDataSetChanged();
        scrollView.post(() -> {
                scrollView.scrollTo(0, 0); // 滚动到顶部
                scrollView.smoothScrollTo(0, 0);
        });
    }

    /**
     * 获取计划小类型
     */
    protected void loadSmallTypes() {
        // Without a network nothing is requested, so the list and its divider keep their current
        // state.
        if (NetworkUtil.isNetworkAvailable(context)) { // 判断网络是否连接
            RequestParams params = new RequestParams();
            // setid 20 asks the shared code-item endpoint for small types; loadBigTypes sends 19
            // to the same URL.
            params.put("setid", String.valueOf(20));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the model id appended directly after
            // it.
            params.put("token", prefs.getString("token")+prefs.getString("modelid"));
            // Cookies saved by PersistentCookieStore are formatted as Cookie headers in
            // browser-compatible style and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status or a result that JsonDataParser rejects leaves the
                            // list, the cache and the view unchanged.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) { // 请求成功
                                smallTypeList = JsonUtils.parseDataArray(response, FieldBean.class);
                                if (smallTypeList.size() != 0) { // 小类型列表有数据
                                    // The whole response is cached, because onResume re-parses it
                                    // with the same parseDataArray call to rebuild the identical
                                    // list.
                                    prefs.putString("plansmalltype", response.toString());
                                    // The fresh timestamp restarts the one-day window checked in
                                    // onResume.
                                    prefs.putString("plansmalltypeTime", AppUtils.getDateTime());
                                    showSmallTypes(); // 显示计划小类型
                                } else {
                                    // An empty reply hides the divider and leaves the old cache in
                                    // place, so the next resume tries the cache or the network
                                    // again.
                                    line2View.setVisibility(View.GONE);
                                }
                            }
                            // super.onSuccess runs after the branch whatever the outcome, so the
                            // handler's own handling is kept.
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 获取计划大类型
     */
    protected void loadBigTypes() {
        if (NetworkUtil.isNetworkAvailable(context)) { // 判断网络是否连接
            RequestParams params = new RequestParams();
            // setid 19 selects the big types; the rest of the request is identical to
            // loadSmallTypes.
            params.put("setid", String.valueOf(19));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token")+prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The same status and result checks gate caching and display for the
                            // big-type list.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) { // 请求成功
                                bigTypeList = JsonUtils.parseDataArray(response, FieldBean.class);
                                if (bigTypeList.size() != 0) { // 大类型列表有数据
                                    // These two keys are the ones onResume reads back for the big
                                    // types.
                                    prefs.putString("planbigtype", response.toString());
                                    prefs.putString("planbigtypeTime", AppUtils.getDateTime());
                                    showBigTypes(); // 显示计划大类型
                                } else {
                                    // Hiding the divider keeps an empty big-type section from
                                    // showing a lone grey line.
                                    line1View.setVisibility(View.GONE);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

}
