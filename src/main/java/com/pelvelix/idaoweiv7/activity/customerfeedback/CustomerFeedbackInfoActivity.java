/*
 * Shows one customer feedback record fetched from the server and lets the user reply to it with
 * text, a held-to-record voice clip, or a photo from the camera or gallery. onCreate binds the
 * views and calls loadFeedbackDetail, whose success handler parses a FeedbackDetail into
 * feedbackInfo and lets fillFeedbackInfo fill the header, the attachment views and the existing
 * replies. Each new reply goes through sendReply, which appends a pending item to replyList and
 * then calls postReply, whose callbacks mark that item sent or failed; resendReply reposts an
 * existing item. Voice recording is shared between the touch handler, a pool thread that counts
 * seconds and a main-thread Handler, all coordinated through recordState.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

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
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.market.ReplyAdapter;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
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
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/*
 *  客户反馈-详情
 * */
public class CustomerFeedbackInfoActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {
    /**
     * True while the text box is shown, so a tap on the toggle switches to the hold-to-talk button
     * (after the audio permission check) and showVoiceButton sets it false; the next tap restores
     * the text box and sets it true again.
     */
    private boolean voiceMode = true;
    /**
     * Read by ACTION_MOVE but never set on ACTION_DOWN, so it stays 0 and the cancel check
     * compares event.getY alone, measured from the voice button's top edge.
     */
    private float touchStartY = 0;
    /**
     * Set while the finger is dragged far enough up; on release the clip is stopped and deleted
     * instead of sent, and the flag is reset to false.
     */
    private boolean cancelRecord = false;
    /**
     * Holds VoiceConfig states; the counting thread loops only while it equals STATE_RECORDING, so
     * any other value ends that loop at its next 200 ms check.
     */
    private int recordState = 0;
    /**
     * Seconds recorded so far, advanced by 0.2 per 200 ms by the pool thread; it is checked
     * against MIN_RECORD_SECONDS and RECORD_LIMIT and truncated to whole seconds for the voice
     * attachment, e.g. 3.8 becomes "3".
     */
    private float recordSeconds = 0;
    /**
     * pressTime and releaseTime time a press on the content text to tell a long press from a tap;
     * photoTimestamp names the camera file so onActivityResult can rebuild its path.
     */
    private long pressTime, releaseTime, photoTimestamp = 0;
    /**
     * photoFile is the camera's output file; imageDir is the directory used both for camera shots
     * and for re-encoded gallery images.
     */
    private File photoFile, imageDir;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Replies shown in the list, both those loaded from the server and local ones awaiting a
     * result; postReply with type 0 reports on the last element, so a new reply must be appended
     * before it is posted.
     */
    private List<VisitReplyItemBean> replyList;
    /**
     * Attachments of the feedback, sorted by attach_type in fillFeedbackInfo: 2 goes to pictures,
     * 1 to voice, 4 to video and any other value to plain files.
     */
    private List<AttachFileBean> picAttaches = new ArrayList<>();
    private List<AttachFileBean> fileAttaches = new ArrayList<>();
    private List<AttachFileBean> voiceAttaches = new ArrayList<>();
    private List<AttachFileBean> videoAttaches = new ArrayList<>();
    /**
     * Client shared through SingleAsyncHttpClient; cancelRequests with this context in onPause and
     * in the detail request's onFinish drops this screen's pending calls.
     */
    private AsyncHttpClient httpClient;
    private PrefsStore preferences;
    private LoadingDialog loadingDialog;
    private VoiceRecorder voiceRecorder;

    /**
     * Id received in the launching Intent under "feed_back_id"; it is sent both to load the detail
     * and with every reply.
     */
    private String feedbackId;
    /**
     * Null until the detail request succeeds; sendReply does nothing while it is null, and
     * postReply reads the publisher's user_id from it.
     */
    private FeedbackDetail feedbackInfo;
    /**
     * Static reference to the live screen, set in onCreate and reset to null in onDestroy.
     */
    public static CustomerFeedbackInfoActivity instance = null;

    // 主布局的控件
    private TextView titleText, backButton, feedbackTitleText, timeText, contentText, customerText, statusText, replyLabel,
            replyLine, sendButton, fileLine, noFilesText;
    private LinearLayout filesLayout;
    private MyGridView picGrid;
    private MyListView fileList;

