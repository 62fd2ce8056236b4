/*
 * Shows the follow-up reply thread for one visit and lets the user post text, voice or photo
 * replies to it. onCreate reads the visit extras, wires the views and calls loadReplies, which
 * fetches the whole thread and hands it to a ReplyAdapter. sendReply adds a new row to replyItems
 * at once with isSend 0, refreshes the list, and passes the row to postReply. postReply uploads it
 * and later marks that same row 1 on success or 2 on any other outcome. Voice recording is driven
 * by onTouch on the voice button: startRecording runs a pool task that polls recordState every 200
 * ms and posts messages to handler, and finishRecording decides whether the clip is kept. Missing
 * permissions are requested through EasyPermissions with codes 17 to 19, and onPermissionsGranted
 * maps each code back to the gallery, the camera or voice mode.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.market.ReplyAdapter;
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
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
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
 * 跟进客户，回复页面
 */
public class VisitReplyActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {

    /**
     * Set to the live screen in onCreate and reset to null in onDestroy, so it is non-null only
     * between those two calls.
     */
    public static VisitReplyActivity instance = null;
    private TextView titleView, customerNameView, timeView, backView; // 标题栏标题、客户名称、时间、返回
    private ImageView voiceKeyboardToggle, cameraView, volumeImage, recordMicImage; // 声音键盘切换、相机、录音音量、录音麦克风
    private TextView sendView, recordHintText; // 发送、录音提示文字
    private MaterialRippleLayout sendLayout; // 发送按钮容器
    private ListView listView; // 回复列表内容
    private EditText editText; // 文字编辑
    private Button voiceButton; // 声音记录

    private ReplyAdapter adapter; //列表适配器
    private List<VisitReplyItemBean> replyItems; // 回复数据列表
    private Context context;
    private PrefsStore sharedPrefs; // 全局store
    private AsyncHttpClient httpClient; // 异步客户端
    private LoadingDialog loadingDialog; // 加载对话框
    private ImageLoader imageLoader = ImageLoader.getInstance(); // 图片加载类
    /**
     * onContextItemSelected matches menu item ids against these values, so any context menu built
     * for this list must use the same numbers.
     */
    public final int ITEM_COPY = 11, ITEM_SAVE_VOICE = 12; // 上下文菜单复制、保存声音
    /**
     * REQUEST_CAMERA and REQUEST_PICK_IMAGE tell the two results apart in onActivityResult.
     * ITEM_SAVE_IMAGE is a context-menu id, like those above.
     */
    private final int REQUEST_CAMERA = 14, ITEM_SAVE_IMAGE = 15, REQUEST_PICK_IMAGE = 16; // 拍照、保存图片、选择图片
    /**
     * onPermissionsGranted compares the literal numbers 17, 18 and 19, not these names, so
     * changing a value here also means changing it there.
     */
    private final int REQUEST_PHOTOS_PERMISSION = 17, REQUEST_CAMERA_PERMISSION = 18, REQUEST_VOICE_PERMISSION = 19; // 权限请求码：图库、相机、语音

