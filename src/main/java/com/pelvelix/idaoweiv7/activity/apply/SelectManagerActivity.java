/*
 * Lets the user pick approvers from a list and hands the choice back to the calling screen with
 * result code 11. The integer "flag" extra sets the mode. With 7 or 9 the screen is multi-select:
 * it starts from a serializable "list" of earlier picks and returns the updated list when the
 * top-right confirm button is tapped. Otherwise one tap returns that person's user_id, name and
 * photo at once. initView reads the mode and builds the adapter that initData relies on. initData
 * then fills the list from one of three sources: the intent (flags 2 and 5), a JSON string cached
 * in shared preferences, or loadManagers, which also refreshes that cache.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择审批人activity
 */
public class SelectManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private TextView titleView;
	private TextView backView;
	private TextView rightView;
	private ListView listView;
	
	/**
	 * Defaults to 0 when the extra is absent. 7 and 9 turn on multi-select, and 2 and 5 make
	 * initData use the intent's list.
	 */
	private int flag = 0;
	private ManagerSelectAdapter adapter;
	/**
	 * Backs the adapter, and onItemClick indexes it directly by row position. It must therefore be
	 * the same list that was last passed to adapter.setManagers.
	 */
	private List<ManagerBean> managers = new ArrayList<>();
	/**
	 * In multi-select mode initView replaces this with the caller's "list", and the confirm button
	 * sends it back.
	 */
	private List<ManagerBean> selectedManagers = new ArrayList<>();

	@Override
	protected void initView()
	{
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		// Read before the adapter is built because the adapter is given the same mode.
		this.flag = getIntent().getIntExtra("flag", 0);
		this.adapter = new ManagerSelectAdapter(this.mContext,this.flag);
		this.titleView = (TextView)this.findViewById(R.id.include_topbar_tv_title);
		this.backView = (TextView)this.findViewById(R.id.include_topbar_tv_back);
		this.rightView = (TextView)this.findViewById(R.id.include_topbar_tv_right_button);
		this.listView = (ListView)this.findViewById(R.id.select_manager_listview);
		
		this.backView.setVisibility(View.VISIBLE);
		this.backView.setOnClickListener(new ActivityClickListener(this));
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		
		if(flag == 7 || flag == 9)
		{
			if(this.flag == 7)
				this.titleView.setText(R.string.selelct_cc_title);
			else
				this.titleView.setText(R.string.payout_select_approval_dialog_leader);
			this.rightView.setText(R.string.confirm);
			this.rightView.setVisibility(View.VISIBLE);
			this.rightView.setOnClickListener(new ActivityClickListener(this));
			// The caller's earlier selection becomes the starting selection that onItemClick adds
			// to and removes from.
			this.selectedManagers = (List<ManagerBean>) getIntent().getSerializableExtra("list");
		}
		else
			this.titleView.setText(R.string.selelct_manager_title);
	}

	@Override
	protected void initData()
	{
		// These modes skip both the cache and the network and show only the people passed in by
		// the caller.
		if(this.flag == 2 || this.flag == 5)
		{
			this.managers = (List<ManagerBean>) this.getIntent().getSerializableExtra("list");
			this.adapter.setManagers(this.managers);
			this.listView.setAdapter(this.adapter);
			this.adapter.notifyDataSetChanged();
		}
		else
		{
			// Both values are written by loadManagers after a non-empty server reply: the raw JSON
			// text and the time it was saved.
			String manager = this.mSharedPreferencesHelper.getString("managerlist");
			String managerTime = this.mSharedPreferencesHelper.getString("managerlistTime");
			// An empty cached string counts as a miss and goes straight to the network.
			if(!TextUtils.isEmpty(manager))
			{
				// 缓存超过一天则重新请求
				if(AppUtils.getDaysBetweenDates(managerTime, AppUtils.getDateTime()) >= 1)
					this.loadManagers();
				else
				{
					try 
					{
						// If parsing throws, managers keeps its earlier value, at first the empty
						// list, so the check below falls back to loadManagers.
						this.managers = JsonUtils.parseDataArray(new JSONObject(manager),ManagerBean.class);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					// A cache that parses to null or to no entries is treated like a miss.
					if(this.managers == null || this.managers.size() == 0)
						loadManagers();
					else
					{
						this.adapter.setManagers(this.managers);
						// The earlier picks go to the adapter only in multi-select mode, where the
						// caller supplied them.
						if(flag == 7 || flag == 9)
							this.adapter.setSelectedManagers(this.selectedManagers);
						this.listView.setAdapter(this.adapter);
						this.adapter.notifyDataSetChanged();
					}
				}
			}
			else
				this.loadManagers();
		}
	}

	/**
	 * 获取审批人列表
	 */
	private void loadManagers()
	{
		// Without a network only a toast is shown, and the list stays as it was.
		if(NetworkUtil.isNetworkAvailable(this.mContext))
		{
			RequestParams params = new RequestParams();
			params.put("os","1");
			params.put("ver","9.55");
			params.put("productid",this.mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token", this.mSharedPreferencesHelper.getString("token")+this.mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Cookies from the persistent store are turned into request headers by
			// BrowserCompatSpec and sent with the form parameters.
			this.mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupAllManageUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(this.mContext).getCookies()), params, null, new JsonHttpResponseHandler(this.mContext)
			{
				@Override
				public void onStart()
				{
					AppUtils.showDialog(mProgressDialog, SelectManagerActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject json)
				{
					if(statusCode == 200)
					{
						if(JsonDataParser.isResultOk(json))
						{
							// managers is replaced even by an empty result. Only a non-empty one
							// is cached, with the current time that initData's one-day check later
							// compares against, and shown.
							managers = JsonUtils.parseDataArray(json,ManagerBean.class);
							if(managers.size() != 0)
							{
								mSharedPreferencesHelper.putString("managerlist",json.toString());
								mSharedPreferencesHelper.putString("managerlistTime",AppUtils.getDateTime());
								adapter.setManagers(managers);
								if(flag == 7 || flag == 9)
									adapter.setSelectedManagers(selectedManagers);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}
					else
						ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					super.onSuccess(statusCode, json);
				}

				@Override
				public void onFinish()
				{
					// Cancels any request still tied to this context and closes the progress
					// dialog opened in onStart.
					mAsyncHttpClient.cancelRequests(mContext, true);
					AppUtils.dismissDialog(mProgressDialog);
					super.onFinish();
				}
			});
		}
		else
		{
			ToastCompat.makeToast(this.mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_select_manager;
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.include_topbar_tv_back: 
				this.finish();
				break;
				
			case R.id.include_topbar_tv_right_button:
				Intent intent = new Intent();
				// Returns the current selection under the same "list" key it was read from in
				// initView.
				intent.putExtra("list", (Serializable)selectedManagers);
				SelectManagerActivity.this.setResult(11,intent);
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		if(flag == 7 || flag == 9)
		{
			// The position is used as a direct index into managers.
			ManagerBean manger = managers.get(position);
			CheckBox cb = (CheckBox) view.findViewById(R.id.select_manager_item_cb_select);
			// Unchecking removes every selected entry with the same user_id, not by object
			// identity. This is needed because entries that came from the intent are separate
			// objects from the ones in managers.
			if(manger.isChecked)
			{
				manger.isChecked = false;
				cb.setChecked(false);
				List<ManagerBean> temp = new ArrayList<>();
				for(ManagerBean bean:selectedManagers)
				{
					if(manger.user_id.equals(bean.user_id))
					{
						temp.add(bean);
					}
				}
				selectedManagers.removeAll(temp);
			}
			else
			{
				manger.isChecked = true;
				cb.setChecked(true);
				// Checking adds the row's own object, so a later uncheck finds it by user_id.
				selectedManagers.add(manger);
			}
		}
		else
		{
			// Single-select mode: the tapped person's id, name and extInfo photo go back at once
			// and the screen closes.
			Intent i = new Intent();
			i.putExtra("user_id", this.managers.get(position).user_id);
			i.putExtra("name", this.managers.get(position).name);
			i.putExtra("photo", this.managers.get(position).extInfo.photo);
			SelectManagerActivity.this.setResult(11,i);
			finish();
		}
	}
}
