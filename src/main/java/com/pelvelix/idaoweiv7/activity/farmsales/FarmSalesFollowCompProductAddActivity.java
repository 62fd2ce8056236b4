/*
 * Runs a form screen that adds or edits a sales analysis entry for a competing product and posts
 * it to the server. onCreate reads the "develop_id" and "change" extras; initViews wires the
 * clicks and, in edit mode, fills the form from a serialized bean. Tapping one of three rows opens
 * a picker, and onActivityResult stores the label and position it returns. Confirm runs
 * validateInput and then submit, which sends the buildParams output along with stored cookies; on
 * a server success it returns result code 11 and finishes. onPause cancels pending requests and
 * closes the loading dialog.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 新增竞争产品
 */
public class FarmSalesFollowCompProductAddActivity extends SwipeBackActivity implements OnClickListener {
	
	/**
	 * The activity itself, used for toasts, the network check and as the tag when cancelling
	 * requests.
	 */
	private Context context;
	private LoadingDialog loadingDialog;
	/**
	 * Shared client from SingleAsyncHttpClient; requests tagged with this context are cancelled in
	 * both onPause and onFinish.
	 */
	private AsyncHttpClient httpClient;
	private PrefsStore prefs;

	private TextView titleView;
	private TextView backView;
	private TextView rightButton;
	private LinearLayout dissatisfactionLayout;
	private LinearLayout ourChanceLayout;
	private LinearLayout valueLayout;
	private EditText productEdit;
	private EditText interPointEdit;
	private EditText troublePointEdit;
	private EditText ourProductEdit;
	private EditText salesTroubleEdit;
	private TextView dissatisfactionText;
	private TextView ourChanceText;
	private TextView valueText;
	/**
	 * Sent only in add mode; it comes from the "develop_id" extra and is null if the extra is
	 * absent.
	 */
	private String developId="";
	/**
	 * Set in initViews; add and edit post to this same endpoint and differ only in the parameters
	 * buildParams puts in.
	 */
	private String url;
	
	//编辑竞争产品
	private int changeMode;
	/**
	 * Stays null unless changeMode is 1, so fillFromAnalyse and the analyse_id branch of
	 * buildParams are only safe to reach in edit mode.
	 */
	private FarmSalesSalesAnalyseBean analyseBean=null;
	/**
	 * Position strings from the picker, or the bean's codes as text; empty means not chosen.
	 * notSatisfyValue is required by validateInput, and the other two are left out of the request
	 * when empty.
	 */
	private String notSatisfyValue="";
	private String chanceValue="";
	private String costValue="";

