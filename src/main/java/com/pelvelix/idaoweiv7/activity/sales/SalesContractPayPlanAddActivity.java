/*
 * Screen for adding or editing one installment of a contract's payment plan. onCreate reads the
 * "flag" extra: 0 means add, with the contract id taken from "cid" and the installment number
 * chosen by the user; any other value prefills the fields from a serialized record bean and locks
 * the number. Both modes read "list", the installment numbers already in use, which the number
 * picker removes from the range 1 to 12. The submit button runs validateInput and then
 * submitPayPlan, which posts the form and, when the server reports success, returns result code 11
 * with "ispost" set and finishes.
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

/**
 *
 * 功能描述：添加/修改回款计划
 */
public class SalesContractPayPlanAddActivity extends SwipeBackActivity implements View.OnClickListener{

	private TextView topText;
	private EditText payEdit;
	private EditText remarkEdit;
	private TextView dateText;
	private TextView numberText;
	private LinearLayout dateLayout;
	private LinearLayout numberLayout;

	private TextView titleView;
	private TextView rightButton;
	private TextView backButton;

	private Context context;
	/**
	 * Read once in onCreate from the intent; decides the title, which rows are clickable, whether
	 * a location point is uploaded, and which result intent is built.
	 */
	private int flag;					//页面标记 0：添加回款计划 1：修改回款计划
	private AsyncHttpClient client;
	private LoadingDialog loadingDialog;// 加载框
	private PrefsStore prefs;
	private String contractId;			//合同id
	/**
	 * String form of installment numbers already taken; filled from the "list" extra at the end of
	 * onCreate and subtracted from the candidate numbers.
	 */
	private ArrayList<String> numberChoices;//已使用期数集合

	@Override
	public void onClick(View view) {
		// Listeners are attached in onCreate through ActivityClickListener wrappers around this
		// activity, so every registered view arrives here.
		switch (view.getId()) {
			case R.id.include_topbar_tv_back://返回
				finish();
				break;
			case R.id.include_topbar_tv_right_button://提交
				// validateInput shows its own toast for the first empty field, so nothing is
				// posted until all three required values are present.
				if (validateInput()) {
					//提交回款计划
					submitPayPlan();
				}
				break;
			case R.id.sales_contract_pay_plan_add_ll_date://选择计划回款日期

				// The picker opens at the current time; the chosen date is stored only as
				// formatted text in dateText, which submitPayPlan later sends as planDate.
				YmdPickerDialog customDateDialog = new YmdPickerDialog(context, System.currentTimeMillis());
				customDateDialog.setDateSetListener((dialog, date) -> {
					dateText.setText(AppUtils.formatDate(date));
				});
				customDateDialog.show();
				break;
			case R.id.sales_contract_pay_plan_add_ll_number://期数

				// Candidates are strings so that removeAll can match them against the string list
				// of used numbers; for example, used ["1", "3"] leaves "2", "4" through "12", ten
				// entries.
				final ArrayList<String> list = new ArrayList<>();
				for (int i = 1; i <= 12; i++) {
					list.add(String.valueOf(i));
				}
				list.removeAll(numberChoices);
				// When all twelve numbers are taken the dialog is skipped and only a toast is
				// shown.
				if (list.size()!=0) {
					View statusView = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
					final NumberPicker numberPicker = (NumberPicker)statusView.findViewById(R.id.y_date);
					// The picker works on indexes 0 to size-1 and only displays the labels, so the
					// confirm button maps the index back through list; in the example above index
					// 1 shows and returns "4".
					numberPicker.setMinValue(0);
					numberPicker.setMaxValue(list.size() - 1);
					numberPicker.setDisplayedValues(list.toArray(new String[list.size()]));
					numberPicker.setValue(0);
					AlertDialog dialog = DialogUtils.createAlertDialogBuilder(context)
							.setTitle(context.getString(R.string.sales_contract_pay_plan_add_tv_number_notice))
							.setView(statusView)
							.setPositiveButton(context.getString(R.string.confirm), (dialog1, which) -> {
								numberText.setText(list.get(numberPicker.getValue()));
							})
							.setNegativeButton(context.getString(R.string.canle), null)
							.create();
					dialog.show();
				}else {
					ToastCompat.makeToast(context, R.string.sales_contract_pay_plan_add_tv_number_no_choice_notice,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_contract_pay_plan_add);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication)getApplication()).addActivity(this);
		context = this;
		client = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		// Preferences named "IDaoweiV7" supply productid, token and modelid for every request made
		// here.
		prefs = new PrefsStore(context, "IDaoweiV7");

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		topText = (TextView) findViewById(R.id.sales_contract_pay_plan_add_top_text);
		payEdit = (EditText) findViewById(R.id.sales_contract_pay_plan_add_et_pay);
		remarkEdit = (EditText) findViewById(R.id.sales_contract_pay_plan_add_et_remark);
		dateText = (TextView) findViewById(R.id.sales_contract_pay_plan_add_tv_date);
		numberText = (TextView) findViewById(R.id.sales_contract_pay_plan_add_tv_number);
		dateLayout = (LinearLayout) findViewById(R.id.sales_contract_pay_plan_add_ll_date);
		numberLayout = (LinearLayout) findViewById(R.id.sales_contract_pay_plan_add_ll_number);

		rightButton.setText(R.string.post);
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		// The date row is clickable in both modes; the number row gets a listener only in add
		// mode.
		dateLayout.setOnClickListener(new ActivityClickListener(this));

		// Defaults to 0, so an intent without "flag" opens the add screen.
		flag = getIntent().getIntExtra("flag", 0);
		//添加回款计划
		if (flag == 0) {
			titleView.setText(R.string.sales_contract_pay_plan_add_title);
			topText.setVisibility(View.VISIBLE);
			contractId = getIntent().getStringExtra("cid");
			numberLayout.setOnClickListener(new ActivityClickListener(this));
		}
		//修改回款计划
		else {
			titleView.setText(R.string.sales_contract_pay_plan_motify_title);
			// Edit mode expects a serialized bean under "bean"; the contract id, date, number,
			// amount and remark all come from it.
			SalesContractPayRecordItemBean bean = (SalesContractPayRecordItemBean)getIntent().getSerializableExtra("bean");
			contractId = bean.contract_id;
			dateText.setText(bean.plan_date);
			numberText.setText(String.valueOf(bean.number));
			payEdit.setText(bean.this_sum);
			remarkEdit.setText(bean.plan_remark);
			// Disabling the row and removing its arrow keeps the installment number fixed while
			// editing.
			numberLayout.setEnabled(false);
			numberText.setCompoundDrawables(null, null, null, null);//去除向下箭头
		}
		//获取已使用期数
		numberChoices = getIntent().getStringArrayListExtra("list");
	}

