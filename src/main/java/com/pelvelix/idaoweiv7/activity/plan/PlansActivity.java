/*
 * Shows the plan home screen: two counters (today's plans and unfinished plans), a row of entry
 * points that open other plan screens, and a list of plan types. Plan types come from a JSON
 * response cached in shared preferences with a timestamp. initData reuses that cache for less than
 * a day; otherwise it calls requestPlanTypes, which refreshes both the cache and the list. Each
 * onResume submits the two count requests to the priority thread pool. Their HTTP callbacks store
 * the number in a field and post a message so the handler writes it into the matching TextView.
 * fieldBeans is shared between the list adapter and onItemClick, which looks items up by position.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.notification.PushNotifier;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作计划首页类
 * 
 */
public class PlansActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 头部
	private TextView titleView;// 标题
	private TextView backView;// 返回
	private ImageView plusButton;// 添加

	// 内容
	private LinearLayout todayLayout;// 今天
	private LinearLayout undoneLayout;// 未完成
	private LinearLayout newReplyLayout;// 最新回复
	private LinearLayout allLayout;// 全部
	private LinearLayout analyseLayout;// 类型分析
	private LinearLayout readyDoLayout;// 准备做

	private TextView todayCountView;// 今天数量
	private TextView undoneCountView;// 未完成数量
	private TextView topLineView;// 计划类型头部线
	private MyListView listView;
	private ScrollView scrollView;
	
	/**
	 * Last counts received from the server; each is written by its HTTP callback and read by the
	 * handler when the matching message arrives.
	 */
	private int todayCount;//今天数量
	private int undoneCount;//未完成数量
	/**
	 * Plan types shown in the list; onItemClick indexes it by list position, so it must hold the
	 * same items in the same order that showPlanTypes gave the adapter. Starts as an empty list
	 * rather than null so the size checks work before any data arrives.
	 */
	private List<FieldBean> fieldBeans = new ArrayList<FieldBean>();
	
	/**
	 * Message codes telling the handler which counter to refresh; they only need to differ from
	 * each other.
	 */
	private final int msgTodayCount = 11;//今天
	private final int msgUndoneCount = 12;//未完成

	@Override
	protected int getLayoutId() {
		// 设置页面视图
		return R.layout.activity_plans;
	}

	@Override
	protected void initData() {
		// The cached response body is stored under planbigtype and the time it was saved under
		// planbigtypeTime, both written together in requestPlanTypes.
		String planbigtype = mSharedPreferencesHelper.getString("planbigtype");
		String planbigtypeTime = mSharedPreferencesHelper.getString("planbigtypeTime");
		if(!TextUtils.isEmpty(planbigtype)){
			// A cache one day old or more is ignored and refetched; for example, a timestamp saved
			// yesterday gives 1 here and goes straight to the network.
			if(AppUtils.getDaysBetweenDates(planbigtypeTime, AppUtils.getDateTime()) >= 1){
				requestPlanTypes();
			}else{
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(planbigtype);
					// On a JSONException fieldBeans keeps its earlier empty list, so the size
					// check below falls through to a network request.
					fieldBeans = JsonUtils.parseDataArray(jsonObject, FieldBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty parsed list is handled like a missing cache.
				if(fieldBeans.size() != 0){
					showPlanTypes();
				}else{
					requestPlanTypes();
				}
			}
		}else{
			requestPlanTypes();
		}
	}

	@Override
	protected void initView() {
		// Tints the status bar with the list title colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		// 头部
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);// 标题
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);// 返回
		plusButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);// 添加

		// 内容
		todayLayout = (LinearLayout) findViewById(R.id.plans_ll_today);// 今天
		undoneLayout = (LinearLayout) findViewById(R.id.plans_ll_undone);// 未完成
		newReplyLayout = (LinearLayout) findViewById(R.id.plans_ll_newreply);//最新回复
		readyDoLayout = (LinearLayout) findViewById(R.id.plans_ll_ready_do);// 准备做
		allLayout = (LinearLayout) findViewById(R.id.plans_ll_all);// 全部
		analyseLayout = (LinearLayout) findViewById(R.id.plans_ll_analyse);// 分析

		todayCountView = (TextView) findViewById(R.id.plans_tv_today_count);// 今天数量
		undoneCountView = (TextView) findViewById(R.id.plans_tv_undone_count);// 未完成数量
		topLineView = (TextView) findViewById(R.id.plans_listview_tv_top_line);// 计划类型头部线
		listView = (MyListView) findViewById(R.id.plans_listview);
		scrollView = (ScrollView) findViewById(R.id.plans_sv);
		

		// 默认屏幕名称
		titleView.setText(R.string.plan);
		// Both counters start at 0 and are only replaced once the requests started in onResume
		// come back.
		todayCountView.setText("0");
		undoneCountView.setText("0");
		
		backView.setVisibility(View.VISIBLE);
		plusButton.setVisibility(View.VISIBLE);

		// Every clickable view, and the list items below, are wrapped in a listener that is given
		// this activity as its target.
		backView.setOnClickListener(new ActivityClickListener(this));
		plusButton.setOnClickListener(new ActivityClickListener(this));

		todayLayout.setOnClickListener(new ActivityClickListener(this));
		undoneLayout.setOnClickListener(new ActivityClickListener(this));
		newReplyLayout.setOnClickListener(new ActivityClickListener(this));
		readyDoLayout.setOnClickListener(new ActivityClickListener(this));
		allLayout.setOnClickListener(new ActivityClickListener(this));
		analyseLayout.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}


	@Override
	public void onClick(View v) {
		// The flag extra differs per target: 4 for the add screen, 3 for the newest-replies list,
		// none for the full list, and 1 for a single plan type in onItemClick.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.include_topbar_iv_plus:// 添加
			intent = new Intent(mContext, PlanAddActivity.class);
			intent.putExtra("flag", 4);
			mContext.startActivity(intent);
			break;
		case R.id.plans_ll_today:// 今天
			intent = new Intent(mContext, PlanTodayActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.plans_ll_undone:// 未完成
			intent = new Intent(mContext, PlanUndoneActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.plans_ll_newreply:// 最新回复
			intent = new Intent(mContext, PlanListActivity.class);
			intent.putExtra("flag", 3);
			mContext.startActivity(intent);
			break;
		case R.id.plans_ll_ready_do:// 准备做
			intent = new Intent(mContext, PlanReadyDoActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.plans_ll_all:// 全部
			intent = new Intent(mContext, PlanListActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.plans_ll_analyse:// 分析
			intent = new Intent(mContext, PlansAnalyseActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {// 计划类型
		// Passes the chosen type's item id and name with flag 1; position comes straight from the
		// list, so this relies on fieldBeans matching the adapter's items.
		Intent intent = new Intent(mContext, PlanListActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("itemid", fieldBeans.get(position).code_item_id);
		intent.putExtra("itemname", fieldBeans.get(position).codeitem_name);
		mContext.startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Calls PushNotifier.cancelPlans on every resume, then refreshes both counters so they are
		// current each time the screen returns.
		PushNotifier.cancelPlans();
		// The two count requests run as separate HIGH-priority tasks on the shared pool and may
		// finish in either order; each one updates only its own counter.
		ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
			@Override
			public void run() {
				requestTodayCount();
			}
		});
		ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
			@Override
			public void run() {
				requestUndoneCount();
			}
		});
		super.onResume();
	}

	/**
	 * 请求计划类型
	 */
	private void requestPlanTypes(){
		// With no network the method returns silently, leaving whatever list is already shown.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("setid", String.valueOf(19));
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));// 产品ID
		// The token parameter is the stored token with the stored modelid appended.
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
		// Stored cookies are formatted into request headers with BrowserCompatSpec and sent with
		// the post.
		BrowserCompatSpec compatSpec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
				compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
				new JsonHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(int status, JSONObject json) {
						if (status == 200) {
							if (JsonDataParser.isResultOk(json)) {
								// The new list replaces fieldBeans before the size check; only a
								// non-empty result is cached with the current time and displayed.
								fieldBeans = JsonUtils.parseDataArray(json, FieldBean.class);
								if(fieldBeans.size() != 0){
									mSharedPreferencesHelper.putString("planbigtype", json.toString());
									mSharedPreferencesHelper.putString("planbigtypeTime", AppUtils.getDateTime());
									showPlanTypes();
								}
							}
						}
						super.onSuccess(status, json);
					}
				});
	}
	
	/**
	 * 今天数量
	 */
	private void requestTodayCount() {
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			return;
		}
		
		RequestParams params = new RequestParams();
		// Filters to plans starting today; apart from sending startdate instead of status, the
		// fixed flags match requestUndoneCount.
		params.put("startdate", AppUtils.getToday());
		params.put("isprogress", "0");
		params.put("type", "0");
		params.put("oids", mSharedPreferencesHelper.getString("clientid"));// 客户ID
		params.put("pageNo", String.valueOf(1));// 当前第1页
		// Only one row is requested because only the total from the page data is read.
		params.put("pageSize", "1");// 默认条目1条
		params.put("desc", "0");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));// 产品ID
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		BrowserCompatSpec compatSpec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl,
				compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
				new JsonHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(int status, JSONObject json) {
						if (status == 200) {
							if (JsonDataParser.isResultOk(json)) {
								// Stores the page total and leaves the view update to the handler.
								todayCount = JsonDataParser.getPageDataAmount(json);
								handler.sendEmptyMessage(msgTodayCount);
							}
						}
						super.onSuccess(status, json);
					}
				});
	}
	
	/**
	 * 未完成数量
	 */
	private void requestUndoneCount() {
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("status", "0");
		params.put("isprogress", "0");
		params.put("type", "0");
		params.put("oids", mSharedPreferencesHelper.getString("clientid"));// 客户ID
		params.put("pageNo", String.valueOf(1));// 当前第1页
		params.put("pageSize", "1");// 默认条目1条
		params.put("desc", "0");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));// 产品ID
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
		BrowserCompatSpec compatSpec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl,
				compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
				new JsonHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(int status, JSONObject json) {
						if (status == 200) {
							if (JsonDataParser.isResultOk(json)) {
								// The unfinished number comes from the response's head counts
								// rather than the page total, using the unsummary entry; nothing
								// changes when the map is null or empty.
								Map<String, Integer> items = JsonDataParser.parseHeadCounts(json);
								if (items != null && items.size() != 0) {
									undoneCount = items.get("unsummary");
									handler.sendEmptyMessage(msgUndoneCount);
								}
							}
						}
						super.onSuccess(status, json);
					}
		});
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on the main thread's looper, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgTodayCount:// 今天
				todayCountView.setText(String.valueOf(todayCount));
				break;
			case msgUndoneCount:// 未完成
				undoneCountView.setText(String.valueOf(undoneCount));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 显示计划类型列表
	 */
	private void showPlanTypes(){
		// Shows the divider above the list once there are types to display.
		topLineView.setVisibility(View.VISIBLE);
		PlanTypeAdapter adapter = new PlanTypeAdapter(mContext);
		adapter.setItems(fieldBeans);
		adapter.setDisplayMode(1);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Returns the outer ScrollView to the top after the list is filled, both instantly and
		// with a smooth scroll to 0,0.
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
	}
	

	@Override
	public void onBackPressed() {
		// The back key goes through goBack, so MainActivity receives the same result as from the
		// back button.
		goBack();
	}
	
	/**
	 * 按钮点击跳转主页
	 */
	public void goBack() {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("model", String.valueOf(3));
		// Result code 11 with model 3 is set before finishing; overridePendingTransition comes
		// after finish so the slide animation applies to this exit.
		setResult(11, intent);
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}
}
