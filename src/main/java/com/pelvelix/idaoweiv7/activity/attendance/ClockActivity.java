/*
 * Runs the attendance clock screen: it gets a location fix and the server time, can take a photo,
 * and submits a clock-on or clock-off record. Each resume calls startLocating, which registers
 * LocationReceiver, starts the location helper and fetches server time through loadServerTime.
 * Location broadcasts reach the handler, which updates the address and decides when to stop
 * locating. A clock button goes through tryClock, which checks stored rules, serverTime, location,
 * photo and range in that order, then either asks for an exception reason or calls submitClock. A
 * successful submit writes the day's times into shared preferences and schedules alarms; a
 * clock-off for today also sends any cached field-visit checkout.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.notification.PushNotifier;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitDataBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.WTextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * onClick and onItemClick switch on the id of the clicked view, so the same two methods serve this
 * screen's views and every dialog it builds; dialog buttons are wired with the same wrapper
 * listeners around this.
 */
public class ClockActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private IDaoweiApplication app;
	private LocationHelper locationHelper;
	private LocationReceiver receiver = null;
	/**
	 * Latest fix, copied from the application object by LocationReceiver. It is null until the
	 * first broadcast and is reset to null on refresh and in reloadLocation; tryClock and the
	 * reasons list both refuse to clock while it is null.
	 */
	private BDLocation location = null;
	private Dialog gpsNoticeDialog,locationHelpDialog;
	private TextView titleText,addressText,workOnTimeText,workOnButton,workOffButton;
	private TextView workOffTimeText,dateText,timeText,yesterdayOffTimeText,yesterdayOffText;
	private WTextView holidayText;
	private ImageView helpImage,refreshImage;
	/**
	 * Message code LocationReceiver sends so that the address update and the stop decision run
	 * inside handler.
	 */
	private final int msgLocation = 1001;
	private LinearLayout picLayout,yesterdayLayout;
	private MyGridView picGrid;
	private UploadPhotoAdapter picAdapter;
	private File photoDir,photoFile;
	/**
	 * photoRequestCode is matched in onActivityResult; the two permission codes are passed to
	 * PermissionUtils.requestPermissions.
	 */
	private final int photoRequestCode = 11,picPermRequestCode = 13,locPermRequestCode = 14;
	private Animation rotateAnim = null;

	/**
	 * Millisecond timestamp that names the photo file; onActivityResult rebuilds photoFile from it
	 * when photoFile is null.
	 */
	private long photoTime = 0l;
	/**
	 * retryCount counts location updates that are not GPS fixes since startLocating. yesterdayFlag
	 * is -1 for today's clock and 1 when making up yesterday's clock-off.
	 */
	private int retryCount = 0,yesterdayFlag = -1;
	/**
	 * Filled by showReasonsDialog; a list position in onItemClick indexes straight into it.
	 */
	private List<String> reasons = new ArrayList<>();//异常打卡原因集合
	private Dialog reasonsDialog;
	/**
	 * Holds the server's date and time joined by one space, or is empty when unknown. Code that
	 * reads it splits on the first space and the last colon, and tryClock refuses to clock while
	 * it is empty.
	 */
	private String serverTime;
	private boolean isVisitSubmitting;//防止同时网络提交外勤签出打卡
	/**
	 * Only onSuccess with an OK result sets this to true; onFinish clears serverTime when it
	 * stayed false, so a failed or rejected request leaves no stale time.
	 */
	private boolean serverTimeOk = false;
	/**
	 * 1 for clock-on and 2 for clock-off, as the buttons pass them. tryClock sets it only when it
	 * goes on to submit or to the reasons dialog, and the submit callback reads it afterward.
	 */
	private int clockType;
	/**
	 * Also -1 when no 200 response arrived. onFinish shows its own failure toast only for -1,
	 * because for 0 onSuccess has already shown the server's message.
	 */
	private int submitResult = -1; // 0-失败；1-成功；
	private String clockState;

	/**
	 * Static handle to the live screen, set in initView and cleared in onDestroy.
	 */
	public static ClockActivity instance = null;
	
	/**
	 * Created on the main thread, so handleMessage runs there and can touch views that
	 * LocationReceiver fills from a broadcast.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgLocation:
					if(location != null){
						// Records on the application object when the latest fix was shown.
						app.setLocationTime(System.currentTimeMillis());
						String address = LocationRecord.formatAddress(location);
						if(!TextUtils.isEmpty(address)){
							addressText.setText(address + "  >>");
						} else{
							addressText.setText(getString(com.pelvelix.idaoweiv7.R.string.clock_location_address_empty) + "  >>");
						}
						stopRefreshAnimation(refreshImage);
						// A GPS fix stops locating at once. Other fix types keep it running:
						// retryCount goes 0→10 over ten updates, and the eleventh non-GPS update
						// finds it at 10 and stops. Every update still refreshes the address text.
						if(location.getLocType() == BDLocation.TypeGpsLocation){//GPS定位成功即停止定位
							unregisterLocationReceiver();
							locationHelper.stopLocation(0);
							retryCount = 0;
						}else if(retryCount < 10){
							retryCount ++;
						}else{
							unregisterLocationReceiver();
							locationHelper.stopLocation(0);
							retryCount = 0;
						}
					}
					break;
				default:
					break;

			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected int getLayoutId() {
		return com.pelvelix.idaoweiv7.R.layout.activity_clock;
	}

	/**
	 * Sets up an empty, read-only photo grid and the holiday or work-hours banner. It uses
	 * picLayout and picGrid, so the views must already be looked up.
	 */
	@Override
	protected void initData() {
		photoDir = new File(FileUtils.getImageDir());
		app = (IDaoweiApplication) getApplication();
		locationHelper = new LocationHelper(getApplicationContext(), app, null);
		picAdapter = new UploadPhotoAdapter(mContext,picLayout);
		picAdapter.setReadOnly(true);
		ArrayList<UploadBitmapBean> photos = new ArrayList<>();
		picAdapter.setPhotos(photos);
		picGrid.setAdapter(picAdapter);
		picAdapter.notifyDataSetChanged();
		updateHolidayState();
	}

	@Override
	protected void initView() {
		instance = this;
		// Lifts StrictMode thread checks for this thread; submitClock saves, tags and opens the
		// photo file directly inside a click or dialog callback.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		titleText = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.include_topbar_tv_title);
		holidayText = (WTextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_holidyinfo);
		addressText = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.tv_clock_location_address);
		workOnTimeText = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_workon_time);
		workOffTimeText = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_workoff_time);
		dateText = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_date);
		timeText = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_time);
		yesterdayOffTimeText = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_yesterday_workoff_time);
		yesterdayOffText = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_yesterday_workoff_time_text);
		workOnButton = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_workon);
		workOffButton = (TextView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_tv_workoff);
		helpImage = (ImageView) findViewById(com.pelvelix.idaoweiv7.R.id.include_topbar_iv_location_help_button);
		refreshImage = (ImageView) findViewById(com.pelvelix.idaoweiv7.R.id.iv_clock_location_refresh);
		picLayout = (LinearLayout) findViewById(com.pelvelix.idaoweiv7.R.id.clock_ll_pic);
		yesterdayLayout = (LinearLayout) findViewById(com.pelvelix.idaoweiv7.R.id.clock_ll_yesterday_workoff);
		picGrid = (MyGridView) findViewById(com.pelvelix.idaoweiv7.R.id.clock_gv_pic);
		
		titleText.setText(com.pelvelix.idaoweiv7.R.string.attendance_clock);
		helpImage.setVisibility(View.VISIBLE);
		workOnButton.setBackgroundResource(com.pelvelix.idaoweiv7.R.drawable.workon_button_selector);
		workOffButton.setBackgroundResource(com.pelvelix.idaoweiv7.R.drawable.workoff_button_selector);
		// Each listener wraps this, so all clicks land in onClick below.
		workOnButton.setOnClickListener(new ActivityClickListener(this));
		workOffButton.setOnClickListener(new ActivityClickListener(this));
		refreshImage.setOnClickListener(new ActivityClickListener(this));
		helpImage.setOnClickListener(new ActivityClickListener(this));
		picLayout.setOnClickListener(new ActivityClickListener(this));
		yesterdayLayout.setOnClickListener(new ActivityClickListener(this));
		addressText.setOnClickListener(new ActivityClickListener(this));
		picGrid.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears any pending attendance notification. When the stored work-range date is not today,
	 * hides the banner, resyncs clock ranges and reloads the holiday state. It then shows the
	 * stored first on and off times and restarts locating, so every return to this screen
	 * refreshes location and server time.
	 */
	@Override
	protected void onResume() {
		PushNotifier.getInstance(mContext).cancelAttendance();
		String day = AppUtils.getToday();
		String savedday = mSharedPreferencesHelper.getString("work_range_date");
		if(!day.equals(savedday)){
			holidayText.setVisibility(View.GONE);
			AppUtils.syncClockRange(mContext,mSharedPreferencesHelper);
			updateHolidayState();
		}
		AppUtils.clearStaleWorkTimes(mSharedPreferencesHelper);
		workOnTimeText.setText(mSharedPreferencesHelper.getString("work_first_on_time"));
		workOffTimeText.setText(mSharedPreferencesHelper.getString("work_first_off_time"));
		reloadLocation();
		super.onResume();
	}

	@Override
	protected void onStart() {
		// The GPS prompt appears only while gpsSet is 0; showGpsDialog sets it to 1, so the prompt
		// shows at most once.
		if(!locationHelper.isGpsEnabled(mContext) && mSharedPreferencesHelper.getInt("gpsSet") == 0){
			showGpsDialog();
		}
		super.onStart();
	}

	@Override
    protected void onDestroy() {
		// Recycles every photo bitmap still held by the adapter.
		instance = null;
		recycleBitmaps();
		super.onDestroy();
	}

	/**
	 * Back is handed to the parent AttendanceActivity, which hosts this screen; getParent must
	 * return that activity.
	 */
	@Override
	public void onBackPressed() {
		((AttendanceActivity)getParent()).returnHome();
	}

	@Override
	protected void onPause() {
		// Stops broadcasts and location updates while hidden; onResume starts them again through
		// reloadLocation.
		unregisterLocationReceiver();
		locationHelper.stopLocation(0);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera result is handled here. A missing or empty file means no photo
		// was written, and nothing is added.
		if (requestCode == photoRequestCode && resultCode ==  RESULT_OK) {
			// Rebuilds the path from photoTime, the same name takePhoto gave the file.
			if(photoFile == null){
				photoFile = new File(photoDir.getPath(),photoTime +".jpg");
			}
			if (!photoFile.exists() || photoFile.length() == 0) {
				return;
			}
			mImageLoader.loadImage("file://"+photoFile.getAbsolutePath(),ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
				public void onLoadingCancelled(String imageUri, View view) {
				}

				public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
					Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
					if(bitmap!= null){
						// The bean pairs the file path with the bitmap. submitClock later
						// watermarks and uploads that path, and onItemClick opens it full screen.
						picAdapter.getPhotos().add(new UploadBitmapBean(photoFile.getPath(),bitmap));
						picAdapter.notifyDataSetChanged();
					}
				}

				public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
					ToastCompat.makeToast(mContext,com.pelvelix.idaoweiv7.R.string.load_pic_fail,Toast.LENGTH_SHORT).show();
				}

				public void onLoadingStarted(String imageUri, View view) {
				}
			});
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.pelvelix.idaoweiv7.R.id.include_topbar_iv_location_help_button:
				showLocationHelp();
				break;
			case com.pelvelix.idaoweiv7.R.id.iv_clock_location_refresh:
				// Clearing the fix blocks clocking until a new broadcast arrives.
				location = null;
				// With permissions granted, locating restarts; otherwise the request goes through
				// the parent activity.
				if(EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)){
					startLocating();
				}else{
					PermissionUtils.requestPermissions(getParent(),mContext,2,locPermRequestCode);
				}
				break;
			// Opens the map only once a fix exists, passing its latitude and longitude.
			case com.pelvelix.idaoweiv7.R.id.tv_clock_location_address://打开地图
				if(location != null){
					Intent map = new Intent(mContext,ClockMapActivity.class);
					map.putExtra("lat", location.getLatitude());
					map.putExtra("lng", location.getLongitude());
					mContext.startActivity(map);
				}
				break;
			case com.pelvelix.idaoweiv7.R.id.clock_ll_pic://添加拍照
				if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
					takePhoto();
				}else{
					PermissionUtils.requestPermissions(getParent(),mContext,1,picPermRequestCode);
				}
				break;
			case com.pelvelix.idaoweiv7.R.id.clock_tv_workon:
				// Both today's buttons reset the make-up flag that the yesterday row sets to 1.
				yesterdayFlag = -1;
				tryClock(1);
				break;
			case com.pelvelix.idaoweiv7.R.id.clock_tv_workoff:
				yesterdayFlag = -1;
				tryClock(2);
				break;
			case com.pelvelix.idaoweiv7.R.id.clock_ll_yesterday_workoff://补昨日下班打卡
				yesterdayFlag = 1;
				tryClock(2);
				break;
			case com.pelvelix.idaoweiv7.R.id.dialog_clcok_reasons_btn_cancle:
			case com.pelvelix.idaoweiv7.R.id.dialog_clcok_reasons_tv_bg:
				reasonsDialog.cancel();
				break;
			//关闭定位帮助
			case com.pelvelix.idaoweiv7.R.id.location_help_cnacle:
				locationHelpDialog.cancel();
				break;
			//打开GPS
			case com.pelvelix.idaoweiv7.R.id.location_help_openGps:
				locationHelpDialog.cancel();//打开GPS设置
				openLocationSettings();
				break;
			case com.pelvelix.idaoweiv7.R.id.dialog_notice_cancle:
				gpsNoticeDialog.cancel();
				break;
			case com.pelvelix.idaoweiv7.R.id.dialog_notice_confirm:
				gpsNoticeDialog.cancel();
				openLocationSettings();
				break;
		}
	}

	/**
	 * Resets the retry count, registers the receiver (a no-op if already registered), shows the
	 * locating text and spinner, and starts the helper in mode 0. It also blanks serverTime and
	 * shows the fetching text, so clocking is blocked until loadServerTime sets a new time.
	 */
	public void startLocating(){
		retryCount = 0;
		registerLocationReceiver();
		addressText.setText(com.pelvelix.idaoweiv7.R.string.locationing);
		startRefreshAnimation(refreshImage);
		locationHelper.setMode(0);
		locationHelper.startLocation();
		serverTime = "";
		dateText.setVisibility(View.GONE);
		timeText.setTextSize(13);
		timeText.setText(getString(com.pelvelix.idaoweiv7.R.string.get_time_ing));
		loadServerTime();
	}

	/**
	 * 网络时间
	 */
	private void loadServerTime() {
		// With a network, posts the time request and lets onFinish, which runs after success or
		// failure, decide what to display. Without one, serverTime is cleared and the no-time text
		// shows at once.
		if(NetworkUtil.isNetworkAvailable(mContext)){
			serverTimeOk = false;
			RequestParams param = new RequestParams();
			param.put("os", "1");
			param.put("ver", "9.55");
			param.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token followed directly by the stored modelid.
			param.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Builds the cookie header from the persisted cookie store in browser-compatible form;
			// the same pattern is used for every request here.
			org.apache.http.impl.cookie.BrowserCompatSpec cookieSpecBase = new org.apache.http.impl.cookie.BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.timeUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),param, null,
				new JsonHttpResponseHandler(mContext) {
					@Override
					public void onFinish() {
						mAsyncHttpClient.cancelRequests(mContext, true);
						if (!serverTimeOk) serverTime = "";
						updateTimeDisplay();
						super.onFinish();
					}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode == 200){
						if(JsonDataParser.isResultOk(response)){
							serverTimeOk = true;
							String date = JsonDataParser.getDataString(response,"date");
							String time = JsonDataParser.getDataString(response,"time");
							// Joined with one space; updateTimeDisplay and submitClock rely on
							// this single separator and on a colon before the seconds.
							serverTime = date + " " + time;
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			serverTime = "";
			updateTimeDisplay();
		}
	}

	/*
	 * 判断是否在设置的打卡范围内
	 */
	private boolean isInClockRange(){
		String range = mSharedPreferencesHelper.getString("clock_range");
		String points = mSharedPreferencesHelper.getString("clock_points");
		if(TextUtils.isEmpty(points)){//没有设置打卡范围
			return true;
		}else{
			List<String> pointsGroup = new ArrayList<>();
			if(points.contains(";")){
				pointsGroup.addAll(Arrays.asList(points.split(";")));
			}else{
				pointsGroup.add(points);
			}
			boolean isInRange = false;
			for(int i = 0;i<pointsGroup.size();i++){
				// The first value of each pair is passed in the slot next to the device longitude
				// and the second next to its latitude.
				double d = AppUtils.getDistance(location.getLongitude(),location.getLatitude(), Double.parseDouble(pointsGroup.get(i).split(",")[0]),
						Double.parseDouble(pointsGroup.get(i).split(",")[1]));
				// The comparison is inclusive: a distance exactly equal to the range is in range.
				if(d<=Double.parseDouble(range)){
					isInRange = true;
					break;
				}
			}
			return isInRange;
		}
	}
	
	private void registerLocationReceiver(){
		// A null receiver means not registered, so repeated calls register only once;
		// unregisterLocationReceiver restores null.
		if (receiver == null) {
			receiver = new LocationReceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(receiver,filter);
		}
	}

	/**
	 * Names a fresh file from the current millis, creates the directory if needed and deletes any
	 * file with that name, then asks a camera app to write into it. onActivityResult reads the
	 * result.
	 */
	public void takePhoto(){
		photoTime = System.currentTimeMillis();
		photoFile = new File(photoDir.getPath(),photoTime +".jpg");
		if (!photoDir.exists()){
			photoDir.mkdirs(); // 检测目录是否存在，不存在则创建
		}
		if(photoFile.exists())
			photoFile.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "android.file.path", photoFile)
				: Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
		intent.putExtra("android.intent.extras.CAMERA_FACING",1);
		startActivityForResult(intent,photoRequestCode);
	}
	
	/**
	 * On a rest day (work_restState 1) shows the holiday notice; otherwise fetches today's work
	 * ranges for the banner.
	 */
	private void updateHolidayState(){
		if(mSharedPreferencesHelper.getInt("work_restState") == 1){
			holidayText.setVisibility(View.VISIBLE);
			holidayText.setText(com.pelvelix.idaoweiv7.R.string.clock_holiday_notice);
		}else{
			loadWorkRanges();
		}
	}
	
	private void unregisterLocationReceiver(){
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Accepts only the location action, and only when the application already holds a fix. It
	 * copies the fix and defers all view updates to handler.
	 */
	private class LocationReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.pelvelix.idaoweiv7.location")){
				if(app.getLocation() != null){
					location = app.getLocation();//获取定位信息
					handler.sendEmptyMessage(msgLocation);
				}
			}
		}
	}

	/**
	 * Drops the old fix so tryClock cannot use it before a fresh one arrives.
	 */
	private void reloadLocation(){
		location = null;
		startLocating();
	}

	/**
	 * Recycles each bitmap that is not already recycled, nulls it in its bean and then empties the
	 * list. Callers that keep the screen open must notify the adapter afterward.
	 */
	private void recycleBitmaps(){
		UploadBitmapBean bean;
		for (int i = 0; i < picAdapter.getPhotos().size(); i++) {
			bean = picAdapter.getPhotos().get(i);
			if(bean != null && bean.getBitmap() != null && !bean.getBitmap().isRecycled()){
				bean.getBitmap().recycle();
				bean.setBitmap(null);
			}
		}
		picAdapter.getPhotos().clear();
	}

	private void stopRefreshAnimation(ImageView refreshImage) {
		if (refreshImage != null) {
			refreshImage.clearAnimation();
		}
	}

	/**
	 * Skipped while finishing; otherwise loads a new rotation with a linear interpolator each
	 * time, which stopRefreshAnimation clears.
	 */
	private void startRefreshAnimation(ImageView refreshImage) {
		if (!isFinishing()) {
			rotateAnim = AnimationUtils.loadAnimation(mContext,com.pelvelix.idaoweiv7.R.anim.anim_load_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			rotateAnim.setInterpolator(lin);
			refreshImage.startAnimation(rotateAnim);
		}
	}
	
	 //提交打卡
	 private void submitClock(final BDLocation location,String reason){
		 submitResult = -1;// 默认是失败
		 if(NetworkUtil.isNetworkAvailable(mContext)){
			 AppUtils.showDialog(mProgressDialog, this);
			 RequestParams param = new RequestParams();
			 // Stamps the fix with the server time, so the record, the watermark and the saved
			 // times below use server time and not device time.
			 location.setTime(serverTime);
			 param.put("ldata", new LocationRecord().recordLocation(location,mSharedPreferencesHelper).toString());
			 // Only the first photo is sent, and only while its bitmap is still live. It is
			 // watermarked with nickname, address and time, saved back over its own path at
			 // quality 80, tagged with location EXIF and then streamed. Any exception is printed
			 // and the clock is still sent without a photo.
			 if (picAdapter.getPhotos().size() !=  0 && picAdapter.getPhotos().get(0).getBitmap() != null
					 && !picAdapter.getPhotos().get(0).getBitmap().isRecycled()) {
				 try {
					 Bitmap bitmap = ImageOptions.addWatermark(mContext, picAdapter.getPhotos().get(0).getBitmap(),
							 mSharedPreferencesHelper.getString("nicename"), LocationRecord.formatAddress(location),location.getTime());
					 ImageOptions.saveBitmap(bitmap, picAdapter.getPhotos().get(0).getId(), 80);
					 ImageOptions.writeLocationExif(picAdapter.getPhotos().get(0).getId(),location);
					 File mCompressFile = new File(picAdapter.getPhotos().get(0).getId());
					 param.put("bitmap",new FileInputStream(mCompressFile),mCompressFile.getName());
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
			 if(!TextUtils.isEmpty(reason)){
				 param.put("exception", reason);
			 }
			 if(yesterdayFlag == 1){
				 // For a make-up clock, rdate is the day before the date part of serverTime, taken
				 // from before the first space.
				 param.put("rdate", AppUtils.getDateDaysAgo(1,serverTime.substring(0,serverTime.indexOf(" "))));
			 }
			 param.put("offset", "0");
			 param.put("type", String.valueOf(clockType));
			 param.put("step", "1");
			 param.put("os", "1");
			 param.put("ver", "9.55");
			 param.put("productid", mSharedPreferencesHelper.getString("productid"));
			 param.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			 org.apache.http.impl.cookie.BrowserCompatSpec cookieSpecBase = new org.apache.http.impl.cookie.BrowserCompatSpec();
			 mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clockUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), param, null,
					 new JsonHttpResponseHandler(mContext) {
				 @Override
				 public void onFinish() {
					 AppUtils.dismissDialog(mProgressDialog);
					 mAsyncHttpClient.cancelRequests(mContext, true);
					 if(submitResult == 1) {
						 recycleBitmaps();
						 picAdapter.notifyDataSetChanged();
						 String time =location.getTime();
						 String date = time.substring(0,time.indexOf(" "));
						 // Splits the stamped time: for a time part "08:59:30" the text kept is
						 // "08:59", between the first space and the last colon, and the date is
						 // everything before the space.
						 time = time.substring(time.indexOf(" ")+1,time.lastIndexOf(":"));
						 if (clockType == 2) {//下班卡
							 // Today's clock-off overwrites the stored off time, date and status
							 // each time. It starts the visit checkout unless one is already in
							 // flight.
							 if(yesterdayFlag == -1) {//今日下班打卡
								 mSharedPreferencesHelper.putString("work_first_off_time", time);
								 mSharedPreferencesHelper.putString("work_first_off_date", date);
								 if (!TextUtils.isEmpty(clockState)) {
									 mSharedPreferencesHelper.putInt("work_first_off_status", Integer.parseInt(clockState));
								 }
								 workOffTimeText.setText(time);
								 if(!isVisitSubmitting) submitVisitCheckout(location);
							 }else{
								 // A make-up clock only shows the time on the yesterday row;
								 // nothing is stored.
								 yesterdayOffTimeText.setVisibility(View.VISIBLE);
								 yesterdayOffTimeText.setText(time);
								 yesterdayOffText.setText(com.pelvelix.idaoweiv7.R.string.clock_workoff_yesterday_hint);
							 }
						 } else {
							 // Only the first clock-on of the day is stored; later clock-ons leave
							 // the stored time as it was.
							 if(TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {//首次打卡
								 mSharedPreferencesHelper.putString("work_first_on_time", time);
								 mSharedPreferencesHelper.putString("work_first_on_date", date);
								 if (!TextUtils.isEmpty(clockState)) {
									 mSharedPreferencesHelper.putInt("work_first_on_status", Integer.parseInt(clockState));
								 }
								 workOnTimeText.setText(time);
							 }
						 }
						 // Track time and alarms are set only for today's clocks.
						 if(yesterdayFlag == -1) {//补打卡不启动定时
							 AppUtils.saveTrackTime(mSharedPreferencesHelper,mContext, clockType, date, time);
							 AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
							 AppUtils.scheduleWorkAlarms(mContext, alarmMgr, mSharedPreferencesHelper, clockType);//启动定时服务
						 }
					 }else if(submitResult == -1){
						 if(clockType == 1){//上班卡
							 ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_workon_fail,Toast.LENGTH_SHORT).show();
						 }else{
							 ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_workoff_fail,Toast.LENGTH_SHORT).show();
						 }
					 }
					 workOnButton.setEnabled(true);
					 workOffButton.setEnabled(true);
					 super.onFinish();
				 }

				 @Override
				 public void onSuccess(int statusCode, JSONObject response) {
					 // Any 200 response shows the server's message; an OK result also keeps
					 // clockState for the status saved above.
					 if(statusCode == 200){
						 ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
						 if(JsonDataParser.isResultOk(response)){
							 clockState = JsonDataParser.getDataString(response,"clockState");
							 submitResult = 1;// 表示成功
						 } else {
							 submitResult = 0;
						 }
					 }
					 super.onSuccess(statusCode, response);
				 }
			 }
			 );
		 } else {
			 ToastCompat.makeToast(mContext,com.pelvelix.idaoweiv7.R.string.no_net,Toast.LENGTH_SHORT).show();
			 workOnButton.setEnabled(true);
			 workOffButton.setEnabled(true);
		 }
	 }


	/**
	 * 加载工作日
	 */
	 private void loadWorkRanges() {
		if(NetworkUtil.isNetworkAvailable(mContext)){
			RequestParams param = new RequestParams();
			param.put("date_str", AppUtils.getToday());
			param.put("os", "1");
			param.put("ver", "9.55");
			param.put("productid", mSharedPreferencesHelper.getString("productid"));
			param.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			org.apache.http.impl.cookie.BrowserCompatSpec cookieSpecBase = new org.apache.http.impl.cookie.BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.holidayInfoByAttendanceUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),param, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(mContext, true);
					         super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if(statusCode == 200){
								if(JsonDataParser.isResultOk(response)){
									List<AttendanceGroup> ranges = JsonDataParser.parseAttendanceGroups(response);
									if(ranges.size() == 0){
										holidayText.setVisibility(View.GONE);
									}else{//需要展示
										AttendanceGroup group;
										List<String> details;
										StringBuilder sb = new StringBuilder();
										for(int i = 0;i<ranges.size();i++){
											group = ranges.get(i);
											details = group.items;
											if(i == 0){
												sb.append(group.title + "：");
											}else{
												sb.append("| " + group.title + "：");
											}
											for(int j = 0;j<details.size();j++){
												String item = details.get(j);
												// Items without '-' are skipped. Each "start-end"
												// pair of integers is shown as
												// formatHourMinuteInt(start)~formatHourMinuteInt(end)
												// followed by a space.
												if(item.contains("-")){
													String start = item.split("-")[0];
													String end = item.split("-")[1];
													sb.append(AppUtils.formatHourMinuteInt(Integer.parseInt(start)) + "~" + AppUtils.formatHourMinuteInt(Integer.parseInt(end)) + " ");
												}
											}
										}
										holidayText.setVisibility(View.VISIBLE);
										// When the last group had no ranges, the text ends in "："
										// and that final mark is cut off. Example: groups A with
										// "540-1080" and B with none build "A：… | B：", which is
										// shown as "A：… | B".
										if(!TextUtils.isEmpty(sb.toString()) && sb.toString().endsWith("：")){
											holidayText.setText(sb.substring(0, sb.lastIndexOf("：")));
										}else{
											holidayText.setText(sb.toString());
										}
									}

								}
							}
							super.onSuccess(statusCode, response);
						}
					}
			);
		}
	}

	/**
	 * 异常打卡的原因列表显示对话框
	 */
	private void showReasonsDialog(String _reasons){
		if(reasonsDialog != null && reasonsDialog.isShowing()){
			reasonsDialog.cancel();
		}
		reasons.clear();
		reasonsDialog = new Dialog(mContext,com.pelvelix.idaoweiv7.R.style.MyDialogStyleBottom);
		reasonsDialog.setContentView(com.pelvelix.idaoweiv7.R.layout.dialog_clock_reasons_picker);
		reasonsDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		reasonsDialog.setCanceledOnTouchOutside(true);
		ListView infoList = (ListView) reasonsDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_clcok_reasons_listview);
		Button confirmCancle = (Button) reasonsDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_clcok_reasons_btn_cancle);
		TextView title = (TextView) reasonsDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_clcok_reasons_tv_title);
		TextView bg = (TextView) reasonsDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_clcok_reasons_tv_bg);

		title.setText(com.pelvelix.idaoweiv7.R.string.clock_exception_title);
		// "a,b" becomes two reasons; a string without a comma becomes a single reason.
		if(_reasons.contains(",")){
			reasons.addAll(Arrays.asList(_reasons.split(",")));
		}else{
			reasons.add(_reasons);
		}
		ClockReasonAdapter adapter = new ClockReasonAdapter(mContext);
		adapter.setItems(reasons);
		infoList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		infoList.setOnItemClickListener(new ItemClickListener(this));
		confirmCancle.setOnClickListener(new ActivityClickListener(this));
		bg.setOnClickListener(new ActivityClickListener(this));
		reasonsDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()){
			case com.pelvelix.idaoweiv7.R.id.clock_gv_pic:
				ArrayList<String> imagePaths = new ArrayList<>();
				imagePaths.add(picAdapter.getPhotos().get(0).getId());
				Intent toForm = new Intent(mContext, ImageShowActivity.class);
				toForm.putStringArrayListExtra("imagelist", imagePaths);
				toForm.putExtra("position", 0);
				toForm.putExtra("flag", 3);
				mContext.startActivity(toForm);
				break;
			case com.pelvelix.idaoweiv7.R.id.dialog_clcok_reasons_listview:
				// Picking a reason closes the dialog and submits with that text. clockType was
				// already set by tryClock, and the fix is checked again here.
				reasonsDialog.cancel();// 关闭原因对话框
				if(location == null){
					ToastCompat.makeToast(mContext, clockType == 1 ? com.pelvelix.idaoweiv7.R.string.clock_no_location_workon
							: com.pelvelix.idaoweiv7.R.string.clock_no_location_workoff,Toast.LENGTH_SHORT).show();
					break;
				}
				workOnButton.setEnabled(false);
				workOffButton.setEnabled(false);
				submitClock(location,reasons.get(position));
				break;
		}
	}

	/**
	 * Stores gpsSet as 1 before showing, so onStart never shows this prompt again.
	 */
	private void showGpsDialog(){
		mSharedPreferencesHelper.putInt("gpsSet", 1);
		gpsNoticeDialog = new Dialog(mContext,com.pelvelix.idaoweiv7.R.style.MyDialogStyleBottom);
		gpsNoticeDialog.setContentView(com.pelvelix.idaoweiv7.R.layout.dialog_notice);
		gpsNoticeDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gpsNoticeDialog.setCanceledOnTouchOutside(true);
		Button confirm = (Button) gpsNoticeDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_notice_confirm);
		Button cancle = (Button) gpsNoticeDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_notice_cancle);
		TextView content = (TextView) gpsNoticeDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_notice_content);
		content.setText(mContext.getString(com.pelvelix.idaoweiv7.R.string.opengps_notice));
		confirm.setText(mContext.getString(com.pelvelix.idaoweiv7.R.string.setting));
		confirm.setOnClickListener(new ActivityClickListener(this));
		cancle.setOnClickListener(new ActivityClickListener(this));
		gpsNoticeDialog.show();
	}

	/**
	 * Opens the system location settings; NEW_TASK is set because the intent is started through
	 * mContext.
	 */
	private void openLocationSettings(){
		Intent settings = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(settings);
	}

	/**
	 * Hides the open-GPS row and its divider when GPS is already on.
	 */
	private void showLocationHelp(){
		//显示打开GPS和打开定位帮助帮助信息
		locationHelpDialog = new Dialog(mContext,com.pelvelix.idaoweiv7.R.style.MyDialogStyleBottom);
		locationHelpDialog.setContentView(com.pelvelix.idaoweiv7.R.layout.dialog_location_help);
		locationHelpDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		locationHelpDialog.setCanceledOnTouchOutside(true);
		Button openGps = (Button) locationHelpDialog.findViewById(com.pelvelix.idaoweiv7.R.id.location_help_openGps);
		MaterialRippleLayout materialRippleLayout = (MaterialRippleLayout) locationHelpDialog.findViewById(com.pelvelix.idaoweiv7.R.id.location_help_mrl_openGps);
		TextView line = (TextView) locationHelpDialog.findViewById(com.pelvelix.idaoweiv7.R.id.location_help_line);
		if(locationHelper.isGpsEnabled(mContext)){
			materialRippleLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		Button cnacle = (Button) locationHelpDialog.findViewById(com.pelvelix.idaoweiv7.R.id.location_help_cnacle);
		openGps.setOnClickListener(new ActivityClickListener(this));
		cnacle.setOnClickListener(new ActivityClickListener(this));
		locationHelpDialog.show();
	}

    /**
     * With no server time, shows the small no-network-time text. Otherwise it shows the month-day
     * and weekday, plus the hour and minute in large type.
     */
    private void updateTimeDisplay(){
		if(TextUtils.isEmpty(serverTime)){
			dateText.setVisibility(View.GONE);
			timeText.setTextSize(13);
			timeText.setText(getString(com.pelvelix.idaoweiv7.R.string.no_net_time));
		}else{
			dateText.setVisibility(View.VISIBLE);
			timeText.setTextSize(60);
			String date = serverTime.substring(0,serverTime.indexOf(" "));
			dateText.setText(AppUtils.formatMonthDay(date) + "  " +AppUtils.getChineseWeekday(date));
			String time = serverTime.substring(serverTime.indexOf(" ")+1,serverTime.lastIndexOf(":"));
			timeText.setText(time);
			// The make-up row stays visible only while the current time, converted with
			// parseTimeToInt, is below the stored last_off_clock; once the time reaches that value
			// the row hides.
			if(mSharedPreferencesHelper.getInt("last_off_clock") <= AppUtils.parseTimeToInt(time)){
				yesterdayLayout.setVisibility(View.GONE);
			}else{
				yesterdayLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	 
	 /**
	  * Checks the rules in order and stops at the first failure with a toast. A work_first_start
	  * of "-1" fails unless this is a make-up clock, and a rest day without holiday clocking fails
	  * only for today's clocks. Missing server time, missing fix or a required photo that is
	  * missing also fail. Out of range, it offers the stored exception reasons, or refuses when
	  * there are none; otherwise it submits at once.
	  */
	 private void tryClock(int clockType){
		 if("-1".equals(mSharedPreferencesHelper.getString("work_first_start")) && yesterdayFlag != 1){
			 ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_no_rule,Toast.LENGTH_SHORT).show();
		 }else{
			int holidayOn = mSharedPreferencesHelper.getInt("is_holiday_on");
			if(mSharedPreferencesHelper.getInt("work_restState") == 1 && holidayOn == 0 && yesterdayFlag == -1){
                ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_holiday_on,Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(serverTime)) {
                if (clockType == 1) {
                    ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_no_time_workon, Toast.LENGTH_SHORT).show();
                } else {
                    ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_no_time_workoff, Toast.LENGTH_SHORT).show();
                }
			}else if(location == null){
				if(clockType == 1){
					ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_no_location_workon,Toast.LENGTH_SHORT).show();
				}else{
					ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_no_location_workoff,Toast.LENGTH_SHORT).show();
				}
			}else if(mSharedPreferencesHelper.getInt("attend_isphoto") == 1 && picAdapter.getPhotos().size() == 0){
				ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_no_photo,Toast.LENGTH_SHORT).show();
			}else if(!isInClockRange()){
				String _reasons = mSharedPreferencesHelper.getString("clock_reasons");
				if(TextUtils.isEmpty(_reasons)){
					ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.clock_exception,Toast.LENGTH_SHORT).show();
				}else{
					this.clockType = clockType;
					showReasonsDialog(_reasons);//显示选择异常考勤原因的对话框
				}
			}else{
				this.clockType = clockType;
				workOnButton.setEnabled(false);
				workOffButton.setEnabled(false);
				submitClock(location,null);
			}
		 }
	 }

	/**
	 * 提交外勤签出数据
	 */
	 private void submitVisitCheckout(BDLocation _location){
		 // Marks a checkout as in flight before any check, so a second clock-off during the
		 // request does not start another.
		 isVisitSubmitting = true;
		 int visitCache = mSharedPreferencesHelper.getInt("visitexceptioncache");
		 VisitDataBean visitBean = JsonUtils.parseDataObjectFromString(mSharedPreferencesHelper.getString("visitdatacache"),VisitDataBean.class);
		 // Runs only with a network, a cache flag of 1 and a cached visit that parses; otherwise
		 // the flag is cleared at once.
		 if(NetworkUtil.isNetworkAvailable(mContext) && visitCache == 1 && visitBean != null){
			 RequestParams param = new RequestParams();
			 LocationRecord record = new LocationRecord().recordLocation(_location,mSharedPreferencesHelper);
			 param.put("visit_id", visitBean.visit_id);
			 param.put("location_lat", String.valueOf(_location.getLatitude()));
			 param.put("location_lng", String.valueOf(_location.getLongitude()));
			 param.put("checkin_date", visitBean.checkin_date);
			 param.put("checkin_time", visitBean.checkin_time);
			 param.put("data", record.toString());
			 param.put("offset", "0");
			 param.put("check_status", "1");
			 param.put("os", "1");
			 param.put("ver", "9.55");
			 param.put("productid", mSharedPreferencesHelper.getString("productid"));
			 param.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			 org.apache.http.impl.cookie.BrowserCompatSpec cookie = new org.apache.http.impl.cookie.BrowserCompatSpec();
			 mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitCheckoutUrl,cookie.formatCookies(new PersistentCookieStore(mContext).getCookies()), param,null,
				 new JsonHttpResponseHandler(mContext) {
				 @Override
				 public void onFinish() {
					 mAsyncHttpClient.cancelRequests(mContext, true);
					 isVisitSubmitting =false;//设置为提交操作完成
					 super.onFinish();
				 }

				 @Override
				 public void onSuccess(int statusCode, JSONObject response) {
					 if(statusCode == 200){
						 if(JsonDataParser.isResultOk(response)){
							 NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
							 NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,"idaowei");
							 builder.setLights(Color.GREEN, 300, 1000);
							 builder.setAutoCancel(true);
							 builder.setOnlyAlertOnce(true);//对于更新的通知，只在创建时提醒一次
							 builder.setSmallIcon(com.pelvelix.idaoweiv7.R.mipmap.notifiction_icon);
							 builder.setDefaults(Notification.DEFAULT_LIGHTS);
							 builder.setDefaults(Notification.DEFAULT_VIBRATE);
							 builder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" +  com.pelvelix.idaoweiv7.R.raw.caution));
							 Intent relation = new Intent(mContext,VisitActivity.class);
							 relation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 relation.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);//不显示在最近任务中
							 relation.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);//不保留该新页
							 relation.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							 relation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							 builder.setTicker(mContext.getString(com.pelvelix.idaoweiv7.R.string.app_name));
							 builder.setContentTitle(mContext.getString(com.pelvelix.idaoweiv7.R.string.app_name));
							 builder.setContentText(mContext.getString(com.pelvelix.idaoweiv7.R.string.workoff_endvisit_notice));
							 // Clears any earlier notification with id 11 before posting the new
							 // one under the same id.
							 nm.cancel(11);
							 // Request code 11 with FLAG_UPDATE_CURRENT reuses the same pending
							 // intent slot and refreshes it.
							 builder.setContentIntent(PendingIntent.getActivity(mContext, 11, relation, PendingIntent.FLAG_UPDATE_CURRENT));
							 builder.setWhen(System.currentTimeMillis());
							 nm.notify(11, builder.build());
							 // Once the server accepts the checkout, the cached visit and customer
							 // data are removed and the flag is set to 0, so it is not sent again.
							 mSharedPreferencesHelper.remove("visitdatacache");//清除数据
							 mSharedPreferencesHelper.remove("visitcustomerdatacache");
							 mSharedPreferencesHelper.putInt("visitexceptioncache", 0);
						 }else{
							 ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.visit_checkout_notice, Toast.LENGTH_SHORT).show();
						 }
					 }
					 super.onSuccess(statusCode, response);
				 }
			 }
			 );
		 }else{
			 isVisitSubmitting = false;//设置为提交操作完成
		 }
	 }
}
