/*
 * Collects a handling remark for one or more table records and posts it to the server, optionally
 * naming the next approvers or marking the record for modification. initData reads flag, tid and
 * dataid from the launching intent. When flag is 1 it also reads review_id and prefills the remark
 * through loadMemo. The two option rows behave as checkboxes that can't both be ticked, and they
 * share selectedMap and nextUserIds with the person picker; onActivityResult turns the picker's
 * result into a comma-joined id list and a name label. The confirm button validates these before
 * submit sends them, and on success it either returns a result to the caller or closes the
 * selection-list screen.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleSelectPrcListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class TablePrcActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleText,peopleText,backView,rightButton;
	private EditText contentEdit;
	private LinearLayout selectPersonLayout,peopleLayout,modifyLayout;
	private CheckBox personCheckBox,modifyCheckBox;

	/**
	 * A value of 1 means a resubmission: review_id is read, the old memo is loaded, review_id is
	 * sent again, and success is reported back through setResult instead of closing the selection
	 * list.
	 */
	private int flag;
	private String tid,dataId;
	/**
	 * Request code for the person picker; onActivityResult only handles results that carry this
	 * code.
	 */
	private final int REQUEST_CODE_SELECTPERSON_USERID = 11;//选择流程审批人
	
	/**
	 * Picker selection keyed by group, each value holding SelectPersonChildItemBean objects;
	 * initData creates it empty, so the clear() calls in onClick never hit null.
	 */
	private Map<String,List<Object>> selectedMap;
	/**
	 * Comma-separated distinct user ids for submit; it stays null until the picker returns or an
	 * option row resets it to "", and TextUtils.isEmpty covers both cases.
	 */
	private String nextUserIds;
	
	private String reviewId;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择流程审批人 放回
		if (requestCode == REQUEST_CODE_SELECTPERSON_USERID && data != null) {
			// Only the request code and a non-null intent are checked here, so any returned intent
			// replaces the selection.
			Bundle bundle = data.getExtras();
			SerializableMap myMap = (SerializableMap) bundle.get("map");
			selectedMap = myMap.getListMap();

			List<String> listUid = new ArrayList<String>();
			StringBuffer sbName = new StringBuffer();

			int i = 0;

			// The same user can appear under several keys, so ids are deduplicated; a bean with id
			// "5" listed in two groups adds "5" and its name only once.
			for (Map.Entry<String, List<Object>> entry : selectedMap.entrySet()) {
				// 循环每个key下面的value值
				for (i = 0; i < entry.getValue().size(); i++) { // 获取value当中的bean
																// 字段
					SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(i);
					if (!listUid.contains(bean.getUserId())) {
						// 不包含该uid 加入
						listUid.add(bean.getUserId());
						sbName.append(bean.getName() + ",");
					}
				}
			}

			// Joins the ids with no trailing comma, for example ["5","8"] becomes "5,8".
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < listUid.size(); j++) {
				if(j==0){
					sb.append(listUid.get(j));
				}else{
					sb.append("," + listUid.get(j));
				}
			}

			nextUserIds = sb.toString();
			// sbName always ends with a comma when it is not empty, and cutting at
			// lastIndexOf(",") removes it ("Ann,Bob," becomes "Ann,Bob"); the empty case must be
			// skipped because lastIndexOf would return -1.
			if (TextUtils.isEmpty(sbName)) {
				peopleText.setText("");
			}else{
				peopleText.setText(sbName.substring(0, sbName.lastIndexOf(",")));
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;

		case R.id.include_topbar_tv_right_button:
			// The remark is trimmed, so input made only of spaces counts as empty and is rejected.
			String content = contentEdit.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				ToastCompat.makeToast(mContext,R.string.handle_content_notice,Toast.LENGTH_SHORT).show();
				return ;
			} else if(personCheckBox.isChecked() && TextUtils.isEmpty(nextUserIds)){
				ToastCompat.makeToast(mContext,R.string.handle_select_person_text,Toast.LENGTH_SHORT).show();
				return ;
			}
			submit(content);

			break;

		case R.id.table_prc_ll_select_person:
			// Unticking the person option disables the picker row and throws away the selection,
			// so a hidden list of approvers can't reach submit.
			if(personCheckBox.isChecked()){
				personCheckBox.setChecked(false);
				peopleLayout.setEnabled(false);
				nextUserIds = "";
				selectedMap.clear();
				peopleText.setText("");
			}else{
				// Ticking the person option clears the modify option, so submit never sends both
				// handle options.
				personCheckBox.setChecked(true);//打勾
				peopleLayout.setEnabled(true);
				modifyCheckBox.setChecked(false);//去勾
			}
			break;

		case R.id.table_prc_ll_motify:
			// Ticking modify resets the person option and its selection the same way the person
			// row does when it is unticked.
			if(modifyCheckBox.isChecked()){
				modifyCheckBox.setChecked(false);
			}else{
				modifyCheckBox.setChecked(true);//打勾
				personCheckBox.setChecked(false);//去勾
				peopleLayout.setEnabled(false);
				nextUserIds = "";
				selectedMap.clear();
				peopleText.setText("");
			}
			break;

		case R.id.table_prc_ll_people:
			// The picker is opened with flag 3 and the current selectedMap, wrapped in a
			// SerializableMap so it can travel in the Bundle.
			Intent intent = new Intent(mContext, CheckPersonActivity.class);
			intent.putExtra("flag", 3);
			SerializableMap myMap = new SerializableMap();
			myMap.setListMap(selectedMap);
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", myMap);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_SELECTPERSON_USERID);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_prc;
	}
	
	
	/**
	 * Asks the server for the memo of reviewId and puts it into the remark box; with no network it
	 * does nothing and shows no message.
	 */
	private void loadMemo(){
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("review_id", reviewId);
			params.put("os","1");
			params.put("ver","9.55");
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with modelid appended; submit builds it the same
			// way.
			params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();	
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.defReviewGetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,new JsonHttpResponseHandler(mContext) {
				@Override
				public void onSuccess(int statusCode,JSONObject response) {
					if (statusCode == HttpStatus.SC_OK) {
						boolean flag = JsonDataParser.isSuccess(response);
						if (flag) {
							String jsonMemo = JsonDataParser.getString(response, "memo");
							contentEdit.setText(jsonMemo);
						}
					}
					super.onSuccess(statusCode, response);
				}
				
				@Override
				public void onFinish() {
					// Cancels the requests tied to mContext once this call ends, whether it
					// succeeded or not.
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}
				
			});
		}
		
	}

	@Override
	protected void initData() {
		// Created before anything else so onClick and the picker always receive a map.
		selectedMap = new HashMap<String, List<Object>>();
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		tid = intent.getStringExtra("tid");
		dataId = intent.getStringExtra("dataid");

		if (flag == 1) {
			reviewId = intent.getStringExtra("review_id");
			loadMemo();
		}
	}

	@Override
	protected void initView() {
		//设置状态栏颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏着色
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);


		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		peopleText = (TextView) findViewById(R.id.table_prc_tv_people);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		contentEdit = (EditText) findViewById(R.id.table_prc_et_content);
		selectPersonLayout = (LinearLayout) findViewById(R.id.table_prc_ll_select_person);
		modifyLayout = (LinearLayout) findViewById(R.id.table_prc_ll_motify);
		peopleLayout = (LinearLayout) findViewById(R.id.table_prc_ll_people);
		personCheckBox = (CheckBox) findViewById(R.id.table_prc_cb_person);
		modifyCheckBox = (CheckBox) findViewById(R.id.table_prc_cb_motify);
		
		titleText.setText(R.string.table_handle);
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		selectPersonLayout.setOnClickListener(new ActivityClickListener(this));
		modifyLayout.setOnClickListener(new ActivityClickListener(this));
		peopleLayout.setOnClickListener(new ActivityClickListener(this));
		
		// The picker row starts disabled and is only enabled when the person option is ticked.
		peopleLayout.setEnabled(false);
		
	}
	
	// 提交审核 处理内容
	private void submit(final String content) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("tid",tid);
			params.put("dataid", dataId);
			params.put("defined_status_remark", content);
			
			// nextuid goes out with opt "0" only if the person option is ticked and ids exist; the
			// click handlers keep modify unticked in that case, so opt is not overwritten below.
			if(personCheckBox.isChecked() && !TextUtils.isEmpty(nextUserIds)){
				params.put("defined_handle_nextuid", nextUserIds);
				params.put("defined_handle_opt", "0");
			}
			if(modifyCheckBox.isChecked()){
				params.put("defined_handle_opt", "-1");
			}
			
			if(flag==1){ 	// 再次提交时带上审核id
				params.put("review_id",reviewId);
			}
			// Several record ids joined by commas mean a batch, for example "12,13" sends isbatch
			// 1 and "12" sends 0.
			if(dataId.contains(",")){ // 是批量处理
				params.put("isbatch", "1");
			}else{
				params.put("isbatch", "0");
			}
			
			params.put("os","1");
			params.put("ver","9.55");
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.defTableCrtOrUptUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), 
					params, null, new JsonHttpResponseHandler(mContext) {
						@Override
						public void onStart() {
							//显示progressDialog
							AppUtils.showDialog(mProgressDialog, TablePrcActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							//隐藏progressDialog
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}
						
						@Override
						public void onSuccess(int status, JSONObject response) {
							if (status == HttpStatus.SC_OK) {
								// The server's message is shown for every HTTP 200 reply,
								// including ones where isSuccess is false.
								ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
								boolean flag = JsonDataParser.isSuccess(response);
								if (flag) {
									// On a resubmission this screen only returns result code 11
									// with ispost=true to its caller.
									if (TablePrcActivity.this.flag == 1) { // 再次提交 返回结果给上一界面
										Intent backIntent = new Intent();
										backIntent.putExtra("ispost", true);
										TablePrcActivity.this.setResult(11, backIntent);
									} else {
										// Otherwise the selection list is given result 11 through
										// its static instance, and every activity registered in
										// the application with the same component name is finished
										// along with it.
										if (TableHandleSelectPrcListActivity.instance != null) {
											Intent backIntent = new Intent(TableHandleSelectPrcListActivity.instance, TableInfoActivity.class);
											backIntent.putExtra("ispost", true);
											TableHandleSelectPrcListActivity.instance.setResult(11, backIntent);

											List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivities();
											for (int i = 0; i < activities.size(); i++) {
												if (TableHandleSelectPrcListActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
													activities.get(i).finish();
												}
											}
											TableHandleSelectPrcListActivity.instance.finish();
										}
									}
									// This screen closes only on success, so after a failed reply
									// the user can edit and submit again.
									TablePrcActivity.this.finish();
								}
							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(status, response);
						}
		   
		     });
			
			
		}else{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
