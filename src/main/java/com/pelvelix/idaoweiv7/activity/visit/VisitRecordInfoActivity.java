/*
 * Shows one customer's visit records as a paged, pull-to-refresh list, with a header of visit
 * counts and total duration. onCreate reads the customer and a mode flag from the intent, then
 * starts a header load and the first page load. Later pages come from onLoadMore and a fresh first
 * page from onRefresh. Both go through loadVisitList, which the loadEnabled guard keeps to one
 * request at a time. Header results reach the views through the handler. Context-menu items and
 * the top-bar button open related screens. Some of those screens return results, which make
 * onActivityResult reload the header, the list or one record's extension entries.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.connection.ContactMoreInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户拜访记录列表界面
 */
public class VisitRecordInfoActivity extends SwipeBackActivity implements XListView.XListViewListener, View.OnClickListener
{
    private Context context;
    /**
     * 网络请求的客户端
     */
    private AsyncHttpClient httpClient;
    /**
     * SharedPreferences操作工具类
     */
    private PrefsStore prefs;
    private TextView titleView;
    private TextView backView;
    private TextView rightButton;
    private TextView doorCountView;
    private TextView phoneCountView;
    private TextView interviewCountView;
    private TextView durationView;
    
    private XListView listView;
    private VisitRecordInfoAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * 剪切板
     */
    private ClipboardManager clipboardManager;
    
    /**
     * Customer id and name come from the launching intent and are forwarded to every screen opened
     * from here.
     */
    private String customerId;
    private String customerName;
    /**
     * Mode taken from the "flag" extra, default 0. It decides whether the header comes from the
     * intent (2), whether the top-bar button is shown (0, 2, 6, 7, 8), and which flag is passed on
     * to the summary and customer screens.
     */
    private int flag;
    
    /**
     * Records currently shown. A first load or refresh replaces the list object, and load-more
     * appends to it.
     */
    private List<VisitRecordInfoItemBean> items;
    /**
     * Holds a single "no data" string, which showEmptyList hands to the adapter in place of
     * records.
     */
    private List<String> emptyList;
    /**
     * Header values keyed by sumduration, visitcount, vphonecount and vordercount. It is replaced
     * by each successful summary response.
     */
    private Map<String, String> summaryMap = new HashMap<>();

    /**
     * 1-based page last requested. onLoadMore increments it before the request, and a failed or
     * empty load-more decrements it back.
     */
    private int page = 1;
    /**
     * Page count reported by the server on a first load or refresh. It stays 1 until such a
     * response arrives.
     */
    private int totalPages = 1;
    /**
     * Cleared when a list request is sent and set again in that request's onFinish. onRefresh and
     * onLoadMore do nothing while it is false, so list loads never overlap.
     */
    private boolean loadEnabled = true;

