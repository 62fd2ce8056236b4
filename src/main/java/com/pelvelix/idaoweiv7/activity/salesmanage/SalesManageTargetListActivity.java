/*
 * Shows a sales-target completion summary for a chosen time range and person scope, and opens
 * drill-down lists, a chart, a filter screen and a target-setting screen from it. Time mode
 * (month, year or quarter) and person mode (values 3 to 7) are kept in fields; both are set by the
 * inline pickers or by results in onActivityResult, and each change turns the selection into a
 * month range in startDate and endDate and then calls loadData. loadData posts that range and the
 * person ids through the shared HTTP client, stores the parsed SalesTargetSummary in targetData
 * and copies its fields into the views. The drill-down rows do nothing until targetData is
 * non-null.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetContractListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetContractOutPayListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetSummary;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 销售目标列表页面
 */
public class SalesManageTargetListActivity extends SwipeBackActivity implements View.OnClickListener{
	
	private Context context;
	private TextView backButton;
	private ImageView chartButton;
	private ImageView choiceButton;
	private TextView titleText;
	private TextView yearText;
	private TextView monthText;
	private TextView monthLabel;
	private TextView targetSumText;
	private TextView infoButton;
	private TextView chanceSumText;
	private TextView chancePercentText;
	private TextView contractSumText;
	private TextView contractPercentText;
	private TextView paymentSumText;
	private TextView paymentPercentText;
	private TextView outPaymentSumText;
	private TextView outPaymentCountText;
	private TextView planPaymentSumText;
	private TextView planPaymentCountText;
	private LinearLayout timeLayout;
	private LinearLayout chanceLayout;
	private LinearLayout contractLayout;
	private LinearLayout paymentLayout;
	private LinearLayout outPaymentLayout;
	private LinearLayout planPaymentLayout;
	
	/**
	 * Shared client from SingleAsyncHttpClient; requests tied to this context are cancelled in
	 * onPause and again in each response's onFinish.
	 */
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private PrefsStore prefs;
	
	/**
	 * Decides how the time row's picker behaves and how startDate and endDate are derived from
	 * choiceDate.
	 */
	private int timeMode = 0; // 月:0 年:1 季度:2 
	/**
	 * Person scope from the filter screen: 3 all persons, 5 one user, 4 and 7 a group, 6 all
	 * departments; 6 and 7 also add request parameters in loadData.
	 */
	private int personMode = 3; // 个人、部门、人员具体 
	/**
	 * Last time selection in a mode-specific form: year and month joined by a hyphen for mode 0, a
	 * year for mode 1, "year,quarter" for mode 2; it is passed unchanged to the info screen.
	 */
	private String choiceDate;
	/**
	 * Month-level range sent to the server and to the drill-down lists; start and end are equal in
	 * month mode.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Held at "-1" whenever the selection is not a single user (person mode 5).
	 */
	private String userId;
	private String groupId;
	
	/**
	 * Raw id string from the filter screen, copied into userId or groupId depending on personMode.
	 */
	private String choiceData;
	
	/**
	 * Result of the last parse; null until the first successful response, and it also gates the
	 * drill-down rows in onClick.
	 */
	private SalesTargetSummary targetData;
	
