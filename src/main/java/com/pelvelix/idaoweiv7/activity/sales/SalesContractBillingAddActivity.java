/*
 * Lets the user fill in and send an invoice application for a sales contract, either creating a
 * new one or editing one passed in the intent. initData picks the mode and, when editing, fills
 * the fields and sorts the existing attachments into per-kind lists plus parallel lists of their
 * server ids. Choices come back through a picker dialog and onActivityResult, while attachments
 * are exchanged through lists held by the application object. On confirm, onClick checks the
 * required fields, then submit builds a multipart POST in which addFileParams and joinDeletedIds
 * upload only new attachments and report removed ones.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 销售合同 - 开票申请 - 申请开票/修改开票
 *
 */
public class SalesContractBillingAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Top bar views; rightButton is the confirm button that triggers validation and submission.
     */
    private TextView titleText, backButton, rightButton, topText;
    private LinearLayout invoiceTypeLayout, contentTypeLayout, businessTypeLayout, basicIdLayout, fileLayout;
    private TextView invoiceTypeText, contentTypeText, businessTypeText, basicIdText, fileText;
    private EditText moneyEdit, remarkEdit;
    
    /**
     * Values sent to the server; invoiceType is a 1-based position in the invoice type string
     * array, the next three come from picker screens, and customerId is only forwarded to the
     * invoice-info picker.
     */
    private String objectId, invoiceType, invoiceItem, businessType, invoiceBasicId, customerId; // 发票类型 所属内容 业务类型  发票基本信息id

    /**
     * Read from the "flag" extra, defaulting to 0, so an intent without it opens in create mode.
     */
    private int mode; // 模式（0为申请开票，1为修改开票）

    /**
     * Only set in edit mode; submit reads its apply_id, so it must not be used when mode is 0.
     */
    private BillingItemBean billingItem;

    private IDaoweiApplication app;
    /**
     * These four lists are the attachments the form currently holds; after the file screen returns
     * they are replaced by the application object's lists, not copied.
     */
    private List<UploadBitmapBean> pictures; // 当前选择的图片集合
    private List<UploadVoiceBean> voiceFiles; // 当前选择的语音集合
    private List<UploadFileBean> files; // 当前选择的文件集合
    private List<UploadFileBean> movieFiles; // 当前选择的视频集合
    /**
     * Server ids of attachments that already existed when editing began. They stay empty in create
     * mode, so every attachment is then treated as new.
     */
    private List<String> pictureIds, voiceIds, fileIds, movieIds; // 存储的当前文件id
    /**
     * Files deleted in onDestroy; filled from the application object after the file screen
     * returns.
     */
    private List<String> tempPaths; // 需要删除的照片路径列表

    /**
     * Request codes that onActivityResult uses to tell which picker screen answered.
     */
    private final int requestFile = 11;
    private final int requestBasicId = 12;
    private final int requestContentType = 13;
    private final int requestBusinessType = 14;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_contract_billing_add;
    }

    @Override
    protected void initView() {
    	// Stretches the window to full screen in both directions.
    	getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // The application object outlives this screen and carries the attachment lists between it
        // and the file picker.
        app = (IDaoweiApplication) getApplication();

        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        topText = (TextView) findView(R.id.sales_contract_billing_add_top_text);

        invoiceTypeLayout = (LinearLayout) findView(R.id.sales_contract_billing_add_ll_invoicetype);
        contentTypeLayout = (LinearLayout) findView(R.id.sales_contract_billing_add_ll_contenttype);
        businessTypeLayout = (LinearLayout) findView(R.id.sales_contract_billing_add_ll_businesstype);
        basicIdLayout = (LinearLayout) findView(R.id.sales_contract_billing_add_ll_basicid);
        fileLayout = (LinearLayout) findView(R.id.sales_contract_billing_add_ll_file);

        invoiceTypeText = (TextView) findView(R.id.sales_contract_billing_add_tv_invoicetype);
        contentTypeText = (TextView) findView(R.id.sales_contract_billing_add_tv_contenttype);
        businessTypeText = (TextView) findView(R.id.sales_contract_billing_add_tv_businesstype);
        basicIdText = (TextView) findView(R.id.sales_contract_billing_add_tv_basicid);
        fileText = (TextView) findView(R.id.sales_contract_billing_add_tv_file);

        moneyEdit = (EditText) findView(R.id.sales_contract_billing_add_et_money);
        remarkEdit = (EditText) findView(R.id.sales_contract_billing_add_et_remark);

        rightButton.setText(R.string.confirm);

        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));

        invoiceTypeLayout.setOnClickListener(new ActivityClickListener(this));
        contentTypeLayout.setOnClickListener(new ActivityClickListener(this));
        businessTypeLayout.setOnClickListener(new ActivityClickListener(this));
        basicIdLayout.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));

        // Lists start empty so size counts and contains checks work before any data is loaded.
        pictures = new ArrayList<>();
        tempPaths = new ArrayList<>();
        files = new ArrayList<>();
        movieFiles = new ArrayList<>();
        voiceFiles = new ArrayList<>();
        pictureIds = new ArrayList<>();
        voiceIds = new ArrayList<>();
        fileIds = new ArrayList<>();
        movieIds = new ArrayList<>();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mode = intent.getIntExtra("flag", 0);
        objectId = intent.getStringExtra("oid");
        customerId = intent.getStringExtra("cid"); // 所属客户id

        // Create mode only shows the extra top text; edit mode below refills every field from the
        // serialized bean.
        if (mode == 0) {
            titleText.setText(R.string.sales_contract_billing_add_title);
            topText.setVisibility(View.VISIBLE);
        }else if (mode == 1) {
            titleText.setText(R.string.sales_contract_billing_motify_title);

            billingItem = (BillingItemBean) intent.getSerializableExtra("bean");

            invoiceType = billingItem.invoice_type;
            // The stored type is 1-based while the array is 0-based, so a stored "2" shows array
            // entry 1.
            invoiceTypeText.setText(context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)[Integer.parseInt(invoiceType) -1 ]);
            invoiceItem = billingItem.invoice_item;
            contentTypeText.setText(billingItem.invoice_content);
            businessType = billingItem.business_type;
            businessTypeText.setText(billingItem.business_content);

            moneyEdit.setText(billingItem.money);
            invoiceBasicId = billingItem.invoice_basic_id;
            // Only an id is held for the invoice basic info, so the label just shows the "chosen"
            // text instead of a name.
            basicIdText.setText(R.string.choiced);

            remarkEdit.setText(billingItem.remark);

            // Attachments are sorted by attach_type: 1 is voice, 2 is picture, 4 is video and any
            // other value is a general file. Each id goes into the matching id list so
            // addFileParams can tell kept attachments from new ones.
            List<AttachFileBean> attachFiles = billingItem.files;
            if (attachFiles.size() != 0) {
                for (int i = 0; i < attachFiles.size(); i++) {
                    AttachFileBean file = attachFiles.get(i);
                    if (file.getAttach_type() == 1) {
                        voiceFiles.add(new UploadVoiceBean(file.getAttach_id(), file.getAudio_duration()));
                        voiceIds.add(file.getAttach_id());
                    } else if (file.getAttach_type() == 2) {
                        // Existing pictures start with no bitmap, so addFileParams never
                        // re-uploads them.
                        pictures.add(new UploadBitmapBean(file.getAttach_id(), null));
                        pictureIds.add(file.getAttach_id());
                    } else if (file.getAttach_type() ==4) { // 视频
                        movieFiles.add(new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http")));
                        movieIds.add(file.getAttach_id());
                    }
                    else {
                        files.add(new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http")));
                        fileIds.add(file.getAttach_id());
                    }
                }

                // Hands the existing attachments to the application-wide lists, which
                // onActivityResult reads back after the file screen returns.
                app.setPendingBitmaps(pictures);
                app.setUploadFiles(files);
                app.setUploadVoices(voiceFiles);
                app.setPendingFiles(movieFiles);
            }
        }

        // Summary of attachment counts in the order pictures, voices, videos, files; for example 2
        // pictures and 1 file yields "2 …，0 …，0 …，1 …" with the resource suffixes.
        fileText.setText(pictures.size() + context.getString(R.string.upload_pic_count) +
                "，" + voiceFiles.size() + context.getString(R.string.upload_voice_count)+
                "，" + movieFiles.size() + context.getString(R.string.upload_movie_count)+
                "，" + files.size() + context.getString(R.string.upload_file_count));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;

            case R.id.sales_contract_billing_add_ll_invoicetype: // 发票类型
                // The picker shows the invoice type labels by 0-based index.
                final String[] strings = getResources().getStringArray(R.array.sales_contract_billing_invoicetype);

                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
                final NumberPicker picker = (NumberPicker) dialogView.findViewById(R.id.y_date);
                picker.setMinValue(0);
                picker.setMaxValue(strings.length - 1);
                picker.setDisplayedValues(strings);
                // The picker always opens on the first entry, even in edit mode when a different
                // type is already set.
                picker.setValue(0);

                DialogUtils.createAlertDialogBuilder(context)
                        .setTitle(context.getString(R.string.sales_contract_billing_add_invoicetype_hint))
                        .setView(dialogView)
                        .setPositiveButton(context.getString(R.string.confirm), (dialog1, which) -> {
                            // Stored 1-based: picking the third label sets invoiceType to "3",
                            // matching the index minus one used in initData.
                            invoiceType = String.valueOf(picker.getValue() + 1);
                            invoiceTypeText.setText(strings[picker.getValue()]);
                        })
                        .setNegativeButton(context.getString(R.string.canle), null)
                        .create().show();

                break;

            case R.id.sales_contract_billing_add_ll_contenttype: // 所属内容
                intent = new Intent(context, SelectStatusActivity.class);
                intent.putExtra("flag", 44);
                startActivityForResult(intent, requestContentType);
                break;

            case R.id.sales_contract_billing_add_ll_businesstype: // 业务类型
                intent = new Intent(context, SelectStatusActivity.class);
                intent.putExtra("flag", 45);
                startActivityForResult(intent, requestBusinessType);
                break;

            case R.id.sales_contract_billing_add_ll_basicid: // 发票基本信息
                // The customer id is passed so the picker can list invoice info for that customer.
                intent = new Intent(context, SelectInvoiceListActivity.class);
                intent.putExtra("cid", customerId);
                startActivityForResult(intent, requestBasicId);
                break;

            case R.id.sales_contract_billing_add_ll_file: // 附件
                intent = new Intent(context, SelectFileActivity.class);
                // Attachments are not returned in the result intent; onActivityResult pulls them
                // from the application object.
                intent.putExtra("flag", 1);
                startActivityForResult(intent, requestFile);
                break;

            case R.id.include_topbar_tv_right_button: // 提交
                // Fields are checked in form order and only the first missing one is reported,
                // after which nothing is sent.
                if (TextUtils.isEmpty(invoiceType)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_invoicetype_hint, Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(invoiceItem)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_contenttype_hint, Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(businessType)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_businesstype_hint, Toast.LENGTH_SHORT).show();
                    return;
                }else if (TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_money_hint, Toast.LENGTH_SHORT).show();
                    moneyEdit.requestFocus();
                    return;
                }else if (TextUtils.isEmpty(invoiceBasicId)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_invoice_hint, Toast.LENGTH_SHORT).show();
                    return;
                }

                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestFile && data != null) {
            // The form's lists become the application's lists, so later changes to either are seen
            // by both.
            pictures = app.getPendingBitmaps();
            tempPaths = app.getUploadPaths();
            files = app.getUploadFiles();
            voiceFiles = app.getUploadVoices();
            movieFiles = app.getPendingFiles();
            fileText.setText(pictures.size() + context.getString(R.string.upload_pic_count) +
                    "，" + voiceFiles.size() + context.getString(R.string.upload_voice_count) +
                    "，" + movieFiles.size() + context.getString(R.string.upload_movie_count) +
                    "，" + files.size() + context.getString(R.string.upload_file_count));
        }else if (requestCode == requestBasicId && data != null) {
            // The result only carries an id, so the label just shows the "chosen" text.
            invoiceBasicId = data.getStringExtra("id");
            basicIdText.setText(R.string.choiced);
        }else if (requestCode == requestContentType && data != null) {
            // Both content type and business type pickers answer with the same cs_id and cs_name
            // keys; the request code decides which field they fill.
            invoiceItem = data.getStringExtra("cs_id");
            contentTypeText.setText(data.getStringExtra("cs_name"));
        }else if (requestCode == requestBusinessType && data != null) {
            businessType = data.getStringExtra("cs_id");
            businessTypeText.setText(data.getStringExtra("cs_name"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        FileUtils.deleteFiles(tempPaths);
        // Bitmap references are dropped before the list is cleared so the images can be freed.
        for (UploadBitmapBean bean : app.getPendingBitmaps()) {
            bean.setBitmap(null);
        }
        app.getPendingBitmaps().clear();

        app.getUploadPaths().clear();

        app.getUploadFiles().clear();

        app.getUploadVoices().clear();

        app.getPendingFiles().clear();

        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * 拼接出需要删除文件的id列表
     */
    public String joinDeletedIds() {
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < pictureIds.size(); j++) {
            sb.append(pictureIds.get(j));
            sb.append(",");
        }
        for (int j = 0; j < voiceIds.size(); j++) {
            sb.append(voiceIds.get(j));
            sb.append(",");
        }
        for (int j = 0; j < fileIds.size(); j++) {
            sb.append(fileIds.get(j));
            sb.append(",");
        }
        for (int j = 0; j < movieIds.size(); j++) {
            sb.append(movieIds.get(j));
            sb.append(",");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.substring(0, sb.lastIndexOf(","));
        } else {
            return "";
        }
    }

    /**
     * 申请开票/修改开票资料
     */
    private void submit() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();

            // 添加参数
            List<String> savedPictureIds = new ArrayList<>(pictureIds);
            List<String> savedVoiceIds = new ArrayList<>(voiceIds);
            List<String> savedFileIds = new ArrayList<>(fileIds);
            List<String> savedMovieIds = new ArrayList<>(movieIds);
            addFileParams(params);

            String url = null;
            // Create mode ties the application to objectId and also starts the track upload
            // service with a point type.
            if (mode == 0) {
                url = ApiUrls.siteBaseUrl + ApiUrls.invoiceApplyAddUrl;
                params.put("objId", objectId);
                params.put("type", "1");

                Intent intentTrackService = new Intent(context, TrackUploadService.class);
                intentTrackService.putExtra("pointtype", 106);
                startService(intentTrackService);
            }else if (mode == 1) {
                url = ApiUrls.siteBaseUrl + ApiUrls.invoiceApplyUpdateUrl;
                params.put("applyId", billingItem.apply_id);
                // Must be computed after addFileParams: if the server had ids a, b, c and the user
                // kept a and c, the lists now hold only b, so "b" is sent for deletion.
                params.put("delids", joinDeletedIds());
                // Restoring the full id lists means a failed or repeated submit again treats a, b
                // and c as existing rather than uploading them again.
                pictureIds = savedPictureIds;
                voiceIds = savedVoiceIds;
                fileIds = savedFileIds;
                movieIds = savedMovieIds;
            }

            params.put("invoiceType", invoiceType);
            params.put("invoiceItem", invoiceItem);
            params.put("businessType", businessType);
            params.put("invoiceBasicId", invoiceBasicId);
            params.put("money", moneyEdit.getText().toString().trim());
            params.put("remark", remarkEdit.getText().toString().trim());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended directly after
            // it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // The persisted cookies are turned into request headers in browser-compatible format
            // and sent with the POST.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
            List<Header> cookie = cookieSpecBase.formatCookies(cookies);

            mAsyncHttpClient.post(null, url, cookie, params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onFinish() {
                    // Runs after success or failure: hides the progress dialog and cancels any
                    // other requests for this context.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A 200 response always shows the server's message, but the screen only closes
                    // when the result is ok. In that case it returns result code 11 with "ispost"
                    // set to true.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
                                Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent = new Intent();
                            intent.putExtra("ispost", true);
                            setResult(11, intent);
                            finish();
                        }
                    } else {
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
     * 上传图片、语音、视频、文件
     */
    private void addFileParams(RequestParams params) {
        // 上传图片文件
        for (int i = 0; i < pictures.size(); i++) {
            UploadBitmapBean bean = pictures.get(i);
            if (!pictureIds.contains(bean.getId())) {
                Bitmap bitmap = bean.getBitmap();
                // Pictures without a bitmap are skipped and add no part.
                if (bitmap != null) {
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // Bitmaps are re-encoded as JPEG at quality 80 and named after the current
                    // time in milliseconds.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bs);
                    params.put("bitmapdocument" + i,
                            new ByteArrayInputStream(bs.toByteArray()), System.currentTimeMillis() + ".jpg");
                }
            } else {
                pictureIds.remove(bean.getId());
            }
        }

        // 上传文件
        for (int i = 0; i < files.size(); i++) {
            UploadFileBean bean = files.get(i);
            if (!fileIds.contains(bean.getId())) {
                // A file that cannot be opened is logged and left out while the other parts are
                // still sent.
                try {
                    File file = bean.getFile();
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("filedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileIds.remove(bean.getId());
            }
        }

        // 上传视频
        for (int i = 0; i < movieFiles.size(); i++) {
            UploadFileBean bean = movieFiles.get(i);
            if (!movieIds.contains(bean.getId())) {
                try {
                    File file = bean.getFile();
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("moviedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                movieIds.remove(bean.getId());
            }
        }

        // 上传语音文件
        for (int i = 0; i < voiceFiles.size(); i++) {
            UploadVoiceBean bean = voiceFiles.get(i);
            if (!voiceIds.contains(bean.getId())) {
                try {
                    // For new voice attachments the bean's id is used as the path of the file to
                    // upload.
                    File file = new File(bean.getId());
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("voicedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                voiceIds.remove(bean.getId());
            }
        }
    }
}
