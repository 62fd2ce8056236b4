/*
 * Shows one question post with its tags, attachments, mentioned users, author, counts and reply
 * list, and lets the user follow, share, edit, delete and reply. initData reads the extras and
 * calls loadDetail. Its onSuccess fills info and calls bindData, and its onFinish then calls
 * loadAnswers, so replies always load after the detail request. Child screens report back through
 * onActivityResult using request codes 11 to 13. A delete broadcast sets needRefresh, and onResume
 * acts on it by reloading the replies. info, answers, sortType, needRefresh and postChanged are
 * shared across the network callbacks.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.CreateColleagueCircleShareActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

// 乾货详情页面
public class QuoraInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView backText;					// 返回按钮
	private ImageView deleteIcon;				// 删除按钮
	private ImageView modifyIcon;				// 修改按钮
	private ImageView shareIcon;				// 分享按钮
	private ScrollView scrollView;
	private TextView titleText;					// 标题
	private TextView contentText;				// 内容
	private HorizontalListView tagListView;		// 标签列表
	private TextView refersText;				// @谁看
	private CircleImageView photoImage;			// 用户头像
	private TextView nameText;					// 用户姓名
	private TextView timeText;					// 创建时间
	private TextView replyCountText;			// 回复数量
	private TextView focusCountText;			// 关注人数
	private LinearLayout bottomLayout;			// 底部布局容器
	private LinearLayout focusLayout;			// 关注布局容器
	private ImageView focusIcon;				// 关注图标
	private TextView focusText;					// 关注TextView
	private LinearLayout addAnswerLayout;		// 添加回复布局容器
	private RelativeLayout titleLayout;			// 标题布局容器
	private TextView noDataText;				// 没有数据的提示
	private TextView replyChoiceText;			// 回复按类型排序容器
	private LinearLayout replyLayout;			// 回答布局
	private MyListView replyListView;			// 回答列表
	private LinearLayout filesLayout;			// 附件布局
	private TextView fileLineText;				// 其他附件上边的线
	private MyGridView picVoiceVideoGrid;		// 图片、语音、视频展示
	private MyListView fileListView;			// 文件展示
	private View sortView;						// 回复排序布局View
	private PopupWindow sortPopup;				// 回复排序选择WINDOW
	private TextView sortBgText;
	private TextView sortHotText;
	private TextView sortDateText;

	private Dialog shareDialog;					// 分享Dialog
	private Dialog deleteDialog;				// 删除提示Dialog
	/**
	 * Two successive title click times; onClick compares them to detect a double tap. Both start
	 * at 0, so the very first click never counts as one.
	 */
	private long titleClick;					// 标题点击事件响应时间
	private long lastTitleClick;				// 上次标题点击事件响应时间
	/**
	 * Press and release times of the content text; the touch listener in bindData compares them to
	 * tell a long press from a tap.
	 */
	private long touchDownTime;
	private long touchUpTime;
	private ClipboardManager clipboard;
	private DeleteReceiver deleteReceiver;		// 乾货删除接收器
	/**
	 * Set by DeleteReceiver and cleared in loadAnswers' onFinish; onResume reloads the replies
	 * only while it is true.
	 */
	private boolean needRefresh;				// 是否需要刷新
	/**
	 * Read by goBack to decide whether to return result code 11 with "ispost"; only toggleFocus
	 * changes it.
	 */
	private boolean postChanged;				// 是否操作过帖子

	/**
	 * Taken from the "flag" extra (0 when absent) and passed to the answer adapter; bindData shows
	 * the bottom bar unconditionally when it is 0 and otherwise checks module permission.
	 */
	private int flag;							// 标记
	private QuoraInfoBean info;					// 乾货类
	private String questionId;					// 乾货id
	/**
	 * Replaced by a freshly parsed list on each successful loadAnswers, then handed to
	 * answerAdapter; onActivityResult edits entries by position in place.
	 */
	private List<QuoraAnswerItemBean> answers = new ArrayList<QuoraAnswerItemBean>();		// 回复数据集合
	private QuoraAnswerAdapter answerAdapter;	// 回复列表
	private String departmentId;
	
	/**
	 * Sent as the "sort" parameter in loadAnswers; the two values are the only ones the sort popup
	 * can select.
	 */
	private final int typeHot = 1;				// 热度排序类型
	private final int typeDate = 2;				// 日期排序类型
	/**
	 * Request codes matched in onActivityResult to choose between reloading replies, replacing one
	 * reply and reloading the whole post.
	 */
	private final int requestAnswer = 11;		// 增加回复请求码
	private final int requestReply = 12;		// 修改回复请求码
	private final int requestEdit = 13;			// 编辑乾货请求码
	
    private int sortType = typeDate;			// 默认按照日期排序

    @Override
	protected int getLayoutId() {
		return R.layout.activity_quora_info;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		// Tints the status bar to the list title colour before any views are looked up.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color); // 设置状态栏
		
		backText = (TextView) findView(R.id.quora_info_tv_back);
		shareIcon = (ImageView) findView(R.id.quora_info_iv_share);
		deleteIcon = (ImageView) findView(R.id.quora_info_iv_delete);
		modifyIcon = (ImageView) findView(R.id.quora_info_iv_motify);
		scrollView = (ScrollView) findView(R.id.quora_info_sv);
		titleText = (TextView) findView(R.id.quora_info_title);
		contentText = (TextView) findView(R.id.quora_info_content);
		tagListView = (HorizontalListView) findView(R.id.quora_info_tag_hlistview);
		refersText = (TextView) findView(R.id.quora_info_refers);
		photoImage = (CircleImageView) findView(R.id.quora_info_photo);
		nameText = (TextView) findView(R.id.quora_info_name);
		timeText = (TextView) findView(R.id.quora_info_time);
		replyCountText = (TextView) findView(R.id.quora_info_replycount);
		focusCountText = (TextView) findView(R.id.quora_info_focuscount);
		noDataText = (TextView) findView(R.id.quora_info_tv_no_data);
		replyChoiceText = (TextView) findView(R.id.quora_info_tv_reply_choice);
		bottomLayout = (LinearLayout) findView(R.id.quora_info_ll_bottom);
		focusLayout = (LinearLayout) findView(R.id.quora_info_ll_focus);
		focusIcon = (ImageView) findView(R.id.quora_info_iv_foucs);
		focusText = (TextView) findView(R.id.quora_info_tv_focus);
		addAnswerLayout = (LinearLayout) findView(R.id.quora_info_ll_add_answer);
		titleLayout = (RelativeLayout) findView(R.id.quora_info_rel_title);
		replyLayout = (LinearLayout) findView(R.id.quora_info_ll_reply);
		replyListView = (MyListView) findView(R.id.quora_info_reply_listview);
		filesLayout =  (LinearLayout) findView(R.id.quora_info_ll_files);
    	// These three views are looked up inside filesLayout rather than the activity, because the
    	// ids belong to the attachment block embedded there.
    	fileLineText = (TextView) filesLayout.findViewById(R.id.file_show_file_line);
    	picVoiceVideoGrid = (MyGridView) filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
    	fileListView = (MyListView) filesLayout.findViewById(R.id.file_show_file_listview);

		// 回复方式
		sortView = getLayoutInflater().inflate(R.layout.popview_quora_info_reply_sort, null);
		sortBgText = (TextView) sortView.findViewById(R.id.popview_quora_info_reply_sort_tv_bg);
		sortHotText = (TextView) sortView.findViewById(R.id.popview_quora_info_reply_sort_tv_hot);
		sortDateText = (TextView) sortView.findViewById(R.id.popview_quora_info_reply_sort_tv_date);
		// The popup is screen-wide and as tall as the full screen, and it is focusable, so its
		// transparent background text sortBgText covers the rest of the screen and a tap on it
		// dismisses the popup.
		sortPopup = new PopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
		sortPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		sortPopup.setOutsideTouchable(true);// 设置是否允许在外点击使其消失
		sortPopup.setClippingEnabled(false);		// 允许超出屏幕范围
		// 最新回复排序
		sortDateText.setOnClickListener(new ActivityClickListener(this));
		// 热度排序
		sortHotText.setOnClickListener(new ActivityClickListener(this));
		// PopupWindow背景图
		sortBgText.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		// Reads the launch extras, wires the click listeners, creates the reply adapter and then
		// starts loading. All of it relies on the views found in initView.
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		Intent intent = getIntent();
		// flag defaults to 0 and id is the question id used by every request. did is sent to the
		// detail request only when non-empty.
		flag = intent.getIntExtra("flag", 0);
		questionId = intent.getStringExtra("id");
		departmentId = intent.getStringExtra("did");
		
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));
		shareIcon.setOnClickListener(new ActivityClickListener(this));
		deleteIcon.setOnClickListener(new ActivityClickListener(this));
		modifyIcon.setOnClickListener(new ActivityClickListener(this));		
		focusLayout.setOnClickListener(new ActivityClickListener(this));
		addAnswerLayout.setOnClickListener(new ActivityClickListener(this));
		// The title bar uses this activity directly as its listener, unlike the other views, which
		// are wrapped in ActivityClickListener.
		titleLayout.setOnClickListener(this);
		replyChoiceText.setOnClickListener(new ActivityClickListener(this));

		answerAdapter = new QuoraAnswerAdapter(context, this, flag);		// 回复列表适配器
		
		// The receiver is registered before the first load, so a delete broadcast arriving during
		// loading still marks needRefresh.
		registerDeleteReceiver();
		loadDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 增加回复成功返回
		if(requestCode == requestAnswer && data != null){
			// The count is bumped locally instead of reloading the detail, and the new reply id is
			// passed on so loadAnswers can move that reply to the top.
			info.reply_count++;
			replyCountText.setText(context.getString(R.string.quora_answer) + info.reply_count);
			loadAnswers(data.getStringExtra("rid"));
		}
		// 修改回复成功返回
		else if(requestCode == requestReply && data != null){
			boolean changed = data.getBooleanExtra("isChanged", false);
			if(changed){
				// The returned position indexes straight into answers, so it must still match the
				// list that was shown when the reply screen opened.
				int position = data.getIntExtra("position", 0);
				QuoraAnswerItemBean replyBean = (QuoraAnswerItemBean) data.getSerializableExtra("bean");
				answers.set(position, replyBean);	// 用传回的数据替换集合中position位置的值
				answerAdapter.notifyDataSetChanged();
			}
		}
		// 编辑乾货成功返回
		else if(requestCode == requestEdit && data != null){
			// An edit reloads the whole post, and through loadDetail's onFinish it reloads the
			// replies too.
			loadDetail();
		}
		else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.quora_info_rel_title:		// 标题点击事件响应 双击回到顶部
				// Double-tap detection works like this: with clicks at 1000 ms and then 1250 ms,
				// the gap is 250 ms, which is under 300, so the view jumps to the top. A gap of
				// 400 ms does nothing.
				lastTitleClick = titleClick;
				titleClick = System.currentTimeMillis();
				if((titleClick - lastTitleClick) < 300){
					// scrollTo moves immediately, and smoothScrollTo then settles at the same top
					// position.
					scrollView.scrollTo(0, 0);
					scrollView.smoothScrollTo(0, 0);
				}
				break;
			case R.id.quora_info_tv_reply_choice:		// 选择回复顺序
				int[] location = new int[2];
				replyChoiceText.getLocationOnScreen(location); // 获取view在整个屏幕内的绝对坐标
				// Places the popup's top edge just under the sort label. For example, a label at
				// screen y 400 with a height of 60 shows the popup at y 460.
				int topY = location[1] + replyChoiceText.getHeight();
				sortPopup.showAtLocation(replyChoiceText, Gravity.NO_GRAVITY, 0, topY);
				break;
			// These ids belong to the share dialog's cancel button and background, which
			// showShareDialog routes back to this handler.
			case R.id.orderinfo_chooseimg_btn_cancle:
				shareDialog.cancel();
				break;
			case R.id.orderinfo_chooseimg_tv_bg:
				shareDialog.cancel();
				break;
			case R.id.dialog_notice_cancle:
				deleteDialog.cancel();
				break;
			// Confirming closes the dialog first and then sends the delete request.
			case R.id.dialog_notice_confirm:
				deleteDialog.cancel();
				deleteQuestion();
				break;
			case R.id.quora_info_tv_back:
				goBack();
				break;
			case R.id.quora_info_ll_focus:
				toggleFocus();
				break;
			case R.id.quora_info_iv_delete:
				showDeleteDialog();
				break;
			case R.id.quora_info_iv_share:
				showShareDialog();
				break;
			case R.id.quora_info_iv_motify:	// 编辑乾货 跳转到QuoraAddActivity
				Intent intent = new Intent(context, QuoraAddActivity.class);
				// flag 1 and the current info bean open the add screen in edit mode; the result
				// comes back under requestEdit.
				intent.putExtra("flag", 1);
				intent.putExtra("bean", info);
				startActivityForResult(intent, requestEdit);
				break;
			case R.id.quora_info_ll_add_answer:	// 增加新回复 跳转到新增回复页面
				Intent answerintent = new Intent(context, QuoraAnswerAddActivity.class);
				// The question id is sent under the extra name "did", and the reply screen's
				// result is matched by requestAnswer.
				answerintent.putExtra("did", questionId);
				startActivityForResult(answerintent, requestAnswer);
				break;
			case R.id.popview_quora_info_reply_sort_tv_bg:		// PopupWindow背景图
				sortPopup.dismiss();
				break;
			case R.id.popview_quora_info_reply_sort_tv_hot:		// 热度排序
				sortPopup.dismiss();
				// Picking the sort that is already active only closes the popup and skips the
				// network reload.
				if(sortType != typeHot){
					sortType = typeHot;
					loadAnswers(null);
				}
				break;
			case R.id.popview_quora_info_reply_sort_tv_date:	// 回复排序
				sortPopup.dismiss();
				if(sortType != typeDate){
					sortType = typeDate;
					loadAnswers(null);
				}
				break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		switch(v.getId()){
			case R.id.quora_info_title:		// 标题长按dialog 
				menu.add(0, 1, 0, context.getString(R.string.copy));
				break;
			case R.id.quora_info_content:	// 内容长按dialog 
				menu.add(0, 2, 0, context.getString(R.string.copy));
				break;
		}
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 1 and 2 copy the title or the content text. Id 3 copies whatever
		// answerAdapter.getCopiedContent returns. The save id writes out the voice file at the
		// path stored in preferences under "willSaveVoicePath".
		switch(item.getItemId()){
		case 1:	// 标题复制
			clipboard.setPrimaryClip(ClipData.newPlainText("Label", titleText.getText().toString()));
			return true;
		case 2:	// 内容复制
			clipboard.setPrimaryClip(ClipData.newPlainText("Label", contentText.getText().toString()));
			return true;
		// 复制回复内容
		case 3:
			clipboard.setPrimaryClip(ClipData.newPlainText("Label", answerAdapter.getCopiedContent()));
			return true;
		case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:	// 保存音频文件
			String path = mSharedPreferencesHelper.getString("willSaveVoicePath");
			VoicePlayer.saveToExternal(path, context);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(info != null){
			showShareDialog();	// 分享
		}
		return false;
	}

	@Override
	protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, and the null check inside makes a
        // second call harmless.
        unregisterDeleteReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloads only the replies, not the post detail, after a delete broadcast was received.
		if(needRefresh){
			loadAnswers(null);
		}
		super.onResume();
	}

	/**
	 * 返回上一级
	 */
	private void goBack(){
		// Result code 11 with "ispost" true is returned only when postChanged is set; otherwise no
		// result is set before finishing.
		if(postChanged){
			Intent intent = new Intent();
			intent.putExtra("ispost", true);
			setResult(11, intent);
		}
		finish();
	}
	
	/**
	 * 删除乾货信息
	 */
    private void deleteQuestion() {
    	// Without a network connection, only a toast is shown and nothing is sent. The progress
    	// dialog is shown in onStart and dismissed in onFinish.
    	if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("qid", questionId);
			params.put("os", "1"); // 来源
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended directly,
			// with no separator; every request in this class builds it the same way.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
					@Override
					public void onFinish() {
						AppUtils.dismissDialog(mProgressDialog);
						mAsyncHttpClient.cancelRequests(context, true);
						super.onFinish();
					}
					
					@Override
					public void onStart() {
						AppUtils.showDialog(mProgressDialog, QuoraInfoActivity.this);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						// The server message is toasted for every 200 response, whether or not the
						// result is ok.
						if(statusCode == 200){
							ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
							// On success, the delete broadcast goes out before finishing, so other
							// registered receivers, this activity's own included, set their
							// refresh flags.
							if(JsonDataParser.isResultOk(response)){	// 删除成功
								Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.quora.delete");
								context.sendBroadcast(intent);
								QuoraInfoActivity.this.finish();
							}
						}
						else{
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();	// 数据获取失败
						}
						super.onSuccess(statusCode, response);
					}
			});
		}
		else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();	// 请检查网络设置
		}
    }
    
    // 加载乾货详情
    private void loadDetail(){
    	// Follows the same request pattern as deleteQuestion. Parsing into info and calling
    	// bindData happens only when the response is 200 and the result is ok.
    	if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("qid", questionId);
			// did is optional: the parameter is left out entirely when the extra is null or empty.
			if(!TextUtils.isEmpty(departmentId)){
				params.put("did", departmentId);
			}
			params.put("os", "1"); 						// 来源
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraDetailUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
					@Override
					public void onFinish() {
						AppUtils.dismissDialog(mProgressDialog);
						mAsyncHttpClient.cancelRequests(context, true);
						// Replies are requested from onFinish, outside onSuccess, so this call
						// does not depend on whether onSuccess bound any data. cancelRequests runs
						// first, so the new request is not caught by it.
						loadAnswers(null);
						super.onFinish();
					}
					
					@Override
					public void onStart() {
						AppUtils.showDialog(mProgressDialog, QuoraInfoActivity.this);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if(statusCode == 200){
							if(JsonDataParser.isResultOk(response)){
								// A null parse result hides the scroll content and the bottom bar
								// and shows the no-data text in their place.
								info = JsonUtils.parseDataObject(response, QuoraInfoBean.class);
								if(info != null){
									bindData();
								}
								else{
									noDataText.setVisibility(View.VISIBLE);
									scrollView.setVisibility(View.GONE);
									bottomLayout.setVisibility(View.GONE);
								}
							}
						}
						else{
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();	// 数据获取失败
						}
						super.onSuccess(statusCode, response);
					}
			});
		}
		else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();	// 请检查网络设置
		}
    }
	
	// 注册删除乾货类型消息接收器
	private void registerDeleteReceiver(){
		// The null guard keeps a second call from registering a second receiver.
		if(deleteReceiver == null){
			deleteReceiver = new DeleteReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.activity.quora.delete");
			context.registerReceiver(deleteReceiver, filter);
		}
	}

	/**
	 * 类型：删除乾货类型消息接收器
	 */
	private class DeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flags the reload; the actual refresh happens in onResume.
			if(intent.getAction().equals("com.pelvelix.idaoweiv7.activity.quora.delete")){
				needRefresh = true;
			}
		}
	}

	/**
	 * 删除乾货提示Dialog
	 */
	private void showDeleteDialog(){
		// A new dialog is built on each call and stored in deleteDialog, so onClick's cancel and
		// confirm always act on the latest one.
		deleteDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		deleteDialog.setContentView(R.layout.dialog_notice);
		deleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 设置窗口大小
		deleteDialog.setCanceledOnTouchOutside(true);								// 设置点击屏幕外Dialog消失
		
		Button canclebtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmbtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
		TextView textView = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
		textView.setText(R.string.quora_delete_notice);					// 是否删除乾货
		
		// Both buttons route to onClick, which dispatches on the ids dialog_notice_cancle and
		// dialog_notice_confirm.
		confirmbtn.setOnClickListener(new ActivityClickListener(this));
		canclebtn.setOnClickListener(new ActivityClickListener(this));
		deleteDialog.show();
	}

	/**
	 * 分享Dialog
	 */
	private void showShareDialog(){
		// Rebuilt on each call, like the delete dialog. It fills the screen, and its background
		// text cancels it through onClick.
		shareDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		shareDialog.setContentView(R.layout.dialog_order_info_chooseimg);
		shareDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 设置窗口大小
		shareDialog.setCanceledOnTouchOutside(true);								// 设置点击屏幕外Dialog消失
		Button canclebtn = (Button) shareDialog.findViewById(R.id.orderinfo_chooseimg_btn_cancle);
		MyGridView shareGridView = (MyGridView) shareDialog.findViewById(R.id.orderinfo_chooseimg_gv_gridview);
		TextView dialogTitle = (TextView) shareDialog.findViewById(R.id.orderinfo_chooseimg_tv_title);
		TextView bgText = (TextView)shareDialog.findViewById(R.id.orderinfo_chooseimg_tv_bg);
		dialogTitle.setText(R.string.quora_info_share_title);		// 乾货分享

		// The list holds share type codes rather than views: 1 is forward as a message and 2 is
		// post to the colleague circle. The click listener reads the code at the tapped position.
		final List<Integer> shares = new ArrayList<Integer>();
		shares.add(1);	// 转发消息
		shares.add(2);	// 转发同事圈

        final ShareTargetAdapter shareAdapter = new ShareTargetAdapter(context);
        shareAdapter.setItems(shares);
        shareGridView.setAdapter(shareAdapter);
        shareAdapter.notifyDataSetChanged();
		
		canclebtn.setOnClickListener(new ActivityClickListener(this));
		bgText.setOnClickListener(new ActivityClickListener(this));		// 背景 取消Dialog
		// Both branches read info.quora_id and info.title, so the dialog relies on the detail
		// having loaded.
		shareGridView.setOnItemClickListener((parent, view, position, id) -> {
			// 转发消息
			if(shares.get(position) == 1){
				shareDialog.cancel();
				Intent wechatIntent = new Intent(context, SelectChatColleaguesActivity.class);
				wechatIntent.putExtra("flag", 2);
				// The content is the marker, the id, the marker again, then the title. For
				// example, id "q7" and title "T" give
				// "pelvelix_quora_share;q7smartlbs_quora_share;T".
				wechatIntent.putExtra("content", "pelvelix_quora_share;" + info.quora_id + "pelvelix_quora_share;" + info.title);
				context.startActivity(wechatIntent);			}
			// 转发同事圈
			else if(shares.get(position) == 2){
				shareDialog.cancel();
				Intent colleagueIntent = new Intent(context, CreateColleagueCircleShareActivity.class);
				colleagueIntent.putExtra("flag", 1);
				colleagueIntent.putExtra("id", info.quora_id);
				colleagueIntent.putExtra("title", info.title);
				context.startActivity(colleagueIntent);			}
		});
		shareDialog.show();
	}
	
	// 绑定乾货和回复数据
	private void bindData() {
		// When flag is 0, the bottom bar always shows. Edit and delete icons appear only when the
		// stored user_id equals the author's id.
		if(flag == 0){	// 默认显示底部布局
			bottomLayout.setVisibility(View.VISIBLE);
			if(mSharedPreferencesHelper.getString("user_id").equals(info.user.user_id)){ // 判断是否是自己发布的乾货
				modifyIcon.setVisibility(View.VISIBLE);
				deleteIcon.setVisibility(View.VISIBLE);
			}
			else{
				modifyIcon.setVisibility(View.GONE);
				deleteIcon.setVisibility(View.GONE);
			}
		}
		else{
			// Wrapping the stored list in commas makes contains match whole entries only. For
			// example, "12,50,7" becomes ",12,50,7," and matches ",50,", while "150" becomes
			// ",150," and does not.
			String model = "," + mSharedPreferencesHelper.getString("models") + ",";
			if(model.contains(",50,")){	// 判断是否有模块50的权限
				bottomLayout.setVisibility(View.VISIBLE);
				if(mSharedPreferencesHelper.getString("user_id").equals(info.user.user_id)){ // 判断是否是自己发布的乾货
					modifyIcon.setVisibility(View.VISIBLE);
					deleteIcon.setVisibility(View.VISIBLE);
				}
				else{
					modifyIcon.setVisibility(View.GONE);
					deleteIcon.setVisibility(View.GONE);
				}
			}
			else{
				bottomLayout.setVisibility(View.GONE);
				modifyIcon.setVisibility(View.GONE);
				deleteIcon.setVisibility(View.GONE);
			}
		}
		shareIcon.setVisibility(View.VISIBLE);	

		titleText.setText(info.title);
		// A long press opens the context menu explicitly; onCreateContextMenu then adds the copy
		// item with id 1.
		titleText.setOnLongClickListener(v -> {
			titleText.showContextMenu();
			return true;
		});
		titleText.setOnCreateContextMenuListener(QuoraInfoActivity.this);

		// An empty tag list hides the strip; tagList is read without a null check.
		List tags = info.tagList;
		if(tags.size() == 0){
			tagListView.setVisibility(View.GONE);
		}
		else{
			tagListView.setVisibility(View.VISIBLE);
			QuoraTagAdapter tagsAdapter = new QuoraTagAdapter(context);
			tagsAdapter.setTags(tags);
			tagListView.setAdapter(tagsAdapter);
			tagsAdapter.notifyDataSetChanged();
		}

		String description = info.content;
		if(TextUtils.isEmpty(description)){
			contentText.setVisibility(View.GONE);
		}
		else{
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(description);
			// 按下超过500毫秒后抬起时消费事件
			contentText.setOnTouchListener((view, motionEvent) -> {
				switch(motionEvent.getAction()){
					case MotionEvent.ACTION_DOWN:
						touchDownTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						touchUpTime = System.currentTimeMillis();
						if(touchUpTime - touchDownTime >= 500){
							return true;
						}
						break;
					default:
						break;
				}
				return false;
			});

			contentText.setOnLongClickListener(v -> {
				contentText.showContextMenu();
				return true;
			});
			contentText.setOnCreateContextMenuListener(QuoraInfoActivity.this);
		}
		
		List<AttachFileBean> files = info.files;
		// A null or empty list hides the whole attachment block.
		if(files == null || files.size() == 0){
			filesLayout.setVisibility(View.GONE);
		}
		else{
			filesLayout.setVisibility(View.VISIBLE);
			List<AttachFileBean> pics = new ArrayList<AttachFileBean>();
			List<AttachFileBean> normalFiles = new ArrayList<AttachFileBean>();
			List<AttachFileBean> voices = new ArrayList<AttachFileBean>();
			List<AttachFileBean> movies = new ArrayList<AttachFileBean>();
			// Splits attachments by attach_type: 1 is voice, 2 is picture, 4 is video, and any
			// other value is treated as a plain file.
			for(int i = 0; i < files.size(); i++){
				AttachFileBean file = files.get(i);
				if(file.getAttach_type() == 1){		// 语音
					voices.add(file);
				}
				else if(file.getAttach_type() == 2){		// 图片
					pics.add(file);
				}
				else if(file.getAttach_type() == 4){		// 视频
					movies.add(file);
				}
				else{
					normalFiles.add(file);
				}
			}

			// 图片、语音、视频展示
			if(pics.size() == 0 && voices.size() == 0 && movies.size() == 0){	// 没有图片、语音、视频
				picVoiceVideoGrid.setVisibility(View.GONE);
			}
			else{
				picVoiceVideoGrid.setVisibility(View.VISIBLE);
				AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
				// Fits four items per row after a 64dp margin. With a screen width of 1080 px and
				// 64dp converting to 192 px, each item is (1080 - 192) / 4 = 222 px.
				adapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 64.0F)) / 4);

				// Videos, voices and pictures all go to one grid adapter, passed in that order.
				adapter.setAttachLists(movies, voices, pics);
				picVoiceVideoGrid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			//初始化文件展示view
			if(normalFiles.size() == 0){	// 没有文件
				fileLineText.setVisibility(View.GONE);
				fileListView.setVisibility(View.GONE);
			}
			else{
				fileLineText.setVisibility(View.VISIBLE);
				fileListView.setVisibility(View.VISIBLE);
				AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 1);
				fileAdapter.setFiles(normalFiles);
				fileListView.setAdapter(fileAdapter);
				fileAdapter.notifyDataSetChanged();
			}
		}
		
		List<CommonUserBean> refers = info.alertUsers;
		// alertUsers is read without a null check; an empty list hides the mention line.
		if(refers.size() == 0){
			refersText.setVisibility(View.GONE);
		}
		else{
			// Mentioned names are visible only when is_alert is 1 or the viewer is the author.
			if(info.is_alert == 1 || mSharedPreferencesHelper.getString("user_id").equals(info.user.user_id)){
				// Names are joined with "、" and no separator comes first. For example, names A and
				// B give "A、B", which is shown after "@" and the refers label.
				StringBuffer buffer = new StringBuffer();
				for(int i = 0; i < refers.size(); i++){
					if(i == 0){
						buffer.append(refers.get(i).name);
					}
					else{
						buffer.append("、" + refers.get(i).name);
					}
				}
				refersText.setVisibility(View.VISIBLE);
				refersText.setText("@" + context.getString(R.string.quora_info_refers) + buffer.toString());
			}
			else{
				refersText.setVisibility(View.GONE);
			}
		}

		// A non-empty path that does not start with "http" is treated as relative and prefixed
		// with the stored headphotosrc. Empty paths and full URLs are passed through unchanged.
		String path = info.user.extInfo.photo;
		if(!TextUtils.isEmpty(path) && !path.startsWith("http")){
			path = mSharedPreferencesHelper.getString("headphotosrc") + path;
		}
		mImageLoader.displayImage(path, photoImage, ImageOptions.getHeadPhotoOptions());

		nameText.setText(info.user.name);
		// Drops everything from the last colon onward, so "10:25:30" shows as "10:25". The value
		// must contain a colon, because substring(0, -1) throws.
		timeText.setText(info.create_date.substring(0, info.create_date.lastIndexOf(":")));
		replyCountText.setText(context.getString(R.string.quora_answer) + info.reply_count);
		focusCountText.setText(context.getString(R.string.quora_answer_focus) + info.follow_count);
		// is_follow 0 shows the follow state; any other value shows the unfollow state.
		// toggleFocus flips between the same two looks.
		if(info.is_follow == 0){	// 未关注
			focusIcon.setImageResource(R.mipmap.quora_answer_focus);
			focusText.setText(R.string.quora_answer_focus);
			focusText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
		}
		else{						// 已关注
			focusIcon.setImageResource(R.mipmap.quora_answer_focused);
			focusText.setText(R.string.quora_answer_cancle_focus);		// 取消关注
			focusText.setTextColor(ContextCompat.getColor(context, R.color.quora_add_answer_text_color));
		}
		
		// Resets to the top after binding, so a reload after an edit starts from the title.
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
	}

	// 取消注册删除乾货类型消息接收器
	private void unregisterDeleteReceiver(){
		// Clearing the field lets registerDeleteReceiver register again later, and it makes
		// repeated unregister calls do nothing.
		if(deleteReceiver != null){
			context.unregisterReceiver(deleteReceiver);
			deleteReceiver = null;
		}
	}
	
	// 关注or取消关注
	public void toggleFocus() {
		// Uses info.quora_id, so it depends on a loaded detail. The local state changes only after
		// a successful response and once the bounce animation on the focus icon ends.
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("qid", info.quora_id);
			params.put("os", "1"); 				// 来源
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraFollowUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
					@Override
					public void onFinish() {
						mAsyncHttpClient.cancelRequests(context, true);
						AppUtils.dismissDialog(mProgressDialog);
						super.onFinish();
					}
					
					@Override
					public void onStart() {
						AppUtils.showDialog(mProgressDialog, QuoraInfoActivity.this);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if(statusCode == 200){
							if(JsonDataParser.isResultOk(response)){
								// 关注动画
								ViewAnimations.create(new BounceAnimator().addListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationEnd(Animator animation) {
										// Following adds one to follow_count and clears
										// postChanged; unfollowing subtracts one and sets
										// postChanged, which goBack then reports to the caller.
										if(info.is_follow == 0){	// 关注
											postChanged = false;	// 未改变“乾货”列表内容
											info.is_follow = 1;
											info.follow_count = info.follow_count + 1;
											focusIcon.setImageResource(R.mipmap.quora_answer_focused);
											focusText.setText(R.string.quora_answer_cancle_focus);
											focusText.setTextColor(ContextCompat.getColor(context, R.color.quora_add_answer_text_color));
										}
										else{									// 取消关注
											postChanged = true;		// 改变了“乾货”列表内容
											info.is_follow = 0;
											info.follow_count = info.follow_count - 1;
											focusIcon.setImageResource(R.mipmap.quora_answer_focus);
											focusText.setText(R.string.quora_answer_focus);
											focusText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
										}
										focusCountText.setText(context.getString(R.string.quora_answer_focus) + info.follow_count);
									}
									@Override
									public void onAnimationStart(Animator animation) {}
									@Override
									public void onAnimationCancel(Animator animation) {}
									@Override
									public void onAnimationRepeat(Animator animation) {}
								})).setDelay(500L).into(focusIcon);
							}
							else{
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
							}
						}
						else{
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();	// 数据获取失败
						}
						super.onSuccess(statusCode, response);
					}
			});
		}
		else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();	// 请检查网络设置
		}
	}

	// 加载回复数据
	private void loadAnswers(final String replyId) {
		// Fetches every reply for the question in a single request and rebuilds the list. When
		// replyId is non-null and found, that reply is moved to the front.
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("did", questionId);
			params.put("type", "18");			// 回复模块类型
			params.put("ruid", "-1");
			params.put("desc", "desc");
			params.put("pageNo", "1");
			// One page with a very large page size is how all replies arrive in a single request,
			// without paging.
			params.put("pageSize", "9999999");
			// sortType is 1 for hot and 2 for date. The onClick sort cases change it before
			// calling here with a null replyId.
			params.put("sort", String.valueOf(sortType));		// 根据选择的回复顺序查询
			params.put("os", "1"); 				// 来源
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
					@Override
					public void onFinish() {
						// needRefresh is cleared in onFinish, outside onSuccess, so a failed
						// reload does not trigger another reload on the next onResume.
						needRefresh = false;
						AppUtils.dismissDialog(mProgressDialog);
						mAsyncHttpClient.cancelRequests(context, true);
						super.onFinish();
					}
					
					@Override
					public void onStart() {
						AppUtils.showDialog(mProgressDialog, QuoraInfoActivity.this);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if(statusCode == 200){
							if(JsonDataParser.isResultOk(response)){
								// The old list is cleared and then replaced by the parsed one, so
								// the adapter receives the new list through setAnswers below.
								answers.clear();
								answers = JsonUtils.parsePaginationData(response, QuoraAnswerItemBean.class);
								if(answers.size() != 0){
									// The first reply whose reply_id equals replyId is moved to
									// index 0. If no reply matches, the server order is kept.
									if(!TextUtils.isEmpty(replyId)){		// 将新增回复提至最前面
										QuoraAnswerItemBean tempBean = null;
										for(int i = 0; i < answers.size(); i++){
											if(replyId.equals(answers.get(i).reply_id)){
												tempBean = answers.get(i);
												break;
											}
										}
										if(tempBean != null){
											answers.remove(tempBean);
											answers.add(0, tempBean);
										}
									}
									
									// The adapter is set again on each load and receives the
									// newest list, since answers now refers to a new object.
									replyLayout.setVisibility(View.VISIBLE);
									answerAdapter.setAnswers(answers);
									replyListView.setAdapter(answerAdapter);
									answerAdapter.notifyDataSetChanged();
									
									scrollView.scrollTo(0, 0);
									scrollView.smoothScrollTo(0, 0);
								}
								else{
									// An empty result hides the whole reply section, and the
									// previous adapter contents are left as they were.
									replyLayout.setVisibility(View.GONE);
								}
							}
						}
						else{
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();	// 数据获取失败
						}
						super.onSuccess(statusCode, response);
					}
			});
		}
		else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();	// 请检查网络设置
		}
	}
}
