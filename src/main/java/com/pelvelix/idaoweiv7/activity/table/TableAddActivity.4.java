package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableInfoActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableInfoBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAllotNodeAdapter;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 新建/编辑表单
 */
public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Held as a field so callbacks and inner classes can reach the activity context; it is the
	 * activity itself, set in onCreate.
	 */
	private Context context;
	/**
	 * Static handle to the live form screen; set in onCreate and cleared in onDestroy, so other
	 * screens must expect null.
	 */
	public static TableAddActivity instance;
	/**
	 * Only set in mode 6 when creating a new record (no "did"); cleared in onDestroy.
	 */
	private static ApplyTableInfoActivity applyActivity;
	private IDaoweiApplication app;
	
	private String tableId;//表单模板id
	private String tableName;//表单标题
	private String logId;//log_id
	private String dataId;
	private String applyUserId;
	private String dataId2;//表单数据id
	private String procedureId;
	private String oldObjId;
	private String definedVisitId;
	private String processId;
	private String processTableId;
	private String processDataId;
	/**
	 * Form variant taken from "flag" or the draft's "mFlag"; onCreate gives 3, 4, 6 and 7 their
	 * own UI, and any other value gets none.
	 */
	private int mode;
	/**
	 * Only read from the intent on a fresh open; on a draft restore it stays 0.
	 */
	private int dataCount;
	private String departId;//部门id
	private String signaturePath;//签名路径
	private int homeFlag;
	private LoadingDialog loadingDialog;
	
	private HashMap<String, String> draftParams;//存储草稿数据
	private ImageLoader imageLoader2 = ImageLoader.getInstance();
	private AsyncHttpClient httpClient;

    /*标题栏*/
    private TextView titleText;
    private TextView backText;
    private TextView rightButtonText;
    private WebView webView;
	
    /*底部添加view*/
    private LinearLayout contentLayout;
    /*部门*/
    private LinearLayout groupLayout;
    private TextView departNameView;
    private TextView groupLine1;
    private TextView groupLine2;
    /*prc*/
    private LinearLayout prcLayout;
    private LinearLayout selectPersonLayout;
    private LinearLayout peopleLayout;
    private LinearLayout motifyLayout;
    private CheckBox personCheckBox;
    private CheckBox motifyCheckBox;
    private TextView personNameText;
    /*节点信息*/
    private LinearLayout bottomLayout;
    private TextView nowNodeText;
    private TextView nextNodeText;
    private ImageView nodeLineImage;
    /*担保的信息*/
    private GuaranteeNodeInfoBean guaranteeNodeInfo;
    private RecyclerView guaranteeRecycler;
    private RecyclerView deleteUserRecycler;
    /*签名*/
    private TextView signatureText;
    private LinearLayout signatureContentLayout;
    private ImageView signatureImage;
    private ImageView signatureDeleteImage;
    private RelativeLayout signatureLayout;
    /*客户和项目*/
    private TextView customerLine1;
    private TextView customerLine2;
    private TextView customerNameText;  
    private LinearLayout selectCustomerLayout;
    private TextView projectLine1;
    private TextView projectLine2;
    private TextView  projectNameText;
    private LinearLayout selectProjectLayout;

    /*数据加载*/
    private Map<Integer,DefinedBean> definedBeanMap;
    private Map<Integer,DefinedBean> definedBeans;
    private Map<Integer,EditText> editTexts;
    private Map<Integer,Button> buttonMap;
    private Map<Integer,ImageView> calcImageViews;
    private Map<Integer,ImageView> arrowImageViews;
    private Map<Integer,ImageView> deleteImageViews;
    private Map<Integer,ImageView> fieldImageViews;
    private Map<Integer,TextView> textViews;
    private Map<Integer,List<Map<String,Map<String,String>>>> fieldNestedValues;
    private Map<Integer,String> valueMap;
    private Map<Integer,String> imageUrls;

    /**
     * 参与人缓存列表
     */
    private  Map<Integer,Map<String,List<Object>>> checkPersonDataMap;
    private Map<Integer,Map<String,List<Object>>> fieldGroupMaps;
    private Map<Integer,Map<String,Object>> dateDataMap;

	private Map<Integer,ArrayList<String>> fieldIdToStrings;
	private Map<Integer,ArrayList<String>> fieldOptionLists;
	private Map<Integer,ArrayList<String>> audioPaths;
	private Map<Integer,Set<Integer>> linkedFieldIds;
	/**
	 * 参与人
	 */
	private List<String> stringList;
	
	//关联客户信息列表
	private List<SelectCustomerItemBean> selectedCustomers;
	//关联项目信息列表
	private List<ProjectListItemBean> selectedProjects;
	/*担保-分配节点*/
	private GuaranteeAllotNodeAdapter allotAdapter ;
	/*担保-删除失败人员*/
	private GuaranteeAllotNodeAdapter invalidUserAdapter ;
    //设置箭头宽度、高度
	private  Drawable arrowDrawable ;
    private ApplyTableInfoBean applyTableInfoBean;
	private PrefsStore preferences;
	private boolean awaitingLocationTimeout;

	private int addType;
	
	private int guaranteeType;
	
	private int needSign;
	
	/**
	 * 0 means a fresh open driven by intent extras; any other value means the form is rebuilt from
	 * a saved draft string.
	 */
	private int currentIndex = 0;
	private LocationHelper loadingHelper;
	/*相机调用 图片的拍摄图像*/
	private File photoDir;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "UseSparseArrays" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_add);
		// Forces a full-screen window whatever size the theme gives it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setSwipeBackEnable(false);
		app = (IDaoweiApplication)this.getApplication();

		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);

		final Intent intent = getIntent();
		currentIndex = intent.getIntExtra("draftFlag",0);

		if(currentIndex == 0){

			// Fresh open: every id comes from intent extras, and any may be null.
			mode = intent.getIntExtra("flag", 0);
			dataCount = intent.getIntExtra("modelflag", 0);
			tableId = intent.getStringExtra("tid");
			dataId2 = intent.getStringExtra("did");
			definedVisitId = intent.getStringExtra("defined_visit_id");
			processTableId = intent.getStringExtra("process_tableid");
			processDataId = intent.getStringExtra("process_dataid");
			departId = intent.getStringExtra("depart_id");

			applyUserId = intent.getStringExtra("table_apply_user_id");
			processId = intent.getStringExtra("process_id");

			applyTableInfoBean = (ApplyTableInfoBean)intent.getSerializableExtra("tableInfoBean");

			// Mode 6 also reads whether a signature is required; mode 7 reads the guarantee node
			// data, but only for a new record (no "did").
			if (mode == 6) {
				needSign = intent.getIntExtra("need_sign",0);
			} else if (mode == 7) {

				logId = intent.getStringExtra("log_id");
				if (TextUtils.isEmpty(dataId2)){
					guaranteeType = intent.getIntExtra("type",0);
					guaranteeNodeInfo = (GuaranteeNodeInfoBean) getIntent().getSerializableExtra("bean");
					procedureId = getIntent().getStringExtra("procedure_id");
					dataId = getIntent().getStringExtra("data_id");
					addType = getIntent().getIntExtra("addType", 0);
					oldObjId = getIntent().getStringExtra("oldObjId");
				}
			}
		}else{

			// A draft string is "|"-separated: index 1 is the title, and index 3 onward is an
			// "&"-joined key=value list; it must have at least 4 segments.
			String data = intent.getStringExtra("data");

			titleText.setText(data.split("\\|")[1]);

			StringBuilder dataNeedCode = new StringBuilder();
			String[] data_para = data.split("\\|");

			// Values may themselves contain "|", so segments 3..end are joined back with "|".
			// Example: "a|Form|b|tid=5&x=1|2" gives "tid=5&x=1|2".
			if(data_para.length > 4){
				int indexFine = 3;
				for(;indexFine < data_para.length;indexFine++){
					if(indexFine == 3) {
						dataNeedCode.append(data_para[indexFine]);
					}else{
						dataNeedCode.append("|").append(data_para[indexFine]);
					}
				}
			}else{
				dataNeedCode.append(data_para[3]);
			}

			String[] dataNeedDecode = dataNeedCode.toString().split("&");

			draftParams = new HashMap<>();
			for (String aDataNeedDecode : dataNeedDecode) {
				// Only pairs that split into exactly two parts are kept, so "k=" and "k=a=b" are
				// dropped.
				String[] item = aDataNeedDecode.split("=");
				if (item.length == 2) {
					draftParams.put(item[0],item[1]);
				}
			}

			tableId = draftParams.get("tid");
			// The draft must carry a numeric mFlag; a missing or non-numeric value throws here.
			mode = Integer.parseInt(draftParams.get("mFlag"));
			definedVisitId = draftParams.get("defined_visit_id");
			if(draftParams.containsKey("depart_id")){
				// depart_id is stored as "id,name", e.g. "12,Sales"; only the id is kept here, and
				// the name is shown in mode 4.
				departId = draftParams.get("depart_id").split(",")[0];
			}
		}

		//modelflag不为1时设置状态栏颜色
		if (dataCount != 1) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setTintVisible(true);
			tintManager.setTintResource(R.color.main_listtitle_color);
		}
		context = this;
		instance = this;
	    //初始化参数
		preferences =  new PrefsStore(context,"IDaoweiV7");
		loadingHelper = new LocationHelper(this.getApplicationContext(), app, null);
		/*添加到Activity容器中*/
		((IDaoweiApplication)getApplication()).addActivity(this);
	    //初始化变量
        definedBeanMap = new LinkedHashMap<Integer, DefinedBean>();
        definedBeans = new LinkedHashMap<Integer, DefinedBean>();
	    editTexts = new HashMap<Integer, EditText>();
	    buttonMap = new HashMap<Integer, Button>();
	    calcImageViews = new HashMap<Integer, ImageView>();
	    arrowImageViews = new  HashMap<Integer, ImageView>();
	    deleteImageViews = new HashMap<Integer, ImageView>();
	    fieldImageViews = new HashMap<Integer,ImageView>();
	    textViews = new HashMap<Integer, TextView>();
	    valueMap = new HashMap<Integer, String>();
	    imageUrls = new HashMap<Integer, String>();
	    checkPersonDataMap = new HashMap<Integer, Map<String,List<Object>>>();//用户类型字段参与人列表
	    fieldGroupMaps = new HashMap<Integer, Map<String,List<Object>>>();
	    dateDataMap = new HashMap<Integer, Map<String,Object>>();
	    fieldIdToStrings = new HashMap<Integer, ArrayList<String>>();
	    fieldOptionLists = new HashMap<Integer, ArrayList<String>>();
		audioPaths = new HashMap<Integer, ArrayList<String>>();
	    fieldNestedValues = new HashMap<Integer, List<Map<String,Map<String,String>>>>();
	    linkedFieldIds = new HashMap<Integer, Set<Integer>>();
	    this.stringList = new ArrayList<String>();//参与人列表
	    selectedCustomers = new ArrayList<SelectCustomerItemBean>();//关联客户列表
	    selectedProjects = new ArrayList<ProjectListItemBean>();//关联项目列表

	    loadingDialog = LoadingDialog.createDialog(context);
    	httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

        //设置箭头宽度、高度
      	arrowDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
      	// A Drawable draws nothing until its bounds are set; this uses its own minimum width and
      	// height.
      	arrowDrawable.setBounds(0,0,arrowDrawable.getMinimumWidth(),arrowDrawable.getMinimumHeight());
		/*初始化相机拍摄图像路径*/
		photoDir = new File(FileUtils.getImageDir());

		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButtonText = (TextView) findViewById(R.id.include_topbar_tv_right_button);
	    contentLayout = (LinearLayout) findViewById(R.id.table_add_ll);
		groupLayout = (LinearLayout) findViewById(R.id.table_add_ll_group);
		departNameView = (TextView) findViewById(R.id.table_add_tv_group);
		groupLine1 = (TextView) findViewById(R.id.table_add_tv_group_line1);
		groupLine2 = (TextView) findViewById(R.id.table_add_tv_group_line2);
	    prcLayout = (LinearLayout) findViewById(R.id.table_add_ll_prc);
	    selectPersonLayout = (LinearLayout) findViewById(R.id.table_add_ll_prc_select_person);
	    peopleLayout = (LinearLayout) findViewById(R.id.table_add_ll_prc_people);
	    motifyLayout = (LinearLayout) findViewById(R.id.table_add_prc_ll_motify);
	    personCheckBox = (CheckBox) findViewById(R.id.table_add_ll_prc_cb_person);
	    motifyCheckBox = (CheckBox) findViewById(R.id.table_add_prc_cb_motify);
	    personNameText = (TextView) findViewById(R.id.table_add_ll_prc_tv_people);
	    bottomLayout = (LinearLayout) findViewById(R.id.table_add_ll_node_show);
	    nowNodeText = (TextView) findViewById(R.id.table_add_tv_now_node);
	    nextNodeText =  (TextView) findViewById(R.id.table_add_tv_next_node);
	    nodeLineImage =  (ImageView) findViewById(R.id.table_add_iv_node_line);
	    guaranteeRecycler = (RecyclerView)findViewById(R.id.table_add_guarantee_recyclerView);
	    deleteUserRecycler = (RecyclerView)findViewById(R.id.table_add_guarantee_delete_user_recyclerView);
	    signatureText = (TextView) findViewById(R.id.table_add_tv_signature);
	    signatureContentLayout = (LinearLayout) findViewById(R.id.table_add_ll_signature_content);
	    signatureImage = (ImageView) findViewById(R.id.table_add_iv_signature);
	    signatureDeleteImage = (ImageView) findViewById(R.id.table_add_iv_signature_delete);
	    signatureLayout = (RelativeLayout) findViewById(R.id.table_add_rel_signature_show);
	    customerLine1 = (TextView) findViewById(R.id.table_add_tv_select_customer_line1);
        customerLine2 = (TextView) findViewById(R.id.table_add_tv_select_customer_line2);
        customerNameText = (TextView) findViewById(R.id.table_add_tv_select_customer);
        selectCustomerLayout = (LinearLayout) findViewById(R.id.table_add_ll_select_customer);
        projectLine1 = (TextView) findViewById(R.id.table_add_tv_select_project_line1);
        projectLine2 = (TextView) findViewById(R.id.table_add_tv_select_project_line2);
        projectNameText = (TextView) findViewById(R.id.table_add_tv_select_project);
        selectProjectLayout = (LinearLayout) findViewById(R.id.table_add_ll_select_project);
        NestedScrollView sv = (NestedScrollView) findViewById(R.id.table_add_sv);
	    // The scroll view takes focus before its children, and on touch it pulls focus to itself.
	    // This takes focus off an EditText when empty space is tapped.
	    sv.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
	    sv.setFocusable(true);
	    sv.setFocusableInTouchMode(true);
	    sv.setOnTouchListener((v, event) -> {
            v.requestFocusFromTouch();
            // Returning false leaves the touch unconsumed, so scrolling still works.
            return false;
        });

	    // Only a fresh new form (modelflag 1, mode 0) shows the template name; every other case,
	    // drafts included, shows the edit title and a back button.
	    if(dataCount == 1 && mode == 0) {
	        tableName = intent.getStringExtra("name");
			homeFlag = intent.getIntExtra("homeflag",0);
			titleText.setText(tableName);
	    }else{
	        titleText.setText(R.string.table_edit_title);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
	    }
	    rightButtonText.setText(R.string.post);
	    rightButtonText.setOnClickListener(new ActivityClickListener(this));

	    //初始化WebView
	    webView = new WebView(context);

	    WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webView.setWebChromeClient(new  WebChromeClient());
	    webView.addJavascriptInterface(this, "ProxyBridge");

		webView.loadUrl("file:///android_asset/android_js.html");
		// Per-mode UI. 3 shows process/participant options, 4 shows department selection with a
		// "next step" button, 6 shows signature, and 7 shows guarantee nodes.
		switch (mode) {
			case 3:
				prcLayout.setVisibility(View.VISIBLE);
				peopleLayout.setEnabled(false);
				selectPersonLayout.setOnClickListener(new ActivityClickListener(this));
				peopleLayout.setOnClickListener(new ActivityClickListener(this));
				peopleLayout.setOnClickListener(new ActivityClickListener(this));
				motifyLayout.setOnClickListener(new ActivityClickListener(this));
				break;
			case 4:
				rightButtonText.setText(R.string.next_step);
				groupLayout.setVisibility(View.VISIBLE);
				groupLine1.setVisibility(View.VISIBLE);
				groupLine2.setVisibility(View.VISIBLE);
				groupLayout.setOnClickListener(new ActivityClickListener(this));
				// A fresh open fetches the user's groups; a draft shows the saved department name
				// from "id,name" instead.
				if (currentIndex == 0) {
					loadUserGroups();
				} else {
					// departId is only non-empty if the draft held depart_id, so split(",")[1]
					// needs a name after the comma.
					if (!TextUtils.isEmpty(departId)) {
						departNameView.setText(draftParams.get("depart_id").split(",")[1]);
					}
				}
				break;
			case 6:
				if(TextUtils.isEmpty(dataId2)){
					applyActivity = ApplyTableInfoActivity.instance;
				}
		    	
				if(needSign == 1){
					signatureContentLayout.setVisibility(View.VISIBLE);
				}
				signatureText.setOnClickListener(new ActivityClickListener(this));
				signatureDeleteImage.setOnClickListener(new ActivityClickListener(this));
				break;
			case 7:
				// Only new guarantee records show node info. guaranteeNodeInfo is read from the
				// "bean" extra under the same empty-"did" condition.
				if(TextUtils.isEmpty(dataId2)){
					bottomLayout.setVisibility(View.VISIBLE);
					nodeLineImage.setVisibility(View.VISIBLE);
					nowNodeText.setText(guaranteeNodeInfo.name+" | "+context.getString(R.string.post)+"："+"《"+guaranteeNodeInfo.ext+"》");
					StringBuilder stringBuilder = new StringBuilder();
					// One line per next node, with no trailing newline; type-1 nodes also show
					// their form. Example: "A | Post：《F》\nB".
					for(int index = 0; index< guaranteeNodeInfo.nextNodes.size(); index++){
						if(guaranteeNodeInfo.nextNodes.get(index).node_type == 1){
							stringBuilder.append(guaranteeNodeInfo.nextNodes.get(index).name);
							stringBuilder.append(" | "+context.getString(R.string.post)+"："+"《").append(guaranteeNodeInfo.nextNodes.get(index).ext).append("》");
						}else{
							stringBuilder.append(guaranteeNodeInfo.nextNodes.get(index).name);
						}
						if(guaranteeNodeInfo.nextNodes.size()> 1 && index != guaranteeNodeInfo.nextNodes.size() - 1){
							stringBuilder.append("\n");
						}
					}
					nextNodeText.setText(stringBuilder.toString());

					// An empty needGroup or a lone "," means no department has to be chosen.
					if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.needGroup) && !",".equals(guaranteeNodeInfo.other_obj.needGroup)) {
						groupLayout.setVisibility(View.VISIBLE);
						groupLine1.setVisibility(View.VISIBLE);
						groupLine2.setVisibility(View.VISIBLE);
						groupLayout.setOnClickListener(new ActivityClickListener(this));
					}

					if(guaranteeNodeInfo.is_relate_customer == 1){
						customerLine1.setVisibility(View.VISIBLE);
						customerLine2.setVisibility(View.VISIBLE);
						selectCustomerLayout.setVisibility(View.VISIBLE);
						selectCustomerLayout.setOnClickListener(new ActivityClickListener(this));
					}

					if(guaranteeNodeInfo.is_relate_project == 1){
						projectLine1.setVisibility(View.VISIBLE);
						projectLine2.setVisibility(View.VISIBLE);
						selectProjectLayout.setVisibility(View.VISIBLE);
						selectProjectLayout.setOnClickListener(new ActivityClickListener(this));
					}

					// Both lists use the same adapter class; mode 1 is node allotment and mode 2
					// is the invalid-user list.
					if (guaranteeNodeInfo.needAllot != null) {
						guaranteeRecycler.setVisibility(View.VISIBLE);
						guaranteeRecycler.setLayoutManager(new LinearLayoutManager(context));
						allotAdapter = new GuaranteeAllotNodeAdapter(context, 2);
						allotAdapter.setTableActivity(TableAddActivity.this);
						allotAdapter.setMode(1);
						allotAdapter.setNodes(guaranteeNodeInfo.needAllot);
						guaranteeRecycler.setAdapter(allotAdapter);
						allotAdapter.notifyDataSetChanged();
					}

					if (guaranteeNodeInfo.allinone.needInvalidUser != null) {
						deleteUserRecycler.setVisibility(View.VISIBLE);
						deleteUserRecycler.setLayoutManager(new LinearLayoutManager(context));
						invalidUserAdapter = new GuaranteeAllotNodeAdapter(context, 2);
						invalidUserAdapter.setTableActivity(TableAddActivity.this);
						invalidUserAdapter.setMode(2);
						invalidUserAdapter.setNodes(guaranteeNodeInfo.allinone.needInvalidUser);
						deleteUserRecycler.setAdapter(invalidUserAdapter);
						invalidUserAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
		}
    	//加载表单模板
    	loadFormData(tableId);
	}

	/**
	 * Reacts only to the app's location broadcast, and only while a location request is pending.
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")){
				if (locationPending && app.getLocation() != null) {

					// The flag is cleared before message 17 is sent, so repeated broadcasts post
					// it only once per request.
					locationPending = false;

					handler.sendEmptyMessage(17);
				}
			}
		}
	}

    /**
     * These application-wide caches are shared by every form screen, so they are emptied here or
     * the next form would see this form's data.
     */
    @Override
    protected void onDestroy() {
		instance = null;
        applyActivity = null;
		//释放图片、声音
		Set<Map.Entry<Integer, List<UploadBitmapBean>>> bitmaps = app.getBitmapsById().entrySet();
		// Bitmaps are nulled before the maps are cleared, so other holders of the same beans also
		// drop the bitmap.
		for(Map.Entry<Integer, List<UploadBitmapBean>> item : bitmaps) {
			for(int i = 0; i < item.getValue().size(); i++){
				item.getValue().get(i).setBitmap(null);
			}
		}

		app.getGoodItemsById().clear();
		app.getBitmapsById().clear();
		app.getVoicesById().clear();
		app.getFilesById().clear();
		app.getAttachmentsById().clear();
		app.getDefinedBeans().clear();
		app.getRelationItemsP().clear();
		app.getStringListsById().clear();
		app.getStringListsByType().clear();
		app.getStringListsByKey().clear();
		app.getStringListsByCode().clear();
		app.getStatusMapsA().clear();
		app.getStatusMapsC().clear();
		app.getStatusMapsB().clear();
		app.getRelationItemsX().clear();

		ImageLoader.getInstance().clearMemoryCache();

		// The signature image is a temporary file of this form and is removed with the screen.
		if (!TextUtils.isEmpty(signaturePath)) {
			FileUtils.deleteFile(signaturePath);
		}
        super.onDestroy();
    }
    
    /**
     * Stops work that would outlive the visible screen: the dialog, this context's pending HTTP
     * requests, and location updates.
     */
    @Override
    protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		AppUtils.hideKeyboard(this);
		unregisterLocationReceiver();
		loadingHelper.stopLocation(0);
        super.onPause();
    }

	/**
	 * Reached when a needed permission is refused; it offers the system settings screen.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		new AppSettingsDialog.Builder(this)
				.setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1)+"，"+context.getString(R.string.app_name)+context.getString(R.string.permission_denied_notice2)+"？")
				.build()
				.show();
	}

	/**
	 * The permissions are checked again because this callback can fire when only part of a request
	 * was granted. 35 needs camera and storage, 36 needs storage only.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		if (requestCode == 35 && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {//需要的权限申请成功，调用相机
			takePhoto();
		}else if (requestCode == 36 && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {//需要的权限申请成功，弹出窗口选择调用系统相册
			openImagePicker();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		// Forwards the result so EasyPermissions can call onPermissionsGranted /
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		// 位置信息为空或已过期
		if (!(app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime()))) {
			awaitingLocationTimeout = false;

			submitForm();
		}
		super.onResume();
	}
}
