/*
 * Lets the user pick people from a tree of company or department staff, line staff, agents or
 * customers, then acts on the choice according to the integer "flag" extra. Depending on the flag
 * it returns the selection as an activity result, submits a customer share, transfer or ownership
 * request, or forwards chat content to the chosen colleagues. onCreate reads the flag and its
 * extras, sets the title and the optional tab popup, then fills the list from a cached or fetched
 * tree. Every click reaches onClick through ActivityClickListener, and the confirm button picks
 * the action. Message forwarding chains HTTP requests: each request's onFinish starts the next
 * one, and the last one reports the result and closes the pages.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedChoiceActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.vote.VoteAddVoteUserSelectActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatPicRecordActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPersonActivity extends SwipeBackListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private Context context;
	/**
	 * Read from the "flag" extra, defaulting to 0. It decides which extras are read, which cache
	 * key and request parameters are used, and what the confirm button does.
	 */
	private int pageFlag;
	private Dialog dialog;
	private ChatItemBean chatItem;
	/**
	 * Id of the chat dialog the forwarded content came from. Only messages the server places in
	 * this same dialog are collected into sentItems.
	 */
	private int dialogId;
	// 公司节点
	private SelectPersonNode companyNode;	
	private String content;
	private PrefsStore prefs;
	private SelectPersonAdapter adapter;
	private RelativeLayout titleLayout, searchLayout;
	private TextView titleView, backView, rightButton;
	private MyEditText searchEditText;
	private SearchTextWatcher textWatcher;
	// 加载对话框
	private LoadingDialog loadingHelper;
	private ListView listView;
	/**
	 * User ids gathered on confirm for flags 19 to 22 and kept until the notice dialog's confirm
	 * button passes them to submitTransfer.
	 */
	private List<String> selectedIds = new ArrayList<String>();
	private AsyncHttpClient httpClient;
	/**
	 * Raw JSON of the company tree last loaded from the cache or the server. filterPersons parses
	 * it again for every search, so pruning a search result never changes companyNode.
	 */
	private String cachedJson;	
	
	private PopupWindow popupWindow;
	private View popupView;	
	
	/**
	 * Kind of tree the adapter is showing, passed to setCheckType: 0 for the company or department
	 * tab, 1 for agents, 2 for customers, 3 for the line tab.
	 */
	private int tabType;
	/**
	 * 0 while the search box is empty and 1 while a filter is active. It is passed with searchText
	 * to the adapter's setCheckParams.
	 */
	private int searchMode;
	
	private String searchText;
	/**
	 * Pruned tree from the latest search. It is shown again when the user returns to the company
	 * tab while a search is still active.
	 */
	private SelectPersonNode currentNode;

	// 经纪人节点
	private SelectPersonNode agentNode;

	// 条线节点
	private SelectPersonNode lineNode;
	
	// 客户节点
	private SelectPersonNode customerNode;	
	
	private ArrayList<String> customerIds;
	/**
	 * Selection for the company tab. It is handed to the adapter through setSelectBean, and the
	 * confirm branches return this same map object, so whatever the adapter records in it is what
	 * the caller receives.
	 */
	private Map<String, List<Object>> selectedMap = new HashMap<String, List<Object>>();
	/**
	 * Selection for the line tab. It is read from the "lineMap" extra only for the flags that
	 * offer a line tab or forward messages, and stays null for the rest.
	 */
	private Map<String, List<Object>> lineMap;
	private Map<String, List<Object>> agentMap;
	private Map<String, List<Object>> customerMap;
	
	private List<ChatItemBean> chatItems;
	/**
	 * Copies of messages that landed in dialog dialogId. They are broadcast or returned so that
	 * the open chat screen can show them.
	 */
	private List<ChatItemBean> sentItems = new ArrayList<ChatItemBean>();
	/**
	 * Custom field id from the intent, echoed back in the result for flags 14 and 36.
	 */
	private int fieldId;
	// Number of forward chains that have not yet finished.
	private int pendingChains;

	/**
	 * Sets up the views, reads the extras that belong to pageFlag and starts loading the tree. For
	 * flags 30 and 31 the agent or customer tree is fetched; for every other flag loadPersonList
	 * runs at the end.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_person);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication)getApplication()).addActivity(this);
		
		context = this;
		// Shared client. onPause cancels every request started with this context, including a
		// forwarding chain that is still running.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingHelper = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");

		textWatcher = new SearchTextWatcher();
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		titleLayout = (RelativeLayout) findViewById(R.id.select_person_title);
		searchLayout = (RelativeLayout) findViewById(R.id.select_person_rel_search);
		searchEditText = (MyEditText) findViewById(R.id.select_person_et_search);
		listView = getListView();
		
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
		rightButton.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
		listView.setOnItemClickListener(new ItemClickListener(CheckPersonActivity.this));

		Intent intent = getIntent();
		// A missing extra gives 0, which selects the customer open-sea transfer branch below.
		pageFlag = intent.getIntExtra("flag", 0);
		adapter = new SelectPersonAdapter(context, pageFlag);

		if (pageFlag == 0 || pageFlag == 6 || pageFlag == 7 || pageFlag == 21 || pageFlag == 22) {
			// These flags pass the customer ids to act on and bring no preselected map, so nothing
			// starts out selected.
			customerIds = intent.getStringArrayListExtra("list");
			titleView.setText(R.string.select_person_title);

		} else if (pageFlag == 1 || pageFlag == 2 || pageFlag == 3 || pageFlag == 4 ||pageFlag == 5
				|| pageFlag == 8 || pageFlag == 9 || pageFlag == 10 || pageFlag == 11 || pageFlag == 12 ||
				pageFlag == 13 || pageFlag == 15 || pageFlag ==17 || pageFlag == 23 || pageFlag == 29 || pageFlag == 32 ||
				pageFlag == 33 || pageFlag == 34 || pageFlag == 35 || pageFlag == 37 || pageFlag == 38 || pageFlag == 39) {
			// Every flag in this group must send a "map" extra holding a SerializableMap. Its map
			// becomes the live selection the adapter checks against.
			selectedMap = ((SerializableMap)intent.getExtras().get("map")).getListMap();
			adapter.setSelectBean(selectedMap);
			if(pageFlag == 1 || pageFlag == 2 || pageFlag == 5 || pageFlag == 10 || pageFlag == 17 ||
					pageFlag == 32 || pageFlag == 37|| pageFlag == 38){
				lineMap = ((SerializableMap)intent.getExtras().get("lineMap")).getListMap();
				// 区分数据的请求（部门？公司）
				String sp = prefs.getString("colleagueLineFlag");
				// The tab popup is built only when the stored flag equals "1". Otherwise titleView
				// gets no click listener and popupWindow stays null.
				if(!TextUtils.isEmpty(sp) && "1".equals(sp)){
					titleView.setText(context.getString(R.string.select_person_title)+"："+context.getString(R.string.selfinfo_group));
					// setCompoundDrawables ignores a drawable that has no bounds, so the bounds
					// are set to the arrow's own size before it is attached.
					Drawable drawable1 = ContextCompat.getDrawable(context,R.mipmap.track_title_arrow_down);
					drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
					titleView.setCompoundDrawables(null,null, drawable1, null);
					titleView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
					
					LayoutInflater inflater = getLayoutInflater();
					popupView = inflater.inflate(R.layout.popview_announcement_checkperson_pop, null);
					
					TextView companyTextView = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_company);
					TextView lineTextView = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_agent);
					TextView customerTextView = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_customer);
					TextView bgTextView = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_bg);
					TextView customerLine = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_customer_line);
					
					// The popup is as tall as the full screen and its background is transparent. A
					// background drawable is what lets the platform's PopupWindow close on a touch
					// outside it.
					int popupHeight = AppUtils.getFullScreenHeight(CheckPersonActivity.this);
					popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, popupHeight, true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					popupWindow.setClippingEnabled(false);
					
					companyTextView.setText(R.string.salesmanage_chart_rank_choice_depart_text);
					lineTextView.setText(R.string.colleague_line_title);
					
					// Only the company and line rows are offered here; the customer row and its
					// divider are hidden.
					customerLine.setVisibility(View.GONE);
					customerTextView.setVisibility(View.GONE);
					
					companyTextView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
					lineTextView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
					bgTextView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
					
				}else{
					titleView.setText(R.string.select_person_title);
				}
			}else{
				titleView.setText(R.string.select_person_title);
			}
		  
		}else if(pageFlag == 14||pageFlag == 36){
			// 自定义字段
			fieldId = intent.getIntExtra("field_id", 0);
			selectedMap = ((SerializableMap)intent.getExtras().get("map")).getListMap();
			adapter.setSelectBean(selectedMap);
			titleView.setText(intent.getStringExtra("name"));
		
		}else if(pageFlag == 16 ||pageFlag ==18 || pageFlag == 24 || pageFlag == 25|| pageFlag == 26 || pageFlag == 27 || pageFlag == 28){
			// Content to forward. For flags 18, 24 and 27 it is text or an image path; the other
			// flags in this group take their messages from the extras below.
			content = intent.getStringExtra("content");
			if(pageFlag == 25){
				// Flag 25 forwards one stored message. Its dialog id marks which results count as
				// sent back into the current chat.
				chatItem = (ChatItemBean) intent.getSerializableExtra("bean");
				dialogId = chatItem.getDialogId();
			}else if(pageFlag == 26 || pageFlag == 28){
				// Flags 26 and 28 forward a list of messages, and flag 27 only needs the dialog
				// id.
				chatItems = (List<ChatItemBean>) intent.getSerializableExtra("list");
				dialogId = intent.getIntExtra("dialog_id", 0);
			}else if(pageFlag == 27){
				dialogId = intent.getIntExtra("dialog_id", 0);
			}
			
			selectedMap = ((SerializableMap)intent.getExtras().get("map")).getListMap();
			lineMap = ((SerializableMap)intent.getExtras().get("lineMap")).getListMap();
			adapter.setSelectBean(selectedMap);
			// 区分数据的请求（部门？公司）
			String sp = prefs.getString("colleagueLineFlag");
			// Same popup construction as above, but with the department and line titles.
			if(!TextUtils.isEmpty(sp) && "1".equals(sp)){
				titleView.setText(R.string.select_depart_person_title);
				Drawable drawable1 = ContextCompat.getDrawable(context,R.mipmap.track_title_arrow_down);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
				titleView.setCompoundDrawables(null,null, drawable1, null);
				titleView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
				
				LayoutInflater inflater = getLayoutInflater();
				popupView = inflater.inflate(R.layout.popview_announcement_checkperson_pop, null);
				
				TextView companyTextView = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_company);
				TextView lineTextView = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_agent);
				TextView customerTextView = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_customer);
				TextView bgTextView = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_bg);
				TextView customerLine = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_customer_line);
				
				int popupHeight = AppUtils.getFullScreenHeight(CheckPersonActivity.this);
				popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, popupHeight, true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setClippingEnabled(false);
				
				companyTextView.setText(R.string.select_depart_person_title);
				lineTextView.setText(R.string.select_line_person_title);
				
				customerLine.setVisibility(View.GONE);
				customerTextView.setVisibility(View.GONE);
				
				companyTextView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
				lineTextView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
				bgTextView.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
				
			}else{
				titleView.setText(R.string.select_depart_person_title);
			}
		
		}else if(pageFlag == 19 || pageFlag == 20){
			customerIds = intent.getStringArrayListExtra("list");
			titleView.setText(R.string.customer_share_select_person);
		
		// 经纪人
		}else if( pageFlag == 30 ){
			// Search is hidden on agent and customer pages. companyNode stays null for them, so
			// SearchTextWatcher would ignore typing anyway.
			searchLayout.setVisibility(View.GONE);
			SerializableMap serializableMap = (SerializableMap)intent.getExtras().get("agentMap");
			agentMap = serializableMap.getListMap();
			adapter.setSelectBean(agentMap);
			tabType = 1;		
			titleView.setText(context.getString(R.string.choice_recevier)+"："+context.getString(R.string.agent));
			
			//有经纪人
			if(agentNode !=null){
				adapter.clearAll();
				adapter.setCheckType(tabType);
				adapter.addNode(agentNode);
				adapter.filterByLevel(2);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				adapter.toggleExpand(1);
				
			}else{
				fetchRolePersons(0);
			}	

		// 客户
		}else if(pageFlag == 31){
			searchLayout.setVisibility(View.GONE);
			SerializableMap serializableMap = (SerializableMap)intent.getExtras().get("customerMap");
			customerMap = serializableMap.getListMap();
			adapter.setSelectBean(customerMap);
			tabType = 2;		
			titleView.setText(context.getString(R.string.choice_recevier)+"："+context.getString(R.string.customer));
			// As with agentNode, customerNode is null when onCreate runs, so the customer list is
			// fetched.
			if(customerNode !=null){
				adapter.clearAll();
				adapter.setCheckType(tabType);
				adapter.addNode(customerNode);
				adapter.filterByLevel(2);						
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				adapter.toggleExpand(1);
			}else{
				fetchRolePersons(1);
			}	
		}
		
		// Agent and customer pages loaded their own lists above; every other flag starts from the
		// company tree.
		if(pageFlag != 30 && pageFlag != 31){
	        loadPersonList();    		
		}
	}
	
	@Override
	protected void onDestroy() {
		// Frees the image loader's in-memory bitmaps that the list avatars may have filled.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are not selected here; a tap only expands or collapses the node at that position.
		adapter.toggleExpand(position);
	}

	@Override
	protected void onPause() {
		// The watcher is removed here and added back in onResume, so exactly one watcher is
		// attached while the page is visible.
		AppUtils.dismissDialog(loadingHelper);
		searchEditText.removeTextChangedListener(textWatcher);
		// Cancels every pending request tied to this context, including fetches and forwarding
		// chains.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		searchEditText.addTextChangedListener(textWatcher);
		super.onResume();
	}
	
	/**
	 * Shows the confirmation for flags 19, 21 and 22. The text is built from two string resources
	 * around the stored "modelname" pref, and both buttons route to onClick.
	 */
	private void showNoticeDialog(){
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button confirmButton = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		TextView contentText = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		if(pageFlag == 19){
			contentText.setText(context.getString(R.string.customer_share_notice1)+prefs.getString("modelname")+
					context.getString(R.string.customer_share_notice2));
		}else if(pageFlag == 21){
			contentText.setText(context.getString(R.string.customer_belong_add_notice1)+prefs.getString("modelname")+
					context.getString(R.string.customer_belong_add_notice2));
		}else if(pageFlag == 22){
			contentText.setText(context.getString(R.string.customer_belong_delete_notice1)+prefs.getString("modelname")+
					context.getString(R.string.customer_belong_delete_notice2));
		}else{
			contentText.setText(context.getString(R.string.customer_transfer_notice1)+prefs.getString("modelname")+
					context.getString(R.string.customer_transfer_notice2));
		}
		confirmButton.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
		cancelButton.setOnClickListener(new ActivityClickListener(CheckPersonActivity.this));
		dialog.show();
	}
	
	// 刷新公司通讯录列表
	private void refreshPersonList() {
		// Shows the whole company tree with search cleared. The adapter is rebuilt in a fixed
		// order: clear, set type, reset search params, add root, filter by level 2, attach,
		// notify, then expand row 1.
		adapter.clearAll();
		adapter.setCheckType(tabType);
		adapter.setCheckParams(0, "");		
		adapter.addNode(companyNode);
		adapter.filterByLevel(2);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.toggleExpand(1);
	}
	
	// 选中内容转发给所选同事
	private void forwardToChats(List<ColleagueItemBean> colleagueList){
		// Forwards one message to each chosen colleague. The dialog stored for that user id is
		// reused; otherwise a new ChatJoinItemBean holding just that colleague is made. The sends
		// are chained through sendMessageToDialog.
		sentItems.clear();
		final List<ChatJoinItemBean> dialogList = new ArrayList<ChatJoinItemBean>();
		// 转发是否成功标识
		final List<Boolean> isForwardList = new ArrayList<Boolean>();
		for(int i=0; i<colleagueList.size(); i++){
			ChatJoinItemBean joindItem = DatabaseManager2.getInstance(context).getChatByUserId(colleagueList.get(i).getUser_id());
			// 对话列表中存在用户对话框
			if(null != joindItem){
				dialogList.add(joindItem);
			// 对话列表中不存在用户对话框，创建对话框
			}else{
				List<ColleagueItemBean> memList = new ArrayList<ColleagueItemBean>();
				memList.add(colleagueList.get(i));
				dialogList.add(new ChatJoinItemBean(0L,0,1,0,colleagueList.get(i).getAddressBook_name(),"0","","",
						colleagueList.get(i).getPhoto(),AppUtils.getDateTime(),memList));
			}
			// One false entry per dialog, in the same order as dialogList. sendMessageToDialog
			// switches the entry for a dialog to true when that send succeeds.
			isForwardList.add(false);
		}
		// 需要转发的信息
		ChatItemBean item = null;
		// The text goes in the field read by getIcon and a file path in the field read by getTime,
		// which is what sendMessageToDialog sends as msg_content or file.
		if(pageFlag == 18){
			item = new ChatItemBean(0, prefs.getString("user_id"), "",content, "", 1, 0, 0, 1,
					prefs.getString("photourl"),prefs.getString("nicename"), "0", "", 0, 0, null, "","");
		// 图片
		}else if(pageFlag == 24 || pageFlag == 27){
			item = new ChatItemBean(0, prefs.getString("user_id"), "", context.getString(R.string.chat_pic), content, 1, 1, 1, 1,
					prefs.getString("photourl"),prefs.getString("nicename"), "0", "", 2, 0, null, "",FileUtils.getFileName(content));
		} else {
			// 文本
			if(chatItem.getType() == 0){
				item = new ChatItemBean(0, prefs.getString("user_id"), "", chatItem.getIcon(), "", 1, 0, 0, 1,
						prefs.getString("photourl"),prefs.getString("nicename"), "0", "", 0, 0, null, "", "");
				// 图片
			}else if(chatItem.getStatus() == 2){
				// 取出保存在本地的聊天记录图片
				if(chatItem.getTop() == 1 && TextUtils.isEmpty(chatItem.getSummary())){
					item = new ChatItemBean(0, prefs.getString("user_id"), "", context.getString(R.string.chat_pic), chatItem.getTime(), 1, 1, 1, 1,
							prefs.getString("photourl"),prefs.getString("nicename"), "0", "", 2, 0, null, "",FileUtils.getFileName(chatItem.getTime()));
					// 取出直接下载到聊天记录的图片
				}else{
					File pictureDirectory = new File(FileUtils.getImageDir());
					File pictureFile =new File(pictureDirectory.getPath(),chatItem.getSummary()+".jpg");
					// A missing image file stops the forward before any request is made, and the
					// page stays open.
					if(!pictureFile.exists()){
						ToastCompat.makeToast(context, R.string.load_pic_nodisk_fail, Toast.LENGTH_SHORT).show();
						return;
					}
					item = new ChatItemBean(0, prefs.getString("user_id"), "", context.getString(R.string.chat_pic), pictureFile.getPath(), 1, 1, 1, 1,
							prefs.getString("photourl"),prefs.getString("nicename"), "0", "", 2, 0, null, "",pictureFile.getName());
				}
				// 文件
			}else if(chatItem.getStatus() == 3 || chatItem.getStatus() == 4){
				File file;
				// Files follow the same rule: use the path kept in time, or else look up summary
				// plus extra in the file directory.
				if(chatItem.getTop() == 1 && TextUtils.isEmpty(chatItem.getSummary())){
					file = new File(chatItem.getTime());
				}else{
					File fileDirectory = new File(FileUtils.getFileDir());
					file =new File(fileDirectory.getPath(),chatItem.getSummary()+chatItem.getExtra());
				}
				if(!file.exists()){
					ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
					return;
				}
				item = new ChatItemBean(0, prefs.getString("user_id"), "",context.getString(R.string.chat_file), file.getPath(), 1, 1, 0, 1,
						prefs.getString("photourl"),prefs.getString("nicename"), "0", "", 3, 0, null, FileUtils.formatFileSize(file),chatItem.getExtra());
			}
		}
		// A chatItem of any other type or status leaves item null, so nothing is sent and the page
		// stays open.
		if(item != null){
			sendMessageToDialog(dialogList, item, 0, isForwardList);
		}
	}
	
	// 转发消息集合至所选同事
	private void forwardToDialogs(List<ColleagueItemBean> colleagueList){
		// Forwards a list of messages to each chosen colleague. Unlike forwardToChats,
		// isForwardList starts empty and gains a true entry for each successful send, so its size
		// counts successes.
		sentItems.clear();
		final List<ChatJoinItemBean> dialogList = new ArrayList<ChatJoinItemBean>();
		// 转发成功标识
		final List<Boolean> isForwardList = new ArrayList<Boolean>();
		for(int i=0; i<colleagueList.size(); i++){
			ChatJoinItemBean joindItem = DatabaseManager2.getInstance(context)
					.getChatByUserId(colleagueList.get(i).getUser_id());
			if(null != joindItem){
				dialogList.add(joindItem);
			}else{
				List<ColleagueItemBean> memList = new ArrayList<ColleagueItemBean>();
				memList.add(colleagueList.get(i));
				dialogList.add(new ChatJoinItemBean(0L,0,1,0,colleagueList.get(i).getAddressBook_name(),"0","","",
						colleagueList.get(i).getPhoto(),AppUtils.getDateTime(),memList));
			}
		}
				
		// 需要转发的信息集合
		List<ChatItemBean> msgList = new ArrayList<ChatItemBean>();
		// Every copy is built from the current user's prefs, and the original message id is
		// carried in lastContent.
		for(int i=0; i<chatItems.size(); i++){
			ChatItemBean listItem = chatItems.get(i);
			ChatItemBean item = null;
			// 文本
			if(listItem.getType() == 0){
				item = new ChatItemBean(0, prefs.getString("user_id"), "", listItem.getIcon(), "", 1, 0, 0, 1,
						prefs.getString("photourl"),prefs.getString("nicename"), listItem.getLastContent(), "", 0, 0, null, "", "");
				// 图片
			}else if(listItem.getStatus() == 2){
				// 取出保存在本地的聊天记录图片
				if(listItem.getTop() == 1 && TextUtils.isEmpty(listItem.getSummary())){
					item = new ChatItemBean(0, prefs.getString("user_id"), "", context.getString(R.string.chat_pic), listItem.getTime(), 1, 1, 1, 1,
							prefs.getString("photourl"),prefs.getString("nicename"), listItem.getLastContent(), "", 2, 0, null, "",FileUtils.getFileName(listItem.getTime()));
					// 取出直接下载到聊天记录的图片
				}else{
					// If the image was not saved locally, the path is left empty and the summary
					// is passed in a separate field.
					item = new ChatItemBean(0, prefs.getString("user_id"), "", context.getString(R.string.chat_pic), "", 1, 1, 1, 1,
							prefs.getString("photourl"),prefs.getString("nicename"), listItem.getLastContent(), listItem.getSummary(), 2, 0, null, "",listItem.getSummary() + ".jpg");
				}
				// 文件
			}else if(listItem.getStatus() == 3 || listItem.getStatus() == 4){
				if(listItem.getTop() == 1 && TextUtils.isEmpty(listItem.getSummary())){
					item = new ChatItemBean(0, prefs.getString("user_id"), "",context.getString(R.string.chat_file), listItem.getTime(), 1, 1, 0, 1,
							prefs.getString("photourl"),prefs.getString("nicename"), listItem.getLastContent(), "", 3, 0, null, listItem.getSourceUrl(),listItem.getExtra());
				}else{
					item = new ChatItemBean(0, prefs.getString("user_id"), "",context.getString(R.string.chat_file), "", 1, 1, 0, 1,
							prefs.getString("photourl"),prefs.getString("nicename"), listItem.getLastContent(), listItem.getSummary(), 3, 0, null, listItem.getSourceUrl(),listItem.getExtra());
				}
			}
			// Messages of any other type or status produce no item and are dropped from the
			// forward.
			if(item != null){
				msgList.add(item);
			}
		}
		// All chains start in this loop and do not wait for one another. The chain that finishes
		// last reports the result and closes the page.
		pendingChains = dialogList.size();
		for(int j=0; j<dialogList.size(); j++){
			// 最后一个对话
			if(j == dialogList.size()-1){
				sendMessagesSequentially(msgList, dialogList.get(j), 0, isForwardList, true);				
			}else{				
				sendMessagesSequentially(msgList, dialogList.get(j), 0, isForwardList, false);				
			}
		}
	}
	
	// 向单个对话依次发送消息，isFlag为是否最后一个对话
	private synchronized void sendMessagesSequentially(final List<ChatItemBean> msgList, final ChatJoinItemBean chatJoinItemBean, 
			final int msgPosition, final List<Boolean> isForwardList, final boolean isFlag) {
		// When there is no network the chain stops here.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		
		final int newPosition = msgPosition;
		RequestParams params = new RequestParams();
		// The receiver is the first member of the dialog, sent with type 0.
		params.put("user_ids", chatJoinItemBean.getMembers().get(0).getUser_id());
		params.put("type", "0");
		// The message is forwarded by its id, carried in lastContent. On success the handler below
		// puts the id the server returns in a copy, so other dialogs still forward this id.
		params.put("messageIds", msgList.get(newPosition).getLastContent());
		params.put("isTransmit", "1");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		// The token parameter is the stored token with the model id appended. The same scheme is
		// used by every request here.
		params.put("token", prefs.getString("token")+ prefs.getString("modelid"));
		BrowserCompatSpec httpCookieSpec = new BrowserCompatSpec();
		// Cookies from the persistent store are formatted into a header value and sent with the
		// post.
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendMsgUrl, httpCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
					@Override
					public void onStart() {
						// The loading dialog is shown for each request in the chain and dismissed
						// only when the last chain finishes.
						AppUtils.showDialog(loadingHelper, CheckPersonActivity.this);
						super.onStart();
					}
					
					@Override
					public void onFinish() {
						// 如果还有消息则继续发送
						if ((newPosition+1) < msgList.size()) {
							sendMessagesSequentially(msgList, chatJoinItemBean, newPosition+1, isForwardList, isFlag);
						} else {
							// Example: three dialogs and two messages set pendingChains to 3. Each
							// chain makes two requests, and only the third chain to finish brings
							// the count to 0 and runs this block.
							if (--pendingChains == 0) {
								AppUtils.dismissDialog(loadingHelper);
								httpClient.cancelRequests(context, true);
								// 没有任何一条转发成功
								if (isForwardList.size() == 0) {
									ToastCompat.makeToast(context, R.string.transfer_fail, Toast.LENGTH_SHORT).show();
								} else {
									ToastCompat.makeToast(context, R.string.transfer_success, Toast.LENGTH_SHORT).show();
								}
								Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.chat.update");
								intent.putExtra("list", (Serializable) sentItems);
								context.sendBroadcast(intent);
								// For flag 28 the selector is given a result with "ispost" before
								// it is closed.
								if (pageFlag == 28) {
									if (SelectChatColleaguesActivity.instance != null) {
										Intent newintent = new Intent(SelectChatColleaguesActivity.instance, ChatPicRecordActivity.class);
										newintent.putExtra("ispost", true);
										SelectChatColleaguesActivity.instance.setResult(11, newintent);
										List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
										// Closes every tracked activity with the selector's
										// component, not only the stored instance.
										for (int i = 0; i < list.size(); i++) {
											if (SelectChatColleaguesActivity.instance.getComponentName().equals(list.get(i).getComponentName())) {
												list.get(i).finish();
											}
										}
										SelectChatColleaguesActivity.instance.finish();
									}
								} else if (SelectChatColleaguesActivity.instance != null) {
									List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
									for (int i = 0; i < list.size(); i++) {
										if (SelectChatColleaguesActivity.instance.getComponentName().equals(list.get(i).getComponentName())) {
											list.get(i).finish();
										}
									}
									SelectChatColleaguesActivity.instance.finish();
								}
								finish();
							}
						}
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								int dialog_id = (int) JsonDataParser.getDataLong(response, "dialog_id");
								int group_id = (int) JsonDataParser.getDataLong(response, "group_id");
								String message_id = JsonDataParser.getDataString(response, "message_id");
								long system_current_time = JsonDataParser.getDataLong(response, "system_current_time");
								// Nothing is recorded unless the server returns a positive dialog
								// id.
								if(dialog_id > 0){
										ChatItemBean chatMsgItem = copyItem(msgList.get(newPosition));
										chatMsgItem.setDialogId(dialog_id);
										chatMsgItem.setRemark(AppUtils.formatDateTimeFromMillis(system_current_time));
										chatMsgItem.setFlag(1);
										chatMsgItem.setLastContent(message_id);						
										chatJoinItemBean.setCreator(AppUtils.formatDateTimeFromMillis(system_current_time));
										List<ChatItemBean> mToDealChatItems = new ArrayList<ChatItemBean>();
										mToDealChatItems.add(chatMsgItem);
										
										// Only messages that landed in the dialog being viewed go
										// into sentItems.
										if(dialog_id == dialogId){
											sentItems.add(chatMsgItem);
										}
										DatabaseManager2.getInstance(context).insertChatRecords(mToDealChatItems);						
										DatabaseManager2.getInstance(context).updatePhotoForUser(
												chatMsgItem.getAvatar(), chatMsgItem.getName(), chatMsgItem.getDialogId());
										// A dialog that has no sort index yet was new. It takes
										// the returned dialog id as its sort index and the group
										// id as its remark. It is inserted into the database, and
										// the new row id is stored as its group id.
										if(chatJoinItemBean.getSortIndex() <= 0){
											chatJoinItemBean.setSortIndex(dialog_id);
											chatJoinItemBean.setRemark(String.valueOf(group_id));
											long newFid = DatabaseManager2.getInstance(context)
													.insertChat(chatJoinItemBean);
											chatJoinItemBean.setGroupId(newFid);
										}
										chatJoinItemBean.setLastMessage(chatMsgItem.getIcon());
										DatabaseManager2.getInstance(context).updateChat(chatJoinItemBean);
										// This dialog's entry in isForwardList is marked true.
										isForwardList.add(true);
								}
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, response);
					}
				});
	}
	
	// 向对话集合发送消息
	private synchronized void sendMessageToDialog(final List<ChatJoinItemBean> dialogList, final ChatItemBean item, 
			final int dialogPosition, final List<Boolean> isForwardList) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		final int newDialogPosition = dialogPosition;
		RequestParams params = new RequestParams();
		
		// 发送图片文件
		if(pageFlag == 24 || pageFlag == 27){
			try {
				File file = new File(item.getTime());
				params.put("file", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
				return;
			}
		}else if(pageFlag == 25){
			// 转发文本
			if(chatItem.getType() == 0){
				params.put("msg_content", item.getIcon());
				// 转发文件
			}else if(chatItem.getStatus() == 2 || chatItem.getStatus() == 3 || chatItem.getStatus() == 4){
				try {
					File file = new File(item.getTime());
					params.put("file", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}else{
			params.put("msg_content", item.getIcon());
		}
		// 尚未建立对话时按用户创建
		if(dialogList.get(newDialogPosition).getSortIndex() <= 0){
			params.put("type", "0");
			params.put("user_ids", dialogList.get(newDialogPosition).getMembers().get(0).getUser_id());
		}
		params.put("dialog_id", ""+dialogList.get(newDialogPosition).getSortIndex());
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token")+ prefs.getString("modelid"));
		BrowserCompatSpec httpCookieSpec = new BrowserCompatSpec();
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendMsgUrl, 
				httpCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), 
				params, null, new JsonHttpResponseHandler(context) {
					@Override
					public void onStart() {
						AppUtils.showDialog(loadingHelper, CheckPersonActivity.this);
						super.onStart();
					}
					
					@Override
					public void onFinish() {
						// 如果还有对话则继续发送
						if ((newDialogPosition+1) < dialogList.size()) {
							sendMessageToDialog(dialogList, item, newDialogPosition+1, isForwardList);
						} else {
							AppUtils.dismissDialog(loadingHelper);
							httpClient.cancelRequests(context, true);
							boolean isForward = false;
							// The forward counts as successful if any dialog's entry was set to
							// true.
							for (int i = 0; i < isForwardList.size(); i++) {
								// 是否有转发成功
								if (isForwardList.get(i)) {
									isForward = true;
									break;
								}
							}
							if (isForward) {
								if(pageFlag == 25 || pageFlag == 27){
									ToastCompat.makeToast(context, R.string.transfer_success, Toast.LENGTH_SHORT).show();
								}else{
									ToastCompat.makeToast(context, R.string.share_success, Toast.LENGTH_SHORT).show();
								}
							} else {
								if(pageFlag == 25 || pageFlag == 27){
									ToastCompat.makeToast(context, R.string.transfer_fail, Toast.LENGTH_SHORT).show();
								}else{
									ToastCompat.makeToast(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
								}
							}
							// Flags other than 25 and 27 return sentItems to the selector as its
							// result before closing it; 25 and 27 broadcast them instead.
							if(pageFlag != 25 && pageFlag != 27){
								if (SelectChatColleaguesActivity.instance != null) {
									Intent intent = new Intent(SelectChatColleaguesActivity.instance, ChatActivity.class);
									intent.putExtra("list", (Serializable) sentItems);
									SelectChatColleaguesActivity.instance.setResult(11, intent);
									List<Activity> list = ((IDaoweiApplication) getApplication())
											.getActivities();
									for (int i = 0; i < list.size(); i++) {
										if (SelectChatColleaguesActivity.instance
												.getComponentName().equals(
														list.get(i).getComponentName())) {
											list.get(i).finish();
										}
									}
									SelectChatColleaguesActivity.instance.finish();
								}
							}else{
								Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.chat.update");
								intent.putExtra("list", (Serializable) sentItems);
								context.sendBroadcast(intent);
								if (SelectChatColleaguesActivity.instance != null) {
									List<Activity> list = ((IDaoweiApplication) getApplication())
											.getActivities();
									for (int i = 0; i < list.size(); i++) {
										if (SelectChatColleaguesActivity.instance
												.getComponentName().equals(
														list.get(i).getComponentName())) {
											list.get(i).finish();
										}
									}
									SelectChatColleaguesActivity.instance.finish();
								}
							}
							finish();
						}
						super.onFinish();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								int dialog_id = (int) JsonDataParser.getDataLong(response, "dialog_id");
								int group_id = (int) JsonDataParser.getDataLong(response, "group_id");
								String message_id = JsonDataParser.getDataString(response, "message_id");
								long system_current_time = JsonDataParser.getDataLong(response, "system_current_time");
								if(dialog_id > 0){
									// The same item object is reused for every dialog, so these
									// fields are overwritten on each success.
									item.setDialogId(dialog_id);
									item.setRemark(AppUtils.formatDateTimeFromMillis(system_current_time));
									item.setFlag(1);
									item.setLastContent(message_id);
									dialogList.get(newDialogPosition).setCreator(AppUtils.formatDateTimeFromMillis(system_current_time));
									List<ChatItemBean> mToDealChatItems = new ArrayList<ChatItemBean>();
									mToDealChatItems.add(item);
									if(dialog_id == dialogId){
										// sentItems gets a copy, so later overwrites of item for
										// other dialogs do not change entries already collected.
										sentItems.add(copyItem(item));
									}
									DatabaseManager2.getInstance(context)
											.insertChatRecords(mToDealChatItems);
									DatabaseManager2.getInstance(context)
											.updatePhotoForUser(item.getAvatar(), item.getName(), item.getDialogId());
									if(dialogList.get(newDialogPosition).getSortIndex() <= 0){
										dialogList.get(newDialogPosition).setSortIndex(dialog_id);
										dialogList.get(newDialogPosition).setRemark(String.valueOf(group_id));
										long newFid = DatabaseManager2.getInstance(context)
												.insertChat(dialogList.get(newDialogPosition));
										dialogList.get(newDialogPosition).setGroupId(newFid);
									}
									// The dialog's last message is the item's text field.
									// updateChat runs for both new and existing dialogs.
									dialogList.get(newDialogPosition).setLastMessage(item.getIcon());
									DatabaseManager2.getInstance(context)
											.updateChat(dialogList.get(newDialogPosition));
									isForwardList.set(newDialogPosition, true);
								}
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, response);
					}
				});
	}
	
	// Copies a message so that changes made for one dialog do not reach another.
	private ChatItemBean copyItem(ChatItemBean source) {
		// Makes a deep copy by writing the object through Java serialization and reading it back.
		// This needs ChatItemBean and all its fields to be serializable. On any exception the same
		// source object is returned, so the caller then shares it.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(source);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return (ChatItemBean) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return source;
		}
	}
	
	// 加载通讯录数据
	private void loadPersonList() {
		// Each flag group has its own prefs key for the tree and its fetch time. A flag matching
		// no group leaves cacheJson empty, which forces a fetch.
		String cacheJson="";
        String cacheJsonTime="";
		if(pageFlag == 0  || pageFlag == 1 || pageFlag == 6
				|| pageFlag == 7  || pageFlag == 13|| pageFlag == 33 || pageFlag == 34){
			cacheJson = prefs.getString("colleaguemanagelist");
			cacheJsonTime = prefs.getString("colleaguemanagelistTime");
		}else if(pageFlag == 2){
			cacheJson = prefs.getString("colleagueannouncementlist");
			cacheJsonTime = prefs.getString("colleagueannouncementlistTime");
		}else if(pageFlag == 3 || pageFlag == 4 ||pageFlag == 5 ||
				pageFlag == 8 || pageFlag == 9 || pageFlag == 10 || pageFlag == 11 || pageFlag == 12||
				pageFlag == 14 || pageFlag == 15 || pageFlag == 16 || pageFlag ==17 || pageFlag == 18 || 
				pageFlag == 19 || pageFlag == 20 || pageFlag == 21 || pageFlag == 22 || pageFlag == 23 || 
				pageFlag == 24 || pageFlag == 25|| pageFlag == 26 || pageFlag == 27 || pageFlag == 28 || 
				pageFlag == 35 || pageFlag == 36 || pageFlag == 37 || pageFlag == 39){
			cacheJson = prefs.getString("colleagueallplatlist");
			cacheJsonTime = prefs.getString("colleagueallplatlistTime");
		}else if(pageFlag == 29){
			cacheJson = prefs.getString("colleaguelocationmanagelist");
			cacheJsonTime = prefs.getString("colleaguelocationmanagelistTime");
		}else if(pageFlag == 32){
			cacheJson = prefs.getString("colleaguemanagesharelist");
			cacheJsonTime = prefs.getString("colleaguemanagesharelistTime");
		}else if(pageFlag == 38){
			cacheJson = prefs.getString("colleaguedepartlist");
			cacheJsonTime = prefs.getString("colleaguedepartlistTime");
		}
        
		if (!TextUtils.isEmpty(cacheJson)) {
			// 缓存超过一天则重新请求
			if (AppUtils.getDaysBetweenDates(cacheJsonTime, AppUtils.getDateTime()) >= 1) {
				fetchPersonTree();
			} else {
				cachedJson = cacheJson;
				// cachedJson is set together with companyNode, so a later search always has JSON
				// to parse again.
				companyNode = JsonDataParser.parsePersonTree(cacheJson);
				// A cached tree with no sub nodes is treated like a missing cache and fetched
				// again.
				if (companyNode.getSubNodes() == null || companyNode.getSubNodes().size() == 0) {
					fetchPersonTree();
				} else {
					refreshPersonList();
				}
			}
		} else {
			fetchPersonTree();
		}
	}
	
	// 加载条线（经理）数据
	private void fetchManagerPersons() {
        // Loads the line tab's tree. It is not cached in prefs; lineNode keeps it for the rest of
        // this activity's life.
        if(!NetworkUtil.isNetworkAvailable(context)){
           ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
           return;
        }
		RequestParams params = new RequestParams();
		// Flags 1, 2 and 32 send is_manager "0", with flag 2 also sending stype "23". Every other
		// flag sends "-1".
		if(pageFlag == 1 || pageFlag == 2|| pageFlag == 32){			
			params.put("is_manager", "0");
			if(pageFlag == 2){
				params.put("stype", "23");
			}
		}else{
			params.put("is_manager", "-1");
		}
		params.put("more", "1");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token")+ prefs.getString("modelid"));
		BrowserCompatSpec httpCookieSpec = new BrowserCompatSpec();
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.lineTreeUrl, httpCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
					@Override
					public void onFinish() {
						AppUtils.dismissDialog(loadingHelper);
						httpClient.cancelRequests(context, true);
						super.onFinish();
					}
					
					@Override
					public void onStart() {
						AppUtils.showDialog(loadingHelper, CheckPersonActivity.this);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								// The adapter is cleared before parsing, so an empty result adds
								// no node.
								adapter.clearAll();
								adapter.setCheckType(tabType);
								SelectPersonNode node = JsonDataParser.parsePersonTree(response.toString());
								// Only a tree with sub nodes is kept and shown. An empty reply
								// leaves lineNode unset, and the next tap on the line tab fetches
								// again.
								if (node.getSubNodes() != null && node.getSubNodes().size() != 0) {
									lineNode = node;
									adapter.addNode(lineNode);
									adapter.filterByLevel(2);						
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									adapter.toggleExpand(1);
								}
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, response);
					}
				});
	}
	
	// 加载公司通讯录
	private void fetchPersonTree() {
        // Loads the company tree. When the tree is not empty it is saved under the same prefs key
        // that loadPersonList reads for this flag.
        if(!NetworkUtil.isNetworkAvailable(context)){
        	ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
           return;
        }
        
		RequestParams params = new RequestParams();
		params.put("group_id", "0");
		params.put("ismine", "-1");
		// Only flag 38 sends isPlat "0".
		if(pageFlag == 38){
			params.put("isPlat", "0");
		}else{
			params.put("isPlat", "1");
		}
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token")+ prefs.getString("modelid"));
		
		if(pageFlag == 0 || pageFlag == 1 || pageFlag == 2 || pageFlag == 6 || pageFlag == 7 
				|| pageFlag == 13 || pageFlag == 29 || pageFlag == 32|| pageFlag == 33 || pageFlag == 34){
			// This group sends member_type "0", plus the extra stype or group_type values for
			// flags 2, 29 and 32. Flags in the second list send member_type "-1".
			params.put("member_type", "0");
			
			if(pageFlag == 2){
				params.put("stype", "23");
			}
			
			if(pageFlag == 32){
				params.put("group_type", "2");
			}
			
			if(pageFlag == 29){
				params.put("stype", "76");
			}
		}else if(pageFlag == 3 || pageFlag == 4 ||pageFlag == 5
				|| pageFlag == 8 || pageFlag == 9 || pageFlag == 10 || pageFlag == 11 || pageFlag == 12||
				pageFlag == 14 || pageFlag == 15 || pageFlag == 16 || pageFlag ==17 || pageFlag == 18 ||
				pageFlag == 19 || pageFlag == 20 || pageFlag == 21 || pageFlag == 22 || pageFlag == 23 ||
				pageFlag == 24 || pageFlag == 25|| pageFlag == 26 || pageFlag == 27 || pageFlag == 28 ||
				 pageFlag == 35 || pageFlag == 36 || pageFlag == 37 || pageFlag == 38 || pageFlag == 39){
			params.put("member_type", "-1");
		}

		BrowserCompatSpec httpCookieSpec = new BrowserCompatSpec();
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupTreeUrl, httpCookieSpec.formatCookies(
				new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
					@Override
					public void onFinish() {
						AppUtils.dismissDialog(loadingHelper);
						httpClient.cancelRequests(context, true);
						super.onFinish();
					}
					
					@Override
					public void onStart() {
						AppUtils.showDialog(loadingHelper, CheckPersonActivity.this);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								// Both fields are updated together, as in loadPersonList, to keep
								// searches and the shown tree in step.
								cachedJson = response.toString();
								companyNode = JsonDataParser.parsePersonTree(response.toString());
								if (companyNode.getSubNodes() != null && companyNode.getSubNodes().size() != 0) {
									if ((pageFlag == 0 || pageFlag == 1 || pageFlag == 6 || pageFlag == 7 || pageFlag == 13
		        							|| pageFlag == 33 || pageFlag == 34)) {
										prefs.putString("colleaguemanagelist",response.toString());
						    			prefs.putString("colleaguemanagelistTime",AppUtils.getDateTime());
									} else if (pageFlag == 2) {
										prefs.putString("colleagueannouncementlist",response.toString());
						    			prefs.putString("colleagueannouncementlistTime",AppUtils.getDateTime());
									} else if (pageFlag == 29) {
										prefs.putString("colleaguelocationmanagelist",response.toString());
										prefs.putString("colleaguelocationmanagelistTime",AppUtils.getDateTime());
									} else if (pageFlag == 3 || pageFlag == 4 || pageFlag == 5 ||
				    						pageFlag == 8 || pageFlag == 9 || pageFlag == 10 || pageFlag == 11 || pageFlag == 12 ||
				    						pageFlag == 14|| pageFlag == 15 || pageFlag == 16 || pageFlag ==17 || pageFlag == 18 ||
				    						pageFlag == 19 || pageFlag == 20|| pageFlag == 21 || pageFlag == 22 || pageFlag == 23 || 
				    						pageFlag == 24|| pageFlag == 25 || pageFlag == 26 || pageFlag == 27 || pageFlag == 28 ||
				    						 pageFlag == 35 || pageFlag == 36 || pageFlag == 37 || pageFlag == 39) {
										prefs.putString("colleagueallplatlist", response.toString());
										prefs.putString("colleagueallplatlistTime", AppUtils.getDateTime());
									} else if(pageFlag == 32) {
										prefs.putString("colleaguemanagesharelist", response.toString());
										prefs.putString("colleaguemanagesharelistTime", AppUtils.getDateTime());
									}else if(pageFlag == 38){
										prefs.putString("colleaguedepartlist", response.toString());
										prefs.putString("colleaguedepartlistTime", AppUtils.getDateTime());
									}
								}
								// The list is refreshed even when the tree is empty; only saving
								// to the cache depends on it having sub nodes.
								refreshPersonList();
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, response);
					}
				});
	}
		
	// 加载经纪人/客户列表
	private void fetchRolePersons(final int index) {
		// index 0 loads agents with u_type "2"; any other index loads customers with u_type "3".
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		if (index == 0) {
			params.put("u_type", "2");
		} else {
			params.put("u_type", "3");
		}
		//权限处理
		String noticerole = prefs.getString("noticerole");
		if (!TextUtils.isEmpty(noticerole)) {
			JSONObject jsonObject;
			int is_mine = 0;
			if (index == 0) {
				try {
					jsonObject = new JSONObject(noticerole);
					is_mine = (int) JsonDataParser.getDataLong(jsonObject, "agent");
					if (is_mine == 1) {
						params.put("user_id", "-4");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					jsonObject = new JSONObject(noticerole);
					is_mine = (int) JsonDataParser.getDataLong(jsonObject, "customer");
					if (is_mine == 1) {
						params.put("user_id", "-4");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token")+ prefs.getString("modelid"));
		BrowserCompatSpec httpCookieSpec = new BrowserCompatSpec();
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.agentCustomerAccountUrl, 
		httpCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
					@Override
					public void onFinish() {
						AppUtils.dismissDialog(loadingHelper);
						httpClient.cancelRequests(context, true);
						super.onFinish();
					}
					
					@Override
					public void onStart() {
						AppUtils.showDialog(loadingHelper, CheckPersonActivity.this);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								adapter.clearAll();
								adapter.setCheckType(tabType);
								if (index == 0) {
									agentNode = JsonDataParser.parseSelectPersonTree(response.toString(), context);								 
									// If parsing gives null, the adapter stays cleared, but notify
									// and expand below still run on it.
									if (agentNode == null) {
		    						} else {
		    							adapter.addNode(agentNode);
		    							adapter.filterByLevel(2);										
		    							listView.setAdapter(adapter);
		    						}
								} else {
									customerNode = JsonDataParser.parseSelectPersonTree(response.toString(), context);								
									if (customerNode == null) {
		    						} else {			    							
		    							adapter.addNode(customerNode);		    				    			
		    							adapter.filterByLevel(2);	
		    							listView.setAdapter(adapter);
		    						}
								}
								adapter.notifyDataSetChanged();
								adapter.toggleExpand(1);
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, response);
					}
				});
	}
		
	// 提交客户共享/转移/归属人变更
	private void submitTransfer(final List<String> userIds) {
		// Submits the chosen user ids against the customer ids from the intent. The URL comes from
		// the flag: 21 and 22 have their own endpoints and all others share one.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		String baseUrl = "";
		if (pageFlag == 21) {
			baseUrl = ApiUrls.siteBaseUrl + ApiUrls.settingLookersUrl;
		} else if(pageFlag == 22){
			baseUrl = ApiUrls.siteBaseUrl + ApiUrls.deleteCustomerUserUrl;
		} else {
			baseUrl = ApiUrls.siteBaseUrl + ApiUrls.operateCusUserUrl;
		}
		// Flags 0, 6, 19 and 21 send type "1". Flags 7 and 20 send type "2" with handle_type "2"
		// or "1". Flag 22 sends look_relation "2".
		if (pageFlag == 0 || pageFlag == 6  || pageFlag == 19 || pageFlag == 21) {
			params.put("type", "1");
		} else if (pageFlag == 7 || pageFlag == 20) {
			params.put("type", "2");
			if (pageFlag == 7) {
				params.put("handle_type", "2");
			} else {
				params.put("handle_type", "1");
			}
		}else if(pageFlag == 22){
			params.put("look_relation", "2");
		}
		params.put("is_check_customer", "0");
		StringBuffer customerIdBuffer = new StringBuffer();
		StringBuffer userIdBuffer = new StringBuffer();
		// Ids are joined with commas and no trailing separator. For example, ["12","15","19"]
		// becomes "12,15,19".
		for (int i = 0; i < customerIds.size(); i++) {
			if (i == 0) {
				customerIdBuffer.append(customerIds.get(i));
			} else {
				customerIdBuffer.append("," + customerIds.get(i));
			}
		}
		for (int i = 0; i < userIds.size(); i++) {
			if (i == 0) {
				userIdBuffer.append(userIds.get(i));
			} else {
				userIdBuffer.append("," + userIds.get(i));
			}
		}
		params.put("customer_id_str", customerIdBuffer.toString());
		params.put("user_id_str", userIdBuffer.toString());
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token")+ prefs.getString("modelid"));
		BrowserCompatSpec httpCookieSpec = new BrowserCompatSpec();
		httpClient.post(null, baseUrl, httpCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
					@Override
					public void onFinish() {
						httpClient.cancelRequests(context, true);
						AppUtils.dismissDialog(loadingHelper);
						super.onFinish();
					}
					
					@Override
					public void onStart() {
						AppUtils.showDialog(loadingHelper, CheckPersonActivity.this);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							// On a 200 reply the server's message is shown whether or not the
							// result is ok.
							ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
							if (JsonDataParser.isResultOk(response)) {
								// Flag 0 returns its own result with "ispost". Other flags set the
								// result on the stored CustomerOperateActivity, with flag 1, 3 or
								// 2 chosen by pageFlag, and close it.
								if(pageFlag == 0 ){
									Intent intent = new Intent(context, CustomerOpenseaActivity.class);
									intent.putExtra("ispost", true);
									setResult(11, intent);
								}else{
									if(CustomerOperateActivity.instance != null){
										Intent intent = new Intent(CustomerOperateActivity.instance, CustomerListActivity.class);
										if (pageFlag == 21 || pageFlag == 19 || pageFlag == 22) {
											intent.putExtra("flag", 1);
										} else if (pageFlag == 6 || pageFlag == 7) {
											intent.putExtra("flag", 3);
										} else {
											intent.putExtra("flag", 2);
										}
								    	CustomerOperateActivity.instance.setResult(11, intent);
								    	List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
							    		for(int i=0; i<list.size(); i++){
											if(CustomerOperateActivity.instance.getComponentName().equals(list.get(i).getComponentName())){
												list.get(i).finish();
											}
							    		}
							    		CustomerOperateActivity.instance.finish();
									}
								}
								// The page closes only on an ok result. After a failure the user
								// stays and can try again.
								finish();
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, response);
					}
				});
	}
	
	// 搜索关键字
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing is ignored until a company tree exists, which never happens on agent and
			// customer pages.
			String filter = s.toString();
			if (companyNode == null) {
				return;
			}
			// Clearing the box returns to the full tree and resets the search state the adapter
			// uses for highlighting.
			if (TextUtils.isEmpty(filter)) {
				searchMode = 0;
				searchText = "";
				refreshPersonList();
			} else {
				searchMode = 1;
				searchText = filter;
				filterPersons(filter);
			}
		}

	}
	
	// 模糊搜索联系人
	private void filterPersons(String filter) {
		// A fresh tree is parsed from cachedJson on each keystroke, because filterNodeTree removes
		// nodes in place.
		currentNode = JsonDataParser.parsePersonTree(cachedJson);
		filterNodeTree(filter, currentNode);
		adapter.clearAll();
		adapter.setCheckType(tabType);
		adapter.setCheckParams(searchMode, searchText);		
		adapter.addNode(currentNode);
		adapter.filterByLevel(2);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// With no matching branches there is no row 1 to expand.
		if (currentNode.getSubNodes().size() == 0) {

		} else {
			adapter.toggleExpand(1);
		}
	}
	
	// 向上移除空的组织节点
	public void toggleNode(SelectPersonNode node) {
		if (node.isForceShow()) {
			return;
		}
		if (node.getChildItems().size() == 0 && node.getSubNodes().size() == 0) {
			node.getParent().getSubNodes().remove(node);
		}
		toggleNode(node.getParent());
	}

	// 搜索人员
	private void filterNodeTree(String filter, SelectPersonNode node) {
		if (!node.isForceShow()) {
			// The loop runs backward so that removing entry i does not shift the entries not yet
			// visited.
			for (int i = node.getChildItems().size() - 1; i >= 0; i--) {
				SelectPersonChildItemBean itemNode = node.getChildItems().get(i);
				boolean shouldRemove = true;
				if (itemNode.getName().contains(filter) || (!TextUtils.isEmpty(itemNode.getPinyin()) && itemNode.getPinyin().contains(filter))) {
					shouldRemove = false;
				}
				if (shouldRemove) {
					node.getChildItems().remove(i);
				}
			}
			// After removing people, empty organisation nodes above this one are pruned.
			toggleNode(node);
		}
		if (node.isLeaf() && !node.isForceShow()) {
			node.getParent().getSubNodes().remove(node);
		}
		// The recursion also runs backward, because each call may remove its own node from this
		// sub node list.
		for (int i = node.getSubNodes().size() - 1; i >= 0; i--) {
			filterNodeTree(filter, node.getSubNodes().get(i));
		}	
	}
	
	@Override
	public void onClick(View v) {
		Intent checkIntent = null;
		switch (v.getId()) {
		
		case R.id.include_topbar_tv_title:
			int[] location = new int[2];
			titleLayout.getLocationOnScreen(location);
			// The popup's top edge is the bottom of the title bar. A title layout at y 50 with
			// height 120 puts the popup at y 170.
			popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0, location[1]+titleLayout.getHeight());			
			break;
		case R.id.dialog_notice_confirm:
			// The ids stored by the confirm branch are submitted only after the user accepts the
			// notice.
			dialog.cancel();
			submitTransfer(selectedIds);
			break;
		case R.id.dialog_notice_cancle:
			dialog.cancel();
			break;
			
		case R.id.announcement_checkperson_pop_tv_bg:
			popupWindow.dismiss();
			break;
		case R.id.announcement_checkperson_pop_tv_company:
			popupWindow.dismiss();
			// Switching to the company tab points the adapter at selectedMap again. If a search is
			// active, the pruned currentNode is shown instead of the full tree.
			if(tabType != 0){
				tabType = 0;
				searchLayout.setVisibility(View.VISIBLE);
				adapter.setSelectBean(selectedMap);
				if(pageFlag == 1 ||pageFlag == 2 || pageFlag == 5 || pageFlag == 10|| pageFlag == 17 ||pageFlag == 32
						||pageFlag == 37||pageFlag == 38){
					titleView.setText(context.getString(R.string.select_person_title)+"："+context.getString(R.string.selfinfo_group));
				}else if(pageFlag ==  16 ||pageFlag ==18 || pageFlag == 24 || pageFlag == 25
						|| pageFlag == 26 || pageFlag == 27|| pageFlag == 28){
					titleView.setText(context.getString(R.string.select_depart_person_title));
				}else{
					// 区分数据的请求（部门？公司）
					String sp = prefs.getString("colleagueLineFlag");
					if(!TextUtils.isEmpty(sp) && "1".equals(sp)){
						titleView.setText(context.getString(R.string.choice_recevier)+
								"："+context.getString(R.string.company_depart));
					}else{
						titleView.setText(context.getString(R.string.choice_recevier)+
								"："+context.getString(R.string.company));					
					}
				}
				if(companyNode != null && companyNode.getSubNodes() != null && companyNode.getSubNodes().size() != 0){
					if(searchMode == 0){
						adapter.clearAll();
						adapter.setCheckType(tabType);
						adapter.setCheckParams(0, "");
						adapter.addNode(companyNode);
						adapter.filterByLevel(2);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						adapter.toggleExpand(1);
					}else{
						adapter.clearAll();
						adapter.setCheckType(tabType);
						adapter.setCheckParams(searchMode, searchText);
						adapter.addNode(currentNode);
						adapter.filterByLevel(2);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						if (currentNode.getSubNodes().size() == 0) {
						} else {
							adapter.toggleExpand(1);
						}
					}
				}else{
					loadPersonList();
				}				
			}else{
				// Tapping the tab that is already active only reloads when the company tree is
				// missing or empty.
				if(companyNode == null || companyNode.getSubNodes() == null || companyNode.getSubNodes().size() == 0){
					loadPersonList();
				}
			}
			break;
		case R.id.announcement_checkperson_pop_tv_agent:
			popupWindow.dismiss();
			// Search is hidden on the line tab because filtering works only on the company tree.
			searchLayout.setVisibility(View.GONE);
			if(tabType != 3){
				tabType = 3;
				// Line selections are recorded in lineMap, separate from company selections.
				adapter.setSelectBean(lineMap);
				if(pageFlag == 1 ||pageFlag == 2 ||pageFlag == 5 || pageFlag == 10|| pageFlag == 17
						||pageFlag == 32||pageFlag == 37||pageFlag == 38){
					titleView.setText(context.getString(R.string.select_person_title)+"："+context.getString(R.string.colleague_tv_line_text));
				}else{
					titleView.setText(context.getString(R.string.select_line_person_title));
				}
				if(lineNode == null || lineNode.getSubNodes() == null || lineNode.getSubNodes().size() == 0){
					fetchManagerPersons();		
				}else{
					adapter.clearAll();
					adapter.setCheckType(tabType);
					adapter.setCheckParams(0, "");
					adapter.addNode(lineNode);
					adapter.filterByLevel(2);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					adapter.toggleExpand(1);
				}
			}else{
				if(lineNode == null || lineNode.getSubNodes() == null || lineNode.getSubNodes().size() == 0){
					fetchManagerPersons();
				}
			}
			break;
		// 顶部返回按钮
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			if(pageFlag == 0 || pageFlag == 6|| pageFlag == 7
					||pageFlag == 19 || pageFlag == 20 ||pageFlag == 21 
					||pageFlag == 22){
				// Collects unique user ids across every group. For example,
				// {"a":["5","7"],"b":["7"]} gives ["5","7"]. With nothing selected the click does
				// nothing.
				Map<String, List<String>> selectedIdsMap = adapter.getSelectID();
				List<String> mSelectedIds = new ArrayList<String>();
				if (selectedIdsMap == null || selectedIdsMap.size() == 0) {
					return;
				} else {
					Iterator<Entry<String, List<String>>> iterator = selectedIdsMap.entrySet().iterator(); 
					while (iterator.hasNext()) {
						Entry<String, List<String>> entry = iterator.next();
						List<String> value = entry.getValue();
						if (value == null || value.size() == 0) {
							continue;
						} else {
							for (int i = 0; i < value.size(); i++) {
								if (!mSelectedIds.contains(value.get(i))) {
									mSelectedIds.add(value.get(i));
								}
							}
						}
					}
					if (mSelectedIds.size() == 0) {
						return;
					} else {
						// Flags 0, 6 and 7 submit at once; flags 19 to 22 show the notice dialog
						// first.
						if(pageFlag == 0 || pageFlag == 6 || pageFlag == 7){
							submitTransfer(mSelectedIds);
						}else{
							selectedIds = mSelectedIds;
							showNoticeDialog();
						}
					}
				} 
			}else if(pageFlag == 1 || pageFlag == 2|| pageFlag == 5 
					|| pageFlag == 10|| pageFlag == 17 ||pageFlag == 32 
					||pageFlag == 38){
				// Returns both the company and line selections under "map" and "lineMap" with
				// result code 11.
				checkIntent = new Intent();
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setListMap(selectedMap);
				SerializableMap serializableLineMap = new SerializableMap();
				serializableLineMap.setListMap(lineMap);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", serializableMap);
				bundle.putSerializable("lineMap", serializableLineMap);
				checkIntent.putExtras(bundle);
				setResult(11, checkIntent);
				finish();
			}else if(pageFlag == 3 ||pageFlag == 4 || pageFlag == 11 || pageFlag == 13
					|| pageFlag == 14 || pageFlag == 23 || pageFlag == 29||pageFlag == 33||pageFlag == 34||pageFlag == 35
					||pageFlag == 36 || pageFlag == 39){
				checkIntent = new Intent();
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setListMap(selectedMap);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", serializableMap);
				checkIntent.putExtras(bundle);
				if(pageFlag == 14 || pageFlag == 36){
					// 传回自定义字段id
					checkIntent.putExtra("field_id", fieldId);
				}
				setResult(11, checkIntent);
				finish();
			}else if(pageFlag == 8 || pageFlag == 9 || pageFlag == 12){
				// The result is a plain list of unique user ids. With none chosen a toast is shown
				// and the page stays open.
				ArrayList<String> mSelectedIds = new ArrayList<String>();
				for(Map.Entry<String, List<Object>> entry : selectedMap.entrySet()){
					for(int i=0; i<entry.getValue().size(); i++){
						SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(i);
						if(!mSelectedIds.contains(item.getUserId())){
							mSelectedIds.add(item.getUserId());
						}
					}
				}
				if(mSelectedIds.size() == 0){
					ToastCompat.makeToast(context, R.string.ordermanage_analyse_person_trends_notice, Toast.LENGTH_SHORT).show();
					break;
				}
				checkIntent = new Intent();
				checkIntent.putStringArrayListExtra("list", mSelectedIds);
				setResult(11, checkIntent);
				finish();
			}else if(pageFlag == 15){
				// The result goes to the stored ApprovedChoiceActivity, which is then closed. If
				// it is null, nothing happens.
				if(ApprovedChoiceActivity.instance != null){
					checkIntent = new Intent();
					SerializableMap serializableMap = new SerializableMap();
					serializableMap.setListMap(selectedMap);
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", serializableMap);
					checkIntent.putExtras(bundle);
					checkIntent.putExtra("choiceFlag", 2);
					ApprovedChoiceActivity.instance.setResult(11, checkIntent);
					List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
					for(int i=0; i<list.size(); i++){
						if(ApprovedChoiceActivity.instance.getComponentName().equals(list.get(i).getComponentName())){
							list.get(i).finish();
						}
					}
					ApprovedChoiceActivity.instance.finish();
					finish();
				}
			}else if(pageFlag == 16 ||pageFlag ==18 || pageFlag == 24 || pageFlag == 25|| pageFlag == 26 || pageFlag == 27
	    				|| pageFlag == 28 ){
				// Merges both selection maps into a colleague list, skipping the current user and
				// any repeated user id. onCreate always reads lineMap for these flags.
				List<ColleagueItemBean> colleagueList = new ArrayList<ColleagueItemBean>();
				List<String> list = new ArrayList<String>();
				for(Map.Entry<String, List<Object>> entry : selectedMap.entrySet()){
					for(int i=0; i<entry.getValue().size(); i++){
						SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(i);
						if(prefs.getString("user_id").equals(item.getUserId())){
							continue;
						}
						if(!list.contains(item.getUserId())){
							list.add(item.getUserId());
							String tempname = item.getName();
							String pinyin = PinyinUtil.toPinyin(tempname);
							String pinyin1 = "";
							if(!TextUtils.isEmpty(pinyin)){
								// The pinyin's first letter, in upper case, is stored as the
								// colleague's index letter, or "" when there is no pinyin.
								pinyin1 = pinyin.substring(0,1).toUpperCase();
						    }
							colleagueList.add(new ColleagueItemBean(item.getUserId(), "",
									item.getPhoto(),item.getTitle(),item.getName(),"",pinyin1));
						}
					}
				}
				
				for(Map.Entry<String, List<Object>> entry : lineMap.entrySet()){
					for(int i=0; i<entry.getValue().size(); i++){
						SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(i);
						if(prefs.getString("user_id").equals(item.getUserId())){
							continue;
						}
						if(!list.contains(item.getUserId())){
							list.add(item.getUserId());
							String tempname = item.getName();
							String pinyin = PinyinUtil.toPinyin(tempname);
							String pinyin1 = "";
							if(!TextUtils.isEmpty(pinyin)){
								pinyin1 = pinyin.substring(0,1).toUpperCase();
						    }
							colleagueList.add(new ColleagueItemBean(item.getUserId(), "",
									item.getPhoto(),item.getTitle(),item.getName(),"",pinyin1));
						}
					}
				}
				// If only the current user was chosen, or nobody was, the page just closes.
				if(colleagueList.size() == 0){
					finish();
					return;
				}
				// 打开聊天页面
				if(pageFlag == 16){
					// Flag 16 opens a chat with the chosen colleagues, then closes the selector
					// and this page.
					Intent intent = new Intent(context, ChatActivity.class); 
					intent.putExtra("flag", 1);
					intent.putExtra("list", colleagueList.toArray());
					context.startActivity(intent);
					List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivities();
		    		for (int n = 0; n < activitys.size(); n++) {
						if (SelectChatColleaguesActivity.instance.getComponentName().equals(activitys.get(n).getComponentName())) {
							activitys.get(n).finish();
		    			}
		    		}
		    		SelectChatColleaguesActivity.instance.finish();
					finish();
					// 逐条转发聊天记录
				}else if(pageFlag == 26 || pageFlag == 28){
					forwardToDialogs(colleagueList);
				}else {
					// 转发单条消息
					forwardToChats(colleagueList);				
				}
			}else if(pageFlag == 30){
				// Agent and customer pages return their own maps under their own keys.
				Intent intent = new Intent();
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setListMap(agentMap);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("agentMap", serializableMap);
				intent.putExtras(bundle1);
				setResult(11, intent);
				finish();
			}else if(pageFlag == 31){
				Intent intent = new Intent();
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setListMap(customerMap);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("customerMap", serializableMap);
				intent.putExtras(bundle1);
				setResult(11, intent);
				finish();
			}else if(pageFlag == 37){  // 投票人员选择
				// Vote selection returns both maps with "voteUType" 1 to the stored vote activity
				// and closes it. If it is null, nothing happens.
				if(VoteAddVoteUserSelectActivity.instance !=null){
					checkIntent = new Intent();
					SerializableMap serializableMap = new SerializableMap();
					serializableMap.setListMap(selectedMap);
					SerializableMap serializableLineMap = new SerializableMap();
					serializableLineMap.setListMap(lineMap);
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", serializableMap);
					bundle.putSerializable("lineMap", serializableLineMap);
					checkIntent.putExtras(bundle);
					checkIntent.putExtra("voteUType",1);
					VoteAddVoteUserSelectActivity.instance.setResult(11, checkIntent);
					List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
					for(int i=0; i<list.size(); i++){
						if(VoteAddVoteUserSelectActivity.instance.getComponentName().equals(list.get(i).getComponentName())){
							list.get(i).finish();
						}
					}
					VoteAddVoteUserSelectActivity.instance.finish();
					finish();
				}
			}
			break;
		default:
			break;	
		}
	}
}
