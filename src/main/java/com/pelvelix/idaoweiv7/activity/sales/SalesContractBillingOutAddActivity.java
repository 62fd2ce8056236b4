/*
 * Collects the fields of an issued invoice and posts them to the server, either as a new record or
 * as an update of an existing one. The integer extra "flag" picks one of four modes: 0 prefills
 * from a billing item, 1 edits a previous invoice, and 2 and 3 do the same as add and edit but
 * also show a row for choosing a contract or an order. Attachments are exchanged with the file
 * picker through lists held on the application object. On submit, addUploadParams streams new
 * attachments and trims the id lists to the attachments the user removed, which getDeleteIds then
 * sends as "delids". onDestroy deletes temporary picture files and empties the shared lists.
 */
package com.pelvelix.idaoweiv7.activity.sales;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountCustomerInfoSelectContractActivity;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 开票
 */
public class SalesContractBillingOutAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Application object whose pending bitmap, upload path, upload file, voice and movie lists
     * carry attachments between this screen and the file picker; onActivityResult reads them back
     * and onDestroy clears them.
     */
    private IDaoweiApplication app;
    /**
     * Only one of contractId and orderId is sent, chosen by contractType in submit; both stay null
     * in modes 0 and 1.
     */
    private String contractId;
    /**
     * Read from the "oid" extra and sent as "objId" only in mode 0.
     */
    private String objectId;
    /**
     * Read from the "cid" extra; passed to the invoice-subject and contract pickers and sent as
     * "customerId" in every mode except 1, which uses the edited record's own customer id.
     */
    private String customerId;
    private String orderId;
    private BillingItemBean billingItem; //上一个页面传过来的发票
    private InvoiceOutListItemBean outItem; //上一个页面传过来之前开的发票
    /**
     * 0 = add from a billing item, 1 = edit, 2 = add with contract/order row, 3 = edit with
     * contract/order row; any other value leaves every field empty.
     */
    private int flag; //区别是新增发票还是编辑发票
    /**
     * 0 means a contract was chosen and 1 means an order; it defaults to 0.
     */
    private int contractType;

    private TextView titleText;
    private TextView backButton;
    private TextView rightButton;
    private LinearLayout invoiceTypeLayout;
    private LinearLayout contentTypeLayout;
    private LinearLayout businessTypeLayout;
    private LinearLayout basicIdLayout;
    private LinearLayout fileLayout;
    private LinearLayout contractLayout;
    private TextView invoiceTypeText;
    private TextView contentTypeText;
    private TextView businessTypeText;
    private TextView basicIdText;
    private TextView fileText;
    private TextView contractLine1Text;
    private TextView contractLine2Text;
    private TextView contractText;
    private EditText moneyEditText;
    private EditText invoiceCodeEditText;
    private EditText invoiceNoEditText;
    private EditText remarkEditText;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them to decide
     * which field a returned Intent fills.
     */
    private final int requestFile = 11;
    private final int requestBasicId = 12;
    private final int requestContentType = 13;
    private final int requestBusinessType = 14;
    private final int requestContract = 15;
    /**
     * Kept as a 1-based index in string form into the sales_contract_billing_invoicetype array, so
     * "1" means the first entry.
     */
    private String invoiceType;
    /**
     * Each of these three holds an id; the matching TextView shows its name. Submit refuses to
     * post while any of them, or the amount, is empty.
     */
    private String invoiceItem;
    private String businessType;
    private String invoiceBasicId;

    // 添加的附件
    private List<UploadBitmapBean> pictureBeans;
    /**
     * Names the file picker returns through the application; onDestroy hands them to
     * FileUtils.deleteFiles.
     */
    private List<String> pictureNames;
    /**
     * Each bean list holds every attachment currently attached, both ones already on the server
     * and newly picked ones.
     */
    private List<UploadFileBean> fileBeans;
    private List<UploadFileBean> movieBeans;
    private List<UploadVoiceBean> voiceBeans;
    // 待删除的附件id
    private List<String> pictureIds;
    /**
     * Each id list starts as the ids of attachments loaded in an edit mode. During submit,
     * addUploadParams removes the ids still attached, so what remains is the removed set sent as
     * delids.
     */
    private List<String> voiceIds;
    private List<String> fileIds;
    private List<String> movieIds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_contract_billing_out_add;
    }

    @Override
    protected void initView() {
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // 创建状态栏的管理实例
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true); // 激活状态栏
        tintManager.setTintResource(R.color.main_listtitle_color);

        // Cached so the attachment lists can be pushed to and read back from the application.
        app = (IDaoweiApplication) getApplication(); // 获取唯一实例
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        invoiceTypeLayout = (LinearLayout) findView(R.id.sales_contract_billing_out_add_ll_invoicetype);
        contentTypeLayout = (LinearLayout) findView(R.id.sales_contract_billing_out_add_ll_contenttype);
        businessTypeLayout = (LinearLayout) findView(R.id.sales_contract_billing_out_add_ll_businesstype);
        basicIdLayout = (LinearLayout) findView(R.id.sales_contract_billing_out_add_ll_basicid);
        fileLayout = (LinearLayout) findView(R.id.sales_contract_billing_out_add_ll_file);
        contractLayout = (LinearLayout) findView(R.id.sales_contract_billing_out_add_ll_contract);
        invoiceTypeText = (TextView) findView(R.id.sales_contract_billing_out_add_tv_invoicetype);
        contentTypeText = (TextView) findView(R.id.sales_contract_billing_out_add_tv_contenttype);
        businessTypeText = (TextView) findView(R.id.sales_contract_billing_out_add_tv_businesstype);
        basicIdText = (TextView) findView(R.id.sales_contract_billing_out_add_tv_basicid);
        fileText = (TextView) findView(R.id.sales_contract_billing_out_add_tv_file);
        contractText = (TextView) findView(R.id.sales_contract_billing_out_add_tv_contract);
        contractLine1Text = (TextView) findView(R.id.sales_contract_billing_out_add_tv_contract_line1);
        contractLine2Text = (TextView) findView(R.id.sales_contract_billing_out_add_tv_contract_line2);
        moneyEditText = (EditText) findView(R.id.sales_contract_billing_out_add_et_money);
        invoiceCodeEditText = (EditText) findView(R.id.sales_contract_billing_out_add_et_invoice_code);
        invoiceNoEditText = (EditText) findView(R.id.sales_contract_billing_out_add_et_invoice_no);
        remarkEditText = (EditText) findView(R.id.sales_contract_billing_out_add_et_remark);

        rightButton.setText(R.string.confirm);
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Every clickable view gets its own ActivityClickListener wrapping this activity, and the
        // clicks end up in onClick's switch.
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        invoiceTypeLayout.setOnClickListener(new ActivityClickListener(this));
        contentTypeLayout.setOnClickListener(new ActivityClickListener(this));
        businessTypeLayout.setOnClickListener(new ActivityClickListener(this));
        basicIdLayout.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));
        contractLayout.setOnClickListener(new ActivityClickListener(this));

        // Lists are created empty here so that initData's edit modes can fill them and so that the
        // attachment count label can show zeros.
        pictureBeans = new ArrayList<UploadBitmapBean>();
        pictureNames = new ArrayList<String>();
        fileBeans = new ArrayList<UploadFileBean>();
        movieBeans = new ArrayList<UploadFileBean>();
        voiceBeans = new ArrayList<UploadVoiceBean>();

        pictureIds = new ArrayList<String>();
        voiceIds = new ArrayList<String>();
        fileIds = new ArrayList<String>();
        movieIds = new ArrayList<String>();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        objectId = intent.getStringExtra("oid");
        customerId = intent.getStringExtra("cid"); // 客户id
        if (flag == 0) {
            billingItem = (BillingItemBean) intent.getSerializableExtra("bean");
            titleText.setText(R.string.sales_contract_billing_out_add_title);
            // 开票类型
            invoiceType = billingItem.invoice_type;
            // Converts the 1-based type back to an array index: "2" shows element 1. A value that
            // is not a number, or is outside 1..array length, throws here.
            invoiceTypeText.setText(context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)[Integer.parseInt(invoiceType) - 1]);
            // 发票内容
            invoiceItem = billingItem.invoice_item;
            contentTypeText.setText(billingItem.invoice_content);
            // 业务类型
            businessType = billingItem.business_type;
            businessTypeText.setText(billingItem.business_content);
            // 开票主体
            invoiceBasicId = billingItem.invoice_basic_id;
            // Only the subject id is known, so the label shows a generic "chosen" text instead of
            // a name.
            basicIdText.setText(R.string.choiced);
            // 开票金额
            double tempMoney = 0;
            List<InvoiceOutListItemBean> items = billingItem.invoiceOutList;
            for (InvoiceOutListItemBean item : items) {
                tempMoney += Double.parseDouble(item.money);
            }
            // The string subtraction result passes through AppUtils.formatDecimal before display.
            moneyEditText.setText(AppUtils.formatDecimal(String.valueOf(Double.parseDouble(billingItem.money) - tempMoney)));
        } else if (flag == 1) {
            titleText.setText(R.string.sales_contract_billing_out_motify_title);
            // Mode 1 copies every field of the previously issued invoice, including code, number
            // and remark, which mode 0 leaves blank.
            outItem = (InvoiceOutListItemBean) intent.getSerializableExtra("outbean");
            // 开票类型
            invoiceType = outItem.invoice_type;
            invoiceTypeText.setText(context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)[Integer.parseInt(invoiceType) - 1]);
            // 发票内容
            invoiceItem = outItem.invoice_item;
            contentTypeText.setText(outItem.invoice_content);
            // 业务类型
            businessType = outItem.business_type;
            businessTypeText.setText(outItem.business_content);
            // 开票主体
            invoiceBasicId = outItem.invoice_basic_id;
            basicIdText.setText(R.string.choiced);
            // 开票金额
            moneyEditText.setText(outItem.money);
            // 发票代码
            invoiceCodeEditText.setText(outItem.invoice_code);
            // 发票号码
            invoiceNoEditText.setText(outItem.invoice_no);
            // 备注
            remarkEditText.setText(outItem.remark);
            // 附件
            List<AttachFileBean> fileItems = outItem.files;
            // Sorts existing attachments by attach_type: 1 voice, 2 picture, 4 movie, anything
            // else a plain file. Each id also goes into the matching id list so submit treats it
            // as already stored.
            if (fileItems.size() != 0) {
                for (int i = 0; i < fileItems.size(); i++) {
                    AttachFileBean bean = fileItems.get(i);
                    if (bean.getAttach_type() == 1) { // 语音
                        voiceBeans.add(new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration()));

                        voiceIds.add(bean.getAttach_id());
                    } else if (bean.getAttach_type() == 2) { // 图片
                        // An existing picture has no bitmap; its id in pictureIds makes
                        // addUploadParams skip it.
                        pictureBeans.add(new UploadBitmapBean(bean.getAttach_id(), null));

                        pictureIds.add(bean.getAttach_id());
                    } else if (bean.getAttach_type() == 4) { // 视频
                        // The File built from "http" is never opened, because movieIds already
                        // holds this id and addUploadParams skips it.
                        movieBeans.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File("http")));

                        movieIds.add(bean.getAttach_id());
                    } else { // 文件
                        fileBeans.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File("http")));

                        fileIds.add(bean.getAttach_id());
                    }
                }
                // Puts the loaded attachments on the application so the file picker sees them;
                // this happens only when the record had at least one attachment.
                app.setPendingBitmaps(pictureBeans);
                app.setUploadFiles(fileBeans);
                app.setUploadVoices(voiceBeans);
                app.setPendingFiles(movieBeans);
            }
        } else if (flag == 2) {
            // Mode 2 starts blank apart from showing the contract/order row; every required field
            // must be picked by the user.
            titleText.setText(R.string.sales_contract_billing_out_add_title);
            contractLine1Text.setVisibility(View.VISIBLE);
            contractLine2Text.setVisibility(View.VISIBLE);
            contractLayout.setVisibility(View.VISIBLE);
        } else if (flag == 3) {
            titleText.setText(R.string.sales_contract_billing_out_motify_title);
            contractLine1Text.setVisibility(View.VISIBLE);
            contractLine2Text.setVisibility(View.VISIBLE);
            contractLayout.setVisibility(View.VISIBLE);
            // Mode 3 repeats mode 1's prefill and also restores the linked contract or order.
            outItem = (InvoiceOutListItemBean) intent.getSerializableExtra("outbean");
            // 开票类型
            invoiceType = outItem.invoice_type;
            invoiceTypeText.setText(context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)[Integer.parseInt(invoiceType) - 1]);
            // 发票内容
            invoiceItem = outItem.invoice_item;
            contentTypeText.setText(outItem.invoice_content);
            // 业务类型
            businessType = outItem.business_type;
            businessTypeText.setText(outItem.business_content);
            // 开票主体
            invoiceBasicId = outItem.invoice_basic_id;
            basicIdText.setText(R.string.choiced);
            // 开票金额
            moneyEditText.setText(outItem.money);
            // 发票代码
            invoiceCodeEditText.setText(outItem.invoice_code);
            // 发票号码
            invoiceNoEditText.setText(outItem.invoice_no);
            // 备注
            remarkEditText.setText(outItem.remark);
            // type
            String type = outItem.type;
            // Server type "1" maps to contractType 0 (contract) and "2" maps to 1 (order). Any
            // other type leaves contractType at 0 and both ids null, so submit sends type "0".
            if ("1".equals(type)) {
                contractType = 0;
                // 合同id
                contractId = outItem.obj.contract_id;
                contractText.setText(outItem.obj.title);
            } else if ("2".equals(type)) {
                contractType = 1;
                // 订单id
                orderId = outItem.obj.order_id;
                contractText.setText(context.getString(R.string.order_number) + "：" + orderId);
            }
            // 附件
            List<AttachFileBean> fileItems = outItem.files;
            if (fileItems.size() != 0) {
                for (int i = 0; i < fileItems.size(); i++) {
                    AttachFileBean bean = fileItems.get(i);
                    if (bean.getAttach_type() == 1) { // 语音
                        voiceBeans.add(new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration()));

                        voiceIds.add(bean.getAttach_id());
                    } else if (bean.getAttach_type() == 2) { // 图片
                        pictureBeans.add(new UploadBitmapBean(bean.getAttach_id(), null));

                        pictureIds.add(bean.getAttach_id());
                    } else if (bean.getAttach_type() == 4) { // 视频
                        movieBeans.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File("http")));

                        movieIds.add(bean.getAttach_id());
                    } else { // 文件
                        fileBeans.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File("http")));

                        fileIds.add(bean.getAttach_id());
                    }
                }
                app.setPendingBitmaps(pictureBeans);
                app.setUploadFiles(fileBeans);
                app.setUploadVoices(voiceBeans);
                app.setPendingFiles(movieBeans);
            }
        }
        // Shows the four attachment counts joined by full-width commas, e.g. 2 pictures, 0 voices,
        // 1 movie and 3 files gives "2…，0…，1…，3…" with the resource suffixes.
        fileText.setText(pictureBeans.size() + context.getString(R.string.upload_pic_count) + "，" + voiceBeans.size() + context.getString(R.string.upload_voice_count) + "，"
                + movieBeans.size() + context.getString(R.string.upload_movie_count) + "，" + fileBeans.size() + context.getString(R.string.upload_file_count));
    }

    /**
     * Joins all remaining ids with commas, in the order pictures, voices, files, movies. For
     * example, pictureIds [a] and fileIds [b] give "a,b", and all lists empty gives "". It is only
     * meaningful after addUploadParams has removed the ids that are still attached.
     */
    public String getDeleteIds() {
        StringBuffer deleteIds = new StringBuffer();
        for (int i = 0; i < pictureIds.size(); i++) {
            deleteIds.append(pictureIds.get(i)).append(",");
        }
        for (int i = 0; i < voiceIds.size(); i++) {
            deleteIds.append(voiceIds.get(i)).append(",");
        }
        for (int i = 0; i < fileIds.size(); i++) {
            deleteIds.append(fileIds.get(i)).append(",");
        }
        for (int i = 0; i < movieIds.size(); i++) {
            deleteIds.append(movieIds.get(i)).append(",");
        }
        // Every id is followed by a comma, so cutting at the last comma drops exactly the trailing
        // one.
        if (!TextUtils.isEmpty(deleteIds.toString())) {
            return deleteIds.substring(0, deleteIds.lastIndexOf(","));
        } else {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestFile && data != null) { // 添加附件
            // Replaces the local bean lists with the application's lists, so additions and
            // removals made in the picker take effect. The id lists are left alone so that removed
            // existing attachments can be detected later.
            pictureBeans = app.getPendingBitmaps();
            pictureNames = app.getUploadPaths();

            fileBeans = app.getUploadFiles();
            voiceBeans = app.getUploadVoices();
            movieBeans = app.getPendingFiles();

            fileText.setText(pictureBeans.size() + context.getString(R.string.upload_pic_count) + "，" + voiceBeans.size() + context.getString(R.string.upload_voice_count) + "，"
                    + movieBeans.size() + context.getString(R.string.upload_movie_count) + "，" + fileBeans.size() + context.getString(R.string.upload_file_count));
        } else if (requestCode == requestBasicId && data != null) { // 开票主体
            // Every selection result only overwrites the id and the label it belongs to; the other
            // fields are kept.
            invoiceBasicId = data.getStringExtra("id");
            basicIdText.setText(R.string.choiced);
        } else if (requestCode == requestContentType && data != null) { // 发票内容
            // Content and business types both come back from the status picker as cs_id and
            // cs_name.
            invoiceItem = data.getStringExtra("cs_id");
            contentTypeText.setText(data.getStringExtra("cs_name"));
        } else if (requestCode == requestBusinessType && data != null) { // 业务类型
            businessType = data.getStringExtra("cs_id");
            businessTypeText.setText(data.getStringExtra("cs_name"));
        } else if (requestCode == requestContract && data != null) { // 合同
            // The picker echoes back "type": 0 stores cs_id as a contract and shows its name,
            // while any other value stores it as an order and shows it as an order number.
            contractType = data.getIntExtra("type", 0);
            if (contractType == 0) {
                contractId = data.getStringExtra("cs_id");
                contractText.setText(data.getStringExtra("cs_name"));
            } else {
                orderId = data.getStringExtra("cs_id");
                contractText.setText(context.getString(R.string.order_number) + "：" + orderId);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
            case R.id.sales_contract_billing_out_add_ll_invoicetype:
                // The invoice type is chosen in a NumberPicker dialog that shows the array's
                // names; it reuses the year-picker layout only for its NumberPicker.
                String[] names = getResources().getStringArray(R.array.sales_contract_billing_invoicetype);
                // 设置默认选项
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
                final NumberPicker picker = (NumberPicker) view.findViewById(R.id.y_date);
                picker.setMinValue(0);
                picker.setMaxValue(names.length - 1);
                picker.setDisplayedValues(names);
                // The picker always opens on the first entry, even when a type was already chosen.
                picker.setValue(0);
                DialogUtils.createAlertDialogBuilder(context).setTitle(context.getString(R.string.sales_contract_billing_add_invoicetype_hint)).setView(view)
                        .setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> {
                            // Stores the type 1-based to match initData: picking the third entry
                            // stores "3". Cancel leaves the previous value.
                            invoiceType = String.valueOf(picker.getValue() + 1);
                            invoiceTypeText.setText(names[picker.getValue()]);
                        }).setNegativeButton(context.getString(R.string.canle), null).create().show();
                break;
            case R.id.sales_contract_billing_out_add_ll_contenttype:
                intent = new Intent(context, SelectStatusActivity.class);
                // The chosen content type returns under requestContentType as cs_id/cs_name; the
                // business-type row below uses flag 45 and its own request code.
                intent.putExtra("flag", 44);
                startActivityForResult(intent, requestContentType);
                break;
            case R.id.sales_contract_billing_out_add_ll_businesstype:
                intent = new Intent(context, SelectStatusActivity.class);
                intent.putExtra("flag", 45);
                startActivityForResult(intent, requestBusinessType);
                break;
            case R.id.sales_contract_billing_out_add_ll_basicid:
                intent = new Intent(context, SelectInvoiceListActivity.class);
                // The invoice subject list is opened for the current customer, and the result
                // returns the subject's "id".
                intent.putExtra("cid", customerId);
                startActivityForResult(intent, requestBasicId);
                break;
            case R.id.sales_contract_billing_out_add_ll_file:
                intent = new Intent(context, SelectFileActivity.class);
                // The attachment picker exchanges its selection through the application lists
                // instead of the returned Intent, which here only needs to be non-null.
                intent.putExtra("flag", 1);
                startActivityForResult(intent, requestFile);
                break;
            case R.id.sales_contract_billing_out_add_ll_contract:
                // Two-entry dialog in which index 0 is contract and 1 is order. The index is sent
                // to the selection screen as "flag" and is expected back as "type".
                final List<String> str = new ArrayList<>();
                str.add(context.getString(R.string.contract));
                str.add(context.getString(R.string.order));
                // 设置默认选项
                View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
                final NumberPicker picker1 = (NumberPicker) view1.findViewById(R.id.y_date);
                picker1.setMinValue(0);
                picker1.setMaxValue(str.size() - 1);
                picker1.setDisplayedValues(str.toArray(new String[str.size()]));
                picker1.setValue(0);
                DialogUtils.createAlertDialogBuilder(context).setTitle(context.getString(R.string.please_choice)).setView(view1)
                        .setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> {
                            int number = picker1.getValue();
                            Intent intent1 = new Intent(context, AccountCustomerInfoSelectContractActivity.class);
                            intent1.putExtra("flag", number);
                            intent1.putExtra("customer_id", customerId);
                            startActivityForResult(intent1, requestContract);
                        }).setNegativeButton(context.getString(R.string.canle), null).create().show();
                break;
            case R.id.include_topbar_tv_right_button: // 确定
                // Checks the fields in this order and reports only the first one missing: type,
                // content, business type, subject, amount. Invoice code, number and remark are
                // optional.
                if (TextUtils.isEmpty(invoiceType)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_invoicetype_hint, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(invoiceItem)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_contenttype_hint, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(businessType)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_businesstype_hint, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(invoiceBasicId)) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_invoice_hint, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(moneyEditText.getText().toString().trim())) {
                    ToastCompat.makeToast(context, R.string.sales_contract_billing_add_money_hint, Toast.LENGTH_SHORT).show();
                    moneyEditText.requestFocus();
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the form to the add or update URL chosen by flag, with new attachments as streams and
     * removed ones as delids. With no network it only shows a toast.
     */
    private void submit() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();
            // 上传参数
            List<String> originalPictureIds = new ArrayList<String>(pictureIds);
            List<String> originalVoiceIds = new ArrayList<String>(voiceIds);
            List<String> originalFileIds = new ArrayList<String>(fileIds);
            List<String> originalMovieIds = new ArrayList<String>(movieIds);
            // Must run before getDeleteIds, because only after it do the id lists hold just the
            // attachments the user removed.
            addUploadParams(params);
            String url = null;
            // Adding from a billing item links the record to the item's apply_id and to the "oid"
            // object, always with type "1".
            if (flag == 0) {
                url = ApiUrls.siteBaseUrl + ApiUrls.invoiceOutAddUrl;
                params.put("applyId", billingItem.apply_id);
                params.put("customerId", customerId);
                params.put("objId", objectId);
                params.put("type", "1");
            } else if (flag == 1) {
                // The update path uses the edited record's own out_id, apply_id and customer_id
                // rather than the Intent's customer id.
                url = ApiUrls.siteBaseUrl + ApiUrls.invoiceOutUpdateUrl;
                params.put("outId", outItem.out_id);
                params.put("applyId", outItem.apply_id);
                params.put("customerId", outItem.customer_id);
                params.put("delids", getDeleteIds());
                params.put("type", "1");
            } else if (flag == 2) {
                // Type follows the chosen link: a contract gives "1", an order gives "2", and
                // nothing chosen gives "0" with no objId.
                url = ApiUrls.siteBaseUrl + ApiUrls.invoiceOutAddUrl;
                params.put("customerId", customerId);
                if (contractType == 0 && !TextUtils.isEmpty(contractId)) {
                    params.put("objId", contractId);
                    params.put("type", "1");
                } else if (contractType == 1 && !TextUtils.isEmpty(orderId)) {
                    params.put("objId", orderId);
                    params.put("type", "2");
                } else {
                    params.put("type", "0");
                }
            } else if (flag == 3) {
                // Update with the contract row, using the same type rules as mode 2 plus the
                // record ids and delids.
                url = ApiUrls.siteBaseUrl + ApiUrls.invoiceOutUpdateUrl;
                params.put("customerId", customerId);
                // 申请id
                params.put("applyId", outItem.apply_id);
                // id
                params.put("outId", outItem.out_id);
                // 合同id或订单id
                if (contractType == 0 && !TextUtils.isEmpty(contractId)) {
                    params.put("objId", contractId);
                    params.put("type", "1");
                } else if (contractType == 1 && !TextUtils.isEmpty(orderId)) {
                    params.put("objId", orderId);
                    params.put("type", "2");
                } else {
                    params.put("type", "0");
                }
                // 删除的附件id集合
                params.put("delids", getDeleteIds());
            }
            // Restores the lists emptied by addUploadParams (see the copies above).
            pictureIds = originalPictureIds;
            voiceIds = originalVoiceIds;
            fileIds = originalFileIds;
            movieIds = originalMovieIds;
            // 发票类型
            params.put("invoiceType", invoiceType);
            // 发票内容
            params.put("invoiceItem", invoiceItem);
            // 业务类型
            params.put("businessType", businessType);
            // 开票主体
            params.put("invoiceBasicId", invoiceBasicId);
            // 金额
            params.put("money", moneyEditText.getText().toString().trim());
            // 发票代码
            params.put("invoiceCode", invoiceCodeEditText.getText().toString().trim());
            // 发票号码
            params.put("invoiceNo", invoiceNoEditText.getText().toString().trim());
            // 备注
            params.put("remark", remarkEditText.getText().toString().trim());
            // 客户端标识
            params.put("os", "1");
            // Client identity is sent as os "1" and a fixed version string.
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // 提交服务器
            CookieSpecBase baseCookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, baseCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Runs after success or failure: it hides the progress dialog and cancels any
                    // other requests tied to this context.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The server's message is shown for any 200 reply. Only a result that
                    // JsonDataParser reports as OK closes the screen; otherwise the form stays
                    // open for another try.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        // 添加成功后关闭界面
                        if (JsonDataParser.isResultOk(response)) {
                            Intent data = new Intent();
                            data.putExtra("ispost", true);
                            // Result code 11 with "ispost" true tells the caller that a record was
                            // saved.
                            setResult(11, data);
                            finish();
                        }
                    } else { // 数据获取失败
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
     * 添加上传的最新图片、文件、语音资料
     */
    private void addUploadParams(RequestParams uploadParams) {
        // 图片
        for (int i = 0; i < pictureBeans.size(); i++) {
            // A picture whose id is not in pictureIds is new and is compressed to JPEG at quality
            // 80 under a timestamped name. The key uses the list index, so keys can skip numbers:
            // an existing picture at 0 and a new one at 1 gives "bitmapdocument1".
            UploadBitmapBean bn = pictureBeans.get(i);
            if (!pictureIds.contains(bn.getId())) {
                Bitmap bitmap = bn.getBitmap();
                // A new picture without a bitmap is silently left out of the upload.
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    uploadParams.put("bitmapdocument" + i, new ByteArrayInputStream(baos.toByteArray()), System.currentTimeMillis() + ".jpg");
                }
            } else {
                // The picture is still attached, so its id leaves the list and getDeleteIds will
                // not report it.
                pictureIds.remove(bn.getId());
            }
        }
        // 文件
        for (int i = 0; i < fileBeans.size(); i++) {
            UploadFileBean fb = fileBeans.get(i);
            if (!fileIds.contains(fb.getId())) {
                try {
                    // If opening the file fails, the error is printed and that file is skipped,
                    // while the rest of the submit goes ahead.
                    File f = fb.getFile();
                    FileInputStream in = new FileInputStream(f);
                    uploadParams.put("filedocument" + i, in, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileIds.remove(fb.getId());
            }
        }
        // 视频
        for (int i = 0; i < movieBeans.size(); i++) {
            // Movies follow the same rule as files, with keys "moviedocument" plus the list index.
            UploadFileBean fb = movieBeans.get(i);
            if (!movieIds.contains(fb.getId())) {
                try {
                    File f = fb.getFile();
                    FileInputStream in = new FileInputStream(f);
                    uploadParams.put("moviedocument" + i, in, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                movieIds.remove(fb.getId());
            }
        }
        // 语音
        for (int i = 0; i < voiceBeans.size(); i++) {
            UploadVoiceBean vn = voiceBeans.get(i);
            if (!voiceIds.contains(vn.getId())) {
                try {
                    // For a new voice the bean's id is used directly as the path of the recording.
                    File f = new File(vn.getId());
                    FileInputStream in = new FileInputStream(f);
                    uploadParams.put("voicedocument" + i, in, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Still-attached voices leave voiceIds so they are not reported as deleted.
                voiceIds.remove(vn.getId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the local files named in pictureNames, then empties every shared attachment list
        // so the next screen that uses them starts empty.
        FileUtils.deleteFiles(pictureNames); // 删除上传的图片
        // 清空已上传的附件列表
        for (UploadBitmapBean item : app.getPendingBitmaps()) {
            // Each bitmap is released before the list is cleared.
            item.setBitmap(null);
        }
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();
        // 清理缓存图片资源
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
