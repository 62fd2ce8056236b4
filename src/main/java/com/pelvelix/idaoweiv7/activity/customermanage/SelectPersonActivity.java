/*
 * Shows a person picker built from a company tree, a colleague tree or a list of submit users, and
 * returns the chosen person to the screen chosen by the integer "flag" extra. onCreate reads the
 * flag and its extras, and may build a title popup for switching tabs. It then calls
 * loadCompanyData, which either parses a cached tree from PrefsStore or calls fetchCompanyTree;
 * both paths end in showCompanyTree. SearchWatcher switches the list between the tree and a flat
 * keyword match. Taps go through onItemClick into onChildChosen, whose branch for the flag sets a
 * result and finishes screens. Requests are cancelled in onPause, and onResume reloads the company
 * tree if it never arrived.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountCustomerChoiceActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedChoiceActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedTableListActivity;
import com.pelvelix.idaoweiv7.activity.apply.PayoutAddActivity;
import com.pelvelix.idaoweiv7.activity.apply.ReviewActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerListActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerOpenseaActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerOperateActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectPersonAdapter;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesChoiceActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesListActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.SubmitExtContainer;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadChoiceActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadListActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderListActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageReviewActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageChoiceActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageListActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetChartActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetChoiceActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetDoneChoiceActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetListActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetPayChoiceActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetTrendsChoiceActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesTargetSetActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesTargetSetTypeChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sms.SmsSelectContactActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageChoiceActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageListActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerOnMapChoiceActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManagePersonVisitActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisistPlanActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisitPlanChoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择人员
 */
