/*
 * Splash screen that shows a startup image, waits two seconds, then sends the user on: to
 * automatic login with saved credentials, to the login screen, or straight to the main screen when
 * offline. initData reads an optional "id" from a link intent into listId, which every next screen
 * receives as "list_id". loadSplash chooses between two stored image records, shows a cached file
 * or the default image, and may start DownloadService to fetch a missing file. The animation's end
 * triggers login or goToLogin. login copies the server response into shared preferences, and every
 * failure path falls back to goToLogin, which finishes this activity.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.DownloadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;

import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;

import org.json.JSONObject;

public class InitActivity extends BaseActivity {

	private ImageView bgImage;
	private LinearLayout layout;
	/**
	 * Stays empty unless the activity was opened through a link carrying an "id" query parameter;
	 * it is forwarded as the "list_id" extra on every route out of this screen, set or not.
	 */
	private String listId = "";  //通过链接打开时传入的ID

    @Override
    protected int getLayoutId() {
        return R.layout.activity_init;
    }


    @Override
    protected void initView() {
    	setSwipeBackEnable(false);
        //透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
			SystemBarTintManager.setTranslucentFlags(InitActivity.this);
        }

		layout = (LinearLayout) findViewById(R.id.init_ll);
		bgImage = (ImageView) findViewById(R.id.init_iv_bg);
		// The default image is set at once so something is visible before loadSplash decides
		// whether a cached splash file should replace it.
		bgImage.setImageResource(R.mipmap.init_bg);
    }

	@Override
	protected void initData() {

        //获取链接传入的ID
        Intent intent = getIntent();
        // A VIEW action means the app was opened from a link; only then is the query parameter
        // read.
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
			Uri uri = intent.getData();
			if(uri != null){
				String ids =  uri.toString();
				if(ids.contains("id")){
					listId =  uri.getQueryParameter("id");
				}
			}
        }else{
			// When launched some other way and this is not the task's root activity, the app
			// already has screens running below it, so this splash finishes without showing
			// anything and the existing task comes forward.
			if(!isTaskRoot()) {
				finish();
				return;
			}
        }

		//重置轨迹上传状态标志
		mSharedPreferencesHelper.putInt("trackuploadFlag",0);
		//设置启动图片及动画
		loadSplash();
	}

	/**
	 * 加载闪屏图片：读取本地保存的闪屏信息，在有效期内且本地文件存在则显示该图片，
	 * 否则显示默认图片，并开启后台下载
	 */
	private void loadSplash(){
		// Records 0 and 1 are semicolon-separated: field 0 must pass AppUtils.isValidDate, fields
		// 1 and 2 are the start and end bounds checked by isVersionInRange, and field 3 is the
		// image URL. A record with fewer than four fields counts as invalid.
		String primaryStr = FileUtils.readStoredText(0);
		String secondStr = FileUtils.readStoredText(1);

		String url = "";
		//存在闪屏图片信息
		if((!TextUtils.isEmpty(primaryStr) && primaryStr.contains(";")) || (!TextUtils.isEmpty(secondStr) && secondStr.contains(";"))){
			//判断第二组图片信息
			int secondFlag = -1;
			if(!TextUtils.isEmpty(secondStr) && secondStr.contains(";")){
				String[] secondArray = secondStr.split(";");
				if(secondArray.length>=4 && AppUtils.isValidDate(secondArray[0])){
					String secondUrl = secondArray[3];
					if(!TextUtils.isEmpty(secondUrl) && secondUrl.contains(".")){
						// Inserts "_android" before the last dot, e.g. "img/splash.jpg" becomes
						// "img/splash_android.jpg".
						secondUrl = secondUrl.substring(0,secondUrl.lastIndexOf("."))+"_android"
								+ secondUrl.substring(secondUrl.lastIndexOf("."));
						// A valid record outside its date range is not chosen, but its directory
						// is also not deleted, so a file cached for a future range survives.
						if(isVersionInRange(secondArray[1],secondArray[2])){
							url = secondUrl;
							secondFlag = 1;
						}
					}else{
						// An invalid record 1 clears the primary directory, which is the one its
						// image would be cached in.
						FileUtils.deleteDir(FileUtils.getPrimaryDir());
					}
				}else{
					FileUtils.deleteDir(FileUtils.getPrimaryDir());
				}
			}else{
				FileUtils.deleteDir(FileUtils.getPrimaryDir());
			}
			//判断第一组图片信息，仅在第二组图片无效时使用
			if(!TextUtils.isEmpty(primaryStr) && primaryStr.contains(";")){
				String[] primaryArray = primaryStr.split(";");
				if(primaryArray.length>=4 && AppUtils.isValidDate(primaryArray[0])){
					String primaryUrl  = primaryArray[3];
					if (!TextUtils.isEmpty(primaryUrl) && primaryUrl.contains(".")) {
						primaryUrl = primaryUrl.substring(0, primaryUrl.lastIndexOf(".")) + "_android"
								+ primaryUrl.substring(primaryUrl.lastIndexOf("."));
						// Record 1 takes precedence: record 0 is used only when record 1 did not
						// set the flag to 1.
						if (isVersionInRange(primaryArray[1], primaryArray[2])
								&& secondFlag != 1) {
							secondFlag = 0;
							url = primaryUrl;
						}
					}else{
						FileUtils.deleteDir(FileUtils.getSecondaryDir());
					}
				}else{
					FileUtils.deleteDir(FileUtils.getSecondaryDir());
				}
			}else{
				FileUtils.deleteDir(FileUtils.getSecondaryDir());
			}
			if(secondFlag == 0){
				// The local path is the directory plus FileUtils.getFileName(url). The file is
				// shown only if it exists with non-zero length. Otherwise the default image stays
				// and a download is started, so the picture can appear on a later launch.
				File file = new File(FileUtils.getSecondaryDir()+File.separator+FileUtils.getFileName(url));
				if(file.exists() && FileUtils.getFileLength(file)>0){
					mImageLoader.displayImage("file://" + file.getAbsolutePath(), bgImage, ImageOptions.getDisplayOptions());
				}else{
					bgImage.setImageResource(R.mipmap.init_bg);
					// The directory may have been deleted above, so it is recreated before the
					// download is requested.
					FileUtils.makeDir(FileUtils.getSecondaryDir());
					Intent imageService = new Intent(context,DownloadService.class);
					// Flag 4 is paired here with the secondary directory and flag 5 with the
					// primary one; the two must stay matched with the directory checked above.
					imageService.putExtra("flag", 4);
					imageService.putExtra("url", url);
					startService(imageService);
				}
			}else if(secondFlag == 1){
				File file = new File(FileUtils.getPrimaryDir()+ File.separator + FileUtils.getFileName(url));
				if(file.exists() && FileUtils.getFileLength(file)>0){
					mImageLoader.displayImage("file://" + file.getAbsolutePath(), bgImage, ImageOptions.getDisplayOptions());
				}else{
					bgImage.setImageResource(R.mipmap.init_bg);
					FileUtils.makeDir(FileUtils.getPrimaryDir());
					Intent imageService = new Intent(context,DownloadService.class);
					imageService.putExtra("flag", 5);
					imageService.putExtra("url", url);
					startService(imageService);
				}
			}else{
				bgImage.setImageResource(R.mipmap.init_bg);
			}
		}else{  //没有闪屏图片信息
			FileUtils.deleteDir(FileUtils.getSecondaryDir());
			FileUtils.deleteDir(FileUtils.getPrimaryDir());
			bgImage.setImageResource(R.mipmap.init_bg);
		}

		// Alpha from 1.0 to 1.0 makes no visible change, so the animation acts purely as a 2000 ms
		// delay. The real routing happens in onAnimationEnd.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
		animation.setDuration(2000);
		layout.startAnimation(animation);
		// Credentials are read once, before the delay, and captured by the listener below.
		final String account = mSharedPreferencesHelper.getString("NAME");//获取用户名和密码
		final String password = mSharedPreferencesHelper.getString("PASSWORD");
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Online with both values stored means an automatic login; a missing account or
				// password always leads to the login screen, online or not.
				if(NetworkUtil.isNetworkAvailable(context)){
					if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
						login(account,password);
					}else{
						goToLogin();
					}
				}else{//无网络
					ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
					if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
						// Offline with saved credentials opens MainActivity directly with flag 10,
						// the same flag as a successful login, without contacting the server. The
						// preferences kept from the last login are used as they are.
						Intent intent = new Intent(context, MainActivity.class);
						intent.putExtra("flag", 10);
						intent.putExtra("list_id", listId);
						context.startActivity(intent);
						finish();
					}else{
						goToLogin();
					}
				}
			}
		});
	}


	/**
	 * 判断当前日期是否在图片有效期内
	 */
	private boolean isVersionInRange(String start,String end){
		// Dashes are removed so that each date string becomes one integer, and today's string from
		// AppUtils.getToday is treated the same way. With fixed-width fields, integer order
		// matches date order. Both bounds are inclusive, and an empty end means no upper bound. A
		// non-numeric value throws NumberFormatException into loadSplash.
		if (TextUtils.isEmpty(end)) {  //当前时间 >= 开始日期
			return Integer.parseInt(AppUtils.getToday().replaceAll("-", "")) >= Integer.parseInt(start.replaceAll("-", ""));
		} else {  //开始日期 <= 当前时间 <= 结束日期
			return Integer.parseInt(AppUtils.getToday().replaceAll("-", "")) >= Integer.parseInt(start.replaceAll("-", ""))
					&& Integer.parseInt(AppUtils.getToday().replaceAll("-", "")) <= Integer.parseInt(end.replaceAll("-", ""));
		}
	}


	/**
	 * 跳转到登录界面
	 */
	public void goToLogin(){
		// Finishing here removes the splash from the back stack, so Back on the login screen does
		// not return to it.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("list_id", listId);
		context.startActivity(intent);
		finish();
	}

	/**
	 * 异步登录方法
	 */
	private void login(final String userNameStr, final String passwordStr) {
		RequestParams params = new RequestParams();
		params.put("username", userNameStr);
		params.put("password", passwordStr);
		params.put("imei", AppUtils.getDeviceId2(context));
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("os", "1");
		params.put("productid", "1");
		params.put("ver", "9.55");
		params.put("appid", "46");
		// The request is tied to context so that onFinish can cancel this page's requests.
		mAsyncHttpClient.post(context, ApiUrls.siteBaseUrl + ApiUrls.loginUrl, params,
				new JsonHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						// Only HTTP 200 bodies are inspected; any other status shows data_fail and
						// goes to the login screen.
						if (200 == statusCode) {
							int resultCode = JsonDataParser.parseResultCode(response);
							// Result code 3 is the only one treated as a successful login. Any
							// other code shows the server's message and sends the user to log in
							// by hand.
							if (resultCode == 3) {
								LoginResponse loginResponse=JsonUtils.parseObject(response,LoginResponse.class);
								// A null parse result is treated like a bad response: toast, log
								// the raw body, then the login screen.
								if (null!=loginResponse) {
									// The company id is kept for choosing the next screen after
									// all values are stored.
									String compid = loginResponse.data.compid;


									mSharedPreferencesHelper.putInt("isLoginIn", 1);
									mSharedPreferencesHelper.putString("compname",loginResponse.data.compname);
									mSharedPreferencesHelper.putString("compid",loginResponse.data.compid);
									mSharedPreferencesHelper.putString("interval",loginResponse.data.track_rule.intervals);
									mSharedPreferencesHelper.putInt("baidu_road",loginResponse.data.track_rule.baidu_road);
									mSharedPreferencesHelper.putInt("care_attend",loginResponse.data.track_rule.care_attend);
									mSharedPreferencesHelper.putString("photourl",loginResponse.data.photourl);
									mSharedPreferencesHelper.putString("groupname",loginResponse.data.groupname);
									mSharedPreferencesHelper.putString("imeis",loginResponse.data.imeis);
									mSharedPreferencesHelper.putString("nicename",loginResponse.data.nicename);
									mSharedPreferencesHelper.putInt("isTrack",loginResponse.data.track_rule.isTrack);
									mSharedPreferencesHelper.putString("headphotosrc",loginResponse.data.headphotosrc);
									mSharedPreferencesHelper.putString("clientid",loginResponse.data.clientid);
									mSharedPreferencesHelper.putString("user_id",loginResponse.data.user_id);
									mSharedPreferencesHelper.putString("connect_id",loginResponse.data.connection_id);
									mSharedPreferencesHelper.putString("check_scope",loginResponse.data.check_scope);
									mSharedPreferencesHelper.putString("checkout_scope",loginResponse.data.checkout_scope);
									mSharedPreferencesHelper.putString("area_center",loginResponse.data.area_center);
									mSharedPreferencesHelper.putString("complogo",loginResponse.data.complogo);

									// The old token is removed before the new one is written.
									mSharedPreferencesHelper.remove("token");
									mSharedPreferencesHelper.putString("token",loginResponse.data.token);
									mSharedPreferencesHelper.putString("models",loginResponse.data.models);
									mSharedPreferencesHelper.putInt("edit_price",loginResponse.data.edit_price);
									mSharedPreferencesHelper.putInt("stock_limit",loginResponse.data.stock_limit);
									mSharedPreferencesHelper.putInt("look_inventory",loginResponse.data.look_inventory);
									mSharedPreferencesHelper.putInt("have_gift",loginResponse.data.have_gift);
									mSharedPreferencesHelper.putInt("isDefinedStartup",loginResponse.data.isDefinedStartup);
									mSharedPreferencesHelper.putInt("set_status",loginResponse.data.clean_weixin.set_status);
									mSharedPreferencesHelper.putInt("comptype",loginResponse.data.comptype);  //企业版本
									mSharedPreferencesHelper.putString("remark",loginResponse.data.clean_weixin.remark);
									mSharedPreferencesHelper.putString("home_title",loginResponse.data.home_title);//工作台标题
									mSharedPreferencesHelper.putString("score_setting", loginResponse.data.score_setting);//积分设置

									//轨迹开始、结束时间
									mSharedPreferencesHelper.putString("end",
											AppUtils.formatHourMinuteInt(Integer.parseInt(loginResponse.data.track_rule.track_end)));
									mSharedPreferencesHelper.putString("start",
											AppUtils.formatHourMinuteInt(Integer.parseInt(loginResponse.data.track_rule.track_start)));

									//考勤规则
									mSharedPreferencesHelper.putInt("attend_isphoto",loginResponse.data.attend_rule.is_photo);
									mSharedPreferencesHelper.putInt("is_holiday_on",loginResponse.data.attend_rule.is_holiday_on);
									mSharedPreferencesHelper.putString("clock_reasons",loginResponse.data.attend_rule.clock_reasons);
									mSharedPreferencesHelper.putString("clock_range",loginResponse.data.attend_rule.clock_range);
									mSharedPreferencesHelper.putString("clock_points",loginResponse.data.attend_rule.clock_points);
									mSharedPreferencesHelper.putInt("last_off_clock",loginResponse.data.attend_rule.last_off_clock);

									//用户类型
									mSharedPreferencesHelper.putInt("u_type",loginResponse.data.u_type);
									//关联客户对象
									mSharedPreferencesHelper.putString("customer_id",loginResponse.data.link_customer_obj.customer_id);
									mSharedPreferencesHelper.putString("customer_name",loginResponse.data.link_customer_obj.customer_name);
									mSharedPreferencesHelper.putString("address",loginResponse.data.link_customer_obj.address);

									mSharedPreferencesHelper.putInt("startUpSetTab", loginResponse.data.startUpSetTab);
									mSharedPreferencesHelper.putInt("conNameIsRepeat",loginResponse.data.conNameIsRepeat);
									//商品分页加载
									mSharedPreferencesHelper.putInt("commodity_load", loginResponse.data.commodity_load);
									//订单是否必须审核
									mSharedPreferencesHelper.putInt("order_must_review", loginResponse.data.order_must_review);
									//是否测试账号
									mSharedPreferencesHelper.putInt("is_test_user", loginResponse.data.is_test_user);
									//菜单分组
									mSharedPreferencesHelper.putString("menuGroup",loginResponse.data.menuGroup);

									// Structured attendance data is stored through AppUtils
									// helpers rather than single keys.
									AppUtils.saveWorkRules(mSharedPreferencesHelper,loginResponse.data.attendrule_plus);
									AppUtils.saveClockRange(mSharedPreferencesHelper,loginResponse.data.realClockRange);
									AppUtils.saveClockRecords(mSharedPreferencesHelper,loginResponse.data.attend_plus);

									// Appends a login trace (user, company, app and OS version,
									// device model) to the work log.
									FileUtils.appendWorkLog("login-"
											+"username="+userNameStr
											+",compname="+loginResponse.data.compname
											+",version=9.55"
											+",os_version="+android.os.Build.VERSION.RELEASE
											+",model="+AppUtils.getDeviceModel(), 1);

									Intent intent = null;
									// For this one company id, ProtocolActivity is shown first
									// until the "showProtocol" preference is non-zero. Every other
									// company goes straight to MainActivity.
									if(compid != null && "202316".equals(compid)){
										if (mSharedPreferencesHelper.getInt("showProtocol") == 0) {//记录用户协议是否显示过 0 没有 1 显示过
											//跳入隐私页面
											intent = new Intent(context, ProtocolActivity.class);
										} else { //跳入主界面
											intent = new Intent(context, MainActivity.class);
										}
									} else {
										intent = new Intent(context, MainActivity.class);
									}
									// When the response carries a newapp object, it is passed on
									// with "newapp"=1 for the next screen.
									if(loginResponse.data.newapp!=null){
										intent.putExtra("newapp",1);
										intent.putExtra("appbean",loginResponse.data.newapp);
									}
									intent.putExtra("list_id", listId);
									// Flag 10 matches the offline route, so the next screen
									// receives the same extras either way.
									intent.putExtra("flag", 10);
									intent.putExtra("first_login", loginResponse.data.first_login);
									context.startActivity(intent);
									finish();

								} else {
									ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
									//跳转到登录界面
									FileUtils.appendWorkLog("login-response="+response.toString(), 1);
									goToLogin();
								}
							} else { //异常情况
								//用户名或密码错误等等参数不正确的情况跳转到登录页面需要重新登录
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								FileUtils.appendWorkLog("login-response="+response.toString(), 1);
								goToLogin();
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							goToLogin();
						}
						// The parent handler is called only after all routing is done.
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure and cancels any requests still tied to
						// this context.
						mAsyncHttpClient.cancelRequests(context, true);//请求结束后取消本页面的请求
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						FileUtils.appendWorkLog("login-onFailure e="+e.getMessage(), 1);
						//跳转到登录界面
						goToLogin();
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						FileUtils.appendWorkLog("login-onFailure content=" + errorResponse, 1);
						//跳转到登录界面
						goToLogin();
						super.onFailure(e, errorResponse);
					}
				});
	}

}
