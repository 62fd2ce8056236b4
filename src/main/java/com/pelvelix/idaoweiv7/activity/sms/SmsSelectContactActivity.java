/*
 * Lets the user pick SMS recipients from a paged list of customers and their contacts. It starts
 * from the contacts passed in under "contactlist" and returns the picked list with result code 11.
 * Each page comes from loadContacts, which builds the request from the filter fields that
 * onActivityResult fills after CustomerChoiceActivity returns. The response callbacks either
 * replace or append customerItems, then bring the select-all box and the selected count into line.
 * canLoad is false from the start of a request until onFinish. currentPage is advanced before a
 * load-more and rolled back when that page fails or comes back empty.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 短信 选择联系人
 */
public class SmsSelectContactActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener
{
	private TextView  			titleView;
	private ImageView 			choiceView;
	private TextView  			backView;			//返回键
	private TextView            confirmView;        //完成
	private TextView            contactCountView;   //联系人个数
	private CheckBox            selectAllCheckBox;  //全选勾
	private LinearLayout        selectAllLayout;    //全选区域
	
	private XListView 			listView;
	private SmsSelectDepartAdapter 	adapter;
	
	private Context 			context;
	private LoadingDialog 		loadingDialog;
	private AsyncHttpClient 	httpClient;
	private PrefsStore  		prefs;
	
	/**
	 * Customer groups shown by the adapter; a first load, refresh or filter replaces the whole
	 * list, and a load-more appends to it.
	 */
	private List<SmsSelectContactItemBean> customerItems;

	/**
	 * currentPage is the last page asked for, and totalPages is read from the response to a first
	 * load or refresh.
	 */
	private int    currentPage      = 1;
	private int    totalPages       = 1;
	private boolean canLoad         = true;
	
	/**
	 * Left at 0 there is no filter; loadContacts picks its request parameters by this value, and
	 * onActivityResult decides which of the fields below are set for it.
	 */
	private int     choiceFlag; 						//过滤方式
	private String  choiceId; 							//过滤条件ID
	private String  choiceValue;						//自定义字段值
	private String  exId;              					//自定义字段id

	private int     cityType;                           //地区类型 省0，市1，县2
	private String  provinceId;              	        //省ID
	private String  cityId;              	            //市ID
	private String  countryId;              	        //县、市、区ID
	private MenuTreeNode menuNode;						//客户选择项
	private String  areaId;              				//区域id
	private String  centerId;              				//中心id
    
	/**
	 * A single "no data" row that showEmptyState hands to the adapter in place of customer groups.
	 */
	private List<String> emptyList = null;  		   //无数据时,显示<无数据>

	private final int msgNoMoreData   = 11;    //消息队列 显示已经到最后
	
	private final int requestChoice         = 12;   //请求筛选活动

	/**
	 * The running selection; it is returned on confirm, rebuilt by selectAll and counted in
	 * contactCountView.
	 */
	private List<ContactItemBean> selectedContacts;     // 接收已选联系人
	
