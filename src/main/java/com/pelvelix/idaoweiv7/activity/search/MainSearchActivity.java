/*
 * Runs the home screen's combined search. initData turns the comma-separated "models" preference
 * into search types 0 to 7. On the keyboard's search action, startSearch counts local text
 * messages for type 0 and posts one network search through searchByType for each other type. Each
 * response that reports a match adds one StatusBean row, and onFinish counts finished requests
 * against expectedCount, showing the end state once the two match. batch and searchContext keep
 * requests of an earlier or cleared search from counting or living on, and tapping a row opens the
 * matching result screen with the row's keyword.
 */
package com.pelvelix.idaoweiv7.activity.search;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 主页综合搜索
 */
public class MainSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	@BindView(R.id.main_search_et_search)
	MyEditText etSearch;
	@BindView(R.id.main_search_tv_cancle)
	TextView tvCancel;
	@BindView(R.id.main_search_progressbar)
	ProgressBar progressBar;
	@BindView(R.id.main_search_listview)
	MyListView mListView;
	@BindView(R.id.main_search_tv_hint)
	TextView tvHint;
	@BindView(R.id.main_search_tv_search_hint)
	TextView tvSearchHint;
	@BindView(R.id.main_search_tv_data_hint1)
	TextView tvDataHint1;
	@BindView(R.id.main_search_tv_data_hint2)
	TextView tvDataHint2;

	private MainSearchListAdapter resultAdapter;
	/**
	 * Search types enabled by the "models" preference, in the fixed order initData checks them.
	 */
	private List<Integer> searchTypes = new ArrayList<>();
	/**
	 * Types whose search returned an ok result in the current search; cleared together with
	 * results.
	 */
	private List<Integer> loadedTypes = new ArrayList<>();
	/**
	 * The rows resultAdapter shows. The adapter is given this same list in initData, so each
	 * change here needs a notifyDataSetChanged.
	 */
	private List<StatusBean> results = new ArrayList<>();
	/**
	 * The number of network requests a search waits for: the count of types minus the local type
	 * 0.
	 */
	private int expectedCount = 0;
	/**
	 * Finished requests of the current search; reset before each search and when the text is
	 * cleared.
	 */
	private int completedCount = 0;
	/**
	 * Number of the current search. A request of an earlier, cancelled search is not counted.
	 */
	private int batch = 0;
	/**
	 * The key the current search's requests are posted and cancelled under. loopj cancels on a
	 * thread of its own, so each search takes a new key, and the cancel of the previous search
	 * can't catch the requests that startSearch posts right after it.
	 */
	private Context searchContext = this;

	private void goBack() {
		// finish is followed by a transition override so the screen slides out to the right; both
		// back and cancel go through here.
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in,
				R.anim.anim_slide_right_out);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_search;
	}

	@Override
	protected void initData() {
		textWatcher = new SearchTextWatcher();
		resultAdapter = new MainSearchListAdapter(mContext);
		resultAdapter.setBeans(results);
		mListView.setAdapter(resultAdapter);
		resultAdapter.notifyDataSetChanged();

		String models = mSharedPreferencesHelper.getString("models");
		if (!TextUtils.isEmpty(models)) {
			// Wrapping the preference in commas makes each check match a whole entry. For "13,23"
			// the string ",13,23," contains ",23," but not ",3,", so only type 0 is added.
			if (("," + models + ",").contains(",23,")) {
				searchTypes.add(0); // 本地数据库检索
			}
			if (("," + models + ",").contains(",3,")
					|| ("," + models + ",").contains(",4,")) {
				searchTypes.add(1);
			}
			if (("," + models + ",").contains(",5,")
					|| ("," + models + ",").contains(",6,")) {
				searchTypes.add(2);
			}
			if (("," + models + ",").contains(",25,")
					|| ("," + models + ",").contains(",37,")) {
				searchTypes.add(3);
			}
			if (("," + models + ",").contains(",19,")
					|| ("," + models + ",").contains(",20,")) {
				searchTypes.add(4);
			}
			if (("," + models + ",").contains(",21,")) {
				searchTypes.add(5);
			}
			if (("," + models + ",").contains(",50,")) {
				searchTypes.add(6);
			}
			if (("," + models + ",").contains(",45,")) {
				searchTypes.add(7);
			}
		}

		// 类型0在本地检索，不计入网络请求数
		expectedCount = searchTypes.size();
		// Example: models "3,23" gives types [0, 1] and expectedCount 1, so a search ends when the
		// single type 1 request finishes. If type 0 is the only type, expectedCount is 0 and
		// startSearch ends the search itself.
		if (searchTypes.size() != 0 && searchTypes.contains(0)) {
			expectedCount--;
		}
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		// The views are bound here, so the list and edit text can only be set up after this call.
		ButterKnife.bind(this);

		mListView.setOnItemClickListener(new ItemClickListener(this));
		
		etSearch.setOnEditorActionListener(this);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onDestroy() {
		// Cancels, with interruption, the requests still posted under the current search's key.
		mAsyncHttpClient.cancelRequests(searchContext, true);
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String search = etSearch.getText().toString().trim();
			if (!TextUtils.isEmpty(search)) {
				// Reset before startSearch so the new search's finish count starts from zero.
				completedCount = 0;
				startSearch(search);
			}
			// The search action is consumed even for blank text, which starts nothing.
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatusBean bean = results.get(position);
		Intent intent = null;
		// The bean label holds the search type as a string, set when the row was added. Type 3 opens
		// the result list without a flag.
		switch (Integer.parseInt(bean.getLabel())) {
		case 0: // 微信聊天记录
			intent = new Intent(mContext, MainSearchWechatResultActivity.class);
			intent.putExtra("keyword", bean.getExtra());
			mContext.startActivity(intent);
			break;
		case 1:
			intent = new Intent(mContext, MainSearchResultListActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("keyword", bean.getExtra());
			mContext.startActivity(intent);
			break;
		case 2:
			intent = new Intent(mContext, MainSearchResultListActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("keyword", bean.getExtra());
			mContext.startActivity(intent);
			break;
		case 3:
			intent = new Intent(mContext, MainSearchResultListActivity.class);
			intent.putExtra("keyword", bean.getExtra());
			mContext.startActivity(intent);
			break;
		case 4:
			intent = new Intent(mContext, MainSearchResultListActivity.class);
			intent.putExtra("flag", 3);
			intent.putExtra("keyword", bean.getExtra());
			mContext.startActivity(intent);
			break;
		case 5:
			intent = new Intent(mContext, MainSearchResultListActivity.class);
			intent.putExtra("flag", 4);
			intent.putExtra("keyword", bean.getExtra());
			mContext.startActivity(intent);
			break;
		case 6:
			intent = new Intent(mContext, MainSearchResultListActivity.class);
			intent.putExtra("flag", 5);
			intent.putExtra("keyword", bean.getExtra());
			mContext.startActivity(intent);
			break;
		case 7:
			intent = new Intent(mContext, MainSearchResultListActivity.class);
			intent.putExtra("flag", 6);
			intent.putExtra("keyword", bean.getExtra());
			mContext.startActivity(intent);
			break;
		}
	}

	@Override
	protected void onPause() {
		// The watcher is detached while paused and attached again in onResume, so it is registered
		// only once.
		etSearch.removeTextChangedListener(textWatcher);
		// Pausing cancels pending requests without interrupting running ones; nothing in onResume
		// restarts the cancelled search.
		mAsyncHttpClient.cancelRequests(searchContext, false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		etSearch.addTextChangedListener(textWatcher);
		super.onResume();
	}

	@OnClick({ R.id.main_search_tv_cancle })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.main_search_tv_cancle:
			goBack();
			break;
		}
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box resets the screen to its start hint. batch++ makes the finishes of
			// requests already in flight stop counting toward the next search.
			if (TextUtils.isEmpty(s.toString())) {
				results.clear();
				loadedTypes.clear();
				batch++;
				resultAdapter.notifyDataSetChanged();
				mListView.setVisibility(View.GONE);
				tvHint.setVisibility(View.VISIBLE);
				tvSearchHint.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				tvDataHint1.setVisibility(View.GONE);
				tvDataHint2.setVisibility(View.GONE);
				completedCount = 0;
				mAsyncHttpClient.cancelRequests(searchContext, true);
			}
		}
	}

	private SearchTextWatcher textWatcher;

	private void searchByType(final int type, final String keyword) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// The batch is captured at posting time, so if the user searches again before this
			// request ends, this request's finish no longer counts. Example: search A posts with
			// batch 1, search B raises it to 2, and A's late finish sees 1 != 2.
			final int requestBatch = batch;
			RequestParams params = new RequestParams();
			params.put("types", String.valueOf(type));
			params.put("keyword", keyword);
			params.put("os", "1");
			params.put("productid", "1");
			params.put("ver", "9.55");
			params.put("token", mSharedPreferencesHelper.getString("token"));
			// The stored cookies are formatted with the browser-compatible cookie spec and sent
			// with the post.
			CookieSpecBase cmpcs = new BrowserCompatSpec();
			mAsyncHttpClient.post(
					searchContext,
					ApiUrls.siteBaseUrl + ApiUrls.searchUrl,
					cmpcs.formatCookies(new PersistentCookieStore(mContext)
							.getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							// Every request of the current search is counted once, whatever its
							// result; a finish of a cancelled earlier search is not.
							if (requestBatch == batch) {
								completedCount++;
							}
							// Once every expected request has finished, the end text replaces the
							// progress bar, the no-data hint shows if no row came in, and anything
							// still open under the key is cancelled.
							if (expectedCount == completedCount) {
								tvSearchHint.setText(R.string.main_search_end);
								progressBar.setVisibility(View.GONE);
								if (results.size() == 0) {
									tvDataHint1.setVisibility(View.GONE);
									tvDataHint2.setVisibility(View.VISIBLE);
								}
								mAsyncHttpClient.cancelRequests(searchContext, true);
							}
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject res) {
							// Only a 200 with an ok result can add a row; any other answer still
							// counts through onFinish.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(res)) {
									// The contains check keeps a type from being recorded twice.
									if (!loadedTypes.contains(type)) {
										loadedTypes.add(type);
									}
									// A flag of 1 adds one row per type. The row has an empty
									// first field, the type as label and the keyword as extra.
									if (JsonDataParser.getExistFlag(res, type) == 1) {
										tvDataHint1.setVisibility(View.VISIBLE);
										tvDataHint2.setVisibility(View.GONE);
										StatusBean bean = new StatusBean(
												"", String.valueOf(type),
												keyword);
										results.add(bean);
										resultAdapter.notifyDataSetChanged();
									}
								}
							}
							super.onSuccess(statusCode, res);
						}
					});
		} else {
			// With no network nothing is posted for this type; only a toast is shown.
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void startSearch(String search) {
		// The cancel has to come before the key switch, because after the switch the old key can
		// no longer be reached.
		mAsyncHttpClient.cancelRequests(searchContext, true);
		searchContext = new ContextWrapper(mContext);
		AppUtils.hideKeyboard(this);
		results.clear();
		loadedTypes.clear();
		// batch is raised before any request is posted, so every request of this search captures
		// the new number.
		batch++;
		resultAdapter.notifyDataSetChanged();
		if (searchTypes.size() != 0) {
			tvHint.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			tvDataHint1.setVisibility(View.GONE);
			tvDataHint2.setVisibility(View.GONE);
			tvSearchHint.setText(R.string.main_search_ing);
			tvSearchHint.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			for (int index = 0; index < searchTypes.size(); index++) {
				// Type 0 runs inside the loop against the local database, not over the network.
				if (searchTypes.get(index) == 0) { // 本地数据库检索
					int count = DatabaseManager2.getInstance(mContext)
							.countTextMessages(search);
					// A count of 0 adds no row.
					if (count != 0) {
						// The local row carries its match count in the first field, with label "0".
						StatusBean bean = new StatusBean(String.valueOf(count),
								String.valueOf(0), search);
						results.add(bean);
						resultAdapter.notifyDataSetChanged();
					}
					// When the local type is the only one, no onFinish will run, so the end state
					// is set here from the count.
					if (searchTypes.size() == 1) { // 只有本地检索时直接结束
						tvSearchHint.setText(R.string.main_search_end);
						progressBar.setVisibility(View.GONE);
						if (count == 0) {
							tvDataHint1.setVisibility(View.GONE);
							tvDataHint2.setVisibility(View.VISIBLE);
						} else {
							tvDataHint1.setVisibility(View.VISIBLE);
							tvDataHint2.setVisibility(View.GONE);
						}
					}
				} else {
					searchByType(searchTypes.get(index), search);
				}
			}
		} else {
			// With no enabled types, the screen shows the start hint and posts nothing.
			tvHint.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			tvSearchHint.setVisibility(View.GONE);
		}
	}

}
