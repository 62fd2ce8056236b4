/*
 * Shows up to two check-in/check-out pairs on a Baidu map, using times, addresses and coordinates
 * read from intent extras in onCreate. The four entries are handled in a fixed order: on, off,
 * on1, off1. The first one with a non-empty time is written into the header addressView. Each
 * later one fills its own row in a collapsible panel. The shared isFirstTime flag decides which
 * entry reaches the header. Each entry with a nonzero latitude gets a red marker and a time label.
 * Once the map has loaded, the camera is fitted to those points. Pause, resume and destroy are
 * passed on to the MapView, with the destroy call posted through a Handler.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 考勤地图
 */
public class AttendanceMapActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context context;
    private TextView backButton;
    private ImageView zoomOutButton;
    private ImageView zoomInButton;
    private ImageView addressArrow;
    private TextView titleView;
    private TextView addressView;
    private TextView onAddressView;
    private TextView offAddressView;
    private TextView onAddressView1;
    private TextView offAddressView1;
    private TextView onAddressLine;
    private TextView offAddressLine;
    private TextView onAddressLine1;
    private TextView offAddressLine1;
    private LinearLayout addressLayout;
    private LinearLayout addressShowLayout;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * One descriptor shared by all four markers; it is dropped in onDestroy.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_red_location);//红色标志

    private String onAddress;
    /**
     * Each time string is expected to contain a colon, since the header, the rows and the map
     * labels all cut it at its last colon.
     */
    private String onTime;
    private String offAddress;
    private String offTime;

    private String onAddress1;
    private String onTime1;

    private String offAddress1;
    private String offTime1;


    /**
     * Message code that the handler answers by destroying the MapView.
     */
    private final int destroyMessageWhat = 11;//销毁地图的消息

    /**
     * Whether the address panel is shown; it starts collapsed, and each tap on the address bar
     * flips it.
     */
    private boolean addressExpanded = false;

    /**
     * A latitude of 0 (the default when the extra is missing) means the point is absent: it gets
     * no marker and is left out of the bounds.
     */
    private double onLatitude;

    private double onLongitude;

    private double offLatitude;

    private double offLongitude;

    private double onLatitude1;

    private double onLongitude1;

    private double offLatitude1;

    private double offLongitude1;

    /**
     * Stays true until the first entry with a non-empty time has been put into the header, so
     * later entries go to the panel rows instead.
     */
    private boolean isFirstTime = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.attendance_map_iv_zoomin:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.attendance_map_iv_zoomout:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.attendance_map_ll_address:
                // Collapsing slides the panel up by its own height (Y from 0 to -1.0 relative to
                // itself) over 500 ms. The panel is set to GONE only in onAnimationEnd, so it
                // stays visible while it slides.
                if(addressExpanded){
                    addressExpanded = false;
                    addressArrow.setImageResource(R.mipmap.icon_arrow);
                    TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,-1.0f);
                    translateAnimation.setDuration(500);
                    addressShowLayout.startAnimation(translateAnimation);//开始动画
                    translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            addressShowLayout.setVisibility(View.GONE);
                        }
                    });
                }else{
                    // Expanding makes the panel visible before the animation starts, so the slide
                    // down from -1.0 to 0 can be seen.
                    addressExpanded = true;
                    addressArrow.setImageResource(R.mipmap.icon_arrow_up);
                    TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,-0.0f);
                    translateAnimation.setDuration(500);
                    addressShowLayout.setVisibility(View.VISIBLE);
                    addressShowLayout.startAnimation(translateAnimation);//开始动画
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendancemap);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setTintVisible(true);

        //设置状态栏颜色
        tintManager.setTintResource(R.color.main_listtitle_color);

        // String extras that are missing come back null. Missing coordinates default to 0, which
        // marks the point as absent.
        Intent localIntent = getIntent();

        onAddress = localIntent.getStringExtra("on_address");

        onTime = localIntent.getStringExtra("on_time");

        offAddress = localIntent.getStringExtra("off_address");

        offTime = localIntent.getStringExtra("off_time");

        onLatitude = localIntent.getDoubleExtra("on_bd_latitude",0);

        onLongitude = localIntent.getDoubleExtra("on_bd_longitude",0);

        offLatitude = localIntent.getDoubleExtra("off_bd_latitude",0);

        offLongitude = localIntent.getDoubleExtra("off_bd_longitude",0);

        onAddress1 = localIntent.getStringExtra("on_address1");

        onTime1 = localIntent.getStringExtra("on_time1");

        offAddress1 = localIntent.getStringExtra("off_address1");

        offTime1 = localIntent.getStringExtra("off_time1");

        onLatitude1 = localIntent.getDoubleExtra("on_bd_latitude1",0);

        onLongitude1 = localIntent.getDoubleExtra("on_bd_longitude1",0);

        offLatitude1 = localIntent.getDoubleExtra("off_bd_latitude1",0);

        offLongitude1 = localIntent.getDoubleExtra("off_bd_longitude1",0);

        context = this;
        ((IDaoweiApplication)getApplication()).addActivity(this);

        backButton = (TextView)findViewById(R.id.include_topbar_tv_back);
        zoomOutButton = (ImageView)findViewById(R.id.attendance_map_iv_zoomout);
        zoomInButton = (ImageView)findViewById(R.id.attendance_map_iv_zoomin);
        addressArrow = (ImageView)findViewById(R.id.attendance_map_iv_address_arrow);
        titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
        addressView = (TextView)findViewById(R.id.attendance_map_tv_address);
        onAddressView = (TextView)findViewById(R.id.attendance_map_tv_onaddress);
        offAddressView = (TextView)findViewById(R.id.attendance_map_tv_offaddress);

        onAddressView1 = (TextView)findViewById(R.id.attendance_map_tv_onaddress1);
        offAddressView1 = (TextView)findViewById(R.id.attendance_map_tv_offaddress1);
        onAddressLine = (TextView)findViewById(R.id.attendance_map_tv_onaddressline);

        onAddressLine1 = (TextView)findViewById(R.id.attendance_map_tv_onaddressline1);
        offAddressLine1 = (TextView)findViewById(R.id.attendance_map_tv_offaddressline1);

        offAddressLine = (TextView)findViewById(R.id.attendance_map_tv_offaddressline);
        addressLayout = (LinearLayout)findViewById(R.id.attendance_map_ll_address);

        addressShowLayout = (LinearLayout)findViewById(R.id.attendance_map_ll_address_show);

        mapView = (MapView)findViewById(R.id.attendance_map_bmapsView);

        // The built-in zoom controls are hidden because the layout's own zoom buttons drive the
        // map through onClick.
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();

        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel()-1));

        titleView.setText(context.getString(R.string.attendance));

        // The four blocks below share one pattern. Take onTime empty and offTime "18:02:11": the
        // on row is hidden, and the off entry becomes the header as "[18:02]" plus the clock-off
        // label and its address, with its own row hidden. Any on1 or off1 entry after that then
        // fills its panel row.
        if(!TextUtils.isEmpty(onTime)){
            if(isFirstTime) {
                addressView.setText("[" + onTime.substring(0, onTime.lastIndexOf(":")) + "]" + context.getString(R.string.clock_workon) + "：" + onAddress);
                onAddressView.setVisibility(View.GONE);
                onAddressLine.setVisibility(View.GONE);
                isFirstTime = false;
            }else{
                onAddressView.setVisibility(View.VISIBLE);
                onAddressLine.setVisibility(View.VISIBLE);
                onAddressView.setText("[" + onTime.substring(0, onTime.lastIndexOf(":")) + "]" + context.getString(R.string.clock_workon) + "：" + onAddress);
            }
        }else{
            onAddressView.setVisibility(View.GONE);
            onAddressLine.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(offTime)){
            if(isFirstTime) {
                addressView.setText("[" + offTime.substring(0, offTime.lastIndexOf(":")) + "]" + context.getString(R.string.clock_workoff) + "：" + offAddress);
                offAddressView.setVisibility(View.GONE);
                offAddressLine.setVisibility(View.GONE);
                isFirstTime = false;
            }else{
                offAddressView.setVisibility(View.VISIBLE);
                offAddressLine.setVisibility(View.VISIBLE);
                offAddressView.setText("[" + offTime.substring(0, offTime.lastIndexOf(":")) + "]" + context.getString(R.string.clock_workoff) + "：" + offAddress);
            }
        }else{
            offAddressView.setVisibility(View.GONE);
            offAddressLine.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(onTime1)){
            if(isFirstTime) {
                addressView.setText("[" + onTime1.substring(0, onTime1.lastIndexOf(":")) + "]" + context.getString(R.string.clock_workon) + "：" + onAddress1);
                onAddressView1.setVisibility(View.GONE);
                onAddressLine1.setVisibility(View.GONE);
                isFirstTime = false;
            }else{
                onAddressView1.setVisibility(View.VISIBLE);
                onAddressLine1.setVisibility(View.VISIBLE);
                onAddressView1.setText("[" + onTime1.substring(0, onTime1.lastIndexOf(":")) + "]" + context.getString(R.string.clock_workon) + "：" + onAddress1);
            }
        }else{
            onAddressView1.setVisibility(View.GONE);
            onAddressLine1.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(offTime1)){
            if(isFirstTime) {
                addressView.setText("[" + offTime1.substring(0, offTime1.lastIndexOf(":")) + "]" + context.getString(R.string.clock_workoff) + "：" + offAddress1);
                offAddressView1.setVisibility(View.GONE);
                offAddressLine1.setVisibility(View.GONE);
                isFirstTime = false;
            }else{
                offAddressView1.setVisibility(View.VISIBLE);
                offAddressLine1.setVisibility(View.VISIBLE);
                offAddressView1.setText("[" + offTime1.substring(0, offTime1.lastIndexOf(":")) + "]" + context.getString(R.string.clock_workoff) + "：" + offAddress1);
            }
        }else{
            offAddressView1.setVisibility(View.GONE);
            offAddressLine1.setVisibility(View.GONE);
        }

        // Markers are drawn for nonzero latitudes only. Each label shows the time cut at its last
        // colon and padded with a space on each side, for example " 09:30 ".
        if(onLatitude != 0) {
            LatLng latLng = new LatLng(onLatitude, onLongitude);
            MarkerOptions overlayOptions = new MarkerOptions().position(latLng)
                    .icon(markerIcon)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(overlayOptions);
            drawLabel(latLng,(" "+onTime.substring(0, onTime.lastIndexOf(":"))+" "));
        }


        if(offLatitude != 0) {
            LatLng latLng1 = new LatLng(offLatitude, offLongitude);
            MarkerOptions overlayOptions1 = new MarkerOptions().position(latLng1)
                    .icon(markerIcon)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(overlayOptions1);
            drawLabel(latLng1,(" "+offTime.substring(0, offTime.lastIndexOf(":"))+" "));
        }

        if(onLatitude1 != 0) {
            LatLng latLng = new LatLng(onLatitude1, onLongitude1);
            MarkerOptions overlayOptions = new MarkerOptions().position(latLng)
                    .icon(markerIcon)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(overlayOptions);
            drawLabel(latLng,(" "+onTime1.substring(0, onTime1.lastIndexOf(":"))+" "));
        }


        if(offLatitude1 != 0) {
            LatLng latLng1 = new LatLng(offLatitude1, offLongitude1);
            MarkerOptions overlayOptions1 = new MarkerOptions().position(latLng1)
                    .icon(markerIcon)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(overlayOptions1);
            drawLabel(latLng1,(" "+offTime1.substring(0, offTime1.lastIndexOf(":"))+" "));
        }

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        zoomInButton.setOnClickListener(new ActivityClickListener(this));
        addressLayout.setOnClickListener(new ActivityClickListener(this));
        zoomOutButton.setOnClickListener(new ActivityClickListener(this));

        // Fitting to bounds waits until the map has loaded. The builder gets only the points with
        // a nonzero latitude, in the same order as the markers.
        baiduMap.setOnMapLoadedCallback(() -> {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if(onLatitude != 0){
                //存入签到的位置
                builder.include(new LatLng(onLatitude,onLongitude));
            }
            if(offLatitude != 0){
                //存入签退的位置
                builder.include(new LatLng(offLatitude,offLongitude));
            }

            if(onLatitude1 != 0){
                //存入签到的位置
                builder.include(new LatLng(onLatitude1,onLongitude1));
            }

            if(offLatitude1 != 0){
                //存入签退的位置
                builder.include(new LatLng(offLatitude1,offLongitude1));
            }
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        });
    }

    /**
     * Created while the activity is being built, so it is bound to that thread's looper and
     * handles messages there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case destroyMessageWhat:
                    mapView.onDestroy();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // The message is only queued, so mapView.onDestroy runs after this method and
        // super.onDestroy have returned.
        handler.sendEmptyMessage(destroyMessageWhat);
        markerIcon = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The MapView gets the activity's pause and resume calls, as the Baidu map SDK expects.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Adds a text overlay at the same point as a marker: size 28 white text on an opaque colored
     * background.
     */
    private void drawLabel(LatLng location,String txt){
        TextOptions to1 = new TextOptions().bgColor(0xFF237BA0).fontSize(28).fontColor(0xFFFFFFFF).text(txt).position(location);
        baiduMap.addOverlay(to1);
    }
}
