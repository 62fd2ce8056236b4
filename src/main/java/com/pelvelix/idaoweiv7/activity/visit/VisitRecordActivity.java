/*
 * Shows the visit records as a paged pull-to-refresh list, fetching pages of ten from the visit
 * query endpoint with stored product and token values plus saved cookies. loadPage is the only
 * request path: onCreate calls it with flag 0, pull-up onLoadMore with 1 and pull-down onRefresh
 * with 2, and the flag decides whether results append or replace and whether the loading dialog
 * shows. currentPage, totalPages and isRequest are shared across these callbacks, and isRequest
 * blocks a new request until the previous one's onFinish. Failures and empty results fall back to
 * a single no-data row.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 拜访记录
 */

public class VisitRecordActivity extends SwipeBackActivity implements XListView.XListViewListener,View.OnClickListener{
	private Context context;
	private PrefsStore preferences;
	private AsyncHttpClient httpClient;
	private RelativeLayout titleLayout;
	private TextView titleView;
	private ImageView moreBtn;
	private XListView listView;
	private VisitDateAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Replaced by the parsed list on first load or refresh, and appended to on load-more.
	 */
	private List<VisitDateBean> visitRecordList = new ArrayList<VisitDateBean>();
	/**
	 * One-item placeholder holding the no-data text, given to the adapter when there are no
	 * records.
	 */
	private List<String> noRecordList = new ArrayList<String>();
	/**
	 * The page most recently requested; onLoadMore advances it before sending, and a failure or
	 * empty page moves it back by one.
	 */
	private int currentPage=1;
	/**
	 * Starts at 1, so load-more is refused until a first-load or refresh reply with records sets
	 * the real page count.
	 */
	private int totalPages=1;
	private final int noMoreMessage=11;
	/**
	 * False while a request is in flight, which makes onLoadMore and onRefresh ignore gestures; it
	 * is set back to true in onFinish.
	 */
	private boolean isRequest=true;
	private long lastClickTime;
    private long previousClickTime;
	/**
	 * The no-more message shows a toast and closes the list's refresh and load-more indicators.
	 */
	private Handler handler=new Handler(){   
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case noMoreMessage:
				ToastCompat.makeToast(context, R.string.no_more_visitrecord, Toast.LENGTH_SHORT).show();
			    finishListRefresh();
			    break;
			default:
				break;
			}
			super.handleMessage(msg);
		}   
	};
	@Override
	public void onBackPressed(){
		((VisitActivity) getParent()).returnToMain();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.include_topbar_iv_more:
			Intent intent = new Intent(context, VisitChoiceActivity.class);
			context.startActivity(intent);
			break;
		case R.id.visitrecord_title:
			// Two taps within 300 ms count as a double tap; taps at 1000 and 1200 ms differ by 200
			// and jump to the top, while the first tap compares against 0 and never does.
			previousClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			//当两次点击的间隔小于300毫秒时，即为双击事件
			if (lastClickTime - previousClickTime < 300) {
				//滑动到ListView的顶部
				listView.setSelection(0);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitrecord);
		((IDaoweiApplication) VisitRecordActivity.this.getApplication()).addActivity(this);
		context=this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		preferences = new PrefsStore(context,"IDaoweiV7");
		titleLayout = (RelativeLayout) findViewById(R.id.visitrecord_title);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		moreBtn = (ImageView) findViewById(R.id.include_topbar_iv_more);
		listView = (XListView) findViewById(R.id.visitrecord_listview);
		titleView.setText(R.string.visitrecord_title);
		noRecordList.add(getString(R.string.no_data));
		adapter=new VisitDateAdapter(context, listView);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setOnClickListener(new ActivityClickListener(this));
		titleLayout.setOnClickListener(this);
		// The first load requests page 1 with flag 0, which is the only case that shows the
		// loading dialog.
		loadPage(currentPage, 0);
	}

	@Override
	public void onLoadMore() {
		if(isRequest){
			// With currentPage 2 and totalPages 3, page 3 is requested; at 3 of 3 the no-more
			// message is posted instead.
			int nextPage=currentPage+1;
			if(nextPage<=totalPages){
				currentPage=nextPage;	
				loadPage(currentPage, 1);
			}
//			加载下一页时超过总页数就不加载了，提示用户没有更多数据
			else handler.sendEmptyMessage(noMoreMessage);
		}
	}

	@Override
	protected void onPause() {
		// Cancels this context's pending requests so their callbacks stop once the screen leaves
		// the foreground.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if(isRequest){
			// Always asks for page 1; currentPage is reset only when the reply brings records.
			loadPage(1, 2);
		}
	}
    /**
     * 分页加载数据
     * @param index 第几页
     * @param flush 刷新标志(0=初次加载，1=上拉加载，2=下拉刷新)，标志不同结果也不同。
     */
	private void loadPage(final int index, final int flush) {
		if(NetworkUtil.isNetworkAvailable(context)){
			isRequest=false;
			RequestParams requestParams = new RequestParams();
			requestParams.put("currentPage", String.valueOf(index));
			requestParams.put("pageSize", "10");
			requestParams.put("os", "1");
			requestParams.put("ver", "9.55");
			requestParams.put("productid", preferences.getString("productid"));
			requestParams.put("token", preferences.getString("token")+preferences.getString("modelid"));
			CookieSpecBase browserCompatSpec= new BrowserCompatSpec();
			// Saved cookies are formatted into request headers and sent with the post.
			List<Header> cookie=browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.visitFindUrl, cookie,requestParams,null, new JsonHttpResponseHandler(context){
				 @Override  
				public void onFailure(Throwable throwable, String content) {  
					onRequestFailed(flush);
					super.onFailure(throwable, content);
				}

				@Override
				public void onFinish() {
					finishListRefresh();
					isRequest=true;
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					if(flush == 0){
						AppUtils.showDialog(loadingDialog,VisitRecordActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200){
						if(JsonDataParser.isResultOk(response)){
							List<VisitDateBean> newList=JsonUtils.parsePaginationData(response, VisitDateBean.class);
							if(newList.size()!=0)
							{
								// Load-more appends to the current list; first load and refresh
								// replace it and take the page count from the reply.
								if(flush == 1)
								{
									visitRecordList.addAll(newList);
									adapter.notifyDataSetChanged();
								}else
								{
									currentPage=1;
									totalPages= JsonDataParser.getPageAmount(response);
									VisitRecordActivity.this.visitRecordList.clear();
									VisitRecordActivity.this.visitRecordList=newList;
									adapter.setDateGroups(visitRecordList);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}else{
								// An empty page from load-more steps currentPage back so the same
								// page is tried next time; otherwise the list is cleared and the
								// placeholder shown, and totalPages keeps its old value.
								if(flush == 1)
								{
									currentPage=currentPage-1;
								}else
								{
									currentPage=1;
									visitRecordList.clear();
									showEmptyState();
								}
							}
						}else{
							// A reply whose result is not ok, or a status other than 200, is
							// handled like a failed request.
							onRequestFailed(flush);
						}
					}else{
						onRequestFailed(flush);
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject errorResponse) {
					onRequestFailed(flush);
					super.onFailure(throwable, errorResponse);
				}
			});
		}else{
			// No request is sent here, so no onFinish will run; the list indicators are closed
			// directly, and isRequest was never cleared.
			onRequestFailed(flush);
			finishListRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void finishListRefresh(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	private void showEmptyState(){
		// The placeholder replaces the adapter data only when no records are held, so a failed
		// load-more keeps the rows already shown.
		if(visitRecordList.size() == 0){
			adapter.setDateGroups(noRecordList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void onRequestFailed(int flush){
		// Only load-more advanced currentPage before sending, so only that case is rolled back.
		if(flush== 1)
		{
			currentPage=currentPage-1;
		}
		showEmptyState();
	}
	

}
