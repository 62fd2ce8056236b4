/*
 * Lets the user fill in and submit an output invoice, either a new one or an edit of one passed in
 * the starting intent, with customer, invoice type, amount, code, number, remark and attachments.
 * initData prefills the form in edit mode and records the server ids of existing attachments. The
 * pending attachment lists live on the application object, which SelectFileActivity's results feed
 * and onActivityResult re-reads. Confirming validates the required fields, then submitBilling
 * uploads only attachments without a server id, reports original ids no longer present as
 * deletions, and posts to the add or update endpoint. onDestroy deletes cached files and empties
 * the shared application lists.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerBean2;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.InvoiceOutListItemBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Description: 写销项发票
 *
 */
public class OrderFinanceGysWriteBillingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    /**
     * Customer row; it and its divider are made visible only when freshCuType is 0, and tapping it
     * leads to the customer list.
     */
    @BindView(R.id.order_finance_gys_writebilling_ll_customer)
    LinearLayout llCustomer;
    @BindView(R.id.order_finance_gys_writebilling_ll_invoicetype)
    LinearLayout llInvoicetype;
    @BindView(R.id.order_finance_gys_writebilling_ll_file)
    LinearLayout llFile;
    @BindView(R.id.order_finance_gys_writebilling_tv_customer_line)
    TextView tvCustomerLine;
    @BindView(R.id.order_finance_gys_writebilling_tv_customer)
    TextView tvCustomer;
    @BindView(R.id.order_finance_gys_writebilling_tv_invoicetype)
    TextView tvInvoicetype;
    @BindView(R.id.order_finance_gys_writebilling_tv_file)
    TextView tvFile;
    @BindView(R.id.order_finance_gys_writebilling_et_money)
    EditText etMoney;
    @BindView(R.id.order_finance_gys_writebilling_et_invoice_code)
    EditText etInvoiceCode;
    @BindView(R.id.order_finance_gys_writebilling_et_invoice_no)
    EditText etInvoiceNo;
    @BindView(R.id.order_finance_gys_writebilling_et_remark)
    EditText etRemark;
    /**
     * Holds the attachment lists shared with SelectFileActivity; assigned in initView and used by
     * initData, onActivityResult and onDestroy, so it must be set before those run.
     */
    private IDaoweiApplication application;
    /**
     * Request code for SelectFileActivity; the same value is also sent as the result code when an
     * edit succeeds.
     */
    private final int requestCodeFile = 11;
    private final int requestCodeCustomer = 12;
    /**
     * Server id of the chosen customer, set from the customer list, from the edited invoice, or by
     * loadCustomerId when freshCuType is 2; it is required before submit only when freshCuType is
     * 0.
     */
    private String customerId;
    /**
     * One-based position in the sales_contract_billing_invoicetype array, kept as a string: picker
     * index 0 is stored as "1".
     */
    private String invoiceType;
    /**
     * Value fetched by fetchCustomerRemark and passed as groupId to the customer list; while it is
     * empty, tapping the customer row fetches it first.
     */
    private String remark;
    /**
     * Set false before the fetch and true only on an OK response, so onFinish knows whether to
     * open the list.
     */
    private boolean customerLoaded;
    /**
     * Only set in edit mode; initData and submitBilling read it only when flag is 1.
     */
    private InvoiceOutListItemBean outBill;// 选中的发票
    /**
     * 1 from the intent means edit; any other value, including the default 0, means add.
     */
    private int flag = 0; // 表示是新增还是修改
    //写入文件
    private List<UploadBitmapBean> pictures = new ArrayList<>(); // 已上传图片
    private List<UploadFileBean> files = new ArrayList<>(); // 已上传文件
    private List<UploadFileBean> movies = new ArrayList<>(); // 已上传视频
    private List<UploadVoiceBean> voices = new ArrayList<>(); // 已上传语音

    /**
     * Server ids of the attachments the edited invoice already had. attachFiles removes each id
     * still present in the matching current list, so afterwards only ids of removed attachments
     * remain for getDeletedIds; submitBilling then puts the full lists back.
     */
    private List<String> pictureIds = new ArrayList<>();
    private List<String> voiceIds = new ArrayList<>();
    private List<String> fileIds = new ArrayList<>();
    private List<String> movieIds = new ArrayList<>();
    /**
     * Only refreshed from the application after file selection; onDestroy deletes every path
     * listed here.
     */
    private List<String> cachePaths = new ArrayList<>(); // 缓存路径

    /**
     * resultCode is not checked: any file-picker result carrying data replaces all four attachment
     * lists with the application's lists and refreshes the summary, and a customer result stores
     * the id and shows the name. Other codes, or a null intent, go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeFile && data != null) {
            pictures = application.getPendingBitmaps();
            cachePaths = application.getUploadPaths();
            files = application.getUploadFiles();
            voices = application.getUploadVoices();
            movies = application.getPendingFiles();
            // Counts appear as pictures, voices, movies, files in that order, e.g. two pictures
            // and one file give 2, 0, 0, 1 with each count followed by its label.
            tvFile.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count)
                    + "，" + movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
        } else if (requestCode == requestCodeCustomer && data != null) {
            customerId = data.getStringExtra("customerID");
            tvCustomer.setText(data.getStringExtra("customerName"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles taps for the views wired in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back :
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Checks run in order: customer (only when freshCuType is 0), then invoice type,
                // then a non-blank amount; the first failure shows a toast and nothing is sent.
                if (mSharedPreferencesHelper.getInt("freshCuType") == 0 && TextUtils.isEmpty(customerId)) {
                    ToastCompat.makeToast(context, R.string.order_finance_pay_notice, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(invoiceType)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_invoicetype_hint, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etMoney.getText().toString().trim())) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_money_hint, Toast.LENGTH_SHORT).show();
                    etMoney.requestFocus();
                } else {
                    submitBilling();
                }
                break;
            case R.id.order_finance_gys_writebilling_ll_customer :
                // The first tap fetches remark and fetchCustomerRemark opens the list itself on
                // success; later taps go straight to the list.
                if (TextUtils.isEmpty(remark)) {
                    fetchCustomerRemark();
                } else {
                    openCustomerList();
                }
                break;
            case R.id.order_finance_gys_writebilling_ll_invoicetype :
                // Picker values 0 to length minus one map one-to-one onto the array entries; it
                // always starts at the first entry, not the current choice.
                final String[] invoiceTypes = getResources().getStringArray(R.array.sales_contract_billing_invoicetype);
                @SuppressLint("InflateParams")
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
                final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.y_date);
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(invoiceTypes.length - 1);
                numberPicker.setDisplayedValues(invoiceTypes);
                numberPicker.setValue(0);
                DialogUtils.createAlertDialogBuilder(context)
                        .setTitle(context.getString(R.string.sales_contract_billing_add_invoicetype_hint))
                        .setView(view)
                        .setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> {
                            // Stored one-based: choosing the third entry (value 2) sets
                            // invoiceType to "3"; initData reverses this with parseInt minus one.
                            invoiceType = String.valueOf(numberPicker.getValue() + 1);
                            tvInvoicetype.setText(invoiceTypes[numberPicker.getValue()]);
                        })
                        .setNegativeButton(context.getString(R.string.canle), null)
                        .create().show();
                break;
            case R.id.order_finance_gys_writebilling_ll_file :
                // Selections made there come back through the application's lists, which
                // onActivityResult reads.
                Intent intent = new Intent(context, SelectFileActivity.class);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, requestCodeFile);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the shared state so the next screen using the application's lists starts empty;
     * bitmaps are detached from their beans before the list is cleared.
     */
    @Override
    protected void onDestroy() {
        // 删除缓存的图片、文件、语音和视频
        FileUtils.deleteFiles(cachePaths);
        for (UploadBitmapBean bean : application.getPendingBitmaps()) {
            bean.setBitmap(null);
        }
        application.getPendingBitmaps().clear();
        application.getUploadPaths().clear();
        application.getUploadFiles().clear();
        application.getUploadVoices().clear();
        application.getPendingFiles().clear();
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_gys_writebilling;
    }

    /**
     * Used only when freshCuType is 2 in add mode: asks for the first page of customers with page
     * size 1 and takes the first result's customer_id, with no progress dialog. On an empty list
     * or a non-OK response customerId keeps its previous value.
     */
    private void loadCustomerId() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("currentPage", "1");
            params.put("pageSize", "1");
            params.put("data_status", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            String url = ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl;
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                params, null, new JsonHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        // Every handler here cancels the requests still registered for this
                        // context once its call ends.
                        mAsyncHttpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                            List<CustomerBean2> customers = JsonUtils.parsePaginationData(response, CustomerBean2.class);
                            if (customers.size() != 0) {
                                customerId = customers.get(0).customer_id;
                            }
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchCustomerRemark() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Reset so that a failed or non-OK response leads onFinish to show the select-customer
            // notice instead of opening the list.
            customerLoaded = false;
            RequestParams params = new RequestParams();
            params.put("stype", "85");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            String url = ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl;
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                params, null, new JsonHttpResponseHandler(context) {
                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog, OrderFinanceGysWriteBillingActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(context, true);
                        // onFinish runs after success or failure, so the decision to open the list
                        // is made here from the flag set in onSuccess.
                        if (customerLoaded) {
                            openCustomerList();
                        } else {
                            ToastCompat.makeToast(context, R.string.order_finance_select_customer_notice, Toast.LENGTH_SHORT).show();
                        }
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                            // An OK response sets customerLoaded even if remark comes back empty;
                            // the list then opens with an empty groupId and the next tap fetches
                            // again.
                            remark = JsonDataParser.getDataString(response, "remark");
                            customerLoaded = true;
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void openCustomerList() {
        Intent intent = new Intent(context, VisitCustomerListActivity.class);
        // VisitCustomerListActivity receives these extras, and its result brings customerID and
        // customerName back to onActivityResult.
        intent.putExtra("flag", 25);
        intent.putExtra("groupId", remark);
        startActivityForResult(intent, requestCodeCustomer);
    }

    /**
     * Builds one multipart post: new attachments, invoice fields, the customer pairing chosen by
     * freshCuType, optional text fields, edit-only outId and delids, then the common os, ver,
     * productid and token fields.
     */
    private void submitBilling() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The progress dialog is shown before the request is built and dismissed in onFinish.
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();
            // attachFiles strips the kept ids from the id lists, so copies are taken first and put
            // back after getDeletedIds, letting a failed edit be retried against the same original
            // ids.
            List<String> originalPictureIds = new ArrayList<>(pictureIds);
            List<String> originalVoiceIds = new ArrayList<>(voiceIds);
            List<String> originalFileIds = new ArrayList<>(fileIds);
            List<String> originalMovieIds = new ArrayList<>(movieIds);
            attachFiles(params);
            params.put("invoiceType", invoiceType);
            params.put("money", etMoney.getText().toString().trim());
            params.put("type", "3");
            int freshType = mSharedPreferencesHelper.getInt("freshCuType");
            String compId = mSharedPreferencesHelper.getString("compid");
            // freshCuType 0 sends objId "compid;0" with customerId "id;1", 2 swaps the suffixes
            // ("compid;1", "id;0"), and any other value sends neither field.
            if (freshType == 0) {
                params.put("objId", compId + ";0");
                params.put("customerId", customerId + ";1");
            } else if (freshType == 2) {
                params.put("objId", compId + ";1");
                params.put("customerId", customerId + ";0");
            }
            // Optional fields are trimmed and sent only when non-blank.
            if (!TextUtils.isEmpty(etInvoiceCode.getText().toString().trim())) {
                params.put("invoiceCode", etInvoiceCode.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etInvoiceNo.getText().toString().trim())) {
                params.put("invoiceNo", etInvoiceNo.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(etRemark.getText().toString().trim())) {
                params.put("remark", etRemark.getText().toString().trim());
            }
            String url;
            if (flag == 1) {
                url = ApiUrls.siteBaseUrl + ApiUrls.invoiceOutUpdateUrl;
                params.put("outId", outBill.out_id);
                // Must follow attachFiles: if the invoice had pictures p1 and p2 and p2 was
                // removed, pictureIds holds only p2 by now, so delids is "p2".
                params.put("delids", getDeletedIds());
                pictureIds = originalPictureIds;
                voiceIds = originalVoiceIds;
                fileIds = originalFileIds;
                movieIds = originalMovieIds;
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.invoiceOutAddUrl;
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                params, null, new JsonHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A 200 response always shows the server message; only an OK result closes
                        // the screen, and in edit mode it first returns isPost true with
                        // requestCodeFile as the result code. A non-OK result leaves the form open
                        // for another try.
                        if (statusCode == 200) {
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            if (JsonDataParser.isResultOk(response)) {
                                if (flag == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isPost", true);
                                    setResult(requestCodeFile, intent);
                                }
                                finish();
                            }
                        } else {
                            // Any status other than 200 shows the generic failure toast and keeps
                            // the screen open.
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Relies on application and the bound views from initView. In edit mode it fills the form from
     * the serialized bean and rebuilds the attachment lists, then sets up customer handling by
     * freshCuType and shows the attachment counts.
     */
    @Override
    protected void initData() {
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            outBill = (InvoiceOutListItemBean) getIntent().getSerializableExtra("bean");
            invoiceType = outBill.invoice_type;
            // invoice_type is read as a one-based index string, so "2" shows the second array
            // entry.
            tvInvoicetype.setText(context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)[Integer.parseInt(invoiceType) - 1]);
            etMoney.setText(outBill.money);
            etInvoiceCode.setText(outBill.invoice_code);
            etInvoiceNo.setText(outBill.invoice_no);
            etRemark.setText(outBill.remark);
            // This local list shadows the field, which is why the loop below writes to this.files.
            List<AttachFileBean> files = outBill.files;
            if (files.size() != 0) {
                for (int i = 0; i < files.size(); i++) {
                    AttachFileBean file = files.get(i);
                    // attach_type 1 is voice, 2 picture, 4 movie and any other value a general
                    // file; each id is also recorded in the matching id list so attachFiles does
                    // not upload it again.
                    int attachType = file.getAttach_type();
                    if (attachType == 1) {
                        voices.add(new UploadVoiceBean(file.getAttach_id(), file.getAudio_duration()));
                        voiceIds.add(file.getAttach_id());
                    } else if (attachType == 2) {
                        // Restored pictures get a null bitmap; attachFiles never compresses them
                        // because their ids are in pictureIds.
                        pictures.add(new UploadBitmapBean(file.getAttach_id(), null));
                        pictureIds.add(file.getAttach_id());
                    } else if (attachType == 4) {
                        // Restored movies and files get File("http") rather than a local file;
                        // attachFiles never opens it while the id stays in the id list.
                        movies.add(new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http")));
                        movieIds.add(file.getAttach_id());
                    } else {
                        this.files.add(new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http")));
                        fileIds.add(file.getAttach_id());
                    }
                }
                // Only done when the invoice has attachments, so the shared lists read by
                // onActivityResult and cleared in onDestroy start with these entries.
                application.setPendingBitmaps(pictures);
                application.setUploadFiles(this.files);
                application.setUploadVoices(voices);
                application.setPendingFiles(movies);
            }
        }
        // With 0 the customer row is shown and an edit shows the saved customer; with 2 the row
        // keeps its layout visibility and the id comes from the bean or loadCustomerId.
        int freshType = mSharedPreferencesHelper.getInt("freshCuType");
        if (freshType == 0) {
            llCustomer.setVisibility(View.VISIBLE);
            tvCustomerLine.setVisibility(View.VISIBLE);
            if (flag == 1) {
                SelectCustomerItemBean customer = outBill.customer;
                customerId = customer.customer_id;
                tvCustomer.setText(customer.customer_name);
            }
        } else if (freshType == 2) {
            if (flag == 1) {
                customerId = outBill.customer.customer_id;
            } else {
                loadCustomerId();
            }
        }
        // files here is the field, not the local list declared inside the edit branch.
        tvFile.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count)
                + "，" + movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
    }

    /**
     * Binds the views, tints the status bar, takes the application object and sets the title and
     * confirm button; each clickable view gets an ActivityClickListener built with this activity,
     * and onClick handles their ids.
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        application = (IDaoweiApplication) getApplication();
        tvTitle.setText(R.string.account_customer_info_add_ticket);
        tvConfirm.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llCustomer.setOnClickListener(new ActivityClickListener(this));
        llInvoicetype.setOnClickListener(new ActivityClickListener(this));
        llFile.setOnClickListener(new ActivityClickListener(this));
    }

    // 获取待删除的id列表
    public String getDeletedIds() {
        StringBuffer deletedIds = new StringBuffer();
        for (int i = 0; i < pictureIds.size(); i++) {
            deletedIds.append(pictureIds.get(i)).append(",");
        }
        for (int i = 0; i < voiceIds.size(); i++) {
            deletedIds.append(voiceIds.get(i)).append(",");
        }
        for (int i = 0; i < fileIds.size(); i++) {
            deletedIds.append(fileIds.get(i)).append(",");
        }
        for (int i = 0; i < movieIds.size(); i++) {
            deletedIds.append(movieIds.get(i)).append(",");
        }
        // Cuts everything from the last comma on, which is the trailing separator added after the
        // final id.
        if (!TextUtils.isEmpty(deletedIds.toString())) {
            deletedIds = new StringBuffer(deletedIds.substring(0, deletedIds.lastIndexOf(",")));
        }
        return deletedIds.toString();
    }

    /**
     * Adds each current attachment without a server id as a multipart part and, for one that has
     * one, removes its id from the id list so only removed originals remain. Part names use the
     * list index, so they can skip: with the middle of three pictures already uploaded the parts
     * are bitmap0 and bitmap2.
     */
    private void attachFiles(RequestParams params) {
        //获取图片
        int i;
        for (i = 0; i < pictures.size(); i++) {
            UploadBitmapBean pic = pictures.get(i);
            if (!pictureIds.contains(pic.getId())) {
                Bitmap bitmap = pic.getBitmap();
                // A picture with no bitmap gets no part and no id removal.
                if (bitmap != null) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // Encoded as JPEG at quality 80 and named after the current time in
                    // milliseconds.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    params.put("bitmap" + i, new ByteArrayInputStream(os.toByteArray()), System.currentTimeMillis() + ".jpg");
                }
            } else {
                pictureIds.remove(pic.getId());
            }
        }

        //获取文件
        for (i = 0; i < files.size(); i++) {
            UploadFileBean fileBean = files.get(i);
            if (!fileIds.contains(fileBean.getId())) {
                File file;
                try {
                    file = fileBean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("file" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileIds.remove(fileBean.getId());
            }
        }

        //获取视频
        for (i = 0; i < movies.size(); i++) {
            UploadFileBean fileBean = movies.get(i);
            if (!movieIds.contains(fileBean.getId())) {
                File file;
                try {
                    file = fileBean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("movie" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                movieIds.remove(fileBean.getId());
            }
        }

        //获取语音
        for (i = 0; i < voices.size(); i++) {
            UploadVoiceBean vb = voices.get(i);
            // For a new recording the id is used as its local file path; a restored voice keeps
            // its server id, which is in voiceIds, so it is never opened as a path.
            String voicePath = vb.getId();
            if (!voiceIds.contains(voicePath)) {
                File voice;
                try {
                    voice = new File(voicePath);
                    FileInputStream fis = new FileInputStream(voice);
                    params.put("voice" + i, fis, voice.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                voiceIds.remove(vb.getId());
            }
        }
    }
}
