/*
 * Fragment that shows the user's saved market-trend items as a paged list, with pull-to-refresh
 * and scroll-to-load-more. Every load goes through requestPage, which posts the page number and
 * session values to the favourites endpoint along with the stored cookies. Its callbacks then
 * replace or extend beanList and redraw the shared adapter. The fields pageNo and totalPages track
 * paging, and loadEnabled blocks new loads while a request is in flight. Tapping a row opens the
 * detail screen for a result, and a non-null reply reloads page 1.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

public class MarketTrendMineListFragment extends Fragment implements
		XListView.XListViewListener, AdapterView.OnItemClickListener {

	/**
	 * 加载方式：首次加载、上拉加载更多、下拉刷新
	 */
	private static final int REFRESH_ON_DATA_FIRST_RESUME = 0;
	private static final int REFRESH_ON_SCROLL_BOTTOM = 1;
	private static final int REFRESH_ON_PULL = 2;

	private Activity activity;
	private XListView listView;
	private List<MarketTrendSaveItemBean> beanList;
	/**
	 * Holds the one "no data" row that the same adapter shows whenever beanList is empty.
	 */
	private List<String> emptyList;
	private SavedTrendAdapter adapter;
	private LoadingDialog loadingDialog;

	/**
	 * 当前页
	 */
	private int pageNo = 1;

	/**
	 * 总页数
	 */
	private int totalPages = 1;

	/**
	 * 解决下拉刷新过程中加载更多的问题
	 */
	private boolean loadEnabled = true;

	private AsyncHttpClient httpClient;
	private PrefsStore sharedPrefs;

	/**
	 * onActivityResult reloads only when this request code comes back with a non-null Intent.
	 */
	private final int infoRequestCode = 21;
	/**
	 * Goes through handler, so the toast and finishLoading run on a later main-loop turn rather
	 * than inside onLoadMore.
	 */
	private final int MSG_NO_MORE = 12;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Assumes the host is an Activity; any other Context makes this cast throw.
		activity = (Activity) context;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shared client; onFinish cancels every request tied to activity on it.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		sharedPrefs = new PrefsStore(activity, "IDaoweiV7");

		loadingDialog = LoadingDialog.createDialog(activity);

		View view = inflater.inflate(
				R.layout.activity_market_trends_mine_list_fragment, container,
				false);
		listView = (XListView) view
				.findViewById(R.id.markettrends_mine_list_listview);
		adapter = new SavedTrendAdapter(activity, listView);

		beanList = new ArrayList<MarketTrendSaveItemBean>();
		emptyList = new ArrayList<String>();
		emptyList.add(getString(R.string.no_data));

		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		// Row taps reach onItemClick through the ItemClickListener wrapper.
		listView.setOnItemClickListener(new ItemClickListener(this));

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		requestPage(pageNo, REFRESH_ON_DATA_FIRST_RESUME);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case infoRequestCode:
			if (data != null) {
				pageNo = 1;
				requestPage(pageNo, REFRESH_ON_DATA_FIRST_RESUME);
				return;
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and rows are offset by one, so position 3 reads beanList.get(2).
		// The size check stops the placeholder row from opening a detail screen.
		if (position > 0 && beanList.size() != 0) {
			Intent intent = new Intent(activity, MarketTrendInfoActivity.class);
			intent.putExtra("bean", beanList.get(position - 1));
			intent.putExtra("flag", 1);
			this.startActivityForResult(intent, infoRequestCode);
		}
	}

	@Override
	public void onLoadMore() {
		if (loadEnabled) {
			// Example: with pageNo 2 and totalPages 3, page 3 is requested; with pageNo 3, only
			// the no-more message is sent.
			if (pageNo + 1 <= totalPages) {
				// pageNo is advanced before the reply arrives, so onLoadFailed or an empty page
				// must undo it.
				pageNo = pageNo + 1;
				requestPage(pageNo, REFRESH_ON_SCROLL_BOTTOM);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (loadEnabled) {
			// Requests page 1 without touching the field; onSuccess resets pageNo to 1 when the
			// reply arrives.
			requestPage(1, REFRESH_ON_PULL);
		}
	}

	/**
	 * Stops both the header and footer indicators whatever the mode, and stamps the refresh time.
	 */
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 加载失败的处理
	 */
	private void onLoadFailed(int mode) {
		// Only load-more advanced pageNo, so only it rolls back: a failed page 3 returns pageNo to
		// 2.
		if (mode == REFRESH_ON_SCROLL_BOTTOM) {
			pageNo = pageNo - 1;
		}
		// Items already shown stay visible; the placeholder appears only when the list is empty.
		showEmptyState();
	}

	/**
	 * 根据参数加载数据
	 *
	 * @param pageNo 页码
	 * @param mode 加载方式
	 */
	private void requestPage(final int pageNo, final int mode) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// Cleared again in onFinish; until then onLoadMore and onRefresh do nothing.
			loadEnabled = false;

			RequestParams params = new RequestParams();
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", sharedPrefs.getString("productid"));
			// The token sent is the stored token with modelid appended.
			params.put(
					"token",
					sharedPrefs.getString("token")
							+ sharedPrefs.getString("modelid"));

			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
			// Cookies in the persistent store are formatted into Cookie headers and sent with the
			// post.
			List<Header> cookieValue = browserCompatSpec.formatCookies(new PersistentCookieStore(activity).getCookies());

			httpClient.post(null, ApiUrls.siteBaseUrl
					+ ApiUrls.trackFavoriteListUrl,
					cookieValue, params, null,
					new JsonHttpResponseHandler(activity) {

						@Override
						public void onFailure(Throwable throwable, String errorResponse) {
							onLoadFailed(mode);
							super.onFailure(throwable, errorResponse);
						}

						@Override
						public void onFinish() {
							finishLoading();
							loadEnabled = true;
							AppUtils.dismissDialog(loadingDialog);

							httpClient.cancelRequests(activity, true);

							super.onFinish();
						}

						@Override
						public void onStart() {
							if (mode == REFRESH_ON_DATA_FIRST_RESUME) {
								AppUtils.showDialog(loadingDialog,
										activity);
							}

							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							if (statusCode == 200) { // 返回正常
								if (JsonDataParser.isResultOk(response)) { // 判断是否成功获取service数据
									List<MarketTrendSaveItemBean> tmpData = JsonUtils
											.parsePaginationData(
													response,
													MarketTrendSaveItemBean.class);

									if (tmpData.size() != 0) {
										if (mode == REFRESH_ON_SCROLL_BOTTOM) { // 如果是上拉加载更多
											beanList.addAll(tmpData);
											adapter.notifyDataSetChanged();
										} else {
											// The parameter pageNo shadows the field, so the field
											// is reached through the outer instance.
											MarketTrendMineListFragment.this.pageNo = 1;
											totalPages = JsonDataParser
													.getPageAmount(response); // 获取总页数

											beanList.clear();
											// beanList now refers to the parsed page, and that
											// same list is handed to the adapter.
											beanList = tmpData;

											adapter.setItems(beanList);

											// The adapter is set again because the placeholder may
											// be what is showing.
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {
										if (mode == REFRESH_ON_SCROLL_BOTTOM) { // 如果是上拉加载更多
											// An empty extra page only undoes the earlier
											// increment; no message is shown.
											MarketTrendMineListFragment.this.pageNo = MarketTrendMineListFragment.this.pageNo - 1;
										} else {
											MarketTrendMineListFragment.this.pageNo = 1;
											beanList.clear();

											showEmptyState();
										}
									}
								} else {
									onLoadFailed(mode);
								}
							} else {
								onLoadFailed(mode);
							}

							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							onLoadFailed(mode);
							super.onFailure(e, errorResponse);
						}
					});
		} else {
			// When offline, paging is rolled back and the indicators are stopped here, since no
			// request callbacks will run. The toast is shown only while the fragment is attached.
			onLoadFailed(mode);
			finishLoading();
			if (isAdded()) {
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 显示空数据状态
	 */
	private void showEmptyState() {
		if (beanList.size() == 0) {
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handler bound to the thread that creates the fragment; it handles only MSG_NO_MORE.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NO_MORE:
				ToastCompat.makeToast(activity, R.string.no_more_markettrend_save,
						Toast.LENGTH_SHORT).show();
				finishLoading();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
}
