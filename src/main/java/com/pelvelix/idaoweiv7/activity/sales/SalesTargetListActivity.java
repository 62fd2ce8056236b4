/*
 * Shows a sales-target completion summary for the period startDate to endDate. Both dates are
 * year-month strings split at their dash, and the period is picked in one of three modes held in
 * choiceFlag. A result from SalesTargetChoiceActivity sets the mode and period. A tap on the time
 * area opens a picker matching the current mode. Every change recomputes the two dates and calls
 * loadTargetData, which posts them, stores the parsed SalesTargetSummary and calls bindTargetData
 * to fill the views. Detail rows open list screens with the same user and date range, but only
 * once a summary has loaded. Back presses are handed to the parent SalesActivity.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

// 销售目标
public class SalesTargetListActivity extends SwipeBackActivity implements View.OnClickListener {
	
	/**
	 * Used when starting SalesTargetChoiceActivity and checked in onActivityResult to recognise
	 * its result.
	 */
	private final int requestCode = 11; // 选择时间的请求码

	private ImageView					chartView;	// 报表
	/**
	 * Opens SalesTargetChoiceActivity, the only place choiceFlag is changed.
	 */
	private ImageView					choiceView;// 选择 月\年\季度
	/**
	 * Visible only while the loaded summary reports one or more warning contracts.
	 */
	private ImageView					warnView;
	private TextView					titleView;
	/**
	 * Holds the year followed by R.string.year_text; the info click relies on this layout to
	 * recover the year.
	 */
	private TextView					yearView;	// 时间选择
	private TextView					monthView;	// 时间选择 月
	private TextView					monthTextView;
	private TextView					targetSumView;// 目标总额
	private TextView					targetInfoView;// 目标详情
	private TextView					chanceSumView;// 商机总额
	private TextView					chancePercentView;// 商机占比
	private TextView					contractSumView;		// 成交总额
	private TextView					contractPercentView;	// 实际完成占比
	private TextView					payedSumView;	// 回款总额
	private TextView					payedPercentView;		// 回款占比
	private TextView					outPaySumView;			// 未回款总额
	private TextView					outPayNumView;		// 未回款数目
	private TextView					planPaySumView;			// 计划回款总额
	private TextView					planPayNumView;			// 计划回款数目
	private LinearLayout				timeLayout;			// 时间选择
	private LinearLayout				chanceLayout;			// 查看商机
	private LinearLayout				realLayout;	// 查看实际成交
	private LinearLayout				payedLayout;	// 查看实际回款
	private LinearLayout				outPayLayout;	// 查看实际未回款信息
	private LinearLayout				planPayLayout;	// 查看计划回款信息
	// -------------------------------------------------------------------------
	
	private Context						context			= null;								// 上下文环境
	private AsyncHttpClient				httpClient;														// 网络请求
	private LoadingDialog				loadingDialog	= null;								// 等待框
	private PrefsStore					prefs			= null;								// xml文件操作类
	/**
	 * Selects the picker shown on a time tap and how the dates are built. 0 is a single month, 1
	 * is a whole year (-01 to -12) and 2 is one quarter.
	 */
	private int							choiceFlag		= 0;															// 0月,1年,2季度
	/**
	 * startDate and endDate are sent as start_date and end_date and passed to every detail screen.
	 * In month mode both hold the same year-month.
	 */
	private String						startDate;
	private String						endDate;
	// -------------------------------------------------------------------------
	private SalesTargetSummary			summary;							// 销售目标汇总数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_target);
		
		((IDaoweiApplication) getApplication()).addActivity(SalesTargetListActivity.this);
		context = SalesTargetListActivity.this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		// 查找控件
		chartView = (ImageView) findViewById(R.id.sales_target_iv_chart);
		choiceView = (ImageView) findViewById(R.id.sales_target_iv_choice);
		warnView = (ImageView) findViewById(R.id.sales_tergat_contract_iv_warn);
		titleView = (TextView) findViewById(R.id.sales_target_tv_title);
		yearView = (TextView) findViewById(R.id.sales_target_year);
		monthView = (TextView) findViewById(R.id.sales_target_month);
		monthTextView = (TextView) findViewById(R.id.sales_target_month_text);
		targetSumView = (TextView) findViewById(R.id.sales_target_sum);
		targetInfoView = (TextView) findViewById(R.id.sales_target_info);
		chanceSumView = (TextView) findViewById(R.id.sales_target_chance_sum);
		chancePercentView = (TextView) findViewById(R.id.sales_target_chance_done_percent);
		contractSumView = (TextView) findViewById(R.id.sales_tergat_contract_real_sum);
		contractPercentView = (TextView) findViewById(R.id.sales_tergat_contract_real_done_percent);
		payedSumView = (TextView) findViewById(R.id.sales_tergat_contract_payed_sum);
		payedPercentView = (TextView) findViewById(R.id.sales_tergat_contract_payed_done_percent);
		outPaySumView = (TextView) findViewById(R.id.sales_tergat_contract_outpay_sum);
		outPayNumView = (TextView) findViewById(R.id.sales_tergat_contract_outpay_num);
		planPaySumView = (TextView) findViewById(R.id.sales_tergat_contract_plan_pay_sum);
		planPayNumView = (TextView) findViewById(R.id.sales_tergat_contract_plan_pay_num);
		timeLayout = (LinearLayout) findViewById(R.id.sales_target_ll_time);
		chanceLayout = (LinearLayout) findViewById(R.id.sales_target_ll_chance);
		realLayout = (LinearLayout) findViewById(R.id.sales_tergat_contract_ll_real);
		payedLayout = (LinearLayout) findViewById(R.id.sales_tergat_contract_ll_payed);
		outPayLayout = (LinearLayout) findViewById(R.id.sales_tergat_contract_ll_outpay);
		planPayLayout = (LinearLayout) findViewById(R.id.sales_tergat_contract_ll_plan_pay);
		
		// 按钮监听
		chartView.setOnClickListener(new ActivityClickListener(this));
		choiceView.setOnClickListener(new ActivityClickListener(this));
		timeLayout.setOnClickListener(new ActivityClickListener(this));
		chanceLayout.setOnClickListener(new ActivityClickListener(this));
		realLayout.setOnClickListener(new ActivityClickListener(this));
		payedLayout.setOnClickListener(new ActivityClickListener(this));
		outPayLayout.setOnClickListener(new ActivityClickListener(this));
		planPayLayout.setOnClickListener(new ActivityClickListener(this));
		warnView.setOnClickListener(new ActivityClickListener(this));
		targetInfoView.setOnClickListener(new ActivityClickListener(this));
		
		// 设置标题文本
		titleView.setText(R.string.sales_tergat);
		
		// 获取当前年月
		yearView.setText(AppUtils.getYear() + context.getString(R.string.year_text));
		monthView.setText(AppUtils.getMonthOfYear());
		
		// 开始结束时间
		startDate = AppUtils.getYearMonth();
		endDate = AppUtils.getYearMonth();
		//查询目标数据
		loadTargetData();
	}
	
	/**
	 * 处理返回id
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code is accepted as long as data is present; a null data falls through to the
		// superclass.
		if (requestCode == this.requestCode && data != null) {
			// 接收返回数据
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			String choiceData = data.getStringExtra("choiceData");
			
			if (choiceFlag == 0 || choiceFlag == 1) {
				if (choiceFlag == 0) {
					monthTextView.setVisibility(View.VISIBLE);
					monthView.setVisibility(View.VISIBLE);
					// choiceData here has the form yyyy-MM: the part before the dash becomes the
					// year label and the part after it the month label.
					yearView.setText(choiceData.substring(0, choiceData.indexOf("-")) + context.getString(R.string.year_text));
					monthView.setText(choiceData.substring(choiceData.indexOf("-") + 1));
					startDate = choiceData;
					endDate = choiceData;
				} else {
					// Year mode hides both month views and widens the range to the whole year, for
					// example yyyy-01 to yyyy-12.
					monthTextView.setVisibility(View.GONE);
					monthView.setVisibility(View.GONE);
					yearView.setText(choiceData + context.getString(R.string.year_text));
					startDate = choiceData + "-01";
					endDate = choiceData + "-12";
				}
			} else if (choiceFlag == 2) {
				// 设置日期文本
				yearView.setText(choiceData.split(",")[0] + context.getString(R.string.year_text));
				monthTextView.setVisibility(View.GONE);
				monthView.setVisibility(View.VISIBLE);
				monthView.setText(context.getString(R.string.sales_contract_number1) + choiceData.split(",")[1]
						+ context.getString(R.string.season_text));
				// 设置日期界限
				if ("1".equals(choiceData.split(",")[1])) {
					startDate = choiceData.split(",")[0] + "-01";
					endDate = choiceData.split(",")[0] + "-03";
				} else if ("2".equals(choiceData.split(",")[1])) {
					startDate = choiceData.split(",")[0] + "-04";
					endDate = choiceData.split(",")[0] + "-06";
				} else if ("3".equals(choiceData.split(",")[1])) {
					startDate = choiceData.split(",")[0] + "-07";
					endDate = choiceData.split(",")[0] + "-09";
				} else if ("4".equals(choiceData.split(",")[1])) {
					startDate = choiceData.split(",")[0] + "-10";
					endDate = choiceData.split(",")[0] + "-12";
				}
			}
			// 查询目标信息
			loadTargetData();
			// Returning here skips the superclass handler for results this screen consumed.
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 回退键改变
	 */
	@Override
	public void onBackPressed() {
		// Depends on this screen being hosted inside a SalesActivity, which handles the back
		// navigation.
		SalesActivity activity = (SalesActivity) this.getParent();
		activity.backToMain();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sales_target_info: // 目标详情
				Intent intent11 = new Intent(context,SalesTargetInfoActivity.class);
				// Drops the final character of the year label, which leaves just the year when
				// R.string.year_text is one character long.
				intent11.putExtra("year",yearView.getText().toString().substring(0,yearView.getText().toString().length() - 1));
				context.startActivity(intent11);
				break;
			
			case R.id.sales_target_iv_chart: // 图表
				Intent intent3 = new Intent(context, SalesTargetChartActivity.class);
				context.startActivity(intent3);
				break;
			
			case R.id.sales_target_iv_choice: // 时间选择
				Intent intent = new Intent(context, SalesTargetChoiceActivity.class);
				// The chosen mode and period come back through onActivityResult.
				startActivityForResult(intent, requestCode);
				break;
			
			case R.id.sales_target_ll_time: // 时间选择
				// Month mode: the picker's year-month is split at its dash, just as a
				// choice-screen result is.
				if (choiceFlag == 0) {
					YmPickerDialog mYmPickerDialog = new YmPickerDialog(context, System.currentTimeMillis());
					mYmPickerDialog.setYearMonthSetListener((dialog, date) -> {
						String selectDate = AppUtils.formatYearMonth(date);
						// 设置日期
						yearView.setText(selectDate.substring(0, selectDate.indexOf("-")) + context.getString(R.string.year_text));
						monthView.setText(selectDate.substring(selectDate.indexOf("-") + 1));
						startDate = selectDate;
						endDate = selectDate;
						loadTargetData();
					});
					mYmPickerDialog.show();
				} else if (choiceFlag == 1) {
					// Year mode: only the label and the full-year range change; the month views
					// keep the visibility they had.
					YearPickerDialog mYearPickerDialog = new YearPickerDialog(context, System.currentTimeMillis());
					mYearPickerDialog.setOnYearSetListener((dialog, date) -> {
						String selectDate = AppUtils.formatYear(date);
						// 设置日期
						yearView.setText(selectDate + context.getString(R.string.year_text));
						// 设置日期界限
						startDate = selectDate + "-01";
						endDate = selectDate + "-12";
						loadTargetData();
					});
					mYearPickerDialog.show();
				} else if (choiceFlag == 2) {
					// Quarter mode picks the year first, then opens a second dialog with a
					// NumberPicker listing the four quarters.
					YearPickerDialog mYearPickerDialog = new YearPickerDialog(context, System.currentTimeMillis());
					mYearPickerDialog.setOnYearSetListener((dialog, date) -> {
						String selectDate = AppUtils.formatYear(date);
						List<String> season = new ArrayList<>();
						season.add(context.getString(R.string.season_one_text));
						season.add(context.getString(R.string.season_two_text));
						season.add(context.getString(R.string.season_three_text));
						season.add(context.getString(R.string.season_four_text));
						View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
						final NumberPicker y_date = (NumberPicker) view.findViewById(R.id.y_date);
						// Picker values 0 to 3 show the quarter labels; adding 1 later gives the
						// quarter number 1 to 4.
						y_date.setMinValue(0);
						y_date.setMaxValue(season.size() - 1);
						y_date.setDisplayedValues(season.toArray(new String[season.size()]));
						y_date.setValue(0);
						DialogUtils.createAlertDialogBuilder(context).setTitle(selectDate + context.getString(R.string.year_text)).setView(view)
								.setPositiveButton(context.getString(R.string.confirm), (dialog1, which) -> {
									// Built in the same "year,quarter" shape as a choice-screen
									// result, so the same range mapping applies. For example,
									// picker value 1 gives quarter 2, which maps to -04 to -06.
									String choiceData = selectDate + "," + (y_date.getValue() + 1);
									// 设置日期文本
									yearView.setText(choiceData.split(",")[0] + context.getString(R.string.year_text));
									monthView.setText(context.getString(R.string.sales_contract_number1) + choiceData.split(",")[1]
											+ context.getString(R.string.season_text));
									// 设置日期界限
									if ("1".equals(choiceData.split(",")[1])) {
										startDate = choiceData.split(",")[0] + "-01";
										endDate = choiceData.split(",")[0] + "-03";
									} else if ("2".equals(choiceData.split(",")[1])) {
										startDate = choiceData.split(",")[0] + "-04";
										endDate = choiceData.split(",")[0] + "-06";
									} else if ("3".equals(choiceData.split(",")[1])) {
										startDate = choiceData.split(",")[0] + "-07";
										endDate = choiceData.split(",")[0] + "-09";
									} else if ("4".equals(choiceData.split(",")[1])) {
										startDate = choiceData.split(",")[0] + "-10";
										endDate = choiceData.split(",")[0] + "-12";
									}
									// 查询目标信息
									loadTargetData();
								}).setNegativeButton(context.getString(R.string.canle), null).create().show();
					});
					mYearPickerDialog.show();
				}
				break;
			
			case R.id.sales_target_ll_chance: // 查看商机
				// No detail screen opens until a summary has loaded, even though the date range is
				// already set.
				if (summary != null) {
					// 查看商机信息
					Intent intent2 = new Intent(context, SalesTargetChanceListActivity.class);
					intent2.putExtra("user_id", prefs.getString("user_id"));
					intent2.putExtra("startdate", startDate);
					intent2.putExtra("enddate", endDate);
					intent2.putExtra("flag", 0);
					context.startActivity(intent2);
				}
				break;
			
			case R.id.sales_tergat_contract_ll_real: // 实际成交
				if (summary != null) {
					Intent intent4 = new Intent(context, SalesTargetContractListActivity.class);
					intent4.putExtra("user_id", prefs.getString("user_id"));
					intent4.putExtra("startdate", startDate);
					intent4.putExtra("enddate", endDate);
					intent4.putExtra("flag", 0);
					context.startActivity(intent4);
				}
				break;
			
			case R.id.sales_tergat_contract_ll_payed: // 实际回款
				if (summary != null) {
					Intent intent4 = new Intent(context, SalesTargetContractOutPayListActivity.class);
					intent4.putExtra("user_id", prefs.getString("user_id"));
					intent4.putExtra("startdate", startDate);
					intent4.putExtra("enddate", endDate);
					intent4.putExtra("flag", 0);
					// All three payment rows open the same list screen, told apart by choiceType:
					// 1 for payments received, 0 for outstanding and 2 for planned.
					intent4.putExtra("choiceType", 1);
					context.startActivity(intent4);
				}
				break;
			
			case R.id.sales_tergat_contract_ll_outpay: // 未回款
				if (summary != null) {
					Intent intent4 = new Intent(context, SalesTargetContractOutPayListActivity.class);
					intent4.putExtra("user_id", prefs.getString("user_id"));
					intent4.putExtra("startdate", startDate);
					intent4.putExtra("enddate", endDate);
					intent4.putExtra("flag", 0);
					intent4.putExtra("choiceType", 0);
					context.startActivity(intent4);
				}
				break;
			case R.id.sales_tergat_contract_ll_plan_pay: // 计划回款
				if (summary != null) {
					Intent intent4 = new Intent(context, SalesTargetContractOutPayListActivity.class);
					intent4.putExtra("user_id", prefs.getString("user_id"));
					intent4.putExtra("startdate", startDate);
					intent4.putExtra("enddate", endDate);
					intent4.putExtra("flag", 0);
					intent4.putExtra("choiceType", 2);
					context.startActivity(intent4);
				}
				break;
			
			case R.id.sales_tergat_contract_iv_warn: // 警告信息
				// Opens the warning list only when the current summary reports a positive warning
				// count.
				if (summary != null && summary.warningContractCount > 0) {
					Intent intent5 = new Intent(context, SalesTargetWarningContractListActivity.class);
					context.startActivity(intent5);
				}
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * 界面挂起
	 */
	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}
	
	/**
	 * 加载目标数据
	 */
	private void loadTargetData() {
		// Offline, a toast is shown and the previous summary stays on screen.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("start_date", startDate); // 查询时间
			params.put("end_date", endDate);
			params.put("user_id", prefs.getString("user_id"));
			params.put("isTransfer", "1");
			// Fixed request values sent with every query; data_type is a comma-separated list.
			params.put("data_type", "1,7,8");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token followed directly by the stored modelid.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			
			// Attaches the persistent cookie store's cookies, in header form, to the request.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.targetCompleteReportUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					params,
					null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// 关闭等待框
							AppUtils.dismissDialog(loadingDialog);
							// 关闭请求通道
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
						
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// Only a non-200 status shows the failure toast. A 200 whose result
							// flag is not OK changes nothing, silently.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// Replaced on every OK response. If parsing yields null,
									// detail taps stop working while the views keep their old
									// values.
									summary = JsonUtils.parseDataObject(response, SalesTargetSummary.class);
									if (summary != null)
										bindTargetData();
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
						
						@Override
						public void onStart() {
							// 打开等待框
							AppUtils.showDialog(loadingDialog, SalesTargetListActivity.this);
							super.onStart();
						}
						
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 绑定目标信息
	 */
	private void bindTargetData() {
		// 绑定目标数据
		targetSumView.setText(summary.targetValue);
		// 商机
		chanceSumView.setText(summary.chanceValue);
		chancePercentView.setText(summary.chancePercentage);
		// 成交
		contractSumView.setText(summary.contractValue);
		contractPercentView.setText(summary.contractPercentage);
		// 实际回款
		payedSumView.setText(summary.paymentValue);
		payedPercentView.setText(summary.paymentPercentage);
		// 未回款
		outPayNumView.setText(summary.outPaymentCount);
		outPaySumView.setText(summary.outPaymentValue);
		// 计划回款
		planPaySumView.setText(summary.planPaymentValue);
		planPayNumView.setText(summary.planPaymentCount);

		// 合同警告
		if (summary.warningContractCount > 0) {
			warnView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
			// when the warning toggles.
			warnView.setVisibility(View.INVISIBLE);
		}
	}

}
