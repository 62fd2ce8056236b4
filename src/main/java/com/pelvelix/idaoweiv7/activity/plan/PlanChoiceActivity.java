/*
 * Lets the user pick how the plan list is filtered and returns the choice to the calling screen.
 * The fixed options and taps on either category list put a choiceFlag into one shared intent, plus
 * a date or category values where needed, then set result code 11 and finish. The customer option
 * opens a customer list instead. On each resume, both category lists come from a preferences cache
 * when it is under a day old and parses to a nonempty list; otherwise they come from a server
 * request, and a nonempty answer refreshes both the cache and the view. Pending requests are
 * cancelled on pause.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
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
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanChoiceActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private Context	context;
	private AsyncHttpClient	client;
	/**
	 * Preferences file "IDaoweiV7". It supplies the login values sent with requests and holds each
	 * category response JSON together with the time it was fetched.
	 */
	private PrefsStore prefs;
	
	private TextView titleView,backView;
	private TextView allView,timeView,doneView,undoneView,arrangementsView,newReplyView,customerView;
	private MyListView bigTypeList,smallTypeList;
	private TextView bigTypeLine,smallTypeLine;
	private ScrollView scrollView;
	/**
	 * Result intent shared by every option; each choice adds its extras here before setResult.
	 */
	private Intent intent;
	
	/**
	 * Category rows for the two lists. They are replaced by cache parsing or server responses, and
	 * onItemClick reads them by position, so they must match what the adapters show.
	 */
	private List<FieldBean> bigTypes,smallTypes;
	private PlanChoiceTypeAdapter bigTypeAdapter,smallTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_choice);
		// Tints the system bar with the title bar color.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
 		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication)getApplication()).addActivity(PlanChoiceActivity.this);
		context = this;
		instance = this;
		client = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(context, "IDaoweiV7");

        titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
        titleView.setText(R.string.plan_choice_title);
        backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
		backView.setVisibility(View.VISIBLE);
		
		allView = (TextView) this.findViewById(R.id.planchoice_tv_all);
		timeView = (TextView) this.findViewById(R.id.planchoice_tv_time);
		doneView = (TextView) this.findViewById(R.id.planchoice_tv_done);
		undoneView = (TextView) this.findViewById(R.id.planchoice_tv_undone);
		arrangementsView = (TextView) this.findViewById(R.id.planchoice_tv_arrangements);
		newReplyView = (TextView) this.findViewById(R.id.planchoice_tv_newreply);
		customerView = (TextView) this.findViewById(R.id.planchoice_tv_customer);
		bigTypeList = (MyListView) this.findViewById(R.id.planchoice_listview1);
		smallTypeList = (MyListView) this.findViewById(R.id.planchoice_listview2);
		bigTypeLine = (TextView) this.findViewById(R.id.planchoice_tv_line1);
        smallTypeLine = (TextView) this.findViewById(R.id.planchoice_tv_line2);
        scrollView = (ScrollView) this.findViewById(R.id.planchoice_sv);
        
        // The target class is PlanListActivity, but this intent is only handed to setResult, never
        // started.
        intent = new Intent(context, PlanListActivity.class);
		bigTypes = new ArrayList<FieldBean>();
		smallTypes = new ArrayList<FieldBean>();
		bigTypeAdapter = new PlanChoiceTypeAdapter(context);
		smallTypeAdapter = new PlanChoiceTypeAdapter(context);
		
		// Each view gets an ActivityClickListener or ItemClickListener built around this activity,
		// which implements both callback interfaces.
		backView.setOnClickListener(new ActivityClickListener(this));
		allView.setOnClickListener(new ActivityClickListener(this));
		timeView.setOnClickListener(new ActivityClickListener(this));
		doneView.setOnClickListener(new ActivityClickListener(this));
		undoneView.setOnClickListener(new ActivityClickListener(this));
		arrangementsView.setOnClickListener(new ActivityClickListener(this));
		newReplyView.setOnClickListener(new ActivityClickListener(this));
		customerView.setOnClickListener(new ActivityClickListener(this));
		bigTypeList.setOnItemClickListener(new ItemClickListener(this));
		smallTypeList.setOnItemClickListener(new ItemClickListener(this));
	}
	
	/**
	 * Points at the live activity from onCreate until onDestroy clears it.
	 */
	public static PlanChoiceActivity instance = null;
	@Override
	protected void onDestroy()
	{
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//按分类检索
		if (parent.getId() == R.id.planchoice_listview1) {
			FieldBean bean = bigTypes.get(position);
			intent.putExtra("choiceFlag", 6);
			intent.putExtra("itemid", bean.code_item_id);
			intent.putExtra("itemname", bean.codeitem_name);
			// Result code 11 is shared by every filter choice; the caller tells the choices apart
			// by choiceFlag.
			setResult(11, intent);
			finish();
		}else if(parent.getId() == R.id.planchoice_listview2){
			FieldBean bean = smallTypes.get(position);
			intent.putExtra("choiceFlag", 7);
			intent.putExtra("itemid", bean.code_item_id);
			intent.putExtra("itemname", bean.codeitem_name);
			setResult(11, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		//全部计划
		case R.id.planchoice_tv_all:
			// Flags 0, 2, 3, 4 and 5 carry no further extras; only the date option (1) and the
			// category lists (6, 7) add values.
			intent.putExtra("choiceFlag", 0);
			setResult(11, intent);
			finish();
			break;
		//按日期查看
		case R.id.planchoice_tv_time:
			// The picker starts at the current time. The result is sent from its date-set
			// callback, with the date formatted by AppUtils.formatDate.
			YmdPickerDialog picker = new YmdPickerDialog(context, System.currentTimeMillis());
			picker.setDateSetListener((dialog, date) -> {
				intent.putExtra("choiceFlag", 1);
				intent.putExtra("choiceDate", AppUtils.formatDate(date));
				setResult(11, intent);
				finish();
			});
			picker.show();
			break;
		//已完成计划
		case R.id.planchoice_tv_done:
			intent.putExtra("choiceFlag", 2);
			setResult(11, intent);
			finish();
			break;
		//待完成计划
		case R.id.planchoice_tv_undone:
			intent.putExtra("choiceFlag", 3);
			setResult(11, intent);
			finish();
			break;
		//审批安排计划
		case R.id.planchoice_tv_arrangements:
			intent.putExtra("choiceFlag", 4);
			setResult(11, intent);
			finish();
			break;
		//未查看回复计划
		case R.id.planchoice_tv_newreply:
			intent.putExtra("choiceFlag", 5);
			setResult(11, intent);
			finish();
			break;
		//按客户查看
		case R.id.planchoice_tv_customer:
			// Opens the customer list with flag 11. This screen stays open and sets no result.
			Intent i = new Intent(context,VisitCustomerListActivity.class);
			i.putExtra("flag",11);
			context.startActivity(i);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// Cancels the requests tied to this context, passing true as the second argument, before
		// the screen goes to the background.
		client.cancelRequests(context, true);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Cached response JSON and the time it was stored, both written by fetchBigTypes.
		String planbigtype = prefs.getString("planbigtype");
		String planbigtypeTime = prefs.getString("planbigtypeTime");
		if(!TextUtils.isEmpty(planbigtype))
		{
			// A cache one day old or older is fetched again; a newer one is parsed locally.
			if(AppUtils.getDaysBetweenDates(planbigtypeTime, AppUtils.getDateTime()) >= 1)
			{
				fetchBigTypes();
			}
			else 
			{
				try 
				{
					// On a parse error, bigTypes keeps its previous contents; if those are empty,
					// the check below still leads to a fetch.
					bigTypes = JsonUtils.parseDataArray(new JSONObject(planbigtype), FieldBean.class);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				if(bigTypes.size() != 0)
				{
					showBigTypes();
				}
				else
				{
					fetchBigTypes();
				}
			}
		}
		else 
		{
			fetchBigTypes();
		}
		// Small categories follow the same cache logic under their own keys.
		String plansmalltype = prefs.getString("plansmalltype");
		String plansmalltypeTime = prefs.getString("plansmalltypeTime");
		if(!TextUtils.isEmpty(plansmalltype))
		{
			if(AppUtils.getDaysBetweenDates(plansmalltypeTime, AppUtils.getDateTime()) >= 1)
			{
				fetchSmallTypes();
			}
			else 
			{
				try 
				{
					smallTypes = JsonUtils.parseDataArray(new JSONObject(plansmalltype), FieldBean.class);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				if(smallTypes.size() != 0)
				{
					showSmallTypes();
				}
				else
				{
					fetchSmallTypes();
				}
			}
		}
		else 
		{
			fetchSmallTypes();
		}
		super.onResume();
	}
	
	/**
	 * Shows the line above the list, binds the data to the adapter and resets the scroll position.
	 */
	private void showBigTypes() {
		bigTypeLine.setVisibility(View.VISIBLE);
		bigTypeAdapter.setItems(bigTypes);
		bigTypeList.setAdapter(bigTypeAdapter);
		bigTypeAdapter.notifyDataSetChanged();
		// Posted so the scroll reset runs after the changed list has been laid out, leaving the
		// ScrollView at the top.
		scrollView.post(new Runnable()  
        {  
            public void run()  
            {  
                scrollView.scrollTo(0, 0);  
                scrollView.smoothScrollTo(0, 0);
            }  
        });
	}
	
	private void showSmallTypes() {
		smallTypeLine.setVisibility(View.VISIBLE);
		smallTypeAdapter.setItems(smallTypes);
		smallTypeList.setAdapter(smallTypeAdapter);
		smallTypeAdapter.notifyDataSetChanged();
		scrollView.post(new Runnable()  
        {  
                public void run()  
                {  
                    scrollView.scrollTo(0, 0);  
                    scrollView.smoothScrollTo(0, 0);
                }  
        });
	}
	
	/**
	 * Posts setid 20 to the code-item list endpoint with the stored product id, the token and
	 * cookies from the persistent store. It does nothing when offline.
	 */
	protected void fetchSmallTypes() {
		if(NetworkUtil.isNetworkConnected(context))
		{
			RequestParams params = new RequestParams();
			params.put("setid", String.valueOf(20));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token sent is the stored token followed directly by the stored model id.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase c = new BrowserCompatSpec();
			client.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl, c.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) 
				{
					// Only an HTTP 200 whose body passes JsonDataParser.isResultOk updates the
					// data; other answers leave the lists and the cache as they were.
					if (statusCode == HttpURLConnection.HTTP_OK && JsonDataParser.isResultOk(response))
					{
						smallTypes = JsonUtils.parseDataArray(response, FieldBean.class);
						// Only a nonempty list is cached with its time and shown. An empty one
						// hides the line and leaves the old cache in place.
						if(smallTypes.size() != 0)
						{
							prefs.putString("plansmalltype", response.toString());
							prefs.putString("plansmalltypeTime", AppUtils.getDateTime());
							showSmallTypes();
						}
						else 
						{
							smallTypeLine.setVisibility(View.GONE);
						}
					}
					// The base handler still runs after the local handling.
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/**
	 * Counterpart of fetchSmallTypes using setid 19; it writes the planbigtype keys and fills the
	 * big-category list.
	 */
	protected void fetchBigTypes() {
		if(NetworkUtil.isNetworkConnected(context))
		{
			RequestParams params = new RequestParams();
			params.put("setid", String.valueOf(19));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase c = new BrowserCompatSpec();
			client.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl, c.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) 
				{
					if (statusCode == HttpURLConnection.HTTP_OK && JsonDataParser.isResultOk(response))
					{
						bigTypes = JsonUtils.parseDataArray(response, FieldBean.class);
						if(bigTypes.size() != 0)
						{
							prefs.putString("planbigtype", response.toString());
							prefs.putString("planbigtypeTime", AppUtils.getDateTime());
							showBigTypes();
						}
						else 
						{
							bigTypeLine.setVisibility(View.GONE);
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}
}
