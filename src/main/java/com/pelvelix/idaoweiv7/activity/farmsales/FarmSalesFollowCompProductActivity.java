/*
 * Shows either sales-analysis records (flag 0) or process-control items (flag 1) for one
 * develop_id, and lets the responsible user add, edit or delete them. onCreate reads flag,
 * develop_id and isOwner from the Intent. initViews then picks the list URL, delete URL and
 * backing list for that flag, and loadData posts to the list URL so bindListData can replace the
 * list and rebind the adapter. Every child screen (add, edit, detail) is started with
 * requestCodeAdd, so its result returns to onActivityResult, which reloads. Deletion runs context
 * menu, then stored bean, then confirm dialog, then deleteItem, which removes the bean locally
 * once the server reports success.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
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

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class FarmSalesFollowCompProductActivity extends SwipeBackListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;

	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;
	private PrefsStore preferences;

	private TextView titleView;
	private TextView backView;
	private ImageView plusView;
	private ListView listView;
	private FarmSalesFollowProductAdapter listAdapter;

	private Dialog noticeDialog;

	/**
	 * onCreate overwrites this default with the develop_id extra, which is null if the caller did
	 * not send one.
	 */
	private String developId = "0";
	private int flag;  //0为销售分析，1为流程控制
	private int isOwner;  //1为当前用户是负责人，0为不是负责人
	/**
	 * Set after a child screen returns data or after a successful delete; goBack only sets a
	 * result when it is true.
	 */
	private boolean dataChanged = false;
	/**
	 * Used both as the request code for every child screen and as the result code passed to
	 * setResult in goBack.
	 */
	private final int requestCodeAdd = 11;  //添加销售分析或流程控制返回
	/**
	 * This and requestCodeDelete serve as context-menu item ids, not request codes.
	 */
	private final int requestCodeEdit = 12;  //修改销售分析或流程控制
	private final int requestCodeDelete = 13;  //删除销售分析或流程控制

	/**
	 * Both URLs are filled by initViews according to flag and stay empty for any other flag value.
	 */
	private String listUrl = "";
	private String submitUrl = "";  //删除URL

	/**
	 * Only the list matching flag is created; the other stays null.
	 */
	private List<FarmSalesSalesAnalyseBean> analyseList = null;  //销售分析
	private List<FarmSalesControlItemBean> controlList = null;  //流程控制

	/**
	 * Set in onContextItemSelected before the confirm dialog opens, then read by deleteItem after
	 * confirmation.
	 */
	private FarmSalesSalesAnalyseBean selectedAnalyse = null;
	private FarmSalesControlItemBean selectedControl = null;

	/**
	 * Reports the current list size as a string. For example, after deleting one of three
	 * analyses, the caller gets "analyse" = "2".
	 */
	private void goBack()
	{
		if (dataChanged) {
			Intent intent = new Intent(context, FarmSalesFollowFragment.class);
			if (flag == 0) {
				intent.putExtra("analyse",String.valueOf(analyseList.size()));
			} else if (flag == 1) {
				intent.putExtra("control",String.valueOf(controlList.size()));
			}
			this.setResult(requestCodeAdd, intent);
		}
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// A child that returns no data leaves both the list and dataChanged untouched.
		if (requestCode == requestCodeAdd && data != null){
			dataChanged = true;
			loadData();  //重新加载数据

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onBackPressed() {
		this.goBack();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			this.goBack();
			break;
		case R.id.include_topbar_iv_plus:
			// Process-control items use their own add screen; sales analyses use
			// FarmSalesFollowCompProductAddActivity with change 0 for a new record.
			if(flag==1){//环节控制
				Intent intent=new Intent(this,FarmSalesFollowControlAddActivity.class);
				intent.putExtra("develop_id",developId);
				intent.putExtra("change",0);
				intent.putExtra("flag",0);
				startActivityForResult(intent, requestCodeAdd);
			}else{
				Intent intent = new Intent(FarmSalesFollowCompProductActivity.this,FarmSalesFollowCompProductAddActivity.class);
				intent.putExtra("change", 0);  //新增
				intent.putExtra("develop_id", developId);
				startActivityForResult(intent, requestCodeAdd);
			}
			break;
		// The confirm and cancel buttons belong to the dialog built in showDeleteDialog. Confirm
		// closes it and deletes whichever bean was stored.
		case R.id.dialog_notice_confirm:
			noticeDialog.cancel();
			this.deleteItem();
			break;
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// position indexes the list last handed to the adapter by bindListData, so get(position)
		// returns the bean shown in that row.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position;
		switch (item.getItemId()) {
			// Edit sends the chosen bean with change 1 and requestCodeAdd, so saving it triggers a
			// reload in onActivityResult.
			case requestCodeEdit:
				if (flag == 0) {
					Intent intent = new Intent(FarmSalesFollowCompProductActivity.this,FarmSalesFollowCompProductAddActivity.class);
					intent.putExtra("flag", flag);
					intent.putExtra("change", 1);  //修改
					intent.putExtra("develop_id", developId);
					intent.putExtra("analyseBean", analyseList.get(position));
					startActivityForResult(intent, requestCodeAdd);
				} else if (flag == 1) {
					Intent intent = new Intent(FarmSalesFollowCompProductActivity.this,FarmSalesFollowControlAddActivity.class);
					intent.putExtra("develop_id", developId);
					intent.putExtra("change", 1);  //修改
					intent.putExtra("controlBean", controlList.get(position));
					startActivityForResult(intent, requestCodeAdd);
				}
				break;
			// Only remembers the bean here; nothing is sent until the user confirms.
			case requestCodeDelete:
				if (flag == 0) {
					selectedAnalyse = analyseList.get(position);
				} else if (flag == 1) {
					selectedControl = controlList.get(position);
				}
				this.showDeleteDialog();
				break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_farmsales_follow_product_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		this.context = this;
		// The client comes from SingleAsyncHttpClient, and the cancelRequests calls in onFinish
		// and onPause act on this context's requests.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		preferences = new PrefsStore(context, "IDaoweiV7");
		// A missing flag extra defaults to 0 (sales analysis), and a missing isOwner defaults to 0
		// (read-only).
		flag = getIntent().getIntExtra("flag",0);
		developId=getIntent().getStringExtra("develop_id");
		isOwner=getIntent().getIntExtra("isOwner",0);
		// initViews must run first because it sets listUrl, which loadData posts to.
		this.initViews();
		this.loadData();
	}

	//加载列表数据
	private void loadData()
	{
		// With no network, loadData shows a toast and returns, leaving the current list as it was.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("develop_id", developId);
		params.put("isExt", "1");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", preferences.getString("productid"));
		// The token sent is the stored token with modelid appended, not the token alone.
		params.put("token", preferences.getString("token")
				+ preferences.getString("modelid"));
		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
		// Stored cookies are formatted into a single header value by BrowserCompatSpec and sent
		// with the post.
		httpClient.post(null, listUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

			@Override
			public void onFinish() {
				// When the request ends, any other requests for this context are cancelled and the
				// loading dialog is hidden.
				httpClient.cancelRequests(context,true);
				AppUtils.dismissDialog(loadingDialog);
				super.onFinish();
			}

			@Override
			public void onStart() {
				AppUtils.showDialog(loadingDialog,FarmSalesFollowCompProductActivity.this);
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode,org.json.JSONObject response) {
				// A non-200 status shows a failure toast. A 200 reply whose result is not ok is
				// ignored without a message.
				if (statusCode == HttpStatus.SC_OK) {
					boolean result = JsonDataParser.isResultOk(response);
					if (result) {
						bindListData(response);
					}
				} else {
					ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, response);
			}
		});
	}
	
	private void initViews() {
		titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
		plusView = (ImageView) this.findViewById(R.id.include_topbar_iv_plus);
		listView = this.getListView();
		// One adapter serves both kinds of item; flag tells it which kind it holds.
		listAdapter = new FarmSalesFollowProductAdapter(context, flag);
		if(flag==0){
			titleView.setText(R.string.farmsales_follow_sale_analyse);
			analyseList = new ArrayList<FarmSalesSalesAnalyseBean>();
			listUrl = ApiUrls.siteBaseUrl + ApiUrls.chanceAnalyseListUrl;
			submitUrl = ApiUrls.siteBaseUrl + ApiUrls.deleteChanceAnalyseUrl;
		}else if(flag==1){
			titleView.setText(R.string.farmsales_follow_process_control);
			controlList = new ArrayList<FarmSalesControlItemBean>();
			listUrl = ApiUrls.siteBaseUrl + ApiUrls.processListUrl;
			submitUrl = ApiUrls.siteBaseUrl + ApiUrls.processDeleteUrl;
			// Item taps are wired only for flag 1, since onItemClick reads controlList.
			listView.setOnItemClickListener(new ItemClickListener(this));
		}
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		// Non-owners get no add button and no context menu, so they cannot edit or delete.
		if(isOwner==1){//当前用户是负责人
			plusView.setVisibility(View.VISIBLE);
			plusView.setOnClickListener(new ActivityClickListener(this));
			listView.setOnCreateContextMenuListener(this);
		}
	}
	
	//创建弹出框
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// The item ids reuse requestCodeEdit and requestCodeDelete, which the switch in
		// onContextItemSelected matches.
		menu.add(0, requestCodeEdit, 0, context.getString(R.string.motify));
		menu.add(0, requestCodeDelete, 0, context.getString(R.string.delete));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	//显示删除对话框
	private void showDeleteDialog() {
		// A new dialog is built on each call, and the field keeps the latest one so onClick can
		// cancel it.
		noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);
		Button deleteButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
		Button cancelButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
		TextView contentView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
		contentView.setText(context.getString(R.string.delete_content));
		deleteButton.setOnClickListener(new ActivityClickListener(this));
		cancelButton.setOnClickListener(new ActivityClickListener(this));
		noticeDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(context,FarmSalesFollowControlInfoActivity.class);
		// The detail screen is also started with requestCodeAdd, so changes made there lead to a
		// reload.
		intent.putExtra("process_id",controlList.get(position).process_id);
		intent.putExtra("isOwner",isOwner);
		intent.putExtra("develop_id",developId);
		startActivityForResult(intent, requestCodeAdd);
	}

	//绑定列表数据
	private void bindListData(org.json.JSONObject response)
	{
		// Each load replaces the whole list with the freshly parsed one and resets the adapter on
		// the ListView.
		if (flag == 0) {
			analyseList = JsonUtils.parseDataArray(response, FarmSalesSalesAnalyseBean.class);
			listAdapter.setItems(analyseList);
			listView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		} else if (flag == 1) {
			controlList = JsonUtils.parseDataArray(response, FarmSalesControlItemBean.class);
			listAdapter.setItems(controlList);
			listView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	//删除销售分析或流程控制
		private void deleteItem() {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			// Sends the id of the bean stored by onContextItemSelected: analyse_id for flag 0,
			// process_id for flag 1.
			if (flag == 0) {
				params.put("develop_id", developId);
				params.put("analyse_id",selectedAnalyse.analyse_id);
			} else if (flag == 1) {
				params.put("develop_id", developId);
				params.put("process_id",selectedControl.process_id);
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token")
					+ preferences.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, submitUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					httpClient.cancelRequests(context,true);
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog,FarmSalesFollowCompProductActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode,org.json.JSONObject response) {
					if (statusCode == HttpStatus.SC_OK) {
						// The server's message is shown on any 200 reply, whether or not the
						// result is ok.
						ToastCompat.makeToast(context,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
						boolean result = JsonDataParser.isResultOk(response);
						if (result) {
							dataChanged = true;
							if (flag == 0) {
								// The item is removed by object reference from the activity's
								// list, and then the adapter is asked to redraw.
								analyseList.remove(selectedAnalyse);
							} else if (flag == 1) {
								controlList.remove(selectedControl);
							}
							listAdapter.notifyDataSetChanged();
							}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail,Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	
		@Override
		protected void onPause() {
			// Leaving the screen hides the dialog and cancels pending requests, so an interrupted
			// load or delete does not update the list.
			AppUtils.dismissDialog(loadingDialog);
			httpClient.cancelRequests(context,true);
			super.onPause();
		}
}
