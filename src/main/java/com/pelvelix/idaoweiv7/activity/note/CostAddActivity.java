/*
 * Builds a form for entering or editing one money record (amount, category, date, invoice count,
 * memo, linked customers and photos) and posts it to the server as a new record or an update.
 * initData reads the "flag" extra into mode and either presets an empty form or fills it from a
 * CostInfoBean, after initView has bound the views and created the lists. Sub-screens return the
 * category, photos and customers through onActivityResult. The photo list is shared with the
 * application object so the picture screen and this form see the same beans. submit sends only new
 * photos as JPEG streams and, when updating, the ids of removed attachments.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.PayoutDetailListActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 费用添加页面
 */
public class CostAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the pending bitmap list and upload path list shared with the picture screen; cleared
     * again in onDestroy and after a successful add.
     */
    private IDaoweiApplication application;

    //标题
    private TextView titleView;
    //后退按钮
    private TextView backView;
    //提交按钮
    private TextView rightButton;
    //类别信息
    private TextView categoryView;
    //发生日期信息
    private TextView dateView;
    //拍照信息
    private TextView cameraView;
    //费用金额信息
    private EditText costEdit;
    //备注信息
    private EditText remarkEdit;
    //发票信息
    private EditText invoiceEdit;
    //类别钩选框
    private RadioButton rbPayout,rbIncome,rbOut;
    //类别分隔线
    private TextView typeLineView;

    //类别
    private LinearLayout categoryLayout,typeLayout;
    //发生日期
    private LinearLayout dateLayout;
    //拍照
    private LinearLayout cameraLayout;
    //增加发票数量
    private ImageView addView;
    //减少发票数量
    private ImageView minusView;
    //支出\收入\流出
    private LinearLayout payoutLayout, incomeLayout,outLayout;

    //上传图片地址列表
    private List<String> pictureKeys;
    //上传图片列表
    private List<UploadBitmapBean> pictureBeans;
    //选择的费用类型
    private String payoutType;
    //是否必须拍照  1：必须上传图片
    private String extInfo;

    //关联的客户id,用逗号隔开
    private String relationCustomerIds;
    //选择客户栏布局
    private LinearLayout customerLayout;
    //选择的客户名称
    private TextView customerView;

    //修改对象
    private CostInfoBean costInfo;
    /**
     * Record kind chosen by the radio rows: 1 payout, 2 income, 3 out. It picks the category list
     * flag and is sent as master_type.
     */
    private int  masterType = 1;
    //修改界面中原有的图片id
    private List<String> existingAttachIds;

    //模式
    private int mode = 0;

    //选择费用类别
    private final int categoryRequest = 11;
    //照相
    private final int cameraRequest = 12;
    //选择客户
    private final int customerRequest = 13;

    /**
     * Sent as master_id only on update; replaced from the intent in mode 4, otherwise stays "0".
     */
    private String masterId = "0";

    /**
     * Set after a successful add in the add modes so goBack can tell CostListActivity to reload.
     */
    private boolean changed = false;

    /**
     * Customers picked so far; passed back to the customer picker so it can show the current
     * selection.
     */
    private List<SelectCustomerItemBean> customers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cost_add;
    }

    /**
     * Only mode 0 reports a change back. The result code reuses categoryRequest (11), so the
     * caller must expect 11 rather than RESULT_OK.
     */
    private void goBack() {
        if (this.mode == 0 && this.changed) {
            Intent intent = new Intent(this.mContext, CostListActivity.class);
            intent.putExtra("isPost", true);
            this.setResult(categoryRequest, intent);
        }
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches test only the request code and a non-null intent; resultCode is ignored, so a
        // cancelled picker that returns no data falls through to the superclass.
        if (requestCode == categoryRequest && data != null) {
            this.payoutType = data.getExtras().getString("cs_id");
            this.categoryView.setText(data.getExtras().getString("cs_name"));
            // extinfo "1" marks a category that needs at least one photo; checkInput enforces
            // this.
            this.extInfo = data.getExtras().getString("extinfo");
        } else if (requestCode == cameraRequest && data != null) {
            this.pictureBeans = this.application.getPendingBitmaps();
            this.pictureKeys = this.application.getUploadPaths();
            // The label shows the total list size, so existing server photos with null bitmaps are
            // counted with new ones.
            this.cameraView.setText(this.pictureBeans.size() + this.mContext.getString(R.string.upload_pic_count));
        } else if (requestCode == customerRequest && data != null) {
            this.customers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");

            // Names are joined with ";" for display and ids with "," for the relation_cid
            // parameter. For example, A(id 5) and B(id 9) give "A;B" and "5,9"; an empty list
            // clears both.
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < this.customers.size(); i++) {
                if (i == 0) {
                    names.append(this.customers.get(i).customer_name);
                    ids.append(this.customers.get(i).customer_id);
                } else {
                    names.append(";").append(this.customers.get(i).customer_name);
                    ids.append(",").append(this.customers.get(i).customer_id);
                }
            }
            this.customerView.setText(names.toString());
            this.relationCustomerIds = ids.toString();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        this.goBack();
    }

    /**
     * Clicks from every registered view arrive here through ActivityClickListener wrappers set up
     * in initView.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        int count;
        switch (view.getId()) {
            case R.id.cost_add_ll_category:
                intent = new Intent(this.mContext, SelectStatusActivity.class);
                // The category picker gets a different flag per masterType (1, 42 or 43), so each
                // kind lists its own categories.
                if (masterType == 1)
                    intent.putExtra("flag", 1);
                else if (masterType == 2)
                    intent.putExtra("flag", 42);
                else intent.putExtra("flag", 43);
                this.startActivityForResult(intent, categoryRequest);
                break;
            case R.id.cost_add_ll_date:
                YmdPickerDialog pickerDialog = new YmdPickerDialog(this.mContext, System.currentTimeMillis());
                // The picked time is formatted into dateView, and that text is later sent as
                // bill_date.
                pickerDialog.setDateSetListener((dialog, time) -> CostAddActivity.this.dateView.setText(AppUtils.formatDate(time)));
                pickerDialog.show();
                break;
            case R.id.cost_add_ll_camera:
                intent = new Intent(this.mContext, DefinedAddPictrueActivity.class);
                intent.putExtra("flag", 2);
                this.startActivityForResult(intent, cameraRequest);
                break;
            case R.id.cost_add_ll_customer:
                intent = new Intent(this.mContext, SelectCustomerActivity.class);
                intent.putExtra("flag", 11);
                // The current selection is passed in so the picker can start from it; the cast
                // relies on the list being an ArrayList or another Serializable list.
                intent.putExtra("list", (Serializable) this.customers);
                this.startActivityForResult(intent, customerRequest);
                break;
            case R.id.include_topbar_tv_back:
                this.goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                // Nothing is sent unless every checkInput rule passes.
                if (this.checkInput())
                    this.submit();
                break;
            case R.id.cost_add_iv_add:
                // A non-numeric count is treated as 0, so "abc" becomes 1 after a plus.
                count = this.parseInvoiceCount() + 1;
                this.invoiceEdit.setText(String.valueOf(count));
                break;
            case R.id.cost_add_iv_minus:
                count = this.parseInvoiceCount() - 1;
                // The count never goes below 0: "1" or "abc" both end as "0".
                if (count <= 0) {
                    this.invoiceEdit.setText("0");
                } else {
                    this.invoiceEdit.setText(String.valueOf(count));
                }
                break;
            // Switching kind clears the chosen category because categories differ per kind, and
            // checkInput will then ask for a new one. Tapping the current kind does nothing.
            case R.id.cost_add_ll_payout:
                if (masterType != 1){
                    masterType = 1;
                    rbPayout.setChecked(true);
                    rbIncome.setChecked(false);
                    rbOut.setChecked(false);
                    payoutType = "";
                    categoryView.setText("");
                }
                break;
            case R.id.cost_add_ll_income:
                if (masterType != 2){
                    masterType = 2;
                    rbPayout.setChecked(false);
                    rbIncome.setChecked(true);
                    rbOut.setChecked(false);
                    payoutType = "";
                    categoryView.setText("");
                }
                break;
            case R.id.cost_add_ll_out:
                if (masterType != 3){
                    masterType = 3;
                    rbPayout.setChecked(false);
                    rbIncome.setChecked(false);
                    rbOut.setChecked(true);
                    payoutType = "";
                    categoryView.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // Bitmap references are dropped and the shared lists emptied so the next form does not
        // start with this form's photos.
        for (UploadBitmapBean bitmapBean : this.application.getPendingBitmaps()) {
            bitmapBean.setBitmap(null);
        }
        this.application.getPendingBitmaps().clear();
        this.application.getUploadPaths().clear();

        // Deletes the local photo files listed in pictureKeys.
        FileUtils.deleteFiles(this.pictureKeys);

        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Shows the progress dialog, builds the request parameters and posts them with the stored
     * cookies. The response handler then closes the form or resets it depending on mode.
     */
    private void submit() {
        if (NetworkUtil.isNetworkAvailable(this.mContext)) {
            AppUtils.showDialog(this.mProgressDialog, this);
            RequestParams params = new RequestParams();
            // addPictureParams removes entries from existingAttachIds, so a copy is kept to put
            // the list back after it is read.
            List<String> originalAttachIds = new ArrayList<>(this.existingAttachIds);
            this.addPictureParams(params);
            String url;
            // Modes 1 and 4 update an existing record; every other mode adds one and also starts
            // the tracking service with point type 97.
            if (this.mode != 1 && this.mode != 4) {
                url = ApiUrls.siteBaseUrl + ApiUrls.payoutAddUrl;
                Intent intent = new Intent(CostAddActivity.this.mContext, TrackUploadService.class);
                intent.putExtra("pointtype", 97);
                CostAddActivity.this.startService(intent);
            } else {
                params.put("payout_id", this.costInfo.payout_id);
                params.put("master_id", this.masterId);
                // After addPictureParams, only ids the user removed from the photo list are left.
                // For example, existing [7, 8] with 8 still shown gives del_files "7".
                params.put("del_files", this.joinExistingAttachIds());
                // Restores the full id list so a repeated submit, for example after a failed
                // request, computes the deletions again from the original set.
                this.existingAttachIds = originalAttachIds;
                url = ApiUrls.siteBaseUrl + ApiUrls.payoutUpdateUrl;
            }

            params.put("master_type", String.valueOf(masterType));
            params.put("payout_type", this.payoutType);
            params.put("payout_sum", this.costEdit.getText().toString());
            params.put("bill_count", this.invoiceEdit.getText().toString());
            params.put("bill_date", this.dateView.getText().toString());
            // memo and relation_cid are left out when blank, not sent as empty strings.
            if (!TextUtils.isEmpty(this.remarkEdit.getText().toString().trim()))
                params.put("memo", this.remarkEdit.getText().toString().trim());
            if (!TextUtils.isEmpty(this.relationCustomerIds))
                params.put("relation_cid", this.relationCustomerIds);

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", this.mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the model id appended directly after
            // it.
            params.put("token", this.mSharedPreferencesHelper.getString("token") + this.mSharedPreferencesHelper.getString("modelid"));
            //读取cookies
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            List<Header> cookies = compatSpec.formatCookies((new PersistentCookieStore(CostAddActivity.this.mContext)).getCookies());
            CostAddActivity.this.mAsyncHttpClient.post(null, url, cookies, params, null, new JsonHttpResponseHandler(CostAddActivity.this.mContext) {
                @Override
                public void onFinish() {
                    // Cancels any other request tied to this context and always closes the
                    // progress dialog, whether the call succeeded or failed.
                    CostAddActivity.this.mAsyncHttpClient.cancelRequests(CostAddActivity.this.mContext, true);
                    AppUtils.dismissDialog(CostAddActivity.this.mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // On HTTP 200 the server message is shown whatever the result flag is; the
                        // form only closes or resets when isResultOk holds.
                        ToastCompat.makeToast(CostAddActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent;
                            // An edit from the detail screen returns isChange and closes.
                            if (CostAddActivity.this.mode == 1) {
                                intent = new Intent(CostAddActivity.this.mContext, CostInfoActivity.class);
                                intent.putExtra("isChange", true);
                                CostAddActivity.this.setResult(categoryRequest, intent);
                                CostAddActivity.this.finish();
                            } else if (mode == 3 || mode == 4) {
                                intent = new Intent(CostAddActivity.this.mContext, PayoutDetailListActivity.class);
                                intent.putExtra("isPost", true);
                                intent.putExtra("payout_id", JsonDataParser.getDataString(response));
                                CostAddActivity.this.setResult(categoryRequest, intent);
                                CostAddActivity.this.finish();
                            } else {
                                // The remaining modes stay open for another entry: fields and
                                // photos are reset while date, kind and invoice defaults stay.
                                // changed is set so goBack reports the add.
                                CostAddActivity.this.changed = true;
                                CostAddActivity.this.costEdit.setText("");
                                CostAddActivity.this.categoryView.setText("");
                                CostAddActivity.this.payoutType = "";
                                CostAddActivity.this.extInfo = "";
                                CostAddActivity.this.customers.clear();
                                CostAddActivity.this.relationCustomerIds = "";
                                CostAddActivity.this.customerView.setText("");
                                CostAddActivity.this.remarkEdit.setText("");
                                CostAddActivity.this.invoiceEdit.setText("0");

                                CostAddActivity.this.pictureBeans.clear();
                                CostAddActivity.this.pictureKeys.clear();
                                for (UploadBitmapBean bitmapBean : CostAddActivity.this.application.getPendingBitmaps()) {
                                    bitmapBean.setBitmap(null);
                                }
                                CostAddActivity.this.application.getPendingBitmaps().clear();
                                CostAddActivity.this.application.getUploadPaths().clear();

                                FileUtils.deleteFiles(CostAddActivity.this.pictureKeys);

                                // Refreshes the photo count label from the now empty list.
                                CostAddActivity.this.cameraView.setText(CostAddActivity.this.pictureBeans.size() + CostAddActivity.this.mContext.getString(R.string.upload_pic_count));
                            }
                        }
                    } else
                        ToastCompat.makeToast(CostAddActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();

                    super.onSuccess(statusCode, response);
                }
            });
        } else
            ToastCompat.makeToast(this.mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: amount present, category chosen,
     * then a photo when the category requires one. The amount is only checked for being empty, not
     * for its value.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(this.costEdit.getText().toString())) {
            ToastCompat.makeToast(this.mContext, R.string.cost_add_cost_notice, Toast.LENGTH_SHORT).show();
            this.costEdit.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(this.payoutType)) {
            ToastCompat.makeToast(this.mContext, R.string.cost_add_category_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (("1".equals(this.extInfo) && this.pictureBeans.size() == 0) ) {
            ToastCompat.makeToast(mContext, R.string.cost_add_tv_photo_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Binds every view and creates pictureBeans, existingAttachIds and pictureKeys. It must run
     * before initData, which adds to these lists and writes to the views.
     */
    @Override
    protected void initView() {
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintHelper = new SystemBarTintManager(this);
        tintHelper.setTintVisible(true);
        tintHelper.setTintResource(R.color.main_listtitle_color);
        this.application = (IDaoweiApplication) this.getApplication();
        this.titleView = (TextView) this.findView(R.id.include_topbar_tv_title);
        this.backView = (TextView) this.findView(R.id.include_topbar_tv_back);
        this.rightButton = (TextView) this.findView(R.id.include_topbar_tv_right_button);
        this.categoryView = (TextView) this.findView(R.id.cost_add_tv_category);
        this.dateView = (TextView) this.findView(R.id.cost_add_tv_date);
        this.cameraView = (TextView) this.findView(R.id.cost_add_tv_camera);
        this.costEdit = (EditText) this.findView(R.id.cost_add_et_cost);
        this.invoiceEdit = (EditText) this.findView(R.id.cost_add_et_invoice);
        this.remarkEdit = (EditText) this.findView(R.id.cost_add_et_remark);

        this.categoryLayout = (LinearLayout) this.findView(R.id.cost_add_ll_category);
        this.dateLayout = (LinearLayout) this.findView(R.id.cost_add_ll_date);
        this.cameraLayout = (LinearLayout) this.findView(R.id.cost_add_ll_camera);
        this.addView = (ImageView) this.findView(R.id.cost_add_iv_add);
        this.minusView = (ImageView) this.findView(R.id.cost_add_iv_minus);

        typeLayout = (LinearLayout) findView(R.id.cost_add_ll_type);
        typeLineView = (TextView) this.findView(R.id.cost_add_tv_type_line);
        payoutLayout = (LinearLayout) this.findView(R.id.cost_add_ll_payout);
        incomeLayout = (LinearLayout) this.findView(R.id.cost_add_ll_income);
        outLayout = (LinearLayout) this.findView(R.id.cost_add_ll_out);

        rbPayout = (RadioButton) findView(R.id.cost_add_rb_payout);
        rbIncome = (RadioButton) findView(R.id.cost_add_rb_income);
        rbOut = (RadioButton) findView(R.id.cost_add_rb_out);

        this.customerLayout = (LinearLayout) this.findView(R.id.cost_add_ll_customer);
        this.customerView = (TextView) this.findView(R.id.cost_add_tv_customer);

        this.costEdit.setHint("0.00");
        this.pictureBeans = new ArrayList<>();
        this.existingAttachIds = new ArrayList<>();
        this.pictureKeys = new ArrayList<>();
        this.rightButton.setText(R.string.confirm);
        this.backView.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        // Each view gets its own wrapper around this activity, and all of them route to onClick.
        this.backView.setOnClickListener(new ActivityClickListener(this));
        this.rightButton.setOnClickListener(new ActivityClickListener(this));
        this.cameraLayout.setOnClickListener(new ActivityClickListener(this));
        this.categoryLayout.setOnClickListener(new ActivityClickListener(this));
        this.dateLayout.setOnClickListener(new ActivityClickListener(this));
        this.addView.setOnClickListener(new ActivityClickListener(this));
        this.minusView.setOnClickListener(new ActivityClickListener(this));
        this.payoutLayout.setOnClickListener(new ActivityClickListener(this));
        this.incomeLayout.setOnClickListener(new ActivityClickListener(this));
        this.outLayout.setOnClickListener(new ActivityClickListener(this));
        this.customerLayout.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Returns 0 for empty or non-integer text so the plus and minus buttons always have a base
     * value.
     */
    private int parseInvoiceCount() {
        try {
            return Integer.parseInt(this.invoiceEdit.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Joins the remaining attachment ids with commas. ["7", "8"] gives "7,8" and an empty list
     * gives "".
     */
    public String joinExistingAttachIds() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < this.existingAttachIds.size(); i++) {
            buffer.append(this.existingAttachIds.get(i));
            buffer.append(",");
        }
        // The buffer always ends with a comma when it is non-empty, so it is cut at the last
        // comma.
        return TextUtils.isEmpty(buffer.toString()) ? "" : buffer.substring(0, buffer.lastIndexOf(","));
    }

    /**
     * Reads mode from the "flag" extra, default 0. Modes 0 and 2 start a blank new record, mode 3
     * starts a new one under a given date, and the other modes load an existing record for
     * editing.
     */
    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        this.mode = intent.getIntExtra("flag", 0);

        // New records default to today's date, zero invoices and the payout kind.
        if (mode == 0 || mode == 2) {
            this.titleView.setText(R.string.customer_newadd);
            this.dateView.setText(AppUtils.getToday());
            invoiceEdit.setText("0");
            rbPayout.setChecked(true);
        } else if (mode == 3) {
            this.titleView.setText(R.string.customer_newadd);
            this.dateView.setText(this.getIntent().getStringExtra("bill_date"));
            invoiceEdit.setText("0");
            typeLayout.setVisibility(View.GONE);
            typeLineView.setVisibility(View.GONE);
        } else {
            // Mode 4 edits inside a master record, so it needs master_id and also hides the kind
            // row.
            if (mode == 4) {
                this.masterId = this.getIntent().getStringExtra("master_id");
                typeLayout.setVisibility(View.GONE);
                typeLineView.setVisibility(View.GONE);
            }
            // The "bean" extra is required in these modes; every field below reads from it.
            this.costInfo = (CostInfoBean) this.getIntent().getSerializableExtra("bean");

            this.titleView.setText(R.string.motify);
            this.costEdit.setText(AppUtils.formatDecimal(this.costInfo.payout_sum_str));
            this.payoutType = this.costInfo.payout_type;
            this.extInfo = this.costInfo.extinfo;
            this.categoryView.setText(this.costInfo.type_name);
            this.dateView.setText(this.costInfo.bill_date);
            this.remarkEdit.setText(this.costInfo.memo);
            this.invoiceEdit.setText(this.costInfo.bill_count);
            masterType = costInfo.master_type;
            // Only the radio matching masterType 1, 2 or 3 is checked; another value leaves all
            // three unchecked.
            switch (masterType){
                case 1:
                    rbPayout.setChecked(true);
                    break;
                case 2:
                    rbIncome.setChecked(true);
                    break;
                case 3:
                    rbOut.setChecked(true);
                    break;
            }

            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            // Uses the bean's list directly as the current selection, joined the same way as in
            // onActivityResult.
            customers = this.costInfo.relationCustomers;
            for (int i = 0; i < customers.size(); i++) {
                if (i == 0) {
                    names.append(customers.get(i).customer_name);
                    ids.append(customers.get(i).customer_id);
                } else {
                    names.append(";").append(customers.get(i).customer_name);
                    ids.append(",").append(customers.get(i).customer_id);
                }
            }
            this.customerView.setText(names.toString());
            this.relationCustomerIds = ids.toString();

            List<AttachFileBean> attachFiles = this.costInfo.sysAttaches;
            if (attachFiles.size() != 0) {
                for (int index = 0; index < attachFiles.size(); ++index) {
                    AttachFileBean attachFile = attachFiles.get(index);

                    // Only attachments of type 2 are shown as photos. Each becomes a bean with a
                    // null bitmap whose id is also stored in existingAttachIds, which
                    // addPictureParams uses to skip it.
                    if (attachFile.getAttach_type() == 2) {
                        this.pictureBeans.add(new UploadBitmapBean(attachFile.getAttach_id(), null));
                        this.existingAttachIds.add(attachFile.getAttach_id());
                    }
                }
            }
            // Hands this list to the application so the picture screen starts with the existing
            // photos and returns the same list.
            this.application.setPendingBitmaps(this.pictureBeans);
        }

        // For all modes the label shows how many photos are attached at start.
        this.cameraView.setText(this.pictureBeans.size() + this.mContext.getString(R.string.upload_pic_count));
    }

    /**
     * Adds new photos as upload streams and strips kept existing photos from existingAttachIds.
     * After this, that list holds only attachments the user removed.
     */
    public void addPictureParams(RequestParams params) {
        for (int index = 0; index < this.pictureBeans.size(); ++index) {
            UploadBitmapBean bean = this.pictureBeans.get(index);

            // New photos have ids that are not in existingAttachIds; entries without a bitmap are
            // skipped.
            if (!this.existingAttachIds.contains(bean.getId())) {
                Bitmap bitmap = bean.getBitmap();

                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Compressed as JPEG at quality 80. The key uses the list index, so keys can
                    // skip numbers where existing photos sit, for example bitmapdocument1 with no
                    // bitmapdocument0.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, stream);
                    params.put("bitmapdocument" + index,
                            new ByteArrayInputStream(stream.toByteArray()), System.currentTimeMillis() + ".jpg");
                }
            } else {
                // Existing photos are not uploaded again; removing their id here marks them as
                // kept, so they are left out of del_files.
                this.existingAttachIds.remove(bean.getId());
            }
        }
    }
}
