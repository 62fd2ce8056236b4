/*
 * Builds the form for creating or editing a sales clue, prefilled from an edited clue (mode 1), a
 * scan result (mode 2) or a saved draft string (mode 3). Once a clue type is known,
 * loadDefinedFields fetches that type's custom fields and, when that request ends, loadFieldNames
 * fetches the general-field setting; each draws its rows and restores saved values. Pickers report
 * back through onActivityResult into maps keyed by field id or field name, while attachment lists
 * live in the application object across screens. Posting validates and sends everything in one
 * request; leaving with input can save it as a pipe-separated draft record.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerFieldSpec;
import com.pelvelix.idaoweiv7.activity.customer.SelectCityActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.CustomerFieldNames;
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
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功 能： 新建线索
 */
public class SalesClueAddActivity extends BaseActivity implements View.OnClickListener
{
	
	/*头部布局*/
	private TextView titleView;				//标题
	/**
	 * Calls goBack, the same path as the system back key.
	 */
	private TextView backView;				//返回
	/**
	 * Right-hand top bar button that posts the clue. onClick disables it for the length of a
	 * submit so a second tap cannot start a second request.
	 */
	private TextView postView;				//提交按钮
	/**
	 * A new dialog is built by goBack each time it runs. Its two buttons route back to onClick,
	 * which closes it and then either finishes the screen or saves a draft.
	 */
	private Dialog noticeDialog;			//提示对话框

	/*内容*/
	private EditText companyNameEdit;								//公司名称
	/**
	 * Company name sits above this field. Both are fixed inputs outside the server-defined fields,
	 * and validateInput needs at least one of the two to be non-empty.
	 */
	private EditText nameEdit;										//客户姓名
	/**
	 * Tapping this row opens the clue type picker. A new type reloads every field below it.
	 */
	private LinearLayout exidLayout;								//线索类型布局
	/**
	 * Holds required rows from both sources: custom fields with ismust 1 and general fields whose
	 * setting type is "1".
	 */
	private LinearLayout mustLayout;								//必填字段布局
	/**
	 * Wrapper that becomes visible only when optional fields exist. The rows themselves go into
	 * noMustLayout inside it.
	 */
	private LinearLayout noMustShowLayout;							//选填字段区域
	private LinearLayout noMustLayout;								//选填字段布局
	private TextView exidText;										//线索类型
	/**
	 * Divider shown by showDefinedFields when required custom fields exist, and hidden again when
	 * the clue type changes.
	 */
	private TextView mustLineView;									//必填字段分割线
	private TextView noMustLineView;								//选填字段分割线
	/**
	 * Filled by loadFieldNames from setting entries with type "1". These names are drawn in the
	 * required section and checked by validateInput.
	 */
	private List<String> exidFieldNames;							//必填通用字段名称列表
	/**
	 * Setting entries with type "3". When the server returns no entries at all, this becomes the
	 * full default list from CustomerFieldNames, so every general field shows as optional.
	 */
	private List<String> noMustFieldNames;							//选填通用字段名称列表
	/**
	 * Setting entries with type "2". submitClue removes these names from the default list, so
	 * hidden fields are not posted at all.
	 */
	private List<String> hiddenFieldNames;							//隐藏的通用字段名称列表

	/*自定义字段的添加*/
	private String clueType;                                        //线索类型id
	/**
	 * Set only in edit mode. Its clue_type is compared with the current clueType to decide whether
	 * its stored values still apply after the user picks a type.
	 */
	private SalesClueInfoBean clueInfo;                             //线索详情实体类
	/**
	 * Keyed by field id in server order. onClick takes a tapped view's id as the key here, so a
	 * custom field's view id must equal its field id.
	 */
	private Map<Integer,DefinedBean> definedFieldMap;               //从接口获取的自定义字段集合
	/**
	 * Fields with ismust 1. Only these are passed to the required-field check in validateInput.
	 */
	private Map<Integer,DefinedBean> mustFieldMap;                  //从接口获取的必填自定义字段集合
	/**
	 * Fields whose ismust is anything other than 1.
	 */
	private Map<Integer,DefinedBean> noMustFieldMap;                //从接口获取的选填自定义字段集合
	/**
	 * Text-like fields (types 1 to 4), filled by createFormFields. Every entry is posted trimmed
	 * inside clue_defined_fields and saved in drafts under the key edit.
	 */
	private Map<Integer,EditText> editTextMap;                      //自定义字段编辑框集合
	/**
	 * Text inputs for the general fields title, department, phone, address and content, keyed by
	 * field name.
	 */
	private Map<String,EditText> normalEditMap;                     //通用的编辑框
	/**
	 * Buttons for picker, attachment and cascade custom fields. These keys decide whether onClick
	 * treats a tap as a custom field tap.
	 */
	private Map<Integer,Button> buttonMap;                          //自定义字段按钮集合
	private Map<Integer,ImageView> imageViewMap;                    //图片集合
	/**
	 * Buttons for sex, province_city_country, clue_source and attachment. onClick matches a tapped
	 * view by its tag against these keys.
	 */
	private Map<String,Button> normalButtonMap;                     //通用的按钮
	/**
	 * Full image URL for each picture field of type 16. It is saved in drafts under imagevalue and
	 * opened by the preview on tap.
	 */
	private Map<Integer,String> imageValueMap;                      //图片值集合
	/**
	 * Posted value for sex, clue_source and province_city_country. The last of these is stored as
	 * "provinceId,cityId,countyId" and split into three params on submit.
	 */
	private Map<String,String> normalValueMap;                      //通用字段值集合
	/**
	 * Chosen value for each picker, location and cascade field. It is posted alongside the text
	 * values and saved in drafts with the button label next to it.
	 */
	private Map<Integer,String> fieldValueMap;                      //自定义字段值集合
	/**
	 * Cascade selection state per type 26 field. It is handed to the person picker and updated
	 * from its result.
	 */
	private Map<Integer,Map<String,List<Object>>> cascadeSelectMap; //级联选择集合
	/**
	 * Cascade data per type 27 field. It is handed to the department picker and updated from its
	 * result.
	 */
	private Map<Integer,Map<String,Object>> cascadeDataMap;         //级联数据集合
	/**
	 * Plain multi-select choices per field, as separate values. It is written by setSelectedMap
	 * and read through getSelectedList.
	 */
	private Map<Integer,ArrayList<String>> selectedListMap;         //多选已选内容集合
	/**
	 * For multi-selects linked to a source, one entry per chosen item. Each entry is that item's
	 * attribute values joined by commas.
	 */
	private Map<Integer,ArrayList<String>> fromSelectedListMap;     //关联资源已选值集合
	/**
	 * Display names matching fromSelectedListMap entry for entry.
	 */
	private Map<Integer,ArrayList<String>> fromNameSelectedListMap; //关联资源已选名称集合

	/*附件及语音*/
	private List<UploadBitmapBean> bitmapList;                      //照片数据集合
	/**
	 * General attachment lists. In edit mode they start with the clue's server attachments. After
	 * the attachment screen returns, they are replaced by the application object's lists.
	 */
	private List<UploadFileBean> fileList;                          //文件数据集合
	private List<UploadFileBean> movieList;                         //小视频数据集合
	private List<UploadVoiceBean> voiceList;                        //语音数据集合
	/**
	 * Server ids of general attachments loaded in edit mode. addAttachmentFiles removes the ids of
	 * items still present, so the ids left over are the ones the user removed.
	 */
	private List<String> bitmapIds;                                 //服务器返回的照片id集合
	private List<String> voiceIds;                                  //服务器返回的语音id集合
	private List<String> fileIds;                                   //服务器返回的文件id集合
	private List<String> movieIds;                                  //服务器返回的小视频id集合
	/**
	 * Paths of files created while picking attachments. They are deleted from storage when the
	 * clue type changes.
	 */
	private List<String> pathList;                                  //已添加文件的路径集合

	/**
	 * Shared application object holding attachment lists and per-field attachment maps between
	 * this screen and the picker screens.
	 */
	private IDaoweiApplication daoweiApp;                           //自定义application
	
	/*请求码*/
	private final int sexRequestCode = 11;
	/**
	 * Request codes for the picker screens, including sexRequestCode above. Each screen is started
	 * with its own code so onActivityResult can route the result back, which means the codes must
	 * stay distinct.
	 */
	private final int cityRequestCode = 12;
	private final int clueSourceRequestCode = 13;
	private final int attachRequestCode = 14;
	private final int exidRequestCode = 15;
	private final int pictureRequestCode = 16;
	private final int voiceRequestCode = 17;
	private final int selectRequestCode = 18;
	private final int selectMultiRequestCode = 19;
	private final int locationRequestCode = 20;
	private final int fileRequestCode = 21;
	private final int cascadeRequestCode = 22;
	private final int cascadeListRequestCode = 23;
	
	/**
	 * Comes from the intent extra flag. 0, or any other unlisted value, opens an empty new clue.
	 */
	private int mode;											//标识：1、编辑线索；2、扫描结果进入；3、草稿箱进入；
	/**
	 * Draft values are restored only while clueType still equals this id. If the type is changed
	 * inside a draft, the new fields start empty.
	 */
	private String originalExid = ""; 				    //草稿中的线索类型标识