	/**
	 * Request codes that onActivityResult uses to tell filter results from target-setting results.
	 */
	private final int choiceRequestCode = 11;
	private final int targetSetRequestCode = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_target);
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		backButton = (TextView) findViewById(R.id.sales_target_tv_left_button);
		chartButton = (ImageView) findViewById(R.id.sales_target_iv_chart);
		choiceButton = (ImageView) findViewById(R.id.sales_target_iv_choice);
		titleText = (TextView) findViewById(R.id.sales_target_tv_title);
		yearText = (TextView) findViewById(R.id.sales_target_year);
		monthText = (TextView) findViewById(R.id.sales_target_month);
		monthLabel = (TextView) findViewById(R.id.sales_target_month_text);
		targetSumText = (TextView) findViewById(R.id.sales_target_sum);
		infoButton = (TextView) findViewById(R.id.sales_target_info);
		
		chanceSumText = (TextView) findViewById(R.id.sales_target_chance_sum);
		chancePercentText = (TextView) findViewById(R.id.sales_target_chance_done_percent);
		
		contractSumText = (TextView) findViewById(R.id.sales_tergat_contract_real_sum);
		contractPercentText = (TextView) findViewById(R.id.sales_tergat_contract_real_done_percent);
		
		paymentSumText = (TextView) findViewById(R.id.sales_tergat_contract_payed_sum);
		paymentPercentText = (TextView) findViewById(R.id.sales_tergat_contract_payed_done_percent);
		
		outPaymentSumText = (TextView) findViewById(R.id.sales_tergat_contract_outpay_sum);
		outPaymentCountText = (TextView) findViewById(R.id.sales_tergat_contract_outpay_num);
		
		planPaymentSumText = (TextView) findViewById(R.id.sales_tergat_contract_plan_pay_sum);
		planPaymentCountText = (TextView) findViewById(R.id.sales_tergat_contract_plan_pay_num);
		
		timeLayout = (LinearLayout) findViewById(R.id.sales_target_ll_time);
		chanceLayout = (LinearLayout) findViewById(R.id.sales_target_ll_chance);
		contractLayout = (LinearLayout) findViewById(R.id.sales_tergat_contract_ll_real);
		paymentLayout = (LinearLayout) findViewById(R.id.sales_tergat_contract_ll_payed);
		outPaymentLayout = (LinearLayout) findViewById(R.id.sales_tergat_contract_ll_outpay);
		planPaymentLayout = (LinearLayout) findViewById(R.id.sales_tergat_contract_ll_plan_pay);
		// Every clickable view is routed to this activity's onClick through ActivityClickListener.
		chartButton.setOnClickListener(new ActivityClickListener(this));
		choiceButton.setOnClickListener(new ActivityClickListener(this));
		timeLayout.setOnClickListener(new ActivityClickListener(this));
		chanceLayout.setOnClickListener(new ActivityClickListener(this));
		contractLayout.setOnClickListener(new ActivityClickListener(this));
		paymentLayout.setOnClickListener(new ActivityClickListener(this));
		outPaymentLayout.setOnClickListener(new ActivityClickListener(this));
		planPaymentLayout.setOnClickListener(new ActivityClickListener(this));
		titleText.setText(R.string.all_person);
		infoButton.setOnClickListener(new ActivityClickListener(this));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ActivityClickListener(this));
		
		// Starts on the current month for all persons, matching the defaults timeMode 0 and
		// personMode 3, then loads once.
		yearText.setText(AppUtils.getYear() + context.getString(R.string.year_text));
		monthText.setText(AppUtils.getMonthOfYear());
		choiceDate = AppUtils.getYearMonth();
		startDate = endDate = choiceDate;
		userId = "-1";
		groupId = "";
		loadData();
	}
	
	@Override
	protected void onPause() {
		// Dismisses the dialog and cancels this context's requests, so a load still running when
		// the screen is left is dropped and targetData keeps its previous value.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.sales_target_iv_chart: // 图表
			intent = new Intent(context,SalesManageTargetChartActivity.class);
			context.startActivity(intent);
			break;
		case R.id.sales_target_iv_choice: // 筛选条件
			intent = new Intent(context,SalesManageTargetChoiceActivity.class);
			// The filter result comes back through onActivityResult under choiceRequestCode.
			startActivityForResult(intent, choiceRequestCode);
			break;
		case R.id.sales_target_tv_left_button: // 目标设置
			// Any non-null result from the target-setting screen resets both filters to their
			// defaults and reloads.
			Intent intent2 = new Intent(context,SalesTargetSetActivity.class);
			startActivityForResult(intent2, targetSetRequestCode);
			break;
		case R.id.sales_target_ll_time: // 选择时间
			// The picker shown depends on the current timeMode; mode changes themselves only come
			// from the filter screen.
			if(timeMode == 0) {
				// 年、月
				YmPickerDialog yearMonthPicker = new YmPickerDialog(context, System.currentTimeMillis());
				yearMonthPicker.setYearMonthSetListener((dialog, date) -> {
					// The formatted year-month is split at its first hyphen into year and month
					// text; a single month gives the same value for start and end.
					choiceDate = AppUtils.formatYearMonth(date);
					yearText.setText(choiceDate.substring(0, choiceDate.indexOf("-")) + context.getString(R.string.year_text));
					monthText.setText(choiceDate.substring(choiceDate.indexOf("-") + 1));
					startDate = endDate = choiceDate;
					loadData();
				});
				yearMonthPicker.show();
			} else if (timeMode == 1) {
				// 年
				YearPickerDialog yearPicker = new YearPickerDialog(context, System.currentTimeMillis());
				yearPicker.setOnYearSetListener((dialog, date) -> {
					choiceDate = AppUtils.formatYear(date);
					yearText.setText(choiceDate + context.getString(R.string.year_text));
					// A whole year covers months 01 to 12.
					startDate = choiceDate + "-01";
					endDate = choiceDate + "-12";
					loadData();
				});
				yearPicker.show();
			} else if (timeMode == 2) {
				// Quarter mode asks for a year first, then shows a NumberPicker whose indices 0 to
				// 3 display the four quarter labels.
				YearPickerDialog yearPicker = new YearPickerDialog(context,System.currentTimeMillis());
				yearPicker.setOnYearSetListener((dialog, date) -> {
					String yearItem = AppUtils.formatYear(date);
					List<String> seasonList = new ArrayList<>();
					seasonList.add(context.getString(R.string.season_one_text));
					seasonList.add(context.getString(R.string.season_two_text));
					seasonList.add(context.getString(R.string.season_three_text));
					seasonList.add(context.getString(R.string.season_four_text));

					View numberPickerView = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
					NumberPicker yDatePicker = (NumberPicker) numberPickerView.findViewById(R.id.y_date);
					yDatePicker.setMinValue(0);
					yDatePicker.setMaxValue(seasonList.size() - 1);
					yDatePicker.setDisplayedValues(seasonList.toArray(new String[seasonList.size()]));
					yDatePicker.setValue(0);
					DialogUtils.createAlertDialogBuilder(context)
							.setTitle(yearItem +context.getString(R.string.year_text))
							.setView(numberPickerView)
							.setPositiveButton(context.getString(R.string.confirm),(dialog1, which) -> {
						// Picker index plus one gives the quarter, so index 2 in year Y stores
						// "Y,3", which the branches below turn into Y-07 to Y-09.
						choiceDate = yearItem + "," + (yDatePicker.getValue() + 1);
						yearText.setText(choiceDate.split(",")[0] + context.getString(R.string.year_text));
						monthText.setText(context.getString(R.string.sales_contract_number1)+choiceDate.split(",")[1]+ context.getString(R.string.season_text));
						// Each quarter maps to three months; a value outside 1 to 4 would leave
						// the previous range in place.
						if("1".equals(choiceDate.split(",")[1])){
							startDate = choiceDate.split(",")[0] + "-01";
							endDate = choiceDate.split(",")[0] + "-03";
						} else if("2".equals(choiceDate.split(",")[1])){
							startDate = choiceDate.split(",")[0] + "-04";
							endDate = choiceDate.split(",")[0] + "-06";
						} else if("3".equals(choiceDate.split(",")[1])){
							startDate = choiceDate.split(",")[0] + "-07";
							endDate = choiceDate.split(",")[0] + "-09";
						} else if("4".equals(choiceDate.split(",")[1])){
							startDate = choiceDate.split(",")[0] + "-10";
							endDate = choiceDate.split(",")[0] + "-12";
						}
						loadData();
					}).setNegativeButton(context.getString(R.string.canle),null).create().show();
				});
				yearPicker.show();
			}
			break;
		case R.id.sales_target_ll_chance: // 销售机会
			// Each drill-down row works only after a successful load and passes the current person
			// ids and month range with flag 1.
			if (targetData != null) {
				Intent intent3 = new Intent(context,SalesTargetChanceListActivity.class);
				intent3.putExtra("user_id", userId);
				intent3.putExtra("group_id", groupId);
				intent3.putExtra("startdate", startDate);
				intent3.putExtra("enddate", endDate);
				intent3.putExtra("flag", 1);
				context.startActivity(intent3);
			}
			break;
		case R.id.sales_tergat_contract_ll_real: // 真实合同销售额
			if (targetData != null) {
				Intent intent3 = new Intent(context,SalesTargetContractListActivity.class);
				intent3.putExtra("user_id", userId);
				intent3.putExtra("group_id", groupId);
				intent3.putExtra("startdate", startDate);
				intent3.putExtra("enddate", endDate);
				intent3.putExtra("flag", 1);
				context.startActivity(intent3);
			}
			break;
		case R.id.sales_tergat_contract_ll_payed: // 已回款合同
			if (targetData != null) {
				Intent intent3 = new Intent(context,SalesTargetContractOutPayListActivity.class);
				intent3.putExtra("user_id", userId);
				intent3.putExtra("group_id", groupId);
				intent3.putExtra("startdate", startDate);
				intent3.putExtra("enddate", endDate);
				intent3.putExtra("flag", 1);
				// The three contract-payment rows open the same list screen and differ only in
				// choiceType: 1 here, 0 and 2 below.
				intent3.putExtra("choiceType", 1);
				context.startActivity(intent3);
			}
			break;
		case R.id.sales_tergat_contract_ll_outpay:
			if (targetData != null) {
				Intent intent3 = new Intent(context,SalesTargetContractOutPayListActivity.class);
				intent3.putExtra("user_id", userId);
				intent3.putExtra("group_id", groupId);
				intent3.putExtra("startdate", startDate);
				intent3.putExtra("enddate", endDate);
				intent3.putExtra("flag", 1);
				intent3.putExtra("choiceType", 0);
				context.startActivity(intent3);
			}
			break;
		case R.id.sales_tergat_contract_ll_plan_pay: // 合同计划回款统计
			if (targetData != null) {
				Intent intent3 = new Intent(context,SalesTargetContractOutPayListActivity.class);
				intent3.putExtra("user_id", userId);
				intent3.putExtra("group_id", groupId);
				intent3.putExtra("startdate", startDate);
				intent3.putExtra("enddate", endDate);
				intent3.putExtra("flag", 1);
				intent3.putExtra("choiceType", 2);
				context.startActivity(intent3);
			}
			break;
		case R.id.sales_target_info: // 目标设置信息
			intent = new Intent(context,SalesManageTargetInfoActivity.class);
			// The info screen receives the raw mode flags and choiceDate rather than the derived
			// range.
			intent.putExtra("choiceFlag", timeMode);
			intent.putExtra("choiceDate", choiceDate);
			intent.putExtra("choicePersonFlag", personMode);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the host's returnToHome instead of finishing, so this activity must
		// run inside SalesManageActivity or the cast fails.
		SalesManageActivity parent = (SalesManageActivity) getParent();
		parent.returnToHome();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// One int carries both kinds of choice: values below 3 are time modes, 3 and up are person
		// modes; a single result changes only one filter and keeps the other.
		if(requestCode == choiceRequestCode && resultIntent != null) {
			int flag = resultIntent.getIntExtra("choiceFlag", 0);
			// A flag above 7 only sets personMode and leaves the title and ids unchanged.
			if(flag >= 3) {
				// 人员范围的选择
				personMode = flag;
				if(flag == 3) {
					titleText.setText(R.string.all_person);
					userId = "-1";
					groupId = "";
				} else if (flag == 4 || flag == 5 || flag == 7) {
					titleText.setText(resultIntent.getStringExtra("choiceName"));
					choiceData = resultIntent.getStringExtra("choiceData");
					if (personMode == 5) {
						userId = choiceData;
						groupId = "";
					} else {
						userId = "-1";
						groupId = choiceData;
					}
				} else if (flag == 6) {
					// All departments is sent as group id "0" with no single user.
					titleText.setText(R.string.all_depart);
					userId = "-1";
					groupId = "0";
				}
			} else {
				// The month label is shown only in month mode; quarter mode keeps monthText
				// visible to show the quarter label.
				timeMode = flag;
				choiceDate = resultIntent.getStringExtra("choiceData");
				if(timeMode == 0 || timeMode == 1) {
					if (timeMode == 0) {
						monthLabel.setVisibility(View.VISIBLE);
						monthText.setVisibility(View.VISIBLE);
						yearText.setText(choiceDate.substring(0, choiceDate.indexOf("-")) + context.getString(R.string.year_text));
						monthText.setText(choiceDate.substring(choiceDate.indexOf("-") + 1));
						startDate = endDate = choiceDate;
					} else {
						monthLabel.setVisibility(View.GONE);
						monthText.setVisibility(View.GONE);
						yearText.setText(choiceDate + context.getString(R.string.year_text));
						startDate = choiceDate + "-01";
						endDate = choiceDate + "-12";
					}
				} else if(timeMode == 2) {
					monthLabel.setVisibility(View.GONE);
					monthText.setVisibility(View.VISIBLE);
					yearText.setText(choiceDate.split(",")[0] + context.getString(R.string.year_text));
					monthText.setText(context.getString(R.string.sales_contract_number1)+choiceDate.split(",")[1]+ context.getString(R.string.season_text));
					if("1".equals(choiceDate.split(",")[1])){
						startDate = choiceDate.split(",")[0] + "-01";
						endDate = choiceDate.split(",")[0] + "-03";
					} else if("2".equals(choiceDate.split(",")[1])){
						startDate = choiceDate.split(",")[0] + "-04";
						endDate = choiceDate.split(",")[0] + "-06";
					} else if("3".equals(choiceDate.split(",")[1])){
						startDate = choiceDate.split(",")[0] + "-07";
						endDate = choiceDate.split(",")[0] + "-09";
					} else if("4".equals(choiceDate.split(",")[1])){
						startDate = choiceDate.split(",")[0] + "-10";
						endDate = choiceDate.split(",")[0] + "-12";
					}
				}
			}
			// Both branches reload with the updated filters.
			loadData();
		} else if (requestCode == targetSetRequestCode && resultIntent != null) {
			// targetSetRequestCode
			timeMode = 0;
			choiceDate = AppUtils.getYearMonth();
			startDate = endDate = choiceDate;
			titleText.setText(R.string.all_person);
			monthLabel.setVisibility(View.VISIBLE);
			monthText.setVisibility(View.VISIBLE);
			yearText.setText(AppUtils.getYear() + context.getString(R.string.year_text));
			monthText.setText(AppUtils.getMonthOfYear());
			personMode = 3;
			userId = "-1";
			groupId = "";
			loadData();
		} else {
			// A result without an intent, or with another request code, goes to the superclass.
			super.onActivityResult(requestCode, resultCode, resultIntent);
		}
	}
	
	/**
	 * 加载数据
	 */
	public void loadData() {
		// Without a network a toast is shown and no request is made, so the screen keeps its
		// previous values.
		if(NetworkUtil.isNetworkAvailable(context)) {
			final RequestParams params = new RequestParams();
			params.put("start_date", startDate);
			params.put("end_date", endDate);
			// Mode 6 adds both get_type and initNextLevel; mode 7 adds only get_type.
			if(personMode == 6) {
				params.put("get_type", "1");
				params.put("initNextLevel", "1");
			} else if(personMode == 7) {
				params.put("get_type", "1");
			}
			params.put("user_id", userId);
			// group_id is left out when empty, which is the case for all persons and a single
			// user.
			if(!TextUtils.isEmpty(groupId)) {
				params.put("group_id",groupId);
			}
			params.put("isTransfer", "1");
			params.put("data_type", "1,8");
			
			params.put("os","1");
			params.put("ver","9.55");
			params.put("productid", prefs.getString("productid"));
			// The token sent is the stored token string with the stored modelid appended.
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));
			// Cookies from the persistent store are formatted into request headers with a
			// browser-compatible spec and sent with the post.
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			List<Header> cookieStr = cookieSpec.formatCookies(myCookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.targetCompleteReportUrl, cookieStr, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onFinish() {
					// Closes the loading dialog and cancels this context's requests once the
					// response ends, whatever the outcome.
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}
				
				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, SalesManageTargetListActivity.this);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Only status 200 with a result the parser accepts is parsed; other statuses
					// give a toast, while a rejected result leaves the screen unchanged with no
					// message.
					if(statusCode == 200) {
						boolean result = JsonDataParser.isResultOk(response);
						if(result) {
							// Assigned before the null check, so a failed parse clears targetData
							// and disables the drill-down rows until the next successful load.
							targetData = JsonUtils.parseDataObject(response,SalesTargetSummary.class);
							if(targetData != null) {
								showTargetData();
							}
						}
					} else {
						ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showTargetData() {
		// Server strings are placed into the views as received, with no formatting or unit
		// handling here.
		targetSumText.setText(targetData.targetValue);
		chanceSumText.setText(targetData.chanceValue);
		chancePercentText.setText(targetData.chancePercentage);
		contractSumText.setText(targetData.contractValue);
		contractPercentText.setText(targetData.contractPercentage);
		paymentSumText.setText(targetData.paymentValue);
		paymentPercentText.setText(targetData.paymentPercentage);
		
		outPaymentCountText.setText(targetData.outPaymentCount);
		outPaymentSumText.setText(targetData.outPaymentValue);
		
		planPaymentSumText.setText(targetData.planPaymentValue);
		planPaymentCountText.setText(targetData.planPaymentCount);
	}

}
