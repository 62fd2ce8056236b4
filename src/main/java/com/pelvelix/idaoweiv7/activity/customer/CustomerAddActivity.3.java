package com.pelvelix.idaoweiv7.activity.customer;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTaskNodeBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen for adding a customer. Besides fixed fields it builds user-defined fields, keyed by their
 * field id, which is also used as the view id.
 */
public class CustomerAddActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    private final int maxLength;
    private int mode = 0;
    private String dataId;
    private String procedureId;
    private String exId;
    private int dataMode = 0;

    private CustomerInfoBean customerInfo;
    private GuaranteeNodeInfoBean nodeInfo;
    private SalesClueInfoBean salesClueInfo;

    private LinearLayout containerLayout;

    private Dialog noticeDialog; //保存草稿、退出弹窗

    private TextView submitButton; //确定按钮
    private EditText nameEdit;//客户名称
    private EditText addressEdit; //地址
    private EditText cityEdit;//城市
    private TextInputLayout cityLayout;
    private TextInputLayout exidLayout;

    private AddressTextWatcher addressWatcher;
    private boolean addressEdited = false;
    private boolean addressEdited2 = false;
    private boolean addressFixed = false;
    private int geocodeStatus = 0;

    private IDaoweiApplication app;
    private LocationHelper locationHelper;
    private GeoCoder geoCoder;

    private boolean isGroup;
    private boolean submitting = false;

    private Map<String, TextInputLayout> fieldLayouts;
    private Map<Integer, TextInputLayout> definedLayoutMap; //自定义字段的TextInputLayout集合
    private Map<Integer, EditText> definedEditTexts; // 自定义字段的EditText集合
    private Map<Integer, String> definedTextMap;
    private Map<Integer, ImageView> definedImageMap;
    private Map<Integer, String> definedValues; // 自定义字段的值
    private Map<String, String> fieldValues;

    private Map<Integer, DefinedBean> definedBeanMap;
    private Map<Integer, ArrayList<String>> definedFileIds;
    private Map<Integer, ArrayList<String>> fromNameSelectedMap;
    private Map<Integer, ArrayList<String>> fromSelectedMap;
    private Map<String, Object> extraParams;
    private List<ContactInfoBean> contacts; //联系人
    private Map<Integer, Map<String, List<Object>>> cityDataMap = null;//负责人
    private Map<Integer, Map<String, Object>> extraDataMap;//部门
    private List<GuaranteeTaskNodeBean> taskNodes;

    public static CustomerAddActivity instance = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back://返回
                goBack();
                break;
            case R.id.include_topbar_tv_right_button: //确认提交
                // The button is disabled before validation so a second tap cannot submit twice. It
                // is re-enabled only when validation fails, and stays disabled while geocoding or
                // saving.
                submitButton.setEnabled(false);
                if (validateInput()) {
                    // Geocoding runs only when the address text changed since the last location
                    // fill and has not been fixed yet. A located or unchanged address is saved
                    // directly.
                    if (addressEdited && !addressFixed) {
                        AppUtils.showDialogSafely(mProgressDialog, this);
                        // The status is set before the request is sent, so it is already in place
                        // when the geocode result arrives.
                        geocodeStatus = 1;
                        // The city is sent as typed, while the address is trimmed.
                        geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString())
                                .address(addressEdit.getText().toString().trim()));
                    } else {
                        saveCustomer();
                    }
                } else {
                    submitButton.setEnabled(true);
                }
                break;
            case R.id.dialog_notice_cancle: //退出
                // Cancel leaves without a draft, and confirm saves a draft.
                noticeDialog.cancel();
                finish();
                break;
            case R.id.dialog_notice_confirm: //草稿
                noticeDialog.cancel();
                saveDraft();
                break;
            case R.id.customer_add_iv_motify_address: //定位
                locateAddress();
                break;
            case R.id.customer_add_iv_scan: //扫描
                // Scanning needs camera and storage permissions. Otherwise they are requested with
                // code 34, and onPermissionsGranted opens the camera once they are granted.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    openCamera();
                } else {
                    PermissionUtils.requestPermissions(this, mContext, 1, 34);
                }
                break;
            case R.id.customer_add_til_city: { //选择城市
                Intent intent = new Intent(mContext, SelectCityActivity.class);
                intent.putExtra("flag", 0);
                startActivityForResult(intent, 15);
                break;
            }
            case R.id.customer_add_til_exid:
                Intent intent7 = new Intent(mContext, SelectStatusActivity.class);
                intent7.putExtra("flag", 10);
                startActivityForResult(intent7, 29);
                break;
            case R.id.customer_add_tv_name_check: //检查重名
                // A blank or whitespace-only name is not checked.
                if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    checkCustomerName();
                }
                break;
            default:
                // Every id in definedLayoutMap must also be in definedBeanMap, because the bean is
                // read without a null check.
                if (definedLayoutMap.containsKey(view.getId())) {
                    DefinedBean definedBean = definedBeanMap.get(view.getId());
                    if (definedBean.getFtype() == 9) {  //选择时间
                        DefinedFieldViews.pickTimeIntoEdit(mContext, view.getId(), definedEditTexts, definedValues);
                    } else if (definedBean.getFtype() == 8) {//选择月/日
                        DefinedFieldViews.pickMonthDayIntoEdit(mContext, view.getId(), definedEditTexts, definedValues);
                    } else if (definedBean.getFtype() == 10) {//选择日期
                        DefinedFieldViews.pickDateIntoEdit(mContext, view.getId(), definedEditTexts, definedValues);
                    } else if (definedBean.getFtype() == 11 || definedBean.getFtype() == 12) {//图片
                        Intent intent3 = new Intent(mContext, DefinedAddPictrueActivity.class);
                        if (definedBean.getFtype() == 11) {
                            intent3.putExtra("flag", 0);
                        } else {
                            intent3.putExtra("flag", 1);
                        }
                        intent3.putExtra("field_id", view.getId());
                        startActivityForResult(intent3, 11);
                    } else if (definedBean.getFtype() == 13) {//语音
                        Intent intent4 = new Intent(mContext, DefinedAddVoiceActivity.class);
                        intent4.putExtra("field_id", view.getId());
                        startActivityForResult(intent4, 12);
                    } else if (definedBean.getFtype() == 14) {//文件
                        Intent intent4 = new Intent(mContext, DefinedAddFileActivity.class);
                        intent4.putExtra("field_id", view.getId());
                        startActivityForResult(intent4, 19);
                    } else if (definedBean.getFtype() == 5 || definedBean.getFtype() == 6) {
                        DefinedFieldViews.openDefinedChoice(definedBean, 0, 23, this, definedBeanMap, definedValues, null);
                    } else if (definedBean.getFtype() == 7) {
                        DefinedFieldViews.openDefinedChoice(definedBean, 2, 24, this, definedBeanMap, definedValues, null);
                    } else if (definedBean.getFtype() == 18) {
                        Intent intent2 = new Intent(mContext, SelectLocationActivity.class);
                        intent2.putExtra("flag", 1);
                        intent2.putExtra("latlng", definedValues.get(view.getId()));
                        intent2.putExtra("id", view.getId());
                        startActivityForResult(intent2, 22);
                    } else if (definedBean.getFtype() == 26) {//负责人
                        DefinedFieldViews.startCheckPersonActivity(30, this, view.getId(), definedBean.getTitle(), cityDataMap);
                    } else if (definedBean.getFtype() == 27) {//部门
                        DefinedFieldViews.startCheckDepart(31, this, view.getId(), definedBean.getTitle(), extraDataMap);
                    }
                } else if (definedImageMap.containsKey(view.getId())) {
                    // 打开图片预览
                    DefinedFieldViews.openImagePreview(mContext, definedTextMap, view.getId());
                } else if (fieldLayouts.containsKey(view.getTag())) {
                    String fieldTag = (String) view.getTag();
                    if ("level".equals(fieldTag)) {  // 客户级别
                        Intent intent = new Intent(mContext, SelectStatusActivity.class);
                        intent.putExtra("flag", 19);
                        startActivityForResult(intent, 16);
                    } else if ("area_id".equals(fieldTag)) {
                        Intent intent = new Intent(mContext, SelectStatusActivity.class);
                        intent.putExtra("flag", 20);
                        startActivityForResult(intent, 18);
                    } else if ("center_id".equals(fieldTag)) {
                        Intent intent = new Intent(mContext, SelectStatusActivity.class);
                        intent.putExtra("flag", 9);
                        startActivityForResult(intent, 28);
                    } else if ("cs_Industry".equals(fieldTag)) {
                        Intent intent = new Intent(mContext, SelectStatusActivity.class);
                        intent.putExtra("flag", 30);
                        startActivityForResult(intent, 17);
                    } else if ("cs_id".equals(fieldTag)) {
                        Intent intent = new Intent(mContext, SelectStatusActivity.class);
                        intent.putExtra("flag", 18);
                        startActivityForResult(intent, 14);
                    } else if ("customer_type".equals(fieldTag)) {
                        Intent intent = new Intent(mContext, CheckCustomerTypeActivity.class);
                        SerializableMap map = new SerializableMap();
                        map.setObjectMap(extraParams);
                        intent.putExtra("map", map);
                        // The three stored customer type levels are passed to the type picker.
                        intent.putExtra("mbigtypeid", fieldValues.get("cs_type"));
                        intent.putExtra("mmiddletypeid", fieldValues.get("cs_type2"));
                        intent.putExtra("msmalltypeid", fieldValues.get("cs_type3"));
                        startActivityForResult(intent, 13);
                    } else if ("customer_contacts".equals(fieldTag)) { // 联系人
                        // Modes 0 and 2 to 7 add contacts locally. Any other mode opens the
                        // contact list of an existing customer, so customerInfo must be set there.
                        if (mode == 0 || mode == 2
                                || mode == 3 || mode == 4
                                || mode == 5 || mode == 6
                                || mode == 7) {
                            startActivityForResult(new Intent(mContext,
                                    CustomerAddContactsAddActivity.class), 26);
                        } else {
                            Intent intent = new Intent(mContext, CustomerContactsActivity.class);
                            intent.putExtra("customer_id", customerInfo.customer_id);
                            intent.putExtra("isBelong", true);
                            startActivityForResult(intent, 26);
                        }
                    } else if ("customer_logo".equals(fieldTag)) {
                        Intent imgIntent = new Intent(mContext, DefinedAddPictrueActivity.class);
                        imgIntent.putExtra("flag", 3);
                        startActivityForResult(imgIntent, 27);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The static instance is cleared first, so nothing reaches this destroyed screen through
        // it.
        instance = null;
        geoCoder.destroy();
        // Bitmap references are dropped from every pending and per-field entry before the lists
        // are cleared, since the lists are held by the application and outlive this screen.
        for (UploadBitmapBean bitmapBean : app.getPendingBitmaps()) {
            bitmapBean.setBitmap(null);
        }
        for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getBitmapsById().entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                entry.getValue().get(i).setBitmap(null);
            }
        }
        // The shared application stores are emptied so the next form starts with no leftover
        // uploads, voices, files or string lists.
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getBitmapsById().clear();
        app.getVoicesById().clear();
        app.getFilesById().clear();
        app.getStringListsById().clear();
        app.getStringListsByType().clear();
        app.getStringListsByKey().clear();
        addressEdit.removeTextChangedListener(addressWatcher);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Location is stopped on pause only when TrackUploadService is not running. Otherwise
        // updates continue after this screen pauses.
        unregisterLocationReceiver();
        if (!TrackUploadService.isRunning) {
            locationHelper.stopLocation(0);
        }
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // A denial under any request code leads to the settings dialog.
        new AppSettingsDialog.Builder(this)
                .d(mContext.getString(R.string.permission_notice))
                .c(mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Both permission sets are checked again, because this callback can fire when only part of
        // a request was granted.
        if (requestCode == 34 && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            openCamera();
        } else if (requestCode == 35 && EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)) {
            refreshLayout();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result must be forwarded so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Set on every resume, including the first one after creation.
        addressEdited2 = true;
        super.onResume();
    }

    public void setFromnameselectedMap(int position, ArrayList<String> selected) {
        fromNameSelectedMap.put(position, selected);
    }

    public void setFromselectedMap(int position, ArrayList<String> selected) {
        fromSelectedMap.put(position, selected);
    }

    /**
     * Despite its name, this stores the selection in definedFileIds under the given position.
     */
    public void setSelectedMap(int position, ArrayList<String> selected) {
        definedFileIds.put(position, selected);
    }

    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                // Location comes from the application, not the intent. The broadcast is ignored if
                // no location is stored yet.
                if (app.getLocation() != null) {
                    BDLocation loc = app.getLocation();
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();

                    String addr = LocationRecord.formatAddress(loc);
                    if (!TextUtils.isEmpty(addr)) {
                        // The watcher is detached while the located address is written, so this
                        // programmatic change does not set addressEdited. Without this, every
                        // located address would be geocoded again on submit.
                        addressEdit.removeTextChangedListener(addressWatcher);
                        addressEdit.setText(addr);
                        addressEdit.addTextChangedListener(addressWatcher);
                    }
                    handler.sendEmptyMessage(20);
                    selectRegion(loc.getProvince(), loc.getCity(), loc.getDistrict(),0);
                }
            }
        }
    }

    private void loadGuaranteeTaskNodes() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("exId", exId);
            params.put("nodeId", nodeInfo.node_id);
            // dataId is sent only when dataMode is 1.
            if (dataMode == 1) {
                params.put("dataId", dataId);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token followed directly by the model id.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase localCookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            // Defined fields are loaded in onFinish, which runs after success or failure. The form
            // is built either way, and taskNodes stays unset when the request fails.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldsByTypeUrl, localCookieSpecBase.formatCookies(cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    // isGroup decides whether defined fields are loaded in groups or as a flat
                    // list.
                    if (isGroup) {
                        loadDefinedGroups();
                    } else {
                        loadDefinedFields();
                    }
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialogSafely(mProgressDialog, CustomerAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        taskNodes = JsonUtils.parseDataArray(response, GuaranteeTaskNodeBean.class);
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // With no network neither the task nodes nor the defined fields are loaded.
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 识别图片文字，结果通过 handler 发回
     */
    public class BitmapRecognizeTask implements Runnable {
        /**
         * The task owns the bitmap and recycles it after posting the result, so callers must not
         * use it after the task runs.
         */
        private Bitmap bitmap;

        public BitmapRecognizeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            String json;
            try {
                json = ocrHelper.a("auto", bitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
                json = "";
            }
            Bundle b = new Bundle();
            // The result travels in the message bundle under the key "result".
            b.putString("result", json);
            Message m = new Message();
            m.what = 33;
            m.setData(b);
            handler.sendMessage(m);
            bitmap.recycle();
            bitmap = null;
        }
    }

    class AddressTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change sets the flag, including programmatic ones, unless the watcher is
            // detached first. Nothing in this class resets it.
            addressEdited = true;
        }
    }
}
