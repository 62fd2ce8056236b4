/*
 * Shows a paged, pull-to-refresh list of customer location change records fetched by POST from the
 * backup-find endpoint, optionally filtered by a date picked in
 * CustomerLocationMotifyRecordChoiceActivity. onCreate, onRefresh, onLoadMore and onActivityResult
 * all go through loadRecords and pass a type code (0 first load or filter, 1 load more, 2
 * refresh). That code decides whether results replace or extend the list and whether the loading
 * dialog shows. The canLoad flag makes refresh and load-more do nothing while a request is
 * running, and onFinish sets it back. When a request fails, a load-more rolls currentPage back;
 * any other type clears the list and shows a single no-data row.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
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
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class CustomerLocationMotifyRecordActivity extends SwipeBackActivity implements XListView.XListViewListener, View.OnClickListener{
	private TextView titleView;
	private TextView backView;
	private ImageView choiceView;
	private RelativeLayout titleBar;
	private XListView listView;
	private LoadingDialog loadingDialog;
	private VisitRecordAdapter adapter;
	/**
	 * Replaced by the parsed list on each non-append success, so the adapter holds whichever list
	 * was last passed to setData.
	 */
	private List<CustomerMotifyRecord> records = null;
	/**
	 * Single-element list holding the no-data string, handed to the adapter in place of records
	 * when nothing is left to show.
	 */
	private List<String> noDataList = null;
    private Context context;
    private PrefsStore preferences;
    private AsyncHttpClient httpClient;
	/**
	 * Page numbers are 1-based and are sent to the server as currentPage.
	 */
	private int currentPage = 1;/*当前页*/
    /**
     * Updated only when a first page or refresh succeeds, so load-more compares against the page
     * count from that response.
     */
    private int totalPages = 1; // 数据总页数*/
	private final int MSG_NO_MORE_DATA = 11;/*没用更多的数据*/
	private final int REQUEST_CHOICE = 12;
	private String choiceDate;
	/**
	 * False from the moment loadRecords posts until onFinish; only onRefresh and onLoadMore check
	 * it, so onCreate and onActivityResult can still start a request.
	 */
	private boolean canLoad =true;
	/**
	 * When 1, loadRecords adds update_date with choiceDate; when 0, any old choiceDate stays
	 * stored but is not sent.
	 */
	private int choiceFlag = 0;  //0:全部，1:按日期选择
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by onLoadMore when the next page would pass totalPages; finishRefresh stops
			// the footer spinner, because no request runs to stop it.
			case MSG_NO_MORE_DATA:
				ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				finishRefresh();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case REQUEST_CHOICE:
				// The choice screen's back button finishes without setting a result, so data is
				// null; the break sits inside this if, so a null intent falls through to default.
				if(data!=null){
					choiceFlag = data.getIntExtra("choiceFlag",0);
					if(choiceFlag==1){
						choiceDate = data.getStringExtra("choiceData");
					}
					// Filtering restarts from page 1 with type 0, which shows the dialog and
					// replaces the list.
					currentPage=1;
					loadRecords(currentPage,0);
					break;
				}
				// 没有返回数据时交给父类处理
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;

			case R.id.include_topbar_iv_choice:
				Intent intent= new Intent(context,CustomerLocationMotifyRecordChoiceActivity.class);
				startActivityForResult(intent,REQUEST_CHOICE);
				break;
			case R.id.customer_location_motify_record_title:
				// Keeps the last two click times; e.g. taps at 1000 ms and 1250 ms differ by 250 <
				// 300, so the list jumps to its top. On the first tap previousClickTime is 0, so
				// the gap is large.
				previousClickTime = lastClickTime;
				lastClickTime = System.currentTimeMillis();
				if(lastClickTime - previousClickTime <300){  //双击判断
					listView.setSelection(0);
				}
				break;
		}
	}
    /**
     * 上次点击title时间
     */
	private long previousClickTime;
    /**
     * 当前点击title时间
     */
	private long lastClickTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_location_motify_record);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 使状态栏可见
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		IDaoweiApplication app = (IDaoweiApplication) getApplication();
		app.addActivity(this);
		context = this;
        // Shared client; onPause and onFinish cancel every request tied to this context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        preferences = new PrefsStore(context, "IDaoweiV7");
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        titleBar = (RelativeLayout) findViewById(R.id.customer_location_motify_record_title);
		choiceView = (ImageView) findViewById(R.id.include_topbar_iv_choice);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (XListView) findViewById(R.id.customer_location_motify_record_listview);
		titleView.setText(R.string.visitmanage_customeranalyse_by_record);
		choiceView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);

        choiceView.setOnClickListener(new ActivityClickListener(this));
		backView.setOnClickListener(new ActivityClickListener(this));
		titleBar.setOnClickListener(this);
        records = new ArrayList<>();
        noDataList = new ArrayList<>();
        // Built once and reused by showEmptyView whenever the list ends up empty.
        noDataList.add(getString(R.string.no_data));
        /*创建适配器*/
        adapter = new VisitRecordAdapter(context,listView);
		/*设置下拉刷新*/
		listView.setPullLoadEnable(true,true);
		listView.setXListViewListener(this);
		// First load uses type 0, so the modal loading dialog appears.
		loadRecords(currentPage,0);
	}

	@Override
	public void onLoadMore() {
		//上啦加载更多
		if(canLoad){
			// E.g. currentPage 3 and totalPages 3 give 4 > 3, so the no-more-data message is sent.
			// Otherwise the page is incremented before the request, and onLoadFailed or an empty
			// reply undoes it.
			if(currentPage+1 <= totalPages){
				currentPage++;
				loadRecords(currentPage,1);
			}else{
				handler.sendEmptyMessage(MSG_NO_MORE_DATA);
			}
		}
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if(canLoad){
			// Refresh reloads page 1 with type 2, which replaces the list without the dialog.
			currentPage = 1;
			loadRecords(currentPage,2);
		}
	}

    /**
     * 加载记录数据
     * @param pageIndex 页码
     * @param type 0：首次加载或筛选  1：加载更多  2：下拉刷新
     */
	private void loadRecords(int pageIndex,final int type) {
        if (NetworkUtil.isNetworkAvailable(context)) {
			// Cleared before posting so further pull gestures are ignored until onFinish.
			canLoad = false;
            RequestParams params = new RequestParams();
			if(choiceFlag == 1){
				params.put("update_date", choiceDate);
			}
            params.put("type", "3");
            params.put("user_id","-1");
            params.put("isAppendOBJName", "1");
            // Page size is fixed at 10 rows per request.
            params.put("currentPage", pageIndex + "");
            params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token", preferences.getString("token")+preferences.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into a header value with
            // BrowserCompatSpec and sent with the post.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.backupFindUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()) , params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    // Only type 0 shows the modal dialog; refresh and load-more rely on the list's
                    // own header and footer indicators.
                    if (type == 0)
                        AppUtils.showDialog(loadingDialog, CustomerLocationMotifyRecordActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
					// Runs after success or failure: stops the list indicators, re-enables canLoad
					// and cancels this context's remaining requests.
					finishRefresh();
					canLoad = true;
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // This local list shadows the field; the field is reached through the
                            // qualified this.
                            List<CustomerMotifyRecord> records = JsonUtils.parsePaginationData(response, CustomerMotifyRecord.class);
                            if (records.size() != 0) {
                                // Load-more appends to the existing list and leaves totalPages
                                // untouched.
                                if (type == 1) {
                                    CustomerLocationMotifyRecordActivity.this.records.addAll(records);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    CustomerLocationMotifyRecordActivity.this.records.clear();
                                    // clear empties the old list object the adapter held, then the
                                    // field points at the new page and setData hands it over.
                                    CustomerLocationMotifyRecordActivity.this.records = records;
                                    adapter.setData(CustomerLocationMotifyRecordActivity.this.records);
                                    // The adapter is reattached the same way showEmptyView
                                    // attaches it with noDataList.
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
								if (type == 1) {
									// An empty load-more page undoes the increment, e.g. 2→3 empty
									// goes back to 2, so the next pull asks for page 3 again.
									currentPage--;
								} else {
									// An empty first page or refresh clears the rows and shows the
									// no-data row.
									CustomerLocationMotifyRecordActivity.this.records.clear();
									showEmptyView();
								}
							}

                        } else {
							// A reply whose result is not ok is handled like a network failure.
							onLoadFailed(type);
                        }
                    } else {
						onLoadFailed(type);

                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {
					onLoadFailed(type);
                    super.onFailure(error, errorResponse);
                }

                @Override
                public void onFailure(Throwable error, String content) {
					onLoadFailed(type);
                    super.onFailure(error, content);
                }
            });
        } else {
			// No request is posted here, so onFinish never runs; finishRefresh is called directly,
			// while canLoad is left as it was.
			onLoadFailed(type);
			finishRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止下拉刷新和上拉加载，并更新刷新时间
	 */
	private void finishRefresh(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 条件查询，没有数据时展示的view
	 */
	private void showEmptyView(){
		// Only swaps in noDataList when no rows remain, so a failed load-more with rows already
		// shown keeps them.
		if(records.size() == 0){
			adapter.setData(noDataList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求失败时处理
	 *
	 * @param type 1:加载更多  其它:首次加载或刷新
	 */
	private void onLoadFailed(int type) {
		if (type == 1) {
			// E.g. a failed load-more of page 3 sets currentPage back to 2.
			currentPage--;
		} else {
			records.clear();
		}
		showEmptyView();
	}
}
