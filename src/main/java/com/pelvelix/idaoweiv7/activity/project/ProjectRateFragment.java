/*
 * Shows a project's progress tab: a ring with the percent done, a status line, and either a report
 * list (when project_type is 1) or a node list with each node's replies. Every load or delete is a
 * POST through the shared async client. Each parsed response replaces or patches reportItems or
 * nodeItems, and the matching adapter then redraws. Sub-screens are started for a result under
 * request codes 21 to 25, and onActivityResult reloads or edits the lists. nodePosition, replyText
 * and visitReply are set by the public entry points before a result or context-menu choice reads
 * them.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColorfulRingProgressView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * Handles clicks only for the rate row; the listener is registered through ActivityClickListener
 * rather than directly.
 */
public class ProjectRateFragment extends Fragment implements View.OnClickListener {
	private NestedScrollView scrollView;
	private TextView statusText;
	private TextView descText;

	/**
	 * Set in onAttach, so it is null before attachment; every request, dialog, toast and intent
	 * here depends on it.
	 */
	private Activity activity;
	/**
	 * Taken from SingleAsyncHttpClient, so every request made here goes through the same client
	 * instance.
	 */
	private AsyncHttpClient asyncHttpClient;
	
	private LoadingDialog loadingDialog;
	private MyListView reportListView;
	private RecyclerView nodeRecyclerView;
	private ReportAdapter reportAdapter;
	private RateNodeAdapter nodeAdapter;
	/**
	 * Each successful load puts a new list object here and hands it to the adapter, so a list
	 * obtained earlier through a getter no longer tracks later loads.
	 */
	private List<ProjectReportItemBean> reportItems = new ArrayList<>();
	private List<ProjectInfoNodeItemBean> nodeItems = new ArrayList<>();
	private LinearLayout rateLayout;
	private ColorfulRingProgressView ringProgressView;
	private PrefsStore prefs;
	/**
	 * Index into nodeItems of the node that a pending result, a reply edit or a reply delete acts
	 * on. It is written by startNodeReportAdd, openNodeInfo and setReplyTarget, and read later,
	 * not captured.
	 */
	private int nodePosition;
	/**
	 * Request codes 21 to 25 that onActivityResult tells apart; each is handled only when the
	 * returned Intent is non-null.
	 */
	private final int requestRate = 21;
	private final int requestReportAdd = 22;
	private final int requestNodeAdd = 23;
	private final int requestNodeInfo = 24;
	private final int requestReportEdit = 25;
	/**
	 * Set by setReplyTarget: replyText is what context item 5 copies, and visitReply is what items
	 * 6 and 7 edit or delete.
	 */
	private String replyText;
	private VisitReplyItemBean visitReply;
	/**
	 * Owned by the host screen and passed in through the constructor; this fragment only rewrites
	 * its text with the current percent.
	 */
	private TextView progressText;
	private ProjectListItemBean projectBean;

	/**
	 * Divider images that are shown or hidden together with whichever list currently has entries.
	 */
	private ImageView line1;
	private ImageView line2;

	public ProjectRateFragment(){
	}

	/**
	 * onCreateView fills the view from projectBean and progressText only when they are set, so a
	 * fragment rebuilt through the no-argument constructor shows no project.
	 */
	@SuppressLint("ValidFragment")
	public ProjectRateFragment(TextView progressText,ProjectListItemBean projectBean){
		this.progressText = progressText;
		this.projectBean = projectBean;
	}

