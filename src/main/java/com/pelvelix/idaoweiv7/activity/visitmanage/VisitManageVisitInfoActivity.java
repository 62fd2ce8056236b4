/*
 * Shows a paged, pull-to-refresh list of visit records whose query filter depends on the integer
 * "flag" extra the activity is started with. onCreate reads that extra, fills the title and starts
 * loading page 1. Later pages come from onLoadMore, and onRefresh reloads page 1. All list loads
 * go through loadVisitList, which shares currentPage, totalPages, canLoad and visitItems with the
 * callbacks. Context-menu actions open summary, contact or upload screens for the adapter's
 * pending record, and their results either refresh that record's extra info or reload the list.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.connection.ContactMoreInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.PhoneVisitSummaryActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitContactListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoExtraBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitSummeryActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitUploadLargeFileActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar and as the XListView listener that receives
 * refresh and load-more callbacks.
 */
public class VisitManageVisitInfoActivity extends SwipeBackActivity implements View.OnClickListener, XListView.XListViewListener
{
	private AsyncHttpClient httpClient;
	private Context context;
	private LoadingDialog loadingDialog;
	private PrefsStore preferences;
	private ClipboardManager cmb;

	private RelativeLayout titleLayout; // 标题
	private XListView listView; // 随访记录
	private VisitManageVisitInfoAdapter adapter;

	private TextView titleText;
	private TextView subTitleText;
	private TextView backText;
	private ImageView clearReadImage;

	/**
	 * Entry mode: 0 filters by user and check-in date, 1 and 2 filter by a choice code held in
	 * date, 3 and 4 list unread items; loadVisitList branches on the same values.
	 */
	private int flag = 0; // 进入方式，决定查询条件
	private String userId;
	/**
	 * Holds a date string when flag is 0 and a choice code such as "0" to "4" when flag is 1 or 2;
	 * flags 3 and 4 leave it null.
	 */
	private String date;

	/**
	 * Backs the adapter after a successful first or refresh load; load-more appends to it and
	 * clearAllRead marks its items.
	 */
	private List<VisitRecordInfoItemBean> visitItems = new ArrayList<VisitRecordInfoItemBean>();
	private List<String> noDataList = new ArrayList<String>();// 无数据提醒
	/**
	 * currentPage is the last page requested; totalPages comes only from a non-load-more response,
	 * so it stays 1 until the first page with items arrives.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	/**
	 * Cleared just before a list request is sent and set again in its onFinish, so refresh and
	 * load-more are ignored while a request is in flight.
	 */
	private boolean canLoad = true;
	private final int msgNoMore = 11;
	private final int requestSummary = 18; // 回访总结
	private final int requestContacts = 19; // 随访人
	/**
	 * The last two title-bar tap times in milliseconds, compared in onClick to detect a double
	 * tap.
	 */
	private long previousClickTime;
	private long currentClickTime;

