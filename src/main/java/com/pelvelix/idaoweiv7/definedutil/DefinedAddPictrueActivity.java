/*
 * Lets the user build a list of photos for one form field, one related record or a pending upload,
 * and hands that list back to the calling screen. The "flag" extra read in onCreate decides where
 * the starting photos come from in the application object and where the confirm button writes them
 * back. The adapter's photo list is the working set that every path edits. A camera shot goes from
 * takePhoto to onActivityResult, which decodes the saved file and appends it to the list and its
 * path to strings; a gallery pick replaces the list outright. In location mode onResume starts a
 * location request, and LocationReceiver and the handler record the fix.
 */
package com.pelvelix.idaoweiv7.definedutil;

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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadPhotoAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.table.TableRelationAddActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 描述：添加图片界面
 */
@SuppressLint("HandlerLeak")
public class DefinedAddPictrueActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        EasyPermissions.PermissionCallbacks {
	private TextView titleView;
	private TextView backButton;
	private TextView confirmButton;
	private LinearLayout addPictrueButton;
	private MyGridView gridView;

	private Context context;
	private File fileDir;// 拍照照片保存目录
	/**
	 * Millisecond timestamp used as the camera file name; it is saved with the instance state so
	 * the file path can be rebuilt if the activity is recreated while the camera is open.
	 */
	private long photoName = 0;
	/**
	 * Target file the camera writes into, set by takePhoto and read back in onActivityResult.
	 */
	private File photoFile;
	private UploadPhotoAdapter pictrueAdapter;
	private IDaoweiApplication app;
	private int fieldId;// 字段id
	private int relationId;// 关联记录id
	private int formId;// 表单id
	private String entityName;
	private Dialog photoDialog;
	/**
	 * Paths returned as the "list" extra on confirm: every camera shot taken here is added, plus
	 * the upload paths preloaded for flags 2 and 3.
	 */
	private ArrayList<String> strings;
	private final int COMMEM_CAMERA = 11;
	private final int COMMEM_GALLERY = 12;
	/**
	 * Value of the "flag" extra: 0 and 4 go straight to the camera, the others show the
	 * camera/gallery chooser; 2 and 3 use the pending bitmaps, 4 and 5 the map keyed by formId and
	 * entityName, and all other values the map keyed by fieldId.
	 */
	private int pageFlag;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private LocationHelper locationHelper;
	private BDLocation location;
	private boolean locationMode;// 定位模式
	private LocationReceiver locationReceiver;
	private final int LOCATION_MSG_WHAT = 13;

