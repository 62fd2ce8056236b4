/*
 * Shows one sales contract's details: from a list item it fetches the full contract, fills the
 * text views, then fetches the contract's defined field values and after that its field settings,
 * and adds views for both. The three POSTs run as a chain: loadContract's success calls fillViews
 * and loadDefinedFields, and that request's finish callback calls loadCustomFields. Each request
 * goes through the shared async client with the stored cookies and the product id and token from
 * preferences. fillViews copies the customer, sums and title back into the passed item and sends a
 * done broadcast, after which the host can use getContractInfo, canOperate and updateStatus. init
 * must run before any load, because the loads use the prefs, client, dialog and views it sets up.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerFieldSpec;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 合同info界面
 *
 */
public class SalesContractInfoFragment extends Fragment implements View.OnClickListener {

	/** 上下文 */
	private Activity activity;

	/** 线程队列 */
	private AsyncHttpClient httpClient;

	/** loading */
	private LoadingDialog loadingDialog;

	/** 缓存 */
	private PrefsStore prefs;

	/** 合同info实体对象 */
	private SalesContractInfoBean contractInfo;
	/**
	 * Detail text views, all bound in init; fillViews and updateStatus write into them, so neither
	 * may run before onCreateView.
	 */
	private TextView customerText, titleText, sumText, payedText, payCountText, signDateText, startDateText,
			endDateText, handlePersonText, signPersonText, payTypeText, typeText, createTimeText, createNameText,
			statusText;
	/**
	 * customerLayout opens the customer screen on tap; normalLayout and definedLayout start hidden
	 * and are shown only when their field lists come back non-empty.
	 */
	private LinearLayout customerLayout, normalLayout, definedLayout;
	/**
	 * Separators around the defined-field block, hidden on every reload and shown together with
	 * definedLayout.
	 */
	private ImageView definedLine1, definedLine2;
	/**
	 * Defined field values keyed by field id; the LinkedHashMap keeps the server's order, and a
	 * repeated id keeps only the last bean received.
	 */
	private Map<Integer, DefinedBean> definedValues = new LinkedHashMap<Integer, DefinedBean>();
	/** 用户自定义字段集 */
	private List<CustomerFieldSpec> customFields = new ArrayList<CustomerFieldSpec>();

	/**
	 * The list item this screen was opened for; fillViews and updateStatus write into it.
	 */
	private SalesContractItemBean  itemBean;

	/**
	 * Keeps the caller's item by reference, so fillViews and updateStatus write back into that
	 * same object. When the system recreates the fragment through the no-arg constructor, itemBean
	 * is a copy read back from the arguments.
	 */
	@SuppressLint("ValidFragment")
	public SalesContractInfoFragment(SalesContractItemBean itemBean){
		this.itemBean = itemBean;
		Bundle args = new Bundle();
		args.putSerializable("itemBean", itemBean);
		setArguments(args);
	}
	/**
	 * Used when the system recreates the fragment; itemBean then stays null until onCreateView
	 * reads it back from the arguments, and with no arguments no contract is loaded.
	 */
	public SalesContractInfoFragment(){

	}

