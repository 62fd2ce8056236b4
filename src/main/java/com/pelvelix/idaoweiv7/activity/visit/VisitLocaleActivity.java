/*
 * Records one on-site visit note, made of a remark type, free text, camera photos, gallery photos,
 * voice items, videos and documents, and then either uploads it as one multipart POST or stores it
 * as a draft record. initView binds the views and reads the visit rule that decides which sections
 * show and which attachments submit requires. initData then fills the five adapter lists, either
 * empty or parsed from a draft, so it relies on views and the application object that initView
 * assigns. Pickers, the camera and the recorder report back through onActivityResult into those
 * adapter lists. The lists are the shared state that goBack, submitVisit, saveDraft and onDestroy
 * all read. onResume either reuses a recent location fix or starts locating; LocationReceiver and
 * the handler stop locating again once a fix arrives.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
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
 * 拜访现场记录新增
 */

public class VisitLocaleActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,EasyPermissions.PermissionCallbacks {
	private TextView backTextView, rightButtonTextView, titleTextView, typeTextView, videoTextView, fileTextView;
	private EditText remarkEditText;
	/**
	 * The rule layouts are shown or hidden by initView from the visit rule. cameraLayout,
	 * photoLayout and voiceLayout are also handed to their adapters in initData.
	 */
	private LinearLayout typeLayout, cameraLayout, photoLayout, voiceLayout, cameraRuleLayout, photoRuleLayout, fileRuleLayout, voiceRuleLayout, videoRuleLayout;
	private MyGridView cameraGridView, photoGridView, voiceGridView, movieGridView;
	private MyListView fileListView;
	private IDaoweiApplication application;
	private UploadPhotoAdapter cameraAdapter, photoAdapter;
	private UploadFileAdapter fileAdapter;
	private UploadVoiceAdapter voiceAdapter;
	private UploadMovieAdapter movieAdapter;
	private Dialog noticeDialog;
	/**
	 * onActivityResult dispatches on these request codes, so each must differ from the others.
	 * locationMessageCode is a Handler message code, not an activity request code.
	 */
	private final int typeRequestCode = 10, cameraRequestCode = 11, photoRequestCode = 12, movieRequestCode = 13, fileRequestCode = 15, locationMessageCode = 16;
	/**
	 * These are passed to PermissionUtils.requestPermissions. onPermissionsGranted matches them to
	 * reopen the same picker, camera or recorder once access is granted.
	 */
	private final int filePermissionCode = 17,photoPermissionCode=18,cameraPermissionCode=19,moviePermissionCode=20;
	private LocationHelper locationManager;
	/**
	 * Holds the last location fix, which is stamped into camera photos as a watermark and EXIF. It
	 * stays null until onResume takes a cached fix or LocationReceiver delivers one.
	 */
	private BDLocation location;
	private LocationReceiver locationReceiver;
	private int flag;// 1为草稿进入
	private String visitId, customerName, typeId;
	/**
	 * tempDir holds camera shots and the compressed upload copies of gallery photos. photoFile is
	 * the output file of the camera capture in progress.
	 */
	private File tempDir, photoFile;
	/**
	 * Used as the camera file name, milliseconds plus ".jpg". It is kept across instance-state
	 * saves so that a recreated activity can rebuild photoFile when the camera returns.
	 */
	private long lastPhotoTime = 0;// 上次拍照时间
	/**
	 * initView replaces a null rule with an empty VisitFormBean, so onClick can read its fields
	 * without a null check.
	 */
	private VisitFormBean visitRule = null;


