/*
 * Drives a form for creating, editing or resuming a draft of a request: the user picks a category
 * and a department, types content and attaches pictures, voices, files and movies, then moves on
 * to the approval-flow screen. initData fills the form from an edited bean or a saved draft
 * string, then loads departments, and that reply may set or clear groupId. The attachment lists
 * are shared with the application object: they are handed over after loading, read back after the
 * file picker returns, and cleared in onDestroy. appendUploadParams and joinAttachIds work as a
 * pair, in that order.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 *	添加申请
 */
public class RequestAddActivity extends BaseActivity implements OnClickListener {

	// 顶部菜单布局
	private TextView titleText, backText, rightButtonText;

	private LinearLayout categoryLayout; // 选择分类布局
	private TextView categoryText; // 选择分类

	private TextView fileCountText; // 附件数量文本
	private EditText contentEdit; // 内容输入框
	private LinearLayout fileLayout; // 点击添加文件布局

	private LinearLayout groupLayout; // 选择部门布局
	private TextView groupText; // 选择部门文本
	private String groupId; // 选择部门

	/**
	 * Chosen from the "flag" extra in initData; 1 enables the edit branches, anything other than 1
	 * lets goBack offer a draft.
	 */
	private int flag; // 0新建1修改2草稿
	/**
	 * The three request codes are distinct so onActivityResult can tell which picker returned.
	 */
	private final int categoryRequestCode = 11;

	private final int groupRequestCode = 12;

	private final int fileRequestCode = 13;
	private String categoryId; // 选择分类
	private RequestInfoBean bean; // 修改传递过来的类

	/**
	 * Set in initView and reset to null in onDestroy, so it is non-null only while this screen is
	 * alive.
	 */
	public static RequestAddActivity instance;

	private IDaoweiApplication app;

	private List<UploadBitmapBean> pictures; // 图片列表
	private List<UploadFileBean> files;
	private List<UploadFileBean> movies;
	private List<UploadVoiceBean> voices;
	/**
	 * In edit mode these four id lists start with the server ids of the request's existing
	 * attachments; appendUploadParams uses them to skip re-uploading those items.
	 */
	private List<String> picIds;
	private List<String> voiceIds;
	private List<String> fileIds;
	private List<String> movieIds;
	// Copies taken by appendUploadParams and put back by joinAttachIds, so a later submit sees every server id again.
	private List<String> originalPicIds, originalVoiceIds, originalFileIds, originalMovieIds;
	private Dialog noticeDialog;

	public RequestAddActivity() {
	}