    // 语音控件
    private ImageView micImage, volumeImage, voiceToggleButton, cameraButton;
    private Button voiceButton;
    private TextView recordHintText;
    private Dialog voiceDialog;
    private MyListView replyListView;
    private ReplyAdapter replyAdapter;
    private EditText replyEdit;
    private Context context;
    private SendButtonWatcher sendWatcher;

    /**
     * Rebuilt by each showPhotoChooser call; the chooser's click cases in onClick cancel it, so
     * they rely on it having been shown first.
     */
    private Dialog photoDialog;


    /**
     * Created on the main thread while the activity is built, so its messages run on the UI thread
     * even though the recording thread posts them: what 0 means the time limit was reached, what 1
     * asks for a volume icon refresh.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // finishVoiceRecord acts only while recordState equals STATE_RECORDING, so a
                    // finger-up after the time limit sends nothing again.
                    if (finishVoiceRecord()) {
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                    break;
                case 1:
                    // Posted every 200 ms while recording, so the volume icon follows the
                    // recorder's level.
                    voiceRecorder.updateVolumeIcon(volumeImage);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is sent only if the captured file exists and is not empty, so a capture
        // that wrote nothing produces no reply.
        if (requestCode == requestCapture && resultCode == RESULT_OK) {
            // 当没有成功获取图片时用到的方法
            if (photoFile == null) {
                // Rebuilds the same path openCamera chose from imageDir and photoTimestamp, so a
                // lost photoFile reference still finds the shot.
                photoFile = new File(imageDir.getPath(), photoTimestamp + ".jpg");
            }
            if (photoFile.exists() && photoFile.length() != 0) {
                sendReply(photoFile.getPath(), 2);
            }
        } else if (requestCode == requestPickImage && data != null) {
            String filePath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(filePath)) {
                sendReply(filePath, 2);
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                // 没有打开相关权限、弹出提示
                ToastCompat.makeToast(CustomerFeedbackInfoActivity.this,
                        context.getString(R.string.permission_denied_notice1) + "，"
                                + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the ids of the top bar, the reply bar and the photo chooser dialog; any other id
        // is ignored.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.customer_feedback_info_reply_voiceorkeyborad:
                if (voiceMode) {
                    // Recording needs the audio and storage set; without it a permission request
                    // is made, and onPermissionsGranted shows the voice button once all of them
                    // are granted.
                    if (EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
                        showVoiceButton();
                    } else {
                        // 没有权限、请求录音权限
                        PermissionUtils.requestPermissions(this, context, 4, requestRecordPermission);
                    }
                } else {
                    voiceToggleButton.setImageResource(R.drawable.voice_button_selector);
                    replyEdit.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.VISIBLE);
                    // Returning to text restores the send button only if the box still holds
                    // non-blank text, e.g. "  " keeps it hidden.
                    if (!TextUtils.isEmpty(replyEdit.getText().toString().trim())) {
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                    }
                    voiceButton.setVisibility(View.GONE);
                    replyEdit.requestFocus();
                    AppUtils.toggleKeyboard(this);
                    voiceMode = true;
                }
                break;
            case R.id.customer_feedback_info_reply_camera:
                showPhotoChooser();
                break;
            case R.id.chooseimg_btn_camare:// 相机
                // The chooser is closed before the permission check, so it is not left open behind
                // the camera or the permission prompt.
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    openCamera();
                } else {
                    // 没有权限、请求拍摄权限
                    PermissionUtils.requestPermissions(this, context, 1, requestCameraPermission);
                }
                break;
            case R.id.chooseimg_btn_photos:// 相册
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    openGallery();
                } else {
                    // 没有权限、请求相册权限
                    PermissionUtils.requestPermissions(this, context, 3, requestPhotosPermission);
                }
                break;
            case R.id.chooseimg_tv_bg:    // 点击空白处关闭窗口
                photoDialog.cancel();
                break;
            case R.id.chooseimg_btn_canle:// 取消
                photoDialog.cancel();
                break;
            case R.id.customer_feedback_info_reply_tv_send:
                // Trimmed text is sent, so a box of only spaces sends nothing, even though the
                // watcher shows the button for it.
                String text = replyEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    sendReply(text, 0);
                }
                break;
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Copy link and copy image use what the reply adapter recorded for the pressed item, copy
        // text uses the feedback content, and the two save entries copy a voice file whose path is
        // read from preferences under two different keys.
        int id = item.getItemId();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        switch (id) {
            // These case labels compile only because the menu ids are final fields with constant
            // initializers.
            case menuCopyLink:
                ClipData clip = ClipData.newPlainText("Label", replyAdapter.getCopyText());
                cm.setPrimaryClip(clip);
                return true;
            case menuCopyImage:
                ImageOptions.saveImage(replyAdapter.getSavedPath(), context, true);
                return true;
            case menuCopyText:
                ClipData clip3 = ClipData.newPlainText("Label", contentText.getText().toString());
                cm.setPrimaryClip(clip3);
                return true;
            case menuSaveVoice:
                VoicePlayer.saveToExternal(preferences.getString("savevoicepath"), context);
                return true;
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                VoicePlayer.saveToExternal(preferences.getString("willSaveVoicePath"), context);
                return true;
            // Unknown ids fall through to the superclass.
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_feedback_info);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        IDaoweiApplication app = (IDaoweiApplication) getApplication();
        app.addActivity(this);

        // Read before any request is built, since loadFeedbackDetail at the end of onCreate sends
        // it.
        feedbackId = getIntent().getStringExtra("feed_back_id");


        // context and the helpers below are set before the views are bound, since later steps and
        // every callback use them.
        context = CustomerFeedbackInfoActivity.this;
        instance = this;
        imageDir = new File(FileUtils.getImageDir());
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        preferences = new PrefsStore(context, "IDaoweiV7");
        voiceRecorder = new VoiceRecorder();
        sendWatcher = new SendButtonWatcher();

        // 顶部bar的控件
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);

        // 组件内容的部件
        feedbackTitleText = (TextView) findViewById(R.id.customer_feedback_info_title);
        timeText = (TextView) findViewById(R.id.customer_feedback_info_time);

        contentText = (TextView) findViewById(R.id.customer_feedback_info_content);
        customerText = (TextView) findViewById(R.id.customer_feedback_info_customer);
        statusText = (TextView) findViewById(R.id.customer_feedback_info_replyed);
        replyLabel = (TextView) findViewById(R.id.customer_feedback_info_tv_reply);
        replyLine = (TextView) findViewById(R.id.customer_feedback_info_tv_reply_line);
        noFilesText = (TextView) findViewById(R.id.customer_feedback_info_tv_view);
        filesLayout = (LinearLayout) findViewById(R.id.customer_feedback_info_ll_files);
        // The attachment widgets live inside filesLayout and are looked up from it.
        fileLine = (TextView) filesLayout.findViewById(R.id.file_show_file_line);
        picGrid = (MyGridView) filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileList = (MyListView) filesLayout.findViewById(R.id.file_show_file_listview);

        // 回复的部件
        voiceToggleButton = (ImageView) findViewById(R.id.customer_feedback_info_reply_voiceorkeyborad);
        cameraButton = (ImageView) findViewById(R.id.customer_feedback_info_reply_camera);
        replyListView = (MyListView) findViewById(R.id.customer_feedback_info_reply_listview);
        replyEdit = (EditText) findViewById(R.id.customer_feedback_info_reply_edit);
        voiceButton = (Button) findViewById(R.id.customer_feedback_info_reply_voice);
        sendButton = (TextView) findViewById(R.id.customer_feedback_info_reply_tv_send);

        replyList = new ArrayList<VisitReplyItemBean>();
        replyAdapter = new ReplyAdapter(context, 1);

        titleText.setText(R.string.customer_feedback_info_title);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(CustomerFeedbackInfoActivity.this));

        // The voice button takes raw touch events, so press, drag and release drive recording in
        // onTouch.
        voiceButton.setOnTouchListener(CustomerFeedbackInfoActivity.this);
        voiceToggleButton.setOnClickListener(new ActivityClickListener(CustomerFeedbackInfoActivity.this));
        cameraButton.setOnClickListener(new ActivityClickListener(CustomerFeedbackInfoActivity.this));
        sendButton.setOnClickListener(new ActivityClickListener(CustomerFeedbackInfoActivity.this));

        // Loading starts last, after every view and helper the response handler touches is in
        // place.
        loadFeedbackDetail(feedbackId);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds the single copy entry, id menuCopyText, which onContextItemSelected fills from the
        // feedback content.
        menu.add(0, menuCopyText, 0, context.getString(R.string.copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference on destroy keeps it from pointing at a finished screen.
        instance = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen dismisses the loading dialog, stops voice playback and cancels this
        // context's pending requests; the text watcher is removed here and added back in onResume,
        // so it is registered once while the screen is visible.
        AppUtils.dismissDialog(loadingDialog);
        VoicePlayer.getInstance(context).stop();
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        replyEdit.removeTextChangedListener(sendWatcher);
        super.onPause();
    }

    //被拒绝后走
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial opens a dialog leading to the app's settings; coming back from it lands in
        // onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice)).setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？").build().show();
    }

    //同意后走
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each branch rechecks the whole permission set its action needs, since this callback can
        // report a partial grant; the requested action continues only when the full set is
        // granted.
        if (requestCode == requestRecordPermission && EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
            showVoiceButton();
        } else if (requestCode == requestPhotosPermission && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            openGallery();
        } else if (requestCode == requestCameraPermission && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        //这里不去做复杂的权限检查，把动态运行时权限返回结果交给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Paired with the removal in onPause.
        replyEdit.addTextChangedListener(sendWatcher);
        super.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every case returns true, so the button keeps receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                voiceButton.setText(R.string.voice_up_text);

                // A new recording dialog is shown on each press, and its volume, mic and hint
                // views are fetched so ACTION_MOVE and the Handler can update them.
                voiceDialog = voiceRecorder.showRecordingDialog(context);
                volumeImage = (ImageView) voiceDialog.findViewById(R.id.dialog_record_iv_volume);
                micImage = (ImageView) voiceDialog.findViewById(R.id.dialog_record_iv_mic);
                recordHintText = (TextView) voiceDialog.findViewById(R.id.dialog_record_tv_text);

                // Starts the recorder and the counting thread; nothing is sent until the finger
                // lifts or the time limit is reached.
                startVoiceRecording();
                return true;
            case MotionEvent.ACTION_UP:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                voiceButton.setText(R.string.voice_press_text);
                voiceDialog.cancel();

                // A cancelled clip is stopped and deleted and the state is reset to 0, so nothing
                // is sent.
                if (cancelRecord) {
                    voiceRecorder.stopRecord();
                    voiceRecorder.deleteRecording();
                    recordState = 0;
                    cancelRecord = false;
                } else {
                    // finishVoiceRecord returns false if the time limit already ended the clip or
                    // if the clip is shorter than MIN_RECORD_SECONDS.
                    if (finishVoiceRecord()) {
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                }
                return true;
            // Handled like ACTION_UP, so a gesture taken over by a parent view still ends the
            // recording.
            case MotionEvent.ACTION_CANCEL:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                voiceButton.setText(R.string.voice_press_text);
                voiceDialog.cancel();

                if (cancelRecord) {
                    voiceRecorder.stopRecord();
                    voiceRecorder.deleteRecording();
                    recordState = 0;
                    cancelRecord = false;
                } else {
                    if (finishVoiceRecord()) {
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Because touchStartY stays 0, e.g. y = -200 gives 200 > 150 and switches the
                // dialog to its cancel look; moving back below the threshold restores the normal
                // look and clears the flag, so only the position at release counts.
                if (touchStartY - y > 150) {
                    cancelRecord = true;
                    volumeImage.setVisibility(View.GONE);
                    micImage.setImageResource(R.mipmap.icon_record_cancel);
                    recordHintText.setText(R.string.dialog_record_notice_cancel);
                } else {
                    cancelRecord = false;
                    volumeImage.setVisibility(View.VISIBLE);
                    micImage.setImageResource(R.mipmap.icon_record);
                    recordHintText.setText(R.string.dialog_record_notice);
                }
                return true;
            default:
                return true;
        }
    }
    /**
     * A fresh full-screen bottom dialog is built on each tap; its camera, album, cancel and
     * background controls are handled in onClick, and the background view closes it, so a tap
     * outside the buttons dismisses it.
     */
    private void showPhotoChooser() {
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);

