/*
 * Shows the cancel reasons for one record, loading them from the server on open and again whenever
 * the add screen returns data. A "flag" of 1 reads the develop list keyed by "did" and shows the
 * add button only when "isOwner" is 1. Any other flag reads the project list keyed by "oid" and
 * always shows the add button. A context menu copies adapter text or saves a voice file. onPause
 * closes the dialog, cancels requests and stops voice playback.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 取消原因列表
 *
 */
public class ProjectCancleListActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView titleView;//标题
	private TextView emptyView;// 空view
	private TextView backView;//返回
	private ImageView addButton;//添加
	private ListView listView;//列表

	private Context context;
	/**
	 * Pairs the add-screen launch with the literal 11 checked in onActivityResult.
	 */
	private final int requestCode = 11;
	private int type;
	private PrefsStore prefs;
	private String oid;
	private List<ProjectCancelItemBean> items;
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private ProjectCancelAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_cancle_list);
		// 沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		// this
		((IDaoweiApplication) this.getApplication()).addActivity(this);
		type = getIntent().getIntExtra("flag", 0);
		oid = getIntent().getStringExtra("oid");
		context = this;
		// Shared client from SingleAsyncHttpClient. Requests are cancelled per context, so only
		// this screen's requests are dropped in onPause and onFinish.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		// 标题栏
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		emptyView = (TextView) findViewById(R.id.project_cancle_list_empty);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		addButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		listView = (ListView) findViewById(R.id.project_cancle_list_listview);
		titleView.setText(R.string.project_cancle_add_title);
		backView.setVisibility(View.VISIBLE);
		// click
		backView.setOnClickListener(new ActivityClickListener(this));
		// For type 1 the add button stays hidden, and gets no listener, unless the caller passed
		// isOwner 1.
		if (type == 1) {
			int isOwner = getIntent().getIntExtra("isOwner", 0);
			// 负责人
			if (isOwner == 1) {
				addButton.setVisibility(View.VISIBLE);
				addButton.setOnClickListener(new ActivityClickListener(this));
			}
		} else {
			addButton.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new ActivityClickListener(this));
		}
		// Replaced with a freshly parsed list on each successful load.
		items = new ArrayList<ProjectCancelItemBean>();
		// Not attached to listView until a load returns at least one item.
		adapter = new ProjectCancelAdapter(context);
		// 获取数据
		loadCancelList(oid);
	}
	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_iv_plus:
			Intent intent = new Intent(context, ProjectCancleActivity.class);
			intent.putExtra("oid", oid);
			// Type 1 opens the add screen with flag 3 and any other type with flag 1, so it posts
			// to the develop or project endpoint matching the list loaded here.
			if (type == 1) {
				intent.putExtra("flag", 3);
			} else {
				intent.putExtra("flag", 1);
			}
			startActivityForResult(intent, requestCode);
			break;
		case R.id.include_topbar_tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11:
			// Any non-null data reloads, whatever the result code. ProjectCancleActivity sets data
			// only after a successful post, so backing out of it does not reload.
			if (data != null) {
				loadCancelList(oid);
				return;
			}
			break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Puts the adapter's copied content on the clipboard as plain text under the label
		// "Label".
		case 1: // 复制
			// 获取系统剪贴板
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
			ClipData clip = ClipData.newPlainText("Label", adapter.getCopiedContent());
			// 把数据集设置（复制）到剪贴板
			clipboard.setPrimaryClip(clip);
			return true;
		// Saves the voice file whose path is stored in preferences under "willSaveVoicePath".
		case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID: // 保存语音
			VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), context);
			return true;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Leaving the screen closes the dialog, cancels pending loads and stops any playing voice,
		// so callbacks are not left running.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		VoicePlayer.getInstance(context).stop();
		super.onPause();
	}

	/**
	 * 获取取消原因列表
	 * 
	 * @param oid
	 */
	private void loadCancelList(String oid) {
		if (NetworkUtil.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			String url;
			// The same id goes out as "did" for type 1 and as "oid" otherwise, to separate list
			// endpoints.
			if (type == 1) {
				url = ApiUrls.siteBaseUrl + ApiUrls.developCancelReasonListUrl;
				params.put("did", oid);
			} else {
				url = ApiUrls.siteBaseUrl + ApiUrls.projectCancelReasonListUrl;
				params.put("oid", oid);
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// Token is the stored token with the model id appended, the same form the add screen
			// sends.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context)
					.getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, ProjectCancleListActivity.this);
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						// A 200 reply with a failed result changes nothing on screen and shows no
						// toast.
						if (JsonDataParser.isResultOk(response)) {
							items = JsonUtils.parseDataArray(response, ProjectCancelItemBean.class);
							// A non-empty result swaps the list in and hides the empty hint; an
							// empty result hides the list, which can still hold items from an
							// earlier load.
							if (items.size() != 0) {
								// 有数据
								emptyView.setVisibility(View.GONE);// 空提示
								listView.setVisibility(View.VISIBLE);// 列表
								adapter.setItems(items);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								// 无数据
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail,
								Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					// Runs after success or failure, closing the dialog and cancelling leftover
					// requests for this context.
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
