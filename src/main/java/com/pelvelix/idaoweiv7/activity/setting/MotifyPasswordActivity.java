/*
 * Changes the user's password. The confirm button checks the three inputs locally in a fixed order
 * and stops at the first failure, with a toast, focus and a shake on the field at fault. Only when
 * every check passes does changePassword post the old and new passwords. On an OK result it stores
 * the new password, marks the user logged out, asks the server to drop the push registration, runs
 * the logout flow, finishes the activities and opens LoginActivity. passwordChanged records
 * whether a 200 response arrived, so onFinish can show a failure toast otherwise.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.LoginActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class MotifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleText;// 标题文本框
	private TextView accountText;// 账号
	private MyEditText currentPasswordInput;// 当前密码
	private MyEditText newPasswordInput;// 新密码
	private MyEditText confirmPasswordInput;// 确认密码
	private TextView backButton;
	private TextView rightButton;
	/**
	 * Set to true when any 200 arrives, even one whose result is not OK. In that case only the
	 * server's message is shown and onFinish adds no failure toast.
	 */
	private boolean passwordChanged = false; // 是否收到服务器响应

	private void goBack() {
		// 退出当前Activity
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in,
				R.anim.anim_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		// 返回
		goBack();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_motifypassword;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			// 退出
			goBack();
			break;
		case R.id.include_topbar_tv_right_button:
			// 获取输入密码
			String curentPassword = currentPasswordInput
					.getText().toString().trim();
			String newPassword = newPasswordInput.getText().toString()
					.trim();
			String confirmPassword = confirmPasswordInput.getText()
					.toString().trim();
			// The stored account name; the new password may not equal it.
			String userName = mSharedPreferencesHelper.getString("NAME");

			// 判断密码正确性
			if (TextUtils.isEmpty(curentPassword)) {
				// 当前密码不能为空
				ToastCompat.makeToast(context,
						R.string.motifypassword_currunt_password_error1,
						Toast.LENGTH_SHORT).show();
				currentPasswordInput.requestFocus();
				currentPasswordInput.startAnimation(currentPasswordInput
						.createShakeAnimation(3));
				return;
			} else if (!curentPassword.equals(mSharedPreferencesHelper
					.getString("PASSWORD"))) {
				// 当前密码错误
				ToastCompat.makeToast(context,
						R.string.motifypassword_currunt_password_error2,
						Toast.LENGTH_SHORT).show();
				currentPasswordInput.requestFocus();
				currentPasswordInput.startAnimation(currentPasswordInput
						.createShakeAnimation(3));
				return;
			} else if (TextUtils.isEmpty(newPassword)) {
				// 新密码不能为空
				ToastCompat.makeToast(context,
						R.string.motifypassword_new_password_error1,
						Toast.LENGTH_SHORT).show();
				newPasswordInput.requestFocus();
				newPasswordInput.startAnimation(newPasswordInput
						.createShakeAnimation(3));
				return;
			} else if (curentPassword.equals(newPassword)) {
				// 新密码与当前密码相同
				ToastCompat.makeToast(context,
						R.string.motifypassword_new_password_erro2,
						Toast.LENGTH_SHORT).show();
				newPasswordInput.requestFocus();
				newPasswordInput.startAnimation(newPasswordInput
						.createShakeAnimation(3));
				return;
			} else if (newPassword.equals(userName)) {
				// 新密码与用户名相同
				ToastCompat.makeToast(context,
						R.string.motifypassword_new_password_erro3,
						Toast.LENGTH_SHORT).show();
				newPasswordInput.requestFocus();
				newPasswordInput.startAnimation(newPasswordInput
						.createShakeAnimation(3));
				return;
			} else if (newPassword.length() < 8) {
				// 新密码位数不够
				ToastCompat.makeToast(context,
						R.string.motifypassword_new_password_erro4,
						Toast.LENGTH_SHORT).show();
				newPasswordInput.requestFocus();
				newPasswordInput.startAnimation(newPasswordInput
						.createShakeAnimation(3));
				return;
			} else if (AppUtils.isNumeric(newPassword)) {
				// 新密码全是数字
				ToastCompat.makeToast(context,
						R.string.motifypassword_new_password_erro5,
						Toast.LENGTH_SHORT).show();
				newPasswordInput.requestFocus();
				newPasswordInput.startAnimation(newPasswordInput
						.createShakeAnimation(3));
				return;
			} else if (TextUtils.isEmpty(confirmPassword)) {
				// 确认密码不能为空
				ToastCompat.makeToast(context,
						R.string.motifypassword_confirm_password_error1,
						Toast.LENGTH_SHORT).show();
				confirmPasswordInput.requestFocus();
				confirmPasswordInput
						.startAnimation(confirmPasswordInput
								.createShakeAnimation(3));
				return;
			} else if (!newPassword.equals(confirmPassword)) {
				// 确认密码与输入的新密码不同
				ToastCompat.makeToast(context,
						R.string.motifypassword_confirm_password_error2,
						Toast.LENGTH_SHORT).show();
				newPasswordInput.requestFocus();
				newPasswordInput.startAnimation(newPasswordInput
						.createShakeAnimation(3));
				return;
			} else {
				// 修改密码
				changePassword(curentPassword, newPassword);
			}
			break;
		}
	}

	/**
	 * Posts to the logout URL with the stored pushUserid and the plain token (no modelid) and
	 * ignores the response. When offline it sends nothing and shows no message.
	 */
	private void unregisterPush() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams rp = new RequestParams();
			rp.put("type", "1");
			rp.put("pushtype", "2");
			rp.put("os_version", Build.VERSION.RELEASE);
			rp.put("os", "1");
			rp.put("productid", "1");
			rp.put("ver", "9.55");
			rp.put("uid", mSharedPreferencesHelper.getString("pushUserid"));
			rp.put("token", mSharedPreferencesHelper.getString("token"));
			// 携带cookie，网络请求
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
							+ ApiUrls.logoutUrl,
							cookieSpecBase.formatCookies(new PersistentCookieStore(
									context).getCookies()), rp, null,
					new JsonHttpResponseHandler(context) {});
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		// 设置着色的颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		// accountText is filled from the same "NAME" preference that onClick compares the new
		// password against.
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		accountText = (TextView) findViewById(R.id.motifypassword_tv_account);
		currentPasswordInput = (MyEditText) findViewById(R.id.motifypassword_et_currunt_password);
		newPasswordInput = (MyEditText) findViewById(R.id.motifypassword_et_new_password);
		confirmPasswordInput = (MyEditText) findViewById(R.id.motifypassword_et_confirm_password);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);

		titleText.setText(R.string.motifypassword_title);
		rightButton.setText(R.string.confirm);
		rightButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);

		// 点击事件
		rightButton.setOnClickListener(new ActivityClickListener(this));
		backButton.setOnClickListener(new ActivityClickListener(this));

		// 初始赋值
		accountText.setText(mSharedPreferencesHelper.getString("NAME"));
	}

	/*** 修改密码 */
	private void changePassword(final String currentPassword,
			final String newPassword) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 网络正常
			RequestParams rp = new RequestParams();
			// Both the new password and the old one are sent; the server checks oldpassword on its
			// side as well.
			rp.put("password", newPassword);
			rp.put("oldpassword", currentPassword);
			rp.put("os", "1");
			rp.put("ver", "9.55");
			rp.put("productid", "1");
			rp.put("token", mSharedPreferencesHelper.getString("token"));
			// 携带cookie，网络请求
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient
					.post(null, ApiUrls.siteBaseUrl
							+ ApiUrls.resetPwdUrl,
							cookieSpecBase.formatCookies(new PersistentCookieStore(
									context).getCookies()), rp, null,
							new JsonHttpResponseHandler(context) {
								@Override
								public void onFinish() {
									// 取消网络加载
									mAsyncHttpClient.cancelRequests(context,
											true);
									AppUtils.dismissDialog(mProgressDialog);
									if (!passwordChanged) {
										// 修改失败
										ToastCompat.makeToast(context,
												R.string.motifypassword_fail,
												Toast.LENGTH_SHORT).show();
									}
									super.onFinish();
								}

								@Override
								public void onStart() {
									// 显示加载对话框
									AppUtils.showDialog(mProgressDialog,
											MotifyPasswordActivity.this);
									super.onStart();
								}

								@Override
								public void onSuccess(int statusCode,
										JSONObject response) {
									if (statusCode == HttpStatus.SC_OK) {
										// Set before the result check, so any 200 response, OK or
										// not, stops the generic failure toast in onFinish.
										passwordChanged = true;
										ToastCompat.makeToast(
												context,
												JsonDataParser
														.getMessage(response),
												Toast.LENGTH_SHORT).show();
										if (JsonDataParser.isResultOk(response)) {
											// Storing the new password keeps the local
											// current-password check in onClick in line with the
											// server.
											mSharedPreferencesHelper.putString(
													"PASSWORD", newPassword);
											// 退出登录
											mSharedPreferencesHelper.putInt(
													"isLoginIn", 0);
											// Runs before AppUtils.logout, so it reads pushUserid
											// and token before the logout flow runs.
											unregisterPush();

											AppUtils.logout(context);// 处理退出流程
											((IDaoweiApplication) MotifyPasswordActivity.this.getApplication())
													.finishActivities();

											// The login screen is started after the activities are
											// finished, and this activity finishes last.
											Intent loginIntent = new Intent(
													context, LoginActivity.class);
											context.startActivity(loginIntent);// 跳转到登录界面
											MotifyPasswordActivity.this.finish();
										}
									}
									super.onSuccess(statusCode, response);
								}
							});
		} else {
			// 网络连接错误
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}

	}

}
