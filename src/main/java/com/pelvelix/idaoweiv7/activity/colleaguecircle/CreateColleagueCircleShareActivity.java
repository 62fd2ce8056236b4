/*
 * Builds a colleague-circle post from text plus images, or from text plus a card for a Q&A item,
 * news item, outside link or vote item, and submits it as a form POST. initData depends on the
 * views bound in initView. It reads the intent's flag, or content shared in from another app, and
 * either fills the extra card or sets up the image grid. Photos come from the camera or the
 * picker, after permission checks through EasyPermissions, and are added to the adapter's photo
 * list in onActivityResult. submitShare reads that list to upload the images, and onDestroy
 * deletes the temporary files collected in tempImagePaths.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadPhotoAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CreateColleagueCircleShareActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,EasyPermissions.PermissionCallbacks{
	private TextView titleView;// 标题
	private TextView backView;// 返回
	private TextView rightButtonView;//右侧按钮位置 分享等按钮
	private EditText contentEdit;// 分享内容
	private MyGridView imageGrid; // 上传图片视图
	private UploadPhotoAdapter imageAdapter; // 上传图片适配器
	/**
	 * initData rewrites this value: flag 5 becomes 0, and shared text that contains a link becomes
	 * 3. submitShare sends shareType + 1 as the type parameter.
	 */
	private int shareType;//分享类型 0:图片分享 1：问答 2：资讯 3:外链 4:协同汇
	/**
	 * Holds the item id for types 1, 2 and 4, and the link for type 3. For flag 5 it holds the
	 * path of the given image, which submitShare then uploads as the original file.
	 */
	private String shareId;//分享的ID
	private String shareTitle;//分享资讯标题
	private String shareAuthor;//分享资讯作者
	private String shareSource;//分享资讯来源
	private String sharePubDate;//分享资讯发布时间
	private Dialog photoChooseDialog;// 选择图片的弹框
	/**
	 * Set only in the image-grid branches of initData. openCamera, onActivityResult and
	 * isInsideImageDir all read it.
	 */
	private File imageDir;// 图片存储位置

	/**
	 * Becomes null again when the activity is recreated while the camera is open. onActivityResult
	 * then rebuilds it from captureTime.
	 */
	private File captureFile; // 拍照生成的文件
	
	private final int cameraRequestCode = 11;//启动相机的回调请求码
	private final int photosRequestCode = 12;//启动相册的回调请求码
	private final int photosPermissionRequestCode=13;//启动相册的权限请求码
	private final int cameraPermissionRequestCode = 14; //启动相机的权限请求码
	
	private LinearLayout extraLayout;//额外信息布局
	private TextView extraTitleView;//问答、资讯、外链、协同汇的标题
	private ImageView extraIconView;//额外图标
	/**
	 * Used as the photo's file name. It is saved in onSaveInstanceState so the same name can be
	 * rebuilt after recreation.
	 */
	private long captureTime = 0; //拍照发起时间
	/**
	 * Holds camera photos, plus the flag-5 image when deletion is requested. Every path here is
	 * deleted in onDestroy.
	 */
	private List<String> tempImagePaths = new ArrayList<String>();//临时文件存储数组

	@Override
	protected int getLayoutId() {
		return R.layout.activity_colleaguecircle_share;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing flag gives 0, the plain image share, which ends in the final else branch
		// below.
		shareType = intent.getIntExtra("flag", 0);
		if(shareType == 1 || shareType == 4){//问答分享或者协同汇
			shareId = intent.getStringExtra("id");
			shareTitle = intent.getStringExtra("title");
			imageGrid.setVisibility(View.GONE);
			extraLayout.setVisibility(View.VISIBLE);
			if(shareType == 1) {
				extraIconView.setImageResource(R.mipmap.quora_share_circle);
				extraIconView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.quora_share_image_bg_color));
			}else{
				extraIconView.setImageResource(R.mipmap.vote_share_circle);
				extraIconView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.vote_share_image_bg_color));
			}
			// Titles longer than 30 characters are cut to their first 30 characters plus six dots.
			// For example, a 45-character title shows characters 0 to 29 followed by "......". The
			// title extra must be present, since length() is called on it.
			if (shareTitle.length()>30) {
				extraTitleView.setText((shareTitle.substring(0, 30)+"......"));
			}else {
				extraTitleView.setText(shareTitle);
			}
		}else if(shareType == 2){//资讯分享
			shareId = intent.getStringExtra("id");
			shareTitle = intent.getStringExtra("title");
			shareAuthor = intent.getStringExtra("author");
			shareSource = intent.getStringExtra("source");
			sharePubDate = intent.getStringExtra("pubDate");
			imageGrid.setVisibility(View.GONE);
			extraLayout.setVisibility(View.VISIBLE);
			extraIconView.setImageResource(R.mipmap.trend_share_circle);
			extraIconView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.trend_share_image_bg_color));
			if (shareTitle.length()>30) {
				extraTitleView.setText((shareTitle.substring(0, 30)+"......"));
			}else {
				extraTitleView.setText(shareTitle);
			}
		}else if(shareType == 5){//指定图片分享
			// Flag 5 is turned into 0 so that onClick's empty check and submitShare's upload loop
			// treat it as a normal image share.
			shareType = 0;
			List<UploadBitmapBean> photos = new ArrayList<UploadBitmapBean>();
			imageAdapter = new UploadPhotoAdapter(mContext, null);
			imageDir = new File(FileUtils.getImageDir());
			imageAdapter.setPhotos(photos);
			imageGrid.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
			imageGrid.setOnItemClickListener(new ItemClickListener(this));
			shareId = intent.getStringExtra("path");
			// The default is true. Even so, the file is queued for deletion only if it also lies
			// inside imageDir.
			boolean isDelete = intent.getBooleanExtra("delete", true);//是否删除源图片 true or false
			final File file = new File(shareId);
			// A file outside imageDir is never deleted, whatever the delete extra says.
			if(isDelete && isInsideImageDir(file)){//如果删除源图片
				tempImagePaths.add(shareId);
			}
			// A missing or zero-length file is skipped without any message.
			if (file.exists() && file.length() != 0) {
				mImageLoader.loadImage("file://" + file.getAbsolutePath(),
						ImageOptions.getDisplayOptions(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0,
														 View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
														View arg1, FailReason arg2) {
								ToastCompat.makeToast(mContext,
										R.string.load_pic_fail, Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onLoadingComplete(String arg0,
														  View arg1, Bitmap arg2) {
								// The loaded bitmap is replaced by a synchronous load of the same
								// URI before it is added. The photo's id is the file path, which
								// submitShare compares with shareId.
								arg2 = mImageLoader
										.loadImageSync(arg0);
								if (arg2 != null) {
									imageAdapter.getPhotos().add(
											new UploadBitmapBean(file.getPath(), arg2));
									imageAdapter
											.notifyDataSetChanged();
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
														   View arg1) {

							}
						});
			}
		}else{//图片分享
			List<UploadBitmapBean> photos = new ArrayList<UploadBitmapBean>();
			imageAdapter = new UploadPhotoAdapter(mContext, null);
			imageDir = new File(FileUtils.getImageDir());
			imageAdapter.setPhotos(photos);
			imageGrid.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
			imageGrid.setOnItemClickListener(new ItemClickListener(this));
			//处理分享
			String action = intent.getAction();
			String type = intent.getType();
			// Handles content sent in by another app. A null type skips both branches, which
			// leaves an empty image share.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if ("text/plain".equals(type)) {
					String sharedText =intent.getStringExtra(Intent.EXTRA_TEXT);
					if(!TextUtils.isEmpty(sharedText)){
						if (sharedText.contains("http")) {
							shareType = 3;
							shareId = sharedText.substring(sharedText.indexOf("http"));
							shareTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
							imageGrid.setVisibility(View.GONE);
							extraLayout.setVisibility(View.VISIBLE);
							extraIconView.setImageResource(R.mipmap.outside_link_share_circle);
							extraIconView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.outside_link_share_image_bg_color));
							contentEdit.setText(sharedText.substring(0,sharedText.indexOf("http")));
							if (!TextUtils.isEmpty(shareTitle)) {
								if (shareTitle.length()>30) {
									extraTitleView.setText((shareTitle.substring(0, 30)+"......"));
								}else {
									extraTitleView.setText(shareTitle);
								}
							}else {
								// With no subject extra, the card title falls back to the editor
								// text, that is, the part before the link. It may be empty.
								shareTitle= contentEdit.getText().toString();
								extraTitleView.setText(shareTitle);
							}
						}else {
						
							contentEdit.setText(sharedText);
						}
					}
				} else if (type.startsWith("image/")) {  
					// The stream URI is turned into a file path. An empty result means nothing is
					// added.
					Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
					String filePath = AppUtils.getFilePath(mContext,imageUri); 
					if (!TextUtils.isEmpty(filePath)) {
						final File file = new File(filePath);
						if (file.exists() && file.length() != 0) {
							mImageLoader.loadImage("file://" + file.getAbsolutePath(),
									ImageOptions.getDisplayOptions(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String arg0,
												View arg1) {
										}

										@Override
										public void onLoadingFailed(String arg0,
												View arg1, FailReason arg2) {
											ToastCompat.makeToast(mContext,
													R.string.load_pic_fail, Toast.LENGTH_SHORT)
													.show();
										}

										@Override
										public void onLoadingComplete(String arg0,
												View arg1, Bitmap arg2) {
											arg2 = mImageLoader
													.loadImageSync(arg0);
											if (arg2 != null) {
												imageAdapter.getPhotos().add(
														new UploadBitmapBean(file.getPath(), arg2));
												imageAdapter
														.notifyDataSetChanged();
											}
										}

										@Override
										public void onLoadingCancelled(String arg0,
												View arg1) {

										}
									});
						}
					}
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
				if (type.startsWith("image/")) {
					ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					// Each image loads asynchronously, so photos join the grid as their loads
					// complete. Unlike the single-image case, failures here show no toast.
					for(Uri item:imageUris){
						String filePath = AppUtils.getFilePath(mContext,item); 
						if (!TextUtils.isEmpty(filePath)) {
							final File file = new File(filePath);
							if (file.exists() && file.length() != 0) {
								mImageLoader.loadImage("file://" + file.getAbsolutePath(),
										ImageOptions.getDisplayOptions(),
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(String arg0,
													View arg1) {
											}

											@Override
											public void onLoadingFailed(String arg0,
													View arg1, FailReason arg2) {
												
											}

											@Override
											public void onLoadingComplete(String arg0,
													View arg1, Bitmap arg2) {
												arg2 = mImageLoader
														.loadImageSync(arg0);
												if (arg2 != null) {
													imageAdapter.getPhotos().add(
															new UploadBitmapBean(file.getPath(),arg2));
													imageAdapter
															.notifyDataSetChanged();
												}
											}

											@Override
											public void onLoadingCancelled(String arg0,
													View arg1) {

											}
										});
							}
						}
					}
			    }
			}
		}
	}

	@Override
	protected void initView() {
		// The window fills the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Tints the status bar with the title colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		// 设置状态栏颜色
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);//标题
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);//后退
		rightButtonView = (TextView) findViewById(R.id.include_topbar_tv_right_button);//分享按钮
		contentEdit = (EditText) findViewById(R.id.colleaguecircle_share_et);//分享内容
		imageGrid = (MyGridView) findViewById(R.id.colleaguecircle_share_gv);//分享图片
		extraLayout = (LinearLayout) findViewById(R.id.colleaguecircle_share_ll_extra);//额外信息布局
		extraTitleView = (TextView) findViewById(R.id.colleaguecircle_share_tv_extra_title);//额外信息标题
		extraIconView = (ImageView) findViewById(R.id.colleaguecircle_share_iv_extra_icon);//额外图标
		titleView.setText(R.string.colleaguecircle_share_title);
		rightButtonView.setText(R.string.share);
		backView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButtonView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.include_topbar_tv_back: // 后退
			finish();
			break;
		case R.id.include_topbar_tv_right_button:// 右侧按钮
			// An image share is sent only with at least one photo or non-blank text; otherwise the
			// tap does nothing. Other types submit even when the text is empty.
			if(shareType == 0){//如果是纯图片分享
				if(imageAdapter.getPhotos().size()!=0 ||
						!TextUtils.isEmpty(contentEdit.getText().toString().trim())){//如果图片不为空,或者内容不为空
					submitShare();
				}
			}else{//其他类型分享
				submitShare();
			}
			break;
		case R.id.chooseimg_btn_photos:// 从相册选择
			photoChooseDialog.cancel();
			// Opens the picker at once when storage permissions are held. Otherwise it asks with
			// code 13, and onPermissionsGranted opens the picker later.
			if(EasyPermissions.hasPermissions(this,PermissionUtils.storagePermissions)) {
				openPhotoPicker();
			} else {
				PermissionUtils.requestPermissions(this, mContext, 3, photosPermissionRequestCode);
			}
			break;
		case R.id.chooseimg_btn_camare:// 启动相机
			photoChooseDialog.cancel();
			// Same flow as the album case, but the camera needs both camera and storage
			// permissions and uses code 14.
			if(EasyPermissions.hasPermissions(this,PermissionUtils.cameraStoragePermissions)) {
				openCamera();
			} else {
				PermissionUtils.requestPermissions(this, mContext, 1, cameraPermissionRequestCode);
			}
			break;
		case R.id.chooseimg_btn_canle:// 取消选择
		case R.id.chooseimg_tv_bg:// 取消选择
			photoChooseDialog.cancel();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == cameraRequestCode
				&& resultCode == Activity.RESULT_OK) {// 调用相机拍照
			// This covers recreation during capture. The file name comes from the restored
			// captureTime, the same one openCamera used.
			if (captureFile == null) {
				captureFile = new File(imageDir.getPath(), captureTime + ".jpg");
			}
			// A cancelled capture fails the RESULT_OK test above, and an empty file is ignored
			// here.
			if (captureFile.exists() && captureFile.length() != 0) {
				mImageLoader.loadImage("file://"
						+ captureFile.getAbsolutePath(), ImageOptions.getDisplayOptions(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0,
									View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
								ToastCompat.makeToast(mContext,
										R.string.load_pic_fail, Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								arg2 = mImageLoader
										.loadImageSync(arg0);
								if (arg2 != null) {
									imageAdapter.getPhotos().add(
											new UploadBitmapBean(captureFile.getPath(), arg2));
									imageAdapter
											.notifyDataSetChanged();
									// Camera files are recorded for deletion only once their
									// bitmap has loaded and been added.
									tempImagePaths.add(captureFile.getPath());
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}
		} else if (requestCode == photosRequestCode && data != null) {
			// The picker returns the whole selection, and the grid is rebuilt in that order. Beans
			// already loaded are reused by path, new paths are loaded synchronously, and photos
			// not in the list are dropped. For example, grid [a, b] with result [b, c] reuses b,
			// loads c and ends as [b, c].
			List<String> imageList = data
					.getStringArrayListExtra("imagelist");
			List<UploadBitmapBean> bitmapList = new ArrayList<UploadBitmapBean>();
			List<UploadBitmapBean> photos = imageAdapter.getPhotos();
			// Locks on the activity while matching paths and loading bitmaps.
			synchronized (CreateColleagueCircleShareActivity.this) {
				for (int i = 0; i < imageList.size(); i++) {
					UploadBitmapBean tempBitmap = null;
					for (int j = 0; j < photos.size(); j++) {
						String path = imageList.get(i);
						if (path.equals(photos.get(j).getId())) {
							tempBitmap = photos.get(j);
							break;
						}
					}
					if (tempBitmap == null) {
						Bitmap bitmap = mImageLoader.loadImageSync(
								"file://" + imageList.get(i),
								ImageOptions.getDisplayOptions());
						// A path whose bitmap fails to load is dropped without notice.
						if (bitmap != null) {
							bitmapList.add(new UploadBitmapBean(imageList.get(i), bitmap));
						}
					} else {
						bitmapList.add(tempBitmap);
					}
				}
			}
			// The adapter's own list is changed in place, so the adapter keeps pointing at the
			// same list object.
			photos.clear();
			photos.addAll(bitmapList);
			imageAdapter.notifyDataSetChanged();
			
		}else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){// 从权限设置页返回
			// On return from the settings screen, a long toast appears if any of the full
			// permission set is still missing.
			if(!EasyPermissions.hasPermissions(this,PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this, mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		}else{
			// Request codes not handled here go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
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
		// If the key is absent, the current value is kept as the default.
		captureTime = savedInstanceState.getLong("captureTime", captureTime);
	}

	// 判断文件是否位于图片存储目录内
	private boolean isInsideImageDir(File file) {
		try {
			// Canonical paths resolve ".." and symbolic links, so imageDir/../x.jpg does not count
			// as inside.
			String basePath = imageDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// A trailing separator is added so a sibling folder does not match. For example, base
			// /a/img accepts /a/img/x.jpg but rejects /a/imgs/x.jpg.
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			// Any I/O error answers false, so the file is not queued for deletion.
			return false;
		}
	}
	
	// 选择打开图片
		private void showChooseDialog() {
			// A new dialog is built on every call and kept in the field. This lets onClick cancel
			// it; the chooser buttons only exist while it is shown.
			photoChooseDialog = new Dialog(mContext,
					R.style.MyDialogStyleBottom);
			photoChooseDialog.setContentView(R.layout.dialog_photo_chooseing);
			photoChooseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Button btn_camare = (Button) photoChooseDialog
					.findViewById(R.id.chooseimg_btn_camare);
			Button btn_photos = (Button) photoChooseDialog
					.findViewById(R.id.chooseimg_btn_photos);
			Button btn_cannel = (Button) photoChooseDialog
					.findViewById(R.id.chooseimg_btn_canle);
			TextView tv_bg = (TextView) photoChooseDialog
					.findViewById(R.id.chooseimg_tv_bg);
			// All four controls route to onClick, which tells them apart by view id.
			btn_camare.setOnClickListener(new ActivityClickListener(this));
			btn_photos.setOnClickListener(new ActivityClickListener(this));
			btn_cannel.setOnClickListener(new ActivityClickListener(this));
			tv_bg.setOnClickListener(new ActivityClickListener(this));
			photoChooseDialog.show();
		}
		
		@Override
		protected void onDestroy() {
			// Bitmap references are cleared before the temporary files are deleted. For shares
			// without images, the adapter is null and the path list is empty.
			UploadPhotoAdapter adapter = imageAdapter;
			if(adapter!=null){
				List<UploadBitmapBean> photos = adapter.getPhotos();
				for (int i = 0; i < photos.size(); i++) {
					photos.get(i).setBitmap(null);
				}
			}
			FileUtils.deleteFiles(tempImagePaths);
			super.onDestroy();
		}
		
		// 调用本地摄像头照相
		private void openCamera() {
			// The timestamp is taken before the file name so both stay in step. That is what lets
			// onActivityResult rebuild the file after recreation.
			captureTime = System.currentTimeMillis();
			captureFile = new File(imageDir.getPath(), captureTime + ".jpg");
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			if (captureFile.exists()) {
				// Removes any old file of that name, so the exists and length check in
				// onActivityResult sees only what the camera wrote.
				captureFile.delete();
			}
			Intent intent=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri;
			// From Android N, file URIs cannot be handed to another app, so a FileProvider content
			// URI is used. Its authority string must match a provider declared with that
			// authority.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri =FileProvider.getUriForFile(this,"android.file.path",captureFile);
			}else {
				uri =Uri.fromFile(captureFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, cameraRequestCode);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<UploadBitmapBean> photoList = imageAdapter.getPhotos();

			// The cell right after the last photo, where position equals the photo count, opens
			// the image chooser.
			if (position == photoList.size()) {// 添加一张图片
				showChooseDialog();
			} else {
				// The viewer gets every photo path and the tapped index.
				ArrayList<String> img = new ArrayList<String>();
				for (int i = 0; i < photoList.size(); i++) {
					img.add(photoList.get(i).getId());
				}
				Intent intent = new Intent(mContext,
						ImageShowActivity.class);
				intent.putStringArrayListExtra("imagelist", img);
				intent.putExtra("position", position);
				intent.putExtra("flag", 3);
				mContext.startActivity(intent);
			}
		}
		
		/**
		 * 打开相册
		 */
		private void openPhotoPicker(){
			Intent intent = new Intent(mContext,
					ImageGridActivity.class);
			// The current paths are sent under the key imagelist, the same key onActivityResult
			// reads back from the picker.
			ArrayList<String> list = new ArrayList<String>();
			List<UploadBitmapBean> photoList = imageAdapter
					.getPhotos();
			for (int i = 0; i < photoList.size(); i++) {
				list.add(photoList.get(i).getId());
			}
			intent.putStringArrayListExtra("imagelist", list);
			startActivityForResult(intent, photosRequestCode);
		}
		
		/**
		 * 提交分享
		 */
		private void submitShare(){
			// With no network, only a toast appears and nothing is sent.
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				AppUtils.showDialog(mProgressDialog,this);
				//开启定位上传脚印
				Intent mIntent = new Intent(mContext, TrackUploadService.class);
				mIntent.putExtra("pointtype", 14);//脚印类型：14、提交分享
				// The track upload service starts before the request, whatever the request's
				// outcome.
				startService(mIntent);
				RequestParams params = new RequestParams();
				// Blank or whitespace-only text is left out of the request entirely.
				String sharedContent = contentEdit.getText().toString().trim();
				if(!TextUtils.isEmpty(sharedContent)){//内容不为空
					params.put(
							"share_content",
							sharedContent);
				}
				// For example, an image share (0) sends "1" and an outside link (3) sends "4".
				params.put("type", String.valueOf(shareType + 1));
				if (shareType == 0) {// 纯图片分享
					List<UploadBitmapBean> photoList = imageAdapter
							.getPhotos();
					for (int i = 0; i < photoList.size(); i++) {
						// The flag-5 image is uploaded as its original file. Every other photo is
						// re-encoded from its in-memory bitmap as JPEG at quality 80. Keys follow
						// the list index, so a skipped photo leaves a gap: if photo 1 has no
						// bitmap, the keys are bitmap0 and bitmap2.
						if(!TextUtils.isEmpty(shareId) && shareId.equals(photoList.get(i).getId())){
							try {
								File bitmap = new File(photoList.get(i).getId());
								params.put("bitmap" + i, bitmap);
							} catch (FileNotFoundException e) {
								// If the file is missing, this photo is only logged and left out.
								e.printStackTrace();
							}
						}else{
							Bitmap bitmapTemp = photoList.get(i).getBitmap();
							if (bitmapTemp != null) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
								ByteArrayInputStream isBm = new ByteArrayInputStream(
										baos.toByteArray());
								// Each part is named from the current time in milliseconds.
								params.put("bitmap" + i, isBm,
										(System.currentTimeMillis() + ".jpg"));
							}
							
						}
					}
				}else if(shareType == 1){//问答分享
					// Each field is preceded by the marker and joined as-is, with no escaping. For
					// example, id 42 and title "Q" give
					// "pelvelix_quora_share;42smartlbs_quora_share;Q".
					params.put(
							"ext_content",
							"pelvelix_quora_share;"+
						 shareId+
									"pelvelix_quora_share;"+
									shareTitle);
				}else if(shareType == 2){//资讯分享
					// Five fields, each preceded by the same marker: id, title, author, source and
					// publish date.
					params.put(
							"ext_content",
							"pelvelix_trend_share;"+
						 shareId+
									"pelvelix_trend_share;"+
									shareTitle+
									"pelvelix_trend_share;"+
									shareAuthor+
									"pelvelix_trend_share;"+
									shareSource+
									"pelvelix_trend_share;"+
									sharePubDate);
				}else if(shareType == 3){//外链分享
					// Same layout as the Q&A case, with the link as id and the subject or fallback
					// text as title.
					params.put(
							"ext_content",
							"pelvelix_outside_link_share;"+
						 shareId+
									"pelvelix_outside_link_share;"+
									shareTitle);
				}else if(shareType == 4){//协同汇分享
					// Same two-field layout as the Q&A case, with its own marker.
					params.put(
							"ext_content",
							"pelvelix_vote_share;"+
						 shareId+
									"pelvelix_vote_share;"+
									shareTitle);
				}
				params.put("os", "1");
				params.put("ver", "9.55");
				params.put("productid",
						mSharedPreferencesHelper.getString("productid"));
				// The token sent is the stored token with the stored model id appended.
				params.put(
						"token",
						mSharedPreferencesHelper.getString("token")
								+ mSharedPreferencesHelper.getString("modelid"));
				// Stored cookies are formatted into a header value and passed with the post.
				CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
				mAsyncHttpClient.post(
						null,
						ApiUrls.siteBaseUrl + ApiUrls.circleAddUrl,
						cookieSpecBase
								.formatCookies(new PersistentCookieStore(mContext)
										.getCookies()), params, null,
						new JsonHttpResponseHandler(mContext) {
							@Override
							public void onFinish() {
								// Runs after both success and failure. It hides the progress
								// dialog and cancels any requests still tied to this context.
								AppUtils.dismissDialog(mProgressDialog);
								mAsyncHttpClient
										.cancelRequests(mContext, true);
								super.onFinish();
							}

							@Override
							public void onSuccess(int statusCode,
									JSONObject response) {
								// On HTTP 200 with a success flag, the server message is shown and
								// the screen closes. A 200 with a failure flag shows the message
								// and stays open, and any other status shows the generic failure
								// text.
								if (statusCode == 200) {
									if (JsonDataParser.isSuccess(response)) {
										ToastCompat.makeToast(mContext,
												JsonDataParser.getMessage(response),
												Toast.LENGTH_SHORT).show();
										// Only image shares return result code 11 with the ispost
										// extra.
										if (shareType == 0) {
											//发布成功后立即刷新列表
											Intent intent = new Intent(mContext, ColleagueCircleActivity.class);
											intent.putExtra("ispost", true);
											setResult(11, intent);
										}
										finish();
									} else {
										ToastCompat.makeToast(mContext,
												JsonDataParser.getMessage(response),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									ToastCompat.makeToast(mContext,
											R.string.data_fail,
											Toast.LENGTH_SHORT).show();
								}
								super.onSuccess(statusCode, response);
							}
						});
			} else {
				ToastCompat.makeToast(mContext,
						R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial shows the app-settings dialog. Coming back from settings lands in
		// onActivityResult under the default settings request code.
		new AppSettingsDialog.Builder(this).setTitle(mContext.getString(R.string.permission_notice)).setRationale(mContext.getString(R.string.permission_denied_notice1)+"，"+mContext.getString(R.string.app_name)+mContext.getString(R.string.permission_denied_notice2)+"？").build().show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// The full permission set is checked again, because this callback can report only part of
		// the requested permissions.
		if(requestCode == photosPermissionRequestCode && EasyPermissions.hasPermissions(this,PermissionUtils.storagePermissions)){
			openPhotoPicker();
		}else if(requestCode == cameraPermissionRequestCode && EasyPermissions.hasPermissions(this,PermissionUtils.cameraStoragePermissions)){
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 把结果传给EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
