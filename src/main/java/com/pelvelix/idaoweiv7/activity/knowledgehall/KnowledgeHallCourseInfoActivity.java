/*
 * Shows one knowledge-hall course and controls its audio through a bound MusicService. The
 * service's static mediaPlayer and currentUrl are shared by every screen, so comparing currentUrl
 * with this course's playingUrl decides whether a control acts on this course. initData reads the
 * list item from the intent and posts the detail request; showCourseInfo fills the page on
 * success. onResume makes a new ServiceConnection and restores state when a player already exists,
 * and onPause unbinds and stops the progress tick. A Handler posts 1-second ticks, one to refresh
 * progress and one to time out a playback that does not prepare. Praise and comment clicks open
 * the reply screen for a result that updates the counts here.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;
import app.notification.PushNotifier;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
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
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 版面说明：知识大厅课程详情、音频播放Activity
 */
public class KnowledgeHallCourseInfoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Built in initData. Both message codes repost themselves every 1000 ms, so a progress tick
     * runs until removeMessages(progressWhat) is called.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler;
    /**
     * Replaced on every onResume, so onPause always unbinds the instance that the current resume
     * cycle bound.
     */
    private MusicServiceConnection serviceConnection;

    /**
     * When bound, it caches the service, syncs the seek bar if this course is already loaded,
     * restarts the tick when playing, and installs the prepared and completion listeners on the
     * shared MediaPlayer.
     */
    public class MusicServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be MusicService's PlayerBinder; any other binder would throw
            // ClassCastException at this cast.
            musicService = ((MusicService.PlayerBinder) iBinder).getService();
            // True here only when restoreMusicState found this course loaded. For a fresh start,
            // the prepared listener does this sync once the source is ready.
            if (isCurrentTrack) {
                seekBar.setMax(musicService.getDuration());
                tvRestTime.setText("-" + musicService.formatTime(musicService.getDuration()));
                updateProgress();
            }
            // Restarts the tick chain that onPause removed, so an ongoing playback keeps updating
            // after the user comes back.
            if (isPlaying) {
                handler.sendEmptyMessageDelayed(progressWhat, 1000);
            }
            // Fires after the source requested by startPlayback has loaded. Setting isPrepared
            // lets the timeout tick end quietly, and the flags switch to "this course, playing".
            musicService.getMediaPlayer().setOnPreparedListener(mediaPlayer -> {
                AppUtils.dismissDialog(mProgressDialog);
                isPrepared = true;
                musicService.resumePlayback();
                isServiceReady = true;
                isCurrentTrack = true;
                ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.knowledge_hall_course_info_pause_selector));
                isPlaying = true;
                // The seek bar max is the duration, so seek bar progress and player positions use
                // the same units.
                seekBar.setMax(musicService.getDuration());
                tvRestTime.setText("-" + musicService.formatTime(musicService.getDuration()));
                updateProgress();
                handler.sendEmptyMessageDelayed(progressWhat, 1000);
            });
            // On completion, isCompleted makes the next play click seek to 0 before resuming. It
            // also stops the progress tick, updates the notification and lets the course list
            // screen refresh if it is open.
            musicService.getMediaPlayer().setOnCompletionListener(mediaPlayer -> {
                isPlaying = false;
                isCompleted = true;
                updateProgress();
                ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.knowledge_hall_course_info_play_selector));
                handler.removeMessages(progressWhat);
                PushNotifier.getInstance(mContext).showMusicNotification(courseItem.title,1);
                if (KnowledgeHallCourseActivity.instance != null) {
                    KnowledgeHallCourseActivity.instance.updatePlayState();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * Set in onResume and cleared in onPause, so other classes reach this screen only while it is
     * in the foreground.
     */
    public static KnowledgeHallCourseInfoActivity instance;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;                                            // 返回按钮
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;                                           // 导航标题
    @BindView(R.id.knowledge_hall_course_info_name)
    TextView tvName;                                            // 课程名称
    @BindView(R.id.knowledge_hall_course_info_create_time)
    TextView tvCreateTime;                                      // 发布日期
    @BindView(R.id.knowledge_hall_course_info_duration)
    TextView tvDuration;                                        // 课程时长
    @BindView(R.id.knowledge_hall_course_info_tagview)
    TagView tagView;                                            // 标签列表
    @BindView(R.id.knowledge_hall_course_info_authorView)
    HorizontalListView authorView;                              // 作者列表
    @BindView(R.id.knowledge_hall_course_info_tv_remark)
    TextView tvRemark;                                          // 课程介绍
    @BindView(R.id.knowledge_hall_course_info_ll_read_hint)
    LinearLayout llReadHint;                                    // 相关阅读象布局
    @BindView(R.id.knowledge_hall_course_info_read_listview)
    MyListView readListView;                                    // 相关阅读列表
    @BindView(R.id.knowledge_hall_course_info_iv_back)
    ImageView ivGoBack;                                         // 后退
    @BindView(R.id.knowledge_hall_course_info_iv_play)
    ImageView ivPlay;                                           // 播放暂停按钮
    @BindView(R.id.knowledge_hall_course_info_iv_forward)
    ImageView ivForward;                                        // 前进
    @BindView(R.id.knowledge_hall_course_info_tv_current_time)
    TextView tvCurrentTime;                                     // 已播放时间
    @BindView(R.id.knowledge_hall_course_info_tv_rest_time)
    TextView tvRestTime;                                        // 剩余时间
    @BindView(R.id.knowledge_hall_course_info_seekBar)
    SeekBar seekBar;                                            // 进度条
    @BindView(R.id.knowledge_hall_course_info_ll_praise)
    LinearLayout llPraise;                                      // 点赞按钮布局
    @BindView(R.id.knowledge_hall_course_info_iv_praise)
    ImageView ivPraise;                                         // 点赞按钮图标
    @BindView(R.id.knowledge_hall_course_info_tv_praise)
    TextView tvPraise;                                          // 点赞人数
    @BindView(R.id.knowledge_hall_course_info_tv_reply)
    TextView tvReply;                                          // 评论

    /**
     * Read from the "itemBean" intent extra in initData; it supplies the course id, the audio URL
     * and the file name parts.
     */
    private KnowledgeHallCourseListItemBean courseItem;     // 课程列表实例
    /**
     * Null until the detail request succeeds, which is why the click handlers and startPlayback
     * check it first.
     */
    private KnowledgeHallCourseInfoBean courseInfo;         // 课程实例

    private Intent serviceIntent = null;
    private MusicService musicService;

    /**
     * This course's audio URL. When it equals MusicService.currentUrl, the service holds this
     * course and not another one.
     */
    private String playingUrl;
    /**
     * Mirrors whether the shared player is playing this course. The play button icon is switched
     * wherever this flag changes.
     */
    private boolean isPlaying = false;
    /**
     * Set by restoreMusicState and the prepared listener, cleared on timeout. While false, a play
     * click always starts a new playback.
     */
    private boolean isServiceReady = false;
    /**
     * True when the service's loaded URL is this course's. updateProgress and updatePlayState do
     * nothing while it is false.
     */
    private boolean isCurrentTrack = false;
    /**
     * Set on completion or when restored at position equal to duration. It is consumed by the next
     * resume, which seeks to 0 first.
     */
    private boolean isCompleted = false;
    /**
     * Reset by startPlayback and set by the prepared listener. The timeout handler reads it to
     * decide whether the wait failed.
     */
    private boolean isPrepared = false;
    /**
     * Tracks whether this activity holds a binding, so onPause unbinds only a connection that was
     * bound.
     */
    private boolean isBound = false;
    private final int progressWhat = 0x65;
    /**
     * One request code serves both the praise and the comment launches, because both return the
     * same extras.
     */
    private final int replyRequestCode = 0x66;
    /**
     * Message code for the preparation wait. Each tick adds one to waitSeconds.
     */
    private final int timeoutWhat = 0x67;
    /**
     * Counts timeout ticks; it is reset only when it passes 10. Example: startPlayback posts at 1
     * s, ticks raise it 1→11, and the eleventh tick (about 11 s in) checks isPrepared.
     */
    private int waitSeconds = 0;
    private final int permissionRequestCode = 0x68;              // 权限请求码
    private boolean isPraised = false;                          // 标记是否已点赞

    /**
     * The reply screen returns the praise flag, the reply count and the full list of praising
     * users. A result without data changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == replyRequestCode && data != null) {
            isPraised = data.getBooleanExtra("isPraise", false);
            // Falls back to 0 when the extra is absent.
            courseInfo.replyCount = data.getIntExtra("replyCount",0);
            @SuppressWarnings("unchecked")
            ArrayList<CommonUserBean> comName = (ArrayList<CommonUserBean>) data.getSerializableExtra("dataList");
            if (isPraised) {
                ivPraise.setImageResource(R.mipmap.icon_knowledge_hall_course_info_praise_press);
            } else {
                ivPraise.setImageResource(R.mipmap.icon_knowledge_hall_course_info_praise_normal);
            }
            courseInfo.assistUserList = comName;
            // The count is taken from the returned list's size, so the label always matches the
            // list. Example: three users returned shows "(3)".
            courseInfo.assist_count = courseInfo.assistUserList.size();
            tvPraise.setText(mContext.getString(R.string.knowledge_hall_course_info_praise_text) + "(" +
                    courseInfo.assist_count + ")");
            tvReply.setText(mContext.getString(R.string.interaction) + "(" +
                    courseInfo.replyCount + ")");
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Back from the system settings screen opened by AppSettingsDialog, this checks the
            // full permission set, not only the audio ones.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) { // 系统权限被拒
                // 返回资源所有权限被禁止时
                ToastCompat.makeToast(KnowledgeHallCourseInfoActivity.this,
                        mContext.getString(R.string.permission_denied_notice1) +
                                "，" + mContext.getString(R.string.app_name) +
                                mContext.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(mContext, KnowledgeHallCourseInfoAuthorInfoActivity.class);
        // Position i indexes courseInfo.authorList, the same list given to the author adapter in
        // showCourseInfo, so rows and entries line up.
        intent.putExtra("author_id", courseInfo.authorList.get(i).author_id);
        intent.putExtra("author_name", courseInfo.authorList.get(i).author_name);
        mContext.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so that the completion listener's outside calls stop reaching this screen
        // while it is paused.
        instance = null;
        if (isBound) {
            // Playback keeps going after unbinding because startPlayback also started the service
            // with startService.
            unbindService(serviceConnection);
            isBound = false;
        }
        // Only the progress tick is removed; a pending timeout tick keeps counting while the
        // screen is paused.
        handler.removeMessages(progressWhat);
    }

    /**
     * Opens the settings prompt; its return is handled by the DEFAULT_SETTINGS_REQ_CODE branch of
     * onActivityResult.
     */
    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        // 选中，没有权限，提示语
        new AppSettingsDialog.Builder(this)
                .setTitle(mContext.getString(R.string.permission_notice))
                .setRationale(mContext.getString(R.string.permission_denied_notice1) +
                        "，" + mContext.getString(R.string.app_name) +
                        mContext.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        // Playback resumes only for this screen's request code and only if every audio and storage
        // permission is now held; a partial grant does nothing.
        if (permissionRequestCode == i && EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
            handlePlayClick();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the setProgress calls from updateProgress, which would otherwise
        // seek on every tick. A drag moves the player only when the service holds this course.
        if (fromUser && MusicService.mediaPlayer != null && MusicService.currentUrl.equals(playingUrl)) {
            MusicService.mediaPlayer.seekTo(progress);
            tvCurrentTime.setText(musicService.formatTime(progress));
            // The remaining time is read back from the player after the seek. Example: a duration
            // of 300000 and a seek to 120000 show "-" plus formatTime(180000).
            tvRestTime.setText("-" + musicService.formatTime(musicService.getDuration() - musicService.getPlayPosition()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // A fresh intent and connection each resume. startPlayback adds extras to this intent, so
        // they last only until the next resume.
        serviceIntent = new Intent(mContext, MusicService.class);
        serviceConnection = new MusicServiceConnection();
        // A non-null static player means some course was started earlier in this process, so the
        // screen may be rejoining it.
        if (MusicService.mediaPlayer != null) {
            restoreMusicState();
        }
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.knowledge_hall_course_info_iv_back, R.id.knowledge_hall_course_info_iv_play,
            R.id.knowledge_hall_course_info_iv_forward, R.id.knowledge_hall_course_info_ll_praise,
            R.id.knowledge_hall_course_info_iv_praise, R.id.knowledge_hall_course_info_ll_reply})
    public void onViewClicked(View view) {
        // Back and forward skip by 10000 only on this course's audio. Play checks permissions
        // first. Both praise and comment open the reply screen, with flag 0 or 1. The praise icon
        // toggles praise directly.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.knowledge_hall_course_info_iv_back:
                // 后退
                if (musicService != null && MusicService.currentUrl.equals(playingUrl)) {
                    // Refreshing at once makes the labels and the bar jump now instead of on the
                    // next tick.
                    musicService.rewind(10000);
                    updateProgress();
                }
                break;
            case R.id.knowledge_hall_course_info_iv_play:
                if (EasyPermissions.hasPermissions(this, PermissionUtils.audioStoragePermissions)) {
                    handlePlayClick();
                } else {
                    // If granted, the result comes back through onRequestPermissionsResult to
                    // onPermissionsGranted, which calls handlePlayClick.
                    PermissionUtils.requestPermissions(this, mContext, 4, permissionRequestCode);
                }
                break;
            case R.id.knowledge_hall_course_info_iv_forward:
                // 前进
                if (musicService != null && MusicService.currentUrl.equals(playingUrl)) {
                    musicService.fastForward(10000);
                    updateProgress();
                }
                break;
            case R.id.knowledge_hall_course_info_ll_praise:
                if (courseInfo != null) {
                    Intent replyIntent = new Intent(mContext, KnowledgeHallCourseInfoReplyActivity.class);
                    replyIntent.putExtra("flag", 0);
                    replyIntent.putExtra("infoBean", courseInfo);
                    replyIntent.putExtra("itemBean", courseItem);
                    replyIntent.putExtra("isPraise", isPraised);
                    startActivityForResult(replyIntent, replyRequestCode);
                }
                break;
            case R.id.knowledge_hall_course_info_ll_reply:
                if (courseInfo != null) {
                    Intent replyIntent = new Intent(mContext, KnowledgeHallCourseInfoReplyActivity.class);
                    replyIntent.putExtra("flag", 1);
                    replyIntent.putExtra("infoBean", courseInfo);
                    replyIntent.putExtra("itemBean", courseItem);
                    replyIntent.putExtra("isPraise", isPraised);
                    startActivityForResult(replyIntent, replyRequestCode);
                }
                break;
            case R.id.knowledge_hall_course_info_iv_praise:
                //点赞
                if (courseInfo != null) {
                    togglePraise();
                }
                break;
        }
    }

    /**
     * 请求课程详情
     */
    private void requestCourseInfo() {
        // Posts the course id with session fields and the stored cookies. Only a 200 status with
        // an OK result is parsed and shown. A 200 with a failed result shows nothing, and any
        // other status shows a toast.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams par = new RequestParams();
            par.put("course_id", courseItem.course_id);
            // The list of extra sections requested is sent to the server as a single
            // comma-separated string.
            par.put("ex_info", "1,2,3,5,6,7");
            par.put("os", "1");
            par.put("ver", "9.55");
            par.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token followed directly by the stored model id.
            par.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // The persistent cookie store is formatted into Cookie headers and sent with the form
            // parameters.
            mAsyncHttpClient.post(mContext, ApiUrls.siteBaseUrl + ApiUrls.courseGetUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    par, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Cancels the client's requests tied to this context once this one
                            // finishes.
                            mAsyncHttpClient.cancelRequests(KnowledgeHallCourseInfoActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, KnowledgeHallCourseInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    courseInfo = JsonUtils.parseDataObject(response, KnowledgeHallCourseInfoBean.class);
                                    // showCourseInfo runs only with a parsed bean, so the views
                                    // keep their placeholders if parsing yields null.
                                    if (courseInfo != null) {
                                        showCourseInfo();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(KnowledgeHallCourseInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 音频控制处理
     */
    private void handlePlayClick() {
        // If the service is not ready or holds another course, a new playback starts. For this
        // course, it pauses when playing, otherwise it resumes, seeking to 0 first if it had
        // finished.
        if (isServiceReady) {
            if (isCurrentTrack) {
                if (isPlaying) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.knowledge_hall_course_info_play_selector));
                    musicService.pausePlayback();
                    isPlaying = false;
                    handler.removeMessages(progressWhat);
                } else {
                    if (isCompleted) {
                        musicService.getMediaPlayer().seekTo(0);
                        isCompleted = false;
                    }
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.knowledge_hall_course_info_pause_selector));
                    musicService.resumePlayback();
                    isPlaying = true;
                    updateProgress();
                    // Starts the repeating progress tick, which runs until a pause, completion or
                    // onPause removes it.
                    handler.sendEmptyMessageDelayed(progressWhat, 1000);
                }
            } else {
                startPlayback();
            }
        } else {
            startPlayback();
        }
    }

    /**
     * 切换点赞状态
     */
    private void togglePraise() {
        // Sends type 2 when already praised and 1 otherwise. Only after the server confirms does
        // it flip isPraised, adjust the count and the user list, and swap the icon.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams par = new RequestParams();
            par.put("course_id", courseInfo.course_id);
            if (isPraised) {
                par.put("type", "2");               // 1-赞，2-取消赞
            } else {
                par.put("type", "1");
            }
            par.put("os", "1");
            par.put("ver", "9.55");
            par.put("productid", mSharedPreferencesHelper.getString("productid"));
            par.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(mContext, ApiUrls.siteBaseUrl+ApiUrls.courseAssistUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    par, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(KnowledgeHallCourseInfoActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, KnowledgeHallCourseInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 点赞动画
                                    ViewAnimations.create(new BounceAnimator())
                                            .setDelay(500L).into(ivPraise);
                                    if (isPraised) {
                                        isPraised = false;
                                        // The count is changed by one here, while onActivityResult
                                        // recomputes it from the list size.
                                        courseInfo.assist_count--;
                                        for (int i = 0; i < courseInfo.assistUserList.size(); i++) {
                                            // Matches the signed-in user by the stored user_id and
                                            // removes that entry from the shown list.
                                            if (mSharedPreferencesHelper.getString("user_id").
                                                    equals(courseInfo.assistUserList.get(i).user_id)) {
                                                courseInfo.assistUserList.remove(i);
                                            }
                                        }
                                        ivPraise.setImageResource(R.mipmap.icon_knowledge_hall_course_info_praise_normal);
                                    } else {
                                        isPraised = true;
                                        courseInfo.assist_count++;
                                        // Adds an entry built from stored profile values, so the
                                        // praise list can show the user without reloading.
                                        CommonUserBean bean = new CommonUserBean();
                                        bean.name = mSharedPreferencesHelper.getString("nicename");
                                        bean.user_id = mSharedPreferencesHelper.getString("user_id");
                                        bean.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
                                        courseInfo.assistUserList.add(bean);
                                        ivPraise.setImageResource(R.mipmap.icon_knowledge_hall_course_info_praise_press);
                                    }
                                    tvPraise.setText(KnowledgeHallCourseInfoActivity.this.mContext.getString(R.string.knowledge_hall_course_info_praise_text) + "(" +
                                            courseInfo.assist_count + ")");
                                }
                            } else {
                                ToastCompat.makeToast(KnowledgeHallCourseInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 重置状态（进入页面或Activity重置时使用）
     */
    private void restoreMusicState() {
        // Marks the service usable even when another course is loaded. Binding happens only for
        // this course, and an empty currentUrl leaves isCurrentTrack unchanged.
        isServiceReady = true;
        if (!TextUtils.isEmpty(MusicService.currentUrl)) {
            if (MusicService.currentUrl.equals(playingUrl)) {
                isCurrentTrack = true;
                if (MusicService.mediaPlayer.isPlaying()) {
                    isPlaying = true;
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.knowledge_hall_course_info_pause_selector));
                } else {
                    isPlaying = false;
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.knowledge_hall_course_info_play_selector));
                    // A player paused exactly at its duration counts as finished, so the next play
                    // click restarts from 0.
                    if (MusicService.mediaPlayer.getCurrentPosition() == MusicService.mediaPlayer.getDuration()) {
                        isCompleted = true;
                    }
                }
                // With isCurrentTrack now true, onServiceConnected syncs the seek bar and, if
                // playing, restarts the tick.
                isBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            } else {
                isCurrentTrack = false;
            }
        }
    }

    /**
     * 显示课程详情
     */
    private void showCourseInfo() {
        // 标题设置
        tvName.setText(courseInfo.title);
        // 创建时间设置
        String create_ts = courseInfo.create_date;
        // Keeps only the text before the first space; a value with no space is shown whole.
        if (create_ts.contains(" ")) {
            create_ts = create_ts.substring(0, create_ts.indexOf(" "));
        }
        tvCreateTime.setText(create_ts);
        // 课程时长
        tvDuration.setText(mContext.getString(R.string.knowledge_hall_course_item_duration) + "：" + courseInfo.ext_info);
        // 标签
        if (courseInfo.tagsList.size() != 0) {
            tagView.setVisibility(View.VISIBLE);
            KnowledgeHallTagAdapter tagAdapter = new KnowledgeHallTagAdapter(mContext,2);
            tagAdapter.setTags(courseInfo.tagsList);
            tagView.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();
        }
        // 作者
        KnowledgeHallAuthorAdapter authorAdapter = new KnowledgeHallAuthorAdapter(mContext);
        authorAdapter.setAuthors(courseInfo.authorList);
        authorView.setAdapter(authorAdapter);
        authorAdapter.notifyDataSetChanged();
        // 课程库介绍
        tvRemark.setText(courseInfo.remark);
        // 相关阅读
        if (courseInfo.beRelatedList.size() != 0) {
            // The related-reading block is shown or hidden explicitly, so it follows the list on
            // every call.
            llReadHint.setVisibility(View.VISIBLE);
            KnowledgeHallCourseReadAdapter readAdapter = new KnowledgeHallCourseReadAdapter(mContext);
            readAdapter.setCourses(courseInfo.beRelatedList);
            readListView.setAdapter(readAdapter);
            readAdapter.notifyDataSetChanged();
        } else {
            llReadHint.setVisibility(View.GONE);
        }
        // 点赞及评论人数
        tvPraise.setText(mContext.getString(R.string.knowledge_hall_course_info_praise_text) + "(" +
                courseInfo.assist_count + ")");
        tvReply.setText(mContext.getString(R.string.interaction) + "(" +
                courseInfo.replyCount + ")");
        // 检测是否已点赞
        if (courseInfo.assistUserList.size() != 0) {
            for (int i = 0; i < courseInfo.assistUserList.size(); i++) {
                if (mSharedPreferencesHelper.getString("user_id").equals(courseInfo.assistUserList.get(i).user_id)) {
                    isPraised = true;
                    break;
                }
            }
        }
        if (isPraised) {
            // 点赞动画
            ViewAnimations.create(new BounceAnimator())
                    .setDelay(500L).into(ivPraise);
            ivPraise.setImageResource(R.mipmap.icon_knowledge_hall_course_info_praise_press);
        }
    }

    /**
     * 开始播放课程音频
     */
    private void startPlayback() {
        // Builds the local file name from course_id, title and the URL's extension. Example: id
        // "12", title "Intro" and a URL ending "a.mp3" give "12Intro.mp3". The local path is used
        // only when that file exists and operate_status is 3.
        if (courseInfo != null) {
            AppUtils.showDialog(mProgressDialog,this);
            isPrepared = false;
            File file = new File(FileUtils.getDownloadDir(), courseItem.course_id +
                    courseItem.title + courseItem.fileURL.substring(courseItem.fileURL.lastIndexOf("."), courseItem.fileURL.length()));
            if (file.exists() && courseItem.operate_status == 3) {
                serviceIntent.putExtra("fileUrl", file.getPath());
                // flag(1) 已在本地
                serviceIntent.putExtra("flag", 1);
            }
            serviceIntent.putExtra("itemBean", courseItem);
            serviceIntent.putExtra("infoBean", courseInfo);
            // Started before binding, so the service outlives the unbind in onPause and playback
            // continues off-screen.
            startService(serviceIntent);
            try {
                // "|| isBound" keeps an existing binding recorded. If bindService throws, the flag
                // stays as it was.
                isBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE) || isBound;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starts the preparation wait. If the prepared listener never fires within about 11
            // ticks, the handler stops playback and shows a toast.
            handler.sendEmptyMessageDelayed(timeoutWhat, 1000);
        }
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.knowledge_school_course_info_tv_title);
        tvBack.setVisibility(View.VISIBLE);
        // Created here rather than at the field, so onPause and the click handlers need initData
        // to have run first.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case progressWhat:
                        updateProgress();
                        handler.sendEmptyMessageDelayed(progressWhat, 1000);
                        break;
                    case timeoutWhat:
                        waitSeconds++;
                        // 连接等待时间过长
                        if (waitSeconds > 10) {
                            waitSeconds = 0;
                            if (!isPrepared) {
                                AppUtils.dismissDialog(mProgressDialog);
                                ToastCompat.makeToast(mContext, R.string.download_connect_fail, Toast.LENGTH_SHORT).show();
                                // Preparation took too long: the service is stopped and
                                // isServiceReady is cleared, so the next click starts a fresh
                                // playback.
                                musicService.stopPlayback();
                                isServiceReady = false;
                                PushNotifier.getInstance(mContext).cancelMusicPlay();
                            } else {
                                handler.removeMessages(timeoutWhat);
                            }
                        } else {
                            handler.sendEmptyMessageDelayed(timeoutWhat, 1000);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The intent must carry "itemBean". playingUrl comes from it before the detail request
        // returns.
        courseItem = (KnowledgeHallCourseListItemBean) getIntent().getSerializableExtra("itemBean");
        playingUrl = courseItem.fileURL;
        tvCurrentTime.setText("00:00");
        // Shows the list item's ext_info as the remaining time until the service reports a real
        // duration.
        tvRestTime.setText("-" + courseItem.ext_info);
        seekBar.setOnSeekBarChangeListener(this);
        authorView.setOnItemClickListener(new ItemClickListener(this));
        requestCourseInfo();
    }

    @Override
    protected void initView() {
        // Views must be bound here before initData touches them.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    /**
     * Does the same pause and resume toggle as handlePlayClick but never starts a new playback. It
     * does nothing unless the shared player exists and holds this course.
     */
    public void updatePlayState() {
        MediaPlayer player = MusicService.mediaPlayer;
        if (player != null && isCurrentTrack) {
            if (isPlaying) {
                ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.knowledge_hall_course_info_play_selector));
                musicService.pausePlayback();
                isPlaying = false;
                handler.removeMessages(progressWhat);
            } else {
                if (isCompleted) {
                    // Uses the static player directly to rewind a finished track before resuming
                    // it.
                    player.seekTo(0);
                    isCompleted = false;
                }
                ivPlay.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.knowledge_hall_course_info_pause_selector));
                musicService.resumePlayback();
                isPlaying = true;
                updateProgress();
                handler.sendEmptyMessageDelayed(progressWhat, 1000);
            }
        }
    }

    /**
     * Reads the position from the service and sets the bar and both labels. Example: duration
     * 300000 and position 60000 give progress 60000 and "-" plus formatTime(240000).
     */
    public void updateProgress() {
        if (isCurrentTrack) {
            seekBar.setProgress(musicService.getPlayPosition());
            tvCurrentTime.setText(musicService.formatTime(musicService.getPlayPosition()));
            tvRestTime.setText("-" + musicService.formatTime(musicService.getDuration() - musicService.getPlayPosition()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knowledge_hall_course_info;
    }

    /**
     * Seeking happens on each change in onProgressChanged, so the start of a drag needs no
     * handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    /**
     * The seek already happened on each change in onProgressChanged, so nothing remains to do when
     * the drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }
}
