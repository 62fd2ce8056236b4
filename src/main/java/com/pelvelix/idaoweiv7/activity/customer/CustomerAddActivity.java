package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.gardanex.a_2;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTaskNodeBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedGroupBean;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import app.constants.listener.ActivityClickListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * 名片识别Runnable类，识别结果通过handler返回
     */
    public class OcrRunnable implements Runnable {
        private Bitmap bitmap;

        /**
         * The runnable takes over the bitmap and releases it when run() ends.
         */
        public OcrRunnable(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ocrHelper.a("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            Message message = new Message();
            // 33 is the same value as scanMessageCode, and the handler branches on it.
            message.what = 33;
            message.setData(bundle);
            mHandler.sendMessage(message);
            // The bitmap is recycled on the worker thread once the result is posted, so the caller
            // must not draw or reuse it after handing it to this runnable.
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 定位结果广播
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and a non-null location are required; without a location, a matching
            // broadcast is ignored and the receiver stays registered.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && app.getLocation() != null) {
                BDLocation location = app.getLocation();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                String locationAddress = LocationRecord.getAddress(location);
                if (!TextUtils.isEmpty(locationAddress)) {
                    // 代码设置地址时不触发监听
                    addressEdit.removeTextChangedListener(addressWatcher);
                    addressEdit.setText(locationAddress);
                    addressEdit.addTextChangedListener(addressWatcher);
                }
                // Message 20 makes the handler unregister this receiver, so only broadcasts that
                // arrive before the handler runs update the coordinates and region.
                mHandler.sendEmptyMessage(20);
                selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
            }
        }
    }

    class addressTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // 标记地址已被手动修改
            addressEdited = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    public static CustomerAddActivity instance;
    private TextView leftTagView;
    private boolean addressEdited;
    private TextView mustTextView;
    private boolean isSubmit;
    private TextView countView;
    private addressTextWatcher addressWatcher;
    private ImageView modifyAddressIcon;
    private ImageView firstIcon;
    private String[] extraPairs;
    private Dialog noticeDialog;
    private int geocodeStatus;
    private int mode;
    private int dataMode;
    private GuaranteeNodeInfoBean nodeInfo;
    private String dataId;
    private String procedureId;
    private File imageDir;
    private String draftId;
    private File captureFile;
    private CustomerInfoBean customerInfo;
    private a_2 ocrHelper;
    private SalesClueInfoBean salesClueInfo;
    private String exId;
    private CustomerClueInfoBean customerClueInfo;
    private String provinceId;
    private ScanResultBean scanResult;
    private String provinceName;
    private TextView backView;
    private String cityId;
    private TextView nameLabel;
    private String cityName;
    private TextView submitButton;
    private String districtId;
    private EditText nameEdit;
    private String districtName;
    private EditText addressEdit;
    private EditText cityEdit;
    private boolean isGroup;
    private EditText exidEdit;
    private IDaoweiApplication app;
    private TextInputLayout exidLayout;
    private LocationHelper dialogHelper;
    private TextInputLayout cityLayout;
    private LinearLayout containerLayout;
    // 经纬度
    private double latitude;
    private LinearLayout secondContainer;
    private double longitude;
    private LinearLayout thirdContainer;
    private Dialog loadingDialog;
    private TextView addressLabel;
    private boolean regionSelected;
    private final int requestCode11 = 11;
    private final int requestCode12 = 12;
    private final int requestCode13 = 13;
    private final int requestCode14 = 14;
    private final int requestCode15 = 15;
    private final int requestCode16 = 16;
    private final int requestCode17 = 17;
    private final int requestCode18 = 18;
    private final int requestCode19 = 19;
    private final int locationMessageCode = 20;
    private final int requestCode21 = 21;
    private final int requestCode22 = 22;
    private final int requestCode23 = 23;
    private final int requestCode24 = 24;
    private final int requestCode26 = 26;
    private final int requestCode27 = 27;
    private final int requestCode28 = 28;
    private final int requestCode29 = 29;
    private final int requestCode30 = 30;
    private final int requestCode31 = 31;
    private final int requestCode32 = 32;
    private final int scanMessageCode = 33;
    private final int requestCode34 = 34;
    private final int requestCode35 = 35;
    private long CaptureTime = 0;
    private String draftKey = "";

    private LocationReceiver locationReceiver = null;

    // 地址解析
    private GeoCoder geoCoder = null;

    private Map<Integer, Map<String, List<Object>>> definedViewMap = new HashMap<>();
    private Map<Integer, Map<String, Object>> staticViewMap = new HashMap<>();
    private Map<Integer, DefinedBean> definedBeanMap = new LinkedHashMap<Integer, DefinedBean>();
    private List<DefinedGroupBean> definedGroups = new ArrayList<>();
    private Map<Integer, DefinedBean> definedBeans = new LinkedHashMap<>();
    private Map<Integer, DefinedBean> optionalFieldMap = new LinkedHashMap<>();
    private Map<Integer, EditText> definedEditTexts = new HashMap<>();
    private Map<Integer, TextInputLayout> definedLayoutMap = new HashMap<>();
    private Map<Integer, String> definedTextMap = new HashMap<>();
    private Map<Integer, ImageView> definedImageMap = new HashMap<>();

    private List<String> listOne = new ArrayList<>();
    private List<String> bottomTags = new ArrayList<>();
    private List<String> contactIds = new ArrayList<>();
    private Map<String, EditText> editTextByNameMap = new HashMap<>();
    private Map<String, TextInputLayout> fieldLayouts = new HashMap<>();
    private Map<String, String> fieldValues = new HashMap<>();
    private Map<Integer, String> definedValues = new HashMap<>();

    private List<String> imagePaths = new ArrayList<>();
    private List<String> attachIds = new ArrayList<>();
    private Map<Integer, ArrayList<String>> definedFileIds = new HashMap<>();

    private Map<Integer, ArrayList<String>> fromSelectedMap = new HashMap<>();

    private Map<Integer, ArrayList<String>> fromNameSelectedMap = new HashMap<>();
    private List<ContactInfoBean> contacts = new ArrayList<>();

    private Map<String, Object> extraParams = new HashMap<>();
    private List<GuaranteeTaskNodeBean> taskNodes = new ArrayList<>();
    private boolean definedLoaded = false;
    private boolean contactsLoaded = false;
    private boolean draftLoaded = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            // Only 20 (location done) and 33 (card scan result) are acted on; any other code goes
            // straight to super.
            if (what != 20) {
                // 名片识别结果
                if (what == 33) {
                    // The dialog is dismissed before parsing so that each failure path below also
                    // closes it.
                    DialogUtils.dismiss(mProgressDialog);
                    String result = message.getData().getString("result");
                    if (JsonDataParser.isValid(result)) {
                        scanResult = JsonDataParser.parseScanResult(result);
                        if (scanResult != null) {
                            ContactInfoBean contact = new ContactInfoBean();
                            // Empty name, job and mobile get fallback values so the contact always
                            // has them filled. Email, phone, department and address are copied as
                            // they are, even when empty.
                            if (TextUtils.isEmpty(scanResult.name)) {
                                contact.name = mContext.getString(R.string.unknown_text);
                            } else {
                                contact.name = scanResult.name;
                            }
                            if (TextUtils.isEmpty(scanResult.job)) {
                                contact.job = mContext.getString(R.string.contact_property_empty_notice);
                            } else {
                                contact.job = scanResult.job;
                            }
                            if (TextUtils.isEmpty(scanResult.mobile)) {
                                contact.mobile = "000";
                            } else {
                                contact.mobile = scanResult.mobile;
                            }
                            contact.email = scanResult.email;
                            contact.phone = scanResult.phone;
                            contact.department = scanResult.department;
                            contact.address = scanResult.workAddress;
                            contact.addressDetail = scanResult.workAddress;
                            // A scanned contact whose name already exists is added only when the
                            // conNameIsRepeat preference is non-zero; otherwise it is dropped
                            // without a toast.
                            if (containsContact(contact.name)) {
                                if (mSharedPreferencesHelper.getInt("conNameIsRepeat") != 0) {
                                    contacts.add(contact);
                                }
                            } else {
                                contacts.add(contact);
                            }
                            // The contacts field is never reassigned, so the label follows only
                            // whether the list is empty.
                            if (!TextUtils.isEmpty(exId) && editTextByNameMap.containsKey("customer_contacts")) {
                                if (contacts != null && contacts.size() != 0) {
                                    editTextByNameMap.get("customer_contacts").setText(R.string.added);
                                } else {
                                    editTextByNameMap.get("customer_contacts").setText("");
                                }
                            }
                            if (!TextUtils.isEmpty(scanResult.company)) {
                                nameEdit.setText(scanResult.company);
                            }
                            if (!TextUtils.isEmpty(scanResult.address)) {
                                // The watcher is detached so that a scanned address does not count
                                // as a manual edit.
                                addressEdit.removeTextChangedListener(addressWatcher);
                                addressEdit.setText(scanResult.address);
                                addressEdit.addTextChangedListener(addressWatcher);
                                // Coordinates and region are cleared before the asynchronous
                                // geocode so that the old position and region cannot stay paired
                                // with the scanned address. geocodeStatus records this request for
                                // the geocode result.
                                latitude = 0.0;
                                longitude = 0.0;
                                geocodeStatus = 2;
                                // The empty city leaves the scanned address string alone to decide
                                // the match.
                                geoCoder.geocode(new GeoCodeOption().city("").address(scanResult.address));
                                provinceId = "";
                                cityId = "";
                                districtId = "";
                                cityEdit.setText("");
                                regionSelected = false;
                            }
                            // Website, fax and remark are filled only when exId is non-empty and
                            // the form has a field with that name, and only from non-empty scan
                            // values.
                            if (!TextUtils.isEmpty(exId)) {
                                if (editTextByNameMap.containsKey("cs_website") && !TextUtils.isEmpty(scanResult.website)) {
                                    editTextByNameMap.get("cs_website").setText(scanResult.website);
                                }
                                if (editTextByNameMap.containsKey("cs_fax") && !TextUtils.isEmpty(scanResult.fax)) {
                                    editTextByNameMap.get("cs_fax").setText(scanResult.fax);
                                }
                                if (editTextByNameMap.containsKey("remark") && !TextUtils.isEmpty(scanResult.remark)) {
                                    editTextByNameMap.get("remark").setText(scanResult.remark);
                                }
                            }
                        } else {
                            ToastCompat.makeToast(mContext, R.string.scan_fail, 0).show();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.scan_fail, 0).show();
                    }
                }
            } else {
                // 定位完成
                unregisterLocationReceiver();
                // This runs once the location broadcast has been handled. The location time is
                // stamped here, not when the request started.
                dialogHelper.setState(0);
                app.setLocationTime(System.currentTimeMillis());
            }
            super.handleMessage(message);
        }
    };

    private void goBack() {
        // Modes 1 and 6 always finish directly. In other modes the draft prompt shows if the
        // trimmed name or address, provinceId or exId is non-empty; whitespace-only input counts
        // as empty.
        if (mode != 1 && mode != 6 && (!TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || !TextUtils.isEmpty(addressEdit.getText().toString().trim()) || !TextUtils.isEmpty(provinceId) || !TextUtils.isEmpty(exId))) {
            noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            // 设置对话框的大小
            noticeDialog.getWindow().setLayout(-1, -2);
            noticeDialog.setCanceledOnTouchOutside(true);
            Button cancel = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView content = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
            content.setText(mContext.getString(R.string.drafts_dialog_text));

            // Both buttons share the same listener type bound to this activity.
            confirm.setOnClickListener(new ActivityClickListener(this));
            cancel.setOnClickListener(new ActivityClickListener(this));
            noticeDialog.show();
        } else {
            finish();
        }
    }

    public ArrayList<String> getFromnameselectedList(int position) {
        // Returns null when no list has been stored for this position.
        return fromNameSelectedMap.get(position);
    }

    public ArrayList<String> getFromselectedList(int position) {
        // Returns null when no list has been stored for this position.
        return fromSelectedMap.get(position);
    }

    public ArrayList<String> getSelectedList(int position) {
        // Reads definedFileIds and returns null when the position has no entry.
        return definedFileIds.get(position);
    }
}
