/*
 * Shows the home screen's list of cards. loadCardList fetches the user's card list, and
 * applyCardList gives each card id an entry in cardDataMap and fires one requestCardData per card.
 * Each response is parsed into that map before refreshCardItem redraws the matching adapter rows.
 * Cards 13, 9 and 10 also need a location fix, which LocationReceiver hands to the handler;
 * locateMode decides which of them may take that fix, and the expectedCount/finishedCount pair
 * decides when the pull-to-refresh spinner stops. Card 13 drives clock-in: a front-camera photo, a
 * range check against stored clock points, an optional exception reason, then uploadClock, whose
 * success writes the day's clock times to PrefsStore for onResume and applyCardList to read back.
 * Push broadcasts become unread-count requests for the model ids the card-14 response lists, and
 * the route dialog turns a visit customer into a map-app or web intent.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import com.baidu.location.BDLocation;
import com.gardanex.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.ClockReasonAdapter;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionAddActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendInfoActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendItemBean;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendKeyWord;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendKeywordListActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.activity.setting.AppCardActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitDataBean;
import com.pelvelix.idaoweiv7.cardutil.AttendanceCardData;
import com.pelvelix.idaoweiv7.cardutil.CardAttendanceStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardConfirmItem;
import com.pelvelix.idaoweiv7.cardutil.CardCountStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardCustomerListData;
import com.pelvelix.idaoweiv7.cardutil.CardHandleStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardLocationInfo;
import com.pelvelix.idaoweiv7.cardutil.CardMoneyStats;
import com.pelvelix.idaoweiv7.cardutil.CardNotice;
import com.pelvelix.idaoweiv7.cardutil.CardOrderInfo;
import com.pelvelix.idaoweiv7.cardutil.CardConfirmStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardPaySumStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardQuicklyCreateData;
import com.pelvelix.idaoweiv7.cardutil.CardQuicklyCreateItemBean;
import com.pelvelix.idaoweiv7.cardutil.CardRealSumStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardSaleStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardStatusCount;
import com.pelvelix.idaoweiv7.cardutil.CardSubmitState;
import com.pelvelix.idaoweiv7.cardutil.CardSummary;
import com.pelvelix.idaoweiv7.cardutil.CardSumCount;
import com.pelvelix.idaoweiv7.cardutil.CardTaskStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardTimeStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardTypeInfo;
import com.pelvelix.idaoweiv7.cardutil.CardVisitCustomerListItemBean;
import com.pelvelix.idaoweiv7.cardutil.CardVisitStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardWorkStatistics;
import com.pelvelix.idaoweiv7.cardutil.MarketTrendFilter;
import com.pelvelix.idaoweiv7.cardutil.PerformanceRank;
import com.pelvelix.idaoweiv7.cardutil.ProjectCardData;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.modelutil.DefaultModelProvider;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyRefreshHeader;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class MainCardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRefreshListener {
    /**
     * These values serve two roles. Some are handler `what` codes and some are request codes for
     * startActivityForResult, which onActivityResult switches on. The values must stay distinct
     * within each role, or one branch would swallow another's result. MSG_PHOTO_PICKED is the
     * request code for the keyword list opened by openKeywordList. MSG_PHOTO_TAKEN is the code for
     * the clock-in camera intent and MSG_VISIT_PHOTO the code for the scan-photo camera intent.
     */
    private final int MSG_LOCATION_CHANGED = 1;
    private final int MSG_LOCATION_UPDATE = 21;
    private final int MSG_REFRESH_STOP = 22;
    private final int MSG_CARD_REFRESH = 23;
    private final int MSG_PHOTO_TAKEN = 24;
    private final int MSG_PHOTO_PICKED = 25;
    public final int MSG_ROUTE_SELECTED = 26;
    public final int MSG_SCAN_RESULT = 28;
    public final int MSG_VISIT_PHOTO = 29;
    public final int MSG_CARD_SETTINGS = 210;
    /**
     * Read from the "isLoad" argument in onCreate and set to true by a successful loadCardList.
     * onCreateView loads the card list and registers the push receiver only while it is true.
     */
    public boolean isLoad = false;
    /**
     * photoFile is the camera output target, built from photoDir plus photoTime and ".jpg". If the
     * fragment is recreated while the camera is open, photoFile comes back null and
     * onActivityResult rebuilds it from the saved photoTime.
     */
    private File photoFile, photoDir;
    private Dialog clockReasonDialog;
    private Dialog routeDialog;
    private IDaoweiApplication app;
    private PrefsStore prefs;
    private Activity activity;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingHelper;
    private LocationHelper locationHelper;
    private View rootView;
    private LinearLayout noDataLayout, bossLayout, staffLayout, salesBossLayout, salesStaffLayout;
    private NestedScrollView scrollView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView cardRecycler;
    private CardFeedAdapter cardAdapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView addImage;
    private LocationReceiver locationReceiver = null;
    private PushCountReceiver pushReceiver = null;
    private BDLocation lastLocation = null;
    private Animation rotateAnim = null;
    /**
     * Card ids in the order of the last applyCardList run. The handler checks it before touching
     * cards 13, 9 or 10, so a location fix never updates a card that is not on screen.
     */
    private List<Integer> visibleCardIds = new ArrayList<>();
    /**
     * The list bound to cardAdapter. refreshCardItem turns a card id into adapter positions by
     * scanning this list, so it must match what the adapter was built with.
     */
    private List<CardOrderInfo> cardList = new ArrayList<>();
    /**
     * cardGroups holds the groups parsed from the card-14 response, and cardIdStrings holds their
     * type strings. The push receiver, refreshModelCard and filterAndRefresh all test model ids
     * against cardIdStrings.
     */
    private List<CardConfirmItem> cardGroups = new ArrayList<>();
    private List<String> cardIdStrings = new ArrayList<>();
    /**
     * Per-card data keyed by card id and handed to the adapter with setCardData, so the adapter
     * reads the same map. The values for 13, 9 and 10 are the same objects as clockCardData,
     * salesCardData and orderCardData, which is why fields set on those objects show on the card
     * without another put.
     */
    private Map<Integer, Object> cardDataMap = new HashMap<>();
    /**
     * Unread counts keyed by model id string. Each requestModelCounts response is merged in with
     * putAll, so counts for other models stay until they are replaced.
     */
    private Map<String, String> unreadCounts = new HashMap<>();
    /**
     * Date range sent with the card-5 request. applyCardList's callers and onRefresh reset both to
     * AppUtils.getNextMonth(), and setDateRange replaces them.
     */
    private String startDate, endDate;
    /**
     * expectedCount is the number of card requests applyCardList waits for, and finishedCount
     * counts finished ones. retryCount counts non-GPS fixes for card 13. locateMode selects which
     * location cards the handler updates: 0 means all of them, 1 means card 13, 2 means card 9,
     * and any other value means card 10.
     */
    private int expectedCount = 0, finishedCount = 0, retryCount = 0, locateMode = 0;
    /**
     * Exception reasons shown by showClockReasons. onItemClick indexes this list with the tapped
     * row position, so it must match the adapter's item list.
     */
    private List<String> reasonList = new ArrayList<>();
    /**
     * The clock button layout passed in by the adapter. uploadClock disables it for the duration
     * of a request, and resetClockCard enables it again.
     */
    private LinearLayout pendingLayout;
    /**
     * Paths of scan photos taken through takePhoto; onDestroy deletes these files. Clock-in photos
     * are not added here.
     */
    private List<String> photoPaths;
    /**
     * The visit customer chosen in showRouteDialog. Every route button and openSogouRoute read its
     * coordinates, name and address.
     */
    private CardVisitCustomerListItemBean customerItem;
    /**
     * checkingOut stops uploadVisitCheckout from starting a second request while one runs.
     * firstLoad is true until the first refresh or card-change reload, and it decides both whether
     * applyCardList seeds null placeholders and the needUpdate flag it passes.
     */
    private boolean checkingOut, firstLoad = true;
    /**
     * Outcome of the last uploadClock request: -1 means no 200 answer was handled, 0 means the
     * server rejected the clock, and 1 means it accepted it. onFinish branches on this value.
     */
    private int clockResult = -1;
    /**
     * Millisecond timestamp used as the camera file name. onSaveInstanceState stores it so the
     * file can be found again after recreation.
     */
    private long photoTime = 0;
    /**
     * clockState is the "clockState" string from the last successful clock, stored as the status
     * pref. The work* and second* fields cache the date and time strings last read from prefs, so
     * onResume can tell whether another screen changed them.
     */
    private String clockState, workOnDate, workOnTime, workOffDate, workOffTime, secondOnDate, secondOnTime, secondOffDate,
            secondOffTime;
    /**
     * Long-lived state objects for cards 13, 9 and 10. applyCardList puts these same instances
     * into cardDataMap instead of new ones, so flags such as locating and selected persist across
     * reloads.
     */
    private AttendanceCardData clockCardData = new AttendanceCardData();
    private CardLocationInfo salesCardData = new CardLocationInfo();
    private CardSubmitState orderCardData = new CardSubmitState();
    /**
     * Set by takeClockPhoto so that the next refreshLocationState, reached through onResume when
     * the camera returns, leaves card 13's location untouched. isInClockRange and uploadClock then
     * read that location after the photo loads.
     */
    private boolean skipLocationOnce = false;
    /**
     * Reset before each server-time request and set only on a good response. fetchServerTime's
     * onFinish uses it to null out serverTime when no time arrived.
     */
    private boolean serverTimeSynced = false;
    private CardChangeReceiver cardChangeReceiver = null;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. LocationReceiver and RecognizeTask post to it, which moves their results onto
     * that thread before views are touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs once for every broadcast that LocationReceiver turns into a message, each
                // time with the newest lastLocation.
                case MSG_LOCATION_UPDATE:
                    if (lastLocation != null) {
                        // Example of locateMode: after locateForMode(view, 2) the clock block
                        // (needs mode 0 or 1) and the order block (needs a mode other than 1 or 2)
                        // are skipped, and only card 9 takes the fix, unless locateForMode reset
                        // the mode to 0 because another card had no location yet.
                        app.setLocationTime(System.currentTimeMillis());
                        //打卡
                        if (visibleCardIds.contains(13) && locateMode != 2 && locateMode != 3) {
                            // Card 13 is refreshed from the map rather than from the field,
                            // because applyCardList may have put a different instance there.
                            clockCardData = (AttendanceCardData) cardDataMap.get(13);
                            clockCardData.location = lastLocation;
                            String address = LocationRecord.formatAddress(lastLocation);
                            clockCardData.address = address;
                            if (!TextUtils.isEmpty(address)) {
                                clockCardData.addressText = address;
                            } else if (activity != null) {
                                clockCardData.addressText = activity.getString(R.string.clock_location_address_empty);
                            }
                            //61代表GPS定位结果
                            if (lastLocation.getLocType() == BDLocation.TypeGpsLocation) {
                                // A GPS fix ends locating for everyone: the receiver is removed
                                // and the helper stopped, so cards 9 and 10 further down still use
                                // this same fix.
                                unregisterLocationReceiver();
                                locationHelper.stopLocation(0);
                                if (activity != null) {
                                    clockCardData.locateStatus = activity.getString(R.string.location_done);
                                }
                                retryCount = 0;
                                refreshCardItem(13);
                            } else {
                                //非GPS结果, 最多重试10次
                                if (retryCount < 10) {
                                    // Non-GPS fixes keep the helper running in the hope of a GPS
                                    // fix. The status text depends only on whether GPS is switched
                                    // on.
                                    if (activity != null) {
                                        boolean success = locationHelper.isGpsEnabled(activity);
                                        if (success) {
                                            clockCardData.locateStatus = activity.getString(R.string.location_wifi_done);
                                        } else {
                                            clockCardData.locateStatus = activity.getString(R.string.location_done);
                                        }
                                    }
                                    // The row is redrawn only for the first non-GPS fix. Later
                                    // ones update clockCardData silently, so the card does not
                                    // flicker on every callback.
                                    if (retryCount == 0) {
                                        refreshCardItem(13);
                                    }
                                    retryCount++;
                                } else {
                                    // Example: retryCount goes from 0 to 10 over ten non-GPS
                                    // fixes; the eleventh finds it at 10, stops locating and
                                    // accepts that fix.
                                    unregisterLocationReceiver();
                                    locationHelper.stopLocation(0);
                                    if (activity != null) {
                                        clockCardData.locateStatus = activity.getString(R.string.location_done);
                                    }
                                    retryCount = 0;
                                    refreshCardItem(13);
                                }
                            }
                            //定位信息返回且下拉刷新加载中时停止刷新
                            if (cardList.size() == 1 && refreshLayout.getState() == RefreshState.Refreshing) {
                                // Reached only when card 13 is the sole card. Then expectedCount
                                // is 0 and no requestCardData call runs, so nothing reaches the
                                // finishedCount check. This and the 5000 ms MSG_REFRESH_STOP
                                // fallback are the only places that call finishRefresh() in that case.
                                refreshLayout.finishRefresh();
                            }
                        }
                        //销售拜访
                        if (visibleCardIds.contains(9) && !salesCardData.locating
                                && locateMode != 1 && locateMode != 3) {
                            // salesCardData.locating acts as a "fix already used" flag. Once set,
                            // later fixes skip card 9 until applyCardList, refreshLocationState or
                            // locateForMode clears it.
                            salesCardData = (CardLocationInfo) cardDataMap.get(9);
                            salesCardData.location = lastLocation;
                            String address = LocationRecord.formatAddress(lastLocation);
                            if (!TextUtils.isEmpty(address)) {
                                salesCardData.name = address;
                            } else if (activity != null) {
                                salesCardData.name = activity.getString(R.string.no_address_description);
                            }
                            if (activity != null) {
                                salesCardData.address = activity.getString(R.string.location_done);
                            }
                            // In mode 0 the helper keeps running for card 13's GPS retries. A
                            // targeted mode has no other card waiting, so locating stops here.
                            if (locateMode != 0) {
                                unregisterLocationReceiver();
                                locationHelper.stopLocation(0);
                            }
                            // The flag is set before requestCardData, so a fix that arrives while
                            // the request is in flight does not start a second request.
                            salesCardData.locating = true;
                            refreshCardItem(9);
                            // This request was counted in expectedCount by applyCardList, so its
                            // completion can be what stops the pull-to-refresh spinner.
                            requestCardData(9, false);
                        }
                        //提交订单
                        if (visibleCardIds.contains(10) && !orderCardData.selected
                                && locateMode != 1 && locateMode != 2) {
                            // Same flow as card 9, with orderCardData.selected as the one-shot
                            // flag and the fix feeding the order list's lat and lng.
                            orderCardData = (CardSubmitState) cardDataMap.get(10);
                            orderCardData.location = lastLocation;
                            String address = LocationRecord.formatAddress(lastLocation);
                            if (!TextUtils.isEmpty(address)) {
                                orderCardData.title = address;
                            } else if (activity != null) {
                                orderCardData.title = activity.getString(R.string.no_address_description);
                            }
                            if (activity != null) {
                                orderCardData.address = activity.getString(R.string.location_done);
                            }
                            // Stops locating only for a targeted mode, for the same reason as card
                            // 9 above.
                            if (locateMode != 0) {
                                unregisterLocationReceiver();
                                locationHelper.stopLocation(0);
                            }
                            // Must be set before requestCardData(10) so that a second fix does not
                            // duplicate the request.
                            orderCardData.selected = true;
                            refreshCardItem(10);
                            requestCardData(10, false);
                        }
                    }
                    break;
                // Scheduled 5000 ms after each onRefresh.
                case MSG_REFRESH_STOP:
                    // Delayed fallback scheduled by onRefresh(). It acts only while the state is still
                    // Refreshing, so a load that already finished is left untouched.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    }
                    break;
                // Posted by requestModelCounts after it merges new counts. The whole unreadCounts
                // map is handed to the model adapter and redrawn.
                case MSG_CARD_REFRESH:
                    // cardAdapter is null until the first non-empty card list arrives, so the
                    // counts wait in unreadCounts until then.
                    if (cardAdapter != null) {
                        cardAdapter.getModelAdapter().setExtraMap(unreadCounts);
                        cardAdapter.getModelAdapter().notifyDataSetChanged();
                    }
                    break;
                // Delivered by RecognizeTask from its background thread.
                case MSG_SCAN_RESULT:
                    if (activity != null) {
                        // The loading dialog was shown by recognizeBitmap. It is dismissed before
                        // any branch, so a failed scan does not leave it on screen.
                        AppUtils.dismissDialog(loadingHelper);
                        String result = msg.getData().getString("result");
                        //识别结果
                        if (JsonDataParser.isSuccessCode(result)) {
                            ScanResultBean bean = JsonDataParser.parseScanResult(result);
                            if (bean != null) {
                                // The recognized fields open ConnectionAddActivity with flag 3.
                                Intent intent = new Intent(activity, ConnectionAddActivity.class);
                                intent.putExtra("bean", bean);
                                intent.putExtra("flag", 3);
                                startActivity(intent);
                            } else {
                                ToastCompat.makeToast(activity, R.string.scan_fail, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastCompat.makeToast(activity, R.string.scan_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            // Delegates after the switch, so unknown message codes fall through to the base
            // Handler.
            super.handleMessage(msg);
        }
    };

    /**
     * Dispatches camera, keyword-list, route and card-settings results by request code; any other
     * code goes to the superclass. Camera results are first checked for an existing, non-empty
     * file, so a cancelled or failed shot does nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        if (requestCode == MSG_PHOTO_TAKEN && resultCode == Activity.RESULT_OK) {//拍照打卡
            // photoFile is null only if the fragment was recreated while the camera was open.
            // photoTime, restored in onCreate, rebuilds the same path the camera wrote to.
            if (photoFile == null) {
                photoFile = new File(photoDir.getPath(), photoTime + ".jpg");
            }
            // A length of zero means the camera made the file but wrote nothing into it, so that
            // case is ignored like a missing file.
            if (photoFile.exists() && photoFile.length() != 0) {
                imageLoader.loadImage("file://" + photoFile.getAbsolutePath(),
                        ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (activity != null) {
                                    ToastCompat.makeToast(activity, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View var, Bitmap bitmap) {
                                // The callback's own bitmap is not used; the image is loaded again
                                // synchronously, and a null result shows data_fail.
                                Bitmap bmp = imageLoader.loadImageSync(imageUri);
                                if (bmp != null && activity != null) {
                                    clockCardData = (AttendanceCardData) cardDataMap.get(13);
                                    //封装数据
                                    clockCardData.photo = new UploadBitmapBean(photoFile.getPath(), bmp);
                                    // Clock photos are checked against the clock points first. An
                                    // in-range location uploads straight away with no exception
                                    // reason.
                                    if (!isInClockRange(clockCardData.location)) {
                                        //打卡位置异常
                                        String reasons = prefs.getString("clock_reasons");
                                        // Out of range with no "clock_reasons" configured:
                                        // clocking is refused, and resetClockCard drops the photo
                                        // and re-enables the button. With reasons, the user must
                                        // pick one in the dialog, and onItemClick then uploads.
                                        if (TextUtils.isEmpty(reasons)) {
                                            ToastCompat.makeToast(activity, R.string.clock_exception, Toast.LENGTH_SHORT).show();
                                            resetClockCard(clockCardData);
                                        } else {
                                            showClockReasons(reasons, pendingLayout);
                                        }
                                    } else {
                                        // The card is read from the map again rather than reused
                                        // from clockCardData, matching how the reason path in
                                        // onItemClick reads it.
                                        uploadClock((AttendanceCardData) cardDataMap.get(13), null, pendingLayout);
                                    }
                                } else if (activity != null) {
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }
        } else if (requestCode == MSG_PHOTO_PICKED && intent != null) {
            // The keyword-list screen returns its possibly edited list under "list", and it
            // replaces the card-12 filter's list.
            MarketTrendFilter filter = (MarketTrendFilter) cardDataMap.get(12);
            filter.keywordList = (List<MarketTrendKeyWord>) intent.getSerializableExtra("list");
            // An empty list leaves the card's views as they were, so the old market items stay
            // visible.
            if (filter.keywordList.size() != 0) {
                cardAdapter.getKeywordEmptyView().setVisibility(View.GONE);
                cardAdapter.getKeywordListView().setVisibility(View.VISIBLE);
                // The first keyword is marked checked and its items are loaded below, so the card
                // opens on the first entry.
                filter.keywordList.get(0).isChecked = true;
                cardAdapter.getKeywordAdapter().setKeywords(filter.keywordList);
                cardAdapter.getKeywordListView().setAdapter(cardAdapter.getKeywordAdapter());
                cardAdapter.getKeywordAdapter().notifyDataSetChanged();
                cardAdapter.getKeywordListView().setSelection(filter.selectPos);
                // A tap on the already selected position does nothing. Any other tap moves
                // selectPos, clears every check mark, checks the tapped row and loads that
                // keyword's items.
                cardAdapter.getKeywordListView().setOnItemClickListener((parent, view, position, id) -> {
                    if (position != filter.selectPos) {
                        filter.selectPos = position;
                        for (int i = 0; i < filter.keywordList.size(); i++) {
                            filter.keywordList.get(i).isChecked = false;
                        }
                        filter.keywordList.get(position).isChecked = true;
                        cardAdapter.getKeywordAdapter().notifyDataSetChanged();
                        cardAdapter.getKeywordListView().setSelection(position);
                        loadKeywordCards(filter.keywordList.get(position).word_id);
                    }
                });
                // Starts the item load that fills the market list via loadKeywordCards' onFinish.
                loadKeywordCards(filter.keywordList.get(0).word_id);
            }
        } else if (requestCode == MSG_ROUTE_SELECTED && intent != null) {
            // An empty model and the literal string "null" are both ignored, so a result with no
            // model does nothing.
            String model = intent.getStringExtra("model");
            if (!TextUtils.isEmpty(model) && !"null".equals(model)) {
                // Model "1" only forwards a tip to MainActivity. Any other model first re-fetches
                // its unread count and then forwards it with pushTipToFragment.
                if (String.valueOf(1).equals(model)) {
                    if (activity != null) {
                        ((MainActivity) activity).sendTipToFragment(1, model);
                    }
                } else {
                    // refreshModelCounts takes a list, so the single model is wrapped in one.
                    List<String> models = new ArrayList<>();
                    models.add(model);
                    refreshModelCounts(models);
                    if (activity != null) {
                        ((MainActivity) activity).pushTipToFragment(1, model);
                    }
                }
            }
        } else if (requestCode == MSG_VISIT_PHOTO && resultCode == Activity.RESULT_OK) {//拍照识别名片
            // Same file recovery as the clock photo above, because takePhoto also names its file
            // from photoTime.
            if (photoFile == null) {
                photoFile = new File(photoDir.getPath(), photoTime + ".jpg");
            }
            if (photoFile.exists() && photoFile.length() != 0) {
                imageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getDisplayOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (activity != null) {
                                    ToastCompat.makeToast(activity, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View var, Bitmap bitmap) {
                                Bitmap bmp = imageLoader.loadImageSync(imageUri);
                                if (bmp != null) {
                                    // The path is recorded so onDestroy can delete the scan photo.
                                    photoPaths.add(photoFile.getPath());
                                    recognizeBitmap(bmp);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }
        } else if (requestCode == MSG_CARD_SETTINGS && intent != null) {
            // Card 37 is reloaded on any result that carries an intent, regardless of resultCode.
            requestCardData(37, false);
        } else {
            // Results that match none of the branches, including camera results that are not
            // RESULT_OK, reach the superclass.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Keeps the host as an Activity for the whole fragment; every request, receiver and dialog
     * uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //attach context to activity
        activity = (Activity) context;
    }

    /**
     * Receives clicks through ActivityClickListener wrappers from the main layout, the
     * clock-reason dialog and the route dialog; all share this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_card_iv_add:
                startActivity(new Intent(activity, AppCardActivity.class));
                activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                break;
            // The four layouts post clock types "1" to "4" to cardPresetUrl. A successful answer
            // reloads the card list.
            case R.id.main_card_ll_boss:
                postClockType("1");
                break;
            case R.id.main_card_ll_staff:
                postClockType("2");
                break;
            case R.id.main_card_ll_sales_boss:
                postClockType("3");
                break;
            case R.id.main_card_ll_sales_staff:
                postClockType("4");
                break;
            // 关闭异常打卡原因提示框
            case R.id.dialog_clcok_reasons_btn_cancle:
                // Closing the reason dialog without a choice abandons the clock: the photo is
                // recycled and the button re-enabled.
                clockReasonDialog.cancel();
                resetClockCard((AttendanceCardData) cardDataMap.get(13));
                break;
            case R.id.dialog_clcok_reasons_tv_bg:
                clockReasonDialog.cancel();
                resetClockCard((AttendanceCardData) cardDataMap.get(13));
                break;
            case R.id.route_btn_cancle:
                routeDialog.cancel();
                break;
            case R.id.route_btn_baidu:
                // Intent.parseUri throws URISyntaxException on a malformed URI. It is caught and
                // printed, and the dialog still closes.
                try {
                    Intent intent;
                    // With no current location this shows a marker at the customer's bd
                    // coordinates. With a location it asks for transit directions from here to the
                    // customer.
                    if (app.getLocation() == null) {
                        intent = Intent.parseUri("intent://map/marker?" +
                                "location=" + customerItem.bd_lat + "," + customerItem.bd_lng +
                                "&title=" + customerItem.customer_name + "&" +
                                "content=" + customerItem.address + "&" +
                                "src=" + "YOUR_COMPANY|YOUR_APP#Intent;" +
                                "scheme=bdapp;" +
                                "package=com.baidu.BaiduMap;end", 0);
                    } else {
                        // The device location is converted with BdCoordConverter.toBd so that
                        // origin and destination are both in the same system as the customer's
                        // bd_lat and bd_lng.
                        CoordinatePair coordinatePairs = BdCoordConverter.toBd(
                                app.getLocation().getLatitude(), app.getLocation().getLongitude());
                        intent = Intent.parseUri("intent://map/direction?" +
                                "origin=latlng:" + coordinatePairs.getLatitude() + "," + coordinatePairs.getLongitude() + "|name:" + app.getLocation().getAddrStr() + "&" +
                                "destination=latlng:" + customerItem.bd_lat + "," + customerItem.bd_lng + "|name:" + customerItem.address + "&" +
                                "mode=transit&" +
                                "src=" + "YOUR_COMPANY|YOUR_APP#Intent;" +
                                "scheme=bdapp;" +
                                "package=com.baidu.BaiduMap;end", 0);
                    }
                    // Both branches pin the package and start a new task, so only that map app can
                    // handle the intent.
                    intent.setPackage("com.baidu.BaiduMap");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
            case R.id.route_btn_gaode:
                // This branch uses cs_lat and cs_lng, not the bd fields, and passes the device
                // location without conversion.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data;
                // Without a location it opens viewMap on the customer. With one it asks for a
                // route from the device to the customer.
                if (app.getLocation() == null) {
                    data = Uri.parse("androidamap://viewMap?sourceApplication=" +
                            getResources().getString(R.string.app_name) + "&poiname=" +
                            customerItem.customer_name + "&lat=" + customerItem.cs_lat + "&lon=" + customerItem.cs_lng + "&dev=0");
                } else {
                    data = Uri.parse("androidamap://route?sourceApplication=" + getResources().getString(R.string.app_name) +
                            "&slat=" + app.getLocation().getLatitude() + "&slon=" + app.getLocation().getLongitude() +
                            "&sname=" + app.getLocation().getAddrStr() +
                            "&dlat=" + customerItem.cs_lat + "&dlon=" + customerItem.cs_lng +
                            "&dname=" + customerItem.address + "&dev=0&m=0&t=1&showType=1");
                }
                intent.setData(data);
                intent.setPackage("com.autonavi.minimap");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                routeDialog.cancel();
                break;
            case R.id.route_btn_google:
                Uri uri;
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                // Without a location a query URL is pointed at the maps activity by class name.
                // With one a directions URL from device to customer is sent to the package only.
                if (app.getLocation() == null) {
                    String url = "http://ditu.google.cn/maps?" +
                            "hl=zh" + "&" +
                            "mrt=loc" + "&" +
                            "q=" + customerItem.cs_lat + "," + customerItem.cs_lng;
                    uri = Uri.parse(url);
                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                } else {
                    String url = "http://maps.google.com/maps?" +
                            "f=d&" +
                            "saddr=" + app.getLocation().getLatitude() + " " + app.getLocation().getLongitude() + "&" +
                            "daddr=" + customerItem.cs_lat + " " + customerItem.cs_lng + "&" +
                            "hl=en";
                    uri = Uri.parse(url);
                }
                mapIntent.setData(uri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // Flags are set to zero here, so unlike the other map buttons this intent does not
                // add FLAG_ACTIVITY_NEW_TASK.
                mapIntent.setFlags(0);
                startActivity(mapIntent);
                routeDialog.cancel();
                break;
            case R.id.route_btn_sougou:
                // openSogouRoute first asks a server to translate the coordinates and falls back
                // to a web page, so this only starts that flow; the dialog closes at once.
                openSogouRoute();
                routeDialog.cancel();
                break;
            // Opens the web marker or directions page in whatever handles the http URL. Text
            // fields are passed through Uri.encode here, unlike in the app links above.
            case R.id.route_btn_web:
                try {
                    Intent contentIntent;
                    if (app.getLocation() == null) {
                        contentIntent = Intent.parseUri("http://api.map.baidu.com/marker?" +
                                "location=" + customerItem.bd_lat + "," + customerItem.bd_lng +
                                "&title=" + Uri.encode(customerItem.customer_name) +
                                "&content=" + Uri.encode(customerItem.address) + "&" +
                                "output=html" + "&" +
                                "src=YOUR_COMPANY|YOUR_APP", 0);
                    } else {
                        // Same coordinate conversion as the app link, and origin_region takes the
                        // city of the device location.
                        CoordinatePair coordinatePairs = BdCoordConverter.toBd(
                                app.getLocation().getLatitude(), app.getLocation().getLongitude());
                        contentIntent = Intent.parseUri("http://api.map.baidu.com/direction?" +
                                "origin=latlng:" + coordinatePairs.getLatitude() + "," + coordinatePairs.getLongitude() + "|name:" + Uri.encode(app.getLocation().getAddrStr()) + "&" +
                                "destination=latlng:" + customerItem.bd_lat + "," + customerItem.bd_lng + "|name:" + Uri.encode(customerItem.address) +
                                "&origin_region=" + Uri.encode(app.getLocation().getCity()) +
                                "&destination_region=" + Uri.encode(customerItem.address) +
                                "&mode=transit" + "&" +
                                "output=html" + "&" +
                                "src=YOUR_COMPANY|YOUR_APP", 0);
                    }
                    contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(contentIntent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
            // A tap on the dialog background closes it with no other effect.
            case R.id.route_chooseimg_tv_bg:
                routeDialog.cancel();
                break;
        }
    }

    /**
     * Saves photoTime, the only state needed to find the camera output after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("photoTime", photoTime);
    }

    /**
     * Restores photoTime before any onActivityResult can need it, and reads the isLoad argument
     * set by newInstance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current photoTime is the default, so a bundle without the key keeps the field's
        // value.
        if (savedInstanceState != null) {
            photoTime = savedInstanceState.getLong("photoTime", photoTime);
        }
        // isLoad falls back to false when no arguments were set, so a fragment built without
        // newInstance does not load until loadCardList is called.
        if (getArguments() != null) {
            isLoad = getArguments().getBoolean("isLoad", false);
        }
    }

    /**
     * Binds views, configures pull-to-refresh, and sets up the HTTP client, prefs, loading dialog,
     * app and LocationHelper before anything can load. The card list is requested only when isLoad
     * is already true.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main_card_fragment, container, false);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.main_card_ll_no_data);
        bossLayout = (LinearLayout) rootView.findViewById(R.id.main_card_ll_boss);
        staffLayout = (LinearLayout) rootView.findViewById(R.id.main_card_ll_staff);
        salesBossLayout = (LinearLayout) rootView.findViewById(R.id.main_card_ll_sales_boss);
        salesStaffLayout = (LinearLayout) rootView.findViewById(R.id.main_card_ll_sales_staff);
        cardRecycler = (RecyclerView) rootView.findViewById(R.id.main_card_list);
        addImage = (ImageView) rootView.findViewById(R.id.main_card_iv_add);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.main_card_fragment_nestedScrollView);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.main_card_swipe);
        //配置刷新控件
        refreshLayout.setRefreshHeader(new MyRefreshHeader(activity));
        // Only pull-down refresh is used: load-more and auto load-more are off, and onRefresh on
        // this fragment receives the pull.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(60f);
        // The image directory is only wrapped here. takePhoto and takeClockPhoto create it with
        // mkdirs when it is missing.
        photoDir = new File(FileUtils.getImageDir());
        // A shared client from SingleAsyncHttpClient, so cancelRequests(activity, true) in the
        // callbacks below cancels every request issued with this activity's context, not only the
        // current one.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingHelper = LoadingDialog.createDialog(activity);
        app = (IDaoweiApplication) activity.getApplication();
        photoPaths = new ArrayList<>();
        // A LocationHelper on the application context with app passed in. LocationReceiver reads
        // the fix back from app.getLocation().
        locationHelper = new LocationHelper(activity.getApplicationContext(), app, null);
        // Each view gets its own ActivityClickListener that forwards to onClick here.
        addImage.setOnClickListener(new ActivityClickListener(this));
        bossLayout.setOnClickListener(new ActivityClickListener(this));
        staffLayout.setOnClickListener(new ActivityClickListener(this));
        salesBossLayout.setOnClickListener(new ActivityClickListener(this));
        salesStaffLayout.setOnClickListener(new ActivityClickListener(this));
        cardRecycler.setLayoutManager(new LinearLayoutManager(activity));
        startDate = AppUtils.getNextMonth();
        endDate = AppUtils.getNextMonth();
        // The card-change receiver is registered on every view creation, independent of isLoad, so
        // card reload broadcasts work even before the first load.
        registerCardChangeReceiver();
        // Loading and the push receiver wait for isLoad; otherwise cardList stays empty and counts
        // are never requested.
        if (isLoad && activity != null) {
            loadCardList();
            registerPushReceiver();
        }
        return rootView;
    }

    /**
     * Unregisters all three receivers and deletes the scan photos. Each unregister method checks
     * for null, so ones never registered are skipped.
     */
    @Override
    public void onDestroy() {
        unregisterLocationReceiver();
        unregisterPushReceiver();
        unregisterCardChangeReceiver();
        // Only paths added by the scan-photo flow are deleted; clock photos stay on disk.
        FileUtils.deleteFiles(photoPaths);
        super.onDestroy();
    }

    /**
     * Row i of the reason dialog maps to reasonList.get(i), which is sent as the "exception" field
     * of the clock upload.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        clockReasonDialog.cancel();
        uploadClock((AttendanceCardData) cardDataMap.get(13), reasonList.get(i), pendingLayout);
    }

    /**
     * Stopping location and cancelling requests mean an in-flight card request or clock upload
     * started from this activity's context is dropped when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        locationHelper.stopLocation(0);
        httpClient.cancelRequests(activity, true);
        super.onPause();
    }

    /**
     * On each return to the screen, the clock times in prefs are re-checked against today's date
     * and the location cards re-located, but only when card 13, 10 or 9 has data.
     */
    @Override
    public void onResume() {
        if (isAdded() && prefs != null && activity != null) {
            // Nothing here runs until applyCardList has put at least one location card into
            // cardDataMap.
            if (cardDataMap.containsKey(13) || cardDataMap.containsKey(10) || cardDataMap.containsKey(9)) {
                // Runs once per clock slot. A pref whose date is not today is removed with its
                // time and status, so yesterday's clock never shows as today's.
                if (cardDataMap.containsKey(13)) {
                    String firstOn, firstOff, secondOn, secondOff;
                    // firstOn holds the stored date when it is today, or "" otherwise, and is
                    // compared with the cached workOnDate below.
                    if (AppUtils.getToday().equals(prefs.getString("work_first_on_date"))) {
                        firstOn = prefs.getString("work_first_on_date");
                    } else {
                        firstOn = "";
                        prefs.remove("work_first_on_date");
                        prefs.remove("work_first_on_time");
                        prefs.remove("work_first_on_status");
                    }
                    clockCardData.firstOnTime = prefs.getString("work_first_on_time");

                    if (AppUtils.getToday().equals(prefs.getString("work_first_off_date"))) {
                        firstOff = prefs.getString("work_first_off_date");
                    } else {
                        firstOff = "";
                        prefs.remove("work_first_off_date");
                        prefs.remove("work_first_off_time");
                        prefs.remove("work_first_off_status");
                    }
                    clockCardData.firstOffTime = prefs.getString("work_first_off_time");

                    if (AppUtils.getToday().equals(prefs.getString("work_second_on_date"))) {
                        secondOn = prefs.getString("work_second_on_date");
                    } else {
                        secondOn = "";
                        prefs.remove("work_second_on_date");
                        prefs.remove("work_second_on_time");
                        prefs.remove("work_second_on_status");
                    }
                    clockCardData.secondOnTime = prefs.getString("work_second_on_time");

                    if (AppUtils.getToday().equals(prefs.getString("work_second_off_date"))) {
                        secondOff = prefs.getString("work_second_off_date");
                    } else {
                        secondOff = "";
                        prefs.remove("work_second_off_date");
                        prefs.remove("work_second_off_time");
                        prefs.remove("work_second_off_status");
                        clockCardData.secondOffTime = "";
                    }
                    clockCardData.secondOffTime = prefs.getString("work_second_off_time");
                    // All eight values equal to the cache means no other screen clocked since the
                    // last check, so nothing is redrawn.
                    if (firstOn.equals(workOnDate) &&
                            workOnTime.equals(clockCardData.firstOnTime) &&
                            firstOff.equals(workOffDate) &&
                            workOffTime.equals(clockCardData.firstOffTime) &&
                            secondOn.equals(secondOnDate) &&
                            secondOnTime.equals(clockCardData.secondOnTime) &&
                            secondOff.equals(secondOffDate) &&
                            secondOffTime.equals(clockCardData.secondOffTime)) {

                    } else {
                        // Something changed, so the clock card and model counts are redrawn and
                        // the cache is refilled from prefs for the next comparison.
                        refreshCardItem(13);
                        if (cardAdapter != null) {
                            cardAdapter.getModelAdapter().notifyDataSetChanged();
                        }
                        workOnDate = prefs.getString("work_first_on_date");
                        workOnTime = prefs.getString("work_first_on_time");
                        workOffDate = prefs.getString("work_first_off_date");
                        workOffTime = prefs.getString("work_first_off_time");
                        secondOnDate = prefs.getString("work_second_on_date");
                        secondOnTime = prefs.getString("work_second_on_time");
                        secondOffDate = prefs.getString("work_second_off_date");
                        secondOffTime = prefs.getString("work_second_off_time");
                    }
                }
                // Re-locates the location cards each time the screen resumes.
                refreshLocationState();
            }
            // fetchServerTime, uploadClock and uploadVisitCheckout append this value to the token,
            // so after this line they send the plain token until "modelid" is set again.
            prefs.putString("modelid", "");
        }
        super.onResume();
    }

    /**
     * Updates the location cards when the screen resumes. With a cached fix in app, cards 10 and 9
     * reuse it and card 13 still re-locates. Without one, all three are reset to the locating
     * state and a fresh locate starts with locateMode 0, so the next fix reaches every card.
     */
    private void refreshLocationState() {
        BDLocation location = app.getLocation();
        // The first branch is also taken when activity is null.
        if (location != null || activity == null) {
            if (cardDataMap.containsKey(13)) {
                // skipLocationOnce is consumed here, so only the resume that immediately follows
                // takeClockPhoto skips re-locating; the next resume locates again.
                if (!skipLocationOnce) {
                    clockCardData = (AttendanceCardData) cardDataMap.get(13);
                    startLocating();
                } else {
                    skipLocationOnce = false;
                }
            }
            // Card 10 takes the cached fix only if it has no location yet, and only then requests
            // its order list. Otherwise it keeps its previous fix and list.
            if (cardDataMap.containsKey(10)) {
                lastLocation = app.getLocation();
                orderCardData = (CardSubmitState) cardDataMap.get(10);
                // Example: after a fresh applyCardList, location is null, so the cached fix gives
                // the title and the lat and lng sent by requestCardData(10).
                if (orderCardData.location == null) {
                    orderCardData.location = lastLocation;
                    String address = LocationRecord.formatAddress(lastLocation);
                    if (!TextUtils.isEmpty(address)) {
                        orderCardData.title = address;
                    } else if (activity != null) {
                        orderCardData.title = activity.getString(R.string.no_address_description);
                    }
                    requestCardData(10, false);
                }
                // The row is redrawn only when the status text actually changes.
                if (activity != null && !activity.getString(R.string.location_done).equals(orderCardData.address)) {
                    orderCardData.address = activity.getString(R.string.location_done);
                    refreshCardItem(10);
                }
                // Marking it selected makes the handler skip card 10 on later fixes, so the cached
                // fix stays in use.
                orderCardData.selected = true;
            }
            if (cardDataMap.containsKey(9)) {
                lastLocation = app.getLocation();
                salesCardData = (CardLocationInfo) cardDataMap.get(9);
                if (salesCardData.location == null) {
                    salesCardData.location = lastLocation;
                    String address = LocationRecord.formatAddress(lastLocation);
                    if (!TextUtils.isEmpty(address)) {
                        salesCardData.name = address;
                    } else if (activity != null) {
                        salesCardData.name = activity.getString(R.string.no_address_description);
                    }
                    requestCardData(9, false);
                }
                if (activity != null && !activity.getString(R.string.location_done).equals(salesCardData.address)) {
                    salesCardData.address = activity.getString(R.string.location_done);
                    refreshCardItem(9);
                }
                // Same one-shot marker as card 10, for card 9.
                salesCardData.locating = true;
            }
        } else {
            // Mode 0 lets the next fix update all three cards.
            locateMode = 0;
            if (cardDataMap.containsKey(13)) {
                // Card 13 is reset to locating and a new server time is fetched, unless the camera
                // just returned.
                if (!skipLocationOnce) {
                    clockCardData.location = null;
                    clockCardData.address = "";
                    clockCardData.addressText = "";
                    clockCardData.locateStatus = activity.getString(R.string.locationing);
                    retryCount = 0;
                    clockCardData.serverTime = "";
                    refreshCardItem(13);
                    fetchServerTime();
                } else {
                    skipLocationOnce = false;
                }
            }
            if (cardDataMap.containsKey(10)) {
                orderCardData.address = activity.getString(R.string.locationing);
                orderCardData.selected = false;
                orderCardData.uploaded = false;
                orderCardData.checked = false;
                refreshCardItem(10);
            }
            if (cardDataMap.containsKey(9)) {
                salesCardData.address = activity.getString(R.string.locationing);
                salesCardData.locating = false;
                salesCardData.loading = false;
                salesCardData.refreshing = false;
                refreshCardItem(9);
            }
            // The receiver must be registered before locating starts, or an early fix would be
            // missed.
            registerLocationReceiver();
            locationHelper.setMode(0);
            locationHelper.startLocation();
        }
    }

    /**
     * Registers at most once: the null check keeps the same receiver while it is registered, and
     * unregisterLocationReceiver nulls it so a later call can register again.
     */
    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.location");
            if (activity != null) {
                activity.registerReceiver(locationReceiver, intentFilter);
            }
        }
    }

    /**
     * Registered from onCreateView and removed in onDestroy. It listens for the four card-change
     * actions handled by CardChangeReceiver.
     */
    private void registerCardChangeReceiver() {
        if (cardChangeReceiver == null) {
            cardChangeReceiver = new CardChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.mainmodel.view.change");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.maincard.change");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.maincard.useful.change");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.maincard.quickly.change");
            activity.registerReceiver(cardChangeReceiver, intentFilter);
        }
    }

    /**
     * Called from the handler, onDestroy and others. Nulling the field afterwards lets
     * registerLocationReceiver create a fresh receiver later.
     */
    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            if (activity != null) {
                activity.unregisterReceiver(locationReceiver);
            }
            locationReceiver = null;
        }
    }

    /**
     * Paired with registerCardChangeReceiver; a null field means nothing is registered.
     */
    private void unregisterCardChangeReceiver() {
        if (cardChangeReceiver != null) {
            activity.unregisterReceiver(cardChangeReceiver);
            cardChangeReceiver = null;
        }
    }

    /**
     * Paired with registerPushReceiver; a null field means nothing is registered.
     */
    private void unregisterPushReceiver() {
        if (pushReceiver != null) {
            activity.unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
    }

    /**
     * Turns the location broadcast into MSG_LOCATION_UPDATE on the handler. The fix itself is read
     * from app, not from the intent.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                // A broadcast without a fix stored in app is ignored, so lastLocation is never set
                // to null here.
                if (app.getLocation() != null) {
                    lastLocation = app.getLocation();
                    handler.sendEmptyMessage(MSG_LOCATION_UPDATE);
                }
            }
        }
    }

    /**
     * Maps each push action to one or more model ids and re-fetches their unread counts. An id is
     * requested only when cardIdStrings, filled from the card-14 response, contains it.
     */
    public class PushCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is detached are dropped.
            if (isAdded() && activity != null) {
                if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.chatcount")) {
                    // Model ids are compared as strings, so 23 becomes "23" before the lookup.
                    if (cardIdStrings.contains(String.valueOf(23))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(23));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.orderprc")) {
                    if (cardIdStrings.contains(String.valueOf(14))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(14));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.ordersend")) {
                    if (cardIdStrings.contains(String.valueOf(26))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(26));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.order")) {
                    if (cardIdStrings.contains(String.valueOf(13))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(13));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.orderreview")) {
                    if (cardIdStrings.contains(String.valueOf(32))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(32));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.plansummery")) {
                    if (cardIdStrings.contains(String.valueOf(4))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(4));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.planreply")) {
                    // Reply actions can affect two or three models; each present id is collected
                    // and all go to one refreshModelCounts call, which sends them as separate
                    // requests.
                    List<String> models = new ArrayList<>();
                    if (cardIdStrings.contains(String.valueOf(4))) {
                        models.add(String.valueOf(4));
                    }
                    if (cardIdStrings.contains(String.valueOf(3))) {
                        models.add(String.valueOf(3));
                    }
                    if (models.size() != 0) {
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.taskcount")) {
                    if (cardIdStrings.contains(String.valueOf(5))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(5));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.tasksummery")) {
                    if (cardIdStrings.contains(String.valueOf(6))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(6));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.taskreply")) {
                    List<String> models = new ArrayList<>();
                    if (cardIdStrings.contains(String.valueOf(6))) {
                        models.add(String.valueOf(6));
                    }
                    if (cardIdStrings.contains(String.valueOf(5))) {
                        models.add(String.valueOf(5));
                    }
                    if (models.size() != 0) {
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.notice")) {
                    if (cardIdStrings.contains(String.valueOf(30))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(30));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.circle")) {
                    if (cardIdStrings.contains(String.valueOf(24))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(24));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.approval")) {
                    if (cardIdStrings.contains(String.valueOf(11))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(11));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.document")) {
                    // Document pushes only redraw the model adapter with the counts already held;
                    // no request is made.
                    if (cardIdStrings.contains(String.valueOf(29)) && cardAdapter != null) {
                        cardAdapter.getModelAdapter().notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.visitreply")) {
                    List<String> models = new ArrayList<>();
                    if (cardIdStrings.contains(String.valueOf(25))) {
                        models.add(String.valueOf(25));
                    }
                    if (cardIdStrings.contains(String.valueOf(37))) {
                        models.add(String.valueOf(37));
                    }
                    if (models.size() != 0) {
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.customerfeedbackreply")) {
                    if (cardIdStrings.contains(String.valueOf(36))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(36));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.visitplan.new")) {
                    if (cardIdStrings.contains(String.valueOf(25))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(25));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.daily.new")) {
                    List<String> models = new ArrayList<>();
                    if (cardIdStrings.contains(String.valueOf(20))) {
                        models.add(String.valueOf(20));
                    }
                    if (cardIdStrings.contains(String.valueOf(19))) {
                        models.add(String.valueOf(19));
                    }
                    if (models.size() != 0) {
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.tableprc")) {
                    if (cardIdStrings.contains(String.valueOf(16))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(16));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.tableprc.appoint")) {
                    if (cardIdStrings.contains(String.valueOf(15))) {
                        List<String> models = new ArrayList<>();
                        models.add(String.valueOf(15));
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.salesreply")) {
                    List<String> models = new ArrayList<>();
                    if (cardIdStrings.contains(String.valueOf(43))) {
                        models.add(String.valueOf(43));
                    }
                    if (cardIdStrings.contains(String.valueOf(44))) {
                        models.add(String.valueOf(44));
                    }
                    if (cardIdStrings.contains(String.valueOf(59))) {
                        models.add(String.valueOf(59));
                    }
                    if (models.size() != 0) {
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.quora.reply")) {
                    List<String> models = new ArrayList<>();
                    if (cardIdStrings.contains(String.valueOf(50))) {
                        models.add(String.valueOf(50));
                    }
                    if (models.size() != 0) {
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.advertising.reply")) {
                    List<String> models = new ArrayList<>();
                    if (cardIdStrings.contains(String.valueOf(55))) {
                        models.add(String.valueOf(55));
                    }
                    if (models.size() != 0) {
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.guarantee.alert")) {
                    // Procedure ids are offset by 100000 to form their model id. Example:
                    // procedure_id "7" gives "100007", which requestModelCounts later sends as
                    // "pro_7".
                    String procedureId = intent.getStringExtra("procedure_id");
                    List<String> models = new ArrayList<>();
                    // The procedure id is parsed with Integer.parseInt, so the extra must be a
                    // decimal integer string.
                    if (cardIdStrings.contains(String.valueOf(Integer.parseInt(procedureId) + 100000))) {
                        models.add(String.valueOf(Integer.parseInt(procedureId) + 100000));
                    }
                    if (models.size() != 0) {
                        refreshModelCounts(models);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.vote.new")
                        && cardIdStrings.contains(String.valueOf(58))) {
                    List<String> models = new ArrayList<>();
                    models.add(String.valueOf(58));
                    refreshModelCounts(models);
                }
            }
        }
    }

    /**
     * Handles the card-change actions while the fragment is attached.
     */
    private class CardChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && prefs != null && activity != null) {
                // Only redraws card 14's row with data already held; no request is made.
                if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.mainmodel.view.change")) {
                    if (cardDataMap.containsKey(14)) {
                        refreshCardItem(14);
                    }
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.maincard.change")) {
                    // A full reload, the same as onRefresh() but without the 5000 ms fallback.
                    startDate = AppUtils.getNextMonth();
                    endDate = AppUtils.getNextMonth();
                    retryCount = 0;
                    locateMode = 0;
                    firstLoad = false;
                    loadCardList();
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.maincard.useful.change")) {
                    // Re-fetches card 14, whose response rebuilds cardIdStrings and requests
                    // counts for its models.
                    requestCardData(14, false);
                } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.maincard.quickly.change")) {
                    // Re-fetches card 15 only.
                    requestCardData(15, false);
                }
            }
        }
    }

    /**
     * Gets server date and time for card 13 and stores them in serverTime as "date time".
     * uploadClock later splits that string and uses it for the watermark and the location record.
     * On any failure, or with no network, serverTime becomes null.
     */
    private void fetchServerTime() {
        if (NetworkUtil.isNetworkConnected(activity)) {
            // Reset first, so a success from an earlier request cannot count for this one.
            serverTimeSynced = false;
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // This request sends the token followed by the "modelid" pref, which onResume clears.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec spec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.timeUrl,
                    spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            // The shared client cancels every request for this context, including
                            // other cards' requests still in flight.
                            httpClient.cancelRequests(activity, true);
                            // serverTimeSynced is still false when no valid answer arrived, so
                            // serverTime becomes null instead of staying "".
                            if (!serverTimeSynced) {
                                clockCardData = (AttendanceCardData) cardDataMap.get(13);
                                clockCardData.serverTime = null;
                            }
                            refreshCardItem(13);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            // Only a 200 response whose result is ok counts. Example: date D and
                            // time "08:30:15" give serverTime "D 08:30:15".
                            if (i == 200 && JsonDataParser.isResultOk(jsonObject)) {
                                serverTimeSynced = true;
                                String date = JsonDataParser.getDataString(jsonObject, "date");
                                String time = JsonDataParser.getDataString(jsonObject, "time");
                                clockCardData = (AttendanceCardData) cardDataMap.get(13);
                                clockCardData.serverTime = date + " " + time;
                            }
                            super.onSuccess(i, jsonObject);
                        }
                    });
        } else {
            // Offline, card 13 shows the null server time at once.
            clockCardData = (AttendanceCardData) cardDataMap.get(13);
            clockCardData.serverTime = null;
            refreshCardItem(13);
        }
    }

    /**
     * Fetches the card list with fav_type 3 and pageSize 999. A non-empty list replaces the
     * adapter and hands the cards to applyCardList. An empty list shows noDataLayout and turns
     * pull-to-refresh off. Offline, only a toast is shown.
     */
    public void loadCardList() {
        if (NetworkUtil.isNetworkConnected(activity)) {
            RequestParams params = new RequestParams();
            params.put("fav_type", "3");
            params.put("pageSize", "999");
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", prefs.getString("token"));
            BrowserCompatSpec spec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.favoriteFindUrl,
                    spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            if (i == 200 && JsonDataParser.isResultOk(jsonObject)) {
                                if (isAdded() && activity != null) {
                                    // Set on any successful answer, even an empty one, so later
                                    // reloads no longer depend on the argument.
                                    isLoad = true;
                                    cardList = JsonUtils.parsePaginationData(jsonObject, CardOrderInfo.class);
                                    if (cardList.size() != 0) {
                                        cardRecycler.setVisibility(View.VISIBLE);
                                        noDataLayout.setVisibility(View.GONE);
                                        refreshLayout.setEnableRefresh(true);
                                        // A new adapter is built on each load, so rows left from
                                        // the previous list are dropped.
                                        cardAdapter = new CardFeedAdapter(activity, cardList, MainCardFragment.this, prefs);
                                        cardRecycler.setAdapter(cardAdapter);
                                        // The adapter receives cardDataMap itself before
                                        // applyCardList fills it, so later puts show on the next
                                        // row refresh.
                                        cardAdapter.setCardData(cardDataMap);
                                        cardAdapter.notifyDataSetChanged();
                                        // Per-card requests start only after the adapter exists,
                                        // so their refreshCardItem calls can reach it.
                                        applyCardList(cardList);
                                    } else {
                                        // With no cards, expectedCount is never set up; refresh is
                                        // disabled here, and onRefresh itself finishes the spinner
                                        // when cardList is empty.
                                        cardRecycler.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        refreshLayout.setEnableRefresh(false);
                                    }
                                }
                            }
                            super.onSuccess(i, jsonObject);
                        }
                    });
        } else {
            if (activity != null) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers the push receiver for every action handled in PushCountReceiver. The null check
     * makes repeat calls do nothing, and registration happens only while the fragment is added.
     */
    public void registerPushReceiver() {
        if (pushReceiver == null) {
            pushReceiver = new PushCountReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.chatcount");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.orderprc");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.ordersend");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.order");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.orderreview");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.plansummery");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.planreply");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.taskcount");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.tasksummery");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.taskreply");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.notice");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.circle");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.approval");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.document");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.visitreply");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.customerfeedbackreply");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.visitplan.new");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.daily.new");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.tableprc");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.tableprc.appoint");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.salesreply");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.quora.reply");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.advertising.reply");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.guarantee.alert");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.vote.new");
            // If the fragment is not added, pushReceiver is still set but not registered, so a
            // later call will not try again.
            if (isAdded()) {
                activity.registerReceiver(pushReceiver, intentFilter);
            }
        }
    }

    /**
     * Runs image recognition off the main thread and reports through the handler.
     */
    public class RecognizeTask implements Runnable {
        private Bitmap bitmap;

        public RecognizeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Any exception from AppConfig leaves result as "", but the message is still sent, so the
         * handler can dismiss the loading dialog and report scan_fail.
         */
        @Override
        public void run() {
            String result = "";
            try {
                AppConfig appConfig = new AppConfig(activity, getString(R.string.gardanex_key));
                result = appConfig.recognize("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            Message msg = new Message();
            msg.what = MSG_SCAN_RESULT;
            msg.setData(bundle);
            handler.sendMessage(msg);
            // The reference is dropped once the task has finished.
            bitmap = null;
        }
    }

    /**
     * Does nothing while there are no cards.
     */
    public void scrollToTop() {
        if (cardList.size() != 0) {
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Starts the rear-camera scan photo, whose result arrives under MSG_VISIT_PHOTO. The target
     * file is named from a new photoTime and any old file at that path is deleted, so the size
     * check in onActivityResult only sees what the camera wrote.
     */
    public void takePhoto() {
        // photoTime must be set before the intent starts, because onSaveInstanceState saves it for
        // recovery.
        photoTime = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), photoTime + ".jpg");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "android.file.path", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The request code selects the scan branch of onActivityResult.
        startActivityForResult(intent, MSG_VISIT_PHOTO);
    }

    /**
     * Re-locates card 13 alone: locateMode 1 makes the handler skip cards 9 and 10. A new server
     * time is fetched alongside the fix.
     */
    public void startLocating() {
        if (cardDataMap.containsKey(13)) {
            if (activity != null) {
                clockCardData.location = null;
                clockCardData.address = "";
                clockCardData.addressText = "";
                // Set before locating starts, so the first fix already sees mode 1.
                locateMode = 1;
                clockCardData.locateStatus = activity.getString(R.string.locationing);
                retryCount = 0;
                clockCardData.serverTime = "";
                refreshCardItem(13);
                registerLocationReceiver();
                locationHelper.setMode(0);
                locationHelper.startLocation();
                fetchServerTime();
            }
        }
    }

    /**
     * Notifies every adapter position whose card_id matches, so a duplicate id redraws every copy.
     * Without an adapter nothing happens.
     */
    private void refreshCardItem(int cardId) {
        for (int i = 0; i < cardList.size(); i++) {
            if (cardId == cardList.get(i).card_id) {
                if (cardAdapter != null) {
                    cardAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    // model_id 字符串的模块
    public void refreshModelCard(String modelId) {
        // Only model ids listed by card 14 trigger a redraw, using the counts already held.
        if (cardIdStrings.contains(modelId)) {
            if (cardAdapter != null) {
                cardAdapter.getModelAdapter().notifyDataSetChanged();
            }
        }
    }

    // modelId字符串的模块
    public void refreshUnreadModel(String modelId) {
        // Requests a fresh count only when card 14 is loaded and the model already has a count
        // entry, so models that never had a count are not requested here.
        if (isAdded() && cardDataMap.containsKey(14)) {
            if (unreadCounts.containsKey(modelId)) {
                List<String> oneModels = new ArrayList<>();
                oneModels.add(modelId);
                refreshModelCounts(oneModels);
            }
        }
    }

    /**
     * Removes model ids that are below 100000 and absent from DefaultModelProvider's list, then
     * requests counts for the rest. Ids at or above 100000 (procedure models) are always kept.
     * Example: ["5","42","100007"] with user models ["5"] leaves ["5","100007"].
     */
    private void filterAndRefresh(List<String> countModles) {
        if (activity != null && countModles.size() != 0) {
            List<String> userModels = new DefaultModelProvider().getModelIds();
            // Walking from the end means a removal never shifts an index not yet visited.
            for (int i = countModles.size() - 1; i >= 0; i--) {
                // The list passed in is changed in place; card 14 passes cardIdStrings itself, so
                // removed ids also leave that shared list.
                if (Integer.parseInt(countModles.get(i)) - 100000 < 0 && !userModels.contains(countModles.get(i))) {
                    countModles.remove(i);
                }
            }
            if (countModles.size() != 0) {
                refreshModelCounts(countModles);
            }
        }
    }

    /**
     * Sends card 12's current keyword list to the list screen. Its result comes back under
     * MSG_PHOTO_PICKED.
     */
    public void openKeywordList() {
        Intent intent = new Intent(activity, MarketTrendKeywordListActivity.class);
        intent.putExtra("list", (Serializable) ((MarketTrendFilter) cardDataMap.get(12)).keywordList);
        startActivityForResult(intent, MSG_PHOTO_PICKED);
    }

    /**
     * Asks go2MapTranslateUrl to convert the customer's cs coordinates (preceded by the device's
     * when a fix exists) into the map's own pairs, then opens the map app with them. A non-200
     * answer, a bad status, an empty result, a failure callback or no network all fall back to
     * openSogouMapWeb with the raw coordinates.
     */
    public void openSogouRoute() {
        BDLocation location = app.getLocation();
        if (NetworkUtil.isNetworkConnected(activity)) {
            RequestParams params = new RequestParams();
            // Points are "lng,lat" pairs joined by ";". Example: a device at lng 1, lat 2 and a
            // customer at lng 3, lat 4 send "1,2;3,4".
            if (location == null) {
                params.put("points", customerItem.cs_lng + "," + customerItem.cs_lat);
            } else {
                params.put("points", location.getLongitude() + "," + location.getLatitude() + ";"
                        + customerItem.cs_lng + "," + customerItem.cs_lat);
            }
            params.put("type", "2");
            BrowserCompatSpec spec = new BrowserCompatSpec();
            // The location is read once before the request, so the callbacks use the same fix that
            // was sent.
            httpClient.post(null, ApiUrls.go2MapTranslateUrl,
                    spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            // Every non-success path below ends in openSogouMapWeb, so the user
                            // always gets a map attempt.
                            if (i == 200) {
                                if (JsonDataParser.isStatusOk(jsonObject)) {
                                    List<CoordinatePair> coordinatePairs = JsonDataParser.parsePoints(jsonObject);
                                    // A null or empty answer cannot give coordinates, so the raw
                                    // ones are used instead.
                                    if (coordinatePairs == null || coordinatePairs.size() == 0) {
                                        openSogouMapWeb(location);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri data;
                                        // Without a fix there is one point, the customer. With a
                                        // fix, pair 0 is the device and pair 1 the customer, in
                                        // the order they were sent.
                                        if (location == null) {
                                            data = Uri.parse("http://map.sogou.com/map_api?points="
                                                    + coordinatePairs.get(0).getLatitude() + "," + coordinatePairs.get(0).getLongitude()
                                                    + "(" + customerItem.address + ")"
                                                    + "&coordinfo=1" + "&rc=0");
                                        } else {
                                            data = Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID" + "&allowback=1"
                                                    + "&from=" + coordinatePairs.get(0).getLatitude() + "," + coordinatePairs.get(0).getLongitude()
                                                    + "(" + location.getAddrStr() + ")" + "&to=" + coordinatePairs.get(1).getLatitude() + "," + coordinatePairs.get(1).getLongitude()
                                                    + "(" + customerItem.address + ")"
                                                    + "&maptype=m" + "&rc=0" + "&by=b" + "&tactic=2" + "&sw=0" + "&coordinfo=1");
                                        }
                                        intent.setData(data);
                                        intent.setPackage("com.sogou.map.android.maps");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } else {
                                    openSogouMapWeb(location);
                                }
                            } else {
                                openSogouMapWeb(location);
                            }
                            super.onSuccess(i, jsonObject);
                        }

                        // Both failure overloads fall back the same way, so neither error path
                        // leaves the user with nothing.
                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            openSogouMapWeb(location);
                            super.onFailure(arg0, arg1);
                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {
                            openSogouMapWeb(location);
                            super.onFailure(arg0, arg1);
                        }
                    });
        } else {
            openSogouMapWeb(location);
        }
    }

    /**
     * Builds a Sogou map URL from raw values: a customer marker without a fix, or a from-to route
     * with one.
     */
    private void openSogouMapWeb(BDLocation location) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        // The parameter, not app's current location, decides the branch, matching the fix sent to
        // the translate call.
        if (location == null) {
            data = Uri.parse("http://map.sogou.com/map_api?points=" + customerItem.cs_lat + "," + customerItem.cs_lng +
                    "(" + customerItem.address + ")"
                    + "&rc=0");
        } else {
            data = Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID"
                    + "&allowback=1"
                    + "&from=" + location.getLatitude() + "," + location.getLongitude() + "(" + location.getAddrStr() + ")"
                    + "&to=" + customerItem.cs_lat + "," + customerItem.cs_lng + "(" + customerItem.address + ")"
                    + "&maptype=m"
                    + "&rc=0"
                    + "&by=b"
                    + "&tactic=2"
                    + "&sw=0");
        }
        intent.setData(data);
        intent.setPackage("com.sogou.map.android.maps");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Passes isLoad through the arguments bundle, which the framework restores on recreation, so
     * onCreate reads the same flag again.
     */
    public static MainCardFragment newInstance(boolean isLoad) {
        //new一个Bundle对象，设置参数
        Bundle bundle = new Bundle();
        // Read back under the same "isLoad" key in onCreate.
        bundle.putBoolean("isLoad", isLoad);

        //新建Fragment对象
        MainCardFragment fragment = new MainCardFragment();
        //将设置好的参数传递进去
        fragment.setArguments(bundle);
        //返回新建的实例
        return fragment;
    }

    // 传入string的模块id为参数 刷新模块角标
    private void refreshModelCounts(List<String> modelIds) {
        // Offline, nothing is requested and counts stay as they were.
        if (NetworkUtil.isNetworkConnected(activity)) {
            List<String> oneModels = new ArrayList<>();
            // Each id gets its own request; requestModelCounts copies the list before the request
            // is sent, so clearing oneModels afterwards does not change what was sent.
            for (int i = 0; i < modelIds.size(); i++) {
                oneModels.add(modelIds.get(i));
                requestModelCounts(oneModels);
                oneModels.clear();
            }
        }
    }

    /**
     * Ends a clock attempt: recycles the photo bitmap, drops the photo, re-enables the clock
     * button and redraws card 13. It runs after every upload and every abandoned attempt.
     */
    private void resetClockCard(AttendanceCardData cardData) {
        UploadBitmapBean bean = cardData.photo;
        // The photo is cleared only when its bitmap was still live; uploadClock checks isRecycled
        // before using it.
        if (bean != null && bean.getBitmap() != null && !bean.getBitmap().isRecycled()) {
            bean.getBitmap().recycle();
            cardData.photo = null;
        }
        // pendingLayout must have been set by takeClockPhoto, showClockReasons or uploadClock
        // before this runs.
        pendingLayout.setEnabled(true);
        cardDataMap.put(13, cardData);
        refreshCardItem(13);
    }

    /**
     * A null view is ignored.
     */
    public void stopRotate(ImageView image) {
        if (image != null) {
            image.clearAnimation();
        }
    }

    /**
     * Pull-to-refresh reloads the card list and re-locates with mode 0. The spinner is stopped by
     * whichever comes first: the finishedCount check in requestCardData, the card-13 or offline
     * paths, or the MSG_REFRESH_STOP fallback.
     */
    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // With no cards no request can finish the refresh, so it is ended here, though the list is
        // still reloaded below.
        if (cardList.size() == 0) {
            //无卡片时直接结束刷新
            this.refreshLayout.finishRefresh();
        }
        // Resets the card-5 date range and clears firstLoad, so applyCardList passes needUpdate
        // true to every card.
        startDate = AppUtils.getNextMonth();
        endDate = AppUtils.getNextMonth();
        retryCount = 0;
        locateMode = 0;
        firstLoad = false;
        loadCardList();
        // The fallback runs even after a normal finish; MSG_REFRESH_STOP checks the state, so it
        // then has no effect.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_STOP, 5000);
    }

    /**
     * Builds model_ids for one count request and merges the parsed counts into unreadCounts. Ids
     * above 100000 are sent as "pro_" plus the id minus 100000. Example: ["5","100023"] gives
     * "5,pro_23".
     */
    private void requestModelCounts(List<String> modelIds) {
        RequestParams params = new RequestParams();
        StringBuilder builder = new StringBuilder();
        List<String> ids = new ArrayList<>();
        ids.addAll(modelIds);
        // Works on a copy, so callers may clear or change their list after this returns.
        for (int i = 0; i < ids.size(); i++) {
            int modelId = Integer.parseInt(ids.get(i));
            // Model 28 is left out of the request when the "birthday_notify" pref is 1.
            if (modelId == 28 && prefs.getInt("birthday_notify") == 1) {

            } else {
                if (i > 0) {
                    // An id of exactly 100000 is not above 100000 and is sent as plain "100000".
                    if (modelId - 100000 > 0) {
                        builder.append(",pro_").append(modelId - 100000);
                    } else {
                        builder.append(",").append(ids.get(i));
                    }
                } else {
                    if (modelId - 100000 > 0) {
                        builder.append("pro_").append(modelId - 100000);
                    } else {
                        builder.append(ids.get(i));
                    }
                }
            }
        }
        // The response is parsed against ids, the full copied list, and not against the string
        // sent.
        params.put("model_ids", builder.toString());
        params.put("os", "1");
        params.put("productid", "1");
        params.put("ver", "9.55");
        params.put("token", prefs.getString("token"));
        BrowserCompatSpec spec = new BrowserCompatSpec();
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.homePageCountUrl,
                spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                    @Override
                    public void onFinish() {
                        httpClient.cancelRequests(activity, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        if (i == 200 && JsonDataParser.isResultOk(jsonObject)) {
                            if (isAdded()) {
                                // putAll adds or replaces only the returned models. The redraw is
                                // posted to the handler and not done inline.
                                unreadCounts.putAll(JsonDataParser.parseUnreadCounts(jsonObject, ids));
                                //通知刷新未读数
                                handler.sendEmptyMessage(MSG_CARD_REFRESH);
                            }
                        }
                        super.onSuccess(i, jsonObject);
                    }
                });
    }

    /**
     * Posts one of the four preset types to cardPresetUrl while the loading dialog shows. The
     * server message is always toasted on a 200, and only an ok result reloads the card list.
     */
    private void postClockType(final String type) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            RequestParams params = new RequestParams();
            params.put("type", type);
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", prefs.getString("token"));
            BrowserCompatSpec spec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cardPresetUrl,
                    spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            if (isAdded()) {
                                AppUtils.dismissDialog(loadingHelper);
                                httpClient.cancelRequests(activity, true);
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The dialog shown here is dismissed in onFinish, but only while the
                            // fragment is added.
                            AppUtils.showDialog(loadingHelper, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            // A non-200 response shows no message, and the dialog still closes in
                            // onFinish.
                            if (i == 200) {
                                ToastCompat.makeToast(activity, JsonDataParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(jsonObject) && isAdded()) {
                                    loadCardList();
                                }
                            }
                            super.onSuccess(i, jsonObject);
                        }
                    });
        } else {
            if (activity != null) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the rotate animation for the locate icon. LinearInterpolator keeps the spin at a
     * constant speed.
     */
    public void startRotate(ImageView image) {
        rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_load_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        image.startAnimation(rotateAnim);
    }

    /**
     * Re-locates for one card when its locate icon is tapped. Any other location card that still
     * has no fix is reset too and locateMode falls back to 0, so that card can also take the next
     * fix. The icon spins until stopRotate clears it.
     */
    public void locateForMode(ImageView imageView, int mode) {
        // Set first, and possibly reset to 0 below, so the handler reads the final value when the
        // fix arrives.
        locateMode = mode;
        // Mode 1 resets card 13 without redrawing its row here; fetchServerTime's onFinish redraws
        // it.
        if (mode == 1) {
            clockCardData.location = null;
            clockCardData.address = "";
            clockCardData.addressText = "";
            clockCardData.locateStatus = activity.getString(R.string.locationing);
            retryCount = 0;
            clockCardData.serverTime = "";
            fetchServerTime();
            // Example: mode 1 with card 9 having no location clears locating and sets mode 0, so
            // the next fix updates card 13 and card 9 together.
            if (cardDataMap.containsKey(9)) {
                if (salesCardData.location == null) {
                    salesCardData.locating = false;
                    salesCardData.address = activity.getString(R.string.locationing);
                    locateMode = 0;
                    refreshCardItem(9);
                }
            }
            //销售提交
            if (cardDataMap.containsKey(10)) {
                if (orderCardData.location == null) {
                    orderCardData.selected = false;
                    orderCardData.address = activity.getString(R.string.locationing);
                    locateMode = 0;
                    refreshCardItem(10);
                }
            }
        } else if (mode == 2) {
            // Mode 2 marks card 9 as locating but keeps its old location and list, so the
            // handler's locating check decides whether it updates.
            salesCardData.address = activity.getString(R.string.locationing);
            if (cardDataMap.containsKey(13)) {
                if (clockCardData.location == null) {
                    clockCardData.locateStatus = activity.getString(R.string.locationing);
                    clockCardData.location = null;
                    clockCardData.address = "";
                    clockCardData.addressText = "";
                    locateMode = 0;
                    retryCount = 0;
                    clockCardData.serverTime = "";
                    refreshCardItem(13);
                    fetchServerTime();
                }
            }
            if (cardDataMap.containsKey(10)) {
                if (orderCardData.location == null) {
                    orderCardData.selected = false;
                    orderCardData.address = activity.getString(R.string.locationing);
                    locateMode = 0;
                    refreshCardItem(10);
                }
            }
        } else {
            // Any mode other than 1 or 2 targets card 10.
            orderCardData.address = activity.getString(R.string.locationing);
            if (cardDataMap.containsKey(13)) {
                if (clockCardData.location == null) {
                    clockCardData.locateStatus = activity.getString(R.string.locationing);
                    clockCardData.location = null;
                    clockCardData.address = "";
                    clockCardData.addressText = "";
                    locateMode = 0;
                    retryCount = 0;
                    clockCardData.serverTime = "";
                    refreshCardItem(13);
                    fetchServerTime();
                }
            }
            if (cardDataMap.containsKey(9)) {
                if (salesCardData.location == null) {
                    salesCardData.locating = false;
                    salesCardData.address = activity.getString(R.string.locationing);
                    locateMode = 0;
                    refreshCardItem(9);
                }
            }
        }
        // Re-registering is a no-op when the receiver is still registered.
        registerLocationReceiver();
        startRotate(imageView);
        locationHelper.setMode(0);
        locationHelper.startLocation();
    }

    /**
     * Loads up to 5 market items for a keyword id into card 12's filter. onSuccess stores them in
     * filter.allItemList and onFinish binds whatever that list holds.
     */
    public void loadKeywordCards(String wids) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            RequestParams params = new RequestParams();
            params.put("wids", wids);
            params.put("pageSize", "5");
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", prefs.getString("token"));
            BrowserCompatSpec spec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.trackListUrl,
                    spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            // onFinish binds the items stored by onSuccess. With no items, or no
                            // empty view, it shows the empty view instead.
                            if (isAdded()) {
                                httpClient.cancelRequests(activity, true);
                                // The filter is read again from the map, so a card-12 reload that
                                // replaced it is respected.
                                MarketTrendFilter filter = (MarketTrendFilter) cardDataMap.get(12);
                                if (cardAdapter.getMarketItemAdapter() != null) {
                                    // A failed request leaves the previous allItemList, so the
                                    // earlier items can be shown again.
                                    if (filter.allItemList.size() != 0 && cardAdapter.getMarketEmptyView() != null) {
                                        cardAdapter.getMarketEmptyView().setVisibility(View.GONE);
                                        cardAdapter.getMarketListView().setVisibility(View.VISIBLE);
                                        cardAdapter.getMarketMoreView().setVisibility(View.VISIBLE);
                                        cardAdapter.getMarketItemAdapter().setItems(filter.allItemList);
                                        cardAdapter.getMarketListView().setAdapter(cardAdapter.getMarketItemAdapter());
                                        cardAdapter.getMarketItemAdapter().notifyDataSetChanged();
                                        // A row tap opens the item's detail with flag 0. "More"
                                        // opens the market screen with flag 3 for the keyword at
                                        // selectPos.
                                        cardAdapter.getMarketListView().setOnItemClickListener((parent, view, position, id) -> {
                                            Intent intent = new Intent(activity, MarketTrendInfoActivity.class);
                                            intent.putExtra("bean", filter.allItemList.get(position));
                                            intent.putExtra("flag", 0);
                                            startActivity(intent);
                                        });
                                        cardAdapter.getMarketMoreView().setOnClickListener((view) -> {
                                            Intent intent = new Intent(activity, MarketActivity.class);
                                            intent.putExtra("flag", 3);
                                            intent.putExtra("bean", filter.keywordList.get(filter.selectPos));
                                            startActivity(intent);
                                        });
                                    } else {
                                        // Exceptions from the view getters are caught and printed.
                                        try {
                                            cardAdapter.getMarketEmptyView().setVisibility(View.VISIBLE);
                                            cardAdapter.getMarketMoreView().setVisibility(View.GONE);
                                            cardAdapter.getMarketListView().setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            // Only a successful, ok answer while attached replaces allItemList.
                            if (i == 200 && JsonDataParser.isResultOk(jsonObject) && isAdded()) {
                                List<MarketTrendItemBean> items = JsonUtils.parseDataArray(jsonObject, MarketTrendItemBean.class);
                                MarketTrendFilter filter = (MarketTrendFilter) cardDataMap.get(12);
                                if (filter != null) {
                                    filter.allItemList = items;
                                }
                            }
                            super.onSuccess(i, jsonObject);
                        }
                    });
        } else {
            if (activity != null) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * After an "off" clock, closes a visit left open, using the cached visit data, and notifies
     * the user. It runs only when the "visitexceptioncache" pref is 1 and "visitdatacache" parses;
     * otherwise checkingOut is simply cleared again.
     */
    private void uploadVisitCheckout(BDLocation location) {
        // Set at once so another off-clock that finishes before this returns does not start a
        // second checkout.
        checkingOut = true;
        int exceptionCache = prefs.getInt("visitexceptioncache");
        VisitDataBean bean = JsonUtils.parseDataObjectFromString(prefs.getString("visitdatacache"), VisitDataBean.class);
        if (NetworkUtil.isNetworkConnected(activity) && exceptionCache == 1 && bean != null) {
            RequestParams params = new RequestParams();
            // The location record is built from the clock's location and prefs, and is sent as
            // "data" beside raw lat and lng.
            LocationRecord locationRecord = new LocationRecord().recordLocation(location, prefs);
            params.put("visit_id", bean.visit_id);
            params.put("location_lat", String.valueOf(location.getLatitude()));
            params.put("location_lng", String.valueOf(location.getLongitude()));
            params.put("checkin_date", bean.checkin_date);
            params.put("checkin_time", bean.checkin_time);
            params.put("data", locationRecord.toString());
            params.put("offset", "0");
            params.put("check_status", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // Token followed by the "modelid" pref, as in uploadClock.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec spec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitCheckoutUrl,
                    spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(activity, true);
                            checkingOut = false;
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200 && isAdded()) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // On success a notification opens VisitActivity, and the visit
                                    // caches are cleared so the checkout is not repeated.
                                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "idaowei");
                                    builder.setLights(Color.GREEN, 300, 1000);
                                    builder.setAutoCancel(true);
                                    builder.setOnlyAlertOnce(true);
                                    builder.setSmallIcon(R.mipmap.notifiction_icon);
                                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                                    builder.setSound(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.recyclermessage));
                                    Intent intent = new Intent(activity, VisitActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    builder.setTicker(activity.getString(R.string.app_name));
                                    builder.setContentTitle(activity.getString(R.string.app_name));
                                    builder.setContentText(activity.getString(R.string.workoff_endvisit_notice));
                                    // Cancelling id 11 before notify replaces any earlier checkout
                                    // notification.
                                    notificationManager.cancel(11);
                                    builder.setContentIntent(PendingIntent.getActivity(activity, 11,
                                            intent, PendingIntent.FLAG_UPDATE_CURRENT));
                                    builder.setWhen(System.currentTimeMillis());
                                    notificationManager.notify(11, builder.build());
                                    // Clearing both caches and setting the flag to 0 means the
                                    // guard at the top skips the next call.
                                    prefs.remove("visitdatacache");
                                    prefs.remove("visitcustomerdatacache");
                                    prefs.putInt("visitexceptioncache", 0);
                                } else {
                                    ToastCompat.makeToast(activity, R.string.visit_checkout_notice, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Leaves the guard clear when no request was made.
            checkingOut = false;
        }
    }

    /**
     * Starts the clock-in photo on the front camera. The result arrives under MSG_PHOTO_TAKEN, and
     * the file is prepared as in takePhoto.
     */
    public void takeClockPhoto(LinearLayout layout) {
        // Set before the camera opens, because the resume after it returns must not clear card
        // 13's location.
        skipLocationOnce = true;
        pendingLayout = layout;
        photoTime = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), photoTime + ".jpg");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "android.file.path", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Asks the camera app for the front camera; apps that ignore this extra use their default
        // camera.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        startActivityForResult(intent, MSG_PHOTO_TAKEN);
    }

    /**
     * Shows the loading dialog and starts recognition on a new thread. The handler dismisses the
     * dialog when the result arrives. Offline, only a toast is shown.
     */
    private void recognizeBitmap(Bitmap bitmap) {
        if (activity != null) {
            if (NetworkUtil.isNetworkConnected(activity)) {
                AppUtils.showDialog(loadingHelper, activity);
                RecognizeTask recognizeTask = new RecognizeTask(bitmap);
                new Thread(recognizeTask).start();
            } else {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Changes card 5's date range and reloads it. The request's onFinish also adds to
     * finishedCount.
     */
    public void setDateRange(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        requestCardData(5, false);
    }

    /**
     * Returns true when the location is within "clock_range" of any point in "clock_points", or
     * when no points are stored. Points are "x,y" pairs joined by ";", and each pair's parts are
     * passed in the same positions as the location's longitude and latitude.
     */
    public boolean isInClockRange(BDLocation location) {
        double distance;
        boolean inRange = false;
        String range = prefs.getString("clock_range");
        String points = prefs.getString("clock_points");
        // An empty or missing point list does not restrict clocking.
        if (!TextUtils.isEmpty(points)) {
            List<String> clockPoints = new ArrayList<>();
            // A single point has no ";" and is added whole.
            if (points.contains(";")) {
                clockPoints.addAll(Arrays.asList(points.split(";")));
            } else {
                clockPoints.add(points);
            }
            for (int i = 0; i < clockPoints.size(); i++) {
                // Example: points "x1,y1;x2,y2" with range "300" at distances 450 and 120: the
                // first fails 450 <= 300, the second passes and the loop stops.
                distance = AppUtils.getDistance(location.getLongitude(), location.getLatitude(),
                        Double.parseDouble(clockPoints.get(i).split(",")[0]), Double.parseDouble(clockPoints.get(i).split(",")[1]));
                // The comparison is inclusive, so a distance exactly equal to the range counts as
                // in range.
                if (distance <= Double.parseDouble(range)) {
                    inRange = true;
                    break;
                }
            }
        } else {
            // Without points, every location is accepted.
            inRange = true;
        }
        return inRange;
    }

    /**
     * Shows a full-screen bottom dialog listing the comma-separated reasons. A tap on a row
     * reaches onItemClick, which uploads with that reason. Cancel or a background tap reaches
     * onClick, which resets the clock card.
     */
    public void showClockReasons(String reasons, LinearLayout layout) {
        pendingLayout = layout;
        reasonList.clear();
        clockReasonDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        clockReasonDialog.setContentView(R.layout.dialog_clock_reasons_picker);
        Window window = clockReasonDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        clockReasonDialog.setCanceledOnTouchOutside(true);
        ListView reasonListView = (ListView) clockReasonDialog.findViewById(R.id.dialog_clcok_reasons_listview);
        Button cancleBtn = (Button) clockReasonDialog.findViewById(R.id.dialog_clcok_reasons_btn_cancle);
        TextView title = (TextView) clockReasonDialog.findViewById(R.id.dialog_clcok_reasons_tv_title);
        TextView bgTv = (TextView) clockReasonDialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);
        title.setText(R.string.clock_exception_title);
        // Example: "late,traffic" gives two rows, while "late" gives one.
        if (reasons.contains(",")) {
            reasonList.addAll(Arrays.asList(reasons.split(",")));
        } else {
            reasonList.add(reasons);
        }
        ClockReasonAdapter adapter = new ClockReasonAdapter(activity);
        adapter.setItems(reasonList);
        reasonListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Row clicks are forwarded to this fragment's onItemClick, which reads reasonList by
        // position.
        reasonListView.setOnItemClickListener(new ItemClickListener(this));
        cancleBtn.setOnClickListener(new ActivityClickListener(this));
        bgTv.setOnClickListener(new ActivityClickListener(this));
        clockReasonDialog.show();
    }

    /**
     * Remembers the customer and builds the route dialog. For each installed package in the list,
     * the matching ripple row and divider are made visible.
     */
    public void showRouteDialog(CardVisitCustomerListItemBean item) {
        customerItem = item;
        // The order of this list must match views and lines below, because index j picks the row
        // to show.
        List<String> packages = new ArrayList<>();
        packages.add("com.baidu.BaiduMap");
        packages.add("com.autonavi.minimap");
        packages.add("com.google.android.apps.maps");
        packages.add("com.sogou.map.android.maps");
        routeDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        routeDialog.setContentView(R.layout.dialog_route_chooseing);
        Window window = routeDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button cancleBtn = (Button) routeDialog.findViewById(R.id.route_btn_cancle);
        Button baiduBtn = (Button) routeDialog.findViewById(R.id.route_btn_baidu);
        Button gaodeBtn = (Button) routeDialog.findViewById(R.id.route_btn_gaode);
        Button googleBtn = (Button) routeDialog.findViewById(R.id.route_btn_google);
        Button sogouBtn = (Button) routeDialog.findViewById(R.id.route_btn_sougou);
        Button webBtn = (Button) routeDialog.findViewById(R.id.route_btn_web);
        TextView bgTv = (TextView) routeDialog.findViewById(R.id.route_chooseimg_tv_bg);
        MaterialRippleLayout baiduMrl = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_baidu);
        MaterialRippleLayout gaodeMrl = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_gaode);
        MaterialRippleLayout googleMrl = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_google);
        MaterialRippleLayout sogouMrl = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_sougou);
        TextView baiduTv = (TextView) routeDialog.findViewById(R.id.route_tv_baidu_line);
        TextView gaodeTv = (TextView) routeDialog.findViewById(R.id.route_tv_gaode_line);
        TextView googleTv = (TextView) routeDialog.findViewById(R.id.route_tv_google_line);
        TextView sogouTv = (TextView) routeDialog.findViewById(R.id.route_tv_sougou_line);
        cancleBtn.setOnClickListener(new ActivityClickListener(this));
        baiduBtn.setOnClickListener(new ActivityClickListener(this));
        gaodeBtn.setOnClickListener(new ActivityClickListener(this));
        googleBtn.setOnClickListener(new ActivityClickListener(this));
        sogouBtn.setOnClickListener(new ActivityClickListener(this));
        webBtn.setOnClickListener(new ActivityClickListener(this));
        bgTv.setOnClickListener(new ActivityClickListener(this));
        // Index 0 is the first package, and so on, so reordering either array breaks the match.
        View[] views = {baiduMrl, gaodeMrl, googleMrl, sogouMrl};
        View[] lines = {baiduTv, gaodeTv, googleTv, sogouTv};
        // If the installed-app list is null, the dialog is built but never shown.
        List<ApplicationInfo> apps = AppUtils.getInstalledApps(activity);
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                for (int j = 0; j < packages.size(); j++) {
                    // Each installed package is compared with all four names; a match makes row j
                    // and its divider visible.
                    if (apps.get(i).packageName.equals(packages.get(j))) {
                        views[j].setVisibility(View.VISIBLE);
                        lines[j].setVisibility(View.VISIBLE);
                    }
                }
            }
            routeDialog.show();
        }
    }

    /**
     * 接口汇总
     *
     * @param cards
     */
    private void applyCardList(final List<CardOrderInfo> cards) {
        // Offline, no card requests are made and the spinner is stopped in the else branch below.
        if (NetworkUtil.isNetworkConnected(activity)) {
            finishedCount = 0;
            // Example: cards [13, 5, 9, 44] give expectedCount 4 - 2 = 2. Card 5's request and
            // card 9's request after its first fix are the two completions that end the refresh.
            expectedCount = cards.size();
            visibleCardIds.clear();
            for (int i = 0; i < cards.size(); i++) {
                // Cards 13 and 44 make no requestCardData call here or from the handler, so they
                // are not counted.
                if (cards.get(i).card_id == 13 || cards.get(i).card_id == 44) {
                    expectedCount = expectedCount - 1;
                }
                visibleCardIds.add(cards.get(i).card_id);
                // Card 9 is reset to page 1 with all flags cleared, so the handler will take the
                // next fix and load the visit-plan list.
                if (cards.get(i).card_id == 9) {
                    salesCardData.locating = false;
                    salesCardData.loading = false;
                    salesCardData.refreshing = false;
                    salesCardData.pageIndex = 1;
                    salesCardData.address = activity.getString(R.string.locationing);
                    cardDataMap.put(cards.get(i).card_id, salesCardData);
                    refreshCardItem(9);
                } else if (cards.get(i).card_id == 10) {
                    orderCardData.selected = false;
                    orderCardData.checked = false;
                    orderCardData.uploaded = false;
                    orderCardData.sortType = 1;
                    orderCardData.address = activity.getString(R.string.locationing);
                    cardDataMap.put(cards.get(i).card_id, orderCardData);
                    refreshCardItem(10);
                } else if (cards.get(i).card_id == 13) {
                    // The card-13 object goes into the map before its fields are reset, so the
                    // adapter reads the locating state from the same instance.
                    cardDataMap.put(cards.get(i).card_id, clockCardData);
                    clockCardData.locateStatus = activity.getString(R.string.locationing);
                    clockCardData.location = null;
                    clockCardData.address = "";
                    clockCardData.addressText = "";
                    clockCardData.serverTime = "";
                    refreshCardItem(13);
                    fetchServerTime();
                } else if (firstLoad) {
                    cardDataMap.put(cards.get(i).card_id, null);
                }
                // Cards 9, 10, 13 and 44 wait for a location fix; every other card is requested at
                // once.
                if (cards.get(i).card_id != 13 && cards.get(i).card_id != 10
                        && cards.get(i).card_id != 9 && cards.get(i).card_id != 44) {
                    // needUpdate is true on reloads and only changes card 5, whose chart text is
                    // rebuilt.
                    if (!firstLoad) {
                        requestCardData(cards.get(i).card_id, true);
                    } else {
                        requestCardData(cards.get(i).card_id, false);
                    }
                } else {
                    // Each location card re-registers and restarts locating;
                    // registerLocationReceiver does nothing if the receiver is already registered.
                    registerLocationReceiver();
                    locationHelper.setMode(0);
                    locationHelper.startLocation();
                    if (cards.get(i).card_id == 13) {
                        // Loads today's clock times from prefs into card 13 and the change-check
                        // cache, and removes any slot dated another day.
                        if (AppUtils.getToday().equals(prefs.getString("work_first_on_date"))) {
                            workOnDate = prefs.getString("work_first_on_date");
                            workOnTime = prefs.getString("work_first_on_time");
                            clockCardData.firstOnTime = prefs.getString("work_first_on_time");
                        } else {
                            workOnDate = "";
                            workOnTime = "";
                            clockCardData.firstOnTime = "";
                            prefs.remove("work_first_on_date");
                            prefs.remove("work_first_on_time");
                            prefs.remove("work_first_on_status");
                        }
                        if (AppUtils.getToday().equals(prefs.getString("work_first_off_date"))) {
                            workOffDate = prefs.getString("work_first_off_date");
                            workOffTime = prefs.getString("work_first_off_time");
                            clockCardData.firstOffTime = prefs.getString("work_first_off_time");
                        } else {
                            workOffDate = "";
                            workOffTime = "";
                            clockCardData.firstOffTime = "";
                            prefs.remove("work_first_off_date");
                            prefs.remove("work_first_off_time");
                            prefs.remove("work_first_off_status");
                        }

                        if (AppUtils.getToday().equals(prefs.getString("work_second_on_date"))) {
                            secondOnDate = prefs.getString("work_second_on_date");
                            secondOnTime = prefs.getString("work_second_on_time");
                            clockCardData.secondOnTime = prefs.getString("work_second_on_time");
                        } else {
                            secondOnDate = "";
                            secondOnTime = "";
                            clockCardData.secondOnTime = "";
                            prefs.remove("work_second_on_date");
                            prefs.remove("work_second_on_time");
                            prefs.remove("work_second_on_status");
                        }

                        if (AppUtils.getToday().equals(prefs.getString("work_second_off_date"))) {
                            secondOffDate = prefs.getString("work_second_off_date");
                            secondOffTime = prefs.getString("work_second_off_time");
                            clockCardData.secondOffTime = prefs.getString("work_second_off_time");
                        } else {
                            secondOffDate = "";
                            secondOffTime = "";
                            clockCardData.secondOffTime = "";
                            prefs.remove("work_second_off_date");
                            prefs.remove("work_second_off_time");
                            prefs.remove("work_second_off_status");
                        }
                    }
                }
            }
        } else {
            // Offline: no requests run, so finishedCount can never reach expectedCount, and
            // finishRefresh() is called here instead.
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Sends one card's request and stores the parsed result in cardDataMap. The switch picks the
     * endpoint and card-specific parameters; common ones are added after it. Each finish, success
     * or not, adds one to finishedCount.
     */
    public void requestCardData(final int cardId, final boolean needUpdate) {
        RequestParams params = new RequestParams();
        String apiUrl = "";
        // Most statistics cards use getCardUrl with their own id as card_ids, and the response is
        // read from the data object named by that id.
        switch (cardId) {
            case 1:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 2:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 3:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 4:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            // 销售漏斗
            case 5:
                // Card 5 sends the fragment's startDate and endDate with user_id "-1".
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.salesFunnelReportUrl;
                params.put("start_date", startDate);
                params.put("end_date", endDate);
                params.put("user_id", "-1");
                break;
            case 6:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 7:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 8:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            //销售拜访
            case 9:
                // Reads the shared card-9 object from the map, so the caller must have put it
                // there, as applyCardList does.
                salesCardData = (CardLocationInfo) cardDataMap.get(9);
                // pageIndex 1 is today's visit-plan list (up to 999); any other value is the
                // not-visited list (up to 5). lat and lng are "0" until the card has a fix.
                if (salesCardData.pageIndex == 1) {
                    apiUrl = ApiUrls.siteBaseUrl + ApiUrls.findCustomerByVisitPlanUrl;
                    params.put("plan_date", AppUtils.getToday());
                    params.put("plan_status", "0");
                    params.put("order_type", "6");
                    params.put("pageSize", "999");
                } else {
                    apiUrl = ApiUrls.siteBaseUrl + ApiUrls.findByNoVisitUrl;
                    params.put("startDate", AppUtils.getToday());
                    params.put("endDate", AppUtils.getToday());
                    params.put("pageSize", "5");
                }
                params.put("user_id", "-1");
                params.put("extendInfostr", "1,24");
                params.put("transfer_type", "7");
                if (salesCardData.location != null) {
                    params.put("lat", String.valueOf(salesCardData.location.getLatitude()));
                    params.put("lng", String.valueOf(salesCardData.location.getLongitude()));
                } else {
                    params.put("lat", "0");
                    params.put("lng", "0");
                }
                params.put("currentPage", "1");
                params.put("is_join_location", "1");
                break;
            //订单
            case 10:
                apiUrl = ApiUrls.siteBaseUrl + ApiUrls.orderListUrl;
                // The sortType set here decides which list the response fills in onSuccess.
                orderCardData = (CardSubmitState) cardDataMap.get(10);
                // sortType 2 sends dtype 3 and no location; other types send stype 4 with the
                // card's coordinates, or "0" without a fix.
                if (orderCardData.sortType == 2) {
                    params.put("dtype", "3");
                } else {
                    params.put("stype", "4");
                    if (orderCardData.location != null) {
                        params.put("lat", String.valueOf(orderCardData.location.getLatitude()));
                        params.put("lng", String.valueOf(orderCardData.location.getLongitude()));
                    } else {
                        params.put("lat", "0");
                        params.put("lng", "0");
                    }
                }
                params.put("desc", "0");
                params.put("trans_type", "4");
                params.put("send", "1");
                params.put("status", "1,5");
                params.put("otype", "1,3,4,5");
                params.put("new", "1");
                params.put("sdetails", "3,15");
                params.put("pageSize", "5");
                params.put("pageNo", "1");
                break;
            //项目
            case 11:
                apiUrl = ApiUrls.siteBaseUrl + ApiUrls.projectInfoListUrl;
                params.put("uid", prefs.getString("user_id"));
                params.put("is_only_parent", "1");
                params.put("status", "0");
                params.put("pageNo", "1");
                params.put("pageSize", "5");
                break;
            case 12:
                // Card 12 needs only the common parameters.
                apiUrl = ApiUrls.siteBaseUrl + ApiUrls.trackKeywordListUrl;
                break;
            //我的最爱
            case 14:
                // Cards 14 and 15 use the same favourites endpoint as loadCardList, with fav_type
                // 4 and 5.
                apiUrl = ApiUrls.siteBaseUrl + ApiUrls.favoriteFindUrl;
                params.put("fav_type", "4");
                params.put("pageSize", "999");
                break;
            //我的快捷
            case 15:
                apiUrl = ApiUrls.siteBaseUrl + ApiUrls.favoriteFindUrl;
                params.put("fav_type", "5");
                params.put("pageSize", "999");
                break;
            case 16:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 17:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 18:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 33:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 34:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 35:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 36:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 37:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 39:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 40:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.queryConfirmUrl;
                break;
            case 41:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 42:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
            case 43:
                apiUrl = ApiUrls.biBaseUrl + ApiUrls.getCardUrl;
                params.put("card_ids", String.valueOf(cardId));
                break;
        }
        // Added for every card after the switch.
        params.put("os", "1");
        params.put("productid", "1");
        params.put("ver", "9.55");
        params.put("token", prefs.getString("token"));
        BrowserCompatSpec spec = new BrowserCompatSpec();
        // Each request has its own handler, which captures cardId and needUpdate.
        httpClient.post(null, apiUrl,
                spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                    @Override
                    public void onFinish() {
                        if (isAdded()) {
                            // Cards 10, 9 and 5 are redrawn in onFinish, so a failed request still
                            // clears their loading state on screen.
                            if (cardId == 10 || cardId == 9 || cardId == 5) {
                                refreshCardItem(cardId);
                            }
                            // Every finish counts, whether it succeeded or not. When the count
                            // reaches the expectedCount set by applyCardList, finishRefresh() is called; with
                            // expectedCount 2, the second completion triggers it.
                            finishedCount = finishedCount + 1;
                            httpClient.cancelRequests(activity, true);
                            if (expectedCount == finishedCount) {
                                refreshLayout.finishRefresh();
                            }
                        }
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        // Results are stored only for a 200 ok answer while attached; otherwise
                        // the old map value stays.
                        if (i == 200 && JsonDataParser.isResultOk(jsonObject) && isAdded()) {
                            CardStatistics cardStatistics;
                            CardSummary cardSummary;
                            CardSaleStatistics cardSaleStatistics;
                            CardTimeStatistics cardTimeStatistics;
                            CardTypeInfo cardTypeInfo;
                            CardNotice cardNotice;
                            CardVisitStatistics cardVisitStatistics;
                            CardCountStatistics cardCountStatistics;
                            ProjectCardData projectCardData;
                            CardCustomerListData modelsData;
                            List<CardQuicklyCreateItemBean> quickyBeans;
                            List<MarketTrendKeyWord> markets;
                            List<ProjectListItemBean> projects;
                            List<CardVisitCustomerListItemBean> savedCustomers;
                            List<OrderItemBean> orders;
                            switch (cardId) {
                                case 1:
                                    CardRealSumStatistics realSumStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(1), CardRealSumStatistics.class);
                                    cardDataMap.put(1, realSumStatistics);
                                    break;
                                case 2:
                                    CardPaySumStatistics paySumStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(2), CardPaySumStatistics.class);
                                    cardDataMap.put(2, paySumStatistics);
                                    break;
                                case 3:
                                    cardSaleStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(3), CardSaleStatistics.class);
                                    cardDataMap.put(3, cardSaleStatistics);
                                    break;
                                case 4:
                                    cardTimeStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(4), CardTimeStatistics.class);
                                    cardDataMap.put(4, cardTimeStatistics);
                                    break;
                                case 5:
                                    try {
                                        // An existing card-5 object is reused, and needUpdate
                                        // blanks both texts and sets type 2. Type 1 writes the
                                        // chart script to title, and any other type writes it to
                                        // subtitle.
                                        cardTypeInfo = (CardTypeInfo) cardDataMap.get(5);
                                        if (cardTypeInfo == null) {
                                            cardTypeInfo = new CardTypeInfo();
                                        } else {
                                            // needUpdate comes from applyCardList and is true on
                                            // every load after the first.
                                            if (needUpdate) {
                                                cardTypeInfo.title = "";
                                                cardTypeInfo.subtitle = "";
                                                cardTypeInfo.type = 2;
                                            }
                                        }
                                        // Example: data {...} on a 1080-wide screen gives
                                        // "javascript:SalesFunnel.initFunnelChart({...},'chartDiv',1080,1);".
                                        if (cardTypeInfo.type == 1) {
                                            cardTypeInfo.title = "javascript:SalesFunnel.initFunnelChart("
                                                    + jsonObject.getJSONObject("data")
                                                    + ",'chartDiv'," + AppUtils.getScreenWidth(activity) + ",1);";
                                        } else {
                                            cardTypeInfo.subtitle = "javascript:SalesFunnel.initFunnelChart("
                                                    + jsonObject.getJSONObject("data")
                                                    + ",'chartDiv'," + AppUtils.getScreenWidth(activity) + ",1);";
                                        }
                                        cardDataMap.put(5, cardTypeInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 6:
                                    CardMoneyStats moneyStats = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(6), CardMoneyStats.class);
                                    cardDataMap.put(6, moneyStats);
                                    break;
                                case 7:
                                    cardVisitStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(7), CardVisitStatistics.class);
                                    cardDataMap.put(7, cardVisitStatistics);
                                    break;
                                case 8:
                                    cardCountStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(8), CardCountStatistics.class);
                                    cardDataMap.put(8, cardCountStatistics);
                                    break;
                                case 9:
                                    // Page 1 fills nearbyList and sets loading; any other page
                                    // fills visitList and sets refreshing, matching the endpoint
                                    // chosen above.
                                    savedCustomers = JsonUtils.parsePaginationData(jsonObject, CardVisitCustomerListItemBean.class);
                                    salesCardData = (CardLocationInfo) cardDataMap.get(9);
                                    // pageIndex is read again from the map object, which is the
                                    // same one used when the request was built.
                                    if (salesCardData.pageIndex == 1) {
                                        salesCardData.loading = true;
                                        salesCardData.nearbyList = savedCustomers;
                                    } else {
                                        salesCardData.refreshing = true;
                                        salesCardData.visitList = savedCustomers;
                                    }
                                    cardDataMap.put(9, salesCardData);
                                    break;
                                case 10:
                                    orders = JsonUtils.parsePaginationData(jsonObject, OrderItemBean.class);
                                    orderCardData = (CardSubmitState) cardDataMap.get(10);
                                    // sortType 1 fills orders and sets checked; any other type
                                    // fills selectedOrders and sets uploaded.
                                    if (orderCardData.sortType == 1) {
                                        orderCardData.checked = true;
                                        orderCardData.orders = orders;
                                    } else {
                                        orderCardData.uploaded = true;
                                        orderCardData.selectedOrders = orders;
                                    }
                                    cardDataMap.put(10, orderCardData);
                                    break;
                                case 11:
                                    projects = JsonUtils.parsePaginationData(jsonObject, ProjectListItemBean.class);
                                    projectCardData = (ProjectCardData) cardDataMap.get(11);
                                    if (projectCardData == null) {
                                        projectCardData = new ProjectCardData();
                                    }
                                    projectCardData.projects = projects;
                                    cardDataMap.put(11, projectCardData);
                                    break;
                                case 12:
                                    markets = JsonUtils.parseDataArray(jsonObject, MarketTrendKeyWord.class);
                                    // A new filter replaces the old one, so selectPos and earlier
                                    // items are dropped. The first keyword's items are then
                                    // loaded.
                                    MarketTrendFilter filter = new MarketTrendFilter();
                                    filter.keywordList = markets;
                                    cardDataMap.put(12, filter);
                                    if (markets.size() != 0) {
                                        loadKeywordCards(markets.get(0).word_id);
                                    }
                                    break;
                                case 14:
                                    // cardIdStrings is rebuilt from the new groups before
                                    // filterAndRefresh, which then removes unknown ids from it and
                                    // requests counts for the rest.
                                    cardIdStrings.clear();
                                    cardGroups = JsonDataParser.parseCardItems(jsonObject);
                                    for (int i1 = 0; i1 < cardGroups.size(); i1++) {
                                        cardIdStrings.add(cardGroups.get(i1).type);
                                    }
                                    modelsData = new CardCustomerListData();
                                    modelsData.items = cardGroups;
                                    cardDataMap.put(14, modelsData);
                                    // Passing the shared list means the model ids checked by the
                                    // receivers are the filtered ones.
                                    filterAndRefresh(cardIdStrings);
                                    break;
                                case 15:
                                    quickyBeans = JsonUtils.parsePaginationData(jsonObject, CardQuicklyCreateItemBean.class);
                                    CardQuicklyCreateData quicklyData = new CardQuicklyCreateData();
                                    quicklyData.items = quickyBeans;
                                    cardDataMap.put(15, quicklyData);
                                    break;
                                case 16:
                                    CardSumCount sumCount = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(16), CardSumCount.class);
                                    cardDataMap.put(16, sumCount);
                                    break;
                                case 17:
                                    CardTaskStatistics taskStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(17), CardTaskStatistics.class);
                                    cardDataMap.put(17, taskStatistics);
                                    break;
                                case 18:
                                    taskStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(18), CardTaskStatistics.class);
                                    cardDataMap.put(18, taskStatistics);
                                    break;
                                case 33:
                                    cardSummary = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(33), CardSummary.class);
                                    cardDataMap.put(33, cardSummary);
                                    break;
                                case 34:
                                    cardStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(34), CardStatistics.class);
                                    cardDataMap.put(34, cardStatistics);
                                    break;
                                case 35:
                                    CardHandleStatistics handleStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(35), CardHandleStatistics.class);
                                    cardDataMap.put(35, handleStatistics);
                                    break;
                                case 36:
                                    PerformanceRank performanceRank = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(36), PerformanceRank.class);
                                    cardDataMap.put(36, performanceRank);
                                    break;
                                case 37:
                                    cardNotice = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(37), CardNotice.class);
                                    cardDataMap.put(37, cardNotice);
                                    break;
                                case 39:
                                    CardAttendanceStatistics attendanceStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(39), CardAttendanceStatistics.class);
                                    cardDataMap.put(39, attendanceStatistics);
                                    break;
                                case 40:
                                    CardConfirmStatistics orderStatistics = JsonUtils.parseObject(jsonObject, CardConfirmStatistics.class);
                                    cardDataMap.put(40, orderStatistics);
                                    break;
                                case 41:
                                    moneyStats = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(41), CardMoneyStats.class);
                                    cardDataMap.put(41, moneyStats);
                                    break;
                                case 42:
                                    CardWorkStatistics workStatistics = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(42), CardWorkStatistics.class);
                                    cardDataMap.put(42, workStatistics);
                                    break;
                                case 43:
                                    CardStatusCount statusCount = JsonUtils.parseDataNamedObject(jsonObject, String.valueOf(43), CardStatusCount.class);
                                    cardDataMap.put(43, statusCount);
                                    break;
                            }
                            // The other cards are redrawn here only on success; cards 10, 9 and 5
                            // were already handled in onFinish.
                            if (cardId != 10 && cardId != 9 && cardId != 5) {
                                refreshCardItem(cardId);
                            }
                        }
                        super.onSuccess(i, jsonObject);
                    }
                });
    }

    /**
     * Uploads one clock with its location record, watermarked photo and optional reason. onFinish
     * reads clockResult: on 1 it writes the time into the right prefs slot, schedules alarms and
     * may close an open visit; on -1 it shows a failure toast. Every path ends in resetClockCard.
     */
    public void uploadClock(final AttendanceCardData cardData, final String exception, LinearLayout layout) {
        pendingLayout = layout;
        // The button stays disabled until resetClockCard, so a second tap cannot send a duplicate.
        layout.setEnabled(false);
        // Reset to -1 so that only a 200 response handled by onSuccess can change the outcome.
        clockResult = -1;
        if (NetworkUtil.isNetworkConnected(activity)) {
            AppUtils.showDialog(loadingHelper, activity);
            RequestParams params = new RequestParams();
            // The location's time is set to serverTime before the record is built, so the record
            // carries the server's time.
            cardData.location.setTime(cardData.serverTime);
            LocationRecord locationRecord = new LocationRecord();
            // cardData.location must be non-null here; the card-13 flow sets it from the location
            // fix before the photo step.
            params.put("ldata", locationRecord.recordLocation(cardData.location, prefs).toString());
            // The photo is watermarked with the "nicename" pref, the address and the server time,
            // saved back to its path at quality 80, tagged with the location in EXIF, and then
            // attached as a stream.
            if (cardData.photo != null && !cardData.photo.getBitmap().isRecycled()) {
                try {
                    // A failure in any photo step is caught and printed, and the clock is still
                    // sent without the photo.
                    Bitmap bitmap = ImageOptions.addWatermark(activity, cardData.photo.getBitmap(), prefs.getString("nicename"), cardData.address, cardData.serverTime);
                    ImageOptions.saveBitmap(bitmap, cardData.photo.getId(), 80);
                    ImageOptions.writeLocationExif(cardData.photo.getId(), cardData.location);
                    File file = new File(cardData.photo.getId());
                    FileInputStream is = new FileInputStream(file);
                    params.put("bitmap", is, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Added only for an out-of-range clock that picked a reason.
            if (!TextUtils.isEmpty(exception)) {
                params.put("exception", exception);
            }
            params.put("offset", "0");
            // clockType 1 to 4 become a type and step. Example: clockType 3 sends type 1, step 2;
            // clockType 2 sends type 2, step 1.
            if (cardData.clockType == 1 || cardData.clockType == 2) {
                params.put("type", String.valueOf(cardData.clockType));
                params.put("step", "1");
            } else if (cardData.clockType == 3 || cardData.clockType == 4) {
                // Types 3 and 4 subtract 2 to become on (1) or off (2) in the second step.
                params.put("type", String.valueOf(cardData.clockType - 2));
                params.put("step", "2");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // Token followed by the "modelid" pref, which onResume clears.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec spec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clockUrl,
                    spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            if (isAdded()) {
                                AppUtils.dismissDialog(loadingHelper);
                                httpClient.cancelRequests(activity, true);
                                // The result is processed only while attached; a detached fragment
                                // just lets the request end.
                                if (clockResult == 1) {
                                    // Example: serverTime "D 08:30:15" gives time "08:30", taken
                                    // between the first space and the last colon, and date "D".
                                    String time = cardData.serverTime.substring(cardData.serverTime.indexOf(" ") + 1, cardData.serverTime.lastIndexOf(":"));
                                    String date = cardData.serverTime.substring(0, cardData.serverTime.indexOf(" "));
                                    // A "work_second_start" of "-1" means one shift. clockType 2
                                    // fills the off slot, and any other type fills the on slot
                                    // only if it is still empty, so the first on-clock of the day
                                    // is kept.
                                    if ("-1".equals(prefs.getString("work_second_start"))) {
                                        // Off-clocks in the one-shift case also close an open
                                        // visit and record track type 2.
                                        if (cardData.clockType == 2) {
                                            prefs.putString("work_first_off_time", time);
                                            prefs.putString("work_first_off_date", date);
                                            if (!TextUtils.isEmpty(clockState)) {
                                                prefs.putInt("work_first_off_status", Integer.parseInt(clockState));
                                            }
                                            cardData.firstOffTime = time;
                                            workOffDate = date;
                                            workOffTime = time;
                                            if (!checkingOut) {
                                                uploadVisitCheckout(cardData.location);
                                            }
                                            AppUtils.saveTrackTime(prefs, activity, 2, date, time);
                                        } else {
                                            // A later on-clock in one-shift mode leaves the stored
                                            // on time as it is but still records a track time.
                                            if (TextUtils.isEmpty(prefs.getString("work_first_on_time"))) {
                                                prefs.putString("work_first_on_time", time);
                                                prefs.putString("work_first_on_date", date);
                                                if (!TextUtils.isEmpty(clockState)) {
                                                    prefs.putInt("work_first_on_status", Integer.parseInt(clockState));
                                                }
                                                cardData.firstOnTime = time;
                                                workOnDate = date;
                                                workOnTime = time;
                                            }
                                            AppUtils.saveTrackTime(prefs, activity, 1, date, time);
                                        }
                                    } else {
                                        // Two-shift mode writes the slot named by clockType: 1
                                        // first on, 2 first off, 3 second on, 4 second off. Types
                                        // 2 and 4 also close an open visit.
                                        if (cardData.clockType == 1) {
                                            prefs.putString("work_first_on_time", time);
                                            prefs.putString("work_first_on_date", date);
                                            if (!TextUtils.isEmpty(clockState)) {
                                                prefs.putInt("work_first_on_status", Integer.parseInt(clockState));
                                            }
                                            cardData.firstOnTime = time;
                                            workOnDate = date;
                                            workOnTime = time;
                                            AppUtils.saveTrackTime(prefs, activity, 1, date, time);
                                        } else if (cardData.clockType == 2) {
                                            prefs.putString("work_first_off_time", time);
                                            prefs.putString("work_first_off_date", date);
                                            if (!TextUtils.isEmpty(clockState)) {
                                                prefs.putInt("work_first_off_status", Integer.parseInt(clockState));
                                            }
                                            cardData.firstOffTime = time;
                                            workOffDate = date;
                                            workOffTime = time;
                                            // checkingOut prevents a second checkout while one is
                                            // still running.
                                            if (!checkingOut) {
                                                uploadVisitCheckout(cardData.location);
                                            }
                                            AppUtils.saveTrackTime(prefs, activity, 2, date, time);
                                        } else if (cardData.clockType == 3) {
                                            prefs.putString("work_second_on_time", time);
                                            prefs.putString("work_second_on_date", date);
                                            if (!TextUtils.isEmpty(clockState)) {
                                                prefs.putInt("work_second_on_status", Integer.parseInt(clockState));
                                            }
                                            cardData.secondOnTime = time;
                                            secondOnDate = date;
                                            secondOnTime = time;
                                            AppUtils.saveTrackTime(prefs, activity, 1, date, time);
                                        } else if (cardData.clockType == 4) {
                                            prefs.putString("work_second_off_time", time);
                                            prefs.putString("work_second_off_date", date);
                                            if (!TextUtils.isEmpty(clockState)) {
                                                prefs.putInt("work_second_off_status", Integer.parseInt(clockState));
                                            }
                                            cardData.secondOffTime = time;
                                            secondOffDate = date;
                                            secondOffTime = time;
                                            if (!checkingOut) {
                                                uploadVisitCheckout(cardData.location);
                                            }
                                            AppUtils.saveTrackTime(prefs, activity, 2, date, time);
                                        }
                                    }
                                    // Alarms are rescheduled from the new clock state, and model
                                    // 1's tip and the counts are refreshed.
                                    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                    AppUtils.scheduleWorkAlarms(activity, alarmManager, prefs, cardData.clockType);
                                    ((MainActivity) activity).sendTipToFragment(1, String.valueOf(1));
                                    if (cardAdapter != null) {
                                        cardAdapter.getModelAdapter().notifyDataSetChanged();
                                    }
                                } else if (clockResult == -1) {
                                    // Reached when no 200 response was handled; a server rejection
                                    // sets 0 and has already shown its own message.
                                    if (cardData.clockType == 1 || cardData.clockType == 3) {
                                        ToastCompat.makeToast(activity, R.string.clock_workon_fail, Toast.LENGTH_SHORT).show();
                                    } else {
                                        ToastCompat.makeToast(activity, R.string.clock_workoff_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Runs for every outcome, freeing the photo and re-enabling the
                                // button.
                                resetClockCard(cardData);
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            // The server's message is shown for both ok and rejected answers.
                            if (i == 200 && isAdded()) {
                                ToastCompat.makeToast(activity, JsonDataParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    // clockState is saved as the slot's status in onFinish, unless
                                    // it is empty.
                                    clockState = JsonDataParser.getDataString(jsonObject, "clockState");
                                    clockResult = 1;
                                } else {
                                    // 0 tells onFinish that the rejection message has already been
                                    // shown, so no second toast appears.
                                    clockResult = 0;
                                }
                            }
                            super.onSuccess(i, jsonObject);
                        }
                    });
        } else {
            // Offline, nothing is sent and the button is re-enabled at once.
            resetClockCard(cardData);
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
