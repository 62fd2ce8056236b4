/*
 * Shows one consultation record, fetched by the id passed in the launching intent, and lets the
 * user post text, voice and image replies to it. initData reads the id and calls loadConsultInfo,
 * whose response feeds bindConsultInfo to fill the header, status, handling note and reply list.
 * sendContent appends each new reply to replyList at once with isSend 0, and postReply then marks
 * it 1 on success or 2 on failure. Voice recording runs from onTouch on the voice button, with a
 * pool thread that times it and reports to the UI through uiHandler. The camera, the image picker
 * and the handle screen all report back through onActivityResult, and the permission callbacks
 * resume whichever action was waiting on a grant.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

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
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.audio.VoiceRecorder;
import app.audio.VoiceConfig;
import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.ReplyAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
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
import com.pelvelix.idaoweiv7.view.MyListView;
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
 * Acts as its own touch listener for the voice button, its own click listener for the photo dialog
 * buttons, and the EasyPermissions callback for every permission request it makes.
 */
public class UserConsultInfoActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Holds the running screen from initView until onDestroy, which sets it back to null.
     */
    public static UserConsultInfoActivity instance;

    /**
     * Serves two roles: it is the result code goBack sets after a handle, and it is the id of the
     * context menu item that copies the adapter's text to the clipboard.
     */
    public final int RESULT_HANDLED = 11;       // 处理完成操作
    public final int MENU_SAVE_VOICE = 0x0c;    // 临时保存语音
    private final int REQUEST_CAMERA = 0x0e;    // 拍照
    private final int MENU_SAVE_IMAGE = 0x0f;   // 长按保存图片
    private final int REQUEST_PICK_IMAGE = 0x10;// 选择本地图片
    /**
     * Request codes that onActivityResult uses to tell which started screen is returning.
     */
    private final int REQUEST_HANDLE = 0x11;    // 编写回复

    @BindView(R.id.user_consult_scrollview)
    ScrollView scrollView;
    // 头布局
    @BindView(R.id.user_consult_info_tv_date)
    TextView tvDate;
    @BindView(R.id.user_consult_info_tv_comp_name)
    TextView tvCompName;
    @BindView(R.id.user_consult_info_tv_contact_name)
    TextView tvContactName;
    @BindView(R.id.user_consult_info_tv_contact_phone)
    TextView tvContactPhone;
    @BindView(R.id.user_consult_info_ll_qq)
    LinearLayout llQq;
    @BindView(R.id.user_consult_info_tv_qq)
    TextView tvQq;
    @BindView(R.id.user_consult_info_ll_email)
    LinearLayout llEmail;
    @BindView(R.id.user_consult_info_tv_email)
    TextView tvEmail;
    @BindView(R.id.user_consult_info_ll_remark)
    LinearLayout llRemark;
    @BindView(R.id.user_consult_info_tv_remark)
    TextView tvRemark;
    @BindView(R.id.user_consult_info_tv_status)
    TextView tvStatus;
    @BindView(R.id.user_consult_info_ll_handle)
    LinearLayout llHandle;
    @BindView(R.id.user_consult_info_tv_handle_time)
    TextView tvHandleTime;
    @BindView(R.id.user_consult_info_tv_handle_content)
    TextView tvHandleContent;
    @BindView(R.id.user_consult_ll_reply)
    LinearLayout llReply;
    @BindView(R.id.user_consult_iv_reply_line)
    ImageView ivReplyLine;
    @BindView(R.id.user_consult_info_tv_reply)
    TextView tvReply;
    // 沟通及回复列表
    @BindView(R.id.user_consult_info_listview)
    MyListView mListView;
    @BindView(R.id.user_consult_info_tv_handle_line)
    TextView tvHandleLine;
    @BindView(R.id.user_consult_info_tv_reply_line)
    TextView tvReplyLine;

    @BindView(R.id.user_consult_iv_voiceorkeyborad)
    ImageView ivVoiceorkeyborad;
    @BindView(R.id.user_consult_edit)
    EditText etEdit;
    @BindView(R.id.user_consult_iv_camera)
    ImageView ivCamera;
    @BindView(R.id.user_consult_tv_send)
    TextView tvSend;
    @BindView(R.id.user_consult_voice)
    Button btnVoice;
    // 顶部导航栏
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvDeal;

    // 录音提示框
    private Dialog voiceDialog;
    private Dialog photoDialog;
    private ImageView voiceVolumeView;
    private ImageView voiceMicView;
    private TextView voiceHintText;

    /**
     * Directory from FileUtils.getImageDir. It holds both the camera's output files and the
     * compressed copies made before an image upload.
     */
    private File photoDir;
    private File photoFile;
    /**
     * Millisecond timestamp that names the camera file. It is saved with the instance state, so
     * onActivityResult can rebuild photoFile if the activity was recreated while the camera was
     * open.
     */
    private long photoTime = 0;

    /**
     * Request codes given to PermissionUtils.requestPermissions. onPermissionsGranted compares
     * against them to decide which action to resume.
     */
    private final int PERMISSION_PICK_IMAGE = 18;
    private final int PERMISSION_CAMERA = 19;
    private final int PERMISSION_VOICE = 20;

    /**
     * True while the text row (edit box, camera and send) is shown. switchToKeyboard sets it to
     * false and shows the hold-to-record button in its place.
     */
    private boolean isVoiceMode = true;
    /**
     * Nothing in this class assigns it, so the cancel test in onTouch measures against the
     * button's own top edge (y = 0).
     */
    private float voiceStartY = 0;
    private boolean isVoiceCancelled = false;
    /**
     * Written on the UI thread and polled by the timer loop in startVoiceRecord. Any value other
     * than STATE_RECORDING ends that loop.
     */
    private int voiceState = 0;
    /**
     * Grows by 0.2 on the timer thread for each 200 ms tick. The UI thread reads it for the
     * minimum-length check and for the duration sent with a voice reply.
     */
    private float voiceSeconds = 0;
    private InputWatcher inputWatcher;
    private VoiceRecorder voiceRecorder;

    private ReplyAdapter replyAdapter;
    /**
     * Starts empty, is replaced by the server's list in bindConsultInfo, and receives every reply
     * the user sends. The adapter is always handed this same list.
     */
    private List<VisitReplyItemBean> replyList;
    private UserConsultDetail consultInfo;
    private String buyId;// 网络咨询Id
    /**
     * Set from the handle screen's result, and reported back to the caller by goBack.
     */
    private boolean isHandled = false;// 是否处理了，返回前页调用

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_consult_info;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        // The id is sent as buy_id when loading and as did when posting replies.
        buyId = getIntent().getStringExtra("buy_id");
        tvBack.setVisibility(View.VISIBLE);
        tvDeal.setText(R.string.handle);
        tvTitle.setText(R.string.main_card_user_consult_title);

        // The recorder, watcher, list and adapter are all created before loadConsultInfo runs,
        // because the response callback binds data into replyAdapter and replyList.
        voiceRecorder = new VoiceRecorder();
        inputWatcher = new InputWatcher();
        replyList = new ArrayList<>();
        photoDir = new File(FileUtils.getImageDir());

        // The adapter is attached to the list view only by bindConsultInfo or by a successful
        // handle result.
        replyAdapter = new ReplyAdapter(context, 7);
        // 语音按钮监听
        btnVoice.setOnTouchListener(this);

        // The load goes last, after every object its response handler touches exists.
        loadConsultInfo();
    }

    @Override
    protected void initView() {
        // Every @BindView field stays null until this call, and initData uses those views, so the
        // binding has to happen before initData runs.
        ButterKnife.bind(this);

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);

        // Sets the static field that onDestroy clears.
        instance = this;
    }

    /**
     * 返回前页
     */
    private void goBack() {
        // The caller receives RESULT_HANDLED with isHandle=true only after a handle succeeded.
        // Otherwise this method sets no result before finishing.
        if (isHandled) {
            Intent intent = new Intent();
            intent.putExtra("isHandle", true);
            setResult(RESULT_HANDLED, intent);
        }
        this.finish();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true at the end consumes every event, which lets the button keep receiving
        // MOVE and UP after the initial DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                btnVoice.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                btnVoice.setText(R.string.voice_up_text);
                // 开始录音
                voiceDialog = voiceRecorder.showRecordingDialog(context);
                voiceVolumeView = (ImageView) voiceDialog.findViewById(R.id.dialog_record_iv_volume);
                voiceMicView = (ImageView) voiceDialog.findViewById(R.id.dialog_record_iv_mic);
                voiceHintText = (TextView) voiceDialog.findViewById(R.id.dialog_record_tv_text);
                startVoiceRecord();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                // getY is relative to the button. For example, a finger at y = -151 gives 0 -
                // (-151) = 151 > 150, which switches the dialog to the cancel look. Moving back
                // below -150 switches it back, because the flag is recomputed on every move.
                if ((voiceStartY - currentY) > 150) {
                    isVoiceCancelled = true;
                    voiceVolumeView.setVisibility(View.GONE);
                    voiceMicView.setImageResource(R.mipmap.icon_record_cancel);
                    voiceHintText.setText(R.string.dialog_record_notice_cancel);
                } else {
                    isVoiceCancelled = false;
                    voiceVolumeView.setVisibility(View.VISIBLE);
                    voiceMicView.setImageResource(R.mipmap.icon_record);
                    voiceHintText.setText(R.string.dialog_record_notice);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled like UP, so a gesture taken away by a parent view still closes the
            // dialog and ends the recording.
            case MotionEvent.ACTION_UP:
                btnVoice.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                btnVoice.setText(R.string.voice_press_text);
                voiceDialog.cancel();
                // On a cancelled release, the recording is stopped and deleted. voiceState goes
                // back to 0, which also ends the timer loop without sending anything.
                if (isVoiceCancelled) {
                    // 停止录音，并删除文件
                    voiceRecorder.stopRecord();
                    voiceRecorder.deleteRecording();
                    voiceState = 0;
                    isVoiceCancelled = false;
                } else {
                    // Sends the file as message type 1 only when finishVoiceRecord reports a
                    // recording long enough to keep.
                    if (finishVoiceRecord())
                        sendContent(voiceRecorder.getFilePath(), 1);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids: MENU_SAVE_IMAGE (0x0f) saves the image whose path the adapter returns,
        // MENU_SAVE_VOICE (0x0c) copies the voice file whose path is stored under savevoicepath,
        // and RESULT_HANDLED (11) puts the adapter's copy text on the clipboard.
        switch (item.getItemId()) {
            case MENU_SAVE_IMAGE:
                ImageOptions.saveImage(replyAdapter.getSavedPath(), context, true);
                return true;
            case MENU_SAVE_VOICE:
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("savevoicepath"), context);
                return true;
            case RESULT_HANDLED:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", replyAdapter.getCopyText()));
                return true;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onResume() {
        // The watcher is attached only while the screen is resumed. Removing it in onPause stops
        // repeated resumes from registering it more than once, since addTextChangedListener adds
        // another entry each time.
        etEdit.addTextChangedListener(inputWatcher);
        super.onResume();
    }


    @Override
    public void onPause() {
        etEdit.removeTextChangedListener(inputWatcher);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field so no code keeps a reference to the destroyed screen.
        instance = null;
        super.onDestroy();
    }

    // 按钮点击监听
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button,
            R.id.user_consult_iv_voiceorkeyborad, R.id.user_consult_tv_send, R.id.user_consult_iv_camera})
    public void onViewClicked(View view) {
        Intent intent;
        String reply;
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:       // 返回
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:// 处理
                // The handle screen receives the same buy_id. Its result comes back under
                // REQUEST_HANDLE, where onActivityResult refreshes the status section.
                intent = new Intent(context, UserConsultHandleActivity.class);
                intent.putExtra("buy_id", buyId);
                startActivityForResult(intent, REQUEST_HANDLE);
                break;
            case R.id.user_consult_iv_voiceorkeyborad:// 语音、键盘切换
                // Showing the record button requires the audio and storage permissions. When they
                // are missing, the request is made, and a full grant later calls switchToKeyboard
                // from onPermissionsGranted.
                if (isVoiceMode) {
                    if (EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
                        switchToKeyboard();
                    } else {
                        PermissionUtils.requestPermissions(this, context, 4, PERMISSION_VOICE);
                    }
                } else {
                    // Brings back the text row. Send is shown only when the trimmed text is
                    // non-empty, so a box holding only "  " keeps send hidden.
                    ivVoiceorkeyborad.setImageResource(R.drawable.voice_button_selector);
                    etEdit.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                        tvSend.setVisibility(View.VISIBLE);
                    } else {
                        tvSend.setVisibility(View.GONE);
                    }
                    btnVoice.setVisibility(View.GONE);
                    etEdit.requestFocus();
                    AppUtils.toggleKeyboard(this);
                    isVoiceMode = true;
                }
                break;
            case R.id.user_consult_tv_send:         // 回复
                // Blank or space-only input is ignored. Any other text goes out as message type 0.
                reply = etEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(reply))
                    sendContent(reply, 0);
                break;
            case R.id.user_consult_iv_camera:       // 照相、图片
                showPhotoDialog();
                break;
        }
    }

    // 照片选择框的点击
    @Override
    public void onClick(View v) {
        // Clicks from the photo dialog's buttons arrive here through ActivityClickListener. Each
        // case closes the dialog before acting.
        switch (v.getId()) {
            case R.id.chooseimg_btn_camare:
                photoDialog.cancel();
                // The camera needs the camera and storage permissions, and the album needs only
                // storage. When a request is made instead, onPermissionsGranted resumes the
                // matching action after a full grant.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    takePhoto();
                } else {
                    PermissionUtils.requestPermissions(this, context, 1, PERMISSION_CAMERA);
                }
                break;
            case R.id.chooseimg_btn_canle:
                photoDialog.cancel();
                break;
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    pickPhoto();
                } else {
                    PermissionUtils.requestPermissions(this, context, 3, PERMISSION_PICK_IMAGE);
                }
                break;
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
            default:
                break;
        }
    }

    // 显示照片选择框
    private void showPhotoDialog() {
        // A new dialog is built on every tap, and photoDialog always points to the latest one,
        // which is the one onClick cancels. It fills the window, and a tap on the chooseimg_tv_bg
        // view or outside the dialog closes it.
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);
        Button btn_camare = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button btn_photos = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button btn_canle = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView tv_bg = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);

        btn_camare.setOnClickListener(new ActivityClickListener(this));
        btn_photos.setOnClickListener(new ActivityClickListener(this));
        btn_canle.setOnClickListener(new ActivityClickListener(this));
        tv_bg.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }

    // 加载咨询数据
    private void loadConsultInfo() {
        // Without a network connection only a toast is shown, and the header fields stay empty.
        if (NetworkUtil.isNetworkAvailable(context)) { // 网络已连接
            //网络请求参数封装于RequestParams中
            RequestParams params = new RequestParams();
            params.put("buy_id", buyId);
            params.put("ext", "1");
            //版本号
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended, with no
            // separator. postReply builds it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") +
                    mSharedPreferencesHelper.getString("modelid"));
            // The stored cookies are formatted by BrowserCompatSpec into request headers and
            // passed with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.buyIntentGetUrl,
                    cookieSpecBase.formatCookies(
                            (new PersistentCookieStore(context)).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, UserConsultInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // 消除进度条对话框
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消该页面的请求
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows a toast. A 200 response whose result flag is
                            // not ok, or whose data does not parse into a UserConsultDetail,
                            // leaves the screen unchanged without any message.
                            if (statusCode == 200) { // 请求成功
                                if (JsonDataParser.isResultOk(response)) {
                                    // 数据获取成功
                                    consultInfo = JsonUtils.parseDataObject(response, UserConsultDetail.class);
                                    if (consultInfo != null) { // 不为空则设置并绑定至顶布局
                                        bindConsultInfo();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context,
                                        R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    }
            );
        } else {
            ToastCompat.makeToast(context,
                    R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 拍照
    private void takePhoto() {
        // The file name comes from the current time, for example 1700000000000.jpg. photoTime
        // keeps that number so the path can be rebuilt later.
        photoTime = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), photoTime + ".jpg");
        if (!photoDir.exists())
            photoDir.mkdirs();
        // Removes any older file with the same name, so that a non-empty file found in
        // onActivityResult must come from this capture.
        if (photoFile.exists())
            photoFile.delete();
        //调用照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    // 获取图片
    private void pickPhoto() {
        Intent intent = new Intent(context, ImageGridActivity.class);
        // The chosen picture's path returns in the "path" extra, which onActivityResult reads
        // under REQUEST_PICK_IMAGE.
        intent.putExtra("flag", 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void switchToKeyboard() {
        // Hides the keyboard and the whole text row, including send, and shows the hold-to-record
        // button in its place.
        AppUtils.hideKeyboard(this);
        ivVoiceorkeyborad.setImageResource(R.drawable.keyboard_button_selector);
        etEdit.setVisibility(View.GONE);
        ivCamera.setVisibility(View.GONE);
        tvSend.setVisibility(View.GONE);
        btnVoice.setVisibility(View.VISIBLE);
        isVoiceMode = false;
    }

    /**
     * 绑定咨询数据至顶布局
     */
    private void bindConsultInfo() {
        tvDate.setText(consultInfo.buyintent_time);
        tvCompName.setText(consultInfo.comp_name);
        // A contactor_sex of 0 shows the boy string, and any other value shows the girl string.
        if (consultInfo.contactor_sex == 0)
            tvContactName.setText(consultInfo.contactor + " - " + context.getString(R.string.boy));
        else
            tvContactName.setText(consultInfo.contactor + " - " + context.getString(R.string.girl));
        tvContactPhone.setText(consultInfo.telphone);

        // Each optional row (QQ, email, remark) is hidden when its value is null or empty.
        // TextUtils.isEmpty treats both of those the same way.
        if (!TextUtils.isEmpty(consultInfo.qq)) {   // QQ存在才显示
            llQq.setVisibility(View.VISIBLE);
            tvQq.setText(consultInfo.qq);
        } else {
            llQq.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(consultInfo.email)) {// 邮箱存在才显示
            llEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(consultInfo.email);
        } else {
            llEmail.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(consultInfo.message)) {// 备注存在才显示
            llRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(consultInfo.message);
        } else {
            llRemark.setVisibility(View.GONE);
        }

        // 是否已处理 0=没有处理、1=已经处理
        if (consultInfo.isHadnle == 0) {
            tvStatus.setText(context.getString(R.string.order_status_loading_prc));
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
            llHandle.setVisibility(View.GONE);
            tvHandleLine.setVisibility(View.GONE);
            tvDeal.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setText(context.getString(R.string.order_status_prced));
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            llHandle.setVisibility(View.VISIBLE);
            tvHandleLine.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            tvHandleTime.setText(consultInfo.hadnle_time);

            // 设置处理记录内容并着色
            StringBuilder memo = new StringBuilder();
            String s = consultInfo.hadnle_memo;
            if (s.contains("【")) {
                String aType = s.substring(s.lastIndexOf("【") + 1, s.lastIndexOf("】"));
                String content = s.substring(0, s.lastIndexOf("【"));
                memo.append(aType).append("：").append(content);
            }
            SpannableStringBuilder style = new SpannableStringBuilder(memo.toString());
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color)),
                    0, memo.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHandleContent.setText(style);

            // 加载历史回复信息
            ivReplyLine.setVisibility(View.VISIBLE);
            llReply.setVisibility(View.VISIBLE);
            // The server's list replaces the empty local one, and replies sent later are appended
            // to this same object.
            replyList = consultInfo.replys;
            // The reply heading and its divider appear here only when replies already exist.
            // postReply's onFinish shows them after the first post either way.
            if (replyList.size() != 0) {
                tvReply.setVisibility(View.VISIBLE);
                tvReplyLine.setVisibility(View.VISIBLE);
            }
            replyAdapter.setData(replyList, false);
            mListView.setAdapter(replyAdapter);
        }
    }

    /**
     * 停止录音，返回录音是否可发送
     */
    public boolean finishVoiceRecord() {
        // Only a running recording is finished. Both a finger release and uiHandler's auto-stop
        // message can call this, and because the first call moves voiceState away from recording,
        // the second returns false and cannot send twice.
        if (voiceState == VoiceConfig.STATE_RECORDING) {
            // Leaving the recording state also ends the timer loop on its next check.
            voiceState = VoiceConfig.STATE_PLAYING;
            if (voiceDialog.isShowing()) {
                voiceDialog.cancel();
            }
            voiceRecorder.stopRecord();
            // Recordings shorter than VoiceConfig.MIN_RECORD_SECONDS are deleted and not sent. voiceSeconds grows
            // in 0.2 s steps, so this check is only as precise as the timer.
            if (voiceSeconds < VoiceConfig.MIN_RECORD_SECONDS) { // 录音过短则删除
                voiceRecorder.deleteRecording();
                voiceState = VoiceConfig.currentState;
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
    public void startVoiceRecord() {
        // The state is set before the task is submitted, so the loop's first check already sees a
        // recording in progress.
        voiceState = VoiceConfig.STATE_RECORDING;
        voiceRecorder.startRecord();

        // Runs on a pool thread. Each pass posts message 1 to refresh the volume icon, then sleeps
        // 200 ms and adds 0.2 to voiceSeconds, which refreshes the icon about five times a second.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                voiceSeconds = 0;
                while (voiceState == VoiceConfig.STATE_RECORDING) {
                    // A RECORD_LIMIT of 0 means no limit. Once the limit is reached, message 0
                    // asks the UI thread to finish and send, and the loop ends.
                    if (voiceSeconds >= VoiceConfig.RECORD_LIMIT && VoiceConfig.RECORD_LIMIT != 0) {
                        uiHandler.sendEmptyMessage(0);
                        break;
                    } else {
                        try {
                            uiHandler.sendEmptyMessage(1);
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
     * 录音线程的消息处理：0=达到时长自动结束，1=更新音量图标
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {       // 自动结束
                    // Uses the same guarded finish as a finger release, so a recording that hits
                    // the limit is sent exactly once.
                    if (finishVoiceRecord()) {
                        sendContent(voiceRecorder.getFilePath(), 1);
                    }
                }
                break;
                case 1:         // 更新音量图标
                    voiceRecorder.updateVolumeIcon(voiceVolumeView);
                    break;
            }
        }
    };

    /**
     * 发送消息至聊天窗口
     *
     * @param content
     * @param messageContentType 消息类型：0=文字，1=声音，2=图片
     */
    @SuppressWarnings("deprecation")
    public void sendContent(String content, final int messageContentType) {
        // Each branch fills in its own field (content, voice or bitmap) and adds a local bean
        // showing isSend 0. postReply then adds the shared fields and updates the bean's state.
        final RequestParams params = new RequestParams();
        if (messageContentType == 0) {
            params.put("content", content);

            VisitReplyItemBean reply = new VisitReplyItemBean();
            reply.content = content;
            reply.reply_date = AppUtils.getDateTime();
            reply.reply_userid = mSharedPreferencesHelper.getString("user_id");
            reply.reply_user.name = mSharedPreferencesHelper.getString("nicename");
            reply.reply_user.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
            reply.isSend = 0;
            // The bean is added before the request, so the message appears straight away, and
            // postReply later changes its isSend in place.
            replyList.add(reply);

            // Clearing the box also fires InputWatcher, which hides the send button again.
            etEdit.setText("");
            replyAdapter.setData(replyList, true);
            replyAdapter.notifyDataSetChanged();
            // 滚动到最底部
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);

            postReply(params, reply, 0);
        } else if (messageContentType == 1) {    //声音
            VisitReplyItemBean reply = new VisitReplyItemBean();
            try {
                // If opening the file throws, the bean is never added to the list, but the refresh
                // and the postReply call below still run.
                File voice = new File(content);
                FileInputStream fis = new FileInputStream(voice);
                params.put("voice", fis, voice.getName());

                List<AttachFileBean> files = new ArrayList<>();
                // The duration is truncated to whole seconds, so a voiceSeconds of 3.8 is sent as
                // "3".
                files.add(new AttachFileBean(null, content, null, 1, null, null, String.valueOf((int) voiceSeconds)));
                reply.reply_date = AppUtils.getDateTime();
                reply.reply_userid = mSharedPreferencesHelper.getString("user_id");
                reply.reply_user.name = mSharedPreferencesHelper.getString("nicename");
                reply.reply_user.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
                reply.isSend = 0;
                reply.files = files;
                replyList.add(reply);
            } catch (Exception e) {
                e.printStackTrace();
            }
            replyAdapter.setData(replyList, true);
            replyAdapter.notifyDataSetChanged();
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);

            postReply(params, reply, 0);
        } else if (messageContentType == 2) {    //图片

            String filePath = "file://" + content;
            mImageLoader.loadImage(filePath, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ToastCompat.makeToast(context,
                            R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The bitmap passed to this callback is not used. A synchronous load of the
                    // same URI supplies the bitmap that gets compressed.
                    Bitmap bitmapReturn = mImageLoader.loadImageSync(s);
                    if (null != bitmapReturn) {
                        VisitReplyItemBean reply = new VisitReplyItemBean();
                        try {
                            // The compression writes a copy into photoDir that is then opened and
                            // uploaded; the file at content is left as it was.
                            File picture = new File(photoDir.getPath(), System.currentTimeMillis() + ".jpg");
                            // Saved as JPEG at quality 80. The bitmap is recycled only after the
                            // copy has been written.
                            ImageOptions.saveBitmap(bitmapReturn, picture.getPath(), 80);
                            FileInputStream fis = new FileInputStream(picture);
                            params.put("bitmap", fis, picture.getName());
                            bitmapReturn.recycle();

                            List<AttachFileBean> files = new ArrayList<AttachFileBean>();
                            // The attachment the list shows refers to the original path in
                            // content, not to the compressed copy being uploaded.
                            files.add(new AttachFileBean(null, content, null, 2, null, null, null));
                            reply.reply_date = AppUtils.getDateTime();
                            reply.reply_userid = mSharedPreferencesHelper.getString("user_id");
                            reply.reply_user.name = mSharedPreferencesHelper.getString("nicename");
                            reply.reply_user.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
                            reply.isSend = 0;
                            reply.files = files;
                            replyList.add(reply);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        replyAdapter.setData(replyList, true);
                        replyAdapter.notifyDataSetChanged();
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        postReply(params, reply, 0);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * 点击重新发送消息
     *
     * @param reply
     */
    public void resendReply(VisitReplyItemBean reply) {
        // A reply with text is resent as content. Otherwise the first attachment's getAttach_id is
        // opened as a file path and sent under the "file" field.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(reply.content)) {
            params.put("content", reply.content);
            // replyType 1 marks a resend; postReply updates this given item, as for a new one.
            postReply(params, reply, 1);
        } else {
            List<AttachFileBean> files = reply.files;
            // A reply that has neither text nor attachments is not posted again.
            if (files != null && files.size() != 0) {
                AttachFileBean file = files.get(0);
                try {
                    File voice = new File(file.getAttach_id());
                    FileInputStream fis = new FileInputStream(voice);
                    params.put("file", fis, voice.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postReply(params, reply, 1);
            }
        }
    }

    /**
     * 提交回复到服务端
     *
     * @param params
     */
    private void postReply(RequestParams params, final VisitReplyItemBean aReply, final int replyType) {
        // Without a network connection the reply is marked 2 immediately and a toast is shown. No
        // request is made.
        if (NetworkUtil.isNetworkAvailable(context)) { // 网络已连接
            // 添加其他参数
            params.put("type", "22");
            // The consultation id is sent as did, together with the same os, ver, token and
            // productid fields that loadConsultInfo sends.
            params.put("did", buyId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("productid", mSharedPreferencesHelper.getString("productid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl,
                    cookieSpecBase.formatCookies(
                            (new PersistentCookieStore(context)).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        // Each post keeps its own flag; onFinish reads it to choose between sent
                        // (1) and failed (2).
                        private boolean isReplySent = false;

                        @Override
                        public void onFinish() {
                            // Cancels all requests tied to this context once the post finishes.
                            mAsyncHttpClient.cancelRequests(context, true);
                            tvReply.setVisibility(View.VISIBLE);
                            tvReplyLine.setVisibility(View.VISIBLE);
                            // Every outcome other than an ok result reaches this branch and is
                            // marked 2: a non-200 status, a 200 response without an ok flag, or a
                            // request error.
                            if (!isReplySent) {
                                aReply.isSend = 2;
                                replyAdapter.setData(replyList, false);
                                replyAdapter.notifyDataSetChanged();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) { // 请求成功
                                if (JsonDataParser.isResultOk(response)) {
                                    aReply.isSend = 1;
                                    isReplySent = true;
                                    replyAdapter.setData(replyList, false);
                                    replyAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context,
                                        R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    }
            );
        } else {
            aReply.isSend = 2;
            replyAdapter.setData(replyList, false);
            replyAdapter.notifyDataSetChanged();
            ToastCompat.makeToast(context,
                    R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 监听输入内容更改send button的可见性
     */
    private class InputWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the untrimmed text, so typing only spaces shows send. The send click trims
            // the text and then ignores it.
            if (TextUtils.isEmpty(s.toString())) {
                tvSend.setVisibility(View.GONE);
            } else {
                tvSend.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions sorts the results and calls onPermissionsGranted and onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each case checks its whole permission set again, because the callback can report a
        // partial grant. If the camera is granted but storage is not, for example, nothing starts.
        if (requestCode == PERMISSION_PICK_IMAGE && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            pickPhoto();
        } else if (requestCode == PERMISSION_CAMERA && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            takePhoto();
        } else if (requestCode == PERMISSION_VOICE && EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
            switchToKeyboard();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial offers a dialog that opens app settings; its result comes back to
        // onActivityResult as DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" +
                        context.getString(R.string.app_name) +
                        context.getString(R.string.permission_denied_notice2) +
                        "？")
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only photoTime is saved. onActivityResult rebuilds photoFile from it when the field is
        // null after the activity is recreated.
        outState.putLong("photoTime", photoTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoTime = savedInstanceState.getLong("photoTime", photoTime);
    }

    /**
     * 页面返回结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo is sent only when the camera returned RESULT_OK and the file exists with a
        // non-zero length.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (photoFile == null)
                photoFile = new File(photoDir.getPath(), photoTime + ".jpg");
            // 判断照片是否获取
            if (photoFile.exists() && photoFile.length() != 0) {
                sendContent(photoFile.getPath(), 2);
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && data != null) {// 获取图片路径
            String path = data.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                sendContent(path, 2);
            }
        } else if (requestCode == REQUEST_HANDLE && data != null) {// 处理结果
            // A successful handle copies the returned memo and today's date into consultInfo and
            // redraws the status section the same way bindConsultInfo does. replyList is kept as
            // it is.
            isHandled = data.getBooleanExtra("isHandle", false);
            if (isHandled) {
                consultInfo.hadnle_time = AppUtils.getToday();
                consultInfo.hadnle_memo = data.getStringExtra("memo");
                consultInfo.isHadnle = 1;
                tvStatus.setText(context.getString(R.string.order_status_prced));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                // The handle button is hidden once the consultation has been handled.
                tvDeal.setVisibility(View.GONE);
                llHandle.setVisibility(View.VISIBLE);
                tvHandleLine.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                tvHandleTime.setText(consultInfo.hadnle_time);
                // 设置处理记录内容并着色
                StringBuilder memo = new StringBuilder();
                String s = consultInfo.hadnle_memo;
                if (s.contains("【")) {
                    String aType = s.substring(s.lastIndexOf("【") + 1, s.lastIndexOf("】"));
                    String content = s.substring(0, s.lastIndexOf("【"));
                    memo.append(aType).append("：").append(content);
                }
                SpannableStringBuilder style = new SpannableStringBuilder(memo.toString());
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color)),
                        0, memo.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHandleContent.setText(style);
                // 加载历史回复信息
                ivReplyLine.setVisibility(View.VISIBLE);
                llReply.setVisibility(View.VISIBLE);
                replyAdapter.setData(replyList, false);
                mListView.setAdapter(replyAdapter);
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) { // 设置返回
            // On returning from the settings screen, a long toast is shown if any permission in
            // allPermissions is still missing.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this,
                        context.getString(R.string.permission_denied_notice1) + "，" +
                                context.getString(R.string.app_name) +
                                context.getString(R.string.permission_denied_notice3) + "。",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Request codes not handled above go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
