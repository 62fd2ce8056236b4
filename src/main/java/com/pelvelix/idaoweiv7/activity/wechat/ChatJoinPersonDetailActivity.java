/*
 * Displays and edits the settings of one chat, received as the "bean" extra: a member grid, the
 * group name, a do-not-disturb switch, a find-record row and an exit action. getDialogId() (0 or
 * 1) and getSortIndex() (above zero or not) together decide whether the members come from the item
 * and the local database or from server requests keyed by getRemark(). Member changes made in
 * child screens return through onActivityResult and go to saveChat, which writes them with
 * DatabaseManager2. saveChat then either redraws the screen or, through goBack, returns the
 * updated item to the caller with result code 11. Every server call follows the same steps: a
 * network check, form params with os, ver, productid and token, cookies from
 * PersistentCookieStore, and JsonHttpResponseHandler callbacks that show and dismiss
 * mProgressDialog.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.suke.widget.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * One onClick switch serves both the screen's rows and the exit dialog's buttons, and onItemClick
 * handles every cell of the member grid.
 */
public class ChatJoinPersonDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TextView titleText;
	private TextView groupNameText;
	private TextView groupNameLine;
	private TextView disturbLine;
	private TextView findRecordText;
	private TextView findRecordLine;
	private TextView exitLine1;
	private TextView exitLine2;
	
	private TextView backText;
	private TextView exitText;
	
	private MyGridView memberGrid;
	private ChatJoinPersonAdapter memberAdapter;
	
	private LinearLayout groupNameLayout;
	private LinearLayout disturbLayout;
	private SwitchButton disturbSwitch;
	private ScrollView scrollView;
	
	/**
	 * Deserialized in initData and dereferenced right away, so the launching intent must carry a
	 * "bean" extra. It is also mutated here and handed back to the caller by goBack.
	 */
	private ChatJoinItemBean chatItem;
	/**
	 * Each request code matches one branch of onActivityResult: rename, add members, delete
	 * members.
	 */
	private final int renameRequestCode = 11;
	private final int selectRequestCode = 12;
	private final int deleteRequestCode = 13;
	
	/**
	 * Starts empty but may be replaced by the list from chatItem.getMembers() or by the server's
	 * parsed list, so code that adds to it affects whichever list it currently points to.
	 */
	private List<ColleagueItemBean> members = new ArrayList<>();
	/**
	 * Created only by showExitDialog. The three dialog button ids in onClick cancel it, and those
	 * ids can only fire once the dialog exists.
	 */
	private Dialog exitDialog;
	
	/**
	 * Static handle to the live screen, set in initData and cleared in onDestroy.
	 */
	public static ChatJoinPersonDetailActivity currentInstance = null;
	
	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_chat_joinperson_detail;
	}

	@Override
	protected void initView() {
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);//这里对状态栏进行着色色值在colors中进行定义
					
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		groupNameText = (TextView) findViewById(R.id.chat_joinperson_detail_tv_groupname);
		groupNameLine = (TextView) findViewById(R.id.chat_joinperson_detail_tv_groupname_line);
		disturbLine = (TextView) findViewById(R.id.chat_joinperson_detail_tv_messagedisturb_line);
		findRecordText = (TextView) findViewById(R.id.chat_joinperson_detail_tv_findrecord);
		findRecordLine = (TextView) findViewById(R.id.chat_joinperson_detail_tv_findrecord_line);
		exitLine1 = (TextView) findViewById(R.id.chat_joinperson_detail_tv_exit_line1);
		exitLine2 = (TextView) findViewById(R.id.chat_joinperson_detail_tv_exit_line2);
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		exitText = (TextView) findViewById(R.id.chat_joinperson_detail_tv_exit);
		memberGrid = (MyGridView) findViewById(R.id.chat_joinperson_detail_gridview);
		groupNameLayout = (LinearLayout) findViewById(R.id.chat_joinperson_detail_ll_groupname);
		disturbLayout = (LinearLayout) findViewById(R.id.chat_joinperson_detail_ll_messagedisturb);
		disturbSwitch = (SwitchButton) findViewById(R.id.chat_joinperson_detail_sb_messagedisturb);
		scrollView = (ScrollView) findViewById(R.id.chat_joinperson_detail_sv);
		// Kept disabled at all times. Its checked state is changed only by the server callbacks,
		// which enable it for a moment and then disable it again. A tap on the row goes to
		// disturbLayout's click handler.
		disturbSwitch.setEnabled(false);
		
		titleText.setText(R.string.chat_detail_title);
		
		backText.setVisibility(View.VISIBLE);
		
		// onClick's switch statement handles each id registered here.
		backText.setOnClickListener(new ActivityClickListener(this));
		exitText.setOnClickListener(new ActivityClickListener(this));
		groupNameLayout.setOnClickListener(new ActivityClickListener(this));
		disturbLayout.setOnClickListener(new ActivityClickListener(this));
		findRecordText.setOnClickListener(new ActivityClickListener(this));
		memberGrid.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initData() {
		
		currentInstance = this;
		// Must be read before the adapter is built and before refreshView runs, because both use
		// chatItem.
		chatItem = (ChatJoinItemBean) getIntent().getSerializableExtra("bean");
		memberAdapter = new ChatJoinPersonAdapter(context, chatItem);
		// Fills the grid and shows or hides rows for this kind of chat. For server groups this
		// also starts the network loads.
		refreshView();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			
			goBack();
			
			break;
		case R.id.chat_joinperson_detail_tv_exit:
			
			// An item with sort index zero or below exits without a server call and without the
			// confirmation dialog. Its local record is deleted by group id and the chat screens
			// are closed.
			if (chatItem.getSortIndex() <= 0) {
				// 删除本地所有聊天记录
				DatabaseManager2.getInstance(context).deleteChat(String.valueOf(chatItem.getGroupId()));
				// Finishes every tracked activity whose component matches ChatActivity's, which
				// covers more than one open chat screen, and then the static instance itself.
				if (ChatActivity.instance != null) {
					List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
					for (int i = 0; i < activities.size(); i++) {
						if (ChatActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
							activities.get(i).finish();
						}
					}
					
					ChatActivity.instance.finish();
				}
				ChatJoinPersonDetailActivity.this.finish();
			} else {
				// Server-backed items ask for confirmation first. The dialog's confirm button
				// reaches exitGroup through this same onClick.
				showExitDialog();
			}
			
			break;
		case R.id.chat_joinperson_detail_ll_groupname:
			
			Intent renameIntent = new Intent(context, UpdateGroupNameActivity.class);
			// The rename screen receives the remark as "groupid" and the sort index as
			// "dialog_id".
			renameIntent.putExtra("groupid", chatItem.getRemark());
			renameIntent.putExtra("name", chatItem.getName());
			renameIntent.putExtra("dialog_id", chatItem.getSortIndex());
			startActivityForResult(renameIntent, renameRequestCode);
			
			break;
		case R.id.chat_joinperson_detail_ll_messagedisturb:
			
			// Passes the switch's current state. setMessageDisturb sends it and flips the switch
			// only if the server accepts.
			setMessageDisturb(disturbSwitch.isChecked());
					
			break;
		case R.id.chat_joinperson_detail_tv_findrecord:

			Intent intent = new Intent(context, FindChatRecordActivity.class);
			intent.putExtra("bean", chatItem);
			context.startActivity(intent);
			
			break;
		// These three ids belong to the exit dialog's layout, not the activity's. Only confirm
		// goes on to exitGroup.
		case R.id.chooseimg_tv_exit_confirm:
			
			exitDialog.cancel();
			exitGroup();
			
			break;
		case R.id.chooseimg_tv_exit_canle:
			
			exitDialog.cancel();
			
			break;
		case R.id.chooseimg_exit_tv_bg:
			
			exitDialog.cancel();
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each branch needs a non-null data intent. resultCode is not read, so any result that
		// carries data is applied.
		if (requestCode == renameRequestCode && data != null) {
			
			String groupName = data.getStringExtra("name");
			groupNameText.setText(groupName);
			
			chatItem.setName(groupName);
			// The new name is written to the label, the item and the local database at once,
			// without calling saveChat or refreshView.
			DatabaseManager2.getInstance(context).updateChat(chatItem);
		} else if (requestCode == selectRequestCode && data != null) {
			
			List<ColleagueItemBean> addMembers = new ArrayList<ColleagueItemBean>();
			// The select screen returns an Object[] of serialized beans, so each element is cast
			// one by one.
			Object[] persons = (Object[]) data.getSerializableExtra("list");
			for (Object object : persons) {
				addMembers.add((ColleagueItemBean) object);
			}
			// An empty selection changes nothing.
			if (addMembers.size() != 0) {
				
				// Only a group that already exists on the server (dialog id > 0 and type not 0)
				// sends the new members to the server. Local groups and one-to-one chats are saved
				// through saveChat. Server groups append the members once the server accepts them.
				if (chatItem.getSortIndex() > 0 && chatItem.getDialogId() != 0) {
					// 网络群聊
					addMembers(addMembers);
				} else {
					// 本地群聊
					members.addAll(addMembers);
					chatItem.setMembers(members);
					chatItem.setCreator(AppUtils.getDateTime());
					chatItem.setAvatar(String.valueOf(members.size()));
					saveChat();
				}
			}
		} else if (requestCode == deleteRequestCode && data != null) {
			
			// Members are matched to the returned list by user_id, not by object identity.
			List<ColleagueItemBean> deletePersons = (List<ColleagueItemBean>) data.getSerializableExtra("list");
			List<ColleagueItemBean> temp = new ArrayList<ColleagueItemBean>();
			for (int i = 0; i < members.size(); i++) {
				for (int j = 0; j < deletePersons.size(); j++) {
					if (members.get(i).getUser_id().equals(deletePersons.get(j).getUser_id())) {
						temp.add(members.get(i));
					}
				}
			}
			// Matches are collected first and removed after the loops, so members is not shrunk
			// while it is being indexed. temp holds the same references taken from members, so
			// removeAll finds them.
			members.removeAll(temp);
			chatItem.setMembers(members);
			// The avatar field holds the member count as text. For example, 5 members with 2
			// deleted gives "3".
			chatItem.setAvatar(String.valueOf(members.size()));
			
			// Deletion goes straight to saveChat with no server request, unlike adding to a server
			// group.
			saveChat();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The grid holds the persons, then an add cell, then a delete cell. With 3 persons,
		// positions 0 to 2 open members, 3 opens the select screen and 4 opens the delete screen.
		if (position == memberAdapter.getPersons().size() + 1) {
			
			Intent deleteIntent = new Intent(context, DeleteChatColleaguesActivity.class);
			deleteIntent.putExtra("list", (Serializable) memberAdapter.getPersons());
			deleteIntent.putExtra("bean", chatItem);
			startActivityForResult(deleteIntent, deleteRequestCode);
		} else if (position == memberAdapter.getPersons().size()) {
			
			Intent selectIntent = new Intent(context, SelectChatColleaguesActivity.class);
			selectIntent.putExtra("flag", 1);
			// The current members go to the select screen as an array, together with flag 1.
			selectIntent.putExtra("list", members.toArray());
			startActivityForResult(selectIntent, selectRequestCode);
		} else {
			
			String user_id = memberAdapter.getItem(position).getUser_id();
			// The current user's own entry opens the colleague screen directly. Any other member
			// goes through openMemberInfo's server check first.
			if (mSharedPreferencesHelper.getString("user_id").equals(user_id)) {
				Intent userIntent = new Intent(context, ColleagueInfoActivity.class);
				userIntent.putExtra("user_id", user_id);
				userIntent.putExtra("flag", 0);
				context.startActivity(userIntent);
			} else {
				openMemberInfo(user_id);
			}
		}
	}
	
	/**
	 * 点击手机上的返回键
	 */
	@Override
	public void onBackPressed() {
		
		// The hardware back key goes through goBack too, so the updated item is always returned as
		// the result.
		goBack();
	}
	
	@Override
	protected void onDestroy() {
		
		currentInstance = null;
		super.onDestroy();
	}
	
	/**
	 * 显示自定义对话框
	 */
	private void showExitDialog() {
		
		// A full-screen dialog with the bottom style. The background view bg also cancels it when
		// tapped.
		exitDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		exitDialog.setContentView(R.layout.dialog_exit_chooseing);
		exitDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		TextView camera = (TextView) exitDialog.findViewById(R.id.chooseimg_tv_exit_confirm);//确认退出
		TextView photo = (TextView) exitDialog.findViewById(R.id.chooseimg_tv_exit_canle);//取消
		TextView title = (TextView) exitDialog.findViewById(R.id.chooseimg_tv_exit_title);
		TextView bg = (TextView) exitDialog.findViewById(R.id.chooseimg_exit_tv_bg);
		title.setText(R.string.chat_detail_btn_exit_title);
		camera.setText(R.string.chat_detail_exit);
		// All three dialog views route to this activity's onClick, keyed by their ids.
		camera.setOnClickListener(new ActivityClickListener(ChatJoinPersonDetailActivity.this));
		photo.setOnClickListener(new ActivityClickListener(ChatJoinPersonDetailActivity.this));
		bg.setOnClickListener(new ActivityClickListener(ChatJoinPersonDetailActivity.this));
		exitDialog.show();
	}
	
	private void refreshView() {
		
		// Dialog id 0 shows just the members with no group rows. Dialog id 1 adds the group-name
		// and exit rows. Any other value leaves the grid without an adapter.
		if (chatItem.getDialogId() == 0) {
			
			if (chatItem.getSortIndex() <= 0) {
				
				// The sort index is zero or below here, so the members come straight from the
				// stored item.
				members = chatItem.getMembers();
			} else {
				
				// Otherwise the grid shows a single member built from the item's remark, time and
				// name, and the find-record row appears.
				members.add(new ColleagueItemBean(chatItem.getRemark(), "", chatItem.getTime(), chatItem.getName(), chatItem.getName(), "", ""));
				findRecordText.setVisibility(View.VISIBLE);
				findRecordLine.setVisibility(View.VISIBLE);
			}
			
			memberAdapter.setPersons(members);
			// The adapter is set again each time so the grid re-measures. The two scroll calls
			// return the view to the top after the grid grows.
			memberGrid.setAdapter(memberAdapter);
			memberAdapter.notifyDataSetChanged();
			scrollView.scrollTo(0, 0);
			scrollView.smoothScrollTo(0, 0);
		} else if (chatItem.getDialogId() == 1) {
			
			if (chatItem.getSortIndex() <= 0) {
				
				members = chatItem.getMembers();
				// In a local group the current user may be missing from the stored list, so it is
				// added at index 0 for display. goBack removes it again.
				boolean isContain = false;
				for (int i = 0; i < members.size(); i++) {
					if (mSharedPreferencesHelper.getString("user_id").equals(members.get(i).getUser_id())) {
						isContain = true;
						break;
					}
				}
				if (!isContain) {
					String nicename = mSharedPreferencesHelper.getString("nicename");
					String pinYin = PinyinUtil.toPinyin(nicename);
					String firstLetter = "";
					if (!TextUtils.isEmpty(pinYin)) {
						// The first pinyin letter is upper-cased for the bean, for example "zhang"
						// gives "Z". An empty pinyin leaves it "".
						firstLetter = pinYin.substring(0, 1).toUpperCase();
					}
					members.add(0, new ColleagueItemBean(mSharedPreferencesHelper.getString("user_id"), "", mSharedPreferencesHelper.getString("photourl"), nicename, nicename, "", firstLetter));
				}
				memberAdapter.setPersons(members);
				memberGrid.setAdapter(memberAdapter);
				memberAdapter.notifyDataSetChanged();
				exitText.setText(R.string.chat_detail_exit);
				scrollView.scrollTo(0, 0);
				scrollView.smoothScrollTo(0, 0);
			} else {
				
				disturbLayout.setVisibility(View.VISIBLE);
				disturbLine.setVisibility(View.VISIBLE);
				findRecordText.setVisibility(View.VISIBLE);
				findRecordLine.setVisibility(View.VISIBLE);
				// Both requests are asynchronous. The grid stays empty until loadMembers succeeds.
				loadMembers(chatItem.getRemark());
				loadDisturbState(chatItem.getSortIndex());
			}
			
			// These rows are shown for every dialog id 1 item, local or server-backed.
			groupNameText.setText(chatItem.getName());
			groupNameLayout.setVisibility(View.VISIBLE);
			groupNameLine.setVisibility(View.VISIBLE);
			exitText.setVisibility(View.VISIBLE);
			exitLine1.setVisibility(View.VISIBLE);
			exitLine2.setVisibility(View.VISIBLE);
		}
	}
	
	private void goBack() {
		
		Intent intent = new Intent(context, ChatActivity.class);
		if (chatItem.getDialogId() == 1) {
			if (chatItem.getSortIndex() <= 0) {
				// If the current user is the only member the list stays as it is. Otherwise every
				// entry with the user's id is removed before the item is returned, which pairs
				// with the insertion in refreshView.
				if (members.size() == 1 && mSharedPreferencesHelper.getString("user_id").equals(members.get(0).getUser_id())) {
				} else {
					for (int i = 0; i < members.size(); i++) {
					    if (mSharedPreferencesHelper.getString("user_id").equals(members.get(i).getUser_id())) {
						    members.remove(i);
						}
					}
					chatItem.setMembers(members);
				}
			}
		}
		intent.putExtra("bean", chatItem);
		// The caller receives the possibly updated item under "bean" with result code 11.
		ChatJoinPersonDetailActivity.this.setResult(11, intent);
		finish();
	}

	private void saveChat() {
		
		// A dialog id 0 item becomes a new local group: dialog id 1, sort index 0, an empty remark
		// and time, and the default group name. It is then inserted into the database and gets a
		// new row id.
		if (chatItem.getDialogId() == 0) {
			
			chatItem.setDialogId(1);
			chatItem.setMemberCount(1);
			chatItem.setSortIndex(0);
			chatItem.setRemark("");
			chatItem.setTime("");
			chatItem.setName(context.getResources().getString(R.string.chat_group));
			long id = DatabaseManager2.getInstance(context).insertChat(chatItem);
			// The id returned by insertChat becomes the group id, which the exit branch later uses
			// to delete the local chat.
			chatItem.setGroupId(id);
			// The open chat screen's message lists are cleared and its adapter refreshed, because
			// they held the old one-to-one conversation.
			if (ChatActivity.instance != null) {
				ChatActivity.instance.messages.clear();
				ChatActivity.instance.pendingMessages.clear();
				ChatActivity.instance.chatAdapter.notifyDataSetChanged();
			}
			// After conversion the screen closes and returns the new group item instead of
			// redrawing.
			goBack();
		} else {
			// An existing group is updated in place. For a server group, refreshView then reloads
			// the members from the server.
			DatabaseManager2.getInstance(context).updateChat(chatItem);
			refreshView();
		}
	}
	
	/**
	 * 添加群丢进成员
	 */
	private void addMembers(final List<ColleagueItemBean> addMembers) {
		
		if (NetworkUtil.isNetworkAvailable(context)) {
			
			RequestParams params = new RequestParams();
			// Builds a comma-separated id list. Ids "a", "b" and "c" become "a,b,c". One id has no
			// comma, and an empty list gives "".
			StringBuffer user_ids = new StringBuffer();
			for (int i = 0; i < addMembers.size(); i++) {
				if (i == 0) {
					user_ids.append(addMembers.get(i).getUser_id());
				} else {
					user_ids.append("," + addMembers.get(i).getUser_id());
				}
			}
			params.put("member_ids", user_ids.toString());
			params.put("group_id", chatItem.getRemark());
		    params.put("os", "1");
		    params.put("ver", "9.55");
		    params.put("productid", mSharedPreferencesHelper.getString("productid"));
		    // The token sent is the stored token with the stored modelid appended.
		    params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		    //创建CookieSpec对象来处理cookie  
		    CookieSpecBase cookieSpec = new BrowserCompatSpec();
		    mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.addMemberUrl, 
				                  cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), 
				                  params, null, new JsonHttpResponseHandler(context) {
				// Dismisses the progress dialog and cancels any requests still pending for this
				// context, whether the call succeeded or failed.
				@Override
				public void onFinish() {
					
	                AppUtils.dismissDialog(mProgressDialog);
	                mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					
					AppUtils.showDialog(mProgressDialog, ChatJoinPersonDetailActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					
					// A non-200 status shows a toast. A 200 response without an ok result leaves
					// the members unchanged and shows nothing.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							
							// On a success result the members are appended, the change is
							// persisted and the view is redrawn.
							members.addAll(addMembers);
							chatItem.setMembers(members);
							chatItem.setCreator(AppUtils.getDateTime());
							chatItem.setAvatar(String.valueOf(members.size()));
							// Here the dialog id is non-zero, so saveChat updates the database and
							// refreshView calls loadMembers, which replaces the list just built
							// with the server's.
							saveChat();
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 查看单聊成员信息卡片
	 */
	private void openMemberInfo(final String user_id) {
		
		// No progress dialog is shown for this lookup. Only onFinish is overridden, to cancel any
		// pending requests.
		if (NetworkUtil.isNetworkAvailable(context)) {
			
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
		    params.put("os", "1");
		    params.put("ver", "9.55");
		    params.put("productid", mSharedPreferencesHelper.getString("productid"));
		    params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		    //创建CookieSpec对象来处理cookie  
		    CookieSpecBase cookieSpec = new BrowserCompatSpec();
		    mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.judgeSameCompUrl, 
				                  cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), 
				                  params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							
							String result = JsonDataParser.getDataString(response);
							// A data string of "1" opens the colleague screen with flag 0. Any
							// other string opens the connection screen with flag 18.
							if ("1".equals(result)) {
								Intent intent = new Intent(context, ColleagueInfoActivity.class);
								intent.putExtra("user_id", user_id);
								intent.putExtra("flag", 0);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, ConnectionInfoActivity.class);
								intent.putExtra("user_id", user_id);
								intent.putExtra("flag", 18);
								context.startActivity(intent);
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 退出群聊
	 */
	private void exitGroup() {
		
		if (NetworkUtil.isNetworkAvailable(context)) {
			
			RequestParams params = new RequestParams();
			// The server receives the sort index as "dialog_id" and the remark as "msggroup_id".
			params.put("dialog_id", String.valueOf(chatItem.getSortIndex()));
			params.put("msggroup_id", chatItem.getRemark());
		    params.put("os", "1");
		    params.put("ver", "9.55");
		    params.put("productid", mSharedPreferencesHelper.getString("productid"));
		    params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		    //创建CookieSpec对象来处理cookie  
		    CookieSpecBase cookieSpec = new BrowserCompatSpec();
		    mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.exitGroupUrl, 
				                  cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
				                  params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					
	                AppUtils.dismissDialog(mProgressDialog);
	                mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					
					AppUtils.showDialog(mProgressDialog, ChatJoinPersonDetailActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							
							// On success the local chat is deleted by the same sort index, then
							// the chat screens are closed the same way as a local exit.
							DatabaseManager2.getInstance(context).deleteChatByDialogId(String.valueOf(chatItem.getSortIndex()));
							if (ChatActivity.instance != null) {
								List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
								for (int i = 0; i < activities.size(); i++) {
									if (ChatActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
										activities.get(i).finish();
									}
								}
								ChatActivity.instance.finish();
							}
							// If the result is not ok, the screen stays open with no message.
							ChatJoinPersonDetailActivity.this.finish();
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * 消息免打扰设置
	 */
	private void setMessageDisturb(final boolean isAlert) {
		
		if (NetworkUtil.isNetworkAvailable(context)) {
			
			RequestParams params = new RequestParams();
			params.put("dialogId", String.valueOf(chatItem.getSortIndex()));
			// A checked switch is sent as isAlert "1" and an unchecked one as "0".
			if (isAlert) {
				params.put("isAlert", "1");
			} else {
				params.put("isAlert", "0");
			}
		    params.put("os", "1");
		    params.put("ver", "9.55");
		    params.put("productid", mSharedPreferencesHelper.getString("productid"));
		    params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		    //创建CookieSpec对象来处理cookie  
		    CookieSpecBase cookieSpec = new BrowserCompatSpec();
		    mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.updateMessageDisturbUrl, 
				                  cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
				                  params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					
	                AppUtils.dismissDialog(mProgressDialog);
	                mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					
					AppUtils.showDialog(mProgressDialog, ChatJoinPersonDetailActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					
					if (statusCode == 200) {
						
						// The server's message is shown whether or not the result is ok.
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							disturbSwitch.setEnabled(true);
							// The switch is set to the opposite of what was sent. For example,
							// sending "1" leaves it unchecked, the same state loadDisturbState
							// gives for is_alert 1.
							disturbSwitch.setChecked(!isAlert);
							disturbSwitch.setEnabled(false);
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * 获取群聊成员
	 */
	private void loadMembers(String group_id) {
		
		if (NetworkUtil.isNetworkAvailable(context)) {
			
			RequestParams params = new RequestParams();
			params.put("group_id", group_id);
		    params.put("os", "1");
		    params.put("ver", "9.55");
		    params.put("productid", mSharedPreferencesHelper.getString("productid"));
		    params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		    //创建CookieSpec对象来处理cookie  
		    CookieSpecBase cookieSpec = new BrowserCompatSpec();
		    mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.haveMembersUrl, 
				                  cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
				                  params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					
	                AppUtils.dismissDialog(mProgressDialog);
	                mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					
					AppUtils.showDialog(mProgressDialog, ChatJoinPersonDetailActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					
					if (statusCode == 200) {
						
						if (JsonDataParser.isResultOk(response)) {
							// The list is replaced, not merged, so earlier local additions are
							// dropped in favour of the server's members.
							members = JsonDataParser.parseColleagueList2(response);
							memberAdapter.setPersons(members);
							chatItem.setAvatar(String.valueOf(members.size()));
							memberGrid.setAdapter(memberAdapter);
							memberAdapter.notifyDataSetChanged();
							scrollView.scrollTo(0, 0);
							scrollView.smoothScrollTo(0, 0);
							
							// 群成员改变，更新本地群聊成员数量
							DatabaseManager2.getInstance(context).updateChatCount(String.valueOf(members.size()), String.valueOf(chatItem.getGroupId()));
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取消息是否免打扰状态
	 */
	private void loadDisturbState(int dialogId) {
		
		// Fails silently: with no network, a non-200 status or a non-ok result, the switch stays
		// in its initial unchecked state.
		if (NetworkUtil.isNetworkAvailable(context)) {
			
			RequestParams params = new RequestParams();
			params.put("dialogId", String.valueOf(dialogId));
		    params.put("os", "1");
		    params.put("ver", "9.55");
		    params.put("productid", mSharedPreferencesHelper.getString("productid"));
		    params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		    //创建CookieSpec对象来处理cookie  
		    CookieSpecBase cookieSpec = new BrowserCompatSpec();
		    mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getMessageDisturbUrl, 
				                  cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
				                  params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					
	                mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					
					if (statusCode == 200) {
						
						if (JsonDataParser.isResultOk(response)) {
							
							// An is_alert of 0 checks the switch and any other value unchecks it,
							// the same meaning setMessageDisturb uses in reverse.
							int isAlert = (int) JsonDataParser.getDataLong(response, "is_alert");
							disturbSwitch.setEnabled(true);
							if (isAlert == 0) {
								disturbSwitch.setChecked(true);
							} else {
								disturbSwitch.setChecked(false);
							}
							disturbSwitch.setEnabled(false);
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}
}
