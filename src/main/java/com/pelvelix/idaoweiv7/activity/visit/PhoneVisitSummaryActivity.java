/*
 * Collects the summary of a phone visit: a required text description plus an optional meeting
 * contact, camera photos, gallery photos, voice items, files and recorded videos, each held in its
 * own adapter and checked against form rules read from shared preferences. With flag 0 (new),
 * confirm posts everything as one multipart request through uploadSummary, and onDestroy deletes
 * the media files this screen created. In any other mode the lists are copied in from the
 * application object, written back to it on confirm, and only the summary text is returned in the
 * result intent. Camera, pickers and recorder start through startActivityForResult after
 * EasyPermissions checks, and their results come back to onActivityResult keyed by the
 * request-code constants. A location is kept current in the background, reused if recent or
 * otherwise requested and delivered by broadcast, so captured photos can be watermarked and tagged
 * with it.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadMovieAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadPhotoAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.SelectCustomerContactActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.movierecorder.MovieRecorderActivity;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 电话拜访总结内容
 */
public class PhoneVisitSummaryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,EasyPermissions.PermissionCallbacks  {
	// UI
	private TextView titleView, backView, confirmView;
	//
	private LinearLayout meetWithViewLayout;
	private LinearLayout meetWithLayout;
	private LinearLayout cameraLayout;
	private LinearLayout photoLayout;
	private LinearLayout voiceLayout;
	/**
	 * The rule layouts wrap whole attachment sections and are shown or hidden in initView from the
	 * visit form rule; the plain layouts are the tap targets, and some of them are also handed to
	 * the adapters.
	 */
	private LinearLayout ruleCameraLayout;
	private LinearLayout rulePhotoLayout;
	private LinearLayout ruleFileLayout;
	private LinearLayout ruleVoiceLayout;
	private LinearLayout ruleVideoLayout;
	private MyGridView cameraGridView;
	private MyGridView photoGridView;
	private MyGridView voiceGridView;
	private MyGridView movieGridView;
	private MyListView fileListView;
	private TextView meetWithText;
	private TextView fileText;
	private TextView videoText;
	private EditText summaryEdit;
	// 常量
	private final int requestMeetWith = 11;// 会见人
	/**
	 * Some codes do double duty: requestLocation is also the Handler message id sent by
	 * LocationReceiver, and requestMeetWith is also the result code this activity returns to its
	 * caller.
	 */
	private final int requestCamera = 12;// 拍照
	private final int requestImagePick = 13;// 图库
	private final int requestFile = 14;// 文件
	private final int requestLocation = 15;// 定位
	private final int requestFilePermission = 16;// 文件权限处理
	private final int requestPhotoPermission = 17;// 照片权限处理
	private final int requestCameraPermission = 18;// 照相机权限处理
	private final int requestVideo = 19;//视频
	private final int requestVideoPermission = 20;//视频权限处理
	/**
	 * Saved in onSaveInstanceState so that, if the activity is recreated while the camera app is
	 * open, onActivityResult can rebuild the same <captureTime>.jpg path.
	 */
	private long captureTime = 0;// 拍摄时间
	/**
	 * The lists returned by getPhotos, getFiles and getVoiceItems are the ones read at confirm,
	 * upload and destroy time; this class edits them directly and then notifies the adapter.
	 */
	private UploadPhotoAdapter cameraAdapter;// 照片适配器
	private UploadPhotoAdapter photoAdapter;// 相册适配器
	private UploadVoiceAdapter voiceAdapter;// 语音适配器
	private UploadFileAdapter fileAdapter;// 文件适配器
	private UploadMovieAdapter videoAdapter; //视频
	/**
	 * Not null once initView has run: it is replaced by a new VisitFormBean when the stored rule
	 * cannot be parsed, so onClick can read its fields without a null check.
	 */
	private VisitFormBean visitRule = null;
	// 变量
	private String meetWithId;
	/**
	 * visitId is used only by uploadSummary, which runs only in new mode; customerId feeds the
	 * contact picker, whose section is hidden in edit mode.
	 */
	private String visitId;
	private String customerId;
	private int flag; // 0:新建；1：编辑
	private File cameraFile; // 要上传的照片
	private File imageDir; // 图片缓存目录
	/**
	 * Every file this screen creates is appended here: camera shots, recorded videos and the
	 * quality-80 upload copies of gallery photos. In new mode onDestroy deletes them all; in edit
	 * mode the list goes to the application object on confirm.
	 */
	private List<String> mediaPaths = new ArrayList<String>(); //新拍摄的照片和视频文件路径,临时存放
	private IDaoweiApplication app;
	private LocationHelper locationHelper;
	/**
	 * Last known location, used to watermark and EXIF-tag camera photos; it is still null if no
	 * fix has arrived by the time a photo returns.
	 */
	private BDLocation location;
	/**
	 * Non-null exactly while the receiver is registered; registerLocationReceiver and
	 * unregisterLocationReceiver use it as their guard.
	 */
	private LocationReceiver locationReceiver;

