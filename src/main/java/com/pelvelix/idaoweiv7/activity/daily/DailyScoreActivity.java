/*
 * Shows one user's daily-report scores for a month. initData reads the flag, user id and user name
 * from the intent, picks the month and calls loadScore. loadScore posts the user id and month,
 * with stored cookies and token, to the grade report endpoint, and showScore puts the parsed
 * TitledRows into the list. The date icon opens a year-month picker that replaces choiceDate and
 * reloads. Tapping a row builds a day string from choiceDate and that row's first cell; modes 0
 * and 1 hand it back through DailyChoiceActivity.instance, and other modes open
 * DailyReportListActivity directly.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

public class DailyScoreActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView titleView;
	private TextView backView;
	private ImageView dateIconView;
	private TextView dateView;
	private TextView totalView;
	private MyListView listView;
	private ScrollView scrollView;
	
	/**
	 * Null until the first response that parses; onItemClick reads it by list position, so a row
	 * tapped before a successful load has no data behind it.
	 */
	private TitledRows scoreData;//分数数据
	private ScoreListAdapter scoreAdapter;
	
	/**
	 * Set from the "flag" extra; any value other than 0 or 1 takes the direct-open branch in
	 * onItemClick.
	 */
	private int mode = 0; //列表模式 0:自己的 1：他人 2：按月静态统计
	/**
	 * Month string that item clicks extend to a day as choiceDate + "-" + the row's first cell.
	 */
	private String choiceDate;// 选择时间
	private String userId;
	private String clientId;
	private String userName;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_daily_score;
	}

	@Override
	protected void initView() {

		// Tints the system status bar with the list title color so it matches the top bar.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		this.titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
		dateIconView = (ImageView) this.findViewById(R.id.include_topbar_iv_date);
		dateView = (TextView) this.findViewById(R.id.daily_score_tv_date);
		totalView = (TextView) this.findViewById(R.id.daily_score_tv_totle);
		listView = (MyListView) this.findViewById(R.id.daily_score_listview);
		scrollView = (ScrollView) this.findViewById(R.id.daily_score_sv);
		
		backView.setVisibility(View.VISIBLE);
		dateIconView.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new ActivityClickListener(this));
		dateIconView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_iv_date:
			// The picker always opens at the current time, not at the month already shown.
			YmPickerDialog ymPickerDialog = new YmPickerDialog(context, System.currentTimeMillis());
			// A picked month replaces choiceDate, updates the label and triggers a new request, so
			// the list always matches the label after a successful load.
			ymPickerDialog.setYearMonthSetListener((view, timestamp) -> {
				choiceDate = AppUtils.formatYearMonth(timestamp);
				dateView.setText(choiceDate);
				loadScore();
			});
			ymPickerDialog.show();
			break;
		case R.id.include_topbar_tv_back:
			DailyScoreActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = null;
		List<Activity> activities = null;
		
		// Requires DailyChoiceActivity.instance to be set, since these modes report the chosen day
		// back through that screen rather than starting a new one.
		if(mode == 0 || mode == 1){
			// 点击分数日志之后显示该日的日志列表
			data = new Intent(DailyChoiceActivity.instance, DailyReportListActivity.class);
			data.putExtra("choiceDate", choiceDate + "-" + scoreData.getRows().get(position)[0]);
			// Result code 11 carries the day string to whatever started the chooser screen.
			DailyChoiceActivity.instance.setResult(11, data);// 在选人界面返回选人界面结果码
			activities = ((IDaoweiApplication) this.getApplication()).getActivities();
			// Finishes every tracked activity with the chooser's component, which also closes
			// extra instances of that screen besides the static one.
			for (int i = 0; i < activities.size(); i++) 
			{
				if (DailyChoiceActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) 
				{
					activities.get(i).finish();
				}
			}
			DailyChoiceActivity.instance.finish();
			this.finish();
		}else{
			// 点击分数日志之后显示该日的日志列表
			data = new Intent(context, DailyReportListActivity.class);
			data.putExtra("userid", userId);
			data.putExtra("clientid", clientId);
			data.putExtra("username", userName);
			data.putExtra("choiceDate", choiceDate + "-" + scoreData.getRows().get(position)[0]);
			data.putExtra("flag", 2);
			context.startActivity(data);
		}
	}
	
	@Override
	protected void initData() {
		Intent data = getIntent();
		// A missing flag falls back to 0, the current user's own scores.
		mode = data.getIntExtra("flag", 0);
		userId = data.getStringExtra("userid");
		userName = data.getStringExtra("username");
		
		scoreAdapter = new ScoreListAdapter(context);
		
		// Modes 0 and 1 start from this month. Mode 2 takes the month from the extras. Any other flag
		// leaves choiceDate null and the title unset.
		if(mode == 0){
			titleView.setText(R.string.daily_score_mine);
			choiceDate = AppUtils.getYearMonth();
		}else if(mode == 1){
			titleView.setText(context.getString(R.string.score) + "：" + userName);
			choiceDate = AppUtils.getYearMonth();
		}else if(mode == 2){
			titleView.setText(context.getString(R.string.score) + "：" + userName);
			choiceDate = data.getStringExtra("month");
			clientId = data.getStringExtra("clientid");
		}
		// choiceDate stays null here for flags outside 0 to 2, and the request then sends a null
		// month.
		dateView.setText(choiceDate);
		
		loadScore();
	}
	
	private void loadScore(){
		// Without a network, no request is made and a short toast is the only feedback.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
    		params.put("uid", userId);
			params.put("cond", choiceDate);
			params.put("ext", "1"); 
			params.put("web", "1"); 
			params.put("os", "1");
			params.put("ver", "9.55");
    		params.put("productid", mSharedPreferencesHelper.getString("productid"));
    		// The token parameter is the stored token with the model id appended directly after
    		// it.
    		params.put("token", mSharedPreferencesHelper.getString("token")
    				+mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
			List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
			// BrowserCompatSpec.formatCookies rejects an empty list, so no stored cookies means an
			// empty header list instead.
			List<Header> cookieString = cookies.isEmpty() ? new ArrayList<Header>() : browserCompatSpec.formatCookies(cookies);
			mAsyncHttpClient.post(null,ApiUrls.biBaseUrl + ApiUrls.dailyGradeReportUrl,
					cookieString,params,null,new JsonHttpResponseHandler(context){

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// Cancels, with interruption, any requests still pending for this context on
					// the shared client once this one ends.
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, DailyScoreActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
		    		// Needs both HTTP 200 and a result-ok body; otherwise the list keeps whatever
		    		// it showed before, with no message.
		    		if(statusCode == 200 && JsonDataParser.isResultOk(response)){
						// A null parse result leaves the previous data and list untouched.
						scoreData = JsonDataParser.parseTableData2(response);
						if(scoreData != null){
							showScore();
						}
		    		}
					super.onSuccess(statusCode, response);
				}
				
			});
		
		} else {
			ToastCompat.makeToast(context, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showScore(){
		// The table title is shown as the total line above the rows.
		totalView.setText(scoreData.getTitle());
		scoreAdapter.setRows(scoreData.getRows());
		// Setting the adapter again after each load makes the list rebuild its rows and re-measure
		// inside the scroll view.
		listView.setAdapter(scoreAdapter);
		scoreAdapter.notifyDataSetChanged();
		// Posted so the scroll reset runs after the new rows are laid out; scrolling right away
		// could leave the view part way down the taller list.
		scrollView.post(() -> {
			scrollView.scrollTo(0, 0);
			scrollView.smoothScrollTo(0, 0);
		});
	}
}
