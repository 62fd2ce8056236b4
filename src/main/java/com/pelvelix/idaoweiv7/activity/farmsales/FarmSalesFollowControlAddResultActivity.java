/*
 * Collects the date, place, description and optional people of one action-control result and hands
 * it back to the caller as a FarmSalesControlResultBean under result code 11. The "flag" extra
 * sets the mode. With mode 0 and a "change" extra of 0, the bean is built locally and returned
 * without a request. In every other case submitResult posts the form first and returns the bean
 * only after the server reports success, using the returned data string as the result id.
 * checkInput gates every return path, and initViews must run after mode is read because it
 * branches on mode to pick which extras to load.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

//记录情况
public class FarmSalesFollowControlAddResultActivity extends com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity implements View.OnClickListener {

	//头部布局
	private TextView titleView, backView, rightView;
	private LinearLayout timeLayout;
	private EditText siteEdit, myUsersEdit, otherUsersEdit, descEdit;
	private Context context;

	private TextView timeView;

	// 网络请求
	private AsyncHttpClient httpClient; // 网络请求
	private LoadingDialog progressDialog; // 自定义进度条
	private PrefsStore prefs; // 本地配置文件

	/**
	 * Sent as process_id. It is read from the "process_id" extra when mode is 1, or in mode 0 only
	 * when change is 1 and result_change is 0.
	 */
	private String processId;           // 行动控制流程id
	private int changeFlag;             // 行动控制改变标志
	private int resultChangeFlag;       // 行动控制结果改变标志
	/**
	 * Filled only when result_change is 1; its fields prefill the form and its result_id is added
	 * to the request.
	 */
	private FarmSalesControlResultBean resultBean = null;               // 行动控制结果
	private int mode;                   // 0:新建时传递过来，1:查看流程信息时传递过来(不需要新建)

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.include_topbar_tv_back: // 返回
				finish();
				break;
			case R.id.include_topbar_tv_right_button: // 提交
				if (checkInput()) {
					// Mode 0 with change 0 returns the form with no request; the bean gets the
					// literal id "0" and, as its last value, today's date from AppUtils.getToday.
					if (mode == 0) {
						if (changeFlag == 0) { // 保存时
							Intent intent = new Intent(context, FarmSalesFollowControlAddActivity.class);
							String ourStr = myUsersEdit.getText().toString().trim();
							String theirStr = otherUsersEdit.getText().toString().trim();
							intent.putExtra("bean", new FarmSalesControlResultBean("0", timeView.getText().toString().
									trim(), siteEdit.getText().toString(), ourStr, theirStr, descEdit.getText()
									.toString(), AppUtils.getToday()));
							// This is the same code submitResult uses, so the caller sees code 11
							// whichever path built the bean.
							setResult(11, intent);
							finish();
						} else {          // 修改
							submitResult();
						}
					} else {
						submitResult(); // 新建
					}
				}
				break;
			case R.id.farmsales_follow_add_control_result_ll_time: // 选择时间
				// The picker always opens at the current time, not at a date already shown; the
				// chosen milliseconds come back as text through AppUtils.formatDate, and
				// checkInput and submitResult read that text.
				YmdPickerDialog dialog = new YmdPickerDialog(context, System.currentTimeMillis());
				dialog.setDateSetListener(new YmdPickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(AlertDialog datePickerDialog, long millis) {
						timeView.setText(AppUtils.formatDate(millis));
					}
				});
				dialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farmsales_follow_control_add_result);
		// The window fills the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);

		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		progressDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		// Read before initViews, which branches on it; a missing extra gives 0.
		mode = getIntent().getIntExtra("flag",0);
		initViews();
	}

	@Override
	protected void onPause() {
		// Leaving the screen hides the loading dialog and the keyboard and cancels the requests
		// registered for this context, so a submit still running when the screen pauses is
		// abandoned.
		AppUtils.dismissDialog(progressDialog);
		AppUtils.hideKeyboard(this);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	// 初始化页面
	private void initViews() {

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		rightView.setText(R.string.confirm); // 提交
		titleView.setText(R.string.farmsales_follow_add_control_add_result); // 记录情况
		timeLayout = (LinearLayout) findViewById(R.id.farmsales_follow_add_control_result_ll_time);
		descEdit = (EditText) findViewById(R.id.farmsales_follow_add_control_result_et_input);
		myUsersEdit = (EditText) findViewById(R.id.farmsales_follow_add_control_result_et_our);
		siteEdit = (EditText) findViewById(R.id.farmsales_follow_add_control_result_et_site);
		otherUsersEdit = (EditText) findViewById(R.id.farmsales_follow_add_control_result_et_their);
		timeView = (TextView) findViewById(R.id.farmsales_follow_add_control_result_tv_time);

		backView.setVisibility(View.VISIBLE);
		rightView.setVisibility(View.VISIBLE);

		// Each wrapper forwards to this activity, so all three clicks land in onClick, which
		// switches on the view id.
		backView.setOnClickListener(new ActivityClickListener(this));
		rightView.setOnClickListener(new ActivityClickListener(this));
		timeLayout.setOnClickListener(new ActivityClickListener(this));

		if (mode == 0) { // 新建
			changeFlag = getIntent().getIntExtra("change", 0);
			resultChangeFlag = getIntent().getIntExtra("result_change",0);
			// process_id is read in mode 0 only for this pair of flags.
			if (changeFlag==1 && resultChangeFlag==0) {
				processId = getIntent().getStringExtra("process_id"); // 行动控制流程id
			}
			// Prefills every field from the passed bean, which must be present under "resultBean"
			// whenever result_change is 1.
			if (resultChangeFlag == 1) { // 行动控制结果改变
				resultBean = (FarmSalesControlResultBean) getIntent().getSerializableExtra("resultBean");
				timeView.setText(resultBean.do_date);
				siteEdit.setText(resultBean.do_address);
				descEdit.setText(resultBean.desc_info);
				myUsersEdit.setText(resultBean.my_users);
				otherUsersEdit.setText(resultBean.other_users);
			}
		} else {
			processId = getIntent().getStringExtra("process_id"); //流程id

		}
	}

	// 验证输入是否符合条件
	private boolean checkInput() {
		// Checks run in the order time, site, description and stop at the first empty one,
		// focusing that field if it is editable; the two people fields are optional.
		if (TextUtils.isEmpty(timeView.getText().toString())) {
			ToastCompat.makeToast(context, R.string.farmsales_follow_add_control_result_time_hint, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (TextUtils.isEmpty(siteEdit.getText().toString().trim())) {
			ToastCompat.makeToast(context, R.string.farmsales_follow_add_control_result_site_hint, Toast.LENGTH_SHORT)
					.show();
			siteEdit.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
			ToastCompat.makeToast(context, R.string.farmsales_follow_add_control_result_hint, Toast.LENGTH_SHORT)
					.show();
			descEdit.requestFocus();
			return false;
		}
		return true;
	}

	// 提交执行情况
	private void submitResult() {

		// 网络判断
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("process_id", processId);                          // 行动控制流程id
			// result_id is sent only when an existing result is being changed.
			if (resultChangeFlag == 1) {
				params.put("result_id", resultBean.result_id);            // 行动控制结果id
			}
			params.put("do_date", timeView.getText().toString());         // 执行日期
			params.put("do_address", siteEdit.getText().toString().trim());// 执行地点
			params.put("desc_info", descEdit.getText().toString().trim());// 执行情况
			// Empty people fields are left out of the request rather than sent as empty strings.
			if (!TextUtils.isEmpty(myUsersEdit.getText().toString().trim())) {
				params.put("my_users", myUsersEdit.getText().toString().trim());        // 我方人员
			}
			if (!TextUtils.isEmpty(otherUsersEdit.getText().toString().trim())) {
				params.put("other_users", otherUsersEdit.getText().toString().trim());  // 客户方人员
			}
			params.put("os", "1");                                        // 操作系统类型
			params.put("ver", "9.55");                                    // 版本号
			params.put("productid", prefs.getString("productid"));        // 产品id
			// The token value is the stored token and the model id joined with no separator.
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));                        // 安全验证

			// Stored cookies are formatted into request headers and passed along with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			// 发送请求
			httpClient.post(null, ApiUrls.siteBaseUrl
							+ ApiUrls.processResultAddUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							httpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(progressDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(progressDialog, FarmSalesFollowControlAddResultActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject data) {

							// Any 200 response shows the server message, even a refusal; only
							// isResultOk closes the screen, so a rejected submit leaves the form
							// open for another try.
							if (statusCode == 200) {
								// 提示信息
								ToastCompat.makeToast(context,
										JsonDataParser.getMessage(data), Toast.LENGTH_SHORT)
										.show();

								if (JsonDataParser.isResultOk(data)) { //返回成功
									// This local bean shadows the field; its id is the response's
									// data string and its last value is today's date.
									FarmSalesControlResultBean resultBean = new FarmSalesControlResultBean(
											JsonDataParser.getDataString(data), timeView.getText().toString(),
											siteEdit.getText().toString().trim(), myUsersEdit.getText().toString().trim(),
											otherUsersEdit.getText().toString().trim(), descEdit.getText().toString().trim(),
											AppUtils.getToday());
									Intent intent = null;
									// Both branches put the bean under "bean" and return code 11;
									// mode only changes the component named in the result intent.
									if (mode == 0) { // 新建
										intent = new Intent(context, FarmSalesFollowControlAddActivity.class);
										intent.putExtra("bean",resultBean);
									}
									else { // 查看流程信息页面提交添加过来
										intent = new Intent(context, FarmSalesFollowControlInfoActivity.class);
										intent.putExtra("bean",resultBean);
									}
									setResult(11,intent);
									finish();
								}

							} else {
								ToastCompat.makeToast(context, R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, data);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}


}
