package com.pelvelix.idaoweiv7.activity.quora;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 新增回答：回答乾货（"did"为乾货ID），成功后把新回答的ID作为"rid"返回给乾货详情
 */
public class QuoraAnswerAddActivity extends BaseActivity implements View.OnClickListener
{
	// title
	private TextView titleView, backView, rightButton;
	private EditText contentEdit;
	// 乾货ID
	private String questionId;
	// 是否正在提交
	private boolean submitting = false;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_quora_answer_add;
	}

	@Override
	protected void initView()
	{
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		backView = (TextView)findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView)findViewById(R.id.include_topbar_tv_right_button);
		contentEdit = (EditText)findViewById(R.id.quora_answer_add_et_content);
	}

	@Override
	protected void initData()
	{
		titleView.setText(R.string.quora_answer_add_title);
		rightButton.setText(R.string.post);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		questionId = getIntent().getStringExtra("did");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				submit();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交回答（回复模块类型18）
	 */
	private void submit()
	{
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			ToastCompat.makeToast(context, R.string.quora_answer_add_content_notice,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (submitting)
		{
			return;
		}
		if (NetworkUtil.isNetworkAvailable(context))
		{
			submitting = true;
			RequestParams params = new RequestParams();
			params.put("did", questionId);
			params.put("type", "18");
			params.put("content", content);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context)
					{
						@Override
						public void onStart()
						{
							AppUtils.showDialog(mProgressDialog, QuoraAnswerAddActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish()
						{
							submitting = false;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if (statusCode == 200)
							{
								if (JsonDataParser.isResultOk(response))
								{
									// 返回新回答的ID，乾货详情据此把它排到最前
									Intent intent = new Intent();
									intent.putExtra("rid", JsonDataParser.getDataId(response));
									setResult(11, intent);
									finish();
								}
								else
								{
									ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
											Toast.LENGTH_SHORT).show();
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
