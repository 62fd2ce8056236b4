/*
 * Runs one chat conversation: it takes the conversation from the launching intent, shows its
 * history from the local database plus new messages from the server, and sends text, voice,
 * picture, file, location and contact-card messages. Every send ends in sendMessage, which appends
 * the item at once, keeps it in pendingMessages until the server returns a message id, then writes
 * it to the database. The static joinItem holds the open conversation and is read almost
 * everywhere, so initChat must run before the adapter is built or anything loads. Broadcast
 * receivers, the proximity sensor and a recording thread all feed back into the same message list.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.audio.AudioRouter;
import app.audio.VoiceConfig;
import app.audio.VoiceRecorder;
import app.database.DatabaseManager2;
import app.emoji.EmojiTable;
import app.emoji.EmojiUtils;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.notification.PushNotifier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ChatListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own click, touch, scroll, sensor, list-item and permission listener, so most
 * UI events land in a few dispatch methods and are routed there by view id or request code.
 */
public class ChatActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, SensorEventListener,
        AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Same object as this, kept in a field so anonymous handlers and inner classes can reach the
     * activity as a Context.
     */
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView titleText;
    private TextView backText;
    private TextView leftButtonText;
    private ImageView detailIcon;

    /**
     * Camera output, downloaded pictures and picture files removed on delete are all resolved
     * against this folder as getSummary() plus ".jpg".
     */
    private File imageDir;//图片目录
    /**
     * Set by startCamera before the camera app opens; it is null again if the activity was
     * recreated meanwhile, and onActivityResult then rebuilds it from captureTime.
     */
    private File captureFile;//拍照文件
    /**
     * Static, so the open conversation outlives this instance and the static getDialogId() can
     * read it; getSortIndex() is the value sent to the server as dialog_id and used to query local
     * records, while getDialogId() tells single chat (0) from group (1).
     */
    private static ChatJoinItemBean joinItem;
    /**
     * Makes onResume call scrollToMessage only on the first resume; messageId is set only by
     * initChat for flag 3, so for other launches that call does nothing.
     */
    private boolean needsInitialLoad = true;
    private String messageId;

    private ChatListView chatListView;//聊天列表
    /**
     * The list the adapter shows, oldest first: history is inserted at index 0 while new and sent
     * messages are appended. scrollToMessage may replace it with a new list, so always reach it
     * through this field.
     */
    public ChatAdapter chatAdapter;
    public List<ChatItemBean> messages;
    /**
     * Items appended by sendMessage that have no server message id yet and so are not in the
     * database; paging offsets subtract this count, e.g. 25 shown with 5 pending gives offset 20.
     */
    public List<ChatItemBean> pendingMessages;//发送中的消息
    /**
     * While true, loadNewMessages leaves the scroll position alone instead of jumping to the
     * newest message.
     */
    private boolean loadingHistory=false;//列表未停在底部
    private ImageView voiceOrKeyboardIcon;
    private ImageView addFileIcon;
    private ImageView emojiIcon;
    private Button voiceButton;
    private ImageView picIcon;
    private ImageView cameraIcon;
    private ImageView locationIcon;
    private ImageView connectionIcon;
    private ImageView fileIcon;
    private EditText contentEdit;
    private TextView sendText;
    private LinearLayout savePicLayout;
    private LinearLayout transferLayout;
    private LinearLayout emailLayout;
    private LinearLayout deleteLayout;
    private LinearLayout addFileLayout;
    private LinearLayout bottomLayout;
    private LinearLayout moreLayout;
    private MaterialRippleLayout sendRipple;
    private RelativeLayout faceLayout;
    private ViewPager faceViewPager;
    private GridView emojiGrid0;
    private GridView emojiGrid1;
    private GridView emojiGrid2;
    private GridView emojiGrid3;
    private GridView emojiGrid4;
    private GridView emojiGrid5;
    private GridView emojiGrid6;
    private ImageView pageSelect0;
    private ImageView pageSelect1;
    private ImageView pageSelect2;
    private ImageView pageSelect3;
    private ImageView pageSelect4;
    private ImageView pageSelect5;
    private ImageView pageSelect6;
    /**
     * The seven inflated grids in pager order; the PagerAdapter in initEmoji adds and removes
     * these same views rather than inflating new ones.
     */
    private ArrayList<GridView> emojiPages;
    /**
     * Each page has a parallel pair: emojiIdsN feeds its EmojiGridAdapter and emojiNamesN gives
     * the text inserted for the same position; the last position of each page acts as the delete
     * key.
     */
    private int[] emojiIds0;
    private String[] emojiNames0;
    private int[] emojiIds1;
    private String[] emojiNames1;
    private int[] emojiIds2;
    private String[] emojiNames2;
    private int[] emojiIds3;
    private String[] emojiNames3;
    private int[] emojiIds4;
    private String[] emojiNames4;
    private int[] emojiIds5;
    private String[] emojiNames5;
    private int[] emojiIds6;
    private String[] emojiNames6;
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy; null whenever
     * no chat screen exists.
     */
    public static ChatActivity instance;
    /**
     * Counts finished downloads in saveSelectedPictures; compared with the number of queued ids to
     * tell when the last one completed.
     */
    private int savedCount;
    /**
     * Held so unregisterChatReceiver can remove exactly the instance that was registered; null
     * means not registered.
     */
    private ChatReceiver chatReceiver;
    private ChatUpdateReceiver updateReceiver;
    private PrefsStore prefs;
    private AsyncHttpClient httpClient;
    private LoadingDialog progressDialog;
    /**
     * Chooses what the shared confirm dialog runs: 1 deletes the selected messages, any other
     * value starts the forward.
     */
    private int noticeType;
    /**
     * Launch mode read from the intent in onCreate; initChat handles its four values.
     */
    private int flag;
    /**
     * The forwardable subset of selectedMessages, built by transferSelectedMessages and passed
     * whole to the picker in startTransfer.
     */
    private List<ChatItemBean> transferMessages;
    /**
     * Rebuilt by collectSelectedMessages before each save, forward, email or delete, so it always
     * reflects the current check marks.
     */
    public List<ChatItemBean> selectedMessages;//转发、删除、邮件的消息记录

    private Dialog noticeDialog;
    private Dialog recordDialog;
    private ImageView volumeImage;
    private ImageView micImage;
    private TextView recordText;
    private VoiceRecorder voiceRecorder;
    private InputTextWatcher inputWatcher;
    /**
     * True while the text field is shown; pressing the voice/keyboard icon then switches to the
     * hold-to-talk button and sets it false.
     */
    private boolean voiceMode = true;
    /**
     * Lets onResume load the first page of local history once, while new server messages are
     * fetched on every resume.
     */
    private boolean firstResume = true;

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so each must
     * stay distinct from AppSettingsDialog's default code handled there too.
     */
    private final int requestCaptureCode = 11;
    private final int requestPictureCode = 12;
    private final int requestJoinDetailCode = 13;
    private final int requestLocationCode = 14;
    private final int requestConnectionCode = 15;
    private final int requestFileCode = 16;

    /**
     * Permission request codes; onPermissionsGranted maps each back to the action that asked for
     * it and re-checks the whole permission group before running it.
     */
    private final int requestVoicePermissionCode = 17;//发送语音权限申请码
    private final int requestPicPermissionCode = 18;//发送图片权限申请码
    private final int requestCameraPermissionCode = 19;//拍照权限申请码
    private final int requestLocationPermissionCode = 20;//发送位置权限申请码
    private final int requestFilePermissionCode = 21;//选择文件权限申请码
    private final int requestSavePicPermissionCode = 22;//保存图片权限申请码
    private final int requestEmailPermissionCode = 23;//发送邮件权限申请码
    /**
     * Millisecond timestamp used as the camera file name; saved in onSaveInstanceState so the
     * photo can be found again if the system recreates this activity while the camera app is open.
     */
    private long captureTime = 0;
    /**
     * Initialised in onCreate and handed to ChatAdapter; the proximity sensor switches its output
     * between handset and speaker.
     */
    private AudioRouter audioManager;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only captureTime is saved, as it is all onActivityResult needs to rebuild captureFile
        // after recreation.
        outState.putLong("captureTime", captureTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value when the key is missing.
        captureTime = savedInstanceState.getLong("captureTime", captureTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the conversation detail screen: the detail screen can hand back a changed
        // conversation, so the icon, title and scroll target are all refreshed from the returned
        // bean.
        if (requestCode == requestJoinDetailCode && data != null) {
            joinItem = (ChatJoinItemBean) data.getSerializableExtra("bean");
            // getDialogId() selects the top-right icon: 0 single chat, 1 group; other values keep
            // the current icon.
            if (joinItem.getDialogId() == 0) {
                detailIcon.setImageResource(R.drawable.topbar_single_button_selector);
            } else if (joinItem.getDialogId() == 1) {
                detailIcon.setImageResource(R.drawable.topbar_right_group_selector);
            }

            // getAvatar() is shown as a member count unless empty, "0" or "1"; e.g. name N with
            // avatar "5" gives "N (5" plus the person string plus ")", while "1" shows just the
            // name.
            if (!TextUtils.isEmpty(joinItem.getAvatar()) && !"0".equals(joinItem.getAvatar()) && !"1".equals(joinItem.getAvatar())) {
                titleText.setText(joinItem.getName() + " (" + joinItem.getAvatar() + getString(R.string.person) + ")");
            } else {
                titleText.setText(joinItem.getName());
            }

            // An empty or missing message_id leaves the scroll position unchanged.
            scrollToMessage(data.getStringExtra("message_id"));
        } else if (requestCode == requestLocationCode && data != null) {
            String content = data.getStringExtra("content");
            int locationFlag = data.getIntExtra("locationflag", 0);
            // locationflag 0 passes the ldata extra into the item; any other value sends the
            // content alone.
            if (locationFlag == 0) {
                String ldata = data.getStringExtra("ldata");
                ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "", content, "", 1, 0, 0, 1,
                        prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 0, 0, ldata, "", "");
                sendText(item, 0);
            } else {
                ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "", content, "", 1, 0, 0, 1,
                        prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 0, 0, null, "", "");
                sendText(item, 0);
            }
        } else if (requestCode == requestCaptureCode && resultCode == Activity.RESULT_OK) {
            // captureFile is null if the activity was recreated while the camera was open; the
            // saved captureTime yields the same name startCamera used.
            if (captureFile == null) {
                captureFile = new File(imageDir.getPath(), captureTime + ".jpg");
            }
            // Only a non-empty file is sent; a missing or empty photo is dropped without a
            // message.
            if (captureFile.exists() && captureFile.length() != 0) {
                ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_pic),
                        captureFile.getPath(), 1, 1, 0, 1, prefs.getString("photourl"), prefs.getString("nicename"),
                        "0", "", 2, 0, null, "", captureFile.getName());
                sendPicture(item, 0);
            }
        } else if (requestCode == requestPictureCode && data != null) {
            // The grid picker returns one local path; sendPicture later reads and rewrites the
            // file at that path, and its file name becomes the item's file name.
            String path = data.getStringExtra("path");//选择后返回的图片路径
            if (!TextUtils.isEmpty(path)) {
                ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_pic),
                        path, 1, 1, 1, 1, prefs.getString("photourl"), prefs.getString("nicename"),
                        "0", "", 2, 0, null, "", FileUtils.getFileName(path));
                sendPicture(item, 0);
            }
        } else if (requestCode == requestConnectionCode && data != null) {
            // A chosen contact card comes back as ready-made message content and is sent exactly
            // like typed text.
            String content = data.getStringExtra("content");
            ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "", content, "", 1, 0, 0, 1,
                    prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 0, 0, null, "", "");
            sendText(item, 0);
        } else if (requestCode == requestFileCode && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The content Uri is turned into a real path by AppUtils.getFilePath; if that yields
            // nothing, nothing is sent.
            String filePath = AppUtils.getFilePath(context, uri);//获取文件选择的文件路径
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // A zero-length file shows a warning toast and the code continues to build and
                // send the item.
                if (FileUtils.getFileLength(file)==0){
                    ToastCompat.makeToast(context, R.string.file_error, Toast.LENGTH_SHORT).show();
                }
                ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_file),
                        filePath, 1, 1, 0, 1, prefs.getString("photourl"), prefs.getString("nicename"),
                        "0", "", 3, 0, null, FileUtils.formatFileSize(file), file.getName());
                // sendFile uploads the file found at the path stored in the item.
                sendFile(item, 0);
            }
        }
        else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Back from the system settings screen opened by onPermissionsDenied; if any
            // permission in the full set is still missing, a long toast explains it.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions))
                ToastCompat.makeToast(this,context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)
                        + context.getString(R.string.permission_denied_notice3) + "。",Toast.LENGTH_LONG).show();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes one layer per press, innermost first: select mode, then the attachment panel,
        // then the emoji panel; only when none is open does it leave the screen.
        if (chatAdapter.isSelectMode()) {
            showSelectMode(false);
        } else if (addFileLayout.getVisibility() == View.VISIBLE) {
            addFileLayout.setVisibility(View.GONE);
        }else if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every click; the views wired in onCreate and the notice dialog
        // buttons all reach it through ActivityClickListener.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_tv_left_button://取消
                showSelectMode(false);
                break;
            case R.id.include_topbar_iv_detail://详情
                Intent it = new Intent(context, ChatJoinPersonDetailActivity.class);
                it.putExtra("bean", joinItem);
                startActivityForResult(it, requestJoinDetailCode);
                break;
            case R.id.chat_iv_voiceorkeyborad://语音 键盘 切换
                // In text mode: switch to voice only if audio and storage permissions are held,
                // otherwise ask, and onPermissionsGranted finishes the switch.
                if (voiceMode) {
                    if (EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions))
                        switchToVoiceMode();
                     else
                        PermissionUtils.requestPermissions(this, context, 4,
                                requestVoicePermissionCode);
                } else {
                    voiceOrKeyboardIcon.setImageResource(R.drawable.voice_button_selector);
                    contentEdit.setVisibility(View.VISIBLE);
                    emojiIcon.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                    // Whitespace-only text counts as empty here, so the attach icon shows instead
                    // of send.
                    if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                        sendRipple.setVisibility(View.VISIBLE);
                        addFileIcon.setVisibility(View.GONE);
                    } else {
                        sendRipple.setVisibility(View.GONE);
                        addFileIcon.setVisibility(View.VISIBLE);
                    }
                    contentEdit.requestFocus();
                    voiceMode = true;
                    AppUtils.toggleKeyboard(this);//切换键盘显示与否状态
                }
                // Both panels close whichever way the mode changed.
                addFileLayout.setVisibility(View.GONE);
                faceLayout.setVisibility(View.GONE);
                break;
            case R.id.chat_iv_addFile://+
                // The keyboard is hidden before toggling so the panel and keyboard are not up
                // together.
                AppUtils.hideKeyboard(this);
                if (addFileLayout.getVisibility() == View.VISIBLE) {
                    addFileLayout.setVisibility(View.GONE);
                } else {
                    addFileLayout.setVisibility(View.VISIBLE);
                }
                faceLayout.setVisibility(View.GONE);
                break;
            case R.id.chat_iv_emoji://emoji
                AppUtils.hideKeyboard(this);
                addFileLayout.setVisibility(View.GONE);
                faceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.chat_iv_pic://图片
                // Each attachment action checks its permission group first; if one is missing it
                // requests it, and the matching request code resumes the action in
                // onPermissionsGranted.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions))
                    openAlbum();
                 else
                    PermissionUtils.requestPermissions(this, context, 3,
                            requestPicPermissionCode);
                break;
            case R.id.chat_iv_camera://拍照
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions))
                    startCamera();
                 else
                    PermissionUtils.requestPermissions(this, context, 1,
                            requestCameraPermissionCode);
                break;
            case R.id.chat_edit_content://输入文本
                addFileLayout.setVisibility(View.GONE);
                faceLayout.setVisibility(View.GONE);
                break;
            case R.id.chat_iv_location://位置
                if (EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions))
                    openLocation();
                 else
                    PermissionUtils.requestPermissions(this, context, 2,
                            requestLocationPermissionCode);
                break;
            case R.id.chat_iv_connection://名片
                Intent intent = new Intent(context, SelectConnectionActivity.class);
                startActivityForResult(intent, requestConnectionCode);
                break;
            case R.id.chat_iv_file://文件
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions))
                    pickFile();
                 else
                    PermissionUtils.requestPermissions(this, context, 3,
                            requestFilePermissionCode);
                break;
            case R.id.chat_tv_send://发送文本
                // Blank input is ignored and leaves the field untouched; sendMessage clears the
                // field only once a send actually starts.
                String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "", content, "", 1, 0, 0, 1,
                            prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 0, 0, null, "", "");
                    sendText(item, 0);
                }
                break;
            case R.id.chat_more_ll_save_pic://保存图片
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    // collectSelectedMessages must run first because saveSelectedPictures works
                    // only from selectedMessages.
                    collectSelectedMessages();
                    saveSelectedPictures();
                } else {
                    PermissionUtils.requestPermissions(this, context, 3,
                            requestSavePicPermissionCode);
                }
                break;
            case R.id.chat_more_ll_transfer://转发
                collectSelectedMessages();
                // Nothing happens when no message is checked.
                if (selectedMessages.size() != 0) {
                    transferSelectedMessages();
                }
                break;
            case R.id.chat_more_ll_email://邮件
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    collectSelectedMessages();
                    if (selectedMessages.size() != 0) {
                        sendEmail();
                    }
                } else {
                    PermissionUtils.requestPermissions(this, context, 3,
                            requestEmailPermissionCode);
                }
                break;
            case R.id.chat_more_ll_delete://删除
                collectSelectedMessages();
                if (selectedMessages.size() != 0) {
                    showNoticeDialog(1, context.getString(R.string.chat_delete_notice_text));
                }
                break;
            // The dialog is shared by delete and forward; noticeType, set by showNoticeDialog,
            // decides which one runs.
            case R.id.dialog_notice_confirm://对话框 确定
                noticeDialog.cancel();
                if (noticeType == 1) {
                    deleteSelectedMessages();
                } else {
                    startTransfer();
                }
                break;
            case R.id.dialog_notice_cancle://对话框 取消
                noticeDialog.cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        ((IDaoweiApplication) getApplication()).addActivity(this);
        instance = this;

        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(context, "IDaoweiV7");
        progressDialog = LoadingDialog.createDialog(context);
        audioManager = AudioRouter.getInstance();
        // init must run before ChatAdapter receives the router below.
        audioManager.init(context);
        //距离传感器，用于切换听筒与扬声器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        messages = new ArrayList<>();
        pendingMessages = new ArrayList<>();
        selectedMessages = new ArrayList<>();
        transferMessages = new ArrayList<>();
        imageDir = new File(FileUtils.getImageDir());
        voiceRecorder = new VoiceRecorder();
        // One watcher instance so onPause removes exactly what onResume added.
        inputWatcher = new InputTextWatcher();

        //初始化控件
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        leftButtonText = (TextView) findViewById(R.id.include_topbar_tv_left_button);
        detailIcon = (ImageView) findViewById(R.id.include_topbar_iv_detail);
        chatListView = (ChatListView) findViewById(R.id.chat_listview);
        voiceOrKeyboardIcon = (ImageView) findViewById(R.id.chat_iv_voiceorkeyborad);
        addFileIcon = (ImageView) findViewById(R.id.chat_iv_addFile);
        emojiIcon = (ImageView) findViewById(R.id.chat_iv_emoji);
        voiceButton = (Button) findViewById(R.id.chat_longbtn_voice);
        picIcon = (ImageView) findViewById(R.id.chat_iv_pic);
        cameraIcon = (ImageView) findViewById(R.id.chat_iv_camera);
        locationIcon = (ImageView) findViewById(R.id.chat_iv_location);
        connectionIcon = (ImageView) findViewById(R.id.chat_iv_connection);
        fileIcon = (ImageView) findViewById(R.id.chat_iv_file);
        sendText = (TextView) findViewById(R.id.chat_tv_send);
        savePicLayout = (LinearLayout) findViewById(R.id.chat_more_ll_save_pic);
        transferLayout = (LinearLayout) findViewById(R.id.chat_more_ll_transfer);
        emailLayout = (LinearLayout) findViewById(R.id.chat_more_ll_email);
        deleteLayout = (LinearLayout) findViewById(R.id.chat_more_ll_delete);
        sendRipple = (MaterialRippleLayout) findViewById(R.id.chat_mrl_send);
        addFileLayout = (LinearLayout) findViewById(R.id.chat_bottom_ll_addfile);
        bottomLayout = (LinearLayout) findViewById(R.id.chat_ll_bottom);
        moreLayout = (LinearLayout) findViewById(R.id.chat_ll_more);
        contentEdit = (EditText) findViewById(R.id.chat_edit_content);
        faceLayout = (RelativeLayout) findViewById(R.id.chat_rel_face);
        faceViewPager = (ViewPager) findViewById(R.id.chat_viewpager);
        pageSelect0 = (ImageView) findViewById(R.id.chat_page0_select);
        pageSelect1 = (ImageView) findViewById(R.id.chat_page1_select);
        pageSelect2 = (ImageView) findViewById(R.id.chat_page2_select);
        pageSelect3 = (ImageView) findViewById(R.id.chat_page3_select);
        pageSelect4 = (ImageView) findViewById(R.id.chat_page4_select);
        pageSelect5 = (ImageView) findViewById(R.id.chat_page5_select);
        pageSelect6 = (ImageView) findViewById(R.id.chat_page6_select);
        emojiIds0 = EmojiTable.emojiIds0;
        emojiNames0 = EmojiTable.emojiNames0;
        emojiIds1 = EmojiTable.emojiIds1;
        emojiNames1 = EmojiTable.emojiNames1;
        emojiIds2 = EmojiTable.emojiIds2;
        emojiNames2 = EmojiTable.emojiNames2;
        emojiIds3 = EmojiTable.emojiIds3;
        emojiNames3 = EmojiTable.emojiNames3;
        emojiIds4 = EmojiTable.emojiIds4;
        emojiNames4 = EmojiTable.emojiNames4;
        emojiIds5 = EmojiTable.emojiIds5;
        emojiNames5 = EmojiTable.emojiNames5;
        emojiIds6 = EmojiTable.emojiIds6;
        emojiNames6 = EmojiTable.emojiNames6;

        leftButtonText.setText(R.string.canle);
        backText.setVisibility(View.VISIBLE);
        detailIcon.setVisibility(View.VISIBLE);
        backText.setOnClickListener(new ActivityClickListener(this));
        leftButtonText.setOnClickListener(new ActivityClickListener(this));
        detailIcon.setOnClickListener(new ActivityClickListener(this));
        voiceOrKeyboardIcon.setOnClickListener(new ActivityClickListener(this));
        addFileIcon.setOnClickListener(new ActivityClickListener(this));
        emojiIcon.setOnClickListener(new ActivityClickListener(this));
        picIcon.setOnClickListener(new ActivityClickListener(this));
        cameraIcon.setOnClickListener(new ActivityClickListener(this));
        // The voice button uses onTouch rather than a click so press, drag and release can drive
        // recording.
        voiceButton.setOnTouchListener(this);
        contentEdit.setOnClickListener(new ActivityClickListener(this));
        locationIcon.setOnClickListener(new ActivityClickListener(this));
        connectionIcon.setOnClickListener(new ActivityClickListener(this));
        fileIcon.setOnClickListener(new ActivityClickListener(this));
        sendText.setOnClickListener(new ActivityClickListener(this));
        savePicLayout.setOnClickListener(new ActivityClickListener(this));
        transferLayout.setOnClickListener(new ActivityClickListener(this));
        emailLayout.setOnClickListener(new ActivityClickListener(this));
        deleteLayout.setOnClickListener(new ActivityClickListener(this));
        // Touches on the list also reach onTouch, which closes the panels and keyboard on
        // ACTION_DOWN.
        chatListView.setOnTouchListener(this);
        chatListView.setOnItemClickListener(new ItemClickListener(this));
        contentEdit.requestFocus();

        Intent intent = this.getIntent();
        // initChat must run before the adapter is built: it sets the static joinItem that setItems
        // and the icon choice read.
        flag = intent.getIntExtra("flag", 0);
        initChat(flag, intent);

        // messages is still empty here; history for existing conversations is loaded in onResume.
        chatAdapter = new ChatAdapter(this, audioManager);
        chatAdapter.setItems(messages, joinItem.getDialogId());
        chatAdapter.setAnimateFlag(0);
        chatListView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();

        if (joinItem.getDialogId() == 0) {
            detailIcon.setImageResource(R.drawable.topbar_single_button_selector);
        } else {
            detailIcon.setImageResource(R.drawable.topbar_right_group_selector);
        }
        initEmoji();
    }

    @Override
    protected void onDestroy() {
        // saveLastMessage writes the conversation summary before the update receiver is released;
        // the chat receiver was already removed in onPause.
        instance = null;
        ImageLoader.getInstance().clearMemoryCache();
        saveLastMessage();
        unregisterUpdateReceiver();
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks do nothing outside select mode; position indexes messages directly.
        if (chatAdapter.isSelectMode()) {
            ImageView checkIcon = (ImageView) view.findViewById(R.id.chat_item_iv_check);
            ChatItemBean item = messages.get(position);
            toggleChecked(item, checkIcon);
        }
    }

    @Override
    protected void onPause() {
        // Stops playback, cancels every request tied to this context and removes the chat receiver
        // and sensor listener; the update receiver stays registered until onDestroy, so forward
        // and delete broadcasts sent while another screen is on top still reach this list.
        VoicePlayer.getInstance(context).stop();
        AppUtils.hideKeyboard(this);
        contentEdit.removeTextChangedListener(inputWatcher);
        AppUtils.dismissDialog(progressDialog);
        httpClient.cancelRequests(context, true);
        unregisterChatReceiver();
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial offers the system settings screen; its return is handled by the
        // AppSettingsDialog branch of onActivityResult.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms)  {
        // Each code re-checks its whole group, because this callback can fire when only some of
        // the requested permissions were granted.
        if (requestCode == requestVoicePermissionCode && EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions))
            switchToVoiceMode();
        else if (requestCode == requestPicPermissionCode && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions))
            openAlbum();
        else if (requestCode == requestCameraPermissionCode && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions))
            startCamera();
        else if (requestCode == requestLocationPermissionCode && EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions))
            openLocation();
        else if (requestCode == requestFilePermissionCode && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions))
            pickFile();
        else if (requestCode == requestSavePicPermissionCode && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            collectSelectedMessages();
            saveSelectedPictures();
        } else if (requestCode == requestEmailPermissionCode && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            collectSelectedMessages();
            if (selectedMessages.size() != 0) {
                sendEmail();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)  {
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        PushNotifier.cancelMessages();
        contentEdit.addTextChangedListener(inputWatcher);
        // A positive getSortIndex() means the conversation already has a server id; a new one, at
        // 0 or less, has nothing to load until its first send returns a dialog id.
        if (joinItem.getSortIndex() > 0) {
            // Local history loads only on the first resume; the server fetch below runs on every
            // resume to pick up what arrived meanwhile.
            if (firstResume) {
                firstResume = false;
                loadFirstMessages();
            }
            loadNewMessages(String.valueOf(joinItem.getSortIndex()));
        }
        // Runs after the local page is loaded so the target message can usually be found without a
        // reload.
        if (needsInitialLoad) {
            needsInitialLoad = false;
            scrollToMessage(messageId);
        }
        chatListView.setOnScrollListener(this);
        registerChatReceiver();
        registerUpdateReceiver();

        //监听距离传感器
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops. At the top it prepends the next 10 older records from
        // the database: with 30 shown and 2 pending the range requested is "28,10".
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (chatListView.getFirstVisiblePosition() == 0) {
                this.loadingHistory=true;
                List<ChatItemBean> items = DatabaseManager2.getInstance(context).getChatRecords(joinItem.getSortIndex(), (messages.size() - pendingMessages.size()) + ",10");
                if (items.size()>0){
                    messages.addAll(0, items);
                    chatAdapter.notifyDataSetChanged();
                    // After the data change is laid out, selecting items.size()-1 keeps the row
                    // the user was reading near the top instead of jumping to row 0; the one-shot
                    // listener then removes itself.
                    chatListView.setDataChangedListener(()->{
                        chatListView.setSelection(items.size()-1);
                        chatListView.setDataChangedListener(null);
                    });
                }
            }else {
                // Anywhere but the top, loadingHistory records whether the last row is off screen.
                this.loadingHistory=(chatListView.getLastVisiblePosition()!=chatAdapter.getCount()-1);
            }
        }
    }

    /**
     * 根据距离切换听筒或扬声器
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Routing changes only while audioManager.isEnabled() is false; a reading of 0 means
        // something covers the sensor, so output goes to the earpiece, otherwise to the speaker.
        if (!audioManager.isEnabled()) {
            if (event.values[0] == 0.0) {
                audioManager.setHandset();
            } else {
                audioManager.setSpeaker();
            }
        }
    }

    /**
     * Reference height for the cancel gesture; the shown code never changes it from 0.
     */
    private float touchStartY = 0;
    /**
     * Set by ACTION_MOVE while the finger is far enough up; read on release to discard the take
     * instead of sending it.
     */
    private boolean cancelRecord = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the voice button consumes the whole gesture, so MOVE and UP also
        // arrive here.
        if (v.getId() == R.id.chat_longbtn_voice) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    voiceButton.setBackgroundResource(R.drawable.btn_voice_record_pressed_shape);
                    voiceButton.setText(R.string.voice_up_text);
                    // The dialog views are looked up again on every press from whatever dialog
                    // showRecordingDialog returns, because ACTION_MOVE updates them.
                    recordDialog = voiceRecorder.showRecordingDialog(context);
                    volumeImage = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_volume);
                    micImage = (ImageView) recordDialog.findViewById(R.id.dialog_record_iv_mic);
                    recordText = (TextView) recordDialog.findViewById(R.id.dialog_record_tv_text);
                    startRecording();
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    float moveY = event.getY();
                    // getY is relative to the button, so with touchStartY at 0 this fires once the
                    // finger is more than 150 pixels above the button's top edge; dragging back
                    // below restores the normal hint.
                    if ((touchStartY - moveY) > 150) {
                        cancelRecord = true;
                        volumeImage.setVisibility(View.GONE);
                        micImage.setImageResource(R.mipmap.icon_record_cancel);
                        recordText.setText(R.string.dialog_record_notice_cancel);
                    } else {
                        cancelRecord = false;
                        volumeImage.setVisibility(View.VISIBLE);
                        micImage.setImageResource(R.mipmap.icon_record);
                        recordText.setText(R.string.dialog_record_notice);
                    }
                    break;
                case MotionEvent.ACTION_UP://松开
                case MotionEvent.ACTION_CANCEL:
                    voiceButton.setBackgroundResource(R.drawable.btn_voice_record_normal_shape);
                    voiceButton.setText(R.string.voice_press_text);
                    recordDialog.cancel();
                    // A cancelled take is stopped and deleted; resetting recordState lets the
                    // timing loop in startRecording, which checks it on every pass, stop counting.
                    if (cancelRecord) {
                        voiceRecorder.stopRecord();
                        voiceRecorder.deleteRecording();
                        recordState = 0;
                        cancelRecord = false;
                    } else if (stopRecordAndCheck()) {
                        ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "",
                                getString(R.string.chat_voice), voiceRecorder.getFilePath(), 1, 1, (int) recordSeconds,
                                1, prefs.getString("photourl"), prefs.getString("nicename"),
                                "0", "", 1, 0, null, "", voiceRecorder.getFileName());
                        sendVoice(item, 0);
                    }
                    break;
            }
            return true;
        }
        if (v.getId() == R.id.chat_listview) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                addFileLayout.setVisibility(View.GONE);
                faceLayout.setVisibility(View.GONE);
                AppUtils.hideKeyboard(ChatActivity.this);
            }
        }
        // Returning false lets the list still scroll and take clicks after the panels are closed.
        return false;
    }

    /**
     * 语音时长
     */
    private float recordSeconds = 0;
    /**
     * 当前录音状态
     */
    private int recordState = 0;
    /**
     * 录音回调：0 达到时长上限后发送，1 刷新音量
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (stopRecordAndCheck()) {
                        ChatItemBean item = new ChatItemBean(0, prefs.getString("user_id"), "",
                                getString(R.string.chat_voice), voiceRecorder.getFilePath(), 1, 1, (int) recordSeconds,
                                1, prefs.getString("photourl"), prefs.getString("nicename"),
                                "0", "", 1, 0, null, "", voiceRecorder.getFileName());
                        sendVoice(item, 0);
                    }
                    break;
                case 1:
                    voiceRecorder.updateVolumeIcon(volumeImage);
                    break;
            }
        }
    };
    /**
     * Both are set in onCreate and used by onResume and onPause.
     */
    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;


    /**
     * 根据状态判断录音时长是否满足发送条件
     */
    private boolean stopRecordAndCheck() {
        // Acts only once per take: the first caller moves the state off STATE_RECORDING, so a
        // release after the limit message, or the reverse, returns false and the voice is not sent
        // twice.
        if (recordState == VoiceConfig.STATE_RECORDING) {
            recordState = VoiceConfig.STATE_PLAYING;
            if (recordDialog.isShowing()) {
                recordDialog.cancel();
            }
            voiceRecorder.stopRecord();
            // Takes shorter than MIN_RECORD_SECONDS are deleted and not sent.
            if (recordSeconds < VoiceConfig.MIN_RECORD_SECONDS) {
                voiceRecorder.deleteRecording();
                recordState = VoiceConfig.currentState;
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Static and reads joinItem, so it is valid only after initChat; it returns getSortIndex(),
     * the value sent as dialog_id, not getDialogId().
     */
    public static int getDialogId() {
        return joinItem.getSortIndex();
    }

    /**
     * 将转发、删除、邮件的消息存放到集合
     */
    private void collectSelectedMessages() {
        // isMuted() is the per-item check mark set by toggleChecked; the list is cleared first so
        // earlier picks never linger.
        selectedMessages.clear();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isMuted()) {
                selectedMessages.add(messages.get(i));
            }
        }
    }

    /**
     * 启动拍照程序
     */
    private void startCamera() {
        // The timestamp is both the file name and what captureTime keeps for recreation; an
        // existing file of that name is removed so a stale image can't pass the length check in
        // onActivityResult.
        captureTime = System.currentTimeMillis();
        captureFile = new File(imageDir.getPath(), captureTime + ".jpg");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        if (captureFile.exists()) {
            captureFile.delete();//删除如果存在
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "android.file.path", captureFile);
        } else
            uri = Uri.fromFile(captureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//将拍照图片直接保存到指定文件
        startActivityForResult(intent, requestCaptureCode);
    }

    /**
     * 选择文件
     */
    private void pickFile() {
        // Any MIME type, openable only, so the returned Uri can be read as a stream;
        // AppUtils.getFilePath turns it into a path in onActivityResult.
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType("*/*");
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(getAlbum, requestFileCode);
    }

    /**
     * 打开位置选择
     */
    private void openLocation() {
        Intent intent = new Intent(context, ChatLocationActivity.class);
        startActivityForResult(intent, requestLocationCode);
    }

    /**
     * 启动图册
     */
    private void openAlbum() {
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, requestPictureCode);
    }

    /**
     * 切换为语音模式
     */
    private void switchToVoiceMode() {
        // The keyboard is hidden because the text field it serves is hidden just below.
        AppUtils.hideKeyboard(this);
        voiceOrKeyboardIcon.setImageResource(R.drawable.keyboard_button_selector);
        contentEdit.setVisibility(View.GONE);
        sendRipple.setVisibility(View.GONE);
        emojiIcon.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        addFileIcon.setVisibility(View.VISIBLE);
        voiceMode = false;
    }

    /**
     * 初始化表情
     */
    @SuppressLint("InflateParams")
    private void initEmoji() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Only page 0 gets its adapter and click handler here; pages 1 to 6 are filled by
        // FacePageListener when they are selected.
        emojiPages = new ArrayList<>();

        emojiGrid0 = (GridView) inflater.inflate(R.layout.emoji_grid0, null);
        EmojiGridAdapter adapter0 = new EmojiGridAdapter(context, emojiIds0);
        emojiGrid0.setAdapter(adapter0);
        emojiGrid0.setOnItemClickListener((parent, view, position, id) -> {
            // The last cell is the delete key: the trimmed text minus its trailing emoji is
            // rebuilt as a spannable and replaces the field, and append leaves the cursor at the
            // end.
            if (position == emojiNames0.length - 1) {
                String old = contentEdit.getText().toString().trim();
                CharSequence cs = EmojiUtils.buildSpannable(context,EmojiUtils.stripTrailingEmoji(old));
                contentEdit.setText("");
                contentEdit.append(cs);
            } else {
                // Other cells append the emoji's text name rendered as an image span.
                SpannableString cs = EmojiUtils.buildSpannable(context,emojiNames0[position]);
                contentEdit.append(cs);
            }
        });
        emojiPages.add(emojiGrid0);
        emojiGrid1 = (GridView) inflater.inflate(R.layout.emoji_grid1, null);
        emojiPages.add(emojiGrid1);
        emojiGrid2 = (GridView) inflater.inflate(R.layout.emoji_grid2, null);
        emojiPages.add(emojiGrid2);
        emojiGrid3 = (GridView) inflater.inflate(R.layout.emoji_grid3, null);
        emojiPages.add(emojiGrid3);
        emojiGrid4 = (GridView) inflater.inflate(R.layout.emoji_grid4, null);
        emojiPages.add(emojiGrid4);
        emojiGrid5 = (GridView) inflater.inflate(R.layout.emoji_grid5, null);
        emojiPages.add(emojiGrid5);
        emojiGrid6 = (GridView) inflater.inflate(R.layout.emoji_grid6, null);
        emojiPages.add(emojiGrid6);

        // Pages are the fixed views in emojiPages; instantiateItem returns the view itself as the
        // key, which is why isViewFromObject compares by identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return emojiPages.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(emojiPages.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(emojiPages.get(position));
                return emojiPages.get(position);
            }
        };
        faceViewPager.setAdapter(pagerAdapter);
        faceViewPager.addOnPageChangeListener(new FacePageListener());
    }

    /**
     * 删除聊天记录
     */
    private void deleteSelectedMessages() {
        // Each selected message leaves the list and the database by its message id,
        // getLastContent().
        for (int i = 0; i < selectedMessages.size(); i++) {
            ChatItemBean item = selectedMessages.get(i);
            messages.remove(item);
            DatabaseManager2.getInstance(context).deleteMessageById(item.getLastContent());
            // Picture messages (type 1, status 2) also lose their cached file named after
            // getSummary(), except when getTop() is 1 and the summary is empty, where no such name
            // exists.
            if ((item.getTop()==1 && item.getType()==1 && item.getStatus()==2 && !TextUtils.isEmpty(item.getSummary())) || (item.getTop()==0 && item.getType()==1 && item.getStatus()==2)){
                File imgDir = new File(FileUtils.getImageDir());
                File imgfile = new File(imgDir.getPath(), item.getSummary() + ".jpg");
                if (imgfile.exists()) {
                    imgfile.delete();
                }
            }
        }
        // Tops the list back up to 10 from the database: e.g. 4 left with none pending requests
        // "4,6" and prepends the result as older history.
        if (messages.size() < 10) {
            List<ChatItemBean> items = DatabaseManager2.getInstance(context).getChatRecords(joinItem.getSortIndex(), (messages.size() - pendingMessages.size()) + "," + (10 - messages.size()));
            messages.addAll(0, items);
        }
        // Leaving select mode clears every check mark and refreshes the adapter.
        showSelectMode(false);
    }

    /**
     * 保存图片
     */
    private void saveSelectedPictures() {
        // Only picture messages among the checked ones are saved; with none, a toast says so.
        List<ChatItemBean> selectedPicMessages = new ArrayList<>();
        for (int i = 0; i < selectedMessages.size(); i++) {
            if (selectedMessages.get(i).getType() == 1 && selectedMessages.get(i).getStatus() == 2) {
                selectedPicMessages.add(selectedMessages.get(i));
            }
        }
        if (selectedPicMessages.size() != 0) {
            List<String> picUrls = new ArrayList<>();
            for (int i = 0; i < selectedPicMessages.size(); i++) {
                // Three sources: a locally sent picture (getTop() 1, empty summary) is copied from
                // its own path in getTime(); otherwise the cached file named by the summary is
                // used if present, else the summary is queued for download.
                if (selectedPicMessages.get(i).getTop() == 1 && TextUtils.isEmpty(selectedPicMessages.get(i).getSummary())) {
                    ImageOptions.saveImage(selectedPicMessages.get(i).getTime(), context, false);
                } else {
                    String imageName = selectedPicMessages.get(i).getSummary();
                    File imgDir = new File(FileUtils.getImageDir());
                    File imgfile = new File(imgDir.getPath(), imageName + ".jpg");
                    if (imgfile.exists()) {
                        ImageOptions.saveImage(imgfile.getPath(), context, false);
                    } else {
                        picUrls.add(imageName);
                    }
                }
            }
            // Downloads run asynchronously; savedCount counts completions, and the success toast
            // and exit from select mode wait for the last one, while a failed or cancelled load is
            // never counted.
            if (picUrls.size() != 0) {
                savedCount=0;
                for (int i = 0; i < picUrls.size(); i++) {
                    // Captured per iteration so each callback writes under its own summary name.
                    final int savedIndex=i;
                    String picUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl+"token=" + prefs.getString("token") + "&os=1&ver=9.55"
                            + "&productid=" + prefs.getString("productid") + "&id=" + picUrls.get(i);
                    imageLoader.loadImage(picUrl, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            File imgDir = new File(FileUtils.getImageDir());
                            File imgfile = new File(imgDir.getPath(), picUrls.get(savedIndex) + ".jpg");
                            // The downloaded image is written into the image cache folder as
                            // summary.jpg, then that file is handed to saveImage.
                            ImageOptions.saveBitmap(picUrls.get(savedIndex) + ".jpg", imageLoader.loadImageSync(s), 100);
                            ImageOptions.saveImage(imgfile.getPath(), context, false);
                            savedCount++;
                            if (savedCount == picUrls.size()) {
                                ToastCompat.makeToast(context, getString(R.string.pic_save_text1) + FileUtils.getSaveRootDir() + FileUtils.SAVE_DIR_NAME + File.separator + getString(R.string.file_save_text2), Toast.LENGTH_SHORT).show();
                                showSelectMode(false);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
            } else {
                // All pictures were local, so saving already finished.
                ToastCompat.makeToast(context, getString(R.string.pic_save_text1) + FileUtils.getSaveRootDir() + FileUtils.SAVE_DIR_NAME + File.separator + getString(R.string.file_save_text2), Toast.LENGTH_SHORT).show();
                showSelectMode(false);
            }
        } else {
            ToastCompat.makeToast(context, R.string.chat_pic_save_empty_notice_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送邮件
     */
    private void sendEmail() {
        Intent emailIntent = new Intent();
        String emailTitle;
        // The subject prefix differs for group (getDialogId() 1) and single chats.
        if (joinItem.getDialogId() == 1) {
            emailTitle = getString(R.string.chat_with) + "\"" + joinItem.getName() + "\"" + getString(R.string.chat_record_text);
        } else {
            emailTitle = getString(R.string.chatlist_title) + "\"" + joinItem.getName() + "\"" + getString(R.string.chat_record_text);
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        StringBuffer emailTextSB = new StringBuffer();
        emailTextSB.append("Dear：\n\n");
        emailTextSB.append(emailTitle + getString(R.string.chat_send_email_as_follows) + "：\n\n");
        //LinkedHashMap有序
        Map<String, List<ChatItemBean>> messageMap = new LinkedHashMap<>();
        //以时间分为分组
        List<String> keys = new ArrayList<>();
        // Groups messages by the part of getRemark() before its last space; the LinkedHashMap
        // keeps days in first-seen order, which follows the list order.
        for (ChatItemBean item : selectedMessages) {
            String senddatetime = item.getRemark();
            // Requires every selected remark to contain a space; substring throws otherwise.
            String days = senddatetime.substring(0, senddatetime.lastIndexOf(" "));
            if (keys.contains(days)) {
                List<ChatItemBean> items = messageMap.get(days);
                items.add(item);
                messageMap.put(days, items);
            } else {
                keys.add(days);
                List<ChatItemBean> newItems = new ArrayList<>();
                newItems.add(item);
                messageMap.put(days, newItems);
            }
        }
        List<String> attachPaths = new ArrayList<>();
        for (Map.Entry<String, List<ChatItemBean>> entry : messageMap.entrySet()) {
            emailTextSB.append("----------" + entry.getKey() + "----------\n");
            for (ChatItemBean item : entry.getValue()) {
                String senddatetime = item.getRemark();
                // Keeps the middle of the timestamp, from after the first '-' up to the last ':',
                // so a remark shaped like Y-M-D h:m:s prints as M-D h:m.
                if (!TextUtils.isEmpty(senddatetime)) {
                    int start = senddatetime.indexOf("-");
                    int end = senddatetime.lastIndexOf(":");
                    senddatetime = senddatetime.substring(start + 1, end);
                }
                emailTextSB.append(item.getLastTime() + "  " + senddatetime);
                emailTextSB.append("\n");
                if (item.getType() == 0) {
                    String content = item.getIcon();
                    // Text items carrying a share marker become a bracketed label; split on the
                    // marker keeps element 2, the text after the marker's second occurrence, so
                    // such content must contain the marker twice.
                    if (content.startsWith("pelvelix_weixin_location;") && content.contains(",")) {
                        emailTextSB.append("[" + getString(R.string.chat_location_share) + "]" + "\n\n");
                    } else if (content.startsWith("pelvelix_quora_share;")) {
                        emailTextSB.append("[" + getString(R.string.quora) + "：" + content.split("pelvelix_quora_share;")[2] + "]" + "\n\n");
                    } else if (content.startsWith("pelvelix_outside_link_share;")) {
                        emailTextSB.append("[" + getString(R.string.app_outside_share) + "：" + content.split("pelvelix_outside_link_share;")[2] + "]" + "\n\n");
                    } else if (content.startsWith("pelvelix_connection_share;")) {
                        emailTextSB.append("[" + getString(R.string.chat_connection_share) + "]" + "\n\n");
                    } else if (content.startsWith("pelvelix_trend_share;")) {
                        emailTextSB.append("[" + getString(R.string.market_trend) + "：" + content.split("pelvelix_trend_share;")[2] + "]" + "\n\n");
                    } else {
                        // Plain text is rendered through EmojiUtils and flattened to a string by
                        // concatenation.
                        emailTextSB.append(EmojiUtils.buildSpannable(context, content) + "\n\n");
                    }
                } else {
                    // For non-text items status picks the kind: 1 voice, 2 picture, anything else
                    // a file; locally sent ones attach the path in getTime(), received ones attach
                    // their cached copy only if it exists.
                    if (item.getStatus() == 1) {//语音
                        if (item.getTop() == 1) {
                            emailTextSB.append("[" + getString(R.string.chat_voice) + "]" + " " + item.getExtra() + "\n\n");
                            attachPaths.add(item.getTime());
                        } else {
                            // Received voice is stored as getVoiceDir() plus summary plus ".amr";
                            // a missing or empty file is mentioned without an attachment.
                            String voicePath = FileUtils.getVoiceDir() + item.getSummary() + ".amr";
                            if (FileUtils.fileExists(voicePath) && FileUtils.getFileLength(new File(voicePath)) > 0) {
                                emailTextSB.append("[" + getString(R.string.chat_voice) + "]" + " " + item.getSummary() + ".amr\n\n");
                                attachPaths.add(voicePath);
                            } else {
                                emailTextSB.append("[" + getString(R.string.chat_voice) + "]" + "\n\n");
                            }
                        }
                    } else if (item.getStatus() == 2) {//图片
                        if (item.getTop() == 1 && TextUtils.isEmpty(item.getSummary())) {
                            emailTextSB.append("[" + getString(R.string.chat_pic) + "]" + " " + item.getExtra() + "\n\n");
                            attachPaths.add(item.getTime());
                        } else {
                            emailTextSB.append("[" + getString(R.string.chat_pic) + "]" + " " + item.getSummary() + ".jpg\n\n");
                            File imgDir = new File(FileUtils.getImageDir());
                            File imgfile = new File(imgDir.getPath(), item.getSummary() + ".jpg");
                            if (imgfile.exists()) {
                                attachPaths.add(imgfile.getPath());
                            }
                        }
                    } else {
                        File imgfile;
                        if (item.getTop() == 1 && TextUtils.isEmpty(item.getSummary())) {
                            emailTextSB.append("[" + getString(R.string.chat_file) + "]" + " " + item.getExtra() + "\n\n");
                            imgfile = new File(item.getTime());
                        } else {
                            emailTextSB.append("[" + getString(R.string.chat_file) + "]" + " " + item.getSummary() + item.getExtra() + "\n\n");
                            File imgDir = new File(FileUtils.getFileDir());
                            imgfile = new File(imgDir.getPath(), item.getSummary() + item.getExtra());
                        }
                        if (imgfile.exists()) {
                            attachPaths.add(imgfile.getPath());
                        }
                    }
                }
            }
        }
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailTextSB.toString());
        // Each path is checked again for existence and non-zero size before becoming a Uri; if
        // none survive, the intent falls back to a plain mailto: compose with text only.
        if (attachPaths.size() != 0) {
            ArrayList<Uri> uris;
            uris = new ArrayList<>();
                for (String path : attachPaths) {
                    if (FileUtils.fileExists(path) && FileUtils.getFileLength(new File(path)) > 0) {
                        // FileProvider Uris need FLAG_GRANT_READ_URI_PERMISSION so the receiving
                        // app can open them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uris.add(FileProvider.getUriForFile(this, "android.file.path", new File(path)));
                            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uris.add(Uri.parse("file://" + path));
                        }
                    }
                }
            if (uris.size() != 0) {
                // Several attachments go through ACTION_SEND_MULTIPLE with an EXTRA_STREAM list,
                // typed as generic binary data.
                emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                emailIntent.setType("application/octet-stream");
            } else {
                emailIntent.setAction(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
            }
        } else {
            emailIntent.setAction(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
        }

        Intent.createChooser(emailIntent, getString(R.string.please_choice));
        // ActivityNotFoundException means no installed app handles the intent; a toast reports it.
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            ToastCompat.makeToast(context, R.string.open_email_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 转发聊天记录
     */
    private void transferSelectedMessages() {
        transferMessages.clear();
        for (ChatItemBean item : selectedMessages) {
            // Skips contact-card shares, voice messages and any message without an id in
            // getLastContent(), such as one still pending.
            if ((item.getType() == 0 && item.getIcon().startsWith("pelvelix_connection_share;")) || (item.getType() == 1 && item.getStatus() == 1) || TextUtils.isEmpty(item.getLastContent())) {
                continue;
            }
            transferMessages.add(item);
        }
        // None forwardable: toast. All forwardable: straight to the picker. Some dropped: ask
        // through the shared dialog (type 2) whether to forward the rest.
        if (transferMessages.size() == 0) {
            ToastCompat.makeToast(context, R.string.chat_record_transfer_empty_notice_text, Toast.LENGTH_SHORT).show();
        } else if (transferMessages.size() == selectedMessages.size()) {
            startTransfer();
        } else {
            showNoticeDialog(2, context.getString(R.string.chat_record_transfer_notice_text));
        }
    }

    /**
     * 选择转向人并发送
     */
    private void startTransfer() {
        Intent intent = new Intent(context, SelectChatColleaguesActivity.class);
        intent.putExtra("flag", 6);
        // The filtered list goes to the picker as one Serializable extra together with the current
        // getSortIndex().
        intent.putExtra("list", (Serializable) transferMessages);
        intent.putExtra("dialog_id", joinItem.getSortIndex());
        context.startActivity(intent);
    }

    /**
     * 第一次加载数据
     */
    private void loadFirstMessages() {
        // Offset is messages.size() minus pendingMessages.size(), normally "0,10" here since the
        // list starts empty; the newest records are appended and the list scrolls to the end once
        // the change is laid out.
        List<ChatItemBean> items = DatabaseManager2.getInstance(context).getChatRecords(joinItem.getSortIndex(), (messages.size() - pendingMessages.size()) + ",10");
        messages.addAll(items);
        chatAdapter.setItems(messages, joinItem.getDialogId());
        chatAdapter.setAnimateFlag(0);
        chatAdapter.notifyDataSetChanged();
        chatListView.setDataChangedListener(() -> {
            chatListView.setSelection(messages.size());
            chatListView.setDataChangedListener(null);
        });
    }

    /**
     * 注册聊天广播接收者
     */
    private void registerChatReceiver() {
        // The null check keeps repeated onResume calls from registering twice;
        // unregisterChatReceiver nulls the field so the next resume registers again.
        if (chatReceiver == null) {
            chatReceiver = new ChatReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // The chat action triggers a server fetch of new messages; the rename action updates
            // the title and the stored name.
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.chat");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.chatrename");
            context.registerReceiver(chatReceiver, intentFilter);
        }
    }

    /**
     * 注册聊天更新广播接收者 显示转发或删除后聊天详情
     */
    private void registerUpdateReceiver() {
        // Registered on first resume and kept until onDestroy, unlike the chat receiver.
        if (updateReceiver == null) {
            updateReceiver = new ChatUpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.chat.update");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.chat.delete");
            registerReceiver(updateReceiver, intentFilter);
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // The state is set before the worker starts so its loop condition holds on the first
        // check.
        recordState = VoiceConfig.STATE_RECORDING;
        voiceRecorder.startRecord();
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                // The worker resets the duration, then every 200 ms posts a volume refresh (what
                // 1) and adds 0.2 s; at RECORD_LIMIT, unless that is 0 for no limit, it posts what
                // 0 and stops. After 5 passes recordSeconds is about 1.0, float rounding aside.
                recordSeconds = 0;
                while (recordState == VoiceConfig.STATE_RECORDING) {
                    if ((recordSeconds >= VoiceConfig.RECORD_LIMIT) && (VoiceConfig.RECORD_LIMIT != 0)) {
                        handler.sendEmptyMessage(0);
                        break;
                    } else {
                        try {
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
     * 取消注册聊天广播接收者
     */
    private void unregisterChatReceiver() {
        if (chatReceiver != null) {
            context.unregisterReceiver(chatReceiver);
            chatReceiver = null;
        }
    }

    /**
     * 取消注册聊天更新广播接收者
     */
    private void unregisterUpdateReceiver() {
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * 更新会话列表的最后一条对话
     */
    private void saveLastMessage() {
        // The newest message becomes the conversation summary: its getRemark() time goes to
        // setCreator and its text, or a voice, picture or file label, to setLastMessage; an empty
        // chat stores an empty summary.
        if (messages.size() != 0) {
            ChatItemBean item = messages.get(messages.size() - 1);
            joinItem.setCreator(item.getRemark());
            if (item.getType() == 0) {//文本
                joinItem.setLastMessage(item.getIcon());
            } else if (item.getStatus() == 1) {//语音
                joinItem.setLastMessage(getString(R.string.chat_voice));
            } else if (item.getStatus() == 2) {//图片
                joinItem.setLastMessage(getString(R.string.chat_pic));
            } else {
                joinItem.setLastMessage(getString(R.string.chat_file));
            }
        } else {
            joinItem.setLastMessage("");//没有消息记录时候
        }
        // Writes the summary to the database on every destroy, changed or not.
        DatabaseManager2.getInstance(context).updateChat(joinItem);
    }

    /**
     * Registered in onResume and removed in onPause, so it only reacts while this screen is
     * visible.
     */
    public class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any new-message broadcast re-fetches for the open conversation; the broadcast's
            // extras are not read.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.chat")) {
                loadNewMessages(String.valueOf(joinItem.getSortIndex()));
            } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.chatrename")) {
                String groupName = intent.getStringExtra("group_name");
                joinItem.setName(groupName);
                // The new name is saved locally as well as shown, so the stored conversation
                // matches the title.
                DatabaseManager2.getInstance(ChatActivity.this.context).updateChatName(joinItem.getSortIndex(), groupName);
                titleText.setText(groupName);
            }
        }
    }

    /**
     * Stays registered while paused, so changes made on screens opened from here land in the list
     * before the user returns.
     */
    public class ChatUpdateReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.chat.update")) {
                // Forwarded messages arrive as a serialized list and are appended;
                // showSelectMode(false) then clears check marks and refreshes the adapter.
                List<ChatItemBean> newMessages=(List<ChatItemBean>) intent.getSerializableExtra("list");
                messages.addAll(newMessages);
                showSelectMode(false);
            } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.chat.delete")) {
                List<ChatItemBean> deleteMessages=(List<ChatItemBean>) intent.getSerializableExtra("list");
                // Deleted messages are matched by message id in removeDeletedMessages.
                removeDeletedMessages(deleteMessages);
            }
        }
    }


    class FacePageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the new page and its two neighbours are repainted, which is enough when paging
            // one step at a time; pages 1 to 6 get a new adapter and click handler on every visit,
            // with the same delete-key rule as page 0.
            switch (position) {
                case 0:
                    pageSelect0.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    pageSelect1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    break;
                case 1:
                    pageSelect1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    pageSelect0.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    pageSelect2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    EmojiGridAdapter adapter1 = new EmojiGridAdapter(context, emojiIds1);
                    emojiGrid1.setAdapter(adapter1);
                    emojiGrid1.setOnItemClickListener((parent, view, position1, id) -> {
                        if (position1 == emojiNames1.length - 1) {
                            String old = contentEdit.getText().toString().trim();
                            CharSequence cs = EmojiUtils.buildSpannable(context,EmojiUtils.stripTrailingEmoji(old));
                            contentEdit.setText("");
                            contentEdit.append(cs);
                        } else {
                            SpannableString cs = EmojiUtils.buildSpannable(context,emojiNames1[position1]);
                            contentEdit.append(cs);
                        }
                    });
                    break;
                case 2:
                    pageSelect2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    pageSelect1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    pageSelect3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    EmojiGridAdapter adapter2 = new EmojiGridAdapter(context, emojiIds2);
                    emojiGrid2.setAdapter(adapter2);
                    emojiGrid2.setOnItemClickListener((parent, view, position12, id) -> {
                        if (position12 == emojiNames2.length - 1) {
                            String old = contentEdit.getText().toString().trim();
                            CharSequence cs = EmojiUtils.buildSpannable(context,EmojiUtils.stripTrailingEmoji(old));
                            contentEdit.setText("");
                            contentEdit.append(cs);
                        } else {
                            SpannableString cs = EmojiUtils.buildSpannable(context,emojiNames2[position12]);
                            contentEdit.append(cs);
                        }
                    });
                    break;
                case 3:
                    pageSelect3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    pageSelect2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    pageSelect4.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    EmojiGridAdapter adapter3 = new EmojiGridAdapter(context, emojiIds3);
                    emojiGrid3.setAdapter(adapter3);
                    emojiGrid3.setOnItemClickListener((parent, view, position13, id) -> {
                        if (position13 == emojiNames3.length - 1) {
                            String old = contentEdit.getText().toString().trim();
                            CharSequence cs = EmojiUtils.buildSpannable(context,EmojiUtils.stripTrailingEmoji(old));
                            contentEdit.setText("");
                            contentEdit.append(cs);
                        } else {
                            SpannableString cs = EmojiUtils.buildSpannable(context,emojiNames3[position13]);
                            contentEdit.append(cs);
                        }
                    });
                    break;
                case 4:
                    pageSelect4.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    pageSelect3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    pageSelect5.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    EmojiGridAdapter adapter4 = new EmojiGridAdapter(context, emojiIds4);
                    emojiGrid4.setAdapter(adapter4);
                    emojiGrid4.setOnItemClickListener((parent, view, position14, id) -> {
                        if (position14 == emojiNames4.length - 1) {
                            String old = contentEdit.getText().toString().trim();
                            CharSequence cs = EmojiUtils.buildSpannable(context,EmojiUtils.stripTrailingEmoji(old));
                            contentEdit.setText("");
                            contentEdit.append(cs);
                        } else {
                            SpannableString cs = EmojiUtils.buildSpannable(context,emojiNames4[position14]);
                            contentEdit.append(cs);
                        }
                    });
                    break;
                case 5:
                    pageSelect5.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    pageSelect4.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    pageSelect6.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    EmojiGridAdapter adapter5 = new EmojiGridAdapter(context, emojiIds5);
                    emojiGrid5.setAdapter(adapter5);
                    emojiGrid5.setOnItemClickListener((parent, view, position15, id) -> {
                        if (position15 == emojiNames5.length - 1) {
                            String old = contentEdit.getText().toString().trim();
                            CharSequence cs = EmojiUtils.buildSpannable(context,EmojiUtils.stripTrailingEmoji(old));
                            contentEdit.setText("");
                            contentEdit.append(cs);
                        } else {
                            SpannableString cs = EmojiUtils.buildSpannable(context,emojiNames5[position15]);
                            contentEdit.append(cs);
                        }
                    });
                    break;
                case 6:
                    pageSelect6.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    pageSelect5.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    EmojiGridAdapter adapter6 = new EmojiGridAdapter(context, emojiIds6);
                    emojiGrid6.setAdapter(adapter6);
                    emojiGrid6.setOnItemClickListener((parent, view, position16, id) -> {
                        if (position16 == emojiNames6.length - 1) {
                            String old = contentEdit.getText().toString().trim();
                            CharSequence cs = EmojiUtils.buildSpannable(context,EmojiUtils.stripTrailingEmoji(old));
                            contentEdit.setText("");
                            contentEdit.append(cs);
                        } else {
                            SpannableString cs = EmojiUtils.buildSpannable(context,emojiNames6[position16]);
                            contentEdit.append(cs);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Added in onResume and removed in onPause; it keeps exactly one of the send button and the
     * attach icon visible.
     */
    private class InputTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
            // Checks the raw text, so spaces alone already show the send button, while the send
            // click then ignores them after trimming.
            if (TextUtils.isEmpty(arg0.toString())) {
                sendRipple.setVisibility(View.GONE);
                addFileIcon.setVisibility(View.VISIBLE);
            } else {
                sendRipple.setVisibility(View.VISIBLE);
                addFileIcon.setVisibility(View.GONE);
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
     * 滚动到指定messageId
     */
    private void scrollToMessage(String messageId) {
        // Searches the loaded list by message id, getLastContent(); when the id isn't found, the
        // list is replaced by what getMessagesUpTo returns and pendingMessages is emptied, and the
        // view then goes to row 0.
        if (!TextUtils.isEmpty(messageId)) {
            int position = -1;
            for (int i = 0; i < messages.size(); i++) {
                if (messageId.equals(messages.get(i).getLastContent())) {
                    position = i;
                    break;
                }
            }
            // 如果指定的消息没有找到，就要重新加载消息记录
            if (position == -1) {
                // The field now points at a new list, so setItems must rebind the adapter before
                // notifying.
                messages = DatabaseManager2.getInstance(context).getMessagesUpTo(String.valueOf(joinItem.getSortIndex()), messageId);
                pendingMessages.clear();
                chatAdapter.setItems(messages, joinItem.getDialogId());
                chatAdapter.notifyDataSetChanged();
                chatListView.setDataChangedListener(() -> {
                    chatListView.setSelection(0);
                    chatListView.setDataChangedListener(null);
                });
            } else {
                chatListView.setSelection(position);
            }
        }
    }

    /**
     * 转发、删除、邮件聊天记录更新 adapter
     *
     * @param selectMode true  转发、删除、邮件
     *                   false 取消
     */
    public void showSelectMode(boolean selectMode) {
        // Select mode swaps the top bar and input bar for the cancel button and action bar and
        // turns off swipe-back; leaving it clears every check mark.
        AppUtils.hideKeyboard(this);
        chatAdapter.setSelectMode(selectMode);
        if (selectMode) {
            setSwipeBackEnable(false);
            backText.setVisibility(View.GONE);
            detailIcon.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            leftButtonText.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            setSwipeBackEnable(true);
            for (int i = 0; i < messages.size(); i++) {
                messages.get(i).setMuted(false);//初始化为false
            }
            backText.setVisibility(View.VISIBLE);
            detailIcon.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            leftButtonText.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 显示转发 、删除 、邮件时点击聊天记录 checkIcon的变化
     */
    public void toggleChecked(ChatItemBean item, ImageView checkIcon) {
        // Only items with getFlag() 1, the value sendMessage sets after a successful send, can be
        // checked; failed sends (flag 2) are ignored. The icon changes directly, so no adapter
        // refresh is needed.
        if (item.getFlag() == 1) {
            if (item.isMuted()) {
                item.setMuted(false);
                checkIcon.setImageResource(R.mipmap.icon_radio_off);
            } else {
                item.setMuted(true);
                checkIcon.setImageResource(R.mipmap.icon_radio_on);
            }
        }
    }

    /**
     * 提示对话框
     *
     * @param type
     * @param text <p/>
     *             type : 1删除聊天记录
     *             2转发聊天记录
     */
    private void showNoticeDialog(int type, String text) {
        // A new dialog is built each time; noticeType is stored before showing so the confirm
        // click in onClick knows which action to run.
        noticeType = type;
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);
        Button confirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        Button cancleButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        TextView contentText = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        contentText.setText(text);
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancleButton.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    /**
     * 上传文本对话
     */
    public void sendText(ChatItemBean item, int mode) {
        // The text goes as msg_content; when getNickname() is not empty it is also sent as data,
        // together with offset and pointtype parameters.
        RequestParams params = new RequestParams();
        params.put("msg_content", item.getIcon());
        String userdata = item.getNickname();
        if (!TextUtils.isEmpty(userdata)) {
            params.put("offset", "0");
            params.put("pointtype", "7");
            params.put("data", userdata);
        }
        sendMessage(params, item, mode);
    }

    /**
     * 上传语音对话
     */
    public void sendVoice(ChatItemBean item, int mode) {
        RequestParams params = new RequestParams();
        // Reads the recording from the path in getTime() and sends getUnread() as the duration; if
        // opening the file fails, a toast shows and nothing is added to the list.
        try {
            File file = new File(item.getTime());
            FileInputStream inputStream = new FileInputStream(file);
            params.put("voice", inputStream, file.getName());
            params.put("durationList", String.valueOf(item.getUnread()));
            sendMessage(params, item, mode);
        } catch (Exception e) {
            ToastCompat.makeToast(context, R.string.no_voice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询用户是否同公司并打开对应的资料页
     */
    public void openUserInfo(String myTarget) {
        // Asks the server whether myTarget is in the same company; a data string of "1" opens the
        // colleague page, anything else the connection page, and error replies show a toast.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("user_id", myTarget);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with modelid appended, the same form every
            // request in this class uses.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.judgeSameCompUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            if ("1".equals(JsonDataParser.getDataString(response))) {//同公司
                                Intent intent = new Intent(context, ColleagueInfoActivity.class);
                                intent.putExtra("user_id", myTarget);
                                intent.putExtra("flag", 0);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ConnectionInfoActivity.class);
                                intent.putExtra("user_id", myTarget);
                                intent.putExtra("flag", 18);
                                context.startActivity(intent);
                            }
                        } else {
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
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
     * 上传图片对话
     */
    public void sendPicture(ChatItemBean item, int mode) {
        RequestParams params = new RequestParams();
        imageLoader.loadImage("file://" + item.getTime(), ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is recycled only after the file stream has been attached.
                Bitmap bitmap = imageLoader.loadImageSync(imageUri);
                if (bitmap != null) {
                    try {
                        // getUnread() 1 keeps the full image, other values scale it first; either
                        // way the file at getTime() is rewritten only on a first send (mode 0), so
                        // a resend uploads what was already written.
                        if (item.getUnread() == 1) {//表示原始图片
                            if (mode == 0) {
                                ImageOptions.saveBitmap(bitmap, item.getTime(), 80);
                            }
                        } else {
                            if (mode == 0) {//第一次发送才缓存下压缩的图片
                                ImageOptions.saveBitmap(ImageOptions.scaleBitmap(bitmap, context), item.getTime(), 80);
                            }
                        }
                        File file = new File(item.getTime());
                        FileInputStream inputStream = new FileInputStream(file);
                        // If reading fails the exception is printed and sendMessage still runs
                        // with the parameters built so far.
                        params.put("bitmap", inputStream, file.getName());
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendMessage(params, item, mode);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 保存文件到文档
     */
    public void saveFileToDocument(ChatItemBean item) {
        File file;
        String url;
        // Locally sent files (getTop() 1, empty summary) upload their bytes from getTime() to the
        // add endpoint; received ones send only the attachment id, yet still need the cached copy
        // in getFileDir() to pass the existence check.
        if (item.getTop() == 1 && TextUtils.isEmpty(item.getSummary())) {//本地发送
            file = new File(item.getTime());
            url = ApiUrls.siteBaseUrl + ApiUrls.documentAddUrl;
        } else {
            File fileSave = new File(FileUtils.getFileDir());
            file = new File(fileSave.getPath(), item.getSummary() + item.getExtra());
            url = ApiUrls.siteBaseUrl + ApiUrls.addFileToDocumentUrl;
        }
        if (file.exists()) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                RequestParams params = new RequestParams();
                if (item.getTop() == 1 && TextUtils.isEmpty(item.getSummary())) {//本地发送
                    try {
                        FileInputStream inputStream = new FileInputStream(file);
                        params.put("document", inputStream, item.getExtra());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    params.put("attachId", item.getSummary());
                }
                params.put("os", "1");
                params.put("ver", "9.55");
                params.put("productid", prefs.getString("productid"));
                params.put("token", prefs.getString("token") + prefs.getString("modelid"));
                CookieSpecBase cookieSpec = new BrowserCompatSpec();
                httpClient.post(null, url, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        // The loading dialog is shown in onStart and dismissed here; onSuccess
                        // toasts the server's message text.
                        AppUtils.dismissDialog(progressDialog);
                        httpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(progressDialog, ChatActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            String message = JsonDataParser.getMessage(response);
                            ToastCompat.makeToast(context, message, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
            } else {
                ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除对话
     */
    public void removeMessage(ChatItemBean item) {
        // Same removal, picture-file cleanup and top-up to 10 as deleteSelectedMessages, for one
        // item and without leaving select mode.
        messages.remove(item);
        DatabaseManager2.getInstance(context).deleteMessageById(item.getLastContent());
        if ((item.getTop()==1 && item.getType()==1 && item.getStatus()==2 && !TextUtils.isEmpty(item.getSummary())) || (item.getTop()==0 && item.getType()==1 && item.getStatus()==2)){
            File imgDir = new File(FileUtils.getImageDir());
            File imgfile = new File(imgDir.getPath(), item.getSummary() + ".jpg");
            if (imgfile.exists()) {
                imgfile.delete();
            }
        }
        if (messages.size() < 10) {
            List<ChatItemBean> items = DatabaseManager2.getInstance(context).getChatRecords(joinItem.getSortIndex(), (messages.size() - pendingMessages.size()) + "," + (10 - messages.size()));
            messages.addAll(0, items);
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 从messages中移除已被删除的消息
     */
    private void removeDeletedMessages(List<ChatItemBean> items) {
        // Matches by message id, so items sent from another screen still find the list's own
        // objects; matches are collected first and removed in one call rather than while iterating
        // messages.
        List<ChatItemBean> deleteNodeList=new ArrayList<>();
         for (int i=0;i<items.size();i++){
             for(int j=0;j<messages.size();j++){
                 if(items.get(i).getLastContent().equals(messages.get(j).getLastContent())){
                     deleteNodeList.add(messages.get(j));
                 }
             }
         }
        messages.removeAll(deleteNodeList);
        // Same top-up as after a local delete, e.g. 8 left with 1 pending requests "7,2".
        if (messages.size() < 10) {
            List<ChatItemBean> items1 = DatabaseManager2.getInstance(context).getChatRecords(joinItem.getSortIndex(), (messages.size() - pendingMessages.size()) + "," + (10 - messages.size()));
            messages.addAll(0, items1);
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 上传文件对话
     */
    public void sendFile(ChatItemBean item, int mode) {
        try {
            RequestParams params = new RequestParams();
            // The file itself goes as filedocument; any exception while building the parameters
            // shows a toast and nothing is sent.
            params.put("filedocument", new File(item.getTime()));
            sendMessage(params, item, mode);
        } catch (Exception e) {
            e.printStackTrace();
            ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络请求
     */
    public void sendMessage(RequestParams params, ChatItemBean item, int mode) {
        // Without a network the item isn't added and the text field keeps its content.
        if (NetworkUtil.isNetworkAvailable(context)) {
            contentEdit.setText("");
            // mode 0 is a first send: the item is appended and tracked as pending. Other modes
            // resend an item already in the list, so only the adapter is refreshed.
            if (mode == 0) {
                messages.add(item);
                pendingMessages.add(item);
                chatAdapter.setItems(messages, joinItem.getDialogId());
                chatAdapter.setAnimateFlag(1);
            } else {
                chatAdapter.setAnimateFlag(0);
            }
            chatAdapter.notifyDataSetChanged();
            // Scrolls to the end once the change is laid out, through the one-shot data-changed
            // listener.
            chatListView.setDataChangedListener(() -> {
                chatListView.setSelection(messages.size());
                chatListView.setDataChangedListener(null);
            });
            // getSortIndex() 0 or less means the conversation has no server id yet, so this
            // message also creates it: a single chat sends the first member's user id, a group its
            // name and a comma-joined id list, e.g. members a, b, c give "a,b,c" once the trailing
            // comma is cut.
            if (joinItem.getSortIndex() <= 0) {
                if (joinItem.getDialogId() == 0) {//新增单聊
                    params.put("type", "0");
                    params.put("user_ids", joinItem.getMembers().get(0).getUser_id());
                } else if (joinItem.getDialogId() == 1) {//新增群聊
                    params.put("type", "1");
                    params.put("msg_group_name", joinItem.getName());
                    if (joinItem.getMembers().size() != 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < joinItem.getMembers().size(); i++) {
                            stringBuffer.append(joinItem.getMembers().get(i).getUser_id());
                            stringBuffer.append(",");
                        }
                        params.put("user_ids", stringBuffer.substring(0, stringBuffer.lastIndexOf(",")));
                    }
                }
            }
            // dialog_id is sent even for a new conversation, carrying the non-positive value.
            params.put("dialog_id", String.valueOf(joinItem.getSortIndex()));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendMsgUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                /**
                 * 是否发送成功
                 */
                private boolean messageSent = false;

                @Override
                public void onFinish() {
                    httpClient.cancelRequests(context, true);
                    if (!messageSent) {
                        // Flag 2 marks the row as failed in the adapter; any reply that did not
                        // set messageSent ends here.
                        item.setFlag(2);
                        chatAdapter.notifyDataSetChanged();//发送失败的消息提醒
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            int serverDialogId = (int) JsonDataParser.getDataLong(response, "dialog_id");
                            int groupId = (int) JsonDataParser.getDataLong(response, "group_id");
                            String serverMessageId = JsonDataParser.getDataString(response, "message_id");
                            long time = JsonDataParser.getDataLong(response, "system_current_time");
                            // Only a positive dialog_id counts as success: the item gets the
                            // server time, flag 1 and its message id, leaves pendingMessages and
                            // is written to the database, which keeps paging offsets right.
                            if (serverDialogId > 0) {
                                messageSent = true;
                                item.setDialogId(serverDialogId);
                                item.setRemark(AppUtils.formatDateTimeFromMillis(time));
                                item.setFlag(1);//发送成功
                                item.setLastContent(serverMessageId);//data->id(消息ID)
                                chatAdapter.setAnimateFlag(0);
                                chatAdapter.notifyDataSetChanged();
                                pendingMessages.remove(item);
                                List<ChatItemBean> update = new ArrayList<>();
                                update.add(item);
                                DatabaseManager2.getInstance(context).insertChatRecords(update);
                                // For a new conversation the returned ids are stored on joinItem;
                                // a single chat is inserted into the database here, while groups
                                // were already inserted by initChat.
                                if (joinItem.getSortIndex() <= 0) {//新建dialog
                                    joinItem.setSortIndex(serverDialogId);
                                    joinItem.setRemark(String.valueOf(groupId));
                                    if (joinItem.getDialogId() == 0) {
                                        long id = DatabaseManager2.getInstance(context).insertChat(joinItem);
                                        joinItem.setGroupId(id);
                                    }
                                }
                            }
                        } else {
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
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
     * 获取会话新消息
     *
     * @param gid 会话id
     */
    private void loadNewMessages(String gid) {
        // Fetches messages for gid and appends them; the list jumps to the end only if the user is
        // not reading older history.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("dialog_id", gid);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.findMessageUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<ChatItemBean> items = JsonDataParser.parseChatList(response);
                                    messages.addAll(items);
                                    chatAdapter.setItems(messages, joinItem.getDialogId());
                                    chatAdapter.setAnimateFlag(0);
                                    chatAdapter.notifyDataSetChanged();
                                    if (!loadingHistory){
                                        chatListView.setDataChangedListener(() -> {
                                            chatListView.setSelection(messages.size());
                                            chatListView.setDataChangedListener(null);
                                        });
                                    }
                                    // Database writes and per-user photo updates run on the pool,
                                    // off the main thread; joinItem.setTime ends up holding the
                                    // last item's getAvatar().
                                    ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                                        @Override
                                        public void run() {
                                            DatabaseManager2.getInstance(context).insertChatRecords(items);
                                            for (ChatItemBean item : items) {
                                                DatabaseManager2.getInstance(context).updatePhotoForUser(item.getAvatar(), item.getName(), item.getDialogId());
                                                joinItem.setTime(item.getAvatar());
                                            }
                                        }
                                    });
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param flag 0 传入会话
     *             1 传入选择的同事
     *             2 传入群组
     *             3 传入会话并定位到指定消息
     */
    private void initChat(int flag, Intent intent) {
        // Every case must leave the static joinItem set, since onCreate reads it right after this
        // returns.
        switch (flag) {
            case 0:
                joinItem = (ChatJoinItemBean) intent.getSerializableExtra("bean");
                if (!TextUtils.isEmpty(joinItem.getAvatar()) && !"0".equals(joinItem.getAvatar()) && !"1".equals(joinItem.getAvatar())) {
                    titleText.setText(joinItem.getName() + " (" + joinItem.getAvatar() + getString(R.string.person) + ")");
                } else {
                    titleText.setText(joinItem.getName());
                }
                break;
            case 1:
                List<ColleagueItemBean> colleagues = new ArrayList<>();
                Object[] objects = (Object[]) intent.getSerializableExtra("list");
                for (Object o : objects) {
                    colleagues.add((ColleagueItemBean) o);
                }
                // One colleague: reuse the stored single chat for that user if any, otherwise
                // build a new bean that is not written to the database here.
                if (colleagues.size() == 1) {//一个人  单聊模式
                    titleText.setText(colleagues.get(0).getAddressBook_name());
                    ChatJoinItemBean joinItem = DatabaseManager2.getInstance(context).getChatByUserId(colleagues.get(0).getUser_id());
                    if (joinItem != null) {
                        ChatActivity.joinItem = joinItem;
                    } else {
                        ChatActivity.joinItem = new ChatJoinItemBean(0, 0, 1, 0, colleagues.get(0).getAddressBook_name(), "0", "", "", colleagues.get(0).getPhoto(), AppUtils.getDateTime(), colleagues);
                    }
                } else {//多人  多聊模式
                    // Several colleagues: a group whose title counts the current user too, e.g. 3
                    // picked shows 4; it is inserted locally at once and the row id kept through
                    // setGroupId.
                    titleText.setText(getString(R.string.chat_group) + " (" + (colleagues.size() + 1) + getString(R.string.person) + ")");
                    ChatActivity.joinItem = new ChatJoinItemBean(0, 1, 1, 0, getString(R.string.chat_group), String.valueOf(colleagues.size() + 1), "", "", "", AppUtils.getDateTime(), colleagues);
                    long id = DatabaseManager2.getInstance(context).insertChat(ChatActivity.joinItem);
                    ChatActivity.joinItem.setGroupId(id);
                }
                break;
            case 2:
                // Group chosen from the group list: its stored row is looked up by getRemark(),
                // and -1 means no row yet, so one is inserted.
                ChatGroupItemBean groupItem = (ChatGroupItemBean) intent.getSerializableExtra("bean");
                joinItem = new ChatJoinItemBean(0, 1, 1, groupItem.dialog_id, groupItem.msgroup_name,
                        groupItem.count_users, groupItem.msgroup_id, "", "", AppUtils.getDateTime(), null);
                titleText.setText(groupItem.msgroup_name + " (" + groupItem.count_users + getString(R.string.person) + ")");
                int dialog_id = DatabaseManager2.getInstance(context).getChatIdByGroupId(joinItem.getRemark());
                if (dialog_id == -1) {
                    long id = DatabaseManager2.getInstance(context).insertChat(joinItem);
                    joinItem.setGroupId(id);
                } else {
                    joinItem.setGroupId((long) dialog_id);
                }
                break;
            case 3:
                joinItem = (ChatJoinItemBean) intent.getSerializableExtra("bean");
                if (!TextUtils.isEmpty(joinItem.getAvatar()) && !"0".equals(joinItem.getAvatar()) && !"1".equals(joinItem.getAvatar())) {
                    titleText.setText(joinItem.getName() + " (" + joinItem.getAvatar() + getString(R.string.person) + ")");
                } else {
                    titleText.setText(joinItem.getName());
                }
                // Same as case 0 plus a message id that onResume scrolls to once.
                messageId = intent.getStringExtra("message_id");
                break;
        }
    }
}
