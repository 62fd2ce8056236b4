/*
 * Shows and sends the notes for one reception record: note pages are fetched from the server into
 * an XListView, and the user can add text, voice or image notes that appear at the top of the list
 * before their upload ends. Loading goes through loadNotes, which fills notes and keeps
 * currentPage and totalPages; onActivityCreated, onLoadMore and onRefresh call it with modes 0, 1
 * and 2, and canLoadMore keeps a pull action from starting while a load runs. Sending goes through
 * sendNote, which puts the pending note at index 0 and calls postNote; postNote sets that note's
 * isSend to 1 on success or 2 on failure. Voice notes come from a press-and-hold gesture in
 * onTouch, with a pool thread timing the take and volumeHandler updating the dialog. Images come
 * from the camera or a picker, after permission checks routed through EasyPermissions.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.audio.VoiceConfig;
import app.audio.VoiceRecorder;
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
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
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.XListView;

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
 * 接待备注Fragment
 */
public class ConnectionNoteFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, XListView.XListViewListener,
		EasyPermissions.PermissionCallbacks{
	/**
	 * Shared client from SingleAsyncHttpClient, set in onCreateView; the onFinish of each list
	 * load and each note post calls cancelRequests on it for this activity.
	 */
	private AsyncHttpClient httpClient;                                         // 异步Http请求
	/**
	 * Preference store read for user_id, productid, token, modelid, nicename and the voice path
	 * used by the save-voice menu item.
	 */
	private PrefsStore prefs;
	private LoadingDialog loadingDialog;

	/**
	 * Static handle to the fragment whose view was last created; onDestroy resets it to null.
	 */
	public static ConnectionNoteFragment instance = null;                       // 当前实例
	/**
	 * Host set in onAttach and used as the Context everywhere, so any method here assumes the
	 * fragment is attached.
	 */
	private Activity activity;
	private ImageView voiceToggle, cameraButton;                                // 语音输入切换键,打开相机键
	private Button voiceButton;                                                 // 语音录制键
	private TextView sendButton;                                                // 发送键
	private XListView listView;                                                 // 消息列表
	private EditText inputEdit;                                                 // 文本输入框
	/**
	 * Cleared when a network load starts and set again in its onFinish; onRefresh and onLoadMore
	 * do nothing while it is false.
	 */
	private boolean canLoadMore = true;                                         // 是否可以加载更多
	private InputWatcher inputWatcher;                                          // 输入框监听器
	private VoiceRecorder voiceRecorder;                                        // 录音控制器
	/**
	 * Set only by the three-argument constructor; objId is sent with every load and post, while
	 * address and createTime build the reception item added once the last page is shown.
	 */
	private String objId, createTime, address;                                  // 客户ID, 接待时间, 接待地点
	private ImageLoader imageLoader = ImageLoader.getInstance();                // ImageLoader实例
	/**
	 * Backing list for the adapter with the newest sent note at index 0; a first load or refresh
	 * replaces it, and a load-more appends to it.
	 */
	private List<CustomerNoteItemBean> notes;                                   // 备注列表
	/**
	 * Single-entry list holding the no-data string, shown by showEmptyList when notes is empty.
	 */
	private List<String> emptyNoteList = null;                                  // 空备注列表
	private CustomerNoteAdapter notesAdapter;                                   // 备注列表适配器
	private MaterialRippleLayout sendLayout;                                    // 发送按钮布局,含水波特效
	/**
	 * Directory from FileUtils.getImageDir, created on demand; camera shots and re-encoded copies
	 * of picked images are written here.
	 */
	private File photoDir;                                                      // 照相角色保存目录
	private Dialog voiceDialog;                                                 // 录音弹出对话框
	private ImageView volumeIcon, recordMicIcon;                                // 声音音量图标, 录音麦克风图标
	private TextView recordHint;                                                // 录音提示文本
	/**
	 * Reference Y for the slide-to-cancel test in onTouch: a move more than 150 pixels above it
	 * arms cancelRecording.
	 */
	private float touchStartY = 0;                                              // 滑动取消录音的参照纵坐标
	private boolean cancelRecording = false;                                    // 是否下滑要取消录音
	/**
	 * Compared with VoiceConfig.STATE_RECORDING; the loop in startVolumeMonitor runs while the two
	 * are equal, so changing this value is what stops the loop.
	 */
	private int recordState;                                                    // 录音状态
	/**
	 * Seconds recorded, raised by 0.2 after each 200 ms sleep of the monitor loop; its int part is
	 * sent as the voice note's durations, so 3.4 seconds is sent as 3.
	 */
	private float recordDuration = 0.0f;                                        // 录音时长
	private File photoFile;                                                     // 照相文件(角色)
	private Dialog photoDialog;                                                 // 图片选择弹出式窗口
	/**
	 * Reset at each post and set on a good reply; the post's own succeeded flag, not this field,
	 * is what its onFinish checks.
	 */
	private boolean sendSucceeded;                                              // 发送是否成功
	/**
	 * Milliseconds taken when the camera was launched; onActivityResult rebuilds the same file
	 * name from it if photoFile is null.
	 */
	private long photoTimestamp = 0;                                            // 用户选择照相时的时戳
	/**
	 * Page last requested, counting from 1; load-more raises it before the request, and
	 * rollbackLoad or an empty page lowers it back.
	 */
	private int currentPage = 1;                                                // 当前页码
	/**
	 * Page count reported by the server, read only on a first load or refresh; with currentPage 3
	 * and totalPages 3, onLoadMore shows the no-more-data toast and sends no request.
	 */
	private int totalPages = 1;                                                 // 总页数

	/**
	 * Item ids matched in onContextItemSelected.
	 */
	public final int copyMenuId = 11;                                           // 备注菜单选项:复制
	public final int saveVoiceMenuId = 12;                                      // 备注菜单选项:保存语音
	/**
	 * The what value handled by noMoreDataHandler.
	 */
	private final int noMoreDataMessage = 13;                                   // 没有更多数据消息ID
	/**
	 * Codes 14 and 16 route camera and picker results in onActivityResult; codes 17 to 19 route
	 * permission grants in onPermissionsGranted.
	 */
	private final int cameraRequestCode = 14;                                   // 调用照相机请求码
	private final int saveImageMenuId = 15;                                     // 备注菜单选项:保存图片
	private final int pickImageRequestCode = 16;                                // 选择图片请求码
	private final int recordPermissionCode = 17;                                // 录音权限申请请求码
	private final int photosPermissionCode = 18;                                // 从相册获取图片权限申请请求码
	private final int cameraPermissionCode = 19;                                // 从相机获取图片权限申请请求码
	/**
	 * Flips to false in showVoiceButton and back to true when the toggle restores the keyboard
	 * layout.
	 */
	private boolean voiceInputMode = true;                                      // 为true时点击切换键切换到语音输入

	/**
	 * Starts the first page load in mode 0, the only mode that shows the loading dialog;
	 * onCreateView has already run by now, so the views and prefs it needs exist.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		loadNotes(currentPage, 0);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If photoFile is null it is rebuilt from photoTimestamp, the name launchCamera used; a
		// missing or zero-length file sends nothing.
		if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
			if (photoFile == null)
				photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");

			if (photoFile.exists() && photoFile.length() != 0)
				sendNote(photoFile.getPath(), 2);
		} else if (requestCode == pickImageRequestCode && data != null) {
			// The picker hands back the chosen file path in the path extra; an empty path sends
			// nothing.
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path))
				sendNote(path, 2);
		} else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) { // permission setting
			if (!EasyPermissions.hasPermissions(activity, PermissionUtils.allPermissions))
				ToastCompat.makeToast(activity, activity.getString(R.string.permission_denied_notice1) + "，" +
						activity.getString(R.string.app_name) + activity.getString(R.string.permission_denied_notice3)+"。",
						Toast.LENGTH_LONG).show();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
	}

	@Override
	public void onClick(View v) {
		// All taps reach this method through ActivityClickListener wrappers; the chooser ids at
		// the bottom belong to the photo dialog's views, not to the fragment layout.
		switch (v.getId()) {
			case R.id.connection_note_fragment_iv_camera:
				showPhotoChooser();
				break;
			case R.id.connection_note_fragment_iv_voiceorkeyborad:
				// In keyboard mode the toggle switches to the record button, first asking for
				// audio and storage permissions if any are missing; onPermissionsGranted then
				// finishes the switch.
				if(voiceInputMode) {
					if (EasyPermissions.hasPermissions(activity, PermissionUtils.audioStoragePermissions))
						showVoiceButton();
					else
						PermissionUtils.requestPermissionsForFragment(this, activity, 4, recordPermissionCode);
				} else {
					voiceToggle.setImageResource(R.drawable.voice_button_selector);
					inputEdit.setVisibility(View.VISIBLE);
					cameraButton.setVisibility(View.VISIBLE);
					// The send layout is shown only for non-blank text, the same test the send tap
					// makes before posting.
					if (!TextUtils.isEmpty(inputEdit.getText().toString().trim()))
						sendLayout.setVisibility(View.VISIBLE);
					else
						sendLayout.setVisibility(View.GONE);
					voiceButton.setVisibility(View.GONE);
					inputEdit.requestFocus();
					AppUtils.toggleKeyboard(activity);

					voiceInputMode = true;
				}
				break;
			case R.id.connection_note_fragment_tv_send:
				String content = inputEdit.getText().toString().trim();
				// Blank or whitespace-only input is ignored, so no empty text note is posted.
				if (!TextUtils.isEmpty(content))
					sendNote(content, 0);
				break;
			case R.id.chooseimg_btn_camare:                                     // 照相去选取图片
				// The chooser is closed before any permission request, so the system permission
				// prompt is not shown over it.
				photoDialog.cancel();
				if (EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions))
					launchCamera();
				else
					PermissionUtils.requestPermissionsForFragment(this, activity, 1, cameraPermissionCode);

				break;
			case R.id.chooseimg_btn_photos:                                     // 从图库去选取图片
				photoDialog.cancel();
				if (EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions))
					openImagePicker();
				else
					PermissionUtils.requestPermissionsForFragment(this, activity, 3, photosPermissionCode);

				break;
			case R.id.chooseimg_btn_canle:                                      // 取消图片选择
				photoDialog.cancel();
				break;
			case R.id.chooseimg_tv_bg:                                          // 点击背景去除弹出框
				photoDialog.cancel();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case copyMenuId:
			// The copied text is whatever the adapter last stored as its copy text.
			ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText("Label", notesAdapter.getCopyText());
			cm.setPrimaryClip(mClipData);
			return true;

		case saveVoiceMenuId:
			// The voice path comes from the preference store under savevoicepath, not from the
			// adapter.
			String voicePath = prefs.getString("savevoicepath");
			VoicePlayer.saveToExternal(voicePath, activity);
			return true;

		case saveImageMenuId:
			// The image path comes from the adapter, in the same way as the copy text.
			String imagePath = notesAdapter.getSavePath();
			ImageOptions.saveImage(imagePath, activity, true);
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the shared helpers and binds the views; the text watcher is attached in onResume
		// and removed in onPause rather than here.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(activity, "IDaoweiV7");
		loadingDialog = LoadingDialog.createDialog(activity);
		// Set here rather than in the constructor, so the handle appears only once the fragment
		// has a view.
		instance = this;

		View rootView = inflater.inflate(R.layout.activity_connection_note_fragment, container, false);
		photoDir = new File(FileUtils.getImageDir());
		inputWatcher = new InputWatcher();
		voiceToggle = (ImageView)rootView.findViewById(R.id.connection_note_fragment_iv_voiceorkeyborad);
		cameraButton = (ImageView)rootView.findViewById(R.id.connection_note_fragment_iv_camera);
		voiceButton = (Button)rootView.findViewById(R.id.connection_note_fragment_voice);
		sendButton = (TextView)rootView.findViewById(R.id.connection_note_fragment_tv_send);
		sendLayout = (MaterialRippleLayout)rootView.findViewById(R.id.connection_note_fragment_mrl_send);
		listView = (XListView)rootView.findViewById(R.id.connection_note_fragment_listview);
		inputEdit = (EditText)rootView.findViewById(R.id.connection_note_fragment_edit);
		notes = new ArrayList<>();
		emptyNoteList = new ArrayList<>();
		emptyNoteList.add(getString(R.string.no_data));
		// The adapter is handed the list view, and setSource(1) is the only configuration made
		// here.
		notesAdapter = new CustomerNoteAdapter(activity, listView);
		notesAdapter.setSource(1);
		voiceRecorder = new VoiceRecorder();
		// Pulling is enabled at both ends; onRefresh and onLoadMore receive the pulls through the
		// listener set below.
		listView.setPullLoadEnable(true, true);

		listView.setXListViewListener(this);
		cameraButton.setOnClickListener(new ActivityClickListener(this));
		sendButton.setOnClickListener(new ActivityClickListener(this));
		// The record button uses a touch listener instead of a click listener, so press, move and
		// release can each be handled in onTouch.
		voiceButton.setOnTouchListener(this);
		voiceToggle.setOnClickListener(new ActivityClickListener(this));

		return rootView;
	}

	/**
	 * No-argument constructor; a fragment built with it has null objId, createTime and address.
	 */
	public ConnectionNoteFragment() {
	}

	/**
	 * 生成的构造函数,其实就是后续想要实例化出来的本类的对象,这是提供一个带参数的构造方法.
	 * @param customId 客户ID
	 */
	@SuppressLint("ValidFragment")
	public ConnectionNoteFragment(String customId, String createTime, String address) {
		this.objId = customId;
		this.createTime = createTime;
		this.address = address;
	}

	@Override
	public void onDestroy() {
		// Clears the static handle so it does not point at a destroyed fragment.
		instance = null;
		super.onDestroy();
	}

	/**
	 * A next page is asked for only when one exists: with currentPage 2 and totalPages 3, page 3
	 * is loaded in mode 1.
	 */
	@Override
	public void onLoadMore() {
		if(canLoadMore) {
			if (currentPage + 1 <= totalPages) {
				currentPage++;
				loadNotes(currentPage, 1);
			} else {
				noMoreDataHandler.sendEmptyMessage(noMoreDataMessage);
			}
		}
	}

	@Override
	public void onPause() {
		// Stops voice playback and detaches the watcher; onResume attaches it again, so the
		// watcher is never added twice.
		VoicePlayer.getInstance(activity).stop();
		inputEdit.removeTextChangedListener(inputWatcher);
		super.onPause();
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial, whatever its request code, opens the app settings dialog; coming back from
		// it lands in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
		new AppSettingsDialog.Builder(getActivity()).setTitle(activity.getString(R.string.permission_notice))
				.setRationale(activity.getString(R.string.permission_denied_notice1) + "，" +
						activity.getString(R.string.app_name)
						+ activity.getString(R.string.permission_denied_notice2) + "？")
				.build().show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Each request code is checked against its full permission set, because this callback also
		// runs when only some of the requested permissions were granted.
		if(requestCode == recordPermissionCode && EasyPermissions.hasPermissions(activity, PermissionUtils.audioStoragePermissions))
			showVoiceButton();
		else if(requestCode == photosPermissionCode && EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions))
			openImagePicker();
		else if(requestCode == cameraPermissionCode && EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions))
			launchCamera();
	}

	@Override
	public void onRefresh() {
		if(canLoadMore) {
			// Refresh always asks for page 1 in mode 2; onSuccess then resets currentPage to 1.
			loadNotes(1, 2);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
		// on this fragment.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		inputEdit.addTextChangedListener(inputWatcher);
		super.onResume();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press starts recording and opens the dialog, a move above the reference line arms
		// cancel, and release or cancel either discards the take or sends it.
		switch (event.getAction()) {
			//按下开始
			case MotionEvent.ACTION_DOWN:
				voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
				voiceButton.setText(R.string.voice_up_text);

				//显示录音对话框
				voiceDialog = voiceRecorder.showRecordingDialog(activity);
				volumeIcon = (ImageView)voiceDialog.findViewById(R.id.dialog_record_iv_volume);
				recordMicIcon = (ImageView)voiceDialog.findViewById(R.id.dialog_record_iv_mic);
				recordHint = (TextView)voiceDialog.findViewById(R.id.dialog_record_tv_text);
				startVolumeMonitor();
				break;

			//松开取消/取消录音
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
				voiceButton.setText(R.string.voice_press_text);
				// The dialog is closed before checkRecordReady runs, which is why that method
				// checks isShowing before cancelling it.
				voiceDialog.cancel();

				// A slide-up cancel stops and deletes the take and resets recordState to 0, which
				// also ends the monitor loop; otherwise checkRecordReady decides whether the take
				// is long enough to send.
				if(cancelRecording) {
					voiceRecorder.stopRecord();
					voiceRecorder.deleteRecording();
					recordState = 0;
					cancelRecording = false;
				} else {
					if (checkRecordReady())
						sendNote(voiceRecorder.getFilePath(), 1);
				}

				break;

			//按住滑动放弃录音
			case MotionEvent.ACTION_MOVE:
				// Only where the finger is matters, not how it got there: moving back below the
				// 150 pixel line clears cancelRecording again. There is no break, so the case
				// falls into default, which only breaks.
				float currentY = event.getY();

				if(touchStartY - currentY > 150) {
					cancelRecording = true;
					volumeIcon.setVisibility(View.GONE);
					recordMicIcon.setImageResource(R.mipmap.icon_record_cancel);
					recordHint.setText(R.string.dialog_record_notice_cancel);
				}
				else {
					cancelRecording = false;
					volumeIcon.setVisibility(View.VISIBLE);
					recordMicIcon.setImageResource(R.mipmap.icon_record);
					recordHint.setText(R.string.dialog_record_notice);
				}
			default:

				break;
		}
		// Returning true consumes the press, so the button keeps getting the move and release
		// events of the same gesture.
		return true;
	}

	/**
	 * 重发备注
	 * @param bean   重发对象
	 */
	public void resendNote(CustomerNoteItemBean bean) {
		// Builds the request again from the failed note and posts it in mode 1, so the given bean,
		// not the top note, gets the result. Text sends content again; an attachment opens the
		// file whose path is held in the first file's attach id. A note with no files returns
		// without posting.
		RequestParams params = new RequestParams();

		if (bean.data_type == 0) { // text message
			params.put("content", bean.content);
			postNote(params, bean,1);
		} else {                      // attach message
			List<AttachFileBean> afList = bean.files;
			if (afList == null || afList.size() == 0)
				return;

			AttachFileBean afBean = afList.get(0);

			try {
				File file = new File(afBean.getAttach_id());
				// If the file cannot be opened, the exception is printed and the post still goes
				// out without the file part.
				params.put("file", new FileInputStream(file), file.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			postNote(params, bean, 1);
		}
	}

	/**
	 * Each shot gets a new file in photoDir named after the launch time in milliseconds; its URI
	 * goes to the camera as EXTRA_OUTPUT, and onActivityResult reads the image back from that
	 * file.
	 */
	private void launchCamera() {
		photoTimestamp = System.currentTimeMillis();
		photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");

		if (!photoDir.exists()) // 创建相机角色保存目录
			photoDir.mkdirs();

		/**
		 * 若当前预备创建的文件已存在则将其删除
		 */
		if (photoFile.exists())
			photoFile.delete();

		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;

		// From Android N on, file URIs cannot be handed to other apps, so a FileProvider content
		// URI with the android.file.path authority is used; that authority has to match the
		// provider declared in the manifest.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			uri = FileProvider.getUriForFile(activity, "android.file.path", photoFile);
		else
			uri = Uri.fromFile(photoFile);

		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, cameraRequestCode);
	}

	/**
	 * 加载备注
	 * @param page 页码
	 * @param loadMode	加载模式:0-首次, 1-向上翻页, 2-向下刷新
	 */
	private void loadNotes(int page, final int loadMode) {
		// With no network the mode's rollback and the list reset run at once, and a toast shows if
		// the fragment is attached; with network, canLoadMore stays false until onFinish.
		if(NetworkUtil.isNetworkAvailable(activity)) {
			canLoadMore = false;
			RequestParams params = new RequestParams();
			params.put("user_id", prefs.getString("user_id"));
			params.put("obj_id", objId);
			params.put("record_type", "2");
			params.put("currentPage", String.valueOf(page));
			params.put("pageSize", "10");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token with modelid added straight after it;
			// postNote builds it the same way.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");

			// Stored cookies are formatted as a header value with the browser-compatible spec and
			// sent with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.recordListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params,
                    null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFailure(Throwable error, String response) {
                            rollbackLoad(loadMode);
                            super.onFailure(error, response);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs for every outcome, so the dialog, the list spinners
                            // and canLoadMore are always restored here, whatever the reply was.
                            AppUtils.dismissDialog(loadingDialog);
                            finishListRefresh();
                            canLoadMore = true;
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only the first load shows the blocking dialog; refresh and load-more
                            // rely on the list's own spinners.
                            if(loadMode == 0)
                                AppUtils.showDialog(loadingDialog, activity);

                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonObject) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    List<CustomerNoteItemBean> newItems = JsonUtils.parsePaginationData(jsonObject, CustomerNoteItemBean.class);
                                    // Refresh asked for page 1, so the page counter is reset to
                                    // match.
                                    if (loadMode == 2)
                                        currentPage = 1;

                                    if (newItems.size() != 0) {
                                        // Load-more appends the older page below the notes already
                                        // shown; every other mode replaces the list and reads a
                                        // fresh page count.
                                        if (loadMode == 1)                                // 向上翻页
                                            notes.addAll(newItems);
                                        else {                                            // 向下刷新或首次加载
                                            totalPages = JsonDataParser.getPageAmount(jsonObject);
                                            notes.clear();
                                            notes = newItems;
                                            notesAdapter.setItems(notes, false);
                                            listView.setAdapter(notesAdapter);
                                        }

                                        // Once the last page is showing and an address is known,
                                        // an item with the address text and createTime is added
                                        // after the oldest note; with totalPages 3, it is added by
                                        // the load of page 3.
                                        if(currentPage == totalPages && !TextUtils.isEmpty(address) && isAdded()) { // 已经加载到接待地点和时间(最后一个备注项)
                                            CustomerNoteItemBean bean = new CustomerNoteItemBean(0,
                                                    activity.getString(R.string.connection_note_tv_create_address) + address, "", createTime, null, 1);
                                            notes.add(bean);
                                        }

                                        notesAdapter.notifyDataSetChanged();
                                    } else {
                                        // An empty load-more page lowers currentPage back, so the
                                        // next pull asks for the same page again.
                                        if (loadMode == 1)
                                            currentPage--;
                                        else {
                                            // No notes came back: the list is emptied and shows
                                            // either the reception item alone or the no-data
                                            // entry. totalPages is not read on this path, so after
                                            // a first load it is still 1, and with currentPage 1
                                            // the reception item is shown whenever an address is
                                            // set.
                                            notes.clear();

                                            if(currentPage == totalPages && !TextUtils.isEmpty(address) && isAdded()) { // 已经加载到接待地点和时间(最后一个备注项)
                                                CustomerNoteItemBean bean = new CustomerNoteItemBean(0,
                                                        activity.getString(R.string.connection_note_tv_create_address) + address, "", createTime, null, 1);
                                                notes.add(bean);
                                                notesAdapter.setItems(notes, false);
                                                listView.setAdapter(notesAdapter);
                                                notesAdapter.notifyDataSetChanged();
                                            } else
                                                showEmptyList();
                                        }
                                    }
                                } else
                                    rollbackLoad(loadMode);
                            } else
                                rollbackLoad(loadMode);

                            // Any status other than 200, and any reply that isResultOk rejects,
                            // goes through rollbackLoad before this call.
                            super.onSuccess(statusCode, jsonObject);
                        }

                        @Override
                        public void onFailure(Throwable error, JSONObject errorResponse) {
                            rollbackLoad(loadMode);
                            super.onFailure(error, errorResponse);
                        }
					});
		} else {
			// The list spinners are stopped here as well, since no request is made and no onFinish
			// will run.
			rollbackLoad(loadMode);
			finishListRefresh();

			if(isAdded())
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT)
						.show();
		}
	}

	/**
	 * 加载失败时回退页码并在无数据时显示空列表
	 * @param loadMode	加载模式
	 */
	private void rollbackLoad(int loadMode) {
		// Load-more had already raised currentPage, so it is lowered; a failed request for page 3
		// leaves it at 2, and the next pull asks for page 3 again.
		if (loadMode == 1)
			currentPage--;

		// Leaves notes already on screen in place; the placeholder appears only when notes is
		// empty.
		showEmptyList();
	}

	@SuppressLint("HandlerLeak")
	private Handler noMoreDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case noMoreDataMessage:
				ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT)
						.show();
				finishListRefresh();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 发送聊天信息.
	 * @param content 内容
	 * @param type	  类型: 0-文本, 1-语音, 2-图片
	 */
	public void sendNote(String content, int type) {
		// Each type puts a pending note at index 0 and then calls postNote in mode 0, which reads
		// the first note to record the result; setItems gets true here and false in every other
		// call.
		RequestParams params = new RequestParams();

		if (type == 0) {           // 文本类消息
			params.put("content", content);
			// The note is shown at index 0 before posting. postNote in mode 0 marks the note that
			// is first when the post is made.
			notes.add(0,
					new CustomerNoteItemBean(0, content, prefs.getString("nicename"), AppUtils.getDateTime(), null, 0));
			// The input is cleared once the note is shown; the watcher then hides the send layout,
			// since the text is empty.
			inputEdit.setText("");
			notesAdapter.setItems(notes, true);
			listView.setAdapter(notesAdapter);
			notesAdapter.notifyDataSetChanged();
			postNote(params, null, 0);
		} else if (type == 1) { // 语音
			try {
				File file = new File(content);
				// durations is the whole-second part of recordDuration, so a 7.8 second take is
				// sent as 7; the attachment keeps the local path for playback in the list.
				params.put("voice", new FileInputStream(file), file.getName());
				params.put("durations", String.valueOf((int)recordDuration));
				List<AttachFileBean> list = new ArrayList<>();
				list.add(new AttachFileBean(null, content, null, 1, null, null,
						String.valueOf((int) recordDuration)));

				notes.add(0, new CustomerNoteItemBean(1, null, prefs.getString("nicename"), AppUtils.getDateTime(), list, 0));
			} catch (Exception e) {
				e.printStackTrace();
			}

			notesAdapter.setItems(notes, true);
			listView.setAdapter(notesAdapter);
			notesAdapter.notifyDataSetChanged();
			postNote(params, null,0);
		} else if (type == 2) { // 图片
			// The image is loaded in the background; the note is added and posted only in
			// onLoadingComplete, and only when loadImageSync returns a bitmap, so a failed load
			// shows a toast and sends nothing.
			imageLoader.loadImage("file://" + content, ImageOptions.getDisplayOptions(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							ToastCompat.makeToast(activity, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							Bitmap bitmap = imageLoader.loadImageSync(arg0);
							if (bitmap != null) {
								try {
									// saveBitmap writes a quality 80 copy into photoDir
									// before the file is opened for upload.
									String target = content.startsWith(photoDir.getPath()) ? content
											: new File(photoDir, System.currentTimeMillis() + ".jpg").getPath();
									if (!photoDir.exists())
										photoDir.mkdirs();
									ImageOptions.saveBitmap(bitmap, target, 80);
									File file = new File(target);
									FileInputStream fis = new FileInputStream(file);
									params.put("bitmap", fis, file.getName());
									// The bitmap is recycled once its copy is on disk, since the
									// upload reads from the file stream, not from the bitmap.
									bitmap.recycle();

									List<AttachFileBean> list = new ArrayList<>();
									list.add(new AttachFileBean(null, target, null, 2, null, null, null));
									notes.add(0, new CustomerNoteItemBean(1, null, prefs.getString("nicename"), AppUtils.getDateTime(), list, 0));
								} catch (Exception e) {
									e.printStackTrace();
								}

								// These updates sit inside the bitmap check, so postNote runs only
								// after a note may have been added at index 0.
								notesAdapter.setItems(notes, true);
								listView.setAdapter(notesAdapter);
								notesAdapter.notifyDataSetChanged();
								postNote(params, null, 0);
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		}
	}

	/**
	 * 发送备注并更新其发送状态.
	 * @param params  备注请求参数
	 * @param bean 注意，重传时参数不为空
	 * @param mode	  模式: 0-新发送的备注(列表首项), 1-重发
	 */
	private void postNote(RequestParams params, final CustomerNoteItemBean bean,final int mode) {
		// Mode 0 takes notes.get(0) as the pending note, so the caller must add it at index 0
		// first; mode 1 uses the passed bean. The note is captured now, so a later insert at index
		// 0 does not change which note gets this post's result.
		final CustomerNoteItemBean pending = mode == 0 ? notes.get(0) : bean;
		if (NetworkUtil.isNetworkAvailable(activity)) {
			sendSucceeded = false;
			// A one-element array lets the anonymous handler set a flag that belongs to this post;
			// sendSucceeded is one field shared by all posts, so a later post would overwrite it.
			final boolean[] succeeded = {false};
			params.put("obj_id", objId);
			params.put("record_type", "2");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.recordAddUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
					new JsonHttpResponseHandler(activity) {
						// onFinish runs after success and failure alike, so any end without a good
						// reply marks the note 2: a status other than 200, a result isResultOk
						// rejects, or a network error.
						@Override
						public void onFinish() {
							httpClient.cancelRequests(activity, true);

							if (!succeeded[0]) {
								if (mode == 0) {
									pending.isSend = 2;
								} else
									bean.isSend = 2;
								notesAdapter.setItems(notes, false);
								notesAdapter.notifyDataSetChanged();
							}

							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObject) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(jsonObject)) {
									if (mode == 0)
										pending.isSend = 1;
									else
										bean.isSend = 1;

									sendSucceeded = true;
									succeeded[0] = true;
									notesAdapter.setItems(notes, false);
									notesAdapter.notifyDataSetChanged();
								}
							} else if (isAdded())
								ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();

							super.onSuccess(statusCode, jsonObject);
						}
					});
		} else {
			// Without network no request is made and the note is marked failed at once, which
			// leaves it open to resendNote.
			pending.isSend = 2;
			notesAdapter.setItems(notes, false);
			notesAdapter.notifyDataSetChanged();
			if(isAdded())
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT)
						.show();
		}
	}

	/**
	 * 完成挂载刷新.
	 */
	private void finishListRefresh() {
		// Stops both pull spinners and stamps the header with the current time; load success,
		// failure and the no-more-data message all end here.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 显示空列表
	 */
	private void showEmptyList() {
		// Only when notes is empty does the adapter switch to the one-string placeholder list;
		// otherwise the notes already shown stay after a failed load.
		if(notes.size() == 0) {
			notesAdapter.setItems(emptyNoteList, false);
			listView.setAdapter(notesAdapter);
			notesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示照相弹出框
	 */
	private void showPhotoChooser() {
		// A new dialog is built on each call; its button taps come back to onClick, where each
		// branch cancels this dialog.
		photoDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		photoDialog.setContentView(R.layout.dialog_photo_chooseing);
		// The window is stretched to fill the screen so the chooser_tv_bg background can catch
		// taps outside the buttons and close the dialog.
		photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // make full screen
		photoDialog.setCanceledOnTouchOutside(true);

		Button btnCamare = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
		Button btnPhotos = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
		Button btnCanle = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
		TextView tvBg = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);
		btnCamare.setOnClickListener(new ActivityClickListener(this));
		btnPhotos.setOnClickListener(new ActivityClickListener(this));
		btnCanle.setOnClickListener(new ActivityClickListener(this));
		tvBg.setOnClickListener(new ActivityClickListener(this));
		photoDialog.show();
	}

	/**
	 * 检查录音是否准备就绪：
	 * 若录音时间过短,则放弃.
	 */
	public boolean checkRecordReady() {
		// Acts only while recording. Changing the state first makes the monitor loop exit. Returns
		// true only for takes of at least VoiceConfig.MIN_RECORD_SECONDS; shorter ones are deleted.
		if(recordState == VoiceConfig.STATE_RECORDING) {
			// Changing the state here ends the monitor loop before the recorder stops.
			recordState = VoiceConfig.STATE_PLAYING;
			if(voiceDialog.isShowing())
				voiceDialog.cancel();

			voiceRecorder.stopRecord();

			if(recordDuration < VoiceConfig.MIN_RECORD_SECONDS) {
				voiceRecorder.deleteRecording();
				recordState = VoiceConfig.currentState;
			} else
				return true;
		}

		return false;
	}

	/**
	 * 开始录音并开启音量监测进程
	 */
	public void startVolumeMonitor() {
		// The state is set before the task is submitted, so the loop's first check already sees
		// STATE_RECORDING.
		recordState = VoiceConfig.STATE_RECORDING;
		voiceRecorder.startRecord();
		// The loop runs on a high-priority pool thread and reaches the UI only through
		// volumeHandler messages.
		ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
			@Override
			public void run() {
				// The counter restarts for each take, since the same field also holds the previous
				// take's length.
				recordDuration = 0f;
				while(recordState == VoiceConfig.STATE_RECORDING) {
					// At the limit, message 0 asks the handler to stop and send, and the loop
					// ends. A RECORD_LIMIT of 0 means no limit.
					if(recordDuration >= VoiceConfig.RECORD_LIMIT && VoiceConfig.RECORD_LIMIT != 0) {
						volumeHandler.sendEmptyMessage(0);
						break;
					}

					try {
						volumeHandler.sendEmptyMessage(1);
						// Each tick asks for a volume icon update and then adds 0.2 seconds, so
						// after 25 ticks recordDuration is about 5.0.
						Thread.sleep(200);
						recordDuration += 0.2;
					}catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler volumeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if(checkRecordReady())
						sendNote(voiceRecorder.getFilePath(), 1);
					break;
				case 1:
					voiceRecorder.updateVolumeIcon(volumeIcon);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 显示录音键
	 */
	private void showVoiceButton() {
		// The keyboard is hidden before the text row is removed, so it does not stay open over the
		// record button.
		AppUtils.hideKeyboard(activity);
		voiceToggle.setImageResource(R.drawable.keyboard_button_selector);
		inputEdit.setVisibility(View.GONE);
		sendLayout.setVisibility(View.GONE);
		cameraButton.setVisibility(View.GONE);
		voiceButton.setVisibility(View.VISIBLE);

		voiceInputMode = false;
	}

	/**
	 * 打开图片选择器
	 */
	private void openImagePicker() {
		Intent intent = new Intent(activity, ImageGridActivity.class);
		// The picker is started with flag 1, and the chosen path comes back in onActivityResult
		// under pickImageRequestCode.
		intent.putExtra("flag", 1);
		startActivityForResult(intent, pickImageRequestCode);
	}

	/**
	 * 输入框文本监听器: 监测当文本有字符输入时立刻显示发送键,否则消失发送键.
	 */
	private class InputWatcher implements TextWatcher {
		/**
		 * Unlike the toggle, this checks the untrimmed text, so typing only spaces shows the send
		 * layout, and tapping send then posts nothing.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String input = s.toString();

			if (TextUtils.isEmpty(input))
				sendLayout.setVisibility(View.GONE);
			else
				sendLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}
}
