/*
 * Shows one course's praise list and interaction list as two pager pages with a sliding underline,
 * toggles the user's praise through a POST request, and plays the course audio through
 * MusicService. Playback state is spread over several flags (playerReady, isBound, isPlaying,
 * needRewind, preparedDone) that togglePlay, the service connection's prepared and completion
 * listeners, and restorePlayerState keep in step. onResume must run before any play action,
 * because it creates the serviceIntent and serviceConnection that startMusicService and
 * restorePlayerState use, and onPause unbinds them. A Handler polls playback progress every second
 * and, after a start, counts connection checks until the player is prepared. goBack hands the
 * praise state, reply count and praise users back to the caller with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.notification.PushNotifier;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.MusicService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 知识店-课程详情-互动界面
 */
public class KnowledgeHallCourseInfoReplyActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks{

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;// 返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;// 标题

    @BindView(R.id.knowledge_hall_course_info_reply_tv_praise)
    TextView tvPraise;// 点赞
    @BindView(R.id.knowledge_hall_course_info_repply_tv_reply)
    TextView tvReply;// 回复
    @BindView(R.id.knowledge_hall_course_info_reply_line)
    TextView tvReplyLine;
    @BindView(R.id.knowledge_hall_course_info_reply_tv_name)
    TextView tvName;// 课程名称
    @BindView(R.id.knowledge_hall_course_info_reply_tv_current)
    TextView tvCurrent;// 播放时间
    @BindView(R.id.knowledge_hall_course_info_reply_tv_rest_time)
    TextView tvRestTime;// 剩余时间

    @BindView(R.id.knowledge_hall_course_info_reply_iv_play)
    ImageView ivPlay;// 播放
    @BindView(R.id.knowledge_hall_course_info_reply_iv_praise)
    ImageView ivPraise;// 点赞

    @BindView(R.id.knowledge_hall_course_info_reply_viewpager_line)
    TextView tvViewpagerLine;
    @BindView(R.id.knowledge_hall_course_info_reply_viewpager)
    ViewPager mViewpager;

    @BindView(R.id.knowledge_hall_course_info_reply_ll_praise)
    LinearLayout llPraise;
    @BindView(R.id.knowledge_hall_course_info_reply_ll_reply)
    LinearLayout llReply;

    /** 点赞Fragment*/
    private KnowledgeHallCourseInfoPraiseFragment praiseFragment;
    /** 回复Fragment*/
    private KnowledgeHallCourseInfoReplyFragment replyFragment;

    private MyFragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;// 滑动界面的集合

    private  KnowledgeHallCourseInfoBean courseInfo;// 课程信息bean
    private KnowledgeHallCourseListItemBean listItem;// 课程信息Item
    /**
     * Set in onResume and cleared in onPause and onDestroy, so it is non-null only while this
     * screen is in the foreground.
     */
    public static KnowledgeHallCourseInfoReplyActivity instance = null;// 当前实例

    private MusicService musicService;
    private Intent serviceIntent = null;
    private boolean isPlaying = false;// 音乐是否播放
    /**
     * Set true by restorePlayerState and by the prepared listener, and false when the connection
     * check gives up; while false, togglePlay always restarts the service.
     */
    private boolean playerReady = false;// 播放器是否可用(连接超时后为false)
    /**
     * True only when MusicService.currentUrl equals this course's fileUrl or this screen's own
     * start has prepared; updateProgress and the pause/resume paths act only while it is true.
     */
    private boolean isBound = false;// 服务中的音乐是否为当前课程
    /**
     * Set when playback has reached the end, so the next resume seeks to 0 first instead of
     * resuming at the end position.
     */
    private boolean needRewind = false;// 是否需要从头播放
    /**
     * Read by the MSG_CONNECT_TIMEOUT check; reset to false by startMusicService and set true by
     * the prepared listener.
     */
    private boolean preparedDone = false;// 音乐是否准备完成 true 完成 false 未完成
    private String fileUrl;// 播放url
    private MusicServiceConnection serviceConnection;// service的绑定
    private boolean serviceBound = false;// 当前连接是否已绑定

