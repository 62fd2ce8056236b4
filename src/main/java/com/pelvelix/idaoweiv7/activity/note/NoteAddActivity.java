/*
 * Lets the user write a note with text, photos and voice clips and then posts it, either as a new
 * record or as an edit of an existing one. initData picks the mode from the intent, loads existing
 * attachments or shared text and images into the NoteFileAdapter, and marks any temporary image
 * files for deletion. Camera, gallery and recording each check permissions first, then add
 * NoteFileBean entries through refreshFileList, which keeps voice entries before images. On
 * submit, appendFilesToParams uploads only new files and strips kept ids from keptAttachIds, so
 * the ids left over become the deleted-file list sent with an update.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.audio.VoiceConfig;
import app.audio.VoiceRecorder;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.RecordAnimationView;
import com.pelvelix.idaoweiv7.view.RoundProgressBar;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

/**
 * 发布/编辑详情页面
 */
@SuppressLint({"HandlerLeak", "InlinedApi"})
public class NoteAddActivity extends BaseActivity implements OnClickListener, OnItemClickListener, PermissionCallbacks {
	
	private TextView titleText;     //标题栏
	private TextView backText;
	private TextView rightButtonText;
	private EditText contentEdit;   //详情输入框
	private MyGridView imageGrid;
	private LinearLayout pictureLayout;  //图片、语音录制
	private LinearLayout voiceLayout;
	private LinearLayout shakeLayout;//摇动
	private LinearLayout contentLayout;
	// Built anew each time the picture row is tapped; the camera, gallery, background and cancel
	// cases all cancel this same instance.
	private Dialog photoChooseDialog;
	// Single source of the attachment list; every add, replace and upload reads getFiles() from
	// here.
	private NoteFileAdapter fileAdapter;

	private int mode;  //1、2为编辑，其他为新增
	// Passed back unchanged in the result when mode is 2, so the caller can find the edited item.
	private int position;
	
	/* 相机和图片选择 */
	private File imageDir;    //存放图片目录文件
	// Set by openCamera; it can be null when the camera result arrives after the activity was
	// recreated, and onActivityResult then rebuilds it from captureTime.
	private File cameraFile;  //照相后相片文件
	// Request codes shared by startActivityForResult and onActivityResult; the permission codes
	// below are matched in onPermissionsGranted.
	private final int cameraRequestCode = 11;
	private final int pickImagesRequestCode = 12;

	// Only set in edit mode; submitNote reads record_id from it and returns it in the result when
	// mode is 2.
	private CustomerNoteItemBean customerNoteBean;
	
	// Files this activity owns: camera shots and shared images inside the app data dir. onDestroy
	// deletes every path listed here.
	private List<String> imagePaths = new ArrayList<String>();
	// In edit mode NoteFileBean.path holds an attachment id, and this list holds the same ids.
	// appendFilesToParams uses it to skip re-uploading and removes matches, so whatever is left
	// afterwards has been deleted by the user.
	private List<String> keptAttachIds = new ArrayList<String>();