	//请求标识
	private final int requestCodeDissatisfaction = 17;
	/**
	 * These request codes tell onActivityResult which picker returned.
	 */
	private final int requestCodeChance = 18;
	private final int requestCodeValue = 19;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farmsales_follow_comp_product_add);

		// Stretches the window to full width and height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");

		developId = getIntent().getStringExtra("develop_id");
		// Defaults to 0, which means add mode; only 1 switches to edit mode.
		changeMode = getIntent().getIntExtra("change",0);
		// 初始化控件
		initViews();
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		rightButton.setText(R.string.confirm);
		dissatisfactionLayout = (LinearLayout) findViewById(R.id.farmsales_follow_add_sales_ll_dissatifaction);
		valueLayout = (LinearLayout) findViewById(R.id.farmsales_follow_add_sales_ll_value);
		ourChanceLayout = (LinearLayout) findViewById(R.id.farmsales_follow_add_sales_ll_ourchance);
		interPointEdit = (EditText) findViewById(R.id.farmsales_follow_add_sales_et_interpoint);
		ourProductEdit = (EditText) findViewById(R.id.farmsales_follow_add_sales_et_ourproduct);
		productEdit = (EditText) findViewById(R.id.farmsales_follow_add_sales_et_pro);
		salesTroubleEdit = (EditText) findViewById(R.id.farmsales_follow_add_sales_et_salestrouble);
		troublePointEdit = (EditText) findViewById(R.id.farmsales_follow_add_sales_et_troublepoint);
		dissatisfactionText = (TextView) findViewById(R.id.farmsales_follow_add_sales_tv_dissatifaction);
		valueText = (TextView) findViewById(R.id.farmsales_follow_add_sales_tv_value);
		ourChanceText = (TextView) findViewById(R.id.farmsales_follow_add_sales_tv_ourchance);

		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		// 返回键
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));

		//编辑
		if(changeMode == 1){
			// Edit mode reads the record under the "analyseBean" extra and puts its values into
			// the form before any listeners on the rows are set.
			analyseBean = (FarmSalesSalesAnalyseBean) getIntent().getSerializableExtra("analyseBean");
			fillFromAnalyse();
		}

		// The URL is built after the edit branch, so both modes use the same endpoint.
		url = ApiUrls.siteBaseUrl + ApiUrls.addChanceAnalyseUrl;
		titleView.setText(R.string.farmsales_follow_sale_analyse);

		// These rows open pickers through onClick and do not take typed input.
		dissatisfactionLayout.setOnClickListener(new ActivityClickListener(this));
		valueLayout.setOnClickListener(new ActivityClickListener(this));
		ourChanceLayout.setOnClickListener(new ActivityClickListener(this));

	}
	
	/**
	 * 编辑产品信息
	 */
	private void fillFromAnalyse(){
		// Text fields are copied straight from the bean, and the three picked values are turned
		// back into labels below.
		productEdit.setText(analyseBean.title);
		interPointEdit.setText(analyseBean.benefit);
		troublePointEdit.setText(analyseBean.problem);
		// Codes are 1-based indexes into string arrays, and 0 means unset, which leaves the label
		// and value blank. For example, not_satisfy = 2 shows array element [1] and stores "2".
		if(analyseBean.not_satisfy!=0){
			dissatisfactionText.setText(context.getResources().getStringArray(R.array.farmsales_follow_sales_dissafication)[analyseBean.not_satisfy-1]);
			notSatisfyValue = String.valueOf(analyseBean.not_satisfy);
		}
		if(analyseBean.chance!=0){
			ourChanceText.setText(context.getResources().getStringArray(R.array.farmsales_follow_sales_ourchance)[analyseBean.chance-1]);
			chanceValue = String.valueOf(analyseBean.chance);
		}
		if(analyseBean.cost!=0){
			valueText.setText(context.getResources().getStringArray(R.array.farmsales_follow_sales_ourchance)[analyseBean.cost-1]);
			costValue = String.valueOf(analyseBean.cost);
		}
		// Optional text fields are filled last and can be empty.
		salesTroubleEdit.setText(analyseBean.difficulty);
		ourProductEdit.setText(analyseBean.my_product);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Dispatches on the clicked view id for the back button, the confirm button and the three
		// picker rows.
		switch (view.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				// Nothing is sent unless every required field passes validateInput.
				if(validateInput()){
					submit();
				}
				break;
			// The three rows open the same picker activity, each with its own flag value and
			// request code, so each result lands in the matching field.
			case R.id.farmsales_follow_add_sales_ll_dissatifaction:
				//不满
				intent = new Intent(FarmSalesFollowCompProductAddActivity.this, FarmSalesDecisionMakerSelectActivity.class);
				intent.putExtra("flag", 38);
				startActivityForResult(intent, requestCodeDissatisfaction);
				break;
			case R.id.farmsales_follow_add_sales_ll_value:
				//价值点
				intent = new Intent(FarmSalesFollowCompProductAddActivity.this, FarmSalesDecisionMakerSelectActivity.class);
				intent.putExtra("flag", 40);
				startActivityForResult(intent, requestCodeValue);
				break;
			case R.id.farmsales_follow_add_sales_ll_ourchance:
				//我司机会
				intent = new Intent(FarmSalesFollowCompProductAddActivity.this, FarmSalesDecisionMakerSelectActivity.class);
				intent.putExtra("flag", 39);
				startActivityForResult(intent, requestCodeChance);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Checks in order: product, benefit, problem, then dissatisfaction. The first empty one shows
	 * a toast and returns false. Text is trimmed, so whitespace alone counts as empty. Only the
	 * text fields get focus, since dissatisfaction is a picked value. Other fields are optional.
	 */
	private boolean validateInput(){
		String productTxt = productEdit.getText().toString().trim();
		if(TextUtils.isEmpty(productTxt)){
			ToastCompat.makeToast(context, R.string.farmsales_follow_add_sales_chance_pro_hint, Toast.LENGTH_SHORT).show();
			productEdit.requestFocus();
			return false;
		}

		String interText = interPointEdit.getText().toString().trim();
		if(TextUtils.isEmpty(interText)){
			ToastCompat.makeToast(context, R.string.farmsales_follow_add_sales_please_input_inter, Toast.LENGTH_SHORT).show();
			interPointEdit.requestFocus();
			return false;
		}
		
		String troubleText = troublePointEdit.getText().toString().trim();
		if(TextUtils.isEmpty(troubleText)){
			ToastCompat.makeToast(context, R.string.farmsales_follow_add_sales_please_input_trouble, Toast.LENGTH_SHORT).show();
			troublePointEdit.requestFocus();
			return false;
		}
		
		if(TextUtils.isEmpty(notSatisfyValue)){
			ToastCompat.makeToast(context, R.string.farmsales_follow_sales_chance_dissatifaction_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
			
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//不满
		if (requestCode == requestCodeDissatisfaction && data != null) {
			dissatisfactionText.setText(data.getStringExtra("name"));
			notSatisfyValue = data.getStringExtra("position");
		//我司机会
		}else if (requestCode == requestCodeChance && data != null) {
			ourChanceText.setText(data.getStringExtra("name"));
			chanceValue = data.getStringExtra("position");
		//价值点
		}else if (requestCode == requestCodeValue && data != null) {
			valueText.setText(data.getStringExtra("name"));
			costValue = data.getStringExtra("position");
		}
		else{
			// Unknown request codes and null data both go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void submit() {
		// Without a network, only a toast is shown and no parameters or request are built.
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = this.buildParams();
			//生成cookie数据
			CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
			java.util.List<Cookie> cookies = persistentCookieStore.getCookies();
			List<Header> cookieString = null;
			cookieString = cookieSpecBase.formatCookies(cookies);
			// The callback shows the loading dialog on start, then cancels this context's requests
			// and closes the dialog on finish.
			httpClient.post(null, this.url, cookieString, params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					// 显示进度框
					AppUtils.showDialog(loadingDialog, FarmSalesFollowCompProductAddActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					// 取消进度框
					httpClient.cancelRequests(FarmSalesFollowCompProductAddActivity.this.context, true);
					AppUtils.dismissDialog(loadingDialog);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// On status 200 the server's message is always shown. Only when JsonDataParser
					// reports success does the screen return result 11 with "isPost" true and
					// close. Any other status shows data_fail and the form stays open.
					if (statusCode == 200) {
						// 返回请求信息
						ToastCompat.makeToast(FarmSalesFollowCompProductAddActivity.this.context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if(JsonDataParser.isResultOk(response)){
							Intent intent = new Intent(FarmSalesFollowCompProductAddActivity.this.context, FarmSalesFollowCompProductActivity.class);
							intent.putExtra("isPost",true);
							setResult(11, intent);
							finish();
						}
					} else {
						ToastCompat.makeToast(FarmSalesFollowCompProductAddActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
		else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Edit mode identifies the record by analyse_id. Add mode sends develop_id and the user_id
	 * from preferences instead.
	 */
	private RequestParams buildParams(){
		RequestParams params = new RequestParams();
		if(changeMode == 1){
			params.put("analyse_id",analyseBean.analyse_id);
		}else{
			params.put("develop_id", developId); // 商机ID
			params.put("user_id", prefs.getString("user_id")); //执行人ID
		}
		//开启跟踪定位Service
		Intent serviceIntent = new Intent(context, TrackUploadService.class);
		serviceIntent.putExtra("pointtype", 84);
		params.put("title", productEdit.getText().toString().trim()); //产品名称
		params.put("benefit", interPointEdit.getText().toString().trim()); //利益点
		params.put("problem", troublePointEdit.getText().toString().trim()); //痛点
		params.put("not_satisfy", notSatisfyValue); //不满
		// Optional text and picked values are added only when non-empty, so the server never
		// receives blank keys for them.
		if(!TextUtils.isEmpty(ourProductEdit.getText().toString().trim()))
			params.put("my_product", ourProductEdit.getText().toString().trim());//我司产品
		if(!TextUtils.isEmpty(salesTroubleEdit.getText().toString().trim()))
			params.put("difficulty", salesTroubleEdit.getText().toString().trim()); //销售困难
		if(!TextUtils.isEmpty(chanceValue))
			params.put("chance", chanceValue); //我司机会
		if(!TextUtils.isEmpty(costValue))
			params.put("cost", costValue); //价值点
		startService(serviceIntent);
		// The client fields os, ver and productid are added on every request in both modes.
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		// The token sent is the stored token with the stored modelid appended directly, with no
		// separator.
		params.put("token", prefs.getString("token") + prefs.getString("modelid"));
		return params;
	}

}
