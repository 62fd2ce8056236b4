/*
 * Shows the plan-management home screen: counters for today's plans and people without a plan,
 * shortcut tiles, and a list of plan categories. initData binds views and loads the category list
 * and the colleague-line flag. Each comes from a SharedPreferences cache and is refetched from the
 * server when the cache is empty or one day old. Every onResume submits two high-priority tasks
 * that post count requests. Their callbacks store the numbers in fields and send a message to the
 * handler, which writes them into the TextViews. Clicks open child activities. A category click
 * passes the selected category's id and name on to the list screen.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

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

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanAddActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanTypeAdapter;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 计划管理首页
 */
public class PlansManageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private LinearLayout todayLayout,noneLayout,newReplyLayout,newSummaryLayout,allLayout,analyseLayout;
	private TextView titleView,backView,todayCountView,noneCountView,topLineView;
	private ImageView plusView;
	private ScrollView scrollView;
	/**
	 * Replaced as a whole by either the cached JSON or a server response; onItemClick indexes it
	 * by list position, so it must match the adapter currently shown.
	 */
	private List<FieldBean> fieldList = new ArrayList<FieldBean>(); // 计划分类列表
	private MyListView listView;
	/**
	 * Written in a response callback and read later in the handler, which runs after the message
	 * is posted.
	 */
	private int todayCount; // 今日计划数
	private int noneCount; // 今日无计划人数
	/**
	 * Message codes that tell the handler which counter TextView to refresh.
	 */
	private final int MSG_TODAY_COUNT = 11;
	private final int MSG_NONE_COUNT = 12;
	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs the
	 * activity, and its view updates run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MSG_TODAY_COUNT:
				todayCountView.setText(String.valueOf(todayCount));
				break;
			case MSG_NONE_COUNT:
				noneCountView.setText(String.valueOf(noneCount));
				break;
			}
		}
	};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plansmanage;
    }

    /**
	 * 设置状态栏背景状态
	 */
	@Override
	protected void initView() {
		// Tints the system status bar with the title colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
	}

	@Override
	protected void initData() {

		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		plusView = (ImageView) findView(R.id.include_topbar_iv_plus);
		todayLayout = (LinearLayout) findView(R.id.plansmanage_ll_today);
		noneLayout = (LinearLayout) findView(R.id.plansmanage_ll_none);
		newReplyLayout = (LinearLayout) findView(R.id.plansmanage_ll_newreply);
		newSummaryLayout = (LinearLayout) findView(R.id.plansmanage_ll_newsummery);
		allLayout = (LinearLayout) findView(R.id.plansmanage_ll_all);
		analyseLayout = (LinearLayout) findView(R.id.plansmanage_ll_analyse);
		todayCountView = (TextView) findView(R.id.plansmanage_tv_today_count);
		noneCountView = (TextView) findView(R.id.plansmanage_tv_none_count);
		topLineView = (TextView) findView(R.id.plansmanage_listview_tv_top_line);
		listView = (MyListView) findView(R.id.plansmanage_listview);
		scrollView = (ScrollView) findView(R.id.plansmanage_sv);

		titleView.setText(R.string.plan_manage); // 设置标题栏名称
		// Both counters read "0" until the requests started in onResume return.
		todayCountView.setText("0");
		noneCountView.setText("0");

		backView.setVisibility(View.VISIBLE);
		plusView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		plusView.setOnClickListener(new ActivityClickListener(this));
		todayLayout.setOnClickListener(new ActivityClickListener(this));
		noneLayout.setOnClickListener(new ActivityClickListener(this));
		newReplyLayout.setOnClickListener(new ActivityClickListener(this));
		newSummaryLayout.setOnClickListener(new ActivityClickListener(this));
		allLayout.setOnClickListener(new ActivityClickListener(this));
		analyseLayout.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));

		// The cache holds the full category response JSON plus the time it was saved.
		String data = mSharedPreferencesHelper.getString("planbigtype");
		String todayTime = mSharedPreferencesHelper.getString("planbigtypeTime");
		// 不为空判断是否已缓存
		if (!TextUtils.isEmpty(data)) {
			// 超过1天则重新获取
			if (AppUtils.getDaysBetweenDates(todayTime, AppUtils.getDateTime()) >= 1) {
				loadPlanTypes();
			} else {
				// 1天内则用本地缓存并刷新adapter
				try {

					// On a JSONException fieldList stays as it was (empty on first load), so the
					// size check below falls through to a network fetch.
					JSONObject json = new JSONObject(data);
					fieldList = JsonUtils.parseDataArray(json, FieldBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (fieldList.size() != 0) {
					showPlanTypes();
				} else {
					// 为空也获取
					loadPlanTypes();
				}
			}
		} else {
			// 为空也获取
			loadPlanTypes();
		}

		// 获取同事连线标识
		String lineFlagData = mSharedPreferencesHelper.getString("colleagueLineFlag");
		// When the cached flag is present and under a day old, nothing is requested.
		String lineFlagTime = mSharedPreferencesHelper.getString("colleagueLineFlagTime");
		// 不为空判断是否已缓存
		if (!TextUtils.isEmpty(lineFlagData)) {
			// 超过1天则重新获取
			if (AppUtils.getDaysBetweenDates(lineFlagTime, AppUtils.getDateTime()) >= 1) {
				loadColleagueLineFlag();
			}
		} else {
			// 为空也获取
			loadColleagueLineFlag();
		}
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}

	/**
	 * Returns result code 11 with the string extra "model"="4" to the caller, then plays the
	 * slide-out animation after finish.
	 */
	public void goBack() {
		Intent intent = new Intent(context,MainActivity.class);
		intent.putExtra("model",String.valueOf(4));
		setResult(11,intent);
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.include_topbar_iv_plus:
			// PlanManageListActivity is reused by several tiles and told apart by the "flag" extra
			// (4, 5, 2 or none below).
			Intent mIntent = new Intent(context, PlanAddActivity.class);
			mIntent.putExtra("flag", 4);
			context.startActivity(mIntent);
			break;
		case R.id.plansmanage_ll_today: // 今日计划
			Intent mIntent1 = new Intent(context, PlanManageTodayActivity.class);
			context.startActivity(mIntent1);
			break;
		case R.id.plansmanage_ll_none: // 今日无计划人员
			Intent mIntent2 = new Intent(context, PlanManageTodayNoPlanPersonActivity.class);
			context.startActivity(mIntent2);
			break;
		case R.id.plansmanage_ll_newreply: // 新回复
			Intent mIntent3 = new Intent(context, PlanManageListActivity.class);
			mIntent3.putExtra("flag", 4);
			context.startActivity(mIntent3);
			break;
		case R.id.plansmanage_ll_newsummery: // 新总结
			Intent mIntent4 = new Intent(context, PlanManageListActivity.class);
			mIntent4.putExtra("flag", 5);
			context.startActivity(mIntent4);
			break;
		case R.id.plansmanage_ll_all: // 全部计划
			Intent mIntent5 = new Intent(context, PlanManageListActivity.class);
			context.startActivity(mIntent5);
			break;
		case R.id.plansmanage_ll_analyse: // 计划分析
			Intent mIntent6 = new Intent(context, PlanManageAnalyseActivity.class);
			context.startActivity(mIntent6);
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the counters refresh after returning from any child screen;
		// each task only starts an asynchronous post.
		ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
			@Override
			public void run() {
				loadTodayCount();
			}
		});
		ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
			@Override
			public void run() {
				loadNoneCount();
			}
		});
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent(context, PlanManageListActivity.class);
		mIntent.putExtra("flag", 2);
		// Assumes the list has no header rows, so the click position equals the fieldList index.
		mIntent.putExtra("itemid", fieldList.get(position).code_item_id);
		mIntent.putExtra("itemname", fieldList.get(position).codeitem_name);
		context.startActivity(mIntent);
	}

	/**
	 * 加载今日无计划人数
	 */
	private void loadNoneCount(){
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			// Counts no-plan users for today's date; the token sent is the stored token with the
			// model id appended.
			params.put("date", AppUtils.getToday());
			params.put("type", "1");
			params.put("count", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			// Cookies from the persistent store are formatted into a header string and sent with
			// the request.
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.noPlanUsersUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params,
					null, new JsonHttpResponseHandler(context){
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// Only a 200 status with an OK result updates the counter; otherwise
							// the previous value stays on screen.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									noneCount = JsonDataParser.parseIntData(response);
									PlansManageActivity.this.handler.sendEmptyMessage(MSG_NONE_COUNT);
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
	}

	/**
	 * 获取同事连线标识
	 */
	private void loadColleagueLineFlag() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("stype", "56");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params,
			null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					// When this request finishes, it cancels the requests registered under this
					// activity's context.
					mAsyncHttpClient.cancelRequests(PlansManageActivity.this.context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							String set_status = JsonDataParser.getDataString(response, "set_status");
							// An empty status is not cached, so the next launch fetches it again.
							if (!TextUtils.isEmpty(set_status)) {
								mSharedPreferencesHelper.putString("colleagueLineFlag", set_status);
								mSharedPreferencesHelper.putString("colleagueLineFlagTime", AppUtils.getDateTime());
							}

						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/**
	 * 加载今日计划数
	 */
	private void loadTodayCount(){
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("startdate", AppUtils.getToday());
			params.put("oids", "-1");
			params.put("isprogress", "0");
			params.put("type", "0");
			params.put("pageNo", String.valueOf(1));
			// A page size of 1 is enough because only the total amount is read from the page data,
			// not the rows.
			params.put("pageSize", "1");
			params.put("desc", "0");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.progressListUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params,
				null, new JsonHttpResponseHandler(context){
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								// The total comes from the paging data, not from counting returned
								// items.
								todayCount = JsonDataParser.getPageDataAmount(response);
								PlansManageActivity.this.handler.sendEmptyMessage(MSG_TODAY_COUNT);
							}
						}
						super.onSuccess(statusCode, response);
					}
				});
		}
	}

	/**
	 * 加载计划分类及显示分类信息
	 */
	protected void loadPlanTypes(){
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("setid", String.valueOf(19));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.codeItemListUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params,
					null, new JsonHttpResponseHandler(context){
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// fieldList is replaced even when empty, but only a non-empty
									// list is cached and shown, so an empty response leaves the
									// old adapter in place.
									fieldList = JsonUtils.parseDataArray(response, FieldBean.class);
									if (fieldList.size() != 0) {
										// The whole response is stored so the cache path in
										// initData can parse it with the same parseDataArray call.
										mSharedPreferencesHelper.putString("planbigtype", response.toString());
										mSharedPreferencesHelper.putString("planbigtypeTime", AppUtils.getDateTime());
										showPlanTypes();
									}

								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
	}

	/**
	 * 显示计划分类信息
	 */
	private void showPlanTypes(){
		topLineView.setVisibility(View.VISIBLE);
		// A new adapter is built on each call, from fieldList as it stands.
		PlanTypeAdapter mPlanTypeAdapter = new PlanTypeAdapter(context);
		mPlanTypeAdapter.setItems(fieldList);
		mPlanTypeAdapter.setDisplayMode(1);
		listView.setAdapter(mPlanTypeAdapter);
		mPlanTypeAdapter.notifyDataSetChanged();
		// Resets the outer ScrollView to the top once the embedded list content changes.
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
	}

}
