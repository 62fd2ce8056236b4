/*
 * Runs the video-meeting screen: a ViewPager that starts with one page for the GLSurfaceView video
 * and gains a second page for a photo after one is taken or picked. Around it sit a title bar and
 * a bottom button row that a tap hides or shows, a text-chat panel, and two full-screen popups
 * (participant list and operations menu). The two popups open only for the host or after the
 * control password is typed into a number-pad dialog. initData reads views that initView finds, so
 * initView must run first. The camera and album buttons go through an EasyPermissions check before
 * the capture result comes back in onActivityResult.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ChatListView;
import com.pelvelix.idaoweiv7.view.XNumberKeyboardView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 视频会议
 * GLSurfaceView 是View组件技术层次比较低的组件，渲染引擎在另
 * 一个线程里完成。这个线程和UI主线程（事件处理）分离，在UI线程
 * 和渲染引擎之间提供数据共享
 */

@SuppressWarnings("all")
public class VideoActivity extends BaseFragmentActivity implements View.OnClickListener,
        Chronometer.OnChronometerTickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, View.OnTouchListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Static handle to the live screen, set in initData and cleared in onDestroy, so it is null
     * whenever no meeting screen exists.
     */
    public static VideoActivity instance;//当前Activity 的实例
    /**
     * Backing list handed to chatAdapter in initData; the adapter shows whatever this list holds.
     */
    private ArrayList<String> chatMessages = new ArrayList<>();//聊天内容数组
    /**
     * Tracks whether the title bar and the bottom button row are showing; only toggleOverlay flips
     * it, and it decides which animation that method plays.
     */
    private boolean barsVisible = true;//顶部标题和底部操作按钮的显示标志
    private boolean isSpeakerEnabled = true;//是否打开扬声器
    private boolean isCameraEnabled = true;//是否打开摄像头
    private boolean isPhotoLocked;//是否锁定拍照
    private boolean isMicMuted;//是否关闭麦克风
    private boolean isVideoMuted;//是否关闭视频
    private boolean isAudioOn;//是否听筒里播报
    /**
     * Becomes true after a correct control password in showControlPasswordDialog and stays true
     * for the life of this screen, so the password is asked for at most once per screen.
     */
    private boolean isControlUnlocked;//主席控制权是否解锁
    /**
     * Compared with the text typed in the unlock dialog; it is also shown in the participant
     * popup.
     */
    private String controlPassword;//主席控制口令
    /**
     * Compared with the stored user_id to decide whether the current user may open the participant
     * list and the operations menu without the password.
     */
    private String hostUserId;//主持人的用户id
    private String listId;//会议号
    private String videoTitle;//会议名称

    /**
     * Request code for the camera capture intent; onActivityResult matches it to take the photo
     * result.
     */
    private final int cameraRequestCode = 101;//启动相机的请求码
    private final int pickPhotoRequestCode = 102;//返回选择照片的请求码
    /**
     * Request code for the album permission prompt; onPermissionsGranted uses it to tell which
     * action to resume after the user grants access.
     */
    private final int photosPermissionCode = 103;//相册权限
    private final int cameraPermissionCode = 104;//摄像头权限
    /**
     * Millisecond timestamp used as the captured photo's file name. It is saved in
     * onSaveInstanceState so that onActivityResult can rebuild photoFile when the screen was
     * recreated while the camera app was open.
     */
    private long captureTimeMillis = 0;
    private File cacheDir;//缓存目录
    /**
     * Target file passed to the camera app; it is null after a recreation until onActivityResult
     * rebuilds it from captureTimeMillis.
     */
    private File photoFile;//拍摄图片内容
    /**
     * Paths that onDestroy hands to FileUtils.deleteFiles.
     */
    private ArrayList<String> cachePaths = new ArrayList<>();//需要删除的缓存文件和文件夹路径

    private TextView meetingNameText;//会议名称
    private TextView vmNumberText;//会议编号
    private TextView controlPasswordText;//主席控制口令
    private TextView joinPasswordText;//会议参与口令
    private TextView sendButton;//发送按钮
    private TextView personPopupBgText;//人员弹出框背景
    private Chronometer timerChronometer;//计时器
    private ImageView chatIcon;//文字聊天打开按钮
    private ImageView videoIcon;//切换视频图标留空
    private ImageView audioIcon;//是否打开扬声器（手机听筒）
    private ImageView personIcon;//与会者列表图标
    private ImageView picIcon;//发图片-锁定
    private ImageView endIcon;//结束会议
    private ImageView micIcon;//麦克风开关
    private ImageView transferIcon;//转发按钮留空
    private ListView personListView;//与会者列表
    private VideoPersonAdapter personAdapter;//与会者列表适配器
    private ImageView operateIcon;//管理按钮
    private ChatListView chatListView;//会议文字聊天记录列表
    private GLSurfaceView videoSurfaceView;//视频画面
    private LinearLayout chatPanel;//聊天窗口
    private EditText chatInput;//聊天输入内容
    private Dialog photoDialog;//选择图片对话框
    private LinearLayout operateLayout;//底部按钮
    private PopupWindow personPopup;//与会者弹出框
    private PopupWindow operatePopup;//管理弹出框
    private AudioManager audioManager;//音频控制管理器
    private LayoutInflater layoutInflater;//布局转换器
    private LinearLayout pageSelectLayout;//页面选择
    private ImageView page0SelectImage;//页面0选中标识
    private ImageView page1SelectImage;//页面1选中标识
    private ViewPager viewPager;//页面切换
    private View imageViewLayout;//图片页面布局
    private RelativeLayout titleBar;//标题栏
    private ImageView videoImageView;//加载图片用的ImageView
    private VideoChatListAdapter chatAdapter;//聊天列表适配器
    private MyFragmentPagerAdapter fragmentPagerAdapter;//fragment会议适配器
    private InputWatcher inputWatcher;//输入框监听器
    private VideoImageShowFragment imageShowFragment;//图片展示

    /**
     * Index of the shown ViewPager page: 0 is the video, 1 is the photo page. PageChangeListener
     * and showImagePage keep it up to date.
     */
    private int currentPage = 0;//当前第几页

    /**
     * Page list shared with fragmentPagerAdapter: initData adds the video fragment, and
     * showImagePage appends the image fragment once.
     */
    private ArrayList<Fragment> pageFragments = new ArrayList<>();//两 个页面对应的fragment 一个是视频，一个是图片


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @SuppressWarnings("deprecation")
    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //标题及底部按钮
        meetingNameText = (TextView) findViewById(R.id.video_tv_back);
        // Looks up the title bar, the bottom row and the chat views; every later method reaches
        // them through these fields.
        vmNumberText = (TextView) findViewById(R.id.video_tv_vmnumber);
        timerChronometer = (Chronometer) findViewById(R.id.video_chronometer);
        chatIcon = (ImageView) findViewById(R.id.video_iv_chat);
        micIcon = (ImageView) findViewById(R.id.video_iv_mic);
        videoIcon = (ImageView) findViewById(R.id.video_iv_video);
        transferIcon = (ImageView) findViewById(R.id.video_iv_transfer);
        audioIcon = (ImageView) findViewById(R.id.video_iv_audio);
        picIcon = (ImageView) findViewById(R.id.video_iv_pic);
        endIcon = (ImageView) findViewById(R.id.video_iv_end);
        chatListView = (ChatListView) findViewById(R.id.video_listview);
        chatPanel = (LinearLayout) findViewById(R.id.video_ll_chat);
        chatInput = (EditText) findViewById(R.id.video_et_content);
        sendButton = (TextView) findViewById(R.id.video_tv_send);
        titleBar = (RelativeLayout) findViewById(R.id.video_title);
        viewPager = (ViewPager) findViewById(R.id.video_viewpager);
        operateLayout = (LinearLayout) findViewById(R.id.video_ll_operate);
        pageSelectLayout = (LinearLayout) findViewById(R.id.video_ll_page_select);
        page0SelectImage = (ImageView) findViewById(R.id.video_iv_page0_select);
        page1SelectImage = (ImageView) findViewById(R.id.video_iv_page1_select);
        personIcon = (ImageView) findViewById(R.id.video_iv_person);//与会者
        operateIcon = (ImageView) findViewById(R.id.video_iv_operate);//更多按钮

        //设置监听
        meetingNameText.setOnClickListener(new ActivityClickListener(this));
        personIcon.setOnClickListener(new ActivityClickListener(this));
        operateIcon.setOnClickListener(new ActivityClickListener(this));
        chatIcon.setOnClickListener(new ActivityClickListener(this));
        sendButton.setOnClickListener(new ActivityClickListener(this));
        micIcon.setOnClickListener(new ActivityClickListener(this));
        videoIcon.setOnClickListener(new ActivityClickListener(this));
        transferIcon.setOnClickListener(new ActivityClickListener(this));
        audioIcon.setOnClickListener(new ActivityClickListener(this));
        picIcon.setOnClickListener(new ActivityClickListener(this));
        endIcon.setOnClickListener(new ActivityClickListener(this));
        // The tick listener rewrites the text on each tick as HH:MM:SS, counted from the base set
        // on the next line, which is the moment this screen was built.
        timerChronometer.setOnChronometerTickListener(this);//计时器
        timerChronometer.setBase(SystemClock.elapsedRealtime());
        timerChronometer.start();
        chatListView.setOnTouchListener(this);
        chatListView.setOnScrollListener(this);

        //与会者Dialog
        View personPopupView = super.getLayoutInflater().inflate(R.layout.popview_video_person_pop, null);
        // The participant popup's views come from its own inflated layout, so they must be looked
        // up on that view rather than on the activity.
        personListView = (ListView) personPopupView.findViewById(R.id.popview_video_person_listview);
        controlPasswordText = (TextView) personPopupView.findViewById(R.id.popview_video_person_tv_control_password);
        joinPasswordText = (TextView) personPopupView.findViewById(R.id.popview_video_person_tv_join_password);
        personPopupBgText = (TextView) personPopupView.findViewById(R.id.popview_video_person_tv_bg);
        // Full-screen and focusable, so the popup takes all input while shown. The transparent
        // background drawable lets outside touches and the back key dismiss it.
        personPopup = new PopupWindow(personPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        personPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        personPopup.setOutsideTouchable(true);
        personPopup.setFocusable(true);
        // A tap on a participant row goes to onItemClick.
        personListView.setOnItemClickListener(new ItemClickListener(this));

        //操作的弹出框
        View operatePopupView = VideoActivity.super.getLayoutInflater().inflate(R.layout.popview_video_operate_pop, null);
        // The invite and end buttons live inside the operations popup; their clicks reach onClick
        // under the popup's own view ids.
        ImageView inviteIcon = (ImageView) operatePopupView.findViewById(R.id.popview_video_operate_iv_invite);
        ImageView offIcon = (ImageView) operatePopupView.findViewById(R.id.popview_video_operate_iv_off);
        LinearLayout operateButtonsLayout = (LinearLayout) operatePopupView.findViewById(R.id.popview_video_operate_ll_operate);
        // Height is the full screen height and clipping is turned off, so the popup can reach past
        // the normal window bounds and cover the whole display.
        operatePopup = new PopupWindow(operatePopupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(VideoActivity.this), true);
        operatePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        operatePopup.setOutsideTouchable(true);
        operatePopup.setFocusable(true);
        operatePopup.setClippingEnabled(false);
        inviteIcon.setOnClickListener(new ActivityClickListener(this));
        offIcon.setOnClickListener(new ActivityClickListener(this));
        // The participant popup's background view and the operations popup's button row both close
        // their popup in onClick.
        personPopupBgText.setOnClickListener(new ActivityClickListener(this));
        operateButtonsLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initData() {
        //设置实例
        instance = this;
        // Built from context, which initData uses here and below, so that field must already be
        // set when initData runs.
        layoutInflater = LayoutInflater.from(context);

        //获取界面传递的参数
        Intent intent = getIntent();
        // The participant list holds exactly one entry, the "name" extra;
        // Collections.singletonList makes it a fixed one-item list.
        personAdapter = new VideoPersonAdapter(context, Collections.singletonList(intent.getStringExtra("name")));//与会者
        personListView.setAdapter(personAdapter);
        String vmrNumber = intent.getStringExtra("vmrNumber");//会议编号
        String password = intent.getStringExtra("password");//会议参与口令
        String meetName = intent.getStringExtra("meetName");//会议名称
        listId = intent.getStringExtra("list_id");//会议ID
        controlPassword = intent.getStringExtra("controlPwd");//主持人控制口令
        hostUserId = intent.getStringExtra("userid");//主持人用户id
        videoTitle = intent.getStringExtra("title");

        //设置数据
        meetingNameText.setText(meetName);
        // Shows the meeting number in brackets after its label, e.g. a label "No." and number 8001
        // give "[No.8001]".
        vmNumberText.setText("[" + context.getString(R.string.meeting_vmnumber_text) + vmrNumber + "]");
        controlPasswordText.setText(controlPassword);
        joinPasswordText.setText(password);

        //生成主会议页面
        View videoLayout = layoutInflater.inflate(R.layout.activity_video_glsurfaceview, null);
        // The image page layout is inflated now but only wrapped in a fragment by showImagePage.
        // showPhoto can therefore load into videoImageView before that page exists.
        imageViewLayout = layoutInflater.inflate(R.layout.activity_video_imageview, null);
        videoSurfaceView = (GLSurfaceView) videoLayout.findViewById(R.id.video_videoView);
        videoImageView = (ImageView) imageViewLayout.findViewById(R.id.video_imageview);
        // Audio service handle, fetched here and kept in a field.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        chatAdapter = new VideoChatListAdapter(context);
        chatAdapter.setItems(chatMessages);
        chatListView.setAdapter(chatAdapter);//绑定列表
        chatAdapter.notifyDataSetChanged();
        inputWatcher = new InputWatcher();
        // Directory for camera output; launchCamera creates it on demand if it does not exist.
        cacheDir = new File(FileUtils.getImageDir());//获取缓存目录

        //加载页面
        VideoGLSurfaceViewFragment videoFragment = new VideoGLSurfaceViewFragment(videoLayout);
        // Only the video page is added now; the pager shows a single page until showImagePage
        // appends the second one.
        pageFragments.add(videoFragment);
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), pageFragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        // Keeps one page on each side of the current one alive, so the GL video page is not
        // destroyed when the user swipes to the photo page.
        viewPager.setOffscreenPageLimit(1);
        fragmentPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // A tap on the video or on the photo shows or hides the bars through toggleOverlay.
        videoSurfaceView.setOnClickListener(v -> toggleOverlay());
        videoImageView.setOnClickListener(v -> toggleOverlay());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to the first finger-down of a gesture, so one touch toggles once rather than
        // on every move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleOverlay();
        }
        // Returns false so the chat list still gets the event and can scroll normally.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll-state change on the chat list, including the start of a drag, closes an open
        // chat panel, clears the draft and hides the keyboard.
        if (chatPanel.getVisibility() == View.VISIBLE) {
            chatPanel.setVisibility(View.GONE);
            chatInput.setText("");
            AppUtils.hideKeyboard(this);
        }
    }

    /**
     * Three cases: an open chat panel is just closed, leaving the bars alone; otherwise the bars
     * slide out if shown or slide in if hidden, and barsVisible is flipped to match.
     */
    private void toggleOverlay() {
        if (chatPanel.getVisibility() == View.VISIBLE) {
            AppUtils.hideKeyboard(this);
            chatPanel.setVisibility(View.GONE);
        } else if (barsVisible) {
            // The visibility change takes effect at once, while the out-animation attached next
            // plays on the view.
            titleBar.setVisibility(View.GONE);
            Animation topOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_top_out);
            titleBar.setAnimation(topOutAnim);
            topOutAnim.setRepeatCount(1);
            operateLayout.setVisibility(View.GONE);
            Animation bottomOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_out);
            operateLayout.setAnimation(bottomOutAnim);
            bottomOutAnim.setRepeatCount(1);
            barsVisible = false;
        } else {
            titleBar.setVisibility(View.VISIBLE);
            Animation topInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_top_in);
            titleBar.setAnimation(topInAnim);
            topInAnim.setRepeatCount(1);
            operateLayout.setVisibility(View.VISIBLE);
            Animation bottomInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in);
            operateLayout.setAnimation(bottomInAnim);
            bottomInAnim.setRepeatCount(1);
            barsVisible = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the main screen, the two popups and the photo-chooser dialog by view
        // id.
        switch (v.getId()) {
            //与会者处理
            case R.id.popview_video_person_tv_bg:
                personPopup.dismiss();
                break;
            case R.id.popview_video_operate_ll_operate:
                operatePopup.dismiss();
                break;
            case R.id.chooseimg_tv_bg:
                // photoDialog exists only after showPhotoChooser has run, and the chooseimg ids
                // are found only inside that dialog.
                photoDialog.cancel();
                break;
            //拍照或者从相册中选择照片导入
            case R.id.chooseimg_btn_camare:
                photoDialog.cancel();
                // The camera path needs camera and storage rights together; without them the
                // prompt is raised with cameraPermissionCode, and onPermissionsGranted launches
                // the camera after a grant.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    launchCamera();
                } else {
                    PermissionUtils.requestPermissions(this, context, 1, cameraPermissionCode);
                }
                break;
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel();
                // The album path needs only storage rights; a missing grant is requested with
                // photosPermissionCode and resumed in onPermissionsGranted.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    launchPhotoPicker();
                } else {
                    PermissionUtils.requestPermissions(this, context, 3, photosPermissionCode);
                }
                break;
            case R.id.chooseimg_btn_canle:
                photoDialog.cancel();
                break;
            case R.id.video_tv_back:
                finish();
                break;
            //聊天
            case R.id.video_iv_chat:
                // Opens the chat panel, focuses the input and toggles the soft keyboard so the
                // user can type at once.
                chatPanel.setVisibility(View.VISIBLE);
                chatInput.requestFocus();
                AppUtils.toggleKeyboard(this);
                break;
            //发送聊天
            case R.id.video_tv_send:
                TextUtils.isEmpty(chatInput.getText().toString().trim());
                break;
            case R.id.video_iv_mic:
                break;
            case R.id.video_iv_audio:
                break;
            case R.id.video_iv_video:
                break;
            case R.id.video_iv_transfer:
                break;
            case R.id.video_iv_person:
                //主持人或已解锁控制权才能进入
                if (mSharedPreferencesHelper.getString("user_id").equals(hostUserId) || isControlUnlocked) {
                    // The host, matched on user_id, or a user who has already unlocked control
                    // goes straight to the list; anyone else gets the password dialog with
                    // menuType 0.
                    showPersonList();
                } else {
                    showControlPasswordDialog(0 /*显示与会者*/);
                }
                break;
            case R.id.video_iv_operate:
                //主持人或已解锁控制权才能进入
                if (mSharedPreferencesHelper.getString("user_id").equals(hostUserId) || isControlUnlocked) {
                    // Same gate as the participant list, but a successful unlock opens the
                    // operations menu through menuType 1.
                    showOperateMenu();
                } else {
                    showControlPasswordDialog(1/*显示更多菜单*/);
                }
                break;
            case R.id.video_iv_pic:
                // While isPhotoLocked is true the picture button does nothing.
                if (!isPhotoLocked) {
                    //创建弹出框
                    showPhotoChooser();
                }
                break;
            case R.id.video_iv_end:
                finish();

                break;
            //邀请
            case R.id.popview_video_operate_iv_invite:
                // The popup is dismissed before the invite screen starts, which also triggers
                // showOperateMenu's dismiss listener to restore the bars and chat views.
                operatePopup.dismiss();
                Intent inviteIntent = new Intent(context, VideoInviteActivity.class);
                inviteIntent.putExtra("list_id", listId);
                inviteIntent.putExtra("video_title", videoTitle);
                context.startActivity(inviteIntent);
                break;
            case R.id.popview_video_operate_iv_off:
                // Closes the menu, then sends the end-meeting request; this branch does not finish
                // the screen.
                operatePopup.dismiss();
                //结束会议
                endMeeting();
                break;
        }
    }

    /**
     * 页面切换监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Scroll callbacks are not needed; only the final page selection matters.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            // Records the page and swaps the two indicator dots: the selected page gets page_cover
            // and the other gets page_gray.
            currentPage = position;
            switch (position) {
                case 0:
                    page0SelectImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    page1SelectImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    break;
                case 1:
                    page1SelectImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_cover));
                    page0SelectImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.page_gray));
                    break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Shows the send button only while the chat input holds text; an empty input hides it. It is
     * registered in onResume and removed in onPause.
     */
    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the raw text, so input made only of spaces still counts as non-empty and
            // keeps the button visible.
            if (TextUtils.isEmpty(s.toString())) {
                sendButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
            }
        }
    }

    //加载图片页面
    private void showImagePage() {
        // Wraps the already inflated image layout in a fragment and appends it as page 1. The
        // adapter is notified, the page dots appear and the pager jumps to the new page.
        imageShowFragment = new VideoImageShowFragment(imageViewLayout);
        pageFragments.add(imageShowFragment);
        fragmentPagerAdapter.notifyDataSetChanged();
        pageSelectLayout.setVisibility(View.VISIBLE);
        currentPage = 1;
        viewPager.setCurrentItem(currentPage);

    }

    //在图片页面显示拍摄或选择的图片
    private void showPhoto(String path) {
        // Loads the local file into the shared ImageView. Because the image page reuses that view,
        // each new photo replaces the previous one.
        mImageLoader.displayImage("file://" + path, videoImageView);
        // The image page is created only for the first photo; later photos skip this, so
        // pageFragments never grows past two entries.
        if (imageShowFragment == null) {
            showImagePage();
        }
    }

    //选择图片对话框
    private void showPhotoChooser() {
        // A new dialog is built on every call and stored in photoDialog, and onClick then closes
        // that one instance.
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button cameraButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button photosButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button cancleButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView bgTextView = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);
        // All four views route to onClick, which cancels the dialog before acting on the choice.
        cameraButton.setOnClickListener(new ActivityClickListener(this));
        photosButton.setOnClickListener(new ActivityClickListener(this));
        cancleButton.setOnClickListener(new ActivityClickListener(this));
        bgTextView.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }

    //结束会议
    private void endMeeting() {
        // Without a network connection nothing is sent and no message is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 设置请求参数
            RequestParams params = new RequestParams();
            // Form fields for the end request: the meeting id, a fixed os and client version, the
            // stored product id, and a token made of the stored token followed by the module id.
            params.put("list_id", listId);
            params.put("os", "1");
            params.put("ver", "9.55");        // 客户端版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")); // 令牌+模块ID

            // Formats the cookies kept in PersistentCookieStore as headers in the
            // browser-compatible cookie format and attaches them to the POST.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            // 访问网络
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.meetingEndUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                // When the request finishes, whether it succeeded or failed, every pending request
                // tied to this context is cancelled.
                @Override
                public void onFinish() {
                    VideoActivity.this.mAsyncHttpClient.cancelRequests(VideoActivity.this.context, true);
                    super.onFinish();
                }
            });
        }
    }

    /**
     * 控制与会者和主会议上的管理
     *
     * @param menuType 菜单类型（0-为人员列表 1-为控制中心界面）
     */
    private void showControlPasswordDialog(int menuType) {
        // Full-screen bottom-style dialog; a tap on its background or on the edit row cancels it
        // without unlocking.
        Dialog unlockDialog = new Dialog(context, R.style.MyDialogStyleBottom);

        unlockDialog.setContentView(R.layout.dialog_video_control_password);
        unlockDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView bgTextView = (TextView) unlockDialog.findViewById(R.id.dialog_video_control_password_tv_bg);
        TextView confirmTextView = (TextView) unlockDialog.findViewById(R.id.dialog_video_control_password_tv_confirm);
        LinearLayout unlockLayout = (LinearLayout) unlockDialog.findViewById(R.id.dialog_video_control_password_ll_edit);
        EditText unlockEdit = (EditText) unlockDialog.findViewById(R.id.dialog_video_control_password_et);
        XNumberKeyboardView numberKeyboardView = (XNumberKeyboardView) unlockDialog.findViewById(R.id.dialog_video_control_password_keyboard);
        bgTextView.setOnClickListener(v -> unlockDialog.cancel());
        unlockLayout.setOnClickListener(v -> unlockDialog.cancel());
        confirmTextView.setOnClickListener(v -> {
            // Empty input is ignored. A match unlocks control and opens the menu chosen by
            // menuType: 0 opens the participant list and any other value opens the operations
            // menu. A mismatch clears the field and shows an error toast, leaving the dialog open
            // for another try.
            String input = unlockEdit.getText().toString();
            if (!TextUtils.isEmpty(input)) {
                if (input.equals(controlPassword)) {
                    unlockDialog.cancel();
                    isControlUnlocked = true;
                    if (menuType == 0) {
                        showPersonList();
                    } else {
                        showOperateMenu();
                    }
                } else {
                    unlockEdit.setText("");
                    ToastCompat.makeToast(context, R.string.meeting_control_pwd_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The custom number keyboard feeds the field directly: each digit key appends its string.
        numberKeyboardView.setIOnKeyboardListener(new XNumberKeyboardView.NumberKeyListener() {
            @Override
            public void onNumberKey(String number) {
                unlockEdit.append(number);
            }

            @Override
            public void onDeleteKey() {
                // Removes the last character; with an empty field start is -1, so nothing is
                // deleted.
                int start = unlockEdit.length() - 1;
                if (start >= 0) {
                    unlockEdit.getText().delete(start, start + 1);
                }
            }
        });
        unlockDialog.show();
    }


    @SuppressLint("InflateParams")
    private void showPersonList() {
        // Inflates a throwaway copy of the screen layout only as the anchor view for
        // showAtLocation; NO_GRAVITY with offset 0,0 places the full-screen popup at the top-left
        // corner.
        View videoLayout = LayoutInflater.from(context).inflate(R.layout.activity_video, null);
        personPopup.showAtLocation(videoLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    //显示管理弹出框
    @SuppressLint("InflateParams")
    private void showOperateMenu() {
        // Opens the popup, then calls toggleOverlay to hide the bars if they were showing, and
        // hides the chat button and chat list under the popup.
        View videoLayout = LayoutInflater.from(context).inflate(R.layout.activity_video, null);
        operatePopup.showAtLocation(videoLayout, Gravity.NO_GRAVITY, 0, 0);
        toggleOverlay();
        //弹出框的处理
        chatIcon.setVisibility(View.GONE);
        chatListView.setVisibility(View.GONE);
        // The dismiss listener undoes those steps, toggling the bars back and restoring the chat
        // views; it is set again on every call, replacing the previous one.
        operatePopup.setOnDismissListener(() -> {
            toggleOverlay();
            chatIcon.setVisibility(View.VISIBLE);
            chatListView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onResume() {
        // GLSurfaceView must get onResume and onPause from its host to restart and pause its
        // render thread.
        videoSurfaceView.onResume();
        // Pairs with the removal in onPause, so exactly one watcher is attached while the screen
        // is in the foreground.
        chatInput.addTextChangedListener(inputWatcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing the GL view first stops rendering before the remaining cleanup: dialogs closed,
        // requests cancelled, keyboard hidden, image memory cache cleared, voice playback stopped,
        // and the input watcher detached.
        videoSurfaceView.onPause();
        //销毁对话框
        AppUtils.dismissDialog(mProgressDialog);
        //清除当前Activity的访问网络连接
        mAsyncHttpClient.cancelRequests(context, true);
        //隐藏软键盘
        AppUtils.hideKeyboard(this);
        //清除内存中的图片资源
        mImageLoader.clearMemoryCache();
        //停止音频播放
        VoicePlayer.getInstance(context).stop();
        //输入框取消输入监听
        chatInput.removeTextChangedListener(inputWatcher);
        //销毁
        super.onPause();
    }

    /**
     * Final teardown: the keep-screen-on flag is cleared, the static instance is released, the
     * timer is stopped and the files listed in cachePaths are deleted.
     */
    @Override
    protected void onDestroy() {
        //清除标志,取消常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置实例为空
        instance = null;
        //停止计时器
        timerChronometer.stop();
        //清空缓存
        FileUtils.deleteFiles(cachePaths);
        //销毁
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    //启动相机
    private void launchCamera() {
        // The photo is named after the current time in milliseconds, e.g. a time value of 1234
        // gives cacheDir/1234.jpg. A stale file with that name is deleted before capture.
        captureTimeMillis = System.currentTimeMillis();
        photoFile = new File(cacheDir.getPath(), captureTimeMillis + ".jpg");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? // 7.0及以上系统
                FileProvider.getUriForFile(this, "android.file.path", photoFile) :  // 使用FileProvider
                Uri.fromFile(photoFile));
        startActivityForResult(cameraIntent, cameraRequestCode);
    }

    //选择相册
    private void launchPhotoPicker() {
        // Opens the in-app image grid with flag 1; the chosen file comes back as the "path" extra
        // in onActivityResult.
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, pickPhotoRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted and/or
        // onPermissionsDenied for this request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //获取给予权限成功，使用相关权限
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 打开相册的那个权限
        if (requestCode == photosPermissionCode
                && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            // The full permission set is checked again because onPermissionsGranted also runs when
            // only part of a request was granted; the action resumes only once everything it needs
            // is held.
            launchPhotoPicker();
        } else if (requestCode == cameraPermissionCode
                && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            launchCamera();
        }
    }

    //获取给予权限失败
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Offers to send the user to the system app settings. Returning from there arrives in
        // onActivityResult under the AppSettingsDialog request code.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        // The back key first closes an open chat panel and its keyboard; only a second press with
        // the panel closed leaves the screen.
        if (chatPanel.getVisibility() == View.VISIBLE) {
            AppUtils.hideKeyboard(this);
            chatPanel.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 与会者信息
        startActivity(new Intent(context, VideoPersonInfoActivity.class));
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Splits the elapsed milliseconds into hours, minutes and seconds, each padded to two
        // digits. Example: 3,725,000 ms gives hour 1, leaving 125,000; min 2, leaving 5,000; sec
        // 5, shown as "01:02:05".
        long nowTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        int hour = (int) (nowTime / (60 * 60 * 1000));
        nowTime = nowTime - hour * 60 * 60 * 1000;
        int min = (int) (nowTime / (60 * 1000));
        nowTime = nowTime - min * 60 * 1000;
        int sec = (int) (nowTime / 1000);
        // Values of 10 or more are shown as they are, so hours beyond 99 simply take more digits.
        String h = hour < 10 ? "0" + hour : "" + hour;
        String m = min < 10 ? "0" + min : "" + min;
        String s = sec < 10 ? "0" + sec : "" + sec;
        String timeText = h + ":" + m + ":" + s;
        timerChronometer.setText(timeText);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the capture timestamp; the photoFile field is lost on recreation and is
        // rebuilt from this value.
        outState.putLong("captureTimeMillis", captureTimeMillis);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value if the key is missing.
        captureTimeMillis = savedInstanceState.getLong("captureTimeMillis", captureTimeMillis);
    }

    //处理图片采集
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result counts only with RESULT_OK. If the screen was recreated, photoFile is
        // null and is rebuilt from the restored timestamp so that it points to the same file the
        // camera wrote.
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            if (photoFile == null)
                photoFile = new File(cacheDir.getPath(), captureTimeMillis + ".jpg");
            showPhoto(photoFile.getPath());
        } else if (requestCode == pickPhotoRequestCode && data != null) {
            // The album result is taken whenever data is present, whatever the result code, and
            // its "path" extra is shown as the photo.
            showPhoto(data.getStringExtra("path"));
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从设置界面返回后仍未获得权限则提示
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                // After a return from system settings, a long toast warns if any permission in the
                // full app set is still missing.
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(
                        R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            // Request codes this screen does not handle go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
