/*
 * Collects a summary for one customer visit and either uploads it as one multipart POST or stores
 * it as a local draft record. initData needs the views and the app field that initView sets, so
 * initView must run first; initData then restores draft data, binds the five attachment adapters
 * and starts two chained field requests, defined fields first and normal fields from its onFinish.
 * Clicks and onActivityResult fill the EditTexts, the value maps and the adapters, and the
 * attachments of defined fields live in the application's per-field maps, which the helper screens
 * also use. Camera shots are watermarked with the latest location, which onResume takes from the
 * app cache or from a location broadcast.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadMovieAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceAdapter;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadPhotoAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerFieldSpec;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.SelectCustomerContactActivity;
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
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.movierecorder.MovieRecorderActivity;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class VisitSummeryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,EasyPermissions.PermissionCallbacks{
	/**
	 * Set to this screen in initData and cleared in onDestroy and after a successful submit; while
	 * it is set, other classes can reach the open screen through it.
	 */
	public static VisitSummeryActivity instance = null;
	private IDaoweiApplication app;
	/**
	 * Read from the intent extra "flag" with default 0. Only the value 2 is tested: it makes
	 * initData parse the draft string, and it makes both render methods prefill their views from
	 * dataValues.
	 */
	private int flag;	//进入该界面的标识，2代表草稿显示
	private LocationReceiver locationReceiver;
	private LocationHelper dataHelper;
	/**
	 * Latest location fix, taken from the app cache in onResume or from LocationReceiver. Camera
	 * photos use it for the watermark and the EXIF data, so a shot taken before any fix arrives
	 * passes null to those helpers.
	 */
	private BDLocation location;
	/**
	 * Built on the thread that constructs the activity, so its messages run on the main thread.
	 * The one handled message records the fix time, which lets onResume reuse the cached fix, and
	 * then stops listening; other what values only reach the base handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case locationSuccessMessage:
					//定位成功
					app.setLocationTime(System.currentTimeMillis());
					unregisterLocationReceiver();
					dataHelper.stopLocation(0);
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	private Dialog noticeDialog;	//返回提示对话框
	/**
	 * Request codes for startActivityForResult and the permission requests. onActivityResult and
	 * onPermissionsGranted compare them in if-else chains, so each value must stay distinct, or a
	 * result goes to the first matching branch. locationSuccessMessage is a Handler message code,
	 * not a request code.
	 */
	private final int selectContactRequest = 10;
	private final int cameraRequest = 11;
	private final int photoPickRequest = 12;
	private final int movieRequest = 13;
	private final int filePickRequest = 15;
	private final int checkContactRequest = 16;
	private final int locationSuccessMessage = 17;

	private final int filePermissionRequest = 18;
	private final int photoPermissionRequest = 19;
	private final int cameraPermissionRequest = 20;
	private final int videoPermissionRequest = 21;
	private final int definedPictureRequest = 22;
	private final int definedVoiceRequest = 23;
	private final int definedSelectRequest = 24;
	private final int definedMultiSelectRequest = 25;
	private final int definedLocationRequest = 26;
	private final int definedFileRequest = 27;
	private final int definedExtraRequest = 28;
	private final int definedOtherRequest = 29;
	private TextView titleView;
	private TextView backView;
	private TextView submitView;
	/**
	 * videoButton is also handed to the movie adapter in initData.
	 */
	private TextView fileButton,videoButton;

	private LinearLayout normalLayout,defineLayout;		//普通字段，自定义字段添加布局
	private LinearLayout cameraLayout,photoLayout,voiceLayout;
	/**
	 * Wrapper rows for each attachment kind; initView shows or hides them according to the visit
	 * rule.
	 */
	private LinearLayout ruleCameraLayout,rulePhotoLayout,ruleFileLayout,ruleVoiceLayout,ruleVideoLayout;
	private MyGridView cameraGrid,photoGrid,voiceGrid,movieGrid;
	private MyListView fileListView;
	/**
	 * Parsed in initView from the stored "visitrule" JSON under "list"; when that fails, an empty
	 * bean is used instead. validateInput reads its required flags and onClick reads its meetwith
	 * setting.
	 */
	private VisitFormBean visitRule = null;

	/**
	 * photoFile is the target file of the current camera shot, named after photoTimestamp.
	 */
	private File photoDir,photoFile; //照片存储位置、拍摄的照片文件
	/**
	 * Saved in onSaveInstanceState, so when the activity is recreated during a camera shot,
	 * onActivityResult can rebuild the same file name from it.
	 */
	private long photoTimestamp = 0;
	
	private UploadPhotoAdapter cameraAdapter,photoAdapter;
	private UploadFileAdapter fileAdapter;
	private UploadVoiceAdapter voiceAdapter;
	private UploadMovieAdapter movieAdapter;

	/**
	 * Come from intent extras, and for drafts initData overwrites them from the saved params;
	 * visitId is sent on submit and all three are written into a draft.
	 */
	private String visitId,customerId,customerName;
	/**
	 * Only set when flag is 2. dataParts holds the "|" parts of the draft and dataValues the
	 * "key=value" pairs of part 3; the render methods read dataValues only under the same flag, so
	 * they never see it null.
	 */
	private String[] dataParts;
	private String[] dataValues;
	
	/**
	 * Parallel lists for the meetwith field, with the id and the name of a contact at the same
	 * index. The multi-contact screen receives both and returns them whole; a single-contact
	 * result replaces both with one entry.
	 */
	private ArrayList<String> selectedCids = new ArrayList<String>();  //保存选择联系人id
	private ArrayList<String> selectedCnames = new ArrayList<String>();	//保存选择联系人name
	
	/**
	 * Per-field state for the ftype 26 and 27 pickers, passed into the DefinedFieldViews helpers
	 * that open those pickers and that apply their results.
	 */
	private Map<Integer,Map<String,List<Object>>> defined26Values = new HashMap<Integer,Map<String,List<Object>>>();
	private Map<Integer,Map<String,Object>> defined27Values = new HashMap<Integer,Map<String,Object>>();
	
	/**
	 * Defined fields keyed by field_id in server order, which sets the order of rendering and of
	 * submitting; a repeated field_id keeps the later bean. onClick looks a button up by its view
	 * id in definedButtons and then the bean by the same id, so button ids must equal field ids.
	 */
	private Map<Integer,DefinedBean> definedBeans = new LinkedHashMap<Integer,DefinedBean>();
	/**
	 * Views and image paths of the defined fields, keyed by field_id and filled by
	 * DefinedFieldViews.createFormFields.
	 */
	private Map<Integer,EditText> definedEditTexts = new HashMap<Integer,EditText>();
	private Map<Integer,Button> definedButtons = new HashMap<Integer,Button>();
	private Map<Integer,String> definedImagePaths = new HashMap<Integer,String>();
	private Map<Integer,ImageView> definedImageViews = new HashMap<Integer,ImageView>();
	
	/**
	 * normalFields keeps only server types "1" and "3", or the four defaults; normalFieldNames
	 * holds just the type "1" names and is the list validateRequiredFields checks.
	 */
	private List<CustomerFieldSpec> normalFields = new ArrayList<CustomerFieldSpec>();
	private List<String> normalFieldNames = new ArrayList<String>();
	/**
	 * Keyed by field_name. onClick finds a normal button through the view tag, so each button must
	 * carry its field name as its tag.
	 */
	private Map<String,EditText> normalEditTexts = new HashMap<String,EditText>();
	private Map<String,Button> normalButtons = new HashMap<String,Button>();

	/**
	 * normalValues holds the submitted value of button fields (only meetwith is written here);
	 * definedValues maps field_id to the stored value of choice-type defined fields and becomes
	 * part of defined_fields on submit.
	 */
	private Map<String,String> normalValues = new HashMap<String,String>();
	private Map<Integer,String> definedValues = new HashMap<Integer,String>(); //保存选择类控件的值
	/**
	 * Selection lists per field_id for multi-select fields, filled by the multi-select result and
	 * by draft restore according to the bean's handle_type.
	 */
	private Map<Integer,ArrayList<String>> selectedIds = new HashMap<Integer,ArrayList<String>>();
	private Map<Integer,ArrayList<String>> fromSelectedIds = new HashMap<Integer,ArrayList<String>>();
	private Map<Integer,ArrayList<String>> fromSelectedNames = new HashMap<Integer,ArrayList<String>>();

	/**
	 * Set only when the normal-field response is a success; the onFinish in loadNormalFields uses
	 * it to choose between the server fields and the defaults.
	 */
	private boolean loadedFromServer;
	/**
	 * These accessors expose the selection maps. A getter returns null for a field with no entry,
	 * and a setter stores the given list object itself, replacing any earlier one for that field.
	 */
	public ArrayList<String> getFromnameselectedList(int fieldid) {
		return fromSelectedNames.get(fieldid);
	}

	public ArrayList<String> getFromselectedList(int fieldid) {
		return fromSelectedIds.get(fieldid);
	}

	public ArrayList<String> getSelectedList(int fieldid) {
		return selectedIds.get(fieldid);
	}

	public void setFromnameselectedMap(int fieldid,ArrayList<String> fromnameselected) {
		fromSelectedNames.put(fieldid, fromnameselected);
	}

	public void setFromselectedMap(int fieldid,ArrayList<String> fromselected) {
		fromSelectedIds.put(fieldid, fromselected);
	}

	public void setSelectedMap(int fieldid,ArrayList<String> selected) {
		selectedIds.put(fieldid, selected);
	}

	/**
	 * Reads the intent, rebuilds the attachment lists from a draft when flag is 2, binds the five
	 * adapters and then starts the field requests.
	 */
	@Override
	protected void initData() {
		instance = this;
		dataHelper = new LocationHelper(getApplicationContext(), app, null);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		visitId = intent.getStringExtra("visit_id");	//拜访id
		customerId = intent.getStringExtra("customer_id");
		customerName = intent.getStringExtra("customer_name");
		photoDir = new File(FileUtils.getImageDir());
		// These start empty and stay empty unless a draft supplies paths, so a new summary shows
		// only the add cells.
		List<UploadBitmapBean> cameraBeans = new ArrayList<UploadBitmapBean>();
		List<UploadBitmapBean> photoBeans = new ArrayList<UploadBitmapBean>();
		List<UploadFileBean> fileBeans = new ArrayList<UploadFileBean>();
		List<UploadVoiceBean> voiceBeans = new ArrayList<UploadVoiceBean>();
		List<UploadFileBean> movieBeans = new ArrayList<UploadFileBean>();
		if (flag == 2) {
			// A draft from saveDraft splits into 9 parts, the attachment parts possibly empty. A
			// 4-part draft restores only the form params. Typed text may hold '|': part 3 runs up
			// to the five attachment parts at the end.
			dataParts = AppUtils.splitDraft(intent.getStringExtra("data"), 5);
			// Part 3 holds the saved params as "key=value" pairs joined by "&", split only before
			// a key that saveDraft writes, and each at its first "=", so values may hold '&' or '='.
			dataValues = dataParts[3].split("&(?=(visit_id|customer_id|customer_name|edit|normaledit|value|normalvalue|imagevalue|bitmap|file|voice)=)");
			// Only the three identity keys are taken here. The other keys stay in dataValues for
			// renderNormalFields and renderDefinedFields, which run once the field requests
			// return.
			for (String dataValue : dataValues) {
				// Limit 2 splits at the first '=' only, so "customer_name=a=b" gives the value
				// "a=b"; a pair without '=' is skipped.
				String[] value = dataValue.split("=", 2);
				if (value.length == 2) {
					if ("visit_id".equals(value[0])) {
						visitId = value[1];
					} else if ("customer_id".equals(value[0])) {
						customerId = value[1];
					} else if ("customer_name".equals(value[0])) {
						customerName = value[1];
					}
				}
			}
			// The part count decides which attachment lists are restored: parts 4 to 8 hold
			// camera, voice, file, gallery photo and video paths, and each branch reads every part
			// present. For example, 7 parts restore camera, voice and file, while 4 parts match no
			// branch and restore none.
			if (dataParts.length == 5) {
				String dataPhoto = dataParts[4];
				// Empty parts are skipped, so an attachment kind saved with no items restores as
				// an empty list.
				if (!TextUtils.isEmpty(dataPhoto)) {
					cameraBeans.addAll(FileUtils.parseBitmapBeans(dataPhoto));
				}
			} else if (dataParts.length == 6) {
				String dataPhoto = dataParts[4];
				if (!TextUtils.isEmpty(dataPhoto)) {
					cameraBeans.addAll(FileUtils.parseBitmapBeans(dataPhoto));
				}
				String dataVoice = dataParts[5];
				if (!TextUtils.isEmpty(dataVoice)) {
					voiceBeans.addAll(FileUtils.parseVoiceBeans(dataVoice));
				}
			} else if (dataParts.length == 7) {
				String dataPhoto = dataParts[4];
				if (!TextUtils.isEmpty(dataPhoto)) {
					cameraBeans.addAll(FileUtils.parseBitmapBeans(dataPhoto));
				}
				String dataVoice = dataParts[5];
				if (!TextUtils.isEmpty(dataVoice)) {
					voiceBeans.addAll(FileUtils.parseVoiceBeans(dataVoice));
				}
				String dataFile = dataParts[6];
				if (!TextUtils.isEmpty(dataFile)) {
					fileBeans.addAll(FileUtils.parseFileBeans(dataFile));
				}
			} else if (dataParts.length == 8) {
				String dataPhoto = dataParts[4];
				if (!TextUtils.isEmpty(dataPhoto)) {
					cameraBeans.addAll(FileUtils.parseBitmapBeans(dataPhoto));
				}
				String dataVoice = dataParts[5];
				if (!TextUtils.isEmpty(dataVoice)) {
					voiceBeans.addAll(FileUtils.parseVoiceBeans(dataVoice));
				}
				String dataFile = dataParts[6];
				if (!TextUtils.isEmpty(dataFile)) {
					fileBeans.addAll(FileUtils.parseFileBeans(dataFile));
				}
				String dataPhoto2 = dataParts[7];
				if (!TextUtils.isEmpty(dataPhoto2)) {
					photoBeans.addAll(FileUtils.parseBitmapBeans(dataPhoto2));
				}
			} else if (dataParts.length == 9) {
				String dataPhoto = dataParts[4];
				if (!TextUtils.isEmpty(dataPhoto)) {
					cameraBeans.addAll(FileUtils.parseBitmapBeans(dataPhoto));
				}
				String dataVoice = dataParts[5];
				if (!TextUtils.isEmpty(dataVoice)) {
					voiceBeans.addAll(FileUtils.parseVoiceBeans(dataVoice));
				}
				String dataFile = dataParts[6];
				if (!TextUtils.isEmpty(dataFile)) {
					fileBeans.addAll(FileUtils.parseFileBeans(dataFile));
				}
				String dataPhoto2 = dataParts[7];
				if (!TextUtils.isEmpty(dataPhoto2)) {
					photoBeans.addAll(FileUtils.parseBitmapBeans(dataPhoto2));
				}
				String dataMovie = dataParts[8];
				if (!TextUtils.isEmpty(dataMovie)) {
					movieBeans.addAll(FileUtils.parseFileBeans(dataMovie));
				}
			}
		}
		// The adapters are created here rather than in initView because cameraLayout, photoLayout,
		// voiceLayout and videoButton must already be found. Each adapter gets its list and is
		// bound before the field requests start.
		cameraAdapter = new UploadPhotoAdapter(context, cameraLayout);
		photoAdapter = new UploadPhotoAdapter(context, photoLayout);
		voiceAdapter = new UploadVoiceAdapter(context, voiceLayout);
		fileAdapter = new UploadFileAdapter(context);
		movieAdapter = new UploadMovieAdapter(context,videoButton);
		cameraAdapter.setPhotos(cameraBeans);
		photoAdapter.setMode(1);
		cameraGrid.setAdapter(cameraAdapter);
		cameraAdapter.notifyDataSetChanged();
		photoAdapter.setPhotos(photoBeans);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();
		voiceAdapter.setVoiceItems(voiceBeans);
		voiceGrid.setAdapter(voiceAdapter);
		voiceAdapter.notifyDataSetChanged();
		fileAdapter.setFiles(fileBeans);
		fileListView.setAdapter(fileAdapter);
		fileAdapter.notifyDataSetChanged();
		movieAdapter.setFiles(movieBeans);
		movieGrid.setAdapter(movieAdapter);
		movieAdapter.notifyDataSetChanged();

		// The two field requests run one after the other: this one's onFinish starts
		// loadNormalFields.
		loadDefinedFields();	//加载自定义字段
	}

	/**
	 * Fetches the defined field list and renders it. The progress dialog shown in onStart is
	 * dismissed only by loadNormalFields, which onFinish calls whether or not this request
	 * succeeded. With no network it shows a toast and neither request runs, so no fields appear
	 * and the default normal fields are not added.
	 */
	private void loadDefinedFields() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("exid", "0");
			params.put("d_type", "18");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token followed directly by the stored modelid.
			params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted into one header value for the
			// request; every request in this class builds its cookies the same way.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, VisitSummeryActivity.this);
					super.onStart();
				}
				
				@Override
				public void onFinish() {
					loadNormalFields();	//加载普通字段
					super.onFinish();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isSuccess(response)) {
							// Only a 200 response that JsonDataParser reports as a success is
							// parsed; any other reply leaves definedBeans empty and the screen
							// without defined fields.
							List<DefinedBean> beans = JsonUtils.parseDataArray(response, DefinedBean.class);
							for (int i = 0; i < beans.size(); i++) {
								definedBeans.put(beans.get(i).getField_id(), beans.get(i));
							}
							// For an empty list renderDefinedFields is skipped, so defineLayout
							// keeps the visibility set in its layout.
							if (definedBeans.size() != 0) {
								renderDefinedFields();
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fetches the normal field list. onFinish relies on onSuccess having run first, which is the
	 * order the async HTTP handler uses. A successful but empty list renders nothing, while a
	 * failed or unsuccessful reply falls back to four default fields.
	 */
	private void loadNormalFields() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Reset before each request, so a true value left by an earlier call cannot select the
			// server path.
			loadedFromServer = false;
			RequestParams params = new RequestParams();
			params.put("exid", "0");
			params.put("type", "-1");
			params.put("d_type", "18");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldSettingListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// Cancels any request still tied to this context, which ends the loading
					// sequence that loadDefinedFields started.
					mAsyncHttpClient.cancelRequests(context, true);
					if (loadedFromServer) {
						if (normalFields.size() != 0) {
							renderNormalFields();
						}
					} else {
						// Defaults are meetwith as type "3", ex_desc as type "1", and problem and
						// solution as type "3". Only ex_desc goes into normalFieldNames, so it is
						// the one name validateRequiredFields receives.
						normalFields.add(new CustomerFieldSpec("meetwith", "3"));
						normalFields.add(new CustomerFieldSpec("ex_desc", "1"));
						normalFieldNames.add("ex_desc");
						normalFields.add(new CustomerFieldSpec("problem", "3"));
						normalFields.add(new CustomerFieldSpec("solution", "3"));
						renderNormalFields();
					}
					super.onFinish();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isSuccess(response)) {
							loadedFromServer = true;
							List<CustomerFieldSpec> beans = JsonUtils.parseDataArray(response, CustomerFieldSpec.class);
							for(int i=0;i<beans.size();i++){
								// Only types "1" and "3" are kept, and only type "1" names are
								// checked as required. Other types are dropped, so they are never
								// rendered or submitted.
								if("1".equals(beans.get(i).type) || "3".equals(beans.get(i).type)){
									normalFields.add(beans.get(i));
									if("1".equals(beans.get(i).type)) normalFieldNames.add(beans.get(i).field_name);
								}
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			// Reached when the network is lost between the two requests. The dialog from
			// loadDefinedFields is closed here because no onFinish will run.
			AppUtils.dismissDialog(mProgressDialog);
			mAsyncHttpClient.cancelRequests(context, true);
			ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Finds the views, wires the listeners and applies the visit rule to the attachment rows. app
	 * is set here and initData uses it.
	 */
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		// Allows disk and network work on the main thread; the synchronous image loads and file
		// copies in this class run there.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		app = (IDaoweiApplication) getApplication();
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		submitView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		fileButton = (TextView) findViewById(R.id.visitsummery_tv_file);
		videoButton = (TextView) findViewById(R.id.visitsummery_tv_video);
		normalLayout = (LinearLayout) findViewById(R.id.visitsummery_ll_normal);
		defineLayout = (LinearLayout) findViewById(R.id.visitsummery_ll_define);
		cameraLayout = (LinearLayout) findViewById(R.id.visitsummery_ll_camera);
		photoLayout = (LinearLayout) findViewById(R.id.visitsummery_ll_photo);
		voiceLayout = (LinearLayout) findViewById(R.id.visitsummery_ll_voice);
		ruleCameraLayout = (LinearLayout) findViewById(R.id.visitsummery_rule_ll_camera);
		rulePhotoLayout = (LinearLayout) findViewById(R.id.visitsummery_rule_ll_photo);
		ruleFileLayout = (LinearLayout) findViewById(R.id.visitsummery_rule_ll_file);
		ruleVoiceLayout = (LinearLayout) findViewById(R.id.visitsummery_rule_ll_voice);
		ruleVideoLayout = (LinearLayout) findViewById(R.id.visitsummery_rule_ll_video);
		cameraGrid = (MyGridView) findViewById(R.id.visitsummery_gv_camera);
		photoGrid = (MyGridView) findViewById(R.id.visitsummery_gv_photo);
		voiceGrid = (MyGridView) findViewById(R.id.visitsummery_gv_voice);
		movieGrid = (MyGridView) findViewById(R.id.visitsummery_gv_movie);
		fileListView = (MyListView) findViewById(R.id.visitsummery_file_listview);
		titleView.setText(R.string.visit_summery_text);
		submitView.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		submitView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		submitView.setOnClickListener(new ActivityClickListener(this));
		videoButton.setOnClickListener(new ActivityClickListener(this));
		fileButton.setOnClickListener(new ActivityClickListener(this));
		cameraLayout.setOnClickListener(new ActivityClickListener(this));
		photoLayout.setOnClickListener(new ActivityClickListener(this));
		cameraGrid.setOnItemClickListener(new ItemClickListener(this));
		photoGrid.setOnItemClickListener(new ItemClickListener(this));
		movieGrid.setOnItemClickListener(new ItemClickListener(this));
		// Any parse error, including a missing preference, is only logged and leaves visitRule
		// null, which selects the defaults below.
		try {
			JSONObject jsonObject = new JSONObject(mSharedPreferencesHelper.getString("visitrule"));
			visitRule = JsonUtils.parseNamedObject(jsonObject, "list", VisitFormBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String visiSummaryPhoto;
		String visitAttachFile;
		String visitAttachVoice;
		String visitAttachVideo;
		if (visitRule != null) {
			visiSummaryPhoto = visitRule.visiSummaryPhoto;
			visitAttachFile = visitRule.visitAttachFile;
			visitAttachVoice = visitRule.visitAttachVoice;
			visitAttachVideo = visitRule.visitAttachVideo;
		} else {
			// With no rule, an empty bean takes its place, so later reads of visitRule itself are
			// not null. The local defaults are photo "1", file "2", voice "2" and video "0".
			visitRule = new VisitFormBean();
			visiSummaryPhoto = "1";
			visitAttachFile = "2";
			visitAttachVoice = "2";
			visitAttachVideo = "0";
		}
		// Photo rule: "1" keeps the layout's own visibility, "2" hides the camera row and shows
		// the gallery row, "1,2" also shows the gallery row, and any other value hides both. Voice
		// and file rows hide only on "0"; the video row is shown unless its rule is "0".
		if ("1".equals(visiSummaryPhoto)) {

		} else if ("2".equals(visiSummaryPhoto)) {
			ruleCameraLayout.setVisibility(View.GONE);
			rulePhotoLayout.setVisibility(View.VISIBLE);
		} else if ("1,2".equals(visiSummaryPhoto)) {
			rulePhotoLayout.setVisibility(View.VISIBLE);
		} else {
			ruleCameraLayout.setVisibility(View.GONE);
			rulePhotoLayout.setVisibility(View.GONE);
		}
		if ("0".equals(visitAttachVoice)) {
			ruleVoiceLayout.setVisibility(View.GONE);
		}
		if ("0".equals(visitAttachFile)) {
			ruleFileLayout.setVisibility(View.GONE);
		}
		if (!"0".equals(visitAttachVideo)) {
			ruleVideoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Handles clicks from the top bar, the draft dialog, the attachment buttons and the
	 * dynamically built fields, all routed here through ActivityClickListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Discard: closes the dialog and leaves without saving.
			case R.id.dialog_notice_cancle:
				noticeDialog.cancel();
				finish();
				break;
			// Keep: saveDraft writes the record and then finishes the screen itself.
			case R.id.dialog_notice_confirm:
				noticeDialog.cancel();
				saveDraft();
				break;
			case R.id.include_topbar_tv_back:
				goBack();
				break;
			case R.id.include_topbar_tv_right_button:
				// The button is disabled first, so a second tap cannot start another submit. It is
				// enabled again when validation fails, when there is no network, or in the
				// onFinish of submitVisit.
				submitView.setEnabled(false);
				if(validateInput()){
					submitVisit();
				} else {
					submitView.setEnabled(true);
				}
				break;
			case R.id.visitsummery_ll_camera:
				// Without the permissions, PermissionUtils requests them under
				// cameraPermissionRequest, and onPermissionsGranted opens the camera once the full
				// set is held.
				if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {  //请求调取照相机权限和存储权限
					openCamera();
				}else{
					PermissionUtils.requestPermissions(this,context,1,cameraPermissionRequest);
				}
				break;
			case R.id.visitsummery_ll_photo:
				if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {  //请求存储权限
					openPhotoPicker();
				}else{
					PermissionUtils.requestPermissions(this,context,3,photoPermissionRequest);
				}
				break;
			case R.id.visitsummery_tv_file:
				if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {  //请求存储权限
					openFilePicker();
				}else{
					PermissionUtils.requestPermissions(this,context,3,filePermissionRequest);
				}
				break;
			case R.id.visitsummery_tv_video:
				if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {  //请求麦克风权限、调取照相机权限和存储权限
					openMovieRecorder();
				}else{
					PermissionUtils.requestPermissions(this,context,5,videoPermissionRequest);
				}
				break;
			// Dynamic views are tried in order: defined buttons by view id, then defined image
			// views by view id, then normal buttons by tag.
			default:
				if (definedButtons.containsKey(v.getId())) {
					DefinedBean bean = definedBeans.get(v.getId());
					int ftype = bean.getFtype();
					// ftype 8, 9 and 10 are handled in place by DefinedFieldViews pickers that
					// write into definedButtons and definedValues. The other types open a screen
					// whose result onActivityResult routes by request code.
					if (ftype == 9) {
						DefinedFieldViews.pickTimeIntoButton(context, v.getId(),
								definedButtons, definedValues);
					} else if (ftype == 8) {
						DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(),
								definedButtons, definedValues);
					} else if (ftype == 10) {
						DefinedFieldViews.pickDateTimeIntoButton(context, v.getId(),
								definedButtons, definedValues);
					} else if (ftype == 11 || ftype == 12) {
						// ftype 11 sends flag 0 and ftype 12 sends flag 1 to the same picture
						// screen, together with the field id so that the result can be matched to
						// this field.
						Intent intent = new Intent(context, DefinedAddPictrueActivity.class);
						if (ftype == 11) {
							intent.putExtra("flag", 0);
						} else {
							intent.putExtra("flag", 1);
						}
						intent.putExtra("field_id", v.getId());
						intent.putExtra("isLocation", true);
						startActivityForResult(intent, definedPictureRequest);
					} else if (ftype == 13) {
						Intent intent = new Intent(context, DefinedAddVoiceActivity.class);
						intent.putExtra("field_id", v.getId());
						startActivityForResult(intent, definedVoiceRequest);
					} else if (ftype == 14) {
						Intent intent = new Intent(context, DefinedAddFileActivity.class);
						intent.putExtra("field_id", v.getId());
						startActivityForResult(intent, definedFileRequest);
					} else if (ftype == 5 || ftype == 6) { //单选控件
						DefinedFieldViews.openDefinedChoice(bean, 0, definedSelectRequest, this, 
								definedBeans, definedValues, null);
					} else if (ftype == 7) {	//多选控件
						DefinedFieldViews.openDefinedChoice(bean, 11, definedMultiSelectRequest, this, 
								definedBeans, definedValues, null);
					} else if (ftype == 18) {	//定位控件
						// The location picker opens only when the permissions are already held; no
						// request is made here, only a toast is shown.
						if(EasyPermissions.hasPermissions(context, PermissionUtils.locationPhoneStoragePermissions)) {	//检查定位权限
							Intent intent = new Intent(context, SelectLocationActivity.class);
							intent.putExtra("flag", 1);
							// The field's current stored value is passed in as "latlng", which is
							// null when nothing has been chosen yet.
							intent.putExtra("latlng", definedValues.get(v.getId()));
							intent.putExtra("id", v.getId());
							startActivityForResult(intent, definedLocationRequest);
						}else{
							ToastCompat.makeToast(context, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
						}
					} else if (ftype == 26) {
						DefinedFieldViews.startCheckPersonActivity(definedExtraRequest, this, v.getId(), 
								bean.getTitle(), defined26Values);
					} else if (ftype == 27) {
						DefinedFieldViews.startCheckDepart(definedOtherRequest, this, v.getId(), 
								bean.getTitle(), defined27Values);
					}
				} else if (definedImageViews.containsKey(v.getId())) {
					// A click on an image view opens a preview of the path stored for that field
					// in definedImagePaths.
					DefinedFieldViews.openImagePreview(context, definedImagePaths, v.getId());
				} else if (normalButtons.containsKey(v.getTag())) {
					if ("meetwith".equals((String) v.getTag())) {
						// meetWithType 2 opens the multi-contact screen with the current
						// selection, and any other number opens the single-contact screen. The two
						// return different extras, which are handled under checkContactRequest and
						// selectContactRequest.
						if (Integer.parseInt(visitRule.meetwith.meetWithType) == 2) {
							Intent intent = new Intent(context, CheckCustomerContactActivity.class);
							intent.putExtra("customer_id", customerId);
							intent.putExtra("flag", 0);
							intent.putStringArrayListExtra("cidlist", selectedCids);
							intent.putStringArrayListExtra("cnamelist", selectedCnames);
							startActivityForResult(intent, checkContactRequest);
						} else {
							Intent intent = new Intent(context, SelectCustomerContactActivity.class);
							intent.putExtra("flag", 4);
							intent.putExtra("customerid", customerId);
							startActivityForResult(intent, selectContactRequest);
						}
					}
				}
				break;
		}
	}

	/**
	 * Leaves at once only when no fields were loaded and every attachment list is empty; otherwise
	 * it asks whether to keep a draft. Because loadNormalFields adds default fields when its
	 * request fails, the dialog appears once fields are rendered, even if nothing was typed.
	 */
	private void goBack() {
		if (definedBeans.size() == 0 && normalFields.size() == 0 && cameraAdapter.getPhotos().size() == 0 
				&& photoAdapter.getPhotos().size() == 0 && fileAdapter.getFiles().size() == 0 &&
				movieAdapter.getFiles().size() == 0 && voiceAdapter.getVoiceItems().size() == 0) {
			finish();
		} else {
			noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);
			Button cancel = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
			Button ok = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
			TextView noticeText = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
			noticeText.setText(context.getString(R.string.drafts_dialog_text));
			// Both buttons route back to onClick, where their ids select discarding or saving.
			ok.setOnClickListener(new ActivityClickListener(this));
			cancel.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		}
	}

	/**
	 * Routes results by request code. Most branches test only for non-null data, not for
	 * resultCode. Codes that match no branch go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == checkContactRequest && data != null) {
			selectedCids = data.getStringArrayListExtra("cidlist");
			selectedCnames = data.getStringArrayListExtra("cnamelist");
			// Names and ids are joined with commas in selection order. For ids ["3","7"] and names
			// ["A","B"], the stored value is "3,7" and the button shows "A,B".
			StringBuffer nameBuffer = new StringBuffer();
			StringBuffer idBuffer = new StringBuffer();
			for(int i=0; i<selectedCnames.size(); i++){
				if(i>0) {
					nameBuffer.append(",");
					nameBuffer.append(selectedCnames.get(i));
				}else{
					nameBuffer.append(selectedCnames.get(i));
				}
			}
			for(int i=0; i<selectedCids.size(); i++){
				if(i>0) {
					idBuffer.append(",");
					idBuffer.append(selectedCids.get(i));
				}else{
					idBuffer.append(selectedCids.get(i));
				}
			}
			normalValues.put("meetwith", idBuffer.toString());
			normalButtons.get("meetwith").setText(nameBuffer.toString());
		} else if (requestCode == selectContactRequest && data != null) {
			// A single pick replaces the whole selection with one id and one name.
			selectedCids.clear();
			selectedCnames.clear();
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			selectedCids.add(id);
			selectedCnames.add(name);
			normalValues.put("meetwith", id);
			normalButtons.get("meetwith").setText(name);
		} else if (requestCode == filePickRequest && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// The content URI is turned into a file path; an empty path means the file cannot be
			// listed, and the result is ignored.
			final String path = AppUtils.getFilePath(context, uri);
			if (!TextUtils.isEmpty(path)) {
				final File file = new File(path);
				// A zero-length file shows a toast but is still added to the list.
				if(FileUtils.getFileLength(file) == 0){
					ToastCompat.makeToast(context, R.string.file_error, Toast.LENGTH_SHORT).show();
				}
				fileAdapter.getFiles().add(new UploadFileBean(path, file.getName(),
						FileUtils.formatFileSize(file), file));
				fileAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == cameraRequest && resultCode == RESULT_OK) {
			// photoFile is null when the activity was recreated while the camera was open. The
			// name is then rebuilt from the restored photoTimestamp, matching the name openCamera
			// chose.
			if(photoFile ==  null){
				photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
			}
			// Only a file the camera actually wrote is used. openCamera deleted any old file of
			// that name, so a length above zero means new data.
			if(photoFile.exists() && photoFile.length() != 0) {
				mImageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getLocalImageOptions(),
						new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View	view, Bitmap loadedImage) {
						// The image is loaded again synchronously. addWatermark (with location and
						// customerName), saveBitmap at quality 80 and writeLocationExif all run on
						// the same path before the bean is listed.
						loadedImage = mImageLoader.loadImageSync(imageUri);
						Bitmap bitmap  = null;
						if (loadedImage != null) {
							bitmap = ImageOptions.addWatermark(loadedImage, location, context, customerName);
							ImageOptions.saveBitmap(bitmap, photoFile.getPath(), 80);
							ImageOptions.writeLocationExif(photoFile.getPath(), location);
							cameraAdapter.getPhotos().add(new UploadBitmapBean(photoFile.getPath(), bitmap));
							cameraAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		} else if (requestCode == photoPickRequest && data != null) {
			// The picker returns the whole selection, so the list is rebuilt in that order. Photos
			// already listed are reused by path, and new ones are loaded. Paths that fail to load
			// are dropped, and photos left out of the selection are removed.
			ArrayList<String> selectedImagePaths = data.getStringArrayListExtra("imagelist");
			List<UploadBitmapBean> tmpBitmapList = new ArrayList<UploadBitmapBean>();
			List<UploadBitmapBean> uploadBitmapList = photoAdapter.getPhotos();
			// The loop runs while holding the activity's monitor. New paths are decoded
			// synchronously on this thread, so a large selection blocks until every image has been
			// loaded or has failed.
			synchronized (this) {
				for (int i = 0; i < selectedImagePaths.size(); i++) {
					String path = selectedImagePaths.get(i);
					UploadBitmapBean currentBean = null;
					for (int j = 0; j < uploadBitmapList.size(); j++) {
						if (path.equals(uploadBitmapList.get(j).getId())) {
							currentBean = uploadBitmapList.get(j);
							break;
						}
					}
					if (currentBean == null) {
						Bitmap loadedImage = mImageLoader.loadImageSync("file://" + path, ImageOptions.getLocalImageOptions());
						if(loadedImage!=null){
							tmpBitmapList.add(new UploadBitmapBean(path, loadedImage));
						}
					} else {
						tmpBitmapList.add(currentBean);
					}
				}
			}
			// The adapter's own list is cleared and refilled in place, so the list object the
			// adapter shows is updated before notifyDataSetChanged.
			uploadBitmapList.clear();
			uploadBitmapList.addAll(tmpBitmapList);
			photoAdapter.notifyDataSetChanged();
		} else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) { // 从应用设置界面返回
			if(!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，"
						+ context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == movieRequest && data != null) {
			// The recorder reports its file in "movie_path"; an empty value adds nothing.
			String file_path = data.getStringExtra("movie_path");
			if (!TextUtils.isEmpty(file_path)) {
				File file = new File(file_path);
				movieAdapter.getFiles().add(new UploadFileBean(file_path, file.getName(),
						FileUtils.formatFileSize(file), file));
				movieAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == definedPictureRequest && data != null) {
			// DefinedFieldViews applies picture, voice and file field results with app passed in.
			// submitVisit and saveDraft later read these fields' attachments from the app's
			// per-field maps rather than from local lists.
			DefinedFieldViews.updateBitmapButtonState(data, 0, definedButtons, new ArrayList<String>(), app, 0);
		} else if (requestCode == definedVoiceRequest && data != null) {
			DefinedFieldViews.updateVoiceButtonState(data, 0, definedButtons, new ArrayList<String>(), app, 0);
		} else if (requestCode == definedFileRequest && data != null) {
			DefinedFieldViews.setFileResult(data, 0, definedButtons, app, 0);
		} else if (requestCode == definedLocationRequest && data != null) {
			DefinedFieldViews.applyLocationSelection(data, definedButtons, definedValues);
		} else if (requestCode == definedSelectRequest && data != null) {
			// Single-choice and multi-choice results update definedValues and the button text. The
			// multi-select call also receives the three selection maps, so they follow the new
			// choice.
			DefinedFieldViews.applyBundleResult(this, data, definedValues, 
					2, null, definedButtons, null, null, null, 
					null, null, null);
		} else if (requestCode == definedMultiSelectRequest && data != null) {
			DefinedFieldViews.applyMultiSelectResult(this, data, definedValues, 
					2, null, definedButtons, null, null, null, 
					null, null, selectedIds, fromSelectedIds, fromSelectedNames, null);
		} else if (requestCode == definedExtraRequest && data != null) {
			// Person and tree picks also update defined26Values and defined27Values, which the
			// pickers get back when they are opened again.
			DefinedFieldViews.handlePersonSelectResult(data, definedButtons, definedValues, defined26Values);
		} else if (requestCode == definedOtherRequest && data != null) {
			DefinedFieldViews.applyMenuTreeSelection(data, definedButtons, definedValues, defined27Values);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Routes the back key through goBack, so unsaved input can be kept as a draft.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the timestamp is kept; the lists, the field values and the selected contacts are
		// not saved here.
		super.onSaveInstanceState(outState);
		outState.putLong("photoTimestamp", photoTimestamp);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
	}
	
	/**
	 * Releases the bitmaps and empties the five adapter lists and the app-wide per-field maps, so
	 * attachments of defined fields do not carry over into the next screen that uses those maps.
	 * The image loader's memory cache is cleared as well.
	 */
	@Override
	protected void onDestroy() {
		instance = null;
		for (UploadBitmapBean bean:cameraAdapter.getPhotos()) {
			bean.setBitmap(null);
		}
		for (UploadBitmapBean bean:photoAdapter.getPhotos()) {
			bean.setBitmap(null);
		}
		cameraAdapter.getPhotos().clear();
		photoAdapter.getPhotos().clear();
		fileAdapter.getFiles().clear();
		voiceAdapter.getVoiceItems().clear();
		movieAdapter.getFiles().clear();
		for (Entry<Integer, List<UploadBitmapBean>> entryEntry : app.getBitmapsById().entrySet()) {
			for (int i=0; i<entryEntry.getValue().size(); i++) {
				entryEntry.getValue().get(i).setBitmap(null);
			}
		}
		app.getBitmapsById().clear();
		app.getVoicesById().clear();
		app.getFilesById().clear();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * In each grid, the extra cell after the last item acts as the add button. With three photos,
	 * positions 0 to 2 open the viewer at that photo with flag 3, and position 3 starts the camera
	 * or the picker.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.visitsummery_gv_camera:
				List<UploadBitmapBean> cameraList = cameraAdapter.getPhotos();
				if (position == cameraList.size()) {
					if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
						openCamera();
					}else{
						PermissionUtils.requestPermissions(this,context,1,cameraPermissionRequest);
					}
				} else {
					ArrayList<String> imagePaths = new ArrayList<String>();
					for (int i = 0; i < cameraList.size(); i++) {
						imagePaths.add(cameraList.get(i).getId());
					}
					Intent intent = new Intent(context, ImageShowActivity.class);
					intent.putStringArrayListExtra("imagelist", imagePaths);
					intent.putExtra("position", position);
					intent.putExtra("flag", 3);
					context.startActivity(intent);
				}
				break;
			case R.id.visitsummery_gv_photo:
				List<UploadBitmapBean> photoList = photoAdapter.getPhotos();
				if (position == photoList.size()) {
					if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
						openPhotoPicker();
					}else{
						PermissionUtils.requestPermissions(this,context,3,photoPermissionRequest);
					}
				} else {
					ArrayList<String> imagePaths = new ArrayList<String>();
					for (int i = 0; i < photoList.size(); i++) {
						imagePaths.add(photoList.get(i).getId());
					}
					Intent intent = new Intent(context, ImageShowActivity.class);
					intent.putStringArrayListExtra("imagelist", imagePaths);
					intent.putExtra("position", position);
					intent.putExtra("flag", 3);
					context.startActivity(intent);
				}
				break;
			case R.id.visitsummery_gv_movie:
				List<UploadFileBean> fileList = movieAdapter.getFiles();
				if (position == fileList.size()) {
					if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {
						openMovieRecorder();
					}else{
						PermissionUtils.requestPermissions(this,context,5,videoPermissionRequest);
					}
				}else{
					final UploadFileBean GV_bean = fileList.get(position);
					// A file present on disk with content is opened locally; otherwise its id is
					// treated as a server path and the file is opened remotely.
					if(FileUtils.fileExists(GV_bean.getId()) && FileUtils.getFileLength(new File(GV_bean.getId())) > 0){//本地文件
						FileUtils.openFile(context, GV_bean.getFileName(), GV_bean.getFile(), true);
					}else{					//服务器文件
						FileUtils.openFile(context, 0, GV_bean.getId(), GV_bean.getFileName(), 1);
					}
				}
				break;
		}
	}

	/**
	 * Stops location updates while the screen is hidden; onResume starts them again if the cached
	 * fix is too old.
	 */
	@Override
	protected void onPause() {
		unregisterLocationReceiver();
		dataHelper.stopLocation(0);
		super.onPause();
	}

	/**
	 * Any denial, for any request code, shows the dialog that leads to the app's settings screen.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1) + "，"
						+ context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
				.build().show();
	}

	/**
	 * EasyPermissions can report a partial grant here, so the full set needed by each action is
	 * checked again before that action is opened.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		if(requestCode == filePermissionRequest && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
				openFilePicker();
		}else if(requestCode == photoPermissionRequest && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
				openPhotoPicker();
		}else if(requestCode == cameraPermissionRequest && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
				openCamera();
		}else if(requestCode == videoPermissionRequest && EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {
			openMovieRecorder();
		}
	}

	/**
	 * Passes the result to EasyPermissions, which then calls onPermissionsGranted or
	 * onPermissionsDenied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Reuses the app's stored fix when AppUtils.isWithinFiveMinutes accepts its time. Otherwise it
	 * listens for the location broadcast and starts the helper in mode 0, and the handler stops
	 * the helper again once a fix arrives.
	 */
	@Override
	protected void onResume() {
		if (app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
			location = app.getLocation();
		} else {
			registerLocationReceiver();
			dataHelper.setMode(0);
			dataHelper.startLocation();
		}
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_visit_summery;
	}

	/**
	 * Each shot gets a new file named after the current time; for example, a timestamp of 123456
	 * gives "123456.jpg" in photoDir. The directory is created if it is missing, and a leftover
	 * file of that name is removed, so the length check in onActivityResult sees only the camera's
	 * output.
	 */
	private void openCamera(){
		photoTimestamp = System.currentTimeMillis();
		photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri cameraUri =  Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N? FileProvider.getUriForFile(this,"android.file.path",photoFile) : Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, cameraRequest);
	}

	private void openFilePicker() {
		// Accepts any MIME type, limited to content that can be opened as a stream.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, filePickRequest);
	}

	private void openMovieRecorder() {
		Intent intent = new Intent(context, MovieRecorderActivity.class);
		startActivityForResult(intent, movieRequest);
	}

	private void openPhotoPicker() {
		// The current gallery paths go to the picker, so it starts with them selected; its result
		// replaces the whole list in onActivityResult.
		List<UploadBitmapBean> uploadBitmapBeans = photoAdapter.getPhotos();
		Intent intent = new Intent(context, ImageGridActivity.class);
		ArrayList<String> imageList = new ArrayList<String>();
		for (int i = 0; i < uploadBitmapBeans.size(); i++) {
			imageList.add(uploadBitmapBeans.get(i).getId());
		}
		intent.putStringArrayListExtra("imagelist", imageList);
		startActivityForResult(intent, photoPickRequest);
	}

	/**
	 * Adds a one-pixel divider and builds the rows for normalFields through DefinedFieldViews. For
	 * drafts it then restores the text fields from "normaledit" and the meetwith selection from
	 * "normalvalue".
	 */
	private void renderNormalFields() {
		normalLayout.setVisibility(View.VISIBLE);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		TextView view = new TextView(this);
		view.setBackgroundResource(R.color.line);
		normalLayout.addView(view,lp2);
		DefinedFieldViews.addFieldRows(context, normalFields, normalLayout, 
				normalEditTexts, normalButtons);
		for (int i = 0; i < normalFields.size(); i++) {
			if ("ex_desc".equals(normalFields.get(i).field_name) || "problem".equals(normalFields.get(i).field_name)
					|| "solution".equals(normalFields.get(i).field_name)) {
				EditText editText = normalEditTexts.get(normalFields.get(i).field_name);
				if (flag == 2) {
					// "normaledit" holds "name,,text;;" for each field, with the trailing ";;"
					// kept by saveDraft, so any saved entry contains ";;". For
					// "ex_desc,,late;;problem,,none;;", the ex_desc row gets "late" and the
					// problem row gets "none".
					for (String dataValue : dataValues) {
						String[] value = dataValue.split("=", 2);
						if (value.length == 2 && "normaledit".equals(value[0])) {
							if (value[1].contains(";;")) {
								String[] texts = value[1].split(";;");
								for (String text : texts) {
									if (text.contains(",,")) {
										if ("ex_desc".equals(normalFields.get(i).field_name) && "ex_desc".equals(text.split(",,")[0])) {
											editText.setText(text.split(",,")[1]);
										} else if ("problem".equals(normalFields.get(i).field_name) && "problem".equals(text.split(",,")[0])) {
											editText.setText(text.split(",,")[1]);
										} else if ("solution".equals(normalFields.get(i).field_name) && "solution".equals(text.split(",,")[0])) {
											editText.setText(text.split(",,")[1]);
										}
									}
								}
							}
						}
					}
				}
			} else if ("meetwith".equals(normalFields.get(i).field_name)) {
				// The meetwith button gets its listener here, and onClick recognises it by its
				// tag.
				Button mButton = normalButtons.get(normalFields.get(i).field_name);
				mButton.setOnClickListener(new ActivityClickListener(this));
				if (flag == 2) {
					for (String dataValue : dataValues) {
						String[] value = dataValue.split("=", 2);
						if (value.length == 2 && "normalvalue".equals(value[0])) {
							// Each "normalvalue" entry ends with ",,," and holds the name, the ids
							// and the shown names separated by ",,". For "meetwith,,3,7,,A,B,,,",
							// the button shows "A,B", the lists get ["A","B"] and ["3","7"], and
							// the meetwith entry in normalValues becomes "3,7".
							if (value[1].contains(",,,")) {
								String[] texts = value[1].split(",,,");
								for (String text : texts) {
									if (text.contains(",,") && "meetwith".equals(normalFields.get(i).field_name) && "meetwith".equals(text.split(",,")[0])) {
										String string = text.split(",,")[2];
										mButton.setText(string);
										if (string.contains(",")) {
											String[] values = string.split(",");
											Collections.addAll(selectedCnames, values);
										} else {
											selectedCnames.add(string);
										}
										// string is reused for the ids part, which is then stored
										// as the submitted meetwith value.
										string = text.split(",,")[1];
										if (string.contains(",")) {
											String[] values = string.split(",");
											Collections.addAll(selectedCids, values);
										} else {
											selectedCids.add(string);
										}
										normalValues.put(text.split(",,")[0], string);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a divider and builds the defined field views. It then walks the beans in server order
	 * to attach click listeners and, for drafts, prefills each field by type from the saved
	 * params.
	 */
	private void renderDefinedFields() {
		defineLayout.setVisibility(View.VISIBLE);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		TextView view = new TextView(this);
		view.setBackgroundResource(R.color.line);
		defineLayout.addView(view,lp2);
		DefinedFieldViews.createFormFields(context, definedBeans, defineLayout, 
				definedEditTexts, definedButtons, 
				definedImageViews, definedImagePaths);
		for (Entry<Integer,DefinedBean> lEntry : definedBeans.entrySet()) {
			DefinedBean bean = lEntry.getValue();
			int ftype = bean.getFtype();
			int field_id = bean.getField_id();
			// ftype 1 to 4 are text fields. "edit" holds "id,,text" entries joined by ";;" with
			// the final ";;" removed, so a single entry has no ";;" and takes the else branch. For
			// "12,,hi;;15,,ok", field 15 gets "ok".
			if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
				EditText editText = definedEditTexts.get(field_id);
				if (flag == 2) {
					for (String dataValue : dataValues) {
						String[] value = dataValue.split("=", 2);
						if (value.length == 2 && "edit".equals(value[0])) {
							if (value[1].contains(";;")) {
								String[] texts = value[1].split(";;");
								for (String text : texts) {
									if (field_id == Integer.parseInt(text.split(",,")[0])) {
										editText.setText(text.split(",,")[1]);
										break;
									}
								}
							} else {
								String[] texts = value[1].split(",,");
								if (field_id == Integer.parseInt(texts[0])) {
									editText.setText(texts[1]);
								}
							}
						}
					}
				}
			} else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18) {
				// Choice-type fields are restored from "value" entries of the form
				// "id,,stored,,label": the label goes on the button and the stored value into
				// definedValues. For "20,,4;9,,X,Y", field 20 stores "4;9" and shows "X,Y".
				Button button = definedButtons.get(field_id);
				button.setOnClickListener(new ActivityClickListener(this));
				if (flag == 2) {
					for (String dataValue : dataValues) {
						String[] value = dataValue.split("=", 2);
						if (value.length == 2 && "value".equals(value[0])) {
							if (value[1].contains(";;")) {
								String[] texts = value[1].split(";;");
								for (String text : texts) {
									if (field_id == Integer.parseInt(text.split(",,")[0])) {
										button.setText(text.split(",,")[2]);
										definedValues.put(field_id, text.split(",,")[1]);
										// handle_type 1 rebuilds selectedIds by splitting the
										// stored value at ";". handle_type 2 fills fromSelectedIds
										// from the stored value and fromSelectedNames from the
										// label split at ",", so the example above gives ["4","9"]
										// and ["X","Y"].
										if (bean.getHandle_type() == 1) {
											ArrayList<String> selectedIds = new ArrayList<String>();
											if (text.split(",,")[1].contains(";")) {
												Collections.addAll(selectedIds, text.split(",,")[1].split(";"));
											} else {
												selectedIds.add(text.split(",,")[1]);
											}
											setSelectedMap(field_id, selectedIds);
										} else if (bean.getHandle_type() == 2) {
											ArrayList<String> fromselected = new ArrayList<String>();
											ArrayList<String> fromnameselected = new ArrayList<String>();
											if (text.split(",,")[1].contains(";")) {
												Collections.addAll(fromselected, text.split(",,")[1].split(";"));
											} else {
												fromselected.add(text.split(",,")[1]);
											}
											if (text.split(",,")[2].contains(",")) {
												Collections.addAll(fromnameselected, text.split(",,")[2].split(","));
											} else {
												fromnameselected.add(text.split(",,")[2]);
											}
											setFromselectedMap(field_id, fromselected);
											setFromnameselectedMap(field_id, fromnameselected);
										}
										break;
									}
								}
							} else {
								String[] texts = value[1].split(",,");
								if (field_id == Integer.parseInt(texts[0])) {
									button.setText(texts[2]);
									definedValues.put(field_id, texts[1]);
									if (bean.getHandle_type() == 1) {
										ArrayList<String> selectedIds = new ArrayList<String>();
										if (texts[1].contains(";")) {
											Collections.addAll(selectedIds, texts[1].split(";"));
										} else {
											selectedIds.add(texts[1]);
										}
										setSelectedMap(field_id, selectedIds);
									} else if (bean.getHandle_type() == 2) {
										ArrayList<String> fromselected = new ArrayList<String>();
										ArrayList<String> fromnameselected = new ArrayList<String>();
										if (texts[1].contains(";")) {
											Collections.addAll(fromselected, texts[1].split(";"));
										} else {
											fromselected.add(texts[1]);
										}
										if (texts[2].contains(",")) {
											Collections.addAll(fromnameselected, texts[2].split(","));
										} else {
											fromnameselected.add(texts[2]);
										}
										setFromselectedMap(field_id, fromselected);
										setFromnameselectedMap(field_id, fromnameselected);
									}
								}
							}
						}
					}
				}
			} else if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14) {
				// ftype 11 to 14 are attachment fields. "bitmap", "file" and "voice" hold
				// "id:item,item" entries, each followed by a ";;" that saveDraft does not strip; a
				// matching field shows the added text, and its items go into the app's per-field
				// maps.
				final Button button = definedButtons.get(field_id);
				button.setOnClickListener(new ActivityClickListener(this));
				if (flag == 2) {
					for (String dataValue : dataValues) {
						String[] value = dataValue.split("=", 2);
						// "bitmap", "file" and "voice" are always saved, possibly empty.
						if (value.length == 2 && !TextUtils.isEmpty(value[1])) {
							if ("bitmap".equals(value[0])) {
								if (value[1].contains(";;")) {
									String[] texts = value[1].split(";;");
									for (String text : texts) {
										if (field_id == Integer.parseInt(text.split(":")[0])) {
											button.setText(R.string.added);
											// The list is stored in the app map right away and
											// grows as each asynchronous load completes; images
											// that fail to load are left out.
											final List<UploadBitmapBean> uploadBitmapBeans = new ArrayList<UploadBitmapBean>();
											if(text.split(":")[1].contains(",")){
												// For "31:/a.jpg,/b.jpg", both paths are loaded for
												// field 31.
												for(final String imgpath : text.split(":")[1].split(",")){
													mImageLoader.loadImage("file://" + imgpath, ImageOptions.getLocalImageOptions(),
															new ImageLoadingListener() {
														@Override
														public void onLoadingStarted(String imageUri, View view) {

														}

														@Override
														public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
															ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
														}

														@Override
														public void onLoadingComplete(String imageUri, View	view, Bitmap loadedImage) {
															loadedImage = mImageLoader.loadImageSync(imageUri);
															if (loadedImage != null) {
																UploadBitmapBean bean = new UploadBitmapBean(imgpath, loadedImage);
																uploadBitmapBeans.add(bean);
															}
														}

														@Override
														public void onLoadingCancelled(String imageUri, View view) {

														}
													});
												}
											} else {
												mImageLoader.loadImage("file://" + text.split(":")[1], ImageOptions.getLocalImageOptions(),
														new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(String imageUri, View view) {

													}

													@Override
													public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
														ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
													}

													@Override
													public void onLoadingComplete(String imageUri, View	view, Bitmap loadedImage) {
														loadedImage = mImageLoader.loadImageSync(imageUri);
														if (loadedImage != null) {
															UploadBitmapBean bean = new UploadBitmapBean(text.split(":")[1], loadedImage);
															uploadBitmapBeans.add(bean);
														}
													}

													@Override
													public void onLoadingCancelled(String imageUri, View view) {

													}
												});
											}
											app.putBitmapsById(field_id, uploadBitmapBeans);
										}
									}
								} else {
									String[] texts = value[1].split(":");
									if (field_id == Integer.parseInt(texts[0])) {
										button.setText(R.string.added);
										final List<UploadBitmapBean> uploadBitmapBeans = new ArrayList<UploadBitmapBean>();
										if(texts[1].contains(",")){
											for(final String imgpath : texts[1].split(",")){
												mImageLoader.loadImage("file://" + imgpath, ImageOptions.getLocalImageOptions(),
														new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(String imageUri, View view) {

													}

													@Override
													public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
														ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
													}

													@Override
													public void onLoadingComplete(String imageUri, View	view, Bitmap loadedImage) {
														loadedImage = mImageLoader.loadImageSync(imageUri);
														if (loadedImage != null) {
															UploadBitmapBean bean = new UploadBitmapBean(imgpath, loadedImage);
															uploadBitmapBeans.add(bean);
														}
													}

													@Override
													public void onLoadingCancelled(String imageUri, View view) {

													}
												});
											}
										}else{
											mImageLoader.loadImage("file://" + texts[1], ImageOptions.getLocalImageOptions(),
													new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(String imageUri, View view) {

												}

												@Override
												public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
													ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
												}

												@Override
												public void onLoadingComplete(String imageUri, View	view, Bitmap loadedImage) {
													loadedImage = mImageLoader.loadImageSync(imageUri);
													if (loadedImage != null) {
														UploadBitmapBean bean = new UploadBitmapBean(texts[1], loadedImage);
														uploadBitmapBeans.add(bean);
													}
												}

												@Override
												public void onLoadingCancelled(String imageUri, View view) {

												}
											});
										}
										app.putBitmapsById(field_id, uploadBitmapBeans);
									}
								}
							} else if ("file".equals(value[0])) {
								if (value[1].contains(";;")) {
									String[] texts = value[1].split(";;");
									for (String text : texts) {
										if (field_id == Integer.parseInt(text.split(":")[0])) {
											button.setText(R.string.added);
											// File entries are rebuilt from their paths alone, and
											// the size text is computed again from the file on
											// disk.
											List<UploadFileBean> uploadFileBeans = new ArrayList<UploadFileBean>();
											if(text.split(":")[1].contains(",")){
												for(String imgpath : text.split(":")[1].split(",")){
													File file = new File(imgpath);
													uploadFileBeans.add(new UploadFileBean(imgpath, file.getName(),
															FileUtils.formatFileSize(file), file));
												}
											}else{
												File file = new File(text.split(":")[1]);
												uploadFileBeans.add(new UploadFileBean(text.split(":")[1], file.getName(),
														FileUtils.formatFileSize(file), file));
											}
											app.putFilesById(field_id, uploadFileBeans);
										}
									}
								} else {
									String[] texts = value[1].split(":");
									if (field_id == Integer.parseInt(texts[0])) {
										button.setText(R.string.added);
										List<UploadFileBean> uploadFileBeans = new ArrayList<UploadFileBean>();
										if(texts[1].contains(",")){
											for(String imgpath : texts[1].split(",")){
												File file = new File(imgpath);
												uploadFileBeans.add(new UploadFileBean(imgpath, file.getName(),
														FileUtils.formatFileSize(file), file));
											}
										}else{
											File file = new File(texts[1]);
											uploadFileBeans.add(new UploadFileBean(texts[1], file.getName(),
													FileUtils.formatFileSize(file), file));
										}
										app.putFilesById(field_id, uploadFileBeans);
									}
								}
							} else if ("voice".equals(value[0])) {
								if (value[1].contains(";;")) {
									String[] texts = value[1].split(";;");
									for (String text : texts) {
										if (field_id == Integer.parseInt(text.split(":")[0])) {
											button.setText(R.string.added);
											// Voice items are saved as "path duration", so each
											// item is split at the space; for example, "/v/1 12"
											// gives the path "/v/1" and the duration "12".
											List<UploadVoiceBean> uploadVoiceBeans = new ArrayList<UploadVoiceBean>();
											if(text.split(":")[1].contains(",")){
												for(String timedata : text.split(":")[1].split(",")){
													uploadVoiceBeans.add(new UploadVoiceBean(timedata.split(" ")[0], timedata.split(" ")[1]));
												}
											}else{
												uploadVoiceBeans.add(new UploadVoiceBean(text.split(":")[1].split(" ")[0], text.split(":")[1].split(" ")[1]));
											}
											app.putVoicesById(field_id, uploadVoiceBeans);
										}
									}
								} else {
									String[] texts = value[1].split(":");
									if (field_id == Integer.parseInt(texts[0])) {
										button.setText(R.string.added);
										List<UploadVoiceBean> uploadVoiceBeans = new ArrayList<UploadVoiceBean>();
										if(texts[1].contains(",")){
											for(String timedata : texts[1].split(",")){
												uploadVoiceBeans.add(new UploadVoiceBean(timedata.split(" ")[0], timedata.split(" ")[1]));
											}
										}else{
											uploadVoiceBeans.add(new UploadVoiceBean(texts[1].split(" ")[0], texts[1].split(" ")[1]));
										}
										app.putVoicesById(field_id, uploadVoiceBeans);
									}
								}
							}
						}
					}
				}
			} else if (ftype == 16) {
				// ftype 16 shows an image. "imagevalue" holds "id,path" entries joined by ";;",
				// split at the first comma only, so the path may contain commas. A non-empty path
				// is displayed and recorded for the preview that onClick opens.
				ImageView imageView = definedImageViews.get(field_id);
				imageView.setOnClickListener(new ActivityClickListener(this));
				if (flag == 2) {
					for (String dataValue : dataValues) {
						String[] value = dataValue.split("=", 2);
						if (value.length == 2 && "imagevalue".equals(value[0])) {
							if (value[1].contains(";;")) {
								String[] texts = value[1].split(";;");
								for (String text : texts) {
									if (field_id == Integer.parseInt(text.split(",", 2)[0])) {
										if (!TextUtils.isEmpty(text.split(",", 2)[1])) {
											if (!text.split(",", 2)[1].startsWith("http")) {
												text.split(",", 2)[1] = mSharedPreferencesHelper.getString("headphotosrc")
														+ text.split(",", 2)[1];
											}
											mImageLoader.displayImage(text.split(",", 2)[1], imageView, ImageOptions.getDisplayOptions());
											definedImagePaths.put(field_id, text.split(",", 2)[1]);
											imageView.setOnClickListener(new ActivityClickListener(this));
										}
										break;
									}
								}
							} else if (field_id == Integer.parseInt(value[1].split(",", 2)[0])
									&& !TextUtils.isEmpty(value[1].split(",", 2)[1])) {
								if (!value[1].split(",", 2)[1].startsWith("http")) {
									value[1].split(",", 2)[1] = mSharedPreferencesHelper.getString("headphotosrc")
											+ value[1].split(",", 2)[1];
								}
								mImageLoader.displayImage(value[1].split(",", 2)[1], imageView, ImageOptions.getDisplayOptions());
								definedImagePaths.put(field_id, value[1].split(",", 2)[1]);
								imageView.setOnClickListener(new ActivityClickListener(this));
							}
						}
					}
				}
			} else if (ftype == 26 || ftype == 27) {
				// ftype 26 and 27 are restored from the same "value" format as the choice fields,
				// but only the label and the stored value; their picker maps start empty.
				Button button = definedButtons.get(field_id);
				button.setOnClickListener(new ActivityClickListener(this));
				if (flag == 2) {
					for (String dataValue : dataValues) {
						String[] value = dataValue.split("=", 2);
						if (value.length == 2 && "value".equals(value[0])) {
							if (value[1].contains(";;")) {
								String[] texts = value[1].split(";;");
								for (String text : texts) {
									if (field_id == Integer.parseInt(text.split(",,")[0])) {
										button.setText(text.split(",,")[2]);
										definedValues.put(field_id, text.split(",,")[1]);
										break;
									}
								}
							} else {
								String[] texts = value[1].split(",,");
								if (field_id == Integer.parseInt(texts[0])) {
									button.setText(texts[2]);
									definedValues.put(field_id, texts[1]);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one multipart request holding the attachments, the normal fields and the defined
	 * fields, and posts it. Without a network it only shows a toast and enables the confirm button
	 * again.
	 */
	private void submitVisit() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Starts the track upload service with pointtype 28 before the request is built.
			Intent intent = new Intent(context, TrackUploadService.class);
			intent.putExtra("pointtype", 28);
			startService(intent);
			RequestParams params = new RequestParams();
			// Keys carry the list index, so a missing file leaves a gap: with three camera photos
			// and the second one gone, attachment_c0 and attachment_c2 are sent. Files that cannot
			// be opened are logged and skipped.
			for (int i = 0; i < cameraAdapter.getPhotos().size(); i++) {
				File file = new File(cameraAdapter.getPhotos().get(i).getId());
				if (file.exists()) {
					try {
						FileInputStream fis = new FileInputStream(file);
						params.put("attachment_c" + i, fis, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			for (int i = 0; i < photoAdapter.getPhotos().size(); i++) {
				File file = new File(photoAdapter.getPhotos().get(i).getId());
				if (file.exists()) {
					try {
						// A quality 80 copy is uploaded; the picked file is left as it was.
						File copy = new File(photoDir.getPath(), System.currentTimeMillis() + "_" + i + ".jpg");
						ImageOptions.saveBitmap(mImageLoader.loadImageSync("file://" + file.getPath(), ImageOptions.getLocalImageOptions()), copy.getPath(), 80);
						FileInputStream fis = new FileInputStream(copy);
						params.put("attachment_p" + i, fis, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
				try {
					File file = fileAdapter.getFiles().get(i).getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("attachment_f" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for(int i=0; i<voiceAdapter.getVoiceItems().size();i++){
				try{
					File file = new File(voiceAdapter.getVoiceItems().get(i).getId());
					FileInputStream fis = new FileInputStream(file);
					params.put("attachment_v" + i, fis, file.getName());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			for(int i=0; i<movieAdapter.getFiles().size();i++){
				try{
					File file = movieAdapter.getFiles().get(i).getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("attachment_m" + i, fis, file.getName());
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			// Text fields send their trimmed text, and meetwith sends the comma-joined ids from
			// normalValues. A field with no view or no value is sent as an empty string.
			for (int i = 0; i < normalFields.size(); i++) {
				if ("ex_desc".equals(normalFields.get(i).field_name) || "problem".equals(normalFields.get(i).field_name)
						|| "solution".equals(normalFields.get(i).field_name)) {
					if (normalEditTexts.containsKey(normalFields.get(i).field_name)) {
						String text = normalEditTexts.get(normalFields.get(i).field_name).getText().toString().trim();
						params.put(normalFields.get(i).field_name, text);
					} else {
						params.put(normalFields.get(i).field_name, "");
					}
				} else if ("meetwith".equals(normalFields.get(i).field_name)) {
					if (normalValues.containsKey(normalFields.get(i).field_name)) {
						params.put(normalFields.get(i).field_name, normalValues.get(normalFields.get(i).field_name));
					} else {
						params.put(normalFields.get(i).field_name, "");
					}
				}
			}
			Map<Integer, List<UploadBitmapBean>> bitmapMap = app.getBitmapsById();
			Map<Integer, List<UploadFileBean>> fileMap = app.getFilesById();
			Map<Integer, List<UploadVoiceBean>> voiceMap = app.getVoicesById();
			// Attachments of defined fields come from the app's per-field maps and are keyed
			// "defined_field_<id>_<index>"; field 31 with two images gives defined_field_31_0 and
			// defined_field_31_1.
			for (Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
				DefinedBean definedBean = entry.getValue();
				int field_id = definedBean.getField_id();
				if (definedBean.getFtype() == 11 || definedBean.getFtype() == 12) {
					if (bitmapMap != null && bitmapMap.size() != 0) {
						List<UploadBitmapBean> uploadBitmapBeans = bitmapMap.get(field_id);
						if (uploadBitmapBeans != null && uploadBitmapBeans.size() != 0) {
							for (int i = 0; i < uploadBitmapBeans.size(); i++) {
								UploadBitmapBean bitmapBean = uploadBitmapBeans.get(i);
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
					}
				} else if (definedBean.getFtype() == 13) {
					if (voiceMap != null && voiceMap.size() != 0) {
						List<UploadVoiceBean> uploadVoiceBeans = voiceMap.get(field_id);
						if (uploadVoiceBeans != null && uploadVoiceBeans.size() != 0) {
							for (int i = 0; i < uploadVoiceBeans.size(); i++) {
								UploadVoiceBean voiceBean = uploadVoiceBeans.get(i);
								try {
									File file = new File(voiceBean.getId());
									FileInputStream fis = new FileInputStream(file);
									params.put("defined_field_" + field_id + "_" + i, fis, file.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else if (definedBean.getFtype() == 14) {
					if (fileMap != null && fileMap.size() != 0) {
						List<UploadFileBean> uploadFileBeans = fileMap.get(field_id);
						if (uploadFileBeans != null && uploadFileBeans.size() != 0) {
							for (int i = 0; i < uploadFileBeans.size(); i++) {
								UploadFileBean fileBean = uploadFileBeans.get(i);
								try {
									File file = fileBean.getFile();
									FileInputStream fis = new FileInputStream(file);
									params.put("defined_field_" + field_id + "_" + i, fis, file.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			// defined_fields is a JSON array of {field_id, value} objects with the id as a string:
			// first the stored values of the choice fields, then the trimmed text of each text
			// field, for example [{"field_id":"12","value":"hi"}]. A JSON error sends an empty
			// string instead.
			try {
				JSONArray jsonarr = new JSONArray();
				if (definedValues != null && definedValues.size() != 0) {
					for (Entry<Integer, String> valueEntry : definedValues.entrySet()) {
						JSONObject json = new JSONObject();
						json.put("field_id", String.valueOf(valueEntry.getKey()));
						json.put("value", valueEntry.getValue());
						jsonarr.put(json);
					}
				}
				if (definedEditTexts != null && definedEditTexts.size() != 0) {
					for (Entry<Integer, EditText> editEntry : definedEditTexts.entrySet()) {
						JSONObject json = new JSONObject();
						json.put("field_id", String.valueOf(editEntry.getKey()));
						json.put("value", editEntry.getValue().getText().toString().trim());
						jsonarr.put(json);
					}
				}
				params.put("defined_fields", jsonarr.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				params.put("defined_fields", "");
			}
			params.put("ex_type", "2");	//type为2表示客户拜访总结
			params.put("visit_id", visitId);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitExAddUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, VisitSummeryActivity.this);
					super.onStart();
				}
				
				@Override
				public void onFinish() {
					// Runs after any outcome: it closes the dialog and enables confirm again.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					submitView.setEnabled(true);
					super.onFinish();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// The server message is shown for any 200 reply. On success the caller
					// receives result code 11 with "ispost" set, the screen closes, and the
					// activity held in instance is also finished and the reference cleared.
					if (statusCode == 200) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isSuccess(response)) {
							Intent intent = new Intent();
							intent.putExtra("ispost", true);
							setResult(11, intent);
							finish();
							Activity activity = instance;
							if (activity != null) {
								activity.finish();
								instance = null;
							}
						}
					} else {
						// A non-200 reply shows a generic failure toast and keeps the form open.
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
			submitView.setEnabled(true);
		}
	}
	
	private void registerLocationReceiver() {
		// Registers at most once: locationReceiver is non-null while registered, and
		// unregisterLocationReceiver resets it.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter intentFilter = new IntentFilter();
			// The action must match the one the location broadcast is sent with; LocationReceiver
			// checks it again.
			intentFilter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, intentFilter);
		}
	}

	/**
	 * Writes the current form as one draft record and closes the screen. Each group of values is
	 * flattened into a delimited string and put into RequestParams, whose toString becomes part 3
	 * of the draft. renderNormalFields and renderDefinedFields parse these formats back, so
	 * delimiters changed here must change there too.
	 */
	private void saveDraft() {
		RequestParams params = new RequestParams();
		params.put("visit_id", visitId);
		params.put("customer_id", customerId);
		params.put("customer_name", customerName);
		StringBuffer editSBuffer = new StringBuffer();
		// Non-empty defined text fields become "id,,text;;", and the final ";;" is cut off, for
		// example "12,,hi;;15,,ok".
		for (Entry<Integer, EditText> lEntry : definedEditTexts.entrySet()) {
			if (!TextUtils.isEmpty(lEntry.getValue().getText().toString().trim())) {
				editSBuffer.append(lEntry.getKey());
				editSBuffer.append(",,");
				editSBuffer.append(lEntry.getValue().getText().toString().trim());
				editSBuffer.append(";;");
			}
		}
		if (!TextUtils.isEmpty(editSBuffer.toString())) {
			params.put("edit", editSBuffer.substring(0, editSBuffer.lastIndexOf(";;")));
		}
		StringBuffer nomalEditSBuffer = new StringBuffer();
		// Normal text fields use "name,,text;;" and, unlike "edit", keep the trailing ";;".
		for (Entry<String, EditText> lEntry : normalEditTexts.entrySet()) {
			if (!TextUtils.isEmpty(lEntry.getValue().getText().toString().trim())) {
				nomalEditSBuffer.append(lEntry.getKey());
				nomalEditSBuffer.append(",,");
				nomalEditSBuffer.append(lEntry.getValue().getText().toString().trim());
				nomalEditSBuffer.append(";;");
			}
		}
		if (!TextUtils.isEmpty(nomalEditSBuffer.toString())) {
			params.put("normaledit", nomalEditSBuffer.toString());
		}
		StringBuffer valueSBuffer = new StringBuffer();
		// Choice values are saved with the button's current label as "id,,stored,,label", so the
		// label can be shown again without reopening the picker.
		for (Entry<Integer, String> proBeanEntry : definedValues.entrySet()) {
			if (!TextUtils.isEmpty(proBeanEntry.getValue())) {
				valueSBuffer.append(proBeanEntry.getKey());
				valueSBuffer.append(",,");
				valueSBuffer.append(proBeanEntry.getValue());
				valueSBuffer.append(",,");
				valueSBuffer.append(definedButtons.get(proBeanEntry.getKey()).getText().toString());
				valueSBuffer.append(";;");
			}
		}
		if (!TextUtils.isEmpty(valueSBuffer.toString())) {
			params.put("value", valueSBuffer.substring(0, valueSBuffer.lastIndexOf(";;")));
		}
		StringBuffer valuesBuffer = new StringBuffer();
		// meetwith is saved as "name,,ids,,names,,," with the ",,," terminator kept; the names
		// come from the button text.
		for (Entry<String, String> proBeanEntry : normalValues.entrySet()) {
			if (!TextUtils.isEmpty(proBeanEntry.getValue())) {
				valuesBuffer.append(proBeanEntry.getKey());
				valuesBuffer.append(",,");
				valuesBuffer.append(proBeanEntry.getValue());
				valuesBuffer.append(",,");
				valuesBuffer.append(normalButtons.get(proBeanEntry.getKey()).getText().toString());
				valuesBuffer.append(",,,");
			}
		}
		if (!TextUtils.isEmpty(valuesBuffer.toString())) {
			params.put("normalvalue", valuesBuffer.toString());
		}
		StringBuffer iBuffer = new StringBuffer();
		// Image fields are saved as "id,path" entries joined by ";;", with the last ";;" cut off.
		for (Entry<Integer, String> iEntry : definedImagePaths.entrySet()) {
			if (!TextUtils.isEmpty(iEntry.getValue())) {
				iBuffer.append(iEntry.getKey());
				iBuffer.append(",");
				iBuffer.append(iEntry.getValue());
				iBuffer.append(";;");
			}
		}
		if (!TextUtils.isEmpty(iBuffer.toString())) {
			params.put("imagevalue", iBuffer.substring(0, iBuffer.lastIndexOf(";;")));
		}
		// Picture fields are written as "id:path,path;;" for each field that has items. "bitmap",
		// "file" and "voice" are put even when empty, and their trailing ";;" stays.
		StringBuffer bSBuffer = new StringBuffer();
		Map<Integer, List<UploadBitmapBean>> bitmapMap = app.getBitmapsById();
		for (Entry<Integer, List<UploadBitmapBean>> bmEntry : bitmapMap.entrySet()) {
			if (bmEntry.getValue().size() != 0) {
				bSBuffer.append(bmEntry.getKey());
				bSBuffer.append(":");
				for(int i=0;i<bmEntry.getValue().size();i++){
					String path = bmEntry.getValue().get(i).getId();
					if(i != bmEntry.getValue().size() - 1){
						bSBuffer.append(path);
						bSBuffer.append(",");
					}else{
						bSBuffer.append(path);
						bSBuffer.append(";;");
					}
				}

			}
		}
		params.put("bitmap", bSBuffer.toString());
		StringBuffer fileSBuffer = new StringBuffer();
		Map<Integer, List<UploadFileBean>> fileMap = app.getFilesById();
		for (Entry<Integer, List<UploadFileBean>> fileEntry : fileMap.entrySet()) {
			if (fileEntry.getValue().size() != 0) {
				fileSBuffer.append(fileEntry.getKey());
				fileSBuffer.append(":");
				for(int i=0;i<fileEntry.getValue().size();i++){
					File file = fileEntry.getValue().get(i).getFile();
					// Files that no longer exist on disk are left out of the draft.
					if (file.exists()) {
						if(i != fileEntry.getValue().size() - 1){
							fileSBuffer.append(file.getPath());
							fileSBuffer.append(",");
						}else{
							fileSBuffer.append(file.getPath());
							fileSBuffer.append(";;");
						}
					}
				}

			}
		}
		params.put("file", fileSBuffer.toString());
		StringBuffer voiceSBuffer = new StringBuffer();
		Map<Integer, List<UploadVoiceBean>> voiceMap = app.getVoicesById();
		// Voice items keep their duration, as in "31:/v/1 12;;".
		for (Entry<Integer, List<UploadVoiceBean>> voiceEntry : voiceMap.entrySet()) {
			if (voiceEntry.getValue().size() != 0) {
				voiceSBuffer.append(voiceEntry.getKey());
				voiceSBuffer.append(":");
				for(int i=0;i<voiceEntry.getValue().size();i++){
					if(i != voiceEntry.getValue().size() - 1){
						voiceSBuffer.append(voiceEntry.getValue().get(i).getId());
						voiceSBuffer.append(" ");
						voiceSBuffer.append(voiceEntry.getValue().get(i).getDurtion());
						voiceSBuffer.append(",");
					}else{
						voiceSBuffer.append(voiceEntry.getValue().get(i).getId());
						voiceSBuffer.append(" ");
						voiceSBuffer.append(voiceEntry.getValue().get(i).getDurtion());
						voiceSBuffer.append(";;");
					}
				}
			}
		}
		params.put("voice", voiceSBuffer.toString());

		StringBuffer cameraBuffer = new StringBuffer();
		StringBuffer photoBuffer = new StringBuffer();
		StringBuffer fileBuffer = new StringBuffer();
		StringBuffer voiceBuffer = new StringBuffer();
		StringBuffer movieBuffer = new StringBuffer();
		// The five screen attachment lists become comma-joined paths, with the trailing comma cut
		// off below. Missing files and videos are dropped, and voice items keep "path duration".
		for (int i = 0; i < cameraAdapter.getPhotos().size(); i++) {
			cameraBuffer.append(cameraAdapter.getPhotos().get(i).getId());
			cameraBuffer.append(",");
		}
		for (int i = 0; i < photoAdapter.getPhotos().size(); i++) {
			photoBuffer.append(photoAdapter.getPhotos().get(i).getId());
			photoBuffer.append(",");
		}
		for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
			File file = fileAdapter.getFiles().get(i).getFile();
			if (file.exists()) {
				fileBuffer.append(file.getPath());
				fileBuffer.append(",");
			}
		}
		if(voiceAdapter.getVoiceItems().size() !=0){
			for(int i=0;i<voiceAdapter.getVoiceItems().size(); i++){
				voiceBuffer.append(voiceAdapter.getVoiceItems().get(i).getId());
				voiceBuffer.append(" ");
				voiceBuffer.append(voiceAdapter.getVoiceItems().get(i).getDurtion());
				voiceBuffer.append(",");
			}
		}
		for (int i = 0; i < movieAdapter.getFiles().size(); i++) {
			File file = movieAdapter.getFiles().get(i).getFile();
			if (file.exists()) {
				movieBuffer.append(file.getPath());
				movieBuffer.append(",");
			}
		}

		// An empty buffer gives an empty part; for ["/x/1.jpg","/x/2.jpg"], the camera part is
		// "/x/1.jpg,/x/2.jpg".
		String camerastr = !TextUtils.isEmpty(cameraBuffer) ? cameraBuffer
				.substring(0, cameraBuffer.lastIndexOf(",")) : "";
		String photostr = !TextUtils.isEmpty(photoBuffer) ? photoBuffer
				.substring(0, photoBuffer.lastIndexOf(",")) : "";
		String voicestr = !TextUtils.isEmpty(voiceBuffer) ? voiceBuffer
				.substring(0, voiceBuffer.lastIndexOf(",")) : "";
		String filestr = !TextUtils.isEmpty(fileBuffer) ? fileBuffer
				.substring(0, fileBuffer.lastIndexOf(",")) : "";
		String videostr = !TextUtils.isEmpty(movieBuffer) ? movieBuffer
				.substring(0, movieBuffer.lastIndexOf(",")) : "";
		// Drafts have nine parts separated by "|": 0 the leading "8", 1 the title, 2 the save
		// time, 3 the form params, then 4 camera, 5 voice, 6 file, 7 gallery photo and 8 video
		// paths. initData reads the parts back by these positions, so the order here and there
		// must change together; it takes the attachment parts from the end.
		String urlStr = "8|" + context.getString(R.string.drafts_visit_summery) + "|"
				+ AppUtils.getDateTime()+"|" + params.toString()
				+ "|" + camerastr + "|" + voicestr + "|" + filestr + "|"
				+ photostr + "|" + videostr;
		// The record is appended for the stored user_id. The toast appears only when the append
		// reports success, but the screen closes either way.
		if (FileUtils.appendRecord(context,
				mSharedPreferencesHelper.getString("user_id"), urlStr)) {
			ToastCompat.makeToast(context,R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * Does nothing when no receiver is registered, so both onPause and the handler can call it;
	 * resetting the field lets the next onResume register again.
	 */
	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * Returns false at the first failed check, after showing that check's message. The empty-form
	 * check fires only when no fields loaded and no attachments exist; after it come required
	 * normal fields, required defined fields and the visit rule's required attachments, in that
	 * order.
	 */
	private boolean validateInput() {
		if (cameraAdapter.getPhotos().size() == 0 && photoAdapter.getPhotos().size() == 0 && voiceAdapter.getVoiceItems().size() == 0
				&& movieAdapter.getFiles().size() == 0 && fileAdapter.getFiles().size() == 0 && definedBeans.size() == 0 && normalFields.size() == 0) {
			ToastCompat.makeToast(context, R.string.visit_summary_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Only normalFieldNames, the type "1" fields, is passed as the list of names to check.
		if(!DefinedFieldViews.validateRequiredFields(4, context, normalFieldNames,
				normalEditTexts, normalValues, null, -1, app)) {
			return false;
		}
		if (!DefinedFieldViews.checkRequiredFields(context, 0, definedBeans,
				app, definedEditTexts, definedValues, "" , -1, 0)) {
			return false;
		}

		// A rule value of "1" means required. The photo rule is met by either a camera photo or a
		// gallery photo, while voice, video and file each need their own list to be non-empty;
		// with visitAttachFile "1" and no files, the file hint is shown and the submit stops.
		if("1".equals(visitRule.visiSummaryPhotoIsmust)) {  //当必填
			if(cameraAdapter.getPhotos().size() == 0 && photoAdapter.getPhotos().size() == 0){   //当相机和拍照都没照片时
				ToastCompat.makeToast(context, R.string.visit_photo_hint, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if("1".equals(visitRule.visitAttachVoice)) {  //当必填
			if(voiceAdapter.getVoiceItems().size() == 0){
				ToastCompat.makeToast(context, R.string.visit_voice_hint, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if("1".equals(visitRule.visitAttachVideo)) {  //当必填
			if(movieAdapter.getFiles().size() == 0){
				ToastCompat.makeToast(context, R.string.visit_video_hint, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if("1".equals(visitRule.visitAttachFile)) {  //当必填
			if(fileAdapter.getFiles().size() == 0){
				ToastCompat.makeToast(context, R.string.visit_file_hint, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Receives the broadcast registered in registerLocationReceiver. A broadcast that arrives
	 * while the app still has no fix is ignored, and the receiver stays registered; otherwise the
	 * fix is copied, and the handler unregisters the receiver and stops location.
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				if (app.getLocation() != null) {
					location = app.getLocation();
					handler.sendEmptyMessage(locationSuccessMessage);
				}
			}
		}

	}
}
