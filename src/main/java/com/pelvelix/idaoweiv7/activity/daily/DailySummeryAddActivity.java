/*
 * Screen for writing or editing the daily summary of one date. initData picks the date according
 * to the flag extra. loadDailySummery clears the form and fetches that date's record, and
 * fillDetail then shows either five fixed text boxes with one shared attachment list, or a form
 * built from the record's defined fields. Attachment lists are held both here and on the
 * IDaoweiApplication object; the attachment screens work on those shared lists, and
 * onActivityResult reads them back. Confirm runs submit, which posts the text, new attachment
 * streams and the ids of removed originals; leaving a new, non-empty summary offers saveDraft,
 * whose '|'-separated record is read back when the flag is 2.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.recevier.AlarmClockReceiver;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * onClick handles the views registered with ActivityClickListener in initView, initData,
 * showDraftDialog and fillDefinedFields, including the defined-field buttons and image views.
 */
public class DailySummeryAddActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleView, backView, rightButton;
	private LinearLayout defaultLayout, definedLayout, fileLayout;
	private TextView dateView, fileCountView;// 日期、附件数
	private EditText summaryEdit, thinkEdit, questionEdit, suggestEdit, planEdit;// 工作总结、工作思考、存在问题、意见建议、明日计划
	private IDaoweiApplication app;
	/**
	 * The date being summarised. It keys the load request, is sent as dailydate on submit and in
	 * drafts, and after initData changes only through the mode 3 date picker.
	 */
	private String date;// 日期
	/**
	 * Read from the flag extra, 0 when absent. Mode 2 makes fillDetail and fillDefinedFields
	 * restore from dataString, and makes finishWithResult return no result.
	 */
	private int mode;// 0--传递日期，1--传递日期和日志数据，2--草稿数据，3--默认当天并可选择日期
	/**
	 * Set from mode 1's intent or by a successful load, and set to null by resetForm. goBack
	 * treats null as nothing to save. The confirm button and the draft dialog, the two paths that
	 * use it, only appear once fillDetail has run or goBack has seen a non-null bean.
	 */
	private DailySummeryBean summaryBean;// 日志数据
	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells the returning screens
	 * apart by these values, so they must stay distinct.
	 */
	private final int fileRequestCode = 11;
	private final int requestPicture = 12;
	private final int requestVoice = 13;
	private final int requestOptions = 14;
	private final int requestMultiOptions = 15;
	private final int requestLocation = 16;
	private final int requestDefinedFile = 17;
	private final int requestSingleChoice = 18;
	private final int requestMultiChoice = 19;
	/**
	 * Default-type attachments. An id here is either the server attach id of an original, also
	 * held in the matching old* list, or a local file path for a new picture or voice;
	 * addUploadFiles uploads whatever is not an original.
	 */
	private List<UploadBitmapBean> pictures = new ArrayList<>();// 上传图片列表
	/**
	 * Refilled from app.getUploadPaths when the attachment screen returns, and passed to
	 * DefinedFieldViews with defined picture and voice results.
	 */
	private List<String> pictureIds = new ArrayList<>();// 图片ids
	private List<UploadFileBean> files = new ArrayList<>();// 文件路径
	private List<UploadFileBean> movies = new ArrayList<>();// 视频路径
	private List<UploadVoiceBean> voices = new ArrayList<>();// 语音路径
	/**
	 * Server ids of the attachments the loaded record had. addUploadFiles removes each id still
	 * present, leaving the removed ones for collectDeletedIds, and submit restores the full lists
	 * afterwards.
	 */
	private List<String> oldPictureIds = new ArrayList<>();// 原始数据图片ids
	private List<String> oldVoiceIds = new ArrayList<>();// 原始数据语音ids
	private List<String> oldFileIds = new ArrayList<>();// 原始数据文件ids
	private List<String> oldMovieIds = new ArrayList<>();// 原始数据视频ids
	/**
	 * Built anew by each showDraftDialog call. Its two buttons come back through onClick: cancel
	 * closes the screen and confirm saves a draft.
	 */
	private Dialog noticeDialog;// 返回时提示对话框
	/**
	 * The whole draft record, kept so that fillDetail and fillDefinedFields can parse it once the
	 * load has finished.
	 */
	private String dataString;// getIntent传递过来的数据
	// 自定义字段相关控件
	public static DailySummeryAddActivity current;
	/**
	 * Field definitions keyed by field id, in the order the server sent them; the build, restore
	 * and submit loops all follow this order. onClick looks up a clicked view's id here and in
	 * buttons, so a field's button must carry its field id as its view id.
	 */
	private Map<Integer, DefinedBean> definedBeans = new LinkedHashMap<Integer, DefinedBean>();// 自定义字段列表
	private Map<Integer, Map<String, List<Object>>> choiceValues = new HashMap<Integer, Map<String,List<Object>>>();// 人员单多选的选项值列表
	private Map<Integer, Map<String, Object>> pickerOptions = new HashMap<Integer, Map<String,Object>>();// 部门单多选的选项值列表
	/**
	 * Text boxes of the text-type fields. submit sends their trimmed text in defined_fields, and
	 * saveDraft stores it under edit.
	 */
	private Map<Integer, EditText> fieldEdits = new HashMap<Integer, EditText>();// 自定义字段的文本输入框
	private Map<Integer, Button> buttons = new HashMap<Integer, Button>();// 自定义字段的按钮，用以与bitmap，file，voice一一对应
	private Map<Integer, String> imageUrls = new HashMap<Integer, String>();// 自定义字段的图片文件路径，用以与imageView相对应
	private Map<Integer, ImageView> imageViews = new HashMap<Integer, ImageView>();// 自定义字段的图片视图，用以与imageUrls相对应
	/**
	 * The value behind each button field. It is sent unchanged in defined_fields and is saved in
	 * drafts together with the button's shown text.
	 */
	private Map<Integer, String> fieldValues = new HashMap<Integer, String>();// 按钮（如定位、人员选择等）的返回结果等其他文本值
	/**
	 * Filled when a saved multi-choice value is restored, split on ';', and read or replaced
	 * through getSelectedList and setSelectedMap.
	 */
	private Map<Integer, ArrayList<String>> selectedIds = new HashMap<Integer, ArrayList<String>>();// 多选字段已选中的值
	private Map<Integer, ArrayList<String>> fromSelectedIds = new HashMap<Integer, ArrayList<String>>();// 数据源多选字段已选中的ids
	private Map<Integer, ArrayList<String>> fromSelectedNames = new HashMap<Integer, ArrayList<String>>();// 数据源多选字段已选中的名称

	@Override
	protected int getLayoutId() {
		return R.layout.activity_daily_summery_add;
	}

	/**
	 * Binds the views and wires only back, confirm and the attachment row. The date row is wired
	 * in initData for mode 3 only, and defined-field views are wired as fillDefinedFields builds
	 * them.
	 */
	@Override
	protected void initView() {
		// Tints the status bar with the list title colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		app = (IDaoweiApplication) getApplication();
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		defaultLayout = (LinearLayout) findViewById(R.id.daily_summery_add_ll_default);
		definedLayout = (LinearLayout) findViewById(R.id.daily_summery_add_ll_define);
		fileLayout = (LinearLayout) findViewById(R.id.daily_summery_add_ll_file);
		dateView = (TextView) findViewById(R.id.daily_summery_add_tv_date);
		fileCountView = (TextView) findViewById(R.id.daily_summery_add_tv_file);
		thinkEdit = (EditText) findViewById(R.id.daily_summery_add_et_think);
		questionEdit = (EditText) findViewById(R.id.daily_summery_add_et_question);
		suggestEdit = (EditText) findViewById(R.id.daily_summery_add_et_sugestion);
		summaryEdit = (EditText) findViewById(R.id.daily_summery_add_et_summery);
		planEdit = (EditText) findViewById(R.id.daily_summery_add_et_tommerow_plan);
		
		titleView.setText(R.string.summery);
		// resetForm hides this button and fillDetail shows it, so confirm is available only while
		// a record is displayed.
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		
		fileLayout.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * Chooses the date by mode and starts filling the form. Modes 0, 2 and 3 load from the server.
	 * Mode 1 fills straight from the bean in the intent, with no request and no resetForm. Any
	 * other flag value leaves the form empty and date null.
	 */
	@Override
	protected void initData() {
		current = this;
		Intent intent = getIntent();
		mode = intent.getIntExtra("flag", 0);
		if (mode == 0) {
			date = intent.getStringExtra("date");
			dateView.setText(date + " " + AppUtils.getChineseWeekday(date));
			loadDailySummery(date);
		} else if (mode == 1) {
			date = intent.getStringExtra("date");
			dateView.setText(date + " " + AppUtils.getChineseWeekday(date));
			// The bean must arrive as a serializable DailySummeryBean under "bean"; fillDetail
			// reads its fields at once.
			summaryBean = (DailySummeryBean) intent.getSerializableExtra("bean");
			fillDetail();
		} else if (mode == 2) {
			dataString = intent.getStringExtra("data");
			// A draft record is '|'-separated, and field 3 holds its "key=value&..." pairs, where
			// the date is read from. Without a dailydate pair, today is used.
			// Typed text may hold '|' or '&', so the pairs are read from everything after field 2.
			String[] s = dataString.split("\\|", 4);
			// Worked example: if s[3] is "dailydate=D&summery=a|b", splitting on '&' and '|' gives
			// "dailydate=D", "summery=a" and "b", and the first pair sets date to D.
			String[] pairs = s[3].split("[&|]");
			for (String pair : pairs) {
				// A pair counts only when it splits into exactly two parts, so a value holding '='
				// is passed over. The loop stops at the first dailydate.
				String[] keyValue = pair.split("=");
				if (keyValue.length == 2 && "dailydate".equals(keyValue[0])) {
					date = keyValue[1];
					break;
				}
			}
			if (TextUtils.isEmpty(date)) {
				date = AppUtils.getToday();
			}
			dateView.setText(date + " " + AppUtils.getChineseWeekday(date));
			loadDailySummery(date);
		} else if (mode == 3) {
			date = AppUtils.getToday();
			dateView.setText(date + " " + AppUtils.getChineseWeekday(date));
			Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its own minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			dateView.setCompoundDrawables(null, null, drawable, null);
			dateView.setOnClickListener(new ActivityClickListener(this));
			loadDailySummery(date);
		}
	}

	/**
	 * 填充原始数据
	 */
	private void fillDetail() {
		// Shows confirm and fills the form from summaryBean, which the caller must have set. A
		// defined record builds its form in fillDefinedFields. A default record restores from the
		// draft in mode 2 or from the bean otherwise, then refreshes the attachment count line.
		rightButton.setVisibility(View.VISIBLE);
		if (summaryBean.daily_type == 2) {// 自定義日誌
			definedLayout.setVisibility(View.VISIBLE);
			defaultLayout.setVisibility(View.GONE);
			
			// If a later field reuses an id already present, its bean replaces the earlier one but
			// keeps the earlier position in the LinkedHashMap.
			for (int i = 0; i < summaryBean.fields.size(); i++) {
				definedBeans.put(summaryBean.fields.get(i).getField_id(), summaryBean.fields.get(i));
			}
			// With no fields, the defined layout is shown empty and no buttons exist.
			if (definedBeans.size() != 0) {
				fillDefinedFields();// 填充自定義字段
			}
		} else {
			defaultLayout.setVisibility(View.VISIBLE);
			definedLayout.setVisibility(View.GONE);
			if (mode == 2) {// 从草稿数据恢复
				// The draft's form is field 3, as "key=value&key=value". Typed text may hold '|',
				// '&' or '=': the form runs up to the four attachment fields at the end, pairs are
				// split only before a key that saveDraft writes, and each at its first '='.
				String[] strs = AppUtils.splitDraft(dataString, 4);
				// Worked example: "summery=a&b=c&think=d" splits only before "think=", giving
				// "summery=a&b=c" and "think=d", so the summary box gets "a&b=c". Keys not matched
				// below, such as dailydate, are ignored.
				String[] pairs = strs[3].split("&(?=(dailydate|summery|think|question|sugestion|tommerow_plan)=)");
				for (String pair : pairs) {
					// A limit of 2 keeps any further '=' inside the value. A pair with no '='
					// yields one part and is skipped.
					String[] keyValue = pair.split("=", 2);
					if (keyValue.length == 2) {
						if ("summery".equals(keyValue[0])) {
							summaryEdit.setText(keyValue[1]);
						} else if ("think".equals(keyValue[0])) {
							thinkEdit.setText(keyValue[1]);
						} else if ("question".equals(keyValue[0])) {
							questionEdit.setText(keyValue[1]);
						} else if ("sugestion".equals(keyValue[0])) {
							suggestEdit.setText(keyValue[1]);
						} else if ("tommerow_plan".equals(keyValue[0])) {
							planEdit.setText(keyValue[1]);
						}
					}
				}
				// A draft from saveDraft splits into 8 '|' fields, the attachment lists possibly
				// empty; a record of only 4 fields restores text only.
				// Index 4 holds pictures, 5 voices, 6 files and 7 movies. Parsed lists are also
				// handed to app so the attachment screen works on them.
				if (strs.length == 5) {
					String imgs = strs[4];
					if (!TextUtils.isEmpty(imgs)) {
						pictures.addAll(FileUtils.parseBitmapBeans(imgs));
						app.setPendingBitmaps(pictures);
					}
				} else if (strs.length == 6) {
					String imgs = strs[4];
					if (!TextUtils.isEmpty(imgs)) {
						pictures.addAll(FileUtils.parseBitmapBeans(imgs));
						app.setPendingBitmaps(pictures);
					}
					String voices = strs[5];
					if (!TextUtils.isEmpty(voices)) {
						this.voices.addAll(FileUtils.parseVoiceBeans(voices));
						app.setUploadVoices(this.voices);
					}
				} else if (strs.length == 7) {
					String imgs = strs[4];
					if (!TextUtils.isEmpty(imgs)) {
						pictures.addAll(FileUtils.parseBitmapBeans(imgs));
						app.setPendingBitmaps(pictures);
					}
					String voices = strs[5];
					if (!TextUtils.isEmpty(voices)) {
						this.voices.addAll(FileUtils.parseVoiceBeans(voices));
						app.setUploadVoices(this.voices);
					}
					String files = strs[6];
					if (!TextUtils.isEmpty(files)) {
						this.files.addAll(FileUtils.parseFileBeans(files));
						app.setUploadFiles(this.files);
					}
				} else if (strs.length == 8) {
					String imgs = strs[4];
					if (!TextUtils.isEmpty(imgs)) {
						pictures.addAll(FileUtils.parseBitmapBeans(imgs));
						app.setPendingBitmaps(pictures);
					}
					String voices = strs[5];
					if (!TextUtils.isEmpty(voices)) {
						this.voices.addAll(FileUtils.parseVoiceBeans(voices));
						app.setUploadVoices(this.voices);
					}
					String files = strs[6];
					if (!TextUtils.isEmpty(files)) {
						this.files.addAll(FileUtils.parseFileBeans(files));
						app.setUploadFiles(this.files);
					}
					String movies = strs[7];
					if (!TextUtils.isEmpty(movies)) {
						this.movies.addAll(FileUtils.parseFileBeans(movies));
						// Movies go to app's pending files, the list onActivityResult later reads
						// back into movies.
						app.setPendingFiles(this.movies);
					}
				}
			} else {
				// submit treats codeitem_id 0 as a new record; in that case there is nothing saved
				// to show, and the text boxes stay empty.
				if(summaryBean.codeitem_id != 0){
					summaryEdit.setText(summaryBean.summary);
					thinkEdit.setText(summaryBean.think);
					questionEdit.setText(summaryBean.problem);
					suggestEdit.setText(summaryBean.suggest);
					planEdit.setText(summaryBean.plan);
					// Each attachment is sorted by attach_type, and its id also goes into the
					// matching old* list, so addUploadFiles and collectDeletedIds can tell kept
					// originals from removed ones. Server pictures get a null bitmap; server files
					// and movies get a File named "http".
					List<AttachFileBean> files = summaryBean.files;
					if (files.size() != 0) {
						for (int i = 0; i < files.size(); i ++) {
							AttachFileBean file = files.get(i);
							if (file.getAttach_type() == 1) {// 语音
								voices.add(new UploadVoiceBean(file.getAttach_id(), file.getAudio_duration()));
								oldVoiceIds.add(file.getAttach_id());
							} else if (file.getAttach_type() == 2) {// 图片
								pictures.add(new UploadBitmapBean(file.getAttach_id(), null));
								oldPictureIds.add(file.getAttach_id());
							} else if (file.getAttach_type() == 4) {// 视频
								movies.add(new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http")));
								oldMovieIds.add(file.getAttach_id());
							} else {// 其他文件
								this.files.add(new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http")));
								oldFileIds.add(file.getAttach_id());
							}
						}
						// The four lists are handed to app only when the record has at least one
						// attachment.
						app.setPendingBitmaps(pictures);
						app.setUploadFiles(this.files);
						app.setUploadVoices(this.voices);
						app.setPendingFiles(this.movies);
					}
				}
			}
			// Counts appear in the order pictures, voices, movies, files, each followed by its
			// label string. For example, two pictures and one file give 2, 0, 0 and 1.
			fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count) + "，" + movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		switch (id) {
			// The top-bar back takes the same path as the hardware back key, so both may offer to
			// save a draft.
			case R.id.include_topbar_tv_back:
				goBack();
				break;
			case R.id.daily_summery_add_tv_date:
				// The picker opens on the current time, not on the date shown.
				YmdPickerDialog dialog = new YmdPickerDialog(context, System.currentTimeMillis());
				dialog.setDateSetListener((view, ymd) -> {
					String result = AppUtils.formatDate(ymd);
					// Dates before today are refused with a notice.
					if (AppUtils.isDateEarlier(result, AppUtils.getToday())) {
						ToastCompat.makeToast(context, R.string.daily_summery_date_notice, Toast.LENGTH_SHORT).show();
					} else {
						// Picking the shown date again does nothing. Any other date reloads the
						// form, and loadDailySummery clears it first, so unsaved input for the old
						// date is lost.
						if (!date.equals(result)) {
							date = result;
							dateView.setText(date + " " + AppUtils.getChineseWeekday(date));
							loadDailySummery(date);
						}
					}
				});
				dialog.show();
				break;
			case R.id.include_topbar_tv_right_button:
				// A defined record must pass the required-field check. A default record needs at
				// least one non-blank text box or one attachment.
				if (summaryBean.daily_type == 2) {
					if (validateDefinedFields()) {
						submit();
					}
				} else {
					// Text is trimmed first, so a box holding only spaces counts as empty.
					if (TextUtils.isEmpty(summaryEdit.getText().toString().trim()) 
							&& TextUtils.isEmpty(thinkEdit.getText().toString().trim())
							&& TextUtils.isEmpty(questionEdit.getText().toString().trim())
							&& TextUtils.isEmpty(suggestEdit.getText().toString().trim())
							&& TextUtils.isEmpty(planEdit.getText().toString().trim())
							&& pictures.size() == 0
							&& files.size() == 0
							&& voices.size() == 0
							&& movies.size() == 0) {
						ToastCompat.makeToast(context, R.string.daily_summery_notice_text, Toast.LENGTH_SHORT).show();
						summaryEdit.requestFocus();
						// Leaves the switch without submitting, with focus on the summary box.
						break;
					}
					submit();
				}
				break;

			case R.id.daily_summery_add_ll_file:
				// Opens the attachment picker with flag 10 and location on. When it returns with
				// data, onActivityResult re-reads all attachment lists from app.
				intent = new Intent(context, SelectFileActivity.class);
				intent.putExtra("flag", 10);
				intent.putExtra("isLocation", true);
				startActivityForResult(intent, fileRequestCode);
				break;
			// Cancel in the draft dialog drops the input and closes the screen.
			case R.id.dialog_notice_cancle:
				noticeDialog.cancel();
				finish();
				break;
			// Confirm in the draft dialog saves the draft, and saveDraft then closes the screen.
			case R.id.dialog_notice_confirm:
				noticeDialog.cancel();
				saveDraft();
				break;
			default:
				// A button's view id is its field id, so the bean found here supplies the field
				// type that picks the action.
				if (buttons.containsKey(id)) {
					DefinedBean bean = definedBeans.get(id);
					int ftype = bean.getFtype();
					// Time, month-day and date-time fields are picked in place. The helpers are
					// given buttons and fieldValues, and no activity result is involved.
					if (ftype == 9) {
						DefinedFieldViews.pickTimeIntoButton(context, id, buttons, fieldValues);
					} else if (ftype == 8) {
						DefinedFieldViews.pickMonthDayIntoButton(context, id, buttons, fieldValues);
					} else if (ftype == 10) {
						DefinedFieldViews.pickDateTimeIntoButton(context, id, buttons, fieldValues);
					} else if (ftype == 11 || ftype == 12) {// 单图+多图
						intent = new Intent(context, DefinedAddPictrueActivity.class);
						if (ftype == 11) {
							intent.putExtra("flag", 0);
						} else {
							intent.putExtra("flag", 1);
						}
						intent.putExtra("field_id", id);
						intent.putExtra("isLocation", true);
						startActivityForResult(intent, requestPicture);
					} else if (ftype == 13) {// 语音
						intent = new Intent(context, DefinedAddVoiceActivity.class);
						intent.putExtra("field_id", id);
						startActivityForResult(intent, requestVoice);
					} else if (ftype == 14) {// 文件
						intent = new Intent(context, DefinedAddFileActivity.class);
						intent.putExtra("field_id", id);
						startActivityForResult(intent, requestDefinedFile);
					} else if (ftype == 5 || ftype == 6) {
						DefinedFieldViews.openDefinedChoice(bean, 0, requestOptions, this, definedBeans, fieldValues, null);
					} else if (ftype == 7) {
						DefinedFieldViews.openDefinedChoice(bean, 12, requestMultiOptions, this, definedBeans, fieldValues, null);
					} else if (ftype == 18) {
						if (EasyPermissions.hasPermissions(context, PermissionUtils.locationPhoneStoragePermissions)) {
							intent = new Intent(context, SelectLocationActivity.class);
							intent.putExtra("flag", 1);
							intent.putExtra("latlng", fieldValues.get(id));
							intent.putExtra("id", id);
							startActivityForResult(intent, requestLocation);
						} else {
							ToastCompat.makeToast(context, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
						}
					} else if (ftype == 26) {
						DefinedFieldViews.startCheckPersonActivity(requestSingleChoice, this, id, bean.getTitle(), choiceValues);
					} else if (ftype == 27) {
						DefinedFieldViews.startCheckDepart(requestMultiChoice, this, id, bean.getTitle(), pickerOptions);
					}
				} else if (imageViews.containsKey(id)) {
					DefinedFieldViews.openImagePreview(context, imageUrls, id);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == fileRequestCode && data != null) {
			// The attachment screen's lists replace the activity's lists, and the count line is
			// rebuilt from them.
			pictures = app.getPendingBitmaps();
			pictureIds = app.getUploadPaths();
			files = app.getUploadFiles();
			voices = app.getUploadVoices();
			movies = app.getPendingFiles();
			fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count) + "，" + movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
		} else if (requestCode == requestPicture && data != null) {// 添加/删除图片返回结果
			// Defined picture and voice results are applied through DefinedFieldViews with
			// buttons, pictureIds and app. File results get buttons and app.
			DefinedFieldViews.updateBitmapButtonState(data, 0, buttons, pictureIds, app, 0);
		} else if (requestCode == requestVoice && data != null) {// 添加/删除语音返回结果
			DefinedFieldViews.updateVoiceButtonState(data, 0, buttons, pictureIds, app, 0);
		} else if (requestCode == requestDefinedFile && data != null) {// 添加/删除文件返回结果
			DefinedFieldViews.setFileResult(data, 0, buttons, app, 0);
		} else if (requestCode == requestLocation && data != null) {
			// Location, option, multi-option, person and department results update a button and
			// fieldValues through the matching DefinedFieldViews call. Multi-option also receives
			// the three selection maps.
			DefinedFieldViews.applyLocationSelection(data, buttons, fieldValues);
		} else if (requestCode == requestOptions && data != null) {
			DefinedFieldViews.applyBundleResult(this, data, fieldValues, 2, null, buttons, null, null, null, null, null, null);
		} else if (requestCode == requestMultiOptions && data != null) {
			DefinedFieldViews.applyMultiSelectResult(this, data, fieldValues, 2, null, buttons, null, null, null, null, null, selectedIds, fromSelectedIds, fromSelectedNames, null);
		} else if (requestCode == requestSingleChoice && data != null) {
			DefinedFieldViews.handlePersonSelectResult(data, buttons, fieldValues, choiceValues);
		} else if (requestCode == requestMultiChoice && data != null) {
			DefinedFieldViews.applyMenuTreeSelection(data, buttons, fieldValues, pickerOptions);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		current = null;
		List<UploadBitmapBean> bitmaps = app.getPendingBitmaps();
		for (UploadBitmapBean uploadBitmapBean : bitmaps) {
			uploadBitmapBean.setBitmap(null);
		}
		Map<Integer, List<UploadBitmapBean>> mapBitmap = app.getBitmapsById();
		for (Map.Entry<Integer, List<UploadBitmapBean>> entry : mapBitmap.entrySet()) {
			List<UploadBitmapBean> beans = entry.getValue();
			for (int i = 0; i < beans.size(); i++) {
				beans.get(i).setBitmap(null);
			}
		}
		app.getPendingBitmaps().clear();
		app.getUploadPaths().clear();
		app.getUploadFiles().clear();
		app.getUploadVoices().clear();
		app.getPendingFiles().clear();
		app.getBitmapsById().clear();
		app.getVoicesById().clear();
		app.getFilesById().clear();
		app.getDefinedBitmapIds().clear();
		app.getDefinedVoiceIds().clear();
		app.getDefinedFileIds().clear();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * These getters return null for a field with no stored selection.
	 */
	public ArrayList<String> getFromnameselectedList(int fieldId) {
		return fromSelectedNames.get(fieldId);
	}

	public ArrayList<String> getFromselectedList(int fieldId) {
		return fromSelectedIds.get(fieldId);
	}

	public ArrayList<String> getSelectedList(int fieldId) {
		return selectedIds.get(fieldId);
	}

	/**
	 * Each setter replaces the field's list with the one given. fillDefinedFields calls them when
	 * it restores saved choices.
	 */
	public void setFromnameselectedMap(int fieldId, ArrayList<String> list) {
		fromSelectedNames.put(fieldId, list);
	}

	public void setFromselectedMap(int fieldId, ArrayList<String> list) {
		fromSelectedIds.put(fieldId, list);
	}

	public void setSelectedMap(int fieldId, ArrayList<String> list) {
		selectedIds.put(fieldId, list);
	}
	
	/**
	 * 重置表单数据
	 */
	private void resetForm() {
		// With summaryBean cleared, goBack closes directly while a load is pending. Paths in
		// pictureIds are handed to FileUtils.deleteFiles before the lists are emptied.
		summaryBean = null;
		// Empties all form state: the shared lists on app, the local lists and old ids, the text
		// boxes, the defined-field views and their maps, and the image memory cache.
		// loadDailySummery calls it before every request, so each load starts from an empty form.
		FileUtils.deleteFiles(pictureIds);
		List<UploadBitmapBean> bitmaps = app.getPendingBitmaps();
		for (UploadBitmapBean uploadBitmapBean : bitmaps) {
			uploadBitmapBean.setBitmap(null);
		}
		app.getPendingBitmaps().clear();
		app.getUploadPaths().clear();
		app.getUploadFiles().clear();
		app.getUploadVoices().clear();
		app.getPendingFiles().clear();
		
		// Confirm stays hidden until fillDetail runs for the next record.
		rightButton.setVisibility(View.GONE);
		thinkEdit.setText("");
		questionEdit.setText("");
		suggestEdit.setText("");
		summaryEdit.setText("");
		planEdit.setText("");
		pictures.clear();
		pictureIds.clear();
		files.clear();
		movies.clear();
		voices.clear();
		oldPictureIds.clear();
		oldVoiceIds.clear();
		oldFileIds.clear();
		oldMovieIds.clear();
		// The count line is rebuilt with every count at zero.
		fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count) + "，" + movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
		
		// The old field views go together with every map keyed by their field ids, so no stale id
		// carries over to the next record.
		definedLayout.removeAllViews();
		definedBeans.clear();
		choiceValues.clear();
		pickerOptions.clear();
		fieldEdits.clear();
		buttons.clear();
		imageUrls.clear();
		imageViews.clear();
		fieldValues.clear();
		selectedIds.clear();
		fromSelectedIds.clear();
		fromSelectedNames.clear();
		// Bitmaps of defined picture fields are set to null before their map is cleared, as in
		// onDestroy.
		Map<Integer, List<UploadBitmapBean>> mapBitmap = app.getBitmapsById();
		for (Map.Entry<Integer, List<UploadBitmapBean>> entry : mapBitmap.entrySet()) {
			List<UploadBitmapBean> beans = entry.getValue();
			for (int i = 0; i < beans.size(); i++) {
				beans.get(i).setBitmap(null);
			}
		}
		app.getBitmapsById().clear();
		app.getVoicesById().clear();
		app.getFilesById().clear();
		app.getDefinedBitmapIds().clear();
		app.getDefinedVoiceIds().clear();
		app.getDefinedFileIds().clear();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 加载个人日志信息
	 * 
	 * @param date
	 */
	private void loadDailySummery(String date) {
		// The reset comes first, so an offline or failed load leaves an empty form with confirm
		// hidden and summaryBean null, and goBack then just closes.
		resetForm();
		if (NetworkUtil.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			// Sends the user id, the date, readstatus 0, the product id and the token joined
			// directly to the model id, all from shared preferences, plus fixed os and ver values.
			params.put("uid", mSharedPreferencesHelper.getString("user_id"));
			params.put("date", date);
			params.put("readstatus", "0");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			// Cookies from the persistent store are formatted browser-style and passed as headers
			// with the post.
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null,
					ApiUrls.siteBaseUrl + ApiUrls.dailyInfoDetailUrl, cookieSpec.formatCookies(cookieStore
							.getCookies()), params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							// The progress dialog spans the request: it is shown in onStart and
							// dismissed in onFinish.
							AppUtils.showDialog(mProgressDialog, DailySummeryAddActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							// After each request finishes, all requests tied to this context are
							// cancelled.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// Only a 200 response with an OK result produces a bean. A non-OK
							// result, or an OK one that parses to null, leaves the form empty with
							// no toast here.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									summaryBean = JsonUtils.parseDataObject(response, DailySummeryBean.class);
									if (summaryBean != null) {
										fillDetail();
									}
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
	 * 提交日志
	 */
	private void submit() {
		// Builds the request from the current form and posts it to dailySummaryUrl. The progress
		// dialog is shown before building and dismissed only in onFinish. Offline, only a toast
		// appears.
		if (NetworkUtil.isNetworkConnected(context)) {
			AppUtils.showDialog(mProgressDialog, this);
			RequestParams params = new RequestParams();
			params.put("dailydate", date);
			// codeitem_id and daily_type come from the loaded bean; codeitem_id 0 marks a new
			// record, as the tracking step below also assumes.
			params.put("codeitem_id", String.valueOf(summaryBean.codeitem_id));
			params.put("daily_type", String.valueOf(summaryBean.daily_type));
			// For a new record, TrackUploadService is started once with pointtype 47, before the
			// request is sent.
			if (summaryBean.codeitem_id == 0) {// 如果为添加记录，则跟踪1次
				Intent intent = new Intent(context, TrackUploadService.class);
				intent.putExtra("pointtype", 47);
				startService(intent);
			}
			if (summaryBean.daily_type == 2) {// 自定義日誌
				// 圖片類型
				Map<Integer, List<UploadBitmapBean>> mapBitmap = app.getBitmapsById();
				// For image fields, app.getBitmapsById holds each field's current attachments and
				// app.getDefinedBitmapIds holds its original server ids (filled in
				// fillDefinedFields). An item whose id is in the original list is kept and removed
				// from that list. Any other item is a local path, uploaded as
				// "defined_field_<field>_<i>". Whatever is left in the original list is sent as
				// "<field>_dels". Example: originals [a, b, c] and current [a, /x.jpg] for field 7
				// give one upload, defined_field_7_1, and 7_dels = "b,c". The list held by app is
				// pruned on a copy, so a later submit sees it whole.
				Map<Integer, List<String>> mapString = app.getDefinedBitmapIds();
				// When app holds no picture lists at all, the else branch sends every original id
				// of each image field as a deletion.
				if (mapBitmap != null && mapBitmap.size() != 0) {
					for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
						DefinedBean bean = entry.getValue();
						int field_id = bean.getField_id();
						if (bean.getFtype() == 11 || bean.getFtype() == 12) {
							List<UploadBitmapBean> list = mapBitmap.get(field_id);
							List<String> ids = mapString.get(field_id) == null ? null : new ArrayList<>(mapString.get(field_id));
							if (list != null && list.size() != 0) {
								for (int i = 0; i < list.size(); i++) {
									UploadBitmapBean bitmapBean = list.get(i);
									if (ids != null && ids.contains(bitmapBean.getId())) {
										ids.remove(bitmapBean.getId());
									} else {
										// A path that no longer exists is skipped without notice.
										// A stream that cannot be opened is logged and skipped.
										File file = new File(bitmapBean.getId());
										if (file.exists()) {
											try {
												FileInputStream fis = new FileInputStream(file);
												params.put("defined_field_" + field_id + "_" + i, fis, file.getName());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
								// Worked example: remaining ids [b, c] build "b,c,", and cutting
								// the last comma gives "b,c".
								StringBuffer sb = new StringBuffer();
								for (int i = 0; ids != null && i < ids.size(); i++) {
									sb.append(ids.get(i));
									sb.append(",");
								}
								if (!TextUtils.isEmpty(sb.toString())) {
									params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
								}
							} else {
								// A field whose list is now empty sends all of its originals as
								// deletions.
								if (ids != null && ids.size() != 0) {
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < ids.size(); i++) {
										sb.append(ids.get(i));
										sb.append(",");
									}
									if (!TextUtils.isEmpty(sb.toString())) {
										params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
									}
								}
							}
						}
					}
				} else {
					// This branch reads the original lists on app directly, so each image field's
					// original ids are all sent for deletion.
					Map<Integer, List<String>> delsImages = app.getDefinedBitmapIds();// 要删除的图片id
					for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
						DefinedBean bean = entry.getValue();
						int field_id = bean.getField_id();
						if (bean.getFtype() == 11 || bean.getFtype() == 12) {// 图片选择按钮
							List<String> ids = delsImages.get(field_id);
							StringBuffer sb = new StringBuffer();
							for (int i = 0; ids != null && i < ids.size(); i++) {
								sb.append(ids.get(i));
								sb.append(",");
							}
							if (!TextUtils.isEmpty(sb.toString())) {
								params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
							}
						}
					}
				}
				// 語音類型
				Map<Integer, List<UploadVoiceBean>> mapUploadVoice = app.getVoicesById();
				// Voices follow the image rule, with originals in app.getDefinedVoiceIds; a new
				// voice's id is its file path.
				Map<Integer, List<String>> mapUploadVoice1 = app.getDefinedVoiceIds();
				// Voices use the same three cases as images: a current list present, an empty
				// list, or no voice map at all.
				if (mapUploadVoice != null && mapUploadVoice.size() != 0) {
					for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
						DefinedBean bean = entry.getValue();
						int field_id = bean.getField_id();
						if (bean.getFtype() == 13) {
							List<UploadVoiceBean> list = mapUploadVoice.get(field_id);
							List<String> ids = mapUploadVoice1.get(field_id) == null ? null : new ArrayList<>(mapUploadVoice1.get(field_id));
							if (list != null && list.size() != 0) {
								for (int i = 0; i < list.size(); i++) {
									UploadVoiceBean voiceBean = list.get(i);
									if (ids != null && ids.contains(voiceBean.getId())) {
										ids.remove(voiceBean.getId());
									} else {
										// A voice path that cannot be opened is logged and left
										// out, and the rest of the form is still sent.
										try {
											File file = new File(voiceBean.getId());
											FileInputStream fis = new FileInputStream(file);
											params.put("defined_field_" + field_id + "_" + i, fis, file.getName());
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
									}
								}
								StringBuffer sb = new StringBuffer();
								for (int i = 0; ids != null && i < ids.size(); i++) {
									sb.append(ids.get(i));
									sb.append(",");
								}
								if (!TextUtils.isEmpty(sb.toString())) {
									params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
								}
							} else {
								if (ids != null && ids.size() != 0) {
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < ids.size(); i++) {
										sb.append(ids.get(i));
										sb.append(",");
									}
									if (!TextUtils.isEmpty(sb.toString())) {
										params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
									}
								}
							}
						}
					}
				} else {
					Map<Integer, List<String>> map = app.getDefinedVoiceIds();// 要删除的语音id
					for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
						DefinedBean bean = entry.getValue();
						int field_id = bean.getField_id();
						if (bean.getFtype() == 13) {// 语音选择按钮
							List<String> list = map.get(field_id);
							StringBuffer sb = new StringBuffer();
							for (int i = 0; list != null && i < list.size(); i++) {
								sb.append(list.get(i));
								sb.append(",");
							}
							if (!TextUtils.isEmpty(sb.toString())) {
								params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
							}
						}
					}
				}
				// 文件類型
				Map<Integer, List<UploadFileBean>> mapUploadFile = app.getFilesById();
				// Files follow the same rule, with originals in app.getDefinedFileIds; new files
				// are read from UploadFileBean.getFile().
				Map<Integer, List<String>> mapUploadFile1 = app.getDefinedFileIds();
				// Files use the same three cases. A new file is read from getFile rather than from
				// its id.
				if (mapUploadFile != null && mapUploadFile.size() != 0) {
					for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
						DefinedBean bean = entry.getValue();
						int field_id = bean.getField_id();
						if (bean.getFtype() == 14) {
							List<UploadFileBean> list = mapUploadFile.get(field_id);
							List<String> ids = mapUploadFile1.get(field_id) == null ? null : new ArrayList<>(mapUploadFile1.get(field_id));
							if (list != null && list.size() != 0) {
								for (int i = 0; i < list.size(); i++) {
									UploadFileBean fileBean = list.get(i);
									if (ids != null && ids.contains(fileBean.getId())) {
										ids.remove(fileBean.getId());
									} else {
										try {
											File file = fileBean.getFile();
											FileInputStream fis = new FileInputStream(file);
											params.put("defined_field_" + field_id + "_" + i, fis, file.getName());
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
									}
								}
								StringBuffer sb = new StringBuffer();
								for (int i = 0; ids != null && i < ids.size(); i++) {
									sb.append(ids.get(i));
									sb.append(",");
								}
								if (!TextUtils.isEmpty(sb.toString())) {
									params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
								}
							} else {
								if (ids != null && ids.size() != 0) {
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < ids.size(); i++) {
										sb.append(ids.get(i));
										sb.append(",");
									}
									if (!TextUtils.isEmpty(sb.toString())) {
										params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
									}
								}
							}
						}
					}
				} else {
					Map<Integer, List<String>> map = app.getDefinedFileIds();// 要删除的文件id
					for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
						DefinedBean bean = entry.getValue();
						int field_id = bean.getField_id();
						if (bean.getFtype() == 14) {// 文件选择按钮
							List<String> list = map.get(field_id);
							StringBuffer sb = new StringBuffer();
							for (int i = 0; list != null && i < list.size(); i++) {
								sb.append(list.get(i));
								sb.append(",");
							}
							if (!TextUtils.isEmpty(sb.toString())) {
								params.put(field_id + "_dels", sb.substring(0, sb.lastIndexOf(",")));
							}
						}
					}
				}
				// 其他類型
				try {
					// Every button value goes into one JSON array of {field_id, value} objects,
					// and then every text box, with field_id as a string. For example, field 5
					// with text "ok" gives {"field_id":"5","value":"ok"}. Button fields with
					// nothing in fieldValues are left out; text boxes are always listed, even when
					// empty.
					JSONArray objArr = new JSONArray();
					if (fieldValues != null && fieldValues.size() != 0) {
						for (Map.Entry<Integer, String> entry : fieldValues.entrySet()) {
							JSONObject kvMaps = new JSONObject();
							kvMaps.put("field_id", String.valueOf(entry.getKey()));
							kvMaps.put("value", entry.getValue());
							objArr.put(kvMaps);
						}
					}
					if (fieldEdits != null && fieldEdits.size() != 0) {
						for (Map.Entry<Integer, EditText> entry : fieldEdits.entrySet()) {
							JSONObject kvMaps = new JSONObject();
							kvMaps.put("field_id", String.valueOf(entry.getKey()));
							kvMaps.put("value", entry.getValue().getText().toString().trim());
							objArr.put(kvMaps);
						}
					}
					params.put("defined_fields", objArr.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					params.put("defined_fields", "");
				}
			} else {// 默認類型
				// addUploadFiles removes kept ids from the old* lists. Copies are taken first and
				// put back afterwards, so a failed or repeated submit again sees every original.
				List<String> originalPictureIds = new ArrayList<>(oldPictureIds);
				List<String> originalVoiceIds = new ArrayList<>(oldVoiceIds);
				List<String> originalFileIds = new ArrayList<>(oldFileIds);
				List<String> originalMovieIds = new ArrayList<>(oldMovieIds);
				addUploadFiles(params);
				// delids is sent only for a saved record. Worked example: originals [p1, p2] with
				// pictures [p1, /n.jpg] upload /n.jpg as bitmap1 and send delids "p2".
				if(summaryBean.codeitem_id != 0){
					params.put("delids", collectDeletedIds());
				}
				oldPictureIds = originalPictureIds;
				oldVoiceIds = originalVoiceIds;
				oldFileIds = originalFileIds;
				oldMovieIds = originalMovieIds;
				// These field names differ from the keys saveDraft writes, so the submit format
				// and the draft format are separate.
				params.put("dailysummary", summaryEdit.getText().toString().trim());
				params.put("think", thinkEdit.getText().toString().trim());
				params.put("problem", questionEdit.getText().toString().trim());
				params.put("suggest", suggestEdit.getText().toString().trim());
				params.put("plan", planEdit.getText().toString().trim());
			}
			// The common fields are added last; the token is the stored token followed directly by
			// the model id.
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailySummaryUrl, cookieSpec
					.formatCookies(cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					// Requests are cancelled before the dialog is dismissed.
					mAsyncHttpClient.cancelRequests(context, true);
					AppUtils.dismissDialog(mProgressDialog);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// On a 200 response the server message is always shown, but only an OK result
					// closes the screen, so a refused submit keeps the input.
					if (statusCode == 200) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							// A non-zero id schedules a reminder for 09:00 on the day
							// AppUtils.getDateDaysAgo(-1, date) returns; scheduleReminder then
							// moves it half an hour earlier.
							int id = JsonDataParser.parseIntData(response);
							if (id != 0) {
								scheduleReminder(id, AppUtils.getDateDaysAgo(-1, date) + " 09:00");
							}
							finishWithResult();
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
	 * 添加要上传的附件（默认日志）
	 * 
	 * @param params
	 */
	private void addUploadFiles(RequestParams params) {
		// For each kind, an id that is not an original marks a new attachment, streamed as a part
		// named by kind plus list index: bitmap, file, movie or voice. An original still present
		// is removed from its old* list instead. Pictures and voices open their id as a path,
		// while files and movies use getFile. Any failure to open is logged and that part is
		// dropped.
		for (int i = 0; i < pictures.size(); i++) {
			UploadBitmapBean bean = pictures.get(i);
			if (!oldPictureIds.contains(bean.getId())) {
				File file = new File(bean.getId());
				if (file.exists()) {
					try {
						FileInputStream fis = new FileInputStream(file);
						params.put("bitmap" + i, fis, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Removing the id leaves only the originals the user removed, which
				// collectDeletedIds then joins.
				oldPictureIds.remove(bean.getId());
			}
		}
		for (int i = 0; i < files.size(); i++) {
			UploadFileBean bean = files.get(i);
			if (!oldFileIds.contains(bean.getId())) {
				try {
					File file = bean.getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("file" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				oldFileIds.remove(bean.getId());
			}
		}
		for (int i = 0; i < movies.size(); i++) {
			UploadFileBean bean = movies.get(i);
			if (!oldMovieIds.contains(bean.getId())) {
				try {
					File file = bean.getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("movie" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				oldMovieIds.remove(bean.getId());
			}
		}
		for (int i = 0; i < voices.size(); i++) {
			UploadVoiceBean bean = voices.get(i);
			if (!oldVoiceIds.contains(bean.getId())) {
				try {
					File file = new File(bean.getId());
					FileInputStream fis = new FileInputStream(file);
					params.put("voice" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				oldVoiceIds.remove(bean.getId());
			}
		}
	}

	/**
	 * 收集要删除的原始附件id
	 */
	private String collectDeletedIds() {
		// Joins the remaining original ids in the order pictures, voices, files, movies,
		// comma-separated with the trailing comma cut. For example, [p2], [], [f1] and [] give
		// "p2,f1". Returns "" when nothing was removed.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < oldPictureIds.size(); i++) {
			sb.append(oldPictureIds.get(i));
			sb.append(",");
		}
		for (int i = 0; i < oldVoiceIds.size(); i++) {
			sb.append(oldVoiceIds.get(i));
			sb.append(",");
		}
		for (int i = 0; i < oldFileIds.size(); i++) {
			sb.append(oldFileIds.get(i));
			sb.append(",");
		}
		for (int i = 0; i < oldMovieIds.size(); i++) {
			sb.append(oldMovieIds.get(i));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(sb.toString())) {
			return sb.substring(0, sb.lastIndexOf(","));
		} else {
			return "";
		}
	}

	/**
	 * 完成时设置返回结果并关闭界面
	 */
	private void finishWithResult() {
		// Outside draft mode, the caller gets result code 11 with ispost true and the date. A
		// screen opened from a draft returns no result.
		if (mode != 2) {
			Intent intent = new Intent();
			intent.putExtra("ispost", true);
			intent.putExtra("dailydate", date);
			setResult(11, intent);
		}
		finish();
		// current is normally this instance, so the second finish targets the same screen; the
		// static handle is cleared here as well.
		if(current != null){
			current.finish();
			current = null;
		}
	}

	/**
	 * 创建闹铃提示，在给定时间前半小时提醒
	 * 
	 * @param id
	 */
	@SuppressLint("SimpleDateFormat")
	private void scheduleReminder(int id, String dateString) {
		// times stays 0 if parsing fails, and nothing is scheduled in that case.
		long times = 0;
		try {
			// The string is parsed in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			times = format.parse(dateString).getTime();
			// 3600000 ms is one hour, so half of it is 1,800,000 ms. An input of "… 09:00" gives
			// an alarm at 08:30 on that day.
			times = (long) (times - 3600000 * 0.5);
			// A time already past sets no alarm.
			if (times - System.currentTimeMillis() > 0) {
				Intent i = new Intent(context, AlarmClockReceiver.class);
				i.putExtra("planid", id);
				i.putExtra("flag", 0);
				// The record id is the request code, so saving the same record again gives the
				// same PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras, and the alarm
				// replaces the earlier one rather than adding another.
				PendingIntent sender = PendingIntent.getBroadcast(context, id, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP wakes the device at that wall-clock time. AlarmClockReceiver receives
				// planid and flag 0.
				am.set(AlarmManager.RTC_WAKEUP, times, sender);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存到草稿箱
	 */
	private void saveDraft() {
		// Turns the form into one draft record, appends it to the user's draft store and closes
		// the screen whether or not the append succeeded; a toast confirms only success. The
		// fourth field is params.toString(), which fillDetail and fillDefinedFields parse as
		// '&'-joined key=value pairs.
		String record = "";
		RequestParams params = new RequestParams();
		params.put("dailydate", date);
		if (summaryBean.daily_type == 2) {
			// Text boxes are written as "id,,text" joined by ";;", with blank ones skipped. For
			// example, fields 3 and 5 give "3,,hi;;5,,yo" once the trailing ";;" is cut.
			StringBuffer sb1 = new StringBuffer();
			for (Map.Entry<Integer, EditText> entry : fieldEdits.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
					sb1.append(entry.getKey());
					sb1.append(",,");
					sb1.append(entry.getValue().getText().toString().trim());
					sb1.append(";;");
				}
			}
			if (!TextUtils.isEmpty(sb1.toString())) {
				params.put("edit", sb1.substring(0, sb1.lastIndexOf(";;")));
			}
			StringBuffer sb2 = new StringBuffer();
			// Button fields are written as "id,,value,,shown text". fillDefinedFields restores
			// index 1 into fieldValues and index 2 onto the button. Every key here must have a
			// button in buttons.
			for (Map.Entry<Integer, String> entry : fieldValues.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					sb2.append(entry.getKey());
					sb2.append(",,");
					sb2.append(entry.getValue());
					sb2.append(",,");
					sb2.append(buttons.get(entry.getKey()).getText().toString());
					sb2.append(";;");
				}
			}
			if (!TextUtils.isEmpty(sb2.toString())) {
				params.put("value", sb2.substring(0, sb2.lastIndexOf(";;")));
			}
			StringBuffer sb3 = new StringBuffer();
			// Image fields are written as "id,,url" and are read back under imagevalue.
			for (Map.Entry<Integer, String> entry : imageUrls.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					sb3.append(entry.getKey());
					// 与恢复草稿时的",,"分隔一致
					sb3.append(",,");
					sb3.append(entry.getValue());
					sb3.append(";;");
				}
			}
			if (!TextUtils.isEmpty(sb3.toString())) {
				params.put("imagevalue", sb3.substring(0, sb3.lastIndexOf(";;")));
			}
			// Picture fields are written as "id:path,path", and every field ends in ";;", the last
			// one included. For example, field 11 with two pictures gives "11:/a.jpg,/b.jpg;;".
			// Fields with an empty list are skipped.
			StringBuffer sb4 = new StringBuffer();
			Map<Integer, List<UploadBitmapBean>> mapBitmap = app.getBitmapsById();
			for (Map.Entry<Integer, List<UploadBitmapBean>> entry : mapBitmap.entrySet()) {
				if (entry.getValue().size() != 0) {
					sb4.append(entry.getKey());
					sb4.append(":");
					for (int i = 0; i < entry.getValue().size(); i++) {
						String path = entry.getValue().get(i).getId();
						if (i != entry.getValue().size() - 1) {
							sb4.append(path);
							sb4.append(",");
						} else {
							sb4.append(path);
							sb4.append(";;");
						}
					}
				}
			}
			params.put("bitmap", sb4.toString());
			StringBuffer sb5 = new StringBuffer();
			// File fields use the same layout with each file's path; a file that no longer exists
			// is left out.
			Map<Integer, List<UploadFileBean>> mapFile = app.getFilesById();
			for (Map.Entry<Integer, List<UploadFileBean>> entry : mapFile.entrySet()) {
				if (entry.getValue().size() != 0) {
					sb5.append(entry.getKey());
					sb5.append(":");
					for (int i = 0; i < entry.getValue().size(); i++) {
						File file = entry.getValue().get(i).getFile();
						if (file.exists()) {
							if (i != entry.getValue().size() - 1) {
								sb5.append(file.getPath());
								sb5.append(",");
							} else {
								sb5.append(file.getPath());
								sb5.append(";;");
							}
						}
					}
				}
			}
			params.put("file", sb5.toString());
			StringBuffer sb6 = new StringBuffer();
			// Voice fields use the same layout with "id duration" for each entry, which is split
			// on the space when restored.
			Map<Integer, List<UploadVoiceBean>> mapVoice = app.getVoicesById();
			for (Map.Entry<Integer, List<UploadVoiceBean>> entry : mapVoice.entrySet()) {
				if (entry.getValue().size() != 0) {
					sb6.append(entry.getKey());
					sb6.append(":");
					for (int i = 0; i < entry.getValue().size(); i++) {
						if (i != entry.getValue().size() - 1) {
							sb6.append(entry.getValue().get(i).getId());
							sb6.append(" ");
							sb6.append(entry.getValue().get(i).getDurtion());
							sb6.append(",");
						} else {
							sb6.append(entry.getValue().get(i).getId());
							sb6.append(" ");
							sb6.append(entry.getValue().get(i).getDurtion());
							sb6.append(";;");
						}
					}
				}
			}
			params.put("voice", sb6.toString());
			
			// A defined record has only four '|' fields; its attachments travel inside params.
			record = "16|" + context.getString(R.string.drafts_daily_summery) + "|" + AppUtils.getDateHourMinute() + "|" + params.toString();
		} else {
			// These are the text keys fillDetail looks for when restoring a default record.
			params.put("summery", summaryEdit.getText().toString().trim());
			params.put("think", thinkEdit.getText().toString().trim());
			params.put("question", questionEdit.getText().toString().trim());
			params.put("sugestion", suggestEdit.getText().toString().trim());
			params.put("tommerow_plan", planEdit.getText().toString().trim());
			StringBuffer imgSB = new StringBuffer();
			StringBuffer fileSB = new StringBuffer();
			StringBuffer voiceSB = new StringBuffer();
			StringBuffer movieSB = new StringBuffer();
			// Picture ids are stored as they are, while files and movies are kept only if their
			// file still exists.
			for (int i = 0; i < pictures.size(); i++) {
				imgSB.append(pictures.get(i).getId());
				imgSB.append(",");
			}
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i).getFile();
				if (file.exists()) {
					fileSB.append(file.getPath());
					fileSB.append(",");
				}
			}
			for (int i = 0; i < movies.size(); i++) {
				File file = movies.get(i).getFile();
				if (file.exists()) {
					movieSB.append(file.getPath());
					movieSB.append(",");
				}
			}
			// Each voice is stored as "id duration".
			if (voices.size() != 0) {
				for (int i = 0; i < voices.size(); i++) {
					voiceSB.append(voices.get(i).getId());
					voiceSB.append(" ");
					voiceSB.append(voices.get(i).getDurtion());
					voiceSB.append(",");
				}
			}
			String imgPath = "", voicePath = "", filePath = "", moviePath = "";
			if (!TextUtils.isEmpty(imgSB)) {
				imgPath = imgSB.substring(0, imgSB.lastIndexOf(","));
			}
			if (!TextUtils.isEmpty(voiceSB)) {
				voicePath = voiceSB.substring(0, voiceSB.lastIndexOf(","));
			}
			if (!TextUtils.isEmpty(fileSB)) {
				filePath = fileSB.substring(0, fileSB.lastIndexOf(","));
			}
			if (!TextUtils.isEmpty(movieSB)) {
				moviePath = movieSB.substring(0, movieSB.lastIndexOf(","));
			}
			// A default-type record adds four more '|' fields: picture ids, "path duration"
			// voices, file paths and movie paths, each comma-joined. fillDetail reads them as the
			// last four fields, so '|' typed into the text stays in the form.
			record = "16|" + context.getString(R.string.drafts_daily_summery) + "|" + AppUtils.getDateHourMinute() + "|" + params.toString() + "|" + imgPath + "|" + voicePath + "|" + filePath + "|" + moviePath;
		}
		// The record is appended under the current user id.
		if (FileUtils.appendRecord(context, mSharedPreferencesHelper.getString("user_id"), record)) {
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
	
	/**
	 * 后退事件(回调)
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * 后退时处理一些情况
	 */
	private void goBack() {
		// Decides between closing and offering a draft. Without a loaded bean, or for a record
		// already saved on the server, the screen closes at once, so edits to a saved record are
		// dropped. A new defined record with any fields always prompts. A new default record
		// prompts only when some text or attachment is present.
		if (summaryBean != null) {
			if (summaryBean.codeitem_id == 0) {
				if (summaryBean.daily_type == 2) {
					if (definedBeans.size() != 0) {
						showDraftDialog();
					} else {
						finish();
					}
				} else {
					if (TextUtils.isEmpty(summaryEdit.getText().toString().trim()) 
							&& TextUtils.isEmpty(thinkEdit.getText().toString().trim())
							&& TextUtils.isEmpty(questionEdit.getText().toString().trim())
							&& TextUtils.isEmpty(suggestEdit.getText().toString().trim())
							&& TextUtils.isEmpty(planEdit.getText().toString().trim())
							&& pictures.size() == 0
							&& files.size() == 0
							&& voices.size() == 0
							&& movies.size() == 0) {
						finish();
					} else {
						showDraftDialog();
					}
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	/**
	 * 返回时提示用户保存到草稿箱
	 */
	private void showDraftDialog() {
		// A bottom-styled dialog stretched to full width. Tapping outside cancels it and leaves
		// the screen open; its buttons are handled in onClick.
		noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);
		Button cancleBtn = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmBtn = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
		TextView contentTv = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
		contentTv.setText(context.getString(R.string.drafts_dialog_text));
		confirmBtn.setOnClickListener(new ActivityClickListener(this));
		cancleBtn.setOnClickListener(new ActivityClickListener(this));
		noticeDialog.show();
	}
	
	/**
	 * 填充自定義字段
	 */
	private void fillDefinedFields() {
		// createFormFields builds the views from definedBeans and is given fieldEdits, buttons,
		// imageViews and imageUrls. Values are then restored from the draft in mode 2, or from
		// each field's server data otherwise. Buttons and image views of the handled types get
		// their click listener here.
		DefinedFieldViews.createFormFields(context, definedBeans, definedLayout, fieldEdits, buttons, imageViews, imageUrls);
		if (mode == 2) {
			// The record is split on every '|' and its fourth piece on every '&', so a key=value
			// pair must hold neither character to be read whole.
			String[] s = dataString.split("\\|");
			String[] pairs = s[3].split("&");
			for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
				DefinedBean bean = entry.getValue();
				int ftype = bean.getFtype();
				int field_id = bean.getField_id();
				// Text fields restore from the edit pair. Worked example: "edit=3,,hi;;5,,yo"
				// gives field 5 the text "yo".
				if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
					EditText editText = fieldEdits.get(field_id);
					for (String pair : pairs) {
						// split("=") has no limit, so a pair whose value holds '=' has more than
						// two parts and is ignored.
						String[] keyValue = pair.split("=");
						if (keyValue.length == 2 && "edit".equals(keyValue[0])) {
							if (keyValue[1].contains(";;")) {
								String[] fieldEntries = keyValue[1].split(";;");
								for (String fieldEntry : fieldEntries) {
									// Each entry starts with the field id, read with
									// Integer.parseInt; a non-numeric id throws
									// NumberFormatException.
									if (field_id == Integer.parseInt(fieldEntry.split(",,")[0])) {
										editText.setText(fieldEntry.split(",,")[1]);
										break;
									}
								}
							} else {
								if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
									editText.setText(keyValue[1].split(",,")[1]);
								}
							}
						}
					}
				} else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18) {
					Button button = buttons.get(field_id);
					button.setOnClickListener(new ActivityClickListener(this));
					for (String pair : pairs) {
						String[] keyValue = pair.split("=");
						if (keyValue.length == 2 && "value".equals(keyValue[0])) {
							if (keyValue[1].contains(";;")) {
								String[] fieldEntries = keyValue[1].split(";;");
								for (String fieldEntry : fieldEntries) {
									if (field_id == Integer.parseInt(fieldEntry.split(",,")[0])) {
										button.setText(fieldEntry.split(",,")[2]);
										fieldValues.put(field_id, fieldEntry.split(",,")[1]);
										// handle_type 1 keeps the selected values split on ';'.
										// handle_type 2 keeps ids split on ';' and names split on
										// ','. For example, "7,,a;b,,A,B" gives ids [a, b] and
										// names [A, B].
										if (bean.getHandle_type() == 1){
											List<String> list = new ArrayList<String>();
											if (fieldEntry.split(",,")[1].contains(";")) {
												Collections.addAll(list, fieldEntry.split(",,")[1].split(";"));
											} else {
												list.add(fieldEntry.split(",,")[1]);
											}
											setSelectedMap(field_id, (ArrayList<String>) list);
										}else if (bean.getHandle_type() == 2){
											List<String> listids = new ArrayList<String>();
											List<String> listnames = new ArrayList<String>();
											if (fieldEntry.split(",,")[1].contains(";")) {
												Collections.addAll(listids, fieldEntry.split(",,")[1].split(";"));
											} else {
												listids.add(fieldEntry.split(",,")[1]);
											}
											if (fieldEntry.split(",,")[2].contains(",")) {
												Collections.addAll(listnames, fieldEntry.split(",,")[2].split(","));
											} else {
												listnames.add(fieldEntry.split(",,")[2]);
											}
											setFromselectedMap(field_id, (ArrayList<String>) listids);
											setFromnameselectedMap(field_id, (ArrayList<String>) listnames);
										}
										break;
									}
								}
							} else {
								if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
									button.setText(keyValue[1].split(",,")[2]);
									fieldValues.put(field_id, keyValue[1].split(",,")[1]);
									if (bean.getHandle_type() == 1){
										List<String> list = new ArrayList<String>();
										if (keyValue[1].split(",,")[1].contains(";")) {
											Collections.addAll(list, keyValue[1].split(",,")[1].split(";"));
										} else {
											list.add(keyValue[1].split(",,")[1]);
										}
										setSelectedMap(field_id, (ArrayList<String>) list);
									}else if (bean.getHandle_type() == 2){
										List<String> listids = new ArrayList<String>();
										List<String> listnames = new ArrayList<String>();
										if (keyValue[1].split(",,")[1].contains(";")) {
											Collections.addAll(listids, keyValue[1].split(",,")[1].split(";"));
										} else {
											listids.add(keyValue[1].split(",,")[1]);
										}
										if (keyValue[1].split(",,")[2].contains(",")) {
											Collections.addAll(listnames, keyValue[1].split(",,")[2].split(","));
										} else {
											listnames.add(keyValue[1].split(",,")[2]);
										}
										setFromselectedMap(field_id, (ArrayList<String>) listids);
										setFromnameselectedMap(field_id, (ArrayList<String>) listnames);
									}
								}
							}
						}
					}
				} else if (ftype == 16) {
					ImageView imageView = imageViews.get(field_id);
					imageView.setOnClickListener(new ActivityClickListener(this));
					for (String pair : pairs) {
						String[] keyValue = pair.split("=");
						if (keyValue.length == 2 && "imagevalue".equals(keyValue[0])) {
							if(keyValue[1].contains(";;")){
								String[] fieldEntries = keyValue[1].split(";;");
								for (String fieldEntry : fieldEntries) {
									if (field_id == Integer.parseInt(fieldEntry.split(",,")[0])) {
										if (!TextUtils.isEmpty(fieldEntry.split(",,")[1])) {
											if (!fieldEntry.split(",,")[1].startsWith("http")) {
												fieldEntry.split(",,")[1] = mSharedPreferencesHelper.getString("headphotosrc") + fieldEntry.split(",,")[1];
											}
											mImageLoader.displayImage(fieldEntry.split(",,")[1], imageView, ImageOptions.getDisplayOptions());
											imageUrls.put(field_id, fieldEntry.split(",,")[1]);
											imageView.setOnClickListener(new ActivityClickListener(this));
										}
										break;
									}
								}
							} else {
								if (field_id == Integer.parseInt(keyValue[1].split(",,")[0]) && !TextUtils.isEmpty(keyValue[1].split(",,")[1])) {
									if (!keyValue[1].split(",,")[1].startsWith("http")) {
										keyValue[1].split(",,")[1] = mSharedPreferencesHelper.getString("headphotosrc") + keyValue[1].split(",,")[1];
									}
									mImageLoader.displayImage(keyValue[1].split(",,")[1], imageView, ImageOptions.getDisplayOptions());
									imageUrls.put(field_id, keyValue[1].split(",,")[1]);
									imageView.setOnClickListener(new ActivityClickListener(this));
								}
							}
						}
					}
				} else if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14) {
					Button button = buttons.get(field_id);
					button.setOnClickListener(new ActivityClickListener(this));
					for (String pair : pairs) {
						String[] keyValue = pair.split("=");
						if (keyValue.length == 2) {
							// Pictures restore from bitmap entries "id:path,path". The list is
							// stored in app at once and filled as each local file finishes
							// loading, so it ends up holding only the pictures that loaded; a
							// failed load shows a toast.
							if ("bitmap".equals(keyValue[0])) {
								if (keyValue[1].contains(";;")) {
									String[] fieldEntries = keyValue[1].split(";;");
									for (String fieldEntry : fieldEntries) {
										if (field_id == Integer.parseInt(fieldEntry.split(":")[0])) {
											button.setText(R.string.added);
											List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
											if (fieldEntry.split(":")[1].contains(",")) {
												String[] allPath = fieldEntry.split(":")[1].split(",");
												for (int i = 0; i < allPath.length; i++) {
													String path = allPath[i];
													mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
														@Override
														public void onLoadingStarted(String arg0, View arg1) {
														}

														@Override
														public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
															ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
														}

														@Override
														public void onLoadingCancelled(String arg0, View arg1) {
														}

														@Override
														public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
															Bitmap bitmap = mImageLoader.loadImageSync(arg0);
															if (bitmap != null) {
																UploadBitmapBean bitmapBean = new UploadBitmapBean(path, bitmap);
																list.add(bitmapBean);
															}
														}

													});
												}
											} else {
												mImageLoader.loadImage("file://" + fieldEntry.split(":")[1], ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(String arg0, View arg1) {
													}

													@Override
													public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
														ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
													}

													@Override
													public void onLoadingCancelled(String arg0, View arg1) {
													}

													@Override
													public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
														Bitmap bitmap = mImageLoader.loadImageSync(arg0);
														if (bitmap != null) {
															UploadBitmapBean bitmapBean = new UploadBitmapBean(fieldEntry.split(":")[1], bitmap);
															list.add(bitmapBean);
														}
													}

												});
											}
											// The list is stored before any load completes, and
											// the callbacks add to this same list later.
											app.putBitmapsById(Integer.valueOf(field_id), list);
										}
									}
								} else {
									if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
										button.setText(R.string.added);
										List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
										if (keyValue[1].split(":")[1].contains(",")) {
											String[] allPath = keyValue[1].split(":")[1].split(",");
											for (int i = 0; i < allPath.length; i++) {
												String path = allPath[i];
												mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(String arg0, View arg1) {
													}

													@Override
													public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
														ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
													}

													@Override
													public void onLoadingCancelled(String arg0, View arg1) {
													}

													@Override
													public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
														Bitmap bitmap = mImageLoader.loadImageSync(arg0);
														if (bitmap != null) {
															UploadBitmapBean bitmapBean = new UploadBitmapBean(path, bitmap);
															list.add(bitmapBean);
														}
													}

												});
											}
										} else {
											mImageLoader.loadImage("file://" + keyValue[1].split(":")[1], ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(String arg0, View arg1) {
												}

												@Override
												public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
													ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
												}

												@Override
												public void onLoadingCancelled(String arg0, View arg1) {
												}

												@Override
												public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
													Bitmap bitmap = mImageLoader.loadImageSync(arg0);
													if (bitmap != null) {
														UploadBitmapBean bitmapBean = new UploadBitmapBean(keyValue[1].split(":")[1], bitmap);
														list.add(bitmapBean);
													}
												}

											});
										}
										app.putBitmapsById(Integer.valueOf(field_id), list);
									}
								}
							} else if ("file".equals(keyValue[0])) {
								if (keyValue[1].contains(";;")) {
									String[] fieldEntries = keyValue[1].split(";;");
									for (String fieldEntry : fieldEntries) {
										if (field_id == Integer.parseInt(fieldEntry.split(":")[0])) {
											button.setText(R.string.added);
											List<UploadFileBean> list = new ArrayList<UploadFileBean>();
											if (fieldEntry.split(":")[1].contains(",")) {
												String[] paths = fieldEntry.split(":")[1].split(",");
												for (String path : paths) {
													File file = new File(path);
													list.add(new UploadFileBean(path, file.getName(), FileUtils.formatFileSize(file), file));
												}
											} else {
												File file = new File(fieldEntry.split(":")[1]);
												list.add(new UploadFileBean(fieldEntry.split(":")[1], file.getName(), FileUtils.formatFileSize(file), file));
											}
											app.putFilesById(Integer.valueOf(field_id), list);
										}
									}
								} else {
									if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
										button.setText(R.string.added);
										List<UploadFileBean> list = new ArrayList<UploadFileBean>();
										if (keyValue[1].split(":")[1].contains(",")) {
											String[] paths = keyValue[1].split(":")[1].split(",");
											for (String path : paths) {
												File file = new File(path);
												list.add(new UploadFileBean(path, file.getName(), FileUtils.formatFileSize(file), file));
											}
										} else {
											File file = new File(keyValue[1].split(":")[1]);
											list.add(new UploadFileBean(keyValue[1].split(":")[1], file.getName(), FileUtils.formatFileSize(file), file));
										}
										app.putFilesById(Integer.valueOf(field_id), list);
									}
								}
							} else if ("voice".equals(keyValue[0])) {
								if (keyValue[1].contains(";;")) {
									String[] fieldEntries = keyValue[1].split(";;");
									for (String fieldEntry : fieldEntries) {
										if (field_id == Integer.parseInt(fieldEntry.split(":")[0])) {
											button.setText(R.string.added);
											List<UploadVoiceBean> list = new ArrayList<UploadVoiceBean>();
											if (fieldEntry.split(":")[1].contains(",")) {
												String[] voices = fieldEntry.split(":")[1].split(",");
												for (String voice : voices) {
													list.add(new UploadVoiceBean(voice.split(" ")[0], voice.split(" ")[1]));
												}
											} else {
												list.add(new UploadVoiceBean(fieldEntry.split(":")[1].split(" ")[0], fieldEntry.split(":")[1].split(" ")[1]));
											}
											app.putVoicesById(Integer.valueOf(field_id), list);
										}
									}
								} else {
									if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
										button.setText(R.string.added);
										List<UploadVoiceBean> list = new ArrayList<UploadVoiceBean>();
										if (keyValue[1].split(":")[1].contains(",")) {
											String[] voices = keyValue[1].split(":")[1].split(",");
											for (String voice : voices) {
												list.add(new UploadVoiceBean(voice.split(" ")[0], voice.split(" ")[1]));
											}
										} else {
											list.add(new UploadVoiceBean(keyValue[1].split(":")[1].split(" ")[0], keyValue[1].split(":")[1].split(" ")[1]));
										}
										app.putVoicesById(Integer.valueOf(field_id), list);
									}
								}
							}
						}
					}
				} else if (ftype == 26 || ftype == 27) {
					Button button = buttons.get(field_id);
					button.setOnClickListener(new ActivityClickListener(this));
					for (String pair : pairs) {
						String[] keyValue = pair.split("=");
						if (keyValue.length == 2 && "value".equals(keyValue[0])) {
							if (keyValue[1].contains(";;")) {
								String[] fieldEntries = keyValue[1].split(";;");
								for (String fieldEntry : fieldEntries) {
									if (field_id == Integer.parseInt(fieldEntry.split(",,")[0])) {
										button.setText(fieldEntry.split(",,")[2]);
										fieldValues.put(field_id, fieldEntry.split(",,")[1]);
										break;
									}
								}
							} else {
								if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
									button.setText(keyValue[1].split(",,")[2]);
									fieldValues.put(field_id, keyValue[1].split(",,")[1]);
								}
							}
						}
					}
				}
			}
		} else {
			// Without a draft, each field's saved server data fills its view. getValueField
			// supplies the text and most values, and parseExt supplies the values of data-source
			// choices.
			for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
				DefinedBean bean = entry.getValue();
				int ftype = bean.getFtype();
				int field_id = bean.getField_id();
				if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
					EditText editText = fieldEdits.get(field_id);
					editText.setText(JsonDataParser.getValueField(bean.getFieldData()));
				} else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18 || ftype == 26 || ftype == 27) {
					Button button = buttons.get(field_id);
					button.setOnClickListener(new ActivityClickListener(this));
					if (ftype == 5 || ftype == 6) {
						if (bean.getHandle_type() == 1) {
							buttons.get(field_id).setText(JsonDataParser.getValueField(bean.getFieldData()));
							fieldValues.put(field_id, JsonDataParser.getValueField(bean.getFieldData()));
						} else if (bean.getHandle_type() == 2) {
							// A handle_type 2 field whose data does not start with "source" is
							// skipped entirely, leaving its button text unchanged and no value
							// recorded.
							if (!bean.getData().startsWith("source")) {
								continue;
							}
							buttons.get(field_id).setText(JsonDataParser.getValueField(bean.getFieldData()));
							fieldValues.put(field_id, JsonDataParser.parseExt(bean.getFieldData()));
						}
					} else if (ftype == 8 || ftype == 9 || ftype == 10 || ftype == 26 || ftype == 27) {
						buttons.get(field_id).setText(JsonDataParser.getValueField(bean.getFieldData()));
						fieldValues.put(field_id, JsonDataParser.getValueField(bean.getFieldData()));
					} else if (ftype == 7) {
						if (bean.getHandle_type() == 1) {
							String value = JsonDataParser.getValueField(bean.getFieldData());
							buttons.get(field_id).setText(value);
							fieldValues.put(field_id, value);
							if (!TextUtils.isEmpty(value)) {
								List<String> list = new ArrayList<String>();
								// Values are ';'-separated, and a single value becomes a one-item
								// list.
								if (value.contains(";")) {
									Collections.addAll(list, value.split(";"));
								} else {
									list.add(value);
								}
								setSelectedMap(field_id, (ArrayList<String>) list);
							}
						} else if (bean.getHandle_type() == 2) {
							if (!bean.getData().startsWith("source")) {
								continue;
							}
							String value = JsonDataParser.parseExt(bean.getFieldData());
							String value1 = JsonDataParser.getValueField(bean.getFieldData());
							buttons.get(field_id).setText(value1);
							fieldValues.put(field_id, value);
							List<String> list = new ArrayList<String>();
							List<String> list1 = new ArrayList<String>();
							if (!TextUtils.isEmpty(value)) {
								if (value.contains(";")) {
									Collections.addAll(list, value.split(";"));
								} else {
									list.add(value);
								}
								setFromselectedMap(field_id, (ArrayList<String>) list);
							}
							if (!TextUtils.isEmpty(value1)) {
								if (value1.contains(";")) {
									Collections.addAll(list1, value1.split(";"));
								} else {
									list1.add(value1);
								}
								setFromnameselectedMap(field_id, (ArrayList<String>) list1);
							}
						}
					} else if (ftype == 18) {
						// Location keeps the first ';' part with ",1,0" appended; for example,
						// data "x;y" gives "x,1,0", and the button shows the selected label. Data
						// without ';' leaves the field empty.
						String value = bean.getData();
						if (!TextUtils.isEmpty(value) && value.contains(";")) {
							button.setText(R.string.selected);
							fieldValues.put(field_id, value.split(";")[0] + ",1,0");
						}
					}
				} else if (ftype == 16) {
					ImageView imageView = imageViews.get(field_id);
					imageView.setOnClickListener(new ActivityClickListener(this));
					String imagePath = JsonDataParser.getValueField(bean.getFieldData());
					if (!TextUtils.isEmpty(imagePath)) {
						// Relative image paths are prefixed with the headphotosrc preference; http
						// URLs are used as given.
						if (!imagePath.startsWith("http")) {
							imagePath = mSharedPreferencesHelper.getString("headphotosrc") + imagePath;
						}
						mImageLoader.displayImage(imagePath, imageView, ImageOptions.getDisplayOptions());
						imageUrls.put(field_id, imagePath);
						imageView.setOnClickListener(new ActivityClickListener(this));
					}
				} else if (Arrays.asList(11, 12, 13, 14).contains(ftype)) {
					Button button = buttons.get(field_id);
					button.setOnClickListener(new ActivityClickListener(this));
					// Original ids go to app by kind: images to DefinedBitmapIds, voices to
					// DefinedVoiceIds and files to DefinedFileIds. These are the lists submit
					// compares against to find deletions. A field with no attachments keeps its
					// button text.
					if (ftype == 11 || ftype == 12) {
						// 此时的value为附件对象列表
						List<AttachFileBean> orginalList = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
						List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
						List<String> stringList = new ArrayList<String>();
						for (int i = 0; orginalList != null && i < orginalList.size(); i++) {
							AttachFileBean fileBean = orginalList.get(i);
							list.add(new UploadBitmapBean(fileBean.getAttach_id(), null));
							stringList.add(fileBean.getAttach_id());
						}
						if (list.size() != 0) {
							app.setDefinedBitmapIds(field_id, stringList);// 保存图片的原始ids
							app.putBitmapsById(Integer.valueOf(field_id), list);
							button.setText(R.string.added);
						}
					} else if (ftype == 13) {
						List<AttachFileBean> orginalList = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
						List<UploadVoiceBean> list = new ArrayList<UploadVoiceBean>();
						List<String> stringList = new ArrayList<String>();
						for (int i = 0; orginalList != null && i < orginalList.size(); i++) {
							AttachFileBean fileBean = orginalList.get(i);
							// Voices keep the attach id and the audio duration.
							list.add(new UploadVoiceBean(fileBean.getAttach_id(), fileBean.getAudio_duration()));
							stringList.add(fileBean.getAttach_id());
						}
						if (list.size() != 0) {
							app.setDefinedVoiceIds(field_id, stringList);// 保存语音的原始ids
							app.putVoicesById(Integer.valueOf(field_id), list);
							button.setText(R.string.added);
						}
					} else if (ftype == 14) {
						List<AttachFileBean> orginalList = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
						List<UploadFileBean> list = new ArrayList<UploadFileBean>();
						List<String> stringList = new ArrayList<String>();
						for (int i = 0; orginalList != null && i < orginalList.size(); i++) {
							AttachFileBean fileBean = orginalList.get(i);
							// Files keep the id, name and size, with a File named "http".
							list.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(), fileBean.getFilesize(), new File("http")));
							stringList.add(fileBean.getAttach_id());
						}
						if (list.size() != 0) {
							app.setDefinedFileIds(field_id, stringList);// 保存文件的原始ids
							app.putFilesById(Integer.valueOf(field_id), list);
							button.setText(R.string.added);
						}
					}
				}
			}
		}
	}

	/**
	 * 判断自定義字段的必填项是否为空
	 * 
	 * @return
	 */
	private boolean validateDefinedFields() {
		// Delegates the required-field check to DefinedFieldViews; onClick submits only when this
		// returns true.
		return DefinedFieldViews.checkRequiredFields(context, 0, definedBeans, app, fieldEdits, fieldValues, "", -1, 0);
	}
}