	/**
	 * Runs after onCreateView, so init has already set prefs, httpClient and the views that
	 * loadContract and its callbacks use.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		if (itemBean != null){
			loadContract(itemBean);
		}
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onAttach(Context activity) {
		// The context is cast straight to Activity, so the host must be an Activity.
		this.activity = (Activity) activity;
		super.onAttach(activity);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Taps before the contract has loaded do nothing, because the customer id comes from
		// contractInfo.
		case R.id.sales_contract_info_info_fragment_ll_customer:
			if (null == contractInfo) {
				return;
			}
			Intent intent = new Intent(activity, CustomerInfoActivity.class);
			intent.putExtra("customerid", contractInfo.customer.customer_id);
			// The flag extra is 0 when the stored product id is "1", otherwise 10.
			if("1".equals(prefs.getString("productid"))){
				intent.putExtra("flag", 0);
			}else{
				intent.putExtra("flag", 10);
			}
			activity.startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
			// Saves the voice file whose path was stored in preferences under "willSaveVoicePath".
			VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment the framework rebuilds gets its values back from the arguments.
		if (getArguments() != null) {
			itemBean = (SalesContractItemBean) getArguments().getSerializable("itemBean");
		}
		View rootView = inflater.inflate(R.layout.activity_sales_contract_info_info_fragment, container, false);
		init(rootView);
		return rootView;
	}

	/**
	 * 初始化组件
	 *
	 * @param parent
	 */
	private void init(View parent) {
		// 客户
		customerText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_customer);
		// 标题
		titleText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_title);
		// 合同总金额
		sumText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_sum);
		// 已收/到账
		payedText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_payed);
		// 回款次数
		payCountText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_paycount);
		// 签合同日期
		signDateText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_signdate);
		// 合同起始日期
		startDateText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_startdate);
		// 合同到期日期
		endDateText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_enddate);
		// 领导/经办人
		handlePersonText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_handleperson);
		// 签约人
		signPersonText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_signperson);
		// 收款方式
		payTypeText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_paytype);
		// 合同类型
		typeText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_type);
		// 创建时间
		createTimeText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_createtime);
		// 创建人
		createNameText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_createname);
		// 状态
		statusText = (TextView) parent.findViewById(R.id.sales_contract_info_info_fragment_tv_status);
		customerLayout = (LinearLayout) parent.findViewById(R.id.sales_contract_info_info_fragment_ll_customer);
		normalLayout = (LinearLayout) parent.findViewById(R.id.sales_contract_info_info_fragment_ll_normal);
		definedLayout = (LinearLayout) parent.findViewById(R.id.sales_contract_info_info_fragment_ll_defined);
		definedLine1 = (ImageView)parent.findViewById(R.id.sales_contract_info_info_fragment_defined_line1);
		definedLine2 = (ImageView)parent.findViewById(R.id.sales_contract_info_info_fragment_defined_line2);

		// 创建线程队列
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

		// 创建弹出框
		loadingDialog = LoadingDialog.createDialog(activity);
		prefs = new PrefsStore(activity, "IDaoweiV7");
		// 跳转监听事件
		customerLayout.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onDestroy() {
		// Clears the image loader's shared memory cache when this screen is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Closes the loading dialog and cancels every request tied to this activity, so callbacks
		// do not land on a paused screen.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(activity, true);
		super.onPause();
	}

	/**
	 * 显示常规字段*
	 *
	 */
	private void showNormalFields() {
		// Collects the name of each kept field setting; the section stays hidden when there are
		// none.
		List<String> normalValues = new ArrayList<String>();
		for (int i = 0; i < customFields.size(); i++) {
			normalValues.add(customFields.get(i).field_name);
		}
		if (normalValues.size() != 0) {
			normalLayout.setVisibility(View.VISIBLE);
			fillNormalLayout(normalValues, normalLayout);
		}
	}

	/**
	 * 显示自定义字段*
	 *
	 */
	private void showDefinedFields() {
		// Called only after a non-empty result, but it checks the size again so that an empty map
		// never reveals the separators.
		if (definedValues.size() != 0) {
			definedLayout.setVisibility(View.VISIBLE);
			definedLine1.setVisibility(View.VISIBLE);
			definedLine2.setVisibility(View.VISIBLE);
			fillDefinedLayout(definedValues, definedLayout);
		}
	}

	/**
	 * 填充内部fragment中控件*
	 *
	 */
	private void fillViews() {
		// Copies the loaded values into the shared item; customer must be non-null here, which the
		// item's null-safe setter and its default both provide.
		itemBean.customer.customer_name = contractInfo.customer.customer_name;
		itemBean.customer.customer_id = contractInfo.customer.customer_id;
		itemBean.pay_sum = contractInfo.pay_sum;
		itemBean.real_sum = contractInfo.real_sum;
		itemBean.title = contractInfo.title;

		customerText.setText(contractInfo.customer.customer_name);
		titleText.setText(contractInfo.title);
		sumText.setText(contractInfo.contract_sum);

		// Shows "paid/received" and colours only the paid part: for pay_sum "120" and real_sum
		// "100" the text is "120/100" and characters 0 to 3 turn orange-red.
		payedText.setText(contractInfo.pay_sum + "/" + contractInfo.real_sum);
		SpannableStringBuilder ssb = new SpannableStringBuilder(payedText.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFF5000);
		ssb.setSpan(redSpan, 0, contractInfo.pay_sum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		payedText.setText(ssb);

		payCountText.setText(contractInfo.paymentHaveMoneyCount);
		signDateText.setText(contractInfo.sign_date);
		startDateText.setText(contractInfo.start_date);
		endDateText.setText(contractInfo.end_date);

		StringBuilder handleUser = new StringBuilder();
		// Joins handler names with a full-width comma, so A and B give "A，B"; an empty list gives
		// an empty string.
		for (int i = 0; i < contractInfo.handleUsers.size(); i++) {
			if (i == 0) {
				handleUser.append(contractInfo.handleUsers.get(i).name);
			} else {
				handleUser.append("，" + contractInfo.handleUsers.get(i).name);
			}
		}
		handlePersonText.setText(handleUser.toString());
		signPersonText.setText(contractInfo.signUser.name);

		// pay_type counts from 1 into the array, so 2 selects index 1; 0 or below falls back to
		// index 0.
		if (contractInfo.pay_type > 0) {
			payTypeText.setText(getResources().getStringArray(R.array.sales_contract_paytype)[contractInfo.pay_type - 1]);
		} else {
			payTypeText.setText(getResources().getStringArray(R.array.sales_contract_paytype)[0]);
		}

		typeText.setText(contractInfo.contractTypeName);

		// Keeps the part of create_date before the first space; create_date must contain a space,
		// because indexOf would give -1 and substring would throw.
		createTimeText.setText(contractInfo.create_date.substring(0, contractInfo.create_date.indexOf(" ")));
		createNameText.setText(contractInfo.user.name);

		// status is used directly as an index into the status array, so it must be within that
		// array's range.
		statusText.setText(getResources().getStringArray(R.array.sales_contract_status)[contractInfo.status]);

		// Tells listeners that the contract details are filled in and the getters are ready to
		// use.
		Intent filter = new Intent("com.pelvelix.idaoweiv7.contract.info.done");
		activity.sendBroadcast(filter);
	}

	/**
	 * 获取合同内容*
	 *
	 * @return
	 */
	public SalesContractInfoBean getContractInfo() {
		return contractInfo;
	}

	/**
	 * 判断是否可操作*
	 *
	 * 当前用户是创建人、签约人时可操作；type为0时经办人也可操作
	 *
	 * @param type
	 * @return
	 */
	public boolean canOperate(int type) {
		// Returns false until a contract has loaded. The creator and the signer always qualify,
		// and the handlers qualify only when type is 0.
		boolean can = false; // 是否可操作
		if (null != contractInfo) {

			String userId = prefs.getString("user_id");
			if (userId.equals(contractInfo.user.user_id)) { // 创建人
				can = true;
			}
			if (userId.equals(contractInfo.signUser.user_id)) { // 签约人

				can = true;
			}
			if (type == 0) {
				for (int i = 0; i < contractInfo.handleUsers.size(); i++) { // 经办人
					if (userId.equals(contractInfo.handleUsers.get(i).user_id)) {
						can = true;
						break;
					}
				}
			}
		}
		return can;
	}

	/**
	 * 跟新合同状态
	 *
	 * @param status
	 */
	public void updateStatus(int status) {
		// Does nothing while detached. Otherwise it updates the list item, the loaded contract if
		// one exists, and the label, indexing the status array the same way fillViews does.
		if (isAdded()) {
			itemBean.status = status;
			if (null != contractInfo) {
				contractInfo.status = status;
			}
			statusText.setText(getResources().getStringArray(R.array.sales_contract_status)[status]);
		}
	}

	/**
	 * 合同常规字段填充方法*
	 *
	 * @param normalValues
	 * @param layout
	 */
	private void fillNormalLayout(List<String> normalValues, LinearLayout layout) {
		// 添加自定字段
		DefinedFieldViews.addFieldViews(activity, normalValues, layout, 3, contractInfo);

		// 添加空行
		LinearLayout.LayoutParams empty = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 3));
		// Adds a 3 dp empty TextView as a spacer below the generated field views.
		empty.setMargins(0, 0, 0, 0);
		layout.addView(new TextView(activity), empty);
	}

	private void loadCustomFields() {
		// 检查网络状态
		if (NetworkUtil.isNetworkConnected(activity)) {
			// 实例化请求参数对象，并添加参数
			RequestParams params = new RequestParams();
			// Asks for the field settings of this contract's type; the token sent is the stored
			// token with the model id appended.
			params.put("exid", contractInfo.contract_type);
			params.put("type", "0");
			params.put("d_type", "5");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));

			CookieSpecBase spec = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldSettingListUrl,
					spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params,
					null, new JsonHttpResponseHandler(activity) {

						@Override
						public void onFinish() {
							// This request ends the chain, so this is where the dialog opened by
							// loadDefinedFields is closed.
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(activity, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {

							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<CustomerFieldSpec> tempFields = JsonUtils.parseDataArray(response,
											CustomerFieldSpec.class);
									for (int i = 0; i < tempFields.size(); i++) {
										// Keeps only settings whose type is "1" or "3"; all others
										// are dropped.
										if ("1".equals(tempFields.get(i).type) || "3".equals(tempFields.get(i).type)) {
											customFields.add(tempFields.get(i));
										}
									}
									// Skips building views if the fragment was detached while the
									// request was in flight.
									if (isAdded())
										showNormalFields();
								}
							}

							super.onSuccess(statusCode, response);
						}

					});
		} else {
			// With no network the chain ends here, so the dialog is closed and pending requests
			// are cancelled.
			AppUtils.dismissDialog(loadingDialog);
			httpClient.cancelRequests(activity, true);
			if (isAdded())
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 合同自定义字段填充方法*
	 *
	 * @param definedValues
	 * @param layout
	 */
	private void fillDefinedLayout(Map<Integer, DefinedBean> definedValues, LinearLayout layout) {
		// 添加空行
		LinearLayout.LayoutParams empty = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 8));
		// Adds an 8 dp spacer above the defined fields and a 3 dp one below them.
		empty.setMargins(0, 0, 0, 0);
		layout.addView(new TextView(activity), empty);
		// 添加自定字段
		DefinedFieldViews.addDefinedFieldViews(activity, definedValues, layout, 1);

		// 添加空行
		LinearLayout.LayoutParams empty1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 3));
		empty1.setMargins(0, 0, 0, 0);
		layout.addView(new TextView(activity), empty1);
	}

	/**
	 * 加载用户自定义字段*
	 *
	 */
	private void loadDefinedFields() {
		// Clears earlier results and views so that a reload does not add fields twice.
		definedValues.clear();
		customFields.clear();
		normalLayout.removeAllViews();
		definedLayout.removeAllViews();
		definedLine1.setVisibility(View.GONE);
		definedLine2.setVisibility(View.GONE);
		// 检查网络状态
		if (NetworkUtil.isNetworkConnected(activity)) {
			// 实例化请求参数对象，并添加参数

			RequestParams params = new RequestParams();
			// Requests this contract's values for its type's defined fields, with isGetValue set
			// to "1".
			params.put("obj_id", contractInfo.contract_id);
			params.put("exid", contractInfo.contract_type);
			params.put("d_type", "5");
			params.put("isGetValue", "1");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");

			CookieSpecBase spec = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl,
					spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params,
					null, new JsonHttpResponseHandler(activity) {

						@Override
						public void onFinish() {
							// Chains to the field-settings request whether this one succeeded or
							// not, but only while the fragment is attached.
							if(isAdded()){
								loadCustomFields();
							}
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, activity);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<DefinedBean> tempDefined = JsonUtils.parseDataArray(response, DefinedBean.class);
									for (int i = 0; i < tempDefined.size(); i++) {
										// Duplicate field ids overwrite each other, as the map
										// allows.
										definedValues.put(tempDefined.get(i).getField_id(), tempDefined.get(i));
									}
									if (definedValues.size() != 0 && isAdded())
										showDefinedFields();
								}
							} else {
								if (isAdded()) {
									ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
								}
							}
							super.onSuccess(statusCode, response);
						}

					});
		} else {
			AppUtils.dismissDialog(loadingDialog);
			if (isAdded())
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Public, so the host can reload the same or another item after init. The no-network branch
	 * shows a toast only while attached.
	 */
	public void loadContract(SalesContractItemBean item) {
		// 检查网络状态
		if (NetworkUtil.isNetworkConnected(activity)) {
			// 实例化请求参数对象，并添加参数

			RequestParams params = new RequestParams();
			// Only the item's contract id is sent; everything else shown on screen comes from the
			// response.
			params.put("oid", item.contract_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));

			CookieSpecBase spec = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.contractInfoUrl,
					spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params,
					null, new JsonHttpResponseHandler(activity) {

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(activity, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, activity);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// contractInfo is replaced only on an OK result; a failed
									// parse that yields null leaves the views unfilled and stops
									// the chain.
									contractInfo = JsonUtils.parseDataObject(response, SalesContractInfoBean.class);
									if (null != contractInfo && isAdded()) {
										fillViews();
										loadDefinedFields();

									}
								}
							} else {
								if (isAdded()) {
									ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
								}
							}
							super.onSuccess(statusCode, response);
						}

					});
		} else {
			if (isAdded())
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