    /**
     * Handler message codes: 11 shows the "no more records" toast, 12 copies summaryMap into the
     * header views.
     */
    private final int MSG_NO_MORE = 11;//没有更多数据的标志
    private final int MSG_SUMMARY = 12;
    /**
     * Request codes for startActivityForResult. Summary screens return with 18 and contact screens
     * with 19, and onActivityResult branches on them.
     */
    private final int REQUEST_SUMMARY = 18;
    private final int REQUEST_CONTACT = 19;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitrecord_info);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication)getApplication()).addActivity(this);
        
        // customer_id, customer_name and flag are read before any request is built, because every
        // request and forwarded intent uses them.
        Intent intent = getIntent();
        customerId = intent.getStringExtra("customer_id");
        customerName = intent.getStringExtra("customer_name");
        flag = intent.getIntExtra("flag", 0);

        context = this;

        prefs = new PrefsStore(context, "IDaoweiV7");
        // A shared client. The cancelRequests(context, true) calls in onPause and onFinish act on
        // requests tied to this context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        items = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(getString(R.string.no_data));
        
        loadingDialog = LoadingDialog.createDialog(context);
        listView = (XListView) findViewById(R.id.visitrecord_info_listview);
        // The adapter is built before any data arrives. setItems is called later with either
        // records or emptyList.
        adapter = new VisitRecordInfoAdapter(VisitRecordInfoActivity.this, listView, flag);
        
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        doorCountView = (TextView) findViewById(R.id.visitrecord_info_doorvisit_count);
        phoneCountView = (TextView) findViewById(R.id.visitrecord_info_phonevisit_count);
        interviewCountView = (TextView) findViewById(R.id.visitrecord_info_interview_count);
        durationView = (TextView) findViewById(R.id.visitrecord_info_durtion);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        
        titleView.setText(customerName);
        // Only these flag values show the top-bar button that opens customer info.
        if (flag == 0
                || flag == 2
                || flag == 6
                || flag == 7
                || flag == 8)
        {
            rightButton.setText(R.string.look);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new ActivityClickListener(VisitRecordInfoActivity.this));
        }
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(VisitRecordInfoActivity.this));
        // The XListView reports pull-down and pull-up gestures to onRefresh and onLoadMore.
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(VisitRecordInfoActivity.this);
        // With flag 2 the caller passes the header totals as extras (the counts as ints), so no
        // summary request is made. Every other flag fetches them.
        if(flag == 2)
        {
            durationView.setText(intent.getStringExtra("sumduration"));
            doorCountView.setText(String.valueOf(intent.getIntExtra("visitcount", 0)));
            phoneCountView.setText(String.valueOf(intent.getIntExtra("vphonecount", 0)));
            interviewCountView.setText(String.valueOf(intent.getIntExtra("vordercount", 0)));
        }
        else
        {
            loadSummaryAsync();
        }
        // loadType 0 is the first load, the only type that shows the loading dialog.
        loadVisitList(page, 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When a summary screen returns with data, the header is refetched and only the latest
        // extension entry is fetched, not the whole list. The early return skips super.
        if(requestCode == REQUEST_SUMMARY && data != null)
        {
            // 总结后，刷新头部数据和拓展信息
            loadEnabled = true;
            loadSummaryAsync();
            loadExtraInfo();
            return;
        }
        else if(requestCode == REQUEST_CONTACT && data != null && data.getBooleanExtra("isChange", false))
        {
            page = 1;
            loadEnabled = true;
            loadSummaryAsync();
            loadVisitList(page, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onPause()
    {
        // Leaving the screen dismisses the dialog, cancels requests for this context and stops any
        // voice playing. A pending list request's onFinish then sets loadEnabled back.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        VoicePlayer.getInstance(context).stop();
        super.onPause();
    }

    @Override
    public void onRefresh()
    {
        // Requests page 1 as type 2. page itself is reset only when the response arrives.
        if (loadEnabled)
        {
            loadVisitList(1, 2);
        }
    }
    
    @Override
    public void onLoadMore()
    {
        if (loadEnabled)
        {
            // Example: with page=3 and totalPages=3, 4>3 posts MSG_NO_MORE and no request is sent.
            // With page=2 it moves to 3 and loads that page.
            if (page + 1 > totalPages)
            {// 没有更多的数据
                handler.sendEmptyMessage(MSG_NO_MORE);
            } else
            {
                page++;
                loadVisitList(page, 1);
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        Intent intent;
        switch (item.getItemId())
        {
            // Menu item ids 13 to 17 come from the context menu built by the adapter, and each
            // acts on the bean from adapter.getContextBean().
            case 13:
                //总结
                if(adapter.getContextBean().visit_type == 1 || adapter.getContextBean().visit_type == 3)
                {
                    intent = new Intent(context, VisitSummeryActivity.class);
                    intent.putExtra("customer_id", customerId);
                    intent.putExtra("customer_name", customerName);
                    // Flags 2, 3, 6, 7 and 8 are passed on as 1 and all others as 0.
                    if(flag == 2
                    || flag == 3
                    || flag == 6
                    || flag == 7
                    || flag == 8) {
                        intent.putExtra("flag", 1);
                    }
                    else {
                        intent.putExtra("flag", 0);
                    }
                    intent.putExtra("visit_id", adapter.getContextBean().visit_id);  
                    startActivityForResult(intent,REQUEST_SUMMARY);
                }
                else
                {
                    intent = new Intent(context, PhoneVisitSummaryActivity.class);
                    intent.putExtra("customer_id", customerId);
                    intent.putExtra("visit_id", adapter.getContextBean().visit_id);
                    startActivityForResult(intent,REQUEST_SUMMARY);
                }
                break;
            case 14:
                //上传大附件
                intent = new Intent(context, VisitUploadLargeFileActivity.class);
                intent.putExtra("visit_id", adapter.getContextBean().visit_id);
                context.startActivity(intent);
                break;
            case 15:
                // 拷贝内容
                ClipData clip = ClipData.newPlainText("Label", adapter.getCopyText());
                clipboardManager.setPrimaryClip(clip); // 拷贝
                break;
            case 16:
                // 拷贝内容
                ClipData clip0 = ClipData.newPlainText("Label", prefs.getString("visititemcontent"));
                clipboardManager.setPrimaryClip(clip0); // 拷贝
                break;
            case 17:
                //拜访人
                intent = new Intent(context, VisitContactListActivity.class);
                intent.putExtra("visit_id", adapter.getContextBean().visit_id);
                intent.putExtra("customer_id", customerId);
                startActivityForResult(intent,REQUEST_CONTACT);
                break;
            // The voice file path is read from the "willSaveVoicePath" preference at save time.
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID://保存语音到本地
                VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), context);
                break;
            default:
                // Unknown ids go to super. Handled ids return true to consume the selection.
                return super.onContextItemSelected(item);
        }
        return true;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.include_topbar_tv_back:
                // 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                //客户信息
                intent = new Intent(context, CustomerInfoActivity.class);
                intent.putExtra("customerid",customerId);
                // The button is shown only for flags 0, 2, 6, 7 and 8, so the else branch sends 7
                // in practice only for flag 0.
                if(flag == 2
                    || flag == 6
                    || flag == 7
                    || flag == 8) {
                    intent.putExtra("flag", 8);
                }
                else {
                    intent.putExtra("flag", 7);
                }
                context.startActivity(intent);
                break;
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing()
    {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    
    /**
     * 当前没有数据时，显示提示语
     */
    private void showEmptyList()
    {
        // Only when no records are loaded does the adapter switch to the one-row "no data" list,
        // and it is re-attached to the list view.
        if (items.size() == 0)
        {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 获取总结数据
     */
    private void loadSummary()
    {
        // Without a network this does nothing and the header keeps its current text.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            RequestParams params = new RequestParams();
            params.put("visit_user_id","-1");
            params.put("customer_id", customerId);
            params.put("isDetail", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Stored cookies are formatted as browser-compatible headers and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec(); // 平台cookie
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitDetailHeadUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        
                        @Override
                        public void onSuccess(int statusCode, JSONObject response)
                        {
                            if (statusCode == 200)
                            {
                                if (JsonDataParser.isResultOk(response))
                                {
                                    // A null or empty result sends no message, so the header views
                                    // are not touched.
                                    summaryMap = JsonDataParser.parseVisitSummary(response);
                                    if(summaryMap != null && summaryMap.size() != 0)
                                    {
                                        handler.sendEmptyMessage(MSG_SUMMARY);
                                    }
                                }
                            }
                            super.onSuccess(statusCode,response);
                        }
                        
                        @Override
                        public void onFinish()
                        {
                            // On finishing, requests for this context are cancelled, as the other
                            // requests here do.
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        }
    }
    
    private void loadExtraInfo()
    {
        if (NetworkUtil.isNetworkAvailable(context))
        {
            RequestParams params = new RequestParams();
            // Asks for extension types 2, 3 and 4 of the visit held by adapter.getContextBean(),
            // which is the same bean used to start the summary screen.
            params.put("visit_id", adapter.getContextBean().visit_id);
            params.put("extend_info", "2,3,4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec(); // 平台cookie
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitExLastUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        
                        @Override
                        public void onSuccess(int statusCode, JSONObject response)
                        {
                            if (statusCode == 200)
                            {
                                if (JsonDataParser.isResultOk(response))
                                {
                                    VisitRecordInfoExtraBean itemBean = JsonUtils.parseDataObject(response, VisitRecordInfoExtraBean.class);
                                    // Inserted at index 0, so the new entry appears first without
                                    // reloading the page.
                                    adapter.getContextBean().visitExList.add(0, itemBean); // 加在最前面,显示新添加的内容
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            super.onSuccess(statusCode,response);
                        }

                        @Override
                        public void onStart()
                        {
                            AppUtils.showDialog(loadingDialog, VisitRecordInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish()
                        {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        }
    }
    
    /**
     * 在线程池中加载总结数据
     */
    public void loadSummaryAsync()
    {
        // loadSummary runs on a pool thread at HIGH priority. Its result reaches the views only
        // through the handler.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH)
        {
            @Override
            public void run()
            {
                loadSummary();
            }
        });
    }
    
    /**
     * 查看联系人详细信息
     * @param visitId String,拜访id
     * @param connectId String,联系人id
     * @param name String,联系人名称
     * @param title String,联系人职位名称
     * @param photo String,联系人头像地址
     * @param groupName String,联系人所在联系人分组名称
     */
    public void openContactMoreInfo(String visitId,String connectId,String name,String title,String photo,String groupName)
    {
        // Extras describe the chosen contact, plus this customer and flag 3. It is started for
        // REQUEST_CONTACT so a change on that screen reloads the list.
        Intent intent = new Intent(context,ContactMoreInfoActivity.class);
        intent.putExtra("connect_id", connectId);
        intent.putExtra("visit_id", visitId);
        intent.putExtra("customer_id", customerId);
        intent.putExtra("name", name);
        intent.putExtra("customer_name", customerName);
        intent.putExtra("title", title);
        intent.putExtra("photo", photo);
        intent.putExtra("group_name", groupName);
        intent.putExtra("flag", 3);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    /**
     * 获取拜访记录列表数据
     * loadType 0第一次进入加载对话框  1加载更多 2刷新
     */
    private void loadVisitList(int currentpage, final int loadType)
    {
        // With no network the failure path runs right away, the spinners are stopped and a toast
        // is shown. loadEnabled is not touched.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            // Blocks further refresh or load-more until onFinish sets this back.
            loadEnabled = false;
            RequestParams params = new RequestParams();
            params.put("visit_user_id","-1");
            params.put("customer_id", customerId);
            // Pages hold 10 records, and currentpage is the 1-based number passed in.
            params.put("currentPage", String.valueOf(currentpage));
            params.put("pageSize", "10");
            params.put("visit_type", "-1");
            params.put("transfer_type", "4");
            params.put("extendInfostr", "0,2,3,4,5,6,7,8,9,10,11,12,13,14");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec(); // 平台cookie
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitFindDetailUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Parses the page's records. Whether this is a first load,
                                    // load-more or refresh is decided afterwards.
                                    List<VisitRecordInfoItemBean> loadItems = JsonUtils.parsePaginationData(response, VisitRecordInfoItemBean.class);
                                    if (loadItems.size() != 0) {
                                        // Each record's large files are wrapped in a new extension
                                        // bean's sysAttaches and appended to its visitExList, so
                                        // they show among the extensions.
                                        for(int i = 0 ; i < loadItems.size() ;i++) {
                                            if(loadItems.get(i).companyBigFiles.size() > 0) {
                                                VisitRecordInfoExtraBean visitRecordInfoExtraBean = new VisitRecordInfoExtraBean();
                                                visitRecordInfoExtraBean.sysAttaches = loadItems.get(i).companyBigFiles;
                                                loadItems.get(i).visitExList.add(visitRecordInfoExtraBean);
                                            }
                                        }
                                        // Load-more appends to the same list object the adapter
                                        // holds, so notifyDataSetChanged is enough.
                                        if (loadType == 1) // 加载更多
                                        {
                                            items.addAll(loadItems);
                                            adapter.notifyDataSetChanged();
                                        } else // 第一次加载和刷新加载
                                        {
                                            // A first load or refresh resets page to 1 and takes
                                            // totalPages from this response. A refresh therefore
                                            // restarts paging from page 1.
                                            page = 1;
                                            totalPages = JsonDataParser.getPageAmount(response); // 设置总页数

                                            // The old list is cleared before the field points to
                                            // the parsed list, which is then handed to the adapter
                                            // and re-attached.
                                            items.clear();
                                            items = loadItems;
                                            adapter.setItems(items);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page reverses load-more's increment. On a first
                                        // load or refresh it clears the records and shows the "no
                                        // data" row.
                                        if (loadType == 1) // 加载更多
                                        {
                                            page--;
                                        } else // 第一次加载和刷新加载
                                        {
                                            page = 1;
                                            items.clear();
                                            showEmptyList();
                                        }
                                    }
                                } else {
                                    // A result the parser rejects, or a status other than 200,
                                    // goes through the same failure path as a network error.
                                    handleLoadFailure(loadType);
                                }
                            } else {
                                handleLoadFailure(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            handleLoadFailure(loadType);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            handleLoadFailure(loadType);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onStart()
                        {
                            // Only the first load shows the dialog, while refresh and load-more
                            // rely on the list's own indicators.
                            if(loadType==0){
                                AppUtils.showDialog(loadingDialog, VisitRecordInfoActivity.this);
                            }
                            super.onStart();
                        }
                        
                        @Override
                        public void onFinish() {
                            // Runs after success or failure: the spinners stop, the guard is
                            // released and the dialog closes.
                            stopRefreshing();
                            loadEnabled = true;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        }
        else
        {
            handleLoadFailure(loadType);
            stopRefreshing();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Undoes load-more's page++ so the same page is requested next time. Example: page 3 fails and
     * becomes 2, so the next pull asks for 3 again. With no records it shows the "no data" row.
     */
    private void handleLoadFailure(int loadType)
    {
        if (loadType == 1) // 加载更多
        {
            page--;
        }
        showEmptyList();
    }
    
    /**
     * Built when the activity is constructed, so messages sent from the pool thread or from
     * callbacks update views on that looper.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Also stops the load-more spinner, since no request was made that would do it.
                case MSG_NO_MORE:
                    ToastCompat.makeToast(context, R.string.no_more_visitrecord, Toast.LENGTH_SHORT).show();
                    stopRefreshing();
                    break;
                case MSG_SUMMARY:
                    // 头部统计信息
                    durationView.setText(summaryMap.get("sumduration"));
                    doorCountView.setText(summaryMap.get("visitcount"));
                    phoneCountView.setText(summaryMap.get("vphonecount"));
                    interviewCountView.setText(summaryMap.get("vordercount"));
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
