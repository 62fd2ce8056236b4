/*
 * Shows one customer's follow-up notes as a paged, pull-to-refresh list and lets the user add new
 * notes as text, a voice recording or a photo. Loading goes through loadPage, which fetches pages
 * of ten and fills the shared items list and adapter. Each send goes through sendMessage, which
 * puts a local note at index 0 of items and then calls postMessage. postMessage uploads the note
 * and marks that note sent (1) or failed (2). Camera, gallery and microphone actions check runtime
 * permissions first; when a permission is missing, the action resumes from onPermissionsGranted
 * after EasyPermissions reports the result. Voice input is press-and-hold: onTouch,
 * startRecording, the voiceHandler polling loop and finishRecording share recordState and
 * recordSeconds.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;
import app.audio.VoiceConfig;
import app.audio.VoiceRecorder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 项目名称：	v7新版客户写跟进
 */
public class CustomerNoteActivity extends SwipeBackActivity implements View.OnClickListener ,
		View.OnTouchListener,XListView.XListViewListener,EasyPermissions.PermissionCallbacks {
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy so it does not
     * hold a destroyed activity.
     */
    public static CustomerNoteActivity instance; 	// 自己的实例
	private LoadingDialog progressDialog; 			// 数据加载框
	private PrefsStore preferences;					// 读取存储文件类
	private AsyncHttpClient httpClient;				// 网络访问类
	private Context context; 						// 上下文参数

	private String customerId;						// 客户id
	/**
	 * Source screen code from the "flag" extra; 1 and 9 hide the input bar, and 0, 2, 3, 5 and 7
	 * also start the track upload service when a new note is posted.
	 */
	private int flag;								// 页面来源标识
	
	// 标题控件
	private TextView titleView;						// 标题栏
	private TextView backView;						// 标题栏返回键
	
	// 添加跟进控件
	private ImageView toggleImage;					// 文字框与录音框切换标识
	private ImageView cameraView;					// 拍照或图库
	private Button voiceButton;						// 录音图标
	private TextView sendView;						// 确认发送标识
	private MaterialRippleLayout sendRipple;		// 水纹效果
	
	// 数据列表对象
	private XListView listView;						// 数据列表容器
	/**
	 * Notes shown by the adapter, newest local note first; postMessage relies on a freshly sent
	 * note being at index 0.
	 */
	private List<CustomerNoteItemBean> items;		// 数据列表实体
	private CustomerNoteAdapter adapter;			// 数据列表适配器
	
	// 图片加载类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	// 空列表条目标识
	private List<String> emptyList = null; 
	
	// 添加跟进
	private LinearLayout bottomLayout;
	private EditText editText;
	/**
	 * Added in onResume and removed in onPause, so the send button only reacts to typing while the
	 * screen is in the foreground.
	 */
	private SendTextWatcher sendWatcher;
	
	// 照片选择
	private Dialog photoDialog;
	private File photoFile;
	/**
	 * Directory for camera shots and for the scaled upload copies of picked images, created on
	 * demand in takePhoto.
	 */
	private File photoDir;
	
	// 语音录制
    private Dialog recordDialog;
    private ImageView volumeView;
    private ImageView micView;
    private TextView recordNoticeView;
    private VoiceRecorder voiceRecorder;
    
	/** 菜单项控制字 */
	public final int menuCopyId = 11;
	public final int menuSaveVoiceId = 12;
	private final int msgNoMoreData = 13;
	private final int  requestCamera = 14;
	private final int  menuSaveImageId = 15;
	/**
	 * Request codes 14 and 16 are matched in onActivityResult; 11, 12 and 15 are matched in
	 * onContextItemSelected.
	 */
	private final int  requestPhotos = 16;
	
	//请求权限类型
	private final int requestVoicePermission = 17;
	private final int requestPhotosPermission = 18;
	/**
	 * Passed to PermissionUtils.requestPermissions and matched again in onPermissionsGranted to
	 * resume the action that needed the permission.
	 */
	private final int requestCameraPermission = 19;

	// 常用变量参数
	private long photoTimestamp = 0;
	/**
	 * Starts at 1; onLoadMore moves it forward before a request, and every failed or empty
	 * load-more moves it back so the next attempt asks for the same page again.
	 */
	private int currentPage = 1; // 客户详情协作列表当前页
	private int totalPages = 1; // 客户详情协作列表总页数
	/**
	 * Set to false while a list request is running and back to true in onFinish, so refresh and
	 * load-more are ignored until that request ends.
	 */
	private boolean loadEnabled = true; // 分页加载数据开关（依次加载上一页或者下一页数据）
	/**
	 * True while the text field is shown; false while the hold-to-talk button replaces it.
	 */
	private boolean keyboardMode = true; //软键盘模式标识
	
	private float startY = 0;
	/**
	 * Set while the finger has moved more than 150 px above startY during recording; on release
	 * the recording is then deleted instead of sent.
	 */
	private boolean cancelRecord = false;
	private volatile int recordState = 0;	
	/**
	 * Grows by 0.2 for each 200 ms polling step, so five steps give 1.0 second. It is compared
	 * with the minimum and maximum lengths, and its whole-second part, such as 3 for 3.8, is shown
	 * as the voice length.
	 */
	private float recordSeconds = 0;
	/**
	 * Runs on the main thread, so the toast and stopping the list's footer animation are done
	 * outside the onLoadMore call that posted the message.
	 */
	private Handler noMoreDataHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what == msgNoMoreData) {
                // 不能再加载了
                ToastCompat.makeToast(context,R.string.no_more_data, Toast.LENGTH_SHORT)
                        .show();
                stopRefreshing();
            }
        }
    };
    
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data)
	{
		// Camera result: if photoFile was lost with the old instance, it is rebuilt from photoDir
		// and the saved timestamp. The photo is sent only if the file exists and is not empty, so
		// a capture that wrote nothing sends no note.
		if (requestCode == requestCamera && resultCode == RESULT_OK) {
			if (photoFile == null) {
				photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
			}
			if (photoFile.exists() && photoFile.length() != 0) {
				String path = photoFile.getPath();
				sendMessage(path, 2);
			}

		}else if(requestCode == requestPhotos && data != null){
			// The gallery picker returns the chosen file path in the "path" extra; an empty path
			// is ignored.
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)){
				sendMessage(path,2);
			}
		}else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			// 从应用设置页返回
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(CustomerNoteActivity.this, context.getString(R.string.permission_denied_notice1) + "，"
						+ context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
    
	@Override
	public void onClick(final View v)
	{
		
		// Click handler for the top bar, the input bar and the photo dialog buttons, all wired in
		// through ActivityClickListener.
		switch (v.getId()) {
			// 标题栏返回
			case R.id.include_topbar_tv_back:
				this.finish();
				break;
			case  R.id.chooseimg_btn_camare://拍摄
				// The dialog is closed before a permission request or intent is started, so it is
				// not left open behind the next screen.
				photoDialog.cancel();
				if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
					takePhoto();
				} else {
					PermissionUtils.requestPermissions(this, context,1,requestCameraPermission);
				}
				break;
			case  R.id.chooseimg_btn_photos://相册
				photoDialog.cancel();
				if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
					pickPhoto();
				} else {
					PermissionUtils.requestPermissions(this, context,3,requestPhotosPermission);
				}
				break;
			case  R.id.chooseimg_btn_canle://取消
				photoDialog.cancel();
				break;	
			case R.id.chooseimg_tv_bg://取消
				photoDialog.cancel();
				break;
			case R.id.customer_note_iv_camera:
				showPhotoDialog();
				break;
			case R.id.customer_note_iv_voiceorkeyborad:
				// In keyboard mode the toggle switches to voice (after the audio and storage
				// permission check); otherwise it restores the text field and camera icon, shows
				// the send button only if trimmed text is present, and opens the keyboard.
				if(keyboardMode){
					if (EasyPermissions.hasPermissions(this,PermissionUtils.audioStoragePermissions)) {
						showVoiceInput();
					}else {
						PermissionUtils.requestPermissions(this, context,4,requestVoicePermission);
					}
				}else{
					toggleImage.setImageResource(R.drawable.voice_button_selector);
					editText.setVisibility(View.VISIBLE);
					cameraView.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(editText.getText().toString().trim())){
						sendRipple.setVisibility(View.VISIBLE);
					}else{
						sendRipple.setVisibility(View.GONE);
					}
					voiceButton.setVisibility(View.GONE);
					editText.requestFocus();
					AppUtils.toggleKeyboard(this);
					keyboardMode = true;
				}
				break;
			case R.id.customer_note_tv_send:
				// Whitespace-only input is trimmed to empty and sends nothing.
				String contentString = editText.getText().toString().trim();
				if(!TextUtils.isEmpty(contentString)){
					sendMessage(contentString, 0);
				}
				break;
			default:
				break;
		}
		
	}
    
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Context menu actions for list items; the adapter holds the text or image path of the
		// pressed item, and the voice path is read from the "savevoicepath" preference.
		switch (item.getItemId()) {
			// 复制文字
			case menuCopyId: {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("Label", adapter.getCopyText());
				clipboard.setPrimaryClip(clipData);
				return true;
			}
			// 另存语音
			case menuSaveVoiceId: {
				String filePath = preferences.getString("savevoicepath");
				VoicePlayer.saveToExternal(filePath, context);
				return true;
			}
			//另存图片
			case menuSaveImageId:{
				ImageOptions.saveImage(this.adapter.getSavePath(), this.context, true);
				return true;
			}
			default:
				break;
		}
		
		return super.onContextItemSelected(item);
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_note);
		//设置状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		//初始化数据
		instance = this;

		// The "customer_id" extra is used as obj_id in every list and post request; a missing
		// "flag" extra becomes 0, which shows the input bar.
		Intent intent = getIntent();
		customerId = intent.getStringExtra("customer_id");  // 客户id
		flag  = intent.getIntExtra("flag", 0);
		// 将该activity放入application全局容器中
		IDaoweiApplication  application = (IDaoweiApplication) getApplication();
		application.addActivity(this);	
		context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient(); // 网络访问类
		progressDialog = LoadingDialog.createDialog(context); // 数据加载框
		preferences = new PrefsStore(context,"IDaoweiV7"); // 读取存储文件类
		photoDir = new File(FileUtils.getImageDir());
		// Restores the camera timestamp after recreation so onActivityResult can find the photo
		// file.
		if (savedInstanceState != null) {
			photoTimestamp = savedInstanceState.getLong("photoTimestamp", 0);
		}
		sendWatcher = new SendTextWatcher();
		// 实例化控件变量
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);		
		toggleImage = (ImageView)findViewById(R.id.customer_note_iv_voiceorkeyborad);
		cameraView = (ImageView)findViewById(R.id.customer_note_iv_camera);
		voiceButton = (Button) findViewById(R.id.customer_note_voice);
		sendView = (TextView)findViewById(R.id.customer_note_tv_send);
		sendRipple = (MaterialRippleLayout)findViewById(R.id.customer_note_mrl_send);
		listView = (XListView) findViewById(R.id.customer_note_listview);
		editText = (EditText) findViewById(R.id.customer_note_edit);
		bottomLayout = (LinearLayout)findViewById(R.id.customer_note_ll_bootom);
		
		// 实例化数据列表对象
		items = new ArrayList<CustomerNoteItemBean>();
		emptyList = new ArrayList<String>();
		emptyList.add(getString(R.string.no_data));
		adapter = new CustomerNoteAdapter(context,listView);
		// Passed to the adapter as 0; the adapter's use of this value is not shown here.
		adapter.setSource(0);
		
		voiceRecorder = new VoiceRecorder();
		// 对控件进行初始化设置
		titleView.setText(R.string.customernote_title);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));		
		//设置加载更多
		listView.setPullLoadEnable(true,true);
		listView.setXListViewListener(this);
		// For flag 1 or 9 the input bar stays hidden and its listeners are never attached, so the
		// screen is read-only.
		if (flag != 1 && flag != 9) {
			bottomLayout.setVisibility(View.VISIBLE);
			cameraView.setOnClickListener(new ActivityClickListener(this));
			sendView.setOnClickListener(new ActivityClickListener(this));
			voiceButton.setOnTouchListener(this);
			toggleImage.setOnClickListener(new ActivityClickListener(this));
		}else{
			bottomLayout.setVisibility(View.GONE);
		}
		
		// 获取客户详情协作列表数据信息,第一次加载页面时显示数据加载框
		loadPage(currentPage,0);
	}
    
	@Override
	protected void onDestroy() {
		// Clears the static handle and the image memory cache before the activity goes away.
		instance = null;
		// 释放Imageloader相关资源
		ImageLoader.getInstance().clearMemoryCache(); // 清除缓存
		super.onDestroy();
	}
    
    /**
	 * 滑动到列表底部时执行
	 */
	@Override
	public void onLoadMore()
	{
		
		// Example: with currentPage 2 and totalPages 3, page 3 is requested; with currentPage 3
		// the "no more data" toast is posted instead.
		if(loadEnabled)
		{
			// 如果分页总数与当前页码相等，表示没有更多数据了
			if((currentPage+1) <= totalPages)
			{
				currentPage += 1;
				loadPage(currentPage,1);
			}else{
				noMoreDataHandler.sendEmptyMessage(msgNoMoreData);
			}
		}
		
	}
	
    /**
	 * 当前activity失去焦点时的操作
	 * 
	 */
	@Override
	protected void onPause()
	{
		// 取消等待圈数据加载框
		AppUtils.dismissDialog(progressDialog);
		// Stops voice playback, closes the dialog, cancels this context's HTTP requests and hides
		// the keyboard so nothing keeps running or showing after the screen leaves the foreground.
		VoicePlayer player = VoicePlayer.getInstance(context);
		player.stop();
		httpClient.cancelRequests(context, true); // 取消异步加载数据
		//隐藏软键盘
		AppUtils.hideKeyboard(this);
		//移除输入监听
		editText.removeTextChangedListener(sendWatcher);
		super.onPause();
	}
	
	/**
	 * Any denial opens the app settings dialog; the result of that visit is handled in
	 * onActivityResult under DEFAULT_SETTINGS_REQ_CODE.
	 */
	@Override
	public void onPermissionsDenied(final int requestCode, @NonNull final List<String> perms) {
		new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1) +"，"
						+ context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
				.build().show();
	}

	@Override
	public void onPermissionsGranted(final int requestCode, @NonNull final List<String> perms) {
		// Each branch checks that the whole permission group is now granted, not only the ones
		// just reported, before opening voice input, the gallery or the camera.
		if(requestCode == requestVoicePermission && EasyPermissions.hasPermissions(CustomerNoteActivity.this, PermissionUtils.audioStoragePermissions)){
			showVoiceInput();
		}else if(requestCode == requestPhotosPermission && EasyPermissions.hasPermissions(CustomerNoteActivity.this, PermissionUtils.storagePermissions)){
			pickPhoto();
		}else if(requestCode == requestCameraPermission && EasyPermissions.hasPermissions(CustomerNoteActivity.this, PermissionUtils.cameraStoragePermissions)){
			takePhoto();
		}
	}
    
    /**
	 * 客户详情关注列表刷新时执行
	 * 
	 */
	@Override
	public void onRefresh()
	{		
		// Refresh always asks for page 1 with type 2; currentPage is reset to 1 only after a
		// successful reply.
		if(loadEnabled)
		{
			loadPage(1,2);
		}
	}

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, CustomerNoteActivity.this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
	 * 当前activity获取焦点时的操作
	 * 
	 */
	@Override
	protected void onResume()
	{
		editText.addTextChangedListener(sendWatcher);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Keeps the camera file timestamp across process death or rotation while the camera app is
		// in front.
		outState.putLong("photoTimestamp", photoTimestamp);
		super.onSaveInstanceState(outState);
	}
	
    /**
     * 根据输入内容控制发送按钮显示
     *
     */
    private class SendTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(final Editable s) {
			// Shows the send button whenever the field is not empty, including whitespace only;
			// the send click trims again, so whitespace still sends nothing.
			if(TextUtils.isEmpty(s.toString())){
				sendRipple.setVisibility(View.GONE);
			}else{
				sendRipple.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		}
    	
    }
    
    /**
	 * 手指按在录音按钮上
	 * 
	 * @return boolean
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// Always returns true so the button receives the whole gesture. Down starts recording and
		// opens the dialog. Move switches the dialog between recording and release-to-cancel. Up
		// and cancel end the gesture.
		int action = event.getAction();
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
				voiceButton.setText(R.string.voice_up_text);
				// The dialog views are looked up on every press because showRecordingDialog gives
				// back the dialog used for this gesture.
				recordDialog = voiceRecorder.showRecordingDialog(context);
				volumeView = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_volume);
				micView = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_mic);
				recordNoticeView = (TextView) recordDialog.findViewById(R.id.dialog_record_tv_text);
				startRecording();
				break;
			case MotionEvent.ACTION_MOVE:
				float currentY = event.getY();
				// 手指上移超过阈值时取消录音
				if(startY - currentY > 150.0F){
					cancelRecord = true;
					volumeView.setVisibility(View.GONE);
					micView.setImageResource(R.mipmap.icon_record_cancel);
					recordNoticeView.setText(R.string.dialog_record_notice_cancel);
				}else{
					cancelRecord = false;
					volumeView.setVisibility(View.VISIBLE);
					micView.setImageResource(R.mipmap.icon_record);
					recordNoticeView.setText(R.string.dialog_record_notice);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
				voiceButton.setText(R.string.voice_press_text);
				recordDialog.cancel();
				// A cancelled gesture stops and deletes the file and resets the flags. Otherwise
				// finishRecording decides if the clip is long enough, and only then is it sent as
				// a voice note (type 1).
				if(cancelRecord){
					voiceRecorder.stopRecord();
					voiceRecorder.deleteRecording();
					recordState = 0;
					cancelRecord = false;
				}else{
					if(finishRecording()){
						sendMessage(voiceRecorder.getFilePath(), 1);
					}
				}
				break;
		}
		return true;
	}
    
    /**
     * 显示选择图片对话框
     * 
     */
	private void showPhotoDialog(){
		// A new dialog is built on each call, so photoDialog always refers to the one most
		// recently shown, which onClick then cancels.
		photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		photoDialog.setContentView(R.layout.dialog_photo_chooseing);
		// At full width and height, chooseimg_tv_bg covers the screen
		// and acts as a tap-outside backdrop that closes the dialog.
		photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		photoDialog.setCanceledOnTouchOutside(true);
		
		Button camareBut = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
		Button photosBut = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
		Button canleBut = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
		TextView bgView = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);
		
		camareBut.setOnClickListener(new ActivityClickListener(this));
		photosBut.setOnClickListener(new ActivityClickListener(this));
		canleBut.setOnClickListener(new ActivityClickListener(this));
		bgView.setOnClickListener(new ActivityClickListener(this));
		
		photoDialog.show();
	}
	
	/**
     * 跳到拍照
     * 
     */
	private void takePhoto() {

		// The timestamp names the file, so each capture gets a new file; any file with the same
		// name is deleted first so the length check in onActivityResult only sees the new photo.
		photoTimestamp = System.currentTimeMillis();
		photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(CustomerNoteActivity.this, "android.file.path", photoFile);
		} else {
			uri = Uri.fromFile(photoFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, requestCamera);
	}
	
	 /**
     * 跳到本地相册选择图片
     * 
     */
	private void pickPhoto(){

		Intent intent = new Intent(context,ImageGridActivity.class);
		// Opens the in-app image grid with flag 1; its result comes back to onActivityResult under
		// requestPhotos.
		intent.putExtra("flag", 1);
		startActivityForResult(intent, requestPhotos);
		
	}
	
	/**
     * 显示录音输入
     * 
     */
	private void showVoiceInput(){
		// Hides the keyboard and the text field, send button and camera icon, and shows the
		// hold-to-talk button; onClick reverses these steps.
		AppUtils.hideKeyboard(this);
		toggleImage.setImageResource(R.drawable.keyboard_button_selector);
		editText.setVisibility(View.GONE);
		sendRipple.setVisibility(View.GONE);
		cameraView.setVisibility(View.GONE);
		voiceButton.setVisibility(View.VISIBLE);
		keyboardMode = false;
	}
	
	/**
	 * 刷新数据列表控件
	 */
	private void stopRefreshing(){
		// Ends both the pull-down and the load-more animations and stamps the current time as the
		// last refresh time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime()); 
	}
	
	/**
	 * 显示空列表
	 */
	private void showEmptyState(){
		
		// 列表信息为空时，显示空列表条目
		if(items==null||items.size()==0)
		{
			// Only replaces the list when items is empty: the adapter then shows the single "no
			// data" string from emptyList instead of notes.
			adapter.setItems(emptyList, false);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
     * 开始录音
     * 
     */
	public void startRecording(){
		
		// The state is set before the recorder starts and before the polling task is submitted, so
		// the loop condition is already true when the task first runs.
		recordState = VoiceConfig.STATE_RECORDING;
		voiceRecorder.startRecord();
    	// This polls on a pool thread every 200 ms and posts to voiceHandler: 1 updates the volume
    	// icon, 0 means the limit was reached. The loop ends when recordState leaves
    	// STATE_RECORDING or once 0 is posted. A RECORD_LIMIT of 0 means no limit.
    	ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH){

			@Override public void run() {
				recordSeconds = 0f;
				while(recordState == VoiceConfig.STATE_RECORDING){
					
					if(recordSeconds >= VoiceConfig.RECORD_LIMIT && VoiceConfig.RECORD_LIMIT != 0){
						voiceHandler.sendEmptyMessage(0);
						break;
					}else{
						try {
							voiceHandler.sendEmptyMessage(1);
							Thread.sleep(200);
							recordSeconds += 0.2;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
    		
    	});
    }
	
	/**
     * 完成录音
     * 
     */
	public boolean finishRecording(){
		
		// Only acts while recording, so a second call returns false. After the limit message from
		// voiceHandler finishes the clip, the later finger release finds the state already changed
		// and does not send it twice. Moving to STATE_PLAYING also ends the polling loop.
		if(recordState == VoiceConfig.STATE_RECORDING){
			recordState = VoiceConfig.STATE_PLAYING;
			if(recordDialog.isShowing()){
				recordDialog.cancel();
			}
			voiceRecorder.stopRecord();
			
			// Clips shorter than MIN_RECORD_SECONDS are deleted and not sent, and recordState is
			// set to VoiceConfig.currentState.
			if(recordSeconds < VoiceConfig.MIN_RECORD_SECONDS){
				//录音时间过短为无效录音
				voiceRecorder.deleteRecording();
				recordState = VoiceConfig.currentState;
				return false;
			}else{
				return true;
			}
		}
		
		return false;
	}
    
    /**
     * 根据请求参数显示跟进信息
     * @param content
     * @param contentType 0文字，1语音，2图片
     */
    public void sendMessage(String content, final int contentType) {

		// Each branch adds the new note at index 0 of items, refreshes the list and then calls
		// postMessage with isResend 0, which marks items.get(0) as the note that was sent.
		RequestParams params = new RequestParams();
		if (contentType == 0) {
			params.put("content",content);
			
			CustomerNoteItemBean vo = new CustomerNoteItemBean(0, 
					content, preferences.getString("nicename"),
					AppUtils.getDateTime(), null, 0);
			items.add(0, vo);
			
			// Clearing the field makes the text watcher hide the send button.
			editText.setText("");
			adapter.setItems(items, true);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			postMessage(params, null, 0);
		} else if (contentType == 1) {
				// The voice file at the recorder's path is uploaded as the "voice" part; the local
				// note keeps the path and the whole-second length for playback.
				File voiceFile;
				try {

					voiceFile = new File(content);
					params.put("voice",new FileInputStream(voiceFile), voiceFile.getName());
					List<AttachFileBean> voiceItem = new ArrayList<AttachFileBean>();
					AttachFileBean itemVo = new AttachFileBean(null,
							content, null,
							1, null, null,String.valueOf((int) recordSeconds));
					voiceItem.add(itemVo);
					
					// 构造日志信息列表控件需要的数据构架对象
					CustomerNoteItemBean vo = new CustomerNoteItemBean(1, 
							null, preferences.getString("nicename"),AppUtils.getDateTime(),voiceItem, 0);
					items.add(0, vo);
						
				} catch (Exception e1) {
					e1.printStackTrace();
				}			
				
				// The list refresh and the post run even if building the note failed above; in
				// that case items.get(0) in postMessage is whichever note was already first.
				adapter.setItems(items, true);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				postMessage(params, null, 0);
		} else if (contentType == 2) {
				// content为图片文件的路径
				imageLoader.loadImage("file://"+ content,ImageOptions.getDisplayOptions(),new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
						ToastCompat.makeToast(context,R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
						// A decoded bitmap is written as a new JPEG at quality 80 into photoDir
						// and uploaded as the "bitmap" part. The note keeps the original path,
						// which the list displays.
						Bitmap bitmapTem = imageLoader.loadImageSync(imageUri);
						if(bitmapTem!=null){
							try {
								// 缩放图片后写入photoDir中的副本，然后发射；源文件保持不变
								File file = new File(photoDir.getPath(), System.currentTimeMillis() + ".jpg");
								ImageOptions.saveBitmap(bitmapTem, file.getPath(),80);
								FileInputStream inputStream = new FileInputStream(file);
								params.put("bitmap", inputStream, file.getName()); 
								bitmapTem.recycle();
								
								List<AttachFileBean> imageItem = new ArrayList<AttachFileBean>();
								AttachFileBean itemVo = new AttachFileBean(null, content,null,
										2,null,null,null);
								imageItem.add(itemVo);
								
								// 构造日志信息列表控件需要的数据构架对象
								CustomerNoteItemBean vo = new CustomerNoteItemBean(
										1, null,
										preferences.getString("nicename"),AppUtils.getDateTime(),
										imageItem, 0);
								items.add(0, vo);
									
							} catch (Exception e1) {
								e1.printStackTrace();
							}			
							
							adapter.setItems(items, true);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							
							postMessage(params, null, 0);
						}	
					}

					@Override
					public void onLoadingCancelled(final String imageUri,final View view) {
					}
					
				});
		}
    	
     
    }
    
	/**
	 * 获取详情动态列表数据
	 */
	private void loadPage(final int page, final int isDown)
	{		
		// isDown is the load type: 0 first load with loading dialog, 1 load more (append), 2
		// pull-down refresh. Without a network the failure path runs at once and a toast is shown.
		if (NetworkUtil.isNetworkAvailable(context)) {
			loadEnabled = false;
			
			RequestParams params = new RequestParams();
			params.put("user_id", "0");
			params.put("obj_id", customerId);
			params.put("record_type", "1");
			params.put("currentPage",String.valueOf(page));
			params.put("pageSize","10"); 
			params.put("productid",preferences.getString("productid"));
			// The token sent is the stored token directly followed by the stored model id; the
			// post request builds it the same way.
			params.put("token",preferences.getString("token")+ preferences.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			// Cookies saved by earlier requests are formatted in browser style and sent with this
			// request.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(
							null,
							ApiUrls.siteBaseUrl + ApiUrls.recordListUrl,
							cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
							params,
							null,
							new JsonHttpResponseHandler(context) {

								@Override
								public void onSuccess(final int iStatusCode, final JSONObject response) {
									if (iStatusCode == 200) {
										if (JsonDataParser.isResultOk(response)) {
											List<CustomerNoteItemBean> dataList = JsonUtils.parsePaginationData(response, CustomerNoteItemBean.class);
											// Refresh resets the page counter even when the reply
											// holds no notes.
											if (isDown == 2) {
												currentPage = 1;
											}
											// 有数据时，加载更多则追加，否则重新装入数据并更新总页数
											if (dataList != null && dataList.size() != 0) {
												if (isDown == 1) {
													// 如果是向下加载更多执行如下代码，否则执行else里的初始化网络加载出来的数据代码
													items.addAll(dataList);
													adapter.notifyDataSetChanged();
												} else {
													// Only first loads and refreshes update totalPages
													// and replace the list; a load-more page is appended
													// to the current items without changing the page
													// count.
													totalPages = JsonDataParser.getPageAmount(response);
													items.clear();
													// 向容器内装入网络请求数据
													items = dataList;
													adapter.setItems(items, false);
													listView.setAdapter(adapter);
													adapter.notifyDataSetChanged();
												}
											} else {
												// 加载更多无数据时页码回退，否则显示空列表
												if (isDown == 1) {
													currentPage -= 1;
												} else {
													items.clear();
													showEmptyState();
												}
											}
										} else {
											// A reply that is not OK, or a status other than 200,
											// is treated like a network failure.
											handleLoadFailure(isDown);
										}
									} else {
										handleLoadFailure(isDown);
									}
								
									super.onSuccess(iStatusCode, response);
								}
								
								@Override
								public void onFailure(Throwable e,JSONObject errorResponse) {
									handleLoadFailure(isDown);
									super.onFailure(e, errorResponse);
								}

								@Override
								public void onFailure(Throwable error,String content) {
									handleLoadFailure(isDown);
									super.onFailure(error, content);
								}
								
								@Override
								public void onStart() {
									if (isDown == 0) {
										AppUtils.showDialog(progressDialog, CustomerNoteActivity.this);
									}
									super.onStart();
								}

								@Override
								public void onFinish() {
									// Runs after success or failure: it closes the dialog, stops
									// the list animations and sets loadEnabled again so the next
									// refresh or load-more is accepted.
									AppUtils.dismissDialog(progressDialog);
									stopRefreshing();
									loadEnabled = true;
									//取消异步加载数据
									httpClient.cancelRequests(context, true);
									super.onFinish();
								}
								
							});
		} else {
			handleLoadFailure(isDown);
			stopRefreshing();
			ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
     * 重新发送跟进
     * @param vo
     */
	public void resendMessage(final CustomerNoteItemBean vo) {
		// Resends an existing note and passes it as vo, so postMessage updates that object instead
		// of the note at index 0.
		RequestParams params = new RequestParams();
		if (vo.data_type == 0) {
			params.put("content", vo.content);
			postMessage(params, vo, 1);
		} else{
				// For a file note the first attachment's attach id is opened as a file path and
				// uploaded as the "file" part; a note with no attachments is not resent.
				List<AttachFileBean> items = vo.files;
				if(items!=null&&items.size()!=0){
					AttachFileBean attachItem = items.get(0);
					try {
						File voiceFile = new File(attachItem.getAttach_id());
						params.put("file", new FileInputStream(voiceFile), voiceFile.getName()); 
					} catch (Exception e1) {
						e1.printStackTrace();
					}	
					postMessage(params, vo, 1);
				}
		}
	}
	
	/**
     * 加载跟进信息失败处理
     * 
     * @param loadType  0,表示第一次加载;1，表示上拉加载;2，表示下拉加载
     */
	private void handleLoadFailure(final int loadType) {
		// 当从无数据且加载失败时，显示空列表
		if (loadType == 1) {
			// onLoadMore had already moved currentPage forward, so a failed load-more steps it
			// back; other load types keep the page.
			currentPage--;
		}
		showEmptyState();
	}
	
	 /**
     * 提交跟进信息
     * 
     * @param params
     * @param vo 重发的跟进
     * @param isResend 0为发送跟进  1为重发跟进
     */
    private void postMessage(final RequestParams params,final CustomerNoteItemBean vo, final int isResend) {
		// The target note is fixed before the request starts, so later inserts at index 0 do not
		// change which note gets its sent status.
		final CustomerNoteItemBean sentItem = isResend == 0 ? items.get(0) : vo;
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Track upload type 22 is started only for new notes, not resends, and only when the
			// screen was opened with flag 0, 2, 3, 5 or 7.
			if(isResend==0&&(flag==0||flag==2||flag==3||flag==5||flag==7)){
				// 开启后台服务上传轨迹
				Intent intentService = new Intent(context,TrackUploadService.class);
				intentService.putExtra("pointtype", 22);
				startService(intentService);
			}
			// 添加其他参数
			params.put("obj_id", customerId);
			params.put("record_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",preferences.getString("productid"));
			params.put("token",preferences.getString("token")+ preferences.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(
							null,
							ApiUrls.siteBaseUrl + ApiUrls.recordAddUrl,
							cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
							params,
							null,
							new JsonHttpResponseHandler(context) {
								// Starts false for each request and is set true only by an OK
								// reply, so onFinish can mark every other outcome as failed.
								private boolean sendSucceeded = false; //是否发送跟进成功

								@Override
								public void onSuccess(final int iStatusCode, final JSONObject response) {
									if (iStatusCode == 200) {
										if (JsonDataParser.isResultOk(response)) {
											// 将发送状态设为1 表示发送成功
											if(isResend==0){
												// This marks the note that was at index 0 when
												// the post began. sendMessage inserts new
												// notes at index 0 for this reason.
												sentItem.isSend = 1;
											}else{
												vo.isSend = 1;
											}
											// 将请求发送标志位设置为开启
											sendSucceeded = true;
											adapter.setItems(items, false);
											adapter.notifyDataSetChanged();
										} 
									} else {
										// A non-200 status only shows a toast here; onFinish then
										// marks the note failed.
										ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
									}
									super.onSuccess(iStatusCode, response);
								}
								
								@Override
								public void onFinish() {
									//取消异步加载数据
									httpClient.cancelRequests(context, true);
									// 如果没有发送成功,更改数据状态值为没有发送
									if(!sendSucceeded){
										// A status of 2 marks the note as not sent, which the
										// adapter can show so the user can resend it.
										if(isResend==0){
											sentItem.isSend = 2;
										}else{
											vo.isSend = 2;
										}
										adapter.setItems(items,false);
										adapter.notifyDataSetChanged();
									}
									
									super.onFinish();
								}				
								
							});
		} else {
			// Without a network the note is marked failed at once and nothing is uploaded.
			sentItem.isSend = 2;
			adapter.setItems(items, false);
			adapter.notifyDataSetChanged();
			ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * 处理录音相关操作Handler（0：录音到达时限，1：更新音量图标）
     */
    Handler voiceHandler = new Handler(){

		// Runs on the main thread for messages from the polling task. 0 means the length limit was
		// reached: the clip is finished and, if long enough, sent. 1 updates the volume icon in
		// the recording dialog.
		@Override
		public void handleMessage(final Message msg) {
			switch(msg.what){
			case 0:
				if(finishRecording()){
					CustomerNoteActivity.this.sendMessage(voiceRecorder.getFilePath(), 1);
				}
				break;
			case 1:
				voiceRecorder.updateVolumeIcon(volumeView);
				break;
			default:
				break;
			}
		}
    	
    };
    
}