	/**
	 * Kept as a field because addDefinedFields and addExidFields scan it again later, after the
	 * network replies arrive.
	 */
	private String [] queryParams;							//传过来的字符串被&分开后的集合
	/**
	 * The draft record split into parts. Parts 4 to 7 are read back in addExidFields for the
	 * attachment field.
	 */
	private String [] dataParts;							//传过来的字符串被|分开后的集合
	/**
	 * Static handle to the open screen. It is set in initData and cleared in onDestroy or after a
	 * successful post.
	 */
	public static SalesClueAddActivity activeInstance;			//当前页面实例

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_clue_add;
	}

	/**
	 * Relies on the views bound in initView, so it must run after it. Every collection is created
	 * before the mode switch, because the branches and later callbacks write into them.
	 */
	@Override
	@SuppressLint("UseSparseArrays")
	protected void initData() {
		// Set here so a successful post can finish this screen through the static reference.
		activeInstance = this;

		daoweiApp = (IDaoweiApplication) getApplication();

		bitmapList = new ArrayList<>();
		pathList = new ArrayList<>();
		fileList = new ArrayList<>();
		movieList = new ArrayList<>();
		voiceList = new ArrayList<>();
		bitmapIds = new ArrayList<>();
		voiceIds = new ArrayList<>();
		fileIds = new ArrayList<>();
		movieIds = new ArrayList<>();
		cascadeSelectMap = new HashMap<>();
		cascadeDataMap = new HashMap<>();
		definedFieldMap = new LinkedHashMap<>();
		mustFieldMap = new LinkedHashMap<>();
		noMustFieldMap = new LinkedHashMap<>();
		exidFieldNames = new ArrayList<>();
		noMustFieldNames = new ArrayList<>();
		hiddenFieldNames = new ArrayList<>();
		editTextMap = new HashMap<>();
		normalEditMap = new HashMap<>();
		buttonMap = new HashMap<>();
		imageViewMap = new HashMap<>();
		normalButtonMap = new HashMap<>();
		imageValueMap = new HashMap<>();
		normalValueMap = new HashMap<>();
		fieldValueMap = new HashMap<>();
		selectedListMap = new HashMap<>();
		fromSelectedListMap = new HashMap<>();
		fromNameSelectedListMap = new HashMap<>();
		
		/*接收由外部传递过来的数据*/
		Intent intent = getIntent();
		
		// Chooses how the form is prefilled. Only modes 1 and 3 can fetch fields at once; the
		// others wait for a type to be picked.
		mode = intent.getIntExtra("flag", 0);
		switch (mode){
			case 1:                                                                                                            //编辑线索
				titleView.setText(R.string.sales_clue_motify_title);
				// Edit mode needs a SalesClueInfoBean under the extra bean, since its fields are
				// read on the next lines.
				clueInfo = (SalesClueInfoBean) intent.getSerializableExtra("bean");
				companyNameEdit.setText(clueInfo.comp_name);
				nameEdit.setText(clueInfo.name);
				// clueType must be set before loadDefinedFields, because the request sends it as
				// exid and the fill step compares it with clueInfo.clue_type.
				clueType = clueInfo.clue_type;
				exidText.setText(clueInfo.clueTypeName);

				loadDefinedFields();
				break;
			case 2:                                                                                                            //扫描结果进入
				titleView.setText(R.string.sales_clue_add_title);
				// A scan result only fills the two name fields. The type is still unset, so no
				// fields load until the user picks one.
				ScanResultBean scanResultBean = (ScanResultBean) intent.getSerializableExtra("bean");
				companyNameEdit.setText(scanResultBean.companyName);
				nameEdit.setText(scanResultBean.name);
				break;
			case 3:                                                                                                            //草稿箱进入
				titleView.setText(R.string.sales_clue_add_title);
				//草稿数据按 | 分割
				String data = intent.getStringExtra("data");
				// A draft from saveDraft splits into 8 parts, the attachment sections possibly
				// empty. Part 3 holds the & joined key=value pairs; typed text may hold '|', '&'
				// or '=', so part 3 runs up to the four attachment sections at the end, pairs are
				// split only before a key that saveDraft writes, and each at its first '='.
				String [] array = AppUtils.splitDraft(data, 4);
				// Saved so the attachment sections (parts 4 to 7) can be read when the general
				// fields are drawn.
				dataParts = array;

				/*根据 & 分割字符串*/
				queryParams = dataParts[3].split("&(?=(comp_name|name|exid|edit|normaledit|value|normalvalue|imagevalue|bitmap|file|voice)=)");

				// Part 3 is split only before a known key, so an '&' typed into a value stays
				// inside it. For example "comp_name=A&B&name=Li" becomes "comp_name=A&B" and
				// "name=Li".
				for (String queryParam : queryParams) {

					/*获取query参数的key和value*/
					String [] arr = queryParam.split("=", 2);

					// A pair is used only when it has an '='.
					if (arr.length == 2) {

						// Only the names and the type are applied here. The other keys are read
						// later, once the fields they belong to exist.
						if ("comp_name".equals(arr[0])) {

							companyNameEdit.setText(arr[1]);

						} else if ("name".equals(arr[0])) {

							nameEdit.setText(arr[1]);

						} else if ("exid".equals(arr[0])) {

							// exid holds "typeId,typeLabel". For example "7,Phone" gives the id
							// "7" to both clueType and originalExid, and shows "Phone" as the
							// label.
							originalExid = arr[1].split(",")[0];
							clueType = arr[1].split(",")[0];
							exidText.setText(arr[1].split(",")[1]);
						}
					}
				}
				/* 获取线索类型的自定义字段 */
				if (!TextUtils.isEmpty(clueType)) {

					// With no type in the draft, nothing is fetched and only the two names are
					// restored.
					loadDefinedFields();
				}
				break;
			default:
				titleView.setText(R.string.sales_clue_add_title);
				break;
		}
	}
	
	//获取通用字段设置
	private void loadFieldNames(){
		// Called only from loadDefinedFields' onFinish, so it runs once that request ends, whether
		// it succeeded or not. It also closes the progress dialog opened by that request.
		if (NetworkUtil.isNetworkAvailable(mContext)){
			RequestParams params = new RequestParams();
			// Sends the chosen clue type with type "0" and d_type "3". The token param is the
			// stored token with the stored model id appended.
			params.put("exid", clueType);
			params.put("type", "0");
			params.put("d_type","3");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// The cookies kept in PersistentCookieStore are formatted into a cookie header by
			// BrowserCompatSpec and sent along with the form params.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldSettingListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// Cancels any other request still tied to this context once this one has
					// ended.
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isSuccess(response)) {
							// Every setting entry is sorted by its type. Entries whose type is not
							// "1", "2" or "3" are ignored.
							List<CustomerFieldSpec> jsonData = JsonUtils.parseDataArray(response, CustomerFieldSpec.class);
							if (jsonData.size() != 0){
								for (int i = 0; i < jsonData.size(); i++) {
									if ("1".equals(jsonData.get(i).type)) {
										exidFieldNames.add(jsonData.get(i).field_name);
									}else if ("2".equals(jsonData.get(i).type)){
										hiddenFieldNames.add(jsonData.get(i).field_name);
									}else if ("3".equals(jsonData.get(i).type)){
										noMustFieldNames.add(jsonData.get(i).field_name);
									}
								}
							} else {
								// With no setting entries, all default general fields become
								// optional, none are required and none are hidden.
								noMustFieldNames = new CustomerFieldNames().getFieldNames();
							}
							// Rows are drawn only when the reply has status 200 and reports
							// success. A failed reply leaves the general section empty.
							showExidFields();
						}
					}
					super.onSuccess(statusCode, response);
				}

			});
		}else{
			// Closes the dialog that the custom field request opened, because this request never
			// starts.
			AppUtils.dismissDialog(mProgressDialog);
			mAsyncHttpClient.cancelRequests(mContext, true);
			ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}
	//用于获取自定义字段列表
	private void loadDefinedFields(){
		// Fetches the custom fields of the current clueType. Its onFinish always chains to
		// loadFieldNames, so both field sets load one after the other.
		if (NetworkUtil.isNetworkAvailable(mContext)) {

			RequestParams params = new RequestParams();
			params.put("exid", clueType);
			params.put("d_type", "3");
			// When editing, the server is asked to include each field's stored value for this
			// clue. addDefinedFields reads that value through getFieldData.
			if (mode == 1) {                   //编辑线索

				params.put("obj_id", clueInfo.clue_id);
				params.put("isGetValue", "1");
				params.put("isEdit", "1");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onStart() {
					// Opens the progress dialog. loadFieldNames closes it when the second request
					// ends or cannot start.
					AppUtils.showDialog(mProgressDialog, SalesClueAddActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					// Chaining here makes the general field request start only after this one has
					// ended, success or failure.
					loadFieldNames();
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isSuccess(response)) {
							List<DefinedBean> jsonData = JsonUtils.parseDataArray(response,DefinedBean.class);
							for (int i = 0; i < jsonData.size(); i++) {
								// Keyed by field id. A repeated id keeps the later bean but stays
								// in the first position, because a LinkedHashMap keeps the
								// original insertion slot when a key is replaced.
								definedFieldMap.put(jsonData.get(i).getField_id(), jsonData.get(i));
							}

							if (definedFieldMap.size() != 0){     //自定义字段不为空
								for (Map.Entry<Integer, DefinedBean> entry : definedFieldMap.entrySet()) {

									// ismust 1 means required. Any other value goes to the
									// optional map.
									if (entry.getValue().getIsmust() == 1){     //自定义必填字段
										mustFieldMap.put(entry.getValue().getField_id(),entry.getValue());
									}else {                                     //自定义选填字段
										noMustFieldMap.put(entry.getValue().getField_id(),entry.getValue());
									}
								}
								// Drawn only when at least one custom field came back.
								showDefinedFields();
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			// Offline, no dialog is opened and loadFieldNames is never reached, so neither section
			// is drawn.
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 绘制通用字段
	 *
	 * */
	private void showExidFields(){
		// Each section becomes visible only when it has names. The divider view is passed so the
		// row builder can place rows around it.
		if (exidFieldNames.size() != 0){
			mustLayout.setVisibility(View.VISIBLE);
			addExidFields(exidFieldNames,mustLayout,mustLineView);
		}
		if (noMustFieldNames.size() != 0){
			noMustShowLayout.setVisibility(View.VISIBLE);
			addExidFields(noMustFieldNames,noMustLayout,noMustLineView);
		}
	}

	/**
	 * 绘制自定义字段
	 *
	 * */
	private void showDefinedFields(){
		// Custom fields are drawn into the same two sections as the general fields, and the
		// required divider becomes visible here.
		if (mustFieldMap.size() != 0){
			mustLayout.setVisibility(View.VISIBLE);
			mustLineView.setVisibility(View.VISIBLE);
			addDefinedFields(mustFieldMap,mustLayout);
		}
		if (noMustFieldMap.size() != 0){
			noMustShowLayout.setVisibility(View.VISIBLE);
			addDefinedFields(noMustFieldMap,noMustLayout);
		}
	}

	/**
	 * 绘制自定义字段并填充已有的值
	 *
	 * */
	private void addDefinedFields(Map<Integer,DefinedBean> definedMap,LinearLayout contentLinearLayout){
		// createFormFields builds a view for each field and registers it in the maps passed in.
		// The loop below reads those maps by field id for every field type it handles.
		DefinedFieldViews.createFormFields(mContext,definedMap,contentLinearLayout,editTextMap,buttonMap,imageViewMap,imageValueMap);

		// A 1-pixel full-width divider closes the group of custom fields.
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lineLp.setMargins(0, 0, 0, 0);
		TextView lineView = new TextView(mContext);
		lineView.setBackgroundResource(R.color.line);
		contentLinearLayout.addView(lineView, lineLp);

		// Each field type is wired and filled from one of two sources: the edited clue when mode
		// is 1 and the type is unchanged, or the draft's query params when mode is 3 and the type
		// still matches originalExid.
		for (Map.Entry<Integer, DefinedBean> entry : definedMap.entrySet()) {

			// Types 1 to 4 are text inputs; 5 to 10 and 18 are picker buttons; 11 to 14 are
			// attachment buttons; 16 is an image; 26 and 27 are cascade pickers. Any other type
			// gets no listener and no value here.
			int filedType = entry.getValue().getFtype();
			int fieldID = entry.getValue().getField_id();
			if (filedType == 1 || filedType == 2 || filedType == 3 || filedType == 4){

				EditText editText = editTextMap.get(fieldID);
				// Stored values are used only while the type shown is the clue's own type. After a
				// type change, the new fields start empty.
				if (mode == 1 && clueInfo.clue_type.equals(clueType)){   //编辑线索

					editText.setText(JsonDataParser.getFieldValue(entry.getValue().getFieldData()));

				}else if (mode == 3 && originalExid.equals(clueType)) {  //草稿箱进入

					/*遍历query参数集合*/
					for (String queryParam : queryParams) {

						/*取每个query参数的key和value*/
						String [] arr = queryParam.split("=", 2);
						if (arr.length == 2) {

							/*若query参数的key为edit*/
							if ("edit".equals(arr[0])) {

								// The draft key edit holds "fieldId,,text" pairs joined by ";;".
								// For example "12,,hello;;15,,world" gives field 15 the text
								// "world". A single pair has no ";;" and is matched directly.
								if (arr[1].contains(";;")) {

									String [] array = arr[1].split(";;");

									for (String anArray : array) {

										if (fieldID == Integer.parseInt(anArray.split(",,")[0])) {        //若fieldID 和 arr 中的 fieldID一样

											editText.setText(anArray.split(",,")[1]);
											break;
										}
									}
								} else {
									if (fieldID == Integer.parseInt(arr[1].split(",,")[0])) {

										editText.setText(arr[1].split(",,")[1]);
									}
								}
							}
						}
					}
				}
			} else if (filedType == 5 || filedType == 6|| filedType == 7 || filedType == 8 || filedType == 9 || filedType == 10|| filedType == 18){

				Button selectBtn = buttonMap.get(fieldID);
				// Taps go to onClick, which picks the action from the field type.
				selectBtn.setOnClickListener(new ActivityClickListener(this));
				if (mode == 1 && clueInfo.clue_type.equals(clueType)){   //编辑线索

					// handle_type 1 shows and posts the stored value as it is. handle_type 2, with
					// data starting with "source", is a single choice linked to a resource list.
					if (filedType == 5 || filedType == 6){
						int businessId = entry.getValue().getHandle_type();
						if (businessId == 1){//普通选项
							buttonMap.get(fieldID).setText(JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
							fieldValueMap.put(fieldID,JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
						}else if (businessId == 2 && entry.getValue().getData().startsWith("source")){
							// data is split on ':'. Part 2 names the key attribute first, and part
							// 3 lists the attributes to post. For example
							// "source:x:name,id:id,code" gives key "name" and attributes
							// "id,code".
							String getValue = entry.getValue().getData();
							String []array = getValue.split(":");
							String url = array[2];      //获取url
							String athFields = array[3];//需要提出的字段
							String key = "";
							if (url.contains(",")){
								String []split = url.split(",");
								key = split[0];
							}else{
								key = url;
							}

							// Only the first parsed item is used, because this is a single choice.
							List<Map<String, String>> mapList = JsonDataParser.parseSourceData(JsonDataParser.getFieldValue(entry.getValue().getFieldData()),url,athFields);
							if (mapList != null && mapList.size() != 0){
								Map<String, String> map = mapList.get(0);
								buttonMap.get(fieldID).setText(map.get(key));
								List<String> athList = new ArrayList<>();
								if (athFields.contains(",")){
									String []fields = athFields.split(",");
									athList.addAll(Arrays.asList(fields));
								}else {
									athList.add(athFields);
								}
								StringBuilder builder = new StringBuilder();
								for (int i = 0;i < athList.size();i++){
									builder.append(map.get(athList.get(i))).append(",");
								}
								// The attributes are joined by commas with the last comma cut. For
								// example {id:5, code:A} with the attributes "id,code" gives the
								// posted value "5,A".
								String attachString = builder.substring(0,builder.lastIndexOf(","));
								fieldValueMap.put(fieldID,attachString);
							}
						}
						continue;

					}else if (filedType == 7){
						int businessType = entry.getValue().getHandle_type();
						// For a plain multi-select, the value ';'-separated is split into the
						// selected list. For example "a;b" gives [a, b], so the picker can open
						// with these items already checked.
						if (businessType == 1){            //普通多选
							String getValue = JsonDataParser.getFieldValue(entry.getValue().getFieldData());
							buttonMap.get(fieldID).setText(getValue);
							fieldValueMap.put(fieldID,getValue);
							if (!TextUtils.isEmpty(getValue)){
								ArrayList<String> list = new ArrayList<>();
								if (getValue.contains(";")){
									Collections.addAll(list, getValue.split(";"));
								} else {
									list.add(getValue);
								}
								setSelectedMap(fieldID, list);
							}
						}else if (businessType == 2 && entry.getValue().getData().startsWith("source")){    //关联到的资源

							String getValue = entry.getValue().getData();
							String []array = getValue.split(":");
							String url = array[2];      //获取url
							String athFields = array[3];//需要提出的字段
							String key = "";
							if (url.contains(",")){
								String []split = url.split(",");
								key = split[0];
							}else{
								key = url;
							}

							// Each linked item's attributes form one id entry, and its key
							// attribute is used as its name. Items {id:1,name:A} and
							// {id:2,name:B}, with attribute "id" and key "name", post "1;2" and
							// show "A,B".
							List<String> athList = new ArrayList<>();       //所有属性
							if (athFields.contains(",")){
								String []fields = athFields.split(",");
								athList.addAll(Arrays.asList(fields));
							}else {
								athList.add(athFields);
							}
							List<Map<String, String>> mapList = JsonDataParser.parseSourceData(JsonDataParser.getFieldValue(entry.getValue().getFieldData()),url,athFields);

							ArrayList<String> idList = new ArrayList<>();   //传递到选择页的所有属性的字符串集合
							ArrayList<String> nameList = new ArrayList<>(); //显示的属性集合

							// The null check in the loop condition lets a failed parse give two
							// empty lists instead of skipping.
							for (int i = 0;mapList != null && i < mapList.size();i++){
								Map<String, String> map = mapList.get(i);
								StringBuilder builder = new StringBuilder();
								for (int j = 0;j < athList.size();j++){
									builder.append(map.get(athList.get(j))).append(",");
								}
								String attachString = builder.substring(0,builder.lastIndexOf(","));
								idList.add(attachString);
								nameList.add(map.get(key));
							}
							// Both lists are stored even when empty. The button text and the value
							// are set only when at least one item was parsed.
							setFromselectedMap(fieldID,idList);
							setFromnameselectedMap(fieldID,nameList);

							if (idList.size() != 0){
								StringBuilder builder = new StringBuilder();
								for (int i = 0;i < nameList.size();i++){
									builder.append(nameList.get(i)).append(",");
								}
								String name = builder.substring(0,builder.lastIndexOf(","));

								StringBuilder nameBuilder = new StringBuilder();
								for (int i = 0;i < idList.size();i++){
									nameBuilder.append(idList.get(i)).append(";");
								}
								String ids = nameBuilder.substring(0,nameBuilder.lastIndexOf(";"));
								buttonMap.get(fieldID).setText(name);
								fieldValueMap.put(fieldID,ids);
							}
						}
						continue;
					}else if (filedType == 8){
						buttonMap.get(fieldID).setText(JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
						fieldValueMap.put(fieldID,JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
					}else if (filedType == 9){
						buttonMap.get(fieldID).setText(JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
						fieldValueMap.put(fieldID,JsonDataParser.getFieldValue(entry.getValue().getFieldData()));

					}else if (filedType == 10){
						buttonMap.get(fieldID).setText(JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
						fieldValueMap.put(fieldID,JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
					} else if (filedType == 18){ //位置
						// A location restores only when data contains ';'. Its first part plus
						// ",1,0" becomes the value, and the button shows the selected text instead
						// of the place.
						String getValue = entry.getValue().getData();
						if (!TextUtils.isEmpty(getValue)){
							if (getValue.contains(";")){
								String []array = getValue.split(";");
								selectBtn.setText(R.string.selected);
								fieldValueMap.put(fieldID,array[0]+",1,0");
							}
						}
					}

				}else if (mode == 3 && originalExid.equals(clueType)) {  //草稿箱进入

					/*遍历query参数集合*/
					for (String queryParam : queryParams) {

						/*取每个query参数的key和value*/
						String [] arr = queryParam.split("=", 2);
						if (arr.length == 2) {

							/*若query参数的key为value*/
							if ("value".equals(arr[0])) {

								// The draft key value holds "fieldId,,value,,label" entries joined
								// by ";;". For example "20,,3;4,,Red,Blue" shows "Red,Blue" and
								// stores "3;4".
								if (arr[1].contains(";;")) {

									String [] array = arr[1].split(";;");

									for (String anArray : array) {

										if (fieldID == Integer.parseInt(anArray.split(",,")[0])) {        //若fieldID 和 arr 中的 fieldID一样

											selectBtn.setText(anArray.split(",,")[2]);
											fieldValueMap.put(fieldID,anArray.split(",,")[1]);

											// handle_type chooses which selection lists are
											// rebuilt: 1 splits the value on ';' into the plain
											// list; 2 also splits the label on ',' into the name
											// list. Other handle types restore only the value and
											// the label.
											int businessId = entry.getValue().getHandle_type();
											if (businessId == 1){   //普通选项
												ArrayList<String> list = new ArrayList<>();
												if (anArray.split(",,")[1].contains(";")) {
													Collections.addAll(list, anArray.split(",,")[1].split(";"));
												} else {
													list.add(anArray.split(",,")[1]);
												}
												setSelectedMap(fieldID, list);
											}else if (businessId == 2){     //关联资源
												ArrayList<String> idList = new ArrayList<>();
												ArrayList<String> nameList = new ArrayList<>();
												if (anArray.split(",,")[1].contains(";")) {
													Collections.addAll(idList,anArray.split(",,")[1].split(";"));
												} else {
													idList.add(anArray.split(",,")[1]);
												}
												if (anArray.split(",,")[2].contains(",")) {
													Collections.addAll(nameList,anArray.split(",,")[2].split(","));
												}else{
													nameList.add(anArray.split(",,")[2]);
												}
												setFromselectedMap(fieldID,idList);
												setFromnameselectedMap(fieldID,nameList);
											}
											break;
										}
									}
								} else {

									// A draft with a single value entry has no ";;" and is
									// compared against this field directly.
									if (fieldID == Integer.parseInt(arr[1].split(",,")[0])) {
										selectBtn.setText(arr[1].split(",,")[2]);
										fieldValueMap.put(fieldID,arr[1].split(",,")[1]);
										int businessId = entry.getValue().getHandle_type();
										if (businessId == 1){   //普通选项
											ArrayList<String> list = new ArrayList<>();
											if (arr[1].split(",,")[1].contains(";")) {
												Collections.addAll(list, arr[1].split(",,")[1].split(";"));
											} else {
												list.add(arr[1].split(",,")[1]);
											}
											setSelectedMap(fieldID, list);
										}else if (businessId == 2){     //关联资源
											ArrayList<String> idList = new ArrayList<>();
											ArrayList<String> nameList = new ArrayList<>();
											if (arr[1].split(",,")[1].contains(";")) {
												Collections.addAll(idList,arr[1].split(",,")[1].split(";"));
											} else {
												idList.add(arr[1].split(",,")[1]);
											}
											if (arr[1].split(",,")[2].contains(",")) {
												Collections.addAll(nameList,arr[1].split(",,")[2].split(","));
											}else{
												nameList.add(arr[1].split(",,")[2]);
											}
											setFromselectedMap(fieldID,idList);
											setFromnameselectedMap(fieldID,nameList);
										}
									}
								}
							}
						}
					}
				}

			}else if (filedType == 11 || filedType==12 || filedType== 14 || filedType==13){

				Button attachBtn = buttonMap.get(fieldID);
				attachBtn.setOnClickListener(new ActivityClickListener(this));

				// Server attachments become beans whose id is the attachment id. Those same ids
				// are stored per field, so submitClue keeps them and reports as deleted only the
				// ones the user removed.
				if (mode == 1 && clueInfo.clue_type.equals(clueType)){   //编辑线索
					if (filedType == 11 || filedType==12){        //图片

						List<AttachFileBean> attachList = JsonUtils.parseNamedListFromString(entry.getValue().getFieldData(), "value", AttachFileBean.class);

						List<UploadBitmapBean> bitmapList = new ArrayList<>();
						List<String> bitmapIds = new ArrayList<>();
						for (int j = 0;attachList!= null && j < attachList.size();j++){
							AttachFileBean bean = attachList.get(j);
							// No bitmap is fetched here; only the id is kept.
							UploadBitmapBean uploadBitmapBean = new UploadBitmapBean(bean.getAttach_id(), null);
							bitmapList.add(uploadBitmapBean);
							bitmapIds.add(bean.getAttach_id());
						}

						if (bitmapList.size() != 0){
							// Stored in the application object only when the field has at least
							// one attachment, and the button then shows the added text.
							daoweiApp.setFieldBitmapIds(fieldID,bitmapIds);
							daoweiApp.setFieldBitmaps(fieldID,bitmapList);
							attachBtn.setText(R.string.added);
						}
					}else if (filedType == 13) {      //语音
						List<AttachFileBean> attachList = JsonUtils.parseNamedListFromString(entry.getValue().getFieldData(), "value", AttachFileBean.class);
						List<UploadVoiceBean> voiceList = new ArrayList<>();
						List<String> voiceIds = new ArrayList<>();
						for (int j = 0;attachList!= null && j < attachList.size();j++){
							AttachFileBean bean = attachList.get(j);
							// Voice beans keep the server duration so it can be shown and written
							// to drafts.
							UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration());
							voiceList.add(uploadVoiceBean);
							voiceIds.add(bean.getAttach_id());
						}
						if (voiceList.size() != 0){
							daoweiApp.setFieldVoiceIds(fieldID,voiceIds);
							daoweiApp.setFieldVoices(fieldID,voiceList);
							attachBtn.setText(R.string.added);
						}
					}else if (filedType == 14){       //文件

						List<AttachFileBean> attachList = JsonUtils.parseNamedListFromString(entry.getValue().getFieldData(), "value", AttachFileBean.class);

						/*遍历列表，取文件数据*/
						List<UploadFileBean> fileList = new ArrayList<>();
						List<String> fileIds = new ArrayList<>();
						for (int j = 0;attachList!= null && j < attachList.size();j++){
							AttachFileBean bean = attachList.get(j);
							File file = new File("http");
							UploadFileBean uploadFileBean = new UploadFileBean(bean.getAttach_id(), bean.getFilename(),bean.getFilesize(),file);
							fileList.add(uploadFileBean);
							fileIds.add(bean.getAttach_id());
						}
						if (fileList.size() != 0){
							daoweiApp.setFieldFileIds(fieldID,fileIds);
							daoweiApp.setFieldFiles(fieldID,fileList);
							attachBtn.setText(R.string.added);
						}
					}

				}else if (mode == 3 && originalExid.equals(clueType)) {

					/*遍历query参数集合*/
					for (String queryParam : queryParams) {

						/*取每个query参数的key和value*/
						String [] arr = queryParam.split("=", 2);
						if (arr.length == 2) {

							// The draft key bitmap holds "fieldId:path,path;;" per field, as
							// written by saveDraft. Because saveDraft ends every field with ";;",
							// any non-empty saved value takes this first branch; for example
							// "30:/a.jpg,/b.jpg;;" yields one entry for field 30.
							if ("bitmap".equals(arr[0])){  //上传图片或拍照

								if (arr[1].contains(";;")){
									String []bitmapArr = arr[1].split(";;");

									for (String aBitmapArr : bitmapArr) {

										if (fieldID == Integer.parseInt(aBitmapArr.split(":")[0])) {

											attachBtn.setText(R.string.added);
											final List<UploadBitmapBean> uploadBitmapList = new ArrayList<>();
											if (aBitmapArr.split(":")[1].contains(",")){///可上传多个图片

												final String[] darr = aBitmapArr.split(":")[1].split(",");
												for (final String path : darr) {

													// Each path is loaded asynchronously. Beans are
													// added to uploadBitmapList in the completion
													// callback, after that list object has already been
													// passed to setFieldBitmaps below.
													mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {

														@Override
														public void onLoadingStarted(String imageUri, View view) {
														}

														@Override
														public void onLoadingFailed(String imageUri, View view,
																					FailReason failReason) {
															// A failed load only shows a toast, and that picture
															// is left out of the list.
															ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
														}

														@Override
														public void onLoadingComplete(String imageUri, View view,
																					  Bitmap loadedImage) {

															// The bitmap is decoded again synchronously from the
															// URI instead of using loadedImage. A null result
															// adds nothing.
															Bitmap bitmap = mImageLoader.loadImageSync(imageUri);

															UploadBitmapBean uploadBitmapBean;

															if (bitmap != null) {

																uploadBitmapBean = new UploadBitmapBean(path, bitmap);

																uploadBitmapList.add(uploadBitmapBean);

															}

														}

														@Override
														public void onLoadingCancelled(String imageUri, View view) {
														}
													});
												}
											}else {
												mImageLoader.loadImage("file://"+ aBitmapArr.split(":")[1], ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(String imageUri, View view) {}
													@Override
													public void onLoadingCancelled(String imageUri, View view) {}
													@Override
													public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
														ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
													}
													@Override
													public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
														Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
														UploadBitmapBean uploadBitmapBean;
														if (bitmap != null) {
															uploadBitmapBean = new UploadBitmapBean(aBitmapArr.split(":")[1], bitmap);
															uploadBitmapList.add(uploadBitmapBean);

														}
													}
												});
											}
											// Passes the list right after the loads are started,
											// before their callbacks have run.
											daoweiApp.setFieldBitmaps(fieldID,uploadBitmapList);
										}
									}
								}else if (fieldID == Integer.parseInt(arr[1].split(":")[0])) {

									attachBtn.setText(R.string.added);
									final List<UploadBitmapBean> uploadBitmapList = new ArrayList<>();
									if (arr[1].split(":")[1].contains(",")){///可上传多个图片

										final String[] darr = arr[1].split(":")[1].split(",");
										for (final String path : darr) {

											mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(String imageUri, View view) {
												}

												@Override
												public void onLoadingFailed(String imageUri, View view,
																			FailReason failReason) {
													ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
												}

												@Override
												public void onLoadingComplete(String imageUri, View view,
																			  Bitmap loadedImage) {

													Bitmap bitmap = mImageLoader.loadImageSync(imageUri);

													UploadBitmapBean uploadBitmapBean;

													if (bitmap != null) {

														uploadBitmapBean = new UploadBitmapBean(path, bitmap);

														uploadBitmapList.add(uploadBitmapBean);

													}

												}

												@Override
												public void onLoadingCancelled(String imageUri, View view) {
												}
											});
										}
									}else {
										mImageLoader.loadImage("file://"+ arr[1].split(":")[1], ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String imageUri, View view) {}
											@Override
											public void onLoadingCancelled(String imageUri, View view) {}
											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
											}
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
												UploadBitmapBean uploadBitmapBean;
												if (bitmap != null) {
													uploadBitmapBean = new UploadBitmapBean(arr[1].split(":")[1], bitmap);
													uploadBitmapList.add(uploadBitmapBean);

												}
											}
										});
									}
									daoweiApp.setFieldBitmaps(fieldID,uploadBitmapList);
								}
							}else if ("file".equals(arr[0])){ //上传文件资料

								// The draft key file holds "fieldId:path,path;;". Each path is
								// rebuilt into a File with its name and formatted size, and the
								// path itself serves as the bean id.
								if (arr[1].contains(";;")){

									String []fileArr = arr[1].split(";;");

									for (String aFileArr : fileArr) {

										if (fieldID == Integer.parseInt(aFileArr.split(":")[0])) {

											attachBtn.setText(R.string.added);
											List<UploadFileBean> uploadFileList = new ArrayList<>();
											if (aFileArr.split(":")[1].contains(",")){

												String[] fileString = aFileArr.split(":")[1].split(",");
												for (String aFileString : fileString) {

													File fileReal = new File(aFileString);
													UploadFileBean uploadFileBean = new UploadFileBean(aFileString, fileReal.getName(), FileUtils.formatFileSize(fileReal), fileReal);
													uploadFileList.add(uploadFileBean);
												}
											}else {

												File fileReal = new File(aFileArr.split(":")[1]);
												UploadFileBean uploadFileBean = new UploadFileBean(aFileArr.split(":")[1], fileReal.getName(), FileUtils.formatFileSize(fileReal), fileReal);
												uploadFileList.add(uploadFileBean);
											}
											daoweiApp.setFieldFiles(fieldID,uploadFileList);
										}
									}
								}else if (fieldID == Integer.parseInt(arr[1].split(":")[0])) {

									attachBtn.setText(R.string.added);
									List<UploadFileBean> uploadFileList = new ArrayList<>();
									if (arr[1].split(":")[1].contains(",")){

										String[] fileString = arr[1].split(":")[1].split(",");
										for (String aFileString : fileString) {

											File fileReal = new File(aFileString);
											UploadFileBean uploadFileBean = new UploadFileBean(aFileString, fileReal.getName(), FileUtils.formatFileSize(fileReal), fileReal);
											uploadFileList.add(uploadFileBean);
										}
									}else {

										File fileReal = new File(arr[1].split(":")[1]);
										UploadFileBean uploadFileBean = new UploadFileBean(arr[1].split(":")[1], fileReal.getName(), FileUtils.formatFileSize(fileReal), fileReal);
										uploadFileList.add(uploadFileBean);
									}
									daoweiApp.setFieldFiles(fieldID,uploadFileList);
								}
							}else if ("voice".equals(arr[0])){ //录音

								// Each voice entry is "path duration" separated by a space. For
								// example "40:/r/a.amr 12;;" gives field 40 one bean with id
								// "/r/a.amr" and duration "12".
								if (arr[1].contains(";;")){

									String []voiceArr = arr[1].split(";;");

									for (String aVoiceArr : voiceArr) {

										if (fieldID == Integer.parseInt(aVoiceArr.split(":")[0])) {

											attachBtn.setText(R.string.added);
											List<UploadVoiceBean> uploadVoiceBeanList = new ArrayList<>();
											if (aVoiceArr.split(":")[1].contains(",")){

												String[] voiceString = aVoiceArr.split(":")[1].split(",");
												for (String aVoiceString : voiceString) {

													UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(aVoiceString.split(" ")[0], aVoiceString.split(" ")[1]);
													uploadVoiceBeanList.add(uploadVoiceBean);
												}
											}else {

												UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(aVoiceArr.split(":")[1].split(" ")[0], aVoiceArr.split(":")[1].split(" ")[1]);
												uploadVoiceBeanList.add(uploadVoiceBean);
											}
											daoweiApp.setFieldVoices(fieldID,uploadVoiceBeanList);
										}
									}
								}else if (fieldID == Integer.parseInt(arr[1].split(":")[0])) {

									attachBtn.setText(R.string.added);
									List<UploadVoiceBean> uploadVoiceBeanList = new ArrayList<>();
									if (arr[1].split(":")[1].contains(",")){

										String[] voiceString = arr[1].split(":")[1].split(",");
										for (String aVoiceString : voiceString) {

											UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(aVoiceString.split(" ")[0], aVoiceString.split(" ")[1]);
											uploadVoiceBeanList.add(uploadVoiceBean);
										}
									}else {

										UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(arr[1].split(":")[1].split(" ")[0], arr[1].split(":")[1].split(" ")[1]);
										uploadVoiceBeanList.add(uploadVoiceBean);
									}
									daoweiApp.setFieldVoices(fieldID,uploadVoiceBeanList);
								}
							}
						}
					}
				}
			}else if (filedType == 16){     //图片字段

				// Tapping the image opens a preview of the URL stored in imageValueMap.
				ImageView imageView = imageViewMap.get(fieldID);
				imageView.setOnClickListener(new ActivityClickListener(this));
				if (mode == 1 && clueInfo.clue_type.equals(clueType)){   //编辑线索

					String imageUrl = JsonDataParser.getFieldValue(entry.getValue().getFieldData());
					if (!TextUtils.isEmpty(imageUrl)){
						// A relative value gets the stored headphotosrc base in front, so the view
						// and imageValueMap hold a full URL.
						if (!imageUrl.startsWith("http")){
							imageUrl = mSharedPreferencesHelper.getString("headphotosrc") + imageUrl;
						}
						mImageLoader.displayImage(imageUrl, imageView, ImageOptions.getDisplayOptions());
						imageValueMap.put(fieldID, imageUrl);
						imageView.setOnClickListener(new ActivityClickListener(this));
					}
				}else if (mode == 3 && originalExid.equals(clueType)) {  //草稿箱进入

					/*遍历query参数集合*/
					for (String queryParam : queryParams) {

						/*取每个query参数的key和value*/
						String [] arr = queryParam.split("=", 2);
						// The draft key imagevalue holds "fieldId,url" entries joined by ";;".
						// Each entry is split only at its first comma, so commas inside the URL
						// stay in it.
						if (arr.length == 2 && "imagevalue".equals(arr[0])) {

							if (arr[1].contains(";;")) {

								for (String anArray : arr[1].split(";;")) {

									if (fieldID == Integer.parseInt(anArray.split(",", 2)[0])) {

										if (!TextUtils.isEmpty(anArray.split(",", 2)[1])) {
											if (!anArray.split(",", 2)[1].startsWith("http")) {
												anArray.split(",", 2)[1] = mSharedPreferencesHelper.getString("headphotosrc") + anArray.split(",", 2)[1];
											}
											mImageLoader.displayImage(anArray.split(",", 2)[1], imageView, ImageOptions.getDisplayOptions());
											imageValueMap.put(fieldID, anArray.split(",", 2)[1]);
											imageView.setOnClickListener(new ActivityClickListener(this));
										}
										break;
									}
								}
								// When entries were found, the single-entry check below is skipped
								// for this param.
								continue;
							}
							if (fieldID == Integer.parseInt(arr[1].split(",", 2)[0]) && !TextUtils.isEmpty(arr[1].split(",", 2)[1])) {
								if (!arr[1].split(",", 2)[1].startsWith("http")) {
									arr[1].split(",", 2)[1] = mSharedPreferencesHelper.getString("headphotosrc") + arr[1].split(",", 2)[1];
								}
								mImageLoader.displayImage(arr[1].split(",", 2)[1], imageView, ImageOptions.getDisplayOptions());
								imageValueMap.put(fieldID, arr[1].split(",", 2)[1]);
								imageView.setOnClickListener(new ActivityClickListener(this));
							}
						}
					}
				}
			}else if (filedType == 26 || filedType == 27){     //级联字段

				// Cascade fields store both the label and the value. In drafts they share the key
				// value and the "fieldId,,value,,label" format with picker fields.
				Button cascadeBtn = buttonMap.get(fieldID);
				cascadeBtn.setOnClickListener(new ActivityClickListener(this));
				if (mode == 1 && clueInfo.clue_type.equals(clueType)){   //编辑线索

					buttonMap.get(fieldID).setText(JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
					fieldValueMap.put(fieldID,JsonDataParser.getFieldValue(entry.getValue().getFieldData()));
				}else if (mode == 3 && originalExid.equals(clueType)) {  //草稿箱进入

					/*遍历query参数集合*/
					for (String queryParam : queryParams) {

						/*取每个query参数的key和value*/
						String [] arr = queryParam.split("=", 2);
						if (arr.length == 2 && "value".equals(arr[0])) {

							if (arr[1].contains(";;")) {

								for (String anArray : arr[1].split(";;")) {

									if (fieldID == Integer.parseInt(anArray.split(",,")[0])) {
										cascadeBtn.setText(anArray.split(",,")[2]);
										fieldValueMap.put(fieldID,anArray.split(",,")[1]);
										break;
									}
								}
								continue;
							}
							if (fieldID == Integer.parseInt(arr[1].split(",,")[0])) {
								cascadeBtn.setText(arr[1].split(",,")[2]);
								fieldValueMap.put(fieldID,arr[1].split(",,")[1]);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 绘制通用字段
	 *
	 * */
	private void addExidFields(List<String> fieldNames,LinearLayout contentLinearLayout,TextView lineView){
		// Builds a row for each general field name and registers text inputs in normalEditMap and
		// buttons in normalButtonMap, keyed by name. The loop below wires and fills them by name.
		DefinedFieldViews.addFormRows(1, mContext, fieldNames, contentLinearLayout, lineView, normalEditMap, normalButtonMap);//生成通用字段控件

		for (int i = 0;i < fieldNames.size();i++){

			// These five names are free text. Their values come from the clue bean, or from the
			// draft key normaledit.
			if ("title".equals(fieldNames.get(i)) || "department".equals(fieldNames.get(i))||"phone".equals(fieldNames.get(i))||"address".equals(fieldNames.get(i))||"content".equals(fieldNames.get(i))){

				EditText editText = normalEditMap.get(fieldNames.get(i));
				if (mode == 1 && clueInfo.clue_type.equals(clueType)){   //编辑线索

					if ("title".equals(fieldNames.get(i))){

						editText.setText(clueInfo.title);
					}else if ("department".equals(fieldNames.get(i))){

						editText.setText(clueInfo.department);
					}else if ("phone".equals(fieldNames.get(i))){

						editText.setText(clueInfo.phone);
					}else if ("address".equals(fieldNames.get(i))){

						editText.setText(clueInfo.address);
					}else if ("content".equals(fieldNames.get(i))){

						editText.setText(clueInfo.content);
					}
				}else if (mode == 3 && originalExid.equals(clueType)) {

					/*遍历query参数集合*/
					for (String queryParam : queryParams) {

						/*取每个query参数的key和value*/
						String [] arr = queryParam.split("=", 2);
						if (arr.length == 2) {

							if ("normaledit".equals(arr[0])) {

								// saveDraft writes normaledit with ";;" after every pair, for
								// example "title,,Manager;;phone,,123;;". Even a single pair
								// therefore contains ";;" and is read here.
								if (arr[1].contains(";;")){

									String []normalEditTextArr = arr[1].split(";;");

									for (String aNormalEditTextArr : normalEditTextArr) {

										// Each draft pair fills the input only when its name
										// matches the row being handled, so the order of pairs
										// does not matter.
										if (aNormalEditTextArr.contains(",,")){

											if ("title".equals(fieldNames.get(i)) && "title".equals(aNormalEditTextArr.split(",,")[0])) {        //标题

												editText.setText(aNormalEditTextArr.split(",,")[1]);

											} else if ("department".equals(fieldNames.get(i)) && "department".equals(aNormalEditTextArr.split(",,")[0])){    //部门

												editText.setText(aNormalEditTextArr.split(",,")[1]);

											} else if ("phone".equals(fieldNames.get(i)) && "phone".equals(aNormalEditTextArr.split(",,")[0])){      //电话

												editText.setText(aNormalEditTextArr.split(",,")[1]);

											} else if ("address".equals(fieldNames.get(i)) && "address".equals(aNormalEditTextArr.split(",,")[0])){  //地址

												editText.setText(aNormalEditTextArr.split(",,")[1]);

											} else if ("content".equals(fieldNames.get(i)) && "content".equals(aNormalEditTextArr.split(",,")[0])){  //内容

												editText.setText(aNormalEditTextArr.split(",,")[1]);

											}
										}
									}
								}
							}
						}
					}
				}
			}else if ("sex".equals(fieldNames.get(i)) || "province_city_country".equals(fieldNames.get(i)) || "clue_source".equals(fieldNames.get(i))){

				// Picker rows. Their values live in normalValueMap and their labels on the button.
				Button selectBtn = normalButtonMap.get(fieldNames.get(i));
				selectBtn.setOnClickListener(new ActivityClickListener(this));
				if (mode == 1 && clueInfo.clue_type.equals(clueType)){   //编辑线索

					if ("sex".equals(fieldNames.get(i))){

						// 1 shows the male label and 2 the female label. Any other number is still
						// stored but leaves the button text unchanged.
						normalValueMap.put("sex",String.valueOf(clueInfo.sex));
						if (clueInfo.sex == 1){
							selectBtn.setText(R.string.boy);
						}else if (clueInfo.sex == 2){
							selectBtn.setText(R.string.girl);
						}
					}else if ("clue_source".equals(fieldNames.get(i))){

						normalValueMap.put("clue_source",clueInfo.clue_source);
						selectBtn.setText(clueInfo.sourceName);
					}else if ("province_city_country".equals(fieldNames.get(i))){

						// Stored as "provinceId,cityId,countyId". The label leaves out the city
						// when it has the same name as the province.
						normalValueMap.put("province_city_country",clueInfo.province+","+clueInfo.city+","+clueInfo.country_id);
						String province = clueInfo.provinceName;
						String city = clueInfo.cityName;
						if (province.equals(city)){
							selectBtn.setText(province+ clueInfo.countryName);
						}else {
							selectBtn.setText(province+ city+ clueInfo.countryName);
						}
					}
				}else if (mode == 3 && originalExid.equals(clueType)) {

					/*遍历query参数集合*/
					for (String queryParam : queryParams) {

						/*取每个query参数的key和value*/
						String [] arr = queryParam.split("=", 2);
						if (arr.length == 2) {

							if ("normalvalue".equals(arr[0])) {

								// The draft key normalvalue holds "name,,value,,label" entries,
								// each followed by ",,,". For example
								// "sex,,1,,M,,,clue_source,,4,,Web,,," splits into the two entries
								// "sex,,1,,M" and "clue_source,,4,,Web".
								if (arr[1].contains(",,,")){

									String []normalValueArr = arr[1].split(",,,");

									for (String aNormalValueArr : normalValueArr) {

										if (aNormalValueArr.contains(",,")){

											if ("sex".equals(fieldNames.get(i)) && "sex".equals(aNormalValueArr.split(",,")[0])) {        //性别

												selectBtn.setText(aNormalValueArr.split(",,")[2]);
												normalValueMap.put(aNormalValueArr.split(",,")[0],aNormalValueArr.split(",,")[1]);

											} else if ("clue_source".equals(fieldNames.get(i)) && "clue_source".equals(aNormalValueArr.split(",,")[0])){    //线索来源

												selectBtn.setText(aNormalValueArr.split(",,")[2]);
												normalValueMap.put(aNormalValueArr.split(",,")[0],aNormalValueArr.split(",,")[1]);

											} else if ("province_city_country".equals(fieldNames.get(i)) && "province_city_country".equals(aNormalValueArr.split(",,")[0])){  //省市区

												selectBtn.setText(aNormalValueArr.split(",,")[2]);
												normalValueMap.put(aNormalValueArr.split(",,")[0],aNormalValueArr.split(",,")[1]);

											}
										}
									}
								}
							}
						}
					}
				}
			}else if ("attachment".equals(fieldNames.get(i))){

				Button attachBtn = normalButtonMap.get(fieldNames.get(i));
				attachBtn.setOnClickListener(new ActivityClickListener(this));
				if (mode == 1 && clueInfo.clue_type.equals(clueType)){   //编辑线索

					// Sorts the clue's files by attach_type: 1 voice, 2 photo, 4 short video,
					// anything else a file. Each id is also recorded, so unchanged items are not
					// uploaded again and removed ones can be reported.
					List<AttachFileBean> beanList = clueInfo.files;
					if (beanList != null && beanList.size() != 0){
						for (int j = 0;j < beanList.size();j++){

							AttachFileBean bean = beanList.get(j);
							if (bean.getAttach_type() == 1){       //语音
								UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration());
								voiceList.add(uploadVoiceBean);
								voiceIds.add(bean.getAttach_id());
							}else if (bean.getAttach_type() == 2){ //照片
								UploadBitmapBean uploadBitmapBean = new UploadBitmapBean(bean.getAttach_id(), null);
								bitmapList.add(uploadBitmapBean);
								bitmapIds.add(bean.getAttach_id());
							}else if (bean.getAttach_type() == 4){ //小视频
								File file = new File("http");
								UploadFileBean uploadFileBean = new UploadFileBean(bean.getAttach_id(), bean.getFilename(),bean.getFilesize(),file);
								movieList.add(uploadFileBean);
								movieIds.add(bean.getAttach_id());
							}else {  //文件
								File file = new File("http");
								UploadFileBean uploadFileBean = new UploadFileBean(bean.getAttach_id(), bean.getFilename(),bean.getFilesize(),file);
								fileList.add(uploadFileBean);
								fileIds.add(bean.getAttach_id());
							}
						}

						// Placed in the application object, from which onActivityResult takes the
						// lists back after the attachment screen.
						daoweiApp.setBitmapList(bitmapList);
						daoweiApp.setFileList(fileList);
						daoweiApp.setVoiceList(voiceList);
						daoweiApp.setMovieList(movieList);
					}
				} else if (mode == 3 && originalExid.equals(clueType)) {

					/*草稿数据从第5个元素起依次为照片、语音、文件、小视频*/
					if (dataParts.length >= 5){

						// Parts 4 to 7 are read only as far as the array reaches. An empty part
						// stays in the array as "" and is skipped by the isEmpty checks.
						if (dataParts.length == 5){

							/*取照片数据*/
							String bitmapData = dataParts[4];

							/*若bitmapData不为空*/
							if (!TextUtils.isEmpty(bitmapData)) {

								bitmapList.addAll(FileUtils.parseBitmapBeans(bitmapData));

								daoweiApp.setBitmapList(bitmapList);
							}
						}else if (dataParts.length == 6){

							/*取照片数据*/
							String bitmapData = dataParts[4];

							/*若bitmapData不为空*/
							if (!TextUtils.isEmpty(bitmapData)) {

								bitmapList.addAll(FileUtils.parseBitmapBeans(bitmapData));

								daoweiApp.setBitmapList(bitmapList);
							}

							/*取语音数据*/
							String voiceData = dataParts[5];

							/*若voiceData不为空*/
							if (!TextUtils.isEmpty(voiceData)) {

								voiceList.addAll(FileUtils.parseVoiceBeans(voiceData));

								daoweiApp.setVoiceList(voiceList);
							}
						} else if (dataParts.length == 7){

							/*取照片数据*/
							String bitmapData = dataParts[4];

							/*若bitmapData不为空*/
							if (!TextUtils.isEmpty(bitmapData)) {

								bitmapList.addAll(FileUtils.parseBitmapBeans(bitmapData));

								daoweiApp.setBitmapList(bitmapList);
							}

							/*取语音数据*/
							String voiceData = dataParts[5];

							/*若voiceData不为空*/
							if (!TextUtils.isEmpty(voiceData)) {

								voiceList.addAll(FileUtils.parseVoiceBeans(voiceData));

								daoweiApp.setVoiceList(voiceList);
							}

							/*文件*/
							String fileData = dataParts[6];

							/*若fileData不为空*/
							if (!TextUtils.isEmpty(fileData)) {

								fileList.addAll(FileUtils.parseFileBeans(fileData));

								daoweiApp.setFileList(fileList);
							}
						} else if (dataParts.length == 8){
							/*取照片数据*/
							String bitmapData = dataParts[4];

							/*若bitmapData不为空*/
							if (!TextUtils.isEmpty(bitmapData)) {

								bitmapList.addAll(FileUtils.parseBitmapBeans(bitmapData));

								daoweiApp.setBitmapList(bitmapList);
							}

							/*取语音数据*/
							String voiceData = dataParts[5];

							/*若voiceData不为空*/
							if (!TextUtils.isEmpty(voiceData)) {

								voiceList.addAll(FileUtils.parseVoiceBeans(voiceData));

								daoweiApp.setVoiceList(voiceList);
							}

							/*文件*/
							String fileData = dataParts[6];

							/*若fileData不为空*/
							if (!TextUtils.isEmpty(fileData)) {

								fileList.addAll(FileUtils.parseFileBeans(fileData));

								daoweiApp.setFileList(fileList);
							}

							/*小视频*/
							String movieData = dataParts[7];

							/*若movieData不为空*/
							if (!TextUtils.isEmpty(movieData)) {

								movieList.addAll(FileUtils.parseFileBeans(movieData));

								daoweiApp.setMovieList(movieList);
							}
						}
					}
				}
				// The label shows the counts in the order photos, voices, videos, files, each
				// separated by a full-width comma. It is set in every mode, so an empty form shows
				// four zeros.
				attachBtn.setText(bitmapList.size()+mContext.getString(R.string.upload_pic_count)+"，"
						+voiceList.size()+mContext.getString(R.string.upload_voice_count)+"，"
						+movieList.size()+mContext.getString(R.string.upload_movie_count) + "，"
						+fileList.size()+mContext.getString(R.string.upload_file_count));
			}
		}

	}

	@Override
	protected void initView() {

		// Makes the window fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// Tints the status bar with the list title color.
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		/*头部布局*/
		titleView = findViewById(R.id.include_topbar_tv_title);
		backView = findViewById(R.id.include_topbar_tv_back);
		postView = findViewById(R.id.include_topbar_tv_right_button);

		/*内容零件*/
		companyNameEdit = findViewById(R.id.sales_clue_add_et_company_name);
		nameEdit = findViewById(R.id.sales_clue_add_et_name);
		exidLayout = findViewById(R.id.sales_clue_add_ll_exid);
		mustLayout = findViewById(R.id.sales_clue_add_ll_must);
		noMustShowLayout = findViewById(R.id.sales_clue_add_ll_nomust_show);
		noMustLayout = findViewById(R.id.sales_clue_add_ll_nomust);
		exidText = findViewById(R.id.sales_clue_add_tv_exid);
		mustLineView = findViewById(R.id.sales_clue_add_tv_must_line);
		noMustLineView = findViewById(R.id.sales_clue_add_tv_nomust_line);

		ScrollView scrollView = findViewById(R.id.sales_clue_add_sv);
		// The scroll view takes focus before its children and grabs focus on touch, so tapping
		// empty space takes focus away from an input. Returning false lets the touch go on to
		// scroll.
		scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener((v, event) -> {
			v.requestFocusFromTouch();
			return false;
		});

		postView.setText(R.string.post);
		backView.setVisibility(View.VISIBLE);
		postView.setVisibility(View.VISIBLE);
		// Clicks are wrapped in ActivityClickListener and end up in onClick.
		backView.setOnClickListener(new ActivityClickListener(this));
		postView.setOnClickListener(new ActivityClickListener(this));

		// The type row opens the clue type picker.
		exidLayout.setOnClickListener(new ActivityClickListener(this));
		
	}
	
	
	/**
	 * 点击处理
	 */
	@Override
	public void onClick(View v) {
		// Fixed ids are checked first. Any other id is looked up in buttonMap, then imageViewMap,
		// then by tag in normalButtonMap.
		int id = v.getId();
		switch (id) {

			case R.id.include_topbar_tv_back:
				goBack();
				break;
			case R.id.include_topbar_tv_right_button:

				//提交期间禁用提交按钮
				postView.setEnabled(false);
				if (validateInput()){
					submitClue();
				}else {
					postView.setEnabled(true);
				}
				break;
			case R.id.sales_clue_add_ll_exid:
				Intent intentType = new Intent(mContext, SelectStatusActivity.class);
				// Flag 22 asks the status picker for clue types. The result carries cs_id and
				// cs_name.
				intentType.putExtra("flag", 22);
				startActivityForResult(intentType, exidRequestCode);
				break;
			case R.id.dialog_notice_cancle:

				// Leaving without saving: the dialog closes and the screen finishes.
				noticeDialog.cancel();
				finish();
				break;
			case R.id.dialog_notice_confirm:

				// saveDraft writes the record and then finishes the screen itself.
				noticeDialog.cancel();
				saveDraft();
				break;

			default:
				// A custom field button's view id is its field id. The field's ftype decides the
				// action: an inline picker for dates and times, a picker screen for choices,
				// location and cascades, or an attachment screen.
				if (buttonMap.containsKey(id)){

					DefinedBean bean = definedFieldMap.get(id);
					int ftype = bean.getFtype();
					if (ftype == 9){

						DefinedFieldViews.pickTimeIntoButton(mContext,id,buttonMap,fieldValueMap);
					}
					else if(ftype == 8){

						DefinedFieldViews.pickMonthDayIntoButton(mContext,id,buttonMap,fieldValueMap);
					}
					else if(ftype == 10){

						DefinedFieldViews.pickDateTimeIntoButton(mContext,id,buttonMap,fieldValueMap);
					}else if(ftype == 11 || ftype==12){

						Intent intentP = new Intent(mContext, DefinedAddPictrueActivity.class);
						if(ftype==11)
							intentP.putExtra("flag", 0);
						else
							intentP.putExtra("flag", 1);
						intentP.putExtra("field_id",id);
						intentP.putExtra("isLocation", true);
						startActivityForResult(intentP, pictureRequestCode);
					} else if(ftype== 13){

						Intent intent = new Intent(mContext, DefinedAddVoiceActivity.class);
						intent.putExtra("field_id",id);
						startActivityForResult(intent, voiceRequestCode);
					}else if(ftype== 14){

						Intent intent = new Intent(mContext, DefinedAddFileActivity.class);
						intent.putExtra("field_id",id);
						startActivityForResult(intent, fileRequestCode);
					} else if(ftype== 5 || ftype== 6){

						// Single-choice fields open the choice screen with mode 0, and
						// multi-choice fields with mode 3. The selectedListMap entries are read
						// through this activity's public getters.
						DefinedFieldViews.openDefinedChoice(bean,0,selectRequestCode,this,definedFieldMap,fieldValueMap,null);
					} else if (ftype == 7){

						DefinedFieldViews.openDefinedChoice(bean,3,selectMultiRequestCode,this,definedFieldMap,fieldValueMap,null);
					} else if (ftype == 18){
						// Location needs the listed permissions. The current value is passed along
						// so the map can open at the chosen point.
						if (EasyPermissions.hasPermissions(mContext, PermissionUtils.locationPhoneStoragePermissions)) {

							Intent intent = new Intent(mContext, SelectLocationActivity.class);
							intent.putExtra("flag",1);
							intent.putExtra("latlng",fieldValueMap.get(id));
							intent.putExtra("id",id);
							startActivityForResult(intent, locationRequestCode);
						}else {
							ToastCompat.makeToast(mContext,R.string.permission_location_denied_hint,Toast.LENGTH_SHORT).show();
						}
					}else if(ftype== 26){
						DefinedFieldViews.startCheckPersonActivity(cascadeRequestCode,this,id,bean.getTitle(),cascadeSelectMap);

					}else if(ftype== 27){

						DefinedFieldViews.startCheckDepart(cascadeListRequestCode,this,id,bean.getTitle(),cascadeDataMap);
					}
				}else if (imageViewMap.containsKey(id)){

					// An image field opens a preview of its stored URL.
					DefinedFieldViews.openImagePreview(mContext,imageValueMap,id);
				}else if (normalButtonMap.containsKey(v.getTag())){

					String tag = (String) v.getTag();
					if ("sex".equals(tag)){

						Intent intentSex = new Intent(mContext, SelectSexActivity.class);
						startActivityForResult(intentSex, sexRequestCode);
					}else if ("province_city_country".equals(tag)){

						Intent intentCity = new Intent(mContext, SelectCityActivity.class);
						intentCity.putExtra("flag", 1);
						startActivityForResult(intentCity, cityRequestCode);
					}else if ("clue_source".equals(tag)){

						Intent intentStatus = new Intent(mContext, SelectStatusActivity.class);
						intentStatus.putExtra("flag", 35);
						startActivityForResult(intentStatus, clueSourceRequestCode);
					}else if ("attachment".equals(tag)){

						// Flag 13 with isLocation opens the shared attachment picker. It works on
						// the lists in the application object.
						Intent intent = new Intent(mContext, SelectFileActivity.class);
						intent.putExtra("flag", 13);
						intent.putExtra("isLocation", true);
						startActivityForResult(intent, attachRequestCode);
					}
				}
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that carry data are handled; a picker that returns none changes nothing.
		// resultCode is not checked.
		if (requestCode == exidRequestCode && data != null){
			// The first type choice simply loads its fields, because nothing has been drawn yet.
			if (TextUtils.isEmpty(clueType)){
				clueType = data.getStringExtra("cs_id");
				exidText.setText(data.getStringExtra("cs_name"));
				loadDefinedFields();
				return;
			}
			// Picking a different type clears every field view, value, selection and attachment,
			// both here and in the application object, deletes the files this screen created, and
			// then loads the new type. Picking the same type does nothing.
			if (!data.getStringExtra("cs_id").equals(clueType)) {

				clueType = data.getStringExtra("cs_id");
				exidText.setText(data.getStringExtra("cs_name"));
				mustLayout.removeAllViews();
				noMustLayout.removeAllViews();
				bitmapList.clear();
				fileList.clear();
				movieList.clear();
				voiceList.clear();
				bitmapIds.clear();
				voiceIds.clear();
				fileIds.clear();
				movieIds.clear();
				definedFieldMap.clear();
				cascadeSelectMap.clear();
				cascadeDataMap.clear();
				mustFieldMap.clear();
				noMustFieldMap.clear();
				exidFieldNames.clear();
				noMustFieldNames.clear();
				hiddenFieldNames.clear();
				editTextMap.clear();
				buttonMap.clear();
				imageValueMap.clear();
				imageViewMap.clear();
				normalEditMap.clear();
				normalButtonMap.clear();
				normalValueMap.clear();
				fieldValueMap.clear();
				selectedListMap.clear();
				fromSelectedListMap.clear();
				fromNameSelectedListMap.clear();
				FileUtils.deleteFiles(pathList);
				// Bitmaps are released before the lists are cleared, so the beans stop holding
				// them.
				for (UploadBitmapBean bean : daoweiApp.getBitmapList()) {

					bean.setBitmap(null);
				}
				for (Map.Entry<Integer, List<UploadBitmapBean>> entry : daoweiApp.getFieldBitmapMap().entrySet()) {

					for (int i = 0; i < entry.getValue().size(); i++) {

						entry.getValue().get(i).setBitmap(null);
					}
				}
				daoweiApp.getBitmapList().clear();
				daoweiApp.getPathList().clear();
				daoweiApp.getFileList().clear();
				daoweiApp.getVoiceList().clear();
				daoweiApp.getMovieList().clear();
				daoweiApp.getFieldBitmapMap().clear();
				daoweiApp.getFieldVoiceMap().clear();
				daoweiApp.getFieldFileMap().clear();
				daoweiApp.getFieldBitmapIdMap().clear();
				daoweiApp.getFieldVoiceIdMap().clear();
				daoweiApp.getFieldFileIdMap().clear();
				pathList.clear();
				mustLayout.setVisibility(View.GONE);
				noMustShowLayout.setVisibility(View.GONE);
				mustLineView.setVisibility(View.GONE);
				loadDefinedFields();
			}
		}else if (requestCode == sexRequestCode && data != null){
			// 1 shows the male label and 2 the female label. A missing extra gives 0, which is
			// stored but changes no text.
			int choiceFlag = data.getIntExtra("choiceFlag", 0);
			normalValueMap.put("sex",String.valueOf(choiceFlag));
			if (choiceFlag == 1){
				normalButtonMap.get("sex").setText(R.string.boy);
			}else if (choiceFlag == 2){
				normalButtonMap.get("sex").setText(R.string.girl);
			}
		}
		else if (requestCode == cityRequestCode && data != null){
			String pid = data.getStringExtra("pid");
			String cid = data.getStringExtra("cid");
			String countyId = data.getStringExtra("countyid");
			String pcid = data.getStringExtra("pname");
			String ccid = data.getStringExtra("cname");
			String coutid = data.getStringExtra("countyname");
			// Posted as "pid,cid,countyId". A missing county name becomes "", and the city is left
			// out of the label when it matches the province.
			normalValueMap.put("province_city_country",pid+","+cid+","+countyId);
			if (TextUtils.isEmpty(coutid)){
				coutid = "";
			}
			if (pcid.equals(ccid)){
				normalButtonMap.get("province_city_country").setText(pcid+coutid);
			}else{
				normalButtonMap.get("province_city_country").setText(pcid+ccid+coutid);
			}
		}
		else if (requestCode == clueSourceRequestCode && data != null){
			normalValueMap.put("clue_source",data.getStringExtra("cs_id"));
			normalButtonMap.get("clue_source").setText(data.getStringExtra("cs_name"));
		}
		else if (requestCode == attachRequestCode && data != null){

			// The attachment screen edits the lists in the application object. This screen adopts
			// those same list objects, so submitClue and saveDraft see the edits.
			bitmapList = daoweiApp.getBitmapList();
			pathList = daoweiApp.getPathList();
			fileList = daoweiApp.getFileList();
			voiceList = daoweiApp.getVoiceList();
			movieList = daoweiApp.getMovieList();
			normalButtonMap.get("attachment").setText(bitmapList.size()+mContext.getString(R.string.upload_pic_count)+"，"
					+voiceList.size()+mContext.getString(R.string.upload_voice_count)+"，"+movieList.size()+mContext.getString(R.string.upload_movie_count)+"，"
					+fileList.size()+mContext.getString(R.string.upload_file_count));
		}
		else if (requestCode == pictureRequestCode && data != null){
			// Each of these helpers updates the button and the per-field maps in the application
			// object from the returned intent.
			DefinedFieldViews.updateBitmapButtonState(data,0,buttonMap,pathList,daoweiApp,0);
		}
		else if (requestCode == voiceRequestCode && data != null){
			DefinedFieldViews.updateVoiceButtonState(data,0,buttonMap,pathList,daoweiApp,0);
		}
		else if (requestCode == fileRequestCode && data != null){
			DefinedFieldViews.setFileResult(data,0,buttonMap,daoweiApp,0);
		}
		else if (requestCode == locationRequestCode && data != null){
			DefinedFieldViews.applyLocationSelection(data,buttonMap,fieldValueMap);
		}
		else if (requestCode == selectRequestCode && data != null){
			DefinedFieldViews.applyBundleResult(this, data, fieldValueMap, 2, null, buttonMap, null, null, null, null, null, null);
		}
		else if (requestCode == selectMultiRequestCode && data != null){
			DefinedFieldViews.applyMultiSelectResult(this, data, fieldValueMap, 2, null, buttonMap, null, null, null, null, null, selectedListMap, fromSelectedListMap, fromNameSelectedListMap, null);
		}
		else if (requestCode == cascadeRequestCode && data != null){
			DefinedFieldViews.handlePersonSelectResult(data,buttonMap,fieldValueMap, cascadeSelectMap);
		}
		else if (requestCode == cascadeListRequestCode && data != null){
			DefinedFieldViews.applyMenuTreeSelection(data,buttonMap,fieldValueMap,cascadeDataMap);
		}
		else {
			// Any other request code, or a result without data, goes to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns null for a field that has no stored list.
	 */
	public ArrayList<String> getSelectedList(int fieldID) {
		return selectedListMap.get(fieldID);
	}

	public void setSelectedMap(int fieldID,ArrayList<String> list) {
		selectedListMap.put(fieldID,list);
	}

	public ArrayList<String> getFromselectedList(int fieldID) {
		return fromSelectedListMap.get(fieldID);
	}

	public void setFromselectedMap(int fieldID,ArrayList<String> list) {
		fromSelectedListMap.put(fieldID,list);
	}

	public ArrayList<String> getFromnameselectedList(int fieldID) {
		return fromNameSelectedListMap.get(fieldID);
	}

	public void setFromnameselectedMap(int fieldID,ArrayList<String> list) {
		fromNameSelectedListMap.put(fieldID,list);
	}

	/**
	 * 事件监听，对返回键事件的响应
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * 功      能： 返回的逻辑处理。
	 */
	private void goBack() {

		//编辑模式直接退出
		if (mode == 1){
			// Edit mode never offers a draft; it simply closes.
			finish();
			return;
		}

		// Only the two name fields and the type are checked. If all three are empty, the screen
		// closes without asking.
		if (TextUtils.isEmpty(companyNameEdit.getText().toString().trim()) && TextUtils.isEmpty(nameEdit.getText().toString().trim()) && TextUtils.isEmpty(clueType)){
			finish();
			return;
		}

		// A bottom-style dialog asks whether to keep a draft. Its buttons, found by id, are routed
		// to onClick.
		noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);

		Button canle = noticeDialog.findViewById(R.id.dialog_notice_cancle);
		Button confirm = noticeDialog.findViewById(R.id.dialog_notice_confirm);
		TextView content = noticeDialog.findViewById(R.id.dialog_notice_content);
		content.setText(mContext.getString(R.string.drafts_dialog_text));
		confirm.setOnClickListener(new ActivityClickListener(this));
		canle.setOnClickListener(new ActivityClickListener(this));
		noticeDialog.show();
	}

	/**
	 * Joins the photo, voice, file and video id lists with commas and cuts the final comma,
	 * returning "" when all four are empty. For example [a], [], [b], [] give "a,b". It gives
	 * deleted ids only after addAttachmentFiles has removed the kept ones.
	 */
	public String getDeletedAttachmentIds() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bitmapIds.size(); i++) {
			buffer.append(bitmapIds.get(i));
			buffer.append(",");
		}
		for (int i = 0; i < voiceIds.size(); i++) {
			buffer.append(voiceIds.get(i));
			buffer.append(",");
		}
		for (int i = 0; i < fileIds.size(); i++) {
			buffer.append(fileIds.get(i));
			buffer.append(",");
		}
		for (int i = 0; i < movieIds.size(); i++) {
			buffer.append(movieIds.get(i));
			buffer.append(",");
		}
		if (!TextUtils.isEmpty(buffer.toString())) {
			return buffer.substring(0, buffer.lastIndexOf(","));
		}
		return "";
	}
	
	/**
	 * 将新添加的照片、文件、小视频和语音加入请求参数
	 *
	 * 		params
	 */
	public void addAttachmentFiles(RequestParams params){
		// An item whose id is a known server id is kept, and that id is removed from its list. Any
		// other item's id is treated as a local path and opened as a stream. The part name carries
		// a type letter and the list index, so the third photo becomes attachment_b2.
		for (int i = 0; i < bitmapList.size(); i++) {
			UploadBitmapBean uploadBitmapBean = bitmapList.get(i);
			if (!bitmapIds.contains(uploadBitmapBean.getId())) {
				File file = new File(uploadBitmapBean.getId());
				// A photo path that does not exist is skipped silently. For the other kinds, a
				// failed open is only printed.
				if (file.exists()){
					try {
						FileInputStream fieldFileInputStream = new FileInputStream(file);
						params.put("attachment_b" + i, fieldFileInputStream, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Removing the id here is what leaves only the deleted ids behind. submitClue
				// restores its copies afterwards.
				bitmapIds.remove(uploadBitmapBean.getId());
			}
		}
		for (int i = 0; i < fileList.size(); i++) {
			UploadFileBean uploadFileBean = fileList.get(i);
			if (!fileIds.contains(uploadFileBean.getId())) {
				try {
					File file = uploadFileBean.getFile();
					FileInputStream fieldFileInputStream = new FileInputStream(file);
					params.put("attachment_f" + i, fieldFileInputStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				fileIds.remove(uploadFileBean.getId());
			}
		}
		for (int i = 0; i < movieList.size(); i++) {
			UploadFileBean uploadFileBean = movieList.get(i);
			if (!movieIds.contains(uploadFileBean.getId())) {
				try {
					File file = uploadFileBean.getFile();
					FileInputStream fieldFileInputStream = new FileInputStream(file);
					params.put("attachment_m" + i, fieldFileInputStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				movieIds.remove(uploadFileBean.getId());
			}
		}
		for (int i = 0; i < voiceList.size(); i++) {
			UploadVoiceBean uploadVoiceBean = voiceList.get(i);
			if (!voiceIds.contains(uploadVoiceBean.getId())) {
				try {
					File file = new File(uploadVoiceBean.getId());
					FileInputStream fieldFileInputStream = new FileInputStream(file);
					params.put("attachment_v" + i, fieldFileInputStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				voiceIds.remove(uploadVoiceBean.getId());
			}
		}
	}
	
	/**
	 * 功  能： 执行提交操作。
	 */
	private void submitClue() {
		// Offline, nothing is sent and the post button is enabled again.
		if(NetworkUtil.isNetworkAvailable(mContext)){ 
			
			RequestParams params = new RequestParams();

			if (mode == 1){    //编辑线索

				// Editing identifies the clue by cid. A new clue instead starts TrackUploadService
				// before the request.
				params.put("cid", clueInfo.clue_id);
			}else{
				Intent lservice = new Intent(mContext, TrackUploadService.class);
				lservice.putExtra("pointtype", 54);
				startService(lservice);
			}
			
			params.put("name", nameEdit.getText().toString().trim());
			params.put("comp_name", companyNameEdit.getText().toString().trim());
			// Every default general field name that is not hidden is posted. Text fields without
			// an input row, and unselected sex or source, are sent as empty strings.
			List<String> names = new CustomerFieldNames().getFieldNames();
			names.removeAll(hiddenFieldNames);

			for (int i = 0; i < names.size(); i++) {
				if ("title".equals(names.get(i)) || "department".equals(names.get(i))||
						"phone".equals(names.get(i))||"address".equals(names.get(i))||
						"content".equals(names.get(i))){

					if (normalEditMap.containsKey(names.get(i))){
						params.put(names.get(i),normalEditMap.get(names.get(i)).getText().toString().trim());
					}else{
						params.put(names.get(i),"");
					}
				}else if ("sex".equals(names.get(i)) || "clue_source".equals(names.get(i))){
					if (normalValueMap.containsKey(names.get(i))){
						params.put(names.get(i), normalValueMap.get(names.get(i)));
					}else {
						params.put(names.get(i), "");
					}
				}else if ("attachment".equals(names.get(i))){
					// The id lists are copied because addAttachmentFiles removes kept ids from
					// them. Putting the copies back keeps the bookkeeping intact for a retry after
					// a failed post.
					List<String> originalBitmapIds = new ArrayList<>(bitmapIds);
					List<String> originalVoiceIds = new ArrayList<>(voiceIds);
					List<String> originalFileIds = new ArrayList<>(fileIds);
					List<String> originalMovieIds = new ArrayList<>(movieIds);
					addAttachmentFiles(params);
					if (mode == 1){                             //编辑线索

						// Deleted general attachments are reported only when editing.
						params.put("attachment_dels", getDeletedAttachmentIds());
					}
					bitmapIds = originalBitmapIds;
					voiceIds = originalVoiceIds;
					fileIds = originalFileIds;
					movieIds = originalMovieIds;
				}else if ("province_city_country".equals(names.get(i))){
					if (normalValueMap.containsKey(names.get(i))){
						String provinceString = normalValueMap.get(names.get(i));
						if (!TextUtils.isEmpty(provinceString)){
							// A value with a comma is split into province, city and country. A
							// stored value without a comma sends none of the three keys.
							if (provinceString.contains(",")){
								params.put("province",provinceString.split(",")[0]);
								params.put("city",provinceString.split(",")[1]);
								params.put("country",provinceString.split(",")[2]);
							}
						}
					}else {
						params.put("province", "");
						params.put("city","");
						params.put("country", "");
					}
				}
			} 
			// clue_type is always posted, because validateInput has already required it.
			params.put("clue_type", clueType);
			
			//处理多个自定义字段
			Map<Integer, List<UploadBitmapBean>>  bitmapMap = daoweiApp.getFieldBitmapMap();
			Map<Integer, List<String>> bitIdMap = daoweiApp.getFieldBitmapIdMap();
			Map<Integer, List<UploadFileBean>> fileMap = daoweiApp.getFieldFileMap();
			Map<Integer, List<String>> fileIdMap = daoweiApp.getFieldFileIdMap();
			Map<Integer, List<UploadVoiceBean>> voiceMap = daoweiApp.getFieldVoiceMap();
			Map<Integer, List<String>> voiceIdMap = daoweiApp.getFieldVoiceIdMap();
			Iterator<Entry<Integer, DefinedBean>> iterator = definedFieldMap.entrySet().iterator();

			while (iterator.hasNext()){

				Entry<Integer, DefinedBean> entry=iterator.next();
				DefinedBean bean = entry.getValue();
				int fieldId = bean.getField_id();
				// Each picture, voice or file field follows the same rule. Items whose id is in
				// that field's id list are kept and dropped from a copy of the list. All other items are
				// uploaded as "defined_field_<fieldId>_<index>". The ids left over are sent as
				// "<fieldId>_dels".
				if(bean.getFtype() == 11 || bean.getFtype()==12){  //图片
					if(bitmapMap != null && bitmapMap.size() != 0){ 

						List<UploadBitmapBean> bitList = bitmapMap.get(fieldId);
						// The ids are copied, so removing kept ids leaves the application object's
						// own list unchanged.
						List<String> bitIds = bitIdMap.get(fieldId) == null ? null : new ArrayList<>(bitIdMap.get(fieldId));
						if(bitList != null && bitList.size() != 0){ 
							for (int i= 0; i < bitList.size(); i++) {
								UploadBitmapBean batmapBean = bitList.get(i);
								if (bitIds != null && bitIds.contains(batmapBean.getId())) {

									bitIds.remove(batmapBean.getId());
								} else {
									File file = new File(batmapBean.getId());
									if(file.exists()){
										FileInputStream fieldFileInputStream;
										try {
											fieldFileInputStream = new FileInputStream(file);
											params.put("defined_field_" + fieldId+"_"+i, fieldFileInputStream, file.getName());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
							StringBuffer fieldIDs = new StringBuffer(); 
							for (int i = 0; bitIds != null && i < bitIds.size(); i++) {

								fieldIDs.append(bitIds.get(i));
								fieldIDs.append(",");
							}
							if (!TextUtils.isEmpty(fieldIDs.toString())) {

								params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
							}
						}else{
							if (bitIds != null && bitIds.size() != 0) {  
								StringBuffer fieldIDs = new StringBuffer();
								for (int i = 0; i < bitIds.size(); i++) {
									fieldIDs.append(bitIds.get(i));
									fieldIDs.append(",");
								}
								if (!TextUtils.isEmpty(fieldIDs.toString())) {
									params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
								}
							}
						}
					} else {
						// With no picture lists at all, every stored id for this field is reported
						// as deleted.
						List<String> bitIds = bitIdMap.get(fieldId);
						if (bitIds != null && bitIds.size() != 0) { 
							StringBuffer fieldIDs = new StringBuffer();
							for (int i = 0; bitIds != null && i < bitIds.size(); i++) {

								fieldIDs.append(bitIds.get(i));
								fieldIDs.append(",");
							}
							if (!TextUtils.isEmpty(fieldIDs.toString())) {

								params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
							}
						}
					}
				}else if(bean.getFtype() == 13){//语音
					// Same rule as pictures. Voice items that are not kept are opened by their id
					// as a file path.
					if(voiceMap != null && voiceMap.size() != 0){ 

						List<UploadVoiceBean> bitList = voiceMap.get(fieldId);
						List<String> bitIds = voiceIdMap.get(fieldId) == null ? null : new ArrayList<>(voiceIdMap.get(fieldId));
						if(bitList != null && bitList.size() != 0){ 
							for (int i= 0; i < bitList.size(); i++) {

								UploadVoiceBean batmapBean = bitList.get(i);
								if (bitIds != null && bitIds.contains(batmapBean.getId())) {

									bitIds.remove(batmapBean.getId());
								} else {
									try {
										File file = new File(batmapBean.getId());

										FileInputStream fieldFileInputStream = new FileInputStream(file);
										params.put("defined_field_" + fieldId+"_"+i, fieldFileInputStream, file.getName());
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
							StringBuffer fieldIDs = new StringBuffer(); 
							for (int i = 0; bitIds != null && i < bitIds.size(); i++) {

								fieldIDs.append(bitIds.get(i));
								fieldIDs.append(",");
							}
							if (!TextUtils.isEmpty(fieldIDs.toString())) {

								params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
							}
						}else{
							if (bitIds != null && bitIds.size() != 0) {  
								StringBuffer fieldIDs = new StringBuffer();
								for (int i = 0; i < bitIds.size(); i++) {
									fieldIDs.append(bitIds.get(i));
									fieldIDs.append(",");
								}
								if (!TextUtils.isEmpty(fieldIDs.toString())) {

									params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
								}
							}
						}
					} else {
						// With no voice lists at all, every stored id for this field is reported
						// as deleted.
						List<String> bitIds = voiceIdMap.get(fieldId);
						StringBuffer fieldIDs = new StringBuffer();
						for (int i = 0; bitIds != null && i < bitIds.size(); i++) {

							fieldIDs.append(bitIds.get(i));
							fieldIDs.append(",");
						}
						if (!TextUtils.isEmpty(fieldIDs.toString())) {

							params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
						}
					}
				}else if(bean.getFtype() == 14){ //文件
					// Same rule again. File items that are not kept are opened through their
					// stored File.
					if(fileMap != null && fileMap.size() != 0){ 
						List<UploadFileBean> bitList = fileMap.get(fieldId);
						List<String> bitIds = fileIdMap.get(fieldId) == null ? null : new ArrayList<>(fileIdMap.get(fieldId));
						if(bitList != null && bitList.size() != 0){ 
							for (int i= 0; i < bitList.size(); i++) {

								UploadFileBean batmapBean = bitList.get(i);
								if (bitIds != null && bitIds.contains(batmapBean.getId())) {

									bitIds.remove(batmapBean.getId());
								} else {
									try {
										File file = batmapBean.getFile();
										FileInputStream fieldFileInputStream = new FileInputStream(file);
										params.put("defined_field_" + fieldId+"_"+i, fieldFileInputStream, file.getName());
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
							StringBuffer fieldIDs = new StringBuffer(); // 被删除的附件id，用","隔开，传到服务器端
							for (int i = 0; bitIds != null && i < bitIds.size(); i++) {

								fieldIDs.append(bitIds.get(i));
								fieldIDs.append(",");
							}
							if (!TextUtils.isEmpty(fieldIDs.toString())) {

								params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
							}
						}else{
							if (bitIds != null && bitIds.size() != 0) {  
								StringBuffer fieldIDs = new StringBuffer();
								for (int i = 0; i < bitIds.size(); i++) {
									fieldIDs.append(bitIds.get(i));
									fieldIDs.append(",");
								}
								if (!TextUtils.isEmpty(fieldIDs.toString())) {

									params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
								}
							}
						}
					} else {
						// With no file lists at all, every stored id for this field is reported as
						// deleted.
						List<String> bitIds = fileIdMap.get(fieldId); 
						StringBuffer fieldIDs = new StringBuffer();
						for (int i = 0; bitIds != null && i < bitIds.size(); i++) {

							fieldIDs.append(bitIds.get(i));
							fieldIDs.append(",");
						}
						if (!TextUtils.isEmpty(fieldIDs.toString())) {

							params.put(fieldId+"_dels", fieldIDs.substring(0, fieldIDs.lastIndexOf(",")));
						}
					}
				}
			}
			try
			{
				// fieldValueMap entries come first, followed by one entry per custom text input.
				// Each entry looks like {"field_id":"12","value":"abc"}, with the id written as a
				// string.
				JSONArray defineArray = new JSONArray();
				if (fieldValueMap != null && fieldValueMap.size() != 0){
					for (Map.Entry<Integer,String> entry : fieldValueMap.entrySet()){
						JSONObject object = new JSONObject();
						object.put("field_id",String.valueOf(entry.getKey()));
						object.put("value",entry.getValue());
						defineArray.put(object);
					}
				}
				if (editTextMap != null && editTextMap.size() != 0){
					for (Map.Entry<Integer,EditText> entry : editTextMap.entrySet()){
						JSONObject object = new JSONObject();
						object.put("field_id",String.valueOf(entry.getKey()));
						object.put("value",entry.getValue().getText().toString().trim());
						defineArray.put(object);
					}
				}
				params.put("clue_defined_fields", defineArray.toString());
			}catch (JSONException e){
				e.printStackTrace();
				// If the JSON cannot be built, the key is still posted, with an empty value.
				params.put("clue_defined_fields","");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Sends every value, stream and deleted id list to the clue save endpoint in a single
			// request.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clueGenerateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext){
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, SalesClueAddActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					// Ends the submit: closes the dialog and enables the post button, on success
					// and failure alike.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					postView.setEnabled(true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200){
						// Any 200 reply shows the server's message, even when the save itself was
						// refused.
						ToastCompat.makeToast(mContext,JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isSuccess(response)){
							Intent intent = new Intent();
							intent.putExtra("ispost", true);
							// The caller gets result 11 with ispost true. The tracked instance,
							// which may be this screen, is finished too and the reference cleared.
							setResult(11,intent);
							finish();
							if (activeInstance != null){
								activeInstance.finish();
								activeInstance = null;
							}
						}
					} else {
						// A non-200 status shows a generic failure message and the screen stays
						// open.
						ToastCompat.makeToast(mContext,R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

			});
		}else {
			// Offline: the button is enabled again, since no request will finish to do it.
			ToastCompat.makeToast(mContext,R.string.no_net, Toast.LENGTH_SHORT).show();
			postView.setEnabled(true);
		}
	}
	
	/**
	 * 功      能： 保存草稿
	 */
	private void saveDraft() {//草稿格式：5|标题|时间|参数（&隔开）|照片|语音|文件|小视频
		// RequestParams is used here only to build part 3 of the record, the & joined key=value
		// text that initData parses back.
		RequestParams params = new RequestParams();

		params.put("comp_name", companyNameEdit.getText().toString().trim());  //公司名称
		params.put("name", nameEdit.getText().toString().trim());              //客户姓名

		// Without a type, only the two names are saved, because custom and general values are
		// restored only for a matching type.
		if (!TextUtils.isEmpty(clueType)){

			// Saved as "id,label" so the draft can restore the type without fetching the list
			// again.
			params.put("exid", clueType+","+exidText.getText().toString());    //线索类型

			StringBuffer editBuffer = new StringBuffer();
			for (Map.Entry<Integer, EditText> entry : editTextMap.entrySet()) {

				if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {

					editBuffer.append(entry.getKey());
					editBuffer.append(",,");
					editBuffer.append(entry.getValue().getText().toString().trim());
					editBuffer.append(";;");
				}
			}
			if (!TextUtils.isEmpty(editBuffer.toString())) {

				// The final ";;" is cut from edit. normaledit below keeps its trailing ";;", and
				// both forms are read back correctly.
				String editText = editBuffer.substring(0, editBuffer.lastIndexOf(";;"));
				params.put("edit", editText);
			}

			StringBuffer normalEditBuffer = new StringBuffer();
			for (Map.Entry<String, EditText> entry : normalEditMap.entrySet()) {

				if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {

					normalEditBuffer.append(entry.getKey());
					normalEditBuffer.append(",,");
					normalEditBuffer.append(entry.getValue().getText().toString().trim());
					normalEditBuffer.append(";;");
				}
			}
			if (!TextUtils.isEmpty(normalEditBuffer.toString())) {

				params.put("normaledit", normalEditBuffer.toString());
			}

			StringBuffer valueBuffer = new StringBuffer();
			for (Map.Entry<Integer, String> entry : fieldValueMap.entrySet()){

				if (!TextUtils.isEmpty(entry.getValue())){

					valueBuffer.append(entry.getKey());
					valueBuffer.append(",,");
					valueBuffer.append(entry.getValue());
					valueBuffer.append(",,");
					// Each entry is "fieldId,,value,,label", with the label taken from the field's
					// button. Only non-empty values are saved.
					valueBuffer.append(buttonMap.get(entry.getKey()).getText().toString());
					valueBuffer.append(";;");
				}
			}
			if (!TextUtils.isEmpty(valueBuffer.toString())){
				params.put("value", valueBuffer.substring(0, valueBuffer.lastIndexOf(";;")));
			}

			StringBuffer normalValueBuffer = new StringBuffer();
			for (Map.Entry<String, String> entry : normalValueMap.entrySet()){

				if (!TextUtils.isEmpty(entry.getValue())){

					normalValueBuffer.append(entry.getKey());
					normalValueBuffer.append(",,");
					normalValueBuffer.append(entry.getValue());
					normalValueBuffer.append(",,");
					// Each entry is "name,,value,,label" followed by ",,,". For example sex 1 with
					// label M writes "sex,,1,,M,,,".
					normalValueBuffer.append(normalButtonMap.get(entry.getKey()).getText().toString());
					normalValueBuffer.append(",,,");
				}
			}
			if (!TextUtils.isEmpty(normalValueBuffer.toString())){
				params.put("normalvalue", normalValueBuffer.toString());
			}

			StringBuffer imageValueBuffer = new StringBuffer();
			for (Map.Entry<Integer, String> entry : imageValueMap.entrySet()){

				if (!TextUtils.isEmpty(entry.getValue())){

					// Each entry is "fieldId,url". Only the first comma acts as the separator when
					// it is read back.
					imageValueBuffer.append(entry.getKey());
					imageValueBuffer.append(",");
					imageValueBuffer.append(entry.getValue());
					imageValueBuffer.append(";;");
				}
			}
			if (!TextUtils.isEmpty(imageValueBuffer.toString())){
				params.put("imagevalue", imageValueBuffer.substring(0, imageValueBuffer.lastIndexOf(";;")));
			}

			StringBuffer bitmapBuffer = new StringBuffer();
			for (Map.Entry<Integer, List<UploadBitmapBean>> entry : daoweiApp.getFieldBitmapMap().entrySet()){

				if (entry.getValue().size() != 0){

					// Each field is written as "fieldId:id,id;;". For example field 30 with two
					// photos gives "30:/a.jpg,/b.jpg;;".
					bitmapBuffer.append(entry.getKey());
					bitmapBuffer.append(":");
					for (int i = 0;i < entry.getValue().size();i++){

						UploadBitmapBean bean = entry.getValue().get(i);
						if (i == entry.getValue().size()-1){

							bitmapBuffer.append(bean.getId());
							bitmapBuffer.append(";;");
						}else {
							bitmapBuffer.append(bean.getId());
							bitmapBuffer.append(",");
						}
					}
				}
			}
			// This is always put, even when empty. An empty value produces "bitmap=", which
			// the readers skip because it holds no ";;".
			params.put("bitmap",bitmapBuffer.toString());

			StringBuffer fieldBuffer = new StringBuffer();
			for (Map.Entry<Integer, List<UploadFileBean>> entry : daoweiApp.getFieldFileMap().entrySet()){

				if (entry.getValue().size() != 0){

					fieldBuffer.append(entry.getKey());
					fieldBuffer.append(":");
					for (int i = 0;i < entry.getValue().size();i++){

						File file = entry.getValue().get(i).getFile();
						// Only files that exist on the device are written. If the last file of a
						// field is missing, that field's entry ends without ";;".
						if (file.exists()){
							if (i == entry.getValue().size()-1){

								fieldBuffer.append(file.getPath());
								fieldBuffer.append(";;");
							}else {
								fieldBuffer.append(file.getPath());
								fieldBuffer.append(",");
							}
						}
					}
				}
			}
			params.put("file",fieldBuffer.toString());

			StringBuffer voiceBuffer = new StringBuffer();
			for (Map.Entry<Integer, List<UploadVoiceBean>> entry : daoweiApp.getFieldVoiceMap().entrySet()){

				if (entry.getValue().size() != 0){

					voiceBuffer.append(entry.getKey());
					voiceBuffer.append(":");
					for (int i = 0;i < entry.getValue().size();i++){

						if (i == entry.getValue().size()-1){

							// Each voice is written as "id duration", with the same separators as
							// the photos.
							voiceBuffer.append(entry.getValue().get(i).getId());
							voiceBuffer.append(" ");
							voiceBuffer.append(entry.getValue().get(i).getDurtion());
							voiceBuffer.append(";;");
						}else {
							voiceBuffer.append(entry.getValue().get(i).getId());
							voiceBuffer.append(" ");
							voiceBuffer.append(entry.getValue().get(i).getDurtion());
							voiceBuffer.append(",");
						}
					}
				}
			}
			params.put("voice",voiceBuffer.toString());
		}

		// The general attachments fill parts 4 to 7 in the order photos, voices, files, videos.
		// Files and videos are written only when they exist on disk.
		StringBuffer bitmapIds = new StringBuffer();
		StringBuffer fileIds = new StringBuffer();
		StringBuffer voiceIds = new StringBuffer();
		StringBuffer movieIds = new StringBuffer();
		for (int i = 0; i < bitmapList.size(); i++) {
			bitmapIds.append(bitmapList.get(i).getId());
			bitmapIds.append(",");
		}
		for (int i = 0; i < fileList.size(); i++) {
			File file = fileList.get(i).getFile();
			if (file.exists()){
				fileIds.append(file.getPath());
				fileIds.append(",");
			}
		}
		for (int i = 0; i < movieList.size(); i++) {
			File file = movieList.get(i).getFile();
			if (file.exists()) {
				movieIds.append(file.getPath());
				movieIds.append(",");
			}
		}
		for (int i = 0; i < voiceList.size(); i++) {
			voiceIds.append(voiceList.get(i).getId());
			voiceIds.append(" ");
			voiceIds.append(voiceList.get(i).getDurtion());
			voiceIds.append(",");
		}
		
		// The trailing comma is cut. An empty list gives an empty part, which keeps the part
		// positions in place.
		String bitmapString = !TextUtils.isEmpty(bitmapIds) ? bitmapIds.substring(0, bitmapIds.lastIndexOf(",")) : "";
		String voiceString = !TextUtils.isEmpty(voiceIds) ? voiceIds.substring(0, voiceIds.lastIndexOf(",")) : "";
		String fileString = !TextUtils.isEmpty(fileIds) ? fileIds.substring(0, fileIds.lastIndexOf(",")) : "";
		String movieString = !TextUtils.isEmpty(movieIds) ? movieIds.substring(0, movieIds.lastIndexOf(",")) : "";

		// The record is "5|title|time|params|photos|voices|files|videos", always with the new-clue
		// title. It is appended to the current user's draft store through appendRecord.
		String content = "5|" + mContext.getString(R.string.sales_clue_add_title) + "|" + AppUtils.getDateHourMinute() + "|" + params.toString() + "|" + bitmapString
				+ "|" + voiceString + "|" + fileString+ "|" + movieString;
		if (FileUtils.appendRecord(mContext, mSharedPreferencesHelper.getString("user_id"), content)){

			ToastCompat.makeToast(mContext,R.string.drafts_saved_hint,Toast.LENGTH_SHORT).show();
		}
		// The screen closes whether or not the record was written; only a successful write shows
		// the saved hint.
		finish();
	}
	
	/**
	 * 功      能： 验证输入数据的有效性
	 */
	private boolean validateInput() {
		// Checks run in order, and the first failure shows its own message and stops: a name or
		// company, then a type, then required custom fields, then required general fields.
		String companyName = companyNameEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(companyName) && TextUtils.isEmpty(name)){

			ToastCompat.makeToast(mContext, R.string.sales_clue_add_notice, Toast.LENGTH_SHORT).show();
			// Focus goes to the company field, the first of the two name fields.
			companyNameEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(clueType)){
			ToastCompat.makeToast(mContext, getString(R.string.farmsales_design_add_type_hint),Toast.LENGTH_SHORT).show();
			return false;
		}
		// Required custom fields are checked against the text inputs, the chosen values and the
		// attachments in the application object.
		if (!DefinedFieldViews.checkRequiredFields(mContext,0,mustFieldMap,daoweiApp,editTextMap,fieldValueMap,"",-1,0)) {
			return false;
		}
		// Required general fields are the setting entries with type "1". They are checked against
		// the general text inputs and the chosen values.
		if (!DefinedFieldViews.validateRequiredFields(1, mContext, exidFieldNames, normalEditMap, normalValueMap, null, -1, daoweiApp)){
			return false;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static handle, releases every bitmap, and empties all shared attachment state
		// in the application object, so the next screen that uses it starts clean.
		activeInstance = null;
		for (UploadBitmapBean bean : daoweiApp.getBitmapList()) {

			bean.setBitmap(null);
		}
		for (Entry<Integer, List<UploadBitmapBean>> entry : daoweiApp.getFieldBitmapMap().entrySet()) {

			for (int i = 0; i < entry.getValue().size(); i++) {
				entry.getValue().get(i).setBitmap(null);
			}
		}
		daoweiApp.getBitmapList().clear();
		daoweiApp.getPathList().clear();
		daoweiApp.getFileList().clear();
		daoweiApp.getVoiceList().clear();
		daoweiApp.getMovieList().clear();
		daoweiApp.getFieldBitmapMap().clear();
		daoweiApp.getFieldVoiceMap().clear();
		daoweiApp.getFieldFileMap().clear();
		daoweiApp.getFieldBitmapIdMap().clear();
		daoweiApp.getFieldVoiceIdMap().clear();
		daoweiApp.getFieldFileIdMap().clear();
		// Also empties the image loader's memory cache, dropping the bitmaps decoded for this
		// form.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

}