	/**
	 * 获得所有部门
	 */
	private void loadGroups() {
		// Offline, no request is sent and groupId is cleared, so in edit mode the preset
		// department is dropped and checkInput will ask for one.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			// Cookies saved in the persistent store are sent as headers so the server sees the
			// existing session.
			List<Header> cookieString = cookieSpecBase.formatCookies(myCookieStore.getCookies());
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl, cookieString, params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// Cancels every request tied to this context once this one ends.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<GroupBean> lists = JsonUtils.parseDataArray(response, GroupBean.class);
									if (lists.size() > 0) {
										// Walks backwards so removing an entry never shifts an
										// index not yet visited; only groups with ismine == 1
										// remain.
										for (int i = lists.size() - 1; i >= 0; i--) {
											if (lists.get(i).ismine != 1) {
												lists.remove(i);
											}
										}
									}
									if (flag == 0) {
										// 新建
										if (lists.size() == 1) {
											groupId = lists.get(0).group_id;
											groupText.setText(lists.get(0).groupname);
										}
									} else {
										// This local boolean hides the field flag for the rest of
										// the block; it only records whether the preset groupId is
										// still among the user's groups.
										boolean flag = false;
										int infoIndex = -1;
										if (!TextUtils.isEmpty(groupId)) {
											for (int i = 0; i < lists.size(); i++) {
												if (groupId.equals(lists.get(i).group_id)) {
													infoIndex = i;
													flag = true;
												}
											}
										}
										// 修改或草稿
										if (flag) {
											groupId = lists.get(infoIndex).group_id;
											groupText.setText(lists.get(infoIndex).groupname);
										} else if (lists.size() == 1) {
											groupId = lists.get(0).group_id;
											groupText.setText(lists.get(0).groupname);
										} else {
											groupId = "";
											groupText.setText("");
										}
									}
								}
							}

							super.onSuccess(statusCode, response);
						}

					});
		} else {
			groupId = "";
		}
	}

	/**
	 * 跳转审批流程
	 */
	private void goToApprovalFlow() {
		Intent approvalIntent = new Intent(context, ApprovalFlowActivity.class);
		// The target screen gets 4 as "flag" and this form's mode as "motify"; the full bean goes
		// along only when editing.
		approvalIntent.putExtra("flag", 4);
		approvalIntent.putExtra("motify", flag);
		if (flag == 1) {
			approvalIntent.putExtra("bean", bean);
		}
		approvalIntent.putExtra("group_id", groupId);
		approvalIntent.putExtra("request_type", categoryId);
		approvalIntent.putExtra("request_info", contentEdit.getText().toString().trim());
		context.startActivity(approvalIntent);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		/**
		 * 提示是否存草稿
		 */
		if (flag != 1
				&& (!TextUtils.isEmpty(contentEdit.getText().toString().trim()) || !TextUtils.isEmpty(categoryId)
				|| !TextUtils.isEmpty(groupId) || pictures.size() != 0 || files.size() != 0 || voices.size() != 0 || movies.size() != 0)) {
			noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			noticeDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);
			Button dialogCancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
			Button dialogConfirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
			TextView dialogContent = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
			dialogContent.setText(context.getString(R.string.drafts_dialog_text));
			// onClick has cases for both dialog button ids: confirm saves a draft, cancel finishes
			// without saving.
			dialogConfirm.setOnClickListener(new ActivityClickListener(this));
			dialogCancle.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		} else {
			finish();
		}
	}

	/**
	 * 保存为草稿
	 */
	private void saveDraft() {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(categoryId)) {
			// Id and display name are stored together as "id,name" so initData can restore the
			// label without another lookup.
			params.put("categoryId", categoryId + "," + categoryText.getText().toString());
		}
		if (!TextUtils.isEmpty(groupId)) {
			params.put("groupId", groupId + "," + groupText.getText().toString());
		}
		params.put("content", contentEdit.getText().toString().trim());
		StringBuffer picIdt = new StringBuffer();
		StringBuffer fileIdt = new StringBuffer();
		StringBuffer voiceIdt = new StringBuffer();
		StringBuffer movieIdt = new StringBuffer();
		// Pictures are stored by id, files and movies by path (skipping paths that no longer
		// exist), and voices as "id duration". For example, voices v1 of 3 and v2 of 5 give "v1
		// 3,v2 5,".
		for (int i = 0; i < pictures.size(); i++) {
			picIdt.append(pictures.get(i).getId()).append(",");
		}

		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i).getFile();
			if (file.exists()) {
				fileIdt.append(file.getPath()).append(",");
			}
		}

		for (int i = 0; i < movies.size(); i++) {
			File file = movies.get(i).getFile();
			if (file.exists()) {
				movieIdt.append(file.getPath()).append(",");
			}
		}

		if (voices.size() != 0) {
			for (int i = 0; i < voices.size(); i++) {
				voiceIdt.append(voices.get(i).getId()).append(" ").append(voices.get(i).getDurtion()).append(",");
			}
		}

		String pics = "";
		String voiceStr = "";
		String files = "";
		String movies = "";

		// Each built list loses its trailing comma; a list with nothing appended stays "".
		if (!TextUtils.isEmpty(picIdt)) {
			pics = picIdt.substring(0, picIdt.lastIndexOf(","));
		}
		if (!TextUtils.isEmpty(voiceIdt)) {
			voiceStr = voiceIdt.substring(0, voiceIdt.lastIndexOf(","));
		}

		if (!TextUtils.isEmpty(fileIdt)) {
			files = fileIdt.substring(0, fileIdt.lastIndexOf(","));
		}
		if (!TextUtils.isEmpty(movieIdt)) {
			movies = movieIdt.substring(0, movieIdt.lastIndexOf(","));
		}
		//12|标题|时间|参数|图片|语音|文件|视频
		String content = "12|" + context.getString(R.string.drafts_approval_request) + "|" +
				AppUtils.getDateHourMinute() + "|" + params.toString()+"|"+pics+"|"+voiceStr+"|"+files+"|"+movies;
		// The toast appears only when appendRecord reports success, but the screen finishes either
		// way.
		if (FileUtils.appendRecord(context, mSharedPreferencesHelper.getString("user_id"), content)) {
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * @return 输入验证
	 */
	private boolean checkInput() {
		// Checks run in order (category, department, content) and stop at the first gap, so only
		// one toast shows.
		if (TextUtils.isEmpty(categoryId)) {
			ToastCompat.makeToast(context, R.string.request_add_category_toast, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(groupId)) {
			ToastCompat.makeToast(context, R.string.approval_flow_depart_notice_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			ToastCompat.makeToast(context, R.string.request_add_remark_toast, Toast.LENGTH_SHORT).show();
			contentEdit.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 拼接所有附件id
	 */
	public String joinAttachIds() {
		// After appendUploadParams, each id list holds only the server ids that matched no current
		// bean, so the joined string lists those ids. For example, picIds [p1,p2] with only p1
		// still in pictures leaves "p2".
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < picIds.size(); i++) {
			ids.append(picIds.get(i)).append(",");
		}
		for (int i = 0; i < voiceIds.size(); i++) {
			ids.append(voiceIds.get(i)).append(",");
		}
		for (int i = 0; i < fileIds.size(); i++) {
			ids.append(fileIds.get(i)).append(",");
		}
		for (int i = 0; i < movieIds.size(); i++) {
			ids.append(movieIds.get(i)).append(",");
		}
		String attachStr = "";
		// Puts back the copies taken in appendUploadParams. This needs appendUploadParams to have
		// run first, since until then the copies are null.
		picIds = originalPicIds;
		voiceIds = originalVoiceIds;
		fileIds = originalFileIds;
		movieIds = originalMovieIds;
		if (!TextUtils.isEmpty(ids.toString())) {
			attachStr = ids.substring(0, ids.lastIndexOf(","));
		}
		return attachStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with null data, or an unknown request code, falls through to the superclass.
		if (requestCode == categoryRequestCode && data != null) {
			categoryId = data.getStringExtra("cs_id");
			categoryText.setText(data.getStringExtra("cs_name"));
		} else if (requestCode == fileRequestCode && data != null) {
			// The picker's choices are read from the application object, not from the intent, and
			// they replace the local lists.
			pictures = app.getPictures();
			files = app.getFiles();
			voices = app.getVoices();
			movies = app.getMovies();
			// Shows the counts as pictures, voices, movies, files, each followed by its label,
			// separated by full-width commas.
			fileCountText.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
					+ voices.size() + context.getString(R.string.upload_voice_count) + "，"
					+ movies.size() + context.getString(R.string.upload_movie_count) + "，"
					+ files.size() + context.getString(R.string.upload_file_count));
		} else if (requestCode == groupRequestCode && data != null) {
			groupId = data.getStringExtra("group_id");
			groupText.setText(data.getStringExtra("group_name"));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.include_topbar_tv_right_button:
			if (checkInput()) {
				goToApprovalFlow();
			}
			break;
		case R.id.request_add_ll_category:
			Intent intent1 = new Intent(context, SelectStatusActivity.class);
			intent1.putExtra("flag", categoryRequestCode);
			startActivityForResult(intent1, categoryRequestCode);
			break;
		case R.id.request_add_ll_group:
			Intent intent2 = new Intent(context, ApplySelectGroupActivity.class);
			startActivityForResult(intent2, groupRequestCode);
			break;
		case R.id.request_add_ll_file:
			Intent intent = new Intent(context, SelectFileActivity.class);
			startActivityForResult(intent, fileRequestCode);
			break;
		case R.id.dialog_notice_confirm:
			noticeDialog.cancel();
			saveDraft();
			break;
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_request_add ;
	}

	@Override
	protected void onDestroy() {
		instance = null;
		// Drops bitmap references and empties the shared attachment lists, so the next form starts
		// with no attachments.
		for (UploadBitmapBean bean : app.getPictures()) {// 释放图片
			bean.setBitmap(null);
		}
		app.getPictures().clear();
		app.getTempAttachments().clear();
		app.getFiles().clear();
		app.getVoices().clear();
		app.getMovies().clear();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		if (flag == 1) {
			// In edit mode the bean must be present, since its fields are read without a null
			// check.
			bean = (RequestInfoBean) intent.getSerializableExtra("bean");
			categoryId = bean.request_type;
			categoryText.setText(bean.type_name);
			contentEdit.setText(bean.request_info);
			groupId = bean.depart_id;
			// Attachment types map as 1 voice, 2 picture, 4 movie, any other value file. Each id
			// also goes into the matching id list so appendUploadParams will not upload it again.
			List<AttachFileBean> maters = bean.sysAttaches;
			if (maters != null && maters.size() != 0) {
				for (int i = 0; i < maters.size(); i++) {
					AttachFileBean fileBean = maters.get(i);
					if (fileBean.getAttach_type() == 1) {
						voices.add(new UploadVoiceBean(fileBean.getAttach_id(), fileBean.getAudio_duration()));
						voiceIds.add(fileBean.getAttach_id());
					} else if (fileBean.getAttach_type() == 2) {
						pictures.add(new UploadBitmapBean(fileBean.getAttach_id(), null));
						picIds.add(fileBean.getAttach_id());
					} else if (fileBean.getAttach_type() == 4) {
						movies.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(), fileBean.getFilesize(), new File("http")));
						movieIds.add(fileBean.getAttach_id());
					} else {
						files.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(), fileBean.getFilesize(), new File("http")));
						fileIds.add(fileBean.getAttach_id());
					}
				}
				// Handing the lists to the application object lets the file picker and
				// onActivityResult see the existing attachments.
				app.setPictures(pictures);
				app.setFiles(files);
				app.setVoices(voices);
				app.setMovies(movies);
			}
		} else if (flag == 2) {
			String content = intent.getStringExtra("data");
			// A draft from saveDraft splits into 8 parts, the attachment fields possibly empty.
			// Typed text may hold '|', '&' or '=': part 3 runs up to the four attachment fields at
			// the end. The branches below read only the parts that exist.
			String data[] = AppUtils.splitDraft(content, 4);
			// Part 3 holds the saved params as key=value pairs joined by "&", split only before a
			// key that saveDraft writes, and each at its first "=".
			String str[] = data[3].split("&(?=(categoryId|groupId|content)=)");
			for(String s:str){
				String str2[] = s.split("=", 2);
				if(str2.length==2){
					if("categoryId".equals(str2[0])){
						// A value "5,Leave" gives categoryId "5" and label "Leave".
						categoryId = str2[1].split(",")[0];
						categoryText.setText(str2[1].split(",")[1]);
					}else if ("groupId".equals(str2[0])) {
						// Only the department id is restored here; loadGroups later sets the label
						// when the id is among the user's groups.
						groupId = str2[1].split(",")[0];
					}else if("content".equals(str2[0])){
						contentEdit.setText(str2[1]);
					}
				}
			}

			// The number of parts decides how many attachment fields are read, in the order
			// pictures, voices, files, movies: 5 reads pictures only, and each extra part adds the
			// next kind.
			if (data.length == 5) {
				String pictureString = data[4];
				if (!TextUtils.isEmpty(pictureString)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pictureString));
					app.setPictures(pictures);
				}
			} else if (data.length == 6) {
				String pictureString = data[4];
				if (!TextUtils.isEmpty(pictureString)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pictureString));
					app.setPictures(pictures);
				}
				String voiceString = data[5];
				if (!TextUtils.isEmpty(voiceString)) {
					voices.addAll(FileUtils.parseVoiceBeans(voiceString));
					app.setVoices(voices);
				}
			} else if (data.length == 7) {
				String pictureString = data[4];
				if (!TextUtils.isEmpty(pictureString)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pictureString));
					app.setPictures(pictures);
				}
				String voiceString = data[5];
				if (!TextUtils.isEmpty(voiceString)) {
					voices.addAll(FileUtils.parseVoiceBeans(voiceString));
					app.setVoices(voices);
				}
				String filesString = data[6];
				if (!TextUtils.isEmpty(filesString)) {
					files.addAll(FileUtils.parseFileBeans(filesString));
					app.setFiles(files);
				}
			} else if (data.length == 8) {
				String pictureString = data[4];
				if (!TextUtils.isEmpty(pictureString)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pictureString));
					app.setPictures(pictures);
				}
				String voiceString = data[5];
				if (!TextUtils.isEmpty(voiceString)) {
					voices.addAll(FileUtils.parseVoiceBeans(voiceString));
					app.setVoices(voices);
				}
				String filesString = data[6];
				if (!TextUtils.isEmpty(filesString)) {
					files.addAll(FileUtils.parseFileBeans(filesString));
					app.setFiles(files);
				}
				String movieString = data[7];
				if (!TextUtils.isEmpty(movieString)) {
					movies.addAll(FileUtils.parseFileBeans(movieString));
					app.setMovies(movies);
				}
			}
		}
		fileCountText.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
				+ voices.size() + context.getString(R.string.upload_voice_count) + "，"
				+ movies.size() + context.getString(R.string.upload_movie_count) + "，"
				+ files.size() + context.getString(R.string.upload_file_count));
		// Runs last because its reply compares against the groupId that the edit or draft branch
		// has just set.
		loadGroups();
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The shared lists are fetched from app in later methods, so it is bound here before any
		// of them run.
		instance = this;
		app = (IDaoweiApplication) getApplication();

		titleText = (TextView) findView(R.id.include_topbar_tv_title);
		backText = (TextView) findView(R.id.include_topbar_tv_back);
		rightButtonText = (TextView) findView(R.id.include_topbar_tv_right_button);
		categoryLayout = (LinearLayout) findView(R.id.request_add_ll_category);
		categoryText = (TextView) findView(R.id.request_add_tv_category);
		fileCountText = (TextView) findView(R.id.request_add_tv_file);
		contentEdit = (EditText) findView(R.id.request_add_et_content);
		fileLayout = (LinearLayout) findView(R.id.request_add_ll_file);

		groupLayout = (LinearLayout) findView(R.id.request_add_ll_group);
		groupText = (TextView) findView(R.id.request_add_tv_group);

		// initData adds to these lists, so they must exist before it runs.
		pictures = new ArrayList<UploadBitmapBean>();
		files = new ArrayList<UploadFileBean>();
		movies = new ArrayList<UploadFileBean>();
		voices = new ArrayList<UploadVoiceBean>();
		picIds = new ArrayList<String>();
		voiceIds = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		movieIds = new ArrayList<String>();

		titleText.setText(R.string.request_add_title);
		backText.setVisibility(View.VISIBLE);
		rightButtonText.setText(R.string.next_step);
		rightButtonText.setVisibility(View.VISIBLE);
		// Each listener is wrapped with this activity, whose onClick switches on the view id.
		backText.setOnClickListener(new ActivityClickListener(this));
		rightButtonText.setOnClickListener(new ActivityClickListener(this));
		categoryLayout.setOnClickListener(new ActivityClickListener(this));
		groupLayout.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * @param params
	 *            上传参数
	 */
	public void appendUploadParams(RequestParams params) {
		// Copies taken before the loops, because the loops remove matched ids from the live lists
		// and joinAttachIds restores these copies.
		originalPicIds = new ArrayList<>(picIds);
		originalVoiceIds = new ArrayList<>(voiceIds);
		originalFileIds = new ArrayList<>(fileIds);
		originalMovieIds = new ArrayList<>(movieIds);
		// The part name carries the list index i, so names stay unique within each kind even when
		// some items are skipped. New pictures are sent as JPEG at quality 80 under a time-based
		// file name.
		for (int i = 0; i < pictures.size(); i++) {
			UploadBitmapBean bean = pictures.get(i);
			if (!picIds.contains(bean.getId())) {
				Bitmap bitmap = bean.getBitmap();
				if (bitmap != null) {
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					// A picture whose bitmap is null is not sent.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
					params.put("bitmapdocument" + i, new ByteArrayInputStream(bao.toByteArray()),
							System.currentTimeMillis() + ".jpg");
				}
			} else {
				picIds.remove(bean.getId());
			}
		}

		for (int i = 0; i < files.size(); i++) {
			UploadFileBean bean = files.get(i);
			if (!fileIds.contains(bean.getId())) {
				try {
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

		for (int i = 0; i < movies.size(); i++) {
			UploadFileBean bean = movies.get(i);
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

		StringBuffer durations = new StringBuffer();
		for (int i = 0; i < voices.size(); i++) {
			UploadVoiceBean bean = voices.get(i);
			if (!voiceIds.contains(bean.getId())) {
				try {
					// For a new voice, the id is used as a file path.
					File file = new File(bean.getId());
					durations.append(bean.getDurtion()).append(",");
					FileInputStream fis = new FileInputStream(file);
					params.put("voicedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				voiceIds.remove(bean.getId());
			}
		}
		// Durations are sent comma-joined with the trailing comma removed. For example, 3 and 5
		// give "3,5".
		if (!TextUtils.isEmpty(durations.toString())) {
			params.put("durationList", durations.substring(0, durations.lastIndexOf(",")));
		}
	}
}
