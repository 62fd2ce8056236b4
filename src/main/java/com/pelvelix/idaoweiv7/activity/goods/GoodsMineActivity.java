/*
 * Shows the "mine" page of the goods section with two entries, a purchases row and a favorites
 * row, and the number of favorites. onCreate binds the views and picks the purchases label from
 * the stored u_type. onResume posts a favorite-count request with the shared async client, and the
 * count text is replaced only on a good response. onClick reads u_type again to choose which list
 * screen the purchases row opens. Back presses are handed to the parent GoodsActivity.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.OrderListActivity;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class GoodsMineActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	
	// 标题
	private TextView titleText;
	// 我的采购
	private LinearLayout mybuyLayout;
	// 我的采购
	private TextView mybuyText;
	// 我的收藏
	private TextView favorateText;
	// 我的收藏
	private LinearLayout favorateLayout;
	
	private PrefsStore prefs;
	private AsyncHttpClient httpClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_mine);

		context = this;
		((IDaoweiApplication) getApplication()).addActivity(this);
		// The client comes from SingleAsyncHttpClient, so the cancel calls in onPause and in the
		// response handler go through the same instance that posts the request.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		mybuyText = (TextView) findViewById(R.id.goods_mine_tv_mybuy);
		mybuyLayout = (LinearLayout) findViewById(R.id.goods_mine_ll_mybuy);
		favorateLayout = (LinearLayout) findViewById(R.id.goods_mine_ll_faverate);
		favorateText = (TextView) findViewById(R.id.goods_mine_tv_faverate);
		
		// Users whose u_type is not 1 see the company-order label. onClick applies the same test
		// to choose a destination, so the label and the target change together.
		if(prefs.getInt("u_type") != 1){
			mybuyText.setText(R.string.goods_mine_tv_companyorder);
		}
		
		titleText.setText(R.string.goods_tv_mine);
		mybuyLayout.setOnClickListener(new ActivityClickListener(this));
		favorateLayout.setOnClickListener(new ActivityClickListener(this));
		// 初始化收藏数量text
		favorateText.setText("0");
	}
	
	@Override
	protected void onPause() {
		// Pending requests are cancelled before the screen pauses, so no count request keeps
		// running while the screen is not in front.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// The count is fetched on every resume, not only on creation, so it is read again each
		// time the user comes back to this screen.
		refreshFavorateCount();
		super.onResume();
	}
	/**
	 * 刷新用户收藏数量
	 */
	private void refreshFavorateCount(){
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("fav_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					prefs.getString("productid"));
			// The token parameter is the stored token with modelid appended directly after it,
			// with no separator.
			params.put("token",
					prefs.getString("token")
							+ prefs.getString("modelid"));
			// Cookies saved in PersistentCookieStore are turned into header form by
			// BrowserCompatSpec and sent with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.favoriteCountUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
						
						@Override
						public void onFinish() {
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// The count is replaced only when the status is 200 and
							// JsonDataParser.isResultOk accepts the body. Otherwise the previous
							// text stays, which is "0" on a fresh screen.
							if (statusCode == 200
									&& JsonDataParser.isResultOk(response)) {
								favorateText.setText(String.valueOf(JsonDataParser.parseIntData(response)));
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
	}
	@Override
	public void onBackPressed() {
		((GoodsActivity)getParent()).closeActivity();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.goods_mine_ll_mybuy:
			// u_type 1 opens GoodsMineBuyActivity. Any other value opens OrderListActivity with
			// the extra flag set to 5.
			if(prefs.getInt("u_type") == 1){
				intent = new Intent(context, GoodsMineBuyActivity.class);
			} else{
				intent = new Intent(context, OrderListActivity.class);
				intent.putExtra("flag", 5);
			}
			context.startActivity(intent);
			break;
		case R.id.goods_mine_ll_faverate:
			intent = new Intent(context, GoodsMineFaverateActivity.class);
			context.startActivity(intent);
			break;
		}
		
	}
	
}
