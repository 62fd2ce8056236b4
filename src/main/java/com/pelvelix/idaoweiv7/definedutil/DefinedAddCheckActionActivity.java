/*
 * Lets the user tick several entries for one custom field and hands the ticks back to whichever
 * add or search screen opened it. The intent's choiceFlag picks that host screen, whose static
 * instance seeds the selection lists in onCreate and receives them again when confirm is pressed,
 * just before setResult(11) closes this screen. With handle_type 1 the field's data string is
 * split on '|' into fixed items; with handle_type 2 it is split on ':' to name a server source
 * that loadData posts for, and the reply fills parallel name and row lists. Most lists are
 * regrouped by first pinyin letter in refreshList into section tables that SectionedListAdapter,
 * the letter bar and the pinned header all index. A "source:kehu" list stays flat in
 * CustomerListAdapter and loads only once a location fix arrives through a broadcast receiver and
 * a Handler.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerContactAddActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryAddActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesInfoDefinedAddActivity;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsManageGoodAddActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAddActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeSearchActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.project.ProjectAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableRelationAddActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitSummeryActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 自定义控件多选二级数据界面
 */
public class DefinedAddCheckActionActivity extends SwipeBackActivity implements View.OnClickListener,MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener,
TextView.OnEditorActionListener{

	/**
	 * Always this activity; used for inflaters, preferences, dialogs and as the tag under which
	 * HTTP requests are cancelled.
	 */
	private Context context;
	/**
	 * Floating letter label; it is added to the window in onResume, removed in onPause, and hidden
	 * again 600 ms after the last touch on the letter bar.
	 */
	private TextView overlayText;
	private TextView titleView,rightButton,backButton,dividerLine;  //标题   右侧按钮  左侧按钮  分割线
	private RelativeLayout searchLayout;
	private MyEditText searchEdit;						//搜索输入框
	private ColleagueListView sectionListView;			//字母分组Listview
	private ListView customerListView;					//客户Listview
	private MyLetterListView letterListView;			//A-Z Listview
	private SectionedListAdapter sectionAdapter;
	private CustomerListAdapter customerAdapter;
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;				//加载框
	private PrefsStore sharedPrefs;						//偏好存储
	/**
	 * Display names, one per row; for server data items.get(i) belongs to rows.get(i), and that
	 * pairing is what refreshList and CustomerListAdapter rely on.
	 */
	private List<String> items;							//字段数据数组
	/**
	 * Row keys whose values, joined by commas, form the identity string of a server row; refilled
	 * from dataParts[3] on each good response.
	 */
	private List<String>  idKeys = new ArrayList<String>();				//保存ID键
	/**
	 * Names of the ticked fixed items, matched by text, so two fixed items with the same name tick
	 * and untick together.
	 */
	private ArrayList<String>  selectedIds;						//选中的固定数据项
	/**
	 * Server rows; an empty list also serves as the fixed-data marker in onItemClick and in
	 * SectionedListAdapter.
	 */
	private List<Map<String, String>> rows;				//服务器返回的json数据列表
	/**
	 * Keys from dataParts[2]; the first gives the main line of each row, the others may appear as
	 * small grey lines under it.
	 */
	private List<String> displayKeys = new ArrayList<String>();			//显示多个键 
	
	private IDaoweiApplication app;
	/**
	 * Set to dataParts[1] on each good response and returned as the "field" extra; it stays ""
	 * when no load has succeeded.
	 */
	private String fieldName="";						//返回给增加界面的字段名
	
	
	/**
	 * Letter to first list position of that section, used by the letter bar to jump.
	 */
	private Map<String, Integer> sectionPositions;		//存放存在的汉语拼音首字母和与之对应的列表位置
	private List<String> sectionTitles;					//存放存在的汉语拼音首字母
	/**
	 * Start position of each section in sorted order; always ascending, which
	 * getSectionForPosition needs for its binary search.
	 */
	private List<Integer> sectionStarts;			 	//存放首字母应该所在的位置
	/**
	 * Names per letter in load order; a row's offset inside its section indexes this list.
	 */
	private Map<String, List<String>> sectionItems;		//将首字母相同的项放在一个List中
	/**
	 * Rows per letter, kept at the same offsets as sectionItems so one offset yields a matching
	 * name and row.
	 */
	private Map<String, List<Map<String, String>>> sectionRows;	//将首字母相同的项的相关信息放在一个List中
	
	private WindowManager windowManager;
	/**
	 * Latest fix; while null, loadData sends no coordinates in "cond".
	 */
	private BDLocation currentLocation; 				// 当前地址
	private final int messageLocation = 11;  			//百度定位
	private LocationHelper locationHelper;				//百度定位
	private LocationReceiver locationReceiver; 			//百度定位
	/**
	 * Hides the letter overlay; one shared instance so removeCallbacks can cancel the pending
	 * hide.
	 */
	private HideOverlayTask hideOverlayTask;			//隐藏拼音弹框
	
	/**
	 * sourceData split on ':'; index 1 is sent as "name", index 2 holds the display keys and index
	 * 3 the id keys, so server data needs at least four parts, e.g. "source:X:a,b:k".
	 */
	private String[] dataParts;							//保存原始数据的拆解各项
	
	/**
	 * Identity strings of ticked server rows; a row shows as checked when its joined id values are
	 * in this list.
	 */
	private ArrayList<String>  selectedFromValues;				//选中的原始数据
	private ArrayList<String>  selectedFromNames;				//选中的原始名字
	/**
	 * Each entry holds one ticked row under its identity string; only hosts with choiceFlag 0 or 1
	 * read these back.
	 */
	private List<Map<String,Map<String, String>>>  selectedMaps;				//选中的原始Map
	private SearchTextWatcher searchWatcher;
	private DefinedBean bean;							//控件信息
	/**
	 * searchFlag is 1 while a typed search is in effect; flag 1 allows the intent's condition to
	 * be sent; choiceFlag picks the host screen, 0 to 13.
	 */
	private int searchFlag = 0, flag = 0, choiceFlag = 0;	// 搜索标记    进入标记    选择框的标记
	private String condition;							//进入条件
	private String sourceData;							//来源数据
	/**
	 * Set once a customer load has started after a fix, so later fixes or broadcasts do not reload
	 * the list.
	 */
	private boolean dataLoaded;							//是否加载过数据，防止重复加载
	
	/**
	 * Reads the field description and host from the intent, copies the host's stored selection,
	 * wires the views and then either fills the fixed list at once or starts a server load,
	 * waiting for a location first for "source:kehu".
	 */
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_defined_add_select);

		((IDaoweiApplication) getApplication()).addActivity(this);// 添加activity到list
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);				//设置上方状态栏的颜色

		// The bean is required: its field or relation id, handle type and data drive every later
		// step, and a missing extra fails at its first use.
		bean = (DefinedBean) getIntent().getSerializableExtra("bean");					//控件信息
		choiceFlag = getIntent().getIntExtra("choiceFlag", 0);
		flag = getIntent().getIntExtra("flag", 0);
		condition = getIntent().getStringExtra("cond");
		
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);			//加载框
		sharedPrefs = new PrefsStore(context, "IDaoweiV7");
		app = (IDaoweiApplication) getApplication();
		locationHelper = new LocationHelper(getApplicationContext(), app, null);   //定位帮助类
		
		rows = new ArrayList<Map<String, String>>();
		items = new ArrayList<String>();
		selectedIds = new ArrayList<String>();
		selectedFromValues = new ArrayList<String>();
		selectedFromNames = new ArrayList<String>();
		selectedMaps = new ArrayList<Map<String,Map<String,String>>>();
		sectionPositions = new HashMap<String, Integer>();
		sectionTitles = new ArrayList<String>();
		sectionStarts = new ArrayList<Integer>();
		sectionItems = new HashMap<String, List<String>>();
		sectionRows = new HashMap<String, List<Map<String, String>>>();
		
		// Defaults stay empty when the host returns nothing or choiceFlag is outside 0 to 13; only
		// hosts 0 and 1 supply the row maps.
		ArrayList<String>  temIds = new ArrayList<String>();					//已存保存ID集合
		ArrayList<String>  fromIds = new ArrayList<String>();					//已存保存KEY集合
		ArrayList<String>  fromNames = new ArrayList<String>();
		List<Map<String,Map<String,String>>>  tempMaps = new ArrayList<Map<String,Map<String,String>>>();	
		// The host is reached through its static instance, so the host screen must still be alive
		// while this one runs; host 1 is keyed by relation id, all others by field id.
		if(choiceFlag == 0){					//自定义表单
			temIds = TableAddActivity.instance.getSelectedList(bean.getField_id());
			fromIds = TableAddActivity.instance.getFromselectedList(bean.getField_id());
			fromNames = TableAddActivity.instance.getFromnameselectedList(bean.getField_id());
			tempMaps = TableAddActivity.instance.getSelectList(bean.getField_id());
		}else if(choiceFlag == 1){				//关联表单
			temIds = TableRelationAddActivity.instance.getSelectedList(bean.getRelation_id());
			fromIds = TableRelationAddActivity.instance.getFromselectedList(bean.getRelation_id());
			fromNames = TableRelationAddActivity.instance.getFromnameselectedList(bean.getRelation_id());
			tempMaps = TableRelationAddActivity.instance.getSelectList(bean.getRelation_id());
		}else if(choiceFlag == 2){			//客户
			temIds = CustomerAddActivity.instance.getSelectedList(bean.getField_id());
			fromIds = CustomerAddActivity.instance.getFromselectedList(bean.getField_id());
			fromNames = CustomerAddActivity.instance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 3){			//销售线索
			temIds = SalesClueAddActivity.activeInstance.getSelectedList(bean.getField_id());
			fromIds = SalesClueAddActivity.activeInstance.getFromselectedList(bean.getField_id());
			fromNames = SalesClueAddActivity.activeInstance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 4){			//销售机会
			temIds = SalesChanceAddActivity.currentInstance.getSelectedList(bean.getField_id());
			fromIds = SalesChanceAddActivity.currentInstance.getFromselectedList(bean.getField_id());
			fromNames = SalesChanceAddActivity.currentInstance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 5){				//销售合同
			temIds = SalesContractAddActivity.activeInstance.getSelectedList(bean.getField_id());
			fromIds = SalesContractAddActivity.activeInstance.getFromselectedList(bean.getField_id());
			fromNames = SalesContractAddActivity.activeInstance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 6){					//商品管理
			temIds = GoodsManageGoodAddActivity.instance.getSelectedList(bean.getField_id());
			fromIds = GoodsManageGoodAddActivity.instance.getFromselectedList(bean.getField_id());
			fromNames = GoodsManageGoodAddActivity.instance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 7){				//生态销售
			temIds = FarmSalesInfoDefinedAddActivity.instance.getSelectedList(bean.getField_id());
			fromIds = FarmSalesInfoDefinedAddActivity.instance.getFromselectedList(bean.getField_id());
			fromNames = FarmSalesInfoDefinedAddActivity.instance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 8){				//保证函
			temIds = GuaranteeAddActivity.instance.getSelectedList(bean.getField_id());
			fromIds = GuaranteeAddActivity.instance.getFromselectedList(bean.getField_id());
			fromNames = GuaranteeAddActivity.instance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 9){				//保证函搜索界面
			temIds = GuaranteeSearchActivity.instance.getSelectedList(bean.getField_id());
			fromIds = GuaranteeSearchActivity.instance.getFromselectedList(bean.getField_id());
			fromNames = GuaranteeSearchActivity.instance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 10){				//联系人
			temIds = CustomerContactAddActivity.instance.getSelectedList(bean.getField_id());
			fromIds = CustomerContactAddActivity.instance.getFromselectedList(bean.getField_id());
			fromNames = CustomerContactAddActivity.instance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 11){				//拜访小结
			temIds = VisitSummeryActivity.instance.getSelectedList(bean.getField_id());
			fromIds = VisitSummeryActivity.instance.getFromselectedList(bean.getField_id());
			fromNames = VisitSummeryActivity.instance.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 12){				//填写总结
			temIds = DailySummeryAddActivity.current.getSelectedList(bean.getField_id());
			fromIds = DailySummeryAddActivity.current.getFromselectedList(bean.getField_id());
			fromNames = DailySummeryAddActivity.current.getFromnameselectedList(bean.getField_id());
		}else if(choiceFlag == 13){				//新建项目
			temIds = ProjectAddActivity.activeInstance.getSelectedList(bean.getField_id());
			fromIds = ProjectAddActivity.activeInstance.getFromselectedList(bean.getField_id());
			fromNames = ProjectAddActivity.activeInstance.getFromnameselectedList(bean.getField_id());
		}
		
		// The host may have nothing stored for this field, hence the null checks; ticks change
		// only these local lists until confirm hands them back.
		if(temIds != null)
			selectedIds.addAll(temIds);
		if(fromIds != null)
			selectedFromValues.addAll(fromIds);
		if(fromNames != null)
			selectedFromNames.addAll(fromNames);
		if(tempMaps != null)
			selectedMaps.addAll(tempMaps);
		
		searchWatcher = new SearchTextWatcher();
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);		//标题
		dividerLine = (TextView) findViewById(R.id.defined_add_select_tv_line);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);		//返回
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);		//右侧按钮
		
		searchEdit = (MyEditText) findViewById(R.id.defined_add_select_et_search);
		searchLayout = (RelativeLayout) findViewById(R.id.defined_add_select_rel_search);
		sectionListView = (ColleagueListView) findViewById(R.id.defined_add_select_listview);		//字母分组Listview
		letterListView = (MyLetterListView) findViewById(R.id.defined_add_select_myletterlistview);	//a-z
		customerListView = (ListView) findViewById(R.id.defined_add_select_customer_listview);	//客户Listview
		hideOverlayTask = new HideOverlayTask();
		// Inflated without a parent because it is attached straight to the WindowManager in
		// onResume rather than to this layout.
		overlayText = (TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		letterListView.setOnTouchingLetterChangedListener(this);
		
		titleView.setText(R.string.please_choice);			//设置标题
		rightButton.setText(R.string.confirm);				//右侧按钮文字
		backButton.setVisibility(View.VISIBLE);			//显示左右按钮
		rightButton.setVisibility(View.VISIBLE);
		
		backButton.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));

		sectionListView.setOnItemClickListener(new ItemClickListener(this));    //列表点击
		// The bean's data string feeds both branches below: a '|' list for fixed data or a ':'
		// source descriptor for server data.
		sourceData = bean.getData();			//获取来源数据
		// Fixed data, e.g. "Red|Blue|Green", gives three items; data without '|' gives one item;
		// empty data leaves no adapter set and the list blank.
		if (bean.getHandle_type() == 1) {		//固定数据
			
			sectionAdapter = new SectionedListAdapter(context);
			
			if (!TextUtils.isEmpty(sourceData)) {
				if (sourceData.contains("|")) {
					String sourceStrs[] = sourceData.split("\\|");
					Collections.addAll(items, sourceStrs);
				} else {
					items.add(sourceData);
				}
				refreshList();																					//更新界面列表显示    多行元素的更新
			}
		} else if (bean.getHandle_type() ==2) {						//服务器数据  两种样式  来源为source:kehu 客户和source:shangpin 商品 的模块列表
			// Split before the branch so loadData and the success handler can read the source name
			// and key lists later.
			dataParts = sourceData.split(":");				
			// Customer rows are shown flat with search and no letter bar, and their query carries
			// coordinates, so loading waits for a usable fix.
			if (sourceData.startsWith("source:kehu")) {			//客户模块
				customerAdapter = new CustomerListAdapter(context);
				letterListView.setVisibility(View.GONE);
				sectionListView.setVisibility(View.GONE);
				customerListView.setVisibility(View.VISIBLE);
				dividerLine.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				customerListView.setOnItemClickListener(new ItemClickListener(this));
				searchEdit.setOnEditorActionListener(this);
				// A fix cached in the application is reused when it is recent per
				// AppUtils.isWithinFiveMinutes; otherwise the dialog stays up and the Handler
				// starts the load once the location broadcast arrives.
				if (app.getLocation() != null																		//  是否定位成功
						&& AppUtils.isWithinFiveMinutes(app.getLocationTime())) {											//定位时间是否仍有效
					currentLocation = app.getLocation();															//获取应用管理器中记录的位置
					loadData();
					dataLoaded = true;
				} else {    //未定位  定位
					AppUtils.showDialog(loadingDialog, DefinedAddCheckActionActivity.this);
					registerLocationReceiver();    //注册定位广播
					locationHelper.setMode(0);
					locationHelper.startLocation();
				}
				
			}  else {					//其他来源
				// Only "source:shangpin" gets the search box; other server sources show the
				// letter-grouped list without search.
				if (sourceData.startsWith("source:shangpin")) {
					dividerLine.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.VISIBLE);
					searchEdit.setOnEditorActionListener(this);
					searchEdit.setHint(R.string.select_good_search_hint);		//提示文字
				}
				sectionAdapter = new SectionedListAdapter(context);
				loadData();   //加载数据
			}
			
		}	
		
		
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		// Back just closes; confirm writes the current selection into the host screen and returns
		// result code 11 with the field id and a flag telling the host which kind of data changed.
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:				//关闭当前界面
			// Host 1 works with relation ids, so it receives the relation id as "id"; every other
			// host gets the field id.
			Intent intent = new Intent();
			if(choiceFlag != 1){
				intent.putExtra("id", bean.getField_id());
			}else{
				intent.putExtra("id", bean.getRelation_id());
			}
			// Fixed data only returns selectedIds; the server-data lists are left untouched on the
			// host.
			if(bean.getHandle_type() ==1){			//固定数据
				intent.putExtra("flag", 1);
				if(choiceFlag == 0){						//自定义表单
					TableAddActivity.instance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 1){				//关联表单
					TableRelationAddActivity.instance.setSelectedMap(bean.getRelation_id(), selectedIds);
				}else if(choiceFlag == 2){				//客户
					CustomerAddActivity.instance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 3){				//销售线索
					SalesClueAddActivity.activeInstance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 4){				//销售机会
					SalesChanceAddActivity.currentInstance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 5){				//销售合同
					SalesContractAddActivity.activeInstance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 6){				//商品管理
					GoodsManageGoodAddActivity.instance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 7){				//生态销售
					FarmSalesInfoDefinedAddActivity.instance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 8){				//保证函
					GuaranteeAddActivity.instance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 9){				//保证函
					GuaranteeSearchActivity.instance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 10){				//联系人
					CustomerContactAddActivity.instance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 11){				//拜访小结
					VisitSummeryActivity.instance.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 12){				//每日总结
					DailySummeryAddActivity.current.setSelectedMap(bean.getField_id(), selectedIds);
				}else if(choiceFlag == 13){				//新建项目
					ProjectAddActivity.activeInstance.setSelectedMap(bean.getField_id(), selectedIds);
				}
			}else if(bean.getHandle_type() ==2){	//服务器数据
				intent.putExtra("flag", 2);
				intent.putExtra("field", fieldName);
				if(choiceFlag == 0){
					TableAddActivity.instance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					TableAddActivity.instance.setFromselectedMap(bean.getField_id(), selectedFromValues);
					TableAddActivity.instance.setSelectMaps(bean.getField_id(), selectedMaps);
				}else if(choiceFlag == 1){
					TableRelationAddActivity.instance.setFromnameselectedMap(bean.getRelation_id(), selectedFromNames);
					TableRelationAddActivity.instance.setFromselectedMap(bean.getRelation_id(), selectedFromValues);
					TableRelationAddActivity.instance.setSelectMaps(bean.getRelation_id(), selectedMaps);
				}else if(choiceFlag == 2){			//客户
					CustomerAddActivity.instance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					CustomerAddActivity.instance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 3){				//销售线索
					SalesClueAddActivity.activeInstance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					SalesClueAddActivity.activeInstance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 4){				//销售机会
					SalesChanceAddActivity.currentInstance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					SalesChanceAddActivity.currentInstance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 5){				//销售合同
					SalesContractAddActivity.activeInstance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					SalesContractAddActivity.activeInstance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 6){				//商品管理
					GoodsManageGoodAddActivity.instance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					GoodsManageGoodAddActivity.instance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 7){				//生态销售
					FarmSalesInfoDefinedAddActivity.instance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					FarmSalesInfoDefinedAddActivity.instance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 8){				//保证函
					GuaranteeAddActivity.instance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					GuaranteeAddActivity.instance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 9){				//保证函
					GuaranteeSearchActivity.instance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					GuaranteeSearchActivity.instance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 10){				//联系人
					CustomerContactAddActivity.instance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					CustomerContactAddActivity.instance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 11){				//拜访小结
					VisitSummeryActivity.instance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					VisitSummeryActivity.instance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 12){				//每日总结
					DailySummeryAddActivity.current.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					DailySummeryAddActivity.current.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}else if(choiceFlag == 13){				//新建项目
					ProjectAddActivity.activeInstance.setFromnameselectedMap(bean.getField_id(), selectedFromNames);
					ProjectAddActivity.activeInstance.setFromselectedMap(bean.getField_id(), selectedFromValues);
				}
			}
			// The host tells this result apart by code 11 and the "flag" extra, 1 or 2.
			setResult(11, intent);
			finish();
			break;
		}
	}

	/**
	 * Starts a server search when the keyboard's search action fires with non-blank text;
	 * searchFlag 1 makes loadData send that text in "cond".
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:		//搜索
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {      //搜索框不空
				searchFlag = 1;					//搜索标记置1
				loadData();						//加载数据
			}
			// The search action is consumed even when the box is blank, so the keyboard does
			// nothing further; other actions fall through as unhandled.
			return true;
		}
		return false;
	}

	/**
	 * Toggles the row's checkbox and mirrors the change into the selection lists, because the
	 * adapters rebuild each row's check state from those lists.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.defined_add_check_list_item_cb);
		// Empty rows means fixed data, whose positions must be mapped back through the section
		// tables because sorting reorders sections.
		if (rows.size() == 0) {					//固定数据  按拼音分组
			// 相同索引项得数组中得位置
			int section = sectionAdapter
					.getSectionForPosition(position);
			// With section starts [0,3,5], position 4 lies in section 1 at offset 4 - 3 = 1, so
			// the second name under that letter is taken.
			String selectItem = sectionItems.get(
					sectionTitles.get(section)).get(
							position
							- sectionAdapter
							.getPositionForSection(section));
			// remove(Object) drops only the first equal name, matching the single add made on the
			// earlier tick.
			if (cb.isChecked()) {				//已选中 置为非选
				cb.setChecked(false);
				selectedIds.remove(selectItem);
			} else {				//置为选中
				cb.setChecked(true);
				selectedIds.add(selectItem);
			}
		} else {							//服务器返回字段
			String name;
			Map<String, String> map;
			// Customer rows are unsorted, so the list position indexes items and rows directly.
			if (sourceData.startsWith("source:kehu")) {					//客户：直接用全部列表
				name = items.get(position);
				map = rows.get(position);
			} else {
				// 相同索引项得数组中得位置
				int section = sectionAdapter
						.getSectionForPosition(position);
				name = sectionItems.get(sectionTitles.get(section)).get(position- sectionAdapter.getPositionForSection(section));
				map = sectionRows.get(sectionTitles.get(section)).get(position- sectionAdapter.getPositionForSection(section));
			}
			
			// The identity string joins the id-key values with commas, e.g. id keys [id, code]
			// with values 7 and A give "7,A"; an absent value is appended as "null". It needs at
			// least one id key.
			StringBuffer strb = new StringBuffer();
			
			for (int i = 0; i < idKeys.size(); i++) {						//拼接ID键的值作为标记
				strb.append(map.get(idKeys.get(i)));
				strb.append(",");
			}
			String key = strb.substring(0, strb.lastIndexOf(","));
			// The checkbox's current state decides the direction; adapters set it from
			// selectedFromValues, so it matches whether the key is stored.
			if (cb.isChecked()) {       //选中   置为非选
				cb.setChecked(false);
				selectedFromValues.remove(key);
				selectedFromNames.remove(name);
				// Every stored map holding this identity string is dropped so the rows sent back
				// to the host match the ticked values.
				for (int i = 0; i < selectedMaps.size(); i++) {
					Map<String, Map<String, String>> selectMap = selectedMaps.get(i);
					if (selectMap.containsKey(key)) {
						selectedMaps.remove(selectMap);
					}
				}
			} else {
				cb.setChecked(true);
				selectedFromValues.add(key);			//选中值
				selectedFromNames.add(name);
				// Each ticked row is wrapped in a one-entry map under its identity string, the
				// shape the hosts read back through setSelectMaps.
				Map<String, Map<String, String>> selectMap = new HashMap<String, Map<String, String>>();
				selectMap.put(key, map);
				selectedMaps.add(selectMap);
			}
		}
	}

	/**
	 * Undoes everything onResume and the load set up: closes the dialog, cancels this screen's
	 * requests, stops the search watcher and locating, and detaches the overlay.
	 */
	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		// Detached here and attached again in onResume, so programmatic text changes while paused
		// do not trigger the reload in afterTextChanged.
		searchEdit.removeTextChangedListener(searchWatcher);
		AppUtils.hideKeyboard(this);
		unregisterLocationReceiver();
		locationHelper.stopLocation(0);
		// The overlay is added on every onResume, so it must be removed on every onPause or the
		// next addView would find it already attached.
		windowManager.removeViewImmediate(overlayText);
		super.onPause();
	}
	
	/**
	 * Re-attaches the watcher and overlay each time the screen comes back, and restarts locating
	 * for a customer list still waiting for its first load.
	 */
	@Override
	protected void onResume() {
		
		searchEdit.addTextChangedListener(searchWatcher);
		// onPause stops locating, so a customer list still waiting for a fix starts it again.
		if (!dataLoaded && locationReceiver == null && bean.getHandle_type() == 2 && sourceData.startsWith("source:kehu")) {
			registerLocationReceiver();
			locationHelper.setMode(0);
			locationHelper.startLocation();
		}
		
		// 显示右上角的索引条中间显示的字母
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// windowManager is first assigned here, so onPause depends on onResume having run before
		// it.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
		super.onResume();
	}
	
	/**
	 * Posts the source request and, on a good reply, rebuilds items, keys and rows and redraws
	 * through refreshList; without a network it only closes the dialog and shows a toast.
	 */
	private void loadData(){
		if(NetworkUtil.isNetworkAvailable(context)){
			String url = ApiUrls.siteBaseUrl+ApiUrls.defTableSourceUrl;
			RequestParams params = new RequestParams();
			// Index 1 of the split source names what the server should return; the other parts are
			// read only when the reply arrives.
			params.put("name", dataParts[1]);
			// With a fix "cond" is "lat,lng", extended by a third part that is the search text
			// when searching, else the intent's condition when flag is 1; search text always wins
			// over the condition.
			if (currentLocation != null) {    //定位成功
				if (searchFlag == 1																				//有搜索条件
						&& !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
					params.put("cond", currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "," + searchEdit.getText().toString().trim());
				} else if (flag == 1  && !TextUtils.isEmpty(condition)) {
					params.put("cond", currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "," + condition);   //经纬度
				} else {
					params.put("cond", currentLocation.getLatitude() + "," + currentLocation.getLongitude());
				}
			} else {   //未定位
				// Without a fix, customer queries keep the text as the third comma part with empty
				// coordinates, e.g. ",,smith"; other sources send the text alone, and with neither
				// text nor condition no "cond" is sent.
				if (searchFlag == 1																				//有搜索条件
						&& !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
					if (sourceData.startsWith("source:kehu"))
						params.put("cond", "," + "," + searchEdit.getText().toString().trim());
					else
						params.put("cond", searchEdit.getText().toString().trim());
				} else if ( flag == 1
						&& !TextUtils.isEmpty(condition)) {								
					if (sourceData.startsWith("source:kehu"))
						params.put("cond", "," + "," + condition);
					else
						params.put("cond",  condition);
				}
			}
			// The server takes relation_id for a relation form (host 1) and field_id for
			// everything else, the same split used for the result id.
			if(choiceFlag == 1){				//关联表单
				params.put("relation_id", String.valueOf(bean.getRelation_id()));
			}else{
				params.put("field_id", String.valueOf(bean.getField_id()));
			}
			params.put("os", "1");
			params.put("ver", "9.55");   //APP版本号
			params.put("productid", sharedPrefs.getString("productid"));   //企业号
			// The token parameter is the stored token with the stored model id appended directly,
			// with no separator.
			params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));   //公司code  Id
			
			// Cookies from the persistent store are formatted into a header string and passed with
			// the post, so the request carries the logged-in session.
			BrowserCompatSpec spec = new BrowserCompatSpec();    //cookie  设置
			httpClient.post(null, url, spec.formatCookies(new PersistentCookieStore(context).getCookies()),params, null, new JsonHttpResponseHandler(context) {
				
				// Finish runs on success and failure alike, so the dialog always closes once a
				// request ends.
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}
				
				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, DefinedAddCheckActionActivity.this);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					
					// Only a 200 reply that JsonDataParser.isResultOk accepts replaces the data;
					// any other reply leaves the current list and selections as they were.
					if(statusCode==200){
						if (JsonDataParser.isResultOk(response)) {
							// Cleared before refilling so a search reply replaces earlier rows
							// rather than adding to them; selections are kept and keep matching by
							// identity string.
							fieldName = dataParts[1];
							items.clear();
							idKeys.clear();
							displayKeys.clear();
							String field = dataParts[2];
							// Both key lists accept one key or a comma list, e.g. "id,code"
							// becomes [id, code]; the plain-key branch adds the whole string as
							// one key.
							String fromId = dataParts[3];			// 原始值id，逗号隔开
							if (fromId.contains(","))
								idKeys.addAll(Arrays.asList(fromId.split(",")));
							else
								idKeys.add(fromId);
							
							if (field.contains(","))
								displayKeys.addAll(Arrays.asList(field.split(",")));
							else
								displayKeys.add(field);
							
							// The parser is given both key lists so each row map carries the
							// display and id values that the adapters and identity strings read.
							rows = JsonDataParser.parseMapList(response.toString(), displayKeys, idKeys);
							// Only the first display key forms the main text, e.g. "name,phone"
							// puts each row's name into items, keeping one item per row.
							if (field.contains(","))
								field = field.split(",")[0];
							for (int i=0; i<rows.size(); i++) {
								Map<String, String> map = rows.get(i);
								items.add(map.get(field));
							}
				 			refreshList();
						} 
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			AppUtils.dismissDialog(loadingDialog);
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 重新加载界面列表
	@SuppressLint("DefaultLocale")
	private void refreshList() {
		// Only a server list from "source:kehu" lands in the flat customer list here; fixed data
		// and other server sources are regrouped into letter sections.
		if (bean.getHandle_type() != 1
				&& (bean.getHandle_type() != 2 || sourceData
				.startsWith("source:kehu"))) {
			customerListView.setAdapter(customerAdapter);
			customerAdapter.notifyDataSetChanged();
		} else {
			// All five section tables are rebuilt from scratch so a reload or search result never
			// mixes with the previous grouping.
			sectionPositions.clear();
			sectionTitles.clear();
			sectionItems.clear();
			sectionRows.clear();
			sectionStarts.clear();
			
			// Walks items in load order, so within each letter names and rows keep their server or
			// data-string order.
			for (int i=0; i<items.size(); i++) {
				String name = items.get(i);
				// An empty pinyin result leaves the key "", which fails the letter test and lands
				// under "#".
				String tmp = PinyinUtil.toPinyin(name);
				String key="";
				if (!TextUtils.isEmpty(tmp)) {
					key = tmp.substring(0, 1).toUpperCase();
				}
				if (key.matches("^[a-z,A-Z].*$")) {
					if (sectionTitles.contains(key)) {
						sectionItems.get(key).add(name);						//名称添加进指定首字母的列表中
						// Rows exist only for server data; rows.get(i) is filed at the same offset
						// as its name, which requires rows and items to be the same length.
						if(rows.size() !=0){
							List<Map<String,String>> tmpList = new ArrayList<Map<String,String>>();
							tmpList.add(rows.get(i));
							sectionRows.get(key).addAll(tmpList);
						}
					} else {
						sectionTitles.add(key);									//这个首字母不存在 创建一个新的列表
						List<String> names = new ArrayList<String>();
						names.add(name);
						sectionItems.put(key, names);
						if(rows.size() !=0){
							List<Map<String,String>> tmpList = new ArrayList<Map<String,String>>();
							tmpList.add(rows.get(i));
							sectionRows.put(key, tmpList);
						}
					}
					
				} else {				//非汉语拼音  字符形式
					if (sectionTitles.contains("#")) {
						sectionItems.get("#").add(name);
						if(rows.size() !=0){
							List<Map<String,String>> tmpList = new ArrayList<Map<String,String>>();
							tmpList.add(rows.get(i));
							sectionRows.get("#").addAll(tmpList);
						}
					} else {
						sectionTitles.add("#");
						List<String> names = new ArrayList<String>();
						names.add(name);
						sectionItems.put("#", names);
						if(rows.size() !=0){
							List<Map<String,String>> tmpList = new ArrayList<Map<String,String>>();
							tmpList.add(rows.get(i));
							sectionRows.put("#", tmpList);
						}
					}
				}
			}
			// Sorting puts "#" first, since '#' orders before 'A' in String comparison; only the
			// section order changes, not the order inside a section.
			Collections.sort(sectionTitles);
			// Starts are running totals of section sizes: with "#" 1 item, A 3 and B 2 they become
			// 0, 1 and 4.
			int pos = 0;
			for (int i=0; i<sectionTitles.size(); i++) {
				sectionPositions.put(sectionTitles.get(i), pos);
				sectionStarts.add(pos);
				pos+=sectionItems.get(sectionTitles.get(i)).size();
			}
			sectionListView.setAdapter(sectionAdapter);
			sectionListView.setOnScrollListener(sectionAdapter);
			sectionAdapter.notifyDataSetChanged();
			// A fresh pinned header view is inflated on each refresh and handed to the list.
			View pinnedheader = LayoutInflater.from(this.context).inflate(R.layout.activity_colleaguelistview_header_item, sectionListView, false);		//悬浮显示的汉语拼音的显示
			sectionListView.setPinnedHeaderView(pinnedheader);
		}
	}
	
	
	// 按首字母分组的列表适配器
	public class SectionedListAdapter extends BaseAdapter implements SectionIndexer, ColleagueListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
		
		/**
		 * Outer context, used to build the extra TextViews in server rows.
		 */
		private Context context;						//上下文
		/**
		 * Stays -1 in this class, so getPinnedHeaderState never takes its remembered-position
		 * shortcut.
		 */
		private int pinnedPosition = -1;				//汉语悬浮
		private LayoutInflater inflater;
		/**
		 * Snapshot of the selected values taken on each notify; getView reads the selection lists
		 * directly.
		 */
		private ArrayList<String> checkedNames = new ArrayList<String>();
		
		public SectionedListAdapter(Context context) {
			this.context=context;
			inflater = LayoutInflater.from(this.context);
		}
		
		/**
		 * Equals the total of all section sizes, since every item is filed into exactly one
		 * section.
		 */
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (position >= getCount())
				return null;
			return items.get(position);
		}

		/**
		 * Draws a row by mapping its position to a section and offset, showing the letter header
		 * only on each section's first row and setting the checkbox from the matching selection
		 * list.
		 */
		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// -1 only for a position outside items, in which case the row is returned without
			// data.
			int section = getSectionForPosition(position);			//获取当前行数应在的字母列表
			
			ViewHolder holder = null;
			// Fixed rows reuse views through the ViewHolder since they only change text and check
			// state.
			if (rows.size() == 0) {					//固定数据
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.activity_defined_add_check_list_item, null);
					holder.nameView = (TextView) convertView.findViewById(R.id.defined_add_check_list_item_tv_name);		//名字标签
					holder.headerText = (TextView) convertView.findViewById(R.id.defined_add_check_list_item_header_text);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.defined_add_check_list_item_cb);			//勾选
					holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.defined_add_check_list_item_header_rel);		//行首布局
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				if (section != -1) {
					String name = sectionItems.get(
							sectionTitles.get(section)).get(
									position
									- getPositionForSection(section));
					holder.nameView.setText(name);
					holder.headerText.setText(sectionTitles.get(section));
					// 是否显示头
					if (getPositionForSection(section) == position) {
						holder.headerLayout.setVisibility(View.VISIBLE);
					} else {
						holder.headerLayout.setVisibility(View.GONE);
					}
					
					// A row is checked while its name is in selectedIds, so redrawn rows keep
					// their state.
					if (selectedIds.contains(name)) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
				}
				
			} else {	
				// 服务端返回的字段
				convertView = inflater.inflate(R.layout.activity_defined_add_check_list_item2, null);
				// Server rows are inflated fresh every time because TextViews are added to the
				// row; reusing a view would stack lines from earlier rows.
				LinearLayout itemLin = (LinearLayout) convertView.findViewById(R.id.defined_add_check_list_item_ll);    //多行项
				RelativeLayout headerRel = (RelativeLayout) convertView.findViewById(R.id.defined_add_check_list_item_header_rel);   //悬浮项
				CheckBox cb = (CheckBox) convertView.findViewById(R.id.defined_add_check_list_item_cb);
				
				TextView text = (TextView) convertView.findViewById(R.id.defined_add_check_list_item_text);
				
				if (section != -1) {
					text.setText(sectionTitles.get(section));
					
					if (getPositionForSection(section) == position) {		//是否显示头
						headerRel.setVisibility(View.VISIBLE);
					} else {
						headerRel.setVisibility(View.GONE);
					}
					// Same offset into sectionRows as into sectionItems, so this map matches the
					// name shown below.
					Map<String, String> map = sectionRows.get(
							sectionTitles.get(section)).get(
							position- getPositionForSection(section));
					
					// Builds the identity string exactly as onItemClick does, so the checkbox
					// reflects what a tap stored.
					StringBuffer strb = new StringBuffer();
					
					for (int i=0; i<idKeys.size(); i++) {
						strb.append(map.get(idKeys.get(i)));
						strb.append(",");
					}
					String name = strb.substring(0, strb.lastIndexOf(","));
					if (selectedFromValues.contains(name)) {
						cb.setChecked(true);
					} else {
						cb.setChecked(false);
					}
					
					// The main text is shown large; each other display key whose value is
					// non-empty and differs from it adds a small line, in the map's iteration
					// order.
					String defaultValue = sectionItems.get(sectionTitles.get(section)).get(position - getPositionForSection(section));
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.setMargins(0, 5, 0, 0);
					
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params2.setMargins(0, 5, 0, 0);
					
					TextView tv1 = new TextView(context);
					tv1.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					tv1.setTextSize(15F);
					tv1.setText(defaultValue);
					itemLin.addView(tv1, params1);
					
					for (Entry<String, String> e : map.entrySet()) {
						if (!TextUtils.isEmpty(e.getValue()) && !defaultValue.equals(e.getValue()) && displayKeys.contains(e.getKey())) {
							TextView tv2 = new TextView(context);
							tv2.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
							tv2.setTextSize(12F);
							tv2.setText(e.getValue());
							itemLin.addView(tv2, params2);
						}
					}
					
						
				}
			}
			
			return convertView;
		}
		
		/**
		 * Returns -1 outside the section range, which getPinnedHeaderState uses to spot the last
		 * section.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			if (sectionIndex < 0 || sectionIndex >= sectionTitles.size()) {
				return -1;
			}
			return sectionStarts.get(sectionIndex);
		}

		/**
		 * Maps a list position to the section containing it, or -1 outside the list.
		 */
		@Override
		public int getSectionForPosition(int position) {
			if (position < 0 || position >= items.size()) {
				return -1;
			}
			// On a miss, binarySearch returns minus the insertion point minus one: with starts
			// [0,3,5] and position 4 it returns -3, and -(-3) - 2 gives section 1; an exact hit
			// such as 3 is a section start.
			int index = Arrays.binarySearch(sectionStarts.toArray(),
					position);
			return index >= 0 ? index : -index - 2;
		}

		@Override
		public Object[] getSections() {
			return sectionTitles.toArray();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (view instanceof ColleagueListView) {
				((ColleagueListView) view).updatePinnedHeader(firstVisibleItem);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		// 返回悬浮头的显示状态
		@Override
		public int getPinnedHeaderState(int position) {
			// State 0 hides the header at the top of the list, 2 marks the last row of a section
			// so the header can be pushed up, and 1 keeps it pinned.
			if (position == 0 || pinnedPosition != -1 && pinnedPosition == position) {
				return 0;
			}
			pinnedPosition = -1;
			int section = getSectionForPosition(position);
			int nextSectionPosition = getPositionForSection(section + 1);
			// For the last section the next start is -1, so its rows always get state 1.
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
				return 2;
			}
			return 1;
		}

		/**
		 * Writes the letter of the section under the given position into the pinned header;
		 * out-of-range positions leave the header text unchanged.
		 */
		@Override
		public void configurePinnedHeader(View v, int position, int alpha) {
			int section = getSectionForPosition(position);
			if (section > -1) {
				String title = (String) getSections()[section];
				((TextView) v.findViewById(R.id.colleaguelistview_header_text)).setText(title);
			}
		}

		class ViewHolder {
			TextView nameView,headerText;		//姓名标签header显示的标签内容
			RelativeLayout headerLayout;    //行首布局
			CheckBox checkBox;     //勾选框
		}
		
		/**
		 * Picks the selection list by mode before redrawing: names for fixed data, identity
		 * strings for server rows.
		 */
		@Override
		public void notifyDataSetChanged() {
			checkedNames.clear();
			if (rows.size() == 0) {
				checkedNames.addAll(selectedIds);
			} else {
				checkedNames.addAll(selectedFromValues);
			}
			super.notifyDataSetChanged();
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	/**
	 * Flat adapter for "source:kehu" rows in server order; position indexes items and rows
	 * directly, with no letter sections or headers.
	 */
	public class CustomerListAdapter extends BaseAdapter {		//字段适配器
		
		private Context context;
		private LayoutInflater inflater;			//根据xml适配得到的view
		/**
		 * Snapshot of selectedFromValues taken on each notify; getView reads selectedFromValues
		 * directly.
		 */
		private ArrayList<String> checkedKeys = new ArrayList<String>();
		
		public CustomerListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (position >= getCount())
				return null;
			return items.get(position);
		}

		@Override
		@SuppressLint({"InflateParams", "ViewHolder"})
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Always inflated fresh because TextViews are added to the row below; reuse would keep
			// earlier rows' lines.
			convertView = inflater.inflate(R.layout.activity_defined_add_check_list_item2, null);
			LinearLayout itemLin = (LinearLayout) convertView.findViewById(R.id.defined_add_check_list_item_ll);    //多行项
			RelativeLayout headerRel = (RelativeLayout) convertView.findViewById(R.id.defined_add_check_list_item_header_rel);   //悬浮项
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.defined_add_check_list_item_cb);   //勾选框
			// Section headers are never shown in this flat list.
			headerRel.setVisibility(View.GONE);
			Map<String, String> map = rows.get(position);
			StringBuffer strb = new StringBuffer();						//拼接ID键的值作为key值
			for (int i=0; i<idKeys.size(); i++) {
				strb.append(map.get(idKeys.get(i)));
				strb.append(",");
			}
			// The trailing comma is cut off, e.g. "7,A," becomes "7,A", the form stored by
			// onItemClick.
			String key = strb.substring(0, strb.lastIndexOf(","));
			
			if (selectedFromValues.contains(key)) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 5, 0, 0);
			
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(0, 5, 0, 0);
			
			TextView tv1 = new TextView(context);		//作为显示的行项
			tv1.setTextColor(ContextCompat.getColor(context, R.color.text_color));
			tv1.setTextSize(15F);
			tv1.setText(items.get(position));
			itemLin.addView(tv1, params1);
			
			// Adds a grey line for every display key whose value is non-empty and differs from the
			// main text shown above.
			for (Entry<String, String> e : map.entrySet()) {
				if (!TextUtils.isEmpty(e.getValue()) && !items.get(position).equals(e.getValue()) && displayKeys.contains(e.getKey())) {
					TextView tv2 = new TextView(context);
					tv2.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					tv2.setTextSize(12F);
					tv2.setText(e.getValue());
					itemLin.addView(tv2, params2);
				}
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Refreshes the snapshot of selected identity strings, then redraws.
		 */
		@Override
		public void notifyDataSetChanged() {
			checkedKeys.clear();
			checkedKeys.addAll(selectedFromValues);
			super.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Jumps to the start of the touched letter's section when that letter has items, and shows the
	 * letter in the overlay either way.
	 */
	@Override
	public void onTouchingLetter(String s) {
		if (sectionPositions.get(s) != null) {
			sectionListView.setSelection(sectionPositions.get(s));
		}
		overlayText.setText(s);
		overlayText.setVisibility(View.VISIBLE);
		// Cancelling before reposting leaves one pending hide, so the overlay disappears 600 ms
		// after the last touch rather than the first.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 600);
	}
	
	/**
	 * Hides the letter overlay; run on the activity's Handler after the delay.
	 */
	private class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Waits for the app's location broadcast; it acts only when the application already holds a
	 * location and passes the work to the Handler.
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action string must match the one registered in registerLocationReceiver.
			if (intent.getAction().equals(
					"com.pelvelix.idaoweiv7.location")
					&& app.getLocation() != null) {
				currentLocation = app.getLocation();
				handler.sendEmptyMessage(messageLocation);
			}
		}
	}
	
	//注册定位
	private void registerLocationReceiver() {
		// The null check makes registering idempotent, and onResume uses a null receiver to mean
		// "not listening".
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}

	/**
	 * Handles the location-ready message: records the fix time, stops listening and locating, then
	 * loads the customer list once.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
				case messageLocation:
					// Stamping the time lets a later screen reuse this fix while
					// AppUtils.isWithinFiveMinutes accepts it.
					app.setLocationTime(System.currentTimeMillis());
					unregisterLocationReceiver();
					locationHelper.stopLocation(0);
					// Later fixes do not reload, so search results and ticks made after the first
					// load are not replaced.
					if(!dataLoaded){
					loadData();
					dataLoaded = true;
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Restores the unfiltered list when the search box is emptied after a search.
	 */
	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Reloads only when a search was active, so clearing text that was never searched
			// sends no request; searchFlag 0 drops the text from "cond".
			if (TextUtils.isEmpty(s.toString()) && searchFlag == 1) {
				searchFlag = 0;
				loadData();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
	
	/**
	 * Safe to call repeatedly from onPause and the Handler, since the field is nulled after the
	 * first unregister.
	 */
	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			// Clearing the field lets registerLocationReceiver and the check in onResume register
			// again later.
			locationReceiver = null;
		}
	}
}