	@Override
	protected void onPause() {
		// Closes the loading dialog and cancels this context's pending requests before the screen
		// leaves the foreground, then hides the keyboard.
		AppUtils.dismissDialog(loadingDialog);
		client.cancelRequests(context, true);
		AppUtils.hideKeyboard(this);
		super.onPause();
	}

	/**
	 * 提交回款计划
	 */
	private void submitPayPlan() {
		//网络不可用
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// Without a network the method returns before building any request.
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		//添加回款计划:上传定位信息
		if(flag == 0) {
			// In add mode only, the track upload service is started with a point type of 62
			// alongside the submission.
			Intent TrackUploadService = new Intent(context, TrackUploadService.class);
			TrackUploadService.putExtra("pointtype", 62);
			startService(TrackUploadService);
		}
		RequestParams params = new RequestParams();
		params.put("cid", contractId); 									//合同id
		// Date and number are sent exactly as shown in their text views; only the amount and
		// remark are trimmed.
		params.put("planDate", dateText.getText().toString());			//回款计划日期
		params.put("number", numberText.getText().toString());			//回款期数
		params.put("thisSum", payEdit.getText().toString().trim());		//回款金额
		String planRemark = remarkEdit.getText().toString().trim();
		// The remark is optional and is left out of the request when blank.
		if (!TextUtils.isEmpty(planRemark)) {
			params.put("planRemark", planRemark);						//备注
		}
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		// The token sent is the stored token with the stored modelid appended.
		params.put("token", prefs.getString("token") + prefs.getString("modelid"));

		// Cookies from the persistent store are formatted with the browser-compatible spec and
		// passed as the request's cookie value.
		CookieSpecBase spec = new BrowserCompatSpec();
		client.post(null,
				ApiUrls.siteBaseUrl + ApiUrls.paymentGeneratePlanUrl,
				spec.formatCookies(new PersistentCookieStore(context).getCookies()),
				params, null, new JsonHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							// On status 200 the server's message is shown whether or not the
							// result is ok; only an ok result closes the screen.
							ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
							if (JsonDataParser.isResultOk(response)) {
								Intent intent;
								if (flag == 0) {
									intent = new Intent(context, SalesContractInfoActivity.class);
								}else {
									intent = new Intent(context, SalesContractPayRecordFragment.class);
								}
								intent.putExtra("ispost", true);
								// Result code 11 with "ispost" true tells the caller to reload; a
								// non-ok result leaves the form open for correction.
								setResult(11, intent);
								finish();
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFinish() {
						// Runs after either outcome, so the loading dialog shown in onStart is
						// always dismissed.
						AppUtils.dismissDialog(loadingDialog);
						client.cancelRequests(context, true);
						super.onFinish();
					}

					@Override
					public void onStart() {
						AppUtils.showDialog(loadingDialog,SalesContractPayPlanAddActivity.this);
						super.onStart();
					}
				});
	}
	
	
	/**
	 * Checks date, number and amount in that order and stops at the first empty one; only the
	 * amount field takes focus, since the other two are filled through dialogs, and a
	 * whitespace-only amount counts as empty.
	 */
	private boolean validateInput(){
		//判断回款日期
		if (TextUtils.isEmpty(dateText.getText().toString())) {
			ToastCompat.makeToast(context, R.string.sales_contract_pay_plan_add_tv_date_notice,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		//判断期数
		if (TextUtils.isEmpty(numberText.getText().toString())) {
			ToastCompat.makeToast(context, R.string.sales_contract_pay_plan_add_tv_number_notice,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		//判断回款金额
		if (TextUtils.isEmpty(payEdit.getText().toString().trim())) {
			ToastCompat.makeToast(context, R.string.sales_contract_pay_plan_add_tv_pay_notice,
					Toast.LENGTH_SHORT).show();
			payEdit.requestFocus();
			return false;
		}
		return true;
	}
}
