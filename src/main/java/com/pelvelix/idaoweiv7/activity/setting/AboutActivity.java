/*
 * Shows the about screen: the app version, whether a newer release is known, and links to the
 * feature introduction, thanks, website, privacy and cooperation pages. It also offers two network
 * actions. Tapping the update row runs checkUpdate. Its response fills updateInfo and posts
 * msgShowUpdate to updateHandler, which then builds the update dialog from that field; confirming
 * the dialog starts DownloadService. Tapping the bind row opens a confirm dialog that either calls
 * bindDevice at once or first requests READ_PHONE_STATE, in which case onPermissionsGranted calls
 * bindDevice later. A successful bind stores the device id under "imeis", and initData reads that
 * key to decide whether the bind row is shown.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.ProtocolActivity;
import com.pelvelix.idaoweiv7.activity.init.UpdateBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.DownloadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 *版本介绍类
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

	/**
	 * initData only ever makes the bind row and its two lines visible, and only when no device id
	 * is stored; bindDevice hides all three again after a successful bind.
	 */
	private LinearLayout updateLayout, bindLayout;
	/**
	 * Indicator that is shown when the launching intent's "flag" extra is nonzero and hidden when
	 * it is zero or absent.
	 */
	private ImageView newAppFlag;
	private TextView backView, versionView, newestVersionView, bindLine1View, bindLine2View;
	/** 功能介绍 */
	private TextView functionView;
	/** 特别鸣谢 */
	private TextView thanksView;
	/** 官方网站 */
	private TextView gowebView;
	/** 隐私声明 */
	private TextView privacyView;
	/** 合作协议 */
	private TextView agreementView;
	private TextView titleView;
	/**
	 * Filled only by checkUpdate's success callback. showUpdateDialog reads its fields without a
	 * null check, so it is reached only through msgShowUpdate, which is sent only after a non-null
	 * parse.
	 */
	private UpdateBean updateInfo;
	/**
	 * The "what" value routed through updateHandler; only this value opens the update dialog.
	 */
	private final int msgShowUpdate = 11;
	/**
	 * Request code passed to EasyPermissions when asking for READ_PHONE_STATE.
	 * onPermissionsGranted binds only for this code, so grants from other requests never start a
	 * bind.
	 */
	private final int requestPermissionCode = 12;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		//初始化沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setTintVisible(true);
		// 设置一个颜色给系统栏
		tintManager.setTintResource(R.color.main_listtitle_color);


		//版本介绍
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		versionView = (TextView) findViewById(R.id.about_version);
		newestVersionView = (TextView) findViewById(R.id.about_version_newest);
		bindLine1View = (TextView) findViewById(R.id.about_bind_line1);
		bindLine2View = (TextView) findViewById(R.id.about_bind_line2);
		functionView = (TextView) findViewById(R.id.about_tv_fuction);
		thanksView = (TextView) findViewById(R.id.about_tv_thanks);
		bindLayout = (LinearLayout) findViewById(R.id.about_ll_bind);
		updateLayout = (LinearLayout) findViewById(R.id.about_ll_update);
		newAppFlag = (ImageView) findViewById(R.id.about_newapp_flag);
		gowebView = (TextView) findViewById(R.id.about_tv_goweb);
		privacyView = (TextView) findViewById(R.id.about_tv_privacy_statement);
		agreementView = (TextView) findViewById(R.id.about_tv_cooperation_agreement);

		titleView.setText(R.string.about);
		backView.setVisibility(View.VISIBLE);
		// Every clickable view gets a listener built around this activity, and onClick below
		// dispatches on the view id. A new clickable view therefore needs both a listener here and
		// a case in onClick.
		backView.setOnClickListener(new ActivityClickListener(this));
		functionView.setOnClickListener(new ActivityClickListener(this));
		thanksView.setOnClickListener(new ActivityClickListener(this));
		updateLayout.setOnClickListener(new ActivityClickListener(this));
		gowebView.setOnClickListener(new ActivityClickListener(this));
		privacyView.setOnClickListener(new ActivityClickListener(this));
		agreementView.setOnClickListener(new ActivityClickListener(this));
		// The displayed version is the literal "9.55" appended to the label. bindDevice and
		// checkUpdate send the same literal as "ver", so all three must change together.
		versionView.setText(context.getString(R.string.version)
				+ "9.55"
		);
	}

	@Override
	protected void initData() {
		//取是否有最新版
		if(getIntent().getIntExtra("flag", 0) == 0){
			// A zero or absent "flag" extra means the caller reported no newer version; any other
			// value, for example 1, shows the have-newest text and the indicator. checkUpdate
			// overwrites this text later from the server's answer.
			newestVersionView.setText(context.getString(R.string.newest_version));
			newAppFlag.setVisibility(View.GONE);
		}else{
			newestVersionView.setText(context.getString(R.string.have_newest_version));
			newAppFlag.setVisibility(View.VISIBLE);
		}
		// An empty or missing stored "imeis" means this device has not been bound, so the bind row
		// and its lines are revealed and made clickable. When a value is stored, nothing here
		// touches them.
		if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("imeis"))) {
			bindLine1View.setVisibility(View.VISIBLE);
			bindLine2View.setVisibility(View.VISIBLE);
			bindLayout.setVisibility(View.VISIBLE);
			bindLayout.setOnClickListener(new ActivityClickListener(this));
		}
		// The cooperation agreement link is shown only when the stored company id equals "202316";
		// any other value hides it. Calling equals on the literal means a null stored value also
		// just hides the link.
		if ("202316".equals(mSharedPreferencesHelper.getString("compid"))) {
			agreementView.setVisibility(View.VISIBLE);
		} else {
			agreementView.setVisibility(View.GONE);
		}
	}

	/* 退出当前Activity */
	private void goBack() {
		this.finish();
		// The exit animation slides in the opposite direction from the entry animations used in
		// onClick.
		this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	/**
	 * Handles the return from the app settings screen that onPermissionsDenied opens. If any
	 * permission in PermissionUtils.allPermissions is still missing, only a long toast is shown
	 * and the bind is not retried. Every other request code goes to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从应用设置界面返回
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
				// 检测是否已获得所需权限
				if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
					ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
				}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		this.goBack();
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that launch an in-app activity; the website case builds its own
		// intent2 instead.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				this.goBack();
				break;
			case R.id.about_tv_fuction:
				intent = new Intent(context, FuctionIntroduceActivity.class);
				context.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.about_tv_thanks:
				intent = new Intent(context, WebViewInfoActivity.class);
				intent.putExtra("flag", 1);
				context.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.about_ll_update:
				checkUpdate();
				break;
			case R.id.about_ll_bind:
				showBindDialog();
				break;
			case R.id.about_tv_goweb:
				// Hands ApiUrls.downloadBaseUrl to whichever app handles ACTION_VIEW. This is
				// started from the activity itself and without the slide animation the other cases
				// use.
				Uri uri = Uri.parse(ApiUrls.downloadBaseUrl);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent2);
				break;
			case R.id.about_tv_privacy_statement:
				intent = new Intent(context, ProtocolActivity.class);
				// Privacy and cooperation open the same ProtocolActivity and differ only in the
				// "flag" extra, 11 versus 12.
				intent.putExtra("flag", 11);
				context.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.about_tv_cooperation_agreement:
				intent = new Intent(context, ProtocolActivity.class);
				intent.putExtra("flag", 12);
				context.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
		}
	}

	/**
	 * 权限拒绝回调处理
	 * @param requestCode
	 * @param perms
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms){
		// 跳转到应用设置界面
		new AppSettingsDialog.Builder(this)
				.setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
				.build().show();
	}

	/**
	 * 权限通过回调处理
	 * @param requestCode
	 * @param perms
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

		// The permission is checked again before binding, so bindDevice runs only if
		// READ_PHONE_STATE is actually held.
		if(requestCode == requestPermissionCode){
			if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
				// 已获得READ_PHONE_STATE权限
				bindDevice();
			}
		}
	}

	/**
	 * 设置权限回调。
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// EasyPermissions处理权限回调。
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		// EasyPermissions receives the result first and calls onPermissionsGranted or
		// onPermissionsDenied on this activity; only then does the base class see it.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 绑定当前设备：上传本机的IMEIS。
	 */
	private void bindDevice() {
		// With no network, only the no_net toast is shown and nothing is sent.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("userId", mSharedPreferencesHelper.getString("user_id"));
			// The device id is read once into a final local, so the success callback stores
			// exactly the value that was uploaded.
			final String imeis = AppUtils.getDeviceId2(context);
			params.put("imeis", imeis);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended and no
			// separator; for example, token "abc" and modelid "7" give "abc7".
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// The saved cookies are formatted into request headers with the browser-compatible
			// cookie spec and passed with the post. checkUpdate passes no cookies.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.updateCompUserImeisUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					// Shows the shared mProgressDialog; onFinish dismisses it whatever the
					// outcome.
					AppUtils.showDialog(mProgressDialog, AboutActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// For any 200 response the server's message is toasted, whether or not the
					// bind succeeded. Only when isResultOk holds is the id saved and the bind row
					// hidden, which also keeps the row hidden on the next visit.
					if (statusCode == 200) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							mSharedPreferencesHelper.putString("imeis", imeis);  //存储设备ID值
							bindLine1View.setVisibility(View.GONE);
							bindLine2View.setVisibility(View.GONE);
							bindLayout.setVisibility(View.GONE);
						}
					} else {
						// Any status other than 200 gets the generic data_fail toast, and nothing
						// is stored.
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// pid, os, productid and ver are fixed literals here, whereas bindDevice reads
			// productid from preferences. The token is sent here without modelid.
			params.put("pid", "46");
			params.put("os", "1");
			params.put("productid", "1");
			params.put("ver", "9.55");
			params.put("token", mSharedPreferencesHelper.getString("token"));
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cvPhpUrl, params, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, AboutActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// There are three outcomes. A 200 response that is result-ok and has a
					// parsable "upgrade" object stores updateInfo and posts msgShowUpdate. A null
					// parse, a non-ok result or a non-200 status all reset the text to
					// newest_version and toast newestapp.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							updateInfo = JsonUtils.parseNamedObject(response, "upgrade", UpdateBean.class);
							if (updateInfo != null) {
								newestVersionView.setText(context.getString(R.string.have_newest_version));
								// The dialog opens through updateHandler rather than directly, so
								// it runs as a later message on the handler's looper, after this
								// callback has returned.
								updateHandler.sendEmptyMessage(msgShowUpdate);
							} else {
								newestVersionView.setText(context.getString(R.string.newest_version));
								ToastCompat.makeToast(context, R.string.newestapp, Toast.LENGTH_SHORT).show();
							}
						} else {
							newestVersionView.setText(context.getString(R.string.newest_version));
							ToastCompat.makeToast(context, R.string.newestapp, Toast.LENGTH_SHORT).show();
						}
					} else {
						newestVersionView.setText(context.getString(R.string.newest_version));
						ToastCompat.makeToast(context, R.string.newestapp, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// Both failure overloads reset the text in the same way, so a request error
					// looks to the user just like having no update.
					newestVersionView.setText(context.getString(R.string.newest_version));
					ToastCompat.makeToast(context, R.string.newestapp, Toast.LENGTH_SHORT).show();
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					newestVersionView.setText(context.getString(R.string.newest_version));
					ToastCompat.makeToast(context, R.string.newestapp, Toast.LENGTH_SHORT).show();
					super.onFailure(error, content);
				}
			});
		} else {
			// With no network, the text is left unchanged and only the no_net toast appears.
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 绑定设备提示
	 */
	private void showBindDialog() {
		// Bottom-styled dialog that reuses dialog_notice. Only the content text is set here; the
		// title and line views keep their layout state.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Tapping outside the dialog or tapping cancel only dismisses it; no bind and no
		// permission request happen.
		dialog.setCanceledOnTouchOutside(true);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView contentTv = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		contentTv.setText(context.getString(R.string.bind_text));
		confirmBtn.setOnClickListener(v -> {
			// The dialog is closed first in both branches, before the bind starts or the
			// permission prompt appears.
			dialog.cancel();
			if (EasyPermissions.hasPermissions(AboutActivity.this, Manifest.permission.READ_PHONE_STATE)) {
				// 已获得READ_PHONE_STATE权限
				bindDevice();
			} else {	// 未获得READ_PHONE_STATE权限
				// The rationale text is app_name followed by permission_notice_title. The user's
				// answer comes back through onRequestPermissionsResult to onPermissionsGranted or
				// onPermissionsDenied, with requestPermissionCode.
				EasyPermissions.requestPermissions(AboutActivity.this,context.getString(R.string.app_name) + context.getString(R.string.permission_notice_title),
						requestPermissionCode, Manifest.permission.READ_PHONE_STATE);
			}
		});
		cancelBtn.setOnClickListener(v -> dialog.cancel());
		dialog.show();
	}

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it is
	 * bound to that thread's looper, the main thread. It ignores every message except
	 * msgShowUpdate.
	 */
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msgShowUpdate) {
				showUpdateDialog();
			}
		}
	};

	/**
	 * 显示软件更新对话框
	 */
	private void showUpdateDialog() {
		// Built entirely from updateInfo. The title is findupdate plus the version, and the
		// content is the memo, a blank line, then updatenotice.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_notice_title);
		TextView tvLine = (TextView) dialog.findViewById(R.id.dialog_notice_line);
		TextView contentTv = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		TextView tvLine1 = (TextView) dialog.findViewById(R.id.dialog_notice_tv_line);
		MaterialRippleLayout btnLayout = (MaterialRippleLayout) dialog.findViewById(R.id.dialog_notice_mrl_cancle);
		dialogTitle.setVisibility(View.VISIBLE);
		tvLine.setVisibility(View.VISIBLE);
		dialogTitle.setText(context.getString(R.string.findupdate) + updateInfo.version);
		contentTv.setText(updateInfo.memo + "\r\n\r\n" + context.getString(R.string.updatenotice));
		confirmBtn.setText(context.getString(R.string.startupdate));
		cancelBtn.setText(context.getString(R.string.pause));
		// When ismust equals "1", the update is mandatory: the cancel button's layout and its
		// divider are hidden, and neither back nor an outside tap can dismiss the dialog. Any
		// other value, including null, leaves the update optional.
		if ("1".equals(updateInfo.ismust)) {
			btnLayout.setVisibility(View.GONE);
			tvLine1.setVisibility(View.GONE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		} else {
			dialog.setCanceledOnTouchOutside(true);
		}
		confirmBtn.setOnClickListener(v -> {
			// For a mandatory update the dialog stays open and confirm is relabelled and disabled,
			// so a repeat tap cannot start a second download; an optional update closes the dialog
			// first. In both cases DownloadService starts with flag 3 and the update url.
			if ("1".equals(updateInfo.ismust)) {
				confirmBtn.setText(context.getString(R.string.update_install));
				confirmBtn.setEnabled(false);
			} else {
				dialog.cancel();
			}
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("flag", 3);
			intent.putExtra("url", updateInfo.url);
			startService(intent);
		});
		// Reachable only for optional updates, since the mandatory case hides this button's
		// layout.
		cancelBtn.setOnClickListener(v -> dialog.cancel());
		dialog.show();
	}
}
