/*
 * Shows one action-control process, with its stage, plan, gap and result list, which
 * loadProcessInfo fetches from the server and refreshView draws. When isOwner is 1 an operate
 * button opens a dialog offering edit, delete and record-result. Edit and record-result start
 * other activities for a result; onActivityResult then reloads the whole process after an edit, or
 * inserts the returned result bean at the head of the list. Delete asks for confirmation in a
 * second dialog before posting. resultChanged records a completed edit or deletion, and goBack
 * uses it to tell the caller to refresh.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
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
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

// 行动控制流程信息
public class FarmSalesFollowControlInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView, backView, rightView;

	private ScrollView scrollView;

	private TextView stageView; // 阶段
	private TextView planView; //阶段计划
	private TextView notEnoughView; // 相对差距
	private TextView emptyHintView; // 结果为空提示
	private MyListView listView;    // 结果列表
	private FarmSalesControlResultAdapter resultAdapter; // 适配器

	/**
	 * Set by a returned edit or a successful delete, not by adding a result; goBack reports it to
	 * the caller.
	 */
	private boolean resultChanged = false; // 数据是否改变
	private String processId;               // 流程id
	/**
	 * 1 marks the owner; only then does refreshView show the operate button and the menu key open
	 * the options dialog.
	 */
	private int isOwner;                    // 是否是流程拥有者
	private String developId;

	private FarmSalesControlProcessInfoBean processInfoBean = null; // 流程信息
	/**
	 * Starts as an empty list in initData; after a load with results it becomes the bean's own
	 * results list, so later inserts change the bean's list too.
	 */
	private List<FarmSalesControlResultBean> resultList = null;     // 结果列表
	private Dialog optionsDialog;   // 操作选项对话框
	private Dialog noticeDialog;

	/**
	 * Request codes that onActivityResult uses to tell an edit return apart from an added result.
	 */
	private final int editRequestCode = 11; // 编辑标志
	private final int addRequestCode = 12;  // 新建标志

	// 返回
	private void goBack() {
		// With a change, the result intent carries isPost true under code 11; without one the
		// screen finishes with no result set.
		if (resultChanged) { // 结果改变了
			Intent intent = new Intent(mContext, FarmSalesFollowCompProductActivity.class);
			intent.putExtra("isPost", true);
			setResult(11, intent);
		}
		finish();
	}

	// 刷新页面
	private void refreshView() {
		if (isOwner == 1) { // 拥有者显示操作按钮
			rightView.setVisibility(View.VISIBLE);
		}
		// Stage values start at 1: stage 3 picks index 2 of the stage string array.
		stageView.setText(getResources().getStringArray(R.array.farmsales_follow_control_stage)[processInfoBean.stage -
				1]);
		planView.setText(processInfoBean.plan);
		notEnoughView.setText(processInfoBean.not_enough);
		// With results, the list field points at the bean's list; with none, the existing list is
		// cleared so the adapter shows nothing and the empty hint appears.
		if (processInfoBean.results.size() != 0) {
			emptyHintView.setVisibility(View.GONE);
			resultList = processInfoBean.results;
		} else {
			emptyHintView.setVisibility(View.VISIBLE);
			resultList.clear();
		}
		resultAdapter.setResults(resultList);
		listView.setAdapter(resultAdapter);
		resultAdapter.notifyDataSetChanged();
		// Returns the scroll view to the top after the content changes, first at once and then
		// smoothly.
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and non-null data are checked, not the result code; a child closed
		// without setting a result returns null data and falls through to super.
		if (requestCode == editRequestCode && data != null) {
			// An edit reloads the whole process from the server and marks the caller for refresh.
			resultChanged = true;
			loadProcessInfo();
		} else if (requestCode == addRequestCode && data != null) { // 添加
			emptyHintView.setVisibility(View.GONE);
			FarmSalesControlResultBean bean = (FarmSalesControlResultBean) data.getSerializableExtra("bean");
			// The new result goes to the top of the list and back into the bean without another
			// request; it is the bean that FarmSalesFollowControlAddResultActivity returned under
			// "bean".
			resultList.add(0, bean);
			processInfoBean.setResultBeansList(resultList);
			resultAdapter.notifyDataSetChanged();

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 点击物理返回键
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the top bar back button, so a change is
		// still reported.
		goBack();
	}


	@Override
	public void onClick(View v) {
		// One listener serves the top bar and both dialogs; the dialog cases rely on the dialog
		// field being set, which holds because their listeners are attached only after that dialog
		// is built.
		switch (v.getId()) {
			case R.id.include_topbar_tv_back: // 返回
				goBack();
				break;
			case R.id.include_topbar_tv_right_button: // 右键
				showOptionsDialog();
				break;
			case R.id.sales_clue_info_chooseimg_btn_cancle: // 取消选择
				optionsDialog.cancel();
				break;
			case R.id.sales_clue_info_chooseimg_tv_bg: // 背景布局
				optionsDialog.cancel();
				break;
			case R.id.dialog_notice_cancle: // 对话框取消
				noticeDialog.cancel();
				break;
			case R.id.dialog_notice_confirm: // 对话框确定
				// The notice closes before the delete request starts.
				noticeDialog.cancel();
				deleteProcess();
				break;
			default:
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_farmsales_follow_control_info;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key opens the options dialog instead of a menu, and returning false keeps any
		// system menu from showing; it waits for processInfoBean so that edit and record-result
		// have data to pass.
		if (isOwner == 1 && processInfoBean != null) { // 是拥有者并且流程信息已获取
			showOptionsDialog();
		}
		return false;
	}

	@Override
	protected void initData() {
		// resultList must exist before any load, because refreshView clears it when the process
		// has no results.
		resultList = new ArrayList<>();
		processId = getIntent().getStringExtra("process_id");
		isOwner = getIntent().getIntExtra("isOwner",0);
		developId = getIntent().getStringExtra("develop_id");
		resultAdapter = new FarmSalesControlResultAdapter(mContext);
		// Starts the first load as soon as the extras are read.
		loadProcessInfo();
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		rightView = (TextView) findView(R.id.include_topbar_tv_right_button);
		stageView = (TextView) findView(R.id.farmsales_control_info_tv_stage);
		planView = (TextView) findView(R.id.farmsales_control_info_tv_plan);
		emptyHintView = (TextView) findView(R.id.farmsales_control_info_tv_line);
		notEnoughView = (TextView) findView(R.id.farmsales_control_info_tv_not_enough);
		listView = (MyListView) findView(R.id.farmsales_control_info_listview);
		scrollView = (ScrollView) findView(R.id.farmsales_control_info_scrollview);

		titleView.setText(R.string.farmsales_follow_process_control);
		rightView.setText(R.string.operate); // 操作
		backView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new ActivityClickListener(this));
		backView.setOnClickListener(new ActivityClickListener(this));
	}

	// 删除流程
	private void deleteProcess() {
		// 网络判断
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("process_id",processId);                        // 行动控制流程id
			params.put("os", "1");                                     // 操作系统
			params.put("ver", "9.55");                                 // 版本号
			params.put("productid", mSharedPreferencesHelper.getString("productid")); // 产品id
			// The token is the stored token followed directly by the model id.
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid")); // 安全验证

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			// 发送请求
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.processDeleteUrl, cookieSpecBase.formatCookies(new
							PersistentCookieStore
							(mContext).getCookies()),
					params, null, new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog,FarmSalesFollowControlInfoActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject data) {

							if (statusCode == 200) {
								// 提示信息
								ToastCompat.makeToast(mContext,
										JsonDataParser.getMessage(data), Toast.LENGTH_SHORT)
										.show();

								// A successful delete counts as a change, so goBack returns isPost
								// to the caller and closes this screen.
								if (JsonDataParser.isResultOk(data)) { //返回成功
									resultChanged = true;
									goBack();
								}

							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, data);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 获取流程信息
	private void loadProcessInfo() {
		// 网络判断
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("process_id",processId);                        // 行动控制流程id
			params.put("os", "1");                                     // 操作系统
			params.put("ver", "9.55");                                 // 版本号
			params.put("productid", mSharedPreferencesHelper.getString("productid")); // 产品id
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid")); // 安全验证

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			// 发送请求
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.processGetUrl, cookieSpecBase.formatCookies(new
							PersistentCookieStore
							(mContext).getCookies()),
					params, null, new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog,FarmSalesFollowControlInfoActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject data) {

							if (statusCode == 200) {
								// Parsed from the response's data object; a null parse leaves the
								// screen unchanged and shows no message.
								processInfoBean = JsonUtils.parseDataObject(data,FarmSalesControlProcessInfoBean
										.class);
								if (processInfoBean != null) { // 解析成功
									refreshView();
								}

							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, data);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 显示操作选项对话框
	private void showOptionsDialog() {
		// 对话框
		optionsDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		optionsDialog.setContentView(R.layout.dialog_sales_clue_info_chooseimg);
		optionsDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button cancleBtn = (Button) optionsDialog
				.findViewById(R.id.sales_clue_info_chooseimg_btn_cancle);
		GridView gridview = (MyGridView) optionsDialog.findViewById(R.id.sales_clue_info_chooseimg_gv_gridview);
		TextView bgTv = (TextView) optionsDialog.findViewById(R.id.sales_clue_info_chooseimg_tv_bg);

		// The codes 1, 5 and 6 label the choices in FarmSalesChoiceAdapter, and the item listener
		// maps the clicked position back through this same list, so both stay in step.
		final List<Integer> list = new ArrayList<>();
		list.add(1);// 编辑
		list.add(5);// 删除
		list.add(6); // 记录情况

		FarmSalesChoiceAdapter choiceAdapter = new FarmSalesChoiceAdapter(mContext);
		choiceAdapter.setChoices(list);
		gridview.setAdapter(choiceAdapter);
		choiceAdapter.notifyDataSetChanged();

		// 点击监听
		cancleBtn.setOnClickListener(new ActivityClickListener(this));
		bgTv.setOnClickListener(new ActivityClickListener(this));

		// 条目点击监听
		gridview.setOnItemClickListener(((parent, view, position, id) -> {
			if (list.get(position)==1) { // 编辑
				optionsDialog.cancel();
				Intent intent = new Intent(mContext, FarmSalesFollowControlAddActivity.class);
				// The editor gets the loaded process bean and develop_id; its return is handled
				// under editRequestCode.
				intent.putExtra("change", 1); // 编辑标志位
				intent.putExtra("processInfoBean",processInfoBean);
				intent.putExtra("flag",1);
				intent.putExtra("develop_id",developId);
				startActivityForResult(intent, editRequestCode);
			} else if (list.get(position)==5) {// 删除
				optionsDialog.cancel();
				showDeleteDialog();
			}
			else if (list.get(position)==6) { // 记录情况
				optionsDialog.cancel();
				Intent intent = new Intent(mContext, FarmSalesFollowControlAddResultActivity.class);
				// flag 1 puts FarmSalesFollowControlAddResultActivity in mode 1, where it reads
				// process_id and always posts the result before returning it as "bean".
				intent.putExtra("flag",1);
				intent.putExtra("process_id",processInfoBean.process_id);
				startActivityForResult(intent, addRequestCode);
			}
		}));

		// 对话框显示
		optionsDialog.show();
	}

	// 删除确认对话框
	private void showDeleteDialog() {
		// 删除对话框
		noticeDialog = new Dialog(mContext,
				R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Touching outside cancels the notice without deleting.
		noticeDialog.setCanceledOnTouchOutside(true);

		Button cancelBtn = (Button) noticeDialog
				.findViewById(R.id.dialog_notice_cancle);
		Button okBtn = (Button) noticeDialog
				.findViewById(R.id.dialog_notice_confirm);
		TextView contentTv = (TextView) noticeDialog
				.findViewById(R.id.dialog_notice_content);
		contentTv.setText(mContext.getString(R.string.delete_content));

		// Both buttons route through onClick, where confirm starts deleteProcess.
		okBtn.setOnClickListener(new ActivityClickListener(this));
		cancelBtn.setOnClickListener(new ActivityClickListener(this));

		// 对话框显示
		noticeDialog.show();
	}

}
