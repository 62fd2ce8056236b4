/*
 * Lets the user tick customer types in a tree and hands the selection back to the screen that
 * launched it. onCreate reads the incoming map and three type ids into a CustomerTypeAdapter.
 * onResume fills rootNode from a cached JSON tree less than a day old, or else loadCustomerTypes
 * fetches it from the server, and showCustomerTypes binds it to the list. Row taps check or expand
 * nodes. The confirm button finishes with the launch map placed in the result intent.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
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
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class CheckCustomerTypeActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	// 头部
	private TextView titleView, backView, rightButton;
	
	/**
	 * Alias for this activity, used as the Context for the dialog, prefs, toasts, HTTP calls and
	 * new intents.
	 */
	private Context context;
	// http
	private AsyncHttpClient httpClient;
	// progressDialog
	private LoadingDialog progressDialog;
	// prefs
	private PrefsStore prefs;
	// ListView
	private MyListView listView;
	// 树型节点
	private MenuTreeNode rootNode;
	// 适配器
	private CustomerTypeAdapter adapter;
	
	/**
	 * Map read from the "map" extra in onCreate. It seeds the adapter's checked nodes, and the
	 * same object is put back in the result when confirm is pressed.
	 */
	private Map<String, Object> extraMap;
	
	@Override
	public void onClick(View arg0) {
		// Back finishes with no result set. Confirm wraps extraMap in a SerializableMap and
		// finishes with result code 11.
		switch (arg0.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			Intent intent = new Intent(context, CustomerAddActivity.class);
			SerializableMap serializableMap=new SerializableMap();  
            serializableMap.setObjectMap(extraMap);  
            intent.putExtra("map", serializableMap);
			// setResult must run before finish, or the launching activity would not receive this
			// intent.
			setResult(11, intent);
			// 完成并返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_customertype);
		
		// 沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		// http
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		progressDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);  // 标题
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);    // 返回 
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);  // 确定按钮
		listView = (MyListView) findViewById(R.id.select_customertype_mylistview);
		
		titleView.setText(R.string.please_choice);  // 请选择
		rightButton.setText(R.string.confirm);   // 确定
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(CheckCustomerTypeActivity.this));   // 返回
		rightButton.setOnClickListener(new ActivityClickListener(CheckCustomerTypeActivity.this));
		listView.setOnItemClickListener(   // 列表点击事件
				new ItemClickListener(CheckCustomerTypeActivity.this));	
	
		// The "map" extra is dereferenced without a check, so every launcher has to supply it. The
		// three type ids come back null when absent and are handed to the adapter as they are.
		SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("map");
		extraMap = serializableMap.getObjectMap();
		String msmalltypeid = getIntent().getStringExtra("msmalltypeid");
		String mmiddletypeid = getIntent().getStringExtra("mmiddletypeid");
		String mbigtypeid = getIntent().getStringExtra("mbigtypeid");
		
		adapter = new CustomerTypeAdapter(
				context, msmalltypeid, mmiddletypeid, mbigtypeid);
		// Called here, before showCustomerTypes has added any node to the adapter.
		adapter.setCheckedNodes(extraMap);
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's visible nodes, which match the rows because this adapter
		// backs the list.
		MenuTreeNode node = adapter.getVisibleNodes().get(position);
		// An unchecked, expanded node is set checked, or explicitly unchecked when it is disabled.
		// Every other node, including one already checked, has its expansion toggled instead. For
		// example, the first tap on a collapsed unchecked node expands it and a second tap checks
		// it.
		if (!node.isChecked() && node.isExpanded()){
			if (node.isDisabled()){
				adapter.setNodeChecked(node, false);
			}else{
				adapter.setNodeChecked(node, true);
			}
		    adapter.notifyDataSetChanged();
		}else{
		    adapter.toggleExpand(position);
		}
		    
		
	}

	@Override
	protected void onPause() {
		// Closes the loading dialog and asks the shared client to cancel requests tied to this
		// context before the screen leaves the foreground.
		AppUtils.dismissDialog(progressDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// rootNode stays null until a tree is parsed, so loading only happens on resumes before
		// the first success.
		if (rootNode == null) {
			String json = prefs.getString("customertypetype");
			String oldTime = prefs.getString("customertypetypeTime");
			if (!TextUtils.isEmpty(json)) {
				String currentTime = AppUtils.getDateTime();
				// The stored save time is compared with now. A result of 1 or more days counts as
				// stale and triggers a refetch; 0 lets the cached JSON be parsed.
				long times = AppUtils.getDaysBetweenDates(oldTime, currentTime);
				// 存数据超过一天就重新请求数据
				if (times >= 1) {
					loadCustomerTypes();
				} else {
					rootNode = JsonDataParser.parseMenuTree2(json);
					if (rootNode != null) {
						showCustomerTypes();
					} else {
						loadCustomerTypes();
					}
				}
			} else {
				loadCustomerTypes();
			}
		}
		super.onResume();
	}

	private void loadCustomerTypes() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("status", "1");
			requestParams.put("set_id", String.valueOf(4));
			requestParams.put("os", "1");
			requestParams.put("ver", "9.55");
			requestParams.put("productid", prefs.getString("productid"));
			// The token sent is the stored token with the stored model id appended.
			requestParams.put("token",prefs.getString("token")+prefs.getString("modelid"));
	        // Cookies from the persistent store are formatted into a header value and sent with
	        // the post.
	        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
	        httpClient.post(null, ApiUrls.siteBaseUrl
					+ ApiUrls.menuTreeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null,
					new JsonHttpResponseHandler(context) {
						public void onFinish() {
							AppUtils.dismissDialog(progressDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						public void onStart() {
							AppUtils.showDialog(progressDialog, CheckCustomerTypeActivity.this);
							super.onStart();
						}
						public void onSuccess(int statusCode, JSONObject rootJson) {
							// Only a 200 with an ok result and a parseable tree updates the cache
							// and the list. A 200 whose result fails or whose tree is null changes
							// nothing and shows no toast.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(rootJson)) {
									rootNode = JsonDataParser.parseMenuTree2(rootJson.toString());
									if (rootNode != null) {
										// 缓存
										prefs.putString("customertypetype", rootJson.toString());
										prefs.putString("customertypetypeTime", AppUtils.getDateTime());
										
										showCustomerTypes();
									}
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, rootJson);
						}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	private void showCustomerTypes() {
		adapter.addNode(rootNode);
		// Nodes are added and filtered to level 2 before the adapter is bound. After binding,
		// toggleExpand(1) toggles the row at visible position 1.
		adapter.filterByLevel(2);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.toggleExpand(1);
	}
	
}
