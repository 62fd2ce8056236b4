/*
 * Screen for entering a business-trip application: destination, origin, work group, trip dates
 * with half-day flags, a summary and attachments. It opens as a blank form (mode 0), on an
 * existing record to change (mode 1), or on a saved draft (mode 2). initView builds the views and
 * empty lists, then initData fills the form for modes 1 and 2 and asks the server for the user's
 * groups. Date, group and attachment pickers reply through onActivityResult; attachment lists are
 * shared with the Application object and emptied in onDestroy. The next button validates and hands
 * everything to ApprovalFlowActivity, while leaving a filled form offers to write a draft record
 * that initData parses back.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;

import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class TravelAddActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Public and static, so it is reachable from outside the class; set in initView and cleared in
	 * onDestroy, so it is null whenever no screen is live.
	 */
	public static TravelAddActivity instance = null;	// 用于存储Activity自身实例

	private TextView titleView;							// 标题
	private TextView backView;							// 返回
	private TextView rightButton;						// 下一步

	private EditText destinitionEdit;					// 出差目的地
	private EditText startEdit;							// 出差始发地
	private LinearLayout godateLayout;					// 出差日期
	private TextView godateView;						// 出差日期文本
	private TextView daysView;							// 出差天数
	private TextView groupView;							// 工作组
	private LinearLayout groupLayout;
	private EditText remarkEdit;						// 摘要
	private LinearLayout fileLayout;					// 添加附件布局
	private TextView fileCountView;						// 添加附件文本控件

	/**
	 * Each entry is "date:flag" with flag 1 for a whole day, 2 morning and 3 afternoon, as
	 * refreshDateText reads it; dateShowList holds the same dates without the flag, index for
	 * index.
	 */
	private ArrayList<String> dateList;					// 出差日期（Post值）
	private ArrayList<String> dateShowList;				// 出差日期（显示值）

	private int mode = 0;								// 0 新增，1 修改，2 草稿箱
	private String groupId;								// 工作组ID
	/**
	 * Request codes let onActivityResult tell which picker replied, so the three values must
	 * differ.
	 */
	private final int dateRequestCode = 0x0B;
	private final int groupRequestCode = 0x0C;
	private final int fileRequestCode = 0x0D;

	// 发送数据
	private double dayCount = 0;						// 出差天数
	/**
	 * Application object holding the attachment lists shared with the attachment picker; set in
	 * initView before initData uses it.
	 */
	private IDaoweiApplication app;
	/**
	 * After the attachment picker returns, these four fields point at the Application's own lists,
	 * so onDestroy's clearing empties them too.
	 */
	private List<UploadBitmapBean> pictureBeans;		// 图片
	private List<UploadFileBean> fileBeans;				// 普通文件
	private List<UploadVoiceBean> voiceBeans;			// 语音
	private List<UploadFileBean> movieBeans;			// 视频
	/**
	 * Server ids of attachments the record had when opened in mode 1; addUploadFiles strips the
	 * ones still present, leaving the deleted ones for joinAttachmentIds.
	 */
	private List<String> pictureIds;					// 为系统附件预留
	private List<String> voiceIds;						// 为系统附件预留
	private List<String> fileIds;						// 为系统附件预留
	private List<String> movieIds;						// 为系统附件预留
	// Copies taken by addUploadFiles and put back by joinAttachmentIds, so a later submit sees every server id again.
	private List<String> originalPictureIds, originalVoiceIds, originalFileIds, originalMovieIds;

	private TravelInfoBean travelInfo;					// 差旅信息
	private Dialog noticeDialog;						// 返回弹出层

	/**
	 * Uses the views and lists created in initView, so initView must already have run; the restore
	 * branches only append, relying on every list starting empty.
	 */
	@Override
	protected void initData() {
		dateList = new ArrayList<>();
		dateShowList = new ArrayList<>();

		// An absent flag falls back to 0, a blank form.
		mode = getIntent().getIntExtra("flag", 0);
		if(1 == mode){		// 修改
			// Mode 1 expects a TravelInfoBean under "bean" whose go_date_str is not null, since
			// the contains calls below would throw on null.
			travelInfo = (TravelInfoBean) getIntent().getSerializableExtra("bean");
			// 目的地
			destinitionEdit.setText(travelInfo.cityname);
			// 出发地
			startEdit.setText(travelInfo.fromcityname);
			// 摘要
			remarkEdit.setText(travelInfo.memo);
			// 工作组
			groupId = travelInfo.depart_id;
			// 出差日期
			String go_date = travelInfo.go_date_str;
			// Example: "A:1,B:3" gives dateList [A:1, B:3] and dateShowList [A, B]; pieces without
			// ':' are dropped from both lists, keeping them aligned.
			if(go_date.contains(",")){
				for (int i = 0; i < go_date.split(",").length; i++) {
					if(go_date.split(",")[i].contains(":")){
						dateList.add(go_date.split(",")[i]);
						dateShowList.add(go_date.split(",")[i].substring(0,go_date.split(",")[i].indexOf(":")));
					}
				}
			}else{
				if(go_date.contains(":")){
					dateList.add(go_date);
					dateShowList.add(go_date.substring(0,go_date.indexOf(":")));
				}
			}
			// Recomputes the day count and the date text from the restored list.
			refreshDateText();
			// 固定附件（系统）
			List<AttachFileBean> sysAttaches = travelInfo.sysAttaches;	// 固定附件
			// Only a record with system attachments fills the lists and publishes them to the
			// Application, where the attachment picker and onActivityResult read them.
			if(sysAttaches != null && 0 != sysAttaches.size()){
				for (int i = 0; i < sysAttaches.size(); i++) {
					AttachFileBean bean = sysAttaches.get(i);
					// Type 1 is voice, 2 picture, 4 video and anything else a plain file; each id
					// also goes into the matching id list so addUploadFiles treats it as already
					// on the server instead of uploading it.
					if(1 == bean.getAttach_type()){
						voiceBeans.add(new UploadVoiceBean(bean.getAttach_id(),bean.getAudio_duration()));
						voiceIds.add(bean.getAttach_id());
					}else if(2 == bean.getAttach_type()){
						pictureBeans.add(new UploadBitmapBean(bean.getAttach_id(),null));
						pictureIds.add(bean.getAttach_id());
					}else if(4 == bean.getAttach_type()){
						movieBeans.add(new UploadFileBean(bean.getAttach_id(),bean.getFilename(), bean.getFilesize(), new File("http")));
						movieIds.add(bean.getAttach_id());
					}else{
						fileBeans.add(new UploadFileBean(bean.getAttach_id(),bean.getFilename(), bean.getFilesize(), new File("http")));
						fileIds.add(bean.getAttach_id());
					}
				}
				// 保存到Application的附件集合中
				app.setPendingBitmaps(pictureBeans);
				app.setUploadFiles(fileBeans);
				app.setUploadVoices(voiceBeans);
				app.setPendingFiles(movieBeans);
			}
		}else if(2 == mode){
			String data = getIntent().getStringExtra("data");
			// The record is "|" separated: type, title, time, parameter string, then four
			// attachment fields. Typed text may hold '|', '&' or '=': the parameter string runs up
			// to the four attachment fields at the end.
			String[] firstSplit = AppUtils.splitDraft(data, 4);
			// Index 3 is the parameter string written by saveDraft from its RequestParams.
			String params = firstSplit[3];
			// Pairs are split only before a key that saveDraft writes, and each at its first "=".
			String[] secondSplit = params.split("&(?=(destinition|start|groupId|date|dateshow|remark)=)");
			String[] sequelies;
			String second;
			String third;
			String forth;
			for (String aSecondSplit : secondSplit) {
				// The limit of 2 keeps any later '=' in the value, so "remark=a=b" restores "a=b";
				// a piece with no '=' is ignored.
				sequelies = aSecondSplit.split("=", 2);
				if(sequelies.length == 2){
					if("destinition".equals(sequelies[0])){
						destinitionEdit.setText(sequelies[1]);
					}else if("start".equals(sequelies[0])){
						startEdit.setText(sequelies[1]);
					}else if("groupId".equals(sequelies[0])){
						// saveDraft stores "id,name"; only the id is restored, and the name
						// appears once requestGroups finds it in the user's groups.
						groupId = sequelies[1].split(",")[0];
					}else if("date".equals(sequelies[0])){
						if(sequelies[1].contains(",")){
							String[] abbr = sequelies[1].split(",");
							Collections.addAll(dateList, abbr);
						}else{
							dateList.add(sequelies[1]);
						}
					}else if("dateshow".equals(sequelies[0])){
						if(sequelies[1].contains(",")){
							String[] abbr = sequelies[1].split(",");
							Collections.addAll(dateShowList, abbr);
						}else{
							dateShowList.add(sequelies[1]);
						}
					}else if("remark".equals(sequelies[0])){
						remarkEdit.setText(sequelies[1]);
					}
				}
			}
			refreshDateText();
			// A record from saveDraft has 8 parts, the attachment fields possibly empty. Index 4 is
			// always pictures, 5 voices, 6 files and 7 videos.
			if(firstSplit.length == 5){
				second = firstSplit[4];
				if(!TextUtils.isEmpty(second)){
					pictureBeans.addAll(FileUtils.parseBitmapBeans(second));
					app.setPendingBitmaps(pictureBeans);
				}
			}else if(firstSplit.length == 6){
				second = firstSplit[4];
				if(!TextUtils.isEmpty(second)){
					pictureBeans.addAll(FileUtils.parseBitmapBeans(second));
					app.setPendingBitmaps(pictureBeans);
				}
				third = firstSplit[5];
				if(!TextUtils.isEmpty(third)){
					voiceBeans.addAll(FileUtils.parseVoiceBeans(third));
					app.setUploadVoices(voiceBeans);
				}
			}else if(firstSplit.length == 7){
				second = firstSplit[4];
				if(!TextUtils.isEmpty(second)){
					pictureBeans.addAll(FileUtils.parseBitmapBeans(second));
					app.setPendingBitmaps(pictureBeans);
				}
				third = firstSplit[5];
				if(!TextUtils.isEmpty(third)){
					voiceBeans.addAll(FileUtils.parseVoiceBeans(third));
					app.setUploadVoices(voiceBeans);
				}
				forth = firstSplit[6];
				if(!TextUtils.isEmpty(forth)){
					fileBeans.addAll(FileUtils.parseFileBeans(forth));
					app.setUploadFiles(fileBeans);
				}
			}else if(firstSplit.length == 8){
				second = firstSplit[4];
				if(!TextUtils.isEmpty(second)){
					pictureBeans.addAll(FileUtils.parseBitmapBeans(second));
					app.setPendingBitmaps(pictureBeans);
				}
				third = firstSplit[5];
				if(!TextUtils.isEmpty(third)){
					voiceBeans.addAll(FileUtils.parseVoiceBeans(third));
					app.setUploadVoices(voiceBeans);
				}
				forth = firstSplit[6];
				if(!TextUtils.isEmpty(forth)){
					fileBeans.addAll(FileUtils.parseFileBeans(forth));
					app.setUploadFiles(fileBeans);
				}
				String fifth = firstSplit[7];
				if(!TextUtils.isEmpty(fifth)){
					movieBeans.addAll(FileUtils.parseFileBeans(fifth));
					app.setPendingFiles(movieBeans);
				}
			}
		}
		// Counts are shown in the order pictures, voices, videos, files, each followed by its
		// label string.
		fileCountView.setText(pictureBeans.size() + this.context.getString(R.string.upload_pic_count) + "，" + voiceBeans.size() + this.context.getString(R.string.upload_voice_count) + "，" + movieBeans.size() + this.context.getString(R.string.upload_movie_count) + "，" + fileBeans.size() + this.context.getString(R.string.upload_file_count));
		// Runs last so a group id restored above can be matched against the server list.
		requestGroups();	// 请求工作组
	}

	/**
	 * Creates the attachment and id lists that initData appends to; every clickable view is routed
	 * to onClick through ActivityClickListener.
	 */
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);	// 设置上方状态栏颜色
		// Makes the window fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		instance = this;
		app = (IDaoweiApplication) getApplication();
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		godateView = (TextView) findView(R.id.travel_add_tv_godate);
		daysView = (TextView) findView(R.id.travel_add_tv_days);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
		destinitionEdit = (EditText) findView(R.id.travel_add_et_destinition);
		remarkEdit = (EditText) findView(R.id.travel_add_et_remark);
		startEdit = (EditText) findView(R.id.travel_add_et_start);
		godateLayout = (LinearLayout) findView(R.id.travel_add_ll_godate);
		groupLayout = (LinearLayout) findView(R.id.travel_add_ll_group);
		groupView = (TextView) findView(R.id.travel_add_tv_group);
		fileCountView = (TextView) findView(R.id.travel_add_tv_file);
		fileLayout = (LinearLayout) findView(R.id.travel_add_ll_file);

		// 发送数据
		pictureBeans = new ArrayList<>();
		fileBeans = new ArrayList<>();
		movieBeans = new ArrayList<>();
		voiceBeans = new ArrayList<>();
		pictureIds = new ArrayList<>();
		voiceIds = new ArrayList<>();
		fileIds = new ArrayList<>();
		movieIds = new ArrayList<>();

		titleView.setText(R.string.travel_add_title);
		rightButton.setText(R.string.next_step);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		groupLayout.setOnClickListener(new ActivityClickListener(this));
		godateLayout.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * The draft dialog's buttons from goBack share this handler, which is why dialog ids are
	 * handled here too.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch(view.getId()){
			case R.id.include_topbar_tv_back:
				goBack();
				break;	// 返回
			case R.id.include_topbar_tv_right_button:
				// The approval flow opens only after every check in validateInput passes.
				if(validateInput())openApprovalFlow();
				break;	// 选审批流程
			case R.id.travel_add_ll_godate:
				intent = new Intent(this.context,SelectCalendarActivity.class);
				// The current lists are passed in so the calendar starts from the existing
				// selection.
				intent.putExtra("flag",1);	// flag = 1 差旅日历
				intent.putStringArrayListExtra("dateList",dateList);
				intent.putStringArrayListExtra("dateShowList",dateShowList);
				startActivityForResult(intent,dateRequestCode);
				break;	// 出差日期
			case R.id.travel_add_ll_group:
				intent = new Intent(this.context,ApplySelectGroupActivity.class);
				startActivityForResult(intent, groupRequestCode);
				break;	// 工作组
			case R.id.travel_add_ll_file:
				startActivityForResult(new Intent(this.context, SelectFileActivity.class), fileRequestCode);
				break;	// 添加附件
			// Discard: close the dialog and leave without saving.
			case R.id.dialog_notice_cancle:
				noticeDialog.cancel();
				finish();
				break;
			// Save: saveDraft writes the record and then finishes the screen itself.
			case R.id.dialog_notice_confirm:
				noticeDialog.cancel();
				saveDraft();
				break;
		}
	}

	/**
	 * Each branch needs non-null result data, so a picker closed without a result falls through to
	 * super and leaves the form unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == dateRequestCode && intent != null){
			// The calendar's lists replace the current ones outright rather than being merged.
			dateList = intent.getStringArrayListExtra("dateList");
			dateShowList = intent.getStringArrayListExtra("dateShowList");
			refreshDateText();
		}
		else if(requestCode == groupRequestCode && intent != null){
			groupId = intent.getStringExtra("group_id");
			groupView.setText(intent.getStringExtra("group_name"));
		}else if(requestCode == fileRequestCode && intent != null){
			// The picker edits the Application's lists, so the fields are repointed to them
			// instead of copied.
			pictureBeans = app.getPendingBitmaps();
			fileBeans = app.getUploadFiles();
			voiceBeans = app.getUploadVoices();
			movieBeans = app.getPendingFiles();
			fileCountView.setText(pictureBeans.size() + this.context.getString(R.string.upload_pic_count) + "，" + voiceBeans.size() + this.context.getString(R.string.upload_voice_count) + "，" + movieBeans.size() + this.context.getString(R.string.upload_movie_count) + "，" + fileBeans.size() + this.context.getString(R.string.upload_file_count));
		}else{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Hardware back goes through the same draft prompt as the top-bar back button.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_travel_add;
	}

	/**
	 * The shared lists live in the Application and would outlast this screen, so they are emptied
	 * here; bitmaps are released first so their memory can be reclaimed.
	 */
	@Override
	protected void onDestroy() {
		instance = null;
		// 清空所有缓存信息
		for (UploadBitmapBean bean : app.getPendingBitmaps()) {
			bean.setBitmap(null);
		}
		app.getPendingBitmaps().clear();
		app.getUploadPaths().clear();
		app.getUploadFiles().clear();
		app.getUploadVoices().clear();
		app.getPendingFiles().clear();
		// Also drops the image loader's in-memory cache.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * 刷新日期文本
	 */
	private void refreshDateText(){
		// Rebuilds the count and text from scratch on each call. Example: [A:1, B:2] gives 1.5
		// days and the text "A" plus the whole-day label, a comma, then "B" plus the morning
		// label; entries without ':' or with another flag add nothing.
		dayCount = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dateList.size(); i++) {
			String dateString = dateList.get(i);
			if(dateString.contains(":")){
				String flag = dateString.split(":")[1];
				if("1".equals(flag)){
					dayCount = dayCount + 1;
					sb.append(dateString.split(":")[0]);
					sb.append(this.context.getString(R.string.dialog_applyoff_picker_all_text));
					sb.append(",");
				}else if("2".equals(flag)){
					dayCount = dayCount + 0.5;
					sb.append(dateString.split(":")[0]);
					sb.append(this.context.getString(R.string.dialog_applyoff_picker_morning_text));
					sb.append(",");
				}else if("3".equals(flag)){
					dayCount = dayCount + 0.5;
					sb.append(dateString.split(":")[0]);
					sb.append(this.context.getString(R.string.dialog_applyoff_picker_afternoon_text));
					sb.append(",");
				}
			}
		}
		daysView.setText(String.valueOf(dayCount));
		// Empty when no entry matched, which validateInput treats as no dates chosen.
		if(TextUtils.isEmpty(sb)){
			godateView.setText(sb.toString());
		}else{
			godateView.setText(sb.substring(0, sb.lastIndexOf(",")));
		}
	}

	/**
	 * 验证差旅信息输入
	 */
	private boolean validateInput(){
		// Checks run top to bottom and stop at the first failure, showing one toast and focusing
		// the field where there is one; group and dates have no field to focus.
		String destinition = destinitionEdit.getText().toString().trim();
		if(TextUtils.isEmpty(destinition)){
			ToastCompat.makeToast(this.context, R.string.travel_add_destinition_toast, Toast.LENGTH_SHORT).show();
			destinitionEdit.requestFocus();
			return false;
		}
		String start = startEdit.getText().toString().trim();
		if(TextUtils.isEmpty(start)){
			ToastCompat.makeToast(this.context, R.string.travel_add_start_toast, Toast.LENGTH_SHORT).show();
			startEdit.requestFocus();
			return false;
		}
		if(TextUtils.isEmpty(groupId)){
			ToastCompat.makeToast(this.context, R.string.approval_flow_depart_notice_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Dates are judged from the displayed text, so a list holding only unrecognised flags
		// counts as empty.
		String dates = godateView.getText().toString();
		if(TextUtils.isEmpty(dates)){
			ToastCompat.makeToast(this.context, R.string.travel_add_tv_godate_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		String remark = remarkEdit.getText().toString().trim();
		if(TextUtils.isEmpty(remark)){
			ToastCompat.makeToast(this.context, R.string.travel_add_remark_toast, Toast.LENGTH_SHORT).show();
			remarkEdit.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 返回（校验弹出草稿箱提示）
     */
	private void goBack(){
		// && binds tighter than ||, so the text fields and group count only outside mode 1, while
		// any attachment in any mode, including ones loaded from the record in mode 1, brings up
		// the prompt.
		if( 1 != mode
				&& (!TextUtils.isEmpty(destinitionEdit.getText().toString().trim())
				|| !TextUtils.isEmpty(groupId)
				|| !TextUtils.isEmpty(startEdit.getText().toString().trim())
				|| !TextUtils.isEmpty(godateView.getText().toString())
				|| !TextUtils.isEmpty(remarkEdit.getText().toString().trim()))
				|| pictureBeans.size() != 0
				|| fileBeans.size() != 0
				|| voiceBeans.size() != 0
				|| movieBeans.size() != 0){
			// Both buttons go to onClick; a tap outside only closes the dialog and stays on the
			// screen.
			noticeDialog = new Dialog(this.context, R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			noticeDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);
			Button cancelBtn = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
			Button saveBtn = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
			TextView contentTv = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
			contentTv.setText(this.context.getString(R.string.drafts_dialog_text));
			saveBtn.setOnClickListener(new ActivityClickListener(this));
			cancelBtn.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		}else{
			finish();
		}
	}

	/**
	 * 查询工作组（若只有一个工作组，显示并选中起）
     */
	private void requestGroups(){
		// Offline, the group is cleared even if it was restored from a record or draft, so
		// validateInput will ask for one.
		if(NetworkUtil.isNetworkAvailable(this.context)){
			RequestParams params = new RequestParams();
			params.put("user_id",mSharedPreferencesHelper.getString("user_id"));
			params.put("os","1");
			params.put("ver", "9.55");
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended.
			params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpec;
			cookieSpec = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted into a cookie header value for this
			// post.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl, cookieSpec.formatCookies(new PersistentCookieStore(this.context).getCookies()), params, null, new JsonHttpResponseHandler(this.context) {
				@Override
				public void onFinish() {
					// Cancels any requests still tied to this context once this one ends.
					mAsyncHttpClient.cancelRequests(TravelAddActivity.this.context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						// 返回数据
						if (JsonDataParser.isResultOk(response)) {
							List<GroupBean> grouplist = JsonUtils.parseDataArray(response, GroupBean.class);
							if(grouplist.size() > 0){
								// Walks backwards so removing an entry does not skip the one after
								// it; only groups with ismine 1 remain.
								for (int i = grouplist.size()-1; i >=0; i--) {
									if(grouplist.get(i).ismine != 1){
										grouplist.remove(i);
									}
								}
							}
							// A blank form picks a group automatically only when the user has
							// exactly one.
							if(mode == 0 ){
								if(grouplist.size() ==1){
									groupId = grouplist.get(0).group_id;
									groupView.setText(grouplist.get(0).groupname);
								}
							}else{
								boolean isHave = false;
								int pos= -1;
								// The loop does not stop at a match, so the last matching entry is
								// used; a restored id not among the user's groups is replaced by
								// the single group or cleared.
								if(!TextUtils.isEmpty(groupId)){
									for(int j = 0;j < grouplist.size();j++){
										if(groupId.equals(grouplist.get(j).group_id)){
											isHave = true;
											pos = j;
										}
									}
								}
								if(isHave){
									groupId = grouplist.get(pos).group_id;
									groupView.setText(grouplist.get(pos).groupname);
								}else{
									if(grouplist.size() ==1){
										groupId = grouplist.get(0).group_id;
										groupView.setText(grouplist.get(0).groupname);
									}else {
										groupId = "";
										groupView.setText("");
									}
								}
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			groupId = "";
		}
	}

	/**
	 * 选审批流程
	 */
	private void openApprovalFlow(){
		// Example: dateList [A:1, B:3] gives go_date "A:1,B:3" and, with dayCount 1.5, datesNum
		// "1.5"; dayCount comes from the last refreshDateText over the same list.
		Intent intent;
		String destinition = destinitionEdit.getText().toString().trim();
		String start = startEdit.getText().toString().trim();
		String remark = remarkEdit.getText().toString().trim();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < dateList.size(); i++) {
			if(i==0)
				builder.append(dateList.get(i));
			else{
				builder.append(",");
				builder.append(dateList.get(i));
			}
		}
		intent = new Intent(this.context,ApprovalFlowActivity.class);
		intent.putExtra("flag",1);	// 出差办公标示
		intent.putExtra("motify", mode);
		// Only an edit passes the original record along.
		if(1==mode)intent.putExtra("bean", travelInfo);
		intent.putExtra("group_id",groupId);
		intent.putExtra("go_date", builder.toString());
		intent.putExtra("datesNum", String.valueOf(dayCount));
		intent.putExtra("fromcityname",start);
		intent.putExtra("cityname", destinition);
		intent.putExtra("memo", remark);
		// This screen is not finished here and stays under the approval flow.
		this.context.startActivity(intent);
	}

	/**
	 * 保存草稿箱
     */
	private void saveDraft(){
		// Parameter names match the keys initData's draft branch splits on, so renaming one here
		// needs the same change there.
		RequestParams params = new RequestParams();
		params.put("destinition",destinitionEdit.getText().toString().trim());
		params.put("start",startEdit.getText().toString().trim());
		// Stored as "id,name"; initData keeps only the part before the first comma.
		if(!TextUtils.isEmpty(groupId))
			params.put("groupId",groupId + "," + groupView.getText().toString());
		if(0!=dateList.size()){
			StringBuilder dateSb = new StringBuilder();
			StringBuilder dateShowSb = new StringBuilder();
			// Reads dateShowList at the same index, so it must be at least as long as dateList.
			for (int i = 0; i < dateList.size(); i++) {
				if(0!=i){
					dateSb.append(",");
					dateSb.append(dateList.get(i));
					dateShowSb.append(",");
					dateShowSb.append(dateShowList.get(i));
				}else{
					dateSb.append(dateList.get(i));
					dateShowSb.append(dateShowList.get(i));
				}
			}
			params.put("date",dateSb.toString());
			params.put("dateshow",dateShowSb.toString());
		}
		params.put("remark",remarkEdit.getText().toString().trim());
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		StringBuffer sb5 = new StringBuffer();
		// Pictures are saved by id only.
		for (int i = 0; i < pictureBeans.size(); i++) {
			sb1.append(pictureBeans.get(i).getId());
			sb1.append(",");
		}
		for (int i = 0; i < fileBeans.size(); i++) {
			UploadFileBean bean = fileBeans.get(i);
			File file = bean.getFile();
			// Files and videos whose file does not exist on disk are left out of the draft.
			if(file.exists()){
				sb2.append(file.getPath());
				sb2.append(",");
			}
		}
		for (int i = 0; i < movieBeans.size(); i++) {
			UploadFileBean bean = movieBeans.get(i);
			File file = bean.getFile();
			if(file.exists()){
				sb5.append(file.getPath());
				sb5.append(",");
			}
		}
		if(0 != voiceBeans.size()){
			for (int i = 0; i < voiceBeans.size(); i++) {
				// Each voice is saved as "id duration".
				sb3.append(voiceBeans.get(i).getId()).append(" ").append(voiceBeans.get(i).getDurtion());
				sb3.append(",");
			}
		}
		String value = "";
		String value1 = "";
		String value2 = "";
		String value3 = "";
		// Drops the trailing comma; an empty list leaves an empty field, so all eight parts stay
		// present.
		if(!TextUtils.isEmpty(sb1))value = sb1.substring(0,sb1.lastIndexOf(","));
		if(!TextUtils.isEmpty(sb3))value1 = sb3.substring(0,sb3.lastIndexOf(","));
		if(!TextUtils.isEmpty(sb2))value2 = sb2.substring(0,sb2.lastIndexOf(",")) ;
		if(!TextUtils.isEmpty(sb5))value3 = sb5.substring(0,sb5.lastIndexOf(","));
		String result = "10|" + this.context.getString(R.string.drafts_approval_travel) + "|" + AppUtils.getDateHourMinute() + "|" + params.toString() + "|" + value + "|" + value1 + "|" + value2+ "|" + value3;	// 参数|图片|语音|文件|视频，各项以逗号隔开
		// The screen closes whether or not the record was written; only success shows a toast.
		if(FileUtils.appendRecord(this.context, mSharedPreferencesHelper.getString("user_id"), result)){
			ToastCompat.makeToast(this.context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * 添加附件
	 */
	public void addUploadFiles(RequestParams params) {
		// Snapshots the id lists, then for each attachment either adds new content to params or
		// removes its id from the working list; what remains are server attachments the user
		// removed. Example: pictureIds [p1, p2] and beans [p1, n] send n as "bitmapdocument1" and
		// leave [p2]. joinAttachmentIds must follow, since it restores the lists from these
		// copies.
		originalPictureIds = new ArrayList<>(pictureIds);
		originalVoiceIds = new ArrayList<>(voiceIds);
		originalFileIds = new ArrayList<>(fileIds);
		originalMovieIds = new ArrayList<>(movieIds);
		// 添加图片
		for (int i = 0; i < pictureBeans.size(); i++) {
			UploadBitmapBean bean = pictureBeans.get(i);
			if (!pictureIds.contains(bean.getId())) {
				Bitmap bitmap = bean.getBitmap();
				// A picture with no bitmap in memory is not sent.
				if (bitmap != null) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
					// Part names use the list index, so numbers skip where a kept attachment sits;
					// the image is JPEG at quality 80, named by the current time in milliseconds.
					params.put("bitmapdocument" + i, bis, System.currentTimeMillis() + ".jpg");
				}
			} else {
				pictureIds.remove(bean.getId());
			}
		}
		// 添加文件
		for (int i = 0; i < fileBeans.size(); i++) {
			UploadFileBean bean = fileBeans.get(i);
			if (!fileIds.contains(bean.getId())) {
				try {
					// A file that cannot be opened is logged and skipped; the remaining
					// attachments are still added.
					File file = bean.getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("filedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				fileIds.remove(bean.getId());
			}
		}
		// 添加视频
		for (int i = 0; i < movieBeans.size(); i++) {
			UploadFileBean bean = movieBeans.get(i);
			if (!movieIds.contains(bean.getId())) {
				try {
					File file = bean.getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("moviedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				movieIds.remove(bean.getId());
			}
		}
		// 添加语音
		StringBuffer durationList = new StringBuffer();
		for (int i = 0; i < voiceBeans.size(); i++) {
			UploadVoiceBean bean = voiceBeans.get(i);
			if (!voiceIds.contains(bean.getId())) {
				try {
					// For a voice, the id is the file path.
					File file = new File(bean.getId());
					// Durations follow the same order as the voice parts and are sent joined by
					// commas.
					durationList.append(bean.getDurtion());
					durationList.append(",");
					FileInputStream fis = new FileInputStream(file);
					params.put("voicedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				voiceIds.remove(bean.getId());
			}
		}
		// Sent only when at least one new voice was handled, with the trailing comma dropped.
		if (!TextUtils.isEmpty(durationList.toString())) {
			params.put("durationList", durationList.substring(0, durationList.lastIndexOf(",")));
		}
	}

	/**
	 * 返回不存在的附件ID
	 */
	public String joinAttachmentIds() {
		// Returns the ids left by addUploadFiles, pictures then voices, files and videos, comma
		// separated, or "" when there are none; it then puts back the id lists saved by
		// addUploadFiles, so it must be called after that method each time.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pictureIds.size(); i++) {
			sb.append(pictureIds.get(i));
			sb.append(",");
		}
		for (int i = 0; i < voiceIds.size(); i++) {
			sb.append(voiceIds.get(i));
			sb.append(",");
		}
		for (int i = 0; i < fileIds.size(); i++) {
			sb.append(fileIds.get(i));
			sb.append(",");
		}
		for (int i = 0; i < movieIds.size(); i++) {
			sb.append(movieIds.get(i));
			sb.append(",");
		}
		pictureIds = originalPictureIds;
		voiceIds = originalVoiceIds;
		fileIds = originalFileIds;
		movieIds = originalMovieIds;
		if(!TextUtils.isEmpty(sb.toString())){
			return sb.substring(0, sb.lastIndexOf(","));
		}else{
			return "";
		}
	}
}
