/*
 * Shows a paged list of trip applications fetched from the review-list endpoint, with
 * pull-to-refresh and pull-to-load-more on an XListView. The "flag" extra sets the mode. In 0, a
 * plus button opens the add screen and a tap opens the detail screen. In 2, a tap returns the trip
 * id, category id and a composed number. Any other flag returns the trip id and a route label;
 * flag 1 also limits the request to status_str 2. Every server call goes through loadTravelList,
 * which shares currentPage, totalPages and loadEnabled with the scroll callbacks. loadEnabled
 * blocks overlapping requests until onFinish, and failures roll back the page count and show a
 * placeholder row.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class TravelListActivity extends BaseActivity implements View.OnClickListener,XListView.XListViewListener,AdapterView.OnItemClickListener
{
	private List<TravelApplyBean> travels = new ArrayList<>();
	
	/**
	 * Holds the single no_data string. It is shown through the same adapter when there are no
	 * trips.
	 */
	private List<String> emptyList = new ArrayList<>();
	
	private TextView titleView;
	private ImageView plusView;
	private TextView backView;
	private XListView listView;
	private TravelListAdapter adapter;
	private RelativeLayout titleLayout;
	
	/**
	 * Times of the previous and latest title taps, used to detect a double tap.
	 */
	private long lastClickTime;
	private long clickTime;
	
	private int flag;
	private int categoryId;
	/**
	 * currentPage is the page most recently requested. totalPages comes from the first-load or
	 * refresh reply, and load-more only moves forward while currentPage+1 <= totalPages.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	
	/**
	 * Set to false while a request is in flight so a pull gesture cannot start a second one.
	 * onFinish sets it back to true.
	 */
	private boolean loadEnabled = true;
	
	/**
	 * Message code posted when load-more has no further page.
	 */
	private final int noMoreMessage = 11;
	
	/**
	 * Request codes that let onActivityResult tell the add screen from the detail screen.
	 */
	private final int addRequestCode = 12;
	private final int detailRequestCode = 13;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			if(msg.what == noMoreMessage)
			{
				ToastCompat.makeToast(mContext, R.string.no_more_travel, Toast.LENGTH_SHORT).show();
				finishRefresh();
			}
				
			super.handleMessage(msg);
		};
	};

	@Override
	protected void initView()
	{
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		this.titleView = (TextView)this.findViewById(R.id.include_topbar_tv_title);
		this.plusView = (ImageView)this.findViewById(R.id.include_topbar_iv_plus);
		this.backView = (TextView)this.findViewById(R.id.include_topbar_tv_back);
		this.listView = (XListView)this.findViewById(R.id.travel_listview);
		this.titleLayout = (RelativeLayout)this.findViewById(R.id.travel_title);
		
		this.backView.setVisibility(View.VISIBLE);
		this.backView.setOnClickListener(new ActivityClickListener(this));
		this.titleLayout.setOnClickListener(this);
		this.listView.setPullLoadEnable(true,true);
		this.listView.setXListViewListener(this);
		this.listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initData()
	{
		emptyList.add(this.getString(R.string.no_data));
		// The placeholder text is added before any load, so showEmptyState can use it even if the
		// first request fails.
		this.adapter = new TravelListAdapter(mContext, this.listView);
		Intent intent = this.getIntent();
		this.flag = intent.getIntExtra("flag", 0);
		
		// Only mode 0 shows the plus button. Modes other than 0 and 1 take their title and a
		// category id from the caller.
		if(this.flag == 0)
		{
			this.titleView.setText(R.string.travel_list);
			this.plusView.setVisibility(View.VISIBLE);
			this.plusView.setOnClickListener(new ActivityClickListener(this));
		}
		else if(this.flag == 1)
			this.titleView.setText(R.string.travel_list);
		else
		{
			this.titleView.setText(intent.getStringExtra("title"));
			// Used only to echo back in the mode-2 result.
			this.categoryId = intent.getIntExtra("id", 0);
		}
		// Load type 0 is the initial load, the only one that shows the progress dialog.
		this.loadTravelList(this.currentPage,0);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.include_topbar_iv_plus:
				startActivityForResult(new Intent(this.mContext, TravelAddActivity.class),this.addRequestCode);
				break;
				
			case R.id.travel_title:
				// 双击标题栏回到列表顶部
				this.lastClickTime = this.clickTime;
				this.clickTime = System.currentTimeMillis();
				// For example, taps 250 ms apart pass the under-300 test and jump to row 0. The
				// first tap compares against 0, so it never triggers.
				if(this.clickTime - this.lastClickTime < 300)
					this.listView.setSelection(0);
				break;
				
			case R.id.include_topbar_tv_back:
				this.finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Any non-null reply from the add screen reloads page 1, whatever the result code. The
		// detail screen causes a reload only when it reports "isChange".
		if(requestCode == this.addRequestCode && intent != null)
		{
			this.currentPage = 1;
			this.loadTravelList(this.currentPage,0);
		}
		else if(requestCode == this.detailRequestCode && intent != null)
		{
			if(intent.getBooleanExtra("isChange", false))
			{
				this.currentPage = 1;
				this.loadTravelList(this.currentPage,0);
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// Rows are shifted by one: position 0 is not a trip, so each trip is at position-1. An
		// empty travels list means the visible row is the placeholder, which is ignored.
		if(position > 0 && travels.size() != 0)
		{
			if(this.flag == 0)
			{
				Intent intent = new Intent(this.mContext,PayoutInfoActivity.class);
				intent.putExtra("travel_id", this.travels.get(position-1).travel_id);
				intent.putExtra("flag", 3);
				// Clears the push and unread-reply markers locally so the row redraws as read
				// without a reload.
				this.travels.get(position-1).ispush = 0;
				this.travels.get(position-1).unReadReply = 0;
				startActivityForResult(intent, this.detailRequestCode);
				adapter.notifyDataSetChanged();
			}
			else if(this.flag == 2)
			{
				Intent intent = new Intent();
				String createTime = this.travels.get(position-1).create_time;
				if(!TextUtils.isEmpty(createTime) && createTime.contains(" "))
					createTime = createTime.substring(0, createTime.indexOf(" ")).replaceAll("-", "");
				String flagNum = "CC"+createTime+this.travels.get(position-1).travel_id;
				intent.putExtra("did", this.travels.get(position-1).travel_id);
				intent.putExtra("id", this.categoryId);
				intent.putExtra("num", flagNum);
				setResult(11, intent);
				finish();
			}
			else
			{
				// Builds a label such as "from → to  total N day", using the string resources. The
				// day part is left out when daynum is empty.
				StringBuilder content = new StringBuilder();
				String from = this.travels.get(position-1).fromcityname;
				String dayNum = this.travels.get(position-1).daynum;
				content.append(from);
				content.append(" → ");
				content.append(this.travels.get(position-1).cityname);
				if (!TextUtils.isEmpty(dayNum))
				{
					content.append("  ");
					content.append(this.mContext.getString(R.string.totle_text));
					content.append(dayNum);
					content.append(this.mContext.getString(R.string.day));
				}
				Intent intent = new Intent(this.mContext,PayoutAddActivity.class);
				intent.putExtra("travel_id", this.travels.get(position-1).travel_id);
				intent.putExtra("travel_name", content.toString());
				TravelListActivity.this.setResult(11,intent);
				finish();
			}
		}
	}

	@Override
	public void onLoadMore()
	{
		if(this.loadEnabled)
		{
			// For example, with currentPage 3 and totalPages 3 no request is sent, and the handler
			// shows the no-more toast instead.
			if(this.currentPage+1 <= this.totalPages)
			{
				this.currentPage++;
				this.loadTravelList(this.currentPage,1);
			}
			else
			{
				this.handler.sendEmptyMessage(noMoreMessage);
			}
		}
	}

	/**
	 * listview下拉刷新请求数据
	 */
	@Override
	public void onRefresh()
	{
		if(this.loadEnabled)
		{
			// A refresh always asks for page 1. currentPage is set back to 1 only when that reply
			// has data.
			this.loadTravelList(1, 2);
		}
	}

	/**
	 * 刷新停止
	 */
	private void finishRefresh()
	{
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		// Stamps the pull header with the current date-time.
		this.listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	/**
	 * 空数据提示
	 */
	private void showEmptyState()
	{
		// Acts only when there are no trips, so a failed load-more keeps the rows already shown.
		if(travels.size() == 0)
		{
			this.adapter.setItems(this.emptyList);
			this.listView.setAdapter(this.adapter);
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载数据
	 * @param loadType 0=刚进来加载数据，1=上啦加载更多，2=下拉刷新请求
	 */
	private void loadTravelList(final int currentPage,final int loadType)
	{
		if(NetworkUtil.isNetworkAvailable(this.mContext))
		{
			// Blocks onLoadMore and onRefresh until onFinish runs.
			this.loadEnabled = false;
			RequestParams params = new RequestParams();
			params.put("currentPage", String.valueOf(currentPage));
			// Ten rows per page. The review_type and isPutLogs values are fixed for every mode.
			params.put("pageSize", "10");
			params.put("review_type", "3");
			params.put("isPutLogs", "0");
			
			if(this.flag == 1)
				params.put("status_str", "2");

			params.put("os","1");
			params.put("ver","9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			this.mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(this.mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext)
			{
				@Override
				public void onStart()
				{
					// Pull refresh and load-more have their own indicators, so the dialog is shown
					// only for load type 0.
					if(loadType == 0)
						AppUtils.showDialog(mProgressDialog, TravelListActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject json)
				{
					if(statusCode == 200)
					{
						if(JsonDataParser.isResultOk(json))
						{
							List<TravelApplyBean> data = JsonUtils.parsePaginationData(json,TravelApplyBean.class);
							if(data.size() != 0)
							{
								for(int i = 0; i < data.size(); i++)
								{
									TravelApplyBean ta = data.get(i);
									List<ReviewLogsBean> reviewLogs = new ArrayList<>();
									for(int j = 0; j < ta.reviewLogs.size(); j++)
									{
										// 保留状态不为3的日志，状态为3且属于当前用户时记录review_id
										if(ta.reviewLogs.get(j).status != 3)
                                            reviewLogs.add(ta.reviewLogs.get(j));
										else
                                        {
                                            if(mSharedPreferencesHelper.getString("user_id").equals(ta.reviewLogs.get(j).user_id))
                                            {
                                                ta.review_id = ta.reviewLogs.get(j).review_id;
                                            }
                                        }
									}
									// The bean's list is refilled in place with only the logs kept
									// above.
									ta.reviewLogs.clear();
									ta.reviewLogs.addAll(reviewLogs);
								}
								
								// Load-more appends to the current list and leaves totalPages as
								// it was.
								if(loadType == 1)
								{
									TravelListActivity.this.travels.addAll(data);
									TravelListActivity.this.adapter.notifyDataSetChanged();
								}
								else
								{
									// Types 0 and 2 replace the whole list, take the page count
									// from the reply and set currentPage to the requested page. A
									// refresh after reaching page 3 therefore resets it to 1.
									totalPages = JsonDataParser.getPageAmount(json);
									TravelListActivity.this.currentPage = currentPage;
									travels.clear();
									travels = data;
									adapter.setItems(travels);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
							else
							{
                                // 加载更多时服务器无数据，页数减一
								if(loadType == 1)
									TravelListActivity.this.currentPage = TravelListActivity.this.currentPage - 1;
								else
								{
									// An empty first load or refresh clears the list and shows the
									// placeholder.
									TravelListActivity.this.travels.clear();
									TravelListActivity.this.showEmptyState();
								}
							}
						}
						else
							TravelListActivity.this.handleLoadFailure(loadType);
					}
					else
						TravelListActivity.this.handleLoadFailure(loadType);
					super.onSuccess(statusCode, json);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject json)
				{
					// Both failure callbacks share the same rollback as a bad reply.
					TravelListActivity.this.handleLoadFailure(loadType);
					super.onFailure(throwable, json);
				}

				@Override
				public void onFailure(Throwable throwable, String s)
				{
					TravelListActivity.this.handleLoadFailure(loadType);
					super.onFailure(throwable, s);
				}

				@Override
				public void onFinish()
				{
					// Runs after both success and failure. It stops the pull indicators, allows
					// new loads, closes the dialog and cancels requests still tied to this
					// context.
					TravelListActivity.this.finishRefresh();
					TravelListActivity.this.loadEnabled = true;
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}
			});
		}
		else
		{
			// With no network no callback will arrive, so the rollback and stopping the indicators
			// happen here directly.
			TravelListActivity.this.handleLoadFailure(loadType);
			this.finishRefresh();
			ToastCompat.makeToast(this.mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载或刷新数据失败时，做不同处理
	 * @param loadType
	 */
	private void handleLoadFailure(final int loadType)
	{
		// Undoes the increment made in onLoadMore. For example, a failed request for page 4 puts
		// currentPage back to 3, so the next pull tries page 4 again.
		if(loadType == 1)
			this.currentPage = this.currentPage - 1;
		this.showEmptyState();
	}
	
	@Override
	protected int getLayoutId() 
	{
		return R.layout.activity_travel;
	}
}
