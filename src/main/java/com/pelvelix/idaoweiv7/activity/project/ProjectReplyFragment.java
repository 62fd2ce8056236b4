/*
 * Shows the reply thread of one project and lets the user add text, voice or image replies to it.
 * loadReplies posts to the reply-list endpoint, reverses the parsed list and gives it to the
 * adapter. Each send path in sendReply first inserts a pending local item at index 0 of replies
 * and then calls postReply, whose response handler marks that item sent or failed. Voice replies
 * come from a press-and-hold button: onTouch starts VoiceRecorder and a pool thread that advances
 * recordDuration and messages the handler, and isRecordValid ends a take. Camera, gallery and
 * voice actions are gated by EasyPermissions, and their results return through onActivityResult or
 * onPermissionsGranted.
 */
package com.pelvelix.idaoweiv7.activity.project;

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
import com.pelvelix.idaoweiv7.activity.market.ReplyAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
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
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 回复信息列表
 */
public class ProjectReplyFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {
    /**
     * Source of the "did" parameter on every request. It stays null when the no-argument
     * constructor is used; then onActivityCreated skips loading and sendReply returns at once.
     */
    private ProjectListItemBean project;
    /**
     * Title view owned by the host. It is rewritten as the interaction label followed by the reply
     * count in parentheses, e.g. "(3)" once three replies are listed.
     */
    private TextView interactionTitle;
    /**
     * Set in onAttach, which runs before onCreateView, so all the view setup there can rely on it.
     */
    private Activity activity;
    private ImageView dividerLine;
    private ImageView voiceKeyboardImage;
    private ImageView cameraImage;
    private ListView listView;
    private EditText editText;
    private Button voiceButton;
    private TextView sendView;
    private VoiceRecorder recorder;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private PrefsStore preferences;
    /**
     * Static handle to the live fragment. It is assigned in onCreateView and set back to null in
     * onDestroy, so readers must expect null.
     */
    public static ProjectReplyFragment instance;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ReplyTextWatcher textWatcher;
    /**
     * Shared by the adapter and every send path. Index 0 is the top row: loaded data is reversed
     * so that it starts there, and each new local reply is inserted there.
     */
    private List<VisitReplyItemBean> replies;
    private ReplyAdapter adapter;
    /**
     * Context-menu item ids compared in onContextItemSelected; the two public ones can be read
     * from outside this class.
     */
    public final int copyMenuId = 11;
    public final int saveVoiceMenuId = 12;
    /**
     * Request codes. requestCamera and requestPickImage come back through onActivityResult and the
     * three permission codes through onPermissionsGranted, so all of them must stay distinct.
     */
    private final int requestCamera = 14;
    private final int saveImageMenuId = 15;
    private final int requestPickImage = 16;
    private final int requestVoicePermission = 17;
    private final int requestPhotosPermission = 18;
    private final int requestCameraPermission = 19;
    /**
     * True while the text row is shown; the toggle in onClick then moves to the hold-to-talk
     * button. switchToVoiceMode sets it false, so the next tap restores the text row.
     */
    private boolean voiceMode = true;
    /**
     * Set by postReply's onSuccess; each request's onFinish reads its own flag to tell a sent
     * reply from a failed one.
     */
    private boolean replySent = false;
    /**
     * Assigned nowhere in this class, so it stays 0. The move test in onTouch therefore fires when
     * the finger's y, measured from the button's top edge, drops below -150, that is more than 150
     * pixels above the button.
     */
    private float touchStartY = 0;
    private Dialog recordDialog;
    private ImageView volumeImage;
    private ImageView micImage;
    private TextView recordTextView;
    /**
     * Set while the finger is in that upper cancel zone and read on finger-up to discard the take
     * instead of sending it.
     */
    private boolean cancelRecording = false;
    /**
     * Recording state. startRecording sets STATE_RECORDING, which keeps the timer loop alive.
     * isRecordValid moves it to STATE_PLAYING and a cancelled take resets it to 0; either one ends
     * the loop.
     */
    private int recordState = 0;
    /**
     * Seconds recorded so far, in steps of 0.2. It is written by the timer thread and read on the
     * UI thread by isRecordValid and sendReply.
     */
    private float recordDuration = 0f;
    private Dialog photoDialog;
    private File photoDir;
    /**
     * Target file of the current camera capture. photoTimestamp keeps its millisecond name, so
     * onActivityResult can rebuild the same path if this field is null there.
     */
    private File photoFile;
    private long photoTimestamp = 0;

