/*
 * Shows where an order's shipments are, using three kinds of sender entry: send_type 1 senders get
 * a location track on the map with a swipeable gallery of points, send_type 2 senders get courier
 * details and a trace list, and send_type 3 is a logistics entry that loads a log list. initData
 * builds the ordered senders list and opens the first entry, and the title picker sends later
 * choices through onItemClick to the same three paths. The list tracks is shared by the gallery,
 * the markers and the polyline, and selectedSender is the sender behind the detail icon. Each
 * network call shows the progress dialog on start, then dismisses it and cancels this context's
 * requests when it finishes.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.track.TrackBean;
import com.pelvelix.idaoweiv7.activity.track.TrackPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGallery;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * ================================================
 * 类功能：订单物流跟踪页面
 * ================================================
 */
public class OrderTrackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, BaiduMap.OnMarkerClickListener {
	private TextView titleText, backText, expressText, expressOrderText, senderNameText, phoneText, expressEmptyText, expressEmptyLine, inputLogEmptyText;
	private ImageView detailIcon, zoomOutIcon, zoomInIcon;
	private MyGallery gallery;
	private MapView mapView;
	private BaiduMap baiduMap;
	private ScrollView scrollView;
	private LinearLayout expressLayout;
	private MyListView progressListView;
	private OrderInfoBean orderInfo;
	private ListView inputLogListView;
	private Dialog pickerDialog;
	private OrderSendBean selectedSender;
	private TrackPagerAdapter trackAdapter;
	private List<TrackBean> tracks;
	private List<ExpressInfoBean> expressTraces;
	private List<OrderSendBean> senders;
	private List<OrderInfoBean2> inputLogs;
	/**
	 * Marker icons loaded once per activity: drawMarkers gives the highlighted point
	 * currentMarkerIcon and every other point redMarkerIcon.
	 */
	private BitmapDescriptor redMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_red_location);
	private BitmapDescriptor currentMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_currunt_track);
	/**
	 * Kept as a field because drawMarkers clears the whole map and must add this line again on
	 * each redraw.
	 */
	private OverlayOptions trackPolyline;
	/**
	 * Message code that onDestroy posts so the map view is destroyed by the handler on a later
	 * pass of the main looper, after the activity's own teardown has returned.
	 */
	private final int destroyMessageWhat = 11;
	
	/**
	 * Only reacts to destroyMessageWhat; any other message just goes to the default handling.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == destroyMessageWhat) {
				mapView.onDestroy();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ordertrack;
	}

	@Override
	protected void initView() {
		// 设置沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		backText = (TextView) findViewById(R.id.ordertrack_tv_back);
		detailIcon = (ImageView) findViewById(R.id.ordertrack_iv_detail);
		zoomOutIcon = (ImageView) findViewById(R.id.ordertrack_iv_zoomout);
		zoomInIcon = (ImageView) findViewById(R.id.ordertrack_iv_zoomin);
		titleText = (TextView) findViewById(R.id.ordertrack_tv_title);
		gallery = (MyGallery) findViewById(R.id.ordertrack_gallery);
		mapView = (MapView) findViewById(R.id.ordertrack_bmapsView);
		expressLayout = (LinearLayout) findViewById(R.id.ordertrack_ll_express);
		expressText = (TextView) findViewById(R.id.ordertrack_tv_express);
		expressOrderText = (TextView) findViewById(R.id.ordertrack_tv_express_order);
		senderNameText = (TextView) findViewById(R.id.ordertrack_tv_express_sendername);
		phoneText = (TextView) findViewById(R.id.ordertrack_tv_express_phone);
		expressEmptyText = (TextView) findViewById(R.id.ordertrack_tv_express_empty);
		expressEmptyLine = (TextView) findViewById(R.id.ordertrack_tv_express_empty_line);
		inputLogEmptyText = (TextView) findViewById(R.id.ordertrack_inputlog_tv_empty);
		progressListView = (MyListView) findViewById(R.id.ordertrack_progress_listview);
		inputLogListView = (ListView) findViewById(R.id.ordertrack_inputlog_listview);
		scrollView = (ScrollView) findViewById(R.id.ordertrack_scrollView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// Starts one step below the map's maximum zoom so single track points show at street
		// level.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1));

		backText.setOnClickListener(new ActivityClickListener(OrderTrackActivity.this));
		detailIcon.setOnClickListener(new ActivityClickListener(OrderTrackActivity.this));
		zoomOutIcon.setOnClickListener(new ActivityClickListener(OrderTrackActivity.this));
		zoomInIcon.setOnClickListener(new ActivityClickListener(OrderTrackActivity.this));
		titleText.setOnClickListener(new ActivityClickListener(OrderTrackActivity.this));
		baiduMap.setOnMarkerClickListener(OrderTrackActivity.this);
		gallery.setOnItemSelectedListener(OrderTrackActivity.this);
	}

	@Override
	protected void initData() {
		// The order must arrive as the "bean" extra; its send list and pay status are read at
		// once, so a missing extra stops the page here.
		orderInfo = (OrderInfoBean) getIntent().getSerializableExtra("bean");
		pickerDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		tracks = new ArrayList<>();
		expressTraces = new ArrayList<>();
		senders = new ArrayList<>();
		inputLogs = new ArrayList<>();
		trackAdapter = new TrackPagerAdapter(mContext, 1);
		// Any send_type 3 entries that come with the order are taken out of the order's own list,
		// so the only logistics entry is the one added below.
		List<OrderSendBean> sendlist = orderInfo.getSendList();
		
		//移除已有的物流项
		List<OrderSendBean> logisticsSenders = new ArrayList<>();
		for (int i = 0; i < sendlist.size(); i++) {
			if (sendlist.get(i).send_type == 3) {// 获取物流
				logisticsSenders.add(sendlist.get(i));
			}
		}
		sendlist.removeAll(logisticsSenders);
		int positionSize = 0;

		// A positive pay status adds one logistics entry, and positionSize counts it when deciding
		// whether the title gets a picker arrow.
		if (orderInfo.getPayStatus() > 0) {
			OrderSendBean sendBean = new OrderSendBean();
			sendBean.send_type = 3;
			sendBean.sendUName = mContext.getString(R.string.order_logistics_text);
			senders.add(sendBean);
			positionSize = 1;
		}
		//只有一个发货方时不显示箭头
		if (positionSize + sendlist.size() <= 1) {
			titleText.setCompoundDrawables(null, null, null, null);
		}
		// 添加物流按照同事-快递的顺序而不是以同事和快递的间隔连在一起
		List<OrderSendBean> tempSenders = new ArrayList<>();
		List<OrderSendBean> expressSenders = new ArrayList<>();
		for (int i = 0; i < sendlist.size(); i++) {
			OrderSendBean bean = sendlist.get(i);
			if (bean.send_type == 1) {
				tempSenders.add(bean);
			} else if (bean.send_type == 2) {
				expressSenders.add(bean);
			}
		}
		// Each addAll inserts at the front, so the second call puts colleagues before couriers.
		// For example, [logistics] becomes [e1, logistics] and then [c1, c2, e1, logistics].
		// Entries whose type is neither 1 nor 2 are left out.
		senders.addAll(0, expressSenders);
		senders.addAll(0, tempSenders);
		// Opens the first entry by priority: colleague first, then courier, then logistics. If
		// there is none of these, only a toast is shown.
		if (tempSenders.size() > 0) {
			detailIcon.setVisibility(View.VISIBLE);
			selectedSender = tempSenders.get(0);
			titleText.setText(selectedSender.sendUName);
			loadTrackLocation(selectedSender.send_uid);
		} else if (expressSenders.size() > 0) {
			showExpressInfo(expressSenders.get(0));
		} else {
			if (orderInfo.getPayStatus() > 0) {
				titleText.setText(R.string.order_logistics_text);
				showLogisticsOnly();
			} else {
				ToastCompat.makeToast(mContext, R.string.ordertrack_no_location_text, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.ordertrack_tv_back:
				OrderTrackActivity.this.finish();
				break;
			case R.id.ordertrack_iv_detail:
				Intent intent = new Intent(mContext, ColleagueInfoActivity.class);
				// The detail icon is visible only while a colleague sender is shown, so
				// selectedSender is the colleague whose profile opens.
				intent.putExtra("user_id", selectedSender.send_uid);
				intent.putExtra("flag", 1);
				mContext.startActivity(intent);
				break;
			case R.id.ordertrack_iv_zoomout:
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				break;
			case R.id.ordertrack_iv_zoomin:
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				break;
			case R.id.ordertrack_tv_title:// 只有一个发货方时点击无效果
				// The dialog's content and a new adapter are built again on each click, so the
				// picker always reflects the current senders list, whose order matches the
				// positions that onItemClick receives.
				if (senders.size() > 1) {
					pickerDialog.setContentView(R.layout.dialog_ordersender_picker);
					pickerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pickerDialog.setCanceledOnTouchOutside(true);
					ListView listView = (ListView) pickerDialog.findViewById(R.id.dialog_ordersender_listview);
					OrderSendAdapter myAdapter = new OrderSendAdapter(mContext);
					myAdapter.setItems(senders);
					listView.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
					listView.setOnItemClickListener(new ItemClickListener(OrderTrackActivity.this));
					pickerDialog.show();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		handler.sendEmptyMessage(destroyMessageWhat);
		redMarkerIcon = null;
		currentMarkerIcon = null;
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The "index" extra is set per marker in drawMarkers. Adding tracks.size() * 50 keeps the
		// same remainder, because onItemSelected takes the position modulo the size: with 4 points
		// and index 2 the selection is 202, and 202 % 4 = 2.
		int index = marker.getExtraInfo().getInt("index");
		gallery.setSelection(tracks.size() * 50 + index, true);
		// Returning false lets the map go on with its default marker-click handling.
		return false;
	}

	@Override
	protected void onPause() {
		// Dropping the dialog and pending requests on pause means no response callbacks touch the
		// views while the page is hidden.
		AppUtils.dismissDialog(mProgressDialog);
		mAsyncHttpClient.cancelRequests(mContext, true);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The picker is closed first, and then position indexes senders in the same order the
		// dialog adapter was given.
		pickerDialog.cancel();
		if (senders.get(position).send_type == 1) {
			selectedSender = senders.get(position);
			titleText.setText(selectedSender.sendUName);
			// Switching to a colleague brings the map back and hides the log list and courier
			// views before the track loads.
			scrollView.setVisibility(View.VISIBLE);
			inputLogListView.setVisibility(View.GONE);
			inputLogEmptyText.setVisibility(View.GONE);
			detailIcon.setVisibility(View.VISIBLE);
			expressLayout.setVisibility(View.GONE);
			progressListView.setVisibility(View.GONE);
			expressEmptyText.setVisibility(View.GONE);
			expressEmptyLine.setVisibility(View.GONE);

			// 加载该销售等发送员完整轨迹
			loadTrackLocation(selectedSender.send_uid);

		} else if (senders.get(position).send_type == 2) {
			showExpressInfo(senders.get(position));
		} else {
			titleText.setText(R.string.order_logistics_text);
			showLogisticsOnly();
		}
	}
	//加载地图上选中的图标
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The gallery position is folded back to a track index by taking it modulo the number of
		// points.
		drawMarkers(position % tracks.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 绘制轨迹标记，并突出显示指定位置
	 */
	private void drawMarkers(int index) {
		// Clearing removes the markers, the highlight and the polyline together, so the polyline
		// is added back here, but only when there are at least two points to join.
		baiduMap.clear();
		if (tracks.size() > 1) {
			baiduMap.addOverlay(trackPolyline);
		}
		for (int i = 0; i < tracks.size(); i++) {
			TrackBean trackBean = tracks.get(i);
			LatLng point = new LatLng(Double.parseDouble(trackBean.bd_latitude),
					Double.parseDouble(trackBean.bd_longitude));
			Bundle extraInfo = new Bundle();
			extraInfo.putInt("index", i);
			OverlayOptions option;
			//如果为当前轨迹标记，则显示不同的图标和显示在最上面
			if (index == i) {
				option = new MarkerOptions().position(point).icon(currentMarkerIcon).title(trackBean.locationinfo)
						.zIndex(100).extraInfo(extraInfo).animateType(MarkerOptions.MarkerAnimateType.grow);
			} else {
				option = new MarkerOptions().position(point).icon(redMarkerIcon).title(trackBean.locationinfo)
						.zIndex(0).extraInfo(extraInfo).animateType(MarkerOptions.MarkerAnimateType.grow);
			}
			baiduMap.addOverlay(option);
		}
		// After drawing, the map is centred on the highlighted point.
		TrackBean trackBean = tracks.get(index);
		LatLng loc = new LatLng(Double.parseDouble(trackBean.bd_latitude),
				Double.parseDouble(trackBean.bd_longitude));
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(loc);
		baiduMap.animateMapStatus(update);
	}

	/**
	 * 显示物流列表，隐藏地图和快递信息
	 */
	private void showLogisticsOnly() {
		// Hiding the scroll view hides the map and the courier block together, leaving only the
		// log list and its empty text.
		scrollView.setVisibility(View.GONE);
		inputLogEmptyText.setVisibility(View.VISIBLE);
		inputLogListView.setVisibility(View.VISIBLE);
		detailIcon.setVisibility(View.GONE);
		expressLayout.setVisibility(View.GONE);
		progressListView.setVisibility(View.GONE);
		expressEmptyText.setVisibility(View.GONE);
		expressEmptyLine.setVisibility(View.GONE);
		//加载物流列表
		loadInputLogs();
	}

	/**
	 * 加载位置轨迹，并显示在地图上
	 */
	private void drawTrack(OrderSendBean sender) {
		// If the map is no longer visible, for example because the user switched to logistics
		// before the reply came, the response is dropped and selectedSender is left unchanged.
		if (mapView.isShown()) {
			selectedSender = sender;
			if (selectedSender.locactions.size() > 0) {

				// tracks now points to the sender's own list, and the reverse below reorders that
				// list in place; the code then treats its last element as the last track point.
				tracks = selectedSender.locactions;
				Collections.reverse(tracks);
				trackAdapter.setTrackList(tracks);
				gallery.setAdapter(trackAdapter);
				trackAdapter.notifyDataSetChanged();

				List<LatLng> points = new ArrayList<>();
				for (int i = 0; i < tracks.size(); i++) {
					points.add(new LatLng(Double.parseDouble(tracks.get(i).bd_latitude),
							Double.parseDouble(tracks.get(i).bd_longitude)));
				}

				if (tracks.size() > 1) {
					// zIndex -1 keeps the line under the markers.
					trackPolyline = new PolylineOptions().width(6).color(Color.RED).points(points).zIndex(-1);
					baiduMap.addOverlay(trackPolyline);
				}

				// 选中最后一个轨迹点
				gallery.setSelection(tracks.size() * 50 - 1, true);
				// With 4 points the gallery selection is 4 * 50 - 1 = 199, and 199 % 4 = 3, the
				// same last index that is highlighted right away here.
				drawMarkers(tracks.size() - 1);
			} else {
				ToastCompat.makeToast(mContext, R.string.ordertrack_no_location_text, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	//展示物流信息
	private void showExpressInfo(OrderSendBean sender) {
		scrollView.setVisibility(View.VISIBLE);
		inputLogListView.setVisibility(View.GONE);
		inputLogEmptyText.setVisibility(View.GONE);
		detailIcon.setVisibility(View.GONE);
		expressLayout.setVisibility(View.VISIBLE);
		expressTraces.clear();
		// send_memo holds comma-separated fields in the order company name, waybill number, sender
		// name, phone, company code. The title always shows the first field.
		String[] infos = sender.send_memo.split(",");
		titleText.setText(infos[0]);
		String expressName = "";// 快递公司
		String expressNum = "";// 快递单号
		String senderName = "";// 寄件人
		String mobile = "";// 电话
		String sendId = "";// 快递公司编码
		// Fewer than five fields fill the leading values only, for example "A,123" sets just the
		// name and number. Six or more fields match no branch and leave every value empty.
		if (infos.length == 1) {
			expressName = infos[0];
		} else if (infos.length == 2) {
			expressName = infos[0];
			expressNum = infos[1];
		} else if (infos.length == 3) {
			expressName = infos[0];
			expressNum = infos[1];
			senderName = infos[2];
		} else if (infos.length == 4) {
			expressName = infos[0];
			expressNum = infos[1];
			senderName = infos[2];
			mobile = infos[3];
		} else if (infos.length == 5) {
			expressName = infos[0];
			expressNum = infos[1];
			senderName = infos[2];
			mobile = infos[3];
			sendId = infos[4];
		}

		expressText.setText(expressName);

		if (!TextUtils.isEmpty(expressNum)) {
			expressOrderText.setVisibility(View.VISIBLE);
			expressOrderText.setText(mContext.getString(R.string.order_other_company_send_id) + "    " + expressNum);
		} else {
			expressOrderText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(senderName)) {
			senderNameText.setVisibility(View.VISIBLE);
			senderNameText.setText(mContext.getString(R.string.order_send_username) + "    " + senderName);
		} else {
			senderNameText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mobile)) {
			phoneText.setVisibility(View.VISIBLE);
			phoneText.setText(mContext.getString(R.string.order_track_tel_text) + "    " + mobile);
			// Copied into a local variable that the lambda can capture. ACTION_DIAL opens the
			// dialer with the number filled in rather than placing the call.
			String mobileStr = mobile;
			phoneText.setOnClickListener(v -> {//打电话功能
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileStr));
				mContext.startActivity(intent);
			});
		} else {
			phoneText.setVisibility(View.GONE);
		}

		// The trace list stays hidden and the empty text shows until queryExpressTrace fills them.
		progressListView.setVisibility(View.GONE);
		expressEmptyText.setVisibility(View.VISIBLE);
		expressEmptyLine.setVisibility(View.VISIBLE);

		// A trace query needs both the company code and the waybill number, so only a five-field
		// memo starts one.
		if (!TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(expressNum)) {
			queryExpressTrace(sendId, expressNum);
		}

	}
	//加载物流列表数据接口
	private void loadInputLogs() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			// Sent under order_id, taken from getPayType() as the other requests here also do.
			params.put("order_id", orderInfo.getPayType());
			// 以下为通用参数
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended, and
			// cookies from the persistent store go into the request as a formatted header.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.inputLogListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, OrderTrackActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									inputLogs = JsonUtils.parseDataArray(response, OrderInfoBean2.class);
									// An empty result hides the list, so only the empty text shown
									// by showLogisticsOnly remains.
									if (inputLogs.size() != 0) {
										inputLogEmptyText.setVisibility(View.GONE);
										LogisticsAdapter myAdapter = new LogisticsAdapter(mContext);
										myAdapter.setItems(inputLogs);
										inputLogListView.setAdapter(myAdapter);
										myAdapter.notifyDataSetChanged();
									} else {
										inputLogListView.setVisibility(View.GONE);
									}
								}
							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 加载发货人的位置轨迹
	 */
	private void loadTrackLocation(String userId) {

		// The old points are dropped and the map cleared before the request, so the previous
		// sender's track is not shown while loading. Because tracks can be the previous sender's
		// own list, that list is emptied as well.
		tracks.clear();
		trackAdapter.notifyDataSetChanged();
		baiduMap.clear();

		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("userid", userId);
			params.put("oid", orderInfo.getPayType());
			params.put("isl", "1");
			// 以下为通用参数
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendTrackUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, OrderTrackActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									OrderSendBean sendBean = JsonUtils.parseDataObject(
											response,
											OrderSendBean.class);
									// A missing track object and a failed result both end in the
									// same no-location toast; only a status other than 200 gets
									// the generic failure toast.
									if (sendBean != null) {
										drawTrack(sendBean);
									} else {
										ToastCompat.makeToast(mContext, R.string.ordertrack_no_location_text,
												Toast.LENGTH_LONG).show();
									}
								} else {
									ToastCompat.makeToast(mContext, R.string.ordertrack_no_location_text,
											Toast.LENGTH_LONG).show();
								}
							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 查询快递的物流信息
	 */
	private void queryExpressTrace(String shipper, String code) {

		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("shipper", shipper);
			params.put("code", code);
			// 以下为通用参数
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.expressUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, OrderTrackActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// Trace entries are read from the "traces" array in the
									// response data.
									expressTraces = JsonUtils.parseDataNamedList(response, "traces", ExpressInfoBean.class);
									if (expressTraces.size() != 0) {
										progressListView.setVisibility(View.VISIBLE);
										expressEmptyText.setVisibility(View.GONE);
										expressEmptyLine.setVisibility(View.VISIBLE);
										ExpressInfoAdapter myAdapter = new ExpressInfoAdapter(mContext);
										myAdapter.setExpressInfos(expressTraces);
										progressListView.setAdapter(myAdapter);
										myAdapter.notifyDataSetChanged();
										// The jump and the smooth scroll both return to the top,
										// so the courier header is in view after the list has
										// grown the content.
										scrollView.scrollTo(0, 0);
										scrollView.smoothScrollTo(0, 0);
									} else {
										// An empty or failed trace result puts the server's
										// message in the empty text instead of the default text; a
										// status other than 200 changes nothing.
										expressEmptyText.setText(JsonDataParser.getMessage(response));
									}
								} else {
									expressEmptyText.setText(JsonDataParser.getMessage(response));
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}

	}

}
