/*
 * Shows the rows of one server-side table in a pull-to-refresh list, fetched ten per page. The
 * caller's "flag" extra decides three things: which request parameters are sent, which header
 * controls appear, and what tapping a row does. A tap can open a detail screen, hand the picked
 * row back to the caller or to another screen, or start a guarantee form. loadTableList is the
 * only path to the server. Filter, sort, batch and detail results reset pageNo to 1 and replace
 * the list, while onLoadMore appends. In check mode, which is wired only for flag 2, selectedIds
 * and selectedStatus carry the chosen rows across reloads and the batch button passes them on.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedChoiceActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedTableListActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAddActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.privatemodel.PrivateModelActivity;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleLoadPrcListSelectActivity;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandlePrcedListSelectActivity;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleSelectPrcListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class TableListActivity extends BaseActivity implements View.OnClickListener , XListView.XListViewListener,AdapterView.OnItemClickListener{
	/**
	 * Active filter picked on the choice screen, where 0 means none; loadTableList reads values 1
	 * to 6, and initView sets 5 for flag 1 when a "userid" extra is given.
	 */
	private int filterType;
	private String filterValue;
	/**
	 * Times of the last two title taps, compared to detect a double tap.
	 */
	private long titleClickTime, lastTitleClickTime;
	/**
	 * 0 matches the ascending option and 1 the descending one; it is sent as the "desc" parameter
	 * for flag 2 only, and its default of 0 means tapping ascending first does not reload.
	 */
	private int sortOrder;
	private TableListAdapter adapter;
	private GuaranteeNodeInfoBean nodeInfo;
	private String procedureId;
	private String dataId;
	private String logId;
	private  int fieldId;
	private Drawable checkedIcon;
	private View sortPopupView;
	private PopupWindow sortPopup;
	private TextView sortCancelText, sortDateAscText, sortDateDescText;
	/**
	 * msgNoMore is a handler message; the other three are request codes, and goBack also uses
	 * requestDetail as its result code.
	 */
	private final int msgNoMore = 11,requestDetail=12,requestChoice=13,requestBatch = 14;
	/**
	 * Set only by a flag 7 instance in initView and cleared only by a flag 7 instance in
	 * onDestroy.
	 */
	public static TableListActivity activeInstance;
	/**
	 * flag is the caller's mode; modelFlag 1 means this screen runs inside a PrivateModelActivity
	 * parent, and 0 shows the back text.
	 */
	private int flag,modelFlag;
	/**
	 * Compared in the flag 5 and 6 item handlers to pick the format of the returned choice string.
	 */
	private String tableId,originalTableId;
	private String fieldEname,memo;
	private RelativeLayout titleLayout;
	private ImageView choiceIcon, checkIcon;
	private TextView titleText, backText, topText, topLine, sortText, selectedCountText, batchText;
	private LinearLayout topLayout, bottomLayout, allLayout;
	private CheckBox allCheckBox;
	private XListView listView;
	/**
	 * Holds one "no data" string that the adapter shows in place of rows when nothing is loaded.
	 */
	private List<String> emptyList = new ArrayList<String>();
	/**
	 * Replaced by a new list object on every non-append load, so do not keep references to it
	 * across loads.
	 */
	private List<TableListItemBean> items = new ArrayList<TableListItemBean>();
	private int pageNo = 1, totalPages = 1;
	/**
	 * False while a request is in flight; only onRefresh and onLoadMore check it, so the other
	 * reload paths can still start a request.
	 */
	private boolean canLoad = true;
	/**
	 * Set once a detail or batch screen has returned, so goBack reports "ispost" to a flag 2 or 3
	 * caller.
	 */
	private boolean needBackResult = false;
	/**
	 * Data ids in the order they were selected; this order is used for the batch "dataid" string.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	/**
	 * Maps each selected data id to its defined_status value.
	 */
	private Map<String, String> selectedStatus = new HashMap<String, String>();
	/**
	 * Receives msgNoMore from onLoadMore on the main thread; it shows the toast and stops the
	 * list's refresh indicators.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msgNoMore) {
				ToastCompat.makeToast(context, R.string.no_more_table, Toast.LENGTH_SHORT).show();
				finishRefresh();
			}
		}
	};

	/**
	 * Sets a result only for flags 2 and 3, with result code requestDetail (12) and ispost true;
	 * every other flag just finishes.
	 */
	private void goBack() {
		if (needBackResult) {
			if (flag == 2) {
				Intent toIntent = new Intent(context, TableHandleLoadPrcListSelectActivity.class);
				toIntent.putExtra("ispost", true);
				setResult(requestDetail, toIntent);
			} else if (flag == 3) {
				Intent toIntent = new Intent(context, TableHandlePrcedListSelectActivity.class);
				toIntent.putExtra("ispost", true);
				setResult(requestDetail, toIntent);
			}
		}
		finish();
	}

	/**
	 * A result counts only when it has a data Intent; anything else falls through to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A detail screen returned: the filter is dropped and page 1 reloads with loadType 0, so
		// the progress dialog shows.
		if (requestCode == requestDetail && data != null) {
			pageNo = 1;
			topText.setText("0");
			filterType = 0;
			needBackResult = true;
			loadTableList(pageNo, 0);
		} else if (requestCode == requestChoice && data != null) {
			pageNo = 1;
			topText.setText("0");
			// filterValue is refreshed only for choices 1, 2, 3, 4 and 6, so any other choiceFlag
			// keeps the previous filterValue.
			filterType = data.getIntExtra("choiceFlag", 0);
			if (filterType == 1 || filterType == 2 || filterType == 3 || filterType == 4 || filterType == 6) {
				filterValue = data.getStringExtra("choiceData");
			}
			loadTableList(pageNo, 0);
		} else if (requestCode == requestBatch && data != null) {
			// A batch action returned: check mode is left completely, so stale ids cannot reach
			// the next batch, and page 1 reloads unfiltered.
			selectedIds.clear();
			selectedStatus.clear();
			for (int i = 0; i < items.size(); i++) {
				items.get(i).selected = false;
			}
			adapter.setCheckMode(false);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			allCheckBox.setChecked(false);
			bottomLayout.setVisibility(View.GONE);
			batchText.setVisibility(View.GONE);
			topText.setText("0");
			needBackResult = true;
			pageNo = 1;
			filterType = 0;
			loadTableList(pageNo, 0);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Inside the parent container, the parent closes with its animation instead, so no result
		// is set here.
		if (modelFlag == 1) {
			((PrivateModelActivity) getParent()).finishWithAnimation();
		} else {
			goBack();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.table_list_tv_back:
			goBack();
			break;
		case R.id.table_list_iv_choice:
			// The choice screen gets the table id and mode, and its pick comes back through
			// requestChoice.
			Intent toChoice = new Intent(context, TableListChoiceActivity.class);
			toChoice.putExtra("tid", tableId);
			toChoice.putExtra("flag", flag);
			startActivityForResult(toChoice, requestChoice);
			break;
		case R.id.table_list_title:
			// Two taps less than 300 ms apart scroll to the top; for example, taps at 1000 and
			// 1250 ms differ by 250, so the list jumps.
			lastTitleClickTime = titleClickTime;
			titleClickTime = System.currentTimeMillis();
			if ((titleClickTime - lastTitleClickTime) < 300)// 双击事件
				listView.setSelection(0);
			break;
		case R.id.popview_tablehandle_loadprc_list_sort_tv_orderdate_asc:
			sortPopup.dismiss();
			// Reloads only when the order actually changes, starting again at page 1 because the
			// order affects every page.
			if (sortOrder != 0) {
				sortOrder = 0;
				sortDateAscText.setTextColor(ContextCompat.getColor(context,R.color.task_done_time_color));
				sortDateDescText.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				sortDateAscText.setCompoundDrawables(null, null, checkedIcon, null);
				sortDateDescText.setCompoundDrawables(null, null, null, null);
				pageNo = 1;
				loadTableList(pageNo, 0);
			}
			break;
		case R.id.popview_tablehandle_loadprc_list_sort_tv_orderdate_desc:
			sortPopup.dismiss();
			if (sortOrder != 1) {
				sortOrder = 1;
				sortDateAscText.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				sortDateDescText.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
				sortDateAscText.setCompoundDrawables(null, null, null, null);
				sortDateDescText.setCompoundDrawables(null, null, checkedIcon, null);
				pageNo = 1;
				loadTableList(pageNo, 0);
			}
			break;
		case R.id.popview_tablehandle_loadprc_list_sort_tv_bg:
			sortPopup.dismiss();
			break;
		case R.id.table_list_tv_sort:
			// Anchors the popup's top edge just below topLine, at the screen y of topLine plus its
			// height, with x at 0.
			int[] location = new int[2];
			topLine.getLocationOnScreen(location);
			sortPopup.showAtLocation(topLine, Gravity.NO_GRAVITY, 0, location[1] + topLine.getHeight());
			break;
		case R.id.table_list_iv_check:
			// Entering check mode shows the bottom bar; leaving clears both selection collections
			// and every row's flag, so the next entry starts empty.
			if (!adapter.isCheckMode()) {
				adapter.setCheckMode(true);
				bottomLayout.setVisibility(View.VISIBLE);
				selectedCountText.setText("0");
			} else {
				selectedIds.clear();
				selectedStatus.clear();
				// 标记所有条目为未选中状态。
				for (int i = 0; i < items.size(); i++) {
					items.get(i).selected = false;
				}
				adapter.setCheckMode(false);
				adapter.setItems(items);
				allCheckBox.setChecked(false);
				bottomLayout.setVisibility(View.GONE);
				batchText.setVisibility(View.GONE);
				
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.table_list_ll_all:
			// Select-all and select-none act only on rows loaded so far. Each row's data id comes
			// from its defined_data_id bean; the scan stops at its defined_status bean and stores
			// that value under the data id found earlier in the same row.
			selectedIds.clear();
			selectedStatus.clear();
			if (allCheckBox.isChecked()) {// 选中状态，点击反选所有条目。
				allCheckBox.setChecked(false);
				for (int i = 0; i < items.size(); i++) {
					items.get(i).selected = false;
				}
			} else {// 未选中状态，点击全选所有条目。
				allCheckBox.setChecked(true);
				for (int i = 0; i < items.size(); i++) {
					items.get(i).selected =true;
					List<DefinedBean> keyList = items.get(i).items;
					String data_id = "";
					for (int j = 0; keyList != null && j < keyList.size(); j++) {
						DefinedBean bean = keyList.get(j);
						if ("defined_data_id".equals(bean.getEname())) {
							selectedIds.add(bean.getData());
							data_id = bean.getData();
						}
						if ("defined_status".equals(bean.getEname())) {
							selectedStatus.put(data_id, bean.getData());
							break;
						}
					}
				}
			}
			selectedCountText.setText(String.valueOf(selectedIds.size()));
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			// The batch button is shown only while at least one row is selected.
			if (selectedIds.size() > 0) {
			batchText.setVisibility(View.VISIBLE);
			} else {
			batchText.setVisibility(View.GONE);
			}
			break;
		case R.id.table_list_tv_batch:
			Intent toBatch = new Intent(context, TableHandleSelectPrcListActivity.class);
			toBatch.putExtra("tid", tableId);
			// Ids are joined with commas in selection order, for example "a" then "b" gives "a,b".
			StringBuffer idBuffer = new StringBuffer();
			for (int i = 0; i < selectedIds.size(); i++) {
				if (i == 0) {
					idBuffer.append(selectedIds.get(i));
				} else {
					idBuffer.append("," + selectedIds.get(i));
				}
			}
			StringBuffer statusBuffer = new StringBuffer();
			// Statuses come in HashMap iteration order, which is not tied to the id order. Each is
			// prefixed with a comma and substring(1) drops the first, so ",1,0" becomes "1,0".
			for (Map.Entry<String, String> entry : selectedStatus.entrySet()) {
				statusBuffer.append("," + entry.getValue());
			}
			toBatch.putExtra("dataid", idBuffer.toString());
			toBatch.putExtra("status", statusBuffer.substring(1));
			startActivityForResult(toBatch, requestBatch);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Only a flag 7 instance published itself, so only it clears the static reference.
		if(flag==7){
			activeInstance = null;
		}
		super.onDestroy();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read at position - 1, so position 0 is ignored, and taps do nothing while no
		// rows are loaded.
		if (position > 0 && items.size() != 0) {
			// One pass over the row's beans collects its data id, its status and the index of a
			// "reddot" bean whose value is "0".
			int reddotIndex = -1;
			String dataId = null, status = null;
			List<DefinedBean> keyList = items.get(position - 1).items;
			for (int i = 0; keyList != null && i < keyList.size(); i++) {
				DefinedBean bean = keyList.get(i);
				if ("defined_data_id".equals(bean.getEname())) {
					dataId = bean.getData();
				}
				if ("reddot".equals(bean.getEname()) && "0".equals(bean.getValue())) {
					reddotIndex = i;
				}
				if ("defined_status".equals(bean.getEname())) {
					status = bean.getData();
				}
			}
			// In check mode a tap toggles the row. Unchecking always clears the select-all box,
			// while checking re-derives it from all loaded rows.
			if (adapter.isCheckMode()) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.table_list_item_cb);
				if (items.get(position - 1).selected) {
					items.get(position - 1).selected = false;
					cb.setChecked(false);
					selectedIds.remove(dataId);
					selectedStatus.remove(dataId);
					allCheckBox.setChecked(false);
				} else {
					items.get(position - 1).selected = true;
					cb.setChecked(true);
					selectedIds.add(dataId);
					selectedStatus.put(dataId, status);
					updateAllCheckState();
				}
				selectedCountText.setText(String.valueOf(selectedIds.size()));
				adapter.notifyDataSetChanged();
				if (selectedIds.size() > 0) {
					batchText.setVisibility(View.VISIBLE);
				} else {
					batchText.setVisibility(View.GONE);
				}
			} else if (flag==4) { 
				Intent toIntent = new Intent();
				toIntent.putExtra("did", dataId);
				toIntent.putExtra("field_id", fieldId);
				setResult(11, toIntent);
				finish();
			} else if(flag==5){
				if(TableListChoiceActivity.instance!=null) {
					Intent toIntent = new Intent(TableListChoiceActivity.instance,TableListActivity.class);
					toIntent.putExtra("choiceFlag",2);
					// Same table sends "ename:did"; otherwise the table id is embedded, for
					// example ename "f", tid "t2" and did "9" give "f_handId_t2:9".
					if(originalTableId.equals(tableId)){
						toIntent.putExtra("choiceData",fieldEname+":"+dataId);
					}else{
						toIntent.putExtra("choiceData",fieldEname+"_handId"+"_"+tableId+":"+dataId);
					}
					TableListChoiceActivity.instance.setResult(11,toIntent);
					List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
					for (int i = 0; i < activityList.size(); i++) {
						if (TableListChoiceActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
							activityList.get(i).finish();
						}
					}
					TableListChoiceActivity.instance.finish();
					finish();
				}
			} else if(flag==6){
				// Same hand-back as flag 5, but through ApprovedChoiceActivity.instance and with
				// choiceFlag 5.
				if(ApprovedChoiceActivity.instance!=null) {
					Intent toIntent = new Intent(ApprovedChoiceActivity.instance, ApprovedTableListActivity.class);
					toIntent.putExtra("choiceFlag", 5);
					if(originalTableId.equals(tableId)){
						toIntent.putExtra("choiceData", fieldEname + ":" + dataId);
					}else{
						toIntent.putExtra("choiceData", fieldEname + "_handId"+"_"+tableId+":" + dataId);
					}
					ApprovedChoiceActivity.instance.setResult(11, toIntent);
					List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
					for (int i = 0; i < activityList.size(); i++) {
						if (ApprovedChoiceActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
							activityList.get(i).finish();
						}
					}
					ApprovedChoiceActivity.instance.finish();
					finish();
				}
			} else if(flag==7){
				// Opens the guarantee form without finishing and passes the row's beans. data_id,
				// log_id and flag 1 are added only when this screen was launched with a data_id.
				Intent toGuarantee = new Intent(context, GuaranteeAddActivity.class);
				toGuarantee.putExtra("did", dataId);
				toGuarantee.putExtra("bean", nodeInfo);
				toGuarantee.putExtra("procedure_id", procedureId);
				toGuarantee.putExtra("tableType", 1);
				toGuarantee.putExtra("list", (Serializable) items.get(position-1).items);
				if(!(TextUtils.isEmpty(this.dataId))){
					toGuarantee.putExtra("data_id", this.dataId);
					toGuarantee.putExtra("log_id", this.logId);
					toGuarantee.putExtra("flag", 1);
				}
				context.startActivity(toGuarantee);
			} else if(flag==8){
				// Returns the picked data id and the row's bean list with result code 11, then
				// closes.
				Intent toGuarantee = new Intent(context, GuaranteeAddActivity.class);
				toGuarantee.putExtra("did", dataId);
				toGuarantee.putExtra("list", (Serializable) items.get(position-1).items);
				setResult(11, toGuarantee);
				finish();
			}  else {
				// Clears the row's red-dot marker locally before opening details; the detail
				// result then triggers a reload through requestDetail.
				if (flag == 0 && reddotIndex != -1) {// 自定义表单工作列表，标记表单可见条目的红点标志。
					items.get(position - 1).items.get(reddotIndex).setValue("1");
					adapter.notifyDataSetChanged();
				}
				Intent toInfo = new Intent(context, TableInfoActivity.class);
				toInfo.putExtra("did", dataId);
				toInfo.putExtra("tid", tableId);
				toInfo.putExtra("modelflag", modelFlag);
				toInfo.putExtra("flag", flag);
				startActivityForResult(toInfo, requestDetail);
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the next page until totalPages is reached; for example, with pageNo 3 of 3 only
		// the "no more" toast is shown. Calls made while a request is in flight are ignored.
		if (canLoad) {
			if (pageNo + 1 <= totalPages) {
				pageNo++;
				loadTableList(pageNo, 1);
			} else {
				handler.sendEmptyMessage(msgNoMore);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// Pull-to-refresh reloads page 1 with loadType 2, which replaces the list without the
			// progress dialog.
			pageNo = 1;
			loadTableList(pageNo, 2);
		}
	}

	/**
	 * Checks the select-all box when every loaded row's data id is already in selectedIds; rows
	 * without a defined_data_id bean are skipped, and with no loaded rows the box ends up checked.
	 */
	private void updateAllCheckState() {
		List<String> idList = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			List<DefinedBean> keyList = items.get(i).items;
			for (int j = 0; keyList != null && j < keyList.size(); j++) {
				DefinedBean bean = keyList.get(j);
				if ("defined_data_id".equals(bean.getEname())) {
					if (!selectedIds.contains(bean.getData())) {
						idList.add(bean.getData());
					}
					break;
				}
			}
		}
		if (idList.size() == 0) {
			allCheckBox.setChecked(true);
		} else {
			allCheckBox.setChecked(false);
		}
	}

	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * Points the adapter at the placeholder list and reattaches it; this does nothing while rows
	 * exist.
	 */
	private void showEmptyIfNoData() {
		if (items.size() == 0) {
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_checked);
		// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set
		// here once for reuse by the sort options.
		checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
		emptyList.add(getString(R.string.no_data));
		adapter = new TableListAdapter(context, listView, flag,memo);
		loadTableList(pageNo, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		Intent fromIntent = getIntent();
		// All screen modes come from the launching Intent; missing int extras default to 0.
		flag = fromIntent.getIntExtra("flag", 0);
		modelFlag = fromIntent.getIntExtra("modelflag", 0);
		fieldId = fromIntent.getIntExtra ("field_id",0);
		String count = fromIntent.getStringExtra("count");
		String name = fromIntent.getStringExtra("name");
		fieldEname = fromIntent.getStringExtra("ename");
		memo = fromIntent.getStringExtra("memo");
		tableId = fromIntent.getStringExtra("tid");
		originalTableId = fromIntent.getStringExtra("otid");
		// The status bar tint is applied only when this screen is not hosted inside the parent
		// container.
		if (modelFlag != 1) {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		}
		titleLayout = (RelativeLayout) findViewById(R.id.table_list_title);
		backText = (TextView) findViewById(R.id.table_list_tv_back);
		titleText = (TextView) findViewById(R.id.table_list_tv_title);
		choiceIcon = (ImageView) findViewById(R.id.table_list_iv_choice);
		checkIcon  = (ImageView)findViewById(R.id.table_list_iv_check);
		topLayout = (LinearLayout) findViewById(R.id.table_list_top_ll);
		topText = (TextView) findViewById(R.id.table_list_tv_top_text);
		topLine = (TextView) findViewById(R.id.table_list_top_line);
		sortText = (TextView) findViewById(R.id.table_list_tv_sort);
		listView = (XListView) findViewById(R.id.table_list_listview);
		bottomLayout = (LinearLayout) findViewById(R.id.table_list_ll_bottom);
		allLayout = (LinearLayout) findViewById(R.id.table_list_ll_all);
		allCheckBox = (CheckBox) findViewById(R.id.table_list_cb_all);
		selectedCountText = (TextView) findViewById(R.id.table_list_tv_selected);
		batchText = (TextView) findViewById(R.id.table_list_tv_batch);
		titleText.setText(name);
		titleLayout.setOnClickListener(this);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		if(modelFlag==0){
			backText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(new ActivityClickListener(this));
		}
		// Picker and guarantee modes hide the count header. Flag 7 also keeps the guarantee
		// context and publishes activeInstance.
		if (flag == 4||flag==5||flag==6||flag==7||flag==8) {
			topLayout.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);
			if(flag==7){
				activeInstance = this;
				nodeInfo = (GuaranteeNodeInfoBean) getIntent().getSerializableExtra("bean");
				procedureId = getIntent().getStringExtra("procedure_id");
				dataId =  getIntent().getStringExtra("data_id");
				logId =  getIntent().getStringExtra("log_id");
			}
		} else {
			topText.setText(count);
		}
		// List modes 0 to 3 get the filter icon. Flag 1 with a userid starts filtered by that
		// user, and flag 2 adds the sort popup and batch-select controls.
		if (flag == 0 || flag == 1 || flag == 2|| flag==3) {
			choiceIcon.setVisibility(View.VISIBLE);
			choiceIcon.setOnClickListener(new ActivityClickListener(this));
			if (flag == 1) {
				String userId = fromIntent.getStringExtra("userid");
				if (!TextUtils.isEmpty(userId)) {
					filterType = 5;
					filterValue = userId;
				}
			} else if (flag == 2) {
				sortText.setVisibility(View.VISIBLE);
				sortText.setOnClickListener(new ActivityClickListener(this));
				sortPopupView = getLayoutInflater().inflate(R.layout.popview_tablehandle_loadprc_list_sort, null);
				sortDateAscText = (TextView) sortPopupView.findViewById(R.id.popview_tablehandle_loadprc_list_sort_tv_orderdate_asc);
				sortDateDescText = (TextView) sortPopupView.findViewById(R.id.popview_tablehandle_loadprc_list_sort_tv_orderdate_desc);
				sortCancelText = (TextView) sortPopupView.findViewById(R.id.popview_tablehandle_loadprc_list_sort_tv_bg);
				// The popup spans the full screen height, is focusable, and has a transparent
				// background with outside touches enabled, so a touch outside it dismisses it.
				sortPopup = new PopupWindow(sortPopupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
				sortPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
				sortPopup.setOutsideTouchable(true);
				sortPopup.setFocusable(true);
				sortPopup.setClippingEnabled(false);
				sortDateAscText.setOnClickListener(new ActivityClickListener(this));
				sortDateDescText.setOnClickListener(new ActivityClickListener(this));
				sortCancelText.setOnClickListener(new ActivityClickListener(this));
				checkIcon.setVisibility(View.VISIBLE);
				checkIcon.setOnClickListener(new ActivityClickListener(this));
				batchText.setOnClickListener(new ActivityClickListener(this));
				allLayout.setOnClickListener(new ActivityClickListener(this));
			}
		}
	}

	/**
	 * 加载出错的统一回调函数
	 */
	private void onLoadError(int loadType) {
		// A failed append steps pageNo back, for example from 3 to 2, so the next load-more asks
		// for the same page again. Any other failure clears the rows and the count.
		if (loadType == 1) {// 加载更多失败。
			pageNo--;
		} else {
			topText.setText("0");
			items.clear();
		}
		showEmptyIfNoData();
	}

	/**
	 * loadType is 0 for a reset load with the dialog, 1 for an append and 2 for a pull refresh.
	 * canLoad stays false until onFinish.
	 */
	private void loadTableList(final int pageNum, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			canLoad = false;
			RequestParams params = new RequestParams();
			params.put("tid", tableId);
			params.put("pageNo", String.valueOf(pageNum));
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored model id appended.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Flags 0, 4, 7 and 8 always send the current user id; filters 1 to 3 add a "cond"
			// string, and other filter types add nothing.
			if (flag == 0||flag==4||flag==7||flag==8) {
				if (filterType == 0) {
					params.put("uid", mSharedPreferencesHelper.getString("user_id"));
				} else{
					params.put("uid", mSharedPreferencesHelper.getString("user_id"));
					if(filterType == 1){
					params.put("cond", "defined_create_date:"+filterValue);
					} else if(filterType == 2){
						params.put("cond", filterValue);
					} else if(filterType == 3){
						params.put("cond", "defined_status:"+filterValue);
					} 
				}
			} else if (flag == 1) {
				if (filterType == 0) {
					params.put("uid", "-1");
				} else if (filterType == 1) {
					params.put("uid", "-1");
					params.put("cond", "defined_create_date:"+filterValue);
				} else if (filterType == 2) {
					params.put("uid", "-1");
					params.put("cond", filterValue);
				} else if (filterType == 3) {
					params.put("uid", "-1");
					params.put("cond", "defined_status:"+filterValue);
				} else if (filterType == 4) {
					params.put("uid", filterValue);
					params.put("owner_id", "1");
				} else if (filterType == 5) {
					params.put("uid", filterValue);
				} else if (filterType == 6) {
					params.put("groupid", filterValue);
					params.put("uid", "-1");
				}
			} else if (flag == 2) {
				params.put("handle", "1");
				params.put("hstatus", "0,-1");
				if (sortOrder == 0) {
					params.put("desc", "0");
				} else if (sortOrder == 1) {
					params.put("desc", "1");
				}
				if (filterType == 1) {
					params.put("cond", "defined_create_date:"+filterValue);
				} else if (filterType == 2) {
					params.put("cond", filterValue);
				} else if (filterType == 3) {
					params.put("cond", "defined_status:"+filterValue);
				} else if (filterType == 4) {
					if (filterValue.equals(mSharedPreferencesHelper.getString("user_id"))) {
						params.put("uid", "-3");
					} else {
						params.put("uid", filterValue);
					}
				} else if (filterType == 6) {
					params.put("groupid", filterValue);
				}
			} else if (flag == 3) {
				params.put("handle", "1");
				params.put("hstatus", "1");
				if (filterType == 1) {
					params.put("cond", "defined_create_date:"+filterValue);
				} else if (filterType == 2) {
					params.put("cond", filterValue);
				} else if (filterType == 3) {
					params.put("cond", "defined_status:"+filterValue);
				} else if (filterType == 4) {
					if (filterValue.equals(mSharedPreferencesHelper.getString("user_id"))) {
						params.put("uid", "-3");
					} else {
						params.put("uid", filterValue);
					}
				} else if (filterType == 6) {
					params.put("groupid", filterValue);
				}
			} else if (flag == 5||flag==6) {
				// Flags 5 and 6 choose uid by the stored productid alone and send no filter.
				if ("2".equals(mSharedPreferencesHelper.getString("productid"))) { 
					params.put("uid", "-1");
				} else {	   
					params.put("uid", mSharedPreferencesHelper.getString("user_id"));
				}
			}
			// Stored cookies are formatted into request headers in browser-compatible form.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.defTableDataListUrl,cookieSpecBase.formatCookies((new PersistentCookieStore(context)).getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFailure(Throwable error, String content) {
					onLoadError(loadType);
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					finishRefresh();
					canLoad = true;
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(TableListActivity.this.context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					// The blocking dialog is shown only for reset loads; refresh and append rely
					// on the list's own indicators.
					if (loadType == 0) {
						AppUtils.showDialog(mProgressDialog, TableListActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// A load counts only with HTTP 200, an ok result and at least one row;
					// anything else, including an empty next page, goes to onLoadError.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<TableListItemBean> newData = JsonDataParser.parseTableList(response);
							if (newData.size() != 0) {
								// Re-marks freshly fetched rows whose ids are already selected, so
								// selections survive refreshes and paging.
								if (adapter.isCheckMode()) {
									for (int i = 0; i < newData.size(); i++) {
										List<DefinedBean> keyList = newData.get(i).items;
										for (int j = 0; keyList != null && j < keyList.size(); j++) {
											DefinedBean bean = keyList.get(j);
											if ("defined_data_id".equals(bean.getEname())) {
												if (selectedIds.contains(bean.getData())) {
													newData.get(i).selected = true;
												}
												break;
											}
										}
									}
								}
								// Appends keep totalPages and the count as they are; other loads
								// take both from the response.
								if (loadType == 1) {
									TableListActivity.this.items.addAll(newData);
								} else {
									TableListActivity.this.totalPages = JsonDataParser.getPageAmount(response);
									TableListActivity.this.topText.setText(String.valueOf(JsonDataParser.getDataAmount(response)));
									TableListActivity.this.items.clear();
									TableListActivity.this.items = newData;
									TableListActivity.this.adapter.setItems(items);
									// The adapter is reattached because items now refers to a
									// different list object.
									TableListActivity.this.listView.setAdapter(adapter);
								}
								TableListActivity.this.adapter.notifyDataSetChanged();
								// Re-evaluated after each load, since newly appended unselected
								// rows must clear the select-all box.
								updateAllCheckState();
							} else {
								onLoadError(loadType);
							}
						} else {
							onLoadError(loadType);
						}
					} else {
						onLoadError(loadType);
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject errorResponse) {
					onLoadError(loadType);
					super.onFailure(throwable, errorResponse);
				}
			});
		} else {
			// Offline takes the same error path, but canLoad is left unchanged because no request
			// started.
			onLoadError(loadType);
			finishRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_list;
	}

}
