/*
 * Shows the reply thread for an application or payout record and lets the user add text, voice or
 * image replies to it. onCreateView wires input views handed in through the constructor, then
 * loadReplies fetches the thread and fills the adapter. sendReply appends a pending item (isSend
 * 0) to the shared replies list and refreshes it, and postReply uploads it and marks it 1 on
 * success or 2 otherwise; resendReply reposts an existing item. Voice recording is spread over
 * onTouch, the polling task in startRecording and the handler, which share recordState and
 * recordedSeconds. Camera and gallery results arrive in onActivityResult, and permission requests
 * route through the EasyPermissions callbacks.
 */
package com.pelvelix.idaoweiv7.activity.apply;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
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

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own touch, click and permission callback target, so onClick dispatches by
 * view id and onPermissionsGranted by request code.
 */
public class PayoutInfoReplyFragment extends Fragment implements View.OnTouchListener, View.OnClickListener,
        EasyPermissions.PermissionCallbacks{

    /**
     * Set only by the parameterized constructor and reset to null in onDestroy, so it refers to
     * the most recently built fragment until that one is destroyed.
     */
    public static PayoutInfoReplyFragment instance = null;
    /**
     * These input views come from the host through the parameterized constructor, not from
     * rootView; with the no-argument constructor they stay null, which onCreateView and onResume
     * guard against.
     */
    private TextView interactionText;
    private ImageView cameraIcon;
    private ImageView voiceToggleIcon;
    private TextView sendButton;
    private TextView voiceButton;
    private EditText replyInput;
    private ImageLoader imageLoader = ImageLoader.getInstance();              // 图片加载器
    /**
     * Shared by the adapter and the send path: loadReplies replaces this reference with a parsed
     * list, sendReply appends to it, and postReply reads its last element as the item being
     * posted.
     */
    private List<VisitReplyItemBean> replies = new ArrayList<VisitReplyItemBean>();      // 回访项目列表
    private ReplyAdapter replyAdapter;

    private RecyclerView recyclerView;
    /**
     * Local project type; loadReplies and postReply map it to the request's "type" value, and
     * postReply also uses 18 to choose applyActivity over payoutActivity.
     */
    private int type;
    private LoadingDialog loadingDialog;                              // 自定义进度条
    private PrefsStore prefs;
    private String deviceId;
    private AsyncHttpClient httpClient;                               // 自定义http请求
    private Activity hostActivity;                                    // 当前activmty

    /**
     * Context menu item ids handled in onContextItemSelected.
     */
    public final int copyMenuId = 11;
    public final int saveMenuId = 12;
    /**
     * Request codes that tell results apart in onActivityResult and onPermissionsGranted.
     */
    private final int cameraRequestCode = 14;
    private final int saveImageMenuId = 15;
    private final int pickImageRequestCode = 16;
    private final int audioPermissionRequestCode = 17;
    private final int storagePermissionRequestCode = 18;
    private final int cameraPermissionRequestCode = 19;

    /**
     * True while the keyboard input is shown; the voice/keyboard toggle in onClick reads it to
     * decide which way to switch.
     */
    private boolean textMode = true;                                  // 是否处于编辑文字状态
    /**
     * Reset by postReply before each post; the response handler there keeps a separate flag of the
     * same name.
     */
    private boolean replySent = false;                                // 回复是否已发送

    private PayoutInfoActivity payoutActivity;
    private ApplyTableInfoActivity applyActivity;
    private View rootView;                                            // 主视图
    private File photoDir;                                            // 拍照图片目录
    private File photoFile;                                           // 当前拍照的文件

    private VoiceRecorder voiceRecorder;                              // 录音工具类
    private ReplyTextWatcher textWatcher;                             // 输入监听器
    private Dialog photoDialog;                                       // 图片选择窗口
    private Dialog recordDialog;                                      // 录音窗口
    private ImageView volumeIcon;                                     // 音量图标
    private ImageView micIcon;                                        // 麦克风图标
    private TextView recordNoticeText;                                // 录音提示文本

    /**
     * Reference point for the cancel gesture in onTouch, which compares it with the current touch
     * y.
     */
    private float touchStartY = 0f;                                   // 触控起点的y坐标
    private boolean cancelRecording = false;                          // 是否取消录音
    /**
     * Set to STATE_RECORDING by startRecording; the polling task loops only while it keeps that
     * value, so any other value written here ends the loop.
     */
    private int recordState = 0;                                      // 录音状态
    /**
     * Written by the polling thread in 0.2 steps and read on the UI thread for the minimum-length
     * check and for the duration shown on a voice reply.
     */
    private float recordedSeconds = 0;                                // 已录制时间
    /**
     * Kept so onActivityResult can rebuild the photo file name if photoFile is null when the
     * camera returns.
     */
    private long photoTimestamp = 0;                                  // 拍摄图片文件的时间戳


    /**
     * Empty constructor lets the framework re-create the fragment; the fields set by the other
     * constructor then stay null.
     */
    public PayoutInfoReplyFragment() {
    }

    /**
     * 构造方法。
     *
     * @param interactionText 显示交互数量的文本
     * @param type 项目类型，不同类型的项目对应不同的请求type参数
     * @param cameraIcon 相机图标
     * @param voiceToggleIcon 语音图标
     * @param sendButton 文本风格的发送按钮
     * @param voiceButton 录音按钮
     * @param replyInput 交互中的输入框
     */
    @SuppressLint("ValidFragment")
    public PayoutInfoReplyFragment(TextView interactionText, int type,ImageView cameraIcon,
                                   ImageView voiceToggleIcon,  TextView sendButton, TextView voiceButton,
                                   EditText replyInput){
        super();
        this.interactionText = interactionText;
        this.cameraIcon = cameraIcon;
        this.voiceToggleIcon = voiceToggleIcon;
        this.sendButton = sendButton;
        this.voiceButton = voiceButton;
        this.replyInput = replyInput;
        this.type = type;
        // Publishes this fragment through the static instance field.
        instance = this;
    }


    /**
     * 输入框文本监听器。
     */
    private class ReplyTextWatcher implements TextWatcher{

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {
            // 只有输入框的内容非空时，发送按钮才显示
            if (TextUtils.isEmpty(s.toString())) {
                sendButton.setVisibility(View.GONE);
            }
            else {
                sendButton.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity; hostActivity is then used for dialogs, preferences,
        // permissions and as the tag for cancelling http requests.
        hostActivity = (Activity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shared client; onPause and each request's onFinish cancel every request tagged with
        // hostActivity.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(hostActivity);
        prefs = new PrefsStore(hostActivity, "IDaoweiV7");
        voiceRecorder = new VoiceRecorder();
        textWatcher = new ReplyTextWatcher();
        // Directory for camera output and for the recompressed copies made before image uploads.
        photoDir = new File(FileUtils.getImageDir());
        replyAdapter = new ReplyAdapter(hostActivity);

        // 设置主视图
        rootView = inflater.inflate(R.layout.activity_task_progress_fragment, container, false);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.taskinfo_fragment_summery_listview);

        // Null checks cover the no-argument constructor, where these views were never supplied.
        if (voiceButton != null) voiceButton.setOnTouchListener(this);
        if (voiceToggleIcon != null) voiceToggleIcon.setOnClickListener(new ActivityClickListener(this));
        if (cameraIcon != null) cameraIcon.setOnClickListener(new ActivityClickListener(this));
        if (sendButton != null) sendButton.setOnClickListener(new ActivityClickListener(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // The adapter starts with the empty list, and the RecyclerView only gets the adapter once
        // loadReplies succeeds.
        replyAdapter.setReplies(replies, false);
        // Runs on every onCreateView, so the thread is fetched again each time the view is
        // rebuilt.
        loadReplies();
        return rootView;
    }


    @Override
    public void onResume() {
        // Added here and removed in onPause, so the watcher is registered once per visible period
        // instead of piling up.
        if (replyInput != null) replyInput.addTextChangedListener(textWatcher);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen dismisses the loading dialog, cancels pending requests for the
        // activity, stops playback and hides the keyboard.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(hostActivity, true);
        VoicePlayer.getInstance(hostActivity).stop();
        AppUtils.hideKeyboard(hostActivity);
        if (replyInput != null) replyInput.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the static reference and the image loader's memory cache when the fragment goes
        // away.
        instance = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Buttons in the photo dialog also land here, because showPhotoChooser registers this
        // fragment as their listener.
        switch (view.getId()){
            case R.id.info_reply_iv_camera:
                showPhotoChooser();
                break;
            case R.id.info_reply_iv_voiceorkeyborad:
                if(voiceToggleIcon != null){
                    // Switching to voice needs the audio and storage permissions; if they are
                    // missing, the request goes out and onPermissionsGranted finishes the switch.
                    if(textMode){
                        if (EasyPermissions.hasPermissions(hostActivity, PermissionUtils.audioStoragePermissions)) {
                            switchToVoiceMode();
                        }
                        else {
                            PermissionUtils.requestPermissionsForFragment(this, hostActivity,
                                    4, audioPermissionRequestCode);
                        }
                    }
                    else{
                        // Back to text mode: restore the input and camera icon, show the send
                        // button only when the trimmed text is non-empty (two spaces keep it
                        // hidden), then focus the input and toggle the keyboard.
                        voiceToggleIcon.setImageResource(R.drawable.voice_button_selector);
                        replyInput.setVisibility(View.VISIBLE);
                        cameraIcon.setVisibility(View.VISIBLE);
                        // 如果输入框有内容，则发送按钮显示出来
                        if (!TextUtils.isEmpty(replyInput.getText().toString().trim())) {
                            sendButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            sendButton.setVisibility(View.GONE);
                        }
                        voiceButton.setVisibility(View.GONE);
                        replyInput.requestFocus();
                        AppUtils.toggleKeyboard(hostActivity);
                        textMode = true;
                    }
                }
                break;
            case R.id.info_reply_send:
                // Trimmed before the check, so whitespace-only input sends nothing.
                String replyText = replyInput.getText().toString().trim();
                if (!TextUtils.isEmpty(replyText)) {
                    sendReply(replyText, 0);
                }
                break;
            case R.id.chooseimg_btn_camare:
                // The dialog closes before the permission check, so after a grant the flow resumes
                // in onPermissionsGranted instead of the dialog.
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(hostActivity, PermissionUtils.cameraStoragePermissions)) {
                    takePhoto();
                }
                else {
                    PermissionUtils.requestPermissionsForFragment(this, hostActivity, 1,
                            cameraPermissionRequestCode);
                }
                break;
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(hostActivity, PermissionUtils.storagePermissions)) {
                    pickImage();
                }
                else {
                    PermissionUtils.requestPermissionsForFragment(this, hostActivity, 3,
                            storagePermissionRequestCode);
                }
                break;
            case R.id.chooseimg_btn_canle:
                photoDialog.cancel();
                break;
            // Tapping the dialog's background view closes it like the cancel button.
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // Copies the text the adapter reports for the item whose menu was opened.
            case copyMenuId:
                ClipboardManager cmb = (ClipboardManager)hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", replyAdapter.getCopyText()));
                return true;
            case saveMenuId:
                // Saves the voice file whose path is stored in prefs under "savevoicepath".
                VoicePlayer.saveToExternal(prefs.getString("savevoicepath"), hostActivity);
                return true;
            case saveImageMenuId:
                ImageOptions.saveImage(replyAdapter.getSavePath(), hostActivity, true);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: if photoFile is null, it is rebuilt with the name takePhoto used, so
        // timestamp 12345 gives "12345.jpg" in photoDir; a reply is sent only when that file
        // exists and is non-empty.
        if(requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK){
            if (photoFile == null) {
                photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
            }
            if (photoFile.exists() && photoFile.length() != 0) {
                sendReply(photoFile.getPath(), 2);
            }
        }
        else if (requestCode == pickImageRequestCode && data != null) {
            String path = data.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                sendReply(path, 2);
            }
        }
        else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(hostActivity, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(hostActivity, hostActivity.getString(R.string.permission_denied_notice1)
                        + "，"+ hostActivity.getString(R.string.app_name)
                        + hostActivity.getString(R.string.permission_denied_notice3) + "。",
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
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
        // The whole group is checked again, since the granted list can hold only part of what was
        // asked for.
        if (requestCode == audioPermissionRequestCode) {
            if (EasyPermissions.hasPermissions(hostActivity, PermissionUtils.audioStoragePermissions)) {
                switchToVoiceMode();
            }
        } else if (requestCode == storagePermissionRequestCode) {
            if (EasyPermissions.hasPermissions(hostActivity, PermissionUtils.storagePermissions)) {
                pickImage();
            }
        } else if (requestCode == cameraPermissionRequestCode) {
            if (EasyPermissions.hasPermissions(hostActivity, PermissionUtils.cameraStoragePermissions)) {
                takePhoto();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Every denial, whatever the request code, offers the app settings screen; coming back
        // from it arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(hostActivity)
                .setTitle(hostActivity.getString(R.string.permission_notice))
                .setRationale(hostActivity.getString(R.string.permission_denied_notice1) + "，"
                        + hostActivity.getString(R.string.app_name)
                        + hostActivity.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }


    /**
     * 显示拍照对话框。
     */
    private void showPhotoChooser() {
        // A new dialog is built on each call, and the field points to the newest one, which
        // onClick cancels.
        photoDialog = new Dialog(hostActivity, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);
        Button camaraBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare); // 拍照按钮
        Button photosBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos); // 从照片中选择按钮
        Button canleBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle); // 取消按钮
        TextView photoDialogBg = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg); // 背景
        camaraBtn.setOnClickListener(new ActivityClickListener(this));
        photosBtn.setOnClickListener(new ActivityClickListener(this));
        canleBtn.setOnClickListener(new ActivityClickListener(this));
        photoDialogBg.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }


    /**
     * 加载回复列表。
     */
    private void loadReplies() {
        // Without a network nothing is requested; the toast appears only while the fragment is
        // attached.
        if (NetworkUtil.isNetworkAvailable(hostActivity)) {
            String url = ApiUrls.siteBaseUrl + ApiUrls.replyListUrl;
            RequestParams params = new RequestParams();
            // Several local types share one server value, e.g. type 6 gives "16" and type 18 gives
            // "17"; a type outside every list sends no "type" parameter. postReply repeats this
            // table, so both must change together.
            if (type == 1 || type == 5 || type == 9 || type == 14) {
                params.put("type", "13");
            } else if (type == 2 || type == 6||type == 10 || type == 17) {
                params.put("type", "16");
            } else if (type == 3 || type == 7 || type == 11 || type == 15) {
                params.put("type", "15");
            } else if (type == 4 || type == 8 || type == 12 || type == 13 || type == 16) {
                params.put("type", "14");
            } else if (type == 19 || type == 20 || type == 21 || type == 22) {
                params.put("type", "25");
            } else if (type == 18) {
                params.put("type", "17");
            } else if (type == 23 || type == 24 || type == 25 || type == 26) {
                params.put("type", "30");
            }
            params.put("did", deviceId);
            // Asks for page 1 with a page size of 99999 so the whole thread arrives in one
            // response.
            params.put("clear", "1");
            params.put("pageNo", "1");
            params.put("pageSize", "99999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", "2");
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Cookies from the persistent store are formatted into request headers and passed to
            // the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            final PersistentCookieStore myCookieStore = new PersistentCookieStore(hostActivity);
            List<Header> cooika =cookieSpecBase.formatCookies(myCookieStore.getCookies());
            httpClient.post(null, url, cooika, params, null, new JsonHttpResponseHandler(hostActivity) {
                @Override
                public void onFinish() {
                    // Cancels every request tagged with hostActivity once this one finishes.
                    httpClient.cancelRequests(hostActivity, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(json)) {
                            // Replaces the list reference; later sends append to this new list,
                            // and postReply reads its last element.
                            replies = JsonUtils.parsePaginationData(json, VisitReplyItemBean.class);
                            replyAdapter.setReplies(replies, false);
                            // The adapter is attached only here, so until the first successful
                            // load the list shows nothing.
                            recyclerView.setAdapter(replyAdapter);
                            replyAdapter.notifyDataSetChanged();
                            // getString needs an attached fragment, hence the isAdded check.
                            if (isAdded()) {
                                interactionText.setText(getString(R.string.interaction) + "（" + replies.size() + "）");
                            }
                        }
                    } else {
                        if (isAdded()) {
                            ToastCompat.makeToast(hostActivity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    super.onSuccess(statusCode, json);
                }
            });
        } else {
            if (isAdded()) {
                ToastCompat.makeToast(hostActivity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Press: switch the button to its pressed look, open the recording dialog, keep its
            // icon and text views for later updates, then start recording.
            case MotionEvent.ACTION_DOWN:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                voiceButton.setText(R.string.voice_up_text);

                recordDialog = voiceRecorder.showRecordingDialog(hostActivity);
                volumeIcon = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_volume);
                micIcon = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_mic);
                recordNoticeText = (TextView) recordDialog.findViewById(R.id.dialog_record_tv_text);
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                // yDiff is touchStartY minus the current y; with touchStartY 0, y at -200 gives
                // 200, above 150, so release will cancel, while y at -100 gives 100 and keeps
                // normal mode.
                float yDiff = touchStartY - event.getY();
                if (yDiff > 150) {
                    cancelRecording = true;
                    volumeIcon.setVisibility(View.GONE);
                    micIcon.setImageResource(R.mipmap.icon_record_cancel);
                    recordNoticeText.setText(R.string.dialog_record_notice_cancel);
                }
                else {
                    cancelRecording = false;
                    volumeIcon.setVisibility(View.VISIBLE);
                    micIcon.setImageResource(R.mipmap.icon_record);
                    recordNoticeText.setText(R.string.dialog_record_notice);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancelled release: stop and delete the recording, and set recordState to 0,
                // which also ends the polling loop.
                if (cancelRecording) {
                    voiceRecorder.stopRecord();
                    voiceRecorder.deleteRecording();
                    recordState = 0;
                    cancelRecording = false;
                }
                else {
                    // 只有当录制时长满足要求时，才发送语音
                    if (checkRecordingLongEnough()) {
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                }

                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                voiceButton.setText(R.string.voice_press_text);
                // The dialog may already have been cancelled inside checkRecordingLongEnough.
                recordDialog.cancel();
                break;
        }
        // Consuming every event keeps long-press and click from firing on the button.
        return true;   // 不会有长按事件
    }


    /**
     * 调用相机拍照。
     */
    private void takePhoto() {
        // 根据时间戳创建一个新的图片文件名，用来保存拍摄图片
        photoTimestamp = System.currentTimeMillis();
        // Each photo gets a name from the current time, and any file already at that path is
        // deleted so the camera writes to an empty target.
        photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(hostActivity, "android.file.path", photoFile));
        } else {//否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }

        // EXTRA_OUTPUT makes the camera write the full image to photoFile, which onActivityResult
        // checks for a non-zero length.
        startActivityForResult(intent, cameraRequestCode);
    }


    /**
     * 显示相册。
     */
    private void pickImage() {
        // 从相册中选取图片
        Intent intent = new Intent(hostActivity, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        // The picked image's path comes back as the "path" string extra read in onActivityResult.
        startActivityForResult(intent, pickImageRequestCode);
    }


    /**
     * 切换到语音输入模式。
     */
    private void switchToVoiceMode() {

        // Hides the keyboard and text controls and shows the hold-to-talk button; textMode false
        // makes the next toggle return to text.
        AppUtils.hideKeyboard(hostActivity);
        voiceToggleIcon.setImageResource(R.drawable.keyboard_button_selector);
        replyInput.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        textMode = false;
    }


    /**
     * 设置设备ID。
     *
     * @param deviceId 设备ID
     */
    public void setDeviceId(String deviceId) {
        // Sent as "did" in both requests; loadReplies reads it right away from onCreateView, so it
        // should be set before the view is created.
        this.deviceId = deviceId;
    }

    /**
     * 检查录音是否满足时长要求。
     *
     * @return 录音满足时长要求时返回true，否则返回false
     */
    public boolean checkRecordingLongEnough() {
        // Acts only while recording: switching to STATE_PLAYING stops the polling loop, then the
        // dialog closes and the recorder stops.
        if (recordState == VoiceConfig.STATE_RECORDING) {
            recordState = VoiceConfig.STATE_PLAYING;
            if (recordDialog.isShowing()) {
                recordDialog.cancel();
            }
            voiceRecorder.stopRecord();
            // 录音时长不足时删除录音
            if (recordedSeconds < VoiceConfig.MIN_RECORD_SECONDS) {
                voiceRecorder.deleteRecording();
                recordState = VoiceConfig.currentState;
                return false;
            }
            else {
                return true;
            }
        }
        // Not recording, e.g. already stopped at the limit or cancelled, so there is nothing to
        // send.
        return false;
    }


    /**
     * 滚动到底部
     */
    public void scrollToBottom()
    {
        // Scrolls to the last adapter position.
        recyclerView.scrollToPosition(replyAdapter.getItemCount() - 1);
    }


    /**
     * Created without a Looper argument, so it binds to the thread that builds the fragment;
     * messages from the polling thread are handled there. Message 0 means the length limit was
     * reached and the voice is stopped and sent, and message 1 refreshes the volume icon.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (checkRecordingLongEnough()) {
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                    break;
                case 1:
                    voiceRecorder.updateVolumeIcon(volumeIcon);
                    break;
            }
        }
    };


    /**
     * 开始录音。
     */
    public void startRecording() {
        // State is set before the task is submitted so the loop condition already holds when the
        // task starts.
        recordState = VoiceConfig.STATE_RECORDING;
        voiceRecorder.startRecord();
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(
                Priority.HIGH) {
            @Override
            public void run() {
                // The counter is reset on the worker thread at the start of each recording.
                recordedSeconds = 0;
                while (recordState == VoiceConfig.STATE_RECORDING) {
                    // A RECORD_LIMIT of 0 turns the cap off; otherwise, with a limit of 60, the
                    // limit message goes out after about 300 ticks of 0.2 seconds.
                    if (recordedSeconds >= VoiceConfig.RECORD_LIMIT && VoiceConfig.RECORD_LIMIT != 0) {
                        handler.sendEmptyMessage(0);
                        break;
                    }

                    try {
                        // Each tick asks for a volume refresh, sleeps 200 ms and adds 0.2; if the
                        // sleep is interrupted the addition is skipped, so that tick is not
                        // counted.
                        handler.sendEmptyMessage(1);
                        Thread.sleep(200);
                        recordedSeconds += 0.2;
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * postReply calls into payoutActivity for every type except 18, so this must be set before a
     * reply is posted for those types.
     */
    public void setPayoutActivity(PayoutInfoActivity payoutActivity) {
        this.payoutActivity = payoutActivity;
    }

    /**
     * postReply calls into applyActivity when type is 18, so it must be set before such a reply is
     * posted.
     */
    public void setApplyActivity(ApplyTableInfoActivity applyActivity) {
        this.applyActivity = applyActivity;
    }


    /**
     * 发送回复。
     *
     * @param comment  文本回复内容
     * @param repType  回复类型。0=文本，1=语音，2=图片。
     */
    public void sendReply(String comment, final int repType) {
        // 组装请求参数，上传
        final RequestParams params = new RequestParams();
        // Text: the pending item is appended at the end of replies before posting, because
        // postReply with type 0 treats the last element as the item to update.
        if (repType == 0) {     // 文字回复
            params.put("content", comment);
            VisitReplyItemBean replyDemo = new VisitReplyItemBean();
            replyDemo.content = comment;
            replyDemo.reply_date = AppUtils.getDateTime();
            replyDemo.reply_userid = prefs.getString("user_id");
            replyDemo.reply_user.name = prefs.getString("nicename");
            replyDemo.reply_user.extInfo.photo = prefs.getString("photourl");
            replyDemo.isSend = 0;
            replies.add(replyDemo);
            // Clearing the input also hides the send button through the text watcher.
            replyInput.setText("");
            replyAdapter.setReplies(replies, true);
            replyAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(replyAdapter.getItemCount() - 1);
            postReply(params, null, 0);
        }
        else if (repType == 1) {    // 语音回复
            try {
                File file = new File(comment);
                // Voice: the recording is uploaded as "voice", and the attachment keeps the local
                // path plus the duration truncated to whole seconds, so 3.8 becomes "3".
                params.put("voice", new FileInputStream(file), file.getName());
                List<AttachFileBean> fileList = new ArrayList<AttachFileBean>();
                fileList.add(new AttachFileBean(null, comment, null, 1, null, null, (int)recordedSeconds + ""));
                VisitReplyItemBean replyDemo = new VisitReplyItemBean();
                replyDemo.reply_date = AppUtils.getDateTime();
                replyDemo.reply_userid = prefs.getString("user_id");
                replyDemo.reply_user.name = prefs.getString("nicename");
                replyDemo.reply_user.extInfo.photo = prefs.getString("photourl");
                replyDemo.isSend = 0;
                replyDemo.files = fileList;
                replies.add(replyDemo);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            replyAdapter.setReplies(replies, true);
            replyAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(replyAdapter.getItemCount() - 1);
            postReply(params, null, 0);
        }
        else if (repType == 2) {    // 图片回复
            // Image: the file is loaded asynchronously, and the upload happens only in
            // onLoadingComplete, so nothing is posted before the load finishes.
            imageLoader.loadImage("file://" + comment, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed load only shows a toast; no item is appended and nothing is posted.
                    ToastCompat.makeToast(hostActivity, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The bitmap is decoded again synchronously and recompressed at quality 80
                    // into a new "upload_" file in photoDir, and that copy is uploaded as
                    // "bitmap".
                    Bitmap bitmap2 = imageLoader.loadImageSync(s);
                    if (bitmap2 != null) {
                        try {
                            if (!photoDir.exists()) {
                                photoDir.mkdirs();
                            }
                            File file = new File(photoDir.getPath(), "upload_" + System.currentTimeMillis() + ".jpg");
                            ImageOptions.saveBitmap(bitmap2, file.getPath(), 80);
                            FileInputStream inputStream = new FileInputStream(file);
                            params.put("bitmap", inputStream, file.getName());
                            bitmap2.recycle();
                            List<AttachFileBean> fileList = new ArrayList<AttachFileBean>();
                            // The attachment keeps the original path for display, not the
                            // recompressed copy.
                            fileList.add(new AttachFileBean(null, comment, null, 2, null, null, null));
                            VisitReplyItemBean replyDemo = new VisitReplyItemBean();
                            replyDemo.reply_date = AppUtils.getDateTime();
                            replyDemo.reply_userid = prefs.getString("user_id");
                            replyDemo.reply_user.name = prefs.getString("nicename");
                            replyDemo.reply_user.extInfo.photo = prefs.getString("photourl");
                            replyDemo.isSend = 0;
                            replyDemo.files = fileList;
                            replies.add(replyDemo);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        replyAdapter.setReplies(replies, true);
                        replyAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(replyAdapter.getItemCount() - 1);
                        postReply(params, null, 0);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * 重新发送回复。
     *
     * @param replyBean 需要重新发送的回复
     */
    public void resendReply(VisitReplyItemBean replyBean) {
        // Resend: non-empty content is posted as "content"; otherwise the first attachment's
        // attach_id is used as a file path and uploaded as "file", and with no content and no
        // files nothing is posted.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(replyBean.content)) {
            params.put("content", replyBean.content);
            postReply(params, replyBean, 1);
        }
        else {
            List<AttachFileBean> fileList = replyBean.files;
            if (fileList != null && fileList.size() != 0) {
                AttachFileBean attachFileBean = fileList.get(0);
                try {
                    File filePic = new File(attachFileBean.getAttach_id());
                    params.put("file", new FileInputStream(filePic), filePic.getName());
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
                postReply(params, replyBean, 1);
            }
        }

    }


    /**
     * 使用网络请求发送回复。
     *
     * @param params 请求参数
     * @param replyBean 回复bean
     * @param type 0=更新列表中最后一条回复的发送状态，否则更新replyBean的发送状态
     */
    private void postReply(RequestParams params, final VisitReplyItemBean replyBean, final int type) {
        // Before posting, the host activity is asked to swipe or scroll, depending on the project
        // type.
        if(this.type == 18){
            applyActivity.simulateSwipe();
        }
        else {
            payoutActivity.simulateTouchScroll();
        }
        // Chosen before the network check so the offline branch can mark it failed too; type 0
        // relies on the caller having just appended the item.
        final VisitReplyItemBean target = type == 0 ? replies.get(replies.size() - 1) : replyBean;
        if (NetworkUtil.isNetworkAvailable(hostActivity)) {
            String url = ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl;
            // this.type is the project type field, while the bare type is the parameter that
            // chooses the target.
            if (this.type == 1 || this.type == 5 || this.type == 9 || this.type == 14) {
                params.put("type", "13");
            } else if (this.type == 2 || this.type == 6||this.type == 10 || this.type == 17) {
                params.put("type", "16");
            } else if (this.type == 3 || this.type == 7 || this.type == 11 || this.type == 15) {
                params.put("type", "15");
            } else if (this.type == 4 || this.type == 8 || this.type == 12 || this.type == 13 || this.type == 16) {
                params.put("type", "14");
            } else if (this.type == 19 || this.type == 20 || this.type == 21 || this.type == 22) {
                params.put("type", "25");
            } else if (this.type == 18) {
                params.put("type", "17");
            } else if (this.type == 23 || this.type == 24 || this.type == 25 || this.type == 26) {
                params.put("type", "30");
            }
            params.put("did", deviceId);
            params.put("os", "1");
            params.put("ver", "9.55");
            // The fixed fields match loadReplies except productid, which is sent here as "1".
            params.put("productid", "1");
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            final PersistentCookieStore myCookieStore = new PersistentCookieStore(hostActivity);
            List<Header> cooika =cookieSpecBase.formatCookies(myCookieStore.getCookies());
            // Each post has its own replySent flag, set only in onSuccess on a 200 with an OK
            // result. onFinish reads it, so every other outcome marks the reply as failed (isSend
            // 2).
            replySent = false;
            httpClient.post(null, url,cooika, params, null, new JsonHttpResponseHandler(hostActivity) {
                private boolean replySent = false;

                @Override
                public void onFinish() {
                    httpClient.cancelRequests(hostActivity, true);
                    // 设置回复项目的发送状态，成功为1，失败为2
                    if (!replySent) {
                        // With type 0 the optimistic bean is the last element of replies when
                        // this post started, because sendReply appended it just before posting.
                        if (type == 0) {
                            target.isSend = 2;
                        }
                        else {
                            replyBean.isSend = 2;
                        }
                        // Refreshes the list so the failed state is shown.
                        replyAdapter.setReplies(replies, false);
                        replyAdapter.notifyDataSetChanged();
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(json)) {
                            if (type == 0) {
                                // Success marks the item 1 and updates the interaction count with
                                // the current size of replies.
                                target.isSend = 1;
                            }
                            else {
                                replyBean.isSend = 1;
                            }
                            replySent = true;
                            replyAdapter.setReplies(replies, false);
                            replyAdapter.notifyDataSetChanged();
                            if (isAdded()) {
                                interactionText.setText(hostActivity.getString(R.string.interaction) + "（" + replies.size() + "）");
                            }
                        }
                    } else {
                        // A non-200 status only shows a toast here; the failed state is applied in
                        // onFinish.
                        if (isAdded()) {
                            ToastCompat.makeToast(hostActivity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    super.onSuccess(statusCode, json);
                }
            });
        } else {
            // Offline: the item is marked failed at once and no request is made.
            target.isSend = 2;
            replyAdapter.setReplies(replies, false);
            replyAdapter.notifyDataSetChanged();
            if (isAdded()) {
                ToastCompat.makeToast(hostActivity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
