/*
 * Shows the relation items attached to one field of a table form and lets the user add, edit,
 * delete or copy them, keeping every list in IDaoweiApplication under fieldId. initData depends on
 * titleText and application, which initView assigns, so initView has to run first. Items added on
 * this device live in the list behind getRelationItems; items loaded from the server live in the
 * list behind getRelationItemsB; deleted server items are moved to a third list with
 * addRelationItemC. loadRelationData fills the B list only when nothing is cached yet. onResume
 * redraws both lists, so changes made in TableRelationAddActivity appear on return. Leaving always
 * goes through goBack, which sends field_id back with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 表单添加/修改选择的关联信息列表
 */
public class TableRelationActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener{
	private IDaoweiApplication application;

	private TextView titleText, backView, rightButton;
	private LinearLayout addLayout;
	private MyListView listView;
	private TableRelationAdapter adapter;

	private String dataId, tid, title;
	/**
	 * Note that flag and addType only affect whether server data is loaded in initData.
	 */
	private int fieldId, flag;
	private int addType = 0;


	/**
	 * 加载关联数据列表
	 */
	private void loadRelationData(){
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("tid", tid);
			params.put("dataid", dataId);
			params.put("fid", String.valueOf(fieldId));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec(); 
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.defTableRdataUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), 
					params, null,new JsonHttpResponseHandler(mContext) {
						@Override
						public void onSuccess(int statusCode,JSONObject response) {
							if (statusCode == HttpStatus.SC_OK) {
								boolean flag = JsonDataParser.isSuccess(response);
								if (flag) {
									List<RelationDataItemBean> items = JsonDataParser.parseRelationItems(response, fieldId, application);
									if(items!=null && items.size()!=0){
										application.putRelationItemsB(fieldId, items);
										refreshRelationList();
									}
								}
							}
							super.onSuccess(statusCode, response);
						}
						
						@Override
						public void onFinish() {
							//隐藏progressDialog
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}
						
						@Override
						public void onStart() {
							//显示progressDialog
							AppUtils.showDialog(mProgressDialog, TableRelationActivity.this);
							super.onStart();
						}
					});
		}else{
			//没有联网
			ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}

	
	//刷新已选关联数据 列表
	private void refreshRelationList(){
		// The adapter is only set when at least one of the two lists exists; it receives both
		// lists, either of which may be null.
		if(application.getRelationItems(fieldId)!=null || application.getRelationItemsB(fieldId)!=null){
			adapter.setData(application.getRelationItems(fieldId), application.getRelationItemsB(fieldId));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	//返回表单添加界面 并带回字段id
	private void goBack(){
		// The back arrow, the confirm button and the system back key all come here, so the caller
		// always receives the field id with code 11.
		Intent backIntent = new Intent(mContext,TableAddActivity.class);
		backIntent.putExtra("field_id", fieldId);
		setResult(11, backIntent);
		finish();
	}
	
	
	//重写onBackPressed()方法
	@Override
	public void onBackPressed() {
		goBack();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				goBack();
				break;
			case R.id.include_topbar_tv_right_button:
				goBack();
				break;
			case R.id.table_relation_ll_add:
				// Opened with startActivity rather than for a result; anything added there is
				// picked up by the refresh in onResume.
				Intent intent = new Intent(mContext, TableRelationAddActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("field_id", fieldId);
				intent.putExtra("title", title);
				mContext.startActivity(intent);
				break;
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		RelationDataItemBean clickItem = (RelationDataItemBean) adapter
				.getItem(menuInfo.position);
		switch (item.getItemId()) {
			case 1:
				// Delete uses dataid to tell where the item came from: with an empty dataid it is
				// dropped from the new-items list, and with a dataid it is moved out of the server
				// list.
				if(TextUtils.isEmpty(clickItem.getDataid())){//新加的关联数据 
					application.getRelationItems(fieldId).remove(clickItem);
				}else{ // 原有的数据 移入C
					application.getRelationItemsB(fieldId).remove(clickItem);
					application.addRelationItemC(fieldId, clickItem);
				}
				refreshRelationList(); 
				return true;
			// Copy adds the tapped item to the new-items list again; the menu only offers it for
			// items with no dataid.
			case 2: // 复制
				application.addRelationItem(fieldId, clickItem);
				refreshRelationList(); 
				return true;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The menu ids 1 and 2 must match the cases in onContextItemSelected.
		menu.add(0, 1, 0, mContext.getString(R.string.delete)); 
		//获取选中的 item
		AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) menuInfo;
		RelationDataItemBean data = (RelationDataItemBean) adapter.getItem(menuInfo2.position);
		// Copy is only offered for items that have no server dataid.
		if(TextUtils.isEmpty(data.getDataid())){
			menu.add(0, 2, 0, mContext.getString(R.string.copy)); 
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, TableRelationAddActivity.class);
		// flag 1 together with position opens the editor for the tapped row rather than for a new
		// item.
		intent.putExtra("flag", 1);
		intent.putExtra("tid", tid);
		intent.putExtra("field_id", fieldId);
		intent.putExtra("title", title);
		intent.putExtra("position", position);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		// Redraws on every return to this screen.
		refreshRelationList();
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_relation;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		dataId = intent.getStringExtra("dataid");
		tid = intent.getStringExtra("tid");
		title = intent.getStringExtra("title");
		fieldId = intent.getIntExtra("field_id", 0);
		flag = intent.getIntExtra("flag", 0);
		addType = intent.getIntExtra("addType", 0);
		titleText.setText(title);

		adapter = new TableRelationAdapter(mContext);
		//加载已选关联数据列表
		if(flag==1 || flag==5 || (flag==3 && !TextUtils.isEmpty(dataId)) || (flag==7 && !TextUtils.isEmpty(dataId)) || (flag==7 && addType==1) || (flag==4 && !TextUtils.isEmpty(dataId))){
			// If the B list is already cached for this field, the list is not fetched again.
			if(application.getRelationItemsB(fieldId)==null){ 
				loadRelationData();
			}
		}
	}

	@Override
	protected void initView() {
		//设置状态栏颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏着色
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);


		// Must be set before initData, which reads the relation lists through it.
		application = (IDaoweiApplication) getApplication(); //获取全局变量
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		addLayout = (LinearLayout) findViewById(R.id.table_relation_ll_add);
		listView = (MyListView) findViewById(R.id.table_relation_selected_listview);
		
		backView.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.confirm);
		rightButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		addLayout.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		// 设置列表长按上下文菜单
		listView.setOnCreateContextMenuListener(this);
	}
  
}