	/**
	 * 界面中的相应操作
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Posted by onLoadMore when no further page exists; it toasts and stops the list's
			// refresh and load-more indicators.
			if (msg.what == msgNoMore)
			{
				ToastCompat.makeToast(context, R.string.no_more_visitrecord, Toast.LENGTH_SHORT).show();
				finishLoading();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * （使其可以上下拉刷新）
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_visitmanage_visitinfo);
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);

		mTintManager.setTintResource(R.color.main_listtitle_color);
		IDaoweiApplication app = (IDaoweiApplication) getApplication();
		app.addActivity(this);

		context = this;
		preferences = new PrefsStore(context, "IDaoweiV7");
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		noDataList.add(getString(R.string.no_data));

		titleLayout = (RelativeLayout) findViewById(R.id.visitmanage_visitinfo_title);
		listView = (XListView) findViewById(R.id.visitmanage_visitinfo_listview);
		titleText = (TextView) findViewById(R.id.visitmanage_visitinfo_tv_title);
		subTitleText = (TextView) findViewById(R.id.visitmanage_visitinfo_tv_littile_title);
		backText = (TextView) findViewById(R.id.visitmanage_visitinfo_tv_back);
		clearReadImage = (ImageView) findViewById(R.id.visitmanage_visitinfo_iv_clear_read);

		Intent intent = getIntent();
		// The adapter below takes this flag, so the extra must be read before it is built.
		flag = intent.getIntExtra("flag", 0);
		adapter = new VisitManageVisitInfoAdapter(this, listView, flag);
		if (flag == 0)
		{
			userId = intent.getStringExtra("userid");
			date = intent.getStringExtra("date");
			titleText.setText(intent.getStringExtra("username"));
			subTitleText.setText(date + " " + AppUtils.getChineseWeekday(date));
		}
		else if (flag == 1 || flag == 2)
		{
			// A user id of "-1" is sent as visit_user_id for flags 1, 2 and 4; flag 0 uses the
			// passed userid and flag 3 the stored user_id.
			userId = "-1";
			date = intent.getStringExtra("choiceData");
			titleText.setText(R.string.visitrecord_title);
			subTitleText.setText(intent.getStringExtra("choiceDataName"));
		}
		else if (flag == 3)
		{
			userId = preferences.getString("user_id");
			titleText.setText(R.string.choice_newreply);
			subTitleText.setVisibility(View.GONE);
		}
		else if (flag == 4)
		{
			userId = "-1";
			titleText.setText(R.string.visitrecord_title);
			subTitleText.setText(R.string.choice_newreply);
			// Only flag 4 shows the clear-read icon, so clearAllRead can be reached only in that
			// mode.
			clearReadImage.setVisibility(View.VISIBLE);
			clearReadImage.setOnClickListener(new ActivityClickListener(this));
		}
		backText.setOnClickListener(new ActivityClickListener(this));
		titleLayout.setOnClickListener(this);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);

		// Load mode 0 is the initial load, the only mode whose onStart shows the loading dialog.
		loadVisitList(currentPage, 0);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Items 15 and 16 copy text to the clipboard; 13, 17 and 14 open screens for the adapter's
		// pending record.
		if (item.getItemId() == 15)
		{
			cmb.setPrimaryClip(ClipData.newPlainText("Label", adapter.getCopyText()));
			return true;
		}
		else if (item.getItemId() == 13)
		{
			// Both branches use requestSummary, so either screen returning data makes
			// onActivityResult call loadExtraInfo for the same pending record.
			if (adapter.getPendingBean().visit_type != 1 && adapter.getPendingBean().visit_type != 3)
			{ // 类型不是1或3时使用电话随访总结界面
				Intent intent = new Intent(context, PhoneVisitSummaryActivity.class);
				intent.putExtra("customer_id", adapter.getPendingBean().basicVo.customer_id);
				intent.putExtra("visit_id", adapter.getPendingBean().visit_id);
				startActivityForResult(intent, requestSummary);
			}
			else
			{
				Intent intent = new Intent(context, VisitSummeryActivity.class);
				intent.putExtra("customer_id", adapter.getPendingBean().basicVo.customer_id);
				intent.putExtra("customer_name", adapter.getPendingBean().basicVo.customer_name);
				intent.putExtra("flag", 1);
				intent.putExtra("visit_id", adapter.getPendingBean().visit_id);
				startActivityForResult(intent, requestSummary);
			}
			return true;
		}
		else if (item.getItemId() == 17)
		{
			Intent intent = new Intent(context, VisitContactListActivity.class);
			intent.putExtra("visit_id", adapter.getPendingBean().visit_id);
			intent.putExtra("customer_id", adapter.getPendingBean().basicVo.customer_id);
			startActivityForResult(intent, requestContacts);
			return true;
		}
		else if (item.getItemId() == 14)
		{
			// Started without a request code, so nothing is reloaded when the upload screen
			// closes.
			Intent intent = new Intent(context, VisitUploadLargeFileActivity.class);
			intent.putExtra("visit_id", adapter.getPendingBean().visit_id);
			context.startActivity(intent);
			return true;
		}
		else if (item.getItemId() == 16)
		{
			// Copies whatever text was last saved under "visititemcontent" in the preferences.
			cmb.setPrimaryClip(ClipData.newPlainText("Label", preferences.getString("visititemcontent")));
			return true;
		}
		else if (item.getItemId() == AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID)
		{
			// Saves the voice file whose path was last stored under "willSaveVoicePath".
			VoicePlayer.saveToExternal(preferences.getString("willSaveVoicePath"), context);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.visitmanage_visitinfo_tv_back:
				finish();
				break;
			case R.id.visitmanage_visitinfo_title:
				// Shifts the previous tap time before reading the clock; taps at 1000 and 1250 ms
				// differ by 250, under 300, so the list jumps to the top. The first tap compares
				// against 0 and never matches.
				previousClickTime = currentClickTime;
				currentClickTime = System.currentTimeMillis();
				if (currentClickTime - previousClickTime < 300L)
				{
					// 双击
					listView.setSelection(0);// 滚动到第一行
				}
				break;
			case R.id.visitmanage_visitinfo_iv_clear_read:
				clearAllRead();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh()
	{
		if (canLoad)
		{
			// A refresh always restarts from page 1 and replaces the list; currentPage goes back
			// to 1 only once that page has arrived.
			loadVisitList(1, 2);
		}
	}

	@Override
	public void onLoadMore()
	{
		if (canLoad)
		{
			// Example: with currentPage 2 and totalPages 3, page 3 is requested and currentPage
			// becomes 3 at once; error paths and an empty page roll it back to 2.
			if (currentPage + 1 <= totalPages)
			{
				currentPage += 1;
				loadVisitList(currentPage, 1);
			}
			else
			{
				// 没有更多数据的更新 handler
				handler.sendEmptyMessage(msgNoMore);
			}
		}
	}

	/**
	 * Resets both list indicators no matter which one is active and stamps the current time as the
	 * last refresh time.
	 */
	private void finishLoading()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 应对刷新或加载中途出错的情况
	 */
	private void handleLoadError(int flag)
	{
		// Only load-more (mode 1) advanced currentPage before its request, so only that mode steps
		// it back; modes 0 and 2 leave it alone.
		if (flag == 1)
		{
			currentPage--;
		}
		showEmptyState();
	}

