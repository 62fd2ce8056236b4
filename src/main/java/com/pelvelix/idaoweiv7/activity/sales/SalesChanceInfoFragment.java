/*
 * Shows the detail of one sales chance by running chained POST requests and filling views from the
 * results. loadChanceInfo fetches the chance into chanceInfo. fillViews then writes the fixed
 * fields and copies key values back into the shared itemBean, and loadDefinedFields fetches the
 * custom fields; its onFinish starts loadNormalFields whenever the fragment is still attached. The
 * loading dialog is shown in the onStart of the chance and custom-field requests and dismissed in
 * the onFinish of the chance and fixed-field requests. The stage, customer and contacts rows open
 * other screens, and a stage change returned through onActivityResult replaces chanceInfo.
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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

public class SalesChanceInfoFragment extends Fragment implements View.OnClickListener{
    private TextView          titleView;
    private TextView          amountView;
    private TextView          statusView;
    private TextView          stageView;
    private TextView          customerView;
    private TextView          typeView;
    private TextView          findTimeView;
    private TextView          signTimeView;
    private TextView          createTimeView;
    private TextView          createPersonView;
    private TextView          ownPersonView;
    private TextView          contactsView;
    private LinearLayout      stageLayout;
    private LinearLayout      customerLayout;
    private LinearLayout      normalLayout;
    private LinearLayout      definedLayout;
    private LinearLayout      contactsLayout;
    private ImageView         definedLine1;
    private ImageView         definedLine2;
    private ImageView         contactsLine;

    private Activity          activity;
    private LoadingDialog     loadingDialog;
    private AsyncHttpClient   httpClient;

    private PrefsStore        prefs;

    /**
     * Belongs to whoever created the fragment. fillViews, setStatus and onActivityResult write
     * into this same object, so its owner sees the updated title, amount, stage, status and names.
     */
    private SalesChanceItemBean   itemBean;
    /**
     * Null until the chance request parses successfully. The click handlers that use it and
     * isOwner check for null first.
     */
    private SalesChanceInfoBean   chanceInfo;

    /**
     * Keyed by field_id. LinkedHashMap keeps the server's order, and a repeated id replaces the
     * bean but keeps its first position: ids 3, 5, 3 end up as 3 (holding the second bean) and
     * then 5.
     */
    private Map<Integer, DefinedBean> definedFields = new LinkedHashMap<>();
    /**
     * Filled by loadNormalFields with the specs whose type is "1" or "3".
     */
    private List<CustomerFieldSpec>   normalFields  = new ArrayList<>();

    /**
     * The same code is passed to startActivityForResult for the stage screen, so onActivityResult
     * can tell that screen's result apart from others.
     */
    private final int REQUEST_CODE =  21;

    /**
     * When Android recreates the fragment it uses this constructor, so itemBean is null and
     * onActivityCreated loads nothing until loadChanceInfo is called.
     */
    public SalesChanceInfoFragment() {
    }

    /**
     * Keeps a reference to the list item, not a copy; its chance_id selects the record to load.
     */
    @SuppressLint("ValidFragment")
    public SalesChanceInfoFragment(SalesChanceItemBean itemBean) {
        this.itemBean = itemBean;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated runs after onAttach and onCreateView, so activity, prefs, httpClient
        // and every view already exist when the request starts.
        if (itemBean != null) {
    		loadChanceInfo(itemBean);
    	}
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && data != null) {
            // Any result code is accepted as long as data is present. The returned bean replaces
            // chanceInfo, so later clicks pass the updated copy on.
            chanceInfo = (SalesChanceInfoBean) data.getSerializableExtra("bean");
            stageView.setText(chanceInfo.stageName);
            // 父activity的状态
            itemBean.stageName = chanceInfo.stageName;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Used for intents, toasts, dialogs and tagging requests for cancellation; the cast
        // requires the host to be an Activity.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sales_chance_info_info_fragment_ll_stage:
                if(chanceInfo != null){
                    Intent intent = new Intent(activity, SalesChanceStageActivity.class);
                    intent.putExtra("bean", chanceInfo);
                    // The stage screen receives ownership as a boolean, found by matching the
                    // current user's id against haveUsers.
                    intent.putExtra("owner", isOwner());
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            case R.id.sales_chance_info_info_fragment_ll_customer:
                //客户
                if (chanceInfo != null && !TextUtils.isEmpty(chanceInfo.c_customer.customer_id)) {
                    // Opens only when the chance has a customer id. The flag value sent depends on
                    // isOwner.
                    Intent intent1 = new Intent(activity,CustomerInfoActivity.class);
                    intent1.putExtra("customerid", chanceInfo.c_customer.customer_id);
                    if (isOwner()) {
                        intent1.putExtra("flag", 0);//0  我的客户 ，   10  团队客户
                    } else {
                        intent1.putExtra("flag", 10);//0  我的客户 ，   10  团队客户
                    }
                    activity.startActivity(intent1);
                }
                break;
            case R.id.sales_chance_info_info_fragment_ll_contacts:
                //联系人
                if (chanceInfo != null && chanceInfo.connectionBasicList.size() != 0) {
                    // Not opened when connectionBasicList is empty, so the contacts screen always
                    // gets at least one contact from this path.
                    Intent intent = new Intent(activity, SalesChanceContactsActivity.class);
                    intent.putExtra("bean", chanceInfo);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
            	// Saves the voice file whose path is stored in prefs under willSaveVoicePath.
            	// Other menu ids fall through to the superclass.
            	VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
            	return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_sales_chance_info_info_fragment, container, false);
    	titleView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_name);
    	amountView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_amount);
    	statusView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_status);
        stageView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_tv_stage);
    	customerView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_tv_customer);
    	typeView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_type);
    	findTimeView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_findtime);
    	signTimeView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_signtime);
    	createTimeView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_createtime);
    	createPersonView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_createperson);
        ownPersonView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_ownperson);
        contactsView = (TextView) v.findViewById(R.id.sales_chance_info_info_fragment_tv_contacts);
    	stageLayout = (LinearLayout) v.findViewById(R.id.sales_chance_info_info_fragment_ll_stage);
    	customerLayout = (LinearLayout) v.findViewById(R.id.sales_chance_info_info_fragment_ll_customer);
    	normalLayout = (LinearLayout) v.findViewById(R.id.sales_chance_info_info_fragment_ll_normal);
    	definedLayout = (LinearLayout) v.findViewById(R.id.sales_chance_info_info_fragment_ll_defined);
        contactsLayout = (LinearLayout) v.findViewById(R.id.sales_chance_info_info_fragment_ll_contacts);
        definedLine1 = (ImageView) v.findViewById(R.id.sales_chance_info_info_fragment_defined_line1);
        definedLine2 = (ImageView) v.findViewById(R.id.sales_chance_info_info_fragment_defined_line2);
        contactsLine = (ImageView) v.findViewById(R.id.sales_chance_info_info_fragment_iv_contacts_line);

        // The three clickable rows each pass this fragment to ActivityClickListener; onClick tells
        // them apart by view id.
        stageLayout.setOnClickListener(new ActivityClickListener(this));
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        contactsLayout.setOnClickListener(new ActivityClickListener(this));
        // Created here rather than in onAttach; it is still early enough, because
        // onActivityCreated, which starts the first load, runs after onCreateView.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");
        return v;
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Dismisses the dialog and cancels requests tagged with this activity. Nothing in this
        // class restarts a request that was cancelled here.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity, true);
        super.onPause();
    }

    /**
     * 取出自定义字段
     */
    private void loadDefinedFields() {
    	// Old results and views are cleared first, so a repeated load does not append duplicate
    	// rows.
    	definedFields.clear();
    	normalFields.clear();
        normalLayout.removeAllViews();
        definedLayout.removeAllViews();
        definedLine1.setVisibility(View.GONE);
        definedLine2.setVisibility(View.GONE);
        // 检查网络连接
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            // Sends the loaded chance's id and type, so chanceInfo must be non-null;
            // loadChanceInfo calls this only after a successful parse.
            params.put("obj_id", chanceInfo.chance_id);
            params.put("exid", chanceInfo.chance_type);
            params.put("d_type", "4");
            params.put("isGetValue", "1");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored model id appended; the other
            // two load methods build it the same way.
            params.put("token",
                    prefs.getString("token") + prefs.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");

            // The cookies kept in PersistentCookieStore are formatted into cookie headers and sent
            // with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(
                    activity);
            httpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl,
                    cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            // Starts the fixed-field request once this one finishes, but only
                            // while attached, because the callback can arrive after the fragment
                            // has been removed.
                            if (SalesChanceInfoFragment.this.isAdded()) {
                                loadNormalFields();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The dialog stays up across this request; the onFinish of
                            // loadNormalFields dismisses it when the chain ends.
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            // A non-200 status shows a failure toast, while a 200 whose result
                            // flag is not ok shows nothing.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<DefinedBean> definedBeans = JsonUtils
                                            .parseDataArray(response,
                                                    DefinedBean.class);
                                    for (int i = 0; i < definedBeans.size(); i++) {
                                        definedFields.put(definedBeans.get(i).getField_id(), definedBeans
                                                .get(i));
                                    }
                                    // isAdded guards view access, because the response may arrive
                                    // after the fragment is detached.
                                    if (definedFields.size() != 0 && isAdded()) {
                                        showDefinedFields();
                                    }
                                }
                            } else {
                                if (SalesChanceInfoFragment.this.isAdded()) {
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 取出固定字段
     */
    private void loadNormalFields() {
        // 检查网络连接
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Unlike the custom-field request, this one sends no object id, only the chance type.
            RequestParams params = new RequestParams();
            params.put("exid", chanceInfo.chance_type);
            params.put("type", "0");
            params.put("d_type", "4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token",
                    prefs.getString("token") + prefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(
                    activity);
            httpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.fieldSettingListUrl,
                    cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            // Ends the loading chain by dismissing the dialog that the earlier
                            // requests showed.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CustomerFieldSpec> fieldSpecs = JsonUtils
                                            .parseDataArray(response,
                                                    CustomerFieldSpec.class);
                                    for (int i = 0; i < fieldSpecs.size(); i++) {
                                        // Keeps only types "1" and "3": for specs typed "1", "2"
                                        // and "3", the first and third are kept.
                                        if ("1".equals(fieldSpecs.get(i).type) || "3".equals(fieldSpecs
                                                .get(i).type)) {
                                            normalFields.add(fieldSpecs
                                                    .get(i));
                                        }
                                    }
                                    if (isAdded()) {
                                        showNormalFields();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            // With no network no callback runs, so the dialog is dismissed and requests are
            // cancelled here instead.
            AppUtils.dismissDialog(loadingDialog);
            httpClient.cancelRequests(activity, true);
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示固定字段
     */
    private void showNormalFields() {
        // Only the field names are passed on; addNormalFieldViews uses them to decide which fixed
        // rows and whether the contacts row appear.
        List<String> infoTypes = new ArrayList<>();
        for (int i = 0; i < normalFields.size(); i++) {
            infoTypes.add(normalFields.get(i).field_name);
        }

        // With no names, normalLayout's visibility is left as it was.
        if (infoTypes.size() != 0) {
            normalLayout.setVisibility(View.VISIBLE);
            addNormalFieldViews(infoTypes, normalLayout);
        }
    }

    /**
     * 显示自定义字段
     */
    private void showDefinedFields() {
        // The separator lines made visible here were hidden in loadDefinedFields and stay hidden
        // when the map is empty.
        if (definedFields.size() != 0) {
            definedLayout.setVisibility(View.VISIBLE);
            definedLine1.setVisibility(View.VISIBLE);
            definedLine2.setVisibility(View.VISIBLE);
            addDefinedFieldViews(definedFields, definedLayout);
        }
    }

    /**
     * 添加固定字段View
     */
    private void addNormalFieldViews(List<String> fields, LinearLayout layout) {

        DefinedFieldViews.addFieldViews(activity, fields, layout, 2, chanceInfo);
        // The contacts row appears only when contacts_ids is among the fixed field names. Its text
        // is the contact count followed by the R.string.a text, so two contacts give "2" plus that
        // text.
        if(fields.contains("contacts_ids")) {
            contactsLayout.setVisibility(View.VISIBLE);
            contactsLine.setVisibility(View.VISIBLE);
            contactsView.setText(chanceInfo.connectionBasicList.size() + getString(R.string.a));
        }else {
            contactsLayout.setVisibility(View.GONE);
            contactsLine.setVisibility(View.GONE);
        }
        // A 3dp empty TextView is appended as bottom spacing after the fixed rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(activity, 3.0F));
        layoutParams.setMargins(0, 0, 0, 0);
        TextView emptyView = new TextView(activity);
        layout.addView(emptyView, layoutParams);
    }

    /**
     * 添加自定义字段View
     */
    private void addDefinedFieldViews(Map<Integer, DefinedBean> fields,
            LinearLayout layout) {
        // Custom rows get an 8dp spacer above and a 3dp spacer below the rows added by
        // DefinedFieldViews.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(activity, 8.0F));
        layoutParams.setMargins(0, 0, 0, 0);
        TextView emptyView = new TextView(activity);
        layout.addView(emptyView, layoutParams);

        DefinedFieldViews.addDefinedFieldViews(activity, fields, layout, 1);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(activity, 3.0F));
        layoutParams2.setMargins(0, 0, 0, 0);
        TextView emptyView2 = new TextView(activity);
        layout.addView(emptyView2, layoutParams2);
    }

    /**
     * 填充界面
     */
    private void fillViews() {
    	// Copies the loaded values back into itemBean so the list item matches the detail.
    	// itemBean is non-null here because loadChanceInfo sets it before requesting.
    	itemBean.c_customer.customer_name = chanceInfo.c_customer.customer_name;
        itemBean.name = chanceInfo.name;
        // 父activity的状态
        itemBean.sale_amount = chanceInfo.sale_amount;
        itemBean.stageName = chanceInfo.stageName;
        itemBean.title = chanceInfo.title;
    	titleView.setText(chanceInfo.title);
    	amountView.setText(chanceInfo.sale_amount);
    	int status = chanceInfo.status;
    	// Only 0 and 1 change the status view; any other value leaves its text and color as they
    	// were. setStatus uses the same mapping.
    	if (status == 0) {
    		statusView.setTextColor(ContextCompat.getColor(activity, R.color.attancemanage_color));
    		statusView.setText(activity.getString(R.string.sales_cancle));
        } else if (status == 1) {
        	statusView.setTextColor(ContextCompat.getColor(activity, R.color.sales_status_color));
            statusView.setText(activity.getString(R.string.sales_lived));
        }
    	stageView.setText(chanceInfo.stageName);
    	customerView.setText(chanceInfo.c_customer.customer_name);
    	typeView.setText(chanceInfo.chanceTypeName);
    	findTimeView.setText(chanceInfo.chance_time);
    	signTimeView.setText(chanceInfo.sign_date);
    	// Shows the part of create_date before the first space. The value must contain a space,
    	// since indexOf would return -1 and substring(0, -1) throws
    	// StringIndexOutOfBoundsException.
    	createTimeView.setText(chanceInfo.create_date.substring(0, chanceInfo.create_date.indexOf(" ")));
    	createPersonView.setText(chanceInfo.publishUser.name);
        ownPersonView.setText(chanceInfo.name);

        // Broadcasts that the detail has been filled, so receivers registered for this action can
        // react.
        Intent it = new Intent("com.pelvelix.idaoweiv7.chance.info.done");
        activity.sendBroadcast(it);
    }

    /**
     * Returns null until the first chance request has parsed successfully.
     */
    public SalesChanceInfoBean getChanceInfo() {
        return chanceInfo;
    }

    /**
     * True only when the user_id stored in prefs equals the user_id of some haveUsers entry. False
     * while chanceInfo is null or the list is empty.
     */
    public boolean isOwner() {
        if(chanceInfo!=null){
            String userId = prefs.getString("user_id");
            for (int i = 0; i < chanceInfo.haveUsers.size(); i++) {
                if (userId.equals(chanceInfo.haveUsers.get(i).user_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Public so the host can trigger a reload. itemBean is replaced before the request, so later
     * write-backs go to the new item.
     */
    public void loadChanceInfo(SalesChanceItemBean itemBean) {
        this.itemBean = itemBean;
    	
    	// 检查网络连接
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            // Only the item's chance_id is sent to select the record.
            params.put("oid", itemBean.chance_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token",
                    prefs.getString("token") + prefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(
                    activity);
            httpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.chanceInfoUrl,
                    cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            // Dismisses the dialog shown in onStart when this request ends.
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
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    chanceInfo = JsonUtils
                                            .parseDataObject(response,
                                                    SalesChanceInfoBean.class);
                                    // fillViews runs before loadDefinedFields, which reads
                                    // chanceInfo's id and type. Both are skipped when parsing
                                    // gives null or the fragment is detached.
                                    if (chanceInfo != null && isAdded()) {
                                        fillViews();
                                        loadDefinedFields();
                                    }
                                }
                            } else {
                                // Only a non-200 status gets the failure toast; a response with a
                                // failed result flag is silent.
                                if (isAdded()) {
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }

                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
        	// Without network no request is made, and chanceInfo keeps its previous value.
        	if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
        }
    }
    /**
     * Applies a status change made elsewhere: it updates itemBean, chanceInfo if it has loaded,
     * and the status view. Nothing happens while the fragment is not attached.
     */
    public void setStatus(int status) {
        if(isAdded()) {
            // 列表item数据赋值
            itemBean.status = status;
            if(chanceInfo!=null) {
                chanceInfo.status = status;
            }
            // 界面视图赋值
            if (status == 0) {
                statusView.setTextColor(ContextCompat.getColor(activity, R.color.attancemanage_color));
                statusView.setText(activity.getString(R.string.sales_cancle));
            } else if (status == 1) {
                statusView.setTextColor(ContextCompat.getColor(activity, R.color.sales_status_color));
                statusView.setText(activity.getString(R.string.sales_lived));
            }
        }
    }
}
