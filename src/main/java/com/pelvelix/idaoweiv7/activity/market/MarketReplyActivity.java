/*
 * Shows one reply thread for the item whose id arrives as the "did" extra, and lets the user add
 * text, voice or image replies to it. In the daily-summary modes it also lets the user add or
 * remove themselves as an assistant. initView binds the views and initData reads the intent, fills
 * the header and calls loadReplies; initData uses views bound in initView, so initView must run
 * first. Each send appends a pending bean to the shared replies list, refreshes the adapter and
 * hands off to postReply, which marks the bean sent or failed. Voice capture runs from onTouch
 * through startRecord's background timer and the handler to shouldSendVoice, which share
 * recordState and voiceSeconds.
 */
package com.pelvelix.idaoweiv7.activity.market;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoiceConfig;
import app.audio.VoicePlayer;
import app.audio.VoiceRecorder;
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles its own clicks, touches and permission callbacks. Buttons are wrapped in
 * ActivityClickListener and end up in onClick, while the voice button sends raw touch events to
 * onTouch.
 */
public class MarketReplyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {
    /**
     * Set to this in initData and reset to null in onDestroy, so it is null outside that span.
     */
    public static MarketReplyActivity instance;

    /**
     * Ids matched in onContextItemSelected: 11 copies the adapter's copy text, 12 saves the voice
     * at the stored "savevoicepath" and 15 saves the adapter's saved image path.
     */
    public final int menuCopyId = 11;
    public final int menuSaveVoiceId = 12;
    private final int menuSaveImageId = 15;

    /**
     * Read from the "flag" extra with a default of 0. Modes 0, 3, 4, 5 and 6 are plain reply
     * threads with no dailySummary. Every other value, including 1 and 2, takes the daily branch
     * in initData, goBack and toggleAssist. The mode also picks the "type" sent to the server:
     * 0→10, 1 or 2→7, 3→23, 4→27, 5→28, 6→32, and any other value sends no type.
     */
    private int mode;// 模式
    /**
     * Comes from the "did" extra and is sent as "did" on both the list request and the add
     * request.
     */
    private String targetId;

    private ReplyTextWatcher textWatcher;
    private ReplyAdapter replyAdapter;
    /**
     * loadReplies replaces this list with the parsed server list, and sendReply appends pending
     * beans to it. goBack reports its size, so pending and failed beans are counted too.
     */
    private List<VisitReplyItemBean> replies = new ArrayList<VisitReplyItemBean>();

    private VoiceRecorder voiceRecorder;
    private Dialog recordDialog;
    private ImageView volumeView;
    private ImageView micView;
    private TextView recordHintView;

    /**
     * photoDir is set from FileUtils.getImageDir in initData. photoFile is set by takePhoto. If
     * the activity is recreated while the camera is open, photoFile is null and onActivityResult
     * rebuilds it from the restored photoTimestamp.
     */
    private File photoDir;
    private File photoFile;

    /**
     * Request codes for activity results and permission requests. Each permission code is checked
     * again in onPermissionsGranted to decide which action to resume.
     */
    private final int requestCamera = 14;
    private final int requestPickImage = 16;
    private final int requestRecordPermission = 17;
    private final int requestPhotosPermission = 18;
    private final int requestCameraPermission = 19;

    /**
     * True while the text box is showing and false while the hold-to-talk button is showing. A
     * click on the toggle icon switches to the other state.
     */
    private boolean voiceMode = true;

    /**
     * In ACTION_MOVE the code subtracts event.getY() from this value. A result above 150 pixels
     * marks the recording for cancel.
     */
    private float touchStartY = 0;
    /**
     * Set or cleared on every ACTION_MOVE and read on ACTION_UP or ACTION_CANCEL to choose between
     * discarding and sending.
     */
    private boolean cancelRecord = false;
    /**
     * The background loop in startRecord keeps ticking only while this equals
     * VoiceConfig.STATE_RECORDING. shouldSendVoice and the cancel path move it away from that
     * state, which stops the loop.
     */
    private int recordState = 0;// 录音状态

    /**
     * Written by the background timer in 0.2 steps and read on the main thread by shouldSendVoice
     * and by sendReply, which truncates it to whole seconds.
     */
    private float voiceSeconds = 0;

