/*
 * Shows and sends the reply thread for one sales record. When the activity is created it posts a
 * list request keyed by bizType and the matching id of item. It then fills a ReplyAdapter-backed
 * ListView and writes the reply count into interactionTv. New replies come from typed text, a
 * press-and-hold voice recording timed on a pool thread, or a photo from the camera or the image
 * picker, and each input is gated by EasyPermissions checks. sendReply adds a bean with isSend 0
 * to replyList and refreshes the list before postReply uploads it; the response callbacks then set
 * isSend to 1 or 2 on that same bean, and resendReply reuses this path.
 */
package com.pelvelix.idaoweiv7.activity.sales;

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
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesListItemBean;
import com.pelvelix.idaoweiv7.activity.market.ReplyAdapter;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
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
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 客户-回复列表界面 Fragment
 */
public class SalesClueReplyFragment<T> extends Fragment implements View.OnClickListener ,EasyPermissions.PermissionCallbacks, View.OnTouchListener {

    /**
     * Target file for the camera capture. openCamera sets it, and onActivityResult reads it back,
     * rebuilding it from photoTimestamp if it is null.
     */
    private File photoFile;
    /**
     * Bottom chooser dialog built by showPhotoChooser. Its camera, album and cancel controls all
     * cancel it in onClick before doing anything else.
     */
    private Dialog photoDialog;
    private PrefsStore prefs;
    /**
     * Image directory from FileUtils. It holds camera captures and the quality 80 copies made for
     * picked images; openCamera creates it when it is missing.
     */
    private File cacheDir;
    /**
     * Shared client from SingleAsyncHttpClient. Requests made for this activity are cancelled in
     * onPause and again in each response's onFinish.
     */
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private ImageView lineIv,voiceIv,cameraIv,volumeIv,micIv;
    private ListView listView;
    private EditText editText;
    private TextView sendTv,recordTv;
    private Button voiceButton;
    /**
     * Backing list for replyAdapter. loadInteractions replaces it with server data, while
     * sendReply appends local entries whose isSend postReply later changes.
     */
    private List<VisitReplyItemBean> replyList;
    private ReplyAdapter replyAdapter;
    /**
     * Label supplied by the host through the constructor. It receives the count text, for example
     * the interaction string followed by (5) for five replies. The no-argument constructor leaves
     * it null.
     */
    private TextView interactionTv;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Activity activity;
    /**
     * Context menu item ids checked in onContextItemSelected. An item with menuCopy copies text
     * and an item with menuSave saves a voice file.
     */
    public final int menuCopy = 11, menuSave = 12;
    /**
     * Request codes and one menu id, all distinct so each callback can branch on them.
     * requestCamera and requestPickImage tag startActivityForResult calls, the three permission
     * codes tag EasyPermissions requests, and menuForward is handled as a context menu id.
     */
    private final int requestCamera = 14,menuForward = 15, requestPickImage = 16
                      ,requestMicPermission = 17, requestPhotosPermission = 18, requestCameraPermission = 19;
    /**
     * True while the text row (edit box, camera icon) is showing, so the voice/keyboard icon
     * switches to voice input. False while the hold-to-talk button is showing.
     */
    private boolean isVoiceMode = true;
    private Dialog voiceDialog;
    private VoiceRecorder voiceRecorder;
    /**
     * Baseline for the slide-to-cancel test in onTouch. It is compared with MotionEvent.getY,
     * which is measured relative to the voice button.
     */
    private float touchStartY = 0;

    //Fragment操作的客户详情
    private int bizType;    //使用条件判断(客户：1,商机：2,合同：3，订单：4)取相应ID
    /**
     * Record whose replies are shown. Its runtime class must match bizType, for example
     * OrderItemBean for 4 or FarmSalesListItemBean for 7, or the casts in loadInteractions and
     * postReply throw ClassCastException.
     */
    private T item;

    /**
     * Holds the fragment that most recently created its view, so outside code can reach methods
     * such as resendReply. Any fragment's onDestroy sets it back to null.
     */
    public static SalesClueReplyFragment<?> instance;

