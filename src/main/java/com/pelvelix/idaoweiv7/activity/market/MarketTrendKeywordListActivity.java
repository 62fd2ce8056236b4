/*
 * Edits a list of tracked keywords handed over by the calling screen, and changes the local list
 * only after the server confirms each add or delete. onCreate takes the list from the "list" extra
 * and gives it to KeywordLabelAdapter. The success callbacks then add to or remove from that same
 * field and notify the adapter. Adding runs through showAddDialog, then the confirm branch of
 * onClick, then addKeyword; deleteKeyword is public and works the same way. If any change
 * succeeded, goBack returns the whole list with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class MarketTrendKeywordListActivity extends SwipeBackActivity implements View.OnClickListener
{
	private Context context;

	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private PrefsStore prefs;

	private TextView titleView, backView, hintView;
	private MyListView listView;
	private KeywordLabelAdapter adapter;
	private Dialog dialog;
	private EditText inputEdit;

	/**
	 * Replaced in onCreate by the list from the intent; the network callbacks mutate this field
	 * and then notify the adapter that was given it.
	 */
	private List<MarketTrendKeyWord> keywords = new ArrayList<MarketTrendKeyWord>();
	/**
	 * Set only after a server-confirmed add or delete; goBack reads it to decide whether to return
	 * a result.
	 */
	private boolean changed = false;
	/**
	 * Passed to the adapter and shown in the hint text; addKeyword itself does not check it.
	 */
	private int maxKeywords = 5;

	/**
	 * With no change no result is set, so the caller gets a cancelled result with null data and
	 * keeps its own list.
	 */
	private void goBack()
	{
		if(changed)
		{
			Intent intent = new Intent();
			// The list was read through getSerializableExtra, so the cast back to Serializable for
			// putExtra holds.
			intent.putExtra("list", (Serializable)keywords);
			setResult(11, intent);
		}

		finish();
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 返回按钮
			case R.id.include_topbar_tv_back: goBack(); break;
			// 对话框中确定按钮
			case R.id.dialog_connection_info_label_add_btn_confirm:
				// The dialog is closed first; inputEdit keeps its text, so reading it after cancel
				// still gets what was typed.
				dialog.cancel();
				String keyword = inputEdit.getText().toString().trim();
				// Blank or whitespace-only input sends no request.
				if(!TextUtils.isEmpty(keyword))
				{
					addKeyword(keyword);
				}
				break;
			// 对话框中取消按钮
			case R.id.dialog_connection_info_label_add_btn_cancel: dialog.cancel(); break;
			default: break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_trend_keyword_list);
		// 设置沉浸式状态栏，并设置样式
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		IDaoweiApplication app = (IDaoweiApplication)getApplication();
		app.addActivity(this);
		context = this;
		// Shared client; onPause and each onFinish cancel the requests tied to this context.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		// This preferences file supplies productid, token and modelid for every request sent here.
		prefs = new PrefsStore(context, "IDaoweiV7");

		keywords = (List<MarketTrendKeyWord>) getIntent().getSerializableExtra("list");

		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		hintView = (TextView)findViewById(R.id.market_trend_keyword_list_tv_hint_text);
		backView = (TextView)findViewById(R.id.include_topbar_tv_back);
		listView = (MyListView)findViewById(R.id.market_trend_keyword_list_listview);

		titleView.setText(R.string.markettrends_addtag);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));

		adapter = new KeywordLabelAdapter(context, maxKeywords, this, 0);
		adapter.setItems(keywords);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The hint is two strings joined around the limit, so with maxKeywords 5 the text reads
		// "<text1>5<text2>".
		hintView.setText(context.getString(R.string.market_trend_keyword_add_hint_text1) + maxKeywords + context.getString(R.string.market_trend_keyword_add_hint_text2));
	}

	@Override
	protected void onPause() {
		//取消对话框和请求
		AppUtils.dismissDialog(loadingDialog);
		// Requests started with this context are cancelled when the screen pauses, so a pending
		// add or delete may never reach its callbacks.
		httpClient.cancelRequests(context, true);

		super.onPause();
	}
	
	/**
	 * Posts the word with the device and session fields and the stored cookies; a 200 reply with
	 * an OK result appends a new entry, and without network only a toast appears.
	 */
	private void addKeyword(final String word)
	{
		if (NetworkUtil.isNetworkAvailable(context))
		{
			RequestParams params = new RequestParams();
			params.put("word", word);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token sent is the stored token with modelid appended, for example "abc" and "7"
			// give "abc7".
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Stored cookies are formatted through BrowserCompatSpec and passed to post with the
			// form params.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.trackKeywordAddUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
			{
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, MarketTrendKeywordListActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					if(statusCode == 200)
					{
						// The server message is shown for any 200 reply, whether its result is OK
						// or not.
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if(JsonDataParser.isResultOk(response))
						{
							changed = true;

							// The local entry's word_id comes from the reply's data string, which
							// deleteKeyword later sends as "kid".
							MarketTrendKeyWord keyword = new MarketTrendKeyWord();
							keyword.word = word;
							keyword.word_id = JsonDataParser.getDataString(response);
							keywords.add(keyword);
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						// A non-200 status gives a generic failure toast and leaves the list
						// unchanged.
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}

					super.onSuccess(statusCode, response);
				}
			});
		}
		else
		{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a new full-width bottom dialog on every call and points inputEdit at its field, so
	 * onClick always reads the latest dialog.
	 */
	public void showAddDialog()
	{
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_connection_info_label_add);
		Window window = dialog.getWindow() ;
		// 设置宽度充满屏幕
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 触摸屏幕或按返回键时是否取消显示
		dialog.setCanceledOnTouchOutside(true);

		Button cancelBtn = (Button)dialog.findViewById(R.id.dialog_connection_info_label_add_btn_cancel);
		Button okBtn = (Button)dialog.findViewById(R.id.dialog_connection_info_label_add_btn_confirm);
		TextView hintText = (TextView)dialog.findViewById(R.id.dialog_connection_info_label_add_tv_hint);
		inputEdit = (EditText)dialog.findViewById(R.id.dialog_connection_info_label_add_et_info);

		hintText.setText(R.string.markettrends_addtag_hint);
		// Both buttons route to this activity's onClick, where their ids tell confirm from cancel.
		okBtn.setOnClickListener(new ActivityClickListener(this));
		cancelBtn.setOnClickListener(new ActivityClickListener(this));

		dialog.show();
	}

	/**
	 * Sends the keyword's word_id as "kid"; the keyword object is removed and the adapter
	 * refreshed only when the reply is 200 and its result is OK.
	 */
	public void deleteKeyword(final MarketTrendKeyWord keyword)
	{
		if (NetworkUtil.isNetworkAvailable(context))
		{
			RequestParams params = new RequestParams();
			params.put("kid", keyword.word_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.trackKeywordDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
			{
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, MarketTrendKeywordListActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					if(statusCode == 200)
					{
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if(JsonDataParser.isResultOk(response))
						{
							changed = true;
							// Removes the exact object passed in, so the caller must pass an
							// element from keywords.
							keywords.remove(keyword);
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}

					super.onSuccess(statusCode, response);
				}
			});
		}
		else
		{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
