/*
 * Lets the user pick one plan big type and one small type from two lists, then returns both ids
 * and names to the caller. The starting selection comes from the intent extras item1, item1name,
 * item2 and item2name, and rows with matching ids are shown checked. onResume fills each list from
 * a JSON copy cached in PrefsStore while it is under a day old and parses to a non-empty list.
 * Otherwise it posts to the code-item list endpoint, with setid 19 for big types and 20 for small
 * types, and caches non-empty results with a timestamp. Confirm sets result code 11 with the four
 * extras and finishes; onPause hides the loading dialog and cancels this context's requests.
 */
package com.pelvelix.idaoweiv7.activity.plan;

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
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择计划类型activity
 */

public class SelectPlanTypeActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView backView, rightView, titleView;
	private Context context;
	private MyListView bigListView, smallListView;
	private AsyncHttpClient httpClient;
	private PrefsStore prefs;
	private LoadingDialog loadingDialog;
	/**
	 * Both lists are replaced wholesale on each load or cache parse, then handed to their adapters
	 * by showBigTypes and showSmallTypes.
	 */
	private List<FieldBean> bigTypeList, smallTypeList;// 大类小类类型
	/**
	 * The current selection: seeded from the intent, updated by taps and returned on confirm. Any
	 * of these can still be null if the caller passed nothing and no row was tapped.
	 */
	private String bigTypeId, bigTypeName, smallTypeId, smallTypeName;// 选择的大类id,名称,小类id,名称
	private PlanSelectTypeAdapter bigTypeAdapter, smallTypeAdapter;// 大类
	// 小类adapter

	/**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Back and confirm reach here through the ActivityClickListener wrappers set in onCreate.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:// 左上角返回
                finish();
                break;

            case R.id.include_topbar_tv_right_button:// 选择
                // The intent names PlanAddActivity but serves only as result data; the caller
                // receives it with result code 11.
                Intent intent = new Intent(context, PlanAddActivity.class);
                intent.putExtra("item1", bigTypeId);
                intent.putExtra("item1name", bigTypeName);
                intent.putExtra("item2", smallTypeId);
                intent.putExtra("item2name", smallTypeName);
                setResult(11, intent);
                finish();
                break;

            default:
                break;
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_select_type);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 设置上方statusbar颜色
		((IDaoweiApplication) getApplication()).addActivity(this);
		// Ids from the caller preselect rows when the lists are shown.
		Intent i = getIntent();
		bigTypeId = i.getStringExtra("item1");
		bigTypeName = i.getStringExtra("item1name");
		smallTypeId = i.getStringExtra("item2");
		smallTypeName = i.getStringExtra("item2name");
		context = this;
		// Shared client from SingleAsyncHttpClient; onPause cancels requests through it for this
		// context.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		// This prefs store holds the type caches with their timestamps, plus the productid, token
		// and modelid values sent with each request.
		prefs = new PrefsStore(context, "IDaoweiV7");
		loadingDialog = LoadingDialog.createDialog(context);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		bigListView = (MyListView) findViewById(R.id.plan_select_type_big_listview);
		smallListView = (MyListView) findViewById(R.id.plan_select_type_small_listview);
		titleView.setText(R.string.plan_type_title);
		rightView.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightView.setVisibility(View.VISIBLE);
		// Start empty; onResume fills them from cache or network.
		bigTypeList = new ArrayList<FieldBean>();
		smallTypeList = new ArrayList<FieldBean>();
		// One adapter instance per list, both of the same class.
		bigTypeAdapter = new PlanSelectTypeAdapter(context);
		smallTypeAdapter = new PlanSelectTypeAdapter(context);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightView.setOnClickListener(new ActivityClickListener(this));
		// Both lists share one handler, which onItemClick dispatches on the parent view's id.
		bigListView.setOnItemClickListener(new ItemClickListener(this));
		smallListView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		switch (parent.getId()) {
		case R.id.plan_select_type_big_listview:// 大类列表
			// Single choice: rows whose code_item_id equals the tapped row's id are checked and
			// all others are unchecked. For example, tapping row 2 of 4 leaves only row 2 checked,
			// unless another row shares its id.
			FieldBean temp = bigTypeList.get(position);
			bigTypeId = temp.code_item_id;
			bigTypeName = temp.codeitem_name;
			for (int i = 0; i < bigTypeList.size(); i++) {
				if (temp.code_item_id.equals(bigTypeList.get(i).code_item_id)) {
					bigTypeList.get(i).isChecked = true;
				} else {
					bigTypeList.get(i).isChecked = false;
				}
			}
			bigTypeAdapter.notifyDataSetChanged();
			break;
		case R.id.plan_select_type_small_listview:// 小类列表
			// Same single-choice marking as for big types, applied to the small-type list.
			FieldBean temp2 = smallTypeList.get(position);
			smallTypeId = temp2.code_item_id;
			smallTypeName = temp2.codeitem_name;
			for (int i = 0; i < smallTypeList.size(); i++) {
				if (temp2.code_item_id.equals(smallTypeList.get(i).code_item_id)) {
					smallTypeList.get(i).isChecked = true;
				} else {
					smallTypeList.get(i).isChecked = false;
				}
			}
			smallTypeAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Pausing hides the loading dialog and cancels pending requests, so the dialog is not left
		// showing.
		AppUtils.dismissDialog(loadingDialog);// 隐藏进度条
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A non-empty cache at least one day old (getDaysBetweenDates >= 1) reloads from the
		// network. Otherwise the cache is parsed, and an empty result also reloads. If parsing
		// throws, the list keeps its earlier contents; on the first resume that is the empty list
		// from onCreate, so it loads.
		String planbigtype = prefs.getString("planbigtype");
		String planbigtypeTime = prefs.getString("planbigtypeTime");
		if (!TextUtils.isEmpty(planbigtype)) {
			if (AppUtils.getDaysBetweenDates(planbigtypeTime, AppUtils.getDateTime()) >= 1) {
				loadBigTypes();
			} else {
				try {
					JSONObject jo = new JSONObject(planbigtype);
					bigTypeList = JsonUtils.parseDataArray(jo, FieldBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (bigTypeList.size() != 0) {
					showBigTypes();
				} else {
					loadBigTypes();
				}
			}
		} else {
			loadBigTypes();
		}
		// The small-type cache uses its own keys and the same one-day rule, independent of the big
		// types.
		String plansmalltype = prefs.getString("plansmalltype");
		String plansmalltypeTime = prefs.getString("plansmalltypeTime");
		if (!TextUtils.isEmpty(plansmalltype)) {
			if (AppUtils.getDaysBetweenDates(plansmalltypeTime, AppUtils.getDateTime()) >= 1) {
				loadSmallTypes();
			} else {
				try {
					JSONObject jo = new JSONObject(plansmalltype);
					smallTypeList = JsonUtils.parseDataArray(jo, FieldBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (smallTypeList.size() != 0) {
					showSmallTypes();
				} else {
					loadSmallTypes();
				}
			}
		} else {
			loadSmallTypes();
		}
		super.onResume();
	}

	/**
	 * 获取计划小类类型
	 */
	private void loadSmallTypes() {
		// Without network only a toast is shown and the list keeps what it had.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// setid 20 fills smallTypeList; loadBigTypes sends 19 with otherwise identical
			// parameters. The token parameter is the stored token followed by the stored modelid.
			params.put("setid", String.valueOf(20));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// Cookies kept by PersistentCookieStore are formatted by BrowserCompatSpec and sent
			// with the post.
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
					cookieSpec.formatCookies(myCookieStore.getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					// The dialog shown in onStart is dismissed here, whatever the result.
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, SelectPlanTypeActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// 请求成功的情况
					switch (statusCode) {
					// Only a 200 whose body passes isResultOk updates the list. A 200 that fails
					// the check does nothing, and any other status shows the data_fail toast.
					case HttpStatus.SC_OK:
						if (JsonDataParser.isResultOk(response)) {
							smallTypeList = JsonUtils.parseDataArray(response, FieldBean.class);
							if (smallTypeList.size() != 0) {
								// Only non-empty results are cached; the stored time drives the
								// one-day check in onResume. showSmallTypes still runs on an empty
								// list.
								prefs.putString("plansmalltype", response.toString());
								prefs.putString("plansmalltypeTime", AppUtils.getDateTime());
							}
							showSmallTypes();
						}
						break;
					default:
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						break;
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示计划大类
	 */
	private void showBigTypes() {
		// Only matching rows are set checked; other rows keep whatever isChecked the parsed beans
		// carry.
		if (!TextUtils.isEmpty(bigTypeId)) {
			for (int i = 0; i < bigTypeList.size(); i++) {
				if (bigTypeId.equals(bigTypeList.get(i).code_item_id)) {
					bigTypeList.get(i).isChecked = true;
				}
			}
		}
		// The adapter is set again on every show, so the list view rebinds to the new list.
		bigTypeAdapter.setItems(bigTypeList);
		bigListView.setAdapter(bigTypeAdapter);
		bigTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示计划小类
	 */
	private void showSmallTypes() {
		// Marks the preselected small type the same way, from smallTypeId.
		if (!TextUtils.isEmpty(smallTypeId)) {
			for (int i = 0; i < smallTypeList.size(); i++) {
				if (smallTypeId.equals(smallTypeList.get(i).code_item_id)) {
					smallTypeList.get(i).isChecked = true;
				}
			}
		}
		smallTypeAdapter.setItems(smallTypeList);
		smallListView.setAdapter(smallTypeAdapter);
		smallTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取计划大类类型
	 */

	private void loadBigTypes() {
		// Mirrors loadSmallTypes, with setid 19 and the planbigtype cache keys.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("setid", String.valueOf(19));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
					cookieSpec.formatCookies(myCookieStore.getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, SelectPlanTypeActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// 请求成功的情况
					switch (statusCode) {
					case HttpStatus.SC_OK:
						if (JsonDataParser.isResultOk(response)) {
							// On success the parsed list replaces bigTypeList, is cached only when
							// non-empty with the current time, and is then shown.
							bigTypeList = JsonUtils.parseDataArray(response, FieldBean.class);
							if (bigTypeList.size() != 0) {
								prefs.putString("planbigtype", response.toString());
								prefs.putString("planbigtypeTime", AppUtils.getDateTime());
							}
							showBigTypes();
						}
						break;
					default:
						// A non-200 status leaves the big-type list unchanged and only shows a
						// toast.
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						break;
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