public class SelectPersonActivity extends SwipeBackListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private TextView titleView;//标题
    private TextView backView;//返回
    private TextView rightButton;//确定

    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore preferences;
    /**
     * The class is fully qualified because the simple name SelectPersonAdapter is taken by the
     * single-type import from the customer package. This same-package adapter is built with the
     * flag, renders the company tree, and supplies getChildItems to filterByKeyword.
     */
    private com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonAdapter companyAdapter;//公司人员适配器
    /**
     * Flat result list shown while searchKeyFlag is 1. In that mode onItemClick reads the tapped
     * bean from here instead of toggling a tree node.
     */
    private SelectPersonItemAdapter searchAdapter;//搜索适配器
    /**
     * Created only when flag is 48; it renders selectedUserList on the second tab of that flow.
     */
    private com.pelvelix.idaoweiv7.activity.guarantee.SelectPersonAdapter submitUserAdapter;//提交人适配器
    /**
     * companyTree comes from the preference cache or from groupTreeUrl. colleagueTree comes only
     * from lineTreeUrl and is replaced only by a response that has sub nodes.
     */
    private SelectPersonNode companyTree,colleagueTree;//公司树，同事树
    private ListView listView;
	/**
	 * Selects the calling flow. It decides which extras onCreate reads, which cache key and
	 * member_type the company tree uses, and which branch of onChildChosen returns the result. It
	 * is 0 when the extra is absent.
	 */
	private int flag;
    private MyEditText searchEditText;
    private RelativeLayout titleLayout; //顶部标题栏
    private RelativeLayout searchLayout;//搜索布局
    private DefinedBean definedBean;
    private String tid;
    /**
     * Handed by reference to colleagueAdapter through setSelectBean. The confirm button reads
     * every list stored in it and casts each element to SelectPersonChildItemBean, so only that
     * type may be stored here.
     */
    private Map<String, List<Object>> selectedUsers = new HashMap<String, List<Object>>();//选中过的用户
    /**
     * Submit users for flag 48, replaced as a whole by fetchSubmitUsers. onItemClick indexes it by
     * list position, so its order must match the rows submitUserAdapter shows.
     */
    private List<CommonUserBean> selectedUserList = new ArrayList<CommonUserBean>();
    /**
     * Filled from the "list" extra only when flag is 41, and joined into customer_id_str by
     * submitCustomerTransfer.
     */
    private ArrayList<String> customerIds;//客户id列表
    private Dialog noticeDialog;//删除归属法弹窗
	/**
	 * Set by showBelongDeleteDialog and read by submitCustomerTransfer after confirm, which ties
	 * the request to the person shown in the dialog text.
	 */
	private String userIdStr;//删除归属法时用户id
    /**
     * The simple name here resolves to the imported customer-package adapter, because a
     * single-type import shadows a same-package class with the same name. It is built with mode 1.
     */
    private SelectPersonAdapter colleagueAdapter;//同事适配器
    private PopupWindow popupWindow;//选择同事popwindow
    private View popupView;//popupView
    /**
     * Starts at 0. Only the two popup options change it, and it decides how onItemClick, onPause
     * and onResume act.
     */
    private int tabMode;//0公司人员，1同事
    private String procedureId,rInfo;
    private SearchWatcher searchWatcher;//搜索监听
    /**
     * Set in onPause when the company tab is showing with no tree yet. onResume clears it and
     * reloads, because onPause cancels any tree request still in flight.
     */
    private boolean companyReloadPending;//暂停时公司树尚未加载完成


    @SuppressLint("InflateParams")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_person);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        // A shared client. The cancelRequests(context, true) calls made elsewhere act on the
        // requests started with this activity as context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        // This store holds the productid, token and modelid sent with every request. It also holds
        // the cached trees and their time stamps under keys chosen by flag group.
        preferences = new PrefsStore(context, "IDaoweiV7");
        //获得组件
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        titleLayout = (RelativeLayout) findViewById(R.id.select_person_title);
        searchLayout = (RelativeLayout) findViewById(R.id.select_person_rel_search);
        searchEditText = (MyEditText) findViewById(R.id.select_person_et_search);
        listView = getListView();
        //设置按钮名字
        rightButton.setText(R.string.confirm);
        //设置标题栏格式
        backView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        //设置监听
        backView.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
        rightButton.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
        listView.setOnItemClickListener(new ItemClickListener(SelectPersonActivity.this));
        // Created once so the same instance can be removed in onPause and added again in onResume
        // without stacking listeners.
        searchWatcher = new SearchWatcher();
        //判断选择流程
		flag = getIntent().getIntExtra("flag", 0);
        //初始化适配器
        companyAdapter = new com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonAdapter(SelectPersonActivity.this, flag);
        searchAdapter = new SelectPersonItemAdapter(context);
        colleagueAdapter = new SelectPersonAdapter(context,1);
        titleView.setText(R.string.select_person_title);
		// Flags 39 and 47 need tid and the bean to build choiceData. Flag 41 needs the customer
		// ids for the transfer request. Among other flags except 0 and 1, only 48 gets extra
		// setup. Flags 0 and 1 get the colleague tab only when the colleagueLineFlag preference is
		// "1". Any other case gets no popup and no title listener, so the title case in onClick
		// runs only when popupWindow exists.
		if(flag==39||flag==47){
			tid = getIntent().getStringExtra("tid");
			definedBean  = (DefinedBean) getIntent().getSerializableExtra("bean");
		}else if(flag==41){
			customerIds = getIntent().getStringArrayListExtra("list");//初始化客户列表
		}else if(flag!=0&&flag!=1){
			if(flag==48){
				procedureId = getIntent().getStringExtra("procedure_id");
				rInfo = getIntent().getStringExtra("r_info");
				submitUserAdapter = new com.pelvelix.idaoweiv7.activity.guarantee.SelectPersonAdapter(context);
				titleView.setText(R.string.choice_manager_person_title);//设置标题
				//处理选择管理人/查看人
				Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.track_title_arrow_down); // 到右边作为提示
				// setCompoundDrawables draws with the drawable's current bounds, so they are set
				// to its minimum size first; otherwise the arrow next to the title would not
				// appear at a usable size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				titleView.setCompoundDrawables(null, null, drawable, null);
				titleView.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
				popupView = super.getLayoutInflater()
						.inflate(R.layout.popview_announcement_checkperson_pop, null);
				TextView mCompany = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_company);
				TextView mAgent = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_agent);
				TextView mCustomer = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_customer);
				TextView mBg = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_bg);
				TextView mCustomerLine = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_customer_line);
				// A transparent background with focus and outside touch lets a tap outside the
				// window dismiss it. Here the height wraps the content.
				popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				// The shared popup layout is relabeled for the manager/looker choice. The third
				// option and its divider are hidden, leaving two choices plus the background view,
				// which cancels.
				mCompany.setText(R.string.choice_manager_person);
				mAgent.setText(R.string.choice_looker_person);
				mCustomerLine.setVisibility(View.GONE);
				mCustomer.setVisibility(View.GONE);
				mCompany.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
				mAgent.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
				mBg.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
			}
		}else if("1".equals(preferences.getString("colleagueLineFlag"))){
			//处理选择同事/选择人员
            titleView.setText(R.string.choice_person);
			// The selection map goes to the colleague adapter before that tree is ever shown, so
			// taps there and the confirm button work on the same map.
			colleagueAdapter.setSelectBean(selectedUsers);
			Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.track_title_arrow_down); // 到右边作为提示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			titleView.setCompoundDrawables(null, null, drawable, null);
			titleView.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
			popupView = super.getLayoutInflater()
					.inflate(R.layout.popview_announcement_checkperson_pop, null);
			TextView mCompany = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_company);
			TextView mAgent = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_agent);
			TextView mCustomer = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_customer);
			TextView mBg = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_tv_bg);
			TextView mCustomerLine = (TextView) popupView.findViewById(R.id.announcement_checkperson_pop_customer_line);
			// Unlike the flag 48 popup, this one takes the full screen height and turns clipping
			// off, so it can reach past the screen bounds. Its background view covers the rest of
			// the screen and dismisses it on tap.
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight(this),true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setClippingEnabled(false);
			mCompany.setText(R.string.choice_person);
			mAgent.setText(R.string.colleague_line_title);
			mCustomerLine.setVisibility(View.GONE);
			mCustomer.setVisibility(View.GONE);
			mCompany.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
			mAgent.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
			mBg.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
		}
        // Runs for every flag, so the company tree is the first list shown whatever tab setup was
        // done above.
        loadCompanyData();
    }
    
	@Override
	protected void onDestroy() {
		// Drops the image loader's in-memory bitmaps when this screen goes away.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_title: {
			// The popup is anchored just under the title bar. For example, a title layout whose
			// top is at screen y 48 and whose height is 120 places the popup at y 168.
			int[] location = new int[2];
			titleLayout.getLocationOnScreen(location);
			popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0,
					location[1] + titleLayout.getHeight());
			break;
		}
		case R.id.dialog_notice_confirm:
			// The dialog is closed before the request starts, and submitCustomerTransfer shows its
			// own loading dialog.
			noticeDialog.cancel();
			submitCustomerTransfer();
			break;
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			break;
		case R.id.include_topbar_tv_back://返回按钮
			finish();//结束当前活动
			break;
		case R.id.include_topbar_tv_right_button://确定
			// Builds the confirmed selection from every non-empty list in selectedUsers, in map
			// iteration order. Ids, user ids and names are collected in step so their positions
			// match.
			List<String> user_ids = new ArrayList<String>();
			List<String> colleague_ids = new ArrayList<String>();
			StringBuilder user_names_temp = new StringBuilder();
			Iterator entries = selectedUsers.entrySet().iterator();
			while (entries.hasNext()){
				Map.Entry entry = (Map.Entry) entries.next();
				List<Object> itemList = (List<Object>)entry.getValue();
				// A key whose list is null or empty contributes nothing.
				if(itemList==null||itemList.size()==0){
					continue;
				}
				for(int i = 0 ;i<itemList.size();i++){
					SelectPersonChildItemBean value = (SelectPersonChildItemBean) itemList.get(i);
					// Duplicates are detected by getId. A person stored under two keys with the
					// same id is added once, and that first occurrence also supplies the user id
					// and name.
					if(!user_ids.contains(value.getId())){
						user_ids.add(value.getId());
						colleague_ids.add(value.getUserId());
						String user_name = value.getName();
						user_names_temp.append(user_name).append(",");
					}
				}
			}

			// For example, picks with ids "3" and "5", user ids "u3" and "u5", and names "Li" and
			// "Wang" give user_id "3,5", userId "u3,u5" and names "Li,Wang," before the trailing
			// comma is cut.
			if(user_ids.size()>0){
				StringBuilder user_id = new StringBuilder();
				for(int i=0;i<user_ids.size();i++){
					if(i==0){
						user_id.append(user_ids.get(i));
					}else{
						user_id.append(",").append(user_ids.get(i));
					}
				}

				StringBuilder userId = new StringBuilder();
				for(int i=0;i<colleague_ids.size();i++){
					if(i==0){
						userId.append(colleague_ids.get(i));
					}else{
						userId.append(",").append(colleague_ids.get(i));
					}
				}

				String user_name = user_names_temp.toString();
				// The names string always ends in a comma when it has content; cutting at the last
				// comma leaves the comma-joined names.
				if(!TextUtils.isEmpty(user_name)){
					user_name = user_name.substring(0,user_name.lastIndexOf(","));
				}

				// Only flags 0 and 1 have a branch here. Flag 0 sends the getId list and flag 1
				// sends the getUserId list. If the choice screen's static instance is null,
				// nothing is sent and this screen stays open.
				if(this.flag==0){//计划管理
					if(PlanManageChoiceActivity.current!=null){
						Intent intent = new Intent(PlanManageChoiceActivity.current,PlanManageListActivity.class);
						intent.putExtra("choiceFlag", 6);
						intent.putExtra("choiceID", user_id.toString());
						intent.putExtra("choiceName", user_name);
						PlanManageChoiceActivity.current.setResult(11, intent);
						// Every open activity with the same component as the choice screen is
						// finished, then the choice screen and this one, so the caller of the
						// choice screen receives result code 11.
						List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
						for (int i = 0; i < list.size(); i++) {
							if(PlanManageChoiceActivity.current.getComponentName().equals(list.get(i).getComponentName())){
								list.get(i).finish();
							}
						}
						PlanManageChoiceActivity.current.finish();//删除多余的界面
						finish();
					}
				}else if(this.flag==1){//任务管理
					if(TaskManageChoiceActivity.instance!=null){
						Intent intent = new Intent(TaskManageChoiceActivity.instance,TaskManageListActivity.class);
						intent.putExtra("choiceFlag", 6);
						intent.putExtra("choiceID", userId.toString());
						intent.putExtra("choiceName", user_name);
						TaskManageChoiceActivity.instance.setResult(11, intent);
						List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
						for (int i = 0; i < list.size(); i++) {
							if(TaskManageChoiceActivity.instance.getComponentName().equals(list.get(i).getComponentName())){
								list.get(i).finish();
							}
						}
						TaskManageChoiceActivity.instance.finish();//删除多余的界面
						finish();
					}
				}
			}else{
				ToastCompat.makeToast(context, R.string.ordermanage_analyse_person_trends_notice, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.announcement_checkperson_pop_tv_company://选择人员
			// Switching to the company tab shows the search box and hides the confirm button,
			// because a single tap on a person returns the result there.
			popupWindow.dismiss();
			searchLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			if (tabMode != 0) {
				tabMode = 0;
				if (flag == 48) {
					titleView.setText(R.string.choice_manager_person_title);
				} else {
					titleView.setText(R.string.choice_person);
				}
				// When a tree is already loaded, the view that was showing before the switch comes
				// back. That is the full tree if no keyword is active, or the last search results
				// with their filter otherwise.
				if (companyTree != null && companyTree.getSubNodes() != null && companyTree.getSubNodes().size() != 0) {
					if (searchKeyFlag == 0) {
						showCompanyTree();
					} else {
						searchAdapter.setFilter(searchKeyFlag, searchKey);
						listView.setAdapter(searchAdapter);
						searchAdapter.notifyDataSetChanged();
					}
				} else {
					loadCompanyData();
				}
			} else {
				// Tapping the option already in use only reloads when the company tree is still
				// missing or empty.
				if (companyTree != null && companyTree.getSubNodes() != null && companyTree.getSubNodes().size() != 0) {
					// 已有公司树，无需重新加载
				} else {
					loadCompanyData();
				}
			}
			break;
		case R.id.announcement_checkperson_pop_tv_agent://同事/查看人
			popupWindow.dismiss();
			// The search box applies only to the company tree, so it is hidden on the second tab.
			searchLayout.setVisibility(View.GONE);
			if (flag == 48) {
				if (tabMode != 1) {
					tabMode = 1;
					AppUtils.hideKeyboard(this);
					titleView.setText(R.string.choice_looker_person_title);
					// For flag 48 the submit users are fetched only while the cached list is
					// empty; afterwards switching back just redisplays it.
					if (selectedUserList.size() != 0) {
                        showSubmitUsers();
					}else{
                        fetchSubmitUsers();//获取提交人
					}
				} else {
					if (selectedUserList.size() == 0) {
                        fetchSubmitUsers();//获取提交人
					}
				}
			} else {
				// The colleague tab selects into selectedUsers, so the confirm button is shown to
				// submit the whole selection.
				rightButton.setVisibility(View.VISIBLE);
				if (tabMode != 1) {
					tabMode = 1;
					AppUtils.hideKeyboard(this);
					colleagueAdapter.setSelectBean(selectedUsers);
					titleView.setText(R.string.colleague_line_title);
					// The colleague tree is reused if it has sub nodes, otherwise it is fetched;
					// tapping the tab while already on it only fetches when the tree is missing or
					// empty.
					if (colleagueTree !=null && colleagueTree.getSubNodes().size() != 0) {
                        showColleagueTree();
					}else{
                        fetchColleagueTree();//获取同事树
					}
				} else {
					if (colleagueTree == null || colleagueTree.getSubNodes().size() == 0) {
                        fetchColleagueTree();//获取同事树
					}
				}
			}
			break;
		case R.id.announcement_checkperson_pop_tv_bg://取消
			popupWindow.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * searchKey holds the last non-empty search text. searchKeyFlag is 0 for tree mode and 1 for
	 * keyword mode, and it steers both onItemClick and the return to the company tab.
	 */
	private String searchKey;
	private int searchKeyFlag;

	/**
	 * Watches the search box. Only afterTextChanged acts, once per edit, with the full current
	 * text.
	 */
	private class SearchWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String searchContent = s.toString();
			// Text typed before the company tree exists is ignored. Loading the tree later does
			// not re-run the filter, so that text stays unapplied until the next edit.
			if (companyTree != null) {
				if (TextUtils.isEmpty(searchContent)) {
					// 显示完整的公司树
					searchKeyFlag = 0;
					searchKey = "";
                    showCompanyTree();
				} else {
					searchKeyFlag = 1;// 进入关键字筛选模式
					searchKey = searchContent;
                    filterByKeyword(searchContent);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Runs before super.onPause: the loading dialog is dismissed and every request for this
		// context is cancelled, so no callback updates the list while the screen is hidden.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		// True only when the company tab is active and the tree is null, has no sub node list, or
		// has no sub nodes, which covers a tree fetch cut off by the cancel above.
		companyReloadPending = tabMode == 0 && (companyTree == null || companyTree.getSubNodes() == null
				|| companyTree.getSubNodes().size() == 0);
        searchEditText.removeTextChangedListener(searchWatcher);
		AppUtils.hideKeyboard(this);//隐藏键盘
		super.onPause();
	}

	@Override
	protected void onResume() {
        // Re-adding the watcher on every resume pairs with its removal in onPause, so exactly one
        // listener is attached while the screen is visible.
        searchEditText.addTextChangedListener(searchWatcher); // 添加搜索监听
		super.onResume();
		// The reload runs only if the user is still on the company tab, and the flag is cleared
		// first so a second resume does not repeat it.
		if (companyReloadPending && tabMode == 0) {
			companyReloadPending = false;
			loadCompanyData();
		}
	}

	/**
	 * 加载树,并初始化界面
	 */
	private void loadCompanyData() {
		// 先检查本地是否存在树
		String companytreeJson = "";
		// The flag picks one of three cache groups: manage, visit (flags 18, 42, 43) or
		// all-platform. A flag outside all three leaves the JSON empty and always goes to the
		// network.
		String timeStamp = "";
		if(flag==0||flag==1||flag==3||flag==6||flag==7||flag==8||flag==9||flag==10||flag==11||flag==12||flag==13
				||flag==14||flag==15||flag==16||flag==20||flag==21||flag==22||flag==23||flag==24||flag==29||flag==30
				||flag==31||flag==38||flag==40||flag==41||flag==45||flag==46||flag==48){
            companytreeJson = preferences.getString("colleaguemanagelist");
            timeStamp = preferences.getString("colleaguemanagelistTime");
		}else if(flag==18||flag==42||flag==43) {
            companytreeJson = preferences.getString("colleaguevisitmanagelist");
            timeStamp = preferences.getString("colleaguevisitmanagelistTime");
		}else if(flag==2||flag==4||flag==5||flag==17||flag==19||flag==25||flag==26||flag==27||flag==33||flag==34
				||flag==35||flag==39||flag==47||flag==49||flag==50) {
            companytreeJson = preferences.getString("colleagueallplatlist");
            timeStamp = preferences.getString("colleagueallplatlistTime");
		}
		if (!TextUtils.isEmpty(companytreeJson)) {
			// 本地缓存超过一天则重新获取
			int betweenDates = AppUtils.getDaysBetweenDates(timeStamp,AppUtils.getDateTime());
			if(betweenDates>=1){
					fetchCompanyTree();
			}else{
				companyTree = JsonDataParser.parsePersonTree(companytreeJson);
				// A cached tree without sub nodes counts as missing and triggers a fetch instead
				// of showing an empty list.
				if (companyTree.getSubNodes() != null && companyTree.getSubNodes().size() != 0) {
					showCompanyTree();
				} else {
					fetchCompanyTree();
				}
			}
		} else {
			fetchCompanyTree();
		}
	}

	private void submitCustomerTransfer() {
		boolean netWorkFlag = NetworkUtil.isNetworkAvailable(context);
		if (netWorkFlag) {
			RequestParams params = new RequestParams();
			params.put("look_relation", "1");
			StringBuffer customer_id_str = new StringBuffer();
			// The customer ids are joined with commas. For example, ["c1", "c2", "c3"] becomes
			// "c1,c2,c3"; an empty list sends an empty string.
			for (int i = 0; i < customerIds.size(); i++) {
				if(i==0){
					customer_id_str.append(customerIds.get(i));
				}else{
					customer_id_str.append("," + customerIds.get(i));
				}
			}
			params.put("customer_id_str", customer_id_str.toString());
			params.put("user_id_str", userIdStr);
			params.put("is_check_customer", "0");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended directly.
			// fetchSubmitUsers, fetchColleagueTree and fetchCompanyTree build it the same way.
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));
			CookieSpecBase cookieSpecBase= new BrowserCompatSpec();
			// Cookies from the persistent cookie store are formatted with the browser-compatible
			// cookie spec and passed along with the form parameters to the customer-user deletion
			// endpoint.
			httpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.deleteCustomerUserUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// Every request for this context is cancelled when this one finishes,
							// and the loading dialog is dismissed whether the call succeeded or
							// not.
							httpClient.cancelRequests(context,true);
							AppUtils.dismissDialog(loadingDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
                            AppUtils.showDialog(loadingDialog,SelectPersonActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								// The server message is shown before the result is checked, so it
								// also appears on a failed result. The screens are closed only
								// when isResultOk holds.
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									if(CustomerOperateActivity.instance!=null){
										// The customer operate screen gets result code 11 with
										// flag 3, and its duplicates in the activity list are
										// finished. This screen finishes even when no such screen
										// is open.
										Intent intent = new Intent(CustomerOperateActivity.instance,CustomerListActivity.class);
										intent.putExtra("flag", 3);
										CustomerOperateActivity.instance.setResult(11, intent);
										List<Activity> list = ((IDaoweiApplication) SelectPersonActivity.this.getApplication()).getActivities();
										for (int i = 0; i < list.size(); i++) {
											if(CustomerOperateActivity.instance.getComponentName().equals(list.get(i).getComponentName())){
												list.get(i).finish();
											}
										}
										CustomerOperateActivity.instance.finish();//删除多余的界面
										//完成转移，返回我的客户列表
									}
									finish();
								}
							} else {
								ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

					});
		} else {
			ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
		}

	}

    /**
     * 显示提交人列表
     */
    private void showSubmitUsers(){
        // The adapter gets the current selectedUserList, which fetchSubmitUsers may have replaced,
        // before it is attached to the list.
        submitUserAdapter.setUsers(selectedUserList);
        listView.setAdapter(submitUserAdapter);
        submitUserAdapter.notifyDataSetChanged();
    }

    /**
     * 显示同事树
     */
    private void showColleagueTree() {
        // The adapter is cleared before the root is added, so calling this again after a refetch
        // starts from one copy of the tree. filterByLevel(2) and toggleExpand(1) run after the
        // adapter is attached and notified.
        colleagueAdapter.clearAll();
        colleagueAdapter.addNode(colleagueTree);
        colleagueAdapter.filterByLevel(2);
        listView.setDivider(
                ContextCompat.getDrawable(context, R.color.line)); // 设置颜色
        listView.setDividerHeight(1);// 设置高度
        listView.setAdapter(colleagueAdapter);
        colleagueAdapter.notifyDataSetChanged();
        colleagueAdapter.toggleExpand(1);
    }

    /**
     * 显示公司树
     */
    private void showCompanyTree() {
        // Mirrors showColleagueTree for the company adapter. Because clearNodes runs first,
        // clearing the search box can call this repeatedly without duplicating nodes.
        companyAdapter.clearNodes();
        companyAdapter.addNode(companyTree);
        companyAdapter.filterByLevel(2);
        listView.setDivider(
                ContextCompat.getDrawable(context, R.color.line)); // 设置颜色
        listView.setDividerHeight(1);// 设置高度
        listView.setAdapter(companyAdapter);
        companyAdapter.notifyDataSetChanged();
        companyAdapter.toggleNode(1);
    }
    
    /**
	 * 获取提交人
	 */
	private void fetchSubmitUsers() {
        // This local flag holds the network check and hides the field of the same name inside this
        // method.
        boolean flag = NetworkUtil.isNetworkAvailable(context);
        if (flag) {
            RequestParams params = new RequestParams();
            params.put("procedure_id", procedureId);
            params.put("r_info", rInfo);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            CookieSpecBase cookieSpecBase= new BrowserCompatSpec();
            httpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.procedureUserByIdUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context,true);
                    super.onFinish();
                }
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog,SelectPersonActivity.this);
                    super.onStart();
                }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(response)) {
                        List list = JsonUtils.parseDataArray(response, SubmitExtContainer.class);
                        // Only the first container's ext.submitUsers is used. With an empty data
                        // array the previous list is kept, and showSubmitUsers still runs.
                        if (list.size() != 0) {
                            SubmitExtContainer item = (SubmitExtContainer) list.get(0);
                            selectedUserList = item.ext.submitUsers;
                        }
                        //刷新并显示界面
                        showSubmitUsers();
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
     * 获取同事树
     */
    private void fetchColleagueTree() {
		boolean flag = NetworkUtil.isNetworkAvailable(context);
		if (flag) {
			RequestParams params = new RequestParams();
			// The colleague tree request differs from the company tree request by the is_manager
			// and more parameters and by the lineTreeUrl endpoint.
			params.put("is_manager", "0");
			params.put("more", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));
			CookieSpecBase cookieSpecBase= new BrowserCompatSpec();
			httpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.lineTreeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context,true);
							super.onFinish();
						}

						@Override
						public void onStart() {
                            AppUtils.showDialog(loadingDialog,SelectPersonActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									SelectPersonNode tree = JsonDataParser.parsePersonTree(response.toString());
									// An empty colleague tree is dropped: colleagueTree keeps its
									// old value and the list is not redrawn.
									if(tree.getSubNodes().size()!=0){
										colleagueTree = tree;
                                        showColleagueTree();
									}
								}
							} else {
								ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取公司树
	 */
	private void fetchCompanyTree() {
		boolean netWorkFlag = NetworkUtil.isNetworkAvailable(context);
		if (netWorkFlag) {
			RequestParams params = new RequestParams();
			// member_type is "0" for the manage and visit groups and "-1" for the all-platform
			// group; other flags send none. The visit flags 18, 42 and 43 also send stype "30".
			// For example, flag 42 sends member_type "0" and stype "30", and its response is
			// stored under colleaguevisitmanagelist.
			if (this.flag == 0 || this.flag == 1 || this.flag == 3 || this.flag == 6 || this.flag == 7
					|| this.flag == 8 || this.flag == 9 || this.flag == 10 || this.flag == 11 || this.flag == 12
					|| this.flag == 13 || this.flag == 14 || this.flag == 15 || this.flag == 16 || this.flag == 18
					|| this.flag == 20 || this.flag == 21 || this.flag == 22 || this.flag == 23 || this.flag == 24
					|| this.flag == 29 || this.flag == 30 || this.flag == 31 || this.flag == 38 || this.flag == 40
					|| this.flag == 41 || this.flag == 42 || this.flag == 43 || this.flag == 45 || this.flag == 46
					|| this.flag == 48) {
				params.put("member_type", "0");
				if (this.flag == 18 || this.flag == 42 || this.flag == 43) {
					params.put("stype", "30");
				}
			} else if (this.flag == 2 || this.flag == 4 || this.flag == 5 || this.flag == 17 || this.flag == 19
					|| this.flag == 25 || this.flag == 26 || this.flag == 27 || this.flag == 33 || this.flag == 34
					|| this.flag == 35 || this.flag == 39 || this.flag == 47 || this.flag == 49 || this.flag == 50) {
				params.put("member_type", "-1");
			}
			// These parameters are sent for every flag, whatever member_type was chosen above.
			params.put("group_id", "0");
			params.put("ismine", "-1");
			params.put("isPlat", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token",
					preferences.getString("token") + preferences.getString("modelid"));
			CookieSpecBase cookieSpecBase= new BrowserCompatSpec();
			httpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.groupTreeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context,true);
							super.onFinish();
						}

						@Override
						public void onStart() {
                            AppUtils.showDialog(loadingDialog,SelectPersonActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// companyTree is replaced even when the response has no sub
									// nodes; only storage in the cache depends on the tree being
									// non-empty.
									companyTree = JsonDataParser.parsePersonTree(response.toString());
									if (companyTree.getSubNodes() != null && companyTree.getSubNodes().size() != 0) {//拿到树才存储本地
										int currentFlag = SelectPersonActivity.this.flag;
										// The storage groups match the read groups in
										// loadCompanyData, so a tree fetched for a flag is read
										// back from the same key and time stamp.
										if(currentFlag==0||currentFlag==1||currentFlag==3||currentFlag==6||currentFlag==7
												||currentFlag==8||currentFlag==9||currentFlag==10||currentFlag==11||currentFlag==12
												||currentFlag==13||currentFlag==14||currentFlag==15||currentFlag==16||currentFlag==20
												||currentFlag==21||currentFlag==22||currentFlag==23||currentFlag==24||currentFlag==29
												||currentFlag==30||currentFlag==31||currentFlag==38||currentFlag==40||currentFlag==41
												||currentFlag==45||currentFlag==46||currentFlag==48) {
                                            preferences.putString("colleaguemanagelist", response.toString());
                                            preferences.putString("colleaguemanagelistTime", AppUtils.getDateTime());
										}else if(currentFlag==18||currentFlag==42||currentFlag==43) {
                                            preferences.putString("colleaguevisitmanagelist", response.toString());
                                            preferences.putString("colleaguevisitmanagelistTime", AppUtils.getDateTime());
										}else if(currentFlag==2||currentFlag==4||currentFlag==5||currentFlag==17||currentFlag==19
												||currentFlag==25||currentFlag==26||currentFlag==27||currentFlag==33||currentFlag==34
												||currentFlag==35||currentFlag==39||currentFlag==47||currentFlag==49||currentFlag==50) {
                                            preferences.putString("colleagueallplatlist", response.toString());
                                            preferences.putString("colleagueallplatlistTime", AppUtils.getDateTime());
										}
									}
									// The tree is shown whether or not it was cached, so an empty
									// response replaces the list with an empty tree.
									showCompanyTree();
								}
							} else {
								ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 按关键字筛选树
	 * 
	 * @param searchContent
	 */
	private void filterByKeyword(String searchContent) {
        // Searches the child items the company adapter holds after showCompanyTree, not the raw
        // tree, so an adapter that was never filled yields no results.
        List<SelectPersonChildItemBean> source = companyAdapter.getChildItems();
		List<SelectPersonChildItemBean> target = new ArrayList<SelectPersonChildItemBean>();
        List<String> ids = new ArrayList<String>();
		for (int i = 0; i < source.size(); i++) {
            SelectPersonChildItemBean item = source.get(i);
			boolean isContained = false;
			// Matching uses String.contains, so it is case-sensitive. A person matches on the name
			// or, when present, the pinyin; for example, "wa" matches a pinyin of "wangli".
			if (item.getName().contains(searchContent)) {
				isContained = true;
			} else if (!TextUtils.isEmpty(item.getPinyin())
					&& item.getPinyin().contains(searchContent)) {
				isContained = true;
			}
			// Deduplication is by getUserId, so a person listed under several nodes appears once,
			// in the position of the first match.
			if (isContained && !ids.contains(item.getUserId())) {
				target.add(item);
				ids.add(item.getUserId());
			}

		}
		// The flat result list is drawn without dividers; showCompanyTree and showColleagueTree
		// restore a one-pixel divider.
		listView.setDivider(null);
		listView.setDividerHeight(0);// 设置高度
		searchAdapter.setItems(target);
		searchAdapter.setFilter(searchKeyFlag, searchKey);
		listView.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// On the company tab the position refers to tree rows in tree mode and to search rows in
		// keyword mode, so searchKeyFlag must match the adapter currently on screen.
		if (tabMode == 0) {//公司人员
			if (searchKeyFlag == 0) {
				companyAdapter.toggleNode(position);
			} else {
                onChildChosen((SelectPersonChildItemBean)searchAdapter.getItem(position));
			}
		}else{//同事树
			if (flag == 48) {
				Intent intent = new Intent();
				// For flag 48 the second tab lists submit users, so a tap returns that user's id,
				// name and photo with result code 11 to the direct caller.
				intent.putExtra("user_id", selectedUserList.get(position).user_id);
				intent.putExtra("name", selectedUserList.get(position).name);
				intent.putExtra("photo", selectedUserList.get(position).extInfo.photo);
				setResult(11,intent);
				finish();
			}else{
				// For other flows the second tab is the colleague tree, and a tap only toggles the
				// row; the selection is returned by the confirm button.
				colleagueAdapter.toggleExpand(position);
			}
		}
	}

	/**
	 * 选择了某个子结点后给与相应的处理
	 * 
	 * @param bean
	 */
	public void onChildChosen(SelectPersonChildItemBean bean) {
		// 返回结果后，关闭栈中与来源选择页相同的界面
		if(this.flag==0){//计划管理
			// Branches that target a choice screen need its static instance. They set result code
			// 11 on that instance, finish every open activity with the same component, then finish
			// the instance and this screen, so the result reaches whatever launched the choice
			// screen. If the instance is null, the tap does nothing.
			if(PlanManageChoiceActivity.current!=null){
				Intent intent = new Intent(PlanManageChoiceActivity.current,PlanManageListActivity.class);
				intent.putExtra("choiceFlag", 6);
				// Flag 0 returns getId, while flag 1 and the other branches return getUserId.
				intent.putExtra("choiceID", bean.getId());
				intent.putExtra("choiceName", bean.getName());
				PlanManageChoiceActivity.current.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(PlanManageChoiceActivity.current.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				PlanManageChoiceActivity.current.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==1){//任务管理
			if(TaskManageChoiceActivity.instance!=null){
				Intent intent = new Intent(TaskManageChoiceActivity.instance,TaskManageListActivity.class);
				intent.putExtra("choiceFlag", 6);
				intent.putExtra("choiceID", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				TaskManageChoiceActivity.instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(TaskManageChoiceActivity.instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				TaskManageChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==2){//订单审核
			// Direct-result branches like this one set the result on this screen itself; the
			// component named in the intent is not launched, it only carries the extras.
			Intent intent = new Intent(this.context, OrderManageReviewActivity.class);
			intent.putExtra("user_id", bean.getUserId());
			intent.putExtra("name", bean.getName());
			setResult(11, intent);
			finish();
		} else if(this.flag==3){//客户列表筛选
			if(CustomerChoiceActivity.activeInstance!=null){
				Intent intent = new Intent(CustomerChoiceActivity.activeInstance,CustomerListActivity.class);
				intent.putExtra("choiceFlag", 5);
				intent.putExtra("choiceID", bean.getUserId());
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(CustomerChoiceActivity.activeInstance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				CustomerChoiceActivity.activeInstance.finish();//删除多余的界面
				finish();
			}
		} else if(this.flag==4) {//公海客户筛选
			if(CustomerChoiceActivity.activeInstance!=null){
				Intent intent = new Intent(CustomerChoiceActivity.activeInstance,CustomerOpenseaActivity.class);
				intent.putExtra("choiceFlag", 5);
				intent.putExtra("choiceID", bean.getUserId());
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(CustomerChoiceActivity.activeInstance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				CustomerChoiceActivity.activeInstance.finish();//删除多余的界面
				finish();
			}
		} else if(this.flag==5){//添加新表单选择填写人
			Intent intent = new Intent(this.context, TableAddActivity.class);
			intent.putExtra("user_id", bean.getUserId());
			intent.putExtra("name", bean.getName());
			setResult(11, intent);
			finish();
		} else if(this.flag==6){//客户分析
			Intent intent = new Intent(this.context, CustomerManageAnalyseResultActivity.class);
			intent.putExtra("userid", bean.getUserId());//userid
			intent.putExtra("name", bean.getName());//username
			setResult(11, intent);
			finish();
		}else if(this.flag==7){//销售目标设置
			SalesTargetSetTypeChoiceActivity instance = SalesTargetSetTypeChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,SalesTargetSetActivity.class);
				intent.putExtra("personType", 2);//个人角色
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				SalesTargetSetTypeChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==8){//目标列表筛选
			SalesManageTargetChoiceActivity instance = SalesManageTargetChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,SalesManageTargetListActivity.class);
				intent.putExtra("choiceFlag", 5);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				SalesManageTargetChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==9){
			Intent intent = new Intent();
			// Flag 9 sends the same keys as the target-list branch, but to this screen's own
			// caller and with no component in the intent.
			intent.putExtra("choiceFlag", 5);
			intent.putExtra("choiceData", bean.getUserId());
			intent.putExtra("choiceName", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag==10){//订单分析
			Intent intent = new Intent(this.context, OrderAnalyseResultActivity.class);
			intent.putExtra("userid", bean.getUserId());
			intent.putExtra("username", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag==11){//订单列表筛选
			OrderListChoiceActivity instance = OrderListChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,OrderListActivity.class);
				intent.putExtra("choiceFlag", 7);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				OrderListChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==12){//客户属性分析
			CustomerManagePropertyAnalyseChoiceActivity instance = CustomerManagePropertyAnalyseChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,CustomerManagePropertyAnalyseResultActivity.class);
				intent.putExtra("choiceFlag", 1);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				CustomerManagePropertyAnalyseChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==13){//表单列表筛选
			TableListChoiceActivity instance = TableListChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,TableListActivity.class);
				intent.putExtra("choiceFlag", 4);
				intent.putExtra("choiceData", bean.getUserId());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				TableListChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==14){//客户分析筛选
			CustomerManageAnalyseChoiceActivity instance = CustomerManageAnalyseChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,CustomerManageAnalyseResultActivity.class);
				intent.putExtra("choiceFlag", 2);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				CustomerManageAnalyseChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==15 || this.flag==42){
			//拜访管理 打开人员拜访
			Intent intent = new Intent(this.context, VisitManagePersonVisitActivity.class);
			// Flags 15 and 42 open the person visit screen on top and do not finish this one, so
			// returning here allows another pick.
			intent.putExtra("userid", bean.getUserId());
			intent.putExtra("photo", bean.getPhoto());
			intent.putExtra("title", bean.getTitle());
			intent.putExtra("name", bean.getName());
			context.startActivity(intent);
		}else if(this.flag==16){
			Intent intent = new Intent(this.context, CustomerManageAnalyseCatergyResultActivity.class);
			intent.putExtra("userid", bean.getUserId());
			intent.putExtra("username", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag==17){//线索选择客户经理
			Intent intent = new Intent(this.context, SalesClueInfoActivity.class);
			intent.putExtra("userid", bean.getUserId());
			setResult(11, intent);
			finish();
		}else if(this.flag==18){//拜访计划筛选
			VisitManageVisitPlanChoiceActivity instance = VisitManageVisitPlanChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,VisitManageVisistPlanActivity.class);
				intent.putExtra("choiceFlag", 3);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				VisitManageVisitPlanChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==19){//合同添加
			Intent intent = new Intent(this.context, SalesContractAddActivity.class);
			intent.putExtra("userid", bean.getUserId());
			intent.putExtra("username", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag==20){//线索列表筛选
			SalesClueChoiceActivity instance = SalesClueChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,SalesClueListActivity.class);
				intent.putExtra("choiceFlag", 5);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceDataName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				SalesClueChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==21){//销售机会列表筛选
			SalesChanceChoiceActivity instance = SalesChanceChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,SalesChanceListActivity.class);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				intent.putExtra("choiceFlag", 11);
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				SalesChanceChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==22){//合同列表筛选
			SalesContractChoiceActivity instance = SalesContractChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,SalesContractListActivity.class);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				intent.putExtra("choiceFlag", 12);
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				SalesContractChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==23){//目标完成图表筛选
			SalesManageTargetDoneChoiceActivity instance = SalesManageTargetDoneChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,SalesManageTargetChartActivity.class);
				intent.putExtra("choiceFlag", 2);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				SalesManageTargetDoneChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==24){//目标回款图表筛选
			SalesManageTargetPayChoiceActivity instance = SalesManageTargetPayChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,SalesManageTargetChartActivity.class);
				intent.putExtra("choiceFlag", 2);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				SalesManageTargetPayChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==25){//营销上报列表筛选
			MarketUploadChoiceActivity instance = MarketUploadChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,MarketUploadListActivity.class);
				intent.putExtra("choiceFlag", 1);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				MarketUploadChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==26){
			Intent intent = new Intent();
			intent.putExtra("userid", bean.getUserId());
			intent.putExtra("name", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag==27){//订单详情
			Intent intent = new Intent(this.context, OrderInfoActivity.class);
			intent.putExtra("userid", bean.getUserId());
			setResult(11, intent);
			finish();
		}else if(this.flag==29 || this.flag==43){
			//拜访管理-地图 选择人员
			Intent intent = new Intent(this.context, VisitManageCustomerOnMapChoiceActivity.class);
			intent.putExtra("userid", bean.getUserId());
			intent.putExtra("username", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag == 30){//农事拜访列表筛选
			FarmSalesChoiceActivity instance = FarmSalesChoiceActivity.instance;
			if (instance != null) {
				Intent intent = new Intent(FarmSalesChoiceActivity.instance,
						FarmSalesListActivity.class);
				intent.putExtra("choiceFlag", 1);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11,intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				FarmSalesChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag == 31){//农事拜访分析
			Intent intent = new Intent(this.context,
					FarmSalesAnalyseResultActivity.class);
			intent.putExtra("userid", bean.getUserId());
			intent.putExtra("username", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag == 33){//报销添加
			Intent intent = new Intent(this.context, PayoutAddActivity.class);
			intent.putExtra("user_id", bean.getUserId());
			intent.putExtra("name", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag == 34){//审批
			Intent intent = new Intent(this.context, ReviewActivity.class);
			intent.putExtra("user_id", bean.getUserId());
			intent.putExtra("name", bean.getName());
			setResult(11, intent);
			finish();
		}else if(this.flag==35||this.flag==46||this.flag==48||this.flag==49||this.flag==50){
			Intent intent = new Intent();
			intent.putExtra("user_id", bean.getUserId());
			intent.putExtra("name", bean.getName());
			intent.putExtra("photo", bean.getPhoto());
			setResult(11, intent);
			finish();
		}else if(this.flag==38){//短信选择联系人
			if(CustomerChoiceActivity.activeInstance!=null){
				Intent intent = new Intent(CustomerChoiceActivity.activeInstance,SmsSelectContactActivity.class);
				intent.putExtra("choiceFlag", 5);
				intent.putExtra("choiceID", bean.getUserId());
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(CustomerChoiceActivity.activeInstance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				CustomerChoiceActivity.activeInstance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==39){//表单列表按人员字段筛选
			TableListChoiceActivity instance = TableListChoiceActivity.instance;
			if (instance != null) {
				Intent intent = new Intent(instance, TableListActivity.class);
				intent.putExtra("choiceFlag", 2);
				// For example, with ename "owner", table id 7, userId "u9" and tid "7", choiceData
				// is "owner:u9". With tid "3" it becomes "owner_handId_7:u9".
				if(this.tid.equals(definedBean.getTable_id()+"")){
					intent.putExtra("choiceData", definedBean.getEname()+":"+bean.getUserId());
				}else{
					intent.putExtra("choiceData", definedBean.getEname()+"_handId_"+definedBean.getTable_id()+":"+bean.getUserId());
				}
				instance.setResult(11,intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				TableListChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==40){//目标趋势图表筛选
			SalesManageTargetTrendsChoiceActivity instance = SalesManageTargetTrendsChoiceActivity.instance;
			if(instance!=null){
				Intent intent = new Intent(instance,SalesManageTargetChartActivity.class);
				intent.putExtra("choiceFlag", 4);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				instance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				SalesManageTargetTrendsChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		} else if (this.flag == 41) {//删除客户归属
            // Flag 41 returns nothing directly. It asks for confirmation, and the request is sent
            // from onClick when the dialog's confirm button is tapped.
            showBelongDeleteDialog(bean.getUserId(), bean.getName());
		} else if (this.flag == 45) { // 记账单-选择关联客户返回的人员信息
			if (AccountCustomerChoiceActivity.currentInstance != null) {
				// The intent carries no component. It is delivered as the result of the account
				// customer choice screen after that screen's duplicates are finished.
				Intent intent = new Intent();
				intent.putExtra("choiceFlag", 2);
				intent.putExtra("choiceData", bean.getUserId());
				intent.putExtra("choiceName", bean.getName());
				AccountCustomerChoiceActivity.currentInstance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if (AccountCustomerChoiceActivity.currentInstance.getComponentName().equals(list.get(i).getComponentName())) {
						list.get(i).finish();
					}
				}
				AccountCustomerChoiceActivity.currentInstance.finish();//删除多余的界面
				finish();
			}
		}else if(this.flag==47){//审批表单列表按人员字段筛选
			ApprovedChoiceActivity instance = ApprovedChoiceActivity.instance;
			if (instance != null) {
				Intent intent = new Intent(instance, ApprovedTableListActivity.class);
				intent.putExtra("choiceFlag", 5);
				// Builds choiceData by the same rule as flag 39, but returns it with choiceFlag 5
				// through the approved choice screen.
				if(this.tid.equals(definedBean.getTable_id()+"")){
					intent.putExtra("choiceData", definedBean.getEname()+":"+bean.getUserId());
				}else{
					intent.putExtra("choiceData", definedBean.getEname()+"_handId_"+definedBean.getTable_id()+":"+bean.getUserId());
				}
				instance.setResult(11,intent);
				List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
				for (int i = 0; i < list.size(); i++) {
					if(instance.getComponentName().equals(list.get(i).getComponentName())){
						list.get(i).finish();
					}
				}
				ApprovedChoiceActivity.instance.finish();//删除多余的界面
				finish();
			}
		}
	}

	public void showBelongDeleteDialog(String userId,String userName){
		// The id is kept in a field because the confirm tap arrives later through onClick, which
		// calls submitCustomerTransfer with no arguments.
		this.userIdStr = userId;
		noticeDialog = new Dialog(this.context, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);
		Button confirm = (Button) noticeDialog
				.findViewById(R.id.dialog_notice_confirm);
		Button cancle = (Button) noticeDialog
				.findViewById(R.id.dialog_notice_cancle);
		TextView contentTextView = (TextView) noticeDialog
				.findViewById(R.id.dialog_notice_content);
		// The message is built from two string resources with the person's name, the from hint and
		// the stored modelname placed between them.
		contentTextView
				.setText(context.getString(R.string.customermanage_belong_delete_notice1) + userName + context.getString(R.string.from_hint)
						+ preferences.getString("modelname")
						+ context.getString(R.string.customermanage_belong_delete_notice2));
		// Both buttons go through onClick, where confirm closes the dialog and sends the transfer,
		// and cancel only closes it.
		confirm.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
		cancle.setOnClickListener(new ActivityClickListener(SelectPersonActivity.this));
		noticeDialog.show();
	}

}
