/*
 * Lets the user compose and submit an announcement, either a new one or, when the "flag" extra is
 * 1, an edit of an existing announcement whose attachments are pre-loaded. Attachment lists live
 * on the application object: initData seeds them, the result from the attachment picker re-reads
 * them, and onDestroy empties them. Receivers come back from the receiver picker as maps plus
 * scope flags, which onActivityResult turns into deduplicated id lists. The confirm button checks
 * the title, content and receivers, then attachFiles and submitAnnouncement build one POST with
 * the attachments. initData also refreshes two cached permission responses in shared preferences
 * when they are empty or at least a day old.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.ManagerBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.suke.widget.SwitchButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 发布公告页面
 */
public class AnnouncementAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 左侧返回
	 */
	private TextView backButton;
	/**
	 * 右侧提交按钮
	 */
	private TextView rightButton;
	/**
	 * 选择接收人
	 */
	private TextView receiverTextView;
	/**
	 * 选择附件
	 */
	private TextView fileTextView;
	/**
	 * 公告标题输入框
	 */
	private EditText titleEdit;
	/**
	 * 公告内容输入框
	 */
	private EditText contentEdit;
	/**
	 * intent传递过来的公告bean
	 */
	private AnnouncementInfoBean announcementInfo;
    /**
     * Each checked switch is sent inverted or direct by submitAnnouncement: top sends "1" when
     * checked, while reply and isDown send "0" when checked.
     */
    private SwitchButton topSwitch ;
	private SwitchButton isDownSwitch ;
	private SwitchButton replySwitch ;
	private LinearLayout receiverLayout;
	private LinearLayout fileLayout;
	/**
	 * Shown only while at least one document file is attached, because the isdown switch only has
	 * meaning for document files.
	 */
	private LinearLayout isDownLayout;
	/**
	 * 请求码
	 */
	private final int fileRequestCode = 11;
	/**
	 * fileRequestCode (11) is also reused as the result code that is set after a successful
	 * submit.
	 */
	private final int receiverRequestCode = 12;
	/**
	 * 用来保存图片的UploadBitmapBean 的List
	 */
	private List<UploadBitmapBean> pictureList = new ArrayList<>();
	/**
	 * 用来保存图片的保存路径（页面销毁时删除）
	 */
	private List<String> picturePaths = new ArrayList<>();
	/**
	 * 用来保存文件UploadFileBean的List
	 */
	private List<UploadFileBean> fileList = new ArrayList<>();
	/**
	 * 用来保存视频UploadFileBean的List
	 */
	private List<UploadFileBean> movieList = new ArrayList<>();
	/**
	 * 用来保存录音UploadVoiceBean的List
	 */
	private List<UploadVoiceBean> voiceList = new ArrayList<>();
	/**
	 * 用来保存公告原有图片id的List
	 */
	private List<String> pictureIds = new ArrayList<>();
	/**
	 * 用来保存公告原有录音id的List
	 */
	private List<String> voiceIds = new ArrayList<>();
	/**
	 * 用来保存公告原有文件id的List
	 */
	private List<String> fileIds = new ArrayList<>();
	/**
	 * 用来保存公告原有视频id的List
	 */
	private List<String> movieIds = new ArrayList<>();
	
	/**
	 * The attachment lists are exchanged through this object, so after a file result the list
	 * fields below point at the application's own lists.
	 */
	private IDaoweiApplication application;
	
	/**
	 * 保存被选中人的数据
	 */
	private Map<String, List<Object>> personMap = new HashMap<>();//公司人员
	/**
	 * Agent and customer selections are kept only to hand them back to the receiver picker; their
	 * ids are collected into agentIds and customerIds.
	 */
	private Map<String, List<Object>> agentMap = new HashMap<>();//代理商人员
	private Map<String, List<Object>> customerMap = new HashMap<>();//客户人员
	/**
	 * Its users are merged into personIds together with personMap and ccList.
	 */
	private Map<String, List<Object>> lineMap = new HashMap<>();
	private List<ManagerBean> ccList = new ArrayList<>();//抄送人员
	/**
	 * Filled only in onActivityResult, with duplicates skipped; these three lists together make up
	 * the "ids" parameter.
	 */
	private List<String> personIds = new ArrayList<>();//被选中人员id
	private List<String> agentIds = new ArrayList<>();//被选中人员id
	private List<String> customerIds = new ArrayList<>();//被选中人员id
	
	/**
	 * A scope of 1 means the whole group was chosen; the matching id list then stays empty and is
	 * not sent.
	 */
	private int compScope;
	private int agentScope;
	private int customerScope;
	/**
	 * 1 means edit mode; it also decides whether already stored attachments are sent back as
	 * copy_attach_ids.
	 */
	private int flag;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_announcement_add;
	}

	@Override
	protected void initView() {
		// Forces the window to fill the screen.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		// Kept so that the shared attachment lists can be read and reset in initData,
		// onActivityResult and onDestroy.
		application = (IDaoweiApplication) getApplication();

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		receiverTextView = (TextView) findViewById(R.id.announcement_add_tv_recevier);
		
		fileTextView = (TextView) findViewById(R.id.announcement_add_tv_file);
		titleEdit = (EditText) findViewById(R.id.announcement_add_et_title);
		contentEdit = (EditText) findViewById(R.id.announcement_add_et_content);
		receiverLayout = (LinearLayout) findViewById(R.id.announcement_add_ll_recevier);
		fileLayout = (LinearLayout) findViewById(R.id.announcement_add_ll_file);
		isDownLayout = (LinearLayout) findViewById(R.id.announcement_add_ll_isdown);
		topSwitch = (SwitchButton) findViewById(R.id.announcement_add_sb_top);
		isDownSwitch = (SwitchButton) findViewById(R.id.announcement_add_sb_isdown);
		replySwitch = (SwitchButton) findViewById(R.id.announcement_add_sb_reply);

		titleView.setText(R.string.announcement_add_title);
		rightButton.setText(R.string.confirm);
		
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		// Every clickable view gets an ActivityClickListener built around this activity, and
		// onClick tells the views apart by id.
		backButton.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		receiverLayout.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing extra gives 0, so the screen starts empty as a new announcement.
		flag = intent.getIntExtra("flag",0);
		if (flag == 1){
			// In edit mode the "bean" extra must be present, because its fields are read right
			// away with no null check.
			announcementInfo = (AnnouncementInfoBean) intent.getSerializableExtra("bean");
			titleEdit.setText(announcementInfo.notice_title);
			contentEdit.setText(announcementInfo.notice_content);

			List<AttachFileBean> attachList = announcementInfo.attachList;
			if (attachList != null && attachList.size() != 0) {
				for (int i = 0; i < attachList.size(); i++) {
					// attach_type 1 is a recording, 2 a picture, 4 a video, and any other value is
					// a document file. Each existing attachment's id also goes into the matching
					// ids list, so attachFiles later sends it by id instead of uploading it again.
					AttachFileBean attachFileBean = attachList.get(i);
					//判断为录音
					if (attachFileBean.getAttach_type() == 1) {
						voiceList.add(new UploadVoiceBean(attachFileBean.getAttach_id(), attachFileBean.getAudio_duration()));
						voiceIds.add(attachFileBean.getAttach_id());
						//判断为图片
					} else if (attachFileBean.getAttach_type() == 2) {
						// Existing pictures carry no bitmap; attachFiles never compresses them
						// because their ids are in pictureIds.
						pictureList.add(new UploadBitmapBean(attachFileBean.getAttach_id(), null));
						pictureIds.add(attachFileBean.getAttach_id());
						//判断为视频
					} else if (attachFileBean.getAttach_type() == 4) {
						// Existing videos are never opened as files, because their id sits in
						// movieIds.
						movieList.add(new UploadFileBean(attachFileBean.getAttach_id(),
								attachFileBean.getFilename(), attachFileBean.getFilesize(),
								new File("http")));
						movieIds.add(attachFileBean.getAttach_id());
						//判断为文件
					} else {
						fileList.add(new UploadFileBean(attachFileBean.getAttach_id(),
								attachFileBean.getFilename(), attachFileBean.getFilesize(),
								new File("http")));
						fileIds.add(attachFileBean.getAttach_id());
					}
				}
				// Hands the pre-loaded lists to the application for the attachment picker. This
				// only happens when the announcement has attachments; otherwise the application
				// lists are left as they were.
				application.setPendingBitmaps(pictureList);
				application.setUploadFiles(fileList);
				application.setUploadVoices(voiceList);
				application.setPendingFiles(movieList);
			}
			if (fileList.size() > 0) {
				// The server value is inverted: isdown 0 turns the switch on. It is applied only
				// when there is at least one document file.
				if (announcementInfo.isdown == 0){
					isDownSwitch.setChecked(true);
				}
			}
			// is_reply 0 turns the switch on, which matches the inverted value that is sent on
			// submit.
			if (announcementInfo.is_reply == 0) {
				replySwitch.setChecked(true);
			}
		}
		//显示附件个数
		fileTextView.setText(pictureList.size() + mContext.getString(R.string.upload_pic_count) + "\uff0c" + voiceList.size() + mContext.getString(R.string.upload_voice_count)
				+ "\uff0c" + movieList.size() + mContext.getString(R.string.upload_movie_count) + "\uff0c" + fileList.size() + mContext.getString(R.string.upload_file_count));
		// Keeps the isdown row in step with the document count; with no documents the switch is
		// also reset so it cannot affect a later submit.
		if (fileList.size() > 0) {
			isDownLayout.setVisibility(View.VISIBLE);
		} else {
			isDownLayout.setVisibility(View.GONE);
			isDownSwitch.setChecked(false);
		}

		// 缓存为空或已超过一天时重新获取
		String iscompmanager = mSharedPreferencesHelper.getString("noticerole");
		// Each cached response is refetched when it is empty or at least one day old. For example,
		// a time stored yesterday gives 1 day and triggers a refresh. The emptiness test uses the
		// "noticerole" value even though the variable is named otherwise.
		String iscompmanagerTime = mSharedPreferencesHelper.getString("noticeroleTime");
		if (TextUtils.isEmpty(iscompmanager) || AppUtils.getDaysBetweenDates(iscompmanagerTime, AppUtils.getDateTime()) >= 1) {
			// The request runs on the shared priority executor at HIGH priority; its result only
			// updates preferences and is not read on this screen.
			ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
				@Override
				public void run() {
					requestNoticeRole();
				}
			});
		}

		// The same two local variables are reused for the second cached value and its timestamp.
		iscompmanager = mSharedPreferencesHelper.getString("iscompmanager");
		iscompmanagerTime = mSharedPreferencesHelper.getString("iscompmanagerTime");
		if (TextUtils.isEmpty(iscompmanager) || AppUtils.getDaysBetweenDates(iscompmanagerTime, AppUtils.getDateTime()) >= 1) {
			ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
				@Override
				public void run() {
					requestCompManager();
				}
			});
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.include_topbar_tv_back:
		        finish();
		        break;
	        // Sends the current selection back to the receiver picker so it opens with the earlier
	        // choices. The maps are wrapped in SerializableMap, and each scope int is boxed and
	        // read back later with getInt.
	        case R.id.announcement_add_ll_recevier://选择接收人
		        Intent announcementAddSelectRecevierIntent = new Intent(mContext, AnnouncementAddSelectRecevierActivity.class);
		        SerializableMap perosnMap = new SerializableMap();
		        perosnMap.setListMap(personMap);
		        SerializableMap agentsMap = new SerializableMap();
		        agentsMap.setListMap(agentMap);
				SerializableMap customersMap = new SerializableMap();
				customersMap.setListMap(customerMap);
				SerializableMap lineListMap = new SerializableMap();
				lineListMap.setListMap(lineMap);
		        Bundle bundle = new Bundle();
		        bundle.putSerializable("personMap", perosnMap);
		        bundle.putSerializable("agentMap", agentsMap);
				bundle.putSerializable("customerMap", customersMap);
				bundle.putSerializable("lineMap", lineListMap);
				bundle.putSerializable("cclist", (Serializable) ccList);

				bundle.putSerializable("is_comp", compScope);
				bundle.putSerializable("is_agent", agentScope);
				bundle.putSerializable("is_customer", customerScope);
		        announcementAddSelectRecevierIntent.putExtras(bundle);
		        startActivityForResult(announcementAddSelectRecevierIntent, receiverRequestCode);
		        break;
	        // flag 1 is passed to SelectFileActivity; what it chose is read from the application
	        // lists when the result arrives, not from the returned Intent.
	        case R.id.announcement_add_ll_file://选择附件
		        Intent intent = new Intent(mContext, SelectFileActivity.class);
		        intent.putExtra("flag", 1);
		        startActivityForResult(intent, fileRequestCode);
		        break;
	        case R.id.include_topbar_tv_right_button://提交
		        // Checks run in order: title, then content, then receivers. The first failure
		        // shows a toast, focuses the field where there is one, and returns. Receivers
		        // count as chosen if any scope is 1 or any id list is non-empty.
		        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
			        ToastCompat.makeToast(mContext, R.string.announcement_add_title_hint, Toast.LENGTH_SHORT).show();
			        titleEdit.requestFocus();
			        return;
		        } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			        ToastCompat.makeToast(mContext, R.string.announcement_add_content_hint, Toast.LENGTH_SHORT).show();
			        contentEdit.requestFocus();
			        return;
		        } else if (compScope == 0 && agentScope == 0 && customerScope == 0 && personIds.size() == 0
				        && agentIds.size() == 0 && customerIds.size() == 0) {
			        ToastCompat.makeToast(mContext, R.string.announcement_add_person_hint, Toast.LENGTH_SHORT).show();
			        return;
		        }
		        // After submitting, control falls into the default case, which only breaks.
		        submitAnnouncement();
	        default:
	        	break;
        }
    }

    /**
     * Deletes the stored picture files and empties every shared attachment list. After a file
     * result the fields point at these same lists, so this screen's own lists are emptied too.
     */
    @Override
	protected void onDestroy() {
    	//删除文件以及保存的路径
		FileUtils.deleteFiles(picturePaths);
		//释放图片
		for (UploadBitmapBean bitmap : application.getPendingBitmaps()) {
			// Drops each bitmap reference before the list is cleared, so the images are not kept
			// alive through the application object.
			bitmap.setBitmap(null);
		}
		//清空所有图片List
		application.getPendingBitmaps().clear();
		//清空所有图片路径List
		application.getUploadPaths().clear();
		//清空所有文件List
		application.getUploadFiles().clear();
		//清空所有录音List
		application.getUploadVoices().clear();
		//清空所有视频List
		application.getPendingFiles().clear();
		// Also drops any images ImageLoader holds in memory, such as picker thumbnails.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * Only the two request codes with non-null data are handled here, and resultCode is never
	 * checked. Anything else goes to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	//文件
		if (requestCode == fileRequestCode && data != null) {
			//改变附件数量提示
			pictureList = application.getPendingBitmaps();
			// Replaces the fields with the application's list objects, so later changes by either
			// side are seen by both.
			picturePaths = application.getUploadPaths();
			voiceList = application.getUploadVoices();
			fileList = application.getUploadFiles();
			movieList = application.getPendingFiles();
			fileTextView.setText(pictureList.size() + mContext.getString(R.string.upload_pic_count) + "\uff0c" + voiceList.size() + mContext.getString(R.string.upload_voice_count)
					+ "\uff0c" + movieList.size() + mContext.getString(R.string.upload_movie_count) + "\uff0c" + fileList.size() + mContext.getString(R.string.upload_file_count));
			// Same isdown visibility rule as in initData, reapplied for the new document count.
			if (fileList.size() > 0) {
				isDownLayout.setVisibility(View.VISIBLE);
			} else {
				isDownLayout.setVisibility(View.GONE);
				isDownSwitch.setChecked(false);
			}
			return;
		}

		//接收人
		if (requestCode == receiverRequestCode && data != null) {
			// The id lists are rebuilt from scratch on each receiver result, so earlier picks
			// never linger.
			personIds.clear();
			agentIds.clear();
			customerIds.clear();
			// A missing scope extra reads as 0, meaning individual selection.
			compScope = data.getExtras().getInt("is_comp",0);
			agentScope = data.getExtras().getInt("is_agent",0);
			customerScope = data.getExtras().getInt("is_customer",0);
			StringBuilder receiverName = new StringBuilder();
			// Company-wide choice: the individual person, line and cc selections are dropped, and
			// personIds stays empty.
			if (compScope == 1) {
				receiverName.append(getString(R.string.company));
				receiverName.append(getString(R.string.announcement_add_all_person_open));
				receiverName.append(",");
				personMap.clear();
				lineMap.clear();
				ccList.clear();
			} else {
				// Each list element is cast to SelectPersonChildItemBean, so the picker must
				// return only that type in these maps.
				personMap = ((SerializableMap) data.getExtras().get("personMap")).getListMap();
				lineMap = ((SerializableMap) data.getExtras().get("lineMap")).getListMap();
				ccList = (List<ManagerBean>) data.getExtras().get("cclist");
				// Users from personMap, lineMap and ccList are merged into personIds with
				// duplicates skipped. A user picked in personMap and also copied in ccList counts
				// once.
				for (Map.Entry<String, List<Object>> personEntry : personMap.entrySet()) {
					for (int j = 0; j < personEntry.getValue().size(); j++) {
						SelectPersonChildItemBean selectPersonBean = (SelectPersonChildItemBean) personEntry.getValue().get(j);
						if (!personIds.contains(selectPersonBean.getUserId())) {
							personIds.add(selectPersonBean.getUserId());
						}
					}
				}

				for (Map.Entry<String, List<Object>> lineEntry : lineMap.entrySet()) {
					for (int j = 0; j < lineEntry.getValue().size(); j++) {
						SelectPersonChildItemBean selectPersonBean = (SelectPersonChildItemBean) lineEntry.getValue().get(j);
						if (!personIds.contains(selectPersonBean.getUserId())) {
							personIds.add(selectPersonBean.getUserId());
						}
					}
				}

				for (int i = 0; i < ccList.size(); i++) {
					if (!personIds.contains(ccList.get(i).user_id)) {
						personIds.add(ccList.get(i).user_id);
					}
				}

				// Builds a label such as the company string, then the count 3, then the person
				// string and a comma.
				if (personIds.size() != 0) {
					receiverName.append(getString(R.string.company));
					receiverName.append(personIds.size());
					receiverName.append(getString(R.string.person));
					receiverName.append(",");
				}
			}

			// Agents follow the same pattern as company staff: scope 1 clears the map, otherwise
			// unique user ids are collected.
			if (agentScope == 1) {
				receiverName.append(getString(R.string.agent));
				receiverName.append(getString(R.string.announcement_add_agentcustomer_all_person_open));
				receiverName.append(",");
				agentMap.clear();
			} else {
				agentMap = ((SerializableMap) data.getExtras().get("agentMap")).getListMap();
				for (Map.Entry<String, List<Object>> agentEntry : agentMap.entrySet()) {
					for (int j = 0; j < agentEntry.getValue().size(); j++) {
						SelectPersonChildItemBean selectAgentBean = (SelectPersonChildItemBean) agentEntry.getValue().get(j);
						if (!agentIds.contains(selectAgentBean.getUserId())) {
							agentIds.add(selectAgentBean.getUserId());
						}
					}
				}
				if (agentIds.size() != 0) {
					receiverName.append(getString(R.string.agent));
					receiverName.append(agentIds.size());
					receiverName.append(getString(R.string.person));
					receiverName.append(",");
				}
			}

			// Customers follow the same pattern as agents.
			if (customerScope == 1) {
				receiverName.append(getString(R.string.customer));
				receiverName.append(getString(R.string.announcement_add_agentcustomer_all_person_open));
				receiverName.append(",");
				customerMap.clear();
			} else {
				customerMap = ((SerializableMap) data.getExtras().get("customerMap")).getListMap();
				for (Map.Entry<String, List<Object>> customerEntry : customerMap.entrySet()) {
					for (int j = 0; j < customerEntry.getValue().size(); j++) {
						SelectPersonChildItemBean selectCustomerBean = (SelectPersonChildItemBean) customerEntry.getValue().get(j);
						if (!customerIds.contains(selectCustomerBean.getUserId())) {
							customerIds.add(selectCustomerBean.getUserId());
						}
					}
				}
				if (customerIds.size() != 0) {
					receiverName.append(getString(R.string.customer));
					receiverName.append(customerIds.size());
					receiverName.append(getString(R.string.person));
					receiverName.append(",");
				}
			}

			// Every appended label ends with a comma, so cutting at the last comma removes only
			// the trailing one. For example "A,B," shows as "A,B".
			if (TextUtils.isEmpty(receiverName)) {
				receiverTextView.setText("");
			} else {
				receiverTextView.setText(receiverName.substring(0, receiverName.lastIndexOf(",")));
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 统一提交附件
	 */
	private void attachFiles(RequestParams params) {
		// Walks the picture, document, video and recording lists. New items are added as streams
		// under a type prefix plus their index in the full list. Items whose id was loaded from
		// the existing announcement are gathered into a comma list instead. For example, an
		// existing picture "p1" followed by a new picture gives stream key "bitmapdocument1" and
		// buffer "p1,".
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < pictureList.size(); i++) {
			UploadBitmapBean bean = pictureList.get(i);
			if (!pictureIds.contains(bean.getId())) {
				Bitmap image = bean.getBitmap();
				// A new picture with no bitmap is skipped without any notice; others are
				// compressed to JPEG at quality 80 in memory.
				if (image != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					ByteArrayInputStream fis = new ByteArrayInputStream(baos.toByteArray());
					// The file name comes from the current time in milliseconds; the key still
					// differs per picture through the index.
					String fileName = System.currentTimeMillis() + ".jpg";
					params.put("bitmapdocument" + i, fis, fileName);
				}
			} else {
				stringBuffer.append(bean.getId());
				stringBuffer.append(",");
			}
		}
		for (int i = 0; i < fileList.size(); i++) {
			UploadFileBean bean = fileList.get(i);
			if (!fileIds.contains(bean.getId())) {
				// If a file cannot be opened, the error is printed and the file is left out, and
				// the submit goes on without it.
				try {
					File file = bean.getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("filedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				stringBuffer.append(bean.getId());
				stringBuffer.append(",");
			}
		}
		for (int i = 0; i < movieList.size(); i++) {
			UploadFileBean bean = movieList.get(i);
			if (!movieIds.contains(bean.getId())) {
				try {
					File file = bean.getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("moviedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				stringBuffer.append(bean.getId());
				stringBuffer.append(",");
			}
		}
		for (int i = 0; i < voiceList.size(); i++) {
			UploadVoiceBean bean = voiceList.get(i);
			if (!voiceIds.contains(bean.getId())) {
				try {
					// New recordings are opened using their id as the file path.
					File file = new File(bean.getId());
					FileInputStream fis = new FileInputStream(file);
					params.put("voicedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				stringBuffer.append(bean.getId());
				stringBuffer.append(",");
			}
		}
		// Existing attachment ids are sent only in edit mode, with the trailing comma cut. For
		// example "a1,f2," becomes "a1,f2".
		if (!TextUtils.isEmpty(stringBuffer.toString()) && flag == 1) {
			params.put("copy_attach_ids", stringBuffer.substring(0, stringBuffer.lastIndexOf(",")));
		}
	}

	/**
	 * 提交公告
	 */
	private void submitAnnouncement() {
		// With no network, only a toast is shown and nothing is sent.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// The progress dialog shown here is dismissed in onFinish, whatever the outcome.
			AppUtils.showDialog(mProgressDialog, this);
			RequestParams params = new RequestParams();
			// Attachments are added before the text fields. The streams are opened on the calling
			// thread.
			attachFiles(params);
			params.put("title", titleEdit.getText().toString().trim());
			params.put("notice_content", contentEdit.getText().toString().trim());

			// One comma list combines person, agent and customer ids, skipping any group whose
			// scope is 1. For example, persons u1,u2 with agent scope 1 and customer c9 give
			// "u1,u2,c9".
			StringBuilder ids = new StringBuilder();
			params.put("is_comp",String.valueOf(compScope));
			params.put("is_agent",String.valueOf(agentScope));
			params.put("is_customer",String.valueOf(customerScope));
			if (compScope == 0) {
				for (int i = 0; i < personIds.size(); i++) {
					ids.append(personIds.get(i));
					ids.append(",");
				}
			}

			if (agentScope == 0) {
				for (int i = 0; i < agentIds.size(); i++) {
					ids.append(agentIds.get(i));
					ids.append(",");
				}
			}

			if (customerScope == 0) {
				for (int i = 0; i < customerIds.size(); i++) {
					ids.append(customerIds.get(i));
					ids.append(",");
				}
			}
			// "ids" is omitted when it is empty, for example when all three scopes are 1.
			if (!TextUtils.isEmpty(ids)){
				params.put("ids", ids.substring(0, ids.lastIndexOf(",")));
			}
			if (topSwitch.isChecked()){
				params.put("top", "1");
			}else{
				params.put("top", "0");
			}
			
			// is_reply is inverted: a checked switch sends "0".
			if (replySwitch.isChecked()){
				params.put("is_reply", "0");
			}else{
				params.put("is_reply", "1");
			}
			
			// isdown is sent only when document files are attached, and it is inverted like
			// is_reply.
			if (fileList.size() > 0){
				if (isDownSwitch.isChecked()){
					params.put("isdown", "0");
				}else{
					params.put("isdown", "1");
				}
			}
			// These identification fields match those of the two permission requests below. The
			// token is the stored token with the model id appended.
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase compatSpec = new BrowserCompatSpec();
			// Cookies from PersistentCookieStore are formatted into headers with BrowserCompatSpec
			// and passed with the POST.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.noticeAddUrl, compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onFinish() {
					// Runs after success or failure, so the dialog is always closed. Requests tied
					// to this context are then cancelled.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(AnnouncementAddActivity.this.mContext, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// On HTTP 200 the server message is shown whether or not the result is OK.
					// Only an OK result sets "ispost" with result code 11 and closes the screen.
					if (statusCode == 200) {
						ToastCompat.makeToast(AnnouncementAddActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							Intent intent = new Intent();
							intent.putExtra("ispost", true);
							setResult(fileRequestCode, intent);
							finish();
						}
					} else {
						// Non-200 responses show a generic failure toast, and the screen stays
						// open for another try.
						ToastCompat.makeToast(AnnouncementAddActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取公告权限
	 */
	private void requestNoticeRole() {
		// With no network nothing happens; the cache stays stale and is checked again the next
		// time the screen opens.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase compatSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.noticeRoleUrl, compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(AnnouncementAddActivity.this.mContext, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// The whole response JSON and the current time are cached only on an OK
					// result, so a failed call leaves the old value in place.
					if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
						mSharedPreferencesHelper.putString("noticerole", response.toString());
						mSharedPreferencesHelper.putString("noticeroleTime", AppUtils.getDateTime());
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/**
	 * 获取是否为公司管理员
	 */
	private void requestCompManager() {
		// Same flow as requestNoticeRole, but against the company-manager endpoint and its own
		// preference keys.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase compatSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.isCompManagerUrl, compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(AnnouncementAddActivity.this.mContext, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Stores the response and its time under "iscompmanager" keys, which initData
					// reads for its one-day freshness check.
					if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
						mSharedPreferencesHelper.putString("iscompmanager", response.toString());
						mSharedPreferencesHelper.putString("iscompmanagerTime", AppUtils.getDateTime());
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}
}