	/**
	 * Runs on the main thread. A requestLocation message from LocationReceiver stamps the fix time
	 * in the application object, so onResume's freshness check can reuse the fix, and then stops
	 * both listening and locating.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case requestLocation:
					// 定位成功,记录定位时间
					app.setLocationTime(System.currentTimeMillis());
					unregisterLocationReceiver();
					locationHelper.stopLocation(0);
					break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phonevisit_summary;
	}

	@Override
	protected void initView() {
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 设置状态栏颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setTintVisible(true);
		// 设置背景颜色
		tintManager.setTintResource(R.color.main_listtitle_color);

		// 允许任何方式的网络访问
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// permitAll stops StrictMode from flagging disk and network work on the main thread, such
		// as the synchronous image decodes in onActivityResult.
		StrictMode.setThreadPolicy(policy);

		// 获取APP
		app = (IDaoweiApplication) getApplication();
		// UI
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		confirmView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		meetWithViewLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_ll_meetwith_view);
		meetWithLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_ll_meetwith);
		cameraLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_ll_camera);
		photoLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_ll_photo);
		voiceLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_ll_voice);
		ruleCameraLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_rule_ll_camera);
		rulePhotoLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_rule_ll_photo);
		ruleFileLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_rule_ll_file);
		ruleVoiceLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_rule_ll_voice);
		ruleVideoLayout = (LinearLayout) findViewById(R.id.phonevisit_summary_rule_ll_video);
		cameraGridView = (MyGridView) findViewById(R.id.phonevisit_summary_gv_camera);
		photoGridView = (MyGridView) findViewById(R.id.phonevisit_summary_gv_photo);
		voiceGridView = (MyGridView) findViewById(R.id.phonevisit_summary_gv_voice);
		movieGridView = (MyGridView) findViewById(R.id.phonevisit_summary_gv_movie);
		fileListView = (MyListView) findViewById(R.id.phonevisit_summary_file_listview);
		meetWithText = (TextView) findViewById(R.id.phonevisit_summary_tv_meetwith);
		fileText = (TextView) findViewById(R.id.phonevisit_summary_tv_file);
		videoText =(TextView) findViewById(R.id.phonevisit_summary_tv_video);
		summaryEdit = (EditText) findViewById(R.id.phonevisit_summary_et_summery);
		// 标题
		titleView.setText(R.string.visit_summery_text);
		confirmView.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		confirmView.setVisibility(View.VISIBLE);
		// The switch statements in onClick and onItemClick key on the ids of the views registered
		// here.
		backView.setOnClickListener(new ActivityClickListener(this));
		confirmView.setOnClickListener(new ActivityClickListener(this));
		meetWithLayout.setOnClickListener(new ActivityClickListener(this));
		fileText.setOnClickListener(new ActivityClickListener(this));
		videoText.setOnClickListener(new ActivityClickListener(this));
		cameraLayout.setOnClickListener(new ActivityClickListener(this));
		photoLayout.setOnClickListener(new ActivityClickListener(this));
		cameraGridView.setOnItemClickListener(new ItemClickListener(this));
		photoGridView.setOnItemClickListener(new ItemClickListener(this));
		movieGridView.setOnItemClickListener(new ItemClickListener(this));
        try {
            // The rule is stored as a JSON string under visitrule, and its list member is parsed
            // into a VisitFormBean. Any failure, including a missing or malformed string, is only
            // logged; visitRule stays null and the defaults below apply.
            visitRule = JsonUtils.parseDataNamedObject(new JSONObject(mSharedPreferencesHelper.getString("visitrule")),"list",VisitFormBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        String visiSummaryPhoto ;
        String visitAttachFile;
        String visitAttachVoice;
        String visitAttachVideo;
        if(visitRule != null){
            visiSummaryPhoto = visitRule.visiSummaryPhoto;
            visitAttachFile = visitRule.visitAttachFile;
            visitAttachVoice = visitRule.visitAttachVoice;
            visitAttachVideo = visitRule.visitAttachVideo;
        }else {
            // Defaults when no rule is stored: photo "1", file and voice "2", video "0". Traced
            // below, these leave both photo sections, the voice section and the file section as
            // laid out, and apply no change to the video section.
            visitRule = new VisitFormBean();
            visiSummaryPhoto = "1";
            visitAttachFile = "2";
            visitAttachVoice = "2";
            visitAttachVideo = "0";
        }
        // 检查规则设置
        if(!"1".equals(visiSummaryPhoto)){
            if("2".equals(visiSummaryPhoto)){
                ruleCameraLayout.setVisibility(View.GONE);
                rulePhotoLayout.setVisibility(View.VISIBLE);
            }else if("1,2".equals(visiSummaryPhoto)){
                rulePhotoLayout.setVisibility(View.VISIBLE);
            }else {
                ruleCameraLayout.setVisibility(View.GONE);
                rulePhotoLayout.setVisibility(View.GONE);
            }
        }
        // Voice and file sections are only ever hidden here, on "0". The video section is only
        // ever shown, on any value other than "0", null included, so the layout's own visibility
        // applies to video only for "0".
        if("0".equals(visitAttachVoice)){
            ruleVoiceLayout.setVisibility(View.GONE);
        }
        if("0".equals(visitAttachFile)){
            ruleFileLayout.setVisibility(View.GONE);
        }
        if(!"0".equals(visitAttachVideo)){
            ruleVideoLayout.setVisibility(View.VISIBLE);
        }
	}

	@Override
	protected void initData() {
		// locationHelper and the adapters are created here and are used afterwards by onResume,
		// onPause, onClick, onItemClick and onDestroy.
		locationHelper = new LocationHelper(getApplicationContext(), app, null);
		imageDir = new File(FileUtils.getImageDir());
		Intent phoneIntent = getIntent();
		List<UploadBitmapBean> cameraList = new ArrayList<UploadBitmapBean>();
		List<UploadBitmapBean> photoList = new ArrayList<UploadBitmapBean>();
		List<UploadFileBean> fileList = new ArrayList<UploadFileBean>();
		List<UploadVoiceBean> voiceList = new ArrayList<UploadVoiceBean>();
		List<UploadFileBean> videoList = new ArrayList<UploadFileBean>();
		// 获取标记
		flag = phoneIntent.getIntExtra("flag", 0);
		if (flag == 0) {
			// 新建
			visitId = phoneIntent.getStringExtra("visit_id");
			customerId = phoneIntent.getStringExtra("customer_id");
		} else {
			// 编辑
			meetWithViewLayout.setVisibility(View.GONE);
			summaryEdit.setText(phoneIntent.getStringExtra("summery")); // 简述
			cameraList.addAll(app.getPendingBitmaps());
			photoList.addAll(app.getUploadBitmaps());
			fileList.addAll(app.getUploadFiles());
			voiceList.addAll(app.getUploadVoices());
			videoList.addAll(app.getPendingFiles());
			mediaPaths.addAll(app.getUploadPaths());
		}
		// 初始化适配器
		cameraAdapter = new UploadPhotoAdapter(mContext, cameraLayout);
		photoAdapter = new UploadPhotoAdapter(mContext, photoLayout);
		voiceAdapter = new UploadVoiceAdapter(mContext, voiceLayout);
		fileAdapter = new UploadFileAdapter(mContext);
		videoAdapter = new UploadMovieAdapter(mContext, videoText);
		// 照片
		cameraAdapter.setPhotos(cameraList);
		photoAdapter.setMode(1);
		cameraGridView.setAdapter(cameraAdapter);
		cameraAdapter.notifyDataSetChanged();
		// 相册
		photoAdapter.setPhotos(photoList);
		photoGridView.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();
		// 语音
		voiceAdapter.setVoiceItems(voiceList);
		voiceGridView.setAdapter(voiceAdapter);
		voiceAdapter.notifyDataSetChanged();
		// 文件
		fileAdapter.setFiles(fileList);
		fileListView.setAdapter(fileAdapter);
		fileAdapter.notifyDataSetChanged();
        // 视频
        videoAdapter.setFiles(videoList);
        movieGridView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			// 关闭
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			// 确定
			String summary = summaryEdit.getText().toString().trim();
            // Checks run in order and stop at the first failure. The all-empty case and the
            // empty-summary case show the same notice, so the summary is in effect always
            // required. After that, each attachment kind is required only when its rule field is
            // exactly "1"; comparing from the literal side keeps a null field from throwing and
            // treats it as optional.
            if(TextUtils.isEmpty(meetWithId) && TextUtils.isEmpty(summary) && cameraAdapter.getPhotos().size() == 0
                    && photoAdapter.getPhotos().size() == 0 && voiceAdapter.getVoiceItems().size() == 0
                    && videoAdapter.getFiles().size() == 0 && fileAdapter.getFiles().size() == 0){
                ToastCompat.makeToast(mContext,R.string.visit_summary_notice, Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(summary)){
                ToastCompat.makeToast(mContext,R.string.visit_summary_notice, Toast.LENGTH_SHORT).show();
                summaryEdit.requestFocus();
            }else if("1".equals(visitRule.visiSummaryPhotoIsmust) && cameraAdapter.getPhotos().size() == 0
                    && photoAdapter.getPhotos().size() == 0){ // 拍照或者相册必填一个
                ToastCompat.makeToast(mContext,R.string.visit_photo_hint, Toast.LENGTH_SHORT).show();
            }else if("1".equals(visitRule.visitAttachVoice) && voiceAdapter.getVoiceItems().size() == 0){ //语音必填
                ToastCompat.makeToast(mContext,R.string.visit_voice_hint, Toast.LENGTH_SHORT).show();
            }else if("1".equals(visitRule.visitAttachVideo) && videoAdapter.getFiles().size() == 0){ // 视频必填
                ToastCompat.makeToast(mContext,R.string.visit_video_hint, Toast.LENGTH_SHORT).show();
            }else if("1".equals(visitRule.visitAttachFile)&&fileAdapter.getFiles().size()==0){
				ToastCompat.makeToast(mContext,R.string.visit_file_hint, Toast.LENGTH_SHORT).show();
			}else {
				// New mode uploads to the server. Edit mode hands the adapter lists and media
				// paths back through the application object and returns only the summary text,
				// with requestMeetWith as the result code.
				if (flag == 0){
					uploadSummary(summary);
				} else {
					app.setUploadFiles(fileAdapter.getFiles());
					app.setUploadVoices(voiceAdapter.getVoiceItems());
					app.setPendingBitmaps(cameraAdapter.getPhotos());
					app.setUploadBitmaps(photoAdapter.getPhotos());
					app.setPendingFiles(videoAdapter.getFiles());
					app.setUploadPaths(mediaPaths);
					Intent data = new Intent();
					data.putExtra("summery", summary);
					setResult(requestMeetWith, data);
					finish();
				}
			}
			break;
		case R.id.phonevisit_summary_ll_meetwith:
			// 见会人
			intent = new Intent(mContext, SelectCustomerContactActivity.class);
			// The contact picker is scoped to this visit's customer; its choice comes back in
			// onActivityResult as the extras id and name.
			intent.putExtra("customerid", customerId);
			intent.putExtra("flag", 3);
			startActivityForResult(intent, requestMeetWith);
			break;
		case R.id.phonevisit_summary_ll_camera:
			// Each action first checks its permission group. If any permission is missing,
			// PermissionUtils requests them with the matching request code, and
			// onPermissionsGranted resumes the same action once all are held.
			if (EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this, PermissionUtils.cameraStoragePermissions)) {
				openCamera();
			}else {
				PermissionUtils.requestPermissions(PhoneVisitSummaryActivity.this, mContext, 1, requestCameraPermission);
			}
			break;
		case R.id.phonevisit_summary_ll_photo:
			if (EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this, PermissionUtils.storagePermissions)) {
				openPhotoPicker();
			}else {
				PermissionUtils.requestPermissions(PhoneVisitSummaryActivity.this, mContext, 3, requestPhotoPermission);
			}
			break;
		case R.id.phonevisit_summary_tv_file:
			if (EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this, PermissionUtils.storagePermissions)) {
				// 文件选择
				openFilePicker();
			}else {
				PermissionUtils.requestPermissions(PhoneVisitSummaryActivity.this, mContext, 3, requestFilePermission);
			}
            break;
		case R.id.phonevisit_summary_tv_video:
			if (EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this, PermissionUtils.cameraAudioStoragePermissions)) {
				// 视频录制
				openMovieRecorder();
			}else {
				PermissionUtils.requestPermissions(PhoneVisitSummaryActivity.this, mContext, 5, requestVideoPermission);
			}
			break;
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("captureTime", captureTime);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to the current value if the key is absent from the saved state.
		captureTime = savedInstanceState.getLong("captureTime", captureTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent;
		switch (parent.getId()) {
		case R.id.phonevisit_summary_gv_camera:
			// 照片
			List<UploadBitmapBean> cameraPhotos = cameraAdapter.getPhotos();
			// A position equal to the list size is one past the last photo and is treated as the
			// add cell. For example, with two photos, taps at 0 and 1 open the viewer at that
			// index, while a tap at 2 starts the camera.
			if (position == cameraPhotos.size()) {
				if (EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this, PermissionUtils.cameraStoragePermissions)) {
					// 拍照
					openCamera();
				}else {
					PermissionUtils.requestPermissions(PhoneVisitSummaryActivity.this, mContext, 1, requestCameraPermission);
				}
			} else {
				// The viewer receives every photo id, which is the local path, in list order, so
				// the tapped position indexes into the same list.
				ArrayList<String> cameraIds = new ArrayList<String>();
				for (int i = 0; i < cameraPhotos.size(); i++) {
					cameraIds.add(cameraPhotos.get(i).getId());
				}
				// 查看大图
				intent = new Intent(mContext, ImageShowActivity.class);
				intent.putStringArrayListExtra("imagelist", cameraIds);
				intent.putExtra("position", position);
				intent.putExtra("flag", 3);
				mContext.startActivity(intent);
			}
			break;
		case R.id.phonevisit_summary_gv_photo:
			// 相册
			List<UploadBitmapBean> photos = photoAdapter.getPhotos();
			if (position == photos.size()) {
				if (EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this, PermissionUtils.storagePermissions)) {
					// 打开照片库
					openPhotoPicker();
				}else {
					PermissionUtils.requestPermissions(PhoneVisitSummaryActivity.this, mContext, 3, requestPhotoPermission);
				}
			} else {
				ArrayList<String> photoIds = new ArrayList<String>();
				for (int i = 0; i < photos.size(); i++) {
					photoIds.add(photos.get(i).getId());
				}
				// 查看大图
				intent = new Intent(mContext, ImageShowActivity.class);
				intent.putStringArrayListExtra("imagelist", photoIds);
				intent.putExtra("position", position);
				intent.putExtra("flag", 3);
				mContext.startActivity(intent);
			}
			break;
		case R.id.phonevisit_summary_gv_movie:
			// 视频
			List<UploadFileBean> movies = videoAdapter.getFiles();
			// Same add-cell rule as the photo grids: one past the last video starts the recorder,
			// and any other position opens that video.
			if (position == movies.size()) {
				if (EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this, PermissionUtils.cameraAudioStoragePermissions)) {
					// 视频录制
					openMovieRecorder();
				}else {
					PermissionUtils.requestPermissions(PhoneVisitSummaryActivity.this, mContext, 5, requestVideoPermission);
				}
			} else {
				// 打开视频
				UploadFileBean fileBean = movies.get(position);
				// A video whose id names an existing, non-empty local file is opened from the
				// bean's File; otherwise the other openFile overload is handed the id.
				if (FileUtils.fileExists(fileBean.getId()) && FileUtils.getFileLength(new File(fileBean.getId())) > 0) {
					FileUtils.openFile(mContext, fileBean.getFileName(), fileBean.getFile(), true);
				}else {
					FileUtils.openFile(mContext, 0, fileBean.getId(), fileBean.getFileName(), 1);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Only new mode discards media. The files this screen wrote are deleted, bitmap references
		// are dropped so the bitmaps can be collected, and the adapter lists are emptied. Edit
		// mode leaves all of this alone, because the application object still holds the lists it
		// supplied.
		if (flag == 0){
			//新建状态,在退出界面时,需要清空表单
			FileUtils.deleteFiles(mediaPaths);
			List<UploadBitmapBean> bitmapBeans = cameraAdapter.getPhotos();
			for (UploadBitmapBean bean:bitmapBeans){
				bean.setBitmap(null);
			}
			List<UploadBitmapBean> bitmapBeans1 = photoAdapter.getPhotos();
			for (UploadBitmapBean bean:bitmapBeans1){
				bean.setBitmap(null);
			}
			cameraAdapter.getPhotos().clear();
			photoAdapter.getPhotos().clear();
			fileAdapter.getFiles().clear();
			voiceAdapter.getVoiceItems().clear();
			videoAdapter.getFiles().clear();
		}
		super.onDestroy();
	}

	/**
	 * A location under five minutes old in the application object is reused. Otherwise the
	 * activity registers for the location broadcast and starts a fix, which LocationReceiver and
	 * the handler complete.
	 */
	@Override
	protected void onResume() {
		// 定位成功,更新UI
		if (app.getLocation() != null &&
				AppUtils.isWithinFiveMinutes(app.getLocationTime())){
			// 最近定位过,复用
			location = app.getLocation();
		} else {
			// 重新定位,获取经纬度
			registerLocationReceiver();
			locationHelper.setMode(0);
			locationHelper.startLocation();
		}
		super.onResume();
	}