	/**
	 * Picks the content before calling super: project_type 1 loads reports, and any other value
	 * loads nodes. It relies on onCreateView having already created prefs, the client and both
	 * adapters.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		if(projectBean!=null) {
			if (projectBean.project_type == 1) {
				loadReports(projectBean);
			} else {
				loadNodes(projectBean);
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The ring's percent is set first so getPercent returns the target, and then it is
		// animated from 0 up to that value over 2000 ms. For example, rate "45" shows "(45%)" and
		// sweeps the ring 0 to 45. Only the exact string "100" tells the host to switch its status
		// to 1.
		if(requestCode == requestRate&&data!=null){
			String rate = data.getStringExtra("rate");
			projectBean.rate = rate;
			progressText.setText(getString(R.string.progress)+"("+rate+"%)");
			ringProgressView.setPercent(Integer.parseInt(rate));
			ObjectAnimator animator = ObjectAnimator.ofFloat(ringProgressView, "percent", 0.0f, ringProgressView.getPercent());
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(2000);
			animator.start();
			if("100".equals(rate)){
				((ProjectInfoActivity)activity).updateStatus(1);
			}
		}else if(requestCode == requestReportAdd&&data!=null){
			// Both adding a report and editing one (context item 3 reuses this request code)
			// trigger a reload of the whole report list.
			loadReports(projectBean);
		}else if(requestCode == requestNodeAdd&&data!=null){
			// Adding a node report and editing a reply reload only the replies of the node at
			// nodePosition, not the whole node list.
			loadNodeReplies(nodePosition,nodeItems.get(nodePosition));
		}else if(requestCode == requestReportEdit&&data!=null){
			loadNodeReplies(nodePosition,nodeItems.get(nodePosition));
		}else if(requestCode == requestNodeInfo&&data!=null){
			// A changed node replaces the entry at nodePosition, and then the current node is
			// chosen again. All flags are cleared, and the first node with status 0 becomes doing
			// and expanded. For example, statuses [1,0,0] mark index 1. A deleted node is removed,
			// and the dividers are hidden once the list is empty.
			boolean isChange = data.getBooleanExtra("isChange",false);
			boolean isDelete = data.getBooleanExtra("isDelete",false);
			if(isChange){
				ProjectInfoNodeItemBean bean = (ProjectInfoNodeItemBean) data.getSerializableExtra("itemBean");
				nodeItems.set(nodePosition,bean);
				for(int i = 0; i < nodeItems.size(); i++){
					nodeItems.get(i).isDoing = false;
					nodeItems.get(i).isExpand = false;
				}
				for(int i = 0; i < nodeItems.size(); i++){
					if(nodeItems.get(i).status == 0){
						nodeItems.get(i).isDoing = true;
						nodeItems.get(i).isExpand = true;
						break;
					}
				}
				nodeAdapter.notifyDataSetChanged();
			}else if(isDelete){
				nodeItems.remove(nodePosition);
				nodeAdapter.notifyDataSetChanged();
				if(nodeItems.size() == 0){
					reportListView.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
				}
			}
		}else{
			// Unknown request codes, and known ones that returned no data, fall through to the
			// default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity, or this cast throws.
		activity = (Activity) context;
	}

	@Override
	public void onClick(View view) {
		// Opens the rate list with the project. The new percent comes back under requestRate and
		// redraws the ring.
		if(view.getId() == R.id.project_info_rate_ll_rate){
			Intent intent = new Intent(activity,ProjectInfoRateListActivity.class);
			intent.putExtra("bean", projectBean);
			startActivityForResult(intent, requestRate);
		}
	}

	@Override
	public boolean onContextItemSelected(@NonNull MenuItem item) {
		// Items 2 to 4 act on the report currently selected in reportAdapter. Items 5 to 7 act on
		// the reply and node recorded by setReplyTarget. The save item writes the voice file whose
		// path is kept in prefs under "willSaveVoicePath".
		switch (item.getItemId()){
			case 2:
				ClipboardManager clip2 = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData label2 = ClipData.newPlainText("Label", reportAdapter.getCopyContent());
				clip2.setPrimaryClip(label2);
				return true;
			case 3:
				Intent intent3 = new Intent(activity, ProjectReportAddActivity.class);
				// Sends flag 1 with the selected report bean; the result arrives under
				// requestReportAdd and reloads the report list.
				intent3.putExtra("flag", 1);
				intent3.putExtra("bean", reportAdapter.getSelectedBean());
				startActivityForResult(intent3,requestReportAdd);
				return true;
			case 4:
				deleteReport(reportAdapter.getSelectedBean());
				return true;
			case 5:
				ClipboardManager clip5 = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData label5 = ClipData.newPlainText("Label", replyText);
				clip5.setPrimaryClip(label5);
				return true;
			case 6:
				Intent intent6 = new Intent(activity, ProjectReportAddActivity.class);
				intent6.putExtra("flag", 3);
				intent6.putExtra("bean", visitReply);
				// Node id, number and name come from nodeItems at nodePosition, so setReplyTarget
				// must already have pointed it at the reply's node.
				intent6.putExtra("node_id",nodeItems.get(nodePosition).node_id);
				intent6.putExtra("node_no",nodeItems.get(nodePosition).node_no);
				intent6.putExtra("node_name",nodeItems.get(nodePosition).node_name);
				startActivityForResult(intent6,requestReportEdit);
				return true;
			case 7:
				deleteReply(visitReply);
				return true;
			case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
				// 保存
				VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"),activity);
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	@SuppressLint("AnimatorKeep")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The client, dialog, prefs and both adapters are created before the null check on
		// projectBean. This ensures onPause and the loaders find them even when the fragment was
		// rebuilt without a project.
		View v = inflater.inflate(R.layout.activity_project_info_rate_fragment, container, false);

		scrollView = (NestedScrollView) v.findViewById(R.id.project_info_rate_sv);
		reportListView = (MyListView) v.findViewById(R.id.project_info_rate_fragment_listview);
		nodeRecyclerView = (RecyclerView) v.findViewById(R.id.project_info_rate_fragment_node_listview);
		line1 = (ImageView) v.findViewById(R.id.project_info_rate_fragment_line1);
		line2 = (ImageView) v.findViewById(R.id.project_info_rate_fragment_line2);
		rateLayout = (LinearLayout) v.findViewById(R.id.project_info_rate_ll_rate);
		ringProgressView = (ColorfulRingProgressView) v.findViewById(R.id.project_info_rate_crpv_progressBar);
		statusText = (TextView) v.findViewById(R.id.project_info_rate_tv_status);
		descText = (TextView) v.findViewById(R.id.project_info_rate_tv_desc);

		asyncHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(activity);
		prefs = new PrefsStore(activity, "IDaoweiV7");
		reportAdapter = new ReportAdapter(activity);
		nodeAdapter = new RateNodeAdapter(activity,this,projectBean);

		nodeRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

		rateLayout.setOnClickListener(new ActivityClickListener(this));

		if (projectBean == null) {
			return v;
		}
		// The progress text is always written, but the ring is set and animated only for a
		// non-empty rate, since Integer.parseInt cannot take an empty string.
		progressText.setText(getString(R.string.progress)+"("+projectBean.rate+"%)");
		if(!TextUtils.isEmpty(projectBean.rate)) {
			ringProgressView.setPercent(Integer.parseInt(projectBean.rate));
			ObjectAnimator animator = ObjectAnimator.ofFloat(ringProgressView, "percent", 0.0f, ringProgressView.getPercent());
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(2000);
			animator.start();
		}
		refreshStatus();
		return v;
	}
	
	@Override
	public void onPause() {
		// Closes the loading dialog, cancels every request tied to the activity, and stops voice
		// playback whenever the fragment leaves the foreground.
		AppUtils.dismissDialog(loadingDialog);
		asyncHttpClient.cancelRequests(activity, true);
		VoicePlayer.getInstance(activity).stop();
		super.onPause();
	}

	/**
	 * Status 0, 1 and 2 each map to a label; any other value leaves the previous text in place.
	 * The time description shows only for status 0 or 1 with a non-empty time_desc. Status 2 or an
	 * empty time_desc hides it, and other statuses leave its visibility unchanged.
	 */
	private void refreshStatus(){
		if(projectBean.status == 0){
			statusText.setText(getString(R.string.sales_contract_info_status)+getString(R.string.project_status_loading));
		}else if(projectBean.status == 1){
			statusText.setText(getString(R.string.sales_contract_info_status)+getString(R.string.plantask_done));
		}else if(projectBean.status == 2){
			statusText.setText(getString(R.string.sales_contract_info_status)+getString(R.string.project_status_cancle));
		}
		if(TextUtils.isEmpty(projectBean.time_desc)){
			descText.setVisibility(View.GONE);
		}else {
			switch (projectBean.status){
				case 0:
				case 1:
					descText.setVisibility(View.VISIBLE);
					descText.setText(getString(R.string.project_info_rate_text) + projectBean.time_desc);
					break;
				case 2:
					descText.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * Returns the live list that the node adapter was given on the last load, so edits through it
	 * show on the next adapter refresh.
	 */
	public List<ProjectInfoNodeItemBean> getNodeItems() {
		return nodeItems;
	}

	public List<ProjectReportItemBean> getReportItems() {
		return reportItems;
	}

	/**
	 * Does nothing until onCreateView has found the scroll view.
	 */
	public void scrollToTop(){
		if(scrollView!=null){
			scrollView.scrollTo(0,0);
			scrollView.smoothScrollTo(0,0);
		}
	}

	/**
	 * Records the node index so the requestNodeAdd result can reload that node's replies; flag 2
	 * goes with the node's id, number and name.
	 */
	public void startNodeReportAdd(int position,int node_no,String node_id,String node_name){
		nodePosition = position;
		Intent intent = new Intent(activity, ProjectReportAddActivity.class);
		intent.putExtra("flag", 2);
		intent.putExtra("node_id",node_id);
		intent.putExtra("node_no",node_no);
		intent.putExtra("node_name",node_name);
		startActivityForResult(intent,requestNodeAdd);
	}

	/**
	 * The user counts as a handler when the user_id stored in prefs equals the id of any entry in
	 * the project's handleUsers. The node info screen also gets the host's info bean and the
	 * node_no of every node in list order. Its result, under requestNodeInfo, replaces or removes
	 * the entry at nodePosition.
	 */
	public void openNodeInfo(int position,ProjectInfoNodeItemBean bean) {
		nodePosition = position;
		boolean isHandle = false;
		for(int i = 0; i < projectBean.handleUsers.size(); i++){
			if(prefs.getString("user_id").equals(projectBean.handleUsers.get(i).user_id)){
				isHandle = true;
				break;
			}
		}
		Intent intent = new Intent(activity,ProjectInfoNodeInfoActivity.class);
		intent.putExtra("isHandle", isHandle);
		intent.putExtra("itemBean",bean);
		if(activity!=null){
			intent.putExtra("bean",((ProjectInfoActivity) activity).getInfoBean());
		}
		ArrayList<Integer> noList = new ArrayList<>();
		for(int i = 0; i < nodeItems.size(); i++){
			noList.add(nodeItems.get(i).node_no);
		}
		intent.putIntegerArrayListExtra("noList",noList);
		startActivityForResult(intent,requestNodeInfo);
	}

	/**
	 * Ignored when the fragment is detached; otherwise it stores the status on the project and
	 * redraws the status and description lines.
	 */
	public void updateStatus(int status){
		if(!isAdded()||activity==null){
			return;
		}
		projectBean.status = status;
		refreshStatus();
	}

	/**
	 * Must run before context items 5 to 7 are chosen, because they read these three fields.
	 */
	public void setReplyTarget(int nodePosition,String replyText,VisitReplyItemBean visitReply){
		this.nodePosition = nodePosition;
		this.replyText = replyText;
		this.visitReply = visitReply;
	}

	/**
	 * Sends the report id with the common params. On HTTP 200 the server's message is toasted
	 * whatever the result flag says, but the report is removed only when the result is ok. Once no
	 * reports remain, the list and dividers are hidden. A non-200 status toasts data_fail and no
	 * network toasts no_net, each only while the fragment is attached.
	 */
	private void deleteReport(final ProjectReportItemBean bean){
		if(NetworkUtil.isNetworkAvailable(activity)){
			RequestParams params = new RequestParams();
			params.put("rid", bean.report_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));

			BrowserCompatSpec specProvider = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

			asyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.projectReportDeleteUrl, specProvider.formatCookies(myCookieStore.getCookies()) , params, null, new JsonHttpResponseHandler(activity){
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					asyncHttpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog,activity);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == HttpStatus.SC_OK) {
						ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if(JsonDataParser.isResultOk(response)){
							reportItems.remove(bean);
							reportAdapter.notifyDataSetChanged();
							if(reportItems.size() == 0){
								reportListView.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
								line2.setVisibility(View.GONE);
							}
						}
					}else if(isAdded()) {
						ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else if(isAdded()) {
			ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every request here sends os "1", ver "9.55", productid, and a token built from the stored
	 * token followed by modelid. It also passes the saved cookies formatted by BrowserCompatSpec.
	 * The loading dialog opens in onStart and closes in onFinish.
	 */
	public void loadReports(@NonNull ProjectListItemBean bean) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("pid", bean.project_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));

			BrowserCompatSpec specProvider = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

			asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectReportListUrl, specProvider.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish()
				{
					AppUtils.dismissDialog(loadingDialog);
					asyncHttpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog,activity);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					if (statusCode == HttpStatus.SC_OK)
					{
						if (JsonDataParser.isResultOk(response))
						{
							// The parsed list replaces reportItems. A non-empty one is bound to
							// the adapter and scrolled to the top, while an empty one hides the
							// list and dividers; a result that is not ok leaves everything as it
							// was.
							reportItems = JsonUtils.parseDataArray(response, ProjectReportItemBean.class);
							if(reportItems.size()!=0) {
								reportListView.setVisibility(View.VISIBLE);
								line1.setVisibility(View.VISIBLE);
								line2.setVisibility(View.VISIBLE);
								reportAdapter.setReports(reportItems);
								reportListView.setAdapter(reportAdapter);
								reportAdapter.notifyDataSetChanged();
								scrollToTop();
							}else {
								reportListView.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
								line2.setVisibility(View.GONE);
							}
						}
					}else if(isAdded()) {
						ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else if(isAdded()) {
			ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for the project's nodes with extend_info "3,4,5" and transfer_type "1" besides the
	 * common params.
	 */
	public void loadNodes(@NonNull ProjectListItemBean bean) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("project_id", bean.project_id);
			params.put("extend_info", "3,4,5");
			params.put("transfer_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));

			BrowserCompatSpec specProvider = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

			asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectNodeQueryUrl, specProvider.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish()
				{
					AppUtils.dismissDialog(loadingDialog);
					asyncHttpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog,activity);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					if (statusCode == HttpStatus.SC_OK)
					{
						if (JsonDataParser.isResultOk(response))
						{
							// Only the first node with status 0 is expanded and marked doing;
							// every other node keeps its parsed flags. An empty result hides the
							// node list and dividers.
							nodeItems = JsonUtils.parseDataArray(response, ProjectInfoNodeItemBean.class);
							if(nodeItems.size()!=0) {
								for(int i = 0; i < nodeItems.size(); i++){
									if(nodeItems.get(i).status == 0){
										nodeItems.get(i).isExpand = true;
										nodeItems.get(i).isDoing = true;
										break;
									}
								}
								nodeRecyclerView.setVisibility(View.VISIBLE);
								line1.setVisibility(View.VISIBLE);
								line2.setVisibility(View.VISIBLE);
								nodeAdapter.setNodes(nodeItems);
								nodeRecyclerView.setAdapter(nodeAdapter);
								nodeAdapter.notifyDataSetChanged();
								scrollToTop();
							}else {
								nodeRecyclerView.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
								line2.setVisibility(View.GONE);
							}
						}
					} else if(isAdded()) {
						ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else if(isAdded()) {
			ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the node's replies as type "24", in one page of up to 1000000 entries, so all
	 * replies arrive in a single response.
	 */
	public void loadNodeReplies(final int position,@NonNull ProjectInfoNodeItemBean bean) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("did", bean.node_id);
			params.put("type", "24");
			params.put("desc", "1");
			params.put("sort", "2");
			params.put("pageNo", "1");
			params.put("pageSize", "1000000");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));

			BrowserCompatSpec specProvider = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

			asyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl, specProvider.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish()
				{
					AppUtils.dismissDialog(loadingDialog);
					asyncHttpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog,activity);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					if (statusCode == HttpStatus.SC_OK)
					{
						if (JsonDataParser.isResultOk(response))
						{
							// Writes into the entry at the position captured when the call was
							// made. It replaces that node's replies, expands it, and sets
							// replyCount to the number of replies received.
							nodeItems.get(position).replyList = JsonUtils.parsePaginationData(response,VisitReplyItemBean.class);
							nodeItems.get(position).isExpand = true;
							nodeItems.get(position).replyCount = nodeItems.get(position).replyList.size();
							nodeAdapter.notifyDataSetChanged();
						}
					} else if(isAdded()) {
						ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else if(isAdded()) {
			ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes with reply_type "24". On an ok result it reads nodePosition as it stands when the
	 * response arrives, removes the reply from that node's list and recounts. Only that row is
	 * refreshed.
	 */
	private void deleteReply(final VisitReplyItemBean bean){
		if(NetworkUtil.isNetworkAvailable(activity)){
			RequestParams params = new RequestParams();
			params.put("reply_id", bean.reply_id);
			params.put("reply_type", "24");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));

			BrowserCompatSpec specProvider = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

			asyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.replyDeleteUrl, specProvider.formatCookies(myCookieStore.getCookies()) , params, null, new JsonHttpResponseHandler(activity){
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					asyncHttpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog,activity);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == HttpStatus.SC_OK) {
						ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if(JsonDataParser.isResultOk(response)){
							nodeItems.get(nodePosition).replyList.remove(bean);
							nodeItems.get(nodePosition).replyCount = nodeItems.get(nodePosition).replyList.size();
							nodeAdapter.notifyItemChanged(nodePosition);
						}
					}else if(isAdded()) {
						ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else if(isAdded()) {
			ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