    /**
     * Saved in onSaveInstanceState so the camera output path can be rebuilt after the activity is
     * recreated.
     */
    private long photoTimestamp = 0;// 拍摄照片时间戳

    /**
     * Rebuilt on each showPhotoDialog call. Every chooser button in onClick cancels it first.
     */
    private Dialog photoDialog;

    // 主界面布局
    private TextView titleView;// 标题
    private TextView backView;// 返回
    private TextView headerTitleView;// 头部信息
    private TextView timeView;// 时间
    private TextView assistNamesView;// 协助人
    private TextView assistCountView;// 协助数
    private TextView sendView;// 发送
    private LinearLayout contentLayout;// 内容
    private LinearLayout assistLayout;// 协助

    private ImageView assistIcon;// 协助图标
    private Button voiceButton;// 录音按钮
    private MaterialRippleLayout sendRippleLayout;// 发送按钮布局
    private ImageView voiceToggleIcon;// 切换语音、文字图标
    private ImageView cameraIcon;// 相机图标
    private ListView repliesList;// 回复列表
    private EditText editText;// 输入框

    /**
     * Assigned only in the daily branch of initData. It stays null in modes 0 and 3–6, so goBack,
     * the assist click and toggleAssist read it only in the daily modes.
     */
    private DailySummeryBean dailySummary;