	// 照相机
	private void openCamera() {
		// Naming the file after the current time gives each shot its own path, and keeping the
		// time in captureTime lets a recreated activity rebuild that path. The directory is
		// created if absent, and a stale file with the same name is removed first.
		captureTime = System.currentTimeMillis();
		cameraFile = new File(imageDir.getPath(), captureTime + ".jpg");
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		if(cameraFile.exists()){
			cameraFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri fileUri = FileProvider.getUriForFile(this, "android.file.path", cameraFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		}
		startActivityForResult(intent, requestCamera);
	}
	// 文件选择
	private void openFilePicker(){
		// Accepts any MIME type, limited to openable content; onActivityResult resolves the
		// returned URI to a filesystem path.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("*/*");
		i.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(i, requestFile);
	}
	// 视频
	private void openMovieRecorder(){
		// The recorder returns its output file path in the extra movie_path.
		Intent videoIntent = new Intent(mContext, MovieRecorderActivity.class);
		startActivityForResult(videoIntent, requestVideo);
	}
	// 照片
	private void openPhotoPicker(){
		// 图片筛选器
		List<UploadBitmapBean> photos = photoAdapter.getPhotos();
		Intent intent = new Intent(mContext, ImageGridActivity.class);
		ArrayList<String> photoIds = new ArrayList<String>();
		for (int i = 0; i < photos.size(); i++) {
			photoIds.add(photos.get(i).getId());
		}
		intent.putStringArrayListExtra("imagelist", photoIds);
		startActivityForResult(intent, requestImagePick);
	}
	// 权限同意
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Rechecking the whole permission group means the action resumes only when every
		// permission it needs is held, not on a partial grant.
		if (requestCode == requestFilePermission && EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this,
				PermissionUtils.storagePermissions)) {
			// 文件选择
			openFilePicker();
		}else if (requestCode == requestPhotoPermission && EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this,
				PermissionUtils.storagePermissions)) {
			// 打开照片库
			openPhotoPicker();
		}else if (requestCode == requestCameraPermission && EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this,
				PermissionUtils.cameraStoragePermissions)) {
			// 拍照
			openCamera();
		}else if (requestCode == requestVideoPermission && EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this,
				PermissionUtils.cameraAudioStoragePermissions)) {
			// 视频录制
			openMovieRecorder();
		}
	}
	// 权限拒绝
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Shown for any request code. Leaving the app's settings screen comes back to
		// onActivityResult with DEFAULT_SETTINGS_REQ_CODE, where the permissions are checked
		// again.
		new AppSettingsDialog.Builder(this)
				.setTitle(mContext.getString(R.string.permission_notice))
				.setRationale(mContext.getString(R.string.permission_denied_notice1)+"，"+
						mContext.getString(R.string.app_name)+mContext.getString(R.string.permission_denied_notice2)+"？")
				.build()
				.show();
	}
	// 权限请求结果交给EasyPermissions处理
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
		// on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The contact result is accepted whatever the result code, as long as data came back.
		if (requestCode == requestMeetWith && data != null) {
			meetWithId = data.getStringExtra("id");
			meetWithText.setText(data.getStringExtra("name"));
		} else if (requestCode == requestFile && resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedFileUri = data.getData();
			// The URI is turned into a filesystem path; when no path can be derived, nothing is
			// added to the list.
			String selectedFilePath = AppUtils.getFilePath(mContext, selectedFileUri);
			if (!TextUtils.isEmpty(selectedFilePath)) {
				File file = new File(selectedFilePath);
				if(FileUtils.getFileLength(file)==0){
					ToastCompat.makeToast(mContext,R.string.file_error, Toast.LENGTH_SHORT).show();
				}
				fileAdapter.getFiles().add(new UploadFileBean(selectedFilePath, file.getName(),
						FileUtils.formatFileSize(file), file));
				fileAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == requestCamera && resultCode == Activity.RESULT_OK) {
			// cameraFile is null when the activity was recreated while the camera was open.
			// captureTime, restored from saved state, rebuilds the same file name.
			if(cameraFile==null){
				cameraFile = new File(imageDir.getPath(), captureTime + ".jpg");
			}
			// A missing or empty file means the camera wrote nothing, so the result is ignored.
			if(cameraFile.exists() && cameraFile.length()!=0){
				mImageLoader.loadImage("file://" + cameraFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ToastCompat.makeToast(mContext,R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Inside the completion callback the image is decoded again synchronously,
						// watermarked with the current location, written back over the captured
						// file at quality 80 and EXIF-tagged, so the file later uploaded carries
						// the watermark. Only then is it added to the list and its path recorded
						// for cleanup.
						Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
						if(bitmap != null){
							bitmap = ImageOptions.addWatermark(bitmap, location, mContext);
							ImageOptions.saveBitmap(bitmap, cameraFile.getPath(), 80);
							ImageOptions.writeLocationExif(cameraFile.getPath(), location);
							cameraAdapter.getPhotos().add(new UploadBitmapBean(cameraFile.getPath(), bitmap));
							cameraAdapter.notifyDataSetChanged();
							//临时存放照片路径
							mediaPaths.add(cameraFile.getPath());
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		} else if (requestCode == requestImagePick && data != null){
			// The picker returns the full selection. The list is rebuilt in that order, reusing
			// existing beans by id and decoding only new paths; paths that fail to decode are
			// dropped, and beans no longer selected disappear. For example, current [a, b] and
			// returned [b, c] give [b, c], with b reused.
			List<String> photoIds = data.getStringArrayListExtra("imagelist");
			List<UploadBitmapBean> photos = new ArrayList<UploadBitmapBean>();
			List<UploadBitmapBean> tempList = photoAdapter.getPhotos();
			synchronized (PhoneVisitSummaryActivity.this) {
				for (int i = 0; i < photoIds.size(); i++) {
					String filePath = photoIds.get(i);
					UploadBitmapBean photo = null;
					for (int j = 0; j < tempList.size(); j++) {
						if (filePath.equals(tempList.get(j).getId())) {
							photo = tempList.get(j);
							break;
						}
					}
					if (photo == null) {
						Bitmap bitmap = mImageLoader.loadImageSync("file://" + filePath, ImageOptions.getDisplayOptions());
						if(bitmap != null){
							photos.add(new UploadBitmapBean(filePath, bitmap));
						}
					} else {
						photos.add(photo);
					}
				}
			}
			tempList.clear();
			tempList.addAll(photos);
			photoAdapter.notifyDataSetChanged();
		}else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
			//从应用信息跳转设置回来
			if(!EasyPermissions.hasPermissions(PhoneVisitSummaryActivity.this, PermissionUtils.allPermissions)){
				ToastCompat.makeToast(PhoneVisitSummaryActivity.this, mContext.getString(R.string.permission_denied_notice1)+"，"+
						mContext.getString(R.string.app_name)+mContext.getString(R.string.permission_denied_notice3)+"。",Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == requestVideo && data != null) {
			// The recorded file is tracked in mediaPaths for cleanup and appended to the video
			// list; an absent or empty path adds nothing.
			String path = data.getStringExtra("movie_path");
			if (!TextUtils.isEmpty(path)) {
				//临时存放
				mediaPaths.add(path);
				File file = new File(path);
				videoAdapter.getFiles().add(new UploadFileBean(path, file.getName(), FileUtils.formatFileSize(file), file));
				videoAdapter.notifyDataSetChanged();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	// 上传总结
	private void uploadSummary(String summary) {
		// When offline, nothing is sent and only a toast is shown; the form stays as filled.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
            AppUtils.showDialog(mProgressDialog, this);
			// The service start does not wait for or depend on the HTTP result below.
			Intent serviceIntent = new Intent(mContext, TrackUploadService.class);
			serviceIntent.putExtra("pointtype", 26);
			this.startService(serviceIntent);
			// 设置参数
            RequestParams params = new RequestParams();
			// 照片
			for (int i = 0; i < cameraAdapter.getPhotos().size(); i++) {
				File file = new File(cameraAdapter.getPhotos().get(i).getId());
				if (file.exists()) {
					FileInputStream fis;
					try {
						fis = new FileInputStream(file);
						params.put("camerabitmap" + i, fis, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			for (int i = 0; i < photoAdapter.getPhotos().size(); i++) {
				File file = new File(photoAdapter.getPhotos().get(i).getId());
				if (file.exists()) {
					FileInputStream fis;
					try {
						// A quality 80 copy is uploaded; the picked file is left as it was.
						File copy = new File(imageDir.getPath(), System.currentTimeMillis() + "_" + i + ".jpg");
						ImageOptions.saveBitmap(photoAdapter.getPhotos().get(i).getBitmap(), copy.getPath(), 80);
						// The copy is recorded in mediaPaths, so onDestroy deletes it once this
						// new-mode screen closes.
						mediaPaths.add(copy.getPath());
						fis = new FileInputStream(copy);
						params.put("photobitmap" + i, fis, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// 文件
			for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
				try {
					File file = fileAdapter.getFiles().get(i).getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("filedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 语音
			for (int i = 0; i < voiceAdapter.getVoiceItems().size(); i++) {
				try {
					File file = new File(voiceAdapter.getVoiceItems().get(i).getId());
					FileInputStream fis = new FileInputStream(file);
					params.put("voicedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // 视频
            for (int i = 0; i < videoAdapter.getFiles().size(); i++) {
                try {
                    File file = videoAdapter.getFiles().get(i).getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("moviedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			// 见面人
			if (!TextUtils.isEmpty(meetWithId)) {
				params.put("meetwith", meetWithId);
			}
			// ex_type and os are sent as fixed values, and the token part is the stored token
			// followed directly by the stored modelid.
			params.put("ex_desc", summary);
			params.put("ex_type", "2");
			params.put("visit_id", visitId);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec bcs = new BrowserCompatSpec();
            // Cookies saved by PersistentCookieStore are formatted into request headers with
            // BrowserCompatSpec and sent along with the multipart post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitExAddUrl, bcs.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
					// Runs after both success and failure: it dismisses the progress dialog and
					// cancels any remaining requests tied to this context.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// The server's message is shown for any 200 reply. Only when JsonDataParser
					// reports success does the activity return ispost=true and close; otherwise
					// the form stays open for another try.
					if (statusCode == 200) {
						ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							Intent data = new Intent();
							data.putExtra("ispost", true);
							setResult(requestMeetWith, data);
							finish();
						}
					} else {
						ToastCompat.makeToast(mContext,R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});

		} else {
			ToastCompat.makeToast(mContext,R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 接收定位结果的广播,动态注册
	 */
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The fix completes only for the location action and only when the application object
			// already holds a location; otherwise the receiver stays registered and keeps waiting.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				// 定位成功
				if (app.getLocation() != null){
					location = app.getLocation();
					handler.sendEmptyMessage(requestLocation);
				}
			}

		}

	}
	// 广播注册
	private void registerLocationReceiver() {
		// The null guard keeps a repeated onResume from registering a second receiver.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}
	// 取消广播
	private void unregisterLocationReceiver() {
		// Clearing the field after unregistering lets both onPause and the handler call this
		// without unregistering twice, which Android rejects with IllegalArgumentException.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}
	// 暂停
	@Override
	protected void onPause() {
		// 结束广播
		unregisterLocationReceiver();
		// 停止定位
		locationHelper.stopLocation(0);
		// Location listening ends whenever the screen leaves the foreground; onResume starts it
		// again if the stored fix has gone stale.
		super.onPause();
	}

}