    /**
     * Used when the framework recreates the fragment; project and interactionTitle then stay null.
     */
    public ProjectReplyFragment() {
    }

    @SuppressLint("ValidFragment")
    public ProjectReplyFragment(TextView title,ProjectListItemBean projectListItemBean) {
        this.interactionTitle = title;
        this.project = projectListItemBean;
    }

    /**
     * Runs after onAttach, so activity is already set for the dialog, the preferences and the
     * adapter. Click listeners are wrapped in ActivityClickListener but end in onClick, while the
     * voice button gets the raw touch stream for hold-to-talk.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_sales_clue_info_reply_fragment,container,false);
        dividerLine = (ImageView) rootView.findViewById(R.id.sales_clue_info_reply_fragment_line);
        voiceKeyboardImage = (ImageView) rootView.findViewById(R.id.sales_clue_info_reply_fragment_iv_voiceorkeyborad);
        cameraImage = (ImageView) rootView.findViewById(R.id.sales_clue_info_reply_fragment_iv_camera);
        listView = (ListView) rootView.findViewById(R.id.sales_clue_info_reply_fragment_listview);
        editText = (EditText) rootView.findViewById(R.id.sales_clue_info_reply_fragment_edit);
        voiceButton = (Button) rootView.findViewById(R.id.sales_clue_info_reply_fragment_voice);
        sendView = (TextView) rootView.findViewById(R.id.sales_clue_info_reply_fragment_tv_send);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        preferences =new PrefsStore(activity, "IDaoweiV7");
        instance = this;
        recorder = new VoiceRecorder();
        textWatcher = new ReplyTextWatcher();
        photoDir = new File(FileUtils.getImageDir());
        replies = new ArrayList<VisitReplyItemBean>();
        // The adapter is built here but attached to listView only when loadReplies succeeds.
        adapter = new ReplyAdapter(activity,4);
        voiceButton.setOnTouchListener(this);
        voiceKeyboardImage.setOnClickListener(new ActivityClickListener(this));
        cameraImage.setOnClickListener(new ActivityClickListener(this));
        sendView.setOnClickListener(new ActivityClickListener(this));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loading needs the project id, so a recreated fragment without a project shows an empty
        // list.
        if(project != null) {
            loadReplies();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Added here and removed in onPause, so one watcher is attached for each resumed period.
        editText.addTextChangedListener(textWatcher);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen dismisses the loading dialog, cancels this activity's pending HTTP
        // requests, stops any voice playback and hides the keyboard.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity,true);
        VoicePlayer.getInstance(activity).stop();
        AppUtils.hideKeyboard(activity);
        editText.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A capture returns no image data; the photo is read from the file passed as EXTRA_OUTPUT,
        // and a missing or empty file sends nothing.
        if(requestCode == requestCamera && resultCode == Activity.RESULT_OK) {
            if(photoFile == null) {
                photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
            }
            if(photoFile.exists() && photoFile.length() != 0){
                sendReply(photoFile.getPath(), 2);
            }
        } else if(requestCode == requestPickImage && data!= null) {
            // ImageGridActivity reports the chosen file as the "path" extra; an empty path is
            // ignored.
            String path = data.getStringExtra("path");
            if(!TextUtils.isEmpty(path)) {
                sendReply(path, 2);
            }
        } else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if(!EasyPermissions.hasPermissions(activity, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(activity,activity.getString(R.string.permission_denied_notice1) + "，" + activity.getString(R.string.app_name) + activity.getString(R.string.permission_denied_notice3) + "。",Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case copyMenuId:
                // Copies whatever text the adapter recorded for the long-pressed row.
                ClipboardManager copyManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData copyData = ClipData.newPlainText("Label", adapter.getCopyText());
                copyManager.setPrimaryClip(copyData);
                return true;
            case saveVoiceMenuId:
                // The voice file path comes from the "savevoicepath" preference, not from the
                // adapter.
                VoicePlayer.saveToExternal(preferences.getString("savevoicepath"), activity);
                return true;
            case saveImageMenuId:
                ImageOptions.saveImage(adapter.getSavedPath(), activity, true);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.sales_clue_info_reply_fragment_iv_voiceorkeyborad:
                // In text mode the tap checks audio and storage permissions before switching; if
                // they are missing, onPermissionsGranted finishes the switch later.
                if(voiceMode) {// 语音（touch voice to record）
                    if(EasyPermissions.hasPermissions(activity, PermissionUtils.audioStoragePermissions)) {
                        switchToVoiceMode();
                    } else {
                        PermissionUtils.requestPermissionsForFragment(this, activity, 4, requestVoicePermission);
                    }
                }
                else {// 文本（touch keyboard to type）
                    voiceKeyboardImage.setImageResource(R.drawable.voice_button_selector);
                    editText.setVisibility(View.VISIBLE);
                    cameraImage.setVisibility(View.VISIBLE);
                    // The send view follows the trimmed text, so a field holding only spaces keeps
                    // it hidden here.
                    if(!TextUtils.isEmpty(editText.getText().toString().trim()))
                        sendView.setVisibility(View.VISIBLE);
                    else
                        sendView.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.GONE);
                    editText.requestFocus();
                    AppUtils.toggleKeyboard(activity);
                    voiceMode = true;
                }
                break;
            case R.id.sales_clue_info_reply_fragment_iv_camera:
                showPhotoChooser();
                break;
            case R.id.sales_clue_info_reply_fragment_tv_send:
                // The trimmed text is what gets sent; an empty result sends nothing.
                String content = editText.getText().toString().trim();
                if(!TextUtils.isEmpty(content)) {
                    sendReply(content, 0);
                }
                break;
            // The four chooser buttons each close photoDialog first. Camera and gallery then open
            // at once if permitted, otherwise after onPermissionsGranted.
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
            case R.id.chooseimg_btn_camare:
                photoDialog.cancel();
                if(EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
                    openCamera();
                } else {
                    PermissionUtils.requestPermissionsForFragment(this, activity, 1, requestCameraPermission);
                }
                break;
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel();
                if(EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
                    openImagePicker();
                } else {
                    PermissionUtils.requestPermissionsForFragment(this, activity, 3, requestPhotosPermission);
                }
                break;
            case R.id.chooseimg_btn_canle:
                photoDialog.cancel();
                break;
        }
    }

    /**
     * Toggles the send view as the text changes. Unlike onClick it tests the untrimmed text, so a
     * single space shows the view, and a tap on it then sends nothing.
     */
    private class ReplyTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s.toString())) {
                sendView.setVisibility(View.GONE);
            } else {
                sendView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so messages from the timer
     * thread are handled there, where views are touched.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // What 0 is sent once by the timer when RECORD_LIMIT is reached; isRecordValid
                // leaves STATE_RECORDING, so a later finger-up does nothing.
                case 0://超过录音时长上限，停止录音
                    if(isRecordValid()) {
                        sendReply(recorder.getFilePath(),1);
                    }
                    break;
                // What 1 arrives about every 200 ms while recording and refreshes the volume icon
                // from the recorder.
                case 1://录音中，设置音量
                    recorder.updateVolumeIcon(volumeImage);
                    break;
            }
        }

    };

    /**
     * Returning true for every action keeps the move, up and cancel events coming to this button.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                voiceButton.setText(R.string.voice_up_text);
                // The dialog's views are kept in fields because move events update them.
                recordDialog = recorder.showRecordingDialog(activity);
                volumeImage = (ImageView)recordDialog.findViewById(R.id.dialog_record_iv_volume);
                micImage = (ImageView)recordDialog.findViewById(R.id.dialog_record_iv_mic);
                recordTextView = (TextView)recordDialog.findViewById(R.id.dialog_record_tv_text);
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = motionEvent.getY();
                // Moving past the threshold gives the dialog its cancel look, and moving back
                // restores it, so only the position at release decides.
                if(touchStartY - moveY > 150){
                    cancelRecording = true;
                    volumeImage.setVisibility(View.GONE);
                    micImage.setImageResource(R.mipmap.icon_record_cancel);
                    recordTextView.setText(R.string.dialog_record_notice_cancel);
                } else {
                    cancelRecording = false;
                    volumeImage.setVisibility(View.VISIBLE);
                    micImage.setImageResource(R.mipmap.icon_record);
                    recordTextView.setText(R.string.dialog_record_notice);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                voiceButton.setText(R.string.voice_press_text);
                recordDialog.cancel();
                // A cancelled take is stopped and deleted, and recordState goes to 0, which also
                // ends the timer loop; nothing is sent.
                if(cancelRecording) {
                    recorder.stopRecord();
                    recorder.deleteRecording();
                    recordState = 0;
                    cancelRecording = false;
                } else {
                    // Otherwise isRecordValid decides. If the timer already ended the take at the
                    // limit, the state is no longer recording and it returns false.
                    if(isRecordValid()) {
                        sendReply(recorder.getFilePath(),1);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Builds a new full-screen chooser on each call and keeps it in photoDialog, which the four
     * chooser cases in onClick cancel.
     */
    private void showPhotoChooser() {
        photoDialog = new Dialog(activity,R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);
        Button btnCamare = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);// 拍照
        Button btnPhotos = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);// 从相册中选择
        Button btnCanle = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);// 取消
        TextView btnBg = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);// 取消
        btnCamare.setOnClickListener(new ActivityClickListener(this));
        btnPhotos.setOnClickListener(new ActivityClickListener(this));
        btnCanle.setOnClickListener(new ActivityClickListener(this));
        btnBg.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }

    /**
     * The whole permission set for the request code is checked again because a callback can report
     * a partial grant; only a full set resumes the action that asked.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if(requestCode == requestVoicePermission && EasyPermissions.hasPermissions(activity, PermissionUtils.audioStoragePermissions)) {
            switchToVoiceMode();
        } else if(requestCode == requestPhotosPermission && EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
            openImagePicker();
        } else if(requestCode == requestCameraPermission && EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
            openCamera();
        }
    }

    /**
     * Any denial, whatever the request code, opens the app-settings dialog; the return from
     * settings is handled in onActivityResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        new AppSettingsDialog.Builder(getActivity()).setTitle(activity.getString(R.string.permission_notice))
                .setRationale(activity.getString(R.string.permission_denied_notice1) + "，" + activity.getString(R.string.app_name) + activity.getString(R.string.permission_denied_notice2) + "？")
                .build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This forwarding is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     *
     * 加载回复信息
     */
    private void loadReplies() {
        // Fetches every reply in one page (page 1, size 100000). The token sent is the stored
        // token with the model id appended, and cookies from the persistent store are formatted by
        // the browser-compatible cookie spec and passed with the request.
        if(NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("type", "11");
            params.put("did", project.project_id);
            params.put("clear", "1");
            params.put("pageNo", "1");
            params.put("pageSize", "100000");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            params.put("productid", preferences.getString("productid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFinish() {
                            // Closes the loading dialog shown in onStart, whether the request
                            // succeeded or failed.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity,true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            //获取数据成功
                            if(statusCode == 200) {
                                if(JsonDataParser.isResultOk(response)) {
                                    // The parsed list replaces replies and is reversed in place,
                                    // so its former last element is at index 0, the row the list
                                    // then scrolls to.
                                    replies = JsonUtils.parsePaginationData(response, VisitReplyItemBean.class);
                                    Collections.reverse(replies);
                                    adapter.setData(replies,false);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    listView.setSelection(0);
                                    // getString needs an attached fragment, so the title is only
                                    // updated when isAdded.
                                    if(isAdded()) {
                                        interactionTitle.setText(getString(R.string.interaction) + "(" + replies.size() + ")");
                                    }
                                    if(replies.size() != 0) {
                                        dividerLine.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // A non-200 status shows a failure toast; a 200 whose result is
                                // not ok changes nothing.
                                if(isAdded()) {
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            if(isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     *  打开照相机
     */
    private void openCamera() {
        // The millisecond timestamp names the file, and any file already at that name is deleted
        // before the capture.
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
        if(!photoDir.exists()) {
            photoDir.mkdirs();
        }
        if(photoFile.exists()) {
            photoFile.delete();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a file Uri may not be handed to another app, so the FileProvider
        // authority "android.file.path" is used there and a plain file Uri below N.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, "android.file.path", photoFile): Uri.fromFile(photoFile));
        startActivityForResult(cameraIntent, requestCamera);
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        Intent photoIntent = new Intent(activity, ImageGridActivity.class);
        // The picker's answer comes back in onActivityResult under requestPickImage.
        photoIntent.putExtra("flag", 1);
        startActivityForResult(photoIntent, requestPickImage);
    }

    /**
     * 切换到语音模式
     */
    private void switchToVoiceMode() {
        // Hides the keyboard and the text controls and shows the hold-to-talk button.
        AppUtils.hideKeyboard(activity);
        voiceKeyboardImage.setImageResource(R.drawable.keyboard_button_selector);
        editText.setVisibility(View.GONE);
        cameraImage.setVisibility(View.GONE);
        sendView.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        voiceMode = false;
    }

    /**
     *
     * 录音是否有效
     */
    public boolean isRecordValid() {
        // Acts only while recording, and its first step leaves that state, so the timer's limit
        // message and a finger-up cannot both send the same take. For example, a release after
        // three timer ticks gives recordDuration about 0.6, which is then compared with
        // VoiceConfig.MIN_RECORD_SECONDS.
        boolean isValid = false;
        if(recordState == VoiceConfig.STATE_RECORDING) {

            recordState = VoiceConfig.STATE_PLAYING;

            if(recordDialog.isShowing())
                recordDialog.cancel();

            recorder.stopRecord();
            // A take shorter than VoiceConfig.MIN_RECORD_SECONDS is deleted, the state is reset, and
            // nothing is sent.
            if(recordDuration < VoiceConfig.MIN_RECORD_SECONDS) {
                recorder.deleteRecording();
                recordState = VoiceConfig.currentState;
                return false;
            } else {
                return true;
            }
        }
        return isValid;
    }

    /**
     *
     * 开始录音
     */
    public void startRecording() {
        // The state is set before the task is submitted, so the loop's first check already sees
        // recording.
        recordState = VoiceConfig.STATE_RECORDING;
        recorder.startRecord();

        // 提交一个高优先级的录音计时线程
        PriorityRunnable recordRunnable = new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                // Reset inside the task, so each take counts from 0 once its timer starts.
                recordDuration = 0.0f;
                while(recordState == VoiceConfig.STATE_RECORDING) {
                    // A RECORD_LIMIT of 0 turns the limit off. Otherwise, at 0.2 s per tick, a
                    // limit of L seconds is reached after about 5·L ticks, e.g. 50 for 10 seconds,
                    // and what 0 is posted once before the loop exits.
                    if(recordDuration >= VoiceConfig.RECORD_LIMIT && VoiceConfig.RECORD_LIMIT != 0) {
                        handler.sendEmptyMessage(0);
                        break;
                    } else {
                        try {
                            handler.sendEmptyMessage(1);
                            Thread.sleep(200L);
                            // Sums of 0.2 in float are inexact, so after five ticks the value is
                            // near 1.0 but not guaranteed equal. An interrupt skips the increment
                            // and the loop runs again.
                            recordDuration = (float) (recordDuration + 0.2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(recordRunnable);
    }

    /**
     * 发送回复(type =0:文本;1:语音;2:图片)
     * @param contentPath 内容或者文件路径
     * @param type 类型
     */
    public void sendReply(String contentPath, int type) {
        // A recreated fragment has no project or title, so nothing can be sent.
        if(project == null) {
            return;
        }

        // The payload goes into params in each branch below; postReply adds the shared fields
        // later.
        RequestParams params = new RequestParams();

        List<AttachFileBean> files = null;

        // 文本内容
        if(type == 0) {
            // The typed text goes out as "content". The local copy built next shows at once with
            // isSend 0 and takes the user's id, name and photo from preferences.
            params.put("content", contentPath);
            VisitReplyItemBean reply = new VisitReplyItemBean();
            reply.content = contentPath;
            reply.reply_date = AppUtils.getDateTime();
            reply.reply_userid = preferences.getString("user_id");
            reply.reply_user.name = preferences.getString("nicename");
            reply.reply_user.extInfo.photo = preferences.getString("photourl");
            reply.isSend = 0;

            // Must be inserted before postReply, which treats replies.get(0) as the row to mark
            // sent or failed.
            replies.add(0, reply);
            editText.setText("");
            adapter.setData(replies,true);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            dividerLine.setVisibility(View.VISIBLE);
            interactionTitle.setText(getString(R.string.interaction) + "(" + replies.size() + ")");

            postReply(params, null, 0);

            // 语音
        } else if(type == 1) {

            try {
                // The recording is uploaded as a stream under "voice". Its duration label is
                // recordDuration cut to whole seconds, e.g. 3.8 gives "3".
                File voiceFile = new File(contentPath);
                FileInputStream is = new FileInputStream(voiceFile);
                params.put("voice", is, voiceFile.getName());
                files = new ArrayList<AttachFileBean>();
                String duration = String.valueOf((int)recordDuration);
                files.add(new AttachFileBean(null,contentPath,null,1,null,null, duration));

                VisitReplyItemBean item = new VisitReplyItemBean();
                item.reply_date = AppUtils.getDateTime();
                item.reply_userid = preferences.getString("user_id");
                item.reply_user.name = preferences.getString("nicename");
                item.reply_user.extInfo.photo = preferences.getString("photourl");
                item.isSend = 0;
                item.files = files;
                replies.add(0, item);

            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.setData(replies,true);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            dividerLine.setVisibility(View.VISIBLE);
            interactionTitle.setText(getString(R.string.interaction) + "(" + replies.size() + ")");

            postReply(params, null, 0);

            // 图片
        } else if(type == 2) {
            final RequestParams finalParams = params;
            // The image is first loaded asynchronously. Only when that completes is it decoded
            // again synchronously and re-encoded for upload; a failed load shows a toast and sends
            // nothing.
            imageLoader.loadImage("file://" + contentPath, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ToastCompat.makeToast(activity, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    final String path = contentPath;
                    Bitmap bitmap = imageLoader.loadImageSync(imageUri);
                    if(bitmap != null) {
                        try {
                            // A quality 80 copy is written into photoDir and read for upload on
                            // the next lines; the file at path is left as it was.
                            File bitmapFile = new File(photoDir.getPath(), System.currentTimeMillis() + ".jpg");
                            ImageOptions.saveBitmap(bitmap, bitmapFile.getPath(), 80);// 压缩图片，存储到本地
                            FileInputStream is = new FileInputStream(bitmapFile);
                            finalParams.put("bitmap", is,bitmapFile.getName());
                            // Recycled once written, since only the compressed file is uploaded.
                            bitmap.recycle();

                            List<AttachFileBean> files = new ArrayList<AttachFileBean>();
                            // The local row points at the original picture, not at the compressed
                            // copy.
                            files.add(new AttachFileBean(null,path,null,2,null,null, null));
                            VisitReplyItemBean item = new VisitReplyItemBean();
                            item.reply_date = AppUtils.getDateTime();
                            item.reply_userid = preferences.getString("user_id");
                            item.reply_user.name = preferences.getString("nicename");
                            item.reply_user.extInfo.photo = preferences.getString("photourl");
                            item.isSend = 0;
                            item.files = files;
                            replies.add(0, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.setData(replies,true);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0);
                        dividerLine.setVisibility(View.VISIBLE);
                        interactionTitle.setText(getString(R.string.interaction) + "(" + replies.size() + ")");

                        // Reached only when a bitmap was decoded; a null bitmap sends nothing.
                        postReply(finalParams, null, 0);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * 重新发送回复信息
     * @param item
     */
    public void resendReply(VisitReplyItemBean item) {
        // Retries a row already in the list. Text goes out as "content"; otherwise the first
        // attachment's getAttach_id value is opened as a file and sent under "file". Type 1 makes
        // postReply update this same row, and a row with neither text nor attachments is not sent.
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(item.content)) {// 文本

            params.put("content", item.content);
            postReply(params, item, 1);

        } else {// 语音或者图片

            List<AttachFileBean> files = item.files;
            if(files != null && files.size() != 0) {

                AttachFileBean file = files.get(0);
                try {
                    File f = new File(file.getAttach_id());
                    FileInputStream is = new FileInputStream(f);
                    params.put("file", is, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postReply(params, item, 1);
            }

        }
    }

    /**
     * 上传回复信息
     * @param params
     * @param item
     * @param type
     */
    private void postReply(RequestParams params,final VisitReplyItemBean item, final int type) {
        // Type 0 means a reply just inserted at index 0, and any other type means the retried row.
        // The target is fixed here, before the request, so later insertions do not change which
        // row gets updated.
        final VisitReplyItemBean target = type == 0 ? replies.get(0) : item;
        if(NetworkUtil.isNetworkAvailable(activity)) {

            // Only first sends start TrackUploadService with point type 72; retries do not.
            if(type == 0) { // 上传位置信息
                Intent uploadPointIntent = new Intent(activity,TrackUploadService.class);
                uploadPointIntent.putExtra("pointtype", 72);
                activity.startService(uploadPointIntent);
            }

            // Reset before each request.
            replySent = false;
            // The same shared fields as in loadReplies, without the paging ones.
            params.put("type", "11");
            params.put("did", project.project_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            params.put("productid", preferences.getString("productid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {
                        private boolean replySent = false;

                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(activity, true);
                            if(!replySent) {
                                // Type 0 refers to the reply at index 0 when posted, type 1 to the
                                // item passed to resendReply.
                                target.isSend = 2;
                                adapter.setData(replies, false);
                                adapter.notifyDataSetChanged();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            //获取数据成功
                            if(statusCode == 200) {
                                if(JsonDataParser.isResultOk(response)) {
                                    // An ok result marks the row 1, and the flag set next keeps
                                    // onFinish from overwriting it. Across this class isSend is 0
                                    // while pending, 1 once sent and 2 on failure.
                                    target.isSend = 1;
                                    replySent = true;
                                    adapter.setData(replies,false);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if(isAdded()) {
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            // Without a network the row is marked failed at once and no request is made.
            target.isSend = 2;
            adapter.setData(replies, false);
            adapter.notifyDataSetChanged();
            if(isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