    /**
     * Used when the framework recreates the fragment. It leaves item null and bizType 0, so
     * onActivityCreated loads nothing and no type or did parameter is ever added.
     */
    public SalesClueReplyFragment() {
    }

    /**
     * Constructor that carries the label, record and bizType. ValidFragment is suppressed because
     * a framework recreation goes through the empty constructor and does not keep these values.
     */
    @SuppressLint("ValidFragment")
    public SalesClueReplyFragment(TextView interactionTv, T item, int bizType) {
        this.interactionTv = interactionTv;
        this.item = item;
        this.bizType = bizType;
    }

    /**
     * Binds the input row, wires its listeners and builds the per-view helpers. It passes activity
     * to the dialog, prefs and adapter, so onAttach must already have run. The text watcher is
     * only created here; onResume attaches it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sales_clue_info_reply_fragment,container,false);

        lineIv = (ImageView)view.findViewById(R.id.sales_clue_info_reply_fragment_line);
        voiceIv = (ImageView)view.findViewById(R.id.sales_clue_info_reply_fragment_iv_voiceorkeyborad);
        cameraIv = (ImageView)view.findViewById(R.id.sales_clue_info_reply_fragment_iv_camera);
        listView = (ListView)view.findViewById(R.id.sales_clue_info_reply_fragment_listview);
        editText = (EditText)view.findViewById(R.id.sales_clue_info_reply_fragment_edit);
        voiceButton = (Button)view.findViewById(R.id.sales_clue_info_reply_fragment_voice);
        sendTv = (TextView)view.findViewById(R.id.sales_clue_info_reply_fragment_tv_send);

        // 按住说话
        voiceButton.setOnTouchListener(this);
        voiceIv.setOnClickListener(new ActivityClickListener(this));
        cameraIv.setOnClickListener(new ActivityClickListener(this));
        sendTv.setOnClickListener(new ActivityClickListener(this));

        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");
        // Published here rather than in the constructor, so instance is only non-null once the
        // views that resendReply and sendReply touch exist.
        instance = this;
        voiceRecorder = new VoiceRecorder();

        inputWatcher = new SendButtonWatcher();

        // cacheDir is only wrapped here. openCamera makes the directory when needed, and the image
        // branch of sendReply writes into it.
        cacheDir = new File(FileUtils.getImageDir());
        // Starts empty so sendReply can append even before the first load finishes; a later
        // successful load replaces this list.
        replyList = new ArrayList<>();
        replyAdapter = new ReplyAdapter(activity, 3);

        return view;
    }

    /**
     * Loads the thread once the host activity is ready. When item is null, as with the empty
     * constructor, the list simply stays empty.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        if(item != null) {
            loadInteractions();
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The ImageLoader singleton is shared across the process, so clearing its memory cache drops
     * cached bitmaps for every screen, not only this one.
     */
    @Override
    public void onDestroy() {
        instance = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Tears down what runs while the fragment is visible: the loading dialog, client requests
     * tagged with this activity, voice playback, the keyboard and the text watcher.
     */
    @Override
    public void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity, true);

