/*
 * Shows eight counts for one chosen date (attendance, visit, plan, task, order, table, daily and
 * have-daily) and opens a person list for any count that is not zero. loadCounts splits the eight
 * type codes into batches of pageSize and sends one request per batch through requestCounts; each
 * reply writes its count into the matching TextView. The shared totalPages and completedPages
 * track those batches. When the last batch finishes, the hint text changes, and a delayed message
 * to animHandler hides the hint and slides the content up. Picking a new date clears all counts
 * and runs loadCounts again.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 未日报人员界面（包括未日报，无记录日报和已日报）
 */
public class DailyManageNoDailyActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The text of this view is the selected date: both the requests and the person-list intents
	 * read it back from here.
	 */
	private TextView dateView;
	private ImageView dateButton;
	private TextView dailyCountView;
	private TextView haveDailyCountView;
	private TextView attendanceCountView;
	private TextView visitCountView;
	private TextView planCountView;
	private TextView taskCountView;
	private TextView orderCountView;
	private TextView tableCountView;
	private TextView hintView;
	private ProgressBar progressBar;
	private LinearLayout contentLayout;
	private LinearLayout dailyLayout;
	private LinearLayout haveDailyLayout;
	private LinearLayout attendanceLayout;
	private LinearLayout visitLayout;
	private LinearLayout planLayout;
	private LinearLayout taskLayout;
	private LinearLayout orderLayout;
	private LinearLayout tableLayout;
	// 总的页数
	private int totalPages = 0;
	// 完成的页数
	private int completedPages = 0;
	/**
	 * With a batch size of 1 each type code gets its own request, so the eight codes give eight
	 * requests.
	 */
	private final int pageSize = 1;
	/**
	 * Type codes 1 to 8; the same numbers go to the server and return as getType in onClick, e.g.
	 * 1 is attendance in both places.
	 */
	private List<String> typeList = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dailymanage_nodaily;
	}

	// 交由父 Activity 处理返回
	@Override
	public void onBackPressed() {
		((DailyManageActivity) getParent()).goHome();
	}

	@Override
	protected void initView() {
		dateView = findViewById(R.id.dailymanage_nodaily_tv_date);
		dateButton = findViewById(R.id.dailymanage_nodaily_iv_date);
		dailyCountView = findViewById(R.id.dailymanage_nodaily_daily_count);
		haveDailyCountView = findViewById(R.id.dailymanage_daily_havedaily_count);
		attendanceCountView = findViewById(R.id.dailymanage_nodaily_attendance_count);
		visitCountView = findViewById(R.id.dailymanage_nodaily_visit_count);
		planCountView = findViewById(R.id.dailymanage_nodaily_plan_count);
		taskCountView = findViewById(R.id.dailymanage_nodaily_task_count);
		orderCountView = findViewById(R.id.dailymanage_nodaily_order_count);
		tableCountView = findViewById(R.id.dailymanage_nodaily_table_count);
		hintView = findViewById(R.id.dailymanage_nodaily_tv_hint);
		progressBar = findViewById(R.id.dailymanage_nodaily_progressbar);
		contentLayout = findViewById(R.id.dailymanage_nodaily_ll_content);
		dailyLayout = findViewById(R.id.dailymanage_nodaily_ll_daily);
		haveDailyLayout = findViewById(R.id.dailymanage_daily_ll_havedaily);
		attendanceLayout = findViewById(R.id.dailymanage_nodaily_ll_attendance);
		visitLayout = findViewById(R.id.dailymanage_nodaily_ll_visit);
		planLayout = findViewById(R.id.dailymanage_nodaily_ll_plan);
		taskLayout = findViewById(R.id.dailymanage_nodaily_ll_task);
		orderLayout = findViewById(R.id.dailymanage_nodaily_ll_order);
		tableLayout = findViewById(R.id.dailymanage_nodaily_ll_table);

		dateButton.setOnClickListener(new ActivityClickListener(this));
		dailyLayout.setOnClickListener(new ActivityClickListener(this));
		haveDailyLayout.setOnClickListener(new ActivityClickListener(this));
		attendanceLayout.setOnClickListener(new ActivityClickListener(this));
		visitLayout.setOnClickListener(new ActivityClickListener(this));
		planLayout.setOnClickListener(new ActivityClickListener(this));
		taskLayout.setOnClickListener(new ActivityClickListener(this));
		orderLayout.setOnClickListener(new ActivityClickListener(this));
		tableLayout.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		dateView.setText(AppUtils.getToday());
		// The order here only sets the request order, since onSuccess maps a code to its view by
		// value.
		typeList.add("1");
		typeList.add("2");
		typeList.add("3");
		typeList.add("4");
		typeList.add("5");
		typeList.add("6");
		typeList.add("7");
		typeList.add("8");
		loadCounts();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dailymanage_nodaily_iv_date:
			YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
			// clearCounts runs before the reload so counts for the old date disappear and their
			// layouts stop opening person lists until new values arrive.
			ymdPickerDialog.setDateSetListener((view, date) -> {
                dateView.setText(AppUtils.formatDate(date));
                clearCounts();
                loadCounts();
            });
			ymdPickerDialog.show();
			break;
		case R.id.dailymanage_nodaily_ll_attendance:
			// A layout opens the person list only when its count text is non-empty and not "0";
			// empty text means the count has not arrived yet or was cleared.
			String attedanceCountStr = attendanceCountView.getText().toString();
			if (!TextUtils.isEmpty(attedanceCountStr) && !"0".equals(attedanceCountStr)) {
				Intent attendanceIntent;
				attendanceIntent = new Intent(context, DailyManageNoDailyPersonListActivity.class);
				// getType 1 pairs with type code 1 sent for attendance; the cases below keep the
				// same pairing, up to 8 for the have-daily count.
				attendanceIntent.putExtra("getType", 1);
				attendanceIntent.putExtra("date_str", dateView.getText().toString());
				// The count is passed on as the displayed text, not as a number.
				attendanceIntent.putExtra("count", attedanceCountStr);
				context.startActivity(attendanceIntent);
			}
			break;
		case R.id.dailymanage_nodaily_ll_visit:
			String visitCountStr = visitCountView.getText().toString();
			if (!TextUtils.isEmpty(visitCountStr) && !"0".equals(visitCountStr)) {
				Intent visitIntent;
				visitIntent = new Intent(context, DailyManageNoDailyPersonListActivity.class);
				visitIntent.putExtra("getType", 2);
				visitIntent.putExtra("date_str", dateView.getText().toString());
				visitIntent.putExtra("count", visitCountStr);
				context.startActivity(visitIntent);
			}
			break;
		case R.id.dailymanage_nodaily_ll_plan:
			String planCountStr = planCountView.getText().toString();
			if (!TextUtils.isEmpty(planCountStr) && !"0".equals(planCountStr)) {
				Intent planIntent;
				planIntent = new Intent(context, DailyManageNoDailyPersonListActivity.class);
				planIntent.putExtra("getType", 3);
				planIntent.putExtra("date_str", dateView.getText().toString());
				planIntent.putExtra("count", planCountStr);
				context.startActivity(planIntent);
			}
			break;
		case R.id.dailymanage_nodaily_ll_task:
			String taskCountStr = taskCountView.getText().toString();
			if (!TextUtils.isEmpty(taskCountStr) && !"0".equals(taskCountStr)) {
				Intent taskIntent;
				taskIntent = new Intent(context, DailyManageNoDailyPersonListActivity.class);
				taskIntent.putExtra("getType", 4);
				taskIntent.putExtra("date_str", dateView.getText().toString());
				taskIntent.putExtra("count", taskCountStr);
				context.startActivity(taskIntent);
			}
			break;
		case R.id.dailymanage_nodaily_ll_order:
			String orderCountStr = orderCountView.getText().toString();
			if (!TextUtils.isEmpty(orderCountStr) && !"0".equals(orderCountStr)) {
				Intent orderIntent;
				orderIntent = new Intent(context, DailyManageNoDailyPersonListActivity.class);
				orderIntent.putExtra("getType", 5);
				orderIntent.putExtra("date_str", dateView.getText().toString());
				orderIntent.putExtra("count", orderCountStr);
				context.startActivity(orderIntent);
			}
			break;
		case R.id.dailymanage_nodaily_ll_table:
			String tableCountStr = tableCountView.getText().toString();
			if (!TextUtils.isEmpty(tableCountStr) && !"0".equals(tableCountStr)) {
				Intent tableIntent;
				tableIntent = new Intent(context, DailyManageNoDailyPersonListActivity.class);
				tableIntent.putExtra("getType", 6);
				tableIntent.putExtra("date_str", dateView.getText().toString());
				tableIntent.putExtra("count", tableCountStr);
				context.startActivity(tableIntent);
			}
			break;
		case R.id.dailymanage_nodaily_ll_daily:
			String dailyCountStr = dailyCountView.getText().toString();
			if (!TextUtils.isEmpty(dailyCountStr) && !"0".equals(dailyCountStr)) {
				Intent dailyIntent;
				dailyIntent = new Intent(context, DailyManageNoDailyPersonListActivity.class);
				dailyIntent.putExtra("getType", 7);
				dailyIntent.putExtra("date_str", dateView.getText().toString());
				dailyIntent.putExtra("count", dailyCountStr);
				context.startActivity(dailyIntent);
			}
			break;
		case R.id.dailymanage_daily_ll_havedaily:
			String haveDailyCountStr = haveDailyCountView.getText().toString();
			if (!TextUtils.isEmpty(haveDailyCountStr) && !"0".equals(haveDailyCountStr)) {
				Intent haveDailyIntent;
				haveDailyIntent = new Intent(context, DailyManageNoDailyPersonListActivity.class);
				haveDailyIntent.putExtra("getType", 8);
				haveDailyIntent.putExtra("date_str", dateView.getText().toString());
				haveDailyIntent.putExtra("count", haveDailyCountStr);
				context.startActivity(haveDailyIntent);
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler animHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 设置位移动画，并改变
			case 11:
				hintView.setVisibility(View.GONE);
				// getHeight still returns the last laid-out height because GONE only takes effect
				// at the next layout pass; the content therefore starts where it was drawn below
				// the hint and slides up by that height over one second.
				TranslateAnimation trys = new TranslateAnimation(0, 0, hintView.getHeight(), 0);// 后两个参数是开始和结束的Y值
				trys.setDuration(1000);
				// Keeps the content at the end offset of 0 once the animation stops.
				trys.setFillAfter(true);
				contentLayout.startAnimation(trys);
				break;
			}
		}

	};

	/*************************************************************************
	 * 函数名称：onDestroy
	 * 功能描述：移除待处理的消息
	 *************************************************************************/
	@Override
	protected void onDestroy() {
		// Drops a pending delayed message 11 so the slide never runs on views of a destroyed
		// activity.
		animHandler.removeMessages(11);
		super.onDestroy();
	}

	/*************************************************************************
	 * 函数名称：loadCounts
	 * 功能描述：每个统计数量的获取
	 *************************************************************************/
	private void loadCounts() {
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// Without a network the hint and progress bar are hidden and no count changes.
			hintView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		} else {
			// Cancels a slide still pending from an earlier load, which would otherwise hide the
			// hint this load is about to show.
			animHandler.removeMessages(11);
			// 0.显示查找提示和进度条
			hintView.setText(R.string.main_find_ing);
			hintView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// 1.初始化参数
			completedPages = 0;
			// Ceiling of codes over batch size: with 8 codes and pageSize 1, (8 - 1) / 1 + 1 = 8;
			// it is reset along with completedPages so onFinish compares counts for this load
			// only.
			totalPages = (typeList.size() - 1) / pageSize + 1;
			List<String> foBtn = new ArrayList<>();
			int maxpage = pageSize;
			// 2.循环获取
			for (int l = 0; l < typeList.size(); l++) {
				foBtn.add(typeList.get(l));
				// With pageSize 1, l % 1 is 0 for every index, so each pass sends a one-code batch
				// and empties foBtn for the next.
				if (l % maxpage == 0) {
					requestCounts(foBtn);
					// Clearing is safe only because requestCounts copies the list before its
					// asynchronous callbacks read it.
					foBtn.clear();
				}
			}
		}
	}

	/*************************************************************************
	 * 函数名称：clearCounts
	 * 功能描述：清空数量文本
	 *************************************************************************/
	private void clearCounts() {
		// Empty text, not "0", marks a count as unknown, and onClick ignores empty counts.
		dailyCountView.setText("");
		haveDailyCountView.setText("");
		
		attendanceCountView.setText("");
		visitCountView.setText("");
		planCountView.setText("");
		taskCountView.setText("");
		orderCountView.setText("");
		tableCountView.setText("");
	}

	/*************************************************************************
	 * 函数名称：requestCounts
	 * 功能描述：网络请求各个数量
	 *************************************************************************/
	private void requestCounts(List<String> recordList) {
		RequestParams rmParams = new RequestParams();

		StringBuilder recordArrayBuilder = new StringBuilder();
		// The callbacks read this copy because the caller clears its list right after this call;
		// reading recordList later would find it empty.
		List<String> recordList_param = new ArrayList<>();
		recordList_param.addAll(recordList);
		// Joins the codes with commas, e.g. ["3"] gives "3" and ["3", "4"] gives "3,4".
		for (int j = 0; j < recordList_param.size(); j++) {
			if (j > 0) {
				recordArrayBuilder.append(",");
				recordArrayBuilder.append(recordList_param.get(j));
			} else {
				recordArrayBuilder.append(recordList_param.get(j));
			}
		}

		rmParams.put("new", "1");
		rmParams.put("group_type", "2");
		// The date is read from dateView at request time, so each batch uses the date shown when
		// loadCounts ran.
		rmParams.put("date_str", dateView.getText().toString());
		rmParams.put("types", recordArrayBuilder.toString());
		rmParams.put("os", "1");
		rmParams.put("ver", "9.55");
		rmParams.put("productid", mSharedPreferencesHelper.getString("productid"));
		rmParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
		org.apache.http.client.CookieStore cookieStore = new PersistentCookieStore(context);
		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
		List<Header> cookies = cookieSpecBase.formatCookies(cookieStore.getCookies());
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.haveNoInfoUrl, cookies, rmParams, null, new JsonHttpResponseHandler(context) {
			@Override
			public void onFinish() {
				// Counted in onFinish so failed requests also advance the tally; the end state is
				// reached when completedPages equals totalPages.
				completedPages++;

				// Cancels every request still registered for this context.
				mAsyncHttpClient.cancelRequests(context, true);

				// 判断获取是否结束
				if (totalPages == completedPages) {
					// 设置进度条消失
					hintView.setText(R.string.main_find_end);
					progressBar.setVisibility(View.GONE);
					// The hint stays visible with the end text for one second before message 11
					// hides it.
					animHandler.sendEmptyMessageDelayed(11, 1000);
				}
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				if (statusCode == 200) {
					if (JsonDataParser.isResultOk(json)) {
						// The first code found in the batch, checked from 1 to 8, picks which
						// reply field is read and which view gets it; with one-code batches that
						// is the code that was sent.
						if (recordList_param.contains("1")) {
							attendanceCountView.setText(JsonDataParser.getDataString(json, "attend"));
						} else if (recordList_param.contains("2")) {
							visitCountView.setText(JsonDataParser.getDataString(json, "visit"));
						} else if (recordList_param.contains("3")) {
							planCountView.setText(JsonDataParser.getDataString(json, "plan"));
						} else if (recordList_param.contains("4")) {
							taskCountView.setText(JsonDataParser.getDataString(json, "task"));
						} else if (recordList_param.contains("5")) {
							orderCountView.setText(JsonDataParser.getDataString(json, "order"));
						} else if (recordList_param.contains("6")) {
							tableCountView.setText(JsonDataParser.getDataString(json, "table"));
						} else if (recordList_param.contains("7")) {
							dailyCountView.setText(JsonDataParser.getDataString(json, "summary"));
						} else if (recordList_param.contains("8")) {
							haveDailyCountView.setText(JsonDataParser.getDataString(json, "have_summary"));
						}
					}
				} else {
					// Only a non-200 status shows the failure toast; a 200 reply that fails
					// isResultOk leaves the count empty.
					ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, json);
			}
		});
	}
}
