/*
 * Lists the tables in one custom module and opens the tabbed table screen for the table that is
 * tapped. initData takes the module name for the title and the module id, then loadTables posts
 * the id with the login parameters, showing a progress dialog while the request runs. On an ok
 * reply, the "tables" array is parsed into tableList, which is also the adapter's list, so a
 * clicked position maps straight to a tableList entry. With no network, or on a non-200 status, a
 * toast is shown.
 */
package com.pelvelix.idaoweiv7.activity.privatemodel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class PrivateModelsListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// 绑定控件
	private TextView titleView,backView; // 标题、返回
	private ListView listView; // 自定义表格列表
	
	// 数据列表
	private List<TableInfoBean> tableList = new ArrayList<>();
	private PrivateModelListAdapter adapter; // 列表适配器

	@Override
	protected void initView() {
		//设置沉浸状态栏的颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		// 绑定控件
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (ListView) findViewById(R.id.privatemodel_list_listview);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_privatemodel_list;
	}

	@Override
	protected void initData() {
		// 初始化数据
		Intent intent = getIntent();
		// 获取模块名称
		String ids = intent.getStringExtra("module_name");
		// 设置页面标题、返回键可见性
		titleView.setText(ids);
		backView.setVisibility(View.VISIBLE);
		// 添加点击事件监听
		backView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		// 初始化列表
		adapter = new PrivateModelListAdapter(context);
		// 请求数据
		loadTables(intent.getIntExtra("module_id", 0));
	}

	/**
	 * 界面返回
	 */
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	/**
	 * 返回键点击监听
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: // 返回
			goBack();
			break;
		default:
			break;
		}
	}

	// 条目点击跳转
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转自定义表格页面
		Intent intent = new Intent(context, PrivateModelActivity.class);
		// PrivateModelActivity reads "table_id" and "name" here. No "flag" is sent, so the host
		// opens its add tab. The homeflag of 1 is passed on to every child tab.
		intent.putExtra("table_id", tableList.get(position).table_id);
		intent.putExtra("name", tableList.get(position).name);
		intent.putExtra("homeflag", 1);
		context.startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
	}
	
	/**
	 * 请求指定自定义模块下的表格列表数据
	 */
	private void loadTables(int moduleId) {
		// 判断网络
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// The id is sent as its decimal string, for example 12 becomes "12".
			params.put("mid", String.valueOf(moduleId));
			// 必传参数
			params.put("productid", mSharedPreferencesHelper.getString("productid"));	//产品id
			// The token sent is the stored token with the model id appended directly after it.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));		//登录标示
			params.put("os", "1");												//手机平台类型
			params.put("ver","9.55");										//版本
			
			// 将本地cookie拼装到请求头中
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			// Stored cookies are formatted into request headers with browser-compatible rules.
			List<Header> cookieHeader = cookieSpecBase.formatCookies(myCookieStore.getCookies());

			// 请求数据
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.moduleInfoUrl,
					cookieHeader, params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							// The progress dialog is shown when the request starts and dismissed
							// in onFinish.
							AppUtils.showDialog(mProgressDialog, PrivateModelsListActivity.this);
							super.onStart();
						}
						
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							// After the dialog is dismissed, outstanding requests tied to this
							// context are cancelled.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								// 判断response是否正确
								if (JsonDataParser.isResultOk(response)) {
									// 解析数据
									tableList = JsonUtils.parseDataNamedList(response, "tables", TableInfoBean.class);
									
									// 将数据赋值给模块列表适配器
									adapter.setItems(tableList);
									// 将适配器赋值给listview，并刷新显示界面
									listView.setAdapter(adapter);
									// Without this refresh, the list would not redraw to show the
									// new data.
									adapter.notifyDataSetChanged();
								}
							} else {
								// 提示获取列表失败
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			// Without a network, the toast is the only outcome and the list stays empty.
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
