/*
 * Screen for entering a new payment record or editing an existing one, depending on the "flag"
 * extra (1 means edit). initData fills the form from the passed CostInfoBean and picks or fetches
 * the payee based on the stored "freshCuType". Photos are exchanged through lists held on
 * IDaoweiApplication: they are handed over before the picture screen opens and read back in
 * onActivityResult. submitPayment builds one multipart request holding new photos, deleted
 * attachment ids and the form values. onDestroy empties the shared lists and deletes local
 * temporary image files.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerBean2;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 写付款
 */
public class OrderFinanceWritePayActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.order_finance_write_pay_tv_date)
    TextView tvDate;
    @BindView(R.id.order_finance_write_pay_ll_date)
    LinearLayout llDate;
    @BindView(R.id.order_finance_write_pay_et_amount)
    EditText etAmount;
    @BindView(R.id.order_finance_write_pay_et_remark)
    EditText etRemark;
    @BindView(R.id.order_finance_write_pay_tv_pic)
    TextView tvPic;
    @BindView(R.id.order_finance_write_pay_ll_pic)
    LinearLayout llPic;
    @BindView(R.id.order_finance_write_pay_tv_payee)
    TextView tvPayee;
    @BindView(R.id.order_finance_write_pay_ll_payee)
    LinearLayout llPayee;
    @BindView(R.id.order_finance_write_pay_ll_payee_view)
    LinearLayout llPayeeView;

    /**
     * Read once in initData and used again in submitPayment to choose the update or add URL and
     * whether to return a result; any value other than 1 is treated as a new record.
     */
    private int flag = 0; //0：新增 ，1：编辑
    private CostInfoBean costInfo; // 透传信息对象
    /**
     * Each entry is either an attachment already on the server (its id with a null bitmap, added
     * in edit mode) or a local bitmap; only the second kind is uploaded.
     */
    private List<UploadBitmapBean> pictures = new ArrayList<>();
    private List<String> attachIds = new ArrayList<>();//接受服务器返回所有图片Id用来作比较，照比较是否删除服务器图片。
    private List<String> picturePaths = new ArrayList<>(); // 接受本地所有图片id用来退出程序的时候删除所有本地临时图片
    private IDaoweiApplication application;
    private String remark;
    private String payeeCustomerId;
    /**
     * Cleared before the remark request and set only on a successful response, so onFinish can
     * tell whether to open the customer list.
     */
    private boolean payeeLoaded;
    /**
     * Request codes that let onActivityResult tell the picture screen's result from the customer
     * list's result.
     */
    private final int requestPicture = 11;
    private final int requestCustomer = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_write_pay;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);// 创建状态栏的管理实例
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        application = (IDaoweiApplication) getApplication();
        etAmount.setHint("0.00");
        tvTitle.setText(R.string.order_finance_write_pay);
        tvConfirm.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);

        // Every tappable area shares this activity's onClick through ActivityClickListener, and
        // the switch on view id sends each tap to its action.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llDate.setOnClickListener(new ActivityClickListener(this));
        llPic.setOnClickListener(new ActivityClickListener(this));
        llPayee.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // 获取跳转标识
        flag = getIntent().getIntExtra("flag", 0);
        // Edit mode needs the "bean" extra; without it, costInfo stays null and the reads below
        // would fail.
        if (flag == 1) {
            costInfo = (CostInfoBean) getIntent().getSerializableExtra("bean");
            tvDate.setText(costInfo.bill_date);
            etAmount.setText(AppUtils.formatDecimal(costInfo.payout_sum_str));
            etRemark.setText(costInfo.memo);
            List<AttachFileBean> sysAttaches = costInfo.sysAttaches;
            // Only attachments of type 2 are treated as pictures. Each one is kept both in
            // pictures, for display and count, and in attachIds, so a later submit can tell which
            // server images were removed.
            if (sysAttaches.size() != 0) {//获取edit模式中已上传成功的图片集合。
                for (int i = 0; i < sysAttaches.size(); i++) {
                    AttachFileBean attachFileBean = sysAttaches.get(i);
                    if (attachFileBean.getAttach_type() == 2) {
                        pictures.add(new UploadBitmapBean(attachFileBean.getAttach_id(), null));
                        attachIds.add(attachFileBean.getAttach_id());
                    }
                }
            }
            // The list is placed on the application object so the picture screen can work on the
            // same entries; onActivityResult reads the updated list back from there.
            application.setPendingBitmaps(pictures);
        }
        // Type 0 shows the payee row and makes the user choose a payee. Type 1 keeps the row
        // hidden and fills payeeCustomerId without asking: from the record in edit mode, or from
        // the server otherwise.
        int cuType = mSharedPreferencesHelper.getInt("freshCuType");
        if (cuType == 0) {
            llPayeeView.setVisibility(View.VISIBLE);
            if (flag == 1 && costInfo.relationCustomers.size() > 0) {
                payeeCustomerId = costInfo.relationCustomers.get(0).customer_id;
                tvPayee.setText(costInfo.relationCustomers.get(0).customer_name);
            }
        } else if (cuType == 1) {
            if (flag == 1) {
                if (costInfo.relationCustomers.size() > 0 ) {
                    payeeCustomerId = costInfo.relationCustomers.get(0).customer_id;
                }
            } else {
                // The request runs asynchronously, so payeeCustomerId stays null until it answers,
                // and stays null if no customer comes back.
                loadCustomerId();
            }
        }
        // Shows the count followed by a label; for example, two existing server images give "2"
        // plus the upload_pic_count text.
        tvPic.setText(pictures.size() + context.getString(R.string.upload_pic_count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button: // 新增
                // Nothing is sent unless the date, the amount and, for type 0, the payee are all
                // present.
                if (isValid()) {
                    submitPayment();
                }
                break;
            case R.id.order_finance_write_pay_ll_date: // 日历选择
                // The dialog always opens on today, even if a date is already shown, and only the
                // formatted text is stored; submit reads it back from tvDate.
                YmdPickerDialog datePickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                datePickerDialog.setDateSetListener((view1, timeMillis) ->{
                    // 页面显示
                    tvDate.setText(AppUtils.formatDate(timeMillis));
                });
                datePickerDialog.show();

                break;
            case R.id.order_finance_write_pay_ll_payee: // 收款对象
                // The remark is fetched only while it is empty. After one successful fetch, later
                // taps go straight to the customer list.
                if (TextUtils.isEmpty(remark)) {
                    loadPayeeRemark();
                } else {
                    selectPayee();
                }
                break;
            case R.id.order_finance_write_pay_ll_pic: // 照片
                // Flag 2 is passed through to DefinedAddPictrueActivity unchanged. Selected images
                // come back through the application object, not through the returned Intent.
                Intent pictureIntent = new Intent(context, DefinedAddPictrueActivity.class);
                pictureIntent.putExtra("flag", 2);
                startActivityForResult(pictureIntent, requestPicture); // 发送一个请求码跳转到拍照详情
                break;
        }
    }

    /**
     * 结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        传回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent skips both branches and goes to super, so the picture count and payee only
        // change when the launched screen returned data.
        if (requestCode == requestPicture && data != null) {
            pictures = application.getPendingBitmaps();
            picturePaths = application.getUploadPaths();
            tvPic.setText(pictures.size() + context.getString(R.string.upload_pic_count));
        } else if (requestCode == requestCustomer && data != null) {
            payeeCustomerId = data.getStringExtra("customerID");
            String name = data.getStringExtra("customerName");
            tvPayee.setText(name);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 输入数据是否合法
     */
    private boolean isValid() {
        // Checks run in this order and stop at the first failure, so only one toast shows at a
        // time.
        int cuType = mSharedPreferencesHelper.getInt("freshCuType");
        if (TextUtils.isEmpty(tvDate.getText().toString())) {
            ToastCompat.makeToast(context, R.string.order_add_senddate_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etAmount.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.cost_add_cost_notice, Toast.LENGTH_SHORT).show();
            etAmount.requestFocus();
            return false;
        }
        // Only type 0 requires a payee here. For type 1, a missing id is still submitted and
        // produces "null;0" in relation_cid.
        if (cuType == 0 && TextUtils.isEmpty(payeeCustomerId)) {
            ToastCompat.makeToast(context, R.string.order_finance_payee_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Bitmap references are dropped before the shared lists are cleared, so the application
        // object keeps no images after this screen closes.
        for (UploadBitmapBean tempBitmap : application.getPendingBitmaps()) {
            tempBitmap.setBitmap(null);
        }
        application.getPendingBitmaps().clear();
        application.getUploadPaths().clear();
        // picturePaths holds the local temporary files reported by the picture screen; they are
        // deleted whether or not the payment was submitted.
        FileUtils.deleteFiles(picturePaths);
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * 获取第一个客户的id，没有数据则不做处理。
     */
    private void loadCustomerId() {
        // Fetches page 1 with page size 1, so the result is at most the first customer; its id
        // becomes the payee silently, and nothing on screen changes.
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
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Pending requests for this context are cancelled on finish, whether
                            // the call succeeded or failed.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                List<CustomerBean2> customers = JsonUtils.parsePaginationData(response, CustomerBean2.class);
                                // An empty list leaves payeeCustomerId unchanged, so submit can go
                                // out without a payee id.
                                if (customers.size() != 0) {
                                    payeeCustomerId = customers.get(0).customer_id;
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadPayeeRemark() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Reset before each attempt so a success from an earlier call cannot open the list
            // after a failed one.
            payeeLoaded = false; // 是否获取到数据
            RequestParams params = new RequestParams();
            params.put("stype", "86");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderFinanceWritePayActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            // The choice is made in onFinish, after the progress dialog is closed,
                            // so the customer list opens once per successful request; on failure a
                            // hint toast is shown instead.
                            if (payeeLoaded) {
                                selectPayee();
                            } else {
                                ToastCompat.makeToast(context, R.string.order_finance_select_customer_notice,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                // The returned remark is passed to the customer list as its
                                // groupId and cached for later taps.
                                remark = JsonDataParser.getDataString(response, "remark");
                                payeeLoaded = true;
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flag 25 and the cached remark as groupId go to the customer list; its reply arrives under
     * requestCustomer with customerID and customerName extras.
     */
    private void selectPayee() {
        Intent intent = new Intent(context, VisitCustomerListActivity.class);
        intent.putExtra("flag", 25);
        intent.putExtra("groupId", remark);
        startActivityForResult(intent, requestCustomer);
    }

    /**
     * 发起提交请求
     */
    private void submitPayment() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();
            // attachPictures removes entries from attachIds, so a copy is taken first to put the
            // full server id list back afterwards.
            List<String> originalAttachIds = new ArrayList<>(attachIds);
            // Afterwards attachIds holds only the server ids no longer in pictures, meaning those
            // the user deleted. For example, with ids [a,b,c] and pictures holding a, c and one
            // new bitmap, it ends as [b] and the new bitmap is added as a file.
            attachPictures(params);
            String url;
            if (flag == 1) {
                params.put("payout_id", costInfo.payout_id);
                // Sends the deleted ids as one comma-separated string, "b" in the example above,
                // or "" when none were removed.
                params.put("del_files", joinAttachIds());
                // Restoring the full list lets a failed or repeated submit compute the same
                // deletions again. In add mode attachIds starts empty and is never reduced, so
                // nothing needs restoring.
                attachIds = originalAttachIds;
                url = ApiUrls.siteBaseUrl + ApiUrls.payoutUpdateUrl;
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.payoutAddUrl; // 请求接口
            }
            params.put("payout_sum", etAmount.getText().toString().trim()); // 收款金额
            // Counts every picture, both kept server images and new uploads.
            params.put("bill_count", String.valueOf(pictures.size())); // 照片数量
            params.put("master_type", "4");
            params.put("bill_date", tvDate.getText().toString()); // 单据日期
            if (!TextUtils.isEmpty(etRemark.getText().toString().trim())) {
                params.put("memo", etRemark.getText().toString().trim()); // 收款说明
            }
            int cuType = mSharedPreferencesHelper.getInt("freshCuType");
            String compId = mSharedPreferencesHelper.getString("compid");
            // The two types swap which side is marked 0 and which 1: type 0 sends the company as
            // ";0" and the payee as ";1", and type 1 the reverse. For any other type both fields
            // are left out.
            if (cuType == 0) {
                params.put("obj_id", compId + ";0");
                params.put("relation_cid", payeeCustomerId + ";1");
            } else if (cuType == 1) {
                params.put("obj_id", compId + ";1");
                params.put("relation_cid", payeeCustomerId + ";0");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                // The server message is shown for every 200 response, but the
                                // screen closes only when the result is OK. Edit mode also returns
                                // result code 11 with isPost=true to the caller.
                                if (JsonDataParser.isResultOk(response)) {
                                    if (flag == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isPost",true);
                                        setResult(11,intent);
                                    }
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
     * Joins with commas and then cuts at the last comma to drop the trailing one: [a,b] becomes
     * "a,b," and then "a,b". An empty list gives "".
     */
    public String joinAttachIds() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < attachIds.size(); i++) {
            sb.append(attachIds.get(i));
            sb.append(",");
        }
        String str = "";
        // Ids that are empty strings can still leave only commas; cutting at the last comma
        // removes just the final one.
        if (!TextUtils.isEmpty(sb.toString())) {
            str = sb.substring(0, sb.lastIndexOf(","));
        }
        return str;
    }

    /**
     * Adds each new picture to params and, as a side effect, removes each kept server id from
     * attachIds. submitPayment depends on both effects.
     */
    public void  attachPictures(RequestParams params) {
        for (int i = 0; i < pictures.size(); i++) {     // 循环将图片添加到请求参数中去
            UploadBitmapBean bean = pictures.get(i);
            // A picture whose id is in attachIds is an existing server image and is not uploaded
            // again.
            if (!attachIds.contains(bean.getId())) {
                Bitmap bitmap = bean.getBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                    // New bitmaps are encoded in memory as JPEG at quality 80; entries with a null
                    // bitmap are skipped.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream); // 转换压缩包
                    ByteArrayInputStream isBm = new ByteArrayInputStream(bStream.toByteArray()); // 转化成字节流
                    // The part name uses the picture's position in the list, so names can skip
                    // numbers where server images sit (for example bitmap0 and bitmap2). The file
                    // name comes from the current time in milliseconds.
                    params.put("bitmap" + i, isBm, System.currentTimeMillis() + ".jpg"); // 放到请求参数来
                }
            }
            else {
                // Removes only the first matching occurrence, so an id listed twice in attachIds
                // would keep one copy and be reported as deleted.
                attachIds.remove(bean.getId());
            }
        }
    }
}
