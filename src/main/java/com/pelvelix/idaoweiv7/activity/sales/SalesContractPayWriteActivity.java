/*
 * Lets the user record a payment made against one planned contract payment, or edit one already
 * recorded. onCreate reads the "flag" and "bean" extras, shows the plan's details and, when flag
 * is 1, fills the form from the saved record. onClick handles the top bar and the date, type and
 * invoice pickers; the pickers store their picks in payType and isTicket, which submitPayment
 * reads. After validateInput passes, the form is posted to the server; a successful result returns
 * code 11 with "ispost" true and closes the screen.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SalesContractPayWriteActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	private TextView backButton;
	private TextView rightButton;
	private TextView titleView;
	private LoadingDialog loadingDialog;
	private TextView planPayDateView;
	private TextView planPaySumView;
	private TextView planNumberView;
	private TextView planPayRemarkView;
	private TextView planWritePersonView;
	private TextView planWriteDateView;
	private EditText sumEdit;
	private TextView dateView;
	private LinearLayout dateLayout;
	private TextView typeView;
	private LinearLayout typeLayout;
	private TextView ticketView;
	private LinearLayout ticketLayout;
	private EditText remarkEdit;
	private AsyncHttpClient httpClient;
	private PrefsStore prefHelper;
	/**
	 * Used both to start the type picker and to recognise its reply in onActivityResult, where the
	 * parameter of the same name hides it, hence this.requestCode.
	 */
	private final int requestCode = 11;
	/**
	 * Holds "0" (no) or "1" (yes), the picker index or the record's is_ticket; while null or empty
	 * it is left out of the request.
	 */
	private String isTicket;
	/**
	 * Holds the type code returned by the type picker or taken from the record when editing; while
	 * null or empty it is left out of the request.
	 */
	private String payType;
	/**
	 * From the "flag" extra, default 0; 1 fills the form from the record, and submitPayment sends
	 * it as requestType writeFlag + 1.
	 */
	private int writeFlag;
	private SalesContractPayRecordItemBean payRecord;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: any non-null reply to this request code sets the type code
		// and its label.
		if (requestCode == this.requestCode && data != null) {

			payType = data.getStringExtra("type");
			typeView.setText(data.getStringExtra("name"));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.include_topbar_tv_back: // 返回
			finish();
			break;
		case R.id.include_topbar_tv_right_button: // 提交付款记录
			if (validateInput()) {
				submitPayment();
			}
			break;
		case R.id.sales_contract_paywrite_ll_date: // 选择付款日期
			// The picker always opens at the current time, not at the date already shown.
			YmdPickerDialog paymentDatePicker = new YmdPickerDialog(context,System.currentTimeMillis());
			final YmdPickerDialog paymentDatePickerTemp = paymentDatePicker;
			// The formatted text put in dateView is what validateInput checks and what is sent as
			// paymentDate.
			paymentDatePicker.setDateSetListener((dialog, paymentTimeStamp) -> {
				// 获取dialog中的年月日的值
				dateView.setText(AppUtils.formatDate(Long.valueOf(paymentTimeStamp)));
			});
			paymentDatePickerTemp.show();
			break;
		case R.id.sales_contract_paywrite_ll_type: // 选择付款类型
			// The type picker must return "type" and "name" extras, which onActivityResult reads.
			Intent intent = new Intent(context, SelectContractPayTypeActivity.class);
			intent.putExtra("flag", 2);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.sales_contract_paywrite_ll_ticket: // 选择是否开票
			// List order matters: index 0 is "no" and 1 is "yes", and the picker index is stored
			// as isTicket, matching the is_ticket == 1 check in onCreate.
			final ArrayList<String> listTicket = new ArrayList<>();
			listTicket.add(context.getString(R.string.no));
			listTicket.add(context.getString(R.string.yes));
			View yTicketView = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
			final NumberPicker ticketNumberPicker = (NumberPicker) yTicketView.findViewById(R.id.y_date);
			ticketNumberPicker.setMinValue(0);
			ticketNumberPicker.setMaxValue(listTicket.size() - 1);
			String[] ticket = new String[listTicket.size()];
			listTicket.toArray(ticket);
			ticketNumberPicker.setDisplayedValues(ticket);
			// Each time the dialog opens it starts at "no", whatever was chosen before.
			ticketNumberPicker.setValue(0);
			AlertDialog.Builder ticketBuilder = DialogUtils.createAlertDialogBuilder(context);
			ticketBuilder.setTitle(context.getString(R.string.please_choice)).setView(yTicketView)
					.setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> {

						ticketView.setText(listTicket.get(ticketNumberPicker.getValue()));
						isTicket = String.valueOf(ticketNumberPicker.getValue());
					}).setNegativeButton(context.getString(R.string.canle), null).create().show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_contract_paywrite);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 通知栏所需颜色

		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		// The shared client is cancelled by this context both in onPause and after each request
		// finishes.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		// This store supplies productid, token and modelid for each submit.
		prefHelper = new PrefsStore(context, "IDaoweiV7");

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		sumEdit = (EditText) findViewById(R.id.sales_contract_paywrite_et_sum);
		remarkEdit = (EditText) findViewById(R.id.sales_contract_paywrite_et_remark);
		planPayDateView = (TextView) findViewById(R.id.sales_contract_paywrite_plan_paydate);
		planPaySumView = (TextView) findViewById(R.id.sales_contract_paywrite_plan_paysum);
		planNumberView = (TextView) findViewById(R.id.sales_contract_paywrite_plan_number);
		planPayRemarkView = (TextView) findViewById(R.id.sales_contract_paywrite_plan_payremark);
		planWritePersonView = (TextView) findViewById(R.id.sales_contract_paywrite_plan_writeperson);
		planWriteDateView = (TextView) findViewById(R.id.sales_contract_paywrite_plan_writedate);
		dateView = (TextView) findViewById(R.id.sales_contract_paywrite_tv_date);
		typeView = (TextView) findViewById(R.id.sales_contract_paywrite_tv_type);
		ticketView = (TextView) findViewById(R.id.sales_contract_paywrite_tv_ticket);
		dateLayout = (LinearLayout) findViewById(R.id.sales_contract_paywrite_ll_date);
		typeLayout = (LinearLayout) findViewById(R.id.sales_contract_paywrite_ll_type);
		ticketLayout = (LinearLayout) findViewById(R.id.sales_contract_paywrite_ll_ticket);
		rightButton.setText(R.string.post);
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		dateLayout.setOnClickListener(new ActivityClickListener(this));
		typeLayout.setOnClickListener(new ActivityClickListener(this));
		ticketLayout.setOnClickListener(new ActivityClickListener(this));

		titleView.setText(R.string.sales_contract_payrecord_writepay);
		writeFlag = getIntent().getIntExtra("flag", 0);
		// The record is read outside the edit branch too, so this extra is needed in both modes;
		// without it the plan fields throw a NullPointerException.
		payRecord = (SalesContractPayRecordItemBean) getIntent().getSerializableExtra("bean");
		if (writeFlag == 1) { // 修改付款

			dateView.setText(payRecord.payment_date);
			sumEdit.setText(payRecord.payment_sum);
			payType = String.valueOf(payRecord.pay_type);
			// pay_type is 1-based into the sales_contract_paytype array, so 2 shows element [1]; a
			// value of 0 or less leaves the label blank but payType still holds that value.
			if (payRecord.pay_type > 0) {
				typeView.setText(context.getResources().getStringArray(R.array.sales_contract_paytype)[payRecord.pay_type - 1]);
			}
			isTicket = String.valueOf(payRecord.is_ticket);
			// Any value other than 1 shows "no".
			if (payRecord.is_ticket == 1) {
				ticketView.setText(R.string.yes);
			} else {
				ticketView.setText(R.string.no);
			}
			remarkEdit.setText(payRecord.payment_remark);
		}

		planPayDateView.setText(payRecord.plan_date);
		planPaySumView.setText(payRecord.this_sum);
		planNumberView.setText(String.valueOf(payRecord.number));
		planPayRemarkView.setText(payRecord.plan_remark);
		planWritePersonView.setText(payRecord.planUserName);
		String writePlanDateTemp = payRecord.plan_proc_date;
		// Keeps only the text before the first space, so a date followed by a time shows just the
		// date; a value with no space leaves the view unchanged.
		if (!TextUtils.isEmpty(writePlanDateTemp) && writePlanDateTemp.contains(" ")) {
			planWriteDateView.setText(writePlanDateTemp.substring(0, writePlanDateTemp.indexOf(" ")));
		}
	}

	@Override
	protected void onPause() {
		// Cancelling here means a submit still running when the screen pauses never reaches
		// onSuccess, so the screen is not closed by it.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		AppUtils.hideKeyboard(SalesContractPayWriteActivity.this);// 隐藏键盘
		super.onPause();
	}

	private void submitPayment() {
		if (NetworkUtil.isNetworkAvailable(context)) { // 网络已连接
			/** 上传任务 **/
			if (writeFlag == 0) { // 要是新建的话 才上传
				Intent intent = new Intent(context, TrackUploadService.class);
				intent.putExtra("pointtype", 63);
				startService(intent);
			}
			RequestParams params = new RequestParams();
			// Contract id and plan number together say which planned payment this record belongs
			// to.
			params.put("cid", payRecord.contract_id);
			params.put("number", String.valueOf(payRecord.number));
			params.put("paymentDate", dateView.getText().toString());
			// The sum is sent as trimmed text; validateInput checks only that it is not empty, not
			// that it is a number.
			params.put("paymentSum", sumEdit.getText().toString().trim());
			String paymentRemark = remarkEdit.getText().toString().trim();
			// Empty optional fields are left out rather than sent blank.
			if (!TextUtils.isEmpty(paymentRemark)) {

				params.put("paymentRemark", paymentRemark);
			}
			if (!TextUtils.isEmpty(isTicket)) {
				params.put("isTicket", isTicket);
			}
			if (!TextUtils.isEmpty(payType)) {
				params.put("payType", payType);
			}
			// 0 (new) becomes "1" and 1 (edit) becomes "2".
			params.put("requestType", String.valueOf(writeFlag + 1));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefHelper.getString("productid"));
			// The token sent is the stored token with the model id joined to its end.
			params.put("token", prefHelper.getString("token") + prefHelper.getString("modelid"));
			// Stored cookies are turned into one cookie header string that is passed with the
			// post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.paymentGenerateRealUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {

							AppUtils.showDialog(loadingDialog, SalesContractPayWriteActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog);
							// Runs after both success and failure, so the loading dialog never
							// stays up.
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// On a 200 the server's message is shown even when the result is not
							// OK; only an OK result sets the result and closes the screen.
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									Intent intent = new Intent(context, SalesContractPayRecordFragment.class);
									intent.putExtra("ispost", true);
									// Result code 11 and "ispost" true tell the calling screen
									// that a record was saved.
									setResult(11, intent);
									finish();
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else { // 网络未链接
			// With no connection nothing is sent, and the form stays as it is.
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 检查表单数据
	 */
	private boolean validateInput() {

		// Only the date and the sum are required; type and invoice may stay unset.
		String dateTemp = dateView.getText().toString();
		if (TextUtils.isEmpty(dateTemp)) {
			ToastCompat.makeToast(context, R.string.sales_contract_paywrite_tv_date_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		String sumTemp = sumEdit.getText().toString().trim();
		if (TextUtils.isEmpty(sumTemp)) {
			ToastCompat.makeToast(context, R.string.sales_contract_paywrite_tv_sum_notice, Toast.LENGTH_SHORT).show();
			// Moves the cursor to the empty sum field so the user can type there at once.
			sumEdit.requestFocus();
			return false;
		}
		return true;

	}
}
