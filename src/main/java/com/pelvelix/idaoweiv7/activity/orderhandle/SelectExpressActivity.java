/*
 * Shows a list of delivery companies and returns the tapped one to the caller. The list comes from
 * a server reply cached in shared preferences when that cache is less than a day old and yields
 * entries; otherwise it comes from a fresh request. A successful request that yields entries
 * rewrites the cache and its timestamp. Both paths read only the first element's inner list and
 * turn each item into a FieldBean for the adapter. Tapping an entry sets result code 11 with cs_id
 * and cs_name and finishes.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusAdapter;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 发货方式
 */
public class SelectExpressActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private TextView titleView;
	private TextView backView;
	private ListView listView;
	private LinearLayout containerLayout;
	private SelectStatusAdapter expressAdapter;
	private List<FieldBean> expressList = new ArrayList<FieldBean>();
	/**
	 * Shared client from SingleAsyncHttpClient; onPause and onFinish cancel this context's
	 * requests on it.
	 */
	private AsyncHttpClient httpClient;     // 异步请求
	private PrefsStore prefs;                 // 共享参数存储
	private LoadingDialog loadingDialog;    // 加载dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_status);
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);

		context = this;
		expressAdapter = new SelectStatusAdapter(context);
		// The cache and the request credentials are read from the "IDaoweiV7" preferences file.
		prefs = new PrefsStore(context, "IDaoweiV7");
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		loadingDialog = LoadingDialog.createDialog(context);
		listView = (ListView) findViewById(R.id.select_status_listview);
		containerLayout = (LinearLayout) findViewById(R.id.select_status_ll);
		containerLayout.setVisibility(View.VISIBLE);

		titleView.setText(R.string.order_other_company_text);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));

		String expressStr = prefs.getString("ordersenderconmpanytype");
		String expressTimeStr = prefs.getString("ordersenderconmpanytypeTime");
		// A missing or empty cache always triggers a request.
		if (!TextUtils.isEmpty(expressStr)) {
			int days = AppUtils.getDaysBetweenDates(expressTimeStr, AppUtils.getDateTime());
			// A cache that getDaysBetweenDates counts as one or more days older than now is
			// refreshed from the server.
			if (days >= 1) {
				/** 请求快递方式数据 */
				requestExpressList();
			} else {
				// The cached string is the full earlier response, so it is parsed with the same
				// bean class that a fresh reply uses.
				List<SelectExpressItemBean> list = JsonUtils.parseDataListFromString(expressStr,
						SelectExpressItemBean.class);
				if (list.size() > 0) {
					SelectExpressItemBean itemBean = list.get(0);
					for (int i = 0; i < itemBean.list.size(); i++) {
						FieldBean bean = new FieldBean(itemBean.list.get(i).express_name,
								itemBean.list.get(i).express_id);
						expressList.add(bean);
					}
				}

				// A cache that parses to no entries falls back to a request.
				if (expressList.size() != 0) {
					expressAdapter.setItems(expressList);
					listView.setAdapter(expressAdapter);
					expressAdapter.notifyDataSetChanged();
				} else {
					/** 请求快递方式数据 */
					requestExpressList();
				}
			}
		} else {
			/** 请求快递方式数据 */
			requestExpressList();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen hides the dialog and cancels this context's pending requests.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context,true);
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent expressIntent = new Intent(context, SelectOrderOtherCompanySenderActivity.class);
		// Reads the tapped entry from expressList by position; the adapter was given this same
		// list.
		expressIntent.putExtra("cs_id", expressList.get(position).code_item_id);
		expressIntent.putExtra("cs_name", expressList.get(position).codeitem_name);
		// The intent only carries data back through setResult; its target class is not launched.
		this.setResult(11, expressIntent);
		finish();
	}

	/**
	 * 请求获得发货快递数据
	 */
	private void requestExpressList() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Sends stype 19 with the same os, ver, productid and token fields that the other
			// calls use.
			params.put("stype", "19");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSettingUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					// Cancels first and then dismisses the dialog; both happen whether or not the
					// request succeeded.
					httpClient.cancelRequests(context,true);
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, SelectExpressActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<SelectExpressItemBean> list = JsonUtils.parseDataArray(response,
									SelectExpressItemBean.class);
							if (list.size() > 0) {
								SelectExpressItemBean itemBean = list.get(0);
								for (int i = 0; i < itemBean.list.size(); i++) {
									FieldBean bean = new FieldBean(itemBean.list.get(i).express_name,
											itemBean.list.get(i).express_id);
									// New entries are appended to expressList, which is not
									// cleared first.
									expressList.add(bean);
								}
							}
							// The reply is cached only when it produced entries, so an empty reply
							// leads to another request on the next visit.
							if (expressList.size() != 0) {
								prefs.putString("ordersenderconmpanytype", response.toString());
								prefs.putString("ordersenderconmpanytypeTime", AppUtils.getDateTime());
								expressAdapter.setItems(expressList);
								listView.setAdapter(expressAdapter);
								expressAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// Only a non-200 reply shows this toast; a 200 reply without the ok flag
						// leaves the list empty and shows no message.
						ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
