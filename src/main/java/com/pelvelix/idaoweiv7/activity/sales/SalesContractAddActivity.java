/*
 * Builds and posts the form that adds or edits a sales contract, in one of several modes read from
 * the "flag" extra: plain add, edit of an existing contract, conversion of a sales chance,
 * reopening of a saved draft, or a step of a business-process node. initData fills the fixed
 * fields for the mode. Once a contract type is known, a chain of requests runs: loadTaskNodes
 * (process mode only), then loadDefinedFields, then loadFieldTypes. Their results render custom
 * rows and configurable rows into the must and optional layouts, prefilled from the edit bean, the
 * draft's formParts or the task nodes. Picker screens report back through onActivityResult into
 * the id fields and maps, while attachments live in lists on the application object that a type
 * change and onDestroy clear. On post, validateForm gates submitContract, which builds params
 * through putContractParams; leaving an unfinished add offers saveDraft, whose record mode 3
 * parses back.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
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
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerFieldSpec;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAddTaskNextActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTaskNodeBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.definedutil.SignFieldNames;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.DialogUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every click wired in this class, including the draft dialog's two buttons, is handled in
 * onClick, dispatched on view id for fixed rows and custom rows and on the view tag for
 * configurable rows.
 */
public class SalesContractAddActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Static handle to the running screen, set in initData and cleared in onDestroy;
	 * submitContract also finishes through it after a successful post, and the public getters and
	 * setters below expose the selection maps to whoever holds it.
	 */
	public static SalesContractAddActivity activeInstance;
	private TextView titleView;						//标题
	private TextView backView; 						//返回
	private TextView postButton; 					//提交按钮
	private EditText titleEdit;						//名称
	private EditText sumEdit;						//合同金额
	private EditText realSumEdit;					//实际付款金额
	private TextView customerView;					//客户
	private TextView signDateView;					//签约日期
	private TextView startDateView;					//开始日期
	private TextView endDateView;					//结束日期
	private TextView handlePersonView;				//经办人
	private TextView signPersonView;				//签约人
	private TextView payTypeView;					//付款类型
	private TextView typeView;						//合同类型
	private TextView mustLineView;					//自定义必填字段分隔符线
	private TextView noMustLineView;				//自定义非必填字段分隔符线

	private LinearLayout customerLayout;			//客户布局
	private LinearLayout signDateLayout;			//签约日期布局
	private LinearLayout startDateLayout;			//开始日期布局
	private LinearLayout endDateLayout;				//结束日期布局
	private LinearLayout handlePersonLayout;		//经办人布局
	private LinearLayout signPersonLayout;			//签约人布局
	private LinearLayout payTypeLayout;				//付款类型布局
	private LinearLayout typeLayout;				//合同类型布局
	private LinearLayout mustLayout;				//自定义必填字段布局
	private LinearLayout noMustShowLayout;			//自定义非必填字段提示布局
	private LinearLayout noMustLayout;				//自定义非必填字段布局

	private List<String> excludedFieldNames;		//不提交的字段名集合
	private List<String> mustFieldNames;			//必填字段名集合
	private List<String> noMustFieldNames;			//非必填字段名集合

	private Map<Integer, DefinedBean> definedBeans;	//通过字段ID映射的字段集合
	private Map<Integer, DefinedBean> mustDefinedFields;	//自定义必填字段集合
	private Map<Integer, DefinedBean> noMustDefinedFields;	//自定义非必填字段集
	/**
	 * Per custom field id, the chosen option list of a multi-choice field with handle_type 1,
	 * built by splitting the stored value on ';', e.g. "a;b" gives [a, b].
	 */
	private Map<Integer, ArrayList<String>> selectedValues;
	/**
	 * Per custom field id, the chosen row ids of a handle_type 2 multi-choice field, each id being
	 * that row's value columns joined with ','.
	 */
	private Map<Integer, ArrayList<String>> fromSelectedValues;
	/**
	 * Display names that match fromSelectedValues entry by entry, in the same order.
	 */
	private Map<Integer,ArrayList<String>> fromNameSelectedValues;

	private Map<String,EditText> normalEditTexts;	//普通字段输入框集合
	private Map<String,Button> normalButtons;		//普通字段按钮集合
	private Map<Integer,EditText> fieldEditTexts;	//自定义字段输入框集合
	private Map<Integer,Button> fieldButtons;		//自定义字段按钮集合
	private Map<Integer,ImageView> fieldImageViews;	//自定义图片集合
	/**
	 * Per field id of type 26, the state handed to DefinedFieldViews.startCheckPersonActivity and
	 * updated again by handlePersonSelectResult when that picker returns.
	 */
	private Map<Integer,Map<String,List<Object>>> pictureDefinedFieldsByLoc;
	/**
	 * Per field id of type 27, the state handed to startCheckDepart and updated by
	 * applyMenuTreeSelection when that picker returns.
	 */
	private Map<Integer,Map<String, Object>> fileDefinedFieldsByLoc;

	/**
	 * These getters return null for a field that has no entry yet, so callers must handle a
	 * missing list.
	 */
	public ArrayList<String> getFromnameselectedList(int fieldId)
	{
		return fromNameSelectedValues.get(fieldId);
	}

	public ArrayList<String> getFromselectedList(int fieldId)
	{
		return fromSelectedValues.get(fieldId);
	}

	public ArrayList<String> getSelectedList(int fieldId)
	{
		return selectedValues.get(fieldId);
	}
	private Map<Integer, String> fieldImageUrls;	//通过自定义图片字段id映射的图片地址
	private Map<String, String> normalValues;	//属于普通字段的选择项值与ID对
	private Map<Integer, String> fieldValues;	//可选择的自定义字段选择项值与ID对
	/**
	 * 1 edits a contract, 2 converts a sales chance, 3 reopens a draft, 4 fills a business-process
	 * node; any other value, including the default 0, is a plain add.
	 */
	private int mode;								//操作模式
	/**
	 * Process mode only: 0 posts to procedureAddUrl with node and procedure ids, any other value
	 * to procedureSubmitUrl with data and log ids; 1 also makes loadTaskNodes send dataId.
	 */
	private int type;								//流程提交类型
	private GuaranteeNodeInfoBean guaranteeNodeInfo;//业务流程节点信息
	private String procedureId;						//流程ID
	private String dataId;							//业务对象ID
	private String logId;							//日志ID

	private SalesContractInfoBean contractInfo;		//合同信息
	private SalesChanceInfoBean chanceInfo;			//销售机会信息

	private IDaoweiApplication application;

	/**
	 * Draft mode splits the saved record on "|": [0] record tag, [1] title, [2] save time, [3]
	 * form params, then pictures, voices, files and videos in [4] to [7], possibly empty. A '|'
	 * typed into the form stays in [3]. renderFieldNames branches on lengths 5 to 8.
	 */
	private String[] dataParts;						//草稿值序列
	private String[] formParts;						//表单值序列
	private Dialog noticeDialog;					//草稿提示对话框

	/**
	 * Request codes matched one by one in onActivityResult, so each must stay distinct; 11 is also
	 * used, unrelated, as the result code submitContract sets on success.
	 */
	private final int requestAttachment = 11;
	private final int requestCustomer = 12;
	private final int requestHandlePerson = 13;
	private final int requestSignPerson = 14;
	private final int requestPayType = 15;
	private final int requestChance = 16;
	private final int requestType = 17;
	private final int requestPicture = 18;
	private final int requestVoice = 19;
	private final int requestDefinedSelect = 20;
	private final int requestDefinedMultiSelect = 21;
	private final int requestLocation = 22;
	private final int requestFile = 23;
	private final int requestDefinedSource = 24;
	private final int requestDefinedValue = 25;

	private String customerId;						//客户ID
	private String customerName;					//客户名称
	private String signUserId;						//签约人ID
	private String payTypeId;						//付款类型ID
	private String contractTypeId;					//合同类型ID
	/**
	 * Compared with contractTypeId by both render methods: draft values are applied only while the
	 * chosen type still equals the type the draft was saved with.
	 */
	private String draftTypeId = "";				//草稿合同类型ID

	/**
	 * Paths reported by the attachment picker through the application; a type change deletes these
	 * files from disk before clearing the list.
	 */
	private List<String> attachmentNames = new ArrayList<String>();	//附件路径集合
	private List<UploadBitmapBean> pictures = new ArrayList<UploadBitmapBean>();//图片
	private List<UploadFileBean> files = new ArrayList<UploadFileBean>();//文件
	private List<UploadFileBean> videos = new ArrayList<UploadFileBean>();//视频
	private List<UploadVoiceBean> voices = new ArrayList<UploadVoiceBean>(); //录音
	/**
	 * In edit mode these start as the ids of every attachment already on the server.
	 * addAttachmentParams removes each id that is still attached, leaving only those the user
	 * dropped, and putContractParams restores the full lists afterwards.
	 */
	private List<String> deletedPictureIds = new ArrayList<String>();//删除的图片ID
	private List<String> deletedVoiceIds = new ArrayList<String>();	//删除的录音ID
	private List<String> deletedFileIds = new ArrayList<String>();	//删除的文件ID
	private List<String> deletedVideoIds = new ArrayList<String>();	//删除的视频ID

	/**
	 * Handle persons grouped by key, exactly as CheckPersonActivity returns them under "map";
	 * values are SelectPersonChildItemBean. saveDraft writes it as handleuserid and initData
	 * rebuilds it from there.
	 */
	private Map<String, List<Object>> handlePersonMap = new HashMap<String, List<Object>>();	//经办人分组
	/**
	 * Second grouping returned under "lineMap", stored and serialised as handlelineuserid in the
	 * same format; both maps feed handleUserIds.
	 */
	private Map<String, List<Object>> handleLinePersonMap = new HashMap<String, List<Object>>();
	/**
	 * Deduplicated handle person ids, filled from the two maps or from edit, chance or process
	 * data; submit joins them with ',' as handleUid and an empty list fails validation.
	 */
	private List<String> handleUserIds = new ArrayList<String>();					//经办人ID集合

	private List<GuaranteeTaskNodeBean> taskNodes = new ArrayList<GuaranteeTaskNodeBean>();		//流程节点字段集合

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_contract_add;
	}

	/**
	 * Prefills the fixed fields for the mode read from the "flag" extra, writing into views that
	 * initView binds, so those must already exist. Edit mode, and draft mode when the draft has a
	 * type, call loadDefinedFields at once; add, chance and process modes wait for a type to be
	 * picked in onActivityResult.
	 */
	@Override
	@SuppressLint("UseSparseArrays")
	protected void initData()
	{
		activeInstance = this;
		application = (IDaoweiApplication)getApplication();
		pictureDefinedFieldsByLoc = new HashMap<Integer, Map<String,List<Object>>>();
		fileDefinedFieldsByLoc = new HashMap<Integer,Map<String, Object>>();
		// Linked maps keep the server's field order, which decides the order rows are rendered in.
		definedBeans = new LinkedHashMap<Integer, DefinedBean>();
		mustDefinedFields = new LinkedHashMap<Integer, DefinedBean>();
		noMustDefinedFields = new LinkedHashMap<Integer, DefinedBean>();
		mustFieldNames = new ArrayList<String>();
		noMustFieldNames = new ArrayList<String>();
		excludedFieldNames = new ArrayList<String>();
		fieldEditTexts = new HashMap<Integer, EditText>();
		normalEditTexts = new HashMap<String, EditText>();
		fieldButtons = new HashMap<Integer, Button>();
		fieldImageViews = new HashMap<Integer, ImageView>();
		normalButtons = new HashMap<String, Button>();
		fieldImageUrls = new HashMap<Integer, String>();
		normalValues = new HashMap<String,String>();
		fieldValues = new HashMap<Integer,String>();
		selectedValues = new HashMap<Integer,ArrayList<String>>();
		fromSelectedValues = new HashMap<Integer,ArrayList<String>>();
		fromNameSelectedValues = new HashMap<Integer,ArrayList<String>>();
		// Everything each mode needs arrives through this intent: flag, bean, data, type and the
		// process ids.
		Intent intent = getIntent();
		mode = intent.getIntExtra("flag", 0);
		if (mode == 1)//修改
		{
			titleView.setText(R.string.sales_contract_motify_title);
			// The edit bean is read without null checks on its customer, signUser or handleUsers,
			// so the caller must supply them all.
			contractInfo = (SalesContractInfoBean)intent.getSerializableExtra("bean");
			titleEdit.setText(contractInfo.title);
			CommonCustomerBean customerBean = contractInfo.customer;
			customerId = customerBean.customer_id;
			customerName = customerBean.customer_name;
			customerView.setText(customerName);
			sumEdit.setText(contractInfo.contract_sum);
			realSumEdit.setText(contractInfo.real_sum);
			signDateView.setText(contractInfo.sign_date);
			startDateView.setText(contractInfo.start_date);
			endDateView.setText(contractInfo.end_date);

			StringBuilder builder = new StringBuilder();
			// Collects ids and names in the same order; names come out as "A,B,C" with no trailing
			// comma.
			for(int i = 0; i < contractInfo.handleUsers.size(); i++) {
				handleUserIds.add(contractInfo.handleUsers.get(i).user_id);
				if (i == 0)
					builder.append(contractInfo.handleUsers.get(i).name);
				else
					builder.append("," + contractInfo.handleUsers.get(i).name);
			}
			handlePersonView.setText(builder);
			signPersonView.setText(contractInfo.signUser.name);
			signUserId = contractInfo.signUser.user_id;
			payTypeId = String.valueOf(contractInfo.pay_type);
			// pay_type is 1-based: a pay_type of 2 shows element 1 of sales_contract_paytype.
			payTypeView.setText(context.getResources().getStringArray(R.array.sales_contract_paytype)[contractInfo.pay_type - 1]);
			typeView.setText(contractInfo.contractTypeName);
			contractTypeId = contractInfo.contract_type;
			// The type is already known here, so custom fields load right away; in this mode the
			// request also fetches the contract's stored values.
			loadDefinedFields();
		}
		else if (mode == 2)//销售机会转合同
		{
			titleView.setText(R.string.sales_contract_add_title);
			chanceInfo = (SalesChanceInfoBean)intent.getSerializableExtra("bean");
			titleEdit.setText(chanceInfo.title);
			CommonCustomerBean customerBean = chanceInfo.c_customer;
			customerId = customerBean.customer_id;
			customerName = customerBean.customer_name;
			customerView.setText(customerName);
			sumEdit.setText(chanceInfo.sale_amount);
			realSumEdit.setText(chanceInfo.sale_amount);
			signDateView.setText(AppUtils.getToday());
			startDateView.setText(AppUtils.getToday());
			String haveUsersId = chanceInfo.haveUsersId;
			// haveUsersId and name are parallel comma lists: ids "u1,u2" with names "A,B" show
			// "A,B" as handle persons, "A" as signer, fill handleUserIds with [u1, u2] and make u1
			// the signer id.
			if (!TextUtils.isEmpty(haveUsersId))
			{
				if (haveUsersId.contains(","))
				{
					handlePersonView.setText(chanceInfo.name);
					signPersonView.setText(chanceInfo.name.split(",")[0]);
					handleUserIds.addAll(Arrays.asList(haveUsersId.split(",")));
					signUserId = haveUsersId.split(",")[0];
				}
				else
				{
					handlePersonView.setText(chanceInfo.name);
					signPersonView.setText(chanceInfo.name);
					handleUserIds.add(haveUsersId);
					signUserId = haveUsersId;
				}
			}
		}
		else if (mode == 3)//草稿
		{
			titleView.setText(R.string.sales_contract_add_title);
			// The whole draft record exactly as saveDraft wrote it and FileUtils stored it.
			String data = intent.getStringExtra("data");
			// The form params part is "key=value" pairs joined by "&". Typed text may hold '|',
			// '&' or '=': the part runs up to the four attachment slots at the end, pairs are split
			// only before a key that saveDraft writes, and each at its first '='. A pair without
			// '=' is skipped, and so is an empty handleuserid (people picked without groups).
			dataParts = AppUtils.splitDraft(data, 4);
			String value = dataParts[3];
			formParts = value.split("&(?=(title|sum|customer_id|real_sum|signdate|sdate|edate|handleuserid|handlelineuserid|signuserid|paytype|typeid|edit|normaledit|value|normalvalue|imagevalue|bitmap|file|voice)=)");
			// Gathers names from grouped handle entries of both keys; the trailing comma is cut
			// once all pairs are read.
			StringBuilder builder = new StringBuilder();
			for(String part : formParts)
			{
				String[] pair = part.split("=", 2);
				if (pair.length == 2)
				{
					if ("title".equals(pair[0]))
						titleEdit.setText(pair[1]);
					else if ("customer_id".equals(pair[0]))
					{
						// Stored as "id,shown name" by saveDraft, e.g. "c9,North Store" gives
						// customerId c9 and that name in the view.
						customerId = pair[1].split(",")[0];
						customerName = pair[1].split(",")[1];
						customerView.setText(customerName);
					}
					else if ("sum".equals(pair[0]))
						sumEdit.setText(pair[1]);
					else if ("real_sum".equals(pair[0]))
						realSumEdit.setText(pair[1]);
					else if ("signdate".equals(pair[0]))
						signDateView.setText(pair[1]);
					else if ("sdate".equals(pair[0]))
						startDateView.setText(pair[1]);
					else if ("edate".equals(pair[0]))
						endDateView.setText(pair[1]);
					else if ("handleuserid".equals(pair[0]) && !TextUtils.isEmpty(pair[1]))
					{
						// Grouped form "group:uid name,uid name;", e.g. "g1:u1 A,u2 B;" puts both
						// beans under g1, adds u1 and u2 to handleUserIds and appends "A,B," to
						// the name list.
						if (pair[1].contains(";"))
						{
							String[] split = pair[1].split(";");
							for (String aSplit : split) {
								String[] part2 = aSplit.split(":");
								List<Object> list = new ArrayList<Object>();
								if (part2.length == 2) {
									String[] split2 = part2[1].split(",");
									for (String aSplit2 : split2) {
										// Each entry is "userId name"; the bean takes the name
										// first and the id second.
										SelectPersonChildItemBean bean = new SelectPersonChildItemBean(aSplit2.split(" ")[1], aSplit2.split(" ")[0], "", "", "", "");
										// An id already seen in an earlier group is not listed or
										// named twice, yet the bean still joins this group so the
										// picker sees it there.
										if (!handleUserIds.contains(aSplit2.split(" ")[0])) {
											builder.append(aSplit2.split(" ")[1]).append(",");
											handleUserIds.add(aSplit2.split(" ")[0]);
										}
										list.add(bean);
									}
									handlePersonMap.put(part2[0], list);
								}
							}
						}
						else
						{
							// Ungrouped form "id,name": one id, with the name shown directly.
							handleUserIds.add(pair[1].split(",")[0]);
							handlePersonView.setText(pair[1].split(",")[1]);
						}
					}
					else if ("handlelineuserid".equals(pair[0])) {
						// Same grouped format as handleuserid; ids collected there are not added
						// again, so the two keys together give one deduplicated id list.
						String[] split = pair[1].split(";");
						for (String aSplit : split) {
							String[] part2 = aSplit.split(":");
							List<Object> list = new ArrayList<Object>();
							if (part2.length == 2) {
								String[] split2 = part2[1].split(",");
								for (String aSplit2 : split2) {
									SelectPersonChildItemBean bean = new SelectPersonChildItemBean(aSplit2.split(" ")[1], aSplit2.split(" ")[0], "", "", "", "");
									if (!handleUserIds.contains(aSplit2.split(" ")[0])) {
										builder.append(aSplit2.split(" ")[1]).append(",");
										handleUserIds.add(aSplit2.split(" ")[0]);
									}
									list.add(bean);
								}
								handleLinePersonMap.put(part2[0], list);
							}
						}
					}
					else if ("signuserid".equals(pair[0]))
					{
						// Both signer and pay type were saved as "id,shown text", read as the
						// first two comma fields.
						signUserId = pair[1].split(",")[0];
						signPersonView.setText(pair[1].split(",")[1]);
					}
					else if ("paytype".equals(pair[0]))
					{
						payTypeId = pair[1].split(",")[0];
						payTypeView.setText(pair[1].split(",")[1]);
					}
					else if ("typeid".equals(pair[0]))
					{
						// Both ids start equal; picking another type later makes them differ,
						// which turns off draft prefill in the render methods.
						draftTypeId = pair[1].split(",")[0];
						contractTypeId = pair[1].split(",")[0];
						typeView.setText(pair[1].split(",")[1]);
					}
				}
			}
			// The list ends with a comma, e.g. "A,B," is shown as "A,B".
			if (!TextUtils.isEmpty(builder))
				handlePersonView.setText(builder.substring(0, builder.lastIndexOf(",")));
			// A draft saved without a type has no custom fields to restore, so nothing is loaded
			// until a type is picked.
			if (!TextUtils.isEmpty(contractTypeId))
				loadDefinedFields();
		}
		else if (mode == 4)//业务流程
		{
			titleView.setText(R.string.sales_contract_add_title);
			// type and the three process ids are kept for submitContract, onClick's hand-off and
			// loadTaskNodes.
			type = intent.getIntExtra("type",0);
			guaranteeNodeInfo = (GuaranteeNodeInfoBean) getIntent().getSerializableExtra("bean");
			procedureId = getIntent().getStringExtra("procedure_id");
			logId = getIntent().getStringExtra("log_id");
			dataId = getIntent().getStringExtra("data_id");
			// The same conditions make onClick hand off to GuaranteeAddTaskNextActivity instead of
			// posting, so the button label matches what post will do.
			if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.needGroup) && !",".equals(guaranteeNodeInfo.other_obj.needGroup) || guaranteeNodeInfo.needAllot != null
					|| guaranteeNodeInfo.allinone.needInvalidUser != null || guaranteeNodeInfo.is_relate_customer == 1 || guaranteeNodeInfo.is_relate_project == 1)
				postButton.setText(R.string.next_step);

			// Task entries of type 1 map onto the fixed fields by name; type 2 entries name custom
			// fields and are applied later in renderDefinedFields.
			if (guaranteeNodeInfo.other_obj.task.size()!=0){
				for (int i = 0; i < guaranteeNodeInfo.other_obj.task.size(); i++) {
					if (guaranteeNodeInfo.other_obj.task.get(i).type == 1) {
						// Presets 2 and 3 carry display text in value and, for customer and
						// people, the id in id; pay type is the 1-based index in value.
						if (guaranteeNodeInfo.other_obj.task.get(i).preset == 2 || guaranteeNodeInfo.other_obj.task.get(i).preset == 3) {
							switch (guaranteeNodeInfo.other_obj.task.get(i).name) {
								case "contractOprtDiv_title"://合同标题
									titleEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									break;
								case "customerid"://选择客户
									customerView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									customerId = guaranteeNodeInfo.other_obj.task.get(i).id;
									break;
								case "contractSum"://合同金额
									sumEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									break;
								case "realSum"://实际付款金额
									realSumEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									break;
								case "signDate"://签约日期
									signDateView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									break;
								case "startDate"://开始日期
									startDateView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									break;
								case "endDate"://结束日期
									endDateView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									break;
								case "handleUid"://经办人
									String handleUid = guaranteeNodeInfo.other_obj.task.get(i).id;
									if (!TextUtils.isEmpty(handleUid)) {
										if (handleUid.contains(",")) {
											String[] split = handleUid.split(",");
											handleUserIds.addAll(Arrays.asList(split));
										} else {
											handleUserIds.add(handleUid);
										}
										handlePersonView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									}
									break;
								case "signUid"://签约人
									if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.task.get(i).id)) {
										signUserId = guaranteeNodeInfo.other_obj.task.get(i).id;
										signPersonView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
									}
									break;
								case "payType"://收款方式
									if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.task.get(i).value)) {
										payTypeId = guaranteeNodeInfo.other_obj.task.get(i).value;
										// value is parsed as a 1-based index: "3" shows element 2
										// of the pay type array.
										payTypeView.setText(getResources().getStringArray(R.array.sales_contract_paytype)[Integer.parseInt(payTypeId) - 1]);
									}
									break;
								default:
									break;
							}
						} else {
							// Other presets carry only the raw stored value in exts.fielddata;
							// customer, people and pay type have no display text then, so they
							// show the "choiced" placeholder.
							switch (guaranteeNodeInfo.other_obj.task.get(i).name) {
								case "contractOprtDiv_title"://合同标题
									titleEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
									break;
								case "customerid"://选择客户
									if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue())) {
										customerView.setText(R.string.choiced);
										customerId = guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										customerName = context.getString(R.string.choiced);
									}
									break;
								case "contractSum"://合同金额
									sumEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
									break;
								case "realSum"://实际付款金额
									realSumEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
									break;
								case "signDate"://签约日期
									signDateView.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
									break;
								case "startDate"://开始日期
									startDateView.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
									break;
								case "endDate"://结束日期
									endDateView.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
									break;
								case "handleUid"://经办人
									// Raw comma-separated ids, added in order to handleUserIds.
									String handleUid = guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
									if (!TextUtils.isEmpty(handleUid)) {
										if (handleUid.contains(",")) {
											String[] split = handleUid.split(",");
											handleUserIds.addAll(Arrays.asList(split));
										} else {
											handleUserIds.add(handleUid);
										}
										handlePersonView.setText(R.string.choiced);
									}
									break;
								case "signUid"://签约人
									if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue())) {
										signUserId = guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										signPersonView.setText(R.string.choiced);
									}
									break;
								case "payType"://收款方式
									if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue())) {
										payTypeId = guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										payTypeView.setText(R.string.choiced);
									}
									break;
								default:
									break;
							}
						}
					}
				}
			}
		}
		else // 默认添加
		{
			titleView.setText(R.string.sales_contract_add_title);
		}
	}

	/**
	 * Binds the fixed views that initData and the rest of the class write to, tints the status bar
	 * and routes clicks of the top bar and fixed rows to onClick.
	 */
	@Override
	protected void initView()
	{
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		backView = (TextView)findViewById(R.id.include_topbar_tv_back);
		postButton = (TextView)findViewById(R.id.include_topbar_tv_right_button);
		titleEdit = (EditText)findViewById(R.id.sales_contract_add_et_title);
		sumEdit = (EditText)findViewById(R.id.sales_contract_add_et_sum);
		realSumEdit = (EditText)findViewById(R.id.sales_contract_add_et_real_sum);
		customerView = (TextView)findViewById(R.id.sales_contract_add_tv_customer);
		signDateView = (TextView)findViewById(R.id.sales_contract_add_tv_signdate);
		startDateView = (TextView)findViewById(R.id.sales_contract_add_tv_startdate);
		endDateView = (TextView)findViewById(R.id.sales_contract_add_tv_enddate);
		handlePersonView = (TextView)findViewById(R.id.sales_contract_add_tv_handleperson);
		signPersonView = (TextView)findViewById(R.id.sales_contract_add_tv_signperson);
		payTypeView = (TextView)findViewById(R.id.sales_contract_add_tv_paytype);
		typeView = (TextView)findViewById(R.id.sales_contract_add_tv_type);
		mustLineView = (TextView)findViewById(R.id.sales_contract_add_tv_must_line);
		noMustLineView = (TextView)findViewById(R.id.sales_contract_add_tv_nomust_line);
		customerLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_customer);
		signDateLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_signdate);
		startDateLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_startdate);
		endDateLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_enddate);
		handlePersonLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_handleperson);
		signPersonLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_signperson);
		payTypeLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_paytype);
		typeLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_type);
		mustLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_must);
		noMustShowLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_nomust_show);
		noMustLayout = (LinearLayout)findViewById(R.id.sales_contract_add_ll_nomust);
		ScrollView scrollView = (ScrollView)findViewById(R.id.sales_contract_add_sv);
		// FOCUS_BEFORE_DESCENDANTS plus focusable-in-touch-mode let the scroll view hold focus
		// itself; the touch listener moves focus to it on each touch, so an input loses focus when
		// the user touches elsewhere, and returning false leaves scrolling to the view.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
		// Default label; initData may replace it with "next step" in process mode.
		postButton.setText(R.string.post);
		backView.setVisibility(View.VISIBLE);
		postButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		postButton.setOnClickListener(new ActivityClickListener(this));
		customerLayout.setOnClickListener(new ActivityClickListener(this));
		signDateLayout.setOnClickListener(new ActivityClickListener(this));
		startDateLayout.setOnClickListener(new ActivityClickListener(this));
		endDateLayout.setOnClickListener(new ActivityClickListener(this));
		handlePersonLayout.setOnClickListener(new ActivityClickListener(this));
		signPersonLayout.setOnClickListener(new ActivityClickListener(this));
		payTypeLayout.setOnClickListener(new ActivityClickListener(this));
		typeLayout.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * Single click dispatcher: top-bar and fixed row ids first, then the draft dialog buttons,
	 * then custom rows looked up by view id in fieldButtons or fieldImageViews, then configurable
	 * rows looked up by tag in normalButtons.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.include_topbar_tv_back:
				goBack();
				break;
			case R.id.include_topbar_tv_right_button:
				// Disabled until the outcome is known so a double tap cannot post twice; each path
				// re-enables it: failed validation, the hand-off below, or submitContract's finish
				// and offline branches.
				postButton.setEnabled(false);
				if (validateForm()) {
					if (mode == 4) {
						// Nodes that need a group, allotment, invalid-user handling or a related
						// customer or project continue in GuaranteeAddTaskNextActivity with the
						// node data rather than posting from here.
						if (guaranteeNodeInfo.other_obj.needGroup != null && !TextUtils.isEmpty(guaranteeNodeInfo.other_obj.needGroup) && !",".equals(guaranteeNodeInfo.other_obj.needGroup)
								|| guaranteeNodeInfo.needAllot != null || guaranteeNodeInfo.allinone.needInvalidUser != null || guaranteeNodeInfo.is_relate_customer == 1 || guaranteeNodeInfo.is_relate_project == 1) {
							Intent intent = new Intent(context, GuaranteeAddTaskNextActivity.class);
							intent.putExtra("flag", 2);
							intent.putExtra("bean", guaranteeNodeInfo);
							intent.putExtra("procedure_id", procedureId);
							intent.putExtra("data_id", dataId);
							intent.putExtra("log_id", logId);
							intent.putExtra("type", type);
							context.startActivity(intent);
							postButton.setEnabled(true);
						} else
							submitContract();
					} else
						submitContract();
				}
				else
				{
					postButton.setEnabled(true);
				}
				break;
			case R.id.sales_contract_add_ll_customer://客户
				Intent intent = new Intent(context,VisitCustomerListActivity.class);
				intent.putExtra("flag",8);
				startActivityForResult(intent, requestCustomer);
				break;
			case R.id.sales_contract_add_ll_signdate://签约时间
				// Each date picker opens on the current time, not on the date already shown; the
				// chosen date replaces the view text.
				YmdPickerDialog datePickerDialogSign = new YmdPickerDialog(context, System.currentTimeMillis());
				datePickerDialogSign.setDateSetListener(new YmdPickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(AlertDialog view, long date) {
						signDateView.setText(AppUtils.formatDate(date));
					}
				});
				datePickerDialogSign.show();
				break;
			case R.id.sales_contract_add_ll_startdate://开始日期
				YmdPickerDialog datePickerDialogStart = new YmdPickerDialog(context, System.currentTimeMillis());
				datePickerDialogStart.setDateSetListener(new YmdPickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(AlertDialog view, long date) {
						startDateView.setText(AppUtils.formatDate(date));
					}
				});
				datePickerDialogStart.show();
				break;
			case R.id.sales_contract_add_ll_enddate://结束日期
				YmdPickerDialog datePickerDialogEnd = new YmdPickerDialog(context, System.currentTimeMillis());
				datePickerDialogEnd.setDateSetListener(new YmdPickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(AlertDialog view, long date) {
						endDateView.setText(AppUtils.formatDate(date));
					}
				});
				datePickerDialogEnd.show();
				break;
			case R.id.sales_contract_add_ll_handleperson://经办人
				Intent intent2 = new Intent(context,CheckPersonActivity.class);
				intent2.putExtra("flag",5);
				// The current groupings are passed in so the picker receives the earlier
				// selection; its result carries both maps back.
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setListMap(handlePersonMap);
				SerializableMap lineMap = new SerializableMap();
				lineMap.setListMap(handleLinePersonMap);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", serializableMap);
				bundle.putSerializable("lineMap", lineMap);
				intent2.putExtras(bundle);
				startActivityForResult(intent2, requestHandlePerson);
				break;
			case R.id.sales_contract_add_ll_signperson://签约人
				Intent intent3 = new Intent(context, SelectPersonActivity.class);
				intent3.putExtra("flag", 19);
				startActivityForResult(intent3, requestSignPerson);
				break;
			case R.id.sales_contract_add_ll_paytype://收款方式
				Intent intent4 = new Intent(context,SelectContractPayTypeActivity.class);
				startActivityForResult(intent4, requestPayType);
				break;
			case R.id.sales_contract_add_ll_type://合同类型
				Intent intent5 = new Intent(context, SelectStatusActivity.class);
				intent5.putExtra("flag",38);
				startActivityForResult(intent5, requestType);
				break;
			// Buttons of the draft dialog built in goBack.
			case R.id.dialog_notice_confirm://保存草稿
				noticeDialog.dismiss();
				saveDraft();
				break;
			case R.id.dialog_notice_cancle://不保存
				noticeDialog.dismiss();
				finish();
				break;

			default:
				// Custom field rows use their field id as view id, so the same id keys
				// fieldButtons, definedBeans and fieldValues.
				if (fieldButtons.containsKey(v.getId()))
				{
					DefinedBean bean = definedBeans.get(v.getId());
					int ftype = bean.getFtype();
					// Types 9, 8 and 10 are filled in place by DefinedFieldViews pickers handed
					// fieldButtons and fieldValues; no activity result follows.
					if(ftype == 9)
					{
						DefinedFieldViews.pickTimeIntoButton(context, v.getId(), fieldButtons,fieldValues);
					}
					else if(ftype == 8)
					{
						DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(), fieldButtons,fieldValues);
					}
					else if(ftype == 10)
					{
						DefinedFieldViews.pickDateTimeIntoButton(
								context, v.getId(), fieldButtons, fieldValues);
					}
					else if (ftype == 11 || ftype == 12)//图片
					{
						Intent intent10 = new Intent(context,DefinedAddPictrueActivity.class);
						// flag 0 for type 11 and 1 for type 12 selects the variant of the adder;
						// the field id is passed so the result can be tied to its row.
						if (ftype == 11)
							intent10.putExtra("flag", 0);
						else
							intent10.putExtra("flag", 1);
						intent10.putExtra("field_id", v.getId());
						intent10.putExtra("isLocation",true);
						startActivityForResult(intent10, requestPicture);
					}
					else if (ftype == 13)//录音
					{
						Intent intent11 = new Intent(context,DefinedAddVoiceActivity.class);
						intent11.putExtra("field_id", v.getId());
						startActivityForResult(intent11, requestVoice);
					}
					else if (ftype == 14)//文件
					{
						Intent intent12 = new Intent(context,DefinedAddFileActivity.class);
						intent12.putExtra("field_id", v.getId());
						startActivityForResult(intent12, requestFile);
					}
					else if (ftype == 5 || ftype == 6)
					{
						// Types 5 and 6 open the choice screen in mode 0 and type 7 in mode 5,
						// each with its own request code, so results take separate paths in
						// onActivityResult.
						DefinedFieldViews.openDefinedChoice(
								bean, 0, requestDefinedSelect, this, definedBeans, fieldValues,null);
					}
					else if (ftype == 7)
					{
						DefinedFieldViews.openDefinedChoice(
								bean, 5, requestDefinedMultiSelect, this, definedBeans, fieldValues,null);
					}
					else if (ftype == 18)/*定位*/
					{
						// Location needs the combined location, phone and storage permission set;
						// without it only a toast is shown. The stored value of the row is passed
						// as latlng.
						if (EasyPermissions.hasPermissions(context, PermissionUtils.locationPhoneStoragePermissions)) {
							Intent intent13 = new Intent(context, SelectLocationActivity.class);
							intent13.putExtra("flag", 1);
							intent13.putExtra("latlng", fieldValues.get(v.getId()));
							intent13.putExtra("id", v.getId());
							startActivityForResult(intent13, requestLocation);
						}else {
							ToastCompat.makeToast(context, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
						}
					}
					else if( ftype == 26 || ftype == 27)
					{
						// Type 26 opens a person picker and 27 a department picker, each given the
						// field's title and its own state map.
						if( ftype == 26 )
						{
							DefinedFieldViews.startCheckPersonActivity(requestDefinedSource,
									this,v.getId(), bean.getTitle(), pictureDefinedFieldsByLoc);
						}
						else
						{
							DefinedFieldViews.startCheckDepart(requestDefinedValue,
									this,v.getId(), bean.getTitle(), fileDefinedFieldsByLoc);
						}
					}
				}
				else if (fieldImageViews.containsKey(v.getId()))
				{
					DefinedFieldViews.openImagePreview(context, fieldImageUrls, v.getId());
				}
				else if (normalButtons.containsKey(v.getTag()))
				{
					// Configurable rows carry their field name as the view tag.
					String field_name = (String)v.getTag();
					if ("chance_id".equals(field_name))
					{
						Intent intent15 = new Intent(context,SalesChanceListActivity.class);
						intent15.putExtra("flag",1);
						// The chosen customer's id and name are passed to the chance list,
						// possibly null when no customer is chosen yet.
						intent15.putExtra("customerid", customerId);
						intent15.putExtra("customername", customerName);
						startActivityForResult(intent15, requestChance);
					}
					else if ("number".equals(field_name)) {
						final View numberView = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
						final NumberPicker y = (NumberPicker) numberView.findViewById(R.id.y_date);
						// Number chosen between 1 and 12, starting at 1; confirm stores it as text
						// in normalValues and on the button, cancel keeps the old value.
						y.setMinValue(1);
						y.setMaxValue(12);
						y.setValue(1);
						DialogUtils.createAlertDialogBuilder(context).setTitle(context.getString(R.string.sales_contract_select_paydurtion_title)).setView(numberView).
								setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										normalValues.put("number", String.valueOf(y.getValue()));
										normalButtons.get("number").setText(String.valueOf(y.getValue()));
									}
								}).setNegativeButton(context.getString(R.string.canle), null).create().show();
					}
					else if ("attachment".equals(field_name))
					{
						// The attachment picker fills the application's shared lists, which
						// onActivityResult reads back.
						Intent intent17 = new Intent(context,SelectFileActivity.class);
						intent17.putExtra("flag",12);
						intent17.putExtra("isLocation",true);
						startActivityForResult(intent17, requestAttachment);
					}
				}
				break;
		}
	}

	/**
	 * Every branch needs a non-null data Intent, so a picker that returns no data changes nothing
	 * here and falls through to the superclass like any unknown code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == requestAttachment && data != null)
		{
			// Attachments come back through the application object, not the Intent; the button
			// then shows the four counts, e.g. 2, 1, 0 and 3 with the resource words between.
			pictures = application.getPendingBitmaps();
			attachmentNames = application.getUploadPaths();
			files = application.getUploadFiles();
			voices = application.getUploadVoices();
			videos = application.getPendingFiles();
			normalButtons.get("attachment").setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
					+ voices.size() + context.getString(R.string.upload_voice_count) + "，"
					+ videos.size() + context.getString(R.string.upload_movie_count) + "，"
					+ files.size() + context.getString(R.string.upload_file_count));
		}
		else if (requestCode == requestCustomer && data != null)
		{
			customerId = data.getStringExtra("customerID");
			customerName = data.getStringExtra("customerName");
			customerView.setText(customerName);
		}
		else if (requestCode == requestHandlePerson && data != null)
		{
			// Ids are rebuilt from scratch, group map first, then line map, skipping duplicates:
			// g1=[u1 A] and line l1=[u1 A, u2 B] give ids [u1, u2] and the text "A,B".
			handlePersonMap = ((SerializableMap) data.getExtras().get("map"))
					.getListMap();
			handleLinePersonMap = ((SerializableMap) data.getExtras().get("lineMap"))
					.getListMap();
			handleUserIds.clear();
			StringBuffer builder = new StringBuffer();
			for (Map.Entry<String, List<Object>> stringListEntry : handlePersonMap.entrySet()) {
				for (int i = 0; i < stringListEntry.getValue().size(); i++) {
					SelectPersonChildItemBean selectPersonChildItemBean = (SelectPersonChildItemBean) stringListEntry.getValue().get(i);
					if (!handleUserIds.contains(selectPersonChildItemBean.getUserId())) {
						handleUserIds.add(selectPersonChildItemBean.getUserId());
						builder.append(selectPersonChildItemBean.getName()).append(",");
					}
				}
			}

			for (Map.Entry<String, List<Object>> stringListEntry : handleLinePersonMap.entrySet()) {
				for (int i = 0; i < stringListEntry.getValue().size(); i++) {
					SelectPersonChildItemBean selectPersonChildItemBean = (SelectPersonChildItemBean) stringListEntry.getValue().get(i);
					if (!handleUserIds.contains(selectPersonChildItemBean.getUserId())) {
						handleUserIds.add(selectPersonChildItemBean.getUserId());
						builder.append(selectPersonChildItemBean.getName()).append(",");
					}
				}
			}

			// An empty selection clears the view; otherwise the trailing comma is cut.
			if (TextUtils.isEmpty(builder))
				handlePersonView.setText("");
			else
				handlePersonView.setText(builder.substring(0, builder.lastIndexOf(",")));
		}
		else if (requestCode == requestSignPerson && data != null)
		{
			signUserId = data.getStringExtra("userid");
			signPersonView.setText(data.getStringExtra("username"));
		}
		else if (requestCode == requestPayType && data != null)
		{
			payTypeId = data.getStringExtra("type");
			payTypeView.setText(data.getStringExtra("name"));
		}
		else if (requestCode == requestType && data != null)//合同类型结果
		{
			// First pick of a type: in process mode task nodes are fetched first so the field
			// prefill can use them; otherwise custom fields load directly.
			if (TextUtils.isEmpty(contractTypeId))//第一次赋值，需要加载指定类型的自定义字段
			{
				contractTypeId = data.getStringExtra("cs_id");
				typeView.setText(data.getStringExtra("cs_name"));
				if (mode == 4) {
					loadTaskNodes();
				} else {
					loadDefinedFields();
				}
			}
			else if (!data.getStringExtra("cs_id").equals(contractTypeId))//第一次赋值后再选择不同类型，需要加载指定类型自定义字段并将已填写的信息、附件清空
			{
				// A different type discards every custom and configurable row, their values and
				// all attachments, local and shared, since those belong to the old type; picking
				// the same type again does nothing.
				contractTypeId = data.getStringExtra("cs_id");
				typeView.setText(data.getStringExtra("cs_name"));

				mustLayout.removeAllViews();
				noMustLayout.removeAllViews();
				pictures.clear();
				files.clear();
				videos.clear();
				voices.clear();
				deletedPictureIds.clear();
				deletedVoiceIds.clear();
				deletedFileIds.clear();
				deletedVideoIds.clear();
				definedBeans.clear();
				mustDefinedFields.clear();
				noMustDefinedFields.clear();
				mustFieldNames.clear();
				noMustFieldNames.clear();
				excludedFieldNames.clear();
				fieldEditTexts.clear();
				fieldButtons.clear();
				fieldImageUrls.clear();
				fieldImageViews.clear();
				normalEditTexts.clear();
				normalButtons.clear();
				normalValues.clear();
				fieldValues.clear();
				selectedValues.clear();
				fromSelectedValues.clear();
				fromNameSelectedValues.clear();

				// Deletes the picked files from disk, then drops bitmap references before clearing
				// the shared stores, the same release onDestroy performs.
				FileUtils.deleteFiles(attachmentNames);
				for (UploadBitmapBean uploadBitmapBean : application.getPendingBitmaps())
					uploadBitmapBean.setBitmap(null);
				Iterator iterator1 = application.getBitmapsById().entrySet().iterator();
				while (iterator1.hasNext())
				{
					Map.Entry entry = (Map.Entry) iterator1.next();
					for(int i=0; i < ((List<UploadBitmapBean>)entry.getValue()).size(); i++)
						((List<UploadBitmapBean>)entry.getValue()).get(i).setBitmap(null);
				}
				application.getPendingBitmaps().clear();
				application.getUploadPaths().clear();
				application.getUploadFiles().clear();
				application.getUploadVoices().clear();
				application.getPendingFiles().clear();
				application.getBitmapsById().clear();
				application.getVoicesById().clear();
				application.getFilesById().clear();
				application.getDefinedBitmapIds().clear();
				application.getDefinedVoiceIds().clear();
				application.getDefinedFileIds().clear();
				attachmentNames.clear();

				// Sections stay hidden until showDefinedFields or showFieldNameLayouts finds rows
				// for the new type.
				mustLayout.setVisibility(View.GONE);
				noMustShowLayout.setVisibility(View.GONE);
				mustLineView.setVisibility(View.GONE);

				if (mode == 4) {
					loadTaskNodes();
				} else {
					loadDefinedFields();
				}
			}
		}
		else if (requestCode ==	requestChance && data != null)
		{
			normalValues.put("chance_id", data.getStringExtra("chanceid"));
			normalButtons.get("chance_id").setText(data.getStringExtra("chancename"));
		}
		else if (requestCode == requestPicture && data != null)
		{
			// Picture, voice and file results are handed to DefinedFieldViews with fieldButtons,
			// attachmentNames and the application to update the row and the per-field stores.
			DefinedFieldViews.updateBitmapButtonState(data, 0, fieldButtons, attachmentNames, application,0);
		}
		else if (requestCode == requestVoice && data != null)
		{
			DefinedFieldViews.updateVoiceButtonState(data, 0, fieldButtons, attachmentNames, application,0);
		}
		else if (requestCode == requestFile && data != null) {
			DefinedFieldViews.setFileResult(data, 0, fieldButtons, application, 0);

		}
		else if (requestCode == requestLocation && data != null) {
			DefinedFieldViews.applyLocationSelection(
					data, fieldButtons, fieldValues);
		}
		else if (requestCode == requestDefinedSelect && data != null) {
			// Choice results update fieldValues and button text; multi-choice results also get the
			// three selection maps.
			DefinedFieldViews.applyBundleResult(this, data, fieldValues,
					2, null, fieldButtons, null, null, null, null, null, null);
		}
		else if (requestCode == requestDefinedMultiSelect && data != null) {
			DefinedFieldViews.applyMultiSelectResult(this, data, fieldValues,
					2, null, fieldButtons, null, null, null, null, null, selectedValues, fromSelectedValues,fromNameSelectedValues,null);
		}else if( requestCode == requestDefinedSource && data != null){
			DefinedFieldViews.handlePersonSelectResult(data,fieldButtons,fieldValues,pictureDefinedFieldsByLoc);
		}else if(requestCode == requestDefinedValue && data != null){
			DefinedFieldViews.applyMenuTreeSelection(data,fieldButtons,fieldValues,fileDefinedFieldsByLoc);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The back key takes the same path as the top-bar back button.
	 */
	@Override
	public void onBackPressed()
	{
		goBack();
	}
	
	/**
	 * Edit and process modes leave at once. Add, chance and draft modes offer to save a draft when
	 * any fixed field holds something; custom fields alone do not trigger the offer.
	 */
	private void goBack()
	{
		if(mode == 1 || mode == 4)
			finish();
		else
		{
			// In chance mode the sign and start dates are prefilled with today, so this check
			// always passes there and the dialog is shown.
			if (!TextUtils.isEmpty(titleEdit.getText().toString().trim())
					|| !TextUtils.isEmpty(sumEdit.getText().toString().trim())
					|| !TextUtils.isEmpty(customerId)
					|| !TextUtils.isEmpty(realSumEdit.getText().toString().trim())
					|| !TextUtils.isEmpty(signDateView.getText().toString())
					|| !TextUtils.isEmpty(startDateView.getText().toString())
					|| !TextUtils.isEmpty(endDateView.getText().toString())
					|| handleUserIds.size() != 0
					|| !TextUtils.isEmpty(signUserId)
					|| !TextUtils.isEmpty(contractTypeId)
					|| !TextUtils.isEmpty(payTypeId)
					)
			{
				// Bottom-styled dialog; confirm saves the draft and cancel finishes, both through
				// onClick.
				noticeDialog = new Dialog(context,R.style.MyDialogStyleBottom);
				noticeDialog.setContentView(R.layout.dialog_notice);
				noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				noticeDialog.setCanceledOnTouchOutside(true);
				Button cancel = (Button)noticeDialog.findViewById(R.id.dialog_notice_cancle);
				Button confirm = (Button)noticeDialog.findViewById(R.id.dialog_notice_confirm);
				TextView text = (TextView)noticeDialog.findViewById(R.id.dialog_notice_content);
				text.setText(context.getString(R.string.drafts_dialog_text));
				confirm.setOnClickListener(new ActivityClickListener(this));
				cancel.setOnClickListener(new ActivityClickListener(this));
				noticeDialog.show();
			}
			else
				finish();
		}
	}

	/**
	 * Releases bitmaps held by pending and per-field picture beans and clears every shared
	 * attachment store on the application so the next screen using them starts empty; also clears
	 * the image loader's memory cache and the static handle.
	 */
	@Override
	protected void onDestroy()
	{
		activeInstance = null;
		for (UploadBitmapBean uploadBitmapBean : application.getPendingBitmaps())
			uploadBitmapBean.setBitmap(null);
		Iterator iterator1 = application.getBitmapsById().entrySet().iterator();
		while (iterator1.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator1.next();
			for(int i=0; i < ((List<UploadBitmapBean>)entry.getValue()).size(); i++)
				((List<UploadBitmapBean>)entry.getValue()).get(i).setBitmap(null);
		}
		application.getPendingBitmaps().clear();
		application.getUploadPaths().clear();
		application.getUploadFiles().clear();
		application.getUploadVoices().clear();
		application.getPendingFiles().clear();
		application.getBitmapsById().clear();
		application.getVoicesById().clear();
		application.getFilesById().clear();
		application.getDefinedBitmapIds().clear();
		application.getDefinedVoiceIds().clear();
		application.getDefinedFileIds().clear();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * Each setter replaces the whole list for the field; renderDefinedFields uses them when
	 * prefilling multi-choice rows.
	 */
	public void setFromnameselectedMap(int id,ArrayList<String> list)
	{
		fromNameSelectedValues.put(id, list);
	}

	public void setFromselectedMap(int id,ArrayList<String> list)
	{
		fromSelectedValues.put(id, list);
	}

	public void setSelectedMap(int id,ArrayList<String> list)
	{
		selectedValues.put(id, list);
	}

	/**
	 * 获取节点自定义字段数据
	 */
	private void loadTaskNodes()	{
		// Process mode only: fetches the node's presets for the chosen type into taskNodes, then
		// always continues with loadDefinedFields from onFinish, so custom fields load even if
		// this request fails; a failed or non-OK reply leaves taskNodes as it was. Offline, only a
		// toast is shown and the chain stops.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams arams = new RequestParams();
			arams.put("exId", contractTypeId);
			arams.put("nodeId", guaranteeNodeInfo.node_id);
			if (type == 1) {
				arams.put("dataId", dataId);
			}
			arams.put("os", "1");
			arams.put("ver", "9.55");
			arams.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token param is the stored token with the model id appended, the same in every
			// request of this class.
			arams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldsByTypeUrl,
					spec.formatCookies(new PersistentCookieStore(context).getCookies()),
					arams, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							// The dialog opened here stays up through loadDefinedFields, which
							// opens none in process mode, and is closed by loadFieldTypes at the
							// end of the chain.
							AppUtils.showDialog(mProgressDialog, SalesContractAddActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									taskNodes = JsonUtils.parseDataArray(response, GuaranteeTaskNodeBean.class);
								}
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFinish() {
							// Rendering of custom fields reads taskNodes, so it must start only
							// after this reply is handled.
							loadDefinedFields();
							super.onFinish();
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 加载可变字段
	 */
	private void loadFieldTypes()
	{
		// Last request of the chain: asks which configurable rows the type requires, excludes or
		// offers, sorts their names into the three lists and renders them. Any other type value is
		// ignored. Offline, it closes the progress dialog and cancels pending requests as well.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("exid", contractTypeId);
			params.put("type", "0");
			params.put("d_type","5");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldSettingListUrl,
					spec.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200)
								if (JsonDataParser.isResultOk(response)) {
									List<CustomerFieldSpec> fieldSpecs = JsonUtils.parseDataArray(response, CustomerFieldSpec.class);
									if (fieldSpecs.size() != 0) {
										for (int i = 0; i < fieldSpecs.size(); i++) {
											// "1" makes a row required, "2" leaves it off the form
											// and out of the submit, "3" makes it optional; an
											// empty reply makes every name from SignFieldNames
											// optional.
											if ("1".equals(fieldSpecs.get(i).type))
												mustFieldNames.add(fieldSpecs.get(i).field_name);
											else if ("2".equals(fieldSpecs.get(i).type))
												excludedFieldNames.add(fieldSpecs.get(i).field_name);
											else if ("3".equals(fieldSpecs.get(i).type))
												noMustFieldNames.add(fieldSpecs.get(i).field_name);
										}
									} else {
										noMustFieldNames = new SignFieldNames().getFieldNames();
									}
									// Runs after showDefinedFields from the previous request, so
									// configurable rows are appended below the custom ones in the
									// same layouts.
									showFieldNameLayouts();
								}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFinish() {
							// Closes the dialog opened by whichever request began the chain and
							// cancels requests still tied to this context.
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}
					});
		} else {
			AppUtils.dismissDialog(mProgressDialog);
			mAsyncHttpClient.cancelRequests(context, true);
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载自定义字段
	 */
	private void loadDefinedFields()
	{
		// Fetches the custom fields of contractTypeId, files them by id and by ismust, and renders
		// them; onFinish always continues with loadFieldTypes, success or not. Offline, only a
		// toast is shown and the chain stops.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("exid", contractTypeId);
			params.put("d_type", "5");
			// In edit mode the contract id plus isGetValue and isEdit ask for each field's stored
			// value in its field data, which the render step reads.
			if (mode == 1) {
				params.put("obj_id", contractInfo.contract_id);
				params.put("isGetValue", "1");
				params.put("isEdit", "1");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl,
					spec.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							// In process mode loadTaskNodes has already shown the dialog.
							if (mode != 4) {
								AppUtils.showDialog(mProgressDialog, SalesContractAddActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200)
								if (JsonDataParser.isResultOk(response)) {
									List<DefinedBean> fields = JsonUtils.parseDataArray(response, DefinedBean.class);
									// A repeated field id keeps its first position but holds the
									// last bean received.
									for (int i = 0; i < fields.size(); i++)
										definedBeans.put(fields.get(i).getField_id(), fields.get(i));
									if (definedBeans.size() != 0) {
										for (Map.Entry<Integer, DefinedBean> definedBeanEntry : definedBeans.entrySet()) {
											// ismust 1 goes to the required map, every other value
											// to the optional one.
											if (definedBeanEntry.getValue().getIsmust() == 1)
												mustDefinedFields.put(definedBeanEntry.getValue().getField_id(), definedBeanEntry.getValue());
											else
												noMustDefinedFields.put(definedBeanEntry.getValue().getField_id(), definedBeanEntry.getValue());
										}
										showDefinedFields();
									}
								}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFinish() {
							// Configurable rows follow even when this request fails, so the form
							// still gets them.
							loadFieldTypes();
							super.onFinish();
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 展示可变的显示字段
	 * */
	private void showFieldNameLayouts()
	{
		// Required names go into mustLayout below the required custom fields, optional names into
		// noMustLayout inside noMustShowLayout.
		if (mustFieldNames.size() != 0)
		{
			mustLayout.setVisibility(View.VISIBLE);
			renderFieldNames(mustFieldNames, mustLayout, mustLineView);
		}

		if (noMustFieldNames.size() != 0)
		{
			noMustShowLayout.setVisibility(View.VISIBLE);
			renderFieldNames(noMustFieldNames, noMustLayout, noMustLineView);
		}
	}

	/**
	 * 展示自定义字段
	 * */
	private void showDefinedFields()
	{
		// Sections are shown only when they have fields; rows are appended to whatever the layout
		// already holds.
		if (mustDefinedFields.size() != 0)
		{
			mustLayout.setVisibility(View.VISIBLE);
			mustLineView.setVisibility(View.VISIBLE);
			renderDefinedFields(mustDefinedFields, mustLayout);
		}

		if (noMustDefinedFields.size() != 0)
		{
			noMustShowLayout.setVisibility(View.VISIBLE);
			renderDefinedFields(noMustDefinedFields, noMustLayout);
		}
	}

	/**
	 * 提交合同信息
	 */
	private void submitContract()
	{
		// Posts the form and closes it on an OK reply; the server message is toasted for every 200
		// reply, a non-200 reply gets the generic failure toast. onFinish always closes the dialog
		// and re-enables the post button.
		if (NetworkUtil.isNetworkAvailable(context)) {
			AppUtils.showDialog(mProgressDialog, this);
			RequestParams params = new RequestParams();

			String url = "";
			if (mode == 4) {
				// Process posts prefix every key with "p_task_"; putContractParams runs before the
				// url-specific keys are added and also attaches the file streams.
				putContractParams(params, "p_task_");
				if (type == 0) {
					url = ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
					params.put("node_id", guaranteeNodeInfo.node_id);
					params.put("procedure_id", procedureId);
				} else {
					url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
					params.put("data_id", dataId);
					params.put("log_id", logId);
				}
			} else {
				putContractParams(params, "");
				url = ApiUrls.siteBaseUrl + ApiUrls.contractGenerateUrl;
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, url, spec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									Intent intent = new Intent();
									intent.putExtra("ispost", true);
									// Result code 11 with ispost=true is what the caller receives
									// after a successful post.
									setResult(11, intent);
									finish();
									// Also finishes the screen held in activeInstance and clears
									// the static.
									if (activeInstance != null) {
										activeInstance.finish();
										activeInstance = null;
									}
								}
							} else
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							postButton.setEnabled(true);
							super.onFinish();
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			postButton.setEnabled(true);
		}
	}

	/**
	 * 保存草稿信息
	 */
	private void saveDraft()
	{
		// Serialises the fixed fields, the handle person groupings and, when a type is chosen,
		// custom and configurable values and per-field attachments into RequestParams, whose
		// string form is the '&'-joined key=value list initData splits. The record is appended
		// through FileUtils for the current user_id, and the screen closes whether or not that
		// worked. Every separator used here is parsed back by initData and the render methods, so
		// a change here must be matched there.
		RequestParams params = new RequestParams();
		params.put("title", titleEdit.getText().toString().trim());
		params.put("sum", sumEdit.getText().toString().trim());
		// Written as "id,shown text"; initData reads the first two comma fields.
		if (!TextUtils.isEmpty(customerId))
			params.put("customer_id", customerId + "," + customerView.getText().toString());
		params.put("real_sum", realSumEdit.getText().toString().trim());
		params.put("signdate", signDateView.getText().toString());
		params.put("sdate", startDateView.getText().toString().trim());
		params.put("edate", endDateView.getText().toString().trim());
		// Handle persons are saved only in grouped form, "group:uid name,uid name;" per non-empty
		// group, e.g. g1 with u1 A and u2 B gives "g1:u1 A,u2 B;".
		if(handleUserIds.size() != 0)
		{
			StringBuilder builder = new StringBuilder();
			StringBuilder builder2 = new StringBuilder();
			for (Map.Entry<String, List<Object>> stringListEntry : handlePersonMap.entrySet()) {
				if (stringListEntry.getValue().size() != 0) {
					builder.append(stringListEntry.getKey()).append(":");
					for (int i = 0; i < stringListEntry.getValue().size(); i++) {
						SelectPersonChildItemBean bean = (SelectPersonChildItemBean) stringListEntry.getValue().get(i);
						if (i == stringListEntry.getValue().size() - 1)
							builder.append(bean.getUserId()).append(" ").append(bean.getName()).append(";");
						else
							builder.append(bean.getUserId()).append(" ").append(bean.getName()).append(",");
					}
				}
			}
			params.put("handleuserid", builder.toString());
			for (Map.Entry<String, List<Object>> stringListEntry : handleLinePersonMap.entrySet()) {
				if (stringListEntry.getValue().size() != 0) {
					builder2.append(stringListEntry.getKey()).append(":");
					for (int i = 0; i < stringListEntry.getValue().size(); i++) {
						SelectPersonChildItemBean bean = (SelectPersonChildItemBean) stringListEntry.getValue().get(i);
						if (i == stringListEntry.getValue().size() - 1)
							builder2.append(bean.getUserId()).append(" ").append(bean.getName()).append(";");
						else
							builder2.append(bean.getUserId()).append(" ").append(bean.getName()).append(",");
					}
				}
			}
			params.put("handlelineuserid", builder2.toString());
		}
		if (!TextUtils.isEmpty(signUserId))
			params.put("signuserid", signUserId + "," +  signPersonView.getText().toString());

		if (!TextUtils.isEmpty(payTypeId))
			params.put("paytype", payTypeId + "," + payTypeView.getText().toString());

		if (!TextUtils.isEmpty(contractTypeId))//合同类型值
		{
			params.put("typeid", contractTypeId + "," + typeView.getText().toString());
			StringBuffer editBuffer = new StringBuffer();
			// "fieldId,,text" entries joined by ";;" with the last ";;" cut, e.g.
			// "12,,hello;;13,,world"; empty inputs are not saved.
			for (Map.Entry<Integer, EditText> integerEditTextEntry : fieldEditTexts.entrySet()) {
				if (!TextUtils.isEmpty(integerEditTextEntry.getValue().getText().toString().trim()))
					editBuffer.append(integerEditTextEntry.getKey()).append(",,").append(integerEditTextEntry.getValue().getText().toString().trim()).append(";;");
			}
			if (!TextUtils.isEmpty(editBuffer.toString()))
				params.put("edit", editBuffer.substring(0, editBuffer.lastIndexOf(";;")));

			StringBuffer normaleditBuffer = new StringBuffer();
			for (Map.Entry<String, EditText> stringEditTextEntry : normalEditTexts.entrySet()) {
				if (!TextUtils.isEmpty(stringEditTextEntry.getValue().getText().toString().trim()))
					normaleditBuffer.append(stringEditTextEntry.getKey()).append(",,").append(stringEditTextEntry.getValue().getText().toString().trim()).append(";;");
			}
			// Unlike "edit", the trailing ";;" is kept: renderFieldNames reads normaledit only
			// when it contains ";;", so even a single "code,,A1;;" entry loads.
			if (!TextUtils.isEmpty(normaleditBuffer.toString()))
				params.put("normaledit", normaleditBuffer.toString());

			StringBuffer valueBuffer = new StringBuffer();
			// "fieldId,,value,,button text" per entry, so reload restores both the stored value
			// and the shown text, e.g. "15,,4;7,,A,B" for a two-row multi-choice.
			for (Map.Entry<Integer, String> integerStringEntry : fieldValues.entrySet()) {
				if (!TextUtils.isEmpty(integerStringEntry.getValue()))
					valueBuffer.append(integerStringEntry.getKey()).append(",,").append(integerStringEntry.getValue())
							.append(",,").append(fieldButtons.get(integerStringEntry.getKey()).getText().toString()).append(";;");
			}
			if (!TextUtils.isEmpty(valueBuffer.toString()))
				params.put("value", valueBuffer.substring(0, valueBuffer.lastIndexOf(";;")));

			StringBuffer normalValueBuffer = new StringBuffer();
			for (Map.Entry<String, String> stringStringEntry : normalValues.entrySet()) {
				if (!TextUtils.isEmpty(stringStringEntry.getValue()))
					normalValueBuffer.append(stringStringEntry.getKey()).append(",,").append(stringStringEntry.getValue())
							.append(",,").append(normalButtons.get(stringStringEntry.getKey()).getText().toString()).append(",,,");
			}
			// Entries end with ",,," and the trailer is kept, because renderFieldNames reads
			// normalvalue only when it contains ",,,", e.g. "chance_id,,c5,,Deal,,,".
			if (!TextUtils.isEmpty(normalValueBuffer.toString()))
				params.put("normalvalue", normalValueBuffer.toString());

			StringBuffer imageValueBuffer = new StringBuffer();
			// "fieldId,url" joined by ";;"; the reader splits each entry at its first comma, so
			// commas inside the url survive.
			for (Map.Entry<Integer, String> integerStringEntry : fieldImageUrls.entrySet()) {
				if (!TextUtils.isEmpty(integerStringEntry.getValue()))
					imageValueBuffer.append(integerStringEntry.getKey()).append(",").append(integerStringEntry.getValue()).append(";;");
			}
			if (!TextUtils.isEmpty(imageValueBuffer.toString()))
				params.put("imagevalue", imageValueBuffer.substring(0, imageValueBuffer.lastIndexOf(";;")));

			// Per picture field "fieldId:id1,id2;;", newly picked pictures having their local path
			// as id; the key is always written, empty when there are none.
			StringBuffer bitmapBuffer = new StringBuffer();
			Map<Integer, List<UploadBitmapBean>> bitmapsById = application.getBitmapsById();
			Iterator iterator = bitmapsById.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if (((List<UploadBitmapBean>) entry.getValue()).size() != 0) {
					bitmapBuffer.append(entry.getKey()).append(":");
					for (int i = 0; i < ((List<UploadBitmapBean>) entry.getValue()).size(); i++) {
						String bitmapBeanId = ((List<UploadBitmapBean>) entry.getValue()).get(i).getId();
						if (i != ((List<UploadBitmapBean>) entry.getValue()).size() - 1)
							bitmapBuffer.append(bitmapBeanId).append(",");
						else
							bitmapBuffer.append(bitmapBeanId).append(";;");
					}
				}
			}
			params.put("bitmap", bitmapBuffer.toString());

			// "fieldId:path,path;;" listing only files still present on disk.
			StringBuffer fileBuffer = new StringBuffer();
			Map<Integer, List<UploadFileBean>> filesById = application.getFilesById();
			Iterator iterator2 = filesById.entrySet().iterator();
			while (iterator2.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator2.next();
				if (((List<UploadFileBean>) entry.getValue()).size() != 0) {
					fileBuffer.append(entry.getKey()).append(":");
					for (int i = 0; i < ((List<UploadFileBean>) entry.getValue()).size(); i++) {
						File file = ((List<UploadFileBean>) entry.getValue()).get(i).getFile();
						if (file.exists()) {
							if (i != ((List<UploadFileBean>) entry.getValue()).size() - 1)
								fileBuffer.append(file.getPath()).append(",");
							else
								fileBuffer.append(file.getPath()).append(";;");
						}
					}
				}
			}
			params.put("file", fileBuffer.toString());

			// "fieldId:id duration,id duration;;", e.g. "21:v1 5,v2 8;;".
			StringBuffer voiceBuffer = new StringBuffer();
			Map<Integer, List<UploadVoiceBean>> voicesById = application.getVoicesById();
			Iterator iterator3 = voicesById.entrySet().iterator();
			while (iterator3.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator3.next();
				if (((List<UploadVoiceBean>) entry.getValue()).size() != 0) {
					voiceBuffer.append(entry.getKey()).append(":");
					for (int i = 0; i < ((List<UploadVoiceBean>) entry.getValue()).size(); i++) {
						if (i != ((List<UploadVoiceBean>) entry.getValue()).size() - 1) {
							voiceBuffer.append(((List<UploadVoiceBean>) entry.getValue()).get(i).getId()).append(" ").append(((List<UploadVoiceBean>) entry.getValue()).get(i).getDurtion()).append(",");
						} else {
							voiceBuffer.append(((List<UploadVoiceBean>) entry.getValue()).get(i).getId()).append(" ").append(((List<UploadVoiceBean>) entry.getValue()).get(i).getDurtion()).append(";;");
						}
					}
				}
			}
			params.put("voice", voiceBuffer.toString());
		}

		// General attachments go into the four trailing record slots, each a comma list with the
		// last comma cut: picture ids, "id duration" voices, and paths of files and videos still
		// on disk.
		StringBuffer pictureTypeBuffer = new StringBuffer();
		StringBuffer fileTypeBuffer = new StringBuffer();
		StringBuffer videoTypeBuffer = new StringBuffer();
		StringBuffer voiceTypeBuffer = new StringBuffer();

		for(int i=0; i < pictures.size(); i++)
		{
			pictureTypeBuffer.append(pictures.get(i).getId()).append(",");
		}

		for(int i=0; i < files.size(); i++)
		{
			File file = files.get(i).getFile();
			if(file.exists())
				fileTypeBuffer.append(file.getPath()).append(",");
		}

		for(int i=0; i < videos.size(); i++)
		{
			File file = videos.get(i).getFile();
			if(file.exists())
				videoTypeBuffer.append(file.getPath()).append(",");
		}

		for(int i=0; i < voices.size(); i++)
			voiceTypeBuffer.append(voices.get(i).getId()).append(" ").append(voices.get(i).getDurtion()).append(",");

		String attachment_b = "";
		String attachment_v = "";
		String attachment_f = "";
		String attachment_m = "";
		
		if (!TextUtils.isEmpty(pictureTypeBuffer))
			attachment_b = pictureTypeBuffer.substring(0,pictureTypeBuffer.lastIndexOf(","));
		if (!TextUtils.isEmpty(voiceTypeBuffer))
			attachment_v = voiceTypeBuffer.substring(0,voiceTypeBuffer.lastIndexOf(","));
		if (!TextUtils.isEmpty(fileTypeBuffer))
			attachment_f = fileTypeBuffer.substring(0,fileTypeBuffer.lastIndexOf(","));
		if (!TextUtils.isEmpty(videoTypeBuffer))
			attachment_m = videoTypeBuffer.substring(0,videoTypeBuffer.lastIndexOf(","));

		String draftContent = "7"
				+ "|" + context.getString(R.string.sales_contract_add_title)
				+ "|" + AppUtils.getDateHourMinute()
				+ "|" + params.toString()
				+ "|" + attachment_b
				+ "|" + attachment_v
				+ "|" + attachment_f
				+ "|" + attachment_m;

		// The record is stored for the current user_id; the return value only decides whether the
		// saved toast appears.
		if(FileUtils.appendRecord(context,
				mSharedPreferencesHelper.getString("user_id"),draftContent))
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 表单验证
	 */
	private boolean validateForm()
	{
		// Checks the fixed fields in screen order and stops at the first empty one with its own
		// toast, focusing the input where there is one; required custom fields and required
		// configurable rows are checked after that by DefinedFieldViews. Amounts and dates are
		// only checked for being non-empty.
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim()))
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_title_notice, Toast.LENGTH_SHORT).show();
			titleEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(customerId))
		{
			ToastCompat.makeToast(context, R.string.visit_customer_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(sumEdit.getText().toString().trim()))
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_sum_notice, Toast.LENGTH_SHORT).show();
			sumEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(realSumEdit.getText().toString().trim()))
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_real_sum_notice, Toast.LENGTH_SHORT).show();
			realSumEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(signDateView.getText().toString().trim()))
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_signdate_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(startDateView.getText().toString().trim()))
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_startdate_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(endDateView.getText().toString().trim()))
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_enddate_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (handleUserIds.size() == 0)
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_handleperson_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(signUserId))
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_signperson_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(payTypeId))
		{
			ToastCompat.makeToast(context, R.string.sales_contract_add_paytype_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(contractTypeId))
		{
			ToastCompat.makeToast(context, getString(R.string.sales_contract_add_type_text), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Required custom fields are checked against their inputs, fieldValues and the
		// application's attachment stores.
		if(!DefinedFieldViews.checkRequiredFields(
				context, 0, mustDefinedFields, application, fieldEditTexts, fieldValues, "", -1,0))
		{
			return false;
		}
		if (!DefinedFieldViews.validateRequiredFields(3,
				context, mustFieldNames, normalEditTexts, normalValues, null, -1,application))
		{
			return false;
		}
		return true;
	}

	/**
	 * 渲染自定义字段
	 * */
	private void renderDefinedFields(Map<Integer, DefinedBean> definedFields, LinearLayout showLayout)
	{
		// Builds rows for the given fields through createFormFields, which fills the shared view
		// maps this method then reads, adds a divider, wires clicks and prefills each row by type.
		// Prefill comes from the edit bean only while the type is still the contract's own, from
		// formParts only while it is still the draft's type, and from taskNodes in process mode;
		// otherwise rows stay empty.
		DefinedFieldViews.createFormFields(context, definedFields, showLayout, fieldEditTexts, fieldButtons, fieldImageViews, fieldImageUrls);

		// LayoutParams sizes are in pixels, so the divider is one pixel high and spans the width.
		int dimen = 1;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,dimen);
		params.setMargins(0, 0, 0, 0);
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.color.line);
		showLayout.addView(textView,params);

		for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet())
		{
			DefinedBean bean = entry.getValue();
			int fieldType = bean.getFtype();
			int fieldId = bean.getField_id();
			switch (fieldType)
			{
				// Types 1 to 4 are text inputs with no separate value; putContractParams reads
				// their text directly.
				case 1:
				case 2:
				case 3:
				case 4:
					EditText editText = fieldEditTexts.get(fieldId);
					if (mode == 1 && contractInfo.contract_type.equals(contractTypeId))//修改
					{
						editText.setText(JsonDataParser.getFieldValue(bean.getFieldData()));
					}
					else if (mode == 3 && draftTypeId.equals(contractTypeId))//草稿
					{
						// Finds the "edit" entry for this field: from "edit=12,,hello;;13,,world"
						// field 13 gets "world"; a draft with one entry has no ";;" and is matched
						// whole.
						for(String part : formParts)
						{
							String[] pair = part.split("=", 2);
							if (pair.length == 2)
							{
								if ("edit".equals(pair[0]))
								{
									if (pair[1].contains(";;"))
									{
										String[] split = pair[1].split(";;");
										for(String part2 : split)
										{
											if (fieldId == Integer.parseInt(part2.split(",,")[0]))
											{
												editText.setText(part2.split(",,")[1]);
												break;
											}
										}
									}
									else
									{
										if (fieldId == Integer.parseInt(pair[1].split(",,")[0]))
											editText.setText(pair[1].split(",,")[1]);
									}
								}
							}
						}
					}
					else if (mode == 4 && taskNodes.size()!=0)
					{
						// Type 2 task nodes name a custom field by its numeric id; preset 2
						// supplies the value, other presets the raw stored value.
						for (int i = 0; i < taskNodes.size(); i++) {
							if(taskNodes.get(i).type == 2&&fieldId == Integer.parseInt(taskNodes.get(i).name))
							{
								if (taskNodes.get(i).preset==2)
								{
									editText.setText(taskNodes.get(i).value);
								}
								else
								{
									editText.setText(taskNodes.get(i).exts.fielddata.getValue());
								}
							}
						}
					}
					break;
				case 5:
				case 6:
				case 7:
				case 9:
				case 8:
				case 10:
				case 18:
					Button button = fieldButtons.get(fieldId);
					// These rows are buttons whose clicks reach onClick under the field id.
					button.setOnClickListener(new ActivityClickListener(this));
					if (mode == 1 && contractInfo.contract_type.equals(contractTypeId))//修改
					{
						if(fieldType == 5 || fieldType == 6)
						{
							// handle_type 1 stores the shown value itself as the value.
							if( bean.getHandle_type() == 1 )
							{
								String value = JsonDataParser.getFieldValue(bean.getFieldData());
								fieldButtons.get(fieldId).setText(value);
								fieldValues.put(fieldId, value);
							}
							else if( bean.getHandle_type() == 2 && bean.getData().startsWith("source"))
							{
								// Source-backed options: data splits on ':' with keys at index 2
								// and values at 3; the first key is the shown name and the values
								// columns joined with ',' form the stored value. For keys
								// "name,code", values "id" and a first row {name:A, id:4}, the
								// button shows A and 4 is stored; only the first row is used.
								String data = bean.getData();
								String[] split = data.split(":");
								String keys = split[2];
								String values = split[3];
								String nameKey = keys.contains(",")?keys.split(",")[0]:keys;
								List<Map<String, String>> nameValuePairs = JsonDataParser.parseSourceValues(JsonDataParser.getFieldValue(bean.getFieldData()), keys, values);
								if (nameValuePairs != null && nameValuePairs.size() != 0)
								{
									Map<String, String> map = nameValuePairs.get(0);
									fieldButtons.get(fieldId).setText(map.get(nameKey));
									List<String> parts = new ArrayList<String>();
									if(values.contains(","))
									{
										String[] split1 = values.split(",");
										parts.addAll(Arrays.asList(split1));
									}
									else
										parts.add(values);
									StringBuffer buffer = new StringBuffer();
									for(int j = 0; j < parts.size(); j++)
									{
										buffer.append( map.get(parts.get(j))).append(",");
									}
									String fieldValue = buffer.substring(0, buffer.lastIndexOf(","));
									fieldValues.put(fieldId, fieldValue);
								}
							}
						}
						else if( fieldType == 7)
						{
							if( bean.getHandle_type() == 1 )
							{
								String values = JsonDataParser.getFieldValue(bean.getFieldData());//id以“;”号分割

								fieldButtons.get(fieldId).setText(values);
								fieldValues.put(fieldId, values);
								// Splits the ';' list into selectedValues, e.g. "a;b" gives [a,
								// b].
								if (!TextUtils.isEmpty(values))
								{
									ArrayList<String> list = new ArrayList<String>();
									if (values.contains(";"))
									{
										String[] split = values.split(";");
										Collections.addAll(list, split);
									}
									else
										list.add(values);
									setSelectedMap(fieldId,list);
								}
							}
							else if( bean.getHandle_type() == 2 && bean.getData().startsWith("source"))
							{
								// Same source layout as above, but every returned row becomes a
								// selection: ids from the value columns, names from the name
								// column. Rows 4/A and 7/B show "A,B" and store "4;7".
								String data = bean.getData();
								String[] split = data.split(":");
								String keys = split[2];
								String values = split[3];
								String nameKey = keys.contains(",")?keys.split(",")[0]:keys;

								List<String> parts = new ArrayList<String>();
								if(values.contains(","))
								{
									String[] split1 = values.split(",");
									parts.addAll(Arrays.asList(split1));
								}
								else
									parts.add(values);
								List<Map<String, String>> nameValuePairs = JsonDataParser.parseSourceValues(JsonDataParser.getFieldValue(bean.getFieldData()), keys, values);
								ArrayList<String> list = new ArrayList<String>();
								ArrayList<String> list2 = new ArrayList<String>();


								for(int i = 0; nameValuePairs!= null && i < nameValuePairs.size(); i++ )
								{
									Map<String, String> map = nameValuePairs.get(i);
									StringBuffer buffer = new StringBuffer();
									for(int j = 0; j < parts.size(); j++)
									{
										buffer.append( map.get(parts.get(j))).append(",");
									}
									String sumId = buffer.substring(0, buffer.lastIndexOf(","));

									list.add(sumId);//多选项的id数组
									list2.add(map.get(nameKey));//多选项对应的name数组
								}
								setFromselectedMap(fieldId,list);
								setFromnameselectedMap(fieldId,list2);

								if(list.size()!=0) {
									StringBuffer buffer = new StringBuffer();
									for (int i = 0; i < list2.size(); i++) {
										buffer.append(list2.get(i));
										buffer.append(",");
									}

									String fieldText = buffer.substring(0, buffer.lastIndexOf(","));

									StringBuffer idbuffer = new StringBuffer();
									for (int i = 0; i < list.size(); i++) {
										idbuffer.append(list.get(i));
										idbuffer.append(";");
									}

									String fieldValue = idbuffer.substring(0, idbuffer.lastIndexOf(";"));

									button.setText(fieldText);
									fieldValues.put(fieldId, fieldValue);
								}
							}
						}
						else if( fieldType == 8 || fieldType == 9 || fieldType == 10 )
						{
							// Date and time types show and store the raw saved value.
							button.setText(JsonDataParser.getFieldValue(bean.getFieldData()));
							fieldValues.put(fieldId, JsonDataParser.getFieldValue(bean.getFieldData()));
						}
						else if( fieldType == 18 )
						{
							// A location value in data containing ';' keeps its first part with
							// ",1,0" appended, while the button shows only "selected".
							String data = bean.getData();
							if (!TextUtils.isEmpty(data) && data.contains(";"))
							{
								button.setText(R.string.selected);
								fieldValues.put(fieldId, data.split(";")[0] + ",1,0");
							}
						}
					}
					else if (mode == 3 && draftTypeId.equals(contractTypeId))//草稿
					{
						// Draft entries read "fieldId,,value,,shown text". handle_type 1 rebuilds
						// selectedValues from the ';' list in value; handle_type 2 rebuilds ids
						// from value and names from the text's ',' parts, so "15,,4;7,,A,B" gives
						// [4, 7] and [A, B].
						for(String part : formParts)
						{
							String[] pair = part.split("=", 2);
							if (pair.length == 2)
							{
								if ("value".equals(pair[0]))
								{
									if (pair[1].contains(";;"))
									{
										String[] split = pair[1].split(";;");
										for(String part2 : split)
										{
											if (fieldId == Integer.parseInt(part2.split(",,")[0]))
											{
												button.setText(part2.split(",,")[2]);
												fieldValues.put(fieldId, part2.split(",,")[1]);
												if (bean.getHandle_type() == 1)
												{
													ArrayList<String> list = new ArrayList<String>();
													if (part2.split(",,")[1].contains(";"))
													{
														String[] split1 = part2.split(",,")[1].split(";");
														Collections.addAll(list, split1);
													}
													else
														list.add(part2.split(",,")[1]);
													setSelectedMap(fieldId,list);
												}
												else if (bean.getHandle_type() == 2)
												{
													ArrayList<String> idList=new ArrayList<String>();
													ArrayList<String> nameList=new ArrayList<String>();

													if (part2.split(",,")[1].contains(";"))
													{
														String[] idsplit = part2.split(",,")[1].split(";");
														Collections.addAll(idList, idsplit);
													}
													else
														idList.add(part2.split(",,")[1]);

													if (part2.split(",,")[2].contains(","))
													{
														String[] namesplit = part2.split(",,")[2].split(",");
														Collections.addAll(nameList, namesplit);
													}
													else
														nameList.add(part2.split(",,")[2]);


													setFromselectedMap(fieldId,idList);
													setFromnameselectedMap(fieldId,nameList);
												}
												break;
											}
										}
									}
									else
									{
										if (fieldId == Integer.parseInt(pair[1].split(",,")[0]))
										{
											button.setText(pair[1].split(",,")[2]);
											fieldValues.put(fieldId, pair[1].split(",,")[1]);

											if (bean.getHandle_type() == 1)
											{
												ArrayList<String> list = new ArrayList<String>();
												if (pair[1].split(",,")[1].contains(";"))
												{
													String[] split = pair[1].split(",,")[1].split(";");
													Collections.addAll(list, split);
												}
												else
													list.add(pair[1].split(",,")[1]);
												setSelectedMap(fieldId,list);
											}
											else if (bean.getHandle_type() == 2)
											{
												ArrayList<String> idList=new ArrayList<String>();
												ArrayList<String> nameList=new ArrayList<String>();

												if(pair[1].split(",,")[1].contains(";"))
												{
													String[] idsplit = pair[1].split(",,")[1].split(";");
													Collections.addAll(idList, idsplit);
												}
												else
													idList.add(pair[1].split(",,")[1]);

												if(pair[1].split(",,")[2].contains(","))
												{
													String[] namesplit=pair[1].split(",,")[2].split(",");
													Collections.addAll(nameList,namesplit);
												}
												else
													nameList.add(pair[1].split(",,")[2]);

												setFromselectedMap(fieldId,idList);
												setFromnameselectedMap(fieldId,nameList);

											}
										}
									}
								}
							}
						}
					}
					else if (mode == 4 && taskNodes.size()!=0)
					{
						// Preset 2 with ctype 0 stores the text itself; other ctypes store id and
						// show value. Other presets store the raw value and, for choice fields,
						// show the "choiced" placeholder.
						for (int i = 0; i < taskNodes.size(); i++) {
							if(taskNodes.get(i).type==2&&fieldId == Integer.parseInt(taskNodes.get(i).name)) {
								if (fieldType == 5 || fieldType == 6) {
									if (taskNodes.get(i).preset == 2) {
										if (taskNodes.get(i).ctype == 0) {
											if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
												fieldButtons.get(fieldId).setText(taskNodes.get(i).value);
												fieldValues.put(fieldId, taskNodes.get(i).value);
											}
										}else {
											if(!TextUtils.isEmpty(taskNodes.get(i).id)){
												fieldButtons.get(fieldId).setText(taskNodes.get(i).value);
												fieldValues.put(fieldId, taskNodes.get(i).id);
											}
										}
									} else {
										if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
											fieldButtons.get(fieldId).setText(R.string.choiced);
											fieldValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
										}
									}
								}else if (fieldType == 9 || fieldType == 8 || fieldType == 10) {
									if (taskNodes.get(i).preset == 2) {
										if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
											button.setText(taskNodes.get(i).value);
											fieldValues.put(fieldId, taskNodes.get(i).value);
										}
									} else {
										if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
											button.setText(taskNodes.get(i).exts.fielddata.getValue());
											fieldValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
										}
									}
								}else if (fieldType == 18) {
									if (taskNodes.get(i).preset == 2) {
										if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
											button.setText(taskNodes.get(i).value);
											fieldValues.put(fieldId, taskNodes.get(i).value);
										}
									} else {
										if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
											button.setText(R.string.choiced);
											fieldValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
										}
									}
								} else if (fieldType == 7) {
									String values = "";
									if (taskNodes.get(i).preset == 2) {
										if (taskNodes.get(i).ctype == 0) {
											if (!TextUtils.isEmpty(taskNodes.get(i).value)){
												fieldButtons.get(fieldId).setText(taskNodes.get(i).value);
												fieldValues.put(fieldId, taskNodes.get(i).value);
												values = taskNodes.get(i).value;
											}
										} else {
											if (!TextUtils.isEmpty(taskNodes.get(i).id)){
												fieldButtons.get(fieldId).setText(taskNodes.get(i).value);
												fieldValues.put(fieldId, taskNodes.get(i).id);
												values = taskNodes.get(i).id;
											}
										}
									} else {
										if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
											fieldButtons.get(fieldId).setText(R.string.choiced);
											fieldValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
											values = taskNodes.get(i).exts.fielddata.getValue();
										}
									}

									// Multi-choice presets also rebuild selectedValues from the
									// stored ';' list.
									if (!TextUtils.isEmpty(values)) {
										ArrayList<String> list = new ArrayList<String>();
										if (values.contains(";")) {
											String[] split = values.split(";");
											Collections.addAll(list, split);
										} else
											list.add(values);

										setSelectedMap(fieldId, list);
									}
								}
							}
						}
					}
					break;
				case 11:
				case 12:
				case 13:
				case 14:
					Button button2 = fieldButtons.get(fieldId);
					// Attachment rows open the picture, voice or file adders from onClick.
					button2.setOnClickListener(new ActivityClickListener(this));
					if (mode == 1 && contractInfo.contract_type.equals(contractTypeId))//修改
					{
						if(fieldType == 11 || fieldType == 12)
						{
							// Existing attachments become beans keyed by their server attach_id,
							// and the same ids go into the application's defined id list that
							// putContractParams compares against to keep them and to work out
							// deletions.
							List<AttachFileBean> fieldPictures = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
							List<UploadBitmapBean> rPictures = new ArrayList<UploadBitmapBean>();
							List<String> rPictureIds = new ArrayList<String>();
							for(int i = 0; fieldPictures != null && i < fieldPictures.size(); i++)
							{
								AttachFileBean fieldPicture = fieldPictures.get(i);
								UploadBitmapBean bitmapBean = new UploadBitmapBean(fieldPicture.getAttach_id(), null);
								rPictures.add(bitmapBean);
								rPictureIds.add(fieldPicture.getAttach_id());
							}
							if (rPictures.size() != 0)
							{
								application.setDefinedBitmapIds(fieldId, rPictureIds);
								application.putBitmapsById(fieldId, rPictures);
								button2.setText(R.string.added);
							}
						}
						else if( fieldType == 13)
						{
							List<AttachFileBean> fieldVoices = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
							List<UploadVoiceBean> rVoices = new ArrayList<UploadVoiceBean>();
							List<String> rVoiceIds = new ArrayList<String>();
							for(int i = 0; fieldVoices != null && i < fieldVoices.size(); i++)
							{
								AttachFileBean fieldVoice = fieldVoices.get(i);
								UploadVoiceBean voiceBean = new UploadVoiceBean(fieldVoice.getAttach_id(), fieldVoice.getAudio_duration());
								rVoices.add(voiceBean);
								rVoiceIds.add(fieldVoice.getAttach_id());
							}
							if (rVoices.size() != 0)
							{
								application.setDefinedVoiceIds(fieldId, rVoiceIds);
								application.putVoicesById(fieldId, rVoices);
								button2.setText(R.string.added);

							}
						}
						else if( fieldType == 14)
						{
							List<AttachFileBean> fieldFiles = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
							List<UploadFileBean> rFiles = new ArrayList<UploadFileBean>();
							List<String> rFileIds = new ArrayList<String>();
							for(int i = 0; fieldFiles != null && i < fieldFiles.size(); i++)
							{
								AttachFileBean fieldFile = fieldFiles.get(i);
								UploadFileBean fileBean = new UploadFileBean(fieldFile.getAttach_id(),
										fieldFile.getFilename(), fieldFile.getFilesize(), new File("http"));
								rFiles.add(fileBean);
								rFileIds.add(fieldFile.getAttach_id());
							}
							if (rFiles.size() != 0)
							{
								application.setDefinedFileIds(fieldId, rFileIds);
								application.putFilesById(fieldId, rFiles);
								button2.setText(R.string.added);
							}
						}
					}
					else if (mode == 3 && draftTypeId.equals(contractTypeId))//草稿
					{
						// Draft bitmap entries are "fieldId:path,path", several fields joined by
						// ";;". The bean list is stored in the application at once and filled as
						// each local image finishes loading; a failed load shows a toast and adds
						// nothing.
						for(String part : formParts)
						{
							String[] pair = part.split("=", 2);
							if (pair.length == 2)
							{
								if ("bitmap".equals(pair[0]))
								{
									if (pair[1].contains(";;"))
									{
										String[] split = pair[1].split(";;");
										for(String part2 : split)
										{
											if (fieldId == Integer.parseInt(part2.split(":")[0]))
											{
												button2.setText(R.string.added);
												final List<UploadBitmapBean> bitmaps = new ArrayList<UploadBitmapBean>();
												if (part2.split(":")[1].contains(","))
												{
													String[] pictureIds = part2.split(":")[1].split(",");
													for(final String picturePath : pictureIds)
													{
														mImageLoader.loadImage("file://" + picturePath, ImageOptions.getLocalImageOptions(),
																new ImageLoadingListener() {
																	@Override
																	public void onLoadingStarted(String s, View view) {
																	}

																	@Override
																	public void onLoadingFailed(String s, View view, FailReason failReason) {
																		ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
																	}

																	@Override
																	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
																		Bitmap bmp = mImageLoader.loadImageSync(s);
																		if (bmp != null)
																		{
																			final UploadBitmapBean bean = new UploadBitmapBean(picturePath, bmp);
																			bitmaps.add(bean);
																		}
																	}

																	@Override
																	public void onLoadingCancelled(String s, View view) {
																	}
																});
													}
												}
												else
												{
													mImageLoader.loadImage("file://" + part2.split(":")[1], ImageOptions.getLocalImageOptions(),
															new ImageLoadingListener() {
																@Override
																public void onLoadingStarted(String s, View view) {
																}

																@Override
																public void onLoadingFailed(String s, View view, FailReason failReason) {
																	ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
																}

																@Override
																public void onLoadingComplete(String s, View view, Bitmap bitmap) {
																	Bitmap bmp = mImageLoader.loadImageSync(s);
																	if (bmp != null)
																	{
																		final UploadBitmapBean bean = new UploadBitmapBean(part2.split(":")[1], bmp);
																		bitmaps.add(bean);
																	}
																}

																@Override
																public void onLoadingCancelled(String s, View view) {
																}
															});
												}
												application.putBitmapsById(fieldId, bitmaps);
											}
										}
									}
									else
									{
										if (fieldId == Integer.parseInt(pair[1].split(":")[0]))
										{
											button2.setText(R.string.added);
											final List<UploadBitmapBean> bitmaps = new ArrayList<UploadBitmapBean>();
											if (pair[1].split(":")[1].contains(","))
											{
												String[] pictureIds = pair[1].split(":")[1].split(",");
												for(final String picturePath : pictureIds)
												{
													mImageLoader.loadImage("file://" + picturePath, ImageOptions.getLocalImageOptions(),
															new ImageLoadingListener() {
																@Override
																public void onLoadingStarted(String s, View view) {
																}

																@Override
																public void onLoadingFailed(String s, View view, FailReason failReason) {
																	ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
																}

																@Override
																public void onLoadingComplete(String s, View view, Bitmap bitmap) {
																	Bitmap bmp = mImageLoader.loadImageSync(s);
																	if (bmp != null)
																	{
																		final UploadBitmapBean bean = new UploadBitmapBean(picturePath, bmp);
																		bitmaps.add(bean);
																	}
																}

																@Override
																public void onLoadingCancelled(String s, View view) {
																}
															});
												}
											}
											else
											{
												mImageLoader.loadImage("file://" + pair[1].split(":")[1], ImageOptions.getLocalImageOptions(),
														new ImageLoadingListener() {
															@Override
															public void onLoadingStarted(String s, View view) {
															}

															@Override
															public void onLoadingFailed(String s, View view, FailReason failReason) {
																ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
															}

															@Override
															public void onLoadingComplete(String s, View view, Bitmap bitmap) {
																Bitmap bmp = mImageLoader.loadImageSync(s);
																if (bmp != null)
																{
																	final UploadBitmapBean bean = new UploadBitmapBean(pair[1].split(":")[1], bmp);
																	bitmaps.add(bean);
																}
															}

															@Override
															public void onLoadingCancelled(String s, View view) {
															}
														});
											}
											application.putBitmapsById(fieldId, bitmaps);
										}
									}
								}
								else if ("file".equals(pair[0]))
								{
									// File entries rebuild beans with the path as id, the file
									// name and a formatted size.
									if (pair[1].contains(";;"))
									{
										String[] split = pair[1].split(";;");
										for(String part2 : split)
										{
											if (fieldId == Integer.parseInt(part2.split(":")[0]))
											{
												button2.setText(R.string.added);
												List<UploadFileBean> files = new ArrayList<UploadFileBean>();
												if (part2.split(":")[1].contains(","))
												{
													String[] filePaths = part2.split(":")[1].split(",");
													for(String filePath : filePaths)
													{
														File file = new File(filePath);
														UploadFileBean fileBean = new UploadFileBean(filePath, file.getName(), FileUtils.formatFileSize(file), file);
														files.add(fileBean);
													}
												}
												else
												{
													File file = new File(part2.split(":")[1]);
													UploadFileBean fileBean = new UploadFileBean(part2.split(":")[1], file.getName(), FileUtils.formatFileSize(file), file);
													files.add(fileBean);
												}
												application.putFilesById(fieldId, files);
											}
										}
									}
									else
									{
										if (fieldId == Integer.parseInt(pair[1].split(":")[0]))
										{
											button2.setText(R.string.added);
											List<UploadFileBean> files = new ArrayList<UploadFileBean>();
											if (pair[1].split(":")[1].contains(","))
											{
												String[] filePaths = pair[1].split(":")[1].split(",");
												for(String filePath : filePaths)
												{
													File file = new File(filePath);
													UploadFileBean fileBean = new UploadFileBean(filePath, file.getName(), FileUtils.formatFileSize(file), file);
													files.add(fileBean);
												}
											}
											else
											{
												File file = new File(pair[1].split(":")[1]);
												UploadFileBean fileBean = new UploadFileBean(pair[1].split(":")[1], file.getName(), FileUtils.formatFileSize(file), file);
												files.add(fileBean);
											}
											application.putFilesById(fieldId, files);
										}
									}
								}
								else if ("voice".equals(pair[0]))
								{
									// Voice entries are "id duration" pairs, e.g. "21:v1 5,v2 8"
									// gives two beans with durations 5 and 8.
									if (pair[1].contains(";;"))
									{
										String[] split = pair[1].split(";;");
										for(String part2 : split)
										{
											if (fieldId == Integer.parseInt(part2.split(":")[0]))
											{
												button2.setText(R.string.added);
												List<UploadVoiceBean> voices = new ArrayList<UploadVoiceBean>();
												if (part2.split(":")[1].contains(","))
												{
													String[] voiceStrings = part2.split(":")[1].split(",");
													for(String voiceString : voiceStrings)
													{
														UploadVoiceBean voiceBean = new UploadVoiceBean(voiceString.split(" ")[0], voiceString.split(" ")[1]);
														voices.add(voiceBean);
													}
												}
												else
												{
													UploadVoiceBean voiceBean = new UploadVoiceBean(part2.split(":")[1].split(" ")[0], part2.split(":")[1].split(" ")[1]);
													voices.add(voiceBean);
												}
												application.putVoicesById(fieldId, voices);
											}
										}
									}
									else
									{
										if (fieldId == Integer.parseInt(pair[1].split(":")[0]))
										{
											button2.setText(R.string.added);
											List<UploadVoiceBean> voices = new ArrayList<UploadVoiceBean>();
											if (pair[1].split(":")[1].contains(","))
											{
												String[] voiceStrings = pair[1].split(":")[1].split(",");
												for(String voiceString : voiceStrings)
												{
													UploadVoiceBean voiceBean = new UploadVoiceBean(voiceString.split(" ")[0], voiceString.split(" ")[1]);
													voices.add(voiceBean);
												}
											}
											else
											{
												UploadVoiceBean voiceBean = new UploadVoiceBean(pair[1].split(":")[1].split(" ")[0], pair[1].split(":")[1].split(" ")[1]);
												voices.add(voiceBean);
											}
											application.putVoicesById(fieldId, voices);
										}
									}
								}
							}
						}
					}
					break;
				case 16:
					// Type 16 shows an image; a tap previews the url stored in fieldImageUrls.
					ImageView imageView = fieldImageViews.get(fieldId);
					imageView.setOnClickListener(new ActivityClickListener(this));
					if (mode == 1 && contractInfo.contract_type.equals(contractTypeId))//修改
					{
						String url = JsonDataParser.getFieldValue(bean.getFieldData());
						if (!TextUtils.isEmpty(url))
						{
							// Relative paths get the headphotosrc prefix from preferences, http
							// urls are used as they are; the resolved url is what preview and
							// saveDraft use.
							if (!url.startsWith("http"))
								url = (mSharedPreferencesHelper.getString("headphotosrc") + url);
							mImageLoader.displayImage(url, imageView, ImageOptions.getDisplayOptions());
							fieldImageUrls.put(fieldId, url);
							imageView.setOnClickListener(new ActivityClickListener(this));
						}
					}
					else if (mode == 3 && draftTypeId.equals(contractTypeId))//草稿
					{
						for(String part : formParts)
						{
							String[] pair = part.split("=", 2);
							if (pair.length == 2)
							{
								if ("imagevalue".equals(pair[0]))
								{
									if (pair[1].contains(";;"))
									{
										String[] split = pair[1].split(";;");
										for(String part2 : split)
										{
											// Each entry is split at its first comma into field id
											// and url.
											if (fieldId == Integer.parseInt(part2.split(",", 2)[0]))
											{
												if (!TextUtils.isEmpty(part2.split(",", 2)[1]))
												{
													if (!part2.split(",", 2)[1].startsWith("http"))
														part2.split(",", 2)[1] = (mSharedPreferencesHelper.getString("headphotosrc") + part2.split(",", 2)[1]);
													mImageLoader.displayImage(part2.split(",", 2)[1], imageView, ImageOptions.getDisplayOptions());
													fieldImageUrls.put(fieldId, part2.split(",", 2)[1]);
													imageView.setOnClickListener(new ActivityClickListener(this));
												}
												break;
											}
										}
									}
									else
									{
										if (fieldId == Integer.parseInt(pair[1].split(",", 2)[0]))
										{
											if (!TextUtils.isEmpty(pair[1].split(",", 2)[1]))
											{
												if (!pair[1].split(",", 2)[1].startsWith("http"))
													pair[1].split(",", 2)[1] = (mSharedPreferencesHelper.getString("headphotosrc") + pair[1].split(",", 2)[1]);
												mImageLoader.displayImage(pair[1].split(",", 2)[1], imageView, ImageOptions.getDisplayOptions());
												fieldImageUrls.put(fieldId, pair[1].split(",", 2)[1]);
												imageView.setOnClickListener(new ActivityClickListener(this));
											}
										}
									}
								}
							}
						}
					}
					break;

				case 26:
				case 27:
					Button buttonSource = fieldButtons.get(fieldId);
					// Types 26 and 27 store the picked text as value; drafts restore it from the
					// "value" entry the same way as choice rows.
					buttonSource.setOnClickListener(new ActivityClickListener(this));
					if (mode == 1 && contractInfo.contract_type.equals(contractTypeId))//修改
					{
						fieldButtons.get(fieldId).setText(JsonDataParser.getFieldValue(bean.getFieldData()));
						fieldValues.put(fieldId, JsonDataParser.getFieldValue(bean.getFieldData()));
					}
					else if (mode == 3 && draftTypeId.equals(contractTypeId))//草稿
					{
						for (String part : formParts) {
							String[] pair = part.split("=", 2);
							if (pair.length == 2) {
								if ("value".equals(pair[0])) {
									if (pair[1].contains(";;")) {
										String[] split = pair[1].split(";;");
										for (String part2 : split) {
											if (fieldId == Integer.parseInt(part2.split(",,")[0])) {
												buttonSource.setText(part2.split(",,")[2]);
												fieldValues.put(fieldId, part2.split(",,")[1]);
												break;
											}
										}
									} else {
										if (fieldId == Integer.parseInt(pair[1].split(",,")[0])) {
											buttonSource.setText(pair[1].split(",,")[2]);
											fieldValues.put(fieldId, pair[1].split(",,")[1]);
										}
									}
								}
							}
						}
					}
					else if (mode == 4 && taskNodes.size()!=0)
					{
						for (int i = 0; i < taskNodes.size(); i++) {
							if(taskNodes.get(i).type == 2&&fieldId == Integer.parseInt(taskNodes.get(i).name))
							{
								if (taskNodes.get(i).preset==2) {
									if (taskNodes.get(i).ctype == 0) {
										if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
											buttonSource.setText(taskNodes.get(i).value);
											fieldValues.put(fieldId, taskNodes.get(i).value);
										}
									} else {
										if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
											buttonSource.setText(taskNodes.get(i).value);
											fieldValues.put(fieldId, taskNodes.get(i).id);
										}
									}
								} else {
									if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
										buttonSource.setText(taskNodes.get(i).exts.fielddata.getValue());
										fieldValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
									}
								}
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 渲染固定字段
	 * */
	private void renderFieldNames(List<String> fieldNames, LinearLayout showLayout, TextView lineView)
	{
		// Builds the configurable rows named in fieldNames through addFormRows, which fills
		// normalEditTexts and normalButtons, then prefills them by mode. customer_sign_user, code
		// and content are text inputs; chance_id and number are buttons whose values live in
		// normalValues; attachment is a button summarising the general attachment lists.
		DefinedFieldViews.addFormRows(3, context, fieldNames, showLayout, lineView, normalEditTexts, normalButtons);
		for (int j = 0; j < fieldNames.size(); j++)
		{
			// Text rows are filled from the edit bean, from the draft's normaledit entry or from
			// task nodes of the same name.
			if ("customer_sign_user".equals(fieldNames.get(j)) || "code".equals(fieldNames.get(j)) || "content".equals(fieldNames.get(j)))
			{
				EditText editText = normalEditTexts.get(fieldNames.get(j));
				if (mode == 1 && contractInfo.contract_type.equals(contractTypeId))//修改
				{
					if ("customer_sign_user".equals(fieldNames.get(j)))
						editText.setText(contractInfo.customer_sign_user);
					else if ("code".equals(fieldNames.get(j)))
						editText.setText(contractInfo.code);
					else if ("content".equals(fieldNames.get(j)))
						editText.setText(contractInfo.content);
				}
				else if (mode == 3 && draftTypeId.equals(contractTypeId))//草稿
				{
					for(String part : formParts)
					{
						String[] pair = part.split("=", 2);
						if (pair.length == 2)
						{
							// normaledit entries read "name,,text" separated by ";;"; see the
							// trailer saveDraft keeps for this check.
							if ("normaledit".equals(pair[0]) && pair[1].contains(";;"))
							{
								String[] split = pair[1].split(";;");
								for(String part2 : split)
								{
									if (part2.contains(",,"))
									{
										if ("customer_sign_user".equals(fieldNames.get(j)) && "customer_sign_user".equals(part2.split(",,")[0]))
											editText.setText(part2.split(",,")[1]);
										else if ("code".equals(fieldNames.get(j)) && "code".equals(part2.split(",,")[0]))
											editText.setText(part2.split(",,")[1]);
										else if ("content".equals(fieldNames.get(j)) && "content".equals(part2.split(",,")[0]))
											editText.setText(part2.split(",,")[1]);
									}
								}
							}
						}
					}
				}
				else if (mode == 4 && taskNodes.size()!=0)
				{
					for (int i = 0; i < taskNodes.size(); i++) {
						if("customer_sign_user".equals(fieldNames.get(j))&&"customer_sign_user".equals(taskNodes.get(i).name))
						{
							if (taskNodes.get(i).preset==2) {
								editText.setText(taskNodes.get(i).value);
							} else {
								editText.setText(taskNodes.get(i).exts.fielddata.getValue());
							}
						}else
						if("code".equals(fieldNames.get(j))&&"code".equals(taskNodes.get(i).name))
						{
							if (taskNodes.get(i).preset==2) {
								editText.setText(taskNodes.get(i).value);
							} else {
								editText.setText(taskNodes.get(i).exts.fielddata.getValue());
							}
						}else
						if("content".equals(fieldNames.get(j))&&"content".equals(taskNodes.get(i).name))
						{
							if (taskNodes.get(i).preset==2) {
								editText.setText(taskNodes.get(i).value);
							} else {
								editText.setText(taskNodes.get(i).exts.fielddata.getValue());
							}
						}
					}
				}
			}
			else if ("chance_id".equals(fieldNames.get(j)) || "number".equals(fieldNames.get(j)))
			{
				// Button rows keep their stored value in normalValues and only the shown text on
				// the button.
				Button button = normalButtons.get(fieldNames.get(j));
				button.setOnClickListener(new ActivityClickListener(this));
				if (mode == 1 && contractInfo.contract_type.equals(contractTypeId))//修改
				{
					if ("chance_id".equals(fieldNames.get(j)))
					{
						normalValues.put("chance_id", contractInfo.chance.chance_id);
						button.setText(contractInfo.chance.title);
					}
					else if ("number".equals(fieldNames.get(j)))
					{
						// A stored number of "-1" leaves the row empty.
						if (!"-1".equals(contractInfo.number))
						{
							normalValues.put("number", contractInfo.number);
							button.setText(contractInfo.number);
						}
					}
				}
				else if (mode == 2 && "chance_id".equals(fieldNames.get(j)))//销售机会转合同
				{
					// An already chosen chance is kept; otherwise the converted chance is preset.
					if (!normalValues.containsKey("chance_id") || TextUtils.isEmpty(normalValues.get("chance_id")))
					{
						normalValues.put("chance_id", chanceInfo.chance_id);
						button.setText(chanceInfo.title);
					}
				}
				else if (mode == 3 && draftTypeId.equals(contractTypeId))//草稿
				{
					for(String part : formParts)
					{
						String[] pair = part.split("=", 2);
						if (pair.length == 2)
						{
							// normalvalue entries read "name,,id,,text" separated by ",,,"; the id
							// goes to normalValues and the text to the button.
							if ("normalvalue".equals(pair[0]) && pair[1].contains(",,,"))
							{
								String[] split = pair[1].split(",,,");
								for(String part2 : split)
								{
									if (part2.contains(",,"))
									{
										if ("chance_id".equals(fieldNames.get(j)) && "chance_id".equals(part2.split(",,")[0]))
										{
											button.setText(part2.split(",,")[2]);
											normalValues.put(part2.split(",,")[0], part2.split(",,")[1]);
										}
										else if ("number".equals(fieldNames.get(j)) && "number".equals(part2.split(",,")[0]))
										{
											button.setText(part2.split(",,")[2]);
											normalValues.put(part2.split(",,")[0], part2.split(",,")[1]);
										}
									}
								}
							}
						}
					}
				}else if (mode == 4 && taskNodes.size()!=0)
				{
					// Only number is prefilled from task nodes; chance_id is not.
					for (int i = 0; i < taskNodes.size(); i++) {
						if("number".equals(fieldNames.get(j))&&"number".equals(taskNodes.get(i).name))
						{

							if (taskNodes.get(i).preset==2) {
								normalValues.put("number",taskNodes.get(i).value);
								button.setText(taskNodes.get(i).value);
							} else {
								normalValues.put("number",taskNodes.get(i).exts.fielddata.getValue());
								button.setText(taskNodes.get(i).exts.fielddata.getValue());
							}
						}
					}
				}
			}
			else if ("attachment".equals(fieldNames.get(j)))
			{
				// The attachment row's button is relabelled with the four counts after any prefill
				// below.
				Button button = normalButtons.get(fieldNames.get(j));
				button.setOnClickListener(new ActivityClickListener(this));
				if (mode == 1 && contractInfo.contract_type.equals(contractTypeId))//修改
				{
					// Existing attachments fill the four lists by attach_type and also the deleted
					// id lists; addAttachmentParams takes the kept ones out again. Originals [p1,
					// p2] with current pictures [p1, /sdcard/n.jpg] upload n as attachment_b1 and
					// send attachment_dels "p2".
					List<AttachFileBean> fieldFiles = contractInfo.files;
					if (fieldFiles != null && fieldFiles.size() != 0)
					{
						for (int z = 0; z < fieldFiles.size(); z++)
						{
							AttachFileBean attachfile = fieldFiles.get(z);
							if (attachfile.getAttach_type() == 1)//录音
							{
								UploadVoiceBean uploadvoice = new UploadVoiceBean(attachfile.getAttach_id(), attachfile.getAudio_duration());
								voices.add(uploadvoice);
								deletedVoiceIds.add(attachfile.getAttach_id());
							}
							else if (attachfile.getAttach_type() == 2)//图片
							{
								UploadBitmapBean uploadBitmap = new UploadBitmapBean(attachfile.getAttach_id(), null);
								pictures.add(uploadBitmap);
								deletedPictureIds.add(attachfile.getAttach_id());
							}
							else if (attachfile.getAttach_type() == 4)//视频
							{
								File movieFile = new File("http");
								UploadFileBean movieBean = new UploadFileBean(attachfile.getAttach_id(),
										attachfile.getFilename(), attachfile.getFilesize(), movieFile);
								videos.add(movieBean);
								deletedVideoIds.add(attachfile.getAttach_id());
							}
							else//文档
							{
								File fileFile = new File("http");
								UploadFileBean fileBean = new UploadFileBean(attachfile.getAttach_id(),
										attachfile.getFilename(), attachfile.getFilesize(), fileFile);
								files.add(fileBean);
								deletedFileIds.add(attachfile.getAttach_id());
							}
						}
						// The lists are published to the application, which onActivityResult reads
						// attachment lists back from.
						application.setPendingBitmaps(pictures);
						application.setUploadFiles(files);
						application.setUploadVoices(voices);
						application.setPendingFiles(videos);
					}
				}
				else if (mode == 3 && draftTypeId.equals(contractTypeId))//草稿
				{
					// Draft attachment slots start at index 4. The length tells how many slots
					// the record has; empty ones are skipped.
					if(dataParts.length >= 5)
					{
						if (dataParts.length == 5)
						{
							String picturePart = dataParts[4];
							if (!TextUtils.isEmpty(picturePart))
							{
								pictures.addAll(FileUtils.parseBitmapBeans(picturePart));
								application.setPendingBitmaps(pictures);
							}
						}
						else if (dataParts.length == 6)
						{
							String picturePart = dataParts[4];
							if (!TextUtils.isEmpty(picturePart))
							{
								pictures.addAll(FileUtils.parseBitmapBeans(picturePart));
								application.setPendingBitmaps(pictures);
							}
							String voicePart = dataParts[5];
							if (!TextUtils.isEmpty(voicePart))
							{
								voices.addAll(FileUtils.parseVoiceBeans(voicePart));
								application.setUploadVoices(voices);
							}
						}
						else if (dataParts.length == 7)
						{
							String picturePart = dataParts[4];
							if (!TextUtils.isEmpty(picturePart))
							{
								pictures.addAll(FileUtils.parseBitmapBeans(picturePart));
								application.setPendingBitmaps(pictures);
							}
							String voicePart = dataParts[5];
							if (!TextUtils.isEmpty(voicePart))
							{
								voices.addAll(FileUtils.parseVoiceBeans(voicePart));
								application.setUploadVoices(voices);
							}
							String filePart = dataParts[6];
							if (!TextUtils.isEmpty(filePart))
							{
								files.addAll(FileUtils.parseFileBeans(filePart));
								application.setUploadFiles(files);
							}
						}
						else if (dataParts.length == 8)
						{
							String picturePart = dataParts[4];
							if (!TextUtils.isEmpty(picturePart))
							{
								pictures.addAll(FileUtils.parseBitmapBeans(picturePart));
								application.setPendingBitmaps(pictures);
							}
							String voicePart = dataParts[5];
							if (!TextUtils.isEmpty(voicePart))
							{
								voices.addAll(FileUtils.parseVoiceBeans(voicePart));
								application.setUploadVoices(voices);
							}
							String filePart = dataParts[6];
							if (!TextUtils.isEmpty(filePart))
							{
								files.addAll(FileUtils.parseFileBeans(filePart));
								application.setUploadFiles(files);
							}
							String moviePart = dataParts[7];
							if (!TextUtils.isEmpty(moviePart))
							{
								videos.addAll(FileUtils.parseFileBeans(moviePart));
								application.setPendingFiles(videos);
							}
						}
					}
				}
				// Shows the four counts with the resource words between, e.g. 2, 1, 0 and 3.
				button.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
						+ voices.size() + context.getString(R.string.upload_voice_count) + "，"
						+ videos.size() + context.getString(R.string.upload_movie_count) + "，"
						+ files.size() + context.getString(R.string.upload_file_count));
			}
		}
	}
	
	/**
	 * 获取需要删除的附件ID
	 * */
	public String getDeletedIds()
	{
		// Joins the deleted ids left in all four lists with ',', pictures first, then voices,
		// files, videos: [p2], [], [f1], [] give "p2,f1", nothing left gives "". Meaningful only
		// after addAttachmentParams has pruned the lists.
		StringBuffer buffer = new StringBuffer();
		for(int x=0; x < deletedPictureIds.size(); x++)
			buffer.append(deletedPictureIds.get(x)).append(",");
		for(int x=0; x < deletedVoiceIds.size(); x++)
			buffer.append(deletedVoiceIds.get(x)).append(",");
		for(int x=0; x < deletedFileIds.size(); x++)
			buffer.append(deletedFileIds.get(x)).append(",");
		for(int x=0; x < deletedVideoIds.size(); x++)
			buffer.append(deletedVideoIds.get(x)).append(",");
		if (!TextUtils.isEmpty(buffer.toString()))
			return buffer.substring(0, buffer.lastIndexOf(","));
		else
			return "";
	}
	
	/**
	 * 添加图片、录音、文件、视频参数
	 * */
	public void addAttachmentParams(RequestParams params, String customerField)
	{
		// Adds each general attachment not already on the server as a stream param
		// "<prefix>attachment_<b|f|m|v><index>", the index being its list position, so keys may
		// skip numbers. Items whose id is in a deleted list stay on the server and their id is
		// removed from that list, leaving only real deletions. Pictures and voices are opened from
		// their id as a path, files and videos from the bean's File; an item that cannot be opened
		// is printed and left out.
		for(int j = 0; j < pictures.size(); j++) {
			UploadBitmapBean bitmapBean = pictures.get(j);
			// Picture files missing on disk are skipped without a message.
			if (!deletedPictureIds.contains(bitmapBean.getId())) {
				File file = new File(bitmapBean.getId());
				if (file.exists()) {
					try {
						FileInputStream picStream = new FileInputStream(file);
						params.put(customerField + "attachment_b" + j, picStream, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else
				deletedPictureIds.remove(bitmapBean.getId());
		}
		
		for(int j = 0; j < files.size(); j++)
		{
			UploadFileBean fileBean = files.get(j);
			if (!deletedFileIds.contains(fileBean.getId()))
			{
				try {
					File file = fileBean.getFile();
					FileInputStream fileStream = new FileInputStream(file);
					params.put(customerField + "attachment_f" + j, fileStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
				deletedFileIds.remove(fileBean.getId());
		}
		
		for(int j = 0; j < videos.size(); j++)
		{
			UploadFileBean videoBean = videos.get(j);
			if (!deletedVideoIds.contains(videoBean.getId()))
			{
				try {
					File file = videoBean.getFile();
					FileInputStream movieStream = new FileInputStream(file);
					params.put(customerField + "attachment_m" + j, movieStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
				deletedVideoIds.remove(videoBean.getId());
		}
		
		for(int j = 0; j < voices.size(); j++)
		{
			UploadVoiceBean voiceBean = voices.get(j);
			if (!deletedVoiceIds.contains(voiceBean.getId()))
			{
				try {
					File file = new File(voiceBean.getId());
					FileInputStream voiceStream = new FileInputStream(file);
					params.put(customerField + "attachment_v" + j, voiceStream, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
				deletedVoiceIds.remove(voiceBean.getId());
		}
	}

	/**
	 * 组装合同提交参数
	 */
	public void putContractParams(RequestParams params, String customerField)
	{
		// Fills params for plain and process posts alike; customerField prefixes every key ("" or
		// "p_task_"). Order: fixed fields, configurable names not excluded by loadFieldTypes,
		// general attachments, per-field attachments, then contract_defined_fields as JSON.
		if(mode == 1)//修改
			params.put(customerField + "cid", contractInfo.contract_id);
		else
		{
			// Edit posts send cid; any other mode starts TrackUploadService with pointtype 60
			// instead.
			Intent intent = new Intent(context, TrackUploadService.class);
			intent.putExtra("pointtype",60);
			startService(intent);
		}

		params.put(customerField + "title", titleEdit.getText().toString().trim());
		params.put(customerField + "customerid", customerId);
		params.put(customerField + "contractSum", sumEdit.getText().toString().trim());
		params.put(customerField + "realSum", realSumEdit.getText().toString().trim());
		params.put(customerField + "signDate", signDateView.getText().toString());
		params.put(customerField + "startDate", startDateView.getText().toString());
		params.put(customerField + "endDate", endDateView.getText().toString());
		StringBuffer builder = new StringBuffer();
		// Joined as "u1,u2" in the order the ids were collected.
		for (int i = 0; i < handleUserIds.size(); i++) {
			if (i == 0) {
				builder.append(handleUserIds.get(i));
			} else {
				builder.append("," + handleUserIds.get(i));
			}
		}
		params.put(customerField + "handleUid", builder.toString());
		params.put(customerField + "signUid", signUserId);
		params.put(customerField + "payType", payTypeId);
		params.put(customerField + "contractType", contractTypeId);
		List<String> contractDefinedNames = new SignFieldNames().getFieldNames();
		// Excluded names are never sent; a non-excluded name with no shown row is sent empty.
		contractDefinedNames.removeAll(excludedFieldNames);
		for (int j = 0; j < contractDefinedNames.size(); j++)
		{
			if ("customer_sign_user".equals(contractDefinedNames.get(j)) || "code".equals(contractDefinedNames.get(j)) || "content".equals(contractDefinedNames.get(j)))
			{
				if (normalEditTexts.containsKey(contractDefinedNames.get(j)))
					params.put(customerField + contractDefinedNames.get(j), normalEditTexts.get(contractDefinedNames.get(j)).getText().toString().trim());
				else
					params.put(customerField + contractDefinedNames.get(j), "");
			}
			else if("chance_id".equals(contractDefinedNames.get(j)) || "number".equals(contractDefinedNames.get(j)))
			{
				if (normalValues.containsKey(contractDefinedNames.get(j)))
					params.put(customerField + contractDefinedNames.get(j), normalValues.get(contractDefinedNames.get(j)));
				else
					params.put(customerField + contractDefinedNames.get(j), "");
			}
			else if ("attachment".equals(contractDefinedNames.get(j)))
			{
				// Copies are taken because addAttachmentParams removes ids from the deleted lists;
				// restoring them lets a later post after a failed one work out the same deletions.
				List<String> originalPictureIds = new ArrayList<String>(deletedPictureIds);
				List<String> originalVoiceIds = new ArrayList<String>(deletedVoiceIds);
				List<String> originalFileIds = new ArrayList<String>(deletedFileIds);
				List<String> originalVideoIds = new ArrayList<String>(deletedVideoIds);
				addAttachmentParams(params, customerField);
				if(mode == 1)//修改
					params.put(customerField + "attachment_dels", getDeletedIds());
				deletedPictureIds = originalPictureIds;
				deletedVoiceIds = originalVoiceIds;
				deletedFileIds = originalFileIds;
				deletedVideoIds = originalVideoIds;

			}
		}
		// When chance_id is excluded, a converted chance still sends its id.
		if (mode == 2 && !contractDefinedNames.contains("chance_id"))//销售机会转合同
		{
			params.put(customerField + "chance_id", chanceInfo.chance_id);
		}

		Map<Integer, List<UploadBitmapBean>> bitmapMap = application.getBitmapsById();
		Map<Integer, List<String>> bitmapIdMap = application.getDefinedBitmapIds();
		Map<Integer, List<UploadFileBean>> fileBeanMap = application.getFilesById();
		Map<Integer, List<String>> fileIdMap = application.getDefinedFileIds();
		Map<Integer, List<UploadVoiceBean>> voiceBeanMap = application.getVoicesById();
		Map<Integer, List<String>> voiceIdMap = application.getDefinedVoiceIds();

		// Defined picture, voice and file fields follow the same rule per field id. The
		// application holds the current beans (…ById) and the ids that existed on the server
		// (definedBitmapIds for pictures, …VoiceIds for voices, …FileIds for files). A bean whose id is
		// in the server list is kept: the id is removed from that list and nothing is uploaded.
		// Any other bean is uploaded as "defined_field_<fieldId>_<j>". Server ids left over are
		// sent as "<prefix><fieldId>_dels". For example, server ids [a,b] with current beans [a,
		// /sdcard/x.jpg] on field 9 upload x as defined_field_9_1 and send 9_dels=b. The id lists
		// are pruned on copies, so a second call sees the application's lists unchanged.
		for (Map.Entry<Integer, DefinedBean> definedBeanEntry : definedBeans.entrySet()) {
			DefinedBean definedBean = definedBeanEntry.getValue();
			int fieldId = definedBean.getField_id();
			if (definedBean.getFtype() == 11 || definedBean.getFtype() == 12) {
				if (bitmapMap != null && bitmapMap.size() != 0) {
					List<UploadBitmapBean> bitBeans = bitmapMap.get(fieldId);
					List<String> bitIds = bitmapIdMap.get(fieldId) == null ? null : new ArrayList<String>(bitmapIdMap.get(fieldId));
					if (bitBeans != null && bitBeans.size() != 0) {
						for (int j = 0; j < bitBeans.size(); j++) {
							UploadBitmapBean bitBean = bitBeans.get(j);
							if (bitIds != null && bitIds.contains(bitBean.getId()))
								bitIds.remove(bitBean.getId());
							else {
								File file = new File(bitBean.getId());
								if (file.exists()) {
									try {
										FileInputStream istream = new FileInputStream(file);
										params.put(customerField + "defined_field_" + fieldId + "_" + j, istream, file.getName());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}

						StringBuffer bitids = new StringBuffer();
						for (int j = 0; bitIds != null && j < bitIds.size(); j++) {
							bitids.append(bitIds.get(j)).append(",");
						}

						if (!TextUtils.isEmpty(bitids.toString())) {
							params.put(customerField + fieldId + "_dels", bitids.substring(0, bitids.lastIndexOf(",")));
						}
					} else {
						if (bitIds != null && bitIds.size() != 0) {
							StringBuffer bitids = new StringBuffer();
							for (int j = 0; j < bitIds.size(); j++) {
								bitids.append(bitIds.get(j)).append(",");
							}
							if (!TextUtils.isEmpty(bitids.toString()))
								params.put(customerField + fieldId + "_dels",
										bitids.substring(0, bitids.lastIndexOf(",")));
						}
					}
				} else {
					// With no picture beans held for any field, every server id of this field is
					// sent as a deletion, e.g. ids [a, b] on field 9 give 9_dels=a,b.
					List<String> bitIds = bitmapIdMap.get(fieldId);
					if (bitIds != null && bitIds.size() != 0) {
						StringBuffer bitids = new StringBuffer();
						for (int j = 0; bitIds != null && j < bitIds.size(); j++) {
							bitids.append(bitIds.get(j)).append(",");
						}

						if (!TextUtils.isEmpty(bitids.toString()))
							params.put(customerField + fieldId + "_dels",
									bitids.substring(0, bitids.lastIndexOf(",")));
					}
				}
			} else if (definedBean.getFtype() == 13) {
				if (voiceBeanMap != null && voiceBeanMap.size() != 0) {
					List<UploadVoiceBean> voiceBeans = voiceBeanMap.get(fieldId);
					List<String> voiceIds = voiceIdMap.get(fieldId) == null ? null : new ArrayList<String>(voiceIdMap.get(fieldId));
					if (voiceBeans != null && voiceBeans.size() != 0) {
						for (int j = 0; j < voiceBeans.size(); j++) {
							UploadVoiceBean voiceBean = voiceBeans.get(j);
							if (voiceIds != null && voiceIds.contains(voiceBean.getId()))
								voiceIds.remove(voiceBean.getId());
							else {
								try {
									File file = new File(voiceBean.getId());
									FileInputStream istream = new FileInputStream(file);
									params.put(customerField + "defined_field_" + fieldId + "_" + j, istream, file.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}

						StringBuffer voiids = new StringBuffer();
						for (int j = 0; voiceIds != null && j < voiceIds.size(); j++) {
							voiids.append(voiceIds.get(j)).append(",");
						}

						if (!TextUtils.isEmpty(voiids.toString())) {
							params.put(customerField + fieldId + "_dels", voiids.substring(0, voiids.lastIndexOf(",")));
						}
					} else {
						if (voiceIds != null && voiceIds.size() != 0) {
							StringBuffer voiids = new StringBuffer();
							for (int j = 0; j < voiceIds.size(); j++) {
								voiids.append(voiceIds.get(j)).append(",");
							}
							if (!TextUtils.isEmpty(voiids.toString()))
								params.put(customerField + fieldId + "_dels",
										voiids.substring(0, voiids.lastIndexOf(",")));
						}
					}
				} else {
					List<String> voiceIds = voiceIdMap.get(fieldId);
					StringBuffer voiids = new StringBuffer();
					for (int j = 0; voiceIds != null && j < voiceIds.size(); j++) {
						voiids.append(voiceIds.get(j)).append(",");
					}

					if (!TextUtils.isEmpty(voiids.toString())) {
						params.put(customerField + fieldId + "_dels", voiids.substring(0, voiids.lastIndexOf(",")));
					}
				}
			} else if (definedBean.getFtype() == 14) {
				if (fileBeanMap != null && fileBeanMap.size() != 0) {
					List<UploadFileBean> fileBeans = fileBeanMap.get(fieldId);
					List<String> fileIds = fileIdMap.get(fieldId) == null ? null : new ArrayList<String>(fileIdMap.get(fieldId));
					if (fileBeans != null && fileBeans.size() != 0) {
						for (int j = 0; j < fileBeans.size(); j++) {
							UploadFileBean fileBean = fileBeans.get(j);
							if (fileIds != null && fileIds.contains(fileBean.getId()))
								fileIds.remove(fileBean.getId());
							else {
								try {
									File file = fileBean.getFile();
									FileInputStream istream = new FileInputStream(file);
									params.put(customerField + "defined_field_" + fieldId + "_" + j, istream, file.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}

						StringBuffer fileids = new StringBuffer();
						for (int j = 0; fileIds != null && j < fileIds.size(); j++) {
							fileids.append(fileIds.get(j)).append(",");
						}

						if (!TextUtils.isEmpty(fileids.toString())) {
							params.put(customerField + fieldId + "_dels", fileids.substring(0, fileids.lastIndexOf(",")));
						}
					} else {
						if (fileIds != null && fileIds.size() != 0) {
							StringBuffer fileids = new StringBuffer();
							for (int j = 0; j < fileIds.size(); j++) {
								fileids.append(fileIds.get(j)).append(",");
							}
							if (!TextUtils.isEmpty(fileids.toString()))
								params.put(customerField + fieldId + "_dels",
										fileids.substring(0, fileids.lastIndexOf(",")));
						}
					}
				} else {
					List<String> fileIds = fileIdMap.get(fieldId);
					StringBuffer fileids = new StringBuffer();
					for (int j = 0; fileIds != null && j < fileIds.size(); j++) {
						fileids.append(fileIds.get(j)).append(",");
					}

					if (!TextUtils.isEmpty(fileids.toString())) {
						params.put(customerField + fieldId + "_dels", fileids.substring(0, fileids.lastIndexOf(",")));
					}
				}
			}
		}

		try
		{
			// Each custom value becomes {"field_id": "<id>", "value": ...}: picker values from
			// fieldValues first, then the trimmed text of every input, empty ones included, e.g.
			// [{"field_id":"15","value":"4;7"},{"field_id":"12","value":"hello"}].
			JSONArray jsonArray = new JSONArray();
			if (fieldValues != null && fieldValues.size() != 0) {
				for (Map.Entry<Integer, String> integerStringEntry : fieldValues.entrySet()) {
					JSONObject fieldjObj = new JSONObject();
					fieldjObj.put("field_id", String.valueOf(integerStringEntry.getKey()));
					fieldjObj.put("value", integerStringEntry.getValue());
					jsonArray.put(fieldjObj);
				}
			}

			if (fieldEditTexts != null && fieldEditTexts.size() != 0) {
				for (Map.Entry<Integer, EditText> integerEditTextEntry : fieldEditTexts.entrySet()) {
					JSONObject fieldjObj1 = new JSONObject();
					fieldjObj1.put("field_id", String.valueOf(integerEditTextEntry.getKey()));
					fieldjObj1.put("value", integerEditTextEntry.getValue().getText().toString().trim());
					jsonArray.put(fieldjObj1);
				}
			}
			params.put(customerField + "contract_defined_fields", jsonArray.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the key is still sent, with an empty value.
			params.put(customerField + "contract_defined_fields", "");
		}
	}
}
