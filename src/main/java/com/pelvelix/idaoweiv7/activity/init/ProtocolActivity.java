/*
 * Shows an agreement page in a web view and, when launched with flag 10, makes the user agree or
 * refuse before moving on. initData reads the launch intent. Flag 10 disables swipe-back, keeps
 * the update info, list id and first-login value to pass on, and picks the page by the stored
 * company id. Any other flag shows a back button and loads the privacy page for 11 or the
 * cooperation page otherwise. Agreeing stores showProtocol as 1 and starts MainActivity with the
 * kept extras. In flag-10 mode the back key goes home instead of closing.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.Random;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
	
	@BindView(R.id.include_topbar_tv_back)
	TextView tvBack;
	@BindView(R.id.include_topbar_tv_left_button)
	TextView tvLeftButton;
	@BindView(R.id.include_topbar_tv_title)
	TextView tvTitle;
	@BindView(R.id.include_topbar_tv_right_button)
	TextView tvRightButton;
	@BindView(R.id.fuction_webview)
	ProgressWebView mWebview;
	/**
	 * Held only so it can be handed on to MainActivity when the user agrees.
	 */
	private String listId;// 点击同意后传给主页
	/**
	 * 10 is the agree/refuse mode and 11 selects the privacy page; any other value, including the
	 * default 0, shows the cooperation page with a back button.
	 */
	private int flag;//10: 启动
	private int firstLogin;
	private int isNewApp;// 1：更新
	/**
	 * Set only when isNewApp is 1, otherwise it stays null and is not forwarded.
	 */
	private UpdateBean updateBean;// 更新

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		// The bind has to happen before any annotated field below is touched, or those fields are
		// still null.
		ButterKnife.bind(this);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setBuiltInZoomControls(false);
		mWebview.getSettings().setGeolocationEnabled(true);
		// Caching is off and a random value is added to each URL, so the page is fetched fresh on
		// every visit.
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.setHorizontalScrollBarEnabled(true);
		mWebview.setVerticalScrollBarEnabled(false);
		// Locks this screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing extra gives 0, which falls into the else branch and shows the cooperation
		// page.
		flag = intent.getIntExtra("flag", 0);
		if(flag ==10){
			// Swipe-back is turned off so that in this mode only the two buttons or the back key
			// can leave the screen.
			setSwipeBackEnable(false);
			isNewApp = intent.getIntExtra("newapp", 0);
			if (isNewApp == 1) {
				updateBean = (UpdateBean) intent.getSerializableExtra("appbean");
			}
			listId = intent.getStringExtra("list_id");
			firstLogin = intent.getIntExtra("first_login", 0);
			// 特定公司显示合作协议
			if ("202316".equals(mSharedPreferencesHelper.getString("compid"))) {
				tvTitle.setText(R.string.cooperation_agreement);
				// The cooperation page is chosen only when the stored compid equals this one
				// value; every other company id, or none, gets the privacy page.
				mWebview.loadUrl(ApiUrls.statementUrl+"rand="+new Random().nextFloat());
			}else {
				tvTitle.setText(R.string.privacy_statement);
				mWebview.loadUrl(ApiUrls.refUrl+"&rand="+new Random().nextFloat());
			}
			tvLeftButton.setText(R.string.approval_refrused);
			tvRightButton.setText(R.string.approval_agree);
			tvLeftButton.setVisibility(View.VISIBLE);
			tvRightButton.setVisibility(View.VISIBLE);
			
			// The refuse and agree buttons are wired only in this mode, so the right-button branch
			// of onClick runs with flag 10.
			tvLeftButton.setOnClickListener(new ActivityClickListener(this));
			tvRightButton.setOnClickListener(new ActivityClickListener(this));
		}else{
			tvBack.setVisibility(View.VISIBLE);
			tvBack.setOnClickListener(new ActivityClickListener(this));
			if(flag == 11){
				tvTitle.setText(R.string.privacy_statement);
				mWebview.loadUrl(ApiUrls.refUrl+"&rand="+new Random().nextFloat());
			}else{
				tvTitle.setText(R.string.cooperation_agreement);
				mWebview.loadUrl(ApiUrls.statementUrl+"rand="+new Random().nextFloat());
			}
		}
	}
	/**
	 * 返回
	 */
	private void goBack(){
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}
	/**
	 * 按返回键时需要的操作
	 */
	@Override
	public void onBackPressed() {
		// In flag-10 mode the back key goes to the home screen rather than finishing, so the user
		// cannot slip past the agreement into the app.
		if(flag == 10){
			AppUtils.goHome(mContext);
		}else {
			goBack();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.include_topbar_tv_left_button:
			// Refusing closes the screen without writing showProtocol and without starting
			// MainActivity.
			finish();
			break;
		case R.id.include_topbar_tv_right_button:// 同意
			// The agreement is saved before MainActivity starts.
			mSharedPreferencesHelper.putInt("showProtocol",1);
			intent = new Intent(mContext, MainActivity.class);
			if (isNewApp == 1) {
				intent.putExtra("newapp", 1);
				// The update bean travels only with newapp set to 1, matching the condition under
				// which initData read it.
				intent.putExtra("appbean", updateBean);
			}
			intent.putExtra("list_id", listId);
			intent.putExtra("flag", flag);
			intent.putExtra("first_login", firstLogin);
			mContext.startActivity(intent);
			// The agreement screen is finished so it does not stay under MainActivity.
			finish();
			break;
		}
	}
}