	/**
	 * Runs on the main thread, so the location receiver posts here instead of stopping location
	 * inside onReceive.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case locationMessageCode:
					// Stamping the fix time lets onResume reuse this fix for a later resume, as
					// long as AppUtils.isWithinFiveMinutes still accepts the stamp. Locating then
					// stops after the first fix.
					application.setLocationTime(System.currentTimeMillis());
					unregisterLocationReceiver();
					locationManager.stopLocation(0);
					break;

			}
			super.handleMessage(msg);
		}
	};

	//返回键或返回按钮
	private void goBack() {
		// If all seven inputs are empty, the activity closes at once. Otherwise a dialog asks
		// whether to keep a draft: onClick handles its two button ids, saving the draft on confirm
		// and finishing without saving on cancel.
		if(TextUtils.isEmpty(typeId) && TextUtils.isEmpty(remarkEditText.getText().toString().trim())
				&& cameraAdapter.getPhotos().size() == 0 && photoAdapter.getPhotos().size() == 0 && fileAdapter.getFiles().size() == 0
				&& movieAdapter.getFiles().size() == 0
				&& voiceAdapter.getVoiceItems().size() == 0){
			this.finish();
		}else{
			noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			// The dialog content is stretched to full screen width and only as tall as its
			// content.
			noticeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);

			Button noticeCancleButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
			Button noticeConfirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
			TextView contentTextView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);

			contentTextView.setText(context.getString(R.string.drafts_dialog_text));
			noticeConfirmButton.setOnClickListener(new ActivityClickListener(this));
			noticeCancleButton.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("lastPhotoTime", lastPhotoTime);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// lastPhotoTime keeps its current value when the key is absent.
		lastPhotoTime = savedInstanceState.getLong("lastPhotoTime", lastPhotoTime);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A type result is accepted whatever the resultCode, as long as data came back.
		if(requestCode == typeRequestCode && data != null){//SelectStatusActivity
			//备注类型
			typeId = data.getStringExtra("cs_id");
			typeTextView.setText(data.getStringExtra("cs_name"));
		}else if(requestCode == fileRequestCode && resultCode == RESULT_OK && data != null){//手机文件
			Uri uri = data.getData();
			// The content Uri is resolved to a file path. When no path can be resolved, the file
			// is not added.
			String path = AppUtils.getFilePath(context, uri);
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				// A zero-length file only triggers a warning toast; it is still added to the list
				// below.
				if(FileUtils.getFileLength(file)==0){
					ToastCompat.makeToast(context, R.string.file_error, Toast.LENGTH_SHORT).show();
				}
				fileAdapter.getFiles().add(new UploadFileBean(path,file.getName(),FileUtils.formatFileSize(file),file));
				fileAdapter.notifyDataSetChanged();
			}
		}else if(requestCode == cameraRequestCode && resultCode == RESULT_OK){//拍照添加图片
			// photoFile is null when the activity was recreated while the camera was open. The
			// restored lastPhotoTime rebuilds the same name that openCamera chose.
			if (photoFile == null) {
				photoFile = new File(tempDir.getPath(), lastPhotoTime + ".jpg");
			}
			if (photoFile.exists()) {
				// A missing or empty file means the camera wrote nothing, so the result is
				// ignored.
				if (photoFile.length() != 0) {
					mImageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// The image is decoded again synchronously and watermarked. That
							// bitmap then replaces the file on disk at quality 80, and the
							// location EXIF is written to the new file afterwards.
							Bitmap infoBitmap = mImageLoader.loadImageSync(imageUri);
							if (infoBitmap != null) {
								Bitmap bitmap = ImageOptions.addWatermark(infoBitmap, location, context,customerName);
								ImageOptions.saveBitmap(bitmap, photoFile.getPath(),80);
								ImageOptions.writeLocationExif(photoFile.getPath(), location);
								// The bean id is the file path, which submitVisit uploads and
								// saveDraft records.
								cameraAdapter.getPhotos().add(new UploadBitmapBean(photoFile.getPath(),bitmap));
								cameraAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
			}
		}else if(requestCode == photoRequestCode && data != null){//相册添加图片
			// The picker returns the whole selection, not only the additions. Example: selected
			// [a, b] and returned [b, c] gives [b, c], with b's bitmap reused, c decoded and a
			// dropped.
			List<String> returnImageList = data.getStringArrayListExtra("imagelist");
			List<UploadBitmapBean> beans = new ArrayList<UploadBitmapBean>();
			List<UploadBitmapBean> selectedList = photoAdapter.getPhotos();
			synchronized (this){
				for (int i = 0; i < returnImageList.size(); i++) {
					String imageUrl = returnImageList.get(i);
					UploadBitmapBean bean = null;
					// An image that is already selected keeps its bean, so it is not decoded
					// again.
					for (int j = 0; j < selectedList.size(); j++) {
						if(imageUrl.equals(selectedList.get(j).getId())){
							bean = selectedList.get(j);
							break;
						}
					}
					if(bean == null){
						// A new image is decoded; one that fails to decode is left out.
						Bitmap bitmap = mImageLoader.loadImageSync("file://" + imageUrl, ImageOptions.getDisplayOptions());
						if(bitmap != null){
							beans.add(new UploadBitmapBean(imageUrl,bitmap));
						}
					}else{
						beans.add(bean);
					}

				}
			}
			// The adapter's own list is refilled in place and in the picker's order, then the grid
			// is refreshed.
			selectedList.clear();
			selectedList.addAll(beans);
			photoAdapter.notifyDataSetChanged();
		}else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){//从应用设置页返回
			// Returning from the app settings page shows a long toast if any permission in
			// PermissionUtils.allPermissions is still missing.
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)){
				ToastCompat.makeToast(this,context.getString(R.string.permission_denied_notice1)+"，"+context.getString(R.string.app_name)+context.getString(R.string.permission_denied_notice3)+"。",Toast.LENGTH_LONG).show();
			}
		}else if(requestCode == movieRequestCode && data != null){//添加视频
			// The recorder's result is read from "movie_path" whatever the resultCode. An empty
			// path adds nothing.
			String movePath = data.getStringExtra("movie_path");
			if(!TextUtils.isEmpty(movePath)){
				File file = new File(movePath);
				movieAdapter.getFiles().add(new UploadFileBean(movePath, file.getName(), FileUtils.formatFileSize(file), file));
				movieAdapter.notifyDataSetChanged();
			}
		}else{
			// Any code not handled above falls through to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
			case R.id.include_topbar_tv_back://返回
				goBack();
				break;
			case R.id.include_topbar_tv_right_button://提交
				// The checks run in order and only the first failing one shows its hint. A rule
				// value of "1" makes that attachment mandatory. Example: with visitLiveIsmust "1"
				// and no photos, the photo hint shows even if a remark was typed. The last check
				// demands that at least one field is filled.
				if("1".equals(visitRule.visitLiveIsmust) && cameraAdapter.getPhotos().size() == 0 && photoAdapter.getPhotos().size() == 0){
					ToastCompat.makeToast(context, R.string.visit_photo_hint, Toast.LENGTH_SHORT).show();
				}else if("1".equals(visitRule.visitAttachVoice) && voiceAdapter.getVoiceItems().size() == 0){
					ToastCompat.makeToast(context, R.string.visit_voice_hint, Toast.LENGTH_SHORT).show();
				}else if("1".equals(visitRule.visitAttachVideo) && movieAdapter.getFiles().size() == 0){
					ToastCompat.makeToast(context, R.string.visit_video_hint, Toast.LENGTH_SHORT).show();
				}else if("1".equals(visitRule.visitAttachFile) && fileAdapter.getFiles().size() == 0){
					ToastCompat.makeToast(context, R.string.visit_file_hint, Toast.LENGTH_SHORT).show();
				}else if(cameraAdapter.getPhotos().size() == 0 && photoAdapter.getPhotos().size() == 0 && voiceAdapter.getVoiceItems().size() == 0 && movieAdapter.getFiles().size() == 0
						&& fileAdapter.getFiles().size() == 0 && TextUtils.isEmpty(remarkEditText.getText().toString().trim()) && TextUtils.isEmpty(typeId)){
					ToastCompat.makeToast(context, R.string.visit_locale_content_notice, Toast.LENGTH_SHORT).show();
				}else{
					submitVisit();
				}

				break;
			case R.id.visitlocale_ll_type://备注类型
				intent = new Intent(context, SelectStatusActivity.class);
				// SelectStatusActivity gets flag 13 and answers with "cs_id" and "cs_name".
				intent.putExtra("flag", 13);
				startActivityForResult(intent, typeRequestCode);
				break;
			case R.id.visitlocale_tv_file://文件
				if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
					openFilePicker();
				}else{
					// When the permissions are missing, the request code carries the user's grant
					// back to onPermissionsGranted, which then opens the same file picker.
					PermissionUtils.requestPermissions(this,context,3,filePermissionCode);
				}
				break;
			case R.id.visitlocale_tv_video://视频
				if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)){
					openMovieRecorder();
				}else{
					PermissionUtils.requestPermissions(this,context,5,moviePermissionCode);
				}

				break;
			case R.id.visitlocale_ll_photo://相册添加图片
				if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
					openPhotoPicker();
				}else{
					PermissionUtils.requestPermissions(this,context,3,photoPermissionCode);
				}
				break;
			case R.id.visitlocale_ll_camera://拍照添加图片
				if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
					openCamera();
				}else{
					PermissionUtils.requestPermissions(this,context,1,cameraPermissionCode);
				}
				break;
			case R.id.dialog_notice_confirm:
				// saveDraft finishes the activity itself after writing the record.
				noticeDialog.cancel();
				saveDraft();
				break;
			case R.id.dialog_notice_cancle:
				noticeDialog.cancel();
				finish();
				break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Bitmaps are released and all lists emptied before the image loader's memory cache is
		// cleared, so the adapters hold no stale references.
		for (UploadBitmapBean temp : cameraAdapter.getPhotos()) {
			temp.setBitmap(null);
		}
		for (UploadBitmapBean temp : photoAdapter.getPhotos()) {
			temp.setBitmap(null);
		}
		cameraAdapter.getPhotos().clear();
		photoAdapter.getPhotos().clear();
		fileAdapter.getFiles().clear();
		voiceAdapter.getVoiceItems().clear();
		movieAdapter.getFiles().clear();
		ImageLoader.getInstance().clearMemoryCache();//清除图片内存缓存
		super.onDestroy();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		List<UploadBitmapBean> imagelist;
		List<UploadFileBean> files;
		switch(parent.getId()){
			case R.id.visitlocale_gv_photo:

				imagelist = photoAdapter.getPhotos();
				// A position equal to the list size is the cell just past the last photo. It acts
				// as the add cell; any other position opens a preview.
				if(position == imagelist.size()){
					if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
						openPhotoPicker();
					}else{
						PermissionUtils.requestPermissions(this,context, 3,photoPermissionCode);
					}
				}else{
					// The preview gets every photo path plus the tapped index, so it can page
					// through the whole set.
					ArrayList<String> photoList = new ArrayList<String>();
					for (int i = 0; i < imagelist.size(); i++) {
						photoList.add(imagelist.get(i).getId());
					}
					intent = new Intent(context, ImageShowActivity.class);
					intent.putStringArrayListExtra("imagelist", photoList);
					intent.putExtra("position", position);
					intent.putExtra("flag", 3);
					context.startActivity(intent);
				}
				break;
			case R.id.visitlocale_gv_camera:

				imagelist = cameraAdapter.getPhotos();
				if(position == imagelist.size()){
					if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
						openCamera();
					}else{
						PermissionUtils.requestPermissions(this,context,1,cameraPermissionCode);
					}
				}else{
					ArrayList<String> photoList = new ArrayList<String>();
					for (int i = 0; i < imagelist.size(); i++) {
						photoList.add(imagelist.get(i).getId());
					}
					intent = new Intent(context, ImageShowActivity.class);
					intent.putStringArrayListExtra("imagelist", photoList);
					intent.putExtra("position", position);
					intent.putExtra("flag", 3);
					context.startActivity(intent);
				}

				break;
			case R.id.visitlocale_gv_movie:
				files = movieAdapter.getFiles();
				if(position == files.size()){
					if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)){
						openMovieRecorder();
					}else{
						PermissionUtils.requestPermissions(this,context,5,moviePermissionCode);
					}

				}else{
					UploadFileBean bean = files.get(position);
					// A video that exists locally and is non-empty is opened from its file.
					// Otherwise the bean id goes to the other FileUtils.openFile overload.
					if(FileUtils.fileExists(bean.getId()) && FileUtils.getFileLength(new File(bean.getId())) > 0){
						FileUtils.openFile(context,bean.getFileName(), bean.getFile(), true);
					}else{
						FileUtils.openFile(context,0, bean.getId(), bean.getFileName(), 1);
					}
				}
				break;
		}
	}

	//onPause生命周期方法
	@Override
	protected void onPause() {
		// Locating stops whenever the screen leaves the foreground; onResume starts it again if
		// the cached fix is too old.
		unregisterLocationReceiver();
		locationManager.stopLocation(0);
		super.onPause();
	}


	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial offers the app settings page. Coming back from it lands in onActivityResult
		// under AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE.
		new AppSettingsDialog.Builder(this)
				.setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1)+"，"+context.getString(R.string.app_name)+context.getString(R.string.permission_denied_notice2)+"？")
				.build()
				.show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// EasyPermissions can report a partial grant here, so the full set each action needs is
		// checked again before it opens.
		if(requestCode==filePermissionCode  && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
			openFilePicker();
		}else if(requestCode==photoPermissionCode  && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
			openPhotoPicker();
		}else if(requestCode==cameraPermissionCode  && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
			openCamera();
		}else if(requestCode==moviePermissionCode  && EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)){
			openMovieRecorder();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// EasyPermissions turns the raw result into the onPermissionsGranted and
		// onPermissionsDenied callbacks above.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//onResume生命周期方法
	@Override
	protected void onResume() {
		// A cached fix is reused only while AppUtils.isWithinFiveMinutes accepts its timestamp.
		// Otherwise a fresh fix is requested and arrives through LocationReceiver.
		if(application.getLocation() != null && AppUtils.isWithinFiveMinutes(application.getLocationTime())){
			location = application.getLocation();
		}else{
			// registerLocationReceiver does nothing if a receiver is already registered, so
			// repeated resumes do not register twice.
			registerLocationReceiver();
			locationManager.setMode(0);//设置定位模式
			locationManager.startLocation();
		}

		super.onResume();
	}

	//打开照相机
	private void openCamera(){
		// The timestamp is stored before the camera starts, so onActivityResult can rebuild the
		// same path even after recreation.
		lastPhotoTime = System.currentTimeMillis();
		photoFile = new File(tempDir.getPath(), lastPhotoTime + ".jpg");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}

		// A leftover file of the same name is removed, so the exists and length check on return
		// only sees the new capture.
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用android自带的照相机
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,"android.file.path",photoFile) : Uri.fromFile(photoFile));
		startActivityForResult(intent, cameraRequestCode);
	}

	//打开文件选择器
	private void openFilePicker(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any MIME type is allowed, limited to content that can be opened as a stream.
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, fileRequestCode);
	}

	//打开摄像机
	private void openMovieRecorder(){
		Intent intent = new Intent(context, MovieRecorderActivity.class);
		startActivityForResult(intent, movieRequestCode);
	}

	//打开图片选择器
	private void openPhotoPicker(){
		// The current gallery selection is passed to the picker. Its result replaces the list in
		// onActivityResult.
		List<UploadBitmapBean> imagelist = photoAdapter.getPhotos();
		Intent intent = new Intent(context,ImageGridActivity.class);
		ArrayList<String> photoList = new ArrayList<String>();
		for (int i = 0; i < imagelist.size(); i++) {
			photoList.add(imagelist.get(i).getId());
		}
		intent.putStringArrayListExtra("imagelist", photoList);
		startActivityForResult(intent, photoRequestCode);
	}

	//提交走访信息
	private void submitVisit(){
		// Without a network only a toast is shown; nothing is sent and no service starts.
		if(!NetworkUtil.isNetworkAvailable(context)){
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}else{
			// TrackUploadService is started with pointtype 27 before the upload, whatever the
			// upload's outcome.
			Intent intent = new Intent(context, TrackUploadService.class);
			intent.putExtra("pointtype", 27);
			startService(intent);
			RequestParams params = new RequestParams();
			// Part names are indexed by list position: camerabitmap0, camerabitmap1 and so on. A
			// missing file is skipped but its index is still used, so with [x, y] and x gone only
			// camerabitmap1 is sent.
			for (int i = 0; i < cameraAdapter.getPhotos().size(); i++) {
				File file = new File(cameraAdapter.getPhotos().get(i).getId());
				if (file.exists()) {
					try {
						FileInputStream inputStream = new FileInputStream(file);
						params.put("camerabitmap"+i,inputStream, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Each gallery photo is re-encoded at quality 80 into tempDir as millis_index.jpg. The
			// part keeps the original file's name.
			for (int i = 0; i < photoAdapter.getPhotos().size(); i++) {
				File file = new File(photoAdapter.getPhotos().get(i).getId());
				if (file.exists()) {
					try {
						// A quality 80 copy is uploaded; the picked file is left as it was.
						File copy = new File(tempDir.getPath(), System.currentTimeMillis() + "_" + i + ".jpg");
						ImageOptions.saveBitmap(mImageLoader.loadImageSync("file://" + file.getPath(), ImageOptions.getDisplayOptions()), copy.getPath(), 80);
						FileInputStream inputStream = new FileInputStream(copy);
						params.put("photobitmap"+i,inputStream, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Documents, voice items and videos are opened without an exists check. A file that
			// cannot be opened is logged and left out, and the rest are still sent.
			for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
				try {
					File file = fileAdapter.getFiles().get(i).getFile();
					FileInputStream inputStream = new FileInputStream(file);
					params.put("filedocument"+i,inputStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			for (int i = 0; i < voiceAdapter.getVoiceItems().size(); i++) {
				try {
					File file = new File(voiceAdapter.getVoiceItems().get(i).getId());
					FileInputStream inputStream = new FileInputStream(file);
					params.put("voicedocument"+i,inputStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (int i = 0; i < movieAdapter.getFiles().size(); i++) {
				try {
					File file = movieAdapter.getFiles().get(i).getFile();
					FileInputStream inputStream = new FileInputStream(file);
					params.put("moviedocument"+i,inputStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String remark = remarkEditText.getText().toString().trim();
			// The remark and the type id are sent only when non-empty, while visit_id is always
			// sent.
			if(!TextUtils.isEmpty(remark)){
				params.put("ex_desc", remark);
			}
			if(!TextUtils.isEmpty(typeId)){
				params.put("code_item_id", typeId);
			}
			params.put("ex_type" , "1");
			params.put("visit_id", visitId);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token is the stored token followed directly by the stored modelid.
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			// The stored cookies are formatted into a Cookie header value for this single request.
			BrowserCompatSpec spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitExAddUrl,
					spec.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// Runs after success or failure: the progress dialog closes and
							// requests tied to this context are cancelled.
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true); // 取消本页面的网络请求
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, VisitLocaleActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject jsonObject) {
							// On HTTP 200 the server's message is shown, and the screen closes
							// only when the body reports success. Otherwise the screen stays open
							// with its inputs, so the user can submit again.
							if(statusCode == 200){
								ToastCompat.makeToast(context, JsonDataParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
								if(JsonDataParser.isResultOk(jsonObject)){
									finish();
								}
							}else{
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}

							super.onSuccess(statusCode, jsonObject);
						}


					});
		}
	}

	//注册地理位置广播接收者
	private void registerLocationReceiver() {
		// The null check prevents a second registration; unregisterLocationReceiver resets the
		// field to null so a later resume can register again.
		if(locationReceiver == null){
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}

	//保存草稿
	private void saveDraft(){
		RequestParams params = new RequestParams();
		// typeName is written only together with typeId. That lets initData restore the label
		// along with the id.
		if(!TextUtils.isEmpty(typeId)){
			params.put("typeId", typeId);
			params.put("typeName", typeTextView.getText().toString());
		}
		params.put("remark", remarkEditText.getText().toString().trim());
		params.put("visit_id", visitId);
		params.put("customer_name", customerName);
		// Each list is joined with commas, then the trailing comma is cut at lastIndexOf. Example:
		// [a.jpg, b.jpg] becomes "a.jpg,b.jpg," and then "a.jpg,b.jpg".
		StringBuffer cameraBuffer = new StringBuffer();
		StringBuffer photoBuffer = new StringBuffer();
		StringBuffer fileBuffer = new StringBuffer();
		StringBuffer voiceBuffer = new StringBuffer();
		StringBuffer movieBuffer = new StringBuffer();
		for (int i = 0; i < cameraAdapter.getPhotos().size(); i++) {
			cameraBuffer.append(cameraAdapter.getPhotos().get(i).getId());
			cameraBuffer.append(",");
		}
		for (int i = 0; i < photoAdapter.getPhotos().size(); i++) {
			photoBuffer.append(photoAdapter.getPhotos().get(i).getId());
			photoBuffer.append(",");
		}
		for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
			File file = fileAdapter.getFiles().get(i).getFile();
			// Documents and videos whose files no longer exist are left out of the draft. Camera
			// and gallery paths are written without that check.
			if(file.exists()){
				fileBuffer.append(file.getPath());
				fileBuffer.append(",");
			}
		}
		if(voiceAdapter.getVoiceItems().size() != 0){
			for (int i = 0; i < voiceAdapter.getVoiceItems().size(); i++) {
				// Each voice entry is written as its id, a space, then its duration.
				voiceBuffer.append(voiceAdapter.getVoiceItems().get(i).getId()).append(" ").append(voiceAdapter.getVoiceItems().get(i).getDurtion()).append(",");
			}
		}
		for (int i = 0; i < movieAdapter.getFiles().size(); i++) {
			File file = movieAdapter.getFiles().get(i).getFile();
			if(file.exists()){
				movieBuffer.append(file.getPath());
				movieBuffer.append(",");
			}
		}

		String cameraPath = "";
		if(!TextUtils.isEmpty(cameraBuffer)){
			cameraPath = cameraBuffer.substring(0,cameraBuffer.lastIndexOf(","));
		}
		String photoPath = "";
		if(!TextUtils.isEmpty(photoBuffer)){
			photoPath = photoBuffer.substring(0,photoBuffer.lastIndexOf(","));
		}
		String voicePath = "";
		if(!TextUtils.isEmpty(voiceBuffer)){
			voicePath =  voiceBuffer.substring(0, voiceBuffer.lastIndexOf(","));
		}
		String filePath = "";
		if(!TextUtils.isEmpty(fileBuffer)){
			filePath = fileBuffer.substring(0,fileBuffer.lastIndexOf(","));
		}
		String moviePath = "";
		if(!TextUtils.isEmpty(movieBuffer)){
			moviePath = movieBuffer.substring(0,movieBuffer.lastIndexOf(","));
		}

		// The record has 9 '|'-separated fields in this order: "23", label, time, params, camera,
		// voice, file, photo, movie. initData reads indexes 4 to 8 in that same order.
		String data = "23" + "|" + context.getString(R.string.drafts_visit_local) +"|" + AppUtils.getDateHourMinute() + "|" + params.toString()
				+ "|" + cameraPath + "|" + voicePath + "|" + filePath +"|" +photoPath+ "|" + moviePath;
		String user_id = mSharedPreferencesHelper.getString("user_id");
		// The record is appended under the current user_id and a toast confirms a successful
		// append. The activity finishes whether or not the append succeeded.
		if(FileUtils.appendRecord(context, user_id, data)){
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	//注销地理位置广播接收者
	private void unregisterLocationReceiver(){
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	@Override
	protected void initData() {
		// Created here because onResume and onPause call into it, so initData must run before the
		// first onResume.
		locationManager = new LocationHelper(getApplicationContext(), application, null);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		visitId = intent.getStringExtra("visit_id");
		customerName = intent.getStringExtra("customer_name");
		tempDir = new File(FileUtils.getImageDir());

		List<UploadBitmapBean> cameraImages = new ArrayList<UploadBitmapBean>();
		List<UploadBitmapBean> photoImages = new ArrayList<UploadBitmapBean>();
		List<UploadFileBean> filePaths = new ArrayList<UploadFileBean>();
		List<UploadVoiceBean> voiceItems = new ArrayList<UploadVoiceBean>();
		List<UploadFileBean> moviePaths = new ArrayList<UploadFileBean>();

		// A flag of 1 restores a record written by saveDraft and passed in as "data". The draft's
		// fields then override visit_id and customer_name from the intent.
		if(flag == 1){
			String data = intent.getStringExtra("data");
			// Typed text may hold '|', '&' or '=': field 3 runs up to the five attachment fields at
			// the end, pairs are split only before a key that saveDraft writes, and each at its
			// first '='.
			String[] components = AppUtils.splitDraft(data, 5);
			// Example: "typeId=5&remark=a&b=c&visit_id=9" splits into typeId=5, remark=a&b=c and
			// visit_id=9, because "&b=" does not come before a known key.
			String[] params = components[3].split("&(?=(typeId|typeName|remark|visit_id|customer_name)=)");

			for (int i = 0; i < params.length; i++) {
				// A limit of 2 keeps any later '=' in the value: "remark=x=y" yields the key
				// remark and the value "x=y".
				String[] temp = params[i].split("=", 2);
				// Only key=value pairs are read; a pair without "=" is skipped.
				if(temp.length == 2){
					if("typeId".equals(temp[0])){
						typeId = temp[1];
					}else if("typeName".equals(temp[0])){
						typeTextView.setText(temp[1]);
					}else if("remark".equals(temp[0])){
						remarkEditText.setText(temp[1]);
					}else if("visit_id".equals(temp[0])){
						visitId = temp[1];
					}else if("customer_name".equals(temp[0])){
						customerName = temp[1];
					}
				}
			}
			// A draft from saveDraft has 9 fields, the attachment fields possibly empty. Each
			// branch reads only the fields that exist.
			if(components.length == 9){
				String cameraPath = components[4];
				if(!TextUtils.isEmpty(cameraPath)){
					cameraImages.addAll(FileUtils.parseBitmapBeans(cameraPath));
				}

				String voicePath = components[5];
				if(!TextUtils.isEmpty(voicePath)){
					voiceItems.addAll(FileUtils.parseVoiceBeans(voicePath));
				}
				String filePath = components[6];
				if(!TextUtils.isEmpty(filePath)){
					filePaths.addAll(FileUtils.parseFileBeans(filePath));
				}
				String photoPath = components[7];
				if(!TextUtils.isEmpty(photoPath)){
					photoImages.addAll(FileUtils.parseBitmapBeans(photoPath));
				}

				String videoPath = components[8];
				if(!TextUtils.isEmpty(videoPath)){
					moviePaths.addAll(FileUtils.parseFileBeans(videoPath));
				}

			}else if(components.length == 8){
				String cameraPath = components[4];
				if(!TextUtils.isEmpty(cameraPath)){
					cameraImages.addAll(FileUtils.parseBitmapBeans(cameraPath));
				}

				String voicePath = components[5];
				if(!TextUtils.isEmpty(voicePath)){
					voiceItems.addAll(FileUtils.parseVoiceBeans(voicePath));
				}
				String filePath = components[6];
				if(!TextUtils.isEmpty(filePath)){
					filePaths.addAll(FileUtils.parseFileBeans(filePath));
				}
				String photoPath = components[7];
				if(!TextUtils.isEmpty(photoPath)){
					photoImages.addAll(FileUtils.parseBitmapBeans(photoPath));
				}
			}else if(components.length == 7){
				String cameraPath = components[4];
				if(!TextUtils.isEmpty(cameraPath)){
					cameraImages.addAll(FileUtils.parseBitmapBeans(cameraPath));
				}

				String voicePath = components[5];
				if(!TextUtils.isEmpty(voicePath)){
					voiceItems.addAll(FileUtils.parseVoiceBeans(voicePath));
				}
				String filePath = components[6];
				if(!TextUtils.isEmpty(filePath)){
					filePaths.addAll(FileUtils.parseFileBeans(filePath));
				}
			}else if(components.length == 6){
				String cameraPath = components[4];
				if(!TextUtils.isEmpty(cameraPath)){
					cameraImages.addAll(FileUtils.parseBitmapBeans(cameraPath));
				}
				String voicePath = components[5];
				if(!TextUtils.isEmpty(voicePath)){
					voiceItems.addAll(FileUtils.parseVoiceBeans(voicePath));
				}
			}else if(components.length == 5){
				String cameraPath = components[4];
				if(!TextUtils.isEmpty(cameraPath)){
					cameraImages.addAll(FileUtils.parseBitmapBeans(cameraPath));
				}
			}
		}

		// The adapters are built only after the lists are filled, so a restored draft shows at
		// once. photoAdapter alone gets setMode(1).
		cameraAdapter = new UploadPhotoAdapter(context,cameraLayout);
		photoAdapter = new UploadPhotoAdapter(context,photoLayout);
		voiceAdapter = new UploadVoiceAdapter(context, voiceLayout);
		fileAdapter = new UploadFileAdapter(context);
		movieAdapter = new UploadMovieAdapter(context, videoTextView);
		cameraAdapter.setPhotos(cameraImages);
		photoAdapter.setMode(1);
		cameraGridView.setAdapter(cameraAdapter);
		cameraAdapter.notifyDataSetChanged();

		photoAdapter.setPhotos(photoImages);
		photoGridView.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();

		voiceAdapter.setVoiceItems(voiceItems);
		voiceGridView.setAdapter(voiceAdapter);
		voiceAdapter.notifyDataSetChanged();

		fileAdapter.setFiles(filePaths);
		fileListView.setAdapter(fileAdapter);
		fileAdapter.notifyDataSetChanged();

		movieAdapter.setFiles(moviePaths);
		movieGridView.setAdapter(movieAdapter);
		movieAdapter.notifyDataSetChanged();
	}

	//地理位置广播接收者
	private class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The broadcast is acted on only once the application holds a fix. The handler then
			// stamps the time and stops locating.
			if(arg1.getAction().equals("com.pelvelix.idaoweiv7.location") && application.getLocation() != null){
				location = application.getLocation();
				handler.sendEmptyMessage(locationMessageCode);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		// Allows all disk and network work on this thread without StrictMode penalties, which
		// covers the synchronous image decodes and file reads done on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// application is assigned here and is used later by initData, onResume and
		// LocationReceiver.
		application = (IDaoweiApplication) getApplication();
		backTextView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButtonTextView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		fileTextView = (TextView) findViewById(R.id.visitlocale_tv_file);
		titleTextView = (TextView) findViewById(R.id.include_topbar_tv_title);
		typeTextView = (TextView) findViewById(R.id.visitlocale_tv_type);
		videoTextView = (TextView) findViewById(R.id.visitlocale_tv_video);
		remarkEditText = (EditText) findViewById(R.id.visitlocale_et_remark);
		typeLayout = (LinearLayout) findViewById(R.id.visitlocale_ll_type);
		cameraLayout = (LinearLayout) findViewById(R.id.visitlocale_ll_camera);
		photoLayout = (LinearLayout) findViewById(R.id.visitlocale_ll_photo);
		voiceLayout = (LinearLayout) findViewById(R.id.visitlocale_ll_voice);
		cameraRuleLayout = (LinearLayout) findViewById(R.id.visitlocale_rule_ll_camera);
		photoRuleLayout = (LinearLayout) findViewById(R.id.visitlocale_rule_ll_photo);
		fileRuleLayout = (LinearLayout) findViewById(R.id.visitlocale_rule_ll_file);
		voiceRuleLayout = (LinearLayout) findViewById(R.id.visitlocale_rule_ll_voice);
		videoRuleLayout = (LinearLayout) findViewById(R.id.visitlocale_rule_ll_video);

		cameraGridView = (MyGridView) findViewById(R.id.visitlocale_gv_camera);
		photoGridView = (MyGridView) findViewById(R.id.visitlocale_gv_photo);
		voiceGridView = (MyGridView) findViewById(R.id.visitlocale_gv_voice);
		movieGridView = (MyGridView) findViewById(R.id.visitlocale_gv_movie);
		fileListView = (MyListView) findViewById(R.id.visitlocale_file_listview);
		/**
		 * 初始化
		 */
		titleTextView.setText(R.string.visit_locale_text);
		rightButtonTextView.setText(R.string.confirm);
		backTextView.setVisibility(View.VISIBLE);
		rightButtonTextView.setVisibility(View.VISIBLE);
		/**
		 * 添加监听
		 */
		backTextView.setOnClickListener(new ActivityClickListener(this));
		rightButtonTextView.setOnClickListener(new ActivityClickListener(this));
		typeLayout.setOnClickListener(new ActivityClickListener(this));
		videoTextView.setOnClickListener(new ActivityClickListener(this));
		fileTextView.setOnClickListener(new ActivityClickListener(this));
		cameraLayout.setOnClickListener(new ActivityClickListener(this));
		photoLayout.setOnClickListener(new ActivityClickListener(this));
		cameraGridView.setOnItemClickListener(new ItemClickListener(this));
		photoGridView.setOnItemClickListener(new ItemClickListener(this));
		movieGridView.setOnItemClickListener(new ItemClickListener(this));



