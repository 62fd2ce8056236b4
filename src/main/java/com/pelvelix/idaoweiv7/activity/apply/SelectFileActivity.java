/*
 * Lets the user gather photos, videos, voice items and files for upload, then passes them to the
 * application object on confirm. onCreate copies the pending lists from IDaoweiApplication into
 * per-type adapters. The click handlers check permissions, then launch the camera, photo picker,
 * movie recorder or file chooser. onActivityResult merges each result back into the matching
 * adapter. When location is requested, onResume, LocationReceiver and the handler fetch a fix once
 * and stop, so camera photos can be watermarked. The camera file name comes from photoTimestamp,
 * which is kept across activity recreation through the saved instance state.
 */
package com.pelvelix.idaoweiv7.activity.apply;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.audio.VoicePlayer;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadPhotoAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.movierecorder.MovieRecorderActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 浏览、选择图片
 *
 */
public class SelectFileActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    
    /** 界面标题 */
    private TextView titleView;
    /** 返回界面按钮 */
    private TextView backView;
    /** 界面完成按钮 */
    private TextView rightButton;
    /** 添加文件按钮 */
    private TextView fileButton;
    /** 添加视频按钮 */
    private TextView movieButton;
    /** 照片展示GridView */
    private MyGridView photoGridView;
    /** 语音展示GridView */
    private MyGridView voiceGridView;
    /** 视频展示GridView */
    private MyGridView movieGridView;
    /** 文件展示ListView */
    private MyListView fileListView;
    /** 添加照片布局 */
    private LinearLayout photoLayout;
    /** 语音录制布局 */
    private LinearLayout voiceLayout;
    /** 更换照片/拍照 对话框 */
	private Dialog chooseDialog;
	/** 上下文对象 */
    private Context context;

    /** GridView照片适配器 */
    private UploadPhotoAdapter photoAdapter;
    /** 拍照图片保存位置 */
    private File photoDir;
    /** 拍照对应图片 */
    private File photoFile;
    /** 照片、拍摄视频路径集合 */
    private List<String> imagePaths;
    /** 文件上传适配器 */
    private UploadFileAdapter fileAdapter;
    /** 语音适配器 */
    private UploadVoiceAdapter voiceAdapter;
    /** 视频上传适配器 */
    private UploadMovieAdapter movieAdapter;

    /** GPS定位助手 */
    private LocationHelper locationHelper;
    /** 当前定位地址 */
    private BDLocation location;
    /** 接收GPS定位广播 */
    private LocationReceiver locationReceiver;
    /** 全局对象 */
    private IDaoweiApplication app;

    /** 当前界面标识 */
    private int flag;
    
    /** 适配器异步加载图片对象 */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /** 是否需要定位 */
    private boolean locationEnabled;
    
    /**选择照片相关变量*/
    /** 拍摄照片 */
    private final int cameraRequestCode = 11;
    /** 选择照片 */
    private final int photoPickRequestCode = 12;
    /** 拍摄视频 */
    private final int movieRequestCode = 13;
    /** 选择文件 */
    private final int filePickRequestCode = 14;
    /** GPS定位 */
    private final int movieMessageWhat = 15;
    /** 查看设备存储权限请求 */
    private final int photoPermissionRequestCode = 16;
    /** 查看文件存储权限请求 */
    private final int filePermissionRequestCode = 17;
    /** 拍照存储及相机权限请求 **/
    private final int cameraPermissionRequestCode = 18;
    /**
     * 录制视频相机 语音 存储权限
     */
    private final int moviePermissionRequestCode = 19;
    /** 当前时间戳 */
    private long photoTimestamp = 0L;
    
    /**
     * Runs on the main thread and reacts only to movieMessageWhat, which LocationReceiver posts
     * once a fix is available; any other message falls to the default branch.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Stamping the fix time lets onResume reuse this fix instead of locating again if it
			// comes back within five minutes. Unregistering and stopping here makes each location
			// request deliver a single fix.
			switch(msg.what){
				case movieMessageWhat:
					app.setLocationTime(System.currentTimeMillis());
					unregisterLocationReceiver();
					locationHelper.stopLocation(0);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

    /**
     * Each request code is handled in its own branch, and each branch returns. Codes that match no
     * branch go to the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    	// 获取图片
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
             // photoFile is null when the activity was recreated while the camera was open. The
             // name is rebuilt from the restored photoTimestamp, so a timestamp of 12345 points
             // again at "12345.jpg" in photoDir.
             if (photoFile == null) {
            	 photoFile = new File(photoDir.getPath(), String.valueOf(photoTimestamp) + ".jpg");
             }
            // A missing or zero-length file means the camera wrote nothing, so the result is
            // ignored without a message.
            if (photoFile.exists() && photoFile.length() != 0) {
		    	// The asynchronous load only confirms the file can be decoded. The bitmap actually
		    	// used is loaded again synchronously in onLoadingComplete.
		    	imageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// 再从本地获取图片
						Bitmap bitmap = imageLoader.loadImageSync(imageUri);
						if (bitmap != null) {
							// 需要定位
							Bitmap newBitmap;
							// Either branch ends with a bean keyed by the file path and holding
							// the bitmap shown in the grid.
							if (locationEnabled) {
								newBitmap = ImageOptions.addWatermark(bitmap, location,context);
								// With location on, the marked bitmap is written back over
								// photoFile at quality 80, so the stored file matches the preview
								// that was added.
								// 处理本地存储的原始图片
								ImageOptions.saveBitmap(newBitmap, photoFile.getPath(), 80);
								// Runs after saveBitmap, so the location tags are written into the
								// file in its rewritten form.
								ImageOptions.writeLocationExif(photoFile.getPath(), location);
								List<UploadBitmapBean> list = photoAdapter.getPhotos();
								list.add(new UploadBitmapBean(photoFile.getPath(), newBitmap));
							}else {
								// Without location, only the in-memory bitmap is scaled for
								// display; the file on disk stays as the camera wrote it.
								newBitmap = ImageOptions.scaleBitmap(bitmap,context);
								List<UploadBitmapBean> list = photoAdapter.getPhotos();
								list.add(new UploadBitmapBean(photoFile.getPath(), newBitmap));
							}
							photoAdapter.notifyDataSetChanged();
							// The path is recorded only when decoding succeeded, so imagePaths and
							// the photo list gain an entry together.
							imagePaths.add(photoFile.getPath());
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
            }
            return;
        }
        // 选择照片
        if (requestCode == photoPickRequestCode && data != null) {
            // The picker returns the complete selection under the same "imagelist" key that
            // pickPhotos sends, so the result replaces the current list rather than adding to it.
            List<String> imageUris = data.getStringArrayListExtra("imagelist");
            String imageUri;
            UploadBitmapBean bitmapBean;
            // 遍历uri并获取bitmap
            List<UploadBitmapBean> photoList = new ArrayList<UploadBitmapBean>();
            List<UploadBitmapBean> localList = photoAdapter.getPhotos();
            synchronized (this) {
                // Order follows the picker's list. Beans already in the adapter are reused without
                // decoding again, and new paths are decoded. Example: the adapter holds [a, b] and
                // the picker returns [b, c]; b is reused, c is loaded and a is dropped, giving [b,
                // c].
                for (int i = 0; i < imageUris.size(); i++) {
                    imageUri = imageUris.get(i);
                    bitmapBean = null;
                    // 如果是已有照片直接赋值，没有重新获取
                    for (int j = 0; j < localList.size(); j++) {
                        if (imageUri.equals(localList.get(j).getId())) {
                            bitmapBean = localList.get(j);
                            break;
                        }
                    }
                    if (bitmapBean == null) {
                        // The decode blocks the calling thread for each new photo. A path that
                        // fails to decode is left out, so in the example above a failed c leaves
                        // just [b].
                        Bitmap bitmap = imageLoader.loadImageSync("file://" + imageUri, ImageOptions.getDisplayOptions());
                        if (bitmap != null) {
                            photoList.add(new UploadBitmapBean(imageUri, bitmap));
                        }
                    } else {// 有旧照片
                    	photoList.add(bitmapBean);
                    }
                }
            }
            // The adapter's own list object is cleared and refilled, not replaced, so the adapter
            // keeps the same reference. Picked photos are not added to imagePaths here.
            localList.clear();
            localList.addAll(photoList);
            photoAdapter.notifyDataSetChanged();
            return;
        }
        // 选中文件返回
        if (requestCode == filePickRequestCode && resultCode == RESULT_OK && data != null) {
    		// AppUtils.getFilePath turns the content URI into a path. An empty result adds nothing
    		// and shows no message.
    		Uri fileUri = data.getData();
			String filePath = AppUtils.getFilePath(context, fileUri);
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				// A zero length only triggers the error toast; the file is added to the list
				// either way.
				if (FileUtils.getFileLength(file) == 0D) {
					// 文件查询出错
					ToastCompat.makeToast(context, R.string.file_error, Toast.LENGTH_SHORT).show();
				}
				List<UploadFileBean> files = fileAdapter.getFiles();
    			files.add(new UploadFileBean(filePath, file.getName(), FileUtils.formatFileSize(file), file));
    			fileAdapter.notifyDataSetChanged();
			}
            return;
		}
        // Reached when the user comes back from the settings screen opened by onPermissionsDenied.
        // If any permission in allPermissions is still missing, a long toast is shown.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)+ context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
        	return;
		}

        // 选中视频
    	if (requestCode == movieRequestCode && data != null) {
            // MovieRecorderActivity returns the recorded file's path under "movie_path". The path
            // goes both into imagePaths and into the movie adapter.
            String moviePath = data.getStringExtra("movie_path");
            if (!TextUtils.isEmpty(moviePath)) {
	            imagePaths.add(moviePath);
            	File file = new File(moviePath);
				movieAdapter.getFiles().add(new UploadFileBean(moviePath, file.getName(), FileUtils.formatFileSize(file), file));
    			movieAdapter.notifyDataSetChanged();
            }
            return;
		}

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The dialog buttons created in showChooseDialog also report to this method, so one switch
        // handles the top bar, the add buttons and the chooser dialog.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
            	// 保存
                if (flag != 9) {
                    app.setUploadFiles(fileAdapter.getFiles());
	            	app.setUploadVoices(voiceAdapter.getVoiceItems());
                    app.setPendingFiles(movieAdapter.getFiles());
                }
                // Only this confirm path writes the lists back to the application; the back button
                // finishes without storing them, so changes made here are discarded.
                app.setPendingBitmaps(photoAdapter.getPhotos());
                app.setUploadPaths(imagePaths);
                Intent intent = new Intent();
                intent.putExtra("isselect", true);
                // Result code 11 with "isselect" set to true tells the caller that the selection
                // was confirmed.
                setResult(11, intent);
                finish();
                break;
            case R.id.select_file_photo_ll:
            	showChooseDialog();
                break;
            case R.id.chooseimg_tv_bg:
					// Tapping the full-screen background closes the dialog the same way the cancel
					// button does.
					chooseDialog.cancel();
					break;
			case R.id.chooseimg_btn_photos:
				chooseDialog.cancel();
					// If the permissions are already held, the action runs now. Otherwise the
					// request code is sent, and onPermissionsGranted uses that code to run the
					// same action once access is granted.
					if (EasyPermissions.hasPermissions(this,PermissionUtils.storagePermissions)) {
						pickPhotos();
					} else {
						PermissionUtils.requestPermissions(this,context, 3, photoPermissionRequestCode);
					}
					break;
				case R.id.chooseimg_btn_camare:
					chooseDialog.cancel();
					if (EasyPermissions.hasPermissions(this,PermissionUtils.cameraStoragePermissions)) {
						takePhoto();
					} else {
						PermissionUtils.requestPermissions(this,context, 1, cameraPermissionRequestCode);
					}
					break;
				case R.id.chooseimg_btn_canle:
					chooseDialog.cancel();
					break;
				case R.id.select_file_tv_video:
				// This check-or-request step is repeated in onItemClick for the movie grid's
				// trailing position, so the two must use the same permission set and request code.
				if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {
					startMovieRecord();
				} else {
					PermissionUtils.requestPermissions(this, context, 5, moviePermissionRequestCode);
				}
                break;
			case R.id.select_file_tv_file:
				if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
					pickFile();
				} else {
					PermissionUtils.requestPermissions(this, context, 3, filePermissionRequestCode);
				}
				break;
			default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        //更新顶部栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // Lifts StrictMode thread checks on this thread, so the disk work done here, such as the
        // synchronous image loads, is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // 添加Activity到容器中
        ((IDaoweiApplication) getApplication()).addActivity(this);
        // flag defaults to 0 and isLocation to false, so a caller that sends neither extra gets
        // every section and no location watermark.
        flag = getIntent().getIntExtra("flag", 0);
        locationEnabled = getIntent().getBooleanExtra("isLocation", false);
        app = (IDaoweiApplication) getApplication();
        context = this;
        
        // 初始化控件
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        fileButton = (TextView) findViewById(R.id.select_file_tv_file);
        movieButton = (TextView) findViewById(R.id.select_file_tv_video);
        photoGridView = (MyGridView) findViewById(R.id.select_file_photo_gridview);
        voiceGridView = (MyGridView) findViewById(R.id.select_file_voice_gridview);
        movieGridView = (MyGridView) findViewById(R.id.select_file_movie_gridview);
        fileListView = (MyListView) findViewById(R.id.select_file_listview);
        photoLayout = (LinearLayout) findViewById(R.id.select_file_photo_ll);
        voiceLayout = (LinearLayout) findViewById(R.id.select_file_voice_ll);
        LinearLayout fileLayout = (LinearLayout) findViewById(R.id.select_file_ll);

        // 拍照存里位置
        photoDir = new File(FileUtils.getImageDir());
        // Restores the timestamp of a photo whose capture may still be pending, so the camera
        // result can find its file after recreation.
        if (savedInstanceState != null) {
            photoTimestamp = savedInstanceState.getLong("photoTimestamp", 0L);
        }
        // With flag 9 the file, voice and movie section is hidden and its adapters are left null.
        // The photo section is set up in either case.
        if (flag == 9) {
        	fileLayout.setVisibility(View.GONE);
        } else {
        	voiceAdapter  = new UploadVoiceAdapter(context,voiceLayout);
        	// Each list from the application is copied into a fresh ArrayList. Adding or removing
        	// items here therefore changes only the local lists until the confirm button hands
        	// them back.
        	List<UploadFileBean> files = new ArrayList<UploadFileBean>();
        	files.addAll(app.getUploadFiles());
            List<UploadVoiceBean> uploadVoices = new ArrayList<UploadVoiceBean>();
            uploadVoices.addAll(app.getUploadVoices());
        	List<UploadFileBean> localFiles = new ArrayList<UploadFileBean>();
        	localFiles.addAll(app.getPendingFiles());
            fileButton.setOnClickListener(new ActivityClickListener(this));
            voiceAdapter.setVoiceItems(uploadVoices);
            voiceGridView.setAdapter(voiceAdapter);
            voiceAdapter.notifyDataSetChanged();
            movieAdapter = new UploadMovieAdapter(context,movieButton);
            movieAdapter.setFiles(localFiles);
            movieGridView.setAdapter(movieAdapter);
            movieAdapter.notifyDataSetChanged();
            fileAdapter = new UploadFileAdapter(context);
            fileAdapter.setFiles(files);
            fileListView.setAdapter(fileAdapter);
            fileAdapter.notifyDataSetChanged();
        }
        List<UploadBitmapBean> photoList = new ArrayList<UploadBitmapBean>();
        photoList.addAll(app.getPendingBitmaps());
        imagePaths = new ArrayList<String>();
        imagePaths.addAll(app.getUploadPaths());
        // 初始化控件信息
        titleView.setText(R.string.file_add_text);
        rightButton.setText(R.string.confirm);
        // 设置控件可显示
        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // 添加监听
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        movieButton.setOnClickListener(new ActivityClickListener(this));
        photoLayout.setOnClickListener(new ActivityClickListener(this));
        photoGridView.setOnItemClickListener(new ItemClickListener(this));
        movieGridView.setOnItemClickListener(new ItemClickListener(this));
        
        // Created after app is assigned; onResume, onPause and the handler all call it and rely on
        // it being set here.
        locationHelper = new LocationHelper(getApplicationContext(), app, null);
        // 加载图片
        photoAdapter = new UploadPhotoAdapter(context, photoLayout);
        photoAdapter.setPhotos(photoList);
        photoGridView.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // ImageLoader is a shared singleton, so this clears decoded images held for every screen,
        // not only this one.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<UploadBitmapBean> photoList;
        switch (parent.getId()) {
            case R.id.select_file_photo_gridview:// 照片
                photoList = photoAdapter.getPhotos();
                // A position equal to the photo count, one past the last photo, opens the chooser.
                // With 3 photos, positions 0 to 2 open the viewer at that photo and position 3
                // opens the dialog.
                if (position == photoList.size()) {
                    showChooseDialog();
                } else {
                    // The viewer receives the ids of all photos plus the tapped position, so it
                    // can page through the whole selection.
                    ArrayList<String> imageList = new ArrayList<String>();
                    for (int i = 0; i < photoList.size(); i++) {
                        imageList.add(photoList.get(i).getId());
                    }
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putStringArrayListExtra("imagelist", imageList);
                    intent.putExtra("position", position);
                    intent.putExtra("flag", 3);
                    context.startActivity(intent);
                }
                break;
            case R.id.select_file_movie_gridview:// 视频
        		List<UploadFileBean> files = movieAdapter.getFiles();
        		// The movie grid uses the same rule: the position after the last file starts a new
        		// recording, after the same permission check as the video button.
        		if (position == files.size()) {
	                if (EasyPermissions.hasPermissions(this,PermissionUtils.cameraAudioStoragePermissions)) {
	                    startMovieRecord();
					} else {
						PermissionUtils.requestPermissions(this,context, 5, moviePermissionRequestCode);
					}
				} else {
                	UploadFileBean fileBean = files.get(position);
					// A local file that exists and is not empty is opened directly. Otherwise its
					// id is passed to the other openFile overload.
					if (FileUtils.fileExists(fileBean.getId()) && FileUtils.getFileLength(new File(fileBean.getId())) > 0D) {
	            		FileUtils.openFile(context, fileBean.getFileName(), fileBean.getFile(), true);
					} else {
						FileUtils.openFile(context, 0, fileBean.getId(), fileBean.getFileName(), 1);
					}
				}
				break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Location updates are stopped whenever the screen leaves the foreground. The null guard
        // in unregisterLocationReceiver makes this harmless when no request is running. Voice
        // playback is stopped here too.
        unregisterLocationReceiver();
        locationHelper.stopLocation(0);
        VoicePlayer.getInstance(context).stop();
        super.onPause();
    }


	/**
	 * 使用EasyPermission授权框架进行权限回调
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> permissions) {
		// Any denial, whatever the request code, offers the system settings screen. The outcome
		// comes back through the DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
		new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)
				+ context.getString(R.string.permission_denied_notice2) + "？").build().show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> permissions) {
		// EasyPermissions may report a partial grant, so each branch checks the full permission
		// set before resuming the action linked to its request code.
		if (requestCode == photoPermissionRequestCode && EasyPermissions.hasPermissions(SelectFileActivity.this, PermissionUtils.storagePermissions)) {
			pickPhotos();
		} else if (requestCode == filePermissionRequestCode && EasyPermissions.hasPermissions(SelectFileActivity.this, PermissionUtils.storagePermissions)) {
			pickFile();
		} else if (requestCode == cameraPermissionRequestCode && EasyPermissions.hasPermissions(SelectFileActivity.this, PermissionUtils.cameraStoragePermissions)) {
			takePhoto();
		} else if (requestCode == moviePermissionRequestCode && EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {
			startMovieRecord();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		//交给EasyPermissions处理权限回调
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onResume() {
	    // A cached fix from the application is reused if it is younger than five minutes.
	    // Otherwise a new fix is requested, and LocationReceiver and the handler later store it
	    // and stop locating.
	    if(locationEnabled){
	    	if (app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
	    		location = app.getLocation();
	    	} else {
	    		registerLocationReceiver();
	    		locationHelper.setMode(0);
	    		locationHelper.startLocation();
	    	}
	    }
		super.onResume();
	}

    /**
     * 拍视频
     */
    private void startMovieRecord() {
        startActivityForResult(new Intent(this, MovieRecorderActivity.class), movieRequestCode);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The timestamp is saved before launching the camera, so onSaveInstanceState can keep it
        // if the activity is destroyed while the camera app is open.
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), String.valueOf(photoTimestamp) + ".jpg");
        if (!photoDir.exists())
            photoDir.mkdirs();
        // Removing any old file with the same name lets the exists and length check in
        // onActivityResult tell whether this capture actually wrote it.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Build.VERSION.SDK_INT>=Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "android.file.path", photoFile) : Uri.fromFile(photoFile));
        startActivityForResult(intent, cameraRequestCode);
    }
    
    /**
     * 选择文件
     */
	private void pickFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any MIME type is allowed, and CATEGORY_OPENABLE limits results to content that can be
		// opened as a stream.
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, filePickRequestCode);
	}

    /**
     * 选择照片
     *
     */
    private void pickPhotos() {
        List<UploadBitmapBean> photoList = photoAdapter.getPhotos();
        Intent intent = new Intent(context, ImageGridActivity.class);
        ArrayList<String> pathList = new ArrayList<String>();
        for (int i = 0; i < photoList.size(); i++) {
            pathList.add(photoList.get(i).getId());
        }
        // The ids of the photos already chosen are sent under "imagelist", the key the picker's
        // result is read back from.
        intent.putStringArrayListExtra("imagelist", pathList);
        startActivityForResult(intent, photoPickRequestCode);
    }

    /**
     * 注册监听GPS定位广播
     */
    private void registerLocationReceiver() {
        // The null check keeps onResume from registering a second receiver while one is still
        // active.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter locationIntent = new IntentFilter();
            locationIntent.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, locationIntent);
        }
    }

    /**
     * 弹出选择照片对话框
     */
    private void showChooseDialog() {
        // A new dialog is built on each call, and chooseDialog always refers to the latest one,
        // which the dialog's click cases in onClick cancel.
        chooseDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        chooseDialog.setContentView(R.layout.dialog_photo_chooseing);
        // The background view covers the screen
        // and a tap on it closes the dialog.
        chooseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button btn_camare = (Button) chooseDialog.findViewById(R.id.chooseimg_btn_camare);
        Button btn_photos = (Button) chooseDialog.findViewById(R.id.chooseimg_btn_photos);
        Button btn_canle = (Button) chooseDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView tv_bg = (TextView) chooseDialog.findViewById(R.id.chooseimg_tv_bg);
        btn_camare.setOnClickListener(new ActivityClickListener(this));
        btn_photos.setOnClickListener(new ActivityClickListener(this));
        btn_canle.setOnClickListener(new ActivityClickListener(this));
        tv_bg.setOnClickListener(new ActivityClickListener(this));
        chooseDialog.show();
    }

    /**
     * 注销监听GPS定位广播
     */
    private void unregisterLocationReceiver() {
        // Unregistering a receiver that is not registered throws, so the null check together with
        // resetting the field keeps repeated calls from onPause and the handler harmless.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }
    
    private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action must match the filter in registerLocationReceiver. A broadcast arriving
			// before the application holds a location is ignored and the receiver stays
			// registered.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				if (app.getLocation() != null) {
					location = app.getLocation();
					handler.sendEmptyMessage(movieMessageWhat);
				}
			}
		}
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate, so a camera result that arrives after recreation
        // can rebuild photoFile.
        outState.putLong("photoTimestamp", photoTimestamp);
    }
}
