/*
 * Shows on a Baidu map the location change track of one customer, whose obj_id and update_date
 * arrive as intent extras. Once the map reports it has loaded, loadTrack posts to the
 * backup-change-list endpoint and parses the reply into TrackBean points. fitTrackBounds then
 * joins the points with a red polyline, zooms to contain them all and selects the point whose
 * clientdate equals updateDate. showMarkers redraws everything on each call: it clears the map,
 * re-adds the polyline and draws every point. The selected point gets the current-track icon and
 * an info window with its time, and clicking any marker reselects it by the index stored in its
 * extra bundle.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.track.TrackBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class CustomerLocationMotifyRecordMapActivity  extends SwipeBackActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {
	/**选中记录的更新日期*/
	private String updateDate;
	/**上下文*/
	private Context context;
	/**网络依赖*/
	private AsyncHttpClient httpClient;
	/**进度条*/
	private LoadingDialog loadingDialog;
	/**
	 * Supplies productid, token and modelid for the request parameters.
	 */
	private PrefsStore preferences;
	/**头部文字::顶部标题*/
	private TextView titleView;
	/**头部文字::返回按钮*/
	private TextView backView;
	private MapView mapView;
	private ImageView zoomoutView;
	private ImageView zoomInView;
	private BaiduMap baiduMap;
	/**
	 * Replaced wholesale by the parsed reply; a marker's stored index refers to this list.
	 */
	private List<TrackBean> tracks;
	/**
	 * Kept so showMarkers can add the line again after baiduMap.clear() removes it.
	 */
	private OverlayOptions polylineOptions;
	private BitmapDescriptor normalIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_red_location);
	private BitmapDescriptor currentIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_currunt_track);
	/**
	 * Posted by onDestroy, so mapView.onDestroy runs in a later main-thread message, after this
	 * activity's onDestroy has returned.
	 */
	private final int MSG_DESTROY = 11;
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DESTROY:
					mapView.onDestroy();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.customer_location_motify_record_map_iv_zoomout:
				/*缩小地图级别*/
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				break;
			case R.id.customer_location_motify_record_map_iv_zoomin:
				/*放大地图级别*/
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_location_motify_record_map);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 使状态栏可见
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		IDaoweiApplication app = (IDaoweiApplication) getApplication();
		app.addActivity(this);
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		preferences = new PrefsStore(context, "IDaoweiV7");
		loadingDialog = LoadingDialog.createDialog(context);
		String objId = getIntent().getStringExtra("obj_id");
		updateDate = getIntent().getStringExtra("update_date");
		tracks = new ArrayList<>();
		/*获取布局中的顶部文字*/
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        zoomoutView = (ImageView) findViewById(R.id.customer_location_motify_record_map_iv_zoomout);
		zoomInView = (ImageView) findViewById(R.id.customer_location_motify_record_map_iv_zoomin);
		mapView = (MapView) findViewById(R.id.customer_location_motify_record_map_mapview);
		mapView.showZoomControls(false);
        /*获取地图内核心对象*/
        baiduMap = mapView.getMap();
		// 设置地图最大比列缩放
		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1));

		/*显示返回按钮*/
		backView.setVisibility(View.VISIBLE);
		/*添加监听*/
		backView.setOnClickListener(new ActivityClickListener(this));
		zoomoutView.setOnClickListener(new ActivityClickListener(this));
		zoomInView.setOnClickListener(new ActivityClickListener(this));
		baiduMap.setOnMarkerClickListener(this);
		/*设置顶部标题内容*/
		titleView.setText(R.string.customer_location_motify_record_map_title);

		// The request starts only after the map has loaded, so fitTrackBounds never runs before
		// that.
		baiduMap.setOnMapLoadedCallback(() ->
			loadTrack(objId));
	}

	@Override
	protected void onDestroy() {
		handler.sendEmptyMessage(MSG_DESTROY);
		normalIcon = null;
		currentIcon = null;
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Every marker built by showMarkers carries its list position under "index", so a click
		// reselects that point and redraws all overlays.
		showMarkers(marker.getExtraInfo().getInt("index"));
		return false;
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context,true);
		// MapView needs the activity's pause and resume forwarded to it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/**
	 * 多个定位点的放大所有点
	 */
	private void fitTrackBounds() {
		// When the map view is not shown, nothing is drawn, though tracks stay loaded.
		if(!mapView.isShown()){
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		List<LatLng> points = new ArrayList<>();
		int index = 0;
		for (int i = 0; i < tracks.size(); i++) {
			// Double.parseDouble throws on a null or non-numeric coordinate string.
			LatLng currentPoint = new LatLng(Double.parseDouble(tracks.get(i).bd_latitude), Double.parseDouble(tracks.get(i).bd_longitude));
			points.add(currentPoint);
			builder.include(currentPoint);
			/*选中跟进该客户的时候区选中的跟进点*/
			if(!TextUtils.isEmpty(updateDate) && updateDate.equals(tracks.get(i).clientdate)){
				index = i;
			}
		}
		// A polyline needs at least two points, so a single point gets only its marker.
		if(tracks.size()>1){
			// zIndex -1 keeps the line beneath the markers, which use 0 and 100.
			polylineOptions = new PolylineOptions().width(6).color(Color.RED).points(points).zIndex(-1);
			baiduMap.addOverlay(polylineOptions);
		}

		// The bounds include every point, so the camera fits the whole track.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		showMarkers(index);

	}

	/**
	 * @param index 当前点
	 */
	private void showMarkers(int index) {
		// clear removes all earlier overlays, which is why the polyline is added again right
		// after.
		baiduMap.clear();
		if(tracks.size()>1) {
			baiduMap.addOverlay(polylineOptions);
		}
		for (int i = 0; i < tracks.size(); i++) {
			TrackBean currentTrack = tracks.get(i);
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			if (index == i) {
				// 当前标识的位置
				LatLng currentPoint = new LatLng(Double.parseDouble(currentTrack.bd_latitude), Double.parseDouble(currentTrack.bd_longitude));
				OverlayOptions currentOverlayOptions = new MarkerOptions().position(currentPoint).icon(currentIcon).title(currentTrack.locationinfo).
						zIndex(100).extraInfo(bundle).animateType(MarkerOptions.MarkerAnimateType.grow);
				baiduMap.addOverlay(currentOverlayOptions);
				/*信息窗口中显示的时间去掉秒*/
				String clientdate = currentTrack.clientdate;
				if(!TextUtils.isEmpty(clientdate)){
					// Cuts from the last colon, e.g. "12:30:45" becomes "12:30".
					clientdate = clientdate.substring(0, clientdate.lastIndexOf(":"));
				}
				TextView popupText = new TextView(context);
				// 设置view的背景
				popupText.setBackgroundResource(R.drawable.btn_location_white_bg_shape);
				popupText.setGravity(Gravity.CENTER);
				// 设置view上显示的文字内容
				popupText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
				popupText.setTextSize(15.0F);
				popupText.setPadding(25, 16, 27, 16);
				popupText.setText(clientdate);
				// The info window is shifted up by the current-track icon's height so it sits
				// above the marker instead of covering it.
				int upHeight = ContextCompat.getDrawable(context,R.mipmap.icon_currunt_track).getIntrinsicHeight();
				InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupText), currentPoint, -upHeight, null);
				baiduMap.showInfoWindow(mInfoWindow);
			} else {
				//一般标识的位置
				LatLng point = new LatLng(Double.parseDouble(currentTrack.bd_latitude), Double.parseDouble(currentTrack.bd_longitude));
				OverlayOptions options = new MarkerOptions().position(point).icon(normalIcon).title(currentTrack.locationinfo).
						extraInfo(bundle).zIndex(0).animateType(MarkerOptions.MarkerAnimateType.grow);
				baiduMap.addOverlay(options);
			}
		}

	}

	/**
	 * 加载定位点
	 */
	private void loadTrack(String objId) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("obj_id", objId);
			params.put("type","3");
			params.put("isAppendCurrentInfo", "1");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token")+preferences.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.backupChangeListUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()) , params, null,new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog,CustomerLocationMotifyRecordMapActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					// After each finish, any other requests for this context are cancelled too.
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if(JsonDataParser.isResultOk(response)){
							// An empty list draws nothing and shows no message.
							tracks = JsonDataParser.parseTrackList2(response);
							if(tracks.size()!=0){
								fitTrackBounds();
							}
						}
					} else {
						// Only a non-200 status shows the failure toast; a reply whose result is
						// not ok is ignored silently.
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
