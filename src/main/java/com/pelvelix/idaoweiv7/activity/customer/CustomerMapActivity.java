/*
 * Shows a customer's address on a Baidu map together with the latest positions of colleagues, and
 * lets the user switch, add, edit, confirm or delete the customer's addresses and open navigation
 * in an external map app. initData reads the intent extras and uses the views bound in initView,
 * so initView must run first; the map-loaded callback then draws the first overlays. The shared
 * fields bdLat/bdLng (Baidu coordinates) and csLat/csLng hold the customer point currently shown,
 * while sourceType and selectedPoint decide whether a route targets the customer or a colleague.
 * The radar button starts a scan that ticks once a second for about fifteen seconds, fetches
 * today's points and listens for pushed live positions until stopRadar tears it down.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import com.baidu.location.BDLocation;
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
import com.baidu.mapapi.map.MarkerOptions.MarkerAnimateType;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.locationmanage.CurruntLocationManagePoint;
import com.pelvelix.idaoweiv7.activity.locationmanage.LocationManagePointBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskAddActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.CustomerLocationMotifyRecordMapActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.ScanRadarView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *   客户位置信息
 *
 */
public class CustomerMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, AdapterView.OnItemClickListener {

	/**
	 * Entry mode read from the "flag" extra: 0 or 1 put the stored model name in the title, 1 and
	 * 9 keep the change-record icon hidden, and 4, 6, 8 or 10 reveal the radar and locate buttons.
	 */
	private int flag = 0;
	/** 导航目标：1 客户位置，2 同事位置 */
	private int sourceType;
	/** 当前选中的地址 */
	private CustomerLocationAddressItemBean selectedAddress;
	/** 用户位置信息 */
	private CurruntLocationManagePoint selectedPoint;
	/** 百度地图控制类 */
	private BaiduMap baiduMap;
	/** 百度坐标 */
	private double bdLat, bdLng;
	/** 客户id */
	private String customerId;
	/**
	 * Sent as location_id when a re-picked position is uploaded, and after a delete used to find
	 * which remaining address becomes selected.
	 */
	private String csLocationId;
	/** 地址 */
	private String address = "";
	/** 客户名称 */
	private String customerName = "";
	/** 经纬度 */
	private double csLat, csLng;
	/** 该员工展示客户地址的权限 */
	private CustomerRelationJudgeBean relationJudgeBean;
	/**
	 * Its lifecycle is forwarded from onResume and onPause, while its destroy is posted through
	 * the handler as MSG_DESTROY.
	 */
	private MapView mapView;
	private TextView addressText;
	private TextView titleText;
	private TextView backText;
	private TextView confirmAddressText;
	private ImageView editImage;
	private ImageView changeRecordImage;
	private ImageView deleteImage;
	private ImageView zoomInButton;
	private ImageView zoomOutButton;
	private ImageView locationButton;
	private ImageView addressArrow;
	/**
	 * Its scan animation runs while radarRunning is true: startScan in the radar click case,
	 * stopScan in stopRadar.
	 */
	private ScanRadarView radarView;
	private LinearLayout radarLayout;
	private LinearLayout addressLayout;
	/**
	 * Recreated on each showRouteChooser call; every route button case in onClick cancels it after
	 * trying to launch the app.
	 */
	private Dialog routeDialog;
	private IDaoweiApplication app;

	/**
	 * Also reused by goBack as the result code it hands back to the caller.
	 */
	private final int REQUEST_SELECT_LOCATION = 11;
	/**
	 * Posted by the radar scheduler once per second; the handler counts these up to 15 before
	 * ending the scan.
	 */
	private final int MSG_TICK = 12;
	private final int MSG_DESTROY = 13;
	private final int REQUEST_ADDRESS_ADD = 14;
	private final int REQUEST_ADDRESS_EDIT = 15;
	/**
	 * Becomes true only after a location upload succeeds; goBack then returns the new coordinates,
	 * otherwise it finishes with no result.
	 */
	private boolean hasChanged = false;
	/**
	 * Guards the radar click so a second tap while scanning starts nothing; stopRadar clears it.
	 */
	private boolean radarRunning = false;
	/**
	 * Cleared before each live-location request; if that request finishes without an OK result,
	 * its onFinish stops the radar.
	 */
	private boolean dataLoaded = false;
	/**
	 * A point's index here equals its marker's zIndex, which is how onMarkerClick finds the point
	 * for a tapped marker; the customer marker uses -1 instead.
	 */
	private List<CurruntLocationManagePoint> locationPoints = new ArrayList<CurruntLocationManagePoint>();
	/** 地址列表弹窗 */
	private View addressPopupView;
	private TextView popupBackground;
	private PopupWindow addressPopup;
	private LinearLayout addAddressLayout;
	private ListView addressListView;
	/**
	 * Empty until the first address query; tapping the address bar loads it once (action 0) and
	 * afterwards shows the cached list.
	 */
	private List<CustomerLocationAddressItemBean> addressList = new ArrayList<CustomerLocationAddressItemBean>();
	/**
	 * Null means not registered, so register and unregister each act at most once per
	 * registration.
	 */
	private PushReceiver pushReceiver = null;
	/**
	 * A fresh single-thread executor is made for each scan and shut down by stopRadar or
	 * onDestroy.
	 */
	private ScheduledExecutorService radarScheduler;
	/**
	 * Counts MSG_TICK messages within one scan; stopRadar resets it to 0.
	 */
	private int tickCount = 0;

