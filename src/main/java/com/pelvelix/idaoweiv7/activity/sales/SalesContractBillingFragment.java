/*
 * Shows the invoice applications of one sales contract in a list and lets the user edit or delete
 * them, or edit and delete a formal invoice passed in through setOutItem. onActivityCreated
 * fetches the list with loadBillingItems, and the response decides whether the list or the empty
 * view is shown. A context-menu choice either starts an edit screen, whose result with data
 * triggers a reload in onActivityResult, or opens the delete dialog. showDeleteDialog records in
 * type which kind is being deleted, and onClick reads it back when the user confirms. Each request
 * shows the shared loading dialog on start and hides it on finish, and onPause hides it and
 * cancels pending requests.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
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
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 描述: 合同Tab页，合同开票fragment
 */
public class SalesContractBillingFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before onCreateView; used as the context for intents, dialogs,
     * toasts, prefs and request cancellation.
     */
    private Activity activity;

    private TextView emptyView; // 无消息记录
    private ListView listView; // 开票记录列表

    /**
     * Created in onCreateView; supplies productid, token and modelid to every request and the
     * voice save path to the save menu item.
     */
    private PrefsStore prefs;//sp

    /**
     * Shared client from SingleAsyncHttpClient; onPause and each request's onFinish cancel all
     * requests tied to activity on it.
     */
    private AsyncHttpClient httpClient;

    private LoadingDialog loadingDialog; // loading框

    /**
     * Replaced by a newly parsed list on each successful load, and shrunk in place by
     * deleteBillingItem.
     */
    private List<BillingItemBean> billingItems = new ArrayList<>();
    private BillingListAdapter adapter;

    /**
     * Written by showDeleteDialog and read by onClick on confirm: 0 deletes the adapter's selected
     * application, and any other value deletes outItem.
     */
    private int type; // 0开票申请 1正式发票
    private Dialog noticeDialog; // 提示框，长按删除
    /**
     * Request codes that onActivityResult treats alike, reloading whenever data is returned; both
     * edit menu cases use requestAdd, and only startEdit uses requestEdit.
     */
    private final int requestAdd = 33;
    private final int requestEdit = 34;

    /**
     * Loading, reloading and every edit path read contract, and the edit paths also read
     * contract.customer, so these need it set.
     */
    private SalesContractItemBean contract;
    /**
     * Formal invoice for the InvoiceOutListAdapter menu cases and for deleteOutItem; it stays null
     * until setOutItem is called.
     */
    private InvoiceOutListItemBean outItem;

    /**
     * Here contract comes only from the arguments; without them onActivityCreated loads nothing.
     */
    public SalesContractBillingFragment() {
    }

    /**
     * The contract is kept in a field and in the arguments, which onCreateView reads back when the
     * system recreates this fragment through the no-arg constructor.
     */
    @SuppressLint("ValidFragment")
    public SalesContractBillingFragment(SalesContractItemBean contract) {
        super();
        this.contract = contract;
        Bundle args = new Bundle();
        args.putSerializable("contract", contract);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host context to be an Activity.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            contract = (SalesContractItemBean) getArguments().getSerializable("contract");
        }
        View view = inflater.inflate(R.layout.activity_sales_contract_info_billing_fragment, container, false);
        emptyView = (TextView) view.findViewById(R.id.sales_contract_info_billing_fragment_empty);
        listView = (ListView) view.findViewById(R.id.sales_contract_info_billing_fragment_listview);

        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

        loadingDialog = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");

        adapter = new BillingListAdapter(activity, this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // With no contract, as after the no-arg constructor without arguments, no request is made
        // and the list stays empty.
        if (contract != null) {
            //加载开票列表
            loadBillingItems(contract);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Leaving the screen hides the loading dialog and cancels this activity's pending
        // requests, so a load or delete in progress is dropped.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity, true);
        super.onPause();
    }

    /**
     * contextMenu item 选择事件响应函数
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu ids come from three adapters: BillingListAdapter for applications,
        // InvoiceOutListAdapter for formal invoices and AttachPicVoiceVideoShowAdapter for saving
        // a voice attachment. Any other id goes to the superclass.
        switch (item.getItemId()) {
            case BillingListAdapter.MENU_EDIT_ID:// 编辑
                Intent newIntent = new Intent(activity, SalesContractBillingAddActivity.class);
                newIntent.putExtra("flag", 1);
                newIntent.putExtra("oid", contract.contract_id); // 合同 id
                newIntent.putExtra("cid", contract.customer.customer_id); // 客户 id
                newIntent.putExtra("bean", adapter.getSelectedItem()); // 开票申请 bean
                // Started under requestAdd, so a returned result with data reloads the list.
                startActivityForResult(newIntent, requestAdd);
                return true;
            case BillingListAdapter.MENU_DELETE_ID:// 删除
                showDeleteDialog(0);
                return true;

            case InvoiceOutListAdapter.EDIT_MENU_ID:// 编辑正式
                Intent newIntent1 = new Intent(activity, SalesContractBillingOutAddActivity.class);
                newIntent1.putExtra("flag", 1);
                newIntent1.putExtra("oid", contract.contract_id); // 合同 id
                newIntent1.putExtra("cid", contract.customer.customer_id); // 客户 id
                newIntent1.putExtra("outbean", outItem); // 正式发票 bean
                startActivityForResult(newIntent1, requestAdd);
                return true;
            case InvoiceOutListAdapter.DELETE_MENU_ID:// 删除正式
                showDeleteDialog(1);
                return true;
            // Saves the file at the path kept in prefs under willSaveVoicePath.
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // 下载音频
                VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Must be called before an InvoiceOutListAdapter menu item is handled, because those cases and
     * the confirm step read outItem.
     */
    public void setOutItem(InvoiceOutListItemBean bean) {
        this.outItem = bean;
    }

    /**
     * Opens the formal-invoice add screen from an application, with no flag extra and under
     * requestEdit, so a returned result with data reloads the list.
     */
    public void startEdit(BillingItemBean bean) {
        Intent newIntent = new Intent(activity, SalesContractBillingOutAddActivity.class);
        newIntent.putExtra("oid", contract.contract_id); // 合同 id
        newIntent.putExtra("cid", contract.customer.customer_id); // 客户 id
        newIntent.putExtra("bean", bean); // 开票申请 bean
        startActivityForResult(newIntent, requestEdit);
    }

    // 加载开票记录列表
    public void loadBillingItems(final SalesContractItemBean item) {
        // When offline, no request is made and a no-network toast appears only while the fragment
        // is added.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("objId", item.contract_id);
            params.put("type", "1");
            params.put("os", "1");
            // The same os, ver, productid and token values are sent by both delete requests.
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token with the stored modelid appended to it.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // Cookies from the persistent store are formatted into a cookie header and sent with
            // the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceApplyListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params,
                    null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            // Once this request ends, every request still tied to activity on the
                            // shared client is cancelled too.
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonObject) {
                            // A 200 whose result is not ok changes nothing and shows nothing; any
                            // other status shows data_fail, but only while the fragment is added.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    // The field now points to a new list, so the adapter is handed
                                    // that list and set on the ListView again.
                                    billingItems = JsonUtils.parseDataArray(jsonObject, BillingItemBean.class);

                                    // For example, an empty data array gives size 0, which shows
                                    // emptyView and hides the list.
                                    if (billingItems.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);

                                        adapter.setBillingItems(billingItems);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (isAdded()) { // 当前fragment已添加到activity
                                    ToastCompat.makeToast(activity,
                                            R.string.data_fail,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, jsonObject);
                        }
                    }
            );
        } else {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data reloads the list, whatever resultCode is; a result without data
        // leaves the list unchanged.
        if ((requestCode == requestAdd || requestCode == requestEdit) && data != null) {
            loadBillingItems(contract);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 展示底部删除提示框
     *
     * @param type 0开票申请 1正式发票
     */
    private void showDeleteDialog(int type) {
        // Kept for onClick, since the dialog buttons report only their view ids.
        this.type = type;
        noticeDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);

        /** 保证按钮在dialog内横向占满 **/
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);

        Button cancelBtn = (Button) noticeDialog
                .findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = (Button) noticeDialog
                .findViewById(R.id.dialog_notice_confirm);
        TextView contentTV = (TextView) noticeDialog
                .findViewById(R.id.dialog_notice_content);

        contentTV.setText(R.string.delete_content);

        // Both buttons call this fragment's onClick, which tells them apart by view id.
        confirmBtn.setOnClickListener(new ActivityClickListener(this));
        cancelBtn.setOnClickListener(new ActivityClickListener(this));

        noticeDialog.show();
    }

    /**
     * 确定删除
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                // 确定删除
                noticeDialog.cancel();
                if (type == 0) {
                    // Deletes whichever application the adapter currently reports as selected.
                    deleteBillingItem(adapter.getSelectedItem());
                } else {
                    deleteOutItem(outItem);
                }
                break;
            default:
                break;
        }
    }

    /*
     * 删除开票申请
     */
    private void deleteBillingItem(final BillingItemBean item) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("applyId", item.apply_id); // 开票申请id
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceApplyDeleteUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params,
                    null, new JsonHttpResponseHandler(activity) {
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
                        public void onSuccess(int statusCode, JSONObject jsonObject) {
                            if (statusCode == 200) {
                                // The server's message is shown for any 200, whether or not the
                                // delete succeeded.
                                ToastCompat.makeToast(activity,
                                        JsonDataParser.getMessage(jsonObject),
                                        Toast.LENGTH_SHORT).show();

                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    // List.remove matches the item by equals; the adapter is then
                                    // told to redraw, and the views switch to empty once the last
                                    // item is gone.
                                    billingItems.remove(item);
                                    adapter.notifyDataSetChanged();
                                    if (billingItems.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (isAdded()) { // 当前fragment已添加到activity
                                    ToastCompat.makeToast(activity,
                                            R.string.data_fail,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, jsonObject);
                        }
                    }
            );
        } else {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /*
     * 删除正式发票
     */
    private void deleteOutItem(final InvoiceOutListItemBean item) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("outId", item.out_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceOutDeleteUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params,
                    null, new JsonHttpResponseHandler(activity) {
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
                        public void onSuccess(int statusCode, JSONObject jsonObject) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(activity,
                                        JsonDataParser.getMessage(jsonObject),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    // Formal invoices are not held in billingItems, so a
                                    // successful delete reloads the whole list instead of removing
                                    // an entry locally.
                                    loadBillingItems(contract);
                                }
                            } else {
                                if (isAdded()) { // 当前fragment已添加到activity
                                    ToastCompat.makeToast(activity,
                                            R.string.data_fail,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Runs after the branches above, so the base handler sees every 200
                            // and non-200 response.
                            super.onSuccess(statusCode, jsonObject);
                        }
                    }
            );
        } else {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
