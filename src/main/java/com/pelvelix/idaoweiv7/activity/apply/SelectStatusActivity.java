/*
 * A list picker that shows the code items of one category and hands the tapped item back to the
 * screen that opened it. The integer "flag" extra, held in type, selects the category. It sets the
 * title, the SharedPreferences cache keys, the request's setid and how a tap is routed. onResume
 * shows the cached category JSON when it is less than a day old, and otherwise calls
 * loadStatusData, which posts a request and, on a non-empty result, caches the raw response with a
 * timestamp before filling the adapter. onItemClick returns the item with result code 11 to this
 * screen's caller, or sets it on another choice screen's static instance and closes both, or opens
 * a follow-on property picker.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountDetailActivity;
import com.pelvelix.idaoweiv7.activity.account.AccountDetailChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectAnalysePropertyActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectPropertyActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.project.ProjectChoiceActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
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
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the back-button click listener and the list item listener. initView registers it
 * through wrapper listener objects built around this activity.
 */
public class SelectStatusActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView backView, titleView;
	private ListView listView;
	private LinearLayout contentLayout;
	private SelectStatusAdapter adapter;
	/**
	 * Holds the rows shown in the list. onItemClick looks items up here by the tapped position, so
	 * it must keep the same items in the same order last given to the adapter, including the "all"
	 * row added first for type 51. Most branches replace the list with a new one, while types 42
	 * and 43 clear this list and refill it.
	 */
	private List<FieldBean> fieldList = new ArrayList<FieldBean>();
	/**
	 * Category selector read from the "flag" extra; it is 0 when the extra is absent. Several
	 * values share one category but differ in how a tap is routed. For example, 3, 5 and 7 all use
	 * the sales-chance stage list, but only 3 forwards the choice through
	 * SalesChanceChoiceActivity.
	 */
	private int type = 0;

	/**
	 * Static handle to the live picker, set in initView and cleared in onDestroy. This class only
	 * writes it and never reads it.
	 */
	public static SelectStatusActivity currentInstance = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_status;
	}

	@Override
	protected void initData(){
		// Tints the system status bar with the list title colour so it matches the top bar.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
	}

	@Override
	protected void initView() {
		// Must be read before onResume, since onResume, loadStatusData and onItemClick all branch
		// on type.
		type = this.getIntent().getIntExtra("flag", 0);
		currentInstance = this;
		// The adapter is created here but only attached to the list once data is available, in
		// onResume or in the network callback.
		adapter = new SelectStatusAdapter(context);

		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		backView = (TextView) findView(R.id.include_topbar_tv_back);

		listView = (ListView) findView(R.id.select_status_listview);
		contentLayout = (LinearLayout) findView(R.id.select_status_ll);
		
		// The top-bar back view and the content container are shown explicitly, which suggests the
		// shared layout hides them by default.
		contentLayout.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		// Maps each type to a title string. A type not listed here, such as 12, leaves the title
		// as the layout sets it, while the data and tap branches still run their default paths.
		if(type == 0) {
			titleView.setText(R.string.select_applyoff_category_title);
		} else if(type == 1) {
			titleView.setText(R.string.select_cost_category_title);
		}  else if(type == 2 || type == 8) {
			titleView.setText(R.string.select_project_category_title);
		}  else if(type == 3 || type == 5 || type == 7) {
			titleView.setText(R.string.select_market_chance_stage_title);
		}  else if(type == 4 || type == 6) {
			titleView.setText(R.string.select_market_chance_source_title);
		}  else if(type == 9) {
			titleView.setText(R.string.customer_center_choice);
		}  else if(type == 10 || type == 21 || type == 41) {
			titleView.setText(R.string.customer_exid_choice);
		}  else if(type == 11) {
			titleView.setText(R.string.select_request_category_title);
		}  else if(type == 23) {
			titleView.setText(R.string.select_visit_reason_title);
		}  else if(type == 13) {
			titleView.setText(R.string.select_visitlocale_type_title);
		}  else if (type == 14 || type == 16 || type == 18 || type == 51) {
			titleView.setText(R.string.select_customer_status_title);
		}  else if (type == 15 || type == 19) {
			titleView.setText(R.string.select_customer_level_title);
		}  else if (type == 20) {
			titleView.setText(R.string.select_customer_region_title_text);
		}  else if (type == 22) {
			titleView.setText(R.string.farmsales_design_select_type);
		}  else if (type == 24 || type == 25) {
			titleView.setText(R.string.select_customer_feedback_catogery_title);
		}  else if (type == 17 || type == 30) {
			titleView.setText(R.string.select_industy_title);
		}  else if (type == 31) {
			titleView.setText(R.string.select_visitplan_catogery_title);
		}  else if (type == 33) {
			// The analysis title for type 33 is built at runtime from the stored "modelname" value
			// followed by the localized "analyse" suffix, not from a single resource.
			titleView.setText(mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.analyse));
		}  else if (type == 34) {
			titleView.setText(R.string.customer_analyse_title);
		}  else if (type == 35) {
			titleView.setText(R.string.select_sales_source_title);
		}  else if (type == 36 || type == 37) {
			titleView.setText(R.string.select_sales_chance_type_title);
		}  else if (type == 38 || type == 39) {
			titleView.setText(R.string.select_sales_contract_type_title);
		}  else if (type == 40) { //支出类型
			titleView.setText(R.string.payout_add_type_title);
		}  else if (type == 42 || type == 48) { //收入类型
			titleView.setText(R.string.account_customer_income_add_type_choice);
		}  else if (type == 43 || type == 49) { //支出类型
			titleView.setText(R.string.account_customer_out_add_type_choice);
		}  else if (type == 44) {
			titleView.setText(R.string.sales_contract_billing_add_contenttype_text);
		}  else if (type == 45) { // 业务类型：
			titleView.setText(R.string.sales_contract_billing_add_businesstype_text);
		}  else if (type == 46) {
			titleView.setText(R.string.farmsales_design_select_type);
		}  else if (type == 47) {
			titleView.setText(R.string.farmsales_design_select_stage);
		}  else if (type == 50) { // 处理付款账户
			titleView.setText(R.string.select_payout_handle_title_account);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the top-bar back view is handled. Finishing here sets no result, so the caller
		// receives no selection.
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: {
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The static reference is cleared before the superclass teardown, so it never points at a
		// destroyed activity after this returns.
		currentInstance = null;
		super.onDestroy();
	}

	/**
	 * Every branch reads fieldList.get(position), and every setResult call uses result code 11.
	 * The branches differ in where the result goes: to this activity's caller, to another choice
	 * activity's static instance, or nowhere when a new picker is started instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Cost and payout types also return the first extension's extinfo. When the item has no
		// extensions, the "extinfo" extra is not set at all, so the caller must handle its
		// absence.
		if (type == 1 || type == 40) { // 费用类型或支出类型选择返回
			Intent intent = new Intent();
			intent.putExtra("cs_id", fieldList.get(position).code_item_id);
			intent.putExtra("cs_name", fieldList.get(position).codeitem_name);
			if (fieldList.get(position).codeItemExtends.size() > 0 ) {
				intent.putExtra("extinfo", fieldList.get(position).codeItemExtends.get(0).extinfo);
			}
			setResult(11, intent);
			finish();
		} else if(type == 8) {
			if(ProjectChoiceActivity.instance != null) {
				Intent intent = new Intent(ProjectChoiceActivity.instance, ProjectListActivity.class);
				intent.putExtra("choiceFlag", 19);
				intent.putExtra("choiceData", fieldList.get(position).code_item_id);
				intent.putExtra("choiceName", fieldList.get(position).codeitem_name);
				ProjectChoiceActivity.instance.setResult(11, intent);
				// The loop compares component names, so it finishes every tracked activity of the
				// choice screen's class, not only the static instance. It then finishes the
				// instance itself and finally this picker.
				List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
				for(int i = 0; i < activities.size(); i++) {
					if(ProjectChoiceActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
						activities.get(i).finish();
					}
				}
				ProjectChoiceActivity.instance.finish();
				finish();
			}
		}  else if(type == 3 || type == 37) {
			if(SalesChanceChoiceActivity.instance != null) {
				Intent intent = new Intent(SalesChanceChoiceActivity.instance, SalesChanceListActivity.class);
				if(type == 3)
					intent.putExtra("choiceFlag", 4);
				if(type == 37)
					intent.putExtra("choiceFlag", 7);
				intent.putExtra("choiceData", fieldList.get(position).code_item_id);
				intent.putExtra("choiceName", fieldList.get(position).codeitem_name);
				SalesChanceChoiceActivity.instance.setResult(11, intent);
				List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
				for(int i = 0; i < activities.size(); i++) {
					if(SalesChanceChoiceActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
						activities.get(i).finish();
					}
				}
				SalesChanceChoiceActivity.instance.finish();
				finish();
			}
		}  else if(type == 4) {
			if(SalesChanceChoiceActivity.instance != null) {
				Intent intent = new Intent(SalesChanceChoiceActivity.instance, SalesChanceListActivity.class);
				intent.putExtra("choiceFlag", 6);
				intent.putExtra("choiceData", fieldList.get(position).code_item_id);
				intent.putExtra("choiceName", fieldList.get(position).codeitem_name);
				SalesChanceChoiceActivity.instance.setResult(11, intent);
				List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
				for(int i = 0; i < activities.size(); i++) {
					if(SalesChanceChoiceActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
						activities.get(i).finish();
					}
				}
				SalesChanceChoiceActivity.instance.finish();
				finish();
			}
		}  else if (type == 48 || type == 49) {
			if(AccountDetailChoiceActivity.instance != null) {
				Intent intent = new Intent(AccountDetailChoiceActivity.instance, AccountDetailActivity.class);
				intent.putExtra("choiceData", fieldList.get(position).code_item_id);
				intent.putExtra("choiceName", fieldList.get(position).codeitem_name);
				if (type == 48) { //收入
					intent.putExtra("choiceFlag", 4);
				} else { //支出
					intent.putExtra("choiceFlag", 5);
				}
				AccountDetailChoiceActivity.instance.setResult(11, intent);
				List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
				for(int i = 0; i < activities.size(); i++) {
					if(AccountDetailChoiceActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
						activities.get(i).finish();
					}
				}
				AccountDetailChoiceActivity.instance.finish();
				finish();
			}
		}  else if(type == 39) {
			if(SalesContractChoiceActivity.instance != null) {
				Intent intent = new Intent(SalesContractChoiceActivity.instance, SalesContractListActivity.class);
				intent.putExtra("choiceData", fieldList.get(position).code_item_id);
				intent.putExtra("choiceName", fieldList.get(position).codeitem_name);
				intent.putExtra("choiceFlag", 7);
				SalesContractChoiceActivity.instance.setResult(11, intent);
				List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
				for(int i = 0; i < activities.size(); i++) {
					if(SalesContractChoiceActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
						activities.get(i).finish();
					}
				}
				SalesContractChoiceActivity.instance.finish();
				finish();
			}
		}  else if(type == 10) {
			// Scans all extensions for one whose type is 4 and whose extinfo is "1". For example,
			// extensions [(type 2, "1"), (type 4, "1")] give true, while [(type 4, "0")] gives
			// false, as does an item with no extensions.
			boolean isGroup = false;
			for (int i = 0; i < fieldList.get(position).codeItemExtends.size(); i++) {
				FieldBean.CodeItemExtends codeItemExtend = fieldList.get(position).codeItemExtends.get(i);
				if (codeItemExtend.type == 4 && "1".equals(codeItemExtend.extinfo)) {
					isGroup = true;
					break;
				}
			}

				// Unlike the forwarding branches, the customer-type choice is returned straight to
				// this picker's caller, with the isGroup flag next to the id and name.
				Intent intent = new Intent();
				intent.putExtra("cs_id", fieldList.get(position).code_item_id);
				intent.putExtra("cs_name", fieldList.get(position).codeitem_name);
				intent.putExtra("isGroup", isGroup);
				setResult(11, intent);
				finish();
		}  else if(type == 11) {
			// Request type returns only the id and name to the caller, the same shape as the
			// default branch.
			Intent intent = new Intent();
			intent.putExtra("cs_id", fieldList.get(position).code_item_id);
			intent.putExtra("cs_name", fieldList.get(position).codeitem_name);
			setResult(11, intent);
			finish();
		}   else if(type == 13) {
			//客户拜访选择此地类型
			Intent intent = new Intent();
			intent.putExtra("cs_id", fieldList.get(position).code_item_id);
			intent.putExtra("cs_name", fieldList.get(position).codeitem_name);
			setResult(11, intent);
			finish();
		}  else if(type == 14 || type == 15) {
			if(CustomerChoiceActivity.activeInstance != null) {
				Intent intent = new Intent();
				if(type == 15) {
					intent.putExtra("choiceFlag", 3);
				}  else if(type == 14) {
					intent.putExtra("choiceFlag", 2);
				}
				intent.putExtra("choiceID", fieldList.get(position).code_item_id);
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
				List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
				for(int i = 0; i < activities.size(); i++) {
					if(CustomerChoiceActivity.activeInstance.getComponentName().equals(activities.get(i).getComponentName())) {
						activities.get(i).finish();
					}
				}
				CustomerChoiceActivity.activeInstance.finish();
				finish();
			}
		}  else if(type == 17) {
			if(CustomerChoiceActivity.activeInstance != null) {
				Intent intent = new Intent();
				intent.putExtra("choiceFlag", 6);
				intent.putExtra("choiceID", fieldList.get(position).code_item_id);
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
				List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
				for(int i = 0; i < activities.size(); i++) {
					if(CustomerChoiceActivity.activeInstance.getComponentName().equals(activities.get(i).getComponentName())) {
						activities.get(i).finish();
					}
				}
				CustomerChoiceActivity.activeInstance.finish();
				finish();
			}
		} else if(type == 25) {
			if(CustomerFeedBackListChoiceActivity.instance != null) {
				Intent intent = new Intent(CustomerFeedBackListChoiceActivity.instance, CustomerFeedBackListActivity.class);
				intent.putExtra("choiceFlag", 1);
				intent.putExtra("choiceData", fieldList.get(position).code_item_id);
				intent.putExtra("choiceName", fieldList.get(position).codeitem_name);
				CustomerFeedBackListChoiceActivity.instance.setResult(11, intent);
				List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
				for(int i = 0; i < activities.size(); i++) {
					if(CustomerFeedBackListChoiceActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
						activities.get(i).finish();
					}
				}
				CustomerFeedBackListChoiceActivity.instance.finish();
				finish();
			}
		} else if(type == 0) {
				Intent intent = new Intent();
				intent.putExtra("cs_id", fieldList.get(position).code_item_id);
				intent.putExtra("cs_name", fieldList.get(position).codeitem_name);
				setResult(11, intent);
				finish();
		} else if (type == 33 || type == 34 || type ==41) { // 分析：34客户
			// The analysis types open a second picker and do not finish this one, so pressing back
			// there returns to this list. The flag passed on is 0 for 33, 1 for 34 and 2 for 41.
			Intent intent = new Intent(context, SelectAnalysePropertyActivity.class);
			intent.putExtra("cs_id", fieldList.get(position).code_item_id);
			intent.putExtra("cs_name", fieldList.get(position).codeitem_name);
			if (type == 33) {
				intent.putExtra("flag", 0);
			} else if (type == 34) {
				intent.putExtra("flag", 1);
			} else {
				intent.putExtra("flag", 2);
			}
			context.startActivity(intent);
		} else if (type == 21) {
			// Type 21 opens SelectPropertyActivity and closes this picker without setting a
			// result, so the caller receives no data from this screen.
			Intent intent = new Intent(context, SelectPropertyActivity.class);
			intent.putExtra("cs_id", fieldList.get(position).code_item_id);
			intent.putExtra("cs_name", fieldList.get(position).codeitem_name);
			context.startActivity(intent);
			finish();
		} else {
			// Any other type, for example 2, 5, 6, 9 or 20, returns the tapped item's id and name
			// to the caller.
			Intent intent = new Intent();
			intent.putExtra("cs_id", fieldList.get(position).code_item_id);
			intent.putExtra("cs_name", fieldList.get(position).codeitem_name);
			setResult(11, intent);
			finish();
		}
	}

	/**
	 * Selects the cache pair for the category. The JSON is stored under the key and its save time
	 * under the same key plus "Time", and loadStatusData writes the two together. A type with no
	 * branch here leaves both values null, which forces a network load below.
	 */
	@Override
	protected void onResume() {
		String data = null;
		String times = null;
		if(type == 0) {//请假类型
			data = mSharedPreferencesHelper.getString("applyofftype");
		    times = mSharedPreferencesHelper.getString("applyofftypeTime");
		}  else if(type == 1) {//费用类型
			data = mSharedPreferencesHelper.getString("costtype");
		    times = mSharedPreferencesHelper.getString("costtypeTime");
		} else if(type == 2 || type == 8) {//项目类型
			data = mSharedPreferencesHelper.getString("projectexidtype");
		    times = mSharedPreferencesHelper.getString("projectexidtypeTime");
		}  else if(type == 3 || type == 5 || type == 7) {//市场机会阶段
			data = mSharedPreferencesHelper.getString("saleschancestagetype");
			times = mSharedPreferencesHelper.getString("saleschancestagetypeTime");
		}  else if(type == 4 || type == 6) {//市场机会来源
			data = mSharedPreferencesHelper.getString("saleschancesourcetype");
			times = mSharedPreferencesHelper.getString("saleschancesourcetypeTime");
		}  else if(type == 9) {//客户信息类型
			data = mSharedPreferencesHelper.getString("customercentertype");
			times = mSharedPreferencesHelper.getString("customercentertypeTime");
		}  else if(type == 10 || type == 21 || type == 33 || type == 34 || type == 41) {//客户类型
			data = mSharedPreferencesHelper.getString("customerexidtype");
			times = mSharedPreferencesHelper.getString("customerexidtypeTime");
		}  else if(type == 11) {//申请类型
			data = mSharedPreferencesHelper.getString("requesttype");
			times = mSharedPreferencesHelper.getString("requesttypeTime");
		} else if(type == 23) { //拜访内容
			data = mSharedPreferencesHelper.getString("visitreasontype");
			times = mSharedPreferencesHelper.getString("visitreasontypeTime");
		} else if(type == 13) { //拜访地类型
			data = mSharedPreferencesHelper.getString("visitlocaletype");
			times = mSharedPreferencesHelper.getString("visitlocaletypeTime");
		} else if (type == 14 || type == 16 || type == 18 || type == 51) { //客户状态
			data = mSharedPreferencesHelper.getString("customerstatustype");
			times = mSharedPreferencesHelper.getString("customerstatustypeTime");
		} else if (type == 15 || type == 19) { //信息等级
			data = mSharedPreferencesHelper.getString("customerleveltype");
			times = mSharedPreferencesHelper.getString("customerleveltypeTime");
		} else if (type == 20) { //客户区域是类型
			data = mSharedPreferencesHelper.getString("customerregiontype");
			times = mSharedPreferencesHelper.getString("customerregiontypeTime");
		}else if (type == 22) { // 销售单设计类型
			data = mSharedPreferencesHelper.getString("salesclueexidtype");
			times = mSharedPreferencesHelper.getString("salesclueexidtypeTime");
		}else if (type == 24 || type == 25) { // 客户反馈类别
			data = mSharedPreferencesHelper.getString("customerfeedbackcategorytype");
			times = mSharedPreferencesHelper.getString("customerfeedbackcategorytypeTime");
		}  else if (type == 17 || type == 30) { // 行业
			data = mSharedPreferencesHelper.getString("customerindustyscategorytype");
			times = mSharedPreferencesHelper.getString("customerindustyscategorytypeTime");
		}  else if (type == 31) { // 拜访计划类别
			data = mSharedPreferencesHelper.getString("visitplancategorytype");
			times = mSharedPreferencesHelper.getString("visitplancategorytypeTime");
		} else if (type == 35) { // 销售机会来源
			data = mSharedPreferencesHelper.getString("salessourcetype");
			times = mSharedPreferencesHelper.getString("salessourcetypeTime");
		} else if (type == 36 || type == 37) { // 销售机会类型
			data = mSharedPreferencesHelper.getString("saleschancetypetype");
			times = mSharedPreferencesHelper.getString("saleschancetypetypeTime");
		} else if (type == 38 || type == 39) { // 销售合同类型
			data = mSharedPreferencesHelper.getString("salescontracttypetype");
			times = mSharedPreferencesHelper.getString("salescontracttypetypeTime");
		} else if (type == 40) { //费用类型  支出类型
			data = mSharedPreferencesHelper.getString("payouttype");
			times = mSharedPreferencesHelper.getString("payouttypeTime");
		} else if (type == 42 || type == 48) { //收入类型
			data = mSharedPreferencesHelper.getString("accountincometype");
			times = mSharedPreferencesHelper.getString("accountincometypeTime");
		} else if (type == 43 || type == 49) { //支出类型
			data = mSharedPreferencesHelper.getString("accountouttype");
			times = mSharedPreferencesHelper.getString("accountouttypeTime");
		} else if (type == 44) {
			data = mSharedPreferencesHelper.getString("salesbillingcontenttype");
			times = mSharedPreferencesHelper.getString("salesbillingcontenttypeTime");
		} else if (type == 45) { // 业务类型：
			data = mSharedPreferencesHelper.getString("salesbillingbusinesstype");
			times = mSharedPreferencesHelper.getString("salesbillingbusinesstypeTime");
		} else if (type == 46) {
			data = mSharedPreferencesHelper.getString("farmsalestype");
			times = mSharedPreferencesHelper.getString("farmsalestypeTime");
		} else if (type == 47) {
			data = mSharedPreferencesHelper.getString("farmsalesstage");
			times = mSharedPreferencesHelper.getString("farmsalesstageTime");
		} else if (type == 50) { // 处理付款账户
			data = mSharedPreferencesHelper.getString("payouthandleaccount");
			times = mSharedPreferencesHelper.getString("payouthandleaccountTime");
		}

		
		// Cached data is reused only when fewer than one day has passed since it was saved, as
		// measured by AppUtils.getDaysBetweenDates. For example, a cache saved the day before
		// gives 1 and triggers a reload, while one saved earlier the same day gives 0 and is
		// parsed from the cache.
		if((!TextUtils.isEmpty(data))) {
			// 获取两个日期相隔天数
		    int diffDays = AppUtils.getDaysBetweenDates(times, AppUtils.getDateTime());
			if(diffDays >= 1) {
				loadStatusData();
			}  else {
				try {
					JSONObject data1 = new JSONObject(data);
					// Stage items show their probability. If the first extension's extinfo is
					// "60", a name "Stage A" becomes "Stage A（60%）". This runs on every parse,
					// because the cache holds the unmodified response.
					if (type == 3 || type == 5 || type == 7) {
						fieldList = JsonUtils.parseDataArray(data1, FieldBean.class);
						for (int i = 0; i < fieldList.size(); i++) {
							if(fieldList.get(i).codeItemExtends.size() > 0 && !TextUtils.isEmpty(fieldList.get(i).codeItemExtends.get(0).extinfo) ) {
								fieldList.get(i).codeitem_name = fieldList.get(i).codeitem_name + "（"  + fieldList.get(i).codeItemExtends.get(0).extinfo +"%）";
							}
						}
					} else if(type == 42 || type == 43 || type == 48 || type == 49) {
						// For the income and expense lists of types 42 and 43, only items with a
						// non-empty comp_id other than "0" are kept. Types 48 and 49 keep every
						// item. The cache stores the unfiltered response, so this filter is
						// applied again on each read.
						List<FieldBean> tempList = JsonUtils.parseDataArray(data1, FieldBean.class);
						if (type == 42 || type == 43) { // 过滤掉 comp_id 为空或为 0 的项
							fieldList.clear();
							for (int i = 0; i < tempList.size(); i++) {
								if(!TextUtils.isEmpty(tempList.get(i).comp_id) && !"0".equals(tempList.get(i).comp_id)) {
									fieldList.add(tempList.get(i));
								}
							}
						} else {
							fieldList = tempList;
						}
					} else {
						fieldList = JsonUtils.parseDataArray(data1, FieldBean.class);
					}
				} catch (JSONException e) {
					// A parse failure only logs the error, so fieldList keeps whatever it held
					// before. On a first visit that is the empty initial list, which leads to a
					// network load below.
					e.printStackTrace();
				}
				// An empty result, whether from an empty cached array, a parse failure on the
				// first visit, or a filter that removed everything, falls back to a network
				// request.
				if(fieldList.size() != 0) {
					if(type == 51) {
						// For type 51, an "all" row with code "0" is placed first, so each server
						// item moves down one position in the list.
						fieldList.add(0, new FieldBean(context.getString(R.string.all),"0"));
					}
					adapter.setItems(fieldList);
					// The adapter is attached again on each resume, so the list reflects the list
					// just parsed.
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}  else {
					loadStatusData();
				}
			}
		}  else {
			loadStatusData();
		}
		// The superclass resume runs only after the load decision, so a network request may
		// already have been started by this point.
		super.onResume();
	}


	/**
	 * Fetches the category's items from the code-item list endpoint. Without a network connection
	 * it only shows a "no network" toast and leaves the list unchanged. setid names the category
	 * on the server. "parent" narrows the shared set 1 into leave (1), cost (4) and request (2)
	 * items, and "isExtInfo" is sent for the types that read extension data.
	 */
	private void loadStatusData() {
		if(NetworkUtil.isNetworkAvailable(context)) {
		    RequestParams params = new RequestParams();
		    if(type == 0) {
		    	params.put("setid", String.valueOf(1));
		    	params.put("parent", "1");
		    }  else if(type == 1) {
		    	params.put("setid", String.valueOf(1));
		    	params.put("parent", "4");
		    	params.put("isExtInfo", "1");
		    } else if(type == 2 || type == 8) {
		    	params.put("setid", String.valueOf(46));
		    }  else if(type == 3 || type == 5 || type == 7) {
		    	params.put("setid", String.valueOf(11));
		    	params.put("isExtInfo", "1");
		    }  else if(type == 4 || type == 6) {
		    	params.put("setid", String.valueOf(12));
		    }  else if(type == 9) {
		    	params.put("setid", String.valueOf(8));
		    }  else if(type == 10 || type == 21 || type == 33 || type == 34 || type == 41) {
		    	params.put("setid", String.valueOf(17));
		    	params.put("isExtInfo", String.valueOf(17));
		    }  else if(type == 11) {
		    	params.put("setid", String.valueOf(1));
		    	params.put("parent", "2");
		    }  else if(type == 23) {
		    	params.put("setid", String.valueOf(3));
		    }   else if(type == 13) {
		    	params.put("setid", String.valueOf(14));
		    }   else if(type == 14 || type == 16 || type == 18 || type == 51) {
		    	params.put("setid", String.valueOf(2));
		    }   else if(type == 15 || type == 19) {
		    	params.put("setid", String.valueOf(15));
		    }   else if(type == 20) { // 客户区域是类型
		    	params.put("setid", String.valueOf(5));
		    }   else if(type == 22) { // 销售单设计
		    	params.put("setid", String.valueOf(28));
		    }   else if(type == 24 || type == 25) { // 客户反馈类别
		    	params.put("setid", String.valueOf(16));
		    }  else if(type == 17 || type == 30) { // 客户行业
		    	params.put("setid", String.valueOf(24));
		    }  else if(type == 31) { // 拜访计划类别
		    	params.put("setid", String.valueOf(21));
		    } else if(type == 35) { // 销售机会来源
		    	params.put("setid", String.valueOf(12));
		    } else if(type == 36 || type == 37) { // 销售机会类型
		    	params.put("setid", String.valueOf(22));
		    } else if(type == 38 || type == 39) { // 销售合同类型
		    	params.put("setid", String.valueOf(23));
		    } else if(type == 40) { // 费用类型 支出类型
		    	params.put("setid", String.valueOf(27));
		    	params.put("parent", "0");
		    	params.put("isExtInfo", "1");
		    } else if(type == 42 || type == 48) { // 收入类型
		    	params.put("setid", String.valueOf(29));
		    } else if(type == 43 || type == 49) { // 支出类型
		    	params.put("setid", String.valueOf(30));
		    } else if (type == 44) {
		    	params.put("setid", String.valueOf(31));
		    } else if (type == 45) {
		    	params.put("setid", String.valueOf(32));
		    } else if (type == 46) {
		    	params.put("setid", String.valueOf(33));
		    } else if (type == 47) {
		    	params.put("setid", String.valueOf(34));
		    } else if (type == 50) { // 处理付款账户
		    	params.put("setid", String.valueOf(41));
		    }

		    // Every request carries os, ver and productid. The token is the stored token with the
		    // stored model id appended directly, with no separator.
		    params.put("os", "1");
		    params.put("ver", "9.55");
		    params.put("productid",  mSharedPreferencesHelper.getString("productid"));
		    params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
	        // Stored cookies are formatted with Apache's BrowserCompatSpec and passed along with
	        // the post.
	        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
	        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
			cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

				// Runs after success or failure. It cancels any remaining requests tied to this
				// context and closes the progress dialog that onStart opened.
				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(context, true);
		        	AppUtils.dismissDialog(mProgressDialog);
					super.onFinish();
				}
	
				@Override
				public void onStart() {
		        	// Shows the progress dialog for this activity while the request is in flight.
		        	AppUtils.showDialog(mProgressDialog, SelectStatusActivity.this);
					super.onStart();
				}
	
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							if (type == 3 || type == 5 || type == 7) {
								fieldList = JsonUtils.parseDataArray(response, FieldBean.class);
								for (int i = 0; i < fieldList.size(); i++) {
									if(fieldList.get(i).codeItemExtends.size() > 0 && !TextUtils.isEmpty(fieldList.get(i).codeItemExtends.get(0).extinfo) ) {
										fieldList.get(i).codeitem_name = fieldList.get(i).codeitem_name + "（"  + fieldList.get(i).codeItemExtends.get(0).extinfo +"%）";
									}
								}
							} else if(type == 42 || type == 43 || type == 48 || type == 49) {
								List<FieldBean> tempList = JsonUtils.parseDataArray(response, FieldBean.class);
								if (type == 42 || type == 43) { // 过滤掉 comp_id 为空或为 0 的项
									fieldList.clear();
									for (int i = 0; i < tempList.size(); i++) {
										if(!TextUtils.isEmpty(tempList.get(i).comp_id) && !"0".equals(tempList.get(i).comp_id)) {
											fieldList.add(tempList.get(i));
										}
									}
								} else {
									fieldList = tempList;
								}
							} else {
								fieldList = JsonUtils.parseDataArray(response, FieldBean.class);
							}
							// The response is cached only when the parsed list is non-empty, so an
							// empty or fully filtered result is never stored and the next resume
							// asks the server again. The raw response string is stored, not the
							// modified or filtered list.
							if(fieldList.size() != 0) {
								if(type == 0) {
									mSharedPreferencesHelper.putString("applyofftype", response.toString());
									mSharedPreferencesHelper.putString("applyofftypeTime", AppUtils.getDateTime());
								}  else if(type == 1) {
									mSharedPreferencesHelper.putString("costtype", response.toString());
									mSharedPreferencesHelper.putString("costtypeTime", AppUtils.getDateTime());
								} else if(type == 2 || type == 8) {
									mSharedPreferencesHelper.putString("projectexidtype", response.toString());
									mSharedPreferencesHelper.putString("projectexidtypeTime", AppUtils.getDateTime());
								}  else if(type == 3 || type == 5 || type == 7) {
									mSharedPreferencesHelper.putString("saleschancestagetype", response.toString());
									mSharedPreferencesHelper.putString("saleschancestagetypeTime", AppUtils.getDateTime());
								} else if(type == 4 || type == 6) {
									mSharedPreferencesHelper.putString("saleschancesourcetype", response.toString());
									mSharedPreferencesHelper.putString("saleschancesourcetypeTime", AppUtils.getDateTime());
								}  else if(type == 9) {
									mSharedPreferencesHelper.putString("customercentertype", response.toString());
									mSharedPreferencesHelper.putString("customercentertypeTime", AppUtils.getDateTime());
								}  else if(type == 10 || type == 21 || type == 33 || type == 34 || type == 41) { // 客户类型
									mSharedPreferencesHelper.putString("customerexidtype", response.toString());
									mSharedPreferencesHelper.putString("customerexidtypeTime", AppUtils.getDateTime());
								}  else if(type == 11) {
									mSharedPreferencesHelper.putString("requesttype", response.toString());
									mSharedPreferencesHelper.putString("requesttypeTime", AppUtils.getDateTime());
								} else if(type == 23) { //拜访内容
									mSharedPreferencesHelper.putString("visitreasontype", response.toString());
									mSharedPreferencesHelper.putString("visitreasontypeTime", AppUtils.getDateTime());
								} else if(type == 13) { //拜访地类型
									mSharedPreferencesHelper.putString("visitlocaletype", response.toString());
									mSharedPreferencesHelper.putString("visitlocaletypeTime", AppUtils.getDateTime());
								} else if (type == 14 || type == 16 || type == 18 || type == 51) { //客户状态
									mSharedPreferencesHelper.putString("customerstatustype", response.toString());
									mSharedPreferencesHelper.putString("customerstatustypeTime", AppUtils.getDateTime());
								}  else if (type == 15 || type == 19) { //信息等级
									mSharedPreferencesHelper.putString("customerleveltype", response.toString());
									mSharedPreferencesHelper.putString("customerleveltypeTime", AppUtils.getDateTime());
								} else if (type == 20) { // 客户区域是类型
									mSharedPreferencesHelper.putString("customerregiontype", response.toString());
									mSharedPreferencesHelper.putString("customerregiontypeTime", AppUtils.getDateTime());
								} else if (type == 22) { // 销售单设计
									mSharedPreferencesHelper.putString("salesclueexidtype", response.toString());
									mSharedPreferencesHelper.putString("salesclueexidtypeTime", AppUtils.getDateTime());
								} else if (type == 24 || type == 25) { // 客户反馈类别
									mSharedPreferencesHelper.putString("customerfeedbackcategorytype", response.toString());
									mSharedPreferencesHelper.putString("customerfeedbackcategorytypeTime", AppUtils.getDateTime());
								}  else if (type == 17 || type == 30) { // 客户行业
									mSharedPreferencesHelper.putString("customerindustyscategorytype", response.toString());
									mSharedPreferencesHelper.putString("customerindustyscategorytypeTime", AppUtils.getDateTime());
								}  else if (type == 31) { // 拜访计划类别
									mSharedPreferencesHelper.putString("visitplancategorytype", response.toString());
									mSharedPreferencesHelper.putString("visitplancategorytypeTime", AppUtils.getDateTime());
								} else if (type == 35) { // 销售机会来源
									mSharedPreferencesHelper.putString("salessourcetype", response.toString());
									mSharedPreferencesHelper.putString("salessourcetypeTime", AppUtils.getDateTime());
								} else if (type == 36 || type == 37) { // 销售机会类型
									mSharedPreferencesHelper.putString("saleschancetypetype", response.toString());
									mSharedPreferencesHelper.putString("saleschancetypetypeTime", AppUtils.getDateTime());
								} else if (type == 38 || type == 39) { // 销售合同类型
									mSharedPreferencesHelper.putString("salescontracttypetype", response.toString());
									mSharedPreferencesHelper.putString("salescontracttypetypeTime", AppUtils.getDateTime());
								} else if (type == 40) { // 费用类型 支出类型
									mSharedPreferencesHelper.putString("payouttype", response.toString());
									mSharedPreferencesHelper.putString("payouttypeTime", AppUtils.getDateTime());
								} else if (type == 42 || type == 48) { // 收入类型
									mSharedPreferencesHelper.putString("accountincometype", response.toString());
									mSharedPreferencesHelper.putString("accountincometypeTime", AppUtils.getDateTime());
								} else if (type == 43 || type == 49) { // 支出类型
									mSharedPreferencesHelper.putString("accountouttype", response.toString());
									mSharedPreferencesHelper.putString("accountouttypeTime", AppUtils.getDateTime());
								} else if (type == 44) {
									mSharedPreferencesHelper.putString("salesbillingcontenttype", response.toString());
									mSharedPreferencesHelper.putString("salesbillingcontenttypeTime", AppUtils.getDateTime());
								} else if (type == 45) { // 业务类型：
									mSharedPreferencesHelper.putString("salesbillingbusinesstype", response.toString());
									mSharedPreferencesHelper.putString("salesbillingbusinesstypeTime", AppUtils.getDateTime());
								} else if (type == 46) {
									mSharedPreferencesHelper.putString("farmsalestype", response.toString());
									mSharedPreferencesHelper.putString("farmsalestypeTime", AppUtils.getDateTime());
								} else if (type == 47) {
									mSharedPreferencesHelper.putString("farmsalesstage", response.toString());
									mSharedPreferencesHelper.putString("farmsalesstageTime", AppUtils.getDateTime());
								} else if (type == 50) { // 处理付款账户
									mSharedPreferencesHelper.putString("payouthandleaccount", response.toString());
									mSharedPreferencesHelper.putString("payouthandleaccountTime", AppUtils.getDateTime());
								}
								// The "all" row for type 51 is added after caching, so it never
								// enters the stored JSON and is added again on each display.
								if(type == 51) {
									fieldList.add(0, new FieldBean(context.getString(R.string.all),"0"));
								}

								// The adapter is filled and attached only on a non-empty result.
								// An empty reply leaves the list unchanged.
								adapter.setItems(fieldList);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}  else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					// The superclass handler is still called for every 200 response, after the
					// list has been updated.
					super.onSuccess(statusCode, response);
				}	
	        });
		}  else {
			// Without a network connection no cached fallback is tried here, even if stale data
			// exists. The user only sees the "no network" toast.
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