    private boolean isPraised = false;// 默认未赞
    /**
     * Half the screen width in pixels; the underline is this wide and sits at halfWidth times the
     * tab index, e.g. on a 1080 px screen it is 540 px wide and tab 1 starts at x = 540.
     */
    private int halfWidth;// 按钮线宽度
    private int connectRetryCount = 0;// 连接超时检测次数

    /**
     * Message codes for the handler below; both are re-posted with a one second delay to form
     * polling loops.
     */
    private final int MSG_PROGRESS = 0x0B;// 更新播放进度等
    private final int MSG_CONNECT_TIMEOUT = 0x0C;// 连接超时检测
    private final int REQUEST_PLAY_PERMISSION = 13;// 请求打开播放权限

    private int currentTab = 0;

    /**
     * Created with the looper of the thread that constructs the activity, so its callbacks touch
     * views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Refreshes the time labels and re-posts itself, so progress ticks every second
                // until removeMessages(MSG_PROGRESS) stops the chain on pause, completion or
                // onPause.
                case MSG_PROGRESS:
                    updateProgress();
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);// 1s
                    break;
                case MSG_CONNECT_TIMEOUT:
                    // Each check counts one second; the 11th check (count > 10, about 11 s after
                    // startMusicService) decides: if preparation has not finished, the dialog is
                    // closed, a failure toast shown, playback stopped and playerReady cleared;
                    // otherwise the loop ends. The count is reset to 0 either way so the next
                    // start gets a full window.
                    connectRetryCount++;
                    if (connectRetryCount > 10){
                        connectRetryCount = 0;
                        if (!preparedDone){
                            AppUtils.dismissDialog(mProgressDialog);
                            ToastCompat.makeToast(mContext, R.string.download_connect_fail, Toast.LENGTH_SHORT).show();
                            musicService.stopPlayback();
                            playerReady = false;
                            PushNotifier.getInstance(mContext).cancelMusicPlay();// 取消通知栏通知
                        }else {
                            handler.removeMessages(MSG_CONNECT_TIMEOUT);
                        }
                    }else {
                        handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 1000);// 1s
                    } 
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knowledge_hall_course_info_reply;
    }

    @Override
    protected void initData() {
        // Both beans come from the launching intent; courseInfo is dereferenced right below, so it
        // must be present.
        courseInfo = (KnowledgeHallCourseInfoBean) getIntent().getSerializableExtra("infoBean");
        listItem = (KnowledgeHallCourseListItemBean) getIntent().getSerializableExtra("itemBean");
        // 判断是否点赞
        isPraised = getIntent().getBooleanExtra("isPraise", false);
        // 判断当前是点赞还是评论界面
        currentTab = getIntent().getIntExtra("flag",0);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.knowledge_school_course_info_tv_title);
        fileUrl = courseInfo.fileURL;// 播放地址
        tvName.setText(courseInfo.title);
        tvCurrent.setText("00:00");// 当前播放时间
        // Before the service reports a duration, the remaining-time label shows the course's
        // ext_info text with a leading minus.
        tvRestTime.setText("-" + courseInfo.ext_info);// 剩余播放时间
        // 赞数据
        List<CommonUserBean> assistUserList = courseInfo.assistUserList;
        // Praise page gets the course's praising users; the reply page gets the course and the
        // reply tab label so it can update its count.
        praiseFragment = new KnowledgeHallCourseInfoPraiseFragment(assistUserList);
        // 评论数据
        replyFragment = new KnowledgeHallCourseInfoReplyFragment(tvReply,courseInfo);

        fragments = new ArrayList<>();

        // Integer truncation: a 1081 px screen gives 540.
        halfWidth = (int) (AppUtils.getScreenWidth(this)/2.0);
        ViewGroup.LayoutParams layoutParams = tvViewpagerLine.getLayoutParams();
        layoutParams.width = halfWidth;
        tvViewpagerLine.setLayoutParams(layoutParams);
        fragments.add(praiseFragment);// 添加点赞界面
        fragments.add(replyFragment);// 添加评论界面

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        pagerAdapter = new MyFragmentPagerAdapter(supportFragmentManager, fragments);
        mViewpager.setAdapter(pagerAdapter);
        // Keeps both pages alive so switching tabs does not rebuild either fragment.
        mViewpager.setOffscreenPageLimit(2);// 设置预加载的界面的个数
        // The "flag" extra picks the opening page: 0 praise, 1 interaction.
        mViewpager.setCurrentItem(currentTab);
        mViewpager.addOnPageChangeListener(new MyViewPagerChangeListener());

        // When the caller reports the course already praised, the icon starts pressed and bounces
        // after 500 ms.
        if(isPraised){
            ViewAnimations.create(new BounceAnimator())
                    .setDelay(500)
                    .into(ivPraise);
            ivPraise.setImageResource(R.mipmap.icon_knowledge_hall_course_info_praise_press);
        }
        tvPraise.setText(mContext.getString(R.string.knowledge_hall_course_info_praise_text) + "(" + courseInfo.assist_count+ ")");
        tvReply.setText(mContext.getString(R.string.interaction) + "(" + courseInfo.replyCount + ")");

        // The selected tab label gets plan_reply_text_color and the other main_title_color;
        // onPageSelected repeats the same rule.
        if(currentTab == 0){
            tvPraise.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
            tvReply.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        } else if(currentTab == 1){
            tvPraise.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
            tvReply.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
            // TextView移动动画
            Animation translateAnimation = new TranslateAnimation(halfWidth*currentTab, halfWidth , 0, 0);
            translateAnimation.setFillAfter(true);// 动画终止时停留在最后一帧
            translateAnimation.setDuration(300);
            tvViewpagerLine.startAnimation(translateAnimation);
        }
    }

    // ViewPager改变监听
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            AppUtils.hideKeyboard(KnowledgeHallCourseInfoReplyActivity.this);// 隐藏键盘
            // TextView移动动画
            Animation translateAnimation = new TranslateAnimation(halfWidth*currentTab,halfWidth*position, 0, 0);
            currentTab = position;
            translateAnimation.setFillAfter(true);// 动画终止时停留在最后一帧
            translateAnimation.setDuration(300);
            if(currentTab == 0){
                tvPraise.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
                tvReply.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
            } else if(currentTab == 1){
                tvPraise.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                tvReply.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
            }
            tvViewpagerLine.startAnimation(translateAnimation);// 开始动画
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields and wires onViewClicked; every view used in initData is null
        // until this runs.
        ButterKnife.bind(this);
        //通知栏颜色一致
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.knowledge_hall_course_info_reply_iv_praise, R.id.knowledge_hall_course_info_reply_iv_play,
              R.id.knowledge_hall_course_info_reply_ll_praise, R.id.knowledge_hall_course_info_reply_ll_reply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                goBack();
                break;
            case R.id.knowledge_hall_course_info_reply_iv_praise:// 点赞
                praise();
                break;
            case R.id.knowledge_hall_course_info_reply_iv_play:// 播放
                // Playing needs the audio/storage permission set; when missing, the request result
                // comes back through onPermissionsGranted or onPermissionsDenied with
                // REQUEST_PLAY_PERMISSION.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
                    togglePlay();
                } else {
                    PermissionUtils.requestPermissions(this, mContext, 4, REQUEST_PLAY_PERMISSION);
                }
                break;
            case R.id.knowledge_hall_course_info_reply_ll_praise:// 点赞界面
                // currentTab is updated before setCurrentItem, so the resulting onPageSelected
                // builds its animation with equal start and end and the underline jumps to the tab
                // rather than sliding.
                if(currentTab == 0){
                    return;
                }
                AppUtils.hideKeyboard(this);// 隐藏键盘
                currentTab = 0;
                mViewpager.setCurrentItem(currentTab);
                break;
            case R.id.knowledge_hall_course_info_reply_ll_reply:// 评论界面
                if(currentTab == 1){
                    return;
                }
                currentTab = 1;
                mViewpager.setCurrentItem(currentTab);
                break;
        }
    }

    /**
     * 打开或关闭音乐播放
     */
    private void togglePlay() {
        // Only a ready player already holding this course is paused or resumed here; in every
        // other case (first play, timed-out start, or another course loaded in the service) the
        // service is started again for this course.
        if (playerReady){
            if (isBound){
                if (isPlaying){
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.knowledge_hall_course_info_reply_play_selector));
                    musicService.pausePlayback();
                    isPlaying = false;
                    handler.removeMessages(MSG_PROGRESS);
                }else {
                    // After completion the player sits at its end, so it is rewound before
                    // resuming.
                    if (needRewind){
                        musicService.getMediaPlayer().seekTo(0);
                        needRewind = false;
                    }
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.knowledge_hall_course_info_reply_pause_selector));
                    musicService.resumePlayback();
                    isPlaying = true;
                    // Labels are refreshed at once and then every second through MSG_PROGRESS, so
                    // the time does not lag by a second after pressing play.
                    updateProgress();
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS,1000);
                }
            }else {
                startMusicService();
            }
        }else {
            startMusicService();
        }
    }

    /**
     * 赞或取消赞
     */
    private void praise() {
        if (NetworkUtil.isNetworkAvailable(mContext)){
            RequestParams params = new RequestParams();
            params.put("course_id",courseInfo.course_id);
            // type "2" is sent when the user has already praised (withdraw) and "1" otherwise;
            // local state flips only after the server answers OK.
            if (isPraised){
                params.put("type","2");
            }else {
                params.put("type","1");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            //保持Cookie一致
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookie = cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies());
            mAsyncHttpClient.post(mContext, ApiUrls.siteBaseUrl+ApiUrls.courseAssistUrl,cookie, params, null, new JsonHttpResponseHandler(mContext){
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, KnowledgeHallCourseInfoReplyActivity.this);
                    super.onStart();
                }
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancels every request still tied to this context once this one finishes.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
                @Override
                public void onSuccess(int statusCode,JSONObject response) {
                    // A 200 response whose result is not OK changes nothing and shows no message;
                    // only non-200 codes show the data_fail toast.
                    if(statusCode == 200){
                        if(JsonDataParser.isResultOk(response)){
                            ViewAnimations.create(new BounceAnimator())
                                    .setDelay(500)
                                    .into(ivPraise);
                            // The current user is built from stored profile values so the praise
                            // page can add or remove that user from its list.
                            CommonUserBean butler = new CommonUserBean();
                            butler.name = mSharedPreferencesHelper.getString("nicename");
                            butler.user_id = mSharedPreferencesHelper.getString("user_id");
                            butler.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
                            if (isPraised){
                                isPraised = false;
                                // Count and icon follow the flipped flag, e.g. assist_count 5
                                // praised becomes 4 with the normal icon, then the label below is
                                // rebuilt from the new count.
                                courseInfo.assist_count--;
                                ivPraise.setImageResource(R.mipmap.icon_knowledge_hall_course_info_praise_normal);
                                // 更新点赞界面
                                if(praiseFragment != null){
                                    praiseFragment.updatePraiseUser(butler, isPraised);
                                }
                            } else {
                                isPraised = true;
                                courseInfo.assist_count ++;
                                ivPraise.setImageResource(R.mipmap.icon_knowledge_hall_course_info_praise_press);
                                // 更新点赞界面
                                if(praiseFragment != null){
                                    praiseFragment.updatePraiseUser(butler, isPraised);
                                }
                            }
                            tvPraise.setText(mContext.getString(R.string.knowledge_hall_course_info_praise_text) + "(" + courseInfo.assist_count + ")");
                        }
                    }else{
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode,response);
                }
            });
        }else{
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the MusicService binder after bindService from startMusicService or
     * restorePlayerState and installs the prepared and completion listeners on the service's
     * player; the listeners are installed anew on every connection.
     */
    public class MusicServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.PlayerBinder playerBinder = (MusicService.PlayerBinder) service;
            musicService = playerBinder.getService();
            // On a rebind to this course's audio the labels are refreshed at once, and if it is
            // still playing the one second progress loop is restarted.
            if (isBound){
                updateProgress();
            }
            if (isPlaying){
                handler.sendEmptyMessageDelayed(MSG_PROGRESS,1000);// 1s
            }
            // Fires once the service's player has loaded the source: marks preparation done
            // (ending the connection check), starts playback and switches this screen to the
            // bound, playing state.
            musicService.getMediaPlayer().setOnPreparedListener(player -> {
                AppUtils.dismissDialog(mProgressDialog);
                preparedDone = true;
                musicService.resumePlayback();// 开始播放
                playerReady = true;
                isBound = true;
                ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.knowledge_hall_course_info_reply_pause_selector));
                isPlaying = true;
                updateProgress();
                handler.sendEmptyMessageDelayed(MSG_PROGRESS,1000);// 1s
            });
            musicService.getMediaPlayer().setOnCompletionListener(player->{
                // At the end of the audio the loop stops, the labels show the final position, and
                // needRewind makes the next play start from 0.
                isPlaying = false;
                needRewind = true;
                updateProgress();
                ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.knowledge_hall_course_info_reply_play_selector));
                handler.removeMessages(MSG_PROGRESS);
                PushNotifier.getInstance(mContext).showMusicNotification(courseInfo.title, 1);// 音乐停止
            });
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * 更新播放进度
     */
    public void updateProgress(){
        // Does nothing unless the service holds this course, since musicService may hold another
        // course's audio. Remaining time is duration minus position, e.g. 300000 ms minus 120000
        // ms gives the formatted 180000 ms after the minus sign.
        if (isBound){
            tvCurrent.setText(musicService.formatTime(musicService.getPlayPosition()));
            tvRestTime.setText("-" + musicService.formatTime(musicService.getDuration()-musicService.getPlayPosition()));
        }
    }

    /**
     * 切换播放或暂停
     */
    public void updatePlayState(){
        // Works on the service's static player, and only when it exists and holds this course;
        // otherwise the call has no effect.
        MediaPlayer mediaPlayer = MusicService.mediaPlayer;
        if (mediaPlayer != null){
            if (isBound){
                if (isPlaying){
                    // 图标和按钮
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.knowledge_hall_course_info_reply_play_selector));
                    musicService.pausePlayback();
                    isPlaying = false;
                    handler.removeMessages(MSG_PROGRESS);
                }else {
                    if (needRewind){
                        mediaPlayer.seekTo(0);
                        needRewind = false;
                    }
                    // 图标和按钮
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.knowledge_hall_course_info_reply_pause_selector));
                    musicService.resumePlayback();
                    isPlaying = true;
                    updateProgress();
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS,1000);// 1s
                }
            }
        }
    }

    /**
     * 开启音乐服务
     */
    private void startMusicService() {
        // Shows the loading dialog until the prepared listener or the connection check closes it.
        AppUtils.showDialog(mProgressDialog,this);
        preparedDone = false;
        // Cached download name is course_id + title + the URL's extension, e.g. course_id "12",
        // title "Intro" and a URL ending in ".mp3" give "12Intro.mp3" in the download directory;
        // fileURL must contain a dot, since lastIndexOf returns -1 otherwise and substring throws.
        File file = new File(FileUtils.getDownloadDir(), courseInfo.course_id + courseInfo.title + courseInfo.fileURL.substring(courseInfo.fileURL.lastIndexOf("."),courseInfo.fileURL.length()));
        // When the download exists its local path and flag 1 go to the service; otherwise no
        // fileUrl extra is added and only the beans are passed.
        if (file.exists()){
            serviceIntent.putExtra("fileUrl",file.getPath());
            serviceIntent.putExtra("flag",1);
        }
        serviceIntent.putExtra("itemBean",listItem);
        serviceIntent.putExtra("infoBean",courseInfo);
        // Started as well as bound, so playback is not tied to this screen's binding, which
        // onPause drops.
        startService(serviceIntent);

        try {
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Begins the one second connection checks counted by the handler.
        handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT,1000);// 1s后开始检测加载连接超时
    }

    /**
     * 恢复播放状态，服务中播放的是当前课程时重新绑定Service
     */
    private void restorePlayerState() {
        // Called only when the service's static player exists. Marks the player usable, then
        // treats it as this course's audio only when MusicService.currentUrl equals this course's
        // fileUrl.
        playerReady = true;
        if (!TextUtils.isEmpty(MusicService.currentUrl) ){
            if (MusicService.currentUrl.equals(fileUrl)){
                isBound = true;
                if (MusicService.mediaPlayer.isPlaying()){
                    isPlaying = true;
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.knowledge_hall_course_info_reply_pause_selector));
                }else {
                    isPlaying = false;
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.knowledge_hall_course_info_reply_play_selector));
                    // A paused player whose position equals its duration has finished, so the next
                    // play must rewind.
                    if (MusicService.mediaPlayer.getCurrentPosition() == MusicService.mediaPlayer.getDuration()){// 播放完成
                        needRewind = true;
                    }
                }
                // Rebinding brings a new onServiceConnected, which reinstalls the listeners and
                // restarts progress updates for this screen.
                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                serviceBound = true;
            }else {
                // Another course is loaded, so the next play goes through startMusicService.
                isBound = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 返回上一级界面
     */
    private void goBack() {
        // On the interaction tab, an open emoji panel is closed first and the screen stays; only
        // the next back press leaves.
        if(currentTab == 1 && replyFragment.getRelFace()!=null && replyFragment.getRelFace().getVisibility() == View.VISIBLE){// 是否隐藏表情选择框
            replyFragment.getRelFace().setVisibility(View.GONE);
        }else{
            Intent intent = new Intent(mContext, KnowledgeHallCourseInfoActivity.class);
            intent.putExtra("isPraise",isPraised);// 是否点过赞
            intent.putExtra("replyCount",courseInfo.replyCount);
            // Returns the praise list as currently held by the praise fragment, including this
            // screen's praise changes.
            intent.putExtra("dataList", (Serializable) praiseFragment.getPraiseUsers());
            setResult(11,intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // A new intent and connection are made on every resume; the previous connection was
        // unbound in onPause.
        serviceIntent = new Intent(mContext, MusicService.class);
        serviceConnection = new MusicServiceConnection();
        if (MusicService.mediaPlayer != null){
            restorePlayerState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        instance = null;
        // Unbinds only what this screen bound; the started service keeps playing. The progress
        // loop stops, while pending connection checks are left in place.
        if (serviceBound){
            unbindService(serviceConnection);
            serviceBound = false;
        }
        handler.removeMessages(MSG_PROGRESS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the app settings screen opened by AppSettingsDialog is handled here.
        if (requestCode != AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {// 判断是否是由设置界面返回的
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Checks the full permission set, not just the audio set, and warns if any is still
        // missing.
        if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {// 判断权限是否已授予
            ToastCompat.makeToast(this, mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The grant may cover only some permissions, so the full audio/storage set is checked
        // again before playing.
        if (requestCode == REQUEST_PLAY_PERMISSION && EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
            togglePlay();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, whatever its request code, shows a dialog that sends the user to the app
        // settings; its result returns through onActivityResult.
        new AppSettingsDialog.Builder(KnowledgeHallCourseInfoReplyActivity.this).setTitle(mContext.getString(R.string.permission_notice)).setRationale(mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_denied_notice2) + "？").build().show();
    }

}
