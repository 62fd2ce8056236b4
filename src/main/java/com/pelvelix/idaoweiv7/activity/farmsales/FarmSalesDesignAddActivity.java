/*
 * Shows a form for creating (mode 0) or editing (mode 1) a record with a type, customer, stage,
 * start and end dates, reviewers and attachments, then posts it to the server as one multipart
 * request. Each picker row opens another activity for a result, and onActivityResult copies the
 * returned values into fields and labels. Attachment lists are shared with the application object,
 * so the picker's results, the edit-mode preload and onDestroy all work on the same lists. In edit
 * mode, four ID lists record the attachments already on the server. addUploadParams strikes off
 * those still present, leaving the removed ones for joinAttachIds to send as deletions. initData
 * reads lists that initView creates, so initView must run first.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 新增或修改方案
 */
public class FarmSalesDesignAddActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Points at the live screen: initView sets it and onDestroy sets it back to null.
	 */
	public static FarmSalesDesignAddActivity instance;
	/**
	 * 0 creates a new record and 1 edits an existing one; initView reads it from the "flag" extra,
	 * which defaults to 0.
	 */
	private int mode = 0;
	private TextView backText;
	private TextView rightButtonText;
	private TextView titleText;
	private LinearLayout typeLayout;
	private TextView typeText;
	private LinearLayout customerLayout;
	private TextView customerText;
	private TextView followStatusText;
	private LinearLayout stageLayout;
	private TextView stageText;
	private LinearLayout startTimeLayout;
	private TextView startTimeText;
	private LinearLayout applyPeopleLayout;
	private TextView applyPeopleText;
	private LinearLayout endTimeLayout;
	private TextView endTimeText;
	private LinearLayout fileLayout;
	private TextView fileText;
	private IDaoweiApplication application;
	/**
	 * These lists feed the attachment count label and addUploadParams. After the file picker
	 * returns, they are replaced by the application's lists, so they may be the same objects that
	 * onDestroy clears.
	 */
	private List<UploadBitmapBean> pictures;
	private List<String> cacheFiles;
	private List<UploadFileBean> documentFiles, movieFiles;
	private List<UploadVoiceBean> voiceFiles;
	private FarmSalesDesignInfoBean designInfo;
	/**
	 * IDs of attachments that existed when editing began. addUploadParams removes each ID whose
	 * attachment is still listed, so whatever remains belongs to attachments the user dropped.
	 */
	private List<String> pictureAttachIds, voiceAttachIds, documentAttachIds, movieAttachIds;
	private String developType;
	private String customerId;
	private String stageId;
	/**
	 * Last reviewer selection grouped by key, passed to and returned from CheckPersonActivity so
	 * earlier choices stay selected.
	 */
	private Map<String, List<Object>> selectedPersons;
	/**
	 * Reviewer user IDs without duplicates, in the order first seen; submit joins them into
	 * review_user_ids.
	 */
	private List<String> selectedUserIds;
	
	/**
	 * The five request codes must stay distinct, because onActivityResult tells the returning
	 * picker apart only by this value.
	 */
	private final int customerRequestCode = 11;
	private final int typeRequestCode = 12;
	private final int stageRequestCode = 13;
	private final int personRequestCode = 14;
	private final int fileRequestCode = 15;
	
	@Override
	protected int getLayoutId(){
		return R.layout.activity_farmsales_design_add;
	}
	
	
	/**
	 * Every branch needs a non-null intent, and resultCode is never checked. A picker that returns
	 * no intent matches no branch and falls through to the superclass.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == fileRequestCode && data != null) {
			// The file picker works on the application's shared lists, so the screen takes those
			// lists back rather than reading anything from the intent.
			pictures = application.getPendingBitmaps();
			cacheFiles = application.getUploadPaths();
			documentFiles = application.getUploadFiles();
			voiceFiles = application.getUploadVoices();
			movieFiles = application.getPendingFiles();
			fileText.setText(pictures.size() + mContext.getString(R.string.upload_pic_count) + "，"
					+ voiceFiles.size() + mContext.getString(R.string.upload_voice_count) + "，"
					+ movieFiles.size() + mContext.getString(R.string.upload_movie_count) + "，"
					+ documentFiles.size() + mContext.getString(R.string.upload_file_count));
		}else if(requestCode == typeRequestCode && data != null){
			// The type and stage pickers return the same pair of extras: the display name goes to
			// the label and the ID is kept for validation and submit.
			typeText.setText(data.getStringExtra("cs_name"));
			developType = data.getStringExtra("cs_id");
		}else if(requestCode == stageRequestCode && data != null){
			stageText.setText(data.getStringExtra("cs_name"));
			stageId = data.getStringExtra("cs_id");
		}
		else if(requestCode == customerRequestCode && data != null){
			// The customer ID is what gets submitted; the name and follow-up status are only
			// shown.
			customerId = data.getStringExtra("customerID");
			customerText.setText(data.getStringExtra("customerName"));
			followStatusText.setText(data.getStringExtra("customerStatus"));
		}else if (requestCode == personRequestCode && data != null) {
			SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
			selectedPersons = serializableMap.getListMap();
			// Cleared first so the IDs reflect only this selection. A person listed under two keys
			// is added once, because the contains check skips repeat user IDs.
			selectedUserIds.clear();
			StringBuffer sb = new StringBuffer();
			for(Map.Entry<String, List<Object>> entry : selectedPersons.entrySet()){
				for(int i=0;i<entry.getValue().size();i++){
					SelectPersonChildItemBean person = (SelectPersonChildItemBean) entry.getValue().get(i);
					if (!selectedUserIds.contains(person.getUserId())) {
						selectedUserIds.add(person.getUserId());
						sb.append(person.getName()).append(",");
					}
				}
			}
			// Names are joined with a trailing comma, which is cut here. For example, "A,B,"
			// becomes "A,B", and an empty selection blanks the label.
			if (TextUtils.isEmpty(sb)) {
				applyPeopleText.setText("");
			}else {
				applyPeopleText.setText(sb.substring(0, sb.lastIndexOf(",")));
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v){
		// Each row opens its own picker or dialog. Results arrive in onActivityResult, keyed by
		// the request code passed here.
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: // 返回
			finish();
			break;
		case R.id.include_topbar_tv_right_button: // 确定
			// Nothing is sent unless validateInput passes; it shows its own toast when it fails.
			if(validateInput()){
				submit();
			}
			break;
		case R.id.farmsales_design_add_ll_type: // 类型
			// The type and stage rows open the same status picker with different flags; the
			// request code decides which field the result fills.
			Intent intent5 = new Intent(mContext, SelectStatusActivity.class);
			intent5.putExtra("flag", 46);
			startActivityForResult(intent5, typeRequestCode);
			break;
		case R.id.farmsales_design_add_ll_customer: // 跟进客户
			Intent intent = new Intent(mContext, VisitCustomerListActivity.class);
			intent.putExtra("flag", 16);
			startActivityForResult(intent, customerRequestCode);
			break;
		case R.id.farmsales_design_add_ll_stage: // 阶段
			Intent intent6 = new Intent(mContext, SelectStatusActivity.class);
			intent6.putExtra("flag", 47);
			startActivityForResult(intent6, stageRequestCode);
			break;
		case R.id.farmsales_design_add_ll_apply_people: // 审批人
			Intent intent3 = new Intent(mContext, CheckPersonActivity.class);
			intent3.putExtra("flag", 11);
			// Sends the current selection along so the reviewer picker can open with it already
			// marked.
			SerializableMap serializableMap2 = new SerializableMap();
			serializableMap2.setListMap(selectedPersons);
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", serializableMap2);
			intent3.putExtras(bundle);
			startActivityForResult(intent3, personRequestCode);
			break;
		case R.id.farmsales_design_add_ll_start_time: // 开始时间
			// Both date pickers start at the current time and write the formatted day into the
			// label. Submit reads the label text directly, so the label is the only store for each
			// date.
			YmdPickerDialog startTime = new YmdPickerDialog(mContext, System.currentTimeMillis());
			startTime.setDateSetListener((pickerView, time) -> startTimeText.setText(AppUtils.formatDate(time)));
			startTime.show();
			break;
		case R.id.farmsales_design_add_ll_end_time: // 结束时间
			YmdPickerDialog endTime = new YmdPickerDialog(mContext, System.currentTimeMillis());
			endTime.setDateSetListener((pickerView, time) -> endTimeText.setText(AppUtils.formatDate(time)));
			endTime.show();
			break;
		case R.id.farmsales_design_add_ll_file: // 项目附件
			Intent intent7 = new Intent(mContext, SelectFileActivity.class);
			intent7.putExtra("flag", 22);
			startActivityForResult(intent7, fileRequestCode);
			break;
		}
	}
	
	@Override
	protected void onDestroy(){
		instance = null;
		FileUtils.deleteFiles(cacheFiles);
		// Drops the bitmap references before clearing, so images held in the shared list are
		// released even if other code still holds the beans.
		for (UploadBitmapBean bitmapBean : application.getPendingBitmaps()) { // 清空在内存里的图片
			bitmapBean.setBitmap(null);
		}
		// Empties every shared attachment list so the next screen using the application object
		// starts with no pending attachments.
		application.getPendingBitmaps().clear();
		application.getUploadPaths().clear();
		application.getUploadFiles().clear();
		application.getUploadVoices().clear();
		application.getPendingFiles().clear();
		ImageLoader.getInstance().clearMemoryCache(); // 防止图片过多，而内存又不够
		super.onDestroy();
	}
	
	/**
	 * Checks run in order and stop at the first missing value, so only one toast appears. End date
	 * and reviewers are optional and not checked.
	 */
	private boolean validateInput(){
		if(TextUtils.isEmpty(developType)){
			ToastCompat.makeToast(mContext,R.string.farmsales_design_add_type_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(customerId)){
			ToastCompat.makeToast(mContext,R.string.visit_customer_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(stageId)){
			ToastCompat.makeToast(mContext,R.string.farmsales_design_add_stage_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		// The start date is checked through its label, since the label is where the chosen value
		// is stored.
		if (TextUtils.isEmpty(startTimeText.getText().toString())) {
			ToastCompat.makeToast(mContext,R.string.plan_add_starttime_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void initData(){
		// Only new records get click listeners on the type and customer rows; in edit mode those
		// rows stay fixed.
		if (mode == 0) { //新增
			titleText.setText(R.string.farmsales_desing_add);
			startTimeText.setText(AppUtils.getToday());
			typeLayout.setOnClickListener(new ActivityClickListener(this));
			customerLayout.setOnClickListener(new ActivityClickListener(this));
		}else if(mode == 1){ //修改
			titleText.setText(R.string.farmsales_desing_update);
			typeLayout.setClickable(false);
			customerLayout.setClickable(false);
			// Clearing the compound drawables removes the row's indicator icons, which fits the
			// rows being inactive.
			typeText.setCompoundDrawables(null, null, null, null);
			customerText.setCompoundDrawables(null, null, null, null);
			designInfo = (FarmSalesDesignInfoBean) getIntent().getSerializableExtra("bean");
			// The type and stage are held as strings so that validation and submit treat both
			// modes the same way.
			developType = String.valueOf(designInfo.develop_type);
			typeText.setText(designInfo.develop_type_name);
			StringBuilder sbNames = new StringBuilder();
			List<String> sbIds = new ArrayList<String>();
			// Joins reviewer names with commas and no trailing comma, and collects their user IDs
			// in the same order.
			for (int i = 0; i < designInfo.review_users_tmp.size(); i++) {
				if (i == 0) {
					sbNames.append(designInfo.review_users_tmp.get(i).name);
				}else {
					sbNames.append("," + designInfo.review_users_tmp.get(i).name);
				}
				sbIds.add(designInfo.review_users_tmp.get(i).user_id);
			}
			if (!TextUtils.isEmpty(sbNames.toString())) {
				applyPeopleText.setText(sbNames.toString());
			}
			// Preloads the existing reviewer IDs, so submitting without opening the reviewer
			// picker resends the same reviewers.
			selectedUserIds.addAll(sbIds);
			followStatusText.setText(designInfo.customer_tmp.cs_name);
			customerText.setText(designInfo.customer_tmp.customer_name);
			customerId = designInfo.customer_tmp.customer_id;
			stageId = String.valueOf(designInfo.stage);
			stageText.setText(designInfo.stage_name);
			// A stored value with a time part after a space keeps only the text before the first
			// space; a value without a space is shown unchanged.
			if(designInfo.start_date.contains(" ")){
				startTimeText.setText(designInfo.start_date.substring(0, designInfo.start_date.indexOf(" ")));
			}else{
				startTimeText.setText(designInfo.start_date);
			}
			
			List<AttachFileBean> attaches = designInfo.sysFiles;
			if(attaches != null && attaches.size() != 0){
				AttachFileBean attach;
				for(int i = 0; i < attaches.size(); i++){
					attach = attaches.get(i);
					// Attachment type 1 is voice, 2 is picture and 4 is movie; any other type is
					// treated as a document. Each ID is also recorded as already on the server.
					if(attach.getAttach_type() == 1){
						voiceFiles.add(new UploadVoiceBean(attach.getAttach_id(), attach.getAudio_duration()));
						voiceAttachIds.add(attach.getAttach_id());
					}else if(attach.getAttach_type() == 2){
						// Existing pictures get no bitmap. addUploadParams also skips them,
						// because their IDs are in pictureAttachIds.
						pictures.add(new UploadBitmapBean(attach.getAttach_id(), null));
						pictureAttachIds.add(attach.getAttach_id());
					}else if(attach.getAttach_type() == 4){
						// Existing movie and document entries carry the fixed path "http". They
						// are never opened for upload, because their IDs are in the matching ID
						// lists.
						movieFiles.add(new UploadFileBean(attach.getAttach_id(), attach.getFilename(), attach.getFilesize(), new File("http")));
						movieAttachIds.add(attach.getAttach_id());
					}else{
						documentFiles.add(new UploadFileBean(attach.getAttach_id(), attach.getFilename(), attach.getFilesize(), new File("http")));
						documentAttachIds.add(attach.getAttach_id());
					}
				}
				// Hands the preloaded lists to the application object, where onActivityResult and
				// onDestroy read them back.
				application.setPendingBitmaps(pictures);
				application.setUploadFiles(documentFiles);
				application.setUploadVoices(voiceFiles);
				application.setPendingFiles(movieFiles);
			}
			// The end date is optional, so an empty value leaves the label blank; otherwise the
			// same space rule as the start date applies.
			if (!TextUtils.isEmpty(designInfo.end_date)) {
				if(designInfo.end_date.contains(" ")){
					endTimeText.setText(designInfo.end_date.substring(0, designInfo.end_date.indexOf(" ")));
				}else{
					endTimeText.setText(designInfo.end_date);
				}
			}
		}
		// Shows the counts in both modes: all zeros for a new record, and the preloaded
		// attachments when editing.
		fileText.setText(pictures.size() + mContext.getString(R.string.upload_pic_count) + "，"
				+ voiceFiles.size() + mContext.getString(R.string.upload_voice_count) + "，"
				+ movieFiles.size() + mContext.getString(R.string.upload_movie_count) + "，"
				+ documentFiles.size() + mContext.getString(R.string.upload_file_count));
	}
	
	@Override
	public void initView(){
		// Runs before initData and sets up everything it uses: the application reference, the
		// mode, the views and the empty lists.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		application = (IDaoweiApplication) getApplication();
		instance = this;
		// The extra that picks the mode; anything other than 0 or 1 leaves the title and rows
		// unset by initData.
		mode = getIntent().getIntExtra("flag", 0);
		backText = (TextView) findView(R.id.include_topbar_tv_back);
		rightButtonText = (TextView) findView(R.id.include_topbar_tv_right_button);
		titleText = (TextView) findView(R.id.include_topbar_tv_title);
		typeLayout = (LinearLayout) findView(R.id.farmsales_design_add_ll_type);
		typeText = (TextView) findView(R.id.farmsales_design_add_tv_type);
		customerLayout = (LinearLayout) findView(R.id.farmsales_design_add_ll_customer);
		customerText = (TextView) findView(R.id.farmsales_design_add_tv_customer);
		stageLayout = (LinearLayout) findView(R.id.farmsales_design_add_ll_stage);
		stageText = (TextView) findView(R.id.farmsales_design_add_tv_stage);
		startTimeLayout = (LinearLayout) findView(R.id.farmsales_design_add_ll_start_time);
		startTimeText = (TextView) findView(R.id.farmsales_design_add_tv_start_time);
		applyPeopleLayout = (LinearLayout) findView(R.id.farmsales_design_add_ll_apply_people);
		applyPeopleText = (TextView) findView(R.id.farmsales_design_add_tv_apply_people);
		endTimeLayout = (LinearLayout) findView(R.id.farmsales_design_add_ll_end_time);
		endTimeText = (TextView) findView(R.id.farmsales_design_add_tv_end_time);
		followStatusText = (TextView) findView(R.id.farmsales_design_add_tv_follow_status);
		fileLayout = (LinearLayout) findView(R.id.farmsales_design_add_ll_file);
		fileText = (TextView) findView(R.id.farmsales_design_add_tv_file);
		
		pictures = new ArrayList<UploadBitmapBean>();
		cacheFiles = new ArrayList<String>();
		documentFiles = new ArrayList<UploadFileBean>();
		movieFiles = new ArrayList<UploadFileBean>();
		voiceFiles = new ArrayList<UploadVoiceBean>();
		pictureAttachIds = new ArrayList<String>();
		voiceAttachIds = new ArrayList<String>();
		documentAttachIds = new ArrayList<String>();
		movieAttachIds = new ArrayList<String>();
		selectedPersons = new HashMap<String, List<Object>>();
		selectedUserIds = new ArrayList<String>();
		backText.setVisibility(View.VISIBLE);
		rightButtonText.setText(R.string.confirm);
		rightButtonText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));
		rightButtonText.setOnClickListener(new ActivityClickListener(this));
		// Rows that can change in both modes get listeners here; the type and customer rows are
		// wired only in initData for new records.
		stageLayout.setOnClickListener(new ActivityClickListener(this));
		startTimeLayout.setOnClickListener(new ActivityClickListener(this));
		applyPeopleLayout.setOnClickListener(new ActivityClickListener(this));
		endTimeLayout.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));
	}
	
	/**
	 * 获取已删除附件的ID
	 * @return 逗号分隔的附件ID，没有时为空字符串
	 */
	public String joinAttachIds(){
		// Joins the IDs in this order: pictures, voices, documents, movies. For example, ["a"],
		// [], ["b"], [] gives "a,b". It is meaningful only after addUploadParams has removed the
		// IDs of attachments still present.
		StringBuffer ids = new StringBuffer();
		for(int i = 0; i < pictureAttachIds.size(); i++){
			ids.append(pictureAttachIds.get(i));
			ids.append(",");
		}
		for(int i = 0; i < voiceAttachIds.size(); i++){
			ids.append(voiceAttachIds.get(i));
			ids.append(",");
		}
		for(int i = 0; i < documentAttachIds.size(); i++){
			ids.append(documentAttachIds.get(i));
			ids.append(",");
		}
		for(int i = 0; i < movieAttachIds.size(); i++){
			ids.append(movieAttachIds.get(i));
			ids.append(",");
		}
		// Every ID is followed by a comma, so the last comma is cut; no IDs at all gives an empty
		// string.
		if(!TextUtils.isEmpty(ids.toString())){
			return ids.substring(0, ids.lastIndexOf(","));
		}else{
			return "";
		}
	}
	
	/**
	 * 上传
	 */
	public void submit(){
		// Without a network connection, only a toast is shown and no request is built.
		if(NetworkUtil.isNetworkAvailable(mContext)){
			AppUtils.showDialog(mProgressDialog, this);
			RequestParams params = new RequestParams();
			// addUploadParams removes entries from the ID lists, so copies are taken first to
			// restore them after the deletions are read.
			List<String> originalPictureIds = new ArrayList<String>(pictureAttachIds);
			List<String> originalVoiceIds = new ArrayList<String>(voiceAttachIds);
			List<String> originalDocumentIds = new ArrayList<String>(documentAttachIds);
			List<String> originalMovieIds = new ArrayList<String>(movieAttachIds);
			// Adds file parts first; in edit mode this also leaves only the removed attachment IDs
			// in the lists that joinAttachIds reads.
			addUploadParams(params); // 添加要上传的文件
			// 启动上传轨迹
			Intent intent = new Intent(mContext, TrackUploadService.class);
			// Starts the track upload service with a fixed point type each time a submit is
			// attempted.
			intent.putExtra("pointtype", 79);
			startService(intent);

			// Editing sends the record ID and the deleted attachment IDs, then restores the ID
			// lists so a resubmit compares against the full original set again. A new record
			// instead sends the type and customer, which cannot change in edit mode.
			if (mode == 1) {
				params.put("develop_id", designInfo.develop_id);
				params.put("del_files", joinAttachIds()); // 已删除的附件ID
				pictureAttachIds = originalPictureIds;
				voiceAttachIds = originalVoiceIds;
				documentAttachIds = originalDocumentIds;
				movieAttachIds = originalMovieIds;
			}else {
				params.put("develop_type", developType);
				params.put("customer_id",customerId);
			}
			// Reviewers are sent only when some were chosen, as a comma-joined list with no
			// trailing comma.
			if (selectedUserIds.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < selectedUserIds.size(); i++) {
					if (i == 0) {
						sb.append(selectedUserIds.get(i));
					} else {
						sb.append(",").append(selectedUserIds.get(i));
					}
				}
				params.put("review_user_ids", sb.toString());
			}
			params.put("stage", stageId);
			params.put("start_date",startTimeText.getText().toString());
			String endTime = endTimeText.getText().toString();
			// The end date is sent only when one was picked.
			if(!TextUtils.isEmpty(endTime)){
				params.put("end_date",endTime);
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token followed directly by the stored model ID.
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			// Formats the persisted cookies into a header value that goes along with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.developAddUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext)
							.getCookies()), params, null,new JsonHttpResponseHandler(mContext) {
						// Runs after either outcome: it hides the progress dialog and cancels any
						// other requests tied to this context.
						@Override
						public void onFinish(){
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(FarmSalesDesignAddActivity.this.mContext, true);
							super.onFinish();
						}
						@Override
						public void onSuccess(int statusCode, JSONObject response){
							// The server's message is shown first; only a response that reports
							// success goes on to open the next screen.
							if (statusCode == 200) {
								ToastCompat.makeToast(FarmSalesDesignAddActivity.this.mContext,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isSuccess(response)) {
									Intent intent = new Intent(FarmSalesDesignAddActivity.this.mContext, FarmSalesListInfoActivity.class);
									// For a new record, builds a list item from the form and the
									// result value in the response. Integer.parseInt needs
									// developType and stageId to be numeric strings.
									if (mode == 0) {
										intent.putExtra("isAdd", true);
										FarmSalesListItemBean bean = new FarmSalesListItemBean(startTimeText.getText().toString(),
												Integer.parseInt(developType), Integer.parseInt(stageId), JsonDataParser.getResult(response), 0,
												mSharedPreferencesHelper.getString("user_id"), AppUtils.getToday(), "", "");
										bean.customer_tmp.customer_name = customerText.getText().toString();
										bean.customer_tmp.customer_id = customerId;
										intent.putExtra("bean",bean);
										FarmSalesDesignAddActivity.this.mContext.startActivity(intent);
									}else {
										// For an edit, this returns result code 11 with the
										// "ispost" flag to the caller and closes the screen.
										intent.putExtra("ispost", true);
										setResult(11, intent);
										finish();
									}
								}
							} else {
								ToastCompat.makeToast(FarmSalesDesignAddActivity.this.mContext,R.string.data_fail,Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
			});
		}else{
			ToastCompat.makeToast(mContext,R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 准备要上传的文件
	 * @param params 请求参数，上传的文件加入其中
	 */
	public void addUploadParams(RequestParams params){
		// Adds new attachments to the request and skips existing ones. Each existing ID is removed
		// from its list, so what stays in the list marks attachments the user deleted.
		UploadBitmapBean bitmapBean; InputStream is; UploadFileBean fileBean; UploadVoiceBean voiceBean;
		for(int i = 0; i < pictures.size(); i++){
			bitmapBean = pictures.get(i);
			// Pictures not yet on the server are compressed to JPEG at quality 80. Part names use
			// the list index, so they can skip numbers where existing pictures sit. A picture with
			// no bitmap is left out.
			if(!pictureAttachIds.contains(bitmapBean.getId())){
				Bitmap bitmap = bitmapBean.getBitmap();
				if(bitmap != null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					is = new ByteArrayInputStream(baos.toByteArray()); // 保存到byte数组
					// The file name comes from the current time in milliseconds; the part name,
					// not the file name, keeps the parts distinct.
					params.put("bitmapdocument" + i, is, System.currentTimeMillis() + ".jpg");
				}
			}else{
				// The picture is still attached, so its ID is removed here and will not be sent in
				// del_files.
				pictureAttachIds.remove(bitmapBean.getId());
			}
		}
		for(int i = 0; i < documentFiles.size(); i++){
			fileBean = documentFiles.get(i);
			if(!documentAttachIds.contains(fileBean.getId())){
				// A file that cannot be opened is logged and left out; the rest of the request is
				// still sent.
				try{
					File file = fileBean.getFile();
					is = new FileInputStream(file);
					params.put("filedocument" + i, is, file.getName());
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				documentAttachIds.remove(fileBean.getId());
			}
		}
		// Movies follow the same rule as documents, under "moviedocument" part names.
		for(int i = 0; i < movieFiles.size(); i++){
			fileBean = movieFiles.get(i);
			if(!movieAttachIds.contains(fileBean.getId())){
				try{
					File file = fileBean.getFile();
					is = new FileInputStream(file);
					params.put("moviedocument" + i, is, file.getName());
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				movieAttachIds.remove(fileBean.getId());
			}
		}
		for(int i = 0; i < voiceFiles.size(); i++){
			voiceBean = voiceFiles.get(i);
			if(!voiceAttachIds.contains(voiceBean.getId())){
				try{
					// For a new voice entry, the ID is used as the path of the local recording to
					// upload.
					File file = new File(voiceBean.getId());
					is = new FileInputStream(file);
					params.put("voicedocument" + i, is, file.getName());
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				// The voice attachment is still present, so its ID is removed and it is not
				// deleted on the server.
				voiceAttachIds.remove(voiceBean.getId());
			}
		}
	}
	
}
