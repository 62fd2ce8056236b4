/*
 * Lets the user create a plan, edit an existing one (mode 3), reopen a saved draft (mode 5) or
 * start one on a given day (mode 6), then either posts it to the server or appends it to the
 * user's draft record file. onCreate fills the form from the intent, picker screens return through
 * onActivityResult, and the post button runs validateInput and then submitPlan, which builds
 * multipart parameters with attachFiles and getFileIds and, on success, sets or cancels a local
 * alarm. The attachment lists are shared with the application object: the activity hands its lists
 * over, reads them back after file selection, and clears them after a successful new post and in
 * onDestroy. The posted flag records a successful post, so that leaving the screen later reports
 * ispost to the caller, except in modes 4 and 5.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;

import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.recevier.AlarmClockReceiver;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 添加/编辑计划类
 */
public class PlanAddActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Shared client from SingleAsyncHttpClient; requests are cancelled by context both in onPause
	 * and in the response's onFinish.
	 */
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private Context context;
	private IDaoweiApplication application;
	/**
	 * Read from the "flag" extra: 3 fills the form from a PlanInfoBean, 5 from a draft string, 6
	 * from a date; any other value opens an empty form. Modes 4 and 5 never send the ispost result
	 * back.
	 */
	private int mode;
	
	private PrefsStore preferences;
	
	//标题栏
	private TextView titleView, leftBack, rightButton;
	
	//计划时间栏
	private LinearLayout startTime_ll, endTime_ll;//开始时间、结束时间、客户、附件、类型的layout
	private LinearLayout customer_ll, file_ll, type_ll;
	
	//计划时间栏
	private TextView startTimeView, endTimeView;//开始时间、结束时间、客户、附件、类型的文本框
	private TextView customerView, fileView, typeView;
	
	//计划内容栏
	private EditText notifyText, addressText;//提醒、关联地址
	
	private EditText contentEdit;//内容
	
	/**
	 * Ids of attachments that already exist on the server, filled only in mode 3. attachFiles
	 * uploads an item only when its id is absent from the matching list.
	 */
	private List<String> pictureIds, fileIds, voiceIds, movieIds;//已上传的图片、文件、语音、视频id
	/**
	 * These four lists are handed to the application object and reassigned from it after file
	 * selection, so they and the application's lists are read together.
	 */
	private List<UploadBitmapBean> pictures;//要上传的图片
	private List<UploadVoiceBean> voices;//语音列表
	private List<UploadFileBean> files, movies;//要上传的附件、视频文件
	
	/**
	 * Current customer selection; its ids are sent as cId, and its id,name pairs are written into
	 * drafts.
	 */
	private List<SelectCustomerItemBean> selectedCustomers;//已选客户列表
	
	/**
	 * The ids are what is posted; the names only build the type label and are kept in drafts as
	 * "id,name".
	 */
	private String item1Id, item2Id, item1Name, item2Name;//类型
	
	private AlarmManager alarmManager;
	
    private Dialog noticeDialog;
    
    /**
     * Set only in mode 3; its getStartTime value is posted as pId and its other getters prefill
     * the form.
     */
    private PlanInfoBean planInfo;//计划信息JavaBean
    
	/**
	 * The three request codes are matched in onActivityResult to decide which result arrived.
	 */
	private final int customerRequestCode = 11;//关联客户回调标记
	private final int fileRequestCode = 12;//附件选择回调标记
	private final int typeRequestCode = 13;//类型选择回调标记
	
	/**
	 * Set to true after a post the server accepts; goBack, saveDraft and the dialog cancel button
	 * then return result code 11 with ispost.
	 */
	private boolean posted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_add);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//窗口宽高设为全屏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		IDaoweiApplication ap = (IDaoweiApplication) getApplication();
		// Registers this activity with the application object.
		ap.addActivity(this);
		context = PlanAddActivity.this;
		application = (IDaoweiApplication) getApplication();
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		// Preferences read later: productid, token and modelid for posting, user_id for the draft
		// file.
		preferences = new PrefsStore(context, "IDaoweiV7");
		
		// Used by scheduleAlarm and cancelAlarm for plan reminders.
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		//初始化控件
		titleView = findViewById(R.id.include_topbar_tv_title);
		leftBack = findViewById(R.id.include_topbar_tv_back);
		rightButton = findViewById(R.id.include_topbar_tv_right_button);
		
		startTime_ll = (LinearLayout) 	findViewById(R.id.plan_add_ll_starttime);
		endTime_ll = (LinearLayout) 	findViewById(R.id.plan_add_ll_endtime);
		customer_ll = (LinearLayout) 	findViewById(R.id.plan_add_ll_customer);
		file_ll = (LinearLayout) 		findViewById(R.id.plan_add_ll_file);
		type_ll = (LinearLayout) 		findViewById(R.id.plan_add_ll_type);
		
		startTimeView = (TextView) 	findViewById(R.id.plan_add_tv_starttime);
		endTimeView = (TextView) 	findViewById(R.id.plan_add_tv_endtime);
		customerView = (TextView) 	findViewById(R.id.plan_add_tv_customer);
		fileView = (TextView) 		findViewById(R.id.plan_add_tv_file);
		typeView = (TextView) 		findViewById(R.id.plan_add_tv_type);
		
		contentEdit = (EditText) findViewById(R.id.plan_add_et_content);
		
		notifyText = (EditText) findViewById(R.id.plan_add_et_notify);
		addressText = (EditText) findViewById(R.id.plan_add_et_relationaddress);
		
		//初始化列表
		selectedCustomers = new ArrayList<>();
		
		pictures = new ArrayList<>();
		files = new ArrayList<>();
		voices = new ArrayList<>();
		movies = new ArrayList<>();
		
		pictureIds = new ArrayList<>();
		fileIds = new ArrayList<>();
		voiceIds = new ArrayList<>();
		movieIds = new ArrayList<>();
		
		//初始化控件属性
		titleView.setText(R.string.plan_add_title);
		leftBack.setVisibility(View.VISIBLE);
		
		rightButton.setText(R.string.post);
		rightButton.setVisibility(View.VISIBLE);
		
		//控件声明监听
		leftBack.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		
		startTime_ll.setOnClickListener(new ActivityClickListener(this));
		endTime_ll.setOnClickListener(new ActivityClickListener(this));
		customer_ll.setOnClickListener(new ActivityClickListener(this));
		file_ll.setOnClickListener(new ActivityClickListener(this));
		type_ll.setOnClickListener(new ActivityClickListener(this));
		
		//接收跳转值
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, which falls through every branch below and
		// leaves the form empty.
		mode = intent.getIntExtra("flag",0);
		
		if(mode == 3){//编辑进入
			// The bean must be present in mode 3; every field read below dereferences it.
			planInfo = (PlanInfoBean) intent.getSerializableExtra("bean");
			
			String starttime = planInfo.getContent();
			String endtime = planInfo.getAddress();
			// Drops the text after the last colon, e.g. "12:30:00" becomes "12:30". The value must
			// contain a colon, because lastIndexOf returns -1 otherwise.
			startTimeView.setText(starttime.substring(0, starttime.lastIndexOf(":")));
			// The end time is optional, so an empty value leaves the end field blank.
			if(!TextUtils.isEmpty(endtime)){
				endTimeView.setText(endtime.substring(0, endtime.lastIndexOf(":")));
			}
			contentEdit.setText(planInfo.getCreator());
			addressText.setText(planInfo.getOwnerName());
			
			item1Id = planInfo.getCustomerName();
			item2Id = planInfo.getArea();
			item1Name = planInfo.getTypeName();
			item2Name = planInfo.getReviewer();
			
			// Label rule used in all three places: both names give "A-B", one name alone shows
			// that name, none clears the field.
			if(!TextUtils.isEmpty(item1Name)&&!TextUtils.isEmpty(item2Name)){
				typeView.setText(item1Name + "-" + item2Name);
			} else if(!TextUtils.isEmpty(item1Name)){
				typeView.setText(item1Name);
			} else if(!TextUtils.isEmpty(item2Name)){
				typeView.setText(item2Name);
			} else {
				typeView.setText("");
			}
			
			// Each customer becomes a selection bean so SelectCustomerActivity can show it
			// preselected, and names are joined with commas for display.
			List<TaskPlanCustomerItemBean> customers = planInfo.getCustomers();
			StringBuffer strCustomer = new StringBuffer();
			for(int i = 0; i < customers.size(); i++){
				String name = customers.get(i).customer_name;
				SelectCustomerItemBean selectedBean = new SelectCustomerItemBean(name, customers.get(i).customer_id, null, "");
				selectedCustomers.add(selectedBean);
				if(i==0){
					strCustomer.append(name);
				}else{
					strCustomer.append(",");
					strCustomer.append(name);
				}
			}
			customerView.setText(strCustomer.toString());
			
			List<AttachFileBean> files = planInfo.getAttachments();
			if(files!=null&&files.size()!=0){
				for(int i=0; i<files.size(); i++){
					AttachFileBean bean = files.get(i);
					// Attachment type 1 is voice, 2 picture, 4 video, and anything else counts as
					// a file. Each id is also stored in an id list so attachFiles does not upload
					// it again.
					if(bean.getAttach_type() == 1){
						voices.add(new UploadVoiceBean(bean.getAttach_id(),bean.getAudio_duration()));
						voiceIds.add(bean.getAttach_id());
					}else if(bean.getAttach_type() == 2){
						pictures.add(new UploadBitmapBean(bean.getAttach_id(),null));
						pictureIds.add(bean.getAttach_id());
					}else if(bean.getAttach_type() == 4){
						// Server attachments are given a File with the path "http"; attachFiles
						// never opens it, because the id is already in movieIds or fileIds.
						movies.add(new UploadFileBean(bean.getAttach_id(),bean.getFilename(),bean.getFilesize(),new File("http")));
						movieIds.add(bean.getAttach_id());
					}else{
						this.files.add(new UploadFileBean(bean.getAttach_id(),bean.getFilename(),bean.getFilesize(),new File("http")));
						fileIds.add(bean.getAttach_id());
					}
				}
				// Passes the prefilled lists to the application so that the getters read back in
				// onActivityResult start from these items.
				application.setPendingBitmaps(pictures);
				application.setUploadFiles(this.files);
				application.setUploadVoices(voices);
				application.setPendingFiles(movies);
			}
		}else if(mode == 5){
			// Draft text comes from the "data" extra, as opened from the drafts list.
			String data = intent.getStringExtra("data");
			// A draft record is "3|title|time|params|pictures|voices|files|videos", as written by
			// saveDraft. values[3] must exist.
			// Typed text may hold '|': the params run up to the four attachment fields at the end.
			String values[] = AppUtils.splitDraft(data, 4);//接收计划
			String planDataStr = values[3];
			// Fields are key=value pairs joined by '&', split only before a key that saveDraft
			// writes, and each at its first '=', so values may hold '&' or '='. A pair with an
			// empty value is skipped.
			String datas[] = planDataStr.split("&(?=(content|stime|etime|address|notify|item1|item2|cids)=)");
			for (String d : datas) {
				// A limit of 2 splits only at the first '=', so "content=a=b" gives the key
				// "content" and the value "a=b".
				String fd[] = d.split("=", 2);
				if(fd.length == 2 && fd[1].length() > 0){
					if("stime".equals(fd[0])){
						startTimeView.setText(fd[1]);
					}else if("etime".equals(fd[0])){
						endTimeView.setText(fd[1]);
					}else if("item1".equals(fd[0])){
						// The value is "id,name", e.g. "7,Visit" gives id "7" and name "Visit"; it
						// must contain a comma or index 1 is out of range.
						item1Id = fd[1].split(",")[0];
						item1Name = fd[1].split(",")[1];
					}else if("item2".equals(fd[0])){
						item2Id = fd[1].split(",")[0];
						item2Name = fd[1].split(",")[1];
					}else if("content".equals(fd[0])){
						contentEdit.setText(fd[1]);
					}else if("cids".equals(fd[0])){
						StringBuffer strCustomer = new StringBuffer();
						// Several customers are stored as "id,name;id,name", and a single one as
						// just "id,name" with no semicolon.
						if(fd[1].contains(";")){
							String customers[] = fd[1].split(";");
							for(int i=0;i<customers.length;i++){
								SelectCustomerItemBean bean = new SelectCustomerItemBean(customers[i].split(",")[1], customers[i].split(",")[0], "", "");
								selectedCustomers.add(bean);
								if(i==0){
									strCustomer.append(bean.customer_name);
								}else{
									strCustomer.append(",");
									strCustomer.append(bean.customer_name);
								}
							}
						}else{
							SelectCustomerItemBean bean = new SelectCustomerItemBean(fd[1].split(",")[1], fd[1].split(",")[0], "", "");
							selectedCustomers.add(bean);
							strCustomer.append(bean.customer_name);
						}
						customerView.setText(strCustomer.toString());
					}else if("address".equals(fd[0])){
						addressText.setText(fd[1]);
					}else if("notify".equals(fd[0])){
						notifyText.setText(fd[1]);
					}
				}
			}
			
			// Type names are only known after every field is read, so the label is built once
			// after the loop.
			if(!TextUtils.isEmpty(item1Name)&&!TextUtils.isEmpty(item2Name)){
				typeView.setText(item1Name + "-" + item2Name);
			} else if(!TextUtils.isEmpty(item1Name)){
				typeView.setText(item1Name);
			} else if(!TextUtils.isEmpty(item2Name)){
				typeView.setText(item2Name);
			} else {
				typeView.setText("");
			}
			
			// A draft from saveDraft has 8 parts, the attachment lists possibly empty, hence the
			// isEmpty checks. A record of only 4 parts loads no attachments.
			if(values.length == 5){
				String localPicturePath = values[4];
				if(!TextUtils.isEmpty(localPicturePath)){
					pictures.addAll(FileUtils.parseBitmapBeans(localPicturePath));
					application.setPendingBitmaps(pictures);
				}
			}else if(values.length == 6){
				String localPicturePath = values[4];
				if(!TextUtils.isEmpty(localPicturePath)){
					pictures.addAll(FileUtils.parseBitmapBeans(localPicturePath));
					application.setPendingBitmaps(pictures);
				}
				String voicePath = values[5];
				if(!TextUtils.isEmpty(voicePath)){
					voices.addAll(FileUtils.parseVoiceBeans(voicePath));
					application.setUploadVoices(voices);
				}
			}else if(values.length == 7){
				String localPicturePath = values[4];
				if(!TextUtils.isEmpty(localPicturePath)){
					pictures.addAll(FileUtils.parseBitmapBeans(localPicturePath));
					application.setPendingBitmaps(pictures);
				}
				String voicePath = values[5];
				if(!TextUtils.isEmpty(voicePath)){
					voices.addAll(FileUtils.parseVoiceBeans(voicePath));
					application.setUploadVoices(voices);
				}
				String attachPath = values[6];
				if(!TextUtils.isEmpty(attachPath)){
					files.addAll(FileUtils.parseFileBeans(attachPath));
					application.setUploadFiles(files);
				}
			}else if(values.length == 8){
				String localPicturePath = values[4];
				if(!TextUtils.isEmpty(localPicturePath)){
					pictures.addAll(FileUtils.parseBitmapBeans(localPicturePath));
					application.setPendingBitmaps(pictures);
				}
				String voicePath = values[5];
				if(!TextUtils.isEmpty(voicePath)){
					voices.addAll(FileUtils.parseVoiceBeans(voicePath));
					application.setUploadVoices(voices);
				}
				String attachPath = values[6];
				if(!TextUtils.isEmpty(attachPath)){
					files.addAll(FileUtils.parseFileBeans(attachPath));
					application.setUploadFiles(files);
				}
				String moviePath = values[7];
				if(!TextUtils.isEmpty(moviePath)){
					movies.addAll(FileUtils.parseFileBeans(moviePath));
					application.setPendingFiles(movies);
				}
			}
		}else if(mode == 6){
			// Mode 6 preselects 09:00 on the passed date and a 0.5 hour reminder, which
			// scheduleAlarm turns into 30 minutes before the start.
			String pdate = intent.getStringExtra("date");
			startTimeView.setText(pdate+" 09:00");
			notifyText.setText("0.5");
		}
		
		// Summary order is pictures, voices, videos, files; the same text is rebuilt after file
		// selection and after a successful post.
		fileView.setText(pictures.size() + context.getString(R.string.upload_pic_count)
				+ "，" + voices.size() + context.getString(R.string.upload_voice_count)
				+ "，" + movies.size() + context.getString(R.string.upload_movie_count)
				+ "，" + files.size() + context.getString(R.string.upload_file_count));
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same draft prompt as the title bar back button.
		goBack();
	}
	
	@Override
	public void onClick(View view) {
		// Every listener here is an ActivityClickListener on this activity, so the draft dialog's
		// buttons also arrive in this switch.
		switch (view.getId()) {
			case R.id.include_topbar_tv_back:
				goBack();
				break;
			case R.id.include_topbar_tv_right_button:
				// Nothing is sent unless validation passes; validateInput shows its own toast on
				// failure.
				if(validateInput()){
					submitPlan();
				}
				break;
			case R.id.plan_add_ll_starttime:
				// 开始计划时间
				YmdhmPickerDialog startTimePickDialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
				// The picker starts at the current time, and the chosen value is shown formatted
				// by formatDateMinute.
				startTimePickDialog.setDateTimeSetListener((ymdPickerDialog, texts) -> {
					startTimeView.setText(AppUtils.formatDateMinute(texts));
				});
				startTimePickDialog.show();
				break;
			case R.id.plan_add_ll_endtime:
				// 结束计划时间
				YmdhmPickerDialog endTimePickDialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
				endTimePickDialog.setDateTimeSetListener((ymdPickerDialog, timestamp) -> {
					endTimeView.setText(AppUtils.formatDateMinute(timestamp));  // 把日期值显示在计划结束时间控件上
				});
				endTimePickDialog.show();
				break;
			case R.id.plan_add_ll_customer:
				//选择客户
				Intent intent = new Intent(context, SelectCustomerActivity.class);
				// Sends the current selection so the customer screen can preselect it; the whole
				// list is replaced when it returns.
				intent.putExtra("list",(Serializable)selectedCustomers);
				intent.putExtra("flag",1);
				startActivityForResult(intent, customerRequestCode);
				break;
			case R.id.plan_add_ll_file:
				//附件
				Intent fileIntent = new Intent(context, SelectFileActivity.class);
				// Flag 4 is passed to the file selection screen; the picked items come back
				// through the application lists, not through the result intent.
				fileIntent.putExtra("flag", 4);
				startActivityForResult(fileIntent, fileRequestCode);
				break;
			case R.id.plan_add_ll_type:
				//选择类型
				Intent typeIntent = new Intent(context, SelectPlanTypeActivity.class);
				// Passes the current ids and names so the type screen can show them; empty extras
				// are allowed.
				typeIntent.putExtra("item1", item1Id);
				typeIntent.putExtra("item1name", item1Name);
				typeIntent.putExtra("item2", item2Id);
				typeIntent.putExtra("item2name", item2Name);
				startActivityForResult(typeIntent, typeRequestCode);
				break;
			// Saving the draft also finishes the activity.
			case R.id.dialog_notice_confirm:// 转草稿箱
				noticeDialog.cancel();
				saveDraft();
				break;
			// Leaving without a draft still reports a successful earlier post to the caller, with
			// the same rule as goBack.
			case R.id.dialog_notice_cancle:// 不转草稿箱
				noticeDialog.cancel();
				if(posted && mode != 4 && mode != 5){
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("ispost", true);
                    setResult(11, resultIntent);
				}
				finish();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no intent, such as a plain back from the child screen, changes nothing.
		if(requestCode == fileRequestCode && data!=null){
			// Reassigns all four lists from the application, so removals made on the selection
			// screen are seen here as well.
			pictures = application.getPendingBitmaps();
			files = application.getUploadFiles();
			voices = application.getUploadVoices();
			movies = application.getPendingFiles();
			
			fileView.setText(pictures.size() + context.getString(R.string.upload_pic_count)
					+ "，" + voices.size() + context.getString(R.string.upload_voice_count)
					+ "，" + movies.size() + context.getString(R.string.upload_movie_count)
					+ "，" + files.size() + context.getString(R.string.upload_file_count));
		}else if(requestCode == customerRequestCode && data!=null){//客户返回
			// Replaces the selection with what the customer screen returned and rebuilds the
			// comma-joined names.
			selectedCustomers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
			StringBuffer strCustomer = new StringBuffer();
			for (int i = 0; i < selectedCustomers.size(); i++) {
				if(i!=0){
					strCustomer.append(",");
					strCustomer.append(selectedCustomers.get(i).customer_name);
				}else{
					strCustomer.append(selectedCustomers.get(i).customer_name);
				}
			}
			customerView.setText(strCustomer.toString());
		}else if(requestCode == typeRequestCode && data!=null){//类型选择返回
			// Any of these extras may be null; the label rule below then shows only the names
			// present.
			item1Id = data.getStringExtra("item1");
			item2Id = data.getStringExtra("item2");
			item1Name = data.getStringExtra("item1name");
			item2Name = data.getStringExtra("item2name");
			if(!TextUtils.isEmpty(item1Name)&&!TextUtils.isEmpty(item2Name)){
				typeView.setText(item1Name + "-" + item2Name);
			} else if(!TextUtils.isEmpty(item1Name)){
				typeView.setText(item1Name);
			} else if(!TextUtils.isEmpty(item2Name)){
				typeView.setText(item2Name);
			} else {
				typeView.setText("");
			}
		} else {
			// Request codes not handled above go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulls each bitmap and empties every shared list so the next screen using the application
		// object starts empty.
		for(UploadBitmapBean bean : application.getPendingBitmaps()){
			bean.setBitmap(null);
		}
		application.getPendingBitmaps().clear();
		application.getUploadPaths().clear();
		application.getUploadFiles().clear();
		application.getUploadVoices().clear();
		application.getPendingFiles().clear();
		// Also drops ImageLoader's in-memory images for the pictures that were shown.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Leaving the screen cancels any running post, so a submit in progress is dropped and its
		// dialog closed.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		AppUtils.hideKeyboard(this);// 隐藏软键盘
		super.onPause();
	}
	
	/**
	 * 返回，非编辑模式下有已填写内容时提示是否转草稿箱
	 */
	private void goBack() {
		// Edit mode always leaves at once; other modes leave at once only when every field,
		// selection and attachment list is empty, and otherwise ask about saving a draft.
		if(mode == 3
				|| (TextUtils.isEmpty(startTimeView.getText().toString())
				&& TextUtils.isEmpty(endTimeView.getText().toString())
				&& TextUtils.isEmpty(contentEdit.getText().toString().trim())
				&& TextUtils.isEmpty(item1Id)
				&& TextUtils.isEmpty(item2Id)
				&& selectedCustomers.size() == 0
				&& TextUtils.isEmpty(addressText.getText().toString().trim())
				&& TextUtils.isEmpty(notifyText.getText().toString().trim())
				&& pictures.size() == 0
				&& files.size() == 0
				&& voices.size() == 0
				&& movies.size() == 0)){
			// Code 11 with ispost true tells the caller a plan was posted during this visit.
			if(posted && mode != 4 && mode != 5){
                Intent intent = new Intent();
				intent.putExtra("ispost", true);
                setResult(11, intent);
			}
			finish();
		}else {
			// noticeDialog is only assigned here, and its two buttons are handled in onClick.
			noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
	        noticeDialog.setContentView(R.layout.dialog_notice);
	        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	        noticeDialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
	        
	        Button bnCancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
	        Button bnConfirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
	        TextView dialogContent = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
	        
	        dialogContent.setText(context.getString(R.string.drafts_dialog_text));
	        
	        bnConfirm.setOnClickListener(new ActivityClickListener(this));
	        bnCancle.setOnClickListener(new ActivityClickListener(this));
	        
	        noticeDialog.show();
		}
	}
	
	/**
	 * 检验信息是否填写完整的方法
	 */
	private boolean validateInput() {
		// Every failed check returns early, so this stays true and is returned only when all
		// checks pass.
		boolean flag = true;
		
		if(TextUtils.isEmpty(startTimeView.getText().toString())){
			ToastCompat.makeToast(context, R.string.plan_add_starttime_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			ToastCompat.makeToast(context, R.string.plan_add_tv_content_hint, Toast.LENGTH_SHORT).show();
			contentEdit.requestFocus();
			return false;
		}
		
		// The current time from getDateTime is compared with the start time.
		String end_pdate = AppUtils.getDateTime();
		String start_pdate = startTimeView.getText().toString();
		String end_edate = endTimeView.getText().toString();
		// The same helper compares now with the start, then the start with the end when an end is
		// set; either true result stops with its own message.
		if(AppUtils.isDateTimeEarlier(end_pdate, start_pdate)){
			ToastCompat.makeToast(context, getResources().getString(R.string.plan_add_starttime_notice2), Toast.LENGTH_SHORT).show();
			return false;
		}else if(!TextUtils.isEmpty(end_edate) && AppUtils.isDateTimeEarlier(start_pdate, end_edate)){
			ToastCompat.makeToast(context, getResources().getString(R.string.plan_add_starttime_notice3), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return flag;
	}
	
	/**
	 * 提交计划
	 */
	private void submitPlan() {
		// With no network only a toast is shown and nothing is sent.
		if(NetworkUtil.isNetworkAvailable(context)){
			AppUtils.showDialog(loadingDialog,this);
			
			RequestParams params = new RequestParams();
			
			// Must run before getFileIds. attachFiles removes from the id lists every id still
			// attached, so afterwards "fids" carries only ids the user removed. The lists are
			// restored below so a later submit sees the same existing attachments.
			List<String> savedPictureIds = new ArrayList<>(pictureIds);
			List<String> savedFileIds = new ArrayList<>(fileIds);
			List<String> savedVoiceIds = new ArrayList<>(voiceIds);
			List<String> savedMovieIds = new ArrayList<>(movieIds);
			attachFiles(params);
			
			// Only edits send pId and fids; fids is built after attachFiles has removed the kept
			// ids.
			if(mode == 3){//编辑计划
				params.put("pId", planInfo.getStartTime());
				params.put("fids", getFileIds());
			}else{
				// A new plan also starts TrackUploadService with point type 15; edits do not.
				Intent intent = new Intent(context, TrackUploadService.class);
				intent.putExtra("pointtype", 15);
				startService(intent);
			}
			pictureIds.clear();
			pictureIds.addAll(savedPictureIds);
			fileIds.clear();
			fileIds.addAll(savedFileIds);
			voiceIds.clear();
			voiceIds.addAll(savedVoiceIds);
			movieIds.clear();
			movieIds.addAll(savedMovieIds);
			
			// Customer ids are comma-joined, e.g. ids 3 and 9 give "3,9"; with no customers cId is
			// left out.
			StringBuffer strNumber=new StringBuffer();
			for (int i = 0; i < selectedCustomers.size(); i++) {
				if(i!=0){
					strNumber.append(",");
					strNumber.append(selectedCustomers.get(i).customer_id);
				}else{
					strNumber.append(selectedCustomers.get(i).customer_id);
				}
			}
			if(!TextUtils.isEmpty(strNumber.toString())){
				params.put("cId", strNumber.toString());// 关联的客户
			}
			
			if(!TextUtils.isEmpty(item1Id)){
				params.put("item1", item1Id);
			}
			if(!TextUtils.isEmpty(item2Id)){
				params.put("item2", item2Id);
			}
			
			params.put("content", contentEdit.getText().toString().trim());// 内容
			params.put("relate", addressText.getText().toString().trim());
			params.put("pdate",startTimeView.getText().toString());
			params.put("edate",endTimeView.getText().toString());
			
			// Fixed client fields sent with every post.
			params.put("os","1");
			params.put("ver","9.55");
			params.put("productid",preferences.getString("productid"));
			// The token sent is the stored token followed directly by the stored modelid.
			params.put("token",preferences.getString("token")+preferences.getString("modelid"));
			
			// Stored cookies are formatted by BrowserCompatSpec and passed with the request.
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.addEditPlanUrl, cookieSpecBase.formatCookies(cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Only status 200 is read; any other status shows the generic failure toast.
					if(statusCode == 200){
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						// The server message is shown first; the form changes only when the result
						// is ok.
						if(JsonDataParser.isResultOk(response)){
							posted = true;
							
							// The plan id from the response is also the alarm id, so editing the
							// same plan replaces or cancels its reminder.
							int planId = JsonDataParser.parseIntData(response);
							String strNotify = notifyText.getText().toString();
							// An empty reminder on an edited plan cancels any alarm set before;
							// new plans without a reminder need nothing.
							if(!TextUtils.isEmpty(strNotify)){
								scheduleAlarm(planId, strNotify, startTimeView.getText().toString());
							}else{
								if(mode == 3){
									cancelAlarm(planId);
								}
							}
							
							// An edit finishes with the ispost result; a new plan keeps the screen
							// open, clears it for another plan, and relies on posted when leaving.
							if(mode == 3){//编辑计划
								Intent planIntent = new Intent();
								planIntent.putExtra("ispost", true);
								setResult(11, planIntent);
								finish();
							}else{
								startTimeView.setText("");
								customerView.setText("");
								endTimeView.setText("");
								typeView.setText("");
								notifyText.setText("");
								contentEdit.setText("");
								addressText.setText("");
								
								item1Id = "";
								item2Id = "";
								item1Name = "";
								item2Name = "";
								
								selectedCustomers.clear();
								
								// Empties the shared attachment lists and the local ones, so the
								// next plan starts with no attachments.
								for(UploadBitmapBean bean : application.getPendingBitmaps()){
									bean.setBitmap(null);
								}
								application.getPendingBitmaps().clear();
								application.getUploadPaths().clear();
								application.getUploadFiles().clear();
								application.getUploadVoices().clear();
								application.getPendingFiles().clear();
								
								pictures.clear();
								files.clear();
								voices.clear();
								movies.clear();
								
								fileView.setText(pictures.size() + context.getString(R.string.upload_pic_count)
										+ "，" + voices.size() + context.getString(R.string.upload_voice_count)
										+ "，" + movies.size() + context.getString(R.string.upload_movie_count)
										+ "，" + files.size() + context.getString(R.string.upload_file_count));
							}
						}
					} else{
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					// The parent handler still runs after this handling.
					super.onSuccess(statusCode, response);
				}
				
				@Override
				public void onFinish() {
					// Also cancels any other request for this context and closes the loading
					// dialog, whatever the outcome.
					httpClient.cancelRequests(context, true);
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish();
				}
			});
		}else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 转草稿箱
	 */
	private void saveDraft() {
		// Same keys the mode 5 branch of onCreate reads back; the params text becomes the fourth
		// part of the record.
		RequestParams params = new RequestParams();
		params.put("content", contentEdit.getText().toString().trim());// 内容
		params.put("stime",startTimeView.getText().toString());
		params.put("etime",endTimeView.getText().toString());
		
		params.put("address", addressText.getText().toString().trim());
		params.put("notify", notifyText.getText().toString().trim());
		
		if(!TextUtils.isEmpty(item1Id)){
			// Stored as "id,name" so a restored draft can rebuild both the id and the label.
			params.put("item1", item1Id+","+item1Name);
		}
		if(!TextUtils.isEmpty(item2Id)){
			params.put("item2", item2Id+","+item2Name);
		}
		
		// Customers are written as "id,name;id,name", the form the cids branch of onCreate parses.
		StringBuffer strCustomer=new StringBuffer();
		for (int i = 0; i < selectedCustomers.size(); i++) {
			if(i!=0){
				strCustomer.append(";");
				strCustomer.append(selectedCustomers.get(i).customer_id);
				strCustomer.append(",");
				strCustomer.append(selectedCustomers.get(i).customer_name);
			}else{
				strCustomer.append(selectedCustomers.get(i).customer_id);
				strCustomer.append(",");
				strCustomer.append(selectedCustomers.get(i).customer_name);
			}
		}
		params.put("cids", strCustomer.toString());
		
		StringBuffer strfilename = new StringBuffer();
		StringBuffer strfilePath = new StringBuffer();
		StringBuffer strvoiceName = new StringBuffer();
		StringBuffer strmoviePath = new StringBuffer();
		
		// Pictures are written by id, voices as "id duration", and files and videos by path, each
		// followed by a comma.
		for (int i = 0; i < pictures.size(); i++) {
			strfilename.append(pictures.get(i).getId());
			strfilename.append(",");
		}
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i).getFile();
			// Files whose File does not exist are left out of the draft.
			if(file.exists()){
				strfilePath.append(file.getPath());
				strfilePath.append(",");
			}
		}
		for (int i = 0; i < movies.size(); i++) {
			File file = movies.get(i).getFile();
			if(file.exists()){
				strmoviePath.append(file.getPath());
				strmoviePath.append(",");
			}
		}
		if(voices.size() != 0){
			for (int i = 0; i < voices.size(); i++) {
				strvoiceName.append(voices.get(i).getId());
				strvoiceName.append(" ");
				strvoiceName.append(voices.get(i).getDurtion());
				strvoiceName.append(",");
			}
		}
		
		String s_strfilename = "";
		String s_strvoiceName = "";
		String s_strfilePath = "";
		String s_strmoviePath = "";
		// Removes the trailing comma, e.g. "a,b," becomes "a,b"; an empty list stays "".
		if(!TextUtils.isEmpty(strfilename)){
			s_strfilename = strfilename.substring(0,strfilename.lastIndexOf(","));
		}
		if(!TextUtils.isEmpty(strvoiceName)){
			s_strvoiceName = strvoiceName.substring(0,strvoiceName.lastIndexOf(","));
		}
		if(!TextUtils.isEmpty(strfilePath)){
			s_strfilePath = strfilePath.substring(0,strfilePath.lastIndexOf(","));
		}
		if(!TextUtils.isEmpty(strmoviePath)){
			s_strmoviePath = strmoviePath.substring(0,strmoviePath.lastIndexOf(","));
		}
		
		// Record layout: "3", title, current date and time, params, pictures, voices, files,
		// videos, joined by '|'.
		String url = "3|" + context.getString(R.string.plan_add_title) + "|" + AppUtils.getDateHourMinute() + "|" + params.toString()
				+"|"+s_strfilename+"|"+s_strvoiceName+"|"+s_strfilePath+"|"+s_strmoviePath;
		// The record goes into the current user's draft file; the saved toast shows only when
		// appendRecord returns true, but the screen finishes either way.
		if(FileUtils.appendRecord(context, preferences.getString("user_id"), url)){
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		}
		if(posted && mode != 4 && mode != 5){
            Intent planIntent = new Intent();
			planIntent.putExtra("ispost", true);
            setResult(11, planIntent);
		}
		finish();
	}
	
	/**
	 * 获取已上传的附件id
	 */
	public String getFileIds() {
		// Ids are joined in the order pictures, voices, files, videos, e.g. pictureIds [a] and
		// fileIds [b] give "a,b"; no ids give "".
		StringBuffer strfileIds=new StringBuffer();
		
		for (int i = 0; i < pictureIds.size(); i++) {
			strfileIds.append(pictureIds.get(i));
			strfileIds.append(",");
		}
		
		for (int i = 0; i < voiceIds.size(); i++) {
			strfileIds.append(voiceIds.get(i));
			strfileIds.append(",");
		}
		
		for (int i = 0; i < fileIds.size(); i++) {
			strfileIds.append(fileIds.get(i));
			strfileIds.append(",");
		}
		
		for (int i = 0; i < movieIds.size(); i++) {
			strfileIds.append(movieIds.get(i));
			strfileIds.append(",");
		}
		
		if(!TextUtils.isEmpty(strfileIds.toString())){
			return strfileIds.substring(0,strfileIds.lastIndexOf(","));
		}else{
			return "";
		}
	}
	
	/**
	 * 上传附件
	 */
	public void attachFiles(RequestParams params) {
		// 上传图片
		for (int i = 0; i < pictures.size(); i++) {
			// A picture whose id is already in pictureIds is skipped and its id removed; any other
			// picture is compressed as JPEG at quality 80 and added.
			UploadBitmapBean bean = pictures.get(i);
			if(!pictureIds.contains(bean.getId())){
				Bitmap bitmap = bean.getBitmap();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				// Field names use the list position, so kept items leave gaps, e.g. pictures
				// [kept, new] send only "bitmapdocument1".
				params.put("bitmapdocument"+i, bais,System.currentTimeMillis()+".jpg");
			}else{
				pictureIds.remove(bean.getId());
			}
		}
		
		// 上传附件
		for (int i = 0; i < files.size(); i++) {
			UploadFileBean bean = files.get(i);
			if(!fileIds.contains(bean.getId())){
				try {
					File file = bean.getFile();
					// If opening the file throws, the trace is printed and that file is left out
					// while the rest still go.
					FileInputStream fileinputstream = new FileInputStream(file);
					params.put("filedocument"+i, fileinputstream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				fileIds.remove(bean.getId());
			}
		}
		
		// 上传视频
		for (int i = 0; i < movies.size(); i++) {
			UploadFileBean bean = movies.get(i);
			if(!movieIds.contains(bean.getId())){
				try {
					File file = bean.getFile();
					FileInputStream fileinputstream = new FileInputStream(file);
					params.put("moviedocument"+i, fileinputstream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				movieIds.remove(bean.getId());
			}
		}
		
		//上传语音
		StringBuffer strdurtion = new StringBuffer();
		// A voice id is used as a file path; durations are collected only for voices being
		// uploaded, in the same order as their voicedocument fields.
		for (int i = 0; i < voices.size(); i++) {
			UploadVoiceBean bean = voices.get(i);
			if(!voiceIds.contains(bean.getId())){
				try {
					File file = new File(bean.getId());
					strdurtion.append(bean.getDurtion());
					strdurtion.append(",");
					FileInputStream fileinputstream = new FileInputStream(file);
					params.put("voicedocument"+i, fileinputstream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				voiceIds.remove(bean.getId());
			}
		}
		// Durations are comma-joined without the trailing comma, e.g. "5,12", and sent only when
		// at least one voice is new.
		if(!TextUtils.isEmpty(strdurtion.toString())){
			params.put("durations", strdurtion.substring(0, strdurtion.lastIndexOf(",")));
		}
	}
	
	/**
	 * 设置计划提醒
	 */
	@SuppressLint("SimpleDateFormat")
	private void scheduleAlarm(int alarmId, String notifyText, String startTime) {
		try {
			if(mode == 3){
				cancelAlarm(alarmId);
			}
			
			// The reminder is given in hours before the start: "0.5" gives 0.5*60*60*1000 =
			// 1,800,000 ms earlier.
			long timelong = (long) (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startTime).getTime()-Double.parseDouble(notifyText)*60*60*1000);
			// Reminder times already in the past set no alarm.
			if(timelong - System.currentTimeMillis()>0){
				Intent intent = new Intent(context, AlarmClockReceiver.class);
				intent.putExtra("planid", alarmId);
				intent.putExtra("flag", 0);
				// The plan id is the request code, and FLAG_UPDATE_CURRENT replaces the extras of
				// an existing matching PendingIntent for that plan.
				PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, timelong, sender);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消计划提醒
	 */
	private void cancelAlarm(int alarmId) {
		// PendingIntent matching ignores extras, so an intent for the same receiver and request
		// code matches the one scheduleAlarm set and cancels it.
		Intent intent = new Intent(context, AlarmClockReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(sender);
	}
}
