/*
 * Shows the user's notes as a paged list in an XListView, with first load, pull-to-refresh,
 * load-more, opening a note, and context-menu edit and delete. Every list request goes through
 * loadNotes, whose mode (0, 1 or 2) decides whether the response replaces noteList or is appended
 * to it, and how a failure is undone by rollbackPage. The callbacks share noteList, currentPage,
 * totalPages and canLoad. Child screens report back through onActivityResult, which either reloads
 * page 1 or changes one row in place.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class NoteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener{

	private TextView titleView;
	private RelativeLayout titleLayout;
	private ImageView addButton;
	private XListView listView;
	private NoteListAdapter adapter;

	/**
	 * Hold the previous and the latest click time on the title bar, so two clicks can be compared.
	 */
	private long lastClickTime,clickTime;
	/**
	 * Holds the single placeholder string from initData, shown as the only row whenever noteList
	 * is empty.
	 */
	private List<String> emptyData = new ArrayList<>();//列表定空数据
	private List<CustomerNoteItemBean> noteList = new ArrayList<>();

	/**
	 * False while a list request is in flight, so refresh and load-more requests cannot overlap.
	 */
	private boolean canLoad = true;
	/**
	 * currentPage is the last page requested and totalPages comes from a page-1 response; both
	 * start at 1.
	 */
	private int currentPage = 1,totalPages=1;//总页数
	/**
	 * msgNoMore is a Handler message code; 11, 14 and 15 are request codes for child screens; 12
	 * and 13 are context-menu item ids.
	 */
	private final int msgNoMore = 10;
	private final int requestAdd  = 11;
	private final int menuDelete = 12;
	private final int menuEdit = 13;
	private final int requestInfo = 14;
	private final int requestEdit = 15;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == requestAdd && data != null)
		{
			currentPage = 1;
			loadNotes(currentPage,0);
		}
		else if (requestCode == requestInfo && data != null)
		{
			// The child screen received noteList indexes, not list-view positions, so this value
			// indexes noteList directly.
			int position = data.getIntExtra("position", 0);
			boolean isDelete = data.getBooleanExtra("isDelete", false);
			boolean isChange = data.getBooleanExtra("isChange", false);

			// The deleted row is removed at once for feedback, then page 1 is reloaded so the
			// following pages line up again.
			if (isDelete)
			{
				noteList.remove(position);
				adapter.notifyDataSetChanged();
				currentPage = 1;
				loadNotes(currentPage,0);

			}
			else if (isChange)
			{
				noteList.set(position, (CustomerNoteItemBean) data.getSerializableExtra("bean"));
				adapter.notifyDataSetChanged();

			}
		}
		else if (requestCode == requestEdit && data != null)
		{
			// After an edit the record is fetched again by its id instead of using the bean the
			// edit screen returned.
			updateNote(data.getIntExtra("position", 0), (CustomerNoteItemBean) data.getSerializableExtra("bean"));
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The cast only works when this activity is hosted inside a NotesActivity, which then handles
	 * the back key.
	 */
	@Override
	public void onBackPressed() 
	{
		((NotesActivity) getParent()).backToHome();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.cost_iv_add:
			startActivityForResult(new Intent(mContext, NoteAddActivity.class),requestAdd);
			break;
		case R.id.cost_title: 
			lastClickTime = clickTime;
			clickTime = System.currentTimeMillis();
			
			// double click on the title scrolls back to the top
			if(clickTime - lastClickTime < 300L)
			{
				listView.setSelection(0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		// Position 0 and the placeholder row shown for an empty noteList are not notes.
		if (position < 1 || position > noteList.size())
		{
			return super.onContextItemSelected(item);
		}
		switch (item.getItemId()) 
		{
			case menuDelete:
				// List row n maps to noteList index n - 1; for example, row 1 is noteList[0].
				deleteNote(noteList.get(position - 1));
				return true;
			case menuEdit:
				Intent intent= new Intent(mContext, NoteAddActivity.class);
				// flag 2 opens NoteAddActivity in edit mode with this bean; its result comes back
				// under requestEdit.
				intent.putExtra("flag", 2);
				intent.putExtra("position", position - 1);
				intent.putExtra("bean", noteList.get(position - 1));
				startActivityForResult(intent, requestEdit);
				return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo info) 
	{
		// The menu is built for any row; the position check in onContextItemSelected decides
		// whether an action runs.
		menu.add(0, menuDelete, 0, mContext.getString(R.string.delete));
		menu.add(0, menuEdit, 0, mContext.getString(R.string.motify));
		super.onCreateContextMenu(menu, v, info);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// When noteList is empty the placeholder sits at position 1, so the size check keeps it
		// from opening a note.
		if (position > 0 && noteList.size() != 0)
		{
			Intent intent = new Intent(mContext, NoteInfoActivity.class);
			intent.putExtra("position", position - 1);
			intent.putExtra("bean", noteList.get(position - 1));
			startActivityForResult(intent, requestInfo);
		}
	}
	
	@Override
	public void onLoadMore() 
	{
		// 加载更多
		if (canLoad)
		{
			// For example, with currentPage 2 and totalPages 3 page 3 is loaded; at 3 of 3 the
			// no-more message is posted instead.
			if (currentPage + 1 <= totalPages)
			{
				currentPage++;
				loadNotes(currentPage,1);
			}
			else
			{
				handler.sendEmptyMessage(msgNoMore);
			}
		}
	}

	@Override
	public void onRefresh() 
	{
		// 刷新列表
		if (canLoad)
		{
			// A refresh asks for page 1 but leaves currentPage unchanged until the response
			// succeeds.
			loadNotes(1,2);
		}
	}
	
	private void hideRefresh()
	{
		// Ends both the refresh and load-more indicators, because any load mode ends here, and
		// stamps the refresh time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	private void showEmptyState()
	{
		// Swaps the adapter to the placeholder list only when there are no notes; otherwise the
		// current rows stay.
		if (noteList.size() == 0)
		{
			adapter.setList(emptyData);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initView() 
	{
		titleView = (TextView) findView(R.id.cost_tv_title);
		titleLayout = (RelativeLayout) findView(R.id.cost_title);
		addButton = (ImageView) findView(R.id.cost_iv_add);
		listView = (XListView) findView(R.id.cost_listview);
		
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new ActivityClickListener(this));
		
		titleLayout.setOnClickListener(this);
		
		// The list view reports pull and scroll-end events back to onRefresh and onLoadMore.
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnCreateContextMenuListener(this);
	}
	
	@Override
	protected void initData() 
	{
		titleView.setText(R.string.note);
		
		// The placeholder must exist before the first load, since a failed load can switch to it
		// at once.
		emptyData.add(getString(R.string.no_data));
		adapter = new NoteListAdapter(mContext, listView);
		// The first load uses mode 0, the only mode that shows the progress dialog.
		loadNotes(currentPage,0);
	}
	
	// load mode: 0 = first load, 1 = next page, 2 = pull to refresh
	private void rollbackPage(int loadDataMode)
	{
		// Mode 1 undoes the page increment made in onLoadMore; mode 0 clears the list; mode 2
		// keeps the rows already shown.
		if (loadDataMode == 1)
		{
			currentPage--;
		}
		else if(loadDataMode == 0)
		{
			noteList.clear();
		}
		
		showEmptyState();
	}
	
	
	private void deleteNote(final CustomerNoteItemBean bean)
	{
		if (!NetworkUtil.isNetworkAvailable(mContext))
		{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("record_id", bean.record_id);
		// Deletion is sent to the record-update endpoint with status 2, not as a separate request
		// type.
		params.put("status", "2");

		params.put("os", "1");
		params.put("ver","9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		// The token sent is the stored token followed directly by the stored model id; the other
		// requests build it the same way.
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		BrowserCompatSpec spec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.recordUpdateUrl,spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext)
		{
			
			@Override
			public void onStart()
			{
				AppUtils.showDialog(mProgressDialog, NoteActivity.this);
				super.onStart();
			}
			
			@Override
			public void onFinish()
			{
				mAsyncHttpClient.cancelRequests(mContext,true);
				AppUtils.dismissDialog(mProgressDialog);
				super.onFinish();
			}


			@Override
			public void onSuccess(int statusCode, JSONObject response)
			{
				if(statusCode == 200)
				{
					// The server's message is shown whether or not the result is OK.
					ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
					
					if(JsonDataParser.isResultOk(response))
					{
						// The bean is removed by object rather than by index, then page 1 is
						// reloaded.
						noteList.remove(bean);
						adapter.notifyDataSetChanged();
						currentPage = 1;
						loadNotes(currentPage,0);
					}
				}
				else
				{
					ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, response);
			}
			
		});
	}
	
	private void loadNotes(final int page, final int loadDataMode)
	{
		if (!NetworkUtil.isNetworkAvailable(mContext))
		{
			rollbackPage(loadDataMode);
			hideRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Set only after the network check, so an offline attempt never blocks later loads.
		canLoad = false;
		
		RequestParams params = new RequestParams();
		params.put("user_id",mSharedPreferencesHelper.getString("user_id"));
		params.put("record_type", "4");
		params.put("currentPage", String.valueOf(page));
		// Asks for pages of 10 records of type 4.
		params.put("pageSize", "10");

		params.put("os", "1");
		params.put("ver","9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		BrowserCompatSpec spec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.recordListUrl,spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext)
		{
			
			@Override
			public void onStart()
			{
				// Only the first load shows the modal dialog; refresh and load-more rely on the
				// list view's own indicators.
				if (loadDataMode == 0)
				{
					AppUtils.showDialog(mProgressDialog, NoteActivity.this);
				}
				
				super.onStart();
			}
			@Override
			public void onFinish()
			{
				// Runs after success or failure alike, so canLoad is always restored and the
				// indicators stop.
				hideRefresh();
				canLoad = true;
				AppUtils.dismissDialog(mProgressDialog);
				mAsyncHttpClient.cancelRequests(mContext,true);
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response)
			{
				if(statusCode == 200)
				{
					if(JsonDataParser.isResultOk(response))
					{
						List<CustomerNoteItemBean> loadList = JsonUtils.parsePaginationData(response, CustomerNoteItemBean.class);
						
						if(loadList.size() != 0)
						{
							//有数据则刷新内容
							if(loadDataMode == 1)
							{
					    		//下一页
								noteList.addAll(loadList);
							}
							else
							{
								//首页
								currentPage = 1;
								// totalPages is only updated by a page-1 response that has data;
								// an empty page 1 keeps the old value.
								totalPages = JsonDataParser.getPageAmount(response);
								noteList.clear();
								// noteList now refers to the parsed list, which is handed to the
								// adapter and the adapter reattached.
								noteList = loadList;
								
								adapter.setList(noteList);
								listView.setAdapter(adapter);
							}
							
							adapter.notifyDataSetChanged();
						}
						else
						{
							//页面没有数据则回滚页码，空界面时刷新空界面。
							if(loadDataMode == 1)
							{
								// An empty next page means there was no more data, so the page
								// counter steps back.
								currentPage--;
							}
							else
							{
								// An empty page 1 resets to page 1 and shows the placeholder row.
								currentPage = 1;
								noteList.clear();
								showEmptyState();
							}
						}
					}
					else
					{
						//失败则回滚页码，空界面时刷新空界面。
						rollbackPage(loadDataMode);
					}
				}
				else
				{
					//失败则回滚页码，空界面时刷新空界面。
					rollbackPage(loadDataMode);
				}
				// Non-OK results and non-200 codes both roll back the same way as a network
				// failure.
				super.onSuccess(statusCode, response);
			}
			
			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse)
			{
				//失败则回滚页码，空界面时刷新空界面。
				rollbackPage(loadDataMode);
				super.onFailure(throwable, errorResponse);
			}
			
			@Override
			public void onFailure(Throwable error, String content) 
			{
				//失败则回滚页码，空界面时刷新空界面。
				rollbackPage(loadDataMode);			
				super.onFailure(error, content);
			}
			
		});
	}

	private void updateNote(final int position, final CustomerNoteItemBean bean)
	{
		if (!NetworkUtil.isNetworkAvailable(mContext))
		{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("record_id", bean.record_id);

		params.put("os", "1");
		params.put("ver","9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		BrowserCompatSpec spec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.recordGetUrl,spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext)
		{

			@Override
			public void onStart()
			{
				AppUtils.showDialog(mProgressDialog, NoteActivity.this);
				super.onStart();
			}

			@Override
			public void onFinish()
			{
				mAsyncHttpClient.cancelRequests(mContext,true);
				AppUtils.dismissDialog(mProgressDialog);
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response)
			{
				if(statusCode == 200)
				{
					if(JsonDataParser.isResultOk(response))
					{
						// If parsing yields null, the row is left as it was and no message is
						// shown.
						CustomerNoteItemBean tempBean = JsonUtils.parseDataObject(response, CustomerNoteItemBean.class);
						
						if (tempBean != null)
						{
							noteList.set(position, tempBean);
							adapter.notifyDataSetChanged();
						}
					}
				}
				else
				{
					ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, response);
			}

		});
	}
	
	/**
	 * Shows the no-more-data toast posted by onLoadMore and stops the load-more indicator, since
	 * no request was made.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == msgNoMore)
			{
				ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				hideRefresh();
			}
			
			super.handleMessage(msg);
		}
	};

	@Override
	protected int getLayoutId() 
	{
		// The list screen reuses the cost layout, which is why the view ids carry the cost prefix.
		return R.layout.activity_cost;
	}
}