        Button camareButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button photosButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button cancleButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView bgBtn = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);
        camareButton.setOnClickListener(new ActivityClickListener(CustomerFeedbackInfoActivity.this));
        photosButton.setOnClickListener(new ActivityClickListener(CustomerFeedbackInfoActivity.this));
        cancleButton.setOnClickListener(new ActivityClickListener(CustomerFeedbackInfoActivity.this));
        bgBtn.setOnClickListener(new ActivityClickListener(CustomerFeedbackInfoActivity.this));

        photoDialog.show();
    }

    private void openCamera() {
        // The timestamp names the file and is kept, so onActivityResult can rebuild this path.
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(imageDir.getPath(), photoTimestamp + ".jpg");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // An older file with the same name is removed, so the later exists-and-non-empty check
        // passes only for a fresh capture.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(CustomerFeedbackInfoActivity.this, "android.file.path", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        // The camera app writes the full image to this Uri instead of returning it in the result
        // Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, requestCapture);
    }
    private void openGallery() {
        // ImageGridActivity returns the chosen path under "path", which onActivityResult reads.
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, requestPickImage);
    }
    private void showVoiceButton() {
        // Hides the keyboard and the text controls and shows the hold-to-talk button; voiceMode
        // false makes the next toggle tap restore the text box.
        AppUtils.hideKeyboard(this);
        voiceToggleButton.setImageResource(R.drawable.keyboard_button_selector);
        replyEdit.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        voiceMode = false;
    }

    // 填充反馈信息
    private void fillFeedbackInfo() {
        //根据反馈状态显示
        if (feedbackInfo.feedback_status == 0){
            // Statuses 0, 1 and 2 map to their strings; any other value leaves the status text as
            // laid out.
            statusText.setText(R.string.customer_feedback_choice_loading);
        } else if (feedbackInfo.feedback_status == 1){
            statusText.setText(R.string.order_status_prcing);
        } else if (feedbackInfo.feedback_status == 2){
            statusText.setText(R.string.customer_feedback_choice_done);
        }

        feedbackTitleText.setText(feedbackInfo.codeitemName);

        // Drops the part after the last colon, e.g. "09:30:15" becomes "09:30"; the value must
        // contain a colon, since lastIndexOf returns -1 otherwise and substring(0, -1) throws.
        String time = feedbackInfo.feedback_date;
        int i = time.lastIndexOf(":");
        time = time.substring(0, i);
        // The group name is shown in brackets only when present, e.g. "name [group]  09:30".
        if (TextUtils.isEmpty(feedbackInfo.publishUser.groupsname)) {
            timeText.setText(feedbackInfo.publishUser.name + "  " + time);
        } else {
            timeText.setText(feedbackInfo.publishUser.name + " [" + feedbackInfo.publishUser.groupsname + "]" + "  " + time);
        }
        String content = feedbackInfo.content;
        if (!TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
            // A long press opens the context menu built in onCreateContextMenu, whose only entry
            // copies this text.
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    contentText.showContextMenu();
                    return true;
                }
            });
            // Times each press: an ACTION_UP 500 ms or more after ACTION_DOWN is consumed, so it
            // is not also treated as a click, e.g. 700 ms returns true and 200 ms returns false.
            contentText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            pressTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            releaseTime = System.currentTimeMillis();
                            if (releaseTime - pressTime >= 500) {
                                return true;// 表示执行完长按事件后不在执行后续的onclick方法
                            } else {
                                return false;
                            }
                    }
                    return false;
                }
            });
            // Registers this activity's onCreateContextMenu for the text view.
            contentText.setOnCreateContextMenuListener(this);
        } else {
            contentText.setVisibility(View.GONE);
        }
        List<TaskPlanCustomerItemBean> customers = feedbackInfo.customers;
        // Names are joined with ";", e.g. customers A, B and C give "A;B;C"; a null or empty list
        // hides the line.
        if (customers != null && customers.size() != 0) {
            StringBuffer customerStrBuf = new StringBuffer();
            for (int i1 = 0; i1 < customers.size(); i1++) {
                if (i1 == 0) {
                    customerStrBuf.append(customers.get(i1).customer_name);
                } else {
                    customerStrBuf.append(";");
                    customerStrBuf.append(customers.get(i1).customer_name);
                }
            }

            customerText.setVisibility(View.VISIBLE);
            customerText.setText(context.getString(R.string.customer) + "：" + customerStrBuf.toString());
        } else {
            customerText.setVisibility(View.GONE);
        }
        List<AttachFileBean> files = feedbackInfo.sysAttaches;
        // No attachments hides the files block and shows the empty notice instead.
        if (files == null || files.size() == 0) {
            filesLayout.setVisibility(View.GONE);
            noFilesText.setVisibility(View.VISIBLE);
        } else {
            filesLayout.setVisibility(View.VISIBLE);
            noFilesText.setVisibility(View.GONE);
            // The four attachment lists start empty and are only appended to here, so this relies
            // on fillFeedbackInfo running once per activity, as it does from the single load in
            // onCreate.
            for (int i2 = 0; i2 < files.size(); i2++) {
                AttachFileBean file = files.get(i2);
                if (file.getAttach_type() == 1) {
                    voiceAttaches.add(file);
                } else if (file.getAttach_type() == 2) {
                    picAttaches.add(file);
                } else if (file.getAttach_type() == 4) {
                    videoAttaches.add(file);
                } else {
                    fileAttaches.add(file);
                }
            }
            // Pictures, voice and video share one grid, which is hidden only when all three lists
            // are empty.
            if (picAttaches.size() == 0 && voiceAttaches.size() == 0 && videoAttaches.size() == 0) {
                picGrid.setVisibility(View.GONE);
            } else {
                picGrid.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
                // Four cells per row: the screen width less 70 dp, divided by four; e.g. 1080 px
                // with 70 dp at 3x density (210 px) gives 870 / 4, about 217 px each.
                adapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 70.0F)) / 4);
                adapter.setAttachLists(videoAttaches, voiceAttaches, picAttaches);
                picGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // Other attachment types use the file list and its divider, which are hidden together
            // when the list is empty.
            if (fileAttaches.size() == 0) {
                fileLine.setVisibility(View.GONE);
                fileList.setVisibility(View.GONE);
            } else {
                fileLine.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.VISIBLE);
                AttachFileAdapter adapter2 = new AttachFileAdapter(context, 0);
                adapter2.setFiles(fileAttaches);
                fileList.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
            }
        }
        // replys must not be null here, since the loop dereferences it; each server reply becomes
        // a list item marked isSend 1, the same value postReply sets on success.
        List<FeedbackDetail.FeedbackReply> replys = feedbackInfo.replys;
        for (int i3 = 0; i3 < replys.size(); i3++) {
            VisitReplyItemBean item = new VisitReplyItemBean();
            item.content = replys.get(i3).content;
            item.reply_date = replys.get(i3).reply_date;
            item.reply_userid = replys.get(i3).reply_userid;
            item.files = replys.get(i3).sysAttaches;
            item.isSend = 1;
            item.reply_user.name = replys.get(i3).reply_userName;
            item.reply_user.extInfo.photo = replys.get(i3).reply_userPhoto;
            replyList.add(item);
        }
        // The reply header and divider appear only if a reply exists; sendReply shows them later
        // for the first new one.
        if (replyList.size() != 0) {
            replyLabel.setVisibility(View.VISIBLE);
            replyLine.setVisibility(View.VISIBLE);
        }
        replyAdapter.setData(replyList, false);
        replyListView.setAdapter(replyAdapter);
        replyAdapter.notifyDataSetChanged();
    }
    /**
     * Ends a recording that is still in STATE_RECORDING; the state check makes it act once per
     * clip, whether reached from the finger lifting or from the Handler's time limit. It returns
     * true only when the clip was stopped and is long enough to send.
     */
    public boolean finishVoiceRecord() {
        if (recordState == VoiceConfig.STATE_RECORDING) {
            recordState = VoiceConfig.currentState;
            if (voiceDialog.isShowing()) {
                voiceDialog.cancel();
            }
            voiceRecorder.stopRecord();
            // 录音时间过短时删除录音
            if (recordSeconds < VoiceConfig.MIN_RECORD_SECONDS) {
                voiceRecorder.deleteRecording();
                // Resetting to STATE_IDLE means a later finger-up or limit message finds nothing
                // to finish.
                recordState = VoiceConfig.STATE_IDLE;
                return false;
            }
            return true;
        }
        return false;
    }
    /**
     * The state is set before the task is submitted, so its loop condition holds when the task
     * starts.
     */
    public void startVoiceRecording() {
        recordState = VoiceConfig.STATE_RECORDING;
        voiceRecorder.startRecord();
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                // Reset at the start of each recording; the value is written on the pool thread
                // and read on the main thread.
                recordSeconds = 0;
                while (recordState == VoiceConfig.STATE_RECORDING) {
                    // A limit of 0 disables the cap; e.g. with a limit of 60, the loop posts what
                    // 1 five times a second and, after about 300 ticks reach 60, posts what 0 once
                    // and exits.
                    if (recordSeconds >= VoiceConfig.RECORD_LIMIT && VoiceConfig.RECORD_LIMIT != 0) {
                        handler.sendEmptyMessage(0);
                        break;
                    } else {
                        try {
                            handler.sendEmptyMessage(1);
                            Thread.sleep(200);
                            // Time advances only after a full sleep, so an interrupted sleep adds
                            // nothing for that tick.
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
     * 获取详情
     */
    private void loadFeedbackDetail(String feedbackId) {
        // Without a network only a toast is shown and the screen stays empty.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("feed_back_id", feedbackId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            // The token sent is the stored token with the model id appended directly.
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            // Stored cookies are formatted into request headers with the browser-compatible cookie
            // spec.
            BrowserCompatSpec spec = new BrowserCompatSpec();
            PersistentCookieStore CookieStore = new PersistentCookieStore(context);
            List<Header> cookies = spec.formatCookies(CookieStore.getCookies());

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.feedbackGetUrl, cookies, params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onFinish() {
                    // onStart shows the loading dialog and onFinish dismisses it; onFinish also
                    // cancels the remaining requests for this context.
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, CustomerFeedbackInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    // Only a 200 with an OK result and a parsable body fills the screen; a 200
                    // with a failed result leaves it unchanged, and any other status shows a
                    // toast.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            feedbackInfo = JsonUtils.parseDataObject(response, FeedbackDetail.class);
                            if (feedbackInfo != null) {
                                fillFeedbackInfo();
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送回复，type: 0 文字, 1 语音, 2 图片
     */
    public void sendReply(final String content, final int type) {
        // Nothing is sent before the detail has loaded, since postReply needs the publisher from
        // feedbackInfo; each branch appends a local item with isSend 0 (pending), scrolls to it
        // and then posts, and postReply later sets 1 or 2.
        if (feedbackInfo != null) {
            final RequestParams params = new RequestParams();
            if (type == 0) {
                params.put("content", content);
                VisitReplyItemBean item = new VisitReplyItemBean();
                item.content = content;
                item.reply_date = AppUtils.getDateTime();
                item.reply_userid = preferences.getString("user_id");
                item.reply_user.name = preferences.getString("nicename");
                item.reply_user.extInfo.photo = preferences.getString("photourl");
                item.isSend = 0;
                replyList.add(item);
                // Clearing the box also hides the send button through the text watcher while the
                // screen is visible.
                replyEdit.setText("");
                replyAdapter.setData(replyList, true);
                replyAdapter.notifyDataSetChanged();
                replyLabel.setVisibility(View.VISIBLE);
                replyLine.setVisibility(View.VISIBLE);
                replyListView.setSelection(replyAdapter.getCount() - 1);
                postReply(params, null, 0);
            } else if (type == 1) {
                try {
                    File voice = new File(content);
                    // The file is streamed as the "voice" part, and the local item keeps the path
                    // and the whole seconds recorded.
                    params.put("voice", new FileInputStream(voice), voice.getName());

                    List<AttachFileBean> files = new ArrayList<AttachFileBean>();
                    AttachFileBean file = new AttachFileBean(null, content, null, 1, null, null, String.valueOf((int) recordSeconds));
                    files.add(file);

                    VisitReplyItemBean item = new VisitReplyItemBean();
                    item.reply_date = AppUtils.getDateTime();
                    item.reply_userid = preferences.getString("user_id");
                    item.reply_user.name = preferences.getString("nicename");
                    item.reply_user.extInfo.photo = preferences.getString("photourl");
                    item.isSend = 0;
                    item.files = files;

                    replyList.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                replyAdapter.setData(replyList, true);
                replyAdapter.notifyDataSetChanged();
                replyLabel.setVisibility(View.VISIBLE);
                replyLine.setVisibility(View.VISIBLE);
                replyListView.setSelection(replyAdapter.getCount() - 1);
                postReply(params, null, 0);
            } else if (type == 2) {
                // The picture is decoded through the image loader first, and the reply is built
                // and posted only in onLoadingComplete, so it appears after decoding; a failed
                // load only shows a toast.
                imageLoader.loadImage("file://" + content, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The image is decoded again synchronously from the same uri; a null
                        // result sends nothing.
                        Bitmap bitmap = imageLoader.loadImageSync(imageUri);
                        if (bitmap != null) {
                            try {
                                if (!imageDir.exists()) {
                                    imageDir.mkdirs();
                                }
                                // Re-encoded at quality 80 into a new timestamp-named JPEG, which
                                // is uploaded as "bitmap", while the local item keeps the original
                                // path for display.
                                File file = new File(imageDir.getPath(), System.currentTimeMillis() + ".jpg");
                                ImageOptions.saveBitmap(bitmap, file.getPath(), 80);
                                FileInputStream fis = new FileInputStream(file);
                                params.put("bitmap", fis, file.getName());
                                // Recycled once written to disk, since the upload reads the saved
                                // file.
                                bitmap.recycle();

                                List<AttachFileBean> files = new ArrayList<AttachFileBean>();
                                AttachFileBean file2 = new AttachFileBean(null, content, null, 2, null, null, null);
                                files.add(file2);

                                VisitReplyItemBean item = new VisitReplyItemBean();
                                item.reply_date = AppUtils.getDateTime();
                                item.reply_userid = preferences.getString("user_id");
                                item.reply_user.name = preferences.getString("nicename");
                                item.reply_user.extInfo.photo = preferences.getString("photourl");
                                item.isSend = 0;
                                item.files = files;
                                replyList.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            replyAdapter.setData(replyList, true);
                            replyAdapter.notifyDataSetChanged();
                            replyLabel.setVisibility(View.VISIBLE);
                            replyLine.setVisibility(View.VISIBLE);
                            replyListView.setSelection(replyAdapter.getCount() - 1);
                            postReply(params, null, 0);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    /**
     * Reposts a reply item, passing type 1 so postReply updates this exact item. Text is sent
     * again as content; otherwise only the first attachment is uploaded, as the "file" part, with
     * its path taken from getAttach_id; an item with neither is not posted.
     */
    public void resendReply(final VisitReplyItemBean item) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(item.content)) {
            params.put("content", item.content);
            postReply(params, item, 1);
        } else {
            List<AttachFileBean> files = item.files;
            if (files != null && files.size() != 0) {
                AttachFileBean file = files.get(0);
                try {
                    File src = new File(file.getAttach_id());
                    FileInputStream fis = new FileInputStream(src);
                    params.put("file", fis, src.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postReply(params, item, 1);
            }
        }
    }

    /**
     * Adds the common fields to params and posts the reply. Type 0 reports on the reply sendReply
     * just appended, the last element of replyList; type 1 reports on the item resendReply passes.
     * Without a network the target is marked isSend 2 at once and a toast is shown.
     */
    private void postReply(final RequestParams params, final VisitReplyItemBean item, final int type) {
        // Each post's onFinish marks its own reply failed unless its own onSuccess succeeded
        // first.
        final VisitReplyItemBean target = type == 0 ? replyList.get(replyList.size() - 1) : item;
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only new replies, not resends, start TrackUploadService with point type 45.
            if (type == 0) {
                Intent intent = new Intent(context, TrackUploadService.class);
                intent.putExtra("pointtype", 45);
                startService(intent);
            }

            params.put("feed_back_id", feedbackId);
            // The reply is addressed to the feedback's publisher and to the feedback itself.
            params.put("to_reply_userId", feedbackInfo.publishUser.user_id);
            params.put("to_reply_dataId", feedbackId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            BrowserCompatSpec spec = new BrowserCompatSpec();
            PersistentCookieStore CookieStore = new PersistentCookieStore(context);
            List<Header> cookies = spec.formatCookies(CookieStore.getCookies());

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.addFeedbackReplyUrl, cookies, params, null, new JsonHttpResponseHandler(context) {
                private boolean succeeded = false;

                @Override
                public void onFinish() {
                    if (!succeeded) {
                        target.isSend = 2;
                        replyAdapter.setData(replyList, false);
                        replyAdapter.notifyDataSetChanged();
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    // A 200 with a failed result leaves succeeded false, so onFinish marks the
                    // reply failed; a non-200 status also shows a toast.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            target.isSend = 1;
                            succeeded = true;
                            replyAdapter.setData(replyList, false);
                            replyAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

            });
        } else {
            target.isSend = 2;
            replyAdapter.setData(replyList, false);
            replyAdapter.notifyDataSetChanged();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the send button for any non-empty text, spaces included, and hides it when the box is
     * empty; onResume adds it and onPause removes it.
     */
    private class SendButtonWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (TextUtils.isEmpty(content)) {
                sendButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Context menu ids; they must stay compile-time constants for the switch in
     * onContextItemSelected.
     */
    public final int menuCopyLink = 11, menuSaveVoice = 12, menuCopyText = 13;
    /**
     * Request codes for the camera, gallery and permission requests, plus the copy-image menu id,
     * kept distinct so each result reaches one branch.
     */
    private final int requestCapture = 14, menuCopyImage = 15, requestPickImage = 16, requestRecordPermission = 17, requestPhotosPermission = 18, requestCameraPermission = 19;
}
