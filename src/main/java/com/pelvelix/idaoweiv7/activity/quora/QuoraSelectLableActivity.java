/*
 * Lets the user search tags by name and pick one to add to the tag list passed in under the "list"
 * extra. A search runs only when the IME search action fires with non-blank text. The results fill
 * the list, with the typed name added as a tag with id "0" when no result has exactly that name.
 * Picking a row, tapping cancel and pressing back all end in goBack, which returns the possibly
 * extended list with result code 11 and finishes. Emptying the search box clears the results.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**===========================================================
 * 微案->添加->点击选择标签.
 *===========================================================*/
@SuppressWarnings("unchecked")
public class QuoraSelectLableActivity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener, View.OnClickListener {
	
	private MyEditText searchEdit;
	private TextView cancelView;
	private ListView listView;

	private SearchTextWatcher textWatcher;

	private List<QuoraTagBean> tagList;
	private TagSelectAdapter adapter;
	private ArrayList<QuoraTagBean> selectedTags;		// 已经选择的标签列表

	@Override
	protected int getLayoutId() {
		return R.layout.activity_quora_select_lable;
	}
	
	@Override
	protected void initData() {
        // The caller's selected tags; a tag picked here is appended to this same list, which
        // goBack sends back.
        selectedTags = (ArrayList<QuoraTagBean>) getIntent().getSerializableExtra("list");

		tagList = new ArrayList<>();
		textWatcher = new SearchTextWatcher();
		// cancelView, listView and searchEdit are looked up in initView, so initView must run
		// before initData.
		cancelView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		searchEdit.setOnEditorActionListener(this);
		// The adapter gets the selected tags now but is attached to the list view only after the
		// first successful search.
		adapter  = new TagSelectAdapter(mContext);
        adapter.setSelectedTags(selectedTags);


	}

	@Override
	protected void initView() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);	// 设置全屏

		// 沉浸式
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		searchEdit = (MyEditText) findViewById(R.id.quora_select_lable_et_search);
		cancelView = (TextView) findViewById(R.id.quora_select_lable_tv_cancle);
		listView = (ListView) findViewById(R.id.quora_select_lable_listview);
	}
	
	@Override
	protected void onPause() {
		// The watcher is removed here and added again in onResume, so text changes are tracked
		// only while the screen is in front. Leaving also drops pending requests and the dialog.
		searchEdit.removeTextChangedListener(textWatcher);
		AppUtils.dismissDialog(mProgressDialog);
		mAsyncHttpClient.cancelRequests(mContext, true);
		AppUtils.hideKeyboard(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		searchEdit.addTextChangedListener(textWatcher);
		super.onResume();
	}

	// 监听输入框的内容改变
	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			// Only emptying the box acts here; non-empty text does nothing until the search action
			// fires.
			if(TextUtils.isEmpty(editable.toString())) {
				tagList.clear();
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
	
	// 输入框的监听，点击输入法搜索按钮
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case 3:	// 点击搜索按钮
			// The key is trimmed, so a blank key does nothing, yet the action is still consumed by
			// returning true.
			String key = searchEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(key)) {
				// Old results are cleared before the request, so a failed search leaves the list
				// empty.
				tagList.clear();
				adapter.notifyDataSetChanged();
				searchTags(key);
			}
			return true;
		default:
			break;
		}
		// Other actions return false so the editor handles them as usual.
		return false;
	}	
	
	// 点击ListView的item项选择标签
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuoraTagBean tagBean = tagList.get(position);
		QuoraTagBean tag = null;
		// Tags match by name, not id, so picking an already selected name leaves the list
		// unchanged; example: with [A, B] selected, picking B returns [A, B].
		for (int j = 0; j < selectedTags.size(); j++) {
			QuoraTagBean oldTag = selectedTags.get(j);
			if (tagBean.tag_name.equals(oldTag.tag_name)) {
				tag = oldTag;
				break;
			}
		}
		if (tag == null) {
			selectedTags.add(tagBean);
		}
		goBack();
	}
	
	private void goBack() {
		Intent resultIntent = new Intent(mContext, QuoraAddActivity.class);
		resultIntent.putExtra("list", selectedTags);
		// Cancel, back and item picks all come here, so the caller always receives the list with
		// result code 11.
		this.setResult(11, resultIntent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through goBack instead of the default so that the result is set before
		// finishing.
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quora_select_lable_tv_cancle:
			goBack();
			break;
		}
	}
	
	// 查询标签=>http请求
	private void searchTags(final String key) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("tag_name", key);
			params.put("tag_status", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			// 生成cookied
	        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
	        List<Header> cookie = cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies());
			
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.tagsFindListUrl, cookie, params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							// Dismisses the dialog shown in onStart and cancels all requests for
							// this context, after success or failure.
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, QuoraSelectLableActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject obj) {
							// A non-200 status or a result that is not ok leaves the cleared list
							// as it is, with no message.
							if (statusCode == 200) {
								if(JsonDataParser.isResultOk(obj)) {
									List<QuoraTagBean> newList = JsonUtils.parseDataArray(obj, QuoraTagBean.class);
									if (newList.size() != 0) {
										boolean isExist = false;	// 判断查询结果中是否存在跟搜索内容一模一样的标签
										for(int i=0; i<newList.size(); i++) {
											// An exact, case-sensitive comparison with the trimmed
											// key.
											if(key.equals(newList.get(i).tag_name)) {
												isExist = true;
												break;
											}
										}
										tagList = newList;
										if(!isExist) {
											// 不存在 则插入第一位
											tagList.add(0, new QuoraTagBean(key, "0"));
										}
									} else {
										// With no results, tagList is the list cleared in
										// onEditorAction, so it holds only the typed tag.
										tagList.add(new QuoraTagBean(key, "0"));
									}
									adapter.setData(tagList);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
							super.onSuccess(statusCode, obj);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
