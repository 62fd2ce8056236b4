/*
 * Shows one customer's billing records in two lists on one screen: the customer's invoice titles,
 * loaded in a single request, and outgoing invoice records, loaded ten per page with pull-up
 * paging. Each list is fetched by a POST that carries the same fixed parameters, a token built
 * from two stored preferences, and cookies from the persistent cookie store. Long-press menus on
 * either list lead to edit screens or to a shared confirmation dialog. deleteType and
 * selectedOutBean record which list and which record that dialog acts on. When an edit screen
 * returns, or a delete succeeds, only the affected list changes: the invoice-title list is
 * reloaded or trimmed locally, and the outgoing list is reloaded from page 1.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.sales.InvoiceOutListItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractBillingOutAddActivity;
import com.pelvelix.idaoweiv7.activity.setting.InvoiceAddActivity;
import com.pelvelix.idaoweiv7.activity.setting.InvoiceListItemBean;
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
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class AccountCustomerInfoInvoiceFragment extends Fragment implements View.OnClickListener, OnLoadMoreListener {
    /**
     * Context-menu item IDs that onContextItemSelected dispatches on. The two OUT IDs act on
     * selectedOutBean, and the two INVOICE IDs act on the invoice adapter's selected item.
     */
    public static final int MENU_EDIT_OUT = 55;
    public static final int MENU_DELETE_OUT = 56;
    public static final int MENU_EDIT_INVOICE = 57;
    public static final int MENU_DELETE_INVOICE = 58;

    private TextView invoiceNoData, invoiceTitleNoData, addInvoiceView;
    private Dialog noticeDialog;
    private MyListView outListView, invoiceListView;
    private SmartRefreshLayout refreshLayout;
    private Activity activity;
    /**
     * Records which list the open delete dialog belongs to: 0 means an invoice title and 1 means
     * an outgoing record. It is set by showDeleteDialog and read when the confirm button is
     * pressed.
     */
    private int deleteType;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private PrefsStore prefs;
    private View rootView;
    private String customerId;
    /**
     * Backing data for the two lists. outList is replaced outright on a first-page load and
     * appended to on later pages.
     */
    private List<InvoiceListItemBean> invoiceList = new ArrayList<>();
    private List<InvoiceOutListItemBean> outList = new ArrayList<>();
    private InvoiceOutAdapter outAdapter;
    private InvoiceSelectAdapter invoiceAdapter;
    /**
     * The outgoing record that the edit and delete actions for the outgoing list work on. It is
     * set from outside through setSelectedOutBean and must be set before those menu items fire.
     */
    private InvoiceOutListItemBean selectedOutBean;
    /**
     * Paging state for the outgoing list. pageNo is the last page requested, totalPages comes from
     * the first-page response, and onLoadMore checks canLoadMore before it asks for another page.
     */
    private int pageNo = 1;
    private int totalPages = 1;
    private boolean canLoadMore = true;
    /**
     * The handler message code and the three request codes (51 to 54) do not overlap the menu IDs
     * (55 to 58), so each value means one thing.
     */
    private final int MSG_NO_MORE_DATA = 51;
    private final int REQUEST_ADD_INVOICE = 52;
    private final int REQUEST_EDIT_INVOICE = 53;
    private final int REQUEST_EDIT_BILLING = 54;

    /**
     * This handler is created with no explicit looper, so it binds to the looper of the thread
     * that constructs the fragment. onLoadMore posts the end-of-pages case to it instead of
     * showing the toast inline.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the no-more-data toast and makes the same refreshLayout.finishLoadMore() call that ends
            // every out-list request.
            if(msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadMore();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_ADD_INVOICE && data != null) {
            if(data.getBooleanExtra("ispost",false)) {
                loadInvoiceList();
            }
        } else if(requestCode == REQUEST_EDIT_INVOICE && data != null) {
            if(data.getBooleanExtra("ispost",false)) {
                loadInvoiceList();
            }
        } else if(requestCode == REQUEST_EDIT_BILLING && data != null) {
            if(data.getBooleanExtra("ispost",false)) {
                // A saved change to an outgoing record resets paging so that the list is rebuilt
                // from page 1, as a type-0 load, rather than appended to.
                pageNo = 1;
                canLoadMore = true;
                loadOutList(pageNo, 0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is kept as an Activity because the dialogs, toasts, preferences and HTTP
        // callbacks all need it. The cast assumes the fragment is always hosted by an Activity.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Both dialog buttons and the add link are routed here through ActivityClickListener, so
        // this switch handles clicks from views outside the fragment's own layout as well.
        switch (v.getId()) {
            case R.id.account_customer_info_invoice_tv_add:
                Intent intent = new Intent(activity, InvoiceAddActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("cid", customerId);
                startActivityForResult(intent, REQUEST_ADD_INVOICE);
                break;
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                // The confirm path decides what to delete from deleteType, not from the button,
                // because one dialog layout serves both lists.
                if(deleteType == 0) {
                    deleteInvoice(invoiceAdapter.getSelectedItem());
                } else {
                    deleteOutBean(selectedOutBean);
                }
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Edit actions open a screen for result, with flag and cid extras telling it which mode
        // and customer to use. Delete actions only open the confirmation dialog, and the request
        // is sent when confirm is pressed.
        final int itemId = item.getItemId();
        switch (itemId) {
            case MENU_EDIT_OUT:
                Intent outEdit = new Intent(activity, SalesContractBillingOutAddActivity.class);
                outEdit.putExtra("flag", 3);
                outEdit.putExtra("cid", customerId);
                // The selected record is passed to the edit screen through the intent, so
                // InvoiceOutListItemBean has to be storable as an intent extra.
                outEdit.putExtra("outbean", selectedOutBean);
                startActivityForResult(outEdit, REQUEST_EDIT_BILLING);
                return true;
            case MENU_DELETE_OUT:
                showDeleteDialog(1);
                return true;
            case MENU_EDIT_INVOICE:
                Intent intent = new Intent(activity, InvoiceAddActivity.class);
                // flag 4 opens InvoiceAddActivity in edit mode with the chosen bean, whereas the
                // add link passes flag 3 and no bean.
                intent.putExtra("flag", 4);
                intent.putExtra("cid", customerId);
                intent.putExtra("bean", invoiceAdapter.getSelectedItem());
                startActivityForResult(intent,REQUEST_EDIT_INVOICE);
                return true;
            case MENU_DELETE_INVOICE:
                showDeleteDialog(0);
                return true;
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // save the voice file whose path was stored under "willSaveVoicePath"
                VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // customer_id is written by newInstance. Without arguments, customerId stays null and
            // every request sends a null customer.
            customerId = getArguments().getString("customer_id");
        }
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_account_customer_info_invoice_fragment, container, false);
        invoiceNoData = (TextView) rootView.findViewById(R.id.account_customer_info_invoice_tv_invoice_no_data);
        invoiceTitleNoData = (TextView) rootView.findViewById(R.id.account_customer_info_invoice_tv_invoice_title_no_data);
        addInvoiceView = (TextView) rootView.findViewById(R.id.account_customer_info_invoice_tv_add);
        outListView = (MyListView) rootView.findViewById(R.id.account_customer_info_invoice_listview);
        invoiceListView = (MyListView) rootView.findViewById(R.id.account_customer_info_invoice_title_listview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.account_customer_info_invoice_refresh);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");
        invoiceAdapter = new InvoiceSelectAdapter(activity);
        outAdapter = new InvoiceOutAdapter(activity,this);
        addInvoiceView.setOnClickListener(new ActivityClickListener(this));
        // Pull-to-refresh is turned off and load-more starts off. loadOutList turns load-more on
        // only once a non-empty page arrives, so an empty list never shows the paging footer.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) new MyRefreshFooter(activity));
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setFooterHeight(60.0F);
        // The first outgoing load uses pageNo (1) and type 0, so it shows the loading dialog and
        // reads the total page count.
        if(isAdded()) {
            loadInvoiceList();
            loadOutList(pageNo, 0);
        }
        return rootView;
    }

    /**
     * 下载列表
     */
    private void loadInvoiceList() {
        // Asks for the customer's invoice titles (objId set to the customer, type "2") in one
        // unpaged request. A success replaces invoiceList and either shows the list or shows the
        // empty label. An OK response with no items takes the empty branch.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("objId", customerId);
            params.put("type", "2");
            // 公共参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly,
            // with no separator.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            // Stored cookies are turned into a header string with BrowserCompatSpec and passed
            // with the post, so the server sees the same session as the rest of the app.
            httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.invoiceListUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    // After each request ends, the shared client is asked to cancel the requests
                    // registered under this activity context.
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The response can arrive after the fragment has been detached, so views are
                    // touched only while it is still added.
                    if(isAdded()) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                // invoiceList is replaced by the parsed array, so deleteInvoice
                                // later removes items from this same list object.
                                invoiceList = JsonUtils.parseDataArray(response, InvoiceListItemBean.class);
                                if (invoiceList.size() != 0) {
                                    invoiceListView.setVisibility(View.VISIBLE);
                                    invoiceTitleNoData.setVisibility(View.GONE);
                                    invoiceAdapter.setItems(invoiceList);
                                    invoiceListView.setAdapter(invoiceAdapter);
                                    invoiceAdapter.notifyDataSetChanged();
                                } else {
                                    invoiceListView.setVisibility(View.GONE);
                                    invoiceTitleNoData.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (isAdded()) {
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            if(isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showDeleteDialog(int whichList) {
        // A new dialog is built on each call, and deleteType is saved first because the confirm
        // click handled in onClick depends on it.
        deleteType = whichList;
        // 创建对话框
        noticeDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        // 设置它的ContentView
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);
        Button noticeCancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button noticeConfirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView noticeContent = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        noticeContent.setText(R.string.delete_content);
        // Both buttons route through ActivityClickListener back to this fragment's onClick, which
        // cancels the dialog before any delete starts.
        noticeConfirm.setOnClickListener(new ActivityClickListener(this));
        noticeCancle.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    /**
     * 刷新数据
     */
    public void refreshList() {
        // Public entry point that reloads the outgoing list from page 1, with the loading dialog,
        // discarding any pages already appended.
        pageNo = 1;
        canLoadMore = true;
        loadOutList(pageNo, 0);
    }

    /**
     * 下载列表
     */
    private void loadOutList(final int pageSize, final int type) {
        // Loads one page of outgoing records. Despite its name, the first argument is sent as
        // pageNo, and pageSize is fixed at 10. type 0 replaces the list and refreshes totalPages,
        // while type 1 appends a page requested by onLoadMore. A failure or empty page with type 1
        // rolls pageNo back so the same page can be asked for again.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("customerId", customerId);
            params.put("type", "-1");
            params.put("queryType", "1");
            params.put("pageNo", String.valueOf(pageSize));
            params.put("pageSize", "10");
            // 公共参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.invoiceOutPageUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() {
                    // Only full reloads block the screen with the loading dialog. Paged loads rely
                    // on the refresh footer instead.
                    if (type == 0) {
                        AppUtils.showDialog(loadingDialog, activity);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Whatever the outcome, the footer animation is stopped and canLoadMore is set
                    // to true, so a failed page never leaves paging stuck.
                    refreshLayout.finishLoadMore();
                    canLoadMore = true;
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    // Both failure overloads call handleLoadError, which undoes the page increment
                    // for type 1 and shows the empty view if no rows remain.
                    handleLoadError(type);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    handleLoadError(type);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(isAdded()) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                List<InvoiceOutListItemBean> list = JsonUtils.parsePaginationData(response, InvoiceOutListItemBean.class);
                                if (list.size() != 0) {
                                    // Load-more is enabled only once a non-empty page has arrived,
                                    // which also covers a list that was empty before.
                                    refreshLayout.setEnableLoadMore(true);
                                    outListView.setVisibility(View.VISIBLE);
                                    invoiceNoData.setVisibility(View.GONE);
                                    if (type == 1) {
                                        outList.addAll(list);
                                        outAdapter.notifyDataSetChanged();
                                    } else {
                                        // totalPages is refreshed only on full reloads, so
                                        // appended pages keep the count from the first page. For
                                        // example, with totalPages at 3, onLoadMore can request
                                        // pages 2 and 3, and then posts the no-more-data message.
                                        totalPages = JsonDataParser.getPageAmount(response);
                                        // The old list is cleared before outList points to the new
                                        // page, and the adapter is then given the new list.
                                        outList.clear();
                                        outList = list;
                                        outAdapter.setInvoiceList(outList);
                                        outListView.setAdapter(outAdapter);
                                        outAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (type == 1) {
                                        // An empty appended page rolls pageNo back, so a later
                                        // pull asks for the same page number again, and the rows
                                        // already shown are kept.
                                        pageNo--;
                                    } else {
                                        outList.clear();
                                        updateEmptyView();
                                    }
                                }
                            } else {
                                handleLoadError(type);
                            }
                        } else {
                            handleLoadError(type);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // With no network the footer is stopped at once, because onFinish will never run for a
            // request that was never sent.
            refreshLayout.finishLoadMore();
            handleLoadError(type);
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Factory that stores the customer id as an argument, which onCreate reads back.
     */
    public static AccountCustomerInfoInvoiceFragment newInstance(String customerId) {
        AccountCustomerInfoInvoiceFragment fragment = new AccountCustomerInfoInvoiceFragment();
        Bundle args = new Bundle();
        args.putString("customer_id", customerId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectedOutBean(InvoiceOutListItemBean outBean){
        // Records the outgoing record that the next edit or delete menu action applies to. It is
        // not checked for null here.
        selectedOutBean = outBean;
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Pages forward only while pageNo + 1 <= totalPages. pageNo is increased before the
        // request, and handleLoadError or an empty page decreases it again: at pageNo 2, a failed
        // request for page 3 brings it back to 2.
        if(canLoadMore){
            if(pageNo + 1 <= totalPages){
                pageNo = pageNo + 1;
                loadOutList(pageNo, 1);
            } else{
                // At the last page, no request is sent, so the handler has to stop the footer
                // itself as well as showing the toast.
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    private void deleteOutBean(final InvoiceOutListItemBean outBean) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            // The delete is keyed by the record's out_id, so selectedOutBean must be non-null by
            // the time confirm is pressed.
            params.put("outId", outBean.out_id);
            // 公共参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceOutDeleteUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(isAdded()) {
                        if (statusCode == 200) {
                            // The server's own message is shown for any 200 response, whether the
                            // delete succeeded or not.
                            ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            if (JsonDataParser.isResultOk(response)) {
                                pageNo = 1;
                                canLoadMore = true;
                                // After a successful delete, the outgoing list is reloaded from
                                // page 1 instead of removing the row locally, so page boundaries
                                // and totalPages are recomputed.
                                loadOutList(pageNo,0);
                            }
                        } else {
                            if (isAdded()) {
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            if(isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void deleteInvoice(final InvoiceListItemBean invoiceBean) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("basicId", invoiceBean.basic_id);
            // 公共参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceDeleteUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(isAdded()) {
                        if (statusCode == 200) {
                            ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            if (JsonDataParser.isResultOk(response)) {
                                // A successful invoice delete removes the bean from invoiceList
                                // and updates the visibility of the list and its empty label,
                                // without asking the server for the list again.
                                invoiceList.remove(invoiceBean);
                                invoiceAdapter.notifyDataSetChanged();
                                if(invoiceList.size() == 0){
                                    invoiceTitleNoData.setVisibility(View.VISIBLE);
                                    invoiceListView.setVisibility(View.GONE);
                                } else {
                                    invoiceTitleNoData.setVisibility(View.GONE);
                                    invoiceListView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (isAdded()) {
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            if(isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleLoadError(int type) {
        // Shared by every failure path of loadOutList. It undoes the page increment made by
        // onLoadMore for paged loads, then shows the empty view if no rows remain.
        if (type == 1) { // 分页加载失败
            pageNo--;
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // This only ever hides the list. When outList still holds rows after a failure, the rows
        // already shown stay visible.
        if (outList.size() == 0) {
            refreshLayout.setEnableLoadMore(false);
            outListView.setVisibility(View.GONE);
            invoiceNoData.setVisibility(View.VISIBLE);
        }
    }

}
