/*
 * Lets the user pick members of a group chat to remove. The member list and chat bean come from
 * the intent, and the current user is dropped from the list. Search text filters the members by
 * addressBook_name. groupColleaguesBySection then regroups the filtered members into sorted title
 * sections and posts a handler message that rebuilds the adapter. Touching the letter bar jumps to
 * a section and briefly shows a floating overlay. On confirm, a chat with sort index ≤ 0 only
 * returns the selection with result code 11. Otherwise the exit-group API is called first, and the
 * selection is returned only when the server reports success.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 群聊成员删除
 */
public class DeleteChatColleaguesActivity extends BaseActivity implements View.OnClickListener, MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private TextView backView;
	private TextView rightButton;
	private MyEditText searchEditText;
	private ColleagueListView listView;
	private MyLetterListView letterListView;

	private SearchWatcher searchWatcher;
	private WindowManager windowManager;
	private TextView overlayView;
	private HideOverlayTask hideOverlayTask;
	private ColleagueAdapter adapter;

	/**
	 * The only message the handler reacts to; it is sent at the end of every regrouping.
	 */
	private static final int SEARCH_FLAG = 0x00;
	/**
	 * Source list after the current user is removed; each search filters from it again.
	 */
	private List<ColleagueItemBean> allColleagues = new ArrayList<>();
	private List<ColleagueItemBean> filteredColleagues = new ArrayList<>();        // 过滤后展示的数据
	/**
	 * Never cleared by searching, so choices made before a filter change are kept; the adapter
	 * receives this list to draw checked rows.
	 */
	private List<ColleagueItemBean> selectedColleagues = new ArrayList<>(); // 选中的数据
	/**
	 * Maps each section title to the flat list position of its first member, for letter jumps.
	 */
	private Map<String, Integer> sectionIndexMap = new HashMap<>();
	private List<String> sectionTitles = new ArrayList<>();
	/**
	 * Same order as sectionTitles after sorting: the start position of each section.
	 */
	private List<Integer> sectionOffsets = new ArrayList<>();
	/**
	 * Section title to its members, in filtered order.
	 */
	private Map<String, List<ColleagueItemBean>> sectionGroups = new HashMap<>();

	private ChatJoinItemBean bean;
	private Dialog                     dialog;

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_FLAG:
                    // A new adapter is built on every regrouping from the same list objects, then
                    // registered as scroll listener and given a pinned header view.
                    adapter = new ColleagueAdapter(context, filteredColleagues, selectedColleagues, sectionTitles, sectionGroups, sectionOffsets);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(adapter);
                    listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.activity_colleaguelistview_header_item, listView, false));
                    break;
            }
            super.handleMessage(msg);
        }
    };;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_delete_chat_colleagues;
	}

	@Override
    @SuppressLint("InflateParams")
    protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		searchEditText = (MyEditText) findViewById(R.id.delete_chat_colleagues_et_search);
		listView = (ColleagueListView) findViewById(R.id.delete_chat_colleagues_listview);
		letterListView = (MyLetterListView) findViewById(R.id.delete_chat_colleagues_myletterlistview);
		// Inflated without a parent because onResume adds it to the WindowManager as its own
		// window.
		overlayView = (TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null);
		overlayView.setVisibility(View.INVISIBLE);
		searchWatcher = new SearchWatcher();
		hideOverlayTask = new HideOverlayTask();

		titleView.setText(R.string.wechat_delete_colleague_title);
		rightButton.setText(R.string.delete);
        backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		letterListView.setOnTouchingLetterChangedListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		bean = (ChatJoinItemBean) intent.getSerializableExtra("bean");
		allColleagues = (List<ColleagueItemBean>) intent.getSerializableExtra("list");
		for (int i = 0; i < allColleagues.size(); i++) {
			// Any member whose user_id equals the stored "user_id" is removed from the list.
			if(mSharedPreferencesHelper.getString("user_id").equals(allColleagues.get(i).getUser_id())){
				allColleagues.remove(i);
			}
		}
		// With no search text yet, every remaining member is shown.
		filteredColleagues.addAll(allColleagues);
		groupColleaguesBySection();
	}

	@Override
	protected void onResume() {
		searchEditText.addTextChangedListener(searchWatcher);
		// The overlay window is neither touchable nor focusable, so touches pass through to the
		// list underneath.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// It is added on every resume and removed in onPause; the two calls must stay paired,
		// since removeViewImmediate needs the view attached.
		windowManager.addView(overlayView, lp);
		super.onResume();
	}

	@Override
	protected void onPause() {
		AppUtils.hideKeyboard(this);
		mAsyncHttpClient.cancelRequests(context, true);
		AppUtils.dismissDialog(mProgressDialog);
		searchEditText.removeTextChangedListener(searchWatcher);
		ImageLoader.getInstance().clearMemoryCache();
		windowManager.removeViewImmediate(overlayView);
		super.onPause();
	}

	@Override
	public void onTouchingLetter(String letter) {
		// A letter with no section leaves the list in place, but the overlay is still shown.
		if (sectionIndexMap.get(letter) != null) {
			listView.setSelection(sectionIndexMap.get(letter));
		}
		overlayView.setText(letter);
		overlayView.setVisibility(View.VISIBLE);
		// Removing the pending hide task restarts the 600 ms timer, so the overlay stays up while
		// the finger keeps moving.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 600);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the flat position into a section and an offset inside it. For example, if section
        // B starts at 3, position 4 gives offset 1, which is B's second member.
        int section = adapter.getSectionForPosition(position);
        int offset = position - adapter.getPositionForSection(section);
        List<ColleagueItemBean> sectionGroups = this.sectionGroups.get(this.sectionTitles.get(section));
        ColleagueItemBean selectedItem = sectionGroups.get(offset);
        
        // Toggles the row's own checkbox directly instead of redrawing the whole list.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.colleague_item_cb_select);
        
        // 已选列表中相同成员的位置，-1表示未选
        int selectedIndex = -1;
        // Matches by user id, so a member chosen before a new search still toggles off when picked
        // again.
        for (int i = 0; i < selectedColleagues.size(); i++) {
            if (selectedItem.getUser_id().equals(selectedColleagues.get(i).getUser_id())) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex == -1) {
            selectedColleagues.add(selectedItem);
            checkBox.setChecked(true);
        } else {
            selectedColleagues.remove(selectedIndex);
            checkBox.setChecked(false);
        }
    }

	/**
	 * 按首字母分组整理数据
	 */
	private void groupColleaguesBySection() {
		sectionIndexMap.clear();
        this.sectionGroups.clear();
        sectionTitles.clear();
        sectionOffsets.clear();

        // 用于存放各标题下的详细数据
        List<ColleagueItemBean> sectionGroups;

        // 按规则分组整理数据
        for (int i = 0; i < filteredColleagues.size(); i++) {
        	ColleagueItemBean po = filteredColleagues.get(i);
            // First names whose first character matches this class are grouped under the whole
            // first_name string as title; every other name goes under "#".
            if (po.getFirst_name().matches("^[a-z,A-Z].*$")) {
                // 如果首字母已在sectionTitles
                if (sectionTitles.contains(po.getFirst_name())) {
                    this.sectionGroups.get(po.getFirst_name()).add(po);
                } else {
                    sectionTitles.add(po.getFirst_name());
                    sectionGroups = new ArrayList<ColleagueItemBean>();
                    sectionGroups.add(po);
                    this.sectionGroups.put(po.getFirst_name(), sectionGroups);
                }

            } else {// 其它
                if (sectionTitles.contains("#")) {
                    this.sectionGroups.get("#").add(po);
                } else {
                    sectionTitles.add("#");
                    sectionGroups = new ArrayList<ColleagueItemBean>();
                    sectionGroups.add(po);
                    this.sectionGroups.put("#", sectionGroups);
                }

            }
        }
        // Sorts titles by String order, so "#" (code 35) comes before the letters and uppercase
        // titles come before lowercase ones.
        Collections.sort(sectionTitles);
        // Running total of section sizes; for example, A with 3 members and B with 2 give start
        // positions A→0 and B→3.
        int count = 0;
        for (int j = 0; j < sectionTitles.size(); j++) {
        	sectionIndexMap.put(sectionTitles.get(j), count);
            sectionOffsets.add(count);
            count += this.sectionGroups.get(sectionTitles.get(j)).size();
        }
        
        // The adapter rebuild is queued on the handler, so it runs after the current call returns.
        handler.sendEmptyMessage(SEARCH_FLAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			// Nothing happens when no member is selected.
			if(selectedColleagues.size() != 0){
				showConfirmDialog();
			}
			break;
		case R.id.dialog_notice_cancle:
			dialog.cancel();
			break;
		case R.id.dialog_notice_confirm:
			dialog.cancel();
			// A sort index ≤ 0 returns the selection to the caller without a request; otherwise
			// the server is asked to remove the members first.
			if(bean.getSortIndex() <= 0){
				goBack();
			}else{
				removeSelectedMembers();
			}
			break;
		}
	}

	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}
	}

	private class SearchWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			// Keeps members whose addressBook_name contains the text, compared case-sensitively;
			// empty text restores every member.
			filteredColleagues.clear();
			String s = arg0.toString();
			if(TextUtils.isEmpty(s)){
				filteredColleagues.addAll(allColleagues);
			}else{
				for(int i=0; i < allColleagues.size(); i++){
					if(allColleagues.get(i).getAddressBook_name().contains(s)){
						filteredColleagues.add(allColleagues.get(i));
					}
				}
			}
			groupColleaguesBySection();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
	}

	/**
	 * 弹出消息提示框
	 */
	private void showConfirmDialog() {
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		content.setText(R.string.wechat_delete_colleague_notice);
		confirm.setOnClickListener(new ActivityClickListener(this));
		cancle.setOnClickListener(new ActivityClickListener(this));
		dialog.show();
	}

	private void goBack(){
		Intent intent = new Intent();
		intent.putExtra("list", (Serializable)selectedColleagues);
		// The caller receives the selected members as the "list" extra with result code 11.
		setResult(11, intent);
		finish();
	}

	/**
	 * 删除群聊选择成员
	 */
	private void removeSelectedMembers(){
		boolean isNet = NetworkUtil.isNetworkAvailable(context);
		if (isNet) {
			RequestParams params = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			// Builds a comma-joined id list, e.g. ids 12 and 34 give "12,34".
			for (int i = 0; i < selectedColleagues.size(); i++) {
				if(i == 0){
					buffer.append(selectedColleagues.get(i).getUser_id());
				}else{
					buffer.append("," + selectedColleagues.get(i).getUser_id());
				}
			}
			params.put("uids", buffer.toString());
			params.put("dialog_id", String.valueOf(bean.getSortIndex()));
			params.put("msggroup_id", bean.getRemark());
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token followed directly by the stored modelid.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			
			PersistentCookieStore mCookieStore = new PersistentCookieStore(context);
			BrowserCompatSpec mcs = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted into a header string and sent with
			// the post.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.exitGroupUrl, mcs.formatCookies(mCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// Also cancels any other requests tied to this context once this one finishes.
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, DeleteChatColleaguesActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// A 200 response always shows the server's message, but only a result that
					// isResultOk accepts closes the screen through goBack.
					if (statusCode == HttpStatus.SC_OK) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							goBack();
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
}