        VoicePlayer.getInstance(activity).stop();
        AppUtils.hideKeyboard(activity);
        editText.removeTextChangedListener(inputWatcher);
        super.onPause();
    }

    /**
     * Adding the watcher here and removing it in onPause keeps exactly one instance attached while
     * the fragment is resumed.
     */
    @Override
    public void onResume() {
        editText.addTextChangedListener(inputWatcher);
        super.onResume();
    }


    /**
     * Builds a new full-screen bottom dialog on each call and replaces photoDialog. The background
     * TextView gets the same handler as cancel, so a tap outside the buttons closes it.
     */
    private void showPhotoChooser() {
        photoDialog = new Dialog(activity,
                R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);
        Button camera = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button photos = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button cancel = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView tvBg=(TextView)photoDialog.findViewById(R.id.chooseimg_tv_bg);

        camera.setOnClickListener(new ActivityClickListener(this));
        photos.setOnClickListener(new ActivityClickListener(this));
        cancel.setOnClickListener(new ActivityClickListener(this));
        tvBg.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }

    /**
     * Dispatches by view id. Camera, album and voice each check their permission group first. If
     * any permission is missing, a request is made and the action continues in
     * onPermissionsGranted instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sales_clue_info_reply_fragment_iv_camera:
                showPhotoChooser();
                break;
            case R.id.chooseimg_btn_camare:
                photoDialog.cancel();
                // Capturing needs camera plus storage, because the picture is written into
                // cacheDir. The album only needs storage.
                if (EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
                    openCamera();
                } else {//请求相机权限
                    PermissionUtils.requestPermissionsForFragment(this, activity, 1, requestCameraPermission);
                }
                break;
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
                    // 打开选择图片页面
                    openGallery();
                } else {//请求存储权限
                    PermissionUtils.requestPermissionsForFragment(this, activity, 3, requestPhotosPermission);
                }
                break;
            case R.id.chooseimg_btn_canle:
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
            case R.id.sales_clue_info_reply_fragment_iv_voiceorkeyborad:
                // In text mode this switches to voice input, and voice mode needs audio plus
                // storage permissions. The else branch restores the text row without any
                // permission check.
                if(isVoiceMode){
                    if (EasyPermissions.hasPermissions(activity, PermissionUtils.audioStoragePermissions)) {
                        showVoiceInput();
                    }else {
                        PermissionUtils.requestPermissionsForFragment(this, activity, 4, requestMicPermission);
                    }
                } else {
                    voiceIv.setImageResource(R.drawable.voice_button_selector);
                    editText.setVisibility(View.VISIBLE);
                    cameraIv.setVisibility(View.VISIBLE);
                    // The send button reappears only when the box holds non-blank text, which
                    // matches what the send branch would actually post.
                    if(!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        sendTv.setVisibility(View.VISIBLE);
                    } else {
                        sendTv.setVisibility(View.GONE);
                    }
                    voiceButton.setVisibility(View.GONE);
                    editText.requestFocus();
                    AppUtils.toggleKeyboard(activity);
                    isVoiceMode = true;
                }
                break;
            case R.id.sales_clue_info_reply_fragment_tv_send:
                // Trims before sending: "  hi " posts "hi", and text made only of spaces sends
                // nothing.
                String content = editText.getText().toString().trim();
                if(!TextUtils.isEmpty(content)){
                    sendReply(content, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the whole reply list in one request. It maps bizType to a fixed type code and the
     * record's own id, adds session fields from prefs, then fills the list on success. When
     * offline it only shows a toast.
     */
    private void loadInteractions() {
        if(NetworkUtil.isNetworkAvailable(activity)){

            RequestParams params = new RequestParams();
            // Each bizType casts item to its own bean class. A bizType outside 1, 2, 3, 4 and 7
            // adds no type or did parameter.
            if(bizType == 1){
                params.put("type", "8");
                params.put("did", ((SalesClueItemBean)item).clue_id);
            } else if(bizType == 2){
                params.put("type", "1");
                params.put("did", ((SalesChanceItemBean)item).chance_id);
            } else if(bizType == 3){
                params.put("type", "9");
                params.put("did", ((SalesContractItemBean)item).contract_id);
            } else if(bizType == 4) {
                params.put("type", "33");
                params.put("did", ((OrderItemBean)item).order_id);
            } else if(bizType == 7){
                params.put("type", "12");
                params.put("did", ((FarmSalesListItemBean)item).develop_id);
            }
            // pageNo 1 with pageSize 999999 asks for every reply in a single page, so no paging
            // code exists here.
            params.put("clear", "1");
            params.put("pageNo", "1");
            params.put("pageSize", "999999");
            params.put("os", "1");
            params.put("ver", "9.55");
            // The token is sent as the stored token with the stored modelid appended, both read
            // from prefs.
            params.put("token", prefs.getString("token")+prefs.getString("modelid"));
            // bizType 7 always sends productid "1"; every other type sends the stored productid.
            if(bizType == 7){
                params.put("productid", "1");
            } else {
                params.put("productid", prefs.getString("productid"));
            }

            // Stored cookies are formatted into request headers with the browser-compatible cookie
            // spec from Apache HttpClient.
            CookieSpecBase base = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.replyListUrl, base.
                    formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                // Hides the loading dialog and cancels any other requests held for this activity
                // once this one ends.
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog,activity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The parsed server list replaces replyList, so local entries added by
                            // sendReply before this response are dropped from the display.
                            replyList = JsonUtils.parseDataArray(response, VisitReplyItemBean.class);
                            replyAdapter.setData(replyList, false);
                            listView.setAdapter(replyAdapter);
                            replyAdapter.notifyDataSetChanged();
                            // interactionTv is only updated while the fragment is attached to its
                            // activity.
                            if (isAdded()) {
                                interactionTv.setText(activity.getString(R.string.interaction) + "(" + replyList.size() + ")");
                            }

                            // The divider is shown when the list has replies. Nothing here hides
                            // it again, so an empty result keeps the layout's visibility.
                            if (replyList.size() != 0) {
                                lineIv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (isAdded()) {
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            if(isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called after EasyPermissions processes a result. hasPermissions is checked again because
     * only part of a group may have been granted; the action runs only when every permission in
     * its group is held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        if (requestCode == requestMicPermission && EasyPermissions.hasPermissions(activity, PermissionUtils.audioStoragePermissions)) {
            showVoiceInput();
        } else if (requestCode == requestPhotosPermission && EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
            openGallery();
        } else if (requestCode == requestCameraPermission && EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
            // 打开相机
            openCamera();
        }
    }

    /**
     * Any denial, whatever its request code, opens the app-settings dialog. Its result comes back
     * to onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        new AppSettingsDialog.Builder(activity).setTitle(activity.getString(R.string.permission_notice))
                          .setRationale(activity.getString(R.string.permission_denied_notice1) + "，" + activity.getString(R.string.app_name) + activity.getString(R.string.permission_denied_notice2)+"？").build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routes results by request code. A camera result is used only with RESULT_OK, while a gallery
     * result only needs non-null data carrying a "path" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == requestCamera && resultCode == Activity.RESULT_OK){
            // 照相回来
            if (photoFile == null) {
                // Rebuilds the same name openCamera chose, from photoTimestamp plus ".jpg"; a
                // timestamp of 1234 gives 1234.jpg in cacheDir.
                photoFile = new File(cacheDir.getPath(), photoTimestamp+ ".jpg");
            }
            // A missing or zero-length file, such as after an abandoned capture, sends nothing.
            if (photoFile.exists() && photoFile.length() != 0) {
                sendReply(photoFile.getPath(), 2);
            }
        } else if(requestCode == requestPickImage && data != null){
            String path = data.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                sendReply(path, 2);
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // On return from settings, a toast appears if any of allPermissions is still missing,
            // even those unrelated to the action that triggered the request.
            if (!EasyPermissions.hasPermissions(activity, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(activity, activity.getString(R.string.permission_denied_notice1) + "，" + activity.getString(R.string.app_name) + activity.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*打开相机*/
    private long photoTimestamp = 0;
    /**
     * Names the capture after the current time in milliseconds, then asks the system camera to
     * write into that file.
     */
    private void openCamera() {
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(cacheDir.getPath(), photoTimestamp + ".jpg");
        // The directory is made before the intent is sent, so the camera has somewhere to write.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Removing a stale file lets the size check in onActivityResult show whether this capture
        // produced data.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        // 使用系统的拍照功能调用相机
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {// 注意添加 FileProvider 配置，并添加 res/xml/filepaths.xml 文件
            Uri imagePathUri = FileProvider.getUriForFile(activity,"android.file.path",photoFile);
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imagePathUri);
        }else {
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile));
        }
        startActivityForResult(cameraIntent, requestCamera);
    }

    /*来自相册*/
    private void openGallery() {
        // Opens the in-app image picker. The chosen path comes back to onActivityResult under
        // requestPickImage.
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, requestPickImage);
    }

    /**
     * Switches the input row to hold-to-talk. The keyboard is hidden first so it does not cover
     * the button, and isVoiceMode goes false so the next icon tap restores text mode.
     */
    private void showVoiceInput(){
        AppUtils.hideKeyboard(activity);
        voiceIv.setImageResource(R.drawable.keyboard_button_selector);
        editText.setVisibility(View.GONE);
        cameraIv.setVisibility(View.GONE);
        sendTv.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        isVoiceMode = false;
    }

    /**
     * Ends an active recording at most once. Only while recordState is STATE_RECORDING does it
     * close the dialog, stop the recorder and return true. Recordings shorter than
     * VoiceConfig.MIN_RECORD_SECONDS seconds are deleted and false is returned, and callers send only on
     * true.
     */
    public boolean isRecordFinished() {
        if (recordState == VoiceConfig.STATE_RECORDING) {
            recordState = VoiceConfig.STATE_PLAYING;

            if (voiceDialog.isShowing()){
                voiceDialog.cancel();
            }

            voiceRecorder.stopRecord();
            if (recordSeconds < VoiceConfig.MIN_RECORD_SECONDS) {
                voiceRecorder.deleteRecording();
                recordState = VoiceConfig.currentState;
                return false;
            }
            return true;
        }
        return false;
    }

    /*录音逻辑*/
    private int recordState = 0;
    private float recordSeconds = 0;
    private boolean cancelRecord = false;
    /**
     * Drives hold-to-talk. Pressing opens the recording dialog and starts recording. Moving
     * toggles cancel mode. Lifting discards the file if cancelled, otherwise sends it through
     * isRecordFinished. It always returns true so the button keeps receiving the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                voiceButton.setText(R.string.voice_up_text);
                // The volume, mic and text views come from the new dialog, so ACTION_MOVE and the
                // volume messages only work after this press has run.
                voiceDialog = voiceRecorder.showRecordingDialog(activity);
                volumeIv = (ImageView) voiceDialog.findViewById(R.id.dialog_record_iv_volume);
                micIv = (ImageView) voiceDialog.findViewById(R.id.dialog_record_iv_mic);
                recordTv = (TextView) voiceDialog.findViewById(R.id.dialog_record_tv_text);
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // Cancel mode starts when the finger is more than 150 above touchStartY; with
                // touchStartY 0, a getY of -200 gives 200 > 150 and cancel is set. Moving back
                // below that clears it.
                if((touchStartY - moveY) > 150){
                    cancelRecord = true;
                    volumeIv.setVisibility(View.GONE);
                    micIv.setImageResource(R.mipmap.icon_record_cancel);
                    recordTv.setText(R.string.dialog_record_notice_cancel);
                } else {
                    cancelRecord = false;
                    volumeIv.setVisibility(View.VISIBLE);
                    micIv.setImageResource(R.mipmap.icon_record);
                    recordTv.setText(R.string.dialog_record_notice);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                voiceButton.setText(R.string.voice_press_text);
                // The dialog is cancelled here on every release, whether the recording is being
                // sent or discarded.
                voiceDialog.cancel();
                // A cancelled recording is stopped and deleted without a send. recordState is set
                // back to 0, the field's initial value.
                if(cancelRecord){
                    voiceRecorder.stopRecord();
                    voiceRecorder.deleteRecording();
                    recordState = 0;
                    cancelRecord = false;
                } else {
                    // If the time limit already ended this recording through the handler,
                    // isRecordFinished finds the state changed and this release sends nothing
                    // more.
                    if(isRecordFinished()){
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * fragment. That lets the timer thread reach the recording views through messages: 1 refreshes
     * the volume icon and 0 ends the recording at the limit.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    voiceRecorder.updateVolumeIcon(volumeIv);
                    break;
                case 0:
                    if(isRecordFinished()){
                        sendReply(voiceRecorder.getFilePath(), 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Marks the state as recording, starts the recorder, then runs a high-priority pool task that
     * counts time while the state stays STATE_RECORDING.
     */
    public void startRecording() {
        recordState = VoiceConfig.STATE_RECORDING;
        voiceRecorder.startRecord();
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                // recordSeconds is reset on the pool thread and read on the main thread by
                // isRecordFinished and sendReply, which writes it into the voice attachment.
                recordSeconds = 0;
                while (recordState == VoiceConfig.STATE_RECORDING) {
                    // A RECORD_LIMIT of 0 turns the limit off, so recording then lasts until
                    // release.
                    if (recordSeconds >= VoiceConfig.RECORD_LIMIT
                        && VoiceConfig.RECORD_LIMIT != 0 ) {
                        // At the limit this posts message 0 once; the main thread then runs
                        // isRecordFinished and changes recordState.
                        handler.sendEmptyMessage(0);
                        break;
                    } else {
                        try {
                            // Each tick asks for a volume refresh and adds 0.2 seconds after a 200
                            // ms sleep, so five ticks count one second.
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

    /**
     * Retries a failed reply with sendType 1; status changes go to this bean. Text takes
     * precedence over attachments. Otherwise only the first attachment is sent, reading
     * getAttach_id() as a local path. With neither, nothing is posted.
     */
    public void resendReply(VisitReplyItemBean replyItemBean){
        // All attachment kinds are posted under the "file" key here, while a first voice send uses
        // "voice" and a first image send uses "bitmap".
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(replyItemBean.content)){
            params.put("content", replyItemBean.content);
            postReply(params, replyItemBean, 1);
        } else if(replyItemBean.files != null && replyItemBean.files.size() != 0){
            AttachFileBean bean = replyItemBean.files.get(0);
            try {
                File file = new File(bean.getAttach_id());
                params.put("file", new FileInputStream(file), file.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            postReply(params, replyItemBean, 1);
        }
    }

    /**
     * Sends one reply, where type 0 is text, 1 is a voice file path and 2 is an image path. Each
     * branch appends a bean with isSend 0, refreshes the list and scrolls to the end, then calls
     * postReply with sendType 0.
     */
    public void sendReply(String messageStr, final int type){
        RequestParams params = new RequestParams();
        if(type == 0 ){ // 文字类型
            params.put("content", messageStr);
            VisitReplyItemBean replyItemBean = new VisitReplyItemBean();
            replyItemBean.content = messageStr;
            replyItemBean.reply_date = AppUtils.getDateTime();
            replyItemBean.reply_userid = prefs.getString("user_id");
            replyItemBean.reply_user.name =  prefs.getString("nicename");
            replyItemBean.reply_user.extInfo.photo = prefs.getString("photourl");
            replyItemBean.isSend = 0;
            replyList.add(replyItemBean);
            // The box is cleared only for text; the watcher then hides the send button because the
            // text is empty.
            editText.setText("");
            replyAdapter.setData(replyList, true);
            replyAdapter.notifyDataSetChanged();
            // Selecting getCount() - 1 scrolls to the newly appended row.
            listView.setSelection(replyAdapter.getCount() - 1);
            lineIv.setVisibility(View.VISIBLE);
            interactionTv.setText(this.activity.getString(R.string.interaction)+"("+replyList.size()+")");

            postReply(params, replyItemBean,0);
        } else if (type == 1){ // 录音类型
            // The voice stream is opened before the bean is filled, so a file that cannot be
            // opened skips building the bean.
            VisitReplyItemBean item = new VisitReplyItemBean();
            try{
                File file = new File(messageStr);
                params.put("voice", new FileInputStream(file), file.getName());

                List<AttachFileBean> files = new ArrayList<>();
                // The duration is stored as whole seconds by truncation: 3.8 recorded seconds
                // becomes "3". The attachment keeps the local path so the row can play it.
                files.add(new AttachFileBean(null, messageStr, null, 1, null, null, String.valueOf((int)recordSeconds)));
                item.reply_date = AppUtils.getDateTime();
                item.reply_userid = prefs.getString("user_id");
                item.reply_user.name =  prefs.getString("nicename");
                item.reply_user.extInfo.photo = prefs.getString("photourl");
                item.isSend = 0;
                item.files = files;
                replyList.add(item);

            } catch(Exception e){
                e.printStackTrace();
            }
            replyAdapter.setData(replyList, true);
            replyAdapter.notifyDataSetChanged();
            listView.setSelection(replyAdapter.getCount() - 1);
            lineIv.setVisibility(View.VISIBLE);
            interactionTv.setText(this.activity.getString(R.string.interaction)+"("+replyList.size()+")");

            postReply(params, item,0);

        } else if(type == 2){ //图片类型
            // The picked file is first loaded through ImageLoader with the shared display options.
            // Nothing is added or posted until loading completes; a failure only shows a toast.
            imageLoader.loadImage("file://"+messageStr, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri,
                                            View view, FailReason failReason) {
                    ToastCompat.makeToast(activity,R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(final String imageUri, View view,
                                              final Bitmap loadedImage) {
                    // Posting only goes ahead when this bitmap is non-null; otherwise the callback
                    // returns without adding a row.
                    Bitmap bitmap = imageLoader.loadImageSync(imageUri);
                    if (bitmap != null) {

                        VisitReplyItemBean item = new VisitReplyItemBean();
                        try {
                            // The stream is opened only after saveBitmap has written a quality 80
                            // copy into cacheDir, so the upload reads that copy and the picked
                            // file is left as it was.
                            File file = new File(cacheDir.getPath(), System.currentTimeMillis() + ".jpg");
                            ImageOptions.saveBitmap(bitmap, file.getPath(), 80);
                            FileInputStream fileInputStream = new FileInputStream(file);
                            params.put("bitmap", fileInputStream, file.getName());
                            // The bitmap is recycled once its JPEG copy exists, since the upload
                            // reads from that file.
                            bitmap.recycle();

                            List<AttachFileBean> files = new ArrayList<>();
                            // The row shows the original picked path, type 2, while the upload
                            // sends the compressed copy.
                            files.add(new AttachFileBean(null, messageStr, null, 2, null, null, null));
                            item.reply_date = AppUtils.getDateTime();
                            item.reply_userid = prefs.getString("user_id");
                            item.reply_user.name =  prefs.getString("nicename");
                            item.reply_user.extInfo.photo = prefs.getString("photourl");
                            item.isSend = 0;
                            item.files = files;
                            replyList.add(item);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        replyAdapter.setData(replyList, true);
                        replyAdapter.notifyDataSetChanged();
                        listView.setSelection(replyAdapter.getCount() - 1);
                        lineIv.setVisibility(View.VISIBLE);
                        interactionTv.setText(activity.getString(R.string.interaction)+"("+replyList.size()+")");

                        postReply(params, item,0);
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
        }
    }

    /**
     * Adds the record's type and id plus session fields, then posts the reply. The handler sets
     * isSend 1 on a successful result and 2 otherwise, and with no network it marks the bean
     * failed at once. sendType 0 is a first send and 1 is a retry.
     */
    private void postReply(RequestParams params, final VisitReplyItemBean replyItemBean, final int sendType){
        if(NetworkUtil.isNetworkAvailable(activity)) {
            if(bizType == 1){
                params.put("type", "8");
                params.put("did", ((SalesClueItemBean)item).clue_id);
                // For types 1 to 4 a TrackUploadService start with that type's pointtype value
                // happens only on a first send. bizType 7 starts it on retries as well.
                if(sendType == 0){
                    Intent service = new Intent(activity,TrackUploadService.class);
                    service.putExtra("pointtype",56);
                    activity.startService(service);
                }
            } else if(bizType == 2){
                params.put("type", "1");
                params.put("did", ((SalesChanceItemBean)item).chance_id);
                if(sendType == 0){
                    Intent service = new Intent(activity,TrackUploadService.class);
                    service.putExtra("pointtype",59);
                    activity.startService(service);
                }
            } else if(bizType == 3){
                params.put("type", "9");
                params.put("did", ((SalesContractItemBean)item).contract_id);
                if(sendType == 0){
                    Intent service = new Intent(activity,TrackUploadService.class);
                    service.putExtra("pointtype",64);
                    activity.startService(service);
                }
            } else if (bizType == 4){
                params.put("type", "33");
                params.put("did", ((OrderItemBean)item).order_id);
                if(sendType == 0){
                    Intent service = new Intent(activity,TrackUploadService.class);
                    service.putExtra("pointtype",109);
                    activity.startService(service);
                }
            } else if(bizType == 7){
                params.put("type", "12");
                params.put("did", ((FarmSalesListItemBean)item).develop_id);
                Intent service = new Intent(activity,TrackUploadService.class);
                service.putExtra("pointtype",108);
                activity.startService(service);
            }
            // These fields match those sent by loadInteractions, including the fixed productid for
            // bizType 7.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("token", prefs.getString("token")+prefs.getString("modelid"));
            if(bizType == 7){
                params.put("productid", "1");
            } else {
                params.put("productid", prefs.getString("productid"));
            }

            CookieSpecBase base = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.replyAddUrl, base.
                    formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                // Each request keeps its own flag, so onFinish treats it as failed unless its own
                // onSuccess set it.
                private boolean replySent = false;

                @Override
                public void onFinish() {
                    // Runs after every request, successful or not. If onSuccess did not mark the
                    // reply sent, the bean is switched to failed (2) and the list redrawn.
                    httpClient.cancelRequests(activity, true);
                    if(!replySent){
                        replyItemBean.isSend = 2;
                        replyAdapter.setData(replyList, false);
                        replyAdapter.notifyDataSetChanged();
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // isSend becomes 1 only with status 200 and an ok result. Any other non-200
                    // status shows a toast while the fragment is attached.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // A fresh send (sendType 0) and a resend (sendType 1) both update the
                            // bean passed in.
                            replyItemBean.isSend = 1;
                            replySent = true;
                            replyAdapter.setData(replyList, false);
                            replyAdapter.notifyDataSetChanged();
                        }
                    } else if (isAdded()) {
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

            });
        } else {
            // Offline sends are marked failed at once without a request, so the row can be retried
            // through resendReply.
            replyItemBean.isSend = 2;
            replyAdapter.setData(replyList, false);
            replyAdapter.notifyDataSetChanged();
            if(isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created in onCreateView and added or removed in onResume and onPause.
     */
    private SendButtonWatcher inputWatcher;
    /**
     * Shows the send button whenever the edit box is non-empty and hides it when it is empty.
     */
    private class SendButtonWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This checks untrimmed text, so a box of only spaces shows the button, yet the send
            // click trims it to empty and posts nothing.
            if(TextUtils.isEmpty(s.toString())){
                sendTv.setVisibility(View.GONE);
            } else {
                sendTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the host as activity before onCreateView runs, because view setup, dialogs, prefs and
     * requests all use this reference.
     */
    @Override
    public void onAttach(Context context) {
        activity = (Activity)context;
        super.onAttach(context);
    }

    /**
     * Handles the reply context menu. menuCopy puts the adapter's copy text on the clipboard,
     * menuSave copies the voice file to the stored save path, and menuForward saves the adapter's
     * current image. Unknown ids go to the superclass, and its result is returned.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case menuCopy:
                ClipboardManager cm = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard entry gets the fixed label "Label"; only the text from getCopyText
                // is placed on it.
                ClipData clip = ClipData.newPlainText("Label", replyAdapter.getCopyText());
                cm.setPrimaryClip(clip);
                break;
            case menuSave:
                String savePath = prefs.getString("savevoicepath");
                VoicePlayer.saveToExternal(savePath, activity);
                break;
            case menuForward:
                ImageOptions.saveImage(replyAdapter.getSavedPath(), activity, true);
                break;
            default:
                // Returning the superclass result lets other fragments in the activity handle ids
                // this switch does not know.
                return super.onContextItemSelected(item);
        }
        return true;
    }
}
