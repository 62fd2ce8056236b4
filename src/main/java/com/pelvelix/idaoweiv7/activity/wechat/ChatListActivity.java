/*
 * Shows the chat group list, drawing its rows from the local chat table through DatabaseManager2.
 * A server call fetches the same list, inserts or updates each entry by sort index, then reloads
 * the rows. onResume may purge expired records, schedules a reload 200 ms later, starts the server
 * request and registers a receiver whose two actions either re-request or only reload. onPause
 * drops the receiver and cancels requests, so that work happens only while the screen is in front.
 * Item clicks and the context-menu delete index into chatBeans by position, and a separate request
 * caches the colleague status flag for a day.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.notification.PushNotifier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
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
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 微聊列表
 */
public class ChatListActivity extends SwipeBackListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context					   context;						// 上下文    
	private PrefsStore                prefs;                        // 数据存储
	private AsyncHttpClient		  	   httpClient; 					// 网络请求对象	
	private TextView				   titleView;					// 标题控件
	private TextView				   backView;					// 返回控件
	private ImageView				   plusView;					// 新增加号
	private ListView				   listView;					// 列表控件
	private RelativeLayout			   titleLayout;					// 标题布局
	/**
	 * refreshList replaces this with the list it loads and hands that list to the adapter, so row
	 * positions from clicks and menus index into it.
	 */
	private List<ChatJoinItemBean>     chatBeans;                   // 微聊列表数据
	private ChatListAdapter            adapter;                     // 列表适配器
	/**
	 * Made while the activity is constructed on the main thread, so the delayed refreshList posted
	 * through it runs on the UI thread.
	 */
	private Handler		               handler = new Handler();	    // Handler对象
	/**
	 * With currentClickTime it keeps the times of the last two title taps for the double-tap check
	 * in onClick.
	 */
	private long  lastClickTime;           // 最后点击时间
	private long  currentClickTime;        // 最新点击时间

	/**
	 * 返回操作
	 */
	private void goBack() {
		// Hands result code 11 with model "23" back to the caller. The back key and the top-bar
		// back button both end here.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("model", String.valueOf(23));
		setResult(11, intent);
		finish();
		// Runs after finish so the exit uses the left-in, right-out slide instead of the default
		// transition.
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	// 返回事件
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.include_topbar_tv_back:  // 返回
				goBack();
				break;
			case R.id.include_topbar_iv_plus:  // 添加
				Intent intent = new Intent(context, SelectChatColleaguesActivity.class);
				context.startActivity(intent);
				break;
			case R.id.chatlist_title:          // 标题
				
				// The previous tap time moves down before the new one is stamped. For taps at 1000
				// ms and 1250 ms the gap is 250 < 300, so the list jumps to the first row. A first
				// tap compares against 0 and does not scroll.
				lastClickTime = currentClickTime;
				currentClickTime = System.currentTimeMillis();

				// 判断两次点击时间
				if(currentClickTime-lastClickTime < 300){
					listView.setSelection(0);
				}
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Position of the long-pressed row, used as an index into chatBeans.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		switch (item.getItemId()) {
			// Id 1 is the single delete entry added in onCreateContextMenu.
			case 1:  // 删除
				ChatJoinItemBean chatBean = chatBeans.get(position);
				// The row leaves the screen because refreshList reloads from the database, not
				// because it is removed from chatBeans.
				DatabaseManager2.getInstance(context).deleteChatAndRecords(String.valueOf(chatBean.getGroupId()), String.valueOf(chatBean.getSortIndex()));
				refreshList();
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatlist);
		// 设置系统栏颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		// 设置系统栏设置颜色
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		// 将当前页面添加到容器中
		IDaoweiApplication application = (IDaoweiApplication) getApplication();
		application.addActivity(this);

		context =  this;
		// One shared client; onPause and each callback's onFinish cancel the requests tied to this
		// context on it.
		httpClient =  SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(context, "IDaoweiV7");

		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		backView = (TextView)findViewById(R.id.include_topbar_tv_back);
		plusView = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		listView = getListView();

		titleLayout = (RelativeLayout) findViewById(R.id.chatlist_title);
		titleLayout.setOnClickListener(this);

		adapter = new ChatListAdapter(context);
		chatBeans = new ArrayList<ChatJoinItemBean>();
		
		titleView.setText(R.string.chatlist_title);
		backView.setVisibility(View.VISIBLE);
		plusView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(ChatListActivity.this));
		plusView.setOnClickListener(new ActivityClickListener(ChatListActivity.this));
		listView.setOnItemClickListener(new ItemClickListener(ChatListActivity.this));
		// Enables the long-press menu, whose delete entry comes from onCreateContextMenu.
		listView.setOnCreateContextMenuListener(ChatListActivity.this);

		// 判断是否更新了状态显示
		String lineFlag = prefs.getString("colleagueLineFlag");
		String lineFlagTime = prefs.getString("colleagueLineFlagTime");
		// A cached flag is re-requested only once at least one day has passed since it was stored,
		// and a missing flag is requested at once. For example, a flag stored the previous day
		// gives days = 1, so requestLineFlag runs.
		if(!TextUtils.isEmpty(lineFlag)) {
			int days = AppUtils.getDaysBetweenDates(lineFlagTime, AppUtils.getDateTime());
			if(days >= 1) {
				requestLineFlag();
			}
		} else {
			requestLineFlag();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
		// Group 0, item id 1, order 0; onContextItemSelected matches on the id.
		menu.add(0, 1, 0, context.getString(R.string.delete));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		// Empties ImageLoader's in-memory cache when this screen is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		intent = new Intent(context, ChatActivity.class);
		intent.putExtra("flag", 0);
		// The bean goes to ChatActivity as a Serializable extra, together with flag 0.
		intent.putExtra("bean", chatBeans.get(position));
		// The chat is marked read by its sort index before the chat screen is started.
		DatabaseManager2.getInstance(context).markChatRead(chatBeans.get(position).getSortIndex());
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
		// Undoes what onResume set up, so no broadcast or late response reloads the list while the
		// screen is paused.
		unregisterReceiver();
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	protected void onResume() {

		// 清空消息通知
		PushNotifier.cancelMessages();

		// 自己修改状态
		if (prefs.getInt("set_status") == 1 && !TextUtils.isEmpty(prefs.getString("remark"))) {
			// Deletes the chat records older than the stored clean-up hours ("remark" of the login's
			// chat clean-up setting) before the delayed reload below.
			DatabaseManager2.getInstance(context).deleteExpiredRecords(prefs.getString("remark"));
		}

		// The database reload waits 200 ms and comes after the purge above. The server request
		// below can reload again when it answers.
		handler.postDelayed(this::refreshList, 200);

		// Runs on every resume, so returning to this screen resyncs with the server.
		requestChatList();
		registerReceiver();
		super.onResume();
	}

	/**
	 * 请求微聊列表数据
	 */
	private void requestChatList() {
		// With no network only a toast appears, and the list keeps the rows already loaded from
		// the database.
		if (NetworkUtil.isNetworkAvailable(context)) {
    		RequestParams myParams = new RequestParams();
			myParams.put("os", "1");
			myParams.put("ver", "9.55");
			myParams.put("productid", prefs.getString("productid"));
    		// The token sent is the stored token with the model id appended.
    		myParams.put("token", prefs.getString("token")+prefs.getString("modelid"));
    		
    		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
	 		// Stored cookies are turned into request headers in browser-compatible format.
	 		List<Header> myCookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
	 		
    		httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.dialogFindUrl, myCookies, myParams, null, new JsonHttpResponseHandler(context) {
    			
    			public void onFinish() {
    				httpClient.cancelRequests(context, true);
    	    		super.onFinish();
    	    	}
    			
    			// 获取信息
    	    	@Override
    			public void onSuccess(int statusCode, JSONObject response) {
    	    		if(statusCode==200){
    					if(JsonDataParser.isResultOk(response)){

							// Parsing is given the current user id. A null or empty result leaves
							// both the database and the shown rows unchanged.
							List<ChatJoinItemBean> list = JsonDataParser.parseChatJoinList(response,prefs.getString("user_id"));
							if (list != null && list.size() != 0) {
								saveChatList(list);
							}
    					}
    				}
    	    		
    				// The parent handler runs only after any rows have been saved.
    				super.onSuccess(statusCode, response);
    	    	}

    		});
    	} else {
    		ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
    	}
	}

	private void refreshList() {
		// The old list is emptied, then replaced by the one getChatList returns. The adapter gets
		// the new list and is attached again on every reload.
		chatBeans.clear();
		chatBeans = DatabaseManager2.getInstance(context).getChatList();
		adapter.setItems(chatBeans);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private PushCountReceiver receiver=null;

	/**
	 * 注册推送消息广播
	 */
	private void registerReceiver() {
		// The null check stops repeated onResume calls from registering twice; unregisterReceiver
		// sets it back to null.
		if (receiver==null) {
			receiver = new PushCountReceiver();
			IntentFilter filter = new IntentFilter();
			// chatcount triggers a fresh server request, while chatrename only reloads from the
			// database.
			filter.addAction("com.pelvelix.idaoweiv7.activity.chatcount");
			filter.addAction("com.pelvelix.idaoweiv7.activity.chatrename");
			context.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * 取消注册广播
	 */
	private void unregisterReceiver() {
		if (receiver!=null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/**
	 * 推送消息广播
	 */
	public class PushCountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered this way runs on the main thread, so both branches can touch
			// the list view directly.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.chatcount")) {
				requestChatList();
			} else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.chatrename")) {
				refreshList();
			}
		}
    }

    /**
     * 存储微聊列表
     */
    private void saveChatList (List<ChatJoinItemBean> list) {
    	for (ChatJoinItemBean chatBean : list) {
    		// Upsert keyed on sort index, with one reload after the whole loop. If the server
    		// returns indexes 3 and 7 while only 3 is stored, 7 is inserted and 3 updated. Stored
    		// rows missing from the reply are left as they are.
    		if (!DatabaseManager2.getInstance(context).hasChat(chatBean.getSortIndex())) {
    			DatabaseManager2.getInstance(context).insertChat(chatBean);
    		} else {
    			DatabaseManager2.getInstance(context).updateChatByBean(chatBean);
    		}
    	}
    	refreshList();
    }

	/**
	 * 获取同事列表状态标识
	 */
	private void requestLineFlag() {
		if(NetworkUtil.isNetworkAvailable(context)) {
			RequestParams myParams = new RequestParams();
			// Same base parameters as requestChatList, plus stype, posted to the single-setting
			// URL.
			myParams.put("stype", "56");
			myParams.put("os", "1");
			myParams.put("ver", "9.55");
			myParams.put("productid", prefs.getString("productid"));
			myParams.put("token", prefs.getString("token")+prefs.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			List<Header> myCookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());

			httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.getSingleSetUrl, myCookies, myParams, null, new JsonHttpResponseHandler(context) {

				public void onFinish() {
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				// 获取信息
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode==200){
						if(JsonDataParser.isResultOk(response)) {
							// An empty or missing set_status leaves the cache and its time
							// unchanged, so the next onCreate asks again.
							String flag = JsonDataParser.getDataString(response, "set_status");
							if(!TextUtils.isEmpty(flag)) {

								// 保存状态及更新时间，超过一天再重新请求
								prefs.putString("colleagueLineFlag", flag);
								// onCreate compares this stored time with the current date to
								// decide when to request again.
								prefs.putString("colleagueLineFlagTime",AppUtils.getDateTime());
							}
                		}
    				}

					super.onSuccess(statusCode, response);
				}
			});
		}
	}

}
