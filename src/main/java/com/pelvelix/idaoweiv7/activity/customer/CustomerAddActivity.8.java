package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAddTaskNextActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import app.common.view.listener.ActivityClickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 新增客户
 */
public class CustomerAddActivity extends BaseActivity implements android.view.View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private IDaoweiApplication app;

    private TextView submitButton;

    private Dialog loadingDialog;
    private final int requestCode;

    private EditText nameEdit;
    private EditText addressEdit;

    private List<ContactInfoBean> contacts;
    private List<String> attachIds;
    private boolean submitting;
    private int mode;
    private String procedureId;
    private String logId;
    private GuaranteeNodeInfoBean nodeInfo;
    private String dataId;

    class AddressTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged marks the address as edited. The location receiver detaches
            // this watcher while it fills the field.
            addressEdited = true;
        }
    }

    public void setContacts(List<ContactInfoBean> contacts) {
        // Stores the caller's list reference as given.
        this.contacts = contacts;
    }

    /**
     * 根据图片识别内容并更新UI
     *
     * @param bitmap 图片
     */
    private void recognizeBitmap(final Bitmap bitmap) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The progress dialog is shown only when a request will actually start. Without
            // network only a toast appears.
            AppUtils.showDialogSafely(mProgressDialog, this);
            BitmapRecognizeTask mTask = new BitmapRecognizeTask(bitmap);
            Thread mThread = new Thread(mTask);
            mThread.start();
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加Logo
     */
    public void addLogoParams(RequestParams params, String fileName) {
        // Each pending bitmap whose id is listed in attachIds is skipped, and that id is removed,
        // so a repeated id only skips the first matching bitmap. The part name uses the list index
        // i, so names stay unique even when items are skipped (e.g. "xcustomer_logo0",
        // "xcustomer_logo2").
        for (int i = 0; i < app.getPendingBitmaps().size(); i++) {
            UploadBitmapBean item = app.getPendingBitmaps().get(i);
            if (!attachIds.contains(item.getId())) {
                Bitmap itemBitmap = item.getBitmap();
                if (itemBitmap != null) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // JPEG at quality 80. The upload file name is the current time in milliseconds
                    // plus ".jpg".
                    itemBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    ByteArrayInputStream pics = new ByteArrayInputStream(outputStream.toByteArray());
                    params.put(fileName + "customer_logo" + i, pics, System.currentTimeMillis() + ".jpg");
                }
            } else {
                // This consumes the id from attachIds, so the list is changed by this call and a
                // second call with the same list behaves differently.
                attachIds.remove(item.getId());
            }
        }
    }


    /**
     * 同名客户提示
     */
    private void showNoticeDialog(List<CustomerBean> list, final int type, int count) {
        // The dialog is kept in loadingDialog because showOpenSeaDialog cancels it. This method
        // must run before showOpenSeaDialog.
        loadingDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        loadingDialog.setContentView(R.layout.dialog_customer_add_notice);

        Window dialogWindow = loadingDialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        loadingDialog.setCanceledOnTouchOutside(true);

        TextView titleView = (TextView) loadingDialog.findViewById(R.id.dialog_customer_add_notice_title);
        TextView contentView = (TextView) loadingDialog.findViewById(R.id.dialog_customer_add_notice_content);
        TextView lineView1 = (TextView) loadingDialog.findViewById(R.id.dialog_customer_add_notice_line);
        TextView lineView2 = (TextView) loadingDialog.findViewById(R.id.dialog_customer_add_notice_street_line);
        TextView confirmButton = (TextView) loadingDialog.findViewById(R.id.dialog_customer_add_notice_tv_confirm);
        TextView cancelButton = (TextView) loadingDialog.findViewById(R.id.dialog_customer_add_notice_tv_cancle);
        MaterialRippleLayout mrl = (MaterialRippleLayout) loadingDialog.findViewById(R.id.dialog_customer_add_notice_mrl_cancle);
        ListView mListView = (ListView) loadingDialog.findViewById(R.id.dialog_customer_add_notice_listview);
        CustomerSameNameAdapter mCustomerSameNameAdapter = new CustomerSameNameAdapter(CustomerAddActivity.this);
        mCustomerSameNameAdapter.setItems(list);
        mListView.setAdapter(mCustomerSameNameAdapter);
        mCustomerSameNameAdapter.notifyDataSetChanged();

        // Type 1 only lists the matching customers with their count. Content, divider lines and
        // the cancel area are hidden, and no cancel listener is set.
        if (type == 1) {
            // Modes 0 and 1 append the "modelname" preference to the title.
            if (mode == 0 || mode == 1) {
                titleView.setText(context.getString(R.string.customer_add_name_check_name_title2) + mSharedPreferencesHelper.getString("modelname") + "：" + count + context.getString(R.string.a));
            } else {
                titleView.setText(context.getString(R.string.customer_add_name_check_name_title) + "：" + count + context.getString(R.string.a));
            }
            contentView.setVisibility(View.GONE);
            lineView1.setVisibility(View.GONE);
            mrl.setVisibility(View.GONE);
            lineView2.setVisibility(View.GONE);

        } else {
            if (mode == 0 || mode == 1) {
                titleView.setText(context.getString(R.string.dialog_customer_add_notice_title2) + mSharedPreferencesHelper.getString("modelname"));
            } else {
                titleView.setText(context.getString(R.string.dialog_customer_add_notice_title));
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.cancel();
                }
            });
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
                // Only type 0 continues. For type 1, confirm just closes the dialog.
                if (type == 0) {
                    if (mode == 6) {
                        // Mode 6 goes straight to submitCustomer only when needGroup is empty or
                        // just "," and none of needAllot, needInvalidUser, is_relate_customer or
                        // is_relate_project is set. Every other case opens
                        // GuaranteeAddTaskNextActivity with the node and ids.
                        if (TextUtils.isEmpty(nodeInfo.other_obj.needGroup) ||
                                ",".equals(nodeInfo.other_obj.needGroup)) {
                            if (nodeInfo.needAllot != null
                                    || nodeInfo.allinone.needInvalidUser != null
                                    || nodeInfo.is_relate_customer == 1
                                    || nodeInfo.is_relate_project == 1) {
                                Intent intent = new Intent(context, GuaranteeAddTaskNextActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("bean", nodeInfo);
                                intent.putExtra("procedure_id", procedureId);
                                intent.putExtra("data_id", dataId);
                                intent.putExtra("log_id", logId);
                                intent.putExtra("type", type);
                                context.startActivity(intent);
                            } else {
                                submitCustomer();
                            }
                        } else {
                            Intent intent = new Intent(context, GuaranteeAddTaskNextActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("bean", nodeInfo);
                            intent.putExtra("procedure_id", procedureId);
                            intent.putExtra("data_id", dataId);
                            intent.putExtra("log_id", logId);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                        }
                    } else
                        submitCustomer();
                }
            }
        });
        loadingDialog.show();

    }

    /**
     * 操作客户
     */
    private void operateCustomer(final CustomerBean bean) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            //记录轨迹开始
            Intent startIntent = new Intent(context, TrackUploadService.class);
            // Track recording with point type 52 starts before the request is sent, whatever the
            // request's outcome.
            startIntent.putExtra("pointtype", 52);
            startService(startIntent);
            params.put("type", "1");
            params.put("customer_id_str", bean.customer_id);
            params.put("user_id_str", mSharedPreferencesHelper.getString("user_id"));
            params.put("is_check_customer", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended directly.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase mCookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.operateCusUserUrl, mCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The server message is toasted for any 200 response. The customer detail
                    // screen opens only when the result is OK.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(CustomerAddActivity.this.context, JsonDataParser.getMessage(response),
                                Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            // 操作成功
                            Intent intent = new Intent(CustomerAddActivity.this.context, CustomerInfoActivity.class);
                            intent.putExtra("isAdd", true);
                            intent.putExtra("customerid", bean.customer_id);
                            CustomerAddActivity.this.context.startActivity(intent);
                        }
                    } else {
                        ToastCompat.makeToast(CustomerAddActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    AppUtils.showDialogSafely(mProgressDialog, CustomerAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // All requests tied to this context are cancelled when this one finishes, and
                    // the progress dialog is dismissed.
                    mAsyncHttpClient.cancelRequests(CustomerAddActivity.this.context, true);
                    AppUtils.dismissDialog(mProgressDialog);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 公海客户提示
     */
    public void showOpenSeaDialog(final CustomerBean bean) {
        // Closes the same-name dialog before showing this one, so loadingDialog must already
        // exist.
        loadingDialog.cancel();
        Dialog seaDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        seaDialog.setContentView(R.layout.dialog_notice);

        Window dialogWindow = seaDialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        seaDialog.setCanceledOnTouchOutside(true);

        Button confirmButton = (Button) seaDialog.findViewById(R.id.dialog_notice_confirm);
        Button cancelButton = (Button) seaDialog.findViewById(R.id.dialog_notice_cancle);
        TextView contentView = (TextView) seaDialog.findViewById(R.id.dialog_notice_content);
        contentView.setText(context.getString(R.string.customer_opensea_notice1) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_opensea_notice2) + mSharedPreferencesHelper.getString("modelname") + context.getString(R.string.customer_opensea_notice3));
        confirmButton.setOnClickListener(new ActivityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定领取，操作客户
                seaDialog.cancel();
                operateCustomer(bean);
            }
        }));
        cancelButton.setOnClickListener(new ActivityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seaDialog.cancel();
            }
        }));
        seaDialog.show();
    }

    /**
     * 接收位置信息
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only on this broadcast action and only once the application holds a location.
            // Otherwise the fields keep their values.
            if (action.equals("com.pelvelix.idaoweiv7.location") && app.getLocation() != null) {
                BDLocation location = app.getLocation();
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                String locationText = LocationRecord.formatAddress(location);
                if (!TextUtils.isEmpty(locationText)) {
                    // The watcher is detached while the located address is written, so filling the
                    // field from location does not set addressEdited. It is re-attached right
                    // after so later user typing still does.
                    addressEdit.removeTextChangedListener(addressWatcher);
                    addressEdit.setText(locationText);
                    addressEdit.addTextChangedListener(addressWatcher);
                }
                // The coordinates and address text are already set before message 20 is sent and
                // the region is selected.
                handler.sendEmptyMessage(20);

                selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
            }
        }
    }

    public class BitmapRecognizeTask implements Runnable {

        private Bitmap bitmap;

        public BitmapRecognizeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            String recResult = "";
            try {
                // Recognition runs on the worker thread started by recognizeBitmap. On any
                // exception recResult stays "", and message 33 is still sent so the handler always
                // gets a reply.
                recResult = ocrHelper.a("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", recResult);
            Message message = new Message();
            message.what = 33;
            message.setData(bundle);
            handler.sendMessage(message);
            // The bitmap is recycled after the message is posted. The caller must not use the
            // bitmap after handing it to this task.
            bitmap.recycle();
            bitmap = null;
        }
    }

}
