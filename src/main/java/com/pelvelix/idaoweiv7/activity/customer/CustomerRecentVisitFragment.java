/*
 * Shows a customer's three most recent visit records and lets the user start a new visit or open
 * the full record list. onCreate reads flag and customerId from the arguments that newInstance
 * sets. onCreateView builds the views, picks an adapter mode from flag and requests the records at
 * once. The start and record buttons do nothing until setCustomerInfo supplies customerInfo.
 * Starting a visit first queries the customer's locations, and a picker appears when more than one
 * comes back. Context-menu actions and contact screens report back through onActivityResult, which
 * either prepends the newest extra to the pending record or reloads the list.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.connection.ContactMoreInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.PhoneVisitSummaryActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitContactListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoExtraBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitSummeryActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitUploadLargeFileActivity;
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
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Create through newInstance so that flag and customerId travel in the arguments bundle, which a
 * Fragment keeps when it is recreated.
 */
public class CustomerRecentVisitFragment extends Fragment implements View.OnClickListener {

    /**
     * Host captured in onAttach and used as the Context for dialogs, requests, toasts and intents,
     * so the methods that touch it assume the fragment is attached.
     */
    private Activity activity;
    /**
     * Shared client from SingleAsyncHttpClient, fetched again in each onCreateView; every request
     * handler here calls cancelRequests on it with the activity in onFinish.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Preference store named "IDaoweiV7"; this fragment only reads from it: productid, token,
     * modelid, the voice save path and the copied item content.
     */
    private PrefsStore preferences;
    private NestedScrollView scrollView;
    private MyListView recordListView;
    /**
     * The start row is only made visible by updateStartViews; the record row is shown or hidden by
     * the outcome of loadVisitRecords.
     */
    private TextView startLine1,startLine2,startButton,recordLine1,recordLine2,recordButton;
    private TextView noDataView;
    private LoadingDialog loadingDialog;
    /**
     * Replaced as a whole by each successful non-empty load rather than appended to.
     */
    private List<VisitRecordInfoItemBean> recordItems;
    /**
     * Built in onCreateView with a mode taken from flag; the context menu relies on its pending
     * bean and copied text.
     */
    private CustomerRecentVisitAdapter recordAdapter;
    private ClipboardManager clipboardManager;
    /**
     * The two codes keep the result flows apart: 28 refreshes the extras of one record, and 29
     * reloads the list when the other screen reports a change.
     */
    private final int requestCodeVisitSummary = 28, requestCodeContacts = 29;
    /**
     * Read from the arguments with a default of 0; it chooses the adapter mode, the flag extras
     * sent to other screens and whether the start row may appear.
     */
    private int flag;
    /**
     * Stays null when the fragment has no arguments, and is then sent as null in requests.
     */
    private String customerId;
    /**
     * Null until setCustomerInfo is called; the start, record and type 1/3 summary actions check
     * it first.
     */
    private CustomerInfoBean customerInfo;
    /**
     * Replaced by each location response; the picker's click listener indexes into this field by
     * position, so it must stay unchanged while the dialog is open.
     */
    private List<CustomerLocationAddressItemBean> locationAddresses = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity, and a ClassCastException is thrown otherwise.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, flag stays 0 and customerId stays null, which leads to adapter mode 1
        // and every default branch below.
        if(getArguments() != null) {
            flag = getArguments().getInt("flag", 0);
            customerId = getArguments().getString("customerId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created here rather than in onCreate, so each rebuilt view gets a fresh dialog, store
        // and list.
        asyncHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        preferences = new PrefsStore(activity, "IDaoweiV7");
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        recordItems = new ArrayList<>();

        View view = inflater.inflate(R.layout.activity_customer_info_visit_fragment,container,false);

        scrollView = (NestedScrollView) view.findViewById(R.id.customer_info_visit_fragment_nestedScrollView);
        recordListView = (MyListView)view.findViewById(R.id.customer_info_visit_fragment_recocrd_list);
        startLine1 = (TextView) view.findViewById(R.id.customer_info_visit_fragment_start_tv_line1);
        startLine2 = (TextView) view.findViewById(R.id.customer_info_visit_fragment_start_tv_line2);
        startButton = (TextView) view.findViewById(R.id.customer_info_visit_fragment_tv_start);
        recordLine1 = (TextView) view.findViewById(R.id.customer_info_visit_fragment_record_tv_line1);
        recordLine2= (TextView) view.findViewById(R.id.customer_info_visit_fragment_record_tv_line2);
        recordButton = (TextView) view.findViewById(R.id.customer_info_visit_fragment_tv_record);
        noDataView= (TextView) view.findViewById(R.id.customer_info_visit_fragment_tv_no_data);

        // Each button is wrapped in an ActivityClickListener built around this fragment, and
        // onClick below sorts the clicks by view id.
        startButton.setOnClickListener(new ActivityClickListener(this));
        recordButton.setOnClickListener(new ActivityClickListener(this));

        // Flag maps to an adapter mode as follows: 1 gives 4, 9 gives 5, and 4, 6, 8 or 10 give 3;
        // any other value, including the default 0, gives 1. For example, flag 6 gives mode 3.
        // onClick repeats this mapping for the record screen.
        if(flag==1){
        recordAdapter = new CustomerRecentVisitAdapter(activity, 4, this);
        }else if(flag == 9){
        recordAdapter = new CustomerRecentVisitAdapter(activity, 5, this);
        }else if (flag == 4 || flag == 6 || flag == 8 || flag == 10) {
        recordAdapter = new CustomerRecentVisitAdapter(activity, 3, this);
        } else {
        recordAdapter = new CustomerRecentVisitAdapter(activity, 1, this);
        }

        // Must come after the findViewById calls, because its callbacks change the visibility of
        // recordListView, noDataView and the record row.
        loadVisitRecords();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_info_visit_fragment_tv_start:
                // Clicks before setCustomerInfo are silently ignored.
                if(customerInfo != null){
                    requestStartVisit();
                }
                break;
            case R.id.customer_info_visit_fragment_tv_record:
                if (customerInfo != null) {
                    Intent intent = new Intent(activity, VisitRecordInfoActivity.class);
                    // The same mapping as the adapter mode: flag 9 sends 5, flag 8 sends 3 and
                    // flag 0 sends 1.
                    if (flag == 1 || flag == 9) {
                        if (flag == 1) {
                            intent.putExtra("flag", 4);
                        } else {
                            intent.putExtra("flag", 5);
                        }
                    } else if (flag == 4 || flag == 6 || flag == 8 || flag == 10) {
                        intent.putExtra("flag", 3);
                    } else {
                        intent.putExtra("flag", 1);
                    }
                    // The id comes from customerInfo, not from the customerId argument;
                    // startActivity means no result comes back to this fragment.
                    intent.putExtra("customer_id", customerInfo.customer_id);
                    intent.putExtra("customer_name", customerInfo.customer_name);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not examined; a matching request code together with a non-null data
        // Intent is enough to trigger handling.
        if (requestCode == requestCodeVisitSummary && data != null) {
            // After a summary is written, only the latest extra of the pending visit is fetched
            // instead of the whole list.
            loadVisitExtra();
            return;
        }
        if (requestCode == requestCodeContacts && data != null) {
            // Contact screens report edits through "isChange", and the list is reloaded only when
            // it is true.
            boolean isChanged = data.getBooleanExtra("isChange", false);
            if (isChanged) {
                loadVisitRecords();
            }
            return;
        }
        // Other request codes, and results with null data, go to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID://保存到本地
                VoicePlayer.saveToExternal(preferences.getString("willSaveVoicePath"), activity);
                return true;
            case 23://填写小结
                // Visit types 1 and 3 open VisitSummeryActivity, which needs customerInfo for the
                // name; any other type opens PhoneVisitSummaryActivity with ids only. Both paths
                // use requestCodeVisitSummary, so the pending record is refreshed on return.
                if (recordAdapter.getPendingBean().visit_type == 1 || recordAdapter.getPendingBean().visit_type == 3) {
                    // The item is still reported as handled, but nothing opens until customerInfo
                    // is set.
                    if (customerInfo == null) {
                        return true;
                    }
                    Intent intent = new Intent(activity, VisitSummeryActivity.class);
                    intent.putExtra("customer_id", customerId);
                    intent.putExtra("customer_name", customerInfo.customer_name);
                    // The values here differ from the adapter mapping: flags 4, 6, 8 and 10 send
                    // 1, and all others, including 1 and 9, send 0.
                    if (flag == 4 || flag == 6 || flag == 8 || flag == 10) {
                        intent.putExtra("flag", 1);
                    } else {
                        intent.putExtra("flag", 0);
                    }
                    intent.putExtra("visit_id", recordAdapter.getPendingBean().visit_id);
                    startActivityForResult(intent, requestCodeVisitSummary);
                } else {
                    Intent intent = new Intent(activity, PhoneVisitSummaryActivity.class);
                    intent.putExtra("customer_id", customerId);
                    intent.putExtra("visit_id", recordAdapter.getPendingBean().visit_id);
                    startActivityForResult(intent, requestCodeVisitSummary);
                }
                return true;
            case 24://大文件上传
                // Started without a request code, so nothing refreshes after the upload screen
                // closes.
                Intent intent1 = new Intent(activity, VisitUploadLargeFileActivity.class);
                intent1.putExtra("visit_id", recordAdapter.getPendingBean().visit_id);
                activity.startActivity(intent1);
                return true;
            // Item 25 copies the text the adapter recorded, and item 26 copies the
            // "visititemcontent" preference; both use the same clip label.
            case 25:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", recordAdapter.getCopiedText()));
                return true;
            case 26:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", preferences.getString("visititemcontent")));
                return true;
            // Item 27 opens the contact list for the pending visit; a true "isChange" result then
            // reloads the records.
            case 27:
                Intent intent2 = new Intent(activity, VisitContactListActivity.class);
                intent2.putExtra("visit_id", recordAdapter.getPendingBean().visit_id);
                intent2.putExtra("customer_id", customerId);
                startActivityForResult(intent2, requestCodeContacts);
                return true;
        }
        // Ids not handled here go to the superclass, so other fragments can still claim them.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onPause() {
        // Voice playback started from the list stops whenever the fragment pauses.
        VoicePlayer.getInstance(activity).stop();
        super.onPause();
    }

    /**
     * 开始拜访
     */
    private void requestStartVisit() {
        // Offline, the only feedback is a toast, and only while the fragment is added.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("customer_id", customerId);
            requestParams.put("status", "1");
            requestParams.put("transfer_type", "1");
            requestParams.put("productid", preferences.getString("productid"));
            // Every request in this fragment sends the token with modelid appended to it.
            requestParams.put("token", preferences.getString("token")+preferences.getString("modelid"));
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");

            // Cookies from the persistent store are turned into headers and passed with each post.
            CookieSpecBase cs = new BrowserCompatSpec();
            List<Header> cookieStr = cs.formatCookies(new PersistentCookieStore(activity).getCookies());

            asyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.locationQueryUrl, cookieStr, requestParams, null, new JsonHttpResponseHandler(activity) {

                @Override
                public void onFinish() {
                    // onStart shows the loading dialog, and onFinish dismisses it and cancels the
                    // client's requests for this activity.
                    asyncHttpClient.cancelRequests(activity,true);
                    AppUtils.dismissDialog(loadingDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only status 200 with an ok result moves on; any other status shows data_fail
                    // while added, and a result that is not ok shows nothing.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Stored in the field so that showLocationPicker and its listener read
                            // this same list.
                            locationAddresses = JsonUtils.parseDataArray(response, CustomerLocationAddressItemBean.class);
                            // Two or more locations open the picker; zero or one open
                            // VisitActivity with customerInfo unchanged, so a single returned
                            // location is not applied. For example, 2 addresses show the picker
                            // and 1 address goes straight to the visit.
                            if (locationAddresses.size() > 1) {
                                showLocationPicker();
                            } else {
                                openVisitActivity(customerInfo);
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
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 根据visit_id获得最新一条拜访
     */
    private void loadVisitExtra() {
        // Unlike the other requests, being offline here gives no toast and the refresh is simply
        // skipped.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams requestParams = new RequestParams();
            // The pending bean is read at result time, so it must still be the visit the summary
            // was written for.
            requestParams.put("visit_id",recordAdapter.getPendingBean().visit_id);
            requestParams.put("extend_info", "2,3,4");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", preferences.getString("productid"));
            requestParams.put("token", preferences.getString("token")+preferences.getString("modelid"));

            CookieSpecBase cs = new BrowserCompatSpec();
            List<Header> cookieStr = cs.formatCookies(new PersistentCookieStore(activity).getCookies());

            asyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.visitExLastUrl, cookieStr, requestParams, null, new JsonHttpResponseHandler(activity) {

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    asyncHttpClient.cancelRequests(activity,true);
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
                            VisitRecordInfoExtraBean extraBean = JsonUtils.parseDataObject(response, VisitRecordInfoExtraBean.class);
                            // Index 0 puts the newest extra first; the pending bean is changed in
                            // place and the adapter is asked to redraw.
                            recordAdapter.getPendingBean().visitExList.add(0,extraBean);
                            recordAdapter.notifyDataSetChanged();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    /**
     * 加载拜访记录
     */
    private void loadVisitRecords() {
        // Only the first page of 3 is requested, so at most three visits show here; the full list
        // is on VisitRecordInfoActivity.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("visit_user_id", "-1");
            requestParams.put("customer_id", customerId);
            requestParams.put("currentPage", "1");
            requestParams.put("pageSize", "3");
            requestParams.put("visit_type", "-1");
            requestParams.put("transfer_type", "4");
            requestParams.put("extendInfostr", "0,2,3,4,5,6,7,8,9,10,11,12,13,14");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");

            CookieSpecBase cs = new BrowserCompatSpec();
            List<Header> cookieStr = cs.formatCookies(new PersistentCookieStore(activity).getCookies());

            // These are added after the cookies are built, but all parameters go into the same
            // RequestParams, so the order has no effect on the request.
            requestParams.put("productid", preferences.getString("productid"));
            requestParams.put("token", preferences.getString("token")+preferences.getString("modelid"));
            asyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.visitFindDetailUrl, cookieStr, requestParams, null, new JsonHttpResponseHandler(activity) {

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    asyncHttpClient.cancelRequests(activity,true);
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
                            List<VisitRecordInfoItemBean> tempItems = JsonUtils.parsePaginationData(response, VisitRecordInfoItemBean.class);
                            // An empty page hides the list and the record row and shows the
                            // no-data text; the start row is not touched.
                            if(tempItems.size()==0){
                                recordListView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);

                                recordLine1.setVisibility(View.GONE);
                                recordLine2.setVisibility(View.GONE);
                                recordButton.setVisibility(View.GONE);
                            } else {

                                // For each record with big files, those files are wrapped in a new
                                // extra bean added to the end of its visitExList. For example, a
                                // record with 2 big files and 1 extra ends up with 2 extras, the
                                // last one holding the files as sysAttaches.
                                for (int i = 0; i < tempItems.size(); i++) {
                                    if (tempItems.get(i).companyBigFiles.size() > 0) {
                                        VisitRecordInfoExtraBean extraBean = new VisitRecordInfoExtraBean();
                                        extraBean.sysAttaches = tempItems.get(i).companyBigFiles;
                                        tempItems.get(i).visitExList.add(extraBean);
                                    }
                                }
                                // The adapter is set again on each load, so the list view is
                                // rebound to the new items.
                                recordItems = tempItems;
                                recordAdapter.setVisitList(recordItems);
                                recordListView.setAdapter(recordAdapter);
                                recordAdapter.notifyDataSetChanged();

                                recordLine1.setVisibility(View.VISIBLE);
                                recordLine2.setVisibility(View.VISIBLE);
                                recordButton.setVisibility(View.VISIBLE);

                                // Jumps back to the top once the list has refilled and changed the
                                // content height.
                                scrollToTop();
                            }

                        }
                    }
                    super.onSuccess(statusCode, response);
                }

            });
        } else {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showLocationPicker() {
        // Reuses the reasons picker layout as a full-screen dialog; touching outside it, the
        // cancel button and the background view all cancel it.
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_clock_reasons_picker);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        ListView reasonsListview = (ListView) dialog.findViewById(R.id.dialog_clcok_reasons_listview);
        Button cancleBtn = (Button) dialog.findViewById(R.id.dialog_clcok_reasons_btn_cancle);
        TextView titleTV = (TextView) dialog.findViewById(R.id.dialog_clcok_reasons_tv_title);
        TextView backgroundTV = (TextView)dialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);

        titleTV.setText(R.string.please_choice);
        cancleBtn.setText(R.string.canle);

        CustomerLocationAddressListAdapter adapter = new CustomerLocationAddressListAdapter(activity);
        adapter.setItems(locationAddresses);
        reasonsListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // On a tap the dialog closes, and customerInfo is copied field by field, so the stored
        // bean keeps its own location while the copy takes the chosen one.
        reasonsListview.setOnItemClickListener((parent, view, position, id) -> {
            dialog.cancel();

            CustomerLocationAddressItemBean locationItem = locationAddresses.get(position);

            CustomerInfoBean customerInfoBean = new CustomerInfoBean();
            customerInfoBean.customer_name = customerInfo.customer_name;
            customerInfoBean.customer_id = customerInfo.customer_id;
            customerInfoBean.province_name = customerInfo.province_name;
            customerInfoBean.province_id = customerInfo.province_id;
            customerInfoBean.city_name = customerInfo.city_name;
            customerInfoBean.city_id = customerInfo.city_id;
            customerInfoBean.country_id = customerInfo.country_id;
            customerInfoBean.country_name = customerInfo.country_name;
            customerInfoBean.cs_tele = customerInfo.cs_tele;
            customerInfoBean.cs_fax = customerInfo.cs_fax;
            customerInfoBean.industry_name = customerInfo.industry_name;
            customerInfoBean.cs_Industry = customerInfo.cs_Industry;
            customerInfoBean.cs_name = customerInfo.cs_name;
            customerInfoBean.cs_id = customerInfo.cs_id;
            customerInfoBean.remark = customerInfo.remark;
            customerInfoBean.contact_num = customerInfo.contact_num;
            customerInfoBean.project_name = customerInfo.project_name;
            customerInfoBean.project_id = customerInfo.project_id;
            customerInfoBean.area_id = customerInfo.area_id;
            customerInfoBean.area_name = customerInfo.area_name;
            customerInfoBean.creat_date = customerInfo.creat_date;
            customerInfoBean.cs_type = customerInfo.cs_type;
            customerInfoBean.cs_type_name = customerInfo.cs_type_name;
            customerInfoBean.cs_type2 = customerInfo.cs_type2;
            customerInfoBean.cs_type2_name = customerInfo.cs_type2_name;
            customerInfoBean.cs_type3 = customerInfo.cs_type3;
            customerInfoBean.cs_type3_name = customerInfo.cs_type3_name;
            customerInfoBean.belong_name = customerInfo.belong_name;
            customerInfoBean.belong_user_id = customerInfo.belong_user_id;
            customerInfoBean.looker_user_id = customerInfo.looker_user_id;
            customerInfoBean.level = customerInfo.level;
            customerInfoBean.levelName = customerInfo.levelName;
            customerInfoBean.code = customerInfo.code;
            customerInfoBean.center_id = customerInfo.center_id;
            customerInfoBean.center_name = customerInfo.center_name;
            customerInfoBean.cs_intro = customerInfo.cs_intro;
            customerInfoBean.cs_website = customerInfo.cs_website;
            customerInfoBean.cs_employ = customerInfo.cs_employ;
            customerInfoBean.cs_income = customerInfo.cs_income;
            customerInfoBean.ex_id = customerInfo.ex_id;
            customerInfoBean.ex_name = customerInfo.ex_name;
            customerInfoBean.checkin_num = customerInfo.checkin_num;
            customerInfoBean.vphone_num = customerInfo.vphone_num;
            customerInfoBean.isCanAccount = customerInfo.isCanAccount;
            customerInfoBean.sysAttaches = customerInfo.sysAttaches;
            customerInfoBean.create_user = customerInfo.create_user;

            // Double.parseDouble throws on null or non-numeric strings, and nothing here catches
            // it, so every location must carry numeric coordinate text.
            customerInfoBean.bd_lat = Double.parseDouble(locationItem.bd_lat);
            customerInfoBean.bd_lng = Double.parseDouble(locationItem.bd_lng);
            customerInfoBean.cs_lat = Double.parseDouble(locationItem.cs_lat);
            customerInfoBean.cs_lng = Double.parseDouble(locationItem.cs_lng);
            customerInfoBean.address = locationItem.address;
            customerInfoBean.cs_location_id = locationItem.location_id;
            customerInfoBean.cs_location_name = locationItem.name;
            customerInfoBean.cs_location_type = locationItem.type;

            // The copy, not customerInfo, is handed to VisitActivity.
            openVisitActivity(customerInfoBean);
        });
        cancleBtn.setOnClickListener(v -> dialog.cancel());
        backgroundTV.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    public void scrollToTop() {
        // The null check covers calls made before onCreateView has run.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0,0);
        }
    }

    private void openVisitActivity(CustomerInfoBean customerInfo){
        // Always sends flag 3, whatever this fragment's own flag is.
        Intent intent = new Intent(activity, VisitActivity.class);
        intent.putExtra("flag", 3);
        // Passing the bean through putExtra requires CustomerInfoBean to be Serializable or
        // Parcelable.
        intent.putExtra("bean", customerInfo);
        activity.startActivity(intent);
    }

    public static CustomerRecentVisitFragment newInstance(int flag, String customerId){
        // The bundle keys must match the ones onCreate reads: "flag" and "customerId".
        CustomerRecentVisitFragment fragment = new CustomerRecentVisitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putString("customerId", customerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCustomerInfo(CustomerInfoBean customerInfo) {
        // Until this is called, the start and record buttons do nothing.
        this.customerInfo = customerInfo;
    }

    public void updateStartViews(boolean customerChargeFlag, boolean customerVisitFlag) {
        // Flags 1 and 9 never show the start row; for any other flag it appears when either
        // argument is true. For example, flag 0 with (false, true) shows it, and flag 9 leaves it
        // unchanged. It is never hidden again, and the null checks allow a call before the views
        // exist.
        if (flag != 1 && flag != 9) {
            if (customerChargeFlag || customerVisitFlag) {
                if (startButton != null) {
                    startButton.setVisibility(View.VISIBLE);
                }
                if (startLine1 != null) {
                    startLine1.setVisibility(View.VISIBLE);
                }
                if (startLine2 != null) {
                    startLine2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void openContactMoreInfo(String visitId, String connectId, String connectName,
                                    String position, String phone, String mobile, String QQ) {
        // Several values are stored under keys unlike their parameter names: position goes under
        // customer_name, phone under title, mobile under photo and QQ under group_name.
        Intent intent = new Intent(activity, ContactMoreInfoActivity.class);
        intent.putExtra("connect_id", connectId);
        intent.putExtra("visit_id", visitId);
        intent.putExtra("customer_id", customerId);
        intent.putExtra("name", connectName);
        intent.putExtra("customer_name", position);
        intent.putExtra("title", phone);
        intent.putExtra("photo", mobile);
        intent.putExtra("group_name", QQ);
        intent.putExtra("flag", 3);
        // Shares requestCodeContacts with the contact list, so a returned "isChange" of true
        // reloads the records here too.
        startActivityForResult(intent, requestCodeContacts);
    }
}
