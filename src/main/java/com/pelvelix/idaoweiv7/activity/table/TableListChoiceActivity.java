/*
 * Lets the user pick one filter for a table's record list and hands it back to the caller through
 * setResult with result code 11, using the extras "choiceFlag" and "choiceData". initView reads
 * the "tid" and "flag" extras and uses flag to show or hide the person, department and status
 * rows. initData then creates the result intent and calls loadDefinedList, which fetches the
 * table's field definitions and lists them. The fixed rows return a filter at once or after a date
 * pick. Field rows go through onItemClick, which either returns a formatted field filter from a
 * date-style picker or opens another screen chosen by field type.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerPropertyEditActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectReviewPersonActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddSelectActionActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.OptionGroup;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.MonthPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class TableListChoiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set to this activity in initData and cleared in onDestroy, so it is non-null only while this
	 * screen exists.
	 */
	public static TableListChoiceActivity instance=null;
	private TextView	titleView;
	private TextView 	backView;
	private TextView 	allView;
	private TextView 	orderDateView;	// 订单日期
	private TextView 	loadPrcView;
	private TextView 	pricingView;
	private TextView 	doneView;
	private TextView 	personView;
	private TextView 	personLineView;
	private TextView 	departView;		// 部门
	private TextView 	departLineView;
	private LinearLayout statusLayout;
	private MyListView listView;
	
	/**
	 * Starts empty and is replaced by the parsed server response; onItemClick indexes it by list
	 * position, so it must hold the same items as the adapter.
	 */
	private List<DefinedBean> definedBeans=new ArrayList<DefinedBean>();
	/**
	 * Created in initData and used only as the data carrier for setResult; every return path fills
	 * its extras and then finishes.
	 */
	private Intent resultIntent;
	private String tableId;
	/**
	 * Taken from the launching intent's "flag" extra, defaulting to 0; values 1, 2 and 3 enable
	 * person and department filtering, and 2 also hides the status rows.
	 */
	private int flag;

	/**
	 * 加载定制列表
	 */
	private void loadDefinedList() {
		// Without a network connection only a toast is shown and the list stays empty.
		if (NetworkUtil.isNetworkAvailable(mContext))
        {
			RequestParams params		= new RequestParams();
			params.put("tid",			tableId);
			params.put("type",			"3");
			params.put("needHandleFieldSets","1");
			params.put("os",			"1");
			params.put("ver",			"9.55");
			params.put("productid",		mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored model id appended.
			String userToken = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
			params.put("token",			userToken);

			// Cookies from the persistent store are formatted as request headers so the post
			// carries them.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
			List<Header> cookies = cookieSpecBase.formatCookies(myCookieStore.getCookies());

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.fSetGetUrl,cookies,params,null,new JsonHttpResponseHandler(mContext)
            {
				@Override
				public void onFinish() 
				{
					// The dialog shown in onStart is dismissed here whether the request succeeded
					// or not.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

				@Override
				public void onStart() 
				{
					AppUtils.showDialog(mProgressDialog, TableListChoiceActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) 
				{
					// A non-200 status or a result that is not ok leaves definedBeans and the list
					// unchanged.
					if (statusCode == HttpURLConnection.HTTP_OK) 
					{
						if (JsonDataParser.isResultOk(response)) 
						{
							definedBeans		= JsonUtils.parseDataArray(response,DefinedBean.class);
							// When the server returns no fields, no adapter is set and the list
							// stays blank.
							if (definedBeans.size()!=0)
							{
								SelectIndustryAdapter adapter			= new SelectIndustryAdapter(mContext);
								adapter.setItems(definedBeans);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
				
            });
        }
		else 
		{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
    } 
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.include_topbar_tv_back:
			finish();
			break;
		// Flag 0 is returned with no choiceData.
		case R.id.table_list_choice_tv_all://所有主单
			resultIntent.putExtra("choiceFlag", 0);
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.table_list_choice_tv_orderdate://日期
			// The picker opens at the current time; choiceFlag 1 carries the picked day formatted
			// by AppUtils.formatDate.
			YmdPickerDialog dpd=new YmdPickerDialog(mContext, System.currentTimeMillis());
			dpd.setDateSetListener((datePicker, timeInMillis) -> {
				resultIntent.putExtra("choiceFlag", 1);
				resultIntent.putExtra("choiceData", AppUtils.formatDate(timeInMillis));
				setResult(11, resultIntent);
				finish();
			});
			dpd.show();
			break;
		// This row and the next two all return choiceFlag 3 and differ only in choiceData: "0",
		// "1" and "2".
		case R.id.table_list_choice_tv_loadprc:
			resultIntent.putExtra("choiceFlag", 3);
			resultIntent.putExtra("choiceData", "0");
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.table_list_choice_tv_prcing:
			resultIntent.putExtra("choiceFlag", 3);
			resultIntent.putExtra("choiceData", "1");
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.table_list_choice_tv_done:
			resultIntent.putExtra("choiceFlag", 3);
			resultIntent.putExtra("choiceData", "2");
			setResult(11, resultIntent);
			finish();
			break;
		case R.id.table_list_choice_tv_person:
			// Flag 1 opens person selection with flag 13, while flags 2 and 3 open reviewer
			// selection with the table id. Any other flag does nothing, and the row has no
			// listener then anyway. These screens are started with startActivity, so their choice
			// does not come back through this activity's result.
			if (flag==1){
				Intent iperson = new Intent(mContext, SelectPersonActivity.class);
				iperson.putExtra("flag", 13);
				mContext.startActivity(iperson);
			}else if(flag==2||flag==3){//按审批人筛选
				Intent iperson = new Intent(mContext, SelectReviewPersonActivity.class);
				iperson.putExtra("flag", 1);
				iperson.putExtra("tid", tableId);
				mContext.startActivity(iperson);
			}
			break;
		case R.id.table_list_choice_tv_depart:
			// The department screen gets flag 30 for flag 1 and 32 for flags 2 or 3; for any other
			// flag it is started with no flag extra.
			Intent idepart = new Intent(mContext, SelectDepartActivity.class);
			if(flag==1){
				idepart.putExtra("flag", 30);
			} else if (flag==2||flag==3){
				idepart.putExtra("flag", 32);
			}
			mContext.startActivity(idepart);
			break;

		default:
			break;
		}
		
	}



	@Override
	protected void onDestroy() 
	{
		instance					= null;
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_list_choice;
	}

	@Override
	protected void initView() {
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintEnabled(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);

		// The date branches of onItemClick call tableId.equals, so they depend on a "tid" extra
		// being present.
		tableId						= getIntent().getStringExtra("tid");
		flag						= getIntent().getIntExtra("flag",0);
		titleView					= (TextView) findViewById(R.id.include_topbar_tv_title);
		backView					= (TextView) findViewById(R.id.include_topbar_tv_back);
		allView						= (TextView) findViewById(R.id.table_list_choice_tv_all);
		orderDateView				= (TextView) findViewById(R.id.table_list_choice_tv_orderdate);
		loadPrcView					= (TextView) findViewById(R.id.table_list_choice_tv_loadprc);
		pricingView					= (TextView) findViewById(R.id.table_list_choice_tv_prcing);
		doneView					= (TextView) findViewById(R.id.table_list_choice_tv_done);
		personView					= (TextView) findViewById(R.id.table_list_choice_tv_person);
		personLineView				= (TextView) findViewById(R.id.table_list_choice_tv_person_line);
		departView					= (TextView)findViewById(R.id.table_list_choice_tv_depart);
		departLineView				= (TextView)findViewById(R.id.table_list_choice_tv_depart_line);
		statusLayout				= (LinearLayout) findViewById(R.id.table_list_choice_ll_status);
		listView					= (MyListView) findViewById(R.id.table_list_choice_listview);
		titleView.setText(R.string.table_list_choice_title);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		allView.setOnClickListener(new ActivityClickListener(this));
		orderDateView.setOnClickListener(new ActivityClickListener(this));
		loadPrcView.setOnClickListener(new ActivityClickListener(this));
		pricingView.setOnClickListener(new ActivityClickListener(this));
		doneView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Person and department rows are shown and made clickable only for flags 1 to 3; otherwise
		// they stay in their layout state with no listener.
		if (flag==1||flag==2||flag==3){//显示人员和部门筛选
			personView.setVisibility(View.VISIBLE);
			personLineView.setVisibility(View.VISIBLE);
			personView.setOnClickListener(new ActivityClickListener(this));
			departView.setVisibility(View.VISIBLE);
			departLineView.setVisibility(View.VISIBLE);
			departView.setOnClickListener(new ActivityClickListener(this));
			if (flag==2){//隐藏状态筛选
				statusLayout.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	protected void initData() {
		instance					= this;
		// The target component is never started; the intent only carries the result extras back to
		// the caller.
		resultIntent				= new Intent(mContext, TableListActivity.class);
		// Must run after resultIntent and the views exist, because the response handler and clicks
		// use both.
		loadDefinedList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// position indexes definedBeans directly, which holds because the adapter was given that
		// same list.
		final DefinedBean bean	= definedBeans.get(position);	// 获取业务定制赋值信息
		int FType				= bean.getFtype();
		final String EName		= bean.getEname();
		// Dispatch by field type. Types 1–4, 26 and 27 open the property editor with flag 1. Types
		// 8–10, 21, 20 and 22 open day, month, year and year-month pickers. Types 5–7 open
		// selection depending on handle type, 23 opens person selection, 24 opens a linked table
		// list, and 25 depends on handle type. Any other type is ignored.
		switch (FType) 
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 26:
		case 27:
			Intent intent = new Intent(mContext, CustomerPropertyEditActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("tid", tableId);
			intent.putExtra("flag", 1);
			mContext.startActivity(intent);
			break;
		case 8:
		case 9:
		case 10:
			YmdPickerDialog dpd=new YmdPickerDialog(mContext, System.currentTimeMillis());
			dpd.setDateSetListener((datePicker, timeInMillis) -> {
				resultIntent.putExtra("choiceFlag", 2);
				// choiceData is "ename:value" when the field belongs to the current table,
				// otherwise "ename_handId_<field table id>:value". For example, EName "f1" with
				// table_id 7 while tableId is "5" gives "f1_handId_7:" followed by the formatted
				// date.
				if(tableId.equals(String.valueOf(bean.getTable_id()))){
					resultIntent.putExtra("choiceData", EName+":"+AppUtils.formatDate(timeInMillis));
				}else{
					resultIntent.putExtra("choiceData", EName+"_handId_"+bean.getTable_id()+":"+AppUtils.formatDate(timeInMillis));
				}
				setResult(11, resultIntent);
				finish();
			});
			dpd.show();
			break;
		case 21:
			// Same choiceFlag 2 and choiceData format as the day picker, with the value formatted
			// by formatMonth.
			MonthPickerDialog tdpd=new MonthPickerDialog(mContext, System.currentTimeMillis());
			tdpd.setOnDateSetListener((datePicker, timeInMillis) -> {
				resultIntent.putExtra("choiceFlag", 2);
				if(tableId.equals(String.valueOf(bean.getTable_id()))){
					resultIntent.putExtra("choiceData", EName+":"+AppUtils.formatMonth(timeInMillis));
				}else{
					resultIntent.putExtra("choiceData", EName+"_handId_"+bean.getTable_id()+":"+AppUtils.formatMonth(timeInMillis));
				}
				setResult(11, resultIntent);
				finish();
			});
			tdpd.show();
			break;
		case 20:
			// Same format, with the value formatted by formatYear.
			YearPickerDialog ydp=new YearPickerDialog(mContext, System.currentTimeMillis());
			ydp.setOnYearSetListener((datePicker, timeInMillis) -> {
				resultIntent.putExtra("choiceFlag", 2);
				if(tableId.equals(String.valueOf(bean.getTable_id()))){
					resultIntent.putExtra("choiceData", EName+":"+AppUtils.formatYear(timeInMillis));
				}else{
					resultIntent.putExtra("choiceData", EName+"_handId_"+bean.getTable_id()+":"+AppUtils.formatYear(timeInMillis));
				}
				setResult(11, resultIntent);
				finish();
			});
			ydp.show();
			break;
		case 22:
			// Same format, with the value formatted by formatYearMonth.
			YmPickerDialog ndp=new YmPickerDialog(mContext, System.currentTimeMillis());
			ndp.setYearMonthSetListener((datePicker, timeInMillis) -> {
				resultIntent.putExtra("choiceFlag", 2);
				if(tableId.equals(String.valueOf(bean.getTable_id()))){
					resultIntent.putExtra("choiceData", EName+":"+AppUtils.formatYearMonth(timeInMillis));
				}else{
					resultIntent.putExtra("choiceData", EName+"_handId_"+bean.getTable_id()+":"+AppUtils.formatYearMonth(timeInMillis));
				}
				setResult(11, resultIntent);
				finish();
			});
			ndp.show();
			break;
		case 5:
		case 6:
		case 7:
			// Handle type 1 always opens selection, type 2 only when data starts with "source",
			// and type 4 only with non-empty data. Any other handle type does nothing.
			if(bean.getHandle_type()==1){
				intent = new Intent(mContext, DefinedAddSelectActionActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("tid", tableId);
				intent.putExtra("choiceFlag", 2);
				mContext.startActivity(intent);
			}else if(bean.getHandle_type()==2) {//数据源
				if(bean.getData().startsWith("source")){
					intent = new Intent(mContext, DefinedAddSelectActionActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("tid", tableId);
					intent.putExtra("choiceFlag", 2);
					mContext.startActivity(intent);
				}

			}else if (bean.getHandle_type()==4&& !TextUtils.isEmpty(bean.getData())){//数据源联动
				OptionGroup group =  JsonDataParser.parseFilterGroups(bean.getData());
				// Only a parsed group whose name starts with "relation:master:" is handled;
				// otherwise the tap is ignored.
				if (group==null||TextUtils.isEmpty(group.name)||!group.name.startsWith("relation:master:")) return;
				List<String> beans = new ArrayList<>();
				// Collects the keys of every item in order, skipping items whose key list is null;
				// if no keys remain, the tap is ignored.
				for (int i=0;group.items!=null&&i<group.items.size();i++){
					if (group.items.get(i).keys!=null){
						beans.addAll(group.items.get(i).keys);
					}
				}
				if (beans.size()==0) return;
				// Joins the keys with "|", so ["a", "b", "c"] becomes "a|b|c".
				StringBuffer mkeys = new StringBuffer();
				for (int i = 0; i < beans.size(); i++) {
					if (i == 0) {
						mkeys.append(beans.get(i));
					} else {
						mkeys.append("|" + beans.get(i));
					}
				}
				// Builds a new bean from the original's getters, but with the joined key string
				// and the constant 1 as arguments. That copy, not the original, is passed to the
				// selection screen.
				DefinedBean bean1 = new DefinedBean(bean.getTitle(), bean.getMemo(), bean.getEname(), mkeys.toString(), bean.getValue(), bean.getLength(), bean.getTable_id(), 1 , bean.getFtype(), bean.getField_id(), bean.getIsmust(),bean.getEx_id(), bean.getFieldData());
				intent = new Intent(mContext, DefinedAddSelectActionActivity.class);
				intent.putExtra("bean", bean1);
				intent.putExtra("tid", tableId);
				intent.putExtra("choiceFlag", 2);
				mContext.startActivity(intent);
				return;
			}
			break;

		case 23:
			intent = new Intent(mContext, SelectPersonActivity.class);
			intent.putExtra("flag", 39);
			intent.putExtra("tid", tableId);
			intent.putExtra("bean", bean);
			mContext.startActivity(intent);
			break;
		case 24:
			// Opens the list of the linked table: "tid" is the field's own table id, and "otid" is
			// the table this screen was opened for.
			intent = new Intent(mContext, TableListActivity.class);
			intent.putExtra("flag", 5);
			intent.putExtra("tid", String.valueOf(bean.getTable_id()));//跳转目标的id
			intent.putExtra("otid", tableId);//当前表id
			intent.putExtra("name", bean.getTitle());
			intent.putExtra("ename", bean.getEname());
			intent.putExtra("memo", bean.getMemo());
			mContext.startActivity(intent);
			break;
		case 25:
			// With handle type 2, selection opens only for data starting with "source", and other
			// data does nothing; any other handle type opens the property editor as for types 1–4.
			if(bean.getHandle_type()==2) {
				if (bean.getData().startsWith("source")) {
					intent = new Intent(mContext, DefinedAddSelectActionActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("tid", tableId);
					intent.putExtra("choiceFlag", 2);
					mContext.startActivity(intent);
				}
			}else{
				intent = new Intent(mContext, CustomerPropertyEditActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("tid", tableId);
				intent.putExtra("flag", 1);
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
