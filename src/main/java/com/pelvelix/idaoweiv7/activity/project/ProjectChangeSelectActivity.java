/*
 * Lets the user pick one project from a tree that is loaded level by level from the server, then
 * returns its id. A hidden root node is created first and its children are loaded with isAdd true,
 * which fills the adapter. Tapping a visible non-leaf node fetches its children the first time, or
 * toggles its expansion after that. Tapping a visible leaf selects it in the adapter. Confirm
 * returns result code 11 with "pid" only when the adapter has a selected id.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 项目变更->选择项目
 * 
 */
public class ProjectChangeSelectActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView titleView;//标题
	private TextView backView;//返回
	private TextView rightButton;//选择完成
	private ListView listView;//项目列表
	private CheckBox selectAllBox;//选择框
	private LinearLayout selectAllLayout;//选择布局

	private Context context;
	private PrefsStore prefs;
	/**
	 * Hidden top node whose children form the first visible level. Its id is whatever a new
	 * ProjectNode holds and is sent as "pid" for the first load.
	 */
	private ProjectNode rootItem;
	private String projectId;
	private ProjectChangeSelectAdapter adapter;
	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_change_select_list);
		// 沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		// this
		((IDaoweiApplication) this.getApplication()).addActivity(this);
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		// Passed to parseProjectList with each level's response.
		projectId = getIntent().getStringExtra("project_id");
		// 标题
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		// 项目列表
		listView = (ListView) findViewById(R.id.project_change_select_list_listview);
		selectAllLayout = (LinearLayout) findViewById(R.id.project_change_select_list_ll);
		selectAllBox = (CheckBox) findViewById(R.id.project_change_select_list_cb);
		titleView.setText(R.string.project_info_change_title);
		rightButton.setText(R.string.confirm);
		// The adapter gets the select-all checkbox so it can work with it alongside the selection.
		adapter = new ProjectChangeSelectAdapter(context, selectAllBox);
		rootItem = new ProjectNode();
		rootItem.setHidden(true);
		// click
		listView.setOnItemClickListener(new ItemClickListener(this));
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		selectAllLayout.setOnClickListener(new ActivityClickListener(this));
		// 获取数据
		loadProjects(rootItem, true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			// Nothing happens with no selection. Otherwise the intent carries "pid" back to the
			// caller with code 11.
			if (!TextUtils.isEmpty(adapter.getSelectedId())) {
				Intent intent = new Intent(context, ProjectInfoActivity.class);
				intent.putExtra("pid", adapter.getSelectedId());
				setResult(11, intent);
				finish();
			}
			break;
		case R.id.project_change_select_list_ll:
			// The row only clears the selection when the box is unchecked; a checked box does
			// nothing here.
			if (!selectAllBox.isChecked()) {
				adapter.clearSelection();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the adapter's visible nodes, not all nodes.
		ProjectNode node = adapter.getVisibleNodes().get(position);
		if ((!node.isHidden() && !node.isLeaf())) {
			// A node whose fetch returned no children stays childless, so each tap on it fetches
			// again.
			if (node.getChildren().size() == 0) {
				loadProjects(node, false);
			} else {
				node.setExpanded(!node.isExpanded());
				adapter.onNodeToggled(node);
			}
		} else if (node.isLeaf() && !node.isHidden()) {
			adapter.selectNode(node);
		}
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	/**
	 * 获取项目列表
	 * 
	 * @param node
	 * @param isAdd
	 */
	private void loadProjects(final ProjectNode node, final boolean isAdd) {
		if (NetworkUtil.isNetworkConnected(this.context)) {
			RequestParams params = new RequestParams();
			// uid "-2", page 1 and a page size of 999999 request every child of the node in one
			// page.
			params.put("uid", "-2");
			params.put("pid", node.getId());
			params.put("pageNo", String.valueOf(1));
			params.put("pageSize", String.valueOf(999999));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectInfoListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(this.context).getCookies()),
					params, null, new JsonHttpResponseHandler(this.context) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// Children are parsed with this node as parent and with
									// projectId, then attached to the node.
									List<ProjectNode> children = JsonDataParser.parseProjectList(response, node,
											projectId);
									node.setChildren(children);
									// Only the first root load takes this branch, adding the root
									// and attaching the adapter to the list.
									if (isAdd) {
										adapter.addNode(node);
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									} else {
										// A later load rebuilds the adapter: both node lists are
										// cleared, the root is re-added and its first level
										// expanded. Then the tapped node's expansion is flipped
										// and onNodeToggled shows its new children.
										adapter.getVisibleNodes().clear();
										adapter.getAllNodes().clear();
										adapter.addNode(rootItem);
										adapter.expandFirstLevel();
										node.setExpanded(!node.isExpanded());
										adapter.notifyDataSetChanged();
										adapter.onNodeToggled(node);
									}
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, ProjectChangeSelectActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							// Runs on every outcome, cancelling this context's requests and
							// closing the dialog.
							httpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(loadingDialog);
							super.onFinish();
						}
					});
		} else {
			ToastCompat.makeToast(this.context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