	// 文件读取权限申请requestCode 14
	private final int PERMISSION_STORAGE_REQUEST_CODE = 14;
	// 拍照及文件读取权限申请requestCode 15
	private final int PERMISSION_CAMERA_REQUEST_CODE = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_table_add_pictrue);
		// 修改系统栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);//设置导航栏、状态栏的整体颜色

		// Lifts the thread policy so the main thread may do disk and network I/O, which the
		// synchronous image loads and the bitmap saving in onActivityResult need.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		IDaoweiApplication myApp = (IDaoweiApplication) getApplication();
		myApp.addActivity(this);

		this.context = this;
		Intent intent = this.getIntent();
		pageFlag = intent.getIntExtra("flag", 0);
		locationMode = intent.getBooleanExtra("isLocation", false);
		fieldId = intent.getIntExtra("field_id", 0);
		relationId = intent.getIntExtra("relation_id", 0);
		formId = intent.getIntExtra("fid", 0);
		entityName = intent.getStringExtra("ename");
		app = (IDaoweiApplication) getApplication();

		titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);//标题
		backButton = (TextView) this.findViewById(R.id.include_topbar_tv_back);//返回
		confirmButton = (TextView) this.findViewById(R.id.include_topbar_tv_right_button);//确定
		addPictrueButton = (LinearLayout) this.findViewById(R.id.table_add_photo_ll);//添加照片按钮
		gridView = (MyGridView) this.findViewById(R.id.table_add_pictrue_gridview);
		//定位
		locationHelper = new LocationHelper(getApplicationContext(), app, null);

		fileDir = new File(FileUtils.getImageDir());

		pictrueAdapter = new UploadPhotoAdapter(this.context,addPictrueButton);
		strings = new ArrayList<>();
		titleView.setText(R.string.file_add_text);//文件添加
		confirmButton.setText(R.string.confirm);

		backButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new ActivityClickListener(this));
		confirmButton.setOnClickListener(new ActivityClickListener(this));
		addPictrueButton.setOnClickListener(new ActivityClickListener(this));
		gridView.setOnItemClickListener(new ItemClickListener(this));

		// The stored beans are copied into a fresh list, so adding or removing photos here leaves
		// the application's list alone until confirm writes the result back.
		List<UploadBitmapBean> pictrues = new ArrayList<>();
		switch (pageFlag) {
			// 从关联记录添加
			case 4:
			case 5:
				// getBitmapMap(formId) is dereferenced without a check; only the per-entity entry
				// may be missing.
				if (app.getBitmapMap(formId).get(entityName) != null)
					pictrues.addAll(app.getBitmapMap(formId).get(entityName));
				break;
			case 2:
			case 3:
				// Flags 2 and 3 also restore the earlier paths, so they are returned again on
				// confirm.
				pictrues.addAll(app.getPendingBitmaps());
				strings.addAll(app.getUploadPaths());
				break;
			case 0:
			case 1:
			default:
				if (app.getBitmapsById().get(fieldId) != null)
					pictrues.addAll(app.getBitmapsById().get(fieldId));
				break;
		}
		pictrueAdapter.setPhotos(pictrues);
		gridView.setAdapter(pictrueAdapter);
		pictrueAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps photoName across process death or recreation while the camera app is in front.
		outState.putLong("photoName", photoName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoName = savedInstanceState.getLong("photoName", photoName);
	}

	// 选择照片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch needs RESULT_OK; the gallery branch below only needs non-null data.
		if (requestCode == COMMEM_CAMERA && resultCode == RESULT_OK) {
			if (photoFile == null) {
				// photoFile can be null here if the activity was recreated while the camera was
				// open. The path is then rebuilt from photoName, which the saved instance state
				// brings back.
				photoFile = new File(fileDir.getPath(), photoName + ".jpg");
			}
			// A cancelled or failed capture leaves the file missing or empty, and then nothing is
			// added.
			if (photoFile.exists() && photoFile.length() != 0) {
				imageLoader.loadImage("file://" + photoFile.getAbsolutePath(),
						ImageOptions.getDisplayOptions(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								return;
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								ToastCompat.makeToast(DefinedAddPictrueActivity.this.context, R.string.load_pic_fail, Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								// The bitmap handed to this callback is not used; the URI is
								// decoded again synchronously, and that bitmap is the one stored.
								Bitmap bitmap = imageLoader.loadImageSync(imageUri);
								if (bitmap != null) {
									Bitmap bitmap1;
									// In location mode the watermarked bitmap is written back over
									// the photo file at quality 80 and the location goes into its
									// EXIF data. Otherwise only an in-memory scaled copy is kept
									// and the file stays unchanged.
									if (locationMode) {
										bitmap1 = ImageOptions.addWatermark(bitmap, DefinedAddPictrueActivity.this.location, DefinedAddPictrueActivity.this.context);
										ImageOptions.saveBitmap(bitmap1, photoFile.getPath(), 80);
										ImageOptions.writeLocationExif(photoFile.getPath(), DefinedAddPictrueActivity.this.location);
										pictrueAdapter.getPhotos().add(new UploadBitmapBean(photoFile.getPath(), bitmap1));
									} else {
										bitmap1 = ImageOptions.scaleBitmap(bitmap, DefinedAddPictrueActivity.this.context);
										pictrueAdapter.getPhotos().add(new UploadBitmapBean(photoFile.getPath(), bitmap1));
									}
									pictrueAdapter.notifyDataSetChanged();
									// The path is added only after a successful decode, so strings
									// grows only with photos that reached the adapter.
									strings.add(photoFile.getPath());
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								return;
							}
						});
			}
		} else if (requestCode == COMMEM_GALLERY && data != null) {
			// The grid returns the full new selection, not just the additions. Photos already in
			// the list with a matching path are reused, new paths are decoded, and photos that
			// were not selected are dropped. Example: current [a, b], selection [b, c] gives [b
			// (reused), c (decoded)].
			ArrayList<String> imageList = data.getStringArrayListExtra("imagelist");
			UploadBitmapBean temp = null;
			List<UploadBitmapBean> pictureList = new ArrayList<UploadBitmapBean>();
			List<UploadBitmapBean> photos = pictrueAdapter.getPhotos();
			synchronized (this) {
				for (int i = 0; i < imageList.size(); i++) {
					String imageuri = imageList.get(i);
					temp = null;
					for (int j = 0; j < photos.size(); j++) {
						if (imageuri.equals(photos.get(j).getId())) {
							temp = photos.get(j);
							break;
						}
					}
					if (temp == null) {
						// Paths that fail to decode are skipped silently, so the list can end up
						// shorter than the selection.
						Bitmap bitmap = imageLoader.loadImageSync("file://" + imageuri, ImageOptions.getDisplayOptions());
						if (bitmap != null) {
							pictureList.add(new UploadBitmapBean(imageuri, bitmap));
						}
					} else {
						pictureList.add(temp);
					}
				}
			}
			// photos is the adapter's own list, so it is cleared and refilled in place instead of
			// being replaced.
			photos.clear();
			photos.addAll(pictureList);
			pictrueAdapter.notifyDataSetChanged();
		} else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) +
						"，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:// 返回
				this.finish();
				break;
			case R.id.table_add_photo_ll:// 添加照片
				// Flags 0 and 4 allow only the camera, so the source chooser is skipped.
				if (pageFlag == 0 || pageFlag == 4) {
					if (EasyPermissions.hasPermissions(DefinedAddPictrueActivity.this, PermissionUtils.cameraStoragePermissions)) {
						takePhoto();
					} else {
						PermissionUtils.requestPermissions(this, context, 1, PERMISSION_CAMERA_REQUEST_CODE);
					}
				} else {
					showPhotoChooser();
				}
				break;
			case R.id.include_topbar_tv_right_button:// 右上角按钮
				// Confirm: writes the current photos back to the store that pageFlag selects and
				// sets result code 11 with the matching extras.
				switch (pageFlag) {
					case 2:
					case 3:
						app.setPendingBitmaps(pictrueAdapter.getPhotos());
						app.setUploadPaths(strings);
						Intent intent1 = new Intent();
						intent1.putExtra("isselect", true);
						setResult(11, intent1);
						break;
					case 4:
					case 5:
						// A non-empty list replaces the stored entry. An empty list first drops
						// the bitmap reference of every previously stored bean and then removes
						// the entry.
						if (pictrueAdapter.getPhotos() != null && pictrueAdapter.getPhotos().size() != 0) {
							app.putBitmapMap(formId, entityName, pictrueAdapter.getPhotos());
						} else {
							if (app.getBitmapMap(formId).containsKey(entityName)) {
								List<UploadBitmapBean> list = app.getBitmapMap(formId).get(entityName);
								if (list != null) {
									for (UploadBitmapBean bean : list) {
										bean.setBitmap(null);
									}
								}
							}
							app.getBitmapMap(formId).remove(entityName);
						}
						// This intent is only passed to setResult as result data, so
						// TableRelationAddActivity is not started by it.
						Intent intent2 = new Intent(context, TableRelationAddActivity.class);
						intent2.putStringArrayListExtra("list", strings);
						intent2.putExtra("relation_id", relationId);
						intent2.putExtra("ename", entityName);
						setResult(11, intent2);
						break;
					case 0:
					case 1:
					default:
						// Same store-or-clear rule as flags 4 and 5, keyed by fieldId instead of
						// formId and entityName.
						if (pictrueAdapter.getPhotos() != null && pictrueAdapter.getPhotos().size() != 0) {
							app.putBitmapsById(fieldId, pictrueAdapter.getPhotos());
						} else {
							if (app.getBitmapsById().containsKey(fieldId)) {
								List<UploadBitmapBean> list = app.getBitmapsById().get(fieldId);
								if (list != null) {
									for (UploadBitmapBean bean : list) {
										bean.setBitmap(null);
									}
								}
							}
							app.getBitmapsById().remove(fieldId);
						}

						Intent intent = new Intent();
						intent.putStringArrayListExtra("list", strings);
						intent.putExtra("field_id", fieldId);
						setResult(11, intent);
						break;
				}
				// Runs for every flag, after setResult, so the caller always gets code 11 on
				// confirm.
				finish();
				break;
			// The next four cases are the buttons and backdrop of the chooser dialog; each one
			// closes the dialog before doing anything else.
			case R.id.chooseimg_btn_canle:
				photoDialog.cancel();
				break;
			case R.id.chooseimg_btn_photos:
				photoDialog.cancel();
				if (EasyPermissions.hasPermissions(DefinedAddPictrueActivity.this, PermissionUtils.storagePermissions)) {
					openImageGrid();
				} else {
					PermissionUtils.requestPermissions(this, context, 3, PERMISSION_STORAGE_REQUEST_CODE);
				}
				break;
			case R.id.chooseimg_btn_camare:
				photoDialog.cancel();
				if (EasyPermissions.hasPermissions(DefinedAddPictrueActivity.this, PermissionUtils.cameraStoragePermissions)) {
					takePhoto();
				} else {
					PermissionUtils.requestPermissions(this, context, 1, PERMISSION_CAMERA_REQUEST_CODE);
				}
				break;
			case R.id.chooseimg_tv_bg:
				photoDialog.cancel();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// Frees the image loader's shared memory cache when the screen goes away.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<UploadBitmapBean> photos = pictrueAdapter.getPhotos();
		// A position equal to the photo count, one past the last photo, is treated as the add
		// cell.
		if (position == photos.size()) {
			if (pageFlag == 0 || pageFlag == 4) {
				if (EasyPermissions.hasPermissions(DefinedAddPictrueActivity.this, PermissionUtils.cameraStoragePermissions)) {
					takePhoto();
				} else {
					PermissionUtils.requestPermissions(this, context, 1, PERMISSION_CAMERA_REQUEST_CODE);
				}
			} else {
				showPhotoChooser();
			}
		} else {
			// The viewer receives every photo path and the tapped index, so it can page through
			// the whole set starting at the tapped photo.
			ArrayList<String> list = new ArrayList<>();
			for (int i = 0; i < photos.size(); i++) {
				list.add(photos.get(i).getId());
			}
			Intent intent = new Intent(this.context, ImageShowActivity.class);
			intent.putStringArrayListExtra("imagelist", list);
			intent.putExtra("position", position);
			intent.putExtra("flag", 3);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		// Stops any location request and its receiver whenever the screen leaves the foreground;
		// onResume starts them again if needed.
		unregisterLocationReceiver();
		locationHelper.stopLocation(0);
		super.onPause();
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Shown for any denied request; returning from the settings screen it opens lands in the
		// DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
		new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice)).
				setRationale(context.getString(R.string.permission_denied_notice1) +
						"，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
				.build()
				.show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Rechecks the full permission set before resuming the action that asked for it, because
		// the callback can fire with only some of the permissions granted.
		if (requestCode == PERMISSION_STORAGE_REQUEST_CODE && EasyPermissions.hasPermissions(DefinedAddPictrueActivity.this, PermissionUtils.storagePermissions)) {
			openImageGrid();
		} else if (requestCode == PERMISSION_CAMERA_REQUEST_CODE && EasyPermissions.hasPermissions(DefinedAddPictrueActivity.this, PermissionUtils.cameraStoragePermissions)) {
			takePhoto();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		if (locationMode) {
			// A cached fix younger than five minutes is reused. Otherwise a new request starts,
			// and the receiver picks up the result.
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
	private void takePhoto() {
	    // The current time doubles as a unique name; for example 123456789 gives 123456789.jpg in
	    // fileDir.
	    photoName = System.currentTimeMillis();
		photoFile = new File(fileDir.getPath(), photoName + ".jpg");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// Deletes any file left under the same name, so an old file cannot pass the non-empty
		// check in onActivityResult.
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		// 7.0+改用FileProvider
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 on, file URIs passed to other apps are rejected, so a FileProvider
			// content URI under this authority is used instead.
			uri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
		} else {
			uri = Uri.fromFile(photoFile);
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		this.startActivityForResult(cameraIntent, COMMEM_CAMERA);
	}

	// 打开图库，多选
	private void openImageGrid() {
		// Sends the current paths as "imagelist"; the list that comes back is handled in
		// onActivityResult as the complete new selection.
		List<UploadBitmapBean> photos = pictrueAdapter.getPhotos();
		Intent mIntent = new Intent(this.context, ImageGridActivity.class);
		ArrayList<String> sList = new ArrayList<>();
		for (int i = 0; i < photos.size(); i++) {
			sList.add(photos.get(i).getId());
		}
		mIntent.putStringArrayListExtra("imagelist", sList);
		this.startActivityForResult(mIntent, COMMEM_GALLERY);
	}

	// 注册定位服务广播接收器
	private void registerLocationReceiver() {
		// The null check blocks double registration; unregisterLocationReceiver resets the field
		// so the receiver can be registered again later.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}

	// 选择图片来源的对话框
	private void showPhotoChooser() {
		// A new dialog is built on every call; the field keeps the latest one so onClick can
		// cancel it.
		photoDialog = new Dialog(this.context, R.style.MyDialogStyleBottom);
		photoDialog.setContentView(R.layout.dialog_photo_chooseing);
		photoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		Button camare = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
		Button phopos = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
		Button canle = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);

		TextView topView = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);

		camare.setOnClickListener(new ActivityClickListener(this));
		phopos.setOnClickListener(new ActivityClickListener(this));
		canle.setOnClickListener(new ActivityClickListener(this));
		topView.setOnClickListener(new ActivityClickListener(this));
		photoDialog.show();
	}

	// 取消注册定位服务广播接收器
	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * Reacts only to the app's location action, and only once the application already holds a
	 * location; the fix is read from the application object, not from the intent.
	 */
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && app.getLocation() != null) {
				location = app.getLocation();

				handler.sendEmptyMessage(LOCATION_MSG_WHAT);
			}
		}
	}

	/**
	 * Runs on the main thread after a fix arrives. It stamps the fix time used by the five-minute
	 * check in onResume, then stops listening.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case LOCATION_MSG_WHAT:// 获取地理位置成功

					app.setLocationTime(System.currentTimeMillis());
					unregisterLocationReceiver();
					locationHelper.stopLocation(0);

					break;

				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

}
