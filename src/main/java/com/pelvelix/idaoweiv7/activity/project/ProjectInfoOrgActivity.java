/*
 * Shows a project's node tree in a list and fetches each node's children from the server on
 * demand. onCreate builds a hidden root node whose id is the "pid" extra, then loads the root's
 * children with loadNodes. Tapping a visible, non-leaf node either loads its children on the first
 * tap or toggles whether it is expanded. loadNodes posts to the project info list endpoint through
 * the shared AsyncHttpClient. On a good result it attaches the parsed children to the requested
 * node and then either builds the adapter or rebuilds and refreshes it. onPause dismisses the
 * loading dialog and cancels this context's requests.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Context;
import android.os.Bundle;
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
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class ProjectInfoOrgActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private LoadingDialog loadingDialog;
	private PrefsStore prefs;
    private AsyncHttpClient httpClient;

	private TextView titleView;
	private TextView backView;
	private ListView listView;
	private TextView emptyView;

	private ProjectChildAdapter nodeAdapter;
	/**
	 * Root of the tree, carrying the project id. On every load after the first, the adapter is
	 * rebuilt starting from this node.
	 */
	private ProjectNode rootNode;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_project_child_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(ProjectInfoOrgActivity.this);
		// enable status bar tint
		tintManager.setTintVisible (true);
		// set the tint color
		tintManager.setTintResource (R.color.main_listtitle_color);

		((IDaoweiApplication)getApplication()).addActivity(this);

		// If the extra is absent this is null, and it becomes both the root id and the "pid" of
		// the first request.
		String pid = getIntent().getStringExtra("pid");

		context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);

		listView = (ListView) findViewById(R.id.project_child_list_listview);
		emptyView = (TextView) findViewById(R.id.project_child_list_empty);
		
		titleView.setText(R.string.project_info_org);
		
		nodeAdapter = new ProjectChildAdapter(context);

		rootNode = new ProjectNode();
		// onItemClick skips hidden nodes, so the root itself never starts a load or a toggle.
		rootNode.setHidden (true);
		rootNode.setId (pid);

		listView.setOnItemClickListener(new ItemClickListener(ProjectInfoOrgActivity.this));
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(ProjectInfoOrgActivity.this));
		// isFirst is true only here, so an empty first result hides the list and leaves emptyView
		// visible.
		loadNodes(rootNode, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's visible nodes, so it matches only what the adapter is
		// currently showing.
		ProjectNode projectNode = nodeAdapter.getVisibleNodes().get(position);
		if (!projectNode.isHidden() && !projectNode.isLeaf()) {
			//第一次展开, 获取子节点
			if(projectNode.getChildren().size() == 0)
				loadNodes(projectNode, false);
			else {
                // Flip the expanded flag first so onNodeToggled can recompute the visible nodes
                // from the new state.
                projectNode.setExpanded(!projectNode.isExpanded());
                nodeAdapter.onNodeToggled(projectNode);
            }
		}
	}
	
	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
        // Cancelling stops a load still in flight from updating views after the activity leaves
        // the foreground.
        httpClient.cancelRequests(context, true);
		super.onPause();
	}
	
	private void loadNodes(final ProjectNode pnode, final boolean isFirst) {
		// 有网络
  		if (NetworkUtil.isNetworkAvailable(this.context)) {
  			// 请求参数
  			RequestParams params = new RequestParams ();
  			// The fixed page number and very large page size ask for all children of pnode in one
  			// reply; no further pages are requested.
  			params.put ("uid", "-2");
  			params.put ("pid", pnode.getId ());
  			params.put ("pageNo", String.valueOf (1));
  			params.put ("pageSize", "999999");
			params.put ("os", "1");
			params.put ("ver", "9.55");
  			params.put ("productid", prefs.getString ("productid"));
  			// The token sent is the stored token with the stored modelid appended.
  			params.put ("token", prefs.getString ("token") + prefs.getString ("modelid"));
			// Cookies saved in PersistentCookieStore are formatted with the browser-compatible
			// spec and passed to post alongside the form parameters.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec ();
			// POST请求
  			httpClient.post (null, ApiUrls.siteBaseUrl + ApiUrls.projectInfoListUrl, cookieSpecBase.formatCookies (new PersistentCookieStore (this.context).getCookies ()), params, null, new JsonHttpResponseHandler (context) {
  				@Override
  				public void onStart() {
  					//打开进度条
                    AppUtils.showDialog(loadingDialog, ProjectInfoOrgActivity.this);
  					super.onStart ();
  				}
  				@Override
  				public void onSuccess(int statusCode, JSONObject response) {
  					// A non-200 status shows the data_fail toast; a 200 reply whose result is not
  					// OK changes nothing and shows no message.
  					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<ProjectNode> node = JsonDataParser.parseProjects (response, pnode);
							pnode.setChildren (node);
							// The first load decides between the empty view and the list; later
							// loads only refresh the existing tree.
							if (isFirst) {
								if (node.size () == 0) {
									listView.setVisibility (View.GONE);
								} else {
									emptyView.setVisibility (View.GONE);
									nodeAdapter.addNode (pnode);
									listView.setAdapter (nodeAdapter);
									nodeAdapter.notifyDataSetChanged();
								}
							} else {
								// Both node lists are cleared and the tree is rebuilt from
								// rootNode, so the new children of pnode are included. Then pnode
								// is flipped (collapsed becomes expanded) and onNodeToggled shows
								// its children.
								nodeAdapter.getVisibleNodes ().clear ();
								nodeAdapter.getAllNodes ().clear ();
								nodeAdapter.addNode (rootNode);
								nodeAdapter.expandFirstLevel ();
								pnode.setExpanded (!pnode.isExpanded ());
								nodeAdapter.notifyDataSetChanged ();
								nodeAdapter.onNodeToggled (pnode);
							}
						}
  					} else
						ToastCompat.makeToast(ProjectInfoOrgActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					super.onSuccess (statusCode, response);
  				}

  				@Override
  				public void onFinish() {
                    //移除进度条
                    httpClient.cancelRequests(ProjectInfoOrgActivity.this.context, true);
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish();
  				}
  			});
		} else {
			// Without a network only a toast appears; the tree and the node's children stay as
			// they were.
			ToastCompat.makeToast(this.context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
