/*
 * Shows a task's or plan's reply thread in a RecyclerView and lets the user add text, voice or
 * image replies through input widgets that belong to the host activity and are handed in through
 * the constructor. Each new reply is appended to progressList and shown at once, then posted by
 * postReply, whose HTTP result marks that same item as sent (count 1) or failed (count 2). Voice
 * replies come from a press-and-hold gesture in onTouch, with a background loop timing the
 * recording and reporting back through the Handler. Photos come from the camera or a picker after
 * EasyPermissions checks, and every path ends in sendReply. The static current field exposes the
 * live instance between onCreateView and onDestroy, and replyType decides which host activity is
 * notified and which type value the server receives.
 */
package com.pelvelix.idaoweiv7.activity.task;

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
import android.view.ViewGroup.LayoutParams;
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
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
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
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class TaskReplyFragment extends Fragment implements View.OnTouchListener, View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    public TaskReplyFragment() {
    }

    /**
     * Shared ImageLoader singleton; it is used both to preview picked images and to reload them
     * for upload.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView interactionTitle;
    private ImageView cameraButton;
    private ImageView voiceToggleButton;
    private TextView sendButton;
    private TextView voiceRecordButton;
    private EditText inputEditText;
    private ReplyTextWatcher textWatcher;
    private AsyncHttpClient httpClient;
    private Dialog recordDialog;
    private Dialog photoChooserDialog;
    private VoiceRecorder voiceRecorder;
    private TaskReplyAdapter adapter;
    private RecyclerView recyclerView;
    private List<ProgressBean> progressList;
    private LoadingDialog loadingHelper;
    private PrefsStore prefs;
    private View rootView;
    private Activity activity;
    /**
     * Set in onCreateView and cleared in onDestroy, so it refers to an instance only while that
     * instance has a view.
     */
    public static TaskReplyFragment current;
    /**
     * Directory from FileUtils.getVoiceDir; camera photos and the recompressed upload copies of
     * images are also written here.
     */
    private File voiceDir;
    /**
     * Camera output target built in openCamera; onActivityResult rebuilds it from timestamp if it
     * is null at that point.
     */
    private File photoFile;
    private String deviceId;
    private PlanInfoActivity planActivity;
    private TaskInfoActivity taskActivity;

    /**
     * Public menu item ids, matched in onContextItemSelected.
     */
    public final int MENU_COPY = 11;
    public final int MENU_SAVE_VOICE = 12;
    /**
     * Request codes for startActivityForResult and permission requests; each one is matched in
     * onActivityResult or onPermissionsGranted.
     */
    private final int REQUEST_CAMERA = 14;
    private final int MENU_SAVE_IMAGE = 15;
    private final int REQUEST_PICK_IMAGE = 16;
    private final int REQUEST_RECORD_PERMISSION = 17;
    private final int REQUEST_PHOTO_PERMISSION = 18;
    private final int REQUEST_CAMERA_PERMISSION = 19;

    /**
     * True while the keyboard layout is showing, so the next toggle click enters the
     * hold-to-record layout; switchToVoiceMode sets it to false.
     */
    private boolean isVoiceMode = true;
    /**
     * Y position of the ACTION_DOWN that started the current recording gesture.
     */
    private float touchStartY = 0;
    /**
     * Set while the finger is more than 200 px above its start point; on release, a set flag
     * discards the recording instead of sending it.
     */
    private boolean cancelRecording = false;
    private ImageView recordVolumeIcon;
    private ImageView recordMicIcon;
    private TextView recordHintText;
    /**
     * Compared with VoiceConfig.STATE_RECORDING; the timing loop in startRecording runs only while
     * the two are equal.
     */
    private int recordState = 0;
    /**
     * Written by the background timing loop in 0.2 s steps and read on the main thread for the
     * minimum-length check and the voice attachment's duration.
     */
    private float recordSeconds = 0;
    /**
     * Millisecond time used to name the camera file, kept so the path can be rebuilt after the
     * camera returns.
     */
    private long timestamp = 0;
    /**
     * 0 and 3 notify taskActivity and send type 21; every other value sends type 20, and 1 or 2
     * also notify planActivity.
     */
    private int replyType;

    /**
     * The widgets belong to the host layout; this fragment only attaches listeners to them and
     * changes their visibility and text.
     */
    @SuppressLint("ValidFragment")
    public TaskReplyFragment(TextView interactionTitle, int replyType, ImageView cameraButton,
                             ImageView voiceToggleButton, TextView sendButton,
                             TextView voiceRecordButton, EditText inputEditText) {
        this.interactionTitle = interactionTitle;
        this.cameraButton = cameraButton;
        this.voiceToggleButton = voiceToggleButton;
        this.sendButton = sendButton;
        this.voiceRecordButton = voiceRecordButton;
        this.inputEditText = inputEditText;
        this.replyType = replyType;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // activity is already set here because onAttach runs before onCreateView; every helper
        // below is built from it.
        rootView = layoutInflater.inflate(R.layout.activity_task_progress_fragment, viewGroup, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.taskinfo_fragment_summery_listview);

        current = this;

        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingHelper = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");
        adapter = new TaskReplyAdapter(activity);
        voiceRecorder = new VoiceRecorder();
        textWatcher = new ReplyTextWatcher();
        voiceDir = new File(FileUtils.getVoiceDir());
        // Starts empty; setProgressList later replaces it with the list the host supplies.
        progressList = new ArrayList<>();

        // The record button uses raw touch events so it can follow press, slide and release; the
        // other three buttons get click listeners.
        voiceRecordButton.setOnTouchListener(this);
        voiceToggleButton.setOnClickListener(new ActivityClickListener(this));
        cameraButton.setOnClickListener(new ActivityClickListener(this));
        sendButton.setOnClickListener(new ActivityClickListener(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setBeans(progressList, false);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the host as an Activity, since dialogs, intents, services and preferences in this
        // class all need it.
        this.activity = (Activity) context;
        super.onAttach(context);
    }


    @Override
    public void onPause() {
        // Closes the loading dialog, drops pending requests made with this activity as context,
        // stops voice playback and hides the keyboard when the fragment stops being in front.
        AppUtils.dismissDialog(loadingHelper);
        httpClient.cancelRequests(activity, true);
        VoicePlayer.getInstance(activity).stop();
        AppUtils.hideKeyboard(activity);
        // The watcher is removed here and added again in onResume, so it is attached only while
        // the fragment is resumed and never twice.
        inputEditText.removeTextChangedListener(this.textWatcher);
        super.onPause();
    }

    @Override
    public void onResume() {
        inputEditText.addTextChangedListener(this.textWatcher);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the static reference and the image memory cache.
        current = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent e) {
        // The method always returns true to consume the gesture, so the button keeps receiving
        // MOVE and UP events after DOWN.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = e.getY();
                voiceRecordButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                voiceRecordButton.setText(R.string.voice_up_text);
                // A new recording dialog is created on every press, and its volume, mic and hint
                // views are looked up again before recording starts.
                recordDialog = voiceRecorder.showRecordingDialog(activity);
                recordVolumeIcon = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_volume);
                recordMicIcon = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_mic);
                recordHintText = (TextView) recordDialog.findViewById(R.id.dialog_record_tv_text);
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                float cancelY = e.getY();
                // Upward slide test: for example, down at y=900 and a move to y=650 gives 900 -
                // 650 = 250, which is over 200, so the dialog switches to its cancel look.
                if (touchStartY - cancelY > 200) {
                    cancelRecording = true;
                    recordVolumeIcon.setVisibility(View.GONE);
                    recordMicIcon.setImageResource(R.mipmap.icon_record_cancel);
                    recordHintText.setText(R.string.dialog_record_notice_cancel);
                } else {
                    cancelRecording = false;
                    recordVolumeIcon.setVisibility(View.VISIBLE);
                    recordMicIcon.setImageResource(R.mipmap.icon_record);
                    recordHintText.setText(R.string.dialog_record_notice);
                }
                break;
            // CANCEL is handled like UP so the button and dialog are reset even when the system
            // takes the gesture away.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceRecordButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                voiceRecordButton.setText(R.string.voice_press_text);
                recordDialog.cancel();
                // A cancelled recording is stopped and deleted and the state is reset; otherwise
                // it is sent only if stopAndCheckRecording accepts its length.
                if (cancelRecording) {
                    voiceRecorder.stopRecord();
                    voiceRecorder.deleteRecording();
                    recordState = 0;
                    cancelRecording = false;
                } else {
                    if (stopAndCheckRecording()) {
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to the URI given in openCamera, so the result intent's data is not
        // read; only a file that exists and has content is sent as an image.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (photoFile == null) {
                photoFile = new File(voiceDir.getPath(), timestamp + ".jpg");
            }
            if (photoFile.exists() && photoFile.length() != 0) {
                sendReply(photoFile.getPath(), 2);
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && data != null) {
            // The picker returns the chosen file path in the "path" extra, and an empty path sends
            // nothing.
            String picturePath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(picturePath))
                sendReply(picturePath, 2);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(activity, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(activity,
                        activity.getString(R.string.permission_denied_notice1) + "，"
                                + activity.getString(R.string.app_name) + activity.getString(R.string.permission_denied_notice3) + "。",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPhotoChooser() {
        // Full-screen dialog with camera, album and cancel buttons; tapping the background view
        // closes it just like cancel does, and all four clicks are handled in onClick.
        photoChooserDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        photoChooserDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoChooserDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        photoChooserDialog.setCanceledOnTouchOutside(true);

        Button b_camare = (Button) photoChooserDialog.findViewById(R.id.chooseimg_btn_camare);
        Button b_photos = (Button) photoChooserDialog.findViewById(R.id.chooseimg_btn_photos);
        Button b_canle = (Button) photoChooserDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView tv_bg = (TextView) photoChooserDialog.findViewById(R.id.chooseimg_tv_bg);

        b_camare.setOnClickListener(new ActivityClickListener(this));
        b_photos.setOnClickListener(new ActivityClickListener(this));
        b_canle.setOnClickListener(new ActivityClickListener(this));
        tv_bg.setOnClickListener(new ActivityClickListener(this));
        photoChooserDialog.show();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The copied text, the saved image path and the prefs key "savevoicepath" are all read at
        // the moment a menu item is chosen, not when the menu opens.
        switch (item.getItemId()) {
            case MENU_COPY:
                ClipboardManager clipboardMgr =
                        (ClipboardManager) (activity.getSystemService(Context.CLIPBOARD_SERVICE));
                clipboardMgr.setPrimaryClip(ClipData.newPlainText("Label",
                        adapter.getCopiedContent()));
                return true;
            case MENU_SAVE_VOICE:
                VoicePlayer.saveToExternal(prefs.getString("savevoicepath"), activity);
                return true;
            case MENU_SAVE_IMAGE:
                ImageOptions.saveImage(adapter.getCopiedPath(), activity, true);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void openCamera() {
        // Every call makes a new file name from the current time, which is also kept in timestamp
        // for onActivityResult.
        timestamp = System.currentTimeMillis();
        photoFile = new File(voiceDir.getPath(), timestamp + ".jpg");
        // The directory is created if missing, and a file with the same name is deleted so a stale
        // image cannot pass the non-empty check later.
        if (!voiceDir.exists()) {
            voiceDir.mkdirs();
        }
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, "android.file.path", photoFile);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openImagePicker() {
        // Opens the in-app image grid with extra flag 1; its result is read in onActivityResult
        // under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void switchToVoiceMode() {
        // Hides the keyboard and the text, camera and send views and shows the hold-to-record
        // button; the reverse steps are in onClick.
        AppUtils.hideKeyboard(activity);
        voiceToggleButton.setImageResource(R.drawable.keyboard_button_selector);
        inputEditText.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        voiceRecordButton.setVisibility(View.VISIBLE);
        isVoiceMode = false;
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }

    /**
     * Returns true only if a recording was in progress and lasted at least MIN_RECORD_SECONDS; a
     * shorter recording is deleted. Both the finger release and Handler message 0 call this
     * method. Setting the state to STATE_PLAYING first also ends the timing loop, and after the
     * max-length path has sent a recording the later release no longer finds STATE_RECORDING, so
     * the same file is not sent twice.
     */
    public boolean stopAndCheckRecording() {
        if (recordState == VoiceConfig.STATE_RECORDING) {
            recordState = VoiceConfig.STATE_PLAYING;
            if (recordDialog.isShowing()) {
                recordDialog.cancel();
            }
            voiceRecorder.stopRecord();
            // recordings shorter than the minimum length are discarded
            if (recordSeconds < VoiceConfig.MIN_RECORD_SECONDS) {
                voiceRecorder.deleteRecording();
                recordState = VoiceConfig.currentState;
            } else {
                return true;
            }
        }
        return false;
    }

    public void scrollToBottom() {
        // Scrolls to the last adapter position.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public void startRecording() {
        // The state is set before the timing task is submitted, so the loop sees STATE_RECORDING
        // when it starts.
        recordState = VoiceConfig.STATE_RECORDING;
        voiceRecorder.startRecord();
        ThreadPoolManager.getInstance().getPriorityExecutor()
                .submit(new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        // The count is reset inside the task, so it starts at 0 for each
                        // recording.
                        recordSeconds = 0;
                        while (recordState == VoiceConfig.STATE_RECORDING) {
                            // a limit of 0 means no maximum length
                            if (recordSeconds >= VoiceConfig.RECORD_LIMIT
                                    && VoiceConfig.RECORD_LIMIT != 0) {
                                // Once the maximum is reached, message 0 asks the main thread to
                                // stop the recording and change the state.
                                handler.sendEmptyMessage(0);
                                break;
                            } else {
                                try {
                                    // Message 1 asks the main thread to refresh the volume icon
                                    // about five times a second, and each 200 ms sleep adds 0.2 s;
                                    // after five passes recordSeconds is about 1.0.
                                    handler.sendEmptyMessage(1);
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

    public void setProgressList(List<ProgressBean> list) {
        // The list passed in becomes the one sendReply appends to and postReply reads, so later
        // replies go into the caller's list.
        progressList = list;
        adapter.setBeans(progressList, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be set before postReply runs when replyType is 1 or 2, because postReply calls this
     * activity directly.
     */
    public void setPlanActivity(PlanInfoActivity planActivity) {
        this.planActivity = planActivity;
    }

    /**
     * Must be set before postReply runs when replyType is 0 or 3, because postReply calls this
     * activity directly.
     */
    public void setTaskActivity(TaskInfoActivity taskActivity) {
        this.taskActivity = taskActivity;
    }

    @Override
    public void onClick(View v) {
        // The three chooser buttons close the dialog first, then open the camera or album at once
        // if the permissions are already granted, or ask for them with the matching request code
        // so onPermissionsGranted can continue the same action.
        switch (v.getId()) {
            case R.id.chooseimg_tv_bg:
            case R.id.chooseimg_btn_canle:
                photoChooserDialog.cancel();
                break;
            case R.id.chooseimg_btn_camare:
                photoChooserDialog.cancel();
                if (EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
                    openCamera();
                } else {
                    PermissionUtils.requestPermissionsForFragment(this,
                            activity, 1,
                            REQUEST_CAMERA_PERMISSION);
                }
                break;
            case R.id.chooseimg_btn_photos:
                photoChooserDialog.cancel();
                if (EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
                    openImagePicker();
                } else {
                    PermissionUtils.requestPermissionsForFragment(this,
                            activity, 3,
                            REQUEST_PHOTO_PERMISSION);
                }
                break;
            case R.id.info_reply_iv_camera:
                showPhotoChooser();
                break;
            case R.id.info_reply_iv_voiceorkeyborad:
                // Leaving voice mode shows the send button only if the trimmed text is not empty,
                // then focuses the input and toggles the keyboard.
                if (isVoiceMode) {
                    if (EasyPermissions.hasPermissions(activity, PermissionUtils.audioStoragePermissions)) {
                        switchToVoiceMode();
                    } else {
                        PermissionUtils.requestPermissionsForFragment(this,
                                activity, 4,
                                REQUEST_RECORD_PERMISSION);
                    }
                } else {
                    voiceToggleButton.setImageResource(R.drawable.voice_button_selector);
                    inputEditText.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                    }
                    voiceRecordButton.setVisibility(View.GONE);
                    inputEditText.requestFocus();
                    AppUtils.toggleKeyboard(activity);
                    isVoiceMode = true;
                }
                break;
            case R.id.info_reply_send:
                // Blank or whitespace-only input is ignored, so for example "  " sends nothing.
                String text = inputEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    sendReply(text, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * type is a kind code: 0 text, 1 voice (str is a file path), 2 image (str is a file path).
     * Every kind appends a local item before the upload result is known, and postReply with flag 0
     * later updates the last item.
     */
    public void sendReply(String str, int type) {
        // The upload field depends on the kind: "content" for text, "voice" for a recording and
        // "bitmap" for an image; postReply adds the shared fields.
        RequestParams params = new RequestParams();
        if (type == 0) {
            params.put("content", str);
            progressList.add(new ProgressBean(str, prefs.getString("nicename"), AppUtils.getDateTime(),
                    prefs.getString("user_id"), prefs.getString("photourl"), 2, 0, 0, null));

            // The input is cleared after the text has been copied into the bean.
            inputEditText.setText("");
            adapter.setBeans(progressList, true);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            postReply(params, null, 0);
        } else if (type == 1) {// 录音
            // The voice attachment keeps the local path and the duration as whole seconds; for
            // example recordSeconds 3.8 becomes "3".
            try {
                File file = new File(str);
                params.put("voice", new FileInputStream(file), file.getName());
                List<AttachFileBean> attachFileBeenList = new ArrayList<>();
                attachFileBeenList.add(new AttachFileBean(null, str, null, 1, null, null
                        , String.valueOf((int) recordSeconds)));
                progressList.add(new ProgressBean(null, prefs.getString("nicename"), AppUtils.getDateTime(),
                        prefs.getString("user_id"), prefs.getString("photourl"), 2, 0, 0, attachFileBeenList));
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.setBeans(progressList, true);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            postReply(params, null, 0);
        } else if (2 == type)// 图片
        {
            // The image is first loaded through ImageLoader; if that fails only a toast is shown
            // and nothing is appended or posted.
            imageLoader.loadImage("file://" + str, ImageOptions.getDisplayOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ToastCompat.makeToast(activity, R.string.load_pic_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Bitmap b = imageLoader.loadImageSync(imageUri);
                            if (b != null) {
                                try {
                                    // The upload reads the quality 80 copy that saveBitmap writes
                                    // into voiceDir; the file at str is left as it was.
                                    File file = new File(voiceDir.getPath(), System.currentTimeMillis() + ".jpg");
                                    ImageOptions.saveBitmap(b, file.getPath(), 80);
                                    FileInputStream fis = new FileInputStream(file);
                                    params.put("bitmap", fis, file.getName());
                                    // The bitmap is recycled once the JPEG copy is written, since
                                    // only the file is uploaded.
                                    b.recycle();
                                    List<AttachFileBean> attachFileBeenList = new ArrayList<>();
                                    attachFileBeenList.add(new AttachFileBean(null, str, null, 2, null, null
                                            , null));
                                    progressList.add(new ProgressBean(null, prefs.getString("nicename"),
                                            AppUtils.getDateTime(), prefs.getString("user_id"),
                                            prefs.getString("photourl"), 2, 0, 0, attachFileBeenList));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adapter.setBeans(progressList, true);
                                adapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                                postReply(params, null, 0);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
    }

    /**
     * Resends an item that is already in the list; flag 1 makes postReply mark this bean and skips
     * the track-upload service. Text goes as "content"; otherwise the first attachment's
     * getAttach_id value is opened as a file path and sent as "file". An item with no text and no
     * attachments is not sent.
     */
    public void resendMessage(ProgressBean b) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(b.getContent())) {
            params.put("content", b.getContent());
            postReply(params, b, 1);
        } else {
            List<AttachFileBean> list = b.getAttachments();
            if (list != null && list.size() != 0) {
                AttachFileBean bean = list.get(0);
                try {
                    File file = new File(bean.getAttach_id());
                    params.put("file", new FileInputStream(file), file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postReply(params, b, 1);
            }
        }
    }

    /**
     * Shows the send button whenever the field holds any character; whitespace counts here, but
     * the send click trims, so "  " shows the button yet sends nothing.
     */
    private class ReplyTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                sendButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public void postReply(final RequestParams params, final ProgressBean bean, final int flag) {
        // The host is notified before any network check: planActivity for replyType 1 or 2,
        // taskActivity for 0 or 3, and none for other values.
        if (replyType != 0 && replyType != 3) {
            if (replyType == 1 || replyType == 2) {
                planActivity.simulateTouchEvents();
            }
        } else {
            taskActivity.simulateScroll();
        }

        // The item this post marks: flag 0 the item that is last now, flag 1 the bean passed in.
        final ProgressBean target = 0 == flag ? progressList.get(progressList.size() - 1) : bean;
        // With no connection the item is marked failed (count 2) at once and a toast is shown;
        // nothing is queued for later.
        if (NetworkUtil.isNetworkConnected(activity)) {
            // Only a first send (flag 0) starts TrackUploadService, with pointtype 12 for
            // replyType 0 and 17 for replyType 1; resends and other reply types start nothing.
            if (0 == flag) {
                if (replyType == 0) {
                    Intent intent = new Intent(activity, TrackUploadService.class);
                    intent.putExtra("pointtype", 12);
                    activity.startService(intent);
                } else if (replyType == 1) {
                    Intent intent = new Intent(activity, TrackUploadService.class);
                    intent.putExtra("pointtype", 17);
                    activity.startService(intent);
                }
            }
            if (replyType != 0 && replyType != 3) {
                params.put("type", "20");
            } else {
                params.put("type", "21");
            }
            // Every request carries the device id from setDeviceId, fixed os and ver values, the
            // stored product id, and a token made by joining the stored token and model id.
            params.put("did", deviceId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // Stored cookies are turned into a header value in browser-compatible format and
            // passed along with the post.
            CookieSpecBase cookie = new BrowserCompatSpec();
            httpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl,
                    cookie.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {
                        // Success flag of this request alone.
                        private boolean hasUploaded = false;

                        // Marks the reply failed (count 2) unless onSuccess already set
                        // hasUploaded.
                        @Override
                        public void onFinish() {
                            // Cancels any other requests still tied to this activity as soon as
                            // this one finishes.
                            httpClient.cancelRequests(activity, true);
                            if (!hasUploaded) {
                                target.setCount(2);
                                adapter.setBeans(progressList, false);
                                adapter.notifyDataSetChanged();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The item counts as sent only when the status is 200 and
                                // JsonDataParser accepts the body; a 200 with a rejected body
                                // leaves hasUploaded false, so onFinish marks it failed without a
                                // toast.
                                if (JsonDataParser.isResultOk(response)) {

                                    target.setCount(1);
                                    hasUploaded = true;
                                    adapter.setBeans(progressList, false);
                                    adapter.notifyDataSetChanged();
                                    // isAdded guards the title and toast, since the response can
                                    // arrive after the fragment has left its activity; the title
                                    // shows the list size, for example "（5）" for five items.
                                    if (isAdded())
                                        interactionTitle.setText(
                                                activity.getString(R.string.interaction) + "（" + progressList.size() + "）");
                                }
                            } else {
                                if (isAdded())
                                    ToastCompat.makeToast(activity, R.string.data_fail,
                                            Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            target.setCount(2);
            adapter.setBeans(progressList, false);
            adapter.notifyDataSetChanged();
            if (isAdded())
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on the main thread with the default constructor, so its messages run there even
     * though the timing loop sends them from a pool thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 comes from the timing loop when RECORD_LIMIT is reached; it stops the
                // recording and sends it if it is long enough, just like a finger release.
                case 0:
                    if (stopAndCheckRecording()) {
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                    break;
                case 1:
                    voiceRecorder.updateVolumeIcon(recordVolumeIcon);
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // The whole permission set is checked again, since the callback can report a partial
        // grant; each request code resumes the action that asked for it.
        if (requestCode == REQUEST_RECORD_PERMISSION && EasyPermissions.hasPermissions(activity, PermissionUtils.audioStoragePermissions)) {
            switchToVoiceMode();
        } else if (requestCode == REQUEST_PHOTO_PERMISSION && EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
            openImagePicker();
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial opens the app settings prompt; when the user returns from settings,
        // onActivityResult receives DEFAULT_SETTINGS_REQ_CODE and checks all permissions again.
        new AppSettingsDialog.Builder(getActivity())
                .setTitle(activity.getString(R.string.permission_notice))
                .setRationale(activity.getString(R.string.permission_denied_notice1) + "，"
                        + activity.getString(R.string.app_name) + activity.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }
}