	// Fires 5 seconds after initData shows the shake hint.
	private Handler hideShakeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				// Hiding the hint makes the content jump up by the hint's height. The animation
				// starts the content that far down and slides it to its new place.
				shakeLayout.setVisibility(View.GONE);
				//更新动画
				TranslateAnimation updateAnim = new TranslateAnimation(0,0,shakeLayout.getHeight(),0);
				updateAnim.setDuration(1000);
				updateAnim.setFillAfter(true);
				contentLayout.startAnimation(updateAnim);
			}
		}
	};

	/* 语音录制 */
	private final int voicePermissionRequestCode = 13;
	// Static, but initData assigns a new recorder on every launch.
	public static VoiceRecorder voiceRecorder;
	private Dialog recordDialog;
	private RecordAnimationView recordAnimationView;
	// Read by the timer thread's loop, so changing it away from STATE_RECORDING is what stops the
	// timer.
	private int recordState = 0; //录制状态
	// Grows by 0.2 every 200 ms on the timer thread; finishRecording compares it with the minimum
	// length.
	private float recordSeconds = 0;

	private final int photosPermissionRequestCode = 14;
	private final int cameraPermissionRequestCode = 15;

	// Brings the timer thread's timeout back onto the main thread before the file list is changed.
	Handler recordResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 0-录音达到最长时间
			switch (msg.what) {
				case 0: {
					if (finishRecording()) {
						List<NoteFileBean> files = fileAdapter.getFiles();
						// The duration is truncated, so 7.8 seconds is stored as "7".
						files.add(new NoteFileBean(1, voiceRecorder.getFilePath(), String.valueOf((int) recordSeconds)));
						refreshFileList(files);
					}
					break;
				}
				default:
					break;
			}
		}
	};
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_note_add;
	}

	@Override
	protected void initView() {
		// Makes the window fill the screen instead of using the theme's size.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		
		titleText = (TextView)this.findViewById(R.id.include_topbar_tv_title);
		backText = (TextView) this.findViewById(R.id.include_topbar_tv_back);
		rightButtonText = (TextView)this.findViewById(R.id.include_topbar_tv_right_button);
		contentEdit = (EditText)this.findViewById(R.id.note_add_et);
		imageGrid = (MyGridView)this.findViewById(R.id.note_add_gv);
		pictureLayout = (LinearLayout)this.findViewById(R.id.note_add_ll_pictrue);
		voiceLayout = (LinearLayout)this.findViewById(R.id.note_add_ll_voice);
		shakeLayout = (LinearLayout)this.findViewById(R.id.note_add_shake_ll);
		contentLayout = (LinearLayout)this.findViewById(R.id.note_add_ll_content);
		
		rightButtonText.setText(R.string.done);
		backText.setVisibility(View.VISIBLE);
		rightButtonText.setVisibility(View.VISIBLE);
		
		// Each listener wraps this activity, so every click lands in onClick or onItemClick below.
		backText.setOnClickListener(new ActivityClickListener(this));
		rightButtonText.setOnClickListener(new ActivityClickListener(this));
		pictureLayout.setOnClickListener(new ActivityClickListener(this));
		voiceLayout.setOnClickListener(new ActivityClickListener(this));
		imageGrid.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initData() {
		Intent intent = this.getIntent();
		// Values 1 and 2 open the edit flow; 0 or a missing extra means a new note.
		mode = intent.getIntExtra("flag", 0);
		position = intent.getIntExtra("position",0);
		int isShake = intent.getIntExtra("shake",0);	//0时显示摇动提示动画

		imageDir = new File(FileUtils.getImageDir());
		voiceRecorder = new VoiceRecorder();
		fileAdapter = new NoteFileAdapter(context, 0);

		if(isShake == 0) {
			shakeLayout.setVisibility(View.VISIBLE);
			hideShakeHandler.sendEmptyMessageDelayed(1,5000);
		}

		// Edit mode requires a "bean" extra; customerNoteBean and its files list are used without
		// a null check.
		if (mode == 1 || mode == 2) { // 编辑
			titleText.setText(R.string.note_update_title);

			customerNoteBean = (CustomerNoteItemBean) intent.getSerializableExtra("bean");

			contentEdit.setText(customerNoteBean.content);

			// 分类处理文件
			List<AttachFileBean> attachs = customerNoteBean.files;
			List<NoteFileBean> voiceFiles = new ArrayList<NoteFileBean>();
			List<NoteFileBean> photoFiles = new ArrayList<NoteFileBean>();
			// Voice attachments (type 1) are collected apart from all other types, so the list
			// starts with audio just as refreshFileList orders it.
			for (int i = 0; i < attachs.size(); i++) {
				if (attachs.get(i).getAttach_type() == 1)
					voiceFiles.add(new NoteFileBean(1, attachs.get(i).getAttach_id(),
							attachs.get(i).getAudio_duration()));
				else {
					photoFiles.add(new NoteFileBean(0, attachs.get(i).getAttach_id(),
							attachs.get(i).getAudio_duration()));
				}
				keptAttachIds.add(attachs.get(i).getAttach_id()); // 只有编辑的模式下才给了附件的ID
			}

			// Existing attachments show their ids as paths, not local files.
			List<NoteFileBean> files = new ArrayList<NoteFileBean>();
			files.addAll(voiceFiles);
			files.addAll(photoFiles);

			fileAdapter.setFiles(files);
		} else {
			titleText.setText(R.string.note_add_title);

			// 第三方分享
			List<NoteFileBean> pickFiles = new ArrayList<NoteFileBean>();
			Intent sendIntent = getIntent();
			String action = sendIntent.getAction();
			String type = sendIntent.getType();

			// New-note mode also accepts shares from other apps: plain text, a single image or
			// several images.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if ("text/plain".equals(type)) {
					String content = sendIntent.getStringExtra(Intent.EXTRA_TEXT);
					if (!TextUtils.isEmpty(content)){
						if (content.contains("http")){
							String title = sendIntent.getStringExtra(Intent.EXTRA_SUBJECT);
							if (TextUtils.isEmpty(title)){
								// The text before the first "http" serves as the title when the
								// share carries no subject.
								title = content.substring(0,content.indexOf("http"));
							}
							contentEdit.setText(title+"\n"+content.substring(content.indexOf("http")));
						}else {
							contentEdit.setText(content);
						}
					}
				} else if (type.startsWith("image/")) {
					// Only a stream that resolves to an existing, non-empty file is added.
					Uri imageUri = sendIntent.getParcelableExtra(Intent.EXTRA_STREAM);
					String filePath = AppUtils.getFilePath(context, imageUri);
					if(!TextUtils.isEmpty(filePath)){
						File imgFile = new File(filePath);
						if (imgFile.exists() && imgFile.length() != 0){
							pickFiles.add(new NoteFileBean(0, imgFile.getPath(), "0"));
							// Only copies inside the app's own data dir are queued for deletion;
							// files elsewhere belong to other apps and are kept.
							if (isInAppDataDir(imgFile)) {
								imagePaths.add(imgFile.getPath());
							}
						}
					}
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
				if (type.startsWith("image/")) {
					// Each URI is handled like the single-image case, and unresolved ones are
					// skipped.
					ArrayList<Uri> imageUris = sendIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					for (Uri uri : imageUris) {
						String filePath = AppUtils.getFilePath(context, uri);
						if(TextUtils.isEmpty(filePath)){
							continue;
						}
						File imgFile = new File(filePath);
						if (imgFile.exists() && imgFile.length() != 0){
							pickFiles.add(new NoteFileBean(0, imgFile.getPath(), "0"));
							if (isInAppDataDir(imgFile)) {
								imagePaths.add(imgFile.getPath());
							}
						}
					}
				}
			}
			// Set even when nothing was shared, so the adapter always has a list to append to.
			fileAdapter.setFiles(pickFiles);
		}

		imageGrid.setAdapter(fileAdapter);
		fileAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.note_add_ll_pictrue:  //选择图片
				// Every button in the dialog is routed back through onClick to the cases below.
				photoChooseDialog = new Dialog(context,R.style.MyDialogStyleBottom);
				photoChooseDialog.setContentView(R.layout.dialog_photo_chooseing);
				photoChooseDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				Button cameraBtn = (Button) photoChooseDialog.findViewById(R.id.chooseimg_btn_camare);
				Button photosBtn = (Button) photoChooseDialog.findViewById(R.id.chooseimg_btn_photos);
				Button canleBtn = (Button) photoChooseDialog.findViewById(R.id.chooseimg_btn_canle);
				TextView backView = (TextView) photoChooseDialog.findViewById(R.id.chooseimg_tv_bg);
				cameraBtn.setOnClickListener(new ActivityClickListener(NoteAddActivity.this));
				photosBtn.setOnClickListener(new ActivityClickListener(NoteAddActivity.this));
				canleBtn.setOnClickListener(new ActivityClickListener(NoteAddActivity.this));
				backView.setOnClickListener(new ActivityClickListener(NoteAddActivity.this));
				photoChooseDialog.show();
				break;
			case R.id.chooseimg_btn_camare: //相机
				// The chooser is closed before the permission check, so a permission prompt does
				// not appear over it.
				photoChooseDialog.cancel();
				// With permission the camera opens at once; otherwise it opens from
				// onPermissionsGranted after the request returns.
				if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
					openCamera();
				} else {
					// The int passed before the request code is handed to PermissionUtils as given
					// and selects which group it asks for.
					PermissionUtils.requestPermissions(this, context, 1, cameraPermissionRequestCode);
				}
				break;
			case R.id.chooseimg_btn_photos: //图库选择
				photoChooseDialog.cancel();
				if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
					openPhotoPicker();
				} else {
					PermissionUtils.requestPermissions(this, context, 3, photosPermissionRequestCode);
				}
				break;
			case R.id.chooseimg_tv_bg:
			case R.id.chooseimg_btn_canle: //关闭
				photoChooseDialog.cancel();
				break;

			case R.id.note_add_ll_voice: // 语音录制
				// Recording follows the same check, request and grant callback steps as the
				// camera.
				if (EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
					startVoiceRecording();
				} else {
					PermissionUtils.requestPermissions(this, context, 4, voicePermissionRequestCode);
				}
				break;
				
			case R.id.include_topbar_tv_back: // finish
				finish();
				break;
	
			case R.id.include_topbar_tv_right_button: // done
				// Trimmed, so text made only of spaces counts as empty; with no attachments
				// either, the tap does nothing.
				String content = contentEdit.getText().toString().trim();
				// 附件和详细反馈必须填一个
				if (TextUtils.isEmpty(content) && fileAdapter.getFiles().size() == 0) {
					break;
				}
				// Disabled so a second tap cannot send twice; onFinish or the no-network branch
				// turns it back on.
				rightButtonText.setEnabled(false);
				submitNote(content);// 提交数据
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the camera file path can be rebuilt if the activity is destroyed while the
		// camera app is open.
		outState.putLong("captureTime", captureTime);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to the current value when the key is missing.
		captureTime = savedInstanceState.getLong("captureTime", captureTime);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
			// After recreation cameraFile is null. The saved captureTime yields the same name
			// openCamera used, for example 1700000000000.jpg in imageDir.
			if (cameraFile == null) {
				cameraFile = new File(imageDir.getPath(), captureTime + ".jpg");
			}
			if (cameraFile.exists() && cameraFile.length() != 0){
				List<NoteFileBean> files = fileAdapter.getFiles();
				files.add(new NoteFileBean(0,cameraFile.getPath(),"0"));
				imagePaths.add(cameraFile.getPath());
				refreshFileList(files);
			}
		} else if (requestCode == pickImagesRequestCode && data != null) {
			// The picker returns the full set of chosen images, so every current image entry is
			// replaced and voice entries stay.
			List<String> picpathlist = data.getStringArrayListExtra("imagelist");
			List<NoteFileBean> postpiclist = new ArrayList<NoteFileBean>();
			List<NoteFileBean> files = fileAdapter.getFiles();
			//去除附件列表文件中的图片文件
			List<NoteFileBean> picfiles = new ArrayList<NoteFileBean>();
			for (int i=0; i<files.size(); i++) {
				if (files.get(i).type == 0) {
					picfiles.add(files.get(i));
				}
			}
			// Entries are removed in place from the adapter's own list before the new picks are
			// appended.
			files.removeAll(picfiles);

			// Locks on the activity, as appendFilesToParams does while it reads the same list.
			synchronized (this) {
				for (int i=0; i< picpathlist.size(); i++){
					String imagePath = picpathlist.get(i);
					//只保留能加载出来的图片
					Bitmap tempBitmap = ImageLoader.getInstance().loadImageSync("file://"+imagePath, ImageOptions.getDisplayOptions());
					// A path that cannot be decoded is dropped and never shown or uploaded.
					if (tempBitmap==null){
						continue;
					}
					postpiclist.add(new NoteFileBean(0,imagePath,"0"));
					// The bitmap was only a load check, so it is recycled at once.
					tempBitmap.recycle();
				}
			}
			files.addAll(postpiclist);
			refreshFileList(files);
		} else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			// Returning from system settings: if any permission is still missing, a long toast
			// explains it; nothing else is retried.
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes the camera shots and copied shares even when the note was never sent.
		FileUtils.deleteFiles(imagePaths);
		super.onDestroy();
	}

	// 监听录音的时间，记录秒数
	private void runRecordingTimer() {
		// The state is set before the timer thread starts, so its loop condition holds from the
		// first check.
		recordState = VoiceConfig.STATE_RECORDING;
		// Recording and the second counter start together; the counter is the only length check.
		voiceRecorder.startRecord();
		ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
			@Override
			public void run() {
				// The counter is reset on the worker thread at the moment the loop begins.
				recordSeconds = 0;
				while (recordState == VoiceConfig.STATE_RECORDING) {
					// A RECORD_TIMEOUT of 0 turns the limit off; otherwise the loop ends once the
					// counter reaches it.
					if (recordSeconds >= VoiceConfig.RECORD_TIMEOUT && VoiceConfig.RECORD_TIMEOUT != 0) {
						AppUtils.playRawSound(context, R.raw.voiceend);
						recordAnimationView.stopAnimation();
						if (recordDialog.isShowing()) {
							recordDialog.cancel();
						}
						// The file is added on the main thread through recordResultHandler, case
						// 0.
						recordResultHandler.sendEmptyMessage(0);
						break;
					}

					try {
						Thread.sleep(200L);
						// Adding 0.2 as a float is inexact, so the display rounds: 2.6 shows as
						// "3秒".
						recordSeconds = (float) (recordSeconds + 0.2);
						recordAnimationView.setText("  " + String.valueOf(Math.round(recordSeconds)) + "秒  ");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		List<NoteFileBean> files = fileAdapter.getFiles();
		// The position indexes the adapter's list, which refreshFileList keeps with voice entries
		// first.
		NoteFileBean f = files.get(position);
		
		if(f.type == 0) {
			//建议以后把files根据此处的fileType分成两个list,直接可以进入图片查看,第一个图片在前面
			List<String> imglist = new ArrayList<String>();
			for (int i=0; i<files.size(); i++) {
				if (files.get(i).type == 0)
					imglist.add(files.get(i).path);
			}
			// The tapped image's place among images only, so the viewer opens on it even when
			// voice entries come first.
			int index = imglist.indexOf(f.path);
			Intent imgIntent = new Intent(context, ImageShowActivity.class);
			imgIntent.putStringArrayListExtra("imagelist", (ArrayList<String>)imglist);
			imgIntent.putExtra("position", index);
			imgIntent.putExtra("flag",3);       //3标识此处的文件可能还未上传，放在了本地
			context.startActivity(imgIntent);
		}else {
			// 播放语音
			ImageView buttonPlay = (ImageView) view.findViewById(R.id.note_file_item_voice_play_flag);
			RoundProgressBar rpbProgress = (RoundProgressBar) view.findViewById(R.id.note_file_item_voice_roundProgressBar);
			// The duration string must parse as an int; it comes from the truncated recordSeconds
			// or from the server's audio duration.
			VoicePlayer.getInstance(context).startPlayWithProgress(f.path, Integer.parseInt(f.duration), rpbProgress, buttonPlay);
		}
	}

	private boolean finishRecording() {
		// Returns false unless recording is in progress, so a second stop from the button or the
		// timeout does nothing.
		if (!(recordState == VoiceConfig.STATE_RECORDING)) {
			return false;
		}

		// 切换状态
		recordState = VoiceConfig.STATE_PLAYING;
		// 停止录音
		voiceRecorder.stopRecord();

		// A clip shorter than MIN_RECORD_SECONDS is deleted and never added to the list.
		if (recordSeconds < VoiceConfig.MIN_RECORD_SECONDS) {
			voiceRecorder.deleteRecording();
			// Switching to the state STATE_PLAYING already stopped the timer loop; here the state
			// is reset for the next recording.
			recordState = VoiceConfig.currentState;
			return false;
		}
		return true;
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// The callback can run for a partial grant, so the whole group is checked again before
		// going on.
		if (requestCode == voicePermissionRequestCode) { // 语音录制
			if (EasyPermissions.hasPermissions(NoteAddActivity.this, PermissionUtils.audioStoragePermissions)) {
				startVoiceRecording();
			}
		} else if (requestCode == photosPermissionRequestCode) { // 图库选择
			if (EasyPermissions.hasPermissions(NoteAddActivity.this, PermissionUtils.storagePermissions)) {
				openPhotoPicker();
			}
		} else if (requestCode == cameraPermissionRequestCode) { // 相机
			if (EasyPermissions.hasPermissions(NoteAddActivity.this, PermissionUtils.cameraStoragePermissions)) {
				openCamera();
			}
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial leads to the system settings screen; its return is handled under
		// DEFAULT_SETTINGS_REQ_CODE in onActivityResult.
		new AppSettingsDialog.Builder(this)
				.setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
				.build()
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Hands the result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, NoteAddActivity.this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void appendFilesToParams(RequestParams params) {
		synchronized (this) {
			// Part names use the index in the full list, so kept server attachments leave gaps,
			// for example file0 and file2.
			for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
				NoteFileBean f = fileAdapter.getFiles().get(i);

				// 没有该附件才加入
				if (!keptAttachIds.contains(f.path)) {
					// Only entries whose path is not a kept attachment id are uploaded.
					if (f.type == 0) { // 是图片
						// JPEG图片进行压缩
						Bitmap tempBitmap = ImageLoader.getInstance()
								.loadImageSync("file://" + f.path, ImageOptions.getDisplayOptions());
						if (tempBitmap != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							tempBitmap.compress(CompressFormat.JPEG, 80, baos);
							// Images are re-encoded as JPEG at quality 80 and named with the
							// current time, not their file name.
							params.put("file" + i, new ByteArrayInputStream(baos.toByteArray()), System.currentTimeMillis() + ".jpg");
						}
					} else {
						// 是语音，直接上传
						try {
							File file = new File(f.path);
							if (file.exists()) {
								FileInputStream fis = new FileInputStream(file);
								// Voice files are streamed as they are; a missing file is skipped
								// with no error shown.
								params.put("file" + i, fis, file.getName());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// A kept id that is still listed is removed, so keptAttachIds ends up holding
					// only the ids the user deleted.
					keptAttachIds.remove(f.path);
				}
			}
		}
	}
	
	private void submitNote(String detailsStr) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			AppUtils.showDialog(mProgressDialog, this);

			RequestParams params = new RequestParams();

			// 附件
			List<String> originalAttachIds = new ArrayList<String>(keptAttachIds);
			// Must run before getDeletedFileIds, which reads what this call leaves in
			// keptAttachIds.
			appendFilesToParams(params);
			// 文件处理完成

			String url;
			if (mode == 1 || mode == 2) {
				// Edits send record_id plus the comma-separated ids of removed attachments.
				url = ApiUrls.siteBaseUrl + ApiUrls.recordUpdateUrl;
				params.put("record_id", customerNoteBean.record_id);
				params.put("delFids", getDeletedFileIds());
				// Restores the full id list, so a failed or repeated submit starts again from the
				// original attachments.
				keptAttachIds = originalAttachIds;
			} else {
				url = ApiUrls.siteBaseUrl + ApiUrls.recordAddUrl;
				params.put("record_type", "4");
			}

			params.put("content", detailsStr);
			
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token field is the stored token with modelid appended.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			// Stored cookies are formatted into a header value and passed along with the request.
			CookieSpecBase c = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, url, 
					c.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// Runs on success and failure alike: the dialog closes and the done
							// button works again.
							mAsyncHttpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(mProgressDialog);
							rightButtonText.setEnabled(true);

							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								// The server message is shown first; only an OK result closes the
								// page.
								if(JsonDataParser.isResultOk(response)){
									Intent intent = new Intent();
									// Only mode 2 returns position and bean; mode 1 and new notes
									// return the ispost flag.
									if(mode == 2) {
										intent.putExtra("position",position);
										intent.putExtra("bean",customerNoteBean);
									}else {
										intent.putExtra("ispost",true);
									}

									// Result code 11 is set on success only.
									setResult(11, intent);
									finish();
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});

		} else {// 网络错误
			// With no network nothing is sent and the button is turned back on here.
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			rightButtonText.setEnabled(true);
		}
	}

	private void refreshFileList(List<NoteFileBean> originFiles) {
		//音频附件放在图片附件前面
		List<NoteFileBean> audioFiles = new ArrayList<NoteFileBean>();
		List<NoteFileBean> imgFiles = new ArrayList<NoteFileBean>();
		// Entries whose type is neither 0 nor 1 are dropped.
		for (int i=0; i<originFiles.size(); i++) {
			if (originFiles.get(i).type == 0) {
				imgFiles.add(originFiles.get(i));
			}else if(originFiles.get(i).type == 1) {
				audioFiles.add(originFiles.get(i));
			}
		}
		// Voice entries come before images, and each group keeps its own order.
		List<NoteFileBean> files = new ArrayList<NoteFileBean>();
		files.addAll(audioFiles);
		files.addAll(imgFiles);

		fileAdapter.setFiles(files);
		fileAdapter.notifyDataSetChanged();
	}


	private void openCamera() {
		// The time becomes the file name and is saved in onSaveInstanceState for rebuilding
		// cameraFile.
		captureTime = System.currentTimeMillis();
		cameraFile = new File(imageDir.getPath(), captureTime + ".jpg");
		if (!imageDir.exists()) {
			imageDir.mkdirs();  //一次创建父级目录
		}
		if (cameraFile.exists()) {
			cameraFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(NoteAddActivity.this, "android.file.path", cameraFile));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		}
		startActivityForResult(intent, cameraRequestCode);
	}

	// Milliseconds of the latest camera launch; 0 until openCamera runs.
	private long captureTime = 0;
	private void openPhotoPicker() {
		List<NoteFileBean> files = fileAdapter.getFiles();
		Intent pickerIntent = new Intent(context, ImageGridActivity.class);
		// Current image paths are sent along with the request; the returned list replaces them in
		// onActivityResult.
		ArrayList<String> picpaths = new ArrayList<String>();
		for (int i=0; i<files.size(); i++) {
			if (files.get(i).type == 0) {
				picpaths.add(files.get(i).path);
			}
		}
		pickerIntent.putStringArrayListExtra("imagelist", picpaths);
		startActivityForResult(pickerIntent, pickImagesRequestCode);
	}

	private void startVoiceRecording() {
		AppUtils.hideKeyboard(this);//隐藏键盘
		VoicePlayer.getInstance(context).stop();//关闭所有播放
		// Skipped while recordState is 1; otherwise a new dialog is built and the timer starts.
		if (!(recordState == 1)) {
			recordDialog = new Dialog(context, R.style.MyDialogStyleBottom);
			recordDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			recordDialog.setContentView(R.layout.dialog_voice_recording);
			recordDialog.setCanceledOnTouchOutside(false);
			recordDialog.setCancelable(false);

			recordAnimationView = (RecordAnimationView) recordDialog.findViewById(R.id.dialog_voice_record_rav_view);
			recordAnimationView.startAnimation();
			TextView endButton = (TextView) recordDialog.findViewById(R.id.dialog_voice_record_tv_end);
			// Finishing by hand goes through the same minimum-length check as the timeout path.
			endButton.setOnClickListener(v -> {
				recordAnimationView.stopAnimation();
				recordDialog.cancel();
				if (finishRecording()) {
					List<NoteFileBean> files = fileAdapter.getFiles();
					files.add(new NoteFileBean(1, voiceRecorder.getFilePath(), String.valueOf((int) recordSeconds)));
					refreshFileList(files);
				}
			});
			TextView cancelButton = (TextView) recordDialog.findViewById(R.id.dialog_voice_record_tv_cancel);
			// Cancel stops and deletes the clip; nothing is added to the list.
			cancelButton.setOnClickListener(v -> {
				recordAnimationView.stopAnimation();
				recordDialog.cancel();
				// 停止并删除录音
				voiceRecorder.stopRecord();
				voiceRecorder.deleteRecording();
				// Reset here because finishRecording is not called on this path.
				recordState = 0;
			});
			recordDialog.show();
			runRecordingTimer();
		}
	}

	private boolean isInAppDataDir(File file) {
		try {
			// Canonical paths resolve ".." and symbolic links before the compare.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator check stops a sibling such as "/data/app2" from matching "/data/app".
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private String getDeletedFileIds() {
		StringBuffer sb = new StringBuffer();
		// Example: ids "a" and "b" left over give "a,b"; an empty list gives "".
		for (int i=0; i<keptAttachIds.size(); i++) {
			if (i == 0)
				sb.append(keptAttachIds.get(i));
			else
				sb.append("," + keptAttachIds.get(i));
		}
		return sb.toString();
	}
}
