/*
 * Collects a company name, phone number and message from three input fields, checks them in order,
 * and posts them to the buy-intent endpoint as a lead. initData uses the views that initView looks
 * up, so initView has to run first; onClick then handles both the back and post buttons. A blank
 * field stops the submission with a toast, focus and a shake on that field. Only when all three
 * fields are filled does submitNotify send the request, showing a progress dialog while it runs
 * and closing the screen when the server reports success.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.json.JSONObject;

/**
 * 登录界面-留言
 */
public class LoginNotifyIdaoweiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Top bar title, the post action and the back button; initView fills these and initData uses
	 * them.
	 */
	private TextView tvTitle,tvPost,tvBack;
	/**
	 * The three required inputs, read when the user posts.
	 */
	private MyEditText etCompName, etPhone, etRemark;

	@Override
	protected void initView() {
		// Tints the status bar with the list title colour so it matches the top bar.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		
		tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
		tvBack = (TextView) findView(R.id.include_topbar_tv_back);
		
		tvPost = (TextView) findView(R.id.login_notify_idaowei_tv_post);
		etCompName = (MyEditText) findView(R.id.login_notify_idaowei_et_compname);
		etPhone = (MyEditText) findView(R.id.login_notify_idaowei_et_phone);
		etRemark = (MyEditText) findView(R.id.login_notify_idaowei_et_remark);
	}

	/**
	 * 返回
	 */
	private void goBack(){
		// finish comes first and the slide transition follows it, so the closing screen leaves
		// with the left-in/right-out animation.
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}
	/**
	 * 按返回键时需要的操作
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key closes the screen with the same slide animation as the top bar
		// back button.
		goBack();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_notify_idaowei;
	}

	@Override
	protected void initData() {
		tvTitle.setText(R.string.login_notify_title);
		
		tvBack.setVisibility(View.VISIBLE);
		// Both clicks go through ActivityClickListener, which is given this activity as its
		// handler, so they end up in onClick below.
		tvBack.setOnClickListener(new ActivityClickListener(this));
		tvPost.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.login_notify_idaowei_tv_post:// 发表
			// Each value is trimmed, so input made only of spaces counts as empty and fails the
			// checks below.
			String compName = etCompName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			// This local holds the message field's text, and it is sent as the "message"
			// parameter.
			String contactor = etRemark.getText().toString().trim();
			// Fields are checked in screen order and only the first blank one is reported; with
			// both company and phone empty, for example, only the company toast appears.
			if(TextUtils.isEmpty(compName)){
				ToastCompat.makeToast(mContext, R.string.login_compname_hint, Toast.LENGTH_SHORT).show();
				etCompName.requestFocus();
				// The shake animation is built by MyEditText with an argument of 3 and draws the
				// eye to the failing field.
				etCompName.startAnimation(etCompName.createShakeAnimation(3));
			}else if(TextUtils.isEmpty(phone)){
				ToastCompat.makeToast(mContext, R.string.login_phone_hint, Toast.LENGTH_SHORT).show();
				etPhone.requestFocus();
				etPhone.startAnimation(etPhone.createShakeAnimation(3));
			}else if(TextUtils.isEmpty(contactor)){
				ToastCompat.makeToast(mContext, R.string.login_notify_remark_hint, Toast.LENGTH_SHORT).show();
				etRemark.requestFocus();
				etRemark.startAnimation(etRemark.createShakeAnimation(3));
			}else{
				submitNotify(compName, phone, contactor);
			}
			
			break;
		}
	}

	/**
	 * 提交留言
	 * @param compName 公司名称
	 * @param phone 电话
	 * @param remark 留言内容
	 */
	private void submitNotify(String compName, String phone, String remark) {
		// The network is checked before anything is built; when offline only a toast appears and
		// no request is made.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
				params.put("comp_name", compName);
				params.put("telephone", phone);
				params.put("message", remark);
				// The remaining parameters are fixed values sent the same way on every call;
				// contactor comes from a string resource rather than from the form.
				params.put("sex", "0");
				params.put("contactor", getString(R.string.login_contactor));
				params.put("province", "1");
				params.put("city", "100");
				params.put("country_id", "100100");
				params.put("iswebsite", "1");
				params.put("os", "1");
				params.put("ver", "9.55");
			/* 发送异步请求 POST */
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl+ ApiUrls.buyIntentAddUrl, params,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onStart() {
							// The progress dialog covers the screen from the moment the request
							// starts until onFinish dismisses it.
							AppUtils.showDialog(mProgressDialog, LoginNotifyIdaoweiActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							// Once this request finishes, any other requests still tied to
							// mContext are cancelled.
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						/*
						 * 当请求成功时 statusCode 返回响应的消息代码 response 返回响应的消息实体
						 */
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// On HTTP 200 the server's own message is always shown, whether the
							// result is ok or not, but the screen closes only when isResultOk is
							// true; a failed result keeps the form open for another try.
							if (statusCode == 200) {
								ToastCompat.makeToast(mContext,
										JsonDataParser.getMessage(response),
										Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									goBack();
								}
							} else {
								// Any other status code shows the generic data failure text
								// instead of a server message.
								ToastCompat.makeToast(mContext,
										R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
