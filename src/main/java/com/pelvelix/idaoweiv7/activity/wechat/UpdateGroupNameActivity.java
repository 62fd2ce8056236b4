/*
 * Lets the user edit a group name and returns it to the caller with result code 11. When the
 * intent's dialog_id is 0 or less, the trimmed name is returned directly. Otherwise it is first
 * posted to the group-update endpoint, and only a 200 response with an ok result returns it. The
 * group id, starting name and dialog id all come from the launching intent in onCreate, and
 * postGroupName and onClick read them later.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 修改微群名称页面
 */
public class UpdateGroupNameActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView			titleView, backView, rightButton;		// 抬头标题、返回及提交按钮
	private EditText			nameEdit;						// 群组名称输入框
	private String 				groupId;						// 群组ID
	/**
	 * Read from the "dialog_id" extra, defaulting to 0; it decides whether the submit button saves
	 * to the server first.
	 */
	private int					dialogId;
	private Context				context;						// 上下文
	private AsyncHttpClient 	httpClient;						// 联网Client
	private PrefsStore			prefs;							// xml
	private LoadingDialog 		progressDialog;					// 等待对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_groupname);
		// Makes the window fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		IDaoweiApplication app = (IDaoweiApplication) getApplication();
		// Registers this page with the application object right after the content view is set up.
		app.addActivity(this);

		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupid");
		String name = intent.getStringExtra("name");
		// A missing extra yields 0, which takes the return-without-saving path.
		dialogId = intent.getIntExtra("dialog_id",0);
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		context = this;
		progressDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context,	"IDaoweiV7");

		titleView = ((TextView) findViewById(R.id.include_topbar_tv_title));
		backView = ((TextView) findViewById(R.id.include_topbar_tv_back));
		rightButton = ((TextView) findViewById(R.id.include_topbar_tv_right_button));

		nameEdit = (EditText)findViewById(R.id.update_groupname_et);
		nameEdit.setText(name);
		titleView.setText(R.string.update_group_title);
		rightButton.setText(R.string.post);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		//监听事件
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * name is final so the response handler can return it after the server accepts it. Without a
	 * network, only a toast is shown and nothing is sent.
	 */
	private void postGroupName(final String name){
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams p = new RequestParams();
			p.put("group_id", groupId);
			p.put("group_name", name);
			p.put("os", "1");
			p.put("ver", "9.55");
			p.put("productid", prefs.getString("productid"));
			p.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.updateGroupUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), p, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(progressDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					// The dialog is shown when the request starts and dismissed in onFinish, which
					// runs whether the request succeeds or fails.
					AppUtils.showDialog(progressDialog,UpdateGroupNameActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int status, JSONObject d) {
					// A non-200 status shows the data-fail toast, while a 200 response with a
					// result that is not ok closes nothing and shows nothing.
					if (status == 200) {
						if (JsonDataParser.isResultOk(d)) {
							// Returns the name that was sent, not a value read back from the
							// response.
							returnResult(name);
						}
					}
					else {
						// Tells the user the update did not go through and leaves the page open
						// for another try.
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(status, d);
				}
			});
		}
		else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			String name = nameEdit.getText().toString().trim();
			// A blank or all-space name makes the submit button do nothing.
			if(!TextUtils.isEmpty(name)){
				//判断是否是在详情页面修改名称
				if(dialogId<=0){
					// Dialog id 0 or less skips the server and hands the name straight back to the
					// caller.
					returnResult(name);
				}else{
					// A positive dialog id means the name is saved on the server before it is
					// returned.
					postGroupName(name);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(progressDialog);
		// Leaving the page cancels a pending save, so no result is returned after a pause.
		httpClient.cancelRequests(context, true);
		AppUtils.hideKeyboard(this);
		super.onPause();
	}

	//结果返回上一页
	private void returnResult(String name){
		// The intent is only passed to setResult to carry the "name" extra back to the caller;
		// nothing is started with it.
		Intent intent = new Intent(context, ChatJoinPersonDetailActivity.class);
		intent.putExtra("name", name);
		// Result code 11 is also what SelectConnectionConnectionFragment uses when it returns a
		// chosen connection.
		setResult(11, intent);
		finish();
	}
}
