/*
 * Shows and edits the follow-up details of one farm sales record inside a
 * FarmSalesListInfoActivity host. The fragment receives a list item bean and builds its views in
 * onCreateView. In onActivityCreated it posts a detail request, and the JSON response fills
 * detailData and the text views through bindData. Row taps open editor screens, most of them for a
 * result, and onActivityResult writes the returned values back into the views, the list item and
 * the host. The tap handlers wait for detailData, and isOwner and isReviewer stay 0 until a
 * successful load sets them from the user id stored in preferences.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerStatusActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectCancleListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class FarmSalesFollowFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach and used as the context for dialogs, preferences, requests and toasts; it is
	 * also cast to FarmSalesListInfoActivity to notify the host, so the host must be of that type.
	 */
	private Activity activity;//上下文

	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;
	private PrefsStore preferenceUtil;//SharedPreferences工具类


	/**
	 * Null until the first successful detail load; every click branch and changeEndDate read it,
	 * so nothing responds to taps before then.
	 */
	private FarmSalesInfoBean detailData = null;
	/**
	 * 1 when the current user id is in join_user_ids, else 0; set in bindData, passed to the
	 * editor screens and required for changing the end date.
	 */
	private int isOwner = 0;
	/**
	 * 1 when the current user id is in review_user_ids, else 0; set in bindData and passed to the
	 * review process screen.
	 */
	private int isReviewer = 0;
	/**数据绑定相关*/
	private LinearLayout stageLayout, statusLayout, reviewProgressLayout, saleAnalyseLayout, processControlLayout,
			endTimeLayout,serviceLayout;
	private ImageView endTimeIcon, cancelLine1, cancelLine2;
	private TextView stageText, statusText, startTimeText, endTimeText, approvalPeopleText, reviewProgressText, saleAnalyseText, processControlText,
			recordLookText,cancelText,serviceText;

	/**
	 * The six request codes are distinct so that onActivityResult can tell which editor screen
	 * returned.
	 */
	private final int REQUEST_STAGE = 31;
	private final int REQUEST_STATUS = 32;
	private final int REQUEST_REVIEW = 33;
	private final int REQUEST_ANALYSE = 34;
	private final int REQUEST_CONTROL = 35;
	private final int REQUEST_SERVICE = 36;

	/**
	 * Record whose develop_id is requested; stage results and bindData write fields back into it.
	 */
	private FarmSalesListItemBean listItemBean;

	/**
	 * Needed when the framework recreates the fragment; onCreateView then restores listItemBean
	 * from the arguments.
	 */
	public FarmSalesFollowFragment() {
	}

	@SuppressLint("ValidFragment")
	public FarmSalesFollowFragment(FarmSalesListItemBean itemBean) {
		this.listItemBean = itemBean;
		// Storing the bean in the arguments lets a recreated instance read it back, because the
		// field itself is lost.
		Bundle args = new Bundle();
		args.putSerializable("listItemBean", listItemBean);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// onActivityCreated runs after onCreateView, so the HTTP client and preferences used by
		// loadDetail already exist. listItemBean comes from the one-argument constructor, or from the
		// arguments when the framework rebuilt the fragment; without it nothing loads.
		if(this.listItemBean != null)
			loadDetail(this.listItemBean);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A branch runs only when the returned Intent is non-null; the resultCode is not examined.
		if (requestCode == REQUEST_STAGE && data != null) {
			//销售阶段
			String stage_name = data.getStringExtra("stage");
			String stage_update_time = data.getStringExtra("stageDate");
			// The stageid extra must be a decimal integer string, or parseInt throws.
			listItemBean.stage = Integer.parseInt(data.getStringExtra("stageid"));
			listItemBean.stage_name = stage_name;
			listItemBean.stage_update_time = stage_update_time;
			// Shows the stage name followed by the number of days from stage_update_time to
			// AppUtils.getDateTime() in parentheses, then passes the new stage id and name to the
			// host list.
			stageText.setText(stage_name + "（" + AppUtils.getDaysBetweenDates(stage_update_time, AppUtils.getDateTime()) + "天）");
			//更新父界面的列表界面
			((FarmSalesListInfoActivity) activity).updateInfoText(data.getStringExtra("stageid"),data.getStringExtra("stage"));
		} else if (requestCode == REQUEST_STATUS && data != null) {
			// The status text is shown here and the same string is forwarded to the host's follow
			// list.
			statusText.setText(data.getStringExtra("status"));
			((FarmSalesListInfoActivity) activity).updateFollowList(data.getStringExtra("status"));
		} else if (requestCode == REQUEST_ANALYSE && data != null) {
			saleAnalyseText.setText(data.getStringExtra("analyse"));
		} else if (requestCode == REQUEST_CONTROL && data != null) {
			processControlText.setText(data.getStringExtra("control"));
		} else if (requestCode == REQUEST_SERVICE && data != null) {
			serviceText.setText(data.getStringExtra("service"));
		} else if (requestCode == REQUEST_REVIEW && data != null) {
			// The review screen reports through isPost whether something was submitted; only then
			// is the whole detail reloaded, which rebinds every field from the server.
			if (data.getBooleanExtra("isPost",false))
				loadDetail(listItemBean);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Context context) {
		// The cast assumes the fragment is attached to an Activity.
		super.onAttach(context);
		//获取上下文
		activity = (Activity) context;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Each case does nothing until detailData is loaded; the isAdded checks keep activity
		// launches off a detached fragment, where startActivityForResult would throw.
		switch (view.getId()) {
			case R.id.farmsales_follow_ll_stage:
				//销售阶段
				if (detailData != null && isAdded()) {
					intent = new Intent(activity, FarmSalesFollowDesignStageActivity.class);
					intent.putExtra("develop_id", detailData.develop_id);
					intent.putExtra("isOwner",isOwner);
					startActivityForResult(intent, REQUEST_STAGE);
				}
				break;
			case R.id.farmsales_follow_ll_status:
				//客户状态
				if (detailData != null && isAdded()) {
					intent = new Intent(activity, CustomerStatusActivity.class);
					//判断是否跟当前用户有关
					if (("," + detailData.belong_user_id + ",").contains("," + preferenceUtil.getString("user_id") + ",")) {
						intent.putExtra("isBelong", true);
					} else intent.putExtra("isBelong", false);
					intent.putExtra("customer_id", detailData.customer_id);
					startActivityForResult(intent, REQUEST_STATUS);
				}
				break;
			case R.id.farmsales_follow_tv_cancel:
				//取消
				if (detailData != null && isAdded()) {
					intent = new Intent(activity, ProjectCancleListActivity.class);
					intent.putExtra("oid",detailData.develop_id);
					intent.putExtra("isOwner",isOwner);
					intent.putExtra("flag",1);
					// Started through the activity without a request code, so nothing comes back
					// to onActivityResult for this screen.
					activity.startActivity(intent);
				}
				break;
			// Only participants (isOwner 1) may pick a new end date; this branch has no isAdded
			// check.
			case R.id.farmsales_follow_ll_end_time:
				//截止时间
				if (detailData != null && isOwner == 1) {
					//如果当前用户未参与人员中 不能改时间
					YmdPickerDialog datePicker = new YmdPickerDialog(activity, System.currentTimeMillis());
					// The picker opens at the current time; the chosen millis are formatted by
					// AppUtils.formatDate and sent to changeEndDate, which updates the views only
					// after the server accepts.
					datePicker.setDateSetListener((view1, millis) -> {
						//调用接口 更新截止时间
						changeEndDate(AppUtils.formatDate(millis));
					});
					datePicker.show();
				}
				break;
			case R.id.farmsales_follow_ll_review_progress:
				//审批流程
				if (detailData != null && isAdded()) {
					intent = new Intent(activity, FarmSalesFollowReviewProcessActivity.class);
					intent.putExtra("develop_id", detailData.develop_id);
					intent.putExtra("develop_type",detailData.develop_type);
					intent.putExtra("isReviewer",isReviewer);
					startActivityForResult(intent, REQUEST_REVIEW);
				}
				break;
			case R.id.farmsales_follow_ll_sale_analyse:
				//销售分析
				if (detailData != null && isAdded()) {
					intent = new Intent(activity, FarmSalesFollowCompProductActivity.class);
					// The same screen serves sales analysis (flag 0) and process control (flag 1);
					// the two request codes route each result to its own text view.
					intent.putExtra("flag", 0);
					intent.putExtra("develop_id", detailData.develop_id);
					intent.putExtra("isOwner",isOwner);
					startActivityForResult(intent, REQUEST_ANALYSE);
				}
				break;
			case R.id.farmsales_follow_ll_process_control:
				//过程管控
				if (detailData != null && isAdded()) {
					intent = new Intent(activity, FarmSalesFollowCompProductActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("develop_id", detailData.develop_id);
					intent.putExtra("isOwner",isOwner);
					startActivityForResult(intent, REQUEST_CONTROL);
				}
				break;
			case R.id.farmsales_follow_tv_record_look:
				//查看拜访记录
				if (detailData != null && isAdded()) {
					intent = new Intent(activity, VisitRecordInfoActivity.class);
					// Flag 1 opens the visit records for a user in belong_user_id, flag 3 for
					// anyone else, using the same comma-bounded membership test.
					if (("," + detailData.belong_user_id + ",").contains("," + preferenceUtil.getString("user_id") + ",")) {
						intent.putExtra("flag", 1);
					} else intent.putExtra("flag", 3);
					intent.putExtra("customer_id", detailData.customer_id);
					intent.putExtra("customer_name",detailData.customer_name);
					activity.startActivity(intent);
				}
				break;
			case R.id.farmsales_follow_ll_service:
				//售后服务
				if (detailData != null && isAdded()) {
					intent = new Intent(activity, FarmSalesFollowServiceActivity.class);
					intent.putExtra("develop_id", detailData.develop_id);
					intent.putExtra("isOwner",isOwner);
					startActivityForResult(intent, REQUEST_SERVICE);
				}
				break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A fragment the framework rebuilds gets its values back from the arguments.
		if (getArguments() != null) {
			listItemBean = (FarmSalesListItemBean) getArguments().getSerializable("listItemBean");
		}
		// 实例化异步请求框架
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		// 打开Preferences
		preferenceUtil = new PrefsStore(activity, "IDaoweiV7");

		//初始化dialog
		loadingDialog = LoadingDialog.createDialog(activity);

		// With a null root the layout parameters of the XML root are not applied here; the
		// fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.activity_farmsales_fragment_follow, null);
		//初始化界面
		initViews(view);
		return view;
	}

	@Override
	public void onPause() {
		// Dismisses the dialog and cancels this activity's requests, so an unfinished load or
		// end-date update is abandoned and not restarted on resume.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(activity, true);
		super.onPause();
	}

	/**
	 * 初始化界面
	 * @param view 根视图
	 */
	private void initViews(View view) {
		stageLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_ll_stage);
		statusLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_ll_status);
		reviewProgressLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_ll_review_progress);
		saleAnalyseLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_ll_sale_analyse);
		processControlLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_ll_process_control);
		endTimeLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_ll_end_time);
		serviceLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_ll_service);

		serviceText = (TextView) view.findViewById(R.id.farmsales_follow_tv_service);
		recordLookText = (TextView) view.findViewById(R.id.farmsales_follow_tv_record_look);
		stageText = (TextView) view.findViewById(R.id.farmsales_follow_tv_stage);
		statusText = (TextView) view.findViewById(R.id.farmsales_follow_tv_status);
		processControlText = (TextView) view.findViewById(R.id.farmsales_follow_tv_process_control);
		saleAnalyseText = (TextView) view.findViewById(R.id.farmsales_follow_tv_sale_analyse);
		startTimeText = (TextView) view.findViewById(R.id.farmsales_follow_tv_start_time);
		endTimeText = (TextView) view.findViewById(R.id.farmsales_follow_tv_end_time);
		endTimeIcon = (ImageView) view.findViewById(R.id.farmsales_follow_iv_end_time);
		approvalPeopleText = (TextView) view.findViewById(R.id.farmsales_follow_tv_approval_people);
		reviewProgressText = (TextView) view.findViewById(R.id.farmsales_follow_tv_review_progress);
		cancelText = (TextView) view.findViewById(R.id.farmsales_follow_tv_cancel);
		cancelLine1 = (ImageView) view.findViewById(R.id.farmsales_follow_iv_cancel_line1);
		cancelLine2 = (ImageView) view.findViewById(R.id.farmsales_follow_iv_cancel_line2);


		// Every listener is built with this fragment, whose onClick switches on the view ids
		// registered here.
		stageLayout.setOnClickListener(new ActivityClickListener(this));
		statusLayout.setOnClickListener(new ActivityClickListener(this));
		cancelText.setOnClickListener(new ActivityClickListener(this));
		endTimeLayout.setOnClickListener(new ActivityClickListener(this));
		reviewProgressLayout.setOnClickListener(new ActivityClickListener(this));
		processControlLayout.setOnClickListener(new ActivityClickListener(this));
		saleAnalyseLayout.setOnClickListener(new ActivityClickListener(this));
		recordLookText.setOnClickListener(new ActivityClickListener(this));
		serviceLayout.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		// Copies the server dates into listItemBean so that the list item matches the loaded
		// detail.
		listItemBean.start_date = detailData.start_date;
		listItemBean.stage_update_time = detailData.stage_update_time;
		// Here the stage shows plain develp_step, without the day count that a stage edit result
		// appends.
		stageText.setText(detailData.develp_step);
		statusText.setText(detailData.cs_name);

		String start = detailData.start_date;
		// A value containing a space keeps only the text before the first space, which drops a
		// time part; a null, empty or space-free value is shown unchanged.
		start =  !TextUtils.isEmpty(start)&&start.contains(" ") ? start.substring(0,start.indexOf(" ")) : start;
		startTimeText.setText(start);

		String end = detailData.end_date;
		end =  !TextUtils.isEmpty(end)&&end.contains(" ") ? end.substring(0,end.indexOf(" ")) : end;
		endTimeText.setText(end);
		approvalPeopleText.setText(detailData.review_users);
		reviewProgressText.setText(detailData.review_process);
		saleAnalyseText.setText(detailData.cnums);
		processControlText.setText(detailData.pnums);
		serviceText.setText(detailData.service);

		// data_status 0 shows the cancel entry and both divider lines; any other value hides all
		// three.
		if (detailData.data_status == 0) {
			cancelText.setVisibility(View.VISIBLE);
			cancelLine1.setVisibility(View.VISIBLE);
			cancelLine2.setVisibility(View.VISIBLE);
		} else {
			cancelText.setVisibility(View.GONE);
			cancelLine1.setVisibility(View.GONE);
			cancelLine2.setVisibility(View.GONE);
		}
		// Example: join_user_ids "5,17" and stored user_id "17" give ",5,17," containing ",17,",
		// so isOwner becomes 1; user_id "7" gives 0.
		if (("," + detailData.join_user_ids + ",").contains("," + preferenceUtil.getString("user_id") + ",")) {
			isOwner = 1;
		} else isOwner = 0;

		if (("," + detailData.review_user_ids + ",").contains("," + preferenceUtil.getString("user_id") + ",")) {
			isReviewer = 1;
		} else isReviewer = 0;

		// The end-date icon is only visible for participants; INVISIBLE keeps its space so the row
		// layout does not shift.
		if (isOwner == 1) {
			endTimeIcon.setVisibility(View.VISIBLE);
		} else endTimeIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * 更新数据状态
	 */
	public void updateDataStatus(int dataStatus) {
		// Expects detailData to be loaded already, since its data_status is written without a null
		// check.
		if (isAdded() && activity != null) {
			detailData.data_status = dataStatus;
			if (dataStatus == 0) {
				cancelText.setVisibility(View.VISIBLE);
				cancelLine1.setVisibility(View.VISIBLE);
				cancelLine2.setVisibility(View.VISIBLE);
			} else if (dataStatus == 1) {
				cancelText.setVisibility(View.GONE);
				cancelLine1.setVisibility(View.GONE);
				cancelLine2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载数据
	 */
	public void loadDetail(FarmSalesListItemBean itemBean) {
		// When offline, only a toast is shown and no request is sent.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("develop_id", itemBean.develop_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferenceUtil.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token", preferenceUtil.getString("token")
					+ preferenceUtil.getString("modelid"));
			// Cookies from the persistent store are formatted through BrowserCompatSpec and sent
			// with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			final String url = ApiUrls.siteBaseUrl + ApiUrls.developGetUrl;
			httpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
					// Runs after success or failure; it hides the loading dialog and cancels any
					// other requests for this activity.
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, activity);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Only a 200 response whose result is ok is parsed; a 200 with a failed result
					// is dropped silently, and any other code shows the failure toast.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							//加载数据
							detailData = JsonUtils.parseDataObject(response, FarmSalesInfoBean.class);
							// The response can arrive after the fragment is detached, so views are
							// bound only while it is added.
							if (detailData != null && isAdded()) {
								//绑定数据
								bindData();
							}
						}
					} else {
						if (isAdded())
							ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

			});
		} else {
			if (isAdded())
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the new end date for the loaded record and reads detailData.develop_id, so it may only
	 * run after a successful load, as the picker branch ensures.
	 */
	public void changeEndDate(String date) {
		if(NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("develop_id",detailData.develop_id);
			params.put("end_date",date);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferenceUtil.getString("productid"));
			params.put("token", preferenceUtil.getString("token") + preferenceUtil.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			String url = ApiUrls.siteBaseUrl + ApiUrls.developAddUrl;
			httpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, activity);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (isAdded()) {
							// The server's message is shown for every 200 response, whether or not
							// the result is ok.
							ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
							if (JsonDataParser.isResultOk(response)) {
								// Local state, the text view and the host are updated only when
								// the server reports success; end_date then holds the date-only
								// string from the picker.
								detailData.end_date = date;
								endTimeText.setText(date);
								((FarmSalesListInfoActivity) activity).updateInteraction(date);
							}
						}
					} else {
						if (isAdded())
							ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

			});
		}else {
			if (isAdded())
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