	@Override
	public void onClick(View v)
	{
		Intent   intent;
		switch (v.getId())
		{
		case R.id.include_topbar_tv_back:         //返回
			finish();
			break;
		case R.id.include_topbar_iv_choice:       //筛选
			// The reply comes back in onActivityResult under requestChoice; the current area and
			// center ids go with the request.
			intent = new Intent(context, CustomerChoiceActivity.class);
			intent.putExtra("flag", 5);
			intent.putExtra("areaId", areaId);
			intent.putExtra("centerId", centerId);
			startActivityForResult(intent, requestChoice);
			break;
		case R.id.sms_select_contact_ll_all:      //全选
			// The box's state at click time is passed in and selectAll flips it, so a checked box
			// clears every selection and an unchecked one selects every loaded contact.
			selectAll(selectAllCheckBox.isChecked());
			break;
		case R.id.sms_select_contact_tv_confirm:  //完成
			intent = new Intent(this, SmsSelectReceiverActivity.class);
			// The list is cast to Serializable to go in the intent; the caller gets it with result
			// code 11.
			intent.putExtra("list", (Serializable) selectedContacts);
			setResult(11, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_select_contact);
		// 透明状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		// 将当前activity添加到管理列表
		((IDaoweiApplication) getApplication()).addActivity(this);
		// 初始化组件
		initComponent();
	}
	
	private void initComponent()
	{
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		choiceView = (ImageView) findViewById(R.id.include_topbar_iv_choice);
		listView = (XListView) findViewById(R.id.sms_select_contact_listview);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		confirmView = (TextView) findViewById(R.id.sms_select_contact_tv_confirm);
		contactCountView = (TextView) findViewById(R.id.sms_select_contact_tv_num);
		selectAllCheckBox = (CheckBox) findViewById(R.id.sms_select_contact_cb_all);
		selectAllLayout = (LinearLayout) findViewById(R.id.sms_select_contact_ll_all);
		
		//<无数据>
		emptyList = new ArrayList<String>();
		emptyList.add(getString(R.string.no_data));
		
		customerItems = new ArrayList<SmsSelectContactItemBean>();
		
		titleView.setText(R.string.customer_contact_title);
		adapter = new SmsSelectDepartAdapter(context, selectAllCheckBox, contactCountView, listView);
		
		choiceView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new ActivityClickListener(this));
		confirmView.setOnClickListener(new ActivityClickListener(this));
		choiceView.setOnClickListener(new ActivityClickListener(this));
		selectAllLayout.setOnClickListener(new ActivityClickListener(this));
		
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		
		//获取intent传值
		selectedContacts = (List<ContactItemBean>) getIntent().getSerializableExtra("contactlist");
		// The incoming selection is given to the adapter before the first page loads, so loaded
		// rows can reflect it.
		adapter.setSelectedContacts(selectedContacts);
		
		//获取客户列表数据
		loadContacts(currentPage, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 返回客户过滤方式
		if (requestCode == requestChoice && data != null)
		{
			// Any new filter restarts from page one.
			currentPage = 1;
			choiceFlag = data.getIntExtra("choiceFlag", 0); // 过滤标志
			// These flags bring one id in "choiceID"; flag 7 also brings a custom field value and
			// its exid.
			if (choiceFlag == 2 || choiceFlag == 3 || choiceFlag == 5 || choiceFlag == 6 || choiceFlag == 7 || choiceFlag ==11)
			{
				choiceId = data.getStringExtra("choiceID"); // 过滤ID
				if (choiceFlag == 7)
				{
					choiceValue = data.getStringExtra("choiceValue");
					exId = data.getStringExtra("exid");
				}
			}
			else if (choiceFlag == 4) // 如果当前地址过滤
			{
				cityType = data.getIntExtra("cityType", 0); // 地区类型  0 省  1 市  2 区|县
				// Deeper region levels also bring their parents' ids, e.g. a county (2) arrives
				// with pid and cid, so loadContacts can send all three levels.
				if (cityType == 0)
				{
					provinceId = data.getStringExtra("choiceID");
				}else if (cityType == 1)
				{
					provinceId = data.getStringExtra("pid");
					cityId = data.getStringExtra("choiceID");
				}else if (cityType == 2)
				{
					provinceId = data.getStringExtra("pid");
					cityId = data.getStringExtra("cid");
					countryId = data.getStringExtra("choiceID");
				}
			}
			else if (choiceFlag == 8)
			{
				menuNode = (MenuTreeNode)data.getSerializableExtra("node");
			}
			else if (choiceFlag == 9)
			{
				areaId = data.getStringExtra("areaId");
				centerId = data.getStringExtra("centerId");
			}
			// Passing true clears every current selection and unchecks the box before the filtered
			// list loads.
			selectAll(true);
			loadContacts(currentPage, 0);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onLoadMore()
	{
		if (canLoad)
		{
			// Example: with totalPages 3, pages 2 and 3 load on later calls; at currentPage 3 the
			// check fails and the no-more-data message is posted.
			if (currentPage + 1 <= totalPages)
			{
				// Incremented before the request; handleLoadFailure and the empty-page branch
				// decrement it again, so the same page is asked for on the next try.
				currentPage++;
				loadContacts(currentPage, 1);
			}
			else
			{
				handler.sendEmptyMessage(msgNoMoreData);
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		AppUtils.dismissDialog(loadingDialog);//销毁进度条
		// Requests tied to this context are cancelled when the screen is left.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}
	
	@Override
	public void onRefresh()
	{
		if (canLoad)
		{
			// Asks for page 1 without touching currentPage; onSuccess then resets the field to 1.
			loadContacts(1, 2);
		}
	}
	
	/**
	 * 加载联系人
	 * @param reloadFlag 0 首次加载 1 加载更多 2 刷新
	 */
	private void loadContacts(int currentPage, final int reloadFlag)
	{
		// The currentPage parameter shadows the field, so the callbacks write the field through
		// SmsSelectContactActivity.this.
		if (NetworkUtil.isNetworkAvailable(context))
		{
			// Cleared here and restored in onFinish, so onLoadMore and onRefresh do nothing while
			// a request is pending; the no-network branch never clears it.
			canLoad = false;
			// 获取客户列表
			RequestParams params = new RequestParams();
			// Most filters send user_id "-1" with group_id "0"; flag 5 sends the chosen user
			// instead, flag 11 sends the chosen group, and flags 8 and 9 send neither.
			if (choiceFlag == 0)
			{
				params.put("user_id", "-1");
				params.put("group_id", "0");
			}else if (choiceFlag == 2) // 如果是状态过滤
			{
				params.put("csStatusids", choiceId);
				params.put("user_id", "-1");
				params.put("group_id", "0");
			}else if (choiceFlag == 3) // 如果当前过滤重要等级
			{
				params.put("level", choiceId);
				params.put("user_id", "-1");
				params.put("group_id", "0");
			}
			else if (choiceFlag == 4) // 如果当前地址过滤
			{
				if (cityType == 0)
				{
					params.put("provinceids", provinceId);
				}else if (cityType == 1)
				{
					params.put("provinceids", provinceId);
					params.put("cityids", cityId);
				}else if (cityType == 2)
				{
					params.put("provinceids", provinceId);
					params.put("cityids", cityId);
					params.put("countryids", countryId);
				}
				params.put("user_id", "-1");
				params.put("group_id", "0");
			}
			else if (choiceFlag == 5)
			{
				params.put("user_id", choiceId);
			}
			else if (choiceFlag == 6)
			{
				params.put("industryids", choiceId);
				params.put("user_id", "-1");
				params.put("group_id", "0");
			}
			else if (choiceFlag == 7)
			{
				params.put("user_id", "-1");
				params.put("group_id", "0");
				params.put("ex_id", exId);
				// An empty id sends an empty defined_relation; otherwise a JSON object of field_id
				// and value is sent as a string.
				if (TextUtils.isEmpty(choiceId))
				{
					params.put("defined_relation", "");
				}
				else
				{
					try
					{
						JSONObject object = new JSONObject();
						object.put("field_id", choiceId);
						object.put("value", choiceValue);
						params.put("defined_relation", object.toString());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else if (choiceFlag == 8)
			{
				// The node's level decides how many ancestors are sent: level 3 sends its parent
				// as cstypeids and itself as cstype2ids, level 4 walks up two parents, and other
				// levels add no type parameter.
				if (menuNode.getLevel() == 2)
					params.put("cstypeids", menuNode.getId());
				else if (menuNode.getLevel() == 3)
				{
					params.put("cstypeids", menuNode.getParent().getId());
					params.put("cstype2ids", menuNode.getId());
				}
				else if (menuNode.getLevel() == 4)
				{
					params.put("cstypeids", menuNode.getParent().getParent().getId());
					params.put("cstype2ids", menuNode.getParent().getId());
					params.put("cstype3ids", menuNode.getId());
				}
			}else if (choiceFlag == 9)
			{
				// 区域
				params.put("areaids", areaId);
				// 中心
				params.put("centerids", centerId);
			}
			else if (choiceFlag == 11)
			{
				params.put("user_id", "-1");
				params.put("group_id", choiceId);
			}
			params.put("currentPage", String.valueOf(currentPage)); // 当前页
			// Thirty rows per page.
			params.put("pageSize", String.valueOf(30)); // 每页请求条数
			params.put("data_status", "1");
			params.put("look_relation", "0");
			params.put("extendInfostr", "12,18");
			params.put("transfer_type", "6");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The stored token and modelid are sent joined into one value.
			params.put("token", prefs.getString("token")+ prefs.getString("modelid"));
			String url = ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl;
			CookieSpecBase spec=new BrowserCompatSpec();
			// Stored cookies are formatted into request headers using browser-compatible cookie
			// rules.
			List<Header> headers = spec.formatCookies(new PersistentCookieStore(context).getCookies());
			httpClient.post(null,url,headers,params,null,
					new JsonHttpResponseHandler(context)
					{
						@Override
						public void onStart()
						{
							// Only the first load shows the blocking dialog; load-more and refresh
							// use the list's own indicators.
							if (reloadFlag == 0)
								AppUtils.showDialog(loadingDialog, SmsSelectContactActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish()
						{
							// Runs after both success and failure, so the list indicators stop,
							// the dialog closes and canLoad comes back whatever the outcome.
							stopRefresh();
							canLoad = true;
							AppUtils.dismissDialog(loadingDialog);//销毁进度条
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if (statusCode == 200)
							{
								// 判断result是否为ok
								if (JsonDataParser.isResultOk(response))
								{
									// 解析JSON结果数据
									List<SmsSelectContactItemBean> datas = JsonUtils
											.parsePaginationData(response, SmsSelectContactItemBean.class);
									// 数据是否有值
									if (datas.size() != 0)
									{
										for (int i = 0; i < datas.size(); i++)
										{
											// Both server lists are merged into contactBeansList,
											// which the adapter and the selection code read;
											// connectionBasicList entries come first.
											datas.get(i).contactBeansList.addAll(datas.get(i).connectionBasicList);
											datas.get(i).contactBeansList.addAll(datas.get(i).connectionBasicCardList);
										}
										
										// A load-more page is appended and the select-all box is
										// unchecked; totalPages keeps the value read from page
										// one.
										if (reloadFlag == 1)
										{
											selectAllCheckBox.setChecked(false);
											customerItems.addAll(datas);
											adapter.notifyDataSetChanged();
										}else
										{
											SmsSelectContactActivity.this.currentPage = 1;
											// 获取总页数
											totalPages = JsonDataParser.getPageAmount(response);
											customerItems.clear();
											customerItems = datas;

											adapter.setGroups(customerItems);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();

											// Flattens every loaded contact, then collects the
											// connect_id matches with selectedContacts; the two
											// branches differ only in which list drives the outer
											// loop.
											List<ContactItemBean> items = new ArrayList<ContactItemBean>();
											for (int i = 0; i < customerItems.size(); i++)
											{
												items.addAll(customerItems.get(i).contactBeansList);	
											}
											List<String> equals = new ArrayList<String>();
											if (selectedContacts.size() > items.size())
											{
												for (int i = 0; i < selectedContacts.size(); i++)
												{
													for (int j = 0; j < items.size(); j++)
													{
														if (selectedContacts.get(i).connect_id.equals(items.get(j).connect_id))
														{
															equals.add(selectedContacts.get(i).connect_id);
														}
													}
												}
											}
											else 
											{
												for (int i = 0; i < items.size(); i++)
												{
													for (int j = 0; j < selectedContacts.size(); j++)
													{
														if (items.get(i).connect_id.equals(selectedContacts.get(j).connect_id))
														{
															equals.add(selectedContacts.get(j).connect_id);
														}
													}
												}
											}
											// The box is checked only when the match count equals
											// the loaded contact count: with 5 loaded, 5 already
											// selected checks it and 4 leaves it unchecked, while
											// no loaded contacts always leaves it unchecked.
											if (equals.size() != 0 && equals.size() == items.size())
											{
												selectAllCheckBox.setChecked(true);
											}
											else 
											{
												selectAllCheckBox.setChecked(false);
											}
											// The count covers every selected contact, including
											// ones not on the loaded pages.
											contactCountView.setText(String.valueOf(selectedContacts.size()));
										}
									}
									else
									{
										// An empty load-more page undoes the increment; an empty
										// first load or refresh shows the no-data row.
										if (reloadFlag == 1)
										{
											SmsSelectContactActivity.this.currentPage--;
										}else
										{
											SmsSelectContactActivity.this.currentPage = 1;
											customerItems.clear();
											showEmptyState();
										}
									}
								} else
								{
									// A result that is not ok, like a status other than 200, is
									// handled the same way as a network failure.
									handleLoadFailure(reloadFlag);
								}
							} else
							{
								handleLoadFailure(reloadFlag);
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse)
						{
							handleLoadFailure(reloadFlag);
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFailure(Throwable error, String content)
						{
							handleLoadFailure(reloadFlag);
							super.onFailure(error, content);
						}
					}
			 );
		}
		else
		{
			// Without a network no request is sent; the page is rolled back the same way and the
			// list indicators are stopped here, since onFinish will not run.
			handleLoadFailure(reloadFlag);
			stopRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 *  停止刷新
	 */
	private void stopRefresh()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	/**
	 * 数据加载失败
	 */
	private void handleLoadFailure(int reloadFlag){
		// Only load-more advances currentPage before its request, so only it is rolled back, e.g.
		// a failed load from 2 to 3 leaves it at 2.
		if (reloadFlag == 1)
		{
            currentPage--;
		}
		showEmptyState();
	}
	
	/**
	 * 当列表没有数据
	 */
	private void showEmptyState()
	{
		// The no-data row replaces the list only when nothing is loaded, so a failed load-more
		// keeps the rows already shown.
		if (customerItems.size() == 0)
		{
			adapter.setGroups(emptyList); // 显示<无数据>
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			contactCountView.setText("0");
		}
	}
	
	/**
	 * 全选
	 */
	private void selectAll(boolean isChecked)
	{
		// The selection is rebuilt from scratch, so contacts chosen earlier that are not on the
		// loaded pages are dropped either way.
		selectedContacts.clear();
		// The box is set to the opposite of the argument, matching the state each branch below
		// produces.
		selectAllCheckBox.setChecked(!isChecked);
		if (isChecked)
		{
			for (int i = 0; i < customerItems.size(); i++)
			{
				for (int j = 0; j < customerItems.get(i).contactBeansList.size(); j++)
				{
					customerItems.get(i).contactBeansList.get(j).isChecked = false;
				}
			}
		}
		else 
		{
			// Every loaded contact is marked and added to the selection.
			for (int i = 0; i < customerItems.size(); i++)
			{
				for (int j = 0; j < customerItems.get(i).contactBeansList.size(); j++)
				{
					customerItems.get(i).contactBeansList.get(j).isChecked = true;
					selectedContacts.add(customerItems.get(i).contactBeansList.get(j));
				}
			}
		}
		contactCountView.setText(String.valueOf(selectedContacts.size()));
		adapter.notifyDataSetChanged();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Posted by onLoadMore when no page remains; it also stops the list's load-more
			// indicator.
			if (msg.what == msgNoMoreData)
			{
				ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				stopRefresh();
			}
			super.handleMessage(msg);
		}
	};
}
