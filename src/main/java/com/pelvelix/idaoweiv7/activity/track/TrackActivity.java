/*
 * Shows one user's recorded locations for a single day on a Baidu map, in a list and in a bottom
 * gallery strip, and lets the viewer attach notes to a point. Once the map has loaded, reloadData
 * clears all state and fetches the day's points into trackList and the customer and home places
 * into extraTrackList; showLatestTrack then selects the last entry and calls loadTrackData, which
 * merges server-computed stay points into trackList and draws the route line. refreshMap wipes the
 * map on every call, so it redraws markers from both lists and re-adds the kept polylineOptions
 * and photo overlays. Gallery positions are reduced modulo trackList.size(), and the gallery's
 * selection listener is detached around selections made by code so they do not trigger a second
 * refresh. Notes go through onNoteClick, the two note dialogs and submitNote.
 */
package com.pelvelix.idaoweiv7.activity.track;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGallery;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.WTextView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹
 */
public class TrackActivity extends BaseListActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, BaiduMap.OnMarkerClickListener,
        AdapterView.OnItemClickListener, BaiduMap.OnMapClickListener {
    private RelativeLayout titleBar;
    private LinearLayout listLayout, topTextLayout, showPicLayout,
            noteLayout, titleLayout;
    private TextView backText, titleText,titleHintText,
            countText, lineView;
    private WTextView noteText;

    /**
     * The day's location points plus, after loadTrackData, the merged stay points (point_type
     * -99). reloadData replaces this list object with a freshly parsed one, so both adapters must
     * be handed it again with setTrackList whenever it is reassigned.
     */
    private List<TrackBean> trackList = new ArrayList<TrackBean>();
    /**
     * Customer and home places from the same response as trackList; drawn as flag-2 markers by
     * addCustomerMarkers and never shown in the gallery or the list.
     */
    private List<TrackBean> extraTrackList = new ArrayList<TrackBean>();
    /**
     * Marker positions in trackList order, rebuilt by every refreshMap call; drawDottedLine
     * connects them when the server route was not drawn.
     */
    private List<LatLng> latLngs = new ArrayList<LatLng>();
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView dateButton, zoomOutButton, zoomInButton;

    private MyGallery gallery;
    private ListView listView;
    private TrackPagerAdapter pagerAdapter;
    private TrackListAdapter listAdapter;
    private CheckBox showPicCheckBox;

    /**
     * Launch mode from the intent: 1 or 2 shows another user's data (2 with a date given by the
     * caller), any other value shows the signed-in user's own data from preferences.
     */
    private int flag;
    /**
     * 0 while the map is showing, 1 while the list is showing; the title toggle flips it and
     * submitNote only updates the note bar in mode 0.
     */
    private int viewMode = 0;
    /**
     * date is the day sent with every request; initData and the date picker set it, and the title
     * shows it without its year part.
     */
    private String date, clientId, userName = "", userId;

    /**
     * The day's distance in km as the server returns it under "mil"; reset to "0" on each reload
     * and shown in countText.
     */
    private String distance = "0";
    /**
     * Photo marker options kept so refreshMap can add them again after baiduMap.clear(); they are
     * replayed only while showPicCheckBox is checked.
     */
    private List<OverlayOptions> imageOverlays = new ArrayList<OverlayOptions>();
    private List<AttachFileBean> attachFiles = new ArrayList<AttachFileBean>();
    /**
     * Route polyline, either the server track from loadTrackData or the drawDottedLine fallback;
     * kept so each refreshMap can redraw it, and null until one is built.
     */
    private OverlayOptions polylineOptions;

    /**
     * Marker icons: red for unselected points, current for the selected point, stay and
     * current-stay for stay points, customer and home for extraTrackList places.
     */
    private BitmapDescriptor redIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_red_location);
    private BitmapDescriptor customerIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_customer_location);
    private BitmapDescriptor currentIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_currunt_track);
    private BitmapDescriptor homeIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_home);// 家
    /**
     * Repeated once per point as the texture of the dotted route line.
     */
    private BitmapDescriptor arrowTexture = BitmapDescriptorFactory
            .fromAsset("track_map_arrow.png");// 箭头
    private BitmapDescriptor stayIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_stay);
    private BitmapDescriptor currentStayIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_currunt_stay);

    private Drawable mapIcon, listIcon;

    /**
     * Set when loadTrackData draws the server route for the current request, so its onFinish skips
     * the latLngs fallback line.
     */
    private boolean trackDrawn = false;

    /**
     * Selectable note categories, from the cached preference JSON or from loadNoteFields; their
     * isChecked flags hold what the user ticked in the note dialog.
     */
    private List<FieldBean> noteFields = new ArrayList<FieldBean>();


    /**
     * Returns to the caller with result code 11 and a "model" extra of "9", then closes with a
     * slide animation; the back button and the back text both end here.
     */
    public void goBack() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model", String.valueOf(9));
        setResult(11, intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_tv_back:// 返回
                goBack();
                break;
            case R.id.track_ll_title:// 转换地图和列表
                // Switch to list mode: hide the map, the photo toggle and the note bar, recolor
                // the top bar and swap the hint to "show map"; fetch again if nothing is loaded
                // yet.
                if (viewMode == 0) {
                    viewMode = 1;
                    listLayout.setVisibility(View.VISIBLE);
                    showPicLayout.setVisibility(View.GONE);
                    noteLayout.setVisibility(View.GONE);
                    mapView.setVisibility(View.GONE);
                    topTextLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.project_list_top_bg_color));
                    countText.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.project_list_top_line_color));
                    titleHintText.setCompoundDrawables(mapIcon, null, null, null);//设置左图标
                    titleHintText.setText(R.string.show_map);
                    if (trackList.size() == 0)
                        reloadData();
                } else {
                    // Back to map mode. refreshMap does nothing while the map is hidden, so
                    // overlays are redrawn here with mode 2, which keeps the current camera
                    // position.
                    viewMode = 0;
                    listLayout.setVisibility(View.GONE);
                    showPicLayout.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.VISIBLE);
                    topTextLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.map_top_bg_color));
                    countText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.line));
                    titleHintText.setText(R.string.show_list);
                    titleHintText.setCompoundDrawables(listIcon, null, null, null);//设置左图标
                    if (trackList.size() == 0)
                        reloadData();
                    else
                        refreshMap(gallery.getSelectedItemPosition() % trackList.size(), 2);
                }
                break;
            case R.id.track_iv_date:
                // The picker opens on the current time; the chosen day replaces date, the title
                // shows it without the year (yyyy-MM-dd becomes MM-dd), and all data is fetched
                // again for that day.
                final YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialog.setDateSetListener((_this, timestamp) -> {
                    date = AppUtils.formatDate(Long.valueOf(timestamp));//选择的时间
                    titleText.setText(userName + " " + date.substring(date.indexOf("-") + 1));
                    reloadData();
                });
                ymdPickerDialog.show();
                break;
            case R.id.track_iv_zoomout:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.track_iv_zoomin:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.track_top_ll_show_pic:
                // Unchecked: check it and fetch the day's photos, which become markers when they
                // arrive. Checked: uncheck it, drop the photos and redraw the map without them,
                // keeping the camera.
                if (!showPicCheckBox.isChecked()) {
                    showPicCheckBox.setChecked(true);
                    loadAttachFiles();
                } else {
                    showPicCheckBox.setChecked(false);
                    imageOverlays.clear();
                    attachFiles.clear();
                    if (trackList.size() != 0) {
                        refreshMap(gallery.getSelectedItemPosition()
                                % trackList.size(), 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Message 12 is queued rather than handled inline, so mapView.onDestroy runs from the
        // handler after this method and super.onDestroy have returned; the icon fields are
        // released before that.
        handler.sendEmptyMessage(12);

        redIcon = null;
        customerIcon = null;
        currentIcon = null;
        homeIcon = null;
        arrowTexture = null;
        stayIcon = null;
        currentStayIcon = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Tapping a gallery item opens the note flow for that point; the position is reduced
        // modulo the list size like every gallery position here. initData attaches this only when
        // the shown user is the signed-in user.
        TrackBean trackBean = trackList.get(arg2 % trackList.size());
        onNoteClick(trackBean);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Each user selection pans the map to that point (mode 0). Selections made by code detach
        // this listener first so this redraw does not run twice.
        refreshMap(arg2 % trackList.size(), 0);
    }

    @Override
    public void onMapClick(LatLng point) {
        // Map taps and POI taps both show or hide the title bar, top bar and gallery together.
        toggleTitleVisibility();
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        toggleTitleVisibility();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Marker extras carry a flag: 1 is a track point with its trackList index, 2 a customer or
        // home place, 4 a photo. The method always returns false.
        if (marker.getExtraInfo().getInt("flag") == 1) {
            // Select the matching gallery item with the listener detached, so only the explicit
            // refreshMap redraws. trackList.size() * 50 + index maps back to index modulo the
            // size: size 8 and index 3 gives 403, and 403 % 8 is 3.
            gallery.setOnItemSelectedListener(null);
            gallery.setSelection(trackList.size() * 50 + marker.getExtraInfo().getInt("index"), true);
            refreshMap(marker.getExtraInfo().getInt("index"), 0);
            gallery.setOnItemSelectedListener(this);
        } else if (marker.getExtraInfo().getInt("flag") == 2) {
            // Places without a title show nothing; the others get a white text bubble lifted above
            // the pin by the customer icon's height, which is also used for home markers.
            if (!TextUtils.isEmpty(marker.getTitle())) {
                TextView locationView = new TextView(context);
                locationView.setBackgroundResource(R.drawable.btn_location_white_bg_shape);
                locationView.setGravity(Gravity.CENTER);
                locationView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                locationView.setTextSize(15f);
                locationView.setPadding(25, 16, 27, 16);
                locationView.setText(marker.getTitle());
                InfoWindow infoWindow = new InfoWindow(
                        BitmapDescriptorFactory.fromView(locationView),
                        marker.getPosition(), -(ContextCompat.getDrawable(context, R.mipmap.icon_customer_location).getIntrinsicHeight()),
                        null);
                baiduMap.showInfoWindow(infoWindow);
            }
        } else if (marker.getExtraInfo().getInt("flag") == 4) {
            AttachFileBean f =
                    (AttachFileBean) marker.getExtraInfo().getSerializable("attachFileBean");
            // Find this photo's position in attachFiles by attach id so the viewer opens on it;
            // the last match wins and 0 is used when nothing matches.
            int temp = 0;
            for (int i = 0; i < attachFiles.size(); i++) {
                if (f.getAttach_id().equals(attachFiles.get(i).getAttach_id())) {
                    temp = i;
                }
            }
            Intent intent = new Intent(context, ImageShowActivity.class);
            // The whole photo list goes to the viewer, so it can page through every photo of the
            // day from the tapped one.
            intent.putExtra("imagelist", (Serializable) attachFiles);
            intent.putExtra("position", temp);
            intent.putExtra("flag", 0);
            context.startActivity(intent);
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The map view follows the activity's lifecycle; pause and resume are forwarded to it
        // here.
        mapView.onPause();
        super.onPause();
    }

    /**
     * Created with the activity on its thread. What 11 re-attaches the gallery selection listener
     * after a fit-to-bounds refresh; what 12 destroys the map view after onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    gallery.setOnItemSelectedListener(TrackActivity.this);
                    break;
                case 12:
                    mapView.onDestroy();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Fetches the server's track and stay-point analysis for date and userId. Stay points become
     * TrackBeans merged into trackList, and the server track becomes the route line; when that
     * route is not drawn, including with no network, drawDottedLine joins latLngs instead.
     */
    private void loadTrackData() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cleared for each request so onFinish can tell whether this response drew the route.
            trackDrawn = false;
            // 访问网络更新界面
            RequestParams params = new RequestParams();
            params.put("startdate", date);
            params.put("enddate", date);
            params.put("user_id", userId);
            params.put("analysis", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token followed directly by the stored modelid, the same
            // as in the other requests here.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            // Cookies kept in PersistentCookieStore are formatted by the browser-compatible spec
            // and sent with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // 同步cookie
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.eagleLocationUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(
                            context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Runs after success or failure; if the success path did not draw the
                            // server route, the fallback line through the current markers is
                            // drawn.
                            mAsyncHttpClient.cancelRequests(context, true);
                            if (!trackDrawn) {
                                drawDottedLine();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject arg1) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(arg1)) {
                                    // Both the track and the analysis are read from the data
                                    // object keyed by the date string. The point list is built as
                                    // start_point, then points, then end_point.
                                    TrackResponse trackResponse =
                                            JsonUtils.parseDataNamedObject(arg1, date, TrackResponse.class);
                                    int total = 0;
                                    List<TrackResponse.TrackPath.TrackPoint> trackPoints = new ArrayList<>();
                                    if (trackResponse != null) {
                                        total = trackResponse.tracks.total;
                                        trackPoints.add(trackResponse.tracks.start_point);
                                        trackPoints.addAll(trackResponse.tracks.points);
                                        trackPoints.add(trackResponse.tracks.end_point);
                                    }
                                    TrackAnalysis trackAnalysis =
                                            JsonUtils.parseDataNamedObject(arg1, date, TrackAnalysis.class);
                                    if (trackAnalysis != null) {
                                        List<TrackAnalysis.TrackAnalysisItem> list = trackAnalysis.analysis;
                                        List<TrackBean> analysisList = new ArrayList<TrackBean>();
                                        // Each stay point is stored in a TrackBean by reusing
                                        // fields: clientdate holds the start as unix time,
                                        // client_type the duration in seconds, battery the end
                                        // time, and point_type -99 marks it as a stay.
                                        for (int i = 0; i < list.size(); i++) {
                                            TrackBean trackBean = new TrackBean();
                                            trackBean.clientdate = list.get(i).start_time;
                                            trackBean.bd_longitude = String.valueOf(list.get(i).stay_point.longitude);
                                            trackBean.c_longitude = String.valueOf(list.get(i).stay_point.c_longitude);
                                            trackBean.bd_latitude = String.valueOf(list.get(i).stay_point.latitude);
                                            trackBean.c_latitude = String.valueOf(list.get(i).stay_point.c_latitude);
                                            trackBean.locationinfo = list.get(i).notes.ext_info;
                                            trackBean.point_type = -99;//静止
                                            trackBean.client_type = list.get(i).duration;//时长 秒
                                            trackBean.battery = list.get(i).end_time;//结束时间
                                            trackBean.notes = list.get(i).notes;
                                            analysisList.add(trackBean);
                                        }
                                        // The list is rebuilt only when there are stay points. The
                                        // count shown here uses trackList before the stay points
                                        // are added.
                                        if (analysisList.size() != 0) {
                                            countText.setText(context
                                                    .getString(R.string.totle_text)
                                                    + " "
                                                    + trackList.size()
                                                    + " "
                                                    + context
                                                    .getString(R.string.track_count)
                                                    + "，"
                                                    + distance + "km" // 距离
                                            );
                                            // With regular points present, merge and sort newest
                                            // first by time; the reverse below then puts the list
                                            // oldest first.
                                            if (trackList.size() != 0) {
                                                trackList.addAll(analysisList);
                                                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                // Stay points hold unix times, so they are formatted
                                                // to yyyy-MM-dd HH:mm:ss before both strings are
                                                // parsed with format. Returns -1 when s1 is later, 0
                                                // when equal, 1 otherwise, and also 1 when a string
                                                // fails to parse.
                                                Collections.sort(trackList, (s1, s2) -> {
                                                    int result = 1;
                                                    try {
                                                        String str1 = s1.clientdate;
                                                        String str2 = s2.clientdate;
                                                        if (-99 == s1.point_type && !TextUtils.isEmpty(str1)) {
                                                            str1 = AppUtils.formatUnixTime(str1, "yyyy-MM-dd HH:mm:ss");
                                                        }
                                                        if (-99 == s2.point_type && !TextUtils.isEmpty(str2)) {
                                                            str2 = AppUtils.formatUnixTime(str2, "yyyy-MM-dd HH:mm:ss");
                                                        }
                                                        Date dt1 = format.parse(str1);
                                                        Date dt2 = format.parse(str2);
                                                        if (dt1.getTime() > dt2.getTime()) {
                                                            return -1;
                                                        } else {
                                                            result = 1;
                                                        }
                                                        if (dt1.getTime() == dt2.getTime()) {
                                                            result = 0;
                                                        }
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    return result;
                                                });
                                            } else {
                                                // With no regular points the stay points are taken
                                                // in server order, then reversed by the next step.
                                                trackList.addAll(analysisList);
                                            }
                                            Collections.reverse(trackList);
                                            pagerAdapter.setTrackList(trackList);
                                            listAdapter.setTrackList(trackList);
                                            pagerAdapter.notifyDataSetChanged();
                                            listAdapter.notifyDataSetChanged();
                                            // Select the last entry with the listener detached;
                                            // refreshMap is called directly in mode 0 to pan to
                                            // it, and the listener goes back on right away.
                                            gallery.setOnItemSelectedListener(null);
                                            gallery.setSelection(trackList.size() * 50 - 1, true);
                                            refreshMap(trackList.size() - 1, 0);
                                            gallery.setOnItemSelectedListener(TrackActivity.this);
                                        }
                                    }
                                    // The server route is drawn only while the map is visible and
                                    // both total and the point count exceed one. Stored points
                                    // dated before the route's first loc_time are put in front and
                                    // those after its last loc_time at the end, so the line also
                                    // covers them.
                                    if (mapView.isShown() && total > 1 && trackPoints.size() > 1) {
                                        trackDrawn = true;
                                        List<LatLng> beforePoints = new ArrayList<>();
                                        List<LatLng> afterPoints = new ArrayList<>();
                                        List<LatLng> points = new ArrayList<LatLng>();
                                        String firstPoint = trackPoints.get(0).loc_time;
                                        String lastPoint = trackPoints.get(trackPoints.size() - 1).loc_time;
                                        for (int j = 0; j < trackList.size(); j++) {
                                            TrackBean trackBean = trackList.get(j);
                                            LatLng bdPoint = new LatLng(Double
                                                    .parseDouble(trackBean.bd_latitude), Double
                                                    .parseDouble(trackBean.bd_longitude));
                                            // Stay points store unix time and are formatted first;
                                            // any part after '.' is cut so the text parses like
                                            // loc_time, e.g. "HH:mm:ss.0" becomes "HH:mm:ss".
                                            String clientDate = trackBean.clientdate;
                                            if (-99 == trackBean.point_type)
                                                clientDate = AppUtils.formatUnixTime(clientDate, "yyyy-MM-dd HH:mm:ss");
                                            if (!TextUtils.isEmpty(clientDate) && clientDate.contains(".")) {
                                                clientDate = clientDate.substring(0, clientDate.indexOf("."));
                                            }
                                            if (AppUtils.parseDateTimeToMillis(clientDate) < AppUtils.parseDateTimeToMillis(firstPoint)) {
                                                beforePoints.add(bdPoint);
                                            }
                                            if (AppUtils.parseDateTimeToMillis(clientDate) > AppUtils.parseDateTimeToMillis(lastPoint)) {
                                                afterPoints.add(bdPoint);
                                            }
                                        }
                                        points.addAll(beforePoints);
                                        for (int j = 0; j < trackPoints.size(); j++) {
                                            LatLng pp = new LatLng(trackPoints.get(j).latitude, trackPoints.get(j).longitude);
                                            points.add(pp);
                                        }
                                        points.addAll(afterPoints);
                                        // One arrow texture per point, indexed 0 to n-1, gives
                                        // every segment the arrow pattern; zIndex -1 keeps the
                                        // line under the markers.
                                        List<BitmapDescriptor> textureList = new ArrayList<>();
                                        List<Integer> textureIndexList = new ArrayList<>();
                                        for (int a = 0; a < points.size(); a++) {
                                            textureList.add(arrowTexture);
                                            textureIndexList.add(a);
                                        }
                                        polylineOptions = new PolylineOptions().dottedLine(true)
                                                .customTextureList(textureList).textureIndex(textureIndexList)
                                                .width(20).points(points).zIndex(-1);
                                        // Added now and kept in polylineOptions so later
                                        // refreshMap calls, which clear the map, can add it again.
                                        baiduMap.addOverlay(polylineOptions);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, arg1);
                        }
                    });
        } else {
            drawDottedLine();
        }
    }

    /**
     * Fetches the day's attachments of type 2 for userId behind a progress dialog; a non-empty
     * result replaces attachFiles and becomes map markers. No network or a non-200 status shows a
     * toast.
     */
    private void loadAttachFiles() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 访问网络更新界面
            RequestParams params = new RequestParams();
            params.put("start_date", date);
            params.put("end_date", date);
            params.put("user_id", userId);
            params.put("attach_type", "2");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // 同步cookie
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.attachFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(
                            context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, TrackActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject arg1) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(arg1)) {
                                    // Replaces the list, so the markers and the viewer opened from
                                    // onMarkerClick both use this response.
                                    attachFiles = JsonUtils.parseDataArray(arg1, AttachFileBean.class);
                                    if (attachFiles.size() != 0) {
                                        addAttachMarkers();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, arg1);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears every list, overlay, count and the photo toggle before fetching, so old data is gone
     * even if the request fails. On success it fills distance, extraTrackList and trackList, then
     * calls showLatestTrack, which in turn starts loadTrackData.
     */
    private void reloadData() {
        countText.setText("");
        distance = "0";
        noteLayout.setVisibility(View.GONE);
        baiduMap.clear();
        trackList.clear();
        extraTrackList.clear();
        pagerAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        polylineOptions = null;
        imageOverlays.clear();
        attachFiles.clear();
        latLngs.clear();
        showPicCheckBox.setChecked(false);
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 访问网络更新界面
            RequestParams params = new RequestParams();
            params.put("date", date);
            params.put("cId", clientId);
            params.put("dtype", "1");
            params.put("ptype", "-2");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // 同步cookie
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.locationListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(
                            context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, TrackActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject arg1) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(arg1)) {
                                    // Distance in km as text; countText shows it with the number
                                    // of points.
                                    distance = JsonDataParser.getDataString(arg1, "mil");
                                    extraTrackList = JsonDataParser.parseTrackList(arg1);
                                    // trackList is replaced by a new list here, so both adapters
                                    // receive it again below; the old object they held is no
                                    // longer updated.
                                    trackList = JsonUtils.parseDataNamedList(arg1,"list", TrackBean.class);
                                    countText.setText(context
                                            .getString(R.string.totle_text)
                                            + " "
                                            + trackList.size()
                                            + " "
                                            + context.getString(R.string.track_count)
                                            + "，"
                                            + distance + "km" // 距离
                                    );
                                    // Reversed, then numbered from 1 in the new order: three
                                    // points get index 1, 2 and 3 from first to last.
                                    Collections.reverse(trackList);
                                    for (int i = 0; i < trackList.size(); i++) {
                                        trackList.get(i).index = i + 1;
                                    }
                                    pagerAdapter.setTrackList(trackList);
                                    listAdapter.setTrackList(trackList);
                                    pagerAdapter.notifyDataSetChanged();
                                    listAdapter.notifyDataSetChanged();
                                    // Runs after the adapters hold the new list, since it selects
                                    // a gallery position and draws markers from trackList.
                                    showLatestTrack();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, arg1);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the title bar, top bar and gallery with slide-out animations when the title bar is
     * visible, and shows all three with slide-in animations otherwise.
     */
    private void toggleTitleVisibility() {
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setAnimation(AnimationUtils.loadAnimation(TrackActivity.this, R.anim.anim_top_out));
            topTextLayout.setAnimation(AnimationUtils.loadAnimation(TrackActivity.this, R.anim.anim_top_out));
            gallery.setAnimation(AnimationUtils.loadAnimation(TrackActivity.this, R.anim.anim_bottom_out));
            titleBar.setVisibility(View.GONE);
            topTextLayout.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
        } else {
            titleBar.setAnimation(AnimationUtils.loadAnimation(TrackActivity.this, R.anim.anim_top_in));
            topTextLayout.setAnimation(AnimationUtils.loadAnimation(TrackActivity.this, R.anim.anim_top_in));
            gallery.setAnimation(AnimationUtils.loadAnimation(TrackActivity.this, R.anim.anim_bottom_in));
            titleBar.setVisibility(View.VISIBLE);
            topTextLayout.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each attachment, loads a thumbnail from the download URL (token without modelid, min=1).
     * When loading completes, the bitmap is fetched again synchronously from the image loader and
     * set on a round image view inflated from a layout, which becomes a flag-4 marker at the
     * attachment's position. A null bitmap adds no marker.
     */
    private void addAttachMarkers() {
        synchronized (this) {
            for (int i = 0; i < attachFiles.size(); i++) {
                final AttachFileBean attachFile = attachFiles.get(i);
                String imageUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl
                        + "token=" + mSharedPreferencesHelper.getString("token") + "&min=1" + "&os=1"
                        + "&ver=9.55" + "&productid=" + mSharedPreferencesHelper.getString("productid")
                        + "&id=" + attachFile.getAttach_id();
                mImageLoader.loadImage(imageUrl, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String uri, View view,
                                                  Bitmap bitmap) {
                        Bitmap bp = mImageLoader.loadImageSync(uri);
                        if (bp != null) {
                            View markerView = LayoutInflater.from(context).inflate(R.layout.popview_track_file_pop, null);
                            CircleImageView circleImageView = (CircleImageView) markerView.findViewById(R.id.pop_track_file_ci_image);
                            circleImageView.setImageBitmap(bp);
                            BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromView(markerView);
                            LatLng ll = new LatLng(attachFile.bd_latitude, attachFile.bd_longitude);
                            Bundle data = new Bundle();
                            data.putInt("flag", 4);
                            data.putSerializable("attachFileBean", attachFile);
                            MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(markerDescriptor)
                                    .zIndex(100).extraInfo(data).animateType(MarkerOptions.MarkerAnimateType.grow).draggable(true);
                            baiduMap.addOverlay(markerOptions);
                            // Kept so refreshMap can replay photo markers after clearing the map.
                            imageOverlays.add(markerOptions);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    /**
     * Skips everything while the map is hidden. Entries lacking either coordinate are skipped;
     * point_type 1 gets the home icon and all others the customer icon, each titled with
     * locationinfo so onMarkerClick can show it.
     */
    private void addCustomerMarkers() {
        if (!mapView.isShown()) return;
        for (int i = 0; i < extraTrackList.size(); i++) {
            TrackBean trackBean = extraTrackList.get(i);
            String latitude = trackBean.bd_latitude;
            String longitude = trackBean.bd_longitude;
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                Bundle data = new Bundle();
                data.putInt("flag", 2);
                LatLng ll = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                MarkerOptions options;
                if (1 == trackBean.point_type) {
                    options = new MarkerOptions().position(ll).icon(homeIcon)
                            .title(trackBean.locationinfo).zIndex(0).extraInfo(data).animateType(MarkerOptions.MarkerAnimateType.grow).draggable(true);
                } else {
                    options = new MarkerOptions().position(ll).icon(customerIcon)
                            .title(trackBean.locationinfo).zIndex(0).extraInfo(data).animateType(MarkerOptions.MarkerAnimateType.grow).draggable(true);
                }
                baiduMap.addOverlay(options);
            }
        }
    }

    /**
     * With points, selects the last one and fits the camera to all points with mode 1: position
     * size * 50 - 1 is size - 1 modulo size, e.g. 399 % 8 is 7. The route is fetched in both
     * branches.
     */
    private void showLatestTrack() {
        if (trackList.size() != 0) {
            gallery.setOnItemSelectedListener(null);
            // 默认显示最新线路状态
            gallery.setSelection(trackList.size() * 50 - 1, true);
            refreshMap(trackList.size() - 1, 1);
            // When the map is hidden refreshMap returns early and posts no message 11, so the
            // listener is re-attached here instead.
            if (!mapView.isShown()) gallery.setOnItemSelectedListener(this);
        } else {
            // With no points only the customer and home markers are drawn.
            addCustomerMarkers();
        }
        loadTrackData();
    }

    /**
     * Fallback route: a dotted arrow line through latLngs in marker order, drawn only while the
     * map is visible and with at least two points.
     */
    private void drawDottedLine() {
        if (!mapView.isShown())
            return;
        if (latLngs.size() <= 1)
            return;
        List<BitmapDescriptor> textureList = new ArrayList<>();
        List<Integer> textureIndexList = new ArrayList<>();
        for (int i = 0; i < latLngs.size(); i++) {
            textureList.add(arrowTexture);
            textureIndexList.add(i);
        }
        polylineOptions = new PolylineOptions().dottedLine(true)
                .customTextureList(textureList).textureIndex(textureIndexList)
                .width(20).points(latLngs).zIndex(-1);
        baiduMap.addOverlay(polylineOptions);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);

        if (flag == 1 || flag == 2) {
            clientId = intent.getStringExtra("clientId");
            userId = intent.getStringExtra("user_id");
            userName = intent.getStringExtra("name");
            if (flag == 1) {
                date = AppUtils.getToday();
            } else {
                date = intent.getStringExtra("date");//开始时间
            }
        } else {
            date = AppUtils.getToday();
            clientId = mSharedPreferencesHelper.getString("clientid");
            userId = mSharedPreferencesHelper.getString("user_id");
            userName = mSharedPreferencesHelper.getString("nicename");
        }

        pagerAdapter = new TrackPagerAdapter(context, 0);
        listAdapter = new TrackListAdapter(this);
        pagerAdapter.setTrackList(trackList);
        pagerAdapter.setUserId(userId);
        gallery.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        listAdapter.setTrackList(trackList);
        listAdapter.setUserId(userId);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        titleText.setText(userName + " " + date.substring(date.indexOf("-") + 1));
        // Tapping gallery items to add notes is enabled only when the shown user is the signed-in
        // user.
        if (mSharedPreferencesHelper.getString("user_id").equals(userId)) {
            gallery.setOnItemClickListener(new ItemClickListener(this));
        }

        // The first reloadData waits for the map, since reloadData clears the map and refreshMap
        // draws on it.
        baiduMap.setOnMapLoadedCallback(this::reloadData);
    }

    @Override
    protected void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.track_title);
        listLayout = (LinearLayout) findViewById(R.id.track_ll_list);
        topTextLayout = (LinearLayout) findViewById(R.id.track_ll_toptext);
        showPicLayout = (LinearLayout) findViewById(R.id.track_top_ll_show_pic);
        noteLayout = (LinearLayout) findViewById(R.id.track_ll_top_note);
        titleLayout = (LinearLayout) findViewById(R.id.track_ll_title);
        backText = (TextView) findViewById(R.id.track_tv_back);
        titleText = (TextView) findViewById(R.id.track_tv_title);
        titleHintText = (TextView) findViewById(R.id.track_tv_title_hint);
        countText = (TextView) findViewById(R.id.track_top_tv_count);
        lineView = (TextView) findViewById(R.id.track_top_tv_line);
        noteText = (WTextView) findViewById(R.id.track_top_wtv_note);

        mapView = (MapView) findViewById(R.id.track_mapview);
        dateButton = (ImageView) findViewById(R.id.track_iv_date);
        zoomOutButton = (ImageView) findViewById(R.id.track_iv_zoomout);
        zoomInButton = (ImageView) findViewById(R.id.track_iv_zoomin);
        gallery = (MyGallery) findViewById(R.id.track_gallery);

        showPicCheckBox = (CheckBox) findViewById(R.id.track_top_cb_show_pic);
        // On KitKat and later the status bar is made translucent, so when its height is at least
        // 20 dp the title bar grows by it: a 24 dp status bar gives a 72 dp title bar (24 + 48).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager.setTranslucentFlags(this);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            int statusBarHeight = AppUtils.pxToDp(context, tintManager.getConfig().getStatusBarHeight());
            if (statusBarHeight >= 20) {
                ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
                layoutParams.height = AppUtils.dpToPx(context, (float) (statusBarHeight + 48));
                titleBar.setLayoutParams(layoutParams);
            }
        }
        listView = getListView();
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Start one level below the map's maximum zoom.
        baiduMap.animateMapStatus(MapStatusUpdateFactory
                .zoomTo(baiduMap.getMaxZoomLevel() - 1));
        backText.setOnClickListener(new ActivityClickListener(this));
        dateButton.setOnClickListener(new ActivityClickListener(this));
        zoomOutButton.setOnClickListener(new ActivityClickListener(this));
        zoomInButton.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(new ActivityClickListener(this));
        showPicLayout.setOnClickListener(new ActivityClickListener(this));
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        // Bounds are set because setCompoundDrawables only draws drawables whose bounds have been
        // set.
        mapIcon = ContextCompat.getDrawable(context, R.mipmap.icon_track_map_small);
        mapIcon.setBounds(0, 0, mapIcon.getMinimumWidth(), mapIcon.getMinimumHeight());
        listIcon = ContextCompat.getDrawable(context, R.mipmap.icon_track_list_small);
        listIcon.setBounds(0, 0, listIcon.getMinimumWidth(), listIcon.getMinimumHeight());
    }

    /**
     * Uses the note categories cached in preferences when they are less than a day old and parse
     * to a non-empty list; otherwise loadNoteFields fetches them and opens the dialog itself.
     * Clearing noteFields first drops checks left from a previous point.
     */
    public void onNoteClick(TrackBean trackBean) {
        noteFields.clear();
        String noteJSON = mSharedPreferencesHelper.getString("trackNoteType");
        String noteJSONTime = mSharedPreferencesHelper.getString("trackNoteTypeTime");
        if (!TextUtils.isEmpty(noteJSON)) {
            // days counts from the cache time to now; 1 or more means the cache is renewed.
            int days = AppUtils.getDaysBetweenDates(noteJSONTime, AppUtils.getDateTime());
            if (days >= 1) {
                loadNoteFields(trackBean);
            } else {
                try {
                    noteFields = JsonUtils.parseDataArray(new JSONObject(noteJSON), FieldBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (noteFields.size() != 0) showNoteTypeDialog("", false, trackBean);
                else loadNoteFields(trackBean);
            }
        } else {
            loadNoteFields(trackBean);
        }
    }

    /**
     * Bottom dialog listing noteFields as toggleable categories plus a remark line; isShow decides
     * whether itemInfo appears as the remark. Tapping the remark swaps to showNoteInputDialog with
     * its text. Confirm submits only if a category or the remark is set, otherwise the dialog
     * stays open.
     */
    private void showNoteTypeDialog(String itemInfo, boolean isShow, TrackBean trackBean) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_track_add_note);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        TextView backgroundText = (TextView) dialog.findViewById(R.id.dialog_track_add_note_tv_bg);
        TextView remarkText = (TextView) dialog.findViewById(R.id.dialog_track_add_note_tv_remark);
        ListView noteTypeListView = (ListView) dialog.findViewById(R.id.dialog_track_add_note_listview);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_track_add_note_btn_cancle);
        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_track_add_note_btn_confirm);
        TrackNoteTypeListAdapter typeListAdapter = new TrackNoteTypeListAdapter(context);

        typeListAdapter.setNoteTypes(noteFields);
        noteTypeListView.setAdapter(typeListAdapter);
        typeListAdapter.notifyDataSetChanged();

        if (isShow) remarkText.setText(itemInfo);
        backgroundText.setOnClickListener(new ActivityClickListener(v -> dialog.cancel()));
        cancelButton.setOnClickListener(new ActivityClickListener(v -> dialog.cancel()));
        noteTypeListView.setOnItemClickListener((parent, view, position, id) -> {
            // Toggled in place, so the checks survive a trip to the input dialog and back, which
            // reuses the same noteFields.
            noteFields.get(position).isChecked = !noteFields.get(position).isChecked;
            typeListAdapter.notifyDataSetChanged();
        });
        remarkText.setOnClickListener(new ActivityClickListener(v -> {
            dialog.cancel();
            showNoteInputDialog(remarkText.getText().toString().trim(), trackBean);
        }));
        confirmButton.setOnClickListener(new ActivityClickListener(v -> {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < noteFields.size(); i++) {
                if (noteFields.get(i).isChecked) {
                    stringBuilder.append(noteFields.get(i).codeitem_name);
                    stringBuilder.append("；");
                }
            }

            // Checked names are joined with "；" and the trailing one is cut: ticking A and B
            // builds "A；B；", which becomes "A；B".
            String remark = remarkText.getText().toString().trim();
            String note = stringBuilder.toString();
            if (!TextUtils.isEmpty(note))
                note = note.substring(0, note.lastIndexOf("；"));

            if (!TextUtils.isEmpty(note) || !TextUtils.isEmpty(remark)) {
                dialog.cancel();
                submitNote(trackBean, note, remark);
            }
        }));

        dialog.show();
    }

    /**
     * Input dialog for the remark. Tapping outside the box reopens the category dialog with no
     * remark, so the typed text is dropped; done reopens it showing the trimmed text. Both paths
     * close the keyboard through the focused view's window token.
     */
    private void showNoteInputDialog(String content, final TrackBean trackBean) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottomWithInput);
        dialog.setContentView(R.layout.dialog_track_add_note_content);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        TextView backgroundText = (TextView) dialog.findViewById(R.id.dialog_track_add_note_content_tv_bg);
        EditText contentEdit = (EditText) dialog.findViewById(R.id.dialog_track_add_note_content_et_content);
        Button doneButton = (Button) dialog.findViewById(R.id.dialog_track_add_note_content_btn_done);

        backgroundText.setOnClickListener(new ActivityClickListener(v -> {
            dialog.cancel();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            showNoteTypeDialog("", false, trackBean);
        }));

        contentEdit.setText(content);
        contentEdit.requestFocus();
        doneButton.setOnClickListener(new ActivityClickListener(v -> {
            dialog.cancel();
            showNoteTypeDialog(contentEdit.getText().toString().trim(), true, trackBean);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }));

        dialog.show();
    }

    /**
     * Rebuilds every overlay: clears the map and latLngs, re-adds customer markers, adds a flag-1
     * marker per trackList entry with its index, then photo overlays if enabled and the stored
     * route. refreshMode 0 pans to the selected point, 1 fits all points and re-attaches the
     * gallery listener after 500 ms, 2 leaves the camera alone. Does nothing for a negative index
     * or while the map is hidden.
     */
    private void refreshMap(int selectedIndex, int refreshMode) {
        if (selectedIndex < 0) return;
        if (!mapView.isShown()) return;

        baiduMap.clear();
        latLngs.clear();
        //添加客户位置marker
        addCustomerMarkers();
        OverlayOptions markerOptions = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng ll;
        for (int i = 0; i < trackList.size(); i++) {
            TrackBean trackBean = trackList.get(i);
            ll = new LatLng(Double.parseDouble(trackBean.bd_latitude),
                    Double.parseDouble(trackBean.bd_longitude));
            latLngs.add(ll);
            builder.include(ll);
            Bundle data = new Bundle();
            data.putInt("flag", 1);
            data.putInt("index", i);
            // The selected point gets the "current" icon at zIndex 100 above the others, an info
            // window and the note bar.
            if (selectedIndex == i) {
                TextView infoView = new TextView(context);
                infoView.setBackgroundResource(R.drawable.btn_location_white_bg_shape);
                infoView.setGravity(Gravity.CENTER);
                infoView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                infoView.setTextSize(15f);
                infoView.setPadding(25, 16, 27, 16);
                if (trackBean.point_type == -99) {
                    markerOptions = new MarkerOptions().position(ll)
                            .icon(currentStayIcon).zIndex(100)
                            .extraInfo(data).animateType(MarkerOptions.MarkerAnimateType.grow).draggable(true);
                    StringBuilder builder1 = new StringBuilder();
                    builder1.append(context.getString(R.string.stay_text));
                    // Duration text: 5400 s is 90 min, over 59, so 1 hour and 90 - 60 = 30 min;
                    // 3600 s shows only 1 hour; 1500 s shows 25 min.
                    int seconds = trackBean.client_type;//存放时长
                    if (seconds / 60 > 59) {
                        int num = seconds / 3600;
                        int num1 = seconds / 60;
                        int num2 = num1 - (num * 60);
                        builder1.append(num).append(context.getString(R.string.hour));
                        if (num2 > 0) builder1.append(num2).append(context.getString(R.string.mins));
                    } else {
                        builder1.append(seconds / 60).append(context.getString(R.string.mins));
                    }
                    // Start and end unix times are formatted and cut to the text between the first
                    // space and the last colon, so "yyyy-MM-dd 14:32:10" becomes "14:32".
                    String startTime = trackBean.clientdate;//开始时间
                    if (!TextUtils.isEmpty(startTime)) {
                        startTime = AppUtils.formatUnixTime(startTime, "yyyy-MM-dd HH:mm:ss");
                        if (startTime.contains(" ") && startTime.contains(":")) {
                            startTime = startTime.substring(startTime.indexOf(" ") + 1, startTime.lastIndexOf(":"));
                        }
                    }
                    String endTime = trackBean.battery;//结束时间
                    if (!TextUtils.isEmpty(endTime)) {
                        endTime = AppUtils.formatUnixTime(endTime, "yyyy-MM-dd HH:mm:ss");
                        if (endTime.contains(" ") && endTime.contains(":")) {
                            endTime = endTime.substring(endTime.indexOf(" ") + 1, endTime.lastIndexOf(":"));
                        }
                    }
                    builder1.append("（" + startTime + " ~ " + endTime + "）");
                    infoView.setText(builder1);
                    // The negative offset lifts the window above the pin by the stay icon's
                    // height.
                    InfoWindow mInfoWindow = new InfoWindow(
                            BitmapDescriptorFactory.fromView(infoView), ll,
                            -(ContextCompat.getDrawable(context, R.mipmap.icon_stay).getIntrinsicHeight()),
                            null);
                    baiduMap.showInfoWindow(mInfoWindow);
                } else {
                    markerOptions = new MarkerOptions().position(ll)
                            .icon(currentIcon).title(trackBean.locationinfo)
                            .zIndex(100).extraInfo(data).animateType(MarkerOptions.MarkerAnimateType.grow).draggable(true);
                    // Regular points already hold formatted text, cut to HH:mm the same way.
                    String date1 = trackBean.clientdate;
                    if (!TextUtils.isEmpty(date1) && date1.contains(" ") && date1.contains(":")) {
                        date1 = date1.substring(date1.indexOf(" ") + 1, date1.lastIndexOf(":"));
                    }
                    infoView.setText(date1);
                    InfoWindow mInfoWindow = new InfoWindow(
                            BitmapDescriptorFactory.fromView(infoView), ll,
                            -(ContextCompat.getDrawable(context, R.mipmap.icon_currunt_track).getIntrinsicHeight()),
                            null);
                    baiduMap.showInfoWindow(mInfoWindow);
                }
                // The note bar shows item_info and remark joined by "；", or whichever one is set,
                // and hides when both are empty.
                if (TextUtils.isEmpty(trackBean.notes.item_info) && TextUtils.isEmpty(trackBean.notes.remark)) {
                    noteLayout.setVisibility(View.GONE);
                } else {
                    noteLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(trackBean.notes.item_info)) {
                        if (!TextUtils.isEmpty(trackBean.notes.remark)) {
                            noteText.setText(trackBean.notes.item_info + "；" + trackBean.notes.remark);
                        } else {
                            noteText.setText(trackBean.notes.item_info);
                        }
                    } else {
                        noteText.setText(trackBean.notes.remark);
                    }
                }
            } else {
                // Unselected points: stay icon for stay points, red icon titled with the place
                // text for the rest, both at zIndex 0.
                if (trackBean.point_type == -99) {
                    markerOptions = new MarkerOptions().position(ll).icon(stayIcon).zIndex(0)
                            .extraInfo(data).animateType(MarkerOptions.MarkerAnimateType.grow).draggable(true);
                } else {
                    markerOptions = new MarkerOptions().position(ll)
                            .icon(redIcon).title(trackBean.locationinfo).zIndex(0)
                            .extraInfo(data).animateType(MarkerOptions.MarkerAnimateType.grow).draggable(true);
                }
            }
            baiduMap.addOverlay(markerOptions);
        }
        // The clear above removed these too, so photos and the route are added again.
        if (imageOverlays.size() != 0 && showPicCheckBox.isChecked()) {
            baiduMap.addOverlays(imageOverlays);
        }
        if (polylineOptions != null) {
            baiduMap.addOverlay(polylineOptions);
        }
        if (refreshMode == 0) {
            TrackBean trackBean = trackList.get(selectedIndex);
            ll = new LatLng(Double.parseDouble(trackBean.bd_latitude),
                    Double.parseDouble(trackBean.bd_longitude));
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.animateMapStatus(mapStatusUpdate);
        } else if (refreshMode == 1) {
            // The caller detached the gallery listener; message 11 puts it back 500 ms later.
            handler.sendEmptyMessageDelayed(11, 500);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Switches to map mode and selects point index with the listener attached, so the resulting
     * onItemSelected pans the map there through refreshMap. Unlike the title toggle it shows the
     * note bar.
     */
    public void showMapAt(int index) {
        viewMode = 0;
        listLayout.setVisibility(View.GONE);
        noteLayout.setVisibility(View.VISIBLE);
        showPicLayout.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.VISIBLE);
        topTextLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.map_top_bg_color));
        countText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.line));
        titleHintText.setText(R.string.show_list);
        titleHintText.setCompoundDrawables(listIcon, null, null, null);//设置左图标
        gallery.setOnItemSelectedListener(this);
        gallery.setSelection(trackList.size() * 50 + index, true);
    }

    /**
     * Fetches note categories (code item set 45). A non-empty result is cached in preferences with
     * the current time for onNoteClick; the dialog opens after any OK result, even an empty one.
     */
    private void loadNoteFields(final TrackBean trackBean) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 访问网络更新界面
            RequestParams params = new RequestParams();
            params.put("setid", String.valueOf(45));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // 同步cookie
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(
                            context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, TrackActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject arg1) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(arg1)) {
                                    noteFields = JsonUtils.parseDataArray(arg1, FieldBean.class);
                                    if (noteFields.size() != 0) {
                                        mSharedPreferencesHelper.putString("trackNoteType", arg1.toString());
                                        mSharedPreferencesHelper.putString("trackNoteTypeTime", AppUtils.getDateTime());
                                    }
                                    showNoteTypeDialog("", false, trackBean);
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, arg1);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track;
    }

    /**
     * Saves the chosen categories and remark. Stay points are identified by their start time with
     * type 2 and send their coordinates as ext "c_latitude,c_longitude"; other points send their
     * id with type 1.
     */
    private void submitNote(final TrackBean trackBean, final String item_info, final String remark) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            if (trackBean.point_type == -99) {
                params.put("obj_id", trackBean.clientdate);
                params.put("type", "2");
                params.put("ext", trackBean.c_latitude + "," + trackBean.c_longitude);
            } else {
                params.put("obj_id", trackBean.id);
                params.put("type", "1");
            }
            params.put("item_info", item_info);
            params.put("remark", remark);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // 同步cookie
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.notesGenerateUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context)
                            .getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, TrackActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject arg1) {
                            if (statusCode == 200) {
                                // The server's message is toasted for every 200 response, whether
                                // or not the result is OK.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(arg1), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(arg1)) {
                                    // On success the bean is updated in place, so both adapters
                                    // show the note after the notify calls without a reload.
                                    trackBean.notes.item_info = item_info;
                                    trackBean.notes.remark = remark;
                                    if (trackBean.point_type == -99) {
                                        // A stay point without place text takes the returned data
                                        // string as both ext_info and locationinfo.
                                        if (TextUtils.isEmpty(trackBean.notes.ext_info)) {
                                            String ext_info = JsonDataParser.getDataString(arg1);
                                            if (!TextUtils.isEmpty(ext_info)) {
                                                trackBean.notes.ext_info = ext_info;
                                                trackBean.locationinfo = ext_info;
                                            }
                                        }
                                    }
                                    pagerAdapter.notifyDataSetChanged();
                                    listAdapter.notifyDataSetChanged();
                                    // The note bar is only updated in map mode.
                                    if (viewMode == 0) {
                                        noteLayout.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(trackBean.notes.item_info)) {
                                            if (!TextUtils.isEmpty(trackBean.notes.remark)) {
                                                noteText.setText(trackBean.notes.item_info + "；" + trackBean.notes.remark);
                                            } else {
                                                noteText.setText(trackBean.notes.item_info);
                                            }
                                        } else {
                                            noteText.setText(trackBean.notes.remark);
                                        }
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, arg1);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