	/** 客户位置标示物 */
	private BitmapDescriptor customerMarkerIcon = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_customer_location);
	/** 跟进人位置标示物 */
	private BitmapDescriptor pointMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_red_location);

	/**
	 * Created with no explicit looper while the activity is constructed, so it handles messages on
	 * the main thread; that lets background ticks touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Trace of MSG_TICK: the first tick arrives at once and moves 0 to 1, the tick one
			// second later moves it to 2, and so on until 15; the sixteenth tick, about fifteen
			// seconds after the start, finds 15 and stops the scan.
			switch (msg.what) {
				case MSG_TICK: {
					if (tickCount < 15) {
						tickCount++;
					} else {
						stopRadar();
						// A toast is shown only when the scan ends without a single colleague
						// point having arrived.
						if (locationPoints.size() == 0)
							ToastCompat.makeToast(context, R.string.customermanage_location_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// Posted from onDestroy, so the map view is destroyed on a later main-loop pass
				// rather than inside onDestroy itself.
				case MSG_DESTROY:
					mapView.onDestroy();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 回退功能
	 */
	private void goBack() {
		// Hands back both coordinate pairs only when an upload changed them; in either case the
		// screen finishes.
		if (hasChanged) {
			Intent intent = new Intent(context, CustomerInfoActivity.class);
			intent.putExtra("bd_lat", bdLat);
			intent.putExtra("bd_lng", bdLng);
			intent.putExtra("cs_lat", csLat);
			intent.putExtra("cs_lng", csLng);
			setResult(REQUEST_SELECT_LOCATION, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code alone picks the branch and a non-null data Intent is required;
		// resultCode is not checked for these three requests.
		if (requestCode == REQUEST_SELECT_LOCATION && data != null) {
			// Missing lat or lng extras fall back to 0 and are uploaded as they are.
			double cLatitude = data.getDoubleExtra("lat", 0);
			double cLongitude = data.getDoubleExtra("lng", 0);
			uploadCustomerLocation(cLatitude, cLongitude);
		} else if (requestCode == REQUEST_ADDRESS_ADD && data != null) {
			// Action 1 reloads the list after an add and pops it open again.
			loadAddresses(1);
		} else if (requestCode == REQUEST_ADDRESS_EDIT && data != null) {
			// Action 2 reloads the list and reselects the entry just edited, matched by
			// location_id.
			loadAddresses(2);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.customer_map_tv_back:
				goBack();
				break;
			case R.id.customer_map_iv_zoomin:
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				break;
			case R.id.customer_map_iv_zoomout:
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				break;
			case R.id.customer_map_iv_location:
				// Zooms to one level below the map's maximum, then centres on the customer point
				// currently selected.
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1f));
				LatLng cenpt = new LatLng(bdLat, bdLng);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
				baiduMap.animateMapStatus(u);
				break;
			case R.id.customer_map_iv_motify:
				// Both editing routes need the location, phone and storage permissions; without
				// them only a hint toast is shown.
				if (EasyPermissions.hasPermissions(context, PermissionUtils.locationPhoneStoragePermissions)) {
					// With no address chosen yet, or a type 1 address, the position is re-picked
					// on a map and uploaded in onActivityResult; any other type is edited in the
					// address form.
					if (selectedAddress == null || selectedAddress.type == 1) {
						// 选择位置信息
						Intent intent = new Intent(context, SelectLocationActivity.class);
						intent.putExtra("lat", bdLat);
						intent.putExtra("lng", bdLng);
						intent.putExtra("flag", 4);
						// The picker starts at the current Baidu coordinates and is passed flag 4.
						startActivityForResult(intent, REQUEST_SELECT_LOCATION);
					}else {
						// The edit form gets flag 1 plus the selected bean, and its result
						// triggers loadAddresses(2).
						Intent intent = new Intent(context, CustomerAddressAddActivity.class);
						intent.putExtra("flag", 1);
						intent.putExtra("customer_id", customerId);
						intent.putExtra("bean", selectedAddress);
						startActivityForResult(intent, REQUEST_ADDRESS_EDIT);
					}
				} else {
					ToastCompat.makeToast(context, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.customer_map_iv_delete:
				// 删除确认提示
				showDeleteDialog();
				break;
			// The tinted area outside the list belongs to the popup view, so tapping it closes the
			// popup.
			case R.id.popview_customer_location_address_list_tv_bg:
				addressPopup.dismiss();
				break;
			case R.id.popview_customer_location_address_list_ll_add:
				// 添加位置管理
				addressPopup.dismiss();
				// Its result comes back as REQUEST_ADDRESS_ADD, which reloads and reopens the
				// list.
				Intent intent = new Intent(context, CustomerAddressAddActivity.class);
				intent.putExtra("customer_id", customerId);
				startActivityForResult(intent, REQUEST_ADDRESS_ADD);
				break;
			case R.id.customer_map_iv_location_change_record:
				// Opens the change-record map for this customer, keyed by obj_id.
				intent = new Intent(context, CustomerLocationMotifyRecordMapActivity.class);
				intent.putExtra("obj_id", customerId);
				context.startActivity(intent);
				break;
			case R.id.customer_map_iv_radar:
				// Starts the animation, listens for pushed positions, loads today's points and
				// asks for live positions; checkRadarAvailable runs last because it may end the
				// scan at once when offline.
				if (!radarRunning) {
					radarRunning = true;
					radarView.startScan();
					registerPushReceiver();
					loadLocationPoints();
					checkRadarAvailable();
					// checkRadarAvailable may already have ended the scan, in which case no timer
					// is started.
					if (radarRunning) {
						// Ticks start with no delay and repeat every 1000 ms; the task only posts
						// MSG_TICK, so counting happens on the handler's thread.
						radarScheduler = new ScheduledThreadPoolExecutor(1);
						radarScheduler.scheduleAtFixedRate(() -> handler.sendEmptyMessage(MSG_TICK), 0, 1000, TimeUnit.MILLISECONDS);
					}
				}
				break;
			case R.id.route_btn_baidu:
				try {
					// Without a device fix only a marker on the target is shown; with one, a
					// transit route from the device to the target is requested.
					if (app.getLocation() == null) {
						if (sourceType == 1) {
							// Customer targets use bdLat/bdLng as they are, since Baidu links
							// expect Baidu coordinates.
							intent = Intent.parseUri("intent://map/marker?location=" + bdLat + "," + bdLng + "&title="
									+ customerName + "&content=" + address + "&" + "src=examplecorp|exampleapp" + "#Intent;"
									+ "scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
						} else {
							// Colleague targets use the Baidu coordinates, name and address text
							// of the point chosen from its info window.
							intent = Intent.parseUri("intent://map/marker?location="
									+ selectedPoint.location_info.bd_latitude + ","
									+ selectedPoint.location_info.bd_longitude + "&title="
									+ selectedPoint.location_name + "&content="
									+ selectedPoint.location_info.locationinfo + "&" + "src=examplecorp|exampleapp" + "#Intent;"
									+ "scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
						}
					} else {
						// 百度坐标系
						CoordinatePair tempPair = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude());
						// Only the origin needs conversion; the customer destination fields
						// already hold Baidu coordinates.
						if (sourceType == 1) {
							intent = Intent.parseUri("intent://map/direction?origin=latlng:"
									+ tempPair.getLatitude() + "," + tempPair.getLongitude()
									+ "|name:" + app.getLocation().getAddrStr()
									+ "&destination=latlng:" + bdLat + "," + bdLng
									+ "|name:" + address
									+ "&mode=transit&src=examplecorp|exampleapp" + "#Intent;"
									+ "scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
						} else {
							intent = Intent.parseUri("intent://map/direction?origin=latlng:"
									+ tempPair.getLatitude() + "," + tempPair.getLongitude()
									+ "|name:" + app.getLocation().getAddrStr()
									+ "&destination=latlng:" + selectedPoint.location_info.bd_latitude + "," + selectedPoint.location_info.bd_longitude
									+ "|name:" + selectedPoint.location_info.locationinfo
									+ "&mode=transit&src=examplecorp|exampleapp" + "#Intent;"
									+ "scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
						}
					}
					// Pinning the package sends the intent to the Baidu map app only; the new-task
					// flag lets it start in its own task.
					intent.setPackage("com.baidu.BaiduMap");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (URISyntaxException e) {
					// A malformed URI is only logged and nothing launches, but the chooser below
					// is still closed.
					e.printStackTrace();
				}
				routeDialog.cancel();
				break;
			case R.id.route_btn_cancle:
				routeDialog.cancel();
				break;
			case R.id.route_btn_google:
				// Google links use the cs coordinates, not the Baidu ones.
				intent = new Intent(Intent.ACTION_VIEW);
				Uri uri;
				// Without a fix the MapsActivity class is named explicitly and only a location
				// query is shown; with a fix, directions use saddr and daddr with latitude and
				// longitude separated by a space.
				if (app.getLocation() == null) {
					if (sourceType == 1) {
						uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + csLat + "," + csLng);
					} else {
						uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
								+ selectedPoint.location_info.c_latitude + "," + selectedPoint.location_info.c_longitude);
					}
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				} else {
					if (sourceType == 1) {
						uri = Uri.parse("http://maps.google.com/maps?f=d&saddr=" + app.getLocation().getLatitude() + " "
								+ app.getLocation().getLongitude() + "&daddr=" + csLat + " " + csLng + "&hl=en");
					} else {
						uri = Uri.parse("http://maps.google.com/maps?f=d&saddr=" + app.getLocation().getLatitude() + " "
								+ app.getLocation().getLongitude() + "&daddr=" + selectedPoint.location_info.c_latitude
								+ " " + selectedPoint.location_info.c_longitude + "&hl=en");
					}
				}
				intent.setData(uri);
				intent.setPackage("com.google.android.apps.maps");
				// Clears any flags, so the map opens in the current task, unlike the other apps.
				intent.setFlags(0);
				startActivity(intent);
				routeDialog.cancel();
				break;
			case R.id.route_chooseimg_tv_bg:
				routeDialog.cancel();
				break;
			case R.id.route_btn_gaode:
				// Amap links also use the cs coordinates: viewMap shows a single point when there
				// is no fix, route plans a path from the device's position when there is one.
				intent = new Intent(Intent.ACTION_VIEW);
				if (app.getLocation() == null) {
					if (sourceType == 1) {
						intent.setData(Uri.parse("androidamap://viewMap?sourceApplication="
								+ getString(R.string.app_name) + "&poiname=" + customerName + "&lat=" + csLat + "&lon="
								+ csLng + "&dev=0"));
					} else {
						intent.setData(Uri.parse("androidamap://viewMap?sourceApplication="
								+ getString(R.string.app_name) + "&poiname=" + selectedPoint.location_name + "&lat="
								+ selectedPoint.location_info.c_latitude + "&lon="
								+ selectedPoint.location_info.c_longitude + "&dev=0"));
					}
				} else {
					if (sourceType == 1) {
						intent.setData(
								Uri.parse("androidamap://route?sourceApplication=" + getString(R.string.app_name)
										+ "&slat=" + app.getLocation().getLatitude() + "&slon="
										+ app.getLocation().getLongitude() + "&sname=" + app.getLocation().getAddrStr()
										+ "&dlat=" + csLat + "&dlon=" + csLng + "&dname=" + address
										+ "&dev=0&m=0&t=1&showType=1"));
					} else {
						intent.setData(
								Uri.parse("androidamap://route?sourceApplication=" + getString(R.string.app_name)
										+ "&slat=" + app.getLocation().getLatitude() + "&slon="
										+ app.getLocation().getLongitude() + "&sname=" + app.getLocation().getAddrStr()
										+ "&dlat=" + selectedPoint.location_info.c_latitude + "&dlon="
										+ selectedPoint.location_info.c_longitude + "&dname="
										+ selectedPoint.location_info.locationinfo + "&dev=0&m=0&t=1&showType=1"));
					}
				}
				intent.setPackage("com.autonavi.minimap");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				routeDialog.cancel();
				break;
			case R.id.route_btn_sougou:
				// Sogou needs its coordinates converted on the server first, so the launch happens
				// later in fetchSogouRoute's callback or its fallback.
				fetchSogouRoute();
				routeDialog.cancel();
				break;
			case R.id.route_btn_web:
				// Same choice as the Baidu app case, but as http links with names passed through
				// Uri.encode; no package is set, so any app that handles the link may open it.
				try {
					if (app.getLocation() == null) {
						if (sourceType == 1) {
							intent = Intent.parseUri("http://api.map.baidu.com/marker?location=" + bdLat + "," + bdLng
									+ "&title=" + Uri.encode(customerName) + "&content=" + Uri.encode(address) + "&output=html&" + "src=examplecorp|exampleapp", 0);
						} else {
							intent = Intent.parseUri("http://api.map.baidu.com/marker?location="
									+ selectedPoint.location_info.bd_latitude + ","
									+ selectedPoint.location_info.bd_longitude + "&title="
									+ Uri.encode(selectedPoint.location_name) + "&content="
									+ Uri.encode(selectedPoint.location_info.locationinfo) + "&output=html&src=examplecorp|exampleapp", 0);
						}
					} else {
						// 百度坐标系
						CoordinatePair tempPair = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude());
						if (sourceType == 1) {
							intent = Intent.parseUri("http://api.map.baidu.com/direction?origin=latlng:"
									+ tempPair.getLatitude() + "," + tempPair.getLongitude()
									+ "|name:" + Uri.encode(app.getLocation().getAddrStr())
									+ "&destination=latlng:" + bdLat + "," + bdLng
									+ "|name:" + Uri.encode(address) + "&origin_region=" + Uri.encode(app.getLocation().getCity())
									+ "&destination_region=" + Uri.encode(address)
									+ "&mode=transit&output=html&src=examplecorp|exampleapp", 0);
						} else {
							intent = Intent.parseUri("http://api.map.baidu.com/direction?origin=latlng:"
									+ tempPair.getLatitude() + "," + tempPair.getLongitude()
									+ "|name:" + Uri.encode(app.getLocation().getAddrStr())
									+ "&destination=latlng:" + selectedPoint.location_info.bd_latitude + "," + selectedPoint.location_info.bd_longitude
									+ "|name:" + Uri.encode(selectedPoint.location_info.locationinfo) + "&origin_region="
									+ Uri.encode(app.getLocation().getCity()) + "&destination_region="
									+ Uri.encode(selectedPoint.location_info.locationinfo)
									+ "&mode=transit&output=html&src=examplecorp|exampleapp", 0);
						}
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				routeDialog.cancel();
				break;
			case R.id.customer_map_tv_confirm_address:
				showConfirmDialog();
				break;
			case R.id.customer_map_ll_address:
				// A cached list opens at once; an empty one is first fetched with action 0, which
				// also shows a progress dialog.
				if (addressList.size() != 0) {
					showAddressList();
				} else {
					loadAddresses(0);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed through the handler, the icons are dropped, and a running
		// scan's scheduler is shut down so no more ticks are posted.
		handler.sendEmptyMessage(MSG_DESTROY);
		customerMarkerIcon = null;
		pointMarkerIcon = null;
		if (radarScheduler != null) {
			radarScheduler.shutdown();
		}
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		addressPopup.dismiss();
		// The position indexes addressList, which is the same list showAddressList gave the
		// adapter.
		selectedAddress = addressList.get(position);
		refreshAddressView();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		baiduMap.hideInfoWindow();
	}

	@Override
	public void onMapPoiClick(MapPoi poi) {
		baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only the customer marker has zIndex -1; tapping it sets the route target to the customer
		// and opens the chooser directly.
		if (marker.getZIndex() == -1) {
			sourceType = 1;
			showRouteOptions();
		} else {
			View popview = getLayoutInflater().inflate(R.layout.popview_locationmanage_pop,null);
			CircleImageView photo = (CircleImageView) popview.findViewById(R.id.locationmanage_pop_ci_photo);
			ImageView message = (ImageView) popview.findViewById(R.id.locationmanage_pop_iv_wechat);
			ImageView task = (ImageView) popview.findViewById(R.id.locationmanage_pop_iv_task);
			ImageView map = (ImageView) popview.findViewById(R.id.locationmanage_pop_iv_navigation);
			// Any other marker's zIndex is its index in locationPoints, as set when the overlays
			// were drawn.
			CurruntLocationManagePoint point = locationPoints.get(marker.getZIndex());
			//头像
			String headpotosrc = point.photo_url;
			// A photo path that does not start with http is taken as relative and prefixed with
			// the stored "headphotosrc" base.
			if (!TextUtils.isEmpty(headpotosrc) && !headpotosrc.startsWith("http")) {
				headpotosrc = mSharedPreferencesHelper.getString("headphotosrc") + headpotosrc;
			}
			mImageLoader.displayImage(headpotosrc, photo, ImageOptions.getDisplayOptions());
			// 目的地
			map.setOnClickListener(v -> {
				// Store the target before opening the chooser; the route cases read selectedPoint
				// only when sourceType is 2.
				sourceType = 2;
				selectedPoint = point;
				showRouteOptions();
			});
			// 添加任务
			task.setOnClickListener(view -> {
				Intent intent = new Intent(context, TaskAddActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("user_id", point.user_id);
				intent.putExtra("username", point.location_name);
				intent.putExtra("customer_id", customerId);
				intent.putExtra("customername", customerName);
				context.startActivity(intent);
			});
			// 发起聊天
			message.setOnClickListener(view -> {
				// Builds a one-person chat list; the first letter is the upper-cased start of the
				// name's pinyin, so a pinyin of "zhang" gives "Z", and it stays empty when the
				// conversion yields nothing.
				List<ColleagueItemBean> list = new ArrayList<ColleagueItemBean>();
				String name = point.location_name;
				String firstPinyin = PinyinUtil.toPinyin(name);
				String firstLetter = "";
				if (!TextUtils.isEmpty(firstPinyin)) {
					firstLetter = firstPinyin.substring(0, 1).toUpperCase();
				}
				list.add(new ColleagueItemBean(point.user_id, "", point.photo_url, "", name, "", firstLetter));
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("list", list.toArray());
				context.startActivity(intent);
			});
			// 员工信息
			photo.setOnClickListener(view -> {
				Intent intent = new Intent(context, ColleagueInfoActivity.class);
				intent.putExtra("user_id", point.user_id);
				intent.putExtra("flag", 1);
				context.startActivity(intent);
			});
			// A y offset of minus the pin icon's height places the window above the pin rather
			// than over it.
			InfoWindow mInfoWindow = new InfoWindow(popview, marker.getPosition(),
					-ContextCompat.getDrawable(context, R.mipmap.icon_red_location).getIntrinsicHeight());
			baiduMap.showInfoWindow(mInfoWindow);
			LatLng cenpt = marker.getPosition();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
			baiduMap.animateMapStatus(u);
		}
		// Returns false for both marker kinds.
		return false;
	}

	@Override
	protected void onPause() {
		// Leaving the screen also stops listening for pushed positions, even while a scan is
		// running.
		unregisterPushReceiver();
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/**
	 * 确认客户地址
	 */
	private void confirmAddress() {
		// Marks the selected address as confirmed on the server; on an OK result the local status
		// becomes 1, so refreshAddressView hides the confirm button, which needs isCanConfirm 1
		// and status 0.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("location_id", selectedAddress.location_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// As in every request here, the token sent is the stored token with the stored modelid
			// appended.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted with the browser-compatible spec and
			// sent along with the form parameters.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.locationConfirmUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							// Each handler cancels the client's pending requests for this context
							// once its own request finishes.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, CustomerMapActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, org.json.JSONObject response) {
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									selectedAddress.status = 1;
									refreshAddressView();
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
	 * 发起实时位置请求，失败时结束雷达扫描
	 */
	private void checkRadarAvailable() {
		// Offline, the scan is stopped synchronously here, which is why the radar click case
		// checks radarRunning afterwards.
		if (NetworkUtil.isNetworkAvailable(context)) {
			dataLoaded = false;
			RequestParams params = new RequestParams();
			params.put("type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.liveLocationUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(context, true);
							// onFinish also runs after a failure or a non-OK answer, so any
							// outcome except an OK result ends the scan.
							if (!dataLoaded) stopRadar();
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, org.json.JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									dataLoaded = true;
								} else {
									ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			stopRadar();
		}
	}

	/**
	 * 查询当前日期的是否有轨迹
	 */
	private void loadLocationPoints() {
		// Offline, nothing happens: no toast is shown and the radar keeps running until its timer
		// ends it.
		if(NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Asks for today's track data; the isUsed value is sent as it stands.
			params.put("date", AppUtils.getToday());
			params.put("isUsed", "76");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.haveTracksUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), 
					params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, org.json.JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<LocationManagePointBean> dataList = JsonUtils.parseDataArray(response, LocationManagePointBean.class);
							List<LocationManagePointBean> points = new ArrayList<LocationManagePointBean>();
							for (int i = 0; i < dataList.size(); i++) {
								LocationManagePointBean item = dataList.get(i);
								// Only entries whose ispoint is not 0 carry a usable last point
								// and are kept.
								if(item.ispoint != 0){
									points.add(item);
								}
							}
							// When no entry qualifies, the current locationPoints stay as they are
							// and nothing is redrawn.
							if (points.size() != 0) {
								List<CurruntLocationManagePoint> dataSet = new ArrayList<CurruntLocationManagePoint>();
								for (int i = 0; i < points.size(); i++) {
									LocationManagePointBean locationManagePointListItem = points.get(i);
									// Each kept entry is flattened into the same point type that
									// pushed live positions use, taking user details from user and
									// coordinates, address and times from lastpoint.
									CurruntLocationManagePoint point = new CurruntLocationManagePoint();
									point.client_id = locationManagePointListItem.user.client_id;
									point.location_name = locationManagePointListItem.user.name;
									point.photo_url = locationManagePointListItem.user.extInfo.photo;
									point.user_id = locationManagePointListItem.user.user_id;
									point.location_info.bd_latitude = locationManagePointListItem.lastpoint.bd_latitude;
									point.location_info.bd_longitude = locationManagePointListItem.lastpoint.bd_longitude;
									point.location_info.c_latitude = locationManagePointListItem.lastpoint.c_latitude;
									point.location_info.c_longitude = locationManagePointListItem.lastpoint.c_longitude;
									point.location_info.locationinfo = locationManagePointListItem.lastpoint.locationinfo;
									point.location_info.serverdate = locationManagePointListItem.lastpoint.serverdate;
									point.location_info.clientdate = locationManagePointListItem.lastpoint.clientdate;
									dataSet.add(point);
								}
								// The list is replaced as a whole, so marker indices restart at 0
								// on the redraw that follows.
								locationPoints = dataSet;
								showPointsFitView();
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/**
	 * 结束雷达扫描
	 */
	private void stopRadar() {
		// Can run more than once, for example from both the tick limit and a failed request: the
		// receiver is nulled after unregistering and a second shutdown has no further effect.
		unregisterPushReceiver();
		tickCount = 0;
		radarRunning = false;
		if (radarScheduler != null) {
			radarScheduler.shutdown();// 线程结束
		}
		radarView.stopScan();
	}

	/**
	 * 注册广播接收器
	 */
	private void registerPushReceiver() {
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("com.pelvelix.idaoweiv7.activity.curruntlocation");
			registerReceiver(pushReceiver, mFilter);
		}
	}

	/**
	 * 显示列表地址页面
	 */
	private void showAddressList() {
		addressArrow.setImageResource(R.mipmap.icon_arrow_up);
		// The add entry is shown only when a relation bean exists, is not shared and allows
		// location_new.
		if (relationJudgeBean == null || relationJudgeBean.isshare) {
			addAddressLayout.setVisibility(View.GONE);
		} else {
			if (relationJudgeBean.location_new) {
				addAddressLayout.setVisibility(View.VISIBLE);
			} else {
				addAddressLayout.setVisibility(View.GONE);
			}
		}
		// A new adapter is built on every call, so the popup always reflects the current
		// addressList.
		CustomerLocationAddressListAdapter addressListAdpater = new CustomerLocationAddressListAdapter(context);
		addressListAdpater.setItems(addressList);
		addressListView.setAdapter(addressListAdpater);
		addressListAdpater.notifyDataSetChanged();
		int[] location = new int[2];
		addressLayout.getLocationOnScreen(location);
		// The popup's top edge is the bar's on-screen top plus its height, so it hangs just below
		// the bar; for a bar at y 200 that is 96 pixels tall it opens at y 296.
		addressPopup.showAtLocation(addressLayout, Gravity.NO_GRAVITY, 0, location[1] + addressLayout.getHeight());
		// The arrow flips up while the list is open and back once it is dismissed.
		addressPopup.setOnDismissListener(() -> {
			addressArrow.setImageResource(R.mipmap.icon_arrow);
		});
	}

	/**
	 * 显示提示窗
	 */
	private void showConfirmDialog() {
		// A bottom-styled notice dialog; confirming closes it before the request is sent.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		content.setText(context.getString(R.string.customer_address_confirm_notice));
		confirm.setOnClickListener(view -> {
			dialog.cancel();
			confirmAddress();
		});
		cancel.setOnClickListener(view -> dialog.cancel());
		dialog.show();
	}

	/**
	 * 在地图上显示所有点位
	 */
	private void showPointsFitView() {
		// Draws nothing while the map view is not shown, for example when pushes arrive with the
		// screen hidden.
		if (mapView.isShown()) {
			// Clearing first removes every marker, label and info window, so each redraw starts
			// from locationPoints alone.
			baiduMap.clear();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < locationPoints.size(); i++) {
				CurruntLocationManagePoint item = locationPoints.get(i);
				LatLng pt = new LatLng(Double.parseDouble(item.location_info.bd_latitude),
						Double.parseDouble(item.location_info.bd_longitude));
				// zIndex i ties each marker to its list index for onMarkerClick.
				MarkerOptions ooB = new MarkerOptions().position(pt).icon(pointMarkerIcon).title(item.location_name).zIndex(i).animateType(MarkerAnimateType.grow);
				baiduMap.addOverlay(ooB);
				String clientdate = item.location_info.clientdate;
				// For a clientdate shaped "D HH:MM:SS" the label keeps only "HH:MM", the text
				// between the first space and the last colon.
				if (!TextUtils.isEmpty(clientdate) && clientdate.contains(":")) {
					clientdate = clientdate.substring(clientdate.indexOf(" ") + 1, clientdate.lastIndexOf(":"));
				}
				// Labels sit at zIndex 1000 above the markers and are text overlays, not markers,
				// so taps on them are not handled by onMarkerClick.
				TextOptions textOption = new TextOptions().bgColor(0xFF237BA0).fontSize(28).fontColor(0xFFFFFFFF)
						.text("  " + item.location_name + clientdate + "  ").position(pt).zIndex(1000);
				baiduMap.addOverlay(textOption);
				builder.include(pt);
			}
			/** 添加默认客户地址的地图覆盖图 */
			LatLng cenpt = new LatLng(bdLat, bdLng);
			MarkerOptions ooA = new MarkerOptions().position(cenpt).icon(customerMarkerIcon).zIndex(-1).animateType(MarkerAnimateType.grow);
			baiduMap.addOverlay(ooA);
			builder.include(cenpt);
			// The bounds include every colleague and the customer, so the camera fits all of them;
			// with no colleagues it covers the customer point alone.
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	/**
	 * 地图部分切换为当前选择的地址位置点
	 */
	private void showPointsOnMap() {
		// Same overlays as showPointsFitView, but the camera centres on the customer point instead
		// of fitting all points, and it draws even when the map is not shown.
		baiduMap.clear();
		for (int i = 0; i < locationPoints.size(); i++) {
			CurruntLocationManagePoint item = locationPoints.get(i);
			LatLng pt = new LatLng(Double.parseDouble(item.location_info.bd_latitude),
					Double.parseDouble(item.location_info.bd_longitude));
			MarkerOptions ooB = new MarkerOptions().position(pt).icon(pointMarkerIcon).title(item.location_name).zIndex(i).animateType(MarkerAnimateType.grow);
			baiduMap.addOverlay(ooB);
			String clientdate = item.location_info.clientdate;
			if (!TextUtils.isEmpty(clientdate) && clientdate.contains(":")) {
				clientdate = clientdate.substring(clientdate.indexOf(" ") + 1, clientdate.lastIndexOf(":"));
			}
			TextOptions textOption = new TextOptions().bgColor(0xFF237BA0).fontSize(28).fontColor(0xFFFFFFFF)
					.text("  " + item.location_name + clientdate + "  ").position(pt).zIndex(1000);
			baiduMap.addOverlay(textOption);
		}
		/** 添加默认客户地址的地图覆盖图 */
		LatLng cenpt = new LatLng(bdLat, bdLng);
		MarkerOptions ooA = new MarkerOptions().position(cenpt).icon(customerMarkerIcon).zIndex(-1).animateType(MarkerAnimateType.grow);
		baiduMap.addOverlay(ooA);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
		baiduMap.animateMapStatus(u);
	}

	/**
	 * 显示提示窗
	 */
	private void showDeleteDialog() {
		// Always starts with a normal delete (is_force 0); the server may then ask for a forced
		// one.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		content.setText(context.getString(R.string.delete_content));
		confirm.setOnClickListener(view -> {
			dialog.cancel();
			deleteAddress(0);
		});
		cancel.setOnClickListener(view -> dialog.cancel());
		dialog.show();
	}

	/**
	 * 显示强制删除提示窗
	 */
	private void showForceDeleteDialog() {
		// Reached only when the normal delete returns result code 2; confirming repeats the delete
		// with is_force 1.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		content.setText(context.getString(R.string.customer_address_force_delete_notice));
		confirm.setOnClickListener(view -> {
			dialog.cancel();
			deleteAddress(1);
		});
		cancel.setOnClickListener(view -> dialog.cancel());
		dialog.show();
	}

	/**
	 * 选择地址后的逻辑
	 */
	private void refreshAddressView() {
		// The selected address's coordinate strings become the shared fields that routes, the
		// locate button and the customer marker all use.
		bdLat = Double.parseDouble(selectedAddress.bd_lat);
		bdLng = Double.parseDouble(selectedAddress.bd_lng);
		csLat = Double.parseDouble(selectedAddress.cs_lat);
		csLng = Double.parseDouble(selectedAddress.cs_lng);
		address = selectedAddress.address;
		addressText.setText(address);
		showPointsOnMap();
		// Edit is allowed only with a relation bean that is not shared and grants location_update,
		// the same rule initData applies.
		if (relationJudgeBean == null || relationJudgeBean.isshare) {
			editImage.setVisibility(View.GONE);
		} else {
			if (relationJudgeBean.location_update) {
				editImage.setVisibility(View.VISIBLE);
			} else {
				editImage.setVisibility(View.GONE);
			}
		}
		// Type 1 addresses can't be deleted or confirmed here; their change record shows except in
		// flag modes 1 and 9.
		if (selectedAddress.type == 1) {
			deleteImage.setVisibility(View.GONE);
			confirmAddressText.setVisibility(View.GONE);
			if (flag == 1 || flag == 9) {
				changeRecordImage.setVisibility(View.GONE);
			} else {
				changeRecordImage.setVisibility(View.VISIBLE);
			}
		} else {
			changeRecordImage.setVisibility(View.GONE);
			if (selectedAddress.isCanDelete == 1) {
				deleteImage.setVisibility(View.VISIBLE);
			} else {
				deleteImage.setVisibility(View.GONE);
			}
			// Confirm appears only for addresses the user may confirm and that are still
			// unconfirmed (status 0).
			if (selectedAddress.isCanConfirm == 1 && selectedAddress.status == 0) {
				confirmAddressText.setVisibility(View.VISIBLE);
			} else {
				confirmAddressText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示导航列表
	 */
	private void showRouteOptions() {
		// The order here must match layoutList and lineList in showRouteChooser, since rows are
		// revealed by index.
		List<String> packageNames = new ArrayList<String>();
		packageNames.add("com.baidu.BaiduMap");
		packageNames.add("com.autonavi.minimap");
		packageNames.add("com.google.android.apps.maps");
		packageNames.add("com.sogou.map.android.maps");
		showRouteChooser(packageNames);
	}

	/**
	 * 注销广播接收器
	 */
	private void unregisterPushReceiver() {
		// Uses the activity's context; nulling the field makes a second call do nothing.
		if (pushReceiver != null) {
			context.unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		// Missing coordinate extras default to 0 until an address or an upload replaces them.
		bdLat = intent.getDoubleExtra("bd_lat", 0);
		bdLng = intent.getDoubleExtra("bd_lng", 0);
		csLat = intent.getDoubleExtra("cs_lat", 0);
		csLng = intent.getDoubleExtra("cs_lng", 0);
		customerName = intent.getStringExtra("customername");
		customerId = intent.getStringExtra("customer_id");
		address = intent.getStringExtra("address");
		csLocationId = intent.getStringExtra("cs_location_id");
		relationJudgeBean = (CustomerRelationJudgeBean) intent.getSerializableExtra("judgeBean");
        if(flag == 0 || flag == 1){
            titleText.setText(mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.chat_location_text));
        }else {
			titleText.setText(R.string.customer_map_title);
		}
		addressText.setText(address);
		// The edit icon starts hidden here and is only ever shown; refreshAddressView later
		// applies the full rule.
		if (relationJudgeBean != null && !relationJudgeBean.isshare) {
			if (relationJudgeBean.location_update) {
				editImage.setVisibility(View.VISIBLE);
			}
		}
		if(flag != 1 && flag != 9){
			changeRecordImage.setVisibility(View.VISIBLE);
		}
		if(flag == 4 || flag == 6 || flag == 8 || flag == 10){
			radarLayout.setVisibility(View.VISIBLE);
			locationButton.setVisibility(View.VISIBLE);
			radarView.setOnClickListener(new ActivityClickListener(this));
			locationButton.setOnClickListener(new ActivityClickListener(this));
		}
		// The first overlays are drawn only once the map has loaded.
		baiduMap.setOnMapLoadedCallback(() -> {showPointsOnMap();});
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		SystemBarTintManager tintManager =new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);//打开状态栏控制
	    tintManager.setStatusBarTintResource(R.color.main_listtitle_color);//设置状态栏颜色
		app = (IDaoweiApplication) getApplication();
		mapView = (MapView) findViewById(R.id.customer_map_bmapsView);
		addressText = (TextView) findViewById(R.id.customer_map_tv_address);
		titleText = (TextView) findViewById(R.id.customer_map_tv_title);
		backText = (TextView) findViewById(R.id.customer_map_tv_back);
		confirmAddressText = (TextView) findViewById(R.id.customer_map_tv_confirm_address);
		editImage = (ImageView) findViewById(R.id.customer_map_iv_motify);
		changeRecordImage = (ImageView) findViewById(R.id.customer_map_iv_location_change_record);
		deleteImage = (ImageView) findViewById(R.id.customer_map_iv_delete);
		zoomInButton = (ImageView) findViewById(R.id.customer_map_iv_zoomin);
		zoomOutButton = (ImageView) findViewById(R.id.customer_map_iv_zoomout);
		locationButton = (ImageView) findViewById(R.id.customer_map_iv_location);
		addressArrow = (ImageView) findViewById(R.id.customer_map_iv_address_arrow);
		radarView = (ScanRadarView) findViewById(R.id.customer_map_iv_radar);
		radarLayout = (LinearLayout) findViewById(R.id.customer_map_ll_radar);
		addressLayout = (LinearLayout) findViewById(R.id.customer_map_ll_address);
		addressPopupView = getLayoutInflater().inflate(R.layout.popview_customer_location_address_list_pop, null);
		popupBackground = (TextView) addressPopupView.findViewById(R.id.popview_customer_location_address_list_tv_bg);
		addressListView = (ListView) addressPopupView.findViewById(R.id.popview_customer_location_address_list_listview);
		addAddressLayout = (LinearLayout) addressPopupView.findViewById(R.id.popview_customer_location_address_list_ll_add);
		// Focusable, half the screen tall; the transparent background together with
		// outside-touchable lets taps outside close it.
		addressPopup = new PopupWindow(addressPopupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight(this) / 2, true);
		addressPopup.setBackgroundDrawable(new ColorDrawable(0x0000));
		addressPopup.setOutsideTouchable(true);
		addressPopup.setClippingEnabled(false);
		popupBackground.setOnClickListener(new ActivityClickListener(this));
		addAddressLayout.setOnClickListener(new ActivityClickListener(this));
		addressListView.setOnItemClickListener(new ItemClickListener(this));
		mapView.showZoomControls(false);//不显示缩放控件
		mapView.showScaleControl(false);//不显示比例尺控件
		baiduMap = mapView.getMap(); //获取地图控制器
		// Starts one level below the maximum zoom, the same level the locate button uses.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1f));
		backText.setOnClickListener(new ActivityClickListener(this));
		editImage.setOnClickListener(new ActivityClickListener(this));
		changeRecordImage.setOnClickListener(new ActivityClickListener(this));
		deleteImage.setOnClickListener(new ActivityClickListener(this));
		zoomInButton.setOnClickListener(new ActivityClickListener(this));
		zoomOutButton.setOnClickListener(new ActivityClickListener(this));
		addressLayout.setOnClickListener(new ActivityClickListener(this));
		confirmAddressText.setOnClickListener(new ActivityClickListener(this));
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapClickListener(this);
	}

	/**
	 * 搜狗地图获取路线规划
	 */
	public void fetchSogouRoute() {
		// Captured once so the request and every callback branch use the same fix.
		BDLocation location = app.getLocation();
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Points go as "lng,lat": one pair (the target) without a fix, or two pairs joined by
			// ";" with the device first when there is one.
			if (location == null) {
				if (sourceType == 1) {
					params.put("points", csLng + "," + csLat);
				} else {
					params.put("points", selectedPoint.location_info.c_longitude
							+ "," + selectedPoint.location_info.c_latitude);
				}
			} else {
				if (sourceType == 1) {
					params.put("points", location.getLongitude() + "," + location.getLatitude()
									+ ";" + csLng + "," + csLat);
				} else {
					params.put("points", location.getLongitude() + "," + location.getLatitude()
									+ ";" + selectedPoint.location_info.c_longitude
									+ "," + selectedPoint.location_info.c_latitude);
				}
			}
			params.put("type", "2");
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFailure(Throwable error, String content) {
							// Every failure path falls back to openSogouRoute with coordinates
							// that were not converted.
							openSogouRoute(location);
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, org.json.JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isStatusOk(response)) {
									List<CoordinatePair> pointList = JsonDataParser.parsePoints(response);
									// The converted points come back in the order sent: without a
									// fix, point 0 is the target; with one, point 0 is the device
									// and point 1 the target.
									if (pointList == null || pointList.size() == 0)
										openSogouRoute(location);
									else {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										if (location == null) {
											if (sourceType == 1) {
												intent.setData(Uri
														.parse("http://map.sogou.com/map_api?" +
																"points=" + pointList.get(0).getLatitude()
																+ "," + pointList.get(0).getLongitude() + "(" + address + ")"
																+ "&coordinfo=1&rc=0"));
											} else {
												intent.setData(Uri
														.parse("http://map.sogou.com/map_api?"
																+ "points=" + pointList.get(0).getLatitude() + ","
																+ pointList.get(0).getLongitude() + "("
																+ selectedPoint.location_info.locationinfo + ")"
																+ "&coordinfo=1&rc=0"));
											}
										} else {
											if (sourceType == 1) {
												intent.setData(Uri
														.parse("http://map.sogou.com/map_api?" +
																"appid=YOUR_SOGOU_APP_ID"
																+ "&allowback=1"
																+ "&from="
																+ pointList.get(0).getLatitude() + ","
																+ pointList.get(0).getLongitude() + "(" + location.getAddrStr() + ")"
																+ "&to="
																+ pointList.get(1).getLatitude() + ","
																+ pointList.get(1).getLongitude() + "(" + address + ")"
																+ "&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1"));
											} else {
												intent.setData(Uri
														.parse("http://map.sogou.com/map_api?" +
																"appid=YOUR_SOGOU_APP_ID"
																+ "&allowback=1"
																+ "&from="
																+ pointList.get(0).getLatitude() + ","
																+ pointList.get(0).getLongitude() + "(" + location.getAddrStr() + ")"
																+ "&to="
																+ pointList.get(1).getLatitude() + ","
																+ pointList.get(1).getLongitude() + "("
																+ selectedPoint.location_info.locationinfo + ")"
																+ "&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1"));
											}
										}
										intent.setPackage("com.sogou.map.android.maps");
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								} else {
									openSogouRoute(location);
								}
							} else {
								openSogouRoute(location);
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable error, org.json.JSONObject response) {
							openSogouRoute(location);
							super.onFailure(error, response);
						}
					});
		} else {
			openSogouRoute(location);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customer_map;
	}

	/**
	 * Action 0 is a user tap and shows the progress dialog, action 1 follows an add and opens the
	 * list, and action 2 follows an edit and reselects the edited entry by location_id.
	 */
	private void loadAddresses(int action) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("customer_id", customerId);
			params.put("extend_info", "2");
			params.put("transfer_type", "1");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
							+ ApiUrls.locationQueryUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context)
							.getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
							if (action == 0) {
								AppUtils.showDialog(mProgressDialog, CustomerMapActivity.this);
							}
							super.onStart();
						}
	
						@Override
						public void onSuccess(int statusCode, org.json.JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// addressList is replaced on every OK answer, even when the
									// result is empty; in that case nothing opens or refreshes.
									addressList = JsonUtils.parseDataArray(response, CustomerLocationAddressItemBean.class);
									if (addressList.size() != 0) {
										if (action == 2) {
											for (int i = 0; i < addressList.size(); i++) {
												if (selectedAddress.location_id.equals(addressList.get(i).location_id)) {
													selectedAddress = addressList.get(i);
													refreshAddressView();
													break;
												}
											}
										} else {
											showAddressList();
										}
									}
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
	 * force is sent as is_force, 0 for a normal delete and 1 after the user accepts the
	 * forced-delete prompt.
	 */
	private void deleteAddress(final int force) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("location_id", selectedAddress.location_id);
			params.put("customer_id", customerId);
			params.put("is_force", String.valueOf(force));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.locationDeleteUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}
	
						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, CustomerMapActivity.this);
							super.onStart();
						}
	
						@Override
						public void onSuccess(int statusCode, org.json.JSONObject response) {
							if (statusCode == 200) {
								// Result 1 means deleted, 2 means the server wants a forced
								// delete, and anything else is shown as a message.
								int resultCode = JsonDataParser.parseResultCode(response);
								if (resultCode == 1) {
									ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
									// The bean is dropped locally, then the entry whose
									// location_id matches csLocationId is selected and drawn; if
									// none matches, the screen keeps showing the deleted address.
									addressList.remove(selectedAddress);
									for (int i = 0; i < addressList.size(); i++) {
										if (csLocationId.equals(addressList.get(i).location_id)) {
											selectedAddress = addressList.get(i);
											refreshAddressView();
											break;
										}
									}
								}else if(resultCode == 2){
									showForceDeleteDialog();
								}else {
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

	/** 导航界面 **/

	private void showRouteChooser(List<String> packageNames) {
		// A new full-screen dialog is made each time; every button routes back to onClick.
		routeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		routeDialog.setContentView(R.layout.dialog_route_chooseing);
		routeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button cancel = (Button) routeDialog.findViewById(R.id.route_btn_cancle);
		Button baidu = (Button) routeDialog.findViewById(R.id.route_btn_baidu);
		Button gaode = (Button) routeDialog.findViewById(R.id.route_btn_gaode);
		Button google = (Button) routeDialog.findViewById(R.id.route_btn_google);
		Button sougou = (Button) routeDialog.findViewById(R.id.route_btn_sougou);
		Button web = (Button) routeDialog.findViewById(R.id.route_btn_web);
		TextView bg = (TextView) routeDialog.findViewById(R.id.route_chooseimg_tv_bg);
		MaterialRippleLayout baiduLayout = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_baidu);
		MaterialRippleLayout gaodeLayout = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_gaode);
		MaterialRippleLayout googleLayout = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_google);
		MaterialRippleLayout sougouLayout = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_sougou);
		TextView baiduLine = (TextView) routeDialog.findViewById(R.id.route_tv_baidu_line);
		TextView gaodeLine = (TextView) routeDialog.findViewById(R.id.route_tv_gaode_line);
		TextView googleLine = (TextView) routeDialog.findViewById(R.id.route_tv_google_line);
		TextView sougouLine = (TextView) routeDialog.findViewById(R.id.route_tv_sougou_line);
		cancel.setOnClickListener(new ActivityClickListener(this));
		baidu.setOnClickListener(new ActivityClickListener(this));
		gaode.setOnClickListener(new ActivityClickListener(this));
		google.setOnClickListener(new ActivityClickListener(this));
		sougou.setOnClickListener(new ActivityClickListener(this));
		web.setOnClickListener(new ActivityClickListener(this));
		bg.setOnClickListener(new ActivityClickListener(this));
		// Only these four app rows are revealed below, each for an installed package; the web
		// button has no row here.
		View[] layoutList = {baiduLayout, gaodeLayout, googleLayout, sougouLayout};
		View[] lineList = {baiduLine, gaodeLine, googleLine, sougouLine};
		List<ApplicationInfo> apps = AppUtils.getInstalledApps(context);
		// When the installed list can't be read, the dialog is never shown.
		if (apps == null)
			return;
		// Checks each installed package against each of the four names, so a match at index j
		// reveals row j and its divider line.
		for (int i = 0; i < apps.size(); i++) {
			for (int j = 0; j < packageNames.size(); j++) {
				if (apps.get(i).packageName.equals(packageNames.get(j))) {
					layoutList[j].setVisibility(View.VISIBLE);
					lineList[j].setVisibility(View.VISIBLE);
				}
			}
		}
		routeDialog.show();
	}

	/** 接收到实时位置后更新点位 **/

	public void onCurrentLocationReceived(String messageJson) {
		// The pushed JSON holds the point under "info"; a message that does not parse is ignored.
		CurruntLocationManagePoint item = JsonUtils.parseNamedObjectFromString(messageJson, "info", CurruntLocationManagePoint.class);
		if (item != null) {
			if (locationPoints.size() != 0) {
				List<CurruntLocationManagePoint> outOfDatePoints = new ArrayList<CurruntLocationManagePoint>();
				for (int i = 0; i < locationPoints.size(); i++) {
					// Older points from the same client_id are removed and the new one is
					// appended, so [A(c1), B(c2)] plus a new c1 point becomes [B, A'], and B's
					// marker index drops to 0.
					if (locationPoints.get(i).client_id.equals(item.client_id)) {
						outOfDatePoints.add(locationPoints.get(i));
					}
				}
				locationPoints.removeAll(outOfDatePoints);
			}
			locationPoints.add(item);
			showPointsFitView();
		}
	}

	/**
	 * Fallback Sogou launch with the cs coordinates as they stand, in lat,lng order, used when
	 * conversion fails or when offline.
	 */
	private void openSogouRoute(BDLocation location) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (location == null) {
			if (sourceType == 1) {
				intent.setData(Uri.parse("http://map.sogou.com/map_api?points=" + csLat
						+ "," + csLng + "(" + address + ")&rc=0"));
			} else {
				intent.setData(Uri.parse("http://map.sogou.com/map_api?points="
						+ selectedPoint.location_info.c_latitude + ","
						+ selectedPoint.location_info.c_longitude + "("
						+ selectedPoint.location_info.locationinfo + ")&rc=0"));
			}
		} else {
			if (sourceType == 1) {
				intent.setData(Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID"
						+ "&allowback=1" + "&from="
						+ location.getLatitude() + ","
						+ location.getLongitude() + "(" + location.getAddrStr() + ")"
						+ "&to=" + csLat + "," + csLng
						+ "(" + address + ")"
						+ "&maptype=m&rc=0&by=b&tactic=2&sw=0"));
			} else {
				intent.setData(Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID"
						+ "&allowback=1"
						+ "&from=" + location.getLatitude() + ","
						+ location.getLongitude() + "("
						+ location.getAddrStr() + ")"
						+ "&to="
						+ selectedPoint.location_info.c_latitude + ","
						+ selectedPoint.location_info.c_longitude + "("
						+ selectedPoint.location_info.locationinfo + ")"
						+ "&maptype=m&rc=0&by=b&tactic=2&sw=0"));
			}
		}
		intent.setPackage("com.sogou.map.android.maps");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void uploadCustomerLocation(double cLatitude, double cLongitude) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// A track point of type 53 is sent to TrackUploadService before the update request.
			Intent intent = new Intent(context, TrackUploadService.class);
			intent.putExtra("pointtype", 53);
			startService(intent);
			RequestParams params = new RequestParams();
			params.put("location_id", csLocationId);
			params.put("lat", String.valueOf(cLatitude));
			params.put("lng", String.valueOf(cLongitude));
			// Updates the location identified by csLocationId to the picked latitude and
			// longitude, sending offset 0.
			params.put("offset", "0");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.locationUpdateUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, CustomerMapActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, org.json.JSONObject response) {
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									CustomerCoordBean coordBean = JsonUtils.parseDataObject(response, CustomerCoordBean.class);
									if (coordBean != null) {
										// The server's returned coordinates, not the picked ones,
										// become the shown point, and goBack will return them.
										hasChanged = true;
										bdLat = Double.parseDouble(coordBean.bd_lat);
										bdLng = Double.parseDouble(coordBean.bd_lng);
										csLat = Double.parseDouble(coordBean.cs_lat);
										csLng = Double.parseDouble(coordBean.cs_lng);
										if (mapView.isShown()) {
											showPointsOnMap();
										}
									}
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
	 * Registered in registerPushReceiver when a scan starts, and removed by stopRadar or onPause.
	 */
	public class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action is handled; its "message" extra is the JSON that
			// onCurrentLocationReceived parses.
			if (action.equals("com.pelvelix.idaoweiv7.activity.curruntlocation")) {
				//接收到定位数据后赋值
				String messageStr = intent.getStringExtra("message");
				onCurrentLocationReceived(messageStr);
			}
		}

	}

}
