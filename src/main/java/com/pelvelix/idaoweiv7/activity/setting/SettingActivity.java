/*
 * Settings screen that shows the signed-in user's profile and work schedule from stored
 * preferences, and routes taps to sub-screens, sign-out, account switching and an exit dialog.
 * initView binds the view fields and initData reads preferences and attaches listeners, so
 * initView must run first. refreshSettingView repaints the summary at start and after a successful
 * relogin. The clear-cache row runs relogin, which sends the stored credentials to login;
 * onSuccess keeps a LoginResponse only on result code 3, and onFinish either rebuilds preferences
 * from it and fires three follow-up requests or falls back to clearLocalCache. State is shared
 * through mSharedPreferencesHelper and the loginResponse and customerRemark fields.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.LoginActivity;
import com.pelvelix.idaoweiv7.activity.init.LoginResponse;
import com.pelvelix.idaoweiv7.activity.init.RegistSelectRoleActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.CallShowDataService;
import com.pelvelix.idaoweiv7.service.LBSService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.suke.widget.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener
{
	/**
	 * 返回
	 */
	private TextView backView;

	/**
	 * Title
	 */
	private TextView titleView;

	/**
	 * Title布局
     */
	private RelativeLayout titleLayout;

	/**
	 * 公司图标
	 */
	private ImageView companyImageView;

	/**
	 * 位置/记录时间说明
	 */
	private ImageView locationRemarkInfoView;

	/**
	 * 用户名
	 */
	private TextView nameView;

	/**
	 * 组名
	 */
	private TextView groupNameView;

	/**
	 * 活动中心
	 */
	private TextView centerView;

	/**
	 * 考勤时间
	 */
	private TextView clockTimeView;

	/**
	 * 考勤时间Line
	 */
	private TextView clockLineView;

	/**
	 * 位置记录时间
	 */
	private TextView locationTimeView;

	/**
	 * 位置记录间隔
	 */
	private TextView locationDurationView;

	/**
	 * 工作信息topline
	 */
	private TextView workMsgTopLineView;

	/**
	 * 工作信息bottomline
	 */
	private TextView workMsgBottomLineView;

	/**
	 * 切换账号line
     */
	private TextView changeAccountLineView;

	/**
	 * 切换Demo账号line
     */
	private TextView changeDemoAccountLineView;

	/**
	 * 用户信息layout
     */
	private LinearLayout selfInfoLayout;

	/**
	 * 工作信息布局
	 */
	private LinearLayout workMsgLayout;

	/**
	 * 考勤信息布局
     */
	private LinearLayout clockMsgLayout;

	/**
	 * 位置记录布局
     */
	private LinearLayout locationMsgLayout;

	/**
	 * 清除缓存layout
	 */
	private LinearLayout clearCacheLayout;

	/**
	 * 关于Layout
     */
	private LinearLayout aboutLayout;

	/**
	 * 主页设置
	 */
	private TextView mainSettingView;

	/**
	 * 退出
	 */
	private TextView existView;

	/**
	 * 切换账号
     */
	private TextView changeAccountView;

	/**
	 * 切换Demo账号
     */
	private TextView changeDemoAccountView;

	/**
	 * 修改密码
	 */
	private TextView motifyPasswordView;

	/**
	 * 修改密码line
     */
	private TextView motifyPasswordLineView;

	/**
	 * 通知设置
	 */
	private TextView notifySettingView;

	/**
	 * 摇一摇功能
	 */
	private TextView shakeSettingView;

	/**
	 * 推送设置
	 */
	private SwitchButton notifySwitch;

	/**
	 * 头像
	 */
	private CircleImageView logoView;

	/**
	 * 是否显示关于标识小圆点
	 */
	private ImageView aboutFlagView;

	/**
	 * 切换账号布局
     */
	private MaterialRippleLayout changeAccountLayout;

	/**
	 * 切换Demo账号布局
     */
	private MaterialRippleLayout changeDemoAccountLayout;

	/**
	 * Created anew by each showExitDialog call. The cancel, background and confirm cases in
	 * onClick cancel it, and those views only exist once the dialog has been built, so the field
	 * is set whenever those cases run.
	 */
	private Dialog exitDialog;
	/**
	 * Result of the latest login request. It is cleared to null before each post, filled by
	 * onSuccess only for result code 3, and read by onFinish to choose between rebuilding
	 * preferences and calling clearLocalCache.
	 */
	private LoginResponse loginResponse;
	/**
	 * Comma-separated user ids taken from the remark value returned to loadCustomerAddPermission.
	 * It starts empty, and an empty value yields customerAddFlag "1". It is not cleared before a
	 * new request, so a request that delivers nothing leaves the previous value for onFinish to
	 * use.
	 */
	private String customerRemark = "";
	/**
	 * Value of the "flag" intent extra, or 0 when the extra is absent. A value of 1 shows the dot
	 * on the About row, and the value is passed on to AboutActivity unchanged.
	 */
	private int sourceFlag ;

	/**
	 * Time of the latest tap on the title bar, in milliseconds from System.currentTimeMillis.
	 */
	private long clickTime;
	/**
	 * Time of the tap before the latest one. The gap between the two decides whether a tap
	 * continues a rapid series.
	 */
	private long lastClickTime;

	/**
	 * Number of rapid title taps after the first tap of a series. When it is 8, the next rapid tap
	 * signs out.
	 */
	private int clickCount = 0;
	/**
	 * 返回键
	 */
	private void goBack(){
		// Closes this screen. The transition override comes after finish so that the slide-out
		// animation applies to this closing transition.
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}
	/**
	 * Sends the hardware back key through goBack, so it uses the same slide animation as the
	 * top-bar back button.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View view) {
		// Single dispatcher for the screen's rows, the top bar, the title bar and the exit
		// dialog's views. The dialog views reach it because showExitDialog registers them with
		// this activity.
		switch (view.getId()){
			case R.id.include_topbar_tv_back://返回
				goBack();
				break;
			// Hidden sign-out. Taps less than 500 ms apart form a series: the first tap sets
			// clickCount to 0, and each following rapid tap raises it, so taps two to nine bring
			// it to 8 and the tenth rapid tap resets it and calls logout. A gap of 500 ms or more
			// restarts the count, with that tap as the new first tap. On the very first tap
			// lastClickTime is 0, so the gap is huge and the count starts at 0.
			case R.id.setting_title://切换账号
				lastClickTime = clickTime;
				clickTime = System.currentTimeMillis();
				if(clickTime - lastClickTime < 500){
					if(clickCount == 8) {
						clickCount = 0;
						logout();
					}else{
						clickCount++;
					}
				}else{
					clickCount = 0;
				}
				break;
			// This row clears nothing directly. relogin signs in again with the stored credentials
			// and falls back to clearLocalCache only when offline or when the login fails.
			case R.id.setting_ll_clearcache://重新登录
				relogin();
				break;
			case R.id.setting_ll_selfinfo://用户信息
				// Opens the profile screen. onResume reloads the avatar on return, so a changed
				// photourl is picked up there.
				Intent intent=new Intent(context,SelfInfoActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.setting_ll_about://关于
				// Posts an operation log with the stored token before opening About. sourceFlag is
				// forwarded so About receives the same flag that controlled the dot here.
				AppUtils.postOperationLog(context, 99992, "1", mSharedPreferencesHelper.getString("token"));
				Intent aboutIntent=new Intent(context,AboutActivity.class);
				aboutIntent.putExtra("flag",sourceFlag);
				context.startActivity(aboutIntent);
				overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.setting_tv_change_account://切换账号
				logout();
				break;
			case R.id.setting_tv_change_demo_account://切换Demo账号
				Intent demoIntent=new Intent(context, RegistSelectRoleActivity.class);
				// The role-selection screen receives the stored login name under the "loginRole"
				// extra.
				demoIntent.putExtra("loginRole",mSharedPreferencesHelper.getString("NAME"));
				context.startActivity(demoIntent);
				overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.setting_tv_main_setting://主页初始化设置界面
				Intent initIntent=new Intent(context,MainViewSettingActivity.class);
				context.startActivity(initIntent);
				overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.setting_tv_exist://退出应用
				showExitDialog();
				break;
			case R.id.setting_tv_motify_password://修改密码界面
				Intent motifyIntent=new Intent(context,MotifyPasswordActivity.class);
				context.startActivity(motifyIntent);
				overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.setting_tv_notify_setting://通知设置界面
				Intent notifyIntent=new Intent(context,NotifySettingActivity.class);
				context.startActivity(notifyIntent);
				overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.setting_tv_shake_setting://摇一摇功能界面
				Intent shakeIntent=new Intent(context,ShakeSettingActivity.class);
				context.startActivity(shakeIntent);
				overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
				break;
			case R.id.setting_location_remark_info://位置/记录时间说明
				showLocationRemarkDialog();
				break;
			case R.id.chooseimg_exit_tv_bg:
			case R.id.chooseimg_tv_exit_canle://取消退出
				// Both the dialog's background view and its cancel text close the dialog without
				// signing out.
				exitDialog.cancel();
				break;
			case R.id.chooseimg_tv_exit_confirm://确定退出
				// Signs out and closes the app. Unlike logout, no LoginActivity is started after
				// finishAllActivities, so this path reopens no screen.
				exitDialog.cancel();
				//退出登录
				AppUtils.showDialog(mProgressDialog,this);
				// Builds its request from the stored token and pushUserid at call time, so it runs
				// before AppUtils.logout and before the change to isLoginIn.
				unregisterPush();
				mSharedPreferencesHelper.putInt("isLoginIn", 0);
				AppUtils.logout(context);
				((IDaoweiApplication)getApplication()).finishAllActivities();
				break;
		}
	}

	@Override
	protected void onResume() {
		// Reloaded on every resume, so a changed photourl shows when the user returns here. A
		// stored path that does not start with "http" counts as relative and is prefixed with
		// headphotosrc; for example "a/b.png" becomes headphotosrc followed by "a/b.png". An empty
		// value is passed to the loader unchanged.
		String photoUrl = mSharedPreferencesHelper.getString("photourl");
		// 头像
		if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
			photoUrl = mSharedPreferencesHelper.getString("headphotosrc")+photoUrl;
		}
		mImageLoader.displayImage(photoUrl, logoView, ImageOptions.getDisplayOptions());
		super.onResume();
	}

	/**
	 * Used by the change-account row and by the ten-tap title gesture. It runs the same steps in
	 * the same order as the exit confirmation: progress dialog, push unregistration, isLoginIn set
	 * to 0, AppUtils.logout, then finishAllActivities. It then starts LoginActivity and finishes
	 * this screen.
	 */
	private void logout() {
		AppUtils.showDialog(mProgressDialog, this);
		unregisterPush();
		mSharedPreferencesHelper.putInt("isLoginIn", 0);
		AppUtils.logout(context);
		((IDaoweiApplication)getApplication()).finishAllActivities();
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		finish();
	}

	/**
	 * 清空本地缓存（保留已保存的账号及设置数据）
	 */
	private void clearLocalCache(){
		// Keeps a fixed set of preference keys across a reset. Every value below is read first,
		// resetPreferences wipes the store, and each value is written back, so any key not listed
		// here is lost. A new key that must survive a cache clear must be added both to this read
		// list and to the write list after the reset. The login state, token and saved credentials
		// are among the kept keys, so the user stays signed in.
		int isTrack = mSharedPreferencesHelper.getInt("isTrack");//是否开启轨迹
		int appNotifictionFlag = mSharedPreferencesHelper.getInt("appnotifictionflag");//app通知
		int isLoginIn = mSharedPreferencesHelper.getInt("isLoginIn");//是否登录
		int gpsSet = mSharedPreferencesHelper.getInt("gpsSet");//gps设置
		int mainViewFlag = mSharedPreferencesHelper.getInt("mainviewflag");//首页模型排序标识
		String token = mSharedPreferencesHelper.getString("token");
		String clientid = mSharedPreferencesHelper.getString("clientid");
		String interval = mSharedPreferencesHelper.getString("interval");
		String start = mSharedPreferencesHelper.getString("start");
		String end = mSharedPreferencesHelper.getString("end");
		int baiduRoad = mSharedPreferencesHelper.getInt("baidu_road");
		String pushUserid = mSharedPreferencesHelper.getString("pushUserid");
		String userName = mSharedPreferencesHelper.getString("NAME");
		String password = mSharedPreferencesHelper.getString("PASSWORD");
		String headphotosrc = mSharedPreferencesHelper.getString("headphotosrc");
		String complogo = mSharedPreferencesHelper.getString("complogo");
		String compname = mSharedPreferencesHelper.getString("compname");
		String compid = mSharedPreferencesHelper.getString("compid");
		String photourl = mSharedPreferencesHelper.getString("photourl");
		String nicename = mSharedPreferencesHelper.getString("nicename");
		String groupname = mSharedPreferencesHelper.getString("groupname");
		String area_center = mSharedPreferencesHelper.getString("area_center");
		String models = mSharedPreferencesHelper.getString("models");
		String user_id = mSharedPreferencesHelper.getString("user_id");
		String appver = mSharedPreferencesHelper.getString("appver");
		String check_scope = mSharedPreferencesHelper.getString("check_scope");
		String checkout_scope = mSharedPreferencesHelper.getString("checkout_scope");
		String return_push_user_id = mSharedPreferencesHelper.getString("return_push_user_id");
		int edit_price = mSharedPreferencesHelper.getInt("edit_price");
		int stock_limit = mSharedPreferencesHelper.getInt("stock_limit");
		int look_inventory = mSharedPreferencesHelper.getInt("look_inventory");
		int have_gift = mSharedPreferencesHelper.getInt("have_gift");
		int defined_startup = mSharedPreferencesHelper.getInt("isDefinedStartup");
		int set_status = mSharedPreferencesHelper.getInt("set_status");
		String clean_remark = mSharedPreferencesHelper.getString("remark");
		String home_title = mSharedPreferencesHelper.getString("home_title");
		int attend_isphoto = mSharedPreferencesHelper.getInt("attend_isphoto");
		int is_holiday_on = mSharedPreferencesHelper.getInt("is_holiday_on");
		int last_off_clock = mSharedPreferencesHelper.getInt("last_off_clock");
		String modelid = mSharedPreferencesHelper.getString("modelid");
		String productid = mSharedPreferencesHelper.getString("productid");
		int comptype = mSharedPreferencesHelper.getInt("comptype");
		int trackuploadFlag = mSharedPreferencesHelper.getInt("trackuploadFlag");
		int clocknotifyflag = mSharedPreferencesHelper.getInt("clocknotifyflag");
		String score_setting = mSharedPreferencesHelper.getString("score_setting");
		int u_type = mSharedPreferencesHelper.getInt("u_type");
		String customer_id = mSharedPreferencesHelper.getString("customer_id");
		String customer_name = mSharedPreferencesHelper.getString("customer_name");
		String address = mSharedPreferencesHelper.getString("address");
		String clock_reasons = mSharedPreferencesHelper.getString("clock_reasons");
		String clock_range = mSharedPreferencesHelper.getString("clock_range");
		String clock_points = mSharedPreferencesHelper.getString("clock_points");
		int messagenotifyflag = mSharedPreferencesHelper.getInt("messagenotifyflag");
		int messagenotifystime = mSharedPreferencesHelper.getInt("messagenotifystime");
		int messagenotifyetime = mSharedPreferencesHelper.getInt("messagenotifyetime");
		int shakeflag = mSharedPreferencesHelper.getInt("shakeflag");
		String imeis = mSharedPreferencesHelper.getString("imeis");
		int visitexceptioncache = mSharedPreferencesHelper.getInt("visitexceptioncache");
		String visitdatacache = mSharedPreferencesHelper.getString("visitdatacache");
		String visitcustomerdatacache = mSharedPreferencesHelper.getString("visitcustomerdatacache");
		int batterylevel = mSharedPreferencesHelper.getInt("batterylevel");
		String connect_id = mSharedPreferencesHelper.getString("connect_id");
		int startUpSetTab = mSharedPreferencesHelper.getInt("startUpSetTab");
		int conNameIsRepeat = mSharedPreferencesHelper.getInt("conNameIsRepeat");
		int commodity_load = mSharedPreferencesHelper.getInt("commodity_load");
		int order_must_review = mSharedPreferencesHelper.getInt("order_must_review");
		int is_test_user = mSharedPreferencesHelper.getInt("is_test_user");
		String photoSettingFlag = mSharedPreferencesHelper.getString("photoSettingFlag");
		String customerAddFlag = mSharedPreferencesHelper.getString("customerAddFlag");
		String work_first_start = mSharedPreferencesHelper.getString("work_first_start");
		String work_first_end = mSharedPreferencesHelper.getString("work_first_end");
		String work_second_start = mSharedPreferencesHelper.getString("work_second_start");
		String work_second_end = mSharedPreferencesHelper.getString("work_second_end");
		String work_first_on_date = mSharedPreferencesHelper.getString("work_first_on_date");
		String work_first_on_time = mSharedPreferencesHelper.getString("work_first_on_time");
		String work_first_off_date = mSharedPreferencesHelper.getString("work_first_off_date");
		String work_first_off_time = mSharedPreferencesHelper.getString("work_first_off_time");
		String work_second_on_date = mSharedPreferencesHelper.getString("work_second_on_date");
		String work_second_on_time = mSharedPreferencesHelper.getString("work_second_on_time");
		String work_second_off_date = mSharedPreferencesHelper.getString("work_second_off_date");
		String work_second_off_time = mSharedPreferencesHelper.getString("work_second_off_time");
		int work_first_on_status = mSharedPreferencesHelper.getInt("work_first_on_status");
		int work_first_off_status = mSharedPreferencesHelper.getInt("work_first_off_status");
		int work_second_on_status = mSharedPreferencesHelper.getInt("work_second_on_status");
		int work_second_off_status = mSharedPreferencesHelper.getInt("work_second_off_status");
		String work_first_range_start = mSharedPreferencesHelper.getString("work_first_range_start");
		String work_first_range_end = mSharedPreferencesHelper.getString("work_first_range_end");
		String work_second_range_start = mSharedPreferencesHelper.getString("work_second_range_start");
		String work_second_range_end = mSharedPreferencesHelper.getString("work_second_range_end");
		int work_restState = mSharedPreferencesHelper.getInt("work_restState");
		String work_range_date = mSharedPreferencesHelper.getString("work_range_date");
		String menuGroup = mSharedPreferencesHelper.getString("menuGroup");
		int careAttend = mSharedPreferencesHelper.getInt("care_attend");
		String trackStartDate = mSharedPreferencesHelper.getString("trackStartDate");
		String trackEndDate = mSharedPreferencesHelper.getString("trackEndDate");
		String trackStartTime = mSharedPreferencesHelper.getString("trackStartTime");
		String trackEndTime = mSharedPreferencesHelper.getString("trackEndTime");
		String trackLocationday = mSharedPreferencesHelper.getString("trackLocationday");
		int trackMorninglocationflag = mSharedPreferencesHelper.getInt("trackMorninglocationflag");
		int trackAfternoonlocationflag = mSharedPreferencesHelper.getInt("trackAfternoonlocationflag");
		// Read with -1 as the default, so a key that was never set is written back as -1 rather
		// than the default used by the single-argument getInt.
		int trackTrackLocationType = mSharedPreferencesHelper.getInt("trackTrackLocationType",-1);
		String orderSendPickSaveList = mSharedPreferencesHelper.getString("orderSendPickSaveList");
		// Uses the same -1 default as trackTrackLocationType. loadFreshCuType later overwrites
		// this key with the server's value.
		int freshCuType = mSharedPreferencesHelper.getInt("freshCuType", -1);
		//清除缓存
		mSharedPreferencesHelper.resetPreferences();
		// The order of the writes below does not matter, because each key is restored on its own
		// from the local copy taken above.
		mSharedPreferencesHelper.putInt("freshCuType",freshCuType);
		//待发货拣货单保存数据
		mSharedPreferencesHelper.putString("orderSendPickSaveList",orderSendPickSaveList);
		mSharedPreferencesHelper.putInt("trackTrackLocationType",trackTrackLocationType);
		mSharedPreferencesHelper.putInt("trackAfternoonlocationflag",trackAfternoonlocationflag);
		mSharedPreferencesHelper.putInt("trackMorninglocationflag",trackMorninglocationflag);
		mSharedPreferencesHelper.putString("trackLocationday",trackLocationday);
		mSharedPreferencesHelper.putString("trackEndTime",trackEndTime);
		mSharedPreferencesHelper.putString("trackStartTime",trackStartTime);
		mSharedPreferencesHelper.putString("trackEndDate",trackEndDate);
		mSharedPreferencesHelper.putString("trackStartDate",trackStartDate);
		mSharedPreferencesHelper.putInt("care_attend",careAttend);
		mSharedPreferencesHelper.putString("menuGroup",menuGroup);
		mSharedPreferencesHelper.putString("work_range_date",work_range_date);
		mSharedPreferencesHelper.putInt("work_restState",work_restState);
		mSharedPreferencesHelper.putString("work_second_range_end",work_second_range_end);
		mSharedPreferencesHelper.putString("work_second_range_start",work_second_range_start);
		mSharedPreferencesHelper.putString("work_first_range_end",work_first_range_end);
		mSharedPreferencesHelper.putString("work_first_range_start",work_first_range_start);
		mSharedPreferencesHelper.putInt("work_second_off_status",work_second_off_status);
		mSharedPreferencesHelper.putInt("work_second_on_status",work_second_on_status);
		mSharedPreferencesHelper.putInt("work_first_off_status",work_first_off_status);
		mSharedPreferencesHelper.putInt("work_first_on_status",work_first_on_status);
		mSharedPreferencesHelper.putString("work_second_off_time",work_second_off_time);
		mSharedPreferencesHelper.putString("work_second_off_date",work_second_off_date);
		mSharedPreferencesHelper.putString("work_second_on_time",work_second_on_time);
		mSharedPreferencesHelper.putString("work_second_on_date",work_second_on_date);
		mSharedPreferencesHelper.putString("work_first_off_time",work_first_off_time);
		mSharedPreferencesHelper.putString("work_first_off_date",work_first_off_date);
		mSharedPreferencesHelper.putString("work_first_on_time",work_first_on_time);
		mSharedPreferencesHelper.putString("work_first_on_date",work_first_on_date);
		mSharedPreferencesHelper.putString("work_second_end",work_second_end);
		mSharedPreferencesHelper.putString("work_second_start",work_second_start);
		mSharedPreferencesHelper.putString("work_first_end",work_first_end);
		mSharedPreferencesHelper.putString("work_first_start",work_first_start);
		mSharedPreferencesHelper.putString("customerAddFlag",customerAddFlag);
		mSharedPreferencesHelper.putString("photoSettingFlag",photoSettingFlag);
		mSharedPreferencesHelper.putInt("is_test_user",is_test_user);
		mSharedPreferencesHelper.putInt("order_must_review",order_must_review);
		mSharedPreferencesHelper.putInt("commodity_load",commodity_load);
		mSharedPreferencesHelper.putInt("conNameIsRepeat",conNameIsRepeat);
		mSharedPreferencesHelper.putInt("startUpSetTab",startUpSetTab);
		mSharedPreferencesHelper.putString("connect_id",connect_id);
		mSharedPreferencesHelper.putInt("batterylevel",batterylevel);
		mSharedPreferencesHelper.putString("visitcustomerdatacache",visitcustomerdatacache);
		mSharedPreferencesHelper.putString("visitdatacache",visitdatacache);
		mSharedPreferencesHelper.putInt("visitexceptioncache",visitexceptioncache);
		mSharedPreferencesHelper.putString("imeis",imeis);
		mSharedPreferencesHelper.putInt("shakeflag",shakeflag);
		mSharedPreferencesHelper.putInt("messagenotifyetime",messagenotifyetime);
		mSharedPreferencesHelper.putInt("messagenotifystime",messagenotifystime);
		mSharedPreferencesHelper.putInt("messagenotifyflag",messagenotifyflag);
		mSharedPreferencesHelper.putString("clock_points",clock_points);
		mSharedPreferencesHelper.putString("clock_range",clock_range);
		mSharedPreferencesHelper.putString("clock_reasons",clock_reasons);
		mSharedPreferencesHelper.putString("address",address);
		mSharedPreferencesHelper.putString("customer_name",customer_name);
		mSharedPreferencesHelper.putString("customer_id",customer_id);
		mSharedPreferencesHelper.putInt("u_type",u_type);
		mSharedPreferencesHelper.putString("score_setting",score_setting);
		mSharedPreferencesHelper.putInt("clocknotifyflag",clocknotifyflag);
		mSharedPreferencesHelper.putInt("trackuploadFlag",trackuploadFlag);
		mSharedPreferencesHelper.putInt("comptype",comptype);
		mSharedPreferencesHelper.putString("modelid",modelid);
		mSharedPreferencesHelper.putString("productid",productid);
		mSharedPreferencesHelper.putString("home_title",home_title);
		mSharedPreferencesHelper.putInt("attend_isphoto",attend_isphoto);
		mSharedPreferencesHelper.putInt("is_holiday_on",is_holiday_on);
		mSharedPreferencesHelper.putInt("last_off_clock",last_off_clock);
		mSharedPreferencesHelper.putString("remark",clean_remark);
		mSharedPreferencesHelper.putInt("set_status",set_status);
		mSharedPreferencesHelper.putInt("have_gift",have_gift);
		mSharedPreferencesHelper.putInt("isDefinedStartup",defined_startup);
		mSharedPreferencesHelper.putInt("look_inventory",look_inventory);
		mSharedPreferencesHelper.putInt("edit_price",edit_price);
		mSharedPreferencesHelper.putInt("stock_limit",stock_limit);
		mSharedPreferencesHelper.putString("return_push_user_id",return_push_user_id);
		mSharedPreferencesHelper.putString("checkout_scope",checkout_scope);
		mSharedPreferencesHelper.putString("check_scope",check_scope);
		mSharedPreferencesHelper.putString("appver",appver);
		mSharedPreferencesHelper.putString("user_id",user_id);
		mSharedPreferencesHelper.putString("models",models);
		mSharedPreferencesHelper.putString("area_center",area_center);
		mSharedPreferencesHelper.putString("groupname",groupname);
		mSharedPreferencesHelper.putString("nicename",nicename);
		mSharedPreferencesHelper.putString("photourl",photourl);
		mSharedPreferencesHelper.putString("compname",compname);
		mSharedPreferencesHelper.putString("compid",compid);
		mSharedPreferencesHelper.putString("complogo",complogo);
		mSharedPreferencesHelper.putString("headphotosrc",headphotosrc);
		mSharedPreferencesHelper.putString("PASSWORD",password);
		mSharedPreferencesHelper.putString("NAME",userName);
		mSharedPreferencesHelper.putString("pushUserid",pushUserid);
		mSharedPreferencesHelper.putString("end",end);
		mSharedPreferencesHelper.putString("start",start);
		mSharedPreferencesHelper.putString("interval",interval);
		mSharedPreferencesHelper.putInt("baidu_road",baiduRoad);
		mSharedPreferencesHelper.putString("clientid",clientid);
		mSharedPreferencesHelper.putString("token",token);
		mSharedPreferencesHelper.putInt("mainviewflag",mainViewFlag);
		mSharedPreferencesHelper.putInt("gpsSet",gpsSet);
		mSharedPreferencesHelper.putInt("isLoginIn",isLoginIn);
		mSharedPreferencesHelper.putInt("appnotifictionflag",appNotifictionFlag);
		mSharedPreferencesHelper.putInt("isTrack",isTrack);//是否开启轨迹（保持原有轨迹设置不变）
		// The file cache is cleared only after the preferences are restored, and then the
		// clear-cache toast is shown. Login's success branch shows the same toast.
		FileUtils.clearCache();
		ToastCompat.makeToast(context, R.string.setting_clearcache_toast,Toast.LENGTH_SHORT).show();
	}

	/**
	 * Decides customerAddFlag. The request sends stype 58 with the stored token. onSuccess keeps
	 * the "value" field of the JSON held in the response's "remark", and onFinish turns it into
	 * the flag. When offline, the flag is set to "1" and no request is sent.
	 */
	private void loadCustomerAddPermission() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("stype", "58");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", "1");
			params.put("token", mSharedPreferencesHelper.getString("token"));
			// The persisted cookies are formatted into request headers by BrowserCompatSpec and
			// sent with the post, so the request carries the session cookies saved earlier.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(
						context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					// Both strings are wrapped in commas so that only whole ids match. With
					// customerRemark "12,34", user_id "34" finds ",34," and yields "1", while
					// user_id "3" finds no ",3," and yields "0". An empty remark always yields
					// "1". This reads the value onSuccess wrote, so it relies on onSuccess being
					// delivered before onFinish.
					if (!TextUtils.isEmpty(customerRemark) && !("," + customerRemark + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
						mSharedPreferencesHelper.putString("customerAddFlag", "0");
					} else {
						mSharedPreferencesHelper.putString("customerAddFlag", "1");
					}
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Only HTTP 200 with a result that JsonDataParser.isResultOk accepts is read.
					// Anything else leaves customerRemark unchanged.
					if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
						try {
							String data = JsonDataParser.getDataString(response, "remark");
							if (!TextUtils.isEmpty(data)) {
								JSONObject jsonObject = new JSONObject(data);
								// A remark without a "value" field counts as empty. Malformed JSON
								// in the remark is caught below and also gives an empty list.
								customerRemark = jsonObject.has("value") ? jsonObject.getString("value") : "";
							}
						} catch (Exception e) {
							customerRemark = "";
						}

					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			mSharedPreferencesHelper.putString("customerAddFlag", "1");
		}

	}

	/**
	 * On an accepted 200 response, stores the server's "type" integer as freshCuType. When
	 * offline, or on any other outcome, the stored value stays, and clearLocalCache also keeps it.
	 */
	private void loadFreshCuType() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", "1");
			params.put("token", mSharedPreferencesHelper.getString("token"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.freshCuTypeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(
					context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
						int data = JsonDataParser.getDataInt(response, "type");
						mSharedPreferencesHelper.putInt("freshCuType", data);
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/**
	 * Requests stype 67 and stores the returned "remark" string as photoSettingFlag. An empty
	 * remark, a rejected response or no network leaves the stored flag as it was.
	 */
	private void loadCustomerSetting() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("stype", "67");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", "1");
			params.put("token", mSharedPreferencesHelper.getString("token"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(
					context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
						String data = JsonDataParser.getDataString(response, "remark");
						if (!TextUtils.isEmpty(data)) {
							mSharedPreferencesHelper.putString("photoSettingFlag", data);
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/**
	 * Builds the "start - end" text for the location row. As a side effect it shows the info icon
	 * only when care_attend is non-zero, so the icon changes only on calls that reach this method.
	 * When care_attend is set, the stored track start and end times count only if their dates
	 * equal AppUtils.getToday().
	 */
	private String formatTrackTimeRange() {
		String trackStart = "";
		String trackEnd = "";
		int careAttend = mSharedPreferencesHelper.getInt("care_attend");
		String start = mSharedPreferencesHelper.getString("start");
		String end = mSharedPreferencesHelper.getString("end");
		if (careAttend != 0) {
			locationRemarkInfoView.setVisibility(View.VISIBLE);
			String trackStartDate = mSharedPreferencesHelper.getString("trackStartDate");
			String trackEndDate = mSharedPreferencesHelper.getString("trackEndDate");
			String trackStartTime = mSharedPreferencesHelper.getString("trackStartTime");
			String trackEndTime = mSharedPreferencesHelper.getString("trackEndTime");
			// Times recorded on another day are discarded, so an earlier day's tracking window is
			// not shown as today's.
			if (!AppUtils.getToday().equals(trackStartDate)) {
				trackStartTime = "";
			}
			if (!AppUtils.getToday().equals(trackEndDate)) {
				trackEndTime = "";
			}
			// Cases in order: a start and an end from today give that pair; a start from today
			// with no end runs to "23:59"; with no start today, the configured start is used with
			// today's end if there is one, else with the configured end. Example: with start
			// "08:00", end "18:00" and trackStartTime "08:30" today but no end today, the result
			// is "08:30 - 23:59"; with nothing recorded today it is "08:00 - 18:00".
			if (!TextUtils.isEmpty(trackStartTime)) {
				if (TextUtils.isEmpty(trackEndTime)) {
					trackStart = trackStartTime;
					trackEnd = "23:59";
				} else {
					trackStart = trackStartTime;
					trackEnd = trackEndTime;
				}
			} else {
				// A null or empty configured value becomes "", so missing data yields " - " and
				// never shows the word null.
				trackStart = TextUtils.isEmpty(start) ? "" : start;
				trackEnd = TextUtils.isEmpty(trackEndTime) ? (TextUtils.isEmpty(
						end) ? "" : end) : trackEndTime;
			}
		} else {
			// Without care_attend, the configured start and end are shown as they are and the info
			// icon is hidden.
			locationRemarkInfoView.setVisibility(View.GONE);
			trackStart = TextUtils.isEmpty(start) ? "" : start;
			trackEnd = TextUtils.isEmpty(end) ? "" : end;
		}
		return trackStart + " - " + trackEnd;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initData() {
		// Read before the About dot is set below. It is 0 when the launching intent has no "flag"
		// extra.
		sourceFlag = getIntent().getIntExtra("flag", 0);
		backView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.setting);
		if(sourceFlag == 1){
			aboutFlagView.setVisibility(View.VISIBLE);
		}else{
			aboutFlagView.setVisibility(View.GONE);
		}
		//推送状态
		if(mSharedPreferencesHelper.getInt("appnotifictionflag") == 0){
			notifySwitch.setChecked(true);
		}else{
			notifySwitch.setChecked(false);
		}
		// Needs the view fields bound by initView, and fills the profile and work summary from the
		// stored values.
		refreshSettingView();
		backView.setOnClickListener(new ActivityClickListener(this));
		selfInfoLayout.setOnClickListener(new ActivityClickListener(this));
		mainSettingView.setOnClickListener(new ActivityClickListener(this));
		clearCacheLayout.setOnClickListener(new ActivityClickListener(this));
		aboutLayout.setOnClickListener(new ActivityClickListener(this));
		existView.setOnClickListener(new ActivityClickListener(this));
		changeAccountView.setOnClickListener(new ActivityClickListener(this));
		changeDemoAccountView.setOnClickListener(new ActivityClickListener(this));
		motifyPasswordView.setOnClickListener(new ActivityClickListener(this));
		shakeSettingView.setOnClickListener(new ActivityClickListener(this));
		notifySettingView.setOnClickListener(new ActivityClickListener(this));
		locationRemarkInfoView.setOnClickListener(new ActivityClickListener(this));
		// The title layout gets this activity directly, not an ActivityClickListener wrapper like
		// the other views. Its taps feed the rapid-tap counter in onClick.
		titleLayout.setOnClickListener(this);
		notifySwitch.setOnCheckedChangeListener(this);

	}

	@Override
	protected void initView() {
		//状态栏颜色
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
		systemBarTintManager.setStatusBarTintEnabled(true);
		systemBarTintManager.setStatusBarTintResource(R.color.main_listtitle_color);//通知栏所需颜色

		// Binds every field that initData, refreshSettingView and formatTrackTimeRange read. A
		// field left out here would be null when those methods run.
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		titleLayout = (RelativeLayout) findViewById(R.id.setting_title);
		companyImageView = (ImageView) findViewById(R.id.setting_iv_company_image);
		locationRemarkInfoView = (ImageView) findViewById(R.id.setting_location_remark_info);
		nameView = (TextView) findViewById(R.id.setting_name);
		groupNameView = (TextView) findViewById(R.id.setting_groupname);
		centerView = (TextView) findViewById(R.id.setting_center);
		clockTimeView = (TextView) findViewById(R.id.setting_clock_time);
		clockLineView = (TextView) findViewById(R.id.setting_clock_line);
		locationTimeView = (TextView) findViewById(R.id.setting_location_time);
		locationDurationView = (TextView) findViewById(R.id.setting_location_durtion);
		workMsgTopLineView = (TextView) findViewById(R.id.setting_ll_work_msg_topline);
		workMsgBottomLineView = (TextView) findViewById(R.id.setting_ll_work_msg_bottomline);
		changeAccountLineView = (TextView) findViewById(R.id.setting_tv_change_account_line);
		changeDemoAccountLineView = (TextView) findViewById(R.id.setting_tv_change_demo_account_line);
		selfInfoLayout = (LinearLayout) findViewById(R.id.setting_ll_selfinfo);
		workMsgLayout = (LinearLayout) findViewById(R.id.setting_ll_work_msg);
		clockMsgLayout = (LinearLayout) findViewById(R.id.setting_ll_clock_msg);
		locationMsgLayout = (LinearLayout) findViewById(R.id.setting_ll_location_msg);
		clearCacheLayout = (LinearLayout) findViewById(R.id.setting_ll_clearcache);
		aboutLayout = (LinearLayout) findViewById(R.id.setting_ll_about);
		logoView = (CircleImageView) findViewById(R.id.setting_logo);
		mainSettingView = (TextView) findViewById(R.id.setting_tv_main_setting);
		existView = (TextView) findViewById(R.id.setting_tv_exist);
		changeAccountView = (TextView) findViewById(R.id.setting_tv_change_account);
		changeDemoAccountView = (TextView) findViewById(R.id.setting_tv_change_demo_account);
		motifyPasswordView = (TextView) findViewById(R.id.setting_tv_motify_password);
		motifyPasswordLineView = (TextView) findViewById(R.id.setting_tv_motify_password_line);
		notifySettingView = (TextView) findViewById(R.id.setting_tv_notify_setting);
		shakeSettingView = (TextView) findViewById(R.id.setting_tv_shake_setting);
		notifySwitch = (SwitchButton) findViewById(R.id.setting_sb_notifiction);
		aboutFlagView = (ImageView) findViewById(R.id.setting_about_flag);
		changeAccountLayout = (MaterialRippleLayout) findViewById(R.id.setting_mrl_change_account);
		changeDemoAccountLayout = (MaterialRippleLayout) findViewById(R.id.setting_mrl_change_demo_account);
	}

	@Override
	public void onCheckedChanged(SwitchButton view, boolean isChecked) {
		// Only the notification switch is handled. Checked stores 0 and shows the main
		// notification; unchecked stores 1 and cancels it. This matches the rule in initData that
		// 0 means on.
		switch (view.getId()) {
			case R.id.setting_sb_notifiction:
				if (isChecked) {
					mSharedPreferencesHelper.putInt("appnotifictionflag", 0);
					PushNotifier.getInstance(context).showMainNotification();
				} else {
					mSharedPreferencesHelper.putInt("appnotifictionflag", 1);
					PushNotifier.getInstance(context).cancelMainNotification();
				}
				break;
		}
	}

	//登录请求
	private void login(final String userName, final String password) {
		// Signs in again with the given credentials. Besides them, the request carries the device
		// id from AppUtils.getDeviceId2, the OS release, and fixed values for os, productid, ver,
		// appid and first.
		RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("password", password);
		params.put("imei", AppUtils.getDeviceId2(context));
		params.put("first", "1");
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("os", "1");
		params.put("productid", "1");
		params.put("ver", "9.55");
		params.put("appid", "46");
		// Cleared so that a response kept by an earlier attempt cannot be taken for this one in
		// onFinish.
		loginResponse = null;
		mAsyncHttpClient.post(context, ApiUrls.siteBaseUrl + ApiUrls.loginUrl, params, new JsonHttpResponseHandler(
				context) {
			@Override
			public void onStart() {
				// The progress dialog shown here is dismissed first thing in onFinish, whichever
				// branch runs there.
				AppUtils.showDialog(mProgressDialog,SettingActivity.this);
				super.onStart();
			}

			@Override
			public void onFinish() {
				AppUtils.dismissDialog(mProgressDialog);
				mAsyncHttpClient.cancelRequests(context, true);
				// A non-null loginResponse means onSuccess saw result code 3. Any other result
				// code, HTTP error or failed request goes to the else branch, which clears the
				// local cache instead.
				if (loginResponse != null) {
					//先保存一些本地数据
					int isLoginIn = mSharedPreferencesHelper.getInt("isLoginIn");
					int appNotifictionFlag = mSharedPreferencesHelper.getInt("appnotifictionflag");//app通知
					int gpsSet = mSharedPreferencesHelper.getInt("gpsSet");
					int mainViewFlag = mSharedPreferencesHelper.getInt("mainviewflag");
					String pushUserid = mSharedPreferencesHelper.getString("pushUserid");
					String appver = mSharedPreferencesHelper.getString("appver");
					String return_push_user_id = mSharedPreferencesHelper.getString("return_push_user_id");
					String modelid = mSharedPreferencesHelper.getString("modelid");
					String productid = mSharedPreferencesHelper.getString("productid");
					String token = mSharedPreferencesHelper.getString("token");
					int trackuploadFlag = mSharedPreferencesHelper.getInt("trackuploadFlag");
					int clocknotifyflag = mSharedPreferencesHelper.getInt("clocknotifyflag");
					int messagenotifyflag = mSharedPreferencesHelper.getInt("messagenotifyflag");
					int messagenotifystime = mSharedPreferencesHelper.getInt("messagenotifystime");
					int messagenotifyetime = mSharedPreferencesHelper.getInt("messagenotifyetime");
					int shakeflag = mSharedPreferencesHelper.getInt("shakeflag");
					int visitexceptioncache = mSharedPreferencesHelper.getInt("visitexceptioncache");
					String visitdatacache = mSharedPreferencesHelper.getString("visitdatacache");
					String visitcustomerdatacache = mSharedPreferencesHelper.getString("visitcustomerdatacache");
					int batterylevel = mSharedPreferencesHelper.getInt("batterylevel");
					String trackStartDate = mSharedPreferencesHelper.getString("trackStartDate");
					String trackEndDate = mSharedPreferencesHelper.getString("trackEndDate");
					String trackStartTime = mSharedPreferencesHelper.getString("trackStartTime");
					String trackEndTime = mSharedPreferencesHelper.getString("trackEndTime");
					String trackLocationday = mSharedPreferencesHelper.getString("trackLocationday");
					int trackMorninglocationflag = mSharedPreferencesHelper.getInt("trackMorninglocationflag");
					int trackAfternoonlocationflag = mSharedPreferencesHelper.getInt("trackAfternoonlocationflag");
					int trackTrackLocationType = mSharedPreferencesHelper.getInt("trackTrackLocationType",-1);
					String orderSendPickSaveList = mSharedPreferencesHelper.getString("orderSendPickSaveList");
					// After this reset, only the keys restored below and those written from
					// loginResponse exist. Keys such as customerAddFlag, photoSettingFlag and
					// freshCuType are written again only by the three requests at the end.
					mSharedPreferencesHelper.resetPreferences();
					//待发货拣货单保存数据
					mSharedPreferencesHelper.putString("orderSendPickSaveList",orderSendPickSaveList);
					mSharedPreferencesHelper.putInt("trackTrackLocationType",trackTrackLocationType);
					mSharedPreferencesHelper.putInt("trackAfternoonlocationflag",trackAfternoonlocationflag);
					mSharedPreferencesHelper.putInt("trackMorninglocationflag",trackMorninglocationflag);
					mSharedPreferencesHelper.putString("trackLocationday",trackLocationday);
					mSharedPreferencesHelper.putString("trackEndTime",trackEndTime);
					mSharedPreferencesHelper.putString("trackStartTime",trackStartTime);
					mSharedPreferencesHelper.putString("trackEndDate",trackEndDate);
					mSharedPreferencesHelper.putString("trackStartDate",trackStartDate);
					mSharedPreferencesHelper.putInt("batterylevel",batterylevel);
					mSharedPreferencesHelper.putString("visitcustomerdatacache",visitcustomerdatacache);
					mSharedPreferencesHelper.putString("visitdatacache",visitdatacache);
					mSharedPreferencesHelper.putInt("visitexceptioncache",visitexceptioncache);
					mSharedPreferencesHelper.putInt("isLoginIn",isLoginIn);
					mSharedPreferencesHelper.putInt("appnotifictionflag",appNotifictionFlag);
					mSharedPreferencesHelper.putInt("gpsSet",gpsSet);
					mSharedPreferencesHelper.putInt("mainviewflag",mainViewFlag);
					mSharedPreferencesHelper.putString("pushUserid",pushUserid);
					mSharedPreferencesHelper.putString("appver",appver);
					mSharedPreferencesHelper.putString("return_push_user_id",return_push_user_id);
					mSharedPreferencesHelper.putString("modelid",modelid);
					mSharedPreferencesHelper.putString("productid",productid);
					mSharedPreferencesHelper.putString("token",token);
					mSharedPreferencesHelper.putInt("trackuploadFlag",trackuploadFlag);
					mSharedPreferencesHelper.putInt("clocknotifyflag",clocknotifyflag);
					//通知规则
					mSharedPreferencesHelper.putInt("messagenotifyetime",messagenotifyetime);
					mSharedPreferencesHelper.putInt("messagenotifystime",messagenotifystime);
					mSharedPreferencesHelper.putInt("messagenotifyflag",messagenotifyflag);
					mSharedPreferencesHelper.putInt("shakeflag",shakeflag);
					//登录成功保存本地数据
					mSharedPreferencesHelper.putString("NAME", userName);
					mSharedPreferencesHelper.putString("PASSWORD", password);
					mSharedPreferencesHelper.putString("compname", loginResponse.data.compname);
					mSharedPreferencesHelper.putString("compid", loginResponse.data.compid);
					mSharedPreferencesHelper.putString("interval", loginResponse.data.track_rule.intervals);
					mSharedPreferencesHelper.putInt("baidu_road", loginResponse.data.track_rule.baidu_road);
					mSharedPreferencesHelper.putInt("care_attend", loginResponse.data.track_rule.care_attend);
					mSharedPreferencesHelper.putString("photourl", loginResponse.data.photourl);
					mSharedPreferencesHelper.putString("groupname", loginResponse.data.groupname);
					mSharedPreferencesHelper.putString("imeis", loginResponse.data.imeis);
					mSharedPreferencesHelper.putString("nicename", loginResponse.data.nicename);
					//是否开启轨迹
					mSharedPreferencesHelper.putInt("isTrack", loginResponse.data.track_rule.isTrack);
					mSharedPreferencesHelper.putString("headphotosrc", loginResponse.data.headphotosrc);
					mSharedPreferencesHelper.putString("clientid", loginResponse.data.clientid);
					mSharedPreferencesHelper.putString("user_id", loginResponse.data.user_id);
					mSharedPreferencesHelper.putString("connect_id", loginResponse.data.connection_id);
					mSharedPreferencesHelper.putString("check_scope", loginResponse.data.check_scope);
					mSharedPreferencesHelper.putString("checkout_scope", loginResponse.data.checkout_scope);
					mSharedPreferencesHelper.putString("area_center", loginResponse.data.area_center);
					mSharedPreferencesHelper.putString("complogo", loginResponse.data.complogo);
					mSharedPreferencesHelper.putString("models", loginResponse.data.models);
					mSharedPreferencesHelper.putInt("edit_price", loginResponse.data.edit_price);
					mSharedPreferencesHelper.putInt("stock_limit", loginResponse.data.stock_limit);
					mSharedPreferencesHelper.putInt("look_inventory", loginResponse.data.look_inventory);
					mSharedPreferencesHelper.putInt("have_gift", loginResponse.data.have_gift);
					mSharedPreferencesHelper.putInt("isDefinedStartup", loginResponse.data.isDefinedStartup);
					mSharedPreferencesHelper.putInt("set_status", loginResponse.data.clean_weixin.set_status);
					mSharedPreferencesHelper.putInt("comptype", loginResponse.data.comptype);
					mSharedPreferencesHelper.putString("remark", loginResponse.data.clean_weixin.remark);
					mSharedPreferencesHelper.putString("home_title", loginResponse.data.home_title);
					mSharedPreferencesHelper.putString("score_setting", loginResponse.data.score_setting);
					// track_end and track_start must be numeric strings. Each is parsed to an int
					// and turned by AppUtils.formatHourMinuteInt into the text that
					// formatTrackTimeRange later shows.
					mSharedPreferencesHelper.putString("end", AppUtils.formatHourMinuteInt(Integer.parseInt(loginResponse.data.track_rule.track_end)));
					mSharedPreferencesHelper.putString("start", AppUtils.formatHourMinuteInt(Integer.parseInt(loginResponse.data.track_rule.track_start)));
					mSharedPreferencesHelper.putInt("attend_isphoto", loginResponse.data.attend_rule.is_photo);
					mSharedPreferencesHelper.putInt("is_holiday_on", loginResponse.data.attend_rule.is_holiday_on);
					mSharedPreferencesHelper.putString("clock_reasons", loginResponse.data.attend_rule.clock_reasons);
					mSharedPreferencesHelper.putString("clock_range", loginResponse.data.attend_rule.clock_range);
					mSharedPreferencesHelper.putString("clock_points", loginResponse.data.attend_rule.clock_points);
					mSharedPreferencesHelper.putInt("last_off_clock", loginResponse.data.attend_rule.last_off_clock);
					//用户类型
					mSharedPreferencesHelper.putInt("u_type", loginResponse.data.u_type);
					//当前登录用户属于哪个客户
					mSharedPreferencesHelper.putString("customer_id", loginResponse.data.link_customer_obj.customer_id);
					//当前登录用户客户名称
					mSharedPreferencesHelper.putString("customer_name", loginResponse.data.link_customer_obj.customer_name);
					//当前登录用户客户地址
					mSharedPreferencesHelper.putString("address", loginResponse.data.link_customer_obj.address);
					//当前登录用户进入APP的启动序列
					mSharedPreferencesHelper.putInt("startUpSetTab", loginResponse.data.startUpSetTab);
					mSharedPreferencesHelper.putInt("conNameIsRepeat", loginResponse.data.conNameIsRepeat);
					mSharedPreferencesHelper.putInt("commodity_load", loginResponse.data.commodity_load);
					mSharedPreferencesHelper.putInt("order_must_review", loginResponse.data.order_must_review);
					mSharedPreferencesHelper.putInt("is_test_user", loginResponse.data.is_test_user);
					mSharedPreferencesHelper.putString("menuGroup", loginResponse.data.menuGroup);
					// Work periods, clock range and clock records are written by AppUtils helpers.
					// refreshSettingView later reads the work_* keys, which nothing else in this
					// class writes apart from clearLocalCache's restore.
					AppUtils.saveWorkRules(mSharedPreferencesHelper, loginResponse.data.attendrule_plus);
					//考勤范围
					AppUtils.saveClockRange(mSharedPreferencesHelper, loginResponse.data.realClockRange);
					AppUtils.saveClockRecords(mSharedPreferencesHelper, loginResponse.data.attend_plus);
					//发送广播
					Intent intentChange = new Intent("com.pelvelix.idaoweiv7.activity.mainmodel.view.change");
					context.sendBroadcast(intentChange);
					//打开定位或者关闭轨迹服务
					if (loginResponse.data.track_rule.isTrack == 1) {
						if (!LBSService.running) {
							Intent startService = new Intent(context, LBSService.class);
							// From Android 8.0, a service started while the app may be in the
							// background must be started with startForegroundService. That call in
							// turn requires the service to call startForeground soon after it
							// starts.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								startForegroundService(startService);
							}else{
								startService(startService);
							}

						} else {
							Intent intentTrackService = new Intent("com.pelvelix.idaoweiv7.trackservice");
							context.sendBroadcast(intentTrackService);
						}
					} else {
						Intent stopService = new Intent(getApplicationContext(), LBSService.class);
						stopService(stopService);
					}
					// Repaints the summary from the rewritten preferences and shows the same toast
					// as clearLocalCache.
					refreshSettingView();
					ToastCompat.makeToast(context, R.string.setting_clearcache_toast,Toast.LENGTH_SHORT).show();
					//开启电话服务
					if (("," + mSharedPreferencesHelper.getString("models") + ",").contains(",49,")) {
						if (!CallShowDataService.running) {
							Intent phoneService = new Intent(context, CallShowDataService.class);
							startService(phoneService);
						}
					}
					// These requests run after the reset because they write keys the reset removed
					// and read the token restored above.
					loadCustomerAddPermission();
					loadCustomerSetting();
					loadFreshCuType();
					// Clears the file cache last, as the offline path in clearLocalCache does.
					FileUtils.clearCache();

				} else {
					// A failed login still clears the cache locally and keeps the stored account,
					// so a later attempt can sign in again.
					clearLocalCache();
				}
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Only result code 3 counts as a successful login. Other codes leave loginResponse
				// null, so onFinish takes the clearLocalCache branch.
				if (statusCode == 200) {
					int resultCode = JsonDataParser.parseResultCode(response);
					if (resultCode == 3) {
						loginResponse = JsonUtils.parseObject(response, LoginResponse.class);
					}
				}
				super.onSuccess(statusCode, response);
			}
		});
	}

	/**
	 * When online, signs in again with the stored NAME and PASSWORD; when offline, only clears the
	 * local cache. Either path ends with the clear-cache toast when it completes normally.
	 */
	private void relogin() {
		if(NetworkUtil.isNetworkAvailable(context)) {
			String username = mSharedPreferencesHelper.getString("NAME");
			String password = mSharedPreferencesHelper.getString("PASSWORD");
			login(username, password);
		}else{
			clearLocalCache();
		}
	}

	/**
	 * 退出信息
	 */
	private void unregisterPush() {
		// Fire-and-forget: the handler overrides nothing, so neither the result nor a failure is
		// acted on. When offline, no request is sent and nothing is retried later.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("type", "1");
			params.put("pushtype", "2");
			params.put("os_version",Build.VERSION.RELEASE);
			params.put("os", "1");
			params.put("productid", "1");
			params.put("ver", "9.55");
			params.put("uid",mSharedPreferencesHelper.getString("pushUserid"));
			params.put("token", mSharedPreferencesHelper.getString("token"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.logoutUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(
					context).getCookies()), params, null, new JsonHttpResponseHandler(context){
			});
		}
	}

	/**
	 * 关闭app退出登录
	 */
	private void showExitDialog(){
		// A new dialog is built on each call and kept in exitDialog for onClick. It fills the
		// screen so that the background view can catch taps outside the panel and cancel the
		// dialog.
		exitDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		exitDialog.setContentView(R.layout.dialog_exit_chooseing);
		exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		exitDialog.setCanceledOnTouchOutside(true);

		TextView confirm = (TextView) exitDialog.findViewById(R.id.chooseimg_tv_exit_confirm);
		TextView cancle = (TextView) exitDialog.findViewById(R.id.chooseimg_tv_exit_canle);
		TextView title = (TextView) exitDialog.findViewById(R.id.chooseimg_tv_exit_title);
		TextView exitBg = (TextView) exitDialog.findViewById(R.id.chooseimg_exit_tv_bg);
		title.setText(R.string.settng_btn_exit_title);
		confirm.setText(R.string.exit);
		// All three views route to this activity's onClick, where their ids decide between
		// cancelling and signing out.
		confirm.setOnClickListener(new ActivityClickListener(this));
		cancle.setOnClickListener(new ActivityClickListener(this));
		exitBg.setOnClickListener(new ActivityClickListener(this));

		// Skips showing while the activity is finishing, because showing a dialog tied to a
		// finishing activity's window can fail.
		if(!isFinishing()) {
			exitDialog.show();
		}
	}

	/**
	 * 位置/记录时间说明
	 */
	private void showLocationRemarkDialog(){
		// Unlike the exit dialog, this one is local and closed by its own button listener, not
		// through onClick.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);

		Button confirmTv = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_notice_title);
		TextView line = (TextView) dialog.findViewById(R.id.dialog_notice_line);
		TextView contentTv = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		TextView contentline = (TextView) dialog.findViewById(R.id.dialog_notice_tv_line);
		FrameLayout cancleMrl = (MaterialRippleLayout)dialog. findViewById(R.id.dialog_notice_mrl_cancle);

		titleTv.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		titleTv.setText(R.string.intruduce_text);
		// Adds 1.2 pixels of extra spacing between lines and multiplies the line height by 1.2.
		contentTv.setLineSpacing(1.2f,1.2f);
		contentTv.setText(R.string.setting_location_time_memo);
		confirmTv.setText(R.string.location_help_close);
		// The cancel area and its divider are hidden, so the dialog has a single close button.
		cancleMrl.setVisibility(View.GONE);
		contentline.setVisibility(View.GONE);

		confirmTv.setOnClickListener(view1 -> dialog.dismiss());
		dialog.show();
	}

	/**
	 * 刷新设置页面
	 */
	private void refreshSettingView(){
		//公司logo
		String photoUrl = mSharedPreferencesHelper.getString("complogo");
		if (!TextUtils.isEmpty(photoUrl)) {
			companyImageView.setVisibility(View.VISIBLE);
			if (!photoUrl.startsWith("http")) {
				photoUrl = mSharedPreferencesHelper.getString("headphotosrc")+photoUrl;
			}
			mImageLoader.displayImage(photoUrl, companyImageView, ImageOptions.getDisplayOptions());
		}else{
			companyImageView.setVisibility(View.GONE);
		}
		nameView.setText(mSharedPreferencesHelper.getString("nicename"));
		String groupName = mSharedPreferencesHelper.getString("groupname");
		if (!TextUtils.isEmpty(groupName)) {
			groupNameView.setVisibility(View.VISIBLE);
			groupNameView.setText(groupName);
		}else{
			groupNameView.setVisibility(View.GONE);
		}
		String area_center = mSharedPreferencesHelper.getString("area_center");
		// An empty area_center hides centerView.
		if (!TextUtils.isEmpty(area_center)) {
			centerView.setText(area_center);
		}else{
			centerView.setVisibility(View.GONE);
		}
		//工作内容信息显示处理
		String modelsStr = mSharedPreferencesHelper.getString("models");
		// models is a comma-separated list of ids, and a value without commas becomes a
		// one-element list. Entries are compared as whole strings, so "1" does not match "11".
		if(!TextUtils.isEmpty(modelsStr)){
			List<String> modelList = new ArrayList<>();
			if (modelsStr.contains(",")) {
				modelList.addAll(Arrays.asList(modelsStr.split(",")));
			} else {
				modelList.add(modelsStr);
			}
			// The work block appears when attendance applies (id "1" is present and
			// work_first_start is not "-1") or when tracking applies (id "9" is present and
			// isTrack is 1). A value of "-1" marks a work period that is not set.
			if((modelList.contains(String.valueOf(1)) && !"-1".equals(mSharedPreferencesHelper.getString("work_first_start")))
					|| (modelList.contains(String.valueOf(9)) && (mSharedPreferencesHelper.getInt("isTrack")==1))){
				workMsgLayout.setVisibility(View.VISIBLE);
				workMsgTopLineView.setVisibility(View.VISIBLE);
				workMsgBottomLineView.setVisibility(View.VISIBLE);
				//考勤
				if(modelList.contains(String.valueOf(1)) && !"-1".equals(mSharedPreferencesHelper.getString("work_first_start"))){
					clockMsgLayout.setVisibility(View.VISIBLE);
					//工作时间
					StringBuilder timeSb = new StringBuilder();
					// Example: work_first_start "08:00", work_first_end "12:00" and
					// work_second_start "-1" give "08:00 - 12:00". With a second period of "13:00"
					// to "17:00", the text becomes "08:00 - 12:00  13:00 - 17:00", separated by
					// two spaces.
					timeSb.append(mSharedPreferencesHelper.getString("work_first_start")+" - "+mSharedPreferencesHelper.getString("work_first_end"));
					//第二个上下班时间
					if(!"-1".equals(mSharedPreferencesHelper.getString("work_second_start"))){
						timeSb.append("  "+mSharedPreferencesHelper.getString("work_second_start")+" - "+mSharedPreferencesHelper.getString("work_second_end"));
					}
					clockTimeView.setText(timeSb.toString());
					//位置调查
					if(modelList.contains(String.valueOf(9)) && (mSharedPreferencesHelper.getInt("isTrack")==1)){
						// The divider between the clock row and the location row is shown only
						// when both rows are shown.
						clockLineView.setVisibility(View.VISIBLE);
						locationMsgLayout.setVisibility(View.VISIBLE);
						locationTimeView.setText(formatTrackTimeRange());
						// The interval is shown as stored, followed by the minutes label.
						locationDurationView.setText(mSharedPreferencesHelper.getString("interval")+context.getResources().getString(R.string.mins));
					}else {
						clockLineView.setVisibility(View.GONE);
						locationMsgLayout.setVisibility(View.GONE);
					}
				}else{
					// Only tracking applies here, so the location row is shown alone, without the
					// clock row or its divider.
					clockMsgLayout.setVisibility(View.GONE);
					clockLineView.setVisibility(View.GONE);
					locationMsgLayout.setVisibility(View.VISIBLE);
					locationTimeView.setText(formatTrackTimeRange());
					locationDurationView.setText(mSharedPreferencesHelper.getString("interval")+context.getResources().getString(R.string.mins));
				}
			}else{
				workMsgLayout.setVisibility(View.GONE);
				workMsgTopLineView.setVisibility(View.GONE);
				workMsgBottomLineView.setVisibility(View.GONE);
			}
		} else {
			workMsgLayout.setVisibility(View.GONE);
			workMsgTopLineView.setVisibility(View.GONE);
			workMsgBottomLineView.setVisibility(View.GONE);
		}
		//账号切换显隐
		if(mSharedPreferencesHelper.getInt("comptype") == 0){
			changeAccountLayout.setVisibility(View.VISIBLE);
			changeAccountLineView.setVisibility(View.VISIBLE);
		}else{
			changeAccountLayout.setVisibility(View.GONE);
			changeAccountLineView.setVisibility(View.GONE);
		}
		//demo账户切换
		if(mSharedPreferencesHelper.getInt("is_test_user") == 1){
			changeDemoAccountLayout.setVisibility(View.VISIBLE);
			changeDemoAccountLineView.setVisibility(View.VISIBLE);
			motifyPasswordView.setVisibility(View.GONE);
			motifyPasswordLineView.setVisibility(View.GONE);
		}else{
			changeDemoAccountLayout.setVisibility(View.GONE);
			changeDemoAccountLineView.setVisibility(View.GONE);
			motifyPasswordView.setVisibility(View.VISIBLE);
			motifyPasswordLineView.setVisibility(View.VISIBLE);
		}
	}


}