    /**
     * 返回上一页并回传结果
     *
     */
    private void goBack() {
        // Both branches return result code 11. Reply modes send only the count, for example 3
        // loaded replies plus 1 failed send gives size 4. Daily modes write the same count as a
        // string into the bean's replyCount and return the whole bean.
        if (mode == 0 || mode == 3 || mode == 4 || mode == 5 || mode == 6) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("size", replies.size());
            setResult(11, resultIntent);
        } else {
            dailySummary.replyCount = String.valueOf(replies.size());
            Intent resultIntent = new Intent();
            resultIntent.putExtra("bean", dailySummary);
            setResult(11, resultIntent);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the timestamp is persisted. The photo File is rebuilt from it, because photoFile
        // itself is not saved.
        outState.putLong("photoTimestamp", photoTimestamp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the key is absent, the current value is kept as the default.
        photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
    }

    /**
     * 选择图片/拍照返回
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: photoFile is null after recreation, so it is derived again, for example
        // timestamp 123456 gives photoDir/123456.jpg.
        if (requestCode == requestCamera && resultCode == RESULT_OK) {
            if (photoFile == null) {
                photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
            }
            // A missing or zero-length file, such as when the camera wrote nothing, is skipped
            // without a message.
            if (photoFile.exists() && photoFile.length() != 0) {
                sendReply(photoFile.getPath(), 2);
            }
        } else if (requestCode == requestPickImage && data != null) {
            String photoPath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(photoPath)) {
                sendReply(data.getStringExtra("path"), 2);
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {// 权限设置页返回
            // Coming back from the system settings page only shows a warning if some permission is
            // still missing. Nothing is requested again.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(MarketReplyActivity.this, context.getString(R.string.permission_denied_notice1) + "，"
                       + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.chooseimg_btn_camare://相机
                // Each chooser button dismisses the dialog before doing anything else. If
                // permission is missing, the request goes out and onPermissionsGranted later
                // resumes with the same action.
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    takePhoto();
                } else {
                    PermissionUtils.requestPermissions(this, context, 1, requestCameraPermission);
                }
                break;
            case R.id.chooseimg_btn_photos://相册
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    pickPhoto();
                } else {
                    PermissionUtils.requestPermissions(this, context, 3, requestPhotosPermission);
                }
                break;
            case R.id.chooseimg_btn_canle://取消
                photoDialog.cancel();
                break;
            case R.id.chooseimg_tv_bg://背景
                photoDialog.cancel();
                break;
            case R.id.include_topbar_tv_back:// 返回
                goBack();
                break;
            case R.id.marketreply_iv_voiceorkeyborad:// 语音/文字切换
                // A true voiceMode means text is showing, so this branch switches to voice. It
                // needs audio and storage permission first, and showKeyboard performs the switch.
                if (voiceMode) {// 文字 -> 语音
                    // 需要语音权限
                    if (EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
                        showKeyboard();
                    } else {
                        PermissionUtils.requestPermissions(this, context, 4, requestRecordPermission);
                    }
                } else {// 语音 -> 文字
                    voiceToggleIcon.setImageResource(R.drawable.voice_button_selector);
                    editText.setVisibility(View.VISIBLE);
                    cameraIcon.setVisibility(View.VISIBLE);
                    // Here whitespace-only text counts as empty and hides the send button.
                    // ReplyTextWatcher instead tests the untrimmed text.
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        sendRippleLayout.setVisibility(View.VISIBLE);
                    } else {
                        sendRippleLayout.setVisibility(View.GONE);
                    }
                    voiceButton.setVisibility(View.GONE);
                    editText.requestFocus();

                    AppUtils.toggleKeyboard(this);
                    voiceMode = true;
                }
                break;
            case R.id.marketreply_iv_camera:// 相机
                showPhotoDialog();
                break;
            case R.id.marketreply_tv_send:// 发送
                // Trimmed input is sent as a type 0 (text) reply. Empty or whitespace-only input
                // does nothing.
                String input = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(input))
                    sendReply(input, 0);
                break;
            case R.id.marketreply_ll_assit:// 协助
                // Wrapping the id list in commas makes the match exact per id, for example
                // ",112,3," does not contain ",12,". A current assistant sends flag 0 to remove,
                // anyone else sends flag 1 to add. The layout only receives clicks in daily modes.
                if (!TextUtils.isEmpty(dailySummary.assist_uids) && ("," + dailySummary.assist_uids + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                    toggleAssist(0, assistIcon);
                } else {
                    toggleAssist(1, assistIcon);
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case menuCopyId:
                // The text comes from the adapter's getCopyText, which is set when the context
                // menu is opened on a row.
                ClipboardManager cmbCopy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("Label", replyAdapter.getCopyText());
                cmbCopy.setPrimaryClip(data);
                break;
            case menuSaveVoiceId:
                // The voice to save is identified by the path kept under "savevoicepath" in
                // preferences.
                String savePath = mSharedPreferencesHelper.getString("savevoicepath");
                VoicePlayer.saveToExternal(savePath, context);
                break;
            case menuSaveImageId:
                String path = replyAdapter.getSavedPath();
                ImageOptions.saveImage(path, context, true);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Handled items return true so the selection is not passed on. Unknown ids go to super in
        // the default case.
        return true;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // The ImageLoader memory cache is shared by the whole app, so this frees every cached
        // bitmap, not only this screen's.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The watcher is removed here and added back in onResume, so it only runs while the screen
        // is in front. The two calls must stay paired, or the watcher would be registered more
        // than once.
        editText.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Use AppSettingsDialog to allow user to change app permissions.
        new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice)).setRationale
                (context.getString(R.string.permission_denied_notice1) + "，" +
                        context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？").build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions can report a grant when only part of a group was allowed, so each branch
        // checks the full set again before resuming the action.
        if (requestCode == requestRecordPermission && EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
            // 索要语音权限结果返回 & 有语音相关权限
            showKeyboard();
        } else if (requestCode == requestPhotosPermission && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            // 索要读写权限结果返回 & 有读写权限
            pickPhoto();
        } else if (requestCode == requestCameraPermission && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            // 索要相机及读写权限结果返回 & 有相机及读写权限
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Paired with the removal in onPause.
        editText.addTextChangedListener(textWatcher);
        super.onResume();
    }

    /**
     * 录音按钮点击监听
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every action so the button consumes the whole gesture. MOVE and UP rely
        // on the dialog and views created on the preceding DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下录制
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                voiceButton.setText(R.string.voice_up_text);
                // A new recording dialog is shown on each press. Its volume, mic and hint views
                // are looked up again so later MOVE events and handler ticks update the current
                // dialog.
                recordDialog = voiceRecorder.showRecordingDialog(context); // 弹出录音对话框
                volumeView = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_volume);
                micView = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_mic);
                recordHintView = (TextView) recordDialog.findViewById(R.id.dialog_record_tv_text);
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:// 手指滑动
                // Sliding more than 150 pixels upward switches the dialog to the cancel icon and
                // hint. Moving back below that restores the normal hint.
                if (touchStartY - event.getY() > 150) {// 手指上滑取消录制
                    cancelRecord = true;
                    volumeView.setVisibility(View.GONE);// 隐藏音量动画
                    micView.setImageResource(R.mipmap.icon_record_cancel);
                    recordHintView.setText(R.string.dialog_record_notice_cancel);
                } else {
                    cancelRecord = false;
                    volumeView.setVisibility(View.VISIBLE);
                    micView.setImageResource(R.mipmap.icon_record);
                    recordHintView.setText(R.string.dialog_record_notice);
                }
                break;
            case MotionEvent.ACTION_UP:// 抬起手指 发送录音
            case MotionEvent.ACTION_CANCEL:// 事件取消 发送录音
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                voiceButton.setText(R.string.voice_press_text);
                // The dialog is hidden on release whether the recording is then discarded or sent.
                recordDialog.cancel();// 隐藏对话框
                // A cancelled recording is stopped and deleted, and recordState is reset so the
                // timing loop ends. cancelRecord is cleared so the next press starts in the
                // sending state.
                if (cancelRecord) {// 取消发送录音
                    voiceRecorder.stopRecord();
                    voiceRecorder.deleteRecording();
                    recordState = 0;
                    cancelRecord = false;
                } else if (shouldSendVoice()) {// 正常添加录音
                    sendReply(voiceRecorder.getFilePath(), 1);
                }
                break;
        }
        return true;
    }

    /**
     * 显示图片选择弹框
     */
    private void showPhotoDialog() {
        // A full-screen dialog with the bottom style. A touch outside, or on the background text
        // view, dismisses it.
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);

        Button btn_camare = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button btn_photos = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button btn_canle = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView tv_bg = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);

