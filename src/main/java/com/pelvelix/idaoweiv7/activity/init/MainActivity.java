/*
 * Runs the home screen: a collapsing header over a two-page ViewPager, with the card fragment at
 * index 0 and the model fragment at index 1. onCreate wires the views and picks the start page. It
 * also chooses between the update and password dialogs, sets up push, and starts services and
 * receivers. It then begins one-time setting fetches and a one-by-one upload of saved notes.
 * onResume re-syncs tracking, the photo, daily work data and the notice banner. Tip texts fetched
 * on pool threads reach the main thread through messageHandler, then handleUpdateTip and
 * startTipDownload. Those either start DownloadService directly or park a URL in
 * pendingDownloadUrl for DownloadFinishReceiver to launch.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.notification.PushNotifier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.note.NoteFileBean;
import com.pelvelix.idaoweiv7.activity.note.NoteItemBean;
import com.pelvelix.idaoweiv7.activity.search.MainSearchActivity;
import com.pelvelix.idaoweiv7.activity.setting.HelpActivity;
import com.pelvelix.idaoweiv7.activity.setting.MotifyPasswordActivity;
import com.pelvelix.idaoweiv7.activity.setting.SelfInfoActivity;
import com.pelvelix.idaoweiv7.activity.setting.SettingActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.activity.videoconferencing.VideoJoinHelper;
import com.pelvelix.idaoweiv7.anim.MyPageTransformer;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.recevier.PhoneStateReceiver;
import com.pelvelix.idaoweiv7.service.CallShowDataService;
import com.pelvelix.idaoweiv7.service.DownloadService;
import com.pelvelix.idaoweiv7.service.LBSService;
import com.pelvelix.idaoweiv7.service.VideoUploadService;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;

import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.WTextView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Small copy of the avatar, shown only while the app bar is fully collapsed; logoImage is the
     * large one in the expanded header. Both load the same photoUrl and both open SelfInfoActivity
     * on click.
     */
    private CircleImageView smallLogoImage;
    private TextView nameText;
    private TextView compNameText;
    private TextView groupNameText;
    private TextView tipsTextView;
    private TextView titleText;
    private ImageView showPopImage;
    private ImageView moreImage;
    private ImageView moreUnreadImage;
    private CircleImageView logoImage;
    private ViewPager viewPager;
    private LinearLayout tipsLayout;
    private ImageView tipsCloseImage;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private WTextView tipsView;

    /**
     * Avatar URL as last applied. onCreate stores the full URL, prefixed with the headphotosrc
     * preference when it lacks an http start. onResume stores the raw preference value instead, so
     * with a relative URL the first onResume sees a difference and loads the image again.
     */
    private String photoUrl;

    private LinearLayout settingItem;
    private LinearLayout searchItem;
    private LinearLayout helpItem;

    private TextView popupBgView;
    /**
     * Dropdown opened from the more button. It is built once in onCreate from popupView and
     * reused, so every tap shows the same instance with its listeners already set.
     */
    private PopupWindow morePopup;

    private Context context;
    private PrefsStore prefs;
    private AsyncHttpClient httpClient;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Backing list for the pager adapter. Its order fixes the page indexes, card fragment first
     * (0) and model fragment second (1), matching the values currentTab takes.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MainCardFragment cardFragment;
    private MainModelFragment modelFragment;
    private ImageView cardImage;
    private ImageView modelImage;
    private ImageView cardIndicator;
    private ImageView modelIndicator;
    /**
     * Index of the visible page, 0 for cards and 1 for models. It is set from the startUpSetTab
     * preference in onCreate, then kept in step by the icon clicks and by
     * MyViewPagerChangeListener.
     */
    private int currentTab = 0;

    /**
     * Timestamps of the two most recent title taps, used to detect a double tap within 300 ms.
     * Both start at 0, so the first tap never qualifies.
     */
    private long lastTitleClickTime;
    private long titleClickTime;
    /**
     * Copy of the newapp intent extra; the value 1 turns on the unread dots on the more button and
     * in the popup on every resume.
     */
    private int newAppFlag;
    private PhoneStateReceiver phoneStateReceiver;

    private PowerManager powerManager;
    private ImageView popupUnreadImage;

    /**
     * Message codes equal to the literals 13 and 14 that the two tip fetchers post and
     * messageHandler switches on.
     */
    private final int MSG_CARD_TIP = 13;
    private final int MSG_MODEL_TIP = 14;

    /**
     * Update details from the appbean extra, set only when newapp is 1. Besides feeding
     * showUpdateDialog, a non-null value makes openSettings pass flag 1 to SettingActivity.
     */
    private UpdateBean updateInfo;
    private DownloadFinishReceiver downloadReceiver;

    private final int PERMISSION_REQUEST_CODE = 15;

    /**
     * Last header state seen by the app bar listener: 0 fully expanded, 1 fully collapsed, 2 in
     * between. It starts at 0 and lets the listener skip repeated setVisibility calls while
     * scrolling.
     */
    private int appBarState;
    private View popupView = null;
    /**
     * Result of the note upload in flight. It is cleared before each request, set only by a 200
     * response the parser accepts, and read in onFinish to decide whether that note counts as
     * sent.
     */
    private boolean uploadSucceeded = false;
    /**
     * Notes confirmed uploaded during the current chain; removeUploadedNotes subtracts them from
     * the list before rewriting the local note file.
     */
    private List<NoteItemBean> uploadedNotes = new ArrayList();
    /**
     * Comma separated id list that checkCustomerAddFlag reads from the setting's remark JSON. It
     * stays empty when no usable answer arrives or parsing fails.
     */
    private String customerIds = "";
    /**
     * Guards the battery-optimization request so it is made on the first onResume only.
     */
    private boolean firstResume = true;
    /**
     * Counts tip downloads asked for since the last pending download was launched.
     * startTipDownload defers the call that brings it to 2, and the download receiver resets it to
     * 0.
     */
    private int downloadCount = 0;
    /**
     * Tab (0 card, 1 model) and Android-variant URL of the single deferred tip download. Only one
     * slot exists, so a later deferral replaces an earlier one; an empty string means nothing is
     * waiting.
     */
    private int downloadType = 0;
    private String pendingDownloadUrl = "";

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
    }

    /**
     * Reached through EasyPermissions when some requested permissions are refused. The dialog it
     * shows leads to the app's system settings page and comes back through onActivityResult with
     * DEFAULT_SETTINGS_REQ_CODE.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        AppSettingsDialog.Builder build = new AppSettingsDialog.Builder(this);
        build.setTitle(this.context.getString(R.string.permission_notice));
        build.setRationale(this.context.getString(R.string.permission_denied_notice1) + "，" + this.context.getString(R.string.app_name) + this.context.getString(R.string.permission_denied_notice2) + "？").build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. Once everything for request code 15 is granted, it also invokes the
        // annotated requestPermissions again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the app settings screen opened by onPermissionsDenied. A toast warns if any
        // permission in PermissionUtils.allPermissions is still missing, and the overlay request
        // follows either way.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, this.context.getString(R.string.permission_denied_notice1) + "，" + this.context.getString(R.string.app_name) + this.context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
            showOverlayPermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back delegates to AppUtils.goHome instead of the default behavior, so the back key does
        // not finish this activity.
        AppUtils.goHome(this.context);
    }

    @Override
    public void onClick(View v) {
        // Both avatars open the personal info screen. Every other id falls into the switch, whose
        // default branch holds a second switch for the popup items.
        int id = v.getId();
        if (id == R.id.main_civ_logo) {
            openSelfInfo();
        } else if (id != R.id.main_civ_logo_small) {
            switch (id) {
                case R.id.main_iv_card:
                    // Tapping the icon of the page already shown does nothing. Otherwise the pager
                    // moves and MyViewPagerChangeListener updates the indicators and loads the
                    // page.
                    if (this.currentTab == 0) {
                        return;
                    }
                    this.currentTab = 0;
                    this.viewPager.setCurrentItem(this.currentTab);
                    return;
                case R.id.main_iv_model:
                    if (this.currentTab == 1) {
                        return;
                    }
                    this.currentTab = 1;
                    this.viewPager.setCurrentItem(this.currentTab);
                    return;
                case R.id.main_iv_more:
                    // Places the popup at the left edge just below showPopImage.
                    // getLocationOnScreen fills [x, y], and y plus the view height gives the
                    // popup's top; for example, y = 120 with height 48 puts it at 168.
                    int[] locations = new int[2];
                    this.showPopImage.getLocationOnScreen(locations);
                    this.morePopup.showAtLocation(this.showPopImage, Gravity.NO_GRAVITY, 0, locations[1] + this.showPopImage.getHeight());
                    return;
                case R.id.main_iv_tips_close:
                    Animation out = AnimationUtils.loadAnimation(this.context, R.anim.anim_tips_out);
                    this.tipsLayout.setVisibility(View.GONE);
                    this.tipsLayout.setAnimation(out);
                    // Stores the dismissal so fetchMainTips keeps the banner hidden until the
                    // server returns a different message, which resets this value to 0.
                    this.prefs.putInt("maintips", 1);
                    return;
                case R.id.main_tv_title:
                    // Double tap on the title: the previous tap time is shifted back before the
                    // new one is recorded. Taps 250 ms apart scroll the card fragment to the top,
                    // while taps 400 ms apart do nothing. The card list scrolls even while the
                    // model page is shown.
                    this.lastTitleClickTime = this.titleClickTime;
                    this.titleClickTime = System.currentTimeMillis();
                    if (this.titleClickTime - this.lastTitleClickTime < 300) {
                        this.cardFragment.scrollToTop();
                        return;
                    }
                    return;
                case R.id.main_tv_tips:
                    // Opens the message list with the current banner text appended to it.
                    openSystemMessage();
                    return;
                default:
                    switch (id) {
                        case R.id.popview_main_ll_help:
                            // Each popup entry closes the popup before starting its screen;
                            // tapping the popup's background view only closes it.
                            this.morePopup.dismiss();
                            openHelp();
                            return;
                        case R.id.popview_main_ll_search:
                            this.morePopup.dismiss();
                            openSearch();
                            return;
                        case R.id.popview_main_ll_setting:
                            this.morePopup.dismiss();
                            openSettings();
                            return;
                        case R.id.popview_main_tv_bg:
                            this.morePopup.dismiss();
                            return;
                        default:
                            return;
                    }
            }
        } else {
            openSelfInfo();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Translucent system bars are applied only from KitKat on, and the header sizing below
        // depends on the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager.setTranslucentFlags(this);
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        IDaoweiApplication idwApplication = (IDaoweiApplication) getApplication();
        idwApplication.addActivity(this);
        this.context = this;
        this.httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // All preferences for this screen live in the IDaoweiV7 store; productid and
        // trackuploadFlag are rewritten on every creation.
        this.prefs = new PrefsStore(this.context, "IDaoweiV7");
        this.prefs.putString("productid", "1");
        this.prefs.putInt("trackuploadFlag", 1);
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.titleText = (TextView) findViewById(R.id.main_tv_title);
        this.nameText = (TextView) findViewById(R.id.main_tv_name);
        this.compNameText = (TextView) findViewById(R.id.main_tv_compname);
        this.groupNameText = (TextView) findViewById(R.id.main_tv_groupname);
        this.tipsTextView = (TextView) findViewById(R.id.main_tv_tips_view);
        this.moreImage = (ImageView) findViewById(R.id.main_iv_more);
        this.moreUnreadImage = (ImageView) findViewById(R.id.main_iv_more_unread);
        this.showPopImage = (ImageView) findViewById(R.id.main_iv_show_pop);
        this.logoImage = (CircleImageView) findViewById(R.id.main_civ_logo);
        this.smallLogoImage = (CircleImageView) findViewById(R.id.main_civ_logo_small);
        this.viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        this.tipsLayout = (LinearLayout) findViewById(R.id.main_ll_tips);
        this.tipsCloseImage = (ImageView) findViewById(R.id.main_iv_tips_close);
        this.tipsView = (WTextView) findViewById(R.id.main_tv_tips);
        this.cardImage = (ImageView) findViewById(R.id.main_iv_card);
        this.modelImage = (ImageView) findViewById(R.id.main_iv_model);
        this.cardIndicator = (ImageView) findViewById(R.id.main_iv_card_indicator);
        this.modelIndicator = (ImageView) findViewById(R.id.main_iv_model_indicator);
        this.appBar = (AppBarLayout) findViewById(R.id.main_appBar);
        this.collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.main_collapsingtoolbarlayout);
        // Resizes the header for tall status bars; below 20 dp nothing changes. At 24 dp the
        // collapsing toolbar becomes 24 + 132 = 156 dp and the banner text gets status_height plus
        // 48 dp. At 30 dp the toolbar is 162 dp and the banner part is 48 - (30 - 24) / 2 = 45 dp.
        // Java integer division truncates toward zero, so 21 dp gives 48 - (-1) = 49 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            int statusHeight = AppUtils.pxToDp(this.context, tintManager.getConfig().getStatusBarHeight());
            if (statusHeight >= 20) {
                ViewGroup.LayoutParams layoutParams = this.collapsingToolbar.getLayoutParams();
                layoutParams.height = AppUtils.dpToPx(this.context, statusHeight + 132);
                this.collapsingToolbar.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams tipsParams = this.tipsTextView.getLayoutParams();
                tipsParams.height = getResources().getDimensionPixelSize(R.dimen.status_height) + AppUtils.dpToPx(this.context, 48 - ((statusHeight - 24) / 2));
                this.tipsTextView.setLayoutParams(tipsParams);
            }
        }
        // Inflated with a null parent because the PopupWindow, not the activity layout, holds this
        // view.
        this.popupView = getLayoutInflater().inflate(R.layout.popview_main_more, null);
        this.settingItem = (LinearLayout) this.popupView.findViewById(R.id.popview_main_ll_setting);
        this.searchItem = (LinearLayout) this.popupView.findViewById(R.id.popview_main_ll_search);
        this.helpItem = (LinearLayout) this.popupView.findViewById(R.id.popview_main_ll_help);
        this.popupUnreadImage = (ImageView) this.popupView.findViewById(R.id.popview_main_iv_unread);
        this.popupBgView = (TextView) this.popupView.findViewById(R.id.popview_main_tv_bg);
        // Focusable popup as wide as the screen and as tall as AppUtils.getFullScreenHeight. The
        // transparent background drawable together with setOutsideTouchable lets a touch outside
        // close it. Disabled clipping lets the window extend past the screen bounds.
        this.morePopup = new PopupWindow(this.popupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
        this.morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.morePopup.setOutsideTouchable(true);
        this.morePopup.setClippingEnabled(false);
        // onClick handles each of these ids; the title is the only view registered with the
        // activity itself rather than through ActivityClickListener.
        this.settingItem.setOnClickListener(new ActivityClickListener(this));
        this.searchItem.setOnClickListener(new ActivityClickListener(this));
        this.helpItem.setOnClickListener(new ActivityClickListener(this));
        this.popupBgView.setOnClickListener(new ActivityClickListener(this));
        this.nameText.setText(this.prefs.getString("nicename"));
        this.compNameText.setText(this.prefs.getString("compname"));
        this.groupNameText.setText(this.prefs.getString("groupname"));
        // A startUpSetTab value of 1 opens on the model page, and any other value opens on cards.
        // Only the indicator under the chosen icon is made visible.
        if (this.prefs.getInt("startUpSetTab") == 1) {
            this.currentTab = 1;
            this.modelIndicator.setVisibility(View.VISIBLE);
            this.cardIndicator.setVisibility(View.GONE);
        } else {
            this.currentTab = 0;
            this.cardIndicator.setVisibility(View.VISIBLE);
            this.modelIndicator.setVisibility(View.GONE);
        }
        // The fragment for the start page gets newInstance(true) and the other gets
        // newInstance(false). Both fields are still null at this point in onCreate, so each null
        // check passes.
        if (this.currentTab == 1) {
            if (this.modelFragment == null) {
                this.modelFragment = MainModelFragment.newInstance(true);
            }
            if (this.cardFragment == null) {
                this.cardFragment = MainCardFragment.newInstance(false);
            }
        } else {
            if (this.modelFragment == null) {
                this.modelFragment = MainModelFragment.newInstance(false);
            }
            if (this.cardFragment == null) {
                this.cardFragment = MainCardFragment.newInstance(true);
            }
        }
        this.fragments.add(this.cardFragment);
        this.fragments.add(this.modelFragment);
        // With two pages, an offscreen limit of 2 keeps both fragments attached once created, so
        // switching pages does not recreate them.
        this.pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this.fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOffscreenPageLimit(2);
        // The page change listener is added after setCurrentItem, so the start page is not
        // reported to onPageSelected; the fragment created with newInstance(true) covers that page
        // instead.
        this.viewPager.setCurrentItem(this.currentTab);
        this.viewPager.setPageTransformer(true, new MyPageTransformer());
        this.viewPager.addOnPageChangeListener(new MyViewPagerChangeListener());
        this.photoUrl = this.prefs.getString("photourl");
        // A relative photo path is prefixed with the headphotosrc preference, so a/b.jpg becomes
        // headphotosrc + a/b.jpg. Anything starting with http is used as is.
        if (!this.photoUrl.startsWith("http")) {
            this.photoUrl = this.prefs.getString("headphotosrc") + this.photoUrl;
        }
        this.imageLoader.displayImage(this.photoUrl, this.logoImage, ImageOptions.getDisplayOptions());
        this.imageLoader.displayImage(this.photoUrl, this.smallLogoImage, ImageOptions.getDisplayOptions());
        String homeTitle = this.prefs.getString("home_title");
        // An empty home_title preference falls back to the built-in app name string.
        if (TextUtils.isEmpty(homeTitle)) {
            this.titleText.setText(R.string.main_app_name);
        } else {
            this.titleText.setText(homeTitle);
        }
        this.moreImage.setOnClickListener(new ActivityClickListener(this));
        this.titleText.setOnClickListener(this);
        this.logoImage.setOnClickListener(new ActivityClickListener(this));
        this.smallLogoImage.setOnClickListener(new ActivityClickListener(this));
        this.tipsView.setOnClickListener(new ActivityClickListener(this));
        this.tipsCloseImage.setOnClickListener(new ActivityClickListener(this));
        this.cardImage.setOnClickListener(new ActivityClickListener(this));
        this.modelImage.setOnClickListener(new ActivityClickListener(this));
        Intent intent = getIntent();
        // The newapp and first_login extras default to 0. The update dialog wins over the password
        // dialog: a first login shows the password dialog only when no update dialog is shown.
        this.newAppFlag = intent.getIntExtra("newapp", 0);
        int firstLogin = intent.getIntExtra("first_login", 0);
        if (this.newAppFlag == 1) {
            this.updateInfo = (UpdateBean) intent.getSerializableExtra("appbean");
            if (this.updateInfo != null) {
                // An optional update whose version already equals the stored appver is not shown
                // again. A mandatory one (ismust "1") or a new version is recorded in appver and
                // shown. For example, appver X and version X with ismust "0" skip the dialog,
                // while version Y shows it once.
                if (this.prefs.getString("appver").equals(this.updateInfo.version) && !"1".equals(this.updateInfo.ismust)) {
                    if (firstLogin == 1) {
                        showNoGoodDialog();
                    }
                } else {
                    this.prefs.putString("appver", this.updateInfo.version);
                    showUpdateDialog();
                }
            } else if (firstLogin == 1) {
                showNoGoodDialog();
            }
        } else if (firstLogin == 1) {
            showNoGoodDialog();
        }
        // The persistent main notification is posted only while appnotifictionflag is 0.
        if (this.prefs.getInt("appnotifictionflag") == 0) {
            PushNotifier.getInstance(this.context).showMainNotification();
        }
        // From Android O on, notifications need a channel; this one has id idaowei, default
        // importance, red lights and badges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("idaowei", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        // Enables the XG push library's vendor channels and gives each its id and key from string
        // resources. The device is then registered and tagged with the same "9.55" string every
        // request sends as ver.
        XGPushConfig.enableOtherPush(getApplicationContext(), true);
        XGPushConfig.setMiPushAppId(getApplicationContext(), getString(R.string.mi_appid));
        XGPushConfig.setMiPushAppKey(getApplicationContext(), getString(R.string.mi_appkey));
        XGPushConfig.setMzPushAppId(getApplicationContext(), getString(R.string.meizu_appid));
        XGPushConfig.setMzPushAppKey(getApplicationContext(), getString(R.string.meizu_appkey));
        XGPushConfig.setOppoPushAppId(getApplicationContext(), getString(R.string.oppo_appkey));
        XGPushConfig.setOppoPushAppKey(getApplicationContext(), getString(R.string.oppo_secretkey));
        XGPushManager.registerPush(getApplicationContext());
        XGPushManager.setTag(getApplicationContext(), "9.55");
        // The download receiver must be in place before loadCardTips and fetchCompanyPic can defer
        // a download, since a deferred URL is launched only by the finish broadcast.
        registerDownloadReceiver();
        loadCardTips();
        // With a company-defined startup picture, the company's picture text is fetched. Otherwise
        // the primary directory is emptied and recreated; tab 1 tip downloads, which include the
        // company picture, are written there.
        if (this.prefs.getInt("isDefinedStartup") == 1) {
            fetchCompanyPic();
        } else {
            FileUtils.clearDir(FileUtils.getPrimaryDir());
            FileUtils.makeDir(FileUtils.getPrimaryDir());
        }
        // A list_id extra joins the video meeting with that id straight away, using a fresh
        // loading dialog.
        String listId = intent.getStringExtra("list_id");
        if (!TextUtils.isEmpty(listId)) {
            VideoJoinHelper.enterMeeting(listId, this.prefs, this.httpClient, LoadingDialog.createDialog(this.context), 4, this, "", "");
        }
        // Shows the small avatar only when the header is fully collapsed. Offset 0 means expanded,
        // an absolute offset of at least getTotalScrollRange means collapsed, and anything between
        // counts as partly collapsed. appBarState makes each visibility change happen once per
        // state change.
        this.appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (verticalOffset == 0) {
                if (this.appBarState != 0) {
                    this.appBarState = 0;
                    this.smallLogoImage.setVisibility(View.GONE);
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (this.appBarState != 1) {
                    this.smallLogoImage.setVisibility(View.VISIBLE);
                    this.appBarState = 1;
                }
            } else if (this.appBarState != 2) {
                this.smallLogoImage.setVisibility(View.GONE);
                this.appBarState = 2;
            }
        });
        String listModels = this.prefs.getString("models");
        // the modules the company has: their push alerts are posted
        PushNotifier.getInstance(this.context).setEnabledModelIds(new ArrayList<>(Arrays.asList(listModels.split(","))));
        int notLearnMsgSize = DatabaseManager2.getInstance(this.context).getCallShowList().size();
        // Wrapping both the list and the id in commas matches whole ids only: models "149,50"
        // gives ",149,50,", which does not contain ",49,". The call-show service starts only when
        // that id is present, the call-show table is empty and the service is not already running.
        if (("," + listModels + ",").contains(",49,") && notLearnMsgSize == 0 && !CallShowDataService.running) {
            startService(new Intent(this.context, CallShowDataService.class));
        }
        // VideoUploadService.running prevents a second start while the service is alive.
        if (!VideoUploadService.running) {
            Intent svrIntent = new Intent(this.context, VideoUploadService.class);
            this.context.startService(svrIntent);
        }
        // Listens for phone state changes for the activity's whole life, at priority 1000;
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.setPriority(1000);
        this.phoneStateReceiver = new PhoneStateReceiver();
        this.context.registerReceiver(this.phoneStateReceiver, intentFilter);
        // Each of these three values is fetched only while its preference is unset (empty string,
        // or -1). checkCustomerAddFlag stores a value in onFinish and in its offline branch; the
        // other two store only a good answer.
        if (TextUtils.isEmpty(this.prefs.getString("customerAddFlag"))) {
            checkCustomerAddFlag();
        }
        if (TextUtils.isEmpty(this.prefs.getString("photoSettingFlag"))) {
            fetchPhotoSettingFlag();
        }
        if (this.prefs.getInt("freshCuType", -1) == -1) {
            fetchFreshType();
        }
        // Notes saved locally for this user are uploaded one after another from index 0, with
        // uploadedNotes emptied first. Without saved notes, the note file is simply deleted.
        List<NoteItemBean> noteItems = FileUtils.loadNoteItems(this.prefs.getString("user_id"));
        if (noteItems.size() > 0) {
            this.uploadedNotes.clear();
            uploadNoteItem(noteItems, 0);
        } else {
            List<String> pendingPaths = new ArrayList<>();
            pendingPaths.add(FileUtils.getNotePath(this.prefs.getString("user_id")));
            FileUtils.deleteFiles(pendingPaths);
        }
        // Runtime permissions exist from Android M on; earlier versions skip both the permission
        // and the overlay requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Opening settings here and returning false means no options menu is shown; whenever the
        // framework asks for the menu, the settings screen opens instead.
        openSettings();
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the HTTP requests tied to this context, drops cached bitmaps from memory and
        // unregisters both receivers. Each receiver field is checked for null because it is set
        // only where the receiver is registered.
        this.httpClient.cancelRequests(this.context, true);
        ImageLoader.getInstance().clearMemoryCache();
        if (this.phoneStateReceiver != null) {
            unregisterReceiver(this.phoneStateReceiver);
        }
        if (this.downloadReceiver != null) {
            unregisterReceiver(this.downloadReceiver);
        }
        super.onDestroy();
    }

    /**
     * Keeps currentTab and the page indicators in step with swipes, and loads a fragment's data
     * the first time its page is selected.
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        public MyViewPagerChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            MainActivity.this.currentTab = position;
            if (MainActivity.this.currentTab == 0) {
                MainActivity.this.cardIndicator.setVisibility(View.VISIBLE);
                MainActivity.this.modelIndicator.setVisibility(View.GONE);
                if (MainActivity.this.cardFragment.isAdded()) {
                    // A card fragment not yet loaded gets its list and push receiver, while an
                    // already loaded one only restarts locating. The isAdded check skips a
                    // fragment not yet attached to the activity.
                    if (!MainActivity.this.cardFragment.isLoad) {
                        MainActivity.this.cardFragment.loadCardList();
                        MainActivity.this.cardFragment.registerPushReceiver();
                    } else {
                        MainActivity.this.cardFragment.startLocating();
                    }
                }
            } else if (MainActivity.this.currentTab == 1) {
                MainActivity.this.cardIndicator.setVisibility(View.GONE);
                MainActivity.this.modelIndicator.setVisibility(View.VISIBLE);
                // The model fragment loads once; later selections of its page do nothing more.
                if (MainActivity.this.modelFragment.isAdded() && !MainActivity.this.modelFragment.isLoad) {
                    MainActivity.this.modelFragment.loadModels();
                    MainActivity.this.modelFragment.registerPushReceiver();
                }
            }
        }
    }

    /**
     * Asks for every permission in PermissionUtils.allPermissions with request code 15. When they
     * are already granted, or when EasyPermissions calls this method again after a grant, it goes
     * on to the overlay permission request.
     */
    @AfterPermissionGranted(15)
    public void requestPermissions() {
        if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
            PermissionUtils.requestPermissions(this, this.context, 0, 15);
        } else {
            showOverlayPermission();
        }
    }

    @Override
    protected void onResume() {
        // Clears posted notifications and temp files each time the screen returns to the front.
        PushNotifier.cancelEverything();
        FileUtils.cleanupTempFiles();
        Intent locationIntent = new Intent(getApplicationContext(), LBSService.class);
        // An isTrack value of 1 keeps LBSService running, started as a foreground service from
        // Android O on; any other value stops it. LBSService.running prevents a second start.
        if (this.prefs.getInt("isTrack") == 1) {
            if (!LBSService.running) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(locationIntent);
                } else {
                    startService(locationIntent);
                }
            }
        } else {
            stopService(locationIntent);
        }
        // Reloads both avatars only when the stored photourl is non-empty and differs from the one
        // last applied, prefixing relative paths as onCreate does.
        String tempPhotoUrl = this.prefs.getString("photourl");
        if (!TextUtils.isEmpty(tempPhotoUrl) && !tempPhotoUrl.equals(this.photoUrl)) {
            this.photoUrl = tempPhotoUrl;
            if (!tempPhotoUrl.startsWith("http")) {
                tempPhotoUrl = this.prefs.getString("headphotosrc") + tempPhotoUrl;
            }
            this.imageLoader.displayImage(tempPhotoUrl, this.logoImage, ImageOptions.getDisplayOptions());
            this.imageLoader.displayImage(tempPhotoUrl, this.smallLogoImage, ImageOptions.getDisplayOptions());
        }
        // The work clock range and the work rules are each synced whenever their stored date
        // differs from the AppUtils.getToday value.
        String lastDate = this.prefs.getString("work_range_date");
        String currentDate = AppUtils.getToday();
        if (!currentDate.equals(lastDate)) {
            AppUtils.syncClockRange(this.context, this.prefs);
        }
        String today = AppUtils.getToday();
        String lastRuleDate = this.prefs.getString("work_rule_date");
        if (!today.equals(lastRuleDate)) {
            AppUtils.syncWorkRules(this.context, this.prefs);
        }
        AppUtils.clearStaleWorkTimes(this.prefs);
        // The more button dot is hidden with GONE while the popup dot uses INVISIBLE, so the popup
        // layout keeps its space.
        if (this.newAppFlag == 1) {
            this.moreUnreadImage.setVisibility(View.VISIBLE);
            this.popupUnreadImage.setVisibility(View.VISIBLE);
        } else {
            this.moreUnreadImage.setVisibility(View.GONE);
            this.popupUnreadImage.setVisibility(View.INVISIBLE);
        }
        // The notice banner is refreshed from the server on every resume.
        fetchMainTips();
        try {
            // Only on the first resume, and only from Android M on while the app is still subject
            // to battery optimization, the system screen asking to exempt this package is opened.
            // Any exception, for example when no activity handles the intent, is printed and
            // resume continues.
            if (this.firstResume) {
                this.firstResume = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Launches the deferred tip download once the running download reports completion.
     */
    private class DownloadFinishReceiver extends BroadcastReceiver {
        private DownloadFinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the finish broadcast arrives, DownloadService reports no download
            // running and a URL is waiting. As in startTipDownload, tab 0 goes to the secondary
            // directory with flag 4 and tab 1 to the primary directory with flag 5. Afterwards the
            // counter and the pending URL are cleared, so counting starts again.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.service.download.finish") && !DownloadService.downloading && !TextUtils.isEmpty(MainActivity.this.pendingDownloadUrl)) {
                Intent downloadIntent = new Intent(MainActivity.this.context, DownloadService.class);
                if (MainActivity.this.downloadType == 0) {
                    FileUtils.makeDir(FileUtils.getSecondaryDir());
                    downloadIntent.putExtra("flag", 4);
                } else {
                    FileUtils.makeDir(FileUtils.getPrimaryDir());
                    downloadIntent.putExtra("flag", 5);
                }
                downloadIntent.putExtra("url", MainActivity.this.pendingDownloadUrl);
                MainActivity.this.startService(downloadIntent);
                MainActivity.this.downloadCount = 0;
                MainActivity.this.pendingDownloadUrl = "";
            }
        }
    }

    /**
     * Fetches the card tip text on a high-priority pool thread. When the request ends, by any
     * outcome, it posts a what = 13 message so that messageHandler continues on the main thread.
     */
    private void loadCardTips() {
        if (NetworkUtil.isNetworkConnected(this.context)) {
            ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    String responseString = "";
                    try {
                        // A random rand query value gives each request a different URL. Connect
                        // and read timeouts are 500 ms each, and a non-200 status or any exception
                        // leaves the response as the empty string.
                        HttpGet getRequest = new HttpGet(ApiUrls.picListUrl + "?rand=" + new Random().nextInt());
                        BasicHttpParams httpParameters = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(httpParameters, 500);
                        HttpConnectionParams.setSoTimeout(httpParameters, 500);
                        HttpResponse getResponse = new DefaultHttpClient(httpParameters).execute(getRequest);
                        if (getResponse.getStatusLine().getStatusCode() == 200) {
                            responseString = EntityUtils.toString(getResponse.getEntity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle data = new Bundle();
                    data.putString("response", responseString);
                    Message message = new Message();
                    message.what = 13;
                    message.setData(data);
                    // messageHandler was created on the main thread when the activity was
                    // constructed, so handleMessage runs there even though this code runs on a
                    // pool thread.
                    MainActivity.this.messageHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Asks the server for the freshCuType value and stores it only on a 200 response the parser
     * accepts. A failure leaves the preference unset, so the next onCreate asks again.
     */
    private void fetchFreshType() {
        if (NetworkUtil.isNetworkConnected(this.context)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", "1");
            params.put("token", this.prefs.getString("token"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted as cookie headers and sent with the
            // post.
            this.httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.freshCuTypeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(this.context).getCookies()), params, null, new JsonHttpResponseHandler(this.context) {
                @Override
                public void onFinish() {
                    MainActivity.this.httpClient.cancelRequests(MainActivity.this.context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        MainActivity.this.prefs.putInt("freshCuType", JsonDataParser.getDataInt(response, "type"));
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    /**
     * Reads setting stype 67 and caches its remark string as photoSettingFlag. An empty remark is
     * not stored, so it is requested again on the next onCreate.
     */
    private void fetchPhotoSettingFlag() {
        if (NetworkUtil.isNetworkConnected(this.context)) {
            RequestParams params = new RequestParams();
            params.put("stype", "67");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", "1");
            params.put("token", this.prefs.getString("token"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            this.httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(this.context).getCookies()), params, null, new JsonHttpResponseHandler(this.context) {
                @Override
                public void onFinish() {
                    MainActivity.this.httpClient.cancelRequests(MainActivity.this.context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        String value = JsonDataParser.getDataString(response, "remark");
                        if (!TextUtils.isEmpty(value)) {
                            MainActivity.this.prefs.putString("photoSettingFlag", value);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    /**
     * Pulls the current notice for the banner; a non-200 status leaves the banner unchanged. An
     * empty message hides the banner, while a new message resets the dismissal flag, is stored and
     * slides in. A repeated message slides in only if not dismissed and not already visible, and
     * stays hidden once dismissed.
     */
    private void fetchMainTips() {
        if (NetworkUtil.isNetworkConnected(this.context)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", this.prefs.getString("token"));
            this.httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.noticePhpPath, params, new JsonHttpResponseHandler(this.context) {
                @Override
                public void onFinish() {
                    MainActivity.this.httpClient.cancelRequests(MainActivity.this.context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        String message = JsonDataParser.getMessage(response);
                        String oldMessage = MainActivity.this.prefs.getString("maintipsmessage");
                        if (!TextUtils.isEmpty(message)) {
                            if (!message.equals(oldMessage)) {
                                MainActivity.this.prefs.putInt("maintips", 0);
                                MainActivity.this.prefs.putString("maintipsmessage", message);
                                MainActivity.this.tipsView.setText(message);
                                Animation animation = AnimationUtils.loadAnimation(MainActivity.this.context, R.anim.anim_tips_in);
                                MainActivity.this.tipsLayout.setVisibility(View.VISIBLE);
                                MainActivity.this.tipsLayout.setAnimation(animation);
                            } else if (MainActivity.this.prefs.getInt("maintips") == 0) {
                                if (MainActivity.this.tipsLayout.getVisibility() != View.VISIBLE) {
                                    MainActivity.this.tipsView.setText(message);
                                    Animation animation = AnimationUtils.loadAnimation(MainActivity.this.context, R.anim.anim_tips_in);
                                    MainActivity.this.tipsLayout.setVisibility(View.VISIBLE);
                                    MainActivity.this.tipsLayout.setAnimation(animation);
                                }
                            } else {
                                MainActivity.this.tipsLayout.setVisibility(View.GONE);
                            }
                        } else {
                            MainActivity.this.tipsLayout.setVisibility(View.GONE);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    /**
     * Help, search, self info and settings all open with the same slide-in and slide-out animation
     * pair.
     */
    private void openHelp() {
        context.startActivity(new Intent(this.context, HelpActivity.class));
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
    }

    private void openSystemMessage() {
        // Appends the banner text to PushNotifier's shared systemMessages list, then passes that
        // list to SystemMessageActivity under the key list.
        PushNotifier.systemMessages.add(this.tipsView.getText().toString());
        Intent systemMessatedIntent = new Intent(this.context, SystemMessageActivity.class);
        systemMessatedIntent.putStringArrayListExtra("list", PushNotifier.systemMessages);
        context.startActivity(systemMessatedIntent);
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
    }

    private void openSearch() {
        this.context.startActivity(new Intent(this.context, MainSearchActivity.class));
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
    }

    private void openSelfInfo() {
        this.context.startActivity(new Intent(this.context, SelfInfoActivity.class));
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
    }

    /**
     * Posts an operation log entry before opening settings; flag 1 is added only when update
     * details arrived with this launch.
     */
    private void openSettings() {
        AppUtils.postOperationLog(this.context, 99993, "1", this.prefs.getString("token"));
        Intent settingIntent = new Intent(this.context, SettingActivity.class);
        if (this.updateInfo != null) {
            settingIntent.putExtra("flag", 1);
        }
        context.startActivity(settingIntent);
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
    }

    /**
     * Main-thread receiver of the two tip fetch results: what 13 is handled as tab 0 and what 14
     * as tab 1. A response containing '<' is treated like an empty one, so only plain text reaches
     * handleUpdateTip.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String picListResponse;
            String companyPicResponse;
            switch (msg.what) {
                case 13:
                    String receivedPicList = msg.getData().getString("response");
                    if (TextUtils.isEmpty(receivedPicList) || receivedPicList.contains("<")) {
                        picListResponse = "";
                    } else {
                        picListResponse = receivedPicList;
                    }
                    MainActivity.this.handleUpdateTip(picListResponse, 0);
                    return;
                case 14:
                    String receivedCompanyPic = msg.getData().getString("response");
                    if (TextUtils.isEmpty(receivedCompanyPic) || receivedCompanyPic.contains("<")) {
                        companyPicResponse = "";
                    } else {
                        companyPicResponse = receivedCompanyPic;
                    }
                    MainActivity.this.handleUpdateTip(companyPicResponse, 1);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Registers the download finish receiver once; the null check stops repeated calls from adding
     * a second registration.
     */
    private void registerDownloadReceiver() {
        if (this.downloadReceiver == null) {
            this.downloadReceiver = new DownloadFinishReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.service.download.finish");
            this.context.registerReceiver(this.downloadReceiver, filter);
        }
    }

    /**
     * From Android M on, opens the overlay permission page for this package when drawing over
     * other apps is not allowed. Any exception is printed and ignored.
     */
    private void showOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Full-screen dialog that ignores back and outside touches and can be left only through its
     * confirm button, which opens the password change screen.
     */
    private void showNoGoodDialog() {
        final Dialog nogoodDialog = new Dialog(this.context, R.style.MyDialogStyleBottom);
        nogoodDialog.setContentView(R.layout.dialog_nogood);
        nogoodDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) nogoodDialog.findViewById(R.id.dialog_nogood_title)).setText(R.string.motify_password_title);
        Button confirmButton = (Button) nogoodDialog.findViewById(R.id.dialog_nogood_confirm);
        confirmButton.setText(R.string.confirm);
        nogoodDialog.setCanceledOnTouchOutside(false);
        nogoodDialog.setCancelable(false);
        confirmButton.setOnClickListener(v -> {
            nogoodDialog.cancel();
            this.context.startActivity(new Intent(this.context, MotifyPasswordActivity.class));
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
        });
        nogoodDialog.show();
    }

    /**
     * Announces the version in updateInfo with its memo. A mandatory update (ismust "1") hides the
     * cancel button and its divider and blocks back and outside touches, while an optional one
     * closes on an outside touch or cancel. Confirm starts DownloadService with flag 3 and the
     * download URL. For a mandatory update the dialog stays open, with the button relabeled and
     * disabled.
     */
    private void showUpdateDialog() {
        final Dialog updateDialog = new Dialog(this.context, R.style.MyDialogStyleBottom);
        updateDialog.setContentView(R.layout.dialog_notice);
        updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button confirmButton = (Button) updateDialog.findViewById(R.id.dialog_notice_confirm);
        Button cancelButton = (Button) updateDialog.findViewById(R.id.dialog_notice_cancle);
        TextView titleText = (TextView) updateDialog.findViewById(R.id.dialog_notice_title);
        TextView line1 = (TextView) updateDialog.findViewById(R.id.dialog_notice_line);
        TextView contentText = (TextView) updateDialog.findViewById(R.id.dialog_notice_content);
        TextView line2 = (TextView) updateDialog.findViewById(R.id.dialog_notice_tv_line);
        MaterialRippleLayout mrlCancel = (MaterialRippleLayout) updateDialog.findViewById(R.id.dialog_notice_mrl_cancle);
        titleText.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        titleText.setText(this.context.getString(R.string.findupdate) + this.updateInfo.version);
        contentText.setText(this.updateInfo.memo + "\r\n\r\n" + this.context.getString(R.string.updatenotice));
        confirmButton.setText(this.context.getString(R.string.startupdate));
        cancelButton.setText(this.context.getString(R.string.pause));
        if ("1".equals(this.updateInfo.ismust)) {
            mrlCancel.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
        } else {
            updateDialog.setCanceledOnTouchOutside(true);
        }
        confirmButton.setOnClickListener(v -> {
            if ("1".equals(this.updateInfo.ismust)) {
                confirmButton.setText(this.context.getString(R.string.update_install));
                confirmButton.setEnabled(false);
            } else {
                updateDialog.cancel();
            }
            Intent downloadIntent = new Intent(this.context, DownloadService.class);
            downloadIntent.putExtra("flag", 3);
            downloadIntent.putExtra("url", this.updateInfo.download_url);
            startService(downloadIntent);
        });
        cancelButton.setOnClickListener(v -> updateDialog.cancel());
        updateDialog.show();
    }

    /**
     * Delivers a tip to the card fragment (tab 0) or the model fragment (tab 1) only when that
     * fragment is attached and loaded; otherwise the tip is ignored.
     */
    public void sendTipToFragment(int tab, String tip) {
        if (tab == 0 && this.cardFragment.isAdded() && this.cardFragment.isLoad) {
            this.cardFragment.refreshModelCard(tip);
        }
        if (tab == 1 && this.modelFragment.isAdded() && this.modelFragment.isLoad) {
            this.modelFragment.refreshAdapter(tip);
        }
    }

    /**
     * Decides whether a tip response names a new picture. The response must contain ';' and its
     * first field must pass AppUtils.isValidDate. If the tab's stored text is empty or has no ';',
     * any such response downloads; otherwise only a different first field does. For example,
     * stored K1;a;b;p.png against response K2;a;b;q.png differ, so a valid K2 fetches the picture.
     */
    private void handleUpdateTip(String response, int tab) {
        if (!TextUtils.isEmpty(response) && response.contains(";")) {
            String txtTip = FileUtils.readStoredText(tab);
            if (!TextUtils.isEmpty(txtTip)) {
                if (txtTip.contains(";")) {
                    if (!response.split(";")[0].equals(txtTip.split(";")[0]) && AppUtils.isValidDate(response.split(";")[0])) {
                        startTipDownload(response, tab);
                    }
                } else if (AppUtils.isValidDate(response.split(";")[0])) {
                    startTipDownload(response, tab);
                }
            } else if (AppUtils.isValidDate(response.split(";")[0])) {
                startTipDownload(response, tab);
            }
        }
    }

    /**
     * Uploads list[index] as a multipart record post, and onFinish moves on to index + 1 after
     * success and failure alike, so notes go out strictly one at a time. After the last note,
     * removeUploadedNotes keeps only the failed ones. The list must not be empty, since index 0 is
     * read directly.
     */
    private void uploadNoteItem(final List<NoteItemBean> list, final int index) {
        try {
            if (NetworkUtil.isNetworkConnected(this.context)) {
                // Reset before each request, so a success from the previous note cannot be counted
                // for this one.
                this.uploadSucceeded = false;
                RequestParams params = new RequestParams();
                NoteItemBean item = list.get(index);
                String content = item.content;
                if (!TextUtils.isEmpty(content)) {
                    params.put("content", AppUtils.replaceMarkerWithNewline(content));
                }
                List<NoteFileBean> files = item.files;
                // Attaches files as file0, file1 and so on, by position. Type 0 files are decoded
                // through ImageLoader and re-encoded as JPEG at quality 80, named from the current
                // time; an image that fails to decode is skipped. Other types are streamed from
                // disk under their own names when the file exists.
                synchronized (this) {
                    for (int i = 0; i < files.size(); i++) {
                        if (files.get(i).type == 0) {
                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + files.get(i).path, ImageOptions.getLocalImageOptions());
                            if (bitmap != null) {
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                                params.put("file" + i, new ByteArrayInputStream(outputStream.toByteArray()), System.currentTimeMillis() + ".jpg");
                            }
                        } else {
                            try {
                                File file = new File(files.get(i).path);
                                if (file.exists()) {
                                    FileInputStream fis = new FileInputStream(file);
                                    params.put("file" + i, fis, file.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                params.put("record_type", "4");
                params.put("os", "1");
                params.put("ver", "9.55");
                params.put("productid", "1");
                params.put("token", this.prefs.getString("token"));
                CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
                this.httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.recordAddUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(this.context).getCookies()), params, null, new JsonHttpResponseHandler(this.context) {
                    @Override
                    public void onFinish() {
                        // A successful note is recorded in uploadedNotes. In both branches the
                        // chain continues with the next index or ends with removeUploadedNotes.
                        if (MainActivity.this.uploadSucceeded) {
                            MainActivity.this.uploadedNotes.add(list.get(index));
                            int nextIndex = index + 1;
                            if (nextIndex < list.size()) {
                                MainActivity.this.uploadNoteItem(list, nextIndex);
                            } else {
                                MainActivity.this.removeUploadedNotes(list);
                            }
                        } else {
                            int nextIndex = index + 1;
                            if (nextIndex < list.size()) {
                                MainActivity.this.uploadNoteItem(list, nextIndex);
                            } else {
                                MainActivity.this.removeUploadedNotes(list);
                            }
                        }
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                            MainActivity.this.uploadSucceeded = true;
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
                return;
            }
            // Offline, the note is skipped without being recorded, so with no network every note
            // stays in the file.
            int nextIndex = index + 1;
            if (nextIndex < list.size()) {
                uploadNoteItem(list, nextIndex);
            } else {
                removeUploadedNotes(list);
            }
        } catch (Exception e) {
            // An exception while building the request is printed and appended to the work log; the
            // chain stops here without rewriting the note file.
            e.printStackTrace();
            FileUtils.appendWorkLog("e=" + e.toString(), 1);
        }
    }

    /**
     * Rewrites the local note file with only the notes not uploaded. removeAll drops the sent
     * ones, matching with equals against the list's own objects held in uploadedNotes. The file is
     * then deleted and each remaining note appended again. For example, if only the second of
     * three notes fails, the file ends up holding just that one.
     */
    private void removeUploadedNotes(List<NoteItemBean> list) {
        list.removeAll(this.uploadedNotes);
        List<String> pendingPaths = new ArrayList<>();
        pendingPaths.add(FileUtils.getNotePath(this.prefs.getString("user_id")));
        FileUtils.deleteFiles(pendingPaths);
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                FileUtils.appendNoteItem(list.get(i), this.prefs.getString("user_id"));
            }
        }
    }

    /**
     * Reads setting stype 58, whose remark is a JSON object with an optional value list, and
     * stores customerAddFlag. Value "12,34" with user_id "56" gives "0", because ",12,34," does
     * not contain ",56,". User_id "34" or an empty list gives "1". Offline, "1" is stored
     * directly.
     */
    private void checkCustomerAddFlag() {
        if (NetworkUtil.isNetworkConnected(this.context)) {
            RequestParams params = new RequestParams();
            params.put("stype", "58");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", "1");
            params.put("token", this.prefs.getString("token"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            this.httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(this.context).getCookies()), params, null, new JsonHttpResponseHandler(this.context) {
                @Override
                public void onFinish() {
                    // Decided in onFinish from customerIds, which onSuccess fills in; if no usable
                    // answer arrived, it is still empty and the flag becomes "1".
                    if (!TextUtils.isEmpty(MainActivity.this.customerIds) && !("," + MainActivity.this.customerIds + ",").contains("," + MainActivity.this.prefs.getString("user_id") + ",")) {
                        MainActivity.this.prefs.putString("customerAddFlag", "0");
                    } else {
                        MainActivity.this.prefs.putString("customerAddFlag", "1");
                    }
                    MainActivity.this.httpClient.cancelRequests(MainActivity.this.context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        // A remark that is not valid JSON throws, and the catch resets customerIds
                        // to empty.
                        try {
                            String value = JsonDataParser.getDataString(response, "remark");
                            if (!TextUtils.isEmpty(value)) {
                                JSONObject jsonObject = new JSONObject(value);
                                MainActivity.this.customerIds = jsonObject.has("value") ? jsonObject.getString("value") : "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MainActivity.this.customerIds = "";
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
            return;
        }
        this.prefs.putString("customerAddFlag", "1");
    }

    /**
     * Same delivery rule as sendTipToFragment, but calls the fragments' unread and model refresh
     * methods instead.
     */
    public void pushTipToFragment(int tab, String tip) {
        if (tab == 0 && this.cardFragment.isAdded() && this.cardFragment.isLoad) {
            this.cardFragment.refreshUnreadModel(tip);
        }
        if (tab == 1 && this.modelFragment.isAdded() && this.modelFragment.isLoad) {
            this.modelFragment.refreshModel(tip);
        }
    }

    /**
     * Needs at least four ';' fields, with a fourth field containing '.'. The Android variant
     * inserts _android before the last dot, so img/pic.png becomes img/pic_android.png. The
     * response is saved as the tab's stored text before the download starts or is deferred, so
     * handleUpdateTip will not ask for it again.
     */
    private void startTipDownload(String response, int tab) {
        String url;
        if (response.split(";").length >= 4 && !TextUtils.isEmpty(url = response.split(";")[3]) && url.contains(".")) {
            String androidUrl = url.substring(0, url.lastIndexOf(".")) + "_android" + url.substring(url.lastIndexOf("."));
            FileUtils.overwriteStoredText(response, tab);
            this.downloadCount++;
            // A second download waits for the finish broadcast of the running one.
            if (this.downloadCount == 2 || DownloadService.downloading) {
                this.downloadType = tab;
                this.pendingDownloadUrl = androidUrl;
                return;
            }
            Intent downloadIntent = new Intent(this.context, DownloadService.class);
            // Tab 0 files go to the secondary directory with flag 4 and tab 1 files to the primary
            // directory with flag 5; the directory is created before the service starts.
            if (tab == 0) {
                FileUtils.makeDir(FileUtils.getSecondaryDir());
                downloadIntent.putExtra("flag", 4);
            } else {
                FileUtils.makeDir(FileUtils.getPrimaryDir());
                downloadIntent.putExtra("flag", 5);
            }
            downloadIntent.putExtra("url", androidUrl);
            startService(downloadIntent);
        }
    }

    /**
     * Same fetch as loadCardTips, but for the company's own pic.txt, whose URL is built from
     * customPicUrl and the compid preference; the result is posted as what = 14.
     */
    private void fetchCompanyPic() {
        if (NetworkUtil.isNetworkConnected(this.context)) {
            ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    String responseString = "";
                    try {
                        HttpGet getRequest = new HttpGet(ApiUrls.customPicUrl + MainActivity.this.prefs.getString("compid") + "/pic.txt?rand=" + new Random().nextInt());
                        BasicHttpParams httpParameters = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(httpParameters, 500);
                        HttpConnectionParams.setSoTimeout(httpParameters, 500);
                        HttpResponse getResponse = new DefaultHttpClient(httpParameters).execute(getRequest);
                        if (getResponse.getStatusLine().getStatusCode() == 200) {
                            responseString = EntityUtils.toString(getResponse.getEntity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle data = new Bundle();
                    data.putString("response", responseString);
                    Message message = new Message();
                    message.what = 14;
                    message.setData(data);
                    MainActivity.this.messageHandler.sendMessage(message);
                }
            });
        }
    }
}