		try {
			// The rule comes from the "visitrule" preference. Any parse failure, a missing value
			// included, leaves visitRule null, and the defaults below apply.
			visitRule = JsonUtils.parseDataNamedObject(new JSONObject(mSharedPreferencesHelper.getString("visitrule")), "list", VisitFormBean.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		// 未取到拜访规则时使用的默认值
		String visitLivePhoto="1";
		String visitAttachFile="2";
		String visitAttachVoice="2";
		String visitAttachVideo="0";
		if(visitRule!=null){
			visitLivePhoto=visitRule.visitLivePhoto;
			visitAttachFile=visitRule.visitAttachFile;
			visitAttachVoice=visitRule.visitAttachVoice;
			visitAttachVideo=visitRule.visitAttachVideo;
		}else {
			visitRule=new VisitFormBean();
		}

		// "1" leaves both layouts as inflated. "2" hides camera and shows gallery, "1,2" shows
		// gallery, and any other value hides both.
		if (!"1".equals(visitLivePhoto)){
			if ("2".equals(visitLivePhoto)){
				cameraRuleLayout.setVisibility(View.GONE);
				photoRuleLayout.setVisibility(View.VISIBLE);
			}else if("1,2".equals(visitLivePhoto)){
				photoRuleLayout.setVisibility(View.VISIBLE);
			}else {
				cameraRuleLayout.setVisibility(View.GONE);
				photoRuleLayout.setVisibility(View.GONE);
			}
		}

		// Voice and file sections are hidden only on "0", and the video section is shown only when
		// the value is not "0". Whether each one is required is checked separately in onClick,
		// against "1".
		if ("0".equals(visitAttachVoice)){
			voiceRuleLayout.setVisibility(View.GONE);
		}
		if ("0".equals(visitAttachFile)){
			fileRuleLayout.setVisibility(View.GONE);
		}
		if (!"0".equals(visitAttachVideo)){
			videoRuleLayout.setVisibility(View.VISIBLE);
		}


	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_visit_locale;
	}


}