    /**
     * photoFile is set by openCamera. If the process is recreated while the camera app is open, it
     * comes back null and onActivityResult rebuilds it from photoDir and photoTimestamp.
     */
    private File photoFile,photoDir; // 照片临时存放文件、目录
    /**
     * Saved in onSaveInstanceState and restored in onRestoreInstanceState, because it is the only
     * thing the camera file name depends on.
     */
    private long photoTimestamp = 0; // 照片创建拍摄时间戳
    private String visitId; // 行程id
    private Dialog recordDialog, photoDialog; // 语音录制对话框、选择图片对话框
    private SendTextWatcher textWatcher; // 编辑更新switch监听器内部类
    private VoiceRecorder voiceRecorder; // 声音录制
    /**
     * The toggle in onClick reads this flag: true means the text controls are showing and the next
     * tap switches to voice. showVoiceMode sets it to false.
     */
    private boolean voiceMode = true; // 键盘模式（true文字输入，false语音输入）
    private float touchStartY = 0; // 触摸开始坐标
    /**
     * Set or cleared on every ACTION_MOVE, then read and reset on ACTION_UP or ACTION_CANCEL.
     */
    private boolean cancelRecord = false; // 取消语音录制
    /**
     * The polling task in startRecording loops only while this equals VoiceConfig.STATE_RECORDING.
     * finishRecording and the cancel path change it from the main thread.
     */
    private int recordState = 0; //设置录音状态
    /**
     * Seconds recorded so far, grown in steps of 0.2 by the polling task. It is compared with
     * MIN_RECORD_SECONDS and RECORD_LIMIT, and stored as whole seconds on a voice attachment.
     */
    private float recordDuration = 0; // 录音时长
    /**
     * Taken from the "mflag" extra, defaulting to 0. postReply starts the track upload service
     * only when this is 0.
     */
    private int modeFlag; // 模式标志
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitreply);
        // Stretches the window to the full screen in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // add application to activity track
        ((IDaoweiApplication) this.getApplication()).addActivity(this);
        context = this;

        // 接收传入参数
        Intent intent = getIntent();
        // visitType defaults to 1 when the extra is absent, and it picks the icon and the time
        // text below.
        int visitType = intent.getIntExtra("visittype", 1);
        modeFlag = intent.getIntExtra("mflag",0);
        visitId = intent.getStringExtra("visit_id");
        String customerName = intent.getStringExtra("customer_name");
        String timeDesc = intent.getStringExtra("timedesc");
        String durationDesc = intent.getStringExtra("durtion");

        instance = this;
        // Camera shots and compressed gallery images are both written into this directory.
        photoDir = new File(FileUtils.getImageDir());
        //获取实例
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        sharedPrefs = new PrefsStore(context, "IDaoweiV7");
        voiceRecorder = new VoiceRecorder();
        textWatcher = new SendTextWatcher();

        //通过xml布局文件找到对应的组件
        titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
        customerNameView = (TextView) this.findViewById(R.id.visitreply_tv_customername);
        timeView = (TextView) this.findViewById(R.id.visitreply_tv_time);
        backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
        voiceKeyboardToggle = (ImageView) this.findViewById(R.id.visitreply_iv_voiceorkeyborad);
        cameraView = (ImageView) this.findViewById(R.id.visitreply_iv_camera);
        voiceButton = (Button) this.findViewById(R.id.visitreply_voice);
        sendView = (TextView) this.findViewById(R.id.visitreply_tv_send);
        sendLayout = (MaterialRippleLayout) this.findViewById(R.id.visitreply_mrl_send);
        listView = (ListView) this.findViewById(R.id.visitreply_listview);
        editText = (EditText) this.findViewById(R.id.visitreply_edit);
        // 初始化列表适配器
        replyItems = new ArrayList<>();
        // The adapter is created here but attached to listView only after the first successful
        // load.
        adapter = new ReplyAdapter(context, 2);

        // 设置数据和监听器
        titleView.setText(R.string.visitreply_title);
        customerNameView.setText(customerName);

        // 加载时间、时长和图标资源
        Drawable homeIcon = ContextCompat.getDrawable(context, R.mipmap.icon_doorvisit);
        Drawable phoneIcon = ContextCompat.getDrawable(context, R.mipmap.icon_phonevisit);
        Drawable interviewIcon = ContextCompat.getDrawable(context, R.mipmap.icon_interview);

        // 设置图片大小
        homeIcon.setBounds(0, 0, homeIcon.getMinimumWidth(), homeIcon.getMinimumHeight());
        phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(), phoneIcon.getMinimumHeight());
        interviewIcon.setBounds(0, 0, interviewIcon.getMinimumWidth(), interviewIcon.getMinimumHeight());

        //根据行程的类型设置
        if (visitType == 1) {
            timeView.setText(timeDesc + "  " + durationDesc);
            timeView.setCompoundDrawables(homeIcon, null, null, null);
        } else if (visitType == 3) {
            timeView.setText(timeDesc + "  " + durationDesc);
            timeView.setCompoundDrawables(interviewIcon, null, null, null);
        } else {
            timeView.setText(timeDesc);
            timeView.setCompoundDrawables(phoneIcon, null, null, null);
        }
        backView.setVisibility(View.VISIBLE);
        // Each clickable view gets an ActivityClickListener built on this activity. The ids that
        // are handled are the cases in onClick.
        backView.setOnClickListener(new ActivityClickListener(this));
        cameraView.setOnClickListener(new ActivityClickListener(this));
        // Recording is press-and-hold, so the voice button takes raw touch events in onTouch
        // instead of clicks.
        voiceButton.setOnTouchListener(this);
        voiceKeyboardToggle.setOnClickListener(new ActivityClickListener(this));
        sendView.setOnClickListener(new ActivityClickListener(this));

        // Loads the thread once when the screen is created. Rows sent later are appended locally
        // and not reloaded.
        loadReplies(); // 加载回复消息
    }

    @Override
    public void onClick(View arg0) {
        // Besides the screen's own views, this switch also handles the buttons of the photo-source
        // dialog, which showPhotoDialog wires to this same listener.
        switch (arg0.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.visitreply_iv_camera:
                showPhotoDialog(); // 显示选择图片来源对话框
                break;
            case R.id.visitreply_iv_voiceorkeyborad:
                // 切换语音和键盘
                if (voiceMode) {
                    if (!EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
                        PermissionUtils.requestPermissions(this, context, 4, REQUEST_VOICE_PERMISSION);
                    } else {
                        showVoiceMode();
                    }
                } else {
                    // Going back to text restores the input and camera. The send button shows only
                    // if the trimmed text is non-empty, so a box holding just spaces keeps it
                    // hidden.
                    voiceKeyboardToggle.setImageResource(R.drawable.voice_button_selector);
                    editText.setVisibility(View.VISIBLE);
                    cameraView.setVisibility(View.VISIBLE);
                    String contentString = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(contentString)) {
                        sendLayout.setVisibility(View.VISIBLE);
                    } else {
                        sendLayout.setVisibility(View.GONE);
                    }
                    voiceButton.setVisibility(View.GONE);
                    // Focuses the box before toggling the keyboard, so the keyboard opens for this
                    // field.
                    editText.requestFocus();
                    AppUtils.toggleKeyboard(this);
                    voiceMode = true;
                }
                break;
            case R.id.visitreply_tv_send:
                // 发送文字回复内容
                String contentString = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(contentString)) {
                    sendReply(contentString, 0);
                }
                break;
            case R.id.chooseimg_btn_camare:
                // These dialog cases are reachable only after showPhotoDialog has created
                // photoDialog. The dialog is closed before any permission prompt appears.
                photoDialog.cancel(); // 取消对话框
                // The camera needs the camera and storage permissions. If they are missing,
                // onPermissionsGranted opens the camera later under code 18.
                if (!EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){

                    // Do not have permissions, request them now
                    PermissionUtils.requestPermissions(this,context,1,REQUEST_CAMERA_PERMISSION);
                }else {
                    openCamera(); // 打开照相机
                }
                break;
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel(); // 取消对话框

                // The gallery needs only the storage permissions. A later grant under code 17
                // opens it from onPermissionsGranted.
                if (!EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    // Do not have permissions, request them now
                    PermissionUtils.requestPermissions(this,context,3,REQUEST_PHOTOS_PERMISSION);
                }else {
                    openGallery(); // 打开图库
                }
                break;
            // The cancel button and the full-screen background view both just close the dialog.
            case R.id.chooseimg_btn_canle:
                photoDialog.cancel(); // 取消对话框
                break;
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel(); // 取消对话框
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each action works on a value read when it is selected: the adapter's copy text, the path
        // stored in prefs under "savevoicepath", or the adapter's saved image path.
        switch (item.getItemId()) {
            case ITEM_COPY:
                // 复制文字到粘贴板
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", adapter.getCopyText()));
                return true;
            case ITEM_SAVE_VOICE:
                // 保存声音到外部存储
                VoicePlayer.saveToExternal(sharedPrefs.getString("savevoicepath"),context);
                return true;
            case ITEM_SAVE_IMAGE:
                // 保存图片到外部存储
                ImageOptions.saveImage(adapter.getSavedPath(), context, true);
                return true;
        }
        // Ids that do not match fall through to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference first, and then the image loader's memory cache for the
        // whole app.
        instance = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the timestamp is saved. photoFile is rebuilt from it after recreation.
        outState.putLong("photoTimestamp", photoTimestamp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the key is absent, the current value is kept as the default.
        photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 处理拍照、图库图片返回
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // photoFile is null here when the activity was recreated while the camera was open.
            // The restored timestamp gives the same "<timestamp>.jpg" name that openCamera chose.
            if (photoFile == null) {
                photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
            }

            // 判断照片是否拍摄成功
            if (photoFile.exists() && photoFile.length() != 0) {
                sendReply(photoFile.getPath(), 2);
            }
        }else if (requestCode == REQUEST_PICK_IMAGE && intent != null) {
            String imgPath = intent.getStringExtra("path");
            if (!TextUtils.isEmpty(imgPath)) {
                sendReply(intent.getStringExtra("path"), 2);
            }
        }else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从设置界面返回
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this,  context.getString(R.string.permission_denied_notice1)+ "，" + context.getString(R.string.app_name) +
                        context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        }else {
            // Any other request code goes to the default handling.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onPause() {
        // 关闭加载对话框、停止播放、取消请求并隐藏键盘
        AppUtils.dismissDialog(loadingDialog);
        VoicePlayer.getInstance(context).stop();
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        // The watcher is removed here and added again in onResume, so it is attached exactly once
        // while visible. Adding it without removing it would stack duplicate callbacks.
        editText.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    protected void onResume() {
        editText.addTextChangedListener(textWatcher);
        super.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View arg0, MotionEvent motionEvent) {
        // ACTION_DOWN must come first, because it creates recordDialog and fetches the three views
        // that MOVE, UP and the handler use.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下语音录制按钮时
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                voiceButton.setText(R.string.voice_up_text);
                recordDialog = voiceRecorder.showRecordingDialog(context);
                volumeImage = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_volume);
                recordMicImage = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_mic);
                recordHintText = (TextView) recordDialog.findViewById(R.id.dialog_record_tv_text);
                // The dialog is shown before recording starts, so handler message 1 already has
                // volumeImage to update.
                startRecording(); // 开始录音
                break;
            case MotionEvent.ACTION_MOVE:
                float touchMoveY = motionEvent.getY();
                // 如果手指按下屏幕时坐标和手指移动时坐标相比大于一定变化量就提示取消录制
                if ((touchStartY - touchMoveY) > 150) {
                    cancelRecord = true;
                    volumeImage.setVisibility(View.GONE);
                    recordMicImage.setImageResource(R.mipmap.icon_record_cancel);
                    recordHintText.setText(R.string.dialog_record_notice_cancel);
                } else {
                    cancelRecord = false;
                    volumeImage.setVisibility(View.VISIBLE);
                    recordMicImage.setImageResource(R.mipmap.icon_record);
                    recordHintText.setText(R.string.dialog_record_notice);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                voiceButton.setText(R.string.voice_press_text);
                // The dialog is always closed on release. A cancelled take is stopped and deleted,
                // and recordState is set to 0.
                recordDialog.cancel();
                if (cancelRecord) {
                    // 用户主动取消录音
                    voiceRecorder.stopRecord();
                    voiceRecorder.deleteRecording();
                    recordState = 0;
                    cancelRecord = false;
                } else if (finishRecording()) {
                    // 用户录音结束，发送录音
                    sendReply(voiceRecorder.getFilePath(), 1);
                }
                break;
        }
        // Returning true consumes every event, so the button keeps receiving MOVE and UP after
        // DOWN.
        return true;
    }

    /**
     * 弹出选择照片来源对话框
     */
    private void showPhotoDialog() {
        // A new dialog is built on each tap and replaces photoDialog, which the handlers in
        // onClick cancel.
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        // The dialog fills the screen, and its background view chooseimg_tv_bg acts as a cancel
        // target alongside setCanceledOnTouchOutside.
        photoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);
        Button camareBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button photosBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button cancleBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView bg = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);
        camareBtn.setOnClickListener(new ActivityClickListener(this));
        photosBtn.setOnClickListener(new ActivityClickListener(this));
        cancleBtn.setOnClickListener(new ActivityClickListener(this));
        bg.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }

    /**
     * 加载跟进回复列表
     */
    private void loadReplies() {

        // Without a network, only a toast is shown and no request is made.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // 以行程id作为did，回复类型为 5
            params.put("did", visitId);
            params.put("type", "5");
            params.put("clear", "1");
            params.put("pageNo", "1");
            // Page 1 with a page size of 9999999, so a single request asks for the whole thread.
            params.put("pageSize", "9999999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefs.getString("productid"));
            // The token sent is the stored token with the model id appended. postReply builds it
            // the same way.
            params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));
            BrowserCompatSpec spec = new BrowserCompatSpec();
            // Cookies from PersistentCookieStore are formatted with BrowserCompatSpec and passed
            // along with the post.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl, spec.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // 关闭加载对话框和清除全部访问请求
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // 显示加载对话框
                            AppUtils.showDialog(loadingDialog, VisitReplyActivity.this);
                            super.onStart();
                        }

                        @Override
                        @SuppressWarnings("unchecked")
                        public void onSuccess(int code, JSONObject result) {
                            // A non-200 code shows data_fail. A 200 whose result is not ok changes
                            // nothing.
                            if (code == 200) {
                                // 根据返回json解析回复数据
                                if (JsonDataParser.isResultOk(result)) {
                                    // replyItems is replaced by the parsed list, so rows added
                                    // later by sendReply are appended to this new list.
                                    replyItems = JsonUtils.parsePaginationData(result,
                                            VisitReplyItemBean.class);
                                    adapter.setData(replyItems, false);
                                    // The adapter is attached on every successful load, not in
                                    // onCreate.
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context,
                                        R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(code, result);
                        }

                    });
        } else {
            ToastCompat.makeToast(context,
                    R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        // The timestamp is kept in a field, so the file name can be rebuilt after process
        // recreation.
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
        // 没有文件目录创建一个新的
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }

        // 如果当前文件存在删除它
        if (photoFile.exists()) {
            photoFile.delete();
        }

        // 发向系统请求拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
       //兼容Android7.0获取图片的uri
        Uri imageUri = null;
        // From Android 7.0 on, a plain file Uri cannot be handed to another app, so a FileProvider
        // content Uri is used. Its authority must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            imageUri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
        }else {
            imageUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The result comes back to onActivityResult under REQUEST_CAMERA.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 打开图库
     */
    private void openGallery() {
        // Opens the app's own image grid with flag 1. onActivityResult reads the chosen path from
        // its "path" extra.
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 显示语音模式
     */
    private void showVoiceMode() {
        // Hides the keyboard and all text controls, shows the hold-to-talk button, and clears
        // voiceMode so the next toggle returns to text.
        AppUtils.hideKeyboard(this);
        voiceKeyboardToggle.setImageResource(R.drawable.keyboard_button_selector);
        editText.setVisibility(View.GONE);
        cameraView.setVisibility(View.GONE);
        sendLayout.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        voiceMode = false;
    }

    /**
     * 完成录音
     */
    public boolean finishRecording() {
        // Acts only while recording. It stops the recorder and returns true only when
        // recordDuration has reached MIN_RECORD_SECONDS; a shorter take is deleted and recordState
        // is set to STATE_IDLE.
        if (recordState == VoiceConfig.STATE_RECORDING) {
            recordState = VoiceConfig.currentState;
            // On the handler's time-limit path the dialog is still up, so it is closed here.
            if (recordDialog.isShowing()) {
                recordDialog.cancel();
            }
            voiceRecorder.stopRecord();
            // 检查录音时长
            if (recordDuration < VoiceConfig.MIN_RECORD_SECONDS) {
                voiceRecorder.deleteRecording();
                recordState = VoiceConfig.STATE_IDLE;
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 开始录音
     */
    public void startRecording() {

        // The state is set before the task is submitted, because the polling loop exits at once
        // unless it sees STATE_RECORDING.
        recordState = VoiceConfig.STATE_RECORDING;
        voiceRecorder.startRecord(); // 准备并开始录音
        // 提交一个线程池运行处理音量更新任务
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(
                new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        // Each pass posts message 1 to refresh the volume icon, sleeps 200 ms and
                        // adds 0.2 s. Five passes make about 1 s. A non-zero RECORD_LIMIT posts
                        // message 0 and ends the loop; a limit of 0 means no cap.
                        recordDuration = 0;
                        while (recordState == VoiceConfig.STATE_RECORDING) {
                            //限定最长录音时长
                            if (recordDuration >= VoiceConfig.RECORD_LIMIT && VoiceConfig.RECORD_LIMIT != 0) {
                                handler.sendEmptyMessage(0);
                                break;
                            } else {
                                try {
                                    handler.sendEmptyMessage(1);
                                    Thread.sleep(200);
                                    recordDuration += 0.2;
                                } catch (InterruptedException err) {
                                    err.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 发送回复
     */
    public void sendReply(final String contentString, final int replyType) {
        // replyType 0 is text, 1 is a voice file path and 2 is an image path. Each one adds a row
        // with isSend 0 before the upload starts.
        RequestParams params = new RequestParams();
        if (replyType==0) {
            params.put("content", contentString);

            // 构建输入数据数据并添加到列表
            VisitReplyItemBean visit = new VisitReplyItemBean();
            visit.content = contentString;
            // The new row is filled from prefs ("user_id", "nicename", "photourl") with the
            // current date-time.
            visit.reply_date = AppUtils.getDateTime();
            visit.reply_userid = sharedPrefs.getString("user_id");
            visit.reply_user.name = sharedPrefs.getString("nicename");
            visit.reply_user.extInfo.photo = sharedPrefs.getString("photourl");
            visit.isSend = 0;
            replyItems.add(visit);
            // Clearing the box makes the attached watcher hide the send button.
            editText.setText("");
            adapter.setData(replyItems, true);
            adapter.notifyDataSetChanged();
            // Scrolls to the new last row.
            listView.setSelection(adapter.getCount() - 1);

            // 开始异步请求
            postReply(params, visit, 0);
        } else if (replyType==1) {
            VisitReplyItemBean visit = new VisitReplyItemBean();
            // The voice file is streamed under "voice". Its attachment keeps the path, type 1 and
            // the duration truncated to whole seconds, so 3.8 becomes "3".
            try {
                File file = new File(contentString);
                FileInputStream fis = new FileInputStream(file);
                // If the file cannot be opened, the exception is printed, the row is not added,
                // and the list refresh and request below still run.
                params.put("voice", fis, file.getName());

                // 构建一个文件数据
                List<AttachFileBean> fileItems = new ArrayList<>();
                fileItems.add(new AttachFileBean(null, contentString, null, 1, null, null, String.valueOf((int)recordDuration)));

                // 构建输入数据数据并添加到列表
                visit.reply_date = AppUtils.getDateTime();
                visit.reply_userid = sharedPrefs.getString("user_id");
                visit.reply_user.name = sharedPrefs.getString("nicename");
                visit.reply_user.extInfo.photo = sharedPrefs.getString("photourl");
                visit.isSend = 0;
                visit.files = fileItems;
                replyItems.add(visit);
            } catch (Exception err) {
                err.printStackTrace();
            }

            // 更新列表
            adapter.setData(replyItems, true);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);

            // 开始异步请求
            postReply(params, visit, 0);
        } else if (replyType==2) {
            imageLoader.loadImage("file://" + contentString, ImageOptions.getDisplayOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1,
                                                      Bitmap arg2) {

                            Bitmap bitmap = imageLoader.loadImageSync(arg0);
                            if (bitmap != null) {
                                VisitReplyItemBean visit = new VisitReplyItemBean();
                                try {
                                    // 压缩图片保存到 file
                                    File file = new File(photoDir.getPath(), System.currentTimeMillis() + ".jpg");
                                    // The bitmap is re-encoded as a JPEG at quality 80 into a new
                                    // timestamp-named file in photoDir, and that copy is uploaded
                                    // as "bitmap".
                                    ImageOptions.saveBitmap(bitmap, file.getPath(), 80);
                                    FileInputStream fis = new FileInputStream(file);
                                    params.put("bitmap", fis, file.getName());
                                    // The bitmap is recycled once it has been written and its
                                    // stream opened, since nothing later reads it.
                                    bitmap.recycle();

                                    // 构建一个文件数据
                                    List<AttachFileBean> fileItems = new ArrayList<>();
                                    // The attachment keeps the original path with type 2, not the
                                    // path of the compressed copy.
                                    fileItems.add(new AttachFileBean(null, contentString, null, 2, null, null, null));

                                    // 构建输入数据数据并添加到列表
                                    visit.reply_date = AppUtils.getDateTime();
                                    visit.reply_userid = sharedPrefs.getString("user_id");
                                    visit.reply_user.name = sharedPrefs.getString("nicename");
                                    visit.reply_user.extInfo.photo = sharedPrefs.getString("photourl");
                                    visit.isSend = 0;
                                    visit.files = fileItems;
                                    replyItems.add(visit);
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }

                                // 更新列表
                                adapter.setData(replyItems, true);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(adapter.getCount() - 1);

                                // 开始异步请求
                                postReply(params, visit, 0);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            // A failed load only shows a toast: no row is added and nothing is
                            // sent.
                            ToastCompat.makeToast(context,
                                    R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }
                    });
        }
    }

    /**
     * 重新发送回复
     */
    public void resendReply(VisitReplyItemBean replyData) {
        // Resends an existing row in place, so postReply updates the same object's isSend. A row
        // with text resends "content". Otherwise the first attachment is uploaded, and a row with
        // neither does nothing.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(replyData.content)) {
            params.put("content", replyData.content);
            // 开始异步请求
            postReply(params, replyData, 1);
        } else {
            List<AttachFileBean> files = replyData.files;
            if (files != null && files.size() != 0) {
                AttachFileBean file = files.get(0);
                try {
                    // The value from getAttach_id is opened as a file path and uploaded under
                    // "file".
                    File sourceFile = new File(file.getAttach_id());
                    FileInputStream fis = new FileInputStream(sourceFile);
                    params.put("file", fis, sourceFile.getName());
                } catch (Exception err) {
                    err.printStackTrace();
                }

                // 开始异步请求
                postReply(params, replyData, 1);
            }
        }
    }

    /**
     * 提交回复数据
     */
    private void postReply(RequestParams params, final VisitReplyItemBean replyData, final int replyType) {
        // Adds the fields shared by every post before sending. With no network, the row is marked
        // failed (2) at once and a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            params.put("type", "5");
            params.put("did", visitId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefs.getString("productid"));
            params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));

            // 添加轨迹点服务
            if(modeFlag==0 && replyType==0) {
                Intent intent = new Intent(context, TrackUploadService.class);
                intent.putExtra("pointtype", 29);
                startService(intent);
            }
            BrowserCompatSpec spec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl, spec.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        // onFinish runs after onSuccess. It reads this request's sentOk to tell
                        // whether onSuccess already marked the row sent. Any other outcome (an
                        // HTTP error, a result that is not ok, or a failed request) leaves it
                        // false, and the row is marked failed.
                        private boolean sentOk = false;

                        @Override
                        public void onFinish() {
                            // Cancels every request still open for this context before judging the
                            // result.
                            httpClient.cancelRequests(context, true);
                            if (!sentOk) {
                                // 更新列表上的状态，失败
                                replyData.isSend = 2;
                                adapter.setData(replyItems, false);
                                adapter.notifyDataSetChanged();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int code, JSONObject result) {
                            // A non-200 code shows data_fail. A 200 whose result is not ok shows
                            // nothing here, but onFinish still marks the row failed.
                            if (code == 200) {
                                if (JsonDataParser.isResultOk(result)) {
                                    // 更新列表状态，成功发送
                                    replyData.isSend = 1;
                                    sentOk = true;
                                    adapter.setData(replyItems, false);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context,
                                        R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(code, result);
                        }
                    });
        } else {
            replyData.isSend = 2;
            adapter.setData(replyItems, false);
            adapter.notifyDataSetChanged();
            ToastCompat.makeToast(context,
                    R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 录音更新进度处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // At the limit the take ends without the finger lifting, and it is sent if
                    // finishRecording accepts it.
                    if (finishRecording()) { // 录制时间超过一定时长自动结束
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                    break;
                case 1:
                    // volumeImage comes from the dialog found on ACTION_DOWN.
                    voiceRecorder.updateVolumeIcon(volumeImage);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 编辑框内容改变监听器内部类
     *
     */
    private class SendTextWatcher implements TextWatcher {

        /**
         * Checks the raw text without trimming, so "  " shows the button, even though a send click
         * ignores it.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // 编辑框有内容时才显示发送按钮
            String str = editable.toString();
            if (TextUtils.isEmpty(str)) {
                sendLayout.setVisibility(View.GONE);
            } else {
                sendLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions reports the granted subset even when others were denied, so each branch
        // checks the full permission set before acting.
        if (requestCode == 17 && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            openGallery(); // 打开图库
        } else if (requestCode == 18 && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
            openCamera(); // 打开照相机
        } else if(requestCode ==19 && EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)){
            showVoiceMode();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            // Any denial, for any code, offers the app settings screen. Coming back from it
            // reaches the DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
            new AppSettingsDialog.Builder(this)
                    .setTitle(context.getString(R.string.permission_notice))
                    .setRationale( context.getString(R.string.permission_denied_notice1)+ "，" + context.getString(R.string.app_name) +
                            context.getString(R.string.permission_denied_notice2) + "？")
                    .build()
                    .show();

    }
}
