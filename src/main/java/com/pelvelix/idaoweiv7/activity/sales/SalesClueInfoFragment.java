/*
 * Shows the detail page of one sales clue: fixed facts in header views, then basic field rows and
 * user-defined field rows built from server data. Loading runs as a chain of three POST requests:
 * the clue detail request fills clueInfo and the header, the defined-field request fills
 * definedFields, and its finish handler starts the field-setting request that fills fieldItems and
 * draws the basic rows. Each request sends the stored product id, a token joined from the stored
 * token and model id, and the persisted cookies. onCreateView must run first, since it creates the
 * HTTP client, preferences, dialog and view references every later step uses; onActivityCreated,
 * which follows it, starts the chain when the fragment was built with a clue item.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerFieldSpec;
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

public class SalesClueInfoFragment extends Fragment {
    private Activity activity;
    private LoadingDialog loadingDialog; // 加载数据对话框
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;

    /**
     * Null until the detail request parses a response, so getClueInfo returns null and isOwnClue
     * returns false before that.
     */
    private SalesClueInfoBean clueInfo;
    /**
     * Summary object handed in by the caller; fillClueInfo and updateStatus write into this same
     * reference, so the caller's object changes too.
     */
    private SalesClueItemBean clueItem;

    private TextView companyNameView;
    private TextView nameView;//线索名称
    private TextView statusView;//线索状态
    private TextView typeView;//线索方式
    private TextView createTimeView;//创建时间
    private TextView createPersonView;//创建人
    private TextView ownPersonView;//所属线索人
    private ImageView dividerView1;
    private ImageView dividerView2;

    private LinearLayout normalLayout;
    private LinearLayout definedLayout;

    /**
     * Keyed by field id; the LinkedHashMap keeps server order, and a repeated id replaces the
     * value but keeps its first position.
     */
    private Map<Integer, DefinedBean> definedFields = new LinkedHashMap<>(); // 自定义字段
    /**
     * Only settings of type "1" or "3" are kept here; their field names decide which basic rows
     * are drawn.
     */
    private List<CustomerFieldSpec> fieldItems = new ArrayList<>(); // 自定义字段设置

    public SalesClueInfoFragment() {
    }

    /**
     * The clue item is kept only in a field, so when the system recreates the fragment through the
     * no-argument constructor, clueItem is null and no loading starts on its own.
     */
    @SuppressLint("ValidFragment")
    public SalesClueInfoFragment(SalesClueItemBean clueItem) {
        this.clueItem = clueItem;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Skipped for a fragment built without a clue item; a host can still call loadClueInfo
        // once the view exists.
        if (clueItem != null) {
            loadClueInfo(clueItem);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // Kept for toasts, dialogs, colors, the cookie store and request cancellation; the cast
        // requires the host context to be an Activity.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the save menu item is handled here: it copies the voice file whose path was stored
        // under "willSaveVoicePath" to external storage, and returning true consumes the event.
        if (item.getItemId() != AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID) {
            return super.onContextItemSelected(item);
        } else {
            VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
        }
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sales_clue_info_info_fragment, group, false);
        companyNameView = view.findViewById(R.id.sales_clue_info_info_fragment_company_name);
        nameView = view.findViewById(R.id.sales_clue_info_info_fragment_name);
        statusView = view.findViewById(R.id.sales_clue_info_info_fragment_status);
        typeView = view.findViewById(R.id.sales_clue_info_info_fragment_type);
        createTimeView = view.findViewById(R.id.sales_clue_info_info_fragment_createtime);
        createPersonView = view.findViewById(R.id.sales_clue_info_info_fragment_createperson);
        ownPersonView = view.findViewById(R.id.sales_clue_info_info_fragment_ownperson);
        dividerView1 = view.findViewById(R.id.sales_clue_info_info_fragment_defined_line1);
        dividerView2 = view.findViewById(R.id.sales_clue_info_info_fragment_defined_line2);

        normalLayout = view.findViewById(R.id.sales_clue_info_info_fragment_ll_normal);
        definedLayout = view.findViewById(R.id.sales_clue_info_info_fragment_ll_defined);

        // These three objects are created here, not in a constructor, so loadClueInfo and the
        // other loaders work only after the view has been created.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");
        return view;
    }

    @Override
    public void onDestroy() {
        // Frees the decoded images held in memory by the shared image loader when this page is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides the dialog and cancels pending requests on the shared client for this activity
        // before the page leaves the foreground.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity, true);
        super.onPause();
    }

    /**
     * 获取自定义字段列表
     */
    private void loadDefinedFields() {
        // 先清空数据
        definedFields.clear();
        // Clearing both collections and both layouts first lets the chain run again without
        // duplicating rows; the dividers stay hidden until defined fields arrive.
        fieldItems.clear();
        normalLayout.removeAllViews();
        definedLayout.removeAllViews();
        dividerView1.setVisibility(View.GONE);
        dividerView2.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();

            // obj_id and exid tie the request to this clue and its type, so clueInfo must already
            // be set when this runs.
            params.put("obj_id", clueInfo.clue_id);
            params.put("exid", clueInfo.clue_type);
            params.put("d_type", "3");
            params.put("isGetValue", "1");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token followed directly by the stored model id,
            // e.g. token "ab" and model id "7" give "ab7".
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase propertyService = new BrowserCompatSpec();
            // Cookies from the persistent store are turned into cookie headers by the
            // browser-compatible spec and sent with the form parameters.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, propertyService.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFinish() {
                            // The field-setting request is started here after this request
                            // finishes, whether it succeeded or not, so basic rows still load when
                            // there are no defined fields; it is skipped once the fragment is
                            // detached.
                            if (isAdded())
                                loadFieldItems();
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The dialog stays up across this request and the next one;
                            // loadFieldItems dismisses it when it finishes.
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<DefinedBean> datas = JsonUtils.parseDataArray(response, DefinedBean.class);
                                    for (int i = 0; i < datas.size(); i++) {
                                        definedFields.put(datas.get(i).getField_id(), datas.get(i));
                                    }
                                    // With an empty list the defined section and its dividers stay
                                    // hidden, as set at the top of this method.
                                    if (definedFields.size() != 0) {
                                        if (isAdded()) {
                                            showDefinedFields();
                                        }
                                    }
                                }
                            } else {
                                // Only a non-200 status shows the failure toast; a 200 response
                                // whose result is not OK is ignored without a message.
                                if (isAdded()) {
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            // No network: the dialog is dismissed and the field-setting request is never started,
            // so neither field section is drawn.
            AppUtils.dismissDialog(loadingDialog);
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取固定字段设置列表
     */
    private void loadFieldItems() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();

            params.put("exid", clueInfo.clue_type);
            // Unlike the defined-field request, this one sends only the clue type as exid and no
            // clue id.
            params.put("type", "0");
            params.put("d_type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase propertyService = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldSettingListUrl, propertyService.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFinish() {
                            // As the last request in the chain, it closes the dialog opened by
                            // loadDefinedFields and cancels other pending requests for this
                            // activity.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CustomerFieldSpec> datas = JsonUtils.parseDataArray(response, CustomerFieldSpec.class);
                                    for (int i = 0; i < datas.size(); i++) {
                                        // Only settings whose type is "1" or "3" become basic
                                        // rows; e.g. types "1", "2", "3" keep the first and the
                                        // third.
                                        if ("1".equals(datas.get(i).type) || "3".equals(datas.get(i).type)) {
                                            fieldItems.add(datas.get(i));
                                        }
                                    }
                                    // showNormalFields draws nothing when no setting passed the
                                    // filter.
                                    if (isAdded())
                                        showNormalFields();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            AppUtils.dismissDialog(loadingDialog);
            httpClient.cancelRequests(activity, true);
            if (isAdded())
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void showNormalFields() {
        // Collects the kept settings' field names in server order; they are passed with clueInfo
        // to DefinedFieldViews, which builds the rows.
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < fieldItems.size(); i++) {
            fields.add(fieldItems.get(i).field_name);
        }
        if (fields.size() != 0) {
            normalLayout.setVisibility(View.VISIBLE);
            addNormalFields(fields, normalLayout);
        }
    }

    private void showDefinedFields() {
        if (definedFields.size() != 0) {
            definedLayout.setVisibility(View.VISIBLE);
            dividerView1.setVisibility(View.VISIBLE);
            dividerView2.setVisibility(View.VISIBLE);
            addDefinedFields(definedFields, definedLayout);
        }
    }

    /**
     * 填充线索数据
     */
    private void fillClueInfo() {
        // The chained assignment writes the company name into the caller's item as well as showing
        // it, and the contact name is copied the same way, so the list entry can show the fresh
        // values.
        String name = clueItem.comp_name = clueInfo.comp_name;
        clueItem.name = clueInfo.name;
        companyNameView.setText(name);//公司名称
        nameView.setText(clueInfo.name);//联系人名称

        typeView.setText(clueInfo.clueTypeName);//线索方式

        int status = clueInfo.status;
        // Statuses 0 and 1 share one color and 2 uses another; any other value leaves the status
        // view's text and color as they were.
        if (status == 0) {//状态 0：待跟进；1：已联系；2：关闭
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.sales_status_color));
            statusView.setText(getString(R.string.sales_status_no_handle));
        } else if (status == 1) {
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.sales_status_color));
            statusView.setText(getString(R.string.sales_status_contacted));
        } else if (status == 2) {
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.attancemanage_color));
            statusView.setText(getString(R.string.sales_status_shut_off));
        }

        // Shows only the text before the first space of create_date, e.g. "A B" shows "A".
        createTimeView.setText(clueInfo.create_date.substring(0, clueInfo.create_date.indexOf(" ")));//	创建时间
        createPersonView.setText(clueInfo.createUser.name);//创建人名称
        ownPersonView.setText(clueInfo.user.name);//所属线索人

        // Broadcast without extras so components listening for this action know the details have
        // been loaded and shown.
        Intent intent = new Intent("com.pelvelix.idaoweiv7.clue.info.done");
        activity.sendBroadcast(intent);
    }

    public SalesClueInfoBean getClueInfo() {
        return clueInfo;
    }

    public boolean isOwnClue() {
        // False while clueInfo is null; otherwise true only when the stored user id equals the
        // owner's user id.
        return null != clueInfo && prefs.getString("user_id").equals(clueInfo.user.user_id);
    }

    public void updateStatus(int status) {
        // Ignored once the fragment is detached; otherwise the item is updated even when clueInfo
        // has not loaded yet.
        if (isAdded()) {
            clueItem.status = status;

            if (null != clueInfo) {
                clueInfo.status = status;
            }
            // Same mapping as fillClueInfo: 0 and 1 share the normal color, 2 the closed color,
            // and other values leave the view unchanged.
            if (status == 0) {//0:待处理
                statusView.setTextColor(ContextCompat.getColor(activity, R.color.sales_status_color));
                statusView.setText(getString(R.string.sales_status_no_handle));
            } else if (status == 1) {//1:已联系
                statusView.setTextColor(ContextCompat.getColor(activity, R.color.sales_status_color));
                statusView.setText(getString(R.string.sales_status_contacted));
            } else if (status == 2) {//2:已关闭
                statusView.setTextColor(ContextCompat.getColor(activity, R.color.attancemanage_color));
                statusView.setText(getString(R.string.sales_status_shut_off));
            }
        }
    }

    /**
     * 	加载线索详情
     */
    public void loadClueInfo(SalesClueItemBean clue) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            // Only the clue id is read from the argument; fillClueInfo later writes back into the
            // stored clueItem, not into this parameter.
            params.put("oid", clue.clue_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            CookieSpecBase propertyService = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clueInfoUrl, propertyService.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {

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
                                    // The parsed bean replaces any previous one; a null result or
                                    // a detached fragment ends the chain here.
                                    clueInfo = JsonUtils.parseDataObject(response, SalesClueInfoBean.class);
                                    if (null != clueInfo && isAdded()) {
                                        // Both calls need clueInfo set; the header is filled
                                        // before the field requests start.
                                        fillClueInfo();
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
            // Without network nothing is requested and the dialog is never shown, so there is
            // nothing to dismiss.
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 	添加基本自定义字段
     */
    private void addNormalFields(List<String> fields, LinearLayout parent) {

        // Builds one row per field name from clueInfo's values, then appends an empty 3dp TextView
        // as bottom spacing.
        DefinedFieldViews.addFieldViews(activity, fields, parent, 1, clueInfo);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 3.0f));
        p.setMargins(0, 0, 0, 0);
        parent.addView(new TextView(activity), p);
    }

    private void addDefinedFields(Map<Integer, DefinedBean> fields, LinearLayout parent) {

        // The defined rows are framed by empty TextViews used as spacers, 8dp above and 3dp below,
        // each converted from dp to pixels for the screen density.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 8.0f));
        p.setMargins(0, 0, 0, 0);
        parent.addView(new TextView(activity), p);
        DefinedFieldViews.addDefinedFieldViews(activity, fields, parent, 1);

        p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 3.0f));
        p.setMargins(0, 0, 0, 0);
        parent.addView(new TextView(activity), p);
    }
}
