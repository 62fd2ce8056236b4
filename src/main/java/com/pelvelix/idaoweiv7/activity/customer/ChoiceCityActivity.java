/*
 * Shows the provinces and opens the city list for the one tapped. onResume uses the province JSON
 * cached in prefs when it parses to a non-empty list. Otherwise loadProvinces posts to the server,
 * caches a non-empty reply and binds it through showProvinces. onItemClick forwards the chosen
 * province's id, name and city list, plus the flag received at launch, to ChoiceCityItemActivity.
 * The static instance is set in onCreate and cleared in onDestroy, so that later screens can set
 * this activity's result and finish it.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class ChoiceCityActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * Refers to the live screen between onCreate and onDestroy. ChoiceCityItemActivity reads it to
	 * set a result here and to close this screen.
	 */
	public static ChoiceCityActivity instance;
	
	private int flag;//判断那块进来的标签,0为选择客户进来的,1为行情进来的
	private Context context;
	private AsyncHttpClient httpClient;
	private LoadingDialog progressDialog;
	private PrefsStore prefs;
	
	//头部
	private TextView titleView, backView;
	private ListView listView;// 列表
	private RegionListAdapter adapter;// 適配器
	/**
	 * Starts empty. Its size is the test onResume uses to decide whether anything still needs
	 * loading.
	 */
	private List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		
		//沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);		
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		instance=this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		progressDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		// Defaults to 0 when the launcher sends no flag. This class never checks the value; it
		// only forwards it.
		flag = getIntent().getIntExtra("flag", 0);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title); // 标题
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		
		listView = (ListView) findViewById(R.id.select_city_listview);  
		titleView.setText(R.string.select_area_title);  // 选择区域
		// The same adapter class is built with 1 in ChoiceCityItemActivity for its city list.
		adapter = new RegionListAdapter(context, 0);
		listView.setOnItemClickListener(new ItemClickListener(ChoiceCityActivity.this));
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(ChoiceCityActivity.this));
	
	}
	
	@Override
	protected void onDestroy() {
		instance=null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:  // 返回
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context,ChoiceCityItemActivity.class);
		intent.putExtra("flag", flag);
		// position indexes provinces, the list last handed to adapter.setData, so rows and entries
		// line up.
		intent.putExtra("pid", provinces.get(position).province_id);
		intent.putExtra("pname", provinces.get(position).name);
		// The city list travels as a Serializable extra, so the next screen builds its list
		// without any request.
		intent.putExtra("citylist", (Serializable)provinces.get(position).cityList);
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
		// Closes the loading dialog and asks the shared client to cancel requests tied to this
		// context.
		AppUtils.dismissDialog(progressDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// This cache carries no timestamp. A cached list that parses to at least one province is
		// reused whenever provinces is still empty.
		if (provinces.size() == 0) {
			String json = prefs.getString("provincetype");
			if (!TextUtils.isEmpty(json)) {
				provinces = JsonUtils.parseDataListFromString(json,
						ProvinceBean.class);
				// A cache that parses to an empty list falls through to the network.
				if (provinces.size() != 0) {
					showProvinces();
				} else {
					loadProvinces();
				}
			} else {
				loadProvinces();
			}
		}
		super.onResume();
	}

	private void loadProvinces() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("os", "1");
			requestParams.put("ver", "9.55");
			requestParams.put("productid", prefs.getString("productid"));
			// The token sent is the stored token with the stored model id appended.
			requestParams.put("token",
					prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.provinceAllUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(
							context).getCookies()), requestParams, null,
					new JsonHttpResponseHandler(context) {
						public void onFinish() {
							httpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(progressDialog);
							super.onFinish();
						}

						public void onStart() {
							AppUtils.showDialog(progressDialog,
									ChoiceCityActivity.this);
							super.onStart();
						}

						public void onSuccess(int status, JSONObject rootJson) {
							// If the result is not ok, provinces is left as it was. If it is ok
							// but parses empty, provinces becomes that empty list and nothing is
							// shown or cached. Only non-200 statuses produce a toast.
							if (status == 200) {
								if (JsonDataParser.isResultOk(rootJson)) {
									provinces = JsonUtils
											.parseDataListFromString(
													rootJson.toString(),
													ProvinceBean.class);
									if (provinces.size() != 0) {
										// Only a non-empty reply is cached, matching the non-empty
										// check onResume applies on read.
										prefs.putString("provincetype",
												rootJson.toString());
										showProvinces();
									}
								}
							} else {
								ToastCompat.makeToast(context,
										R.string.data_fail, Toast.LENGTH_SHORT)
										.show();
							}
							super.onSuccess(status, rootJson);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showProvinces() {
		adapter.setData(provinces);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
}