	private void showEmptyState()
	{
		// 空视图处理
		if (visitItems.size() == 0)
		{
			adapter.setData(noDataList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 清空未读回复
	 */
	private void clearAllRead()
	{
		if (!NetworkUtil.isNetworkAvailable(context))
		{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("cond", "37,1");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", preferences.getString("productid"));
		// Every request in this class sends the stored token joined directly with the stored
		// modelid.
		params.put("token", preferences.getString("token") + preferences.getString("modelid"));

		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
		// Cookies from the persistent store are formatted into request headers and sent with the
		// post.
		List<Header> cookiesStr = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl, cookiesStr, params, null, new JsonHttpResponseHandler(context)
		{
			@Override
			public void onStart()
			{
				AppUtils.showDialog(loadingDialog, VisitManageVisitInfoActivity.this);
				super.onStart();
			}

			@Override
			public void onFinish()
			{
				AppUtils.dismissDialog(loadingDialog);
				// On finish, the shared client cancels all requests tied to this context, not only
				// this one.
				httpClient.cancelRequests(context, true);
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject result)
			{
				if (statusCode == 200)
				{
					ToastCompat.makeToast(context, JsonDataParser.getMessage(result), Toast.LENGTH_SHORT).show();
					// The server message is shown for any 200 response, but only an OK result
					// marks every loaded record as read locally, without reloading the list.
					if (JsonDataParser.isResultOk(result))
					{
						for (int i = 0; i < visitItems.size(); i++)
						{
							VisitRecordInfoItemBean item = visitItems.get(i);
							item.isread = 1;
						}
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, result);
			}
		});
	}

	/**
	 * 重新获取当前随访的扩展信息
	 */
	private void loadExtraInfo()
	{
		// Returns silently without a toast, leaving the record's extra info as it was.
		if (!NetworkUtil.isNetworkAvailable(context)) { return;}
		RequestParams params = new RequestParams();
		params.put("visit_id", adapter.getPendingBean().visit_id);
		params.put("extend_info", "2,3,4");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", preferences.getString("productid"));
		params.put("token", preferences.getString("token") + preferences.getString("modelid"));
		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
		List<Header> cookiesStr = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitExLastUrl, cookiesStr, params, null, new JsonHttpResponseHandler(context)
		{
			@Override
			public void onStart()
			{
				AppUtils.showDialog(loadingDialog, VisitManageVisitInfoActivity.this);
				super.onStart();
			}

			@Override
			public void onFinish()
			{
				AppUtils.dismissDialog(loadingDialog);
				httpClient.cancelRequests(context, true);
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject result)
			{
				if (statusCode == 200)
				{
					if (JsonDataParser.isResultOk(result))
					{
						VisitRecordInfoExtraBean extraBean = JsonUtils.parseDataObject(result, VisitRecordInfoExtraBean.class);
						// The fresh extra info is inserted at index 0 of the pending record's
						// list, ahead of the entries that were already there.
						adapter.getPendingBean().visitExList.add(0, extraBean);
						adapter.notifyDataSetChanged();
					}

				}
				super.onSuccess(statusCode, result);
			}

		});
	}

	/**
	 * 分页加载随访记录
	 */
	private void loadVisitList(final int pageIndex, final int flag)
	{

		// 网络不可用，显示空白或上一刷新的数据
		if (!NetworkUtil.isNetworkAvailable(context))
		{
			// The page is rolled back and the indicators stopped before canLoad is touched, so it
			// stays true and a later attempt can run.
			handleLoadError(flag);
			finishLoading();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}

		// The field flag chooses the filter below, while the parameter flag is the load mode (0
		// initial, 1 load more, 2 refresh) used in the callbacks.
		canLoad = false;
		RequestParams params = new RequestParams();
		if (this.flag == 0)
		{
			params.put("checkin_date", date);
			params.put("visit_type", "-1");
		}
		else if (this.flag == 1)
		{
			params.put("visit_type", "1,3");
			if ("0".equals(date))
			{
				params.put("duration_start", "0");
				// Choice code "0" sends a range of 0 to 600, "1" sends 600 to 1800, "2" 1800 to
				// 3600 and "3" 3600 to 7200.
				params.put("duration_end", String.valueOf(10 * 60));
			}
			else if ("1".equals(date))
			{
				params.put("duration_start", String.valueOf(10 * 60));
				params.put("duration_end", String.valueOf(30 * 60));
			}
			else if ("2".equals(date))
			{
				params.put("duration_start", String.valueOf(30 * 60));
				params.put("duration_end", String.valueOf(60 * 60));
			}
			else if ("3".equals(date))
			{
				params.put("duration_start", String.valueOf(60 * 60));
				params.put("duration_end", String.valueOf(120 * 60));
			}
			else if ("4".equals(date))
			{
				// Code "4" sends only a start of 7200 and no end, leaving the range open at the
				// top.
				params.put("duration_start", String.valueOf(120 * 60));
			}
		}
		else if (this.flag == 2)
		{
			// Codes "0", "1" and "2" map to visit_type "1", "2" and "3"; any other code sends no
			// visit_type.
			if ("0".equals(date))
			{
				params.put("visit_type", "1");
			}
			else if ("1".equals(date))
			{
				params.put("visit_type", "2");
			}
			else if ("2".equals(date))
			{
				params.put("visit_type", "3");
			}
		}
		else if (this.flag == 3 || this.flag == 4)
		{
			params.put("customer_id", "0");
			params.put("isread", "0");
			params.put("visit_type", "-1");
		}

		// Sent for every entry mode, along with the requested page and a fixed page size of 10.
		params.put("visit_user_id", userId);
		params.put("currentPage", String.valueOf(pageIndex));
		params.put("pageSize", "10");
		params.put("transfer_type", "4");
		params.put("extendInfostr", "0,2,3,4,5,6,7,8,9,10,11,12,13,14");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", preferences.getString("productid"));
		params.put("token", preferences.getString("token") + preferences.getString("modelid"));
		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
		List<Header> cookiesStr = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitFindDetailUrl, cookiesStr, params, null, new JsonHttpResponseHandler(context)
		{
			@Override
			public void onStart()
			{
				// Refresh and load-more rely on the list's own indicators, so the dialog appears
				// only for load mode 0.
				if (flag == 0)
				{
					AppUtils.showDialog(loadingDialog, VisitManageVisitInfoActivity.this);
				}
				super.onStart();
			}

			@Override
			public void onFinish()
			{
				finishLoading();
				// Runs after success and after failure alike, which is what lets the next refresh
				// or load-more through.
				canLoad = true;
				AppUtils.dismissDialog(loadingDialog);
				httpClient.cancelRequests(context, true);
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject result)
			{
				if (statusCode == 200)
				{
					if (JsonDataParser.isResultOk(result))
					{
						List<VisitRecordInfoItemBean> tempItems = JsonUtils.parsePaginationData(result, VisitRecordInfoItemBean.class);

						// An empty load-more page only steps currentPage back; an empty first or
						// refresh page resets to page 1, clears the list and shows the no-data
						// row.
						if (tempItems.size() == 0)
						{
							if (flag == 1)
							{ // 最后一页， 恢复页码
								currentPage = currentPage - 1;
							}
							else
							{
								currentPage = 1;
								visitItems.clear();
								showEmptyState();
							}
						}
						else
						{
							// 将获取的附件文件添加到扩展信息中去，以便适配器中显示
							for (int i = 0; i < tempItems.size(); i++)
							{
								// Each record with company files gets an extra-info entry appended
								// that carries those files as sysAttaches, so the adapter shows
								// them with the other extra info.
								if (tempItems.get(i).companyBigFiles.size() > 0)
								{
									VisitRecordInfoExtraBean item = new VisitRecordInfoExtraBean();
									item.sysAttaches = tempItems.get(i).companyBigFiles;
									tempItems.get(i).visitExList.add(item);
								}
							}
							// 更新数据
							if (flag == 1)
							{
								// Load-more appends to the existing list and keeps the same
								// adapter data and totalPages.
								visitItems.addAll(tempItems);
								adapter.notifyDataSetChanged();
							}
							else
							{
								currentPage = 1;
								// A first or refresh page replaces the list outright and reads the
								// page count from this response.
								totalPages = JsonDataParser.getPageAmount(result);
								visitItems.clear();
								visitItems = tempItems;
								adapter.setData(visitItems);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}
					else
					{
						handleLoadError(flag);
					}
				}
				else
				{
					handleLoadError(flag);
				}
				super.onSuccess(statusCode, result);
			}

			/**
			 * 请求失败数据处理。
			 */
			@Override
			public void onFailure(Throwable error, String content)
			{
				// Both failure overloads use the same rollback as a non-200 or non-OK reply.
				handleLoadError(flag);
				super.onFailure(error, content);
			}

			@Override
			public void onFailure(Throwable error, JSONObject content)
			{
				handleLoadError(flag);
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * 打开随访人详情
	 */
	public void openContactInfo(String visitId, String connectId, String name, String customerId, String customerName,
			String title, String photo, String group)
	{
		Intent intent = new Intent(context, ContactMoreInfoActivity.class);
		intent.putExtra("connect_id", connectId);
		intent.putExtra("visit_id", visitId);
		intent.putExtra("customer_id", customerId);
		intent.putExtra("name", name);
		intent.putExtra("customer_name", customerName);
		intent.putExtra("title", title);
		intent.putExtra("photo", photo);
		intent.putExtra("group_name", group);
		intent.putExtra("flag", 3);
		// Uses requestContacts, so an "isChange" result from the contact screen reloads the list
		// just like the contact list screen.
		startActivityForResult(intent, requestContacts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == requestSummary && data != null)
		{
			// canLoad is reset here and the method returns before calling the superclass, so only
			// the pending record's extra info is fetched again.
			canLoad = true;
			loadExtraInfo();
			return;
		}
		else if (requestCode == requestContacts && data != null)
		{
			// Without the "isChange" flag the contact screen's result changes nothing; with it the
			// list reloads from page 1 in mode 0, loading dialog included.
			if (data.getBooleanExtra("isChange", false))
			{
				currentPage = 1;
				canLoad = true;
				loadVisitList(currentPage, 0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause()
	{
		// Leaving the screen closes the dialog, cancels this context's pending requests and stops
		// any voice playback.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		VoicePlayer.getInstance(context).stop();
		super.onPause();
	}
}