        // The four listeners forward to onClick, where they are told apart by view id.
        btn_camare.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));
        btn_photos.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));
        btn_canle.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));
        tv_bg.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));

        photoDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_marketreply;
    }

    @Override
    protected void initData() {
        instance = this;

        // 存放照片的文件夹
        photoDir = new File(FileUtils.getImageDir());

        voiceRecorder = new VoiceRecorder();
        textWatcher = new ReplyTextWatcher();
        // The adapter is attached to repliesList only when loadReplies succeeds.
        replyAdapter = new ReplyAdapter(context, 0);

        Intent intent = getIntent();
        mode = intent.getIntExtra("flag", 0);
        targetId = intent.getStringExtra("did");
        String contentTitle = intent.getStringExtra("title");
        String contentTime = intent.getStringExtra("time");

        // Mode 0 fills the header title and time. Modes 3–6 hide the header block but keep the
        // reply title.
        if (mode == 0 || mode == 3 || mode == 4 || mode == 5 || mode == 6) {
            titleView.setText(R.string.visitreply_title);
            if (mode == 0) {
                headerTitleView.setText(contentTitle);
                timeView.setText(contentTime);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            titleView.setText(R.string.daily_interaction_title);
            // The same title string is passed to AppUtils.getChineseWeekday, and the result is
            // appended after a space.
            headerTitleView.setText(contentTitle + " " + AppUtils.getChineseWeekday(contentTitle));
            timeView.setVisibility(View.GONE);
            assistLayout.setVisibility(View.VISIBLE);

            // The only place dailySummary is assigned. It comes from the "bean" extra.
            dailySummary = (DailySummeryBean) intent.getSerializableExtra("bean");

            assistCountView.setText(context.getString(R.string.assist) + "（" + dailySummary.assist_count + "）");

            if (!TextUtils.isEmpty(dailySummary.assist_unames)) {
                assistNamesView.setVisibility(View.VISIBLE);
                // Names are expected to end with ", ". The display cuts at the last separator, for
                // example "A, B, " has its last ", " at index 4, giving "A, B".
                assistNamesView.setText(dailySummary.assist_unames.substring(0, dailySummary.assist_unames.lastIndexOf(", ")));
            } else {
                assistNamesView.setVisibility(View.GONE);
            }
            // Same comma-wrapped id test as in onClick. It picks the assisted or unassisted icon.
            if (!TextUtils.isEmpty(dailySummary.assist_uids) && ("," + dailySummary.assist_uids + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                assistIcon.setImageResource(R.mipmap.icon_daily_assisted);
            } else {
                assistIcon.setImageResource(R.mipmap.icon_daily_assist);
            }

            // The assist click is registered only in daily modes.
            assistLayout.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));
        }

        // Runs last because the request depends on mode and targetId set above.
        loadReplies();
    }

    @Override
    protected void initView() {
        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // 初始化控件
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        headerTitleView = (TextView) findViewById(R.id.marketreply_tv_title);
        timeView = (TextView) findViewById(R.id.marketreply_tv_time);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        contentLayout = (LinearLayout) findViewById(R.id.marketreply_ll_content);
        assistLayout = (LinearLayout) findViewById(R.id.marketreply_ll_assit);

        assistIcon = (ImageView) findViewById(R.id.marketreply_iv_assit);
        assistNamesView = (TextView) findViewById(R.id.marketreply_tv_assitname);
        assistCountView = (TextView) findViewById(R.id.marketreply_tv_assitcount);
        voiceToggleIcon = (ImageView) findViewById(R.id.marketreply_iv_voiceorkeyborad);
        cameraIcon = (ImageView) findViewById(R.id.marketreply_iv_camera);
        voiceButton = (Button) findViewById(R.id.marketreply_voice);
        sendView = (TextView) findViewById(R.id.marketreply_tv_send);
        sendRippleLayout = (MaterialRippleLayout) findViewById(R.id.marketreply_mrl_send);
        repliesList = (ListView) findViewById(R.id.marketreply_listview);
        editText = (EditText) findViewById(R.id.marketreply_edit);

        // 设置监听
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));

        // The voice button takes raw touch events, not clicks, so press, slide and release can be
        // told apart.
        voiceButton.setOnTouchListener(this);

        voiceToggleIcon.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));
        cameraIcon.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));
        sendView.setOnClickListener(new ActivityClickListener(MarketReplyActivity.this));
    }

    /**
     * 结束录音，录音时间过短则删除录音
     *
     * @return 是否发送
     */
    public boolean shouldSendVoice() {
        // Acts only while recording and returns false otherwise. It is called from both the
        // finger-up path and the time-limit message. recordState leaves the recording state first,
        // so the background loop stops and a later call does nothing. The dialog is cancelled here
        // too because the time-limit path does not pass through onTouch.
        if (recordState == VoiceConfig.STATE_RECORDING) {

            recordState = VoiceConfig.STATE_PLAYING;

            if (recordDialog.isShowing()) {
                recordDialog.cancel();
            }

            voiceRecorder.stopRecord();

            // Recordings shorter than MIN_RECORD_SECONDS are deleted and not sent. The timer
            // counts in 0.2 steps, so a press held for three ticks reads about 0.6.
            if (voiceSeconds < VoiceConfig.MIN_RECORD_SECONDS) {
                voiceRecorder.deleteRecording();
                // After a short recording the state is set to VoiceConfig.currentState instead of
                // being left at STATE_PLAYING.
                recordState = VoiceConfig.currentState;
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // The state is set before the task is submitted, so the loop condition already holds when
        // the task starts.
        recordState = VoiceConfig.STATE_RECORDING;

        voiceRecorder.startRecord();

        // On a high-priority pool thread, the task resets voiceSeconds and then ticks every 200
        // ms. Each tick posts message 1 to refresh the volume icon, and message 0 is posted once
        // when the limit is reached.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                voiceSeconds = 0;
                while (recordState == VoiceConfig.STATE_RECORDING) {
                    // A RECORD_LIMIT of 0 disables the limit. With a limit of 60 the stop message
                    // comes after about 300 ticks.
                    if (voiceSeconds >= VoiceConfig.RECORD_LIMIT && VoiceConfig.RECORD_LIMIT != 0) {
                        handler.sendEmptyMessage(0);
                        break;
                    } else {
                        try {
                            handler.sendEmptyMessage(1);
                            // If the sleep is interrupted, the stack trace is printed and no time
                            // is added for that tick.
                            Thread.sleep(200);
                            voiceSeconds += 0.2;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * sent from the timer thread are handled there and can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reaching the limit stops and sends the recording just as releasing the finger
                // would.
                case 0:
                    if (shouldSendVoice())
                        sendReply(voiceRecorder.getFilePath(), 1);
                    break;
                case 1:
                    // Updates the volume view from the most recent press's dialog.
                    voiceRecorder.updateVolumeIcon(volumeView);
                    break;
            }
        }
    };

    /**
     * type 0 sends input as text, type 1 treats it as a voice file path and type 2 as a local
     * image path. Each creates a pending bean with isSend 0, appends it, refreshes the list,
     * scrolls to the end and calls postReply with sendType 0. For images all of this happens only
     * after the decode callback.
     */
    public void sendReply(String input, int type) {
        final RequestParams params = new RequestParams();
        if (type == 0) {// 文字
            params.put("content", input);
            VisitReplyItemBean send = new VisitReplyItemBean();
            send.content = input;
            send.reply_date = AppUtils.getDateTime();
            send.reply_userid = mSharedPreferencesHelper.getString("user_id");
            send.reply_user.name = mSharedPreferencesHelper.getString("nicename");
            send.reply_user.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
            send.isSend = 0;
            replies.add(send);
            // Clearing the box fires ReplyTextWatcher, which hides the send button.
            editText.setText("");
            replyAdapter.setData(replies, true);
            replyAdapter.notifyDataSetChanged();
            // Scrolls to the new bean, which is the last row.
            repliesList.setSelection(replyAdapter.getCount() - 1);
            postReply(params, send, 0);
        } else if (type == 1) {// 语音
            VisitReplyItemBean send = new VisitReplyItemBean();
            try {
                // The voice file is streamed under "voice". The attachment records the local path,
                // kind 1 and the whole-second duration, for example voiceSeconds 3.8 gives "3".
                File uploadFile = new File(input);
                InputStream uploadStream = new FileInputStream(uploadFile);
                params.put("voice", uploadStream, uploadFile.getName());

                List<AttachFileBean> resultList = new ArrayList<AttachFileBean>();
                AttachFileBean resultObj = new AttachFileBean(null, input, null, 1, null, null, String.valueOf((int) voiceSeconds));
                resultList.add(resultObj);

                send.reply_date = AppUtils.getDateTime();
                send.reply_userid = mSharedPreferencesHelper.getString("user_id");
                send.reply_user.name = mSharedPreferencesHelper.getString("nicename");
                send.reply_user.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
                send.isSend = 0;
                send.files = resultList;
                replies.add(send);
            } catch (Exception e) {
                e.printStackTrace();
            }
            replyAdapter.setData(replies, true);
            replyAdapter.notifyDataSetChanged();
            repliesList.setSelection(replyAdapter.getCount() - 1);
            postReply(params, send, 0);
        } else if (type == 2) {// 图片
            // The image is decoded asynchronously from a file URI. If loading fails, a toast is
            // shown and nothing is sent.
            mImageLoader.loadImage("file://" + input, ImageOptions.getDisplayOptions()
                    , new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ToastCompat.makeToast(MarketReplyActivity.this.context, R.string.load_pic_fail,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The image is decoded again synchronously and written as a quality
                            // 80 copy into photoDir before it is opened for upload. The upload
                            // therefore reads the copy; the file picked or taken is left as it
                            // was. The bitmap is recycled only after saving, and it must not be
                            // used afterwards.
                            Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                            if (bitmap != null) {
                                VisitReplyItemBean send = new VisitReplyItemBean();
                                try {
                                    // The upload copy is named with the current milliseconds, so
                                    // each send writes a new file in photoDir.
                                    File uploadFile = new File(photoDir.getPath(), System.currentTimeMillis() + ".jpg");
                                    ImageOptions.saveBitmap(bitmap, uploadFile.getPath(), 80);

                                    InputStream uploadStream = new FileInputStream(uploadFile);
                                    params.put("bitmap", uploadStream, uploadFile.getName());

                                    bitmap.recycle();

                                    List<AttachFileBean> resultList = new ArrayList<AttachFileBean>();
                                    // The attachment records the picked path (input), not the
                                    // compressed copy, with kind 2.
                                    AttachFileBean resultObj = new AttachFileBean(null, input, null, 2, null, null, null);
                                    resultList.add(resultObj);

                                    send.reply_date = AppUtils.getDateTime();
                                    send.reply_userid = mSharedPreferencesHelper.getString("user_id");
                                    send.reply_user.name = mSharedPreferencesHelper.getString("nicename");
                                    send.reply_user.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
                                    send.isSend = 0;
                                    send.files = resultList;
                                    replies.add(send);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                replyAdapter.setData(replies, true);
                                replyAdapter.notifyDataSetChanged();
                                repliesList.setSelection(replyAdapter.getCount() - 1);
                                postReply(params, send, 0);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
    }

    /**
     * A bean with text is resent as "content". Otherwise its first attachment is reopened and
     * streamed under "file", whatever its kind. A bean with neither is left untouched and nothing
     * is posted. sendType 1 keeps resends out of track reporting.
     */
    public void resendReply(final VisitReplyItemBean bean) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(bean.content)) {
            params.put("content", bean.content);
            postReply(params, bean, 1);
        } else {
            if (bean.files != null && bean.files.size() != 0) {
                AttachFileBean attach = bean.files.get(0);
                try {
                    // The file to reopen comes from the attachment's getAttach_id value.
                    File uploadFile = new File(attach.getAttach_id());
                    InputStream uploadStream = new FileInputStream(uploadFile);
                    params.put("file", uploadStream, uploadFile.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postReply(params, bean, 1);
            }
        }
    }

    /**
     * With no network the bean is marked failed (2) at once and a toast is shown. Otherwise first
     * sends (sendType 0) in mode 0 or 1 also start TrackUploadService with point type 68 or 48.
     * The request then carries the mode's type, the target id and the client fields, plus saved
     * cookies formatted by BrowserCompatSpec.
     */
    private void postReply(final RequestParams params, final VisitReplyItemBean bean, final int sendType) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (sendType == 0) {
                if (mode == 0) {
                    Intent track = new Intent(context, TrackUploadService.class);
                    track.putExtra("pointtype", 68);
                    startService(track);
                } else if (mode == 1) {
                    Intent track = new Intent(context, TrackUploadService.class);
                    track.putExtra("pointtype", 48);
                    startService(track);
                }
            }

            if (mode == 0) {
                params.put("type", "10");
            } else if (mode == 1 || mode == 2) {
                params.put("type", "7");
            } else if (mode == 3) {
                params.put("type", "23");
            } else if (mode == 4) {
                params.put("type", "27");
            } else if (mode == 5) {
                params.put("type", "28");
            } else if (mode == 6) {
                params.put("type", "32");
            }
            params.put("did", targetId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        // Each request keeps its own flag. onFinish marks the reply as failed
                        // unless onSuccess set it: a non-200 status, a result that is not ok, or a
                        // request error.
                        private boolean sendSuccess = false;

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows data_fail. A 200 with a result that is not ok
                            // shows nothing here, but onFinish still marks the bean failed.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // A first send and a resend both mark the bean they were
                                    // given. isSend is 0 while pending, 1 once sent and 2 when it
                                    // failed.
                                    bean.isSend = 1;
                                    sendSuccess = true;
                                    replyAdapter.setData(replies, false);
                                    replyAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(MarketReplyActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Cancels any requests still registered for this context before the
                            // failure check runs.
                            mAsyncHttpClient.cancelRequests(context, true);

                            if (!sendSuccess) {
                                bean.isSend = 2;
                                replyAdapter.setData(replies, false);
                                replyAdapter.notifyDataSetChanged();
                            }

                            super.onFinish();
                        }
                    });
        } else {
            bean.isSend = 2;
            replyAdapter.setData(replies, false);
            replyAdapter.notifyDataSetChanged();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * assistFlag 1 adds the current user as an assistant and 0 removes them. Only an ok response
     * changes local state: the icon bounces after 500 ms, the bean's names, ids and count are
     * updated, and the icon, names line and count label are redrawn. Other responses leave
     * everything as it was, and with no network only a toast is shown.
     */
    public void toggleAssist(final int assistFlag, final ImageView assistIconView) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("daily_id", dailySummary.daily_id);
            params.put("type", String.valueOf(assistFlag));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyAssistUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    ViewAnimations.create(new BounceAnimator()).setDelay(500).into(assistIconView);

                                    if (assistFlag == 1) {
                                        // The bean's own setters and remove methods maintain the
                                        // names and ids strings. This code only reads them back
                                        // for display.
                                        dailySummary.setAssist_unames(mSharedPreferencesHelper.getString("nicename"));
                                        dailySummary.setAssist_uids(mSharedPreferencesHelper.getString("user_id"));
                                        dailySummary.assist_count = dailySummary.assist_count + 1;

                                        // The icon is set on the assistIcon field, while the
                                        // bounce runs on the view passed in.
                                        assistIcon.setImageResource(R.mipmap.icon_daily_assisted);
                                    } else {
                                        dailySummary.removeAssistUnames(mSharedPreferencesHelper.getString("nicename"));
                                        dailySummary.removeAssistUids(mSharedPreferencesHelper.getString("user_id"));
                                        dailySummary.assist_count = dailySummary.assist_count - 1;

                                        assistIcon.setImageResource(R.mipmap.icon_daily_assist);
                                    }

                                    if (!TextUtils.isEmpty(dailySummary.assist_unames)) {
                                        assistNamesView.setVisibility(View.VISIBLE);
                                        // Uses the same cut at the last ", " as initData.
                                        assistNamesView.setText(dailySummary.assist_unames.substring(0, dailySummary.assist_unames.lastIndexOf(", ")));
                                    } else {
                                        assistNamesView.setVisibility(View.GONE);
                                    }
                                    assistCountView.setText(context.getString(R.string.assist) + "（" + dailySummary.assist_count + "）");
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 切换到语音输入
     */
    private void showKeyboard() {
        // Switches to voice input: hides the keyboard, text box, camera icon and send button,
        // shows the hold-to-talk button and clears voiceMode.
        AppUtils.hideKeyboard(this);

        voiceToggleIcon.setImageResource(R.drawable.keyboard_button_selector);
        editText.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        sendRippleLayout.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);

        voiceMode = false;
    }

    /**
     * 跳转到图片选择界面
     *
     */
    private void pickPhoto() {
        // Opens the image grid with flag 1. The chosen path comes back as the "path" extra in
        // onActivityResult.
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, requestPickImage);
    }

    private void takePhoto() {
        // The timestamp is stored before the file is created so it can be saved and used to
        // rebuild the path after recreation.
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
        if (!photoDir.exists())
            photoDir.mkdirs();
        // An old file with the same name is deleted so a stale file cannot pass the non-empty
        // check in onActivityResult.
        if (photoFile.exists())
            photoFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this, "android.file.path", photoFile) : Uri.fromFile(photoFile));
        startActivityForResult(intent, requestCamera);// 跳转相机并返回拍摄图片
    }

    /**
     * Uses the same type mapping as postReply and asks for page 1 with a page size of 1000000, so
     * the whole thread comes back in one page. A progress dialog is shown from onStart to
     * onFinish. On an ok result replies is reassigned, so beans appended before the response
     * arrives are not in the new list.
     */
    private void loadReplies() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            if (mode == 0) {
                params.put("type", "10");
            } else if (mode == 1 || mode == 2) {
                params.put("type", "7");
            } else if (mode == 3) {
                params.put("type", "23");
            } else if (mode == 4) {
                params.put("type", "27");
            } else if (mode == 5) {
                params.put("type", "28");
            } else if (mode == 6) {
                params.put("type", "32");
            }
            params.put("clear", "1");
            params.put("did", targetId);
            params.put("pageNo", "1");
            params.put("pageSize", "1000000");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, MarketReplyActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    replies = JsonUtils.parsePaginationData(response, VisitReplyItemBean.class);
                                    replyAdapter.setData(replies, false);
                                    // The adapter is attached here, on the first successful load.
                                    repliesList.setAdapter(replyAdapter);
                                    replyAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(MarketReplyActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the send button whenever the raw text is non-empty, including whitespace, and hides it
     * when the box is empty.
     */
    private class ReplyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                sendRippleLayout.setVisibility(View.GONE);
            } else {
                sendRippleLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

}
