/*
 * Serves as the main-screen settings page: four entries open other setting screens, and two rows
 * choose which tab the app starts on. startUpTab mirrors the "startUpSetTab" preference; 2 means
 * the card row is selected and any other value means the model row is. Tapping the row that is not
 * yet selected posts the choice through saveStartUpTab. Only on an OK result are startUpTab, the
 * preference and the two check icons updated. The requesting flag keeps a second tap from posting
 * again while a request is still running.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class MainViewSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleText;
	private TextView backText;
	private TextView mainViewSettingText;
	private TextView groupSortText;
	private TextView orderSortText;
	private TextView cardSettingText;
	private LinearLayout showModelLayout;
	private LinearLayout showCardLayout;
	private ImageView showModelIcon;
	private ImageView showCardIcon;

	/**
	 * Only the value 2 is treated as the card tab. Every other value, 1 or anything else, shows
	 * the model row as checked.
	 */
	private int startUpTab;
	/**
	 * Set just before the post and cleared in onFinish, so the two start-up rows ignore taps while
	 * a save is in flight.
	 */
	private boolean requesting = false; // 是否正在请求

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
		return R.layout.activity_mainview_setting;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each navigation case slides the new screen in from the right, the reverse of goBack.
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.setting_tv_mainview_setting:
			// 主界面设置
			intent = new Intent(context, AppViewActivity.class);
			context.startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_right_in,
					R.anim.anim_slide_left_out);
			break;
		case R.id.setting_tv_maingroup_sort:
			// 主界面分组排序
			intent = new Intent(context, MainModelGroupSortActivity.class);
			context.startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_right_in,
					R.anim.anim_slide_left_out);
			break;
		case R.id.setting_tv_mainmodel_order_sort:
			// 主菜单排序
			intent = new Intent(context, MainModelGroupOrderSortActivity.class);
			context.startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_right_in,
					R.anim.anim_slide_left_out);
			break;
		case R.id.setting_tv_maincard_setting:
			// 主页面便签配置
			intent = new Intent(context, AppCardActivity.class);
			context.startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_right_in,
					R.anim.anim_slide_left_out);
			break;
		case R.id.setting_ll_show_model:
			// 显示模块
			if (startUpTab == 2 && !requesting) {
				saveStartUpTab(1);
			}
			break;
		case R.id.setting_ll_show_card:
			// 显示便签
			if (startUpTab != 2 && !requesting) {
				saveStartUpTab(2);
			}
			break;
		}
	}

	/*** 保存默认启动设置 */
	private void saveStartUpTab(final int tab) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Raised before the request is built, so a tap arriving before the response is blocked
			// by the checks in onClick.
			requesting = true;
			RequestParams rp = new RequestParams();
			rp.put("status", "1");
			rp.put("stype", "34");
			// The chosen tab travels as its decimal string in remark, for example "2" for the card
			// tab.
			rp.put("remark", String.valueOf(tab));
			rp.put("uids", mSharedPreferencesHelper.getString("user_id"));
			rp.put("os", "1");
			rp.put("ver", "9.55");
			rp.put("productid", mSharedPreferencesHelper.getString("productid"));
			// As in the other setting posts, the stored modelid is appended to the token.
			rp.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			// 携带cookie，网络请求
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient
					.post(null,
							ApiUrls.siteBaseUrl + ApiUrls.setCompSettingUrl,
							cookieSpecBase.formatCookies(new PersistentCookieStore(
									context).getCookies()), rp, null,
							new JsonHttpResponseHandler(context) {
								@Override
								public void onFinish() {
									// Cleared when the request ends, whatever the outcome, so the
									// rows accept taps again.
									requesting = false;
									AppUtils.dismissDialog(mProgressDialog);
									mAsyncHttpClient.cancelRequests(context,
											true);
									super.onFinish();
								}

								@Override
								public void onStart() {
									AppUtils.showDialog(mProgressDialog,
											MainViewSettingActivity.this);
									super.onStart();
								}

								@Override
								public void onSuccess(int statusCode,
										JSONObject response) {
									if (statusCode == HttpStatus.SC_OK) {
										if (JsonDataParser
												.isResultOk(response)) {
											// 保存启动设置tab
											startUpTab = tab;
											mSharedPreferencesHelper.putInt(
													"startUpSetTab", startUpTab);
											// Same icon rule as initData: exactly one of the two
											// check icons is visible.
											if (startUpTab == 2) {
												showModelIcon
														.setVisibility(View.GONE);
												showCardIcon
														.setVisibility(View.VISIBLE);
											} else {
												showModelIcon
														.setVisibility(View.VISIBLE);
												showCardIcon
														.setVisibility(View.GONE);
											}
										} else {
											// An unsuccessful result shows the server's own
											// message; a non-200 status instead shows the generic
											// data_fail toast.
											ToastCompat
													.makeToast(
															context,
															JsonDataParser
																	.getMessage(response),
															Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										ToastCompat.makeToast(context,
												R.string.data_fail,
												Toast.LENGTH_SHORT).show();
									}
									super.onSuccess(statusCode, response);
								}
							});
		} else {
			// 没网
			requesting = false;
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void initData() {
		// 默认启动设置
		startUpTab = mSharedPreferencesHelper.getInt("startUpSetTab");
		if (startUpTab == 2) {
			showModelIcon.setVisibility(View.GONE);
			showCardIcon.setVisibility(View.VISIBLE);
		} else {
			showModelIcon.setVisibility(View.VISIBLE);
			showCardIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		// 设置着色的颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		// initData uses showModelIcon and showCardIcon, so these lookups must happen in initView
		// before it.
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		mainViewSettingText = (TextView) findViewById(R.id.setting_tv_mainview_setting);
		groupSortText = (TextView) findViewById(R.id.setting_tv_maingroup_sort);
		orderSortText = (TextView) findViewById(R.id.setting_tv_mainmodel_order_sort);
		cardSettingText = (TextView) findViewById(R.id.setting_tv_maincard_setting);
		showModelLayout = (LinearLayout) findViewById(R.id.setting_ll_show_model);
		showCardLayout = (LinearLayout) findViewById(R.id.setting_ll_show_card);
		showModelIcon = (ImageView) findViewById(R.id.setting_iv_show_model);
		showCardIcon = (ImageView) findViewById(R.id.setting_iv_show_card);

		// 设置标题
		titleText.setText(R.string.setting_main_setting_text);
		backText.setVisibility(View.VISIBLE);

		// 点击事件
		backText.setOnClickListener(new ActivityClickListener(this));
		mainViewSettingText.setOnClickListener(new ActivityClickListener(this));
		groupSortText.setOnClickListener(new ActivityClickListener(this));
		orderSortText.setOnClickListener(new ActivityClickListener(this));
		cardSettingText.setOnClickListener(new ActivityClickListener(this));
		showModelLayout.setOnClickListener(new ActivityClickListener(this));
		showCardLayout.setOnClickListener(new ActivityClickListener(this));
	}
}
