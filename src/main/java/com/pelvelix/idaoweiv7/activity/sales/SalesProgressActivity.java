/*
 * Shows a month of sales progress for one person as nine panels in a list, with an optional grid
 * of people above it. When the intent's "flag" is 0, the group's person tree is loaded, flattened
 * and de-duplicated into the grid, and the first person is selected before the panels are built.
 * Any other flag value takes the person from the intent. Each panel is filled by its own
 * asynchronous request in loadProgressData, and the reply replaces the panel with the same id
 * through updateProgressItem. Panels 6 and 7 chain a second, matrix request. The filter screen
 * returns a month and group, which clears and rebuilds everything.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.schedule.SchedulePersonListAdapter;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixIdsBean;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 销售进度
 */
public class SalesProgressActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	@BindView(R.id.sales_progress_tv_back)
	TextView tvBack;                   //返回
	@BindView(R.id.sales_progress_tv_title_hint)
	TextView tvTitleHint;              //标题提示
	@BindView(R.id.sales_progress_iv_choice)
	ImageView ivChoice;				   //筛选
	@BindView(R.id.sales_progress_user_gridview)
	GridView userGridView;             //人员GridView
	@BindView(R.id.sales_progress_content_recycler)
	RecyclerView contentRecycler;      //详细内容
	
	/**
	 * Copied from the intent's "flag" extra: 0 means the person is chosen from the grid, and any
	 * other value shows the user passed in the intent; it is also forwarded to the filter screen.
	 */
	private int viewMode;
	/**
	 * The query range sent by the customer, clue, chance and contract requests; it starts as the
	 * first of the current month through today, and after a filter becomes the chosen month's
	 * "-01" to "-31".
	 */
	private String startDate;
	private String endDate;
	/**
	 * Year and month joined by "-"; the sales funnel request splits it on "-" and parses both
	 * parts as integers, so it must keep that shape.
	 */
	private String month;
	/**
	 * The person every panel request is made for; it is set from the intent, the first grid person
	 * or a tapped person, and reset to "" while a filtered tree reloads.
	 */
	private String userId ;
	private String userName;
	/**
	 * Group used to build the person tree and sent with the customer report; it starts as "0" with
	 * the localized "all" name and is replaced by the filter result.
	 */
	private String groupId;
	private String groupName;
	
	private SchedulePersonListAdapter personAdapter;   //人员列表Adapter
	/**
	 * Flattened, de-duplicated people in grid order, so a grid position indexes straight into this
	 * list; after binding, exactly one entry is marked selected.
	 */
	private List<SelectPersonChildItemBean> persons = new ArrayList<SelectPersonChildItemBean>();  //人员选择列表
	private SelectPersonNode rootNode;                //人员列表根节点
	
	/**
	 * Must match the code checked in onActivityResult; the method's parameter has the same name,
	 * so that check reads the field through this.
	 */
	private final int requestCode = 11;              //筛选RequestCode

	/**
	 * Panels in id order 1 to 9 after initProgressItems; replies are matched to panels by id, not
	 * by position.
	 */
	private List<SalesPanelData> progressItems;        //进度项集合
	private SalesProgressAdapter progressAdapter;   //进度项Adapter

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_progress;
	}

	@Override
	protected void initView() {
		// Views must be bound before initData uses them; the tint manager colours the system bar
		// to match the title bar.
		ButterKnife.bind(this);
		SystemBarTintManager tintHelper = new SystemBarTintManager(this);
		tintHelper.setTintVisible(true);
		tintHelper.setTintResource(R.color.main_listtitle_color);
	}
	
	@Override
	protected void initData() {
		tvBack.setOnClickListener(new ActivityClickListener(this));
		ivChoice.setOnClickListener(new ActivityClickListener(this));
		//初始化人员选择GridView
		personAdapter = new SchedulePersonListAdapter(mContext);
		userGridView.setOnItemClickListener(new ItemClickListener(this));
		//初始化内容
		contentRecycler.setLayoutManager(new LinearLayoutManager(mContext));
		progressItems = new ArrayList<SalesPanelData>();
		progressAdapter = new SalesProgressAdapter(mContext);
		//获取传值
		viewMode = getIntent().getIntExtra("flag", 0);
		// month and startDate both come from the current year-month, so startDate is that month's
		// first day and endDate is today.
		month = AppUtils.getYearMonth();
		startDate = AppUtils.getYearMonth()+"-"+"01";
		endDate = AppUtils.getToday();
		groupId = "0";
		groupName = mContext.getString(R.string.all);
		//加载数据
		tvTitleHint.setVisibility(View.VISIBLE);
		// Mode 0 has no user yet, so panels wait for the tree; otherwise the intent's user is
		// known and the panels load at once.
		if(viewMode == 0){
			//选择人员
			tvTitleHint.setText(AppUtils.getYearMonth());
			loadPersonTree();
		}else{
			//跳转指定人员的详情
			//获取传值
			userId = getIntent().getStringExtra("userId");
			userName = getIntent().getStringExtra("userName");
			tvTitleHint.setText(userName+" "+AppUtils.getYearMonth());
			initProgressItems();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// persons is the same list given to the grid adapter, so the tapped position maps directly
		// to a person.
		SelectPersonChildItemBean bean = persons.get(position);
		//跳转个人资料详细界面
		if(bean.isSelected()){
			Intent intent = new Intent(mContext, ColleagueInfoActivity.class);
			intent.putExtra("user_id", bean.getId());
			intent.putExtra("flag", 1);
			mContext.startActivity(intent);
		}else{
			for (int i = 0; i < persons.size(); i++) {
				if(i == position){//选中人员
					persons.get(i).setSelected(true);
					this.userId = bean.getId();
					this.userName = bean.getName();
				}else{//未选中人员
					persons.get(i).setSelected(false);
				}
			}
			personAdapter.setBeanList(persons);
			personAdapter.notifyDataSetChanged();
			//更新
			for (int i = 0; i < progressItems.size(); i++) {
				progressItems.get(i).level = 0;
				progressAdapter.notifyDataSetChanged();
			}
			// The adapter gets the new person before any reply comes back, so refreshed panels use
			// matching parameters.
			progressAdapter.setQueryParams(userId,userName,startDate,endDate,month);
			// The existing nine panels are reused; each reply replaces its panel by id.
			for (int i = 0; i < progressItems.size(); i++) {
				loadProgressData(progressItems.get(i).id);
			}
			contentRecycler.scrollToPosition(0);
			contentRecycler.scrollTo(0, 0);
			contentRecycler.smoothScrollToPosition(0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sales_progress_tv_back:
			finish();
			break;
		case R.id.sales_progress_iv_choice:
			// The filter screen is given the current month, group and mode, and its choice comes
			// back through onActivityResult under requestCode.
			Intent choice = new Intent(mContext,SalesProgressChoiceActivity.class);
			choice.putExtra("month", month);
			choice.putExtra("groupId", groupId);
			choice.putExtra("groupName", groupName);
			choice.putExtra("flag", viewMode);
			startActivityForResult(choice, requestCode);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 筛选返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The filter is applied whenever the filter screen returns data under this request code;
		// anything else goes to the base class.
		if(requestCode == this.requestCode && data != null){
			month = data.getStringExtra("month");
			groupId = data.getStringExtra("groupId");
			groupName = data.getStringExtra("groupName");
			//更新显示
			progressItems.clear();
			progressAdapter.notifyDataSetChanged();
			// The new range runs from the chosen month's "-01" to its "-31".
			startDate = month+"-"+"01";
			endDate = month+"-"+"31";
			if(viewMode == 0){
				// bindPersonGrid appends to persons, so the old people are removed before the tree
				// is reloaded for the new group.
				persons.clear();
				personAdapter.notifyDataSetChanged();
				// Cleared until the new tree selects its first person.
				userId = "";
				tvTitleHint.setText(month);
				loadPersonTree();
			}else{
				tvTitleHint.setText(userName+" "+month);
				initProgressItems();
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 加载选择人员
	 */
	private void loadPersonTree() {
		// With no network only a toast is shown, and neither the grid nor the panels are built.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("member_type", "0");
			params.put("group_id",groupId);
			params.put("ismine", "-1");
			params.put("isPlat", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token"));
			// Cookies saved in the persistent store are formatted into a header value and sent
			// with the post.
			BrowserCompatSpec cs = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.groupTreeUrl,
					cs.formatCookies(new PersistentCookieStore(mContext).getCookies()),params, null,
					new JsonHttpResponseHandler(mContext) {
				@Override
				public void onStart() {
					// A progress dialog covers the tree load; onFinish dismisses it whether or not
					// the call succeeded.
					AppUtils.showDialog(mProgressDialog, SalesProgressActivity.this);
					super.onStart();
				}
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// The grid is built only for status 200, an OK result and a non-null parsed
					// root. Any other status shows data_fail, and an OK status with a failed
					// result does nothing.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							rootNode = JsonDataParser.parsePersonTree(response.toString());
							if(rootNode != null){
								bindPersonGrid();
							}
						}
					}else{
						ToastCompat.makeToast(mContext, R.string.data_fail,
								Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 防止重复(针对子机构和子职位)
	 */
	private void bindPersonGrid() {
		// The tree is flattened first, then de-duplicated by id, keeping the first occurrence. For
		// example, a person listed under two sub-organizations or positions with id "7" is added
		// once, at the place it first appears.
		List<SelectPersonChildItemBean> allList = new ArrayList<SelectPersonChildItemBean>();
		collectPersons(rootNode, allList);
		List<String> cacheList = new ArrayList<String>();
		for (int i = 0; i < allList.size(); i++) {
			SelectPersonChildItemBean bean = allList.get(i);
			if (!cacheList.contains(bean.getId())) {
				persons.add(bean);
				cacheList.add(bean.getId());
			}
		}
		// An empty tree leaves the grid unbound and builds no panels.
		if(persons.size() > 0){
			// The grid is hidden only when the single person in it is the logged-in user, taken
			// from the "user_id" preference; two or more people always show it.
			if(persons.size() > 1){
				userGridView.setVisibility(View.VISIBLE);
			}else{
				if (persons.get(0).getId().equals(mSharedPreferencesHelper.getString("user_id"))) {
					userGridView.setVisibility(View.GONE);
				}else{
					userGridView.setVisibility(View.VISIBLE);
				}
			}	
			// The first person after flattening becomes the default selection and sets the userId
			// and userName used by every panel request.
			for (int i = 0; i < persons.size(); i++) {
				if(i == 0){//选中第一个人员
					persons.get(i).setSelected(true);
					userId = persons.get(i).getId();
					userName = persons.get(i).getName();
				}else{//未选中人员
					persons.get(i).setSelected(false);
				}
			}
			personAdapter.setBeanList(persons);
			userGridView.setAdapter(personAdapter);
			personAdapter.notifyDataSetChanged();
			// Panels are built only after userId is set, because their requests read it.
			initProgressItems();
		}
	}
	
	/**
	 * 手动加载
	 */
	private void initProgressItems() {
		// The ids 1 to 9 select the request and reply handling in loadProgressData. This method
		// appends to progressItems, so callers must start from an empty list: initData runs it on
		// a new list, and onActivityResult clears the list first.
		SalesPanelData item1 = new SalesPanelData();      //客户
		item1.id = 1;
		SalesPanelData item2 = new SalesPanelData();      //线索
		item2.id = 2;
		SalesPanelData item3 = new SalesPanelData();      //机会
		item3.id = 3;
		SalesPanelData item4 = new SalesPanelData();      //合同
		item4.id = 4;
		SalesPanelData item5 = new SalesPanelData();      //销售漏斗
		item5.id = 5;
		SalesPanelData item6 = new SalesPanelData();      //业务组A
		item6.id = 6;
		SalesPanelData item7 = new SalesPanelData();      //业务组B
		item7.id = 7;
		SalesPanelData item8 = new SalesPanelData();      //根据合同签约预测
		item8.id = 8;
		SalesPanelData item9 = new SalesPanelData();      //根据打折率预测
		item9.id = 9;
		
		progressItems.add(item1);
		progressItems.add(item2);
		progressItems.add(item3);
		progressItems.add(item4);
		progressItems.add(item5);
		progressItems.add(item6);
		progressItems.add(item7);
		progressItems.add(item8);
		progressItems.add(item9);
		//设置显示
		progressAdapter.setQueryParams(userId,userName,startDate,endDate,month);
		progressAdapter.setItems(progressItems);
		contentRecycler.setAdapter(progressAdapter);
		progressAdapter.notifyDataSetChanged();
		//加载数据
		for (int i = 0; i < progressItems.size(); i++) {
			loadProgressData(progressItems.get(i).id);
		}
		contentRecycler.scrollToPosition(0);
		contentRecycler.scrollToPosition(0);
		contentRecycler.scrollTo(0, 0);
		contentRecycler.smoothScrollToPosition(0);
	}
	
	/**
	 * 递归获取列表（包括组织机构树和职位树）
	 */
	private void collectPersons(SelectPersonNode node, List<SelectPersonChildItemBean> list) {
		// Adds the node's own people before its sub-nodes' people, so the result is in pre-order.
		// That order decides who comes first and is selected by default. Leaf nodes not marked for
		// forced display are not descended into.
		list.addAll(node.getChildItems());
		if (!(node.isLeaf() && !node.isForceShow()))// 如果是叶节点且不需要强制显示则不处理了
		{
			for (int i = 0; i < node.getSubNodes().size(); i++) {
				collectPersons(node.getSubNodes().get(i), list);
			}
		}
	}
	
	/**
	 * 更新进度项目
	 */
	private void updateProgressItem(int id,SalesPanelData item){
		// A null parse result is replaced by an empty panel, so the slot is still marked loaded.
		if(item == null){
			item = new SalesPanelData();
		}
		// The id is set from the request, not from the parsed data, so the reply always lands in
		// the slot that asked for it.
		item.level = 1;
		item.id = id;
		//查询是否存在
		for (int i = 0; i < progressItems.size(); i++) {
			// If no panel has this id, for example because a filter cleared the list while the
			// request was in flight, the reply is dropped.
			if(id == progressItems.get(i).id){
				// 刷新数据  
				if(progressAdapter != null){
					// The object is replaced, and only that row is redrawn.
					progressItems.set(i, item);
					progressAdapter.notifyItemChanged(i);
				}
			}
		}
	}
	
	/**
	 * 加载初始化状态数据
	 */
	public void loadProgressData(final int id){
		// Each id chooses its endpoint and its own parameters, and the shared platform and auth
		// parameters are added after the switch.
		RequestParams params = new RequestParams();
		String url = "";
		switch (id) {
		// The customer report is the only panel request that also sends the group id, together
		// with type "6".
		case 1:               //客户
			url = ApiUrls.biBaseUrl+ApiUrls.webCustomerReportUrl;
			params.put("start_date",startDate);
			params.put("end_date",endDate);
			params.put("uid",userId);
			params.put("gid",groupId);
			params.put("type", "6");
			break;
		// Clue, chance and contract use the same startdate, enddate and userid parameters and
		// differ only in endpoint.
		case 2:                  //线索
			url = ApiUrls.siteBaseUrl+ApiUrls.clueCountUrl;
			params.put("startdate",startDate);
			params.put("enddate",endDate);
			params.put("userid",userId);
			break;
		case 3:                //机会
			url = ApiUrls.siteBaseUrl+ApiUrls.chanceCountUrl;
			params.put("startdate",startDate);
			params.put("enddate",endDate);
			params.put("userid",userId);
			break;
		case 4:              //合同
			url = ApiUrls.siteBaseUrl+ApiUrls.contractCountUrl;
			params.put("startdate",startDate);
			params.put("enddate",endDate);
			params.put("userid",userId);
			break;
		// Both start_date and end_date are set to the month after month, with the month
		// zero-padded. For example, Y-12 gives (Y+1)-01, Y-03 gives Y-04 and Y-09 gives Y-10.
		// endYear is reused to hold the whole year-month string.
		case 5:          //销售漏斗
			url = ApiUrls.biBaseUrl+ApiUrls.salesFunnelReportUrl;
			String endYear = month.split("-")[0];
			String endMonth = month.split("-")[1];
			int futureMonth = 1;
			if(Integer.parseInt(endMonth) == 12){
				futureMonth = 1;
				endYear = (Integer.parseInt(endYear) + 1)+"";
			}else{
				futureMonth = Integer.parseInt(endMonth) + 1;
			}
			if(futureMonth < 10){
				endYear = endYear+"-"+"0"+futureMonth;
			}else{
				endYear = endYear+"-"+futureMonth;
			}
			params.put("start_date", endYear);
			params.put("end_date", endYear);
			params.put("user_id", userId);
			break;
		// Groups A and B call the same endpoint with the same uid; they differ only in the group
		// type used by the follow-up matrix request.
		case 6:       //业务组A
			url = ApiUrls.siteBaseUrl+ApiUrls.commodityInfoByUidUrl;
			params.put("uid", userId);
			break;
		case 7:       //业务组B
			url = ApiUrls.siteBaseUrl+ApiUrls.commodityInfoByUidUrl;
			params.put("uid", userId);
			break;
		// The two forecasts send identical parameters, with date set to month, and differ only in
		// endpoint.
		case 8:   //根据合同签约预测
			url = ApiUrls.biBaseUrl+ApiUrls.salesConversionReportUrl;
			params.put("type", "4");
			params.put("date_type", "1");
			params.put("date", month);//月份
			params.put("click", "1");
			params.put("web", "1");
			params.put("user_id", userId);//用户id
			break;
		case 9:    //根据打折预测
			url = ApiUrls.biBaseUrl+ApiUrls.salesSuccessCustReportUrl;
			params.put("type", "4");
			params.put("date_type", "1");
			params.put("date", month);//月份
			params.put("click", "1");
			params.put("web", "1");
			params.put("user_id", userId);//用户id
			break;
		default:
			break;
		}
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token", mSharedPreferencesHelper.getString("token"));
		BrowserCompatSpec cs = new BrowserCompatSpec();
		String finalUrl = url;
		mAsyncHttpClient.post(null,finalUrl,cs.formatCookies(new PersistentCookieStore(mContext).getCookies()),params,null,
				new JsonHttpResponseHandler(mContext) {
			// These panel requests show no dialog; onFinish only cancels the client's requests for
			// this context.
			@Override
			public void onFinish() {
				mAsyncHttpClient.cancelRequests(mContext, true);
				super.onFinish();
			}
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Only status 200 with an OK result updates a panel; any other reply leaves the
				// panel as it was.
				if(statusCode == 200){
					if(JsonDataParser.isResultOk(response)){
						switch (id) {
						case 1:        //客户
							// The parser's result may be null, in which case updateProgressItem
							// substitutes an empty panel.
							SalesPanelData customerDetails = JsonDataParser.parseTableSummary(response);
							updateProgressItem(1, customerDetails);
							break;
						case 2:            //线索
							// An entry is added only when its count is not "0", so a reply with
							// both counts at zero gives a panel with no entries. Chance and
							// contract below use the same two keys and labels.
							SalesPanelData clueDetails = new SalesPanelData();
							String cNum = JsonDataParser.getDataString(response,"c_count");
							String cPNum = JsonDataParser.getDataString(response,"c_p_count");
							if(!"0".equals(cNum)){
								SalesPanelData.PanelEntry item1 = clueDetails.new PanelEntry();
								item1.value = cNum;
								item1.key = mContext.getString(R.string.customer_newadd);
								clueDetails.items.add(item1);
							}
							if(!"0".equals(cPNum)){
								SalesPanelData.PanelEntry item2 = clueDetails.new PanelEntry();
								item2.value = cPNum;
								item2.key = mContext.getString(R.string.farmsales_info_follow);
								clueDetails.items.add(item2);
							}
							updateProgressItem(2, clueDetails);
							break;
						case 3:          //机会
							SalesPanelData chanceDetails = new SalesPanelData();
							String cNum2 = JsonDataParser.getDataString(response,"c_count");
							String cPNum2 = JsonDataParser.getDataString(response,"c_p_count");
							if(!"0".equals(cNum2)){
								SalesPanelData.PanelEntry item1 = chanceDetails.new PanelEntry();
								item1.value = cNum2;
								item1.key = mContext.getString(R.string.customer_newadd);
								chanceDetails.items.add(item1);
							}
							if(!"0".equals(cPNum2)){
								SalesPanelData.PanelEntry item2 = chanceDetails.new PanelEntry();
								item2.value = cPNum2;
								item2.key = mContext.getString(R.string.farmsales_info_follow);
								chanceDetails.items.add(item2);
							}
							updateProgressItem(3, chanceDetails);
							break;
						case 4:        //合同
							SalesPanelData contractDetail = new SalesPanelData();
							String cNum3 = JsonDataParser.getDataString(response,"c_count");
							String cPNum3 = JsonDataParser.getDataString(response,"c_p_count");
							if(!"0".equals(cNum3)){
								SalesPanelData.PanelEntry item1 = contractDetail.new PanelEntry();
								item1.value = cNum3;
								item1.key = mContext.getString(R.string.customer_newadd);
								contractDetail.items.add(item1);
							}
							if(!"0".equals(cPNum3)){
								SalesPanelData.PanelEntry item2 = contractDetail.new PanelEntry();
								item2.value = cPNum3;
								item2.key = mContext.getString(R.string.farmsales_info_follow);
								contractDetail.items.add(item2);
							}
							updateProgressItem(4, contractDetail);
							break;
						case 5:    //销售漏斗
							// remark holds a JavaScript call that passes the data object, the
							// "chartDiv" element id, the screen width and 2, and extra keeps the
							// raw data. If "data" is missing or not an object, getJSONObject
							// throws, the catch logs it, and the panel is not updated.
							try {
								SalesPanelData salesFunnelDetail = new SalesPanelData();
								String remark = "javascript:SalesFunnel.initFunnelChart("+response.getJSONObject("data")+","
										+"'chartDiv',"+AppUtils.getScreenWidth(mContext)+",2);";
								salesFunnelDetail.remark = remark;
								salesFunnelDetail.extra = response.getJSONObject("data");
								updateProgressItem(5, salesFunnelDetail);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 6: // 业务组A
							// The panel is shown with the commodity id as title and name as
							// subtitle right away. When the id is non-empty, the same object is
							// passed to loadBasicIdGroups with group type 1, which fills its
							// matrix and updates slot 6 again.
							SalesPanelData groupDetail1 = new SalesPanelData();
							String goodId = JsonDataParser.getDataString(response,"commodity_id");
							String goodName = JsonDataParser.getDataString(response,"commodity_name");
							//设置标题
							groupDetail1.title = goodId;
							groupDetail1.subtitle = goodName;
							updateProgressItem(6, groupDetail1);
							if(!TextUtils.isEmpty(goodId) && (goodId != null)){
								progressAdapter.setGoodInfo(goodId,goodName);
								loadBasicIdGroups(groupDetail1,1);
							}
							break;
						case 7:  //业务组B
							// Same as group A, but with group type 2, and the matrix reply updates
							// slot 7.
							SalesPanelData groupDetail2 = new SalesPanelData();
							String goodId2 = JsonDataParser.getDataString(response,"commodity_id");
							String goodName2 = JsonDataParser.getDataString(response,"commodity_name");
							//设置标题
							groupDetail2.title = goodId2;
							groupDetail2.subtitle = goodName2;
							updateProgressItem(7, groupDetail2);
							if(!TextUtils.isEmpty(goodId2) && (goodId2 != null)){
								progressAdapter.setGoodInfo(goodId2,goodName2);
								loadBasicIdGroups(groupDetail2,2);
							}
							break;
						case 8: //根据合同签约预测
							// The last argument chooses the parse: 0 for the contract-based
							// forecast, 1 for the discount-based one.
							SalesPanelData contractPrediction = JsonDataParser.parseSalesProgress(response,mContext,0);
							updateProgressItem(8, contractPrediction);
							break;
						case 9:    //根据打折预测
							SalesPanelData discountPrediction = JsonDataParser.parseSalesProgress(response,mContext,1);
							updateProgressItem(9, discountPrediction);
							break;
						default:
							break;
						}
					}
				}
				super.onSuccess(statusCode, response);
			}
		});
	}
	
	/**
	 * 加载基础ID各组的表格
	 */
	private void loadBasicIdGroups(final SalesPanelData item,final int groupType) {
		// With no network, no request or toast is made, and the panel keeps just its title.
		if(NetworkUtil.isNetworkAvailable(mContext)){
			RequestParams params = new RequestParams();
			// Group type 1 or 2, the same value that later decides whether slot 6 or slot 7 is
			// updated.
			params.put("type", String.valueOf(groupType));//可以用来表示是A ,B
			params.put("query_date", endDate);
			params.put("obj_id", item.title);
			params.put("query_who", userId);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent here is the stored token followed by the stored modelid.
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec cs = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.quotaMatrixUrl,
					cs.formatCookies(new PersistentCookieStore(mContext).getCookies()),params,null,
					new JsonHttpResponseHandler(mContext) {
				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<ValueMatrixIdsBean> allList = JsonUtils.parseDataArray(response, ValueMatrixIdsBean.class);
							// The matrix is rebuilt from empty on each reply; flag starts at 1 and
							// becomes the largest number of basic ids found in any cell.
							item.valueMatrix.clear();
							item.flag = 1;
							item.count = 1;
							StringBuilder x1Ids = new StringBuilder();
							StringBuilder x2Ids = new StringBuilder();
							StringBuilder x3Ids = new StringBuilder();
							StringBuilder x4Ids = new StringBuilder();
							StringBuilder y1Ids = new StringBuilder();
							StringBuilder y2Ids = new StringBuilder();
							StringBuilder y3Ids = new StringBuilder();
							StringBuilder y4Ids = new StringBuilder();
							for (int i = 0; i < allList.size(); i++) {
								ValueMatrixIdsBean bean = allList.get(i);
								// xy holds two coordinates separated by a comma. The cell is
								// stored under the digits with commas removed, the first digit
								// adds its ids to that x column, and the last digit adds them to
								// that y row. For example, "2,3" with ids "a,b" is stored under
								// "23", and "a,b," is appended to x2Ids and y3Ids.
								String coordinates = bean.xy;
								item.valueMatrix.put(coordinates.replaceAll(",", ""), bean);
								if(coordinates.startsWith("1")){
									x1Ids.append(bean.basicIds);
									x1Ids.append(",");
								}if(coordinates.startsWith("2")){
									x2Ids.append(bean.basicIds);
									x2Ids.append(",");
								}if(coordinates.startsWith("3")){
									x3Ids.append(bean.basicIds);
									x3Ids.append(",");
								}if(coordinates.startsWith("4")){
									x4Ids.append(bean.basicIds);
									x4Ids.append(",");
								}
								if(coordinates.endsWith("4")){
									y4Ids.append(bean.basicIds);
									y4Ids.append(",");
								}if(coordinates.endsWith("3")){
									y3Ids.append(bean.basicIds);
									y3Ids.append(",");
								}if(coordinates.endsWith("2")){
									y2Ids.append(bean.basicIds);
									y2Ids.append(",");
								}if(coordinates.endsWith("1")){
									y1Ids.append(bean.basicIds);
									y1Ids.append(",");
								}
								//基础ID个数，记录最大值和最小值
								int basicSize = 1;
								if(!TextUtils.isEmpty(bean.basicIds) && bean.basicIds.contains(",")){
									String[] basicArray = bean.basicIds.split(",");
									basicSize = basicArray.length;
								}
								if(basicSize > item.flag){
									item.flag = basicSize;
								}
								if(basicSize < item.count){
									item.count = basicSize;
								}
							}
							//表格数据的最终处理
							if(!TextUtils.isEmpty(x1Ids)){
								ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
								bean.xy = "x1";
								bean.basicIds = x1Ids.substring(0, x1Ids.lastIndexOf(","));
								item.valueMatrix.put("x1", bean);
							}
							if(!TextUtils.isEmpty(x2Ids)){
								ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
								bean.xy = "x2";
								bean.basicIds = x2Ids.substring(0, x2Ids.lastIndexOf(","));
								item.valueMatrix.put("x2", bean);
							}
							if(!TextUtils.isEmpty(x3Ids)){
								ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
								bean.xy = "x3";
								bean.basicIds = x3Ids.substring(0, x3Ids.lastIndexOf(","));
								item.valueMatrix.put("x3", bean);
							}
							if(!TextUtils.isEmpty(x4Ids)){
								ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
								bean.xy = "x4";
								bean.basicIds = x4Ids.substring(0, x4Ids.lastIndexOf(","));
								item.valueMatrix.put("x4", bean);
							}
							if(!TextUtils.isEmpty(y1Ids)){
								ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
								bean.xy = "y1";
								bean.basicIds = y1Ids.substring(0, y1Ids.lastIndexOf(","));
								item.valueMatrix.put("y1", bean);
							}
							if(!TextUtils.isEmpty(y2Ids)){
								ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
								bean.xy = "y2";
								bean.basicIds = y2Ids.substring(0, y2Ids.lastIndexOf(","));
								item.valueMatrix.put("y2", bean);
							}
							if(!TextUtils.isEmpty(y3Ids)){
								ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
								bean.xy = "y3";
								bean.basicIds = y3Ids.substring(0, y3Ids.lastIndexOf(","));
								item.valueMatrix.put("y3", bean);
							}
							if(!TextUtils.isEmpty(y4Ids)){
								ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
								bean.xy = "y4";
								bean.basicIds = y4Ids.substring(0, y4Ids.lastIndexOf(","));
								item.valueMatrix.put("y4", bean);
							}
							// item is the panel object already in the list; setting it again
							// through updateProgressItem redraws the row with the filled matrix.
							if(groupType == 1){//业务组A
								updateProgressItem(6,item);
							}else {  //业务组B
								updateProgressItem(7,item);
							}
						} else {
							// A failed result shows the server's message, and a status other than
							// 200 shows data_fail.
							ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastCompat.makeToast(mContext, R.string.data_fail,Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}
	
	
}
